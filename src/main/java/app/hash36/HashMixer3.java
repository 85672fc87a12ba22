/*
 * Gathers deterministic integer-mixing routines that turn ints, longs, strings, byte arrays, token
 * arrays, maps and matrices into hashes, scrambled strings, chunk lists, count maps and bucket
 * maps. Every method reads the public seed field, and no method writes it or any other field, so a
 * result depends only on the arguments and the seed at call time, and calls may come in any order.
 * Each method starts from its own fixed constants and carries a few local accumulators through a
 * loop over the input, then builds its output from them. Inputs are capped at 32 array elements,
 * 64 characters or generated values, or 16 by 16 matrix cells, and null arrays, strings and maps
 * act as empty. mixViaIntMixer is the only method that relies on another class of the program, a
 * fresh MixingHasher.
 */
package app.hash36;

import app.hash19.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer3: a collection of distinct hashing and mixing helpers driven by
 * the seed field. Each method returns a different data type.
 */
public final class HashMixer3 {

    /**
     * Public and mutable: every method reads it at call time and none writes it, so assigning a
     * new value changes all later results while earlier results stay as computed; new instances
     * start at 72721.
     */
    public int seed = 72721;
    /**
     * Final, so it is set exactly once, in the constructor, and cannot change afterwards.
     */
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer, so two new instances give
     * identical results until one of them has its seed changed.
     */
    public HashMixer3() {
        salt = 564760927L;
    }

