/*
 * Turns ints, longs, doubles, strings, string arrays, int matrices and string maps into
 * deterministic seeded mixes, using fixed runs of shifts, rotations, multiplies and XORs. The
 * public state field is the seed. Every mixing method reads it at entry, and most read it again
 * inside their loops, but none assigns it, so for a given input the results change only when a
 * caller sets state. Changing state while a method runs can alter that run. No method calls
 * another method of this class, and each keeps its own local accumulators that carry from one
 * element to the next. Arrays are read up to 32 elements, strings up to 64 characters, matrices up
 * to 16 by 16, and counts are clamped to 0..64.
 */
package app.hash105;

import app.hash112.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MixHash — seeded mixing functions over ints, strings, arrays, matrices and maps.
 *
 * Every member reads the shared {@code state} seed and folds its input through
 * a fixed sequence of bit operations. Array and string inputs are capped in length.
 */
public final class MixHash {

    /**
     * Seed shared by all the mixing methods below. Set it before calling and leave it fixed while
     * a method runs if you need repeatable output.
     */
    public int state = 727853;
    public final long key;

    public MixHash() {
        key = 569703043L;
    }

    /**
     * Folds up to 32 longs into one long: each element is narrowed to an int, stirred into h0, h1
     * and mix, and the three accumulators are packed into the result at the end.
     */
    public long foldLongs(long[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h0 = 569703940;
        int h1 = reverse ^ 0x21f4fe04;
        // A null array reads as empty, and only the first 32 longs count. With no elements the
        // loop is skipped, and the result comes straight from the starting h0, h1 and mix.
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long l = values[idx];
            // XORs the high half onto the low half before narrowing, so a change in either half
            // reaches lo. For 0x0000000100000002 this gives 1 ^ 2 = 3.
            int lo = (int) (l ^ l >>> 32);
            // Java precedence makes this h1 += (h0 & 0x3a3) ^ (h0 | lo). h1 reads the old h0
            // before h0 is replaced on the next line.
            h1 += h0 & 0x3a3 ^ (h0 | lo);
            h0 = mix * lo;
            // Two low bits of mix XOR its bit-reversal pick the update. A value of 0 rebuilds mix
            // from h0, 1 adds into mix, and 2 or 3 subtract from h0.
            int sel = (Integer.reverse(mix) ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h0 -= (mix + mix) * 223;
                } else {
                    mix += ((h0 | h0) ^ h0 & 0x1a1) + (mix << (state & 0x1f));
                }
            } else {
                mix = (h0 >>> (h0 & 0x1f)) - (mix ^ h0);
            }
            int rounds = 4;
            // Runs exactly four times. next is computed before the test, so rounds goes 4, 3, 2, 1
            // and the break fires when it reaches 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h0 ^= (Integer.reverseBytes(lo) ^ h1) - (h1 ^ h1);
                // Shift and rotate distances are masked to 0..31, which matches what Java already
                // does to int shift counts.
                h1 += (h1 >> (state & 0x1f)) - (mix ^ h0);
                rounds = next;
            }
            mix = Integer.highestOneBit(mix) ^ h0;
        }
        // Packs two words into one long. The mixed word goes in the upper 32 bits, and h0 is
        // masked to its unsigned low 32 bits so a negative h0 does not sign-extend ones over the
        // upper word. Shifts and & bind tighter than ^, which gives this grouping.
        return (long) (Integer.rotateLeft(h0, 15) + h1 ^ mix) << 32 ^ h0 & 0xffffffffL;
    }

    /**
     * Counts the first 32 array elements by a bucket key, the trimmed text plus a hex suffix. A
     * repeated key increments its count, and the LinkedHashMap keeps buckets in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int mix = state;
        int h0 = Integer.reverse(mix) ^ 0x21f4fc4a;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String word = words[idx];
            if (word != null) {
                word.hashCode();
            }
            // The suffix state advances once per element from state and the running h0 and mix,
            // not from the word. So equal words at different positions can land in different
            // buckets.
            int shifted = (569703498 << (mix & 0x1f)) + (mix - mix);
            int delta = shifted - Integer.rotateRight(shifted, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                h0 = h0 - (Integer.reverse(569703498) ^ h0) - 569703498;
            }
            mix = (state ^ 0x21f4fc4a) + delta;
            String raw = words[idx];
            // A null element contributes an empty prefix and is counted like any other key. The
            // suffix is toHexString of a value masked to 0..31, so it runs from "0" to "1f". For
            // example, "cat" with a masked value of 26 becomes "cat1a".
            String bucket = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(569703498, 5) + h0 ^ mix) & 0x1f);
            // A missing key stores 1, otherwise the old count plus one. A second "cat1a" stores 2.
            Integer count = counts.get(bucket);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            counts.put(bucket, total);
        }
        return counts;
    }

    /**
     * Combines two ints into a long, using a seeded mix and the greatest common divisor of two
     * seeded magnitudes built from x and y.
     */
    public long pairHash(int x, int y) {
        int h = x ^ y ^ state;
        int reverse = Integer.reverse(h);
        int h0 = 569703087;
        int h1 = reverse ^ 0x21f4faaf;
        Integer.reverse(569703087);
        for (int round = 0; round < 3; round++) {
            h1 ^= h - h1;
        }
        int t = (state ^ h1) - (Integer.reverseBytes(h1) ^ 0x21f4faaf);
        // This branch is the only place h0 leaves its starting constant. When the test fails, only
        // that constant's low byte and rotation feed the tail.
        if ((h >> (t & 0x1f) ^ t) - 569703087 == 569703087) {
            h0 = 0x21f4faaf ^ Integer.rotateLeft(h, x & 0x1f) + (state + h) * 701;
        }
        // (h | h) ^ (h & 0x250) is h with the bits of 0x250 cleared.
        int folded = (h | h) ^ h & 0x250;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, at 2147483648. Adding
        // the low byte plus one makes both magnitudes at least 1, so the first remainder never
        // divides by zero.
        long m = Math.abs((long) x) + (h & 0xff) + 1L;
        long n = Math.abs((long) y) + (h0 & 0xff) + 1L;
        // Euclid's algorithm on the two seeded magnitudes
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                // The int mix is sign-extended to long before the XOR, so when it is negative the
                // upper 32 bits of the result are set.
                return prev ^ (h ^ Integer.rotateLeft(h0, 8) + folded);
            }
            // Example: m = 12, n = 8 steps to (8, 4), then (4, 0). The next pass sees m == 0 and
            // returns prev = 4, mixed.
            n = prev % m;
        }
    }

    /**
     * Returns one mixed int per input element, up to 32. Each output depends on its own element
     * and, through h0 and mix, on every earlier one.
     */
    public int[] mixInts(int[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h0 = 569703667;
        int h1 = reverse ^ 0x21f4fcf3;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        // The output length equals the capped input length, and a null input gives an empty array.
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            Integer.reverse(mix);
            int doubled = h0 + h0;
            for (int round = 0; round < 3; round++) {
                h1 ^= mix ^ h1;
            }
            // The element enters here and again two lines below, so changing values[i] changes
            // output i and all later outputs.
            h0 -= doubled ^ (mix ^ v);
            int t = h1 + (state + h1);
            h1 = h0 << (t & 0x1f) ^ (Integer.reverse(t) ^ mix);
            mix += v ^ h1;
            // Each output combines h0 rotated by 28 with the freshly updated mix and h1 for that
            // element.
            result[idx] = Integer.rotateLeft(h0, 28) ^ mix ^ h1;
        }
        return result;
    }

    /**
     * Rescales each of the first 32 doubles by a seeded positive factor, keeping the order and
     * count of the elements.
     */
    public double[] mixDoubles(double[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h0 = 569703378;
        int h1 = bitCount ^ 0x21f4fbd2;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] result = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // Only the low 32 bits of the IEEE bit pattern survive the cast. For 1.0 they are all
            // zero, so bits is 0 and that element is driven by the seed and the accumulators
            // alone.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = h1 * bits ^ mix * mix;
            h0 -= (h0 >>> (state & 0x1f)) - (mix + mix);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Compares as signed ints, so flipping the sign bit through the XOR decides this
                // branch as much as magnitude does.
                if ((mix ^ next) >= mix) {
                    t ^= Integer.bitCount(h0) ^ h0 ^ t * bits;
                } else {
                    mix -= (state | t) ^ t & 0x1b4 ^ h0 << (mix & 0x1f);
                }
                rounds = next;
            }
            int shift = bits & 0x1f;
            int st = state;
            // Both the unsigned shift of t and the later rotation in the loop use the element's
            // low five bits as the distance.
            int u = (t >>> shift) - (t + st) * 549;
            h1 = u - (bits * mix + (u - st));
            for (int round = 0; round < 2; round++) {
                if (Integer.rotateLeft(h1, h1 & 0x1f) < 13) {
                    h1 -= Integer.rotateLeft(h1, shift) ^ h1 + mix;
                } else {
                    mix = (h1 + round) * 681;
                }
            }
            mix -= h1 + h0;
            // The numerator is 1..128 and the denominator is at least 1, so the factor is positive
            // and at most 128. Zero stays zero, the sign is kept, and NaN or infinity stay NaN or
            // infinity. Casting h1 to double before Math.abs avoids the int overflow of
            // abs(Integer.MIN_VALUE).
            result[idx] = values[idx] * (((Integer.rotateLeft(h0, 8) + h1 ^ mix) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return result;
    }

    /**
     * Scrambles one int with the seed in straight-line code and a fixed four-round loop, so the
     * cost does not depend on the input.
     */
    public int mixInt(int value) {
        int h = value ^ state;
        int h0 = Integer.bitCount(h) ^ 0x21f4fb63;
        int h1 = 0x21f4fb63 ^ Integer.rotateLeft(h, h & 0x1f) - Integer.rotateLeft(h0, h0 & 0x1f);
        int mix = state;
        int h2 = h0 + (h >>> (mix & 0x1f));
        int t = h - ((h ^ h) - ((mix | h) ^ h & 0x233));
        for (int round = 0; round < 4; round++) {
            // Each round feeds h2 into h1, then the new h1 back into h2, so the two words stir
            // each other four times.
            h1 ^= h1 + h2;
            h2 ^= h2 - h1;
        }
        // By precedence, the result is (t - (state + h2) * 565) XOR (the rotated h1 term + h2).
        return t - (state + h2) * 565 ^ Integer.rotateLeft(h1 + (((h1 | h1) ^ h1 & 0x393) - (h1 ^ h1)), 5) + h2;
    }

    /**
     * Reverses the first 64 characters and cuts the reversed text into chunks at points chosen by
     * the seeded mix. Joining the chunks in order gives back the reversed prefix.
     */
    public List<String> splitReversed(String text) {
        int mix = state;
        Integer.reverseBytes(mix);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int h0 = 569703343;
        for (int idx = 0; idx < len; idx++) {
            // Indexing from len - 1 reads only the capped prefix, backwards. For "abc" the
            // characters arrive as c, b, a.
            char ch = text.charAt(len - 1 - idx);
            int t = (h0 + mix) * 955 - (mix << (ch & 0x1f));
            int rounds = 2;
            // The do-while body runs twice, once for rounds 2 and once for rounds 1.
            do {
                if (t >>> (rounds & 0x1f) <= h0) {
                    h0 ^= (mix + t) * 833;
                } else {
                    t += Integer.rotateRight(h0, h0 & 0x1f) - ((h0 | t) ^ h0 & 0xaf);
                }
            } while (--rounds > 0);
            mix += ((t | t) ^ t & 0x75) - (mix + ch);
            int u = h0 + ((Integer.lowestOneBit(ch) ^ h0) - (h0 + t) * 433);
            h0 = u + (t << (u & 0x1f));
            // The character is appended before the cut test, so every chunk holds at least one
            // character.
            builder = builder.append(ch);
            // A chunk closes whenever the lowest bit of the mixed value is zero.
            if (((Integer.rotateLeft(h0, 10) + t ^ mix) & 1) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the open chunk. A null or empty input gives an empty list, and the list never
        // contains an empty string.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Passes value through a fresh Scrambler instance, then seeds and mixes the scrambled int.
     * value itself enters only through what scrambleInt returns.
     */
    public int combineHashed(int value) {
        int scrambled = new Scrambler().scrambleInt(value);
        int h = state ^ scrambled;
        int bitCount = Integer.bitCount(h);
        int h0 = 569703938;
        int h1 = bitCount ^ 0x21f4fe02;
        int t = h1 + (h1 >>> (scrambled & 0x1f));
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int st = state;
            // An exact-equality test. When it fails, t is remixed with the seed instead of h0
            // being replaced.
            if (h0 - st == h) {
                h0 = t << (h & 0x1f);
            } else {
                t ^= (st + t) * 483;
            }
            rounds = next;
        }
        int u = h0 + ((h0 + t) * 159 ^ (h0 + h0) * 941);
        int w = h - (Integer.reverseBytes(h) ^ u);
        int st = state;
        int v = (w >> (u & 0x1f)) + t * st;
        // A signed comparison decides whether v or u is adjusted before the final combine.
        if (((u | u) ^ u & 0x33b) < v) {
            v -= (v + u) * 895;
        } else {
            u += Integer.rotateLeft(w, st & 0x1f) - u;
        }
        // Additions and subtractions bind before the XORs here, so the result is three terms XORed
        // together.
        return w + ((state ^ u) - (w + w)) ^ Integer.rotateLeft(u, 18) - v;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output length equals
     * the capped input length. Each output also depends on all earlier characters through h0, h1
     * and mix.
     */
    public String encodeText(String text) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h0 = 569703133;
        int h1 = bitCount ^ 0x21f4fadd;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int t = h1 + (state * h1 - Integer.rotateRight(h0, h0 & 0x1f));
            int st = state;
            int u = mix + st - (h0 + ch) * 529;
            // Compares t, arithmetically shifted by the seed's low five bits, with the character
            // code itself.
            if (t >> (st & 0x1f) != ch) {
                u += u - mix ^ u >> (t & 0x1f);
                h1 = t - mix * t;
            } else {
                h1 = u + u;
            }
            // Two bits of mix, shifted right by its own low five bits, choose among four updates
            // to mix, h1 or u.
            int sel = mix >> (mix & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix = (mix >>> (h1 & 0x1f)) + (Integer.lowestOneBit(ch) ^ h1);
                    } else {
                        h1 ^= (u >>> (ch & 0x1f)) - (h1 + ch);
                    }
                } else {
                    h1 += u - u - h1 * h1;
                }
            } else {
                u += Integer.rotateRight(mix, st & 0x1f) + (mix + u) * 725;
            }
            h0 = u - ((Integer.reverse(ch) ^ mix) + (mix >> (ch & 0x1f)));
            mix += ch ^ h1;
            // Masking to six bits and adding 32 keeps every output in code points 32 through 95,
            // from space to underscore.
            builder.append((char) (((Integer.rotateLeft(h0, 28) ^ mix ^ h1) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Masks each of the first 64 characters into one printable character. The character itself
     * enters only through the mix updates in two of the four selector branches.
     */
    public String maskText(String text) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h0 = 569703853;
        int h1 = reverse ^ 0x21f4fdad;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int t = Integer.reverseBytes(h1) ^ mix;
            int st = state;
            int u = h0 - (t ^ (h0 ^ st));
            int shift = mix & 0x1f;
            h0 = u + (u + h1 - (u << (st & 0x1f))) + ((mix << shift) + (mix + st));
            // By precedence the selector is ((h1 | h0) ^ (h1 & 0x22e)) & 3.
            int sel = ((h1 | h0) ^ h1 & 0x22e) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h0 ^= (st + h1) * 337;
                    } else {
                        mix ^= h1 - ch + h0 * mix;
                    }
                } else {
                    mix += h0 - ch;
                }
            } else {
                h1 ^= h0 >> shift;
            }
            // Same six-bit range as the other text encoders: outputs run from space (32) to
            // underscore (95).
            builder.append((char) (((Integer.rotateLeft(h0, 2) - h1 ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Generates a list of packed longs from state and count. count is both part of the seed and
     * the list length.
     */
    public List<Long> expandToLongs(int count) {
        int h = state ^ count;
        int bitCount = Integer.bitCount(h);
        int h0 = 569703882;
        int h1 = bitCount ^ 0x21f4fdca;
        List<Long> result = new ArrayList<>();
        // count is clamped to 0..64: a negative count gives an empty list, and 100 gives 64
        // entries.
        int len = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < len; idx++) {
            h0 = h0 - ((h1 + h) * 539 ^ Integer.rotateLeft(h, h1 & 0x1f)) ^ Integer.highestOneBit(state);
            int t = h - (h1 ^ h);
            for (int round = 0; round < 4; round++) {
                // The second branch runs only when t's low five bits are zero or h1 is zero,
                // because an unsigned shift by 1..31 changes any non-zero int.
                if (h1 >>> (t & 0x1f) != h1) {
                    h0 += Integer.rotateLeft(h1, state & 0x1f) ^ ((state | h0) ^ h0 & 0x1a8);
                } else {
                    h1 += (h1 + h0) * 573;
                }
            }
            int rounds = 2;
            // The do-while body runs for rounds 2 and 1, and its signed comparison picks which
            // word is rebuilt.
            do {
                if ((Integer.reverseBytes(h1) ^ t) > h1) {
                    int st = state;
                    h1 = (h0 << (st & 0x1f)) - Integer.rotateRight(h1, st & 0x1f);
                } else {
                    h0 = h1 * h1 - Integer.rotateRight(t, rounds & 0x1f);
                }
            } while (--rounds > 0);
            h1 ^= (t >> (idx & 0x1f)) + Integer.rotateLeft(h0, t & 0x1f);
            // idx enters h here, so later entries depend on their position as well as on the seed.
            h = t ^ t * idx + (t + h1) * 139;
            // Upper word is the mixed value and lower word is h0, masked so that its sign does not
            // spill upward.
            result.add(Long.valueOf((long) (Integer.rotateLeft(h0, 8) ^ h ^ h1) << 32 ^ h0 & 0xffffffffL));
        }
        return result;
    }

    /**
     * Rescales each of the first 32 doubles by a seeded factor, in the same form as the other
     * double scaler but with its own mixing steps.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h0 = 569703890;
        int h1 = bitCount ^ 0x21f4fdd2;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] result = new double[len];
        for (; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = mix ^ h0 - mix - (h1 - h0);
            int shift = bits & 0x1f;
            int u = h1 * h0 + Integer.rotateLeft(h0, shift);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int st = state;
                // A signed test on a sum that can wrap around, so a large t + st that overflows
                // takes the first branch.
                if (t + st <= 15) {
                    u += h1 * u;
                } else {
                    h1 = t * st;
                }
                rounds = next;
            }
            int w = t << shift ^ (Integer.bitCount(bits) ^ u);
            // Precedence gives ((h1 | bits) ^ (h1 & 0x2aa)) + (state ^ h1).
            h0 = ((h1 | bits) ^ h1 & 0x2aa) + (state ^ h1);
            mix = w ^ (h1 >> (w & 0x1f) ^ (w + bits) * 585) ^ (Integer.reverseBytes(1) ^ h1) - (h1 - h0);
            h1 ^= h0 - bits ^ h1 + h1;
            // The factor is (1..128) / (|h1| + 1). It is always positive and at most 128, so
            // signs, zeros, NaN and infinities carry through.
            result[idx] = values[idx] * (((Integer.rotateLeft(h0, 24) ^ mix ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return result;
    }

    /**
     * Scans the first 32 elements and returns the index of the last one at which the running
     * seeded value equals target, or -1 if none does or the array is null.
     */
    public int indexOfMatch(int[] values, int target) {
        int h = state ^ target;
        int h0 = 0x21f4fb6d ^ Integer.reverse(h);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            Integer.reverseBytes(h);
            for (int round = 0; round < 2; round++) {
                // The product may overflow, so this branch follows the wrapped signed value, not
                // the true product.
                if ((state + h0) * 645 > round) {
                    h0 ^= Integer.bitCount(h0) ^ h;
                } else {
                    h0 -= h0 >> (round & 0x1f);
                }
            }
            if ((Integer.rotateLeft((state + h) * 167, 14) ^ h ^ h0) == target) {
                // found is overwritten on each match, so matches at 2 and 5 return 5.
                found = idx;
            }
        }
        return found;
    }

    /**
     * Copies src into a new insertion-ordered map. Each key becomes prefix + key + a hex suffix
     * that chains across entries, and each value becomes the string form of the original.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int mix = state;
        Integer.bitCount(mix);
        Map<String, String> out = new LinkedHashMap<>();
        // A null src gives an empty map. src is only read, and it has no size cap.
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : src.entrySet()) {
            // String.valueOf turns a null key or value into "null", so null entries survive as
            // text.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            Integer.rotateLeft(mix, 1);
            for (int round = 0; round < 2; round++) {}
            int st = state;
            int t = (569703169 + mix) * 531 ^ 569703169 << (st & 0x1f);
            int u = mix - ((t >>> 1) + (t + mix));
            // mix carries from one entry to the next, so a key's suffix depends on the keys
            // iterated before it. Iterating src in a different order changes the output keys.
            mix = (u - (u + st) * 375 + st) * 945 + (hashCode + t) * 933;
            // If two derived keys coincide, the later put replaces the earlier value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(569703169, 31) ^ mix ^ t),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 64 characters under seed XOR state. Null and empty text both skip the loop and
     * return a value built from the starting words.
     */
    public int hashText(String text, int seed) {
        int h = seed ^ state;
        int bitCount = Integer.bitCount(h);
        int h0 = 569703365;
        int h1 = bitCount ^ 0x21f4fbc5;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int st = state;
            int t = (h ^ ch) - h * st;
            // Precedence gives (t - h) & 3, choosing one of four updates per character.
            int sel = t - h & 3;
            int delta;
            int left;
            int right;
            if (sel != 0) {
                if (sel == 1) {
                    t = t >>> (st & 0x1f) ^ (Integer.bitCount(h0) ^ h0);
                } else if (sel != 2) {
                    if (sel != 3) {
                        delta = h ^ h;
                        h0 -= delta;
                    } else {
                        // This is the only branch that replaces h. Otherwise h stays seed ^ state
                        // for the whole string.
                        h = h0 << (h0 & 0x1f);
                    }
                } else {
                    left = h - h0;
                    right = t << (h0 & 0x1f);
                    delta = left ^ right;
                    h0 -= delta;
                }
            } else {
                h0 = (h0 + h) * 865;
                left = st | h;
                right = h & 0x2f6;
                delta = left ^ right;
                h0 -= delta;
            }
            int u = t - (h - ch);
            h0 ^= h + u;
            h1 = u - (state + u);
        }
        // Combines h0 rotated by 27 with h and the last h1. For empty text h1 is still its
        // bit-count start.
        return Integer.rotateLeft(h0, 27) ^ h ^ h1;
    }

    /**
     * Builds one mixed int per element position, up to 32, and then sorts those mixed values
     * ascending, or descending when asked.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h0 = 569703873;
        int h1 = bitCount ^ 0x21f4fdc1;
        int start = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            for (int round = 0; round < 3; round++) {
                h1 = (h1 ^ mix + h0) + (mix + mix) * 21;
            }
            int t = h1 - state;
            int shift = h1 & 0x1f;
            for (int round = 0; round < 4; round++) {
                h0 += h1 * h1 + ((state | t) ^ t & 0x3a9);
            }
            mix = Integer.rotateLeft(h1, shift);
            h0 ^= state;
            result[idx] = Integer.rotateLeft(h0, 28) + h1 ^ mix;
        }
        int next;
        // Selection sort. Each pass finds the smallest value, or the largest if descending, in
        // start..len-1 and swaps it into start. next is set to start + 1 while j is initialised.
        for (; start < len; start = next) {
            int j;
            next = j = start + 1;
            int best = start;
            for (; j < len; j++) {
                // Strict comparison keeps the first of several equal values as best, and swapping
                // a slot with itself changes nothing. Example: [3, 1, 2] ascending becomes [1, 3,
                // 2], then [1, 2, 3].
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[start];
            result[start] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Folds one int with the seed through straight-line steps and a two-round loop that returns
     * from its exit branch.
     */
    public int foldInt(int value) {
        int h = state ^ value;
        int reverse = Integer.reverse(h);
        int h0 = 569703409;
        int h1 = reverse ^ 0x21f4fbf1;
        int t = h1 + (state + h1) * 437 - (Integer.rotateRight(569703409, value & 0x1f) - ((state | 0x21f4fbf1) ^ 0x11));
        int shift = t & 0x1f;
        int u = t + ((569703409 >> shift) - Integer.rotateLeft(h, shift));
        int w = u - (569703409 + u);
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Reached after rounds counts 2, 1, 0. The return is inside the loop, so the loop
                // never ends by falling through.
                return Integer.rotateLeft(h0, 6) + w ^ h;
            }
            int x = h - state ^ h0;
            // Rotating x by its own low five bits and adding x makes each round's h0 depend on the
            // previous h0.
            h0 = Integer.rotateLeft(x, x & 0x1f) + x;
            rounds = next;
        }
    }

    /**
     * Combines two ints into a long, using seeded mixing and the greatest common divisor of two
     * magnitudes offset by low bytes of the mix.
     */
    public long pairDigest(int x, int y) {
        int h = x ^ y ^ state;
        int reverse = Integer.reverse(h);
        int h0 = 569703340;
        int h1 = reverse ^ 0x21f4fbac;
        for (int round = 0; round < 2; round++) {
            int st = state;
            h1 -= (h1 ^ st) - (h1 >> (st & 0x1f));
        }
        int t = h - 569703340 * h1;
        int u = t ^ t - 569703340;
        // The rotation distance comes from x's low five bits, so x and y play different roles and
        // swapping them generally changes the result.
        int w = u ^ Integer.rotateLeft(u, x & 0x1f) - (h1 + x) * 447;
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            h0 ^= (h0 ^ h0) < 14 ? h1 - h1 : (w + w) * 627 - (Integer.reverse(state) ^ h0);
            rounds = next;
        }
        // (w | w) ^ (w & 0x31b) is w with the bits of 0x31b cleared, and that value is added to w.
        int folded = w + ((w | w) ^ w & 0x31b);
        int mixed = folded ^ (Integer.bitCount(h0) ^ folded);
        // The widening abs and the +1 work as in pairHash: both magnitudes are at least 1, and
        // MIN_VALUE becomes 2147483648.
        long m = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long n = Math.abs((long) y) + (h0 & 0xff) + 1L;
        // Euclid's algorithm on the two seeded magnitudes
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                // The int mix is sign-extended before the XOR, so a negative mix sets the upper 32
                // bits.
                return prev ^ (mixed ^ Integer.rotateLeft(h0, 25) + h1);
            }
            // Example: m = 9, n = 6 goes to (6, 3), then (3, 0), and returns 3 mixed.
            n = prev % m;
        }
    }

    /**
     * Mixes each element into a running state, stores one int per position, and then
     * selection-sorts the stored values the same way as selectionSort.
     */
    public int[] selectionSortTwisted(int[] values, boolean descending) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h0 = 569703351;
        int h1 = reverse ^ 0x21f4fbb7;
        int start = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int rotateRight = Integer.rotateRight(h0, h1 & 0x1f);
            int shift = rotateRight & 0x1f;
            Integer.rotateLeft(mix, shift);
            for (int round = 0; round < 4; round++) {
                // All four rounds overwrite mix from h1 and the previous mix, so only the last
                // round's value survives into the next step.
                mix = (h1 >> shift) - (mix + state) * 271;
            }
            mix ^= (rotateRight + mix) * 777;
            // The element enters through v here and in h0 below, so reordering the input changes
            // the stored values before sorting.
            h1 -= ((mix | v) ^ mix & 0x38f) - state * h1;
            h0 = rotateRight ^ (v + rotateRight) * 93;
            result[idx] = Integer.rotateLeft(h0, 20) + h1 ^ mix;
        }
        int next;
        for (; start < len; start = next) {
            int j;
            next = j = start + 1;
            int best = start;
            for (; j < len; j++) {
                // Strict comparison again. Equal values keep the earliest as best, and a self-swap
                // is harmless.
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[start];
            result[start] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Produces one printable character per input character, up to 64. The character enters only
     * through the shift that updates h1.
     */
    public String shuffleText(String text) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h0 = 569703228;
        int h1 = reverseBytes ^ 0x21f4fb3c;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int t = (h0 - state * h0 | mix) ^ mix & 0x1b8;
            int u = (t + t) * 295;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed test: with next at 1 and then 0, this compares mix ^ next against 12, so
                // the branch usually follows the sign and size of mix.
                if ((mix ^ next) < 12) {
                    u ^= (h1 + mix) * 607 ^ (Integer.reverseBytes(u) ^ h1);
                } else {
                    mix += mix + u ^ h1 - mix;
                }
                rounds = next;
            }
            h1 -= u << (ch & 0x1f);
            int st = state;
            h0 = mix - st;
            Integer.bitCount(st);
            Integer.highestOneBit(mix);
            for (int round = 0; round < 2; round++) {
                // Both rounds rebuild h1 from mix, rotated by the current h1's low five bits.
                h1 = Integer.rotateRight(mix, h1 & 0x1f);
            }
            // The output character lies in 32..95.
            builder.append((char) (((Integer.rotateLeft(h0, 19) - h1 ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds up to 16 rows, each up to 16 columns, into one long. Rows may differ in length, and
     * null rows are skipped without changing the accumulators.
     */
    public long foldMatrix(int[][] rows) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h0 = 569703349;
        int h1 = reverseBytes ^ 0x21f4fbb5;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // This is the same element as row[c], read again through rows.
                    int v = rows[r][c];
                    h0 = (h0 ^ mix * v - ((h0 | mix) ^ h0 & 0x165) ^ Integer.lowestOneBit(mix)) - (h1 + v) * 371;
                    h1 ^= h0 >> (h1 & 0x1f) ^ h0 * h1;
                    int rounds = 3;
                    do {
                        int sum = h0 + h1;
                        // The product may wrap around, so the test is on the signed 32-bit result.
                        if (sum * 639 > mix) {
                            mix += h0 + v;
                        } else {
                            mix ^= sum;
                        }
                    } while (--rounds > 0);
                    mix ^= mix - v - (state + h0);
                }
            }
        }
        // Packs as the other folds do: the mixed word goes high, and h0 goes low with no sign
        // extension.
        return (long) (Integer.rotateLeft(h0, 2) - h1 ^ mix) << 32 ^ h0 & 0xffffffffL;
    }

    /**
     * Returns a running XOR. Each slot holds the packed value of its element XORed with every
     * earlier packed value, so result[0] is the first packed value and result[i] ^ result[i-1]
     * recovers element i's packed value.
     */
    public long[] chainLongs(int[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h0 = 569703474;
        int h1 = reverse ^ 0x21f4fc32;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] result = new long[len];
        // The running XOR starts at zero, so slot 0 holds just the first element's packed value.
        long acc = 0L;
        for (; idx < len; idx++) {
            int v = values[idx];
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix -= Integer.rotateRight(h1, h0 & 0x1f);
                h0 ^= h0 + next + (Integer.bitCount(next) ^ mix);
                rounds = next;
            }
            int t = mix - ((mix | v) ^ mix & 0x154);
            int flip = h0 ^ h1;
            // The two low bits of h0 ^ h1 pick the update. 0 copies flip into h1, 1 rebuilds h0
            // with v, 2 adds to h1, and 3 shifts t into h0.
            int sel = flip & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h0 ^= t >>> (h0 & 0x1f);
                    } else {
                        h1 += (t + t) * 391 ^ (Integer.highestOneBit(h1) ^ h0);
                    }
                } else {
                    h0 = t - h0 ^ h1 << (v & 0x1f);
                }
            } else {
                h1 = flip;
            }
            mix = t ^ t + h1 - (h1 >> (v & 0x1f));
            h0 = h0 ^ Integer.reverseBytes(state) ^ ((mix | h1) ^ mix & 0xf5);
            // The packed value is XORed into acc, not stored directly, and that is what makes each
            // slot cumulative.
            acc ^= (long) (Integer.rotateLeft(h0, 24) + h1 ^ mix) << 32 ^ h0 & 0xffffffffL;
            result[idx] = acc;
        }
        return result;
    }

    /**
     * Folds up to 32 longs into one packed long. Each long is narrowed by XORing its halves, as in
     * foldLongs.
     */
    public long digestLongs(long[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h0 = 569703594;
        int h1 = bitCount ^ 0x21f4fcaa;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long l = values[idx];
            int lo = (int) (l ^ l >>> 32);
            int t = mix ^ ((mix | h0) ^ mix & 0x361 ^ (h1 ^ h0));
            h0 += t >>> (h0 & 0x1f);
            int sq = h1 * h1;
            mix = t - sq;
            int st = state;
            // lo is mixed in only on this branch, where h0 ^ st exactly equals mix. Otherwise the
            // step advances h1.
            if ((h0 ^ st) == mix) {
                int u = mix + (h0 ^ mix);
                mix = u + (lo ^ u ^ st + u);
            } else {
                h1 += sq + (mix ^ h1);
            }
        }
        // Upper word is the XOR of rotated h0, mix and h1, and lower word is h0 masked to 32 bits.
        return (long) (Integer.rotateLeft(h0, 24) ^ mix ^ h1) << 32 ^ h0 & 0xffffffffL;
    }

    /**
     * Reverses the first 64 characters into chunks, cutting when bit 1 of the mixed value is zero.
     * Joining the chunks gives the reversed prefix.
     */
    public List<String> chunkReversed(String text) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h0 = 569703246;
        int h1 = bitCount ^ 0x21f4fb4e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int zero = h1 - h1;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three rounds. When the scaled mix reaches h0 the subtraction is zero and h0 is
                // unchanged.
                h0 -= (mix + next) * 613 >= h0 ? zero - zero : mix * next + (state ^ h0);
                rounds = next;
            }
            mix += Integer.reverseBytes(h0) ^ h0;
            h1 = zero - (mix + zero);
            builder = builder.append(ch);
            // The character is already appended, so no chunk is empty, and the final flush below
            // catches the remainder.
            if (((Integer.rotateLeft(h0, 20) ^ mix ^ h1) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Counts the first 32 words by trimmed text plus a hex suffix that is mixed from each word's
     * hashCode and the running state. A repeated bucket key increments its count.
     */
    public Map<String, Integer> tallyStrings(String[] words) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h0 = 569703271;
        int h1 = reverseBytes ^ 0x21f4fb67;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String word = words[idx];
            int hash;
            // A null word hashes as 0 and later contributes an empty prefix, so it is counted
            // under just its suffix.
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int shift = hash & 0x1f;
            int t = h0 + (mix >> shift ^ h1 * h1);
            int u = t - (mix ^ t);
            // Signed test on mix - state, which can wrap around for large values.
            if (mix - state >= 15) {
                mix ^= (h1 >>> shift) - (h1 - hash);
                u ^= (Integer.highestOneBit(h1) ^ u) - Integer.rotateLeft(u, u & 0x1f);
            } else {
                mix -= h1 << shift;
            }
            int rounds = 3;
            int st;
            do {
                st = state;
                // The product can wrap around, so this compares the 32-bit result with 17.
                if ((h1 + st) * 973 != 17) {
                    h1 = (h1 & 0x19a ^ (h1 | hash)) - (mix ^ st);
                } else {
                    u -= mix - mix + u * u;
                }
            } while (--rounds > 0);
            h0 = u ^ (u ^ st) + (hash + u);
            h1 = h1 + ((h0 | h0) ^ h0 & 0x3dc) + (h0 + mix);
            String raw = words[idx];
            // The suffix value is masked to 0..31, so toHexString yields "0" through "1f".
            String bucket = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h0, 15) + h1 ^ mix) & 0x1f);
            Integer count = counts.get(bucket);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            counts.put(bucket, total);
        }
        return counts;
    }

    /**
     * Scrambles one int with the seed in straight-line code, so the cost is fixed.
     */
    public int twistInt(int value) {
        int h = state ^ value;
        int reverseBytes = Integer.reverseBytes(h);
        int h0 = 569703534;
        int h1 = reverseBytes ^ 0x21f4fc6e;
        // Precedence gives (h * h1) & 3. Selectors 2 and 3 share the same branch, which rebuilds h
        // from its byte-reversed form.
        int sel = h * h1 & 3;
        if (sel != 0) {
            if (sel != 1) {
                h = reverseBytes - (state ^ 0x21f4fc6e);
            } else {
                h0 = 0x21f4fc6e ^ (state + h) * 725 + (Integer.reverseBytes(h1) ^ h);
            }
        } else {
            h1 -= h * h - Integer.rotateLeft(h, value & 0x1f);
        }
        // value is added in directly here as well as through h, so it reaches the result along two
        // paths.
        int t = (h ^ ((h0 | h) ^ h0 & 0x1e8) + (h + h1)) + (value + h0 + (Integer.bitCount(state) ^ h0));
        int st = state;
        int u = t - st ^ h1 * st;
        return t ^ (t ^ h0) + (st + u) ^ Integer.rotateLeft(h0, 30) ^ u;
    }

    /**
     * Mixes each of the first 32 elements into a running state, stores one int per position, and
     * then sorts the stored values with insertion sort.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h0 = 569703940;
        int h1 = reverseBytes ^ 0x21f4fe04;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (; idx < len; idx++) {
            int v = values[idx];
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (h0 - h1 < h1) {
                    // Precedence gives h0 + v + ((mix | v) ^ (mix & 0x3df)).
                    h0 = h0 + v + ((mix | v) ^ mix & 0x3df);
                } else {
                    h0 ^= mix + h1 + (h0 + h1);
                }
                rounds = next;
            }
            int t = h0 + (h1 + h1);
            int st = state;
            mix = (mix ^ t + st) - st * h1;
            h0 = Integer.reverse(t) ^ h1;
            result[idx] = Integer.rotateLeft(h0, 12) - h1 ^ mix;
        }
        // Insertion sort. Values greater than the pivot, or smaller when descending, shift one
        // slot right, and the pivot drops into the gap. Strict comparison keeps equal values in
        // their stored order.
        for (int k = 1; k < len; k++) {
            int pivot = result[k];
            int j;
            for (j = k - 1; j >= 0 && (descending ? result[j] < pivot : result[j] > pivot); j--) {
                result[j + 1] = result[j];
            }
            // The loop stops one slot before the gap, so j is advanced to it. If the loop ran off
            // the front, j goes from -1 to 0. Example: [3, 1, 2] becomes [1, 3, 2], then [1, 2,
            // 3].
            j++;
            result[j] = pivot;
        }
        return result;
    }

    /**
     * Reverses the first 64 characters into chunks, cutting where the mixed value's low three bits
     * are zero, and returns the chunks as an array.
     */
    public String[] splitChunksArray(String text) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h0 = 569704008;
        int h1 = reverseBytes ^ 0x21f4fe48;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            // This XOR leaves only h0's highest set bit, or 0 if h0 is 0.
            h0 ^= Integer.highestOneBit(h0) ^ h0;
            int t = h1 - (h0 * h1 ^ mix - h1);
            for (int round = 0; round < 3; round++) {
                t = t + state ^ h0 * h0;
                mix += (h0 ^ t) - Integer.rotateLeft(h0, t & 0x1f);
            }
            int u = t ^ ((mix | ch) ^ mix & 0x26f);
            int rounds = 2;
            do {
                // The body runs twice. Each pass multiplies by u and XORs in u rotated by h0's low
                // five bits.
                mix = (mix ^ (Integer.highestOneBit(ch) ^ u) - Integer.rotateRight(u, u & 0x1f)) * u
                        ^ Integer.rotateLeft(u, h0 & 0x1f);
            } while (--rounds > 0);
            h1 = u + (mix - u);
            builder = builder.append(ch);
            // A cut needs the low three bits of the mixed value to be zero. Each chunk already
            // holds the character just appended.
            if (((Integer.rotateLeft(h0, 25) - h1 ^ mix) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        // Copies the chunks into a correctly sized array. Null or empty text gives a zero-length
        // array.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Spreads up to 64 characters over 12 buckets, adding a weight of 1 to 4 per character. The
     * bucket totals sum to between the character count and four times it.
     */
    public int[] histogram(String text) {
        int mix = state;
        Integer.reverse(mix);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        int h0 = 569703575;
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int sq = mix * mix;
            int st = state;
            int t = mix - (sq + st) * 109;
            h0 ^= (t | ch) ^ t & 0x2de;
            int u = t ^ (st + sq) * 973 - (h0 + ch);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Compares the highest set bit of u XOR sq with sq itself. The else branch zeroes
                // sq, which also makes later weights 1.
                if ((Integer.highestOneBit(u) ^ sq) == sq) {
                    h0 ^= h0 + sq;
                } else {
                    sq = h0 ^ h0;
                }
                rounds = next;
            }
            mix = u + ((Integer.reverseBytes(ch) ^ h0) - (state ^ sq));
            // Clearing the sign bit before % 12 keeps the index in 0..11, since Java's % of a
            // negative int is negative. The weight added is (sq & 3) + 1.
            buckets[((Integer.rotateLeft(h0, 11) + sq ^ mix) & 0x7fffffff) % 12] += (sq & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scrambles one int with the seed in straight-line code and a two-round loop, so the cost is
     * fixed.
     */
    public int spinInt(int value) {
        int h = state ^ value;
        int h0 = Integer.bitCount(h) ^ 0x21f4fc62;
        int h1 = 0x21f4fc62 ^ h0 - h0;
        // Precedence gives (state * h) & 3, which picks one of four single updates to h, h0 or h1.
        int sel = state * h & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    h -= h1 - h0 - h1 * h0;
                } else {
                    h0 ^= Integer.rotateLeft(h1, value & 0x1f);
                }
            } else {
                h1 += h1 + h - ((h | h1) ^ h & 0x1c1);
            }
        } else {
            h0 -= h1 * h0 - (h0 + h1) * 79;
        }
        // t works out to value itself, since h ^ (h ^ value) cancels h and h0 - h0 is zero.
        int t = (h ^ (h ^ value)) + (h0 - h0);
        Integer.rotateRight(t, value & 0x1f);
        for (int round = 0; round < 2; round++) {
            h1 += Integer.rotateRight(t, h0 & 0x1f);
        }
        // value enters again through value * h1, subtracted before the final XOR.
        return Integer.rotateLeft(h1, 22) ^ t ^ (h0 & 0x38e ^ (h0 | h1)) - value * h1;
    }

    /**
     * Generates a list of packed longs from state and count, with count clamped to 0..64.
     */
    public List<Long> sequenceLongs(int count) {
        int h = state ^ count;
        int reverse = Integer.reverse(h);
        int h0 = 569704036;
        int h1 = reverse ^ 0x21f4fe64;
        List<Long> result = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < len; idx++) {
            // back runs from len - 1 down to 0, so the earliest entries use the largest shifts in
            // the branches below.
            int back = len - 1 - idx;
            h1 += Integer.reverse(h0) ^ h ^ h + h1;
            int sel = h * h & 3;
            int rotateLeft;
            if (sel != 0) {
                if (sel == 1) {
                    int t = h1 + h;
                    h1 ^= t ^ t * 251;
                } else if (sel != 2) {
                    h0 ^= sel != 3 ? h1 ^ back : (h0 + h1) * 971 + (h - h);
                } else {
                    rotateLeft = Integer.rotateLeft(h1, h & 0x1f);
                    h0 += rotateLeft;
                }
            } else {
                h0 <<= back & 0x1f;
                rotateLeft = h1 ^ h1;
                h0 += rotateLeft;
            }
            int u = h0 - (h >> (back & 0x1f));
            for (int round = 0; round < 3; round++) {
                // Signed comparison of h ^ u with the round number, 0, 1 or 2.
                if ((h ^ u) <= round) {
                    h1 -= Integer.rotateLeft(u, state & 0x1f);
                } else {
                    h1 = h1 & 0x1a6 ^ (state | h1);
                }
            }
            h0 = u + ((h1 ^ u) + (u + h));
            // Upper word is the mixed value and lower word is h0 with no sign extension.
            result.add(Long.valueOf((long) (Integer.rotateLeft(h0, 9) + h1 ^ h) << 32 ^ h0 & 0xffffffffL));
        }
        return result;
    }

    /**
     * Encodes the first 64 characters in reverse order. Output character i comes from input
     * character len - 1 - i and lies in 32..95.
     */
    public String encodeReversed(String text) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h0 = 569703530;
        int h1 = reverseBytes ^ 0x21f4fc6a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            for (int round = 0; round < 4; round++) {
                // h0 - h0 is zero, so only round 0 takes the first branch, and rounds 1 to 3 add
                // into h1.
                if (h0 - h0 >= round) {
                    h0 -= mix * h0;
                } else {
                    h1 += (state | h0) ^ h0 & 0x26a;
                }
            }
            h1 -= mix + mix;
            mix -= mix ^ mix;
            int rounds = 2;
            // Two passes, each rebuilding mix from the seed and h1.
            do {
                int st = state;
                int t = mix - ((h1 | st) ^ h1 & 0x2a2);
                mix = t - (st + t);
            } while (--rounds > 0);
            // The character enters only here, added to h0 after being XORed with mix.
            h0 += ch ^ mix;
            builder.append((char) (((Integer.rotateLeft(h0, 16) - h1 ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the index of the last of the first 32 elements at which the running seeded value
     * equals target, or -1 if none matches.
     */
    public int findIndex(int[] values, int target) {
        int h = state ^ target;
        int bitCount = Integer.bitCount(h);
        int h0 = 569703858;
        int h1 = bitCount ^ 0x21f4fdb2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int passes = 3;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Precedence gives ((h | next) ^ (h & 0x2e8)) > next, a signed comparison.
                if (((h | next) ^ h & 0x2e8) > next) {
                    h = (Integer.highestOneBit(h1) ^ h0) - (state + h1) * 43;
                } else {
                    h0 += h ^ next;
                }
                rounds = next;
            }
            h = Integer.highestOneBit(h0) ^ h0;
            int t = state + h0 + (h0 >> (h1 & 0x1f));
            int u = t - (Integer.lowestOneBit(v) ^ t);
            h0 = state * h1 + (u >> (h & 0x1f));
            // This do-while runs three times, with passes 3, 2, 1. The element v is subtracted
            // into h0 when the scaled value reaches h.
            do {
                if ((h0 + passes) * 673 >= h) {
                    h0 = h - v;
                } else {
                    h = h1 + h0;
                }
            } while (--passes > 0);
            if ((Integer.rotateLeft(h0, 11) ^ h ^ h1) == target) {
                // A later match overwrites an earlier one, so the last matching index wins.
                found = idx;
            }
        }
        return found;
    }

    /**
     * Copies src into a new insertion-ordered map with keys of prefix + key + a chained hex suffix
     * and values converted with String.valueOf. A null src gives an empty map.
     */
    public Map<String, String> tagMapKeys(Map<String, String> src, String prefix) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h0 = 569703692;
        int h1 = bitCount ^ 0x21f4fd0c;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int t = h0 + hashCode;
            int u = mix - (Integer.reverseBytes(mix) ^ h0 ^ t);
            mix = (u ^ h1) + (u ^ Integer.lowestOneBit(hashCode)) + (h0 - hashCode);
            // Signed test on t, so a key whose hashCode makes t wrap negative takes the else
            // branch.
            if (t >= 30) {
                h0 = h0 + (h1 >>> (mix & 0x1f) ^ ((h1 | h0) ^ h1 & 0x3a4)) ^ (h1 + mix) * 25 + (hashCode + mix);
            } else {
                mix += h1 * mix ^ state * h1;
            }
            // Precedence gives (h0 - mix) & 3, which picks one of four updates.
            int sel = h0 - mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h0 += h0 + h0 + ((h1 | h0) ^ h1 & 0x1b9);
                    } else {
                        mix = (mix | mix) ^ mix & 0x2a7;
                    }
                } else {
                    h1 -= (h0 >>> (h1 & 0x1f)) - (h1 - mix);
                }
            } else {
                h1 = (h1 << (mix & 0x1f)) + (state + mix);
            }
            // A collision between derived keys lets the later entry overwrite the earlier one.
            // Null keys and values become "null".
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(h0, 21) ^ mix ^ h1), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in their original order, into chunks. Joining the array gives
     * the prefix unchanged, and null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int h0 = Integer.bitCount(state) ^ 0x21f4fd0b;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // Precedence gives h0 ^ (569703691 - ch).
            int t = h0 ^ 569703691 - ch;
            int rotateRight = Integer.rotateRight(569703691, 11);
            int st = state;
            int u = rotateRight - t * st;
            h0 = t ^ u - 569703691 - Integer.rotateLeft(t, st & 0x1f);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The product can wrap around, so the test compares the signed 32-bit result with
                // next.
                if ((h0 + 569703691) * 97 >= next) {
                    h0 ^= h0 - 569703691 - (0x21f4fd0b ^ ch);
                } else {
                    u += Integer.rotateRight(569703691, state & 0x1f);
                }
                rounds = next;
            }
            builder = builder.append(ch);
            // A chunk closes when the low three bits of the mixed value are zero. The character is
            // already appended, so chunks are never empty.
            if ((7 & (u ^ Integer.rotateLeft(569703691, 7) + h0)) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes each of the first 32 elements into a running state, stores one int per position, and
     * then insertion-sorts the stored values as insertionSort does.
     */
    public int[] insertionSortTwisted(int[] values, boolean descending) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h0 = 569703287;
        int h1 = reverse ^ 0x21f4fb77;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (; idx < len; idx++) {
            int v = values[idx];
            // This clears h1's low four bits, so 0x2b becomes 0x20.
            h1 = h1 & 0xf ^ (h1 | h1);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The ternary picks between a shift of mix and a masked seed term, depending on a
                // signed comparison against mix.
                h0 -= (h0 ^ next) >= mix ? mix >> (h0 & 0x1f) : ((state | mix) ^ mix & 0x3bf) - (mix >> (mix & 0x1f));
                rounds = next;
            }
            int st = state;
            int t;
            // The product can wrap around. When the branch is taken, mix keeps the wrapped product
            // for later steps.
            if (mix * st < h0) {
                mix *= st;
                t = h0 - ((h1 >>> (v & 0x1f)) - (Integer.reverse(st) ^ mix));
            } else {
                t = h0 + (mix - v + (mix ^ mix));
            }
            h0 = t + (Integer.rotateRight(h1, state & 0x1f) ^ t - t);
            mix ^= (v + h1) * 211;
            result[idx] = Integer.rotateLeft(h0, 10) - h1 ^ mix;
        }
        for (int k = 1; k < len; k++) {
            int pivot = result[k];
            int j;
            // Strict comparisons keep equal stored values in their original order, in both
            // directions.
            for (j = k - 1; j >= 0 && (descending ? result[j] < pivot : result[j] > pivot); j--) {
                result[j + 1] = result[j];
            }
            j++;
            result[j] = pivot;
        }
        return result;
    }

    /**
     * Produces one mixed int per position, up to 32, from the seed and the running h0 and mix.
     */
    public int[] scrambleInts(int[] values) {
        int mix = state;
        int h0 = 0x21f4fb9c ^ Integer.bitCount(mix);
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (; idx < len; idx++) {
            int v = values[idx];
            int doubled = h0 + h0;
            int t = h0 ^ (h0 >> (h0 & 0x1f)) + (state + mix);
            // Signed comparison of the bit-reversed mix XOR t with 13, which chooses how h0 and
            // mix advance.
            if ((Integer.reverse(mix) ^ t) > 13) {
                h0 = t + (doubled >> (mix & 0x1f));
                mix -= (mix + mix) * 499;
            } else {
                h0 = (t >>> (doubled & 0x1f)) + (mix - state);
            }
            // This equals mix with the bits of 0x1a7 cleared, and it is added to mix on the next
            // line.
            int folded = (mix | mix) ^ mix & 0x1a7;
            mix += mix + folded;
            // Rotates folded by 13, adds h0, then XORs with the updated mix.
            result[idx] = Integer.rotateLeft(folded, 13) + h0 ^ mix;
        }
        return result;
    }
}
