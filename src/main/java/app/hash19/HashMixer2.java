/*
 * Deterministic integer scramblers that turn strings, int and long arrays, maps and matrices into
 * hashes, fixed-alphabet text, chunk lists, buckets, histograms or sorted mixed values. Each
 * method seeds its own local accumulators from the public seed field, usually through bitCount,
 * reverse or reverseBytes XORed with a constant. It then walks a capped prefix of its input (64
 * characters, 32 elements, 16 by 16 cells or 64 steps) using rotates, shifts and wrapping
 * multiplies. No method writes seed or any other field, so results repeat for a fixed seed and
 * change when seed changes. hashInt is the only method that uses IntMixer4.
 */
package app.hash19;

import app.hash112.IntMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer2 {

    /**
     * Read by every method as the root of its starting state and never assigned by them; changing
     * it between calls changes all outputs, including those of hashWithSeed, which XORs it with
     * its own seed argument.
     */
    public int seed = 857723;
    public final long baseKey;

    /**
     * Only baseKey is set here; seed already holds its field initializer value when the
     * constructor body runs.
     */
    public HashMixer2() {
        baseKey = 833758941L;
    }

    /**
     * Hashes up to the first 64 characters of s under a combined key seed2 ^ seed. Characters feed
     * one at a time through x, y, z and mixed, and each step depends on all earlier characters. A
     * null s hashes exactly like the empty string. When seed2 equals seed, mixed starts at 0, so y
     * starts at the bare constant because its bitCount term is 0.
     */
    public int hashWithSeed(String s, int seed2) {
        int mixed = seed2 ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int x = 833759892;
        int y = bitCount ^ 0x31b22a94;
        if (s == null) {
            s = "";
        }
        // Characters past index 63 are never read, so two strings that share their first 64
        // characters get the same hash.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Rebuilt for every character from the current x and mixed, so the two inner rounds
            // see the state left by the previous character.
            int[] terms = {x + mixed, seed * mixed};
            for (int j = 0; j < 2; j++) {
                // Multiplication binds tighter than XOR, so this computes y ^= (terms[j] * x) ^
                // rotateRight(y, seed & 31), with the rotate reading y before the assignment.
                y ^= terms[j] * x ^ Integer.rotateRight(y, seed & 0x1f);
            }
            int z = mixed + (Integer.rotateRight(y, y & 0x1f) + (Integer.highestOneBit(y) ^ mixed));
            int rounds = 4;
            do {
                // The AND binds tighter than the XOR, so this adds (x | ch) ^ (x & 0x14e) to y; ch
                // enters only through the OR with x.
                y += (x | ch) ^ x & 0x14e;
                // The rotate distance is z's own low five bits, so each of the four rounds rotates
                // by an amount that depends on the previous round.
                z ^= Integer.rotateLeft(z, z & 0x1f);
            } while (--rounds > 0);
            int w = y & 0x1c7 ^ (y | x);
            // The signed shift keeps the sign of z, so a negative z shifted right stays negative.
            x = x - z + (z >> (z & 0x1f));
            y = w - (Integer.reverse(w) ^ w ^ (Integer.lowestOneBit(x) ^ x));
            mixed = z + ((Integer.reverse(x) ^ y) - (seed + y) * 591);
        }
        // Addition binds tighter than XOR: the result is (rotateLeft(x, 31) + y) ^ mixed.
        return Integer.rotateLeft(x, 31) + y ^ mixed;
    }

    /**
     * Returns an array of min(length, 32) scrambled ints, or an empty array for null. acc, x and y
     * carry over between elements, so out[k] depends on in[0..k] and on its position, not on in[k]
     * alone.
     */
    public int[] scrambleInts(int[] in) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int x = 833759569;
        int y = reverse ^ 0x31b22951;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = in[k];
            for (int j = 0; j < 4; j++) {
                // Evaluated as x -= ((x - x) - r), which adds r = rotateRight(y, x & 31) to x; the
                // four passes therefore rotate by a changing amount.
                x -= x - x - Integer.rotateRight(y, x & 0x1f);
            }
            int rounds = 4;
            int shift = y & 0x1f;
            // Mixes both the signed shift and the left rotation of x by the same distance taken
            // from y, then adds a term linear in v.
            int t = acc + ((x >> shift) - Integer.rotateLeft(x, shift)) + ((x + v) * 457 + (y - v));
            acc = t ^ (t + t) * 603;
            int rot = x & 0x1f;
            y = Integer.rotateRight(acc, rot) + y * acc;
            do {
                // The sum can wrap, so this branch depends on int overflow as well as on the sign
                // of y.
                if (y + x <= x) {
                    y = Integer.rotateLeft(y, y & 0x1f) ^ acc >>> (v & 0x1f);
                } else {
                    // reverseBytes moves the round counter into the top byte; for rounds = 4 it
                    // contributes 0x04000000.
                    acc = (Integer.reverseBytes(rounds) ^ y) - Integer.rotateLeft(y, rot);
                }
            } while (--rounds > 0);
            x ^= y * acc ^ ((v | acc) ^ acc & 0xb1);
            // Evaluated as (rotateLeft(x, 2) + y) ^ acc, because addition binds tighter than XOR.
            out[k] = Integer.rotateLeft(x, 2) + y ^ acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s into consecutive chunks, reading them from last to
     * first. Each chunk therefore holds its characters in reverse order, and joining all chunks
     * gives the reversed prefix: for "abc" with no cut, the result is ["cba"]. A null or empty s
     * yields an empty array.
     */
    public String[] splitChunks(String s) {
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 833759392;
        int y = reverseBytes ^ 0x31b228a0;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> outList = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Index limit - 1 - i walks backwards from the last kept character to index 0.
            char ch = s.charAt(limit - 1 - i);
            for (int k = 0; k < 3; k++) {
                // The product wraps on overflow, so whether x is updated on each of the three
                // passes depends on the wrapped sign of (seed + y) * 455.
                if ((seed + y) * 455 > k) {
                    x ^= (Integer.bitCount(x) ^ y) + ((y | y) ^ y & 0x233);
                }
            }
            int t = y - seed - (y + x);
            int p = t * ch;
            int shift = p & 0x1f;
            x = t - ((p >>> shift) - ((t | t) ^ t & 0x100));
            y = p >> shift;
            cur.append(ch);
            // A chunk closes right after appending the current character whenever bit 1 of the
            // mixed value is clear, so no chunk is empty.
            if ((((x | y) ^ x & 0x398 ^ Integer.rotateLeft(x, 8) + y) & 2) == 0) {
                outList.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters that followed the last cut; nothing is added when the last
        // character itself closed a chunk.
        if (cur.length() > 0) {
            outList.add(cur.toString());
        }
        return outList.toArray(new String[outList.size()]);
    }

    /**
     * Same backward walk over at most 64 characters as splitChunks, but with its own state and a
     * cut test on the low three bits; the groups come back as a mutable ArrayList. Null input
     * gives an empty list.
     */
    public List<String> splitGroups(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 833759128;
        int y = bitCount ^ 0x31b22798;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> groups = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            // (y ^ x) == y holds exactly when x is 0, so the first branch runs only while x is
            // zero.
            if ((y ^ x) == y) {
                acc = (acc + y) * 743;
                x += (x | ch) ^ x & 0x263 ^ acc * y;
            } else {
                y -= (x + y) * 197;
            }
            y ^= Integer.rotateRight(x, acc & 0x1f);
            acc = acc - ch - (x - acc);
            // Folds seed * x, a data-dependent rotation of acc and the byte-reversed y back into
            // x, linking the next character's step to this one.
            x = x + (seed * x - Integer.rotateRight(acc, acc & 0x1f)) - (Integer.reverseBytes(y) ^ y);
            buf.append(ch);
            if (((Integer.rotateLeft(x, 30) + y ^ acc) & 7) == 0) {
                groups.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            groups.add(buf.toString());
        }
        return groups;
    }

    /**
     * Produces running totals: total starts at 0 and each element subtracts its 64-bit term, so
     * outL[i] is the negated sum of the first i + 1 terms with long wraparound. The output has
     * min(length, 32) entries, and none for null.
     */
    public long[] hashToLongs(int[] in) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 833758975;
        int y = reverseBytes ^ 0x31b226ff;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] outL = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Only the population count of v enters x here; v's bit pattern enters through the
            // rotate distance v & 31 just below.
            x += acc ^ Integer.bitCount(v);
            int shift = v & 0x1f;
            int t = y - (((x | y) ^ x & 0x2e6) + Integer.rotateRight(x, shift));
            acc = Integer.rotateLeft(t, shift);
            y = t + (x + x) * 367;
            // The square is taken with int wraparound, so this compares the low 32 bits of acc *
            // acc with 23.
            if (acc * acc == 23) {
                acc -= seed * x;
                y -= y - acc;
            } else {
                x ^= (acc + acc) * 867;
            }
            // Shift binds tighter than AND, which binds tighter than XOR: the high word holds
            // (rotateLeft(x, 31) + y) ^ acc, and the low word holds x read as unsigned through the
            // 0xffffffffL mask.
            total -= (long) (Integer.rotateLeft(x, 31) + y ^ acc) << 32 ^ x & 0xffffffffL;
            outL[i] = total;
        }
        return outL;
    }

    /**
     * Mixes one int with seed without any loop over data. x enters through mixed = seed ^ x and
     * again directly at t, and the three closing rounds feed w into both h and mixed.
     */
    public int mixInt(int x) {
        int mixed = seed ^ x;
        int h = Integer.bitCount(mixed) ^ 0x31b22962;
        for (int j = 0; j < 2; j++) {
            h ^= seed + h;
        }
        // Both rotations use seed & 31, so for a fixed seed this base term varies only with h.
        int base = Integer.rotateLeft(h, seed & 0x1f) + Integer.rotateLeft(833759586, seed & 0x1f);
        int t = base + (x ^ base ^ Integer.rotateRight(h, mixed & 0x1f));
        int w = Integer.lowestOneBit(seed) ^ h ^ t;
        for (int j = 0; j < 3; j++) {
            h += Integer.reverseBytes(h) ^ w;
            mixed += w + mixed;
        }
        // Combines the three chains as rotateLeft(w, 20) ^ mixed ^ h.
        return Integer.rotateLeft(w, 20) ^ mixed ^ h;
    }

    /**
     * Folds up to 32 longs into the high word of a long. Each element is collapsed to an int, and
     * acc and y carry from element to element.
     */
    public long hashLongs(long[] arr) {
        int acc = seed;
        int y = Integer.reverse(acc) ^ 0x31b22aa7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long xi = arr[i];
            // The unsigned shift binds tighter than XOR, so this XORs the high 32 bits into the
            // low 32 bits before truncating to int.
            int folded = (int) (xi ^ xi >>> 32);
            // The signed shift applies only to the constant: acc ^ (833759911 >> (y & 31)).
            int t = acc ^ 833759911 >> (y & 0x1f);
            for (int j = 0; j < 2; j++) {
                t += ((y | y) ^ y & 0x1bf) - (833759911 + t);
            }
            int u = y ^ (Integer.lowestOneBit(t) ^ t);
            acc = t - ((folded + t) * 471 ^ 0x6364554e);
            y = u ^ 6513749 + (0x31b22aa7 ^ u);
        }
        // The low 32 bits come from the fixed constant masked to unsigned, so only the high word,
        // (rotateLeft(constant, 28) ^ acc ^ y), varies with arr and seed.
        return (long) (Integer.rotateLeft(833759911, 28) ^ acc ^ y) << 32 ^ 833759911 & 0xffffffffL;
    }

    /**
     * Distributes up to 32 ints into buckets keyed 0..5, visiting them from the last kept element
     * to the first. The stored values are each n XOR the updated y, not n itself. The
     * LinkedHashMap lists buckets in the order they were first used, and buckets that receive
     * nothing are absent. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
        int col = this.seed;
        int reverse = Integer.reverse(col);
        int x = 833759812;
        int y = reverse ^ 0x31b22a44;
        int count = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            // Reverse indexing: the first bucket created belongs to nums[count - 1].
            int n = nums[count - 1 - i];
            int rounds = 2;
            do {
                int shift = col & 0x1f;
                // The unsigned shift makes the test treat x as unsigned, so a negative x still
                // compares as a large value.
                if (x >>> shift > 9) {
                    x ^= col - this.seed + (y >> shift);
                } else {
                    col += (y + col) * 155 + (col + col);
                }
            } while (--rounds > 0);
            col += n;
            int t = y ^ (this.seed * col ^ y - n);
            for (int j = 0; j < 2; j++) {
                t += Integer.rotateLeft(t, this.seed & 0x1f);
            }
            int s = Integer.rotateRight(col, this.seed & 0x1f);
            int rot = Integer.rotateRight(x, n & 0x1f);
            x = rot + ((s | this.seed) ^ s & 0x16f);
            y = s - (this.seed + x) * 253;
            // Clearing the sign bit keeps the remainder in 0..5; for example a mixed value of -7
            // becomes 2147483641, and 2147483641 % 6 = 1.
            int bucket = ((Integer.rotateLeft(x, 26) + y ^ col) & 0x7fffffff) % 6;

            List<Integer> pocket = map.get(bucket);
            if (pocket == null) {
                pocket = new ArrayList<>();
                map.put(bucket, pocket);
            }
            // n ^ y uses y after this element's update, so equal inputs at different positions
            // usually store different values.
            pocket.add(Integer.valueOf(n ^ y));
        }
        return map;
    }

    /**
     * Copies each entry into a new LinkedHashMap under the key prefix + key + a hex suffix. Keys
     * and values pass through String.valueOf, so null ones become "null". A null map gives an
     * empty map, and a null prefix counts as empty. If two entries produce the same output key,
     * the later one replaces the earlier.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int tea = Integer.reverse(seed) ^ 0x31b22aa2;
        Map<String, String> out2 = new LinkedHashMap<>();
        if (in == null) {
            return out2;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k3 = String.valueOf(e.getKey());
            int hashCode = k3.hashCode();
            // Subtracts the String hash code from a constant, so the key text enters the suffix
            // only through its hashCode.
            int h = 833759906 - hashCode;
            int rounds = 4;
            do {
                // Each of the four rounds takes exactly one branch: h is updated only when the
                // masked tea exceeds the constant, and otherwise tea itself grows.
                if (((tea | rounds) ^ tea & 0xe7) > 833759906) {
                    h = (h + hashCode) * 365 ^ (Integer.highestOneBit(833759906) ^ tea);
                } else {
                    tea += (seed ^ 0x31b22aa2) + (tea + 833759906);
                }
            } while (--rounds > 0);
            int t = h - (Integer.rotateRight(tea, h & 0x1f) - Integer.rotateRight(tea, 2));
            // Evaluates to seed, so every entry after the first starts its rounds with tea equal
            // to seed, while the first starts from the value set at the top; the suffix of a key
            // therefore depends on whether its entry is iterated first.
            tea ^= tea ^ seed;
            // Integer.toHexString writes the suffix as lowercase unsigned hex without leading
            // zeros, 1 to 8 characters long.
            out2.put(prefix + k3 + Integer.toHexString(Integer.rotateLeft(833759906, 22) - tea
                    ^ t + ((seed | t) ^ t & 0x2c7 ^ 0x31b22aa2)), String.valueOf(e.getValue()));
        }
        return out2;
    }

    /**
     * Builds a six-bin histogram with one increment per processed character, up to 64. tag is
     * fixed before the loop, so every increment is the same (tag & 3) + 1, between 1 and 4. The
     * bins therefore sum to limit * ((tag & 3) + 1): a 10-character string with tag & 3 = 2 gives
     * a total of 30.
     */
    public int[] histogramOfHash(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 833758991;
        int tag = bitCount ^ 0x31b2270f;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] out = new int[6];

        for (int b = 0; b < limit; b++) {
            s.charAt(limit - 1 - b);
            int t = Integer.rotateLeft(x, this.seed & 0x1f) + (tag - tag);
            int rounds = 4;
            do {
                // acc ^ acc is 0, so the shift branch runs only while t is negative.
                if ((acc ^ acc) > t) {
                    acc >>>= this.seed & 0x1f;
                } else {
                    t = this.seed * acc;
                }
            } while (--rounds > 0);
            x = (this.seed + acc) * 309 + tag * this.seed;
            // The sign bit is cleared before % 6, so the bin index is always 0..5.
            out[((Integer.rotateLeft(x, 5) ^ acc ^ tag) & 0x7fffffff) % 6] += (tag & 3) + 1;
        }
        return out;
    }

    /**
     * Splits up to the first 64 characters, in forward order, into consecutive non-empty tokens. A
     * cut follows any character after which the low two bits of the mixed value are both zero.
     * Null input gives an empty array.
     */
    public String[] splitTokens(String input) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int x = 833759671;
        int y = bitCount ^ 0x31b229b7;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> outList = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int t = acc - (x + ch - Integer.rotateRight(y, acc & 0x1f));
            int u;
            // The addition can wrap, so this tests whether y + t overflowed or t was not positive.
            if (y + t <= y) {
                y += (y >> (t & 0x1f)) + Integer.rotateLeft(x, x & 0x1f);
                u = y + y - (t ^ Integer.bitCount(y));
            } else {
                u = t - (y >> (y & 0x1f));
            }
            acc = u - (y + u);
            y ^= (this.seed + acc) * 935 + (Integer.reverseBytes(x) ^ x);
            int d = x - ch;
            // d & 3 is always 0..3, so exactly one of the four branches below runs for each
            // character.
            int pick = d & 3;
            if (pick == 0) {
                x -= (acc ^ acc) - (x >> (x & 0x1f));
            } else if (pick == 1) {
                x -= x + acc;
            } else if (pick == 2) {
                x += (acc ^ y) - d;
            } else {
                y -= x ^ y;
            }
            cur.append(ch);
            // Subtraction binds tighter than XOR: the test is on (rotateLeft(x, 22) - y) ^ acc.
            if (((Integer.rotateLeft(x, 22) - y ^ acc) & 3) == 0) {
                outList.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            outList.add(cur.toString());
        }
        return outList.toArray(new String[outList.size()]);
    }

    /**
     * Emits one output character per input character, taking up to the last 64 characters of s and
     * reading them backwards. Each output character is a 6-bit value plus 32, so it lies between '
     * ' (32) and '_' (95). The output length is min(length, 64), and null or empty input gives "".
     */
    public String hashToText(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 833759298;
        int y = bitCount ^ 0x31b22842;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder out2 = new StringBuilder();
        for (int b = 0; b < limit; b++) {
            char ch = s.charAt(limit - 1 - b);
            // Four snapshots of the state are taken before acc changes, so all four bit counts
            // reflect the same x, y and acc.
            int[] cell = new int[4];
            cell[0] = x - this.seed;
            cell[1] = Integer.rotateLeft(x, this.seed & 0x1f);
            cell[2] = (acc + x) * 835;
            cell[3] = this.seed ^ y;
            for (int j = 0; j < 4; j++) {
                acc -= Integer.bitCount(cell[j]) ^ x;
            }
            int hot;
            // The else branch runs only when y - ch equals x exactly under wraparound; the first
            // branch also rotates x, which the else branch leaves alone.
            if (y - ch != x) {
                int sh = y & 0x1f;
                hot = acc * y - Integer.rotateLeft(x, sh);
                x = Integer.rotateRight(x, sh);
            } else {
                hot = acc - (((y | y) ^ y & 0x325) + (y + y));
            }
            int p = x + (x + x) * 591;
            int q = p - (Integer.reverseBytes(y) ^ p);
            y -= hot - ch;
            x = q + (hot - y);
            acc = hot - ((y + y) * 201 + Integer.rotateRight(y, y & 0x1f));
            // Masking to 0x3f and adding 32 maps any mixed value onto 64 consecutive printable
            // characters.
            out2.append((char) (((Integer.rotateLeft(x, 4) ^ acc ^ y) & 0x3f) + 32));
        }
        return out2.toString();
    }

    /**
     * Same bucketing scheme as bucketByHash, but with 14 buckets keyed 0..13. Elements are visited
     * last to first, each stored as n XOR the updated y, and the LinkedHashMap keeps buckets in
     * first-use order. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketMod14(int[] in) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int x = 833759454;
        int y = reverse ^ 0x31b228de;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> outMap = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int n = in[count - 1 - i];
            int t = (x | y) ^ y & 0x3ce ^ (this.seed ^ y);
            int u = acc ^ (y + acc) * 929;
            // The rotate distance comes from the element n, so the element enters acc here before
            // any branch.
            acc = Integer.rotateRight(t, n & 0x1f) ^ (u ^ t) + ((u | t) ^ t & 0x2a8);
            for (int j = 0; j < 2; j++) {
                // Recomputed from y on both passes, so t keeps only the rotation of y from the
                // second pass.
                t = Integer.rotateRight(y, this.seed & 0x1f);
                y = (y + this.seed) * 225;
            }
            x = t + (((y | y) ^ y & 0x273) + (t << (y & 0x1f)));
            int shift = acc & 0x1f;
            // The rotated y is masked to two bits, giving a value in 0..3.
            int pick = Integer.rotateRight(y, shift) & 3;
            if (pick == 0) {
                acc = acc - x ^ y << shift;
            } else if (pick == 1) {
                y += y << shift ^ (x ^ acc);
            } else if (pick == 2) {
                acc *= acc;
            } else if (pick != 3) {
                acc += acc ^ x;
            } else {
                y += acc ^ acc;
            }
            // The sign bit is cleared before % 14, keeping the bucket key in 0..13.
            int bh = ((Integer.rotateLeft(x, 31) - y ^ acc) & 0x7fffffff) % 14;
            List<Integer> bucket = outMap.get(bh);
            if (bucket == null) {
                bucket = new ArrayList<>();
                outMap.put(bh, bucket);
            }
            bucket.add(Integer.valueOf(n ^ y));
        }
        return outMap;
    }

    /**
     * Splits up to the last 64 characters, read backwards, into non-empty parts. A part ends after
     * any character at which the low three bits of the mixed value are zero, so each part holds
     * its characters in reverse order. Null input gives an empty array.
     */
    public String[] splitSegments(String in) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int x = 833759906;
        int y = reverse ^ 0x31b22aa2;
        if (in == null) {
            in = "";
        }
        int limit = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = in.charAt(limit - 1 - i);
            int rounds = 3;
            // Values 2 and 3 both fall through to the final else, which mixes ch into y by a
            // rotation.
            int pick = (y ^ acc) & 3;
            if (pick == 0) {
                acc ^= y >>> (y & 0x1f);
            } else if (pick == 1) {
                acc = ((y | x) ^ y & 0x325) - (acc & 0x33c ^ (acc | x));
            } else {
                int shift = ch & 0x1f;
                y ^= Integer.rotateLeft(y, shift) + Integer.rotateRight(x, shift);
            }
            // AND binds tighter than XOR: y loses (y | ch) ^ (y & 0x202).
            y -= (y | ch) ^ y & 0x202;
            int t = acc - (x + ch + (y + y) * 821);
            x = y * y - x * t - (t + this.seed) * 3;
            // Three fixed rounds; each recomputes acc from y and then advances y using the current
            // x.
            do {
                int shift = y & 0x1f;
                int high = y >>> shift;
                acc = Integer.rotateLeft(y, shift) + high;
                y = y - x + (Integer.highestOneBit(y) ^ x);
            } while (--rounds > 0);
            buf.append(ch);
            if (((Integer.rotateLeft(x, 30) ^ acc ^ y) & 7) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scans up to 32 elements and returns the index of the last position whose derived value
     * equals target, or -1 if none matches. found is overwritten on each hit, so a later match
     * replaces an earlier one. target also seeds the state through seed ^ target.
     */
    public int indexOfHash(int[] in, int target) {
        int mixed = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int x = 833759395;
        int y = reverseBytes ^ 0x31b228a3;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = mixed - (y << (y & 0x1f));
            Integer.rotateLeft(x, x & 0x1f);
            int p = this.seed * t;
            x = p ^ y * p;
            int q = x >> (x & 0x1f);
            int r = t - (y - t + q);
            // v decides which of y and r is updated: y is rebuilt from w and bitCount(v) when the
            // rotated y is at least v.
            if (Integer.rotateRight(y, r & 0x1f) >= v) {
                int w = ((y | r) ^ y & 0x26f) + (y - x);
                y = (this.seed + w) * 557 + (Integer.bitCount(v) ^ w);
            } else {
                r ^= q;
            }
            // mixed carries into the next element's t, so each position's test depends on all
            // earlier elements.
            mixed = r - (this.seed + y ^ y + this.seed);
            if ((Integer.rotateLeft(x, 10) ^ mixed ^ y) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits up to the first 64 characters, in forward order, into non-empty words. A cut follows
     * each character after which bit 2 of the mixed value is clear. The result is a mutable list,
     * empty for null or empty input.
     */
    public List<String> splitWords(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int x = 833759491;
        int y = reverse ^ 0x31b22903;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder curr = new StringBuilder();

        for (int b = 0; b < limit; b++) {
            char ch = s.charAt(b);
            int t = x - (y - this.seed + Integer.rotateRight(acc, x & 0x1f));
            int dbl = y + y;
            // The shift distance is the character's low five bits, so for example 'a' (97) shifts
            // acc left by 1.
            acc = (acc << (ch & 0x1f)) + dbl;
            x = t ^ dbl;
            y = ((x | x) ^ x & 0x1c5)
                    + Integer.rotateLeft(acc, (y ^ x * x - (Integer.reverse(this.seed) ^ x)) & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Each of the three rounds adds acc * ch, so ch keeps entering y after acc has
                // changed.
                y = (y ^ Integer.lowestOneBit(acc)) + acc * ch;
                acc ^= x * acc - ((acc | y) ^ acc & 0x226);
            }
            curr.append(ch);
            // Only bit 2 decides the cut, as the mask 4 selects it.
            if (((Integer.rotateLeft(x, 15) - y ^ acc) & 4) == 0) {
                out.add(curr.toString());
                curr = new StringBuilder();
            }
        }
        if (curr.length() > 0) {
            out.add(curr.toString());
        }
        return out;
    }

    /**
     * Mixes up to 32 longs into one long. Each element affects the state only through the low five
     * bits of its folded halves, which are used as a shift distance.
     */
    public long mixLongs(long[] in) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 833759116;
        int y = reverseBytes ^ 0x31b2278c;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long xi = in[i];
            acc += this.seed + y;
            // The XOR of the two halves is truncated to int and masked, so key lies in 0..31.
            int key = (int) (xi ^ xi >>> 32) & 0x1f;
            int t = x + (x + acc - (y << key));
            int u = y ^ (t >> (t & 0x1f) ^ t << (acc & 0x1f));
            y = u ^ (u >> key ^ (acc ^ u));
            if ((y ^ t) != acc) {
                Integer.rotateRight(t, key);
                Integer.rotateRight(acc, this.seed & 0x1f);
            } else {
                // y - (y + y) leaves y negated.
                y -= y + y;
            }
            // The signed shift by seed & 31 replaces x with a value derived only from y and seed.
            x = y >> (this.seed & 0x1f);
        }
        // High word (rotateLeft(x, 1) + y) ^ acc; low word x as unsigned 32 bits.
        return (long) (Integer.rotateLeft(x, 1) + y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes a and b with seed, then takes the greatest common divisor of two positive longs
     * derived from |a| and |b|, and XORs the mix back in. Widening to long before Math.abs keeps
     * Integer.MIN_VALUE positive (2147483648). Both operands are at least 1, so the Euclid loop
     * ends with x at least 1.
     */
    public long euclidMix(int a, int b) {
        int rot = a ^ b ^ this.seed;
        int bota = Integer.bitCount(rot) ^ 0x31b229ad;
        int p = rot ^ (Integer.reverseBytes(a) ^ 0x31b229ad);
        int q = bota ^ ((0x31b229ad | bota) ^ 0x180);
        int r = (p | q) ^ p & 0x37;
        int shifted = q >>> (r & 0x1f);
        // Subtraction binds tighter than XOR, so shifted - shifted is 0 and w = r +
        // (bitCount(seed) ^ p).
        int w = r + (Integer.bitCount(seed) ^ p ^ shifted - shifted);
        // Adds the low byte of p plus 1, so a = 0 still gives x between 1 and 256.
        long x = Math.abs((long) a) + (p & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm: with x = 4 and y = 6, the pairs go (6, 4), (4, 2), (2, 0), leaving
        // gcd 2 in x.
        while (y != 0) {
            long t = x;
            x = y;
            y = t % y;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix flips all
        // of the upper 32 bits of the gcd.
        return x ^ (p ^ Integer.rotateLeft(w, 22) ^ shifted);
    }

    /**
     * Produces one printable character from ' ' to '_' for each of the first 64 input characters,
     * read forward. State carries over, so each output character depends on all earlier input
     * characters. Null or empty input gives "".
     */
    public String digestText(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 833759569;
        int y = reverseBytes ^ 0x31b22951;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int b = 0; b < limit; b++) {
            char ch = s.charAt(b);
            for (int j = 0; j < 2; j++) {
                // y is overwritten on both passes, so only the second pass's value, built from the
                // updated x and acc, reaches the step below.
                y = Integer.rotateRight(x, this.seed & 0x1f) + ((x | acc) ^ x & 0x361);
                // x ^ x is 0, so each pass adds acc ^ j; j is 0 and then 1.
                x += (x ^ x) + (acc ^ j);
            }
            int t = acc + (x + ch);
            x ^= ((y | ch) ^ y & 0xb) - (t + ch);
            int u = t ^ y - t;
            y ^= (u ^ y) - ch * u;
            acc = u ^ this.seed + u;
            out.append((char) (((Integer.rotateLeft(x, 21) - y ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns min(length, 32) mixed ints, empty for null. x, y and acc carry across elements, so
     * out[i] depends on in[0..i].
     */
    public int[] mixInts(int[] in) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int x = 833759572;
        int y = reverse ^ 0x31b22954;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int xi = in[i];
            // j runs 2, 1, 0 and is subtracted from x in each round.
            for (int j = 2; j >= 0; j--) {
                y ^= (y + y) * 911 + (Integer.highestOneBit(acc) ^ x);
                x ^= (y | acc) ^ y & 0x1c6 ^ x - j;
            }
            // A signed comparison of the mixed x ^ acc against the raw element picks which of two
            // update rules applies to y and acc.
            if ((x ^ acc) > xi) {
                y -= (x >>> (y & 0x1f)) + (Integer.lowestOneBit(acc) ^ acc);
                acc = acc & 0x140 ^ (acc | y) ^ this.seed * acc;
            } else {
                acc += acc * y - (xi + x) * 987;
            }
            int t = y >> (acc & 0x1f);
            x ^= acc >>> (x & 0x1f);
            y = t ^ t >>> (x & 0x1f);
            out[i] = Integer.rotateLeft(x, 4) - y ^ acc;
        }
        return out;
    }

    /**
     * Maps up to 32 elements to mixed ints and returns those mixed ints sorted, not the input
     * values. Sorting is ascending, or descending when descending is true. Null input gives an
     * empty array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int x = 833758956;
        int y = bitCount ^ 0x31b226ec;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int xi = arr[i];
            for (int j = 0; j < 4; j++) {
                int shift = x & 0x1f;
                if (Integer.rotateLeft(y, shift) >= 27) {
                    y += Integer.rotateLeft(acc, shift);
                } else {
                    y = Integer.rotateLeft(acc, j & 0x1f);
                }
            }
            acc = (acc + y) * 147 + (y >>> (x & 0x1f));
            int t = x - (y * y - Integer.rotateLeft(y, acc & 0x1f));
            y -= y + t;
            x = t + ((Integer.highestOneBit(acc) ^ acc) + (xi + y));
            out[i] = Integer.rotateLeft(x, 24) - y ^ acc;
        }

        // insertion sort
        for (int i = 1; i < n; ++i) {
            int key = out[i];
            int j = i - 1;
            // The comparison is strict, so equal keys stop the shift; insertion sort's quadratic
            // cost is bounded because n is at most 32.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                --j;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes up to 32 longs, read from last to first, into one long. Each element enters mask
     * through its two 32-bit halves XORed together and truncated.
     */
    public long mixLongArray(long[] in) {
        int rot = seed;
        int bitCount = Integer.bitCount(rot);
        int grin = 833759562;
        int mask = bitCount ^ 0x31b2294a;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[n - 1 - i];
            // Everything inside the outer parentheses is multiplied by 553 with int wraparound
            // after the folded element has been added.
            mask = ((rot + rot) * 801 + (mask & 0x288 ^ (mask | mask)) + (int) (v ^ v >>> 32)) * 553;
            for (int j = 0; j < 3; j++) {
                grin = mask - mask;
            }
            Integer.highestOneBit(this.seed);
            for (int k = 0; k < 2; k++) {
                // The rotate distance comes from rot, which is updated only after both passes, so
                // both passes rotate mask by the same amount.
                mask ^= Integer.rotateRight(mask, rot & 0x1f) + grin * mask;
            }
            rot = rot * mask ^ (this.seed ^ grin);
        }
        // High word (rotateLeft(grin, 23) - mask) ^ rot; low word grin as unsigned 32 bits.
        return (long) (Integer.rotateLeft(grin, 23) - mask ^ rot) << 32 ^ grin & 0xffffffffL;
    }

    /**
     * Passes x through a new IntMixer4 for each call, then mixes that result with seed. Which of
     * three adjustments runs is chosen by pick; pick values 2 and 3 both take the final else,
     * which lowers mint by seed.
     */
    public int hashInt(int x) {
        int pre = new IntMixer4().mixInt(x);
        int aj = seed ^ pre;
        int cot = Integer.reverse(aj);
        int mint = 833759821;
        int aj2 = cot ^ 0x31b22a4d;
        int pick = (aj2 + 833759821) * 319 & 3;
        if (pick == 0) {
            aj2 += pre * aj2 - (seed + aj);
        } else if (pick == 1) {
            // The shift distance is aj's own low five bits, so aj is shifted left by 0 to 31
            // places.
            aj2 = aj << (aj & 0x1f);
        } else {
            mint = 833759821 - seed;
        }
        int t = Integer.reverse(aj) ^ aj2 ^ aj;
        int r = aj2 + (t - mint);
        int w = t + ((mint | t) ^ mint & 0x139) ^ Integer.bitCount(seed);
        for (int j = 0; j < 2; j++) {
            // Compares the masked r with the loop index, so in each pass r takes the subtraction
            // only when that value equals 0 or 1 respectively.
            if (((r | mint) ^ r & 0x3bf) == j) {
                r -= mint * w + (mint << (w & 0x1f));
            } else {
                r *= mint;
            }
        }
        // Shift and addition bind tighter than XOR: (r << (mint & 31)) ^ (rotateLeft(mint, 20) +
        // r).
        return r << (mint & 0x1f) ^ Integer.rotateLeft(mint, 20) + r;
    }

    /**
     * Combines two ints with seed in a single pass. a and b enter together through rot = b ^ a ^
     * seed, so swapping them changes only the rotate distance a & 31.
     */
    public int combineInts(int a, int b) {
        int rot = b ^ a ^ this.seed;
        int bitCount = Integer.bitCount(rot);
        int x = 833759486;
        int bota = bitCount ^ 0x31b228fe;
        for (int j = 0; j < 2; j++) {
            // Both passes add the same seed ^ rot, so x grows by twice that amount.
            x += seed ^ rot;
        }
        int t = bota ^ (seed ^ bota) + Integer.rotateLeft(bota, a & 0x1f);
        int u = (t >> (t & 0x1f)) - ((seed | rot) ^ rot & 0x55);
        int shift = rot & 0x1f;
        // Subtraction and the shift bind tighter than XOR: w = x ^ (x - rot) ^ (u >> shift).
        int w = x ^ x - rot ^ u >> shift;
        return u + (w >> shift ^ (w ^ w)) ^ (rot ^ Integer.rotateLeft(w, 10));
    }

    /**
     * Maps up to 32 values to mixed ints, then sorts the mixed ints ascending, or descending when
     * descending is true. The values themselves are not returned; state carries from one element
     * to the next, so each mixed int depends on the values before it.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int x = 833759357;
        int y = bitCount ^ 0x31b2287d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // AND binds looser than multiplication, so pick is the low two bits of acc * seed.
            int pick = acc * this.seed & 3;
            int rounds = 2;
            if (pick == 0) {
                y -= (acc >> (this.seed & 0x1f)) - (y ^ x);
            } else if (pick == 1) {
                y ^= Integer.rotateLeft(acc, y & 0x1f);
            } else if (pick == 2) {
                y ^= x + acc + Integer.rotateRight(y, acc & 0x1f);
            } else if (pick == 3) {
                x = (acc + y) * 925;
            } else {
                y *= acc;
                y ^= acc << (this.seed & 0x1f);
            }
            // Evaluated as (x - ((y ^ v) - (x - v))) ^ (y + y), folding v in twice.
            x = x - ((y ^ v) - (x - v)) ^ y + y;
            do {
                // The comparison includes the round counter, 2 and then 1, so each round can take
                // a different branch.
                if (y + rounds < acc) {
                    x ^= (acc + v) * 811 ^ x + acc;
                } else {
                    y -= x - acc;
                }
            } while (--rounds > 0);
            acc ^= (y >>> (acc & 0x1f)) - (y ^ x);
            out[i] = Integer.rotateLeft(x, 10) + y ^ acc;
        }

        // insertion sort
        for (int i = 1; i < n; ++i) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                --j;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits up to the first 64 characters, in forward order, into non-empty pieces. A piece ends
     * after any character at which bits 0 and 2 of the mixed value are both clear, the bits
     * selected by the mask 5. Null input gives an empty array.
     */
    public String[] splitPieces(String s) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 833759394;
        int y = reverseBytes ^ 0x31b228a2;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t = x + ((Integer.reverse(this.seed) ^ x) + y * acc);
            int rounds = 3;
            // Multiplication binds tighter than AND, so pick is the low two bits of acc * t,
            // always 0..3.
            int pick = acc * t & 3;
            if (pick == 0) {
                t = (t >> (y & 0x1f)) - (t + y) * 605;
            } else if (pick == 1) {
                acc ^= this.seed + acc;
            } else if (pick == 2) {
                t += this.seed ^ t ^ t >>> (ch & 0x1f);
            } else {
                acc += Integer.rotateRight(t, this.seed & 0x1f) ^ ((acc | ch) ^ acc & 0xa);
            }
            int u = Integer.highestOneBit(ch) ^ y;
            x = Integer.reverseBytes(t) ^ acc ^ u;
            do {
                // The three rounds test the same masked y, but y changes in the first branch, so
                // later rounds can switch branches.
                if (((y | y) ^ y & 0x2a6) != 27) {
                    y -= y + x + (this.seed ^ acc);
                } else {
                    x = (this.seed + x) * 261 + (x ^ y);
                }
            } while (--rounds > 0);
            acc -= x;
            cur.append(ch);
            if (((Integer.rotateLeft(x, 28) + y ^ acc) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Generates min(64, max(0, count)) longs, so a negative count gives an empty list. count also
     * enters the starting state through seed ^ count, not only the length. Each step's high word
     * is rotateLeft(x, 9) ^ mixed ^ y, and its low word is x read as unsigned.
     */
    public List<Long> hashSequence(int count) {
        int mixed = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int x = 833759289;
        int y = reverseBytes ^ 0x31b22839;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // The loop index i is mixed in directly, so successive steps differ even though there
            // is no input data.
            int t = x - (y + i);
            int u = t ^ ((y | t) ^ y & 0x197) - (mixed - y);
            mixed += (mixed | y) ^ mixed & 0x1f4 ^ (Integer.reverseBytes(mixed) ^ mixed);
            x = u ^ (y >> (y & 0x1f) ^ (u ^ i));
            y -= (Integer.lowestOneBit(seed) ^ mixed) - Integer.rotateLeft(y, i & 0x1f);
            // (x ^ y) & 3 is always 0..3, selecting exactly one of the four updates.
            int pick = (x ^ y) & 3;
            if (pick == 0) {
                mixed = x + x ^ (y + i) * 273;
            } else if (pick == 1) {
                x += x + x;
            } else if (pick == 2) {
                mixed -= y + y;
            } else {
                y ^= y * i - (seed ^ y);
            }
            list.add(Long.valueOf((long) (Integer.rotateLeft(x, 9) ^ mixed ^ y) << 32 ^ x & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns min(length, 32) mixed ints, empty for null. x, y and acc persist between elements,
     * so each output depends on every earlier input.
     */
    public int[] mixIntArray(int[] in) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int x = 833759750;
        int y = bitCount ^ 0x31b22a06;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int j = 0; j < 4; j++) {
                // All four passes XOR the same seed * y, so x ends up with that term applied zero
                // times net or once, depending on parity; four passes cancel out.
                x ^= this.seed * y;
            }
            int pick = (Integer.reverse(y) ^ y) & 3;
            if (pick == 0) {
                y = Integer.lowestOneBit(v) ^ acc;
                y += acc ^ v;
            } else if (pick == 1) {
                y += acc * v ^ acc << (this.seed & 0x1f);
            } else {
                // Reached with pick 2 or 3: pick 3 takes the first arm with the shifted acc, and
                // pick 2 uses bitCount(v) ^ acc.
                x ^= pick != 2 ? acc >>> (this.seed & 0x1f) ^ (Integer.bitCount(v) ^ x) : Integer.bitCount(v) ^ acc;
            }
            y = (y & 0x124 ^ (y | y)) + x * x;
            int t = (x + acc) * 13;
            x = t + (Integer.rotateRight(acc, t & 0x1f) + v * y);
            out[i] = Integer.rotateLeft(x, 12) ^ acc ^ y;
        }
        return out;
    }

    /**
     * Running-total variant: total starts at 0 and each element subtracts its 64-bit term, so
     * out[i] is the negated sum of the first i + 1 terms with long wraparound. The output holds
     * min(length, 32) entries.
     */
    public long[] accumulateLongs(int[] in) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int x = 833759911;
        int y = reverse ^ 0x31b22aa7;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = acc ^ ((acc | y) ^ acc & 0x2b2);
            int u = y ^ this.seed * y;
            int w = x ^ t - x;
            y = u - ((w ^ t) + u * w);
            for (int j = 0; j < 2; j++) {
                // v is subtracted on both passes, so it enters t twice before y is updated.
                t += y - v;
                y ^= (t ^ t) + (y + t) * 313;
            }
            acc = t + ((v | t) ^ t & 0x187 ^ t - w);
            int p = Integer.bitCount(w) ^ y ^ (y ^ y);
            x = p - (y >> (p & 0x1f) ^ (Integer.lowestOneBit(y) ^ acc));
            // High word rotateLeft(x, 24) ^ acc ^ y and low word x read as unsigned are combined
            // before the subtraction from total.
            total -= (long) (Integer.rotateLeft(x, 24) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Maps up to 32 values to mixed ints and returns them sorted ascending, or descending when
     * descending is true; the inputs are not part of the output.
     */
    public int[] sortScrambled(int[] values, boolean descending) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int x = 833759748;
        int y = bitCount ^ 0x31b22a04;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 2; j >= 0; j--) {
                // acc * seed is compared with each of 2, 1 and 0 in turn, so acc shifts only on an
                // exact match.
                if (acc * this.seed != j) {
                    y -= (this.seed | y) ^ y & 0x19d;
                } else {
                    acc -= x - j;
                }
            }
            int t = x ^ acc >>> (acc & 0x1f);
            int u = t - (t + y);
            x = u - (u + u);
            // v enters twice, as a subtracted term and as the rotate distance v & 31.
            y += y - v + Integer.rotateLeft(y, v & 0x1f);
            out[i] = Integer.rotateLeft(x, 25) - y ^ acc;
        }

        // insertion sort
        for (int i = 1; i < n; ++i) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                --j;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes a single int with seed through three coupled rounds of x and rot; a enters the state
     * through bota = seed ^ a and again directly in the final expression.
     */
    public int mixSingle(int a) {
        int bota = this.seed ^ a;
        int reverse = Integer.reverse(bota);
        int x = 833758965;
        int rot = reverse ^ 0x31b226f5;
        for (int j = 0; j < 3; j++) {
            x += (x + rot) * 627 + (bota + this.seed) * 163;
            rot ^= ((x | this.seed) ^ x & 0x340) + (Integer.reverseBytes(rot) ^ bota);
        }
        int t = bota ^ (x ^ x ^ (Integer.bitCount(rot) ^ x));
        // The rotation applies to the whole x + (rot * x + (rot >> (rot & 31))); then (rot - (a +
        // rot)) is subtracted before the XOR with t.
        return Integer.rotateLeft(x + (rot * x + (rot >> (rot & 0x1f))), 28) - (rot - (a + rot)) ^ t;
    }

    /**
     * Mixes a pair of ints with seed. Both enter through rot = b ^ a ^ seed, and a also chooses
     * the branch and rotate distances. The three closing rounds each lower w by (obj + obj) * 13
     * and then advance obj.
     */
    public int mixPair(int a, int b) {
        int rot = b ^ a ^ this.seed;
        int bota = Integer.reverseBytes(rot) ^ 0x31b22786;
        // The left shift by rot's low five bits and the rotation of a constant by bota's low five
        // bits both depend on the inputs.
        int q = rot - ((rot << (rot & 0x1f)) + (bota - this.seed)) - Integer.rotateLeft(833759110, bota & 0x1f);
        int obj = 0x31b22786 ^ (q * this.seed ^ (bota + this.seed) * 513);
        int rounds = 3;
        int pick = ((obj | a) ^ obj & 0x1c8) & 3;
        if (pick == 0) {
            int rotated = Integer.rotateRight(q, a & 0x1f);
            q = (Integer.highestOneBit(q) ^ obj) + rotated;
        } else if (pick == 1) {
            obj -= q >> (q & 0x1f);
        } else if (pick == 2) {
            bota = (obj ^ this.seed) + Integer.rotateLeft(q, a & 0x1f);
        } else if (pick == 3) {
            obj = (bota + bota) * 511;
        } else {
            q += Integer.rotateLeft(obj, q & 0x1f) - (obj + bota);
        }
        int w = q - (bota - this.seed + (q ^ obj));
        do {
            w -= (obj + obj) * 13;
            obj += (this.seed | bota) ^ bota & 0x270;
        } while (--rounds > 0);
        return Integer.rotateLeft(obj, 12) + bota ^ w;
    }

    /**
     * Emits one character from ' ' to '_' for each of the first 64 input characters, read forward.
     * The state, including aj, b and x, carries from character to character.
     */
    public String hashToAsciiString(String s) {
        int aj = seed;
        int bitCount = Integer.bitCount(aj);
        int x = 833759266;
        int b = bitCount ^ 0x31b22822;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            for (int j = 0; j < 3; j++) {
                // The three rounds couple b and aj, each multiplying by the current character, so
                // ch affects both before the rotate below.
                b += aj * ch - (Integer.bitCount(ch) ^ b);
                aj = aj * b + (x ^ aj);
            }
            int t = x - x - (x ^ Integer.reverse(seed));
            int u = aj + Integer.rotateRight(b, ch & 0x1f);
            b = u + t;
            aj = u ^ Integer.rotateRight(u, seed & 0x1f);
            x = t - seed + (t + b) * 887;
            for (int k = 0; k < 4; k++) {
                aj -= (x >> (x & 0x1f)) + ((seed | x) ^ x & 0x9f);
            }
            // Addition binds tighter than XOR: (rotateLeft(x, 23) + b) ^ aj, then six bits plus
            // 32.
            sb.append((char) (((Integer.rotateLeft(x, 23) + b ^ aj) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes at most 16 rows by 16 columns, row by row in forward order. Null rows are skipped and
     * longer rows are truncated, so ragged arrays are accepted.
     */
    public long hashMatrix(int[][] in) {
        int aj = seed;
        int bitCount = Integer.bitCount(aj);
        int x = 833759329;
        int b = bitCount ^ 0x31b22861;
        int rows = (in == null) ? 0 : Math.min(in.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = in[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = in[r][c];
                    aj ^= (aj + x) * 483 + (aj - aj);
                    int t = seed * aj - (aj ^ aj);
                    // The product wraps, so the choice between folding v into t and updating x
                    // depends on int overflow.
                    if ((x + t) * 567 < t) {
                        int u = v ^ t ^ (Integer.highestOneBit(aj) ^ aj) ^ t;
                        t = Integer.rotateLeft(x, x & 0x1f) ^ u;
                    } else {
                        x -= ((t | x) ^ t & 0x168) - (x + x) * 883;
                    }
                    // b is overwritten on every cell, so only the last processed cell's b reaches
                    // the result.
                    b = t - (aj ^ x);
                }
            }
        }
        // High word (rotateLeft(x, 21) + b) ^ aj; low word x as unsigned.
        return (long) (Integer.rotateLeft(x, 21) + b ^ aj) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, keyed by key ^ seed. Each output
     * byte is the low eight bits of the mixed int. An input byte changes the state only when the
     * else branch runs.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int key3 = key ^ seed;
        int bitCount = Integer.bitCount(key3);
        int sent = 833759908;
        int col2 = bitCount ^ 0x31b22aa4;
        int n2 = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out2 = new byte[n2];

        for (int i = 0; i < n2; i++) {
            byte bt = in[i];
            // The signed shift by seed & 31 is compared with col2 itself, which selects between
            // updating col2 and sent, or rebuilding key3 from the byte.
            if (col2 >> (seed & 0x1f) < col2) {
                col2 -= (col2 + key3) * 937 ^ col2 - key3;
                sent -= col2 * col2 + (sent + key3) * 129;
            } else {
                // The byte's low five bits give the rotate distance; a negative byte is
                // sign-extended first, but the mask still yields 0..31.
                key3 = Integer.rotateRight(sent, bt & 0x1f) - key3 * seed;
            }
            int t = Integer.highestOneBit(col2) ^ key3 ^ (Integer.highestOneBit(sent) ^ key3);
            col2 = t ^ (Integer.reverseBytes(seed) ^ t) + Integer.rotateLeft(sent, key3 & 0x1f);
            int u = sent + (Integer.rotateLeft(key3, col2 & 0x1f) + (key3 >>> (sent & 0x1f)));
            sent = u - (u ^ col2);
            out2[i] = (byte) (Integer.rotateLeft(sent, 16) + col2 ^ key3);
        }
        return out2;
    }

    /**
     * Like euclidMix: mixes a and b with seed, takes the gcd of |a| + (ma4 & 0xff) + 1 and |b| +
     * (q & 0xff) + 1 computed in long so Integer.MIN_VALUE stays positive, and XORs the
     * sign-extended mix into the gcd.
     */
    public long gcdMix(int a, int b) {
        int rot = a ^ b ^ this.seed;
        int bota = Integer.bitCount(rot) ^ 0x31b22946;
        // The sum with seed wraps, so the branch taken depends on the wrapped sign as well as on
        // its size.
        int ma4 = rot ^ (833759558 + this.seed > 1 ? (0x31b22946 | rot) ^ 6 : bota ^ rot);
        // Applies the extra mix only when the low two bits of a ^ constant equal 1.
        if (((0x31b22946 ^ a) & 3) == 1) {
            ma4 = ma4 ^ this.seed ^ (833759558 + a) * 373;
        }
        int q = (this.seed * bota + ma4) * 131 + (bota + bota);

        long mag = Math.abs((long) a) + (ma4 & 0xff) + 1L;
        long ma2 = Math.abs((long) b) + (q & 0xff) + 1L;
        while (ma2 != 0) {
            long t = mag;
            mag = ma2;
            ma2 = t % ma2;
        }
        return mag ^ (ma4 ^ Integer.rotateLeft(q, 20) ^ bota);
    }

    /**
     * Mixes a single int with seed through a fixed chain of p, q, r and a three-entry table; a
     * enters through seed ^ a and through the shift distance a & 31.
     */
    public int mixTriple(int a) {
        int[] terms = new int[3];
        int lina = seed ^ a;
        int reverseBytes = Integer.reverseBytes(lina);
        int x = 833759756;
        int tEye = reverseBytes ^ 0x31b22a0c;
        // The signed shift applies to the constant only: 833759756 >> (a & 31).
        int p = lina - (145979480 + (833759756 >> (a & 0x1f)));
        int q = p >> (tEye & 0x1f) ^ ((seed | p) ^ p & 0x1e8);
        int r = q - (833759244 + (Integer.lowestOneBit(q) ^ tEye));
        terms[0] = tEye ^ r;
        terms[1] = Integer.rotateLeft(833759756, 12);
        terms[2] = (seed + r) * 903;
        for (int j = 0; j < 3; j++) {
            x = (terms[j] | tEye) ^ tEye & 0x8e;
        }
        int t = x + (seed ^ r);
        x = t ^ (Integer.highestOneBit(t) ^ r);
        // Shift binds tighter than XOR: rotateLeft(x - (a + r) * 969, 12) ^ r ^ (tEye + (r + tEye)
        // * 803).
        return Integer.rotateLeft(x - (a + r) * 969, 12) ^ r ^ tEye + (r + tEye) * 803;
    }

    /**
     * Splits up to the first 64 characters, in forward order, into non-empty runs. A run ends
     * after any character at which bit 2 of the mixed value is clear. Null input gives an empty
     * array.
     */
    public String[] splitRuns(String in) {
        int rot = this.seed;
        int tr = Integer.reverse(rot) ^ 0x31b228c2;
        if (in == null) {
            in = "";
        }
        int limit = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder curr = new StringBuilder();

        for (int b = 0; b < limit; b++) {
            char ch = in.charAt(b);
            rot -= Integer.rotateRight(833759426, ch & 0x1f);
            int t = tr - 833759426 * ch;
            for (int j = 0; j < 4; j++) {
                // The shift binds tighter than the comparison, so rot << (seed & 31) is compared
                // with t; the second arm evaluates as (constant + rot) ^ (rot >>> 2).
                rot += rot << (this.seed & 0x1f) < t ? Integer.reverseBytes(833759426) ^ t : 833759426 + rot ^ rot >>> 2;
            }
            tr = t - (t ^ ch ^ (Integer.reverse(rot) ^ 0x31b228c2));
            curr.append(ch);
            if (((Integer.rotateLeft(833759426, 3) ^ rot ^ tr) & 4) == 0) {
                out.add(curr.toString());
                curr = new StringBuilder();
            }
        }
        if (curr.length() > 0) {
            out.add(curr.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes at most 16 rows by 16 columns; rows are visited forward and the cells of each row
     * backward. Null rows are skipped and longer rows are truncated.
     */
    public long hashMatrixLongs(int[][] in) {
        int aj = seed;
        int reverse = Integer.reverse(aj);
        int x = 833759898;
        int mao = reverse ^ 0x31b22a9a;
        int rows = (in == null) ? 0 : Math.min(in.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] it = in[r];
            if (it != null) {
                int ca = Math.min(it.length, 16);
                for (int c = 0; c < ca; c++) {
                    // ca - 1 - c walks from the last kept column down to column 0.
                    int v = in[r][ca - 1 - c];
                    int t = x ^ (Integer.reverseBytes(mao) ^ mao) - (aj >> (x & 0x1f));
                    for (int d = 0; d < 2; d++) {
                        // With wraparound, the product is at most 4 only for small or wrapped
                        // values, which selects between growing aj and adjusting mao.
                        if ((aj + d) * 947 <= 4) {
                            aj += mao >>> (this.seed & 0x1f);
                        } else {
                            mao -= t - mao;
                        }
                    }
                    int u = mao - Integer.rotateLeft(aj, t & 0x1f) ^ t;
                    aj = Integer.rotateLeft(aj, aj & 0x1f) ^ u;
                    int rotated = Integer.rotateLeft(t, this.seed & 0x1f);
                    x = t - (rotated + (aj >> (this.seed & 0x1f)));
                    mao = aj * this.seed + (aj - this.seed);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 2) + mao ^ aj) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 if none
     * does. target also seeds aj, and aj stays fixed during the scan while mint carries between
     * elements.
     */
    public int indexOfMatch(int[] vals, int target) {
        int aj = seed ^ target;
        int mint = Integer.bitCount(aj) ^ 0x31b2291e;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int theCase = -1;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int t = Integer.highestOneBit(aj) ^ aj ^ v;
            int u = mint ^ t - ((mint | seed) ^ mint & 0x32e) ^ (Integer.highestOneBit(seed) ^ aj);
            int p = u - ((u >>> 30) - ((seed | aj) ^ aj & 0x1e0));
            mint = p ^ (aj ^ p) - (p << (aj & 0x1f));
            // Subtraction binds tighter than XOR: (rotateLeft(constant, 11) - mint) ^ aj is
            // compared with target.
            if ((Integer.rotateLeft(833759518, 11) - mint ^ aj) == target) {
                theCase = i;
            }
        }
        return theCase;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one long. Each element enters only at
     * the end of its step, through the XOR of its two halves.
     */
    public long mixLongPairs(long[] in) {
        int rot = this.seed;
        int reverse = Integer.reverse(rot);
        int rot2 = 833759181;
        int atomaj = reverse ^ 0x31b227cd;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v0 = in[n - 1 - i];
            int[] terms = new int[2];
            int t = atomaj + (Integer.bitCount(rot2) ^ rot2 ^ (Integer.bitCount(rot2) ^ rot2));
            // t - (t - rot) leaves atomaj equal to rot under int wraparound, so the shift below is
            // rot & 31.
            atomaj = t - (t - rot);
            terms[0] = Integer.rotateLeft(rot, rot & 0x1f);
            int shift = atomaj & 0x1f;
            terms[1] = rot >> shift;
            for (int q = 0; q < 2; q++) {
                rot2 -= (rot2 + rot) * 31 - (terms[q] + rot) * 227;
            }
            rot2 ^= (this.seed + rot) * 805 ^ Integer.rotateRight(rot2, shift) ^ (int) (v0 ^ v0 >>> 32);
        }
        // High word (rotateLeft(rot2, 6) - atomaj) ^ rot; low word rot2 as unsigned.
        return (long) (Integer.rotateLeft(rot2, 6) - atomaj ^ rot) << 32 ^ rot2 & 0xffffffffL;
    }

    /**
     * Distributes up to 32 ints, last to first, into buckets keyed 0..12, storing each as v XOR
     * the updated bota. The LinkedHashMap keeps buckets in first-use order, and null input gives
     * an empty map.
     */
    public Map<Integer, List<Integer>> bucketMod13(int[] in) {
        int rot = seed;
        int bota = 0x31b22a6c ^ Integer.bitCount(rot);
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];
            int rotated = Integer.rotateLeft(rot, rot & 0x1f);
            int t = rot - (bota + rot ^ Integer.rotateLeft(bota, rotated & 0x1f));
            // The left shift by seed & 31 clears the low bits of bota; with the default seed
            // 857723 the distance is 27.
            bota = t << (this.seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                t += rotated + rotated + (t ^ bota);
                rotated = Integer.rotateLeft(t, bota & 0x1f) - (rotated ^ t);
            }
            if ((this.seed ^ rotated) <= 13) {
                t ^= (t + t) * 757 ^ ((bota | t) ^ bota & 0xc3);
            } else {
                rotated ^= Integer.rotateRight(t, rotated & 0x1f) + rotated * 933;
            }
            // bota ^ bota is 0, so this is t - (t + v), leaving rot equal to -v.
            rot = t - (t + v ^ (bota ^ bota));
            // The sign bit is cleared before % 13, so the bucket key is always 0..12.
            int bkt = ((Integer.rotateLeft(rotated, 11) - bota ^ rot) & 0x7fffffff) % 13;

            List<Integer> bucket = map.get(bkt);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(bkt, bucket);
            }
            bucket.add(Integer.valueOf(v ^ bota));
        }

        return map;
    }

    /**
     * Builds a five-bin histogram from up to the first 64 characters. Each character adds (rot &
     * 3) + 1, between 1 and 4, to one bin, so the bins sum to between limit and 4 * limit. Null or
     * empty input gives all zeros.
     */
    public int[] histogramMod5(String in) {
        int seedValue = this.seed;
        int bitCount = Integer.bitCount(seedValue);
        int bota = 833759289;
        int rot = bitCount ^ 0x31b22839;
        if (in == null) {
            in = "";
        }
        int limit = Math.min(in.length(), 64);

        int[] out = new int[5];
        for (int i = 0; i < limit; i++) {
            char ch = in.charAt(i);
            // The shift distance is the character's low five bits, so the character changes the
            // state through seedValue before t is computed.
            seedValue -= bota << (ch & 0x1f);
            int t = rot + bota - (ch ^ bota);
            Integer.rotateLeft(t, seedValue & 0x1f);
            for (int q = 0; q < 2; q++) {
                bota = bota - seedValue + (t + bota);
            }
            rot = (t ^ bota) + (Integer.lowestOneBit(this.seed) ^ bota);
            // The sign bit is cleared before % 5, keeping the bin index in 0..4; the increment
            // reads rot after this step's update.
            out[((Integer.rotateLeft(bota, 23) + rot ^ seedValue) & 0x7fffffff) % 5] += (rot & 3) + 1;
        }
        return out;
    }

}
