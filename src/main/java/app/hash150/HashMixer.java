/*
 * Deterministic mixing routines that turn ints, longs, doubles, arrays, strings, int matrices and
 * string maps into hash values, bucket counts, regrouped maps, rekeyed maps, sorted derived values
 * or split strings. Each method starts its own local state from the public seed plus fixed
 * constants. It folds each input element into that state with wrapping adds, multiplies, xors,
 * shifts and rotations, and builds its output from the final or running state. No method writes
 * seed or any other field, so calls are independent: the same seed and input always give the same
 * result, and reassigning seed changes every result. Null inputs are treated as empty, and array,
 * string and matrix inputs are capped (32 elements, 64 characters, 16 by 16).
 */
package app.hash150;

import app.hash88.ArrayHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over ints, longs, arrays, strings and maps,
 * all driven by {@link #seed}.
 */
public final class HashMixer {

    /**
     * Read at the start of every method and again inside most loops. Shift and rotate distances
     * use only its low five bits (seed & 0x1f), so values differing by a multiple of 32 give the
     * same distances but still differ in the arithmetic terms.
     */
    public int seed = 654483;
    public final long baseKey;

    /**
     * Only assigns baseKey; seed keeps its field initializer, so two fresh instances produce
     * identical outputs until one of them has seed reassigned.
     */
    public HashMixer() {
        baseKey = 823928159L;
    }

    /**
     * Counts derived keys over the first 32 strings. Each key is the trimmed string, or "" for
     * null, plus the lowercase hex of a 5-bit value ("0" to "1f"). The suffix comes only from seed
     * and the element's position, not from the string's characters. The same string at two
     * positions can therefore land under two keys, and null, "" and whitespace-only strings share
     * a prefix. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int lane = 823928506;
        int mix = bitCount ^ 0x311c26ba;

        // A null array gives count 0 and an empty map. Arrays longer than 32 contribute only their
        // first 32 entries.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> buckets = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String str = values[i];
            if (str != null) {
                str.hashCode();
            }
            mix -= ((lane | mix) ^ lane & 0x2f1) - mix * lane;

            for (int k = 0; k < 3; k++) {
                lane ^= Integer.rotateLeft(state, mix & 0x1f);
            }
            state += (lane | lane) ^ lane & 0x1c8;
            int rounds = 2;
            do {
                lane ^= ((lane | state) ^ lane & 0x2ae) - (Integer.reverseBytes(lane) ^ mix);
                state ^= lane - state;
            } while (--rounds > 0);
            int base = seed;
            // Java binds + tighter than ^, so this is lane ^ (state + base + (reverseBytes(base) ^
            // lane)).
            int h = lane ^ state + base + (Integer.reverseBytes(base) ^ lane);
            lane = h - (h + h) * 117;

            String original = values[i];
            // The & 0x1f limits the suffix to 0..31. For example, "ab " with a suffix value of 17
            // becomes the key "ab11".
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(lane, 16) ^ state ^ mix) & 0x1f);
            // merge stores 1 for a new key and adds 1 for a repeat, so each value is that key's
            // occurrence count.
            buckets.merge(key, 1, (o, n) -> o + n);
        }
        return buckets;
    }

    /**
     * Spreads a weight of 1 to 4 per character into three buckets. It walks the first 64
     * characters from last to first, so the bucket totals add up to between n and 4n. Null or
     * empty text returns {0, 0, 0}.
     */
    public int[] bucketCharHashes(String text) {
        int acc = seed;
        Integer.reverse(acc);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        int[] out = new int[3];
        int lane = 823928599;

        for (int i = 0; i < n; i++) {
            // Reads the truncated prefix backwards. For "abc" it visits c, b, a; characters past
            // index 63 never take part.
            char c = s.charAt(n - 1 - i);

            // (acc - acc) is evaluated first and is 0, so a is simply reverseBytes(lane) ^ acc.
            int a = acc - acc ^ (Integer.reverseBytes(lane) ^ acc);
            acc = acc + (acc >> (seed & 0x1f)) ^ a * c + (lane + a);
            int prod = lane * a;

            // The low two bits of prod choose one of four updates. Case 2 changes only a, which
            // still feeds the bucket index and weight below.
            switch (prod & 3) {
                case 0 -> acc -= lane - c;
                case 1 -> lane ^= prod;
                case 2 -> a += Integer.rotateRight(a, a & 0x1f);
                case 3 -> lane += Integer.highestOneBit(lane) ^ acc;
                default -> a -= (c | a) ^ a & 0x249;
            }
            // Clearing the sign bit keeps the remainder in 0..2. Without the mask, a negative
            // value would produce a negative index and an ArrayIndexOutOfBoundsException.
            int idx = ((Integer.rotateLeft(lane, 20) ^ acc ^ a) & 0x7fffffff) % out.length;
            // (a & 3) + 1 is in 1..4; for example, a ending in binary ...10 adds 3.
            out[idx] += (a & 3) + 1;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, length)) longs, so a negative length gives an empty list. Because
     * length is also xored into the starting mix, a longer request is not guaranteed to begin with
     * the elements of a shorter one.
     */
    public List<Long> longSequence(int length) {
        int mix = seed ^ length;
        int bitCount = Integer.bitCount(mix);
        int base = 823928581;
        int t = bitCount ^ 0x311c2705;
        List<Long> seq = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            // rev counts down from n-1 to 0 and is mixed into h and mix, so the element count
            // shapes every value.
            int rev = n - 1 - i;
            int h = t ^ (mix + mix) * 145 + (base + mix);
            base += h * 449 - (Integer.bitCount(mix) ^ base);
            int g = Integer.bitCount(base) ^ base ^ h * base;
            mix = g + (((h | rev) ^ h & 0x2ed) - (g + g) * 299);
            t = seed * base - (Integer.highestOneBit(h) ^ base);

            int rounds = 4;
            do {
                mix = (mix - ((base | rev) ^ base & 0x20b) + t) * 529;
            } while (--rounds > 0);

            // The high word is (rotateLeft(base, 1) - t) ^ mix. Because & binds tighter than ^,
            // the low word is base masked to 32 bits. The mask stops sign extension: for base = -1
            // the low word is 0xffffffff and the high word is left intact.
            seq.add((long) (Integer.rotateLeft(base, 1) - t ^ mix) << 32 ^ base & 0xffffffffL);
        }
        return seq;
    }

    /**
     * Visits up to 32 ints from last to first and files x ^ w, not x itself, under a bucket in
     * 0..10. The TreeMap gives ascending bucket keys, and buckets that receive nothing are absent.
     * Each list holds values in visit order, which is the reverse of array order.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] data) {
        int a = seed;
        Integer.reverse(a);
        int m = data == null ? 0 : Math.min(data.length, 32);

        Map<Integer, List<Integer>> g = new TreeMap<>();
        int b = 823928434;

        for (int i = 0; i < m; i++) {
            int x = data[m - 1 - i];
            int t = a - (seed + b) * 127;
            int u = t - x ^ t >>> (b & 0x1f);
            // (t - t) is 0, so v equals t - b.
            int v = t - b - (t - t);
            int w;

            // When this test holds, b is rebuilt from the current element, carrying x into later
            // iterations. Otherwise x reaches the state only through u.
            if ((Integer.bitCount(u) ^ v) > v) {
                b = u * x ^ v * x;
                w = u - (v << (seed & 0x1f));
            } else {
                w = u ^ ((b | b) ^ b & 0xfa);
            }
            for (int k = 0; k < 3; k++) {
                // Each of the three passes either advances b or, when b + seed equals w, perturbs
                // w instead.
                if (b + seed != w) b += ((b | w) ^ b & 0x3d1) + (seed + w);
                else w ^= (b >> (seed & 0x1f)) + (b << (w & 0x1f));
            }

            a = (v + v) * 971 + w * v + v;
            // The mask makes the value non-negative so % 11 yields 0..10 and never a negative key.
            int bucket = ((Integer.rotateLeft(b, 12) + w ^ a) & 0x7fffffff) % 11;
            g.computeIfAbsent(bucket, key -> new ArrayList<>()).add(x ^ w);
        }
        return g;
    }

    /**
     * Returns one int per input element, up to 32. Each output depends on every earlier element
     * through state, l and mix, so reordering the input changes later outputs.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int l = 823929043;
        int mix = reverseBytes ^ 0x311c28d3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The element's low five bits set the rotation distance, so elements differing only
            // above bit 4 rotate state by the same amount.
            state ^= l ^ mix ^ Integer.rotateLeft(state, v & 0x1f);
            int m = mix - (seed + mix) * 133;
            for (int k = 0; k < 2; k++) {
            }
            int h = (m + v) * 631 + (state << (state & 0x1f));
            // Carrying v into l makes the raw element affect the next iteration's first xor.
            l = state + v;
            mix = h - (state + h);

            out[i] = Integer.rotateLeft(l, 11) - mix ^ state;
        }
        return out;
    }

    /**
     * Copies entries into a new LinkedHashMap in the source's iteration order. Each key is
     * rewritten as prefix + key + hex suffix, and each value is converted with String.valueOf, so
     * a null value becomes "null". If two rewritten keys coincide, the later put replaces the
     * earlier entry and the result has fewer entries. A null src returns an empty map, and a null
     * prefix acts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int l = 823928260;
        int mix = reverse ^ 0x311c25c4;

        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so its hashCode is well defined and it
            // gets prefixed like any other key.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int[] parts = new int[2];
            int m = l + (seed ^ mix);
            int r = m ^ Integer.rotateRight(state, m & 0x1f);
            parts[0] = mix >>> (state & 0x1f);
            parts[1] = r + mix;
            for (int i = 0; i < 2; i++) r += (Integer.bitCount(parts[i]) ^ state) - (parts[i] + mix) * 397;
            l = r + r;

            // Only here and in case 0 does the key's hash enter the state. It selects which state
            // word changes, so keys with different hashes steer the suffix differently.
            switch ((Integer.reverse(h) ^ state) & 3) {
                case 0 -> {
                    int q = Integer.reverseBytes(mix) ^ state;
                    mix ^= Integer.rotateRight(mix, h & 0x1f) ^ q;
                }
                case 1 -> l ^= (state ^ mix) - (Integer.lowestOneBit(mix) ^ state);
                case 2 -> state -= l * l ^ mix * state;
                case 3 -> state += ((l | mix) ^ l & 0x3aa) - (Integer.reverseBytes(state) ^ l);
                default -> state = (state + l) * 115;
            }

            // Integer.toHexString prints the unsigned value in lowercase without leading zeros:
            // 255 becomes "ff" and -1 becomes "ffffffff". The suffix length therefore varies from
            // 1 to 8 characters.
            String outKey = (prefix == null ? "" : prefix) + k + Integer.toHexString(Integer.rotateLeft(l, 7) - mix ^ state);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Computes the GCD of |x| + (a & 0xff) + 1 and |y| + (b & 0xff) + 1 and xors it with a mixed
     * int. Both operands are at least 1, so Euclid's loop ends with p >= 1. Example: x = 4 with a
     * & 0xff = 1 gives p = 6, and y = 9 with b & 0xff = 2 gives q = 12. The loop then goes (6,12)
     * to (12,6) to (6,0), giving 6.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int reverse = Integer.reverse(a);
        int b = 823928942;

        int mix = (reverse ^ 0x311c286e) - (a - 823928942 ^ a + seed) ^ (823928942 + x) * 99 ^ (a ^ seed)
                ^ (Integer.lowestOneBit(seed) ^ a);

        // Multiplying by 275 and masking with 3 selects one of four adjustments. Case 1 is the
        // only path that replaces b's initial value before it feeds q.
        switch ((mix + seed) * 275 & 3) {
            case 0 -> mix ^= (Integer.bitCount(x) ^ 0x311c286e) + ((seed | mix) ^ mix & 0x322);
            case 1 -> b = 0x311c286e ^ ((a | x) ^ a & 0x22b);
            case 2 -> a += mix - mix;
            case 3 -> mix ^= (a + mix) * 107 - (Integer.reverseBytes(seed) ^ a);
            default -> a ^= mix >>> (seed & 0x1f);
        }
        int tail = mix + (mix ^ a);

        // Widening to long before Math.abs makes Integer.MIN_VALUE become 2147483648 instead of
        // staying negative, which keeps p positive.
        long p = Math.abs((long) x) + (a & 0xff) + 1L;
        long q = Math.abs((long) y) + (b & 0xff) + 1L;
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        // This xors a with (rotateLeft(b, 15) + tail). The int result is sign-extended to long, so
        // a negative value flips all 32 high bits of the GCD.
        return p ^ (a ^ Integer.rotateLeft(b, 15) + tail);
    }

    /**
     * Rewrites keys as salt + key + hex suffix with the same copying and collision behaviour as
     * prefixMapKeys. Here the suffix comes only from seed and the entry's position in iteration
     * order, never from the key text. The same map iterated in a different order yields different
     * suffixes.
     */
    public Map<String, String> rekeyMap(Map<String, String> src, String salt) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int l = 823928638;
        int mix = bitCount ^ 0x311c273e;

        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());

            // state - state cancels to 0, so m = mix - (seed ^ l). Likewise mix simply becomes m
            // below.
            int m = mix + (state - state - (seed ^ l));
            state += Integer.reverse(m) ^ l;
            int r = l ^ (l * m ^ l << (l & 0x1f));
            mix = m + (state - state);

            // The equality test picks between two formulas for l; the else branch runs unless the
            // reversed mix xor r exactly matches state.
            if ((Integer.reverse(mix) ^ r) == state) l = r ^ (seed + r ^ (Integer.reverseBytes(r) ^ mix));
            else l = r + (seed + state);

            // Rotating left by 31 equals rotating right by 1.
            String outKey = (salt == null ? "" : salt) + k + Integer.toHexString(Integer.rotateLeft(l, 31) ^ state ^ mix);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 positions where a running hash, fed by each
     * element, equals key, or -1 if none does. Elements are not compared to key directly; each v
     * only changes the hash.
     */
    public int indexOfMixed(int[] arr, int key) {
        int h = seed ^ key;
        int reverse = Integer.reverse(h);
        int h2 = 823928451;
        int h3 = reverse ^ 0x311c2683;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        // pos is overwritten on each match, so the last match wins. A null or empty array, or no
        // match, leaves -1.
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int k = 0; k < 2; k++) {
                h2 += (Integer.lowestOneBit(seed) ^ h) + (seed + h2);
            }
            int h4 = h + ((h >> (h2 & 0x1f)) - (Integer.reverseBytes(v) ^ h3));
            h3 ^= (Integer.highestOneBit(h4) ^ h2) - (h4 << (v & 0x1f));
            // Precedence makes this (h4 - (...)) ^ (h3 + h2 - 0), since h2 ^ h2 is always 0.
            h = h4 - (Integer.rotateRight(h2, seed & 0x1f) ^ (h2 + h4) * 775) ^ h3 + h2 - (h2 ^ h2);
            h2 += (h2 | h3) ^ h2 & 0x200;

            if ((Integer.rotateLeft(h2, 9) + h3 ^ h) == key) pos = i;
        }
        return pos;
    }

    /**
     * Visits up to 32 ints in array order and files v ^ b under a bucket in 0..10. Keys come out
     * ascending and each list keeps visit order. The element enters the state only through its bit
     * count, so elements with equal popcount push the same update into mix.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int a = 823928626;
        int b = reverse ^ 0x311c2732;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> g = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = a ^ (mix + a) * 409;
            // Subtracting b's own rotation by its low five bits makes b depend on itself before
            // the four-pass inner loop.
            b -= Integer.rotateRight(b, b & 0x1f);

            for (int k = 0; k < 4; k++) b -= t >>> (b & 0x1f) ^ ((t | mix) ^ t & 0x1a9);

            a = t + (t >> (seed & 0x1f));

            int z = Integer.bitCount(v) ^ a;
            mix = z & 0x7a ^ (z | b);
            int bucket = ((Integer.rotateLeft(a, 28) + b ^ mix) & 0x7fffffff) % 11;
            g.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ b);
        }
        return g;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, cutting after a character
     * whenever the low three bits of a mixed test are all zero. Joining the pieces gives back
     * exactly those characters. Null or empty text yields a zero-length array.
     */
    public String[] splitByHash(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int p = 823928514;
        int mix = reverse ^ 0x311c26c2;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // p - p cancels, so q = state - (mix + mix).
            int q = state - (p - p + (mix + mix));
            int r = p - seed * p;

            int rounds = 4;
            do {
                mix ^= q * c + ((mix | mix) ^ mix & 0x216);
                q -= (Integer.reverseBytes(seed) ^ r) + (mix - seed);
            } while (--rounds > 0);

            p = r - (Integer.rotateLeft(q, q & 0x1f) - r * r);
            Integer.rotateLeft(q, c & 0x1f);
            for (int j = 0; j < 4; j++) q -= (mix + p) * 381;
            state = q ^ mix << (seed & 0x1f);

            cur.append(c);
            // The cut is taken after appending c, so a piece is never empty and always ends with
            // the character that triggered the cut.
            if (((Integer.rotateLeft(p, 23) - mix ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail that ended without a cut. The length check stops an empty string being
        // added when the last character cut.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Emits one character per input character, visiting the first 64 characters from last to
     * first. The 6-bit mix plus 32 keeps every output character in 32..95, from space to
     * underscore, and the output length equals min(length, 64).
     */
    public String mixString(String text) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int u = 823928481;
        int b = reverse ^ 0x311c26a1;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            b ^= Integer.rotateRight(u, u & 0x1f);
            int t = a ^ a - c + (b - a);
            a = t + (t + u) * 699;

            // The comparison uses b shifted by u's low five bits. Each of the two passes either
            // lowers a using the reversed character or scrambles u, and this decides which state
            // word the character reaches.
            for (int j = 0; j < 2; j++)
                if (b << (u & 0x1f) > a) a -= Integer.reverse(c) ^ u ^ (u ^ b);
                else u ^= u << (a & 0x1f);

            int mix = (Integer.rotateLeft(u, 19) ^ a ^ b) & 0x3f;
            out.append((char) (mix + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 16 rows and up to 16 columns per row, reading each row from its last column
     * back to its first. Null rows are skipped without touching the state. A null matrix returns
     * the hash of the initial state alone.
     */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 823928646;
        int mix = bitCount ^ 0x311c2746;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks the truncated row backwards; for a row {1, 2, 3}, v takes 3,
                // 2, 1.
                int v = row[cols - 1 - j];
                mix += a - v ^ seed * b;
                for (int k = 0; k < 2; k++) b *= b;
                for (int k = 0; k < 2; k++) {
                    int t = b ^ b * b;
                    b = t - Integer.rotateRight(t, seed & 0x1f);
                }

                a = (b | v) ^ b & 0x24e ^ Integer.rotateLeft(b, seed & 0x1f);
                b = (b + mix) * 135 + (mix + a) * 397;
            }
        }
        // Packs (rotateLeft(b, 7) + mix) ^ a into the high word and b, masked to 32 bits, into the
        // low word, so the low word never carries sign-extension bits.
        return (long) (Integer.rotateLeft(b, 7) + mix ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Pure function of seed and i; the result is built from mix2, mix4 and mix5.
     */
    public int mixValue(int i) {
        int mix1 = seed ^ i;
        int mix2 = Integer.reverse(mix1) ^ 0x311c27f2;
        int mix3 = mix1 + ((0x311c27f2 | mix2) ^ 0x232);
        int mix4 = Integer.highestOneBit(i) ^ mix2;
        int mix5 = mix3 - (mix3 ^ mix2);
        Integer.highestOneBit(mix5);
        // seed + mix4 stays fixed during the loop, so three xors leave mix2 xored exactly once
        // with that value.
        for (int k = 0; k < 3; k++)
            mix2 ^= seed + mix4;
        return Integer.rotateLeft(mix4, 15) + (mix2 - (mix5 ^ mix2)) ^ mix5;
    }

    /**
     * Pure function of seed and value. Each pass recomputes x from y and seed alone, so x ends as
     * (y ^ seed) - seed * y, and the result combines y rotated twice with that x.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int y = 0x311c266d ^ Integer.reverseBytes(x);
        int z = value * y;
        for (int k = 0; k < 4; k++) {
            z += x * y ^ Integer.rotateLeft(x, z & 0x1f);
            x = (y ^ seed) - seed * y;
        }
        return Integer.rotateLeft(Integer.rotateLeft(y, seed & 0x1f), 11) - y ^ x;
    }

    /**
     * Like the other grouping methods but with buckets 0..8, array order and v ^ b as the stored
     * value. Keys come out ascending and missing buckets are absent.
     */
    public Map<Integer, List<Integer>> groupIntsNineBuckets(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a = 823929139;
        int b = bitCount ^ 0x311c2933;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> g = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = state ^ ((a | a) ^ a & 0x3cb) - (b + a);
            a = b * b ^ (t ^ seed) - (a ^ v);
            state = t - (b + b) * 897;
            // The low two bits of state ^ b choose among three named updates, with the default
            // covering value 3.
            switch ((state ^ b) & 3) {
                case 0 -> b -= b - v ^ ((state | a) ^ state & 0x298);
                case 1 -> state += b - state;
                case 2 -> b -= seed * state ^ (state + b) * 311;
                default -> state = Integer.rotateRight(b, b & 0x1f) - seed * b;
            }
            Integer.rotateLeft(a, state & 0x1f);
            for (int k = 0; k < 2; k++) {
                a += Integer.rotateLeft(b, a & 0x1f);
            }
            // The mask clears the sign so % 9 yields 0..8.
            int bucket = ((Integer.rotateLeft(a, 14) + b ^ state) & 0x7fffffff) % 9;
            g.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ b);
        }
        return g;
    }

    /**
     * Scales each of the first 32 values by k / (|b| + 1), where k = ((...) & 0x7f) + 1 is in
     * 1..128. b is cast to double before Math.abs, so even Integer.MIN_VALUE gives a positive
     * denominator of at least 1. Example: 2.0 with k = 5 and b = -3 gives 2.0 * 5 / 4 = 2.5. Zero,
     * NaN and infinities pass through multiplication unchanged in kind.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int a = 823929078;
        int b = bitCount ^ 0x311c28f6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            b += b + a ^ state << (a & 0x1f);
            int t = state ^ a - seed;
            a -= (a + t) * 139;
            // The branch depends only on a and t, not on the element, so the scaling factors are
            // the same for any input of equal length.
            if (a - t != t) {
                state = (a >> (seed & 0x1f)) + ((b << (b & 0x1f)) + (b ^ a));
            } else {
                state = t - (seed + t ^ ((b | a) ^ b & 0x2b3));
            }
            for (int k = 0; k < 2; k++) {
                a += b << (seed & 0x1f);
                state -= a + state ^ a - k;
            }
            out[i] = values[i] * (((Integer.rotateLeft(a, 21) ^ state ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Returns one int per element, up to 32. The element affects the result only through the
     * comparison a - seed < v, which decides whether state or a is updated.
     */
    public int[] mixIntArrayAlt(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int a = 823928549;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state + seed;
            if (a - seed < v) {
                state += state * state ^ (Integer.highestOneBit(seed) ^ a);
                t -= seed + state;
            } else {
                a += Integer.rotateRight(a, a & 0x1f);
            }
            int u = t + ((seed | a) ^ a & 0xe1);
            a += u * a;
            out[i] = Integer.rotateLeft(a, 20) - u ^ state;
        }
        return out;
    }

    /**
     * Emits one character in 32..95 per input character, reading the first 64 characters from last
     * to first. c enters only through parts[1], so the output length is min(length, 64).
     */
    public String mixStringAlt(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 823929060;
        int b = reverseBytes ^ 0x311c28e4;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            char c = s.charAt(n - 1 - i);
            // state ^ state is always 0, so z adds nothing to t or u.
            int z = state ^ state;
            int t = (a + a) * 525 + z;
            int u = state - (((seed | state) ^ state & 0x25c) + z);
            parts[0] = (t + b) * 927;
            parts[1] = c ^ b;
            for (int k = 0; k < 2; k++) {
                b -= b - parts[k] ^ u >>> (b & 0x1f);
            }
            a = (t + u) * 735 + Integer.rotateRight(b, b & 0x1f);
            state = u - ((Integer.lowestOneBit(seed) ^ b) - (b - a));
            out.append((char) (((Integer.rotateLeft(a, 19) - b ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Pure function of seed and value. a keeps its fixed starting value unless the test on x and b
     * holds, in which case it is recomputed from x. The input then enters the result directly
     * through u = value ^ a.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int reverseBytes = Integer.reverseBytes(x);
        int a = 823928320;
        int b = reverseBytes ^ 0x311c2600;
        for (int k = 0; k < 2; k++) {
            x ^= (Integer.lowestOneBit(b) ^ 0x311c2600) - (x << (b & 0x1f));
        }
        // The product wraps on overflow, so the comparison is between 32-bit wrapped values rather
        // than true products.
        if ((x + b) * 379 <= b) {
            int t = 823928320 - (0x55a40000 ^ x + x);
            a = t - ((t >>> (b & 0x1f)) - Integer.rotateLeft(x, t & 0x1f));
        }
        int u = value ^ a;
        int w = a ^ b;
        return u ^ Integer.rotateLeft(a + (w - (b << (seed & 0x1f))), 23) ^ b + (u << (seed & 0x1f));
    }

    /**
     * Folds each of the first 32 longs to an int by xoring its high and low halves, then mixes
     * that into the state. For example, 0x0000000100000002L folds to 1 ^ 2 = 3. The return packs a
     * mixed high word over a as the low word.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 823928510;
        int b = reverse ^ 0x311c26be;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[i];
            a += state << (state & 0x1f);
            int t = b + (b - (int) (l ^ l >>> 32));
            int u = t - (state ^ t);
            b = u + seed * u;
            // Counting k down from 3 to 0 feeds reverseBytes(k) into b in that order, and each
            // pass also lowers state by a term built from a.
            for (int k = 3; k >= 0; k--) {
                state -= (a | seed) ^ a & 0xc4;
                b -= seed * a + (Integer.reverseBytes(k) ^ b);
            }
            for (int k = 0; k < 4; k++) {
                a ^= a - seed ^ state + state;
                // b is overwritten on each pass, so after the loop it equals a's final value
                // rotated right by 3.
                b = Integer.rotateRight(a, k & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(a, 13) + b ^ state) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Uses the same high-xor-low fold as hashLongs. Each of three passes compares a mixed value
     * against the pass number k, so the count of passes taking each branch depends on state and a.
     */
    public long hashLongsAlt(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 823929045;
        int b = reverseBytes ^ 0x311c28d5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[i];
            int folded = (int) (l ^ l >>> 32);
            for (int k = 0; k < 3; k++) {
                if (((state | a) ^ state & 0x38d) <= k) {
                    a -= state ^ folded;
                } else {
                    state -= seed ^ b ^ Integer.rotateLeft(b, b & 0x1f);
                }
            }
            int t = b - ((b + a) * 593 + (a + folded));
            state += Integer.reverse(state) ^ a;
            b = t - (a + t) * 247;
            a -= state - state - ((folded | state) ^ state & 0x9a);
        }
        return (long) (Integer.rotateLeft(a, 6) + b ^ state) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Counts keys in the same format as countHashedStrings, trimmed string plus a "0" to "1f"
     * suffix. Here each string's hashCode feeds the state, so the suffix depends on content as
     * well as position, and every later suffix depends on earlier strings. Null strings use hash 0
     * and the prefix "".
     */
    public Map<String, Integer> countHashCodes(String[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 823928612;
        int mix2 = reverseBytes ^ 0x311c2724;

        int itemCount = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < itemCount; i++) {
            String s = arr[i];
            int h = (s == null ? 0 : s.hashCode());

            mix -= (Integer.reverseBytes(seed) ^ mix) + (mix2 + h);
            int shift = h & 0x1f;
            state -= Integer.rotateRight(mix, shift);
            // The shift distance comes from the string's hash, so the hash decides both the
            // rotation above and which branch runs.
            if (mix2 << shift <= h) {
                mix2 += mix * state;
                state += (h + state) * 993 ^ Integer.rotateRight(mix, seed & 0x1f);
            } else {
                mix ^= seed * state + (mix + mix);
            }
            int t = state & 0x1f;
            mix2 = mix2 << t ^ state >> t;
            String k = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 26) + mix2 ^ state) & 0x1f);
            // get and put give the same counting as merge: 1 for a new key, otherwise the previous
            // count plus one.
            Integer c = counts.get(k);
            counts.put(k, c == null ? 1 : c + 1);
        }
        return counts;
    }

    /**
     * First derives one int per element, up to 32, where the element enters only through case 0 of
     * the switch. It then insertion-sorts the derived values, not the inputs. With asc2 true,
     * smaller values are shifted right past the key, so the result is descending. For example, {3,
     * 1, 2} becomes {3, 2, 1}. With asc2 false the result is ascending.
     */
    public int[] insertionSortInts(int[] arr, boolean asc2) {
        int bitCount = Integer.bitCount(seed);
        int a = 823928836;
        int b = bitCount ^ 0x311c2804;

        int itemCount = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] sorted = new int[itemCount];

        for (int i = 0; i < itemCount; i++) {
            int tmp = arr[i];
            int t = (b + b) * 155 - (a + a);
            switch (t << (seed & 0x1f) & 3) {
                case 0 -> a += tmp;
                case 1 -> b += (t | b) ^ t & 0x16b;
                case 2 -> b += b ^ b;
                default -> a -= (Integer.highestOneBit(a) ^ t) - b * a;
            }
            // t ^ t is 0, so b is left unchanged here.
            b ^= t ^ t;
            int u = a - (b >>> (b & 0x1f));
            a = u - ((Integer.reverseBytes(seed) ^ u) + (b >>> (u & 0x1f)));
            int k = 4;
            do {
                if ((t ^ a) > k) {
                    t = a + a;
                } else {
                    b -= Integer.rotateLeft(b, k & 0x1f);
                }
            } while (--k > 0);

            sorted[i] = Integer.rotateLeft(a, 18) + b ^ t;
        }
        for (int idx = 1; idx < itemCount; idx++) {
            int key = sorted[idx];
            int j;
            // The comparisons are strict, so equal values are never shifted past each other and
            // the sort keeps the order of equal elements.
            for (j = idx - 1; j >= 0 && (asc2 ? sorted[j] < key : sorted[j] > key); j--) {
                sorted[j + 1] = sorted[j];
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Returns the index of the last of the first 32 positions where the running value t ^
     * (rotateLeft(a, 1) + b) equals key, or -1. key also seeds b's starting bit count.
     */
    public int indexOfValue(int arr[], int key) {
        int bitCount = Integer.bitCount(seed ^ key);
        int a = 823928724;
        int b = bitCount ^ 0x311c2794;
        int lasIndex = -1;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < count; i = i + 1) {
            int val = arr[i];
            for (int k = 0; k < 2; k++) {
                int t = b ^ seed ^ (b + b) * 261;
                b ^= Integer.rotateRight(t, seed & 0x1f) ^ (t ^ a);
            }
            Integer.rotateRight(a, seed & 0x1f);
            a = (b + b) * 989;
            int t = b - seed;
            b = seed * t;
            if ((t ^ Integer.rotateLeft(a, 1) + b) == key) lasIndex = i;
        }
        return lasIndex;
    }

    /**
     * Spreads a weight of 1 to 4 per character over four buckets, reading the first 64 characters
     * in forward order. Null or empty input returns four zeros.
     */
    public int[] bucketStringChars(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 823928972;
        int mix = reverse ^ 0x311c288c;
        String str = s != null ? s : "";
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            mix += (seed | a) ^ a & 0x1a2 ^ ((mix | seed) ^ mix & 0x230);
            a = a + mix + (mix + state) * 381;
            for (int j = 0; j < 3; j++) {
                int t = state - (Integer.rotateRight(state, seed & 0x1f) ^ (seed + state) * 659);
                state = t ^ Integer.rotateLeft(t, t & 0x1f);
            }
            state += (c + mix) * 91;
            // The sign bit is cleared before % 4 so the index stays in 0..3.
            buckets[((Integer.rotateLeft(a, 6) - mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives one int per element, up to 32, from seed and position, then selection-sorts them.
     * With asc3 true each pass pulls the largest remaining value forward, so the result is
     * descending. For example, {1, 3, 2} becomes {3, 2, 1}. Swapping can move equal values out of
     * their original order.
     */
    public int[] selectionSortInts(int[] arr, boolean asc3) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 823928611;
        int b = reverseBytes ^ 0x311c2723;

        int itemCount = arr == null ? 0 : Math.min(arr.length, 32);
        int[] sorted = new int[itemCount];
        for (int i = 0; i < itemCount; i++) {
            int tmp = arr[i];
            int t = a + Integer.rotateRight(b, a & 0x1f);
            if (b - state <= state) {
                b = state * state;
                t -= t ^ b;
            } else {
                state ^= Integer.rotateRight(b, t & 0x1f) + t * b;
            }
            // t ^ t is 0, so state is unchanged here.
            state += t ^ t;
            int u = t + t * state;
            a = u ^ (u * state ^ (u ^ b));
            sorted[i] = Integer.rotateLeft(a, 30) ^ state ^ b;
        }

        for (int i = 0; i < itemCount; i++) {
            int best = i;
            for (int j = i + 1; j < itemCount; j++) {
                if (asc3 ? sorted[j] > sorted[best] : sorted[j] < sorted[best]) {
                    best = j;
                }
            }
            int tmp = sorted[i];
            sorted[i] = sorted[best];
            sorted[best] = tmp;
        }
        return sorted;
    }

    /**
     * Splits the first 64 characters into non-empty pieces in forward order, cutting when bits 1
     * and 2 of a mixed test are both zero. Joining the pieces restores those characters, and null
     * or empty input gives an empty array.
     */
    public String[] splitStringByHash(String inpString) {
        int state = seed;
        int a = Integer.reverse(state) ^ 0x311c26a8;
        String s = inpString != null ? inpString : "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // The character enters t through an or with a fixed constant, so only the bits of c
            // that the constant lacks can change t.
            int t = a ^ Integer.lowestOneBit(a) ^ ((seed | 0x311c26a8) ^ 0x288 ^ ((0x311c26a8 | c) ^ 0x288));
            for (int k = 0; k < 2; k++) {
                if (t << (state & 0x1f) > t) {
                    t -= seed * state + (state + c) * 207;
                } else {
                    state += Integer.rotateRight(state, 8);
                }
            }
            a = t * t + (823928488 - c);
            state += (state >>> (c & 0x1f)) + a * a;
            cur.append(c);
            if (((Integer.rotateLeft(823928488, 27) + a ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Pure function of i, j and seed. Since e = i ^ j ^ seed, swapping i and j gives the same e
     * and so the same result.
     */
    public int combineInts(int i, int j) {
        int e = i ^ j ^ seed;
        int bitCount = Integer.bitCount(e);
        int f = 823928230;
        int g = (bitCount ^ 0x311c25a6) + 823928230 * e;
        for (int k = 0; k < 3; k++) {
            f -= ((g | f) ^ g & 0x284) - (g + g);
            g += seed + f;
        }
        return e - (Integer.reverse(f) ^ g) ^ Integer.rotateLeft(f ^ (seed + g) * 357, 2) - g;
    }

    /**
     * Rewrites keys as prefix + key + hex suffix, with the same ordering, null handling and
     * overwrite-on-collision as prefixMapKeys. The suffix here comes only from seed and entry
     * position, not from the key text.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> src, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 823929060;
        int b = reverseBytes ^ 0x311c28e4;

        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int c = a - Integer.rotateLeft(b, seed & 0x1f);
            state += ((b | state) ^ b & 0x1bd) + (seed + state);
            // Adding c - b with wrapping arithmetic sets b to c.
            b += c - b;
            Integer.rotateLeft(c, b & 0x1f);
            for (int j = 0; j < 2; j++) {
                b ^= (Integer.reverseBytes(b) ^ c) - (b + state) * 121;
            }
            for (int j = 0; j < 1; j++) {
                c = state * c + (c >> (state & 0x1f)) - (state ^ state);
            }
            a = c + (b >> (seed & 0x1f));
            String outKey = (prefix == null ? "" : prefix) + k + Integer.toHexString(Integer.rotateLeft(a, 13) - b ^ state);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads a weight of 1 to 4 per character over three buckets, reading the first 64 characters
     * from last to first.
     */
    public int[] bucketChars(String str) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x311c2766;
        String s = str != null ? str : "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int shift = c & 0x1f;
            // The character's low five bits shift a fixed constant, and the two resulting bits
            // pick the branch, so characters differing only above bit 4 take the same branch.
            switch (823928678 >> shift & 3) {
                case 0 -> a -= a >> 6;
                case 1 -> b = 823928678 >>> shift ^ (0x311c2766 ^ c);
                default -> b -= 823928678 - c;
            }
            a = a + (b ^ 0x311c2766 ^ Integer.rotateLeft(b, shift)) ^ Integer.rotateLeft(823928678, shift);
            b += (Integer.reverseBytes(a) ^ b) - (c ^ a);
            buckets[((Integer.rotateLeft(823928678, 2) ^ a ^ b) & 0x7fffffff) % 3] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Rewrites keys as prefix + key + hex suffix like prefixMapKeys. Each key's hashCode feeds t,
     * so both key content and every earlier key shape later suffixes.
     */
    public Map<String, String> hashMapKeysOther(Map<String, String> src, String prefix) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int a = 823928307;
        int b = reverse ^ 0x311c25f3;

        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;

        for (Map.Entry<String, String> en : src.entrySet()) {
            String k = String.valueOf(en.getKey());
            int t = mix ^ (a - k.hashCode() ^ ((mix | a) ^ mix & 0x56));
            a ^= (a + t) * 389;
            mix = t - (((t | a) ^ t & 0xb3) - (b ^ a));
            // The else branch runs only when rotating a by b's low five bits gives exactly mix. In
            // that case a changes instead of mix.
            if (Integer.rotateLeft(a, b & 0x1f) != mix) {
                int u = mix - b * b;
                mix = u ^ ((u | a) ^ u & 0x2c0 ^ u - a);
            } else {
                a += (b + mix) * 659 ^ (mix ^ mix);
            }
            String outKey = (prefix == null ? "" : prefix) + k + Integer.toHexString(Integer.rotateLeft(a, 7) + b ^ mix);
            out.put(outKey, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Pure function of x, y and seed. sel, the low two bits of x ^ h, picks the outcome. With sel
     * 1, f becomes a fixed constant. With sel 2, f becomes the starting f minus seed * h, and with
     * sel 3 it becomes the starting f minus 2e. With sel 0, f keeps its start and e is replaced
     * from h.
     */
    public int mixPair(int x, int y) {
        int e = y ^ x ^ seed;
        int bitCount = Integer.bitCount(e);
        int f = 823929142;
        int g = bitCount ^ 0x311c2936;
        for (int k = 0; k < 3; k++) {
            g = g - ((823929142 << (seed & 0x1f)) + e * x) - k;
        }
        int h = g >>> (e & 0x1f) ^ e * g;
        int sel = (x ^ h) & 3;
        if (sel != 0) {
            f = sel != 1 ? 823929142 - (sel != 2 ? e + e : seed * h) : 1647858268;
        } else {
            e = 1647858284 + Integer.rotateLeft(h, 22);
        }
        return Integer.rotateLeft(f + (e >>> (seed & 0x1f)) + ((h | h) ^ h & 0x141), 29) ^ e ^ h;
    }

    /**
     * Splits the first 64 characters but visits them from last to first, so each piece holds its
     * characters reversed. The list, joined in order, is the reversed prefix: "abc" with no cut
     * yields ["cba"]. A cut happens when bits 0 and 2 of the test are both zero.
     */
    public List<String> splitByHashList(String text) {
        int mix = Integer.reverseBytes(seed) ^ 0x311c25f8;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int e = Integer.bitCount(mix) ^ 0x311c25f8;
            int t = e - seed;
            mix = t ^ t + c + (823928312 + c) * 529;
            // e is computed from mix and seed alone, so the four passes all assign the same value.
            for (int k = 0; k < 4; k++)
                e = 823928312 - seed + ((mix | 0x311c25f8) ^ mix & 0xb3);
            cur.append(c);
            boolean cut = ((e ^ Integer.rotateLeft(823928312, 23) ^ mix) & 5) == 0;
            if (cut) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns min(64, max(0, length)) longs, each packing (rotateLeft(cur, 30) - acc) ^ mix over
     * cur masked to 32 bits. i enters through highestOneBit(i) and reverseBytes(i), so several i
     * in the same power-of-two range share the first term.
     */
    public List<Long> longSequenceAlt(int length) {
        int mix = seed ^ length;
        int reverseBytes = Integer.reverseBytes(mix);
        int cur = 823928448;
        int acc = reverseBytes ^ 0x311c2680;
        List<Long> seq = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int t = cur ^ (Integer.highestOneBit(i) ^ acc) + (cur ^ cur);
            cur = t + (t + acc) * 493;

            acc -= mix * acc;
            // The low two bits select three updates; values 2 and 3 both fall to the default,
            // which alters mix instead of acc.
            switch ((Integer.reverseBytes(i) ^ acc) & 3) {
                case 0 -> acc ^= cur * i;
                case 1 -> acc -= (Integer.reverse(seed) ^ cur) - Integer.rotateRight(acc, seed & 0x1f);
                default -> mix ^= (mix | cur) ^ mix & 0x1fa ^ mix + mix;
            }
            mix += mix + cur;
            long v = (long) (Integer.rotateLeft(cur, 30) - acc ^ mix) << 32 ^ cur & 0xffffffffL;
            seq.add(v);
        }
        return seq;
    }

    /**
     * Builds a new ArrayHasher on every call and takes its mixBits(x) as the starting value xored
     * with seed. The result is then a function of that helper output and seed alone.
     */
    public int mixWithHelper(int x) {
        ArrayHasher hlp = new ArrayHasher();
        int acc = hlp.mixBits(x) ^ seed;
        Integer.reverseBytes(acc);
        int b = (acc >>> (acc & 0x1f)) - (acc - seed);
        int c = (acc | b) ^ acc & 0x29a ^ 0x311c2726;
        int d = acc - (b * c + (Integer.reverseBytes(b) ^ b));
        int e = (c | d) ^ d & 0x334 ^ (seed + c) * 817;
        for (int i = 0; i < 4; i++) {
            // Each pass either enlarges b or leaves both values as they are, depending on whether
            // e ^ b is below e as a signed comparison.
            if ((e ^ b) < e) {
                b = e + b + ((b | d) ^ d & 0x3d7);
            } else {
                e ^= b ^ b;
            }
        }
        return d ^ Integer.rotateLeft(e, 2) ^ b;
    }

    /**
     * Same derive-then-selection-sort scheme as selectionSortInts, but each element feeds t and
     * mix. With asc true the result is descending and with false ascending. The output length is
     * min(length, 32).
     */
    public int[] selectionSortIntsAlt(int[] arr, boolean asc) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int level = 823928865;
        int k = reverseBytes ^ 0x311c2821;

        int itemCount = arr == null ? 0 : Math.min(arr.length, 32);
        int[] sorted = new int[itemCount];
        int i = 0;
        while (i < itemCount) {
            int val = arr[i];

            level -= (level ^ mix) - (seed + level);
            int t = mix - ((k | val) ^ k & 0x20);
            k = Integer.rotateLeft(k, level & 0x1f) + (k ^ t);
            mix = t + (t * val + (Integer.highestOneBit(seed) ^ t));
            Integer.bitCount(val);
            for (int r = 0; r < 4; r++) {
                level = ((level | k) ^ k & 0x39f) + (level + mix);
            }

            // The post-increment writes slot i and advances the loop in one step; without it the
            // while loop would not terminate.
            sorted[i++] = Integer.rotateLeft(level, 22) - k ^ mix;
        }

        for (int start = 0; start < itemCount; start++) {
            int j2 = start + 1;
            int bestIdx = start;
            while (j2 < itemCount) {
                if ((asc ? sorted[j2] > sorted[bestIdx] : sorted[j2] < sorted[bestIdx])) bestIdx = j2;
                j2++;
            }
            int tmp = sorted[start];
            sorted[start] = sorted[bestIdx];
            sorted[bestIdx] = tmp;
        }
        return sorted;
    }

    /**
     * Visits up to 32 ints from last to first and files v ^ b under a bucket in 0..10 in an
     * ascending TreeMap. The element feeds parts[1] through its bit count and state through its
     * low five bits.
     */
    public Map<Integer, List<Integer>> groupIntsByMix(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int a = 823928921;
        int b = reverse ^ 0x311c2859;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> g = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int v = arr[n - 1 - i];
            parts[0] = a ^ state;
            parts[1] = Integer.bitCount(v) ^ b;
            for (int k = 0; k < 2; k++) {
                a += (seed | state) ^ state & 0x170 ^ Integer.rotateRight(b, parts[k] & 0x1f);
            }
            switch ((state + a) * 21 & 3) {
                case 0 -> b = ((a | b) ^ a & 0x248) - (a >>> (b & 0x1f));
                case 1 -> b -= a << (state & 0x1f);
                default -> a ^= b - b + (state << (seed & 0x1f));
            }
            state = state - (a >>> (v & 0x1f)) ^ a;
            b ^= a + b + (Integer.lowestOneBit(state) ^ a);
            a -= state * state - ((state | state) ^ state & 0x13e);
            int bucket = ((Integer.rotateLeft(a, 16) + b ^ state) & 0x7fffffff) % 11;
            g.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ b);
        }
        return g;
    }

    /**
     * Returns running sums: cum[i] is the sum of the first i + 1 derived 64-bit terms. For terms
     * T0 and T1 the result is {T0, T0 + T1}. Long addition wraps silently on overflow. Each
     * element affects the state only through the switch cases, and a null array gives an empty
     * result.
     */
    public long[] cumulativeLongs(int[] nums) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x311c27e5;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] cum = new long[n];
        long c = 0;

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = state + ((state + seed) * 837 + ((0x311c27e5 | state) ^ 0x1e5));
            int m2 = t ^ (mix ^ t);
            // Every case ends in break, so there is no fall-through. The selector is m2 shifted
            // right by seed's low five bits, masked to two bits.
            switch (m2 >>> (seed & 0x1f) & 3) {
                case 0: {
                    int u = Integer.reverseBytes(823928805) ^ mix;
                    mix ^= Integer.bitCount(v) ^ mix ^ u;
                    break;
                }
                case 1:
                    m2 += Integer.bitCount(v) ^ mix ^ m2 - mix;
                    break;
                default: {
                    int shift = v & 0x1f;
                    m2 ^= Integer.rotateRight(mix, shift) + Integer.rotateRight(823928805, shift);
                    break;
                }
            }
            state = m2 - (1647857610 + (mix + m2) * 921);
            mix -= mix * 823928805 - ((seed | state) ^ state & 0x2d3);

            // & binds tighter than ^, so the low word of each term is the same fixed constant and
            // only the high word varies between terms.
            c += (long) (Integer.rotateLeft(823928805, 12) - mix ^ state) << 32 ^ 823928805 & 0xffffffffL;
            cum[i] = c;
        }
        return cum;
    }
}
