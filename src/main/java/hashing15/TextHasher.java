/*
 * Turns strings, int arrays, doubles, string arrays and int grids into mixed ints, packed longs,
 * re-encoded strings, split pieces, counts and buckets, all driven by the public seed field. Each
 * method starts its own local state from seed, any int arguments and fixed constants. It then
 * walks a capped prefix of its input, stirs that state once per element and derives its result
 * from it. No method writes seed or any other field, so for one seed and one input every call
 * gives the same output, apart from what HashMixer.rotateMix returns. Null inputs act as empty,
 * and inputs are cut to 64 characters, 32 elements or 16 by 16 cells first.
 */
package hashing15;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash111.HashMixer;

/**
 * Seed-driven mixing routines over strings, integer arrays, doubles and grids.
 * Inputs are capped (64 chars, 32 elements, 16x16 grids) before mixing.
 */
public final class TextHasher {
    /**
     * Fixed at construction; the mixing methods below read seed, not this value.
     */
    public final long tag;
    /**
     * Public and mutable; every method reads its current value on each call, so assigning a new
     * seed changes all later outputs. No method assigns it.
     */
    public int seed = 118339;

    public TextHasher() {
        tag = 913259579L;
    }

    /**
     * Spreads up to the first 64 characters, read last to first, over eight bins. Each character
     * adds between 1 and 4 to one bin, so the bins sum to between n and 4n; for example, "ab" adds
     * a total of 2 to 8. Null or empty text returns eight zeros.
     */
    public int[] bucketCounts(String text) {
        int w = seed;
        int bitCount = Integer.bitCount(w);
        int y = 913260116;
        int x = bitCount ^ 0x366f3e54;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = x - ((y ^ c) + (w ^ c));
            // Java precedence makes (w | c) ^ w & 0x379 mean (w | c) ^ (w & 0x379); masking the
            // shift with 0x1f matches what Java does to int shift distances anyway.
            int u = (t >> (t & 0x1f)) + ((w | c) ^ w & 0x379);
            // The branch chooses how x is refreshed; either way x feeds the v, y and w updates
            // below, so reordering these lines changes every later bin.
            if (u << (u & 0x1f) != c) {
                int r = u ^ Integer.rotateLeft(u, seed & 0x1f);
                x = r + (r * y + Integer.rotateLeft(w, w & 0x1f));
            } else {
                x = u ^ (Integer.reverse(w) ^ y);
            }
            int v = w - (x + y);
            y ^= (Integer.highestOneBit(seed) ^ v) + (x ^ c);
            w = v - (c + v) * 825;
            // Masking with 0x7fffffff clears the sign bit so % 8 gives 0..7; (x & 3) + 1 is the
            // weight, 1 to 4.
            bins[((Integer.rotateLeft(y, 11) ^ w ^ x) & 0x7fffffff) % 8] += (x & 3) + 1;
        }
        return bins;
    }

    /**
     * Builds one mixed int per input element, first 32 only, and returns those values sorted
     * rather than the inputs themselves; descending picks the order. Each element's value depends
     * on all earlier elements through w, x and y.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int w = seed;
        int reverse = Integer.reverse(w);
        int y = 913260158;
        int x = reverse ^ 0x366f3e7e;
        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Two rounds fold v into w; y then takes a shift of w by v's low five bits.
            for (int r = 0; r < 2; r++) {
                w += w + y - y * v;
                x -= Integer.reverse(y) ^ y;
            }
            y = w << (v & 0x1f);
            // Precedence reads this as x ^ ((Integer.reverse(y) ^ x) + (y + y) * 397), since +
            // binds tighter than ^.
            int t = x ^ (Integer.reverse(y) ^ x) + (y + y) * 397;
            int u = t + (v * t ^ w * y);
            int s = u - (u + u) * 177;
            x = s ^ y + s;
            // Likewise (Integer.rotateLeft(y, 26) + x) ^ w.
            arr[i] = Integer.rotateLeft(y, 26) + x ^ w;
        }
        // selection sort, ascending or descending
        int sort = 0;
        // Each pass finds the best remaining element and swaps it into slot sort, so slots before
        // sort are final; with n at most 32 this is at most 496 comparisons. Example ascending on
        // [5, 2, 9]: pass 0 finds 2 at index 1 and swaps to [2, 5, 9]; passes 1 and 2 swap each
        // slot with itself.
        while (sort < n) {
            int bestIdx = sort;

            for (int k = sort + 1; k < n; k++) {
                // Strict comparison keeps the earliest of equal candidates as bestIdx.
                boolean better = descending ? arr[k] > arr[bestIdx] : arr[k] < arr[bestIdx];
                if (better) bestIdx = k;
            }

            int tmp = arr[sort];
            arr[sort] = arr[bestIdx];
            arr[bestIdx] = tmp;
            sort++;
        }
        return arr;
    }

    /**
     * Hashes the first 64 characters, last to first, with salt XORed into seed as the start state,
     * so the same text under another salt or seed starts from a different w. Null text hashes like
     * the empty string and returns a value from the start state alone.
     */
    public int hashStringSeeded(String text, int salt) {
        int w = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(w);
        int y = 913259975;
        int x = reverseBytes ^ 0x366f3dc7;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            for (int r = 0; r < 2; r++) {
                // Parsed as ((w | y) ^ (w & 0x179)) >= w, a signed compare; each of the two rounds
                // stirs either w or y, and r enters only the y update.
                if (((w | y) ^ w & 0x179) >= w) {
                    w ^= (x + y) * 825 - (Integer.reverseBytes(y) ^ x);
                } else {
                    y ^= y + r - (Integer.reverse(w) ^ w);
                }
            }
            // Only here does the character enter the state; t and y then carry it forward.
            w += c;
            int t = w * w - (y - seed);
            x = ((x | y) ^ y & 0x2d) - (Integer.lowestOneBit(w) ^ w);
            y = t - (Integer.bitCount(x) ^ w);
        }
        // Read as (Integer.rotateLeft(y, 6) - x) ^ w, because - binds tighter than ^.
        return Integer.rotateLeft(y, 6) - x ^ w;
    }

    /**
     * Maps each of the first 64 characters, in order, to one character in the range 32..95, space
     * through underscore, so the result is as long as the capped input and is printable ASCII.
     * Each output character depends on all earlier characters through x, y and w.
     */
    public String scrambleText(String text) {
        int w = seed;
        int reverseBytes = Integer.reverseBytes(w);
        int y = 913259604;
        int x = reverseBytes ^ 0x366f3c54;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int s = seed;
            int t = y & 0x268 ^ (y | w) ^ x * s;
            y = t - (x - c - x * t);
            x = w - w - ((y | y) ^ y & 0x1d8);
            // (w + w) & 3 selects which of w, y or x gets an extra stir for this character.
            int pick = w + w & 3;
            if (pick != 0) {
                if (pick != 1) {
                    x ^= y - s ^ ((w | w) ^ w & 0x30e);
                } else {
                    y ^= x + x + ((x | x) ^ x & 0x3c2);
                }
            } else {
                w ^= (x + w) * 353;
            }
            // Six low bits plus 32 give 32..95; a masked value of 0 gives a space and 33 gives
            // 'A'.
            b.append((char) (((Integer.rotateLeft(y, 31) - x ^ w) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Cuts the first 64 characters into pieces, reading them last to first, so each piece holds
     * reversed text and the pieces run from the input's end toward its start. After each character
     * a state bit decides whether to close the current piece, and a leftover piece is added at the
     * end. Joining the pieces gives the capped input reversed; for example, "abc" cut after b
     * gives ["cb", "a"]. Null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int w = seed;
        int y = Integer.bitCount(w) ^ 0x366f3ef0;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // y is reset from seed alone in each round, so the y carried in from the previous
            // character reaches w only in the first round.
            for (int r = 0; r < 2; r++) {
                w -= (0x366f3ef0 ^ c) + (y ^ Integer.reverseBytes(y));
                y = (seed + 913260272) * 353;
            }
            int t = y & 0x3c3 ^ (y | c);
            int u = t - Integer.rotateRight(t, seed & 0x1f);
            y = u + ((w + c) * 435 + ((u | w) ^ u & 0xf3));
            w -= (913260272 + w) * 825;
            b = b.append(c);
            // Bit 2 of (rotateLeft(913260272, 2) - y) ^ w being clear closes the piece after this
            // character.
            if (((Integer.rotateLeft(913260272, 2) - y ^ w) & 4) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Adds the unfinished tail; the length test keeps an empty string out when the last
        // character already closed a piece.
        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Combines a, b and seed into one int with no loop over data; a and b enter first through
     * their XOR, and a enters again through the shift that picks the branch.
     */
    public int mixInts(int a, int b) {
        int w = b ^ a ^ seed;
        int x = Integer.reverseBytes(w) ^ 0x366f3de5;
        int s = seed;
        int y = 0x366f3de5 ^ (913260005 + s) * 661;
        int z = (w + (913260005 >> (x & 0x1f))) * y;
        int u = x + (z - y - (z - s));
        // Parsed as (y >> (a & 0x1f)) & 3, so pick is 0..3 and chooses whether z, u or y gets the
        // extra step.
        int pick = y >> (a & 0x1f) & 3;
        if (pick != 0) {
            int rotated;
            int product;
            if (pick != 1) {
                if (pick == 2) {
                    u ^= u - u ^ y - z;
                } else if (pick != 3) {
                    u -= y - u;
                } else {
                    rotated = Integer.rotateLeft(y, y & 0x1f);
                    product = u ^ y;
                    y += rotated - product;
                }
            } else {
                rotated = (z | u) ^ z & 0x18d;
                product = y * z;
                y += rotated - product;
            }
        } else {
            z ^= (u | z) ^ u & 0x84;
        }
        Integer.highestOneBit(seed);
        // Three rounds add an arithmetic shift of z to y; z is not changed here, so each round
        // adds the same amount, 3 * (z >> (z & 0x1f)) in total.
        for (int i = 0; i < 3; i++) {
            y += z >> (z & 0x1f);
        }
        // Read as (Integer.rotateLeft(y, 5) ^ z) ^ u.
        return Integer.rotateLeft(y, 5) ^ z ^ u;
    }

    /**
     * Mixes one int with seed; a two-round loop stirs x and y, then a four-way pick stirs hi and
     * lo before the final fold.
     */
    public int mixValue(int a) {
        int w = seed ^ a;
        int bitCount = Integer.bitCount(w);
        int y = 913259812;
        // Parsed as (w << shift) + ((w | w) ^ (w & 0x39b)), where the shift uses only the low five
        // bits of its operand.
        int x = (w << ((bitCount ^ 0x366f3d24) & 0x1f)) + ((w | w) ^ w & 0x39b);
        for (int i = 0; i < 2; i++) {
            // x - y < 29 is a signed compare on a difference that may have wrapped; each round
            // either lowers y by 2x or stirs x with i as a shift.
            if (x - y < 29) {
                y -= x + x;
            } else {
                x -= x << (x & 0x1f) ^ y << (i & 0x1f);
            }
        }
        int z = y - (w + y) * 501;
        int hi = Integer.highestOneBit(z) ^ z;
        int lo = z - (z + w);
        // pick is 0..3: 0 and 2 XOR a product into lo, while 1 and 3 rewrite hi.
        int pick = (Integer.reverse(hi) ^ lo) & 3;
        int t;
        if (pick != 0) {
            if (pick == 1) {
                hi += lo + hi;
            } else if (pick != 2) {
                if (pick != 3) {
                    lo -= (seed | w) ^ w & 0x212;
                } else {
                    hi = lo - hi;
                }
            } else {
                t = hi * w - (hi << (w & 0x1f));
                lo ^= t;
            }
        } else {
            t = (a + w) * 957;
            lo ^= t;
        }
        return Integer.rotateLeft(lo, 25) ^ w ^ hi;
    }

    /**
     * Returns prefix sums: out[i] is the wrapping sum of the packed 64-bit values made at steps
     * 0..i. For example, if the first two packed values are 5 and 7, out is [5, 12]. Only the
     * first 32 elements count, and null or empty input gives an empty array.
     */
    public long[] cumulativeHashes(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int y = 913260138;
        int x = reverseBytes ^ 0x366f3e6a;
        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = x * y;
            int q = y ^ (Integer.lowestOneBit(p) ^ p) + (p + p) * 531;
            // sel chooses which of p, x or q is changed before y is derived.
            int sel = x + x & 3;
            int t;
            if (sel != 0) {
                if (sel == 1) {
                    p += Integer.highestOneBit(p) ^ x;
                } else if (sel == 2) {
                    x = Integer.rotateLeft(q, x & 0x1f);
                } else if (sel != 3) {
                    q = Integer.rotateLeft(p, p & 0x1f);
                } else {
                    t = x ^ p;
                    q += t;
                }
            } else {
                t = seed;
                q += t;
            }
            // Unsigned shift of q by p's low five bits; the result feeds both y and the high half
            // of the packed value.
            int shifted = q >>> (p & 0x1f);
            y = q - ((shifted >> (shifted & 0x1f)) + (Integer.reverseBytes(seed) ^ q));
            // Packs a long whose high 32 bits are shifted ^ rotateLeft(y, 7) ^ x; y & 0xffffffffL
            // keeps y's 32 bits as the low half without sign extension, so y = -1 gives a low half
            // of 0xffffffff, not a long of -1.
            total += (long) (shifted ^ Integer.rotateLeft(y, 7) ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 characters read last to first, so tokens hold reversed text; a token
     * closes when bit 1 of the state expression is clear. Joining the tokens gives the capped
     * input reversed.
     */
    public String[] splitTokens(String str) {
        int w = seed;
        int bitCount = Integer.bitCount(w);
        int y = 913259763;
        int x = bitCount ^ 0x366f3cf3;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder curToken = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int k = 2;
            // Runs twice, with k equal to 2 and then 1, comparing a rotation of y against k.
            do {
                if (Integer.rotateRight(y, y & 0x1f) != k) {
                    y ^= w ^ w ^ w - w;
                } else {
                    w ^= (x | x) ^ x & 0x2ce ^ (y ^ w);
                }
            } while (--k > 0);
            Integer.reverse(x);
            // Four multiply rounds tie x to y; y is not changed inside this loop.
            for (int t = 0; t < 4; t++) {
                x = (x + y) * 411;
            }
            x += w + y + (Integer.lowestOneBit(w) ^ x);
            // The character enters y and w here, after x is updated, so x reflects it only from
            // the next character on.
            y = (y ^ x + y - (w + ch)) - ((Integer.bitCount(w) ^ w) + ((w | ch) ^ w & 0x327));
            w ^= x + ch + Integer.rotateRight(y, w & 0x1f);
            curToken = curToken.append(ch);
            // Parsed as ((rotateLeft(y, 12) - x) ^ w) & 2.
            if (((Integer.rotateLeft(y, 12) - x ^ w) & 2) == 0) {
                out.add(curToken.toString());
                curToken = new StringBuilder();
            }
        }
        if (curToken.length() > 0) out.add(curToken.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns a new array of the first 32 values, each multiplied by (m + 1) and divided by (|x| +
     * 1), with m in 0..127. The factor is always positive, so signs, zeros, infinities and NaN are
     * kept; for example, m = 3 and x = -1 multiply by 4 / 2 = 2. The multiply runs before the
     * divide, so a very large finite value can overflow to infinity. Null input gives an empty
     * array.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int w = seed;
        int reverseBytes = Integer.reverseBytes(w);
        int y = 913259676;
        int x = reverseBytes ^ 0x366f3c9c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the double's IEEE bit pattern; below, only their
            // low five bits are used, as a shift distance.
            int b = (int) Double.doubleToLongBits(arr[i]);
            // w depends only on x here, and this loop leaves x unchanged.
            for (int k = 0; k < 4; k++) {
                w = Integer.rotateLeft(x, x & 0x1f);
            }
            y = y ^ x * w + (w + w) ^ Integer.rotateLeft(w, seed & 0x1f);
            int t = x + ((y >>> (x & 0x1f)) + (x << (b & 0x1f)));
            x = t - (y - t);
            out[i] = arr[i] * (((Integer.rotateLeft(y, 11) + x ^ w) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into segments; a segment closes when the two low
     * bits of the state expression are both clear. Joining the segments gives the capped input.
     */
    public String[] splitSegments(String text) {
        int w = seed;
        Integer.reverse(w);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder seg = new StringBuilder();
        int y = 913259759;
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            w ^= (w >> (y & 0x1f)) + Integer.rotateRight(w, seed & 0x1f);
            int rotateLeft = Integer.rotateLeft(y, w & 0x1f);
            int t = rotateLeft ^ Integer.rotateRight(rotateLeft, rotateLeft & 0x1f);
            int rotateRight;
            // Parsed as ((y | c) ^ (y & 0x1a1)) <= y; the branch decides whether w absorbs t and
            // whether the rotation uses c or seed.
            if (((y | c) ^ y & 0x1a1) <= y) {
                w += t + y;
                rotateRight = Integer.rotateRight(w, c & 0x1f);
            } else {
                rotateRight = Integer.rotateRight(y, seed & 0x1f);
            }
            int u = t - rotateRight;
            y -= w * u;
            seg = seg.append(c);
            // ((rotateLeft(y, 4) - u) ^ w) & 3 == 0 closes the segment after c.
            if (((Integer.rotateLeft(y, 4) - u ^ w) & 3) == 0) {
                out.add(seg.toString());
                seg = new StringBuilder();
            }
        }
        if (seg.length() > 0) out.add(seg.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Like cumulativeHashes but combines with XOR: out[i] is the XOR of the packed values for
     * steps 0..i, so out[i] ^ out[i - 1] recovers step i's packed value. Only the first 32
     * elements count.
     */
    public long[] generateRunningHashes(int[] values) {
        int w = seed;
        int reverse = Integer.reverse(w);
        int y = 913260320;
        int x = reverse ^ 0x366f3f20;
        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            // quad is rebuilt for each element from the current y, w, x and v, then XORed into y
            // over four rounds.
            int[] quad = new int[4];
            int v = values[i];
            quad[0] = (y | v) ^ y & 0x11b;
            quad[1] = Integer.highestOneBit(w) ^ w;
            quad[2] = y - x;
            quad[3] = y + v;
            for (int k = 0; k < 4; k++) {
                y ^= (quad[k] | x) ^ x & 0x2e7;
            }
            // Shifting x by v's low five bits brings v into y here; t below adds v again.
            y = (x >>> (v & 0x1f)) - Integer.rotateRight(w, (y ^ (Integer.lowestOneBit(seed) ^ w)) & 0x1f);
            int t = v + x + ((w ^ (seed + x) * 965 - (x + w)) + y);
            for (int k = 0; k < 4; k++) {
                x = x ^ Integer.reverse(seed) ^ x << (x & 0x1f);
                y = (y ^ Integer.highestOneBit(y)) + ((x | y) ^ x & 0x32f);
            }
            w = Integer.rotateRight(y, y & 0x1f) + t;
            // XOR accumulation, not a sum; the low half of each packed value is y.
            total ^= (long) (Integer.rotateLeft(y, 17) - x ^ w) << 32 ^ y & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Counts the first 32 words under keys made of the trimmed word plus a hex suffix from 0 to 1f
     * taken from the state, so equal words can fall under different keys depending on position.
     * The LinkedHashMap keeps keys in first-seen order, and a null word counts as the empty
     * string. For example, "a" and " a " both trim to "a" but share a key only if their suffixes
     * match.
     */
    public Map<String, Integer> countOccurrences(String[] words) {
        int w = seed;
        int reverse = Integer.reverse(w);
        int y = 913260550;
        int x = reverse ^ 0x366f4006;
        if (words == null) words = new String[0];
        int n = Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = words[i];
            // Uses the untrimmed word's String.hashCode, so " a" and "a" stir the state
            // differently even though they trim alike.
            int h = (s == null) ? 0 : s.hashCode();
            x -= Integer.rotateLeft(y, w & 0x1f) ^ ((x | x) ^ x & 0x393);
            int rounds = 3;
            // Parsed as (x - h) & 3; pick chooses whether y or w is changed.
            int pick = x - h & 3;
            if (pick != 0) {
                if (pick != 1) {
                    int t;
                    if (pick != 2) {
                        if (pick == 3) {
                            w *= seed;
                        } else {
                            t = (seed + x) * 883;
                            w -= t;
                        }
                    } else {
                        t = w ^ y;
                        w -= t;
                    }
                } else {
                    y -= (x | w) ^ x & 0x3b2;
                }
            } else {
                y ^= x * h + Integer.rotateRight(y, seed & 0x1f);
            }
            // Three rounds, with rounds going 3, 2, 1.
            do {
                w = (w & 0x37 ^ (w | y)) - (y - y);
                x *= y;
            } while (--rounds > 0);
            w += Integer.rotateLeft(y, h & 0x1f) ^ Integer.rotateLeft(x, seed & 0x1f);
            y = w + x;
            String base = (words[i] == null) ? "" : words[i].trim();
            // toHexString of a value from 0 to 31 gives "0" to "1f", with no padding.
            String key = base + Integer.toHexString((Integer.rotateLeft(y, 31) + x ^ w) & 0x1f);
            Integer prev = counts.get(key);
            // A new key starts at 1 and each repeat adds one.
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Hashes up to 16 rows by 16 columns, in row order, into one long; null rows are skipped and
     * extra cells are ignored, so ragged grids work. A null or empty grid returns the packing of
     * the start state.
     */
    public long hashMatrix(int[][] matrix) {
        int w = seed;
        int bitCount = Integer.bitCount(w);
        int y = 913260331;
        int x = bitCount ^ 0x366f3f2b;
        int R = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < R; i++) {
            if (matrix[i] == null) continue;
            int C = Math.min(matrix[i].length, 16);
            for (int j = 0; j < C; j++) {
                int v = matrix[i][j];
                int[] tmp = new int[3];
                // Each cell enters through y, then w and x are derived from y in turn.
                y += w * w + v;
                int s = seed;
                w += w * y - (w - s);
                int t = s + w - (x + y) * 459;
                x = t << (w & 0x1f) ^ t;
                tmp[0] = x - w;
                tmp[1] = x << (x & 0x1f);
                tmp[2] = Integer.reverseBytes(w) ^ w;
                // XORs all three tmp values into y along with w three times; the three XORs of w
                // reduce to a single one.
                for (int k = 0; k < 3; k++) y ^= tmp[k] ^ w;
            }
        }
        // High half rotateLeft(y, 1) ^ w ^ x, low half y.
        return (long) (Integer.rotateLeft(y, 1) ^ w ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, in order, into runs; bit 2 of the state expression being clear
     * closes a run. Joining the runs gives the capped input.
     */
    public String[] splitRuns(String text) {
        int w = seed;
        int reverseBytes = Integer.reverseBytes(w);
        int y = 913260524;
        int x = reverseBytes ^ 0x366f3fec;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int rotated = Integer.rotateLeft(y, seed & 0x1f);
            int s = seed;
            int t = x + (rotated + (w - s));
            x = t ^ t + s;
            y ^= y >>> (y & 0x1f) ^ (s ^ y);
            int k = 2;
            // Loops twice, with k at 2 and then 1, and stops once k reaches 0.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                // seed * w may wrap; the signed product is compared with next.
                if (seed * w > next) {
                    y += w - w;
                } else {
                    y ^= y - x;
                }
                k = next;
            }
            w ^= w * x ^ (Integer.bitCount(x) ^ w);
            // Two multiply rounds fold x into w.
            for (int r = 0; r < 2; r++) {
                w = (w + w) * 849 + (x + x) * 85;
            }
            run = run.append(c);
            if ((4 & (Integer.rotateLeft(y, 4) - x ^ w)) == 0) {
                out.add(run.toString());
                run = new StringBuilder();
            }
        }
        if (run.length() > 0) out.add(run.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int with seed: three rotate-and-XOR rounds on w, then value enters again through z
     * and highestOneBit(value).
     */
    public int hashInt(int value) {
        int w = seed ^ value;
        int reverse = Integer.reverse(w);
        int x = reverse ^ 0x366f3e84;
        for (int k = 0; k < 3; k++) {
            // Each round rotates by 4 and subtracts a fixed amount; w depends on value only
            // through seed ^ value.
            w ^= Integer.rotateLeft(w, 4) - 1826520328;
        }
        int y = reverse - (w + 913260164) * 589;
        int z = x + (Integer.rotateRight(y, seed & 0x1f) + (913260164 - value));
        // Parsed as (rotateLeft(913260164 + (highestOneBit(value) ^ z), 12) - z) ^ y.
        return Integer.rotateLeft(913260164 + (Integer.highestOneBit(value) ^ z), 12) - z ^ y;
    }

    /**
     * Combines a and b through their XOR with seed, then brings in a alone through u, so swapping
     * a and b can change the result.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        Integer.bitCount(x);
        int y = 913259599 + x;
        int z = y * 789;
        int w = x - y * -992682117;
        // A signed compare of a rotated w; the branch changes either w or z.
        if (Integer.rotateRight(w, z & 0x1f) > 913259599) {
            int s = seed;
            // Parsed as w -= (s * 913259599) ^ (w + s).
            w -= s * 913259599 ^ w + s;
        } else {
            z += Integer.reverse(1) ^ w;
        }
        int u = w ^ w * a;
        Integer.rotateLeft(u, a & 0x1f);
        for (int i = 0; i < 3; i++) {
            // Each of three rounds subtracts a rotation of z by u's low five bits, plus u shifted
            // left by 15.
            z -= Integer.rotateLeft(z, u & 0x1f) + (u << 15);
        }
        // Read as (rotateLeft(913259599, 30) - z) ^ u.
        return Integer.rotateLeft(913259599, 30) - z ^ u;
    }

    /**
     * Walks up to 16 by 16 cells in row order, skipping null rows, and returns one packed long.
     */
    public long bucketTreeByHash(int[][] grid) {
        int w = seed;
        int reverse = Integer.reverse(w);
        int y = 913259613;
        int x = reverse ^ 0x366f3c5d;
        int R = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < R; i++) {
            if (grid[i] == null) continue;
            int C = Math.min(grid[i].length, 16);
            for (int j = 0; j < C; j++) {
                int v = grid[i][j];
                int branch = (w + x) * 595;
                int s = seed;
                w -= x + s;
                // Parsed as (v + branch) & 3; 0 and 1 XOR branch with a value from w, while 2 and
                // 3 both give -branch.
                int pick = v + branch & 3;
                int result;
                int d;
                if (pick != 0) {
                    if (pick != 1) {
                        result = branch - (branch + branch);
                    } else {
                        d = w - s;
                        result = branch ^ d;
                    }
                } else {
                    d = w + x + ((w | w) ^ w & 0x265);
                    result = branch ^ d;
                }
                // y is replaced on each cell, not accumulated.
                y = result - w;
            }
        }
        // High half (rotateLeft(y, 29) - x) ^ w, low half y.
        return (long) (Integer.rotateLeft(y, 29) - x ^ w) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Sends value through a new HashMixer's rotateMix, then mixes the result with seed; a mixer is
     * made on each call and not kept.
     */
    public int blendWithMixer(int value) {
        HashMixer mixer = new HashMixer();
        value = mixer.rotateMix(value);
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x366f3d1f;
        int twice = x + x;
        int t = 913259807 - (913259807 + x ^ twice);
        int z = t ^ Integer.rotateLeft(x, t & 0x1f);
        for (int i = 0; i < 2; i++) {
            // y ^ y is 0, so this tests z == 0: then y is rebuilt from z and x + x, and otherwise
            // z takes a product with x.
            if ((y ^ y) == z) {
                y = (Integer.reverseBytes(z) ^ z) + twice;
            } else {
                z -= x * z;
            }
        }
        // value here is the mixer's output, not the argument.
        int w = x + (value + x - Integer.rotateRight(y, z & 0x1f));
        return Integer.rotateLeft(z, 27) + y ^ w;
    }

    /**
     * Groups the first 32 values, read last to first, into buckets 0..14 kept in a TreeMap, so
     * keys come out ascending and only buckets that got a value appear. Each stored number is the
     * value XORed with the current y, not the value itself, and entries in a bucket follow the
     * reversed read order.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int w = seed;
        int y = Integer.bitCount(w) ^ 0x366f3f9d;
        if (values == null) values = new int[0];
        int n = Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[(n - 1) - i];
            // (y ^ y) is 0, so t starts as y - (y + w), which wraps to -w.
            int t = y + ((y ^ y) - (y + w));
            int k = 2;
            do {
                t -= (t + 913260445) * 687;
                w = t >> (w & 0x1f) ^ ((0x366f3f9d | k) ^ 0x29d);
            } while (--k > 0);
            int u = t - (Integer.reverse(w) ^ t);
            y = u + (w - u - w * w);
            // Masking clears the sign bit so % 15 gives 0..14.
            int bucket = ((Integer.rotateLeft(913260445, 8) ^ w ^ y) & 0x7fffffff) % 15;
            List<Integer> list = groups.get(bucket);
            // Creates the bucket's list on first use.
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return groups;
    }

    /**
     * Cuts the first 64 characters, read last to first, into groups of reversed text; a group
     * closes when the three low bits of the state expression are all clear. Joining the groups
     * gives the capped input reversed.
     */
    public String[] splitGroups(String text) {
        int w = seed;
        int reverse = Integer.reverse(w);
        int y = 913259660;
        int x = reverse ^ 0x366f3c8c;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder g = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt((n - 1) - i);
            int t = y - (Integer.lowestOneBit(seed) ^ w);
            // pick 0 changes w and pick 2 changes x; for 1 and 3 the state goes on unchanged.
            int pick = (w ^ t) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick == 2) {
                        x ^= t & 0x2ed ^ (t | c);
                    }
                } else {
                    Integer.highestOneBit(w);
                }
            } else {
                w += w - x + (w - seed);
            }
            y = (x + w) * 253;
            // c's low five bits set the shift of w, so the character steers the next boundary
            // test.
            w ^= (w << (c & 0x1f)) + (seed + w);
            g = g.append(c);
            if (((Integer.rotateLeft(y, 6) - x ^ w) & 7) == 0) {
                out.add(g.toString());
                g = new StringBuilder();
            }
        }
        if (g.length() > 0) out.add(g.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds the first 64 characters, last to first, into an int starting from value XOR seed. Each
     * character runs three y rounds, one w update and one of two branch updates.
     */
    public int foldString(String text, int value) {
        int w = value ^ seed;
        int reverseBytes = Integer.reverseBytes(w);
        int y = 913260401;
        int x = reverseBytes ^ 0x366f3f71;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt((n - 1) - i);
            for (int k = 3; k > 0; k--) {
                // Parsed as (y + ((y << shift) ^ (reverse(x) ^ y))) ^ (w ^ k), with k going 3, 2,
                // 1.
                y = y + (y << (x & 0x1f) ^ (Integer.reverse(x) ^ y)) ^ (w ^ k);
            }
            int t = w + (Integer.rotateLeft(y, y & 0x1f) - (w + c));
            int s = seed;
            int u = t ^ (x + s) * 849;
            w = u + (u + s) * 797 - (x - x - (x << (s & 0x1f)));
            // A signed compare; one path rewrites w twice and the other subtracts from y.
            if (((y | w) ^ y & 0x148) <= w) {
                int d = w - (w + x) * 961;
                w = d - ((s + y) * 653 - (d + d));
            } else {
                // Parsed as y -= (c + y) ^ (w - s).
                y -= c + y ^ w - s;
            }
        }
        return Integer.rotateLeft(y, 15) + x ^ w;
    }

    /**
     * Mixes a, b and seed into one int; the branch compares a fixed value with x, so the path
     * taken depends on a ^ b ^ seed.
     */
    public int mixPair(int a, int b) {
        int w = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(w);
        int y = 913259756;
        int x = reverseBytes ^ 0x366f3cec;
        int z;
        if ((Integer.reverseBytes(913259756) ^ 0x366f3cec) >= x) {
            // w ^ (reverse(a) ^ w) sets w to Integer.reverse(a).
            w ^= Integer.reverse(a) ^ w;
            z = Integer.rotateLeft(913259756, x & 0x1f) ^ (Integer.reverseBytes(seed) ^ x);
        } else {
            y = 913259756 * w;
            z = (w + x) * 287;
        }
        int t = y ^ z;
        int u = x + w;
        int p = t - (t - x - u * 971);
        int q = w + u * 903;
        int r = (a | p) ^ p & 0x3ba ^ x;
        int k = 2;
        do {
            // Two rounds, with k at 2 and then 1, fold q and seed into r.
            r = (r - (q * r - (Integer.lowestOneBit(seed) ^ q)) + k) * 553 + (seed ^ q);
        } while (--k > 0);
        // Read as q ^ (rotateLeft(p, 10) + r).
        return q ^ Integer.rotateLeft(p, 10) + r;
    }

    /**
     * Like scrambleText, maps each of the first 64 characters, in order, to one character in
     * 32..95, but with its own start constants and update steps.
     */
    public String encodeText(String text) {
        int w = seed;
        int reverseBytes = Integer.reverseBytes(w);
        int y = 913260540;
        int x = reverseBytes ^ 0x366f3ffc;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder o = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // An arithmetic shift of x by c's low five bits starts this character's t.
            int t = x >> (c & 0x1f);
            // Four rounds rewrite w from t; t stays fixed during these rounds.
            for (int k = 4; k > 0; k--) {
                int d = (Integer.highestOneBit(t) ^ t) - (w + t) * 615;
                w = ((t | d) ^ t & 0x235) + d;
            }
            y += Integer.rotateLeft(t, seed & 0x1f);
            for (int k = 4; k > 0; k--) {
                t = t - (((w | w) ^ w & 0x244) - (t + c)) ^ w - w;
            }
            int s = seed;
            w = c * t + (y + s);
            x = t - (s + t - (Integer.lowestOneBit(w) ^ t));
            // Six masked bits plus 32 keep the output character in 32..95.
            o.append((char) (((Integer.rotateLeft(y, 28) - x ^ w) & 0x3f) + 32));
        }
        return o.toString();
    }

    /**
     * Cuts the first 64 characters, in order, into parts; a part closes when the lowest bit of the
     * state expression is clear. Joining the parts gives the capped input.
     */
    public String[] splitParts(String text) {
        int w = seed;
        int bitCount = Integer.bitCount(w);
        int y = 913260297;
        int x = bitCount ^ 0x366f3f09;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = y + (x & 0x3be ^ (x | w));
            int k = 2;
            int s;
            // Each pass sets x from w and seed; the do-while also leaves s holding seed, which the
            // next lines use.
            do {
                s = seed;
                x = w * s - (w - w);
            } while (--k > 0);
            w = w + (t << (s & 0x1f) ^ (t ^ c)) + (x ^ s);
            // c enters y through a rotation by its low five bits, and it entered w through t ^ c
            // above.
            y = t + (Integer.rotateLeft(t, c & 0x1f) - ((x | x) ^ x & 0x2c7)) - (seed ^ w);
            part = part.append(c);
            if (((Integer.rotateLeft(y, 25) - x ^ w) & 1) == 0) {
                out.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) out.add(part.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes a, b and seed with three rounds on y, then brings a in again through w * a.
     */
    public int foldPair(int a, int b) {
        int w = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(w);
        int y = 913259636;
        int x = reverseBytes ^ 0x366f3c74;
        for (int k = 0; k < 3; k++) {
            int t = y ^ (Integer.highestOneBit(x) ^ w);
            // k runs 0..2 and is the right-rotation distance of t.
            y = t - (Integer.rotateRight(t, k & 0x1f) ^ w - t);
        }
        int u = y - (seed ^ y);
        int v = Integer.rotateRight(x, u & 0x1f) - w * a;
        // By precedence, ((u + x) ^ (reverse(x) ^ v)) + ((x | u) ^ (x & 0x167)) is formed first,
        // then XORed with rotateLeft(u, 16) and with x.
        return (u + x ^ (Integer.reverse(x) ^ v)) + ((x | u) ^ x & 0x167) ^ Integer.rotateLeft(u, 16) ^ x;
    }

    /**
     * Returns a list of min(64, max(0, n)) packed longs, so zero or negative n gives an empty
     * list. The raw n, before clamping, is XORed into the start state, so n = 100 and n = 64 both
     * give 64 elements but different values.
     */
    public List<Long> generateSequence(int n) {
        int w = seed ^ n;
        int reverse = Integer.reverse(w);
        int y = 913259784;
        int x = reverse ^ 0x366f3d08;
        List<Long> seq = new ArrayList<Long>();
        n = Math.min(64, Math.max(0, n));
        for (int i = 0; i < n; i++) {
            // v counts down from n - 1 to 0 and enters x below.
            int v = (n - 1) - i;
            int shift = x & 0x1f;
            int t = y + x + Integer.rotateLeft(y, shift);
            for (int k = 3; k > 0; k--) {
                // Parsed as ((seed | t) ^ (t & 0x387)) <= x; over three rounds this either shrinks
                // t by its own shift or rotates x into w.
                if (((seed | t) ^ t & 0x387) <= x) {
                    t -= t >> shift;
                } else {
                    w -= Integer.rotateLeft(x, w & 0x1f);
                }
            }
            y = t - (x + w ^ (seed + w) * 587);
            x = v * w - y * y;
            // High half (rotateLeft(y, 2) - x) ^ w, low half y.
            seq.add((long) (Integer.rotateLeft(y, 2) - x ^ w) << 32 ^ y & 0xffffffffL);
        }
        return seq;
    }

    /**
     * Mixes one int with seed: four rounds on z and y, then four parts built from p and q are
     * folded into p.
     */
    public int mixSteps(int value) {
        int x = value ^ seed;
        int reverse = Integer.reverse(x);
        int y = 913260270;
        int z = reverse ^ 0x366f3eee;
        int k = 4;
        int s;
        // k runs from 4 down to 1, so y ends as z - 1, and s holds seed afterwards for q and
        // parts[0].
        do {
            s = seed;
            z ^= x + s + ((y | x) ^ x & 0x336);
            y = z - k;
        } while (--k > 0);
        int[] parts = new int[4];
        // y - (y + y) is -y under wrapping arithmetic.
        int p = y - (y + y);
        int q = z ^ s;
        // q ^ s undoes the ^ s in q, so parts[0] equals z.
        parts[0] = q ^ s;
        parts[1] = p + x;
        parts[2] = (p + p) * 227;
        parts[3] = (q + p) * 407;
        // Each step sets p to p ^ (parts[i] + p), in order 0 to 3.
        for (int i = 0; i < 4; i++) p ^= parts[i] + p;
        int w = q + (Integer.rotateLeft(q, x & 0x1f) - (q + x));
        return x ^ Integer.rotateLeft(p, 11) - w;
    }

    /**
     * Hashes up to 16 rows of 16 cells into a packed long, reading each row from its last kept
     * cell back to its first; null rows are skipped.
     */
    public long hashRows(int[][] grid) {
        int w = seed;
        int reverseBytes = Integer.reverseBytes(w);
        int y = 913259927;
        int x = reverseBytes ^ 0x366f3d97;
        int R = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < R; i++) {
            if (grid[i] == null) continue;
            int C = Math.min(grid[i].length, 16);
            for (int j = 0; j < C; j++) {
                int v = grid[i][(C - 1) - j];
                x ^= ((x | w) ^ x & 0xed) + (w << (w & 0x1f));
                // On every cell y grows by its own arithmetic shift by seed's low five bits.
                y += y >> (seed & 0x1f);
                int t = w + (Integer.reverseBytes(x) ^ x);
                int u = t + (y - y + ((x | t) ^ x & 0x129));
                // pick = (y ^ v) & 3: 0 resets u, 1 XORs into x, and 2 and 3 add into x.
                int pick = (y ^ v) & 3;
                if (pick != 0) {
                    if (pick != 1) {
                        x += x * y - (v ^ x);
                    } else {
                        x ^= (y + y) * 821;
                    }
                } else {
                    u = seed + x;
                }
                // Parsed as w = (u + x) ^ (y << (y & 0x1f)).
                w = u + x ^ y << (y & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(y, 4) - x ^ w) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Counts the first 32 tokens under keys of the trimmed token plus a hex suffix from 0 to 1f,
     * in first-seen order; null tokens count as empty strings.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int w = seed;
        int reverse = Integer.reverse(w);
        int y = 913259748;
        int x = reverse ^ 0x366f3ce4;
        if (tokens == null) tokens = new String[0];
        int n = Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String tk = tokens[i];
            int h = (tk == null) ? 0 : tk.hashCode();
            // Parsed as (y + h) & 3; only branches 2 and 3 change x, by XORing y * w into it.
            int branch = y + h & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x ^= y * w;
                } else {
                    w -= w ^ w;
                }
            }
            // t is -(w * w) under wrapping arithmetic.
            int t = w - w - w * w;
            int u = t + ((h + t) * 563 ^ Integer.rotateRight(x, w & 0x1f));
            x -= (u ^ x) - (Integer.lowestOneBit(u) ^ x);
            y = u - (u + x) * 219;
            // The suffix is the low five bits of rotateLeft(y, 20) ^ w ^ x, written as "0" to
            // "1f".
            String key = ((tokens[i] == null) ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 20) ^ w ^ x) & 0x1f);
            Integer prev = m.get(key);
            m.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return m;
    }

    /**
     * Walks up to 16 rows of 16 cells, row by row and right to left within each row, and packs the
     * final state into a long; null rows are skipped.
     */
    public long hashColumns(int[][] grid) {
        int w = seed;
        int reverse = Integer.reverse(w);
        int y = 913259984;
        int x = reverse ^ 0x366f3dd0;
        int R = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < R; i++) {
            if (grid[i] == null) continue;
            int C = Math.min(grid[i].length, 16);
            for (int j = 0; j < C; j++) {
                int v = grid[i][(C - 1) - j];
                x = seed + y + w * x;
                w = y + v - (x + x);
                int t = y + (w ^ x ^ (Integer.reverse(x) ^ w));
                // A signed compare of highestOneBit(v) ^ t with x picks the way y and w absorb v.
                if ((Integer.highestOneBit(v) ^ t) < x) {
                    y = t ^ (w + w) * 821 - (Integer.reverseBytes(x) ^ t);
                    w -= v + y + (y + y);
                } else {
                    y = v * w - (t ^ seed);
                }
            }
        }
        return (long) (Integer.rotateLeft(y, 28) ^ w ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under trimmed-text-plus-hex-suffix keys in a LinkedHashMap, like
     * countTokens but with its own state steps.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int w = seed;
        int reverseBytes = Integer.reverseBytes(w);
        int y = 913260253;
        int x = reverseBytes ^ 0x366f3edd;
        if (strings == null) strings = new String[0];
        int n = Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = strings[i];
            int h = (s == null) ? 0 : s.hashCode();
            y -= w * w;
            int t = w ^ (Integer.reverseBytes(h) ^ y);
            Integer.rotateRight(x, t & 0x1f);
            // Each round sets t to 2t + seed, so after three rounds t is 8t + 7 * seed, with
            // wrapping.
            for (int k = 0; k < 3; k++) {
                t += seed + t;
            }
            x ^= y >> (seed & 0x1f);
            int rounds = 2;
            do {
                int shift = t & 0x1f;
                // A signed compare; t does not change inside this loop, so both rounds use the
                // same shift.
                if (y >> shift >= x) {
                    // x ^ (highestOneBit(h) ^ x) sets x to highestOneBit(h).
                    x ^= Integer.highestOneBit(h) ^ x;
                } else {
                    y = t >> shift;
                }
            } while (--rounds > 0);
            w = t - (seed + y);
            String key = (strings[i] == null ? "" : strings[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 2) ^ w ^ x) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Scales each of the first 32 values by (m + 1) / (|x| + 1), with m in 0..127, like
     * scaleDoublesAlt but with another state walk in which the double's low 32 bits also multiply
     * into w.
     */
    public double[] transformDoubles(double[] values) {
        int w = seed;
        int bitCount = Integer.bitCount(w);
        int y = 913259966;
        int x = bitCount ^ 0x366f3dbe;
        if (values == null) values = new double[0];
        int n = Math.min(values.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(values[i]);
            w = w * b + ((w | x) ^ x & 0x2f2);
            int s = seed;
            int t = y + (y ^ s);
            x = w - s;
            // A signed compare of w - x with the low bits b; one branch changes t and x, the other
            // changes w.
            if (w - x > b) {
                t += s;
                x += x + x;
            } else {
                w = w - s ^ w;
            }
            y = t + Integer.rotateLeft(t, s & 0x1f);
            res[i] = values[i] * (((Integer.rotateLeft(y, 24) - x ^ w) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return res;
    }

    /**
     * Steps through the first 32 elements, updating state from each, and records i whenever the
     * derived value equals x. It returns the last such index, or -1 if there is none or the array
     * is null or empty. x is both the target and part of the start state.
     */
    public int findMatchIndex(int[] arr, int x) {
        int w = seed ^ x;
        int reverse = Integer.reverse(w);
        int y = 913259968;
        int z = reverse ^ 0x366f3dc0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // t is -y under wrapping arithmetic: w - (w + y).
            int t = w - (w + y);
            int u = z ^ (z ^ w) ^ t * v - (Integer.reverseBytes(seed) ^ t);
            z = u ^ u - t;
            if (y << (y & 0x1f) <= z) {
                y = (seed + z) * 575;
                w = t ^ (Integer.rotateLeft(z, v & 0x1f) ^ (y ^ y));
            } else {
                w = t - z * t;
            }
            for (int j = 0; j < 2; j++) {
                if ((Integer.highestOneBit(y) ^ y) > z) {
                    z ^= Integer.rotateRight(z, v & 0x1f);
                } else {
                    z += (seed ^ w) - (y >>> (z & 0x1f));
                }
            }
            // Parsed as ((rotateLeft(y, 26) - z) ^ w) == x; a later match overwrites an earlier
            // one.
            if ((Integer.rotateLeft(y, 26) - z ^ w) == x) {
                found = i;
            }
        }
        return found;
    }
}
