/*
 * Each public method is a self-contained mixer that turns its arguments into deterministic
 * pseudo-random output: single ints, packed longs, byte or int arrays, string pieces, histograms,
 * index lookups or rewritten maps. Every method starts from the public seed field and its own
 * constants, then folds bounded input through add, xor, shift, rotate and multiply steps. Input is
 * capped at 32 array elements, 64 characters or 16 by 16 matrix cells, and null arrays, strings
 * and maps are read as empty. No method writes any field, so calls can come in any order and
 * repeat with the same results while seed is unchanged.
 */
package app.hash6;

import app.hash114.IntMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher8 {
    /**
     * Starting state that every method mixes in; because it is public and not final, assigning a
     * new value changes the output of every method on this instance, while leaving it alone keeps
     * all results repeatable.
     */
    public int seed = 410324;
    public final long salt = 537694358L;

    /** Maps up to 32 ints to scrambled ints. */
    public int[] scrambleInts(int[] in) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 537694742;
        int c = bits ^ 0x200c9216;
        // A null array behaves like an empty one and longer input is cut to 32 elements, so the
        // result has length min(in.length, 32): 40 inputs give 32 outputs and null gives a
        // zero-length array.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // Java binds & tighter than ^, so this reads (a | c) ^ (c & 0x325); the same grouping
            // applies to every mask-and-xor term in this class.
            a = (a | c) ^ c & 0x325;
            int d = c + (Integer.highestOneBit(seed) ^ b);
            c = d + ((b ^ b) + (d - a));
            for (int k = 0; k < 2; k++) {
                // Only the low five bits of seed set the rotation; rotateRight already works
                // modulo 32 and the explicit & 0x1f on the shift keeps it in 0..31 too.
                int r = Integer.rotateRight(b, seed & 0x1f);
                c = r * r + (r >>> (b & 0x1f));
            }
            b -= b - c;
            // Addition isn't involved here: the rotated b is xored with a and c, so each output
            // word mixes all three state words after this element's update.
            out[i] = Integer.rotateLeft(b, 20) ^ a ^ c;
        }
        return out;
    }

    /** Maps up to 32 ints to mixed ints, branching on the difference to the running state. */
    public int[] foldInts(int[] in) {
        int a = seed;
        Integer.bitCount(a);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int b = 537694423;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int diff = a - x;
            // The product wraps modulo 2^32, so the test holds whenever diff * (a - 1) wraps to
            // zero, for example when x equals the running a (diff is 0) or when a is 1; in that
            // case a and b advance, and otherwise only diff is scaled with b.
            if (diff * a == diff) {
                b = (b ^ x) + ((a | a) ^ a & 0xf6);
                a += b - b + Integer.rotateRight(diff, b & 0x1f);
            } else {
                diff = (diff + b) * 557;
            }
            int d = diff ^ (Integer.reverse(seed) ^ diff);
            // Three rounds fold x's bit count, a and d into b; k enters as t + k, so the rounds
            // differ even though t is rebuilt from the same b, x and a.
            for (int k = 0; k < 3; k++) {
                int t = b - (Integer.bitCount(x) ^ a);
                b = t ^ (t + k) * 649 + (d + d) * 329;
            }
            // highestOneBit keeps only the top set bit of x: 10 gives 8, any negative x gives
            // Integer.MIN_VALUE, and 0 gives 0.
            a ^= Integer.highestOneBit(x) ^ d;
            // Addition binds tighter than xor, so this is (rotateLeft(b, 6) + d) ^ a.
            out[i] = Integer.rotateLeft(b, 6) + d ^ a;
        }
        return out;
    }

    /** Splits the first 64 chars, read backwards, into chunks at hash-chosen points. */
    public List<String> splitChunks(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x200c936a;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < n; ++k) {
            // Characters are taken from the end of the capped prefix, so for "abc" the order is c,
            // b, a.
            char ch = str.charAt(n - 1 - k);
            int c = Integer.highestOneBit(537695082) ^ b;
            int d = a - (Integer.rotateRight(537695082, b & 0x1f) ^ c);
            // bitCount(ch) is the only way a character's value reaches the state, so characters
            // with equal bit counts, such as 'a' (0x61) and 'b' (0x62) with three set bits each,
            // cause identical updates.
            a = d - (Integer.bitCount(ch) ^ d);
            b = a >>> (a & 0x1f);
            for (int t = 0; t < 3; ++t) {
                int e = a + (a + a);
                a = e + Integer.rotateLeft(e, e & 0x1f);
            }
            // The character joins the current chunk before the cut test, so every emitted chunk
            // holds at least one character and none is empty.
            cur.append(ch);
            // A cut happens when bits 1 and 2 of the mixed value are both zero (mask 6).
            if (((Integer.rotateLeft(537695082, 2) - b ^ a) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The leftover tail is flushed, so joining the chunks gives exactly the first n characters
        // reversed: "abc" can come back as ["cb", "a"] or ["c", "b", "a"], and null or "" gives an
        // empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Produces up to 64 mixed longs derived from the count. */
    public List<Long> expandLongs(int count) {
        // count both sets the length and seeds the state, so two counts above 64 both yield 64
        // elements but with different values.
        int a = seed ^ count;
        int rb = Integer.reverseBytes(a);
        int b = 537694837;
        int c = rb ^ 0x200c9275;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64: a negative count gives an empty list and 100 gives 64
        // elements.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; ++i) {
            int d = b - (a + c) * 463;
            a = Integer.bitCount(seed) ^ c;
            for (int k = 0; k < 4; ++k) {
                int t = Integer.bitCount(a) ^ d;
                int e = a - (t + d * seed);
                a = e - (((d | c) ^ d & 0x303) + (e - c));
            }
            c -= d * c;
            // Shift binds tighter than xor, so this is d ^ (d >> (seed & 0x1f)), an arithmetic
            // shift that copies the sign bit.
            b = d ^ d >> (seed & 0x1f);
            // Shift binds tighter than &, and & tighter than ^, so the high 32 bits hold the
            // rotate expression and the low 32 bits hold b unsigned; the 0xffffffffL mask stops
            // sign extension, so b = -1 contributes 0x00000000FFFFFFFF instead of all ones.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 10) ^ a ^ c) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    /** Combines two ints asymmetrically into one. */
    public int combineInts(int p, int q) {
        // p and q enter symmetrically here, but p re-enters through the product and reverseBytes
        // below, so swapping the arguments generally changes the result.
        int a = q ^ p ^ seed;
        Integer.bitCount(a);
        int c = a * p;
        int d = Integer.reverseBytes(p) ^ c;
        // z takes the low two bits of the scaled sum, always 0..3; when z is 0 only c changes and
        // b keeps its starting constant.
        int z = (c + p) * 527 & 3;
        int b = 537694838;
        if (z == 0) {
            c += d >> 22;
        } else if (z == 1) {
            // Addition binds first: this is (537694838 + c) ^ ((d | 0x200c9276) ^ (d & 0x1db)).
            b = 537694838 + c ^ ((d | 0x200c9276) ^ d & 0x1db);
        } else if (z == 2) {
            b = 537694838 + (c >> (d & 0x1f));
        } else {
            b = 537694838 - (z != 3 ? (seed + d) * 795 : d ^ 0x200c9276);
        }
        // The final value depends on b from the chosen branch, while c and d are xored in after
        // the 11-bit rotation.
        return Integer.rotateLeft(b - (p * c ^ (Integer.highestOneBit(b) ^ d)), 11) ^ c ^ d;
    }

    /** Maps up to 32 bytes to keyed scrambled bytes. */
    public byte[] scrambleBytes(byte[] in, int k) {
        // Every byte's output depends on both the caller's key and seed through this combined
        // value, which the loops below keep rewriting.
        int key = k ^ seed;
        int rb = Integer.reverseBytes(key);
        int a = 537694891;
        int b = rb ^ 0x200c92ab;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = in[i];
            // The byte widens with sign extension, so byte -1 becomes int -1 and counts 32 set
            // bits, while byte 1 counts 1.
            a -= a + a - (Integer.bitCount(x) ^ key);
            // x & 0x1f reads the low five bits of the two's-complement byte, so byte -1 shifts by
            // 31 and byte 33 by 1.
            b += key * b + (key << (x & 0x1f));
            for (int z = 4; z > 0; z--) {
                // A left shift can push bits into the sign position, so this signed test may flip
                // to the else branch even for a positive key.
                if (key << (seed & 0x1f) >= 13) {
                    b = (a >>> (b & 0x1f)) - (seed + a) * 279;
                } else {
                    key ^= (key | z) ^ key & 0x302;
                }
            }
            for (int y = 0; y < 2; y++) {
                // For negative b the unsigned shift gives a value not below b, and for a shift
                // distance of 0 both sides are equal, so this branch runs only when b is positive
                // and a & 0x1f is nonzero.
                if (b >>> (a & 0x1f) < b) {
                    key = Integer.reverse(x) ^ a;
                } else {
                    a ^= (b + b) * 745;
                }
            }
            key ^= b - key - (key - a);
            // The cast keeps the low 8 bits of (rotateLeft(a, 17) - b) ^ key, so each output byte
            // covers the full -128..127 range.
            out[i] = (byte) (Integer.rotateLeft(a, 17) - b ^ key);
        }
        return out;
    }

    /** Mixes up to 32 ints and selection-sorts the result, largest first when descending. */
    public int[] sortInts(int[] in, boolean descending) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 537694424;
        int c = bits ^ 0x200c90d8;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            a += (c + b) * 829;
            for (int k = 0; k < 3; k++) {
                // Grouping is (b | c) ^ (b & 0x373); the branch is chosen three times per element,
                // with a and b updated between tests.
                if (((b | c) ^ b & 0x373) == b) {
                    b -= a ^ b;
                } else {
                    a += (seed | c) ^ c & 0x282;
                }
            }
            int d = c & 0x70 ^ (c | seed);
            // When d - seed differs from b, b is rebuilt from a rotated a and a product; otherwise
            // b is adjusted by a left shift of itself.
            if (d - seed != b) {
                b = Integer.rotateRight(a, d & 0x1f) ^ b * a;
                Integer.bitCount(seed);
            } else {
                b -= (b ^ b) - (b << (seed & 0x1f));
            }
            c = (a + a) * 631 - (seed + b) * 457;
            out[i] = Integer.rotateLeft(b, 11) + c ^ a;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Comparison is signed and strict, so -5 sorts before 3 in ascending order and a
                // tie keeps the first candidate found.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Combines two ints into one through branching algebra and rotations. */
    public int mapByRemainder(int v, int w) {
        int a = w ^ v ^ seed;
        int rev = Integer.reverse(a);
        int b = 537694835;
        int c = rev ^ 0x200c9273;
        int d = c ^ (c + v) * 451;
        // The signed sum can wrap, so a large positive a plus d may overflow to a negative value
        // and take the first branch.
        if (a + d < 8) {
            b = d - 537694835;
        } else {
            int t = v & 0x1f;
            // Shift binds tighter than xor: this is (537694835 >> t) ^ rotateLeft(d, t), with t
            // taken from the low five bits of v.
            d ^= 537694835 >> t ^ Integer.rotateLeft(d, t);
        }
        int e = (b | v) ^ b & 0x1ab;
        int f = e ^ (e + b ^ b - b);
        int g = f - (d >> (v & 0x1f) ^ (f + v) * 225);
        // The result combines b, d and g, so both branches above feed it through different state
        // words.
        return Integer.rotateLeft(b, 31) + d ^ g;
    }

    /** Mixes one int into another. */
    public int mixValue(int v) {
        int a = seed ^ v;
        int b = 0x200c92a4 ^ Integer.reverse(a);
        int c = seed ^ a;
        // Three rounds with k = 3, 2, 1; k also serves as a rotation distance, so each round
        // rotates a differently.
        for (int k = 3; k > 0; k--) {
            a -= c * b - (c - b);
            b = (a >>> (seed & 0x1f)) + Integer.rotateRight(a, k & 0x1f);
        }
        int d = c ^ (a + a ^ (a ^ b));
        int e = b + v + (d - b);
        // Both sides are signed: an arithmetic right shift of a is compared with d to pick between
        // growing e and rebuilding a from e.
        if (a >> (d & 0x1f) >= d) {
            e = e + (e + v - (d + a) * 569) - (v ^ d ^ ((d | a) ^ d & 0x1b4));
        } else {
            int f = (seed | e) ^ e & 0x3bd;
            a = Integer.highestOneBit(e) ^ e ^ f;
        }
        return Integer.rotateLeft(d, 29) - e ^ a;
    }

    /** Hashes the length of the first 64 chars together with a key into an int. */
    public int hashText(String raw, int key) {
        int a = key ^ seed;
        int rev = Integer.reverse(a);
        int b = 537694819;
        int c = rev ^ 0x200c9263;
        String src = (raw == null) ? "" : raw;
        int n = Math.min(src.length(), 64);
        // The state advances once per character position but no character value enters it, so for
        // a given key and seed the result depends on the text only through min(length, 64): "ab"
        // and "xy" hash alike.
        for (int i = 0; i < n; i++) {
            src.charAt(n - 1 - i);
            int d = c | c;
            int e = b - ((c & 0x2ae ^ d) - (d ^ c & 0x1d1));
            for (int k = 4; k > 0; k--) {
                // Four rounds with k = 4..1; each either doubles c plus seed or squares e,
                // depending on how c - k compares with e.
                if (c - k < e) {
                    c += seed + c;
                } else {
                    e = e * e - (Integer.highestOneBit(a) ^ a);
                }
            }
            b = e - ((Integer.bitCount(c) ^ c) + (c >>> (seed & 0x1f)));
            c -= Integer.rotateLeft(a, c & 0x1f) - (b >> (a & 0x1f));
        }
        return Integer.rotateLeft(b, 30) + c ^ a;
    }

    /** Splits the first 64 chars, read backwards, into tokens at hash-chosen points. */
    public String[] splitWords(String src) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int b = 537694939;
        int c = rb ^ 0x200c92db;
        String str = (src == null) ? "" : src;
        int n = Math.min(str.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // c is reset to zero at the start of every character, so nothing in c carries from one
            // character to the next.
            c -= c;
            int d = (a + c) * 467 + (a & 0x2b5 ^ (a | b));
            a = d - (seed * c + (Integer.reverseBytes(d) ^ d));
            // With c just zeroed, c >>> anything is 0, so this branch runs exactly when b is
            // negative.
            if (c >>> (ch & 0x1f) > b) {
                int e = c - seed;
                int f = Integer.bitCount(ch) ^ a;
                b = (e ^ Integer.reverseBytes(a)) + f;
            } else {
                c ^= (a + b) * 389;
            }
            b -= Integer.rotateLeft(b, a & 0x1f);
            cur.append(ch);
            // A cut happens whenever bit 1 of the mixed value is clear; the joined tokens still
            // reproduce the reversed prefix.
            if (((Integer.rotateLeft(b, 28) ^ a ^ c) & 2) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) toks.add(cur.toString());
        return toks.toArray(new String[0]);
    }

    /** Mixes two ints, then combines the GCD of the derived values with the mix. */
    public long gcdMix(int u, int v) {
        int x = u ^ v ^ seed;
        int y = 0x200c90e4 ^ Integer.reverseBytes(x);
        for (int i = 0; i < 2; i++) {
            // Grouping is x -= (x << (x & 0x1f)) ^ ((y | x) ^ (y & 0x232)), run twice so the
            // second pass sees the first pass's x.
            x -= x << (x & 0x1f) ^ ((y | x) ^ y & 0x232);
        }
        int sh = u & 0x1f;
        int a = x ^ (x << sh ^ y >> (x & 0x1f));
        int b = y ^ (y + a) * 459;
        int c = (b | a) ^ b & 0x203;
        int d = a ^ (Integer.reverseBytes(seed) ^ b);
        int e = d - ((Integer.bitCount(d) ^ b) - (b >> sh));
        // Widening to long before Math.abs matters: Math.abs(Integer.MIN_VALUE) on an int stays
        // negative, but as a long it is 2147483648; adding the low byte of e and 1 makes g at
        // least 1.
        long g = Math.abs((long) u) + (e & 0xff) + 1L;
        long h = Math.abs((long) v) + (c & 0xff) + 1L;
        // Euclid's algorithm on positive g and h; with u = 12, e & 0xff = 3, v = 18 and c & 0xff =
        // 5, g = 16 and h = 24 run as (16,24), (24,16), (16,8), (8,0) and g ends as 8.
        while (h != 0) {
            long t = g % h;
            g = h;
            h = t;
        }
        // The int expression is sign-extended when xored with the long gcd, so a negative mix sets
        // all of the top 32 bits.
        return g ^ (e ^ Integer.rotateLeft(c, 28) ^ b);
    }

    /** Produces up to 64 mixed longs derived from the count. */
    public List<Long> expandSeries(int count) {
        int a = seed ^ count;
        int rb = Integer.reverseBytes(a);
        int b = 537695285;
        int c = rb ^ 0x200c9435;
        List<Long> lst = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, count));
        for (int i = 0; i < cap; i++) {
            // r counts down from cap - 1 to 0, so the first element is mixed with the largest r.
            int r = cap - 1 - i;
            c -= b + c;
            a ^= c - seed;
            b ^= (Integer.reverseBytes(seed) ^ a) - c * r;
            // b is reassigned from a + r in each round, so only the last round's b remains, while
            // c folds in all four rounds.
            for (int g = 0; g < 4; g++) {
                b = a + r;
                int d = a | c;
                c ^= d ^ a & 0x198 ^ (a & 0xf5 ^ d);
            }
            // The low two bits of a ^ b select the update; values 2 and 3 both use the default
            // arm.
            switch ((a ^ b) & 3) {
                case 0: c = (c ^ b) - c * c; break;
                case 1: a += r * c ^ (Integer.bitCount(a) ^ a); break;
                default: b -= (b ^ b) - ((seed | c) ^ c & 0x1fd); break;
            }
            // The same packing as the other long builders: a mixed word in the high half and b,
            // unsigned, in the low half.
            lst.add(Long.valueOf((long) (Integer.rotateLeft(b, 11) - c ^ a) << 32 ^ b & 0xffffffffL));
        }
        return lst;
    }

    /** Builds a 13-bin histogram over the first 64 chars, read backwards. */
    public int[] bucketCountsThirteen(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 537694730;
        int c = bits ^ 0x200c920a;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int bins = 13;
        int[] hist = new int[bins];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // Addition binds tighter than &, so the selector is (c + ch) & 3.
            switch (c + ch & 3) {
                case 0: b = (b ^ b) + (a + b) * 775; break;
                case 1: c = (b + b) * 71; break;
                default: b -= (Integer.highestOneBit(b) ^ a) + ((a | b) ^ a & 0x146); break;
            }
            // A new scratch array is built per character, and its three entries are folded into d
            // in index order.
            int[] tmp = new int[3];
            c -= a - seed - (Integer.lowestOneBit(b) ^ b);
            b = b - c - Integer.rotateLeft(a, b & 0x1f);
            int d = c * ch - ((c | c) ^ c & 0x52);
            tmp[0] = Integer.lowestOneBit(d) ^ c;
            tmp[1] = Integer.reverseBytes(seed) ^ d;
            tmp[2] = (c + c) * 897;
            for (int t = 0; t < 3; ++t) {
                d ^= (b + b) * 277 ^ tmp[t] * d;
            }
            a = d - ((ch | b) ^ b & 0x132 ^ d << (c & 0x1f));
            // The sign bit is cleared before % because Java's remainder keeps the dividend's sign:
            // -20 % 13 is -7, an invalid index, while masked values give 0..12.
            int bucket = ((Integer.rotateLeft(b, 9) - c ^ a) & 0x7fffffff) % bins;
            // Each character adds a weight of (c & 3) + 1, from 1 to 4, so the counts sum to
            // between n and 4n; c & 3 equal to 2 adds 3.
            hist[bucket] += (c & 3) + 1;
        }
        return hist;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findIndex(int[] arr, int target) {
        int a = seed ^ target;
        int bits = Integer.bitCount(a);
        int b = 537694690;
        int c = bits ^ 0x200c91e2;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // pos stays -1 when nothing matches, which includes null or empty input.
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            b ^= c;
            // a - a is always zero, so the first branch runs exactly when c is positive.
            if (a - a < c) {
                c -= c - val;
            } else {
                a -= ((b | c) ^ b & 0x19b) + ((seed | b) ^ b & 0x7e);
            }
            int d = c - (((c | b) ^ c & 0x20) - (b - c));
            int q = val & 0x1f;
            a = c - c - (a + a) ^ Integer.rotateRight(b, q);
            if ((Integer.bitCount(val) ^ d) < 7) {
                int e = d + (b ^ val);
                c = e + (e ^ val ^ (a ^ a));
            } else {
                c = d - (Integer.rotateRight(a, q) ^ (a ^ b));
            }
            // Later matches overwrite pos, so the last matching index among the first 32 is
            // returned; the state evolves on every element, so whether element i matches depends
            // on all earlier elements too.
            if ((Integer.rotateLeft(b, 16) ^ a ^ c) == target) pos = i;
        }
        return pos;
    }

    /** Returns the last index whose mixed value equals q, or -1. */
    public int findMatch(int[] data, int q) {
        int a = seed ^ q;
        int rev = Integer.reverse(a);
        int b = 537694525;
        int c = rev ^ 0x200c913d;
        int ln = (data == null) ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < ln; ++i) {
            int v = data[i];
            // (b ^ j) != b holds exactly when j is nonzero, so j = 3, 2, 1 take the first branch
            // and j = 0 the second.
            for (int j = 3; j >= 0; --j) {
                if ((b ^ j) != b) {
                    c += (a >>> (a & 0x1f)) - (b - b);
                } else {
                    b -= b - a + seed * c;
                }
            }
            int d = (c << (a & 0x1f)) + (b - a);
            int e = a - (a ^ a);
            int f = d | e;
            if ((d & 0x24c ^ f) > 5) {
                d -= (d ^ d) - (f ^ d & 0x2f8);
                a = e ^ c - e + (Integer.highestOneBit(seed) ^ d);
            } else {
                a = e ^ (e ^ seed) - Integer.rotateRight(c, seed & 0x1f);
            }
            b = Integer.rotateRight(a, d & 0x1f) ^ d;
            c ^= v + b - seed * c;
            // Mixing order is (rotateLeft(b, 20) + c) ^ a; only the last matching position is
            // kept.
            if ((Integer.rotateLeft(b, 20) + c ^ a) == q) found = i;
        }
        return found;
    }

    /** Builds a 15-bin histogram over the first 64 chars. */
    public int[] countBucketsFifteen(String q) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 537695221;
        int c = bits ^ 0x200c93f5;
        String s = (q == null) ? "" : q;
        int n = Math.min(s.length(), 64);
        int buckets = 15;
        int[] cnt = new int[buckets];
        for (int i = 0; i < n; ++i) {
            // Unlike most text methods here, this one reads characters from the start.
            char ch = s.charAt(i);
            int d = b - c ^ b;
            for (int t = 0; t < 2; ++t) {
                int e = d >>> (ch & 0x1f);
                c = e + (a ^ seed);
                d = d * a + (c >>> (d & 0x1f));
            }
            // sel 0 leaves c unchanged, 1 scales c by seed, and 2 or 3 add a rotated c.
            int sel = ((d | seed) ^ d & 0x26f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    c += Integer.rotateRight(c, seed & 0x1f) + ((d | a) ^ a & 0x3b8);
                } else {
                    c += seed * c;
                }
            }
            b = Integer.reverse(seed) ^ c ^ c + seed ^ (ch ^ a);
            // Clearing the sign bit before % 15 keeps the index in 0..14.
            int key = ((Integer.rotateLeft(b, 9) + c ^ a) & 0x7fffffff) % buckets;
            cnt[key] += (c & 3) + 1;
        }
        return cnt;
    }

    /** Groups mixed values of up to 32 ints into three buckets keyed by hash. */
    public Map<Integer, List<Integer>> mapByRemainderKeys(int[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 537694755;
        int c = bits ^ 0x200c9223;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps bucket keys ascending, so iteration visits 0, 1, 2; a bucket only appears
        // after some value lands in it.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int d = b ^ ((c | c) ^ c & 0x2de) ^ (a ^ a) + (a ^ val);
            c ^= Integer.reverseBytes(val) ^ d;
            int e = d + d;
            a ^= a + val - e * 585;
            switch (((d | val) ^ d & 0x32a) & 3) {
                case 0: c ^= d * d + e; break;
                case 1: d += Integer.rotateRight(a, d & 0x1f); break;
                default: c ^= (d + a) * 679; break;
            }
            if ((d + c) * 649 == c) {
                int f = d - (d >>> (c & 0x1f) ^ a + val);
                d = f - (a - seed - (f ^ val));
            } else {
                c -= (Integer.reverseBytes(d) ^ a) - (seed + d);
            }
            b = d - (d << (a & 0x1f) ^ (d ^ c));
            // Masking the sign then taking % 3 gives a key of 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(b, 13) - c ^ a) & 0x7fffffff) % 3;
            // The list for a bucket is created on first use and stored back, so later values
            // append to the same list.
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                groups.put(bucket, bucketList);
            }
            // The stored value is val ^ c, not the input itself; within a bucket, values keep
            // input order.
            bucketList.add(val ^ c);
        }
        return groups;
    }

    /** Mixes up to 32 ints and insertion-sorts the result, largest first when descending. */
    public int[] sortIntsCopy(int[] in, boolean descending) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 537694385;
        int c = rev ^ 0x200c90b1;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            for (int j = 0; j < 3; ++j) {
                // a is rebuilt from c and b alone on each pass, and x only enters after this loop.
                a = (Integer.lowestOneBit(c) ^ b) + (b - seed);
            }
            int d = a + ((a | a) ^ a & 0x1b8);
            c = (c ^ b) - Integer.rotateLeft(b, seed & 0x1f);
            b = d * d;
            a = (b ^ c) - (c - x);
            out[i] = Integer.rotateLeft(b, 17) - c ^ a;
        }
        // Insertion sort: each out[i] moves left past larger neighbours (smaller ones when
        // descending); the strict test leaves equal values in order, e.g. ascending [5, 2, 9]
        // becomes [2, 5, 9] with one shift.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shift = descending ? (out[j] < key) : (out[j] > key);
                if (!shift) break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot just after the first element that did not need shifting, or 0 when
            // the scan passed the front.
            out[j + 1] = key;
        }
        return out;
    }

    /** Maps up to 32 bytes to keyed scrambled bytes. */
    public byte[] scrambleBytesWith(byte[] src, int kk) {
        int a = kk ^ seed;
        int bits = Integer.bitCount(a);
        int b = 537694535;
        int c = bits ^ 0x200c9147;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; ++i) {
            byte ch = src[i];
            int d = a - ((b | seed) ^ b & 0x309 ^ (b ^ seed));
            a = d - (d - c);
            int e = b + ((seed + d) * 655 ^ d + d) + (c ^ c);
            // The byte's low five bits choose the rotation, with sign extension included, so byte
            // -1 rotates by 31.
            c = (c ^ Integer.rotateRight(c, ch & 0x1f)) - seed;
            b = e ^ (a << (c & 0x1f) ^ a * a);
            // Only the low 8 bits of (rotateLeft(b, 29) - c) ^ a survive the cast.
            out[i] = (byte) (Integer.rotateLeft(b, 29) - c ^ a);
        }
        return out;
    }

    /** Copies the map, turning each key into prefix + key + a hex hash. */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 537695283;
        int c = rev ^ 0x200c9433;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new, empty LinkedHashMap.
        if (in == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so it still gets a derived key.
            String k0 = String.valueOf(e.getKey());
            // The key's hash code reaches the state only in the branches below.
            int kh = k0.hashCode();
            int d = a ^ (Integer.reverseBytes(a) ^ a ^ a * b);
            int f = c * b;
            int g = b ^ f + f;
            for (int i = 0; i < 2; ++i) {
                if (c - seed > g) {
                    g -= d ^ kh;
                } else {
                    d ^= Integer.reverse(g);
                }
            }
            b = seed * d;
            // The signed sum wraps, so this branch runs when b is zero or negative enough to wrap,
            // not only when b is negative.
            if (d + b <= d) {
                c -= (b ^ c) - (d - c);
                b -= kh ^ d ^ c * d;
            } else {
                d += Integer.lowestOneBit(kh) ^ b;
            }
            a = d - (seed + d) * 347;
            // toHexString prints the int as unsigned lowercase hex without leading zeros: -1 gives
            // "ffffffff", 255 gives "ff", so key "id" with prefix "p_" and hash 255 becomes
            // "p_idff".
            String derived = pre + k0 + Integer.toHexString(Integer.rotateLeft(b, 17) + c ^ a);
            // If two entries derive the same string, the later value replaces the earlier one
            // while the key keeps its first position; null values become "null".
            out.put(derived, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Returns running differences of mixed longs for up to 32 ints. */
    public long[] accumulateLongs(int[] arr) {
        int a = seed;
        Integer.reverseBytes(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        int b = 537694402;
        // acc starts at zero and long arithmetic wraps, so out[i] is the negated sum of the packed
        // values up to i, modulo 2^64.
        long acc = 0L;
        for (int i = 0; i < n; ++i) {
            int x = arr[i];
            int c = a - a;
            for (int t = 0; t < 2; ++t) {
                a -= (seed + b) * 493;
            }
            int d = a ^ ((b | b) ^ b & 0x24b ^ Integer.rotateRight(b, a & 0x1f));
            switch (c >>> (x & 0x1f) & 3) {
                case 0: c = d ^ Integer.reverseBytes(d); break;
                case 1: b = c - seed + (c + c); break;
                case 2: b ^= c - x - b * d; break;
                default: c = c + c ^ (c ^ c); break;
            }
            b += (b + seed) * 303 - (seed + b);
            int e = c - ((Integer.highestOneBit(d) ^ c) + (c << (seed & 0x1f)));
            a = d ^ (d ^ e);
            // Packing matches the other long builders before the subtraction: a mixed word high, b
            // unsigned low.
            acc -= (long) (Integer.rotateLeft(b, 29) - e ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Splits the first 64 chars, read backwards, into tokens at hash-chosen points. */
    public String[] splitTokens(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 537695337;
        int c = bits ^ 0x200c9469;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char ch = src.charAt(n - 1 - i);
            // Expanding the terms, a becomes c - (c + c) * 355, so a's previous value doesn't
            // survive this step.
            a += c - a - (c + c) * 355;
            // (b + ch) * 363 & 3 selects one of four updates; the character enters the selector
            // through the sum.
            switch ((b + ch) * 363 & 3) {
                case 0: c += seed; break;
                case 1: a -= Integer.rotateLeft(a, ch & 0x1f) + Integer.rotateLeft(a, c & 0x1f); break;
                case 2: a = c << (b & 0x1f); break;
                default: b ^= b + c; break;
            }
            int d;
            // b >> (b & 0x1f) is an arithmetic shift, so for negative b the left side stays
            // negative.
            if (b >> (b & 0x1f) <= a) {
                d = b + ((Integer.reverseBytes(ch) ^ a) - (Integer.bitCount(a) ^ c));
                a -= Integer.rotateRight(a, c & 0x1f);
            } else {
                d = b + (c - ch);
            }
            b = d + (((seed | c) ^ c & 0x54) - (c + ch) * 75) ^ (a >>> (ch & 0x1f)) + (a + c) * 879;
            sb.append(ch);
            // A cut happens when bits 0 and 2 (mask 5) are both clear.
            if (((Integer.rotateLeft(b, 3) ^ a ^ c) & 5) == 0) {
                toks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) toks.add(sb.toString());
        return toks.toArray(new String[0]);
    }

    /** Returns the last index whose mixed value equals t, or -1. */
    public int findIndexWith(int[] arr, int t) {
        int a = seed ^ t;
        int rb = Integer.reverseBytes(a);
        int b = 537694568;
        int c = rb ^ 0x200c9168;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            // A fresh scratch array per element holds four values derived from a, c and d.
            int[] tmp = new int[4];
            int val = arr[i];
            a ^= Integer.rotateLeft(a, b & 0x1f);
            int sh = a & 0x1f;
            int d = b - (a >>> sh);
            c = (c + ((c >>> (c & 0x1f)) - ((val | d) ^ d & 0xff)) + a) * 107;
            tmp[0] = c - c;
            tmp[1] = a - d;
            tmp[2] = c - d;
            tmp[3] = Integer.lowestOneBit(a) ^ d;
            for (int k = 0; k < 4; k++) {
                c = (d >>> sh) - (tmp[k] ^ d);
            }
            b = (d & 0x2c2 ^ (d | d)) - (c ^ c);
            // Two rounds with k = 1 then 0, each updating c from b and then b from c.
            for (int k = 1; k >= 0; k--) {
                c = ((seed | b) ^ b & 0x31a) - Integer.rotateLeft(c, b & 0x1f);
                b ^= (b | k) ^ b & 0xb5 ^ seed + c;
            }
            // Only the last matching index is kept, and -1 is returned when none matches.
            if ((Integer.rotateLeft(b, 15) ^ a ^ c) == t) found = i;
        }
        return found;
    }

    /** Maps the first 64 chars to printable chars in the range 32..95. */
    public String transformText(String s) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int b = 537694709;
        int c = rb ^ 0x200c91f5;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char ch = str.charAt(i);
            int d = a - ((a | c) ^ a & 0x1ac);
            a = d ^ (Integer.lowestOneBit(seed) ^ d) + (Integer.bitCount(ch) ^ d);
            // Signed test: b ^ c must be at least 1, so zero or a negative xor takes the else
            // branch.
            if ((b ^ c) >= 1) {
                b = (a + ch) * 491;
            } else {
                a -= a - b;
            }
            int e = (seed + c) * 359;
            int sh = ch & 0x1f;
            int f = c - (e - (b >>> sh));
            // f * b & 3 is always 0..3 and picks one of the adjustments below.
            int sel = f * b & 3;
            if (sel == 0) {
                f ^= (a | f) ^ a & 0x208;
            } else if (sel == 1) {
                a += a - ch - (f >>> sh);
            } else if (sel == 2) {
                a += f - b - ((a | b) ^ a & 0x189);
            } else if (sel == 3) {
                f += a;
                f ^= (ch | a) ^ a & 0x339;
            } else {
                a = (ch + f) * 75;
            }
            c = f ^ b;
            // The low six bits plus 32 give a character in 32..95: 0 maps to a space, 33 to 'A',
            // 63 to '_'; each input character yields exactly one output character.
            sb.append((char) (((Integer.rotateLeft(b, 22) ^ a ^ c) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Hashes the first 64 chars, read backwards, together with a key into an int. */
    public int digestText(String t, int k) {
        int a = k ^ seed;
        int rb = Integer.reverseBytes(a);
        int b = 537694901;
        int c = rb ^ 0x200c92b5;
        String s = (t == null) ? "" : t;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; ++i) {
            char ch = s.charAt(n - 1 - i);
            // The product wraps, so the equality is tested modulo 2^32.
            if ((b + b) * 319 != b) {
                a += b * b ^ (c + b) * 347;
                c += b << (seed & 0x1f) ^ Integer.rotateRight(c, b & 0x1f);
            } else {
                b -= a - ch + (c ^ c);
            }
            // d mixes c with the lowest set bit of b and a seed-rotated b before b and c advance.
            int d = c - (Integer.lowestOneBit(b) ^ c ^ Integer.rotateLeft(b, seed & 0x1f));
            b += Integer.rotateRight(a, b & 0x1f);
            c = (d ^ Integer.rotateLeft(b, a & 0x1f)) - (b ^ b);
        }
        // Subtraction binds before xor: (rotateLeft(b, 21) - c) ^ a.
        return Integer.rotateLeft(b, 21) - c ^ a;
    }

    /** Mixes one int into another. */
    public int mixInt(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x200c940e;
        // Subtraction binds tighter than xor: a ^ ((b >> (a & 0x1f)) - ((seed | a) ^ (a &
        // 0x3c4))).
        int c = a ^ (b >> (a & 0x1f)) - ((seed | a) ^ a & 0x3c4);
        int d = 537695246 - ((0x200c940e ^ x) + 537695246 * b);
        Integer.bitCount(x);
        for (int i = 0; i < 2; ++i) {
            c = c & 0x70 ^ (c | c) ^ d * c;
        }
        int e = d ^ d - d ^ b + c;
        int f = c + (b << (seed & 0x1f) ^ (e ^ b));
        // Four rounds, each adding a seed-rotated f and then xoring in f shifted right, unsigned,
        // by the low five bits of e.
        for (int i = 0; i < 4; ++i) {
            int g = f + (Integer.rotateRight(f, seed & 0x1f) ^ f + seed);
            f = g ^ g >>> (e & 0x1f);
        }
        return Integer.rotateLeft(e, 26) ^ f ^ b;
    }

    /** Mixes one int into another. */
    public int combineValue(int value) {
        int a = seed ^ value;
        int b = Integer.bitCount(a) ^ 0x200c9436;
        int c = 537695286 - b * 537695286 - ((seed | a) ^ a & 0xd0);
        // s is 0..3: 0 adds b to c, 1 moves a by b - value, and 2 or 3 xor c with a bit-count
        // term.
        int s = (Integer.reverse(c) ^ c) & 3;
        if (s != 0) {
            if (s != 1) {
                c ^= b - b ^ (Integer.bitCount(seed) ^ c);
            } else {
                a -= b - value;
            }
        } else {
            c += b;
        }
        int d;
        // The product wraps, so c * b is compared with value modulo 2^32.
        if (c * b == value) {
            d = a + (Integer.lowestOneBit(value) ^ a);
            b = c & 0x27c ^ (c | c);
        } else {
            d = a + (c + b);
        }
        // z spreads the sum of b and d by a multiply before the final rotate.
        int z = c + (b + d) * 173;
        int f = (Integer.reverseBytes(d) ^ z) - (b & 0x2db ^ (b | d));
        return d ^ Integer.rotateLeft(z, 5) - f;
    }

    /** Counts up to 32 trimmed strings, each suffixed with a hex hash digit. */
    public java.util.Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int b = 537695000;
        int c = rb ^ 0x200c9318;
        // Only the first 32 strings are counted, and a null array counts nothing.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; ++i) {
            String s = arr[i];
            // A null string hashes as 0 so it still advances the state.
            int d = a + (b - (s == null ? 0 : s.hashCode()) ^ Integer.rotateRight(b, c & 0x1f)) + (c - seed);
            int e = b ^ c * c;
            a = (c >> (d & 0x1f)) - (d ^ c);
            for (int k = 1; k >= 0; k--) {
                if ((Integer.bitCount(k) ^ a) > k) {
                    e = a ^ Integer.lowestOneBit(a);
                } else {
                    a ^= (c | c) ^ c & 0x373 ^ (a + a) * 199;
                }
            }
            b = e + (e - c);
            // The string is trimmed and then suffixed with the masked value, 0..31, as hex ("0" to
            // "1f"); " ab " with masked value 26 becomes "ab1a", and a null string uses "" as its
            // base.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 21) + c ^ a) & 0x1f);
            Integer prev = counts.get(key);
            // LinkedHashMap keeps first-seen order; a repeated key increments its count from 1.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /** Maps the first 64 chars to printable chars in the range 32..95. */
    public String encodeText(String t) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 537694803;
        int c = rev ^ 0x200c9253;
        String s = (t == null) ? "" : t;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char ch = s.charAt(i);
            int d = b - (a >> (b & 0x1f) ^ (c + c) * 941);
            int e = c - (a + ch + (c + ch));
            a = (seed + d) * 837;
            c = e - (a * e - (e + a));
            // This loop body runs once.
            for (int t0 = 0; t0 < 1; ++t0) {
                d = (d ^ c >>> (a & 0x1f)) * a ^ a * a;
            }
            // Four rounds; the last statement sets a to c, so each round's c feeds the next
            // round's shift.
            for (int t0 = 0; t0 < 4; ++t0) {
                int f = c >> (ch & 0x1f);
                c ^= f ^ a >> (seed & 0x1f);
                a += c - a;
            }
            b = Integer.bitCount(d) ^ c ^ seed * d;
            // Same output mapping as the other text encoder: six bits plus 32, one character per
            // input character.
            out.append((char) (((Integer.rotateLeft(b, 23) + c ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Builds an 8-bin histogram over the first 64 chars, read backwards. */
    public int[] hashBucketsEight(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 537695107;
        int c = rev ^ 0x200c9383;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int bins = 8;
        int[] hist = new int[bins];
        for (int i = 0; i < n; ++i) {
            char ch = str.charAt(n - 1 - i);
            for (int t = 0; t < 3; ++t) {
                // Integer.reverse(t) is 0, 0x80000000 and 0x40000000 for t = 0, 1, 2, so each
                // round compares a differently offset b with a.
                if ((Integer.reverse(t) ^ b) >= a) {
                    a = (Integer.reverseBytes(b) ^ a) + (a >> (seed & 0x1f));
                } else {
                    b ^= a - a;
                }
            }
            int d = a ^ (Integer.lowestOneBit(b) ^ a);
            // e1 selects the update: 0 rebuilds d from c and the character, 1 and higher adjust b
            // by a computed val.
            int e1 = (d ^ c) & 3;
            if (e1 != 0) {
                int val;
                if (e1 != 1) {
                    val = (b >>> (c & 0x1f)) - seed * b;
                } else {
                    b ^= Integer.reverse(d);
                    val = c + d;
                }
                b += val;
            } else {
                d = (c + ch) * 777;
            }
            int f = d + (b + d + (seed ^ b));
            b ^= (c + ch) * 929 + Integer.rotateRight(f, ch & 0x1f);
            a = f ^ Integer.rotateRight(b, b & 0x1f);
            // The sign bit is cleared, then % 8 keeps the low three bits, giving a bin in 0..7.
            int bin = ((Integer.rotateLeft(b, 11) ^ a ^ c) & 0x7fffffff) % bins;
            hist[bin] += (c & 3) + 1;
        }
        return hist;
    }

    /** Maps up to 32 bytes to keyed scrambled bytes. */
    public byte[] scrambleBytesKeyed(byte[] src, int key) {
        int a = key ^ seed;
        int bits = Integer.bitCount(a);
        int b = 537694473;
        int c = bits ^ 0x200c9109;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; ++i) {
            byte x = src[i];
            // Shift binds before xor: b grows by (c << (c & 0x1f)) ^ (highestOneBit(a) ^ c).
            b += c << (c & 0x1f) ^ (Integer.highestOneBit(a) ^ c);
            int d = b << (a & 0x1f) ^ a + b;
            int e = d - ((Integer.lowestOneBit(seed) ^ d) - (d ^ a));
            int f = e - (a >>> (e & 0x1f));
            // x is compared as a signed byte, so a negative byte makes the first branch rarer.
            if ((a ^ f) < x) {
                a += (a >>> (f & 0x1f)) - (Integer.reverseBytes(b) ^ a);
                f -= (a | x) ^ a & 0x387 ^ (a ^ f);
            } else {
                a -= a + a - (seed + b);
            }
            c = f + (f + f + (a << (x & 0x1f)));
            // The byte cast keeps the low 8 bits of the mixed value.
            out[i] = (byte) (Integer.rotateLeft(b, 29) - c ^ a);
        }
        return out;
    }

    /** Copies the map, turning each key into prefix + key + a hex hash. */
    public Map<String, String> hashKeys(Map<String, String> in, String pfx) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int b = 537694480;
        int c = rb ^ 0x200c9110;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new, empty LinkedHashMap, and a null prefix is treated as "".
        if (in == null) return out;
        String pre = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int[] tmp = new int[2];
            // The state advances once per entry without reading the key, so the hex suffix depends
            // on the entry's position in iteration order and on seed, not on the key text.
            int d = b - (b - c + (b + a) * 437);
            int f = a ^ (seed + a) * 713;
            b = d ^ ((f | d) ^ f & 0x333);
            tmp[0] = f >>> (b & 0x1f);
            tmp[1] = (b + c) * 945;
            for (int i = 0; i < 2; ++i) {
                b += (tmp[i] | c) ^ c & 0xae ^ ((f | b) ^ f & 0x354);
            }
            a = f - seed * c;
            // Rendered as unsigned hex without leading zeros; colliding derived keys overwrite as
            // in any map put.
            String derived = pre + key + Integer.toHexString(Integer.rotateLeft(b, 8) ^ a ^ c);
            out.put(derived, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Splits the first 64 chars into pieces at hash-chosen points. */
    public String[] splitSentences(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 537694995;
        int c = bits ^ 0x200c9313;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char ch = str.charAt(i);
            b ^= (b + c) * 453 ^ a - b;
            int d = a - (Integer.highestOneBit(b) ^ c);
            for (int t = 3; t > 0; --t) {
                // Three rounds with t = 3, 2, 1; the signed, wrapping product (d + d) * 609
                // decides how c is rewritten.
                if ((d + d) * 609 > t) {
                    c ^= (seed + c) * 499;
                } else {
                    c += b * b;
                }
            }
            int f = Integer.highestOneBit(b) ^ b;
            int g = d + (c + seed ^ f);
            int h = b - ch - g * g;
            c = h - ((g + h) * 431 ^ g >>> (b & 0x1f));
            a = g - (b + c) * 615;
            sb.append(ch);
            // Characters are read forward here, and a cut happens whenever the low bit of the
            // mixed value is zero.
            if (((Integer.rotateLeft(b, 12) - c ^ a) & 1) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The remainder is flushed, so joining the pieces reproduces the first n characters in
        // order.
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }

    /** Builds a 4-bin histogram driven by the length of the first 64 chars. */
    public int[] bucketCountsFour(String s) {
        int bits = Integer.bitCount(seed);
        int b = 537695166;
        int c = bits ^ 0x200c93be;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int bins = 4;
        int[] hist = new int[bins];
        for (int i = 0; i < n; ++i) {
            // Only the loop count matters here; the character at i does not enter the state.
            str.charAt(i);
            int d = (c ^ c) - (b << (seed & 0x1f));
            for (int r = 0; r < 4; ++r) {
                d ^= d * c + (c + d) * 453;
                c = b * seed - Integer.rotateLeft(c, seed & 0x1f);
            }
            int e = c + Integer.rotateLeft(d, b & 0x1f);
            c = e - (e + b);
            for (int r = 0; r < 4; ++r) {
                c ^= b * b + (b + d) * 631;
                d -= c + b;
            }
            b -= b - seed;
            // Subtraction binds before xor: d ^ (rotateLeft(b, 3) - c), then masked and reduced to
            // 0..3.
            int bin = ((d ^ Integer.rotateLeft(b, 3) - c) & 0x7fffffff) % bins;
            hist[bin] += (c & 3) + 1;
        }
        return hist;
    }

    /** Builds a 4-bin histogram over the first 64 chars, read backwards. */
    public int[] bucketCountsAlt(String s) {
        int rb = Integer.reverseBytes(seed);
        int b = 537695311;
        int c = rb ^ 0x200c944f;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int bins = 4;
        int[] hist = new int[bins];
        for (int i = 0; i < n; ++i) {
            char ch = str.charAt(n - 1 - i);
            int d = b & 0x386 ^ (seed | b) ^ c - seed;
            int e = (Integer.reverse(d) ^ c | d) ^ d & 0x17a;
            b = d - ((Integer.reverse(c) ^ e) + ((e | c) ^ e & 0x103));
            if ((c + c) * 783 <= b) {
                c ^= Integer.rotateRight(c, c & 0x1f) - (e + c);
                e = (c ^ b) + (seed + c);
            } else {
                // Addition binds before xor: b ^= reverseBytes(ch) ^ e ^ (b + e).
                b ^= Integer.reverseBytes(ch) ^ e ^ b + e;
            }
            // Four values built from b, e, c and the character are folded into c in index order.
            int[] tmp = {b >>> (ch & 0x1f), seed ^ e, Integer.lowestOneBit(c) ^ c, c - ch};
            for (int k = 0; k < 4; ++k) {
                c += (tmp[k] + c) * 907 - (Integer.reverseBytes(e) ^ c);
            }
            // The sign bit is cleared so the bin lands in 0..3.
            int bin = ((Integer.rotateLeft(b, 2) ^ e ^ c) & 0x7fffffff) % bins;
            hist[bin] += (c & 3) + 1;
        }
        return hist;
    }

    /** Hashes the first 64 chars together with a seed into an int. */
    public int digestWithSeed(String s, int seedIn) {
        int a = seedIn ^ seed;
        int bits = Integer.bitCount(a);
        int b = 537695179;
        int c = bits ^ 0x200c93cb;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; ++i) {
            char ch = str.charAt(i);
            // The low five bits of the character set the shift distance used for d and e.
            int sh = ch & 0x1f;
            int d = (b << sh) + (c << (c & 0x1f));
            int e;
            // (c ^ b) == b holds exactly when c is zero.
            if ((c ^ b) == b) {
                d -= (c + ch) * 873 - (d - ch);
                e = b >>> (d & 0x1f);
            } else {
                e = c << sh;
            }
            int f = d + e;
            b = f & 0x6f ^ (f | c);
            c ^= (Integer.bitCount(f) ^ b) + b * c;
            a = f - (Integer.bitCount(b) ^ f);
        }
        // The result xors the rotated b with a and c.
        return Integer.rotateLeft(b, 10) ^ a ^ c;
    }

    /**
     * Reduces up to 32 longs, with null treated as empty, to a single long packed like the other
     * long builders.
     */
    public long foldLongs(long[] arr) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 537694901;
        int c = rev ^ 0x200c92b5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; ++i) {
            long lv = arr[i];
            // The high half is folded into the low half by xor: 0x0000000100000002L folds to 3.
            int folded = (int) (lv ^ lv >>> 32);
            int[] tmp = {Integer.lowestOneBit(c) ^ a, b << (c & 0x1f)};
            for (int t = 0; t < 2; ++t) {
                b -= a * b ^ (tmp[t] ^ b);
            }
            a ^= seed * b ^ ((c | c) ^ c & 0x6d);
            int d = b + ((Integer.lowestOneBit(c) ^ c) + (a ^ folded));
            int e = c ^ (c << (d & 0x1f) ^ (d ^ a));
            int extra = Integer.rotateRight(e, seed & 0x1f);
            int f = e - (seed + a ^ (Integer.lowestOneBit(a) ^ a));
            c = f + ((Integer.bitCount(folded) ^ extra) - f * a);
            // b is rebuilt from the seed-rotated e and a, so it depends on this element's folded
            // value.
            b = extra + (Integer.highestOneBit(seed) ^ a);
        }
        // High 32 bits hold rotateLeft(b, 5) ^ a ^ c; low 32 bits hold b unsigned.
        return (long) (Integer.rotateLeft(b, 5) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /** Mixes one int into another. */
    public int mixSingle(int v) {
        int a = seed ^ v;
        int b = ((Integer.bitCount(a) ^ 0x200c90d3) + a) * 591;
        // The low two bits of a * v select one of four adjustments to a or b.
        switch (a * v & 3) {
            case 0: b += a - b; break;
            case 1: a ^= ((v | 0x200c90d3) ^ 0x11) - Integer.rotateRight(a, b & 0x1f); break;
            case 2: b = a + 537694419; break;
            default: b ^= Integer.reverseBytes(seed) ^ 0x200c90d3; break;
        }
        int d = a - (b + b ^ (Integer.reverse(a) ^ 0x200c90d3));
        // Subtraction binds before xor: (rotateLeft(constant ^ d, 23) - b) ^ d.
        return Integer.rotateLeft(0x200c90d3 ^ d, 23) - b ^ d;
    }

    /** Hashes the first 64 chars together with a seed into an int. */
    public int hashWithSeed(String s, int seedIn) {
        int a = seedIn ^ seed;
        int rev = Integer.reverse(a);
        int b = 537694702;
        int c = rev ^ 0x200c91ee;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; ++i) {
            char ch = str.charAt(i);
            int d = b + (c - c);
            // Addition is done before multiply-by-515, then the top bit of the old a, xored with
            // c, is subtracted.
            a = (seed + a) * 515 - (Integer.highestOneBit(a) ^ c);
            int e = d - Integer.rotateLeft(d, a & 0x1f) - (a + a - ((a | ch) ^ a & 0x302));
            // e is compared with 4 after xoring in the bit-reversed seed, so the test depends on
            // seed.
            if ((Integer.reverse(seed) ^ e) != 4) {
                b = e * ch;
            } else {
                b = e + seed * c;
            }
            int sel = a - a & 3;
            if (sel == 0) {
                a -= (seed + b) * 573 + ((a | c) ^ a & 0x2fc);
            } else if (sel == 1) {
                b -= Integer.rotateLeft(a, b & 0x1f);
            } else if (sel == 2) {
                b = Integer.rotateRight(c, ch & 0x1f) ^ b * seed;
            } else if (sel == 3) {
                a = (c + a) * 397 ^ ((c | b) ^ c & 0x17d) ^ a;
            } else {
                c += c - seed;
            }
        }
        // The result xors the rotated b with a and c.
        return Integer.rotateLeft(b, 2) ^ a ^ c;
    }

    /** Returns running sums of mixed longs for up to 32 ints. */
    public long[] prefixSums(int[] arr) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 537695315;
        int c = rev ^ 0x200c9453;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0;
        for (int i = 0; i < n; ++i) {
            int val = arr[i];
            int d = c + a;
            int e = b - (a * seed ^ d * 99);
            // When the masked xor differs from a, e is rebuilt from d; otherwise a is adjusted and
            // e is kept.
            if (((c | e) ^ c & 0x63) != a) {
                e = d - (a ^ a);
            } else {
                a ^= ((seed | c) ^ c & 0x246) - Integer.rotateLeft(e, e & 0x1f);
            }
            // Operator order gives ((e + (c >>> (c & 0x1f))) << (seed & 0x1f)) ^ (a + a).
            b = e + (c >>> (c & 0x1f)) << (seed & 0x1f) ^ a + a;
            // sum starts at zero and wraps in long arithmetic; out[i] is the running total of the
            // packed values up to i.
            sum += (long) (Integer.rotateLeft(b, 28) + c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /** Splits the first 64 chars, read backwards, into segments at hash-chosen points. */
    public String[] splitSegments(String s) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int b = 537694851;
        int c = rb ^ 0x200c9283;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char ch = str.charAt(n - 1 - i);
            c = c - (b ^ c ^ c * c) ^ a;
            // seed + c != c holds exactly when seed is nonzero, so with a nonzero seed the first
            // branch runs for every character.
            if (seed + c != c) {
                c ^= c - b;
                b += c * c;
            } else {
                a -= Integer.rotateRight(a, b & 0x1f);
            }
            int d = b - (Integer.rotateRight(c, seed & 0x1f) ^ ((a | b) ^ a & 0x18));
            for (int t = 0; t < 4; ++t) {
                // a * a is a wrapping signed product, so it can be negative and pass this test.
                if (a * a <= t) {
                    int sh = d & 0x1f;
                    d -= (a >>> sh) - Integer.rotateLeft(c, sh);
                } else {
                    d += (Integer.lowestOneBit(c) ^ a) + (a - c);
                }
            }
            b = d ^ (c + ch) * 813;
            sb.append(ch);
            // A cut happens when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(b, 26) + c ^ a) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Reduces up to 32 longs, with null treated as empty, to a single packed long; each value is
     * folded to an int first.
     */
    public long foldLongPairs(long[] arr) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 537694957;
        int c = rev ^ 0x200c92ed;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; ++i) {
            long lv = arr[i];
            // High and low halves are xored together, so 0xFFFFFFFF00000000L folds to -1.
            int folded = (int) (lv ^ lv >>> 32);
            int d = a + (c + folded) * 191;
            b ^= (seed | c) ^ c & 0xd1 ^ b + folded;
            // The low two bits pick the update; 2 and 3 share the default arm, which changes c
            // instead of d.
            switch (((b | b) ^ b & 0x3aa) & 3) {
                case 0: d -= Integer.rotateRight(b, folded & 0x1f); break;
                case 1: d = d << (d & 0x1f) ^ (c ^ folded); break;
                default: c ^= c - folded; break;
            }
            int e;
            if ((d + c) * 673 <= b) {
                int f = c ^ Integer.rotateLeft(b, seed & 0x1f) + (Integer.reverseBytes(folded) ^ b);
                e = f + (((seed | f) ^ f & 0x3e) + (d - f));
            } else {
                e = c - ((d >>> (c & 0x1f)) + (seed ^ c));
            }
            int g = Integer.reverse(e) ^ e;
            c = e ^ Integer.highestOneBit(folded) ^ g;
            a = d + (Integer.rotateRight(b, seed & 0x1f) + (b ^ d));
        }
        // High 32 bits hold (rotateLeft(b, 9) - c) ^ a; low 32 bits hold b unsigned.
        return (long) (Integer.rotateLeft(b, 9) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /** Splits the first 64 chars, read backwards, into groups at hash-chosen points. */
    public java.util.List<String> splitGroups(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 537694769;
        int c = rev ^ 0x200c9231;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char ch = str.charAt(n - 1 - i);
            for (int t = 0; t < 4; ++t) {
                // Subtraction binds before the unsigned shift: b becomes (b - (...)) >>> (seed &
                // 0x1f), so with a nonzero distance b ends nonnegative.
                b = b - ((a << (ch & 0x1f)) - (a + b)) >>> (seed & 0x1f);
            }
            int d = c ^ (Integer.highestOneBit(a) ^ a ^ a - b);
            // The extra mix only runs when shifting d left by b's low five bits reproduces b
            // exactly.
            if (d << (b & 0x1f) == b) {
                b += d * b;
                a ^= (a + ch) * 163;
            }
            b -= Integer.lowestOneBit(b) ^ a;
            int shift = a >>> (a & 0x1f);
            c = shift + ((a >>> (seed & 0x1f)) + ((seed | shift) ^ shift & 0x139));
            sb.append(ch);
            // A cut happens when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(b, 28) + c ^ a) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Joining the groups gives the first n characters reversed.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** Reduces up to 16 rows of up to 16 ints into one long. */
    public long hashMatrix(int[][] mat) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 537695011;
        int c = bits ^ 0x200c9323;
        // At most 16 rows are visited, and each row is capped at 16 entries.
        int m = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < m; ++i) {
            int[] row = mat[i];
            // A null row is skipped without touching the state.
            if (row == null) continue;
            int rn = Math.min(row.length, 16);
            for (int j = 0; j < rn; ++j) {
                // Each row is read from its last capped entry back to the first.
                int t = mat[i][rn - 1 - j];
                int v = Integer.highestOneBit(seed) ^ a ^ (Integer.bitCount(seed) ^ a);
                if ((Integer.reverse(v) ^ a) == 3) {
                    int w = Integer.lowestOneBit(v) ^ a;
                    b = w + w ^ (Integer.reverseBytes(w) ^ w);
                }
                int k = a & 0x1f;
                a += (a << k) - (a + b);
                c = b >>> k;
            }
        }
        // High 32 bits hold (rotateLeft(b, 10) - c) ^ a; low 32 bits hold b unsigned.
        return (long) (Integer.rotateLeft(b, 10) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /** Returns running sums of mixed longs for up to 32 ints. */
    public long[] accumulateInts(int[] arr) {
        int bits = Integer.bitCount(seed);
        int b = 537694789;
        int c = bits ^ 0x200c9245;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; ++i) {
            int val = arr[i];
            int t = 3;
            int d;
            // The do-while checks --t after each pass, so starting at 3 the body runs three times.
            do {
                d = Integer.rotateLeft(c, seed & 0x1f) ^ b * c;
                b ^= Integer.rotateLeft(c, seed & 0x1f);
            } while (--t > 0);
            int e = (c ^ val) - Integer.rotateLeft(c, d & 0x1f);
            b = e + (Integer.lowestOneBit(e) ^ e) + (seed + d) * 461;
            c += (c + c) * 471;
            int f = d + (Integer.reverseBytes(b) ^ d);
            // acc starts at zero and wraps in long arithmetic, so out[i] is the running sum of
            // packed values up to i.
            acc += (long) (Integer.rotateLeft(b, 13) ^ f ^ c) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Builds a 7-bin histogram over the first 64 chars, read backwards. */
    public int[] bucketCountsSeven(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 537694881;
        int c = rev ^ 0x200c92a1;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int bins = 7;
        int[] hist = new int[bins];
        for (int i = 0; i < n; ++i) {
            char ch = str.charAt(n - 1 - i);
            for (int t = 0; t < 2; ++t) {
                c += c * b ^ (b ^ seed);
                a = b - seed - Integer.rotateRight(c, seed & 0x1f);
            }
            for (int t = 0; t < 4; ++t) {
                int d = a + ch;
                b = d + ((Integer.lowestOneBit(d) ^ d) - d * t);
            }
            int e = c - (Integer.highestOneBit(ch) ^ c);
            int f = b >>> (b & 0x1f);
            a = (a + ch) * 293 ^ ((seed | f) ^ f & 0x269);
            b = f - (f - f + (e - ch));
            c = e ^ ((e | b) ^ e & 0x7f) + Integer.rotateRight(a, a & 0x1f);
            // Clearing the sign bit keeps the remainder, and so the bin, in 0..6.
            int safe = (Integer.rotateLeft(b, 8) - c ^ a) & 0x7fffffff;
            hist[safe % bins] += (c & 3) + 1;
        }
        return hist;
    }

    /** Mixes an int, first passed through {@link IntMixer3}. */
    public int mixWithHelper(int v) {
        int[] tmp = new int[3];
        // A new IntMixer3 is created on each call, and its mixSingle result takes the place of v
        // for the rest of the method.
        int mixed = new IntMixer3().mixSingle(v);
        int a = seed ^ mixed;
        int b = Integer.reverse(a) ^ 0x200c924d;
        int c = b ^ Integer.rotateRight(b, 13) - (b >> (mixed & 0x1f));
        int d = 537694797 + (c ^ seed);
        tmp[0] = (a | seed) ^ a & 0x3a9;
        tmp[1] = c >> (seed & 0x1f);
        tmp[2] = c + c;
        // The three scratch values are subtracted from d in order, each scaled by 799.
        for (int k = 0; k < 3; k++) {
            d -= (tmp[k] + c) * 799;
        }
        // Subtraction binds before xor: a ^ (rotateLeft(d, 22) - (c + (d >>> (a & 0x1f)))).
        return a ^ Integer.rotateLeft(d, 22) - (c + (d >>> (a & 0x1f)));
    }

    /** Splits the first 64 chars, read backwards, into pieces at hash-chosen points. */
    public List<String> splitFixed(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x200c9186;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char ch = str.charAt(n - 1 - i);
            // The constant is shifted left by the character's low five bits, so the character
            // decides how far its bits move.
            int d = 537694598 << (ch & 0x1f);
            int e = a ^ d;
            for (int t = 0; t < 3; ++t) {
                if (((b | t) ^ b & 0xde) >= b) {
                    b = b - e - (e << (seed & 0x1f));
                } else {
                    b += ((0x200c9186 | b) ^ 2) + (e >>> 6);
                }
            }
            int f = e - (seed + 537694598);
            int g = f ^ (d ^ f - b);
            b ^= (537694598 + b) * 723;
            a = g + (b + ch) * 585;
            sb.append(ch);
            // A cut happens when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(537694598, 8) + b ^ a) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findIndexAlt(int[] arr, int target) {
        int a = seed ^ target;
        int bits = Integer.bitCount(a);
        int b = 537694563;
        int c = bits ^ 0x200c9163;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; ++i) {
            int val = arr[i];
            int r = Integer.rotateRight(b, a & 0x1f);
            int r2 = Integer.rotateRight(b, r & 0x1f);
            int d = Integer.reverse(c) ^ c;
            int sh = val & 0x1f;
            c = c >> sh ^ d;
            b = Integer.rotateLeft(r2, c & 0x1f) - val ^ c * r;
            for (int t = 0; t < 2; ++t) {
                r = (r + b) * 241;
                b ^= (r | b) ^ r & 0x120 ^ (r ^ t);
            }
            // When b ^ seed differs from r, a is rebuilt from r, b and val; otherwise from r, seed
            // and c.
            if ((b ^ seed) != r) {
                a = (r ^ (b >> (seed & 0x1f)) + Integer.rotateLeft(r, sh))
                        + (b - seed + (val + b) * 371);
            } else {
                a = r - (r - seed - (c ^ r));
            }
            // Subtraction binds before xor: (rotateLeft(b, 19) - c) ^ a; the last matching index
            // wins.
            if ((Integer.rotateLeft(b, 19) - c ^ a) == target) idx = i;
        }
        return idx;
    }

    /** Returns running XORs of mixed longs for up to 32 ints. */
    public long[] expandInts(int[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x200c940b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        // last starts at zero; each out[i] is the xor of all packed values up to i, so xoring
        // neighbouring outputs recovers each packed value.
        long last = 0;
        for (int i = 0; i < n; ++i) {
            int[] tmp = new int[3];
            int val = arr[i];
            tmp[0] = (a ^ (Integer.reverseBytes(val) ^ a)) - 537695243;
            tmp[1] = -156977031;
            tmp[2] = b ^ Integer.bitCount(val);
            for (int t = 0; t < 3; ++t) {
                int part = tmp[t];
            }
            b = 0x200c940b ^ Integer.reverse(537695243);
            int c = b ^ b;
            // Operator order gives (0 - (val + 537695243)) ^ (c ^ c), so a restarts from the
            // negated sum for each element.
            a = 0 - (val + 537695243) ^ (c ^ c);
            for (int t = 0; t < 2; ++t) {
                if (537695243 - b == 537695243) {
                    a += ((0x200c940b | b) ^ 8) - (seed + a) * 149;
                } else {
                    a ^= Integer.lowestOneBit(537695243) ^ b;
                }
            }
            last ^= (long) (Integer.rotateLeft(537695243, 7) ^ a ^ b) << 32 ^ 537695243 & 0xffffffffL;
            out[i] = last;
        }
        return out;
    }

    /** Returns running sums of mixed longs for up to 32 ints. */
    public long[] prefixHashes(int[] arr) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int b = 537694720;
        int c = rb ^ 0x200c9200;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        // acc starts at zero and wraps; out[i] holds the running sum of the packed values up to i.
        long acc = 0;
        for (int i = 0; i < n; ++i) {
            int v = arr[i];
            b ^= (Integer.highestOneBit(b) ^ a) - (c + c) * 485;
            int d = c - a - (a & 0x2a6 ^ (a | b));
            a = (c + d) * 275 + d;
            int e = c + ((Integer.highestOneBit(seed) ^ c) + (Integer.bitCount(c) ^ c));
            for (int t = 2; t > 0; --t) {
                if ((b ^ t) != b) {
                    e = b ^ b;
                } else {
                    e ^= (b | a) ^ b & 0x254 ^ b + t;
                }
            }
            // Subtraction binds before xor: e ^ ((b + e) * 411 - (b >> (seed & 0x1f))).
            c = e ^ (b + e) * 411 - (b >> (seed & 0x1f));
            acc += (long) (Integer.rotateLeft(b, 2) - c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Mixes up to 32 ints and insertion-sorts the result, largest first when descending. */
    public int[] sortMixedInts(int[] in, boolean descending) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 537695262;
        int c = rev ^ 0x200c941e;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int[] tmp = new int[4];
            int d = b ^ (b + c) * 73;
            int rl = Integer.rotateLeft(d, a & 0x1f);
            int sh = d & 0x1f;
            a = rl ^ Integer.rotateRight(d, sh);
            tmp[0] = Integer.rotateLeft(a, sh);
            tmp[1] = (c + a) * 801;
            tmp[2] = a ^ d;
            tmp[3] = a << (c & 0x1f);
            for (int k = 0; k < 4; k++) {
                d -= (tmp[k] + d) * 9 + (seed + a);
            }
            int e = d ^ (d * c ^ Integer.rotateRight(c, seed & 0x1f));
            for (int k = 2; k >= 0; k--) {
                // The wrapping signed product e * a is compared with a to choose between changing
                // c and rebuilding a.
                if (e * a <= a) {
                    c += (Integer.bitCount(c) ^ c) - Integer.rotateLeft(e, x & 0x1f);
                } else {
                    a = a * k ^ (e + e) * 929;
                }
            }
            b = (c | x) ^ c & 0x1a;
            out[i] = Integer.rotateLeft(b, 9) ^ a ^ c;
        }
        // Same stable insertion sort as the other copying sort: strict comparison, so equal mixed
        // values keep their order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shift = descending ? (out[j] < key) : (out[j] > key);
                if (!shift) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Splits the first 64 chars into pieces at hash-chosen points. */
    public List<String> splitPieces(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 537695288;
        int c = rev ^ 0x200c9438;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char ch = str.charAt(i);
            // The character's low five bits set the rotation of a, which is the character's first
            // entry into the state.
            int d = b + a - Integer.rotateLeft(a, ch & 0x1f);
            int e = c ^ (c >> (a & 0x1f)) - a * d;
            int f = e - (e + e) * 419;
            b = d - (d >> (d & 0x1f));
            for (int t = 0; t < 2; ++t) {
                a += f * a;
                f += a - seed ^ Integer.rotateRight(a, b & 0x1f);
            }
            int g = (Integer.lowestOneBit(a) ^ f) - f * ch;
            c = g - Integer.rotateLeft(b, g & 0x1f);
            a += Integer.rotateLeft(a, c & 0x1f);
            sb.append(ch);
            // Characters are read forward; a cut happens when the low two bits of the mixed value
            // are both zero.
            if (((Integer.rotateLeft(b, 17) ^ a ^ c) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Joining the pieces reproduces the first n characters in order.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** Groups mixed values of up to 32 ints, read backwards, into ten buckets keyed by hash. */
    public Map<Integer, List<Integer>> mapByRemainderReversed(int[] arr) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int b = 537694805;
        int c = rb ^ 0x200c9255;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are read from the end of the capped range, so arr[n - 1] is mixed first.
            int val = arr[n - 1 - i];
            int d = b ^ (Integer.reverseBytes(b) ^ b);
            int e = a - (Integer.highestOneBit(val) ^ a);
            // c is multiplied by d each step, so a zero d zeroes c until it is reassigned.
            c *= d;
            b = d ^ (d + seed) * 723 - Integer.rotateLeft(e, seed & 0x1f);
            int f;
            if (b - b != c) {
                c = (b + val) * 643;
                f = e ^ (e ^ val);
            } else {
                f = e - (e + c + e * e);
            }
            a = f + (b ^ val ^ seed * b);
            // Clearing the sign bit and taking % 10 gives a bucket key in 0..9; TreeMap then lists
            // buckets in ascending order.
            int bucket = ((Integer.rotateLeft(b, 1) ^ a ^ c) & 0x7fffffff) % 10;
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                groups.put(bucket, bucketList);
            }
            // Stores val ^ c; within a bucket, values appear in the reversed reading order.
            bucketList.add(val ^ c);
        }
        return groups;
    }
}
