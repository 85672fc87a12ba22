/*
 * Scrambles integers, longs, doubles, bytes, strings, arrays, matrices and string maps under a
 * key, producing hashes, split segments, histograms, buckets and renamed keys. Each method starts
 * from the field seed and a fixed per-method constant, threads local state (usually named acc,
 * pivot and ring) through a loop over its input, and derives its output from that state at each
 * step or at the end. No method writes seed or salt, so a result depends only on the arguments and
 * on seed's value at the moment of the call. Text and collection inputs are capped (64 characters,
 * 32 elements, 16 by 16 matrices), and null references act as empty input. One integer method also
 * folds in the result of HashMixer8's mixInt.
 */
package app.hash78;

import hashing.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}.
 */
public final class HashMixer7 {
    /**
     * Key read by every method at the moment it runs; it is public and non-final, so assigning a
     * new value changes all later results, while no method in the class writes it.
     */
    public int seed = 184284;
    /**
     * Set exactly once, in the constructor; inside mixBytes the parameter named salt shadows this
     * field.
     */
    public final long salt;

    public HashMixer7() {
        salt = 660938606L;
    }

    /**
     * Cuts the first 64 characters of text into consecutive pieces whose concatenation equals that
     * prefix; a cut falls after a character whenever bits 1 and 2 of the mixed state are both
     * zero. Null or empty text yields an empty list, every piece is non-empty, and equal text
     * under an equal seed always gives equal pieces. For "abcd" with cuts after b and d the result
     * is ["ab", "cd"].
     */
    public List<String> splitWords(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int pivot = 660939074;
        int ring = bitCount ^ 0x27652142;
        // Null becomes the empty string, so the loop never runs and the list stays empty.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are mixed or copied; anything after them is dropped from
        // the result.
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            // Shift binds tighter than &, so this is (acc << (seed & 0x1f)) & 3; a shift of 2 or
            // more clears both low bits, giving mode 0 and the final else branch.
            int mode = acc << (seed & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    ring += (pivot ^ c) - (Integer.lowestOneBit(pivot) ^ pivot);
                } else {
                    pivot = (pivot ^ Integer.reverseBytes(pivot)) - (acc - acc);
                }
            } else {
                pivot ^= Integer.rotateRight(acc, seed & 0x1f) + Integer.rotateLeft(pivot, acc & 0x1f);
            }
            int next = ring - (Integer.rotateLeft(ring, c & 0x1f) ^ ring << (ring & 0x1f));
            int step;
            // The subtraction wraps on overflow, so this is a signed test of the 32-bit
            // difference, not a comparison of next and pivot themselves.
            if (next - pivot < 23) {
                pivot -= seed;
                step = (seed + pivot) * 851;
            } else {
                step = pivot - acc;
            }
            pivot = pivot ^ next ^ (acc + step ^ pivot);
            // & binds before ^, so the first group is (pivot | c) ^ (pivot & 0x1a5); the character
            // reaches acc through the OR.
            acc = ((pivot | c) ^ pivot & 0x1a5) - (Integer.lowestOneBit(next) ^ pivot);
            ring = next + ((next + next) * 35 + ((acc | acc) ^ acc & 0x1cd));
            // The character is appended before the cut test, so every cut ends a piece with the
            // current character.
            builder.append(c);
            // Cut a segment whenever the mixed state has these bits clear.
            if (((Integer.rotateLeft(pivot, 11) - ring ^ acc) & 6) == 0) {
                // A fresh builder starts the next piece with the following character.
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Whatever follows the last cut is kept as a final piece; without this step the tail would
        // be lost.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Hashes one int under seed: the input is XORed with seed, byte-reversed and XORed with a
     * constant, run through three rounds that adjust either pivot or mix, and finished by a
     * rotate-and-XOR of pivot, tail and out. All arithmetic is 32-bit and wraps, so any int is
     * accepted and the result can be any int.
     */
    public int hashInt(int v) {
        int x = seed ^ v;
        int y = Integer.reverseBytes(x) ^ 0x27652118;
        int pivot = 660939032 + (x ^ v);
        int diff = y - x;
        // diff - diff is zero, so mix starts equal to y.
        int mix = y + (diff - diff);
        int round = 3;
        // The do-while body runs exactly three times, for round values 3, 2 and 1.
        do {
            // The product wraps, so large sums can come out negative and take the first branch.
            if ((pivot + x) * 271 <= 23) {
                pivot -= x >>> (x & 0x1f);
            } else {
                mix = seed + x - Integer.rotateRight(pivot, round & 0x1f);
            }
        } while (--round > 0);
        int out;
        // The first branch runs only when pivot and mix differ in exactly the bits of 27;
        // otherwise out is a plain XOR of mix, the lowest set bit of v, and x.
        if ((pivot ^ mix) == 27) {
            out = mix + (seed * mix ^ (Integer.reverse(pivot) ^ mix));
            // pivot changes after out is taken, so this update reaches the result only through the
            // final rotation of pivot.
            pivot ^= Integer.rotateLeft(x, seed & 0x1f) + (Integer.bitCount(v) ^ x);
        } else {
            out = mix ^ (Integer.lowestOneBit(v) ^ x);
        }
        // out ^ out is zero, so tail equals x.
        int tail = x - (out ^ out);
        // Rotation and shifts bind tighter than ^, so this XORs three terms: pivot rotated left by
        // 28 bits, tail and out.
        return Integer.rotateLeft(pivot, 28) ^ tail ^ out;
    }

    /**
     * Rescales up to 32 doubles: each output is the input times a factor from 1 to 128, taken from
     * seven bits of the mixed state, divided by |ring| + 1. The state evolves from seed and the
     * element position, so arrays of equal length get equal factors. Example: value 2.0 with
     * masked bits 3 and ring -4 gives 2.0 * 4 / 5 = 1.6.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int pivot = 660939579;
        int ring = reverseBytes ^ 0x2765233b;
        int count;
        // A null array gives a zero-length result; longer arrays are cut to their first 32
        // elements.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            ring = (ring + acc) * 239 ^ pivot - acc;
            pivot ^= (acc | ring) ^ acc & 0x32d;
            acc += acc - ring;
            Integer.bitCount(ring);
            Integer.rotateRight(ring, seed & 0x1f);
            Integer.rotateLeft(acc, pivot & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Each pass shifts acc by its own low five bits and XORs in a rotation by seed's
                // low five bits, so the outcome depends on acc at every pass.
                acc = acc << (acc & 0x1f) ^ Integer.rotateLeft(acc, seed & 0x1f);
            }
            // ring is widened to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // instead of staying negative and the divisor is always at least 1; NaN and infinite
            // inputs stay NaN and infinite, and zero stays zero.
            out[index] = values[index] * (((Integer.rotateLeft(pivot, 24) + ring ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) ring) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters of text over 12 bins and returns the bin totals. Each
     * character adds 1 to 4, chosen by ring's low two bits, to one bin picked from the mixed
     * state, so the counts sum to between n and 4n for n processed characters. Bin choice and
     * weight follow from seed and the character position, so texts of equal processed length give
     * equal histograms.
     */
    public int[] histogramTwelve(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int pivot = 660939478;
        int ring = reverse ^ 0x276522d6;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int index = 0; index < limit; index++) {
            text.charAt(index);
            // Because & binds tighter than ^, the first group is ring with the bits of 0x361
            // cleared, and ring ^ ring is zero.
            acc = acc + (((ring | ring) ^ ring & 0x361) - (ring ^ ring)) - (Integer.reverseBytes(seed) ^ ring);
            int t = pivot + (Integer.bitCount(seed) ^ pivot);
            // mode is the low two bits of t's highest set bit XORed with ring, so it spans 0 to 3
            // and picks one of four updates.
            int mode = (Integer.highestOneBit(t) ^ ring) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    // Mode 3 adds (t ^ highestOneBit(ring)) minus twice acc; mode 2 adds t
                    // arithmetically shifted right by acc's low five bits.
                    acc += mode != 2 ? (t ^ Integer.highestOneBit(ring)) - (acc + acc) : t >> (acc & 0x1f);
                } else {
                    ring -= ring + acc + (t & 0x378 ^ (seed | t));
                }
            } else {
                acc += acc - t + (t & 0x1a5 ^ (t | ring));
            }
            pivot = ring - seed;
            ring ^= (ring + acc) * 163;
            // Masking with 0x7fffffff clears the sign so the remainder is 0 to 11; for a mixed
            // value of -1 the index is 2147483647 % 12 = 7.
            counts[((Integer.rotateLeft(pivot, 20) ^ acc ^ ring) & 0x7fffffff) % 12] += (ring & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes v by first passing it through HashMixer8's mixInt, then XORing with seed and running
     * four rounds that update pivot and t from k; the HashMixer8 result also enters the final
     * tail. A new HashMixer8 is built on every call.
     */
    public int mixInt(int v) {
        int mixed = new HashMixer8().mixInt(v);
        int x = seed ^ mixed;
        int y = Integer.reverseBytes(x) ^ 0x27652215;
        int pivot = x + (Integer.reverseBytes(mixed) ^ 0x27652215 ^ Integer.rotateLeft(660939285, mixed & 0x1f));
        int k = y - (((seed | 0x27652215) ^ 0x200) - (660939285 >> (pivot & 0x1f)));
        int t = 0x27652215 ^ ((pivot | 0x27652215) ^ pivot & 0x261);
        int round = 4;
        // The loop runs four times, for round values 4 down to 1; round reaches t only through the
        // OR with k.
        do {
            pivot = (pivot + k) * 969 + (t + k);
            t = (k | round) ^ k & 0x3e0;
        } while (--round > 0);
        int out;
        // Without wraparound this holds exactly when t is zero or positive; when k - t overflows
        // the outcome flips.
        if (k - t <= k) {
            // t ^ t is zero, so out is k plus k XOR its lowest set bit.
            out = k + ((t ^ t) + (Integer.lowestOneBit(k) ^ k));
            pivot -= seed ^ t;
        } else {
            out = k + (seed + pivot) * 785;
        }
        // Subtraction binds tighter than ^, so tail is mixed ^ t ^ (out - (t * t - rotateLeft(t,
        // seed & 0x1f))).
        int tail = mixed ^ t ^ out - (t * t - Integer.rotateLeft(t, seed & 0x1f));
        // + binds tighter than ^, so the result is pivot ^ (rotateLeft(t, 3) + tail).
        return pivot ^ Integer.rotateLeft(t, 3) + tail;
    }

    /**
     * Reads the first 64 characters of text from last to first and cuts that reversed sequence
     * into non-empty pieces, returned as an array. Joining the pieces gives the reversed prefix:
     * "abc" is visited as c, b, a, so with no cuts the single piece is "cba". Characters beyond
     * index 63 are never visited, even though the walk runs backwards.
     */
    public String[] splitWordsReversed(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int pivot = 660939329;
        int ring = reverse ^ 0x27652241;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // limit - 1 - index walks from the last processed character down to index 0.
            char c = text.charAt(limit - 1 - index);
            // The test compares pivot with itself XORed by ring's bit count, so it passes whenever
            // ring is non-zero; with ring zero, acc is reset from the bit-reversed seed.
            if ((Integer.bitCount(ring) ^ pivot) != pivot) {
                ring ^= (pivot | c) ^ pivot & 0x23b ^ acc * c;
                pivot += ring - c - ((pivot | acc) ^ pivot & 0x126);
            } else {
                acc = Integer.reverse(seed) ^ ring;
            }
            // The shift uses the character's low five bits, so characters 32 apart shift ring by
            // the same amount.
            int spiral = acc + (ring << (c & 0x1f));
            pivot ^= spiral + c;
            int next = ring ^ Integer.rotateLeft(spiral, pivot & 0x1f);
            acc = spiral - (pivot - c - (Integer.bitCount(seed) ^ pivot));
            int rounds = 2;
            // rounds-- > 0 runs the body twice, with rounds equal to 1 and then 0 inside it.
            while (rounds-- > 0) {
                next ^= (pivot | pivot) ^ pivot & 0xc9;
                pivot ^= (seed + acc) * 411 + (pivot << (rounds & 0x1f));
            }
            ring = next ^ acc ^ next - acc;
            builder.append(c);
            // A cut happens when bits 1 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(pivot, 7) ^ acc ^ ring) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // An empty list yields an empty array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into a 64-bit hash, visiting cells row by row,
     * left to right. A null matrix and null rows contribute nothing, and ragged rows work because
     * each row's own length is used. The result packs a mix of pivot, ring and acc into the upper
     * 32 bits and pivot into the lower 32.
     */
    public long hashMatrix(int[][] m) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int pivot = 660939243;
        int ring = bitCount ^ 0x276521eb;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    // m[r][col] is the same element as row[col].
                    int v = m[r][col];
                    int t = (acc ^ acc * seed + (pivot + v)) + Integer.rotateLeft(pivot, seed & 0x1f);
                    int u = pivot - (ring >>> (v & 0x1f) ^ (t ^ v));
                    int w = t - (Integer.highestOneBit(seed) ^ ring);
                    // The same term highestOneBit(seed) ^ ring is subtracted into w and compared
                    // with it, so the branch depends on how t relates to that term after
                    // wraparound.
                    if ((Integer.highestOneBit(seed) ^ ring) >= w) {
                        ring = (seed ^ w) - Integer.rotateLeft(ring, w & 0x1f);
                        pivot = w * v ^ (Integer.lowestOneBit(ring) ^ u);
                    } else {
                        pivot = u - (w - ring);
                    }
                    // & binds tighter than ^, so the first group is ring with the bits of 0xd7
                    // cleared.
                    acc = ((ring | ring) ^ ring & 0xd7) + (pivot - seed);
                }
            }
        }
        // Shift binds tighter than & and ^, so this is (upper << 32) ^ (pivot & 0xffffffffL); the
        // mask keeps a negative pivot from sign-extending into the upper half. For upper 1 and
        // pivot -1 the result is 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(pivot, 25) - ring ^ acc) << 32 ^ pivot & 0xffffffffL;
    }

    /**
     * Hashes s together with v and seed, walking the first 64 characters from last to first. Each
     * character updates acc, while x advances by a fixed add-then-XOR step that ignores the text,
     * so x after the loop depends only on v, seed and the processed length. Null and empty strings
     * return a value derived from v and seed alone.
     */
    public int hashString(String s, int v) {
        int x = v ^ seed;
        int acc = Integer.bitCount(x) ^ 0x276521b4;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int index = 0; index < limit; index++) {
            char c = s.charAt(limit - 1 - index);
            // & binds before ^, so this adds (acc | c) ^ (acc & 0x71).
            acc += (acc | c) ^ acc & 0x71;
            // + binds tighter than ^: x is first increased, wrapping on overflow, and then XORed.
            x = x + 1321878376 ^ 0x4eca4368;
            Integer.reverseBytes(acc);
            int shift = c & 0x1f;
            Integer.rotateLeft(acc, shift);
            Integer.rotateLeft(x, shift);
            // x and seed are fixed inside this loop, so the same term is added four times, which
            // equals adding four times it with wraparound.
            for (int k = 0; k < 4; k++) {
                acc += (x << (x & 0x1f)) - (seed + x) * 629;
            }
        }
        // Evaluated as (rotateLeft(constant, 5) + acc) ^ x.
        return Integer.rotateLeft(660939188, 5) + acc ^ x;
    }

    /**
     * Counts the first 32 keys under bucket names made of the trimmed key plus one or two hex
     * digits from the mixed state, returning them in first-seen order. The state carries over from
     * key to key, so the same key can get a different suffix at another position and be counted
     * under several names. Distinct keys can also share a name: "a" with suffix 11 and "a1" with
     * suffix 1 both give "a11", and their counts merge.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int pivot = 660939268;
        int ring = reverse ^ 0x27652204;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String key = keys[index];
            int hash;
            // A null key hashes as 0 and is named by the empty string plus its suffix.
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            // acc and pivot stay fixed here while ring is remixed three times, without any input
            // from the key.
            for (int k = 0; k < 3; k++) {
                int t = ring - (Integer.highestOneBit(acc) ^ acc ^ (Integer.bitCount(pivot) ^ acc));
                ring = t ^ Integer.rotateLeft(t, seed & 0x1f);
            }
            for (int k = 0; k < 4; k++) {
                pivot += Integer.reverseBytes(pivot) ^ pivot;
                ring -= Integer.lowestOneBit(acc) ^ pivot ^ ring * acc;
            }
            // acc is never reassigned in this method, so it equals seed throughout.
            int t = pivot + ((acc + seed) * 373 ^ pivot >>> (ring & 0x1f));
            // The key's hash first enters the state here and again in the ring update two lines
            // below.
            pivot = t - (acc + hash ^ ((t | ring) ^ t & 0x43)) + (((acc | acc) ^ acc & 0xee) - (acc - seed));
            int u = ring + (Integer.highestOneBit(pivot) ^ pivot);
            ring = u + (hash + u);
            String bucketKey = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(pivot, 4) + ring ^ acc) & 0x1f);
            // A new name starts at 1; an existing one is incremented, and put on an existing
            // LinkedHashMap key keeps its original position.
            Integer previous = counts.get(bucketKey);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(bucketKey, total);
        }
        return counts;
    }

    /**
     * Cuts the first 64 characters of text into non-empty pieces that concatenate back to that
     * prefix; a cut follows any character for which bit 1 of the mixed value is clear. Only pivot
     * and acc carry state between characters, and acc is rebuilt from t at each step.
     */
    public String[] splitTokens(String text) {
        int acc = seed;
        int pivot = Integer.reverseBytes(acc) ^ 0x2765229f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            int t = acc ^ (pivot + pivot ^ (Integer.reverseBytes(seed) ^ acc));
            // The comparison is against a fixed constant, so the first branch runs whenever pivot
            // differs from it.
            if (pivot != 660939423) {
                t += (pivot + c) * 965 + (seed + t) * 855;
            } else {
                t = (Integer.reverseBytes(seed) ^ t) - Integer.rotateRight(pivot, t & 0x1f);
            }
            // & binds first, so pivot is XORed with (pivot | t) ^ (pivot & 0x297).
            pivot ^= (pivot | t) ^ pivot & 0x297;
            // t, arithmetically shifted by the character's low five bits, is compared as a signed
            // int with pivot; characters 32 apart shift by the same amount.
            if (t >> (c & 0x1f) >= pivot) {
                t = (t ^ 660939423 - seed + (660939423 + t)) + (pivot - 660939423);
            } else {
                // Both operands contain pivot, so this sets pivot to the bit-reversed constant.
                pivot ^= Integer.reverse(660939423) ^ pivot;
            }
            // acc equals twice t minus the constant, with wraparound.
            acc = t - (660939423 - t);
            builder.append(c);
            // Only bit 1 decides the cut here.
            if (((Integer.rotateLeft(660939423, 29) - pivot ^ acc) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 characters of text into consecutive non-empty chunks, cutting after a
     * character when bit 1 of the mixed value is clear; joining the chunks restores the processed
     * prefix.
     */
    public List<String> splitChunks(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int pivot = 660939318;
        int ring = reverseBytes ^ 0x27652236;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            int shift = acc & 0x1f;
            Integer.rotateLeft(acc, shift);
            Integer.rotateLeft(acc, shift);
            // The subtracted term uses only pivot, ring and seed, none of which change inside this
            // loop, so acc drops by the same amount three times.
            for (int k = 0; k < 3; k++) {
                acc -= (pivot >> (seed & 0x1f)) - (Integer.lowestOneBit(ring) ^ pivot);
            }
            // The character enters the state here, through pivot; ring and acc then pick it up
            // from pivot.
            pivot ^= (acc + c) * 243;
            ring ^= (pivot + pivot) * 327 + (ring + pivot);
            acc -= Integer.lowestOneBit(acc) ^ pivot;
            builder.append(c);
            // A cut requires bit 1 of the mixed value to be zero.
            if ((2 & (Integer.rotateLeft(pivot, 2) - ring ^ acc)) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Sorts up to 32 ints into buckets 0 to 5, visiting them from last to first. Each stored
     * member is v XORed with the current ring, not v itself, and the TreeMap returns only
     * non-empty buckets in ascending order. Within a bucket, members appear in visiting order, so
     * later inputs come first.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int pivot = 660938619;
        int ring = bitCount ^ 0x27651f7b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int v = values[count - 1 - index];
            // & binds before ^, so t is acc plus (acc | v) ^ (acc & 0x1ad).
            int t = acc + ((acc | v) ^ acc & 0x1ad);
            ring ^= pivot - ring;
            // The product wraps, so this compares 654 t with t modulo 2 to the 32; they are equal
            // only when 653 t wraps to zero, and since 653 is odd that happens only for t = 0.
            if ((t + t) * 327 != t) {
                pivot -= Integer.lowestOneBit(seed) ^ ring;
                ring ^= Integer.reverseBytes(pivot);
            } else {
                pivot ^= t - seed;
            }
            for (int k = 0; k < 4; k++) {
                ring ^= t >> (pivot & 0x1f);
            }
            acc = Integer.rotateRight(ring, t & 0x1f) + (t + pivot) * 475;
            // The sign bit is cleared before % 6, giving 0 to 5; a mixed value of -1 lands in
            // bucket 2147483647 % 6 = 1.
            int bucket = ((Integer.rotateLeft(pivot, 4) ^ acc ^ ring) & 0x7fffffff) % 6;
            // A bucket's list is created with its first member and reused afterwards.
            List<Integer> members = groups.get(bucket);
            if (members == null) {
                members = new ArrayList<>();
                groups.put(bucket, members);
            }
            members.add(v ^ ring);
        }
        return groups;
    }

    /**
     * Maps up to 32 ints to mixed ints one for one, with pivot carried across elements so each
     * output also depends on earlier inputs. t is seed times pivot, and v enters only as a
     * rotation distance through its low five bits, so values such as 1 and 33 give the same output
     * at the same position after the same earlier inputs.
     */
    public int[] mixArray(int[] values) {
        Integer.reverseBytes(seed);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int pivot = 660939539;
        for (int index = 0; index < count; index++) {
            int v = values[index];
            int t = seed * pivot;
            int rotated = Integer.rotateLeft(t, v & 0x1f);
            // + binds tighter than ^, so mix is rotated ^ (t + seed).
            int mix = rotated ^ t + seed;
            Integer.bitCount(seed);
            // mix and seed are fixed in this loop, so pivot falls by three times (mix - seed).
            for (int k = 0; k < 3; k++) {
                pivot -= mix - seed;
            }
            // Signed comparison: every negative mix takes the first branch too.
            if (mix < 11) {
                mix ^= t + pivot;
            } else {
                pivot -= (t ^ mix) + (t + mix) * 689;
            }
            int tail = mix ^ mix + t + ((t | mix) ^ t & 0x201);
            // Subtraction binds before ^, so the output is t ^ (rotateLeft(pivot, 18) - tail).
            out[index] = t ^ Integer.rotateLeft(pivot, 18) - tail;
        }
        return out;
    }

    /**
     * Produces seedLike longs with the count clamped to 0 through 64, so a negative count gives an
     * empty list and 100 gives 64. The starting ring depends on seed XOR seedLike, and j counts
     * down from limit - 1 to 0. Each element packs a mix in the upper half and pivot in the lower
     * half.
     */
    public List<Long> expandLongs(int seedLike) {
        int reverse = Integer.reverse(seed ^ seedLike);
        int pivot = 660939357;
        int ring = reverse ^ 0x2765225d;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seedLike));
        for (int index = 0; index < limit; index++) {
            int j = limit - 1 - index;
            // Wrapping arithmetic; for j = 0 this subtracts pivot, and for j = 1 it subtracts 1.
            ring -= pivot + j - pivot * j;
            int mix = (seed + pivot) * 339 - (pivot >> (j & 0x1f));
            pivot += (ring + ring) * 769;
            // The mask keeps pivot's sign out of the upper half of the packed long.
            out.add((long) (Integer.rotateLeft(pivot, 6) ^ mix ^ ring) << 32 ^ pivot & 0xffffffffL);
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles by a factor of 1 to 128 over |ring| + 1, with the state driven by
     * the low 32 bits of each value's IEEE 754 bit pattern. Values whose pattern has zero low
     * bits, such as 1.0 (0x3FF0000000000000) or 2.0, contribute bits 0 and shift 0, so they drive
     * the state alike.
     */
    public double[] weightDoubles(double[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int pivot = 660938704;
        int ring = reverse ^ 0x27651fd0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the 64-bit pattern; sign, exponent and upper
            // mantissa bits are discarded.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int shift = bits & 0x1f;
            pivot += (ring ^ bits) - (ring >> shift);
            int t = acc + (pivot * pivot + (acc >>> (ring & 0x1f)));
            int mix = (t ^ Integer.rotateRight(t, shift)) + (ring << (seed & 0x1f));
            // The product wraps, so this compares 507 (mix + ring) modulo 2 to the 32 with ring.
            if ((mix + ring) * 507 != ring) {
                pivot -= mix + pivot;
            } else {
                mix ^= pivot * pivot;
            }
            // (ring ^ pivot) != pivot holds exactly when ring is non-zero.
            if ((ring ^ pivot) != pivot) {
                ring -= bits + mix;
            } else {
                pivot -= ring + pivot;
            }
            acc = mix ^ Integer.rotateRight(pivot, shift);
            // ring becomes a double before Math.abs, so the divisor is at least 1; a zero input
            // gives zero and NaN stays NaN.
            out[index] = values[index] * (((Integer.rotateLeft(pivot, 26) - ring ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) ring) + 1.0);
        }
        return out;
    }

    /**
     * Tallies the first 64 characters of text into 16 bins, each character adding 1 to 4 (from
     * pivot's low two bits) to a bin picked from the mixed state. Only acc and pivot carry over
     * between characters, and the character enters through u.
     */
    public int[] histogramSixteen(String text) {
        int acc = seed;
        int pivot = Integer.reverseBytes(acc) ^ 0x2765225d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            // Subtraction binds before ^, so t is acc ^ (acc - constant).
            int t = acc ^ acc - 660939357;
            int u = t - (Integer.rotateRight(660939357, 29) ^ (t + pivot) * 921) ^ c;
            int mix = u ^ (pivot << (u & 0x1f)) + (Integer.reverseBytes(seed) ^ 0x2765225d);
            // pivot stays fixed here while mix is reworked twice through w.
            for (int k = 0; k < 2; k++) {
                int w = mix - (pivot + 660939357);
                mix = w - ((w >> (w & 0x1f)) - (pivot >>> (seed & 0x1f)));
            }
            pivot ^= 660939357 >> (seed & 0x1f) ^ Integer.rotateLeft(mix, mix & 0x1f);
            // pivot >> 29 is an arithmetic shift, so it lies between -4 and 3.
            acc = (Integer.highestOneBit(mix) ^ 0x2765225d) - (pivot >> 29);
            // Clearing the sign and taking % 16 keeps the low four bits, so bins are 0 to 15; -1
            // maps to 15.
            counts[((Integer.rotateLeft(660939357, 1) - pivot ^ acc) & 0x7fffffff) % 16] += (pivot & 3) + 1;
        }
        return counts;
    }

    /**
     * Copies a string map into a new LinkedHashMap in the input's iteration order, renaming each
     * key to prefix + key + an unmasked hex suffix from the mixed state and turning each value
     * into a string. A null map gives an empty map, a null prefix acts as empty, and null keys and
     * values become the text "null" through String.valueOf. When two renamed keys coincide, the
     * later value replaces the earlier one at the first position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int pivot = 660938851;
        int ring = reverseBytes ^ 0x27652063;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // mode reads ring ^ seed before this entry's updates, so the first entry's branch
            // depends only on seed and the starting ring.
            int mode = (ring ^ seed) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        ring ^= ring * ring;
                    } else {
                        pivot ^= ring ^ acc ^ acc + hash;
                    }
                } else {
                    pivot = ring + seed;
                }
            } else {
                // acc ^ acc is zero, so this adds acc * pivot to acc.
                acc -= (acc ^ acc) - acc * pivot;
            }
            for (int k = 0; k < 3; k++) {
                ring -= pivot * ring;
                pivot ^= (Integer.lowestOneBit(acc) ^ pivot) - (Integer.reverseBytes(pivot) ^ acc);
            }
            // Subtraction binds tighter than ^, so t is pivot XORed with the difference; the first
            // group of that difference is ring with the bits of 0x9e cleared.
            int t = pivot ^ ((ring | ring) ^ ring & 0x9e) - (Integer.highestOneBit(pivot) ^ pivot);
            int u = t + (ring >>> (hash & 0x1f) ^ t * ring) + ring * acc;
            ring -= (hash | u) ^ u & 0x145 ^ ((acc | u) ^ acc & 0xd9);
            pivot = u + (u - ring);
            // toHexString of the full int gives 1 to 8 lowercase digits with no padding; negatives
            // always take 8, as -1 gives "ffffffff".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(pivot, 30) - ring ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 ints to scrambled ints in order, with acc, pivot and ring carried across
     * elements. Each input v enters only in the inner rounds, through (ring + v) * 845, when their
     * first branch is taken.
     */
    public int[] scrambleInts(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int pivot = 660939093;
        int ring = bitCount ^ 0x27652155;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int v = values[index];
            int t = acc + pivot;
            // pivot cancels, so u is simply -t.
            int u = pivot - (t + pivot);
            pivot = u ^ ((t | u) ^ t & 0xa9) - (ring - seed);
            for (int k = 0; k < 4; k++) {
                if (((t | ring) ^ t & 0x68) != pivot) {
                    pivot -= (Integer.lowestOneBit(t) ^ ring) - (ring + v) * 845;
                } else {
                    // XORing pivot with t ^ pivot leaves t, so this branch sets pivot to t.
                    pivot ^= t ^ pivot;
                }
            }
            acc = t & 0xfe ^ (seed | t);
            ring += ring ^ pivot;
            // + binds before ^: the output is (rotateLeft(pivot, 31) + ring) ^ acc.
            out[index] = Integer.rotateLeft(pivot, 31) + ring ^ acc;
        }
        return out;
    }

    /**
     * Combines a and b into a long by deriving two positive operands from them and the mixed
     * state, taking their greatest common divisor, and XORing it with a mix of t, pivot and mix.
     * The divisor is below 2 to the 32, and the int on the right of the final XOR is
     * sign-extended, so a negative mix sets all upper 32 bits of the result.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int reverse = Integer.reverse(x);
        int pivot = 660939400;
        int ring = reverse ^ 0x27652288;
        // Four rounds cross-feed bit counts, so ring and pivot depend on a and b only through x.
        for (int k = 0; k < 4; k++) {
            ring ^= Integer.bitCount(pivot);
            pivot += Integer.bitCount(ring) ^ x;
        }
        // Only a's low five bits set the rotation and the later mode shift.
        int shift = a & 0x1f;
        int t = ring + (ring * x ^ Integer.rotateLeft(x, shift));
        int u = x ^ Integer.rotateLeft(t, x & 0x1f) - (pivot - a);
        // >>> binds tighter than &, so mode is bits shift and shift + 1 of t.
        int mode = t >>> shift & 3;
        if (mode != 0) {
            if (mode != 1) {
                t += seed * u;
            } else {
                t -= Integer.rotateLeft(t, u & 0x1f);
            }
        } else {
            pivot ^= (t + u) * 619 + (pivot + u) * 631;
        }
        int mix = (u ^ Integer.rotateLeft(t, u & 0x1f) + (pivot + u)) - (t + t);
        // Widening before Math.abs turns Integer.MIN_VALUE into 2147483648, and adding 1 plus a
        // byte of mix keeps both operands at least 1, so the loop never divides by zero.
        long left = Math.abs((long) a) + (mix & 0xff) + 1L;
        long right = Math.abs((long) b) + (pivot & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands.
        while (right != 0L) {
            // Trace for operands 12 and 18: remainders 12, 6 and 0 leave left at 6, the greatest
            // common divisor.
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int operand is promoted to long with sign extension before the XOR.
        return left ^ (mix ^ Integer.rotateLeft(pivot, 12) ^ t);
    }

    /**
     * Tallies the first 64 characters of text, read from last to first, into 15 bins, adding 1 to
     * 4 per character from ring's low two bits. Each character shifts ring before three rounds
     * that rebuild pivot from acc and ring; acc is never reassigned, so it stays equal to seed.
     */
    public int[] histogramFifteen(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int pivot = 660939269;
        int ring = reverseBytes ^ 0x27652205;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(limit - 1 - index);
            ring ^= (ring >>> (c & 0x1f)) - (acc + ring) * 815;
            for (int k = 0; k < 3; k++) {
                // & binds before ^; since acc is fixed, the three rounds differ only through k,
                // which is ORed into the low bits.
                if (((acc | k) ^ acc & 0x382) >= 11) {
                    pivot += ring + ring + ((seed | pivot) ^ pivot & 0x52);
                } else {
                    pivot = ((acc | ring) ^ acc & 0x7c) - (pivot - acc);
                }
            }
            // Subtraction binds before ^ and pivot - pivot is zero, so this is pivot ^ (pivot - c)
            // ^ (acc + ring).
            pivot = pivot ^ pivot - c + (pivot - pivot) ^ acc + ring;
            // With the sign cleared, % 15 gives 0 to 14; -1 maps to 2147483647 % 15 = 7.
            counts[((Integer.rotateLeft(pivot, 25) - ring ^ acc) & 0x7fffffff) % 15] += (ring & 3) + 1;
        }
        return counts;
    }

    /**
     * Derives a long from a and b through a drift-and-carry mix, then returns the greatest common
     * divisor of two operands built from |a|, |b| and low bytes of mix and carry, XORed with a
     * final mix. Both operands are at least 1, so the Euclid loop ends with a positive divisor.
     */
    public long hashPairLong(int a, int b) {
        int x = a ^ b ^ seed;
        int reverse = Integer.reverse(x);
        int pivot = 660939078;
        int ring = reverse ^ 0x27652146;
        int shift = a & 0x1f;
        // ring ^ ring is zero, so drift is x arithmetically shifted right by a's low five bits.
        int drift = (x >> shift) - (ring ^ ring);
        // Four rounds with round falling from 4 to 1; the test compares a wrapped left shift of
        // ring with the round number.
        for (int round = 4; round > 0; round--) {
            if (ring << (drift & 0x1f) <= round) {
                drift += Integer.rotateRight(pivot, shift);
            } else {
                // Precedence groups this as drift with bits 8 and 9 cleared, XORed with pivot -
                // round.
                pivot -= (drift | drift) ^ drift & 0x300 ^ pivot - round;
            }
        }
        int t = ring - seed;
        int u = drift + ring;
        int carry = pivot ^ (t ^ u * 357);
        int orbit = ring + (u ^ ((carry | a) ^ carry & 0x10e));
        int mix = carry * orbit;
        Integer.reverse(mix);
        for (int k = 0; k < 3; k++) {
            // orbit is fixed in the loop, so each pass adds the same byte-swap term and subtracts
            // seed times the current mix.
            mix += (Integer.reverseBytes(orbit) ^ orbit) - seed * mix;
        }
        long left = Math.abs((long) a) + (mix & 0xff) + 1L;
        long right = Math.abs((long) b) + (carry & 0xff) + 1L;
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // + binds tighter than ^, so the int part is mix ^ (rotateLeft(carry, 6) + orbit),
        // sign-extended before the XOR with the divisor.
        return left ^ (mix ^ Integer.rotateLeft(carry, 6) + orbit);
    }

    /**
     * Rescales up to 32 doubles by a factor of 1 to 128 over |ring| + 1, with acc, pivot and ring
     * carried across elements. The low 32 bits of each value enter only through the first branch
     * of the three inner rounds.
     */
    public double[] weightDoubleArray(double[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int pivot = 660939142;
        int ring = reverse ^ 0x27652186;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int t = ring ^ (Integer.rotateLeft(acc, pivot & 0x1f) ^ pivot + pivot);
            // acc - acc is zero, so pivot becomes pivot ^ (pivot >>> (seed & 0x1f)).
            pivot ^= (pivot >>> (seed & 0x1f)) - (acc - acc);
            for (int k = 0; k < 4; k++) {
                pivot = Integer.rotateLeft(acc, seed & 0x1f) ^ t >>> (seed & 0x1f);
            }
            for (int round = 3; round > 0; round--) {
                // pivot * pivot wraps, so it can turn negative and pass this test for large pivot
                // as well as small.
                if (pivot * pivot <= round) {
                    acc ^= ((pivot | bits) ^ pivot & 0x157) + acc * acc;
                } else {
                    acc -= Integer.lowestOneBit(pivot) ^ t;
                }
            }
            ring = t - Integer.rotateRight(acc, pivot & 0x1f);
            acc ^= ring + acc + ((acc | ring) ^ acc & 0x337);
            // The divisor is at least 1 because ring becomes a double before Math.abs.
            out[index] = values[index] * (((Integer.rotateLeft(pivot, 31) + ring ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) ring) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 32 tokens under bucket names made of the trimmed token plus a hex suffix of
     * 0 to 1f, in first-seen order. State carries over between tokens, so a repeated token may
     * land under different names, and different tokens can share a name when one token plus its
     * suffix spells another token plus its suffix.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int pivot = 660938975;
        int ring = reverse ^ 0x276520df;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            acc += Integer.rotateLeft(pivot, seed & 0x1f) ^ (pivot + acc) * 517;
            // The token's hash enters bit-reversed here and plainly in w two lines below.
            int t = ring + (Integer.reverse(hash) ^ ring);
            int u = t + ((Integer.bitCount(t) ^ acc) - ((acc | t) ^ acc & 0x13b));
            int w = (u ^ ((u + acc) * 103 ^ (pivot + hash) * 535) ^ acc) - (acc - hash);
            ring = w + pivot * w;
            pivot ^= (pivot >>> (acc & 0x1f)) - (pivot + ring);
            // A null token, hashed as 0, is named by the empty string plus the suffix.
            String bucketKey = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(pivot, 21) - ring ^ acc) & 0x1f);
            Integer previous = counts.get(bucketKey);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(bucketKey, total);
        }
        return counts;
    }

    /**
     * Combines a and b into one int; both enter through x = b ^ a ^ seed, and a also sets one
     * rotation distance in mode 1, so swapping a and b can change the result only through that
     * rotation.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int reverse = Integer.reverse(x);
        int pivot = 660939393;
        int ring = reverse ^ 0x27652281;
        // Parentheses make mix x ^ (bitCount(x) ^ ring ^ constant).
        int mix = x ^ (Integer.bitCount(x) ^ ring ^ 0x4eca4502);
        // * binds before &, so mode is the low two bits of the wrapped product ring * mix.
        int mode = ring * mix & 3;
        if (mode != 0) {
            if (mode != 1) {
                // In mode 3 pivot loses the constant shifted right by mix's low five bits; in mode
                // 2 it loses ring + mix.
                pivot = 660939393 - (mode != 2 ? 660939393 >> (mix & 0x1f) : ring + mix);
            } else {
                ring ^= Integer.rotateRight(ring, a & 0x1f) ^ (seed ^ ring);
            }
        } else {
            // Shift binds before ^, so this is the constant XOR (ring << 1).
            pivot = 0x27652281 ^ ring << 1;
        }
        int t = mix + ((pivot >>> (seed & 0x1f)) + (pivot - seed));
        int u = ring ^ ((pivot | seed) ^ pivot & 0x152);
        // pivot - pivot is zero and + binds before ^, so w is pivot + t + u.
        int w = pivot + (t + u ^ pivot - pivot);
        // Precedence groups this as (seed * t) ^ (u - w) ^ t ^ rotateLeft(w, 21) ^ u.
        return seed * t ^ u - w ^ t ^ Integer.rotateLeft(w, 21) ^ u;
    }

    /**
     * Hashes up to 32 longs visited from last to first. Each value enters only as a shift distance
     * taken from the low five bits of its folded halves, so values agreeing in those bits affect
     * the state alike.
     */
    public long hashLongs(long[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int pivot = 660939301;
        int ring = reverseBytes ^ 0x27652225;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // value ^ value >>> 32 folds the high half onto the low half; the cast keeps 32 bits
            // and the mask picks 0 to 31.
            int shift = (int) (value ^ value >>> 32) & 0x1f;
            int t = ring ^ (acc + acc ^ Integer.rotateRight(ring, shift));
            int u = seed + t;
            int accShift = acc & 0x1f;
            pivot += u - Integer.rotateLeft(pivot, accShift);
            // & binds before ^, so the test compares (t | pivot) ^ (t & 0x8b) with acc, which this
            // loop never reassigns and so stays equal to seed.
            if (((t | pivot) ^ t & 0x8b) != acc) {
                int w = t & 0x119 ^ (seed | t);
                pivot -= (pivot + pivot) * 921 + (w + w) * 895;
            }
            // Both are arithmetic shifts of acc, one by the value-derived shift and one by acc's
            // own low five bits.
            int mixed = (acc >> shift) + (acc >> accShift);
            ring = mixed ^ (Integer.lowestOneBit(mixed) ^ mixed) + Integer.rotateLeft(mixed, mixed & 0x1f);
        }
        // Upper half is the final mix, lower half is pivot masked to 32 bits so its sign does not
        // spread.
        return (long) (Integer.rotateLeft(pivot, 9) + ring ^ acc) << 32 ^ pivot & 0xffffffffL;
    }

    /**
     * Maps the first 64 characters of text one to one onto characters from space through
     * underscore, so the result has the length of the processed prefix. Each output character
     * depends on the input character and on acc carried from all earlier ones.
     */
    public String transformText(String text) {
        int acc = seed;
        Integer.reverseBytes(acc);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            int t = Integer.bitCount(seed) ^ acc;
            int u = acc ^ (Integer.rotateRight(acc, seed & 0x1f) ^ 660938938 + t);
            int w = u - 660938938 * u;
            // w + w is zero for w = 0 and for w = Integer.MIN_VALUE, whose doubling wraps to zero;
            // then t becomes -w, which is 0 or Integer.MIN_VALUE respectively.
            if (w + w == 0) {
                t -= w + t;
            }
            int scaled = 660938938 * t;
            // The character enters here, ORed with a constant and XORed with 0x90, then added to
            // scaled * t before the XOR with scaled.
            acc = scaled ^ scaled * t + ((c | 0x276520ba) ^ 0x90);
            Integer.rotateLeft(t, 26);
            for (int k = 0; k < 3; k++) {
                // t is fixed in this loop, so each pass subtracts t with the bits of 0x2bd
                // cleared, XORed with acc rotated right by t's low five bits.
                acc -= (t | t) ^ t & 0x2bd ^ Integer.rotateRight(acc, t & 0x1f);
            }
            // Map into the printable range 32..95.
            builder.append((char) (((Integer.rotateLeft(660938938, 13) ^ acc ^ t) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Renames every entry of a string map to prefix + key + hex suffix and stringifies its value,
     * keeping the input's iteration order in a new LinkedHashMap. pivot and ring carry across
     * entries and the key enters through its hashCode. A null map gives an empty map, a null
     * prefix acts as empty, and null keys or values become "null".
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> map, String prefix) {
        int bitCount = Integer.bitCount(seed);
        int pivot = 660939063;
        int ring = bitCount ^ 0x27652137;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = ring * hash;
            for (int round = 3; round > 0; round--) {
                // ring and seed don't change in this loop, so all three rounds take the same
                // branch; without overflow the test holds when seed is positive.
                if (ring - seed < ring) {
                    pivot += (ring | t) ^ ring & 0x141;
                } else {
                    t ^= pivot >> (round & 0x1f);
                }
            }
            int rotated = Integer.rotateLeft(t, hash & 0x1f);
            int u = rotated + (Integer.highestOneBit(pivot) ^ rotated);
            int w = u + pivot;
            // The product wraps; mode is its low two bits and picks among the updates below.
            int mode = w * 959 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            ring += Integer.reverse(pivot) ^ ring;
                        } else {
                            pivot ^= Integer.lowestOneBit(u) ^ ring;
                        }
                    } else {
                        u += (seed + u) * 815 - (u - u);
                    }
                } else {
                    pivot += (u + u) * 331;
                }
            } else {
                ring -= w;
            }
            // pivot is shifted by its own low five bits, read before this update.
            pivot += u << (pivot & 0x1f);
            // The suffix is unmasked, one to eight lowercase hex digits; matching renamed keys
            // overwrite earlier values.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(pivot, 8) - ring ^ u),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters of text from last to first and cuts the reversed sequence into
     * non-empty segments when bits 1 and 2 of the mixed value are clear. Joining the segments
     * gives the processed prefix reversed, as "cba" for "abc".
     */
    public List<String> splitSegments(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int pivot = 660938966;
        int ring = bitCount ^ 0x276520d6;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(limit - 1 - index);
            int t = Integer.highestOneBit(acc) ^ pivot;
            int shift = c & 0x1f;
            // ring - ring is zero, so ring drops by t plus pivot shifted left by the character's
            // low five bits.
            ring = ring - (ring - ring) - (t + (pivot << shift));
            // mode is the low two bits of ring rotated right by its own low five bits.
            int mode = Integer.rotateRight(ring, ring & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            acc = acc * c ^ (seed ^ pivot);
                        } else {
                            ring -= Integer.rotateLeft(acc, pivot & 0x1f) ^ pivot + pivot;
                        }
                    } else {
                        // ring += ring - c doubles ring and subtracts the character.
                        ring += ring - c;
                    }
                } else {
                    ring = acc + pivot;
                }
            } else {
                acc ^= (ring + c) * 717;
            }
            int rotated = Integer.rotateRight(ring, shift);
            acc ^= rotated - ((pivot | seed) ^ pivot & 0x307);
            pivot += seed + acc;
            builder.append(c);
            if (((Integer.rotateLeft(pivot, 23) + ring ^ acc) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Hashes one int with seed in straight-line code: a bit-reversed copy and a multiply feed t,
     * one of two updates follows, and the result XORs x, t and a rotated mix of x's top bit with
     * t.
     */
    public int digestInt(int digital) {
        int x = digital ^ seed;
        int y = 0x2765228e ^ Integer.reverse(x);
        int t = y + (((x | y) ^ x & 0x136) - (x + seed) * 781);
        int u = t + x;
        // The wrapped product u * 951 equals x only for particular inputs; otherwise x absorbs a
        // doubled and multiplied copy of itself.
        if (u * 951 == x) {
            t -= (Integer.lowestOneBit(seed) ^ x) - u * 183;
        } else {
            x += (x + x) * 815 ^ ((seed | x) ^ x & 0x18a);
        }
        // highestOneBit(x) is 0 for x = 0 and Integer.MIN_VALUE for any negative x, so the rotated
        // term depends on x's top set bit and on t.
        return x ^ Integer.rotateLeft(Integer.highestOneBit(x) ^ t, 24) ^ t;
    }

    /**
     * Maps up to 32 ints to mixed ints in order; acc and pivot carry over and v enters pivot
     * directly each step, so every output depends on all earlier inputs.
     */
    public int[] mixIntArray(int[] values) {
        int acc = seed;
        int pivot = Integer.reverse(acc) ^ 0x276521c3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int v = values[index];
            // Arithmetic shift: t is pivot XOR (pivot >> 3).
            int t = pivot ^ pivot >> 3;
            for (int k = 0; k < 4; k++) {
                // t is fixed in the loop, so acc gains the same shifted constant four times.
                acc += 660939203 >>> (t & 0x1f);
            }
            int u = t - ((t | t) ^ t & 0x271);
            // Expanding, pivot becomes 2u + 2v minus the constant, all with wraparound.
            pivot = u - (660939203 - v - (v + u));
            int shift = acc & 0x1f;
            // mode depends only on acc's low five bits: the constant's low two bits are both set,
            // so a shift of 0 gives 3, a shift of 1 gives 2 and any larger shift gives 0.
            int mode = 660939203 << shift & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode == 3) {
                            acc = (pivot + pivot) * 97;
                        } else {
                            pivot ^= Integer.rotateLeft(acc, seed & 0x1f) ^ Integer.rotateRight(acc, pivot & 0x1f);
                        }
                    } else {
                        pivot ^= pivot - acc;
                    }
                } else {
                    acc = (660939203 >>> shift) - acc * pivot;
                }
            } else {
                acc += pivot + pivot;
            }
            // & binds before ^, so acc becomes ((acc & 0xc6) ^ (acc | pivot)) plus the constant
            // shifted right by pivot's low five bits.
            acc = (acc & 0xc6 ^ (acc | pivot)) + (660939203 >>> (pivot & 0x1f));
            out[index] = Integer.rotateLeft(660939203, 5) + pivot ^ acc;
        }
        return out;
    }

    /**
     * Sorts up to 32 ints, visited from last to first, into buckets 0 to 2 of a TreeMap, storing v
     * ^ ring for each. The bucket depends on seed and position, not on v, so arrays of equal
     * length fill the same buckets; only non-empty buckets appear, in ascending order.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int pivot = 660939496;
        int ring = reverseBytes ^ 0x276522e8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int v = values[count - 1 - index];
            // pivot ^ pivot is zero, so acc drops by 23 times (acc + ring).
            acc -= (acc + ring) * 23 ^ (pivot ^ pivot);
            ring = ring - ((pivot | seed) ^ pivot & 0x1e) - (acc << (seed & 0x1f));
            Integer.reverse(ring);
            Integer.rotateLeft(ring, ring & 0x1f);
            // acc is fixed inside, so only pivot feeds back across the four passes.
            for (int k = 0; k < 4; k++) {
                pivot += (acc + pivot) * 25 + ((pivot | pivot) ^ pivot & 0x87);
            }
            // % 3 of the sign-cleared value; -1 maps to 2147483647 % 3 = 1.
            int bucket = ((Integer.rotateLeft(pivot, 13) + ring ^ acc) & 0x7fffffff) % 3;
            List<Integer> members = groups.get(bucket);
            if (members == null) {
                members = new ArrayList<>();
                groups.put(bucket, members);
            }
            members.add(v ^ ring);
        }
        return groups;
    }

    /**
     * Hashes up to 32 longs in order, folding each into 32 bits by XORing its halves. Outside the
     * branch taken when the folded value equals ring shifted by acc's low five bits, it acts only
     * through its bit count, so 3 and 5, with two set bits each, feed the state alike.
     */
    public long hashLongArray(long[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int pivot = 660939175;
        int ring = bitCount ^ 0x276521a7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folding: for value 0x0000000100000002 the halves 1 and 2 give 3.
            int folded = (int) (value ^ value >>> 32);
            if (ring >> (acc & 0x1f) == folded) {
                pivot ^= ring - folded;
                acc += Integer.reverseBytes(acc) ^ ring ^ seed * pivot;
            } else {
                ring += (acc + acc) * 753;
            }
            pivot ^= Integer.rotateLeft(pivot, ring & 0x1f) ^ (Integer.bitCount(folded) ^ pivot);
            int t = acc + (Integer.lowestOneBit(seed) ^ acc);
            // + binds before ^, so acc is t XOR ((bitCount(folded) ^ t) + rotateRight(t, seed &
            // 0x1f)).
            acc = t ^ (Integer.bitCount(folded) ^ t) + Integer.rotateRight(t, seed & 0x1f);
        }
        return (long) (Integer.rotateLeft(pivot, 29) ^ acc ^ ring) << 32 ^ pivot & 0xffffffffL;
    }

    /**
     * Builds two positive operands from |a|, |b| and low bytes of mix and pivot, and returns their
     * greatest common divisor XORed with a sign-extended mix. The state before the operands
     * depends on a and b only through x = a ^ b ^ seed.
     */
    public long gcdPair(int a, int b) {
        int x = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int pivot = 660939029;
        int ring = reverseBytes ^ 0x27652115;
        for (int k = 0; k < 3; k++) {
            ring = pivot * pivot - (Integer.highestOneBit(ring) ^ x);
            // pivot loses itself shifted left by seed's low five bits; with a shift of 0 this
            // leaves pivot at 0 for every round.
            pivot -= pivot << (seed & 0x1f);
        }
        // pivot ^ pivot is zero and subtraction binds before ^, so t is ring XOR the negation of
        // seed ^ ring.
        int t = ring ^ (pivot ^ pivot) - (seed ^ ring);
        // u is 2t - x, with wraparound.
        int u = t + (t - x);
        int mix = u + pivot;
        long left = Math.abs((long) a) + (mix & 0xff) + 1L;
        long right = Math.abs((long) b) + (pivot & 0xff) + 1L;
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (mix ^ Integer.rotateLeft(pivot, 7) ^ u);
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, reading each row right to left, and packs the result
     * into a long with pivot in the low half. A null outer array and null rows add nothing.
     */
    public long hashNested(int[][] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int pivot = 660938893;
        int ring = reverse ^ 0x2765208d;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols - 1 - col walks the row's first 16 elements backwards; elements past
                    // index 15 are never read.
                    int v = values[r][cols - 1 - col];
                    acc += (Integer.lowestOneBit(v) ^ ring) + (Integer.lowestOneBit(ring) ^ acc);
                    for (int k = 0; k < 2; k++) {
                        pivot ^= ring ^ acc;
                    }
                    // v contributes 1 when odd, 2 when its lowest set bit is bit 1, and 0
                    // otherwise, so only those bits and ring's low two bits pick the mode.
                    int mode = (Integer.lowestOneBit(v) ^ ring) & 3;
                    if (mode != 0) {
                        if (mode != 1) {
                            ring ^= Integer.reverseBytes(pivot) ^ pivot;
                        } else {
                            pivot = (acc + ring) * 63;
                        }
                    } else {
                        acc -= seed ^ acc;
                    }
                    int shift = ring & 0x1f;
                    // Subtraction binds before ^, so t is (pivot - (...)) ^ rotateLeft(ring,
                    // shift); the first inner group is acc with the bits of 0x31d cleared.
                    int t = pivot - (((acc | acc) ^ acc & 0x31d) + ((ring | acc) ^ shift)) ^ Integer.rotateLeft(ring, shift);
                    ring -= (seed | ring) ^ ring & 0x176;
                    // + binds before ^: pivot is t ^ (v + ring).
                    pivot = t ^ v + ring;
                }
            }
        }
        return (long) (Integer.rotateLeft(pivot, 19) - ring ^ acc) << 32 ^ pivot & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints in row-major order, skipping null rows, and packs
     * pivot into the low 32 bits of the result. v enters through its bit count and through v * acc
     * when ring is rebuilt.
     */
    public long hashNestedAlt(int[][] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int pivot = 660938672;
        int ring = reverse ^ 0x27651fb0;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = values[r][col];
                    int t = pivot ^ (Integer.bitCount(v) ^ ring);
                    int u = ring + (t - acc + (ring + t));
                    int shift = acc & 0x1f;
                    // Both shifts take five bits: t is shifted by acc's, u by its own.
                    int w = u + ((t << shift) + (u >> (u & 0x1f)));
                    pivot = t - (((w | acc) ^ w & 0x25f) - Integer.rotateRight(t, shift));
                    // Subtraction binds before &, so the rotation distance is (w -
                    // rotateRight(pivot, w & 0x1f)) & 0x1f.
                    int rotated = Integer.rotateRight(acc, w - Integer.rotateRight(pivot, w & 0x1f) & 0x1f);
                    ring = rotated + rotated + v * acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(pivot, 19) - ring ^ acc) << 32 ^ pivot & 0xffffffffL;
    }

    /**
     * Combines a and b into an int with no data-dependent branch; both enter only through x = a ^
     * b ^ seed, so pairs with equal XOR give equal results, for example (1, 2), (2, 1) and (3, 0).
     */
    public int mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x276522ff;
        // (x | x) is x and & binds first, so t is x plus x with the bits of 0x96 cleared.
        int t = x + ((x | x) ^ x & 0x96);
        Integer.rotateLeft(t, seed & 0x1f);
        int doubled = y + y;
        // y is fixed, so each of the two passes adds (1434 y) ^ (615 (t + y)) using the current t.
        for (int k = 0; k < 2; k++) {
            t += doubled * 717 ^ (t + y) * 615;
        }
        // Precedence groups the result as (t - (...)) ^ (rotateLeft(..., 10) + y).
        return t - ((660939519 + seed) * 461 - t * t)
                ^ Integer.rotateLeft(0x276522ff ^ (Integer.rotateLeft(y, seed & 0x1f) ^ 660939519 + seed), 10) + y;
    }

    /**
     * Produces, for up to 32 positions, the running XOR of packed 64-bit words: out[i] is the XOR
     * of the words built at positions 0 through i. The state evolves from seed and position, so
     * arrays of equal length get equal output.
     */
    public long[] cumulativeLongs(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int pivot = 660938779;
        int ring = reverseBytes ^ 0x2765201b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = acc - ((seed ^ acc) + pivot * acc);
            // t - t is zero, so acc is t plus t rotated by pivot's low five bits.
            acc = t + (Integer.rotateLeft(t, pivot & 0x1f) + (t - t));
            for (int round = 2; round > 0; round--) {
                // pivot is fixed in this loop, so the first branch runs in the first round when
                // pivot is 30 and in the second when it is 29.
                if (pivot - round == 28) {
                    ring ^= (ring + ring) * 311;
                } else {
                    acc -= (seed | pivot) ^ pivot & 0x274 ^ (Integer.highestOneBit(acc) ^ ring);
                }
            }
            pivot = pivot - acc ^ acc << (seed & 0x1f);
            // total XORs in each packed word, so two identical words cancel.
            total ^= (long) (Integer.rotateLeft(pivot, 19) ^ acc ^ ring) << 32 ^ pivot & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Scrambles one int with seed in straight-line code: x = raw ^ seed feeds a fixed-shape t, a
     * branch on the low two bits of (t + t) * 725 adjusts t or pivot, and a subtract-XOR-rotate
     * combination gives the result.
     */
    public int finalizeInt(int raw) {
        int x = raw ^ seed;
        int bitCount = Integer.bitCount(x);
        int pivot = 660938915;
        int ring = bitCount ^ 0x276520a3;
        int t = (x ^ ((ring | 0x276520a3) ^ ring & 0x2a8)) - (660938787 - (Integer.lowestOneBit(ring) ^ ring))
                - (ring + ring) * 675;
        int mode = (t + t) * 725 & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode == 2) {
                    // t -= t - seed sets t to seed.
                    t -= t - seed;
                } else {
                    pivot = ring + t;
                    pivot ^= Integer.rotateLeft(ring, ring & 0x1f);
                }
            } else {
                pivot ^= (660938915 + t) * 659;
            }
        } else {
            pivot = 660938915 - (t * 660938915 ^ ring << (ring & 0x1f));
        }
        // Precedence groups this as (t - ((pivot + ring) ^ (ring - seed))) ^ (rotateLeft(pivot,
        // 12) - ring).
        return t - (pivot + ring ^ ring - seed) ^ Integer.rotateLeft(pivot, 12) - ring;
    }

    /**
     * Rescales up to 32 doubles by a factor of 1 to 128 over |ring| + 1; ring is never reassigned
     * in the loop, so every element shares the divisor set from seed at the start.
     */
    public double[] scaleDoubleValues(double[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int pivot = 660938763;
        int ring = reverseBytes ^ 0x2765200b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // An unsigned right shift by seed's low five bits each element; a shift of 0 leaves
            // pivot unchanged.
            pivot >>>= seed & 0x1f;
            int t;
            if (Integer.rotateLeft(pivot, acc & 0x1f) >= ring) {
                t = acc ^ (acc >> (ring & 0x1f)) + (acc - ring);
                pivot += (seed + ring) * 889;
            } else {
                t = pivot - acc;
            }
            int u = t - ((t >> (ring & 0x1f)) - (ring ^ bits));
            // The value's low 32 bits enter acc directly here, and earlier through ring ^ bits in
            // u.
            acc = bits + u - (u ^ Integer.reverseBytes(u));
            out[index] = values[index] * (((Integer.rotateLeft(pivot, 1) ^ acc ^ ring) & 0x7f) + 1.0)
                    / (Math.abs((double) ring) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 64 characters of text from last to first and cuts the reversed sequence into
     * non-empty parts when the low three bits of the mixed value are all zero. Joining the parts
     * gives the processed prefix reversed.
     */
    public List<String> splitParts(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int pivot = 660939040;
        int ring = reverseBytes ^ 0x27652120;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(limit - 1 - index);
            ring += acc + pivot;
            // pivot - pivot is zero and & binds before ^, so t is acc with the bits of 0x57
            // cleared.
            int t = pivot - pivot ^ ((acc | acc) ^ acc & 0x57);
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(acc, ring & 0x1f) > acc) {
                    t += ring >>> (t & 0x1f);
                } else {
                    acc += (ring + ring) * 405;
                }
            }
            Integer.lowestOneBit(acc);
            for (int k = 0; k < 3; k++) {
                // acc ^ acc is zero and t is fixed, so each of three passes adds the same
                // reverseBytes(t) ^ t.
                acc += Integer.reverseBytes(t) ^ t ^ (acc ^ acc);
            }
            // The character first enters the state here, through the OR with ring, so the cut test
            // after it depends on it.
            pivot = Integer.rotateRight(t + ((seed + acc) * 977 - ((acc | acc) ^ acc & 0x384)), acc & 0x1f)
                    + ((ring | c) ^ ring & 0x118);
            builder.append(c);
            // Three bits must be clear for a cut, more than the one- or two-bit tests of the other
            // splitting methods.
            if (((Integer.rotateLeft(pivot, 12) ^ acc ^ ring) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Produces n longs, with n clamped to 0 through 64. The state is seeded from seed ^ n, so
     * changing n also changes the starting ring, and the list for a smaller n need not be a prefix
     * of the list for a larger one.
     */
    public List<Long> expandLongList(int n) {
        int reverse = Integer.reverse(seed ^ n);
        int pivot = 660939243;
        int ring = reverse ^ 0x276521eb;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));
        for (int index = 0; index < total; index++) {
            int t = ring - ring * ring;
            int u = pivot - t + (pivot - seed);
            // The while loop runs once, with rounds equal to 0 inside its body, so
            // highestOneBit(rounds) is 0.
            int rounds = 1;
            while (rounds-- > 0) {
                if ((pivot ^ seed) == 29) {
                    u -= pivot - seed;
                } else {
                    pivot = pivot - t + (Integer.highestOneBit(rounds) ^ t);
                }
            }
            ring = t - ((Integer.highestOneBit(pivot) ^ u) - u * t);
            // Precedence groups the upper word as (u + (ring >>> (u & 0x1f))) ^ (seed ^ ring ^
            // (ring - seed)) ^ (rotateLeft(pivot, 14) - ring); pivot fills the lower 32 bits.
            out.add((long) (u + (ring >>> (u & 0x1f)) ^ (seed ^ ring ^ ring - seed)
                    ^ Integer.rotateLeft(pivot, 14) - ring) << 32 ^ pivot & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns a running total for up to 32 positions: each step subtracts a packed word, with the
     * per-step mix in the upper half and a fixed low half, and out[i] is the total after step i.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = seed;
        int pivot = Integer.reverseBytes(acc) ^ 0x2765230a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int v = values[index];
            pivot = (0x2765230a ^ v) - (pivot & 0x262 ^ (v | pivot)) + (Integer.lowestOneBit(acc) ^ acc);
            int rounds = 3;
            while (rounds-- > 0) {
                // Signed comparison against rounds, which is 2, 1 and 0 across the three passes;
                // the difference wraps for large negative seed.
                if (660939530 - seed < rounds) {
                    pivot ^= acc * 660939530;
                } else {
                    pivot += 660939530 * pivot;
                }
            }
            // acc loses itself shifted left by pivot's low five bits; a shift of 0 makes acc zero.
            acc -= acc << (pivot & 0x1f);
            // Precedence groups the subtrahend as (constant & 0xffffffffL) ^ ((long) (...) << 32),
            // so its low 32 bits are always the same constant.
            total -= 660939530 & 0xffffffffL ^ (long) (Integer.rotateLeft(660939530, 12) + pivot ^ acc) << 32;
            out[index] = total;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints into new values and returns those sorted ascending, or descending when
     * descending is true; the inputs themselves are not returned. Selection sort makes count *
     * (count - 1) / 2 comparisons, 496 at the cap of 32.
     */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int pivot = 660938772;
        int ring = bitCount ^ 0x27652014;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int v = values[index];
            int t = pivot + acc * pivot;
            acc = (t | v) ^ t & 0x2ca;
            // Rotating t left by 1 leaves it unchanged only for 0 and -1, so for any other t the
            // input enters as v * ring.
            int u = t + (Integer.rotateLeft(t, 1) != t ? v * ring : ring << (acc & 0x1f));
            pivot = u + (acc + u ^ u + u);
            out[index] = Integer.rotateLeft(pivot, 25) - ring ^ acc;
        }
        // Selection sort on the mixed values.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // Trace for [5, 1, 3] ascending: pass 0 picks 1 and swaps to [1, 5, 3], pass 1
                // picks 3 to give [1, 3, 5], and the last pass finds no smaller value.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i the swap writes the element back in place.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Builds two positive operands from |a|, |b| and low bytes of mix and tail, and returns their
     * greatest common divisor XORed with a sign-extended mix of mix, tail and w. A mode from
     * (constant + x) * 5 and a wrapped comparison steer x, ring and pivot first.
     */
    public long gcdLong(int a, int b) {
        int x = a ^ b ^ seed;
        int reverse = Integer.reverse(x);
        int pivot = 660939380;
        int ring = reverse ^ 0x27652274;
        // * binds before &, so mode is the low two bits of 5 times the wrapped sum.
        int mode = (660939380 + x) * 5 & 3;
        if (mode != 0) {
            int t;
            if (mode != 1) {
                t = 660939380 - a ^ (ring ^ x);
            } else {
                // & binds before ^, so x becomes (x & 0x328) ^ (x | constant).
                x = x & 0x328 ^ (x | 0x27652274);
                t = 660939380 - ring;
            }
            x -= t;
        } else {
            ring -= (ring | ring) ^ ring & 0x30b;
        }
        // The difference wraps; without overflow the test holds when x is positive.
        if (ring - x < ring) {
            pivot = 660939380 - (660939380 >>> (ring & 0x1f));
        } else {
            ring -= 681435512;
        }
        int shift = x & 0x1f;
        // Unsigned shift by x's own low five bits; for x = 33 the shift is 1 and shifted is 16.
        int shifted = x >>> shift;
        // + binds before ^, so u is pivot ^ (shifted + pivot + seed).
        int u = pivot ^ shifted + (pivot + seed);
        int w = ring + ((u | seed) ^ u & 0x336);
        int mix = x - (Integer.rotateRight(u, shift) - (Integer.lowestOneBit(u) ^ u));
        int tail = u + (u - seed);
        long left = Math.abs((long) a) + (mix & 0xff) + 1L;
        long right = Math.abs((long) b) + (tail & 0xff) + 1L;
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (mix ^ Integer.rotateLeft(tail, 6) ^ w);
    }

    /**
     * Cuts the first 64 characters of text into non-empty tokens, returned as an array, cutting
     * after a character when bit 2 of the mixed value is clear. Only pivot and ring carry across
     * characters; rotated is recomputed from ring each step.
     */
    public String[] splitTokensAlt(String text) {
        int bitCount = Integer.bitCount(seed);
        int pivot = 660939478;
        int ring = bitCount ^ 0x276522d6;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            // highestOneBit of the character is 0 for the null character and 64 for 'A' (65).
            int t = pivot + ring - (pivot ^ Integer.highestOneBit(c));
            int rotated = Integer.rotateLeft(ring, ring & 0x1f);
            // & binds before ^, so the test compares (t | seed) ^ (t & 0x1ba) with 24 as signed
            // ints.
            if (((t | seed) ^ t & 0x1ba) >= 24) {
                ring += t << (t & 0x1f);
                t ^= ring + c;
            } else {
                rotated -= t + seed - (ring + rotated);
            }
            // ring cancels out, so pivot is t ^ rotated.
            pivot = t ^ ring ^ (rotated ^ ring);
            int mode = (rotated ^ rotated) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        rotated += ((rotated | rotated) ^ rotated & 0x392) - (pivot - pivot);
                    } else {
                        rotated = ring - seed;
                    }
                } else {
                    rotated = Integer.rotateLeft(rotated, pivot & 0x1f) + (ring + rotated) * 463;
                }
            } else {
                ring += Integer.rotateLeft(rotated, ring & 0x1f);
            }
            builder.append(c);
            // + binds before ^: the test masks rotated ^ (rotateLeft(pivot, 1) + ring) with 4.
            if (((rotated ^ Integer.rotateLeft(pivot, 1) + ring) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Places up to 32 ints, visited from last to first, into 16 buckets of a TreeMap and stores v
     * ^ ring for each; empty buckets are absent and keys come back in ascending order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] input) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int pivot = 660938958;
        int ring = reverseBytes ^ 0x276520ce;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int v = input[count - 1 - index];
            for (int k = 0; k < 3; k++) {
                // & binds before ^: acc becomes (acc ^ v) - ((pivot | ring) ^ (ring & 0x78)), so v
                // re-enters on each of the three passes.
                acc = (acc ^ v) - ((pivot | ring) ^ ring & 0x78);
                pivot = Integer.bitCount(acc) ^ ring;
            }
            ring = (acc ^ ring) - Integer.rotateLeft(ring, seed & 0x1f);
            // acc += ring - acc sets acc to ring.
            acc += ring - acc;
            pivot -= acc;
            Integer.rotateRight(pivot, v & 0x1f);
            for (int k = 0; k < 3; k++) {
                // acc is fixed, so ring gains acc with the bits of 0x1cb cleared, three times.
                ring += (acc | acc) ^ acc & 0x1cb;
            }
            // % 16 on the sign-cleared value keeps its low four bits; -1 maps to 15.
            int bucket = ((Integer.rotateLeft(pivot, 28) ^ acc ^ ring) & 0x7fffffff) % 16;
            List<Integer> members = groups.get(bucket);
            if (members == null) {
                members = new ArrayList<>();
                groups.put(bucket, members);
            }
            members.add(v ^ ring);
        }
        return groups;
    }

    /**
     * Rescales up to 32 doubles by a factor of 1 to 128 over |ring| + 1. The low 32 bits of each
     * value enter only when the inner test (acc + rounds) * 923 == pivot holds.
     */
    public double[] weightValues(double[] input) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int pivot = 660939437;
        int ring = reverseBytes ^ 0x276522ad;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(input[index]);
            int t = acc - (ring - seed - (pivot - seed));
            // The branch changes only pivot.
            if ((Integer.reverseBytes(seed) ^ ring) > 9) {
                pivot += Integer.rotateLeft(pivot, t & 0x1f);
            } else {
                pivot ^= t + seed;
            }
            acc = ((pivot | ring) ^ pivot & 0x35) - (ring + ring) * 9;
            int rounds = 1;
            // Runs once, with rounds equal to 0 inside the body.
            while (rounds-- > 0) {
                if ((acc + rounds) * 923 == pivot) {
                    pivot ^= (Integer.highestOneBit(acc) ^ acc) + ((acc | bits) ^ acc & 0x3e0);
                } else {
                    // ring drops by ring with the bits of 0x1ef cleared, which leaves only ring's
                    // bits within 0x1ef.
                    ring -= (ring | ring) ^ ring & 0x1ef;
                }
            }
            out[index] = input[index] * (((Integer.rotateLeft(pivot, 9) + ring ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) ring) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of text into non-empty runs, cutting after a character when
     * bits 0 and 2 of the mixed value are both clear. Characters are appended but not mixed into
     * acc or pivot, so the cut positions depend only on seed and position.
     */
    public List<String> splitRuns(String text) {
        int acc = seed;
        int pivot = 0x276521cb ^ Integer.reverse(acc);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            int ored = pivot | pivot;
            int t = acc ^ (pivot & 0x3a ^ ored) - (acc + pivot) * 399;
            int round = 3;
            int u;
            do {
                // pivot is fixed across the whole method, so every pass rotates t by the same
                // distance before subtracting.
                t -= Integer.rotateLeft(t, pivot & 0x1f);
                // u is overwritten each pass, so only the value from the last pass, with round
                // equal to 1, reaches the cut test.
                u = (pivot >> (round & 0x1f)) + (pivot & 0x76 ^ ored);
            } while (--round > 0);
            acc = t - (t >> (t & 0x1f));
            builder.append(c);
            // The mask 5 tests bits 0 and 2.
            if (((Integer.rotateLeft(u - pivot * t, 4) ^ acc ^ pivot) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Builds two positive operands from |a|, |b| and low bytes of x and w, and returns their
     * greatest common divisor XORed with a sign-extended mix of x, w and u. a also supplies the
     * shift for t through its low five bits.
     */
    public long hashPairAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int bitCount = Integer.bitCount(x);
        int pivot = 660939477;
        // Shift binds before ^, so ring is bitCount(x) ^ constant ^ (x << (x & 0x1f)) ^ constant.
        int ring = bitCount ^ 0x276522d5 ^ (x << (x & 0x1f) ^ 0x27652040);
        int shift = a & 0x1f;
        int t = ring - (ring >> shift);
        for (int k = 0; k < 4; k++) {
            // Arithmetic shift by k, which runs from 0 to 3.
            if (pivot >> (k & 0x1f) > 13) {
                t -= ((pivot | a) ^ pivot & 0x333) - (seed ^ x);
            } else {
                pivot -= seed * pivot;
            }
        }
        int u = t ^ (Integer.reverseBytes(pivot) ^ x);
        Integer.rotateLeft(x, shift);
        // pivot and seed are fixed, so u gains 2 * seed * pivot, with wraparound.
        for (int k = 0; k < 2; k++) {
            u += seed * pivot;
        }
        // Precedence groups this as pivot - (x ^ u ^ (u + u)).
        int w = pivot - (x ^ u ^ u + u);
        long left = Math.abs((long) a) + (x & 0xff) + 1L;
        long right = Math.abs((long) b) + (w & 0xff) + 1L;
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // + binds before ^, so the int part is x ^ (rotateLeft(w, 7) + u).
        return left ^ (x ^ Integer.rotateLeft(w, 7) + u);
    }

    /**
     * Maps up to 32 bytes one to one through a chain keyed by salt ^ seed, with pivot, ring and x
     * carried across bytes. Each output is the low byte of a final mix, so it lies in -128 to 127.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int x = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int pivot = 660939233;
        int ring = reverseBytes ^ 0x276521e1;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = input[index];
            int t = ring ^ (pivot ^ x);
            // Precedence groups this as (pivot + (...)) ^ ((value + x) * 315); value is a signed
            // byte, so 0xFF enters as -1.
            int u = pivot + ((t ^ pivot) + (pivot >> (seed & 0x1f))) ^ (value + x) * 315;
            // x grows by itself arithmetically shifted right by seed's low five bits; a shift of 0
            // doubles x.
            x += x >> (seed & 0x1f);
            ring = t + (Integer.rotateRight(t, x & 0x1f) + (x + x) * 545);
            pivot = (u ^ ((x | x) ^ x & 0x34e)) - (x + ring) * 285;
            // The byte cast keeps the low 8 bits, so a mixed value of 0x1FF stores -1.
            out[index] = (byte) (Integer.rotateLeft(pivot, 5) - ring ^ x);
        }
        return out;
    }

    /**
     * Combines a and b into an int; both enter x = b ^ a ^ seed, while a also feeds
     * highestOneBit(a), a subtraction and a rotation distance, so the result can change when a and
     * b are swapped.
     */
    public int combinePair(int a, int b) {
        int x = b ^ a ^ seed;
        int reverse = Integer.reverse(x);
        int pivot = 660938712;
        int ring = reverse ^ 0x27651fd8;
        // Expanding, mix is x + (reverse(seed) ^ ring) - (reverse(seed) ^ constant).
        int mix = x + ((Integer.reverse(seed) ^ ring) - (Integer.reverse(seed) ^ 0x27651fd8));
        int rounds = 2;
        // Runs twice, with rounds equal to 1 and then 0 in the body.
        while (rounds-- > 0) {
            if (((mix | seed) ^ mix & 0x2e0) != pivot) {
                ring += (ring >> (pivot & 0x1f)) - (Integer.highestOneBit(a) ^ ring);
            } else {
                pivot -= Integer.rotateLeft(pivot, seed & 0x1f) + ((ring | rounds) ^ ring & 0x3bd);
            }
        }
        // * binds before &, so mode is the low two bits of 55 (pivot + mix).
        int mode = (pivot + mix) * 55 & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    // pivot -= pivot + a sets pivot to -a.
                    pivot -= pivot + a;
                } else {
                    mix = Integer.lowestOneBit(mix) ^ ring;
                }
            } else {
                pivot = mix - seed;
            }
        } else {
            mix -= Integer.highestOneBit(seed) ^ ring ^ Integer.rotateRight(mix, pivot & 0x1f);
        }
        int t = ring + a ^ ((pivot | ring) ^ ring & 0x125);
        // t ^ t is zero, so u is t rotated left by a's low five bits.
        int u = (t ^ t) + Integer.rotateLeft(t, a & 0x1f);
        // Precedence groups the result as mix ^ (rotateLeft(u, 12) + ((t | u) ^ (t & 0x213) ^ t)).
        return mix ^ Integer.rotateLeft(u, 12) + ((t | u) ^ t & 0x213 ^ t);
    }
}
