/*
 * Turns ints, longs, doubles, strings, string arrays, maps and small int matrices into mixed
 * results using 32-bit integer state, mostly locals named a, b and c, that every method rebuilds
 * from the public seed field on entry. Each loop step folds the current element into that state,
 * and the state then decides the output for that step: a character, whether to cut a split, a
 * bucket or map-key suffix, a match against a target, or a final int or long. Inputs are cut down
 * before mixing (32 array elements, 64 characters, 16 rows by 16 columns), and null inputs behave
 * like empty ones. No method assigns a field, so calls can run in any order, and only a new seed
 * value changes later results.
 */
package app.hash104;

import hashing12.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing of ints, strings and arrays driven by a fixed seed.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrices).
 */
public final class MixHasher5 {
    /**
     * Starting point of every method's state; it is public and not final, so assigning it changes
     * the output of all later calls. Many steps use seed & 0x1f as a rotate or shift distance,
     * which is 1 for the default 168353.
     */
    public int seed = 168353;
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initializer.
     */
    public MixHasher5() {
        salt = 396603056L;
    }

    /**
     * Counts tokens under keys built from the trimmed token (null counts as the empty string) plus
     * a suffix of one or two hex digits taken from the mixing state. The state here is never fed
     * the token text, so the suffix depends only on seed and the token's position. Equal tokens
     * therefore share a count only when their positions give the same suffix. The LinkedHashMap
     * keeps keys in the order each key first appeared.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 396603874;
        int b = reverseBytes ^ 0x17a3b1e2;

        // Only the first 32 tokens are read; a null array gives an empty map.
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            if (t != null) {
                t.hashCode();
            }

            int[] ops = new int[] { Integer.rotateRight(b, seed & 0x1f), Integer.highestOneBit(b) ^ a };
            for (int k = 0; k < 2; k++) {
                int op = ops[k];
            }

            c ^= a * seed;
            int m = Integer.rotateRight(a, seed & 0x1f) - a * a;
            // The comparison is on wrapped ints: for a positive seed it holds only when c - seed
            // underflows, e.g. c = Integer.MIN_VALUE with the default seed wraps to 2147315295,
            // which is greater than c.
            if (c - seed > c) {
                a = (a >>> (m & 0x1f)) + a * m;
                c += (Integer.reverse(m) ^ m) + ((a | c) ^ a & 0x2df);
            } else {
                m ^= (m ^ a) - (seed ^ a);
            }

            b = m ^ Integer.reverseBytes(a);
            String raw = tokens[i];
            // Masking with 0x1f leaves 0 to 31, which toHexString writes as "0" to "1f", so the
            // token " ab " with a mixed value of 26 gives the key "ab1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(c, 29) ^ a ^ b) & 0x1f);
            // A key seen for the first time stores 1; each repeat of the same key stores the
            // previous count plus one.
            Integer prev = out.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }

        return out;
    }

    /**
     * Scans up to 32 values, advancing the state once per element, and returns the index of the
     * last step whose mixed value equals target. It returns -1 when nothing matches or values is
     * null or empty. target both seeds the state (seed ^ target) and is the value compared
     * against. A later match overwrites lastIndex, so the scan always runs to the end.
     */
    public int lastIndexOfMix(int[] values, int target) {
        int a = seed ^ target;
        int bitCount = Integer.bitCount(a);
        int c = 396603696;
        int b = bitCount ^ 0x17a3b130;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int lastIndex = -1;

        for (int i = 0; i < n; i++) {
            // Minus binds tighter than XOR, so this is (a - b) ^ (a - values[i]) ^ (c ^ (a - a -
            // (a + b))); the element enters only through the middle term.
            int m = a - b ^ a - values[i] ^ (c ^ a - a - (a + b));
            int rounds = 3;
            do {
                Integer.reverseBytes(m);
                Integer.highestOneBit(a);
            } while (--rounds > 0);
            c = m - (m + m);
            b = Integer.rotateRight(c, seed & 0x1f);
            // Four rounds that both use seed & 0x1f as the rotate distance; the a update must come
            // first because the c update reads the new a.
            for (int k = 0; k < 4; k++) {
                a ^= a + b - Integer.rotateLeft(b, seed & 0x1f);
                c = Integer.rotateLeft(c, seed & 0x1f) - (a >>> (b & 0x1f));
            }
            // Parsed as ((rotateLeft(c, 1) - b) ^ a) == target.
            if ((Integer.rotateLeft(c, 1) - b ^ a) == target) {
                lastIndex = i;
            }
        }

        return lastIndex;
    }

