/*
 * Deterministic keyed integer mixing over strings, int arrays, byte arrays, doubles and int pairs.
 * Each public method seeds a few local ints from the key field and fixed literals, then advances
 * them once per input element with multiplies, shifts, rotations and XORs, and reads its result
 * from that state. Array and string inputs are capped (32 elements or 64 characters), and null
 * inputs give empty or zero-length results. No method writes to key or seed, so for a fixed key,
 * two calls with equal arguments return equal results, except mixSeeded, which also depends on
 * HashScrambler. The three gcd-based methods share gcdLong.
 */
package app.hash32;

import app.hash88.HashScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * IntMixer2 – deterministic 32-bit mixing routines for strings, ints, bytes, longs and doubles.
 */
public final class IntMixer2 {

    /** Mixing key shared by all routines. */
    public int key = 236420;

    public final long seed;

    /**
     * Fixes seed to a constant; key keeps its field initializer until a caller assigns it, and
     * every method reads key on each call, so changing it changes all later outputs.
     */
    public IntMixer2() {
        seed = 93815881L;
    }

    /** Scramble a single pair of ints. */
    public int mix(int v, int k) {
        // k enters only through z, while v is also used directly below, so swapping the two
        // arguments does not in general give the same result.
        int z = k ^ v ^ key;
        int s = Integer.reverseBytes(z) ^ 0x5978643;
        int state = key;
        // The bracketed difference cancels to zero, so y is the literal plus (lowestOneBit(v) ^
        // s); for v = 0, lowestOneBit returns 0.
        int y = 93816387 + (93816387 - state - (93816387 - state)) + (Integer.lowestOneBit(v) ^ s);
        int acc;
        // Signed comparison selects the branch; overflowed or negative values compare as negative
        // ints.
        if ((Integer.reverseBytes(y) ^ z) < z) {
            // Shift binds tighter than XOR, so this is y ^ (s >> (z & 0x1f)); the arithmetic shift
            // keeps s's sign bit.
            acc = y ^ s >> (z & 0x1f);
            s ^= (z + s) * 773;
        } else {
            acc = y + (z ^ v ^ (y + v) * 251);
        }
        // & binds tighter than ^, so mask = s - ((v | acc) ^ (acc & 0x11f)).
        int mask = s - ((v | acc) ^ acc & 0x11f);
        // Rotation distances are taken mod 32 by rotateLeft, and the subtraction is done before
        // both XORs, which then apply left to right.
        return Integer.rotateLeft(acc, acc & 0x1f) - (mask - key) ^ Integer.rotateLeft(acc, 27) ^ mask;
    }

    /** Spreads up to 64 characters over 12 bins. */
    public int[] countBuckets(String text) {
        // bins always has length 12, so empty or null text returns twelve zeros.
        int state = key;
        int x = 93816362;
        int z = Integer.reverse(state) ^ 0x597862A;
        if (text == null) text = "";
        // Only the first 64 characters count; longer text gives the same number of steps as 64
        // characters.
        int n = Math.min(text.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            state -= Integer.lowestOneBit(x) ^ x;
            // Multiplication and the shift are applied before subtraction and XOR: y = z ^ ((x *
            // 549) - (state << (key & 0x1f))).
            int y = z ^ x * 549 - (state << (key & 0x1f));
            int t = Integer.highestOneBit(x) ^ y;
            x = t - (key + t);
            for (int k = 2; k > 0; k--) {
                y = key * x;
            }
            z = y - (x - x);
            // Masking with 0x7FFFFFFF clears the sign bit so % 12 yields 0..11; e.g. -1 becomes
            // 2147483647, and 2147483647 % 12 = 7. Each step adds 1..4, so the bins sum to between
            // n and 4n.
            bins[((Integer.rotateLeft(x, 1) - z ^ state) & 0x7FFFFFFF) % 12] += (z & 3) + 1;
        }
        return bins;
    }

