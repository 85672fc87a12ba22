/*
 * Deterministic integer mixing routines, each driven by the public mutable field seed and by int
 * arithmetic that wraps silently on overflow. The string splitters read at most 64 characters.
 * They append each one to a buffer and close the buffer when a few low bits of their running state
 * are zero, so the pieces joined back together give the characters read. The tally methods trim
 * each item, add a hex suffix of one or two characters and count the keys. Array methods handle at
 * most 32 elements and generators at most 64 longs. No method writes a field, so apart from the
 * Scrambler call each result depends only on the arguments and the current seed.
 */
package app.hash7;

import app.hash118.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer scrambling helpers over strings, arrays and maps.
 */
public final class HashMixer3 {

    /**
     * Read by every method below. It is public and not final, so reassigning it between calls
     * changes every later output for the same arguments.
     */
    public int seed = 519714;
    /**
     * Fixed once by the constructor.
     */
    public final long baseKey;

    public HashMixer3() {
        baseKey = 835049454L;
    }

    /**
     * Folds a and b into one int. b enters only through h, and the final value mixes h with terms
     * derived from a alone.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        Integer.bitCount(h);
        int x = 835049748 * a - ((0x31c5d914 | a) ^ 0x104);
        // Because subtraction wraps, this always equals a, whatever its sign.
        int y = 835049748 - (835049748 - a);
        // x ^ x and h ^ h are zero, so z reduces to x ^ (a * a).
        int z = x ^ (x ^ x) ^ (y * a ^ (h ^ h));
        int r = 3;
        do {
            // This is not always true. When z - r wraps past Integer.MIN_VALUE the branch flips.
            // For example, z = Integer.MIN_VALUE and r = 3 give z - 3 = 2147483645, which is
            // greater than z. The loop runs for r = 3, 2 and 1.
            if (z - r <= z) {
                h += Integer.rotateLeft(z, seed & 0x1f) - (h + a);
            } else {
                h ^= Integer.rotateRight(y, r & 0x1f);
            }
        } while (--r > 0);
        // Keeps two bits, 0..3. Values 2 and 3 both take the first formula of the nested ternary,
        // 1 takes the second and 0 takes the last.
        int sel = 3 & Integer.rotateLeft(z, y & 0x1f);
        int w = sel != 0
                ? sel != 1 ? h + (Integer.reverse(a) ^ z) : h - ((a | h) ^ h & 0x356 ^ (Integer.bitCount(a) ^ y))
                : h ^ h + z + y * z;
        return Integer.rotateLeft(y, 28) ^ w ^ z;
    }

    /**
     * Scrambles x and y into acc, a and b, builds two positive offsets from them, and XORs their
     * greatest common divisor back into the mixed state.
     */
    public long gcdMix(int x, int y) {
        int acc = x ^ y ^ seed;
        Integer.rotateLeft(835050143, (Integer.reverseBytes(acc) ^ 0x31c5da9f) & 0x1f);
        int shift = x & 0x1f;
        int a = Integer.rotateLeft(835050143, shift) - (835050143 >>> shift);
        int b = (acc << 31 ^ 0x31c5da9f) - (seed + acc) * 881;

        // Three rounds. Each either recomputes acc from a and b or folds acc into b, depending on
        // a wrapping product test.
        for (int r = 0; r < 3; r++) {
            if ((a + b) * 533 != b) {
                acc = (a << (acc & 0x1f)) - ((b | a) ^ b & 0x1c8);
            } else {
                b -= b * acc ^ (seed ^ b);
            }
        }
        // Runs four times: r counts 3, 2, 1, 0 inside the body.
        int r = 4;
        while (r-- > 0) {
            int t = acc ^ ((b | b) ^ b & 0x12f) - a * x;
            acc = t ^ (b + t) * 943 - (a - t);
        }
        // The abs is taken on a long, so x = Integer.MIN_VALUE gives 2147483648 rather than a
        // negative number. Adding one keeps A and B at least 1, so the loop below ends with A >=
        // 1.
        long A = Math.abs((long) x) + (acc & 0xFF) + 1L;
        long B = Math.abs((long) y) + (b & 0xFF) + 1L;
        // greatest common divisor of the two offsets
        while (B != 0) {
            // Euclid's step. For A = 5 and B = 9 the pairs run (9,5), (5,4), (4,1), (1,0), leaving
            // A = 1.
            long t = A % B;
            A = B;
            B = t;
        }
        // The right-hand int is sign-extended to long before the XOR, so a negative mix sets all
        // of the upper 32 bits. Subtraction binds tighter than ^, so a is taken from the rotated b
        // first.
        return A ^ (acc ^ Integer.rotateLeft(b, 10) - a);
    }

