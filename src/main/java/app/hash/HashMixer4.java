/*
 * Deterministic bit-mixing routines that turn ints, strings, arrays, int grids and doubles into
 * ints, longs, byte and int arrays, string pieces, tallies and scaled doubles, with the public
 * seed field mixed into every computation. Each method seeds a few local int registers from seed
 * and a fixed constant, walks its input once, updates those registers with wrapping arithmetic,
 * rotations and xors, and derives each output from the current registers, so in the array and
 * string walks an output usually depends on the elements before it. No method writes seed or any
 * other field, so results change only when a caller reassigns seed between calls. The methods
 * never call each other, and only deriveValue uses another class of the program, HashMixer14.
 * Inputs are bounded: arrays to 32 entries, strings to 64 characters, grids to 16 by 16 and counts
 * to 0 through 64, with null arrays and strings handled as empty.
 */
package app.hash;

import app.hash116.HashMixer14;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, strings, arrays and doubles, all keyed by {@link #seed}.
 */
public final class HashMixer4 {

    /**
     * Read by every method at call time and written by none, so reassigning it changes all later
     * results; with the initial 883083, seed & 31 is 11, Integer.lowestOneBit(seed) is 1 and
     * Integer.highestOneBit(seed) is 524288, values that many of the shift and rotate steps below
     * pick up.
     */
    public int seed = 883083;
    public final long baseKey;

    /**
     * Fixes baseKey once; seed keeps its initializer value until a caller assigns it.
     */
    public HashMixer4() {
        baseKey = 279651252L;
    }

    /**
     * Builds a tally keyed by each trimmed word plus a one- or two-digit hex tag taken from the
     * running state, so the same word can be counted under several keys, while words that differ
     * only in surrounding whitespace share a prefix.
     */
    public Map<String, Integer> countOccurrences(String[] words) {
        int localSeed = seed;
        int bitCount = Integer.bitCount(localSeed);
        int a = 279651665;
        int b = bitCount ^ 0x10AB2551;
        // Only the first 32 words are tallied; a null array yields an empty map.
        int n = words == null ? 0 : Math.min(words.length, 32);
        // LinkedHashMap keeps keys in the order they first appear, so iteration follows input
        // order.
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            // A null word mixes in as hash 0 and contributes an empty prefix, so it still produces
            // a key.
            int h = w == null ? 0 : w.hashCode();
            int t = b + (localSeed + h);
            a += Integer.highestOneBit(localSeed) ^ t;
            b = t + (Integer.highestOneBit(localSeed) ^ a);
            Integer.rotateRight(b, h & 31);
            Integer.rotateRight(b, seed & 31);
            // Three rounds pull b down by its top bit xor localSeed plus seed + localSeed; b then
            // feeds the bit count that updates localSeed.
            for (int k = 0; k < 3; k++) {
                b -= (Integer.highestOneBit(b) ^ localSeed) + (seed + localSeed);
            }
            localSeed -= Integer.bitCount(b) ^ a;
            // The tag is ((rotateLeft(a, 27) + b) ^ localSeed) & 31, since + binds tighter than ^;
            // the range 0 to 31 prints as "0" to "1f", so a word "ab" whose tag is 26 is stored as
            // "ab1a".
            String key = (w == null ? "" : w.trim())
                    + Integer.toHexString((Integer.rotateLeft(a, 27) + b ^ localSeed) & 31);
            // A missing key starts at 1 and an existing one is incremented, so duplicate keys
            // merge rather than reset.
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Mixes one int with seed through a byte reversal, one data-dependent rotate-or-shift step and
     * a two-bit switch; no state survives the call.
     */
    public int mixBits(int value) {
        int a = seed ^ value;
        int b = 0x10ab25e6 ^ Integer.reverseBytes(a);
        int c = a ^ (b ^ a);
        int d = b - c ^ c + value;
        int e = b - d * value;
        // & binds tighter than ^, which binds tighter than |, so (c | c) ^ c & 0x6c reads as (c |
        // c) ^ (c & 0x6c); the same reading applies to every masked term in this class.
        int f = d - (((c | c) ^ c & 0x6c) - seed * d);
        // The body runs exactly once, g going from 1 to 0.
        for (int g = 1; g > 0; g--) {
            // The shift binds tighter than the comparison, so f is shifted by c's low five bits
            // and then compared with c as signed ints.
            if (f >> (c & 31) < c) {
                c = Integer.rotateLeft(f, value & 31);
            } else {
                c += f << (e & 31);
            }
        }
        // (f * e) & 3 picks one of four updates, the default being the value 3; the products wrap
        // silently on overflow.
        switch (f * e & 3) {
            case 0:
                e -= (f | c) ^ f & 0x2d9;
                break;
            case 1:
                c ^= ((c | f) ^ c & 0xcd) - (c >> (e & 31));
                break;
            case 2:
                e -= e << (value & 31);
                break;
            default:
                e -= e * e;
                break;
        }
        int rot = Integer.rotateLeft(e, c & 31);
        // Returns c ^ (rotateLeft(f, 15) + rot), the addition happening before the xor.
        return c ^ Integer.rotateLeft(f, 15) + rot;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in input order; a piece ends after a
     * character whenever the state test below passes, so joining the returned pieces gives back
     * exactly that prefix.
     */
    public List<String> splitChunks(String text) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int b = 279651417;
        int a = reverseBytes ^ 0x10ab2459;
        if (text == null) {
            text = "";
        }
        // Characters past index 63 are never read; null was mapped to empty above, which gives an
        // empty list.
        int c = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < c; i++) {
            char ch = text.charAt(i);
            b = (b ^ Integer.rotateLeft(localSeed, seed & 31)) - localSeed;
            // Three rounds choose a's new value by whether a * b wraps around to a, which holds
            // for instance when b is 1 or a is 0.
            for (int k = 0; k < 3; k++) {
                if (a * b == a) {
                    a = b - b ^ (Integer.bitCount(localSeed) ^ localSeed);
                } else {
                    a = localSeed + localSeed;
                }
            }
            // The character enters twice, through a - ch and b ^ ch, so the character itself and
            // not only the position shapes the next localSeed.
            int t = localSeed - (((b | localSeed) ^ b & 0x272) + (a - ch)) ^ (b << (b & 31)) + (b ^ ch);
            localSeed = t - ((Integer.lowestOneBit(t) ^ t) + Integer.rotateRight(t, a & 31));
            sb.append(ch);
            // A piece is closed when bits 0 and 2 of ((rotateLeft(b, 18) - a) ^ localSeed) are
            // both zero.
            if (((Integer.rotateLeft(b, 18) - a ^ localSeed) & 5) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the last open piece so no character is dropped; an empty input adds nothing.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Mixes two ints and seed into one int, with a branch chosen by the sign of left and a
     * four-round fold of r into s and u.
     */
    public int combine(int left, int right) {
        int p = right ^ left ^ seed;
        int reverse = Integer.reverse(p);
        int r = 279651554;
        int q = reverse ^ 0x10ab24e2;
        // p - p is 0, so this branch runs only when left is negative.
        if (p - p > left) {
            int t = 0x10ab24e2 ^ 279651554 * q;
            r = t ^ (q ^ t ^ (q ^ p));
        } else {
            // For left of 0 or more, q grows by p shifted left by q's low five bits: with q & 31
            // of 3 and p of 5 it adds 40.
            q += p << (q & 31);
        }
        int s = p * r + (q + q);
        // The xor chain p ^ rotateRight(p, left & 31) ^ seed is formed first and then subtracted
        // from the masked left/r term.
        int u = ((left | r) ^ r & 0xdf) - (p ^ Integer.rotateRight(p, left & 31) ^ seed);
        for (int i = 4; i > 0; i--) {
            s = r & 0xf2 ^ (r | s);
            u ^= Integer.reverseBytes(r) ^ r;
        }
        // u >>> (u & 31) shifts in zeros from the top, and the whole reads as u ^ (rotateLeft(...)
        // - s).
        return u ^ Integer.rotateLeft(u >>> (u & 31), 9) - s;
    }

    /**
     * Produces count longs, clamped to 0 through 64, each carrying the evolving state in its upper
     * half.
     */
    public List<Long> generateLongList(int count) {
        // count mixes into the starting state as well as fixing the length, so lists for different
        // counts start from different states.
        int localSeed = seed ^ count;
        int n = Integer.bitCount(localSeed) ^ 0x10AB259B;
        List<Long> out = new ArrayList<Long>();
        // A negative count yields an empty list and anything above 64 yields 64 entries.
        int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            int t = localSeed - (localSeed - localSeed);
            // Two rounds compare the masked n with t as signed ints; the first branch feeds seed's
            // reversed bytes into n.
            for (int k = 0; k < 2; k++) {
                if (((0x10AB259B | n) ^ 0x189) <= t) {
                    n += 279651739 - t ^ (Integer.reverseBytes(seed) ^ n);
                } else {
                    n -= (seed ^ 0x10AB259B) - 279651459;
                }
            }
            // Folding in the index i makes each step's update differ even if the other registers
            // repeat.
            n += (0x10AB259B | i) ^ 0x180;
            localSeed = t + (Integer.rotateLeft(t, n & 31) - (Integer.highestOneBit(seed) ^ 0x10AB259B)) - i;
            // The int is sign-extended to long and shifted 32 places, so it fills the upper half;
            // because & binds tighter than ^, the lower half is 279651739 & 0xffffffffL, which is
            // 279651739 itself since it is positive.
            out.add(Long.valueOf((long) (Integer.rotateLeft(279651739, 19) ^ localSeed ^ n) << 32 ^ 279651739 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Encodes up to 64 characters into an equally long string of printable characters, reading the
     * input from its last kept character back to its first.
     */
    public String encodeText(String text) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int b = 279651991;
        int a = reverse ^ 0x10ab2697;
        if (text == null) {
            text = "";
        }
        // Output length equals this count, so a 100-character input gives 64 characters drawn from
        // indexes 63 down to 0.
        int c = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < c; i++) {
            // The first output character comes from text.charAt(c - 1), the last from
            // text.charAt(0).
            int ch = a ^ (text.charAt(c - 1 - i) ^ b);
            localSeed += ch + localSeed - (ch + b);
            int t = b + (ch >> (b & 31));
            int u = t + (t << (seed & 31)) ^ localSeed ^ (seed + ch) * 207;
            a = ch ^ localSeed * ch;
            b = u ^ u - localSeed;
            // The low six bits plus 32 give a code from 32 to 95, so a masked value of 0 prints as
            // a space and 63 as '_'.
            int outCh = ((Integer.rotateLeft(b, 5) ^ localSeed ^ a) & 0x3F) + 32;
            sb.append((char) outCh);
        }
        return sb.toString();
    }

    /** Derives values from the input and sorts them by selection sort, largest first when descending. */
    public int[] selectionSort(int[] input, boolean descending) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int b = 279652105;
        int a = reverseBytes ^ 0x10ab2709;
        // At most 32 values are derived; a null input gives an empty array.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];
        // Each derived value depends on every earlier input through a, b and localSeed, so the
        // derived set itself depends on input order and not only on the input values.
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = a ^ (a ^ b ^ Integer.rotateRight(b, localSeed & 31));
            localSeed ^= b * v;
            b -= Integer.lowestOneBit(b) ^ b;
            int u = b * localSeed - Integer.rotateRight(t + (localSeed - t + (t ^ v)), v & 31);
            // Reads as ((u | v) ^ (u & 0x293)) != v; the unequal case also moves b, the equal case
            // only resets a.
            if (((u | v) ^ u & 0x293) != v) {
                a = (localSeed + b) * 105 ^ u;
                b -= (v + localSeed) * 605;
            } else {
                a = u - v * b;
            }
            arr[i] = Integer.rotateLeft(b, 28) ^ localSeed ^ a;
        }
        // Selection sort over the derived array: pass i finds the extreme of arr[i..n-1] and swaps
        // it into place, taking n(n-1)/2 comparisons, 496 for 32 values.
        for (int i = 0; i < n; i++) {
            int best = i;
            int j;
            for (j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest of equal extremes as best; when best stays
                // i the swap below exchanges the element with itself.
                if (descending ? arr[j] > arr[best] : arr[j] < arr[best]) {
                    best = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Mixes one int with seed by a bit-reversed start, a four-way switch and a three-round
     * correction loop.
     */
    public int mixInt(int value) {
        int a = seed ^ value;
        int reverse = Integer.reverse(a);
        int c = 279651319;
        int b = reverse ^ 0x10ab23f7;
        int d = b + ((b | a) ^ b & 0x339);
        int shift = d & 31;
        // >>> binds tighter than ^, so a is xored with the constant shifted right unsigned by d's
        // low five bits.
        int e = a ^ 279651319 >>> shift;
        // Parsed as d + (rotateLeft(279651319, shift) ^ (e - d)).
        int f = d + (Integer.rotateLeft(279651319, shift) ^ e - d);
        // Only the branch for a selector of 0 changes c; the others adjust e or f.
        switch ((f ^ e) & 3) {
            case 0:
                c = 0x10ab23f7 ^ f + e;
                break;
            case 1:
                e = Integer.reverse(seed) ^ f;
                break;
            case 2:
                e = (e + f) * 761 + (Integer.bitCount(value) ^ e);
                break;
            default:
                f += (Integer.bitCount(e) ^ e) - (279651319 - value);
                break;
        }
        // Parsed as ((f + e) * 813) ^ (c * value), both products wrapping.
        int g = (f + e) * 813 ^ c * value;
        int iter = 3;
        // The body runs three times, iter counting 3, 2, 1; the first branch leaves g alone, so
        // once it is taken its test gives the same answer for the remaining rounds.
        do {
            if (g >>> (g & 31) != 3) {
                c -= seed ^ e;
            } else {
                g -= (c ^ seed) + ((seed | e) ^ e & 0x3c5);
            }
        } while (--iter > 0);
        int h = g + Integer.rotateRight(c, value & 31);
        // Returns (rotateLeft(c, 21) - h) ^ e.
        return Integer.rotateLeft(c, 21) - h ^ e;
    }

    /**
     * Folds one int with seed through a two-round loop whose branch depends on whether doubling a
     * wraps or a is not positive, then chains three rotations.
     */
    public int foldInt(int value) {
        int a = value ^ seed;
        int bitCount = Integer.bitCount(a);
        int c = 279651481;
        int b = bitCount ^ 0x10ab2499;
        // The do-while body runs for iter 2 and then 1.
        int iter = 2;
        do {
            // With wrapping addition, a + a <= a holds for a from -1073741824 through 0 and for a
            // of 1073741824 or more: a = 5 gives 10 > 5 and takes the else branch, while a =
            // 1073741824 doubles to Integer.MIN_VALUE and takes this one.
            if (a + a <= a) {
                a += (c >>> (b & 31)) + seed * a;
            } else {
                // Parsed as c += (c | iter) ^ (c & 0x4c), so iter enters only through its bits
                // ORed into c.
                c += (c | iter) ^ c & 0x4c;
            }
        } while (--iter > 0);
        int d = a + Integer.rotateLeft(b, a & 31);
        int e = d + (d - seed ^ b + seed);
        int f = e + (Integer.rotateLeft(b, e & 31) - (c ^ b));
        // Returns (f - (f + c)) ^ (rotateLeft(c, 31) + b); rotating left by 31 equals rotating
        // right by 1.
        return f - (f + c) ^ Integer.rotateLeft(c, 31) + b;
    }

    /**
     * Scatters up to 64 characters into 13 buckets, each character adding a weight of 1 to 4 to
     * the bucket its state picks.
     */
    public int[] charHistogram(String input) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int b = 279651636;
        int a = reverse ^ 0x10ab2534;
        if (input == null) {
            input = "";
        }
        int c = Math.min(input.length(), 64);
        // The bucket count is fixed at 13, so an empty or null input returns thirteen zeros, and
        // for n characters read the buckets sum to between n and 4n.
        int[] buckets = new int[13];
        for (int i = 0; i < c; i++) {
            int ch = input.charAt(i);
            int t = a - Integer.rotateRight(localSeed, a & 31);
            int u = b + localSeed + ch;
            a = t + (u - u * 557);
            localSeed += b - localSeed;
            int v = b | localSeed;
            // Parsed as ((b & 0x34c) ^ v) & 3; selectors 2 and 3 both fall into the default
            // branch.
            switch ((b & 0x34c ^ v) & 3) {
                case 0:
                    b -= Integer.rotateRight(b, seed & 31) - Integer.rotateLeft(a, seed & 31);
                    break;
                case 1:
                    a -= b - localSeed;
                    break;
                default:
                    a ^= v ^ b & 0x20b;
                    break;
            }
            // Clearing the sign bit keeps hv non-negative, so hv % 13 lies in 0 to 12 and always
            // indexes the array; for hv = 30 the bucket is 4.
            int hv = (Integer.rotateLeft(b, 3) + a ^ localSeed) & 0x7fffffff;
            // (a & 3) + 1 ranges from 1 to 4, the weight added for this character.
            buckets[hv % 13] += (a & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters into pieces while reading them from last to first, so each
     * piece holds characters in reverse order and joining the pieces gives that prefix reversed:
     * "abc" yields pieces that join to "cba".
     */
    public String[] splitWords(String input) {
        int localSeed = seed;
        int bitCount = Integer.bitCount(localSeed);
        int b = 279652012;
        int a = bitCount ^ 0x10ab26ac;
        if (input == null) {
            input = "";
        }
        // The cap applies before reversal: for a 100-character string, index 63 is read first and
        // index 0 last.
        int c = Math.min(input.length(), 64);
        List<String> res = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < c; i++) {
            char ch = input.charAt(c - 1 - i);
            int shift = a & 31;
            int t = b ^ (Integer.rotateLeft(b, shift) ^ ((b | b) ^ b & 0x318));
            int u = localSeed ^ (a * a ^ localSeed - localSeed);
            a = (t << (u & 31)) - Integer.rotateRight(u, shift);
            // (a * ch) & 3 picks the update; cases 0 and 1 change t, cases 2 and 3 change a.
            switch (a * ch & 3) {
            case 0: t -= t + a;
                break;
            case 1: t -= u * a ^ ((t | ch) ^ t & 0x1ef);
                break;
            case 2: a -= t << (seed & 31);
                break;
            default: a ^= a + t;
                break;
            }
            int rot = Integer.rotateLeft(t, ch & 31);
            // A signed comparison after a wrapping product decides whether localSeed is rebuilt
            // from a or from u, rot and ch.
            if (a * seed > rot) {
                localSeed = (a + a) * 671 - (u ^ u);
                a = rot ^ localSeed;
            } else {
                localSeed = u + ((rot ^ ch) + (seed ^ a));
            }
            b = rot ^ Integer.rotateRight(rot, rot & 31);
            sb.append(ch);
            // A piece closes when bits 0 and 2 of ((rotateLeft(b, 17) - a) ^ localSeed) are zero.
            if (((Integer.rotateLeft(b, 17) - a ^ localSeed) & 5) == 0) {
                res.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            res.add(sb.toString());
        }
        // Returns an array sized exactly to the piece count; a null or empty input gives a
        // zero-length array.
        return res.toArray(new String[res.size()]);
    }

    /**
     * Maps up to 32 bytes to as many output bytes, with code and seed seeding the state that each
     * byte then updates.
     */
    public byte[] transformBytes(byte[] bytes, int code) {
        int a = code ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 279651355;
        int b = reverseBytes ^ 0x10ab241b;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b0 = bytes[i];
            // Four rounds multiply b by a and scale c before the byte is used, so the state
            // advances at every position even when two bytes are equal.
            for (int k = 3; k >= 0; k--) {
                b *= a;
                c = (c + k) * 473;
            }
            int d = c - (Integer.lowestOneBit(c) ^ a ^ b >>> (b & 31));
            // b0 is sign-extended, so Integer.highestOneBit(b0) is Integer.MIN_VALUE for any
            // negative byte such as -1, and 4 for b0 = 5.
            int e = b ^ (Integer.highestOneBit(b0) ^ b ^ (d ^ b0));
            b = e ^ e * seed - Integer.rotateLeft(d, seed & 31);
            Integer.reverseBytes(d);
            Integer.rotateRight(b, b0 & 31);
            for (int k = 0; k < 4; k++) {
                b = a * d;
            }
            int f = d + (((b | d) ^ b & 0x1dd) + (a + b));
            c = f - (seed ^ f);
            // The cast keeps only the low eight bits of (rotateLeft(c, 21) + b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 21) + b ^ a);
        }
        return out;
    }

    /**
     * Turns up to 32 ints into a running long, each step subtracting a packed value, so out[i]
     * equals out[i - 1] minus the value for input i.
     */
    public long[] accumulateLongs(int[] input) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int b = 279651554;
        int a = reverse ^ 0x10ab24e2;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // A fresh four-entry table per element, filled from t, a and v before the fold below
            // reads it.
            int[] m = new int[4];
            int v = input[i];
            int shift = a & 31;
            localSeed -= Integer.rotateLeft(a, shift) - (b ^ localSeed);
            int t = b * b ^ b;
            Integer.rotateRight(localSeed, shift);
            Integer.highestOneBit(v);
            a = t - v - (localSeed + v);
            // first keeps m[0], so every fold round xors with the same value even though a
            // changes.
            int first = m[0] = localSeed ^ t;
            m[1] = Integer.lowestOneBit(t) ^ a;
            m[2] = Integer.reverse(a) ^ a;
            m[3] = Integer.rotateLeft(t, v & 31);
            // Each round subtracts (m[k] * a) ^ first from a, the multiplication binding first.
            for (int k = 0; k < 4; k++) {
                a -= m[k] * a ^ first;
            }
            b = t + (localSeed - a - (Integer.reverse(seed) ^ localSeed));
            // The packed long holds rotateLeft(b, 20) ^ localSeed ^ a in its upper 32 bits and b
            // as an unsigned int in its lower 32; an upper int of 1 with b of -1 gives
            // 0x1FFFFFFFF. acc wraps on overflow rather than failing.
            acc -= (long) (Integer.rotateLeft(b, 20) ^ localSeed ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters of str, read from last to first, with secret and seed setting the
     * starting state.
     */
    public int hashString(String str, int secret) {
        int a = secret ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 279651380;
        int b = reverseBytes ^ 0x10ab2434;
        if (str == null) {
            str = "";
        }
        // For an empty or null string the loop is skipped and the result comes from secret and
        // seed alone, so null and "" hash alike.
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            // Parsed as ((ch + c) * 131) ^ ((b + c) * 183) ^ a, with the character taken from the
            // end backward.
            int h = (str.charAt(n - 1 - i) + c) * 131 ^ (b + c) * 183 ^ a;
            // Three rounds with k = 3, 2, 1: c doubles when (b ^ k) is not above c, otherwise
            // grows by its bit reversal xor b plus h * k.
            for (int k = 3; k > 0; k--) {
                if ((b ^ k) <= c) {
                    c += c;
                } else {
                    c += (Integer.reverse(c) ^ b) + h * k;
                }
            }
            // (h - c) & 3: values 0 and 1 have their own updates, 2 and 3 share the last.
            int mod = h - c & 3;
            if (mod == 0) {
                c += h >> (seed & 31);
            } else if (mod == 1) {
                c -= c >> (h & 31);
            } else {
                c += c - b;
            }
            a = b + c + ((b * b) ^ Integer.rotateLeft(c, b & 31));
        }
        // rotateLeft by 1 moves c's top bit to bit 0 before the xor with a and b.
        return Integer.rotateLeft(c, 1) ^ a ^ b;
    }

    /**
     * Maps up to 32 bytes to output bytes with key and seed forming the start state; a two-entry
     * table per byte drives two rounds on c.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int a = key ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 279652141;
        int b = reverseBytes ^ 0x10ab272d;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] k = new int[2];
            byte val = data[i];
            // val is sign-extended to int, so a byte 0xFF enters as -1 with all bits set.
            int t = a + (b ^ val ^ Integer.rotateRight(a, seed & 31));
            k[0] = Integer.reverse(seed) ^ c;
            k[1] = b + t;
            for (int j = 0; j < 2; j++) {
                // t << (t & 31) uses t's low five bits as the shift count, which matches how Java
                // masks int shift counts anyway.
                c -= (t << (t & 31)) - (k[j] + c) * 25;
            }
            // Parsed as ((t & 0x33a) ^ (val | t)) + (b + c).
            a = (t & 0x33a ^ (val | t)) + (b + c);
            int u = c - b ^ a - c;
            c ^= (a | a) ^ a & 0x3e0;
            b = u ^ (c ^ c);
            // The low eight bits of rotateLeft(c, 3) ^ a ^ b become the output byte.
            out[i] = (byte) (Integer.rotateLeft(c, 3) ^ a ^ b);
        }
        return out;
    }

    /**
     * Mixes x, y and seed; the two enter the start xor alike, but x alone also sets a rotation and
     * a product term.
     */
    public int combinePair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverse(a) ^ 0x10ab24bd;
        // + binds tighter than ^, so this is 0x10ab24bd ^ (b + 279651517).
        int c = 0x10ab24bd ^ b + 279651517;
        int d = b + Integer.rotateLeft(c, x & 31);
        int e = a & 0x109 ^ (a | c);
        // Four rounds, i from 4 down to 1, either multiply c by d or grow d, chosen by a signed
        // comparison with i.
        for (int i = 4; i > 0; i--) {
            if (((c | d) ^ c & 0xea) <= i) {
                c *= d;
            } else {
                d += d * c + (d ^ i);
            }
        }
        // Parsed as e ^ (e * e + x * d) ^ (rotateLeft(c - (c + e), 10) + d).
        return e ^ e * e + x * d ^ Integer.rotateLeft(c - (c + e), 10) + d;
    }

    /**
     * Generates up to 64 longs whose count and starting state both come from seedVal.
     */
    public List<Long> generateLongSequence(int seedVal) {
        int a = seed ^ seedVal;
        int bitCount = Integer.bitCount(a);
        int c = 279652113;
        int b = bitCount ^ 0x10ab2711;
        List<Long> seq = new ArrayList<Long>();
        // seedVal is clamped to 0 through 64 for the length, so 70 gives 64 entries and any
        // negative value an empty list.
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            b *= b;
            // The selector mixes a's byte reversal with the freshly squared b; the first two cases
            // change c, the others b.
            switch ((Integer.reverseBytes(a) ^ b) & 3) {
                case 0:
                    c -= Integer.rotateLeft(c, a & 31);
                    break;
                case 1:
                    c ^= c - i;
                    break;
                case 2:
                    b -= c >> (c & 31);
                    break;
                default:
                    b ^= Integer.rotateLeft(c, i & 31) + (seed + c) * 93;
                    break;
            }
            // Two rounds with k = 1 then 0, so the else branch shifts by 1 and then by 0.
            for (int k = 1; k >= 0; k--) {
                if (((b | a) ^ b & 0x32d) <= b) {
                    c -= c - c;
                } else {
                    int shift = k & 31;
                    // Parsed as (c << shift) ^ (a >> shift), the right shift keeping a's sign.
                    b += c << shift ^ a >> shift;
                }
            }
            a = seed ^ c;
            c ^= ((b | c) ^ b & 0x12e) - Integer.rotateRight(a, c & 31);
            // Upper half (rotateLeft(c, 23) + b) ^ a; lower half c as an unsigned 32-bit value.
            seq.add(Long.valueOf((long) (Integer.rotateLeft(c, 23) + b ^ a) << 32 ^ c & 0xffffffffL));
        }
        return seq;
    }

    /**
     * Reduces the top-left 16 by 16 block of a possibly ragged int matrix to one long.
     */
    public long checksumMatrix(int[][] matrix) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int b = 279651273;
        int a = reverseBytes ^ 0x10ab23c9;
        // Rows past 16 and columns past 16 in each row are ignored; a null matrix returns the
        // packed initial state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // Null rows are skipped entirely, so they do not advance the state, and each row's own
            // length bounds its columns.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = matrix[i][j];
                int shift = val & 31;
                Integer.rotateLeft(b, shift);
                // localSeed changes only through this rotation by seed's low five bits, 11 places
                // per cell for the initial seed.
                localSeed = Integer.rotateLeft(localSeed, seed & 31);
                int t = (Integer.lowestOneBit(seed) ^ b) + (val + localSeed) * 765;
                int u = t - ((localSeed | seed) ^ localSeed & 0xac);
                a = u + (localSeed + u + ((seed | b) ^ b & 0x5d));
                // b accumulates over every cell; rotating by val's low five bits lets the cell
                // value steer the mix as well as feed t.
                b += Integer.rotateLeft(a, shift) ^ (Integer.bitCount(b) ^ a);
            }
        }
        // Upper half (rotateLeft(b, 2) - a) ^ localSeed; lower half b unsigned.
        return (long) (Integer.rotateLeft(b, 2) - a ^ localSeed) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read forward, into tokens whose ends depend on a single
     * state bit; joining the tokens gives that prefix back.
     */
    public String[] tokenize(String input) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int b = 279651422;
        int a = reverse ^ 0x10ab245e;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // Three rounds, k = 2, 1, 0, each choosing by a signed comparison how b absorbs
            // localSeed, seed and the character.
            for (int k = 2; k >= 0; k--) {
                if (((a | localSeed) ^ a & 0x27f) >= b) {
                    b ^= (seed | localSeed) ^ localSeed & 0x3d ^ localSeed * ch;
                } else {
                    b -= seed ^ b ^ ((localSeed | k) ^ localSeed & 0x17e);
                }
            }
            a -= b + seed + (localSeed - b);
            int t = ((seed | b) ^ b & 0x2ef) - (localSeed + a);
            int u = (Integer.reverseBytes(b) ^ a) - (t ^ Integer.reverseBytes(t));
            // Parsed as ((u | b) ^ (u & 0x210)) >= a, a signed comparison.
            if (((u | b) ^ u & 0x210) >= a) {
                a ^= u << (a & 31);
                localSeed = u ^ a ^ Integer.rotateLeft(b, ch & 31);
            } else {
                localSeed = u * b;
            }
            sb.append(ch);
            // A token ends after this character when bit 0 of ((rotateLeft(b, 26) - a) ^
            // localSeed) is 0, a one-bit test where the other splitters test two or three bits.
            if (((Integer.rotateLeft(b, 26) - a ^ localSeed) & 1) == 0) {
                tokens.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /** Derives values from the input and sorts them by insertion sort, largest first when descending. */
    public int[] insertionSort(int[] input, boolean descending) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int b = 279652100;
        int a = reverseBytes ^ 0x10ab2704;
        // At most 32 values are derived; a null input gives an empty array.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Parsed as a += ((b | b) ^ (b & 0x258)) + (a + localSeed) * 507.
            a += ((b | b) ^ b & 0x258) + (a + localSeed) * 507;
            int shift = a & 31;
            int t = Integer.rotateLeft(b, shift) + (localSeed - b);
            int u = Integer.bitCount(seed) ^ b ^ b;
            localSeed = (a + a) * 343 + (u + v) ^ t;
            b = u - (Integer.rotateLeft(a, v & 31) + ((u | a) ^ u & 0x24));
            // (b + seed) & 3 selects: 0 shifts localSeed by a's low bits, 1 folds a and b into it,
            // and 2 or 3 adjust a instead.
            if (((b + seed) & 3) == 0) {
                localSeed += localSeed << shift ^ ((v | b) ^ b & 0x3c4);
            } else if (((b + seed) & 3) == 1) {
                localSeed += (a | b) ^ a & 0x2bd;
            } else {
                a -= (seed + b) * 795 - (Integer.reverse(v) ^ localSeed);
            }
            arr[i] = Integer.rotateLeft(b, 17) ^ localSeed ^ a;
        }
        // Insertion sort: each key is lifted out and earlier elements that belong after it shift
        // one place right until its slot is found; strict comparisons keep equal values from
        // moving past each other.
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j = i - 1;
            // j >= 0 is tested first, so arr[-1] is never read when the key belongs at the front.
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            // j + 1 is the first slot not shifted, and 0 when every earlier element moved.
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Produces one printable character per input character, for up to 64, reading the input from
     * its end.
     */
    public String scrambleText(String input) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int b = 279651755;
        int a = reverseBytes ^ 0x10ab25ab;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // localSeed's low five bits set how far b rotates before the other updates.
            int shift = localSeed & 31;
            b = Integer.rotateLeft(b, shift);
            int t = (a & 0x177) ^ (a | localSeed);
            a = t + ((Integer.highestOneBit(t) ^ b) - Integer.rotateRight(t, shift));
            // The selector is b xored with its bit reversal; cases 0 and 3 rework a, cases 1 and 2
            // rework localSeed.
            switch ((Integer.reverse(b) ^ b) & 3) {
                case 0:
                    a = (b << (ch & 31)) - (b ^ localSeed);
                    break;
                case 1:
                    localSeed = Integer.rotateLeft(a, seed & 31);
                    break;
                case 2:
                    localSeed ^= Integer.rotateRight(a, b & 31);
                    break;
                default:
                    a = a * a ^ (Integer.lowestOneBit(localSeed) ^ b);
                    break;
            }
            // Appends (((rotateLeft(b, 18) + a) ^ localSeed) & 63) + 32, a code from 32 to 95.
            sb.append((char) (((Integer.rotateLeft(b, 18) + a ^ localSeed) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Multiplies each of up to 32 doubles by a state-derived factor of 1 to 128 over |a| + 1; both
     * are positive, so each output keeps its input's sign.
     */
    public double[] scaleDoubles(double[] input) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int b = 279651789;
        int a = reverse ^ 0x10ab25cd;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps the low 32 bits of the IEEE 754 pattern, which are 0 for
            // values such as 1.0, 2.0 or 0.5, so those inputs feed 0 into the mix.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int d = b + ((b ^ localSeed) - (localSeed - localSeed));
            // Runs once, with k = 0.
            for (int k = 0; k >= 0; k--) {
                // The ternary takes a scaled sum when the wrapping product localSeed * d exceeds
                // d, otherwise Integer.bitCount(0) ^ d, which is d.
                a += localSeed * d > d ? (d + localSeed) * 467 - (d - seed) : Integer.bitCount(k) ^ d;
            }
            a += (a >>> (seed & 31)) - Integer.rotateRight(a, bits & 31);
            // (a ^ seed) & 3 picks which of d, localSeed or a absorbs bits.
            switch ((a ^ seed) & 3) {
            case 0: d = a ^ bits;
                d ^= (bits + a) * 629;
                break;
            case 1: d ^= localSeed + a ^ (seed + localSeed) * 565;
                break;
            case 2: localSeed += a + d + bits * localSeed;
                break;
            default: a ^= bits + localSeed - ((localSeed | a) ^ localSeed & 0x245);
                break;
            }
            b = d ^ d;
            // The factor is the low seven bits plus 1; casting a to double before Math.abs keeps
            // Integer.MIN_VALUE positive, so the divisor is at least 1. With factor 128 and a =
            // 1023, an input of 2.0 becomes 0.25; NaN stays NaN and infinities stay infinite.
            double res = input[i] * (((Integer.rotateLeft(b, 23) - a ^ localSeed) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
            out[i] = res;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to as many ints through a per-element table of four shift counts applied
     * to localSeed.
     */
    public int[] transformInts(int[] input) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int b = 279652180;
        int a = reverseBytes ^ 0x10ab2754;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] m = new int[4];
            int v = input[i];
            m[0] = (localSeed + b) * 763;
            m[1] = Integer.rotateLeft(a, b & 31);
            m[2] = localSeed * a;
            // Arithmetic right shift by v's low five bits, so v steers the table.
            m[3] = localSeed >> (v & 31);
            // Each entry's low five bits shift localSeed right unsigned; once the four counts
            // total 32 or more, localSeed is 0 until the lines below refill it.
            for (int j = 0; j < 4; j++) {
                localSeed >>>= m[j] & 31;
            }
            b -= localSeed ^ b;
            // Parsed as a -= (a * a) - (localSeed ^ v).
            a -= a * a - (localSeed ^ v);
            localSeed -= (v ^ a) + (Integer.reverse(seed) ^ b);
            // Parsed as (rotateLeft(b, 2) + a) ^ localSeed.
            out[i] = Integer.rotateLeft(b, 2) + a ^ localSeed;
        }
        return out;
    }

    /**
     * Mixes two ints and seed in one pass, with a branch chosen by whether adding x to a stays at
     * or above a.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x10ab2682;
        int z = 279651970 - (y << (x & 31));
        int w;
        // Without overflow this holds for x >= 0; when x + a wraps, as with a = Integer.MAX_VALUE
        // and x = 1, it fails and the else branch runs.
        if (x + a >= a) {
            x ^= (x ^ z) + Integer.rotateLeft(z, z & 31);
            w = y - (Integer.bitCount(y) ^ x ^ ((seed | y) ^ y & 0x34e));
        } else {
            // Parsed as y ^ ((y >>> (z & 31)) - (Integer.highestOneBit(a) ^ x)).
            w = y ^ (y >>> (z & 31)) - (Integer.highestOneBit(a) ^ x);
        }
        // Arithmetic shift, so a negative w stays negative.
        int u = w >> (x & 31);
        int v = u ^ z + seed + ((x | x) ^ x & 0x11d);
        int t = x - ((Integer.highestOneBit(seed) ^ v) + ((v | v) ^ v & 0x24e));
        // Three xored terms; the first masks z with 0x179 before xoring with seed | z.
        return v ^ ((seed | z) ^ z & 0x179) ^ (t ^ Integer.rotateLeft(z, 23));
    }

    /**
     * Maps up to 32 ints to ints through four rounds per element that move either c or b.
     */
    public int[] mapInts(int[] input) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int b = 279652071;
        int a = reverseBytes ^ 0x10ab26e7;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = input[i];
            int c = a - (a >> (seed & 31));
            b -= (seed | localSeed) ^ localSeed & 0x37b;
            for (int j = 0; j < 4; j++) {
                // A signed comparison of c, shifted arithmetically by b's low bits, with localSeed
                // picks which register changes.
                if ((c >> (b & 31)) <= localSeed) {
                    c -= (c + b) * 657;
                } else {
                    b -= (c + b) * 295;
                }
            }
            localSeed ^= (seed + c) * 437;
            // Parsed as (c ^ ((c + c) * 467)) + val * b, so the input value reaches a through b.
            a = (c ^ (c + c) * 467) + val * b;
            // b and localSeed carry over between elements, so each output also reflects earlier
            // inputs.
            out[i] = Integer.rotateLeft(b, 15) ^ localSeed ^ a;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read forward, into segments; joining them returns that
     * prefix.
     */
    public String[] splitSegments(String input) {
        int localSeed = seed;
        int bitCount = Integer.bitCount(localSeed);
        int b = 279652189;
        int a = bitCount ^ 0x10ab275d;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> segs = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int t = localSeed ^ (a + localSeed) * 587;
            int u;
            // Compares the wrapping product with 7; when it differs, a takes a scaled xor and u is
            // built from t, otherwise u comes from b alone.
            if ((a + seed) * 899 != 7) {
                a ^= (t + a) * 279;
                u = t + ((seed | a) ^ a & 0x172);
            } else {
                u = b ^ b;
            }
            int d = b - a;
            int shift = b & 31;
            localSeed = u ^ d - Integer.rotateLeft(b, shift);
            a -= seed * a - d;
            // (b * ch) & 3: cases 0 and 1 change a or localSeed, 2 and 3 change b; the last case
            // needs no break.
            switch (b * ch & 3) {
            case 0: a += Integer.rotateLeft(localSeed, ch & 31);
                break;
            case 1: localSeed -= (Integer.reverse(a) ^ a) + (a ^ ch);
                break;
            case 2: b += b;
                b ^= (localSeed | ch) ^ localSeed & 0x13f;
                break;
            default: b ^= (a + ch) * 791 + (localSeed << shift);
            }
            sb.append(ch);
            // A segment ends when the low three bits of ((rotateLeft(b, 24) + a) ^ localSeed) are
            // all zero.
            if (((Integer.rotateLeft(b, 24) + a ^ localSeed) & 7) == 0) {
                segs.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            segs.add(sb.toString());
        }
        return segs.toArray(new String[segs.size()]);
    }

    /**
     * Turns up to 32 ids into running longs, subtracting a packed state value at each step.
     */
    public long[] accumulateHashes(int[] ids) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int b = 279652152;
        int a = reverseBytes ^ 0x10ab2738;
        int c = ids == null ? 0 : Math.min(ids.length, 32);
        long[] res = new long[c];
        long acc = 0L;
        for (int i = 0; i < c; i++) {
            int id = ids[i];
            // Four rounds, k = 4 down to 1; the test shifts localSeed by its own low five bits and
            // compares the result, signed, with b.
            for (int k = 4; k > 0; k--) {
                if (localSeed >> (localSeed & 31) >= b) {
                    a += (localSeed + localSeed) * 293 + (b + id) * 519;
                } else {
                    localSeed += (b | b) ^ b & 0xd9;
                }
            }
            int t = a - (a << (id & 31) ^ (a + localSeed) * 519);
            b -= (Integer.reverse(b) ^ b) + (localSeed - b);
            int rot = Integer.rotateLeft(b, seed & 31);
            int u = t + (rot + (t + seed));
            // Compares (seed + u) with localSeed after wrapping addition; the first branch also
            // folds id's top bit into localSeed.
            if (seed + u < localSeed) {
                localSeed += Integer.highestOneBit(id) ^ b;
                a = u + id ^ (b ^ b);
            } else {
                a = u ^ (b >> (u & 31)) - (id + b) * 87;
            }
            // res[i] is res[i - 1] minus a value whose upper half is rotateLeft(b, 25) ^ localSeed
            // ^ a and whose lower half is b unsigned.
            acc -= (long) (Integer.rotateLeft(b, 25) ^ localSeed ^ a) << 32 ^ b & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Generates count longs, clamped to 0 through 64, from a state seeded by seed xor count.
     */
    public List<Long> generateSequence(int count) {
        int a = seed ^ count;
        int reverse = Integer.reverse(a);
        int c = 279651369;
        int b = reverse ^ 0x10ab2429;
        List<Long> seq = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int shift = b & 31;
            // Parsed as c ^ (a >>> shift).
            int d = c ^ a >>> shift;
            // (d - a) & 3: 0 and 1 rework d, while 2 and 3 share the default that scales a.
            switch ((d - a) & 3) {
                case 0:
                    d ^= a + a + (d - i);
                    break;
                case 1:
                    d = (d << (i & 31)) - (b >>> shift);
                    break;
                default:
                    a = (a + d) * 173;
                    break;
            }
            // a * a wraps, so this signed test does not follow the size of |a|.
            if (a * a >= b) {
                b = (seed + a) * 551 ^ d * seed;
            } else {
                d += Integer.lowestOneBit(seed) ^ d;
            }
            // Parsed as d ^ (rotateLeft(b, d & 31) - (b + i) * 745).
            int e = d ^ Integer.rotateLeft(b, d & 31) - (b + i) * 745;
            b ^= (e + i) * 445;
            a -= b * b + Integer.rotateRight(b, i & 31);
            // Parsed as e ^ (b - e).
            c = e ^ b - e;
            // Upper half (rotateLeft(c, 6) - b) ^ a, lower half c unsigned.
            seq.add(Long.valueOf((long) (Integer.rotateLeft(c, 6) - b ^ a) << 32 ^ c & 0xffffffffL));
        }
        return seq;
    }

    /**
     * Scales up to 32 doubles by a factor of 1 to 128 over |a| + 1, as scaleDoubles does, but with
     * its own state updates and constants.
     */
    public double[] normalizeDoubles(double[] input) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int b = 279651501;
        int a = reverse ^ 0x10ab24ad;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 pattern enter the mix.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = (b ^ (Integer.bitCount(seed) ^ b)) + (Integer.rotateLeft(a, localSeed & 31) + (a ^ bits));
            int u;
            // Parsed as ((a | a) ^ (a & 0x11a)) < t.
            if (((a | a) ^ a & 0x11a) < t) {
                a += t - localSeed;
                u = t - ((a ^ bits) + (t - bits));
            } else {
                u = a - localSeed - (t & 0x385 ^ (t | localSeed));
            }
            a = ((u | localSeed) ^ u & 0x305) - (a + bits) * 139;
            b = u - (Integer.highestOneBit(a) ^ localSeed ^ u - localSeed);
            // The factor comes from ((rotateLeft(b, 10) + a) ^ localSeed) & 0x7f; numerator factor
            // and divisor are both positive, so the input's sign is kept.
            double res = input[i] * (((Integer.rotateLeft(b, 10) + a ^ localSeed) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
            out[i] = res;
        }
        return out;
    }

    /**
     * Mixes two keys and seed through a byte-reversed start, a four-round fold of k1's top bit
     * into c and a three-round branch on a.
     */
    public int combineKeys(int k1, int k2) {
        int a = Integer.reverseBytes(k2 ^ k1 ^ seed) ^ 0x10ab26fd;
        int b = Integer.reverseBytes(a) ^ 0x10ab26fd;
        // a >> (seed & 31) is an arithmetic shift, 11 places for the initial seed.
        int c = 279652093 - (a >> (seed & 31));
        for (int i = 4; i > 0; i--) {
            // Each round adds a + i after xoring c with k1's highest set bit; a k1 of 0
            // contributes 0 there.
            c = (c ^ Integer.highestOneBit(k1)) + (a + i);
        }
        for (int i = 3; i > 0; i--) {
            // An exact equality test against c; when unequal, a just drops by c shifted right
            // unsigned.
            if ((Integer.lowestOneBit(seed) ^ b) == c) {
                a += ((b | c) ^ b & 0x338) - (c << (a & 31));
            } else {
                a -= c >>> (b & 31);
            }
        }
        int d = a + (a * b ^ seed + c);
        // Returns rotateLeft(bitCount(c) ^ b, 15) ^ b ^ d.
        return Integer.rotateLeft(Integer.bitCount(c) ^ b, 15) ^ b ^ d;
    }

    /** Mixes the inputs, then runs Euclid's algorithm on two derived values and folds the result in. */
    public long remainderChain(int p, int q) {
        int a = p ^ q ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x10ab242e;
        int c = 279651374 + ((b | p) ^ b & 0x30c);
        int d = b - (a * a + (a + a));
        // Three rounds, i = 2, 1, 0; the shift d << (c & 31) binds tighter than the xors around
        // it.
        for (int i = 2; i >= 0; i--) {
            int t = d ^ ((seed | c) ^ c & 0x73 ^ d << (c & 31));
            d = t + (Integer.rotateRight(t, i & 31) ^ ((a | c) ^ a & 0x276));
        }
        int e = d * p - d * c;
        int f = c - Integer.rotateRight(e, a & 31);
        // p is widened to long before Math.abs, so Integer.MIN_VALUE gives 2147483648 rather than
        // a negative; adding a's low byte and 1 makes x at least 1.
        long x = Math.abs((long) p) + (a & 0xff) + 1L;
        // Likewise y is at least 1, so the loop below runs at least once and never takes a
        // remainder by zero.
        long y = Math.abs((long) q) + (f & 0xff) + 1L;
        long r;
        // Euclid's algorithm leaves the greatest common divisor in x: for x = 12 and y = 18 the
        // pairs go (18, 12), (12, 6), (6, 0), giving 6.
        while (y != 0) {
            r = x % y;
            x = y;
            y = r;
        }
        // The int expression a ^ (rotateLeft(f, 26) + e) is sign-extended to long before the xor
        // with x, so a negative int sets all upper 32 bits.
        return x ^ (a ^ Integer.rotateLeft(f, 26) + e);
    }

    /**
     * Runs key through a new HashMixer14's mixInt, then mixes that result with this instance's
     * seed, so the output depends on both classes.
     */
    public int deriveValue(int key) {
        int base = new HashMixer14().mixInt(key);
        int a = seed ^ base;
        int b = Integer.bitCount(a) ^ 0x10ab2519;
        int c = 279651609 + (279651609 * b + a * b);
        int d;
        // Selector ((b | base) ^ (b & 0x3d6)) & 3: 0 and 1 have their own formula for d, 2 and 3
        // share the default.
        switch (((b | base) ^ b & 0x3d6) & 3) {
            case 0:
                d = c - ((c | a) ^ c & 0xc1);
                break;
            case 1:
                d = c + b + c * base;
                break;
            default:
                d = (c + b) * 899 ^ c;
                break;
        }
        for (int i = 0; i < 3; i++) {
            a += Integer.bitCount(a) ^ a ^ (d ^ d);
        }
        int e = d ^ (a ^ b);
        int f = b ^ (Integer.lowestOneBit(seed) ^ b);
        // The product (e + a) * 59 is formed before any of the xors around it.
        return Integer.rotateLeft(e, 1) ^ (a ^ (e ^ f ^ (e + a) * 59)) ^ f;
    }

    /**
     * Turns up to 32 ints into a running long that subtracts a packed state value per element.
     */
    public long[] accumulateSums(int[] items) {
        int localSeed = seed;
        int bitCount = Integer.bitCount(localSeed);
        int b = 279651796;
        int a = bitCount ^ 0x10ab25d4;
        int n = items == null ? 0 : Math.min(items.length, 32);
        long[] res = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            a -= b - localSeed - (a ^ b);
            Integer.rotateRight(a, a & 31);
            int t = a * a ^ a - v;
            // Three rounds on t, chosen by whether ((t | t) ^ (t & 0x2b)) differs from 4.
            for (int k = 0; k < 3; k++) {
                if (((t | t) ^ t & 0x2b) != 4) {
                    t -= t;
                } else {
                    t += t + b;
                }
            }
            b = a - seed + (a >>> (v & 31));
            // Parsed as (b + a) & 3, which picks one of the four numbered branches below.
            int sel = b + a & 3;
            if (sel == 0) {
                t ^= a * t;
            } else if (sel == 1) {
                b = Integer.reverse(v) ^ a;
            } else if (sel == 2) {
                a ^= seed ^ t ^ a + t;
            } else if (sel == 3) {
                a += t ^ v ^ Integer.rotateLeft(b, t & 31);
            } else {
                t ^= b + b;
            }
            localSeed = t ^ Integer.rotateLeft(a, seed & 31)
                    - Integer.rotateLeft(b, a & 31);
            // res[i] is res[i - 1] minus a value with (rotateLeft(b, 27) + a) ^ localSeed in its
            // upper half and b unsigned in its lower half.
            total -= (long) (Integer.rotateLeft(b, 27) + a ^ localSeed) << 32 ^ b & 0xffffffffL;
            res[i] = total;
        }
        return res;
    }

    /**
     * Turns up to 32 ints into a running long that, unlike the other accumulators here, adds the
     * packed value for each element.
     */
    public long[] accumulateTotals(int[] nums) {
        int localSeed = seed;
        int bitCount = Integer.bitCount(localSeed);
        int b = 279652106;
        int a = bitCount ^ 0x10ab270a;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] res = new long[n];
        long runningTotal = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // ((b | localSeed) ^ (b & 0x27e)) & 3 picks which of a, b or localSeed changes first;
            // only cases 0 and 3 use v.
            switch (((b | localSeed) ^ b & 0x27e) & 3) {
                case 0: a *= v;
                    break;
                case 1: b -= b - b ^ b << (b & 31);
                    break;
                case 2: localSeed -= (b << (seed & 31)) - (a + localSeed);
                    break;
                default: a += localSeed * v;
                    break;
            }
            int t = (b & 0x3bd ^ (b | b)) + (v + localSeed) * 141;
            a ^= localSeed - seed ^ (localSeed ^ localSeed);
            // Three rounds shift t by a's low bits into a, then grow localSeed by itself less k
            // plus a shifted by seed's low bits.
            for (int k = 0; k < 3; k++) {
                a += t << (a & 31);
                localSeed += localSeed - k + (a << (seed & 31));
            }
            int temp = t
                    + ((Integer.lowestOneBit(a) ^ localSeed) - (Integer.highestOneBit(seed)
                    ^ localSeed));
            localSeed -= localSeed - temp ^ ((temp | localSeed) ^ temp & 0x395);
            b = temp + ((temp + temp) * 283 ^ localSeed * temp);
            // Upper half (rotateLeft(b, 24) - a) ^ localSeed, lower half b unsigned; the total
            // wraps on long overflow.
            runningTotal += (long) (Integer.rotateLeft(b, 24) - a ^ localSeed) << 32 ^ b & 0xffffffffL;
            res[i] = runningTotal;
        }
        return res;
    }

    /**
     * Scales up to 32 doubles by a factor of 1 to 128 over |a| + 1, the factor drawn from state
     * that the low 32 bits of each input help drive.
     */
    public double[] scaleValues(double[] ratios) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int b = 279651528;
        int a = reverseBytes ^ 0x10ab24c8;
        int n = ratios == null ? 0 : Math.min(ratios.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            int code = (int) Double.doubleToLongBits(ratios[i]);
            // The selector rotates localSeed right by its own low five bits; 2 and 3 share the
            // default, the only branch that reads code.
            switch (Integer.rotateRight(localSeed, localSeed & 31) & 3) {
                case 0: localSeed ^= Integer.lowestOneBit(a) ^ localSeed;
                    break;
                case 1: b += Integer.rotateRight(localSeed, a & 31) + (a + localSeed) * 671;
                    break;
                default: a ^= (code + localSeed) * 383 - (localSeed >>> (b & 31));
                    break;
            }
            int t = a ^ (b - ((localSeed | a) ^ localSeed & 0x160) ^ seed);
            // sq captures localSeed squared before the loop below reassigns localSeed.
            int sq = localSeed * localSeed;
            for (int k = 1; k >= 0; k--) {
                localSeed = t * k;
            }
            b = sq ^ (t << (t & 31)) - (t + seed) * 521;
            a = t + seed ^ b >> (b & 31);
            // Factor ((rotateLeft(b, 27) ^ localSeed ^ a) & 0x7f) + 1 over |a| + 1 as a double, so
            // the sign of ratios[i] is kept.
            double val = ratios[i] * (((Integer.rotateLeft(b, 27) ^ localSeed ^ a) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
            res[i] = val;
        }
        return res;
    }

    /**
     * Reduces the top-left 16 by 16 block of a possibly ragged grid to one long, each cell running
     * four inner rounds.
     */
    public long checksumGrid(int[][] grid) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int b = 279652154;
        int a = reverseBytes ^ 0x10ab273a;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            // Null rows are skipped without touching the state.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                // Parsed as (a * seed) ^ ((b | a) ^ (a & 0x185)); the cell value enters only
                // through the inner rounds below.
                b = a * seed ^ ((b | a) ^ a & 0x185);
                localSeed = seed * b - (localSeed + b) * 27;
                a += b << (localSeed & 31);
                // Four rounds, each mixing v into localSeed through (localSeed + v) * 397.
                for (int k = 4; k > 0; k--) {
                    int t = (localSeed + v) * 397 ^ localSeed;
                    localSeed = t ^ t - t - (a + b);
                }
            }
        }
        // Upper half rotateLeft(b, 22) ^ localSeed ^ a, lower half b unsigned; a null or empty
        // grid returns the initial state packed this way.
        return (long) (Integer.rotateLeft(b, 22) ^ localSeed ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Turns up to 32 offsets into running longs, subtracting a packed value built from a, b, c and
     * the offset.
     */
    public long[] accumulateOffsets(int[] offsets) {
        int reverseBytes = Integer.reverseBytes(seed);
        int b = 279651911;
        int a = reverseBytes ^ 0x10ab2647;
        int n = offsets == null ? 0 : Math.min(offsets.length, 32);
        long[] res = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int offset = offsets[i];
            // c is rebuilt from b and a at the start of each element, so it carries nothing over
            // from the previous element; it reads as reverseBytes(b) ^ a ^ (a >> (b & 31)).
            int c = Integer.reverseBytes(b) ^ a ^ a >> (b & 31);
            a += (a | a) ^ a & 0x313;
            b -= b >>> (a & 31) ^ (a + a) * 409;
            // ((a + seed) * 475) & 3 chooses the update; only cases 0 and 3 read offset.
            int key = (a + seed) * 475 & 3;
            switch (key) {
            case 0: a ^= (a >>> (b & 31)) + (c << (offset & 31));
                break;
            case 1: c = (Integer.highestOneBit(a) ^ b) + (a - a);
                break;
            case 2: b -= ((a | seed) ^ a & 0x199) - (c + b);
                break;
            default: b -= c - a - (b - offset);
                break;
            }
            for (int k = 4; k > 0; k--) {
                // The test uses only seed and c, and the loop changes neither, so all four rounds
                // take the same branch.
                if ((seed ^ c) == 1) {
                    int low = Integer.lowestOneBit(b) ^ c;
                    a = Integer.rotateLeft(a, c & 31) + low;
                } else {
                    b -= Integer.rotateRight(c, a & 31) + Integer.rotateLeft(c, seed & 31);
                }
            }
            // Upper half lowestOneBit(a) ^ b ^ (c - ((c + offset) * 765 + (a << (offset & 31)))) ^
            // (rotateLeft(b, 27) - a), evaluated as an int before widening; lower half b unsigned.
            total -= (long) (Integer.lowestOneBit(a) ^ b ^ c - ((c + offset) * 765 + (a << (offset & 31)))
                    ^ Integer.rotateLeft(b, 27) - a) << 32 ^ b & 0xffffffffL;
            res[i] = total;
        }
        return res;
    }

    /**
     * Tallies strings like countOccurrences: at most 32 items, each keyed by its trimmed text plus
     * a hex tag from 0 to 1f taken from the state, in first-seen order.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int b = 279652071;
        int a = reverseBytes ^ 0x10ab26e7;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String it = items[i];
            // A null item uses hash 0 and the empty prefix.
            int h = it == null ? 0 : it.hashCode();
            b -= (b + b) * 377;
            int t = a + (b - seed - (b - b));
            int u = t ^ (b * h ^ Integer.rotateRight(localSeed, t & 31));
            localSeed -= seed * localSeed + (b - localSeed);
            // (reverse(localSeed) ^ u) & 3 picks whether b or localSeed is reworked; case 1
            // rotates by the string's hash.
            switch ((Integer.reverse(localSeed) ^ u) & 3) {
            case 0: b -= seed ^ localSeed;
                break;
            case 1: localSeed -= Integer.rotateLeft(localSeed, h & 31);
                break;
            case 2: localSeed = (Integer.bitCount(b) ^ b) - Integer.rotateRight(localSeed, b & 31);
                break;
            default: b ^= b >>> (b & 31) ^ b + localSeed;
                break;
            }
            a = u ^ (Integer.bitCount(seed) ^ localSeed);
            // The tag is ((rotateLeft(b, 17) - a) ^ localSeed) & 31, so items " x" and "x" share a
            // key when their tags agree.
            String key = (it == null ? "" : it.trim())
                    + Integer.toHexString((Integer.rotateLeft(b, 17) - a ^ localSeed) & 31);
            Integer prev = tally.get(key);
            // A repeated key adds 1 to the earlier count instead of overwriting it.
            tally.put(key, prev == null ? 1 : prev + 1);
        }
        return tally;
    }

    /**
     * Mixes two ints and seed, with a branch fixed by seed alone, followed by one correction step.
     */
    public int combineInts(int a, int b) {
        int k = a ^ b ^ seed;
        int t = Integer.reverse(k) ^ 0x10ab252d;
        int u;
        // Holds only for seed from -1867832018 through 0; below that the subtraction overflows,
        // and for the initial 883083 the else branch runs.
        if (279651629 - seed >= 279651629) {
            u = t + (t - 279651629 - ((0x10ab252d | t) ^ 0x108));
        } else {
            u = t + (279685766 - seed);
        }
        int mix = u - (u * u - (Integer.reverse(279651629) ^ 0x10ab252d));
        // Subtracting -1719763682 adds 1719763682, with wrapping.
        int scale = 279651629 - (Integer.rotateLeft(279651629, k & 31) - -1719763682);
        int w = k ^ (scale - seed ^ k + mix);
        // Runs once with i = 0, and Integer.reverseBytes(0) is 0.
        for (int i = 0; i >= 0; i--) {
            mix = mix + (mix - mix) - (Integer.reverseBytes(i) ^ w);
        }
        // Parsed as w ^ (rotateLeft(scale, 22) - mix).
        return w ^ Integer.rotateLeft(scale, 22) - mix;
    }

    /**
     * Returns the last index among the first 32 entries of nums that equals val, or -1 when none
     * does or nums is null.
     */
    public int indexOfValue(int[] nums, int val) {
        int a = seed ^ val;
        int reverse = Integer.reverse(a);
        int c = 279651562;
        int b = reverse ^ 0x10ab24ea;
        // Entries past index 31 are never examined, so a match only at index 40 yields -1.
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int num = nums[i];
            for (int j = 0; j < 2; j++) {
                a -= a * a ^ (Integer.highestOneBit(c) ^ c);
                c = c + b + (b - j);
            }
            int rot = Integer.rotateRight(b, a & 31);
            b = rot ^ Integer.rotateRight(c, rot & 31);
            a ^= a * a;
            c -= ((b | seed) ^ b & 0x146) - (Integer.reverseBytes(seed) ^ a);
            int value = Integer.rotateLeft(c, 10) + b ^ a;
            // Later matches overwrite earlier ones, so nums {7, 3, 7} with val 7 returns 2.
            if (num == val) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Reduces up to 16 rows to one long, reading each row's first 16 entries from right to left.
     */
    public long checksumRows(int[][] rows) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int b = 279652099;
        int a = reverseBytes ^ 0x10ab2703;
        int r = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // Index c - 1 - j walks from the last kept column down to column 0, so a 20-entry
                // row contributes entries 15 down to 0.
                int v = rows[i][c - 1 - j];
                int t = a - ((seed + a) * 783 - (b + a));
                localSeed += localSeed + b ^ ((localSeed | b) ^ localSeed & 0xfd);
                a = t + (t + t) * 489;
                int u = b + ((localSeed | b) ^ localSeed & 0x198 ^ (Integer.reverse(a) ^ b));
                // Two rounds add (u | u) ^ (u & 0x12b) ^ (u + a) to a.
                for (int k = 0; k < 2; k++) {
                    a += (u | u) ^ u & 0x12b ^ u + a;
                }
                int w;
                // Signed test after wrapping subtraction; the first branch also rewrites localSeed
                // from a and v.
                if (u - v <= localSeed) {
                    localSeed -= a - v - (a + localSeed);
                    w = u ^ (Integer.reverse(localSeed) ^ localSeed ^ localSeed >> (seed & 31));
                } else {
                    w = u + (localSeed + v);
                }
                b = w + ((localSeed ^ v) + v * w);
            }
        }
        // Upper half (rotateLeft(b, 16) + a) ^ localSeed, lower half b unsigned.
        return (long) (Integer.rotateLeft(b, 16) + a ^ localSeed) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles by a factor of 1 to 128 over |a| + 1, the state evolving with each
     * input's low 32 bits.
     */
    public double[] scaleFactors(double[] factors) {
        int localSeed = seed;
        int bitCount = Integer.bitCount(localSeed);
        int b = 279652173;
        int a = bitCount ^ 0x10ab274d;
        int n = factors == null ? 0 : Math.min(factors.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            int code = (int) Double.doubleToLongBits(factors[i]);
            // Three rounds with t = 0, 1, 2, each comparing the wrapping product (b + t) * 387
            // with t.
            for (int t = 0; t < 3; t++) {
                if ((b + t) * 387 <= t) {
                    a ^= (Integer.lowestOneBit(seed) ^ a) + (a >>> (localSeed & 31));
                } else {
                    a += b << (seed & 31);
                }
            }
            int mix = a - ((a << (b & 31)) + a * a);
            int d = localSeed + (mix << (mix & 31));
            // Compares mix + mix with 23; the first branch is where code enters d.
            if (mix + mix != 23) {
                d ^= b - code + (d + d);
                b ^= mix - mix;
            } else {
                mix ^= b * b ^ (seed + d) * 539;
            }
            // Parsed as (mix * d) ^ ((mix + mix) * 913).
            int e = mix * d ^ (mix + mix) * 913;
            a = e + (e * e - (d << (b & 31)));
            localSeed = d + (Integer.rotateLeft(d, seed & 31) - (Integer.reverse(a) ^ b));
            // Factor ((rotateLeft(b, 17) ^ localSeed ^ a) & 0x7f) + 1; casting a to double before
            // Math.abs keeps the divisor at least 1.
            double val = factors[i] * (((Integer.rotateLeft(b, 17) ^ localSeed ^ a) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
            res[i] = val;
        }
        return res;
    }

    /**
     * Mixes one int with seed through a switch on rotated state and three rounds over a small
     * table of rotated values.
     */
    public int mixSeed(int value) {
        int a = seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0x10ab247c;
        int c = (Integer.reverse(seed) ^ 0x10ab247c) - (a + (279651452 - a)) * b;
        int n = 279651452 - (b ^ value);
        int t = Integer.rotateLeft(n, c & 31);
        // rotateLeft(n, c & 31) & 3: case 0 reworks n, case 1 reworks c, and 2 or 3 shift c right
        // arithmetically by value's low five bits.
        switch (t & 3) {
            case 0: n ^= c + n + (value ^ n);
                break;
            case 1: c = c + c - ((c | b) ^ c & 0x34d);
                break;
            default: c >>= value & 31;
                break;
        }
        // The table is built after the switch, so it reflects whichever branch ran.
        int[] aux = new int[]{Integer.rotateRight(n, c & 31), Integer.rotateLeft(c, seed & 31), seed + n};
        for (int i = 0; i < 3; i++) {
            // Parsed as (n * b) ^ (aux[i] + b), applied three times in table order.
            n = n * b ^ aux[i] + b;
        }
        // Returns (rotateLeft(n, 11) - b) ^ c.
        return Integer.rotateLeft(n, 11) - b ^ c;
    }
}