    /** Scrambles the reversed string into printable characters. */
    public String scrambleText(String s) {
        // p, q and r restart from the same key-derived values each call, so output depends only on
        // key and the input text.
        int p = key;
        int q = 93816333;
        int r = Integer.bitCount(p) ^ 0x597860D;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first n characters back to front: "abc" is visited as c, b, a, and for
            // text longer than 64 only the first 64 are reversed.
            char c = s.charAt(n - 1 - i);
            // Low five bits of the character; 'a' (97) gives shift 1.
            int shift = c & 0x1f;
            // + binds tighter than ^, so t = p ^ ((r >> shift) + rotateRight(r, shift)).
            int t = p ^ (r >> shift) + Integer.rotateRight(r, shift);
            for (int k = 2; k > 0; k--) {
                t += q - c;
                r = r & 0x266 ^ (r | q);
            }
            // Both q operands on the right are the old q.
            q ^= q - key;
            int u = r - (q - r);
            p = t ^ (key + u ^ q + t);
            r = u + ((u ^ p) + ((p | p) ^ p & 0x206));
            // Six bits plus 32 give a code from 32 to 95: 0 maps to a space, 63 to '_'. Output
            // length equals min(length, 64).
            sb.append((char) (((Integer.rotateLeft(q, 28) ^ p ^ r) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /** Bucketize 32-bit ints with per-slot diffusion (up to 9 buckets). */
    public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
        int state = key;
        int s = 93816757;
        int z = Integer.reverseBytes(state) ^ 0x59787B5;
        // A null array gives n = 0 and an empty map; elements past index 31 are ignored.
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        // LinkedHashMap keeps buckets in the order they are first hit, not numeric order.
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = xs[i];

            // state - state is zero, so t is the previous s.
            int t = s + (state - state);
            s = t ^ (t + t) * 341 - (state + v);

            int y = z ^ (z + v) * 579;
            state -= state * s;

            // Two rounds feed v into state and y; state then shapes z and the bucket, so equal
            // values at different positions can land in different buckets.
            for (int k = 2; k > 0; k--) {
                state = state + v - (state + y) * 649;
                y = y - state - y * s;
            }

            z = (state | s) ^ state & 0x282;

            // Sign bit cleared before % 9, so bucket is always 0..8.
            int bucket = ((Integer.rotateLeft(s, 11) ^ state ^ z) & 0x7FFFFFFF) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            // Stores v XOR this element's z rather than v itself.
            list.add(v ^ z);
        }
        return map;
    }

    /** Prefixes each key with the salt and appends a mixed hex suffix. */
    public Map<String, String> prefixKeys(Map<String, String> m, String salt) {
        // x and s restart on each call and advance once per entry without reading the key text, so
        // the suffix depends on the entry's position in m's iteration order.
        int x = 93816801;
        int s = Integer.reverseBytes(key) ^ 0x59787E1;
        Map<String, String> res = new LinkedHashMap<String, String>();
        // A null map returns a new empty map; the input map is only read.
        if (m == null) return res;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null".
            String kk = String.valueOf(e.getKey());
            int h = kk.hashCode();
            int twice = s + s;
            s ^= twice - twice * 445;
            // x -= x - sq sets x to sq, so after the loop x equals the previous x squared,
            // wrapping on int overflow; the next entry squares it again.
            int sq = x * x;
            for (int t = 0; t < 4; t++) {
                x -= x - sq;
                s += (x + x) * 677;
            }
            // Only bitCount of the key's hashCode reaches the suffix, so keys at the same position
            // with equal hash popcount get the same suffix.
            int mixed = sq + (Integer.bitCount(h) ^ s ^ x * sq);
            // toHexString prints lowercase digits without leading zeros; a negative int prints all
            // eight digits, e.g. -1 becomes "ffffffff". If two entries produce the same new key,
            // put keeps the later value.
            String nk = salt + kk + Integer.toHexString(Integer.rotateLeft(x, 5) ^ mixed ^ s);
            // A null value is stored as the string "null".
            res.put(nk, String.valueOf(e.getValue()));
        }
        return res;
    }

    /** Splits text into chunks at mixed-state boundaries. */
    public String[] splitChunks(String s) {
        int state = key;
        Integer.bitCount(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int q = 93816559;
        for (int i = 0; i < n; i++) {
            // ch is a UTF-16 code unit widened to int, so surrogate pairs are processed and
            // appended as two units.
            int ch = s.charAt(i);

            int shift = state & 0x1f;
            int t = q ^ (state + ch) * 665 - Integer.rotateRight(state, shift);
            int z = t ^ state;
            // Signed comparison; when XOR flips t's sign bit the result goes negative and the else
            // branch runs.
            if ((Integer.highestOneBit(ch) ^ t) > t) {
                state -= t ^ Integer.bitCount(ch);
            } else {
                state ^= (z << shift) + (t & 0x32 ^ (t | t));
            }
            int sum = state + z;
            // + and - bind tighter than ^ and & tighter than ^, so q = (rotL + rotR) ^ ((((z | ch)
            // ^ (z & 0x2d6))) - (highestOneBit(key) ^ z)).
            q = Integer.rotateLeft(z, key & 0x1f) + Integer.rotateRight(z, key & 0x1f)
                    ^ ((z | ch) ^ z & 0x2d6) - (Integer.highestOneBit(key) ^ z);

            // sum & 3 is 0..3, so the default arm handles value 3.
            switch (sum & 3) {
                case 0:
                    q = z - ch + (key + z) * 331 ^ q;
                    break;
                case 1:
                    state ^= Integer.rotateRight(z, q & 0x1f) - (key + z);
                    break;
                case 2:
                    q -= key * state;
                    break;
                default:
                    state = (Integer.reverse(key) ^ z) - (z + q);
            }

            // The character is appended before the boundary test, so every emitted piece has at
            // least one character.
            cur.append((char) ch);
            // A piece closes after the current character whenever bit 1 of the mixed value is
            // zero.
            if (((Integer.rotateLeft(q, 6) + z ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing remainder is kept, so the pieces concatenate back to the first min(length,
        // 64) characters; empty or null input returns a zero-length array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Bucketize into a TreeMap to get sorted keys (up to 8). */
    public Map<Integer, List<Integer>> groupSorted(int[] v) {
        int state = key;
        int s = 93816457;
        int z = Integer.reverseBytes(state) ^ 0x5978689;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        // TreeMap iterates bucket keys in ascending order, from 0 up to 7.
        Map<Integer, List<Integer>> tm = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = v[i];

            int y = state - (s ^ state ^ s * state);
            int delta;
            // (s - key) & 3 is 0..3 and picks how z or s is disturbed for this element.
            switch ((s - key) & 3) {
                case 0:
                    delta = y - y;
                    z -= delta;
                    break;
                case 1:
                    delta = (s ^ z) - (z + z);
                    z -= delta;
                    break;
                case 2:
                    s += Integer.lowestOneBit(x) ^ z ^ (Integer.bitCount(x) ^ s);
                    break;
                case 3:
                    y ^= z - key;
                    break;
                default:
                    delta = Integer.rotateRight(z, x & 0x1f) + Integer.rotateLeft(z, z & 0x1f);
                    z -= delta;
            }

            // Logical shift by y's low five bits; y = 1 shifts to 0, which is less than 1, while
            // any shift of zero leaves y unchanged and takes the else branch.
            if (y >>> (y & 0x1f) < y) {
                int shifted = y >> (x & 0x1f);
                y = shifted - (z + shifted);
            } else {
                s -= y << (z & 0x1f) ^ (key ^ s);
            }

            int t = (z << (key & 0x1f)) - (y ^ Integer.lowestOneBit(key));
            state = t - ((Integer.reverse(z) ^ t) + (z - x));
            z -= s * x - (state + state) * 455;

            // Sign bit cleared before % 8, so idx is 0..7.
            int idx = ((Integer.rotateLeft(s, 9) + z ^ state) & 0x7FFFFFFF) % 8;

            List<Integer> list = tm.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                tm.put(idx, list);
            }
            // Values are stored XORed with the updated z, in input order within each bucket.
            list.add(x ^ z);
        }
        return tm;
    }

    /** Straight vector scrambler. */
    public int[] transformInts(int[] in) {
        int state = key;
        int c = 93816410;
        int z = Integer.reverse(state) ^ 0x597865A;
        // Output has exactly one int per processed input, up to 32, in input order.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];

            z -= state + key ^ ((state | v) ^ state & 0x25);
            // Signed comparison of a product that may wrap; it decides whether c is rebuilt or v
            // is added into state.
            if ((key + c) * 105 >= z) {
                int t = c ^ c - z + (state - state);
                // Shift binds tightest, then &, then ^: c = t - (((t | z) ^ (t & 0x24)) ^ (t << (v
                // & 0x1f))).
                c = t - ((t | z) ^ t & 0x24 ^ t << (v & 0x1f));
            } else {
                state += v;
            }
            // Reads as c -= (c - v) ^ (state + c), because + and - bind tighter than ^.
            c -= c - v ^ state + c;
            state -= (z | c) ^ z & 0x3d6;

            // rotateLeft(c, 4) - z is computed first, then XORed with state; state, c and z carry
            // forward, so each output also depends on earlier inputs.
            out[i] = Integer.rotateLeft(c, 4) - z ^ state;
        }
        return out;
    }

    /** Single-int mixer with XOR deltas. */
    public int mixInt(int x) {
        // b folds the input with key; both later rotation distances come from the low five bits of
        // b and x.
        int b = key ^ x;
        int s = 93816140;
        int z = (Integer.reverse(b) ^ 0x597854C) + ((key | 0x597854C) ^ 0x100);
        int delta;
        // The selector reads only the literal, not x or key.
        switch (Integer.rotateRight(93816140, 12) & 3) {
            case 0:
                delta = 93816140 >> (key & 0x1f);
                z -= delta;
                break;
            case 1:
                z = (z ^ x) - (Integer.bitCount(z) ^ 0x597854C);
                break;
            case 2:
                delta = (0x597854C | z) ^ 0x104 ^ ((z | x) ^ z & 0x15b);
                z -= delta;
                break;
            default:
                s = b - x;
        }
        int y = b + (Integer.rotateLeft(s, b & 0x1f) + Integer.rotateRight(s, x & 0x1f));
        int w = (z + z) * 321 + (z + s) ^ s;
        int t = z ^ ((y | y) ^ y & 0x78) - (z ^ w);
        // Evaluated as (rotateLeft(w, 31) + t) ^ (y ^ (t + w - t * t)).
        return Integer.rotateLeft(w, 31) + t ^ (y ^ t + w - t * t);
    }

    /** Transforms up to 32 bytes with a keyed state. */
    public byte[] transformBytes(byte[] bb, int k) {
        // The caller's k is folded with key so different k values give different byte streams for
        // the same input.
        int mixed = k ^ key;
        int y = 93815910;
        int s = Integer.reverse(mixed) ^ 0x5978466;
        int n = (bb == null) ? 0 : Math.min(bb.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = bb[i];

            int t = s - (y + mixed);
            for (int r = 3; r > 0; r--) {
                // t * y equals y when y is 0 or t is 1, and in some wrap-around cases, which
                // selects the else branch.
                if (t * y != y) {
                    // XORing mixed into itself cancels, so this sets mixed to y ^ t ^ y, which is
                    // t.
                    mixed ^= mixed ^ y ^ (t ^ y);
                } else {
                    y += y + t - ((key | mixed) ^ mixed & 0x295);
                }
            }
            // + binds tighter than &, so the rotation distance is (mixed + (...)) & 0x1f, i.e.
            // 0..31.
            s = t * y - Integer.rotateLeft(y,
                    mixed + (Integer.rotateLeft(y, t & 0x1f) ^ Integer.rotateRight(t, key & 0x1f)) & 0x1f);
            // mixed is rebuilt from key and the new s after every element.
            mixed = key ^ s;

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 15) ^ mixed ^ s);
        }
        return out;
    }

    /** 64-bit blend of the gcd of two ints with mixed state. */
    public long mixLong(int u, int v) {
        int z = u ^ v ^ key;
        int b = 93816693;
        int s = Integer.reverseBytes(z) ^ 0x5978775;
        int w = z - u ^ (key + s) * 997;
        for (int i = 0; i < 2; i++) {
            // s >>> (key & 0x1f) is a logical shift, so the added term is non-negative unless the
            // shift is zero.
            int t = b ^ s * b + (s >>> (key & 0x1f));
            b = t - (t + s) * 119;
        }
        int m = s ^ (b + u) * 237 + ((b | b) ^ b & 0x107);
        int acc = w ^ m + w;
        int tail = m ^ m << (m & 0x1f);

        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648); adding (acc &
        // 0xFF) + 1 makes aa at least 1, e.g. u = 0 with acc & 0xFF = 0 gives 1.
        long aa = Math.abs((long) u) + (acc & 0xFF) + 1L;
        long bb = Math.abs((long) v) + (b & 0xFF) + 1L;
        // gcdLong gets two positive arguments, so it returns a positive gcd; the int mix is
        // sign-extended to long before XOR, so a negative mix flips all upper 32 bits.
        return gcdLong(aa, bb) ^ (acc ^ Integer.rotateLeft(b, 1) - tail);
    }

    /**
     * Euclid's algorithm by remainders: gcdLong(12, 18) goes 12,18 then 18,12 then 12,6 then 6,0
     * and returns 6. If b starts at 0 the loop is skipped and a is returned as is.
     */
    private static long gcdLong(long a, long b) {
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }
        return a;
    }

    /** Produces up to 64 mixed longs. */
    public List<Long> longSequence(int s) {
        int m = key ^ s;
        int b = 93816647;
        int c = Integer.reverseBytes(m) ^ 0x5978747;
        List<Long> out = new ArrayList<Long>();
        // Length is s clamped to 0..64: a negative or zero s returns an empty list, and 100 gives
        // 64 elements.
        int n = Math.min(64, Math.max(0, s));
        for (int i = 0; i < n; i++) {
            // The selector is 0..3 and there is no arm for 3, in which case m and c pass through
            // unchanged this step.
            switch ((b + b) * 609 & 3) {
                case 0:
                    m += (m + i) * 523;
                    break;
                case 1:
                    m = (m + key) * 761 ^ (b + m) * 497;
                    break;
                case 2:
                    c ^= (c + m) * 687 - (c >>> (m & 0x1f));
                    break;
            }
            // bitCount of the loop index perturbs m so consecutive steps diverge even when the
            // switch does nothing.
            m ^= Integer.bitCount(i);
            int d = c - i;
            b = d ^ (key ^ d) + (Integer.reverseBytes(d) ^ d);
            for (int k = 2; k > 0; k--) {
                c ^= c;
                b += Integer.highestOneBit(m) ^ b;
            }
            // << binds tighter than &, and & tighter than ^: the high word is the rotated mix and
            // the low word is b read as unsigned; the long cast's sign bits are shifted out.
            out.add((long) (Integer.rotateLeft(b, 16) - c ^ m) << 32 ^ b & 0xFFFFFFFFL);
        }
        return out;
    }

    /** Running subtractive accumulation of mixed longs. */
    public long[] accumulateLongs(int[] v) {
        int state = key;
        int b = 0x597860E ^ Integer.reverseBytes(state);
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        // acc carries across elements, so out[i] equals out[i-1] minus this element's term.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = v[i];

            int t = state + (b - key);
            // & binds tighter than ^, so the first part is (key | b) ^ (b & 0xf8).
            int s = ((key | b) ^ b & 0xf8) + (x ^ b);
            state = t ^ (Integer.reverseBytes(t) ^ s) + (t - t);

            // Each pass multiplies b by key + 1 with int wraparound.
            for (int j = 0; j < 3; j++) b += key * b;

            for (int r = 3; r >= 0; r--) {
                state += Integer.lowestOneBit(b) ^ state;
                b = b - state ^ state - r;
            }
            // The term has s as the unsigned low word and the mix as the high word; long
            // subtraction wraps silently on overflow.
            acc -= s & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(s, 24) ^ state ^ b) << 32;
            out[i] = acc;
        }
        return out;
    }

