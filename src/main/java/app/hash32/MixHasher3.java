/*
 * Derives seeded 32-bit and 64-bit mixes from strings, int, long and double arrays, int matrices
 * and string maps, and uses them to build hashes, counted labels, string splits, sorted arrays,
 * scaled values and relabelled maps. Each method seeds a few local registers (mostly x, h and c)
 * from the public seed field, a per-method constant and any key argument. It updates them once per
 * element with rotations, XORs, shifts and multiplications that wrap on overflow, then reads each
 * result from a final combination of the registers. Inputs are capped at 64 characters, 32
 * elements, 16 rows by 16 columns or 64 generated items, and a null string, array or map is
 * treated as empty. Nothing is kept between calls except seed, so changing seed changes later
 * results and no call order is required.
 */
package app.hash32;

import hashing.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over strings, arrays and maps.
 */
public final class MixHasher3 {

    /**
     * Public and mutable, and read by the methods as part of their starting state, so setting it
     * changes every later result; callers that compare outputs across calls must keep it fixed.
     */
    public int seed = 147386;
    public final long salt;

    /**
     * Assigns salt only; seed keeps its field initializer, so two fresh instances start with the
     * same seed.
     */
    public MixHasher3() {
        this.salt = 653053344L;
    }

    /**
     * Folds up to 64 characters into one int, visiting them from index n-1 down to 0. Characters
     * past index 63 never reach the loop. For empty or null input the loop is skipped and the
     * result comes from the starting registers, where x is variant ^ seed.
     */
    public int hashString(String input, int variant) {
        int x = variant ^ seed;
        int h = Integer.reverseBytes(x) ^ 0x26ECD127;
        int c = 653054247;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] buf = new int[4];
            char ch = input.charAt(n - 1 - i);
            // Additive operators bind tighter than shifts and shifts tighter than ^, so this reads
            // as x ^ (x + ch) ^ (c << (c & 31)); the h terms cancel to zero.
            int y = x ^ h - h + (x + ch) ^ c << (c & 0x1F);
            x = y - ((c + seed) * 927 ^ y * h);
            h -= (seed + x) * 927;
            buf[0] = (h + h) * 733;
            buf[1] = c * ch;
            buf[2] = c + x;
            buf[3] = ch ^ x;
            // Each of the four words is byte-swapped and XORed with h before being subtracted, so
            // every buffered value, including the char-dependent ones, lands in x.
            for (int j = 0; j < 4; j++) {
                x -= Integer.reverseBytes(buf[j]) ^ h;
            }
            int t = 4;
            // The post-decrement makes the body run four times with t equal to 3, 2, 1 and 0
            // inside the loop.
            while (t-- > 0) {
                if (h - x >= t) {
                    // & binds tighter than ^, so this is (seed | h) ^ (h & 0x155) ^ ((h | c) ^ (h
                    // & 0x136)).
                    h -= (seed | h) ^ h & 0x155 ^ ((h | c) ^ h & 0x136);
                } else {
                    c ^= (x >>> (h & 0x1F)) + seed * c;
                }
            }
        }
        // Parsed as (rotateLeft(c, 20) + h) ^ x, because + binds tighter than ^.
        return Integer.rotateLeft(c, 20) + h ^ x;
    }

    /**
     * Counts the first 32 strings under labels made of the trimmed text plus a hex suffix of 1 or
     * 2 digits ("0" to "1f") taken from the mix. The suffix depends on the running state, so equal
     * strings at different positions can get different labels. Labels from different strings can
     * also coincide, e.g. "a" with suffix "1f" and "a1" with suffix "f" both give "a1f", and their
     * counts add. A LinkedHashMap keeps the labels in first-seen order.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int x = seed;
        int h = Integer.reverseBytes(x) ^ 0x26ECCEB3;
        int c = 653053619;
        if (arr == null) arr = new String[0];
        int k = Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < k; i++) {
            String s = arr[i];
            // A null element contributes hash 0 and an empty label text, so it is counted under
            // its suffix alone.
            int hs = (s == null ? 0 : s.hashCode());
            // The mask is applied after the multiply, giving 0 to 3. Values 2 and 3 both fall to
            // the default branch.
            int r = (h + x) * 121 & 3;
            switch (r) {
                case 0:
                    c ^= c + hs;
                    break;
                case 1:
                    x ^= Integer.lowestOneBit(c) ^ h;
                    break;
                default:
                    // c ^ (x ^ c) collapses to x, so this branch copies x into c.
                    c ^= x ^ c;
                    break;
            }
            int mixed = x | hs;
            x += (x & 0x350 ^ mixed) - (mixed ^ x & 0x34B);
            c += (h | hs) ^ h & 0x194;
            h = h - ((x | x) ^ x & 0x0C) - (((hs | x) ^ x & 0x29A) - (x - c));
            int cnt;
            String lbl = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 7) + h ^ x) & 0x1F);
            Integer cur = out.get(lbl);
            // A missing label starts at 0, so the first occurrence stores 1.
            cnt = (cur == null ? 0 : cur.intValue()) + 1;
            out.put(lbl, Integer.valueOf(cnt));
        }
        return out;
    }

    /**
     * Counts labels like tallyStrings, but every string's hashCode drives all three registers, so
     * the suffix reacts more strongly to the text.
     */
    public Map<String, Integer> tallyHashedStrings(String[] arr) {
        int x = seed;
        int h = Integer.reverseBytes(x) ^ 0x26ECCE65;
        int c = 653053541;
        if (arr == null) arr = new String[0];
        int k = Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < k; i++) {
            String s = arr[i];
            int hs = (s == null ? 0 : s.hashCode());
            int m = h - x * hs;
            int d = c - m * m;
            c = d + ((hs ^ d) - ((seed | x) ^ x & 0x39D));
            // Each pass sets x to 2x + c + m. After the three passes x equals 8x0 + 7(c + m) in
            // wrapping arithmetic, e.g. x0 = 1 and c + m = 2 gives 22.
            for (int t = 0; t < 3; t++) {
                x = x + c + (m + x);
            }
            h = m - ((m | c) ^ m & 0x11A);
            x -= (h + h) * 329 + ((x | h) ^ x & 0x2AF);
            for (int t = 0; t < 4; t++) {
                int r = Integer.rotateLeft(x, seed & 0x1F) - (c ^ seed);
                // This simplifies to rotateLeft(h, r & 31) - r, so each pass replaces c from the
                // current x, h and seed instead of building on the old c.
                c = r - (r + r - Integer.rotateLeft(h, r & 0x1F));
            }
            int cnt;
            String lbl = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 10) ^ x ^ h) & 0x1F);
            Integer cur = out.get(lbl);
            cnt = (cur == null ? 0 : cur.intValue()) + 1;
            out.put(lbl, Integer.valueOf(cnt));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read forward, into pieces. Each character is appended to a
     * buffer, and the piece is closed when the low bit of the mix is 0. Joining the result gives
     * back those characters in order. No piece is empty, and empty or null input gives an empty
     * list.
     */
    public List<String> splitChunks(String input) {
        int x = seed;
        int h = Integer.reverseBytes(x) ^ 0x26ECCE52;
        int c = 653053522;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            h ^= c * c ^ (h ^ x);
            int sum = x + h;
            c ^= (c + sum) * 547 + (Integer.lowestOneBit(c) ^ c);
            // Unsigned shift by the low 5 bits of the char, e.g. 'A' (65) shifts by 1.
            x = sum >>> (ch & 0x1F);
            // Adding a char code (0 to 65535) makes the sum smaller only when it wraps past
            // Integer.MAX_VALUE, e.g. c = 2147483600 with 'a' (97). So this branch is taken only
            // near the top of the int range.
            if (c + ch < c) {
                int t = c + ((h << (c & 0x1F)) - (c >>> (h & 0x1F)));
                c = t + Integer.rotateRight(h, t & 0x1F);
            } else {
                h += h * h;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(c, 15) ^ x ^ h) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing characters that followed the last split point.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Copies every entry into a new LinkedHashMap in the input's iteration order. Each key becomes
     * prefix + key + a hex mix that depends on the key's hash and on all earlier entries. If two
     * new keys coincide, the later value overwrites the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0x26ECCF30;
        int c = 653053744;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int shifted = c << (c & 0x1F);
            int i = 1;
            // Starting at 1 with a post-decrement, this loop body runs exactly once.
            while (i-- > 0) {
                // The comparison is signed and the product wraps, so the branch depends on the
                // sign of the wrapped value, not only on magnitude.
                if ((x + shifted) * 909 > shifted) {
                    shifted += seed * x;
                } else {
                    x ^= (seed + x) * 837;
                }
            }
            int y = x + ((seed | h) ^ h & 0x3B9 ^ x * seed);
            Integer.reverse(h);
            Integer.rotateLeft(y, seed & 0x1F);
            for (int j = 0; j < 3; j++) {
                y -= h ^ shifted;
            }
            int z = shifted - (y >> (shifted & 0x1F));
            c = z - ((hk | z) ^ z & 0x34C);
            x = y ^ (Integer.highestOneBit(y) ^ h);
            // toHexString prints the int as unsigned, so a negative mix adds 8 hex digits.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 12) - h ^ x);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the index, among the first 32 elements, of the last position whose mixed value
     * equals target, or -1 if none does. Because idx is overwritten on each match, a later match
     * replaces an earlier one.
     */
    public int findIndex(int[] arr, int target) {
        int x = seed ^ target;
        int h = Integer.bitCount(x) ^ 0x26ECCFA9;
        int c = 653053865;
        if (arr == null) arr = new int[0];
        int k = Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < k; i++) {
            int v = arr[i];
            int y = (x ^ c) - Integer.rotateRight(x, seed & 0x1F);
            x = y - (y * seed ^ (h ^ y)) - (Integer.reverseBytes(seed) ^ h);
            int t = 2;
            // Runs twice, with t equal to 1 and then 0 in the test.
            while (t-- > 0) {
                if (c * x != t) {
                    x *= seed;
                } else {
                    h -= (c | t) ^ c & 0x2AC;
                }
            }
            // The element enters here, just before the comparison, so each check reflects the
            // values up to and including arr[i].
            c += (x ^ v) + (h - seed);
            if ((Integer.rotateLeft(c, 18) - h ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Produces one output character per input character, up to 64. Each output character is chosen
     * from the chain state, so the same input char can map to different outputs at different
     * positions.
     */
    public String mixString(String input) {
        int x = seed;
        int h = 0x26ECCF8F ^ Integer.reverseBytes(x);
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int m = x ^ h;
            int y;
            if ((Integer.lowestOneBit(x) ^ h) < x) {
                // m - (m + seed) is -seed in wrapping arithmetic, so on this branch y does not
                // depend on m.
                y = m - (m + seed);
                x ^= (seed + x) * 159 ^ (Integer.lowestOneBit(y) ^ y);
            } else {
                // Subtraction binds tighter than ^, so y is m ^ ((h & 0x295 ^ (h | x)) - (m -
                // seed)).
                y = m ^ (h & 0x295 ^ (h | x)) - (m - seed);
            }
            h = y ^ ch;
            // Masking with 3 gives 0 to 3. Values 2 and 3 both take the last branch.
            int r = (Integer.highestOneBit(h) ^ x) & 3;
            if (r == 0) {
                h -= Integer.rotateRight(x, y & 0x1F) + (y - y);
            } else if (r == 1) {
                h -= h << (x & 0x1F) ^ (Integer.lowestOneBit(h) ^ h);
            } else {
                x -= (y | h) ^ y & 0xE1;
            }
            x += (h + h) * 571 + (seed ^ y);
            // maps the mix into printable characters 32..95
            out.append((char) (((Integer.rotateLeft(y, 28) + h ^ x) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Combines two ints into one. a also enters through c, m and the loop on its own, so swapping
     * a and b generally changes the result even though x starts from b ^ a.
     */
    public int mixInts(int a, int b) {
        int x = b ^ a ^ seed;
        int h = Integer.reverse(x) ^ 0x26ECCFCF;
        int c = 653053903 - (seed + x + 653053903 * a);
        int m = h + (Integer.highestOneBit(h) ^ h);
        // m + a ^ x - x parses as (m + a) ^ (x - x), which is m + a, so d is c - (m + a).
        int d = c - (m + a ^ x - x);
        int e = d - (d ^ a);
        int t = 3;
        // Three passes with t equal to 2, 1 and 0, so bitCount(t) adds 1, 1 and then 0.
        while (t-- > 0) {
            int y = m - a ^ ((seed | x) ^ x & 0x188);
            m = y + ((Integer.bitCount(t) ^ e) + (e ^ y));
        }
        // Parsed as ((seed ^ x) - (m + e) * 723) ^ (x ^ rotateLeft(e, 26)).
        return (seed ^ x) - (m + e) * 723 ^ (x ^ Integer.rotateLeft(e, 26));
    }

    /**
     * Returns a running total. out[i] holds acc after i + 1 steps, and each step subtracts a
     * 64-bit value packed from the registers. Arithmetic on acc wraps on long overflow. The output
     * length is the input length capped at 32.
     */
    public long[] cumulativeLongs(int[] arr) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0x26ECD001;
        int c = 653053953;
        if (arr == null) arr = new int[0];
        int k = Math.min(arr.length, 32);
        long[] out = new long[k];
        long acc = 0;
        for (int i = 0; i < k; i++) {
            int v = arr[i];
            h -= Integer.rotateLeft(h, seed & 0x1F) - Integer.rotateRight(c, x & 0x1F);
            c += seed + h + (h >> (h & 0x1F));
            int y = h - x + (Integer.reverseBytes(c) ^ c);
            int t = 3;
            while (t-- > 0) {
                // Three passes with t equal to 2, 1 and 0, so the threshold changes between
                // passes.
                if (c - t > t) {
                    c = (c ^ y) + ((y | c) ^ y & 0x268);
                } else {
                    y ^= Integer.lowestOneBit(h) ^ c;
                }
            }
            x = y + (seed + h ^ ((y | seed) ^ y & 0x21));
            // The shift binds tighter than ^ and & binds tighter than ^. The subtracted value has
            // the mix in its high 32 bits and c's unsigned bits in its low 32 bits, because c
            // widened to long is masked with 0xFFFFFFFFL to drop the sign extension.
            acc -= (long) (Integer.rotateLeft(c, 29) + h ^ x) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, visiting arr[k-1] down to arr[0], so elements past index
     * 31 are ignored. Each element is first reduced to 32 bits by XORing its halves.
     */
    public long foldLongs(long[] arr) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0x26ECD092;
        int c = 653054098;
        if (arr == null) arr = new long[0];
        int k = Math.min(arr.length, 32);
        for (int i = 0; i < k; i++) {
            long v = arr[k - 1 - i];
            // XOR of the high and low words keeps both halves' influence, e.g. 0x0000000100000002L
            // becomes 3.
            int lo = (int) (v ^ (v >>> 32));
            int y = x + (c - lo + (x >>> (x & 0x1F)));
            int z;
            // y ^ y is 0, so this branch is taken when lo is zero or positive.
            if ((y ^ y) <= lo) {
                y ^= Integer.rotateLeft(y, seed & 0x1F);
                z = h ^ (Integer.bitCount(c) ^ h);
            } else {
                z = h - ((h | y) ^ h & 0xF6 ^ (c ^ h));
            }
            int w = z >> (y & 0x1F);
            x = y ^ Integer.bitCount(seed) ^ w;
            int sh = lo & 0x1F;
            c ^= Integer.rotateRight(c, sh) ^ Integer.rotateLeft(x, sh);
            h = z - Integer.rotateRight(x, sh);
            for (int j = 0; j < 2; j++) {
                int u = h ^ Integer.rotateLeft(h, h & 0x1F) - Integer.rotateLeft(c, sh);
                h = u ^ (x + c) * 77 - (u >>> (seed & 0x1F));
            }
        }
        // The high word holds rotateLeft(c, 17) - h ^ x and the low word holds c without sign
        // extension.
        return (long) (Integer.rotateLeft(c, 0x11) - h ^ x) << 32 ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Splits the first 64 characters into tokens read from the end backwards, so the tokens hold
     * reversed text. Joining them gives the first 64 characters reversed. A token closes when the
     * two low bits of the mix are both 0.
     */
    public String[] splitTokens(String input) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0x26ECCFAC;
        int c = 653053868;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int y = h ^ h - seed + ((c | ch) ^ c & 0x1A5);
            h = y + (Integer.highestOneBit(x) ^ y);
            int z = x ^ ((x | c) ^ x & 0x2DC ^ (Integer.lowestOneBit(x) ^ c));
            x = (z ^ (Integer.reverseBytes(seed) ^ z) + (h >> (z & 0x1F))) + (h + ch) * 967;
            int t = 4;
            // Runs four times, with t equal to 4, 3, 2 and 1, because the decrement is tested
            // after the body.
            do {
                x = Integer.rotateLeft(x, h & 0x1F) + seed * c;
                c -= (x | h) ^ x & 0x1AD ^ (Integer.reverseBytes(x) ^ x);
            } while (--t > 0);
            for (int j = 0; j < 2; j++) {
                x = x - c + seed * h;
                h -= Integer.lowestOneBit(h) ^ c;
            }
            int cls;
            sb.append(ch);
            cls = (Integer.rotateLeft(c, 0x09) ^ x ^ h) & 0x03;
            if (cls == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // Converting at the end keeps the growable list during the loop and returns a right-sized
        // array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each of the first 32 bytes to an output byte through a chain keyed by k and seed. Each
     * output depends on the earlier bytes as well as its own, and the output length is min(length,
     * 32).
     */
    public byte[] xorBytes(byte[] data, int k) {
        int x = k ^ seed;
        int h = Integer.bitCount(x) ^ 0x26ECCEC0;
        int c = 653053632;
        if (data == null) data = new byte[0];
        int n = Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int j = 0; j < 3; j++) {
                if (c - h >= h) {
                    c += c ^ x;
                } else {
                    h ^= Integer.reverse(seed) ^ h;
                }
            }
            int y = (x | x) ^ x & 0x18E ^ Integer.rotateLeft(x, c & 0x1F);
            // y + (c - y) equals c in wrapping arithmetic, so h takes c's value here.
            h = y + (c - y);
            // b is sign-extended, but only its low 5 bits set the shift, e.g. byte -1 shifts by
            // 31.
            if (h >>> (b & 0x1F) >= x) {
                c ^= (x + h) * 925 + (Integer.reverseBytes(seed) ^ x);
                x ^= x - h + Integer.rotateLeft(x, c & 0x1F);
            } else {
                h = (h + seed) * 225 + (x << (seed & 0x1F));
            }
            c += b ^ x;
            // The cast to byte keeps the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(c, 0x18) ^ x ^ h);
        }
        return out;
    }

    /**
     * Builds up to 32 values from a chain that starts at seed, then orders them with a selection
     * sort. The sort runs in O(k squared), which is small because k is at most 32.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0x26ECCF6B;
        int c = 653053803;
        if (arr == null) arr = new int[0];
        int k = Math.min(arr.length, 32);
        int[] out = new int[k];
        for (int i = 0; i < k; i++) {
            int v = arr[i];
            int t = 2;
            // Two passes, with t equal to 1 and then 0. On the second pass the else branch's h * t
            // term becomes 0.
            while (t-- > 0) {
                if ((seed ^ h) == x) {
                    c += (c | x) ^ c & 0xAB;
                } else {
                    c = (Integer.highestOneBit(h) ^ h) - h * t;
                }
            }
            int y = c ^ x * c;
            int z = y - (x >>> (y & 0x1F));
            for (int j = 0; j < 4; j++) {
                if (z - h == x) {
                    h -= seed * z ^ ((h | h) ^ h & 0x3AC);
                } else {
                    x += z * z ^ z + x;
                }
            }
            c = z + (Integer.rotateLeft(x, z & 0x1F) ^ ((x | z) ^ x & 0x300));
            // h - h - (...) parses as (h - h) - (...), so the step is h += h >> (h & 31), an
            // arithmetic shift that keeps h's sign.
            h -= h - h - (h >> (h & 0x1F));
            out[i] = Integer.rotateLeft(c, 24) - h ^ x;
        }
        // Each pass finds the smallest, or with descending the largest, remaining value at or
        // after i and swaps it into place. When m equals i the swap leaves the array unchanged.
        for (int i = 0; i < k; i++) {
            int m = i;
            for (int t = i + 1; t < k; t++) {
                if (descending ? out[t] > out[m] : out[t] < out[m]) m = t;
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (f + 1) / (|h| + 1), where f is 0 to 127. The divisor
     * is at least 1, so a finite input gives a finite output, while NaN and infinities pass
     * through the arithmetic.
     */
    public double[] scaleDoubles(double[] arr) {
        int x = seed;
        int h = Integer.reverseBytes(x) ^ 0x26ECCF1D;
        if (arr == null) arr = new double[0];
        int k = Math.min(arr.length, 32);
        double[] out = new double[k];
        for (int i = 0; i < k; i++) {
            // The long-to-int cast keeps the low 32 bits of the IEEE bit pattern, so mantissa bits
            // drive v.
            int v = (int) Double.doubleToLongBits(arr[i]);
            int y = x - ((Integer.highestOneBit(653053725) ^ h) + 653053725 * h);
            int z = h - (h - 653053725 ^ h << (h & 0x1F));
            int t = 3;
            while (t-- > 0) {
                y ^= z - seed;
                z = ((z | 0x26ECCF1D) ^ 0xD) + Integer.rotateLeft(653053725, y & 0x1F);
            }
            h = z + (z + 653053725) * 175;
            x = h >> (seed & 0x1F);
            // Masking with 3 gives 0 to 3. Values 2 and 3 share the final else branch.
            int idx = 3 & x * 653053725;
            if (idx == 0) h += (x >>> (v & 0x1F)) + (v + h);
            else if (idx == 1) x = h + h;
            else h += 653053725 + x;
            // h is converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // instead of a negative int.
            out[i] = arr[i] * (((Integer.rotateLeft(653053725, 13) - h ^ x) & 0x7F) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 64 characters, last to first, into an int keyed by k and seed. Empty or null
     * input returns the mix of the starting registers.
     */
    public int digestString(String input, int k) {
        int x = k ^ seed;
        int h = Integer.reverse(x) ^ 0x26ECD06E;
        int c = 653054062;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int[] buf = new int[2];
            int y = x + (h * h - (Integer.reverseBytes(seed) ^ x));
            buf[0] = y * c;
            // h ^ h is 0, so the second buffer word adds only h ^ (h + h) * 151 to c.
            buf[1] = h ^ h;
            for (int j = 0; j < 2; j++) {
                c += Integer.reverseBytes(buf[j]) ^ h ^ (h + h) * 151;
            }
            // The low two bits pick one of four updates, and the default branch covers value 3.
            switch ((y + c) & 0x03) {
                case 0: c += (y ^ c) + (Integer.lowestOneBit(y) ^ c); break;
                case 1: y += c >> (c & 0x1F); break;
                case 2: c += h >>> (ch & 0x1F); break;
                default: h -= y * h;
            }
            h -= c >>> (seed & 0x1F);
            c -= ((c | ch) ^ c & 0x2DE) - ((h | c) ^ h & 0x186);
            x = y + ((ch ^ y) - ((seed | c) ^ c & 7));
        }
        return (Integer.rotateLeft(c, 0x15) - h ^ x);
    }

    /**
     * Splits the reversed first 64 characters into runs. A run closes when bits 1 and 2 of the mix
     * are both 0, and leftover characters form the last run.
     */
    public List<String> splitRuns(String input) {
        int x = seed;
        int h = Integer.bitCount(x) ^ 0x26ECCDEA;
        int c = 653053418;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int y = x - (((h | ch) ^ h & 0x35D) + (h + ch) * 711);
            // y - y is 0, so this branch is taken only when y is exactly 0.
            if (y - y == y) {
                c = (c ^ y) - (y ^ ch);
            } else {
                c = seed * y;
            }
            x = y - (c ^ y);
            h -= Integer.rotateLeft(h, ch & 0x1F) - (c + h) * 367;
            int t = 3;
            // Three passes, tested after each body with t equal to 3, 2 and 1.
            do {
                if ((Integer.highestOneBit(c) ^ h) <= 29) {
                    c = (seed + x) * 489;
                } else {
                    x = x & 0x154 ^ (x | h) ^ h + x;
                }
            } while (--t > 0);
            sb.append(ch);
            int cls = (Integer.rotateLeft(c, 0x0F) ^ x ^ h);
            if ((cls & 0x06) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Fills one output int per position, up to 32, from a chain that starts at seed.
     */
    public int[] transformInts(int[] arr) {
        int x = seed;
        int h = Integer.reverseBytes(x) ^ 0x26ECD006;
        if (arr == null) arr = new int[0];
        int k = Math.min(arr.length, 32);
        int[] out = new int[k];
        for (int i = 0; i < k; i++) {
            int v = arr[i];
            int[] buf = new int[3];
            buf[0] = 0;
            // Starting h is reverseBytes(x) ^ 0x26ECD006, so on the first element y is
            // reverseBytes(seed).
            int y = h ^ 0x26ECD006;
            x -= y * y - y * 653053958;
            buf[1] = Integer.bitCount(seed) ^ y;
            buf[2] = -892866876;
            for (int j = 0; j < 3; j++) {
                x = (x ^ Integer.reverse(buf[j])) + (y + 653053958);
            }
            h = y - ((seed + y) * 915 ^ y >>> (y & 0x1F));
            out[i] = Integer.rotateLeft(653053958, 0x0C) + h ^ x;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, k)) longs, so a negative k gives an empty list and 100 gives 64. k
     * also enters the starting x.
     */
    public List<Long> collectLongs(int k) {
        int x = seed ^ k;
        int h = Integer.reverseBytes(x) ^ 0x26ECCF38;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            int y = x + (x >> (h & 0x1F));
            int[] buf = new int[3];
            int c = h - h * seed + (653053752 - seed);
            x = y + (Integer.rotateRight(y, y & 0x1F) - (y >>> (c & 0x1F)));
            buf[0] = c + seed;
            buf[1] = seed * c;
            buf[2] = 939524096;
            for (int j = 0; j < 3; j++) {
                x -= (x >>> (buf[j] & 0x1F)) - (x + c) * 515;
            }
            h = c ^ x + c;
            // & binds tighter than ^, so the low word is the constant 653053752 on every element,
            // and only the high word carries the mix.
            out.add(Long.valueOf((long) (Integer.rotateLeft(653053752, 0x19) ^ x ^ h) << 32
                    ^ 653053752 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Folds a matrix of up to 16 rows by 16 columns into a long. Null rows are skipped, rows may
     * differ in length, and each row's capped columns are read from right to left.
     */
    public long foldMatrix(int[][] matrix) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0x26ECD129;
        int c = 653054249;
        if (matrix == null) matrix = new int[0][];
        int rows = Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int cIdx = 0; cIdx < cols; cIdx++) {
                // cols is already capped, so cols - 1 - cIdx stays within the row.
                int v = matrix[r][cols - 1 - cIdx];
                int t = 2;
                // Two passes. c feeds its own update, so the second pass starts from the first
                // pass's result.
                while (t-- > 0) {
                    c = (Integer.lowestOneBit(h) ^ x) - (seed + x) ^ (h >>> (v & 0x1F)) - (c + x) * 289;
                }
                int y = (seed | h) ^ h & 0x14B;
                // y ^ y is 0, so x is y ^ (reverseBytes(c) ^ c).
                x = y ^ (Integer.reverseBytes(c) ^ c) - (y ^ y);
                h += x - v - (seed ^ c);
            }
        }
        return (long) (Integer.rotateLeft(c, 0x13) - h ^ x) << 32 ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Splits the reversed first 64 characters using only the h and c registers. A piece closes
     * when bits 1 and 2 of the mix are both 0.
     */
    public List<String> splitByMask(String input) {
        int h = Integer.bitCount(seed) ^ 0x26ECCEF3;
        int c = 653053683;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int y = (h >> (ch & 0x1F)) + (c + seed) * 867;
            int z = h - (h + h + (h - seed));
            h = z - (z >> (c & 0x1F)) ^ c - y;
            c = h * seed ^ (y ^ seed);
            int cls;
            sb.append(ch);
            // Additive operators bind first, so the mix is (rotateLeft(c, 27) - h) XORed with a
            // term built from y, h, c and the char. c - c contributes 0.
            cls = (Integer.rotateLeft(c, 0x1B) - h
                    ^ (y ^ ((y | h) ^ y & 0x1ED) - c * ch ^ (c << (seed & 0x1F)) + (c - c)));
            if ((cls & 0x06) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Counts trimmed strings under a text-plus-hex-suffix label, with the string's influence
     * limited to the bit count of its hashCode.
     */
    public Map<String, Integer> tallyTrimmed(String[] arr) {
        int x = seed;
        int h = Integer.bitCount(x) ^ 0x26ECCFA9;
        int c = 653053865;
        if (arr == null) arr = new String[0];
        int k = Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < k; i++) {
            String s = arr[i];
            int hs = (s == null ? 0 : s.hashCode());
            int y = x + (x + seed) ^ (seed * c ^ c >> (c & 0x1F));
            if ((Integer.reverseBytes(h) ^ h) <= y) {
                h = h * h + (Integer.highestOneBit(y) ^ y);
            } else {
                c = (c | y) ^ y & 0xE4 ^ y - c;
            }
            x = y + (Integer.bitCount(hs) ^ y);
            int cnt;
            String lbl = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 16) ^ x ^ h) & 0x1F);
            Integer cur = out.get(lbl);
            cnt = (cur == null ? 0 : cur.intValue()) + 1;
            out.put(lbl, Integer.valueOf(cnt));
        }
        return out;
    }

    /**
     * Mixes two ints. a enters again through m, w and the final rotation distance, so the result
     * is not symmetric in a and b.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int h = Integer.reverseBytes(x) ^ 0x26ECD121;
        int c;
        // The comparison is signed, so a negative h ^ x takes the else branch and c becomes 0.
        if ((h ^ x) > 4) {
            h = (h ^ 653054241 * h + (x ^ seed)) >>> (seed & 0x1F);
            c = 653054241 + x;
        } else {
            c = h - h;
        }
        int m = h ^ c ^ (seed ^ 0x26ECD121) + ((x | a) ^ x & 0x19E);
        for (int i = 3; i-- > 0; ) {
            // An unsigned right shift never makes a positive number larger, so this test holds for
            // every seed and all three passes take the first branch.
            if (653054241 >>> (seed & 0x1F) <= 653054241) {
                x -= (0x26ECD121 | x) - 196011585;
            } else {
                x += x - seed;
            }
        }
        int w = (x | a) ^ x & 0x38C;
        // Additive operators bind tighter than ^, and w - (w - w) is w. So the result is
        // (rotateLeft(x, a & 31) - ((w | m) ^ w & 0x18B)) ^ x ^ (rotateLeft(w, 10) + m).
        return Integer.rotateLeft(x, a & 0x1F) - ((w | m) ^ w & 0x18B) ^ x
                ^ Integer.rotateLeft(w - (w - w), 0x0A) + m;
    }

    /**
     * Folds up to 64 characters, in forward order, into an int keyed by k and seed.
     */
    public int mixText(String input, int k) {
        int x = k ^ seed;
        int h = Integer.reverseBytes(x) ^ 0x26ECD037;
        int c = 653054007;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // x does not change inside this loop, so the passes alternate c between two values and
            // three passes give the same c as one. For example, x = 1 and c = 10 give -951, then
            // 10, then -951.
            for (int j = 0; j < 3; j++) {
                c = x - c - (x + x) * 471;
            }
            for (int j = 0; j < 3; j++) {
                int y = x - (((seed | h) ^ h & 0x5A) - x * h);
                // Adding j makes each of the three passes use a different offset, so repeated
                // passes do not simply repeat the same step.
                x = y ^ c + j + (Integer.highestOneBit(y) ^ y);
            }
            int z = x - (h - ch + h * ch);
            x = z + Integer.rotateRight(h, z & 0x1F);
            h -= (ch | c) ^ c & 0x370 ^ (seed ^ h);
        }
        return (Integer.rotateLeft(c, 0x08) + h ^ x);
    }

    /**
     * Groups up to 32 values into buckets 0 to 6, processing from the last element backwards. Each
     * list stores v ^ h rather than v, in processing order. A TreeMap returns the buckets in
     * ascending key order, and buckets that receive no values have no entry.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int x = seed;
        int h = Integer.bitCount(x) ^ 0x26ECD097;
        int c = 653054103;
        if (arr == null) arr = new int[0];
        int k = Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < k; i++) {
            int v = arr[k - 1 - i];
            int s = ((c | h) ^ h & 0x8C) - (Integer.lowestOneBit(v) ^ x);
            // The mask comes after the multiply, so r is 0 to 3, and every value gets its own
            // branch.
            int r = h * seed & 3;
            if (r == 0) {
                h += Integer.bitCount(seed) ^ s ^ (Integer.lowestOneBit(v) ^ s);
            } else if (r == 1) {
                h = (h + x) * 667;
                h += (seed + x) * 451;
            } else if (r == 2) {
                x ^= (s | s) ^ s & 0x37;
            } else {
                s -= Integer.rotateRight(h, h & 0x1F);
            }
            h = Integer.highestOneBit(h) ^ x;
            c = s ^ ((x | s) ^ x & 0x35F);
            for (int j = 0; j < 4; j++) {
                h ^= (seed ^ h) + (h + c) * 249;
            }
            // Clearing the sign bit before % 7 keeps the bucket between 0 and 6. A negative
            // remainder would otherwise be possible.
            int bucket = ((Integer.rotateLeft(c, 0x0E) ^ x ^ h) & 0x7FFFFFFF) % 7;
            List<Integer> seq = out.get(bucket);
            if (seq == null) {
                seq = new ArrayList<Integer>();
                out.put(bucket, seq);
            }
            seq.add(Integer.valueOf(v ^ h));
        }
        return out;
    }

    /**
     * Maps one int to another under seed.
     */
    public int spinInt(int a) {
        int x = seed ^ a;
        int h = Integer.reverse(x) ^ 0x26ECCDB2;
        int i = 1;
        // Runs once with i already 0 inside, so the test checks whether the wrapped (h + x) * 825
        // is negative.
        while (i-- > 0) {
            if ((h + x) * 825 < i) {
                h ^= ((h | x) ^ h & 0x3DF) - (653053362 >>> (h & 0x1F));
            } else {
                x ^= (h | x) ^ h & 0x251;
            }
        }
        int y = 653053362 + (a + x);
        int c = h - (y << (x & 0x1F));
        Integer.rotateRight(x, y & 0x1F);
        Integer.reverseBytes(y);
        Integer.highestOneBit(y);
        for (int j = 0; j < 4; j++) {
            int m = y | c;
            x ^= (y & 0x135 ^ m) - (m ^ y & 0x285);
        }
        // Parsed as (seed * c) ^ c ^ (x ^ rotateLeft(y, 8)).
        return seed * c ^ c ^ (x ^ Integer.rotateLeft(y, 0x08));
    }

    /**
     * Maps one int to another under seed, with value entering through x, the starting h, c and a
     * rotation distance.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int h = Integer.reverseBytes(x) ^ 0x26ECD133;
        // Subtraction binds tighter than ^, so c is 0x26ECD133 ^ (h - value).
        int c = 0x26ECD133 ^ h - value;
        int y = h - Integer.rotateRight(h, value & 0x1F);
        int z = (Integer.reverseBytes(x) ^ y) + seed * c ^ y;
        for (int j = 0; j < 4; j++) {
            z ^= x ^ c;
        }
        // (z ^ z) - (x - z) is z - x, so w is x ^ (z - x).
        int w = x ^ (z ^ z) - (x - z);
        int rotated = Integer.rotateLeft(w, w & 0x1F);
        return Integer.lowestOneBit(w) ^ z ^ rotated ^ Integer.rotateLeft(c, 16) + z;
    }

    /**
     * Blends two ints under seed. a also sets the rotation distance in the four-pass loop, so
     * swapping a and b can change the result.
     */
    public int blendInts(int a, int b) {
        int x = b ^ a ^ seed;
        int h = Integer.reverse(x) ^ 0x26ECD0A6;
        int t = 1;
        while (t-- > 0) {
            // Runs once with t equal to 0. The taken branch leaves x as reverseBytes(seed) ^ (h <<
            // (seed & 31)), because x ^ (r ^ x ^ s) cancels the old x.
            if (((x | t) ^ x & 0x3DD) != x) {
                x ^= Integer.reverseBytes(seed) ^ x ^ h << (seed & 0x1F);
            } else {
                x -= Integer.rotateLeft(h, 6) ^ ((h | t) ^ h & 0x87);
            }
        }
        int y = (653054118 + x) * 983;
        int z = h - ((x + x) * 953 + (h + h) * 821);
        for (int j = 0; j < 4; j++) {
            x ^= Integer.rotateLeft(y, a & 0x1F);
            y ^= Integer.rotateLeft(x, j & 0x1F) - ((x | z) ^ x & 0x14B);
        }
        // x ^ x is 0, so the returned value reduces to (0 - q) ^ x.
        int w = x ^ x;
        int q = z - w ^ Integer.rotateLeft(x, x & 0x1F);
        return Integer.rotateLeft(w, 16) - q ^ x;
    }

    /**
     * A null array gives k = 0 before any element is read, so the result is an empty array.
     */
    public int[] sortMixedInts(int[] arr, boolean descending) {
        int h = Integer.bitCount(seed) ^ 0x26ECD177;
        int c = 653054327;
        int k = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[k];
        for (int i = 0; i < k; i++) {
            int v = arr[i];
            int y = h + (c ^ seed);
            int z = (seed + c) * 589;
            for (int j = 0; j < 4; j++) {
                if (c + c > 27) {
                    z = y + v;
                } else {
                    z = c << (c & 0x1F);
                }
            }
            // Parsed as y ^ (z * c + (z + v)).
            int p = y ^ z * c + (z + v);
            int q = p ^ p - v - Integer.rotateLeft(z, v & 0x1F);
            h = q + (q ^ q);
            int t = 3;
            while (t-- > 0) {
                c = c + (((h | h) ^ h & 0xD4) + ((z | h) ^ z & 0x3C0))
                        - ((Integer.lowestOneBit(h) ^ z) + h * h);
            }
            out[i] = Integer.rotateLeft(c, 29) - h ^ z;
        }
        // The same selection sort as sortInts, ascending unless descending is set.
        for (int i = 0; i < k; i++) {
            int m = i;
            for (int t = i + 1; t < k; t++) {
                if (descending ? out[t] > out[m] : out[t] < out[m]) m = t;
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Folds a string's length, k and seed into an int, with the loop running once per character up
     * to 64.
     */
    public int hashReversed(String input, int k) {
        int x = k ^ seed;
        int h = Integer.reverseBytes(x) ^ 0x26ECD05E;
        int c = 653054046;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            input.charAt(n - 1 - i);
            for (int j = 0; j < 4; j++) {
                // Arithmetic shift, so a negative h stays negative and can match only a negative
                // c.
                if (h >> (x & 0x1F) == c) {
                    x -= seed + c ^ (h ^ seed);
                } else {
                    h ^= c * h - Integer.rotateLeft(h, seed & 0x1F);
                }
            }
            h += c << (x & 0x1F);
            x ^= (c + x) * 937;
            c = h - seed;
        }
        return Integer.rotateLeft(c, 17) - h ^ x;
    }

    /**
     * Like findIndex, returns the last of the first 32 positions whose mix equals target, or -1. A
     * null array is treated as length 0.
     */
    public int findMatch(int[] arr, int target) {
        int x = seed ^ target;
        int h = Integer.reverseBytes(x) ^ 0x26ECCDF9;
        int c = 653053433;
        int k = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < k; i++) {
            int v = arr[i];
            int y = x ^ x - seed;
            int t = 4;
            do {
                h += h + seed - (y - h);
                c -= h - h;
            } while (--t > 0);
            x = y ^ (c ^ Integer.reverse(seed));
            c = x * seed;
            int m = x | c;
            // x & 0x356 ^ m is (x & 0x356) ^ m, and masking with 3 selects one of four branches.
            int r = (x & 0x356 ^ m) & 3;
            if (r == 0) {
                x = x & 0xBD ^ m ^ (c + c) * 327;
            } else if (r == 1) {
                h ^= seed ^ c ^ Integer.rotateLeft(h, c & 0x1F);
            } else if (r == 2) {
                h ^= c << (c & 0x1F);
            } else {
                x = (Integer.reverse(h) ^ h) - (c + h) * 277;
            }
            if ((Integer.rotateLeft(c, 30) + h ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Maps one int to another under seed, with value also setting the shift in the first loop.
     */
    public int twistInt(int value) {
        int x = seed ^ value;
        int h = Integer.reverse(x) ^ 0x26ECD0A1;
        int c = 653054113;
        int t = 3;
        // Three passes. h and c each feed the other's next update.
        while (t-- > 0) {
            h += c >>> (value & 0x1F);
            c ^= ((c | h) ^ c & 0x2FA) - (c << (h & 0x1F));
        }
        int[] buf = new int[3];
        int y = h + (Integer.lowestOneBit(x) ^ x);
        int sh = y & 0x1F;
        int rotated = Integer.rotateLeft(y, sh);
        buf[0] = x * y;
        buf[1] = Integer.rotateLeft(rotated, sh);
        buf[2] = x - seed;
        for (int j = 0; j < 3; j++) {
            // Each pass adds the bit count of one buffer word, from 0 to 32, along with seed + y.
            x = (x ^ Integer.bitCount(buf[j])) + (seed + y);
        }
        int z = (x + x) * 649 - ((Integer.reverseBytes(value) ^ y) - (rotated + y) * 299);
        return Integer.rotateLeft(rotated, 15) ^ z ^ y;
    }

    /**
     * Scales the first 32 doubles by (f + 1) / (|h| + 1) like scaleDoubles, with f from 0 to 127,
     * but here v also drives the branch choice and rotations.
     */
    public double[] weighDoubles(double[] arr) {
        int x = seed;
        int h = Integer.reverseBytes(x) ^ 0x26ECD133;
        int c = 653054259;
        int k = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[k];
        for (int i = 0; i < k; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);
            int t = 2;
            while (t-- > 0) {
                if ((x + c) * 873 > 16) {
                    x = x + v ^ c >> (seed & 0x1F);
                } else {
                    h ^= Integer.rotateRight(h, c & 0x1F);
                }
            }
            // The mask limits r to 0 to 3.
            int r = (Integer.lowestOneBit(v) ^ h) & 3;
            if (r == 0) {
                h ^= h << (h & 0x1F);
            } else if (r == 1) {
                h = Integer.rotateRight(h, v & 0x1F) ^ x + c;
            } else if (r == 2) {
                x -= h + v;
            } else if (r == 3) {
                x = (Integer.reverse(v) ^ x) - (x & 0x2E0 ^ (x | v));
            } else {
                h ^= h * x - Integer.rotateLeft(x, v & 0x1F);
            }
            x ^= Integer.rotateLeft(h, v & 0x1F) - (Integer.highestOneBit(seed) ^ x);
            h = h - ((Integer.reverseBytes(v) ^ h) + (x - v)) ^ Integer.rotateRight(c, x & 0x1F);
            c = seed * x ^ Integer.rotateRight(x, h & 0x1F);
            out[i] = arr[i] * (((Integer.rotateLeft(c, 9) - h ^ x) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs, each with a mixed high word and c's unsigned bits as
     * the low word.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int h = Integer.bitCount(x) ^ 0x26ECCF90;
        int c = 653053840;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int y = h - (Integer.rotateLeft(c, seed & 0x1F) + (seed ^ h));
            if (c >> (x & 0x1F) == y) {
                c -= c + x;
            } else {
                y += (x | 1) ^ x & 0x383;
            }
            int z = x * c;
            h = y + (c - x) ^ Integer.highestOneBit(x) ^ z;
            int t = 4;
            while (t-- > 0) {
                int w = seed * h - ((h | h) ^ h & 0x21E);
                x = w + ((Integer.reverseBytes(w) ^ w) - (h + c) * 405);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 1) + h ^ x) << 32 ^ c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Generates up to 64 longs. The low word of each is h * h taken before that element's update,
     * and the loop index i enters x.
     */
    public List<Long> produceLongs(int count) {
        int x = seed ^ count;
        int h = 0x26ECCE74 ^ Integer.bitCount(x);
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int sq = h * h;
            int y = x + (x >> (h & 0x1F));
            int t = 1;
            // Runs exactly once.
            while (t-- > 0) {
                int z = y + ((h ^ seed) + (h >>> (seed & 0x1F)));
                y = z ^ (Integer.lowestOneBit(h) ^ z) + (z ^ h);
            }
            x = y - ((y | i) ^ y & 0x54 ^ ((h | i) ^ h & 0x262));
            out.add(Long.valueOf((long) (Integer.rotateLeft(sq, 11) + h ^ x) << 32 ^ sq & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Relabels entries as prefix + key + hex mix, in the input's iteration order. Each mix depends
     * on the key's hashCode and on the state left by earlier entries, and null keys and values
     * become "null".
     */
    public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
        int h = Integer.reverse(seed) ^ 0x26ECD16F;
        int c = 653054319;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int y = c * seed - (c ^ seed);
            int z = ((h | y) ^ h & 0x6F) - (Integer.reverseBytes(h) ^ y) ^ y;
            int t = 4;
            int w;
            do {
                int r = Integer.reverse(hk) ^ h;
                w = r + (h << (seed & 0x1F));
                z ^= w - seed;
            } while (--t > 0);
            int q = (w + z) * 749 + (w - z);
            c = (z ^ Integer.highestOneBit(q)) + (h >> (hk & 0x1F));
            for (int j = 0; j < 4; j++) {
                // c - c ^ q - seed parses as 0 ^ (q - seed), so each pass sets q to 2q - seed,
                // e.g. q = 5 with seed = 1 gives 9.
                q += c - c ^ q - seed;
                h ^= Integer.rotateRight(c, h & 0x1F);
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 3) - h ^ q), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Passes value through a new HashMixer2 first, then mixes that result with seed through two
     * rounds of branches.
     */
    public int remixInt(int value) {
        int mixed = new HashMixer2().mixInt(value);
        int x = seed ^ mixed;
        int h = Integer.reverseBytes(x) ^ 0x26ECD003;
        int y = 0x26ECD003 ^ h >> (seed & 0x1F) ^ (x ^ x) + (seed ^ h);
        // Masking with 3 gives 0 to 3, so one of the first four branches runs.
        int r = (Integer.lowestOneBit(x) ^ h) & 3;
        if (r == 0) {
            y = h ^ mixed;
        } else if (r == 1) {
            x = h - seed;
        } else if (r == 2) {
            y ^= (h >>> (y & 0x1F)) ^ (y + h);
        } else if (r == 3) {
            h = Integer.rotateRight(h, x & 0x1F);
        } else {
            y ^= (Integer.reverse(h) ^ h) ^ (x * mixed);
        }
        int z;
        // Both sides are signed, so a negative combination takes the first branch.
        if (((x | seed) ^ x & 0x2C9) < 30) {
            z = h - ((h ^ h) - ((seed | y) ^ y & 0x19F));
        } else {
            z = h ^ ((seed | y) ^ y & 0x1B2) + (x << (h & 0x1F));
        }
        return (mixed | z) ^ z & 0x37D ^ Integer.rotateLeft(y, 23) - z;
    }

    /**
     * Counts trimmed strings under labels whose suffix comes only from the position-driven chain.
     * The same string at the same position gets the same label for a given seed.
     */
    public Map<String, Integer> countLabels(String[] arr) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0x26ECCEE0;
        int c = 653053664;
        int k = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < k; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int y = Integer.highestOneBit(h) ^ h;
            c -= y - (x - seed);
            h = c * seed - (h + c + x) * 581;
            // & binds tighter than ^, so r is ((x | seed) ^ (x & 0x252)) & 3, and values 2 and 3
            // share the last branch.
            int r = ((x | seed) ^ x & 0x252) & 3;
            if (r == 0) {
                x -= (h ^ seed) - (c + x);
            } else if (r == 1) {
                x += ((x | h) ^ x & 0xC0) - ((h | c) ^ h & 0x114);
            } else {
                h = c ^ seed;
            }
            int cnt;
            String lbl = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 30) ^ x ^ h) & 0x1F);
            Integer cur = out.get(lbl);
            cnt = (cur == null ? 0 : cur.intValue()) + 1;
            out.put(lbl, Integer.valueOf(cnt));
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters. A segment closes when bit 1 of the mix is 0.
     */
    public List<String> splitSegments(String input) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0x26ECD0B7;
        int c = 653054135;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // c - (x + c) leaves c equal to -x.
            c -= x + c;
            int y = h ^ x + h;
            Integer.bitCount(x);
            // y and x do not change inside the loop, so the four passes subtract 4 * (y - x) from
            // c.
            for (int j = 0; j < 4; j++) {
                c -= y - x;
            }
            h = y - Integer.rotateLeft(y, x & 0x1F);
            sb.append(ch);
            if (((Integer.rotateLeft(c, 11) + h ^ x) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Running total like cumulativeLongs. out[i] is acc after i + 1 steps, and acc wraps on long
     * overflow.
     */
    public long[] accumulateLongs(int[] arr) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0x26ECCFA6;
        int c = 653053862;
        int k = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[k];
        long acc = 0L;
        for (int i = 0; i < k; i++) {
            int v = arr[i];
            c -= x >> (c & 0x1F) ^ (x ^ h);
            for (int j = 0; j < 4; j++) {
                // The test depends only on h, so once the else branch moves h the remaining passes
                // follow the new value.
                if ((h + h) * 483 < 30) {
                    c ^= (x | x) ^ x & 0x37F;
                } else {
                    h = (c >>> (seed & 0x1F)) - (Integer.lowestOneBit(seed) ^ c);
                }
            }
            h ^= h - x ^ ((seed | h) ^ h & 0x1A0);
            x ^= (Integer.bitCount(h) ^ c) - (h + h) * 697;
            Integer.rotateRight(c, h & 0x1F);
            for (int j = 0; j < 2; j++) {
                c ^= seed ^ x ^ c << (c & 0x1F);
            }
            // The subtracted value is the mix in the high word and c's unsigned bits in the low
            // word.
            acc -= (long) (Integer.rotateLeft(c, 31) - h ^ x) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 entries into a long. Null rows are skipped, and each row's first 16
     * columns are read right to left.
     */
    public long digestMatrix(int[][] matrix) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0x26ECCF87;
        int c = 653053831;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = matrix[r][cols - 1 - col];
                    // The seed terms cancel, so y is h.
                    int y = h + ((x ^ seed) - (x ^ seed));
                    c = (Integer.bitCount(seed) ^ y) + (y - v);
                    int sh = v & 0x1F;
                    x -= y >>> sh;
                    h = y + (Integer.reverse(c) ^ y) + ((c ^ x) - (x >>> sh));
                    for (int j = 0; j < 4; j++) {
                        // Multiplying h by x on each of four passes drives h toward zero low bits
                        // when x is even.
                        h *= x;
                        x ^= (c >>> (seed & 0x1F)) + (x >>> (j & 0x1F));
                    }
                    int t = 4;
                    while (t-- > 0) {
                        x = x - (Integer.bitCount(h) ^ x ^ x * v) - (seed ^ c);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 24) ^ x ^ h) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Scales the first 32 doubles like scaleDoubles, with the divisor again at least 1.
     */
    public double[] rescaleDoubles(double[] arr) {
        int x = seed;
        int h = Integer.reverseBytes(x) ^ 0x26ECCEC2;
        int c = 653053634;
        int k = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[k];
        for (int i = 0; i < k; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);
            int y = h + (Integer.rotateRight(c, seed & 0x1F) - ((seed | c) ^ c & 0x2F5));
            // x ^ x is 0, so this branch is taken whenever x is nonzero.
            if ((x ^ x) != x) {
                int z = y + (y * v - ((y | v) ^ y & 0x2BC));
                h = z + (Integer.bitCount(z) ^ x);
            } else {
                h = Integer.rotateRight(x, v & 0x1F);
            }
            int w = c ^ (c - seed ^ h + c);
            c = w + (Integer.bitCount(seed) ^ w);
            int t = 2;
            while (t-- > 0) {
                // The ternary binds looser than ==, so the subtracted value is x - v when x - h
                // equals h, and otherwise the rotated c (XOR with h ^ h adds nothing).
                h -= x - h == h ? x - v : Integer.rotateRight(c, seed & 0x1F) ^ (h ^ h);
            }
            out[i] = arr[i] * (((Integer.rotateLeft(c, 3) + h ^ x) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 64 characters, last to first, into an int keyed by k and seed.
     */
    public int hashBackward(String input, int k) {
        int x = k ^ seed;
        int h = Integer.reverseBytes(x) ^ 0x26ECCDF3;
        int c = 653053427;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int y = h + (c + ch) + (Integer.rotateRight(c, x & 0x1F) + (Integer.reverse(ch) ^ x));
            h = y ^ (y + y) * 327;
            // c ^ (c ^ x) is x, so z holds x.
            int z = c ^ (c ^ x);
            // With ch = 0 the product is 0 and the test fails, so the else branch runs.
            if (z * ch > ch) {
                c = z + (h * seed - (h - seed));
                x += Integer.lowestOneBit(ch) ^ h ^ h * h;
            } else {
                c = z + Integer.rotateLeft(x, h & 0x1F);
            }
            x += c - h;
        }
        return Integer.rotateLeft(c, 20) + h ^ x;
    }

    /**
     * Folds up to 64 characters, last to first, into an int keyed by k and seed.
     */
    public int checksumString(String input, int k) {
        int x = k ^ seed;
        int h = Integer.reverseBytes(x) ^ 0x26ECCE77;
        int c = 653053559;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // h - (h - ch) is ch, so h starts each step as the char code.
            h -= h - ch;
            int r = c - c & 3;
            if (r == 0) {
                x = h | ch;
                x ^= h & 0xCB;
            } else if (r == 1) {
                h ^= x ^ x ^ ch * c;
            } else if (r == 2) {
                x ^= Integer.reverse(h);
            } else if (r == 3) {
                h += seed;
            } else {
                c = Integer.reverseBytes(c) ^ x ^ h << (x & 0x1F);
            }
            x -= seed + x;
            // Both shifts are unsigned, so the negative register values shift in zeros.
            c -= (h >>> (c & 0x1F)) - (x >>> (h & 0x1F));
        }
        return Integer.rotateLeft(c, 1) + h ^ x;
    }

    /**
     * Splits the first 64 characters in forward order. A piece closes when the low bit of the mix
     * is 0.
     */
    public String[] splitPieces(String input) {
        int x = seed;
        int h = Integer.bitCount(x) ^ 0x26ECCE58;
        int c = 653053528;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int sh = x & 0x1F;
            int y = x + Integer.rotateLeft(x, sh);
            c = c + (x << sh) + (h ^ h ^ (seed ^ h));
            h = h + y + (Integer.reverse(y) ^ c);
            x = y + ((seed | h) ^ h & 0x8E ^ y << (seed & 0x1F));
            // This test fails only when c equals ch ^ 19.
            if ((c ^ ch) != 19) {
                c = (Integer.reverse(ch) ^ h) - (c + (c + h) * 319 + x);
            } else {
                x = h >>> (ch & 0x1F);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(c, 8) + h ^ x) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Relabels entries as prefix + key + hex mix. Here the key text is not mixed in, so the suffix
     * depends only on the entry's position and seed.
     */
    public Map<String, String> labelKeys(Map<String, String> input, String prefix) {
        int x = seed;
        int h = Integer.reverseBytes(x) ^ 0x26ECCEEB;
        int c = 653053675;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int y = c - ((c | h) ^ c & 0x1AE);
            // y ^ y is 0, so z equals y, and reverseBytes(0) is 0, so the next line subtracts z
            // from h.
            int z = y - (y ^ y);
            h -= Integer.reverseBytes(0) ^ z;
            c = z + (z * h + (seed + x));
            x += (x + h) * 813 - (c + h);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 30) - h ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 64 characters, in forward order, into an int keyed by k and seed.
     */
    public int hashForward(String input, int k) {
        int x = k ^ seed;
        int h = Integer.reverse(x) ^ 0x26ECCF29;
        int c = 653053737;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int t = 3;
            // Three passes, tested after each body.
            do {
                if (h << (c & 0x1F) >= c) {
                    h += Integer.reverse(c) ^ h ^ h - seed;
                } else {
                    x ^= ((c | x) ^ c & 0xFC) - (Integer.lowestOneBit(c) ^ x);
                }
            } while (--t > 0);
            int y = h - ((c + h) * 581 ^ h - seed);
            int r = 4;
            // Four passes, with r equal to 3 down to 0 inside. Each pass rebuilds c from itself
            // and x.
            while (r-- > 0) {
                int z = c - (c << (seed & 0x1F));
                c = z - (x << (z & 0x1F));
            }
            int w = c - ((Integer.reverse(x) ^ y) + y * y);
            h = y - Integer.rotateLeft(x, w & 0x1F);
            c = w - Integer.rotateRight(x, ch & 0x1F);
        }
        return Integer.rotateLeft(c, 23) ^ x ^ h;
    }

    /**
     * Folds up to 32 longs, last to first, into a long, using the XOR of each element's halves.
     */
    public long reduceLongs(long[] arr) {
        int x = seed;
        int h = Integer.reverse(x) ^ 0x26ECD032;
        int c = 653054002;
        int k = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < k; i++) {
            long v = arr[k - 1 - i];
            // The shift binds tighter than ^, so lo is the XOR of the high and low words.
            int lo = (int) (v ^ v >>> 32);
            int s = seed;
            if ((h ^ s) == x) {
                h = (c >> (x & 0x1F)) - (h ^ c);
                c -= x << (h & 0x1F);
            } else {
                x = (c >> (s & 0x1F)) + (h >>> (lo & 0x1F));
            }
            c += (s + x) * 377;
            int y = h + (c - lo ^ (Integer.highestOneBit(lo) ^ x));
            x -= Integer.rotateRight(x, c & 0x1F);
            int t = 4;
            // Four passes, with t equal to 4 down to 1. x - x is 0, so y grows by y ^ c each pass.
            do {
                y += x - x + (y ^ c);
                c += Integer.rotateRight(y, t & 0x1F);
            } while (--t > 0);
            h = y ^ c >> (c & 0x1F);
        }
        // Packs rotateLeft(c, 3) - h ^ x into the high word and c's unsigned bits into the low
        // word.
        return (long) (Integer.rotateLeft(c, 3) - h ^ x) << 32 ^ c & 0xFFFFFFFFL;
    }

}
