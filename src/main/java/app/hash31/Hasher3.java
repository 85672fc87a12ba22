/*
 * Turns ints, strings, arrays and maps into derived hashes, long sequences, bucket counts, grouped
 * maps, sorted arrays and strings of printable characters, all driven by the public seed field.
 * Each method builds its own local state (a/b/c or x/y) from seed and fixed constants. It then
 * walks at most 32 array elements or 64 characters, carrying that state from one element to the
 * next, so each output depends on everything processed before it. No method assigns seed or any
 * other field, so calls need no particular order, and for a given seed and input the results
 * repeat; delegateHash also depends on MixHasher4. Assigning seed between calls changes every
 * later result.
 */
package app.hash31;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash113.MixHasher4;

public final class Hasher3 {
    /**
     * Assigned once in the constructor and final afterwards.
     */
    public final long baseKey;
    /**
     * Public and mutable; every method reads it at call time, both as a mixing term and, through
     * seed & 31, as a shift or rotate distance.
     */
    public int seed = 680270;

    public Hasher3() {
        // The seed initializer has already run as a field initializer before this body, so a new
        // instance always starts with the same seed and baseKey.
        baseKey = 372030794L;
    }

    /**
     * Returns up to 64 longs: n is clamped to 0..64, so a negative n gives an empty list and n =
     * 100 gives 64 elements. Because seedLocal starts as seed ^ n, different n also change the
     * values, not just the length.
     */
    public List<Long> longSequence(int n) {
        int seedLocal = seed ^ n;
        int aux = Integer.bitCount(seedLocal) ^ 0x162cc0a8;

        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));

        // rev counts down from limit - 1 to 0. In the last pass rev is 0, so t starts at 0, and
        // the rotate-and-add loop below keeps it 0, which makes that element's low 32 bits 0.
        for (int i = 0; i < limit; i++) {
            int[] words = new int[3];
            int rev = limit - 1 - i;
            int t = seedLocal * rev;

            words[0] = Integer.rotateLeft(t, seedLocal & 31);
            words[1] = Integer.rotateRight(aux, seed & 31);
            words[2] = t ^ rev;

            // Folds each of the three words into seedLocal in order 0, 1, 2; reversing the bits
            // lets high bits of each word affect the low bits of the state.
            for (int wi = 0; wi < words.length; wi++) {
                seedLocal -= (t + t) ^ (Integer.reverse(words[wi]) ^ seedLocal);
            }

            int loop2 = 4;
            // Post-decrement runs the body with loop2 = 3, 2, 1, 0, so t is rotated by a different
            // distance in each of the four passes.
            while (loop2-- > 0) {
                seedLocal ^= (seedLocal | t) ^ (seedLocal & 0x3C5);
                t = t + Integer.rotateRight(t, loop2 & 31);
            }

            aux = aux ^ rev * seedLocal;
            int mix = t - aux + (aux - seedLocal);
            aux = aux ^ (mix ^ mix);

            int sq = mix * mix;
            seedLocal = (sq - sq) ^ mix;

            int highWord = (Integer.rotateLeft(t, 23) + aux) ^ seedLocal;
            // The mask stops sign extension: a negative t cast to long would fill the upper 32
            // bits with ones and corrupt highWord after the XOR, e.g. t = -1 becomes
            // 0x00000000FFFFFFFFL.
            long val = (long) t & 0xFFFFFFFFL;
            out.add(val ^ (((long) highWord) << 32));
        }
        return out;
    }

    /**
     * Counts keys formed from trimmed token text plus a one- or two-digit hex tag (0 to 1f). A
     * null array gives an empty map, only the first 32 tokens are used, and a null token uses hash
     * 0 and an empty prefix. Because x and y carry over between tokens, the same token at two
     * positions can get different tags. Distinct tokens can also meet on one key, e.g. prefix "a"
     * with tag "1f" and prefix "a1" with tag "f" both give "a1f", and then share a count.
     */
    public Map<String, Integer> countHashes(String[] inputs) {
        int x = Integer.bitCount(seed) ^ 0x162cbe8a;
        int y = 372031114;
        int count = (inputs == null) ? 0 : Math.min(inputs.length, 32);

        // LinkedHashMap keeps keys in the order of their first occurrence, so the returned
        // iteration order follows the input.
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < count; i++) {
            String token = inputs[i];
            int h = (token == null) ? 0 : token.hashCode();

            int loops = 0;
            // Post-increment in the test runs the body exactly four times; each pass feeds the
            // token hash h into y.
            while (loops++ < 4) {
                y ^= (y >> (seed & 31)) + (y - h);
                y = y ^ ((x + x) * (1 + 2 * 367));
            }

            int triad = x * h + seed;
            int t = y << (x & 31);
            // Signed comparison: a shifted y that turns negative always falls to the else branch
            // when h is positive.
            if (t >= h) {
                y ^= triad + y;
                x = x + ((triad + x) * 477);
            } else {
                x ^= (x >> (seed & 31)) ^ (y * x);
            }

            y = Integer.rotateRight(y + x + (triad << (x & 31)), seed & 31);

            String prefix = (token == null) ? "" : token.trim();
            // The & 31 keeps the tag in 0..31, so Integer.toHexString yields "0" to "1f" and never
            // a sign-extended eight-digit form.
            String suffix = Integer.toHexString(((Integer.rotateLeft(y, 6) + x) ^ triad) & 31);
            String key = prefix + suffix;

            Integer cur = map.get(key);
            // A missing key starts at 1; an existing key is incremented and keeps its original
            // position in the map.
            map.put(key, (cur == null) ? 1 : cur + 1);
        }
        return map;
    }

    /**
     * Same contract as countHashes: at most 32 words, null handling as there, keys are trimmed
     * word plus a 0..1f hex tag, counted in first-seen order. Only the mixing steps differ: x
     * grows by x - seed per word, and y takes in the word hash through h * x.
     */
    public Map<String, Integer> countKeys(String[] words) {
        int x = Integer.reverse(seed) ^ 0x162cc0a3;
        int y = 372031651;
        int len = (words == null) ? 0 : Math.min(words.length, 32);

        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; i++) {
            String w = words[i];
            int h = (w == null) ? 0 : w.hashCode();

            int r = seed;
            x += x - r;
            int p = (x << (x & 31)) + (r * x);
            y -= (h * x) ^ Integer.rotateLeft(y, x & 31);

            r = 3;
            // Runs three times with r = 2, 1, 0; r is reused here after its seed value has already
            // been applied to x.
            while (r-- > 0) {
                p = p + ((seed | x) ^ (x & 0x20C));
                int s = x + p;
                y = y + ((s * 645) - s);
            }

            String q = (w == null) ? "" : w.trim();
            // The result is masked to 5 bits before hex conversion, so the tag has one or two
            // lowercase hex digits.
            String val = Integer.toHexString((p ^ (x * y) ^ (Integer.rotateLeft(y, 22) + x)) & 31);
            String key = q + val;

            Integer prev = freq.get(key);
            freq.put(key, (prev == null) ? 1 : prev + 1);
        }
        return freq;
    }

    /**
     * Builds one derived int per input position, from at most 32 inputs, and returns those derived
     * values sorted, not the inputs themselves. An input element enters only through y -= y ^ e,
     * and the state carries forward, so each derived value depends on all earlier elements. A null
     * array gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int x = Integer.reverse(seed) ^ 0x162cbec0;
        int y = 372031168;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int e = arr[i];

            int p = Integer.bitCount(x) ^ y ^ (y - y);
            int q = x ^ (seed + p) * 961;
            for (int k = 0; k < 2; k++) {
                // The test compares a rotated q with the literal 29. Either branch runs twice per
                // element; the first branch updates y from e, the second updates p.
                if (Integer.rotateRight(q, p & 31) != 29) {
                    y -= y ^ e;
                } else {
                    p += (y + p) * 541;
                }
            }

            x = q ^ (y - y);
            y = Integer.rotateRight(x, x & 31);

            int pack = Integer.rotateLeft(y, 31) ^ p ^ x;
            out[i] = pack;
        }

        // Selection sort: for each slot i it finds the smallest value (or the largest when
        // descending) in i..n-1 and swaps it in. With n capped at 32 this is at most 496
        // comparisons; when best stays i the swap is a self-swap.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean swap = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (swap) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Emits one character per input char for the first 64 chars; a null text becomes "". Each
     * output char is 32 plus a 6-bit code, so it lies between space (32) and underscore (95). The
     * state a, b, c carries across characters, so identical characters at different positions
     * usually map to different outputs.
     */
    public String mixText(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x162cc0c8;
        int c = 372031688;

        String src = (text == null) ? "" : text;
        int max = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = src.charAt(i);

            // step 1
            b += c >>> (c & 31);
            int t = 3;
            // do-while with --t runs three times with t = 3, 2, 1, so the threshold against
            // bitCount(b) ^ a changes on each pass.
            do {
                if ((Integer.bitCount(b) ^ a) >= t) {
                    c += a * a ^ (Integer.bitCount(b) ^ c);
                } else {
                    c = b >> (b & 31);
                }
            } while (--t > 0);

            // step 2
            int m = a ^ c ^ c;
            int n = Integer.rotateLeft(b, ch & 31);
            int k = n + (m * seed);

            // Only when ch * k wraps to exactly b is a set from m alone; otherwise b is also
            // advanced and a is derived from k and b.
            if ((ch * k) == b) {
                a = m * m;
            } else {
                b = b + (b >>> (m & 31));
                a = k ^ ((k >> (seed & 31)) - (k - b));
            }

            // step 3
            c = m ^ (m - b);
            // & 0x3F limits code to 0..63; adding 32 at the append gives the printable range
            // described above.
            int code = (Integer.rotateLeft(c, 18) ^ a ^ b) & 0x3F;
            sb.append((char) (32 + code));
        }
        return sb.toString();
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order. A null map gives
     * an empty result, and a null prefix acts as "". The new key is prefix + key text + a hex tag
     * from the running state; String.valueOf turns a null key or value into "null". If two built
     * keys coincide, put keeps the first key's position but stores the later value.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x162cc0b1;
        int c = 372031665;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;

        String pfx = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String keyStr = String.valueOf(e.getKey());
            int h = keyStr.hashCode();

            b += c ^ c;
            int i2 = 3;

            // Three passes (i2 = 2, 1, 0); the branch picked depends on b, and the else branch
            // mixes the key hash h in through the shift distance.
            while (i2-- > 0) {
                if (b - b < b) {
                    a = Integer.rotateLeft(b, b & 31) ^ (c | c) ^ (c & 0x177);
                } else {
                    c = c ^ (c << (h & 31)) + (b + c);
                }
            }

            c ^= b - a;
            a = (a + ((c - c) ^ (c << (a & 31))) + b) * 685;

            // toHexString prints the int unsigned with no leading zeros, so the tag is 1 to 8
            // lowercase hex digits, and negative values always give 8.
            String comb = pfx + keyStr + Integer.toHexString(Integer.rotateLeft(c, 2) ^ a ^ b);
            out.put(comb, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long: the high half is a packed mix of a, b and c, the low
     * half is c unsigned. An empty or null array skips the loop, so the result comes from the
     * seed-derived starting values alone.
     */
    public long foldLongs(long[] xs) {
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int a = seed;
        int b = Integer.reverse(a) ^ 0x162cbe0e;
        int c = 372030990;

        int i = 0;
        while (i < n) {
            long v = xs[i];
            // Folds both halves so the upper 32 bits count, e.g. 0x0000000100000002L gives 2 ^ 1 =
            // 3.
            int lo = (int) (v ^ (v >>> 32));

            int t0 = a * b - (b ^ Integer.highestOneBit(seed));
            b = t0 - (Integer.bitCount(t0) ^ a);

            int t1 = a - b * lo;
            c = (t0 - a) ^ c;

            int sh = b & 31;
            int t = 4;
            // Each pass multiplies c by (1 - 2^sh) modulo 2^32; when sh is 0 the first pass sets c
            // to c - c = 0.
            while (t-- > 0) {
                c = c - (c << sh);
            }

            int v2;
            // t1 - b equals t1 only when b is 0 (wrapping arithmetic), so the first branch runs
            // just for b == 0.
            if ((t1 - b) == t1) {
                b -= (c + t1) * 659;
                v2 = t1 + (((c | b) ^ (c & 0xC4)) - (lo + t1));
            } else {
                v2 = t1 ^ (c * t1);
            }

            a = v2 + (Integer.highestOneBit(v2) ^ v2);
            i += 1;
        }

        int packed = Integer.rotateLeft(c, 27) ^ a ^ b;
        // Masking c keeps its sign bits out of the high half, which holds packed.
        return (((long) packed) << 32) ^ ((long) c & 0xFFFFFFFFL);
    }

    /**
     * Returns running totals: acc starts at 0 and each of up to 32 elements subtracts a packed
     * long, so out[i] holds acc after i + 1 elements. The long arithmetic wraps silently on
     * overflow.
     */
    public long[] runningLongs(int[] xs) {
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];

        int a = seed;
        int b = Integer.reverse(a) ^ 0x162cbf9d;
        int c = 372031389;
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = xs[i];

            c = Integer.rotateRight(c, seed & 31) - (a * v);

            // & 3 gives 0..3; values 2 and 3 both take the default branch.
            int mod = (a - seed) & 3;
            switch (mod) {
                case 0:
                    b -= Integer.reverse(a) ^ a ^ (c - c);
                    break;
                case 1:
                    c = c + a + (Integer.highestOneBit(a) ^ b);
                    break;
                default:
                    a -= b - b;
                    break;
            }

            b = b + (c << (seed & 31));
            b = (b ^ ((b + v) * 941)) - ((b ^ b) - (v + a));
            a = a ^ (a + c);

            int t1 = Integer.rotateLeft(c, 17) - b;
            int pack = (t1 ^ a);
            // Low half is c unsigned and high half is t1 ^ a; subtracting it, rather than storing
            // it, chains each entry to all earlier ones.
            acc -= (((long) pack) << 32) ^ ((long) c & 0xFFFFFFFFL);

            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes one int: v is x XOR seed, t and s start from constants and v, four rounds mix s and
     * t, and the result is v XOR a rotated combination. The same x with a different seed gives a
     * different v, so seed changes the whole result.
     */
    public int mixInt(int x) {
        int v = x ^ seed;
        int t = Integer.reverseBytes(v) ^ 0x162cbead;

        int s = 372031149 - ((372031149 + t) ^ ((0x162cbead | seed) ^ 0x28C));
        s += (v >> (seed & 31));

        int loop = 4;
        // do-while with --loop runs four times with loop = 4, 3, 2, 1, which changes the shift
        // applied to t on each pass.
        do {
            s ^= s + seed;
            t ^= t ^ s ^ (t >> (loop & 31));
        } while (--loop > 0);

        int before = s + seed * s;
        int rot = Integer.rotateLeft(before, 12) + (t + v * seed);
        return v ^ rot;
    }

    /**
     * Hashes one int in three stages: it bit-reverses x ^ seed, adjusts v over four passes, and
     * returns a value built from c = a - x and a right shift whose distance comes from v. The
     * literal 744061994 equals 0x2C597C2A written in decimal.
     */
    public int spreadInt(int x) {
        int v = Integer.reverse(x ^ seed) ^ 0x162cbe15;
        int a = 372030997;

        for (int loop = 0; loop < 4; loop++) {
            // a is replaced only in the else branch, taken when a equals the constant XOR the pass
            // index (0..3); otherwise v gets the same addend in that pass.
            if (a != (0x2C597C2A ^ loop)) {
                v += (744061994 << (a & 31)) - (a - 744061994);
            } else {
                a = (744061994 >> (seed & 31)) - (744061994 + 744061994);
            }
        }

        int c = a - x;
        // The unsigned shift distance is reduced to 0..31 by & 31, so reduction is the constant
        // shifted right by a distance that depends on v and c.
        int reduction = (744061994 >>> ((v + ((v ^ 0x2C597C2A) - (v + c))) & 31));
        int folded = reduction ^ reduction;
        return 0x2C597C2A ^ (Integer.rotateLeft(folded + c, 1) + reduction);
    }

    /**
     * Counts up to 64 chars into 11 buckets; each char adds 1 to 4 to one bucket, so the counts
     * total between n and 4n. A null or empty string gives all zeros.
     */
    public int[] bucketCounts(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x162cbecf;
        int c = 372031183;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);

            // Four passes that each update either a or c, chosen by the signed test a - c > b; ch
            // itself enters only after this loop.
            for (int k = 0; k < 4; k++) {
                if ((a - c) > b) {
                    a = a + ((seed | c) ^ (c & 0xAC) ^ (c ^ seed));
                } else {
                    c = c - ((a | c) ^ (a & 0x3CE));
                }
            }

            int m = (a | ch) ^ (a & 0x220);
            a = a ^ Integer.rotateRight(b, ch & 31);
            b = b - ((m + m) * 265);

            c = m + ((a ^ b) - (m ^ m));
            c = c - (((a ^ b) + Integer.rotateRight(a, seed & 31)));

            int pack = Integer.rotateLeft(c, 3) ^ a ^ b;
            // Clearing the sign bit first keeps the index in 0..10; % on a negative int would give
            // a negative index and throw.
            int bucket = (pack & 0x7FFFFFFF) % 11;
            int inc = (b & 3) + 1;
            buckets[bucket] += inc;
        }

        return buckets;
    }

    /**
     * Hashes up to 64 chars, read from the last to the first, under salt = s0 ^ seed. Each char
     * enters only through Integer.lowestOneBit(ch): 'A' (65) gives 1 and 'B' (66) gives 2, so
     * chars with the same lowest set bit contribute identically. An empty string skips the loop
     * and returns salt ^ rotateLeft(st, 13) ^ a from the starting values.
     */
    public int hashWithSeed(String s, int s0) {
        int salt = s0 ^ seed;
        int a = Integer.reverseBytes(salt) ^ 0x162cbf2c;
        int st = 372031276;

        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);

        int i = 0;
        while (i < n) {
            char ch = text.charAt(n - 1 - i);
            int z = salt - salt;
            int x = z - (Integer.reverseBytes(st) ^ z);
            int y = st - (Integer.lowestOneBit(ch) ^ x);

            // a is rebuilt from x on every char, so its previous value does not carry over; st
            // alone carries state between chars.
            a = x - (seed * salt);
            int k = 2;
            while (k-- > 0) {
                a = (a ^ a) - Integer.rotateRight(a, a & 31);
                y = y ^ (salt - y);
            }

            st = (y + salt) ^ (seed + a);
            i++;
        }
        int rot = Integer.rotateLeft(st, 13);
        return salt ^ rot ^ a;
    }

    /**
     * Reads up to 32 longs from the last to the first, folds each to 32 bits as foldLongs does,
     * and chooses one of four updates from two bits of mix. The result packs a rotated-c mix in
     * the high half and c unsigned in the low half.
     */
    public long digestLongs(long[] xs) {
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x162cc0b9;
        int c = 372031673;

        int i = 0;
        while (i < n) {
            long v = xs[(n - 1) - i];
            int lo = (int) (v ^ (v >>> 32));

            int t = seed;
            int u = c ^ c;

            int mix = (a * c) ^ b;
            mix = (mix + lo) ^ (u + u);

            int sh = (mix >>> (u & 31)) & 3;
            // sh is 0..3; case 3 takes the default branch, which rotates mix by the low bits of
            // the element.
            switch (sh) {
                case 0:
                    u = (mix - lo) ^ ((t + c) * 803);
                    break;
                case 1:
                    mix = mix ^ (mix - mix);
                    break;
                case 2:
                    c = (Integer.reverse(t) ^ u) ^ c;
                    break;
                default:
                    int rotated = Integer.rotateRight(mix, lo & 31);
                    c = (rotated ^ ((mix + mix) * 599)) ^ c;
                    break;
            }

            b = Integer.rotateRight(mix, u & 31);
            b = b - (mix ^ mix);
            b = b ^ mix;

            a = u;
            i += 1;
        }

        // Precedence: the sum rotateLeft(c, 16) + b is computed first and then XORed with a.
        int out = Integer.rotateLeft(c, 16) + b ^ a;
        return (((long) out) << 32) ^ ((long) c & 0xFFFFFFFFL);
    }

    /**
     * Distributes up to 32 ints into bins 0..7. Only bins that receive a value appear, and they
     * appear in the order first used. Each stored value is v ^ b, taken after b has absorbed v, so
     * the stored numbers are not the inputs. Lists keep arrival order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] xs) {
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        int a = seed;
        int b = Integer.reverse(a) ^ 0x162cbfd1;
        int c = 372031441;

        Map<Integer, List<Integer>> bins = new LinkedHashMap<Integer, List<Integer>>();

        int i = 0;
        while (i < n) {
            int v = xs[i];

            c ^= a + c + Integer.rotateRight(c, seed & 31);

            int sum = (c + b) * 919;
            int mixed = a ^ (sum - (a + c));

            int center = mixed + (b - b + seed * mixed);
            b = b - (center ^ v);
            a = center ^ (Integer.highestOneBit(c) ^ c);

            int j = 0;
            while (j < 3) {
                if ((c >> (j & 31)) <= c) {
                    a = (a ^ c ^ (seed + c));
                } else {
                    c = (c - a) ^ Integer.rotateRight(b, seed & 31);
                }
                j += 1;
            }

            int[] seeds = new int[2];
            seeds[0] = (b + a) * 43;
            seeds[1] = b * v;
            for (int k = 0; k < seeds.length; k++) {
                c = c - (Integer.rotateLeft(a, seed & 31) - seeds[k] * a);
            }

            int mix = Integer.rotateLeft(c, 1) + b;
            // Clearing the sign bit keeps h % 8 in 0..7.
            int h = (mix ^ a) & 0x7FFFFFFF;
            int bin = h % 8;

            List<Integer> row = bins.get(bin);
            if (row == null) {
                row = new ArrayList<Integer>();
                bins.put(bin, row);
            }
            row.add(v ^ b);

            i += 1;
        }

        return bins;
    }

    /**
     * Returns min(64, max(0, count)) longs, each with t unsigned in the low half and h in the high
     * half. The loop state starts from a constant and the seed, and count only sets the length, so
     * for the same seed a shorter list is a prefix of a longer one.
     */
    public List<Long> generateLongs(int count) {
        Integer.reverse(seed ^ count);

        List<Long> out = new ArrayList<Long>();
        int N = Math.min(64, Math.max(0, count));
        int t = 372031169;

        int i = 0;
        while (i < N) {
            int x = t * t;
            int a = seed;
            int tt = x - (x >>> (a & 31));
            t = t + ((x + t) * 967);

            int y;
            // Wrapping multiplication makes this comparison effectively arbitrary in sign; both
            // branches set y, and only the first also changes t.
            if (((x + tt) * 867) <= t) {
                y = x ^ ((tt * t ^ (t + t) * 255));
                t -= Integer.rotateRight(y, a & 31) ^ ((y | a) ^ (y & 0x34C));
            } else {
                y = x + Integer.rotateLeft(t, x & 31);
            }

            int m = 1;
            // m-- > 0 with m = 1 runs the body exactly once.
            while (m-- > 0) {
                if ((y ^ t) > 10) {
                    y = y ^ (t * i ^ (y - t));
                } else {
                    int delta = (y + tt) * 541;
                    int mix = t ^ Integer.reverse(seed);
                    t = t + (mix ^ delta);
                }
            }

            int shift = Integer.rotateLeft(t, 3);
            int h = y ^ (shift - tt);
            long lo = (long) t & 0xFFFFFFFFL;
            long li = lo ^ (((long) h) << 32);
            out.add(li);
            i += 1;
        }

        return out;
    }

    /**
     * Emits one char per position for the first 64 chars, working from the end of the string, each
     * in 32..95 like mixText. A null string gives "".
     */
    public String scrambleText(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x162cbd89;
        int c = 372030857;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();

        int i = 0;
        while (i < n) {
            t.charAt(n - 1 - i);

            int k = 4;
            // Four passes with k = 3, 2, 1, 0; c - seed is compared with the falling k, so a pass
            // may advance c or a.
            while (k-- > 0) {
                if (c - seed >= k) {
                    c = c + (b + b);
                } else {
                    a = (a + c) * 467;
                }
            }

            a = a + Integer.rotateLeft(c, b & 31);
            int step = b ^ Integer.rotateRight(a, seed & 31);
            b = step ^ ((c ^ seed) + (a * seed));
            c = c - (b >>> (seed & 31));

            // Precedence: rotateLeft(c, 23) + b is formed first and then XORed with a, before the
            // low 6 bits are taken.
            int packed = Integer.rotateLeft(c, 23) + b ^ a;
            int code = packed & 0x3F;
            out.append((char) (32 + code));

            i += 1;
        }

        return out.toString();
    }

    /**
     * Folds up to 32 longs, read from the last to the first, into one long: the high half holds
     * rotateLeft(c, 4) ^ a ^ b, the low half holds c unsigned. Each element enters only through lo
     * in the final update of a.
     */
    public long mixLongs(long[] xs) {
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int a = seed;
        int b = Integer.reverse(a) ^ 0x162cc0b9;
        int c = 372031673;

        for (int i = 0; i < n; i++) {
            long v = xs[(n - 1) - i];
            int lo = (int) (v ^ (v >>> 32));

            if ((c - c) != a) {
                c = c - (c + a);
            } else {
                a = a - (b ^ c ^ ((c | a) ^ (c & 0x24A)));
            }

            b = b - ((b + b) * 777);

            // k runs 0..3, so c >>> k shifts by a growing distance each pass, and c is rebuilt
            // from a on every pass.
            for (int k = 0; k < 4; k++) {
                c = ((c | a) ^ (a & 0xEA));
                b = b - ((c ^ b) + (c >>> (k & 31)));
            }

            // + binds tighter than ^, so the two parenthesised sums are each formed first and then
            // XORed together into a.
            a = a + ((b << (c & 31)) + ((a + a) * 753))
                    ^ (Integer.rotateLeft(c, b & 31) + (lo + c));
        }
        int packed = Integer.rotateLeft(c, 4) ^ a ^ b;
        return (((long) packed) << 32) ^ ((long) c & 0xFFFFFFFFL);
    }

    /**
     * Groups up to 32 ints into keys 0..15, reading the input from the last element to the first.
     * The TreeMap returns keys in ascending order, and each list holds v ^ b in processing order,
     * which is the reverse of input order.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] xs) {
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x162cbdb7;
        int c = 372030903;

        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = xs[(n - 1) - i];

            c = c ^ ((c << (a & 31)) ^ (c - v));
            a = Integer.rotateLeft(a, a & 31);
            b = b + (a >>> (seed & 31));

            // The first branch runs only when seed + a wraps or sums to exactly 30.
            if (seed + a == 30) {
                c += (b | a) ^ (b & 0x185) ^ (Integer.reverseBytes(a) ^ a);
            } else {
                b = b - (c + a + ((b | a) ^ (b & 0x2F6)));
            }

            c = c - (((b + c) * 0x53) ^ (Integer.highestOneBit(v) ^ b));

            int packed = Integer.rotateLeft(c, 31) ^ a ^ b;
            // Clearing the sign bit keeps the key in 0..15.
            int key = (packed & 0x7FFFFFFF) % 16;

            List<Integer> slot = groups.get(key);
            if (slot == null) {
                slot = new ArrayList<Integer>();
                groups.put(key, slot);
            }
            slot.add(v ^ b);
        }

        return groups;
    }

    /**
     * Produces one derived value per input position, from at most 32 inputs, then insertion-sorts
     * them. v is read, but the derived value comes from the running a, b, c state.
     */
    public int[] insertionSortInts(int[] in, boolean descending) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x162cbed6;
        int c = 372031190;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] arr = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];

            c = c - ((c | a) ^ (c & 0x1FD));
            a += Integer.rotateLeft(b, seed & 31);
            b = b + (Integer.reverseBytes(b) ^ c);

            int k = 4;
            int krf = a;
            krf = krf ^ krf * krf;
            // A for loop with k-- > 0 in place of a test, so it runs four times with k = 3, 2, 1,
            // 0.
            for (; k-- > 0; ) {
                if (Integer.rotateLeft(krf, seed & 31) >= c) {
                    krf += Integer.rotateLeft(c, c & 31);
                } else {
                    b = b - Integer.rotateLeft(krf, krf & 31);
                }
            }
            a = krf;

            b = b - (b ^ b);
            arr[i] = (Integer.rotateLeft(c, 17) ^ a ^ b);
        }

        // Insertion sort: shifts larger (or, when descending, smaller) entries right until one is
        // found that is not strictly beyond key, so equal values keep their order. Example,
        // ascending [3, 1, 2]: key 1 shifts 3 to give [1, 3, 2]; key 2 shifts 3 and stops at 1 to
        // give [1, 2, 3].
        for (int j = 1; j < len; j++) {
            int key = arr[j];
            int t = j - 1;
            while (t >= 0) {
                boolean cmp = descending ? (arr[t] < key) : (arr[t] > key);
                if (!cmp) break;
                arr[t + 1] = arr[t];
                t = t - 1;
            }
            arr[t + 1] = key;
        }

        return arr;
    }

    /**
     * Produces one output per input position, at most 32, from a, b, c state carried across
     * positions; a null array gives an empty array.
     */
    public int[] transformInts(int[] xs) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x162cc0fc;
        int c = 372031740;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] outArr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = xs[i];

            for (int k = 0; k < 3; k++) {
                // For k = 0 the test always holds. For k = 1 or 2 it holds only when a - k wraps,
                // e.g. a = Integer.MIN_VALUE gives Integer.MAX_VALUE, which is not less than a.
                if (a - k >= a) {
                    a = (a | a) ^ (a & 0x17);
                } else {
                    b -= (Integer.reverseBytes(a) ^ c) - Integer.rotateRight(b, a & 31);
                }
            }

            c = c - (Integer.reverseBytes(b) ^ a);

            for (int i2 = 0; i2 < 2; i2++) {
                a = a ^ ((b + seed) * 277);
                a = a ^ (b + c);
            }

            // (b + a) * 385 is computed first and added to c + a, all in wrapping int arithmetic.
            int d = c + a + (b + a) * 385;
            b = ((d | a) ^ (d & 0x3CA) ^ (a * a)) + d;

            int h = Integer.rotateLeft(c, 16);
            outArr[i] = (h + b) ^ a;
        }

        return outArr;
    }

    /**
     * Counts keys made from trimmed text plus a 0..1f hex tag, for up to 32 strings, in first-seen
     * order, as countHashes does. A null string uses hash 0 and an empty prefix.
     */
    public Map<String, Integer> countStrings(String[] texts) {
        int n = (texts == null) ? 0 : Math.min(texts.length, 32);

        int a = seed;
        int b = Integer.reverse(a) ^ 0x162cc091;
        int c = 372031633;

        Map<String, Integer> tally = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = texts[i];
            int h = (s == null) ? 0 : s.hashCode();

            int k = 3;
            while (k-- > 0) {
                if ((b << (seed & 31)) >= c) {
                    a ^= Integer.rotateRight(b, a & 31) - (c ^ h);
                } else {
                    // Integer.highestOneBit(k) gives 2, 1, 0 as k falls through 2, 1, 0, so each
                    // pass subtracts a different small term.
                    a -= Integer.highestOneBit(k) ^ a;
                }
            }

            int sh = a & 31;
            int m = b + (b << sh);
            // The mask test picks whether a becomes a rotation of m and c takes in the string
            // hash, or a becomes c ^ m.
            if (((a & 0x26C) ^ (a | a)) > 31) {
                a = Integer.rotateLeft(m, sh);
                c = c - (Integer.rotateRight(m, seed & 31) ^ (c >>> (h & 31)));
            } else {
                a = c ^ m;
            }

            b = ((c | a) ^ (c & 0x20C)) + Integer.rotateRight(a, a & 31);
            c = (c - ((b * c) ^ ((seed | b) ^ (b & 0x19A))) + b) * 711;
            c = c - Integer.rotateLeft(b, h & 31);

            String prefix = (s == null) ? "" : s.trim();
            // Precedence: (rotateLeft(c, 30) - b) ^ a, then & 0x1F keeps the tag at one or two hex
            // digits.
            String suffix = Integer.toHexString((Integer.rotateLeft(c, 30) - b ^ a) & 0x1F);
            String key = (prefix + suffix);

            Integer old = tally.get(key);
            tally.put(key, (old == null) ? 1 : (1 + old));
        }
        return tally;
    }

    /**
     * Creates a fresh MixHasher4 on each call and passes x through mixIntScrambleAlt; that result,
     * alone and XORed with seed, drives every later step, so this method's output follows whatever
     * that call returns.
     */
    public int delegateHash(int x) {
        MixHasher4 h1 = new MixHasher4();
        int h1v = h1.mixIntScrambleAlt(x);

        int s0 = seed ^ (h1v);

        int c = Integer.bitCount(s0);
        int a = 372031453;

        int b = (Integer.bitCount(s0) ^ s0) + s0 * 372031453;
        int d = 372031453 + b;
        // ^ has the lowest precedence here, so this is c ^ constant ^ (d * 457 - d * 381).
        int e = c ^ 0x162cbfdd ^ d * 457 - d * 381;

        // Taken when seed is 0 or when the product wraps to 0; otherwise a keeps its starting
        // value and e is re-mixed with seed.
        if (e * seed == 0) {
            a = 744062117 - (Integer.reverseBytes(e) ^ b);
        } else {
            e = e ^ (e - seed);
        }

        int f = e ^ (e + e) * 259 + Integer.rotateLeft(e, e & 31);
        int lhs = h1v + a;
        int g = f - (seed + lhs + (f ^ f));

        // Precedence: lhs ^ (rotateLeft(a, 20) - g).
        return lhs ^ Integer.rotateLeft(a, 20) - g;
    }

    /**
     * Builds one derived int per input position, with each input mixed in through x = v ^ c and
     * the state carried forward, then selection-sorts the derived values. Null input gives an
     * empty array, and at most 32 elements are used.
     */
    public int[] selectSortInts(int[] arr, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x162cbfcd;
        int c = 372031437;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] outArr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int x = v ^ c;
            int y = (a ^ b ^ (b ^ seed)) - (c ^ b ^ x);
            a = y - ((c - seed) ^ (y * c));
            c ^= (Integer.bitCount(seed) ^ c) + x;
            b = b * a ^ (c << (a & 31));

            int mix = Integer.rotateLeft(c, 30);
            outArr[i] = mix ^ a ^ b;
        }

        // Same selection sort as sortInts: pick the minimum (or maximum when descending) of the
        // unsorted tail and swap it into slot i.
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (outArr[j] > outArr[pick]) : (outArr[j] < outArr[pick]);
                if (better) pick = j;
            }
            int s = outArr[i];
            outArr[i] = outArr[pick];
            outArr[pick] = s;
        }

        return outArr;
    }

    /**
     * Splits the first 64 chars into pieces while reading them from last to first, so each piece
     * holds reversed text and joining all pieces gives the reversed prefix. Example: "abc" is read
     * as 'c', 'b', 'a', so the pieces together spell "cba". Every piece is non-empty, and a null
     * or empty string gives an empty array.
     */
    public String[] splitText(String s) {
        String src = (s == null) ? "" : s;
        int length = Math.min(src.length(), 64);

        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x162cbd91;
        int c = 372030865;

        List<String> pieces = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = src.charAt(length - 1 - i);

            int t = (a >> (b & 31)) + (b + a);
            c = c + (c >> (a & 31)) ^ (a + ch) * 65 - (Integer.reverseBytes(seed) ^ t);

            b = t + (Integer.highestOneBit(ch) ^ t);

            // * binds tighter than &, so phase is ((a + b) * 903) & 3, and the four cases cover
            // every value.
            int phase = (a + b) * 903 & 3;
            switch (phase) {
                case 0:
                    a ^= (a ^ a) + (a ^ c);
                    break;
                case 1:
                    b = a * a ^ ((seed | c) ^ (c & 0x1e9));
                    break;
                case 2:
                    b = b + (((b | a) ^ (b & 0xf8)) ^ (Integer.reverse(seed) ^ b));
                    break;
                case 3:
                    b ^= b + seed + seed * c;
                    break;
            }

            a = a + c + (b ^ Integer.reverseBytes(a));

            // append returns the same builder, so reassigning cur has no effect; cur is replaced
            // only after a piece is cut.
            cur = cur.append(ch);
            String tentative = cur.toString();

            // A piece ends when bit 1 of the mixed value is clear, which decides the split after
            // each char.
            int stop = (Integer.rotateLeft(c, 26) + b ^ a) & 0x2;
            if (stop == 0) {
                pieces.add(tentative);
                cur = new StringBuilder();
            }
        }
        // Adds the trailing chars that never hit a cut; the length check keeps empty pieces out.
        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Fills 12 bins over up to 64 positions; each position adds 1 to 4 to one bin, chosen from the
     * a, b, c state. A null or empty string gives all zeros.
     */
    public int[] histogram12(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x162cbd56;
        int c = 372030806;

        String t = (s == null) ? "" : s;
        int N = Math.min(t.length(), 64);

        int[] bins = new int[12];

        for (int i = 0; i < N; i++) {
            t.charAt(N - 1 - i);

            int k = 3;
            // Three passes (k = 2, 1, 0); c changes only when a * b wraps to exactly c, otherwise
            // b absorbs the product.
            while (k-- > 0) {
                int lhs = a * b;
                if (lhs == c) {
                    c = c - ((c + b) * 525 + (a ^ a));
                } else {
                    b = b + (lhs ^ (a >> (seed & 31)));
                }
            }

            int h0 = c ^ seed;
            Integer.lowestOneBit(seed);

            int i2 = 2;
            while (i2-- > 0) {
                h0 = h0 ^ (h0 - h0);
            }

            a = h0 - ((c | c) ^ (c & 0x153) ^ Integer.rotateLeft(h0, b & 31));

            int mix = b + ((b | c) ^ (b & 0xAB));
            b = mix ^ (mix ^ a);

            int packed = (Integer.rotateLeft(c, 6) - b ^ a) & 0x7FFFFFFF;
            // The sign bit is cleared first, so bin is in 0..11.
            int bin = packed % 12;
            bins[bin] += (b & 3) + 1;
        }

        return bins;
    }

    /**
     * Fills 8 bins over up to 64 chars, read forward. Each char adds 1 to 4 to one bin; only phase
     * 0 mixes the char value ch into h.
     */
    public int[] histogram8(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x162cc049;
        int c = 372031561;

        String t = (s == null) ? "" : s;
        int N = Math.min(t.length(), 64);

        int[] bins = new int[8];

        for (int i = 0; i < N; i++) {
            char ch = t.charAt(i);

            // Precedence: a ^ (rotateLeft(b, c & 31) - ((a | a) ^ (a & 0xF5))).
            int h = a ^ Integer.rotateLeft(b, c & 31) - ((a | a) ^ (a & 0xF5));
            c = ((c | h) ^ (c & 0x247)) - (c + b);

            int highBit = Integer.highestOneBit(seed);
            // The seed's highest set bit is XORed in and two bits are kept, so phase is 0..3 and
            // every case is handled.
            int phase = (highBit ^ c) & 3;

            switch (phase) {
                case 0:
                    h += h ^ ch;
                    break;
                case 1:
                    c = c + ((b ^ h) + (Integer.lowestOneBit(seed) ^ h));
                    break;
                case 2:
                    b -= (seed | b) ^ (b & 0x5F) ^ (c - c);
                    break;
                case 3:
                    c = Integer.rotateRight(c, b & 31);
                    break;
            }

            a = h - (b ^ h);

            int code = (Integer.rotateLeft(c, 19) ^ a ^ b) & 0x7FFFFFFF;
            int idx = code % 8;
            bins[idx] += (b & 3) + 1;
        }

        return bins;
    }

    /**
     * Hashes one int: it derives w, t, u and s from v = seed ^ x, runs four rounds of t updates,
     * applies one of three adjustments chosen by (u - seed) & 3, and combines s, t and u.
     */
    public int mixCode(int x) {
        int v = seed ^ x;

        int w = Integer.bitCount(v) ^ 0x162cbe59;
        int t = w - ((Integer.highestOneBit(v) ^ v) - (w >>> (v & 31)));
        int u = v - x + (v + x) * 457;

        int s = 863552415 - ((Integer.reverse(t) ^ 0x3378C39F) + ((seed | u) ^ (u & 0xF1)));

        int loops = 4;
        while (loops-- > 0) {
            // Precedence: (t + s) ^ rotateLeft(u, u & 31); the rotate distance uses u's low five
            // bits.
            t = t + s ^ Integer.rotateLeft(u, u & 31);
        }

        int mode = (u - seed) & 3;
        switch (mode) {
            case 0:
                t = t + ((seed + u) * 917);
                break;
            case 1:
                u = u - ((u ^ s) + (t + t) * 725);
                break;
            default:
                t = t + (t ^ u ^ (u + u));
                break;
        }

        // Evaluated as (rotateLeft(s, 24) + t) ^ u.
        return Integer.rotateLeft(s, 24) + t ^ u;
    }

    /**
     * Encodes the first 64 chars, read from last to first, into chars 32..95, one per input char;
     * null text gives "". Each char enters the state through key + ch in the loop and, in branch
     * 0, through x.
     */
    public String encodeText(String text) {
        int y = seed;
        int key = Integer.reverse(y) ^ 0x162cc086;
        int x = 372031622;

        String input = (text == null) ? "" : text;
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);

            int t = x + Integer.rotateRight(x, y & 31);
            x = t - ((y >>> (t & 31)) + (t ^ t));
            y = y - (y ^ x);

            int loops = 3;
            while (loops-- > 0) {
                int u = y ^ (key + ch);
                y = u + (Integer.reverse(key) ^ u);
            }

            // Evaluated as ((x + x) * 293) & 3, so branch is 0..3 and case 3 takes the default.
            int branch = (x + x) * 293 & 3;
            switch (branch) {
                case 0:
                    x = (key | ch) ^ (key & 0x3C3);
                    x = x + (ch + y) * 263;
                    break;
                case 1:
                    x = x + (x ^ x);
                    break;
                case 2:
                    y = y + (Integer.lowestOneBit(seed) ^ x);
                    break;
                default:
                    x = x ^ Integer.highestOneBit(y);
                    break;
            }

            int h = Integer.rotateLeft(x, 22) ^ y ^ key;
            int bias = 0x20;
            // The 6-bit mask plus 0x20 keeps each output char between space and underscore.
            int code = (h & 0x3F) + bias;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Hashes one int from x = arg ^ seed using y, acc and z, then combines them with an arithmetic
     * shift and two rotations.
     */
    public int hashInt(int arg) {
        int x = arg ^ seed;
        int acc = 372031438;
        int y = Integer.reverseBytes(x) ^ 0x162cbfce;
        int z = (x ^ x) - (x - x);

        int rounds = 1;
        // rounds-- > 0 with rounds = 1 runs once, and inside the body rounds is already 0.
        while (rounds-- > 0) {
            int rot = Integer.rotateLeft(acc, acc & 31);
            if (rot != z) {
                y = y + (((y | z) ^ (y & 0x31C)) + (z + z));
            } else {
                acc = acc - ((y - rounds) ^ (Integer.reverseBytes(y) ^ z));
            }
        }

        // >> is arithmetic, so a negative sum keeps its sign bits while it is shifted by seed &
        // 31.
        int aux = (z + ((z + y) * 929 - (y + acc))) >> (seed & 31);
        aux = aux - (acc << (y & 31));

        return aux ^ Integer.rotateLeft(acc, 11) ^ y;
    }

    /**
     * Groups up to 32 ints into keys 0..4 in input order; the TreeMap returns keys in ascending
     * order, and each list holds v ^ b in arrival order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod5(int[] src) {
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int a = seed;
        int b = Integer.reverse(a) ^ 0x162cbf21;
        int c = 372031265;

        Map<Integer, List<Integer>> bins = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = src[i];

            int p = a + (c + seed) * 309;
            int t = p + (Integer.rotateRight(p, seed & 31) - (p - c));

            int k = 0x3C5;
            if (((t | t) ^ (t & k)) != b) {
                c = c ^ (c ^ v);
                b = b + c + (b - b);
            } else {
                t = t + (t ^ b);
            }

            int j2 = 3;
            while (j2-- > 0) {
                c = c ^ (c - t);
                t = Integer.rotateRight(c, b & 31);
            }

            c = c + (Integer.rotateLeft(b, seed & 31) + (Integer.bitCount(v) ^ c));
            a = t - (seed + c - ((c | b) ^ (c & 0x2CF)));
            b = b ^ ((b + b) * 507 + (a + v));

            int packed = Integer.rotateLeft(c, 5) + b ^ a;
            // Clearing the sign bit keeps key in 0..4.
            int key = (packed & 0x7FFFFFFF) % 5;

            List<Integer> slot = bins.get(key);
            if (slot == null) {
                slot = new ArrayList<Integer>();
                bins.put(key, slot);
            }
            slot.add(v ^ b);
        }

        return bins;
    }

    /**
     * Fills 7 bins over up to 64 chars, read forward; each char adds 1 to 4 to one bin, and its
     * value enters through lowestOneBit(ch), the multiply with e + ch, and the gate test.
     */
    public int[] histogram7(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x162cbe0e;
        int c = 372030990;

        String t = (s == null) ? "" : s;
        int L = Math.min(t.length(), 64);

        int[] bins = new int[7];

        for (int i = 0; i < L; i++) {
            char ch = t.charAt(i);

            int d = (Integer.lowestOneBit(ch) ^ b) - (a ^ Integer.lowestOneBit(b));
            int e = d - ((d ^ b) - (c ^ c));
            b = b ^ ((e + ch) * 729);

            a = e ^ ((b | seed) ^ (b & 0x28A));
            c = a << (seed & 31) ^ c;

            int gate = ch;
            // Signed comparison of b - ch with ch, so a negative b - ch always takes the first
            // branch when ch is positive.
            if ((b - gate) < gate) {
                int f = c - b;
                c = f ^ f * b;
            } else {
                a = Integer.reverse(gate) ^ a ^ (a ^ b);
            }

            int packed = (Integer.rotateLeft(c, 21) ^ a ^ b) & 0x7FFFFFFF;
            // The sign bit is cleared at the line above, so idx is in 0..6.
            int idx = packed % 7;
            int inc = (b & 3) + 1;
            bins[idx] += inc;
        }

        return bins;
    }

    /**
     * Splits the first 64 chars, read from last to first, into non-empty reversed pieces like
     * splitText, but returns a List and ends a piece when code3 is even.
     */
    public List<String> splitWords(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x162cbdd9;
        int c = 372030937;

        String s = (text == null) ? "" : text;
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt((limit - 1) - i);

            Integer.reverseBytes(c + ((c | c) ^ (c & 0x159) ^ (Integer.lowestOneBit(b) ^ b)));

            // b * ch seeds c afresh for each char; the loop then folds the rotated c back against
            // that product twice.
            int mixed = b * ch;
            c = mixed;
            int k = 2;
            while (k-- > 0) {
                c = c - (Integer.rotateRight(c, ch & 31) ^ mixed);
                a = a ^ (Integer.highestOneBit(b) ^ c);
            }

            int m = (a + seed) * 397 + c * ch;
            a = (m & 0x29A) ^ (seed | m);

            cur = cur.append(ch);
            int code3 = (Integer.rotateLeft(c, 3) - b) ^ a;
            // Testing the low bit means about half the mixed values end a piece.
            boolean end = (code3 & 1) == 0;

            if (end) {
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
     * Builds one derived int per input, from at most 32 inputs, with each input mixed in through v
     * | b, then insertion-sorts the results. Equal values keep their order, as in
     * insertionSortInts.
     */
    public int[] mixAndSort(int[] nums, boolean descending) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x162cbe72;
        int c = 372031090;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int v = nums[i];

            int q = 4;
            // Four passes fold c and b into a; this depends only on the state, not on v.
            while (q-- > 0) {
                int t = c;
                a = a + (seed + a) + t;
                a = a * 939 + (b ^ t);
            }

            int folded = a ^ ((v | b) ^ (b & 0x4B));
            int fold2 = folded - ((folded >>> (seed & 31)) ^ (folded * b));
            folded = fold2;

            c = Integer.rotateRight(b, c & 31);

            // Precedence: folded ^ (rotateLeft(c, folded & 31) + c * c).
            a = folded ^ Integer.rotateLeft(c, folded & 31) + (c * c);
            folded = Integer.rotateLeft(c, 11) ^ a ^ b;

            res[i] = folded;
        }

        for (int k2 = 1; k2 < n; k2++) {
            int key = res[k2];
            int m = k2 - 1;
            while (m >= 0) {
                boolean cond = descending ? (res[m] < key) : (res[m] > key);
                if (!cond) break;
                res[m + 1] = res[m];
                m--;
            }
            res[m + 1] = key;
        }

        return res;
    }

    /**
     * Returns min(64, max(0, n)) longs, each with c unsigned in the low half and pack in the high
     * half. Because a starts as seed ^ n, a different n changes the values as well as the length.
     */
    public List<Long> longList(int n) {
        int limit = Math.min(64, Math.max(0, n));
        int a = seed ^ n;
        int b = Integer.bitCount(a) ^ 0x162cbf4d;
        int c = 372031309;

        List<Long> out = new ArrayList<Long>();

        int i = 0;
        while (i < limit) {
            int x = c + (b >> (c & 31));
            a = a - ((a ^ b) + (a - b));

            c = x ^ (a + a) * 99 - (Integer.bitCount(x) ^ a);
            Integer.lowestOneBit(a);
            Integer.rotateRight(a, c & 31);

            int s2pass = 2;
            int d = 0x13C;
            while (s2pass-- > 0) {
                // Two passes; each subtracts a masked mix of b and a, offset by bitCount(seed) ^
                // a.
                a = a - (((b | a) ^ (b & d)) - (Integer.bitCount(seed) ^ a));
            }

            // Evaluated as (rotateLeft(c, 19) - b) ^ a.
            int pack = Integer.rotateLeft(c, 19) - b ^ a;
            long val = (long) c & 0xFFFFFFFFL;

            long high = ((long) (pack)) << 32;
            out.add(val ^ high);
            i += 1;
        }
        return out;
    }

    /**
     * Hashes one int from base = seed ^ val; y takes in four terms built from A, and the last A,
     * shifted by val & 31, sets the result.
     */
    public int hashSeeded(int val) {
        int base = seed ^ val;
        int x = Integer.reverse(base) ^ 0x162cc041;
        int y = x - ((Integer.lowestOneBit(x) ^ 0x162cc041) - (0x162cc041 ^ base));

        int sh = base & 31;
        int A = 0x162cc041 ^ Integer.rotateRight(base, sh);

        // Each step uses A from the step before: step 0 uses the starting A, steps 1 to 3 use base
        // ^ 0, base ^ 1 and base ^ 2, and after the loop A is base ^ 3.
        for (int step = 0; step < 4; step++) {
            int B = A;
            y = y + ((B << sh) - (B + B) * 877);
            A = base ^ step;
        }

        // The shift distance uses val's low five bits, so large shifts can push most of A's bits
        // out.
        int pre = A << (val & 31);
        int h2 = pre - (base + y);
        h2 = h2 ^ Integer.rotateLeft(A, 11) ^ y;

        return h2;
    }
}