    /** Mixes a pair of ints. */
    public int mixPair(int x, int y) {
        int b = y ^ x ^ key;
        int s = 93816734;
        int c = Integer.reverse(b) ^ 0x597879E;
        Integer.reverseBytes(93816734);
        for (int i = 0; i < 4; i++) {
            // Arithmetic shift keeps c's sign, so s ends negative whenever c is negative; only s's
            // low five bits feed the next shift.
            s = c >> (s & 0x1f);
        }
        int state = key;
        int t = b ^ (c ^ state) + (c + c);
        int w = t ^ (state + t) * 17 - (c - x);
        // Rotation distance x & 0x1f, then subtraction, XOR with s, rotate by 9, add c and XOR
        // with w, in that order.
        return Integer.rotateLeft(Integer.rotateRight(w, x & 0x1f) - (key + s) * 791 ^ s, 9) + c ^ w;
    }

    /** Scrambles the reversed string into printable characters. */
    public String scrambleString(String s) {
        int state = key;
        int b = 93815889;
        int c = Integer.reverseBytes(state) ^ 0x5978451;
        if (s == null) s = "";
        // Output holds one printable character per processed character, at most 64.
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            // (c ^ c) and (b - b) are zero, so t is the current b.
            int t = b ^ (c ^ c) + (b - b);
            for (int k = 2; k > 0; k--) {
                state ^= t + state ^ t * state;
                c -= c - key + Integer.rotateLeft(c, t & 0x1f);
            }
            state -= t * state + ((key | state) ^ state & 0x60);
            int w = t ^ (Integer.bitCount(c) ^ t) + (c ^ c);
            b = w + w * w;
            c += ((b | b) ^ b & 0x99) - (b + key) * 63;
            Integer.rotateRight(c, key & 0x1f);
            for (int k = 0; k < 4; k++) {
                int shift = state & 0x1f;
                // Adds the same right rotation twice, i.e. twice rotateRight(c, shift), with int
                // wraparound.
                c += Integer.rotateRight(c, shift) + Integer.rotateRight(c, shift);
            }
            // Six masked bits plus 32 give a code in 32..95.
            out.append((char) (((Integer.rotateLeft(b, 9) + c ^ state) & 0x3F) + 32));
        }
        return out.toString();
    }

    /** Tokenizer by stride & random-ish pick. */
    public String[] splitTokens(String s) {
        int state = key;
        int b = 0x5978702 ^ Integer.bitCount(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            int d = key ^ state;
            int t = d + (state * b - (d + b) * 637);

            // Runs with k = 1 then k = 0, whose bit counts are 1 and 0.
            for (int k = 1; k >= 0; k--) {
                state ^= b;
                b -= Integer.bitCount(k) ^ state;
            }

            // The body does not read k, so b ends as key + state + (state ^ t).
            for (int k = 0; k < 2; k++) b = key + state + (state ^ t);

            int w = t - ((Integer.bitCount(b) ^ b) + (state + state));

            cur.append((char) ch);
            // A token closes after the current character when bits 1 and 2 of the mixed value are
            // both zero, which takes a few characters on average.
            if ((6 & (Integer.rotateLeft(w, 6) - b ^ state)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any unfinished token is kept, so the tokens rebuild the first min(length, 64) characters
        // exactly.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Splits text at mixed-state boundaries. */
    public String[] splitWords(String s) {
        int state = key;
        int b = 93816635;
        int c = Integer.reverseBytes(state) ^ 0x597873B;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder w = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            int t = c - ((state ^ c) + (key + state));
            int u = t + (t + state + (Integer.reverse(state) ^ t));
            // Left shift by b's own low five bits compared signed; when b's low five bits are zero
            // the shift is a no-op and the first branch runs.
            if (b << (b & 0x1f) <= b) {
                b += state - u;
                state += b << (b & 0x1f);
            } else {
                u -= key ^ state;
            }
            c = u ^ (key ^ u);

            w.append((char) ch);
            // Boundary when the low two bits of the mixed value are zero.
            if ((3 & (Integer.rotateLeft(b, 3) ^ state ^ c)) == 0) {
                parts.add(w.toString());
                w = new StringBuilder();
            }
        }
        // Appends the trailing remainder; null or empty text gives a zero-length array.
        if (w.length() > 0) parts.add(w.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /** Keyed byte transform over up to 32 bytes. */
    public byte[] transformBytesKeyed(byte[] bb, int k) {
        int m = k ^ key;
        int s = 93816220;
        int b = Integer.bitCount(m) ^ 0x597859C;
        int n = (bb == null) ? 0 : Math.min(bb.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = bb[i];
            int[] t = new int[2];
            // state is reset to key for every byte, while s, m and b carry over between bytes.
            int state = key;
            s += (s ^ m) + ((s | state) ^ s & 0x8c);
            int c = b ^ Integer.rotateLeft(b, state & 0x1f);
            m += (c + c) * 585 + (c - s);
            int shift = s & 0x1f;
            // Logical shift of c by s's low five bits before adding.
            int d = c + (c >>> shift);
            b = d ^ (d * m ^ ((d | m) ^ d & 0x1d8));

            t[0] = key ^ m;
            t[1] = Integer.rotateLeft(b, shift);
            // Feeds both t entries into s; only their low five bits select the rotation, while the
            // full values enter the product.
            for (int i2 = 0; i2 < 2; i2++) s ^= Integer.rotateRight(m, t[i2] & 0x1f) + (t[i2] + m) * 315;
            // Cast to byte keeps the low 8 bits.
            byte y = (byte) (Integer.rotateLeft(s, 9) + b ^ m);
            out[i] = y;
        }
        return out;
    }

    /** Splits text into blocks at mixed-state boundaries. */
    public String[] splitBlocks(String s) {
        int state = key;
        int b = 93816418;
        int c = Integer.reverse(state) ^ 0x5978662;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> xs = new ArrayList<String>();
        StringBuilder bb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);

            int t = b - ((Integer.highestOneBit(b) ^ c) + (state + b));
            int u = state - (c * ch + Integer.rotateLeft(t, c & 0x1f));
            for (int j = 0; j < 4; j++) {
                // For j = 0 this holds only when u is 0, since reverse(0) is 0.
                if ((Integer.reverse(j) ^ u) == j) {
                    u -= Integer.bitCount(u) ^ t ^ (t ^ c);
                } else {
                    c += Integer.reverseBytes(u) ^ u;
                }
            }
            // & binds tighter than ^: b = t - ((t ^ (t & 0x165)) ^ ((u | key) ^ (u & 0x290))).
            b = t - ((t | t) ^ t & 0x165 ^ ((u | key) ^ u & 0x290));
            state = u + (key + c);
            c -= (c + b) * 189;

            for (int j = 4; j > 0; j--) {
                c = state - state;
                b += state + key + key * b;
            }

            bb.append((char) ch);
            // A block closes when bits 0 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(b, 25) ^ state ^ c) & 5) == 0) {
                xs.add(bb.toString());
                bb = new StringBuilder();
            }
        }
        // The last partial block is kept, so blocks concatenate to the first min(length, 64)
        // characters.
        if (bb.length() > 0) xs.add(bb.toString());
        return xs.toArray(new String[xs.size()]);
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findIndex(int[] v, int tar) {
        int b = key ^ tar;
        int c = 93816383;
        int s = Integer.reverseBytes(b) ^ 0x597863F;
        // Only the first 32 elements are scanned; null gives -1.
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int x = v[i];

            for (int k = 0; k < 2; k++) {
                // & binds tighter than ^ and ^ tighter than >=: ((key | b) ^ (b & 0x2f0)) >= 17.
                if (((key | b) ^ b & 0x2f0) >= 17) {
                    c = b * s - (s >>> (x & 0x1f));
                } else {
                    s += b - k;
                }
            }
            b = b - ((s | key) ^ s & 0x92) ^ x;
            s -= ((c | key) ^ c & 0x149) + (b - b);

            // res is overwritten on each match, so the last matching index wins; -1 means no step
            // matched.
            if ((Integer.rotateLeft(c, 16) - s ^ b) == tar) res = i;
        }
        return res;
    }

    /** Mixes an int seeded by HashScrambler. */
    public int mixSeeded(int x) {
        // A new HashScrambler is created on every call and its mixInt result seeds the rest of
        // this method.
        int c = new HashScrambler().mixInt(x);
        int b = key ^ c;
        int s = Integer.reverseBytes(b) ^ 0x597863E;
        int z = b ^ s * c;
        int y = 0x597863E ^ ((z | s) ^ z & 0x382) + Integer.rotateLeft(s, key & 0x1f);
        int w = y + (Integer.rotateRight(s, z & 0x1f) - (s ^ y));

        // Signed comparison between the masked w and the seeded value picks which of s or z is
        // changed.
        if (((key | w) ^ w & 0x9e) <= c) {
            s = s - (w + w) ^ (Integer.rotateLeft(w, c & 0x1f) ^ (w ^ z));
        } else {
            z ^= (z + s) * 405 - (w - s);
        }

        int[] u = new int[]{Integer.rotateLeft(s, z & 0x1f), s ^ s, w * s, (key | s) ^ s & 0xB5};
        for (int i = 0; i < 4; i++)
            s -= w + s - (w << (u[i] & 0x1f));
        return Integer.rotateLeft(w, 29) + s ^ z;
    }

    /** Another index finder via a different gate. */
    public int findIndexAlt(int[] v, int tar) {
        int b = key ^ tar;
        int p = 93816275;
        int s = Integer.bitCount(b) ^ 0x59785D3;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int x = v[i];
            b += p * x;
            s *= p;
            // Logical right shift by s's own low five bits; a shift of 0 leaves s unchanged and
            // may be negative.
            p = s >>> (s & 0x1f);
            // (b + 1) * 457 may wrap before the signed comparison.
            if ((b + 1) * 457 <= s) {
                b ^= ((key | b) ^ b & 0x32a) - x * p;
            } else {
                p = b >> 1;
            }

            // Keeps the last index whose mixed value equals tar; -1 if none, including null or
            // empty input.
            if ((Integer.rotateLeft(p, 17) ^ b ^ s) == tar) res = i;
        }
        return res;
    }

    /** Index finder with an inner four-step gate. */
    public int findIndexMixed(int[] v, int tar) {
        int b = key ^ tar;
        int j = 93816603;
        int s = Integer.bitCount(b) ^ 0x597871B;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int x = v[i];

            int t = Integer.rotateLeft(s, x & 0x1f) + (b - x);
            int w = t ^ (j + j) * 271 - (t + t) * 93;
            // Runs k = 3 down to 0, each step either XORing a key-derived mask into w or feeding w
            // into j.
            for (int k = 3; k >= 0; k--) {
                if (w - k < b) {
                    w ^= (key | b) ^ b & 0x3e;
                } else {
                    j ^= Integer.bitCount(k) ^ w;
                }
            }

            b = Integer.rotateRight(w, w & 0x1f) + (w - j);
            s = w - (b + b + (j - x));
            // j -= j + s leaves j equal to -s.
            j -= j + s;

            // The last matching index wins; only the first 32 elements are considered.
            if ((Integer.rotateLeft(j, 21) ^ b ^ s) == tar) res = i;
        }
        return res;
    }

    /** Quick transform over an array. */
    public int[] transformArray(int[] v) {
        int state = key;
        int c = 93816746;
        int b = Integer.reverseBytes(state) ^ 0x59787AA;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];

            int shift = b & 0x1f;
            state += Integer.rotateRight(state, shift) ^ state * state;
            // Selector is 0..3; default handles 3.
            switch (Integer.rotateRight(b, state & 0x1f) & 3) {
                case 0:
                    c ^= (state >> (key & 0x1f)) - (c + c) * 459;
                    break;
                case 1:
                    c += state << shift;
                    break;
                case 2:
                    b ^= Integer.highestOneBit(state) ^ state;
                    break;
                default:
                    // XORing state into itself cancels, so this sets state to c.
                    state ^= c ^ state;
                    break;
            }

            b -= key ^ state ^ (Integer.reverseBytes(state) ^ b);

            for (int k = 1; k >= 0; k--) {
                state ^= Integer.reverse(x) ^ c ^ state * x;
                // sh is k itself, 1 then 0.
                int sh = k & 0x1f;
                b -= c >> sh ^ Integer.rotateLeft(b, sh);
            }

            c = state * x;
            // c is rebuilt from state * x, so each output mixes the current value with state from
            // all earlier values.
            out[i] = Integer.rotateLeft(c, 31) - b ^ state;
        }
        return out;
    }

    /** Counts trimmed strings tagged with a mixed hex suffix. */
    public Map<String, Integer> countStrings(String[] list) {
        int state = key;
        int b = 93816030;
        int c = Integer.reverseBytes(state) ^ 0x59784DE;
        int n = (list == null) ? 0 : Math.min(list.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = list[i];
            // Null entries hash as 0 and are trimmed to an empty prefix.
            int h = (s == null) ? 0 : s.hashCode();

            int t = c ^ b << (c & 0x1f);
            int u = t + (t + state ^ (Integer.bitCount(b) ^ b));
            // With h = 0 the test is false and the else branch runs; a positive h that makes state
            // + h overflow also goes to else.
            if (state + h > state) {
                int next = key + b;
                c = u ^ (h ^ state) + (state + b);
                state = next;
            } else {
                c = u + (Integer.reverseBytes(b) ^ state);
            }

            b -= key * state - (state >>> (state & 0x1f));

            String bucket = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(b, 21) + c ^ state) & 0x1f);
            Integer prev = map.get(bucket);
            // Counts start at 1 on first sight; entries that trim to the same text and get the
            // same suffix share one counter, in first-seen order.
            map.put(bucket, (prev == null) ? 1 : (prev + 1));
        }
        return map;
    }

    /** Mixes the values, then selection-sorts them. */
    public int[] sortInts(int[] in, boolean desc) {
        int state = key;
        int c = 93816400;
        int b = Integer.bitCount(state) ^ 0x5978650;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] v = new int[n];

        for (int i = 0; i < n; i++) {
            int x = in[i];

            // Subtracts the same rotation twice; state is not updated inside this loop.
            for (int t = 0; t < 2; t++) c -= Integer.rotateRight(state, b & 0x1f);
            int d = b ^ b - state;
            b = d ^ (Integer.highestOneBit(state) ^ state ^ d - state);
            int sum = c + x;

            // sum * 723 & 3 is 0..3, so arms 0 to 3 cover every value.
            switch (sum * 723 & 3) {
                case 0:
                    c ^= (x + state) * 207 ^ state + b;
                    break;
                case 1:
                    b = b * state + ((state | c) ^ state & 0x1F);
                    break;
                case 2:
                    c -= Integer.rotateRight(b, key & 0x1f);
                    break;
                case 3:
                    b = b ^ Integer.bitCount(x) ^ (state + b) * 109;
                    break;
                default:
                    b ^= sum + Integer.rotateLeft(state, b & 0x1f);
            }
            c ^= ((b | state) ^ b & 0x201) + (key + b);

            // v holds mixed values, not the inputs; the sort below orders these.
            v[i] = Integer.rotateLeft(c, 1) - b ^ state;
        }
        // Selection sort over at most 32 values; desc picks max instead of min. Example ascending
        // on [3,1,2]: i = 0 swaps in 1 giving [1,3,2], i = 1 swaps in 2 giving [1,2,3].
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest of equal candidates at m.
                if (desc ? v[j] > v[m] : v[j] < v[m]) m = j;
            }
            int tmp = v[i];
            v[i] = v[m];
            v[m] = tmp;
        }
        return v;
    }

    /** Walk index finder xoring sides. */
    public int findIndexXor(int[] v, int tar) {
        int b = key ^ tar;
        int c = 93816435;
        int s = Integer.reverse(b) ^ 0x5978673;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int x = v[i];

            // Shift binds tighter than ^: t = s ^ ((b >> (s & 0x1f)) ^ (c ^ x)).
            int t = s ^ (b >> (s & 0x1f) ^ (c ^ x));
            c -= (Integer.reverseBytes(x) ^ c) - (c << (x & 0x1f));
            s = t + (Integer.highestOneBit(c) ^ c ^ (t ^ t))
                    ^ ((x | c) ^ c & 0x294 ^ (Integer.reverse(b) ^ b));
            for (int k = 0; k < 2; k++) {
                // Compares a rotation of b with the literal 4; the else arm runs only when the
                // rotation equals 4.
                if (Integer.rotateLeft(b, key & 0x1f) != 4) {
                    c = c & 0x338 ^ (c | b);
                } else {
                    s = b - s;
                }
            }

            // Returns the last index whose mixed value equals tar, or -1.
            if ((Integer.rotateLeft(c, 25) ^ b ^ s) == tar) res = i;
        }
        return res;
    }

    /** Small single-int mixer (tight). */
    public int mixValue(int v) {
        int b = key ^ v;
        int s = Integer.reverse(b) ^ 0x59786D5;
        // Multiply and subtraction happen before XOR: acc = b + ((93816533 * s) ^ (s - b)).
        int acc = b + (93816533 * s ^ s - b);
        int aux = 93816533 - (acc + s);
        int per = acc ^ (acc + acc) * 635;
        int m = s + ((s << (v & 0x1f)) + (Integer.reverseBytes(per) ^ s));
        Integer.rotateLeft(m, m & 0x1f);

        // Three rounds subtract reverse(aux) ^ aux from aux with wraparound.
        for (int i = 0; i < 3; i++) aux -= Integer.reverse(aux) ^ aux;

        // Runs i = 2, 1, 0; v enters only through highestOneBit, which is 0 for 0 and the sign bit
        // for negatives.
        for (int i = 2; i >= 0; i--) {
            int t = m ^ Integer.highestOneBit(v);
            m = t ^ t * aux + (t + i);
        }

        // Combines three independently derived values by XOR after rotating aux by 19.
        return Integer.rotateLeft(aux, 19) ^ per ^ m;
    }

    /** Buckets values, last first, into up to 8 buckets. */
    public Map<Integer, List<Integer>> groupByMod(int[] v) {
        int state = key;
        int c = 93816241;
        int b = Integer.bitCount(state) ^ 0x59785B1;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Walks the input from last to first, so state at each element depends on the values
            // after it.
            int x = v[n - 1 - i];

            for (int t = 0; t < 2; t++) state -= b >>> (state & 0x1f);

            int d = c - (b + b ^ (b + c) * 185);
            // Shift distance is x's low five bits; the else arm runs only when the shifted b
            // equals x.
            if (b << (x & 0x1f) != x) {
                state -= (b | d) ^ b & 0x13;
                d += ((d | d) ^ d & 0x38d) - state * d;
            } else {
                b ^= (state | d) ^ state & 0x1a5;
            }
            state ^= (b + state) * 399 ^ (Integer.reverseBytes(state) ^ d);
            c = d ^ d >>> (state & 0x1f);
            // Sign bit cleared before % 8, so buckets are 0..7, iterated in first-hit order of the
            // reversed walk.
            int bucket = ((Integer.rotateLeft(c, 9) ^ state ^ b) & 0x7FFFFFFF) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            // Stores x XOR the current b.
            list.add(x ^ b);
        }
        return map;
    }

    /** Buckets values, last first, into a TreeMap of up to 10 buckets. */
    public Map<Integer, List<Integer>> groupTree(int[] v) {
        int state = key;
        int s = 93816180;
        int z = Integer.reverseBytes(state) ^ 0x5978574;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Reverse walk, as in groupByMod, but buckets go into a TreeMap.
            int x = v[n - 1 - i];

            int b = z + (key * z - Integer.rotateLeft(s, state & 0x1f));
            int c;
            // Signed comparison; rotateLeft(state, 1) is at most 1 for 0, 1 and values whose
            // rotation goes negative.
            if (Integer.rotateLeft(state, 1) <= 1) {
                c = b + (((key | s) ^ s & 0x38f) - Integer.rotateRight(state, b & 0x1f));
            } else {
                c = b - (b ^ 1 ^ state + b);
            }
            int w = state - ((Integer.reverseBytes(key) ^ state) + (c - s));
            z = c - (Integer.rotateLeft(s, s & 0x1f) + key * w);
            s += (w + s) * 801;
            // Four rounds alternate between w and s; z is not changed inside the loop.
            for (int t = 0; t < 4; t++) {
                w = Integer.bitCount(s) ^ z;
                s = (Integer.reverseBytes(w) ^ z) - Integer.rotateLeft(s, key & 0x1f);
            }
            state = w ^ z + w;
            // Sign bit cleared before % 10, so bucket keys are 0..9 in ascending map order.
            int bucket = ((Integer.rotateLeft(s, 20) - z ^ state) & 0x7FFFFFFF) % 10;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(x ^ z);
        }
        return map;
    }

    /** Single-int mixer (simple-to-read obfuscated). */
    public int mixSimple(int v) {
        int b = v ^ key;
        int k = Integer.bitCount(b) ^ 0x597855F;
        int acc;
        // True unless subtracting the literal wraps; e.g. b = Integer.MIN_VALUE wraps to a large
        // positive and takes the else branch.
        if (b - 93816159 < b) {
            b += (93816159 + b) * 179;
            acc = 0x597855F ^ Integer.rotateLeft(93816159, k & 0x1f);
        } else {
            acc = 93816159 - ((b ^ b) + Integer.rotateLeft(b, k & 0x1f));
        }

        int s = k + (acc + b);
        int sh = acc & 0x1f;

        // Each round shifts b arithmetically and s logically by b's current low five bits and adds
        // them.
        for (int i = 0; i < 2; i++) {
            int shift = b & 0x1f;
            b = (b >> shift) + (s >>> shift);
        }

        int r = Integer.rotateRight(s, sh) - (s ^ s);
        // Rotation distance comes from r's own low five bits; - binds tighter than ^.
        int t = Integer.rotateRight(r, r & 0x1f) - (b - r) ^ r;

        // + binds tighter than ^, so the result is b ^ (rotateLeft(acc, 17) + t).
        return b ^ Integer.rotateLeft(acc, 17) + t;
    }

    /** Folds the gcd of two ints with mixed state. */
    public long gcdMix(int u, int v) {
        int b = u ^ v ^ key;
        int k = Integer.bitCount(b) ^ 0x59784BC;
        int s = k + (k + 93815996 + (b + u) * 243);
        int e = 93815996 + ((Integer.bitCount(key) ^ 0x59784BC) - (s - key));
        // Runs i = 3 down to 0; b + i >= i holds for non-negative b unless the addition wraps.
        for (int i = 3; i >= 0; i--) {
            if (b + i >= i) s = (b + b) * 261;
            else b ^= e >> (s & 0x1f);
        }
        if ((Integer.bitCount(s) ^ s) > e) {
            s += (e >>> (u & 0x1f)) + e * e;
        } else {
            e -= (b + b) * 561;
        }
        int t = b + Integer.rotateRight(b, e & 0x1f);
        // s - (s - e) is e with wraparound, so m equals e.
        int m = s - (s - e);
        int w = t - (e - m);

        // Math.abs on a long avoids Integer.MIN_VALUE overflow, and + 1 keeps both gcd arguments
        // at least 1.
        long lu = Math.abs((long) u) + (w & 0xFF) + 1L;
        long lv = Math.abs((long) v) + (e & 0xFF) + 1L;
        // The positive gcd is XORed with a sign-extended int, so a negative mix sets all upper 32
        // bits.
        return gcdLong(lu, lv) ^ (w ^ Integer.rotateLeft(e, 12) + m);
    }

    /** Transform with sequence that flows weird on a mixing state pair. */
    public int[] transformSeq(int[] v) {
        int state = key;
        int c = 93816377;
        int b = Integer.reverseBytes(state) ^ 0x5978639;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = v[i];

            int t = b + (b - key);
            // Selector is 0..3; arms 2 and 3 both take the default.
            switch (Integer.rotateRight(c, key & 0x1f) & 3) {
                case 0:
                    t += (state + t) * 699 ^ state + c;
                    break;
                case 1:
                    t ^= Integer.lowestOneBit(c);
                    break;
                default:
                    state -= (t + t) * 975;
            }
            c -= (c + key) * 43 + (c - t);

            int w;
            // Signed comparison of a possibly wrapped product chooses whether x is folded into c
            // or into w.
            if ((key + state) * 189 >= c) {
                w = t ^ (c + t) * 641;
                c = w - x + ((state | state) ^ state & 0x1CF);
            } else {
                w = t ^ (t + c) * 369 + (c - x);
            }

            b = w ^ w * c - Integer.rotateRight(w, c & 0x1f);

            // Subtraction before XOR: (rotateLeft(c, 14) - b) ^ state.
            out[i] = Integer.rotateLeft(c, 14) - b ^ state;
        }
        return out;
    }

    /** Scales doubles by factors derived from their bits. */
    public double[] scaleDoubles(double[] d) {
        int state = key;
        int b = 93816371;
        int c = Integer.reverseBytes(state) ^ 0x5978633;
        int n = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast to int keeps only the low 32 bits of the IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(d[i]);

            c ^= (b ^ bits) + (Integer.highestOneBit(bits) ^ c);
            b = (c | bits) ^ c & 0x2f3 ^ (c + c) * 783;
            for (int k = 0; k < 3; k++) {
                // The body does not depend on k, so b ends as c >> (key & 0x1f).
                b = c >> (key & 0x1f);
            }
            state = (c >> (state & 0x1f)) - (c ^ b);

            // The multiplier is 1 to 128 and the divisor is at least 1 (c is widened before abs),
            // both positive, so signs are kept, 0 stays 0, NaN stays NaN and infinities stay
            // infinite.
            out[i] = d[i] * (((Integer.rotateLeft(b, 14) - c ^ state) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /** Segment text by mixing-state boundaries. */
    public String[] splitSegments(String s) {
        int state = key;
        int c = 93816476;
        int b = Integer.reverseBytes(state) ^ 0x597869C;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> segs = new ArrayList<String>();
        StringBuilder seg = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            // Shift binds tighter than ^ and & tighter than ^ inside each bracket; state's low
            // five bits set the shift of c.
            b = b - (Integer.highestOneBit(b) ^ state ^ c << (state & 0x1f)) + ((key | c) ^ c & 0x367);
            c = (b + ch) * 609 + (Integer.highestOneBit(c) ^ b);

            int t;
            // >>> binds tighter than &, so the selector is (c >>> (key & 0x1f)) & 3, always 0..3.
            switch (c >>> (key & 0x1f) & 3) {
                case 0:
                    state -= Integer.rotateRight(state, c & 0x1f);
                    break;
                case 1:
                    t = (key + b) * 871 ^ b * state;
                    c = t ^ c;
                    break;
                case 2:
                    t = Integer.reverse(key) ^ c ^ b >> (c & 0x1f);
                    c = t ^ c;
                    break;
                case 3:
                    b += Integer.rotateLeft(c, c & 0x1f);
                    break;
                default:
                    c += state >> (b & 0x1f);
                    break;
            }

            for (int k = 0; k < 3; k++) {
                state += c >> (key & 0x1f);
                b ^= (b + state) * 925 + (c - k);
            }

            seg.append((char) ch);
            // A segment closes when bits 0 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(c, 30) + b ^ state) & 5) == 0) {
                segs.add(seg.toString());
                seg = new StringBuilder();
            }
        }
        // The trailing segment is kept; null or empty text gives a zero-length array.
        if (seg.length() > 0) segs.add(seg.toString());
        return segs.toArray(new String[segs.size()]);
    }

    /** Folds the gcd of two ints with another mixed state. */
    public long gcdLike(int u, int v) {
        int m = u ^ v ^ key;
        int b = Integer.bitCount(m) ^ 0x59786AF;

        int c;
        // Signed comparison of a rotation of the mixed pair against u picks which formula sets c.
        if (Integer.rotateRight(m, 15) < u) {
            m ^= Integer.rotateLeft(b, u & 0x1f) ^ key + b;
            c = b ^ ((0x59786AF | b) ^ 0x22b);
        } else {
            c = b ^ -11687007 - (0x59786AF ^ m);
        }

        int[] parts = new int[4];
        int d = 187632990 - m;
        int state = key;
        int e = m ^ (d + state) * 933;
        parts[0] = c ^ u;
        parts[1] = c - state;
        parts[2] = d * c;
        int sh = u & 0x1f;
        parts[3] = Integer.rotateLeft(c, sh);

        // parts[t] + d - (e + d) equals parts[t] - e with wraparound, so each step XORs c with
        // parts[t] - e.
        for (int t = 0; t < 4; t++) {
            c ^= parts[t] + d - (e + d);
        }

        int f = d - Integer.rotateRight(e, sh);
        int g = ((c | e) ^ c & 0x26f) - Integer.rotateRight(c, key & 0x1f);

        // Both gcd arguments are at least 1, which keeps gcdLong's divisor nonzero.
        long lu = Math.abs((long) u) + (e & 0xFF) + 1L;
        long lv = Math.abs((long) v) + (f & 0xFF) + 1L;
        // The gcd is positive; the XORed int is sign-extended, so a negative mix flips the upper
        // 32 bits.
        return gcdLong(lu, lv) ^ (e ^ Integer.rotateLeft(f, 22) ^ g);
    }
}
