package app.hash14;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash79.HashMixer;

/**
 * Deterministic integer mixing routines over strings, numbers and arrays.
 * Inputs are capped (64 chars, 32 elements, 16x16 matrices) before mixing.
 */
public final class Mixer {
    /**
     * Every method reads this field, so changing it changes all later outputs. Two instances agree
     * only while their seeds are equal. All mixing is 32-bit int arithmetic that wraps silently on
     * overflow.
     */
    public int seed = 588_091;
    public final long stamp;

    public Mixer() {
        stamp = 852123308L;
    }

    /**
     * Splits the first 64 chars into consecutive pieces. Chars are copied unchanged, so joining
     * the pieces gives back that prefix: "hello" always rejoins to "hello", and only the cut
     * points depend on seed. Null and "" both give an empty array.
     */
    public String[] splitChunks(String s) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int h = 852124036;
        int b = swapped ^ 0x32ca_6184;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            for (int k = 0; k < 2; k++) {
                if ((h ^ a) != a) {
                    h -= Integer.rotateRight(a, b & 0x1f) - Integer.rotateLeft(b, c & 0x1f);
                } else {
                    b -= seed * a - (a - a);
                }
            }
            int mixed = h - (h - a ^ b >> (a & 0x1f));
            a -= (b >>> (seed & 0x1f)) - ((mixed | c) ^ mixed & 0x3e2);
            h = mixed ^ mixed - a;
            sb.append((char) c);
            // A cut happens when bits 1 and 2 are both zero, so a piece can be a single char.
            if (((Integer.rotateLeft(h, 17) - b ^ a) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Keeps the tail after the last cut; without this step trailing chars would be lost. No
        // empty piece is ever added.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Same contract as splitChunks, but the 64-char prefix is read back to front, so the pieces
     * join to that prefix reversed: "abc" joins to "cba". For a 70-char input the first char taken
     * is index 63, not 69.
     */
    public List<String> splitChunksReversed(String s) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int h = 852124111;
        int b = reversed ^ 0x32ca_61cf;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(n - 1 - i);
            int mixed = b - seed + (h & 0x123 ^ (h | h));
            int mode = (b ^ b) & 3;
            int rounds = 1;
            if (mode == 0) {
                mixed += b << (c & 0x1f) ^ Integer.rotateRight(a, mixed & 0x1f);
            } else if (mode == 1) {
                a += a ^ mixed;
            } else if (mode == 2) {
                b -= Integer.lowestOneBit(mixed) ^ a;
            } else {
                mixed = a ^ b;
            }
            a -= a + b - (b >> (mixed & 0x1f));
            h = Integer.rotateLeft(b, seed & 0x1f) ^ mixed;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (b * h >= a) {
                    a ^= (h >>> (seed & 0x1f)) + Integer.rotateRight(b, c & 0x1f);
                } else {
                    b += a * next;
                }
                rounds = next;
            }
            b ^= (a | h) ^ a & 0x36;
            sb.append((char) c);
            if (((Integer.rotateLeft(h, 16) - b ^ a) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * extra is folded in by XOR with seed, so extra = 0 starts from seed alone. The capped prefix
     * is read last char first, and null and "" give the same value.
     */
    public int mixWithSeed(String s, int extra) {
        int a = extra ^ seed;
        int bits = Integer.bitCount(a);
        int h = 852124205;
        int b = bits ^ 0x32ca_622d;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = x.charAt(n - 1 - i);
            int mixed = b ^ (b + c) * 41 + (Integer.highestOneBit(a) ^ b);
            if ((Integer.reverse(a) ^ a) <= a) {
                h ^= h - a + Integer.rotateRight(mixed, h & 0x1f);
                a = Integer.rotateLeft(a, seed & 0x1f) + h * c;
            } else {
                mixed = (h + h) * 321 - (mixed + a) * 863;
            }

            b = mixed + (mixed - h - seed * a);
            a ^= (a ^ b) - (b >> (h & 0x1f));
            h = a << (c & 0x1f);
        }

        return Integer.rotateLeft(h, 28) ^ a ^ b;
    }

    /**
     * Mixes at most the top-left 16x16 block, row by row. A null matrix or null rows contribute
     * nothing, and ragged rows are each capped on their own length.
     */
    public long digestMatrix(int[][] m) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int h = 852123638;
        int b = swapped ^ 0x32ca_5ff6;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) {
                continue;
            }
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int mixed = a + (b ^ b);
                b = (mixed >> (mixed & 0x1f)) - (b ^ (Integer.rotateRight(mixed, seed & 0x1f) ^ mixed + seed)) * seed;
                for (int k = 0; k < 4; k++) {
                    int folded = mixed ^ (h & 0x2a3 ^ (h | seed) ^ Integer.rotateLeft(mixed, seed & 0x1f));
                    mixed = folded ^ (folded ^ h);
                }
                int branch = h >>> (seed & 0x1f) & 3;
                switch (branch) {
                    case 0:
                        b = Integer.reverseBytes(seed) ^ h ^ (v + b) * 375 ^ b;
                        break;
                    case 1:
                        h = seed + b - ((h | v) ^ h & 0x11a) ^ h;
                        break;
                    default:
                        h += Integer.bitCount(v) ^ mixed;
                        break;
                }

                a = mixed - (b - b);
            }
        }
        // The high word is the final mix and the low word is h. The mask zero-extends h: with h =
        // -1 the low word becomes 0xFFFFFFFF, not a sign-extended -1 whose XOR would flip every
        // high bit.
        return ((long) (Integer.rotateLeft(h, 4) ^ a ^ b) << 32) ^ (h & 0xFFFF_FFFFL);
    }

    /**
     * Uses the same capping as digestMatrix, but each row is walked from its last kept column
     * down: a 20-wide row is read at columns 15, 14, ..., 0.
     */
    public long digestMatrixReversed(int[][] m) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int h = 852123896;
        int b = swapped ^ 0x32ca_60f8;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) {
                continue;
            }
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];
                int iter = 2;
                do {
                    if (h + b == iter) {
                        b ^= b + a - (Integer.highestOneBit(v) ^ b);
                    } else {
                        h -= h << (seed & 0x1f);
                    }
                } while (--iter > 0);
                a += Integer.rotateLeft(h, b & 0x1f);
                int low = b ^ (Integer.lowestOneBit(seed) ^ h);
                if (low - low == 19) {
                    int shift = a & 0x1f;
                    int rotated = Integer.rotateLeft(h, shift) - (a >> shift);
                    a = rotated + (rotated >>> (seed & 0x1f));
                } else {
                    h ^= seed + low;
                }
                b = low + low * low;
            }
        }

        return ((long) (Integer.rotateLeft(h, 3) - b ^ a) << 32) ^ (h & 0xFFFF_FFFFL);
    }

    /**
     * seed2 is XORed into the start state. Only the first 64 chars count, and null is treated like
     * "".
     */
    public int foldString(String s, int seed2) {
        int a = seed2 ^ seed;
        int swapped = Integer.reverseBytes(a);
        int h = 852124193;
        int b = swapped ^ 0x32ca_6221;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            a += b ^ h;
            int mode = h + a;
            b = ((h | a) ^ h & 0x1cd) + mode - (c + a) * 51;
            h = h - (mode != 11 ? h * a : seed ^ a) ^ (b >> (seed & 0x1f)) - (Integer.bitCount(b) ^ b);
        }
        return Integer.rotateLeft(h, 7) ^ a ^ b;
    }

    /**
     * Buckets the first 32 elements, visited last to first, so each list holds its values in
     * reverse input order. Stored values are v ^ b, not the originals, and keys iterate in
     * first-seen order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int h = 852123397;
        int b = swapped ^ 0x32ca_5f05;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int branch = b << (b & 0x1f) & 3;
            switch (branch) {
                case 0:
                    a -= b ^ h ^ b - b;
                    break;
                case 1:
                    a += (a + b) * 995;
                    break;
                case 2:
                    b += h >> (seed & 0x1f);
                    break;
                case 3:
                    b += ((h | v) ^ h & 0x280) + (a >>> (seed & 0x1f));
                    break;
                default:
                    a -= (h >>> (h & 0x1f)) + (a - a);
                    break;
            }

            int square = h * h;
            int mixed = b ^ square - h * v;
            if (square > a) {
                int rot = v & 0x1f;
                a = Integer.rotateRight(a, rot);
                mixed = a >>> rot ^ (a + h) * 971;
            } else {
                h += h ^ v;
            }
            int scaled = a - (a + a) * 73;
            int diff = mixed - (Integer.rotateRight(h, h & 0x1f) - Integer.rotateRight(scaled, mixed & 0x1f));
            int shift = v & 0x1f;
            a = scaled + (h >> shift ^ h * diff);
            b = diff - Integer.rotateLeft(a, shift);
            // Clearing the sign bit keeps the key in 0..5. Java's % keeps the dividend's sign, so
            // -7 % 6 is -1, whereas (-7 & 0x7FFF_FFFF) % 6 is 1.
            int key = ((Integer.rotateLeft(h, 18) - b ^ a) & 0x7FFF_FFFF) % 6;
            List<Integer> l = map.get(key);
            if (l == null) {
                l = new ArrayList<>();
                map.put(key, l);
            }

            l.add(v ^ b);
        }

        return map;
    }

    /**
     * Produces min(64, count) values, and zero or negative count gives an empty list. count also
     * enters the start state, so counts 64 and 100 both give 64 values but different ones.
     */
    public List<Long> generateLongs(int count) {
        int a = seed ^ count;
        int swapped = Integer.reverseBytes(a);
        int h = 852123889;
        int b = swapped ^ 0x32ca_60f1;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int rev = n - 1 - i;
            int mixed = a ^ (b * h ^ Integer.rotateLeft(a, h & 0x1f));
            parts[0] = mixed << (mixed & 0x1f);
            parts[1] = Integer.bitCount(h) ^ b;
            parts[2] = b - rev;
            for (int k = 0; k < 3; k++) {
                h += b - parts[k] + (Integer.bitCount(seed) ^ h);
            }
            if ((Integer.highestOneBit(h) ^ b) <= b) {
                h = Integer.bitCount(rev) ^ b ^ Integer.highestOneBit(rev);
            } else {
                h = ((mixed | rev) ^ mixed & 0x350) - (mixed - seed);
            }

            a = ((h << (h & 0x1f)) - (h + b) * 137 >>> (b & 0x1f)) - (Integer.lowestOneBit(h) ^ b);
            out.add(((long) (Integer.rotateLeft(h, 13) + b ^ a) << 32) ^ (h & 0xFFFF_FFFFL));
        }
        return out;
    }

    /**
     * Swapping p and q can change the result, because spread takes the highest bit of p alone.
     */
    public int combine(int p, int q) {
        int link = q ^ p ^ seed;
        int acc = Integer.bitCount(link) ^ 0x32ca_623c;
        int spread = 0x32ca_623c ^ (Integer.highestOneBit(p) ^ link);
        int rot = Integer.rotateLeft(link, spread & 0x1f) - link * link;
        Integer.highestOneBit(p);
        for (int i = 0; i < 3; i++) {
            acc += (rot + acc) * 895 - acc * spread;
        }
        int sum = spread + (seed + spread);
        int shifted = sum - (sum << (acc & 0x1f));
        return Integer.rotateLeft(((shifted | acc) ^ shifted & 0x282) - (shifted & 0x153 ^ shifted), 31) + acc ^ rot;
    }

    /**
     * Same contract as splitChunks, but a cut needs the low three bits to be zero rather than two.
     */
    public List<String> splitOnMask(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 852123844;
        int b = bits ^ 0x32ca_60c4;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            b ^= Integer.reverseBytes(b) ^ h ^ (b ^ c);
            int step = h + (h - h);
            a ^= a + step;
            Integer.rotateLeft(step, step & 0x1f);
            for (int j = 0; j < 4; j++) {
                a ^= step;
            }
            h = Integer.rotateLeft(a, a & 0x1f);

            sb.append((char) c);
            if (((Integer.rotateLeft(h, 17) ^ a ^ b) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Only the first 32 elements count; a null or empty array gives the value from the start state
     * alone.
     */
    public long mixLongs(long[] arr) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int h = 852123399;
        int b = swapped ^ 0x32ca_5f07;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds both halves of v into 32 bits. For example, 0x0000_0001_0000_0002L folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int mixed = h ^ a + seed - (seed + a);
            for (int k = 0; k < 3; k++) {
                int step = mixed ^ a - seed + (b >> (mixed & 0x1f));
                mixed = step + ((step | b) ^ step & 0x378);
            }
            int scaled = mixed >>> (a & 0x1f) ^ (seed + a) * 931;
            b ^= (Integer.lowestOneBit(folded) ^ a) + (Integer.highestOneBit(folded) ^ scaled);
            h = scaled + (a - scaled ^ scaled - b);
        }

        return ((long) (Integer.rotateLeft(h, 1) ^ a ^ b) << 32) ^ (h & 0xFFFF_FFFFL);
    }

    /**
     * Counts the first 32 entries under keys made of the trimmed text plus a hex suffix of one or
     * two digits (0 to 1f). Null entries count under "" plus a suffix. The same text can land
     * under different keys, and different texts can meet: "a" with suffix "1f" and "a1" with
     * suffix "f" both give the key "a1f".
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int h = 852124134;
        int b = reversed ^ 0x32ca_61e6;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            b ^= b * a;
            for (int k = 0; k < 4; k++) {
                h ^= (Integer.highestOneBit(seed) ^ a) - (h + a);
            }

            int rotated = Integer.rotateLeft(b, h + b * b & 0x1f) - (Integer.reverse(seed) ^ b);
            h = rotated - ((rotated >>> (seed & 0x1f)) + (seed + b) * 963);
            // The suffix depends only on seed and the position, never on the entry text, so the
            // i-th entry of any array gets the same suffix.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(h, 31) - b ^ a));
            Integer prev = map.get(key);
            map.put(key, (prev == null ? 1 : (prev + 1)));
        }

        return map;
    }

    public long mixLongsAlt(long[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int h = 852124030;
        int b = reversed ^ 0x32ca_617e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            b += b - b;
            for (int k = 0; k < 2; k++) {
                a ^= b ^ b;
            }

            h = a >> (a & 0x1f);
            for (int k = 0; k < 1; k++) {
                h += Integer.rotateLeft(b, b & 0x1f);
                b ^= seed * b ^ a + b;
            }
        }

        return ((long) (Integer.rotateLeft(h, 12) + b ^ a) << 32) ^ (h & 0xFFFF_FFFFL);
    }

    public int scramble(int v) {
        int a = seed ^ v;
        int bits = Integer.bitCount(a);
        int h = 852123805;
        int b = bits ^ 0x32ca_609d;
        for (int i = 0; i < 3; i++) {
            if (((a | i) ^ a & 0x3cb) > i) {
                int product = b * v;
                h += product ^ product;
            } else {
                b = a - seed ^ h * a;
            }
        }
        {
            int which = (a ^ b) & 3;
            switch (which) {
                case 0:
                    b = (seed ^ a) - (h - h);
                    break;
                case 1:
                    a -= (b + a) * 555 - (h + b);
                    break;
                case 2:
                    a ^= h;
                    break;
                case 3:
                    h -= b + a ^ ((seed | a) ^ a & 0x263);
                    break;
                default:
                    b += (h | b) ^ h & 0x1c3;
                    break;
            }

        }
        int shift = v & 0x1f;
        int mixed = h - a * a + (v ^ a) + (a >> shift);
        int tail = b + (h >> shift) - ((a >> (seed & 0x1f)) - (mixed >>> (a & 0x1f)));
        return Integer.rotateLeft(mixed, 19) ^ a ^ tail;
    }

    /**
     * Clamps like generateLongs: N = min(64, max(0, n)), while the raw n still enters the start
     * state.
     */
    public List<Long> expandLongs(int n) {
        int a = seed ^ n;
        int bits = Integer.bitCount(a);
        int h = 852123799;
        int b = bits ^ 0x32ca_6097;
        List<Long> out = new ArrayList<>();
        int N = Math.min(64, Math.max(0, n));
        for (int i = 0; i < N; i++) {
            int x = (b ^ b) + (a + h);
            for (int k = 0; k < 2; k++) {
                x ^= (b | x) ^ b & 0x121;
            }
            h -= h * x ^ x - b;
            int y = x - (h - x ^ b >>> (x & 0x1f));
            a = Integer.rotateRight(y, i & 0x1f) ^ h + i ^ y;
            out.add(((long) (Integer.rotateLeft(h, 26) ^ a ^ b) << 32) ^ (h & 0xFFFF_FFFFL));
        }

        return out;
    }

    /**
     * Returns the last index, not the first, whose mixed value equals target, because later hits
     * overwrite found. It returns -1 when nothing matches or the array is null or empty. Only the
     * first 32 elements are searched.
     */
    public int indexOfMatch(int[] arr, int target) {
        int a = seed ^ target;
        int bits = Integer.bitCount(a);
        int h = 852123342;
        int b = bits ^ 0x32ca_5ece;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mixed;
            if (h * a >= 0x18) {
                b ^= (a >> (v & 0x1f)) - (a + a);
                mixed = h * b;
            } else {
                mixed = h - (h * b - (a ^ v));
            }

            int rotated = Integer.rotateRight(b, b & 0x1f);
            int shift = mixed & 0x1f;
            int diff = mixed - (Integer.rotateRight(a, shift) - Integer.rotateRight(a, shift));
            b = (rotated - (v + rotated) ^ diff) + ((diff | diff) ^ diff & 0x218);
            a = b >> (a & 0x1f);
            h = diff ^ ((a | a) ^ a & 0xa);
            if ((Integer.rotateLeft(h, 17) ^ a ^ b) == target) {
                found = i;
            }

        }

        return found;
    }

    /**
     * Emits one char per char of the 64-char prefix, each in 32..95 (space through '_'), so the
     * output length equals min(length, 64).
     */
    public String encodeString(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 852123855;
        int b = bits ^ 0x32ca_60cf;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            int step;
            if (h + h == 18) {
                a += ((b | a) ^ b & 0x74) + b * c;
                step = a - b;
            } else {
                step = b >> (h & 0x1f);
            }

            b ^= step ^ seed + step ^ b;
            int low = Integer.lowestOneBit(c) ^ b;
            h = low ^ (seed * b ^ b << (low & 0x1f));
            int code = 32 + ((Integer.rotateLeft(h, 27) + b ^ a) & 63);
            out.append((char) code);
        }

        return out.toString();
    }

    /**
     * Caps at 16x16 and skips null rows, like digestMatrix.
     */
    public long digestMatrixAlt(int[][] m) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x32ca_601e;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) {
                continue;
            }

            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int shift = v & 0x1f;
                int x = b - (a << shift);
                int y = a * a ^ a - x ^ a;
                int iter = 2;
                do {
                    x = Integer.rotateRight(852123678, x & 0x1f)
                            ^ (seed ^ 0x32ca_601e) + (Integer.reverseBytes(iter) ^ 0x32ca_601e);
                } while (--iter > 0);

                b = y << shift;
                a = b + y - (v + 852123678) * 333 + y;
            }
        }

        return ((long) (Integer.rotateLeft(852123678, 3) ^ a ^ b) << 32) ^ (852123678 & 0xFFFF_FFFFL);
    }

    public int scrambleInt(int p) {
        int a = seed ^ p;
        int b = Integer.reverseBytes(a) ^ 0x32ca_601b;
        int x = 852123675 - (a + 852123675) * 899;
        int y = b ^ (x >> (p & 0x1f)) + b * p;
        int z = a - ((Integer.reverseBytes(a) ^ a) - (seed + x));
        for (int k = 0; k < 3; k++) {
            if (((y | x) ^ y & 0x1dc) != z) {
                z -= (y + z) * 179 + x * z;
            } else {
                x -= y >> (k & 0x1f);
            }
        }

        return Integer.rotateLeft(x ^ (z ^ p) + (x - p), 10) ^ z ^ y;
    }

    /**
     * pref[i] is the XOR of the per-element words for indices 0..i, so pref[i] ^ pref[i - 1] gives
     * element i's word. Output length is min(length, 32).
     */
    public long[] prefixHashes(int[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 852123601;
        int b = bits ^ 0x32ca_5fd1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] pref = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = h + ((a | b) ^ a & 0x2a5);
            a = x - (a + (b - seed + (a + a) * 19)) + (b + b);
            if ((b + a) * 133 == a) {
                b = b >> (a & 0x1f) ^ x - v;
                h = x ^ b;
            } else {
                h = x - (a + a) * 37;
            }

            acc ^= ((long) (Integer.rotateLeft(h, 24) ^ a ^ b) << 32) ^ (h & 0xFFFF_FFFFL);
            pref[i] = acc;
        }

        return pref;
    }

    /**
     * Both Euclid operands are at least 1 (a at least 1, b at least 111), so the loop never takes
     * a remainder by zero and leaves the gcd in a. Widening to long before Math.abs keeps
     * Integer.MIN_VALUE positive as 2147483648.
     */
    public long gcdMix(int p, int q) {
        int x = p ^ q ^ seed;
        int y = Integer.bitCount(x) ^ 0x32ca_60f5;
        int z = x + (x - 852123893 + ((x | y) ^ x & 0x284));
        for (int i = 0; i < 4; i++) {
            Integer.rotateRight(852123893, p & 0x1f);
            z = 0x32ca_60f5 ^ i;
        }

        int w = z ^ (0x32ca_60f5 ^ z) - Integer.rotateRight(z, 21);
        int mixed = w + (w * y + (Integer.reverseBytes(y) ^ y)) - (y * 237439854 - (237439854 + p) * 523);
        // The low byte of mixed adds 0 to 255 to |p|. For example, p = 12 with a low byte of 6
        // gives a = 19.
        long a = Math.abs((long) p) + (mixed & 0xFF) + 1L;
        long b = Math.abs((long) q) + 110 + 1L;
        // Euclid's algorithm
        while (b != 0) {
            long t = a;
            a = b;
            b = t % b;
        }

        return a ^ (mixed ^ Integer.rotateLeft(237439854, 1) + y);
    }

    /**
     * Caps at 16x16 and skips null rows, like digestMatrix.
     */
    public long digestMatrixThird(int[][] m) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 852124278;
        int b = bits ^ 0x32ca_6276;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) {
                continue;
            }

            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int t = Integer.rotateRight(b, seed & 0x1f);
                for (int i = 0; i < 4; i++) {
                    h -= ((h | v) ^ h & 0x197) + (t >>> (t & 0x1f));
                    t ^= Integer.rotateLeft(a, h & 0x1f);
                }

                for (int j = 1; j >= 0; j--) {
                    t = Integer.rotateRight(h, v & 0x1f) - (seed + a);
                    h += (Integer.highestOneBit(h) ^ h) - (t << (j & 0x1f));
                }

                int diff = t - v;
                b = diff - Integer.rotateLeft(h, diff & 0x1f);
            }
        }

        return ((long) (Integer.rotateLeft(h, 5) ^ a ^ b) << 32) ^ (h & 0xFFFF_FFFFL);
    }

    /**
     * hv hashes the untrimmed string while the key uses the trimmed one, so " a" and "a" share key
     * text but can get different suffixes. A null entry mixes with hash 0.
     */
    public Map<String, Integer> countStringsHex(String[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int h = 852123985;
        int b = reversed ^ 0x32ca_6151;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hv = s == null ? 0 : s.hashCode();
            int product = a * b;
            h -= h - h - (Integer.highestOneBit(product) ^ h);
            for (int j = 0; j < 3; j++) {
                int shift = b & 0x1f;
                h += Integer.rotateRight(h, shift) - (h >>> shift);
                b -= (product | b) ^ product & 0x363;
            }

            a = product ^ hv + h;
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 23) ^ a ^ b) & 0x1f);
            Integer cnt = map.get(key);
            map.put(key, (cnt == null ? 1 : (cnt + 1)));
        }

        return map;
    }

    /**
     * Output has min(length, 32) bytes, and later bytes are dropped. Bytes are signed, so 0xFF
     * enters the arithmetic as -1, and the final cast keeps only the low 8 bits.
     */
    public byte[] maskBytes(byte[] src, int mask) {
        int a = mask ^ seed;
        int reversed = Integer.reverse(a);
        int h = 852123357;
        int b = reversed ^ 0x32ca_5edd;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            byte v = src[i];
            int x = (b << (b & 0x1f)) - ((a | b) ^ b & 0x248);
            parts[0] = (x + v) * 111;
            parts[1] = h ^ h;
            parts[2] = seed * b;
            for (int k = 0; k < 3; k++) {
                int part = parts[k] ^ h;
                b = b ^ Integer.reverseBytes(h) ^ part;
            }
            h -= b - v;
            a = x ^ h - seed + seed * h;
            out[i] = (byte) (Integer.rotateLeft(h, 17) + b ^ a);
        }

        return out;
    }

    /**
     * Follows the same rule as indexOfMatch: later hits win, only the first 32 elements are
     * searched, and -1 means no hit.
     */
    public int findIndex(int[] arr, int query) {
        int a = seed ^ query;
        int reversed = Integer.reverse(a);
        int h = 852123734;
        int b = reversed ^ 0x32ca_6056;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = b + (b - h) ^ Integer.reverseBytes(seed);
            int mode = (v + h) & 3;
            if (mode == 0) {
                h = (h + x) * 555 ^ x - x;
            } else if (mode == 1) {
                a ^= a << (seed & 0x1f);
            } else {
                x -= x << (seed & 0x1f);
            }

            a -= Integer.rotateLeft(a, h & 0x1f) ^ (a ^ x);
            b = x ^ Integer.reverse(x) ^ (a ^ a);
            if ((Integer.rotateLeft(h, 29) ^ a ^ b) == query) {
                idx = i;
            }

        }

        return idx;
    }

    /**
     * Builds min(length, 32) mixed values and then sorts that new array, leaving arr unchanged.
     * The strict comparison stops at equal values, so ties keep their generation order.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int h = 852124047;
        int b = reversed ^ 0x32ca_618f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int x = h ^ b * b;
            int iter = 3;
            do {
                if (x - seed <= b) {
                    a -= Integer.rotateLeft(a, v & 0x1f) - (b + b) * 799;
                } else {
                    b ^= a >>> (a & 0x1f);
                }
            } while (--iter > 0);
            int y = x - (b + b - (a >> (b & 0x1f))) + ((Integer.highestOneBit(a) ^ a) + (b - v));
            h = y + (((y | v) ^ y & 0x34d) + (b - y));
            a ^= b >> (v & 0x1f) ^ (Integer.lowestOneBit(h) ^ b);
            out[i] = Integer.rotateLeft(h, 19) + b ^ a;
        }

        // insertion sort, largest first when descending
        int[] arr2 = out;
        int m = arr2.length;
        for (int i2 = 1; i2 < m; i2++) {
            final int key = arr2[i2];
            int j;
            for (j = i2 - 1; j >= 0; j--) {
                // In descending order an element moves left past every smaller one. For example,
                // 3, 1, 2 becomes 3, 2, 1.
                if (descending ? arr2[j] < key : arr2[j] > key) {
                    arr2[j + 1] = arr2[j];
                } else {
                    break;
                }
            }

            arr2[j + 1] = key;
        }

        return arr2;
    }

    /**
     * Words are summed with wrapping long addition, so pref[i] - pref[i - 1] recovers element i's
     * word. Output length is min(length, 32).
     */
    public long[] cumulativeLongs(int[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 852123809;
        int b = bits ^ 0x32ca_60a1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] pref = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int base = b + ((b + b) * 809 - a * b);
            int swapped = Integer.reverseBytes(h) ^ a;
            int sum = base + v;
            h += swapped ^ sum * 511;
            for (int k = 0; k < 2; k++) {
                int step = a ^ base * v - (h << (a & 0x1f));
                a = step - (h ^ step);
            }

            int diff = base - (sum * 229 + (a + v));
            int mixed = diff + ((diff + a) * 169 ^ (h ^ diff));
            b = (mixed & 0x385 ^ (mixed | a)) - v * a;
            acc += ((long) (Integer.rotateLeft(h, 11) - b ^ a) << 32) ^ (h & 0xFFFF_FFFFL);
            pref[i] = acc;
        }

        return pref;
    }

    /**
     * Caps at 16x16 and skips null rows; each row is read right to left within its kept columns.
     */
    public long digestRows(int[][] m) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int h = 852123797;
        int b = reversed ^ 0x32ca_6095;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) {
                continue;
            }

            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][(cols - 1) - c];
                if ((Integer.reverseBytes(v) ^ h) == b) {
                    b ^= v + b ^ h * b;
                    h -= (a + b) * 173;
                } else {
                    b *= h;
                }

                int t = h + (((b | h) ^ b & 0x192) - (seed ^ b));
                for (int k = 3; k >= 0; k--) {
                    t -= b >> (b & 0x1f);
                    a += (a ^ t) - b * k;
                }

                int mixed = t ^ a * t;
                h = Integer.rotateLeft(mixed + (b - a - (mixed ^ a)), a & 0x1f);
            }
        }

        return ((long) (Integer.rotateLeft(h, 24) + b ^ a) << 32) ^ (h & 0xFFFF_FFFFL);
    }

    /**
     * Returns the last matching index among the first 32 elements, or -1.
     */
    public int findLastMatch(int[] arr, int query) {
        int a = seed ^ query;
        Integer.reverse(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int h = 852123467;
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int iter = 3;
            int doubled;
            do {
                doubled = h + h;
                h += h + doubled;
            } while (--iter > 0);

            a = (doubled >> (seed & 0x1f)) + (a + (a >>> (v & 0x1f)) - v) - h;
            if ((Integer.rotateLeft(h, 23) + doubled ^ a) == query) {
                last = i;
            }

        }

        return last;
    }

    /**
     * Accumulates by XOR, so pref[i] ^ pref[i - 1] gives element i's word.
     */
    public long[] prefixLongs(int[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int h = 852123347;
        int b = reversed ^ 0x32ca_5ed3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] pref = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rotated = Integer.rotateRight(a, a & 0x1f);
            int x = b - (rotated - (b + seed) * 837);
            int y = x ^ ((h | x) ^ h & 0x3a3);
            b = y - (((y | seed) ^ y & 0x39f) - (y + v) * 567);
            a = a + h ^ ((v | h) ^ h & 0x2bb);
            int t = 2;
            do {
                if (h * t < b) {
                    a ^= Integer.rotateRight(h, h & 0x1f);
                } else {
                    h = (b ^ t) - (h + seed);
                }

            } while (--t > 0);

            acc ^= ((long) (Integer.rotateLeft(h, 25) + b ^ a) << 32) ^ (h & 0xFFFF_FFFFL);
            pref[i] = acc;
        }

        return pref;
    }

    /**
     * Same contract as splitChunks, but a cut needs only bit 0 to be zero.
     */
    public String[] splitAlternate(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 852123484;
        int b = bits ^ 0x32ca_5f5c;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            a ^= (seed | h) ^ h & 0x16e;
            for (int t = 0; t < 3; t++) {
                h += (seed | b) ^ b & 0x3b4;
                b += Integer.rotateRight(h, b & 0x1f);
            }

            b += (h + h) * 817 - ((a | h) ^ a & 0x103);
            int mode = (b ^ b) & 3;
            if (mode == 0) {
                a += b - b + h * c;
            } else if (mode == 1) {
                h += c;
            } else {
                a ^= (h >>> (h & 0x1f)) + ((seed | b) ^ b & 0x329);
            }

            h ^= (a + h) * 469 ^ (Integer.highestOneBit(a) ^ a);
            sb.append((char) c);
            if (((Integer.rotateLeft(h, 22) - b ^ a) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * A new HashMixer is made on each call, and the result depends on its scrambleSingle(tweak) as
     * well as on seed.
     */
    public int mixWithHelper(int tweak) {
        HashMixer hm = new HashMixer();
        int scrambled = hm.scrambleSingle(tweak);
        int a = seed ^ scrambled;
        int reversed = Integer.reverse(a);
        int h = 852123413;
        int b = reversed ^ 0x32ca_5f15;
        int mode = (Integer.lowestOneBit(b) ^ b) & 3;
        if (mode == 0) {
            b -= a - b;
        } else if (mode == 1) {
            b += (b + b) * 621 ^ (Integer.reverseBytes(b) ^ a);
        } else if (mode == 2) {
            b = 0x32ca_5f15 ^ a;
        } else if (mode == 3) {
            h = 852123413 + ((852123413 + scrambled) * 69 - (seed + a));
        } else {
            h = (b + scrambled) * 507;
        }

        int x = a + (Integer.reverseBytes(a) ^ a);
        int y = h + ((h + x) * 565 - Integer.rotateRight(x, b & 0x1f));
        int z = y - ((y ^ x) - ((x | y) ^ x & 0x84));
        return Integer.rotateLeft(z - ((scrambled + b) * 147 ^ b << (z & 0x1f)), 21) + b ^ x;
    }

    /**
     * Same 32..95 range as encodeString, but the capped prefix is walked from its last char, so
     * output char 0 comes from input index min(length, 64) - 1.
     */
    public String encodeAscii(String s) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int h = 852124267;
        int b = swapped ^ 0x32ca_626b;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt((n - 1 - i));
            int t = b + ((h ^ h) + (b - c));
            int next;
            if ((Integer.bitCount(seed) ^ a) < h) {
                h ^= (Integer.reverse(h) ^ t) + (h >> (a & 0x1f));
                int shift = t & 0x1f;
                int rotated = Integer.rotateLeft(a, shift);
                next = a + (Integer.rotateRight(h, shift) ^ rotated);
            } else {
                next = t * h - (a ^ h);
            }

            b = t ^ (t ^ h);
            int mixed = next + (Integer.reverse(seed) ^ h);
            a = mixed ^ mixed >>> (seed & 0x1f);
            int code = 32 + ((Integer.rotateLeft(h, 7) + b ^ a) & 63);
            out.append((char) code);
        }

        return out.toString();
    }

    /**
     * Output length is min(length, 32). Each value is multiplied by a factor in 1..128 and divided
     * by |b| + 1, which is at least 1. Both are positive, so signs are kept, zeros stay zero, NaN
     * stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] src) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int h = 852124099;
        int b = bits ^ 0x32ca_61c3;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern steer the mix. For example, 1.0 has
            // bits 0x3FF0_0000_0000_0000, so lo is 0.
            int lo = (int) Double.doubleToLongBits(src[i]);
            int x = b - (h - b ^ (b ^ a));
            int shift = a & 0x1f;
            int y = h - Integer.rotateRight(h, shift);
            h = Integer.rotateRight(y - (x - y), seed & 0x1f);
            int iter = 2;
            do {
                if (Integer.rotateLeft(h, shift) <= iter) {
                    h >>= lo & 0x1f;
                } else {
                    x -= x + x;
                }
            } while (--iter > 0);
            b = x - (h - a);
            Integer.reverse(seed);
            for (int k = 0; k < 2; k++) {
                b += a - b;
            }
            // Taking the absolute value after widening to double cannot overflow. For b =
            // Integer.MIN_VALUE the divisor is 2147483649.0.
            out[i] = src[i] * (((Integer.rotateLeft(h, 27) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Clamps count to 0..64 for the length; the raw count still enters the start state.
     */
    public List<Long> generateLongsAlternate(int count) {
        int a = seed ^ count;
        int swapped = Integer.reverseBytes(a);
        int h = 852124024;
        int b = swapped ^ 0x32ca_6178;
        List<Long> out = new ArrayList<>();
        int N = Math.min(64, Math.max(0, count));
        for (int i = 0; i < N; i++) {
            for (int j = 0; j < 2; j++) {
                if ((seed + b) * 57 < h) {
                    b = h ^ i ^ a - a;
                } else {
                    h += (a ^ b) - (a + a);
                }

            }

            b += ((a | b) ^ a & 0x31d) - (b - h);
            int g = h - (((b | a) ^ b & 0x3ab) - (b + i));
            h = g + ((seed | a) ^ a & 0x30d ^ g + i);
            out.add(((long) (Integer.rotateLeft(h, 1) ^ a ^ b) << 32) ^ (h & 0xFFFF_FFFFL));
        }

        return out;
    }

    /**
     * Gives one output per input for the first 32 elements, in input order.
     */
    public int[] transformInts(int[] arr) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int h = 852124097;
        int b = swapped ^ 0x32ca_61c1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h = (h + (h + b - Integer.rotateRight(a, seed & 0x1f)) ^ a ^ (b ^ v)) + seed * a;
            int t = b - (b * b - (a ^ b));
            int j = 3;
            do {
                h += h ^ v;
                a += Integer.reverse(h) ^ t;
            } while (--j > 0);

            b = t ^ (Integer.reverse(seed) ^ h ^ h * h);
            out[i] = Integer.rotateLeft(h, 2) - b ^ a;
        }

        return out;
    }
}
