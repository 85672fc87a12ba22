/*
 * Integer, string, array and map mixing routines that all start from the public seed field. Each
 * method copies seed into local variables and runs a loop over the input, or a fixed sequence of
 * steps for scalar input. At each step it adds, multiplies, xors, rotates and shifts, and it
 * builds its result from the final locals. No method writes seed or any other field, so calls can
 * come in any order, but setting seed to a new value changes every later result. Strings are read
 * up to 64 chars, arrays and key lists up to 32 entries, grids up to 16 by 16, and count arguments
 * are clamped to 0..64. Maps are read in full, and null inputs act as empty.
 */
package app.hash5;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import hashing12.HashMixer2;

/**
 * Deterministic bit-mixing routines. Every method derives its working state
 * from {@link #seed} and the given input, so equal inputs give equal results.
 */
public final class HashMixer10 {
    /**
     * Many methods use seed & 0x1f as a rotate or shift distance, and in those steps only its low
     * five bits matter.
     */
    public int seed = 158061;
    /**
     * Set once by the constructor. hashString has a parameter with the same name that shadows this
     * field, so that method mixes its argument and not this value.
     */
    public final long salt;

    public HashMixer10() {
        salt = 571666768L;
    }

    /** Splits the reversed text (at most 64 chars) into chunks wherever the mixed state has its low bit clear. */
    public String[] splitSegments(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 571667583;
        int y = reverseBytes ^ 0x2212f47f;
        // A null text becomes empty and gives an empty array. Only the first 64 chars are used,
        // and they are read last to first, so "abc" is visited as c, b, a.
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // * binds before + and + before ^, so t = y ^ ((state * x) + (seed ^ state)). The int
            // product wraps on overflow as part of the mix.
            int t = y ^ state * x + (seed ^ state);
            Integer.rotateLeft(t, x & 0x1f);
            Integer.lowestOneBit(x);
            for (int k = 0; k < 4; k++) {
                // Each of the four rounds feeds the previous state back into state += x ^ state.
                state += x ^ state;
            }
            int u = state ^ Integer.rotateLeft(t, t & 0x1f);
            y = t + (t * u - (u + t) * 629);
            int v = x ^ ((u | y) ^ u & 0x20f);
            x = v - ((v << (u & 0x1f)) - (u >>> (y & 0x1f)));
            // c & 0x1f lets the current char choose the rotate distance, so where the chunks break
            // depends on the text and not only on positions.
            state = u ^ Integer.rotateLeft(x, c & 0x1f) - (Integer.reverse(y) ^ u);
            cur.append(c);
            // Only the low bit decides a cut. The cut closes a chunk that already holds c, so no
            // chunk is empty.
            if (((Integer.rotateLeft(x, 13) ^ state ^ y) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Chars left after the last cut form the final chunk. Joining all chunks gives back the
        // reversed, truncated text.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Straight-line mix of one int with seed. It has no loop, so the cost is the same for every
     * input.
     */
    public int mixInt(int x) {
        int v = x ^ seed;
        int b = Integer.reverse(v) ^ 0x2212f227;
        int t = (b + b) * 601;
        int w = v + 576133131;
        // + binds before ^, so s = t + ((571666983 + seed) ^ rotateRight(t, w & 0x1f)).
        int s = t + (571666983 + seed ^ Integer.rotateRight(t, w & 0x1f));
        // h is s with its highest set bit cleared. For example, s = 0b1011 gives h = 0b0011, and s
        // = 0 gives h = 0.
        int h = Integer.highestOneBit(s) ^ s;
        // This evaluates as w ^ (rotateLeft(h - (s ^ h), 30) + s) because + binds before ^.
        return w ^ Integer.rotateLeft(h - (s ^ h), 30) + s;
    }

    /** Copies the map, appending a mixed hex suffix to every key after the prefix. */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 571666977;
        int y = reverseBytes ^ 0x2212f221;
        // LinkedHashMap keeps the input's iteration order. Each suffix depends on every earlier
        // entry through state, x and y, so reordering the input changes the suffixes.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, not null. A null prefix adds nothing.
        if (in == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is always called
            // on a real string.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            y ^= seed + x + y * y;
            x = x & 0x3ab ^ (x | h) ^ (Integer.highestOneBit(state) ^ x);
            for (int m = 3; m >= 0; m--) {
                // >> is an arithmetic shift, so a negative state stays negative. Only when the
                // shifted value is exactly 30 does y change instead of x.
                if (state >> (y & 0x1f) != 30) {
                    x ^= x >> (x & 0x1f);
                } else {
                    y += (state | m) ^ state & 0xb3;
                }
            }
            int t = ((state + y) * 253 ^ y >>> (h & 0x1f)) >> (x & 0x1f);
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 2; j++) {
                x = (x | y) ^ y & 0xff ^ (x ^ t);
            }
            state = t - (seed + x) * 557;
            // Integer.toHexString prints the unsigned value without leading zeros, so the suffix
            // is 1 to 8 hex chars; 255 gives "ff" and -1 gives "ffffffff". If two entries produce
            // the same final key, the later value replaces the earlier one. A null value is stored
            // as "null".
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(x, 29) - y ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Follows the contract of prefixMapKeys: a null map gives an empty map, a null prefix counts
     * as empty, keys and values pass through String.valueOf, and each suffix depends on all
     * earlier entries. Only the mixing steps differ.
     */
    public Map<String, String> digestMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 571667537;
        int y = reverse ^ 0x2212f451;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pp = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> en : in.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            // - binds before ^, so the subtracted term is rotateLeft(state, state & 0x1f) ^ (state
            // - h).
            y = y - seed - (Integer.rotateLeft(state, state & 0x1f) ^ state - h);
            int t = (state | x) ^ x & 0x31 ^ Integer.rotateLeft(state, h & 0x1f);
            state = t ^ (Integer.reverse(x) ^ t) - (Integer.lowestOneBit(h) ^ t);
            // x is reset for each entry from seed and the updated y. Its earlier value has already
            // shaped t and state above, which carry it into later entries.
            x = Integer.reverse(seed) ^ y;
            for (int i = 0; i < 1; i++) {
                // The single pass uses a signed compare. If (seed ^ state) is above 26, y is
                // folded into x; otherwise x restarts from the bit count of state xored with y.
                if ((seed ^ state) > 26) {
                    x ^= (y | y) ^ y & 0xdf;
                } else {
                    x = Integer.bitCount(state) ^ y;
                }
            }
            out.put(pp + k + Integer.toHexString(Integer.rotateLeft(x, 21) - y ^ state), String.valueOf(en.getValue()));
        }
        return out;
    }

    /** Folds up to 16x16 cells into a long; each row is walked from its end. */
    public long foldMatrix(int[][] a) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 571667485;
        int y = reverseBytes ^ 0x2212f41d;
        // A null grid gives zero rows. Only the first 16 rows and the first 16 cells of each row
        // are read, and null rows are skipped without touching the state.
        int ro = (a == null) ? 0 : Math.min(a.length, 16);
        for (int i = 0; i < ro; i++) {
            int[] row = a[i];
            if (row != null) {
                int co = Math.min(row.length, 16);
                for (int j = 0; j < co; j++) {
                    int vv = a[i][co - 1 - j];
                    // z = state - 2 * state, which is -state under int wrap-around; state = 5
                    // gives z = -5.
                    int z = state - (state + state);
                    int t = x + z ^ vv;
                    // Inside the parentheses this is (y | t) ^ (y & 0x393), and the final & 3
                    // keeps two bits, so p is 0..3 and picks one of the four branches.
                    int p = ((y | t) ^ y & 0x393) & 3;
                    if (p == 0) {
                        y = y - z ^ (t ^ z);
                    } else if (p == 1) {
                        t -= (seed ^ y) + (z ^ y);
                    } else if (p == 2) {
                        y += (y | y) ^ y & 0x289;
                    } else {
                        t = t & 0x2ee ^ (t | t);
                    }
                    y ^= t - z;
                    x = t + z - (z ^ seed);
                    // The wrapped product becomes state, which sets z for the next cell.
                    state = x * y;
                }
            }
        }
        // The first int goes into the high 32 bits and x & 0xffffffffL into the low 32 without
        // sign extension, so x = -1 gives a low word of 0xffffffff.
        return (long) (Integer.rotateLeft(x, 24) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one long, reading the array last element first.
     */
    public long foldLongs(long[] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 571667036;
        int p = bitCount ^ 0x2212f25c;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long z = a[n - 1 - i];
            // k xors the two 32-bit halves; z = 0x0000000100000002L gives k = 3.
            int k = (int) (z ^ z >>> 32);
            state ^= (x << (p & 0x1f)) - x * p;
            int sel = p - p & 3;
            if (sel == 0) {
                state = (p >>> (0x1f & seed)) - (state >>> (x & 0x1f));
            } else if (sel == 1) {
                p ^= p ^ state;
            } else if (sel == 2) {
                state ^= (state + x) * 867;
            } else {
                p ^= x - p - Integer.rotateLeft(p, k & 0x1f);
            }
            x += state;
            for (int j = 0; j < 3; j++) {
                // Each of the three rounds tests again against the current p and x. An exact match
                // rewrites state; otherwise p is adjusted.
                if ((p ^ seed) == x) {
                    state ^= state << (k & 0x1f) ^ (x + x) * 437;
                } else {
                    p += (seed ^ state) - (x + p);
                }
            }
            int t = x * state;
            // - binds before ^, so p = t ^ (t - state).
            p = t ^ t - state;
        }
        // Same packing as foldMatrix: the first int is the high word and x is the unsigned low
        // word.
        return (long) (Integer.rotateLeft(x, 31) - p ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Gives one output int for each of the first 32 inputs, at the same index; a null array gives
     * an empty result.
     */
    public int[] transformInts(int[] a) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int b = 571666923;
        int p = reverse ^ 0x2212f1eb;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = state + (seed + state + ((state | state) ^ state & 0x27e)) - (b - b);
            Integer.rotateRight(p, t & 0x1f);
            Integer.reverse(t);
            for (int k = 0; k < 3; k++) {
                // b carries across elements, so out[i] depends on every earlier position. Each
                // input value enters only through its low five bits (shift below), so at the same
                // position with the same earlier values, 3 and 35 give equal outputs.
                b += seed ^ b;
            }
            int u = p - (seed + p) * 239;
            int shift = v & 0x1f;
            // >> keeps the sign of u while >>> fills b with zeros.
            state = t + ((u >> shift) - (Integer.reverseBytes(u) ^ b));
            p = u - (b >>> shift);
            out[i] = Integer.rotateLeft(b, 2) ^ state ^ p;
        }
        return out;
    }

    /** Maps each char of the reversed text (at most 64) to a printable char in the range 32..95. */
    public String encodeText(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int v = 571667325;
        int b = bitCount ^ 0x2212f37d;
        // A null string becomes empty. Up to 64 chars are read, last to first, and the output has
        // one char per char read.
        String val = (s == null) ? "" : s;
        int limit = Math.min(val.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = val.charAt(limit - 1 - i);
            // Equality test on a wrapped product. When it holds, a takes in the char; otherwise b
            // is remixed from a.
            if ((b + seed) * 33 == b) {
                a = (a ^ seed) - b * ch;
            } else {
                b = a - b - b * b;
            }
            int shift = v & 0x1f;
            int t = b ^ b >> shift;
            int z = a - ((t + t) * 775 + (t - t));
            b = z - seed;
            a = z + ((z + ch) * 693 ^ ((b | z) ^ b & 0x1ea));
            // v carries across chars, so each output char depends on every char read before it.
            v ^= Integer.rotateRight(a, shift) - (a >> (ch & 0x1f));
            // & 0x3f gives 0..63 and + 32 moves it up, so 0 maps to ' ' and 63 to '_'.
            sb.append((char) (((Integer.rotateLeft(v, 18) - b ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same contract as the other map-key methods: null map, null prefix, String.valueOf on keys
     * and values, LinkedHashMap order. The suffix comes from h rotated by 10 xored with m and q.
     */
    public Map<String, String> mixMapKeys(Map<String, String> in, String prefix) {
        int m = seed;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 571666796;
        int q = reverseBytes ^ 0x2212f16c;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> en : in.entrySet()) {
            String key = String.valueOf(en.getKey());
            int hv = key.hashCode();
            // Both start values come from the previous entry's h and q, and they are applied in
            // order over two rounds.
            int[] start = {h * q, q - seed};
            for (int kk = 0; kk < 2; kk++) {
                m -= (q + m) * 953 ^ start[kk] * m;
            }
            int t = h * h ^ q + hv;
            int u = t ^ (Integer.bitCount(hv) ^ t);
            m ^= m * q;
            // Signed compare of (m ^ hv) with hv. The first branch uses the low five bits of the
            // key hash both as a rotate distance and as a shift.
            if ((m ^ hv) > hv) {
                int shift = hv & 0x1f;
                u ^= Integer.rotateLeft(m, shift);
                // << binds before ^, so q = (u << shift) ^ (highestOneBit(u) ^ u).
                q = u << shift ^ (Integer.highestOneBit(u) ^ u);
            } else {
                q -= (u >>> (q & 0x1f)) - (m - u);
            }
            h = u - (seed + u) * 315;
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 10) ^ m ^ q), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Same contract as the other map-key methods, with tag used as the prefix. A null tag adds
     * nothing, and a null source gives an empty map.
     */
    public Map<String, String> tagMapKeys(Map<String, String> source, String tag) {
        int factor = seed;
        int reverse = Integer.reverse(factor);
        int mask = 571667588;
        int hh = reverse ^ 0x2212f484;
        Map<String, String> map = new LinkedHashMap<>();
        if (source == null) {
            return map;
        }
        String pre = (tag == null) ? "" : tag;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int code = k.hashCode();
            // factor and hh from the previous entry feed the new mask, which links each suffix to
            // the entries before it.
            mask = (mask | factor) ^ factor & 0x19 ^ (factor ^ hh);
            for (int j = 0; j < 3; j++) {
                hh -= hh - mask - (mask >> (seed & 0x1f));
            }
            int t = (Integer.bitCount(mask) ^ hh) - (hh ^ code);
            factor = t + (hh + hh - ((t | seed) ^ t & 0x28a));
            // hh is rebuilt from seed, mask and this key's hash code, so the next entry starts
            // from this key.
            hh = (seed + mask) * 283 ^ code + mask;
            map.put(pre + k + Integer.toHexString(Integer.rotateLeft(mask, 1) ^ factor ^ hh), String.valueOf(entry.getValue()));
        }
        return map;
    }

    /**
     * left and right enter together through right ^ left ^ seed, but left is also used on its own
     * later, so swapping the arguments can change the result.
     */
    public int combinePair(int left, int right) {
        int combined = right ^ left ^ seed;
        int part = Integer.bitCount(combined) ^ 0x2212f3fb;
        int other = 571667451 + ((Integer.highestOneBit(part) ^ part) + (Integer.lowestOneBit(combined) ^ 0x2212f3fb));
        int steps = 3;
        // Runs three times: steps becomes 2, then 1, then 0, and the loop stops at 0.
        do {
            other -= Integer.rotateRight(combined, part & 0x1f);
            part -= Integer.rotateRight(other, other & 0x1f) - ((combined | combined) ^ combined & 0x174);
        } while (--steps > 0);
        // & 3 keeps only two bits, so sel is 0..3 even when the product is negative.
        int sel = (combined + seed) * 309 & 3;
        if (sel == 0) {
            part ^= other + other;
        } else if (sel == 1) {
            other ^= (other | combined) ^ other & 0x325 ^ combined + left;
        } else if (sel == 2) {
            other = part - part;
        } else if (sel == 3) {
            other += part ^ part;
        } else {
            part += part ^ other ^ Integer.rotateLeft(part, seed & 0x1f);
        }
        int shift = combined & 0x1f;
        int t = other + (left + combined - Integer.rotateLeft(other, shift));
        int u = combined - Integer.rotateRight(part, shift);
        // * and + bind before ^, and - before ^, so the result xors the three terms (seed + u) *
        // 969 - rotateRight(t, ...), u, and rotateLeft(t, 8) + part.
        return (seed + u) * 969 - Integer.rotateRight(t, part & 0x1f) ^ u ^ Integer.rotateLeft(t, 8) + part;
    }

    public int hashString(String text, int salt) {
        int x = salt ^ seed;
        int bitCount = Integer.bitCount(x);
        int acc = 571667239;
        int p = bitCount ^ 0x2212f327;
        // A null text hashes like the empty string, and the result then depends only on salt and
        // seed. Up to 64 chars are read, first to last.
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int q = x + Integer.rotateLeft(acc, acc & 0x1f);
            acc ^= Integer.reverse(q) ^ p;
            for (int k = 0; k < 3; k++) {
                int t = acc * p;
                // Signed compare of the wrapped product acc * p with acc. One branch changes q and
                // the other p, for three rounds per char.
                if (t >= acc) {
                    q ^= ((p | q) ^ p & 0x33a) - (p << (seed & 0x1f));
                } else {
                    p -= t;
                }
            }
            // x = 2q - c, so the char enters the state only here; q = 10 and c = 'A' (65) give x =
            // -45.
            x = q + (q - c);
        }
        return Integer.rotateLeft(acc, 31) - p ^ x;
    }

    /** Splits the text (at most 64 chars) into chunks wherever the mixed state masked with 5 is zero. */
    public List<String> splitList(String text) {
        int base = seed;
        int reverseBytes = Integer.reverseBytes(base);
        int c = 571667224;
        int b = reverseBytes ^ 0x2212f318;
        // A null text becomes empty. Up to 64 chars are read in forward order, and the result is a
        // List.
        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            b ^= b - ch;
            Integer.bitCount(c);
            for (int k = 0; k < 2; k++) {
                base ^= b - base;
            }
            base ^= (c | ch) ^ c & 0x101;
            c -= b ^ base;
            // Masking gives 0..3; values 2 and 3 share the last branch.
            int sel = (base ^ ch) & 3;
            if (sel == 0) {
                base = Integer.rotateRight(b, seed & 0x1f);
            } else if (sel == 1) {
                c = base >>> (b & 0x1f);
            } else {
                c = Integer.lowestOneBit(base) ^ b;
            }
            cur.append(ch);
            // & 5 tests bits 0 and 2, so a cut needs both to be clear. Joining all chunks gives
            // back the truncated text.
            if (((Integer.rotateLeft(c, 15) + b ^ base) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Gives one byte for each of the first 32 input bytes. key is xored with seed at the start, so
     * different keys give different output streams.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int s = key ^ seed;
        int reverse = Integer.reverse(s);
        int k = 571667684;
        int u = reverse ^ 0x2212f4e4;
        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            // The byte is sign-extended before masking, so byte -1 gives shift 31.
            int shift = b & 0x1f;
            int t = k - (u * k ^ Integer.rotateRight(s, shift));
            int w = u + ((s << (t & 0x1f)) - Integer.rotateLeft(s, seed & 0x1f));
            int v;
            // Compares the rotated key state with w. When they differ, w takes in the byte;
            // otherwise v comes only from s.
            if (Integer.rotateLeft(s, shift) != w) {
                w ^= b + t;
                v = (s | w) ^ s & 0x2df;
            } else {
                v = Integer.rotateLeft(s, s & 0x1f);
            }
            int z = t ^ v;
            u = w ^ s * z + (Integer.reverseBytes(z) ^ z);
            k = z ^ (u << shift) + (seed + u) * 611;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(k, 4) + u ^ s);
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells, reading each row left to right and skipping null rows. Results
     * are packed into a long as in foldMatrix.
     */
    public long foldGrid(int[][] m) {
        int seedv = seed;
        int reverseBytes = Integer.reverseBytes(seedv);
        int val = 571667144;
        int s = reverseBytes ^ 0x2212f2c8;
        int ro = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < ro; i++) {
            int[] row = m[i];
            if (row != null) {
                int co = Math.min(row.length, 16);
                for (int j = 0; j < co; j++) {
                    int v = m[i][j];
                    // + binds before ^, so t = (val + (val + s)) ^ v.
                    int t = val + (val + s) ^ v;
                    val = t - ((seed | t) ^ t & 0x13e);
                    for (int k = 0; k < 1; k++) {
                        // This groups as seedv ^ (seedv + val) ^ val.
                        seedv = seedv ^ seedv + val ^ val;
                    }
                    seedv ^= seedv - val;
                }
            }
        }
        // High word from val, s and seedv; low word is val without sign extension.
        return (long) (Integer.rotateLeft(val, 5) - s ^ seedv) << 32 ^ val & 0xffffffffL;
    }

    /** Returns the last index (among the first 32) whose mixed value equals the target, or -1. */
    public int findIndex(int[] a, int target) {
        // target is folded into the starting x, so the same array mixes differently for each
        // target.
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 571667105;
        int q = reverseBytes ^ 0x2212f2a1;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = x + ((z + v) * 725 - (z + z));
            int r = 4;
            // The do-while runs four times, with r counting down 4, 3, 2, 1.
            do {
                t -= ((z | z) ^ z & 0x1fe) - Integer.rotateLeft(t, v & 0x1f);
                // z - z cancels, so z becomes t >> (q & 0x1f).
                z = z - z + (t >> (q & 0x1f));
            } while (--r > 0);
            for (int k = 0; k < 1; k++) {
                q = t - z ^ seed + z;
            }
            int u = (q + z) * 325 - (t ^ z);
            x = u - z + (z + u) * 721 + u;
            int w = z + (q >>> (z & 0x1f));
            z = w ^ ((w | q) ^ w & 0x158);
            // Compared with target itself. The loop never stops early, so a later match overwrites
            // pos.
            if ((Integer.rotateLeft(z, 8) ^ x ^ q) == target) {
                pos = i;
            }
        }
        return pos;
    }

    /** Counts the trimmed keys (at most 32), each tagged with a mixed hex digit suffix. */
    public Map<String, Integer> countKeys(String[] keys) {
        int a = seed;
        int k = Integer.reverse(a) ^ 0x2212f333;
        // A null array gives an empty map. Only the first 32 keys are counted.
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int s = 0; s < n; s++) {
            String item = keys[s];
            // A null entry hashes as 0 and later gives the empty base string.
            int h = item == null ? 0 : item.hashCode();
            int b = (k + k) * 735;
            int t = a + (a + a) * 119;
            int u = t - (t & 0x34f ^ t ^ (b & 0x218 ^ b));
            int w = u - h + ((u | b) ^ b & 0x4a);
            int r = Integer.rotateRight(w, seed & 0x1f);
            a = Integer.rotateRight(w, r & 0x1f);
            for (int cnt = 0; cnt < 3; cnt++) {
                int z = seed + 571667251;
                a ^= z * -920181273 - (a ^ 0x2212f333);
                r = z * 637;
            }
            // k and a carry into the next key, so each suffix depends on the keys before it.
            k = r + 571667251 * a;
            String base = keys[s];
            // & 0x1f limits the suffix to 0..31, printed as one or two hex chars; 10 gives "a" and
            // 26 gives "1a". Keys are trimmed first, so "x " and "x" share a base.
            String fin = (base == null ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(571667251, 4) ^ a ^ k) & 0x1f);
            // Repeated keys add one to their count. LinkedHashMap keeps each key where it first
            // appeared.
            Integer prev = out.get(fin);
            int next = 1;
            if (prev != null) {
                next = 1 + prev.intValue();
            }
            out.put(fin, next);
        }
        return out;
    }

    /**
     * Same counting contract as countKeys: at most 32 entries, null entries become "", keys are
     * trimmed, the suffix is 0..31 in hex, and repeats are counted. Only the mix differs.
     */
    public Map<String, Integer> countNamedKeys(String[] data) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int b = 571667223;
        int v = bitCount ^ 0x2212f317;
        int end = (data == null) ? 0 : Math.min(data.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < end; idx++) {
            String s = data[idx];
            int code = (s == null) ? 0 : s.hashCode();
            int t = b - v;
            int u = key + (t - (v + seed) * 767);
            int w;
            // & binds before ^, so this tests (u | code) ^ (u & 0xe6) against v.
            if (((u | code) ^ u & 0xe6) != v) {
                int shift = u & 0x1f;
                w = v ^ ((u | seed) ^ shift);
                u -= u >> shift;
            } else {
                w = v ^ (v + u) * 75 + (v + code) * 173;
            }
            int vv = u ^ (w ^ code) + w * w;
            b -= vv - vv;
            key = b - vv ^ b * w;
            Integer.highestOneBit(seed);
            for (int q = 0; q < 2; q++) {
                key += seed ^ w;
            }
            v = w ^ b - code + Integer.rotateRight(key, seed & 0x1f);
            // The suffix takes b rotated by 2, key and v, masked to five bits.
            String key2 = (data[idx] == null ? "" : data[idx].trim()) + Integer.toHexString((Integer.rotateLeft(b, 2) ^ key ^ v) & 0x1f);
            Integer prev = out.get(key2);
            int newVal = 1;
            if (prev != null) {
                newVal = 1 + prev.intValue();
            }
            out.put(key2, newVal);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles; a null array gives an empty result.
     */
    public double[] scaleDoubles(double[] a) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int k = 571667206;
        int t = reverse ^ 0x2212f306;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(a[i]);
            int u = t - (k + k) * 569;
            k = k >>> (u & 0x1f) ^ u >> (s & 0x1f);
            for (int r = 0; r < 3; r++) {
                u ^= s + u ^ Integer.rotateLeft(k, u & 0x1f);
            }
            t = u * s ^ (s ^ k);
            // The multiplier is 1..128 (a seven-bit value plus one) and the divisor |t| + 1 is at
            // least 1. So 0.0 stays zero, each sign is kept, and NaN or infinities pass through.
            // The scale factors depend only on seed and position, never on the input values.
            out[i] = a[i] * (((Integer.rotateLeft(k, 30) - t ^ s) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    public List<Long> expandLongs(int n) {
        int v = seed ^ n;
        int g = Integer.reverse(v) ^ 0x2212f1e0;
        List<Long> outList = new ArrayList<>();
        // n = -3 gives an empty list, n = 10 gives 10 values, and n = 100 gives 64.
        int count = Math.min(64, Math.max(0, n));
        for (int it = 0; it < count; it++) {
            // back counts down from count - 1 to 0, so the first element uses the largest offset.
            int back = count - 1 - it;
            int t = g + (v - back ^ ((0x2212f1e0 | back) ^ 0x80));
            int c = 2;
            do {
                t -= t ^ t;
                v ^= Integer.rotateLeft(t, 0) ^ v + 571666912;
            } while (--c > 0);
            v -= t ^ 0x2212f1e0 ^ (Integer.reverse(t) ^ 0x2212f1e0);
            for (int l = 0; l < 2; l++) {
                t ^= (t + 571666912) * 473;
                v = t << (t & 0x1f);
            }
            g = t ^ ((t | t) ^ t & 0x1d7);
            // The low word comes from the same constant for every element; only the high word
            // varies with v and g.
            outList.add(Long.valueOf((long) (Integer.rotateLeft(571666912, 29) ^ v ^ g) << 32 ^ 571666912 & 0xffffffffL));
        }
        return outList;
    }

    /**
     * Same counting contract as countKeys. Only the trimmed text takes part in the key: the item's
     * value is not part of the mix, so the suffix depends only on seed and position.
     */
    public Map<String, Integer> tallyStrings(String[] data) {
        int q = seed;
        int reverse = Integer.reverse(q);
        int x = 571666849;
        int r = reverse ^ 0x2212f1a1;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String item = data[i];
            if (item != null) {
                item.hashCode();
            }
            int[] start = {x & 0x282 ^ (x | q), Integer.rotateRight(q, q & 0x1f)};
            for (int k = 0; k < 2; k++) {
                // start is built from this entry's x and q, and its two values are applied in
                // order.
                r ^= (q + r) * 989 - (start[k] + q) * 709;
            }
            int y = r + r;
            for (int kk = 3; kk >= 0; kk--) {
                if (((q | kk) ^ q & 6) > r) {
                    // q shifts right logically by its own low five bits.
                    q >>>= q & 0x1f;
                } else {
                    y += y * kk + (Integer.reverseBytes(kk) ^ q);
                }
            }
            x = (y ^ (Integer.reverse(q) ^ q)) + q ^ (seed + q) * 163;
            r = (r + q) * 603 ^ (Integer.reverseBytes(x) ^ q);
            // The suffix is five bits printed as one or two hex chars. Repeated keys add one to
            // their count.
            String key = (data[i] == null ? "" : data[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 21) - r ^ q) & 0x1f);
            Integer prev = map.get(key);
            int cnt = 1;
            if (prev != null) {
                cnt = 1 + prev.intValue();
            }
            map.put(key, cnt);
        }
        return map;
    }

    public int searchFirst(int[] arr, int val) {
        int base = seed ^ val;
        int bitCount = Integer.bitCount(base);
        int b = 571667346;
        int x = bitCount ^ 0x2212f392;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        // res is overwritten on every match, so the largest matching index among the first 32 is
        // returned, or -1 if none match.
        int res = -1;
        for (int idx = 0; idx < len; idx++) {
            int k = arr[idx];
            for (int r = 0; r < 2; r++) {
                x -= (Integer.bitCount(seed) ^ base) - (b ^ b);
                b = b ^ base ^ base + b;
            }
            base = (seed + x) * 289;
            // The element enters by multiplication, so a zero element sets x to 0 at this step.
            x = (x + Integer.rotateLeft(x, base & 0x1f)) * k;
            Integer.rotateLeft(x, b & 0x1f);
            for (int r = 0; r < 4; r++) {
                b = (Integer.lowestOneBit(b) ^ base) + (x + b) * 879;
            }
            // The mixed value is compared with val itself, not with base.
            if ((Integer.rotateLeft(b, 16) - x ^ base) == val) {
                res = idx;
            }
        }
        return res;
    }

    public long foldLongPairs(long[] a) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int c = 571667404;
        int y = reverse ^ 0x2212f3cc;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            // Xors the two halves into one int; 0x0000000300000005L gives k = 6.
            int k = (int) (v ^ v >>> 32);
            x -= (y | k) ^ y & 0x20c;
            int shift = x & 0x1f;
            y ^= y << shift ^ c >> (c & 0x1f);
            int t = Integer.rotateLeft(c, k & 0x1f) + (c + x);
            int u = t + (Integer.rotateRight(x, shift) ^ Integer.rotateRight(t, seed & 0x1f));
            // The product wraps and & 3 keeps two bits, giving a branch 0..3.
            int sel = (y + u) * 363 & 3;
            if (sel == 0) {
                y ^= (x | u) ^ x & 0x319 ^ ((y | y) ^ y & 0x1ff);
            } else if (sel == 1) {
                y ^= y + y - seed * y;
            } else if (sel == 2) {
                x ^= (x >>> (y & 0x1f)) - u * u;
            } else if (sel == 3) {
                y -= Integer.reverseBytes(y) ^ x;
            } else {
                Integer.rotateLeft(u, seed & 0x1f);
            }
            c = y ^ x;
        }
        // High word from c, y and x; low word is c without sign extension.
        return (long) (Integer.rotateLeft(c, 15) - y ^ x) << 32 ^ c & 0xffffffffL;
    }

    public String[] splitTokens(String text) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int m = 571667455;
        int v = reverse ^ 0x2212f3ff;
        String s = (text == null) ? "" : text;
        // A null text becomes empty. Up to 64 chars are read first to last, and an array is
        // returned.
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // The char is widened to int before reverseBytes, so 'A' (0x41) becomes 0x41000000.
            int t = m + (a >>> (ch & 0x1f) ^ (Integer.reverseBytes(ch) ^ a));
            m = t - (v << (t & 0x1f) ^ a - t);
            v = (v ^ (v - seed ^ a >>> (a & 0x1f))) + (a + m) * 463;
            a -= m ^ a;
            cur.append(ch);
            // A cut needs bits 0 and 2 of the mixed value to be clear.
            if (((Integer.rotateLeft(m, 20) + v ^ a) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    public int mixPair(int left, int right) {
        int v = right ^ left ^ seed;
        int h = Integer.reverseBytes(v) ^ 0x2212f38c;
        int w = v & 0x268 ^ (v | 0x2212f38c);
        // ^ binds last, so m = (w - (0 + rotateRight(w, 12))) ^ rotateRight(h, seed & 0x1f), since
        // h ^ h is zero.
        int m = w - ((h ^ h) + Integer.rotateRight(w, 12)) ^ Integer.rotateRight(h, seed & 0x1f);
        int z = Integer.rotateLeft(h, left & 0x1f) ^ m * m ^ 0x2212f38c;
        for (int i = 0; i < 4; i++) {
            // Each round doubles m and adds h; with m = 1 and h = 2 the first round gives 4.
            m += h + m;
            z += z >> (m & 0x1f);
        }
        return Integer.rotateLeft(z, 4) - h ^ m;
    }

    public String[] splitFlags(String data) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int z = 571667373;
        int q = reverseBytes ^ 0x2212f3ad;
        String src = (data == null) ? "" : data;
        // A null text becomes empty. Up to 64 chars are read last to first.
        int m = Math.min(src.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = src.charAt(m - 1 - i);
            if (Integer.rotateRight(z, k & 0x1f) >= k) {
                q -= Integer.reverse(ch) ^ q;
            } else {
                q = z * z + (q - z);
            }
            int s;
            // Signed compare after a left shift, so bits shifted into the sign position can flip
            // the result.
            if (k << (q & 0x1f) > k) {
                s = z ^ (seed ^ z);
                k ^= Integer.rotateLeft(s, s & 0x1f);
            } else {
                s = (z + k) * 231 - (k - q);
            }
            k = k ^ q - k + ((k | s) ^ k & 0xd1) ^ Integer.rotateRight(q, seed & 0x1f);
            z = s - ((q | s) ^ q & 0x39b);
            cur.append(ch);
            // & 7 tests the three low bits, so a cut needs all three to be clear.
            if (((Integer.rotateLeft(z, 6) - q ^ k) & 7) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res.toArray(new String[res.size()]);
    }

    public String[] splitMarks(String data) {
        int p = seed;
        int reverseBytes = Integer.reverseBytes(p);
        int state = 571666806;
        int y = reverseBytes ^ 0x2212f176;
        String t = (data == null) ? "" : data;
        // A null text becomes empty. Up to 64 chars are read first to last.
        int lim = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = t.charAt(i);
            p = (p ^ (seed ^ p)) - Integer.rotateLeft(y, y & 0x1f);
            int xx = (state - y ^ y + c) - (y ^ y ^ (p ^ c));
            state = xx + (xx << (p & 0x1f));
            Integer.rotateRight(state, state & 0x1f);
            Integer.lowestOneBit(y);
            for (int l = 0; l < 4; l++) {
                p += (seed + p) * 613;
            }
            // When p ^ c differs from y, both y and p are remixed; otherwise y restarts from the
            // char's bit count and state.
            if ((p ^ c) != y) {
                y -= (p + seed) * 821 ^ y + seed;
                p = state - seed;
            } else {
                y = Integer.bitCount(c) ^ state;
            }
            b.append(c);
            // Only the low bit decides a cut, as in splitSegments, but here the chars are read in
            // forward order.
            if (((Integer.rotateLeft(state, 21) + y ^ p) & 1) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) parts.add(b.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Straight-line mix of one int with seed. in is used again near the end, so it reaches the
     * result along two paths.
     */
    public int mixSingle(int in) {
        int v = seed ^ in;
        int p = Integer.bitCount(v) ^ 0x2212f3ca;
        int w = Integer.rotateLeft(v, v & 0x1f) ^ p;
        int t = (w | seed) ^ w & 0x333;
        int u = w + (Integer.rotateLeft(t, seed & 0x1f) ^ 0x4425e794);
        int rotated = Integer.rotateLeft(t, 10);
        int z = rotated + ((t | seed) ^ t & 0x1f5) ^ 0x2212f3ca;
        int q = (u + z) * 839 + (z + seed) ^ t;
        int r = q - (((q | seed) ^ q & 0x8e) + (u ^ u));
        // * binds before ^ and + before ^, so yy = ((z + r) * 215) ^ (r + in).
        int yy = (z + r) * 215 ^ r + in;
        int ww = u + ((Integer.highestOneBit(yy) ^ u) - (yy - in));
        return Integer.rotateLeft(yy, 3) - ww ^ r;
    }

    public int mixAlt(int in) {
        int v = seed ^ in;
        int p = Integer.reverse(v) ^ 0x2212f494;
        int w = 0x2212f494 ^ (Integer.lowestOneBit(571667604) ^ v) + (v >> (in & 0x1f));
        for (int k = 0; k < 4; k++) {
            p = seed + w + Integer.rotateRight(v, v & 0x1f);
        }
        // Groups as p ^ ((p + p) - p * v).
        int y = p ^ p + p - p * v;
        int z = v ^ (seed + y) * 873;
        // + binds before ^, so the result is (rotateLeft(w, 31) + (2y - in)) ^ z.
        return Integer.rotateLeft(w, 31) + (y + (y - in)) ^ z;
    }

    public int findMatch(int[] arr, int val) {
        int v = seed ^ val;
        int bitCount = Integer.bitCount(v);
        int s = 571666957;
        int p = bitCount ^ 0x2212f20d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Holds the last matching index, or -1. The loop does not stop at a match.
        int res = -1;
        for (int idx = 0; idx < n; idx++) {
            int k = arr[idx];
            v -= p * p - (s ^ s);
            int t = p + (Integer.reverseBytes(s) ^ s ^ p + k);
            // + binds before &, so sel = (t + k) & 3.
            int sel = t + k & 3;
            if (sel == 0) {
                t += (s + k) * 479 + (v + t);
            } else if (sel == 1) {
                s += t * s - (Integer.bitCount(s) ^ v);
            } else if (sel == 2) {
                t = (s << (k & 0x1f)) - (t ^ Integer.bitCount(k));
            } else {
                t += t >> (v & 0x1f);
            }
            p = t + ((v >>> (s & 0x1f)) + (Integer.reverse(seed) ^ s));
            for (int r = 0; r < 3; r++) {
                // Signed compare on a wrapped square. When it holds s is adjusted; otherwise p is
                // scaled, for three rounds.
                if (p * p < p) {
                    s += (v + k) * 317 - s * p;
                } else {
                    p = (p + v) * 557;
                }
            }
            // Compared with val as passed in, so the seed folded into v at the start does not
            // change the target.
            if ((Integer.rotateLeft(s, 31) - p ^ v) == val) {
                res = idx;
            }
        }
        return res;
    }

    /**
     * Same contract as the other map-key methods: null map, null prefix, String.valueOf on keys
     * and values, LinkedHashMap order, and a later entry overwrites an equal final key.
     */
    public Map<String, String> shiftMapKeys(Map<String, String> m, String pref) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int k = 571667214;
        int p = bitCount ^ 0x2212f30e;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = (pref == null) ? "" : pref;
        for (Map.Entry<String, String> entry : m.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int s = p + p & 3;
            if (s == 0) {
                a -= p * p;
            } else if (s == 1) {
                k ^= p >>> (a & 0x1f);
            } else {
                p ^= a ^ p;
            }
            // << binds before ^, so a -= h ^ a ^ (a << (p & 0x1f)).
            a -= h ^ a ^ a << (p & 0x1f);
            int t = p ^ a >> (a & 0x1f);
            p = t - ((t >>> (t & 0x1f)) - (seed + t));
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(k, 15) + p ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public List<Long> expandRange(int lim) {
        int reverseBytes = Integer.reverseBytes(seed ^ lim);
        int s = 571666825;
        int i = reverseBytes ^ 0x2212f189;
        List<Long> out = new ArrayList<>();
        // lim = -1 gives an empty list and lim = 200 gives 64 values.
        int count = Math.min(64, Math.max(0, lim));
        for (int k = 0; k < count; k++) {
            int h = (s | i) ^ s & 0x86;
            int u = h + (i - k + (h + s));
            Integer.reverseBytes(seed);
            for (int q = 0; q < 2; q++) {
                u = Integer.rotateLeft(s, i & 0x1f);
            }
            for (int q = 0; q < 3; q++) {
                // Signed compare of the mixed u with s. It decides whether i or s changes, for
                // three rounds.
                if ((Integer.bitCount(seed) ^ u) <= s) {
                    i ^= Integer.lowestOneBit(seed) ^ i ^ s + s;
                } else {
                    s = (Integer.bitCount(q) ^ i) + (i + i) * 351;
                }
            }
            // The loop index k enters the high word, so positions differ even when the state
            // repeats. The low word is s without sign extension.
            out.add(Long.valueOf((long) (u ^ (i >>> (s & 0x1f)) + ((i | k) ^ i & 0x1fd)
                    ^ Integer.rotateLeft(s, 8) ^ i) << 32 ^ s & 0xffffffffL));
        }
        return out;
    }

    public int combineMix(int a, int b) {
        int v = b ^ a ^ seed;
        int u = Integer.reverse(v) ^ 0x2212f4e5;
        int w = v ^ u - v;
        int x;
        // True only when w is in 0..1575815962. w = 1 passes, w = -1 fails, and w = 2000000000
        // wraps negative and fails.
        if (w + 571667685 >= 571667685) {
            x = (w + u) * a;
        } else {
            x = w - ((u >> (a & 0x1f)) + w * 571667685);
        }
        int y = 571667685 + (Integer.reverseBytes(u) ^ x ^ (Integer.reverseBytes(u) ^ x));
        int k = u + a;
        // The wrapped product k * x masked to two bits picks one of the three branches; values 2
        // and 3 share the last one.
        int s = k * x & 3;
        if (s == 0) {
            k -= ((k | y) ^ k & 0x233) - (Integer.lowestOneBit(a) ^ y);
        } else if (s == 1) {
            k ^= (y << (a & 0x1f)) - (y ^ k);
        } else {
            x -= k >>> (x & 0x1f) ^ ((k | y) ^ k & 0x1a);
        }
        return Integer.rotateLeft(y, 22) - k ^ x;
    }

    /**
     * Builds a new HashMixer2 on every call and passes x through its mixSingle before this
     * instance's seed is applied. The result depends on that helper as well as on seed.
     */
    public int transformWithHelper(int x) {
        HashMixer2 helper = new HashMixer2();
        int oth = helper.mixSingle(x);
        int s = seed ^ oth;
        int w = 0x2212f3cc ^ Integer.bitCount(s);
        // The helper's low five bits are used as a shift and as rotate distances below.
        int q = oth & 0x1f;
        int z = (w >> q) + (s ^ oth);
        int k = (w + oth) * 149 - (Integer.bitCount(z) ^ s);
        int sel = (s ^ s) & 3;
        int t;
        if (sel == 0) {
            t = z + (z ^ s);
        } else if (sel == 1) {
            t = z ^ (z + s) * 147;
        } else if (sel == 2) {
            t = (Integer.bitCount(k) ^ z) - (z ^ Integer.bitCount(z));
        } else {
            t = z + seed * z;
        }
        int p = k ^ (s + s ^ Integer.rotateLeft(t, q));
        int r;
        // Arithmetic shift, then a signed compare with the helper output, which picks how r is
        // built.
        if (t >> (p & 0x1f) < oth) {
            p ^= (Integer.highestOneBit(seed) ^ s) - (Integer.reverse(s) ^ p);
            r = Integer.highestOneBit(oth) ^ p ^ t;
        } else {
            r = t << q ^ t * oth;
        }
        return r ^ (s ^ Integer.rotateLeft(p, 2));
    }

    public int combineSum(int a, int b) {
        int v = b ^ a ^ seed;
        int u = Integer.bitCount(v) ^ 0x2212f463;
        // - binds before &, so s = (v - 571667555) & 3.
        int s = v - 571667555 & 3;
        if (s == 0) {
            v += Integer.lowestOneBit(a) ^ 0x2212f463 ^ u - a;
        } else if (s == 1) {
            v = u - 571667555 ^ (seed + u) * 381;
        } else {
            u += v + v;
        }
        int k = (v + v) * 575;
        // + binds before ^, so t = k + ((k * v) ^ (u >>> (v & 0x1f))).
        int t = k + (k * v ^ u >>> (v & 0x1f));
        int x = t ^ (t ^ v);
        int w = u ^ ((v + x) * 735 ^ u - u);
        return Integer.rotateLeft(x, 9) ^ v ^ w;
    }

    /** Running sums of the mixed 64-bit value of each element (at most 32). */
    public long[] prefixSums(int[] arr) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int u = 571667329;
        int q = bitCount ^ 0x2212f381;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] pref = new long[len];
        // accum is a long that wraps on overflow. If the mixed values are 5 and 7, the outputs are
        // 5 and then 12.
        long accum = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int w = u + ((u ^ v) + u * s);
            int t = s ^ Integer.rotateRight(w, s & 0x1f) + (q ^ s);
            int z = w ^ w + seed;
            u = z ^ (q ^ seed ^ z << (q & 0x1f));
            // Signed compare on a wrapped product; it decides whether s is rebuilt from t and the
            // element or taken from t alone.
            if ((u + v) * 743 <= u) {
                int r = (t + seed) * 351;
                s = r ^ (v ^ r ^ Integer.rotateRight(q, v & 0x1f));
            } else {
                s = t + (t - t);
            }
            // Packs the high word from u, q and s with u as the unsigned low word, and adds the
            // result to the running sum.
            accum += (long) (Integer.rotateLeft(u, 23) - q ^ s) << 32 ^ u & 0xffffffffL;
            pref[i] = accum;
        }
        return pref;
    }

    public int hashWithSeed(String s, int n) {
        int x = n ^ seed;
        int reverse = Integer.reverse(x);
        int k = 571667739;
        int y = reverse ^ 0x2212f51b;
        // A null text becomes empty. Up to 64 chars are read first to last.
        String t = (s == null) ? "" : s;
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            y -= (y | x) ^ y & 0x3b;
            // - binds before &, so sel = (y - seed) & 3.
            int sel = y - seed & 3;
            if (sel == 0) {
                x += (y | y) ^ y & 0x329;
            } else if (sel == 1) {
                x += (x ^ seed) - ((y | k) ^ y & 0x99);
            } else if (sel == 2) {
                k += y - ch;
            } else if (sel == 3) {
                x -= y ^ seed ^ ((y | seed) ^ y & 0x250);
            } else {
                y = x - k - (y + y);
            }
            // For positive y and a nonzero shift the shifted value is smaller, so y = 8 shifted by
            // 1 gives 4 < 8. For negative y it is not smaller, so y = -8 gives -4, which is not <
            // -8.
            if (y >> (x & 0x1f) < y) {
                k += ch * k - (x - x);
                y = (k >>> (seed & 0x1f)) - (x ^ x);
            } else {
                x = y + k ^ k << (y & 0x1f);
            }
            k = k - Integer.rotateLeft(y, seed & 0x1f) - (y ^ x);
        }
        return Integer.rotateLeft(k, 12) ^ x ^ y;
    }

    public byte[] mixBytes(byte[] data, int key) {
        int base = key ^ seed;
        int reverseBytes = Integer.reverseBytes(base);
        int k = 571667100;
        int h = reverseBytes ^ 0x2212f29c;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            // A new four-slot array for each byte. The loop below feeds each slot's highest set
            // bit into k in order.
            int[] t = new int[4];
            byte b = data[i];
            t[0] = Integer.lowestOneBit(base) ^ h;
            t[1] = k >>> (seed & 0x1f);
            t[2] = h - h;
            t[3] = h ^ b;
            for (int idx = 0; idx < 4; idx++) {
                k -= (k >>> (seed & 0x1f)) - (Integer.highestOneBit(t[idx]) ^ h);
            }
            k ^= (Integer.highestOneBit(seed) ^ k) - base * h;
            h += (base >>> (base & 0x1f)) + ((b | k) ^ k & 0x14f);
            int z = base + Integer.rotateLeft(base, seed & 0x1f);
            base = z - (((z | z) ^ z & 0xf0) - seed * z);
            // The cast keeps the low eight bits, giving one output byte per input byte, up to 32.
            res[i] = (byte) (Integer.rotateLeft(k, 18) + h ^ base);
        }
        return res;
    }

    /** Running xor of the mixed 64-bit value of each element (at most 32). */
    public long[] prefixLongs(int[] arr) {
        int q = seed;
        int reverseBytes = Integer.reverseBytes(q);
        int t = 571667644;
        int h = reverseBytes ^ 0x2212f4bc;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        // acc is a running xor, so equal consecutive mixed values cancel: mixed values 6 and 6
        // give 6 and then 0.
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            t -= q * t + (h >>> (t & 0x1f));
            // & binds last, so s = (bitCount(q) ^ q) & 3; values 2 and 3 share the last branch.
            int s = (Integer.bitCount(q) ^ q) & 3;
            if (s == 0) {
                q = t + v;
            } else if (s == 1) {
                t ^= (seed + t) * 285 + Integer.rotateLeft(t, v & 0x1f);
            } else {
                q -= q ^ q ^ t << (h & 0x1f);
            }
            int w = (q >> (q & 0x1f)) + (q ^ Integer.reverse(t));
            // An arithmetic shift keeps the sign, so this is true exactly when h is negative.
            if (h >> (t & 0x1f) < 0) {
                w += (seed | t) ^ t & 0x1e7;
            } else {
                h ^= seed + w ^ (w ^ h);
            }
            h -= t * h;
            q = w - h * h;
            // High word from t, q and h; low word is t without sign extension.
            acc ^= (long) (Integer.rotateLeft(t, 6) ^ q ^ h) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public int findLast(int[] arr, int k) {
        int s = seed ^ k;
        int reverseBytes = Integer.reverseBytes(s);
        int x = 571667637;
        int t = reverseBytes ^ 0x2212f4b5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Holds the last index whose mixed value equals k, or -1.
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sel = (t ^ t) & 3;
            if (sel == 0) {
                x += x - v;
            } else if (sel == 1) {
                t -= s >> (seed & 0x1f);
            } else {
                s += s - t;
            }
            int w = s - (x + seed);
            x = Integer.rotateRight(w, t & 0x1f);
            s = w ^ (Integer.reverseBytes(v) ^ w) - ((w | t) ^ w & 0x257);
            // + binds before ^, so this tests (rotateLeft(x, 19) + t) ^ s against k.
            if ((Integer.rotateLeft(x, 19) + t ^ s) == k) {
                out = i;
            }
        }
        return out;
    }

    public int hashChars(String s, int m) {
        int q = m ^ seed;
        int reverse = Integer.reverse(q);
        int v = 571667031;
        int r = reverse ^ 0x2212f257;
        // A null text becomes empty. Up to 64 chars are read first to last.
        String t = (s == null) ? "" : s;
        int lim = Math.min(t.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = t.charAt(i);
            // & binds before ^, so the left side is (q | r) ^ (q & 0x203), compared as signed with
            // v.
            if (((q | r) ^ q & 0x203) >= v) {
                v ^= v;
            } else {
                q += v - v;
            }
            r ^= Integer.rotateLeft(v, c & 0x1f);
            if ((Integer.lowestOneBit(q) ^ r) != q) {
                v -= (q | r) ^ r & 0x358 ^ v >>> (v & 0x1f);
            }
            // q is rebuilt from the char and v; c = 'a' (97) with v = 3 gives 100 * 581 = 58100.
            q = (c + v) * 581;
        }
        return Integer.rotateLeft(v, 7) + r ^ q;
    }

    public String[] splitRuns(String s) {
        int reverseBytes = Integer.reverseBytes(seed);
        int q = 571667549;
        int v = reverseBytes ^ 0x2212f45d;
        String t = (s == null) ? "" : s;
        // A null text becomes empty. Up to 64 chars are read first to last.
        int n = Math.min(t.length(), 64);
        List<String> r = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int x = v + ch;
            Integer.rotateLeft(q, ch & 0x1f);
            for (int j = 0; j < 4; j++) {
            }
            Integer.lowestOneBit(ch);
            for (int j = 0; j < 2; j++) {
                int w;
                // Signed compare of a wrapped product with the round index 0 or 1.
                if (seed * q < j) {
                    w = Integer.lowestOneBit(q) ^ q;
                } else {
                    q = v | j;
                    w = v & 0x188;
                }
                q ^= w;
            }
            int z = Integer.rotateRight(v, seed & 0x1f) - Integer.rotateRight(v, seed & 0x1f);
            v += x - (v - q);
            b.append(ch);
            // A cut needs bits 0 and 2 of the mixed value to be clear.
            if (((Integer.rotateLeft(q, 9) ^ z ^ v) & 5) == 0) {
                r.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) r.add(b.toString());
        return r.toArray(new String[r.size()]);
    }

    public String[] splitSpans(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int d = 571667631;
        int c = reverse ^ 0x2212f4af;
        String data = (s == null) ? "" : s;
        // A null text becomes empty. Up to 64 chars are read last to first.
        int n = Math.min(data.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = data.charAt(n - 1 - i);
            for (int ii = 0; ii < 1; ii++) {
                if (d >>> (d & 0x1f) < ii) {
                    c += d;
                } else {
                    c ^= Integer.lowestOneBit(ii) ^ a;
                }
            }
            int ea = a - (Integer.reverse(a) ^ d);
            // + binds before &, so sel = (ea + d) & 3; values 2 and 3 share the last branch.
            int sel = ea + d & 3;
            if (sel == 0) {
                ea = (d + c) * 871;
            } else if (sel == 1) {
                ea -= ea * d - (d ^ c);
            } else {
                d -= ea * d - (d - d);
            }
            d = d - c ^ ea >>> (ch & 0x1f);
            c ^= (Integer.bitCount(ea) ^ d) - c * d;
            a = ea ^ d ^ (Integer.lowestOneBit(ch) ^ c);
            sb.append(ch);
            // & 7 tests the three low bits; joining the chunks gives back the reversed, truncated
            // text.
            if (((Integer.rotateLeft(d, 1) + c ^ a) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    public int combineSquare(int a, int b) {
        int v = b ^ a ^ seed;
        int bitCount = Integer.bitCount(v);
        int k = 571667461;
        int t = bitCount ^ 0x2212f405;
        int s = t * t & 3;
        int d;
        if (s == 0) {
            d = (seed + v) * 967 + (571667461 + v) * 19;
            k = 571667461 + d;
        } else if (s == 1) {
            d = (Integer.lowestOneBit(a) ^ v) - 571667461 * v;
            k = 571667461 + d;
        } else {
            v += Integer.rotateRight(v, v & 0x1f);
        }
        int u = v ^ Integer.bitCount(seed);
        int w = t - (Integer.bitCount(t) ^ k);
        int z = w ^ (Integer.highestOneBit(w) ^ w ^ Integer.rotateLeft(u, k & 0x1f));
        // Both squares wrap on overflow; k * a brings in the first argument directly, so the
        // argument order matters.
        int p = u * u ^ k * a;
        return Integer.rotateLeft(p, 21) - z ^ u + p * p;
    }

    /**
     * Mixes up to 32 values and selection-sorts the result, largest first when
     * {@code descending} is set, smallest first otherwise.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int q = seed;
        int reverseBytes = Integer.reverseBytes(q);
        int z = 571667632;
        int p = reverseBytes ^ 0x2212f4b0;
        // A null array gives an empty result. Only the first 32 values are mixed and sorted.
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] work = new int[n];
        for (int i = 0; i < n; i++) {
            int val = a[i];
            p -= z * p + (p + q);
            q += seed + q;
            int t = z + p ^ q - q;
            z = t - (q - p + (t >> (p & 0x1f)));
            int r = 4;
            do {
                if (((p | r) ^ p & 0x1bf) > z) {
                    q -= Integer.highestOneBit(seed) ^ z;
                } else {
                    p += p + r;
                }
            } while (--r > 0);
            // Signed compare that wraps. With p = 10, val = 0 gives true and val = 1 gives false.
            if (val + p <= p) {
                p = (p ^ (z ^ q)) - ((q ^ q) + (seed ^ q));
            } else {
                q ^= p - p;
            }
            // The input value is not stored; it only chose the branch above.
            work[i] = Integer.rotateLeft(z, 29) ^ q ^ p;
        }
        // Selection sort over at most 32 mixed values. For each i, sel finds the extreme value in
        // work[i..n-1] and swaps it into place. For example, [3, 1, 2] ascending becomes [1, 3, 2]
        // and then [1, 2, 3].
        int i = 0;
        while (i < n) {
            int sel = i;
            int j = i + 1;
            while (j < n) {
                // The strict comparison keeps the first of several equal candidates as sel.
                if (descending ? work[j] > work[sel] : work[j] < work[sel]) {
                    sel = j;
                }
                ++j;
            }
            int t = work[i];
            work[i] = work[sel];
            work[sel] = t;
            ++i;
        }
        return work;
    }

    public int mixTail(int in1, int in2) {
        int v = in2 ^ in1 ^ seed;
        int u = Integer.reverseBytes(v) ^ 0x2212f207;
        // Only the low five bits of in1 set this shift, which is used in the rotations below.
        int shift = in1 & 0x1f;
        int w = 571666951 - (Integer.rotateRight(571666951, shift) + (Integer.reverse(u) ^ u));
        Integer.highestOneBit(in1);
        for (int k = 0; k < 2; k++) {
            w -= Integer.rotateLeft(w, w & 0x1f);
        }
        int p = v ^ w + v;
        // Signed compare with in1. One branch rebuilds u from w, p and in1; the other adjusts p.
        if ((Integer.bitCount(seed) ^ u) < in1) {
            u = (u ^ Integer.rotateLeft(w, p & 0x1f)) + (in1 * w ^ ((w | p) ^ w & 0x356));
        } else {
            p -= u - w ^ Integer.rotateLeft(u, shift);
        }
        // + binds before ^, so the rotated sum plus u is xored with p.
        return Integer.rotateLeft(w + (seed + w + (Integer.lowestOneBit(w) ^ u)), 29) + u ^ p;
    }
}
