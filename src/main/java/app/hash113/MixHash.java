/*
 * Each public method mixes the mutable seed field with its arguments through xor, bit and byte
 * reversal, rotation, shifts and wrapping multiplication, and returns an int, a long, a string, an
 * array or a map. The methods share no state except seed and keep nothing between calls; seed is
 * only read here, never assigned. Apart from mixWithHelper, which also calls ScrambleHasher, each
 * result depends only on the arguments and the current seed, so the methods can be called in any
 * order. Null inputs are treated as empty, and the caps are 64 characters, 32 array slots, 16 by
 * 16 matrix cells and 64 generated longs.
 */
package app.hash113;

import app.hash49.ScrambleHasher;

/**
 * Bit-mixing functions:
 * - Fold inputs together
 * - Diffuse them using integer bit intrinsics and rotations
 */
public final class MixHash {
    public final long baseKey;
    /**
     * Mixing key read by each method below. It is public and not final, so a caller who changes it
     * changes every later result, and two instances with equal seeds give equal results.
     */
    public int seed = 746332;

    public MixHash() {
        baseKey = 985665963L;
    }

    //Mix two integers into one combined value.
    public int mixWords(int leftHalf, int rightHalf) {
        // Because xor is symmetric, swapping leftHalf and rightHalf gives the same w, but the
        // final shift uses leftHalf & 31, so argument order can still change the result.
        int w = rightHalf ^ leftHalf ^ seed;
        int t = Integer.reverseBytes(w);
        t = t ^ 0x3AC012D7;
        t = t - (t + w);
        // Each pass rotates t right by its own low five bits, so the rotation amount depends on
        // the data. w is reassigned from t on every pass, so only the value from the last pass,
        // taken before the final rotation, reaches the result.
        for (int i=0;i<3;i++) {
            w = 985666263 + t;
            t = Integer.rotateRight(t, t & 31);
        }
        // Java precedence groups this as (w * t) ^ rotateRight(t, w & 31) ^ (t + 985666263),
        // because ^ binds more loosely than * and +.
        int c = w * t ^ Integer.rotateRight(t, w & 31) ^ t + 985666263;
        int d = 985666263 - (c - t ^ (Integer.bitCount(c) ^ c));
        // The >>> is applied before the xors. The shift count is leftHalf & 31, so for example
        // leftHalf = 33 shifts d by 1.
        return d >>> (leftHalf & 31) ^ c ^ Integer.rotateLeft(d, 8) ^ t;
    }

    /**
     * Hashes at most the first 64 characters of text together with salt. For null or empty text
     * the loop does not run, and the result comes only from salt, seed and the starting constants.
     */
    public int hashText(String text, int salt) {
        int w = salt ^ seed;
        int t = Integer.reverseBytes(w);
        t = t ^ 0x3AC012AA;
        int a = 985666218;
        String val = text == null ? "" : text;
        int max = Math.min(val.length(), 64);
        for (int i = 0; i < max; i++) {
            // Characters are read last to first within the capped window. For "abc", max is 3 and
            // i = 0 reads index 2, which is 'c'.
            char ch = val.charAt(max - 1 - i);
            // Precedence makes this (seed + w) ^ (w ^ t), added to a. The + is evaluated before
            // the ^.
            int u = a + (seed + w ^ (w ^ t));
            a = u + ((ch ^ t) - (t + u));
            for (int j = 0; j < 3; j++) {
                int m = Integer.rotateLeft(a, t & 31);
                // The rotation leaves a unchanged when t & 31 is 0, or when a has a repeating bit
                // pattern such as 0 or -1. Only then is a changed, and otherwise t is stirred
                // instead.
                if (m == a) {
                    // (w | w) ^ w & 534 is w with the bits of 534 cleared, since w ^ (w & m)
                    // equals w & ~m.
                    a = a ^ ((w | w) ^ w & 534) - Integer.rotateLeft(w, a & 31);
                } else {
                    t = t - (a + t ^ t * t);
                }
            }
            // w moves by a multiple of 619 once per character, so its value depends on how many
            // characters were read.
            w = w - ((seed + t) * 619);
        }
        // Evaluated as (rotateLeft(a, 23) - t) ^ w.
        return Integer.rotateLeft(a, 23) - t ^ w;
    }

    // Combine two ints into a 64-bit value.
    public long combineLong(int a, int b) {
        // Symmetric in a and b, but a and b are used on their own later, in the branch and in the
        // gcd step, so swapping them can change the result.
        int mix = a ^ b ^ seed;
        int x = Integer.reverseBytes(mix);
        x = x ^ 0x3AC01420;
        int y = 985666592 - ((x + x) * 35 - (x + seed)) ^ (x + mix ^ mix - seed);
        // The >> is arithmetic, so a negative y keeps its sign bit while it is shifted by its own
        // low five bits.
        int z = y - (y >> (y & 31));
        // branch is in 0..3. Values 2 and 3 both take the last arm.
        int branch = (z ^ seed) & 3;
        if (branch == 0) {
            x = x ^ Integer.rotateRight(z, a & 31);
        } else if (branch == 1) {
            mix = mix + Integer.rotateRight(x, x & 31);
        } else {
            mix = mix - ((x ^ a) + seed * x);
        }
        // In wrapping int arithmetic this equals mix * mix - x.
        int acc = mix - (mix + x - mix * mix);
        acc = acc ^ (z ^ acc ^ Integer.rotateLeft(acc, seed & 31));
        // v1 and v2 are both at least 1. (acc & 0xFF) is 0..255, and Math.abs of a widened int is
        // never negative, even for Integer.MIN_VALUE, which becomes 2147483648. So the Euclid loop
        // below ends.
        long v1 = (acc & 0xFF) + Math.abs((long)a) + 1L;
        long v2 = (z & 0xFF) + Math.abs((long)b) + 1L;
        // Euclid's algorithm leaves the gcd in v1. For v1 = 12 and v2 = 18: (18, 12), then (12,
        // 6), then (6, 0), so v1 is 6.
        while (v2 != 0) {
            long t = v1 % v2;
            v1 = v2;
            v2 = t;
        }
        // The right-hand xor is computed in int and sign-extended to long before it is xored with
        // the gcd, so a negative int sets all 32 high bits.
        return v1 ^ (acc ^ Integer.rotateLeft(z, 12) ^ x);
    }

