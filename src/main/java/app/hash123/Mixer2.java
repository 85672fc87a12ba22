/*
 * Holds a set of deterministic integer mixing routines that turn arrays, strings, maps and int
 * pairs into scrambled numbers, strings, groupings, histograms, weighted doubles and sorted
 * arrays. Every method builds fresh local registers from the seed field and fixed constants, folds
 * the input elements into those registers one at a time, and derives its result from them, so
 * methods share no state beyond seed and may be called in any order. Inputs are capped at 32 array
 * elements, 64 characters, or 16 by 16 matrix cells, and null inputs are treated as empty. Many
 * methods pack two 32-bit words into one long, with a mixed value in the high word and a register
 * in the low word.
 */
package app.hash123;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash108.Digest;

/**
 * Final class with no constructor logic; every result is fixed by seed and the arguments alone,
 * except mixWithScrambler, which also depends on what Digest returns.
 */
public final class Mixer2 {
    public final long salt = 536957035L;
    /**
     * Read by every method at call time and assigned by none of them. Changing it between calls
     * changes the output of every method, while two instances with equal seed give equal results
     * for equal inputs.
     */
    public int seed = 142821;

    /**
     * Folds up to the first 32 longs into three int registers and returns them packed as one long.
     * A null or empty array skips the loop entirely, so the result then depends on seed alone.
     */
    public long mixLongs(final long[] xs) {
        int lo = seed;
        int reverse = Integer.reverse(lo);
        int hi = 536957765;
        int acc = reverse ^ 0x20015345;
        int count = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < count; i++) {
            // Elements are visited from the end of the capped prefix back to index 0; for a
            // 40-element array, indices 31 down to 0 are used and 32 to 39 are ignored.
            long v = xs[count - 1 - i];
            // Folds the long to 32 bits by XORing its halves; >>> binds tighter than ^, so v =
            // 0x0000000100000002 gives 1 ^ 2 = 3.
            int m = (int) (v ^ v >>> 32);
            int shift = acc & 31;
            int a = Integer.rotateLeft(hi, shift);
            lo -= Integer.rotateRight(hi, shift) ^ a;
            // The two low bits of a rotation of lo pick the update; values 2 and 3 both fall
            // through to the final branch.
            int sel = Integer.rotateRight(lo, hi & 31) & 3;
            if (sel == 0) {
                lo ^= lo + lo;
            } else if (sel == 1) {
                hi -= hi + acc + (lo - acc);
            } else {
                lo -= (acc << (m & 31)) + (acc ^ acc);
            }
            // A fresh four-word array is built each step, and all four entries are folded into hi
            // below, so the order of the preceding updates to hi, lo and acc decides every entry.
            int[] mix = new int[4];
            int u = hi - (acc + m + (acc ^ hi));
            acc ^= (u + acc) * 215 + (lo - acc);
            hi = u + ((lo | m) ^ lo & 0x27e);
            mix[0] = hi + acc;
            mix[1] = hi ^ acc;
            mix[2] = hi + lo;
            mix[3] = Integer.highestOneBit(m) ^ hi;
            for (int j = 0; j < 4; j++) {
                hi ^= hi >>> (lo & 31) ^ mix[j] * lo;
            }
        }
        // The cast and << 32 apply to the mixed word, and & binds tighter than ^, so the high 32
        // bits are rotateLeft(hi, 13) ^ lo ^ acc and the low 32 bits are hi. Masking hi with
        // 0xFFFFFFFFL stops a negative hi from sign-extending and flipping every high bit.
        return (long) (Integer.rotateLeft(hi, 13) ^ lo ^ acc) << 32 ^ hi & 0xFFFFFFFFL;
    }

    /**
     * Scrambles one int together with seed in a single pass; one of four branches adjusts either
     * scrambled or base before the final combine.
     */
    public int mixInt(final int x) {
        int mixed = seed ^ x;
        int flip = Integer.reverseBytes(mixed);
        int base = 536957876;
        int scrambled = Integer.rotateRight(mixed, (flip ^ 0x200153b4) & 31) ^ Integer.rotateRight(mixed, seed & 31);
        // + binds tighter than &, so this is (536957876 + x) & 3, which steps through all four
        // branches as x increases by one.
        int sel = 536957876 + x & 3;
        int iters = 1;
        if (sel == 0) {
            scrambled -= ((seed | mixed) ^ mixed & 0x371) + ((mixed | scrambled) ^ mixed & 0x3a);
        } else if (sel == 1) {
            base = 536957876 * seed;
        } else if (sel == 2) {
            base = 0x200153b4 ^ (seed ^ mixed ^ (0x200153b4 ^ scrambled));
        } else {
            base = 536957876 - (mixed ^ scrambled);
        }
        int z = mixed + (((mixed | mixed) ^ mixed & 0x1b7) - (Integer.reverseBytes(x) ^ mixed));
        int out = scrambled + z - Integer.rotateLeft(z, scrambled & 31) ^ base;
        int tail = out - scrambled - (scrambled - scrambled);
        // iters starts at 1 and the test decrements it, so the body runs exactly once.
        while (iters-- > 0) {
            out = seed + tail - (out + ((tail + seed) * 391 ^ scrambled - tail) + scrambled) * 551;
        }
        // Parsed as (rotateLeft(out, 10) ^ tail) ^ scrambled.
        return Integer.rotateLeft(out, 10) ^ tail ^ scrambled;
    }

    /**
     * Hashes each of the first 32 ints into one of 12 buckets. A TreeMap is used, so keys come
     * back in ascending order, and only buckets that received at least one value appear. Each
     * stored value is v ^ acc after acc has absorbed v, not v itself.
     */
    public Map<Integer, List<Integer>> groupByModulo12(final int[] xs) {
        int lo = seed;
        int reverse = Integer.reverse(lo);
        int hi = 536957993;
        int acc = reverse ^ 0x20015429;
        int count = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = xs[i];
            // acc absorbs the current v, through the shift amount v & 31, before anything else, so
            // every later register depends on all elements seen so far.
            acc = acc - (lo - acc) ^ ((lo | lo) ^ lo & 0x297) - (hi >> (v & 31));
            int shifted = lo - (acc << (hi & 31));
            int z = shifted - shifted * shifted;
            int w;
            // Compares z with its own rotation by seed & 31 to choose between two ways of deriving
            // w; only the first branch also folds v into acc again.
            if (Integer.rotateLeft(z, seed & 31) > z) {
                w = acc >>> (acc & 31);
                acc = acc & 0x2fb ^ (acc | v);
            } else {
                w = z * hi - (z >> (z & 31));
            }
            lo = w >>> (acc & 31);
            int rounds = 4;
            // rounds is decremented in the test, so the body runs four times and sees rounds = 3,
            // 2, 1 and 0.
            while (rounds-- > 0) {
                hi = seed + acc - (acc + lo) * 769;
                acc += hi ^ acc ^ (hi + rounds) * 369;
            }
            // Clearing the sign bit before % keeps pos in 0 to 11; a mixed value of -5 becomes
            // 2147483643, whose remainder by 12 is 3.
            int pos = ((Integer.rotateLeft(hi, 12) + acc ^ lo) & 0x7fffffff) % 12;
            // Bucket lists are created on first use, so n inputs yield at most min(n, 12) keys and
            // every list is non-empty.
            List<Integer> bucket = out.get(pos);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(pos, bucket);
            }
            bucket.add(v ^ acc);
        }
        return out;
    }

    /**
     * Derives two small offsets from a, b and seed, runs Euclid's algorithm on |a| and |b| each
     * raised by an offset plus one, and XORs the gcd with a mix of the offsets.
     */
    public long gcdOfAbs(final int a, final int b) {
        int m = a ^ b ^ seed;
        int sig = 0x2001533c ^ Integer.reverseBytes(m);
        int rotA = sig >> (a & 31);
        int rotB = sig & 31;
        int gv = rotA ^ (sig >>> (rotA & 31)) + (sig >>> rotB);
        int gv2 = ((m | a) ^ m & 0x3d0) + (m - m);
        int g = gv2 * gv - gv * gv ^ gv2;

        // (g + a) * 885 & 3 takes the low two bits of the wrapped product; only the chosen branch
        // changes g, sig or gv before the gcd step.
        int sel = (g + a) * 885 & 3;
        if (sel == 0) {
            g ^= gv + sig;
        } else if (sel == 1) {
            sig -= (seed | gv) ^ gv & 0x31a;
        } else if (sel == 2) {
            gv -= g - a + (gv - seed);
        } else if (sel == 3) {
            sig += gv - g + (gv - seed);
        } else {
            sig = (g >> rotB) - Integer.rotateRight(sig, rotB);
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
        // adding (g & 0xFF) + 1 makes both operands at least 1, so v is non-zero at loop entry and
        // no division by zero occurs.
        long u = Math.abs((long) a) + (g & 0xFF) + 1L;
        long v = Math.abs((long) b) + (gv & 0xFF) + 1L;
        // Remainder loop: with a = 12, b = 18 and offsets 3 and 5, u and v start at 16 and 24,
        // pass through (24, 16), (16, 8) and (8, 0), and u ends as 8.
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix sets all 32 high
        // bits of the result.
        return u ^ (g ^ Integer.rotateLeft(gv, 30) ^ sig);
    }

    /**
     * Runs one round per element of the capped array, at most 32, and packs the registers like
     * mixLongs; a null or empty array returns a value fixed by seed.
     */
    public long foldLongs(final long[] xs) {
        int lo = seed;
        int reverse = Integer.reverse(lo);
        int hi = 536957747;
        int acc = reverse ^ 0x20015333;
        int count = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < count; i++) {
            long v = xs[count - 1 - i];
            int base = Integer.rotateRight(lo, acc & 31) + (acc - seed) - (Integer.reverseBytes(hi) ^ hi);
            int x;
            // Compares the wrapped product lo * hi with base to choose between two derivations of
            // x.
            if (lo * hi <= base) {
                x = base - (base * hi ^ hi - hi);
            } else {
                x = base - (base * base + Integer.rotateLeft(lo, lo & 31));
            }
            int y = (x << (x & 31)) + Integer.rotateLeft(x, seed & 31);
            for (int j = 0; j < 4; j++) {
                if ((x ^ seed) <= j) {
                    hi -= y - y;
                } else {
                    hi ^= seed ^ y;
                }
            }
            acc = x - hi ^ x;
            lo = y + (y << (seed & 31) ^ ((acc | acc) ^ acc & 0x2fc));
        }
        // High word is (rotateLeft(hi, 29) - acc) ^ lo, low word is hi masked to 32 bits.
        return (long) (Integer.rotateLeft(hi, 29) - acc ^ lo) << 32 ^ hi & 0xFFFFFFFFL;
    }

    /**
     * Copies m into a new LinkedHashMap in m's iteration order, rewriting each key as prefix + key
     * + a hex tag mixed from the key's hashCode and a running state. A null map yields an empty
     * map and a null prefix acts as an empty one.
     */
    public Map<String, String> prefixMapKeys(final Map<String, String> m, final String prefix) {
        int reverse = Integer.reverse(seed);
        int seedPart = 536957970;
        int state = reverse ^ 0x20015412;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below is never
            // called on null.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode() * state;
            // Two fixed rounds advance seedPart before every entry, so an entry's tag depends on
            // its position in the iteration as well as on its key.
            for (int i = 0; i < 2; i++) {
                seedPart -= (seedPart + state) * 987 - (Integer.lowestOneBit(seed) ^ state);
            }
            int sel = h * seed & 3;
            if (sel == 0) {
                state += ((h | seedPart) ^ h & 0x260) - (h + seed);
            } else if (sel == 1) {
                h += state + state;
            } else {
                seedPart ^= h ^ h;
            }
            int shift = h & 31;
            state += state - seedPart + (h << shift);
            seedPart = Integer.rotateRight(state, seed & 31) + h * state;
            int d = h - Integer.rotateRight(h, shift);
            // Integer.toHexString prints the unsigned value, so the tag is 1 to 8 lowercase hex
            // digits with no sign. If two entries end up with the same final key, the later value
            // replaces the earlier one in out.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(seedPart, 9) ^ d ^ state);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns a new array holding the first 32 values, each multiplied by a positive factor drawn
     * from the registers; a null input gives an empty array.
     */
    public double[] scaleDoubles(final double[] xs) {
        int lo = seed;
        int reverseBytes = Integer.reverseBytes(lo);
        int hi = 536957215;
        int acc = reverseBytes ^ 0x2001511f;
        int count = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] y = new double[count];
        for (int i = 0; i < count; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern of the value.
            int m = (int) Double.doubleToLongBits(xs[i]);
            if (acc * seed != hi) {
                hi += (lo >> (seed & 31)) - (acc + seed) * 849;
                acc += lo >> (lo & 31);
            } else {
                hi += m ^ hi ^ ((lo | lo) ^ lo & 0x3b0);
            }
            lo += lo - seed ^ acc - seed;
            for (int j = 0; j < 3; j++) {
                lo = lo + (hi >> (lo & 31)) + hi + (acc + acc) * 31;
            }
            int t = acc - (lo ^ lo ^ seed * hi);
            int u = t ^ lo * t;
            acc = u + (hi - u);
            // Factor is (k + 1) / (|acc| + 1) with k in 0 to 127, so the numerator is 1 to 128 and
            // the denominator at least 1. Converting acc to double before abs keeps
            // Integer.MIN_VALUE at 2147483648.0. Example: k = 7 and acc = -3 give xs[i] * 8 / 4;
            // NaN and infinite inputs stay NaN or infinite.
            y[i] = xs[i] * (((Integer.rotateLeft(hi, 28) - acc ^ lo) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return y;
    }

    /**
     * Cuts the first 64 characters into chunks while walking from the last of them back to the
     * first, so joining the chunks in list order gives those characters reversed. A chunk closes
     * whenever the gate bits come out zero; leftover characters form a final chunk, and null or
     * empty input returns an empty list.
     */
    public List<String> splitChunks(final String s) {
        int lo = seed;
        int hi = Integer.reverseBytes(lo) ^ 0x2001511b;
        String str = (s == null) ? "" : s;
        int max = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // For "abc" the characters are visited as c, b, a; for longer text, index 63 comes
            // first and anything past it is ignored.
            char c = str.charAt(max - 1 - i);
            int h;
            if (hi * lo > c) {
                h = lo - Integer.rotateLeft(hi, 27);
                hi ^= Integer.rotateLeft(536957211, h & 31);
            } else {
                h = lo ^ (hi + 536957211) * 825;
            }
            int j = 2;
            // The do-while starts with j = 2 and pre-decrements, so it runs twice.
            do {
                hi += h ^ 0x2001511b;
                h += (536957211 << (h & 31)) - 536956936;
            } while (--j > 0);
            int t = hi ^ (hi + h) * 267 + ((h | c) ^ h & 0x125);
            hi = t ^ t + 536957211;
            lo = h ^ h * hi - (536957211 + h);
            buf.append(c);
            // & 5 keeps bits 0 and 2, so the current chunk closes only when both of those bits of
            // the mix are clear.
            int gate = (Integer.rotateLeft(536957211, 26) - hi ^ lo) & 5;
            if (gate == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Without this step the characters after the last closing gate would be lost; the length
        // check prevents adding an empty trailing chunk.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Produces min(n, 64) longs, none when n is zero or negative, each packing rotateLeft(hi, 16)
     * ^ mixed ^ acc in the high word and hi in the low word. n also seeds mixed, so different n
     * give different sequences, not just prefixes of one another.
     */
    public List<Long> longSequence(final int n) {
        int mixed = seed ^ n;
        int reverse = Integer.reverse(mixed);
        int hi = 536957289;
        int acc = reverse ^ 0x20015169;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            acc += hi * mixed - acc * acc;
            int t = mixed ^ (hi + seed) * 427 + (acc >>> (seed & 31));
            for (int j = 0; j < 4; j++) {
                // (acc ^ t) == acc holds exactly when t is zero, since XOR with any set bit
                // changes acc.
                if ((acc ^ t) == acc) {
                    hi -= seed + t;
                } else {
                    hi ^= t - hi - hi * hi;
                }
            }
            // i & 31 wraps the shift amount back to 0 at i = 32, so steps 32 to 63 reuse shifts 0
            // to 31.
            mixed = t - (acc >> (i & 31) ^ (t ^ acc));
            out.add((long) (Integer.rotateLeft(hi, 16) ^ mixed ^ acc) << 32 ^ hi & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under a key made of the trimmed string plus a hex tag from the
     * registers, keeping keys in first-seen order. Equal strings can get different tags and so
     * land under different keys, because the tag depends on the running state; a null element
     * counts under the empty string plus its tag.
     */
    public Map<String, Integer> countStrings(final String[] xs) {
        int lo = seed;
        Integer.bitCount(lo);
        int count = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int hi = 536957208;
        for (int i = 0; i < count; i++) {
            String s = xs[i];
            // A null string feeds 0 into the mix; only the hash of s enters, and it is the hash of
            // the untrimmed text.
            int siz = (s == null) ? 0 : s.hashCode();
            int[] a = new int[2];
            int t = hi ^ hi - seed;
            int u = t * lo - (siz + t) * 893;
            int w = lo * seed - (t + lo) * 849;
            a[0] = (u + w) * 995;
            a[1] = lo - seed;
            for (int j = 0; j < 2; j++) {
                lo += lo - a[j] - (w + w) * 381;
            }
            hi = w - lo;
            // Compares a rotation of lo with 12 to decide whether u or lo takes the extra
            // adjustment before the tag is formed.
            if (Integer.rotateLeft(lo, seed & 31) > 12) {
                int r = lo + u ^ (lo ^ lo) ^ u;
                u = r - Integer.rotateLeft(r, seed & 31);
            } else {
                lo -= hi + u + seed * hi;
            }
            // & 0x1f limits the tag to 0 to 31, so Integer.toHexString yields "0" through "1f";
            // "ab" with tag 26 becomes key "ab1a".
            String key = (xs[i] == null ? "" : xs[i].trim()) + Integer.toHexString((Integer.rotateLeft(hi, 6) ^ lo ^ u) & 0x1f);
            Integer prev = out.get(key);
            // Increment-or-insert: the first occurrence of a key stores 1, later ones add 1 to the
            // stored count.
            out.put(key, (prev == null) ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character, so the result has
     * the capped input's length. Each output character is the low six bits of a register mix plus
     * 32, so it always lies between ' ' (32) and '_' (95).
     */
    public String scrambleText(final String s) {
        int lo = seed;
        int bitCount = Integer.bitCount(lo);
        int hi = 536957865;
        int acc = bitCount ^ 0x200153a9;
        String str = (s == null) ? "" : s;
        int max = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = str.charAt(i);
            int k = hi + (Integer.rotateLeft(acc, acc & 31) ^ ((lo | acc) ^ lo & 0x1fc));
            int d = k + k;
            lo -= d * 23 - d;
            // The character enters only through Integer.lowestOneBit(c), the value of its lowest
            // set bit; 'a' (97) and 'c' (99) both contribute 1.
            hi = k ^ (Integer.reverse(k) ^ lo) + (Integer.lowestOneBit(c) ^ acc);
            for (int t = 0; t < 4; t++) {
                lo = hi * lo - (lo ^ seed);
            }
            // A mix whose low six bits are 33 gives character 65, 'A'; 63 gives 95, '_'.
            char out = (char) (((Integer.rotateLeft(hi, 3) ^ lo ^ acc) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Returns, for each of the first 32 values, the value times (k + 1) / (|bc| + 1), where k is
     * the low seven bits of a register mix; a null input gives an empty array.
     */
    public double[] weightDoubles(final double[] x) {
        int lo = seed;
        int bitCount = Integer.bitCount(lo);
        int hi = 536957613;
        int bc = bitCount ^ 0x200152ad;
        int count = (x == null) ? 0 : Math.min(x.length, 32);
        double[] y = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the double's bit pattern enter the mix.
            int v = (int) Double.doubleToLongBits(x[i]);
            int t = lo - ((lo ^ hi) - seed * lo);
            // The low two bits of a rotation of bc choose the update; values 2 and 3 share the
            // last branch.
            int sr = Integer.rotateRight(bc, hi & 31) & 3;
            if (sr == 0) {
                bc = t * v;
            } else if (sr == 1) {
                hi = (hi << (seed & 31)) + (bc + v) * 669;
            } else {
                hi -= (seed + t) * 195;
            }
            int u = t + (hi >>> (hi & 31));
            bc = (bc ^ (u - v ^ (bc + bc) * 167)) * u;
            for (int j = 0; j < 3; j++) {
                hi -= bc << (u & 31);
                bc -= bc * hi;
            }
            lo = u ^ seed + u;
            // Same factor rule as scaleDoubles: numerator 1 to 128, denominator at least 1, so the
            // sign of each input is kept and zero stays zero.
            y[i] = x[i] * (((Integer.rotateLeft(hi, 9) - bc ^ lo) & 0x7f) + 1.0) / (Math.abs((double) bc) + 1.0);
        }
        return y;
    }

    /**
     * Mixes a, b and seed into one int. a and b enter only through a ^ b, so swapping them, or any
     * pair with the same XOR, gives the same result.
     */
    public int mixPair(final int a, final int b) {
        int m = a ^ b ^ seed;
        int bc = 0x200151FA ^ Integer.bitCount(m);
        int d = bc - (m ^ seed ^ 0x20015192);
        int acc = (d + d) * 661 + (m ^ d) ^ d;
        int bomb = d + (seed ^ acc ^ acc + m);
        // Three passes either multiply acc by m or fold a shifted acc into bomb, choosing by
        // comparing acc with itself XORed onto its bit reversal.
        for (int i = 0; i < 3; i++) {
            if ((Integer.reverse(acc) ^ acc) >= acc) {
                acc *= m;
            } else {
                bomb ^= acc >> (m & 31);
            }
        }
        int last = bomb + (Integer.reverseBytes(m) ^ m);
        // Parsed as m ^ (last << (seed & 31)) ^ (rotateLeft(acc, 27) + last), since shifts and +
        // bind tighter than ^.
        return m ^ last << (seed & 31) ^ Integer.rotateLeft(acc, 27) + last;
    }

    /**
     * Scrambles one int with seed; x enters only through x ^ seed.
     */
    public int mixSingle(final int x) {
        int t = x ^ seed;
        int rev = Integer.reverse(t) ^ 0x2001533b;
        int d = t - Integer.rotateRight(536957755, seed & 31);
        int b = 0x2001533b ^ d << (d & 31);
        // Subtracting b four times equals rev - 4 * b in wrapping int arithmetic.
        for (int i = 0; i < 4; i++) {
            rev -= b;
        }
        int e = rev ^ Integer.rotateLeft(rev, b & 31) - (seed + rev) * 461;
        int f = b ^ (e ^ e ^ e - b);
        int sel = Integer.rotateRight(e, e & 31) & 3;
        if (sel == 0) {
            d += seed ^ e;
        } else if (sel == 1) {
            d = d + f ^ e * e;
        } else {
            e ^= e - f;
        }
        // Parsed as d ^ (rotateLeft(f, 2) - e).
        return d ^ Integer.rotateLeft(f, 2) - e;
    }

    /**
     * Produces min(n, 64) packed longs like longSequence, with n folded into the starting mixed
     * value; zero or negative n gives an empty list.
     */
    public List<Long> longSeries(final int n) {
        int mixed = seed ^ n;
        int reverse = Integer.reverse(mixed);
        int hi = 536957787;
        int acc = reverse ^ 0x2001535b;
        List<Long> out = new ArrayList<>();
        // Clamps n into 0 to 64: n = -3 gives 0 steps and n = 100 gives 64.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int[] ks = new int[2];
            int t = acc + (Integer.rotateLeft(mixed, mixed & 31) - (mixed ^ Integer.highestOneBit(hi)));
            int u = t ^ i;
            int w = u + (((u | u) ^ u & 8) + (t ^ hi));
            acc = seed + w;
            mixed = w - (hi + hi) * 795;
            ks[0] = hi ^ i;
            ks[1] = mixed + mixed;
            for (int k = 0; k < 2; k++) {
                hi -= (hi >> (ks[k] & 31)) - (hi + mixed);
            }
            // Low two bits of mixed ^ acc select one of four updates to mixed or acc before the
            // word is packed.
            int sp = (mixed ^ acc) & 3;
            if (sp == 0) {
                mixed ^= (acc + acc) * 781;
            } else if (sp == 1) {
                mixed -= ((hi | hi) ^ hi & 0x324) + (acc >> (seed & 31));
            } else if (sp == 2) {
                acc -= (mixed | hi) ^ mixed & 0x37d;
            } else {
                mixed = acc + i;
                mixed ^= seed * acc;
            }
            // High word is (rotateLeft(hi, 10) - acc) ^ mixed, low word is hi masked to 32 bits.
            out.add((long) (Integer.rotateLeft(hi, 10) - acc ^ mixed) << 32 ^ hi & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, walked from last to first, into tokens returned as an array;
     * joining them gives those characters reversed, and null or empty input gives an empty array.
     */
    public String[] splitTokens(final String s) {
        int lo = seed;
        int bitCount = Integer.bitCount(lo);
        int hi = 536957397;
        int bc = bitCount ^ 0x200151d5;
        String str = (s == null) ? "" : s;
        int max = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // Characters come from the end of the capped prefix toward its start.
            char c = str.charAt(max - 1 - i);
            int t = bc - (lo * c - ((lo | bc) ^ lo & 0x15));
            int u = hi - (Integer.reverseBytes(c) ^ t);
            lo ^= seed * lo;
            int w = u ^ Integer.rotateLeft(t, u & 31);
            bc = t - (w >> (lo & 31) ^ w + w);
            int z = w ^ ((lo | c) ^ lo & 0x71);
            hi = z ^ (bc >>> (seed & 31) ^ (z ^ lo));
            buf.append(c);
            // & 6 keeps bits 1 and 2, so a token closes only when both are clear in the mix.
            if (((Integer.rotateLeft(hi, 7) ^ lo ^ bc) & 6) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the characters after the last closing gate as a final token.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        // Copies the list into an exactly sized array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns running totals: out[i] is the sum of the negated packed words of steps 0 to i, in
     * 64-bit arithmetic that wraps on overflow. A null or empty input gives an empty array.
     */
    public long[] cumulativeNegate(final int[] xs) {
        int lo = seed;
        int bitCount = Integer.bitCount(lo);
        int hi = 536957737;
        int bc = bitCount ^ 0x20015329;
        int count = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = xs[i];
            hi = (hi + (((hi | lo) ^ hi & 0x238) + ((bc | v) ^ bc & 0x2e1)) ^ (lo + bc) * 979) + (lo ^ lo);
            // Compares a rotation of hi by its own low five bits with 20 to decide whether v
            // enters lo or bc is multiplied by hi.
            if (Integer.rotateLeft(hi, hi & 31) == 20) {
                lo = (lo >>> (lo & 31)) + (Integer.reverse(v) ^ hi);
            } else {
                bc *= hi;
            }
            // Subtracts the packed word, whose low half is hi and whose high half is
            // (rotateLeft(hi, 31) + bc) ^ lo; unlike an XOR combine, the subtraction can borrow
            // from the low half into the high half.
            acc -= (long) (Integer.rotateLeft(hi, 31) + bc ^ lo) << 32 ^ hi & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same running-total layout as cumulativeNegate with a different per-element mix; out[i] holds
     * the wrapped sum of negated words for steps 0 to i.
     */
    public long[] cumulativeLong(final int[] xs) {
        int lo = seed;
        int reverse = Integer.reverse(lo);
        int hi = 536957930;
        int bc = reverse ^ 0x200153ea;
        int count = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = xs[i];
            int t = lo - ((lo | seed) ^ lo & 0x173);
            lo = t ^ (Integer.lowestOneBit(seed) ^ t) + (hi - t);
            int m;
            // bc - hi is computed with int wraparound before the comparison with 19.
            if (bc - hi >= 19) {
                hi ^= lo << (lo & 31);
                m = hi + hi;
            } else {
                m = (seed ^ lo) + (hi ^ bc);
            }
            int w = hi ^ m;
            // w - (w - v) equals v in wrapping arithmetic, so this line folds v directly into hi
            // along with lo and (v + bc) * 185.
            hi = w - (w - v) + lo + (v + bc) * 185;
            // High word is (rotateLeft(hi, 18) - bc) ^ lo, low word is hi masked to 32 bits.
            acc -= (long) (Integer.rotateLeft(hi, 18) - bc ^ lo) << 32 ^ hi & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps the first 64 characters, walked from last to first, to one output character each, so
     * the output reverses the input's order and has the capped length; every character lies in 32
     * to 95.
     */
    public String scrambleTextB(final String s) {
        int lo = seed;
        int bc = Integer.bitCount(lo);
        int hi = 536958009;
        bc ^= 0x20015439;
        String str = (s == null) ? "" : s;
        int max = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = str.charAt(max - 1 - i);
            lo -= bc & 0x2ff ^ (bc | c) ^ ((lo | hi) ^ lo & 0x19f);
            int t1 = lo >> (hi & 31);
            int t2 = hi - hi * hi;
            if ((seed + t1) * 645 <= 20) {
                lo += Integer.rotateLeft(t2, c & 31) + (t2 - t2);
            } else {
                t2 ^= lo * lo + t2;
            }
            hi = t2 + (t1 + seed) * 209;
            // Parsed as (lo >> (c & 31)) & 3, so the character chooses which two bits of lo select
            // the branch.
            int sel = lo >> (c & 31) & 3;
            if (sel == 0) {
                t1 -= lo - hi;
            } else if (sel == 1) {
                hi ^= ((c | t1) ^ t1 & 0x5c) + lo * lo;
            } else {
                lo = hi >> (seed & 31);
            }
            bc = t1 ^ t1 * lo + (Integer.reverseBytes(seed) ^ t1);
            // Low six bits of (rotateLeft(hi, 26) - bc) ^ lo, plus 32.
            char out = (char) (((Integer.rotateLeft(hi, 26) - bc ^ lo) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Emits one character per position among the first 64, from registers that advance once per
     * position; the output length equals the capped input length and every character lies in 32 to
     * 95.
     */
    public String scrambleTextC(final String s) {
        int lo = seed;
        int bc = Integer.bitCount(lo) ^ 0x200150f1;
        int hi = 536957169;
        String str = (s == null) ? "" : s;
        int max = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            str.charAt(max - 1 - i);
            int n = 4;
            // The do-while runs four times with n = 4, 3, 2, 1 in the body.
            do {
                if ((Integer.lowestOneBit(lo) ^ bc) >= hi) {
                    lo += (bc << (hi & 31)) - (bc + bc) * 817;
                } else {
                    lo ^= hi * n + (seed ^ bc);
                }
            } while (--n > 0);
            bc ^= seed + hi + Integer.rotateLeft(bc, hi & 31);
            hi = (hi ^ (Integer.bitCount(hi) ^ lo) + (lo + hi)) * bc;
            // Low six bits of (rotateLeft(hi, 31) - bc) ^ lo, plus 32.
            char out = (char) (((Integer.rotateLeft(hi, 31) - bc ^ lo) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into registers and returns the packed long. Null
     * rows are skipped, rows longer than 16 contribute only their first 16 entries, and a null or
     * empty matrix gives a value fixed by seed.
     */
    public long mixMatrix(final int[][] m) {
        int lo = seed;
        int bc = Integer.bitCount(lo);
        int hi = 536957201;
        bc ^= 0x20015111;

        int count = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < count; i++) {
            if (m[i] == null) {
                continue;
            }
            int sz = Math.min(m[i].length, 16);
            for (int j = 0; j < sz; j++) {
                // Each row is read from its last capped element back to index 0; a 20-element row
                // is read at indices 15 down to 0.
                int v = m[i][sz - 1 - j];

                int t0 = lo + (bc + v) * 589;
                lo = t0 ^ hi * hi + (Integer.bitCount(t0) ^ hi);
                bc += (bc | v) ^ bc & 0x149;
                int shift = v & 31;

                // Parsed as (hi >>> shift) & 3, so the element's low five bits choose which two
                // bits of hi select the branch.
                int t1 = hi >>> shift & 3;
                if (t1 == 0) {
                    hi += lo ^ hi;
                } else if (t1 == 1) {
                    lo += bc ^ hi;
                } else if (t1 == 2) {
                    int squ = hi + v;
                    lo = squ * 705 ^ squ * 615;
                } else {
                    lo ^= ((hi | bc) ^ hi & 0x306) + Integer.rotateRight(bc, lo & 31);
                }

                int rot = Integer.rotateLeft(lo, bc & 31);
                int t2 = hi ^ rot - (bc - seed);
                int t3 = t2 + (t2 - bc ^ seed + lo);
                // t3 + t3 is a wrapped sum, so the comparison with lo is on that wrapped value.
                if (t3 + t3 <= lo) {
                    hi = t3 + Integer.rotateRight(lo, shift);
                    bc -= v * bc + Integer.rotateLeft(lo, seed & 31);
                } else {
                    hi = t3 ^ ((t3 | bc) ^ t3 & 0x2f9 ^ (lo ^ lo));
                }
            }
        }
        // High word is (rotateLeft(hi, 8) - bc) ^ lo, low word is hi masked to 32 bits.
        return (long) (Integer.rotateLeft(hi, 8) - bc ^ lo) << 32 ^ hi & 0xFFFFFFFFL;
    }

    /**
     * Derives two offsets from a, b and seed, takes the gcd of |a| and |b| each raised by its
     * offset plus one, and XORs the gcd with a mix of hash, t3 and mid.
     */
    public long gcdHash(final int a, final int b) {
        int m = a ^ b ^ seed;
        int bd = 0x2001515C ^ Integer.reverse(m);
        int base = m ^ m ^ (Integer.highestOneBit(bd) ^ bd);
        for (int i = 0; i < 3; i++) {
            // Three passes either rebuild m or fold base into bd, depending on whether the wrapped
            // sum m + bd is at least the pass number.
            if (m + bd >= i) {
                m = (m & 0x29f ^ (seed | m)) - ((bd | a) ^ bd & 0x298);
            } else {
                bd ^= base + i ^ bd * base;
            }
        }
        int hash = m + ((base ^ seed) - bd * seed);
        int mid = bd - (bd - base);
        int t3 = (seed + mid) * 667;
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 keeps both
        // operands at least 1, so the loop below always starts with a non-zero divisor.
        long gA = Math.abs((long) a) + (hash & 0xFF) + 1L;
        long gB = Math.abs((long) b) + (t3 & 0xFF) + 1L;
        // Euclid's algorithm: gA ends as the gcd; with starting values 9 and 6 it passes through
        // (6, 3) and (3, 0) to give 3.
        while (gB != 0) {
            long r = gA % gB;
            gA = gB;
            gB = r;
        }
        // The int mix is sign-extended before the XOR, so a negative mix sets all high bits of the
        // result.
        return gA ^ (hash ^ Integer.rotateLeft(t3, 22) ^ mid);
    }

    /**
     * Counts the first 64 characters, read last to first, into 12 bins. Each character adds 1 to 4
     * to one bin, so the total over all bins lies between the character count and four times it;
     * null or empty input gives twelve zeros.
     */
    public int[] histogramChars(final String s) {
        int lo = seed;
        int bc = Integer.reverse(lo) ^ 0x20015152;
        int hi = 536957266;
        String str = (s == null) ? "" : s;
        int max = Math.min(str.length(), 64);
        // Fixed 12 bins, matching the % 12 below.
        int[] h = new int[12];
        for (int i = 0; i < max; i++) {
            char c = str.charAt(max - 1 - i);
            int t = bc - (bc - lo ^ (Integer.highestOneBit(hi) ^ bc));
            for (int j = 0; j < 4; j++) {
                hi = (hi + lo) * 147 - (lo ^ t);
            }
            bc = t - (lo ^ lo);
            if (bc - hi != hi) {
                hi ^= seed ^ lo;
                lo -= Integer.rotateLeft(bc, c & 31);
            } else {
                hi -= Integer.rotateRight(lo, seed & 31) + (bc + hi);
            }
            lo += c + lo;
            // Clearing the sign bit keeps the index in 0 to 11, and (bc & 3) + 1 is the weight 1
            // to 4; with bc & 3 = 2 the chosen bin grows by 3.
            h[((Integer.rotateLeft(hi, 8) + bc ^ lo) & 0x7FFFFFFF) % 12] += (bc & 3) + 1;
        }
        return h;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a hex tag 0 to 1f, in first-seen order;
     * the tag depends on each string's hashCode and the running registers.
     */
    public Map<String, Integer> countStringsHashed(final String[] xs) {
        int lo = seed;
        int bc = Integer.bitCount(lo) ^ 0x2001535c;
        int hi = 536957788;
        int count = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = xs[i];
            int size = (s == null) ? 0 : s.hashCode();
            bc ^= (seed + bc) * 573;
            // The low two bits of lo ^ size pick one of four updates to bc, hi or lo.
            int sr = (lo ^ size) & 3;
            if (sr == 0) {
                bc ^= (hi + bc) * 89;
            } else if (sr == 1) {
                hi -= hi * size;
            } else if (sr == 2) {
                bc ^= Integer.reverseBytes(hi) ^ hi;
            } else {
                lo ^= Integer.rotateRight(bc, lo & 31) + ((bc | hi) ^ bc & 0x89);
            }
            int t = lo ^ (bc + lo) * 75;
            int sp = hi + size;
            // Threshold on the signed t: values up to 19, including all negatives, take the first
            // derivation of lo.
            if (t <= 19) {
                lo = t ^ Integer.rotateRight(t, sp & 31) - (Integer.reverse(seed) ^ t);
            } else {
                lo = t + (t * sp + Integer.rotateLeft(sp, t & 31));
            }
            hi = (sp >> (size & 31)) + lo * lo;
            // Tag is the low five bits of (rotateLeft(hi, 7) - bc) ^ lo, printed in hex; a null
            // element keys under the empty string plus its tag.
            String key = (xs[i] == null ? "" : xs[i].trim()) + Integer.toHexString((Integer.rotateLeft(hi, 7) - bc ^ lo) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, (prev == null) ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Transforms the first 32 bytes into a new array of that capped length; each output byte comes
     * from registers that depend on mask, seed and every earlier byte. A null input gives an empty
     * array.
     */
    public byte[] xorBytes(final byte[] in, final int mask) {
        int key = mask ^ seed;
        int bc = Integer.reverseBytes(key) ^ 0x200152bc;
        int hi = 536957628;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // b is signed, so bytes 0x80 to 0xFF enter the mix as -128 to -1.
            byte b = in[i];
            int t = hi + bc * hi;
            bc ^= t << (t & 31) ^ t + bc;
            // key - b binds before ^, so this is t ^ (key - b).
            hi = t ^ key - b;
            if (((key | key) ^ key & 0x2de) < 24) {
                bc = (hi >> (key & 31)) + ((bc ^ key - hi) >>> (hi & 31));
            } else {
                key -= bc << (b & 31);
            }
            // The (byte) cast keeps only the low eight bits; an int of 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(hi, 6) + bc ^ key);
        }
        return out;
    }

    /**
     * Mixes two ints with seed; unlike mixPair, x is used again on its own, so swapping the
     * arguments generally changes the result.
     */
    public int mixPairAlt(final int x, final int y) {
        int m = y ^ x ^ seed;
        int bd = Integer.reverse(m) ^ 0x200150A9;
        int base = 0x200150A9 ^ (Integer.lowestOneBit(seed) ^ m);
        int sh;
        if ((base + x) * 143 != bd) {
            m += Integer.rotateRight(base, m & 31);
            sh = bd ^ (seed + bd ^ (m + x) * 525);
        } else {
            sh = bd + (m ^ m);
        }
        int sp = m + ((base | base) ^ base & 0x3cc);
        int shift = x & 31;
        int fin = sh + (Integer.rotateRight(sp, shift) ^ base << (sp & 31));
        int g = sp - (x ^ base ^ base + fin);
        // Low two bits of base XORed with its bit reversal select one of four adjustments to g,
        // fin or base.
        int s = (Integer.reverse(base) ^ base) & 3;
        if (s == 0) {
            g -= Integer.rotateLeft(g, fin & 31) - (g + g) * 251;
        } else if (s == 1) {
            fin ^= Integer.rotateLeft(g, g & 31);
        } else if (s == 2) {
            base += fin >> shift;
        } else {
            fin += (base << shift) + (fin - fin);
        }
        int last = fin + (fin >> (g & 31));
        // Parsed as (rotateLeft(base, 13) + last) ^ g.
        return Integer.rotateLeft(base, 13) + last ^ g;
    }

    /**
     * Copies in into a new LinkedHashMap in iteration order, rewriting each key as prefix + key +
     * a hex tag, with values kept as String.valueOf text. A null map returns an empty map and a
     * null prefix acts as empty.
     */
    public Map<String, String> prefixMapValues(final Map<String, String> in, final String prefix) {
        int hi = seed;
        int lo = 0x200152f2 ^ Integer.bitCount(hi);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        Iterator<Map.Entry<String, String>> it = in.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> ent = it.next();
            // String.valueOf turns a null key into "null", so hashCode is safe to call on the
            // result.
            String v = String.valueOf(ent.getKey());
            int hash = v.hashCode();
            lo = Integer.rotateRight(lo, hash & 31);
            int t = hi - (((hi | lo) ^ hi & 0x32f) + (hi >>> (lo & 31)));
            int r = 3;
            int mix;
            // The do-while runs three times with r = 3, 2, 1; mix keeps the last round's value and
            // feeds the tag below.
            do {
                mix = (Integer.highestOneBit(lo) ^ t) + lo * hash;
                lo = Integer.rotateRight(mix, r & 31);
            } while (--r > 0);
            int u = t - Integer.rotateRight(lo, lo & 31);
            hi = u - (u - hash + ((lo | u) ^ lo & 0x165));
            // The unsigned hex tag is 1 to 8 digits; a later entry with the same final key
            // replaces the earlier value.
            String k = p + v + Integer.toHexString(Integer.rotateLeft((mix | lo) ^ mix & 0xcd, 25) + lo ^ hi);
            out.put(k, String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
     * out[i] is the XOR of the packed words produced at steps 0 to i, so out[i] ^ out[i - 1]
     * recovers the word of step i. A null or empty input gives an empty array.
     */
    public long[] cumulativeMix(final int[] xs) {
        int breath = seed;
        int bc = Integer.reverseBytes(breath) ^ 0x20015130;
        int hi = 536957232;
        int count = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = xs[i];
            int t = bc - (breath << (bc & 31));
            for (int j = 0; j < 4; j++) {
                // j runs 0 to 3, so breath is compared with t after arithmetic shifts of 0 to 3
                // bits.
                if (breath >> (j & 31) == t) {
                    breath ^= t + t;
                } else {
                    hi -= ((hi | hi) ^ hi & 0x3a8) + (hi + hi) * 901;
                }
            }
            int u = t ^ (t >> (t & 31)) + (hi + seed);
            int w = breath ^ breath + hi;
            int z = u - (hi + u) * 267;
            bc = z + ((z >> (w & 31)) + hi * seed);
            int q = w ^ bc - seed;
            breath = q ^ (Integer.bitCount(1) ^ q ^ (bc + bc) * 947);
            // XOR combine, unlike the subtraction in cumulativeNegate, never carries between the
            // high and low halves.
            acc ^= (long) (Integer.rotateLeft(hi, 16) ^ breath ^ bc) << 32 ^ hi & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into two offsets, takes the gcd of |a| and |b| each raised by its offset
     * plus one, and XORs the gcd with a mix of base, yy and u.
     */
    public long gcdOfShifted(final int a, final int b) {
        int m = a ^ b ^ seed;
        int sh = Integer.bitCount(m) ^ 0x20015364;
        int bal = 536957796 + ((0x20015364 | m) ^ 0x120);
        int r = 3;
        // The do-while runs three times; each pass folds a shifted m into bal and then updates m.
        do {
            bal ^= m << (a & 31);
            m += (m << (seed & 31)) - Integer.rotateLeft(m, m & 31);
        } while (--r > 0);
        int[] as = new int[3];
        int u = sh + (sh - m + m * m);
        int base = m + bal * u;
        int w = base + bal;
        as[0] = w * 767;
        as[1] = w;
        as[2] = Integer.reverse(base) ^ u;
        // Three passes each set base to -(as[idx] + base) in wrapping arithmetic, folding in all
        // three entries in order.
        for (int idx = 0; idx < 3; idx++) {
            base -= as[idx] + base;
        }
        int yy = bal ^ Integer.rotateRight(u, seed & 31) - (u ^ bal);
        // Offsets are the low eight bits plus one, so both operands are at least 1 and the loop
        // never divides by zero.
        long gA = Math.abs((long) a) + (base & 0xFF) + 1L;
        long gB = Math.abs((long) b) + (yy & 0xFF) + 1L;
        while (gB != 0) {
            long r2 = gA % gB;
            gA = gB;
            gB = r2;
        }
        return gA ^ (base ^ Integer.rotateLeft(yy, 3) - u);
    }

    /**
     * Hashes each of the first 32 ints into one of 4 buckets and stores v ^ acc; a LinkedHashMap
     * keeps keys in the order their buckets were first used.
     */
    public Map<Integer, List<Integer>> groupByModulo4(final int[] xs) {
        int lo = seed;
        int hi = 536957092;
        int acc = Integer.reverse(lo) ^ 0x200150a4;
        int count = (xs == null) ? 0 : Math.min(xs.length, 32);
        // Unlike groupByModulo12, keys here are not sorted.
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = xs[i];
            int t = lo - (hi ^ v);
            int mix = hi - (t + hi - (Integer.highestOneBit(acc) ^ t));
            int w = (Integer.reverseBytes(seed) ^ mix) - (acc >> (acc & 31));
            lo = t - (((t | w) ^ t & 0x2d9) + (Integer.highestOneBit(seed) ^ w));
            int r = 3;
            do {
                if (mix + r == 20) {
                    w -= w ^ v;
                } else {
                    w += (lo | mix) ^ lo & 0x120;
                }
            } while (--r > 0);
            int z = w + (mix - lo);
            acc = Integer.lowestOneBit(z) ^ mix ^ z;
            hi = mix - (lo - lo);
            // Clearing the sign bit keeps the key in 0 to 3.
            int key = ((Integer.rotateLeft(hi, 20) - acc ^ lo) & 0x7FFFFFFF) % 4;
            List<Integer> b = m.get(key);
            if (b == null) {
                b = new ArrayList<>();
                m.put(key, b);
            }
            // The stored value is v XORed with the acc computed for this element, not v itself.
            b.add(v ^ acc);
        }
        return m;
    }

    /**
     * Transforms the first 32 bytes into a new array of that capped length, with mask and seed
     * setting the starting registers; each byte influences the registers used for all later bytes.
     */
    public byte[] xorBytesAlt(final byte[] in, final int mask) {
        int scr = mask ^ seed;
        int bc = Integer.reverseBytes(scr) ^ 0x200152df;
        int hi = 536957663;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = in[i];
            // Compares a rotation of scr with bc to decide whether the byte enters hi or scr.
            if (Integer.rotateRight(scr, bc & 31) > bc) {
                int t = hi + ((seed | hi) ^ hi & 0x2e6 ^ (scr + hi) * 89);
                hi = t + ((t | b) ^ t & 0x299);
            } else {
                scr -= (bc + b) * 887;
            }
            int u = hi - scr + (scr >> (b & 31));
            bc += Integer.bitCount(hi) ^ hi ^ hi + bc;
            // (bc * b) & 3; a zero byte always gives 0 and takes the first branch.
            int sel = bc * b & 3;
            if (sel == 0) {
                hi = (hi | b) ^ hi & 0x264 ^ hi;
            } else if (sel == 1) {
                u -= u * bc;
            } else {
                bc += (bc | hi) ^ bc & 0x3f;
            }
            scr = u - ((u | hi) ^ u & 0x32);
            // The cast keeps the low eight bits of (rotateLeft(hi, 24) + bc) ^ scr.
            out[i] = (byte) (Integer.rotateLeft(hi, 24) + bc ^ scr);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a hex tag 0 to 1f, in first-seen order;
     * the string's hashCode and the running registers decide the tag.
     */
    public Map<String, Integer> countStringsB(final String[] xs) {
        int lo = seed;
        int hi = 536957938;
        int acc = Integer.bitCount(lo) ^ 0x200153f2;
        int count = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = xs[i];
            int sz = (s == null) ? 0 : s.hashCode();
            acc = acc ^ Integer.reverse(hi) ^ (hi ^ hi);
            int t = hi * lo;
            int u;
            // The extra branch runs only when a mix of lo and acc equals the string's hash
            // exactly; otherwise u comes from the second formula.
            if (((lo | acc) ^ lo & 0xbe) == sz) {
                u = t - (Integer.lowestOneBit(sz) ^ acc ^ (t + lo) * 87);
                acc = Integer.rotateRight(u, lo & 31) - (acc ^ lo);
            } else {
                u = t + (acc ^ lo ^ ((t | t) ^ t & 0x309));
            }
            hi = u - ((sz + u) * 121 - (acc << (u & 31)));
            int w = (seed ^ hi) - ((lo | acc) ^ acc & 0x2ad);
            int vv = 3;
            do {
                if (acc >> (vv & 31) != acc) {
                    acc += hi + w;
                } else {
                    w += Integer.rotateLeft(hi, w & 31);
                }
            } while (--vv > 0);
            lo = w - (acc ^ hi ^ w * acc);
            // Tag is the low five bits of rotateLeft(hi, 9) ^ lo ^ acc; null elements key under
            // the empty string plus the tag.
            String k = (xs[i] == null ? "" : xs[i].trim()) + Integer.toHexString((Integer.rotateLeft(hi, 9) ^ lo ^ acc) & 0x1f);
            Integer prev = out.get(k);
            out.put(k, (prev == null) ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, walked from last to first, into tokens returned as an array;
     * joining them gives those characters reversed.
     */
    public String[] splitTokensB(final String s) {
        int lo = seed;
        int bc = Integer.bitCount(lo) ^ 0x2001527e;
        int hi = 536957566;
        String str = (s == null) ? "" : s;
        int max = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = str.charAt(max - 1 - i);
            int t = lo - (bc + hi - (bc ^ c));
            if (((bc | t) ^ bc & 0x95) != t) {
                lo = t ^ (Integer.bitCount(c) ^ t);
                hi += (lo + c) * 39;
            } else {
                lo = t + Integer.rotateRight(hi, c & 31);
            }
            hi = hi ^ ((lo | c) ^ lo & 0x6a) ^ lo + c;
            buf.append(c);
            // & 1 tests bit 0 alone, so a token closes whenever the mix is even.
            if (((Integer.rotateLeft(hi, 12) + bc ^ lo) & 1) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        // Null or empty input gives a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts the first 32 strings under trimmed text plus a hex tag 0 to 1f, in first-seen order,
     * with registers a, b and c.
     */
    public Map<String, Integer> countStringsC(final String[] xs) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x20015092;
        int c = 536957074;
        int count = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = xs[i];
            int size = (s == null) ? 0 : s.hashCode();
            // Four rounds advance c from a, b and seed only; the string's hash enters afterwards.
            for (int r = 0; r < 4; r++) {
                c = (c ^ c + c) + (((seed | a) ^ a & 0x1c3) + b * a);
            }
            b -= (Integer.lowestOneBit(seed) ^ c) - Integer.rotateRight(c, c & 31);
            a += Integer.rotateLeft(a, b & 31) + (a ^ size);
            for (int j = 0; j < 4; j++) {
                // The string's hash enters b through its bit reversal on each of four rounds.
                b += Integer.reverse(size) ^ c ^ Integer.rotateRight(c, b & 31);
                c += c + c + (c - b);
            }
            c -= a * b;
            // Tag is the low five bits of (rotateLeft(c, 12) + b) ^ a.
            String k = (xs[i] == null ? "" : xs[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 12) + b ^ a) & 0x1f);
            Integer prev = out.get(k);
            int iv = (prev == null) ? 1 : prev + 1;
            out.put(k, iv);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, walked from last to first, into chunks; joining the returned
     * list gives those characters reversed, and null or empty input gives an empty list.
     */
    public List<String> splitChunksB(final String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x200152bd;
        int c = 536957629;
        String str = (s == null) ? "" : s;
        int max = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = str.charAt(max - 1 - i);
            int t = a + (c + ch) * 573;
            int j = 2;
            // j-- > 0 starting from 2 runs the body twice.
            while (j-- > 0) {
                if (((c | b) ^ c & 0x229) > t) {
                    b -= Integer.bitCount(ch) ^ b;
                } else {
                    t -= t + c;
                }
            }
            a = t ^ b - b;
            int shift = ch & 31;
            c -= b << shift ^ c * ch;
            b = (Integer.highestOneBit(c) ^ c) + Integer.rotateRight(b, c & 31);
            // Low two bits of a rotation of b select one of four updates to a or b.
            int sel = Integer.rotateRight(b, b & 31) & 3;
            if (sel == 0) {
                a -= Integer.bitCount(ch) ^ b;
            } else if (sel == 1) {
                b -= b >> shift;
            } else if (sel == 2) {
                int u = a + b;
                a += u * 983 ^ u * 549;
            } else if (sel == 3) {
                b -= Integer.rotateRight(c, seed & 31) ^ a + a;
            } else {
                a -= Integer.rotateRight(b, seed & 31);
            }
            buf.append(ch);
            // & 7 keeps bits 0 to 2, so a chunk closes only when all three are clear.
            if (((Integer.rotateLeft(c, 3) ^ a ^ b) & 7) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Mixes a, b and seed into g2 and mix, takes the gcd of |a| and |b| each raised by the low
     * eight bits of one of them plus one, and XORs the gcd with a further mix.
     */
    public long gcdMixB(final int a, final int b) {
        int m = a ^ b ^ seed;
        int sig = Integer.reverseBytes(m) ^ 0x20015327;
        for (int i = 0; i < 2; i++) {
            // The wrapped product m * seed is compared with 0 and then 1 on the two passes.
            if (m * seed == i) {
                m ^= seed + 536957735 - (m >>> (a & 31));
            } else {
                sig = sig ^ 0x20015327 ^ (seed + 536957735) * 593;
            }
        }
        int[] ks = new int[4];
        int g0 = 0x20015327 ^ (Integer.reverse(sig) ^ m ^ 536957735 + sig);
        int mix = g0 + (sig >> (seed & 31) ^ Integer.rotateRight(g0, sig & 31));
        int g1 = m - ((sig | seed) ^ sig & 0x82 ^ ((sig | sig) ^ sig & 0x3ca));
        int g2 = g1 - ((g1 + g1) * 447 + (sig ^ mix));
        ks[0] = mix - g2;
        ks[1] = sig - g2;
        ks[2] = sig + seed;
        ks[3] = (seed | g2) ^ g2 & 0x15d;
        // Folds the four entries into mix in order: each step adds ks[i] ^ mix to mix.
        for (int i = 0; i < 4; i++) {
            mix += ks[i] ^ mix;
        }
        // Both operands are at least 1, so the remainder loop starts with a non-zero divisor.
        long u = Math.abs((long) a) + (g2 & 255) + 1L;
        long v = Math.abs((long) b) + (mix & 255) + 1L;
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        return u ^ (g2 ^ Integer.rotateLeft(mix, 8) + sig);
    }

    /**
     * Folds up to 16 rows of up to 16 ints, null rows skipped, each row read from its last capped
     * element back to the first, and returns the packed long.
     */
    public long mixMatrixB(final int[][] m) {
        int lo = seed;
        int hi = 536957196;
        int acc = Integer.reverse(lo) ^ 0x2001510c;

        int count = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < count; i++) {
            if (m[i] == null) {
                continue;
            }
            int sz = Math.min(m[i].length, 16);
            for (int j = 0; j < sz; j++) {
                // Row elements are read in reverse within the first 16 entries.
                int v = m[i][sz - 1 - j];

                lo += Integer.rotateLeft(hi, seed & 31);
                int t = Integer.reverseBytes(acc) ^ lo;
                acc -= Integer.rotateLeft(acc, seed & 31);
                int u = t ^ acc - acc + (lo ^ t);
                hi = u + (Integer.rotateLeft(u, u & 31) + (Integer.bitCount(acc) ^ u));

                for (int k = 0; k < 3; k++) {
                    // The element enters only through the rotation amount v & 31, so values with
                    // equal low five bits act the same here.
                    acc -= Integer.rotateRight(acc, v & 31);
                    lo -= hi ^ hi;
                }
            }
        }
        return (long) (Integer.rotateLeft(hi, 22) + acc ^ lo) << 32 ^ hi & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 16 rows of up to 16 ints, null rows skipped, reading each row left to right, and
     * returns the packed long.
     */
    public long mixMatrixC(final int[][] m) {
        int lo = seed;
        int hi = 536957507;
        int acc = Integer.reverseBytes(lo) ^ 0x20015243;

        int count = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < count; i++) {
            if (m[i] == null) {
                continue;
            }
            int sz = Math.min(m[i].length, 16);
            for (int j = 0; j < sz; j++) {
                // Unlike mixMatrix and mixMatrixB, elements are read in forward order.
                int v = m[i][j];

                // acc + hi - (hi - v) equals acc + v in wrapping arithmetic, so acc is a running
                // sum of the elements.
                acc = acc + hi - (hi - v);
                for (int k = 0; k < 3; k++) {
                }
                hi = acc + lo + (lo >>> (acc & 31));
                int t = lo + ((lo | lo) ^ lo & 0x72);
                // t ^ (reverseBytes(v) ^ t) equals reverseBytes(v), so after each element lo holds
                // that element with its bytes reversed.
                lo = t ^ (Integer.reverseBytes(v) ^ t);
            }
        }
        return (long) (Integer.rotateLeft(hi, 13) + acc ^ lo) << 32 ^ hi & 0xFFFFFFFFL;
    }

    /**
     * Counts the first 64 characters, read in order, into 4 bins, adding 1 to 4 per character.
     */
    public int[] histogramCharsB(final String s) {
        int lo = seed;
        int bc = Integer.reverseBytes(lo) ^ 0x2001541f;
        int hi = 536957983;
        String str = (s == null) ? "" : s;
        int max = Math.min(str.length(), 64);
        // Four bins, matching the % 4 below.
        int[] h = new int[4];
        for (int i = 0; i < max; i++) {
            char c = str.charAt(i);
            int t = hi + (hi ^ lo);
            // The special branch runs only when the wrapped (lo + t) * 845 equals t; otherwise bc
            // absorbs t and lo.
            if ((lo + t) * 845 == t) {
                t = (t ^ lo) + (Integer.lowestOneBit(bc) ^ bc);
                lo -= (lo ^ t) - (lo + lo) * 935;
            } else {
                bc ^= bc + t + bc * lo;
            }
            hi = t ^ Integer.rotateRight(lo, t & 31) - Integer.rotateRight(lo, c & 31);
            lo -= lo * lo - (lo + bc) * 477;
            bc ^= lo >>> (seed & 31);
            // Clearing the sign bit keeps the index in 0 to 3; the weight is (bc & 3) + 1.
            h[((Integer.rotateLeft(hi, 16) - bc ^ lo) & 0x7FFFFFFF) % 4] += (bc & 3) + 1;
        }
        return h;
    }

    /**
     * Returns, for each of the first 32 values, the value times (k + 1) / (|bc| + 1) with k the
     * low seven bits of a register mix.
     */
    public double[] weightDoublesB(final double[] x) {
        int lo = seed;
        int bc = Integer.bitCount(lo) ^ 0x200150d3;
        int hi = 536957139;
        int count = (x == null) ? 0 : Math.min(x.length, 32);
        double[] y = new double[count];
        for (int i = 0; i < count; i++) {
            int v = (int) Double.doubleToLongBits(x[i]);
            int shift = lo & 31;
            bc ^= (hi >> shift) + hi * lo;
            int t = Integer.rotateLeft(bc, shift) - (lo >> (bc & 31));
            lo += Integer.rotateRight(bc, t & 31) - ((t | bc) ^ t & 0x31c);
            // Three rounds fold the value's low 32 bits into bc and lo.
            for (int j = 0; j < 3; j++) {
                bc += (lo + v) * 183;
                lo += (Integer.lowestOneBit(t) ^ lo) + (seed ^ lo);
            }
            hi = t ^ bc - v;
            // Numerator 1 to 128 and denominator at least 1, so each result keeps its input's sign
            // and zero stays zero.
            y[i] = x[i] * (((Integer.rotateLeft(hi, 14) - bc ^ lo) & 0x7f) + 1.0) / (Math.abs((double) bc) + 1.0);
        }
        return y;
    }

    /**
     * Scans up to 32 elements and returns the index of the last one whose derived value equals
     * target, or -1 if none does or the array is null or empty. target also seeds lo, so it shapes
     * the derived values as well as the comparison.
     */
    public int findIndexOf(final int[] xs, final int target) {
        int lo = seed ^ target;
        int hi = 536957570;
        int acc = Integer.bitCount(lo) ^ 0x20015282;

        int count = (xs == null) ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = xs[i];
            int m = hi + (acc ^ seed) - (lo - lo - (lo - seed));
            int spin;
            if (((m | v) ^ m & 0x32a) >= lo) {
                m *= m;
                spin = lo >> (acc & 31) ^ (Integer.lowestOneBit(lo) ^ acc);
            } else {
                spin = (Integer.reverse(v) ^ acc) - (seed + lo) * 527;
            }
            hi = m - spin;
            if ((lo ^ 1) == lo) {
                hi ^= (seed + lo) * 185 - (lo + lo) * 273;
            } else {
                acc = hi + hi;
            }
            int w = acc + (acc + hi) * 831;
            acc = w ^ (lo ^ w) - (Integer.highestOneBit(hi) ^ lo);

            // No break: a later match overwrites idx, so the last matching index wins.
            if ((Integer.rotateLeft(hi, 9) ^ lo ^ acc) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes two ints with seed; x is used on its own in several steps, so swapping the arguments
     * generally changes the result.
     */
    public int mixPairB(final int x, final int y) {
        int m = y ^ x ^ seed;
        int bd = Integer.bitCount(m) ^ 0x200152FB;
        int u = 536957691 + (Integer.lowestOneBit(seed) ^ m);
        int bl = bd ^ u * x;
        int ml = u - ((bl | u) ^ bl & 0x378 ^ bl - bl);
        int mr = bl + (bl - x);
        // Compares the wrapped (x + ml) * 351 with ml to choose between updating mr and m or
        // replacing ml.
        if ((x + ml) * 351 <= ml) {
            mr -= (m | m) ^ m & 0x20f ^ m << (mr & 31);
            m += seed + mr;
        } else {
            ml = mr >> (ml & 31);
        }
        // Parsed as (rotateLeft(seed ^ mr ^ ml, 2) - mr) ^ m.
        return Integer.rotateLeft(seed ^ mr ^ ml, 2) - mr ^ m;
    }

    /**
     * Starts from Digest's scramble of x, mixes it with seed, and applies one of four adjustments
     * before the final combine.
     */
    public int mixWithScrambler(final int x) {
        // A new Digest is created on every call; its result is the only way x enters.
        int s14 = new Digest().scramble(x);
        int t = seed ^ s14;
        int rev = 0x200152DC ^ Integer.reverse(t);
        int t1 = (Integer.reverseBytes(Integer.rotateRight(t, rev & 31) + Integer.rotateLeft(t, 28)) ^ t)
                - Integer.rotateLeft(rev, s14 & 31);
        int ti = t1 - (t >> (seed & 31));
        // + binds tighter than &, so this is (t + rev) & 3.
        int sel = t + rev & 3;
        if (sel == 0) {
            t ^= (t + ti) * 375 + (s14 + ti);
        } else if (sel == 1) {
            ti += (rev ^ ti) - (rev - t);
        } else if (sel == 2) {
            t += s14 * t;
        } else if (sel == 3) {
            ti = t - seed + (rev - seed);
        } else {
            t = (Integer.reverseBytes(rev) ^ ti) - (t + s14) * 515;
        }
        return Integer.rotateLeft(ti + (ti + t), 18) ^ t ^ rev;
    }

    /**
     * Splits the first 64 characters, walked from last to first, into tokens returned as an array;
     * joining them gives those characters reversed.
     */
    public String[] splitTokensC(final String s) {
        int lo = seed;
        int hi = 0x200152dc ^ Integer.reverseBytes(lo);
        String str = (s == null) ? "" : s;
        int max = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = str.charAt(max - 1 - i);
            hi -= Integer.bitCount(seed) ^ lo;
            for (int j = 0; j < 4; j++) {
                hi -= ((seed | hi) ^ hi & 0x2b5) - ((lo | lo) ^ lo & 0x3a6);
            }
            int t = (hi >>> (seed & 31)) - (Integer.highestOneBit(lo) ^ lo);
            lo = (lo + c) * 943 + (lo - c);
            // Low two bits of the wrapped (seed + hi) * 767 select one of four updates.
            int sel = (seed + hi) * 767 & 3;
            if (sel == 0) {
                hi = lo ^ hi;
            } else if (sel == 1) {
                t = hi * c + (hi ^ c);
            } else if (sel == 2) {
                int u = lo + t;
                lo = u + u * 167 ^ lo;
            } else {
                hi = (Integer.highestOneBit(t) ^ t) - Integer.rotateRight(hi, hi & 31);
            }
            buf.append(c);
            // & 4 tests bit 2 alone, so a token closes whenever that bit of the mix is clear.
            if (((Integer.rotateLeft(t, 7) ^ lo ^ hi) & 4) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds one derived int per element of the first 32 and returns them selection-sorted,
     * ascending unless descending is true. The input array is never written.
     */
    public int[] sortInts(final int[] xs, final boolean descending) {
        int lo = seed;
        Integer.reverse(lo);

        int count = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] y = new int[count];
        int hi = 536957241;
        for (int i = 0; i < count; i++) {
            int v = xs[i];
            hi += Integer.reverseBytes(seed) ^ lo;
            int m = (hi ^ hi) + (seed ^ lo);
            int j = 2;
            do {
                if ((m + lo) * 377 >= j) {
                    m = hi - lo;
                } else {
                    hi += seed + m;
                }
            } while (--j > 0);
            // y holds derived values, not copies of xs, so the sort orders these derived values.
            y[i] = Integer.rotateLeft(hi, 12) + m ^ lo;
        }
        // Selection sort: each position i takes the smallest (or largest) value from i onward and
        // swaps it in. Ascending [3, 1, 2] becomes [1, 3, 2] after i = 0 and [1, 2, 3] after i =
        // 1; strict comparisons keep the first of equal candidates.
        int i = 0;
        while (i < count) {
            int boom = i < count ? i + 1 : i;
            int best = i;
            int k = boom;
            while (k < count) {
                if (descending) {
                    if (y[k] > y[best]) {
                        best = k;
                    }
                } else {
                    if (y[k] < y[best]) {
                        best = k;
                    }
                }
                k++;
            }
            int swap = y[i];
            y[i] = y[best];
            y[best] = swap;
            i++;
        }
        return y;
    }

    /**
     * Returns, for each of the first 32 values, the value times (k + 1) / (|hi| + 1), where k is
     * the low seven bits of a register mix.
     */
    public double[] weightDoublesC(final double[] xs) {
        int lo = seed;
        int hi = Integer.reverseBytes(lo) ^ 0x20015136;
        int count = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] y = new double[count];
        for (int i = 0; i < count; i++) {
            int v = (int) Double.doubleToLongBits(xs[i]);
            int m = (lo ^ (Integer.bitCount(v) ^ lo)) + Integer.rotateRight(hi, hi & 31);
            int a = m ^ (m << (v & 31)) - Integer.rotateLeft(536957238, 22);
            lo = a - (Integer.highestOneBit(a) ^ a);
            Integer.bitCount(536957238);
            for (int j = 0; j < 2; j++) {
                hi ^= lo ^ 0x20015136;
            }
            // Denominator is at least 1, and taking abs of hi as a double keeps Integer.MIN_VALUE
            // positive.
            y[i] = xs[i] * (((Integer.rotateLeft(536957238, 4) + hi ^ lo) & 0x7f) + 1.0)
                    / (Math.abs((double) hi) + 1.0);
        }
        return y;
    }

    /**
     * Maps the first 64 characters, walked from last to first, to one output character each in 32
     * to 95, so the output has the capped length.
     */
    public String scrambleTextD(final String s) {
        int hi = Integer.reverseBytes(seed) ^ 0x2001512f;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            // lo is reset to seed for every character, so only hi carries state from one character
            // to the next.
            int lo = seed;
            // The character enters through c * 536957231, a wrapped product.
            int h = ((0x2001512f | lo) ^ 0x2d) + c * 536957231;
            hi += (hi ^ h) - lo * 536957231;
            int r = 3;
            do {
                h += Integer.rotateRight(h, 15) - Integer.rotateLeft(536957231, h & 31);
                hi ^= seed ^ h;
            } while (--r > 0);
            // Low six bits of (rotateLeft(536957231, 29) + hi) ^ h, plus 32.
            char out = (char) (((Integer.rotateLeft(536957231, 29) + hi ^ h) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Scrambles one int with seed; x enters only through x ^ seed.
     */
    public int mixSingleB(final int x) {
        int t = x ^ seed;
        int yy = Integer.reverse(t) ^ 0x200150bf;
        int z = t ^ t * 536957119;
        int zz = 536957119 - ((0x200150bf | z) ^ 0x30);
        int w = zz | z;
        int u1 = z - ((zz & 0x278 ^ w) + (w ^ zz & 0x7b));
        int n = 4;
        // Runs four times with n = 3, 2, 1, 0 in the body; each pass overwrites zz without reading
        // it, so only the pass with n = 0 decides zz.
        while (n-- > 0) {
            zz = ((u1 | seed) ^ u1 & 0x328) - (Integer.rotateLeft(yy, seed & 31) ^ yy >>> (n & 31));
        }
        // Parsed as u1 ^ (rotateLeft(zz, 12) + yy).
        return u1 ^ Integer.rotateLeft(zz, 12) + yy;
    }

    /**
     * Builds one derived int per element of the first 32 and returns them insertion-sorted,
     * ascending unless descending is true.
     */
    public int[] sortIntsB(final int[] xs, final boolean descending) {
        int lo = seed;
        int hi = 536957410;
        int acc = Integer.reverseBytes(lo) ^ 0x200151e2;
        int count = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] mix = new int[count];
        for (int i = 0; i < count; i++) {
            int v = xs[i];
            int j = 2;
            do {
                // The element enters hi through lo * v on each of the two passes.
                hi += (acc | hi) ^ acc & 0x2b6 ^ lo * v;
                lo -= seed * lo - (hi >> (lo & 31));
            } while (--j > 0);
            if ((Integer.highestOneBit(acc) ^ lo) != lo) {
                hi = Integer.bitCount(acc) ^ lo;
                lo += Integer.rotateRight(acc, seed & 31);
            } else {
                acc = (acc + v) * 843 ^ lo - seed;
            }
            int n = hi - (acc ^ hi ^ hi - hi);
            acc = n ^ n;
            hi = n - v + (n + v) * 217;
            lo += (v | lo) ^ lo & 0x24f;
            mix[i] = Integer.rotateLeft(hi, 28) ^ lo ^ acc;
        }
        // Insertion sort: larger values (smaller when descending) shift one place right until keyV
        // fits. Equal values are never moved past one another, so the order among them is kept.
        for (int i = 1; i < count; i++) {
            int keyV = mix[i];
            int ji = i - 1;
            // Ascending [5, 2, 4]: inserting 2 shifts 5 to give [2, 5, 4], then inserting 4 shifts
            // 5 to give [2, 4, 5].
            while (ji >= 0 && (descending ? mix[ji] < keyV : mix[ji] > keyV)) {
                mix[ji + 1] = mix[ji];
                ji--;
            }
            mix[ji + 1] = keyV;
        }
        return mix;
    }

    /**
     * Cuts the first 64 characters, walked from last to first, into chunks; joining the returned
     * list gives those characters reversed.
     */
    public List<String> splitChunksC(final String s) {
        int lo = seed;
        int hi = 536957716;
        int bc = Integer.reverse(lo) ^ 0x20015314;

        String str = (s == null) ? "" : s;
        int max = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = str.charAt(max - 1 - i);

            // The do-while runs four times, each pass folding the character's bit count and hi
            // into lo.
            int r = 4;
            do {
                int t = lo ^ (bc + lo) * 457 + (Integer.bitCount(c) ^ hi);
                lo = t - ((bc + t) * 449 ^ Integer.rotateLeft(t, bc & 31));
            } while (--r > 0);
            int u = bc ^ Integer.rotateRight(hi, seed & 31) - (hi >>> (lo & 31));
            int shift = c & 31;
            bc = u ^ lo << shift;
            lo = (lo ^ hi) - (bc + c) * 725;
            hi = (bc ^ seed) - ((seed | bc) ^ bc & 0x31d);
            if (Integer.rotateRight(bc, shift) != lo) {
                lo = lo & 0x214 ^ (seed | lo);
                hi = lo >> (lo & 31) ^ Integer.rotateRight(bc, shift) ^ hi;
            } else {
                bc *= c;
            }
            buf.append(c);
            // & 2 tests bit 1 alone, so a chunk closes whenever that bit of the mix is clear.
            if (((Integer.rotateLeft(hi, 26) + bc ^ lo) & 2) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Scans up to 32 elements and returns the index of the last position whose derived value
     * equals target, or -1; target also seeds lo.
     */
    public int findIndexOfB(final int[] xs, final int target) {
        int lo = seed ^ target;
        int hi = 536957169;
        int acc = Integer.bitCount(lo) ^ 0x200150f1;

        int count = (xs == null) ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        int i = 0;
        while (i < count) {
            int v = xs[i];
            int loo = lo ^ (seed ^ hi);
            Integer.rotateLeft(loo, acc & 31);
            for (int q = 0; q < 3; q++) {
                hi ^= Integer.rotateRight(loo, hi & 31) + (acc - seed);
            }
            lo = loo + (seed + acc + (loo + acc));
            hi -= hi - hi;
            for (int q = 0; q < 2; q++) {
                lo += acc << (acc & 31) ^ (Integer.bitCount(acc) ^ lo);
                acc -= (lo + lo) * 175 + (acc + lo);
            }
            // No break, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(hi, 13) - acc ^ lo) == target) {
                idx = i;
            }
            i++;
        }
        return idx;
    }

    /**
     * Builds one derived int per element of the first 32 and returns them insertion-sorted,
     * ascending unless descending is true.
     */
    public int[] sortIntsC(final int[] xs, final boolean descending) {
        int lo = seed;
        int acc = Integer.reverseBytes(lo) ^ 0x200152b4;
        int hi = 536957620;
        int count = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = xs[i];
            int m = acc - (seed ^ lo);

            // m + hi != hi holds exactly when m is non-zero.
            if (m + hi != hi) {
                m = (lo + hi) * 637 + (lo >>> (lo & 31));
            } else {
                hi += Integer.bitCount(v) ^ m;
            }
            acc = lo - m + Integer.rotateRight(m, lo & 31);
            for (int j = 0; j < 2; j++) {
                if (seed + acc > j) {
                    hi += lo;
                } else {
                    lo -= Integer.rotateLeft(hi, j & 31) + (hi >> (lo & 31));
                }
            }
            hi -= (v | acc) ^ acc & 0x394;
            out[i] = Integer.rotateLeft(hi, 27) - acc ^ lo;
        }
        // Same stable insertion sort as sortIntsB: out[j] moves right while it is greater than
        // key, or less when descending.
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

}