    /**
     * Cuts the first 64 characters, in their original order, into consecutive chunks. Each
     * character is appended to the current chunk, and the chunk is closed whenever the state test
     * gives zero. The chunks join back into the first 64 characters, none is empty, and null or
     * empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 396603789;
        int b = bitCount ^ 0x17a3b18d;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The character enters the state only through this term, weighted together with a; c
            // and b then carry it into later steps.
            int m = b + ((c + seed) * 499 - (a + ch) * 577);
            c ^= a ^ seed ^ (c + seed) * 823;
            b = m - (((c | m) ^ c & 0xcc) + (Integer.bitCount(seed) ^ c)) + (Integer.highestOneBit(ch) ^ c);
            for (int k = 0; k < 3; k++) {
                // Three rounds of subtracting a shifted copy of a; the shift distance is re-read
                // from a's low five bits each round, so it changes as a changes.
                a -= a << (a & 0x1f);
            }
            cur.append(ch);
            // Masking with 5 tests bits 0 and 2, so the chunk closes only when both are clear: a
            // mixed value of 8 (binary 1000) closes it, 4 (binary 100) does not.
            if (((Integer.rotateLeft(c, 27) ^ a ^ b) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that no cut closed.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * The first step folds both arguments into y ^ x ^ seed, and no later statement that affects
     * the result reads x or y separately. So mixPair(x, y) equals mixPair(y, x), and pairs with
     * the same XOR, such as (1, 3) and (0, 2), give the same result.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.bitCount(a) ^ 0x17a3af19;
        // The shift distance seed & 0x1f is applied to the constant, and the left shift can drop
        // high bits; the final subtraction wraps on overflow.
        int c = a + (Integer.rotateRight(b, a & 0x1f) - (396603161 << (seed & 0x1f))) - 838860800;
        int d = 396603161 + (c ^ 0x17a3af19 ^ b - 396603161);
        Integer.rotateRight(b, x & 0x1f);
        Integer.reverseBytes(b);
        for (int k = 0; k < 2; k++) {
            d ^= b ^ c;
        }
        // Parsed as (rotateLeft(d, 1) ^ c) ^ b.
        return Integer.rotateLeft(d, 1) ^ c ^ b;
    }

    /**
     * Maps each of the first 32 values to a mixed int at the same position in a new array, then
     * sorts that array with insertion sort; values is only read. descending flips the comparison,
     * so mixed values [5, -2, 9] come back as [-2, 5, 9], or [9, 5, -2] when descending is true.
     */
    public int[] insertionSortCopy(int[] values, boolean descending) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 396603081;
        int b = reverse ^ 0x17a3aec9;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The products multiply by constants and wrap silently on overflow, which keeps all
            // arithmetic in 32 bits.
            int m = b - (c + b) * 995;
            c += (c | v) ^ c & 0x22c;
            int rotated = Integer.rotateLeft(c, c & 0x1f) + (m + v) * 91;
            int shifted = rotated >> (rotated & 0x1f);
            int next;
            // c - seed may wrap, and the branch is chosen on the wrapped signed result.
            if (c - seed >= 20) {
                c += (shifted | a) ^ a & 0x7e ^ a >> (a & 0x1f);
                next = Integer.highestOneBit(a) ^ c;
            } else {
                next = (shifted + a) * 609;
            }
            b = next ^ (next << (seed & 0x1f)) + Integer.rotateRight(a, a & 0x1f);
            int rounds = 3;
            do {
                c ^= (a << (seed & 0x1f)) - (b + b);
                a += seed * b - ((b | c) ^ b & 0x325);
            } while (--rounds > 0);
            // Parsed as (rotateLeft(c, 12) + b) ^ a; this is the value that gets sorted, not the
            // input element.
            out[i] = Integer.rotateLeft(c, 12) + b ^ a;
        }

        // Strict comparisons stop the shifting at equal elements. Tracing [3, 1, 2] ascending: 1
        // moves before 3, giving [1, 3, 2], then 2 shifts 3 right, giving [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int tmp = out[i];
            int j = i - 1;
            // j >= 0 is tested first, so out[j] is never read at index -1 once an element has
            // shifted all the way to the front.
            while (j >= 0 && (descending ? out[j] < tmp : out[j] > tmp)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = tmp;
        }

        return out;
    }

    /**
     * Reads the first 32 longs from last to first and folds each into an int by XORing its halves.
     * Returns a long whose high 32 bits are the final (rotateLeft(c, 9) + b) ^ a and whose low 32
     * bits are c. A null or empty array returns the packed starting state.
     */
    public long hashLongs(long[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 396603680;
        int b = reverseBytes ^ 0x17a3b120;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks only the kept prefix backwards: for n = 3 it visits 2, 1, then 0.
            long l = values[n - 1 - i];
            // The unsigned shift binds tighter than XOR, so the low half becomes high XOR low, and
            // the cast keeps that half: 0x0000000100000002L folds to 3.
            int v = (int) (l ^ l >>> 32);
            // The shift binds tighter than the mask, so this is (c << (seed & 0x1f)) & 3, a value
            // from 0 to 3 that picks one of three updates.
            int branch = c << (seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    c -= a * c + (a << (v & 0x1f));
                } else {
                    a -= b - b;
                }
            } else {
                a += Integer.reverse(seed) ^ c ^ (a + a) * 341;
            }
            int m = a - (((a | c) ^ a & 0x11b) + (b << (c & 0x1f)));
            int w = m ^ ((m | c) ^ m & 0xa8);
            int z = b ^ Integer.rotateRight(w, seed & 0x1f) + (Integer.reverseBytes(w) ^ w);
            // z << (z & 0x1f) shifts by z's own low five bits, so the amount changes with z on
            // every step.
            b = z ^ z << (z & 0x1f);
            for (int k = 0; k < 1; k++) {
                if ((Integer.bitCount(w) ^ b) <= 18) {
                    w += c >> (b & 0x1f);
                } else {
                    c ^= seed ^ c;
                }
            }
            a = w ^ (Integer.lowestOneBit(c) ^ b);
        }

        // Precedence makes this ((long) X << 32) ^ (c & 0xffffffffL). Masking c stops sign
        // extension from flipping the high half, so X = 1 and c = -1 give 0x00000001FFFFFFFFL.
        return (long) (Integer.rotateLeft(c, 9) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Writes one character for each of the first 64 input characters. Each output is a six-bit
     * value plus 32, which lands in the range from space (32) to '_' (95). The state b and c is
     * never fed the text, and the character enters only through its bit count. So 'a' (0x61) and
     * 'b' (0x62), which both have three set bits, give the same output at the same position.
     */
    public String scrambleText(String input) {
        int reverse = Integer.reverse(seed);
        int c = 396603728;
        int b = reverse ^ 0x17a3b150;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // c is updated before the four b rounds because each round reads c.
            c += Integer.bitCount(b) ^ c;
            for (int k = 0; k < 4; k++) {
                int step = b - (c >> (b & 0x1f));
                // step ^ (lowestOneBit(step) ^ step) reduces to lowestOneBit(step), so b becomes
                // zero or a single set bit after every round.
                b = step ^ (Integer.lowestOneBit(step) ^ step);
            }
            Integer.lowestOneBit(b);
            Integer.rotateLeft(c, seed & 0x1f);
            int mixed = Integer.bitCount(ch) ^ b;
            Integer.rotateRight(c, c & 0x1f);
            for (int k = 0; k < 3; k++) {
                mixed ^= Integer.bitCount(mixed);
            }
            // Parsed as ((mixed ^ (rotateLeft(c, 9) + b)) & 0x3f) + 32: 0 maps to a space and 63
            // to '_'.
            out.append((char) (((mixed ^ Integer.rotateLeft(c, 9) + b) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Reads the first 64 characters from last to first, so output position 0 comes from input
     * position n - 1. Each output character is again six mixed bits plus 32, in the range 32 to
     * 95. Empty or null input gives the empty string.
     */
    public String scrambleReversed(String input) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 396603499;
        int b = bitCount ^ 0x17a3b06b;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int m = c + (b ^ c) * a;
            // Shift binds tighter than XOR, so the character's low five bits set how far a is
            // shifted before the XORs.
            int w = Integer.bitCount(m) ^ a ^ a << (ch & 0x1f);
            // The XORs cancel m, so c restarts from the character code before the four rounds
            // below.
            c = m ^ (ch ^ m);
            for (int k = 0; k < 4; k++) {
                // lowestOneBit(c) ^ c clears c's lowest set bit, and the result is compared with
                // a; each of the four rounds picks one of two increments from that test.
                c += (Integer.lowestOneBit(c) ^ c) == a ? (seed + c) * 345 : c - w;
            }
            b = w - (seed + a);
            // Parsed as ((rotateLeft(c, 30) - b) ^ a) & 0x3f, then offset by 32.
            out.append((char) (((Integer.rotateLeft(c, 30) - b ^ a) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Hashes up to 64 characters read from the end, starting from extra ^ seed, and returns
     * (rotateLeft(396603616, 12) + b) ^ a. With null or empty input the loop never runs, and the
     * result comes from the starting a and b alone.
     */
    public int hashStringSeeded(String input, int extra) {
        int a = extra ^ seed;
        int b = Integer.bitCount(a) ^ 0x17a3b0e0;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int m = (396603616 + a) * 797 - (a ^ a);
            int w = m - ((a ^ ch) - m * 396603616);
            // This reduces to a -= ch, so after the loop a is extra ^ seed minus the sum of the
            // character codes, wrapping on overflow; "abc" subtracts 97 + 98 + 99 = 294.
            a -= 396603616 - (396603616 - ch);
            int rounds = 2;
            do {
                // The comparison is signed, so any negative seed ^ a also takes this branch; it
                // runs twice with the a of this step.
                if ((seed ^ a) <= 16) {
                    w -= w;
                } else {
                    w += (w + a) * 703;
                }
            } while (--rounds > 0);
            // (a ^ ch) uses the already reduced a, so each character reaches b twice: once here
            // and once through a.
            b = w + ((a ^ ch) - (w - w));
        }

        return Integer.rotateLeft(396603616, 12) + b ^ a;
    }

    /**
     * Splits like the other splitters but walks the first 64 characters backwards. Each token
     * therefore holds reversed text, and the list starts at the end of the input: "abc" cut after
     * every character would give ["c", "b", "a"]. The returned ArrayList is new on each call.
     */
    public List<String> splitTokens(String input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x17a3b189;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> tokens = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Four operands built from this step's a and b, then folded into b in index order, so
            // ops[3] sees b as it was before the fold.
            int[] ops = new int[4];
            char ch = s.charAt(n - 1 - i);
            ops[0] = b - seed;
            int charMix = a | ch;
            ops[1] = a & 0x141 ^ charMix;
            ops[2] = b + 396603785;
            ops[3] = b - a;
            for (int k = 0; k < 4; k++) {
                int op = ops[k];
                b += ((0x17a3b189 | op) ^ 0x88) - (a << (op & 0x1f));
            }
            int m = a ^ (396603785 - b ^ (charMix ^ a & 0xf1));
            for (int k = 0; k < 4; k++) {
                // An arithmetic shift by 9 moves a value toward zero, so m >> 9 > m holds only
                // when m is below -1: m = -1024 gives -2, which is greater, while m = -1 gives -1
                // and fails.
                if (m >> 9 > m) {
                    b = (m | m) ^ m & 0x2c8;
                } else {
                    m -= m - 396603785 ^ Integer.rotateLeft(396603785, b & 0x1f);
                }
            }
            b ^= (0x17a3b189 | b) ^ 0x17a3b000;
            a = m - (396603785 * ch ^ (b ^ b));
            cur.append(ch);
            // Masking with 6 tests bits 1 and 2; the token is closed only when both are clear.
            if (((Integer.rotateLeft(396603785, 5) + b ^ a) & 6) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens;
    }

    /**
     * Splits the first 64 characters in their original order into words. A word closes when bit 0
     * of the mixed value (rotateLeft(c, 14) ^ a ^ b) is clear. The words join back into the kept
     * prefix, none is empty, and null input gives an empty list.
     */
    public List<String> splitWords(String input) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 396603193;
        int b = reverse ^ 0x17a3af39;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> words = new ArrayList<String>();
        StringBuilder w = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The three operands are taken before the loop, so all of them use the b and c from
            // the start of the step even though the loop changes c.
            int[] ops = { seed + b, b - c, Integer.rotateLeft(c, b & 0x1f) };
            for (int k = 0; k < 3; k++) {
                c += ops[k] + a ^ (Integer.bitCount(a) ^ b);
            }
            int m = b ^ c;
            // The character's low five bits set the unsigned shift of b here, and then t sets the
            // left shift of b on the next line.
            int t = m - b - (b >>> (ch & 0x1f));
            b -= b << (t & 0x1f);
            c = t - t ^ b + ch;
            a = Integer.rotateRight(m, m & 0x1f);
            w.append(ch);
            if (((Integer.rotateLeft(c, 14) ^ a ^ b) & 1) == 0) {
                words.add(w.toString());
                w = new StringBuilder();
            }
        }
        if (w.length() > 0) {
            words.add(w.toString());
        }
        return words;
    }

    /**
     * Maps each of the first 64 characters, in order, to one character from 32 to 95. The
     * character enters the state through the b update that follows the inner loops, so each output
     * depends on every character up to and including the current one.
     */
    public String mixString(String input) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 396603256;
        int b = reverse ^ 0x17a3af78;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int k = 3;
            // k counts 3, 2, 1 and is both the threshold of the signed test and the amount added
            // to b in the else branch.
            do {
                if ((Integer.reverseBytes(seed) ^ a) >= k) {
                    c ^= (a >>> (a & 0x1f)) - Integer.rotateRight(b, b & 0x1f);
                } else {
                    b ^= b + k;
                }
            } while (--k > 0);
            // The loop body runs exactly once, with j = 1 and rest = 0.
            for (int j = 1; j > 0; j--) {
                int rest = j - 1;
                int m = b + (b - a ^ a >>> (c & 0x1f));
                b = m ^ (m + c) * 287 - (m + rest);
            }
            b = (b | a) ^ a & 0x174 ^ a + b + ch;
            int t = c + ((a | c) ^ a & 0x230);
            c = t + (seed * t + (t ^ b));
            // Parsed as ((rotateLeft(c, 16) ^ a ^ b) & 0x3f) + 32.
            out.append((char) (((Integer.rotateLeft(c, 16) ^ a ^ b) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Cuts the first 64 characters, in order, into chunks and returns them as an array. A chunk
     * closes when bits 1 and 2 of (rotateLeft(c, 27) - b) ^ a are both clear. The trailing chunk
     * is kept, and null or empty input gives an empty array.
     */
    public String[] splitChunksArray(String input) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 396603063;
        int b = reverseBytes ^ 0x17a3aeb7;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int branch = (a ^ a) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    b -= a - b;
                } else {
                    c = c >> (c & 0x1f) ^ b * b;
                }
            } else {
                c -= Integer.bitCount(ch) ^ c;
            }
            // c shifts right by its own low five bits, sign-extending: c = 35 (low bits 3) becomes
            // 4, and c = 32 (low bits 0) stays 32.
            c >>= c & 0x1f;
            b ^= (a | a) ^ a & 0xce;
            // Precedence makes this a ^= (b * a) ^ (c >> (seed & 0x1f)).
            a ^= b * a ^ c >> (seed & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(c, 27) - b ^ a) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Appends the last chunk when the final characters did not trigger a cut.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Scans up to 32 values and returns the last index whose mixed value (rotateLeft(c, 4) + b) ^
     * a equals target, or -1. The state starts from seed ^ target, so the same array can match at
     * different positions for different targets.
     */
    public int lastIndexOfMixMod(int[] values, int target) {
        int a = seed ^ target;
        int bitCount = Integer.bitCount(a);
        int c = 396603209;
        int b = bitCount ^ 0x17a3af49;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int lastIndex = -1;

        for (int i = 0; i < n; i++) {
            int x = values[i];
            // Parsed as a + ((b - a) ^ (reverse(c) ^ a)).
            int m = a + (b - a ^ (Integer.reverse(c) ^ a));
            for (int k = 0; k < 4; k++) {
                if ((c ^ c) != m) {
                    // The element enters only here, as the shift distance x & 0x1f for c, so
                    // values that agree in their low five bits affect m the same way.
                    m = (m ^ b) + (c >> (x & 0x1f));
                } else {
                    c ^= m ^ c;
                }
            }
            // Shift binds tighter than XOR: a = m ^ (m << (b & 0x1f)).
            a = m ^ m << (b & 0x1f);
            c ^= Integer.rotateRight(a, a & 0x1f) + (a - seed);
            if ((Integer.rotateLeft(c, 4) + b ^ a) == target) {
                lastIndex = i;
            }
        }

        return lastIndex;
    }

    /**
     * Mixes a single int with no loops: value enters through seed ^ value and again through (value
     * | 0x17a3b1c6) in c. Each later local is built from the earlier ones in order.
     */
    public int mixDigest(int value) {
        int a = seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0x17a3b1c6;
        int c = a - (((value | 0x17a3b1c6) ^ 0x180) + (seed + a) * 993);
        int d = (Integer.reverse(396603846) ^ 0x17a3b1c6) - (b - b) ^ c;
        int e = 396603846 + (b - d ^ 396603846 - b);
        // One shift taken from d is used for the unsigned shifts of both e and d.
        int shift = d & 0x1f;
        int f = (b ^ (e >>> shift) + (d >>> shift)) * e - (e - seed);
        // Parsed as d ^ (rotateLeft(e, 20) - f).
        return d ^ Integer.rotateLeft(e, 20) - f;
    }

    /**
     * Walks up to 16 rows and, within each row, up to 16 columns from right to left, updating the
     * state per cell. Null or empty rows leave the state untouched, so {{1}, null} and {{1}} hash
     * alike. Returns the final value in the high half and c in the low half, as in hashLongs.
     */
    public long hashMatrix(int[][] matrix) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 396603911;
        int b = bitCount ^ 0x17a3b207;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // cols - 1 - j reads the capped row right to left: a 20-wide row visits
                    // columns 15 down to 0, and columns 16 to 19 are ignored.
                    int v = matrix[i][cols - 1 - j];
                    c += b * seed + v;
                    // The shift is taken once from the updated c and reused for rotating a and for
                    // both XORs below.
                    int shift = c & 0x1f;
                    b = Integer.rotateLeft(a, shift) + (a & 0x293 ^ (a | a));
                    Integer.lowestOneBit(seed);
                    for (int k = 0; k < 2; k++) {
                        b ^= Integer.rotateLeft(c, shift);
                    }
                    int m = Integer.rotateRight(b, b & 0x1f) - (c ^ c);
                    // Products wrap on overflow, and a depends on this cell's b and c, which links
                    // every cell to the ones before it.
                    a = m + (b * c + m * c);
                }
            }
        }

        return (long) (Integer.rotateLeft(c, 31) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Mixes one int through four fixed rounds and a closing combination; value enters only through
     * value ^ seed.
     */
    public int mixValue(int value) {
        int a = value ^ seed;
        int bitCount = Integer.bitCount(a);
        int c = 396603898;
        int b = bitCount ^ 0x17a3b1fa;

        int rounds = 4;
        do {
            a -= c ^ b;
            // Parsed as c += ((b | a) ^ (b & 0x7f)) - (b + a) * 261, using the a just reduced
            // above.
            c += ((b | a) ^ b & 0x7f) - (b + a) * 261;
        } while (--rounds > 0);
        int d = b - c + Integer.rotateLeft(c, c & 0x1f);
        int e = b ^ b * d;
        // Parsed as (a + ((seed | e) ^ (e & 0x380) ^ (e + e))) ^ (rotateLeft(d, 26) + e).
        return a + ((seed | e) ^ e & 0x380 ^ e + e) ^ Integer.rotateLeft(d, 26) + e;
    }

    /**
     * Scans up to 32 values and returns the index of the last step whose value (rotateLeft(c, 27)
     * + b) ^ a equals target. A later match overwrites an earlier one, and no match gives -1. The
     * state starts from seed ^ target.
     */
    public int indexOfMatch(int[] values, int target) {
        int a = seed ^ target;
        int reverse = Integer.reverse(a);
        int c = 396603495;
        int b = reverse ^ 0x17a3b067;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int lastIndex = -1;

        for (int i = 0; i < n; i++) {
            int x = values[i];
            int m = b + (b + seed);
            int doubled = a + a;
            b = m - (Integer.bitCount(seed) ^ doubled ^ Integer.rotateLeft(m, m & 0x1f));
            int shift = c & 0x1f;
            int w = doubled + (b >> shift);
            // Computes (w | b) ^ (w & 0x15c) and keeps its low two bits, a value from 0 to 3 that
            // picks one of four updates; only branch 2 reads the element x.
            int branch = ((w | b) ^ w & 0x15c) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            c ^= w >>> shift;
                        } else {
                            b ^= Integer.reverse(c) ^ c;
                        }
                    } else {
                        w -= (Integer.highestOneBit(x) ^ b) + Integer.rotateLeft(b, w & 0x1f);
                    }
                } else {
                    c += seed + b;
                }
            } else {
                w ^= seed * c;
            }
            for (int k = 0; k < 2; k++) {
                b = Integer.rotateRight(c, seed & 0x1f);
            }
            // a for the next step comes from this step's w, so the chosen branch affects every
            // later comparison.
            a = w - seed;
            if ((Integer.rotateLeft(c, 27) + b ^ a) == target) {
                lastIndex = i;
            }
        }

        return lastIndex;
    }

    /**
     * Builds a new map with each key rewritten as prefix + key + a hex suffix from the running
     * state, and each value converted with String.valueOf. The state advances once per entry in
     * the input map's iteration order, so the same key gets a different suffix in a different
     * position. A null input returns an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 396603085;
        int b = bitCount ^ 0x17a3aecd;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null"; the same happens to null values in the
            // put below.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int m = a + (Integer.lowestOneBit(c) ^ c);
            int w = m + (seed ^ b ^ (c + m) * 497) + h - h;
            for (int j = 0; j < 2; j++) {
                // For a positive seed this fails only when w + seed overflows, e.g. w =
                // Integer.MAX_VALUE wraps to a negative number and takes the c branch.
                if (w + seed >= w) {
                    b ^= Integer.rotateLeft(b, seed & 0x1f) + (w - b);
                } else {
                    c -= (seed + b) * 905 ^ (Integer.lowestOneBit(w) ^ w);
                }
            }
            // The key's hash reaches the state here through a, and then through c in the loop
            // below.
            a = w - (b + h + (seed + b) * 211);
            Integer.reverseBytes(h);
            for (int j = 0; j < 2; j++) {
                c += Integer.reverse(a) ^ a;
            }
            // toHexString writes the unsigned value without leading zeros, 1 to 8 digits, so
            // prefix "p_", key "k" and a mixed value of -1 give "p_kffffffff". If two composed
            // keys collide, the later value replaces the earlier one but keeps its first position.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(c, 31) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks up to 16 rows and 16 columns in row-major order, skipping null or empty rows without
     * changing the state. Returns (rotateLeft(c, 30) + b) ^ a in the high half and c in the low
     * half.
     */
    public long hashNestedLong(int[][] matrix) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 396603461;
        int b = reverseBytes ^ 0x17a3b045;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // A fresh operand array is built for each cell; ops[0] is the only operand
                    // that depends on the cell value.
                    int[] ops = new int[4];
                    int v = matrix[i][j];
                    c -= Integer.rotateLeft(a, seed & 0x1f) ^ ((c | seed) ^ c & 0xdf);
                    int m = a ^ (seed + b ^ c >> (c & 0x1f));
                    ops[0] = Integer.rotateLeft(c, v & 0x1f);
                    ops[1] = seed * b;
                    ops[2] = Integer.reverse(b) ^ m;
                    int shift = b & 0x1f;
                    ops[3] = Integer.rotateLeft(b, shift);
                    for (int k = 0; k < 4; k++) {
                        // In wrapping arithmetic this equals m = c * m + ops[k], applied four
                        // times in index order.
                        m += c * m - (m - ops[k]);
                    }
                    // Precedence groups this as m ^ b ^ (m >> s) ^ ((c >> s) + rotateLeft(c,
                    // shift)), with s = seed & 0x1f.
                    a = m ^ b ^ m >> (seed & 0x1f) ^ (c >> (seed & 0x1f)) + Integer.rotateLeft(c, shift);
                    b ^= (Integer.reverse(seed) ^ a) + (c - seed);
                }
            }
        }

        return (long) (Integer.rotateLeft(c, 30) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Walks the first 64 characters backwards and cuts segments when bit 2 of rotateLeft(c, 16) ^
     * a ^ b is clear. Each segment holds reversed text, and the array starts with the input's end.
     * Null or empty input gives an empty array.
     */
    public String[] splitSegments(String input) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 396603349;
        int b = reverse ^ 0x17a3afd5;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> segs = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int m = c - (a >> (c & 0x1f));
            int shift = m & 0x1f;
            int w = Integer.rotateLeft(m, shift) ^ b << shift;
            b ^= (w + b) * 745 - (w - a);
            // k runs 4 down to 1, so rest takes the values 3, 2, 1, 0.
            for (int k = 4; k > 0; k--) {
                int rest = k - 1;
                b = (seed | w) ^ w & 0x85;
                a ^= ((a | rest) ^ a & 0x177) + Integer.rotateRight(w, a & 0x1f);
            }
            // The character enters only here, through the subtraction w - (w + ch), which wraps to
            // -ch.
            c = w - (w + ch) + (b - a + ((a | b) ^ a & 0x16d));
            cur.append(ch);
            if (((Integer.rotateLeft(c, 16) ^ a ^ b) & 4) == 0) {
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            segs.add(cur.toString());
        }
        return segs.toArray(new String[segs.size()]);
    }

    /**
     * Counts tokens under keys made of the trimmed token plus a one or two digit hex suffix. Here
     * each token's hashCode feeds the state, so the suffix of a token depends on that token and on
     * every token before it. A null token contributes hash 0 and the empty string as its text.
     * Only the first 32 tokens are read, and keys keep their first-seen order.
     */
    public Map<String, Integer> countSuffixedHashes(String[] tokens) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 396603463;
        int b = reverseBytes ^ 0x17a3b047;

        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h = (t == null) ? 0 : t.hashCode();
            // a & 0x1f is the shift for b, and (a + h) * 981 wraps on overflow.
            b += (b << (a & 0x1f)) + (a + h) * 981;
            int m = c + ((Integer.lowestOneBit(seed) ^ b) - seed * b);
            int w = m - m ^ (Integer.highestOneBit(m) ^ m);
            int rounds = 3;
            do {
                // m and w are updated together in each of three rounds; w uses only b, which does
                // not change inside the loop.
                m ^= (b + h) * 993 - m * h;
                w ^= Integer.rotateLeft(b, b & 0x1f) ^ ((b | b) ^ b & 0x31);
            } while (--rounds > 0);
            a = w + (Integer.lowestOneBit(m) ^ w);
            c = m ^ b - m;
            for (int j = 0; j < 1; j++) {
                b += (Integer.bitCount(c) ^ b) + (b >>> (b & 0x1f));
                c -= (a | a) ^ a & 0x176;
            }
            String raw = tokens[i];
            // The low five bits of rotateLeft(c, 5) ^ a ^ b become "0" to "1f"; "x" with 31 gives
            // "x1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(c, 5) ^ a ^ b) & 0x1f);
            Integer prev = out.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }

        return out;
    }

    /**
     * Walks up to 16 rows and 16 columns in row-major order, left to right, skipping null rows
     * without touching the state. Each cell picks one of four updates from the state's low bits.
     * Returns (rotateLeft(c, 5) + b) ^ a in the high half and c in the low half.
     */
    public long hashRows(int[][] matrix) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 396603340;
        int b = bitCount ^ 0x17a3afcc;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][j];
                    // Reversing the cell's bytes moves its low byte into the top bits, so cells
                    // that differ only in their low byte still change m's high bits.
                    int m = a - (Integer.reverseBytes(v) ^ a);
                    // The low two bits of m ^ c select the update: 0 rebuilds c, 1 reduces b, 2
                    // replaces m with a rotation of c, and 3 folds m with its own shift.
                    int mode = (m ^ c) & 3;
                    if (mode != 0) {
                        if (mode != 1) {
                            if (mode != 2) {
                                m ^= m >> (c & 0x1f);
                            } else {
                                m = Integer.rotateRight(c, v & 0x1f);
                            }
                        } else {
                            b -= (m | b) ^ m & 0x3a0;
                        }
                    } else {
                        c = (c >> (seed & 0x1f)) + (b + m);
                    }
                    c += (seed + m) * 743 ^ b >>> (c & 0x1f);
                    // The cell value's low five bits set the rotation of m, and m * c wraps on
                    // overflow.
                    a = m + (Integer.rotateLeft(m, v & 0x1f) ^ m * c);
                }
            }
        }

        return (long) (Integer.rotateLeft(c, 5) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Reads the first 32 longs in order, folds each into an int by XORing its halves, and returns
     * (rotateLeft(c, 18) - b) ^ a in the high half and c in the low half. Null or empty input
     * packs the starting state.
     */
    public long hashLongArray(long[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 396603803;
        int b = reverseBytes ^ 0x17a3b19b;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[i];
            // As in hashLongs, 0x0000000100000002L folds to 3, and a long whose halves are equal
            // folds to 0.
            int v = (int) (l ^ l >>> 32);
            int m;
            if (c << (c & 0x1f) != 22) {
                m = c - (Integer.bitCount(c) ^ c);
                b ^= b + a;
            } else {
                m = a + b + (a >> (a & 0x1f));
            }
            b ^= b >>> (m & 0x1f);
            a -= a * v ^ (Integer.reverseBytes(m) ^ m);
            // c is rebuilt from the byte-reversed element each step, so the element reaches c both
            // directly and through a.
            c = Integer.reverseBytes(v) ^ a ^ m;
            // Runs with k = 2, then k = 1; the else branch XORs k into b.
            int k = 2;
            do {
                if (((b | a) ^ b & 0x2f2) >= a) {
                    c = ((b | b) ^ b & 0x1a3) + (a + b);
                } else {
                    b ^= a ^ k;
                }
            } while (--k > 0);
        }

        return (long) (Integer.rotateLeft(c, 18) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Mixes one int. The mode comes from (396603247 + seed) & 3, since addition binds tighter than
     * the mask, so for a given seed every call takes the same branch; the default seed gives
     * 396771600, which is mode 0. value enters through seed ^ value and again as the shift in m.
     */
    public int mixBits(int value) {
        int a = seed ^ value;
        int reverse = Integer.reverse(a);
        int c = 396603247;
        int b = reverse ^ 0x17a3af6f;

        int mode = 396603247 + seed & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2 && mode == 3) {
                    a ^= Integer.rotateLeft(396603247, seed & 0x1f) + seed * 396603247;
                }
            } else {
                Integer.rotateRight(a, 15);
            }
        } else {
            c = 396603247 - b;
        }
        // The unsigned shift by value & 0x1f leaves a at most 32 - k bits wide before the XOR with
        // c's bit count and c.
        int m = a >>> (value & 0x1f) ^ (Integer.bitCount(c) ^ c);
        int w = m - (Integer.rotateRight(m, c & 0x1f) ^ (Integer.reverse(c) ^ m));
        // Parsed as a ^ (rotateLeft(c, 17) - w).
        return a ^ Integer.rotateLeft(c, 17) - w;
    }

    /**
     * Mixes one int through a four-round loop followed by a data-dependent adjustment and a
     * closing rotation.
     */
    public int mixRound(int value) {
        int a = seed ^ value;
        int bitCount = Integer.bitCount(a);
        int c = 396603968;
        int b = bitCount ^ 0x17a3b240;

        int d = b ^ (Integer.rotateRight(b, seed & 0x1f) ^ a - b);
        int e = a + (d ^ value ^ 396603968 * a);
        for (int i = 0; i < 4; i++) {
            c += d * d ^ c >>> (c & 0x1f);
            // i runs from 0 to 3, so e is shifted by 0 to 3 bits.
            d -= e << (i & 0x1f);
        }
        // Compares a rotation of e with d itself; only on equality is d refolded from value + c,
        // otherwise e absorbs d * d.
        if (Integer.rotateLeft(e, d & 0x1f) == d) {
            int sum = value + c;
            int folded = sum - sum ^ d;
            d = (folded >> (e & 0x1f)) + folded;
        } else {
            e += d * d;
        }

        int scaled = e * seed;
        // Parsed as (rotateLeft((scaled >>> (seed & 0x1f)) ^ c, 16) + d) ^ scaled.
        return Integer.rotateLeft(scaled >>> (seed & 0x1f) ^ c, 16) + d ^ scaled;
    }

    /**
     * Reads the first 32 longs from last to first and folds each one's high XOR low half into c at
     * the end of its step. Returns (rotateLeft(c, 14) + b) ^ a in the high half and c in the low
     * half.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 396603379;
        int b = bitCount ^ 0x17a3aff3;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            Integer.reverseBytes(a);
            int m = b + (((b | c) ^ b & 0x211) + (b - seed));
            // a is rebuilt from b and c on each step, so earlier values of a reach later steps
            // only through b and c.
            a = m + m;
            for (int k = 0; k < 2; k++) {
                a ^= a - c;
            }
            b = Integer.rotateRight(c, seed & 0x1f) ^ (Integer.reverse(c) ^ a);
            int shift = c & 0x1f;
            // Parsed as (rotateLeft(c, s) - rotateRight(c, s)) ^ folded value. For c = 1, the
            // rotations give 2 and 0x80000000, and their difference wraps to 0x80000002.
            c = Integer.rotateLeft(c, shift) - Integer.rotateRight(c, shift) ^ (int) (v ^ v >>> 32);
        }

        return (long) (Integer.rotateLeft(c, 14) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters read from the end, starting from extraSeed ^ seed, and returns
     * (rotateLeft(c, 20) + b) ^ a. Each character chooses one of two updates for c and w, and then
     * one of three adjustments from the low two bits of w ^ x.
     */
    public int hashStringWithSeed(String input, int extraSeed) {
        int a = extraSeed ^ seed;
        int reverse = Integer.reverse(a);
        int c = 396603532;
        int b = reverse ^ 0x17a3b08c;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int rotated = Integer.rotateLeft(c, ch & 0x1f);
            int m = b + (rotated - (c + seed) * 77);
            int w;
            // With a shift of 1 or more, the unsigned shift makes the left side non-negative
            // before it is compared with the character code (0 to 65535); a shift of 0 keeps m's
            // sign.
            if (m >>> (seed & 0x1f) > ch) {
                c ^= c * m + Integer.rotateLeft(c, m & 0x1f);
                w = Integer.highestOneBit(m) ^ c;
            } else {
                w = a + (Integer.lowestOneBit(a) ^ c);
            }
            int x = c + (Integer.rotateLeft(m, seed & 0x1f) - (w - m));
            // The low two bits of w ^ x pick between two branches that adjust m and one that
            // adjusts w.
            int mode = (w ^ x) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    w += (seed ^ m) + (m + ch) * 273;
                } else {
                    m = w - x;
                }
            } else {
                m ^= (w + x) * 323;
            }
            b = m - (x * ch + (Integer.lowestOneBit(ch) ^ w));
            a = w + (((ch | w) ^ w & 0x21f) - b * x);
            // Parsed as c = x - ((x | b) ^ (x & 0x346)).
            c = x - ((x | b) ^ x & 0x346);
        }

        return Integer.rotateLeft(c, 20) + b ^ a;
    }

    /**
     * Maps the first 32 values to a new array of the same length. Each out[i] depends on values[0]
     * through values[i] through the carried a, b and c; null input gives an empty array.
     */
    public int[] mixArray(int[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 396603662;
        int b = reverseBytes ^ 0x17a3b10e;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int k = values[i];
            Integer.reverse(a);
            for (int j = 0; j < 3; j++) {
                c ^= (Integer.reverse(b) ^ c) + (Integer.highestOneBit(c) ^ c);
            }
            // Parsed as (a + (seed + a)) ^ k, so the element enters m by XOR after the additions.
            int m = a + (seed + a) ^ k;
            int w;
            // bitCount(c) is 0 to 32 and changes only low bits, so this is false when b is
            // negative or when b equals bitCount(c).
            if ((Integer.bitCount(c) ^ b) > 0) {
                w = seed ^ m;
            } else {
                w = c + (Integer.rotateLeft(m, m & 0x1f) - m);
            }
            int x = b + (w + b) * 703;
            c = Integer.rotateRight(m, w & 0x1f);
            b = x ^ seed * c;
            a = m + ((b ^ c) - (Integer.bitCount(c) ^ m));
            // Parsed as rotateLeft(c, 18) ^ a ^ b, using the state after this step's update.
            out[i] = Integer.rotateLeft(c, 18) ^ a ^ b;
        }
        return out;
    }

    /**
     * Reads the first 32 values from last to first and files each into one of 14 buckets chosen by
     * the mixing state. Each list stores v ^ b rather than v, using b after this step's update.
     * The LinkedHashMap orders buckets by their first use, and each list keeps the order the
     * values were read in.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 396603532;
        int b = reverse ^ 0x17a3b08c;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the kept prefix backwards, so the last kept element lands first in
            // its bucket.
            int v = values[n - 1 - i];
            int m = c + (Integer.bitCount(v) ^ c);
            if (m + b != a) {
                int high = Integer.highestOneBit(b) ^ a;
                b ^= high - (a & 0x377 ^ (a | seed));
                a = Integer.lowestOneBit(seed) ^ b;
            } else {
                m ^= ((b | v) ^ b & 0x376) - ((b | b) ^ b & 0x37a);
            }
            for (int k = 0; k < 2; k++) {
                b += a ^ b ^ ((m | v) ^ m & 0x25);
                a = m >> (m & 0x1f);
            }
            a -= (a >>> (a & 0x1f)) + b * b;
            c = m - (a + v + (Integer.highestOneBit(m) ^ m));
            // Clearing the sign bit before % keeps keys in 0 to 13; a mixed value of -1 becomes
            // 2147483647, which gives key 1.
            int key = ((Integer.rotateLeft(c, 5) ^ a ^ b) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(key);
            // A bucket's list is created on its first use, so buckets that get no values never
            // appear.
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(key, list);
            }
            list.add(Integer.valueOf(v ^ b));
        }
        return buckets;
    }

    /**
     * Reads the first 32 values from last to first and files each as v ^ b into one of three
     * buckets. The TreeMap returns keys in ascending order (0, 1, 2), whatever order they were
     * first used in, and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> groupIntoSortedBuckets(int[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 396604022;
        int b = reverse ^ 0x17a3b276;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // Signed comparison of the element against c ^ seed; the element also enters m and b
            // below.
            if ((c ^ seed) <= v) {
                c = Integer.rotateRight(a, seed & 0x1f) + (a - seed);
                a -= b << (b & 0x1f);
            } else {
                b += (c + seed) * 923 - (seed ^ c);
            }
            int m = (b ^ (Integer.reverse(a) ^ c) - (b + a)) + (seed ^ c);
            for (int k = 0; k < 2; k++) {
                int w = m ^ c * v;
                m = w - (w - w);
            }
            b = m - v + c * v;
            // The sign bit is cleared before % 3, so keys are 0 to 2; -1 becomes 2147483647, which
            // gives key 1.
            int key = ((Integer.rotateLeft(c, 19) + b ^ a) & 0x7fffffff) % 3;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(key, list);
            }
            list.add(Integer.valueOf(v ^ b));
        }
        return out;
    }

    /**
     * Mixes one int through two fixed-count loops, with a branch in each round; value enters
     * through seed ^ value and again in e.
     */
    public int mixDigestAlt(int value) {
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0x17a3b16b;

        for (int i = 0; i < 3; i++) {
            // Signed comparison on a possibly wrapped sum; each of the three rounds re-tests it
            // with the updated a or b.
            if (b + a <= 396603755) {
                b ^= b >>> (b & 0x1f);
            } else {
                a ^= (b | a) ^ b & 0x173;
            }
        }
        int c = (a | b) ^ b & 0x21c;
        int d = 0x17a3b16b ^ (c - seed ^ c << (c & 0x1f));
        // Precedence groups this as (rotateLeft(d, d & 0x1f) + (c - c)) ^ (b + (value + c + (c +
        // b) * 907)).
        int e = Integer.rotateLeft(d, d & 0x1f) + (c - c) ^ b + (value + c + (c + b) * 907);
        for (int k = 0; k < 4; k++) {
            int sum = c + d;
            // sum * 215 wraps, and the branch is chosen on the wrapped product compared with d.
            if (sum * 215 != d) {
                c += sum ^ e - c;
            } else {
                e = Integer.rotateRight(c, seed & 0x1f);
            }
        }
        // Parsed as c ^ (rotateLeft(d, 3) - e).
        return c ^ Integer.rotateLeft(d, 3) - e;
    }

    /**
     * Passes value to the mixInt method of a newly created MixHasher3 and mixes the returned int
     * with seed. The result therefore depends on what that helper returns as well as on seed.
     */
    public int mixViaHelper(int value) {
        int helped = new MixHasher3().mixInt(value);
        int a = seed ^ helped;
        int reverse = Integer.reverse(a);
        int c = 396603725;
        int d = (reverse ^ 0x17a3b14d) + ((a + a) * 621 - (a ^ a));
        int e = d - (d - 396603725 + Integer.rotateLeft(a, a & 0x1f));
        int f = a + (e - seed + ((helped | a) ^ a & 0x21c));
        // The signed test chooses between adjusting e and replacing c with a seed-only value;
        // either way the result combines c, f and e.
        if ((e ^ f) <= 396603725) {
            e += (f | seed) ^ f & 0x1e0;
        } else {
            c = 0x17a3b14d ^ seed * 396603725;
        }
        return Integer.rotateLeft(c, 22) ^ f ^ e;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 chosen by the state, then
     * divides by |b| + 1. The denominator is at least 1, and both factors are positive, so each
     * result keeps the input's sign. Zero stays zero, NaN stays NaN, and infinities stay infinite.
     * The input array is only read.
     */
    public double[] scaleDoubles(double[] input) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 396603326;
        int b = reverse ^ 0x17a3afbe;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern, so 1.0 (bits
            // 0x3FF0000000000000) gives v = 0, and the exponent bits never reach the state.
            int v = (int) Double.doubleToLongBits(input[i]);
            for (int k = 4; k > 0; k--) {
                int rest = k - 1;
                c = c - ((a | c) ^ a & 0x368) ^ a * rest;
            }
            int m = a - a * v;
            int w = m + ((m | m) ^ m & 0x3e3);
            int x = w ^ ((v + c) * 545 ^ (Integer.reverseBytes(seed) ^ w));
            // Picks one of four paths from the low two bits of highestOneBit(c) ^ x; only mode 3
            // changes b, and mode 2 rebuilds c from x.
            int mode = (Integer.highestOneBit(c) ^ x) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        b = Integer.rotateRight(b, b & 0x1f);
                    } else {
                        c = x + seed ^ c;
                    }
                }
            } else {
                Integer.rotateRight(x, c & 0x1f);
            }
            a = b - seed;
            // Casting b to double before Math.abs means b = Integer.MIN_VALUE gives 2147483648.0
            // instead of a negative value, so the denominator stays at least 1.
            out[i] = input[i] * (((Integer.rotateLeft(c, 11) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Walks the first 64 characters backwards and cuts pieces when bits 1 and 2 of (rotateLeft(c,
     * 14) - b) ^ a are both clear. Each piece holds reversed text, and the list starts at the
     * input's end. Null or empty input gives an empty list.
     */
    public List<String> splitByHash(String input) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 396603682;
        int b = bitCount ^ 0x17a3b122;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) {
                // Both rounds test the same signed product against c, but a changes in between, so
                // the second round may take the other branch.
                if ((a + seed) * 569 >= c) {
                    a -= (b + a) * 685;
                } else {
                    a += ((a | b) ^ a & 0x64) + ((seed | a) ^ a & 0xfe);
                }
            }
            // True only when a equals twice the character code, e.g. a = 194 for 'a' (97).
            if (a - ch == ch) {
                int m = c - ((c | a) ^ c & 0x1f2);
                c = m ^ (a + m) * 637;
            } else {
                b -= a - a ^ c * c;
            }
            int w = c + ((b + ch) * 379 ^ (Integer.bitCount(ch) ^ a));
            a ^= w ^ Integer.reverse(w);
            // Unsigned shift of a by the character's low five bits; c is then rebuilt from b and a
            // only.
            c = Integer.rotateLeft(b, seed & 0x1f) ^ a >>> (ch & 0x1f);

            cur.append(ch);
            if (((Integer.rotateLeft(c, 14) - b ^ a) & 6) == 0) {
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
     * Maps each of the first 32 values to a mixed int, storing it at the same position in a new
     * array, then insertion-sorts that array. The sort is ascending, or descending when descending
     * is true. Only the mixing differs from insertionSortCopy: here the element is added straight
     * into c on each step.
     */
    public int[] insertionSortCopyOrdered(int[] values, boolean descending) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 396603770;
        int b = reverse ^ 0x17a3b17a;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // seed & 0x1f sets the left shift of c, and the element is added last, so it always
            // changes c.
            c += (Integer.lowestOneBit(c) ^ b) + (c << (seed & 0x1f)) + v;
            b += (c + b) * 917;
            for (int k = 0; k < 3; k++) {
                // Three rounds of a ^= c * a, each using the product with the current a.
                a ^= c * a;
            }
            a -= Integer.reverseBytes(b) ^ c;
            out[i] = Integer.rotateLeft(c, 9) ^ a ^ b;
        }

        {
            for (int i = 1; i < n; i++) {
                int temp = out[i], j = i - 1;
                // Strict comparisons leave equal values in place; j >= 0 is tested first so index
                // -1 is never read.
                while (j >= 0 && (descending ? out[j] < temp : out[j] > temp)) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = temp;
            }
        }
        return out;
    }

    /**
     * Mixes one int in a fixed two-round loop; value enters through seed ^ value and again as the
     * shift amount in the loop.
     */
    public int mixSeed(int value) {
        int a = seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0x17a3b1fa;

        for (int j = 0; j < 1; j++) {
            Integer.rotateRight(b, seed & 0x1f);
            b = (a | a) ^ a & 0x18e;
        }
        // Multiplication binds tighter than XOR: c = 0x17a3b1fa ^ (396603898 * b).
        int c = 0x17a3b1fa ^ 396603898 * b;
        int rounds = 2;
        do {
            // Parsed as (c + a) ^ (a >> (value & 0x1f)).
            c = c + a ^ a >> (value & 0x1f);
            a = a * c - (b + b);
        } while (--rounds > 0);
        int d = b + Integer.rotateRight(c, b & 0x1f);
        // Parsed as (rotateLeft(c, 14) ^ (a - (d >> (c & 0x1f)))) ^ d.
        return Integer.rotateLeft(c, 14) ^ a - (d >> (c & 0x1f)) ^ d;
    }

    /**
     * Scans up to 32 values and returns the last index whose mixed value (rotateLeft(c, 15) + b) ^
     * a equals target, or -1 when none does. The state starts from seed ^ target.
     */
    public int indexOfChecksum(int[] values, int target) {
        int a = seed ^ target;
        int bitCount = Integer.bitCount(a);
        int c = 396603714;
        int b = bitCount ^ 0x17a3b142;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int lastIndex = -1;
        for (int i = 0; i < n; i++) {
            // The operand array is filled from the state at the start of the step; only t[2] reads
            // the element, through its low five bits as a shift.
            int[] t = new int[4];
            int v = values[i];
            t[0] = seed + c;
            int sum = a + b;
            t[1] = sum;
            t[2] = b >> (v & 0x1f);
            t[3] = sum * 545;
            for (int k = 0; k < 4; k++) {
                b = Integer.bitCount(t[k]) ^ c;
            }
            a -= b * c - (a >>> (b & 0x1f));
            // The wrapped difference b - c picks between XORing c with the byte-reversed seed and
            // adjusting a.
            if (b - c != 6) {
                c ^= Integer.reverseBytes(seed);
            } else {
                a -= Integer.rotateLeft(b, seed & 0x1f) - a * b;
            }
            // The element enters again here, as (v | a) ^ (a & 0x171).
            b = b - ((a + a) * 735 - ((v | a) ^ a & 0x171)) - c * a;
            if ((Integer.rotateLeft(c, 15) + b ^ a) == target) {
                lastIndex = i;
            }
        }
        return lastIndex;
    }

    /**
     * Produces a list of packed longs, one per step. length both seeds the state and sets the
     * count, clamped to 0 to 64. v counts down from n - 1 to 0, and each entry packs
     * (rotateLeft(c, 4) - b) ^ a above c.
     */
    public List<Long> hashSequence(int length) {
        int a = seed ^ length;
        int reverse = Integer.reverse(a);
        int c = 396604041;
        int b = reverse ^ 0x17a3b289;

        List<Long> out = new ArrayList<Long>();
        // A negative length gives an empty list, and 100 gives 64 entries.
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            // The operands are taken from b and c before the loop, so each of the three rounds
            // uses a fixed shift distance even though b changes inside the loop.
            int[] ops = { Integer.rotateRight(b, seed & 0x1f), (b | c) ^ b & 0x72, c ^ c };
            for (int k = 0; k < 3; k++) {
                b = ((seed | c) ^ c & 0x133) - (c >>> (ops[k] & 0x1f));
            }
            int m = b - v;
            int d;
            // The product (m + a) * 283 wraps, and the special branch runs only when that wrapped
            // product equals a.
            if ((m + a) * 283 == a) {
                a += v + m;
                d = m + (m * m - seed * m);
            } else {
                d = a - m + ((m | a) ^ m & 0x320);
            }
            c = d ^ (b ^ b);
            a ^= (b | b) ^ b & 0x3d5;

            // Same packing as hashLongs: the high half holds the mixed value and the low half
            // holds c, masked so its sign does not reach the high bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 4) - b ^ a) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Walks the first 64 characters backwards and cuts spans when bits 0 and 1 of (rotateLeft(c,
     * 13) - b) ^ a are both clear. Each span holds reversed text, and the array starts with the
     * input's end.
     */
    public String[] splitSpans(String input) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 396603922;
        int b = bitCount ^ 0x17a3b212;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> spans = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Parsed as a += rotateLeft(b, seed & 0x1f) + (c + b) * 79; the character is not part
            // of the state here and enters only through the cut decision.
            a += Integer.rotateLeft(b, seed & 0x1f) + (c + b) * 79;
            int m = b - a * a;
            c -= (a + 1) * 115;
            int w = m - ((Integer.bitCount(seed) ^ m) - (a >> (c & 0x1f)));
            int x = w + ((c | w) ^ c & 0x2bf) ^ a + a;
            b = x ^ ((x | c) ^ x & 0x3c0);
            cur.append(ch);
            if (((Integer.rotateLeft(c, 13) - b ^ a) & 3) == 0) {
                spans.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            spans.add(cur.toString());
        }
        return spans.toArray(new String[spans.size()]);
    }

    /**
     * Mixes one int: two rounds on a, a chain through d, e and f, then three rounds that scale c
     * by value.
     */
    public int mixCode(int value) {
        int a = seed ^ value;
        int reverse = Integer.reverse(a);
        int c = 396603848;
        int b = reverse ^ 0x17a3b1c8;

        for (int k = 0; k < 2; k++) {
            a = b - a + seed * a;
        }
        int d = b - (b ^ seed);
        int e = d - ((0x17a3b1c8 ^ a) - ((seed | d) ^ d & 0x246));
        int f = e + (e * a ^ e + a);
        int rounds = 3;
        do {
            // c is multiplied by value and subtracted, so with value = 0 c keeps its starting
            // constant through all three rounds.
            c -= c * value + (a - a);
            // Parsed as a = (a + a) ^ (a << (c & 0x1f)).
            a = a + a ^ a << (c & 0x1f);
        } while (--rounds > 0);
        return Integer.rotateLeft(c, 30) ^ a ^ f;
    }

    /**
     * Computes the GCD of two adjusted magnitudes with Euclid's algorithm and XORs it with a mixed
     * int. Each magnitude is |u| or |v| plus a low byte from the state plus 1, so the result
     * depends on seed as well as on u and v.
     */
    public long gcdMix(int u, int v) {
        int a = u ^ v ^ seed;
        int b = Integer.reverse(a) ^ 0x17a3b17c;
        int c = 0x17a3b17c ^ a + seed;
        int d = b ^ ((seed | a) ^ a & 0xa3);
        for (int k = 0; k < 2; k++) {
            d ^= (a ^ a) - ((d | d) ^ d & 0x235);
        }
        int e = a - Integer.rotateLeft(c, u & 0x1f);

        // Taking abs on a long lets Integer.MIN_VALUE become 2147483648. The added 1 keeps x
        // between 1 and 2147483904, so the first remainder never divides by zero.
        long x = Math.abs((long) u) + (e & 0xff) + 1L;
        long y = Math.abs((long) v) + (c & 0xff) + 1L;

        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Tracing x = 12, y = 8: the remainders are 4, then 0, and the loop returns with prev
            // = 4, the GCD.
            long prev = x;
            x = y;
            if (x == 0L) {
                // Parsed as prev ^ (e ^ (rotateLeft(c, 12) - d)); the int is sign-extended to long
                // before the XOR.
                return prev ^ (e ^ Integer.rotateLeft(c, 12) - d);
            }
            y = prev % x;
        }
    }

    /**
     * Maps each of the first 32 values to a mixed int at the same position in a new array, then
     * sorts it with selection sort, ascending or descending. Only a and c are carried between
     * steps, and values is only read.
     */
    public int[] selectionSortCopy(int[] values, boolean descending) {
        int a = seed;
        Integer.reverseBytes(a);

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int c = 396603686;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int mix = (a | c) ^ a & 0x5a ^ c << (a & 0x1f);
            int shift = c & 0x1f;
            int rot = a + (mix >>> shift ^ c << shift);
            int inc = mix - (mix - val - (rot + mix));
            int folded = inc & 0x114 ^ (inc | rot);
            // The product (seed + folded) * 245 wraps, and the signed result picks which way a and
            // c are updated.
            if ((seed + folded) * 245 < rot) {
                c ^= (folded >> (val & 0x1f)) + (c ^ c);
                a = rot ^ folded ^ (Integer.reverse(rot) ^ folded);
            } else {
                a = rot + (c >> shift);
            }
            // Parsed as (rotateLeft(c, 2) + folded) ^ a.
            out[i] = Integer.rotateLeft(c, 2) + folded ^ a;
        }

        // Each pass finds the smallest remaining value (largest when descending) and swaps it into
        // position i. Tracing [3, 1, 2] ascending gives [1, 3, 2], then [1, 2, 3]. When carry
        // equals i, the swap leaves the array unchanged.
        for (int i = 0; i < n; i++) {
            int carry = i;
            for (int tmp = i + 1; tmp < n; tmp++) {
                if (descending ? out[tmp] > out[carry] : out[tmp] < out[carry]) {
                    carry = tmp;
                }
            }
            int swap = out[i];
            out[i] = out[carry];
            out[carry] = swap;
        }

        return out;
    }
}