    // Map characters to printable ASCII using instance mixing state.
    public String toPrintable(String text) {
        // k and codeword start from seed and change per character, so the same character can map
        // to different outputs at different positions.
        int k = seed;
        int codeword = Integer.reverse(k);
        codeword = codeword ^ 0x3AC01202;
        int p = 985666050;
        String src = text == null ? "" : text;
        int count = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = src.charAt(i);
            int r = c & 31;
            int q = p - ((k >> r) + (codeword + seed));
            int s = q & 31;
            // This is a signed comparison. A shift that sets the sign bit gives a negative value,
            // which takes the else branch.
            if ((codeword << s) > 31) {
                p = q ^ (Integer.rotateRight(k, s) ^ k * c);
                k = k + ((codeword << r) + (p + c) * 621);
            } else {
                p = q - ((k ^ seed) + (q << (k & 31)));
            }
            p = p ^ p * codeword;
            k = k - ((p + k) * 269);
            // (x & 63) + 32 lies in 32..95, from space to underscore. The output has exactly one
            // character per input character, in input order, up to 64.
            char mapped = (char)((((Integer.rotateLeft(p, 27) + codeword) ^ k) & 63) + 32);
            out.append(mapped);
        }
        return out.toString();
    }

    // Returns the index of the last slot whose mixed value equals needle, -1 if none in scanned window.
    public int findSlot(int[] pool, int needle) {
        // The needle seeds stream, so the same pool can match at different slots for different
        // needles.
        int stream = seed ^ needle;
        int salt = Integer.bitCount(stream);
        int vector = 985666638;
        salt = salt ^ 0x3AC0144E;
        // A null pool gives scan = 0, so the method returns -1. Only the first 32 slots are
        // examined.
        int scan = pool == null ? 0 : Math.min(pool.length, 32);
        int hit = -1;
        for (int i = 0; i < scan; i++) {
            int token = pool[i];
            int drift = salt - (salt - vector - Integer.rotateRight(stream, vector & 31));
            int folded = vector ^ (vector ^ stream ^ (vector + vector) * 925);
            vector = folded - (folded - drift);
            int mixed = drift + (token ^ drift ^ drift * vector);
            salt = mixed ^ (stream + mixed) * 17 + (mixed - stream);
            for (int k = 1; k >= 0; k--) {
                salt = salt + (salt ^ salt);
                stream = stream + (salt ^ k);
            }
            // Evaluated as (rotateLeft(vector, 7) - salt) ^ stream. hit is overwritten on each
            // match, so the last matching index wins.
            if ((Integer.rotateLeft(vector, 7) - salt ^ stream) == needle) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Mix a 2D integer matrix into a single 64-bit value (encoded in a long).
     *
     * <p>Iteration order:
     * rows are processed in index order [0..R), and for each row columns are
     * processed in index order [0..C).
     */
    public long hashMatrix(int[][] grid) {
        int h32a = 985666680;
        int h32b = Integer.bitCount(seed);
        h32b = h32b ^ 0x3AC01478;
        // A null grid gives r = 0, and the result comes from the starting values alone. Only the
        // first 16 rows and the first 16 columns of each row are read.
        int r = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            // Skip missing rows
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = grid[i][j];
                // Precedence makes this (h32a - (...)) ^ h32b ^ (bitCount(h32b) ^ h32b).
                // Subtraction binds tighter than xor.
                h32a = h32a - ((h32a ^ v) + (seed + seed) * 57) ^ h32b ^ (Integer.bitCount(h32b) ^ h32b);
                // seed ^ seed is 0, so this is h32b ^ (v + seed).
                h32b = h32b ^ (seed ^ seed) + (v + seed);
                Integer.rotateRight(h32b, seed & 31);
                for (int k = 0; k < 3; k++) {
                    // seed does not change within the loop, so each pass xors in the same seed
                    // rotation plus a fresh rotation of h32a by h32b's low five bits.
                    h32a = h32a ^ (Integer.rotateLeft(seed, seed & 31) + Integer.rotateLeft(h32a, h32b & 31));
                }
            }
        }
        int high = Integer.rotateLeft(h32a, 11) - h32b ^ seed;
        int low = h32a;
        // low is masked to an unsigned long so that sign extension cannot overwrite high. For
        // example, low = -1 contributes 0xFFFFFFFFL and leaves the upper 32 bits equal to high.
        return ((long)high << 32) ^ (low & 0xFFFFFFFFL);
    }

    public int scrambleOne(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a);
        b = b ^ 0x3AC013E5;
        int k = 985666533;

        // The loop body runs once, with i = 0. There k - k >= i compares 0 >= 0, which holds, so a
        // takes the first branch.
        for (int i = 0; i >= 0; i--) {
            if (k - k >= i) {
                a = a ^ (k * k - a * x);
            } else {
                k = k ^ Integer.rotateRight(k, i & 31);
            }
        }

        // Precedence: ((a | seed) ^ (a & 725)) - (reverseBytes(seed) ^ b), added to b.
        int mixed = b + (((a | seed) ^ a & 725) - (Integer.reverseBytes(seed) ^ b));
        int folded = a - (seed ^ a ^ mixed + a);
        // highestOneBit gives Integer.MIN_VALUE for any negative folded and 0 when folded is 0.
        int top = Integer.highestOneBit(folded) ^ k;
        // Evaluated as (folded - (...) - seed) ^ (rotateLeft(k, 12) + top).
        return folded - (Integer.rotateLeft(folded, top & 31) + (k + top) * 193) - seed
                ^ Integer.rotateLeft(k, 12) + top;
    }

    public int rotateFold(int x) {
        int a = seed ^ x;
        int b = 0x3AC0157C;
        b = Integer.reverseBytes(a) ^ b;

        int mid = 985666940 - (b - x);
        // The product wraps on overflow, and the comparison is signed.
        if ((a + b) * 137 <= mid) {
            b = b - (a ^ x ^ ((b | a) ^ b & 897));
            a = a ^ (b + x);
        } else {
            mid = b >>> (b & 31);
        }
        // Evaluated as a ^ highestOneBit(seed) ^ (mid >>> (b & 31)). The logical shift fills with
        // zeros.
        a = a ^ Integer.highestOneBit(seed) ^ mid >>> (b & 31);
        a = a - (seed + a);

        int rotated;
        int i = 4;
        do {
            // The rotation count is (b >> (x & 31)) & 31, because & binds more loosely than >>.
            rotated = Integer.rotateRight(a, b >> (x & 31) & 31);
        } while (--i > 0);
        return Integer.rotateLeft(rotated, 24) ^ a ^ b;
    }

    public int mixPairTwo(int p, int q) {
        int a = q ^ p ^ seed;
        // Evaluated as ((reverseBytes(a) ^ 0x3AC01570) - 985666928) ^ (a * 985666928).
        int b = (Integer.reverseBytes(a) ^ 0x3AC01570) - 985666928 ^ a * 985666928;
        for (int i = 2; i >= 0; i--) {
            // This is a signed test, so any negative xor result also takes the first branch, which
            // replaces b with a shifted constant.
            if ((Integer.lowestOneBit(seed) ^ a) < 28) {
                b = 985666928 << (seed & 31);
            } else {
                b = b ^ (b >> (i & 31));
            }
        }

        // The last term parses as b - (((p + b) * 531) ^ (985666928 >>> (p & 31))).
        b = Integer.rotateLeft(a, a & 31) ^ (Integer.highestOneBit(985666928) ^ 0x3AC01570)
                ^ b - ((p + b) * 531 ^ 985666928 >>> (p & 31));

        b = a ^ (Integer.rotateLeft(985666928, 13) - b);
        return b;
    }

    public int foldBits(int x) {
        int mix = seed ^ x;
        int v = Integer.reverseBytes(mix);
        int acc = 985666190;

        v = v ^ 0x3AC0128E;
        // The selector is in 0..3, and 2 and 3 both fall to default.
        switch ((Integer.reverse(v) ^ mix) & 3) {
            case 0:
                v = v - ((v + mix) * 153 ^ (Integer.highestOneBit(seed) ^ 0x3AC0128E));
                break;
            case 1:
                mix = mix + (seed * v ^ ((v | seed) ^ v & 30));
                break;
            default:
                v = v ^ (Integer.bitCount(x) ^ 0x3AC0128E);
        }

        int w = mix + (v - seed);
        int fold = (v ^ w - seed) + (Integer.rotateLeft(985666190, w & 31) - 60160);
        for (int i=0;i<2;i++) {
            // The product wraps, so the signed comparison can flip for large values. Each of the
            // two passes changes either acc or fold.
            if (fold * acc <= acc) {
                acc = acc - Integer.rotateLeft(w, x & 31);
            } else {
                fold = fold + ((acc | fold) ^ acc & 185);
            }
        }
        fold = fold - (fold - seed + (acc + acc) * 369);
        // Evaluated as (rotateLeft(acc, 18) + fold) ^ w.
        return Integer.rotateLeft(acc, 18) + fold ^ w;
    }

    /**
     * Returns 16 counters filled from at most the last-to-first 64 characters. Each character adds
     * 1 to 4 to one counter, so for "ab" the counters sum to between 2 and 8.
     */
    public int[] charHistogram(String text) {
        int w3 = 985666637;
        int acc = Integer.bitCount(seed);
        int h32 = 0x3AC0144D;
        h32 = acc ^ h32;

        String src = text == null ? "" : text;
        int depth = Math.min(src.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < depth; i++) {
            char ch = src.charAt(depth - 1 - i);
            int step = w3 + (Integer.highestOneBit(h32) ^ h32);

            for (int j =0; j < 3; j++) {
                // lowestOneBit(ch) is the lowest set bit of the character, for example 1 for 'a'
                // and 2 for 'b', or 0 for a zero char.
                step = step + (Integer.rotateRight(step, seed & 31) + (Integer.lowestOneBit(ch) ^ step));
            }
            int q = (h32 + seed) * 875 - (step + seed) * 519;
            // q ^ q is 0, so w3 takes the value of step.
            w3 = step ^ (q ^ q);
            h32 = (q >> (ch & 31)) - (h32 + ch) * 41;

            // The selector is in 0..3. Cases 2 and 3 go to default.
            switch (((h32 + q) * 305) & 3) {
                case 0:
                    q = q ^ (q >>> (seed & 31));
                    break;
                case 1:
                    w3 = w3 ^ (((w3 | w3) ^ w3 & 728) + (Integer.highestOneBit(q) ^ w3));
                    break;
                default:
                    q = q - (((q | w3) ^ q & 109) - (w3 >> (seed & 31)));
            }

            // Compute the bucket index.
            q = Integer.rotateLeft(w3, 30) - h32 ^ q;
            // Masking with MAX_VALUE clears the sign bit, so the remainder is in 0..15. For
            // example, q = -1 becomes 2147483647, and 2147483647 % 16 = 15.
            int idx = (q & Integer.MAX_VALUE) % buckets.length;
            // The increment is 1 to 4, chosen by the low two bits of h32.
            buckets[idx] += 1 + (h32 & 3);
        }
        return buckets;
    }

    public String encodeLetters(String text) {
        int foo = seed;
        int acc = Integer.reverse(foo);
        acc = acc ^ 0x3AC013AD;
        int w = 985666477;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // foo doubles and adds seed on each character, so its value depends on the position.
            foo = (foo + foo) + seed;
            // Evaluated as foo ^ (acc + foo).
            int y = foo ^ acc + foo;
            int a2 = (acc ^ acc) & 3;
            switch (a2) {
                case 1:
                    acc -= (acc - acc ^ acc >> (seed & 31));
                    break;
                case 0:
                    w ^= (((w | w) ^ (w & 486)) ^ (acc << (seed & 31)));
                    break;
                case 2:
                    y ^= w ^ y;
                    break;
                case 3:
                    acc = Integer.bitCount(seed) ^ y;
                    break;
                default:
                    int tmp = Integer.rotateLeft(acc, ch & 31) ^ y - acc;
                    y = y ^ tmp;
            }
            w -= ((y * w) + (y << (w & 31)));
            foo = y + ((Integer.highestOneBit(acc) ^ y) - ((w | y) ^ w & 165));
            // The output character lies in 32..95. There is one per input character, in input
            // order, up to 64.
            out.append((char)((((Integer.rotateLeft(w, 24) ^ foo) ^ acc) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Returns mixed values built from the first 32 inputs and sorted, not the inputs themselves. A
     * null src gives an empty array.
     */
    public int[] sortInts(int[] src, boolean descending) {
        int r = seed;
        int rot = Integer.reverse(r);
        rot = rot ^ 0x3AC011F4;
        int pt = 985666036;
        int n=0;
        if (src != null) {
            n = Math.min(src.length, 32);
        }
        int[] out = new int[n];

        for (int i=0; i< n; i++) {
            int value = src[i];
            rot = rot - (pt + pt - ((r | rot) ^ r & 744));
            for (int j = 2; j > 0; j--) {
                // The signed comparison on a wrapping product decides whether rot or r changes,
                // twice per element.
                if (((r + rot) * 417) <= r) {
                    rot = r - seed ^ (r * seed);
                } else {
                    r = r + ((pt + rot) * 659);
                }
            }
            pt += (rot + value) * 621 + ((value | pt) ^ pt & 575);
            r = r ^ (rot << (seed & 31));
            // Each output depends on all earlier inputs through the running r, rot and pt.
            out[i] = r ^ Integer.rotateLeft(pt, 17) ^ rot;
        }

        // Selection sort: descending when requested, otherwise ascending
        int pos = 0;
        int cur;
        // Each pass finds the extreme of out[pos..n-1] and swaps it into pos. For {3, 1, 2}
        // ascending: {1, 3, 2}, then {1, 2, 3}.
        while (pos < n) {
            cur = pos;
            for (int i = pos + 1; i < n; i++) {
                // The strict comparison keeps the earliest of equal extremes as cur.
                boolean ok = descending ? out[i] > out[cur] : out[i] < out[cur];
                cur = ok ? i : cur;
            }
            // When cur equals pos this swaps a slot with itself and leaves the array unchanged.
            int swap = out[pos];  // swap
            out[pos] = out[cur];
            out[cur] = swap;
            pos++;
        }
        return out;
    }

    public String toPrintableReverse(String text) {
        int r00t2 = seed;
        int foo = Integer.reverseBytes(r00t2);
        foo = foo ^ 0x3AC01569;
        int j = 985666921;

        String msg = text == null ? "" : text;
        int bb = Math.min(msg.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i=0; i< bb; i++) {
            // Output position i comes from input index bb - 1 - i, so the encoding is built from
            // the capped text reversed.
            char ch = msg.charAt(bb - 1 - i);
            int mixed = (j - (foo + foo)) ^ (foo - r00t2 + (r00t2 >> (seed & 31)));
            j = mixed ^ mixed + mixed;
            // foo - (foo - ch) equals ch, so foo now holds the current character.
            foo -= foo - ch;
            for (int k = 0; k < 2; k++) {
                j = j + (r00t2 - foo);
                j -= j << (k & 31);
            }
            // Each output character lies in 32..95, with one per input character up to 64.
            out.append((char)((((Integer.rotateLeft(j, 31) - foo) ^ r00t2) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Returns four counters filled from at most the last-to-first 64 characters. Each character
     * adds 1 to 4.
     */
    public int[] countBuckets(String text) {
        int div = seed;
        int h1 = Integer.reverse(div);
        int alfa = 985666047;
        h1 = h1 ^ 0x3AC011FF;

        String s = text == null ? "" : text;
        int bb = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i =0; i < bb; i++) {
            char ch = s.charAt(bb - 1 - i);
            int mix = div ^ (ch + alfa) * 513;
            for (int k = 3; k > 0; k--) {
                // The rotation amount comes from h1, and the signed comparison picks whether alfa
                // or mix changes. This is repeated three times.
                if (Integer.rotateRight(mix, h1 & 31) < h1) {
                    alfa = alfa * mix + Integer.rotateLeft(mix, seed & 31);
                } else {
                    mix = mix - (alfa - mix ^ alfa + h1);
                }
            }
            div = mix - (((alfa | mix) ^ alfa & 412) + Integer.rotateRight(h1, h1 & 31));
            // An exact equality on a wrapping product, so h1 is rewritten only for particular alfa
            // and h1 values.
            if (((alfa + h1) * 207) == 28) {
                h1 = h1 ^ ((alfa >> (alfa & 31)) ^ div - h1);
                h1 = h1 ^ (alfa ^ div);
            } else {
                alfa = div - alfa - div * h1;
            }
            int t = h1 - (((div | seed) ^ div & 209) + (Integer.reverse(seed) ^ alfa));
            h1 = t - (t + alfa ^ (t - t));
            alfa += (h1 + div);
            int mod = (Integer.rotateLeft(alfa, 21) + h1) ^ div;
            // Clearing the sign bit keeps idx in 0..3 below.
            mod = mod & Integer.MAX_VALUE;
            int idx = mod % buckets.length;
            buckets[idx] += 1 + (h1 & 3);
        }
        return buckets;
    }

    /**
     * Counts tokens under keys made from the trimmed token plus a one- or two-digit hex suffix. A
     * LinkedHashMap keeps the order in which keys were first added. Null tokens count as "" and
     * hash as 0.
     */
    public java.util.Map<String, Integer> countTokens(String[] tokens) {
        int alfa = seed;
        int h1 = Integer.bitCount(alfa);
        int x = 985666298;

        h1 = h1 ^ 0x3AC012FA;
        int depth = 0;
        if (tokens != null) {
            depth = Math.min(tokens.length, 32);
        }

        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < depth; i++) {
            String tok = tokens[i];
            int th = 0;
            if (tok != null) {
                th = tok.hashCode();
            }

            int branch = (Integer.bitCount(alfa) ^ h1) & 3;
            switch (branch) {
                case 0 :
                case 1  :
                    break;
                case 2  : Integer.highestOneBit(th);
                    break;
                case 3  : Integer.rotateRight(alfa, x & 31);
                    break;
                default : x = x ^ Integer.rotateLeft(alfa, h1 & 31);
            }

            // h1 is rebuilt from seed and alfa on each token, so its previous value is not carried
            // forward here.
            h1 = seed + alfa;
            x = x ^ ((x ^ h1) - (th + alfa));
            Integer.bitCount(h1);
            for (int k = 0; k < 4; k++) {
                // alfa does not change inside the loop, so the same amount, alfa with the bits of
                // 903 cleared, is added four times.
                x = x + ((alfa | alfa) ^ alfa & 903);
            }
            int spread = alfa + (alfa + h1) * 351;
            // spread ^ (h ^ spread) equals h, so folded is highestOneBit(h1).
            int folded = spread ^ (Integer.highestOneBit(h1) ^ spread);
            alfa = folded + ((x + seed) * 819 - (seed + h1));
            String key = tokens[i] == null ? "" : tokens[i].trim();
            // The suffix is a value 0..31 in lowercase hex, "0" to "1f". Because the state changes
            // from token to token, the same token at two positions can get different suffixes and
            // be counted under separate keys.
            key = key + Integer.toHexString((Integer.rotateLeft(x, 5) + h1 ^ alfa) & 31);
            // A missing key starts at 1. Otherwise the stored count is increased by one.
            Integer prev = counts.get(key);
            int next = 1;
            if (prev != null) {
                next = 1 + prev;
            }
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Produces one int per input for the first 32 values. Each output depends on every earlier
     * value through the running xor and t.
     */
    public int[] mixArray(int[] values) {
        int xor = seed;
        int t = Integer.bitCount(xor);
        int x = 985666880;

        t = t ^ 0x3AC01540;
        int num = 0;
        if (values != null) {
            num = Math.min(values.length, 32);
        }

        int[] out = new int[num];
        for (int i = 0; i < num; i++) {
            int val = values[i];
            // reverseBytes swaps the value's byte order, for example 0x01020304 becomes
            // 0x04030201.
            int mixed = t + (xor * t - (Integer.reverseBytes(val) ^ xor));
            xor = xor + (((mixed | xor) ^ mixed & 632) + (seed ^ xor));
            for (int j=1; j>0; j--) {
                // (x | x) ^ (x & 261) is x with the bits of 261 cleared. The signed result then
                // chooses between two updates of xor.
                if (((x | x) ^ (x & 261)) >= 22) {
                    xor = Integer.rotateRight(xor, val & 31) + Integer.rotateRight(x, x & 31);
                } else {
                    xor = xor ^ (xor >> (xor & 31));
                }
            }
            t = mixed ^ (x ^ xor ^ mixed >> (x & 31));
            Integer.lowestOneBit(xor);
            for (int i2 = 0; i2 < 2; i2++) {
                x = x ^ seed;
            }
            out[i] = Integer.rotateLeft(x, 17) - t ^ xor;

        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, read last to first. For null or empty text it
     * returns a value from salt and seed only.
     */
    public int digestText(String text, int salt) {
        int w = salt ^ seed;
        int t = Integer.bitCount(w);
        t = t ^ 0x3AC012AC;
        int a = 985666220;
        String val = text == null ? "" : text;
        int max = Math.min(val.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = val.charAt(max - 1 - i);
            int u = a + (Integer.rotateRight(t, w & 31) + a * t);
            // The logical shift by ch & 31 replaces w on each character, so the previous w only
            // matters through a and t.
            w = t >>> (ch & 31);
            a = u + (((u | seed) ^ u & 902) - seed * w);
            t = t - (w * a + w * w);
            for (int j = 0; j < 2; j++) {
                w = a + a + (a ^ t);
            }
        }
        // Evaluated as (rotateLeft(a, 18) - t) ^ w.
        return Integer.rotateLeft(a, 18) - t ^ w;
    }

    /**
     * Returns at most 32 bytes, one per input byte. Each output byte also depends on all earlier
     * ones through v, p and f.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int v = salt ^ seed;
        int f = 0x3AC0120F ^ Integer.reverse(v);

        int num = 0;
        if (input != null) {
            num = Math.min(input.length, 32);
        }

        byte[] res = new byte[num];
        for (int i=0;i<num;i++) {
            byte val = input[i];
            int p = v << (seed & 31);
            Integer.bitCount(val);
            for (int k = 0; k < 2; k++) {
                v ^= (v + p) * 697;
            }

            int log;
            // val is a signed byte promoted to int, in -128..127, and the comparison against the
            // wrapping sum is signed.
            if (p + f < val) {
                log = f - val + (f << (v & 31));
                p = p & 173 ^ (p | p);
            } else {
                log = f - ((f | f) ^ f & 583);
            }
            log = log + (log + p);
            f = Integer.rotateRight(p, seed & 31) ^ log ^ v * p;
            // The cast keeps only the low 8 bits of the int.
            res[i] = (byte)(Integer.rotateLeft(p, 7) ^ ((v ^ f)));
        }
        return res;
    }

    /**
     * Same counting scheme as countTokens, with its own state: the key is the trimmed token plus a
     * 0..31 hex suffix, and keys stay in order of first appearance.
     */
    public java.util.Map<String, Integer> countTrimmed(String[] tokens) {
        int xor = seed;
        int r = Integer.reverse(xor);
        int y = 985666514;

        r = r ^ 0x3AC013D2;
        int num = 0;
        if (tokens != null) {
            num = Math.min(tokens.length, 32);
        }

        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
        for (int i=0; i<num; i++) {
            String t = tokens[i];
            int th = 0;
            if (t != null) {
                th = t.hashCode();
            }
            int mixed = r ^ (xor * r ^ xor >>> (y & 31));
            int strength = Integer.rotateLeft(xor, xor & 31);
            // The product wraps, so a token's hash and the rotated state together decide the
            // branch.
            if (strength * th < 5) {
                xor = (strength + th) * 329 + (mixed - y);
                y = Integer.rotateLeft(mixed, th & 31) + (mixed << (xor & 31));
            } else {
                xor = strength ^ mixed - th;
            }
            Integer.rotateRight(xor, seed & 31);
            r = Integer.bitCount(y) ^ xor;
            for (int k = 1; k >= 0; k--) {
                if ((Integer.bitCount(k) ^ xor) > r) {
                    xor = (r | th) ^ r & 109;
                } else {
                    y = y ^ (r >> (seed & 31));
                }
            }

            // A null token becomes "" before trimming, so it never causes a NullPointerException
            // here.
            String k2 = tokens[i] == null ? "" : tokens[i].trim();
            k2 = k2 + Integer.toHexString((Integer.rotateLeft(y, 30) - r ^ xor) & 31);
            Integer prev = counts.get(k2);
            int next = 1;
            if (prev != null) {
                next = 1 + prev;
            }
            counts.put(k2, next);
        }
        return counts;
    }

    /**
     * Counts keys of the form trimmed token plus a 0..31 hex suffix, where the suffix comes from
     * the tokens' hash codes mixed with seed-derived state.
     */
    public java.util.Map<String, Integer> countHashedTokens(String[] tokens) {
        int one = Integer.bitCount(seed);
        int two = 985666806;
        one = one ^ 0x3AC014F6;

        int n = 0;
        if (tokens != null) {
            n = Math.min(tokens.length, 32);
        }

        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
        for (int i=0; i<n; i++) {
            int p = 0;
            if (tokens[i] != null) {
                p = tokens[i].hashCode();
            }
            // one - one is always 0. zero is used as a 0 operand below.
            int zero = one - one;
            int shifted;
            // An exact equality on a wrapping product. Only for particular values is the token
            // hash mixed into shifted here.
            if ((one + two) * 769 == two) {
                one = one + (((zero | two) ^ zero & 5) + ((seed | zero) ^ zero & 105));
                shifted = two + (two + p) * 975;
            } else {
                shifted = two - (zero >> (two & 31));
            }
            int folded = one + ((one ^ zero) - ((one | one) ^ one & 874));
            int spread = (zero + shifted) * 321 ^ Integer.rotateRight(shifted, shifted & 31);
            // The rotation by p & 31 lets the token's hash shape the state for the next token.
            one = folded + Integer.rotateRight(folded, p & 31);
            two = shifted + (p + spread);
            String k = tokens[i] == null ? "" : tokens[i].trim();
            k = k + Integer.toHexString((Integer.rotateLeft(two, 18) ^ spread ^ one) & 31);
            Integer prev = counts.get(k);
            int next = 1;
            if (prev != null) {
                next = 1 + prev;
            }
            counts.put(k, next);
        }
        return counts;
    }

    /**
     * Hashes at most the first 64 characters in forward order. For null or empty text only salt,
     * seed and the constants reach the result.
     */
    public int hashChars(String text, int salt) {
        int xor = salt ^ seed;
        int ko = Integer.reverse(xor);
        ko = ko ^ 0x3AC01455;

        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        for (int i=0; i<n; i++) {
            char c = t.charAt(i);
            for (int k = 3; k > 0; k--) {
                // A signed test repeated three times per character, adding to ko or xoring into
                // it.
                if ((ko ^ seed) <= ko) {
                    ko = ko + (xor + 985666645);
                } else {
                    ko = ko ^ (((seed | 0x3AC01455) ^ 84) - (ko ^ xor));
                }
            }

            int v = xor + (Integer.rotateRight(xor, c & 31) - (Integer.reverseBytes(985666645) ^ xor));
            // OR-ing a char into the constant keeps the constant's set bits. Characters that
            // differ only in those bits give the same h3.
            int h3 = 0x3AC01455 | c;
            int flipped = h3 ^ 80;
            ko = Integer.rotateLeft(flipped, flipped & 31) ^ flipped + v;
            int sum = v + ((h3 ^ 17) + (ko - v));
            // Evaluated as sum ^ (85812281 + (lowestOneBit(seed) ^ sum)).
            xor = sum ^ 85812281 + (Integer.lowestOneBit(seed) ^ sum);
        }

        return Integer.rotateLeft(985666645, 8) - ko ^ xor;
    }

    /**
     * Returns 12 counters filled from at most the last-to-first 64 characters.
     */
    public int[] bucketTwelve(String text) {
        int mHash = seed;
        int zolo = Integer.reverse(mHash);
        int tip = 985666683;
        zolo = zolo ^ 0x3AC0147B;

        String t = text == null ? "" : text;
        int depth = Math.min(t.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < depth; i++) {
            char c = t.charAt(depth - 1 - i);
            tip = tip ^ (Integer.bitCount(mHash) ^ mHash);
            tip = tip + (Integer.rotateLeft(tip, mHash & 31) ^ (929 * (mHash + seed)));
            // The selector is the low two bits of zolo * c, so it depends on both the seed-derived
            // zolo and the character.
            switch ((zolo * c) & 3) {
                case 0  : tip = tip ^ zolo;
                    break;
                case 1  : mHash = mHash ^ (mHash >> (c & 31) ^ tip - zolo);
                    break;
                case 2  : tip = tip + (tip ^ mHash);
                    break;
                case 3  : tip = tip + (mHash ^ zolo);
                    break;
                default : tip = tip ^ (seed + tip);
            }
            tip = tip + ((tip + c) * 81 + Integer.rotateRight(tip, c & 31));
            mHash = mHash - (tip + mHash ^ (tip + tip) * 699);
            int mod = (Integer.rotateLeft(tip, 6) ^ (mHash)) ^ zolo;
            mod = mod & Integer.MAX_VALUE;
            int idx = mod % buckets.length;
            // zolo is not changed in the loop, so every increment in a call is the same, 1 + (zolo
            // & 3). For "abc" the counters sum to 3 times that amount.
            buckets[idx] += 1 + (zolo & 3);
        }
        return buckets;
    }

    public int accumulateText(String text, int salt) {
        // This local seed shadows the field. this.seed reads the field, and the field itself is
        // not modified.
        int seed = salt ^ this.seed;
        int ko = Integer.bitCount(seed);
        int round = 985666407;
        ko = ko ^ 0x3AC01367;

        String t = text == null ? "" : text;
        int depth = Math.min(t.length(), 64);
        for (int i=0; i<depth; i++) {
            char c = t.charAt(depth - 1 - i);
            Integer.rotateRight(ko, ko & 31);
            Integer.reverseBytes(ko);
            // Each character rebuilds the local seed from the character, ko, the field seed and
            // round.
            seed = ((c | ko) ^ (ko & 523)) + (Integer.reverseBytes(this.seed) ^ round);
            round = round + ((round + seed) * 647 ^ seed - ko);
            for (int k=0; k<2; k++) {
                round = round ^ (ko - ko);
                ko = ko + ((this.seed ^ seed) - (seed + k));
            }
        }

        // Evaluated as (rotateLeft(round, 31) - ko) ^ seed, using the local seed.
        seed = Integer.rotateLeft(round, 31) - ko ^ seed;
        return seed;
    }

    public int finalizeMix(int v) {
        int mix = seed ^ v;
        int i = Integer.reverseBytes(mix);
        i = i ^ 0x3AC01429;

        int w = i + (985666601 - i);
        // C ^ (C | v) equals v & ~C, the bits of v that are not set in the constant.
        int h = 0x3AC01429 ^ (0x3AC01429 | v);
        // The logical shift by v & 31 subtracts a zero-filled copy of h from itself.
        h = h - (h >>> (v & 31));
        int acc = h + (h + mix - ((seed | w) ^ w & 250));
        int out = mix ^ acc * mix;
        // The left side is acc with the bits of 165 cleared. It is compared with out to choose
        // which of out, acc or w is rewritten.
        if (((acc | acc) ^ acc & 165) != out) {
            out = out - (((out | out) ^ out & 882) + (acc + w));
            acc = acc + (((out | out) ^ out & 130) - (v ^ out));
        } else {
            w = w - ((Integer.reverse(w) ^ acc) + w * out);
        }

        // Four passes with k from 3 down to 0. Each changes either out or w, depending on a signed
        // comparison.
        for (int k = 3; k >= 0; k--) {
            if (out - w <= k) {
                out = out - ((Integer.lowestOneBit(acc) ^ acc) - (w + w) * 203);
            } else {
                w = (acc >>> (k & 31)) + ((w | k) ^ w & 575);
            }
        }
        return Integer.rotateLeft(acc, 1) + w ^ out;
    }

    public int mixTriple(int a, int b) {
        int mix = b ^ a ^ seed;

        int sm = Integer.reverseBytes(mix);
        sm = sm ^ 0x3AC01267;
        // Evaluated as C ^ ((mix ^ C) + (a + sm)), because + binds tighter than ^.
        int key = 0x3AC01267 ^ (mix ^ 0x3AC01267) + (a + sm);
        int scaled = (sm + sm) * 41;
        int c0 = scaled + Integer.rotateLeft(key, scaled & 31);
        // Evaluated as mix ^ (mix + mix), which is mix ^ (mix doubled).
        int ct = mix ^ mix + mix;
        int prod = ct * seed - c0 * seed;

        // The body runs once: prod is rotated by its own low five bits, and ct is mixed with key's
        // lowest set bit.
        for (int k = 0; k < 1; k++) {
            prod = Integer.rotateRight(prod, prod & 31);
            ct = ct + (Integer.lowestOneBit(key) ^ ct);
        }

        // Three passes with k = 3, 2, 1. key is replaced only when key with the bits of 137
        // cleared, ORed with seed, equals k.
        for (int k = 3; k > 0; k--) {
            if (((seed | key) ^ key & 137) == k) {
                key = Integer.highestOneBit(key) ^ ct ^ prod * prod;
            } else {
                ct = ct & 267 ^ (ct | key) ^ ((prod | key) ^ prod & 314);
            }
        }
        return Integer.rotateLeft(key, 16) ^ ct ^ prod;
    }

    /**
     * Scans the first 32 items and returns the index of the last one whose running mixed value
     * equals needle. It returns -1 when there is no match or when items is null.
     */
    public int indexOfValue(int[] items, int needle) {
        int x = seed ^ needle;
        int t = Integer.reverseBytes(x);
        int y = 985666614;
        t = t ^ 0x3AC01436;
        int en = 0;
        if (items != null) {
            en = Math.min(items.length, 32);
        }

        int found = -1;
        for (int i = 0; i < en; i++) {
            int val = items[i];
            y = y + ((y >> (t & 31)) + ((y | y) ^ (y & 213)));
            y = y ^ (t ^ x);
            x = x + ((t + val) * 157);
            Integer.rotateLeft(t, val & 31);
            for (int k=0; k<2; k++) {
                // x ^ x is 0, so each pass adds seed ^ t to t.
                t = t - ((x ^ x) - (seed ^ t));
            }

            // Evaluated as (rotateLeft(y, 13) - t) ^ x. This depends on every item up to i, not
            // only on items[i].
            int zz = Integer.rotateLeft(y, 13) - t ^ x;
            if (zz == needle) {
                found = i;
            }
        }
        return found;
    }

    public int mixSingle(int in) {

        int w = seed ^ in;
        int t = Integer.reverse(w);
        t = t ^ 0x3AC01439;
        int k = 985666617;

        // t ^ t is 0, so r is the negation of t ^ lowestOneBit(w).
        int r = (t ^ t) - (t ^ Integer.lowestOneBit(w));
        w = w + (w ^ r);
        int sum = r + in;
        // Evaluated as w ^ ((r + w) - sum).
        t = w ^ r + w - sum;
        // When the rotated value equals the input, r absorbs extra terms. Otherwise k moves by
        // sum.
        if (Integer.rotateLeft(t, t & 31) == in) {
            r = r + (in ^ 0x3AC01439) + t * t;
        } else {
            k = 985666617 + sum;
        }
        int s = Integer.rotateLeft(k, 29) ^ t;
        s = s ^ r;

        return s;
    }

    /**
     * Returns nine counters filled from at most the first 64 characters in forward order.
     */
    public int[] bucketNine(String text) {
        int seed2 = seed;
        int val = Integer.bitCount(seed2);
        int y = 985666555;
        val = val ^ 0x3AC013FB;

        String t = text == null ? "" : text;
        int depth = Math.min(t.length(), 64);

        int[] buckets = new int[9];
        for (int i = 0; i < depth; i++) {
            char z = t.charAt(i);
            int mixed = y + (Integer.rotateLeft(val, seed & 31) ^ val << (z & 31));
            int side;

            // The usual branch mixes the bit-reversed val into mixed. The else runs only when the
            // wrapping product equals the character code.
            if ((val + seed2) * 491 != z) {
                mixed = mixed ^ (Integer.reverse(val) ^ seed2);
                side = seed ^ seed2 ^ ((val | seed) ^ val & 914);
            } else {
                side = (mixed + seed2) * 463 - (val >> (mixed & 31));
            }

            int spread = (Integer.lowestOneBit(mixed + side) ^ seed2) - (z + val) * 965;
            y = spread - Integer.rotateLeft(spread, val & 31);

            // The loop body runs once, with k = 0.
            for (int k = 0; k >= 0; k--) {
                if (Integer.rotateRight(y, seed2 & 31) <= 13) {
                    val = val - val + (y + seed2);
                } else {
                    seed2 = seed2 - (y ^ k ^ ((y | y) ^ y & 237));
                }
            }
            int mod = Integer.rotateLeft(y, 28) ^ seed2 ^ val;
            mod = mod & Integer.MAX_VALUE;
            int idx = mod % buckets.length;
            // The increment is 1 to 4, chosen by val's low two bits after this character's update.
            buckets[idx] += 1 + (val & 3);
        }
        return buckets;
    }

    public int mixFold(int number) {
        int a = seed ^ number;
        int x = Integer.reverseBytes(a);
        int y = 985666600;
        x = x ^ 0x3AC01428;

        // We loop twice
        for (int i=2;i>0;i--) {
            // A signed comparison on a wrapping difference picks whether y is taken from x or
            // masked.
            if (y - x > a) {
                y = x ^ number;
            } else {
                // Evaluated as (y & 563) ^ y, which is y with the bits of 563 cleared.
                y = y & 563 ^ (y | y);
            }
        }
        // Evaluated as y ^ ((x * x) + (x - number)).
        y = y ^ x * x + (x - number);
        x = x ^ ((seed | y) ^ (y & 699));
        int z = (Integer.reverseBytes(x) ^ a) - (y + a) * 533;
        y = a - seed * z;
        return Integer.rotateLeft(z, 8) + x ^ y;
    }

    public int mixRotate(int left, int right) {
        int v = right ^ left ^ seed;

        int mag = Integer.reverseBytes(v);
        mag = mag ^ 0x3AC01525;
        for (int i=0;i<3;i++) {
            // v and seed do not change inside the loop, so mag gains the same amount three times.
            mag = mag + (((v | v) ^ (v & 792)) + (seed + v) * 299);
        }

        // The rotation amount comes from left & 31, so left and right are not interchangeable even
        // though v is symmetric.
        int z = ((Integer.rotateRight(v, left & 31)) ^ (mag + 985666853) * 283) ^ 0x3AC01525;
        z = z - (Integer.lowestOneBit(seed) ^ v);
        int low = v ^ Integer.bitCount(seed);
        z = Integer.rotateLeft(z, 5);
        z = z ^ ((low & 997) ^ (low | mag));
        z = z ^ mag;

        return z;
    }

    public int mixShift(int left, int right) {
        int v = left ^ right ^ seed;
        int w = Integer.reverse(v);
        int m = 985666540;
        int ra = Integer.rotateLeft(985666540, 12);
        w = w ^ 0x3AC013EC;

        // ra is a fixed rotation of the constant, so mixed depends only on v.
        int mixed = (v - 985666540) ^ ra;
        v = mixed << (w & 31);
        mixed = mixed + mixed * 985666540;

        for (int i = 0; i < 3; i++){
            // Three additions of mixed + mixed, so m ends as 985666540 + 6 * mixed, with wrapping.
            m = m + (mixed + mixed);
        }
        return mixed ^ Integer.rotateLeft(m, 4) ^ v;
    }

    public int mixTail(int key) {
        int digest = seed ^ key;
        int s = Integer.reverseBytes(digest);
        int acc = 985666570;

        s = s ^ 0x3AC0140A;
        s = s - ((Integer.bitCount(s) ^ digest));
        for (int k = 4; k > 0; k--) {
            // An exact equality on a wrapping product. When it holds, continue skips the acc
            // update for that k.
            if ((s + acc) * 577 == k) {
                s = s - ((digest ^ digest) + Integer.rotateLeft(s, digest & 31));
                continue;
            }

            acc = (digest + acc) * 11 + (acc + k);
        }

        int sum = acc + s;
        // sum ^ sum is 0, so top equals acc.
        int top = acc + (sum ^ sum);
        int v = digest ^ s * s;

        for (int k = 0; k < 2; k++) {
            v = v ^ Integer.rotateRight(s, s & 31);
        }

        int w = v + (seed * top + (s - v));
        // Evaluated as w ^ (rotateLeft(top, 10) - (s - (w - s))).
        digest = w ^ Integer.rotateLeft(top, 10) - (s - (w - s));

        return digest;
    }

    /**
     * Groups derived values under keys 0..8, reading the first 32 numbers last to first. For a
     * 40-element array, indices 31 down to 0 are read.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByBucket(int[] nums) {
        int ho = seed;
        int tm = Integer.bitCount(ho);
        int ho2 = 985666940;
        tm = tm ^ 0x3AC0157C;

        int n = 0;
        if (nums != null) {
            n = Math.min(nums.length, 32);
        }

        java.util.Map<Integer, java.util.List<Integer>> groups = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = nums[n - 1 - i];
            ho2 = ho2 ^ (ho2 - ho - ((ho | v) ^ ho & 755));
            int prod = (ho + ho2) * 809;
            int mix = tm & 851 ^ (tm | tm) ^ (prod ^ tm);
            for (int k = 0; k < 4; k++) {
                mix = mix + ((ho2 ^ v) - ((ho2 | v) ^ ho2 & 602));
                prod = prod ^ (mix + mix) * 735;
            }
            ho = prod + (Integer.rotateRight(ho2, seed & 31) ^ (prod + prod) * 391);
            tm = mix ^ (ho2 * ho ^ ((mix | v) ^ mix & 942));

            int h = (Integer.rotateLeft(ho2, 1) - tm ^ ho);
            // Clearing the sign bit keeps the key in 0..8.
            int idx = (h & Integer.MAX_VALUE) % 9;
            // A bucket list is created on the first value for each key, so map order is the order
            // of first use. Each bucket stores v ^ tm, not v.
            java.util.List<Integer> bucket = groups.get(idx);
            if (bucket == null) {
                bucket = new java.util.ArrayList<Integer>();
                groups.put(idx, bucket);
            }
            bucket.add(v ^ tm);
        }
        return groups;
    }

    public java.util.List<Long> sequenceLongs(int n) {
        int pt = seed ^ n;
        int acc = Integer.bitCount(pt);
        int val = 985666048;
        acc ^= 0x3AC01200;

        java.util.List<Long> out = new java.util.ArrayList<Long>();
        // The count is clamped to 0..64. For example, n = -5 gives an empty list and n = 100 gives
        // 64 values.
        int cap = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cap; i++) {
            int step = acc - (acc + seed) * 507;
            // pt - pt is 0, so i = 0 takes the else branch and every later step takes the first.
            if (pt - pt < i) {
                int t = val * i ^ (Integer.bitCount(seed) ^ val);
                val = t - (t - pt + (pt + i));
            } else {
                step = step - (pt << (seed & 31));
            }
            val = val - (((val | step) ^ (val & 799)) + (step * val));
            acc = step ^ ((step | i) ^ step & 839) + (pt + val);
            long low = val & 0xFFFFFFFFL;
            int high = Integer.rotateLeft(val, 6) + acc ^ pt;
            // low is already unsigned, so the xor puts high in the top 32 bits and val in the
            // bottom 32.
            long lower = ((long)high << 32) ^ low;
            out.add(lower);
        }
        return out;
    }

    public java.util.List<Long> expandLongs(int n) {
        int adz = seed ^ n;
        int mico = Integer.reverseBytes(adz);
        int sn = 985666088;
        mico = mico ^ 0x3AC01228;

        java.util.List<Long> res = new java.util.ArrayList<Long>();
        // Clamped to 0..64, the same as sequenceLongs.
        int cap = Math.min(64, Math.max(0, n));
        for (int i=0;i<cap;i++) {

            sn = sn - (adz + adz);
            mico = mico ^ (mico + i);
            int base = adz + sn - (seed + sn) * 263;
            // The rotation and shift amounts follow the index, so i = 33 uses 1.
            int shift = i & 31;
            adz = base + (Integer.rotateLeft(sn, shift) ^ mico >> shift);
            for (int k = 4; k > 0; k--) {
                adz = adz - (sn >>> (mico & 31));
                int r = sn & 31;
                mico = mico ^ (Integer.rotateLeft(mico, r) - (mico >>> r));
            }

            // The int is widened with its sign and then shifted by 32, so only its 32 bits remain
            // in the upper half and the lower half is zero.
            long high = ((long)(Integer.rotateLeft(sn, 12) ^ adz ^ mico)) << 32;
            long low = sn & 0xFFFFFFFFL;
            res.add(high ^ low);
        }
        return res;
    }

    public java.util.List<Long> rollingLongs(int n) {
        int seed2 = seed ^ n;
        int adz = Integer.bitCount(seed2);
        int mico = 985666722;
        adz = adz ^ 0x3AC014A2;
        java.util.List<Long> out = new java.util.ArrayList<Long>();

        // Clamped to 0..64. A negative n yields an empty list.
        int cap = Math.min(64, Math.max(0, n));
        for (int i=0;i<cap;i++) {
            Integer.reverseBytes(seed2);

            for (int k = 0; k < 3; k++) {
                adz = adz - seed2 ^ (adz ^ mico);
            }

            // adz - adz is 0, so step is mico + (adz + mico) * 379.
            int step = mico + (adz - adz + (adz + mico) * 379);
            // seed2 is fixed for the call, so only adz and the previous mico carry state from one
            // element to the next.
            mico = seed ^ seed2 ^ step - seed2 - (step ^ step);

            long low = mico & 0xFFFFFFFFL;
            int high = Integer.rotateLeft(mico, 30) - adz ^ seed2;
            long lower = ((long)high << 32) ^ low;
            out.add(lower);
        }
        return out;
    }

    public int mixWithHelper(int z) {
        // use another hasher as a helper deterministically
        ScrambleHasher helper = new ScrambleHasher();
        int t = helper.mixSingle(z);

        int seed2 = seed ^ t;
        int adz = Integer.reverseBytes(seed2);
        int mezz = 985666333;
        adz = adz ^ 0x3AC0131D;

        int mix = seed2 + ((seed2 | 0x3AC0131D) ^ seed2 & 229);
        for (int i=0;i<4;i++) {
            int d = mezz - t;
            // d - d is 0, so mezz becomes d ^ ((mix + mix) * 271). mix is fixed here and t is
            // subtracted on each of the four passes.
            mezz = d ^ (mix + mix) * 271 + (d - d);
        }

        adz = adz + ((Integer.lowestOneBit(t) ^ adz) -
                (Integer.lowestOneBit(seed) ^ mix));

        // Evaluated as (rotateLeft(-mezz, 24) + adz) ^ (mix + (mix - adz - adz * adz)), since mezz
        // - (mezz + mezz) is -mezz.
        return Integer.rotateLeft(mezz - (mezz + mezz), 24) + adz ^ mix + (mix - adz - adz * adz);
    }

    /**
     * Returns 14 counters filled from at most the last-to-first 64 characters.
     */
    public int[] bucketFourteen(String text) {
        int ix = seed;
        int acc = Integer.bitCount(ix);
        int dif = 985666506;
        acc = acc ^ 0x3AC013CA;

        String s = text == null ? "" : text;
        int num = Math.min(s.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < num; i++) {
            char c = s.charAt(num - 1 - i);
            int step = acc + (dif - ix - acc * dif);
            // The selector is in 0..3, and 2 and 3 share default.
            switch (((step + c) * 555) & 3) {
                case 0:
                    ix = ix - ((Integer.reverse(c) ^ ix) - (Integer.lowestOneBit(seed) ^ dif));
                    break;
                case 1:
                    dif = dif - ((Integer.reverseBytes(seed) ^ step) - Integer.rotateRight(ix, dif & 31));
                    break;
                default:
                    ix = Integer.reverse(dif) ^ step;
                    ix = ix - ((dif | step) ^ dif & 520);
                    break;
            }
            int cut = step - Integer.rotateRight(dif, ix & 31);
            // Evaluated as cut ^ (cut - c).
            acc = cut ^ cut - c;
            int mod = (Integer.rotateLeft(dif, 23) ^ ix ^ acc);
            mod = mod & Integer.MAX_VALUE;
            int idx = mod % counts.length;
            // The increment is 1 to 4, chosen by acc's low two bits.
            counts[idx] += 1 + (acc & 3);
        }
        return counts;
    }

    /**
     * Splits the reversed, capped text into pieces. Joining the returned pieces in order gives the
     * first 64 characters reversed, so "abc" yields pieces that join to "cba". Null or empty text
     * gives an empty array.
     */
    public String[] splitTokens(String text) {
        int ho = seed;
        int pt = Integer.reverseBytes(ho);
        int acc = 985666848;
        pt = pt ^ 0x3AC01520;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        java.util.List<String> acc2 = new java.util.ArrayList<String>();
        StringBuilder curr = new StringBuilder();
        for (int i=0;i<n;i++) {
            char c = s.charAt(n - 1 - i);
            ho = ho + ((acc | c) ^ (acc & 786));
            int mix = acc ^ acc + ho;
            int folded = mix - (Integer.reverseBytes(mix) ^ pt);
            acc = Integer.rotateLeft(pt, folded & 31) ^ ((pt | folded) ^ pt & 403);
            pt = pt + ((ho + c) * 583 + Integer.rotateRight(pt, seed & 31));

            switch (((acc << (ho & 31)) & 3)) {
                case 0:
                    pt = pt ^ ho;
                    break;
                case 1:
                    pt = pt ^ (pt - pt);
                    break;
                case 2:
                    pt = pt + (pt - c ^ ((pt | c) ^ (pt & 596)));
                    break;
                case 3:
                    acc = acc - (Integer.rotateLeft(acc, acc & 31) ^ (Integer.lowestOneBit(acc) ^ pt));
                    break;
                default:
                    ho = ho ^ ((acc + pt) * 681);
                    break;
            }
            curr.append(c);
            // The piece ends when bit 2 of the mixed state is zero. The character is appended
            // first, so no piece is empty.
            if (((Integer.rotateLeft(acc, 7) ^ ho ^ pt) & 4) == 0) {
                acc2.add(curr.toString());
                curr = new StringBuilder();
            }
        }
        // Characters left after the last cut form a final piece.
        if (curr.length() > 0) {
            acc2.add(curr.toString());
        }
        return acc2.toArray(new String[acc2.size()]);
    }

    public int mixPairThree(int x, int y) {

        int w = y ^ x ^ seed;
        int v = Integer.bitCount(w);
        v = v ^ 0x3AC011FD;
        // Evaluated as w + ((w << (v & 31)) ^ (985666045 >> (seed & 31))).
        int y2 = w + (w << (v & 31) ^ 985666045 >> (seed & 31));

        for (int k=4;k>0;k--) {
            int step = 985666045 + y2;
            v = v ^ step;
            y2 = y2 + (step ^ (Integer.reverseBytes(985666045) ^ y2));
        }
        // w is rebuilt from the constant, x and v, so y and the loop reach the result only through
        // v.
        w = 985666045 << (x & 31) ^ Integer.rotateLeft(985666045, 24) + ((v | x) ^ (v & 923));
        return w;
    }

    public int mixPairFour(int a, int b) {
        int v2 = b ^ a ^ seed;
        int t = Integer.reverse(v2);
        t = t ^ 0x3AC01246;
        t = t ^ ((seed | 0x3AC01246) ^ 6);

        // The product wraps. a enters both through v2 and directly.
        int v3 = (v2 + a) * 191;
        v3 = v3 ^ 0x3AC01246;
        Integer.rotateRight(t, t & 31);
        Integer.reverse(a);
        for (int i = 0; i < 3; i++) {
            t ^= (seed * v3) + (v3 * v2);
        }

        int c = Integer.rotateLeft(v3 + (Integer.rotateRight(t, a & 31) + (seed ^ v2)), 29);
        c = c ^ v2;
        // Evaluated as c ^ (t + ((v2 << (t & 31)) ^ ((t + v2) * 545))).
        return c ^ t + (v2 << (t & 31) ^ (t + v2) * 545);
    }

    /**
     * Groups derived values under keys 0..9, reading the first 32 numbers in order. Each list
     * holds v ^ acc, and keys appear in order of first use.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupByTen(int[] nums) {
        int x1 = seed;
        int acc = Integer.reverseBytes(x1);
        int no = 985666576;
        acc = acc ^ 0x3AC01410;

        int n = 0;
        if (nums != null) {
            n = Math.min(nums.length, 32);
        }

        java.util.Map<Integer, java.util.List<Integer>> groups = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // The selector is in 0..3. Each case updates acc, no or x1, and case 2 also brings in
            // the value.
            switch ((acc ^ no) & 3) {
                case 0:
                    acc = (acc + x1) * 467;
                    break;
                case 1:
                    no = (Integer.highestOneBit(acc) ^ no) - no * acc;
                    break;
                case 2:
                    acc = acc + v ^ (Integer.bitCount(no) ^ x1);
                    break;
                default:
                    x1 = (no >>> (acc & 31)) - (x1 - acc);
                    break;
            }
            int h = acc + (acc - x1);
            x1 = x1 - Integer.rotateRight(x1, x1 & 31);
            acc = h ^ h * no - (x1 ^ v);

            int mod = Integer.rotateLeft(no, 18) - acc ^ x1;
            mod = mod & Integer.MAX_VALUE;
            int idx = mod % 10;
            java.util.List<Integer> bucket = groups.get(idx);
            if (bucket == null) {
                bucket = new java.util.ArrayList<Integer>();
                groups.put(idx, bucket);
            }

            bucket.add(v ^ acc);
        }
        return groups;
    }

    /**
     * Rows are read in order, and within a row the first 16 columns are read right to left. Null
     * rows are skipped, and a null grid returns a value from the starting state.
     */
    public long hashMatrixLong(int[][] grid) {
        int fan = seed;
        int f = Integer.bitCount(fan);
        int fk = 985666193;
        f = f ^ 0x3AC01291;

        int r = 0;
        if (grid != null) {
            r = Math.min(grid.length, 16);
        }

        for (int i = 0; i < r; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = grid[i][c - 1 - j];

                for (int k = 2; k > 0; k--) {
                    int delta;
                    // fan is not reassigned in this method. When seed & 31 is 0 the shift leaves
                    // fan unchanged and the second branch runs.
                    if ((fan >>> (seed & 31)) != fan) {
                        delta = fan - seed - (f >>> (f & 31));
                    } else {
                        f = fan | fan;
                        delta = fan & 299;
                    }
                    f = f ^ delta;
                }

                f = f - ((fk | fan) ^ fk & 816);
                int mixed = fk + (fan - v - Integer.rotateRight(f, fan & 31));
                // Evaluated as mixed ^ ((mixed << (v & 31)) + mixed * fan).
                fk = mixed ^ (mixed << (v & 31)) + mixed * fan;
            }
        }
        long low = fk & 0xFFFFFFFFL;
        int high = Integer.rotateLeft(fk, 27) ^ fan ^ f;
        // low is masked so that sign extension cannot disturb the high half built from fk, fan and
        // f.
        return ((long)high << 32) ^ low;
    }

    /**
     * Counts trimmed tokens with a 0..31 hex suffix, as the other counting methods do, but using
     * its own state updates driven by each token's hash.
     */
    public java.util.Map<String, Integer> countPlainTokens(String[] tokens) {
        int ix = seed;
        int ax = Integer.reverseBytes(ix);
        int th = 985666625;
        ax = ax ^ 0x3AC01441;
        int n = 0;
        if (tokens != null) {
            n = Math.min(tokens.length, 32);
        }

        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int p = 0;
            if (t != null) {
                p = t.hashCode();
            }
            // The token's hash enters th and mix here, so equal tokens at different positions
            // still see different state.
            th = th + (ix - p);
            int mix = ax ^ th - p;
            ix = ix - (seed + mix);
            for (int k = 1; k > 0; k--) {
                th = th ^ ((ix | p) ^ (ix & 40));
                mix = mix ^ (ix * mix + (seed + th));
            }
            ax = mix + (Integer.rotateLeft(ix, seed & 31) - (p + mix));
            ax = ax - (ax ^ ax);
            String key = tokens[i] == null ? "" : tokens[i].trim();
            // Evaluated as ((rotateLeft(th, 12) - ax) ^ ix) & 31, giving a suffix of "0" to "1f".
            key = key + Integer.toHexString((Integer.rotateLeft(th, 12) - ax ^ ix) & 31);
            Integer prev = counts.get(key);
            int next = 1;
            if (prev != null) {
                next = 1 + prev;
            }
            counts.put(key, next);
        }
        return counts;
    }

    public int mixLoop(int m, int b) {
        int w2 = b ^ m ^ seed;
        int pt = Integer.bitCount(w2);
        pt = pt ^ 0x3AC01207;
        // (pt | seed) ^ pt & 926 parses as (pt | seed) ^ (pt & 926).
        pt = pt + ((seed + pt) * 473 ^ ((pt | seed) ^ pt & 926));
        int pz = 985666055 + (w2 + w2);
        int u = (w2 ^ ((pz | m) ^ pz & 883) - pt * m) - Integer.rotateRight(pt, m & 31);

        // The body runs once, with k = 0.
        for (int k = 0; k >= 0; k--) {
            // u with its lowest set bit removed is compared, signed, to pz.
            if ((Integer.lowestOneBit(u) ^ u) >= pz) {
                pt = pt - (((pt | pt) ^ pt & 24) + Integer.rotateLeft(pt, pz & 31));
            } else {
                pt = u - k + (seed + u) * 167;
            }
        }
        pt = Integer.rotateLeft(pz, 18) ^ u ^ pt;
        return pt;
    }

    /**
     * One output per input for up to 32 values. ff, x_ and w carry each value's effect into later
     * outputs.
     */
    public int[] mixIntArray(int[] numbers) {
        int w = seed;
        int ff = Integer.bitCount(w);
        int x_ = 985666891;
        ff = ff ^ 0x3AC0154B;
        int n = 0;
        if (numbers != null) {
            n = Math.min(numbers.length, 32);
        }

        int[] out = new int[n];
        for (int i =0; i < n; i++) {
            int v = numbers[i];
            int mix = (ff + ff * v) * w - (x_ ^ v);
            Integer.reverse(mix);
            ff = (mix + mix) * 365;
            // The comparison is against the raw input v, so large positive inputs tend to take the
            // else branch.
            if ((Integer.highestOneBit(x_) ^ ff) >= v) {
                ff = ff - (mix - v ^ x_ * x_);
            } else {
                x_ = x_ + ((Integer.lowestOneBit(mix) ^ x_) - (mix ^ v));
            }
            w = ff - v;
            // Evaluated as (rotateLeft(x_, 25) + ff) ^ w.
            out[i] = Integer.rotateLeft(x_, 25) + ff ^ w;
        }
        return out;
    }

    public long[] prefixSums(int[] nums) {
        int mm = seed;
        int ad = Integer.bitCount(mm);
        int mx = 985666840;
        ad = ad ^ 0x3AC01518;

        // How many values?
        int n = 0;
        if (nums != null) {
            n = Math.min(nums.length, 32);
        }

        long[] out = new long[n];
        // The running total starts at 0, and out[i] holds it after step i.
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];

            switch (((ad + ad) * 539) & 3) {
                case 0 : ad = ad ^ (Integer.rotateLeft(mm, ad & 31));
                    break;
                case 1 : mm = mm ^ (seed ^ mm);
                    break;
                case 2 : ad = ad - ((mm | ad) ^ mm & 100 ^
                        (Integer.reverseBytes(seed) ^ ad));
                    break;
                case 3 : ad = ad * mx;
                    break;
                default :
                    mm = mm - (mm + mx ^ seed * mx);
            }

            int t = ad ^ (mm - ad ^ mx * v);
            ad = Integer.rotateLeft(t, t & 31) + (Integer.highestOneBit(seed) ^ mx);
            mx = (mx + ad) * 809 ^ v + mm;
            // Parses as run -= ((long)X << 32) ^ (mx & 0xFFFFFFFFL), because & binds tighter than
            // ^. The long subtraction wraps on overflow.
            run -= (long) (Integer.rotateLeft(mx, 26) - ad ^ mm) << 32 ^ mx & 0xFFFFFFFFL;

            out[i] = run;
        }
        return out;
    }

    // Running sums like prefixSums, but adding each step instead of subtracting it
    public long[] prefixSumsAlt(int[] nums) {
        int w = seed;
        int ix = Integer.reverse(w);
        int pix = 985666941;
        ix = ix ^ 0x3AC0157D;
        int n = 0;
        if (nums != null) {
            n = Math.min(nums.length, 32);
        }

        long[] out = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            for (int k = 2; k > 0; k--) {
                // pix or w changes depending on whether this equals 14, and the test is made
                // twice.
                if ((Integer.bitCount(pix) ^ ix) == 14) {
                    pix = pix - ((Integer.rotateLeft(pix, w & 31)));
                } else {
                    w = w - pix + (seed + ix);
                }
            }

            pix = (pix + w) * 549;
            ix = ix - ((Integer.bitCount(v) ^ ix) + ((Integer.highestOneBit(ix) ^ pix)));
            pix = pix ^ (Integer.rotateRight(pix, ix & 31));

            // The cast int is shifted into the high half. bx's low 32 bits are zero until pix's
            // unsigned bits are xored in.
            long bx = (long) (Integer.rotateLeft(pix, 24) - ix ^ w) << 32;
            // Each step is added to the running long, wrapping on overflow. out[i] is the total
            // after element i.
            run = run + (bx ^ (pix & 0xFFFFFFFFL));
            out[i] = run;
        }
        return out;
    }

    /**
     * One output per input for up to 32 values. Each v is read but only reaches the output through
     * the state, via x + k == fy.
     */
    public int[] mixIntArrayAlt(int[] numbers) {
        int x = seed;
        int mx = Integer.bitCount(x);
        int fy = 985666229;
        mx = mx ^ 0x3AC012B5;
        int n = 0;
        if (numbers != null) {
            n = Math.min(numbers.length, 32);
        }

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = numbers[i];
            fy = fy ^ ((Integer.lowestOneBit(x) ^ fy) + (x ^ Integer.reverseBytes(mx)));
            int d = mx - seed;
            mx = mx - ((fy + mx) * 55 + Integer.rotateLeft(fy, d & 31));
            // Evaluated as 2 * d - seed with wrapping, and d is mx - seed taken before mx changed.
            x = d + (d - seed);
            for (int k = 2; k > 0; k--) {
                // fy is replaced by (mx ^ k) on a miss, because fy - fy is 0. The test is made for
                // k = 2 and then k = 1.
                if (x + k == fy) {
                    mx = mx ^ ((seed ^ x) + (x + x));
                } else {
                    fy = fy - fy ^ (mx ^ k);
                }
            }
            out[i] = Integer.rotateLeft(fy, 15) ^ x ^ mx;
        }
        return out;
    }

    /**
     * Returns a new LinkedHashMap whose keys are prefix + original key + a hex suffix, in kv's
     * iteration order. A null kv gives an empty map and a null prefix counts as "".
     */
    public java.util.Map<String, String> prefixKeys(java.util.Map<String, String> kv, String prefix) {
        int w = seed;
        int a = Integer.reverse(w);
        a = a ^ 0x3AC01526;

        java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        if (kv == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;

        for (java.util.Map.Entry<String, String> e : kv.entrySet()) {
            int[] terms = new int[4];
            // String.valueOf turns a null key into "null". Values are converted the same way
            // below.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int mix = a ^ w;
            int mh = a ^ (a ^ kh);
            terms[0] = mh * mh;
            terms[1] = Integer.bitCount(kh) ^ mh;
            int wide = w | w;
            terms[2] = w & 258 ^ wide;
            terms[3] = w + mh;
            for (int k = 0; k < 4; k++) {
                mh = mix - terms[k] - (seed + mix);
            }

            mh = mh + (w ^ w ^ (w & 834 ^ wide));
            int side = mix - ((mix << (w & 31)) - w * mix);
            w = w - (((mh | side) ^ mh & 639) + (side ^ w));
            int tail = side + (Integer.lowestOneBit(mh) ^ side);
            a = mh + (mh * tail + (mh ^ mh));
            // toHexString of a full int gives 1 to 8 lowercase hex digits, with negatives in two's
            // complement, so -1 becomes "ffffffff". If two entries produce the same new key, the
            // later put replaces the earlier one.
            String mux = key + Integer.toHexString(Integer.rotateLeft(tail, 6) ^ w ^ a);
            out.put(pre + mux, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns at most 32 bytes, one per input byte, each depending on all earlier bytes through x,
     * x2 and v1.
     */
    public byte[] mixByteArray(byte[] input, int salt) {
        int x = salt ^ seed;
        int x2 = Integer.bitCount(x);
        int v1 = 985666035;
        x2 = x2 ^ 0x3AC011F3;

        int n = 0;
        if (input != null) {
            n = Math.min(input.length, 32);
        }

        byte[] res = new byte[n];
        for (int i =0;i<n;i++) {
            // Only the low five bits of each byte are used, as a shift count. A byte of -1 gives
            // 31.
            int shift = input[i] & 31;
            // Evaluated as x ^ ((x >> shift) + ((v1 | x2) ^ (v1 & 689))).
            int val = x ^ (x >> shift) + ((v1 | x2) ^ v1 & 689);
            int v2 = v1 - (Integer.bitCount(v1) ^ val);
            x = val ^ (val << shift ^ v2 - val);
            int rest = v2 - (Integer.rotateLeft(x, x2 & 31) + (x - x2));
            for (int k = 4; k > 0; k--) {
                x2 = rest >>> (seed & 31);
            }
            v1 = rest - ((x | x) ^ x & 548);
            // The cast keeps the low 8 bits of (rotateLeft(v1, 26) + x2) ^ x.
            res[i] = (byte)(Integer.rotateLeft(v1, 26) + x2 ^ x);
        }
        return res;
    }
}
