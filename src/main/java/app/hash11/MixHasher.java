/*
 * Turns ints, strings, byte, double, int and long arrays, an int matrix and string maps into
 * deterministic scrambled results, each method running its own fixed recipe over a few local int
 * registers. Every method starts its registers from the field seed plus fixed constants, and
 * methods that walk a sequence step the registers once per element, so an element's result can
 * depend on the elements handled before it. No method writes a field, so calls don't affect one
 * another and only a change to seed changes later results. Strings are read up to 64 characters
 * and arrays up to 32 elements, null arrays, strings and maps are treated as empty, and all int
 * arithmetic wraps silently.
 */
package app.hash11;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash125.ScrambleHash;

/**
 * Mix-based hasher.
 * Each method applies its own integer mixing scheme to its input.
 */
public final class MixHasher {

    /**
     * Every method reads this field into its starting registers and most read it again inside
     * their loops; it is public and mutable, so assigning it changes every later result.
     */
    public int seed = 413_311;

    /**
     * Fixed by the constructor and final afterwards.
     */
    public final long salt;

    public MixHasher() {
        salt = 32246591L;
    }

    // ─────────────────────────────────────────────
    // Algorithms
    // ─────────────────────────────────────────────

    public int[] mixAndSortDesc(int[] values, boolean descending) {
        // Produces one mixed int per input element and then sorts the results; the descending flag
        // decides the order, and false sorts ascending. The register a starts from seed and is
        // doubled and multiplied by 107 once per element, so it follows a fixed sequence whatever
        // the inputs, while b carries each element's effect on to the next element.
        int a = this.seed;
        int b = 0x1ec0e10 ^ Integer.reverseBytes(a);
        int n;
        if (values == null) {
            n = 0;
        } else {
            // Only the first 32 elements are used, so a 50-element array gives a 32-element result
            // and a null array gives an empty one.
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = b - this.seed;
            // Java binds & tighter than ^, so this reads as (seed | a) ^ (a & 0x75); the many
            // similar masked expressions below follow the same rule.
            int u = (this.seed | a) ^ a & 0x75;
            int v = u + (u - t + (t - x));
            b = t + (Integer.rotateRight(a, x & 0x1f) + (t - this.seed));
            Integer.rotateRight(b, v & 0x1f);
            Integer.highestOneBit(b);
            for (int k = 0; k < 4; k++) {
                b = b + a ^ v - v;
            }
            a = (a + a) * 107;
            // Parses as (rotateLeft(v, 19) - b) ^ a; the values are stored in input order here and
            // reordered only by the pass below.
            out[i] = Integer.rotateLeft(v, 19) - b ^ a;
        }
        // selection sort; descending picks the largest remaining value first
        for (int i = 0; i < n; i++) {
            // For each slot, the rest of the array is scanned for the extreme value, which is then
            // swapped in; strict comparisons mean ties keep the earliest candidate. Example,
            // descending {5, -2, 9}: i = 0 picks 9, giving {9, -2, 5}, and i = 1 picks 5, giving
            // {9, 5, -2}. With n capped at 32 there are at most 496 comparisons.
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (out[j] > out[pick]) : (out[j] < out[pick]);
                if (better) pick = j;
            }
            int tmp = out[i]; out[i] = out[pick]; out[pick] = tmp;
        }
        return out;
    }

    public int hashText(String text, int seed) {
        // Hashes up to the first 64 characters into one int; the seed parameter and the seed field
        // both feed the result, the parameter only through this starting XOR and the field also
        // inside the loop.
        int a = seed ^ this.seed;
        int b = Integer.reverse(a) ^ 0x1ec0b6e;
        int c = 32246638;
        // Null text counts as empty, so the method returns the final combination of the starting
        // registers instead of throwing.
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // Picks one of two update rules per character; the else path runs only when the
            // bit-reversed character XOR c equals a exactly.
            if ((Integer.reverse(ch) ^ c) != a) {
                // Reads as b -= (c << (ch & 0x1f)) ^ (seed * c); the shift distance comes from the
                // character's low five bits, so 'A' (65) shifts by 1.
                b -= c << (ch & 0x1f) ^ this.seed * c;
                c += (a + b) * 473;
            } else {
                a ^= ch + b;
            }
            int t = b ^ c >>> (this.seed & 0x1f);
            c ^= (a | c) ^ a & 0x7a;
            b = t ^ ((t + t) * 453 ^ t << (a & 0x1f));
            a += (a | c) ^ a & 0x163 ^ (c ^ b);
        }
        // Parses as (rotateLeft(c, 12) + b) ^ a.
        return Integer.rotateLeft(c, 12) + b ^ a;
    }

    public int digestText(String text, int seed) {
        // Another hash over the first 64 characters; each character picks a branch, and an inner
        // loop of three passes then updates b again, using the pass counter k and the character.
        int a = seed ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x1ec0ca3;
        int c = 32246947;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            a -= (c | b) ^ c & 0x1c0 ^ a * b;
            // Parses as ((c | ch) ^ (c & 0x3c6)) > 23, a signed comparison, so a negative mixed
            // value takes the else branch.
            if (((c | ch) ^ c & 0x3c6) > 23) {
                Integer.rotateRight(c, c & 0x1f);
                c = b >>> (b & 0x1f);
            } else {
                b ^= Integer.rotateRight(a, c & 0x1f);
            }
            b -= this.seed * c;
            c -= a * b ^ ((a | a) ^ a & 0x1d8);

            for (int k = 0; k < 3; k++) {
                if ((Integer.reverseBytes(k) ^ b) <= 30) {
                    b ^= c + ch;
                } else {
                    b -= (c + k) * 271 - ((a | b) ^ a & 0x68);
                }
            }
        }
        // Parses as (rotateLeft(c, 17) - b) ^ a.
        return Integer.rotateLeft(c, 17) - b ^ a;
    }

    public List<String> splitChunks(String text) {
        // Cuts the first 64 characters into consecutive pieces in their original order, deciding
        // after each character whether to end the current piece; joining the returned list gives
        // back that prefix of up to 64 characters. Example: for "abc" with a cut after 'b', the
        // result is ["ab", "c"].
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x1ec0e77;
        int c = 32247415;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            for (int k = 0; k < 3; k++) {
                if ((c + this.seed) * 595 < 26) {
                    b = ((c | c) ^ c & 0x38e) + (b & 0x17c ^ (b | b));
                } else {
                    c ^= Integer.reverseBytes(this.seed) ^ c ^ (b ^ c);
                }
            }
            int t = (c + b) * 261 ^ (b + ch) * 455;
            c = t + (t * ch ^ b >>> (this.seed & 0x1f));
            int u = b ^ a - this.seed;
            a = (Integer.highestOneBit(a) ^ c) + (a ^ a);
            b = u + (u ^ ch);

            // The character is added before the cut test, so every piece has at least one
            // character and the list never holds an empty string.
            cur.append(ch);

            // close the current chunk when the mixed state has bit 2 clear
            if (((Integer.rotateLeft(c, 30) ^ a ^ b) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds a trailing piece that the cut test did not close; for null or empty text nothing
        // was added, so the list stays empty.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    public String scrambleText(String text) {
        // Maps each of the first 64 characters, read from last to first, to one output character,
        // so a 100-character input gives 64 output characters, built from characters 63 down to 0.
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x1ec0eb5;
        int c = 32247477;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            c += b - b - (c + c) * 767;
            int t = b + (b + ch) * 641;
            int u = t * c;

            // The low two bits of u pick the update; values 2 and 3 both go to the last branch.
            int m = u & 3;
            if (m == 0) { c ^= u - ((c | t) ^ c & 0x1e1); }
            else if (m == 1) { c = this.seed + t - (a + t) * 557; }
            else { a = (a + c) * 935; }

            a ^= (Integer.reverseBytes(ch) ^ t) - t * a;
            int v = t - ((Integer.reverseBytes(t) ^ a) + (a >>> (c & 0x1f)));
            b = v ^ v - ch;

            // printable output in the range 32..95
            out.append((char) (((Integer.rotateLeft(c, 26) - b ^ a) & 0x3f) + 32));
        }
        // Because the mix is masked with 0x3f before 32 is added, a masked value of 0 becomes a
        // space and 33 becomes 'A'.
        return out.toString();
    }

    public int mixInt(int n) {
        // Mixes one int in a fixed number of steps; n enters at the start through a, through its
        // lowest set bit in the second loop, and again in the final expression through n ^ c.
        int a = this.seed ^ n;
        int b = Integer.reverse(a) ^ 0x1ec0e8c;
        int c = 32247436;

        for (int k = 0; k < 3; k++) {
            c ^= Integer.rotateLeft(b, b & 0x1f) - (a >>> (c & 0x1f));
            a -= a;
        }

        for (int k = 0; k < 2; k++) {
            int t = (c + c) * 373;
            // lowestOneBit keeps only the least significant set bit of n, so 12 gives 4 and 0
            // gives 0; only that bit's position reaches b here.
            b = (b ^ Integer.lowestOneBit(n)) + t;
            c ^= Integer.reverseBytes(b);
        }
        int r = b + (c - c + (b + a) * 241) + (Integer.highestOneBit(this.seed) ^ c) - (n ^ c);
        // Parses as (rotateLeft(c, 22) + r) ^ a.
        return Integer.rotateLeft(c, 22) + r ^ a;
    }

    public int findMixedIndex(int[] values, int target) {
        // Scans up to 32 elements and records each index whose mixed value equals target, so the
        // result is the last such index, or -1 when none match or the array is null or empty. The
        // element itself is never compared with target; only the value mixed from the registers
        // is.
        int a = this.seed ^ target;
        int b = Integer.reverse(a) ^ 0x1ec0e74;
        int c = 32247412;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = b + (a + c) * 727;
            int u = c - (Integer.rotateLeft(t, a & 0x1f) + (t - x));
            int v = (this.seed | t) ^ t & 0x2ef;
            b = t - (Integer.highestOneBit(x) ^ t ^ v);
            c = (b >>> (this.seed & 0x1f)) - Integer.rotateRight(u, this.seed & 0x1f);

            for (int k = 0; k < 2; k++) {
                c -= (c + b) * 631;
                int w = a | c;
                a ^= w ^ c & 0x3bf ^ (a & 0x186 ^ w);
            }

            // Parses as (rotateLeft(c, 5) + b) ^ a; the loop does not stop at a match, so a later
            // match overwrites an earlier one.
            if ((Integer.rotateLeft(c, 5) + b ^ a) == target) {
                res = i;
            }
        }
        return res;
    }

    public int hashTextWithSeed(String text, int s) {
        // Seeded hash of the first 64 characters in which each character enters b through c - ch;
        // the branch below compares a wrapped signed product with t, so overflow of (a + a) * 303
        // can change which rule runs.
        int a = s ^ this.seed;
        int b = Integer.reverse(a) ^ 0x1ec0dd6;
        int c = 32247254;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // Parses as b = (b ^ (((b | c) ^ (b & 0x1d1)) - (c >> (b & 0x1f)))) + (c - ch); >>
            // extends the sign bit, unlike the >>> used elsewhere.
            b = (b ^ ((b | c) ^ b & 0x1d1) - (c >> (b & 0x1f))) + (c - text.charAt(i));
            int t = a ^ this.seed;
            if ((a + a) * 303 >= t) {
                a = a ^ t - b ^ (t >>> (b & 0x1f)) + (b - b);
            } else {
                a = (a | b) ^ b & 0x17b ^ a - b;
            }
            c = t - ((this.seed ^ b) + (b ^ b));
        }
        // XOR doesn't depend on order, so this equals rotateLeft(c, 12) ^ b ^ a.
        return Integer.rotateLeft(c, 12) ^ a ^ b;
    }

    public String[] splitToArray(String text) {
        // Splits the first 64 characters into pieces while reading them from last to first, so
        // each piece holds its characters in reverse and joining the array gives the reversed
        // prefix. Example: "abc" is read as c, b, a, and a cut after b gives {"cb", "a"}.
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x1ec0c21;
        int c = 32246817;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // Parses as (a << (seed & 0x1f)) & 3, so a shift of 2 or more clears both selector
            // bits and selects case 0.
            int m = a << (this.seed & 0x1f) & 3;
            switch (m) {
                case 0: b -= c * b - (a + a); break;
                case 1: b -= c ^ a; break;
                case 2: a -= c * ch + (b + c); break;
                case 3: b += b - c - (this.seed + c); break;
                default: b ^= Integer.highestOneBit(ch) ^ a; break;
            }
            int t = c ^ (Integer.reverse(a) ^ b);
            int u = a ^ a + this.seed - (b - t);
            int v = t + (t + ch + (b ^ this.seed));
            a = u - (((this.seed | u) ^ u & 0x13a) + Integer.rotateLeft(v, u & 0x1f));

            if (v - v != 7) {
                Integer.lowestOneBit(v ^ (Integer.bitCount(this.seed) ^ b) + v * b);
            } else {
                b -= (v >>> (ch & 0x1f)) + ((v | a) ^ a & 0x101);
            }
            c = Integer.rotateLeft(a, a & 0x1f);

            cur.append(ch);

            // The mask 5 tests bits 0 and 2 together, so a piece ends only when both are clear.
            if (((Integer.rotateLeft(c, 3) ^ a ^ b) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // Copies the list into an array of matching size; empty input gives a zero-length array,
        // not null.
        return parts.toArray(new String[parts.size()]);
    }

    public Map<String, String> prefixHashMapKeys(Map<String, String> src, String prefix) {
        // Builds a new insertion-ordered map keyed by prefix + original key + a hex tag from the
        // registers, with each value copied across as a string; the source map is only read. The
        // registers never read the key or value, so a tag depends only on the entry's position in
        // iteration and on seed.
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x1ec0bd3;
        int c = 32246739;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source gives an empty map, and a null prefix is treated as empty so the
        // concatenation never adds the text null.
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the four-letter text null instead of throwing;
            // null values are handled the same way when stored below.
            String key = String.valueOf(e.getKey());

            int[] parts = new int[3];
            int t = a - (a + a) * 233;
            parts[0] = t ^ t;
            parts[1] = this.seed ^ c;
            parts[2] = t >> (t & 0x1f);
            for (int k = 0; k < 3; k++) { b ^= parts[k] + c; }
            a = t + (Integer.bitCount(t) ^ c);

            for (int k = 0; k < 2; k++) {
                if (Integer.rotateLeft(c, this.seed & 0x1f) != 11) {
                    a ^= b - b ^ b - c;
                } else {
                    c = c & 0x86 ^ (this.seed | c);
                }
            }

            b = b + (a >> (this.seed & 0x1f)) - (this.seed + c);
            c -= (Integer.reverseBytes(a) ^ b) - (this.seed + a);

            // toHexString prints the int as unsigned hex without leading zeros, 1 to 8 digits, so
            // -1 becomes ffffffff; with prefix p, key x and a mix of 26, the new key is px1a.
            String enc = prefix + key + Integer.toHexString(Integer.rotateLeft(c, 14) - b ^ a);
            // When two entries encode to the same key, the later value replaces the earlier one
            // and the key keeps its first insertion position.
            out.put(enc, String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<String, String> shortHashMapKeys(Map<String, String> src, String prefix) {
        // Same rekeying rules as prefixHashMapKeys with a different register recipe; again the tag
        // never reads the key or value, so only the entry's position in iteration and seed decide
        // it.
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x1ec0c7c;
        int c = 32246908;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            for (int k = 1; k >= 0; k--) {
                c = (b >>> (a & 0x1f)) - (Integer.reverse(k) ^ b);
            }
            int t = a + (((c | this.seed) ^ c & 0x18f) + (a - b));
            int u = c - (b + c);
            c = u ^ Integer.rotateRight(u, this.seed & 0x1f) + (t ^ t);
            a = t ^ (this.seed + t) * 721;

            // Parses as rotateLeft(c, 24) ^ a ^ b before hex formatting.
            String enc = prefix + key + Integer.toHexString(Integer.rotateLeft(c, 24) ^ a ^ b);
            out.put(enc, String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] bucketCountsSeven(String text) {
        // Tallies weighted hits over seven buckets, one hit per character among the first 64; each
        // hit adds 1 to 4, so for n characters read the array sums to between n and 4n.
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x1ec0bd8;
        int c = 32246744;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] out = new int[7];

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            a ^= (c ^ b) + (a + this.seed);

            int t;
            // Parses as (c + ch) & 3, so the character's low bits help pick the case directly.
            switch (c + ch & 3) {
                case 0: t = c + ((Integer.highestOneBit(ch) ^ c) + b * b); break;
                case 1: t = c + (((b | a) ^ b & 0x17a) ^ (a + b)); break;
                case 2: t = c - (this.seed + a) * 79; break;
                default:
                    t = c + (Integer.rotateLeft(a, this.seed & 0x1f) ^ (Integer.lowestOneBit(this.seed) ^ a));
                    break;
            }
            c = t + ((a + ch) * 69 + (t - this.seed));
            for (int k = 0; k < 4; k++) {
                // b + a < b holds when a is negative and the sum does not wrap, or when a is
                // positive and the sum wraps past the top of the int range.
                if (b + a < b) { a += ch; } else { a -= (this.seed + c) * 785; }
            }
            b ^= (b ^ a) - (this.seed + c);
            // Clearing the sign bit keeps h non-negative, so h % 7 lies in 0 to 6; an all-ones
            // int, for example, becomes 2147483647 and lands in bucket 1.
            int h = (Integer.rotateLeft(c, 24) ^ a ^ b) & 0x7fffffff;
            // The weight is (b & 3) + 1, so b ending in binary 10 adds 3.
            out[h % 7] += (b & 3) + 1;
        }
        return out;
    }

    public double[] scaleDoublesMixed(double[] in) {
        // Rescales each of up to 32 doubles by scale / denom from the running registers, where
        // scale lies in 1 to 128 and denom is at least 1. Example: input 2.0 with scale 3 and b =
        // -5 gives 2.0 * 3 / 6 = 1.0.
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x1ec0e5a;
        int c = 32247386;

        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern reach the mix, so doubles that
            // differ only in the high half give the same x; NaN and the infinities stay NaN and
            // infinite through the final multiply and divide.
            int x = (int) Double.doubleToLongBits(in[i]);

            c = c - c - Integer.rotateLeft(c, c & 0x1f);
            int k5 = c & 0x1f;

            Integer.bitCount(this.seed);
            Integer.rotateRight(b, k5);

            for (int k = 0; k < 4; k++) { b -= (b + a) * 749; }

            switch (Integer.rotateLeft(b, k5) & 3) {
                case 0: c = Integer.rotateRight(b, this.seed & 0x1f) - (c & 0x27b ^ (c | b)); break;
                case 1: c += (a + x) * 987; break;
                case 2: a = Integer.rotateLeft(a, b & 0x1f) + (b + b) * 467; break;
                default: b += c - a; break;
            }

            int t = (c | c) ^ c & 0x110;
            int u = b ^ t - (a << (this.seed & 0x1f));
            a += (u + x) * 257;
            b = u + ((x ^ c) - Integer.rotateRight(a, this.seed & 0x1f));
            // The absolute value is taken in double, so b = Integer.MIN_VALUE gives 2147483648.0 +
            // 1 without overflow, and denom is never zero.
            double denom = Math.abs((double) b) + 1.0;
            // Parses as ((rotateLeft(c, 25) - b) ^ a) & 0x7f, which is 0 to 127 before the +1.
            double scale = ((Integer.rotateLeft(c, 25) - b ^ a) & 0x7f) + 1.0;
            out[i] = in[i] * scale / denom;
        }
        return out;
    }

    public int[] bucketCountsEight(String text) {
        // Eight-bucket tally of the first 64 characters, with the same weight of 1 to 4 per
        // character as bucketCountsSeven.
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x1ec0c9a;
        int c = 32246938;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] out = new int[8];

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int k0 = c & 0x1f;
            // Both shifts use c's low five bits taken before the loop below changes c, so the pair
            // reflects c as it stood before this character.
            int[] x = { c >> k0, a << k0 };
            for (int k = 0; k < 2; k++) { c ^= (x[k] + c) * 573; }

            int t = a + Integer.rotateLeft(b, this.seed & 0x1f);
            int u = t + (t + this.seed);
            a = u ^ (Integer.bitCount(this.seed) ^ u ^ (c ^ b));

            switch (c + c & 3) {
                case 0: a += ch ^ a; break;
                case 1: a ^= (this.seed | c) ^ c & 0x3b8; break;
                case 2: c ^= a + ch + ch * c; break;
                default: c -= Integer.reverse(a) ^ a; break;
            }
            b += a ^ b;

            // With the sign bit cleared, h % 8 equals h's low three bits, so 2147483647 goes to
            // bucket 7.
            int h = (Integer.rotateLeft(c, 29) ^ a ^ b) & 0x7fffffff;
            out[h % 8] += (b & 3) + 1;
        }
        return out;
    }

    public Map<String, String> rekeyMapMixed(Map<String, String> src, String prefix) {
        // Rekeys the map like the other map methods, but here the key's hashCode h feeds the
        // registers; since the registers carry over between entries, equal keys at different
        // positions can still get different tags.
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x1ec0bba;
        int c = 32246714;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            c = c + ((c ^ a) + (b >>> (this.seed & 0x1f))) - (b >> (b & 0x1f));
            int k5 = c & 0x1f;

            switch (Integer.rotateRight(b, k5) & 3) {
                case 0: a ^= a * c; break;
                case 1: b = b ^ a ^ (c + c) * 887; break;
                default: a += (this.seed + b) * 123; break;
            }

            int t = a ^ h;
            int u = Integer.bitCount(b) ^ a ^ t;
            // Signed and wrapping, so any negative sum also takes the first branch.
            if (a + c < 31) {
                u ^= (c + h) * 731 ^ ((this.seed | u) ^ u & 0x306);
                a ^= c - u - Integer.rotateRight(c, k5);
            } else {
                c ^= (u >> k5) + (c + u);
            }

            b = u - (u - h ^ (Integer.highestOneBit(c) ^ c));

            // Parses as (rotateLeft(c, 24) + b) ^ a.
            String enc = prefix + key + Integer.toHexString(Integer.rotateLeft(c, 24) + b ^ a);
            out.put(enc, String.valueOf(e.getValue()));
        }
        return out;
    }

    public double[] scaleDoublesAlt(double[] in) {
        // Rescales up to 32 doubles by scale / denom as scaleDoublesMixed does, but with only two
        // registers; the scale expression rotates a fixed constant where the other methods rotate
        // c.
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x1ec0bb7;

        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(in[i]);

            Integer.reverseBytes(a);
            for (int k = 0; k < 4; k++) { a -= Integer.bitCount(b) ^ a; }

            // Parses as ((a & 0x334) ^ (a | 0x1ec0bb7)) + (-612368384 - (0x1ec0bb7 ^ b)), with the
            // subtraction wrapping freely.
            a = (a & 0x334 ^ (a | 0x1ec0bb7)) + (-612368384 - (0x1ec0bb7 ^ b));
            b ^= (x ^ a) + ((this.seed | a) ^ a & 0x372);

            double denom = Math.abs((double) b) + 1.0;
            double scale = ((Integer.rotateLeft(32246711, 14) + b ^ a) & 0x7f) + 1.0;
            out[i] = in[i] * scale / denom;
        }
        return out;
    }

    public long gcdMix(int p, int q) {
        // Combines a gcd of two offset operands with mixed bits; p and q reach a only through XOR,
        // so swapping them leaves a, b and t unchanged, though the two operands still get
        // different offsets.
        int a = p ^ q ^ this.seed;
        int b = 0x1ec0cd7 ^ Integer.reverse(a);
        Integer.reverse(this.seed);
        int k5 = a & 0x1f;
        for (int k = 2; k >= 0; k--) {
            if ((Integer.bitCount(k) ^ b) != b) {
                b ^= Integer.reverseBytes(a) ^ a;
            }
        }
        int t = a >> k5;
        // Adding 1 plus up to 255 keeps both operands at least 1, so the loop ends and the gcd is
        // at least 1; widening to long first makes p = Integer.MIN_VALUE give 2147483648 instead
        // of overflowing.
        long x = Math.abs((long) p) + (a & 0xff) + 1L;
        long y = Math.abs((long) q) + (t & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Example: x = 12 and y = 8 give r = 4, then x = 8 and y = 4 give r = 0, leaving x =
            // 4.
            long r = x % y;
            x = y;
            y = r;
        }
        // Parses as x ^ (a ^ (rotateLeft(t, 21) + b)); the int is sign-extended to long, so a
        // negative mix sets all high 32 bits of the result.
        return x ^ (a ^ Integer.rotateLeft(t, 21) + b);
    }

    public int scrambleInt(int n) {
        // Runs n through the mixInt of a new ScrambleHash instance first, then through this
        // class's own fixed steps with no loop over data; the pre-mixed value enters both the
        // starting register and the final expression.
        int[] tbl = new int[2];
        int mixed = new ScrambleHash().mixInt(n);
        int a = this.seed ^ mixed;
        int b = Integer.bitCount(a) ^ 0x1ec0cc3;
        int c = 32246979;
        tbl[0] = (b + 32246979) * 993;
        tbl[1] = (b | a) ^ b & 0xdb;
        for (int k = 0; k < 2; k++) { c -= tbl[k] + c; }

        int t = b ^ a * b + (b - a);
        int u = (c + this.seed) * 69 - (Integer.rotateRight(a, a & 0x1f) ^ (a + a) * 115);
        // Parses as (t - mixed + ((t + u) ^ (seed + t))) ^ (rotateLeft(u, 27) - t).
        return t - mixed + (t + u ^ this.seed + t) ^ Integer.rotateLeft(u, 27) - t;
    }

    public long gcdMixAlt(int p, int q) {
        // Variant of gcdMix whose offsets come from t and u, both of which mix in p directly, so
        // unlike gcdMix the registers change when p and q are swapped.
        int a = p ^ q ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x1ec0f08;
        int c = 32247560;
        int t = a - (a ^ p ^ (b + p) * 917);

        // Four rounds pass values between b and c; c's update shifts b left by b's own low bits,
        // so the bits pushed past position 31 are lost.
        for (int k = 0; k < 4; k++) {
            b = (b & 0x164 ^ (b | c)) + ((this.seed | t) ^ t & 0x72);
            c ^= b << (b & 0x1f);
        }
        int u = b << (c & 0x1f) ^ ((t + p) * 719 ^ t - this.seed);
        long x = Math.abs((long) p) + (t & 0xff) + 1L;
        long y = Math.abs((long) q) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // Parses as x ^ (t ^ (rotateLeft(u, 11) + b)), with the int sign-extended to long.
        return x ^ (t ^ Integer.rotateLeft(u, 11) + b);
    }

    public List<String> splitChunksReversed(String text) {
        // Chunks the first 64 characters read from last to first, like splitToArray, but returns a
        // list and tests only bit 2 for each cut, so pieces again hold reversed text.
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x1ec0d20;
        int c = 32247072;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            b = b ^ (Integer.highestOneBit(a) ^ c) + (b + c) ^ (a + ch) * 337;
            a += b >>> (ch & 0x1f);

            for (int k = 0; k < 2; k++) {
                c = b * a;
            }
            int k5 = b & 0x1f;
            c -= (a << k5) - Integer.rotateLeft(a, k5);
            for (int k = 1; k >= 0; k--) {
                int t = c + (Integer.reverse(b) ^ c);
                c = t - ((t >>> (k & 0x1f)) - (a - k));
            }

            cur.append(ch);

            // Parses as ((rotateLeft(c, 12) + b) ^ a) & 4, so a piece ends when bit 2 is clear.
            if (((Integer.rotateLeft(c, 12) + b ^ a) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    public long foldLongs(long[] arr) {
        // Folds up to the first 32 longs into one long, walking from the last index down to 0, so
        // reordering the input can change the result; null or empty input returns the packing of
        // the starting registers.
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x1ec0b90;
        int c = 32246672;

        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        for (int i = n - 1; i > -1; i--) {
            long v = arr[i];
            // XORs the high 32 bits into the low 32 before truncating, so both halves reach x;
            // 0x0000000100000002 gives 3.
            int x = (int) (v ^ v >>> 32);

            int t = c + ((Integer.bitCount(b) ^ c) - (a + a));
            int u;
            // The rotation leaves b unchanged when, for example, the distance is 0 or b is 0 or
            // -1.
            if (Integer.rotateLeft(b, t & 0x1f) == b) {
                u = t + (t - x ^ t + this.seed);
                a -= this.seed;
            } else {
                u = this.seed ^ b;
            }

            c = u ^ ((a | b) ^ a & 0x201) + (b ^ x);
            int w = a - (c - b ^ (a + a) * 619);
            for (int k = 0; k < 3; k++) {
                if (w - b >= c) {
                    w += w * x;
                } else {
                    c -= (b + w) * 251;
                }
            }
            a = w - (Integer.highestOneBit(w) ^ w);
            b += (b + b) * 767;
        }
        // Precedence gives ((long) mix << 32) ^ (c & 0xffffffffL): the mix fills the high half and
        // c the low half, and the mask stops a negative c from sign-extending into the high half;
        // c = -1 adds 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(c, 17) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    public int[] insertionSortMixed(int[] in, boolean descending) {
        // Mixes up to 32 ints, then sorts them with an insertion sort in the order chosen by
        // descending.
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x1ec0c2e;
        int c = 32246830;

        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            for (int k = 0; k < 3; k++) {
                b ^= this.seed ^ c;
                c -= b ^ b;
            }
            int t = b - ((x | b) ^ b & 0x1d6 ^ (a + b) * 741);
            a ^= a + this.seed;
            c += c - t;
            b = t - (t - this.seed);

            // The product is signed and wraps, so an overflow to a negative value also takes the
            // first branch.
            if (a * c <= 1) {
                c ^= c ^ b;
            } else {
                b += b * this.seed + Integer.rotateLeft(a, this.seed & 0x1f);
            }
            out[i] = Integer.rotateLeft(c, 3) ^ a ^ b;
        }
        // Each key moves left past every earlier value that is larger (or smaller, when
        // descending); the strict comparison keeps equal values in their original relative order.
        // Ascending example {3, 1, 2}: inserting 1 gives {1, 3, 2}, then inserting 2 gives {1, 2,
        // 3}.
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

    public long gcdHashLong(int p, int q) {
        // gcd-based mix in which q's operand gets a fixed offset of 207 and only p's operand gets
        // a mixed offset.
        int a = p ^ q ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x1ec0bce;
        int t;
        // The test depends only on b, which comes from a's bit count, so a alone decides which
        // formula builds t.
        if ((Integer.reverseBytes(32246734) ^ b) >= 19) {
            t = a + ((32246734 + this.seed) * 289 - ((b | a) ^ b & 0x186)) + (b * 32246734 - (this.seed ^ b));
        } else {
            t = a ^ (Integer.reverse(a) ^ b ^ Integer.rotateRight(b, b & 0x1f));
        }
        int u = t ^ t * p;
        int v = b ^ ((u | u) ^ u & 0x24e);
        int w = u ^ (Integer.highestOneBit(u) ^ v);
        // Both operands are at least 1, so Euclid's loop ends; p = 0, q = 0 with w & 0xff = 0
        // gives x = 1 and y = 207, and a gcd of 1.
        long x = Math.abs((long) p) + (w & 0xff) + 1L;
        long y = Math.abs((long) q) + 206 + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // Parses as x ^ (w ^ (rotateLeft(32246734, 3) - v)), sign-extended to long.
        return x ^ (w ^ Integer.rotateLeft(32246734, 3) - v);
    }

    public long[] cumulativeLongs(int[] in) {
        // For each of up to 32 ints, builds a 64-bit value from the registers and records a
        // running total; out[i] holds the total after element i, so each entry depends on all
        // earlier ones.
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x1ec0e84;
        int c = 32247428;

        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = b ^ (a ^ c);
            for (int k = 0; k < 3; k++) {
                a ^= Integer.rotateLeft(c, c & 0x1f) + (t + c);
            }
            c -= x;
            a -= t ^ x;
            b = t - (a - x);

            // The packed value has the mix in its high half and c's unsigned bits in its low half;
            // it is subtracted from the running total, which wraps on long overflow.
            sum -= (long) (Integer.rotateLeft(c, 26) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    public byte[] mixBytes(byte[] in, int seed) {
        // Turns up to 32 bytes into as many output bytes; the registers carry forward, so changing
        // one input byte can change every later output byte.
        int a = seed ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x1ec0ea9;
        int c = 32247465;

        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are sign-extended, so 0xFF becomes -1, whose low five bits are 31.
            int x = in[i];
            int k5 = x & 0x1f;
            c += (a << k5) + (b - c);
            // Signed product: bytes with the high bit set are negative, which flips the sign of c
            // * x.
            if (c * x >= 13) {
                c ^= Integer.rotateRight(c, k5) ^ (b + a) * 939;
                a += c - b;
            } else {
                a -= (b + c) * 925 ^ (a ^ c);
            }
            b = b ^ (this.seed + a) * 553 + (Integer.lowestOneBit(x) ^ c) ^ x * c - this.seed * a;
            // The cast keeps only the low eight bits of (rotateLeft(c, 17) - b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 17) - b ^ a);
        }
        return out;
    }

    public double[] scaleDoublesPlain(double[] in) {
        // Two-register rescaling of up to 32 doubles; as in the other scalers, each factor is
        // scale / denom, with scale in 1 to 128 and denom equal to |b| + 1.
        int a = this.seed;
        int b = 0x1ec0f24 ^ Integer.reverse(a);

        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(in[i]);
            for (int q = 0; q < 2; q++) {}
            Integer.rotateLeft(a, x & 0x1f);
            int t = (b ^ b) - (b ^ a);
            b = t + t + (this.seed ^ a);
            double denom = Math.abs((double) b) + 1.0;
            // Parses as ((rotateLeft(t, 2) - b) ^ a) & 0x7f, and then 1 is added.
            double scale = ((Integer.rotateLeft(t, 2) - b ^ a) & 0x7f) + 1.0;
            out[i] = in[i] * scale / denom;
        }
        return out;
    }

    public Map<String, Integer> countStrings(String[] arr) {
        // Counts up to 32 strings under a key made of the trimmed text plus a hex tag from 0 to
        // 1f; a carries over between elements, so one string at two positions can get different
        // tags and be counted under different keys.
        int a = Integer.reverseBytes(this.seed) ^ 0x1ec0bf1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> acc = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and is keyed by empty text plus its tag, so it shares a
            // count with a blank string that trims to empty and gets the same tag.
            int h = (s == null) ? 0 : s.hashCode();
            int m = a * h;
            int u = m ^ m * a;
            int v = u * u;
            for (int k = 0; k < 2; k++) {
                u -= u + a - (a - v);
                a += v - k;
            }

            for (int k = 3; k >= 0; k--) {
                if (a * u <= v) {
                    u -= (a + v) * 807 ^ a * h;
                } else {
                    u += k;
                }
            }

            String keyRaw = arr[i];
            // The tag has one or two hex digits and is appended directly, so different texts can
            // meet in one key: a with tag 1a and a1 with tag a both give a1a.
            String key = ((keyRaw == null) ? "" : keyRaw.trim()) + Integer.toHexString((u ^ Integer.rotateLeft(v, 1) - a) & 0x1f);
            Integer prev = acc.get(key);
            // The first occurrence stores 1 and each later one adds 1; the key keeps its first
            // insertion position.
            acc.put(key, ((prev == null) ? 1 : (prev + 1)));
        }
        return acc;
    }

    public int[] mixInts(int[] in) {
        // Produces one int per input position, up to 32, from registers that step once per
        // position.
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x1ec0c84;
        int c = 32246916;

        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            b = b + a ^ a;
            int k5 = c & 0x1f;
            int t = a ^ (a >>> k5 ^ Integer.rotateLeft(a, k5));
            for (int k = 1; k >= 0; k--) {
                if ((Integer.lowestOneBit(t) ^ c) < k) {
                    c += (t | c) ^ t & 0x132;
                } else {
                    t += b << (this.seed & 0x1f);
                }
            }
            a = t - (b - c);
            out[i] = Integer.rotateLeft(c, 4) + b ^ a;
        }
        return out;
    }

    public Map<String, String> rekeyMapIterated(Map<String, String> src, String prefix) {
        // Rekeys like rekeyMapMixed, with the key's hashCode h entering through the three-part
        // fold below and again in the final update of c.
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x1ec0dd3;
        int c = 32247251;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            int[] parts = new int[3];
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            int t = c ^ (this.seed ^ c) - (a ^ b);
            parts[0] = b - a;
            parts[1] = (b + h) * 77;
            parts[2] = (b | h) ^ b & 0x6f;
            for (int k = 0; k < 3; k++) {
                b -= parts[k] ^ t ^ (this.seed + t) * 491;
            }
            a = (t << (b & 0x1f)) + (t - b ^ t >>> (t & 0x1f));
            b ^= Integer.highestOneBit(t) ^ t;
            // Two rounds, with round = 2 and then 1, each picking from a signed comparison whether
            // to update t or b.
            for (int round = 2; round > 0; round--) {
                if ((Integer.reverse(round) ^ b) <= t) {
                    t ^= (Integer.highestOneBit(b) ^ t) - (b + h) * 645;
                } else {
                    b ^= (t + b) * 467 + (a << (t & 0x1f));
                }
            }
            c = (t ^ Integer.lowestOneBit(this.seed)) - h * b;

            // Parses as rotateLeft(c, 28) ^ a ^ b before hex formatting.
            String enc = prefix + key + Integer.toHexString(Integer.rotateLeft(c, 28) ^ a ^ b);
            out.put(enc, String.valueOf(e.getValue()));
        }
        return out;
    }

    public int findIndexOfValue(int[] arr, int target) {
        // Like findMixedIndex, returns the last index whose mixed candidate equals target, or -1;
        // each element x enters the mix through the shift distance x & 0x1f in the inner loop and
        // through case 0 below.
        int a = this.seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0x1ec0e3b;
        int c = 32247355;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int s = b & 0x1f;
            a ^= (b >> s) + (b << s);

            for (int q = 0; q < 4; q++) {
                a = a ^ (c << (x & 0x1f)) - (Integer.reverseBytes(a) ^ a) ^ b + c;
            }
            c = b * this.seed;
            b = a * this.seed;
            int aShift = a & 0x1f;
            // Parses as (a << (a & 0x1f)) & 3.
            switch (a << aShift & 3) {
                case 0:
                    b = a >>> (b & 0x1f) ^ x * b;
                    break;
                case 1:
                    b = (b >>> (this.seed & 0x1f)) ^ b;
                    break;
                case 2:
                    c ^= c + a;
                    break;
                case 3:
                    b = a * b - (b - c);
                    break;
                default:
                    b = (b >> aShift) ^ b;
                    break;
            }

            int cand = Integer.rotateLeft(c, 20) ^ a ^ b;
            if (cand == target) {
                idx = i;
            }
        }

        return idx;
    }

    public int[] sortMixedPlain(int[] in, boolean descending) {
        // Mixes up to 32 ints and orders them with the same selection sort as mixAndSortDesc.
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x1ec0e93;
        int c = 32247443;

        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            for (int q = 0; q < 2; q++) {
                c += Integer.rotateRight(b, b & 0x1f) ^ (Integer.lowestOneBit(b) ^ a);
                b += a ^ q;
            }
            int t = b - a;
            int k5 = x & 0x1f;
            c ^= Integer.rotateRight(c, k5);
            // Three rounds, with round = 3, 2 and 1 added to the threshold; the comparison is
            // signed and wraps.
            for (int round = 3; round > 0; round--) {
                if ((t + round) * 527 >= c) {
                    b += (t >>> k5) - b * x;
                } else {
                    t += c + b;
                }
            }
            a = t ^ x * c;
            // Parses as (rotateLeft(c, 11) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 11) - b ^ a;
        }
        // selection sort; descending picks the largest remaining value first
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (out[j] > out[pick]) : (out[j] < out[pick]);
                if (better) pick = j;
            }
            int tmp = out[i]; out[i] = out[pick]; out[pick] = tmp;
        }
        return out;
    }

    public long foldMatrix(int[][] mat) {
        // Folds at most the top-left 16 by 16 corner of a possibly jagged matrix into one long;
        // rows may differ in length and null rows are skipped.
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x1ec0ddd;
        int c = 32247261;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                // Walks each row from its last used column back to column 0; for a 20-element row
                // cols is 16, so columns 15 down to 0 are read and columns 16 to 19 are ignored.
                int x = mat[i][cols - 1 - j];
                int t = c ^ Integer.reverse(this.seed);
                int u = a ^ (t >> (b & 0x1f) ^ b * b);
                for (int k = 1; k >= 0; k--) {
                    u ^= (t ^ this.seed) - Integer.rotateRight(b, this.seed & 0x1f);
                    b ^= (b | k) ^ b & 0x1be;
                }
                int v = t - ((u | u) ^ u & 0x16d);
                a = u ^ (v >>> (x & 0x1f) ^ u + this.seed);
                c = v ^ (b + v) * 749 + Integer.rotateLeft(v, this.seed & 0x1f);
            }
        }
        // Packs like foldLongs, with the mix in the high half and c's unsigned bits in the low
        // half; a null or empty matrix returns this packing of the starting registers.
        return (long) (Integer.rotateLeft(c, 22) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    public String scrambleTextAlt(String text) {
        // Reverse-order character scrambler like scrambleText, again giving one output character
        // from 32 to 95 per input character; the character is read only in the else branch, as a
        // shift distance.
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x1ec0d1e;
        int c = 32247070;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = (Integer.bitCount(a) ^ c) - (a ^ Integer.reverse(c));
            int u = c - (Integer.reverseBytes(t) ^ b);
            a = t - (t >> (this.seed & 0x1f));
            int v = u + (a + b - Integer.rotateLeft(a, b & 0x1f));
            b = v ^ Integer.highestOneBit(v);
            if (a + b > 27) {
                c = v - Integer.rotateRight(b, v & 0x1f);
                a += (Integer.bitCount(a) ^ b) + (b + b) * 347;
            } else {
                c = (b >>> (ch & 0x1f)) + Integer.rotateLeft(a, a & 0x1f);
            }
            // Parses as ((rotateLeft(c, 9) - b) ^ a) & 0x3f, and then 32 is added.
            out.append((char) (((Integer.rotateLeft(c, 9) - b ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int mixStringWithSeed(String text, int seed) {
        // Seeded hash of the first 64 characters in which each character enters three times:
        // through t, through a's update and through b ^= a - ch.
        int a = seed ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x1ec0e81;
        int c = 32247425;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = ((b | c) ^ b & 0x2b7) - (c - ch);
            a ^= ((b | ch) ^ b & 0x6b) + (t >> (this.seed & 0x1f));
            b ^= a - ch;
            int u = t + ((this.seed + b) * 147 - (b >>> (b & 0x1f)));
            c = (Integer.lowestOneBit(0) ^ u) - (a + u) * 543 + u;
        }
        // Parses as (rotateLeft(c, 10) - b) ^ a.
        return Integer.rotateLeft(c, 10) - b ^ a;
    }

    public Map<Integer, List<Integer>> groupByBucket(int[] in) {
        // Groups up to 32 ints into six buckets, walking from the last element to the first; each
        // list gets x ^ b rather than the original value, and map keys appear in the order buckets
        // were first hit.
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x1ec0ebd;
        int c = 32247485;

        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = n - 1; i > -1; i--) {
            int x = in[i];
            int t = a - ((Integer.reverse(a) ^ b) - (Integer.bitCount(x) ^ a));
            c ^= t + t - (t >> (b & 0x1f));
            a = t ^ b + t;

            for (int k = 3; k > 0; k--) {
                b ^= (b << (b & 0x1f)) + Integer.rotateRight(b, a & 0x1f);
                a = ((a | b) ^ a & 0x2cf) - Integer.rotateRight(a, 0x1f & this.seed);
            }

            // Clearing the sign bit before % 6 keeps the bucket in 0 to 5; 2147483647 % 6 is 1.
            int bucket = ((Integer.rotateLeft(c, 31) ^ a ^ b) & 0x7fffffff) % 6;
            // A bucket's list is made on first use, so a bucket that is never hit has no key
            // rather than an empty list.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(x ^ b);
        }
        return groups;
    }

    public int[] mixIntsAlt(int[] in) {
        // Mixes up to 32 ints, with x entering through t = c ^ (c * x) and again in the final
        // update of c; two fixed-count loops then adjust a and b through signed comparisons.
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x1ec0e49;
        int c = 32247369;

        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = c ^ c * x;
            int u = a ^ ((b | t) ^ b & 0x19d);
            a = u - (u >> (b & 0x1f) ^ (t ^ u));
            int v = t + ((this.seed + b) * 587 ^ (a ^ b));

            for (int k = 0; k < 3; k++) {
                if ((b ^ this.seed) <= k) {
                    a = Integer.lowestOneBit(this.seed) ^ b;
                } else {
                    b += v - a;
                }
            }

            for (int round = 4; round > 0; round--) {
                if (b - b != v) {
                    b += this.seed ^ a;
                } else {
                    a = a & 0x348 ^ (a | round) ^ (v ^ v);
                }
            }

            c = v - (((x | a) ^ a & 0x1a0) - (a ^ b));
            out[i] = Integer.rotateLeft(c, 29) + b ^ a;
        }
        return out;
    }

    public int mixPair(int p, int q) {
        // Mixes two ints into one without loops; p also sets the rotation distance k from its low
        // five bits, so p and q play different roles even though both are XORed into a.
        int a = q ^ p ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x1ec0e3a;
        int c = 32247354;
        // The first branch runs unless 0x1ec0e3a ^ p equals exactly 32247354.
        if ((0x1ec0e3a ^ p) != 32247354) {
            int t = (Integer.lowestOneBit(this.seed) ^ b) - (a - b);
            c = t ^ ((a + b) * 641 ^ t - p);
        } else {
            b = Integer.rotateRight(a, this.seed & 0x1f);
        }
        if (c - c < a) {
            b -= this.seed + b;
        } else {
            a ^= c * 379 - c * 963;
        }

        int k = p & 0x1f;
        int u = a - Integer.rotateLeft(b, k);
        int v = Integer.rotateRight(b - ((p | b) ^ b & 0x3a0), k) - Integer.rotateRight(u, k);
        int w = (v ^ u) + (v + this.seed) * 353;
        // Parses as (rotateLeft(c, 28) + w) ^ u.
        return Integer.rotateLeft(c, 28) + w ^ u;
    }

    public int mixSingle(int x) {
        // Mixes one int without loops; the branch compares a masked combination of c and e with x
        // itself.
        int a = this.seed ^ x;
        int b = Integer.bitCount(a) ^ 0x1ec0be3;
        int c = b - 32246755 - (32246755 + b);
        int d = b + (Integer.rotateLeft(a, a & 0x1f) ^ ((c | x) ^ c & 0x2b5)) ^ a - c;
        int e = a ^ c - a - (d ^ c);
        if (((c | e) ^ c & 0x335) != x) {
            c += (e ^ c) - (e + d) * 901;
            d -= Integer.rotateRight(d, d & 0x1f);
        } else {
            e = (c + c) * 181;
        }
        // XOR doesn't depend on order, so the three parts combine the same way in any order.
        return Integer.rotateLeft(c, 11) ^ e ^ d;
    }

    public long[] cumulativeLongsMixed(int[] in) {
        // Like cumulativeLongs, but entries are combined by XOR instead of subtraction, so out[i]
        // is the XOR of the packed values for elements 0 to i.
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x1ec0d15;
        int c = 32247061;

        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int x = in[i];
            int rotated = Integer.rotateLeft(a, a & 0x1f);
            c += c ^ b;
            // Parses as ((rotated - (seed ^ c ^ (lowestOneBit(b) ^ b))) | c) ^ (c & 0x3a6).
            a = (rotated - (this.seed ^ c ^ (Integer.lowestOneBit(b) ^ b)) | c) ^ c & 0x3a6;
            for (int k = 2; k >= 0; k--) {
                if (((b | a) ^ b & 0x28f) < 19) {
                    c ^= (b + c) * 689 - Integer.rotateLeft(c, x & 0x1f);
                } else {
                    c -= b + b + (b >>> (k & 0x1f));
                }
            }

            // XOR combines this packed value with the earlier ones; XORing the same packed value
            // in twice would cancel it out.
            sum ^= (long) (Integer.rotateLeft(c, 1) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        // Same counting rules as countStrings, with each string's hash h entering a and c directly
        // and the tag taken from ((rotateLeft(c, 7) - b) ^ a) & 0x1f.
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x1ec0c4f;
        int c = 32246863;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> acc = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();

            for (int k = 0; k < 3; k++) {
                a ^= (this.seed ^ c) - (a << (b & 0x1f));
            }
            int t = (b ^ (a ^ c) - (a << (this.seed & 0x1f))) - (a - a + Integer.rotateRight(a, a & 0x1f));
            a ^= (c + this.seed) * 905 ^ (a ^ h);
            c -= c * t + (h + c);
            b = t + (a ^ this.seed);

            String keyRaw = arr[i];
            String key = ((keyRaw == null) ? "" : keyRaw.trim()) + Integer.toHexString((Integer.rotateLeft(c, 7) - b ^ a) & 0x1f);
            Integer prev = acc.get(key);
            acc.put(key, ((prev == null) ? 1 : (prev + 1)));
        }
        return acc;
    }

    public String scrambleTextForward(String text) {
        // Scrambles the first 64 characters in forward order, unlike the other two text
        // scramblers, giving one output character from 32 to 95 per input character.
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x1ec0f00;
        int c = 32247552;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = a - ((b ^ ch) + a * b);
            for (int k = 0; k < 4; k++) {
                b ^= Integer.rotateLeft(b, t & 0x1f);
                t ^= (c + t) * 363 + (b >>> (k & 0x1f));
            }
            b ^= t >>> (c & 0x1f);
            a = t ^ (Integer.reverse(t) ^ t) + (t ^ t);
            // Parses as rotateRight(c, a & 0x1f) & 3; cases 0 and 3 also read the character, and
            // the other cases use only the registers.
            switch (Integer.rotateRight(c, a & 0x1f) & 3) {
                case 0: c += Integer.rotateLeft(b, ch & 0x1f) - ch * a; break;
                case 1: b -= c - a; break;
                case 2: b -= Integer.rotateRight(c, this.seed & 0x1f) + (c - a); break;
                default: a -= ((c | c) ^ c & 0x2f2) + Integer.rotateLeft(c, ch & 0x1f); break;
            }
            out.append((char) (((Integer.rotateLeft(c, 11) ^ a ^ b) & 0x3f) + 32));
        }
        return out.toString();
    }

    public Map<String, Integer> countTaggedStrings(String[] arr) {
        // Counting variant whose first branch runs only when (a + a) * 71 equals c exactly;
        // otherwise h enters only in the last update of c.
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x1ec0bf4;
        int c = 32246772;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> acc = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();

            if ((a + a) * 71 == c) {
                int k5 = h & 0x1f;
                b ^= Integer.rotateRight(c, k5) - ((b | c) ^ b & 0x396);
                a ^= Integer.rotateLeft(c, k5);
            } else {
                a += (this.seed + a) * 239 - Integer.rotateLeft(a, c & 0x1f);
            }
            for (int k = 0; k < 4; k++) {
                b = (b - (a - a + (Integer.lowestOneBit(b) ^ c)) | c) ^ c & 0x14;
            }
            b ^= c >>> (a & 0x1f) ^ ((b | c) ^ b & 0x31f);
            int t = (Integer.bitCount(a) ^ a) - ((b | a) ^ b & 0x382 ^ a + a);
            c = t ^ (h ^ t ^ (Integer.lowestOneBit(b) ^ b));

            String keyRaw = arr[i];
            // The tag is ((rotateLeft(c, 7) + b) ^ a) & 0x1f in hex.
            String key = ((keyRaw == null) ? "" : keyRaw.trim()) + Integer.toHexString((Integer.rotateLeft(c, 7) + b ^ a) & 0x1f);
            Integer prev = acc.get(key);
            acc.put(key, ((prev == null) ? 1 : (prev + 1)));
        }
        return acc;
    }

    public long[] cumulativeLongsAlt(int[] in) {
        // XOR-accumulating variant in which x enters only as the rotation distance for b, so
        // inputs that agree in their low five bits give the same t.
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x1ec0c2e;
        int c = 32246830;

        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            a ^= ((a | this.seed) ^ a & 0x2af) - (this.seed + c);
            int t = c - Integer.rotateLeft(b, x & 0x1f);
            int u = t + (t + a) * 957;
            c = u + (u + u + (Integer.bitCount(this.seed) ^ u));

            for (int k = 0; k < 2; k++) {
                a *= this.seed;
                c += c + a ^ (a + a) * 303;
            }

            sum ^= (long) (Integer.rotateLeft(c, 31) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    public byte[] mixBytesAlt(byte[] in, int seed) {
        // Second byte mixer; each output byte is the low eight bits of (rotateLeft(c, 1) + b) ^ a.
        int a = seed ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x1ec0f22;
        int c = 32247586;

        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // Rotating a right by c's low bits and comparing with 31 selects the branch that
            // rebuilds c, and then a from x's lowest set bit.
            if (Integer.rotateRight(a, c & 0x1f) == 31) {
                c = c & 0x2a9 ^ (a | c);
                a = Integer.lowestOneBit(x) ^ c;
            } else {
                b -= c ^ b ^ (b ^ a);
            }
            // A scratch array of two entries is made for each byte, and both entries go into u by
            // the same formula.
            int[] t = new int[2];
            int u = a * c;
            b ^= (u >> (x & 0x1f)) - (c - x);
            t[0] = b - x;
            t[1] = c - this.seed;
            for (int k = 0; k < 2; k++) {
                u ^= (this.seed ^ c) + (t[k] ^ c);
            }
            a = u ^ b + b - Integer.rotateRight(c, b & 0x1f);
            c = (c ^ Integer.highestOneBit(b)) - (b + a) * 343;
            out[i] = (byte) (Integer.rotateLeft(c, 1) + b ^ a);
        }
        return out;
    }

    public int hashWithSeedAlt(String text, int seed) {
        // Seeded hash of the first 64 characters; the character's low five bits set the rotation
        // k5 and steer the branch, and only the else path feeds the character's bytes into c.
        int a = seed ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x1ec0d3f;
        int c = 32247103;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int k5 = ch & 0x1f;
            int t = (a ^ (c ^ a)) + Integer.rotateRight(b, k5);
            b += Integer.reverse(t) ^ c;

            // Signed test, so any negative rotation takes the first branch.
            if (Integer.rotateLeft(t, k5) < 27) {
                int u = t ^ ((t | b) ^ t & 0x210) - t * c;
                t = u ^ u - this.seed;
            } else {
                c = c - t - (Integer.reverseBytes(ch) ^ t);
            }
            a = t + (c * c - (t + b));
            c -= a - a;
        }
        // XOR of rotateLeft(c, 6), a and b.
        return Integer.rotateLeft(c, 6) ^ a ^ b;
    }

    public byte[] mixBytesThird(byte[] in, int seed) {
        // Third byte mixer, giving one byte per input position, up to 32, from registers that step
        // once per position.
        int a = seed ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x1ec0cef;
        int c = 32247023;

        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int k5 = a & 0x1f;
            int t = c ^ ((c + a) * 951 ^ Integer.rotateLeft(b, k5));
            int u;
            if (b * t != a) {
                t -= (t + b) * 529;
                u = this.seed * a;
            } else {
                u = t >>> k5;
            }
            b ^= u;
            c = t + ((Integer.lowestOneBit(this.seed) ^ a) + Integer.rotateRight(t, t & 0x1f))
                    + Integer.rotateRight(b, this.seed & 0x1f);

            for (int k = 0; k < 2; k++) {
                a ^= a - b;
                // Squaring wraps modulo 2^32 but keeps c's low bit as it was, since odd squares
                // are odd and even squares even.
                c *= c;
            }
            // Low eight bits of (rotateLeft(c, 19) - b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 19) - b ^ a);
        }
        return out;
    }

    public Map<Integer, List<Integer>> groupByBucketAlt(int[] in) {
        // Seven-bucket grouping in forward order; buckets are 0 to 6 and each list stores x ^ b
        // rather than the original value.
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x1ec0e73;
        int c = 32247411;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // Doubling shifts a left by one, so the low bits of a fill with zeros unless the
            // branch below resets a.
            a += a;
            int k5 = a & 0x1f;
            int t = (a + b) * 385 - (b >>> k5);
            if (((a | this.seed) ^ a & 0x3d0) > 6) {
                b = t - (a >>> k5);
                a = this.seed + c;
            } else {
                b = t - (t + c);
            }
            c = c - (c * b ^ (c ^ x)) ^ Integer.rotateRight(a, a & 0x1f) + (a ^ b);

            // The sign bit is cleared before % 7, so 2147483647 lands in bucket 1.
            int bucket = ((Integer.rotateLeft(c, 10) - b ^ a) & 0x7fffffff) % 7;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(x ^ b);
        }
        return groups;
    }

    public int[] sortMixedAlt(int[] in, boolean descending) {
        // Mixes up to 32 ints and orders them with the same insertion sort as insertionSortMixed.
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x1ec0de1;
        int c = 32247265;

        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            c = c - a - (b + a);
            for (int k = 0; k < 2; k++) { a ^= Integer.rotateLeft(b, a & 0x1f); }
            // Parses as ((a + b) * 407) & 3, with the product wrapping.
            switch ((a + b) * 407 & 3) {
                case 0:
                    b ^= (b ^ a) - (Integer.bitCount(c) ^ b);
                    break;
                case 1:
                    c ^= (b | c) ^ b & 0x324;
                    break;
                case 2:
                    b += Integer.rotateLeft(a, x & 0x1f);
                    break;
                default:
                    a -= (this.seed | a) ^ a & 0x15 ^ (x + b) * 13;
                    break;
            }
            int t = b + (a >>> (c & 0x1f));
            a = (t + c) * 411;
            b = t - (c ^ t);
            // XOR of rotateLeft(c, 6), a and b, stored before sorting.
            out[i] = Integer.rotateLeft(c, 6) ^ a ^ b;
        }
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
}
