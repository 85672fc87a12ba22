/*
 * Turns ints, int arrays, matrices, strings and byte arrays into scrambled ints, longs, strings,
 * byte arrays, sorted arrays and bucket maps, with each method a self-contained mixer. Every
 * method starts its local state from the public seed field, sometimes folded with a key, target or
 * count. It then walks a capped slice of its input (16x16 cells, 32 elements or 64 chars),
 * updating that state and deriving each output from it. No method writes a field and all running
 * state lives in locals, so apart from remix, which also depends on IntMixer.mix, the same seed
 * and arguments always give the same result. Null arrays, matrices and strings act as empty input.
 */
package app.hash57;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Throughout the class, Java precedence decides the mixing expressions: * and + bind before
 * shifts, shifts before &, and & before ^ and |. So an expression like x ^ y & 0x3f means x ^ (y &
 * 0x3f).
 */
public final class HashMixer10 {
    /**
     * Read afresh by every method on every call, so changing it between calls changes every later
     * result.
     */
    public int seed = 834284;
    public final long salt;

    /**
     * Only the final salt is set here; seed keeps its field initializer.
     */
    public HashMixer10() {
        salt = 397143253L;
    }

    // Hash an int[][] (at most 16x16) reading each row back to front; returns a 64-bit value.
    public long hashMatrixRows(int[][] m) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 397144177;
        int b = reverseBytes ^ 0x17abf071;
        // A null matrix gives rows = 0, so the loops are skipped and the result comes from the
        // initial h, b and a alone.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                // Each row is capped on its own. A 20-element row uses indices 15 down to 0 and
                // ignores 16 to 19, while a 3-element row reads 2, 1, 0.
                int rowLen = Math.min(row.length, 16);
                for (int i = 0; i < rowLen; i++) {
                    int x = m[r][rowLen - 1 - i]; // read by reversed row index

                    int twisted = h - (Integer.lowestOneBit(b) ^ a);
                    b ^= Integer.lowestOneBit(x) ^ a;

                    // The multiply happens before the mask, so phase is (twisted * seed) & 3, a
                    // value from 0 to 3 that picks one of four ways to update b.
                    int phase = twisted * seed & 3;
                    switch (phase) {
                        case 0:
                            b ^= twisted + b;
                            break;
                        case 1:
                            b += twisted - b;
                            break;
                        case 2:
                            b += b - a - (x ^ twisted);
                            break;
                        case 3:
                            b ^= x + a;
                            break;
                        default:
                            twisted += seed + a - ((twisted | b) ^ twisted & 0x30d);
                            break;
                    }

                    // The shift amount a & 0x1f keeps the left shift of a between 0 and 31 bits.
                    h = (twisted + (a << (a & 0x1f)) + b) * 587;

                    // Two rounds that fold the fresh h into a, so the next cell's twisted and
                    // phase depend on every earlier cell.
                    for (int k = 0; k < 2; k++) {
                        a += (a + h) * 11 ^ a * a;
                    }
                }
            }
        }
        // collapse to 64-bit (low + high)
        long lo = h & 0xFFFFFFFFL;
        // The int is sign-extended by the cast and then shifted, so its low 32 bits become zero.
        // The high half is (rotateLeft(h, 6) - b) ^ a, and the low half is h read as unsigned, so
        // h = -1 contributes 0xFFFFFFFF and nothing above.
        long hi = (long) (Integer.rotateLeft(h, 6) - b ^ a) << 32;
        return hi ^ lo;
    }

    // Returns the last index whose mixed probe equals the target, or -1.
    public int findIndexMixed(int[] arr, int target) {
        // The target is folded into the starting state, so searching the same array for two
        // targets runs two different state sequences.
        int a = seed ^ target;
        int reverse = Integer.reverse(a);
        int h = 397143536;
        int b = reverse ^ 0x17abedf0;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int result = -1;

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            int sel = h ^ ((a | v) ^ a & 0x141);
            int mixed = b - (((sel | b) ^ sel & 0x11) + (b - b));
            // The right shift is arithmetic and its amount comes from mixed's own low 5 bits, so
            // negative values fill with ones.
            b = mixed + ((mixed >> (mixed & 0x1f)) - (v ^ mixed));

            h = sel ^ (Integer.lowestOneBit(seed) ^ a);

            int spin = 3;
            // The body runs exactly three times: spin goes 3, 2, 1 and the test fails on reaching
            // 0.
            do {
                if (a * a != h) {
                    b -= a ^ h ^ (h + b) * 727;
                } else {
                    a += a;
                }
            } while (--spin > 0);

            // The probe depends on the state built from all earlier elements. Equal values at
            // different positions therefore give different probes.
            int probe = Integer.rotateLeft(h, 11) ^ a ^ b;
            if (probe == target) {
                // Not breaking here means a later match overwrites an earlier one, so the last
                // matching index wins.
                result = i;
            }
        }
        return result; // -1 if not found
    }

    // Maps each of the first 64 chars to a printable char in the range 32..95.
    public String mixString(String s) {
        int a = seed;
        int h = 0x17abef33 ^ Integer.bitCount(a);

        if (s == null) s = "";
        // Input beyond 64 chars is ignored, so the result length is min(s.length(), 64), and a
        // null string gives "".
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int twoA = a + a;
            int x = twoA - (twoA * ch + (Integer.reverseBytes(a) ^ twoA));
            int y = h ^ (Integer.bitCount(ch) ^ x);
            Integer.bitCount(y);
            Integer.rotateLeft(x, a & 0x1f);

            for (int j = 0; j < 3; j++) {
                // x ^ y ^ x reduces to y, so after this loop x holds the current y.
                x ^= y ^ x;
            }

            int steps = 3;
            do {
                a ^= x * x;
                // This parses as y += (x | y) ^ (x & 0x1a5). It runs three times with a updated
                // from x on each pass.
                y += (x | y) ^ x & 0x1a5;
            } while (--steps > 0);

            int z = (x + y) * 771 ^ y * ch;
            h = y + ((ch + z) * 991 + (z + z));

            // Masking with 0x3f gives 0 to 63, and adding 32 shifts it to 32 to 95. A masked 0
            // becomes a space, and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(z, 28) - h ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Bucket an int[] (read back to front) into 7 buckets; values are stored mixed.
    public Map<Integer, List<Integer>> bucketByModSeven(int[] input) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int tag = 397144042;
        int b = reverse ^ 0x17abefea;
        // The 32-element cap is applied before the reverse indexing. A 40-element input is read
        // from index 31 down to 0, and indices 32 to 39 are never seen.
        int n = (input == null) ? 0 : Math.min(input.length, 32);

        // LinkedHashMap keeps buckets in the order each id was first produced, not in numeric
        // order.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i]; // process right-to-left

            for (int k = 0; k < 2; k++) {
                b = ((tag | a) ^ tag & 0x113) - (b >>> (tag & 0x1f));
                tag += (seed | a) ^ a & 0x3f ^ (a ^ seed);
            }
            // The shift amount comes from the value, so v's low 5 bits decide how far b is shifted
            // before it is subtracted from itself.
            b -= b << (v & 0x1f);
            a -= (tag + b) * 855;
            tag -= (a + tag) * 855;

            // Clearing the sign bit keeps the remainder in 0 to 6. A raw value of -1 gives -1 % 7
            // = -1 in Java, but the masked 2147483647 % 7 = 1.
            int bucketId = ((Integer.rotateLeft(tag, 29) - b ^ a) & 0x7fffffff) % 7;

            List<Integer> bucket = buckets.get(bucketId);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketId, bucket);
            }
            // The stored number is v ^ b, not v. Recovering v needs the same b, which is only
            // known inside this loop.
            bucket.add(v ^ b);
        }
        return buckets;
    }

    // Count histogram over strings; key is the trimmed string plus a hex tag.
    public Map<String, Integer> countStrings(String[] items) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int tag = 397143361;
        int b = reverse ^ 0x17abed41;

        int n = (items == null) ? 0 : Math.min(items.length, 32);

        Map<String, Integer> hist = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = items[i];
            // A null entry hashes as 0 and later uses an empty prefix, so it is counted rather
            // than skipped.
            int hash = (raw == null) ? 0 : raw.hashCode();

            int mixed = b + ((tag | a) ^ a & 0x3ad ^ Integer.rotateLeft(a, hash & 0x1f));
            int w = 4;
            int rev;
            int shift;
            // Four rounds. rev and shift keep their values from the last round and are reused
            // below.
            do {
                rev = Integer.reverse(a) ^ mixed;
                shift = a & 0x1f;
                mixed ^= a << shift;
            } while (--w > 0);

            // This parses as mixed ^ ((rev >>> shift) + a * mixed).
            b = mixed ^ (rev >>> shift) + a * mixed;
            tag = (b + b) * 403 + (b + rev) ^ rev;
            a ^= a + tag - (seed + tag) * 779;

            String prefix = (raw == null) ? "" : raw.trim();
            // The tag is 0 to 31, written in hex without padding (5 as "5", 26 as "1a"). Different
            // inputs can share a key: "a1" with tag 5 and "a" with tag 21 both make "a15" and add
            // to one count.
            String key = prefix + Integer.toHexString((Integer.rotateLeft(tag, 4) ^ a ^ b) & 0x1f);
            Integer old = hist.get(key);
            // The first occurrence of a key stores 1, and each repeat adds 1.
            hist.put(key, (old == null) ? 1 : (old + 1));
        }
        return hist;
    }

    // Split a string into pieces where a mixed check bit is clear.
    public List<String> splitByMask(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 397144132;
        int b = reverse ^ 0x17abf044;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            for (int k = 2; k > 0; k--) {
                // In the first branch, ^ binds after << and *, so the value is (b * c) ^ (h << (c
                // & 0x1f)).
                b -= (a + a) * 459 != 13 ? b * c ^ h << (c & 0x1f)
                        : Integer.rotateLeft(a, this.seed & 0x1f) + (b >> (a & 0x1f));
            }

            Integer.rotateLeft(a, b + (Integer.rotateRight(a, c & 0x1f) ^ Integer.rotateLeft(a, a & 0x1f)) & 0x1f);
            Integer.bitCount(c);

            for (int j = 0; j < 2; j++) {
            }

            // a ^ (a ^ (a & 0x3c4)) leaves a & 0x3c4, so a keeps only those bits after each char.
            a ^= (a | a) ^ a & 0x3c4;
            b = (this.seed + h) * 559;
            h ^= a + a;

            // The char is appended before the cut test, so it always ends the current piece, not
            // starts the next.
            cur.append(c);

            // A cut happens when bit 1 of the check is clear. Pieces are never empty and, joined
            // in order, give back the first 64 chars. If the only cut in "abc" follows 'a', the
            // result is ["a", "bc"].
            if (((Integer.rotateLeft(h, 2) ^ a ^ b) & 2) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // The trailing piece after the last cut is kept. Empty input gives an empty list.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    // Byte-wise encode of up to 32 bytes with a key; returns new bytes.
    public byte[] encodeBytes(byte[] src, int key) {
        // mixed is not updated in the loop. Each output byte therefore depends only on its own
        // input byte, the key and seed, and equal input bytes produce equal output bytes.
        int mixed = key ^ seed;
        Integer.reverse(mixed);

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = src[i];
            // This parses as (mixed - C + seed * C) ^ ((mixed >> (v & 0x1f)) - (v + mixed)), where
            // C is the shared constant. v is a signed byte, so (byte) 0xFF is -1 and v & 0x1f is
            // 31.
            int t = mixed - 397144099 + seed * 397144099 ^ (mixed >> (v & 0x1f)) - (v + mixed);
            // The cast keeps the low 8 bits of mixed ^ (rotateLeft(C, 10) + t).
            out[i] = (byte) (mixed ^ Integer.rotateLeft(397144099, 10) + t);
        }
        return out;
    }

    // Spread the first 64 chars of a string over 12 counters.
    public int[] countBucketsTwelve(String text) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 397144108;
        int b = reverse ^ 0x17abf02c;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        // Twelve counters always come back, all zero for null or empty text.
        int[] buckets = new int[12];

        for (int i = 0; i < n; i++) {
            text.charAt(i);

            int base = a - (a ^ a);
            int step = base - (h ^ base ^ b >>> (this.seed & 0x1f));
            a = step - (Integer.rotateLeft(b, step & 0x1f) ^ b * h);
            int next = h + (h + b) * 543;
            h = next - Integer.rotateLeft(next, b & 0x1f) + Integer.rotateLeft(a, a & 0x1f);

            // Each char adds 1 to 4 to one counter, so the counters sum to between n and 4n. For
            // 10 chars the sum is between 10 and 40. Clearing the sign bit keeps the index in 0 to
            // 11.
            buckets[((Integer.rotateLeft(h, 15) ^ a ^ b) & 0x7fffffff) % 12] += (b & 3) + 1;
        }

        return buckets;
    }

    // Fold a matrix (at most 16x16, rows read back to front) into a single long.
    public long mixMatrix(int[][] grid) {
        int acc = seed;
        int h = Integer.reverse(acc) ^ 0x17abf0ad;
        int n = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = grid[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int c = 0; c < m; c++) {
                    // Cells are read back to front within each capped row, as in hashMatrixRows.
                    // Only the bit count of a cell enters the mix, so cells with equal popcount
                    // act the same.
                    int mixed = h ^ (Integer.bitCount(grid[r][m - 1 - c]) ^ 0x17abf0ad)
                            - (Integer.highestOneBit(acc) ^ 0x17abf0ad);
                    int spread = acc ^ 397144237 + acc + (acc >> (mixed & 0x1f));
                    acc = spread ^ (spread * spread ^ ((spread | spread) ^ spread & 0x34c)) ^ mixed - 397144237;

                    // The usual branch reseeds h from acc and seed. The other branch builds h from
                    // constants and mixed alone.
                    if ((mixed + 1) * 171 != mixed) {
                        h = (acc + seed) * 691 - (mixed >>> (seed & 0x1f));
                    } else {
                        h = 397144237 - mixed ^ 0x17abf00d;
                    }
                }
            }
        }
        // & binds before ^, so the low 32 bits are the constant itself. Only the high 32 bits,
        // rotateLeft(constant, 17) ^ acc ^ h, vary with the grid.
        return (long) (Integer.rotateLeft(397144237, 17) ^ acc ^ h) << 32 ^ 397144237 & 0xffffffffL;
    }

    // Split a string into pieces where a mixed check is zero.
    public List<String> splitOnCondition(String s) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 397143538;
        int b = reverseBytes ^ 0x17abedf2;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // This parses as ((seed | b) ^ (b & 0x1fa)) != c. a is only re-mixed when the check
            // differs from the previous c.
            if (((seed | b) ^ b & 0x1fa) != c) {
                a ^= a + b - (c >>> (ch & 0x1f));
            }
            int base = a + (b - b);
            c = b * ch - base * ch;
            int step = b + Integer.rotateLeft(c, b & 0x1f);
            b = ((seed | c) ^ c & 0x16) - (step + base);
            a = base + (base >>> (c & 0x1f));

            cur.append(ch);
            // A cut needs bits 0 and 2 of ((rotateLeft(c, 24) + b) ^ a) both clear, so a cut is
            // less likely per char than the single-bit test in splitByMask.
            if (((Integer.rotateLeft(c, 24) + b ^ a) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Generate up to 64 longs from the seed and count.
    public List<Long> generateLongs(int count) {
        // count is folded into the start state, so generateLongs(3) is not the first three values
        // of generateLongs(4).
        int b = seed ^ count;
        int reverseBytes = Integer.reverseBytes(b);
        int a = 397144208;
        int c = reverseBytes ^ 0x17abf090;

        List<Long> stream = new ArrayList<>();
        // count is clamped to 0 to 64: a negative count gives an empty list, and 100 gives 64
        // values.
        int target = Math.min(64, Math.max(0, count));

        for (int i = 0; i < target; i++) {
            int mixed = b * b ^ Integer.rotateRight(c, a & 0x1f);
            int step = (c + i) * 11;

            for (int k = 2; k > 0; k--) {
                // a - a is 0, so the test is step <= 0.
                if (a - a >= step) {
                    mixed ^= a - mixed;
                } else {
                    mixed -= a * mixed;
                }
            }
            for (int k = 0; k < 4; k++) {
                a = step + step;
            }
            c = (step | a) ^ a & 0x349;
            b = mixed + Integer.rotateRight(c, i & 0x1f);

            // The high half is (rotateLeft(a, 9) + c) ^ b, and the low half is a read as unsigned.
            long v = (long) (Integer.rotateLeft(a, 9) + c ^ b) << 32 ^ a & 0xffffffffL;
            stream.add(v);
        }
        return stream;
    }

    // Keyed byte scrambler over up to 32 bytes; returns new bytes.
    public byte[] scrambleBytes(byte[] data, int key) {
        int state = key ^ this.seed;
        int reverse = Integer.reverse(state);
        int g = 397143988;
        int x = reverse ^ 0x17abefb4;

        // Output length equals min(data.length, 32), and null data gives an empty array.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] outArr = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = data[i];

            int p = Integer.reverseBytes(g) ^ x;
            int current = this.seed;
            int q = state ^ (p ^ ((state | current) ^ state & 0x296));
            int y = g ^ (g ^ current) + ((g | q) ^ g & 0x3d);

            // x is set before the loop and never reassigned, so only q changes between bytes in
            // this test.
            if (x - q < 2) {
                y ^= Integer.rotateRight(y, b & 0x1f) ^ y - q;
                state = q + (q * x ^ ((y | y) ^ y & 0x11c));
            } else {
                state = q ^ (y << (b & 0x1f)) + ((current | y) ^ y & 0x39b);
            }

            int z = y ^ (x + x) * 81 - (y - state);
            for (int l = 2; l > 0; l--) {
                // The shift amount parses as (z - ((seed ^ z) + (x ^ b))) & 0x1f, so both the byte
                // and the previous z steer it. The loop runs twice.
                z = (x << (z - ((this.seed ^ z) + (x ^ b)) & 0x1f)) + (state - x);
            }

            // g carries into the next byte's p and y, so unlike encodeBytes each output byte
            // depends on all earlier bytes.
            g = z + (((z | x) ^ z & 0x33b) - (Integer.reverseBytes(z) ^ z));

            // The cast keeps the low 8 bits of (rotateLeft(g, 16) - x) ^ state.
            outArr[i] = (byte) (Integer.rotateLeft(g, 16) - x ^ state);
        }

        return outArr;
    }

    // Reads the string back to front and maps each char to a printable char in 32..95.
    public String reverseMixString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 397143794;
        int y = reverseBytes ^ 0x17abeef2;

        if (s == null) s = "";
        // n is capped before the reverse read. A 70-char string is read from index 63 down to 0,
        // so the output mirrors only the first 64 chars.
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int k = 0; k < n; k++) {
            char ch = s.charAt(n - 1 - k); // reverse iteration
            int p = x ^ y * ch - (y ^ x);
            int q = y ^ state;
            // reverseBytes moves the char's low byte into the top byte of the int, so it lands in
            // the high bits of y.
            y = q - ((q ^ state) - (Integer.reverseBytes(ch) ^ q));
            int r = p - (seed + y);

            int t = 3;
            // Three rounds with t = 3, 2, 1 in the test. state only changes in the else branch.
            do {
                if ((state + r) * 261 < t) {
                    r ^= (state << (seed & 0x1f)) + (Integer.highestOneBit(seed) ^ y);
                } else {
                    state -= r * y ^ (state ^ t);
                }
            } while (--t > 0);

            x = r ^ state * y;
            // The mask-and-add maps into 32 to 95. The first output char comes from the last input
            // char read.
            out.append((char) (((Integer.rotateLeft(x, 8) ^ state ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    // Mixes up to 32 values, then insertion-sorts them (descending when the flag is set).
    public int[] sortMixed(int[] arr, boolean descending) {
        int c = seed;
        int reverseBytes = Integer.reverseBytes(c);
        int a = 397144044;
        int b = reverseBytes ^ 0x17abefec;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // The loop runs once with j = 1, so the test compares Integer.reverse(c) ^ a against
            // 0.
            for (int j = 1; j > 0; j--) {
                if ((Integer.reverse(c) ^ a) <= j - 1) {
                    b += b * b;
                } else {
                    b -= (c | a) ^ c & 0x210;
                }
            }

            int t = a - (c - seed ^ c - b);
            // This parses as (c * v) & 3, so the value steers the branch through c and the masked
            // product.
            int sel = c * v & 3;

            switch (sel) {
                case 0:
                    b += seed + b;
                    break;
                case 1:
                    b += seed * b;
                    break;
                case 2:
                    t ^= (c >> (t & 0x1f)) - (b ^ seed);
                    break;
                case 3:
                    b = (b + v) * 801 ^ (Integer.highestOneBit(b) ^ t);
                    break;
                default:
                    b -= Integer.reverseBytes(b) ^ t;
                    break;
            }
            a = t ^ (seed + b ^ b << (b & 0x1f));
            int u = b ^ (Integer.lowestOneBit(b) ^ c) + ((c | a) ^ c & 0x19e);
            int w = u - (c - u);
            b = w + (Integer.lowestOneBit(c) ^ a ^ (seed ^ w));
            // Values are stored mixed and then sorted, so the output order says nothing about
            // input positions.
            out[i] = Integer.rotateLeft(a, 17) - b ^ c;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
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

    // Hash the length of a string (first 64 chars) together with a key.
    public int hashStringWithKey(String s, int key) {
        int x = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 397143856;
        int y = reverseBytes ^ 0x17abef30;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            s.charAt(k);
            // Only the loop count, not the chars, feeds this update. h takes x and seed on each of
            // the n rounds.
            h ^= x * seed + seed * h;
            int shifted = (y << (y & 0x1f)) + Integer.rotateLeft(y, x & 0x1f);
            int mixed = y + shifted ^ shifted + seed;
            x = shifted - ((shifted ^ h) + h * mixed);
            // This parses as ((seed | x) ^ (x & 0x120)) >= x, a signed comparison.
            if (((seed | x) ^ x & 0x120) >= x) {
                y = mixed << (mixed & 0x1f);
                h = x * x ^ h;
            } else {
                y = Integer.rotateLeft(h, mixed & 0x1f) ^ h - this.seed;
            }
        }
        // The result is (rotateLeft(h, 24) ^ x) ^ y. The key enters through x and through y's
        // start from reverseBytes.
        return Integer.rotateLeft(h, 24) ^ x ^ y;
    }

    // Mixes up to 32 values, then selection-sorts them (descending when the flag is set).
    public int[] sortMixedSelection(int[] arr, boolean descending) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 397143724;
        int b = reverse ^ 0x17abeeac;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mixed = a ^ (a + h) * 157;
            int shift = h & 0x1f;
            // Signed comparison of h rotated by its own low 5 bits against mixed picks how h
            // absorbs b and v.
            if (Integer.rotateLeft(h, shift) > mixed) {
                h += (Integer.highestOneBit(mixed) ^ h) - (Integer.highestOneBit(b) ^ h);
            } else {
                h ^= Integer.rotateRight(b, shift) - (mixed - v);
            }

            // (h ^ v) & 3 is 0 to 3. Cases 0 and 3 leave mixed as computed above.
            switch ((h ^ v) & 3) {
                case 0:
                    break;
                case 1:
                    mixed -= h * mixed ^ h - this.seed;
                    break;
                case 2:
                    mixed += h >> (v & 0x1f);
                    break;
                case 3:
                    break;
                default:
                    h += mixed - v;
                    break;
            }

            // a and b are rebuilt from mixed only, so the next element starts from this element's
            // mix.
            a = mixed ^ mixed * mixed;
            b = a - this.seed;
            out[i] = Integer.rotateLeft(h, 31) - b ^ a;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int k = i + 1; k < n; k++) {
                if (descending ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // Hash a matrix (at most 16x16) in row order into a 64-bit value.
    public long hashMatrixCells(int[][] m) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 397143440;
        int b = reverseBytes ^ 0x17abed90;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int rowLen = Math.min(row.length, 16);
                for (int i = 0; i < rowLen; i++) {
                    // Unlike hashMatrixRows, cells are read left to right, so reversing a row
                    // changes the hash.
                    int x = m[r][i];
                    // >>> fills with zeros. The shift amount comes from h's low 5 bits.
                    b = (b >>> (h & 0x1f)) - (h ^ a);
                    int mixed = a + Integer.rotateLeft(b, x & 0x1f);
                    if (b * mixed != 21) {
                        int t = h - (mixed * mixed ^ ((seed | h) ^ h & 0x383));
                        h = t + ((Integer.reverseBytes(x) ^ t) - Integer.rotateRight(b, seed & 0x1f));
                    } else {
                        b += x ^ h ^ (mixed ^ b);
                    }
                    a = mixed ^ b - seed;
                    h += Integer.highestOneBit(b) ^ b;
                }
            }
        }
        // The cast and shift put (rotateLeft(h, 13) ^ a ^ b) in the high half. Since & binds
        // before ^, h & 0xffffffffL fills the low half with h as unsigned.
        return (long) (Integer.rotateLeft(h, 13) ^ a ^ b) << 32 ^ h & 0xffffffffL;
    }

    // Generate up to 64 longs, walking the index downwards.
    public List<Long> generateLongsReversed(int count) {
        int a = seed ^ count;
        int b = 0x17abee32 ^ Integer.reverse(a);
        List<Long> stream = new ArrayList<>();
        // Clamped like generateLongs: negative counts give an empty list and counts above 64 give
        // 64.
        int target = Math.min(64, Math.max(0, count));
        for (int i = 0; i < target; i++) {
            // idx walks down. For count 3 the values use idx 2, 1, 0, and idx enters through x and
            // b.
            int idx = target - 1 - i;
            int x = a ^ idx;
            b += idx ^ b ^ (a ^ x);
            int shift = b & 0x1f;
            a ^= x << shift;

            int k = 3;
            do {
                int t = x + (Integer.rotateRight(b, x & 0x1f) ^ (x ^ x));
                x = t + (Integer.reverse(b) ^ a ^ t >>> (k & 0x1f));
            } while (--k > 0);

            // Four rounds all reuse shift from this element's b, taken before the rounds change a.
            for (int w = 3; w >= 0; w--) {
                int t = a ^ (b ^ a) + ((a | a) ^ a & 0x2b0);
                a = t - (b >> (w & 0x1f) ^ t >>> shift);
            }
            // The low half is x as unsigned, and the high half is (rotateLeft(x, 7) - b) ^ a.
            stream.add(x & 0xffffffffL ^ (long) (Integer.rotateLeft(x, 7) - b ^ a) << 32);
        }
        return stream;
    }

    // Mix a single int with the seed.
    public int mixInt(int value) {
        int a = seed ^ value;
        int b = 0x17abf033 ^ Integer.reverse(a);
        int t = (a + b) * 71;
        int c = b - (seed + b - (t ^ t)) ^ t * a;
        int d = value ^ c;
        int k = 4;
        do {
            if (((d | a) ^ d & 0x39a) <= k) {
                // a ^ (reverse(c) ^ a) reduces to reverse(c), so this branch replaces a outright.
                a ^= Integer.reverse(c) ^ a;
            } else {
                // The loop counter k is mixed into c, so the four rounds (k = 4 down to 1) act
                // differently.
                c ^= (c | k) ^ c & 0xeb;
            }
        } while (--k > 0);
        // This parses as (rotateLeft(d, 21) + c) ^ a.
        return Integer.rotateLeft(d, 21) + c ^ a;
    }

    // Mixes up to 32 values, then insertion-sorts them (descending when the flag is set).
    public int[] sortMixedInsertion(int[] arr, boolean descending) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 397143603;
        int b = reverseBytes ^ 0x17abee33;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The shift happens before the mask, so phase is (b >> (a & 0x1f)) & 3, a value from 0
            // to 3.
            int phase = b >> (a & 0x1f) & 3;
            switch (phase) {
                case 0:
                    h -= b >>> (v & 0x1f);
                    break;
                case 1:
                    h += b << (this.seed & 0x1f);
                    break;
                case 2:
                    a -= a - b;
                    break;
                case 3:
                    h -= (b + v) * 591 - (b + a);
                    break;
                default:
                    h = a * b;
                    break;
            }
            // All four parts are fixed from a, b and h before the loop below starts changing a.
            int[] parts = {Integer.rotateLeft(b, a & 0x1f), (v | a) ^ a & 0x1db, (this.seed | h) ^ h & 0x1aa, a * a};
            for (int k = 0; k < 4; k++) {
                // Each round also adds b and a rotated by its own low bits, so a grows from all
                // four parts in order.
                a += parts[k] + b + Integer.rotateRight(a, a & 0x1f);
            }
            int square = a + a * a;
            int shifted = b << (h & 0x1f);
            b -= (shifted << (shifted & 0x1f)) + ((b | square) ^ b & 0x293);
            a = square - (Integer.rotateLeft(square, b & 0x1f) ^ (b ^ shifted));
            h = shifted + (a * b - (a + shifted));
            out[i] = Integer.rotateLeft(h, 13) - b ^ a;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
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

    // Euclid's gcd over two salted magnitudes, folded with mixed state.
    public long mixedGcd(int x, int y) {
        int state = x ^ y ^ this.seed;
        int tag = Integer.reverseBytes(state) ^ 0x17abefba;
        int current = this.seed;
        int first = state + (397143994 + tag) * 445 + (tag + current);
        int second = tag + ((first | 1) ^ first & 9);
        int third = (current + second) * 29 ^ first >> (current & 0x1f);
        int acc = first * third + (Integer.highestOneBit(first) ^ third);
        int fold = second + (third + third) * 357;
        for (int k = 0; k < 4; k++) {
            acc += (acc + fold) * 721;
        }
        int finalMix = acc + (acc + x);
        // Widening to long before abs means Integer.MIN_VALUE gives 2147483648 rather than staying
        // negative. Adding 1 to 256 keeps p at least 1, so the loop ends with prev equal to gcd(p,
        // q).
        long p = Math.abs((long) x) + (finalMix & 0xff) + 1L;
        long q = Math.abs((long) y) + (third & 0xff) + 1L;
        // Trace for p = 12, q = 8: (p, q) becomes (8, 4), then (4, 0). The next pass sees p = 0
        // and returns prev = 4 mixed with the fold.
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int mix is sign-extended to long before the xor. A negative mix flips all
                // upper 32 bits of the gcd, while a non-negative one only changes the low 32.
                return prev ^ (Integer.rotateLeft(third, 2) + fold ^ finalMix);
            }
            q = prev % p;
        }
    }

    // Mix each of up to 32 values into a new array.
    public int[] mixArray(int[] arr) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 397144131;
        int b = reverse ^ 0x17abf043;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int base = h - ((b | b) ^ b & 0x2c1);
            int t;
            // The then-branch also squares t into a, so the start state for later elements depends
            // on which branch ran.
            if (a - b == base) {
                t = base - (this.seed ^ b);
                a ^= t * t;
            } else {
                t = base - (a * a + (b + b));
            }
            int u = t - (b + v);
            h = u ^ u * a;
            a += (h | b) ^ h & 7;
            int sum = h + b;
            b ^= Integer.rotateLeft(a, v & 0x1f) ^ sum;
            // State carries across elements, so equal values at different positions map to
            // different outputs. The output length is min(arr.length, 32).
            out[i] = Integer.rotateLeft(h, 13) - b ^ a;
        }
        return out;
    }

    // Bucket an int[] into 12 buckets; values are stored mixed.
    public Map<Integer, List<Integer>> bucketByModTwelve(int[] input) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 397143524;
        int b = reverseBytes ^ 0x17abede4;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Unlike bucketByModSeven, input is read front to back.
            int v = input[i];
            int t = (b + a) * 829 ^ Integer.rotateRight(h, v & 0x1f);
            // Three rounds in which v and t keep stirring h and a.
            for (int k = 3; k > 0; k--) {
                h += (Integer.reverseBytes(v) ^ a) - (t << (h & 0x1f));
                a ^= h * h - (t - this.seed);
            }
            h = h + ((t << (a & 0x1f)) - (Integer.reverseBytes(v) ^ a)) ^ (a ^ v);
            b = h * a + (Integer.bitCount(h) ^ h);
            // The masked value modulo 12 is 0 to 11. For example, 0xFFFFFFFF masks to 2147483647,
            // which gives 7.
            int bucketId = ((Integer.rotateLeft(h, 15) ^ a ^ b) & 0x7fffffff) % 12;
            List<Integer> bucket = buckets.get(bucketId);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketId, bucket);
            }
            bucket.add(v ^ b);
        }
        return buckets;
    }

    // Running sums of per-value 64-bit hashes.
    public long[] prefixHashes(int[] arr) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 397144222;
        int b = reverse ^ 0x17abf09e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];

        // The sum is a long that wraps on overflow, as Java long addition does.
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            h -= a;
            int shift = x & 0x1f;
            b += Integer.rotateLeft(a, shift) - (h << shift);
            if (b + seed >= x) {
                a = b * b;
            } else {
                b ^= b - seed - (b << shift);
            }
            if (b - b == 20) {
                h ^= (x | b) ^ b & 0x205 ^ b * h;
            } else {
                a -= (h | seed) ^ h & 0x12d;
            }
            a += a ^ a;

            // The per-value hash has high half (rotateLeft(h, 27) - b) ^ a and low half h as
            // unsigned. out[i] is the sum of the first i + 1 such hashes.
            running += (long) (Integer.rotateLeft(h, 27) - b ^ a) << 32 ^ h & 0xffffffffL;

            out[i] = running;
        }
        return out;
    }

    // Hash the first 64 chars of a string together with a key.
    public int hashStringRounds(String s, int key) {
        int x = key ^ seed;
        // Only the popcount of key ^ seed seeds y, while x keeps the full bits.
        int bitCount = Integer.bitCount(x);
        int h = 397143772;
        int y = bitCount ^ 0x17abeedc;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            char ch = s.charAt(k);
            // Four rounds (w = 3 down to 0). The test is a signed compare of (y + h) * 53 against
            // the round number.
            for (int w = 3; w >= 0; w--) {
                if ((y + h) * 53 >= w) {
                    x += (y + ch) * 215 - seed * y;
                } else {
                    h -= (Integer.bitCount(x) ^ y) - (h ^ h);
                }
            }
            // Two rounds, so y drops by seed ^ x twice.
            for (int j = 0; j < 2; j++) {
                y -= seed ^ x;
            }
            y += (h + h) * 877;
            int t = x ^ (h + x) * 979;
            x = t + (t - ch ^ t - h);
        }
        return Integer.rotateLeft(h, 13) + y ^ x;
    }

    // Mix each of up to 32 values into a new array using extra rounds.
    public int[] mixArrayRounds(int[] arr) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 397143829;
        int b = reverseBytes ^ 0x17abef15;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = a - this.seed * b;
            h += b - h - (Integer.bitCount(b) ^ h);
            if (t * v == 7) {
                b += Integer.lowestOneBit(h) ^ h;
                h -= (v + t) * 721 ^ b - b;
            } else {
                t += h - v ^ h - h;
            }
            a = t - ((h >>> (b & 0x1f)) + (t - h));
            b ^= Integer.bitCount(b);
            int k = 4;
            // Four rounds. The test b - seed >= b is evaluated with int wraparound, and each round
            // either rebuilds b from h or stirs h into a.
            do {
                if (b - this.seed >= b) {
                    b = b & 0x11c ^ (b | b) ^ b * h;
                } else {
                    a ^= (h | b) ^ h & 0x322;
                }
            } while (--k > 0);
            // This parses as (rotateLeft(h, 25) - b) ^ a.
            out[i] = Integer.rotateLeft(h, 25) - b ^ a;
        }
        return out;
    }

    // Mix a value that is first passed through IntMixer.
    public int remix(int value) {
        // A new IntMixer is made on every call. Its output, not value, feeds all later steps.
        int mixed = new IntMixer().mix(value);
        int a = seed ^ mixed;
        Integer.bitCount(a);
        Integer.reverseBytes(a);
        int h = a ^ (seed + a) * 989;
        int b = 397143379;
        int c = (mixed | 0x17abed53) ^ 0x150;
        // Four rounds. The counter k is folded into b's update through (c | k).
        for (int k = 0; k < 4; k++) {
            h += Integer.rotateRight(b, b & 0x1f);
            b = seed + h - ((c | k) ^ c & 0x28c);
        }
        // This parses as h ^ (rotateLeft(b, 26) + c).
        return h ^ Integer.rotateLeft(b, 26) + c;
    }

    // Bucket an int[] into 13 sorted buckets; values are stored mixed.
    public Map<Integer, List<Integer>> bucketByModThirteen(int[] input) {
        int a = seed;
        int h = Integer.reverseBytes(a) ^ 0x17abed4e;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        // TreeMap returns buckets in ascending id order (0 to 12), unlike the insertion-ordered
        // maps of the other bucket methods.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = h + ((0x17abed4e | seed) ^ 0x104);
            int u = a + (a - seed);
            // phase depends only on seed and a constant, so every element in one call takes the
            // same branch.
            int phase = ((0x17abed4e | seed) ^ 0x4c) & 3;
            switch (phase) {
                case 0:
                    u += Integer.rotateRight(u, seed & 0x1f);
                    break;
                case 1:
                    u += (397143374 + t) * 49 + (t ^ t);
                    break;
                default:
                    t -= Integer.reverseBytes(t) ^ 0x17abed4e;
                    break;
            }
            h = t ^ (this.seed + u ^ t - u);
            a = u + (Integer.rotateRight(u, h & 0x1f) - (u << (this.seed & 0x1f)));
            // The masked value modulo 13 is 0 to 12. For example, a masked 2147483647 gives 10.
            int bucketId = ((Integer.rotateLeft(397143374, 27) + h ^ a) & 0x7fffffff) % 13;
            List<Integer> bucket = buckets.get(bucketId);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketId, bucket);
            }
            bucket.add(v ^ h);
        }
        return buckets;
    }

    // Mix two ints with the seed.
    public int mixPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = 0x17abed61 ^ Integer.reverseBytes(a);
        // Both shifts of a happen before the subtraction. The first shift amount is a's own low 5
        // bits.
        int c = (a << (a & 0x1f)) - (a << 1);
        if ((Integer.reverse(c) ^ b) < a) {
            int t = b - (b - b - c * c);
            a ^= (t ^ t) - (seed + c);
        } else {
            c -= c + c + (Integer.lowestOneBit(seed) ^ a);
        }
        int d = (seed | c) ^ c & 0x146;
        // This parses as ((x + d) * 157) ^ a ^ rotateLeft(c, 15) ^ d. Swapping x and y keeps a the
        // same but changes the first term.
        return (x + d) * 157 ^ a ^ Integer.rotateLeft(c, 15) ^ d;
    }

    // Hash the first 64 chars of a string together with a key.
    public int hashStringMixed(String s, int key) {
        int x = key ^ seed;
        int bitCount = Integer.bitCount(x);
        int h = 397143667;
        int y = bitCount ^ 0x17abee73;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            char ch = s.charAt(k);
            int sum = x + (seed + h);
            int shifted = sum >> (h & 0x1f);
            x = sum - (Integer.highestOneBit(sum) ^ sum);
            int r = 2;
            do {
                int t = x ^ Integer.rotateRight(h, ch & 0x1f);
                x = t ^ ((shifted + r) * 501 ^ shifted * t);
            } while (--r > 0);
            // All four parts are fixed before the loop, from this char, x and the current shifted.
            int[] parts = {seed * shifted, shifted - ch, (ch | x) ^ x & 0x377, h * x};
            for (int j = 0; j < 4; j++) {
                // h changes on each of four rounds while x and shifted stay fixed. The parts only
                // choose how far shifted is moved.
                h ^= x - seed - (shifted >> (parts[j] & 0x1f));
            }
            // y is overwritten from h on every char, so only the last char's y reaches the result.
            y = (h + shifted) * 389 ^ shifted;
        }
        return Integer.rotateLeft(h, 31) ^ x ^ y;
    }

    // Returns the last index whose mixed probe equals the target, or -1.
    public int findIndexRounds(int[] arr, int target) {
        int reverseBytes = Integer.reverseBytes(this.seed ^ target);
        int h = 397144158;
        int b = reverseBytes ^ 0x17abf05e;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int value = arr[i];
            // before captures b before seed is xored in, and both values go into the probe state.
            int before = b - seed;
            b ^= seed;
            int t = before + (h + h);
            int k = 4;
            // Four rounds. Each round either squares h and b into h or multiplies b by seed.
            do {
                if (t + t > h) {
                    h = h * h ^ b * b;
                } else {
                    b ^= this.seed * b;
                }
            } while (--k > 0);
            // Like findIndexMixed, a later match overwrites an earlier one, and the result stays
            // -1 when nothing matches or the array is null or empty.
            if ((Integer.rotateLeft(h, 21) - b ^ t) == target) {
                result = i;
            }
        }
        return result; // -1 if not found
    }

    // Reads the string back to front and splits it where a mixed check bit is clear.
    public String[] splitReversed(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 397143319;
        int b = reverse ^ 0x17abed17;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Chars are taken from the end of the first 64, so each piece holds its chars in
            // reversed order.
            char ch = s.charAt(n - 1 - i);
            b -= h * h;
            int shift = ch & 0x1f;
            a += Integer.rotateRight(b, shift);
            h = h + ((a >>> (a & 0x1f)) - b * b) - Integer.rotateLeft(a, shift);

            h ^= (h >> (this.seed & 0x1f)) + (b + h) * 983;
            a ^= (a + a) * 79;

            cur.append(ch);
            // Cuts after a char when bit 0 of the check is clear. If "abc" is cut only after the
            // first char read, the result is ["c", "ba"].
            if (((Integer.rotateLeft(h, 6) + b ^ a) & 1) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // Empty input gives a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }
}