    /**
     * Returns min(max(count, 0), 64) longs, so a negative count yields an empty list. Each element
     * is carried from the x, t and z of the step before.
     */
    public List<Long> generateSeries(int count) {
        int x = seed ^ count;
        int t = 835050194;
        int z = Integer.reverseBytes(x) ^ 0x31c5dad2;
        List<Long> data = new ArrayList<>();

        int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            // Counts down from c - 1 to 0 while i counts up.
            int it = c - 1 - i;
            int y = x + (z + it) * 621 - ((Integer.reverse(it) ^ t) - (t + z));
            int w = t - (z * t - (z ^ t));

            if ((Integer.reverse(seed) ^ y) < 14) {
                int u = w + it * w;
                // u ^ (u ^ u) is just u.
                w = u ^ (u ^ u);
            } else {
                y += seed + w;
            }
            int r = 2;
            while (r-- > 0) {
                int k = seed;
                // The product wraps, so whether it is less than w depends on overflow as well as
                // on the sign of seed.
                if (w * k < w) {
                    w -= (k | y) ^ y & 0xc7;
                } else {
                    y = (y ^ z) - (z >>> (z & 0x1f));
                }
            }
            x = y + (y + y);
            t = Integer.rotateLeft(w, seed & 0x1f);

            // The high half is the rotated t mixed with x and z. The low half is t masked to 32
            // bits, so its sign bits do not spill into the high half.
            data.add(((long) (Integer.rotateLeft(t, 10) ^ x ^ z) << 32) ^ (t & 0xFFFFFFFFL));
        }
        return data;
    }

    /**
     * Splits the first 64 characters of input into consecutive chunks. Null input is read as
     * empty, and empty input gives a zero-length array.
     */
    public String[] splitChunks(String input) {
        int bitCount = Integer.bitCount(this.seed);
        int x = 835049485;
        int y = bitCount ^ 0x31c5d80d;

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = x << (x & 0x1f) ^ x - c;
            int u = y - (((t | x) ^ t & 0x30) - (t + x) * 457);
            int v = u - x;
            int k = this.seed;
            y = u ^ (x + k ^ x + x);
            // Two low bits of the wrapping product choose one of four updates to v or y.
            int sel = x * y & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        v ^= (k + y) * 275;
                    } else {
                        v += v * c;
                    }
                } else {
                    v = (v + y) * 951;
                }
            } else {
                y ^= (k + y) * 383 - (y + c) * 325;
            }
            x = Integer.rotateRight(v, y & 0x1f);

            // The character is appended before the cut test, so every chunk holds at least one
            // character.
            current.append(c);
            if (((Integer.rotateLeft(x, 13) + y ^ v) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Keeps the trailing characters that followed the last cut, so no character read is
        // dropped.
        if (current.length() > 0) chunks.add(current.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Same splitting scheme as splitChunks. It cuts whenever bit 2 of the mixed value is zero and
     * returns a mutable list.
     */
    public List<String> splitLines(String input) {
        int m = seed;
        int y = 0x31c5d815 ^ Integer.bitCount(m);

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> lines = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int cur = this.seed;
            m -= y - cur;
            // m - m cancels, leaving m >>> (m & 31).
            int x = m - m + (m >>> (m & 0x1f));
            y = y - (y + c) * 349 - cur * x;

            for (int r = 0; r < 3; r++) {
                // Operator precedence makes x ^ ((x | x) ^ x & 0x286) equal x & 0x286. Each of the
                // three passes therefore keeps only those bits of x and adds y * m.
                x = (x ^ ((x | x) ^ x & 0x286)) + y * m;
            }

            buf.append(c);
            if (((Integer.rotateLeft(x, 6) ^ m ^ y) & 4) == 0) {
                lines.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) lines.add(buf.toString());

        return lines;
    }

    /**
     * Sorts up to 32 values, read from last to first, into buckets 0..6. Each bucket stores v ^ y,
     * not the original value. The LinkedHashMap keeps buckets in the order they first receive an
     * entry.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int x = 835049791;
        int y = reverseBytes ^ 0x31c5d93f;
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        int c = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < c; i++) {
            int v = values[c - 1 - i];

            Integer.highestOneBit(seed);
            for (int j = 0; j < 3; j++) {
                y -= seed * k;
            }
            k = Integer.lowestOneBit(v) ^ y;
            // The body runs exactly once with j = 0, so the final shift is by zero.
            for (int j = 1; j-- > 0; ) {
                y = (y ^ (k << (v & 0x1f)) - (Integer.bitCount(k) ^ x)) + (k << (j & 0x1f));
            }
            x = y + v - (Integer.lowestOneBit(seed) ^ y);
            int shift = k & 0x1f;
            int t = y + ((y >>> shift) + Integer.rotateRight(y, shift));
            y = t & 0xa5 ^ (t | x);

            // Clearing the sign bit makes the remainder nonnegative, so the key is always in 0..6.
            int b = ((Integer.rotateLeft(x, 6) - y ^ k) & 0x7fffffff) % 7;
            groups.computeIfAbsent(b, z -> new ArrayList<>()).add(v ^ y);
        }
        return groups;
    }

    /**
     * Builds a new ordered map whose keys are prefix + key + a hex mix and whose values are the
     * originals as strings. Null keys and values become "null", and a null prefix becomes empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int x = seed;
        Integer.reverse(x);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = (prefix == null) ? "" : prefix;
        int h = 835049853;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Precedence groups this as (x | h) ^ (x & 0x10b).
            int r = (x | h) ^ x & 0x10b;

            if (Integer.rotateLeft(r, seed & 0x1f) <= 0) {
                h -= h >>> (h & 0x1f) ^ (r + h) * 307;
            } else {
                h ^= r >> (r & 0x1f);
            }

            x = (x + r) * 427 - (Integer.reverseBytes(r) ^ r);
            // Compares a wrapping product with 19, which picks between updating r and x or
            // overwriting h.
            if (x * kh != 19) {
                r ^= h << (x & 0x1f);
                x -= h >>> (h & 0x1f);
            } else {
                h = r ^ x;
            }
            int mix = r + ((kh | h) ^ h & 0xa2);

            // toHexString drops leading zeros, so the suffix is one to eight characters long. Two
            // different keys can therefore produce the same output key, and the later entry's
            // value replaces the earlier one.
            String rawHex = Integer.toHexString(Integer.rotateLeft(h, 6) ^ x ^ mix);
            out.put(p + k + rawHex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits one character per input character, for at most 64. Each output character depends on
     * the input character and on the running z, y and q.
     */
    public String encodeString(String input) {
        int z = seed;
        int y = 835050032;
        int q = Integer.reverseBytes(z) ^ 0x31c5da30;

        String v = (input == null) ? "" : input;
        int limit = Math.min(v.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = v.charAt(i);

            int shift = z & 0x1f;
            // The current character is folded into y here. y reaches the output only through the
            // expression at the end of this step.
            y = z ^ ch ^ (q >> shift ^ y);
            q = (this.seed + z) * 901 ^ Integer.rotateLeft(z, shift);
            Integer.rotateRight(y, ch & 0x1f);

            for (int k = 0; k < 2; k++) {
                q += Integer.rotateRight(z, q & 0x1f) - this.seed * q;
            }

            // Six masked bits plus 32 give codes 32..95, a printable ASCII range. For example, 0
            // gives a space and 33 gives 'A'.
            out.append((char) (((Integer.rotateLeft(y, 18) + q ^ z) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Same append-then-cut splitting as splitChunks, but the state comes from s, k and h, and a
     * cut happens when two low bits of the mix are zero.
     */
    public List<String> splitSegments(String input) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int k = 835050193;
        int h = reverseBytes ^ 0x31c5dad1;

        String v = (input == null) ? "" : input;
        int limit = Math.min(v.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = v.charAt(i);
            int t = s + (k >>> (k & 0x1f));
            s = t - (k + k ^ k - t);
            k += s * k;

            switch ((Integer.reverseBytes(s) ^ k) & 3) {
                case 0:
                    s = (s + k) * 267 + Integer.rotateRight(k, k & 0x1f);
                    break;
                case 1:
                    // k ^ k is zero, so this subtracts 2 * k.
                    h -= k + k - (k ^ k);
                    break;
                case 2:
                    // s - s is zero, so this adds seed * s to k.
                    k += this.seed * s ^ s - s;
                    break;
                // Reached when the two selector bits are 3.
                default:
                    k -= (k << (h & 0x1f)) + Integer.rotateRight(s, c & 0x1f);
                    break;
            }
            h ^= Integer.bitCount(s) ^ k;

            sb.append(c);
            if (((Integer.rotateLeft(k, 24) ^ s ^ h) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Returns min(max(count, 0), 64) packed longs. In each, the low 32 bits are y and the high 32
     * bits mix y, x and z.
     */
    public List<Long> generateSequence(int count) {
        int x = seed ^ count;
        int y = 835050386;
        int z = Integer.reverseBytes(x) ^ 0x31c5db92;
        List<Long> out = new ArrayList<>();

        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int it = n - 1 - i;
            x = x + seed ^ z + y;
            int t = 2;
            while (t-- > 0) {
                z = (z << (seed & 0x1f)) + x * it;
                // The z terms cancel, leaving reverseBytes(t) ^ reverse(t). The second pass runs
                // with t = 0, so x leaves the loop as 0.
                x = Integer.reverseBytes(t) ^ z ^ (Integer.reverse(t) ^ z);
            }

            // Precedence makes the inner term (z | it) ^ (z & 0x83).
            int w = (y ^ ((z | it) ^ z & 0x83)) - Integer.rotateLeft(x, seed & 0x1f);
            z ^= (Integer.lowestOneBit(w) ^ w) + (it + z);
            y = w + (x - seed);
            out.add(((long) (Integer.rotateLeft(y, 3) ^ x ^ z) << 32) ^ (y & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Replays a mixing chain over up to 32 values and returns the last index i whose check value
     * equals target. It returns -1 when none match or values is null.
     */
    public int findIndex(int[] values, int target) {
        int a = seed ^ target;
        int bitCount = Integer.bitCount(a);
        int b = 835050264;
        int c = bitCount ^ 0x31c5db18;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int best = -1;

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int w = c * c + (b + v);
            int k = seed;
            c = (c ^ a * w) - (w - k ^ ((w | k) ^ w & 0x398));
            a ^= (c << (k & 0x1f)) + (w - k);

            // Two bits from the state choose which of w or c takes the value's influence this
            // round.
            switch ((Integer.bitCount(k) ^ a) & 3) {
                case 0:
                    c ^= Integer.reverseBytes(v);
                    break;
                case 1:
                    w ^= (w >> (w & 0x1f)) + ((a | w) ^ a & 0x194);
                    break;
                case 2:
                    w += c >>> (v & 0x1f);
                    break;
                case 3:
                    c += seed + a ^ v + a;
                    break;
                default:
                    w += w + c;
                    break;
            }

            b = (c >>> (a & 0x1f)) + w;
            int check = Integer.rotateLeft(b, 31) + c ^ a;
            // Later matches overwrite earlier ones, so the highest matching index wins.
            if (check == target) best = i;
        }

        return best;
    }

    /**
     * Counts trimmed items under keys that carry a state-dependent hex suffix. Null items count as
     * the empty string. Equal trimmed text can land under different keys because the suffix
     * changes from item to item.
     */
    public Map<String, Integer> tallyKeys(String[] items) {
        int c = seed;
        int reverse = Integer.reverse(c);
        int a = 835049525;
        int b = reverse ^ 0x31c5d835;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int h = (s == null) ? 0 : s.hashCode();

            // Runs once with r = 0, so the shift term is c itself.
            for (int r = 1; r-- > 0; ) {
                a = b + b - (a + c) - (c >>> (r & 0x1f));
            }

            int shift = h & 0x1f;
            Integer.rotateRight(a, shift);
            for (int r = 0; r < 2; r++) {
                // Neither a nor b changes inside this loop, so both passes store the same value.
                c = Integer.rotateRight(b, a & 0x1f);
            }
            // a cancels, leaving seed with its lowest set bit cleared. For the initial seed
            // 519714, whose lowest set bit is 2, b becomes 519712.
            b = Integer.lowestOneBit(seed) ^ a ^ (seed ^ a);
            int x = (c ^ Integer.lowestOneBit(a)) + Integer.rotateRight(a, shift);
            int y = a + (a - a);
            // y equals a, so this simplifies to (reverseBytes(a) ^ a) - x.
            a = y - (y + x - (Integer.reverseBytes(y) ^ y));
            c = (seed ^ b) - (x >> (b & 0x1f));

            String base = (s == null) ? "" : s.trim();
            // Masking to five bits gives a suffix of "0" to "1f". Texts such as "a" with suffix
            // "1f" and "a1" with suffix "f" give the same key.
            String k = base + Integer.toHexString((Integer.rotateLeft(a, 4) + b ^ c) & 0x1f);

            Integer prev = counts.get(k);
            // A missing key starts at 1. Otherwise the stored count goes up by one.
            counts.put(k, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Maps one int to another through three wrapping rounds on a and b and a final XOR
     * combination.
     */
    public int mixInt(int v) {
        v ^= seed;
        int a = Integer.reverseBytes(v) ^ 0x31C5DB3B;
        int b = 835050299;

        int t = 3;
        while (t-- > 0) {
            a = (v | b) ^ v & 0x30 ^ (b ^ v);
            b ^= (a + t) * 751 + (b + b);
        }
        int r = a ^ Integer.rotateLeft(b, seed & 0x1f);
        for (int i = 0; i < 3; i++) {
            // XORing the same value three times has the net effect of one XOR with seed ^ r.
            v ^= seed ^ r;
        }

        // v ^ v is zero, and the leading v cancels, so the result is reverseBytes(v) ^ (v - r) ^
        // rotateLeft(b, 17) ^ r.
        return v ^ (Integer.reverseBytes(v) ^ v ^ v - r) ^ Integer.rotateLeft(b + (v ^ v), 17) ^ r;
    }

    /**
     * Produces min(length, 32) bytes. Each output byte depends on that input byte and, through s
     * and k, on every earlier byte, the salt and the seed.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int s = salt ^ seed;
        int k = Integer.reverseBytes(s) ^ 0x31C5D8F6;
        int t = 835049718;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];

            t += ((s | t) ^ s & 0x2f5) + (t >>> (k & 0x1f));

            // Two bits of seed ^ k choose how t or s is stirred before the byte is folded in.
            switch ((seed ^ k) & 3) {
                case 0:
                    t ^= k - t + Integer.rotateRight(k, t & 0x1f);
                    break;
                case 1:
                    t ^= s;
                    break;
                case 2:
                    // t - t is zero, so s keeps its value.
                    s += t - t;
                    break;
                default:
                    t ^= Integer.rotateLeft(s, s & 0x1f);
                    break;
            }

            // b is sign-extended, so a negative byte sets all upper bits of s through the OR.
            s = s & 0x1f5 ^ (s | b);
            k = (k + b) * 77 - ((Integer.reverse(b) ^ t) - (Integer.reverseBytes(b) ^ s));

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t, 10) - k ^ s);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, reading them from last to first. rounds is mixed
     * with seed and with every step, not used as a loop count.
     */
    public int hashString(String input, int rounds) {
        rounds ^= this.seed;
        int h = 0x31C5DB07 ^ Integer.bitCount(rounds);

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);

        for (int i = 0; i < limit; i++) {
            for (int r = 0; r < 2; r++) {
                // Two inner passes per character, either shifting h by its own low bits or
                // subtracting a constant derived from r.
                if ((0x31C5DB07 ^ h) < r) {
                    h >>= h & 0x1f;
                } else {
                    h -= Integer.reverseBytes(r) ^ 0x31C5DB07;
                }
            }

            // Reads from the end: index limit - 1 - i.
            h ^= s.charAt(limit - 1 - i);
            h += h * h + (seed + h) * 795;
            rounds ^= 835050247 + h;
        }

        // Subtraction binds tighter than ^, so rounds is XORed onto the difference.
        return Integer.rotateLeft(835050247, 31) - h ^ rounds;
    }

    /**
     * Reads the first 64 characters backward, so each part holds reversed text. For "abc" the
     * parts could be ["cb", "a"]. A cut happens when bit 1 of the mix is zero.
     */
    public String[] splitParts(String input) {
        int z = seed;
        int h = 0x31C5D8A1 ^ Integer.bitCount(z);
        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);

            int m;
            // h starts as a constant mixed with the bit count of seed, so this comparison picks
            // which formula seeds m for the step.
            if (-1705910674 != h) {
                z += 0 - ((this.seed | 0x31C5D8A1) ^ 0xa0);
                m = h >>> 1;
            } else {
                m = h + ((z ^ 0x31C5D8A1) + (Integer.highestOneBit(z) ^ 0x31C5D8A1));
            }

            // z - z is zero, so t depends only on m and the character.
            int t = m + ((835049633 + c) * 619 - (z - z));

            switch ((Integer.reverseBytes(835049633) ^ t) & 3) {
                case 0:
                    z ^= t * this.seed - (z - this.seed);
                    break;
                case 1:
                    z += (z | c) ^ z & 0x1f4;
                    break;
                case 2:
                    z ^= Integer.rotateRight(z, c & 0x1f);
                    break;
                case 3:
                    t -= z >> (t & 0x1f) ^ 0x18e2ec50;
                    break;
                default:
                    z -= (Integer.highestOneBit(c) ^ z) - Integer.rotateRight(t, c & 0x1f);
                    break;
            }

            int u = t ^ Integer.rotateRight(t, z & 0x1f);
            int cur = this.seed;
            // The shift binds tighter than ^, so u is XORed with the shifted constant.
            h = u ^ 835049633 << (cur & 0x1f);
            z += Integer.rotateLeft(h, cur & 0x1f) ^ (z ^ h);

            chunk.append(c);

            if (((Integer.rotateLeft(835049633, 28) + h ^ z) & 2) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) out.add(chunk.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Counts trimmed items under keys with a five-bit hex suffix taken from p, k and q. Null items
     * count as the empty string.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int p = 835049700;
        int q = reverse ^ 0x31c5d8e4;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String v = items[i];
            // A null item contributes hashCode 0, and highestOneBit(0) is 0.
            p += Integer.highestOneBit(v == null ? 0 : v.hashCode()) ^ q;

            int t = Integer.rotateLeft(p, q & 0x1f) ^ seed * k;
            // Four rounds, each growing p and shifting t by the low five bits of k.
            for (int j = 0; j < 4; j++) {
                p += (k + p) * 47;
                t = t >>> (k & 0x1f) ^ seed + t;
            }

            q = Integer.rotateLeft(t, t & 0x1f) - seed * k;

            String key = ((v == null) ? "" : v.trim())
                    + Integer.toHexString((Integer.rotateLeft(p, 5) ^ k ^ q) & 0x1f);

            Integer c = out.get(key);
            out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Counts trimmed items in the same way, with the suffix drawn from x, h and z after one of
     * four state updates.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 835050214;
        int z = reverseBytes ^ 0x31C5DAE6;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int k = (s == null) ? 0 : s.hashCode();

            int y = h ^ z - h - z * h;
            z += z * y ^ z + y;
            int w = y + z;

            switch (w & 3) {
                case 0:
                    z = z & 0xcf ^ (seed | z) ^ z * x;
                    break;
                case 1:
                    x = (x | z) ^ z & 0x182 ^ ((y | y) ^ y & 0x162);
                    break;
                case 2:
                    z += Integer.rotateLeft(x, k & 0x1f) + (Integer.reverseBytes(seed) ^ z);
                    break;
                default:
                    // y ^ y is zero, so y becomes w * 943.
                    y = (y ^ y) + w * 943;
                    break;
            }

            h = y ^ (x ^ y) + ((z | y) ^ z & 0x8f);

            String base = (s == null) ? "" : s.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(x, 23) ^ h ^ z) & 0x1f);

            Integer c = counts.get(key);
            counts.put(key, c == null ? 1 : c + 1);
        }
        return counts;
    }

    /**
     * Mixes value with seed through two rounds on c and returns a combination of y and c.
     */
    public int digestInt(int value) {
        int x = seed ^ value;
        int c = Integer.bitCount(x) ^ 0x31c5d803;

        int r = 2;
        // Runs for r = 2 and then r = 1.
        do {
            // Matches only when x - c lands exactly on r, which resets c from x.
            if (x - c == r) {
                c = (0x31c5d803 | x) ^ 2;
            } else {
                c += (835049475 + c) * 251 ^ (0x31c5d803 ^ r);
            }
        } while (--r > 0);

        int y = ((value | x) ^ x & 0x105 ^ x) + ((0x31c5d803 | c) ^ 3);
        return y + ((c | c) ^ c & 0x3d1 ^ Integer.rotateLeft(c, y & 0x1f)) ^ Integer.rotateLeft(835049475, 7) - c;
    }

    /**
     * Multiplies each of up to 32 values by a factor in 1..128 and divides by |w| + 1. The divisor
     * is always at least 1, so the sign is kept, zero stays zero, NaN stays NaN and infinities
     * stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int k = seed;
        Integer.bitCount(k);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int[] l = new int[2];
            // Takes the low 32 bits of the IEEE 754 bit pattern, so the mixing depends on the
            // exact double value.
            int lo = (int) Double.doubleToLongBits(values[i]);
            int rot = Integer.rotateLeft(835049742, lo & 0x1f);
            l[0] = k * rot;
            l[1] = rot - rot;
            for (int j = 0; j < 2; j++) {
                int v = l[j];
            }

            int t = (rot | 0x31c5d90e) ^ rot & 0x31a;
            int w = rot ^ rot >>> (rot & 0x1f);
            k = t ^ (Integer.highestOneBit(lo) ^ w ^ ((t | t) ^ t & 0x3db));
            // Math.abs on the double value avoids the int overflow abs would hit at
            // Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(835049742, 19) - w ^ k) & 0x7f) + 1.0)
                    / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Counts trimmed items under keys whose hex suffix comes from y, x and z, with the item's hash
     * feeding t. Null items count as empty.
     */
    public Map<String, Integer> tallyHashes(String[] items) {
        int z = seed;
        int y = 835049866;
        int x = Integer.reverse(z) ^ 0x31C5D98A;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int k = (s == null) ? 0 : s.hashCode();

            y ^= x + y;

            // The body runs exactly once.
            for (int j = 1; j-- > 0; ) {
                int cur = this.seed;
                if ((y ^ cur) <= z) {
                    y = (y ^ x) + (cur ^ z);
                } else {
                    y += z * z;
                }
            }

            z ^= Integer.rotateLeft(y, x & 0x1f);
            int t = x - (z - y - k * y);

            // Compares the XOR of a bit count with z against y, and so picks one of two ways to
            // update z and x.
            if ((Integer.bitCount(t) ^ z) <= y) {
                z += (t | y) ^ t & 0xf2;
                x = t ^ z - y;
            } else {
                x = t - ((seed + y) * 801 ^ (z + y) * 829);
            }

            String key = ((s == null) ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(y, 9) + x ^ z) & 0x1f);

            Integer c = out.get(key);
            out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Returns an array of min(length, 32) ints computed from the running state z, s and d.
     */
    public int[] expandInts(int[] values) {
        int z = seed;
        int s = Integer.reverse(z) ^ 0x31c5dac1;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int k = values[i];

            // Built from z alone, so each element starts from the state the previous element left.
            int d = z + z + (z + 835050177);
            s += (0x31c5dac1 | s) ^ 0xc0;

            int j = 4;
            do {
                int e = 835050177 - d;
                // Since e = 835050177 - d, this reduces to d - 417525089. The four passes subtract
                // that amount four times, with wrapping.
                d = 417525088 - e;
                s ^= Integer.rotateRight(s, this.seed & 0x1f) + (1252575265 - e);
            } while (--j > 0);

            z = (835050177 + s) * 537 ^ 0x49f74581 ^ d - (d * 835050177 - s * d);
            out[i] = Integer.rotateLeft(835050177, 9) + s ^ z;
        }
        return out;
    }

    /**
     * Mixes value with seed in straight-line steps, applies one switch-selected tweak, then runs
     * three more rounds on g.
     */
    public int mixSeed(int value) {
        int x = this.seed ^ value;
        int b = Integer.bitCount(x) ^ 0x31c5d90e;
        int k = this.seed;
        // Equal to 835049742 - 50967 + x + k, computed with wrapping.
        int c = 835049742 - (50967 - (x + k));
        int d = b - (c - k);
        int e = x + (d * d ^ (d + k) * 843);
        int f = c + (e - k);
        int g = e ^ d + f;

        switch (Integer.rotateLeft(d, value & 0x1f) & 3) {
            case 0:
                f += (value | f) ^ f & 0x25;
                break;
            case 1:
                d += ((value | g) ^ g & 0xb8) - (this.seed ^ d);
                break;
            case 2:
                // d cancels, leaving lowestOneBit(seed) ^ g.
                f = Integer.lowestOneBit(this.seed) ^ d ^ (g ^ d);
                break;
            case 3:
                // f - f is zero, so this XORs f with seed * f.
                f ^= f - f ^ this.seed * f;
                break;
            default:
                d ^= Integer.reverseBytes(g) ^ g;
                break;
        }

        for (int i = 0; i < 3; i++) {
            g = f - g ^ d + f - (d ^ f);
        }

        return Integer.rotateLeft(f, 22) ^ g ^ d;
    }

    /**
     * Counts trimmed items under keys with a suffix from z, d and a. Only the default branch reads
     * the item's hash, and that branch runs when the two selector bits are outside 0..3.
     */
    public Map<String, Integer> tallyLabels(String[] items) {
        int z = 835050129;
        int d = Integer.bitCount(seed) ^ 0x31c5da91;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int k = (s == null) ? 0 : s.hashCode();

            Integer.lowestOneBit(d);
            int cur = seed;
            int a = z - cur;

            // Two bits of (z + d) * 87 choose which of a, d or z changes for this item.
            switch ((z + d) * 87 & 3) {
                case 0:
                    a += a * z;
                    break;
                case 1:
                    d -= a ^ d ^ (cur + d) * 557;
                    break;
                case 2:
                    d -= z - a;
                    break;
                case 3:
                    z = ((a | cur) ^ a & 0x329) + (z << (d & 0x1f));
                    break;
                default:
                    z -= k + a + (a - cur);
                    break;
            }

            String base = (s == null) ? "" : s.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(z, 15) - d ^ a) & 0x1f);

            Integer c = out.get(key);
            out.put(key, c == null ? 1 : c + 1);
        }
        return out;
    }

    /**
     * Returns min(max(count, 0), 64) longs. The low half of each is h and the high half mixes h, a
     * and y.
     */
    public List<Long> generateLongs(int count) {
        int a = seed ^ count;
        int bitCount = Integer.bitCount(a);
        int h = 835049945;
        int y = bitCount ^ 0x31C5D9D9;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // y - y is zero, so t = a - (a + h) * 79.
            int t = a + (y - y - (a + h) * 79);
            int k = seed;
            int u = y ^ k ^ ((t | t) ^ t & 0x32e);
            h += (t >> (k & 0x1f)) - (k + h) * 251;
            y = u - ((u + h) * 705 - (t + u) * 153);
            // The rotation uses i, so the position of each element feeds into the next a.
            a = (t ^ Integer.rotateLeft(t, i & 0x1f)) + (y + h - (h << (y & 0x1f))) + y;

            out.add(((long) (Integer.rotateLeft(h, 20) ^ a ^ y) << 32) ^ (h & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Mixes arg with seed. Two bits of t - k choose how t and h are set up before four rounds on
     * r.
     */
    public int mixValue(int arg) {
        int x = arg ^ seed;
        int h = Integer.bitCount(x) ^ 0x31c5d89f;
        int t = 835049631 - h * x;
        int k = seed;
        int sel = t - k & 3;

        if (sel != 0) {
            int p;
            int q;
            if (sel != 1) {
                p = Integer.rotateRight(h, x & 0x1f);
                // (x | x) ^ (x & 0xb0) is x with the bits of 0xb0 cleared.
                q = (x | x) ^ x & 0xb0;
            } else {
                p = (x | k) ^ x & 0x272;
                q = h ^ x;
            }
            t = p ^ q;
        } else {
            h += (t | h) ^ t & 0x149 ^ t - h;
        }

        int m = (t + h) * 173;
        int u = t - (m ^ (x + k) * 463);
        int v = u + (x + u);
        int r = v - k * v;

        // Four rounds, each r = w + w * h with w taken from r.
        for (int i = 4; i > 0; i--) {
            int w = r - (r + r) * 683;
            r = w + w * h;
        }

        return x ^ Integer.rotateLeft(r, 19) ^ h;
    }

    /**
     * Fills an array of min(length, 32) ints from the running state x, h and y.
     */
    public int[] mapInts(int[] input) {
        int x = seed;
        int h = 0x31c5d934 ^ Integer.reverse(x);
        int y = 835049780;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];

            x -= Integer.rotateLeft(h, y & 0x1f) - y * x;
            int t = h - (((x | x) ^ x & 0x369) - ((y | x) ^ y & 0x331));
            int cur = seed;
            h = t + ((t ^ x) - ((x | cur) ^ x & 0x189));

            // x ^ seed equals x only when seed is 0. Otherwise y loses the bits of 0xec, since (y
            // & 0xec) ^ y is y & ~0xec.
            if ((x ^ cur) == x) x -= y * x + (h + y);
            else y = y & 0xec ^ (y | y);

            Integer.highestOneBit(y);
            Integer.rotateRight(y, h & 0x1f);

            // Four passes, each adding a rotation of x to h.
            for (int j = 0; j < 4; j++) {
                h += h - y ^ Integer.rotateRight(x, x & 0x1f);
            }

            out[i] = Integer.rotateLeft(y, 11) + h ^ x;
        }
        return out;
    }

    /**
     * Starts from Scrambler.hashInt(arg), calling a new Scrambler each time, then mixes in seed
     * and finishes with a squared, rotated term.
     */
    public int hashViaScrambler(int arg) {
        int x = new Scrambler().hashInt(arg) ^ this.seed;
        int h = 0x31C5D852 ^ Integer.reverse(x);
        int q = this.seed ^ x;

        // The doubled h is multiplied with wrapping, so the comparison can flip when h + h
        // overflows.
        if (13 * (h + h) >= x) x += Integer.rotateLeft(q, x & 31);
        else h -= ((h | q) ^ (h & 195)) - (q * h);

        // Simplifies to -h with wrapping arithmetic.
        int y = x - (h + x);
        int hR = h + (Integer.reverse(y) ^ y);

        return y ^ Integer.rotateLeft(hR * hR, 14) ^ hR;
    }

    /**
     * Fills an array of min(length, 32) ints. The running value r carries from one element to the
     * next.
     */
    public int[] transformInts(int[] input) {
        int r = 0x31C5D94C ^ Integer.reverse(seed);

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = input[i];

            int q = Integer.rotateRight(r, 12);
            int guard = 4;
            // Four passes with guard 4, 3, 2, 1. Each either subtracts a mask of r from q or adds
            // a difference of rotations.
            do {
                if ((Integer.lowestOneBit(q) ^ q) != guard) {
                    q -= (r | 0x31C5D94C) ^ r & 0x74 ^ ((r | r) ^ r & 0x11a);
                } else {
                    q += Integer.rotateLeft(835049804, seed & 0x1f) - Integer.rotateLeft(r, q & 0x1f);
                }
            } while (--guard > 0);

            int y = q - 1670099608;
            r -= Integer.reverse(835049804) ^ y;

            out[i] = y ^ Integer.rotateLeft(835049804, 21) ^ r;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in append-then-cut order. A cut happens when bits 0 and 2 of
     * the gate are both zero, so on average it comes less often than in the two-bit splitters.
     */
    public List<String> splitTokens(String input) {
        int h = seed;
        int m = Integer.reverse(h) ^ 0x31c5daee;
        int k = 835050222;

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder tok = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            int t = m + ((m >> (h & 0x1f)) + (k - h));
            k += t + h;
            int cur = this.seed;
            m = t - (k - cur - (cur + t) * 37) + (Integer.reverse(c) ^ k);

            int j = 4;
            do {
                int mask;
                if (h * j >= k) {
                    // m | m is m.
                    h = m | m;
                    mask = m & 0x2b4;
                } else {
                    mask = Integer.rotateLeft(h, k & 0x1f);
                }
                h ^= mask;
            } while (--j > 0);

            tok.append(c);
            int gate = Integer.rotateLeft(k, 13) - m ^ h;
            if ((gate & 5) == 0) {
                out.add(tok.toString());
                tok = new StringBuilder();
            }
        }

        if (tok.length() > 0) out.add(tok.toString());
        return out;
    }

    /**
     * Emits one printable character in 32..95 for each of the first 64 input characters, read from
     * last to first. The characters are computed, not moved.
     */
    public String shuffleText(String input) {
        int h = seed;
        int H = Integer.reverseBytes(h) ^ 0x31c5d989;
        int tmp = 835049865;

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);

            // Values 2 and 3 both fall to the default update of H.
            int r = ((H + tmp) * 319) & 3;
            switch (r) {
                case 0:
                    h ^= (h - ch);
                    break;
                case 1:
                    // Subtracts 2 * tmp * 925 from tmp, with wrapping.
                    tmp -= (tmp + tmp) * 925;
                    break;
                default:
                    H += (tmp ^ H) - (H + h);
                    break;
            }

            tmp += (ch ^ tmp) + ((h | H) ^ (h & 932));

            int g = H ^ tmp << (tmp & 0x1f) ^ h + h;
            h ^= this.seed ^ g;
            H = g ^ (Integer.highestOneBit(tmp) ^ tmp) - (Integer.lowestOneBit(tmp) ^ tmp);

            sb.append((char) (((Integer.rotateLeft(tmp, 12) - H ^ h) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Builds up to 32 ints from the running state, sorts them ascending, then reverses them in
     * place when descending is true.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 835049527;
        int d = reverseBytes ^ 0x31c5d837;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = values[i];

            int t = a - (a >>> (a & 0x1f) ^ (b + b) * 293);
            d -= d - t;
            int cur = this.seed;
            int u = t ^ cur;
            // u - u is zero, so w equals u.
            int w = u ^ u - u;
            a = w ^ b >>> (w & 0x1f);

            int sel = a * d & 3;
            if (sel != 0) {
                b += sel != 1 ? Integer.rotateRight(a, cur & 0x1f) : (a + d) * 199;
            } else {
                a ^= (a + a) * 969;
            }

            out[i] = Integer.rotateLeft(b, 23) ^ a ^ d;
        }

        java.util.Arrays.sort(out);
        if (descending) {
            // Swaps from both ends toward the middle. For n = 5 it swaps positions (0,4) and (1,3)
            // and leaves 2 in place.
            for (int lo = 0, hi = n - 1; lo < hi; lo++, hi--) {
                int tmp = out[lo];
                out[lo] = out[hi];
                out[hi] = tmp;
            }
        }
        return out;
    }

    /**
     * Returns 14 counters, reading up to 64 characters from last to first. Each character adds 1
     * to 4 to one counter, so empty or null input leaves all counters zero.
     */
    public int[] charBuckets(String input) {
        int k = this.seed;
        int reverse = Integer.reverse(k);
        int x = 835049840;
        int y = reverse ^ 0x31c5d970;

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[14];

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int t = x - (x * k ^ (Integer.reverse(this.seed) ^ k));
            int u = k + ((Integer.highestOneBit(k) ^ t) + ((y | k) ^ y & 0x350));
            y += t - y;
            int cur = this.seed;
            k = u - ((t >>> (cur & 0x1f)) - cur * t);
            x = t - (k + k ^ ((k | k) ^ k & 0x399));
            for (int r = 0; r < 3; r++) {
                k ^= (Integer.highestOneBit(x) ^ y) - Integer.rotateRight(y, x & 0x1f);
            }
            int r = 2;
            do {
                // Runs for r = 2 and 1. The wrapping product decides whether the character enters
                // k through y + c.
                if ((x + r) * 325 > r) {
                    k += (y + c) * 407 ^ k + x;
                } else {
                    k = y * y + (k & 0x2b2 ^ (k | k));
                }
            } while (--r > 0);
            // Clearing the sign bit keeps the index in 0..13. The added weight is (y & 3) + 1.
            counts[((Integer.rotateLeft(x, 7) ^ k ^ y) & 0x7fffffff) % 14] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes value with seed. The branch in the loop depends on x alone, so both passes take the
     * same branch.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int h = Integer.bitCount(x) ^ 0x31c5dad3;
        int t = Integer.rotateLeft(835050195, seed & 0x1f) - (h + x) * 31;
        // This condition depends only on seed, so for a fixed seed every call takes the same form.
        int u = (Integer.reverseBytes(seed) ^ 0x31c5dad3) >= 30 ? t + (835050195 + value ^ x - 835050195) : t;
        int v = Integer.reverse(seed) ^ x ^ u * x;
        int w = Integer.bitCount(x) ^ v;
        for (int r = 0; r < 2; r++) {
            if ((Integer.bitCount(x) ^ x) >= x) {
                v -= x + w ^ (v + value) * 199;
            } else {
                w += (v | r) ^ v & 0x25a;
            }
        }
        // Precedence groups this as (w << (v & 31)) ^ w ^ (x ^ rotateLeft(v, 29)).
        return w << (v & 0x1f) ^ w ^ (x ^ Integer.rotateLeft(v, 29));
    }

    /**
     * Produces min(length, 32) bytes. Each output byte comes from the x, t and k state, and the
     * input byte sets the rotation that feeds the next k.
     */
    public byte[] maskBytes(byte[] data, int salt) {
        int x = salt ^ seed;
        int bitCount = Integer.bitCount(x);
        int t = 835049513;
        int k = bitCount ^ 0x31c5d829;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int m = k ^ (seed + k) * 267;
            t += x + m;
            int r = 2;
            // Two passes that fold m into x and t in turn.
            do {
                x ^= m ^ t;
                t += x - m;
            } while (--r > 0);
            // b may be negative, but b & 0x1f is always 0..31.
            k = m ^ (x >>> (m & 0x1f)) - Integer.rotateLeft(t, b & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(t, 23) - k ^ x);
        }
        return out;
    }

    /**
     * Produces min(length, 32) bytes. Each byte is added to k, XORed into x, and carried forward
     * through t and x.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int x = salt ^ seed;
        int reverse = Integer.reverse(x);
        int t = 835049677;
        int k = reverse ^ 0x31c5d8cd;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // + binds tighter than ^, so this is x ^ (data[i] + k), with the byte sign-extended.
            int m = x ^ data[i] + k;
            int u = t + ((Integer.reverse(seed) ^ m) + Integer.rotateLeft(t, t & 0x1f));
            int r = 3;
            do {
                int d;
                // Three passes. A small rotated u builds d from k, and otherwise k is reset to 0
                // before d = seed * u is XORed in.
                if (Integer.rotateLeft(u, m & 0x1f) <= 27) {
                    d = k << (k & 0x1f) ^ (seed + u) * 331;
                } else {
                    k = u - u;
                    d = seed * u;
                }
                k ^= d;
            } while (--r > 0);
            int shift = k & 0x1f;
            t = u + ((m + u) * 83 + Integer.rotateLeft(k, shift)) + (k >> shift);
            x = (t + k) * 287;
            // The cast keeps the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(t, 25) - k ^ x);
        }
        return out;
    }
}
