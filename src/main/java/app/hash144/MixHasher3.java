/*
 * Derives repeatable pseudo-random results from text, numbers, bytes and int matrices: character
 * strings, histograms, token splits, sorted arrays, grouped maps and packed longs. Each method
 * copies the public seed into local state (mostly h, acc and mix), updates that state once per
 * input element with shifts, rotations, multiplications and XORs, and builds each output element
 * or a final value from it. No method writes seed or any other field, so calls may come in any
 * order, and the same seed and input always give the same result. Inputs are capped (64
 * characters, 32 elements, 64 generated items, 16 by 16 matrix cells), and null inputs act like
 * empty ones.
 */
package app.hash144;

import app.hash115.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher3 — stateful, seeded mixing helper for text, numbers, and utility
 * transforms. Each method starts from the current seed, so the same instance
 * gives the same results for the same input.
 */
public final class MixHasher3 {
    /**
     * Starting state for every method. It is public and mutable, and it is read at the start of
     * each call but never assigned here, so setting a new value changes the output of every later
     * call and of no earlier one.
     */
    public int seed = 881837;
    public final long salt;

    public MixHasher3() {
        salt = 151451216L;
    }

    /**
     * Reads the first min(length, 64) characters from last to first and emits one character per
     * character read. The output length therefore equals that count, and empty or null input gives
     * an empty string.
     */
    public String hashTextReversed(String input) {
        int h = seed;
        int acc = 151451557;
        int mix = Integer.reverse(h) ^ 0x906f7a5;
        String text = input == null ? "" : input;
        // Text longer than 64 characters is hashed on its first 64 only, so two inputs that share
        // a 64-character prefix produce the same string.
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int[] shifts = new int[2];
            int rot = h & 0x1f;
            shifts[0] = Integer.rotateLeft(mix, rot);
            shifts[1] = h ^ h;
            // Each pass rebuilds acc from mix and the previous acc shifted left by the low five
            // bits of the shift word, so the second pass builds on the first pass's result.
            for (int j = 0; j < 2; j++) {
                acc = (mix + mix) * 115 - (acc << (shifts[j] & 0x1f));
            }
            // Java binds & before ^ and ^ before |, so this reads acc ^ ((acc | h) ^ (acc &
            // 0x28f)). The same precedence holds in every similar masked expression below.
            int t = acc ^ ((acc | h) ^ acc & 0x28f);
            int u = h - (((mix | h) ^ mix & 0x138) - Integer.rotateLeft(t, rot));
            // Additive operators bind tighter than shifts, and shifts bind tighter than ^, so this
            // reads u - ((mix - c) ^ (u << (u & 31))).
            h = u - (mix - c ^ u << (u & 0x1f));
            mix += (t >>> (mix & 0x1f)) - (Integer.reverse(c) ^ h);
            acc = t - t * mix;
            // The & 3 keeps the selector in 0..3 even when the product is negative, so the switch
            // always has a case label to match.
            switch ((mix + mix) * 937 & 3) {
                case 0: h ^= Integer.bitCount(h) ^ acc; break;
                case 1: acc = (Integer.lowestOneBit(acc) ^ h) - (acc >>> (seed & 0x1f)); break;
                case 2: mix -= Integer.bitCount(seed) ^ h; break;
                case 3: mix += (h ^ h) + c * acc; break;
                default: mix -= Integer.rotateRight(h, acc & 0x1f) - (seed ^ h);
            }
            // Masking to six bits and adding 32 keeps each output char in the range 32..95. A
            // masked value of 0 gives a space and 63 gives '_'.
            out.append((char) (((Integer.rotateLeft(acc, 8) - mix ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 and divides by |mix| + 1, where
     * mix is updated from the running state and the element's bits. Both numbers are positive, so
     * every output keeps its input's sign, zero stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        int acc = 151451735;
        int mix = Integer.reverse(h) ^ 0x906f857;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // The cast to int keeps only the low 32 bits of the IEEE-754 pattern and drops the
            // sign and exponent. For example, 2.0 and 4.0 both add zero bits here and differ only
            // through the state carried from earlier elements.
            int bits = (int) Double.doubleToLongBits(values[i]);
            mix = h * acc - (mix ^ Integer.highestOneBit(bits));
            for (int j = 2; j > 0; j--) {
                mix += h * acc;
                h -= mix * mix - (mix ^ mix);
            }
            int[] terms = new int[4];
            int t = acc + ((acc ^ mix) + Integer.rotateLeft(h, seed & 0x1f));
            terms[0] = seed + mix;
            terms[1] = t ^ mix;
            terms[2] = t - bits;
            terms[3] = (mix + h) * 617;
            for (int j = 0; j < 4; j++) {
                t = h - terms[j] - t * mix;
            }
            acc = t + (Integer.bitCount(bits) ^ mix);
            // Casting mix to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0), so the divisor is always at least 1. Example: a masked value of 127
            // with mix = -3 gives values[i] * 128 / 4.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 3) ^ h ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over ten bins. Each character adds a weight of 1 to 4, taken
     * from mix & 3, to one bin, so the bin totals add up to between limit and 4 * limit. Null or
     * empty text gives ten zeros.
     */
    public int[] countBuckets(String text) {
        int h = seed;
        int acc = 151451769;
        int mix = Integer.reverse(h) ^ 0x906f879;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] bins = new int[10];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int u = (Integer.reverseBytes(acc) ^ mix) + (h >>> (seed & 0x1f));
            for (int j = 0; j < 3; j++) {
                mix ^= acc - u;
                u -= Integer.reverseBytes(seed) ^ acc;
            }
            // acc ^ acc cancels, so acc restarts from the character code on every step. Earlier
            // characters reach later steps only through mix, u and h.
            acc ^= acc ^ c;
            Integer.reverseBytes(c);
            for (int j = 0; j < 2; j++) {
                mix ^= (acc ^ acc) + (acc + mix) * 241;
            }
            // mix and acc each appear twice and cancel, so h becomes u ^ c.
            h = mix ^ acc ^ u ^ mix ^ (c ^ acc);
            // Clearing the sign bit before % 10 keeps the index in 0..9. A negative dividend would
            // give a negative remainder and an out-of-bounds index.
            bins[((Integer.rotateLeft(acc, 11) - mix ^ h) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Built like scaleDoubles, but the state starts from the byte-reversed seed and takes a
     * four-way branch chosen by h. Each output is still values[i] times 1..128 divided by |mix| +
     * 1, so signs are kept.
     */
    public double[] weighDoubles(double[] values) {
        int h = seed;
        int acc = 151451696;
        int mix = Integer.reverseBytes(h) ^ 0x906f830;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = h ^ (h - acc ^ ((h | mix) ^ h & 0xd4));
            int u = mix ^ t ^ mix << (mix & 0x1f);
            // >> is an arithmetic shift, so a negative u stays negative and the subtracted term
            // keeps u's sign.
            h = t - (u + u + (u >> (bits & 0x1f)));
            // The low two bits of reverseBytes(h) ^ mix choose the arm. The & 3 keeps the selector
            // in 0..3 for negative values too.
            switch ((Integer.reverseBytes(h) ^ mix) & 3) {
                case 0: mix = seed + h; break;
                case 1: mix = Integer.lowestOneBit(mix) ^ h ^ h - seed; break;
                case 2: { int sum = mix + h; u ^= sum ^ sum * 305; break; }
                default: h -= h << (u & 0x1f);
            }
            acc = u + (mix + u - (seed ^ u));
            out[i] = values[i] * (((Integer.rotateLeft(acc, 2) + mix ^ h) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Turns each of the first 32 inputs into a derived int and returns those derived values
     * sorted, not the inputs. The state carries from one element to the next, so each derived
     * value also depends on every earlier input.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int h = seed;
        int acc = 151451381;
        int mix = Integer.reverse(h) ^ 0x906f6f5;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] data = new int[length];
        for (int i = 0; i < length; i++) {
            int v = values[i];
            for (int j = 0; j < 3; j++) {
                int sum = acc + mix;
                h -= acc * v - sum;
                acc -= sum * 657 - acc * h;
            }
            int t = h - v + (acc - v);
            mix ^= (t | acc) ^ t & 0x3d1;
            int k = 3;
            // The loop runs with k = 3, 2 and 1. After the last pass acc equals the final mix ^ 1.
            do {
                mix -= Integer.rotateLeft(t, t & 0x1f) + (acc ^ mix);
                acc = mix ^ k;
            } while (--k > 0);
            h = t - (v + mix - (t << (mix & 0x1f)));
            data[i] = Integer.rotateLeft(acc, 12) ^ h ^ mix;
        }
        // Selection sort: pass i finds the smallest remaining entry at or after i (the largest
        // when descending) and swaps it into place. The cost is quadratic, but n is at most 32.
        // When best == i the swap leaves the array unchanged.
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                boolean swap = descending ? (data[j] > data[best]) : (data[j] < data[best]);
                if (swap) best = j;
            }
            int tmp = data[i]; data[i] = data[best]; data[best] = tmp;
        }
        return data;
    }

    /**
     * Reads the first 32 values from last to first and files v ^ mix, not v, under a bucket key
     * from 0 to 11. The TreeMap returns keys in ascending order, and each list keeps its values in
     * processing order, which is the reverse of the input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int h = seed;
        int acc = 151452202;
        int mix = Integer.reverse(h) ^ 0x906fa2a;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int v = values[length - 1 - i];
            int sum = mix + h;
            acc -= sum * 221;
            int t;
            // The comparison runs after int wrap-around. For a positive acc it holds unless acc +
            // v overflows. For example, acc = 1 and v = Integer.MAX_VALUE wrap to
            // Integer.MIN_VALUE and take the else branch.
            if (acc + v > v) {
                t = mix + (mix - acc + ((h | mix) ^ mix & 0x3a7));
                h = Integer.reverse(v) ^ acc;
            } else {
                t = mix + sum * 321;
            }
            mix = t - (acc ^ v);
            for (int j = 3; j >= 0; j--) {
                // acc * mix wraps silently, so this test depends on the low 32 bits of the
                // product, not on its true size.
                if (acc * mix < h) {
                    acc = h << (seed & 0x1f);
                } else {
                    mix ^= mix >>> (j & 0x1f) ^ acc >> (acc & 0x1f);
                }
            }
            h += acc * v;
            // Clearing the sign bit before % 12 keeps the key in 0..11.
            int b = ((Integer.rotateLeft(acc, 27) + mix ^ h) & 0x7fffffff) % 12;
            List<Integer> bucket = groups.get(b);
            // A bucket is created only when a value first lands in it, so the map has no entries
            // for empty buckets.
            if (bucket == null) { bucket = new ArrayList<>(); groups.put(b, bucket); }
            bucket.add(v ^ mix);
        }
        return groups;
    }

    /**
     * Hashes the first 64 characters front to back into a string of the same length, one char in
     * 32..95 per input char. counter drops by each char code plus the current h, which links every
     * output char to all earlier input.
     */
    public String hashText(String input) {
        int h = seed;
        int counter = 151452133;
        int mix = Integer.bitCount(h) ^ 0x906f9e5;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            counter -= text.charAt(i) + h;
            for (int j = 1; j >= 0; j--) {
                // With j = 1 the test holds exactly when h is negative, because >>> 1 clears the
                // sign bit. With j = 0 the shift leaves h unchanged, so the else branch runs.
                if (h >>> (j & 0x1f) > h) {
                    h = Integer.highestOneBit(mix) ^ mix;
                } else {
                    h ^= h >>> (counter & 0x1f);
                }
            }
            int t = mix - Integer.rotateLeft(mix, counter & 0x1f);
            h -= Integer.rotateLeft(h, t & 0x1f);
            mix = t - ((h ^ h) + (t ^ h));
            out.append((char) (((Integer.rotateLeft(counter, 9) + mix ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list. The state
     * starts from seed ^ count, so generateLongs(3) need not equal the first three elements of
     * generateLongs(5).
     */
    public List<Long> generateLongs(int count) {
        int h = seed ^ count;
        Integer.reverse(h);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int x = 151451229 + h - (Integer.reverseBytes(h) ^ h);
            for (int j = 0; j < 3; j++) {
                if (151451229 * j < x) {
                    h = 57859529 + Integer.rotateLeft(x, h & 0x1f);
                } else {
                    h -= Integer.bitCount(x) ^ x;
                }
            }
            h ^= h + seed + (x + h) * 503;
            // Minus binds tighter than ^, and the masked constant is XORed in after the shift. The
            // low 32 bits of every element therefore come from the constant alone, and elements
            // differ only in their high half.
            out.add((long) (h
                    ^ Integer.rotateLeft(151451229, 26) - (((0x906f65d | seed) ^ 0x14) + ((h ^ i) - (h - i)))) << 32
                    ^ 151451229 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Another seeded scaling of up to 32 doubles: each output is values[i] times 1..128 divided by
     * |mix| + 1, so signs, zeros and NaNs carry through.
     */
    public double[] mixDoubles(double[] values) {
        int h = seed;
        int acc = 151451962;
        int mix = Integer.bitCount(h) ^ 0x906f93a;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            acc += (mix + seed) * 521 + (mix ^ bits);
            // mix cancels against itself and becomes the lowest set bit of seed, which is 0 when
            // seed is 0.
            mix ^= Integer.lowestOneBit(seed) ^ mix;
            int shift = bits & 0x1f;
            h = h * bits ^ Integer.rotateRight(acc, shift);
            int sum = h + acc;
            // The low two bits of sum * 627 pick the arm. Values 2 and 3 both fall to the default.
            switch (sum * 627 & 3) {
                case 0: mix ^= h - h - (acc << shift); break;
                case 1: h -= sum * 599; break;
                default: mix += h - acc + (mix - bits);
            }
            out[i] = values[i] * (((Integer.rotateLeft(acc, 27) ^ h ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. Each char is appended first, then one
     * mixed bit decides whether the piece ends there, and any leftover is added at the end. No
     * token is ever empty, and joining the tokens gives back the capped text.
     */
    public List<String> splitTokens(String text) {
        int h = seed;
        int q = 151451367;
        int mix = Integer.bitCount(h) ^ 0x906f6e7;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int b;
            // The char is widened to int, so highestOneBit gives its top set bit, for example 64
            // for 'a' (97). The test uses signed comparison against h.
            if ((Integer.highestOneBit(c) ^ h) < 12) {
                b = seed * q;
                q += b << (mix & 0x1f);
            } else {
                b = h - (seed ^ q);
            }
            int t = q + b + (b + b);
            int u = b ^ ((mix | t) ^ mix & 0x1d6) + ((b | c) ^ b & 0x1b3);
            q = t ^ t + u + (mix + u);
            h = u - (Integer.reverseBytes(q) ^ mix);
            cur = cur.append(c);
            // A piece ends whenever bit 2 of the mixed value is clear.
            boolean cut = ((Integer.rotateLeft(q, 5) - mix ^ h) & 4) == 0;
            if (cut) { tokens.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    /**
     * Returns running XORs, not sums. out[i] is the XOR of the packed words for elements 0 through
     * i, and skew and mix carry over between elements, so every entry depends on all earlier ones.
     */
    public long[] cumulativeLongs(int[] values) {
        int skew = 151452133;
        int mix = Integer.bitCount(seed) ^ 0x906f9e5;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            // This reads (seed + skew) ^ v, because + binds tighter than ^.
            int t = seed + skew ^ v;
            for (int j = 0; j < 2; j++) {
                // t * t wraps, so the square can come out negative and pass this test even for
                // large t.
                if (t * t < mix) {
                    mix ^= mix * skew ^ (Integer.highestOneBit(mix) ^ mix);
                } else {
                    skew ^= (t + j) * 553;
                }
            }
            skew = t + skew + (skew ^ Integer.bitCount(skew));
            for (int j = 1; j >= 0; j--) {
                skew += t - skew ^ t * t;
                mix = (mix | skew) ^ skew & 0x36d ^ (Integer.bitCount(j) ^ t);
            }
            // The low word is masked with 0xffffffffL before the XOR. Without the mask a negative
            // skew would sign-extend and flip the packed high word. For example, skew = -1 sets
            // only the low 32 bits.
            acc ^= (long) (mix * mix ^ Integer.rotateLeft(skew, 19) ^ mix) << 32 ^ skew & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with seed through three rounds that depend on whether 151451708 + mix, after
     * wrap-around, exceeds 29. It returns (rotated value - mix) ^ u.
     */
    public int mixInt(int x) {
        int h = seed ^ x;
        int mix = Integer.reverseBytes(h) ^ 0x906f83c;
        for (int i = 0; i < 3; i++) {
            h += 151451708 + mix > 29 ? seed + mix - (mix + mix) * 633 : Integer.rotateLeft(h, h & 0x1f);
        }
        int t = seed * 151451708;
        int u = t - Integer.rotateLeft(mix, x & 0x1f);
        return Integer.rotateLeft(151451708 - (mix >>> (t & 0x1f)), 3) - mix ^ u;
    }

    /**
     * Folds up to 32 longs, last to first, into one long. The high word is the rotated acc XORed
     * with h and mix, and the low word is acc.
     */
    public long foldLongs(long[] values) {
        int h = seed;
        int acc = 151451466;
        int mix = Integer.bitCount(h) ^ 0x906f74a;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long entry = values[length - 1 - i];
            // (int) (entry ^ entry >>> 32) XORs the two halves together. For example,
            // 0x0000000100000002 folds to 1 ^ 2 = 3.
            mix -= (int) (entry ^ entry >>> 32) ^ mix;
            if (h - h >= 2) {
                mix = (mix + acc) * 599 + (h ^ acc);
                acc ^= Integer.bitCount(h) ^ h;
            } else {
                h ^= Integer.rotateLeft(mix, acc & 0x1f);
            }
            int t = acc - (acc ^ mix);
            for (int j = 1; j >= 0; j--) {
                if ((h ^ h) < t) {
                    mix ^= t - seed;
                } else {
                    h ^= (h >> (seed & 0x1f)) - (h + j) * 305;
                }
            }
            int u = t >>> (mix & 0x1f);
            h -= t + mix ^ u;
            acc = (t ^ u - (seed ^ mix)) - ((h | mix) ^ h & 0x50);
        }
        // Packs the final state; the 0xffffffffL mask keeps the sign of acc out of the high word.
        return (long) (Integer.rotateLeft(acc, 28) ^ h ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to one output int in the same position. The state carries
     * across elements, so equal inputs at different positions usually give different outputs.
     */
    public int[] transformInts(int[] values) {
        int h = seed;
        int acc = 151452176;
        int mix = Integer.reverseBytes(h) ^ 0x906fa10;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = values[i];
            acc += h * acc - (mix - mix);
            int u = h - ((mix >>> (h & 0x1f)) + (v + mix) * 945);
            for (int j = 0; j < 2; j++) {
                int delta;
                // The unsigned shift makes a negative u count as large, so negative u always
                // passes the >= 7 test.
                if (u >>> (j & 0x1f) >= 7) { acc = (seed | u) ^ u & 0x3b5; delta = Integer.rotateLeft(mix, mix & 0x1f); }
                else { delta = (mix + mix) * 863 - (acc + acc) * 31; }
                acc += delta;
            }
            for (int j = 0; j < 1; j++) {
                if ((mix ^ mix) < u) u ^= mix ^ u ^ (mix ^ acc); else acc -= (u ^ mix) + (mix ^ j);
            }
            h = u ^ Integer.reverseBytes(mix);
            out[i] = Integer.rotateLeft(acc, 12) ^ h ^ mix;
        }
        return out;
    }

    /**
     * Chunks the first 64 characters the way splitTokens does, but cuts wherever bit 0 of the
     * mixed value is clear, and returns an array. Chunks are non-empty and join back to the capped
     * text.
     */
    public String[] splitChunks(String input) {
        int h = seed;
        int counter = 151451498;
        int mix = Integer.bitCount(h) ^ 0x906f76a;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            counter = (Integer.reverseBytes(mix) ^ h) - (counter ^ Integer.lowestOneBit(mix));
            // h * mix wraps, so the test compares the low 32 bits of the product with mix.
            if (h * mix != mix) {
                mix += h + counter - ((mix | counter) ^ mix & 0xf9);
                h = mix - h;
            } else {
                counter -= mix - mix;
            }
            mix = (mix ^ (Integer.bitCount(seed) ^ counter)) - (Integer.rotateLeft(counter, h & 0x1f) - (h + counter));
            current.append(c);
            boolean cut = ((Integer.rotateLeft(counter, 31) - mix ^ h) & 1) == 0;
            if (cut) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) chunks.add(current.toString());
        // Passing a zero-length array lets toArray allocate a String[] of exactly the right size.
        return chunks.toArray(new String[0]);
    }

    /**
     * Turns the first 32 inputs into derived ints and returns them sorted. The inputs themselves
     * are not in the result.
     */
    public int[] sortIntsStable(int[] values, boolean descending) {
        int h = seed;
        int offset = 151451557;
        int mix = Integer.reverse(h) ^ 0x906f7a5;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] data = new int[length];
        for (int i = 0; i < length; i++) {
            int v = values[i];
            for (int j = 0; j < 3; j++) {
                offset -= (seed | mix) ^ mix & 0x234;
            }
            int t = offset ^ mix * mix - (offset + seed) ^ v;
            offset = t + (t + seed) * 169;
            mix ^= Integer.highestOneBit(seed);
            data[i] = Integer.rotateLeft(offset, 23) ^ h ^ mix;
        }
        // Insertion sort: entries strictly greater than key (strictly smaller when descending)
        // shift one place right, and key goes into the gap. Example: [5, 3] ascending shifts 5 to
        // give [5, 5], then places 3 to give [3, 5].
        for (int i = 1; i < length; i++) {
            int key = data[i];
            int j = i - 1;
            while (j >= 0) {
                boolean greaterThan = descending ? (data[j] < key) : (data[j] > key);
                if (!greaterThan) break;
                data[j + 1] = data[j];
                j--;
            }
            data[j + 1] = key;
        }
        return data;
    }

    /**
     * Hashes the first 64 characters, last to first, starting from key ^ seed. Null or empty text
     * skips the loop, but the result still depends on key and seed through the initial h and mix.
     */
    public int hashWithSeed(String text, int key) {
        int h = key ^ seed;
        int acc = 151452145;
        int mix = Integer.reverseBytes(h) ^ 0x906f9f1;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int rot = Integer.rotateRight(h, mix & 0x1f);
            mix ^= rot - (h + seed) * 819;
            int t = acc ^ mix;
            int u = h ^ (mix - acc ^ t);
            int shift = mix & 0x1f;
            h = u + ((mix >>> shift) - (u - seed)) - t;
            // (acc + h) * 549 & 3 chooses the arm. Selector values 2 and 3 both reach the default.
            switch ((acc + h) * 549 & 3) {
                case 0: acc += (c + acc) * 353; break;
                case 1: h = Integer.rotateLeft(acc, seed & 0x1f) - (mix >> shift); break;
                default: h ^= Integer.reverse(mix) ^ h ^ acc - h;
            }
        }
        return Integer.rotateLeft(acc, 4) - mix ^ h;
    }

    /**
     * Builds derived ints from the first 32 inputs and insertion-sorts them as sortIntsStable
     * does. Only the derivation differs.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int h = seed;
        int acc = 151452107;
        int mix = Integer.bitCount(h) ^ 0x906f9cb;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] data = new int[length];
        for (int i = 0; i < length; i++) {
            int v = values[i];
            // mix << (v & 31) makes each element depend on the low five bits of its value as a
            // shift count as well as on the value itself.
            int t = acc + (mix << (v & 0x1f)) + v + (mix ^ mix);
            mix -= (Integer.bitCount(mix) ^ mix) - (mix >> (mix & 0x1f));
            int k = 2;
            do {
                if ((h ^ h) < t) {
                    h ^= t * v;
                } else {
                    h -= Integer.reverse(t) ^ h;
                }
            } while (--k > 0);
            acc = t - ((mix + t) * 387 ^ (h + mix) * 349);
            h += mix - mix + Integer.rotateLeft(h, mix & 0x1f);
            data[i] = Integer.rotateLeft(acc, 2) + mix ^ h;
        }
        // Equal keys stop the inner scan, so duplicates are not moved past each other. Each
        // insertion takes at most i shifts.
        for (int i = 1; i < length; i++) {
            int key = data[i];
            int j = i - 1;
            while (j >= 0) {
                boolean greaterThan = descending ? (data[j] < key) : (data[j] > key);
                if (!greaterThan) break;
                data[j + 1] = data[j];
                j--;
            }
            data[j + 1] = key;
        }
        return data;
    }

    /**
     * Files v ^ mix under keys 0 to 3, reading the first 32 values front to back. The
     * LinkedHashMap returns keys in the order each bucket was first filled, not in numeric order.
     */
    public Map<Integer, List<Integer>> groupIntoLinkedMap(int[] values) {
        int b = seed;
        int x = 151451441;
        int mix = Integer.reverseBytes(b) ^ 0x906f731;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> table = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int v = values[i];
            x = Integer.reverseBytes(x) ^ mix;
            for (int j = 0; j < 1; j++) {
                if (((mix | j) ^ mix & 0x1cd) != b) {
                    x = mix >>> (seed & 0x1f);
                } else {
                    mix ^= mix + x ^ Integer.rotateRight(x, mix & 0x1f);
                }
            }
            int t = mix ^ x >>> (mix & 0x1f);
            mix = t - (t * x + (x - v));
            // Clearing the sign bit before % 4 keeps the key in 0..3.
            int mod = ((Integer.rotateLeft(x, 6) + mix ^ b) & 0x7fffffff) % 4;
            List<Integer> bucket = table.get(mod);
            if (bucket == null) { bucket = new ArrayList<>(); table.put(mod, bucket); }
            bucket.add(v ^ mix);
        }
        return table;
    }

    /**
     * Fills four bins from the first 64 characters, adding a weight of 1 to 4 per character. h, q
     * and mix carry across characters, so the bin chosen for a character depends on every earlier
     * one.
     */
    public int[] countHistogram(String input) {
        int h = seed;
        int q = 151451927;
        int mix = Integer.bitCount(h) ^ 0x906f917;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = mix + (Integer.lowestOneBit(q) ^ h);
            int u = t ^ h * seed + (seed + t);
            h += u - c + (q - q);
            // The low two bits of reverse(h) ^ h choose which of h, u or q gets an extra update
            // before the bin index is derived.
            switch ((Integer.reverse(h) ^ h) & 3) {
                case 0: h -= Integer.rotateRight(q, u & 0x1f) - (u + h) * 959; break;
                case 1: u ^= q; break;
                case 2: q -= (u + q) * 869; break;
                default: u ^= c ^ h ^ h * q;
            }
            int w = (Integer.bitCount(h) ^ q) - (Integer.bitCount(u) ^ q);
            mix = (w | q) ^ w & 0x3f ^ h * h;
            bins[((Integer.rotateLeft(q, 23) ^ h ^ mix) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Maps the first 64 characters, front to back, to a string of the same length with chars in
     * 32..95.
     */
    public String mixText(String text) {
        int h = seed;
        int acc = 151451871;
        int mix = Integer.reverse(h) ^ 0x906f8df;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = acc - (h + c - (acc << (h & 0x1f)));
            mix ^= (h ^ c) - (mix ^ c);
            h = (c + mix) * 655;
            int shift = h & 0x1f;
            acc = t + (Integer.rotateLeft(t, shift) + Integer.rotateRight(t, shift));
            for (int j = 0; j < 4; j++) {
                // reverseBytes(j) moves j into the top byte, for example 1 becomes 0x01000000. The
                // signed comparison with mix then picks which of acc and h is updated on each of
                // the four rounds.
                if ((Integer.reverseBytes(j) ^ mix) >= mix) {
                    acc += mix << (acc & 0x1f);
                } else {
                    h += mix * h ^ h - mix;
                }
            }
            out.append((char) (((Integer.rotateLeft(acc, 20) - mix ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the last index x whose derived value equals target, or -1 when there is none or the
     * array is null or empty. The derived value, not values[x], is compared, and a later match
     * overwrites an earlier one.
     */
    public int indexOfValue(int[] values, int target) {
        int c = seed ^ target;
        int b = Integer.reverseBytes(c) ^ 0x906f8da;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int ans = -1;
        for (int x = 0; x < length; x++) {
            int v = values[x];
            int e = b * 151451866;
            c -= b - c - e;
            for (int i = 2; i >= 0; i--) {
                if (((0x906f8da | i) ^ 0x92) != 151451866) {
                    c = 151451866 - v ^ seed + b;
                } else {
                    c -= e - (seed ^ b);
                }
            }
            int y = b + ((seed | b) ^ b & 0x2c ^ e);
            b = y - (Integer.rotateRight(151451866, 26) + (y - y));
            if ((Integer.rotateLeft(151451866, 8) - b ^ c) == target) ans = x;
        }
        return ans;
    }

    /**
     * Folds up to 32 longs, front to back, into one packed long. Each entry's halves are XORed
     * together first, as in foldLongs.
     */
    public long foldLongsForward(long[] values) {
        int h = seed;
        int acc = 151452211;
        int mix = Integer.reverseBytes(h) ^ 0x906fa33;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long entry = values[i];
            int folded = (int) (entry ^ entry >>> 32);
            int shift = acc & 0x1f;
            for (int j = 0; j < 2; j++) {
                Integer.reverse(mix);
            }
            int t = (mix ^ folded) + (mix + mix);
            int u;
            // For a nonzero shift, t >>> shift equals t only when t is 0, because a negative t
            // turns positive. When shift is 0 the test always holds.
            if (t >>> shift == t) {
                acc -= (seed ^ acc) - (mix - mix);
                u = mix - (acc + acc);
            } else {
                u = mix + (mix >>> shift);
            }
            mix = u - (acc + u);
            h = Integer.rotateRight(acc, folded & 0x1f) - (acc + acc) * 395;
        }
        // The high word is (rotated acc + mix) ^ h. The low word is acc, masked so its sign cannot
        // reach the high word.
        return (long) (Integer.rotateLeft(acc, 24) + mix ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one byte for each of the first 32 input bytes. salt here is the parameter, which
     * hides the field of the same name.
     */
    public byte[] xorBytes(byte[] bytes, int salt) {
        int x0 = salt ^ seed;
        int acc = 151451288;
        int k = Integer.reverse(x0) ^ 0x906f698;
        byte[] out = new byte[bytes == null ? 0 : Math.min(bytes.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Widening a byte to int sign-extends it, so 0xFF is read as -1 and not 255.
            int v = bytes[i];
            int t = acc ^ acc * seed + ((acc | v) ^ acc & 0x344);
            acc = t - (t + seed + (Integer.reverse(seed) ^ x0));
            int shift = acc & 0x1f;
            int u = x0 - Integer.rotateRight(x0, shift);
            if (Integer.rotateRight(k, shift) >= acc) {
                u = u ^ (acc + acc) * 301 ^ (k >>> (k & 0x1f)) + (acc + k);
            } else {
                k = (acc + v) * 793 - Integer.rotateLeft(k, v & 0x1f);
            }
            k -= u >>> (v & 0x1f) ^ u >> (u & 0x1f);
            if (Integer.rotateRight(u, seed & 0x1f) == 1) {
                k ^= seed * k;
            } else {
                acc = acc & 0x24e ^ (seed | acc) ^ acc * seed;
            }
            x0 = u - v * u;
            // The cast to byte keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 6) ^ x0 ^ k);
        }
        return out;
    }

    /**
     * Mixes x with seed in a fixed sequence of steps, with no loop.
     */
    public int mixIntSwitch(int x) {
        int h = seed ^ x;
        int acc = 151451577;
        // The shift binds before ^, so h >> (x & 31) is computed first and then XORed into the
        // rest.
        int mix = Integer.bitCount(h) ^ 0x906f7b9 ^ h ^ h >> (x & 0x1f);
        int t = h - (mix + 151451577) * 785;
        switch ((mix ^ mix) & 3) {
            case 0: t += 4 ^ 151451577 * t; break;
            case 1: acc = 0x906f7b9 ^ ((t | x) ^ t & 0x3ca) - -1906146383; break;
            case 2: mix ^= t - 151451577; break;
            default: mix = t - seed;
        }
        int u = t ^ acc >> (t & 0x1f);
        int w = ((seed | acc) ^ acc & 0x1d9) + (mix - x);
        // + binds before ^, so the result is (rotateLeft(acc, 17) + w) ^ u.
        return Integer.rotateLeft(acc, 17) + w ^ u;
    }

    /**
     * Combines a GCD with mixed state. Both operands are an absolute value plus a mixed byte plus
     * one, so each is at least 1 and Euclid's loop always ends.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ seed;
        int acc = 151451378;
        int mix = Integer.reverse(h) ^ 0x906f6f2;
        for (int i = 0; i < 3; i++) {
            if ((Integer.lowestOneBit(h) ^ acc) >= acc) {
                acc ^= Integer.highestOneBit(seed) ^ mix ^ mix - mix;
            } else {
                acc -= mix * mix ^ (Integer.reverseBytes(i) ^ h);
            }
        }
        int t = acc - seed * h;
        int u = mix * h - (h & 0x24f ^ (h | t));
        u = u - (mix + t) ^ (t ^ mix);
        int prod = t * u;
        // The argument is widened to long before Math.abs, so Integer.MIN_VALUE gives 2147483648
        // and not a negative number.
        long g = Math.abs((long) a) + (u & 0xff) + 1L;
        long k = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (k != 0) { long r = g; g = k; k = r % k; }
        // The int on the right is sign-extended to long before the XOR, so a negative mixed value
        // flips every high bit of the GCD.
        return g ^ (u ^ Integer.rotateLeft(t, 10) + prod);
    }

    /**
     * Fills seven bins from the first 64 characters, each character adding 1 to 4. Clearing the
     * sign bit before % 7 keeps the index in 0..6.
     */
    public int[] countHistogramSeven(String text) {
        int h = seed;
        int q = 151452115;
        int mix = Integer.reverseBytes(h) ^ 0x906f9d3;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] out = new int[7];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            mix -= (h << (h & 0x1f)) - (mix >> (mix & 0x1f));
            h ^= Integer.reverseBytes(seed) ^ mix ^ mix << (q & 0x1f);
            q ^= c ^ h;
            for (int j = 0; j < 2; j++) {
                q += Integer.rotateRight(q, h & 0x1f);
                mix -= (Integer.bitCount(seed) ^ mix) + (seed ^ h);
            }
            int idx = ((Integer.rotateLeft(q, 7) ^ h ^ mix) & 0x7fffffff) % 7;
            out[idx] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes x with seed through a product of three derived factors. The product wraps silently.
     */
    public int mixIntTriple(int x) {
        int[] arr = new int[3];
        int acc = seed ^ x;
        int mix = Integer.reverseBytes(acc) ^ 0x906f924 ^ (Integer.lowestOneBit(151451940) ^ acc) - 1619022520;
        int t = mix ^ 151451940 - mix + Integer.rotateRight(acc, seed & 0x1f);
        int shift = acc & 0x1f;
        arr[0] = t >>> shift;
        arr[1] = 151451940 * acc;
        arr[2] = Integer.rotateRight(151451940, seed & 0x1f);
        // If any factor is zero the product stays zero. For example, arr[0] is 0 whenever t >>>
        // shift shifts out every set bit.
        for (int i = 0; i < arr.length; i++) t *= arr[i];
        int u = t + Integer.rotateRight(0x906f924 ^ (t + 151451940) * 671, t & 0x1f);
        int xShift = x & 0x1f;
        int rotated = Integer.rotateRight(u, xShift);
        int w = acc - Integer.rotateRight(acc, shift);
        // + binds before ^, and the whole sum is rotated before it is XORed with w and u.
        return Integer.rotateLeft(rotated + (Integer.rotateLeft(rotated, xShift) ^ rotated >> (u & 0x1f)), 7)
                ^ w ^ u;
    }

    /**
     * Reads the first 64 characters last to first and emits one char in 32..95 for each.
     */
    public String obfuscateText(String text) {
        int h = seed;
        int acc = 151451731;
        int mix = Integer.reverse(h) ^ 0x906f853;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int[] terms = new int[4];
            char c = s.charAt(limit - 1 - i);
            terms[0] = mix + c;
            terms[1] = mix >> (h & 0x1f);
            terms[2] = (seed + h) * 769;
            terms[3] = acc >> (c & 0x1f);
            // Each of the four terms, combined with acc, is scaled and subtracted from h in turn.
            for (int j = 0; j < terms.length; j++) h -= (terms[j] + acc) * 859 + (Integer.bitCount(acc) ^ acc);
            int t = acc - (mix ^ c);
            // This reads (mix & 0x352) ^ (mix | c), because & binds before ^.
            mix = mix & 0x352 ^ (mix | c);
            acc = t - (((c | mix) ^ mix & 0x185) - (t >>> (mix & 0x1f)));
            out.append((char) (((Integer.rotateLeft(acc, 8) ^ h ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters with state kept in only w and mix, cutting wherever bit 1 of
     * the mixed value is clear. Pieces are non-empty and join back to the capped text.
     */
    public List<String> splitOnBits(String input) {
        int w = 151451588;
        int mix = Integer.bitCount(seed) ^ 0x906f7c4;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int temp = w + w;
            temp += temp - mix;
            w += (seed | w) ^ w & 0x2f7;
            w -= Integer.rotateLeft(temp, w & 0x1f);
            mix -= w - w ^ ((temp | c) ^ temp & 0x60);
            cur.append(c);
            boolean cut = ((Integer.rotateLeft(w, 25) ^ temp ^ mix) & 2) == 0;
            if (cut) { tokens.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    /**
     * Starts from the int that a new Hasher's finalizeInt returns for v, then mixes it with seed.
     * The Hasher is created for each call, and nothing from it is kept afterwards.
     */
    public int mixViaHelper(int v) {
        Hasher beHasher = new Hasher();
        int h = beHasher.finalizeInt(v);
        int acc = seed ^ h;
        int magic = 0x906f9f2 ^ Integer.reverse(acc);
        int x = (acc ^ h) - (acc + magic);
        int k = 3;
        do {
            // The loop runs three times. Each pass updates magic by one of two formulas, chosen by
            // a signed comparison with acc.
            if ((magic ^ x) > acc) magic -= Integer.rotateLeft(acc, magic & 0x1f) + magic * h; else magic ^= (Integer.bitCount(magic) ^ x) - x * magic;
        } while (--k > 0);
        int u = magic ^ acc << (x & 0x1f);
        int w = Integer.reverseBytes(h) ^ u ^ u * u;
        int z = w + (w + u ^ ((w | acc) ^ w & 0x17c));
        int r = u ^ (z ^ h ^ (seed + z) * 817);
        // Either r or acc takes one last update before the two are combined, depending on whether
        // reverseBytes(h) ^ r is at most r.
        if ((Integer.reverseBytes(h) ^ r) <= r) r = r + (acc ^ acc) + h * acc; else acc ^= (Integer.highestOneBit(acc) ^ r) - (z >> (acc & 0x1f));
        return Integer.rotateLeft(z, 20) + r ^ acc;
    }

    /**
     * Mixes x with seed. Three shift amounts come from seed, x and acc, and each pass subtracts
     * acc shifted by the low five bits of its term.
     */
    public int mixIntK(int x) {
        int[] terms = new int[3];
        int acc = seed ^ x;
        int mix = Integer.reverseBytes(acc) ^ 0x906f769;
        terms[0] = Integer.lowestOneBit(seed) ^ acc;
        terms[1] = Integer.rotateLeft(151451497, x & 0x1f);
        terms[2] = acc ^ x;
        for (int i = 0; i < terms.length; i++) acc = acc + 151451497 - (acc << (terms[i] & 0x1f));
        int t = mix + ((mix ^ acc) + (151451497 >>> (seed & 0x1f)));
        int u = 151451497 - (t * seed - (acc + seed));
        int w;
        // t * u wraps, so which branch runs depends on the low 32 bits of the product.
        if (t * u < t) {
            w = u + seed * acc;
        } else {
            w = u + (t * acc + (Integer.highestOneBit(t) ^ u));
        }
        int z = acc + ((Integer.reverseBytes(seed) ^ t) - (w + x));
        // + binds before ^, so t + (x * w ^ (w >> z)) is XORed with the rotated w and with z.
        return Integer.rotateLeft(w, 1) ^ z ^ t + (x * w ^ w >> (z & 0x1f));
    }

    /**
     * Maps the first 64 characters, front to back, to a string of the same length with chars in
     * 32..95.
     */
    public String scrambleText(String text) {
        int h = seed;
        int acc = 151451575;
        int mix = Integer.bitCount(h) ^ 0x906f7b7;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int t = h - (s.charAt(i) + h) * 569;
            mix += (mix | acc) ^ mix & 0x11;
            h = t + (mix ^ acc ^ ((t | acc) ^ t & 0x6b));
            acc -= (h ^ mix) - acc * mix;
            for (int j = 0; j < 2; j++) {
                // The result of the test can change between the two rounds, because acc ^= mix in
                // the first round does not change mix but the other branch changes h.
                if (((mix | h) ^ mix & 0xf5) != mix) {
                    acc ^= mix;
                } else {
                    h = (acc ^ mix) + ((acc | j) ^ acc & 0x3d7);
                }
            }
            out.append((char) (((Integer.rotateLeft(acc, 25) + mix ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Derives ints from the first 32 inputs and selection-sorts them as sortInts does. Only the
     * derivation differs.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int h = seed;
        int acc = 151451789;
        int mix = Integer.bitCount(h) ^ 0x906f88d;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] data = new int[length];
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int k = 3;
            // The loop runs with k = 3, 2 and 1, so acc ends equal to h * 1, which is h.
            do {
                Integer.rotateRight(acc, h & 0x1f);
                acc = h * k;
            } while (--k > 0);
            int t = acc ^ (Integer.reverse(v) ^ h);
            for (int j = 0; j < 2; j++) {
                int d = h - v;
                mix = d & 0x2bf ^ (d | h);
            }
            int u = h - t - (Integer.bitCount(v) ^ mix);
            h = u + Integer.rotateLeft(t, u & 0x1f);
            acc = t ^ (Integer.reverseBytes(seed) ^ mix) + ((mix | mix) ^ mix & 0x2df);
            data[i] = Integer.rotateLeft(acc, 9) + mix ^ h;
        }
        // Finds the smallest remaining entry (the largest when descending) and swaps it into
        // position i.
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                boolean swap = descending ? (data[j] > data[best]) : (data[j] < data[best]);
                if (swap) best = j;
            }
            int tmp = data[i]; data[i] = data[best]; data[best] = tmp;
        }
        return data;
    }

    /**
     * Splits the first 64 characters, read last to first, so each token holds characters in
     * reverse order. A piece ends when bit 2 of the mixed value is clear.
     */
    public List<String> splitTokensN(String input) {
        int h = seed;
        Integer.reverse(h);
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int aux = 151451303;
        for (int i = 0; i < limit; i++) {
            int[] terms = new int[2];
            char c = s.charAt(limit - 1 - i);
            aux -= h * aux + (aux - seed);
            h = aux - seed;
            int q = (aux + aux) * 979;
            terms[0] = Integer.reverse(c) ^ q;
            terms[1] = seed ^ q;
            for (int j = 0; j < 2; j++) q -= (terms[j] | q) ^ q & 0x3dd;
            // Four coupled rounds: q grows by aux + h, then aux is reset to q - seed.
            for (int j = 0; j < 4; j++) { q += aux + h; aux = q - seed; }
            int u = q * aux ^ (Integer.highestOneBit(q) ^ aux);
            cur.append(c);
            boolean cut = ((Integer.rotateLeft(aux, 29) + u ^ h) & 4) == 0;
            if (cut) { tokens.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    /**
     * Splits the reversed first 64 characters. A piece ends only when bits 1 and 2 of the mixed
     * value are both clear, which tends to give longer tokens than single-bit tests.
     */
    public List<String> splitTokensReversed(String text) {
        int h = seed;
        int mix = Integer.bitCount(h) ^ 0x906f970;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int k = 2;
            do {
                // Two passes, each adding the constant to h and updating mix from seed and h.
                h += 151452016;
                mix ^= (seed + 151452016) * 337 - (h >> (mix & 0x1f));
            } while (--k > 0);
            int t = h ^ 151452016 * h;
            int u = t - (Integer.rotateRight(t, 16) + (t - t));
            h = u - (151452016 + u - Integer.rotateRight(u, seed & 0x1f));
            for (int j = 0; j < 2; j++) {
                if (mix * mix >= h) {
                    h += seed + 151452016;
                } else {
                    mix += Integer.reverse(j) ^ 0x906f970;
                }
            }
            mix = (mix + h) * 411 + seed * mix;
            cur.append(c);
            boolean cut = ((Integer.rotateLeft(151452016, 19) - mix ^ h) & 6) == 0;
            if (cut) { tokens.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    /**
     * Returns running XORs of packed words for the first 32 ints, so out[i] covers elements 0
     * through i.
     */
    public long[] prefixLongs(int[] values) {
        int acc = seed;
        int t = 151451264;
        int mix = Integer.reverseBytes(acc) ^ 0x906f680;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long pref = 0L;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int k = t + ((t | mix) ^ t & 0x296);
            // (mix << s) & 3 is 0 whenever s = k & 31 is at least 2, so case 0 runs then. Only
            // shifts of 0 or 1 can reach the other arms.
            switch (mix << (k & 0x1f) & 3) {
                case 0: acc ^= (seed | k) ^ k & 0xe8 ^ (acc + seed) * 939; break;
                case 1: acc = acc + mix - ((seed | mix) ^ mix & 0x1c0); break;
                default: mix = ((v | mix) ^ mix & 0x2b7) - mix * acc;
            }
            acc -= seed + mix;
            t = k ^ mix * mix - (Integer.highestOneBit(acc) ^ acc);
            mix -= Integer.rotateRight(t, acc & 0x1f);
            // The mask keeps t's sign out of the high word. Each packed word is then XORed into
            // pref.
            pref ^= (long) (Integer.rotateLeft(t, 30) ^ acc ^ mix) << 32 ^ t & 0xffffffffL;
            out[i] = pref;
        }
        return out;
    }

    /**
     * Folds a matrix row by row into one long, using at most 16 rows and 16 cells per row. Null
     * rows are skipped, and jagged rows each use their own length.
     */
    public long foldMatrix(int[][] matrix) {
        int h = seed;
        int acc = 151452032;
        int mix = Integer.reverseBytes(h) ^ 0x906f980;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = matrix[r][c];
                int temp;
                if (h + mix > mix) {
                    temp = h ^ mix - cell - (acc + acc);
                    acc += (mix + seed) * 641;
                } else {
                    temp = h + (acc + acc ^ h + acc);
                }
                for (int j = 0; j < 3; j++) {}
                mix = Integer.reverse(seed) ^ temp;
                acc = acc ^ seed ^ (temp & 0x19c ^ (temp | temp));
                // This reads acc ^ (acc & 0x3d8), which is acc with the bits of 0x3d8 cleared.
                h = (acc | acc) ^ acc & 0x3d8;
            }
        }
        return (long) (Integer.rotateLeft(acc, 9) - mix ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes x with seed in a fixed sequence of steps, with no loop.
     */
    public int mixIntReverse(int x) {
        int h = seed ^ x;
        int mix = Integer.reverse(h) ^ 0x906f81f;
        int shift = x & 0x1f;
        int t = mix ^ mix + h + Integer.rotateLeft(mix, shift);
        int u = t ^ t * 151451679 + (h >> shift);
        // Takes u + h when reverseBytes(h) ^ h is below u, otherwise x, and then XORs the choice
        // with h.
        int w = ((Integer.reverseBytes(h) ^ h) < u ? u + h : x) ^ h;
        return w ^ w + w ^ Integer.rotateLeft(151451679, 18) + u;
    }

    /**
     * Generates min(64, max(0, count)) packed longs from seed ^ count. A negative count gives an
     * empty list.
     */
    public List<Long> generateLongsAlt(int count) {
        int h = seed ^ count;
        int mix = 0x906f676 ^ Integer.bitCount(h);
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = (h ^ i) + (mix + seed) * 725;
            if ((mix ^ mix) <= i) {
                h ^= (t | i) ^ t & 0x279;
                mix += t - h ^ h - h;
            } else {
                t -= h ^ h;
            }
            h = h - ((mix + t) * 455 ^ (mix ^ t)) ^ mix * seed;
            // Either mix or t is updated, depending on whether the masked h value is at least t.
            if (((h | mix) ^ h & 0x320) >= t) {
                mix = Integer.rotateLeft(mix, seed & 0x1f) - (h >> (h & 0x1f));
            } else {
                t = mix - t ^ (h ^ mix);
            }
            // The high word is (rotated t - mix) ^ h, and the low word is t masked to 32 bits.
            list.add((long) (Integer.rotateLeft(t, 28) - mix ^ h) << 32 ^ t & 0xffffffffL);
        }
        return list;
    }

    /**
     * Fills four bins from the first 64 characters, read last to first, each character adding 1 to
     * 4.
     */
    public int[] histogramText(String text) {
        int h = seed;
        int q = 151451593;
        int mix = Integer.reverseBytes(h) ^ 0x906f7c9;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int k = q - ((seed | mix) ^ mix & 0x235);
            int shift = h & 0x1f;
            if (Integer.rotateLeft(k, shift) == 7) {
                mix = (h + h) * 699;
            } else {
                k <<= k & 0x1f;
            }
            // mix * h & 3 picks one of four updates to k or h. Case 0 leaves both unchanged.
            switch (mix * h & 3) {
                case 0: break;
                case 1: k += mix + k; break;
                case 2: h += (mix + h) * 557; break;
                default: k -= Integer.rotateRight(h, shift) ^ k << (seed & 0x1f);
            }
            // k ^ k is zero, so q takes the value of k.
            q = k - (k ^ k);
            mix = Integer.rotateRight(h, q & 0x1f) + (seed + h) * 691;
            h = Integer.rotateLeft(h, c & 0x1f) - (h ^ q);
            int idx = ((Integer.rotateLeft(q, 14) - mix ^ h) & 0x7fffffff) % 4;
            out[idx] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Returns running XORs of packed words for the first 32 ints. h and q carry across elements.
     */
    public long[] prefixLongsAlt(int[] values) {
        int h = seed;
        Integer.reverseBytes(h);
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        int q = 151451309;
        long cum = 0L;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int t = h - (h ^ q);
            int u = (q & 0x1fc ^ (q | t)) - (t + v) * 341;
            h = t + (u ^ u);
            q = (h >> (v & 0x1f)) + (u - 1);
            for (int j = 0; j < 3; j++) {
                // This reads (h | seed) ^ (h & 0xd7). Each of the three rounds updates either h or
                // q, depending on that value.
                if (((h | seed) ^ h & 0xd7) >= 27) {
                    h += (seed + h) * 891;
                } else {
                    q += h << (seed & 0x1f);
                }
            }
            cum ^= (long) (h ^ Integer.rotateLeft(q, 22) - u) << 32 ^ q & 0xffffffffL;
            out[i] = cum;
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, keyed by key ^ seed. The input bytes
     * are sign-extended when read.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int x0 = key ^ seed;
        int acc = 151451735;
        int k = Integer.reverse(x0) ^ 0x906f857;
        byte[] out = new byte[bytes == null ? 0 : Math.min(bytes.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = bytes[i];
            int[] terms = {(acc | acc) ^ acc & 0x107, acc - x0};
            for (int j = 0; j < 2; j++) {
                x0 += terms[j] * x0;
            }
            acc += Integer.rotateLeft(x0, v & 0x1f);
            x0 ^= (Integer.reverse(k) ^ acc) - (k + k) * 709;
            k -= x0 - k;
            // With wrap-around, k + k equals k only when k is 0, so the first branch runs only for
            // k == 0.
            if (k + k == k) {
                acc ^= (x0 | seed) ^ x0 & 0x36;
                k ^= (acc ^ seed) + (seed + k);
            } else {
                x0 += (Integer.bitCount(acc) ^ x0) + (seed + k) * 309;
            }
            // The cast keeps the low eight bits of (rotated acc + k) ^ x0.
            out[i] = (byte) (Integer.rotateLeft(acc, 16) + k ^ x0);
        }
        return out;
    }

    /**
     * a ^ b is symmetric, but a also appears alone in the first branch, so swapping the arguments
     * can change the result.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int mix = Integer.reverseBytes(h) ^ 0x906f659;
        int t = h + (151451225 >> (mix & 0x1f));
        for (int i = 0; i < 2; i++) {
            if (mix >> (i & 0x1f) == t) {
                mix -= mix - a - (t ^ t);
            } else {
                t = mix - i + (mix >> 25);
            }
        }
        int u = seed ^ 0x906f659;
        int w = t - (u ^ mix);
        return Integer.rotateLeft(u - (((w | u) ^ w & 0x307) - (mix << (u & 0x1f))) + (w - mix), 12) ^ w ^ mix;
    }

    /**
     * Folds up to 16 by 16 cells row by row into one packed long, skipping null rows. Each cell
     * updates acc, h, u and mix in turn.
     */
    public long foldGrid(int[][] matrix) {
        int h = seed;
        int acc = 151451231;
        int mix = Integer.reverse(h) ^ 0x906f65f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int[] terms = new int[4];
                int cell = matrix[r][c];
                int t = Integer.reverse(h) ^ h;
                int shift = acc & 0x1f;
                int u = mix + (t + (mix << shift));
                int w = acc - (seed + h - Integer.rotateRight(u, shift));
                acc = w - ((cell + w) * 487 + (Integer.reverseBytes(u) ^ h));
                h = h + u ^ acc >> (h & 0x1f);
                terms[0] = h + u;
                terms[1] = Integer.rotateRight(h, seed & 0x1f);
                terms[2] = seed * u;
                terms[3] = acc >>> (h & 0x1f);
                // Each of the four terms lowers u by a masked mix of the term and h.
                for (int j = 0; j < 4; j++) {
                    u -= (terms[j] | h) ^ h & 0x385;
                }
                mix = u + ((Integer.lowestOneBit(acc) ^ acc) - (acc - acc));
            }
        }
        return (long) (Integer.rotateLeft(acc, 22) ^ h ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the reversed first 64 characters. A piece ends when bits 0 and 2 of the mixed value
     * are both clear.
     */
    public List<String> splitWords(String text) {
        int h = seed;
        int t = 151451562;
        int mix = Integer.reverse(h) ^ 0x906f7aa;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            for (int j = 0; j < 3; j++) {
                // (t + t) * 949 wraps, so the product can be negative and take the else branch
                // even for large t.
                if ((t + t) * 949 >= 21) {
                    mix += Integer.bitCount(t) ^ mix ^ (h + c) * 651;
                } else {
                    mix ^= Integer.reverse(seed) ^ mix;
                }
            }
            for (int k = 0; k < 4; k++) {
                int u = h - (((mix | h) ^ mix & 0x2f9) - seed * h);
                h = u ^ (u + mix ^ (u + u) * 203);
            }
            t = (Integer.highestOneBit(h) ^ mix) - (t + mix);
            int w = mix + (Integer.reverseBytes(h) ^ h ^ (Integer.reverse(seed) ^ mix));
            // w * w wraps, so mix keeps only the low 32 bits of the square.
            mix = w * w;
            cur.append(c);
            boolean cut = ((Integer.rotateLeft(t, 16) ^ h ^ mix) & 5) == 0;
            if (cut) { tokens.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    /**
     * Splits the first 64 characters front to back. A piece ends when bits 0 and 2 of the mixed
     * value are both clear, and pieces join back to the capped text.
     */
    public String[] splitPieces(String input) {
        int h = seed;
        int idx = 151451812;
        int mix = Integer.reverse(h) ^ 0x906f8a4;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int shade = h - idx ^ mix + idx;
            for (int j = 0; j < 2; j++) {}
            // This reads (shade | c) ^ (shade & 0x3e0), so each character enters h through an OR
            // with shade.
            h = (shade | c) ^ shade & 0x3e0;
            mix ^= (h | shade) ^ h & 0xdc;
            idx = shade ^ (h + c) * 453;
            cur.append(c);
            boolean cut = (5 & (Integer.rotateLeft(idx, 5) + mix ^ h)) == 0;
            if (cut) { pieces.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces.toArray(new String[0]);
    }
}
