/*
 * Deterministic integer mixing routines that turn byte arrays, int arrays, long arrays, strings,
 * token arrays, maps and int pairs into hashes, index lookups, running sums, chunk lists,
 * histograms and printable encodings. Each method copies the public `state` field into local
 * variables, runs shifts, rotations, multiplications and XORs over a bounded prefix of its input,
 * and returns a new result. No method writes `state`, so equal arguments with equal `state` always
 * give equal output. Inputs are capped at 32 elements, 64 characters or 16 by 16 matrix cells, and
 * null inputs are read as empty. One method first passes its value through a `Hasher3` instance.
 */
package app.hash58;

import hashing13.Hasher3;

/** MixHasher: deterministic mixing hash utilities. */
public final class MixHasher {

    /**
     * Seed for every method below, and none of them assigns it. Because it is public and mutable,
     * a caller that changes it between calls changes every later result.
     */
    public int state;
    public final long mixConstant;

    /**
     * Starts `state` at a fixed value, so two freshly built instances give identical outputs for
     * identical arguments.
     */
    public MixHasher() {
        this.state = 0xBCD8;
        this.mixConstant = 341126132L;
    }

    /** Mix bytes with key. */
    public byte[] mixBytesKeyed(byte[] in, int key) {
        // The key is XORed with `state` before mixing, so the same key gives a different byte
        // stream once `state` changes.
        int x = key ^ state;
        int y = 0x14552EF0;
        int z = Integer.reverse(x) ^ 0x14552EF0;
        // A null input gives an empty array, and input past 32 bytes is ignored. For example, 40
        // input bytes produce 32 output bytes.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            // `x`, `y` and `z` carry over from one position to the next, so each output byte
            // depends on every byte before it as well as on its own.
            x -= Integer.reverseBytes(z) ^ z ^ y - x;
            int w = y + (x << (x & 31) ^ y * y);
            for (int k = 0; k < 4; k++) {
                int sum = z + w;
                if (sum <= w) {
                    x -= x >>> (z & 31);
                } else {
                    x += sum * 701;
                }
            }
            // The input byte `v` enters only through its low five bits, used as a shift count, and
            // only on iterations where `z + x <= w`.
            for (int k = 1; k >= 0; k--) {
                if (z + x <= w) {
                    z = x >> (v & 31) ^ (x + w) * 137;
                } else {
                    z = w << (k & 31);
                }
            }
            int t = w ^ (Integer.rotateRight(w, w & 31) ^ ((z | x) ^ z & 0x0176));
            z -= ((x | x) ^ x & 0x0370) + ((t | t) ^ t & 0x0266);
            y = t - ((x + z) * 67 - (Integer.reverseBytes(t) ^ z));
            // The cast keeps the low 8 bits of `rotateLeft(y, 23) ^ x ^ z`, so each output byte is
            // one byte of the combined 32-bit state.
            out[i] = (byte)(Integer.rotateLeft(y, 23) ^ x ^ z);
        }
        return out;
    }

    /** Hash an integer matrix into a 64-bit value. */
    public long hashMatrix(int[][] m) {
        // `a`, `b` and `c` start from `state` and fixed values, so a null or empty matrix still
        // returns a value that depends only on `state`.
        int a = state;
        int b = 0x14552EBB;
        int c = Integer.reverseBytes(a) ^ 0x14552EBB;
        // At most the first 16 rows and the first 16 cells of each row are hashed. Null rows are
        // skipped without changing the running values.
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int k = Math.min(row.length, 16);
            for (int j = 0; j < k; j++) {
                int v = m[i][j];
                for (int t = 0; t < 2; t++) {
                    if ((b ^ b) > t) {
                        c = Integer.rotateRight(b, c & 31);
                    } else {
                        a ^= c * b - (b >>> (b & 31));
                    }
                }
                // Java binds `-` and `+` tighter than `^`, and `^` tighter than `|`, so read these
                // expressions with that nesting rather than left to right.
                int d = c - (((b | v) ^ b & 0x0225) + (b - c));
                b -= Integer.reverseBytes(v) ^ b;
                a ^= d ^ Integer.highestOneBit(a);
                c = ((a | a) ^ a & 0x85) - (Integer.bitCount(a) ^ a);
            }
        }
        // `hi` is `(rotateLeft(b, 17) - c) ^ a`, because subtraction binds before XOR.
        long hi = Integer.rotateLeft(b, 17) - c ^ a;
        // Shifting left by 32 drops the sign extension of `hi`, so the upper word is `hi` and the
        // lower word is `b` read as unsigned. For example, `hi = -1` and `b = 1` give
        // 0xFFFFFFFF00000001.
        return (hi << 32) ^ (b & 0xffffffffL);
    }

    /** Count token frequencies using a transform. */
    public java.util.Map<String,Integer> countTokens(String[] tokens) {
        int a = state;
        int b = 0x14552EA2;
        int c = Integer.reverse(a) ^ 0x14552EA2;
        // At most 32 tokens are counted, and a null array gives an empty map.
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        java.util.Map<String,Integer> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token uses hash 0 and counts under a key whose text part is empty.
            int h = (t == null) ? 0 : t.hashCode();
            c -= (c + b) * 0x0373;
            // Shift binds tighter than `&`, so `mode` is the low two bits of `b >>> (c & 31)`, one
            // of 0 to 3.
            int mode = b >>> (c & 31) & 3;
            switch (mode) {
                case 0: c -= b << (h & 31); break;
                case 1: a ^= (b + b) * 0x0387; break;
                case 2: a -= a - state - (a - c); break;
                case 3: b += Integer.rotateRight(c, state & 31) + (a + a); break;
                default: b ^= c >>> (state & 31) ^ (b + state) * 0x0031;
            }
            int d = a - (b - c);
            for (int k = 2; k >= 0; k--) {
                c = b << (d & 31) ^ b - d - (Integer.bitCount(k) ^ b);
            }
            a = d + (h ^ c);
            // The key is the trimmed token plus one or two lowercase hex digits for a value from 0
            // to 31. For example, " cat " with suffix value 26 becomes "cat1a". The suffix depends
            // on the running mix, so equal tokens at different positions can count under different
            // keys.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(b, 18) - c ^ a) & 31);
            Integer prev = m.get(key);
            // The `LinkedHashMap` keeps keys in order of first appearance, and a repeated key only
            // increments its count.
            m.put(key, prev == null ? 1 : (prev + 1));
        }
        return m;
    }

    /** Mix two ints. */
    public int mixPair(int x, int y) {
        // The seed is symmetric in `x` and `y`, but `shift` comes from `x` alone, so swapping the
        // arguments generally changes the result.
        int seed = y ^ x ^ state;
        int a = Integer.reverse(seed) ^ 0x14552D1F;
        int shift = x & 31;
        int b = Integer.rotateLeft(seed, shift) ^ 0x14552D1F;
        int c = Integer.reverseBytes(a) ^ b;
        int d = a + c;
        // With `t` starting at 1, the body runs exactly once.
        for (int t = 1; t > 0; t--) {
            d = Integer.rotateLeft(b, shift) - (d << (c & 31));
            // `c - (c + c)` leaves `-c` under int wraparound, so `Integer.MIN_VALUE` maps to
            // itself.
            c -= c + c;
        }
        // The ternary picks either the rotated `b` or a `c`-based term. The chosen value is
        // rotated left by 28, `d` is added, and the sum is XORed with `b`.
        return Integer.rotateLeft(Integer.rotateLeft(c, d & 31) > 1 ? Integer.rotateLeft(b, shift)
                : c - ((state | b) ^ b & 0x0354), 28) + d ^ b;
    }

    /** Split a string into chunks. */
    public String[] splitChunks(String s) {
        int a = state;
        Integer.reverseBytes(a);
        // A null string is treated as empty, which returns a zero-length array.
        String text = (s == null) ? "" : s;
        // Only the first 64 characters are read. Later characters appear in no chunk.
        int n = Math.min(text.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int carry = 0x14552D3D;
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // `carry` is multiplied by each character code. After a NUL character it becomes 0 and
            // stays 0 for the rest of the string.
            carry = carry * c;
            // Only patterns 2 and 3 rewrite `a`. For patterns 0 and 1, `a` moves forward only
            // through the next line.
            int pattern = (carry + state) * 0x87 & 3;
            switch (pattern) {
                case 2:
                case 3: a = a * state - (a << (carry & 31)); break;
            }
            a += (carry ^ carry) + ((carry | a) ^ carry & 0x0075);
            int mixed = a - state - a * carry;
            // Each character is appended before the break test, so every emitted chunk is
            // non-empty and the chunks join back into the first `n` characters in order.
            buf.append(c);
            int cut = Integer.rotateLeft(carry, 6) + mixed ^ a;
            // A chunk ends after the current character whenever bit 1 of `cut` is clear.
            if ((cut & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Characters left after the last break are flushed as a final chunk.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** GCD-style mix of two ints. */
    public long gcdMix(int p, int q) {
        int x = p ^ q ^ state;
        int a = Integer.reverseBytes(x) ^ 0x14552EB8;
        int b = 0x14552EB8;
        for (int t = 1; t > 0; t--) {
            if (a >> (x & 31) == a) {
                b ^= b;
            } else {
                b ^= t - 1;
            }
        }
        int c = a + ((a | p) ^ a & 0x0147 ^ x - p);
        int d = c - (Integer.highestOneBit(b) ^ c);
        int e = x - (d - d ^ (d + b) * 0x0033);
        int f = d + (d + d - (b >>> (p & 31)));
        // Working in long lets `Math.abs` handle `Integer.MIN_VALUE`, giving 2147483648. Adding
        // the low byte of `e` and 1 makes `u` at least 1. For example, `p = 12` with `e & 0xFF =
        // 0` gives `u = 13`.
        long u = Math.abs((long)p) + (e & 0xFF) + 1L;
        // `v` starts at 1 or more, so the loop below runs at least once and `u` ends as a positive
        // gcd.
        long v = Math.abs((long)q) + (b & 0xFF) + 1L;
        // Euclid's algorithm. For example, `u = 12` and `v = 8` step to (8, 4), then (4, 0),
        // leaving `u = 4`.
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix value
        // also flips the upper 32 bits of the gcd.
        return u ^ (e ^ Integer.rotateLeft(b, 19) ^ f);
    }

    /** Scale an array by a normalized mix factor. */
    public double[] scaleDoubles(double[] in) {
        int x = state;
        int y = Integer.reverse(x) ^ 0x14552DAC;
        int z = 0x14552DAC;
        // At most 32 values are scaled, and a null array gives an empty result.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(in[i]);
            int seed = (int)bits;
            int w = (y + x) * 0x006B + (y >> (x & 31));
            // Subtraction binds before `&`, so the case is the low two bits of `w - state`.
            switch (w - state & 3) {
                case 0: Integer.lowestOneBit(seed); break;
                case 1: Integer.rotateRight(z, state & 31); break;
                case 2: w ^= (z + x) * 0x0211 - (state ^ w); break;
                case 3: x += state ^ x; break;
            }
            z = (w ^ x) - ((x | x) ^ x & 0x016C);
            y = state ^ z ^ w;
            // Masking to 7 bits and adding 1 keeps `factor` between 1 and 128.
            double factor = ((Integer.rotateLeft(z, 9) - y ^ x) & 0x7F) + 1.0;
            // `denom` is at least 1, so the division below never divides by zero. Converting to
            // double before `Math.abs` also handles `Integer.MIN_VALUE`.
            double denom = Math.abs((double)y) + 1.0;
            // NaN and infinities pass through as NaN or infinities, and zero stays zero. For
            // example, input 2.0 with factor 3 and `y = -5` gives 6 / 6 = 1.0.
            out[i] = (in[i] * factor) / denom;
        }
        return out;
    }

    /** Deterministic lightweight string encoder. */
    public String encodeText(String text) {
        int x = state;
        int y = Integer.reverse(x) ^ 0x14552EB0;
        String t = (text == null) ? "" : text;
        // At most 64 characters are encoded, one output character each.
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int p = y + ((x + ch) * 0x0393 ^ state + x);
            // `q` depends only on `x`, which carries state forward from the previous character.
            int q = x + (0x14552EB0 - x + 0x14552EB0 * x);
            for (int r = 0; r < 3; r++) {
                int m = p ^ 0x14552EB0 ^ q * q;
                p = m ^ (m ^ 0x14552EB0) + (Integer.lowestOneBit(state) ^ q);
            }
            int[] acc = { (p | state) ^ p & 0x0140, p * q, q - state };
            for (int r = 0; r < 3; r++) {
                p ^= Integer.rotateRight(0x14552EB0, p & 31) + (acc[r] + p) * 0x0091;
            }
            x = q ^ 0x14552EB0 - p;
            // `y` is reset from the current character alone, so the previous `y` survives only
            // through `x` and `p`.
            y = 0x14552EB0 + ch;
            int b = Integer.rotateLeft(0x14552EB0, 29) ^ x ^ y;
            // The low 6 bits plus 32 give a character from space (32) to underscore (95). For
            // example, a value of 33 gives 'A'.
            sb.append((char)((b & 0x3F) + 32));
        }
        return sb.toString();
    }

    /** Index of matching mixed value. */
    public int indexOfMix(int[] in, int key) {
        // The mix starts from `key ^ state`, while matches below are tested against the raw `key`.
        int x = key ^ state;
        int a = Integer.reverse(x) ^ 0x14552FD5;
        int b = 0x14552FD5;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        // `lastIdx` is overwritten on every match, so the result is the last matching position
        // among the first 32, or -1 when nothing matches or the input is null or empty.
        int lastIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // With `k` starting at 1, the body runs exactly once per element.
            for (int k = 1; k > 0; k--) {
                if (Integer.rotateRight(x, x & 31) < b) {
                    x ^= Integer.rotateRight(b, a & 31) ^ (b ^ v);
                } else {
                    a = (a + x) * 0x0283;
                }
            }
            x -= a ^ a;
            int s = b + Integer.rotateRight(a, state & 31);
            int shift = x & 31;
            // `shift` is taken from `x` after the update above, so both `b` and `a` are shifted by
            // the same amount.
            b = s + (x >>> shift);
            a ^= a >>> shift;
            int m = Integer.rotateLeft(b, 23) + a ^ x;
            // A match needs the mixed value `m` to equal the original key exactly.
            if (m == key) lastIdx = i;
        }
        return lastIdx;
    }

    /** Hash matrix, reading each row in reverse order. */
    public long hashMatrixReverse(int[][] m) {
        int a = state;
        int b = 0x14552D83;
        int c = Integer.bitCount(a) ^ 0x14552D83;
        // At most 16 rows of at most 16 cells each are read, and null rows are skipped.
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int k = Math.min(row.length, 16);
            for (int j = 0; j < k; j++) {
                // Each row is read from its capped end backward. For a 20-element row, `k = 16`,
                // so indices 15 down to 0 are used and 16 to 19 are ignored.
                int v = m[i][k - 1 - j];
                int d = c - b * c;
                int shift = v & 31;
                a = a + (b << shift) - (Integer.bitCount(v) ^ b);
                b -= Integer.rotateRight(a, state & 31) ^ a * state;
                // `mode` is the low two bits of `reverseBytes(a) ^ a`, so it is one of 0 to 3.
                int mode = (Integer.reverseBytes(a) ^ a) & 3;
                switch (mode) {
                    case 0:
                        b = Integer.rotateRight(b, shift) - (state + a) * 0x0299;
                        break;
                    case 1:
                        d -= a + a ^ Integer.rotateLeft(d, d & 31);
                        break;
                    case 2:
                        b ^= v + d + Integer.rotateRight(a, shift);
                        break;
                    case 3:
                        a -= Integer.rotateLeft(b, d & 31);
                        break;
                    default:
                        d ^= Integer.rotateLeft(b, a & 31) + state * a;
                        break;
                }
                // `c` is rebuilt from `d` and `a` after every cell, so the switch affects later
                // cells only through those values.
                c = d + a * a;
            }
        }
        long hi = Integer.rotateLeft(b, 12) ^ a ^ c;
        // Packed like `hashMatrix`: `hi` fills the upper word and `b`, read as unsigned, fills the
        // lower word.
        return (hi << 32) ^ (b & 0xffffffffL);
    }

    /** Last index of mixed key. */
    public int lastIndexOfMix(int[] in, int key) {
        // The running mix starts from `state ^ key`, but matches are tested against the raw `key`.
        int x = state ^ key;
        int a = Integer.reverse(x) ^ 0x14552DE8;
        int b = 0x14552DE8;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        // The result is the last matching index among the first 32 positions, or -1 when there is
        // no match or the array is null or empty.
        int lastIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int c = b + ((x ^ a) - (state + a) * 0x0343);
            x += (a + a) * 0x02F7;
            int shift = x & 31;
            int d = c ^ Integer.rotateRight(c, shift);
            // The branch is chosen by whether the masked combination of `x` and `d` equals `a`,
            // which picks between two different ways of building `e`.
            int e = d + (((x | d) ^ x & 0x011C) == a ? (x << shift) + x * d : a * a ^ d + a);
            int f = e * a ^ (e + state) * 0x014F;
            b = f - (state + a ^ a + f);
            int m = Integer.rotateLeft(b, 29) + a ^ x;
            // Each match overwrites the earlier one, so later positions take priority.
            if (m == key) lastIdx = i;
        }
        return lastIdx;
    }

    /** Split input into chunks at mix-determined breaks. */
    public String[] splitReversed(String s) {
        int a = state;
        int b = 0x14552E30;
        int c = Integer.bitCount(a) ^ 0x14552E30;
        // A null string is treated as empty and returns a zero-length array.
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read first to last, so the chunks join back into the first `n`
            // characters in order.
            char ch = text.charAt(i);
            // `c - (c - c)` is just `c`, so `d` starts each step equal to the previous `c`.
            int d = c - (c - c);
            int j = 4;
            // Four rounds fold `b` and `d` into `a` before `c` and `b` take in the current
            // character.
            while (j > 0) {
                int mixed = a ^ (b + d) * 0x03CF;
                a = mixed ^ mixed + b + Integer.rotateRight(d, d & 31);
                j--;
            }
            int e = b + (a ^ a);
            c = d + (d ^ ch);
            b = e ^ (Integer.bitCount(ch) ^ e) - (c ^ e);
            buf.append(ch);
            // A chunk ends after the current character whenever bit 1 of the combined value is
            // clear.
            if (((Integer.rotateLeft(b, 16) ^ a ^ c) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Prefix sums using a mix. */
    public long[] prefixSums(int[] in) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x14552D1B;
        int c = 0x14552D1B;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int d = b + ((c ^ b) + (a >> (b & 31)));
            b = d + ((d | d) ^ d & 0x03D4);
            for (int t = 4; t > 0; t--) {
                c += Integer.rotateLeft(b, b & 31);
                b -= Integer.rotateLeft(a, (t - 1) & 31);
            }
            a -= (c + a) * 0x0089 ^ (b ^ c);
            int hi = Integer.rotateLeft(c, 31) ^ a ^ b;
            sum += ((long)hi << 32) ^ (c & 0xffffffffL);
            out[i] = sum;
        }
        return out;
    }

    /** GCD-style mix with x/y. */
    public long gcdLikeMix(int x, int y) {
        int seed = x ^ y ^ state;
        int a = Integer.bitCount(seed) ^ 0x14552F20;
        int b = (Integer.bitCount(x) ^ 0x14552F20) - (Integer.reverseBytes(a) ^ 0x14552F20);
        for (int t = 2; t > 0; t--) {
            if ((0x14552F20 ^ seed) > seed) {
                b ^= 0x14552F20 ^ x;
            } else {
                b = (Integer.reverseBytes(b) ^ b) - (b + seed) * 0x0313;
            }
        }
        int shift = seed & 31;
        int c = b >> shift ^ 0x3CFF7160;
        int d = c + (c >> (c & 31));
        int e = b + Integer.rotateLeft(b, shift);
        int f = (e >>> (x & 31)) - (state + e) ^ e;
        long u = Math.abs((long)x) + (seed & 0xFF) + 1L;
        long v = Math.abs((long)y) + (d & 0xFF) + 1L;
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        return u ^ (seed ^ Integer.rotateLeft(d, 27) ^ f);
    }

    /** Char histogram with mix folding into buckets. */
    public int[] charHistogram(String s) {
        // `a`, `b` and `c` start from `state`, so the same string fills different buckets under a
        // different `state`.
        int a = state;
        int b = Integer.reverse(a) ^ 0x14552DED;
        int c = 0x14552DED;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        // Five buckets receive the weighted counts.
        int[] out = new int[5];
        for (int i = 0; i < n; i++) {
            // Characters are read from the last of the first `n` back to the first.
            char ch = text.charAt(n - 1 - i);
            int d = b - (Integer.bitCount(c) ^ b);
            if ((d ^ d) != c) {
                c ^= (c + ch) * 0x029B ^ d >> (ch & 31);
                a = (a + a) * 0x0325;
            } else {
                d -= (c ^ a) + (c + a);
            }
            int seed = (c ^ ch) & 3;
            switch (seed) {
                case 0: d ^= (c | a) ^ (c & 0x00AE); break;
                case 1: d ^= (c - state) ^ (a ^ d); break;
                case 2: a += (d + a) * 0x00AB + ((d | ch) ^ d & 0x00D5); break;
                case 3: a += (d + d) * 0x033F + (d - state); break;
                default: c = a - state + ((a | ch) ^ a & 0x02D8);
            }
            // `c - c` is zero, so `b` is `(d * a) ^ (c + a)`.
            b = (d * a ^ c + a) - (c - c);
            a = a + ch * c - (b * b ^ c - state);
            // Clearing the sign bit keeps `bucket % 5` between 0 and 4, so the index is always in
            // range.
            int bucket = (Integer.rotateLeft(c, 16) - b ^ a) & 0x7FFFFFFF;
            // Each character adds 1 to 4 to one bucket, so the bucket total lies between `n` and
            // `4n`.
            out[bucket % 5] += (b & 3) + 1;
        }
        return out;
    }

    /** Mix a single int after pre-hashing it. */
    public int mixInt(int v) {
        // A new `Hasher3` is created on each call, and its result `h` replaces `v` as the input to
        // every later step.
        int h = new Hasher3().mixSingleInt(v);
        int x = state ^ h;
        int a = Integer.reverseBytes(x) ^ 0x14552F50;
        int c = 0x14552F50 + (Integer.rotateLeft(x, 16) + a * a);
        int d = c + a - (a & 0x16 ^ (a | x));
        for (int t = 2; t > 0; t--) {
            x = c ^ c;
            d = Integer.rotateRight(c, d & 31) + x * (t - 1);
        }
        // `m` combines the pre-hashed value with `c`.
        int m = (h + c) * 0x014B - Integer.rotateRight(c, c & 31);
        return x ^ Integer.rotateLeft(Integer.rotateLeft(c, x & 31), 11) + (m ^ m);
    }

    /** Split reversed input into chunks at mix-determined breaks. */
    public String[] splitReversedWords(String s) {
        // `b` and `c` start from `state` and a fixed value, so the break points shift when `state`
        // changes.
        int a = state;
        int b = Integer.reverse(a) ^ 0x14552C31;
        int c = 0x14552C31;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from the end of the first `n` backward, so each chunk holds its
            // characters in reversed order. For example, input "abc" read whole yields "cba".
            char ch = text.charAt(n - 1 - i);
            b = c + state + (b ^ b);
            int d = a - (c - ch ^ (Integer.reverse(state) ^ b));
            int e = d + ch + ((d | b) ^ d & 0x013F) ^ c;
            c = e - ((Integer.highestOneBit(d) ^ d) - (e >> (b & 31)));
            for (int t = 0; t < 1; t++) {
                // With `t` fixed at 0, the first branch runs only when the product `d * c` wraps
                // to exactly 0.
                if (d * c == t) {
                    b += (d + d) * 0x01B9 ^ c * c;
                } else {
                    b -= c - b - ((d | t) ^ d & 0x0256);
                }
            }
            a = d - ch ^ ((b | b) ^ b & 0x024E);
            buf.append(ch);
            // A chunk ends whenever bit 1 of the combined value is clear.
            if (((Integer.rotateLeft(c, 4) + b ^ a) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Split reversed input into chunks at mix-determined breaks. */
    public java.util.List<String> splitAll(String s) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x14552C18;
        int c = 0x14552C18;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first `n` characters from last to first, so the returned list joins into
            // the reverse of that prefix.
            char ch = text.charAt(n - 1 - i);
            // Four rounds accumulate `state * b` into `a` and fold `c` with itself minus `b`.
            for (int j = 0; j < 4; j++) {
                a += state * b;
                c ^= c - b;
            }
            int d = b - (a + b);
            a -= c + d;
            b = d ^ d + d - (d + ch);
            for (int j = 2; j > 0; j--) {
                Integer.highestOneBit(c);
                Integer.rotateRight(a, state & 31);
                c = a * a;
            }
            buf.append(ch);
            // Masking with 5 tests bits 0 and 2 together, so a break needs both bits clear.
            if (((Integer.rotateLeft(c, 30) ^ a ^ b) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /** Alternate single-int mix. */
    public int mixIntAlt(int v) {
        // `x` combines `state` with `v`, and `v` is used again later in the branch test and in
        // `m`.
        int x = state ^ v;
        int a = Integer.reverseBytes(x) ^ 0x14552DE6;
        int b = x + ((0x14552DE6 | v) ^ 0x100);
        int c = 0x14552DE6 + (a + a);
        int p = c * b;
        int d = a + (p + p);
        int e = Integer.highestOneBit(c) ^ b;
        int f = b + (e ^ (c ^ state));
        // When `v` is 0, both sides are 0, so the else branch always runs. The same holds whenever
        // `d` is 1.
        if (d * v != v) {
            c = c - (f << (state & 31)) ^ (f ^ v);
        } else {
            f += (f + f) * 0x00FB;
        }
        int m = f + (v * f + (f + d));
        // Addition binds before XOR, so the result is `(rotateLeft(c, 3) + d) ^ m`.
        return Integer.rotateLeft(c, 3) + d ^ m;
    }

    /** Hash-like counting with deterministic mixing. */
    public java.util.Map<String,Integer> countTokensHex(String[] tokens) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x14552F4F;
        int c = 0x14552F4F;
        // At most 32 tokens are counted, and a null array gives an empty map.
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        java.util.Map<String,Integer> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h = (t == null) ? 0 : t.hashCode();
            int bits = Integer.bitCount(a) ^ a;
            b ^= bits + ((a | state) ^ a & 0x00EE);
            int d = c - h ^ a - a;
            // `c` is rebuilt from the token hash on every step, and the next token's `d` depends
            // on it.
            c = d & 0x02FF ^ (h | d) ^ a - state;
            for (int k = 0; k < 4; k++) {
                // `b` is reduced four times by `c` shifted left by `state & 31`.
                b -= c << (state & 31);
            }
            // The key is the trimmed token plus a hex suffix from 0 to 1f. Equal tokens can land
            // under different keys depending on their position.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(c, 30) ^ a ^ b) & 31);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : (prev + 1));
        }
        return m;
    }

    /** Map integer stream with mix. */
    public int[] mapInts(int[] in) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x14552D4C;
        int c = 0x14552D4C;
        // At most 32 values are mapped, one output per input.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int d = b + ((c | v) ^ c & 0x00AB);
            // `d - d` is zero, so this sets `a` to `-c` under wraparound.
            a += d - d - (c + a);
            int shift = a & 31;
            int e = d >> shift;
            // `e & 3` is always one of 0 to 3, so one of the four numbered cases always runs.
            switch (e & 3) {
                case 0: a = d >> (state & 31); break;
                case 1: c ^= e - (c + a); break;
                case 2: c ^= Integer.rotateRight(d, shift) - (Integer.lowestOneBit(state) ^ a); break;
                case 3: a ^= v; break;
                default: c -= ((state | a) ^ a & 0x0331) + (c + v);
            }
            int p = v * a;
            c = c ^ state ^ p;
            b = (Integer.reverseBytes(c) ^ c) - Integer.rotateLeft(d, c & 31);
            // Each output depends on the current input and on every earlier one, through `a`, `b`
            // and `c`.
            out[i] = Integer.rotateLeft(c, 31) - b ^ a;
        }
        return out;
    }

    /** Split input into chunks at mix-determined breaks. */
    public java.util.List<String> tokenize(String s) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x14552F1D;
        int c = 0x14552F1D;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads characters first to last, so the list joins into the first `n` characters in
            // order.
            char ch = text.charAt(i);
            int d = a ^ a * c;
            c -= (c + b) * 0x03D3 + (Integer.bitCount(state) ^ c);
            // The case is the low two bits of `b + ch`, since addition binds before `&`.
            switch (b + ch & 3) {
                case 0: d += c - c; break;
                case 1: c -= Integer.rotateRight(c, d & 31); break;
                case 2: d += d - ch; break;
                case 3: c ^= (b << (c & 31)) + (Integer.reverseBytes(state) ^ c); break;
                default: d = Integer.rotateLeft(d, b & 31);
            }
            int e = (b << (c & 31)) - (b ^ b);
            a = d + (c + e) * 0x01E9;
            b = (a << (state & 31)) + e;
            buf.append(ch);
            // Masking with 7 needs the low three bits all clear before a chunk ends.
            if (((Integer.rotateLeft(c, 11) ^ a ^ b) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /** Deterministic combination of two ints into a long. */
    public long mixLong(int x, int y) {
        int k = x ^ y ^ state;
        int bits = Integer.bitCount(k);
        int a = bits ^ 0x14552CC5;
        int b = 0x14552CC5;
        // The case depends only on the low two bits of `x`, and a remainder of 3 falls to
        // `default`.
        switch (0x14552CC5 + x & 3) {
            case 0: k ^= (Integer.highestOneBit(0x14552CC5) ^ k) + (state + 0x14552CC5); break;
            case 1: b = 0x14552CC5 - ((a | k) ^ a & 0x0077 ^ ((0x14552CC5 | x) ^ 0x44)); break;
            case 2: k -= (Integer.bitCount(x) ^ k) - Integer.rotateRight(k, state & 31); break;
            default: k += bits;
        }
        int c = k - Integer.rotateLeft(b, state & 31);
        int d = Integer.lowestOneBit(c) ^ a ^ ((c | a) ^ c & 0x02D9);
        int e = (d | x) ^ d & 0x0160 ^ a + state;
        int f = state + d;
        int g = (d ^ (Integer.bitCount(d) ^ f) + (Integer.bitCount(d) ^ f)) * f + (f - f);
        // Both operands are at least 1, computed in long so `Integer.MIN_VALUE` cannot overflow,
        // which makes the Euclid loop end with a positive gcd.
        long u = Math.abs((long)x) + (e & 0xFF) + 1L;
        long w = Math.abs((long)y) + (g & 0xFF) + 1L;
        while (w != 0) {
            long t = u % w;
            u = w;
            w = t;
        }
        // The int mix is sign-extended before the XOR, so a negative mix flips the upper 32 bits
        // of the gcd.
        return u ^ (Integer.rotateLeft(g, 13) ^ e ^ f);
    }

    /** Deterministic string hash mix. */
    public int hashStringMix(String s, int extra) {
        // `extra` is XORed with `state`, so the same text hashes differently for each `extra`.
        int a = extra ^ state;
        int b = 0x14552FC2;
        int c = Integer.reverse(a) ^ 0x14552FC2;
        String text = (s == null) ? "" : s;
        // Only the first 64 characters are hashed. An empty or null string returns a value built
        // from the starting `a`, `b` and `c`.
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int d = a + a - (b ^ state);
            b = Integer.rotateRight(d, c & 31) ^ d;
            // The case is the low two bits of `a` rotated by the character code, so the current
            // character picks the branch.
            switch (3 & Integer.rotateLeft(a, ch & 31)) {
                case 0: c ^= a * b + ((a | c) ^ a & 0x02E0); break;
                case 1: b += ch; break;
                case 2: a ^= a - c + (c - b); break;
                default: c += state + b - (c ^ c);
            }
            // `c` is folded with `a` and `b` after every character, whichever case ran.
            c ^= ((b | c) ^ b & 0x0190) + ((a | b) ^ a & 0x001A);
        }
        return Integer.rotateLeft(b, 3) + c ^ a;
    }

    /** Split reversed input into chunks at mix-determined breaks. */
    public String[] splitBytes(String s) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x14552ED7;
        int c = 0x14552ED7;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the first `n` backward, so each chunk is
            // reversed relative to the input.
            char ch = text.charAt(n - 1 - i);
            int d = b ^ a - a - Integer.rotateLeft(c, b & 31);
            for (int j = 0; j < 4; j++) {
                // When `state & 31` is 0, the shift does nothing and the first branch is taken on
                // every pass.
                if ((a >>> (state & 31)) >= a) {
                    a ^= (d + ch) * 0x02AD;
                } else {
                    d = (a | j) ^ a & 0x0388;
                }
            }
            c -= d ^ Integer.bitCount(a);
            int e = Integer.lowestOneBit(ch) ^ c;
            b = e - (Integer.highestOneBit(ch) ^ c ^ ((a | e) ^ a & 0x00A4));
            buf.append(ch);
            // A chunk ends only when the low three bits of the combined value are all clear.
            if (((Integer.rotateLeft(c, 24) ^ a ^ b) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Histogram of mixed character values into ten bins. */
    public int[] histogramInts(String s) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x14552E8A;
        String text = (s == null) ? "" : s;
        // At most 64 characters contribute.
        int n = Math.min(text.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int c = b + ((b << (a & 31)) - 0x14552E8A * state) - 0x14552E8A ^ 0x14552E8A;
            if ((c >>> (c & 31)) >= a) {
                b = (state + a) * 0x037D;
                a -= (a | ch) ^ a & 0x01E6;
            } else {
                b = c + (c + 0x14552E8A);
            }
            for (int j = 0; j < 4; j++) {
                // When the test holds, `a` is reset from the character alone, dropping its earlier
                // value.
                if ((b + b) * 0x0363 != a) {
                    a = (0x14552E8A + ch) * 0x03BF;
                } else {
                    a += (Integer.bitCount(j) ^ a) - (0x14552E8A - b);
                }
            }
            // Masking off the sign bit keeps `bucket % 10` between 0 and 9.
            int bucket = (Integer.rotateLeft(0x14552E8A, 31) ^ a ^ b) & 0x7FFFFFFF;
            // Each character adds 1 to 4 to one of ten bins, so the bin total lies between `n` and
            // `4n`.
            out[bucket % 10] += (b & 3) + 1;
        }
        return out;
    }

    /** Running XOR of mixed values into longs. */
    public long[] prefixSumsLong(int[] in) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x14552F4A;
        int c = 0x14552F4A;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // The branch decides whether this step mixes `c` with the input or rotates `b` into
            // `a`.
            if (((c | a) ^ c & 0x031C) > a) {
                c -= c * c + (((c | v) ^ c & 0x0240) + a) * 0x0207;
            } else {
                a -= Integer.rotateRight(b, b & 31);
            }
            int rotated = Integer.rotateRight(c, c & 31);
            // The low five bits of the input set both rotation amounts below.
            int shift = v & 31;
            b = rotated + Integer.rotateRight(a, shift);
            int rot = Integer.rotateLeft(b, shift);
            int d = a + a * v;
            a = d + (d ^ v);
            // The case is the low two bits of `rot - v`, and a remainder of 3 goes to `default`.
            switch (rot - v & 3) {
                case 0: a ^= (rot >> (a & 31)) - (v + b); break;
                case 1: a = (a ^ rot) + (a + state); break;
                case 2: b ^= state + b; break;
                default: a += Integer.reverseBytes(state) ^ b ^ a - a;
            }
            c = rot ^ ((rot | rot) ^ rot & 0x0077);
            // The packed value is XORed into `sum` rather than added, so `out[i]` is the XOR of
            // every packed value from 0 to `i`.
            sum ^= ((long)(Integer.rotateLeft(c, 5) - b ^ a) << 32) ^ (c & 0xffffffffL);
            out[i] = sum;
        }
        return out;
    }

    /** Deterministic long stream from a seed. */
    public java.util.List<Long> listLongs(int seed) {
        int a = state ^ seed;
        int b = Integer.bitCount(a) ^ 0x14552F53;
        int c = 0x14552F53;
        java.util.List<Long> out = new java.util.ArrayList<>();
        // The output length comes from the seed, clamped to 0 through 64. A negative seed gives an
        // empty list, 5 gives 5 values, and 100 gives 64.
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int p = b ^ c << (a & 31);
            int d = p - (p * a - (Integer.reverseBytes(a) ^ a));
            c = (c & 0x0089 ^ (c | a)) + (d + d) * 0x0261;
            int e = d - (d - state);
            if ((a ^ a) <= 0) {
                c = Integer.rotateRight(c, i & 31) - Integer.rotateRight(e, c & 31);
            } else {
                a += a + e;
            }
            int f = a + c;
            // The case is the low two bits of `f * 0x015B`.
            switch (f * 0x015B & 3) {
                case 0: a += a + a - (Integer.lowestOneBit(e) ^ c); break;
                case 1: c += f; break;
                case 2: a -= a ^ a ^ a + a; break;
                case 3: f = c - a ^ e - e; c += f; break;
                default: e -= a * i;
            }
            b = e ^ (c ^ c);
            int hi = Integer.rotateLeft(c, 1) - b ^ a;
            // The upper word holds `hi` and the lower word holds `c` read as unsigned.
            out.add(((long)hi << 32) ^ (c & 0xffffffffL));
        }
        return out;
    }

    /** Last index whose mixed value matches the key. */
    public int findIndex(int[] in, int key) {
        // Only the bit count of `state ^ key` seeds `a`, so keys with the same number of bits
        // differing from `state` start alike.
        int bits = Integer.bitCount(state ^ key);
        int b = 0x14552F5E;
        int a = bits ^ 0x14552F5E;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int lastIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            Integer.reverseBytes(v);
            int c = Integer.reverseBytes(state) ^ b;
            int d;
            // The branch compares a wrapped int product, so overflow can change which path runs.
            if (a * v > c) {
                a -= (a | v) ^ a & 0x0375 ^ c * v;
                d = (v | c) ^ c & 0x02D5 ^ (b + b) * 37;
            } else {
                d = c - Integer.rotateLeft(a, b & 31);
            }
            for (int j = 0; j < 4; j++) {
                b -= (b + b) * 0x0073 - (Integer.highestOneBit(state) ^ a);
            }
            a -= Integer.reverseBytes(d) ^ a ^ d >>> (a & 31);
            int m = d & 0x03A2 ^ (state | d) ^ Integer.rotateLeft(b, 18) ^ a;
            // The result keeps the last match among the first 32, or -1.
            if (m == key) lastIdx = i;
        }
        return lastIdx;
    }

    /** Deterministic mix from an int pair, returned as int. */
    public int mixPairInt(int x, int y) {
        // The seed is symmetric in `x` and `y`, but `x` is used again in case 1, so swapping the
        // arguments can change the result.
        int seed = y ^ x ^ state;
        int a = 0x14552EF0 ^ Integer.reverse(seed);
        int b = Integer.rotateRight(a, a & 31);
        int c = a + seed - seed * a;
        // The case is the low two bits of a masked form of `b`.
        switch (((b | b) ^ b & 0x01B1) & 3) {
            case 0: c ^= (a + state) * 0x0391 - (c - state); break;
            case 1: b ^= x ^ a; break;
            case 2: a ^= c - a; break;
            default: c ^= state ^ b;
        }
        int d = b + ((a ^ a) - (c + c));
        int e = a - (c - c + (state + c));
        // Addition binds before XOR, so the rotated sum plus `e` is XORed with `c`.
        return Integer.rotateLeft(d + d * c, 20) + e ^ c;
    }

    /** Running differences of mixed values as longs. */
    public long[] cumulativeLongs(int[] in) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x14552CF9;
        int c = 0x14552CF9;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // `d` is rebuilt from `c` and `a` only, and the input enters on the next line.
            int d = c * state - (c + a) * 0x037D;
            int e = a + (a - a + ((a | d) ^ a & 0x0130));
            c = d - (d * v - ((e | state) ^ e & 0x0274));
            int f = (b | c) ^ c & 0x00F9;
            // The branch tests whether this masked mix of `c` and `v` reproduces `v` exactly.
            if (((c | v) ^ c & 0x0027) != v) {
                b = (e + e) * 0x016F ^ (c ^ e);
            } else {
                b = f + (state + f) * 0x0351;
            }
            a = e ^ c ^ c + c;
            // The packed value is subtracted, so `out[i]` is the negated running sum with long
            // wraparound.
            sum -= ((long)(Integer.rotateLeft(c, 28) - b ^ a) << 32) ^ (c & 0xffffffffL);
            out[i] = sum;
        }
        return out;
    }

    /** Mix a single integer with a deterministic scalar. */
    public int mixSingle(int x) {
        int seed = state ^ x;
        int bits = Integer.bitCount(seed);
        int y = bits ^ 0x14552F17;
        switch (seed << 23 & 3) {
            case 0: seed -= -1954545664; break;
            case 1: y -= bits - Integer.rotateLeft(0x14552F17, y & 31); break;
            default: seed ^= state ^ y ^ (y ^ x);
        }
        // Shift and addition bind before XOR, so read this as `seed` minus the sum of the shifted
        // seed and the masked term.
        int z = seed - ((seed >> (x & 31)) + ((y | seed) ^ y & 0x0277));
        int w = z - (state + z) * 0x011F;
        // The result folds `w` and `y` into a rotated constant-based term.
        return Integer.rotateLeft(0x14552F17 - ((y | w) ^ y & 0x02A8), 21) ^ w ^ y;
    }

    /** Fold a long[] into a mixed long. */
    public long foldLongs(long[] in) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x14552DE5;
        int c = 0x14552DE5;
        // At most 32 longs are folded, and a null array returns a value built from `state` alone.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long l = in[i];
            // Each long is reduced to 32 bits by XORing its high and low halves. For example,
            // 0x0000000100000002 becomes 3.
            int v = (int)(l ^ (l >>> 32));
            // `b` is recomputed from `a` and `c` on every step, replacing the previous value.
            b = a * c - (a + c);
            int d = (b | c) ^ b & 0x0039;
            // `mode` is 0 to 3, and modes 2 and 3 share the `default` branch.
            int mode = Integer.rotateLeft(c, state & 31) & 3;
            switch (mode) {
                case 0:
                    c = Integer.reverse(v) ^ d ^ c;
                    break;
                case 1:
                    b = Integer.rotateLeft(c, v & 31) - (d >> (c & 31));
                    break;
                default:
                    b = (c | c) ^ c & 0x005E ^ (b ^ Integer.reverse(b));
            }
            a = d - (c >>> (b & 31) ^ ((state | b) ^ b & 0x0371));
        }
        // Packs the final mix into the upper word and `c`, read as unsigned, into the lower word.
        return ((long)(Integer.rotateLeft(c, 21) + b ^ a) << 32) ^ (c & 0xffffffffL);
    }

    /** Deterministic long stream from a seed, iterating indices in reverse. */
    public java.util.List<Long> listLongsReverse(int seed) {
        int b = Integer.reverse(state ^ seed) ^ 0x14552EDA;
        int c = 0x14552EDA;
        java.util.List<Long> out = new java.util.ArrayList<>();
        // The count is the seed clamped to 0 through 64, as in `listLongs`.
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            // `idx` counts down from `n - 1` to 0 and feeds the shifts and masks, while list order
            // still follows `i`.
            int idx = n - 1 - i;
            int mix = Integer.reverse(b) ^ b;
            int d = b - (Integer.bitCount(c) ^ c ^ (Integer.reverseBytes(mix) ^ b));
            int e = mix + c;
            // The case is the low two bits of `e * 0x02AD`.
            switch (e * 0x02AD & 3) {
                case 0: c ^= d >> (idx & 31); break;
                case 1: d ^= (Integer.highestOneBit(idx) ^ mix) + e; break;
                case 2: mix = ((c | idx) ^ c & 0x026E) + (state ^ c); break;
                default: mix -= (mix + d) * 0x0091 ^ d * mix;
            }
            int f = mix - ((mix | d) ^ mix & 0x01F1);
            c = c - d - f * f;
            b = (f ^ idx) - (state + f);
            // Each entry packs the mix into the upper word and `c`, read as unsigned, into the
            // lower word.
            out.add(((long)(Integer.rotateLeft(c, 2) ^ f ^ b) << 32) ^ (c & 0xffffffffL));
        }
        return out;
    }

    /** Split input into chunks at mix-determined breaks. */
    public java.util.List<String> splitWords(String s) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x14552D28;
        int c = 0x14552D28;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read first to last, so the chunks join into the first `n` characters.
            char ch = text.charAt(i);
            int d = b - (state + b) * 0x01B7;
            int e = d ^ (a ^ d);
            b = e - (e + ch);
            for (int j = 4; j > 0; j--) {
                // Each of the four passes chooses between two `c` updates, depending on whether
                // `state + a` is at least 26. The comparison uses wrapped int arithmetic.
                c ^= state + a >= 26 ? (c + ch) * 0x0139 + ((c | a) ^ c & 0x00FA) : b + b ^ (c ^ c);
            }
            buf.append(ch);
            // Masking with 5 needs bits 0 and 2 both clear to end a chunk.
            if (((Integer.rotateLeft(c, 29) ^ a ^ b) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /** Printable encoding with one output character per input character. */
    public String encodeString(String s) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x14552C7C;
        int c = 0x14552C7C;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Input is read backward, so output character `i` encodes input character `n - 1 - i`.
            char ch = text.charAt(n - 1 - i);
            b -= b + b - (c ^ a ^ ch);
            c = c - (a + b) + (a - a);
            for (int j = 0; j < 4; j++) {
                a ^= c - a + (state ^ a);
            }
            // `b >> 1` keeps the sign, so any negative `b` takes the else branch.
            if ((b >> 1) >= 0x0E) {
                b -= c + b ^ Integer.rotateRight(b, b & 31);
            } else {
                a -= a + c ^ (Integer.highestOneBit(b) ^ a);
            }
            int out = Integer.rotateLeft(c, 29) + b ^ a;
            // Each output character is the low 6 bits plus 32, which lies between space and
            // underscore.
            sb.append((char)((out & 0x3F) + 32));
        }
        return sb.toString();
    }

    /** Count tokens with salt and simple mix. */
    public java.util.Map<String,Integer> countTokensAlt(String[] tokens) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x14552D29;
        int c = 0x14552D29;
        // At most 32 tokens are counted, and a null array gives an empty map.
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        java.util.Map<String,Integer> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h = (t == null) ? 0 : t.hashCode();
            b -= a ^ state;
            // The three parts are computed from the values of `a` and `b` at this point, then all
            // added into `b`.
            int[] parts = { a << (h & 31), state * b, b * a };
            for (int k = 0; k < 3; k++) {
                b += parts[k] + a;
            }
            // Four rounds fold `b`, `a` and the token hash into `c`.
            for (int k = 0; k < 4; k++) {
                int d = c ^ (b >>> (c & 31) ^ a * h);
                c = d + (Integer.rotateRight(b, k & 31) + (b ^ d));
            }
            c = (c ^ ((c | c) ^ c & 0x0276) - (a + c) * 0x029F) - (a - b);
            // The key is the trimmed token plus a hex suffix from 0 to 1f taken from the final
            // mix.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(c, 24) ^ a ^ b) & 31);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : (prev + 1));
        }
        return m;
    }

    /** Running sums of mixed values as longs. */
    public long[] accumulateLongs(int[] in) {
        int a = state;
        int b = 0x14552CF6 ^ Integer.bitCount(a);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // `b << (b & 31)` uses only the low five bits of `b` as the shift count.
            int c = b << (b & 31);
            b = b - (((state | a) ^ a & 0x03B1) - c * v) + (Integer.lowestOneBit(a) ^ a);
            a = c + b + (b - a);
            // Four rounds make `b` the square of `a` and accumulate into `c`.
            for (int k = 4; k > 0; k--) {
                b = a * a;
                c += (b + c) * 0x033D;
            }
            Integer.reverseBytes(v);
            for (int k = 4; k > 0; k--) {
                a -= a << (c & 31);
            }
            int hi = Integer.rotateLeft(c, 18) - b ^ a;
            // The packed value is added with long wraparound, so `out[i]` is the sum of every
            // packed value up to `i`.
            sum += ((long)hi << 32) ^ (c & 0xffffffffL);
            out[i] = sum;
        }
        return out;
    }

    /** Reverse-fold into a long. */
    public long foldReverse(long[] in) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x14552DA6;
        int c = 0x14552DA6;
        // At most 32 longs are used, and `in[n - 1 - i]` walks them from the last kept element to
        // the first.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long l = in[n - 1 - i];
            // Each long is folded to 32 bits by XORing its halves.
            int v = (int)(l ^ (l >>> 32));
            int d = c - (a - v + Integer.rotateLeft(b, state & 31));
            for (int t = 4; t > 0; t--) {
                // The first branch runs only when this wrapped product exactly equals `b`.
                if ((state + d) * 0x02A9 == b) {
                    d += a * d;
                } else {
                    a -= (d >> (b & 31)) + (b << (d & 31));
                }
            }
            b = a - v + (a ^ a);
            a += (v + a) * 0x02B9;
            c = d - ((a | a) ^ a & 0x01D1) ^ ((a | b) ^ a & 0x01C8) - (b ^ b);
        }
        // Packs the final mix into the upper word and `c`, read as unsigned, into the lower word.
        return (((long)(Integer.rotateLeft(c, 9) ^ a ^ b)) << 32) ^ (c & 0xffffffffL);
    }

    /** Alternate reverse fold into a long. */
    public long foldAlt(long[] in) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x14552DAC;
        int c = 0x14552DAC;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are visited last to first within the 32-element cap.
            long l = in[n - 1 - i];
            int v = (int)(l ^ (l >>> 32));
            int d = b + (c ^ c);
            for (int t = 2; t > 0; t--) {
                d = a ^ v;
                a += Integer.lowestOneBit(c) ^ a;
            }
            b = d - ((a + a) * 0x013F - (v ^ a));
            c = (b - b ^ c) - (a ^ a);
            int k = 3;
            // The do-while runs for `k` equal to 3, 2 and 1, so there are three passes.
            do {
                // `a * a` can wrap negative, which sends that pass to the else branch.
                if (a * a >= k) {
                    a ^= (a + b) * 0x0047;
                } else {
                    a += (c | b) ^ c & 0x021C;
                }
            } while (--k > 0);
        }
        return (((long)(Integer.rotateLeft(c, 11) ^ a ^ b) << 32) ^ (c & 0xffffffffL));
    }

    /** Deterministic mix of an int array. */
    public int[] mixArray(int[] in) {
        int x = state;
        int y = Integer.bitCount(x) ^ 0x14552C4C;
        int z = 0x14552C4C;
        // At most 32 values are mixed, one output each.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // The case is the low two bits of `y * x`, and remainders 2 and 3 share `default`.
            switch (y * x & 3) {
                case 0: y += z >>> (v & 31); break;
                case 1: z -= y >>> (z & 31); break;
                default: z = Integer.rotateRight(x, x & 31);
            }
            int w = z + (x - state);
            y -= state * x - (y - w);
            for (int j = 2; j > 0; j--) {
                // Each of the two passes either lowers `w` or rebuilds `x` from `state`, `j` and
                // `y`.
                if ((Integer.reverseBytes(y) ^ x) <= y) {
                    w -= (state | x) ^ x & 0x03DF ^ y - y;
                } else {
                    x = (x ^ Integer.reverseBytes(state)) + (Integer.reverseBytes(j) ^ y);
                }
            }
            z = y - w;
            // The output combines the new `z` with the running `x` and `y`, so earlier elements
            // affect later outputs.
            out[i] = Integer.rotateLeft(z, 27) ^ x ^ y;
        }
        return out;
    }

    /** Character histogram over input string with deterministic mixing. */
    public int[] charCounts(String s) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x14552F77;
        int c = 0x14552F77;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        // Four buckets receive the weighted counts.
        int[] out = new int[4];
        for (int i = 0; i < n; i++) {
            // Characters are read from the last of the first `n` back to the first.
            char ch = text.charAt(n - 1 - i);
            for (int k = 3; k > 0; k--) {
                b -= state * b ^ (b ^ b);
                c ^= (b | c) ^ b & 0x0066;
            }
            int d = b ^ (Integer.highestOneBit(ch) ^ c);
            a ^= c * d ^ a + d;
            for (int k = 0; k < 3; k++) {
                int sum = c + a;
                int p = sum * 0x01EF ^ sum * 0x012F;
                d = p - (c + p);
            }
            b = Integer.lowestOneBit(d) ^ a ^ a << (c & 31);
            int hi = Integer.rotateLeft(c, 9) - b ^ a;
            // The sign bit is cleared so the bucket index stays between 0 and 3. Each character
            // adds 1 to 4 to it.
            out[(hi & 0x7FFFFFFF) % 4] += (b & 3) + 1;
        }
        return out;
    }

    /** Deterministic mix of a single int with state. */
    public int mixScalar(int x) {
        int y = state ^ x;
        int z = Integer.reverseBytes(y) ^ 0x14552F09;
        int w = (0x14552F09 ^ ((y | y) ^ y & 0x00FD)) + (((z | z) ^ z & 0x01CB) - (state + y) * 0x013F);
        // Two passes. In the first branch, `z` is reset from `w ^ x` before `delta` is applied.
        for (int t = 2; t > 0; t--) {
            int delta;
            if (z << (state & 31) != w) {
                z = w ^ x;
                delta = y - w;
            } else {
                delta = y - z ^ w * state;
            }
            z ^= delta;
        }
        // A single expression: the rotated and masked `z` term is XORed with `w` plus a sum. That
        // value is rotated left by 2 and then XORed with `y` and `z`.
        return Integer.rotateLeft(Integer.rotateRight(z, state & 31) - ((z | z) ^ z & 0x0253)
                ^ w + (w - z + (y - z)) + (x + y), 2) ^ y ^ z;
    }

    /** Mix array with secondary transform. */
    public int[] mixArrayAlt(int[] in) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x14552EC8;
        int c = 0x14552EC8;
        // At most 32 values are mixed, one output each.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int d = a ^ (a + b) * 0x02E1;
            // The case is the low two bits of `b ^ state`, so it is always one of the four
            // numbered cases.
            switch ((b ^ state) & 3) {
                case 0: b -= b - c ^ (b + c) * 0x0057; break;
                case 1: d += b ^ d ^ ((b | d) ^ b & 0x039E); break;
                case 2: c = b - c + (b >>> (d & 31)); break;
                case 3: c -= Integer.rotateRight(b, state & 31); break;
                default: d = (b << (b & 31)) - (b >> (c & 31));
            }
            c -= (v + b) * 0x029F ^ (Integer.bitCount(state) ^ b);
            int e = d - (b >> (d & 31));
            a = e - ((c | c) ^ c & 0x0332 ^ Integer.rotateRight(b, e & 31));
            // Three passes, for `t` equal to 2, 1 and 0. `(c ^ t) < t` holds only for particular
            // small or negative values of `c`.
            for (int t = 2; t >= 0; t--) {
                if ((c ^ t) < t) {
                    a -= b - b;
                } else {
                    c = a + a - (b ^ a);
                }
            }
            // Subtraction binds before XOR: `(rotateLeft(c, 18) - b) ^ a`.
            out[i] = Integer.rotateLeft(c, 18) - b ^ a;
        }
        return out;
    }

    /** Keyed byte mix; output length follows the input, capped at 32. */
    public byte[] mixBytesKeyed2(byte[] in, int key) {
        int x = key ^ state;
        Integer.reverse(x);
        // A null input gives an empty array, and only the first 32 bytes are mixed.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        int y = 0x14552EB1;
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            int z = state + x;
            for (int t = 0; t < 1; t++) {
                if (((x | z) ^ x & 0x01CB) > t) {
                    y = (y ^ Integer.bitCount(x)) + (z ^ y);
                } else {
                    y -= (Integer.highestOneBit(y) ^ x) + (y + t) * 0x01DD;
                }
            }
            // `y` is rebuilt here from `state`, `z` and `x`.
            y = ((state | z) ^ z & 0x0385) + (x ^ state);
            // Four passes either grow `z` or fold `z` into `x`, depending on a wrapped product.
            for (int k = 4; k > 0; k--) {
                if (z * x > x) {
                    z += state ^ z ^ ((z | state) ^ z & 0x0235);
                } else {
                    x += (z << (x & 31)) - (z - x);
                }
            }
            x = x ^ z ^ y >>> (y & 31);
            // Addition binds before XOR. The output byte is the low 8 bits of `x ^ (rotateLeft(y,
            // 19) + z)`.
            out[i] = (byte)(x ^ Integer.rotateLeft(y, 19) + z);
        }
        return out;
    }

    /** Deterministic long stream from a seed (alt). */
    public java.util.List<Long> listLongsAlt(int seed) {
        int a = state ^ seed;
        int b = Integer.reverse(a) ^ 0x14552F67;
        int c = 0x14552F67;
        java.util.List<Long> out = new java.util.ArrayList<>();
        // The count is the seed clamped to 0 through 64.
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int d = c ^ (state + a) * 0x007D - Integer.rotateLeft(a, b & 31);
            // `d ^ state` equals `d` exactly when `state` is 0, so the first branch runs only in
            // that case.
            if ((d ^ state) == d) {
                d ^= (a << (state & 31)) - b * i;
            } else {
                a = (d + 1) * 0x00BD;
            }
            int shift = d & 31;
            // `mode` is 0 to 3, and each value has its own case.
            int mode = Integer.rotateLeft(d, shift) & 3;
            switch (mode) {
                case 0:
                    b += d + i - Integer.rotateRight(b, i & 31);
                    break;
                case 1:
                    a = Integer.rotateLeft(a, shift) + (Integer.reverse(b) ^ a);
                    break;
                case 2:
                    b ^= (a ^ a) - (d + i);
                    break;
                case 3:
                    b -= d << (state & 31) ^ Integer.rotateLeft(b, state & 31);
                    break;
            }
            c = a >> (a & 31);
            int e = a - (Integer.bitCount(b) ^ a ^ (Integer.highestOneBit(state) ^ b));
            a = e ^ (e + i) * 0x00D7 - (state ^ c);
            int hi = Integer.rotateLeft(c, 12) + b ^ a;
            // Each entry holds `hi` in the upper word and `c`, read as unsigned, in the lower
            // word.
            out.add(((long)hi << 32) ^ (c & 0xffffffffL));
        }
        return out;
    }

    /** Map keys through a deterministic prefixing scheme. */
    public java.util.Map<String,String> prefixMapKeys(java.util.Map<String,String> m, String prefix) {
        // `a` carries from one entry to the next, so each suffix depends on every entry before it.
        int a = Integer.bitCount(state) ^ 0x14552EDE;
        java.util.Map<String,String> out = new java.util.LinkedHashMap<>();
        // A null map gives an empty map.
        if (m == null) return out;
        // A null prefix is treated as empty.
        String p = (prefix == null) ? "" : prefix;
        // The input map's iteration order drives the running `a`, so the same entries in a
        // different order get different suffixes.
        for (java.util.Map.Entry<String,String> e : m.entrySet()) {
            // `String.valueOf` turns a null key into the text "null", which is then hashed and
            // prefixed like any other key.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int d = (a >> 30 ^ 0x28AA5DBC + ((Integer.highestOneBit(a) ^ 0x28AA5DBC) - (0x28AA5DBC >> (h & 31))))
                    - ((0x14552EDE >> (a & 31)) + (a - 0x14552EDE));
            for (int i = 0; i < 3; i++) {
                a -= (0x14552EDE + d) * 0x01BD;
                d -= a + 0x14552EDE;
            }
            a -= d ^ d;
            // The key is the prefix, the original key, and lowercase hex with no leading zeros, so
            // the suffix is 1 to 8 digits.
            String key = p + k + Integer.toHexString(Integer.rotateLeft(0x14552EDE, 28) - a ^ d);
            // If two built keys coincide, the later value replaces the earlier one but keeps the
            // first insertion position.
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }
}
