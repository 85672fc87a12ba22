/*
 * Turns ints, longs, doubles, bytes, strings, string maps and int grids into deterministic mixed
 * values, splits, buckets and histograms. Each method drives a few local int registers through
 * shifts, rotations, XORs and wrapping multiplications, starting from the seed field and fixed
 * constants. No method writes a field, so calls share only seed and need no particular order;
 * apart from the external mixer used by remixInt, equal inputs under the same seed give equal
 * results. Arrays are capped at 32 elements, strings at 64 characters and grids at 16 by 16, and
 * null arrays, strings, maps and grids count as empty. Per-element methods carry their registers
 * from one element to the next, so an output also depends on earlier inputs.
 */
package app.hash18;

import hashing20.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, doubles, bytes and strings, keyed by {@link #seed}.
 * Inputs are capped to a fixed number of elements or characters.
 */
public final class HashMixer5 {
    /**
     * Public and mutable. Methods read it again inside their loops, so changing it alters every
     * later result for the same input, including a result still being computed if it changes
     * during a call.
     */
    public int seed = 556945;
    public final long salt;

    public HashMixer5() {
        salt = 694348262L;
    }

    /**
     * Counts values under a key made of the trimmed string plus a one- or two-digit hex suffix in
     * 0..1f. The suffix comes from the running state, so equal strings at different positions can
     * land under different keys. The untrimmed hashCode feeds the state, null elements give an
     * empty prefix and hash 0, only the first 32 elements count, and the LinkedHashMap keeps keys
     * in first-seen order.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int guard = 694348560;
        int acc = reversed ^ 0x2962eb10;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < steps; i++) {
            String v = values[i];
            int h = v == null ? 0 : v.hashCode();
            int step = guard + (state + state);
            state = (Integer.highestOneBit(seed) ^ state) - (Integer.highestOneBit(state) ^ acc);
            int t = step + ((acc ^ Integer.reverseBytes(h)) + state * step);
            // (t | t) is just t, and Java binds & before ^ and + before ^. This is therefore (t +
            // state) ^ (t with bits 0x325 cleared).
            acc = t + state ^ ((t | t) ^ t & 0x325);
            guard = t + (Integer.reverseBytes(state) ^ acc);
            // The & 0x1f keeps the value in 0..31, so toHexString yields "0" through "1f" appended
            // to the trimmed text.
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(guard, 10) ^ state ^ acc) & 0x1f);
            Integer prev = out.get(key);
            // The first occurrence of a key stores 1, and each repeat adds 1 to the stored count.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one mixed int at the same index. state and acc carry
     * from element to element, so out[i] depends on every value up to i. A null array gives an
     * empty result.
     */
    public int[] scaleInts(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int guard = 694348913;
        int acc = swapped ^ 0x2962ec71;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[steps];
        for (int i = 0; i < steps; i++) {
            int v = values[i];
            // guard -= guard + v leaves guard equal to -v. For example, v = 5 gives guard = -5, so
            // each element starts guard fresh from its own value.
            guard -= guard + v;
            // (guard ^ guard) is 0, so step = state - (state + acc) * 231 + ((guard | v) ^ (guard
            // & 0x220)), all with 32-bit wraparound.
            int step = state - ((guard ^ guard) + (state + acc) * 231) + ((guard | v) ^ guard & 0x220);
            // Addition binds before ^, so state = step ^ (guard + step + 2 * acc * 109).
            state = step ^ guard + step + (acc + acc) * 109;
            // Compares acc with acc XOR seed's lowest set bit. The first branch rewrites guard and
            // then state from the new guard, while the other branch folds v into acc instead.
            if ((Integer.lowestOneBit(seed) ^ acc) <= acc) {
                guard -= state + state + (Integer.highestOneBit(acc) ^ state);
                state -= seed + guard + Integer.rotateLeft(acc, guard & 0x1f);
            } else {
                acc += (v + state) * 801;
            }
            out[i] = Integer.rotateLeft(guard, 17) + acc ^ state;
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int. key = second ^ first ^ seed is symmetric in the
     * inputs, but first is also used on its own in h, base and guard, so swapping the inputs
     * generally changes the result.
     */
    public int mixIntPair(int first, int second) {
        int key = second ^ first ^ seed;
        int swapped = Integer.reverseBytes(key);
        int result = 694348762;
        // Precedence makes this (key & 0x197) ^ (key | first) ^ (constant >>> (key & 0x1f)), an
        // unsigned shift by 0..31.
        int h = key & 0x197 ^ (key | first) ^ 694348762 >>> (key & 0x1f);
        int base = h + h * first;
        int guard = 694348762 << (first & 0x1f) ^ (swapped ^ 0x2962ebda);
        // (base - base) is 0, so acc = base ^ (the constant rotated left by guard's low five
        // bits).
        int acc = base ^ Integer.rotateLeft(694348762, guard & 0x1f) + (base - base);
        // Each of the two rounds sets guard ^= guard * C and multiplies acc by C + 1, because acc
        // += acc * C and (guard - guard) adds 0. C is the constant, and the arithmetic wraps at 32
        // bits.
        for (int i = 0; i < 2; i++) {
            guard ^= 694348762 * guard;
            acc += acc * 694348762 - (guard - guard);
        }
        int state = seed;
        // s depends only on seed and is masked to 0..3. For a given seed, every call therefore
        // takes the same branch below: 0 changes guard, 1 and 3 set result, and 2 changes acc.
        int s = (694348762 + state) * 739 & 3;
        if (s != 0) {
            int step;
            if (s != 1) {
                if (s == 2) {
                    acc += Integer.highestOneBit(state) ^ guard;
                } else {
                    step = (guard >>> (acc & 0x1f)) - (acc - 694348762);
                    result = 694348762 - step;
                }
            } else {
                step = (acc + 694348762) * 821 + (Integer.reverse(guard) ^ acc);
                result = 694348762 - step;
            }
        } else {
            guard -= (acc | guard) ^ acc & 0x129;
        }
        // Subtraction binds before ^, so this returns acc ^ (result rotated left by 5, minus
        // guard).
        return acc ^ Integer.rotateLeft(result, 5) - guard;
    }

    /**
     * Replays a mixing chain over the first 32 values and returns the index of the last element
     * whose check value equals target. It returns -1 when nothing matches or the array is null or
     * empty. The loop always runs to the end and does not stop at the first hit.
     */
    public int last(int[] values, int target) {
        int mix = seed ^ target;
        int swapped = Integer.reverseBytes(mix);
        int guard = 694348524;
        int acc = swapped ^ 0x2962eaec;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < steps; i++) {
            int v = values[i];
            int flip;
            // Parsed as ((mix | guard) ^ (mix & 0x73)) > guard, a signed comparison.
            if (((mix | guard) ^ mix & 0x73) > guard) {
                flip = mix ^ (guard ^ mix);
                acc = (acc ^ Integer.lowestOneBit(guard)) + (seed ^ guard);
            } else {
                flip = (mix ^ acc) + Integer.rotateRight(guard, acc & 0x1f);
            }
            // Each round adds seed and guard rotated right by its own low five bits to guard. It
            // sets flip to acc - acc, so flip leaves this loop as 0.
            for (int j = 0; j < 2; j++) {
                int rotated = Integer.rotateRight(guard, guard & 0x1f);
                guard = guard + seed + rotated;
                flip = acc - acc;
            }
            guard += (Integer.reverse(seed) ^ acc) + (guard + v);
            mix = flip + (acc + v + (Integer.reverse(v) ^ acc));
            // acc - acc is 0 and + binds before ^, so acc becomes mix + guard.
            acc = acc - acc ^ mix + guard;
            // The check mixes guard, acc and mix; a later equal check overwrites out, which is why
            // the last match wins.
            if ((Integer.rotateLeft(guard, 3) + acc ^ mix) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count yields an empty list. guard is
     * fixed once from seed and count and never changes, while flip carries from one element to the
     * next.
     */
    public List<Long> generateLongs(int count) {
        int swapped = Integer.reverseBytes(seed ^ count);
        int flip = 694348323;
        int guard = swapped ^ 0x2962ea23;
        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int i = 0; i < length; i++) {
            int t = (flip + guard) * 219;
            int h = t + t * guard;
            flip = Integer.bitCount(h) ^ guard;
            for (int round = 0; round < 2; round++) {
                // The shift is i & 0x1f, so indexes 32..63 reuse shifts 0..31. h += h << k
                // multiplies h by 2^k + 1 with wraparound; for example, k = 0 doubles h.
                h += h << (i & 0x1f);
                flip -= Integer.highestOneBit(seed) ^ h;
            }
            // The int is cast to long before << 32, so the first term fills only the high word.
            // flip & 0xffffffffL supplies flip's 32 bits unsigned as the low word, so flip = -1
            // gives low word 0xffffffff with no sign spill into the high word.
            out.add(Long.valueOf((long) (h ^ Integer.rotateLeft(flip, 14) + guard) << 32 ^ flip & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns running totals. Each element's packed long is subtracted from mix, and out[i] holds
     * mix after element i, so out[i] - out[i-1] is the negated contribution of element i.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 694348945;
        int flip = reversed ^ 0x2962ec91;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[steps];
        long mix = 0L;
        for (int i = 0; i < steps; i++) {
            int v = values[i];
            int h = flip + (flip << (flip & 0x1f));
            // Two rounds, with left = 1 and then 0. Each round lowers state by h + v, then lowers
            // h by state shifted right arithmetically by left.
            for (int left = 1; left >= 0; left--) {
                state -= h + v;
                h -= state >> (left & 0x1f);
            }
            acc *= state;
            state -= acc - seed;
            flip = h + (state << (v & 0x1f));
            // Packs rotl(acc, 11) ^ state ^ flip into the high word and acc, taken unsigned, into
            // the low word before subtracting the whole long from the total.
            mix -= (long) (Integer.rotateLeft(acc, 11) ^ state ^ flip) << 32 ^ acc & 0xffffffffL;
            out[i] = mix;
        }
        return out;
    }

    /**
     * Emits one char per input char over the first 64 characters, reading them from the last of
     * those back to the first, so output position 0 comes from input index limit - 1. The output
     * length equals limit, and null input gives an empty string.
     */
    public String scrambleString(String value) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int t0 = 694348527;
        int guard = reversed ^ 0x2962eaef;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int base = seed;
            // + binds before &, so s = (t0 + seed) & 3. t0 changes every step, so the branch can
            // differ from one character to the next.
            int s = t0 + base & 3;
            if (s != 0) {
                int step;
                int t;
                if (s != 1) {
                    if (s != 2) {
                        guard -= base + t0 ^ (guard + ch) * 203;
                    } else {
                        step = base + t0;
                        t = Integer.reverseBytes(ch) ^ state;
                        state ^= step + t;
                    }
                } else {
                    step = base * t0;
                    t = t0 * guard;
                    state ^= step + t;
                }
            } else {
                // Parsed as t0 ^= (t0 | ch) ^ (t0 & 0x186).
                t0 ^= (t0 | ch) ^ t0 & 0x186;
            }
            int h = state - (Integer.reverse(seed) ^ state);
            int rotated = Integer.rotateRight(t0, ch & 0x1f);
            state = (h ^ Integer.lowestOneBit(guard)) - (guard << (seed & 0x1f));
            t0 = rotated ^ rotated - ch;
            // Six mixed bits plus 32 give a char code in 32..95, the ASCII range from space to
            // underscore.
            out.append((char) (((Integer.rotateLeft(t0, 24) + guard ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in reading order. Every character goes
     * into exactly one piece, so joining the array restores that prefix. Null or empty input gives
     * an empty array.
     */
    public String[] splitWords(String value) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 694348954;
        int mix = reversed ^ 0x2962ec9a;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int t = acc + (Integer.rotateLeft(acc, state & 0x1f) ^ ((mix | ch) ^ mix & 0x50));
            int h = t + mix ^ t;
            acc = h - (Integer.reverse(seed) ^ h);
            state = (acc << (ch & 0x1f)) - (Integer.reverseBytes(mix) ^ mix);
            // This loop runs exactly once, with left = 0, so mix >> 0 is mix itself.
            for (int left = 0; left >= 0; left--) {
                state ^= seed * acc;
                acc ^= acc + acc - (mix >> (left & 0x1f));
            }
            cur = cur.append(ch);
            // A piece ends after this character when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(acc, 31) - mix ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing piece that no boundary closed; an empty builder is skipped, so the
        // array never holds an empty string.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of the first 32 values to one int. state and acc carry across elements, so each
     * output depends on all earlier values.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x2962ebde;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[steps];
        for (int i = 0; i < steps; i++) {
            int v = values[i];
            // Precedence makes this state = (state * C) ^ (acc - state), where C is the constant.
            state = state * 694348766 ^ acc - state;
            int t = acc + v * 694348766;
            acc = t + Integer.rotateLeft(t, state & 0x1f);
            // Runs once, with left = 0. The else branch therefore resets state to the constant
            // rotated by 0, which is the constant itself.
            for (int left = 0; left >= 0; left--) {
                // Compares the constant, arithmetically shifted right by acc's low five bits,
                // against state; a negative state always passes.
                if (694348766 >> (acc & 0x1f) >= state) {
                    state += (acc | state) ^ acc & 0x1cc;
                } else {
                    state = Integer.rotateLeft(694348766, left & 0x1f);
                }
            }
            out[i] = Integer.rotateLeft(694348766, 9) - acc ^ state;
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one long. Each value enters only through t0, the XOR of its
     * high and low 32 bits. A null or empty array returns the packing of the starting registers.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int t = 694348854;
        int g = swapped ^ 0x2962ec36;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < steps; i++) {
            long value = values[i];
            // For example, 0x0000000100000002L gives t0 = 1 ^ 2 = 3. A value with its halves
            // swapped gives the same t0.
            int t0 = (int) (value ^ value >>> 32);
            // s is t rotated right by its own low five bits, masked to 0..3. Cases 2 and 3 share
            // the first branch.
            int s = Integer.rotateRight(t, t & 0x1f) & 3;
            if (s != 0) {
                if (s != 1) {
                    t -= Integer.rotateLeft(state, t0 & 0x1f);
                } else {
                    g -= t0 * state ^ t + g;
                }
            } else {
                t += (g + g) * 529 ^ g << (state & 0x1f);
            }
            // g ^ g ^ t cancels to t, so g is set equal to t here.
            g ^= g ^ t;
            int step = (t ^ state) + (state - g);
            int h = (step >> (step & 0x1f)) - (Integer.reverseBytes(g) ^ g);
            int shift = g & 0x1f;
            state = h - ((t << (t & 0x1f)) - Integer.rotateRight(h, shift));
            t *= state;
            for (int left = 1; left >= 0; left--) {
                // For left = 0, state - 0 < state is false, so that round always takes the else
                // branch. For left = 1 the test is true except when state is Integer.MIN_VALUE,
                // where state - 1 wraps to Integer.MAX_VALUE.
                if (state - left < state) {
                    t -= Integer.rotateRight(state, shift) - (state ^ state);
                } else {
                    t ^= state >>> (state & 0x1f);
                }
            }
        }
        // The high word is rotl(t, 15) ^ state ^ g and the low word is t taken unsigned.
        return (long) (Integer.rotateLeft(t, 15) ^ state ^ g) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Sorts the first 32 values into buckets 0..14 and stores each value XORed with acc. acc is
     * fixed by seed for the whole call, so XOR with that same acc recovers the value. Buckets
     * appear in first-use order, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int guard = 694348729;
        int acc = swapped ^ 0x2962ebb9;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < steps; i++) {
            int num = values[i];
            int tagged = acc ^ num;
            int t = state + (tagged - (state + acc) * 363);
            for (int j = 0; j < 2; j++) {
                // The test uses only seed and acc, which are both fixed during the call. Every
                // element and every round therefore takes the same branch.
                if ((Integer.highestOneBit(seed) ^ acc) > 16) {
                    t ^= Integer.rotateRight(acc, num & 0x1f) ^ (acc + t) * 517;
                } else {
                    guard = acc >>> (guard & 0x1f) ^ guard - guard;
                }
            }
            int base = seed;
            state = (t + acc) * 787 + (acc + base);
            // h becomes guard - acc, so the next line's h ^ num ^ h cancels h and g equals the
            // input value num.
            int h = guard - guard - (acc - guard);
            int g = h ^ num ^ h;
            Integer.reverse(base);
            for (int j = 0; j < 3; j++) {
                // Three right shifts of g, each by the low five bits of the state the previous
                // shift produced.
                state = g >> (state & 0x1f);
            }
            guard = g - (seed + g) * 509;
            // Clearing the sign bit makes the operand non-negative, so % 15 yields 0..14. For
            // example, 0x80000010 masks to 16 and lands in bucket 1.
            int bucket = ((Integer.rotateLeft(guard, 14) ^ state ^ acc) & 0x7fffffff) % 15;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            lst.add(Integer.valueOf(tagged));
        }
        return buckets;
    }

    /**
     * Splits like the word splitter but reads the first 64 characters from last to first. Each
     * piece holds its characters reversed, the pieces run from the end of the text backwards, and
     * joining them gives that prefix reversed.
     */
    public String[] splitLines(String value) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int t0 = 694348396;
        int mix = reversed ^ 0x2962ea6c;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // Two rounds each fold mix and t0 into state and then rotate state into mix.
            for (int j = 0; j < 2; j++) {
                state ^= (mix | t0) ^ mix & 0xa8;
                mix ^= Integer.rotateRight(state, state & 0x1f);
            }
            int h = Integer.reverseBytes(seed) ^ t0;
            int base = seed;
            // >> is an arithmetic shift by seed's low five bits. Its result is lowered by t0's
            // highest one bit XOR mix.
            int step = ((state ^ h - (t0 + base) * 309) >> (base & 0x1f)) - (Integer.highestOneBit(t0) ^ mix);
            if (((mix | step) ^ mix & 0x282) > 11) {
                t0 = Integer.highestOneBit(mix) ^ step ^ step << (seed & 0x1f);
                state = step ^ t0;
            } else {
                state = step + ((step + mix) * 671 ^ Integer.rotateLeft(t0, ch & 0x1f));
            }
            // t0 - t0 - (mix - t0) equals t0 - mix, so t0 -= (t0 - mix) leaves t0 equal to mix.
            t0 -= t0 - t0 - (mix - t0);
            cur = cur.append(ch);
            // A piece ends after this character when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(t0, 10) ^ state ^ mix) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps one int and seed to an int through a fixed number of steps: three conditional rounds on
     * acc, then three on guard.
     */
    public int mixSingle(int value) {
        int guard = seed ^ value;
        int mix = Integer.reverseBytes(guard) ^ 0x2962ec8a;
        int t = 694348938 - (0x2962ec8a ^ guard);
        int h = t + ((value ^ t) - guard * mix);
        int state = seed;
        int step = h + (h - mix ^ mix << (state & 0x1f));
        int acc = step - ((step | state) ^ step & 0x103 ^ (step + mix) * 849);
        for (int i = 0; i < 3; i++) {
            // mix - mix is 0, so this tests whether acc is non-negative, re-checked each round
            // after acc changes.
            if (mix - mix <= acc) {
                acc -= (mix | guard) ^ mix & 0x2a3 ^ acc + guard;
            } else {
                acc ^= mix * mix ^ acc >>> (mix & 0x1f);
            }
        }
        int tail = mix - ((acc + guard) * 979 ^ Integer.rotateRight(guard, guard & 0x1f));
        // flip runs 2, 1, 0, and Integer.lowestOneBit(flip) gives 2, 1 and 0 in turn. guard +
        // guard wraps on overflow before it is compared with flip.
        for (int flip = 2; flip >= 0; flip--) {
            if (guard + guard < flip) {
                guard = (acc + tail) * 49;
            } else {
                acc += Integer.lowestOneBit(flip) ^ tail;
            }
        }
        // + binds before ^, so the result is (rotl(acc, 18) + tail) ^ guard.
        return Integer.rotateLeft(acc, 18) + tail ^ guard;
    }

    /**
     * Scales each of the first 32 doubles by an integer factor 1..128 divided by |flip| + 1. The
     * divisor is at least 1, so zero keeps its sign, NaN stays NaN and infinities keep their sign.
     */
    public double[] foldDoubles(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 694348355;
        int flip = swapped ^ 0x2962ea43;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[steps];
        for (int i = 0; i < steps; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits. For example, 1.0 and 2.0
            // both have a low word of 0 and feed the same h.
            int h = (int) Double.doubleToLongBits(values[i]);
            int step = state - ((state | flip) ^ state & 0x12f);
            Integer.rotateLeft(step, seed & 0x1f);
            // flip and seed do not change inside this loop, so acc is XORed with the same value
            // three times, which equals doing it once.
            for (int j = 0; j < 3; j++) {
                int current = seed;
                acc ^= ((flip | current) ^ flip & 0x346) - ((current | flip) ^ flip & 0x3ca);
            }
            int base = seed;
            int t = flip + (step ^ base);
            // Parsed as ((acc | seed) ^ (acc & 4)) == step. Only an exact match takes the branch
            // that updates both state and acc.
            if (((acc | base) ^ acc & 4) == step) {
                state = step ^ acc * t;
                acc += state - base ^ ((state | acc) ^ state & 0x58);
            } else {
                state = Integer.rotateRight(acc, base & 0x1f);
            }
            int g = t ^ (Integer.reverseBytes(h) ^ t ^ acc - seed);
            flip = g ^ (Integer.reverseBytes(state) ^ state) - ((h | g) ^ g & 0x107);
            // (x & 0x7f) + 1.0 gives 1..128. For example, a value of 3.0 with mask result 7 and
            // flip = -3 gives 3.0 * 8 / 4 = 6.0.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 11) - flip ^ state) & 0x7f) + 1.0) / (Math.abs((double) flip) + 1.0);
        }
        return out;
    }

    /**
     * Turns the first 32 values into mixed ints, then sorts those mixed ints ascending, or
     * descending when desc is true. The returned array holds mixed values, not the inputs.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int g = 694349198;
        int guard = bits ^ 0x2962ed8e;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[steps];
        for (int i = 0; i < steps; i++) {
            int v = values[i];
            int[] parts = new int[4];
            int shift = guard & 0x1f;
            parts[0] = Integer.rotateLeft(g, shift);
            parts[1] = (state + guard) * 703;
            parts[2] = state * g;
            parts[3] = (state + g) * 273;
            // Each part is applied in index order as state ^= part + state, so the current state
            // feeds each step.
            for (int j = 0; j < 4; j++) {
                state ^= parts[j] + state;
            }
            state += (g + state) * 761;
            g = seed * guard;
            guard += Integer.rotateRight(guard, shift) ^ (seed + g) * 471;
            for (int j = 0; j < 3; j++) {
                if (((g | guard) ^ g & 0x19a) != g) {
                    // g ^ bitCount(v) ^ g cancels g, so g becomes the number of one bits in v,
                    // 0..32.
                    g ^= Integer.bitCount(v) ^ g;
                } else {
                    state += guard;
                }
            }
            out[i] = Integer.rotateLeft(g, 4) ^ state ^ guard;
        }
        // Selection sort: each pass finds the smallest or largest remaining value and swaps it
        // into position i. A swap with itself when idx == i leaves the array unchanged, and with
        // at most 32 entries the quadratic cost stays small.
        for (int i = 0; i < out.length; i++) {
            int idx = i;
            for (int j = i + 1; j < out.length; j++) {
                if (desc ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int temp = out[i];
            out[i] = out[idx];
            out[idx] = temp;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor 1..128 over |flip| + 1. state is only ever
     * assigned seed, so it stays seed, while acc and flip carry across elements.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 694348847;
        int flip = reversed ^ 0x2962ec2f;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[steps];
        for (int i = 0; i < steps; i++) {
            int h = (int) Double.doubleToLongBits(values[i]);
            // Parsed as flip ^ (0 - (state + state) * 425).
            int step = flip ^ 0 - (state + state) * 425;
            acc = (acc + (acc + acc) - state ^ step - h) - ((seed | state) ^ state & 0x102 ^ step - state);
            // + binds before ^, so flip = step ^ ((acc ^ state) + h * acc), tying flip to the
            // value's low bit word.
            flip = step ^ (acc ^ state) + h * acc;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 16) ^ state ^ flip) & 0x7f) + 1.0) / (Math.abs((double) flip) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor 1..128 over |g| + 1. g and state carry
     * across elements, and acc is rebuilt from state and the value's low 32 bits.
     */
    public double[] weighDoubles(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 694348761;
        int g = swapped ^ 0x2962ebd9;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[steps];
        for (int i = 0; i < steps; i++) {
            int h = (int) Double.doubleToLongBits(values[i]);
            int t0 = acc ^ ((g | state) ^ g & 0x2a5 ^ (seed + acc) * 401);
            g = g - h + (Integer.reverseBytes(g) ^ state);
            // XORs the lowest set bit of h into g and tests the signed result against 15. Only
            // that branch changes state.
            if ((Integer.lowestOneBit(h) ^ g) <= 15) {
                int t = state + Integer.rotateLeft(g, t0 & 0x1f);
                state = t + ((g + t) * 41 + (t0 + t));
            } else {
                Integer.rotateLeft(t0, t0 & 0x1f);
            }
            // acc for the next element is state XOR the current value's low bit word.
            acc = state ^ h;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 31) - g ^ state) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /**
     * Returns running totals: each element's packed long is subtracted from acc, and out[i] holds
     * acc after element i.
     */
    public long[] chainLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int flip = 694348430;
        int t = reversed ^ 0x2962ea8e;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[steps];
        long acc = 0L;
        for (int i = 0; i < steps; i++) {
            int v = values[i];
            // state ^ state is 0, and + binds before ^, so h = flip ^ (flip << (seed & 0x1f)).
            int h = flip ^ (flip << (seed & 0x1f)) + (state ^ state);
            int g = t - (h + t) * 493;
            int step;
            if (Integer.rotateLeft(h, v & 0x1f) >= state) {
                int d = state - (h - v + h * v);
                step = d + Integer.rotateRight(g, d & 0x1f);
            } else {
                // Parsed as h ^ (h & 0x3c9) ^ (h + g), since (h | h) is h.
                step = (h | h) ^ h & 0x3c9 ^ h + g;
            }
            int shift = g & 0x1f;
            state = step - ((h >> shift) + Integer.rotateLeft(g, shift));
            for (int j = 0; j < 4; j++) {
                // h + g < h holds when g is negative without overflow, or when a positive g makes
                // the sum wrap. It is re-tested in each of the four rounds as h or g changes.
                if (h + g < h) {
                    g -= Integer.rotateLeft(h, g & 0x1f);
                } else {
                    h = (h ^ Integer.bitCount(seed)) + (g >> (seed & 0x1f));
                }
            }
            flip = h + ((h + v) * 957 - state * v);
            t = seed + flip - g * v;
            // The high word mixes rotl(flip, 10) - t with state, and the low word is flip taken
            // unsigned.
            acc -= (long) (Integer.rotateLeft(flip, 10) - t ^ state) << 32 ^ flip & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters read from last to first, so pieces are reversed fragments in
     * reverse order. It returns a mutable ArrayList, which is empty for null or empty input.
     */
    public List<String> splitList(String value) {
        int state = seed;
        int g = Integer.reverseBytes(state) ^ 0x2962eb9b;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int acc;
            // With 32-bit wraparound, this is true for positive state unless state + ch overflows,
            // and false for zero or negative state.
            if (state + ch > ch) {
                // Each time this branch runs it toggles g by the constant, so two runs restore the
                // bits they flipped.
                g ^= 0x2962eb9b;
                acc = state ^ (state >> (g & 0x1f) ^ state + state);
            } else {
                acc = state + Integer.rotateLeft(g, 27);
            }
            int t = g + (694348699 - g ^ (Integer.highestOneBit(seed) ^ acc)) - seed ^ acc * 694348699;
            int h = acc ^ (Integer.bitCount(acc) ^ acc);
            g = t ^ h - ch;
            state = h ^ (g + h) * 87 + g * g;
            cur = cur.append(ch);
            // A piece ends when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(694348699, 10) - g ^ state) & 2) == 0) {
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
     * Splits the first 64 characters in reading order; a piece ends after a character when the low
     * three bits of the mixed value are all zero.
     */
    public String[] splitTokens(String value) {
        int state = seed;
        Integer.bitCount(state);
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 694348406;
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // Four additions of acc + acc raise state by 8 * acc, with wraparound.
            for (int j = 0; j < 4; j++) {
                state += acc + acc;
            }
            state = acc * acc - Integer.rotateRight(state, seed & 0x1f);
            int shift = ch & 0x1f;
            Integer.rotateLeft(acc, shift);
            acc = state + ch;
            int h = acc - state ^ Integer.rotateRight(state, state & 0x1f);
            for (int t = 3; t >= 0; t--) {
                // state >>> t for t = 3, 2, 1 is non-negative, so the test means the shifted value
                // is 0, 1 or 2. For t = 0 it is also true for any negative state.
                if (state >>> (t & 0x1f) <= 2) {
                    acc -= ((acc | h) ^ acc & 0x2f5) - (state >> shift);
                } else {
                    acc += Integer.rotateRight(state, acc & 0x1f);
                }
            }
            cur = cur.append(ch);
            if (((Integer.rotateLeft(acc, 22) + h ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns a running XOR: out[i] is the XOR of the packed longs of steps 0..i.
     */
    public long[] toLongs(int[] values) {
        int acc = seed;
        Integer.reverse(acc);
        int steps = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[steps];
        int mix = 694349103;
        long mult = 0L;
        for (int i = 0; i < steps; i++) {
            int v = values[i];
            // mix ^ mix is 0, so h = (mix + acc) * 395.
            int h = mix ^ mix ^ (mix + acc) * 395;
            mix = Integer.bitCount(h) ^ h;
            for (int j = 0; j < 4; j++) {
                acc = acc ^ ((mix | h) ^ mix & 0x7d) ^ Integer.reverseBytes(mix);
            }
            // The high word is acc ^ (rotl(mix, 21) + acc * acc), and the low word is mix taken
            // unsigned.
            mult ^= (long) (acc ^ Integer.rotateLeft(mix, 21) + acc * acc) << 32 ^ mix & 0xffffffffL;
            out[i] = mult;
        }
        return out;
    }

    /**
     * Runs one mixing step per character for at most 64 characters, starting from start XOR seed.
     * It returns rotl(t0, 31) ^ mix ^ a.
     */
    public int mixStringChain(String value, int start) {
        int mix = start ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int t0 = 694348872;
        int a = swapped ^ 0x2962ec48;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            // t0 ^ t0 - t0 parses as t0 ^ 0, so a starts each step as mix ^ t0.
            a = mix ^ t0 ^ t0 - t0;
            // Three rounds, j = 3, 2, 1, each feeding a into t0 and then mix into a.
            for (int j = 3; j > 0; j--) {
                t0 += Integer.rotateRight(a, seed & 0x1f) + (t0 + a) * 957;
                a ^= Integer.rotateRight(mix, mix & 0x1f) ^ (mix + a) * 435;
            }
            mix = mix + (Integer.reverseBytes(seed) ^ a) ^ t0 * a - Integer.rotateLeft(t0, 0x1f & seed);
            // t0 restarts from 0, so only the first step sees the initial constant. With no
            // characters, t0 and a keep their starting values.
            t0 = 0;
        }
        return Integer.rotateLeft(t0, 31) ^ mix ^ a;
    }

    /**
     * Copies each entry into a new LinkedHashMap under prefix + key + a hex tag of up to eight
     * digits, in the source map's iteration order. Null keys and values become "null" through
     * String.valueOf, a null prefix counts as empty, and a null map gives an empty map. When two
     * generated keys coincide, the later entry's value replaces the earlier one.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 694349129;
        int mix = reversed ^ 0x2962ed49;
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
            int step = mix ^ acc >> (state & 0x1f);
            Integer.reverse(hash);
            Integer.lowestOneBit(acc);
            for (int round = 0; round < 3; round++) {
                // Three rounds raise acc by 3 * seed * state in total, with wraparound.
                acc += seed * state;
            }
            state ^= acc - hash;
            mix = step - (state + step) * 65;
            // The tag is rotl(acc, 3) ^ state ^ mix in lowercase hex without leading zeros.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor 1..128 over |acc| + 1, with acc and state
     * carried across elements.
     */
    public double[] warpDoubles(double[] values) {
        int state = seed;
        int acc = 0x2962ecf6 ^ Integer.reverse(state);
        int steps = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[steps];
        for (int i = 0; i < steps; i++) {
            int h = (int) Double.doubleToLongBits(values[i]);
            // zero and cleared are always 0. The terms built from them drop out: acc += t - h,
            // state = t, and the test below reads seed + state >= 0.
            int zero = acc - acc;
            int cleared = zero ^ zero;
            int step = state ^ (acc + h) * 947;
            int base = seed;
            int t = step ^ base ^ (step + base) * 871;
            acc += t - h ^ (cleared + cleared) * 769;
            state = t ^ (acc ^ acc);
            if (base + state >= cleared) {
                // state ^ acc is subtracted from state, so state = state - (state ^ acc).
                state -= state ^ acc;
            } else {
                acc ^= state * state;
            }
            // rotl(0, 17) is 0, so the mask reads acc ^ state. Dividing by |acc| + 1 keeps the
            // divisor at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(cleared, 17) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, starting from start XOR seed. Each character picks a branch
     * from the low two bits of guard XOR the character's lowest set bit.
     */
    public int hashString(String value, int start) {
        int mix = start ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 694348616;
        int guard = swapped ^ 0x2962eb48;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // lowestOneBit is 0 for ch = 0 and 1 for any odd ch. For example, 'A' (65) flips
            // guard's bit 0 before the mask.
            int s = (Integer.lowestOneBit(ch) ^ guard) & 3;
            int t;
            if (s != 0) {
                if (s == 1) {
                    mix = Integer.rotateLeft(guard, mix & 0x1f) - (mix >>> (ch & 0x1f));
                } else if (s == 2) {
                    // guard - (guard - acc) leaves guard equal to acc.
                    guard -= guard - acc;
                } else if (s != 3) {
                    mix += acc + mix;
                } else {
                    t = mix * ch - Integer.rotateRight(guard, ch & 0x1f);
                    mix ^= t;
                }
            } else {
                t = guard >>> (ch & 0x1f);
                mix ^= t;
            }
            mix ^= acc >>> (mix & 0x1f);
            // guard ^ guard is 0, so acc = guard - acc.
            acc = guard - acc - (guard ^ guard);
            guard ^= Integer.lowestOneBit(guard) ^ mix ^ guard * acc;
        }
        return Integer.rotateLeft(acc, 1) - guard ^ mix;
    }

    /**
     * The inputs enter only through first ^ second ^ seed, so the result is the same when first
     * and second are swapped.
     */
    public int combinePair(int first, int second) {
        int[] parts = new int[4];
        int key = first ^ second ^ seed;
        int reversed = Integer.reverse(key);
        int acc = reversed ^ 0x2962eab6;
        parts[0] = reversed;
        int t = key - (Integer.lowestOneBit(acc) ^ key);
        parts[1] = Integer.rotateRight(694348470, acc & 0x1f);
        parts[2] = acc + t;
        parts[3] = seed ^ t;
        // In order, acc -= parts[i] ^ acc. acc is re-read in every step, so the four steps depend
        // on their order.
        for (int i = 0; i < 4; i++) {
            acc -= parts[i] ^ acc;
        }
        int h = 694348450 + Integer.rotateRight(acc, seed & 0x1f);
        // + binds before ^, so this returns t ^ (rotl(h + seed * h, 2) + acc).
        return t ^ Integer.rotateLeft(h + seed * h, 2) + acc;
    }

    /**
     * Counts trimmed values under keys with a hex suffix 0..1f derived from acc, mix and t. Null
     * elements give an empty prefix and hash 0, and keys keep first-seen order.
     */
    public Map<String, Integer> tallyTrimmed(String[] values) {
        int reversed = Integer.reverse(seed);
        int acc = 694348692;
        int mix = reversed ^ 0x2962eb94;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < steps; i++) {
            String v = values[i];
            int hash = v == null ? 0 : v.hashCode();
            int t = mix - mix;
            int n = 4;
            // The body runs four times, with n = 4, 3, 2, 1.
            do {
                if ((Integer.reverseBytes(acc) ^ t) < mix) {
                    // (mix | mix) ^ (mix & 0x192) is mix with bits 0x192 cleared, which is then
                    // subtracted from mix.
                    mix -= (mix | mix) ^ mix & 0x192;
                } else {
                    // t ^ bitCount(n) ^ t cancels t, so t becomes bitCount(n): 1, 2, 1, 1 for n =
                    // 4 down to 1.
                    t ^= Integer.bitCount(n) ^ t;
                }
            } while (--n > 0);
            if ((Integer.lowestOneBit(mix) ^ acc) == 0) {
                t = (acc >>> (seed & 0x1f)) + Integer.rotateRight(t, hash & 0x1f);
            } else {
                acc ^= Integer.rotateLeft(t, acc & 0x1f) - ((acc | mix) ^ acc & 0x263);
            }
            // The suffix is (rotl(acc, 20) + mix) ^ t masked to five bits, written as "0" through
            // "1f".
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) + mix ^ t) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and up to 16 cells per row. Null rows are skipped, and rows may differ
     * in length. Cells beyond those limits are ignored.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x2962ecf9;
        int rowCount = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = grid[i];
            if (row != null) {
                int limit = Math.min(row.length, 16);
                for (int j = 0; j < limit; j++) {
                    int t = state ^ Integer.rotateLeft(694349049, grid[i][j] & 0x1f);
                    Integer.rotateLeft(acc, 25);
                    Integer.rotateRight(694349049, seed & 0x1f);
                    for (int k = 0; k < 3; k++) {
                        t += t * 694349049 ^ Integer.rotateLeft(acc, acc & 0x1f);
                    }
                    int h = (t ^ 0x2962ecf9) + 694349049 * acc;
                    int g = acc + (acc - acc);
                    // h appears twice under XOR and cancels, and g equals acc, so acc becomes acc
                    // + (reverse(constant) ^ reverse(acc)).
                    acc = g + (Integer.reverse(694349049) ^ h ^ (Integer.reverse(g) ^ h));
                    if ((h + h) * 375 == 694349049) {
                        acc = Integer.rotateRight(acc, 25) ^ h >> (h & 0x1f);
                        state = h + (h ^ 0x2962ecf9);
                    } else {
                        int base = seed;
                        // state = h - (((h | seed) ^ (h & 0x389)) - (acc - seed)), which carries
                        // the cell's influence into state.
                        state = h - (((h | base) ^ h & 0x389) - (acc - base));
                    }
                }
            }
        }
        // The high word is (rotl(constant, 3) - acc) ^ state. The low word is the constant masked
        // unsigned, so it does not depend on the grid.
        return (long) (Integer.rotateLeft(694349049, 3) - acc ^ state) << 32 ^ 694349049 & 0xffffffffL;
    }

    /**
     * Returns the index of the last of the first 32 elements whose check value equals target, or
     * -1 when none matches or the array is null. The scan always finishes the whole range.
     */
    public int findMatch(int[] values, int target) {
        int mix = seed ^ target;
        int swapped = Integer.reverseBytes(mix);
        int acc = 694349124;
        int guard = swapped ^ 0x2962ed44;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < steps; i++) {
            int v = values[i];
            int t = guard ^ (Integer.bitCount(guard) ^ mix ^ (seed ^ acc));
            int n = 4;
            int base;
            // Four rounds each fold mix and v into acc and then reset mix from acc and seed.
            do {
                acc -= mix + acc ^ (acc + v) * 489;
                base = seed;
                mix = (acc + base) * 885;
            } while (--n > 0);
            mix = (base | t) ^ t & 0x14a ^ (t ^ mix);
            guard = t - ((Integer.bitCount(mix) ^ t) - (acc - v));
            // Tests the sign of the wrapped product, so an overflowing product can flip the
            // branch.
            if ((mix + guard) * 61 >= 0) {
                acc += ((guard | mix) ^ guard & 0x33f) - (guard + guard) * 813;
            } else {
                mix -= acc + acc ^ ((seed | mix) ^ mix & 0x235);
            }
            if ((Integer.rotateLeft(acc, 5) + guard ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps each of the first 32 values to an int, using v's low five bits as a rotation amount and
     * carrying acc, mix and state across elements.
     */
    public int[] shiftInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 694348890;
        int mix = bits ^ 0x2962ec5a;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[steps];
        for (int i = 0; i < steps; i++) {
            int v = values[i];
            int shift = v & 0x1f;
            int t = Integer.rotateLeft(mix, shift) ^ (acc + state) * 263 ^ acc;
            // t - t - t * state is -(t * state).
            mix = t - t - t * state;
            int base = seed;
            acc = t - (state + base - ((t | v) ^ t & 0x33c));
            // Parsed as ((v | state) ^ (state & 0x196)) >= 14, a signed comparison.
            if (((v | state) ^ state & 0x196) >= 14) {
                acc += state << (base & 0x1f);
                state = Integer.rotateRight(acc, shift);
            } else {
                mix += acc + state;
            }
            out[i] = Integer.rotateLeft(acc, 4) - mix ^ state;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in reading order; a piece ends after a character when the low
     * two bits of the mixed value are zero.
     */
    public String[] splitChunks(String value) {
        int acc = Integer.reverseBytes(seed) ^ 0x2962ec5c;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int t = acc * ch;
            int h = (t + ch) * 341;
            int base = seed;
            // s = ((t + seed) * 159) & 3, so each of the four branches can be chosen per
            // character.
            int s = (t + base) * 159 & 3;
            if (s != 0) {
                if (s != 1) {
                    if (s != 2) {
                        // Reached only when s is 3, so the conditional takes its second arm and t
                        // grows by (t ^ h) - 0.
                        t += s != 3 ? Integer.bitCount(acc) ^ t ^ (t ^ acc) : (t ^ h) - (acc - acc);
                    } else {
                        h -= (base | t) ^ t & 0x1f2 ^ ((t | base) ^ t & 0x99);
                    }
                } else {
                    t = Integer.lowestOneBit(t) ^ h;
                }
            } else {
                t += t;
            }
            int[] parts = new int[2];
            int g = t ^ acc;
            parts[0] = g ^ ch;
            parts[1] = g * ch;
            for (int j = 0; j < 2; j++) {
                // Both parts are added, with acc, times 539 into h, in index order.
                h += (parts[j] + acc) * 539;
            }
            cur = cur.append(ch);
            if (((Integer.rotateLeft(g, 27) - acc ^ h) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies entries into a new LinkedHashMap under prefix + key + a hex tag from acc, mix and
     * state. It has the same null handling and overwrite behavior on colliding keys as the other
     * key-tagging methods.
     */
    public Map<String, String> suffixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 694348409;
        int mix = reversed ^ 0x2962ea79;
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
            // state ^ bitCount(acc) ^ state cancels state, so state becomes bitCount(acc), 0..32.
            state ^= Integer.bitCount(acc) ^ state;
            // mix ^ mix is 0, so t = mix - (acc + state).
            int t = mix - (mix ^ mix) - (acc + state);
            acc ^= acc * t;
            mix = t ^ (hash + acc ^ t >>> (seed & 0x1f));
            // Three rounds, with left = 2, 1, 0. Each shifts mix right unsigned by left and adds
            // mix ^ acc.
            for (int left = 2; left >= 0; left--) {
                acc ^= acc ^ acc;
                mix = (mix >>> (left & 0x1f)) + (mix ^ acc);
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 6) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to an int, carrying state, mix and acc across elements.
     */
    public int[] churnInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 694348979;
        int mix = bits ^ 0x2962ecb3;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[steps];
        for (int i = 0; i < steps; i++) {
            int v = values[i];
            int n = 3;
            // Three rounds, n = 3, 2, 1. Each lowers mix by 2 * acc and XORs state with itself
            // shifted left by n.
            do {
                mix -= acc + acc;
                state ^= state << (n & 0x1f);
            } while (--n > 0);
            int base = seed;
            int t = mix - ((state ^ base) - (state ^ acc));
            // t - (t - acc) is acc, so h equals acc.
            int h = t - (t - acc);
            int g = (h + base) * 197 + (h >>> (base & 0x1f));
            mix = h ^ (Integer.reverse(g) ^ h ^ state + g);
            acc = g + Integer.rotateLeft(mix, mix & 0x1f);
            out[i] = Integer.rotateLeft(acc, 1) - mix ^ state;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 15 counters. Each character adds a weight of 1 to 4,
     * from mix's low two bits, to one counter, so the counts sum to between limit and 4 * limit.
     */
    public int[] charHistogram(String value) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 694348322;
        int mix = swapped ^ 0x2962ea22;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int t;
            // The sum wraps at 32 bits, so a large positive acc plus state can turn negative and
            // pass this test.
            if (acc + state <= 18) {
                t = mix * mix - (state + ch);
            } else {
                t = seed * mix;
            }
            int h = mix ^ t - seed + (Integer.highestOneBit(mix) ^ mix);
            int diff = state - seed;
            mix = Integer.rotateRight(state, h & 0x1f) + diff;
            // mix and t do not change inside this loop, so both rounds assign state the same
            // value.
            for (int j = 0; j < 2; j++) {
                state = mix * t + (mix + t);
            }
            acc = t - (((ch | mix) ^ mix & 0x3c3) - ((mix | state) ^ mix & 0x216));
            // Clearing the sign bit before % 15 keeps the index in 0..14.
            counts[((Integer.rotateLeft(acc, 18) + mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps each of the first 32 values to an int. v enters only as the rotation amount of acc, and
     * state and acc carry across elements.
     */
    public int[] twistInts(int[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x2962e9fa;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[steps];
        for (int i = 0; i < steps; i++) {
            int v = values[i];
            for (int j = 0; j < 4; j++) {
                int square = state * state;
                // When the wrapped square exceeds the constant, state shifts left by acc's low
                // five bits and the XOR uses seed's highest bit mixed with the constant instead of
                // the square.
                if (square > 694348282) {
                    state <<= acc & 0x1f;
                    square = Integer.highestOneBit(seed) ^ 0x2962e9fa;
                }
                state ^= square;
            }
            // An unsigned shift right by state's own low five bits, added to acc.
            acc += state >>> (state & 0x1f);
            int base = seed;
            int t = state & 0x355 ^ (state | base);
            int h = t + ((base ^ t) - (acc ^ acc));
            state = h ^ Integer.rotateLeft(acc, v & 0x1f) - (694348282 >>> (h & 0x1f));
            out[i] = Integer.rotateLeft(694348282, 2) + acc ^ state;
        }
        return out;
    }

    /**
     * Passes the input through a newly constructed IntMixer2's mixInt on every call and mixes that
     * result with seed. The output therefore depends on mixInt as well as on seed.
     */
    public int remixInt(int value) {
        int mixed = new IntMixer2().mixInt(value);
        int guard = seed ^ mixed;
        int t = Integer.bitCount(guard) ^ 0x2962ed14;
        int h = 0x2962ed14 ^ guard + mixed;
        int state = seed;
        // h - (h - state) is state, so base equals seed.
        int base = h - (h - state);
        int step = (guard >>> (h & 0x1f)) - ((t + t) * 979 + (Integer.lowestOneBit(state) ^ base));
        int g = step ^ base;
        int tail = (step >> (g & 0x1f)) + (step ^ mixed);
        // + binds before ^, so the result is (rotl(..., 3) + g) ^ step.
        return Integer.rotateLeft(tail - (((seed | step) ^ step & 0x16b) + (mixed ^ tail)), 3) + g ^ step;
    }

    /**
     * Walks the first 32 values from the last of them back to the first and buckets each into
     * 0..9, storing v ^ mix with the mix of that step. The TreeMap keeps bucket keys ascending,
     * and each list keeps the reversed walk order.
     */
    public Map<Integer, List<Integer>> groupReversed(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 694348375;
        int mix = swapped ^ 0x2962ea57;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < steps; i++) {
            // For example, with 5 values, i = 0 reads index 4 and i = 4 reads index 0.
            int v = values[steps - 1 - i];
            if (state - seed >= mix) {
                acc = acc * acc + mix;
            } else {
                mix += state * state;
            }
            acc -= (Integer.reverseBytes(acc) ^ state) - (state - seed);
            int t = mix ^ (Integer.reverse(acc) ^ state);
            mix = t - ((seed ^ t) + (acc - acc));
            int n = 2;
            // Two rounds, n = 2 then 1. acc is reset from mix when mix - state equals n, and
            // lowered by 2 * mix otherwise.
            do {
                if (mix - state == n) {
                    acc = (mix | mix) ^ mix & 0xc6;
                } else {
                    acc -= mix + mix;
                }
            } while (--n > 0);
            // Masking the sign bit keeps % 10 in 0..9.
            int bucket = ((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x7fffffff) % 10;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            lst.add(Integer.valueOf(v ^ mix));
        }
        return buckets;
    }

    /**
     * Derives two positive longs from first, second and the mixed registers, then returns their
     * greatest common divisor XORed with a mix of tail, h and g.
     */
    public long gcdHash(int first, int second) {
        int key = first ^ second ^ seed;
        int bits = Integer.bitCount(key);
        int acc = 694348633;
        int mix = bits ^ 0x2962eb59;
        int t = key + (mix ^ mix);
        for (int round = 0; round < 2; round++) {
            if (((mix | round) ^ mix & 0x353) >= acc) {
                acc = acc * first ^ Integer.rotateRight(mix, mix & 0x1f);
            } else {
                t = mix ^ acc;
            }
        }
        int h = (acc >> (mix & 0x1f)) - (mix + mix) * 983;
        for (int left = 1; left >= 0; left--) {
            if (Integer.rotateLeft(h, left & 0x1f) <= mix) {
                h -= seed * h - (mix + h) * 559;
            } else {
                t += seed ^ h;
            }
        }
        int g = mix + (t ^ seed);
        int tail = g + first;
        // Math.abs on a long handles Integer.MIN_VALUE as 2147483648 without overflow. Adding 1
        // plus a low byte of tail keeps x at least 1.
        long x = Math.abs((long) first) + (tail & 0xff) + 1L;
        // y is built the same way from second and h's low byte, so y starts at 1 or more and the
        // loop ends.
        long y = Math.abs((long) second) + (h & 0xff) + 1L;
        // Euclid's algorithm on the two derived magnitudes
        while (true) {
            // Each step replaces (x, y) with (y, x % y). For example, x = 12 and y = 18 run
            // through (18, 12), (12, 6) and (6, 0), returning with prev = 6.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended to long before the XOR with the gcd.
                return prev ^ (tail ^ Integer.rotateLeft(h, 18) - g);
            }
            y = prev % x;
        }
    }

    /**
     * Copies entries into a new LinkedHashMap under prefix + key + a hex tag from acc and mix. It
     * has the same null handling and overwrite behavior on colliding keys as the other key-tagging
     * methods.
     */
    public Map<String, String> relabelKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 694348660;
        int mix = swapped ^ 0x2962eb74;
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
            int t = state ^ (mix + state) * 811;
            int h = t + ((acc | t) ^ acc & 0x3b3);
            int shift = h & 0x1f;
            // Shift binds before &, so s = (mix >>> shift) & 3. Cases 2 and 3 share the first
            // branch.
            int s = mix >>> shift & 3;
            if (s != 0) {
                if (s != 1) {
                    mix = (seed ^ h) - (Integer.highestOneBit(mix) ^ h);
                } else {
                    mix ^= (h + mix) * 539 - hash * h;
                }
            } else {
                acc ^= Integer.rotateRight(h, shift) + Integer.rotateRight(h, seed & 0x1f);
            }
            for (int j = 0; j < 2; j++) {
                mix ^= (mix >> (acc & 0x1f)) - acc * acc;
            }
            // h - h is 0, so state is 0 from here on. The next entry's t then starts from 0 ^ (mix
            // * 811).
            state = h - h;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 7) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 cells in each of up to 16 rows into one long, skipping null rows. Each cell
     * enters only as a shift amount for state in parts[2].
     */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 694348302;
        int mix = reversed ^ 0x2962ea0e;
        int rowCount = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = grid[i];
            if (row != null) {
                int limit = Math.min(row.length, 16);
                for (int j = 0; j < limit; j++) {
                    int[] parts = new int[4];
                    int cell = grid[i][j];
                    int t = acc ^ (acc + state) * 745;
                    parts[0] = t >>> (t & 0x1f);
                    parts[1] = (t | mix) ^ t & 0x201;
                    parts[2] = state >> (cell & 0x1f);
                    parts[3] = mix >> (seed & 0x1f);
                    for (int k = 0; k < 4; k++) {
                        // Applied in index order. Each step adds reverse(part) ^ state and
                        // subtracts state rotated by mix's low five bits.
                        state += (Integer.reverse(parts[k]) ^ state) - Integer.rotateRight(state, mix & 0x1f);
                    }
                    acc = t ^ state ^ t + t;
                    mix ^= seed * state;
                }
            }
        }
        // The high word is (rotl(acc, 28) + mix) ^ state, and the low word is acc taken unsigned.
        return (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 7 counters, each character
     * adding a weight of 1 to 4. Reading order matters because state and acc carry between
     * characters.
     */
    public int[] reverseHistogram(String value) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 694348971;
        int mix = reversed ^ 0x2962ecab;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            Integer.rotateLeft(acc, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                // The same assignment repeats four times, so mix ends as acc ^ state.
                mix = acc ^ state;
            }
            for (int j = 0; j < 3; j++) {
                int shift = mix & 0x1f;
                // Checked three times; the first branch rebuilds mix from acc and ch, and the
                // other XORs state with its own rotation.
                if (Integer.rotateLeft(state, shift) >= 30) {
                    mix = (acc ^ ch) + Integer.rotateRight(state, seed & 0x1f);
                } else {
                    state ^= Integer.rotateLeft(state, shift) + (state - state);
                }
            }
            int t = (mix ^ ch) - (Integer.bitCount(mix) ^ state);
            mix = t - mix;
            int h = Integer.bitCount(t) ^ state;
            int base = seed;
            state -= h + (t - base);
            acc = t - (state - base + (state ^ mix));
            // Masking the sign bit keeps % 7 in 0..6.
            counts[((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, starting from key XOR seed. The output
     * length equals the number of bytes used.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 694348596;
        int guard = bits ^ 0x2962eb34;
        int steps = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[steps];
        for (int i = 0; i < steps; i++) {
            // Java bytes are signed, so (byte) 0xff takes part in the int arithmetic below as -1.
            byte current = bytes[i];
            int[] parts = new int[3];
            int t = mix - (acc + mix - guard * mix);
            parts[0] = acc * guard;
            int shift = t & 0x1f;
            parts[1] = Integer.rotateLeft(guard, shift);
            parts[2] = (guard | t) ^ guard & 0x2a8;
            for (int j = 0; j < 3; j++) {
                // parts[j] + t - (guard + t) reduces to parts[j] - guard under wraparound, so each
                // of the three rounds adds that to acc.
                acc += parts[j] + t - (guard + t);
            }
            int base = seed;
            // current ^ t ^ (t ^ seed) is current ^ seed, so acc = acc + (current ^ seed) - (t ^
            // seed).
            acc = acc + (current ^ t ^ (t ^ base)) - (t ^ base);
            mix = t ^ (acc >>> (acc & 0x1f)) + Integer.rotateLeft(acc, shift);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 2) ^ mix ^ guard);
        }
        return out;
    }

    /**
     * Maps one int to an int. value enters through the bit count of seed ^ value and through h.
     */
    public int scrambleInt(int value) {
        int bits = Integer.bitCount(seed ^ value);
        int acc = 694348863;
        int t = bits ^ 0x2962ec3f;
        int h = 694348863 - value;
        // (seed ^ h) == h holds only when seed is 0, so with the default seed the else branch
        // runs.
        if ((seed ^ h) == h) {
            acc = 694348863 - ((0x2962ec3f ^ h) - (Integer.lowestOneBit(694348863) ^ 0x2962ec3f));
        } else {
            h += (Integer.highestOneBit(h) ^ 0x2962ec3f) - (t >>> (t & 0x1f));
        }
        int g = acc ^ (acc + h) * 895 + t * t;
        int shifted = h << (t & 0x1f);
        int state = seed;
        // + binds before ^, so tail = t ^ (shifted + g * seed).
        int tail = t ^ shifted + g * state;
        return h ^ Integer.rotateLeft(g + (tail - state), 19) ^ tail;
    }

    /**
     * Returns running totals. Each element's packed long is subtracted from total, and out[i]
     * holds total after element i.
     */
    public long[] drainLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 694348908;
        int mix = bits ^ 0x2962ec6c;
        int steps = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[steps];
        long total = 0L;
        for (int i = 0; i < steps; i++) {
            int v = values[i];
            mix ^= (mix + state) * 207 - Integer.rotateRight(acc, state & 0x1f);
            int t = acc - ((acc + v) * 569 + state * state);
            acc = t ^ ((t | v) ^ t & 0x29a) - (t ^ v);
            // Parsed as (((state | v) ^ (state & 0x3b8)) & 3). Case 0 changes acc, and cases 1 to
            // 3 change mix.
            int s = ((state | v) ^ state & 0x3b8) & 3;
            if (s != 0) {
                int step;
                if (s != 1) {
                    int delta;
                    if (s != 2) {
                        if (s != 3) {
                            step = ((acc | mix) ^ acc & 0x248) + (state + acc);
                            mix -= step;
                        } else {
                            delta = (state + acc) * 715 + seed * mix;
                            mix += delta;
                        }
                    } else {
                        delta = v ^ acc ^ acc + acc;
                        mix += delta;
                    }
                } else {
                    step = state + acc;
                    mix -= step;
                }
            } else {
                acc += (state | state) ^ state & 0x1c ^ (acc + acc) * 71;
            }
            // The high word is rotl(acc, 30) ^ state ^ mix, and the low word is acc taken
            // unsigned.
            total -= (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int. first is used outside key too, so swapping the
     * inputs generally changes the result.
     */
    public int blendPair(int first, int second) {
        int key = second ^ first ^ seed;
        int t = (Integer.reverse(key) ^ 0x2962eb7f) - (key + first) * 131;
        int h = 694348671 - (t << (first & 0x1f));
        int acc = t + ((h | t) ^ h & 0x2cd);
        int mix = key ^ ((acc | key) ^ acc & 0x255) - (h ^ key);
        int g = h ^ h - first;
        // Tests the wrapped product (seed + mix) * 773 against acc. The first branch rewrites acc
        // and mix, and the other squares g into itself.
        if ((seed + mix) * 773 > acc) {
            acc -= acc * g;
            mix -= (first + mix) * 859 + (acc - mix);
        } else {
            g ^= g * g;
        }
        // - binds before ^, so this returns (rotl(g, 1) - acc) ^ mix.
        return Integer.rotateLeft(g, 1) - acc ^ mix;
    }
}
