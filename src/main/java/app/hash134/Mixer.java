/*
 * Derives deterministic scrambled output from a seed and the caller's input. Each method copies
 * seed, sometimes XORed with an argument, into local int variables, stirs them with wrapping adds,
 * multiplies, shifts, rotations and XORs, and reads each output element off that running state.
 * The result may be printable text, a byte, int or double array, a list of longs, a bucket map, a
 * map with rewritten keys, or a single int or long. No method assigns seed, so for a fixed seed
 * the same input always gives the same output, and no call depends on an earlier call. Null inputs
 * are treated as empty, and array and string inputs are cut to their first 32 or 64 elements.
 */
package app.hash134;

/**
 * No shown method writes to a field, so all working state lives in locals and one instance can
 * serve repeated calls; only an outside assignment to seed changes later results.
 */
public final class Mixer {

    /**
     * Public and mutable; every method reads it as its starting state and often again inside its
     * loops, so changing it changes every output.
     */
    public int seed = 584516;
    public final long salt = 747926522L;

    /**
     * Produces exactly min(length, 64) characters, walking the first 64 input characters from last
     * to first and emitting one character per step from the state carried between steps.
     */
    public String mixToText(String input) {
        int a = seed;
        int b = 747926906;
        int c = Integer.reverse(a) ^ 0x2C94757A;

        // A null input becomes empty, so the loop does not run and the result is "".
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Only the low five bits of each character are used, so characters that are equal mod
            // 32 mix identically: 'A' (65) and 'a' (97) both give ch = 1, and two inputs differing
            // only that way yield the same string.
            int ch = input.charAt(n - 1 - i) & 0x1F;
            int op = Integer.rotateRight(c, ch) & 3;

            switch (op) {
                case 0: b = a + c; break;
                case 1: b = b ^ Integer.lowestOneBit(b); break;
                // Under wrapping arithmetic a - (a - seed) equals seed, so this branch resets a to
                // the seed; op values 2 and 3 both come here.
                default: a = a - (a - seed); break;
            }

            b -= (c ^ c) + (a << (c & 31));
            c ^= (b | b) ^ (b & 0x211);

            // The loop body runs exactly once, with k already decremented to 0, so a >> k is just
            // a.
            for (int k = 1; k-- > 0;) {
                if (b - a >= b) b -= (b | c) ^ (b & 0x83);
                else c ^= a >> k;
            }

            a = a - ((b * a) + (b << ch));

            // Masking with 63 keeps out in 0..63, so each appended character lies between 32
            // (space) and 95 ('_').
            int out = (a ^ (Integer.rotateLeft(b, 7) + c)) & 63;
            sb.append((char) (32 + out));
        }

