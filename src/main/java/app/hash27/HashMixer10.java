/*
 * Provides a set of independent, deterministic mixers. Each public method copies the public seed
 * field and a method-specific constant into local registers (usually a, b and c). It steps those
 * registers once per element over a bounded prefix of its input, then turns the register state
 * into its result: an int, a packed long, a derived array, printable text, substrings, a tally map
 * or a sorted array. No method writes seed or keeps state between calls, so calls can come in any
 * order; apart from mixWithHelper, which depends on MixingEncoder, repeated calls with an
 * unchanged seed give equal results. Null arrays, strings and maps are read as empty.
 */
package app.hash27;

import app.hash102.MixingEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines over arrays, strings and maps, all
 * derived from {@link #seed}. Inputs are capped to a small number of elements.
 */
public final class HashMixer10 {

    /**
     * Read by every method as part of its starting state and never assigned inside the class.
     * Because the field is public and mutable, changing it between two calls changes the results
     * of both, even for identical inputs.
     */
    public int seed = 538171;

    /**
     * Set once in the constructor and final afterwards, so unlike seed it cannot differ between
     * calls on the same instance.
     */
    public final long baseKey;

    public HashMixer10() {
        baseKey = 348761690L;
    }

    /**
     * Maps each of the first 32 elements to one output int, so the result length is
     * min(input.length, 32) and a null input gives an empty array. State carries from element to
     * element, so out[i] depends on every earlier element as well as on input[i]. Reordering the
     * input therefore changes later outputs, not just their positions.
     */
    public int[] transformInts(int[] input) {
        int a = seed;
        int b = 348761887;
        int c = Integer.reverseBytes(a) ^ 0x14c9af1f;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            // The selector keeps only the low two bits of the rotated c, giving 0 to 3. The
            // rotation distance comes from the low five bits of b, so it ranges from 0 to 31.
            int k = Integer.rotateLeft(c, b & 0x1F) & 0x3;
            switch (k) {
                case 0: a *= a; break;
                case 1: b = Integer.highestOneBit(c) ^ a ^ c - c; break;
                case 2: a -= Integer.bitCount(x) ^ a; break;
                case 3: b = Integer.reverse(seed) ^ a; break;
                default: a += Integer.bitCount(x) ^ a ^ c - seed; break;
            }
            b = (a << (b & 0x1F)) - c * a;
            // Multiplication and addition bind tighter than ^, so this reads a += ((x + a) * 9) ^
            // (c - c). Apart from case 2 of the switch, this is where the element x enters the
            // carried state.
            a += (x + a) * 9 ^ c - c;
            Integer.rotateLeft(a, c & 0x1F);
            // Unsigned shift by the low five bits of b, so a shift of 31 leaves c as just the top
            // bit of a, 0 or 1. That c then picks the rotation for the next element.
            c = a >>> (b & 0x1F);
            for (int t = 0; t < 3; t++) {
                b -= Integer.rotateLeft(b, b & 0x1F);
            }
            // The output combines all three registers after this element's update, so two equal
            // inputs at different positions usually give different outputs.
            out[i] = Integer.rotateLeft(b, 8) ^ a ^ c;
        }
        return out;
    }

    /**
     * Produces one printable character per input character for the first 64 characters, in input
     * order; a null or empty string gives an empty string. Each output character depends on the
     * current character and, through the carried registers, on every earlier one.
     */
    public String scrambleString(String s) {
        int a = seed;
        int b = 348761841;
        int c = Integer.bitCount(a) ^ 0x14c9aef1;
        String text = (s == null) ? "" : s;
        int m = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = text.charAt(i);
            for (int t = 0; t < 1; t++) {
                b -= b - a;
                c += (b ^ t) - ((c | t) ^ c & 0x1F8);
            }
            int base = a + (c ^ ch);
            // The rotation distance comes from base itself, so equal base values always rotate the
            // same way. The subtraction wraps on overflow like all int arithmetic in this class.
            int acc = Integer.rotateRight(base, base & 0x1F) - (base + c);
            // The added term reads only b and seed, and neither changes inside this loop. So acc
            // grows by four times the same term, modulo 2^32.
            for (int r = 0; r < 4; r++) {
                acc = acc + (Integer.rotateLeft(b, seed & 0x1F) ^ (Integer.bitCount(seed) ^ b))
                        + (Integer.lowestOneBit(b) ^ b);
            }
            c -= b ^ b;
            a = Integer.rotateRight(c, b & 0x1F) + (Integer.reverseBytes(b) ^ acc) + acc;
            // Masking to six bits and adding 32 puts every character in the range 32 to 95, from
            // space to underscore. For example, a masked value of 33 gives 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(b, 11) + c ^ a) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Generates min(64, max(0, count)) longs, so a zero or negative count gives an empty list and
     * larger counts stop at 64. The raw count also enters the starting state through seed ^ count.
     * As a result, count 64 and count 100 return lists of equal length but different values.
     */
    public List<Long> longSequence(int count) {
        int a = seed ^ count;
        int b = 348762106;
        int c = Integer.reverse(a) ^ 0x14c9affa;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Shift binds tighter than &, so the selector is (c << (a & 0x1F)) & 0x3. Whenever the
            // shift is 2 or more, the low two bits are shifted out and k is 0. For example, a &
            // 0x1F == 5 always gives case 0.
            int k = c << (a & 0x1F) & 0x3;
            switch (k) {
                case 0: a -= b - i - ((c | c) ^ c & 0x2EE); break;
                case 1: b += b * b + Integer.rotateLeft(c, c & 0x1F); break;
                case 2: a = (c + c) * 779; break;
                // Handles k == 3, the only selector value without its own case.
                default: b ^= seed + c ^ ((b | c) ^ b & 0x28C); break;
            }
            b = (b ^ c) + (a << (seed & 0x1F));
            c -= seed + b;
            a -= b ^ b;
            // Packs two ints into one long. The mixed value goes to the high 32 bits, and b goes
            // to the low 32 bits read unsigned, since & binds tighter than ^. The mask keeps b's
            // sign from spreading into the high word. For example, a mixed value of 1 and b == -1
            // give 0x1FFFFFFFFL.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 10) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns running XOR digests. out[i] is the XOR of the packed per-element values for elements
     * 0 to i, so out[i] ^ out[i - 1] recovers element i's own value. The result length is
     * min(data.length, 32), and a null array gives an empty result.
     */
    public long[] cumulativeHashes(int[] data) {
        int a = seed;
        int b = 348762403;
        int c = Integer.bitCount(a) ^ 0x14c9b123;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            for (int t = 3; t > 0; t--) {
                // The ternary test b - t > b can hold only when the subtraction wraps, which means
                // b lies within t of Integer.MIN_VALUE. In every other case the false arm runs,
                // and it reads only a and t.
                a -= b - t > b ? Integer.rotateRight(c, seed & 0x1F) + (b + x) : a * t;
            }
            int rot = Integer.rotateRight(a, a & 0x1F);
            int p = rot + ((b | x) ^ b & 0x1E4 ^ (a + rot) * 927);
            int q = p + (a - p);
            if ((a ^ x) <= a) {
                a -= x + b ^ a * a;
                c = q + (Integer.rotateLeft(b, q & 0x1F) ^ a * b);
            } else {
                c = q ^ ((q | a) ^ q & 0x346);
            }
            b = (b ^ (seed + a) * 301 | a) ^ a & 0x12A;
            // XOR-accumulating into acc, instead of storing the step value, is what makes each
            // output a prefix digest. acc starts at 0, so out[0] is the first element's packed
            // value itself.
            acc ^= (long) (Integer.rotateLeft(b, 5) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts keys built from each trimmed word (null read as "") plus a hex suffix from "0" to
     * "1f" taken from the evolving state. Equal words therefore share a key only when the state
     * gives them the same suffix. The counts always sum to min(words.length, 32). Because the map
     * is a LinkedHashMap and re-putting a key keeps its place, entries stay in first-insertion
     * order.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int a = seed;
        int b = 348762097;
        int c = Integer.bitCount(a) ^ 0x14c9aff1;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            // A null word and an empty word both hash to 0, so they move the state identically and
            // both produce an empty text part in the key.
            int h = (w == null) ? 0 : w.hashCode();
            int p = b >>> (b & 0x1F);
            int d = a ^ Integer.lowestOneBit(seed) ^ p;
            int e = c ^ Integer.reverseBytes(c) ^ b;
            // When h is 0, this product resets c to 0 for this word.
            c = d * h;
            for (int t = 3; t > 0; t--) {
                if (d << (d & 0x1F) >= c) {
                    d -= Integer.bitCount(e) ^ e;
                } else {
                    e += d + e;
                }
            }
            b = (e ^ (d + e) * 87 + d * e) - Integer.rotateRight(c, h & 0x1F);
            if ((Integer.reverseBytes(d) ^ b) <= b) {
                a = d ^ (h ^ b ^ (c + b) * 383);
                c ^= b ^ c;
            } else {
                a = d + Integer.rotateLeft(b, d & 0x1F);
            }
            // The suffix value is masked to five bits, so toHexString gives one or two characters.
            // For example, the word " ab " with suffix value 26 becomes the key "ab1a".
            String key = ((w == null) ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(b, 14) + c ^ a) & 0x1F);
            Integer cur = m.get(key);
            // An absent key starts at 1; otherwise the stored count is unboxed and incremented,
            // then put back under the same key.
            int nv = (cur == null) ? 1 : (cur + 1);
            m.put(key, nv);
        }
        return m;
    }

    /**
     * Copies each entry of the input map, in its iteration order, into a new LinkedHashMap. Each
     * key is rewritten as prefix + key + a hex tag from the state, and each value becomes
     * String.valueOf(value). A null map returns an empty map, and a null prefix acts as "". If two
     * entries produce the same new key, the later value is kept at the earlier entry's position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int b = 348761987;
        int c = Integer.reverseBytes(a) ^ 0x14c9af83;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so the key hashes and prints
            // as that text. Null values become "null" the same way when the entry is stored.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            a -= a >>> (c & 0x1F);
            c = b * h;
            if (b + a >= h) {
                b ^= ((b | b) ^ b & 0x115) + (Integer.highestOneBit(h) ^ c);
                c -= (Integer.bitCount(seed) ^ a) - (c + b);
            } else {
                a += Integer.rotateLeft(c, c & 0x1F);
            }
            // v is 0 to 3, so one of the four explicit cases always runs.
            int v = (c ^ b) & 0x3;
            switch (v) {
                case 0: c = b + b - ((a | a) ^ a & 0x190); break;
                case 1: b = b - a - (c + c); break;
                case 2: c += (a - a) + (a - seed); break;
                case 3: a -= c + a; break;
                default: c += (b >>> (b & 0x1F)) + (c + b); break;
            }
            b -= h * b - (b - a);
            // The full 32-bit tag is printed unmasked, so its hex form is 1 to 8 lowercase
            // characters. A negative tag prints as its unsigned bit pattern; for example, -1 gives
            // "ffffffff".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(b, 29) + c ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Uses the same key and count scheme as countStrings with its own state walk. Each token's
     * trimmed text plus a "0" to "1f" hex suffix becomes the key, and the counts sum to
     * min(tokens.length, 32).
     */
    public Map<String, Integer> countEntries(String[] tokens) {
        int a = seed;
        int b = 348762526;
        int c = Integer.bitCount(a) ^ 0x14c9b19e;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = tokens[i];
            int h = (w == null) ? 0 : w.hashCode();
            int d = c - (Integer.rotateRight(c, b & 0x1F) + Integer.rotateLeft(c, a & 0x1F));
            // The selector multiplies a by h, so any token hashing to 0, including null and "",
            // takes case 0 whatever a holds.
            switch (a * h & 0x3) {
                case 0: a ^= d ^ b; break;
                case 1: b ^= (Integer.lowestOneBit(b) ^ d) - ((seed | b) ^ b & 0x282); break;
                case 2: b ^= a ^ d ^ ((d | b) ^ d & 0x214); break;
                case 3: a ^= Integer.rotateRight(a, seed & 0x1F); break;
                default: a ^= (d ^ a) + (a + h); break;
            }
            // + binds tighter than <<, and << tighter than ^, so this is (d << (a & 0x1F)) ^ (h +
            // a).
            int x = d << (a & 0x1F) ^ h + a;
            for (int t = 0; t < 2; t++) {
                b -= Integer.rotateRight(x, x & 0x1F) ^ (x ^ a);
                x += (Integer.lowestOneBit(x) ^ x) - seed * x;
            }
            int s = b & 0x1F;
            // The same five-bit distance s serves both the rotation of x and the unsigned shift of
            // a. Since >>> binds tighter than ^, the subtracted term is rotateLeft(x, s) ^ (a >>>
            // s).
            c = x - (Integer.rotateLeft(x, s) ^ a >>> s);
            String key = ((w == null) ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(b, 7) - c ^ a) & 0x1F);
            Integer cur = m.get(key);
            int nv = (cur == null) ? 1 : (cur + 1);
            m.put(key, nv);
        }
        return m;
    }

    /**
     * Mixes two ints and seed into one int in a fixed number of steps. Both arguments enter
     * through a = y ^ x ^ seed, but the low five bits of x also set the shift of k, so swapping x
     * and y can change the result.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ seed;
        Integer.reverseBytes(a);
        int k = 348761696;
        int r = 3;
        int c;
        // Each pass recomputes c from k, x, a and r alone, so after the loop c holds the value
        // computed for r == 1.
        do {
            c = (k << (x & 0x1F)) + (a + k) + (k >>> (r & 0x1F));
        } while (--r > 0);
        int s = c >>> (c & 0x1F);
        int d = a - (s * k + (seed + k));
        // + binds tighter than ^, so the result is d ^ (rotateLeft(k, 2) + (s ^ d)).
        return d ^ Integer.rotateLeft(k, 2) + (s ^ d);
    }

    /**
     * Walks the first 64 characters from the last back to the first and cuts that reversed text
     * into chunks at points chosen by the state. Concatenating the returned chunks gives the
     * reversed prefix; "abc", for example, is read as "cba". Null or empty input returns an empty
     * list. No chunk is empty, because a chunk is only emitted right after a character is
     * appended.
     */
    public List<String> splitChunks(String src) {
        int a = seed;
        int b = 348762043;
        int c = Integer.reverseBytes(a) ^ 0x14c9afbb;
        String text = (src == null) ? "" : src;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            for (int t = 0; t < 2; t++) {
                // Both passes add the same amount, since seed and c do not change inside the loop,
                // so a gains twice (seed + c) * 117.
                a += (seed + c) * 117;
            }
            for (int u = 0; u < 2; u++) {
                int p = b + (a ^ a);
                b = p - ((Integer.reverse(seed) ^ a) + (a >> (p & 0x1F)));
            }
            a = (a - (Integer.rotateLeft(c, c & 0x1F) - (c ^ a)) ^ Integer.lowestOneBit(c)
                    ^ (Integer.reverse(b) ^ c) ^ b + ch) + (b + c);
            sb.append(ch);
            // The mask 0x5 tests bits 0 and 2 of the derived value. The chunk closes after the
            // current character only when both bits are clear, and a fresh builder then starts the
            // next chunk.
            if (((Integer.rotateLeft(b, 23) - c ^ a) & 0x5) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Flushes the trailing partial chunk. The length check avoids adding "" when the last
        // character already closed a chunk.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Scales each of the first 32 values by (m + 1) / (|c| + 1), where m runs from 0 to 127 and
     * both come from the state. The factor is always positive, so each output keeps its input's
     * sign, zero stays zero and NaN stays NaN. The state sees only the low 32 bits of each
     * double's IEEE bit pattern.
     */
    public double[] scaleDoubles(double[] d) {
        int a = seed;
        int b = 348762275;
        int c = Integer.bitCount(a) ^ 0x14c9b0a3;
        int n = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits. Doubles that differ only
            // in the high word (sign, exponent and upper mantissa) therefore feed the same x.
            int x = (int) Double.doubleToLongBits(d[i]);
            int p = c | x;
            int q = b ^ Integer.highestOneBit(x) ^ (c & 0x16B ^ p);
            int r = q ^ (Integer.highestOneBit(q) ^ q);
            int s = a + (r >> (a & 0x1F));
            int cs = c & 0x1F;
            b = r ^ (p ^ c & 0xF9) + (r >> cs);
            int mixed;
            if (c - seed <= c) {
                c ^= b >>> (x & 0x1F);
                mixed = s ^ Integer.rotateRight(b, seed & 0x1F) - (b >> (c & 0x1F));
            } else {
                mixed = s - (Integer.rotateLeft(s, cs) - (b + c));
            }
            a = mixed - (b << (x & 0x1F));
            // Casting c to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0
            // instead of a negative int, so the divisor is at least 1. For example, m = 3 and c =
            // -1 give d[i] * 4 / 2.
            out[i] = d[i] * (((Integer.rotateLeft(b, 6) ^ a ^ c) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, read from the last of them back to the first, into one packed
     * long. A null or empty array returns a value built only from the seed-dependent start state.
     * Because the state carries across elements in reverse order, permuting the elements changes
     * what each step sees.
     */
    public long foldLongs(long[] data) {
        int a = seed;
        int b = 348761759;
        int c = Integer.reverse(a) ^ 0x14c9ae9f;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            // XOR-ing the high word into the low word, as Long.hashCode does, lets both halves of
            // v reach the int state.
            int h = (int) (v ^ v >>> 32);
            for (int t = 4; t > 0; t--) {
                if (((a | t) ^ a & 0x256) > a) {
                    c += c * c;
                } else {
                    b -= (Integer.reverse(b) ^ b) - (a << (c & 0x1F));
                }
            }
            int p = c + ((c | h) ^ c & 0x332);
            int q = p >> (p & 0x1F);
            int s = a << (a & 0x1F);
            c = q - (q + q ^ (q + s) * 801);
            b = (s ^ s * c) + ((seed + c) * 509 ^ h * a);
        }
        // Same packing as the other long results: the mixed value fills the high word and b fills
        // the low word, unsigned.
        return (long) (Integer.rotateLeft(b, 4) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Derives one int per element from the first 32 and returns those derived values sorted, not
     * the inputs; descending selects the order. All values are derived before sorting begins, so
     * sorting cannot affect which value an element produced.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int a = seed;
        int b = 348762015;
        int c = Integer.reverseBytes(a) ^ 0x14c9af9f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            c += b + x + Integer.rotateLeft(a, a & 0x1F);
            for (int t = 2; t > 0; t--) {
                if ((a + a) * 729 != b) {
                    b -= b * x;
                } else {
                    b += seed ^ c;
                }
            }
            if ((a + b) * 995 != b) {
                int s = x & 0x1F;
                Integer.rotateLeft(b, s);
                Integer.rotateLeft(b, s);
                c = a >> (seed & 0x1F);
            } else {
                b = c ^ a;
            }
            int p = a - (c - c);
            a = (p ^ ((x + c) * 545 ^ b + seed)) + (Integer.reverse(seed) ^ b);
            out[i] = Integer.rotateLeft(b, 29) + c ^ a;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Each pass shifts the earlier elements that belong after key one slot to the right,
            // then drops key into the gap. For ascending [5, 2], 5 moves to index 1 and 2 lands at
            // index 0.
            int key = out[i];
            int j;
            // The strict comparisons stop at equal values, so equal values are never moved past
            // each other.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Uses the same reverse walk over the first 32 longs as foldLongs, with its own constants and
     * update rules, and returns one packed long. Each long is folded to an int h before it touches
     * the state.
     */
    public long hashLongs(long[] input) {
        int a = seed;
        int b = 348762607;
        int c = Integer.reverseBytes(a) ^ 0x14c9b1ef;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            int h = (int) (v ^ v >>> 32);
            for (int t = 3; t > 0; t--) {
                if (Integer.rotateLeft(a, seed & 0x1F) == 14) {
                    c += (seed + c) * 383 - (c ^ h);
                } else {
                    a += (b + a) * 993 + (b ^ c);
                }
            }
            for (int t = 0; t < 4; t++) {
                // Each pass rotates b by the current low five bits of a, and a changes every pass,
                // so the four additions generally differ.
                a += Integer.rotateLeft(b, a & 0x1F);
            }
            int p = c ^ (a - seed ^ (a ^ a));
            c = p - ((b ^ seed) - (p - b));
            // The arithmetic shift keeps a's sign, so a negative a shifted by 31 adds -1 to b.
            b += a >> (seed & 0x1F);
        }
        return (long) (Integer.rotateLeft(b, 30) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Builds running XOR digests like cumulativeHashes, with its own state walk. out[i] ^ out[i -
     * 1] recovers element i's packed value, and the length is min(data.length, 32).
     */
    public long[] prefixHashes(int[] data) {
        int a = seed;
        int b = 348762596;
        int c = Integer.reverse(a) ^ 0x14c9b1e4;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            // p is 2b + x modulo 2^32; it brings the element into b through the next line.
            int p = b + (b + x);
            b = p ^ a * a + (c + p) * 367;
            for (int t = 0; t < 4; t++) {
                a -= ((b | x) ^ b & 0x2B3) - (a - a);
                c += (b | b) ^ b & 0x2DE;
            }
            int q = c - (c + a) * 575;
            for (int u = 0; u < 2; u++) {
                int r = b - (Integer.bitCount(b) ^ a);
                b = r ^ Integer.rotateRight(q, r & 0x1F);
            }
            c = q + (seed * b + (b >>> (x & 0x1F)));
            acc ^= (long) (Integer.rotateLeft(b, 18) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 values each, in row-major order, into one packed long. Null
     * rows are skipped but still count toward the 16-row cap. Ragged rows are each cut at 16 on
     * their own. A null matrix returns the start-state value.
     */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int b = 348762293;
        int c = Integer.bitCount(a) ^ 0x14c9b0b5;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = m[i][j];
                int p = (c | seed) ^ c & 0x2BF;
                a = a * c + (c + seed) * 655;
                // Groups as ((a | p) ^ (a & 0x24)) & 0x3, so the selector is 0 to 3.
                switch (((a | p) ^ a & 0x24) & 0x3) {
                    case 0: p += Integer.reverseBytes(c) ^ c; break;
                    case 1: a += (c + a) * 173; break;
                    case 2: c -= a - x; break;
                    default: a = c - x + (a - seed); break;
                }
                b = Integer.rotateLeft(a, seed & 0x1F) + Integer.rotateRight(a, c & 0x1F) ^ p;
                c -= a - c;
            }
        }
        return (long) (Integer.rotateLeft(b, 27) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with seed in fixed steps, with no loop over data. x enters through a = seed ^
     * x and again through its low five bits, which set the rotation s.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        int c = Integer.bitCount(a) ^ 0x14c9b0e7;
        int b = a + (2724705 + (Integer.lowestOneBit(a) ^ c));
        int d = c ^ (c >> 7) - ((seed | b) ^ b & 0x2BA);
        int e = b + (Integer.rotateRight(348762343, b & 0x1F) - (d + d) * 77) ^ d;
        int s = x & 0x1F;
        int f = e + Integer.rotateLeft(d, s);
        for (int t = 2; t > 0; t--) {
            // The test reads only seed, so both passes take the same branch. A rotation by 0
            // returns its argument unchanged, so any seed whose low five bits are zero takes the
            // else branch.
            if (Integer.rotateLeft(348762343, seed & 0x1F) != 348762343) {
                d = Integer.rotateRight(d, s);
            } else {
                f ^= (d | 0x14c9b0e7) ^ d & 0x3BB ^ 0x299361ce;
            }
        }
        return Integer.rotateLeft(348762343, 5) + d ^ f;
    }

    /**
     * Derives one value per element of the first 32, then sorts those values with selection sort;
     * in ascending order each pass moves the smallest remaining value to position i. There is no a
     * register here: b and c carry the state across elements.
     */
    public int[] selectSortInts(int[] in, boolean descending) {
        int b = 348762120;
        int c = Integer.bitCount(seed) ^ 0x14c9b008;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int sq = c * c;
            b = Integer.rotateLeft((b ^ (sq ^ x)) - ((seed + sq) * 699 - Integer.rotateLeft(sq, sq & 0x1F)), x & 0x1F);
            for (int t = 3; t > 0; t--) {
                c = b + sq - (sq + sq + (b >> (b & 0x1F)));
            }
            out[i] = sq ^ Integer.rotateLeft(b, 6) ^ c;
        }
        for (int i = 0; i < out.length; i++) {
            int pick = i;
            for (int j = i + 1; j < out.length; j++) {
                // With strict comparisons, pick stays on the earliest of several equal values, so
                // ties cause no extra move.
                boolean better = descending ? (out[j] > out[pick]) : (out[j] < out[pick]);
                if (better) pick = j;
            }
            // The swap also runs when pick == i, which leaves the array unchanged.
            int tmp = out[i]; out[i] = out[pick]; out[pick] = tmp;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, carrying state so that each output depends on
     * earlier elements. The element's low five bits k set the final left shift of a.
     */
    public int[] shiftInts(int[] arr) {
        int a = seed;
        int b = 348762360;
        int c = Integer.reverseBytes(a) ^ 0x14c9b0f8;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int k = x & 0x1F;
            Integer.rotateLeft(a, k);
            for (int t = 0; t < 3; t++) {
                b ^= (Integer.bitCount(b) ^ c) + (c ^ a);
            }
            a = ((b | c) ^ b & 0x167) - (b - x);
            int d = b - a;
            for (int t = 0; t < 4; t++) {
                int p = a + ((seed + c) * 781 ^ d + d);
                a = p - ((Integer.reverse(c) ^ d) + ((p | p) ^ p & 0x304));
            }
            // << binds tighter than ^, so b = d ^ (a << k); with k == 0, a enters unshifted.
            b = d ^ a << k;
            c = a + b ^ (Integer.reverse(seed) ^ a);
            out[i] = Integer.rotateLeft(b, 24) + c ^ a;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into printable characters 32 to
     * 95. The output has min(length, 64) characters, and output position i matches input position
     * cap - 1 - i.
     */
    public String encodeString(String s) {
        int a = seed;
        int b = 348762218;
        int c = Integer.reverse(a) ^ 0x14c9b06a;
        String text = (s == null) ? "" : s;
        int cap = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(cap - 1 - i);
            // Groups as ((b + c) * 115) & 0x3, so the case follows the carried b and c, not the
            // current character.
            switch ((b + c) * 115 & 0x3) {
                case 0: a ^= ((a | b) ^ a & 0x177) - Integer.rotateRight(b, a & 0x1F); break;
                case 1: b += (a + ch) * 161; break;
                // Integer.reverse widens ch to int first, so the character's sixteen bits move
                // into the top half of the word.
                case 2: c = Integer.reverse(ch) ^ b; break;
                default: c += Integer.bitCount(ch) ^ b; break;
            }
            a -= Integer.reverseBytes(c) ^ b;
            int d = b ^ a + b;
            Integer.rotateRight(c, c & 0x1F);
            for (int t = 0; t < 3; t++) {
                c -= c + a - ((d | a) ^ d & 0x39B);
            }
            b = d + (d - ch - c * c);
            sb.append((char) (((Integer.rotateLeft(b, 1) + c ^ a) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters, in order, into chunks; a chunk closes after a character
     * whenever bit 0 of the derived value is clear. Concatenating the chunks reproduces the
     * prefix, and null or empty input gives an empty list. Unlike a and b, c is rebuilt for each
     * character instead of being carried over.
     */
    public List<String> splitTokens(String src) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x14c9aff1;
        String text = (src == null) ? "" : src;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            b -= Integer.reverseBytes(a) ^ 0x14c9aff1 ^ (Integer.highestOneBit(a) ^ 0x14c9aff1);
            // Additive operators bind tighter than ^, so c = a ^ ((a + b) - (348762097 - seed)).
            int c = a ^ a + b - (348762097 - seed);
            for (int t = 0; t < 2; t++) {
                if ((c + t) * 343 == t) {
                    c += seed ^ b;
                } else {
                    b += (seed | 0x14c9aff1) ^ 0x1B0;
                }
            }
            Integer.rotateLeft(348762097, 17);
            Integer.highestOneBit(c);
            for (int t = 0; t < 3; t++) {
                c ^= Integer.rotateLeft(348762097, seed & 0x1F) ^ b - seed;
            }
            a = c ^ b + 348762097;
            sb.append(ch);
            // Mask 0x1 checks only the lowest bit, so this splits more often than the methods that
            // test two bits.
            if (((Integer.rotateLeft(348762097, 26) + b ^ a) & 0x1) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Another element-wise mixer over the first 32 ints. State carries across elements, and each
     * element's low five bits k set the rotations of b and d.
     */
    public int[] mixIntsAlt(int[] src) {
        int a = seed;
        int b = 348762110;
        int c = Integer.reverse(a) ^ 0x14c9affe;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = src[i];
            int p = seed + c;
            int k = x & 0x1F;
            b -= p ^ Integer.rotateLeft(b, k);
            a -= seed ^ b;
            int d = c ^ ((c | b) ^ c & 0x71) + Integer.rotateRight(a, c & 0x1F);
            int e;
            // The selector is ((x + a) * 583) & 0x3, so it changes with both the element and the
            // state.
            switch ((x + a) * 583 & 0x3) {
                case 0: e = d + (a << (d & 0x1F) ^ d * a); break;
                case 1: e = d - (b - b); break;
                case 2: e = d + Integer.rotateRight(d, k); break;
                default: e = Integer.rotateRight(d, a & 0x1F); break;
            }
            c = e ^ (Integer.highestOneBit(a) ^ b) + (b + e);
            out[i] = Integer.rotateLeft(b, 16) ^ a ^ c;
        }
        return out;
    }

    /**
     * Combines x, y and seed into a long. It computes the greatest common divisor of two positive
     * values built from |x| and |y|, then XORs that divisor with a mixing term. Both operands
     * start at 1 or more, so the loop always ends with a positive divisor.
     */
    public long combineLongs(int x, int y) {
        int a = x ^ y ^ seed;
        int c = Integer.reverseBytes(a) ^ 0x14c9af3d;
        int b = a >>> (348761917 - (0x14c9af3d ^ a) & 0x1F);
        for (int r = 0; r < 4; r++) {
            b = b * seed ^ seed * a;
        }
        int s = c + b;
        int d = (c >>> (s - Integer.rotateLeft(c, b & 0x1F) & 0x1F)) - s * 405 - (b + x);
        int e = d - b ^ d;
        // Widening to long before Math.abs makes |Integer.MIN_VALUE| equal 2147483648 instead of
        // overflowing. Adding a byte-masked term plus 1 keeps p between 1 and 2147483904.
        long p = Math.abs((long) x) + (e & 0xFF) + 1L;
        long q = Math.abs((long) y) + (b & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass replaces (p, q) with (q, p % q) until the new p is 0; prev then holds the
            // divisor. For p = 12 and q = 18 the pairs run (18, 12), (12, 6), (6, 0), and 6 is
            // returned before the final XOR.
            long prev = p;
            p = q;
            if (p == 0L) {
                // Inside the parentheses - binds tighter than ^, giving e ^ (rotateLeft(b, 21) -
                // c). That int is widened to long with sign extension, so a negative term flips
                // all upper 32 bits of the divisor.
                return prev ^ (e ^ Integer.rotateLeft(b, 21) - c);
            }
            q = prev % p;
        }
    }

    /**
     * Produces one printable character per input character for the first 64, in input order. Each
     * step brings the character into b, so later characters depend on earlier ones.
     */
    public String hashString(String s) {
        int a = seed;
        int b = 348762127;
        int c = Integer.reverse(a) ^ 0x14c9b00f;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // A fresh three-slot array per character holds terms taken from the state before c
            // changes, and each pass reads one of them against the same p.
            int[] slots = new int[3];
            int p = b + b * a - (Integer.bitCount(seed) ^ c);
            slots[0] = a >>> (p & 0x1F);
            slots[1] = Integer.highestOneBit(c) ^ p;
            slots[2] = (c + c) * 235;
            for (int t = 0; t < 3; t++) {
                c += p - slots[t] ^ seed + c;
            }
            c ^= Integer.highestOneBit(c) ^ a;
            // Equals p * (1 - ch) under wrap-around arithmetic; ch enters here, then again through
            // q and case 0.
            b = p - p * ch;
            int q = b - ch;
            switch (q & 0x3) {
                case 0: c += (ch | a) ^ a & 0x2B5 ^ ((c | c) ^ c & 0x53); break;
                case 1: a = b - seed; break;
                case 2: a ^= ((seed | c) ^ c & 0x3CC) + q; break;
                case 3: c -= c - b; break;
                default: c += (c >>> (a & 0x1F)) - ((c | c) ^ c & 0x3E3); break;
            }
            sb.append((char) (((Integer.rotateLeft(b, 14) + c ^ a) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds running XOR digests over the first 32 positions, like cumulativeHashes, with its own
     * state walk; the length is min(data.length, 32).
     */
    public long[] hashSequence(int[] data) {
        int a = seed;
        int b = 348762186;
        int c = Integer.reverseBytes(a) ^ 0x14c9b04a;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = data[i];
            for (int t = 2; t > 0; t--) {
                int p = a ^ ((seed | a) ^ a & 0x23C);
                a = p + ((b << (p & 0x1F)) - ((b | c) ^ b & 0x377));
            }
            for (int r = 2; r >= 0; r--) {
                // Integer.reverse moves r's low bits to the top, so the term is Integer.MIN_VALUE
                // for r == 1, 0x40000000 for r == 2 and 0 for r == 0.
                if ((Integer.reverse(r) ^ a) != b) {
                    a = (c | b) ^ c & 0x353;
                } else {
                    b = (a + b) * 863 - (b << (c & 0x1F));
                }
            }
            c += c + a ^ b * b;
            b += (c ^ b) - seed * b;
            a ^= c * c - (c - b);
            acc ^= (long) (Integer.rotateLeft(b, 30) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with seed in fixed steps; x enters through a = seed ^ x and again directly
     * into c.
     */
    public int mixValue(int x) {
        int a = seed ^ x;
        int b = 348761791;
        int c = Integer.reverse(a) ^ 0x14c9aebf ^ x;
        for (int t = 3; t > 0; t--) {
            if ((a + b) * 951 == c) {
                b += (seed | a) ^ a & 0x2A0;
            } else {
                int s = a & 0x1F;
                int rot = Integer.rotateRight(c, s);
                b ^= Integer.rotateLeft(b, s) ^ rot;
            }
        }
        int d = c + (b - a);
        int y;
        // d ^ d is 0, so this branch runs only when x is 0.
        if ((d ^ d) == x) {
            y = a - a;
            a ^= d - d - (y >>> (y & 0x1F));
        } else {
            y = (seed ^ d) + b;
        }
        return Integer.rotateLeft(y - (d + y + (y - d)), 11) + d ^ a;
    }

    /**
     * Spreads the first 64 characters over seven buckets. Each character adds 1 to 4 to one bucket
     * chosen by the state, so for n characters the bucket total lies between n and 4n. A null or
     * empty string gives seven zeros.
     */
    public int[] histogram(String s) {
        int a = seed;
        int b = 348761973;
        int c = Integer.bitCount(a) ^ 0x14c9af75;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] out = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int q = a + (b + b) * 853;
            int k = ch & 0x1F;
            int d = b ^ Integer.rotateRight(b, k);
            switch (((d | c) ^ d & 0x9C) & 0x3) {
                case 0: d += (q >>> k) + (q + d); break;
                case 1: q += (c + d) * 779 + ((c | ch) ^ c & 0x261); break;
                case 2: q -= d - seed - (Integer.reverse(ch) ^ q); break;
                case 3: d = (d + ch) * 873 ^ c + q; break;
                default: d += seed + d ^ (c ^ ch); break;
            }
            int e = d ^ c >> (q & 0x1F);
            b = e - ((e + ch) * 497 - (q + e));
            if (c * c >= ch) {
                c -= (b + c) * 591;
                a = q + (b + q) * 107;
            } else {
                a = q ^ seed ^ b + b;
            }
            c += (Integer.reverseBytes(ch) ^ b) + (b >> (seed & 0x1F));
            // & 0x7FFFFFFF clears the sign bit, so % 7 yields 0 to 6; a negative value would
            // otherwise give a negative index.
            int slot = ((Integer.rotateLeft(b, 20) ^ a ^ c) & 0x7FFFFFFF) % 7;
            // (c & 0x3) + 1 ranges from 1 to 4; for example, c ending in binary 10 adds 3.
            out[slot] += (c & 0x3) + 1;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) packed longs. count sets the length and also the start
     * state through seed ^ count, and the loop index i feeds the mixing as well.
     */
    public List<Long> accumulateLongs(int count) {
        int a = seed ^ count;
        int b = 348762534;
        int c = Integer.reverse(a) ^ 0x14c9b1a6;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int d = a ^ (Integer.highestOneBit(a) ^ b);
            int e = b ^ d ^ d * i;
            for (int t = 4; t > 0; t--) {
                // The arithmetic shift keeps d's sign, so any negative d passes the < 14 test.
                if (d >> (c & 0x1F) < 14) {
                    c ^= c + i;
                } else {
                    d += Integer.reverseBytes(c) ^ c;
                }
            }
            switch ((c ^ c) & 0x3) {
                case 0: e ^= (e ^ c) + (c + i); break;
                case 1: c += c * d; break;
                default: d ^= e - i - (c - seed); break;
            }
            b = e ^ Integer.rotateLeft(d, d & 0x1F);
            a = d ^ (b + c) * 43;
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 15) - c ^ a) << 32 ^ b & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte under key and seed. State carries across
     * bytes, and each output keeps only the low 8 bits of the mixed int.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int a = key ^ seed;
        int b = 348762000;
        int c = Integer.reverseBytes(a) ^ 0x14c9af90;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = in[i];
            // A byte is sign-extended when promoted to int, so values 0x80 to 0xFF act as -128 to
            // -1 here and in the later x terms.
            b -= (a ^ seed) + a * x;
            int p = a + ((a | c) ^ a & 0x1F8 ^ c >> (seed & 0x1F));
            int q = c - (c >>> (x & 0x1F));
            int r = q ^ (b ^ q) - seed * b;
            a = p + ((x | r) ^ r & 0x274 ^ ((p | b) ^ p & 0xAB));
            // highestOneBit(b) ^ b clears b's top set bit, so it differs from b whenever b is
            // non-zero; the else branch runs only when b is 0.
            if ((Integer.highestOneBit(b) ^ b) != b) {
                c = r + Integer.rotateRight(b, seed & 0x1F);
                a = a * a - (a ^ Integer.highestOneBit(b));
            } else {
                c = r - (r - a);
            }
            out[i] = (byte) (Integer.rotateLeft(b, 26) - c ^ a);
        }
        return out;
    }

    /**
     * Groups transformed values of the first 32 ints into at most 11 buckets keyed 0 to 10 by a
     * state-derived value. Each list holds x ^ c, not the input itself, in input order. Buckets
     * appear in the order they are first used.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int a = seed;
        int b = 348761858;
        int c = Integer.reverseBytes(a) ^ 0x14c9af02;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int d = a - (Integer.rotateLeft(b, c & 0x1F) - (a >> (seed & 0x1F)));
            int e = b - ((c >> (b & 0x1F)) - (d + c) * 761);
            b = c * x - e * e;
            for (int t = 3; t > 0; t--) {
                if (Integer.rotateRight(d, c & 0x1F) != c) {
                    c -= b ^ d;
                } else {
                    d += (d << (t & 0x1F)) + (seed ^ d);
                }
            }
            c += (c | seed) ^ c & 0x242;
            a = seed ^ c ^ (b + x) * 321;
            // Clearing the sign bit before % 11 keeps the key between 0 and 10.
            int mod = ((Integer.rotateLeft(b, 11) + c ^ a) & 0x7FFFFFFF) % 11;
            List<Integer> list = m.get(mod);
            // A bucket list is created on its first hit and stored before the add, so later hits
            // append to that same list.
            if (list == null) {
                list = new ArrayList<>();
                m.put(mod, list);
            }
            list.add(Integer.valueOf(x ^ c));
        }
        return m;
    }

    /**
     * Generates min(64, max(0, count)) packed longs; count also seeds the state through seed ^
     * count.
     */
    public List<Long> longTrail(int count) {
        int a = seed ^ count;
        int b = 348762327;
        int c = Integer.bitCount(a) ^ 0x14c9b0d7;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // r counts down from n - 1 to 0, so the same state can branch differently depending on
            // its position.
            int r = n - 1 - i;
            int d = a + (a + c) * 213;
            int e = c ^ d ^ (c + d) * 169;
            a = d + (seed ^ d ^ (b + b) * 569) + (e ^ b);
            Integer.rotateRight(e, a & 0x1F);
            for (int t = 0; t < 3; t++) {
                a += a + b ^ (a ^ a);
            }
            if (Integer.rotateRight(e, r & 0x1F) < a) {
                b -= e;
                a = b - (a + a);
            } else {
                b ^= (b + a) * 903 + (a >> (e & 0x1F));
            }
            c = e - (a - b - (b + b) * 925);
            res.add(Long.valueOf((long) (Integer.rotateLeft(b, 7) + c ^ a) << 32 ^ b & 0xFFFFFFFFL));
        }
        return res;
    }

    /**
     * Returns the last index among the first 32 positions whose derived value equals target. It
     * returns -1 when none match or the array is null or empty. The loop never stops early, so a
     * later match replaces an earlier one.
     */
    public int findIndex(int[] arr, int target) {
        int a = seed ^ target;
        int b = 348762491;
        int c = Integer.reverse(a) ^ 0x14c9b17b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            c += a + b - (c + c) * 223;
            b -= b ^ seed;
            a -= (b + c) * 991;
            Integer.rotateLeft(c, seed & 0x1F);
            for (int t = 0; t < 4; t++) {
                b -= seed + b;
            }
            int val = Integer.rotateLeft(b, 5) - c ^ a;
            if (val == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Reads the first 64 characters from last to first and cuts the reversed text into chunks,
     * closing one whenever bit 2 of the derived value is clear. The chunks come back as an array,
     * which is empty for null or empty input.
     */
    public String[] splitWords(String text) {
        int a = seed;
        int b = 348762417;
        int c = Integer.reverseBytes(a) ^ 0x14c9b131;
        String s = (text == null) ? "" : text;
        int m = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            int p = a - (Integer.reverse(b) ^ b);
            b ^= (c | b) ^ c & 0x22F;
            int q = p * ch + (p + b) * 389;
            // Equality with q is the only way into the first branch; otherwise b takes in ch
            // through the masked term.
            if ((b ^ c) == q) {
                int r = q + (q + q);
                q = r + ((r >>> (seed & 0x1F)) - Integer.rotateRight(c, r & 0x1F));
            } else {
                b += seed * q + ((c | ch) ^ c & 0x3B8);
            }
            Integer.highestOneBit(c);
            for (int t = 0; t < 2; t++) {
                c ^= Integer.reverse(b) ^ q;
            }
            a = q - (q * q ^ q + b);
            sb.append(ch);
            if (((Integer.rotateLeft(b, 9) ^ a ^ c) & 0x4) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Derives one value per element of the first 32 and returns them sorted by selection sort in
     * the requested direction. x enters the state through d and again through b += x just before
     * the output.
     */
    public int[] sortIntsOrdered(int[] in, boolean descending) {
        int a = seed;
        int b = 348761926;
        int c = Integer.bitCount(a) ^ 0x14c9af46;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int d = a + (a + x - c * x);
            for (int t = 3; t > 0; t--) {
                b += (b + seed) * 489 ^ d * c;
                d = (d & 0x1EA ^ (d | c)) + (c - seed);
            }
            c -= ((d | c) ^ d & 0x367) - (c - seed);
            for (int t = 0; t < 3; t++) {
                b = b - (d ^ b) + (Integer.rotateLeft(d, seed & 0x1F) - (Integer.bitCount(t) ^ c));
            }
            a = d ^ (c - seed ^ d >>> (d & 0x1F));
            // Adding x after the loops means the element's value reaches the output through b
            // directly, not only through the mixing.
            b += x;
            out[i] = Integer.rotateLeft(b, 28) + c ^ a;
        }
        for (int i = 0; i < out.length; i++) {
            int pick = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean better = descending ? (out[j] > out[pick]) : (out[j] < out[pick]);
                if (better) pick = j;
            }
            int tmp = out[i]; out[i] = out[pick]; out[pick] = tmp;
        }
        return out;
    }

    /**
     * Reverse walk over the first 32 longs. Each long is folded to an int h that reaches c and the
     * branch rotation, and the method returns one packed long.
     */
    public long digestLongs(long[] data) {
        int a = seed;
        int b = 348762150;
        int c = Integer.reverseBytes(a) ^ 0x14c9b026;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            int h = (int) (v ^ v >>> 32);
            b -= a - a + (b ^ a);
            for (int t = 0; t < 2; t++) {
                a = (seed ^ c) + (b + b);
            }
            c += Integer.lowestOneBit(c) ^ a ^ a * h;
            for (int t = 0; t < 2; t++) {
                // c >>> s > c, where s is c's low five bits, holds exactly when c is negative and
                // s is not 0. An unsigned right shift never makes a non-negative int larger.
                if (c >>> (c & 0x1F) > c) {
                    b = b + c - Integer.rotateLeft(a, h & 0x1F);
                } else {
                    a = (a + b) * 625 ^ b - seed;
                }
            }
            a = (a ^ Integer.reverse(b)) + b * b;
        }
        return (long) (Integer.rotateLeft(b, 22) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with seed in fixed steps. The branch reads only c and seed, and on the else
     * path b keeps its initial constant.
     */
    public int mixAmount(int x) {
        int a = seed ^ x;
        int b = 348761908;
        int c = (Integer.bitCount(a) ^ 0x14c9af34) + ((348761908 + seed) * 319 - (a >> (a & 0x1F)));
        int y;
        if (c >>> (seed & 0x1F) != 8) {
            y = x * c ^ 0x29935e68;
            b = c - seed ^ 0x310;
        } else {
            y = (x + a) * 563 + a * 348761908 ^ a;
        }
        int e = b - b * b;
        return y + (e + c ^ (y ^ e)) ^ Integer.rotateLeft(e, 30) ^ c;
    }

    /**
     * Reverse walk over the first 32 longs. Each long's halves are folded into d, and the method
     * returns one packed long.
     */
    public long hashLongArray(long[] in) {
        int a = seed;
        int b = 348762523;
        int c = Integer.bitCount(a) ^ 0x14c9b19b;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long x = in[n - 1 - i];
            // & and * bind tighter than ^, so d = a ^ ((folded | b) ^ (b & 0x1F5) ^ (a * b)).
            int d = a ^ (((int) (x ^ x >>> 32) | b) ^ b & 0x1F5 ^ a * b);
            for (int r = 2; r >= 0; r--) {
                if (Integer.rotateRight(b, seed & 0x1F) < d) {
                    d ^= (d | c) ^ d & 0xA8;
                } else {
                    b -= ((b | r) ^ b & 0x6) - (seed ^ d);
                }
            }
            int e = b ^ c + b + (Integer.reverseBytes(c) ^ d);
            int f = d + (c + d) * 549;
            for (int t = 0; t < 2; t++) {
                if (e * f < f) {
                    c ^= Integer.rotateLeft(c, f & 0x1F) ^ (c + c) * 503;
                } else {
                    e ^= (c >>> (seed & 0x1F)) + (e + c);
                }
            }
            b = e - (c << (e & 0x1F));
            a = f ^ (Integer.lowestOneBit(c) ^ f ^ ((seed | b) ^ b & 0x235));
        }
        return (long) (Integer.rotateLeft(b, 5) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 32 bytes to one byte under key and seed with carried state. The byte
     * value enters the state only when the selector is 2 or 3.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int a = key ^ seed;
        int b = 348762453;
        int c = Integer.reverse(a) ^ 0x14c9b155;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = in[i];
            a -= Integer.rotateRight(a, seed & 0x1F) ^ (c + b) * 527;
            c += (seed | c) ^ c & 0x9B;
            for (int t = 4; t > 0; t--) {
                c -= c - a + (c << (b & 0x1F));
                b ^= (a + b) * 893;
            }
            int p = b ^ seed * a;
            int q = p + p;
            int r = q + ((Integer.reverseBytes(a) ^ q) + Integer.rotateRight(c, seed & 0x1F));
            // Groups as (a + c) & 0x3; the default covers both 2 and 3.
            switch (a + c & 0x3) {
                case 0: b = r ^ (c >>> (a & 0x1F)); break;
                case 1: b = r - ((r + c) * 795 ^ a - a); break;
                default: b = r ^ (c - x); break;
            }
            out[i] = (byte) (Integer.rotateLeft(b, 12) ^ a ^ c);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into chunks at points set by the mixing state, where
     * bits 0 and 2 of the derived value are both clear. The chunks come back as an array, and
     * concatenating them reproduces the prefix.
     */
    public String[] splitByCharClass(String text) {
        int a = seed;
        int b = 348762013;
        int c = Integer.reverseBytes(a) ^ 0x14c9af9d;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = b + (b * ch ^ ((a | seed) ^ a & 0x365));
            switch (d << (a & 0x1F) & 0x3) {
                case 0: d += a << (ch & 0x1F) ^ Integer.rotateLeft(d, seed & 0x1F); break;
                case 1: c += a - ch - (c + a); break;
                case 2: a = a + c ^ (Integer.reverseBytes(ch) ^ d); break;
                default: d -= a - seed; break;
            }
            int e = a + (c - seed + (d + c));
            a = (d >>> (e & 0x1F)) - e * e;
            b = d - ((Integer.reverseBytes(a) ^ a) + (d >>> (a & 0x1F)));
            // Left shift by b's low five bits; a shift of 31 keeps only c's lowest bit, now at the
            // sign position.
            c <<= b & 0x1F;
            sb.append(ch);
            if (((Integer.rotateLeft(b, 19) - c ^ a) & 0x5) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mixes two ints and seed into one int in fixed steps. x also enters separately through b and
     * the rotation of c, so swapping x and y can change the result.
     */
    public int combineInts(int x, int y) {
        int a = y ^ x ^ seed;
        int c = Integer.bitCount(a) ^ 0x14c9af90;
        // Shift binds tighter than ^, so d = 0x14c9af90 ^ (a >> (a & 0x1F)).
        int d = 0x14c9af90 ^ a >> (a & 0x1F);
        int b = d - (d - x - (a + x) * 127);
        if ((b + x) * 57 <= a) {
            c += seed + c + (b + b);
            a ^= Integer.rotateLeft(c, x & 0x1F);
        } else {
            b += (x + c) * 877 ^ c - b;
        }
        Integer.bitCount(b);
        Integer.reverseBytes(c);
        for (int t = 0; t < 3; t++) {}
        // + binds tighter than ^, so this returns a ^ (rotateLeft(b, 22) + (b >>> (a & 0x1F))).
        return a ^ Integer.rotateLeft(b, 22) + (b >>> (a & 0x1F));
    }

    /**
     * Same key and count scheme as countStrings: trimmed text plus a "0" to "1f" hex suffix, with
     * counts summing to min(terms.length, 32). Only the state walk differs.
     */
    public Map<String, Integer> tallyStrings(String[] terms) {
        int a = seed;
        int b = 348761875;
        int c = Integer.bitCount(a) ^ 0x14c9af13;
        int n = (terms == null) ? 0 : Math.min(terms.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = terms[i];
            int h = (w == null) ? 0 : w.hashCode();
            int[] taps = new int[2];
            int d = c - ((Integer.highestOneBit(c) ^ a) + (c + h) * 447);
            a ^= Integer.rotateRight(b, a & 0x1F);
            b = (b + d) * 821;
            taps[0] = Integer.lowestOneBit(seed) ^ b;
            taps[1] = b ^ b;
            for (int t = 0; t < 2; t++) {
                a -= Integer.rotateRight(d, taps[t] & 0x1F) ^ seed * b;
            }
            c = d + h ^ b * h;
            // Groups as ((b | seed) ^ (b & 0x369)) & 0x3, giving 0 to 3.
            switch (((b | seed) ^ b & 0x369) & 0x3) {
                case 0: a += Integer.rotateRight(c, c & 0x1F) + a * b; break;
                case 1: b ^= (Integer.highestOneBit(h) ^ a) - (b + b); break;
                case 2: c = (c + a) * 273; break;
                case 3: {
                    int k = h & 0x1F;
                    b += Integer.rotateRight(b, k) ^ b >>> k;
                    break;
                }
                default: c ^= Integer.reverseBytes(seed); break;
            }
            String key = ((w == null) ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(b, 14) + c ^ a) & 0x1F);
            Integer cur = m.get(key);
            int nv = (cur == null) ? 1 : (cur + 1);
            m.put(key, nv);
        }
        return m;
    }

    /**
     * Produces one printable character per input character, reading the first 64 from last to
     * first, so output position i matches input position m - 1 - i.
     */
    public String digestString(String s) {
        int a = seed;
        int b = 348762432;
        int c = Integer.reverseBytes(a) ^ 0x14c9b140;
        String text = (s == null) ? "" : s;
        int m = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = text.charAt(m - 1 - i);
            for (int t = 0; t < 3; t++) {
                a -= Integer.rotateRight(c, a & 0x1F);
                b += Integer.highestOneBit(seed) ^ c;
            }
            c += (seed + a) * 877 + Integer.rotateLeft(c, ch & 0x1F);
            int d = b - ch + (c - a);
            a ^= Integer.highestOneBit(c) ^ c;
            b = (Integer.reverse(seed) ^ a) - (d ^ (d ^ a) ^ a);
            sb.append((char) (((Integer.rotateLeft(b, 23) - c ^ a) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints and seed into one int. The loop runs three times, and k from the last pass
     * sets the final rotation of b.
     */
    public int mixPairAlt(int x, int y) {
        int a = y ^ x ^ seed;
        int c = Integer.bitCount(a) ^ 0x14c9b028;
        int d = 348762152 - ((Integer.lowestOneBit(a) ^ 0x14c9b028) + (a - a));
        int b = d - (d >> (x & 0x1F));
        int t = 3;
        int k;
        do {
            c -= (b ^ b) + Integer.rotateRight(b, a & 0x1F);
            k = c & 0x1F;
            // b is rebuilt from a on each pass, so only its value after the last pass reaches the
            // return.
            b = a >>> k;
        } while (--t > 0);
        return Integer.rotateLeft(Integer.rotateLeft(b, k) ^ b, 30) - c ^ a;
    }

    /**
     * Same tally scheme as countStrings, with a "0" to "1f" suffix from its own walk; the counts
     * sum to min(terms.length, 32).
     */
    public Map<String, Integer> tallyKeys(String[] terms) {
        int a = seed;
        int b = 348762622;
        int c = Integer.reverseBytes(a) ^ 0x14c9b1fe;
        int n = (terms == null) ? 0 : Math.min(terms.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = terms[i];
            int h = (w == null) ? 0 : w.hashCode();
            // The default handles selector values 2 and 3.
            switch (Integer.rotateRight(c, seed & 0x1F) & 0x3) {
                case 0: c = a - c; break;
                case 1: a += (c | a) ^ c & 0x109; break;
                default: c ^= (a + h) * 311 + (c - b); break;
            }
            int d = Integer.lowestOneBit(a) ^ a;
            c = (Integer.rotateRight(c, seed & 0x1F) ^ d) + (Integer.rotateLeft(b, h & 0x1F) - (h + a) * 107);
            b += seed ^ c;
            a -= (a | b) ^ a & 0x2E5 ^ a - c;
            String key = ((w == null) ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(b, 31) + c ^ a) & 0x1F);
            Integer cur = m.get(key);
            int nv = (cur == null) ? 1 : (cur + 1);
            m.put(key, nv);
        }
        return m;
    }

    /**
     * Cuts the first 64 characters, in order, into chunks, closing one when bit 2 of the derived
     * value is clear. Returns an array, which is empty for null or empty input.
     */
    public String[] tokenize(String s) {
        int a = seed;
        int b = 348762115;
        int c = Integer.reverse(a) ^ 0x14c9b003;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            for (int t = 4; t > 0; t--) {
                b = b - c + (Integer.lowestOneBit(a) ^ a);
                a -= Integer.rotateRight(c, a & 0x1F) ^ ((a | b) ^ a & 0x332);
            }
            int d = (b + b) * 775;
            b ^= d * d;
            c = (b + seed) * 75 + (d + seed);
            a = ((c | c) ^ c & 0x1F8) + Integer.rotateLeft(b, c & 0x1F);
            sb.append(ch);
            if (((Integer.rotateLeft(b, 17) - c ^ a) & 0x4) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Builds a new MixingEncoder on each call and feeds its mixScalarAlt result, not the raw
     * input, into this class's mixing. The output therefore follows that method's result for the
     * input, together with seed.
     */
    public int mixWithHelper(int input) {
        MixingEncoder me = new MixingEncoder();
        int first = me.mixScalarAlt(input);
        int a = seed ^ first;
        int b = Integer.reverse(a) ^ 0x14c9aeac;
        int c = 0x14c9aeac ^ (Integer.lowestOneBit(first) ^ b);
        for (int r = 0; r < 3; r++) {
            b ^= c - first;
            c -= b ^ c;
        }
        Integer.rotateLeft(c, seed & 0x1F);
        int d = (c + a) * 773;
        for (int r = 4; r > 0; r--) {
            if ((a + r) * 33 >= 28) {
                a += a * d - (seed + a);
            } else {
                a ^= seed * c ^ (d + c) * 315;
            }
        }
        return d ^ (a - seed ^ Integer.rotateLeft(c, 22));
    }

    /**
     * Encodes the first 64 characters, in order, into printable characters 32 to 95, one per input
     * character, using only a and b as state.
     */
    public String encodeText(String raw) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x14c9aeff;
        String text = (raw == null) ? "" : raw;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int d = (b ^ (seed + 348761855) * 27 + ((a | b) ^ a & 0x7B)) - (a >>> (a & 0x1F));
            b = d + (a + d) * 849 ^ Integer.reverseBytes(a);
            a ^= b - ch ^ (b + a) * 305;
            sb.append((char) (((Integer.rotateLeft(348761855, 31) ^ a ^ b) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one value per element of the first 32 and returns them sorted with selection sort.
     * The branch compares the wrapped value (b + seed) * 453 with the element itself; elements at
     * or above it take the else path.
     */
    public int[] sortMixedInts(int[] in, boolean descending) {
        int a = seed;
        int b = 0x14c9af34 ^ Integer.bitCount(a);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int d = (a + a) * 919;
            int e = d + (Integer.rotateRight(a, d & 0x1F) - ((d | b) ^ d & 0x239)) ^ a * b;
            if ((b + seed) * 453 > x) {
                e -= x;
                b -= (Integer.bitCount(seed) ^ a) - (a + e) * 435;
            } else {
                a += Integer.rotateRight(e, b & 0x1F) + (a ^ e);
            }
            out[i] = Integer.rotateLeft(e, 20) ^ a ^ b;
        }
        for (int i = 0; i < out.length; i++) {
            int pick = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean cond = descending ? (out[j] > out[pick]) : (out[j] < out[pick]);
                if (cond) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Same tally scheme as countStrings, using its own state walk for the "0" to "1f" suffix.
     */
    public Map<String, Integer> countLabels(String[] labels) {
        int a = seed;
        int b = 348761846;
        int c = Integer.reverseBytes(a) ^ 0x14c9aef6;
        int n = (labels == null) ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = labels[i];
            int h = (w == null) ? 0 : w.hashCode();
            for (int r = 1; r >= 0; r--) {
                if (Integer.rotateRight(c, seed & 0x1F) < c) {
                    a ^= Integer.rotateLeft(a, b & 0x1F);
                } else {
                    b ^= (a + r) * 463 ^ (Integer.reverse(b) ^ a);
                }
            }
            b ^= a * b;
            int d = a - (c ^ a);
            if (((d | d) ^ d & 0x27C) >= c) {
                b -= Integer.highestOneBit(h) ^ b;
            } else {
                c ^= Integer.reverseBytes(d) ^ c ^ Integer.rotateLeft(b, 1);
            }
            a = d ^ Integer.rotateRight(c, b & 0x1F);
            String key = ((w == null) ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(b, 16) + c ^ a) & 0x1F);
            Integer cur = m.get(key);
            int nv = (cur == null) ? 1 : (cur + 1);
            m.put(key, nv);
        }
        return m;
    }

    /**
     * Mixes two ints and seed into one int in fixed steps. x and y enter only through a = x ^ y ^
     * seed, so swapping them gives the same result.
     */
    public int combineValues(int x, int y) {
        int a = x ^ y ^ seed;
        int c = (Integer.reverseBytes(a) ^ 0x14c9af4a) + (Integer.reverse(348761930) ^ 0x14c9af4a);
        int k = c & 0x1F;
        int b = 348761930 - Integer.rotateLeft(a, k);
        int d = a * a + a * c;
        int e = b + (((d | d) ^ d & 0x3AC) - ((seed | d) ^ d & 0x281));
        int f = c * e ^ Integer.rotateRight(e, k);
        // Holds when f ^ seed is zero or negative.
        if ((f ^ seed) < 1) {
            f -= (d + c) * 169 + c * d;
        } else {
            d += ((d | c) ^ d & 0x140) - (Integer.lowestOneBit(seed) ^ f);
        }
        return Integer.rotateLeft(f, 25) ^ d ^ c;
    }

    /**
     * Mixes two ints and seed into one int. x also sets the rotation of d in the terms array, so
     * swapping x and y can change the result.
     */
    public int mixTriple(int x, int y) {
        int a = y ^ x ^ seed;
        int c = (Integer.reverse(a) ^ 0x14c9b1ce ^ a * 348762574 + (seed + a) * 719)
                - (Integer.reverse(348762574) ^ 0x14c9b1ce);
        int b = c ^ 348762574 + c + (0x14c9b1ce ^ a);
        int d = a - ((Integer.bitCount(348762574) ^ b) - seed * a);
        for (int r = 1; r >= 0; r--) {
            if (((b | r) ^ b & 0x19B) != d) {
                b += (d + b) * 587 - (d - seed);
            } else {
                d = (b + 348762574) * 357;
            }
        }
        int[] terms = {(b | b) ^ b & 0x72, Integer.rotateRight(d, x & 0x1F), Integer.rotateRight(b, 14),
                (seed | 0x14c9b1ce) ^ 0xC8};
        for (int i = 0; i < 4; i++) {
            // Each pass subtracts a masked form of one of the four terms from b, in array order.
            b -= (terms[i] | 0x14c9b1ce) ^ 0x4C;
        }
        return Integer.rotateLeft(348762574, 31) ^ d ^ b;
    }

    /**
     * Same scaling rule as scaleDoubles: d[i] * (m + 1) / (|c| + 1) with m from 0 to 127. Signs,
     * zeros and NaN carry through; only the state walk differs.
     */
    public double[] scaleValues(double[] d) {
        int a = seed;
        int b = 348761964;
        int c = Integer.reverse(a) ^ 0x14c9af6c;
        int n = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int q = (int) Double.doubleToLongBits(d[i]);
            int p = a + (b + seed);
            int r = p - (p - seed - b * c);
            b = (q + c) * 977 + (c + r);
            for (int t = 4; t > 0; t--) {
                int e = (b + c) * 741 + (Integer.reverseBytes(c) ^ r);
                b = e + (Integer.rotateRight(c, e & 0x1F) + (c ^ r));
            }
            a = r - ((b + b) * 213 + (b + r) * 127);
            for (int i2 = 0; i2 < 2; i2++) {
                if (((a | a) ^ a & 0x5C) != a) {
                    c -= Integer.highestOneBit(b) ^ a;
                } else {
                    c ^= c * c;
                }
            }
            out[i] = d[i] * (((Integer.rotateLeft(b, 20) ^ a ^ c) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Same positive scaling rule as scaleDoubles, driven by the low 32 bits of each double's bits
     * and its own state walk.
     */
    public double[] scaleSamples(double[] d) {
        int a = seed;
        int b = 348762606;
        int c = Integer.reverseBytes(a) ^ 0x14c9b1ee;
        int n = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int q = (int) Double.doubleToLongBits(d[i]);
            switch ((Integer.highestOneBit(b) ^ c) & 0x3) {
                case 0: c ^= (Integer.reverseBytes(seed) ^ b) - (b >>> (seed & 0x1F)); break;
                case 1: a = b ^ b ^ c + q; break;
                case 2: a -= a >>> (q & 0x1F); break;
                default: b -= Integer.bitCount(b) ^ b; break;
            }
            int p = b + a * a;
            Integer.lowestOneBit(c);
            c += c - seed;
            a = c * seed;
            b = p + ((Integer.highestOneBit(seed) ^ a) + (q + c) * 285);
            out[i] = d[i] * (((Integer.rotateLeft(b, 26) + c ^ a) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Builds running XOR digests over the first 32 ints, like cumulativeHashes. out[i] ^ out[i -
     * 1] recovers element i's packed value.
     */
    public long[] cumulativeLongs(int[] xs) {
        int a = seed;
        int b = 348761824;
        int c = Integer.reverseBytes(a) ^ 0x14c9aee0;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            for (int u = 2; u > 0; u--) {
                int p = b - (b + b + Integer.rotateRight(a, x & 0x1F));
                b = p + p - (a << (c & 0x1F));
            }
            int q = c ^ b - b;
            c = q + (a + b + (seed + q) * 387);
            int r = b - ((c + a) * 991 + (b ^ x));
            b = r + (r + c);
            for (int m = 4; m > 0; m--) {
                a -= (b + x) * 57 ^ ((a | x) ^ a & 0x1A4);
                b ^= c * b - seed * b;
            }
            a -= (b + b) * 261 - ((seed | a) ^ a & 0x2E6);
            acc ^= (long) (Integer.rotateLeft(b, 5) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into chunks, closing one when bits 0 and 1 of the
     * derived value are both clear. Returns an array, which is empty for null or empty input.
     */
    public String[] splitParts(String s) {
        int a = seed;
        int b = 348761754;
        int c = Integer.bitCount(a) ^ 0x14c9ae9a;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            c = (c + a) * 171 - (seed ^ a);
            for (int left = 3; left >= 0; left--) {
                // Parsed as ((a - a) <= b) ? c - a : a + left, so the choice of arm depends only
                // on whether b is non-negative.
                c -= a - a <= b ? c - a : a + left;
            }
            int[] parts = new int[4];
            b += c + b;
            a -= Integer.rotateRight(a, a & 0x1F);
            parts[0] = c ^ c;
            parts[1] = (seed | b) ^ b & 0x150;
            parts[2] = Integer.reverseBytes(b) ^ c;
            // The unsigned shift by the character's low five bits is how ch enters a for this
            // step.
            parts[3] = a >>> (ch & 0x1F);
            for (int i2 = 0; i2 < 4; i2++) {
                int v = parts[i2];
                a ^= v + a ^ c * v;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(b, 31) - c ^ a) & 0x3) == 0) { list.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }
}
