/*
 * Provides seeded, deterministic mixing routines that turn ints, strings, byte, long and double
 * arrays, int matrices and string maps into hashes, transformed arrays, weighted bin counts,
 * bucket groupings, sorted arrays of derived codes, or text split at state-chosen points. Each
 * method starts a few local int registers from the shared seed field (often XORed with an argument
 * and a fixed constant), advances them once per element, and derives each output from the
 * registers' current values. Array inputs are capped at 32 elements, matrices at 16 by 16, strings
 * at 64 characters and generated lists at 64 items, while the map methods walk every entry; null
 * inputs are treated as empty. No method writes either field, so calls can come in any order and
 * repeat with identical results while seed is unchanged.
 */
package app.hash117;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash76.MixHasher6;

/**
 * Seeded mixing routines over ints, strings, byte arrays and maps. Every input is capped to a fixed length.
 */
public final class StateHasher {
    public final long baseKey;
    /**
     * Read by every method at call time, never written by them; assigning a new value changes all
     * later results, and reproducing an earlier output needs the old value back.
     */
    public int seed;

    /**
     * Fixes both fields, so two fresh instances give identical outputs for identical inputs until
     * seed is reassigned.
     */
    public StateHasher() {
        this.baseKey = 531238489L;
        this.seed = 461743;
    }

