/*
 * Deterministic mixing routines that turn strings, int, long and double arrays, int matrices and
 * string maps into packed hashes, scrambled text, histograms, buckets, chunk lists, counts and
 * found indexes. Every method starts from the public mutable seed field, per-method constants and,
 * for some, a caller key, then walks a capped prefix of its input while updating a few local int
 * registers and derives each output element from them. The only state the methods share is seed,
 * so they can be called in any order, but reassigning seed changes every later result. Strings are
 * capped at 64 chars, arrays at 32 elements and matrices at 16 by 16 cells, and null strings,
 * arrays and maps are treated as empty. Apart from deriveHash, which also uses HashMixer2, the
 * same seed and input always give the same output.
 */
package app.hash84;

import app.hash32.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixer class with instance state and distribution/checksum helpers.
 */
public final class HashMixer9 {
    /**
     * Each method reads seed at call time and keeps all other working state in locals, so an
     * instance holds no per-call state besides this field.
     */
    public int seed = 645012;
    /**
     * Final, and set once by the no-arg constructor.
     */
    public final long baseKey;

    public HashMixer9() {
        baseKey = 363305671L;
    }

    /**
     * Produces min(64, max(0, count)) packed 64-bit values: a negative count gives an empty list
     * and counts above 64 are capped. The raw count still seeds the starting state, so changing
     * count can change the early elements as well as the length.
     */
    public List<Long> longSequence(int count) {
        int state = Integer.reverseBytes(seed ^ count) ^ 0x15a79b68;
        int acc = 363305832;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // Subtraction binds tighter than xor, and (state - i) - (state + i) cancels state, so
            // t is acc ^ (-2 * i); for i = 0 t is just acc, and for i = 3 it is acc ^ -6.
            int t = acc ^ state - i - (state + i);
            int u = state + t;
            // u cancels out of the xor, so w always equals state here.
            int w = u ^ (state ^ u);
            int mixed;
            // The product can overflow int, so the branch follows the wrapped value rather than
            // the sign of t alone; for t = 1 the product is 646, which is >= 1, so the first
            // branch runs.
            if ((t + t) * 323 >= t) {
                t -= Integer.highestOneBit(i) ^ w;
                // Shift binds tighter than xor, so this is w ^ (t << (state & 31)); the mask keeps
                // the shift in 0..31.
                mixed = w ^ t << (state & 31);
            } else {
                mixed = w + ((w + i) * 667 - (seed + t) * 687);
            }
            acc = (t ^ Integer.bitCount(i)) - (mixed ^ state);
            // state -= state - acc leaves state equal to acc, so the packing below and the next
            // step both see state == acc.
            state -= state - acc;
            // Packs two ints into one long: the cast and shift put the first term in the high 32
            // bits, and masking acc with 0xFFFFFFFFL stops a negative acc from sign-extending over
            // that half; for acc = -1 the low half is 0xFFFFFFFF and the high half is left as
            // computed.
            out.add(Long.valueOf((long) (mixed ^ Integer.rotateLeft(acc, 25) + state) << 32 ^ acc & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars to one output char, so the result is as long as min(length,
     * 64), and null or empty text returns "". Every output char falls in 32..95, space through
     * underscore, because the mix is cut to 6 bits and offset by 32.
     */
    public String encodeString(String text) {
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int a = seed;
        int b = 363306065;
        int c = Integer.reverse(a) ^ 0x15a79c51;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int ch = safe.charAt(i);
            // The selector is 0..3; values 2 and 3 both take the default branch.
            switch ((c ^ a) & 3) {
                case 0 -> a ^= b * c - (c + c) * 979;
                case 1 -> c ^= ((seed | c) ^ c & 0x88) - (c + ch) * 813;
                default -> a = Integer.reverse(c) ^ b;
            }
            // lowestOneBit(seed) is the same on every pass and is 0 only when seed is 0.
            a += b ^ Integer.lowestOneBit(seed);
            // b is rebuilt from a and the current char, so each char feeds into the mixing of
            // every later char.
            b = a ^ ch;
            // If the 6-bit mask yields 0 the char is ' ' (32); if it yields 33 the char is 'A'
            // (65).
            out.append((char) (((Integer.rotateLeft(b, 26) ^ a ^ c) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Returns 9 counters. Each of the first 64 chars adds (b & 3) + 1, that is 1 to 4, to one bin,
     * so the total lies between limit and 4 * limit, and empty text gives nine zeros.
     */
    public int[] histogram(String text) {
        String safe = text == null ? "" : text;
        int a = seed;
        int b = 0x15a79b0b ^ Integer.reverseBytes(a);
        int limit = Math.min(safe.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < limit; i++) {
            int ch = safe.charAt(i);
            // b += b * a multiplies b by (a + 1) with int wraparound.
            b += b * a;
            int t = a + ch;
            int shift = b & 31;
            // Unsigned shift binds tighter than &, so the selector is (t >>> shift) & 3.
            switch (t >>> shift & 3) {
                case 0 -> a ^= Integer.rotateRight(b, shift) ^ t * ch;
                case 1 -> a = b >>> (a & 31);
                case 2 -> b -= a - b;
                case 3 -> t ^= b >> shift;
                default -> b ^= Integer.lowestOneBit(b) ^ t;
            }
            // a - a is zero, so the inner term is the negated (ch | a) ^ (a & 0x138). The
            // 0x7FFFFFFF mask clears the sign bit so % 9 gives 0..8 rather than a negative index;
            // a masked value of 20 goes to bin 2.
            bins[((Integer.rotateLeft(t - (a - a - ((ch | a) ^ a & 0x138)), 17) ^ a ^ b) & 0x7FFFFFFF) % 9] += (b & 3) + 1;
        }
        return bins;
    }

    /**
     * Splits the first 64 chars into pieces read from last to first, so each piece holds reversed
     * text, and joining the pieces gives that prefix reversed; "hello" joins back as "olleh". A
     * char is appended before each cut test, so pieces are never empty, and null or empty text
     * gives an empty array.
     */
    public String[] splitByHash(String text) {
        String safe = text == null ? "" : text;
        int a = seed;
        int b = 363305754;
        int c = Integer.bitCount(a) ^ 0x15a79b1a;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // (limit - 1) - i walks back from the end of the capped prefix, not from the end of
            // the whole string, so a 100-char text starts at index 63.
            int ch = safe.charAt((limit - 1) - i);
            // Three rounds feed c into b, and each round rebuilds c from b and the highest set bit
            // of seed.
            for (int j = 0; j < 3; j++) {
                b += c * c;
                c = Integer.highestOneBit(seed) ^ b;
            }
            int t;
            // The sum wraps, so this test depends on overflow and not just on the sign of a.
            if (b + a >= b) {
                c ^= a + a;
                t = (Integer.bitCount(a) ^ b) - (c - b);
            } else {
                t = c - ch + a * a;
            }
            int u = b + t;
            // The char enters a here through (c + ch) * 919, and a then drives both b and c below.
            a ^= a - u - (c + ch) * 919;
            b = a - u;
            c = (c + (a >>> (a & 31)) ^ ch) - seed * a;
            cur.append((char) ch);
            // A cut happens when bit 2 of the mixed value is clear; the char just appended closes
            // the current piece.
            if (((Integer.rotateLeft(b, 13) - c ^ a) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes a trailing piece that did not end on a cut; nothing is added when the last char
        // already closed one.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Same reverse-order splitting as splitByHash, returned as a List; joining the pieces gives
     * the capped prefix reversed.
     */
    public List<String> splitChunks(String text) {
        String safe = text == null ? "" : text;
        int a = seed;
        int b = 363306307;
        int c = Integer.reverse(a) ^ 0x15a79d43;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int ch = safe.charAt((limit - 1) - i);
            for (int j = 0; j < 3; j++) {
                // The condition is re-evaluated every round with the updated b, choosing between a
                // seed-and-a mix and a ^ c.
                b ^= c - seed != b ? seed * a ^ (Integer.reverse(c) ^ a) : a ^ c;
            }
            // ch & 31 picks the rotation of a, which is how the char enters this step's state.
            int t = b ^ seed * c + Integer.rotateLeft(a, ch & 31);
            b = t ^ Integer.rotateLeft(a, c & 31) + (c - t);
            a = (Integer.reverse(a) ^ b) + a * c;
            Integer.bitCount(a);
            for (int j = 0; j < 3; j++) a ^= a + a;
            cur.append((char) ch);
            // & 7 means all three low bits must be zero for a cut, a stricter test than the
            // single-bit checks in the other splitters.
            if (((Integer.rotateLeft(b, 31) + c ^ a) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Forward-order variant: pieces keep the original char order, so joining them gives back the
     * first 64 chars, "hello" stays "hello".
     */
    public String[] splitChunksAlt(String text) {
        String safe = text == null ? "" : text;
        int a = seed;
        int b = 363306294;
        int c = Integer.reverseBytes(a) ^ 0x15a79d36;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int ch = safe.charAt(i);
            // c ^ c is zero, so the trailing xor leaves the sum unchanged; (seed + a) * 433
            // carries seed into every step.
            int t = a + ((Integer.lowestOneBit(c) ^ a) + (seed + a) * 433) ^ (c ^ c);
            b -= Integer.rotateLeft(t, 1) - (t >> (b & 31));
            // ch & 31 picks the rotation of b, which is where the current char enters the state.
            c = (c ^ (Integer.rotateLeft(b, ch & 31) ^ (Integer.reverse(b) ^ t))) - (t - seed);
            a = t + (Integer.rotateRight(t, b & 31) - (c - c)) - (c + b - (c - b));
            cur.append((char) ch);
            // Cut when bit 2 of the mix is clear; the current char ends the piece.
            if (((Integer.rotateLeft(b, 14) + c ^ a) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Reads chars from last to first like splitByHash, so pieces hold reversed text. Cut points
     * come from the mix alone; spaces and other char classes are not examined.
     */
    public List<String> splitWords(String text) {
        String safe = text == null ? "" : text;
        int a = seed;
        int b = 363306550;
        int c = Integer.bitCount(a) ^ 0x15a79e36;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int ch = safe.charAt((limit - 1) - i);
            int t = (Integer.highestOneBit(c) ^ a) + (b ^ b);
            // Multiplication binds tighter than &, so the selector is (t * a) & 3; values 2 and 3
            // share the default branch.
            switch (t * a & 3) {
                case 0 -> t ^= a + ch - (t << (t & 31));
                case 1 -> c -= Integer.rotateRight(t, ch & 31);
                default -> t -= Integer.rotateLeft(t, a & 31);
            }
            int u = c * t;
            c = u ^ u - ch;
            b = a - c - (t + ch) * 327 + t;
            Integer.bitCount(seed);
            // c and b do not change inside the loop, so the four rounds lower a by 4 * (c ^ b),
            // with int wraparound.
            for (int j = 0; j < 4; j++) a -= c ^ b;
            cur.append((char) ch);
            // Cut when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(b, 8) - c ^ a) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Forward-order split; a cut follows any char for which the low two bits of the mix are both
     * zero.
     */
    public List<String> splitWordsAlt(String text) {
        String safe = text == null ? "" : text;
        int a = seed;
        int b = 363305748;
        int c = Integer.bitCount(a) ^ 0x15a79b14;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int ch = safe.charAt(i);
            // & binds tighter than ^, so this is (c | b) ^ (b & 0xA4).
            c = (c | b) ^ b & 0xA4;
            if ((Integer.highestOneBit(a) ^ c) == a) {
                // Runs only when a equals c xored with a's highest set bit; the char then enters c
                // through (a | ch).
                c = c - a - ((a | ch) ^ a & 0x1F6);
            } else {
                Integer.reverseBytes(c);
            }
            int t = (a | c) ^ a & 0x359;
            // ch & 31 sets how far a is shifted, so the char reaches b on the next line through u.
            int u = t - (Integer.rotateLeft(t, t & 31) - (a << (ch & 31)));
            b = (Integer.rotateRight(a, c & 31) - (u ^ Integer.reverseBytes(a)) + a) * 239;
            cur.append((char) ch);
            // Cut when the low two bits of the mix are zero.
            if (((Integer.rotateLeft(b, 24) - c ^ a) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Counts the first 32 elements under a key made of the trimmed text plus a hex suffix of a
     * 0..31 mix, written "0" through "1f". The suffix depends on the running state, so equal
     * strings at different positions can fall under different keys, and a count rises only when
     * text and suffix both match. Null elements count as "" with hash 0, and the LinkedHashMap
     * keeps keys in first-seen order.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int a = seed;
        int b = 363306560;
        int c = Integer.bitCount(a) ^ 0x15a79e40;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            // hashCode is taken from the untrimmed element, so "a" and " a " feed different hashes
            // into the state yet share the key text "a".
            int h = (values[i] == null) ? 0 : values[i].hashCode();
            for (int j = 0; j < 2; j++) {
                // c - c is zero, so each round sets b to bitCount(b) ^ a.
                b = Integer.bitCount(b) ^ a ^ c - c;
            }
            c += (b + h) * 773;
            for (int j = 1; j > 0; j--) {
                c = Integer.rotateLeft(c, b & 31) - (c ^ Integer.reverseBytes(j - 1));
            }
            // & binds tighter than ^, so a = (h | c) ^ (c & 8).
            a = (h | c) ^ c & 8;
            b ^= Integer.rotateLeft(a, b & 31);
            String safeText = values[i] == null ? "" : values[i].trim();
            // For trimmed text "x" and a masked mix of 26 the key is "x1a".
            String key = safeText + Integer.toHexString((Integer.rotateLeft(b, 20) ^ a ^ c) & 31);
            // A new key starts at 1; a repeated key is incremented and put back without changing
            // its position in the map.
            int count = out.getOrDefault(key, 0) + 1;
            out.put(key, count);
        }
        return out;
    }

    /**
     * Same key scheme as countHashedStrings, trimmed text plus a 0..31 hex suffix, built from a
     * different mix of the element hash.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int a = seed;
        int b = 363306272;
        int c = Integer.reverseBytes(a) ^ 0x15a79d20;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int h = (values[i] == null) ? 0 : values[i].hashCode();
            int t = a ^ c * h;
            for (int j = 4; j > 0; j--) {
                // b - seed may wrap, so the branch chosen for each j follows the wrapped
                // difference.
                if (b - seed < j) {
                    c ^= c * t - ((b | h) ^ b & 0x194);
                } else {
                    c += Integer.rotateLeft(b, j & 31) + Integer.rotateLeft(c, c & 31);
                }
            }
            for (int j = 0; j < 4; j++) {
                // c - c is zero, so the first branch runs only while t is negative.
                if (c - c > t) {
                    t ^= (t + b) * 115 - t * b;
                } else {
                    b += c * j - (t + j) * 599;
                }
            }
            b -= t - c + (c >>> (b & 31));
            c += t ^ b ^ Integer.rotateRight(t, t & 31);
            // b >>> (seed & 31) is an unsigned shift, so the high bits of b fill with zeros.
            a = t + c + (b >>> (seed & 31));
            String safeText = values[i] == null ? "" : values[i].trim();
            // The key is the trimmed text plus toHexString of a 0..31 value, one or two hex
            // digits.
            String key = safeText + Integer.toHexString((Integer.rotateLeft(b, 1) ^ a ^ c) & 31);
            int count = out.getOrDefault(key, 0) + 1;
            out.put(key, count);
        }
        return out;
    }

    /**
     * Another counter keyed by trimmed text plus a 0..31 hex suffix; here the element hash enters
     * through Integer.reverse(h), so its low bits move to the high end.
     */
    public Map<String, Integer> countKeyedStrings(String[] values) {
        int a = seed;
        int b = 0x15a79c62 ^ Integer.bitCount(a);
        int limit = Math.min(values == null ? 0 : values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int h = (values[i] == null) ? 0 : values[i].hashCode();
            Integer.rotateLeft(b, b & 31);
            int t = (Integer.reverse(h) ^ b) - (a ^ b);
            int mix = t + (t + a);
            // seed + a may wrap, so the branch depends on the wrapped sum.
            if (seed + a >= b) {
                mix += mix + mix + Integer.rotateLeft(mix, a & 31);
            } else {
                a += Integer.lowestOneBit(a) ^ b ^ (mix + a) * 121;
            }
            int u = b - ((mix + seed) * 853 + (b + b));
            b = u + ((mix << (seed & 31)) + (Integer.lowestOneBit(seed) ^ u));
            String safeText = values[i] == null ? "" : values[i].trim();
            // Addition binds tighter than xor, so the suffix is ((rotateLeft(mix, 8) + b) ^ a) &
            // 31.
            String key = safeText + Integer.toHexString((Integer.rotateLeft(mix, 8) + b ^ a) & 31);
            int count = out.getOrDefault(key, 0) + 1;
            out.put(key, count);
        }
        return out;
    }

    /**
     * Groups the first 32 ints, read from last to first, into buckets 0..3 of a TreeMap, so keys
     * come out ascending and each list holds values in reverse input order. Each stored value is v
     * ^ c using c from after that element's mixing, not v itself. Buckets that receive nothing are
     * absent, and null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int a = seed;
        int b = 363305914;
        int c = Integer.reverse(a) ^ 0x15a79bba;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int v = values[(limit - 1) - i];
            a -= b * a;
            // v enters twice: v & 31 sets the rotation of a, and the whole difference is then
            // multiplied by v, so v = 0 makes mix zero.
            int mix = (b - (Integer.rotateLeft(a, v & 31) + ((c | v) ^ c & 0x35d))) * v;
            for (int j = 3; j > 0; j--) {
                // The product can overflow; for j = 1 the test reduces to mix * 519 < 0.
                if ((mix + (j - 1)) * 519 < (j - 1)) {
                    a = a * a ^ c + v;
                } else {
                    c = c + a ^ (Integer.bitCount(mix) ^ a);
                }
            }
            // a ^ a is zero, so b becomes bitCount(v) ^ a.
            b = (Integer.bitCount(v) ^ a) + (a ^ a);
            // lowestOneBit(a) ^ a clears the lowest set bit of a; the result is below 14 when the
            // remaining bits form 0..13 or a negative number.
            if ((Integer.lowestOneBit(a) ^ a) < 14) {
                int t = a ^ ((seed + a) * 467 ^ (Integer.highestOneBit(a) ^ c));
                a = t - ((Integer.reverse(b) ^ t) - b * c);
            } else {
                c ^= (seed + b) * 279;
            }
            // Masking off the sign bit before % 4 keeps the key in 0..3.
            int key = ((Integer.rotateLeft(b, 4) + c ^ a) & 0x7FFFFFFF) % 4;
            // computeIfAbsent creates the list on first use, so the get on the next line always
            // finds one.
            out.computeIfAbsent(key, k -> new ArrayList<>());
            out.get(key).add(v ^ c);
        }
        return out;
    }

    /**
     * Same reverse-order bucketing, but with 16 buckets in a LinkedHashMap, so bucket keys appear
     * in the order they were first used rather than ascending.
     */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] values) {
        int a = seed;
        int b = 363306126;
        int c = Integer.reverse(a) ^ 0x15a79c8e;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[(limit - 1) - i];
            b = Integer.rotateRight(b, c & 31);
            // >> is an arithmetic shift, so a negative a fills with ones; v & 31 sets the
            // distance.
            int t = c - (a >> (v & 31));
            int u = t ^ (b + t ^ t >>> (b & 31));
            for (int j = 0; j < 2; j++) {
                b += a ^ b;
                u -= a + b + Integer.rotateRight(u, seed & 31);
            }
            // & binds tighter than ^, so c = u ^ ((b | a) ^ (b & 0x335)).
            c = u ^ ((b | a) ^ b & 0x335);
            // Masked then reduced % 16, so bucket keys run 0..15.
            int bucket = ((Integer.rotateLeft(b, 31) ^ a ^ c) & 0x7FFFFFFF) % 16;
            out.computeIfAbsent(bucket, k -> new ArrayList<>());
            out.get(bucket).add(v ^ c);
        }
        return out;
    }

    /**
     * Reverse-order bucketing into 12 buckets of a TreeMap, so keys 0..11 come out ascending and
     * each list holds v ^ c in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketTree(int[] values) {
        int a = seed;
        int b = 363305724;
        int c = Integer.bitCount(a) ^ 0x15a79afc;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[(limit - 1) - i];
            a = (b ^ v) + Integer.rotateRight(c, a & 31);
            int t = c + a;
            // t & 3 is 0..3, and 3 takes the default branch.
            switch (t & 3) {
                case 0 -> c ^= c + b;
                case 1 -> c ^= Integer.rotateLeft(b, b & 31) ^ ((a | b) ^ a & 0x49);
                case 2 -> b += t * 473 ^ a * b;
                default -> a += ((c | v) ^ c & 0x268) - (b ^ a);
            }
            int u = c - ((a + a) * 201 - (b + v));
            // b drops by u - j for j = 4, 3, 2, 1, which totals 4u - 10 across the loop, while a
            // is rotated by both its own low bits and seed's.
            for (int j = 4; j > 0; j--) {
                int line = Integer.rotateRight(a, a & 31);
                a = Integer.rotateRight(a, seed & 31) ^ line;
                b -= u - j;
            }
            int w = u - seed * b;
            c = w ^ b - v + b * w;
            // Sign bit masked, then % 12 gives keys 0..11.
            int bucket = ((Integer.rotateLeft(b, 6) ^ a ^ c) & 0x7FFFFFFF) % 12;
            out.computeIfAbsent(bucket, k -> new ArrayList<>());
            out.get(bucket).add(v ^ c);
        }
        return out;
    }

    /**
     * Reverse-order bucketing into 6 buckets of a TreeMap; each list holds v ^ c in reverse input
     * order.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int a = seed;
        int b = 363306455;
        int c = Integer.bitCount(a) ^ 0x15a79dd7;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[(limit - 1) - i];
            c ^= seed * a;
            // Each of the three rounds multiplies a by c, so a ends as a * c * c * c with
            // wraparound; b grows from the values of a before each multiplication.
            for (int j = 3; j > 0; j--) {
                b += c + b - (c + a);
                a *= c;
            }
            // + binds tighter than &, so shift is (a + ((c ^ seed) + (b >>> (seed & 31)))) & 31,
            // in 0..31.
            int shift = a + ((c ^ seed) + (b >>> (seed & 31))) & 31;
            a = (b << shift) + Integer.rotateLeft(b, shift);
            for (int j = 0; j < 2; j++) {
                // b - b is zero, so these rounds leave a unchanged.
                a ^= b - b;
            }
            // Sign bit masked, then % 6 gives keys 0..5.
            int bucket = ((Integer.rotateLeft(b, 10) + c ^ a) & 0x7FFFFFFF) % 6;
            out.computeIfAbsent(bucket, k -> new ArrayList<>());
            out.get(bucket).add(v ^ c);
        }
        return out;
    }

    /**
     * Returns min(length, 32) values, each the input times a factor in 1..128 divided by |c| + 1,
     * so signs are kept, zeros stay zero, NaN stays NaN and infinities stay infinite. For 2.0 with
     * a masked value of 3 and c = -1 the result is 2.0 * 4 / 2 = 4.0.
     */
    public double[] mixDoubles(double[] values) {
        int a = seed;
        int b = 363305845;
        int c = Integer.bitCount(a) ^ 0x15a79b75;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The cast keeps only the low 32 bits of the raw bit pattern, which hold low mantissa
            // bits; 1.0, 2.0 and 0.5 all give v = 0.
            int v = (int) Double.doubleToLongBits(values[i]);
            for (int j = 4; j > 0; j--) {
                // Four rounds; each compares seed ^ b with the current a and updates either c or
                // b.
                if ((seed ^ b) < a) {
                    c = (b + c) * 645 - (c & 0x8a ^ (c | c));
                } else {
                    b -= b - a;
                }
            }
            int t = a - (a + b) * 697 ^ (Integer.reverseBytes(b) ^ c) - b * c;
            b = (t + c) * 501;
            a = t ^ b;
            // v & 31 picks the shift of b, which is where the element's bits enter c.
            c += b >> (v & 31) ^ (Integer.lowestOneBit(c) ^ c);
            // c is cast to double before Math.abs because Math.abs(Integer.MIN_VALUE) stays
            // negative as an int; this way the divisor is always at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(b, 9) + c ^ a) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Same scaling form as mixDoubles. a, b and c advance only from seed and their own previous
     * values, so for a given seed the factor at each position is the same for every input array.
     */
    public double[] mixDoublesAlt(double[] values) {
        int a = seed;
        int b = 363305874;
        int c = Integer.bitCount(a) ^ 0x15a79b92;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(values[i]);
            b = b + (c - seed) + Integer.rotateRight(a, seed & 31);
            // a is reset to 2 * b on every step.
            a = b + b;
            c -= a ^ b;
            for (int j = 0; j < 2; j++) {
                // lowestOneBit(c) changes as c changes, so the two rounds can add different
                // amounts.
                c += Integer.lowestOneBit(c) ^ b;
            }
            out[i] = values[i] * (((Integer.rotateLeft(b, 25) ^ a ^ c) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of up to 32 values by a 1..128 factor over |c| + 1, with the element's low 32
     * raw bits feeding the mix.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int b = 363306091;
        int c = Integer.bitCount(a) ^ 0x15a79c6b;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int v = (int) bits;
            Integer.bitCount(a);
            for (int j = 0; j < 2; j++) {
                // b - b is zero, so b grows by a + c in each of the two rounds.
                b += a + c + (b - b);
            }
            int t;
            // b * b may wrap, so the branch follows the wrapped square compared with v.
            if ((b * b) != v) {
                int rotated = Integer.rotateLeft(b, b & 31);
                t = b - (rotated ^ (b ^ seed));
                a -= t - seed + (a >>> (a & 31));
            } else {
                t = c * c - Integer.rotateRight(c, a & 31);
            }
            // v enters through (v ^ c); c << (a & 31) uses a's own low bits as the shift.
            a = a - (((c | c) ^ c & 0x71) + (c << (a & 31))) - ((v ^ c) + (t - c));
            b = t ^ (Integer.bitCount(a) ^ t);
            // Factor 1..128 over |c| + 1, as in mixDoubles; the sign of the input is kept.
            out[i] = values[i] * (((Integer.rotateLeft(b, 1) ^ a ^ c) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 values; the element's low 32 raw bits choose the rotation that updates c.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int a = seed;
        int b = 363306350;
        int c = Integer.reverse(a) ^ 0x15a79d6e;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            int t = a ^ c * a - (a << (b & 31));
            a = t + (seed + c + (t + t) * 609);
            for (int j = 0; j < 2; j++) {
                // c - a does not change inside the loop, so two xors cancel and b is left as it
                // was.
                b ^= c - a;
            }
            // v & 31 sets the rotation, so only the lowest five bits of the raw pattern reach c.
            c += Integer.rotateRight(a, v & 31);
            out[i] = values[i] * (((Integer.rotateLeft(b, 13) ^ a ^ c) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of two positive longs built from left and right, xored
     * with a mask derived from seed, left and right.
     */
    public long gcdMix(int left, int right) {
        int a = left ^ right ^ seed;
        int c = Integer.reverseBytes(a) ^ 0x15a79ea8;
        int b = 363306664 + a * a;
        int t = c - (Integer.highestOneBit(c) ^ b);
        int u = t - (a >>> (t & 31));
        int w = b ^ (seed + u) * 907 - (a + b);
        for (int i = 0; i < 2; i++) {
            w = w + seed > i ? a ^ u : Integer.rotateLeft(u, i & 31);
        }
        int z = u ^ left ^ (u + a) * 909;
        // The cast to long comes before Math.abs, so left = Integer.MIN_VALUE gives 2147483648;
        // adding (a & 0xFF) + 1 makes x at least 1.
        long x = Math.abs((long) left) + (a & 0xFF) + 1L;
        // y is also at least 1, so the first remainder step never divides by zero, and because
        // remainders strictly shrink the loop always ends.
        long y = Math.abs((long) right) + (z & 0xFF) + 1L;
        // Euclid's algorithm on the two seeded values
        for (;;) {
            // For x = 12, y = 18: prev 12, x 18, y 12; prev 18, x 12, y 6; prev 12, x 6, y 0; prev
            // 6, x 0, so 6 is returned xored with the mask.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mask is sign-extended when xored with the long prev, so a negative mask
                // also flips all 32 high bits.
                return prev ^ (a ^ Integer.rotateLeft(z, 21) ^ u);
            }
            y = prev % x;
        }
    }

    /** Prefix key hashing */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        // Copies the entries of input, in its iteration order, into a LinkedHashMap whose keys are
        // prefix + key text + a hex suffix. The suffix comes only from seed and the entry's
        // position, never from the key or value; a later entry whose combined text matches an
        // earlier one overwrites it.
        int a = seed;
        int b = 363306410;
        int c = Integer.reverseBytes(a) ^ 0x15a79daa;
        Map<String, String> out = new LinkedHashMap<>();
        // A null input returns an empty map before any mixing; a null prefix is treated as "".
        if (input == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key, and on the put below a null value, into the text
            // "null".
            String k = String.valueOf(e.getKey());
            // mode is (seed * b) & 3; a is rotated from c only for modes 2 and 3.
            int mode = seed * b & 3;
            if (mode != 0 && mode != 1) {
                a = Integer.rotateLeft(c, b & 31);
            }
            // t depends only on c and seed, so no entry data reaches the state.
            int t = c - c * seed;
            b = (t + t) * 229;
            c = t + (t >> (seed & 31));
            // toHexString of the full int gives 1 to 8 lowercase hex digits without leading zeros.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(b, 8) + c ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Hash-based obfuscation of string */
    public String obfuscateString(String text) {
        // Maps each of the first 64 chars to one char in 32..95, so the output is as long as the
        // capped input and null gives "".
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int a = seed;
        int b = 363306049;
        int c = Integer.reverse(a) ^ 0x15a79c41;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int h = safe.charAt(i);
            // Precedence makes this a ^ (b * b - (b ^ h)) ^ highestOneBit(c); h is the current
            // char.
            a = a ^ b * b - (b ^ h) ^ Integer.highestOneBit(c);
            int t = b - b * c;
            c -= seed;
            for (int j = 2; j > 0; j--) {
                // The product can overflow, so the branch follows the wrapped value compared with
                // j.
                if ((c + a) * 301 > j) {
                    a -= a * a;
                } else {
                    t -= ((t | j) ^ t & 0xdf) - (Integer.bitCount(t) ^ a);
                }
            }
            // Shift binds tighter than ^, so b = t - ((c << (h & 31)) ^ ((seed + c) * 211)); the
            // char picks the shift.
            b = t - (c << (h & 31) ^ (seed + c) * 211);
            for (int j = 0; j < 2; j++) {
                b ^= ((a | b) ^ a & 0x2f0) - (b ^ c);
            }
            // (x & 63) + 32 keeps each output char between ' ' and '_'.
            out.append((char) (((Integer.rotateLeft(b, 7) + c ^ a) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * One output char in 32..95 per input char, up to 64.
     */
    public String mixString(String text) {
        String safe = text == null ? "" : text;
        int a = seed;
        int b = 363305902;
        int c = Integer.reverseBytes(a) ^ 0x15a79bae;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int h = safe.charAt(i);
            // a + c may wrap, so the extra step on b follows the wrapped sum.
            if (a + c > 0) {
                b += c + seed + Integer.rotateLeft(c, seed & 31);
            }
            // The char enters through lowestOneBit(h), its lowest set bit; for 'A' (65) that is 1.
            int t = b - ((Integer.lowestOneBit(h) ^ c) + (Integer.bitCount(b) ^ b));
            int u = (t + t) * 415 ^ (Integer.lowestOneBit(seed) ^ a);
            int w = c | u;
            // a - a is zero, and & binds tighter than ^, so the inner term is (c & 0x39b) ^ w.
            a = a - (a - a + (c & 0x39b ^ w)) ^ (u & 0xb ^ w);
            b = u + ((c & 0x19a ^ w) - (u >>> (a & 31)));
            // Six-bit mask plus 32 gives output chars from ' ' to '_'.
            out.append((char) (((Integer.rotateLeft(b, 10) ^ a ^ c) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * One output char in 32..95 per input char, up to 64.
     */
    public String scrambleString(String text) {
        String safe = text == null ? "" : text;
        int a = seed;
        int b = 363306327;
        int c = Integer.bitCount(a) ^ 0x15a79d57;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int ch = safe.charAt(i);
            int t = c + (b - b);
            // The char enters c through (t ^ ch); (a + b) * 233 carries the state from the
            // previous step.
            c = t + ((t ^ ch) + (a + b) * 233);
            for (int j = 0; j < 3; j++) {
                // Every round assigns the same product, so a ends as seed * b.
                a = seed * b;
            }
            int u = seed ^ a;
            for (int j = 3; j > 0; j--) {
                // a * seed may wrap; the branch is chosen again on each round because either a or
                // c changes.
                if (a * seed < 15) {
                    c ^= c * ch - (c + a) * 95;
                } else {
                    a += a - c + (seed ^ c);
                }
            }
            a ^= Integer.reverse(c) ^ u;
            b = u ^ ((a | a) ^ a & 0x7d);
            // Addition binds tighter than xor, then & 63 and + 32 give a char between ' ' and '_'.
            out.append((char) (((Integer.rotateLeft(b, 1) + c ^ a) & 63) + 32));
        }
        return out.toString();
    }

    /** char histogram -> hashed signature */
    public int[] histogramHash(String text) {
        // Builds 16 bins from the first 64 chars read last to first; each char adds 1 to 4 to one
        // bin, so empty text gives sixteen zeros.
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int a = seed;
        int b = 363305884;
        int c = Integer.bitCount(a) ^ 0x15a79b9c;
        int[] bins = new int[16];

        for (int i = 0; i < limit; i++) {
            int ch = safe.charAt((limit - 1) - i);
            if (a - seed != c) {
                c += Integer.rotateLeft(b, seed & 31) ^ ((c | c) ^ c & 0x2bf);
                b -= ((seed | b) ^ b & 0x27b) - (a ^ a);
            } else {
                b ^= Integer.rotateRight(a, c & 31);
            }
            int t = c + ((Integer.reverseBytes(b) ^ a) - (a + a));
            int u = t ^ (b + b ^ t - a);
            int rotated = Integer.rotateRight(u, seed & 31);
            // ch ^ ch >> 4 folds the char's higher bits into its low ones: 'A' (65) gives 65 ^ 4 =
            // 69.
            c = u ^ Integer.reverseBytes(a) ^ rotated ^ (ch ^ ch >> 4);
            // Sign bit masked, then % 16 picks bins 0..15; the added amount (c & 3) + 1 is 1..4.
            bins[((Integer.rotateLeft(b, 16) + c ^ a) & 0x7FFFFFFF) % 16] += (c & 3) + 1;
        }
        return bins;
    }

    /** character histogram key */
    public int[] histogramKeys(String text) {
        // Same 16-bin scheme as histogramHash, reading chars first to last.
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int a = seed;
        int b = 363306458;
        int c = Integer.reverseBytes(a) ^ 0x15a79dda;
        int[] bins = new int[16];

        for (int i = 0; i < limit; i++) {
            int ch = safe.charAt(i);
            for (int j = 0; j < 2; j++) {
                // b * a may wrap, and a changes in the first branch, so the two rounds can take
                // different branches.
                if (b * a >= 20) {
                    a += Integer.rotateLeft(a, a & 31) - (c ^ c);
                } else {
                    b -= a - c + Integer.rotateLeft(b, seed & 31);
                }
            }
            int t = (a + seed) * 615;
            // & binds tighter than ^, so u = ((t | c) ^ (t & 0x293)) - (ch + c) * 773; this is
            // where the char enters.
            int u = ((t | c) ^ t & 0x293) - (ch + c) * 773;
            int w = t + (c + t + (Integer.highestOneBit(t) ^ u));
            for (int j = 0; j < 4; j++) {
                if (w + seed != j) {
                    u ^= Integer.rotateLeft(w, u & 31);
                } else {
                    w -= c >> (seed & 31);
                }
            }
            b = w ^ Integer.rotateLeft(c, u & 31);
            a = u + ((b ^ b) - Integer.rotateLeft(b, c & 31));
            // Bins 0..15, each char adding (c & 3) + 1.
            bins[((Integer.rotateLeft(b, 23) ^ a ^ c) & 0x7FFFFFFF) % 16] += (c & 3) + 1;
        }
        return bins;
    }

    /** Hash-based tiny transform */
    public int[] transformInts(int[] values) {
        // Returns one int per input, up to 32. a is never reassigned, so each output is
        // rotateLeft(b, 27) ^ seed ^ c.
        int a = seed;
        int b = 363306285;
        int c = Integer.reverseBytes(a) ^ 0x15a79d2d;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // These four rounds rebuild c from its own value and seed only; the element does not
            // affect them.
            for (int j = 4; j > 0; j--) {
                int t = c ^ Integer.rotateLeft(c, seed & 31);
                c = t - Integer.rotateLeft(t, t & 31);
            }
            // >> keeps the sign of c, so a negative c adds ones from the top before being
            // subtracted.
            b -= c >> (seed & 31);
            int u = c - (c + b);
            // This is the only place v enters; (u + u) * 223 may wrap.
            c = u - (v ^ u ^ (u + u) * 223);
            out[i] = Integer.rotateLeft(b, 27) ^ a ^ c;
        }
        return out;
    }

    /** Hashes the values, then insertion-sorts the hashes */
    public int[] sortInts(int[] values, boolean descending) {
        // Hashes up to 32 values and then sorts the hashes, so the result is the mixed values in
        // order, not the inputs reordered.
        int a = seed;
        int b = 363305708;
        int c = Integer.reverseBytes(a) ^ 0x15a79aec;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            a ^= seed + a;
            c ^= Integer.rotateRight(c, a & 31);
            switch (c + c & 3) {
                case 0 -> a -= ((c | seed) ^ c & 0x38b) + (a - seed);
                case 1 -> b ^= c + v;
                default -> a ^= (b + v) * 475;
            }
            // Exact equality between a and bitCount(seed) ^ c picks the rarer branch.
            if ((Integer.bitCount(seed) ^ c) == a) {
                c += c - v;
                b += (a ^ c) - (b + a) * 109;
            } else {
                a ^= (c + b) * 419 + Integer.rotateLeft(a, b & 31);
            }
            b ^= seed + b + (Integer.lowestOneBit(v) ^ c);
            // Subtraction binds tighter than xor, so out[i] = (rotateLeft(b, 13) - c) ^ a.
            out[i] = Integer.rotateLeft(b, 13) - c ^ a;
        }
        // simple insertion sort
        for (int i = 1; i < limit; i++) {
            // For [3, 1, 2] ascending: key 1 shifts 3 right giving [1, 3, 2], then key 2 shifts 3
            // right giving [1, 2, 3].
            int key = out[i];
            int j = i - 1;
            // descending only flips the comparison; the strict test stops at equal values, so
            // equal hashes are not moved past each other.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes, each the low 8 bits of the mix. key is xored with seed at the
     * start, and v enters only through the branch test below, so its value reaches the output only
     * by steering that choice.
     */
    public byte[] xorBytes(byte[] values, int key) {
        int a = key ^ seed;
        int b = 363305680;
        int c = Integer.reverseBytes(a) ^ 0x15a79ad0;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte v = values[i];
            int t = b ^ (a ^ c);
            b = t ^ c >> (t & 31);
            int u;
            // The byte is sign-extended to -128..127 before the product, which may wrap.
            if (v * a >= b) {
                int w = c & 0x10f ^ (c | b);
                // & binds tighter than ^, so u = (w & 0x210) ^ (w | a).
                u = w & 0x210 ^ (w | a);
            } else {
                u = c + (c - seed);
            }
            c = u + (seed + u + (u ^ b));
            // The cast keeps the low 8 bits; addition binds tighter than xor here.
            out[i] = (byte) (Integer.rotateLeft(b, 10) + c ^ a);
        }
        return out;
    }

    /** Counts trimmed strings by hashed suffix */
    public Map<String, Integer> countHashedPairs(String[] values) {
        // The key is the trimmed text plus a 0..31 hex suffix; null elements count as "" with hash
        // 0, and keys keep first-seen order.
        int a = seed;
        int b = 363305792;
        int c = Integer.bitCount(a) ^ 0x15a79b40;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int h = (values[i] == null) ? 0 : values[i].hashCode();
            // b is remixed from its own value, seed and c for each element before the hash enters.
            b ^= (b + seed) * 889 - (c + c) * 407;
            int t = a ^ (Integer.reverse(seed) ^ b) + (a >>> (a & 31));
            // Addition binds tighter than xor, so u = t ^ (t + c + (h + c)); the element hash
            // enters here.
            int u = t ^ t + c + (h + c);
            if ((b ^ b) >= 22) {
                a = u ^ (Integer.bitCount(u) ^ b);
                b -= (b << (seed & 31)) + (Integer.lowestOneBit(seed) ^ a);
            } else {
                a = u - (b >>> (u & 31));
            }
            String safeText = values[i] == null ? "" : values[i].trim();
            // The suffix mixes rotateLeft(b, 10), a and c, keeping five bits, so it prints as "0"
            // to "1f".
            String key = safeText + Integer.toHexString((Integer.rotateLeft(b, 10) ^ a ^ c) & 31);
            int count = out.getOrDefault(key, 0) + 1;
            out.put(key, count);
        }
        return out;
    }

    /** suffix hash */
    public Map<String, Integer> countStringsAlt(String[] values) {
        // Counts up to 32 trimmed strings under keys with a 0..31 hex suffix; the element hash
        // enters through the unsigned shift of c and the product below.
        int a = seed;
        int b = 363306295;
        int c = Integer.bitCount(a) ^ 0x15a79d37;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int h = (values[i] == null) ? 0 : values[i].hashCode();
            int t = a ^ (c >>> (h & 31)) - (b + a);
            for (int j = 0; j < 4; j++) {
                Integer.rotateRight(c, t & 31);
            }
            // a is recomputed from c and the element hash, so earlier values of a reach this point
            // only through c.
            a = (c + h) * 461;
            b = Integer.rotateLeft(c, seed & 31) + (a << (a & 31));
            // Exact equality on the wrapped difference picks the first branch.
            if (c - a == 11) {
                b ^= (h | c) ^ c & 0x118;
                c *= b;
            } else {
                c += b * b;
            }
            String safeText = values[i] == null ? "" : values[i].trim();
            // Addition binds tighter than xor, so the suffix is ((rotateLeft(b, 16) + c) ^ a) &
            // 31.
            String key = safeText + Integer.toHexString((Integer.rotateLeft(b, 16) + c ^ a) & 31);
            int count = out.getOrDefault(key, 0) + 1;
            out.put(key, count);
        }
        return out;
    }

    /**
     * Folds up to 16 rows and up to 16 columns of each row, in row-major order, into one long.
     * Null rows are skipped and each row uses its own length, so ragged arrays work; a null or
     * empty matrix returns a value from seed alone.
     */
    public long foldMatrix(int[][] matrix) {
        int a = seed;
        int b = 363306479;
        int c = Integer.bitCount(a) ^ 0x15a79def;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                if (a + b != c) {
                    c += (a << (v & 31)) + (Integer.lowestOneBit(v) ^ b);
                    // b -= v * b scales b by (1 - v) with wraparound, so v = 1 sets b to zero.
                    b -= v * b;
                } else {
                    a -= b - c ^ a - a;
                }
                int tmp = b + a - (Integer.bitCount(seed) ^ a);
                a ^= (c + a) * 485 + (a ^ c);
                // tmp ^ tmp is zero, so next = tmp ^ -(tmp << (seed & 31)).
                int next = tmp ^ (tmp ^ tmp) - (tmp << (seed & 31));
                b = next - (Integer.rotateLeft(c, seed & 31) ^ next >>> (next & 31));
            }
        }
        // High 32 bits hold (rotateLeft(b, 21) - c) ^ a, low 32 bits hold b unsigned, so the two
        // halves do not overlap.
        return (long) (Integer.rotateLeft(b, 21) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Same 16 by 16 limits and null-row skipping as foldMatrix, but each row is read from its last
     * column to its first.
     */
    public long foldMatrixAlt(int[][] matrix) {
        int a = seed;
        int b = 363306071;
        int c = Integer.bitCount(a) ^ 0x15a79c57;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][(cols - 1) - j];
                // b ^ b is zero, so a restarts at 0 for every cell.
                a = b ^ b;
                // With a = 0 this is b ^ 0, so tmp equals b.
                int tmp = (a | b) ^ a & 0x100;
                Integer.rotateRight(tmp, seed & 31);
                Integer.rotateLeft(tmp, a & 31);
                for (int k = 0; k < 4; k++) {
                    // (b >> (a & 31)) uses the a just computed, so each round shifts by a
                    // different amount.
                    a ^= (b + tmp) * 933 + (b >> (a & 31));
                }
                int u = (Integer.bitCount(tmp) ^ a) + (tmp + b) * 399 ^ b;
                for (int w = 3; w > 0; w--) {
                    a ^= (a ^ seed) + (Integer.reverse(seed) ^ u);
                    c = a - a - ((u | w) ^ u & 0x25e);
                }
                b = (Integer.reverseBytes(seed) ^ c) + (seed ^ a);
            }
        }
        // Packs (rotateLeft(b, 18) + c) ^ a into the high half and b into the low half.
        return (long) (Integer.rotateLeft(b, 18) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 16 by 16 cells, reading each row right to left, and skips null rows.
     */
    public long foldMatrixSecond(int[][] matrix) {
        int a = seed;
        int b = 363306200;
        int c = Integer.reverseBytes(a) ^ 0x15a79cd8;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][(cols - 1) - j];
                for (int w = 0; w < 2; w++) {
                    int t;
                    // Exact match of the wrapped product with 21 picks the first branch.
                    if ((c + w) * 521 == 21) {
                        a = Integer.bitCount(c) ^ c;
                        t = b ^ b;
                    } else {
                        t = b ^ w;
                    }
                    a -= t;
                }
                int u = c - (Integer.rotateRight(a, a & 31) ^ b * c);
                // The element is compared with Integer.reverse(a) ^ b, and the result picks
                // whether a or b absorbs this cell.
                if ((Integer.reverse(a) ^ b) >= v) {
                    a ^= (b + b) * 239;
                } else {
                    b += a - v - (a - u);
                }
                // b ^= b ^ a leaves b equal to a.
                b ^= b ^ a;
                // With b == a and a ^ a zero, c becomes a with the bits of 0x10e cleared; a =
                // 0x1FF gives c = 0xF1.
                c = (a | b) ^ a & 0x10e ^ (a ^ a);
            }
        }
        // Packs (rotateLeft(b, 6) + c) ^ a high and b low.
        return (long) (Integer.rotateLeft(b, 6) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * out[i] is the running total after i + 1 steps, each step subtracting a packed 64-bit mix;
     * long arithmetic wraps without error. If the first packed value were 5, out[0] would be -5.
     */
    public long[] prefixSums(int[] values) {
        int a = seed;
        int b = 363306220;
        int c = Integer.reverseBytes(a) ^ 0x15a79cec;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int rotated = Integer.rotateRight(c, c & 31);
            // Counts down from 1, so the body runs exactly once.
            for (int j = 1; j > 0; j--) {
                a = (a - (seed + rotated)) * b;
            }
            int shift = rotated & 31;
            int t = b + ((b >> (b & 31)) - Integer.rotateRight(rotated, shift));
            // v enters a here through (v ^ t).
            a -= (v ^ t) + (a + rotated);
            int rotatedA = Integer.rotateLeft(a, shift);
            c = rotated - (rotatedA - (a - seed));
            b = t - (seed + t);
            // The high half is rotateLeft(b, 9) ^ a ^ c and the low half is b masked unsigned, so
            // a negative b does not spill into the high half.
            sum -= (long) (Integer.rotateLeft(b, 9) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Running totals like prefixSums, with a different per-element mix.
     */
    public long[] prefixLongs(int[] values) {
        int a = seed;
        int b = 363306413;
        int c = Integer.bitCount(a) ^ 0x15a79dad;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // & binds tighter than ^, so the test is ((seed | c) ^ (c & 0x7a)) > v; either branch
            // is then offset by c ^ b.
            int q = (((seed | c) ^ c & 0x7a) > v ? a ^ (Integer.bitCount(v) ^ c) ^ c : a << (b & 31)) + (c ^ b);
            b ^= c - c + q * b;
            a = q + (v + c ^ ((q | c) ^ q & 0xe9));
            // Each step subtracts (rotateLeft(b, 11) ^ a ^ c) in the high half combined with b in
            // the low half.
            sum -= (long) (Integer.rotateLeft(b, 11) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals key, or -1 when none match or the input is
     * null or empty; key also seeds a, so both the start state and the target change with key.
     */
    public int indexOfHash(int[] values, int key) {
        int a = seed ^ key;
        int b = 363306236;
        int c = Integer.reverseBytes(a) ^ 0x15a79cfc;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        int hit = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int rem = 4;
            // The do-while body runs exactly four times as rem goes from 4 down to 0.
            do {
                c += Integer.rotateRight(c, c & 31);
                b += b - a;
            } while (--rem > 0);
            int t = a - v;
            int u = c - Integer.rotateLeft(c, v & 31);
            // u ^ (v ^ u) equals v, so c takes the raw element value here.
            c = u ^ (v ^ u);
            for (int j = 0; j < 2; j++) {
                b ^= c - t;
                t = c - j;
            }
            int w = t - (c << (seed & 31));
            a = w - (w << (c & 31));
            // The scan does not stop on a match, so a later match overwrites an earlier one.
            if ((Integer.rotateLeft(b, 16) + c ^ a) == key) hit = i;
        }
        return hit;
    }

    /**
     * Returns the last index whose mix equals key, or -1; key also enters the start state through
     * a.
     */
    public int findIndex(int[] values, int key) {
        int a = seed ^ key;
        int b = 363306544;
        int c = Integer.reverse(a) ^ 0x15a79e30;
        int n = Math.min(values == null ? 0 : values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if ((Integer.bitCount(a) ^ c) >= b) {
                int shifted = a >> (seed & 31);
                a += Integer.rotateLeft(c, c & 31) ^ shifted;
            }
            // b - b is zero, so t is b rotated right by v & 31.
            int t = b - b + Integer.rotateRight(b, v & 31);
            b += Integer.reverse(v) ^ b;
            // Precedence gives c = t ^ (t + a + t * b).
            c = t ^ t + a + t * b;
            // A later match replaces an earlier one, so the result is the last matching index.
            if ((Integer.rotateLeft(b, 23) ^ a ^ c) == key) idx = i;
        }
        return idx;
    }

    /**
     * Same last-match search with a while loop and a different mix; -1 means no element matched.
     */
    public int findIndexAlt(int[] values, int key) {
        int a = seed ^ key;
        int b = 363305882;
        int c = Integer.reverseBytes(a) ^ 0x15a79b9a;
        int n = Math.min(values == null ? 0 : values.length, 32);
        int idx = -1;
        int i = 0;
        while (i < n) {
            int v = values[i];

            b -= (c + a) * 733;
            int t = a ^ b * c;
            a = t ^ t + b;
            // shift is kept from this step and reused by the loop below.
            int shift = a & 31;
            int rotated = Integer.rotateRight(b, shift);
            c -= Integer.reverseBytes(v) ^ a ^ rotated;

            for (int j = 0; j < 3; j++) {
                // Compares c with its own bit reversal xored with itself; each round re-tests
                // because c or b changes.
                if ((Integer.reverse(c) ^ c) > c) {
                    c ^= (seed ^ c) + (a >>> (c & 31));
                } else {
                    b -= (b >> shift) + (b + c);
                }
            }

            // Addition binds tighter than xor, so the mixed value is (rotateLeft(b, 10) + c) ^ a.
            if ((Integer.rotateLeft(b, 10) + c ^ a) == key) idx = i;

            i++;
        }
        return idx;
    }

    /**
     * Hashes up to the first 64 chars together with key and seed; an empty or null text returns a
     * value from key and seed alone.
     */
    public int hashString(String text, int key) {
        String safe = text == null ? "" : text;
        int a = key ^ seed;
        int b = 363305886;
        int c = Integer.reverse(a) ^ 0x15a79b9e;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            // c is rebuilt from seed and a at every char, so its previous value matters only
            // through a and b.
            c = Integer.bitCount(seed) ^ a;
            int t = b ^ c - b;
            b = t ^ t + t;
            // Precedence makes this (a + b) ^ (ch + a).
            a = a + b ^ ch + a;
            for (int j = 0; j < 2; j++) {
                c -= Integer.rotateLeft(c, seed & 31) - (a + a) * 313;
            }
        }
        // Subtraction binds tighter than xor: (rotateLeft(b, 29) - c) ^ a.
        return Integer.rotateLeft(b, 29) - c ^ a;
    }

    /**
     * Hashes up to the first 64 chars read from last to first, with key xored into the start
     * state.
     */
    public int hashStringReversed(String text, int key) {
        String safe = text == null ? "" : text;
        int a = key ^ seed;
        int b = 363306448;
        int c = Integer.bitCount(a) ^ 0x15a79dd0;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt((limit - 1) - i);
            int t = c + (a + b ^ (seed + a) * 719);
            b ^= Integer.bitCount(a) ^ a;
            c = t ^ b + b + a * b;
            for (int j = 2; j > 0; j--) {
                // Exact match between a rotated by its own low bits and b picks the first branch.
                if (Integer.rotateRight(a, a & 31) == b) {
                    b -= (a + ch) * 35;
                } else {
                    c += (b ^ seed) - Integer.rotateLeft(c, seed & 31);
                }
            }
            for (int j = 1; j > 0; j--) {
                // b ^ b is zero, so the first option applies only when b is negative.
                c -= (b ^ b) > b ? Integer.bitCount(c) ^ b
                        : ((b | b) ^ b & 0x394) + (Integer.bitCount(b) ^ a);
            }
            int shifted = c >> (seed & 31);
            // The char is promoted to int and reversed, so its 16 bits move into the high half:
            // 'A' (0x41) becomes 0x82000000.
            a = a ^ Integer.reverse(ch) ^ shifted;
        }
        return Integer.rotateLeft(b, 3) ^ a ^ c;
    }

    /**
     * Hashes up to 64 chars in order; key and seed set the start state.
     */
    public int hashStringAlt(String text, int key) {
        String safe = text == null ? "" : text;
        int a = key ^ seed;
        int b = 363306245;
        int c = Integer.bitCount(a) ^ 0x15a79d05;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            // Addition binds tighter than xor, so t = c ^ ((a >> (c & 31)) + (b ^ seed)).
            int t = c ^ (a >> (c & 31)) + (b ^ seed);
            c = t + (b - a - ((seed | t) ^ t & 0x12f));
            for (int j = 0; j < 2; j++) {
                b -= (b + b) * 737 ^ (b ^ a);
                c -= b << (c & 31);
            }
            int u = a - Integer.rotateLeft(b, a & 31);
            a = u * u + (b + b);
            int w;
            // a >>> (seed & 31) is unsigned, so the comparison with the char code never sees a
            // negative left side.
            if (a >>> (seed & 31) < ch) {
                b = a - a - a * c;
                w = Integer.rotateRight(a, c & 31) - (seed + b);
            } else {
                w = Integer.reverse(a) ^ c;
            }
            b ^= w;
        }
        return Integer.rotateLeft(b, 29) ^ a ^ c;
    }

    /**
     * Each long is folded to its low 32 bits xored with its high 32 bits: 0x0000000100000002L
     * gives 3. Null or empty input returns a value from seed alone.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int b = 363305723;
        int c = Integer.reverseBytes(a) ^ 0x15a79afb;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            // Subtraction binds tighter than &, so mode = (b - folded) & 3; only mode 0 changes a
            // here.
            int mode = b - folded & 3;
            if (mode == 0) {
                a ^= b >> (seed & 31);
            } else if (mode != 1) {
                Integer.highestOneBit(b);
            }
            // & binds tighter than ^, so c = (b ^ (b & 0x12f)) - b * folded.
            c = ((b | b) ^ b & 0x12f) - b * folded;
            b ^= Integer.rotateRight(a, folded & 31) ^ Integer.rotateRight(a, c & 31);
            a ^= (seed | b) ^ b & 0x2a9;
        }
        // Packs rotateLeft(b, 30) ^ a ^ c high and b low.
        return (long) (Integer.rotateLeft(b, 30) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Folds each long to low ^ high 32 bits as in foldLongs, then mixes it through a, b and c with
     * a four-way switch.
     */
    public long foldLongsAlt(long[] values) {
        int a = seed;
        int b = 363305914;
        int c = Integer.bitCount(a) ^ 0x15a79bba;
        int limit = Math.min(values == null ? 0 : values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            // & binds tighter than ^, so b is ((b & 0x357) ^ (b | folded) ^ (a * a)) minus the
            // second term.
            b = (b & 0x357 ^ (b | folded) ^ a * a) - ((c ^ folded) + (seed ^ c));
            a += Integer.reverse(folded) ^ b;
            int t = c + (b + seed - (Integer.reverse(seed) ^ a));
            c = t + (t - seed);
            int u = c - folded;
            // u & 3 is 0..3, choosing which register absorbs the step.
            switch (u & 3) {
                case 0 -> b -= Integer.reverseBytes(b) ^ c ^ (a ^ c);
                case 1 -> c -= (a | a) ^ a & 0x37e;
                case 2 -> b += a + a;
                case 3 -> a += a - folded;
                default -> c = (c & 0x313 ^ (c | b)) + u;
            }
        }
        // Packs (rotateLeft(b, 31) - c) ^ a high and b low.
        return (long) (Integer.rotateLeft(b, 31) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Pure function of value and seed with no loop over input, so the same pair always gives the
     * same result.
     */
    public int mixInt(int value) {
        int a = seed ^ value;
        int reversed = Integer.reverse(a);
        int c = reversed ^ 0x15a79d27;
        int t = a + (((seed | c) ^ c & 0x313) + reversed);
        int b = 363306279 - (t + t);
        for (int j = 2; j > 0; j--) {
            // Neither c nor seed changes inside the loop, so both rounds take the same branch.
            if (((c | seed) ^ c & 0x1ec) != c) {
                b += (b + value) * 237;
            } else {
                t = b << (t & 31);
            }
        }
        int u = ((c | seed) ^ c & 0x2fa) - Integer.rotateRight(t, seed & 31);
        int w = c - ((Integer.bitCount(c) ^ u) + (c + u));
        // Precedence groups this as (u + ((b + w) * 409 + (reverseBytes(seed) ^ w))) ^
        // (rotateLeft(b, 1) + w).
        return u + ((b + w) * 409 + (Integer.reverseBytes(seed) ^ w)) ^ Integer.rotateLeft(b, 1) + w;
    }

    /**
     * Pure function of value and seed; a four-way switch on a mix of a picks which register
     * changes first.
     */
    public int mixIntAlt(int value) {
        int a = seed ^ value;
        int b = 363306309;
        int c = Integer.reverseBytes(a) ^ 0x15a79d45;
        int t = c + (a - 363306309 - (c + a));
        // Multiplication binds tighter than &, so the selector is ((363306309 + a) * 73) & 3.
        switch ((363306309 + a) * 73 & 3) {
            case 0 -> a -= Integer.rotateLeft(363306309, value & 31) - (363306309 - a);
            case 1 -> b = 0x15a79d45 ^ value * t - (363306309 - t);
            case 2 -> t = Integer.rotateRight(t, a & 31);
            default -> t -= Integer.reverseBytes(a) ^ t;
        }
        int u = t + t - Integer.rotateRight(a, t & 31) ^ t;
        int shift = a & 31;
        int w = u ^ b - b - (a >> shift);
        for (int j = 3; j > 0; j--) {
            // seed and b are not changed in this loop, so all three rounds take the same branch.
            if (b >> (seed & 31) > b) {
                w += Integer.rotateLeft(w, shift);
            } else {
                w = Integer.rotateRight(b, w & 31) - Integer.rotateRight(a, seed & 31);
            }
        }
        // shift is a & 31 taken before the loop; the final xor folds b rotated by 7 into the
        // result.
        return w ^ (a - (a + w + (w >>> shift)) ^ Integer.rotateLeft(b, 7));
    }

    /**
     * Takes the result of mix(value) from a fresh HashMixer2 on every call and mixes it with this
     * seed.
     */
    public int deriveHash(int value) {
        int base = new HashMixer2().mix(value);
        int a = seed ^ base;
        int c = Integer.reverseBytes(a) ^ 0x15a79e6f;
        for (int i = 0; i < 4; i++) {
            // a -= a - base sets a to base, so after the loop a equals base and seed reaches the
            // result only through c.
            a -= a - base;
        }
        // base + a is 2 * base here, since a equals base.
        int b = (base + a) * 681 ^ 0x15a79e6f;
        int t = c ^ Integer.rotateLeft(a, b & 31);
        return Integer.rotateLeft(b - t * t, 3) ^ a ^ t;
    }
}