        return sb.toString();
    }

    /**
     * Returns min(max(n, 0), 64) longs: n = 100 gives 64 values and n = -5 gives an empty list,
     * although the full n still seeds a through seed ^ n.
     */
    public java.util.List<Long> mixLongs(int n) {
        int a = seed ^ n;
        int b = 747926779;
        int c = Integer.reverse(a) ^ 0x2C9474FB;

        java.util.ArrayList<Long> out = new java.util.ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, n));

        for (int i = 0; i < steps; i++) {
            // k counts down from steps - 1 to 0 and is used only as the rotation amount in the
            // rare branch below.
            int k = steps - 1 - i;

            int mixed = a ^ (a + a);
            int t;
            // The first branch runs only when the wrapped product b * c happens to equal mixed;
            // otherwise t comes from the else branch.
            if (b * c == mixed) {
                b = (b * mixed) + Integer.rotateRight(c, k & 31);
                t = mixed - ((seed | b) ^ (b & 0x3E0));
            } else {
                t = mixed + ((b * mixed) ^ (seed + mixed));
            }

            int u = t + b;
            b += u ^ (b * seed);
            a = t - ((b | seed) ^ (b & 0xA5));

            int hi = Integer.rotateLeft(b, 17) ^ a ^ c;
            // Masking b as unsigned stops sign extension, so the low 32 bits of v are exactly b
            // and the high 32 bits are exactly hi.
            long v = ((long) hi << 32) ^ (b & 0xFFFFFFFFL);
            out.add(v);
        }

        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key tag + key + hex suffix,
     * with a and b carried from one entry to the next, so a key's suffix depends on every entry
     * before it in the input's iteration order.
     */
    public java.util.Map<String, String> remapKeys(java.util.Map<String, String> in, String tag) {
        int a = seed;
        Integer.reverse(a);
        int b = 747927430;

        java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        // A null map yields an empty map, and a null tag is treated as "", so no prefix is added.
        if (in == null) return out;
        if (tag == null) tag = "";

        for (java.util.Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null" before hashing and renaming.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            int mix = b ^ (((kh | a) ^ (a & 0x3DF)) + (Integer.reverse(a) ^ b));
            int t = (a >> (seed & 31)) + (mix - seed);
            Integer.rotateLeft(t, mix & 31);

            for (int j = 0; j < 4; j++) {
                mix -= (seed + mix);
            }

            a += Integer.highestOneBit(t) ^ a;

            // Runs four times; k is only the counter, and each pass either shrinks t or rotates it
            // into a, depending on the signed comparison.
            for (int k = 4; k-- > 0;) {
                if ((Integer.reverseBytes(seed) ^ a) > t) {
                    t -= (((mix + t) * 813) - (Integer.reverseBytes(t) ^ t));
                } else {
                    a = Integer.rotateLeft(t, t & 31);
                }
            }

            b = mix - (mix * mix);
            int v = (Integer.rotateLeft(b, 2) - t) ^ a;

            // Integer.toHexString gives 1 to 8 lowercase digits with no leading zeros, so suffixes
            // vary in length; key "a" with suffix "1f" and key "a1" with suffix "f" both become
            // "a1f".
            String newKey = tag + key + Integer.toHexString(v);
            // Such a collision makes the later entry overwrite the earlier one, so the result can
            // be smaller than the input; null values are stored as the text "null".
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * A fixed sequence of steps over x, y and seed with no input-dependent loop count, so any pair
     * of ints maps to one int.
     */
    public int combineInts(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x2C94755B;
        int c = 747926875;

        int d = b ^ (c + b + (b + b));
        int e = d - (a ^ d);
        // Masking with 31 keeps shift, and shift2 below, in 0..31, the range Java uses for int
        // shifts anyway, so rotations and shifts stay predictable.
        int shift = e & 31;
        int f = Integer.rotateRight(e, 27) ^ (e << shift);
        int shift2 = f & 31;

        c = c - (c >>> shift2);
        int r = Integer.rotateLeft(c, shift);

        // Runs with i = 2, 1, 0; each pass takes one branch by a signed comparison of the rotated
        // c with i.
        for (int i = 3; i-- > 0;) {
            if (Integer.rotateLeft(c, i & 31) >= i) {
                c = (c ^ (c + x));
            } else {
                r = r ^ (Integer.rotateRight(f, shift2) ^ Integer.rotateRight(f, seed & 31));
            }
        }

        return (Integer.rotateLeft(c, 17) + r) ^ f;
    }

    /**
     * The parameter salt hides the long field of the same name here, so only the int argument
     * enters the mix. Output byte i depends on seed, salt and src[0..i], because a, b and c carry
     * across bytes.
     */
    public byte[] scrambleBytes(byte[] src, int salt) {
        int a = seed ^ salt;
        int b = 747926654;
        int c = Integer.reverseBytes(a);
        c ^= 0x2C94747E;

        // A null source gives an empty array, and only the first 32 bytes are processed.
        int outLen = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[outLen];

        for (int i = 0; i < outLen; i++) {
            // Java bytes are signed, so 0xFF arrives as -1: xb & 31 takes its low five bits, while
            // xb + a adds the sign-extended value.
            byte xb = src[i];

            int t = (a | c) ^ (a & 0x1D8) ^ Integer.rotateLeft(b, xb & 31);
            int u = (b | a) ^ (b & 0x14D) ^ (a + a);
            c = ((((c + t) ^ u) + a) * 295) ^ (b << (seed & 31));

            if ((Integer.highestOneBit(a) ^ b) >= a) {
                b ^= Integer.rotateLeft(c, seed & 31) + (xb + a);
            } else {
                c += ((b | b) ^ (b & 0x2A));
            }

            b = b ^ ((c + a) * 755);
            a += ((b | b) ^ (b & 0x191));

            int mix = (Integer.rotateLeft(b, 2) + c) ^ a;
            // The cast keeps only the low 8 bits of mix.
            out[i] = (byte) mix;
        }

        return out;
    }

    /**
     * Folds two ints and seed through a fixed number of steps, so the result is a pure function of
     * x, y and seed.
     */
    public int foldInts(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a);
        b = b ^ 0x2C9475D9;

        int c = 747927001 - ((747927001 - x) ^ (Integer.reverseBytes(x) ^ a));
        int d = a - (Integer.highestOneBit(seed) ^ b);

        // Runs with i = 3, 2, 1, 0, and c - i adds a slightly different amount on each pass.
        for (int i = 4; i-- > 0;) {
            d = d + ((b * c) ^ (b ^ d)) + (c - i);
        }

        int e = d + (Integer.highestOneBit(c) ^ b);
        Integer.rotateRight(c, c & 31);

        for (int i = 0; i < 2; i++) {
            e = Integer.lowestOneBit(c) ^ b ^ (seed * b);
        }

        // The result combines a rotated c with the last e and b.
        return Integer.rotateLeft(c, 30) ^ e ^ b;
    }

    /**
     * Rewrites keys like remapKeys but with a separate state sequence: a, b and c are updated from
     * each key's hashCode before its suffix is computed, so entry order changes every later
     * suffix.
     */
    public java.util.Map<String, String> rehashMap(java.util.Map<String, String> in, String tag) {
        int a = seed;
        int b = 747926954;
        int c = Integer.reverseBytes(a) ^ 0x2C9475AA;

        java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        if (in == null) return out;
        if (tag == null) tag = "";

        for (java.util.Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            // These updates happen before op is chosen, so each key's suffix reflects all earlier
            // keys as well as its own hash.
            b -= (c | a) ^ (c & 0x27F);
            a = a ^ Integer.reverseBytes(seed) ^ ((b | b) ^ (b & 0x7D));
            c = c + (h ^ c);

            // Masking with 3 gives op in 0..3, so one of the four numbered cases always runs.
            int op = (((c | seed) ^ (c & 0x1C1)) & 3);
            switch (op) {
                case 0: a = a + (b + c); break;
                case 1: c = c + (c - c); break;
                case 2: a = a - (a >>> (c & 31)); break;
                case 3: b = b + (Integer.reverseBytes(seed) ^ b); break;
                default: c = a * a; break;
            }
            // The suffix is unsigned lowercase hex of up to 8 digits; colliding new keys overwrite
            // earlier entries in the map.
            String suffix = Integer.toHexString((Integer.rotateLeft(b, 23) + c) ^ a);
            String newKey = tag + key + suffix;
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Multiplies each of the first 32 values by a factor and divides by a divisor. Both are built
     * only from seed and the element's position, because the input value is not fed into a, b or
     * c, so any arrays of the same length get the same per-position scaling.
     */
    public double[] scaleDoubles(double[] in) {
        int a = seed;
        int b = 747926693;
        int c = Integer.bitCount(a) ^ 0x2C9474A5;

        // A null array gives an empty result.
        int outLen = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[outLen];

        for (int idx = 0; idx < outLen; idx++) {
            double d = in[idx];
            Double.doubleToLongBits(d);

            int t = b << (b & 31);
            int u = t ^ Integer.reverseBytes(a) ^ ((t | t) ^ (t & 0x2AE));
            int v = a + ((a | c) ^ (a & 0x3DE) ^ (c + u) * 285);
            b = u - Integer.rotateLeft(u, c & 31);

            if (b * b == 1) {
                c = c ^ ((Integer.reverse(seed) ^ c) - (b * v));
            } else {
                b = v * c;
            }
            a = v + ((Integer.highestOneBit(b) ^ b) - (v >> (c & 31)));

            // Addition binds tighter than XOR, so this is (rotateLeft(b, 8) + c) ^ a; masking with
            // 0x7F then adding 1 gives a factor from 1.0 to 128.0.
            double factor = ((Integer.rotateLeft(b, 8) + c ^ a) & 0x7F) + 1.0;
            // Casting to double before Math.abs keeps the divisor positive even for c =
            // Integer.MIN_VALUE, which becomes 2147483648.0, and the + 1.0 keeps it at least 1, so
            // there is no division by zero.
            double off = Math.abs((double) c) + 1.0;
            // With a positive factor and divisor, finite nonzero inputs keep their sign and NaN or
            // infinity passes through; d * factor is computed first, so a value near
            // Double.MAX_VALUE can overflow to infinity before the division.
            out[idx] = d * factor / off;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation is exactly that
     * prefix; where a piece ends is decided by the mixed state, not by the text's content.
     */
    public java.util.List<String> splitChunks(String text) {
        int a = seed;
        int b = 747927203;
        int c = Integer.reverseBytes(a) ^ 0x2C9476A3;

        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int mask = 6;

        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        // Characters past index 63 are dropped, and an empty or null text gives an empty list.
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int mixedB = b ^ (Integer.rotateRight(c, ch & 31) ^ (c * c));
            c -= (c ^ c) + (c + a);

            // mixedB + a differs from mixedB exactly when a is nonzero, so the first branch runs
            // unless a has become 0.
            if (mixedB + a != mixedB) {
                int mixedA = mixedB - ((Integer.lowestOneBit(a) ^ a) - seed * c);
                mixedB = c - mixedA - (a >> (mixedA & 31));
            } else {
                c += ((mixedB + c) * 947) ^ (a >>> (c & 31));
            }

            int rest = a - (c + mixedB);
            b = mixedB + (mixedB + ch - (c >>> (c & 31)));
            a = rest + (Integer.rotateLeft(b, seed & 31) - (b - rest));

            sb.append(ch);
            // The piece ends after the current character whenever bits 1 and 2 of the mixed value
            // are both zero, about one character in four, and the character is always appended
            // first, so no piece is empty.
            if ((((Integer.rotateLeft(b, 10) + c) ^ a) & mask) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // A trailing partial piece is kept, so no character of the prefix is lost.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 8 of a TreeMap, so keys come out ascending and only
     * buckets that received a value are present.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByModulo(int[] in) {
        int a = seed;
        int b = 747927481;
        int c = Integer.bitCount(a) ^ 0x2C9477B9;

        int limit = (in == null) ? 0 : Math.min(in.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> map = new java.util.TreeMap<Integer, java.util.List<Integer>>();

        for (int i = 0; i < limit; i++) {
            // Values are read from the last of the first 32 back to the first, so each bucket's
            // list is in reverse input order.
            int idx = limit - 1 - i;
            int v = in[idx];

            int t = b - (b - v);
            b = (t ^ (a ^ t)) + (Integer.bitCount(c) ^ c);
            for (int j = 0; j < 2; j++) {
                b += (a & 0x251) ^ (a | a) ^ (b ^ a);
                a = (c + j) * 277;
            }

            // Java's % keeps the sign of the dividend (-7 % 9 is -7), so the sign bit is masked
            // off first to keep bucket in 0..8; this is (rotateLeft(b, 7) - c) ^ a before the
            // mask.
            int bucket = ((Integer.rotateLeft(b, 7) - c ^ a) & 0x7FFFFFFF) % 9;
            java.util.List<Integer> l = map.get(bucket);
            if (l == null) {
                l = new java.util.ArrayList<Integer>();
                map.put(bucket, l);
            }
            // c is never reassigned inside the loop, so every stored value is v XOR the same c,
            // and XORing again with that c gives back v.
            l.add(Integer.valueOf(v ^ c));
        }

        return map;
    }

    /**
     * The parameter salt hides the field of the same name. Processes the first 32 bytes in order
     * with carried state and emits the low 8 bits of each mix value.
     */
    public byte[] xorBytes(byte[] src, int salt) {
        int a = seed ^ salt;
        int b = 747927213;
        int c = Integer.reverse(a) ^ 0x2C9476AD;

        int outLen = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[outLen];

        for (int i = 0; i < outLen; i++) {
            byte xb = src[i];

            a += b;
            int t = (b + b) * 931;
            // The unsigned shift makes c non-negative whenever the shift amount is nonzero.
            c = a >>> (c & 31);
            b = t ^ ((c + c) ^ (t - seed));

            if ((c * c) >= b) {
                c ^= a + c - (b + c) * 405;
                a ^= xb * c - (c ^ a);
            } else {
                b = b + (a >> (xb & 31));
            }

            int mix = Integer.rotateLeft(b, 2) ^ a ^ c;
            out[i] = (byte) mix;
        }

        return out;
    }

    /**
     * Emits one character per input character for the first 64, in forward order; unlike
     * mixToText, the whole character value enters through ch | a.
     */
    public String digestText(String in) {
        int a = seed;
        int b = 747927266;
        int c = Integer.reverse(a) ^ 0x2C9476E2;

        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);

            // Masking with 3 gives 0..3, and values 2 and 3 both take the default branch; t is
            // reused below for a different intermediate.
            int t = ((c + a) * 301) & 3;
            switch (t) {
                case 0: b = b ^ ((c + b) * 99 - (a + b) * 717); break;
                case 1: a = a ^ (a * b); break;
                default: b = b - ((c | c) ^ (c & 0x243)); break;
            }

            a = a - (((c + c) * 393) ^ ((seed + c) * 195));
            int u = c - (c * a);

            for (int j = 0; j < 3; j++) {
                // Each of the three passes adds one of two amounts, chosen by whether b shifted
                // right by its own low five bits is below a.
                b = b + (((b >>> (b & 31)) < a) ? (seed + a - u * a) : (a << (j & 31)));
            }

            t = b + Integer.rotateRight(a, u & 31);
            c = u + ((Integer.reverse(u) ^ t) - Integer.rotateRight(a, t & 31));
            b = t ^ ((ch | a) ^ (a & 0x40) ^ (c << (a & 31)));

            // As in mixToText, each output character falls in 32..95.
            int out = ((Integer.rotateLeft(b, 14) + c) ^ a) & 63;
            sb.append((char) (32 + out));
        }

        return sb.toString();
    }

    /**
     * Mixes x, y and seed, then XORs the gcd of two offset magnitudes with the mixed state.
     */
    public long mixLongPair(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 0x2C94769F;
        int c = 747927199;

        int k = (c << (x & 31)) ^ ((b + b) * 687);
        k = k + Integer.rotateRight(a, seed & 31);

        for (int i = 3; i > 0; i--) {
            if ((k << (seed & 31)) <= i) {
                a = a - (b * b);
            } else {
                k = Integer.rotateLeft(b, seed & 31) - (a + a);
            }
        }

        int sq = a * a;
        int l = (seed + sq) * 977 - Integer.rotateRight(b, sq & 31);
        int d = l - ((l >>> (b & 31)) + (b >>> (l & 31)));

        // Casting to long before Math.abs gives 2147483648 for x = Integer.MIN_VALUE instead of a
        // negative int, so p lies in 1..2147483904; q below has the same range, which means the
        // first modulo never divides by zero.
        long p = Math.abs((long) x) + (a & 0xFF) + 1L;
        long q = Math.abs((long) y) + (d & 0xFF) + 1L;

        // Euclid's algorithm on the two offset magnitudes
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }

        // For example p = 12, q = 8 leaves 4 after the loop, and the gcd is always at least 1. The
        // int on the right is sign-extended to long, so a negative value also flips the high 32
        // bits of the result.
        return p ^ (a ^ Integer.rotateLeft(d, 25) ^ b);
    }

    /**
     * Hashes the first 64 characters with k XORed into the starting state; a null or empty string
     * returns (rotateLeft(c, 21) - b) ^ a computed straight from the initial values.
     */
    public int hashWithSeed(String in, int k) {
        int a = seed ^ k;
        int b = Integer.bitCount(a) ^ 0x2C9475E9;
        int c = 747927017;

        if (in == null) in = "";
        int n = Math.min(in.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);

            int mixed = b ^ (b + a - (a >>> (a & 31)));
            int rot = Integer.rotateLeft(c, mixed & 31);
            int cs = c & 31;
            a = a + ((a | mixed) ^ (a & 0x273)) + (rot - Integer.rotateLeft(c, cs));
            b = (mixed << cs) - (a - ch);

            // (a * ch) & 3 is always in 0..3, so one of the four numbered cases runs for each
            // character.
            int t = (a * ch) & 3;
            switch (t) {
                case 0: b = b - ((a << (a & 31)) + Integer.rotateRight(c, ch & 31)); break;
                case 1: c = c + (ch + c); break;
                case 2: c = (a ^ b) + ((c | b) ^ (b & 0x3B7)); break;
                case 3: b = Integer.rotateLeft(a, seed & 31) - (seed ^ c); break;
                default: a = (b << (b & 31)) + seed * b; break;
            }
        }

        // Combines all three state words, so every one of the branches above affects the returned
        // int.
        return (Integer.rotateLeft(c, 21) - b) ^ a;
    }

    /**
     * Folds up to 32 longs, read from the last of that prefix back to the first, into one long
     * built from the final state.
     */
    public long foldLongs(long[] in) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2C947748;
        int c = 747927368;

        int limit = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            long v = in[idx];
            // Each long is folded to an int by XORing its halves: 0x0000000100000002L gives 1 ^ 2
            // = 3.
            int x = (int) (v ^ (v >>> 32));

            int t = c - ((b - seed) ^ ((a | b) ^ (a & 0x21C)));
            for (int k = 2; k-- > 0;) {
                if ((t ^ a) < t) {
                    a = t + t;
                } else {
                    t += Integer.rotateRight(b, t & 31);
                }
            }

            int u = t + a;
            int d = (u * 457) ^ (u * 981);
            int e = b + (((b | b) ^ (b & 0x2BB)) + a * x) - (a + seed) * 533;
            if (e * d == a) {
                int f = a ^ x;
                a = f + f;
                c = d - e * x;
            } else {
                c = d ^ ((e ^ e) + (a >>> (seed & 31)));
            }
            b = e ^ ((Integer.reverse(x) ^ c) - ((e | a) ^ (e & 0xD8)));
        }

        // Addition binds before XOR, so this is (rotateLeft(c, 3) + b) ^ a, sign-extended and then
        // shifted into the high word; the low word is exactly c, so a null or empty input yields a
        // value taken from the starting state.
        long hi = ((long) (Integer.rotateLeft(c, 3) + b ^ a)) << 32;
        long lo = (c & 0xFFFFFFFFL);
        return hi ^ lo;
    }

    /**
     * Same shape as mixLongPair but with its own state: a fixed four-round mix, then a gcd of
     * offset magnitudes XORed with a mixed int.
     */
    public long mixLongHash(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x2C9477D0;
        int c = 747927504;

        for (int i = 4; i-- > 0;) {
            c = c ^ x ^ ((c | seed) ^ (c & 0x2D6));
            a = a + (((c | b) ^ (c & 0x223)) + Integer.rotateRight(c, seed & 31));
        }

        int m = b ^ ((a ^ b) + (c - a));
        int d = (a + x) ^ ((c | m) ^ (c & 0x234));
        int e = c ^ (Integer.lowestOneBit(seed) ^ m) ^ Integer.rotateLeft(m, x & 31);
        int f = m * x;

        // Both operands lie in 1..2147483904 for the same reasons as in mixLongPair, so the loop
        // ends with a gcd of at least 1.
        long p = Math.abs((long) x) + (d & 0xFF) + 1L;
        long q = Math.abs((long) y) + (e & 0xFF) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }

        // The int on the right is sign-extended when XORed into the long gcd.
        return p ^ (d ^ (Integer.rotateLeft(e, 18) + f));
    }

    /**
     * Starts from the int returned by app.hash58.IntMixer2's mixInt, using a new helper each call,
     * so x reaches the result only through that value.
     */
    public int mixWithHelper(int x) {
        app.hash58.IntMixer2 helper = new app.hash58.IntMixer2();
        int base = helper.mixInt(x);

        int a = seed ^ base;
        Integer.bitCount(a);

        for (int i = 4; i-- > 0;) {
            int e = Integer.bitCount(a) ^ 0x2C947473;
            a ^= e - (747926643 + seed);
        }

        int b = 747926643 + seed;
        int c = (0x2C947473 ^ seed) - Integer.rotateLeft(b, seed & 31);
        int d = base * b - (c + c) * 127;

        return b ^ (Integer.rotateLeft((d >>> (b & 31)) - (d - d), 15) - d);
    }

    /**
     * Counts the first 64 characters, read backwards, into 6 bins; each character adds 1 to 4 to
     * one bin, so the bins total between n and 4n, and empty input gives six zeros.
     */
    public int[] charHistogram(String in) {
        int a = seed;
        int b = (Integer.bitCount(a) ^ 0x2C947796);

        if (in == null) in = "";
        int n = Math.min(in.length(), 64);

        int bins = 6;
        int[] hist = new int[bins];

        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            char ch = in.charAt(idx);

            int t = Integer.rotateRight(b, b & 31) ^ (Integer.lowestOneBit(a) ^ a);
            b = b - (t ^ b) - ((seed * t) ^ (t >>> (t & 31)));

            int u = t + (((a | t) ^ (a & 0x204)) + (ch + t));

            for (int j = 0; j < 4; j++) {
                u -= ((seed | a) ^ (a & 0x2A)) ^ (Integer.reverse(a) ^ a);
                b = b ^ (b * a + Integer.rotateRight(b, j & 31));
            }

            for (int j = 4; j > 0; j--) {
                if (((b | u) ^ (b & 0x3C6)) > j) {
                    u += seed ^ u;
                } else {
                    b ^= Integer.rotateRight(u, a & 31);
                }
            }

            // Masking the sign bit keeps d non-negative, so d % bins is always a valid index 0..5.
            int d = ((Integer.rotateLeft(u, 19) - b) ^ a) & 0x7FFFFFFF;
            hist[d % bins] += (b & 3) + 1;
        }

        return hist;
    }

    /**
     * Like bucketByModulo, but with its own mixing and 11 buckets (0..10), reading the first 32
     * values backwards into an ascending TreeMap.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByModulo11(int[] in) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2C947621;
        int c = 747927073;

        int limit = (in == null) ? 0 : Math.min(in.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> map = new java.util.TreeMap<Integer, java.util.List<Integer>>();

        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            int v = in[idx];

            b = b - (c - seed);
            for (int j = 0; j < 2; j++) {
                // A signed comparison, so a negative a ^ c always takes the else branch; both
                // passes can take different branches because b or c changes in between.
                if ((a ^ c) > 23) {
                    b = (a << (v & 31)) - (a - b);
                } else {
                    c -= (b | c) ^ (b & 0x19B) ^ (a + c) * 539;
                }
            }

            a = a - (c - v);
            int t = c - Integer.rotateRight(c, seed & 31);
            c = t - seed * t;

            // The sign mask keeps the dividend non-negative, so bucket stays in 0..10.
            int bucket = ((Integer.rotateLeft(c, 1) - b ^ a) & 0x7FFFFFFF) % 11;
            java.util.List<Integer> l = map.get(bucket);
            if (l == null) {
                l = new java.util.ArrayList<Integer>();
                map.put(bucket, l);
            }
            // The stored value is v XOR the b of this step, and b changes with every value.
            l.add(Integer.valueOf(v ^ b));
        }

        return map;
    }

    /**
     * Mixes x, y and seed through two fixed loops, then XORs a gcd of offset magnitudes with the
     * mixed ints.
     */
    public long mixLongTail(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a);
        int c = 747927060;

        b = b ^ 0x2C947614;

        for (int i = 2; i-- > 0;) {
            a -= (seed + 747927060) * 183 + 378218536;
            b -= (a - a) ^ (Integer.reverse(b) ^ a);
        }

        for (int i = 0; i < 2; i++) {
            c = c + (Integer.bitCount(seed) ^ c);
            b = Integer.reverseBytes(a) ^ a;
        }

        int d = a + (((b | c) ^ (b & 0x2F3)) + (b + b));
        int e = c + ((seed * d) ^ (c + seed));
        int f = b + (b + d + (b + c)) + ((e | e) ^ (e & 0x288) ^ (Integer.bitCount(d) ^ d));

        // p and q each fall in 1..2147483904, so the gcd loop always terminates with a result of
        // at least 1.
        long p = Math.abs((long) x) + (d & 0xFF) + 1L;
        long q = Math.abs((long) y) + (e & 0xFF) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }

        // The int on the right is sign-extended to long before the XOR.
        return p ^ (d ^ Integer.rotateLeft(e, 29) ^ f);
    }

    /**
     * Like foldLongs but reads the first 32 values in forward order and uses its own mixing.
     */
    public long mixLongArray(long[] in) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2C9474C7;
        int c = 747926727;

        int limit = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = in[i];
            // XORing the high and low halves keeps bits from the whole long in one int.
            int x = (int) (v ^ (v >>> 32));

            int m = (b << (a & 31)) - ((b + b) * 677);
            for (int j = 0; j < 4; j++) {
                m = m + ((a + a) ^ Integer.rotateRight(c, x & 31));
                c -= m >> (m & 31);
            }

            c = c - (a ^ c) + ((seed | a) ^ (a & 0x8B));
            int d = Integer.rotateLeft(m, x & 31);

            for (int j = 0; j < 2; j++) {
                d = d - (Integer.reverse(c) ^ c ^ (seed * d));
            }

            b = d ^ ((d | a) ^ (d & 0x79));
        }

        // The cast applies before << 32, and << binds tighter than ^, so the high word is
        // (rotateLeft(c, 23) - b) ^ a and the low word is exactly c.
        return (long) (Integer.rotateLeft(c, 23) - b ^ a) << 32 ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Returns one int per element for the first 32 elements; each output comes from a, b and c,
     * which carry from one position to the next.
     */
    public int[] mapInts(int[] in) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 747926685;

        b = b ^ 0x2C94749D;

        // A null array gives an empty result.
        int outLen = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[outLen];

        for (int i = 0; i < outLen; i++) {
            int x = in[i];

            int t = (a + c) * 843 - (c - c);
            int u = (a + t) ^ t;
            c = (u >>> (u & 31)) ^ ((b | u) ^ (b & 0x102));

            for (int j = 0; j < 3; j++) {
                b = b ^ Integer.rotateRight(a, a & 31);
            }

            b = b ^ (Integer.rotateLeft(a, b & 31) ^ (a - c));
            out[i] = (Integer.rotateLeft(c, 22) + b) ^ a;
        }

        return out;
    }

    /**
     * Each output slot holds a running total: acc starts at 0 and each step subtracts that step's
     * long t.
     */
    public long[] mixIntsToLongs(int[] src) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2C94773E;
        int c = 747927358;

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];

        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];

            for (int j = 3; j-- > 0;) {
                int s = b - (c << (b & 31));
                b = (s - s) + (Integer.reverse(c) ^ s);
            }

            int mix = (c & 0xB6) ^ (c | c) ^ (a + v);

            b = b ^ ((mix << (mix & 31)) - (mix - seed));

            for (int k = 2; k > 0; k--) {
                b = b - (((b | mix) ^ (b & 0x365)) - (b - v));
                mix = mix + (b * k + (b + k) * 709);
            }

            a = a + (((b + b) * 911) ^ ((mix + a) * 49));
            c = mix ^ (Integer.reverse(b) ^ mix);

            long t = ((long) (Integer.rotateLeft(c, 31) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            // If t0 = 5 and t1 = 3, the output is [-5, -8], so out[i-1] - out[i] recovers t_i; the
            // subtraction wraps on overflow.
            acc = acc - t;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Emits one byte per input byte for the first 32, with c carried between positions so each
     * byte depends on all earlier inputs.
     */
    public byte[] scrambleBytesWithKey(byte[] in, int key) {
        int a = seed ^ key;
        int c = Integer.reverse(a) ^ 0x2C947416;

        int outLen = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[outLen];

        for (int i = 0; i < outLen; i++) {
            byte xb = in[i];

            for (int j = 4; j-- > 0;) {
                c -= c + seed - (seed + 747926550) * 99;
            }

            Integer.lowestOneBit(seed);
            // xb is sign-extended, so byte 0x80 subtracts -128.
            c += c - xb;

            int mix = Integer.rotateLeft(747926550, 27) ^ 0x5928E82C ^ c;
            // Only the low 8 bits of mix are kept.
            out[i] = (byte) mix;
        }

        return out;
    }

    /**
     * Spreads the first 64 characters over 14 slots, adding 1 to 4 per character, so the slots
     * total between n and 4n and empty input gives all zeros.
     */
    public int[] stringToIntSlots(String in) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2C94745A;
        int c = 747926618;

        if (in == null) in = "";
        int n = Math.min(in.length(), 64);

        int slots = 14;
        int[] out = new int[slots];

        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);

            a = a ^ b;
            for (int j = 4; j-- > 0;) {
                b = ((b + (b - a - (b + ch) * 391)) ^ a) - Integer.rotateRight(c, c & 31);
            }

            int h = (c + a) * 33;
            c = Integer.rotateLeft(h, h & 31) ^ (b - a);
            b -= (ch + c) ^ ((a + ch) * 453);

            // Masking the sign bit keeps the value non-negative, so idx lies in 0..13.
            int idx = ((Integer.rotateLeft(c, 23) ^ a ^ b) & 0x7FFFFFFF) % slots;
            out[idx] += (b & 3) + 1;
        }

        return out;
    }

    /**
     * Counts up to the first 32 tokens under derived keys, in order of first appearance. Keys
     * depend on carried state, so the same token can land under different keys and different
     * tokens can share one.
     */
    public java.util.Map<String, Integer> countTokens(String[] token) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2C947585;

        int n = (token == null) ? 0 : Math.min(token.length, 32);
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String t = token[i];
            // A null token hashes as 0 and contributes "" as its text; non-null tokens are hashed
            // untrimmed.
            int h = (t == null) ? 0 : t.hashCode();

            int c = Integer.reverse(a) ^ b;
            int s = c & 31;
            a = (b << s) ^ (c << (b & 31)) ^ ((c >> (seed & 31)) + ((c | seed) ^ (c & 0xDE)));

            int op = (b + h) & 3;
            switch (op) {
                case 0: a = a - (c - seed + h * c); break;
                case 1: c = c ^ (Integer.rotateLeft(a, s) - (a + c) * 627); break;
                case 2: a = b + a - (a << s); break;
                default: a = ((Integer.highestOneBit(b) ^ c) + Integer.rotateLeft(b, a & 31)) ^ a; break;
            }

            b = b ^ (b >>> (a & 31));

            // The key is the trimmed token plus hex of a value masked to 0..31, so the suffix is
            // "0" to "1f"; the spaced and unspaced forms of "ab" hash differently but share the
            // text "ab".
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(c, 16) + b ^ a) & 31);
            Integer prev = counts.get(key);
            // The first sighting of a key stores 1, and later ones add 1.
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }

        return counts;
    }

    /**
     * Returns min(max(n, 0), 64) longs with a in the high word and c in the low word; n still
     * seeds a even when it exceeds 64.
     */
    public java.util.List<Long> generateLongs(int n) {
        int a = seed ^ n;
        int b = Integer.bitCount(a) ^ 0x2C947767;
        int c = 747927399;

        java.util.ArrayList<Long> out = new java.util.ArrayList<Long>();
        // Negative n gives an empty list.
        int steps = Math.min(64, Math.max(0, n));

        for (int i = 0; i < steps; i++) {
            int t = a + (Integer.rotateRight(a, (steps - 1 - i) & 31) ^ (a + c));
            int u = b - c * b;
            int w = t ^ Integer.rotateRight(t, c & 31);
            for (int i2 = 0; i2 < 2; i2++) {
                w = w ^ ((c * c) ^ (seed + c));
                c = (c ^ (w * w));
            }
            b = u - (((w | c) ^ (w & 0x117)) + (w - c));
            a = w + ((c ^ w) - ((c | c) ^ (c & 0x1AE)));
            if (a * b <= b) {
                int z = b ^ b;
                a = z - (c ^ b ^ Integer.rotateLeft(z, b & 31));
            } else {
                c = Integer.rotateRight(c, c & 31);
            }
            int d = (Integer.rotateLeft(c, 22) + b) ^ a;
            // The low word is c masked to unsigned, so the high word is exactly d.
            out.add(Long.valueOf(((long) d << 32) ^ (c & 0xFFFFFFFFL)));
        }

        return out;
    }

    /**
     * Mixes one int with seed through fixed steps; the result is a pure function of x and seed.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        Integer.reverseBytes(a);
        int b = -2051185390 + x;
        Integer.rotateLeft(a, seed & 31);
        int c = 747927302;

        for (int i = 0; i < 4; i++) {
            b = Integer.reverse(747927302) ^ 0x2C947706;
        }

        int d = 747927302 * x + (a ^ x);

        for (int i = 0; i < 3; i++) {
            // A signed comparison of the wrapped product (c + i) * 131 with i, so overflow to a
            // negative value takes the else branch.
            if ((c + i) * 131 >= i) {
                d = d + (Integer.lowestOneBit(x) ^ d);
            } else {
                c = c - (c >> (b & 31));
            }
        }

        int r = Integer.rotateRight(b, d & 31);
        int e = d + (x + b - (d - r));

        // Combines e with seed and the rotated r through OR, AND and XOR.
        return (seed | e) ^ (e & 0x1A6) ^ (Integer.rotateLeft(r, 29) + b);
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces at points chosen by the
     * mixed state, not at spaces or punctuation; joined together, the pieces give back that
     * prefix.
     */
    public java.util.List<String> splitWords(String in) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2C9474C1;
        int c = 747926721;

        if (in == null) in = "";
        int n = Math.min(in.length(), 64);

        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);

            int t = a + (a + b);
            b = b ^ (seed + t);

            int p;
            int q;
            if ((Integer.bitCount(b) ^ c) < t) {
                c ^= c + seed;
                p = (seed + t) * 399;
                q = (b + b) * 187;
            } else {
                p = seed | c;
                q = c & 0x1D8;
            }
            int m = t ^ (p ^ q);

            // Runs once with j = 0, so Integer.bitCount(j) is 0 and that term reduces to b.
            for (int j = 1; j-- > 0;) {
                c = c + (Integer.reverse(ch) ^ c);
                m += m + c + (Integer.bitCount(j) ^ b);
            }

            a = m ^ Integer.reverseBytes(b) ^ (b * c);

            sb.append(ch);
            // A piece ends after the character whenever the mixed value is even; a leftover piece
            // is added after the loop.
            if ((((Integer.rotateLeft(c, 26) - b) ^ a) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Puts up to 32 values, read backwards, into buckets 0..2 of an ascending TreeMap; each stored
     * value is v XOR the b of its step.
     */
    public java.util.Map<Integer, java.util.List<Integer>> bucketByModulo3(int[] in) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2C94750B;
        int c = 747926795;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> map = new java.util.TreeMap<Integer, java.util.List<Integer>>();

        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int v = in[idx];

            int t = b + (Integer.reverse(a) ^ b);
            c ^= Integer.rotateLeft(a, c & 31) ^ (a >> (t & 31));
            a -= (t >>> (seed & 31)) ^ Integer.rotateRight(a, a & 31);

            for (int j = 3; j > 0; j--) {
                if (Integer.rotateRight(c, t & 31) != c) {
                    t += (seed | c) ^ (c & 0x15B) ^ (a ^ seed);
                } else {
                    a = Integer.rotateLeft(a, a & 31) ^ ((t | c) ^ (t & 0x8D));
                }
            }

            b = (c | a) ^ (c & 0x143) ^ (Integer.bitCount(v) ^ a);
            if (b * seed != b) {
                int u = c - ((c | seed) ^ (c & 0x5A));
                c = u ^ ((u ^ seed) - (a - seed));
            } else {
                b = (c << (b & 31)) ^ (a * c);
            }

            // Masking the sign bit keeps the dividend non-negative, so bucket is 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(c, 8) + b ^ a) & 0x7FFFFFFF) % 3;
            java.util.List<Integer> l = map.get(bucket);
            if (l == null) {
                l = new java.util.ArrayList<Integer>();
                map.put(bucket, l);
            }
            l.add(Integer.valueOf(v ^ b));
        }

        return map;
    }

    /**
     * Scales the first 32 values. Unlike scaleDoubles, the low 32 bits of each double's bit
     * pattern enter the state, so factors depend on the input values as well as their positions.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2C947456;
        int c = 747926614;

        int outLen = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[outLen];

        for (int i = 0; i < outLen; i++) {
            double dv = in[i];
            // doubleToLongBits maps every NaN to one bit pattern, so all NaNs mix alike.
            long bits = Double.doubleToLongBits(dv);
            // Only the low 32 bits are kept, so 1.0 and 2.0, whose low 32 bits are both zero,
            // produce the same x.
            int x = (int) bits;

            int t = (b + b) * 583;
            int u;
            if (Integer.rotateRight(a, seed & 31) != a) {
                u = t ^ ((Integer.bitCount(t) ^ c) + (Integer.lowestOneBit(x) ^ a));
                a = a ^ (a + u);
            } else {
                u = t - ((a ^ x) + (seed + t));
            }

            int w = c ^ (a + u) * 631;
            int z = u - ((Integer.lowestOneBit(w) ^ w) - (u + w) * 571);

            int mix2 = (w | x) ^ (w & 0x3C5);
            switch (mix2 & 3) {
                case 0: z = z + (a * seed + (Integer.bitCount(seed) ^ z)); break;
                case 1: z = z ^ ((z + w) * 343); break;
                case 2: a = a + ((a ^ x) - (w ^ x)); break;
                default: z = z + (Integer.reverse(z) ^ w); break;
            }

            b = z + (((a | seed) ^ (a & 0x3A)) - (x ^ a));
            c = w ^ (Integer.rotateLeft(w, seed & 31) + a * w);

            double f = ((Integer.rotateLeft(c, 1) + b ^ a) & 0x7F) + 1.0;
            // The factor is 1..128 and the divisor is |b| + 1 computed in double, which is at
            // least 1, so the division never divides by zero.
            out[i] = dv * f / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Scales the first 32 values by a factor of 1..128 over |b| + 1. The state never reads the
     * input values, so the scaling depends only on seed and position.
     */
    public double[] scaleDoublesByNorm(double[] in) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2C9477D5;
        int c = 747927509;

        int outLen = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[outLen];

        for (int i = 0; i < outLen; i++) {
            double dv = in[i];
            Double.doubleToLongBits(dv);

            int kk = b ^ ((c + b) ^ (a >>> (b & 31)));
            c = (c + a) * 105;

            for (int j = 2; j-- > 0;) {
                if (Integer.rotateRight(a, a & 31) < c) {
                    a = a ^ (seed * a);
                } else {
                    a = a - ((seed + c) * 423 + (c + a) * 925);
                }
            }

            a -= a + seed;
            b = kk ^ (Integer.rotateLeft(kk, seed & 31) ^ ((kk | kk) ^ (kk & 0x30E)));

            double f = ((Integer.rotateLeft(c, 22) - b ^ a) & 0x7F) + 1.0;
            // Casting b to double before Math.abs keeps the divisor positive even for
            // Integer.MIN_VALUE.
            out[i] = dv * f / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Produces min(max(n, 0), 64) longs; it counts down from steps - 1 to 0 and feeds that count
     * into b.
     */
    public java.util.List<Long> generateLongsAlt(int n) {
        int a = seed ^ n;
        int b = Integer.reverseBytes(a);
        int c = 747926954;

        b = b ^ 0x2C9475AA;

        java.util.ArrayList<Long> out = new java.util.ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, n));

        for (int i = 0; i < steps; i++) {
            int it = steps - 1 - i;

            for (int k = 0; k < 3; k++) {
                int s = c & 31;
                c = Integer.rotateRight(a, s) - Integer.rotateRight(c, s);
                a = b << (seed & 31);
            }

            int t = b - (Integer.bitCount(seed) ^ a);
            b = t - (((a | c) ^ (a & 0x159)) + ((it | t) ^ (t & 0x1B2)));
            a = a ^ ((c + c) ^ (c - seed));
            c = c + Integer.rotateLeft(c, c & 31);

            for (int i2 = 1; i2-- > 0;) {
                if ((b ^ b) > a) a = a + (a - a);
                else c = c - (b * b - ((a | i2) ^ (a & 0x2A4)));
            }

            int hi = (Integer.rotateLeft(c, 27) - b) ^ a;
            // The high word is (rotateLeft(c, 27) - b) ^ a, and the low word is c masked to
            // unsigned.
            out.add(Long.valueOf(((long) hi << 32) ^ (c & 0xFFFFFFFFL)));
        }

        return out;
    }

    /**
     * Folds the first 32 longs, last to first, into one long whose low word is the final c.
     */
    public long foldLongsAlt(long[] in) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2C947607;
        int c = 747927047;

        int limit = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < limit; i++) {
            // Each long is reduced to the XOR of its halves, as in foldLongs.
            long v = in[limit - 1 - i];
            int x = (int) (v ^ (v >>> 32));

            // Two round keys are derived per element, and each one rotates and shifts b by its own
            // low five bits.
            int[] ks = new int[2];
            int z = a - a;
            b = z + (((seed | a) ^ (a & 0x3C1)) + (z + z) * 307);
            ks[0] = (a * b);
            ks[1] = (a + b) * 935;

            for (int j = 0; j < ks.length; j++) {
                int k = ks[j];
                b = b - (Integer.rotateRight(b, k & 31) ^ (b >>> (k & 31)));
            }

            int m = b - c;
            // m & 3 is in 0..3; values 0 to 2 have their own cases and 3 takes the default.
            switch (m & 3) {
                case 0: a = a + ((a + x) * 945 + Integer.rotateRight(b, x & 31)); break;
                case 1: a = Integer.rotateLeft(b, b & 31); break;
                case 2: b = b - (b >>> (b & 31)); break;
                default: b = b + (((b + b) * 29) ^ Integer.rotateRight(b, seed & 31)); break;
            }

            a = a ^ Integer.rotateRight(b, seed & 31);
        }

        // The high word is (rotateLeft(c, 2) - b) ^ a, and the low word is c masked to unsigned.
        return ((long) (Integer.rotateLeft(c, 2) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }
}
