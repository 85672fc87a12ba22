/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, strings, arrays and maps into
 * scrambled lists, arrays, maps or single values. Each method starts from the public `seed` field
 * and often a fixed constant, then carries local int state through shifts, rotations, multiplies
 * and branches for every input element. No method writes `seed`, so for a fixed seed each call
 * with equal input gives an equal result. Null inputs act as empty, and most sequences are capped
 * at 32 elements, 64 characters or 16 by 16 cells.
 */
package app.hash91;

import app.hash34.SeedMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {
    /**
     * Every method reads this value, usually as its starting `m` and again inside its loops, so
     * changing it changes the output of every method. Nothing here assigns it, so results stay
     * repeatable until a caller reassigns it.
     */
    public int seed = 58546;
    public final long salt = 0xA2B2800L;

    /**
     * Builds min(64, max(0, count)) packed longs, where count both sizes the list and seeds the
     * state through s = seed ^ count; s, t and y carry from one entry into the next.
     */
    public List<Long> generateLongList(int count) {
        int s = seed ^ count;
        int t = 0xA2B2BAF ^ Integer.reverse(s);
        List<Long> out = new ArrayList<>();
        // Negative counts clamp to 0 and large ones to 64, so count -5 gives an empty list and
        // count 100 gives 64 entries.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int m = seed;
            int x = t ^ m;
            // Java binds `&` before `^` and `^` before `|`, so terms like `(x | m) ^ x & 0x1fe`
            // read as (x | m) ^ (x & 0x1fe); the same reading holds throughout the class.
            int y = ((x | m) ^ x & 0x1fe ^ (s ^ m)) - ((x | s) ^ x & 0x184);
            if ((Integer.bitCount(m) ^ y) < x) {
                int z = x ^ y;
                s = z - ((Integer.highestOneBit(z) ^ z) - (x >>> (z & 0x1f)));
            } else {
                y ^= s - s - ((y | s) ^ y & 0x24b);
            }
            t = ((x | x) ^ x & 0x36) - (s >>> (s & 0x1f)) ^ y;
            // The cast and `<< 32` put the mixed value in the high half, and `x & 0xffffffffL`
            // keeps x as an unsigned low half. Without the mask a negative x would sign-extend, so
            // x = -1 would XOR 0xFFFFFFFFFFFFFFFF into the entry instead of 0x00000000FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 16) + t ^ s) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Has the same clamp and packing as generateLongList. Here b carries between entries and
     * becomes each low half, while s is stirred by four multiply-subtract rounds per entry.
     */
    public List<Long> generateLongListAlt(int count) {
        int s = seed ^ count;
        int rev = Integer.reverse(s);
        int b = 170600543;
        int c = rev ^ 0xA2B285F;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            s ^= c * b ^ (c + s) * 877;
            int m = seed;
            b = (b ^ s + m ^ s) - m * c;
            for (int r = 0; r < 4; r++) {
                s -= (b + s) * 735;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 22) ^ s ^ c) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns at most 64 characters, built from the input read back to front. Each output char
     * depends on its input char and on x, y and m left by every char before it. A null input gives
     * "".
     */
    public String reverseMixString(String text) {
        int m = seed;
        int rb = Integer.reverseBytes(m);
        int x = 170600986;
        int y = rb ^ 0xA2B2A1A;
        String in = text == null ? "" : text;
        int maxLen = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            // maxLen-1-i walks backward over the first 64 chars only. For "abc" the loop sees 'c',
            // 'b', 'a'. For a 100-char string it starts at index 63, so characters past the 64th
            // never affect the result.
            char ch = in.charAt(maxLen - 1 - i);
            // `ch & 0x1f` keeps the shift in 0..31, and `+` binds before `^`, so t is m ^ ((x >>>
            // k) + (m + y) * 93).
            int t = m ^ (x >>> (ch & 0x1f)) + (m + y) * 93;
            y = (Integer.bitCount(x) ^ t) + (y - ch);
            m = t ^ (seed ^ y) - (y + x) * 107;
            for (int r = 0; r < 2; r++) {
                if ((m + y) * 663 == m) {
                    y ^= (x + y) * 701;
                } else {
                    x += y - m;
                }
            }
            // shift is fixed from x before x is rebuilt below, so the right shift inside z uses
            // the old x's low five bits.
            int shift = x & 0x1f;
            for (int r = 0; r < 2; r++) {
                m += (seed + y) * 97;
            }
            int z = x - (x >> shift ^ (y ^ x));
            x = z ^ y ^ z >> (seed & 0x1f);
            // The low six bits give 0..63 and adding 32 maps them into 32..95. Every output char
            // is therefore printable ASCII from space to underscore; a mix ending in 0x21 yields
            // 33, '!'.
            sb.append((char) (((Integer.rotateLeft(x, 27) ^ m ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Follows the shape of generateLongListAlt, but each entry branches on two bits of s * m. The
     * index i is added into s and b, so position also enters the state.
     */
    public List<Long> generateLongListMixed(int count) {
        int s = seed ^ count;
        int rev = Integer.reverse(s);
        int b = 170601327;
        int c = rev ^ 0xA2B2B6F;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            s -= ((b | b) ^ b & 0xc7) + (c ^ c);
            for (int r = 0; r < 2; r++) {
                s += (c + s) * 649 ^ s + i;
                c += (Integer.reverse(b) ^ s) + (b ^ c);
            }
            int t = b + s;
            b = Integer.bitCount(t) ^ t;
            int m = seed;
            // sel is 0..3, and both 2 and 3 take the final branch.
            int sel = s * m & 3;
            if (sel == 0) {
                t += (s ^ t) - (b - b);
            } else if (sel == 1) {
                b += (b + i) * 95;
            } else {
                t = (t + m) * 653 ^ s - t;
            }
            c = t + s ^ ((s | b) ^ s & 0x1cd);
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 20) - c ^ s) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns one mixed int per input element, at most 32; later elements are dropped and null
     * gives an empty array. Each output depends on its own value and on x, y and m carried from
     * earlier elements, so reordering the input changes later outputs too.
     */
    public int[] mixIntArray(int[] values) {
        int m = seed;
        int rb = Integer.reverseBytes(m);
        int x = 170601126;
        int y = rb ^ 0xA2B2AA6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x - (x ^ x ^ (x ^ y));
            int sel = (y + m) * 41 & 3;
            if (sel == 0) {
                int z = seed ^ m;
                m = m ^ Integer.highestOneBit(m) ^ z;
            } else if (sel == 1) {
                t ^= (y | y) ^ y & 0x14;
            } else {
                y ^= m << (m & 0x1f);
            }
            // This is the only step where the element v enters; the new x and the stored output
            // both derive from this y.
            y = (y + v) * 317 + (Integer.bitCount(t) ^ t);
            x = t - (y + t);
            out[i] = Integer.rotateLeft(x, 28) - y ^ m;
        }
        return out;
    }

    /**
     * Walks the first 32 values from last to first and sends each to key 0..3 chosen by the mixed
     * state. It stores src ^ y, not src. TreeMap keeps keys ascending, and a key that receives
     * nothing is absent rather than mapped to an empty list.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] values) {
        int m = seed;
        int rev = Integer.reverse(m);
        int x = 170601032;
        int y = rev ^ 0xA2B2A48;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // n-1-i reverses the capped prefix: {10, 20, 30} is visited 30, 20, 10, so each bucket
            // lists its entries in reverse input order.
            int src = values[n - 1 - i];
            x -= Integer.reverseBytes(seed) ^ y;
            int t = m ^ (m + m) * 779;
            int u = t + (x + src + Integer.rotateLeft(t, x & 0x1f));
            int cur = seed;
            if ((y + cur) * 147 != 5) {
                u += (Integer.lowestOneBit(cur) ^ u) - Integer.rotateLeft(y, u & 0x1f);
            } else {
                y += u ^ x;
            }
            m = u ^ u << (src & 0x1f);
            // Masking clears the sign bit before the remainder, so r is always 0..3. A mix of -7
            // becomes 2147483641, which mod 4 is 1; plain -7 % 4 would give -3.
            int r = ((Integer.rotateLeft(x, 27) ^ m ^ y) & 0x7fffffff) % 4;
            List<Integer> bucket = out.get(r);
            // Each bucket list is created on the first value sent to that key and reused for later
            // ones.
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(r, bucket);
            }
            // The stored value uses y after this step's update, so recovering src needs the same y
            // sequence rebuilt.
            bucket.add(Integer.valueOf(src ^ y));
        }
        return out;
    }

    /**
     * Maps one int to one int using only value and seed. Each of the two rounds grows either d or
     * b, depending on a masked comparison of b and d, so the path varies with the input.
     */
    public int mixInt(int value) {
        int s = seed ^ value;
        int bc = Integer.bitCount(s);
        int b = 170601222;
        int c = bc ^ 0xA2B2B06;
        int d = c ^ ((c | s) ^ c & 0x251);
        for (int r = 0; r < 2; r++) {
            if (((b | d) ^ b & 0x306) >= 21) {
                d += (d + d) * 147 + Integer.rotateLeft(s, b & 0x1f);
            } else {
                b += Integer.bitCount(s) ^ s;
            }
        }
        int e = d ^ (s + b) * 103;
        int f = ((value | b) ^ b & 0x3bd) - (b + e) ^ s - (e - value + (s - e));
        return f ^ Integer.rotateLeft(b, 22) - (e + ((e + e) * 757 - (b + f)));
    }

    /**
     * Takes the gcd of two offset magnitudes and XORs it with mix state, so the result is not the
     * gcd of first and second themselves.
     */
    public long pairGcd(int first, int second) {
        int s = first ^ second ^ seed;
        int rev = Integer.reverse(s);
        int b = 170601277;
        int c = ((rev ^ 0xA2B2B3D) + first) * 207;
        int d = s ^ (Integer.reverse(c) ^ s);
        int e = d - (d + d);
        int f = c ^ c + 170601277;
        // `r-- > 0` starting at 3 runs the body three times, with r equal to 2, 1 and 0 inside.
        int r = 3;
        while (r-- > 0) {
            int g = b + (e ^ e);
            b = g - ((e ^ r) + e * g);
        }
        int g = f - (f + e);
        int h = b - first ^ ((g | b) ^ g & 0x233);
        // Working in long lets Math.abs take Integer.MIN_VALUE to 2147483648 instead of the
        // negative int result. Adding a low byte plus 1 makes both x and y at least 1, so the loop
        // starts with a nonzero divisor.
        long x = Math.abs((long) first) + (e & 0xff) + 1L;
        long y = Math.abs((long) second) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            // Each pass replaces (x, y) with (y, x mod y) until y is 0. Starting from x=6, y=9 it
            // steps to (9,6), (6,3), (3,0) and leaves x = 3, the gcd.
            long t = x % y;
            x = y;
            y = t;
        }
        // The int expression is widened to long with sign extension before the XOR, so a negative
        // mix also flips the high 32 bits of the gcd.
        return x ^ (e ^ Integer.rotateLeft(h, 29) + g);
    }

    /**
     * out[j] is the XOR of the packed words from steps 0..j. So out[j] ^ out[j-1] recovers step
     * j's word, and out[0] is the first word itself.
     */
    public long[] prefixXorLongs(int[] values) {
        int rb = Integer.reverseBytes(seed);
        int x = 170601266;
        int y = rb ^ 0xA2B2B32;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int j = 0; j < n; j++) {
            int v = values[j];
            // The low five bits of each input pick the rotation that selects the branch, so values
            // equal mod 32 pick the same rotate distance.
            int shift = v & 0x1f;
            int sel = Integer.rotateLeft(y, shift) & 3;
            if (sel == 0) {
                y ^= (x >>> (x & 0x1f)) + (Integer.bitCount(x) ^ y);
            } else if (sel == 1) {
                Integer.rotateLeft(y, shift);
            } else {
                x -= (x + y) * 469;
            }
            int t = Integer.lowestOneBit(seed) ^ x;
            int m = seed;
            int u = t + (x - m);
            int w = v + y;
            // The shift distance is masked to 0..31, so x becomes w shifted left by an amount
            // drawn from w and u.
            x = w << (((w + u) * 779 ^ u) & 0x1f);
            y ^= Integer.reverse(m) ^ w;
            acc ^= (long) (w ^ Integer.rotateLeft(x, 8) ^ y) << 32 ^ x & 0xffffffffL;
            out[j] = acc;
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one packed long. Each element is folded to an int as v ^ (v >>>
     * 32), the same folding Long.hashCode uses, so 1L and 0x100000000L both fold to 1 and act
     * alike at the same position. Null or empty input returns a value built from the initial state
     * alone.
     */
    public long foldLongs(long[] values) {
        int m = seed;
        int bc = Integer.bitCount(m);
        int x = 170601193;
        int y = bc ^ 0xA2B2AE9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int h = (int) (v ^ v >>> 32);
            // sel is 0..3, and values 2 and 3 share the last branch, which adds a rotation of x by
            // h's low bits to m.
            int sel = (y ^ x) & 3;
            if (sel == 0) {
                m += seed * y;
            } else if (sel == 1) {
                y = m ^ h ^ m + x;
            } else {
                m += Integer.rotateRight(x, h & 0x1f);
            }
            int t = x ^ (Integer.highestOneBit(y) ^ y) + ((seed | x) ^ x & 0x38);
            int u = m + (m + m) * 949;
            m = u - Integer.rotateRight(y, u & 0x1f);
            x = t - (t >>> (y & 0x1f));
            y ^= (seed + y) * 587;
        }
        return (long) (Integer.rotateLeft(x, 6) ^ m ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Has the same shape as foldLongs but visits elements last to first, so {1, 2} is processed 2
     * then 1.
     */
    public long foldLongsReverse(long[] values) {
        int m = seed;
        int rev = Integer.reverse(m);
        int x = 170600569;
        int y = rev ^ 0xA2B2879;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int h = (int) (v ^ v >>> 32);
            // `m >>> (seed & 0x1f)` shifts by a distance fixed for the whole call, since seed does
            // not change.
            int t = y + (x + h - (m >>> (seed & 0x1f)));
            y = t + ((t | m) ^ t & 0x331);
            if (y - h >= 30) {
                y -= (y ^ m) + (m + y);
                m += (Integer.highestOneBit(m) ^ y) + x * h;
            } else {
                x += m - y;
            }
            int d = y - h;
            Integer.lowestOneBit(h);
            for (int r = 0; r < 4; r++) {
                x += y * y;
            }
            m ^= d;
            x += m - m + (x + m);
        }
        return (long) (Integer.rotateLeft(x, 4) - y ^ m) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Counts items under a key made of the trimmed text plus a lowercase hex suffix from "0" to
     * "1f" taken from the running state. Null items count under the empty text. LinkedHashMap
     * keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int m = seed;
        int rb = Integer.reverseBytes(m);
        int x = 170601434;
        int y = rb ^ 0xA2B2BDA;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = items[i];
            // The hash comes from the untrimmed string, so "a" and " a" share the text part of the
            // key but feed different values into the mix.
            int h = str == null ? 0 : str.hashCode();
            int t = x + (Integer.reverseBytes(m) ^ y);
            m = m & 0xe9 ^ (h | m);
            Integer.lowestOneBit(t);
            for (int r = 0; r < 4; r++) {
                t ^= (y ^ t) - (t ^ t);
            }
            x = t - (seed ^ y);
            // The suffix has one or two hex characters, so keys from different items can match:
            // text "a1" with suffix "f" and text "a" with suffix "1f" both give "a1f" and add to
            // one count.
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 15) - y ^ m) & 0x1f);
            Integer currentObj = counts.get(key);
            // A missing key reads as 0 before the increment, so the first occurrence stores 1.
            int current = currentObj == null ? 0 : currentObj;
            counts.put(key, current + 1);
        }
        return counts;
    }

    /**
     * Copies every entry, with no 32-entry cap, into a new LinkedHashMap in input iteration order.
     * Keys become prefix + key + hex of a running mix. A null input returns an empty map, and a
     * null prefix acts as "".
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int m = seed;
        int rev = Integer.reverse(m);
        int x = 170600978;
        int y = rev ^ 0xA2B2A12;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", and the same happens to values when
            // they are stored, so the output holds no null keys or values.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            if ((Integer.reverseBytes(h) ^ y) != m) {
                x = y >> (m & 0x1f) << (h & 0x1f);
            }
            int t = y - ((x | h) ^ x & 0x28c ^ Integer.rotateLeft(x, y & 0x1f));
            m = t >>> (t & 0x1f);
            int u = t - (seed * m ^ t * m);
            y = u - ((Integer.bitCount(u) ^ u) + (Integer.bitCount(u) ^ u));
            // If two rewritten keys match, the later value replaces the earlier one, and the entry
            // keeps its first insertion position, as LinkedHashMap's put does.
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(x, 8) + y ^ m), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 values by a positive factor from the mix. The factor is finite
     * and positive, so the input's sign, zero, NaN and infinity carry through to the output.
     */
    public double[] scaleDoubles(double[] values) {
        int m = seed;
        int x = 0xA2B298D ^ Integer.bitCount(m);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int t = x - seed;
            int u = x * t;
            // `m ^= m ^ t` leaves m equal to t.
            m ^= m ^ t;
            int r = 1;
            // Runs once, with r equal to 0 inside the body.
            while (r-- > 0) {
                if (((t | u) ^ t & 0x1f4) > u) {
                    u = Integer.rotateRight(t, t & 0x1f);
                } else {
                    u += (t + r) * 567;
                }
            }
            x = u + (seed ^ m);
            // The factor's numerator is 1..128 and the denominator is |x| + 1, which is at least
            // 1. Converting x to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative. For x = -3 and masked bits 5 the result
            // is values[i] * 6 / 4.
            out[i] = values[i] * (((Integer.rotateLeft(t, 10) + x ^ m) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Follows pairGcd's gcd-then-mix shape, with offsets taken from the low bytes of z and r.
     */
    public long pairGcdAlt(int first, int second) {
        int s = first ^ second ^ seed;
        int b = Integer.reverse(s) ^ 0xA2B2B46;
        int c = 170601286 - ((b | b) ^ b & 0x1a0 ^ 170601286 * first);
        int sel = b * b & 3;
        if (sel == 0) {
            s *= c;
        } else if (sel == 1) {
            c -= s + c;
        } else if (sel == 2) {
            c = s * b;
        } else if (sel == 3) {
            b += b - b - (Integer.bitCount(first) ^ b);
        } else {
            s -= (c | s) ^ c & 0x327;
        }
        int[] parts = new int[4];
        int r = ((c + s) * 231 | b) ^ b & 0x399;
        int q = b + ((s | s) ^ s & 0x1a4);
        int m = seed;
        parts[0] = s * m;
        parts[1] = m ^ r;
        parts[2] = (s | r) ^ s & 0x141;
        parts[3] = Integer.reverse(s) ^ s;
        // Each of the four parts lowers r in turn; r's low byte then sets the offset added to
        // second.
        for (int k = 0; k < 4; k++) {
            r -= (parts[k] | q) ^ q & 0xe;
        }
        int z = s ^ Integer.bitCount(first);
        long x = Math.abs((long) first) + (z & 0xff) + 1L;
        // As in pairGcd, both operands are at least 1, so the gcd loop below starts with a nonzero
        // divisor.
        long y = Math.abs((long) second) + (r & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (z ^ Integer.rotateLeft(r, 8) ^ q);
    }

    /**
     * Mixes two ints into one. The do-while runs exactly twice, since rounds goes 2 and then 1
     * before the test fails.
     */
    public int mixPair(int first, int second) {
        int s = second ^ first ^ seed;
        int b = Integer.reverseBytes(s) ^ 0xA2B2987;
        int rounds = 2;
        int shift;
        do {
            int t = b ^ Integer.rotateRight(170600839, 7);
            // shift keeps its value from the last round and is read again when c is built after
            // the loop, which is why it is declared outside.
            shift = s & 0x1f;
            b = t ^ 341201678 - Integer.rotateLeft(t, shift);
        } while (--rounds > 0);
        int c = 170600839 + ((Integer.reverseBytes(first) ^ 0xA2B2987) + Integer.rotateRight(170600839, shift));
        int d;
        if ((s + c) * 651 > b) {
            d = s - (Integer.lowestOneBit(b) ^ b ^ (Integer.reverse(c) ^ c));
            c += (Integer.reverse(first) ^ b) + (d ^ d);
        } else {
            // `s ^ s` is 0, so d here is just s rotated right by c's low five bits.
            d = s ^ s ^ Integer.rotateRight(s, c & 0x1f);
        }
        int m = seed;
        int e = b + (Integer.reverse(m) ^ b ^ (c ^ m));
        int f = e + (Integer.rotateRight(d, d & 0x1f) - (c + e));
        return Integer.rotateLeft(c, 31) + f ^ d;
    }

    /**
     * Folds up to 32 longs in forward order. Each element enters only through its folded int in
     * the update of y, and the final comparison decides whether y or m gets an extra adjustment.
     */
    public long foldLongsAlt(long[] values) {
        int m = seed;
        int bc = Integer.bitCount(m);
        int x = 170601371;
        int y = bc ^ 0xA2B2B9B;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int t = x + m * m;
            m -= (y + m) * 603;
            // `(y ^ y)` is 0, so x becomes t + (y << (t & 0x1f)).
            x = t - ((y ^ y) - (y << (t & 0x1f)));
            int u = y * m ^ ((seed | x) ^ x & 0x324);
            y = u ^ u + m - (((int) (v ^ v >>> 32) | m) ^ m & 0x1f4);
            if (y + 1 > x) {
                y += (m | m) ^ m & 0xe0;
            } else {
                m -= (y | x) ^ y & 0x7d;
            }
        }
        return (long) (Integer.rotateLeft(x, 1) ^ m ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1. The loop does
     * not stop at a match, because later elements still advance the state and may overwrite
     * foundAt.
     */
    public int indexOfMatch(int[] values, int target) {
        int s = seed ^ target;
        int bc = Integer.bitCount(s);
        int x = 170600829;
        int y = bc ^ 0xA2B297D;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int foundAt = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // shift is taken from s before the branch below, which may change s in its first case.
            int shift = s & 0x1f;
            int t = x + Integer.rotateRight(x, shift);
            for (int r = 0; r < 2; r++) {
                int u = t ^ ((s | y) ^ s & 0xc6);
                t = u - (Integer.bitCount(u) ^ y);
            }
            x = t ^ (t + v) * 277 ^ y + v + y * s;
            y = (y + x) * 421;
            // sel is 0..3, and values 2 and 3 share the last branch.
            int sel = ((x | s) ^ x & 0x127) & 3;
            if (sel == 0) {
                s ^= (y + y) * 405;
            } else if (sel == 1) {
                y ^= Integer.rotateLeft(y, shift);
            } else {
                int rot = Integer.rotateLeft(y, v & 0x1f);
                x -= Integer.lowestOneBit(v) ^ y ^ rot;
            }
            if ((Integer.rotateLeft(x, 20) - y ^ s) == target) {
                foundAt = i;
            }
        }
        return foundAt;
    }

    /**
     * Pure int-to-int mix of x and seed.
     */
    public int mixHash(int x) {
        int s = seed ^ x;
        int b = (Integer.reverseBytes(s) ^ 0xA2B2A7C) - ((0xA2B2A7C | s) ^ 0x68);
        for (int r = 0; r < 2; r++) {
            s ^= (seed | s) ^ s & 0x153;
        }
        int c = (0xA2B2A7C | seed) ^ 0xA2B2A68;
        // `s ^ (s ^ x)` equals x, so d is the original argument whatever the loop did to s.
        int d = s ^ (s ^ x);
        int e = c - ((Integer.highestOneBit(d) ^ c) - b * d);
        int f = e ^ (b - d ^ (e & 0x284 ^ e));
        return d + ((d + b) * 781 + (x + b) * 925) ^ Integer.rotateLeft(f, 21) - (f - b ^ b);
    }

    /**
     * Folds up to 32 longs visited last to first. The folded element only decides which branch
     * builds rot, and x, y and m carry over into the next element.
     */
    public long combineLongs(long[] values) {
        int m = seed;
        int rb = Integer.reverseBytes(m);
        int x = 170600496;
        int y = rb ^ 0xA2B2830;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            x -= (x + m) * 365;
            int cur = seed;
            int t = y * cur;
            int rot;
            // The element is folded to an int as v ^ (v >>> 32) and compared with x - t, choosing
            // between resetting x with a rotated t and a plain unsigned shift of x.
            if (x - t >= (int) (v ^ v >>> 32)) {
                x = (t + m) * 357;
                rot = Integer.rotateRight(t, t & 0x1f);
            } else {
                rot = x >>> (cur & 0x1f);
            }
            int u = m + rot;
            y = Integer.rotateRight(t, x & 0x1f);
            int sel = x - x & 3;
            if (sel == 0) {
                x -= y * y - y * x;
            } else if (sel == 1) {
                x = seed * y;
            } else {
                y = Integer.rotateLeft(u, seed & 0x1f);
            }
            m = u + (x * y ^ (Integer.reverseBytes(x) ^ u));
        }
        return (long) (Integer.rotateLeft(x, 30) + y ^ m) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Builds min(64, max(0, count)) packed longs. rev counts down from n-1 to 0 and gives the
     * rotate distance in the inner branch.
     */
    public List<Long> generateLongListTwo(int count) {
        int s = seed ^ count;
        int bc = Integer.bitCount(s);
        int x = 170601045;
        int y = bc ^ 0xA2B2A55;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int rev = n - 1 - i;
            x ^= Integer.rotateRight(s, x & 0x1f) ^ s + s;
            // This parses as (s - (x + x)) >>> k, because subtraction binds before the shift. The
            // unsigned shift fills with zeros, so for k > 0 the new s is non-negative.
            s = s - (x + x) >>> (y + (y >>> (x & 0x1f)) & 0x1f);
            int r = 3;
            // The body runs three times and each pass sets y = seed ^ x, so y ends as seed ^ x.
            do {
                Integer.reverseBytes(seed);
                y = seed ^ x;
            } while (--r > 0);
            for (int k = 0; k < 3; k++) {
                // `>>>` binds before `==`, so this compares (y >>> (y & 0x1f)) with 26.
                if (y >>> (y & 0x1f) == 26) {
                    x ^= Integer.rotateLeft(s, rev & 0x1f);
                } else {
                    s ^= Integer.rotateRight(s, s & 0x1f) - Integer.rotateRight(s, seed & 0x1f);
                }
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 8) ^ s ^ y) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Leaves the input unsorted. It mixes each of the first 32 values into a new int and then
     * sorts those ints, ascending unless descending is true.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int m = seed;
        int x = 0xA2B2ACA ^ Integer.reverse(m);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.bitCount(seed);
            int cur = seed;
            int t = x >> (cur & 0x1f);
            Integer.rotateLeft(t, cur & 0x1f);
            Integer.lowestOneBit(seed);
            for (int r = 0; r < 3; r++) {
                m -= x >>> (m & 0x1f);
            }
            int cur2 = seed;
            int u = (v + x) * 567 ^ x >> (cur2 & 0x1f) ^ t;
            int w = u ^ (u + u) * 421;
            x ^= (cur2 | w) ^ w & 0x3e4 ^ w >> (x & 0x1f);
            out[i] = Integer.rotateLeft(w, 24) ^ m ^ x;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: for each i, best finds the index of the smallest remaining value
            // (largest when descending), and one swap moves it to i. With {3,1,2} ascending, i=0
            // picks 1 to give {1,3,2} and i=1 picks 2 to give {1,2,3}.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read back to front, into chunks. A chunk closes after a char
     * when bit 2 of the mix is zero. Joining the output gives that prefix reversed, and no chunk
     * is empty because each holds at least the char just appended.
     */
    public List<String> splitByHash(String text) {
        int m = seed;
        Integer.reverseBytes(m);
        String in = text == null ? "" : text;
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char src = in.charAt(n - 1 - i);
            int t = (m + src) * 419;
            int u;
            if (Integer.rotateRight(170601218, seed & 0x1f) < t) {
                u = t - (0xA2B2B02 | t);
                m = (m + u) * 35;
            } else {
                u = t - ((t | 0xA2B2B02) ^ t & 0x159);
            }
            // m is rebuilt from u and its own shifted value, so each char's decision depends on
            // every earlier char.
            m = 170601218 - u - (m << (u & 0x1f));
            int w = u ^ (170601218 + u) * 863;
            int z = w + (Integer.bitCount(m) ^ w) ^ 170601218 - m - (seed + 170601218) * 781;
            // append returns the same builder, so the reassignment keeps chunk pointing at one
            // object until it is replaced after a flush.
            chunk = chunk.append(src);
            if (((Integer.rotateLeft(170601218, 26) + z ^ m) & 4) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Adds any trailing partial chunk; an empty or null input adds nothing and returns an
        // empty list.
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor drawn from x, y and m. The divisor is
     * |y| + 1, so it is never below 1.
     */
    public double[] mixDoubles(double[] values) {
        int m = seed;
        int bc = Integer.bitCount(m);
        int x = 170600648;
        int y = bc ^ 0xA2B28C8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            // Casting the bit pattern to int keeps only the low 32 bits. 1.0 and 2.0 differ only
            // in their high bits, so both give h = 0.
            int h = (int) Double.doubleToLongBits(values[i]);
            int cur = seed;
            x ^= (x ^ cur) - (Integer.lowestOneBit(cur) ^ x);
            y = y ^ y >> (m & 0x1f) ^ (Integer.highestOneBit(h) ^ x) - (x - x);
            parts[0] = (seed | m) ^ m & 0x356;
            parts[1] = (y + m) * 749;
            // Two rounds fold m, parts[0] and parts[1] into y; parts[1] already depends on y, so
            // the second round feeds y back into itself.
            for (int k = 0; k < 2; k++) {
                y ^= m * m + parts[k] * x;
            }
            out[i] = values[i] * (((Integer.rotateLeft(x, 2) - y ^ m) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Splits reversed text into chunks by bit 2 of a mix, like splitByHash, using different state
     * updates. Joining the chunks gives the first 64 chars reversed.
     */
    public List<String> splitString(String text) {
        int m = seed;
        int x = 0xA2B29D8 ^ Integer.bitCount(m);
        String in = text == null ? "" : text;
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char src = in.charAt(n - 1 - i);
            // The char enters both t and u here, and m is then rebuilt from x, the char and a
            // rotation of t.
            int t = m - ((m + src) * 227 + (seed + x));
            int u = ((x | src) ^ x & 0x327) - (((x | t) ^ x & 0x123) - (x + src) * 467);
            m = x - src - Integer.rotateRight(t, t & 0x1f);
            int sel = (x + m) * 285 & 3;
            if (sel == 0) {
                m = ((u | u) ^ u & 0x268) - Integer.rotateRight(m, m & 0x1f);
            } else if (sel == 1) {
                u ^= u + m;
            } else if (sel == 2) {
                x += (x >>> (u & 0x1f)) + (Integer.reverseBytes(seed) ^ x);
            } else if (sel == 3) {
                x = (x | u) ^ x & 0x28c ^ x;
            } else {
                m = m >> (x & 0x1f) ^ m;
            }
            int w = u - (u + m);
            chunk = chunk.append(src);
            if (((Integer.rotateLeft(w, 8) + x ^ m) & 4) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /**
     * Counts items under trimmed text plus a hex suffix "0".."1f", like countStrings, with a
     * different mix. The same key overlap between text and suffix can happen.
     */
    public Map<String, Integer> countHexKeys(String[] items) {
        int m = seed;
        int rb = Integer.reverseBytes(m);
        int x = 170601138;
        int y = rb ^ 0xA2B2AB2;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = items[i];
            int h = str == null ? 0 : str.hashCode();
            int t = x ^ y - x;
            for (int r = 0; r < 2; r++) {
                if (((m | y) ^ m & 0x2bd) < 9) {
                    m += ((t | h) ^ t & 0x3a8) + (m - m);
                } else {
                    t ^= Integer.rotateLeft(t, seed & 0x1f) + (seed + m);
                }
            }
            x = t ^ ((t + m) * 857 ^ Integer.rotateLeft(y, seed & 0x1f));
            m -= y * m;
            // `y -= y + y` sets y to -y.
            y -= y + y;
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 26) + y ^ m) & 0x1f);
            Integer currentObj = counts.get(key);
            int current = currentObj == null ? 0 : currentObj;
            counts.put(key, current + 1);
        }
        return counts;
    }

    /**
     * Mixes one int with seed through two rounds and a four-way branch on c * s. Every case of sel
     * from 0 to 3 has its own update.
     */
    public int mixIntAlt(int value) {
        int s = seed ^ value;
        int b = Integer.reverseBytes(s) ^ 0xA2B2A95;
        int c = 0xA2B2A95 ^ ((0xA2B2A95 | s) ^ 5 ^ (b ^ s));
        int d = b ^ b + value;
        for (int r = 0; r < 2; r++) {
            s -= seed + d + Integer.rotateRight(c, c & 0x1f);
            c ^= d >>> (seed & 0x1f);
        }
        int sel = c * s & 3;
        if (sel == 0) {
            c += (seed | d) ^ d & 0x36b;
        } else if (sel == 1) {
            s = d ^ Integer.lowestOneBit(value);
        } else if (sel == 2) {
            c -= d - c;
        } else {
            d = c + s + ((value | d) ^ d & 0x37f);
        }
        int m = seed;
        int e = d >>> (s & 0x1f) ^ (s ^ m);
        return e ^ Integer.rotateLeft(c, 19) - ((m ^ e) - (d >>> (d & 0x1f)));
    }

    /**
     * Returns the last index i whose state after step i passes the target test, or -1 when none
     * does.
     */
    public int indexOfMatchAlt(int[] values, int target) {
        int s = seed ^ target;
        int rb = Integer.reverseBytes(s);
        int x = 170600646;
        int y = rb ^ 0xA2B28C6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int foundAt = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = s - x + (s - y);
            x = t + (s - s + ((t | s) ^ t & 0x2c5));
            for (int r = 0; r < 3; r++) {
                // Three rounds of x ^= s - x, with s fixed for the whole call.
                x ^= s - x;
            }
            y += seed + s;
            if ((Integer.rotateLeft(x, 24) - y ^ s) == target) {
                foundAt = i;
            }
        }
        return foundAt;
    }

    /**
     * Rewrites keys as prefix + key + hex of a running mix, visiting entries in input iteration
     * order. Null handling and overwrite on matching keys are the same as in rekeyMap.
     */
    public Map<String, String> rekeyMapReverse(Map<String, String> input, String prefix) {
        int m = seed;
        int rev = Integer.reverse(m);
        int x = 170601075;
        int y = rev ^ 0xA2B2A73;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            m ^= (seed + m) * 905 ^ (Integer.highestOneBit(x) ^ m);
            int t = x + ((x >>> (x & 0x1f)) + (x - x));
            for (int r = 0; r < 3; r++) {
                // Each of the three rounds grows either t or m, depending on how (m + t) * 989
                // compares with y.
                if ((m + t) * 989 >= y) {
                    t += y + m;
                } else {
                    m += (t >>> (t & 0x1f)) - ((t | r) ^ t & 0x27c);
                }
            }
            int u = y - (t * t ^ (m ^ h));
            x = t ^ (Integer.reverseBytes(t) ^ m) + ((h | u) ^ u & 0x21);
            y = (u + x) * 107;
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(x, 1) - y ^ m), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits reversed text into chunks when bit 2 of the mix is zero. Joining the chunks gives the
     * first 64 chars reversed, and an empty input gives an empty list.
     */
    public List<String> splitStringAlt(String source) {
        int m = seed;
        int bc = Integer.bitCount(m);
        int x = 170600539;
        int y = bc ^ 0xA2B285B;
        String in = source == null ? "" : source;
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(n - 1 - i);
            int[] parts = new int[2];
            x ^= x - m ^ (seed + m) * 503;
            int t = (y + y) * 273;
            parts[0] = t + x;
            // `m ^ m` is 0, so the second round subtracts only the rotation term.
            parts[1] = m ^ m;
            for (int k = 0; k < 2; k++) {
                x -= x - parts[k] ^ Integer.rotateRight(m, t & 0x1f);
            }
            y = t ^ (Integer.bitCount(x) ^ t);
            sb = sb.append(ch);
            if (((Integer.rotateLeft(x, 23) + y ^ m) & 4) == 0) {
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
     * Mixes each of the first 32 values into a new int, then insertion-sorts those ints, ascending
     * unless descending is true.
     */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int m = seed;
        int rev = Integer.reverse(m);
        int x = 170600509;
        int y = rev ^ 0xA2B283D;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            // The element enters only here, through m, and m then feeds every later part, branch
            // choice and output.
            m += y - values[i];
            parts[0] = Integer.lowestOneBit(m) ^ x;
            parts[1] = (seed + y) * 191;
            parts[2] = (x | x) ^ x & 0x1ce;
            for (int k = 0; k < 3; k++) {
                int part = parts[k];
                y = (y ^ part) - (y + part) * 491;
            }
            x += (x | m) ^ x & 0x28d;
            int cur = seed;
            int t = y - x * cur;
            int sel = x + m & 3;
            if (sel == 0) {
                x = m + m + (Integer.lowestOneBit(m) ^ t);
            } else if (sel == 1) {
                x -= t ^ cur ^ (t ^ x);
            } else if (sel == 2) {
                t -= cur + t;
            } else {
                t += Integer.rotateLeft(t, m & 0x1f);
            }
            y = t - ((m >>> (x & 0x1f)) + seed * x);
            out[i] = Integer.rotateLeft(x, 14) + y ^ m;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Insertion sort: values greater than v (less than v when descending) shift right
            // until v's place is found, and the strict comparison keeps equal values in order.
            // With {3,1,2}, i=1 gives {1,3,2} and i=2 shifts 3 to give {1,2,3}.
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor in 1..128 over |x| + 1, with x rebuilt from the
     * low 32 bits of each value's bit pattern.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int m = seed;
        int x = Integer.reverse(m) ^ 0xA2B2A7F;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int h = (int) Double.doubleToLongBits(values[i]);
            int t = x + ((Integer.reverse(x) ^ x) + x * h);
            int sel = (0xA2B2A7F ^ t) & 3;
            // sel 0 takes m XOR a right-shifted constant, sel 1 takes m minus a rotation of t, and
            // sel 2 or 3 take a constant ORed with h. The chosen value is then XORed with seed's
            // lowest set bit.
            int u = (sel != 0 ? sel != 1 ? (0xA2B2A7F | h) ^ 0x69 : m - (Integer.rotateRight(t, 31) - (t - 170601087))
                    : m ^ 170601087 >>> (t & 0x1f)) ^ Integer.lowestOneBit(seed);
            x = t + (u - u ^ 170601087 << (h & 0x1f));
            m = (x | h) ^ x & 0x188;
            out[i] = values[i] * (((Integer.rotateLeft(170601087, 7) - x ^ m) & 0x7f) + 1.0)
                    / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Rewrites keys as prefix + key + hex of a mix, in input iteration order, with the same null
     * handling as rekeyMap. m restarts from y plus the key's hash on each entry.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> input, String prefix) {
        int m = seed;
        int rev = Integer.reverse(m);
        int x = 170600868;
        int y = rev ^ 0xA2B29A4;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            int t = x + (x - m);
            int u = m & 0x2ea ^ (m | t) ^ t;
            m = y + h;
            for (int r = 0; r < 2; r++) {
                u += y << (m & 0x1f) ^ (y + u) * 451;
                y ^= Integer.rotateLeft(u, seed & 0x1f);
            }
            // sel uses the key hash plus m, so entries with the same hash can still take different
            // branches.
            int sel = h + m & 3;
            if (sel == 0) {
                y -= Integer.reverse(u) ^ y;
            } else if (sel == 1) {
                y ^= m - u;
            } else if (sel == 2) {
                u += u * u ^ y << (y & 0x1f);
            } else {
                m += y + u + seed * u;
            }
            x = u ^ m - seed;
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(x, 16) + y ^ m), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed. The first branch depends on how s times a constant compares with
     * value, and a later four-way branch on g + f adjusts f or g.
     */
    public int mixIntSecond(int value) {
        int s = seed ^ value;
        int rb = Integer.reverseBytes(s);
        int b = 170600935;
        int c = rb ^ 0xA2B29E7;
        if (s * 170600935 >= value) {
            c += (seed + c) * 549;
            s ^= s - s;
        } else {
            b = 0xA2B29E7 ^ (Integer.lowestOneBit(s) ^ c);
        }
        int d = s - b - (Integer.reverse(c) ^ c ^ (c + c) * 359);
        int e = d ^ d + c;
        int f = s + (e - s - Integer.rotateLeft(s, s & 0x1f));
        int g = e ^ e >>> (seed & 0x1f);
        int sel = g + f & 3;
        if (sel == 0) {
            f += (value | f) ^ f & 0x1b5;
        } else if (sel == 1) {
            f -= c << (f & 0x1f) ^ ((c | c) ^ c & 0x24);
        } else if (sel == 2) {
            f = c ^ c;
        } else if (sel == 3) {
            g = c * c;
        } else {
            f -= c << (f & 0x1f);
        }
        return Integer.rotateLeft(g, 20) - c ^ f;
    }

    /**
     * Returns 9 counters. Each of the first 64 chars adds a weight of 1 to 4 to one counter picked
     * by the mix, so the total lies between n and 4n, and it is 0 for null or empty text.
     */
    public int[] charHistogram(String text) {
        int m = seed;
        int rev = Integer.reverse(m);
        int x = 170601226;
        int y = rev ^ 0xA2B2B0A;
        String msg = text == null ? "" : text;
        int n = Math.min(msg.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = msg.charAt(i);
            int sel = ((seed | y) ^ y & 0xb) & 3;
            if (sel == 0) {
                x = x & 0x3b4 ^ (x | ch);
            } else if (sel == 1) {
                x += y >> (ch & 0x1f);
            } else if (sel == 2) {
                y = Integer.rotateRight(y, x & 0x1f) + ((x | x) ^ x & 0x129);
            } else if (sel == 3) {
                x ^= x << (ch & 0x1f);
            } else {
                x -= Integer.reverseBytes(ch) ^ m;
            }
            int t = x - (y - ch - (y + m) * 417);
            x = t ^ t * y - (t ^ m);
            int u = m + Integer.rotateRight(m, ch & 0x1f);
            if (seed + y < u) {
                m = u - (u + x);
                y -= m + ch + ((ch | m) ^ m & 0x311);
            } else {
                m = u ^ y + y;
            }
            // Clearing the sign bit before `% 9` keeps the index in 0..8, and `(y & 3) + 1` makes
            // the weight 1..4.
            counts[((Integer.rotateLeft(x, 8) - y ^ m) & 0x7fffffff) % 9] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Scales each of up to 32 doubles by a factor in 1..128 over |y| + 1. y absorbs the low 32
     * bits of each value's bit pattern.
     */
    public double[] scaleDoublesThird(double[] values) {
        int m = seed;
        int bc = Integer.bitCount(m);
        int x = 170600697;
        int y = bc ^ 0xA2B28F9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int h = (int) Double.doubleToLongBits(values[i]);
            parts[0] = Integer.bitCount(x) ^ m;
            parts[1] = m - h;
            for (int k = 0; k < 2; k++) {
                m += parts[k] + y;
            }
            int t = y ^ (m * y ^ seed + m);
            x = ((x | t) ^ t & 0x27f) + (Integer.highestOneBit(t) ^ x);
            // z is x ^ x, which is 0, so adding z to y and subtracting it from m change neither.
            int z = x ^ x;
            y = t + ((m >> (h & 0x1f)) - (h + m)) + z;
            m -= z;
            int r = 2;
            // Runs twice, with r equal to 1 and then 0; the ternary compares y - r with m to pick
            // which update to XOR into y.
            while (r-- > 0) {
                y ^= y - r != m ? y * x : y + y + ((m | r) ^ m & 0x1e7);
            }
            out[i] = values[i] * (((Integer.rotateLeft(x, 26) - y ^ m) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Takes the gcd of first and second offset by low bytes of f and b, then XORs it with mix
     * state widened to long with sign extension.
     */
    public long pairGcdThird(int first, int second) {
        int s = first ^ second ^ seed;
        int rb = Integer.reverseBytes(s);
        int b = 170600911;
        int c = rb ^ 0xA2B29CF;
        int d = c + c * s;
        int e = s ^ ((seed | 0xA2B29CF) ^ 0x18a ^ (s ^ 0xA2B29CF));
        // Four rounds, each adding to b or subtracting from e according to a masked test on d | r.
        for (int r = 0; r < 4; r++) {
            int t = d | r;
            if ((d & 0x3e5 ^ t) >= r) {
                int m = seed;
                b += (e >> (m & 0x1f)) + m * e;
            } else {
                e -= t ^ d & 0x284;
            }
        }
        int f = e ^ ((seed | d) ^ d & 0x12c);
        long x = Math.abs((long) first) + (f & 0xff) + 1L;
        long y = Math.abs((long) second) + (b & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (f ^ Integer.rotateLeft(b, 26) + d);
    }

    /**
     * Folds up to 16 rows of up to 16 cells each, row by row, into one packed long. Null rows are
     * skipped, and rows of different lengths are fine because each row is capped by its own
     * length.
     */
    public long foldMatrix(int[][] matrix) {
        int m = seed;
        int bc = Integer.bitCount(m);
        int x = 170601274;
        int y = bc ^ 0xA2B2B3A;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                Integer.bitCount(seed);
                Integer.reverse(seed);
                for (int k = 0; k < 4; k++) {
                }
                int t = x & 0x300 ^ (seed | x);
                int r = 3;
                // The do-while body runs three times, since r goes 3, 2, 1 before the test fails.
                do {
                    int u = x + v ^ (m + t) * 823;
                    x = u + ((u | u) ^ u & 0x343);
                } while (--r > 0);
                m -= (m | m) ^ m & 0x18d ^ t + t;
                y = ((m | x) ^ m & 0x35c) + ((v | t) ^ t & 0x2e6) + t;
            }
        }
        return (long) (Integer.rotateLeft(x, 19) ^ m ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * First passes value through mixInt on a new SeedMixer; that helper result stands in for value
     * in every later step.
     */
    public int mixWithOther(int value) {
        int helper = new SeedMixer().mixInt(value);
        int s = seed ^ helper;
        int b = Integer.reverse(s) ^ 0xA2B28D4;
        int c = b + ((b + b) * 641 ^ b >> (helper & 0x1f));
        int d = 170600660 - ((c + helper) * 767 + helper * 170600660);
        int r = 1;
        // Runs once with r = 0, so in the else branch shift is 0 and c becomes s + d.
        while (r-- > 0) {
            if (c >>> (d & 0x1f) == c) {
                d ^= c - seed - (Integer.reverseBytes(c) ^ s);
            } else {
                int shift = r & 0x1f;
                c = Integer.rotateLeft(s, shift) + (d << shift);
            }
        }
        return (s >>> (seed & 0x1f)) + (s & 0x16 ^ (s | d)) ^ Integer.rotateLeft(d, 22) + c;
    }

    /**
     * Returns the last index whose mixed state, rotated, combined with y and XORed with s, equals
     * target, or -1. The loop runs through all n elements without stopping.
     */
    public int indexOfMatchThird(int[] values, int target) {
        int s = seed ^ target;
        int rb = Integer.reverseBytes(s);
        int x = 170600552;
        int y = rb ^ 0xA2B2868;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int foundAt = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // `x ^ x` is 0, so t is (y ^ (y * x)) * v, and a zero element makes t zero.
            int t = (y ^ (x ^ x) + y * x) * v;
            int m = seed;
            int u;
            if (t * m >= v) {
                x += s - v - (t >>> (t & 0x1f));
                u = t + (s * m - s * m);
            } else {
                u = t - (((x | m) ^ x & 0x310) + (t - s));
            }
            int shift = s & 0x1f;
            int w = u >>> shift;
            x ^= x * x + w;
            int sel = u + v & 3;
            if (sel == 0) {
                x ^= (x >> shift) - (u ^ s);
            } else if (sel == 1) {
                x += s + v;
            } else if (sel == 2) {
                u += (x >> (x & 0x1f)) - (x + v) * 117;
            } else {
                x += w;
            }
            y = u - ((x << (v & 0x1f)) - (x - m));
            if ((Integer.rotateLeft(x, 11) + y ^ s) == target) foundAt = i;
        }
        return foundAt;
    }

    /**
     * Mixes two ints with seed. The first branch rebuilds either b or s, and d then combines
     * first, c, s and a lowest-set-bit term.
     */
    public int mixPairAlt(int first, int second) {
        int s = second ^ first ^ seed;
        int b = Integer.bitCount(s) ^ 0xA2B2913;
        int c = 170600723 - (s + first ^ 170600723 << (b & 0x1f));
        if ((Integer.bitCount(c) ^ c) <= c) {
            b = b - (Integer.rotateLeft(c, seed & 0x1f) ^ Integer.rotateRight(b, c & 0x1f))
                    + ((Integer.reverseBytes(c) ^ c) - (s >>> (seed & 0x1f)));
        } else {
            s = (c ^ c) - Integer.rotateRight(b, c & 0x1f);
        }
        // Integer.lowestOneBit returns an int with only the lowest set bit of its argument kept,
        // or 0 when the argument is 0.
        int d = first ^ c ^ (Integer.lowestOneBit(b + (s << (first & 0x1f)) ^ c >> (s & 0x1f)) ^ s);
        return s ^ Integer.rotateLeft(c + (d + s - ((seed | c) ^ c & 0x1d8)), 25) - d;
    }
}
