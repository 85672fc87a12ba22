/*
 * Deterministic bit-mixing routines turn strings, int, long, double and byte arrays, maps and int
 * pairs into hashes, printable strings, buckets, chunk lists, sorted values and counts. Each
 * method reads the public seed field; where it needs evolving state, it copies the field into a
 * local. No method writes the field, so a result depends only on the arguments and the seed value
 * at call time (digestInt also depends on MixHasher2.finalizeInt). The methods do not call one
 * another. Within a loop, a few int state words carry over from element to element, so each output
 * position also depends on the elements scanned before it.
 */
package app.hash13;

import hashing20.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines; inputs are capped at 32 elements or 64 characters.
 */
public final class HashMixer4 {
    /**
     * Read by every method but written by none. Changing it changes every result produced
     * afterwards.
     */
    public int seed = 417988;
    public final long salt = 239292525L;

    /**
     * Maps each of the first min(length, 64) chars to one output char, so the output length equals
     * that count and null gives "". The local seed, h and z evolve per char, so each output char
     * depends on all earlier input chars.
     */
    public String scrambleText(String input) {
        int seed = this.seed;
        int reversed = Integer.reverseBytes(seed);
        int h = 239293058;
        int z = reversed ^ 0xe435282;
        String s = input == null ? "" : input;
        int t = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < t; i++) {
            char c = s.charAt(i);
            int u = seed ^ Integer.rotateLeft(h, c & 31);
            // The & 3 limits g to 0..3, so one of the four cases runs for every char and the
            // default branch is not reached.
            int g = Integer.rotateRight(u, this.seed & 31) & 3;
            switch (g) {
                case 0 -> {
                    z -= (Integer.bitCount(h) ^ u) + (u ^ h);
                }
                case 1 -> {
                    z ^= z << (u & 31) ^ ((h | z) ^ h & 0x3a2);
                }
                case 2 -> {
                    z = h * u;
                }
                case 3 -> {
                    u = Integer.bitCount(z) ^ h;
                }
                default -> {
                    u -= Integer.reverse(h) ^ h;
                }
            }
            // Two rounds fold u into h through z. They use the field seed rather than the evolving
            // local copy.
            for (int r = 0; r < 2; r++) {
                z = (this.seed + u) * 433;
                h += h + z - Integer.rotateRight(z, z & 31);
            }
            z = Integer.rotateLeft(h, z & 31) ^ (z ^ z);
            // The local seed is replaced by u mixed with the bit-reversed char, chaining this char
            // into the next iteration.
            seed = u ^ Integer.reverse(c);
            int s2 = h + (c * seed ^ h * c);
            h = s2 ^ (s2 ^ seed ^ seed * seed);
            // (x & 63) + 32 always lies in 32..95. Low bits 0 give ' ' (32) and low bits 63 give
            // '_' (95), so the output holds printable ASCII only.
            char nb = (char) (((Integer.rotateLeft(h, 20) ^ seed ^ z) & 63) + 32);
            sb.append(nb);
        }
        return sb.toString();
    }

    /**
     * Stateless: the same a, b and field seed always give the same int. One of four branches is
     * picked by sel, and then h and s are folded together.
     */
    public int mixInts(int a, int b) {
        int h = b ^ a ^ seed;
        int m = Integer.reverseBytes(h) ^ 0xe435245 ^ (0xe435245 ^ a ^ Integer.rotateLeft(h, seed & 31));
        int s = 239292997 + ((h ^ h) - m * m);
        int k = seed;
        // Precedence makes this ((m + k) * 33) & 3, a value in 0..3, so the final else never runs.
        // For example, m + k = 1 gives 33 & 3 = 1, the second branch.
        int sel = (m + k) * 33 & 3;
        if (sel == 0) {
            h = h * h - (h + s);
        } else if (sel == 1) {
            s += Integer.rotateRight(h, m & 31) ^ s - seed;
        } else if (sel == 2) {
            h -= s >> (k & 31) ^ h + h;
        } else if (sel == 3) {
            // Adding m - m adds zero, so this branch leaves both h and s unchanged.
            s += m - m;
        } else {
            h ^= (h << (m & 31)) + k * m;
        }
        int g = Integer.reverse(h) ^ h;
        int shift = m & 31;
        int q = h + (g + Integer.rotateRight(h, shift));
        int r = q ^ (Integer.highestOneBit(seed) ^ s) + Integer.rotateLeft(q, s & 31);
        int x = Integer.highestOneBit(a) ^ r ^ r << shift;
        // + binds tighter than ^, so the result is r ^ (rotateLeft(s, 7) + x).
        return r ^ Integer.rotateLeft(s, 7) + x;
    }

    /**
     * Counts keys built from each trimmed token plus one hex digit drawn from running state, over
     * at most 32 tokens. Equal tokens can land under different keys, because the suffix changes
     * with position. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] toks) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int acc = 239292761;
        int h = reversed ^ 0xe435159;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = toks[i];
            // A null token contributes hash 0 and, further down, an empty base string, so it still
            // produces a key.
            int u = t == null ? 0 : t.hashCode();
            int[] parts = new int[3];
            int m = seed - (acc + seed);
            int shift = h & 31;
            parts[0] = m << shift;
            parts[1] = Integer.rotateRight(acc, u & 31);
            // Java evaluates & before ^ before |, so this reads (this.seed | acc) ^ (acc & 0xc9).
            // The same pattern recurs throughout the class.
            parts[2] = (this.seed | acc) ^ acc & 0xc9;
            for (int j = 0; j < 3; j++) {
                acc ^= parts[j] ^ h;
            }
            int w = m - (Integer.rotateRight(m, shift) + (h - u));
            seed = w + (Integer.rotateLeft(h, w & 31) - (h + w) * 71);
            acc -= seed * seed;
            for (int j = 0; j < 1; j++) {
                h ^= Integer.rotateRight(seed, acc & 31) + (Integer.bitCount(this.seed) ^ seed);
                acc ^= (Integer.bitCount(h) ^ acc) - h * acc;
            }
            String base = (t == null ? "" : t.trim());
            // & 31 gives 0..31, so toHexString adds "0".."1f". For example, token " ab " with
            // value 26 becomes key "ab1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 24) ^ seed ^ h) & 31);
            Integer prev = map.get(key);
            // A first sighting stores 1, and each repeat of the same key adds one.
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * The parameter salt shadows the field of the same name. Only this argument and the field seed
     * form the starting state. Null and "" produce the same hash, because the loop runs zero times
     * in both cases.
     */
    public int hashString(String s, int salt) {
        int h = salt ^ seed;
        int reversed = Integer.reverse(h);
        int a = 239293410;
        int m = reversed ^ 0xe4353e2;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int x = a - Integer.rotateLeft(m, m & 31);
            m ^= (Integer.lowestOneBit(x) ^ h) + (h + c) * 361;
            int y = x + (h * h ^ ((m | c) ^ m & 0xc3));
            for (int k = 0; k < 3; k++) {
                // Three rounds add an unsigned shift of y by the field seed's low five bits and a
                // multiple of y into h.
                h += (y >>> (seed & 31)) + (y + y) * 881;
            }
            h ^= m + c + ((c | h) ^ h & 0x1a9);
            a = y ^ (seed ^ y) + (Integer.bitCount(m) ^ y);
        }
        // Subtraction binds first: (rotateLeft(a, 8) - m) ^ h.
        return Integer.rotateLeft(a, 8) - m ^ h;
    }

    /**
     * Places each of at most 32 inputs into bucket 0, 1 or 2. The stored value is a ^ y, not the
     * original element. Buckets appear in the map in the order they are first used.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int acc = 239293447;
        int y = reversed ^ 0xe435407;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> toGroup = new LinkedHashMap<>();
        int idx = 0;
        while (idx < n) {
            int a = arr[idx];
            // This parses as (acc << s) & 3. Any shift of 2 or more clears the low two bits, so m
            // is 0. A shift of 1 gives 0 or 2, and m is 1 or 3 only when the shift is 0.
            int m = acc << (y & 31) & 3;
            if (m == 0) {
                acc -= seed * y - (y - this.seed);
            } else if (m == 1) {
                y = (seed | seed) ^ seed & 0x117;
            } else if (m == 2) {
                seed ^= seed * y;
            } else if (m == 3) {
                seed ^= a;
                seed -= acc - this.seed;
            } else {
                seed -= (y << (this.seed & 31)) - (acc + y);
            }
            int temp = y - acc;
            for (int p = 0; p < 3; p++) {
                int cur = this.seed;
                acc -= acc * cur - (acc + seed) * 181;
                temp += seed + temp - Integer.rotateRight(acc, cur & 31);
            }
            seed -= seed >>> (a & 31) ^ (seed + seed) * 153;
            y = temp ^ temp + seed;
            acc -= acc ^ seed;
            // Clearing the sign bit keeps the remainder in 0..2. Without it, a negative value such
            // as -4 would give -4 % 3 = -1, an unexpected key.
            int b = ((Integer.rotateLeft(acc, 11) + y ^ seed) & 0x7fffffff) % 3;
            List<Integer> listMix = toGroup.get(b);
            if (listMix == null) {
                listMix = new ArrayList<>();
                toGroup.put(b, listMix);
            }
            // Each bucket list keeps its values in input order.
            listMix.add(a ^ y);
            idx++;
        }
        return toGroup;
    }

    /**
     * Scans the first min(length, 64) chars from last to first and cuts chunks at state-chosen
     * points. Concatenating the chunks gives that prefix reversed; for example, "abc" yields
     * pieces joining to "cba".
     */
    public List<String> splitChunks(String s) {
        int seed = this.seed;
        int count = Integer.bitCount(seed);
        int h = 239293388;
        int y = count ^ 0xe4353cc;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            char c = t.charAt(idx);
            int hh = h + (h - y - (this.seed ^ y));
            Integer.rotateLeft(y, hh & 31);
            for (int j = 0; j < 3; j++) {
                y = (y ^ hh) + (hh ^ seed);
            }
            int fieldSeed = this.seed;
            // The product masked with & 3 gives 0..3, so one of the four named branches handles
            // every char.
            int k = seed * fieldSeed & 3;
            if (k == 0) {
                hh = y * seed;
            } else if (k == 1) {
                y -= seed ^ c;
            } else if (k == 2) {
                hh += y + y;
            } else if (k == 3) {
                seed = (seed + fieldSeed) * 211;
            } else {
                hh -= seed * seed ^ ((y | hh) ^ y & 0x39f);
            }
            h = hh - (y * fieldSeed ^ (seed + hh) * 905);
            seed += (fieldSeed | y) ^ y & 0x3da ^ seed >> (y & 31);
            cur = cur.append(c);
            // & 2 yields either 0 or 2. A chunk is closed only when bit 1 of the mixed value is
            // clear.
            int flush = (Integer.rotateLeft(h, 31) ^ seed ^ y) & 2;
            if (flush == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps trailing chars that were never flushed. An empty or null input returns an empty
        // list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns one mixed int per input element, at most 32. The chain of a, y and signal makes each
     * output depend on every earlier element.
     */
    public int[] transformInts(int[] arr) {
        int signal = this.seed;
        int reversed = Integer.reverse(signal);
        int a = 239293494;
        int y = reversed ^ 0xe435436;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int pos = 0;
        while (pos < n) {
            int v = arr[pos];
            // Four rounds adjust signal or y, depending on whether a shifted by signal's low five
            // bits equals signal.
            for (int t = 0; t < 4; t++) {
                if (a << (signal & 31) != signal) {
                    signal -= a - signal;
                } else {
                    y ^= Integer.rotateRight(a, a & 31);
                }
            }
            int mixed = signal ^ y;
            a = mixed + ((mixed + v) * 197 - ((this.seed | signal) ^ signal & 0x242));
            y -= v ^ a;
            // The addition runs before the XOR: (rotateLeft(a, 25) + y) ^ signal.
            out[pos++] = Integer.rotateLeft(a, 25) + y ^ signal;
        }
        return out;
    }

    /**
     * Stateless two-int combination. h starts as a ^ b ^ seed, and y and z are derived from it
     * before the loop.
     */
    public int combine(int a, int b) {
        int h = b ^ a ^ seed;
        int y = h * a - (239292806 - (Integer.reverseBytes(h) ^ 0xe435186));
        int z = (y + 239292806) * 697 - seed * 239292806 ^ 0xe435186;
        int p = 4;
        // The do-while runs for p = 4, 3, 2, 1, four times. Each pass adds to or subtracts from z
        // by comparing the signed value reverse(seed) ^ h against p.
        do {
            if ((Integer.reverse(seed) ^ h) > p) {
                z += (y + a) * 135;
            } else {
                z -= y ^ p;
            }
        } while (--p > 0);
        int q = z - (z * h + (Integer.reverse(seed) ^ y));
        int r = q ^ (Integer.reverse(y) ^ q);
        int w = Integer.reverseBytes(a) ^ r;
        return h ^ Integer.rotateLeft(r, 3) + w;
    }

    /**
     * Builds a 10-slot weighted histogram over the first min(length, 64) chars, scanned from the
     * end. Each char adds a weight of 1 to 4, so the slot total lies between n and 4n; five chars
     * give 5..20.
     */
    public int[] bucketCounts(String s) {
        int k = seed;
        int count = Integer.bitCount(k);
        int h = 239292782;
        int y = count ^ 0xe43516e;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            char c = t.charAt(idx);
            int x = y ^ (c + y) * 221 + (h + y) * 585;
            h = (x + k) * 141;
            y = x ^ (h ^ x);
            for (int m = 0; m < 1; m++) {
                h -= (y ^ k) - (y - seed);
                y = y + k ^ ((h | h) ^ h & 0xdf);
            }
            // The sign bit is cleared before % 10, so the index always falls in 0..9.
            int bi = ((Integer.rotateLeft(h, 28) ^ k ^ y) & 0x7fffffff) % 10;
            out[bi] += (y & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes key with the field seed and returns one byte per input byte, at most 32. The result is
     * the low eight bits of an int chain.
     */
    public byte[] transformBytes(byte[] arr, int key) {
        int y = key ^ seed;
        int count = Integer.bitCount(y);
        int h = 239292669;
        int m = count ^ 0xe4350fd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte b = arr[i];
            int yy;
            // y - y is zero, so this branch is taken exactly when h is negative.
            if (y - y > h) {
                int w = y ^ h * h;
                yy = w + (h * w + (m + m));
            } else {
                yy = (seed | h) ^ h & 0x1ef;
            }
            int bb = ((seed | h) ^ h & 0x105) + (m - m);
            h = h >> (h & 31) ^ (yy ^ h);
            int q = yy ^ (((bb + h) * 457 ^ bb) + b) * 443;
            Integer.reverse(b);
            m = h - h + (h - seed);
            y = q ^ (m + m) * 379 + (m ^ q);
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i++] = (byte) (Integer.rotateLeft(h, 22) - m ^ y);
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) chars from the end and emits one char in 32..95 per input
     * char. The output is therefore the same length, with its positions in reversed scan order.
     */
    public String mixText(String s) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int h = 239293320;
        int y = reversed ^ 0xe435388;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            char c = t.charAt(idx);
            x += (x | c) ^ x & 0x192;
            y += x * c;
            // Addition binds before &, so phase is (y + x) & 3. The final else covers phase 3.
            int phase = y + x & 3;
            if (phase == 0) {
                x ^= seed ^ x;
            } else if (phase == 1) {
                y -= Integer.lowestOneBit(seed) ^ x ^ Integer.rotateLeft(x, h & 31);
            } else if (phase == 2) {
                x += (x | h) ^ x & 0x3a8 ^ seed + x;
            } else {
                h = (h + c) * 407 ^ ((y | x) ^ y & 0x3b4);
            }
            // Three rounds, r = 2, 1, 0. Each either folds y and h into x or subtracts a rotation
            // of x from y.
            for (int r = 2; r >= 0; r--) {
                if (((y | x) ^ y & 0x38c) <= h) {
                    x += y * h ^ y >>> (h & 31);
                } else {
                    y -= Integer.rotateLeft(x, r & 31);
                }
            }
            h += Integer.rotateRight(h, seed & 31);
            char nc = (char) (((Integer.rotateLeft(h, 20) ^ x ^ y) & 63) + 32);
            sb.append(nc);
        }
        return sb.toString();
    }

    /**
     * Produces min(64, max(0, cnt)) longs, so a negative cnt gives an empty list. cnt also seeds
     * h, so different counts change every element, not just the length.
     */
    public List<Long> generateLongs(int cnt) {
        int h = seed ^ cnt;
        int reversed = Integer.reverseBytes(h);
        int d = 239292568;
        int y = reversed ^ 0xe435098;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, cnt));
        int i = 0;
        while (i < n) {
            if (h - y <= h) {
                d = Integer.rotateRight(y, seed & 31) + (seed ^ y);
            } else {
                y -= seed * y + ((y | y) ^ y & 0x3de);
            }
            int k = 0;
            while (k < 1) {
                d += y - i;
                y -= y + k ^ h - k;
                k++;
            }
            int w = y - (((d | d) ^ d & 0x379) - (Integer.reverse(d) ^ d));
            d += (h | w) ^ h & 0x2f4;
            y = w + ((h >> (seed & 31)) + (h << (h & 31))) + (Integer.reverseBytes(d) ^ d);
            // The upper half comes from the mix and the lower half from d. Masking d with
            // 0xFFFFFFFFL stops sign extension from flipping the upper half; d = -1 contributes
            // 0x00000000FFFFFFFFL.
            long packed = (long) (Integer.rotateLeft(d, 2) - y ^ h) << 32 ^ d & 0xFFFFFFFFL;
            out.add(packed);
            i++;
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of two derived positive longs, XORed with the mixing
     * state.
     */
    public long pairHash(int a, int b) {
        int h = a ^ b ^ seed;
        int y = Integer.reverseBytes(h) ^ 0xe4350e1;
        int s = 239292641 - (h + y);
        int x = h - ((Integer.bitCount(h) ^ y) - Integer.rotateLeft(y, h & 31));
        int w = s + (s - a - (y + a));
        int z = y - (Integer.reverseBytes(seed) ^ x ^ (Integer.bitCount(w) ^ y)) - (w + a) * 163;
        // The mask leaves k in 0..3, and the final else handles 3.
        int k = ((x | w) ^ x & 0x170) & 3;
        if (k == 0) {
            w = w >> (a & 31) ^ z * z;
        } else if (k == 1) {
            z += Integer.rotateRight(x, z & 31) - (x >> (seed & 31));
        } else if (k == 2) {
            z -= w - z + (w - seed);
        } else {
            x ^= Integer.reverseBytes(z) ^ z ^ z - w;
        }
        for (int t = 0; t < 2; t++) {
            int cur = seed;
            if (((x | cur) ^ x & 0x6c) != 6) {
                w ^= w << (a & 31);
            } else {
                x += cur * w ^ w * x;
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 makes
        // both operands at least 1. Euclid's loop therefore ends with g of 1 or more. Example: a =
        // 12 with x & 0xff = 3 gives g = 16, and b = 8 with w & 0xff = 3 gives hh = 12, so the gcd
        // is 4.
        long g = Math.abs((long) a) + (x & 0xff) + 1L;
        long hh = Math.abs((long) b) + (w & 0xff) + 1L;
        // greatest common divisor of the two derived values
        while (hh != 0L) {
            long tmp = g % hh;
            g = hh;
            hh = tmp;
        }
        // The int expression is sign-extended to long before the XOR with g.
        return g ^ (x ^ Integer.rotateLeft(w, 19) - z);
    }

    /**
     * Folds each long into an int by XORing its two halves, mixes up to 32 of these into y and h,
     * and packs the final pair into one long.
     */
    public long hashLongs(long[] arr) {
        int seed = this.seed;
        int reversed = Integer.reverseBytes(seed);
        int y = 239292850;
        int h = reversed ^ 0xe4351b2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int p = h - (y - h - ((h | seed) ^ h & 0x32c)) ^ (int) (v ^ (v >>> 32));
            int q = y + seed * p;
            int r = seed + seed - (p + q) * 403;
            int cur = this.seed;
            y = q * cur + ((r | r) ^ r & 0x1e6);
            h = r - ((cur + y) * 673 ^ r + r);
        }
        return (long) (Integer.rotateLeft(y, 17) ^ seed ^ h) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Walks the first min(length, 32) elements backwards, from arr[n-1] down to arr[0], so
     * reversing the input changes the result.
     */
    public long foldLongs(long[] arr) {
        int seed = this.seed;
        int count = Integer.bitCount(seed);
        int h = 239293218;
        int y = count ^ 0xe435322;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int m = (int) (v ^ (v >>> 32));
            // Two rotation amounts are recomputed for each element from the current seed, y and h.
            int[] rots = new int[]{
                    (seed | y) ^ seed & 0xe2,
                    (seed | h) ^ seed & 0x129
            };
            for (int r = 0; r < 2; r++) {
                seed ^= Integer.rotateLeft(h, rots[r] & 31);
            }
            seed += seed * h - (h ^ Integer.lowestOneBit(h));
            int rotated = Integer.rotateLeft(seed, y & 31);
            y -= m ^ y;
            h = rotated + (seed ^ rotated);
        }
        return (long) (Integer.rotateLeft(h, 28) ^ seed ^ y) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * out[i] is the running sum of the first i + 1 mixed longs. The sum wraps on long overflow,
     * and an empty or null input gives an empty array.
     */
    public long[] prefixSums(int[] arr) {
        int seed = this.seed;
        Integer.reverseBytes(seed);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        int h = 239292753;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = seed - v;
            // d - d resets y to zero at the start of each element.
            int y = d - d;
            int shift = v & 31;
            h += (seed >>> shift) - (y ^ seed);
            for (int j = 0; j < 4; j++) {
                // Four rounds: h is remixed only when y + h equals 11; otherwise y absorbs a
                // seed-derived term.
                if (y + h == 11) {
                    h = (h + seed) * 275 ^ this.seed + seed;
                } else {
                    y ^= (seed + j) * 205 - (Integer.reverseBytes(this.seed) ^ seed);
                }
            }
            int z = y + (seed >> shift ^ h >> (this.seed & 31));
            acc += (long) (Integer.rotateLeft(h, 29) ^ seed ^ z) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Copies entries under new keys of prefix + key + hex hash, with the hash chained over the
     * input's iteration order. Null keys and values become "null" through String.valueOf, and a
     * null prefix is treated as "". If two new keys coincide, the later entry replaces the earlier
     * one.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int seed = this.seed;
        int count = Integer.bitCount(seed);
        int h = 239292953;
        int y = count ^ 0xe435219;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map rather than null.
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String kk = String.valueOf(e.getKey());
            int kh = kk.hashCode();
            seed ^= (seed + seed) * 627;
            int z = h - ((y | kh) ^ y & 0xe1);
            int x = y - (y ^ kh);
            Integer.highestOneBit(kh);
            for (int r = 0; r < 4; r++) {
                seed += (x >> (x & 31)) + (this.seed + seed) * 409;
            }
            h = z ^ (z ^ seed) - (seed + seed);
            y = x + (x - x);
            int hash = Integer.rotateLeft(h, 20) ^ seed ^ y;
            String nk = pre + kk + Integer.toHexString(hash);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts trimmed strings under a key with a one-hex-digit suffix. Here the suffix depends only
     * on the element's position and the field seed, not on the string's content, so equal strings
     * at different positions may be counted apart.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int seed = this.seed;
        int reversed = Integer.reverseBytes(seed);
        int acc = 239292578;
        int h = reversed ^ 0xe4350a2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            for (int p = 0; p < 3; p++) {
                acc += (h + seed) * 161 + (Integer.highestOneBit(acc) ^ acc);
                // acc ^ acc is zero, so this addition leaves seed unchanged.
                seed += acc ^ acc;
            }
            int cur = this.seed;
            int w = acc - (acc + cur) * 823 - (((h | cur) ^ h & 0x299) + (h + h));
            seed = (seed + h) * 729 + (w >>> (w & 31));
            acc = w + (cur + seed) * 867;
            for (int q = 2; q > 0; q--) {
                if ((Integer.bitCount(seed) ^ h) <= h) {
                    h = (seed + seed) * 557;
                } else {
                    acc += Integer.reverse(q) ^ seed;
                }
            }
            String tok = (s == null ? "" : s.trim());
            // & 31 limits the suffix to "0".."1f", the same scheme as countTokens.
            String key = tok + Integer.toHexString((Integer.rotateLeft(acc, 14) ^ seed ^ h) & 31);
            Integer prev = freq.get(key);
            freq.put(key, prev == null ? 1 : prev + 1);
        }
        return freq;
    }

    /**
     * Stateless single-int mixer: four conditional rounds update x, and the result folds x, y, in
     * and h together.
     */
    public int mixValue(int in) {
        int y = seed ^ in;
        int m = Integer.reverseBytes(y) ^ 0xe4353ef;
        int x = 239293423 + seed * 239293423;
        int h = m ^ x - x;
        for (int i = 0; i < 4; i++) {
            if (h - x > x) x -= (seed + h) * 889 ^ y >> (in & 31);
            else x ^= ((x | i) ^ x & 0x3b8) + (h >>> (y & 31));
        }
        int z = x + ((y + in) * 885 - (h + x));
        return z + z ^ (Integer.reverse(z) ^ z) ^ Integer.rotateLeft(z, 28) ^ h;
    }

    /**
     * Like rekeyMap, but the hex suffix comes from state that evolves per entry without using the
     * key's content. Output keys still differ because the original key text is embedded in them.
     */
    public Map<String, String> rekeyMapHashed(Map<String, String> in, String prefix) {
        int seed = this.seed;
        int reversed = Integer.reverseBytes(seed);
        int h = 239292764;
        int y = reversed ^ 0xe43515c;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String kk = String.valueOf(e.getKey());
            for (int r = 0; r < 4; r++) {
                seed ^= Integer.reverse(this.seed) ^ h;
            }
            for (int r = 0; r < 4; r++) {
                int cur = this.seed;
                seed -= seed + cur - (seed - cur);
                h ^= seed + h ^ ((h | seed) ^ h & 0x36);
            }
            h ^= h >> (y & 31);
            y = (y ^ h) + h ^ seed - seed;
            int hash = Integer.rotateLeft(h, 10) - y ^ seed;
            String nk = pre + kk + Integer.toHexString(hash);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each value by a factor of 1 to 128 divided by |x| + 1. Both are positive, so the sign
     * is preserved: zero stays zero, NaN stays NaN and infinities stay infinite. Example: d = 2.0,
     * factor 4, x = -3 gives 2.0 * 4 / 4 = 2.0.
     */
    public double[] scaleDoubles(double[] arr) {
        int seed = this.seed;
        int count = Integer.bitCount(seed);
        int h = 239292796;
        int x = count ^ 0xe43517c;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = arr[i];
            // Only the low 32 bits of the double's raw bit pattern feed the mix.
            int bits = (int) Double.doubleToLongBits(d);
            int cur = this.seed;
            if ((h ^ cur) >= seed) seed -= (cur + h) * 453 - (seed + h) * 255;
            else h -= h * h + (seed << (cur & 31));
            for (int j = 0; j < 4; j++) {
                int w = x ^ x * h;
                x = w + ((seed + w) * 295 ^ w + h);
            }
            int p = h * x;
            x ^= Integer.rotateLeft(x, this.seed & 31) + (x + x);
            seed = p ^ x;
            h ^= bits + x - (h ^ h);
            double scaled = d * (((Integer.rotateLeft(h, 14) - x ^ seed) & 127) + 1.0) / (Math.abs((double) x) + 1.0);
            out[i] = scaled;
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) chars, in order, into segments. Joining the segments
     * reproduces that prefix exactly.
     */
    public List<String> splitOnMask(String s) {
        int y = this.seed;
        int reversed = Integer.reverse(y);
        int acc = 239292846;
        int h = reversed ^ 0xe4351ae;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int w = acc ^ ((this.seed | y) ^ y & 0x15a) - y * acc;
            int q = (w + ch) * 531;
            acc = q & 0x176 ^ (q | h) ^ (w ^ Integer.lowestOneBit(w));
            int fieldSeed = this.seed;
            y = (h ^ fieldSeed) - fieldSeed * h;
            for (int j = 0; j < 4; j++) h += (this.seed | y) ^ y & 0x3bc;
            h = (h & 0x1e1 ^ (h | y)) - (acc ^ y);
            cur = cur.append(ch);
            // A segment closes when the low three bits of the mix are zero, roughly one char in
            // eight for well-mixed values.
            if (((Integer.rotateLeft(acc, 5) + h ^ y) & 7) == 0) {
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) segs.add(cur.toString());
        return segs;
    }

    /**
     * out[i] holds the running total after subtracting the first i + 1 mixed longs from zero. The
     * total wraps on long overflow.
     */
    public long[] accumulateLongs(int[] arr) {
        int seed = this.seed;
        int reversed = Integer.reverseBytes(seed);
        int h = 239293049;
        int y = reversed ^ 0xe435279;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = h + ((seed ^ y) - Integer.rotateRight(seed, y & 31));
            int q = p - (Integer.rotateRight(p, p & 31) - Integer.rotateRight(p, this.seed & 31));
            y -= y + seed;
            int w = q + (Integer.reverse(seed) ^ seed);
            for (int j = 0; j < 4; j++) {
                // seed -= seed zeroes the local seed on every round.
                seed -= seed;
                w += Integer.lowestOneBit(this.seed) ^ seed ^ (this.seed + y) * 37;
            }
            h = w ^ (this.seed ^ w);
            acc -= (long) (Integer.rotateLeft(h, 6) + y ^ seed) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns one mixed int per input, at most 32. The element v enters only through the update of
     * h, and from there it carries into later outputs.
     */
    public int[] reduceInts(int[] arr) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int h = 239292844;
        int y = reversed ^ 0xe4351ac;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int l;
            if (h * y > seed) {
                y -= h - this.seed;
                l = h - ((Integer.lowestOneBit(seed) ^ y) + (y + seed));
            } else l = h ^ (h ^ y);
            // Three rounds, j = 3, 2, 1. Each either zeroes seed, when the unsigned shift result
            // is below j, or resets l from a rotation of y.
            for (int j = 3; j > 0; j--) {
                if (seed >>> (seed & 31) < j) seed = l - l;
                else l = Integer.rotateLeft(y, this.seed & 31);
            }
            y = Integer.reverse(this.seed) ^ seed;
            h = Integer.rotateLeft(l + (((seed | v) ^ seed & 0x2b2) - l * l) + ((this.seed | y) ^ y & 0x31a), seed & 31)
                    ^ y * seed;
            out[i] = Integer.rotateLeft(h, 12) - y ^ seed;
        }
        return out;
    }

    /**
     * Same scaling shape as scaleDoubles, with a factor of 1 to 128 over |y| + 1, so signs, zeros,
     * NaN and infinities carry through unchanged in kind.
     */
    public double[] scaleValues(double[] arr) {
        int h = 239293166;
        int seed = this.seed;
        int y = Integer.bitCount(seed) ^ 0xe4352ee;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = arr[i];
            int bits = (int) Double.doubleToLongBits(d);
            int x = seed ^ seed * seed + (h - bits);
            seed = x + (h * x - this.seed * y);
            y += h * bits + y * bits;
            for (int j = 0; j < 2; j++) {
                int w = y + ((seed + y) * 641 - Integer.rotateLeft(h, bits & 31));
                y = w - (seed - w + (w >> (w & 31)));
            }
            double scaled = d * (((Integer.rotateLeft(h, 23) ^ seed ^ y) & 127) + 1.0) / (Math.abs((double) y) + 1.0);
            out[i] = scaled;
        }
        return out;
    }

    /**
     * Folds each long's halves into m, mixes up to 32 of them in order, and packs h and the state
     * into one long.
     */
    public long digestLongs(long[] arr) {
        int seed = this.seed;
        int reversed = Integer.reverseBytes(seed);
        int h = 239293183;
        int y = reversed ^ 0xe4352ff;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int m = (int) (v ^ (v >>> 32));
            if (h * y > 8) {
                int doubled = y + y;
                y = doubled ^ Integer.rotateLeft(doubled, this.seed & 31);
            } else {
                seed += Integer.bitCount(h) ^ y;
            }
            h -= (h + m) * 137 - (h - m);
            int p = seed - ((m + h) * 867 ^ y * y);
            int q = p + (h >> (p & 31) ^ ((y | y) ^ y & 0x3a));
            seed = q + (h >>> (q & 31));
        }
        return (long) (Integer.rotateLeft(h, 6) ^ seed ^ y) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Emits one char in 32..95 per input char. The char read is not used in the mix, so any two
     * strings of the same capped length give the same output for a given seed.
     */
    public String encodeChars(String s) {
        int seed = this.seed;
        int reversed = Integer.reverseBytes(seed);
        int acc = 239293222;
        int y = reversed ^ 0xe435326;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            t.charAt(i);
            int p = acc + (this.seed ^ acc);
            acc = p - (y + p) * 871;
            y = y - (seed * seed - (seed + y)) + (seed >>> (seed & 31) ^ seed);
            seed += acc - y;
            char nc = (char) (((Integer.rotateLeft(acc, 16) - y ^ seed) & 63) + 32);
            sb.append(nc);
        }
        return sb.toString();
    }

    /**
     * Emits one char in 32..95 for each of the first min(length, 64) chars. As in encodeChars, the
     * output depends on length and seed, not on the chars themselves.
     */
    public String encodeWords(String text) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int c = 239292556;
        int y = reversed ^ 0xe43508c;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            y += Integer.lowestOneBit(y) ^ c ^ (seed + seed) * 603;
            Integer.rotateRight(y, this.seed & 31);
            // Four rounds multiply-mix c, using a left shift by y's low five bits.
            for (int j = 0; j < 4; j++) {
                c -= (c + c) * 919 - (c << (y & 31));
            }
            int w = (c >>> (seed & 31)) - (c - c);
            c = Integer.bitCount(c) ^ w;
            seed = w + (w ^ c ^ Integer.rotateLeft(y, c & 31));
            char ch2 = (char) (((Integer.rotateLeft(c, 14) ^ seed ^ y) & 63) + 32);
            out.append(ch2);
        }
        return out.toString();
    }

    /**
     * Walks the capped string backwards and emits one char in 32..95 per position. The character
     * values do not enter the state.
     */
    public String encodeRuns(String text) {
        int seed = this.seed;
        int reversed = Integer.reverseBytes(seed);
        int c = 239293337;
        int y = reversed ^ 0xe435399;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            s.charAt(idx);
            int cur = this.seed;
            seed -= ((seed | cur) ^ seed & 0x2ef) - (y - c);
            if (seed >> (c & 31) > 12) {
                seed += seed >>> (cur & 31);
                y += ((cur | y) ^ y & 0xec) - (c - seed);
            } else {
                c -= y + y;
            }
            int pack = y - (Integer.highestOneBit(seed) ^ c);
            int zero = pack ^ pack;
            int diff = c - pack;
            // Three rounds fold pack into seed. zero is always 0, so the XOR leaves each sum as it
            // is.
            for (int h = 0; h < 3; h++) {
                seed += (seed + pack) * 301 ^ zero;
            }
            y = pack - diff;
            char ch2 = (char) (((Integer.rotateLeft(c, 19) - y ^ seed) & 63) + 32);
            out.append(ch2);
        }
        return out.toString();
    }

    /**
     * Replaces each of at most 32 inputs with a mixed value, then sorts those values. The result
     * is the sorted mix, not the sorted input. Example: mixed values [5, 1, 3] ascending become
     * [1, 5, 3] after the first pass and [1, 3, 5] after the second.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int seed = this.seed;
        int reversed = Integer.reverseBytes(seed);
        int c = 239292876;
        int y = reversed ^ 0xe4351cc;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int[] mix = new int[]{
                    Integer.rotateRight(seed, v & 31),
                    (this.seed | y) ^ y & 0x209,
                    seed + c,
                    (c + c) * 337
            };
            for (int k = 0; k < 4; k++) {
                y ^= mix[k];
            }
            int cur = this.seed;
            // Unsigned shift, so p is never negative when the shift amount is not 0.
            int p = (c ^ c - cur) >>> (cur & 31);
            int q = v + y;
            int w = seed ^ q;
            seed = w ^ w * p;
            int r = p - q * 53;
            c = r - ((r | seed) ^ r & 0x1f7 ^ cur + y);
            out[i] = Integer.rotateLeft(c, 26) ^ seed ^ y;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // Strict comparison keeps the earlier index on ties.
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes key with the field seed and returns one byte per input byte, at most 32.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int y = key ^ seed;
        int reversed = Integer.reverseBytes(y);
        int c = 239293456;
        int h = reversed ^ 0xe435410;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // The byte is sign-extended, so any negative byte gives highestOneBit 0x80000000 and
            // any positive byte gives a single lower bit.
            int p = y ^ (Integer.highestOneBit(b) ^ c);
            int r = seed;
            // The & 3 yields 0..3, and default handles 3.
            switch ((h + r) * 617 & 3) {
                case 0 -> c ^= ((h | r) ^ h & 0x253) + (h + c) * 73;
                case 1 -> c ^= h + p;
                case 2 -> c ^= (p | r) ^ p & 0x16d ^ (c ^ p);
                default -> c -= p * r + (h ^ h);
            }
            int q = p + (h ^ h);
            // Compares c - b with q. The first branch rotates h, and the other folds the byte back
            // into c.
            if (c - b <= q) {
                q = ((q | r) ^ q & 0x106) - (q - c);
                h ^= Integer.rotateRight(h, q & 31);
            } else {
                c -= b ^ c;
            }
            int cur = seed;
            y = q + (cur * h ^ (c + cur) * 59);
            out[i] = (byte) (Integer.rotateLeft(c, 8) - h ^ y);
        }
        return out;
    }

    /**
     * Runs x through MixHasher2.finalizeInt, a new instance on each call, and then mixes the
     * result with the field seed. The output depends on both.
     */
    public int digestInt(int x) {
        int t = new MixHasher2().finalizeInt(x);
        int y = this.seed ^ t;
        int reversed = Integer.reverseBytes(y);
        int c = 239293259;
        int h = reversed ^ 0xe43534b;
        int p = y - (Integer.lowestOneBit(y) ^ h);
        int seed = this.seed;
        int q = h - ((0xe43534b ^ seed) + ((0xe43534b | seed) ^ 8));
        // A signed comparison: only when t ^ 0xe43534b falls below the threshold is c rebuilt;
        // otherwise q is recomputed from p.
        if ((0xe43534b ^ t) < 239293259) {
            c = 239293259 + q * 239293259 - (Integer.rotateRight(q, t & 31) + (Integer.highestOneBit(q) ^ q));
        } else {
            q = (seed + p) * 831;
        }
        int w = c - (Integer.rotateLeft(q, this.seed & 31) + (c + c));
        // Two rounds, k = 1 then 0, alternately update w and q.
        for (int k = 1; k >= 0; k--) {
            w -= p * p - (w >>> (q & 31));
            q = w + p ^ (w + k) * 939;
        }
        return p ^ Integer.rotateLeft(w, 1) - ((p + q) * 469 ^ q);
    }
}