    /**
     * Visits at most the first 16 rows and, in each, the first 16 cells, row by row, skipping null
     * rows; a null or empty matrix leaves the starting registers to decide the result alone. Each
     * cell advances a, b and c and then a two-bit selector picks one extra update.
     */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 531238519;
        int b = reverse ^ 0x1faa0e77;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // & binds tighter than ^, so (c | c) ^ c & 0x64 is c with the 0x64 bits cleared;
                // for c = 0xFF it gives 0xFF ^ 0x64 = 0x9B.
                int next = c + (((c | c) ^ c & 0x64) + (a + a) * 583);
                a += next - b;
                c = next ^ (Integer.reverse(seed) ^ b);
                int mixed = v | b;
                // The mask & 3 keeps the selector in 0..3, so the default branch is the case 3
                // path.
                switch ((b & 0x31e ^ mixed) & 3) {
                    case 0:
                        c ^= (c | b) ^ c & 0x1dd ^ b * b;
                        break;
                    case 1:
                        c += mixed ^ b & 0x16e ^ (b ^ a);
                        break;
                    case 2:
                        a += Integer.rotateLeft(c, b & 0x1f) - (c ^ a);
                        break;
                    default:
                        // b ^ (a ^ b) cancels b, so this simply sets b to a.
                        b ^= a ^ b;
                        break;
                }
            }
        }
        // Casting to long and shifting left by 32 leaves the low half zero, which is then filled
        // with c read as unsigned; the low word of the result is therefore the final c and the
        // high word is rotateLeft(c, 28) ^ a ^ b. For c = -1 the low word is 0xFFFFFFFF and the
        // high word is unaffected.
        return ((long) (Integer.rotateLeft(c, 28) ^ a ^ b) << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a state-derived hex suffix,
     * so equal strings at different positions can fall under different keys because the registers
     * move per element. LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 531238970;
        int b = reverseBytes ^ 0x1faa103a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 here and contributes "" as its text part on the key line
            // below.
            int h = (s == null) ? 0 : s.hashCode();
            // Signed comparison of a rotated copy of a with a itself; when seed & 0x1f is 0 the
            // rotation is a unchanged, so the first branch is taken for every element.
            if (Integer.rotateRight(a, seed & 0x1f) >= a) {
                int t = (a ^ c) - (Integer.highestOneBit(seed) ^ b) ^ b;
                b = t * h ^ (seed + t) * 173;
            } else {
                b = c - h + Integer.rotateRight(b, c & 0x1f);
            }
            int scaled = c * seed;
            int d = c ^ (b >> (seed & 0x1f) ^ ((b | b) ^ b & 0x1ee));
            int e = scaled - seed ^ scaled;
            a = e + (e << (d & 0x1f));
            for (int k = 3; k > 0; k--) {
                if (d + k != k) {
                    d += Integer.bitCount(b) ^ d;
                } else {
                    d = seed + a ^ b * b;
                }
            }
            c = d - b + (b << (seed & 0x1f));
            // The suffix is a 5-bit value written in unpadded hex, so it is one of "0".."f" or
            // "10".."1f"; for " abc " and a value of 26 the key is "abc1a".
            String bucketKey = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 2) ^ a ^ b) & 0x1f);
            // getOrDefault starts an unseen key at 0, so each element adds exactly 1 and repeated
            // keys accumulate.
            map.put(bucketKey, (map.getOrDefault(bucketKey, 0) + 1));
        }
        return map;
    }

    /**
     * Returns a new array of min(length, 32) doubles, each input multiplied by a factor built from
     * the registers after that element has been mixed in.
     */
    public double[] scaleDoubles(double[] in) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 531238998;
        int b = reverse ^ 0x1faa1056;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so sign, exponent and
            // high mantissa bits do not enter the state.
            int bits = (int) Double.doubleToLongBits(in[i]);
            // a ^ b ^ (a ^ bits) cancels a, so a grows by b ^ bits.
            a += a ^ b ^ (a ^ bits);
            int t = b + (Integer.reverseBytes(b) ^ c ^ ((a | bits) ^ a & 0x19c));
            Integer.rotateRight(t, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                c += seed + c;
            }
            c -= (bits | t) ^ t & 0x10e;
            b = t + (Integer.rotateLeft(c, seed & 0x1f) - (c - c));
            // The multiplier is a 7-bit value plus 1, so 1..128, and the divisor is |b| + 1
            // computed in double, so b = Integer.MIN_VALUE gives 2147483649.0 with no int overflow
            // and the divisor is never below 1. With a masked value of 3 and b = -1 the output is
            // in[i] * 4 / 2; NaN and infinities pass through by IEEE rules.
            out[i] = in[i] * (((Integer.rotateLeft(c, 16) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over 15 bins, adding a weight of 1..4 per character, so the bin
     * total lies between n and 4n for n characters read.
     */
    public int[] charHistogram(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 531239103;
        int b = bitCount ^ 0x1faa10bf;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[15];
        for (int i = 0; i < n; i++) {
            // With n = min(length, 64) this walks indices n-1 down to 0, so the first 64
            // characters are read in reverse and anything past index 63 is never read; "abc" is
            // visited as c, b, a.
            char ch = s.charAt(n - 1 - i);
            c ^= (b + c) * 377 + (b + a) * 603;
            switch ((b ^ ch) & 3) {
                case 0:
                    a += Integer.bitCount(a) ^ a;
                    break;
                case 1:
                    b ^= c ^ ch;
                    break;
                case 2:
                    c = c & 0x384 ^ (c | ch);
                    break;
                default:
                    a = Integer.rotateLeft(c, c & 0x1f);
                    break;
            }
            // These three values only supply shift counts for the next loop, where each is masked
            // to 0..31.
            int[] shifts = new int[]{
                b << (ch & 0x1f),
                (a | ch) ^ a & 0x2d9,
                a & 0x329 ^ (seed | a)
            };
            for (int k = 0; k < 3; k++) {
                c -= b & 0x3d9 ^ (b | b) ^ c >> (shifts[k] & 0x1f);
            }
            int t = b ^ ch;
            b = (b ^ ((c | b) ^ c & 0x20b)) + (t + c - (c + ch) * 237);
            a = t - (t * c + (ch + b));
            // Clearing the sign bit before % 15 keeps the index in 0..14; a mixed value of -1
            // becomes 2147483647, which is 7 mod 15. The weight (b & 3) + 1 is 1..4.
            bins[((Integer.rotateLeft(c, 24) ^ a ^ b) & 0x7fffffff) % 15] += (b & 3) + 1;
        }
        return bins;
    }

    /**
     * Same weighted-bin scheme as charHistogram, but with three bins and the first 64 characters
     * read front to back.
     */
    public int[] charBuckets3(String s) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 531238843;
        int b = reverseBytes ^ 0x1faa0fbb;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int k = 3; k > 0; k--) {
                if (a + c >= b) {
                    // c - c cancels, so b grows by b + ch, doubling b and adding the character
                    // code.
                    b += c - c + (b + ch);
                } else {
                    a -= Integer.rotateLeft(a, k & 0x1f);
                }
            }
            a = a + ((c | c) ^ c & 0x389) - b + ((ch | b) ^ b & 0x2f2);
            int t = c + (b ^ b ^ ((a | b) ^ a & 0x3da));
            c = t ^ (b >>> (a & 0x1f) ^ b - t);
            // + binds tighter than ^, so rotateLeft(c, 26) + b is formed first, then XORed with a;
            // the index is 0..2.
            bins[((Integer.rotateLeft(c, 26) + b ^ a) & 0x7fffffff) % 3] += (b & 3) + 1;
        }
        return bins;
    }

    /**
     * Distributes up to 32 ints over 8 buckets. TreeMap returns the buckets in ascending key order
     * 0..7, and only buckets that received an element are present.
     */
    public Map<Integer, List<Integer>> groupByBucket8(int[] arr) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 531238739;
        int b = reverseBytes ^ 0x1faa0f53;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int k = 2; k > 0; k--) {
                int doubled = c + c;
                a += doubled ^ a + seed;
                c = (c >> (k & 0x1f)) + ((c | b) ^ c & 0x216);
            }
            int t = c - (b - x);
            c = t ^ (b * x ^ t + b);
            a >>>= c & 0x1f;
            // Multiplication happens before & 3, so the selector is 0..3 and the default branch
            // handles both 2 and 3.
            switch (b * seed & 3) {
                case 0:
                    a -= a ^ c;
                    break;
                case 1:
                    c -= b ^ a ^ seed + b;
                    break;
                default:
                    b -= ((c | b) ^ c & 0x315) + Integer.rotateRight(a, seed & 0x1f);
                    break;
            }
            // Sign bit cleared before % 8, so idx is 0..7.
            int idx = ((Integer.rotateLeft(c, 23) ^ a ^ b) & 0x7fffffff) % 8;
            List<Integer> lst = m.get(idx);
            // The list is created on a bucket's first element; later elements append, keeping
            // input order within a bucket.
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(idx, lst);
            }
            // Stores x ^ b using b as just updated for this element, not x itself; getting x back
            // needs that same b.
            lst.add(x ^ b);
        }
        return m;
    }

    /**
     * Derives one code per element, then selection-sorts the codes; the returned array holds
     * codes, not the input values.
     */
    public int[] sortSelectOrder(int[] arr, boolean descending) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 531238631;
        int b = reverse ^ 0x1faa0ee7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] ord = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (b >> (c & 0x1f)) - (c & 0x1bf ^ (c | c));
            int u = t - (t + v + Integer.rotateLeft(a, v & 0x1f));
            int shifted = a << (seed & 0x1f);
            int rot = a & 0x1f;
            b += shifted ^ Integer.rotateLeft(a, rot);
            switch ((b ^ v) & 3) {
                case 0:
                    u -= Integer.rotateLeft(u, rot) - Integer.rotateRight(u, u & 0x1f);
                    break;
                case 1:
                    // b ^ b is always 0, so this case resets b to zero.
                    b ^= b;
                    break;
                default:
                    a -= u - seed - a * u;
            }
            c = b - v ^ v * b ^ u;
            for (int k = 2; k > 0; k--) {
                int w = c - (Integer.rotateLeft(b, b & 0x1f) - (Integer.bitCount(a) ^ a));
                c = w + ((b + w) * 187 ^ seed * b);
            }
            ord[i] = Integer.rotateLeft(c, 13) ^ a ^ b;
        }
        // For each position, finds the smallest remaining code (largest when descending) by signed
        // comparison and swaps it in; the strict comparison keeps the first of equal codes as the
        // pick. Codes [5, -2, 9] ascending give [-2, 5, 9]; cost is quadratic but n is at most 32.
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                boolean pick = (!descending) ? (ord[j] < ord[m]) : (ord[j] > ord[m]);
                if (pick) m = j;
            }
            int tmp = ord[i];
            ord[i] = ord[m];
            ord[m] = tmp;
        }
        return ord;
    }

    /**
     * The salt is XORed with seed, so the same input gives a different stream per salt; the output
     * has min(length, 32) bytes, each the low byte of the mixed registers.
     */
    public byte[] scrambleBytes(byte[] in, int salt) {
        int a = salt ^ seed;
        int reverse = Integer.reverse(a);
        int c = 531238826;
        int b = reverse ^ 0x1faa0faa;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            a = c << (b & 0x1f) ^ (b ^ b) ^ c + c + a * b;
            c = (b ^ a) - (b + b) * 769;
            for (int t = 0; t < 3; t++) {
                // c ^ c is 0, so the test is 0 >= c, true when c is zero or negative.
                if ((c ^ c) >= c) {
                    // c - c cancels, leaving b += c << (c & 0x1f).
                    b += c - c + (c << (c & 0x1f));
                } else {
                    c -= (b >>> (a & 0x1f)) + (a >> (b & 0x1f));
                }
            }
            // The narrowing cast keeps only the low 8 bits; a mixed value of 0x1234 gives 0x34.
            out[i] = (byte) (Integer.rotateLeft(c, 15) - b ^ a);
        }
        return out;
    }

    /**
     * Returns the last index whose mixed state equals key, or -1 if none; the key is compared with
     * the register mix, not with arr[i], and later matches overwrite earlier ones.
     */
    public int indexOfMixed(int[] arr, int key) {
        int a = seed ^ key;
        int bitCount = Integer.bitCount(a);
        int c = 531239206;
        int b = bitCount ^ 0x1faa1126;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int matches = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = b - Integer.rotateRight(a, v & 0x1f);
            int u = c + Integer.rotateLeft(t, t & 0x1f);
            int w;
            // u ^ v equals u exactly when v is 0, so the first branch runs only for zero elements.
            if ((u ^ v) == u) {
                w = t ^ (t - v ^ u - t);
                a ^= u ^ w;
            } else {
                w = t - (t ^ u);
            }
            // u - u cancels, so b takes w.
            b = w + (u - u);
            c = u + (Integer.reverse(seed) ^ u);
            if ((Integer.rotateLeft(c, 14) + b ^ a) == key) matches = i;
        }
        return matches;
    }

    public byte[] transformBytes(byte[] in, int salt) {
        int a = salt ^ seed;
        int reverse = Integer.reverse(a);
        int c = 531238499;
        int b = reverse ^ 0x1faa0e63;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            for (int t = 3; t > 0; t--) {
                // The test is re-evaluated on each of the three passes with the b left by the
                // previous pass.
                if (Integer.rotateLeft(c, seed & 0x1f) >= b) {
                    b = a * v;
                } else {
                    b -= seed + c - Integer.rotateLeft(c, c & 0x1f);
                }
            }
            int t = b + (((b | c) ^ b & 0x286) + Integer.rotateLeft(a, b & 0x1f));
            int u = t - (c + t - Integer.rotateRight(a, t & 0x1f));
            b = u - ((c ^ a) - ((c | u) ^ c & 0xe2));
            a += b;
            // c ^ c cancels, so c becomes lowestOneBit(a): 0 when a is 0, otherwise a single bit,
            // e.g. 4 for a = 12.
            c ^= Integer.lowestOneBit(a) ^ c;
            out[i] = (byte) (Integer.rotateLeft(c, 15) - b ^ a);
        }
        return out;
    }

    /**
     * rot and the starting c come from literal constants alone, so the result varies through b,
     * which depends on x ^ seed, and through seed in the branches and final expression.
     */
    public int mixInt(int x) {
        int b = Integer.bitCount(x ^ seed) ^ 0x1faa0f2e;
        int rot = Integer.rotateRight(531238702, 14);
        int c = 0x1faa0f2e ^ (531238702 + rot) * 737;
        int d;
        // lowestOneBit(c) is 0 or a single bit; the comparison with b is signed.
        if ((Integer.lowestOneBit(c) ^ b) > b) {
            c -= rot + seed;
            d = b + seed * rot;
        } else {
            d = b - (b * rot - Integer.rotateRight(c, rot & 0x1f));
        }
        // Subtraction binds tighter than ^, so rot - (...) and rotateLeft(c, 29) - d are each
        // formed before they are XORed.
        return rot - (Integer.reverseBytes(d) ^ c) ^ Integer.rotateLeft(c, 29) - d;
    }

    /**
     * Mixes x, y and seed, takes the gcd of the two magnitudes each raised by a register byte plus
     * 1, and XORs that gcd with a final register mix.
     */
    public long gcdHash(int x, int y) {
        int a = x ^ y ^ seed;
        int bitCount = Integer.bitCount(a);
        int c = 531239092;
        int b = bitCount ^ 0x1faa10b4;
        for (int i = 0; i < 4; i++) {
            // + and * bind tighter than ^, so a shrinks by (a + b) ^ (c * x).
            a -= a + b ^ c * x;
            c ^= c >>> (b & 0x1f);
        }
        int d = b - Integer.rotateLeft(c, c & 0x1f);
        switch (d >>> (a & 0x1f) & 3) {
            case 0:
                a ^= Integer.highestOneBit(a) ^ a;
                break;
            case 1:
                c += ((d | a) ^ d & 0x163) + (c << (seed & 0x1f));
                break;
            default:
                d ^= c - a;
                break;
        }
        int e = d ^ (Integer.reverseBytes(seed) ^ a) - c * d;
        int mix = e ^ ((e | x) ^ e & 0x1f3) - Integer.rotateRight(a, e & 0x1f);
        // Working in long keeps Math.abs(Integer.MIN_VALUE) positive, and adding 1 plus a byte in
        // 0..255 makes both operands at least 1, so the % below never divides by zero.
        long g = Math.abs((long) x) + (a & 0xff) + 1L;
        long r = Math.abs((long) y) + (c & 0xff) + 1L;
        // Euclid's loop ends with g holding the gcd; for g = 16, r = 24 the pairs run (24, 16),
        // (16, 8), (8, 0), giving 8.
        while (r != 0) {
            long t = g % r;
            g = r;
            r = t;
        }
        // The int expression a ^ (rotateLeft(c, 26) - mix) is sign-extended when XORed with the
        // long, so a negative value flips all of the high 32 bits of g.
        return g ^ (a ^ Integer.rotateLeft(c, 26) - mix);
    }

    /**
     * Salted like scrambleBytes; each input byte feeds t, a two-bit selector picks one of three
     * updates, and the output byte is the low byte of rotateLeft(c, 24) ^ a ^ b.
     */
    public byte[] encodeBytes(byte[] in, int salt) {
        int a = salt ^ seed;
        int reverse = Integer.reverse(a);
        int c = 531239165;
        int b = reverse ^ 0x1faa10fd;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            int t = b + b * v;
            int s = a & 0x1f;
            // The rotation uses the low 5 bits of a; the selector is 0..3, with 2 and 3 sharing
            // the default branch.
            switch (Integer.rotateRight(t, s) & 3) {
                case 0:
                    c += Integer.reverseBytes(c) ^ a;
                    break;
                case 1:
                    a = (a + t) * 373 + (seed + t) * 113;
                    break;
                default:
                    a -= a >> (v & 0x1f) ^ t >>> s;
            }
            int u = t + c * a;
            c -= u + seed + (Integer.reverseBytes(seed) ^ c);
            // a ^ lowestOneBit(a) clears a's lowest set bit, and the result is then XORed with c.
            a ^= Integer.lowestOneBit(a) ^ c;
            b = u + (a - c + ((a | u) ^ a & 7));
            out[i] = (byte) (Integer.rotateLeft(c, 24) ^ a ^ b);
        }
        return out;
    }

    /**
     * Seven-bin version of the weighted histogram, reading the first 64 characters forward.
     */
    public int[] charBuckets7(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 531238931;
        int b = reverse ^ 0x1faa1013;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            switch (((c | ch) ^ c & 0x12d) & 3) {
                case 0:
                    a ^= b * a;
                    break;
                case 1:
                    a -= (a + b) * 791;
                    break;
                default:
                    b -= c >>> (seed & 0x1f);
            }
            c ^= a + c;
            b += ch + c;
            a = c * c;
            // - binds tighter than ^, so the index is ((rotateLeft(c, 3) - b) ^ a) with the sign
            // cleared, mod 7.
            bins[((Integer.rotateLeft(c, 3) - b ^ a) & 0x7fffffff) % 7] += (b & 3) + 1;
        }
        return bins;
    }

    /**
     * Produces one int per input (up to 32), each from the registers after that element is mixed
     * in; selector case 0 leaves the registers as they were.
     */
    public int[] transformInts(int[] arr) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 531238545;
        int b = reverse ^ 0x1faa0e91;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // * and + bind tighter than ^, so t = c ^ (c * v + (c - v)).
            int t = c ^ c * v + (c - v);
            switch ((Integer.lowestOneBit(v) ^ b) & 3) {
                case 0:
                    break;
                case 1:
                    b += a * v;
                    break;
                case 2:
                    a -= (t + a) * 73 + (seed + a);
                    break;
                default:
                    b = b - seed + Integer.rotateLeft(b, seed & 0x1f);
                    break;
            }
            a += a >> (b & 0x1f);
            // When v's low 5 bits are 0 the shift is 0 and b ^ b clears b; v = 32 therefore sets b
            // to 0.
            b ^= b >>> (v & 0x1f);
            // Reads as (a | b) ^ (a & 0x5f).
            c = (a | b) ^ a & 0x5f;
            out[i] = Integer.rotateLeft(c, 29) ^ a ^ b;
        }
        return out;
    }

    /**
     * Same gcd scheme as gcdHash with a different register setup; y's magnitude is raised by a
     * byte of e rather than of c.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x1faa0eef ^ (Integer.lowestOneBit(x) ^ a);
        int shift = x & 0x1f;
        // >> binds tighter than ^, so c = 531238639 - ((531238639 >> shift) ^ (b ^ a)).
        int c = 531238639 - (531238639 >> shift ^ (b ^ a));
        int d;
        switch (((seed | a) ^ a & 0xa0) & 3) {
            case 0:
                // b - b cancels, so d = b - ((b | a) ^ (b & 0x264)).
                d = b + (b - b - ((b | a) ^ b & 0x264));
                break;
            case 1:
                d = b - (a >> (a & 0x1f));
                break;
            default:
                d = b ^ Integer.highestOneBit(a) ^ c >>> shift;
                break;
        }
        // d - d cancels, so e = (c + (d ^ x)) ^ ((d + x) * 761).
        int e = c + (d - d + (d ^ x)) ^ (d + x) * 761;
        // Both operands are at least 1, so the loop below always ends with a positive gcd.
        long g = Math.abs((long) x) + (a & 0xff) + 1L;
        long r = Math.abs((long) y) + (e & 0xff) + 1L;
        while (r != 0) {
            long t = g % r;
            g = r;
            r = t;
        }
        // The int part is sign-extended before the XOR, as in gcdHash.
        return g ^ (a ^ Integer.rotateLeft(e, 8) ^ d);
    }

    /**
     * Returns running totals of a 64-bit term per element, subtracted from zero rather than added.
     */
    public long[] cumulativeLongs(int[] arr) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 531238846;
        int b = reverse ^ 0x1faa0fbe;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long prev = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The three values are taken before the loop, so each of its three passes folds a
            // fixed snapshot into b.
            int[] nums = new int[]{(b ^ c), (c + seed), (seed ^ b)};
            for (int k = 0; k < nums.length; k++) b ^= (nums[k] + c) * 89;
            int shift = a & 0x1f;
            int t = b ^ Integer.rotateRight(c, shift) + Integer.rotateLeft(c, shift);
            b = t ^ ((t + seed) * 141 ^ c * v);
            if ((seed ^ b) >= a) {
                Integer.rotateLeft(b, b & 0x1f);
                c = Integer.rotateRight(a, seed & 0x1f);
            } else {
                b += Integer.rotateLeft(a, b & 0x1f);
            }
            a ^= (v | a) ^ a & 0x23e;
            // prev falls by each element's term, so out[i] is minus the sum of terms 0..i,
            // wrapping modulo 2^64; terms 5 and 7 give -5 and -12.
            prev -= ((long) (Integer.rotateLeft(c, 5) - b ^ a) << 32) ^ (c & 0xffffffffL);
            out[i] = prev;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read in reverse, into pieces wherever bit 2 of the mixed
     * registers is clear.
     */
    public String[] splitTokensPlain(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 531239182;
        int b = reverse ^ 0x1faa110e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Because characters are visited backwards, the pieces hold reversed text; "abc" is
            // emitted as pieces of "cba".
            char ch = s.charAt(n - 1 - i);
            int t = c + ((a + c) * 655 - (c + seed));
            int u = a - (a * seed + (a - seed)) ^ ((t | b) ^ t & 0x340);
            if (Integer.rotateLeft(b, ch & 0x1f) >= 27) {
                t = (t + u) * 389;
                u ^= (t << (u & 0x1f)) - (b + t);
            } else {
                b -= Integer.rotateRight(u, u & 0x1f);
            }
            c = t ^ seed * b;
            int round = 1;
            // The body runs once: round-- tests 1 and leaves round at 0, so Integer.reverse(round)
            // inside is 0.
            while (round-- > 0) {
                if (b + c > 20) {
                    c += seed + u;
                } else {
                    b += (Integer.reverse(round) ^ u) - (Integer.lowestOneBit(seed) ^ c);
                }
            }
            a = u + ((c >>> (u & 0x1f)) - b * b);
            // The character is appended before the split test, so every piece is non-empty and the
            // pieces joined give the reversed prefix.
            cur.append(ch);
            boolean split = ((Integer.rotateLeft(c, 20) ^ a ^ b) & 4) == 0;
            if (split) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes a trailing partial piece; an empty or null string yields an empty array.
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Same reversed splitting scheme, cutting when the low three bits of the mix are all zero.
     */
    public String[] splitChunksAlt(String s) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 531238928;
        int b = reverseBytes ^ 0x1faa1010;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = b ^ Integer.rotateLeft(a, seed & 0x1f) - (a + ch);
            for (int k = 3; k > 0; k--) {
                if (t + a <= c) {
                    a ^= c >>> (t & 0x1f);
                } else {
                    a += Integer.lowestOneBit(k) ^ t;
                }
            }
            b = Integer.rotateLeft(a, ch & 0x1f);
            int shift = b & 0x1f;
            if (a >>> shift < c) {
                c = (b << shift) - (c + a) * 483;
                a ^= seed ^ c;
            } else {
                // a ^ (a ^ b) cancels a, so a becomes b.
                a ^= a ^ b;
            }
            cur.append(ch);
            boolean cut = ((Integer.rotateLeft(c, 14) + b ^ a) & 7) == 0;
            if (cut) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes x with seed through a fixed chain and a branch that runs only when a derived value
     * equals x.
     */
    public int mixIntAlt(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x1faa119d;
        int c = 0x1faa119d ^ 531239325 - b;
        int d = a + (Integer.rotateRight(c, c & 0x1f) ^ b >> (x & 0x1f));
        // Under wrapping arithmetic c - (c - seed) is seed, so e always equals seed.
        int e = c - (c - seed);
        int f = b ^ (d + b) * 61;
        int g = f + (Integer.reverse(x) ^ e ^ f * e);
        int h;
        if (((g | e) ^ g & 0x8b) == x) {
            h = d - (d - x ^ e - g);
            g -= h ^ g ^ (e + g) * 545;
        } else {
            h = d - ((d >>> (g & 0x1f)) + (Integer.reverse(seed) ^ e));
        }
        // Reads as rotateLeft(e, 5) ^ h ^ g, i.e. rotateLeft(seed, 5) ^ h ^ g given e above.
        return Integer.rotateLeft(e, 5) ^ h ^ g;
    }

    /**
     * Builds a new map in the input's iteration order, with keys p + key text + hex suffix and
     * values turned into text; a null map gives an empty map and a null prefix counts as "". If
     * two entries build the same key, the later value replaces the earlier while the key keeps its
     * first position.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String p) {
        int reverseBytes = Integer.reverseBytes(seed);
        int c = 531239405;
        int b = reverseBytes ^ 0x1faa11ed;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", whose hash then feeds the mix.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // b ^ (b & 0x307) is b with the 0x307 bits cleared.
            int t = (b | b) ^ b & 0x307;
            for (int j = 0; j < 3; j++) {
                c = c ^ Integer.lowestOneBit(c) ^ Integer.rotateLeft(t, b & 0x1f);
                b ^= (c | c) ^ c & 0x21 ^ ((c | j) ^ c & 0x2d);
            }
            int u = t - ((b >>> (c & 0x1f)) - (kh ^ b));
            int w = (c + u) * 91 + (b + u) ^ u;
            b -= seed ^ c;
            // The value is copied through String.valueOf, so a null value is stored as "null".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(c, 5) ^ w ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same output shape as prefixKeys, with a different register update per entry.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> m, String p) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 531238503;
        int b = bitCount ^ 0x1faa0e67;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Runs exactly once: i-- > 0 tests 1 and leaves 0, and the next test fails.
            for (int i = 1; i-- > 0; ) {
                a ^= c * b;
                b = Integer.rotateRight(b, c & 0x1f);
            }
            c += (a + c) * 161;
            int h = Integer.rotateRight(c, b & 0x1f);
            // Reads as h ^ ((h + kh) - (a << (kh & 0x1f))).
            b = h ^ h + kh - (a << (kh & 0x1f));
            a = Integer.rotateRight(c, b & 0x1f);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(c, 26) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives one code per element, then insertion-sorts the codes in place and returns them.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 531238557;
        int b = reverse ^ 0x1faa0e9d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = b + (seed + a);
            int u = t ^ (Integer.highestOneBit(a) ^ t);
            c ^= a - seed;
            Integer.reverseBytes(a);
            Integer.rotateRight(a, a & 0x1f);
            for (int k = 0; k < 4; k++) {
                // + binds tighter than ^, so each pass XORs a with rotateRight(a, c & 0x1f) ^ (a +
                // a).
                a ^= Integer.rotateRight(a, c & 0x1f) ^ a + a;
            }
            b = u - (Integer.lowestOneBit(seed) ^ c);
            tmp[i] = Integer.rotateLeft(c, 3) + b ^ a;
        }
        // Shifts codes that are greater (smaller when descending) one slot right and drops val
        // into the gap; the strict test stops at equal codes, keeping their order. [3, 1, 2]
        // ascending becomes [1, 3, 2] and then [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int val = tmp[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? (tmp[j] < val) : (tmp[j] > val);
                if (!cond) break;
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = val;
        }
        return tmp;
    }

    /**
     * Derives one code per element, then selection-sorts them as in sortSelectOrder.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 531239088;
        int b = bitCount ^ 0x1faa10b0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (b + c) * 259 - Integer.rotateRight(c, seed & 0x1f);
            c ^= c + a;
            Integer.rotateRight(a, c & 0x1f);
            for (int k = 0; k < 3; k++) {
                // lowestOneBit(t) ^ t clears t's lowest set bit; every pass assigns the same
                // value, e.g. 8 for t = 12.
                c = Integer.lowestOneBit(t) ^ t;
            }
            int u;
            // The selector is 0..3, with 2 and 3 both taking the default branch.
            switch ((Integer.reverseBytes(c) ^ a) & 3) {
                case 0:
                    u = t + ((seed ^ a) + (a ^ Integer.bitCount(c)));
                    break;
                case 1:
                    u = a + v;
                    break;
                default:
                    u = t - ((a + v) * 891 ^ a - c);
            }
            b = u - (u << (u & 0x1f));
            a = (Integer.reverseBytes(v) ^ c) - c * b;
            tmp[i] = Integer.rotateLeft(c, 23) + b ^ a;
        }
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                boolean pick = descending ? (tmp[j] > tmp[m]) : (tmp[j] < tmp[m]);
                if (pick) m = j;
            }
            int t = tmp[i];
            tmp[i] = tmp[m];
            tmp[m] = t;
        }
        return tmp;
    }

    /**
     * One output per input; the registers carry from element to element, so each output depends on
     * all earlier inputs too.
     */
    public int[] transformIntsAlt(int[] arr) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 531239041;
        int b = reverse ^ 0x1faa1081;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = a ^ Integer.reverse(c);
            c = (c ^ t + b - (c ^ t)) + (((t | v) ^ t & 0xb) - (b + b) * 809);
            b = b & 0x3ca ^ (b | c) ^ (Integer.lowestOneBit(seed) ^ t);
            for (int r = 0; r < 2; r++) {
                // Reads as t += (t >>> (v & 0x1f)) ^ (b << (seed & 0x1f)).
                t += t >>> (v & 0x1f) ^ b << (seed & 0x1f);
                b += (c + t) * 959 ^ ((t | r) ^ t & 0x1d6);
            }
            a = t - Integer.rotateRight(b, t & 0x1f);
            // Runs twice, with k at 1 and then 0 inside the body.
            for (int k = 2; k-- > 0; ) {
                c -= c >> (v & 0x1f) ^ b * v;
                b += (a ^ b) - (a - b);
            }
            out[i] = Integer.rotateLeft(c, 28) - b ^ a;
        }
        return out;
    }

    /**
     * Eleven-bin weighted histogram over the first 64 characters read in reverse.
     */
    public int[] charBuckets11(String s) {
        int bitCount = Integer.bitCount(seed);
        int c = 531238995;
        int b = bitCount ^ 0x1faa1053;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = ((b | c) ^ b & 0x46) + (c ^ ch);
            int u = b & 0x3c0 ^ (b | b) ^ Integer.rotateLeft(c, seed & 0x1f);
            b = u + (t - ch + (u >> (ch & 0x1f)));
            for (int k = 0; k < 3; k++) {
                c += t * t;
                b = b + seed + (seed + t) * 453;
            }
            // Signed comparison; it depends on whether XORing with seed lowers t.
            if ((t ^ seed) <= t) {
                // c ^ c is 0, so that term drops out.
                b = b - (Integer.rotateRight(b, b & 0x1f) + (c ^ c)) + (seed + c);
            } else {
                t -= seed * c + (b + t);
            }
            // The expression folds seed, t, c and b; the sign is cleared before % 11, so the index
            // is 0..10.
            bins[((seed + t ^ (t + t) * 447 ^ Integer.rotateLeft(c, 15) ^ b) & 0x7fffffff) % 11] += (b & 3) + 1;
        }
        return bins;
    }

    /**
     * Derives codes and selection-sorts them like selectionSortInts, with seed-based constants in
     * place of some registers.
     */
    public int[] sortedCopy(int[] arr, boolean descending) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x1faa104a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Precedence: a + ((seed | 0x1faa104a) ^ 0x4a ^ (a - 531238986)), then XOR with c ^ c
            // ^ ((531238986 + c) * 391), where c ^ c is 0.
            int t = a + ((seed | 0x1faa104a) ^ 0x4a ^ a - 531238986) ^ (c ^ c ^ (531238986 + c) * 391);
            int u = c + (Integer.lowestOneBit(c) ^ 0x1faa104a);
            int t1, t2;
            // Signed comparison of the wrapped difference u - seed.
            if (u - seed < 13) {
                u ^= t * x;
                t1 = t | 0x1faa104a;
                t2 = t & 0x1b3;
            } else {
                t1 = (0x1faa104a | u) ^ 0x4a;
                t2 = t ^ 0x1faa104a;
            }
            c = u + (t1 ^ t2) ^ (x + t) * 819 + (531238986 - t);
            a = t ^ (0x1faa104a ^ seed);
            tmp[i] = Integer.rotateLeft(531238986, 25) ^ a ^ c;
        }
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                // Picks the largest remaining code when descending, otherwise the smallest, then
                // swaps it to position i.
                if (descending ? tmp[j] > tmp[m] : tmp[j] < tmp[m]) m = j;
            }
            int t = tmp[i];
            tmp[i] = tmp[m];
            tmp[m] = t;
        }
        return tmp;
    }

    /**
     * Hashes the first 64 characters in reverse, with seed2 XORed into seed as the starting a.
     */
    public int hashStringSeeded(String s, int seed2) {
        int a = seed2 ^ seed;
        int bitCount = Integer.bitCount(a);
        int c = 531238502;
        int b = bitCount ^ 0x1faa0e66;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            a = a - ((c + a) * 299 ^ c - a) + (c ^ seed);
            int t1 = b - ((a >> (seed & 0x1f)) + (seed + c));
            for (int k = 0; k < 2; k++) {
                // Reads as c ^ (t1 * ch - (a << (c & 0x1f))) ^ (a >> k) for k = 0 and then 1.
                c = c ^ t1 * ch - (a << (c & 0x1f)) ^ a >> (k & 0x1f);
            }
            int t2 = (c | ch) ^ c & 0x189;
            b = t2 + ((c ^ a) - (t2 + t2));
        }
        return Integer.rotateLeft(c, 5) + b ^ a;
    }

    /**
     * Same row and column caps as hashMatrix but reads each row right to left; the result packs
     * rotateLeft(c, 3) + b ^ a in the high word and c in the low word.
     */
    public long hashMatrixAlt(int[][] m) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 531239030;
        int b = bitCount ^ 0x1faa1076;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // For a row of 20 cells cols is 16, so indices 15 down to 0 are read and cells
                // 16..19 are never touched.
                int v = m[i][cols - 1 - j];
                int t = c - ((Integer.reverseBytes(b) ^ c) - v * b);
                int u = t - Integer.rotateRight(t, t & 0x1f);
                b ^= Integer.rotateRight(u, u & 0x1f);
                for (int k = 3; k > 0; k--) {
                    // u - u is 0, so this reduces to b = u - b.
                    b = u - b ^ u - u;
                    a -= Integer.rotateLeft(b, seed & 0x1f) ^ ((seed | u) ^ u & 0x2dc);
                }
                c = b << (b & 0x1f) ^ u;
                a ^= (c + b) * 567;
                for (int k = 4; k > 0; k--) {
                    // Signed test on a wrapped sum: true when b is in -2^30..0 or b >= 2^30 (whose
                    // doubling wraps negative), false otherwise; b = -2^30 - 1 doubles to
                    // 2147483646 and fails.
                    if ((b + b) <= b) {
                        b = (Integer.lowestOneBit(b) ^ a) - b * seed;
                    } else {
                        c += c - seed;
                    }
                }
            }
        }
        return ((long) (Integer.rotateLeft(c, 3) + b ^ a) << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Hashes up to the first 32 longs from the last of them back to the first.
     */
    public long hashLongs(long[] arr) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 531239009;
        int b = bitCount ^ 0x1faa1061;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Folds the long to 32 bits by XORing its halves; 0x0000000100000002 gives 3.
            int lo = (int) (v ^ v >>> 32);
            int t = a + ((Integer.bitCount(lo) ^ a) + (Integer.lowestOneBit(c) ^ c));
            int u = c ^ b >>> (t & 0x1f);
            int w = t ^ (u + t) * 759 + (t >>> (seed & 0x1f));
            // Integer.reverse(0) is 0, so a = w - ((w + w) ^ b).
            a = w - (w + w ^ (Integer.reverse(0) ^ b));
            c = u - (seed + a + (lo + u));
        }
        return ((long) (Integer.rotateLeft(c, 12) - b ^ a) << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Like prefixKeys, it is the key that gets the prefix and hex suffix; the value is copied
     * through String.valueOf.
     */
    public Map<String, String> prefixValues(Map<String, String> m, String p) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 531238512;
        int b = reverse ^ 0x1faa0e70;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            b ^= (a ^ ((a | c) ^ a & 0x1c ^ seed * a)) + c;
            a = b * b;
            c += (a + c) * 467;
            // Reads as ((a | c) ^ (a & 0x53)) < b, a signed comparison.
            if (((a | c) ^ a & 0x53) < b) {
                a = a - (b >> (b & 0x1f)) ^ b << (kh & 0x1f);
            } else {
                c -= (c | c) ^ c & 0x150;
            }
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(c, 9) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * One output per input; each element first runs six register rounds before v is mixed into c.
     */
    public int[] mixArray(int[] arr) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 531239125;
        int b = bitCount ^ 0x1faa10d5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 2; k++)
                a = Integer.rotateRight(a, a & 0x1f) - Integer.rotateLeft(c, c & 0x1f);
            for (int k = 0; k < 4; k++) {
                a += c - b;
                b = seed + a - (a << (a & 0x1f));
            }
            a += (b | c) ^ b & 0x229;
            // Reverses v's byte order before mixing, so every byte of v moves to a different
            // position.
            c = c + (Integer.reverseBytes(v) ^ c) ^ (a >> (seed & 0x1f) ^ Integer.rotateLeft(a, a & 0x1f));
            b ^= Integer.rotateRight(a, b & 0x1f);
            out[i] = Integer.rotateLeft(c, 19) ^ a ^ b;
        }
        return out;
    }

    /**
     * Derives one code per element and insertion-sorts them like insertionSortInts.
     */
    public int[] sortWithOrder(int[] arr, boolean descending) {
        int a = seed;
        Integer.reverseBytes(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int c = 531238664;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = a * c;
            // Runs four times; the test is re-evaluated with the c changed by the else branch.
            for (int s = 4; s-- > 0; ) {
                if (c * seed < 7) {
                    t ^= (c + c) * 509 - (c << (x & 0x1f));
                } else {
                    c ^= (seed ^ c) - ((t | t) ^ t & 0x1d7);
                }
            }
            c ^= (Integer.lowestOneBit(a) ^ t) + a * c;
            a += Integer.rotateRight(a, c & 0x1f) - Integer.rotateLeft(c, t & 0x1f);
            // + binds tighter than &, so the selector is (c + t) & 3 in 0..3.
            switch (c + t & 3) {
                case 0:
                    a -= Integer.reverse(c) ^ t;
                    break;
                case 1:
                    a ^= a >>> (seed & 0x1f) ^ ((x | t) ^ t & 0x1cf);
                    break;
                case 2:
                    t ^= a + c;
                    break;
                case 3:
                    a = c - seed + (a ^ Integer.reverse(x));
                    break;
                default:
                    c -= Integer.rotateLeft(a, seed & 0x1f);
                    break;
            }
            out[i] = Integer.rotateLeft(c, 27) - t ^ a;
        }
        for (int i = 1; i < n; i++) {
            int val = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? (out[j] < val) : (out[j] > val);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = val;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs; n feeds the starting state, so a negative n gives an
     * empty list and n = 100 gives 64 items.
     */
    public List<Long> generateLongList(int n) {
        int a = seed ^ n;
        int bitCount = Integer.bitCount(a);
        int c = 531238709;
        int b = bitCount ^ 0x1faa0f35;
        List<Long> list = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            c -= b >> (a & 0x1f);
            // - binds tighter than &, so the rotation is (lim - 1 - i) & 0x1f, counting down with
            // i.
            int t = b + Integer.rotateLeft(a, lim - 1 - i & 0x1f);
            int u = t + (seed * c - (Integer.reverse(t) ^ t));
            if (((seed | c) ^ c & 0x368) <= 21) {
                b = c << (c & 0x1f) ^ u - (a + (a ^ c));
            } else {
                b = u + (a * u ^ (Integer.lowestOneBit(u) ^ u));
            }
            a = seed * b;
            // High word rotateLeft(c, 10) ^ a ^ b, low word c as unsigned.
            list.add(((long) (Integer.rotateLeft(c, 10) ^ a ^ b) << 32) ^ (c & 0xffffffffL));
        }
        return list;
    }

    /**
     * Derives codes and selection-sorts them, as sortedCopy does.
     */
    public int[] sortedCopyAlt(int[] arr, boolean descending) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 531238555;
        int b = bitCount ^ 0x1faa0e9b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = c ^ (b ^ a);
            int u = a ^ ((a | seed) ^ a & 0x177) - t * v;
            c = t ^ ((u | t) ^ u & 0x3de) - Integer.rotateRight(b, seed & 0x1f);
            // Runs three times with k at 2, 1 and 0 inside the body.
            for (int k = 3; k-- > 0; ) {
                c -= (Integer.bitCount(seed) ^ b) - (u - c);
                u += (b | k) ^ b & 0x1e1;
            }
            for (int k = 3; k > 0; k--) {
                b -= c ^ u ^ u * b;
                u += (u | k) ^ u & 0x3ba;
            }
            a = u ^ (c << (u & 0x1f)) - Integer.rotateLeft(b, v & 0x1f);
            out[i] = Integer.rotateLeft(c, 31) - b ^ a;
        }
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                boolean pick = descending ? (out[j] > out[m]) : (out[j] < out[m]);
                if (pick) m = j;
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read in reverse, flushing a piece when bits 1 and 2 of the
     * mix are both zero; returns a list rather than an array.
     */
    public List<String> splitWords(String s) {
        int a = seed;
        Integer.bitCount(a);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = (a + 531239208) * 603 + 2075153;
            for (int k = 4; k > 0; k--) {
                if (a - a < 531239208) {
                    t ^= (a + 531239208) * 53;
                } else {
                    a ^= seed + 531239208;
                }
            }
            int u = a + ((t | ch) ^ t & 0x14e);
            a = u - u * u;
            sb.append(ch);
            // Reads as ((rotateLeft(531238208, 1) - (u * 531238208 - (u >> (t & 0x1f)))) ^ a) & 6.
            boolean flush = ((Integer.rotateLeft(531239208, 1) - (u * 531239208 - (u >> (t & 0x1f))) ^ a) & 6) == 0;
            if (flush) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Combines x, y and seed; y enters only through a = y ^ x ^ seed, so swapping x and y changes
     * a only through the terms that use x alone.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 531239271;
        int b = reverseBytes ^ 0x1faa1167;
        int t;
        // Signed test on the wrapped sum: a = 0, b = -1 gives -1 < 0 and takes the first branch,
        // while a = Integer.MIN_VALUE, b = -1 wraps to Integer.MAX_VALUE and takes the second.
        if (a + b < a) {
            t = a + ((531239271 + b) * 105 - (531239271 - seed));
            c = 531239271 + (((t | x) ^ t & 0x33) + (Integer.reverseBytes(t) ^ t));
        } else {
            t = a + b * b;
        }
        int u = b - (b - seed + (t >>> (x & 0x1f))) + (t + (t ^ seed) ^ c);
        // Reads as (rotateLeft(..., 18) + u) ^ ((u << (u & 0x1f)) + (u + seed)).
        return Integer.rotateLeft(c - (((x | c) ^ c & 0xbe) + (c - seed)), 18) + u ^ (u << (u & 0x1f)) + (u + seed);
    }

    /**
     * Forward-reading splitter that flushes a piece when bits 1 and 2 of the mix are both zero.
     */
    public List<String> splitWordsAlt(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 531238581;
        int b = bitCount ^ 0x1faa0eb5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t;
            if ((Integer.reverseBytes(a) ^ c) >= ch) {
                t = a + (((b | b) ^ b & 0x37a) + (a >> (b & 0x1f)));
                c = t ^ b;
            } else {
                t = a - seed ^ c >> (ch & 0x1f);
            }
            a = (t ^ ch) - t * ch;
            // c - c is 0, so u is just b.
            int u = b ^ c - c;
            c -= u ^ a;
            b = (u ^ seed) + (c + c);
            sb.append(ch);
            boolean flush = ((Integer.rotateLeft(c, 14) ^ a ^ b) & 6) == 0;
            if (flush) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Same length rule as generateLongList; each item mixes its index i into the state.
     */
    public List<Long> generateLongListAlt(int n) {
        int a = seed ^ n;
        int bitCount = Integer.bitCount(a);
        int c = 531239445;
        int b = bitCount ^ 0x1faa1215;
        List<Long> list = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int t = b ^ Integer.bitCount(a);
            b = t - ((t | c) ^ t & 0xf7 ^ a >> (t & 0x1f));
            int u = a ^ (Integer.bitCount(b) ^ b) + (c + b) * 933;
            int w = c - ((Integer.bitCount(seed) ^ b) - (b ^ c));
            // The selector is ((u + i) * 99) & 3, so 0..3.
            switch ((u + i) * 99 & 3) {
                case 0:
                    w ^= (seed | w) ^ w & 0x3c1 ^ ((u | b) ^ u & 0x1b2);
                    break;
                case 1:
                    b ^= (u ^ b) + ((b | u) ^ b & 0xe8);
                    break;
                case 2:
                    u ^= i;
                    break;
                default:
                    w <<= b & 0x1f;
                    break;
            }
            // u - u is 0, so c takes w.
            c = w ^ u - u;
            a = u ^ b + i;
            list.add(((long) (Integer.rotateLeft(c, 11) + b ^ a) << 32) ^ (c & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns running sums of a 64-bit term per element, wrapping modulo 2^64.
     */
    public long[] prefixSums(int[] arr) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 531239385;
        int b = reverse ^ 0x1faa11d9;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = 2;
            // Runs twice, assigning b + a both times.
            while (t-- > 0) {
                c = b + a;
            }
            a = (a + v) * 645 - a * seed;
            int u = b + (a + b);
            int w;
            // Signed comparison of the wrapped product c * u with v.
            if (c * u < v) {
                w = u ^ (seed + a) * 789;
                a += (a + w) * 135 + Integer.rotateLeft(a, w & 0x1f);
            } else {
                w = u - (Integer.lowestOneBit(v) ^ u);
            }
            int scaled = (a + v) * 131;
            c = scaled - (((v | w) ^ w & 0x2a) + scaled * w);
            b = w + ((c | a) ^ c & 0x26c);
            // acc keeps the total through element i, so out[i] - out[i-1] is that element's term.
            acc += ((long) (Integer.rotateLeft(c, 13) - b ^ a) << 32) ^ (c & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Seven-bin weighted histogram over the first 64 characters read forward.
     */
    public int[] charBuckets7Alt(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 531239099;
        int b = reverse ^ 0x1faa10bb;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            switch (((b | a) ^ b & 0x11e) & 3) {
                case 0:
                    b ^= (ch | b) ^ b & 0x24e;
                    break;
                case 1:
                    c -= ch * c - seed * c;
                    break;
                default:
                    a ^= a - ch;
                    break;
            }
            int t = a - (c + b);
            c -= (c + t) * 213;
            // b - b cancels, so b becomes -((t & 0x177) ^ (b | t)).
            b = b - b - (t & 0x177 ^ (b | t));
            for (int k = 2; k > 0; k--) {
                a = c - seed;
                b -= c + k ^ c * k;
            }
            bins[((Integer.rotateLeft(c, 2) + b ^ a) & 0x7fffffff) % 7] += (b & 3) + 1;
        }
        return bins;
    }

    /**
     * Key-salted byte mix; c is rebuilt each element from seed and b, while a stays fixed for the
     * whole call.
     */
    public byte[] xorBytes(byte[] in, int key) {
        int a = key ^ seed;
        int b = 0x1faa0f8e ^ Integer.bitCount(a);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            Integer.rotateLeft(b, a & 0x1f);
            int c = Integer.highestOneBit(seed) ^ b;
            b += c + c ^ (Integer.bitCount(seed) ^ a);
            int t = 2;
            // Two passes with t at 1 and then 0; the last sets b = rotateRight(a, 0), so b equals
            // a after the loop.
            while (t-- > 0) {
                c ^= Integer.rotateRight(c, b & 0x1f) + Integer.rotateLeft(a, seed & 0x1f);
                b = Integer.rotateRight(a, t & 0x1f);
            }
            // Given b = a here, the byte is the low 8 bits of (rotateLeft(c, 28) + a) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 28) + b ^ a);
        }
        return out;
    }

    /**
     * Combines x, y and seed through a doubling chain on c and two conditional rounds.
     */
    public int mixPairAlt(int x, int y) {
        int a = y ^ x ^ seed;
        int bitCount = Integer.bitCount(a);
        int c = 531238724;
        int b = bitCount ^ 0x1faa0f44;
        Integer.rotateRight(a, seed & 0x1f);
        for (int k = 0; k < 3; k++) {
            // Each pass sets c to 2c + a, so after three passes c is 8c + 7a (wrapping).
            c += c + a;
        }
        int d = (a >>> (seed & 0x1f) ^ ((c | b) ^ c & 0xe)) + (c + x) * 953;
        int k = 2;
        // Two passes with k at 1 and 0; the equality test is against the literal 3.
        while (k-- > 0) {
            if (Integer.rotateLeft(b, d & 0x1f) == 3) {
                c ^= c - x + (d - seed);
            } else {
                b ^= ((seed | b) ^ b & 0x167) + (Integer.reverseBytes(d) ^ c);
            }
        }
        int r = b >>> (d + x - Integer.rotateRight(b, seed & 0x1f) & 0x1f);
        return Integer.rotateLeft(c, 12) - b ^ r - ((x | r) ^ r & 0x6a);
    }

    /**
     * Forward-reading splitter cutting when bits 1 and 2 of (rotateLeft(c, 20) - b) ^ a are both
     * zero.
     */
    public String[] splitChunksThird(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 531239225;
        int b = bitCount ^ 0x1faa1139;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = b + (Integer.reverse(a) ^ a ^ Integer.rotateRight(b, b & 0x1f));
            int u;
            // Selector (t | seed) ^ (t & 0x25a) masked to 0..3; 2 and 3 share the default branch.
            switch (((t | seed) ^ t & 0x25a) & 3) {
                case 0:
                    u = t + (c + t + (c << (ch & 0x1f)));
                    break;
                case 1:
                    u = t + (c + c ^ a * a);
                    break;
                default:
                    u = c - ch ^ (Integer.highestOneBit(seed) ^ a);
                    break;
            }
            a += Integer.reverse(u) ^ u;
            int w = c - a * c;
            b = u - w;
            c = w ^ ((a | w) ^ a & 0x36b) + a * a;
            cur.append(ch);
            boolean cut = ((Integer.rotateLeft(c, 20) - b ^ a) & 6) == 0;
            if (cut) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Nine-bin weighted histogram over the first 64 characters read forward, with the bin chosen
     * from a and b only.
     */
    public int[] charBuckets9(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1faa0e7e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // a - a is 0, so t = b - (Integer.bitCount(seed) ^ 0x1faa0e7e).
            int t = b - (Integer.bitCount(seed) ^ 0x1faa0e7e ^ a - a);
            a -= t + 531238526 ^ (a + a) * 515;
            if (Integer.rotateLeft(a, t & 0x1f) <= 20) {
                int u = t + (a * t - (ch ^ t));
                t = u ^ ((u | 0x1faa0e7e) ^ u & 0x307);
            } else {
                a ^= a - a;
            }
            int w = t ^ (531238526 + t) * 475;
            b = w ^ (a >> (w & 0x1f) ^ 531238526 + w);
            bins[((Integer.rotateLeft(531238526, 3) ^ a ^ b) & 0x7fffffff) % 9] += (b & 3) + 1;
        }
        return bins;
    }

    /**
     * Like cumulativeLongs, out[i] is minus the sum of terms 0..i, wrapping modulo 2^64.
     */
    public long[] prefixSumsAlt(int[] arr) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 531238975;
        int b = reverseBytes ^ 0x1faa103f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = b & 0x1f;
            int t = a + (c ^ c ^ Integer.rotateLeft(b, shift));
            int u = b ^ t;
            // Arithmetic shift keeps the sign, so b >> s equals b whenever s is 0 or b is 0 or -1;
            // those cases take the else branch.
            if (b >> (seed & 0x1f) != b) {
                // t ^ t is 0, so b grows by b << shift.
                b += (b << shift) - (t ^ t);
                t -= u + t - (seed ^ u);
            } else {
                u ^= Integer.bitCount(b) ^ t;
            }
            a = t << (t & 0x1f);
            c = u ^ b - b - (Integer.reverse(u) ^ u);
            acc -= ((long) (Integer.rotateLeft(c, 25) + b ^ a) << 32) ^ (c & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Seven-bin weighted histogram over the first 64 characters read in reverse.
     */
    public int[] charBuckets7Third(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 531238706;
        int b = reverse ^ 0x1faa0f32;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = b ^ (c + ch) * 55;
            b = t + ((t ^ c) + (c - t));
            c ^= ((a | b) ^ a & 0x38e) - (Integer.reverse(a) ^ b);
            int u = a ^ (a >> (b & 0x1f)) + (Integer.bitCount(c) ^ c);
            int shift = c & 0x1f;
            a = u - Integer.rotateLeft(b, shift);
            int k = 4;
            // Four passes with k at 3, 2, 1, 0; each tests against the a left by the previous
            // pass.
            while (k-- > 0) {
                if (b >>> shift <= a) {
                    a -= a - ch - (c - a);
                } else {
                    a += c - k ^ ((b | b) ^ b & 0x265);
                }
            }
            bins[((Integer.rotateLeft(c, 7) - b ^ a) & 0x7fffffff) % 7] += (b & 3) + 1;
        }
        return bins;
    }

    /**
     * Loops once per character of the first 64 while updating a, b and c, and returns
     * rotateLeft(c, 12) - b ^ a.
     */
    public int hashStringMixed(String s, int seed2) {
        int a = seed2 ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 531238620;
        int b = reverseBytes ^ 0x1faa0edc;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            b += c ^ b;
            int t = a + ((b + seed) * 897 + ((b | c) ^ b & 0x16c));
            // Signed test of c << (seed & 0x1f) against c; when that shift is 0 both sides match
            // and the first branch runs.
            if (c << (seed & 0x1f) <= c) {
                c -= (t ^ c) + Integer.rotateRight(t, seed & 0x1f);
                b ^= t - t;
            } else {
                c ^= (t + c) * 957 - ((seed | c) ^ c & 0xaf);
            }
            a = t - ((b | t) ^ b & 0x252);
        }
        return Integer.rotateLeft(c, 12) - b ^ a;
    }

    /**
     * Forward-reading splitter flushing when bits 0 and 2 of the mix are both zero.
     */
    public String[] splitChunksFourth(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 531239253;
        int b = reverse ^ 0x1faa1155;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = c + ((b | ch) ^ b & 0x383);
            int rot;
            if ((a ^ b) >= a) {
                rot = Integer.rotateLeft(b, seed & 0x1f);
            } else {
                rot = t - seed ^ (t & 0x36a ^ t) ^ b;
            }
            int k = 1;
            // Runs once, with k already 0 inside, so the shift in the body is 0.
            while (k-- > 0) {
                Integer.lowestOneBit(rot);
                t ^= (rot << (k & 0x1f)) - (t - seed);
            }
            a = t * ch;
            b = rot - (a >> (t & 0x1f));
            c = t + (seed ^ b);
            sb.append(ch);
            boolean flush = ((Integer.rotateLeft(c, 28) ^ a ^ b) & 5) == 0;
            if (flush) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Groups up to 32 ints into 15 buckets, walking the first n elements from last to first;
     * LinkedHashMap orders buckets by first appearance in that walk.
     */
    public Map<Integer, List<Integer>> groupByBucket15(int[] arr) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 531239095;
        int b = bitCount ^ 0x1faa10b7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            int rounds = 3;
            int shift;
            // Three rounds; shift is left at x & 0x1f and reused below.
            do {
                shift = x & 0x1f;
                int t = b - (c >> shift);
                b = t ^ ((c | seed) ^ c & 0x91) - a * c;
            } while (--rounds > 0);
            int u = c + (Integer.reverseBytes(seed) ^ c);
            int h;
            if (u + a != 12) {
                b += b * b;
                h = Integer.rotateLeft(b, shift) + (Integer.lowestOneBit(a) ^ b);
            } else {
                h = (b ^ x ^ u - b) + a;
            }
            int scaled = (u + b) * 67;
            c = u ^ (scaled ^ u * seed);
            a = (c >>> (c & 0x1f)) + h;
            b += (seed + a) * 609 + (Integer.bitCount(a) ^ a);
            // Sign cleared before % 15, so key is 0..14.
            int key = ((Integer.rotateLeft(c, 7) + b ^ a) & 0x7fffffff) % 15;
            List<Integer> lst = groups.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                groups.put(key, lst);
            }
            // Stores x ^ b with the b just updated for this element, as in groupByBucket8.
            lst.add(x ^ b);
        }
        return groups;
    }

    /**
     * Combines x, y and seed through two conditional rounds and a fixed final fold.
     */
    public int mixPairThird(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverse(a) ^ 0x1faa105c;
        int c = 0x1faa105c ^ b + 531239004;
        int d = b + (Integer.highestOneBit(b) ^ b);
        for (int k = 0; k < 2; k++) {
            // Arithmetic shift: c >> s equals c when s is 0 or c is 0 or -1, which selects the
            // else branch.
            if (c >> (a & 0x1f) != c) {
                c ^= Integer.rotateRight(a, c & 0x1f);
            } else {
                d -= (d << (seed & 0x1f)) - (a + a) * 789;
            }
        }
        // a - a is 0, so e = (d + x) * 879.
        int e = (d + x) * 879 - (a - a);
        int f = seed ^ e ^ (c + a) * 105 ^ c;
        return Integer.rotateLeft(f, 22) + (e + (a - f - (e + a))) ^ a;
    }

    /**
     * Runs x through a fresh MixHasher6 on every call and uses its hashInt result pre both as the
     * seed-mixed start and as a multiplier and selector later.
     */
    public int mixIntChained(int x) {
        int pre = new MixHasher6().hashInt(x);
        int a = seed ^ pre;
        int c = Integer.reverse(a) ^ 0x1faa0fbe;
        int b = 0x1faa0fbe ^ Integer.bitCount(c);
        int d = a - (b * a + (Integer.bitCount(b) ^ a));
        int k = 2;
        do {
            // diff is 0, so b grows by (d | seed) ^ (d & 0x366) on each of the two passes.
            int diff = d - d;
            b += diff ^ ((d | seed) ^ d & 0x366);
            c ^= (c | seed) ^ c & 0x179 ^ (d + k) * 669;
        } while (--k > 0);
        int e = (Integer.lowestOneBit(c) ^ c) + d * pre;
        int f;
        switch (pre * c & 3) {
            case 0:
                f = b - (Integer.highestOneBit(e) ^ b);
                break;
            case 1:
                f = b - (b + b - b * e);
                break;
            default:
                // b ^ c ^ b cancels b, so f is c.
                f = b ^ c ^ b;
                break;
        }
        return Integer.rotateLeft(f ^ (Integer.reverse(c) ^ e), 24) + c ^ e;
    }

    /**
     * Mixes x with seed through four conditional rounds on c and a two-bit case on d.
     */
    public int mixIntFolded(int x) {
        int a = seed ^ x;
        int bitCount = Integer.bitCount(a);
        int c = 531238922;
        int b = bitCount ^ 0x1faa100a;
        for (int k = 4; k > 0; k--) {
            if ((a + b) * 327 <= b) {
                c = ((b | c) ^ b & 0x47) - (c ^ Integer.reverse(c));
            } else {
                c += Integer.rotateRight(b, k & 0x1f);
            }
        }
        int t = b ^ Integer.highestOneBit(c) ^ c + x;
        int d = t + (t + t);
        // Cases 0 and 2 leave d as t + 2t, i.e. 3t.
        switch ((Integer.highestOneBit(seed) ^ a) & 3) {
            case 0:
                break;
            case 1:
                d += Integer.rotateLeft(a, x & 0x1f) + seed * c;
                break;
            case 2:
                break;
            default:
                d = a ^ Integer.reverse(seed);
                break;
        }
        // d ^ d is 0; the value is ((d | c) ^ (d & 0x23f)) ^ (rotateLeft(c, 19) + d).
        return (d | c) ^ d & 0x23f ^ (d ^ d) ^ Integer.rotateLeft(c, 19) + d;
    }

    /**
     * Combines x, y and seed with a single two-bit switch that updates one register.
     */
    public int mixPairFourth(int x, int y) {
        int a = x ^ y ^ seed;
        int b = 0x1faa1238 ^ Integer.reverse(a);
        int c = b * a;
        switch ((Integer.highestOneBit(c) ^ b) & 3) {
            case 0:
                // a ^ a is 0, so b grows by lowestOneBit(seed) ^ c.
                b += (Integer.lowestOneBit(seed) ^ c) - (a ^ a);
                break;
            case 1:
                c = (a + a) * 857 ^ ((seed | a) ^ a & 0x7f);
                break;
            case 2:
                a ^= (seed + a) * 221 ^ ((a | c) ^ a & 0x190);
                break;
            case 3:
                a ^= Integer.reverseBytes(a) ^ b;
                break;
            default:
                c += (a >> (b & 0x1f)) + (c - b);
                break;
        }
        // Reads as (a + ((a | b) ^ (a & 0xab))) ^ rotateLeft(c ^ (c ^ b ^ (seed + c)), 2) ^ b.
        return a + ((a | b) ^ a & 0xab) ^ Integer.rotateLeft(c ^ (c ^ b ^ seed + c), 2) ^ b;
    }

    /**
     * Reverse-reading splitter flushing when the low three bits of the mix are all zero.
     */
    public String[] splitChunksFifth(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 531239317;
        int b = bitCount ^ 0x1faa1195;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = b - (seed * a + (Integer.lowestOneBit(c) ^ a));
            // The char is widened to int before reverseBytes, so its code lands in the top bytes;
            // 'A' (0x41) becomes 0x41000000.
            int u = a + (Integer.reverseBytes(ch) ^ c);
            b = t + (Integer.rotateLeft(c, t & 0x1f) ^ Integer.rotateLeft(t, seed & 0x1f));
            c ^= u * b ^ seed * b;
            a = u - (c + u) * 577;
            for (int k = 3; k > 0; k--) {
                b += c * ch;
                // b - b is 0, so c = (c | b) ^ (b & 0x315).
                c = ((c | b) ^ b & 0x315) - (b - b);
            }
            sb.append(ch);
            boolean flush = ((Integer.rotateLeft(c, 14) ^ a ^ b) & 7) == 0;
            if (flush) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Eleven-bin weighted histogram over the first 64 characters read forward, with the weight
     * taken from w instead of b.
     */
    public int[] charBuckets11Alt(String s) {
        int a = seed;
        Integer.bitCount(a);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[11];
        int c = 531239322;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = seed + a ^ (a + ch) * 413;
            Integer.rotateRight(c, ch & 0x1f);
            for (int k = 0; k < 4; k++) {
                // a and seed do not change in this loop, so c drops by the same shifted a four
                // times.
                c -= a >>> (seed & 0x1f);
            }
            a += t - c;
            // t - t is 0, so u is c.
            int u = c + (t - t);
            int w = t - (t >> (seed & 0x1f));
            c = u + (u + a) * 5;
            // Both the index and the weight (w & 3) + 1, in 1..4, come from this character's w, so
            // w changes where and how much is added.
            bins[((Integer.rotateLeft(c, 14) ^ a ^ w) & 0x7fffffff) % 11] += (w & 3) + 1;
        }
        return bins;
    }
}