    /**
     * Hash a pair of integers into a long 64-bit hash.
     */
    public long hashIntPair(int a, int b) {
        // The XOR is symmetric, so (a, b) and (b, a) share this base, but later steps use a alone
        // (a rotation count and x), so the final hash still depends on argument order.
        int base = a ^ b ^ this.seed;
        int reverse = Integer.reverse(base);
        int acc = 564761134;
        int key = reverse ^ 0x21a9922e;
        // Multiplication binds before XOR, so this is base ^ ((564761134 + key) * 537), with the
        // product wrapping modulo 2^32.
        int mix = base ^ (564761134 + key) * 537;
        for (int r = 0; r < 2; r++) {
            // The shift count mix & 0x1f stays in 0..31; Java masks an int shift the same way, so
            // the mask only makes the range explicit, and the arithmetic shift >> copies the sign
            // bit.
            mix = (this.seed ^ mix) - (mix >> (mix & 0x1f));
            acc += Integer.rotateLeft(mix, mix & 0x1f);
        }
        int sd = this.seed;
        // Addition binds before XOR: acc ^ ((mix >> (sd & 0x1f)) + (mix ^ key)).
        int left = acc ^ (mix >> (sd & 0x1f)) + (mix ^ key);
        int right = key ^ sd + key;
        for (int r = 0; r < 4; r++) {
            // The rotation count comes from the low five bits of a, so a = 33 rotates by 1 exactly
            // like a = 1.
            right -= Integer.rotateLeft(left, a & 0x1f) ^ right - right;
            // left is recomputed from right in every round, so the value left keeps comes from the
            // last round's right.
            left = right << (this.seed & 0x1f);
        }
        // (left | left) is left, and left ^ (left & 0x32a) clears the 0x32a bits, so tail = left -
        // seed + (left & ~0x32a).
        int tail = left - this.seed + ((left | left) ^ left & 0x32a);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648) instead
        // of overflowing, and adding the low byte of tail plus 1 makes x at least 1, so the gcd
        // loop below always terminates.
        long x = Math.abs((long) a) + (tail & 0xff) + 1L;
        // Same for y, using the low byte of left; both operands lie between 1 and 2147483648 +
        // 256.
        long y = Math.abs((long) b) + (left & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative mix
                // sets all 32 high bits of the result, while the gcd fits in the low 32 bits.
                return prev ^ (Integer.rotateLeft(left, 20) - right ^ tail);
            }
            y = prev % x;
        }
    }

    /**
     * Hash a string using a seed, combining bit counts and mixing.
     */
    public int hashStringSeeded(String input, int seed) {
        // The parameter seed shadows the field, so the field is reached as this.seed; both are
        // folded into h here.
        int h = seed ^ this.seed;
        int bitCount = Integer.bitCount(h);
        int acc = 564761669;
        int c = bitCount ^ 0x21a99445;
        // A null input is hashed exactly like the empty string.
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters count; longer strings that share those 64 characters hash
        // the same.
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] d = new int[4];
            // Characters are visited from index n - 1 down to 0, and only the low five bits of
            // each are used, as a shift count; 'A' (0x41) and 'a' (0x61) both give shift 1, so
            // strings differing only that way hash alike.
            int shift = input.charAt(n - 1 - i) & 0x1f;
            int sd = this.seed;
            // & binds before ^, so g = h ^ ((h | sd) ^ (h & 0x3c3)).
            int g = h ^ ((h | sd) ^ h & 0x3c3);
            int t = (c | g) ^ c & 0x171;
            h = g - (((c | sd) ^ c & 0xcd) - (g + c));
            d[0] = t << shift;
            d[1] = c >> (sd & 0x1f);
            // Chained assignment: d[2] and d[3] both get h - t, where h is already the value
            // updated on the line above.
            d[3] = d[2] = h - t;
            for (int j = 0; j < 4; j++) {
                // The running c feeds every step, so d[0] is folded in before d[1] and so on;
                // reordering the array entries changes the hash.
                c ^= d[j] + c ^ (Integer.reverseBytes(t) ^ t);
            }
            int sd1 = this.seed;
            // acc is overwritten rather than accumulated, as ((t - sd1) ^ (h + sd1)) + t, so only
            // the last pass sets it.
            acc = (t - sd1 ^ h + sd1) + t;
        }
        // For an empty string the loop never runs, so the result depends only on the two seeds
        // through the initial acc, c and h.
        return Integer.rotateLeft(acc, 22) + c ^ h;
    }

    /**
     * Count normalized string tokens into a histogram Map<String, Integer>.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 564761786;
        int c = reverseBytes ^ 0x21a994ba;
        // At most the first 32 tokens are counted; a null array yields an empty map.
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        // LinkedHashMap keeps keys in the order they were first seen, which callers observe when
        // iterating.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            if (t != null) {
                t.hashCode();
            }
            // state, c and acc carry over between tokens and take no input from token text, so the
            // suffix a token receives depends only on the seed and its position.
            state += c * state ^ (Integer.reverse(state) ^ acc);
            for (int j = 0; j < 3; j++) {
                // & binds first: the test is ((state | c) ^ (state & 0x3b9)) != acc, re-evaluated
                // in each of the three rounds as c changes.
                if (((state | c) ^ state & 0x3b9) != acc) {
                    c ^= state * state;
                } else {
                    c -= c + state ^ c >> (c & 0x1f);
                }
            }
            acc += acc ^ c;
            c ^= acc >> (c & 0x1f);
            String raw = tokens[i];
            // The key is the trimmed token (or "" for null) followed by a hex suffix from 0 to 1f,
            // so one token can be counted under several keys, and keys can coincide across tokens:
            // "a1" with suffix "0" and "a" with suffix "10" both give "a10".
            String k = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 24) + c ^ state) & 0x1f);
            Integer o = counts.get(k);
            // A first sighting stores 1; repeats increment the stored count.
            int inc = (o == null) ? 1 : (o + 1);
            counts.put(k, inc);
        }
        return counts;
    }

    /**
     * Distributes up to 32 ints into buckets 0..13 chosen by a running mix; the map holds only
     * non-empty buckets, sorted by index because it is a TreeMap, and each list keeps insertion
     * order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod14(int[] values) {
        int state = seed;
        int acc = 0x21a993d8 ^ Integer.bitCount(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int k = 14;
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Values are visited from values[n - 1] back to values[0], so the first 32 elements
            // are processed last-first.
            int v = values[n - 1 - i];
            Integer.rotateRight(acc, seed & 0x1f);
            Integer.bitCount(v);
            int rot = Integer.rotateRight(acc, acc & 0x1f);
            state -= rot >> (v & 0x1f);
            // Multiplications bind before XOR and wrap modulo 2^32; v enters acc here, so every
            // later bucket choice depends on all earlier values.
            acc += (state + v) * 383 ^ (seed + acc) * 79;
            for (int r = 2; r >= 0; r--) {
                int sd = seed;
                // The loop runs for r = 2, 1, 0, and the branch depends on whether rot + seed
                // equals that r, re-tested as state changes.
                if (rot + sd == r) {
                    state += sd ^ acc ^ (rot + v) * 239;
                } else {
                    state = acc ^ rot;
                }
            }
            // Masking with 0x7fffffff clears the sign bit so % 14 yields 0..13; a mixed value of
            // -5 becomes 2147483643, which lands in bucket 11.
            int idx = ((Integer.rotateLeft(rot, 7) - acc ^ state) & 0x7fffffff) % k;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(idx, bucket);
            }
            // The stored number is v XOR acc, not v itself.
            bucket.add(v ^ acc);
        }
        return buckets;
    }

    /**
     * Mix a single int value using a series of bit operations.
     */
    public int mixInt(int x) {
        // The four words are fixed before the loop and then consumed in order, each supplying a
        // shift count for c.
        int[] d = new int[4];
        int v = seed ^ x;
        int c = Integer.reverse(v) ^ 0x21a992e4;
        int m = v + (v ^ c);
        // Addition binds before XOR: m ^ (rotateRight(...) + (reverseBytes(seed) ^ m)), with the
        // rotation count taken from the low five bits of x.
        int h = m ^ Integer.rotateRight(564761316, x & 0x1f) + (Integer.reverseBytes(seed) ^ m);
        d[0] = (c | 0x21a992e4) ^ c & 0x45;
        d[1] = (x + c) * 923;
        d[2] = Integer.bitCount(564761316) ^ h;
        d[3] = h << (seed & 0x1f);
        for (int i = 0; i < 4; i++) {
            // The unsigned shift fills with zeros (a count of 0 leaves c unchanged); the four
            // rounds use d[0] through d[3] as the counts.
            c = (c >>> (d[i] & 0x1f)) - (Integer.reverse(564761316) ^ 0x21a992e4);
        }
        // h * h wraps modulo 2^32; the result combines the squared h, the final c and h itself.
        return Integer.rotateLeft(h * h ^ 0x21a992e4, 30) - c ^ h;
    }

    /**
     * Emits one output character per input character, for up to 64 characters read in reverse.
     */
    public String scrambleString(String s) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x21a991b3;
        // null is scrambled like the empty string and returns "".
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // g depends only on h and seed; the character enters only through the shift count ch &
            // 0x1f at the state update, so characters agreeing in their low five bits scramble
            // alike at the same position.
            int g = h ^ Integer.reverse(seed);
            for (int j = 0; j < 2; j++) {
                state -= state + state;
            }
            h = g & 0x340 ^ (g | g) ^ (Integer.reverse(564761011) ^ g);
            state = (state ^ (0x21a991b3 ^ h) - 1129522022)
                    + (h >>> (ch & 0x1f) ^ Integer.rotateLeft(564761011, 19));
            // Masking with 0x3f gives 0..63 and adding 32 maps it to 32..95, from space to
            // underscore, so every output char is printable ASCII.
            out.append((char) (((Integer.rotateLeft(564761011, 2) - h ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Return the last index whose mixed value equals the target, or -1.
     */
    public int indexOfMixed(int[] values, int target) {
        // target seeds h, so one array can match at different indexes for different targets.
        int h = seed ^ target;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 564760982;
        int c = reverseBytes ^ 0x21a99196;
        // Only the first 32 elements are searched, so the result is -1 or an index from 0 to 31.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int cur = values[i];
            // Subtraction binds before XOR: t = acc ^ (acc - cur).
            int t = acc ^ acc - cur;
            // acc picks up cur through c * cur and carries it forward, so the mixed value at i
            // depends on every element up to i, not on values[i] alone.
            acc = t - ((Integer.highestOneBit(t) ^ h) - c * cur);
            int next = h + h * acc;
            // Four rounds, r = 3 down to 0; r also sets the shift in c >> r.
            for (int r = 3; r >= 0; r--) {
                acc -= c * acc + (acc + cur) * 239;
                c += c - r + (c >> (r & 0x1f));
            }
            h = next >>> (next & 0x1f) ^ (seed ^ c);
            // found is overwritten on each match and the loop never stops early, so the last
            // matching index wins; with matches at 2 and 7 the method returns 7.
            if ((Integer.rotateLeft(acc, 26) - c ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Split a reversed string into chunks based on a hash condition.
     */
    public List<String> chunkStringByHash(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 564760967;
        int c = reverse ^ 0x21a99187;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters take part, read from the end backwards, so the parts spell
        // that prefix reversed.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // (state | state) is state and (state ^ state) is 0, so k reduces to state & 0x29f.
            int k = state ^ ((state | state) ^ state & 0x29f) - (state ^ state);
            for (int j = 0; j < 2; j++) {
                int sd = seed;
                // k * sd wraps, so the comparison is on the 32-bit signed product; each round
                // changes either k or acc, and the second round sees the first one's result.
                if (k * sd >= c) {
                    k ^= (sd + c) * 931;
                } else {
                    acc ^= (c ^ acc) + (acc + acc);
                }
            }
            int t = acc ^ seed + acc - (acc - c);
            acc = t + (t + c) * 421;
            state = k + (c ^ acc);
            // StringBuilder.append returns the same builder, so cur still refers to it.
            cur = cur.append(ch);
            // A chunk closes after the current character whenever the low three bits of the mix
            // are zero, so no part is ever empty.
            if (((Integer.rotateLeft(acc, 1) ^ state ^ c) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept, so the concatenated parts equal the reversed prefix;
        // empty or null input gives an empty list.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Distributes up to 32 ints, read last-first, into buckets 0..12 kept in ascending key order;
     * stored values are v XOR the updated c.
     */
    public Map<Integer, List<Integer>> bucketIntsMod13(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 564761768;
        int c = bitCount ^ 0x21a994a8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int k = 13;
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // t is c times v with wrapping; v = 0 makes t zero whatever c holds.
            int t = c * v;
            for (int j = 0; j < 1; j++) {
                // A single pass, so this acts as a plain if; subtraction binds before the
                // comparison: (t - seed) <= acc.
                if (t - seed <= acc) {
                    acc -= state + acc + (state >> (t & 0x1f));
                } else {
                    acc += state * acc;
                }
            }
            // c is replaced, becoming t + t * t, so the previous c reaches it only through t.
            c = t + t * t;
            int u = (state << (c & 0x1f)) + (c - acc);
            state = u ^ (c + c ^ seed * u);
            for (int j = 0; j < 2; j++) {
                int d;
                // acc ^ acc is 0, so this tests whether c is negative; otherwise d is 0 and state
                // stays as it is.
                if ((acc ^ acc) > c) {
                    int sd = seed;
                    d = (sd | c) ^ c & 0x3be ^ state >> (sd & 0x1f);
                } else {
                    d = state ^ state;
                }
                state -= d;
            }
            // Clearing the sign bit keeps % 13 in 0..12.
            int idx = ((Integer.rotateLeft(acc, 27) + c ^ state) & 0x7fffffff) % k;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(idx, bucket);
            }
            bucket.add(v ^ c);
        }
        return buckets;
    }

    /**
     * Count occurrences of hashed string keys into a LinkedHashMap.
     */
    public Map<String, Integer> countHashedKeys(String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 564761430;
        int c = bitCount ^ 0x21a99356;
        // Up to 32 tokens; a null array gives an empty map.
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // String.hashCode of the token feeds the mix; null and "" both give 0 and both trim to
            // "", so they are counted identically.
            int tokenHash = t == null ? 0 : t.hashCode();
            int g = acc + ((seed + c) * 403 ^ Integer.rotateRight(c, state & 0x1f));
            // g - g is 0, so m = g + (state + c) * 299.
            int m = g + (g - g + (state + c) * 299);
            // The rotation count is c & 0x1f; the branch decides whether the token hash enters
            // state directly or state is rebuilt from c and seed.
            if (Integer.rotateLeft(state, c & 0x1f) > 14) {
                state ^= c + tokenHash;
            } else {
                int sd = seed;
                state += c * sd - sd * state;
            }

            // When c - m equals the token hash, c and m are remixed; otherwise c absorbs the
            // lowest set bit of tokenHash and the difference m - tokenHash.
            if (c - m == tokenHash) {
                m += seed ^ m ^ m * m;
                c ^= (c + c) * 947;
            } else {
                c = (c ^ Integer.lowestOneBit(tokenHash)) + (m - tokenHash);
            }
            int sd = seed;
            // Subtraction binds before XOR: acc = m ^ sd ^ (m - sd).
            acc = m ^ sd ^ m - sd;
            String raw = tokens[i];
            // Same key form as countTokens, with the suffix from rotateLeft(acc, 5); "  x" and "x"
            // share the text part but have different hash codes, so their suffixes can differ.
            String k = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 5) + c ^ state) & 0x1f);
            Integer o = counts.get(k);
            int inc = (o == null) ? 1 : (o + 1);
            counts.put(k, inc);
        }
        return counts;
    }

    /**
     * Runs min(length, 32) steps, visiting elements last-first, and returns one long whose high
     * half mixes acc, c and state and whose low half is acc.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 564761267;
        int c = reverseBytes ^ 0x21a992b3;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            for (int j = 0; j < 1; j++) {
                int sd = seed;
                // acc - sd wraps, so the comparison is on the 32-bit signed difference.
                if (acc - sd > 30) {
                    c += (sd + c) * 79;
                } else {
                    acc ^= (Integer.bitCount(acc) ^ state) + (seed + c) * 81;
                }
            }
            int shift = c & 0x1f;
            // Unsigned shifts by state & 0x1f and c & 0x1f; a count of 0 adds a full copy of acc.
            acc += (acc >>> (state & 0x1f)) + (acc >>> shift);
            int g = state - ((acc | c) ^ acc & 0x1b9 ^ state << (acc & 0x1f));
            int m = g ^ (c + g) * 485;
            state = m ^ (Integer.rotateRight(m, shift) ^ Integer.rotateRight(acc, seed & 0x1f));
        }
        // The cast comes before the shift, so the int mix moves into the high 32 bits, and acc &
        // 0xffffffffL fills the low 32 bits without sign extension; for acc = -1 the low part is
        // 0xffffffffL, not -1L.
        return (long) (Integer.rotateLeft(acc, 15) - c ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, n)) values: n = -3 gives an empty list and n = 100 gives 64; n is
     * also mixed into the starting h, so lists for different n need not share a prefix.
     */
    public List<Long> generateLongs(int n) {
        int h = seed ^ n;
        int reverse = Integer.reverse(h);
        int acc = 564761911;
        int c = reverse ^ 0x21a99537;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            for (int j = 0; j < 1; j++) {
                // The rotation count comes from seed and is constant for the call.
                c -= Integer.rotateRight(h, seed & 0x1f);
                acc += h - h;
            }
            int shift = h & 0x1f;
            int t = acc + (acc << shift);
            // The shift count h & 0x1f is taken before h changes; all products wrap.
            h = h + (c << shift ^ (h + h) * 95) + (t >>> (c & 0x1f));
            acc = t ^ (t + h ^ (t ^ c));
            // High half holds the mix and low half holds acc, masked as in foldLongs.
            out.add((long) (Integer.rotateLeft(acc, 24) + c ^ h) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Prefix all keys in a map with a token string and append a hash.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 564761079;
        int c = reverse ^ 0x21a991f7;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map; the input map is only read.
        if (in == null) {
            return out;
        }
        // A null prefix acts as "".
        String pref = (prefix == null) ? "" : prefix;
        // Entries follow the input map's iteration order, and state, acc and c carry from one
        // entry to the next, so each suffix depends on every earlier entry; the same content in a
        // different iteration order can give different keys.
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null"; values at the put below are converted
            // the same way.
            String k = String.valueOf(e.getKey());
            int x = (state ^ c) - (Integer.highestOneBit(state) ^ acc);
            acc = (x + acc) * 991 ^ acc;
            int sd = seed;
            // (acc ^ sd) & 3 is 0..3 and picks one of the adjustments below.
            int v = (acc ^ sd) & 3;
            if (v != 0) {
                if (v == 1) {
                    x ^= sd * c;
                } else if (v == 2) {
                    acc ^= (x + x) * 639;
                } else if (v == 3) {
                    c = x - x;
                } else {
                    x = acc - x + sd * x;
                }
            } else {
                acc ^= Integer.rotateLeft(x, c & 0x1f) ^ x - x;
            }

            // & binds before ^: the second word is (seed | x) ^ (x & 0x109).
            int[] tval = {Integer.highestOneBit(x) ^ c, (seed | x) ^ x & 0x109};
            for (int j = 0; j < 2; j++) {
                x += (c | c) ^ c & 0x1d0 ^ (Integer.reverse(tval[j]) ^ c);
            }
            state = x - seed;
            // Integer.toHexString prints the unsigned value without leading zeros, so the suffix
            // has 1 to 8 digits and keys can coincide: prefix + "k" + "1f" and prefix + "k1" + "f"
            // give the same string.
            String nk = pref + k + Integer.toHexString(Integer.rotateLeft(acc, 14) ^ state ^ c);
            // If two entries yield the same new key, the later value replaces the earlier one and
            // the key keeps its first position.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits one printable char (32..95) for each of the first 64 characters, read in reverse,
     * choosing one of four updates per character.
     */
    public String scrambleChars(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 564761880;
        int c = reverse ^ 0x21a99518;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int sd = seed;
            // Multiplication binds before XOR: k = c ^ (state * sd).
            int k = c ^ state * sd;
            // Subtraction binds before &: sel = (state - ch) & 3, so each value 0..3 has its own
            // branch.
            int sel = state - ch & 3;
            if (sel == 0) {
                k ^= k + acc;
            } else if (sel == 1) {
                acc -= (k + k) * 859;
            } else if (sel == 2) {
                k = (k ^ acc) + (acc - sd);
            } else {
                acc = acc + state + (state >> (ch & 0x1f));
            }
            // highestOneBit keeps only the top set bit of acc: 0 when acc is 0 and 0x80000000 when
            // acc is negative.
            state ^= Integer.highestOneBit(acc);
            int m = k + ((state + state) * 433 - (ch ^ acc));
            acc -= acc ^ acc;
            // & binds first: (seed | state) ^ (state & 0x24d).
            c = m + ((seed | state) ^ state & 0x24d);
            out.append((char) (((Integer.rotateLeft(acc, 1) ^ state ^ c) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Split a string into chunks using a condition on hash bits.
     */
    public List<String> splitStringHashed(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 564761129;
        int c = reverse ^ 0x21a99229;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read front to back, so joining the parts reproduces the first 64
            // characters in order.
            char ch = s.charAt(i);
            int k = state - (acc + acc);
            for (int j = 0; j < 1; j++) {
                if (c + k >= 28) {
                    // The character's code enters acc only when c + k >= 28; otherwise it affects
                    // the result only through the chunk it joins.
                    acc += ch;
                } else {
                    k -= Integer.rotateRight(k, j & 0x1f) - (k << (c & 0x1f));
                }
            }
            int sd = seed;
            int m = (acc + sd) * 671;
            state = (Integer.highestOneBit(sd) ^ c ^ m + m) + m;
            for (int j = 0; j < 3; j++) {
                acc = Integer.rotateLeft(c, seed & 0x1f);
            }
            cur = cur.append(ch);
            // A chunk ends when the low two bits of the mix are zero; each part has at least one
            // character, and the remainder is added after the loop.
            if (((Integer.rotateLeft(acc, 26) - c ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Mix two integer values using a seed and return a 32-bit result.
     */
    public int mixIntPair(int a, int b) {
        // The XOR is symmetric in a and b, but t then uses a alone, so swapping the arguments can
        // change the result.
        int h = b ^ a ^ seed;
        int c = Integer.reverseBytes(h) ^ 0x21a993cd;
        int t = 564761549 - (a ^ h);
        // Precedence: ((t - h) - (t + c)) ^ t.
        int m = t - h - (t + c) ^ t;
        int g = h - c;
        // Addition binds before &: sel = (m + m) & 3.
        int sel = m + m & 3;
        if (sel == 0) {
            m = (m >>> (m & 0x1f)) - (m + g);
        } else if (sel == 1) {
            int sd = seed;
            h += g * sd + (sd + h) * 125;
        } else if (sel == 2) {
            g -= (h + h) * 379;
        } else {
            h += h * m;
        }
        Integer.rotateLeft(h, g & 0x1f);
        for (int i = 0; i < 3; i++) {
            // Three rounds rotate g by seed & 0x1f and add (g | m) ^ (g & 0x32), so g depends on
            // the m chosen above.
            g += Integer.rotateRight(g, seed & 0x1f) + ((g | m) ^ g & 0x32);
        }
        // rotateLeft(m, 1) - g is computed first, then XORed with h.
        return Integer.rotateLeft(m, 1) - g ^ h;
    }

    /**
     * Emits one printable char (32..95) per character of the first 64, read in reverse; the
     * character is used whole in the branch test and through its low five bits as shift counts.
     */
    public String encodeStringMix(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 564761850;
        int c = bitCount ^ 0x21a994fa;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char v = s.charAt(n - 1 - i);
            int x;
            // Compares bitCount(v) ^ state with the character code; when they are equal, x is
            // built from state and acc instead of the shifted acc.
            if ((Integer.bitCount(v) ^ state) != v) {
                x = acc << (c & 0x1f);
                // (acc | acc) ^ (acc & 0x3c7) is acc with the 0x3c7 bits cleared, so subtracting
                // it leaves acc & 0x3c7.
                acc -= (acc | acc) ^ acc & 0x3c7;
            } else {
                x = state + (state << (v & 0x1f) ^ (state + acc) * 391);
            }
            int sd = seed;
            // The shift count seed & 0x1f is constant for the call; x is both XORed with seed and
            // shifted by it.
            state = (x ^ sd) + (x << (sd & 0x1f));
            c = (c ^ ((acc | acc) ^ acc & 0x2e1) - (state + v) * 409)
                    - (acc - sd - Integer.rotateRight(state, v & 0x1f));
            out.append((char) (((Integer.rotateLeft(acc, 16) - c ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Generate a sequence of longs from a count and the seed.
     */
    public List<Long> generateLongSeq(int n) {
        // n seeds h and, clamped to 0..64, sets how many values are produced.
        int h = seed ^ n;
        int reverse = Integer.reverse(h);
        int acc = 564761159;
        int c = reverse ^ 0x21a99247;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            // The loop index i enters h here and v below, so each position contributes its own
            // term even if h and acc repeat.
            h = h - ((h + acc) * 741 - acc * i) + (c - seed ^ c * c);
            int v = acc + ((acc << (h & 0x1f)) - (h + i) * 511);
            Integer.reverseBytes(c);
            Integer.rotateRight(h, v & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four rounds of h -= (h + c) * 133 - v * h, with wrapping products.
                h -= (h + c) * 133 - v * h;
            }
            // acc is rebuilt from v each pass, rotated by h & 0x1f.
            acc = v - Integer.rotateRight(v, h & 0x1f);
            // The mix goes into the high 32 bits and acc into the low 32 bits.
            out.add((long) (Integer.rotateLeft(acc, 6) - c ^ h) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Generate a sequence of longs from a count and the seed, using branching mixes.
     */
    public List<Long> generateLongSeqAlt(int n) {
        int h = this.seed ^ n;
        int reverse = Integer.reverse(h);
        int acc = 564761552;
        int c = reverse ^ 0x21a993d0;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            int sd = this.seed;
            h -= (h + c) * 827 ^ h - sd;
            int t = acc - ((c ^ sd) - (c >>> (acc & 0x1f)));
            for (int j = 0; j < 4; j++) {
                // (h ^ j) <= 11 is a signed comparison, so any negative h ^ j takes the squaring
                // branch; the other branch overwrites h from c and j.
                if ((h ^ j) <= 11) {
                    h ^= h * h;
                } else {
                    h = (c + j) * 883;
                }
            }
            // highestOneBit(i) is 0 for i = 0 and otherwise the largest power of two not above i,
            // e.g. 4 for i = 5 and 8 for i = 12.
            int u = t ^ Integer.highestOneBit(i);
            int w;
            // Both branches combine u with c rotated by h & 0x1f, one by adding and one by XOR;
            // the first also changes h.
            if ((Integer.reverse(this.seed) ^ u) >= 25) {
                h -= this.seed ^ h;
                w = u + Integer.rotateRight(c, h & 0x1f);
            } else {
                w = u ^ Integer.rotateRight(c, h & 0x1f);
            }
            acc = w ^ Integer.reverseBytes(h);
            // High half is rotateLeft(acc, 17) ^ h ^ c; low half is acc.
            out.add((long) (Integer.rotateLeft(acc, 17) ^ h ^ c) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Bucket ints into mod-9 buckets using mixed hash values.
     */
    public Map<Integer, List<Integer>> bucketIntsMod9(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 564761127;
        int c = bitCount ^ 0x21a99227;
        // Unlike the mod-14 and mod-13 versions, elements are read front to back.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int a = arr[i];
            int t = state + acc;
            // & binds first: g = t ^ ((t | acc) ^ (t & 0x303)).
            int g = t ^ ((t | acc) ^ t & 0x303);
            // The element enters the mix only here, through its low five bits as a rotation count,
            // so at the same position elements agreeing in those bits steer the bucket choice
            // alike.
            int rot = Integer.rotateRight(c, a & 0x1f);
            int sd = seed;
            int u = rot - (g - sd);
            // (g | 1) ^ (g & 0x2df) is compared with g as signed ints.
            if (((g | 1) ^ g & 0x2df) <= g) {
                acc += (sd + g) * 989 + (acc - u);
            } else {
                acc = acc - u ^ (g ^ g);
            }
            // u ^ u is 0, so c = ((acc | g) ^ (acc & 0xf9)) ^ g.
            c = u ^ u ^ ((acc | g) ^ acc & 0xf9) ^ g;
            state = c - Integer.rotateRight(c, acc & 0x1f);
            // Sign bit cleared before % 9, giving keys 0..8 in ascending TreeMap order.
            int idx = ((Integer.rotateLeft(acc, 14) + c ^ state) & 0x7fffffff) % 9;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(idx, bucket);
            }
            // Stores a XOR the new c.
            bucket.add(a ^ c);
        }
        return buckets;
    }

    /**
     * Generate sequential long hashes, one per element of an int array.
     */
    public long[] hashIntsToLongs(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 564761036;
        int c = bitCount ^ 0x21a991cc;
        // The output holds one long per processed element, min(length, 32), and is empty for null.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] hashes = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = c - ((Integer.reverse(c) ^ state) - (Integer.bitCount(seed) ^ state));
            // The rotation count is t & 0x1f, and when it is 0 the difference is 0.
            c = t - Integer.rotateLeft(t, t & 0x1f);
            int shift = state & 0x1f;
            for (int j = 0; j < 3; j++) {
                h -= Integer.reverse(c) ^ c;
            }
            // state loses a rotation of itself, with the count taken before the update.
            state -= Integer.rotateLeft(state, shift);
            // acc is a running XOR, so hashes[i] is the XOR of packed values 0 through i, and
            // hashes[i] ^ hashes[i - 1] recovers the i-th packed value.
            acc ^= (long) (Integer.rotateLeft(h, 6) - c ^ state) << 32 ^ h & 0xffffffffL;
            hashes[i] = acc;
        }
        return hashes;
    }

    /**
     * Mix two ints with the seed into a 32-bit result.
     */
    public int mixIntsWithSeed(int a, int b) {
        int h = b ^ a ^ seed;
        int bitCount = Integer.bitCount(h);
        int c = 564761643;
        // Multiplication binds first: (bitCount ^ 0x21a9942b) + (seed + 564761643 - (564761643 +
        // a) * 17), all wrapping.
        int t = (bitCount ^ 0x21a9942b) + (seed + 564761643 - (564761643 + a) * 17);
        // & before ^: m = (h & 0x23c) ^ (h | 0x21a9942b).
        int m = h & 0x23c ^ (h | 0x21a9942b);

        for (int i = 0; i < 4; i++) {
            // m does not change in the loop, so all four rounds take the same branch; m + m < m
            // holds when doubling wraps below m, e.g. m = -1 (-2 < -1) or m = 0x40000000 (doubling
            // gives 0x80000000), but not m = 1.
            if (m + m < m) {
                int sd = seed;
                t = (t + sd) * 941 - sd * c;
            } else {
                c -= (c ^ t) + ((m | m) ^ m & 0x35a);
            }
        }

        // va holds a + c, using c after the rounds above, and m rotated by seed & 0x1f.
        int[] va = {a + c, Integer.rotateLeft(m, seed & 0x1f)};
        for (int i = 0; i < 2; i++) {
            c -= (va[i] + t) * 977;
        }

        return Integer.rotateLeft(c - (c - seed), 6) ^ m ^ t;
    }

    /**
     * Split a reversed string into chunks using mixed conditions.
     */
    public List<String> splitStringOnMix(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 564761440;
        int c = reverseBytes ^ 0x21a99360;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Read from the end of the 64-character prefix back to its start.
            char a = s.charAt(n - 1 - i);
            int sd = seed;
            // (state ^ sd) & 3 is 0..3; 0 takes the shift-based update below, which uses the
            // character's low five bits.
            int x = (state ^ sd) & 3;
            if (x != 0) {
                if (x == 1) {
                    acc ^= Integer.rotateRight(c, acc & 0x1f) ^ acc - acc;
                } else if (x == 2) {
                    state += Integer.lowestOneBit(sd) ^ acc;
                } else if (x == 3) {
                    state += (state >> (state & 0x1f)) + (state - state);
                } else {
                    c = c - sd - Integer.rotateLeft(state, a & 0x1f);
                }
            } else {
                int shift = a & 0x1f;
                c += state >> shift ^ Integer.rotateLeft(state, shift);
            }
            int t = acc + Integer.rotateLeft(acc, seed & 0x1f);
            Integer.rotateLeft(state, seed & 0x1f);
            int cShift = c & 0x1f;
            for (int j = 0; j < 3; j++) {
                // cShift is fixed before the loop, so all three rounds rotate t by the same amount
                // while state keeps changing.
                state += Integer.rotateRight(t, cShift) + (state ^ c);
            }
            acc = t - ((t + c) * 411 ^ state - t);
            state -= Integer.rotateRight(acc, acc & 0x1f) - ((seed | acc) ^ acc & 0x118);
            cur = cur.append(a);
            // The chunk closes when bits 1 and 2 (mask 6) of the mix are both zero; bit 0 is
            // ignored.
            if (((Integer.rotateLeft(acc, 5) + c ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Reduce a 2D int matrix into a rolling hash by hashing each cell.
     */
    public long foldMatrix(int[][] mat) {
        int c = seed;
        int h = Integer.bitCount(c) ^ 0x21a991c5;
        // At most 16 rows are read, and at most 16 cells of each; a null matrix gives zero rows.
        int r = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            // Null rows are skipped but still count toward the 16-row limit.
            if (row == null) {
                continue;
            }

            // Rows may differ in length; each is bounded by its own length.
            int cn = Math.min(row.length, 16);

            for (int j = 0; j < cn; j++) {
                int val = mat[i][j];
                int rot = Integer.rotateRight(c, 5);
                int sd = seed;
                int t = rot ^ c * sd;
                c += t & 0x3d3 ^ (t | 0x21a991c5) ^ ((c | sd) ^ c & 0x277);
                // h is reassigned for every cell rather than accumulated.
                h = (sd + c) * 869;
                int b = 2;

                // The do-while runs exactly twice, with b = 2 then 1; only the lowest set bit of
                // the cell is used, so 12 and 4 behave alike (both give 4).
                do {
                    h += -1826963047 - (Integer.lowestOneBit(val) ^ h);
                    c += c + b;
                } while (--b > 0);
            }
        }

        // The high half mixes h and c; the low half is the constant 564761029 masked to 32 bits,
        // whatever the matrix holds.
        return (long) (Integer.rotateLeft(564761029, 2) + h ^ c) << 32
                ^ 564761029 & 0xffffffffL;
    }

    /**
     * Transform each int by mixing it with the running state into an output array.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 564761214;
        int c = bitCount ^ 0x21a9927e;
        // The output length equals the number of processed elements, at most 32, and each out[i]
        // depends on arr[0..i] through the carried state, h and c.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int a = arr[i];
            int t = h + (Integer.reverseBytes(state) ^ h ^ (state + h) * 519);
            int b;
            // seed * state wraps, so the comparison uses the 32-bit signed product.
            if (seed * state >= c) {
                state ^= t + a ^ (Integer.highestOneBit(state) ^ c);
                b = (state + state) * 217;
            } else {
                b = t - Integer.rotateRight(c, a & 0x1f);
            }
            // state appears on both sides of the XOR and cancels, leaving state = b ^ c ^
            // bitCount(seed).
            state ^= b ^ c ^ (Integer.bitCount(seed) ^ state);
            // & binds before ^: ((a | state) ^ (state & 0x34f)) minus state shifted by b & 0x1f.
            h = ((a | state) ^ state & 0x34f) - (state >> (b & 0x1f));
            c ^= (seed | h) ^ h & 0x95;
            out[i] = Integer.rotateLeft(h, 15) - c ^ state;
        }
        return out;
    }

    /**
     * Mix a single int value using a secondary mixer instance.
     */
    public int mixViaIntMixer(int v) {
        // A new MixingHasher is created on each call, and its mixSingle result stands in for v in
        // every later step, so v reaches the output only through that value.
        int mixed = new MixingHasher().mixSingle(v);
        int h = seed ^ mixed;
        int c = Integer.bitCount(h) ^ 0x21a99370;
        // h ^ h is 0, so b = 0x21a99370 ^ mixed.
        int b = (0x21a99370 ^ mixed) - (h ^ h);
        int t = (c >> (b & 0x1f)) + h * b;
        int m = Integer.reverseBytes(mixed) ^ t ^ b;
        int g;
        // & binds before ^: ((c | mixed) ^ (c & 0x206)) >= c.
        if (((c | mixed) ^ c & 0x206) >= c) {
            g = m ^ (t - mixed ^ (Integer.highestOneBit(mixed) ^ t));
            c -= c >> (t & 0x1f) ^ (Integer.highestOneBit(g) ^ g);
        } else {
            g = m + (c - c - (m << (c & 0x1f)));
        }
        int w = (Integer.reverseBytes(mixed) ^ g) + t * c;
        for (int i = 0; i < 3; i++) {
            // Each of the three rounds updates either t or w, and the test is re-evaluated with
            // the new t.
            if (Integer.rotateLeft(c, t & 0x1f) >= t) {
                t += (w + t) * 579 - (w << (seed & 0x1f));
            } else {
                w -= Integer.rotateRight(w, i & 0x1f) ^ (t ^ c);
            }
        }
        return Integer.rotateLeft(w, 14) - c ^ t;
    }

    /**
     * Generate a long hash-based difference stream from int inputs.
     */
    public long[] diffLongHash(int[] arr) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 564761531;
        int c = reverse ^ 0x21a993bb;
        // One output per processed element, up to 32.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] diffs = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Decides whether the element feeds a and c or overwrites h outright.
            if ((c ^ h) <= c) {
                a ^= (a + a) * 383 ^ a - v;
                c += a >> (a & 0x1f);
            } else {
                h = (a + v) * 345;
            }
            int t = h ^ ((c | c) ^ c & 0x13f);
            c = c - (Integer.rotateRight(c, c & 0x1f) ^ a * a) - (a - a);
            h = t - (((v | t) ^ t & 0x59) - (t ^ c));
            a -= (c + h) * 339 - ((a | c) ^ a & 0x63);
            // acc is a running difference, so diffs[i] is minus the sum of packed values 0 through
            // i modulo 2^64, and diffs[i - 1] - diffs[i] recovers the i-th packed value.
            acc -= (long) (Integer.rotateLeft(h, 31) - c ^ a) << 32 ^ h & 0xffffffffL;
            diffs[i] = acc;
        }
        return diffs;
    }

    /**
     * Hash a single integer using reversed bits and a selector branch.
     */
    public int mixSingleInt(int a) {
        int h = seed ^ a;
        int c = 0x21a9953d ^ Integer.reverse(h);
        Integer.rotateLeft(c, h & 0x1f);
        // The first term is c with the 0x126 bits cleared; (seed + c) * 675 wraps.
        int b = ((c | c) ^ c & 0x126) - (seed + c) * 675;
        // sel is 0..3 from bitCount(a) ^ h; when sel is 3 neither b nor c changes.
        int sel = (Integer.bitCount(a) ^ h) & 3;
        if (sel != 0) {
            if (sel == 1) {
                c -= ((h | a) ^ h & 0x22d) - (h ^ seed);
            } else if (sel == 2) {
                b ^= c + a;
            } else if (sel != 3) {
                b -= h & 0x1c5 ^ (seed | h);
            }
        } else {
            b -= c - h + (h + a) * 271;
        }
        // Precedence: (a + c - ((b | b) ^ (b & 0x128))) ^ (rotateLeft(b, 7) + c).
        return a + c - ((b | b) ^ b & 0x128) ^ Integer.rotateLeft(b, 7) + c;
    }

    /**
     * Encode a reversed string into printable characters using repeated mixing rounds.
     */
    public String encodeStringRounds(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 564761080;
        int c = reverse ^ 0x21a991f8;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reversed 64-character prefix, one output character each.
            char ch = s.charAt(n - 1 - i);
            int rounds = 3;
            // Three rounds with r = 2, 1, 0; r is the rotation count for acc, and ch enters state
            // in every round.
            for (int r = 2; r >= 0; r--) {
                state += ((state | c) ^ state & 0x30e) - (state + ch);
                c += Integer.rotateRight(acc, r & 0x1f);
            }
            acc = (acc ^ Integer.rotateLeft(state, ch & 0x1f)) + state * state;
            // rounds starts at 3, so the do-while runs exactly three times.
            do {
                // c * c == c holds under wrapping only for c = 0 or 1; otherwise each round
                // multiplies acc by 1 + seed.
                if (c * c == c) {
                    c ^= Integer.rotateLeft(state, c & 0x1f) + (acc ^ state);
                } else {
                    acc += seed * acc;
                }
            } while (--rounds > 0);
            // Subtracting c << s leaves c times (1 - 2^s) with wrapping; for seed & 0x1f = 0 this
            // makes c zero.
            c -= c << (seed & 0x1f);
            state = (state ^ Integer.highestOneBit(state)) - Integer.rotateRight(c, seed & 0x1f);
            out.append((char) (((Integer.rotateLeft(acc, 30) + c ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Split a string into chunks using a single masked hash bit.
     */
    public List<String> splitStringByMask(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 564761731;
        int c = reverseBytes ^ 0x21a99483;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Read front to back.
            char ch = s.charAt(i);
            for (int j = 0; j < 3; j++) {
                // (acc | acc) ^ (acc & 0x178) is acc with those bits cleared.
                int t = c * seed + ((acc | acc) ^ acc & 0x178);
                c = t + (acc ^ t);
            }
            int shift = state & 0x1f;
            int t = c + ((acc + acc) * 169 - (c >>> shift));
            Integer.rotateLeft(state, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                // & binds first: (t | state) ^ (t & 0x112) ^ rotateRight(state, shift).
                t -= (t | state) ^ t & 0x112 ^ Integer.rotateRight(state, shift);
            }
            c = acc >> (t & 0x1f);
            acc -= (seed | c) ^ c & 0x170;
            cur = cur.append(ch);
            // Only bit 2 (mask 4) of the mix decides the cut.
            if (((Integer.rotateLeft(acc, 14) - c ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Bucket ints into mod-16 buckets, keeping bucket insertion order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod16(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 564761221;
        int c = reverseBytes ^ 0x21a99285;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order each index first receives a value, unlike the
        // TreeMap in the other bucket methods.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Values are visited last-first.
            int v = values[n - 1 - i];
            int sel = (Integer.reverse(seed) ^ acc) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    acc ^= (Integer.reverse(seed) ^ acc) - (seed + acc);
                } else if (sel == 2) {
                    c -= (seed | acc) ^ acc & 0x3a5 ^ (Integer.reverse(v) ^ acc);
                } else {
                    acc ^= (Integer.lowestOneBit(state) ^ acc) + (state + v);
                }
            } else {
                c -= c ^ state;
            }
            int t = state - (((c | state) ^ state & 0x154) + (acc + state));
            int sd = seed;
            state = acc * sd ^ acc;
            // v multiplies the whole first term, so v = 0 makes c equal to acc >>> 0, which is
            // acc.
            c = (t + (acc + sd + (t + sd))) * v + (acc >>> (v & 0x1f));
            acc += sd * c;
            // Clearing the sign bit and taking % 16 gives 0..15, the low four bits of the mix.
            int idx = ((Integer.rotateLeft(acc, 18) ^ state ^ c) & 0x7fffffff) % 16;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(idx, bucket);
            }
            bucket.add(v ^ c);
        }
        return buckets;
    }

    /**
     * Derive up to 32 bytes from the input bytes and a key.
     */
    public byte[] xorBytesWithKey(byte[] data, int key) {
        // key and seed are combined, so the same key gives different bytes under another seed.
        int h = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 564761262;
        int c = reverseBytes ^ 0x21a992ae;
        // One output byte per input byte, up to 32; null gives an empty array.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed: 0xF0 arrives as -16, whose shift count val & 0x1f is 16.
            int val = data[i];
            int t = c * h + (b - b);
            h ^= (t + h) * 847 + (t ^ t);
            int sd = this.seed;
            int u = t + ((b + sd) * 101 - (t + sd) * 449);
            // Bits shifted past the top of b are lost.
            b <<= u & 0x1f;
            int shift = val & 0x1f;
            c = u ^ h >> shift;

            // Multiplication binds before &: sel = ((h + h) * 705) & 3.
            int sel = (h + h) * 705 & 3;
            if (sel != 0) {
                if (sel == 1) {
                    b -= val * c;
                } else if (sel == 2) {
                    c += (h ^ c) + (h + b) * 495;
                } else if (sel == 3) {
                    c -= ((b | sd) ^ b & 0x124) - Integer.rotateRight(b, shift);
                } else {
                    b ^= Integer.reverse(b) ^ c;
                }
            } else {
                c ^= (h + b) * 865 - b * h;
            }
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(b, 3) - c ^ h);
        }
        return out;
    }

    /**
     * Fold a primitive long array into a long hash using mixed operations.
     */
    public long foldLongArray(long[] arr) {
        int c = seed;
        int h = Integer.bitCount(c) ^ 0x21a991d8;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // The first 32 longs are visited last-first.
            long v = arr[n - 1 - i];
            // >>> binds before ^, so lo is the low 32 bits of v ^ (v >>> 32); for v =
            // 0x0000000100000002 this is 2 ^ 1 = 3.
            int lo = (int) (v ^ v >>> 32);
            int t = c + ((Integer.reverseBytes(lo) ^ 0x21a991d8) - (Integer.reverse(h) ^ c));
            // Subtraction binds before XOR: h += bitCount(seed) ^ 0x21a991d8 ^ (h - seed).
            h += Integer.bitCount(seed) ^ 0x21a991d8 ^ h - seed;
            Integer.rotateRight(564761048, t & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four additions of 671088640, wrapping modulo 2^32.
                h += 671088640;
            }
            c = t - (t - lo);
        }
        // The high half mixes h and c; the low half is the constant 564761048 masked to 32 bits,
        // whatever the array holds.
        return (long) (Integer.rotateLeft(564761048, 11) - h ^ c) << 32 ^ 564761048 & 0xffffffffL;
    }
}
