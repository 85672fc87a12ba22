/*
 * Scrambles ints, longs, strings, byte and double arrays, int matrices and string maps into new
 * values, lists, arrays or maps, all driven by the public state field. Each method copies state
 * into local working variables that are reset on every call and threads them through its input
 * element by element, so each output depends on all the elements before it. No method writes state
 * or any other field, so calls need no particular order. Apart from mixWithHelper, which also
 * relies on another class, the same state and input always give the same result. Null inputs
 * produce empty results instead of exceptions.
 */
package app.hash77;

import app.hash108.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines keyed by {@code state}. Inputs are truncated to
 * fixed sizes (32 elements, 64 characters or 16x16 matrices) before mixing.
 */
public final class HashMixer3 {

    public final long seed = 843949115L;
    /**
     * The only instance value the methods read. It is public and mutable, so changing it changes
     * every later result, but none of the methods here assign it.
     */
    public int state = 74919;

    public HashMixer3() {
    }

    /**
     * Counts items by derived key. Each item is trimmed and given a hex suffix that depends on its
     * hash and on the running mix of all earlier items, and the map records how many items
     * produced each key, in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int s = state;
        int scratch = Integer.reverseBytes(s) ^ 0x324dA7C8;
        // A null array gives limit 0, so the loop is skipped and an empty map is returned.
        int limit = (items == null) ? 0 : Math.min(items.length, 32);
        int seedNudge = 843950024;

        Map<String, Integer> acc = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String item = items[i];
            // A null item hashes as 0 and later gets an empty prefix, the same prefix as an item
            // that trims to nothing.
            int h = (item == null) ? 0 : item.hashCode();

            int t1 = scratch ^ (seedNudge + h) * 509 - (s + s);
            t1 = t1 ^ t1;
            int t2 = t1 ^ t1 * seedNudge;

            int mixed;
            if ((s ^ state) <= seedNudge) {
                seedNudge = seedNudge + (s ^ s);
                mixed = t2 + (t2 << (t2 & 31));
            } else {
                mixed = (t2 >>> (h & 31)) + (t2 + state);
            }

            scratch = mixed - state;
            // s advances by the item's hash on every pass, so two equal items at different
            // positions can still receive different suffixes.
            s = s - (h * seedNudge);

            String prefix = item == null ? "" : item.trim();
            // Masking with 31 keeps the suffix between 0 and 31, so toHexString gives one or two
            // lowercase digits; for example, " ab " with a masked value of 26 becomes "ab1a".
            // Because prefix and suffix are simply joined, different items can produce the same
            // key, as with "a" plus "11" and "a1" plus "1".
            String key = prefix + Integer.toHexString((Integer.rotateLeft(seedNudge, 6) - scratch ^ s) & 31);

            Integer c = acc.get(key);
            // The first occurrence stores 1 and later ones add 1. A LinkedHashMap keeps a key at
            // the position where it was first inserted, even after its count is replaced.
            acc.put(key, (c == null ? 1 : c + 1));
        }
        return acc;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, closing a chunk after a character when
     * two bits of the running mix are both zero. The mix evolves with every character, so where
     * the chunks end depends on state and on all the text read so far.
     */
    public List<String> splitChunks(String text) {
        int s = state;
        int scratch = Integer.reverseBytes(s) ^ 0x324dA4F0;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        int seedNudge = 843949296;

        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);

            switch (((scratch + scratch) & 3)) {
                case 0:
                    Integer.highestOneBit(c);
                    break;
                case 1:
                    scratch = scratch + (Integer.rotateRight(s, (state & 31)) + (Integer.lowestOneBit(s) ^ s));
                    break;
                default:
                    s = ((scratch + scratch) * 887) - (s ^ seedNudge);
                    break;
            }

            int rot = Integer.rotateLeft(scratch, (c & 31));

            int loop = 3;
            // The post-decrement runs the body three times, with loop equal to 2, 1 and 0 inside
            // it, so the last pass sets s to the negation of scratch plus rot.
            while ((loop--) > 0) {
                scratch = (s - scratch) ^ ((s + c) * 437);
                s = (scratch * loop) - (scratch + rot);
            }

            scratch = scratch + ((scratch + s) * 249 - (s << (s & 31)));

            seedNudge = scratch ^ scratch;

            s = s + c;
            // Every character is appended before the boundary test, so no character is dropped or
            // reordered.
            buf.append(c);

            // Only the low two bits decide, so on average about one character in four closes a
            // chunk if the mix behaves evenly.
            int boundary = ((Integer.rotateLeft(seedNudge, 24) - scratch) ^ s) & 3;
            if (boundary == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // This flushes the trailing partial chunk. As a result, the chunks joined together equal
        // the processed prefix, no chunk is ever empty, and empty or null text gives an empty
        // list.
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Mixes two ints with state into one int. One conditional round and four reversal rounds are
     * followed by a final fold.
     */
    public int mix(int a, int b) {
        int x = (b ^ a) ^ state;
        int y = Integer.reverse(x) ^ 0x324DA56E;
        int t = 1;
        // t starts at 1, so the body runs exactly once: after it t is 0, and on the next pass the
        // t <= 0 check breaks out before any branch runs.
        while (true) {
            int next = t - 1;
            if (t <= 0) {
                break;
            }
            if ((0x324DA56E ^ y) <= next) {
                y = y - (y ^ x);
            } else {
                x = x + (Integer.rotateLeft(y, y & 31) - (t + 843949421) * 705);
            }
            t = next;
        }

        Integer.rotateRight(x, 14);
        Integer.rotateRight(y, x & 31);
        Integer.reverseBytes(y);

        int i = 0;
        // Four rounds, each subtracting the bit-reversed y combined with x, so every bit of y
        // affects the final value.
        while (i < 4) {
            y = y - (Integer.reverse(y) ^ x);
            i++;
        }

        int u = y + ((y >> (state & 31)) - Integer.rotateLeft(x, 14));
        int w = x + (state ^ x);
        int z = u + (Integer.rotateRight(u, u & 31) + (a + w));
        // The result joins a fixed rotated constant with w and z, and z already contains a, so a
        // enters both directly and through x.
        return Integer.rotateLeft(843949422, 21) ^ w ^ z;
    }

    /**
     * Produces an array of min(length, 32) ints, where each element is mixed with state and with
     * every earlier element. A null source gives an empty array.
     */
    public int[] transformInts(int[] source) {
        int s = state;
        int scratch = Integer.bitCount(s) ^ 0x324dA47C;
        int limit = (source == null) ? 0 : Math.min(source.length, 32);
        int seedNudge = 843949180;

        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = source[i];
            // seedNudge moves forward on every element whatever its value, so equal inputs at
            // different indexes map to different outputs.
            seedNudge = seedNudge + ((seedNudge + seedNudge) * 521 + Integer.rotateLeft(s, scratch & 31));
            int t = s - (s + s - ((scratch | scratch) ^ scratch & 0x25B));

            // Addition binds tighter than &, so the selector is (t + seedNudge) & 3, which takes
            // only the values 0 to 3. Cases 2 and 3 are the only ones that read v.
            switch (t + seedNudge & 3) {
                case 0:
                    t = t * t;
                    break;
                case 1:
                    t = t + (((state | t) ^ t & 0x3B7) + (t - t));
                    break;
                case 2:
                    scratch = scratch - (v ^ scratch);
                    break;
                case 3:
                    t = t - (seedNudge - v);
                    break;
                default:
                    scratch = scratch ^ Integer.reverse(v);
                    break;
            }

            // ^ binds looser than -, so the subtracted term is (t - state) XOR (seedNudge -
            // seedNudge).
            scratch = scratch - (t - state ^ seedNudge - seedNudge);
            s = scratch ^ seedNudge;
            // The result is evaluated as (rotateLeft(seedNudge, 19) - scratch) ^ s, where s has
            // just been set from scratch and seedNudge.
            out[i] = Integer.rotateLeft(seedNudge, 19) - scratch ^ s;
        }
        return out;
    }

    /**
     * Folds one int with state into another int, using a shift set by the input's low five bits
     * and three conditional rounds.
     */
    public int foldInt(int value) {
        int s = state ^ value;
        int scratch = Integer.bitCount(s) ^ 0x324DA756 ^ ((s | s) ^ s & 0x2DC);
        // Java masks int shift distances to five bits anyway, and the explicit & 31 makes the
        // range 0 to 31 clear; for example, value 33 shifts s left by 1.
        int t = s + (s << (value & 31));
        int u = Integer.bitCount(value) ^ t;
        int w = (scratch ^ state) - (843949910 + (u ^ (t ^ state)) - t);

        int round = 3;
        // A do-while with round counting 3, 2, 1, so the test and update happen exactly three
        // times.
        do {
            if ((Integer.reverse(scratch) ^ t) == 21) {
                t = t - ((scratch | w) ^ scratch & 0x51);
            } else {
                t = t ^ (w + scratch);
            }
        } while (--round > 0);

        int z = scratch - (w ^ scratch ^ state + t);
        // - binds tighter than ^, so the result is (rotateLeft(w, 4) - z) ^ t.
        return Integer.rotateLeft(w, 4) - z ^ t;
    }

    /**
     * Hashes up to the first 64 characters with an extra seed, which is XORed into state first.
     * Different seeds therefore give unrelated results for the same text, and null text hashes
     * like "".
     */
    public int hashString(String text, int seedVal) {
        int s = seedVal ^ state;
        int scratch = Integer.reverse(s) ^ 0x324DA503;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        int seedNudge = 843949315;

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);

            // The branch is chosen by rotating s by the character's low five bits, so the same
            // character can take different branches at different positions.
            int branch = Integer.rotateLeft(s, c & 31) & 3;
            switch (branch) {
                case 0:
                    scratch = scratch + ((s + c) * 533 ^ (Integer.highestOneBit(seedNudge) ^ s));
                    break;
                case 1:
                    s = s + (seedNudge - scratch - (s - state));
                    break;
                case 2:
                    scratch = state + seedNudge;
                    scratch = scratch + s * c;
                    break;
                case 3:
                    s = s + ((scratch ^ seedNudge) + (seedNudge + seedNudge) * 667);
                    break;
                default:
                    seedNudge = seedNudge ^ ((scratch + scratch) * 231 + ((s | c) ^ s & 0x120));
                    break;
            }

            int t = s ^ ((state | scratch) ^ scratch & 0xA2);

            int r = 0;
            // Two inner rounds per character; each either feeds t and the character into scratch
            // or folds t into seedNudge.
            while (r < 2) {
                if ((seedNudge >> (t & 31)) < seedNudge) {
                    scratch = (scratch ^ t) + (t - c);
                } else {
                    seedNudge = seedNudge ^ ((t | scratch) ^ t & 0x2B1 ^ (t + t) * 593);
                }
                r++;
            }

            // The per-character state carried forward is scratch and s. seedNudge carries forward
            // only when the inner rounds changed it.
            scratch = scratch - (scratch * t);
            s = t - ((t | c) ^ t & 0x299);
        }

        return Integer.rotateLeft(seedNudge, 1) ^ s ^ scratch;
    }

    /**
     * Multiplies each of up to 32 doubles by a derived ratio between 1 and 128 and divides by one
     * plus the absolute value of a derived int. The divisor is never zero, so finite inputs stay
     * finite.
     */
    public double[] scaleDoubles(double[] factors) {
        int s = state;
        int scratch = Integer.bitCount(s) ^ 0x324dA628;
        int limit = (factors == null) ? 0 : Math.min(factors.length, 32);
        int seedNudge = 843949608;

        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            long bits = Double.doubleToLongBits(factors[i]);
            // Only the low 32 bits of the IEEE bit pattern feed the mix, so values that differ
            // only in sign, exponent or high mantissa bits start from the same b; for 1.0, for
            // instance, b is 0.
            int b = (int) bits;

            seedNudge = seedNudge - (seedNudge + scratch);

            // The selector combines the population count of s with scratch, so the branch depends
            // on the whole accumulated mix rather than on the current element alone.
            switch ((Integer.bitCount(s) ^ scratch) & 3) {
                case 0:
                    s = s + (state + scratch) * 211;
                    break;
                case 1:
                    seedNudge = seedNudge - (Integer.rotateLeft(seedNudge, b & 31) + ((seedNudge | scratch) ^ seedNudge & 0x33));
                    break;
                case 2:
                    s = s ^ Integer.rotateRight(s, seedNudge & 31);
                    break;
                default:
                    seedNudge = seedNudge - ((seedNudge + scratch) * 897);
                    break;
            }

            int delta = s - ((seedNudge >>> (s & 31)) + (seedNudge + scratch)) ^ seedNudge * seedNudge;
            scratch = scratch + (delta - scratch);

            int f;
            int g;
            // The left side is always 0, so the first branch runs exactly when the low word b is
            // positive. For 1.0 (b = 0) the second branch runs.
            if ((scratch ^ scratch) < b) {
                seedNudge = seedNudge * delta;
                f = delta | b;
                g = delta & 0x247;
            } else {
                f = Integer.bitCount(state) ^ delta;
                g = delta * delta;
            }

            int mixed = g ^ f;
            s = mixed ^ (Integer.reverseBytes(b) ^ mixed ^ Integer.rotateRight(mixed, state & 31));

            // Masking to seven bits and adding 1.0 keeps the ratio between 1 and 128.
            double ratio = ((Integer.rotateLeft(seedNudge, 20) + scratch ^ s) & 127) + 1.0;
            // Converting to double before Math.abs avoids the int overflow that abs would hit on
            // Integer.MIN_VALUE. Example: factor 2.0, ratio 5 and scratch -3 give 2.0 * 5 / 4 =
            // 2.5. NaN and infinite factors follow normal IEEE arithmetic.
            out[i] = (factors[i] * ratio / (Math.abs((double) scratch) + 1.0));
        }
        return out;
    }

    /**
     * Combines two ints with state into one int through three rounds that update seedNudge and t2
     * together.
     */
    public int combine(int c, int d) {
        int v = (d ^ c) ^ state;
        int seedNudge = 843950081;
        int t2 = Integer.reverse(v) ^ 0x324DA801;
        int h = v - (Integer.highestOneBit(c) ^ t2 ^ ((v | t2) ^ v & 0x359));

        int round = 3;
        // The post-decrement gives round values 2, 1 and 0 inside the body, and each one is added
        // into t2.
        while ((round--) > 0) {
            seedNudge = seedNudge ^ (((seedNudge | seedNudge) ^ seedNudge & 0x123) + (seedNudge ^ h));
            t2 = t2 + round + (h ^ seedNudge);
        }

        // Operator precedence makes this (rotateLeft(..., 16) + t2) XOR (h - ((c | h) ^ (h &
        // 0x306))).
        return Integer.rotateLeft(seedNudge + (t2 + seedNudge) * 835 + (h ^ t2), 16) + t2 ^ h - ((c | h) ^ h & 0x306);
    }

    /**
     * Splits the first 64 characters into chunks read from last to first, so the chunks hold
     * reversed text: "abc" is processed as c, b, a. A chunk closes when bits 1 and 2 of the
     * running mix are both zero.
     */
    public List<String> splitChunksReversed(String text) {
        int s = state;
        int scratch = Integer.bitCount(s) ^ 0x324dA614;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        int seedNudge = 843949588;

        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // len is capped before the index is computed, so for long text the walk starts at
            // index 63 and moves back to 0, not from the true end of the string.
            int idx = (len - 1) - i;
            char c = input.charAt(idx);

            int loop = 4;
            // Four passes per character, with loop at 3, 2, 1 and 0 inside the body.
            while ((loop--) > 0) {
                if ((scratch ^ scratch) == 22) {
                    seedNudge = seedNudge ^ (s >>> (c & 31));
                } else {
                    scratch = (scratch ^ Integer.highestOneBit(seedNudge)) + (seedNudge - state);
                }
            }

            scratch = scratch - (seedNudge * seedNudge);
            seedNudge = seedNudge + ((scratch | scratch) ^ scratch & 0x45) + (s >>> (s & 31));

            buf.append(c);

            // Mask 6 tests bits 1 and 2 only. As in the forward splitter, the flush after the loop
            // keeps every character and never emits an empty chunk.
            if ((6 & (Integer.rotateLeft(seedNudge, 6) ^ s ^ scratch)) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Generates a list of longs whose length is count clamped to the range 0 to 64. count is also
     * XORed into the starting mix, so a list for one count is not a prefix of the list for
     * another.
     */
    public List<Long> generateLongs(int count) {
        int s = state ^ count;
        int scratch = Integer.reverse(s) ^ 0x324DA5A8;
        List<Long> values = new ArrayList<Long>();
        // Clamps the count: -5 gives 0 values and 100 gives 64.
        int limit = Math.min(64, Math.max(0, count));
        int seedNudge = 843949480;

        for (int i = 0; i < limit; i++) {
            scratch = seedNudge << (scratch & 31);
            s = (Integer.lowestOneBit(seedNudge) ^ seedNudge) + s * seedNudge - (seedNudge - state);

            // The branch compares scratch shifted by its own low bits with scratch itself. The
            // first arm mixes in the index i through XOR, and the second through a rotation.
            int combo = (scratch << (scratch & 31) >= scratch)
                ? (seedNudge ^ (seedNudge + scratch)) ^ (i ^ scratch * (seedNudge ^ (seedNudge + scratch)))
                : (seedNudge - Integer.rotateLeft(seedNudge, i & 31));

            int growth = combo ^ s;
            seedNudge = growth ^ Integer.rotateRight(combo, scratch & 31);

            int g = 2;
            // Two passes, with g at 1 and then 0 inside the body.
            while (g-- > 0) {
                if ((s >>> (seedNudge & 31)) != s) {
                    scratch = (scratch ^ scratch) - ((scratch & 0x1EC) ^ (scratch | s));
                } else {
                    scratch = scratch ^ ((s + s) * 35);
                }
            }

            // The high half comes from the rotated mix; casting to long and shifting by 32 places
            // it in bits 32 to 63.
            long v = (((long) (Integer.rotateLeft(seedNudge, 20) - scratch ^ s)) << 32);
            // Masking keeps a negative seedNudge from sign-extending over the high half. With
            // seedNudge = -1, the mask gives 0x00000000FFFFFFFF rather than all ones.
            v = v ^ (seedNudge & 0xFFFFFFFFL);
            values.add(v);
        }
        return values;
    }

    /**
     * Copies the map into a new insertion-ordered map, renaming each key to prefix + key + a hex
     * tag. The tag depends on state and on how many entries came before, not on the key's text.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int s = state;
        int scratch = Integer.reverse(s) ^ 0x324DA5B0;
        int seedNudge = 843949488;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map, and the prefix is never examined.
        if (input == null) return out;

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key and the text "null" start
            // out identical.
            String k = String.valueOf(e.getKey());

            int g = 1;
            while (g-- > 0) {
                if ((scratch << (seedNudge & 31)) > g) {
                    scratch = scratch ^ (state + scratch);
                } else {
                    scratch = Integer.bitCount(seedNudge) ^ seedNudge;
                }
            }

            s = s - (((seedNudge ^ (scratch + scratch) * 313 + (s >> (seedNudge & 31))) >>> (scratch & 31))
                - scratch * scratch);

            seedNudge = state * s;
            scratch = scratch - (Integer.highestOneBit(scratch) ^ scratch);

            // toHexString prints the int as unsigned hex with no leading zeros, so the tag is one
            // to eight lowercase digits.
            String tail = Integer.toHexString(Integer.rotateLeft(seedNudge, 27) ^ s ^ scratch);
            String key = pre + k + tail;

            // When two renamed keys coincide, the later value replaces the earlier one while
            // keeping the earlier position. A null value is stored as "null".
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds one int with state into another int using a single closed expression; nothing in the
     * result depends on the loop before it.
     */
    public int reduceInt(int a) {
        int s = a ^ state;
        int scratch = 0x324DA676 ^ Integer.reverseBytes(s);
        Integer.bitCount(scratch);

        int g = 1;
        while (g-- > 0) {
            // single empty round
        }

        // - binds tighter than ^, so the result is s ^ (rotateLeft(...) - scratch).
        return s ^ Integer.rotateLeft((s + s) * 333 - scratch * s, 14) - scratch;
    }

    /**
     * Maps each of the first 64 characters to a printable character, giving output of the same
     * length as the processed prefix. The output character depends on the running mix, not
     * directly on the input character.
     */
    public String toPrintable(String text) {
        int s = state;
        int scratch = Integer.reverseBytes(s) ^ 0x324dA6BB;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);

            int d = s - (Integer.highestOneBit(state) ^ s);
            s = d - d;

            int t = scratch - ((Integer.lowestOneBit(s) ^ 0x324dA6BB) + ((scratch | c) ^ scratch & 0xC3));
            // Feeding c into scratch here carries each character into the value used for the next
            // one.
            scratch = t - (state + t - (t - c));

            // Masking with 63 and adding 32 keeps each output between ' ' (32) and '_' (95); a
            // masked value of 41, for example, gives 'I'.
            char out = (char) (((Integer.rotateLeft(843949755, 12) ^ s ^ scratch) & 63) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Like toPrintable, turns each of the first 64 characters into one printable character from a
     * running mix. Here both the current character and all earlier ones affect the result.
     */
    public String scrambleString(String text) {
        int s = state;
        int scratch = Integer.reverseBytes(s) ^ 0x324DA58A;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        int seedNudge = 843949450;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);

            // The left side can overflow and wrap, so which branch runs depends on the wrapped
            // product, not on the mathematical one.
            if ((seedNudge + c) * 365 > scratch) {
                scratch = scratch ^ ((scratch << (c & 31)) - Integer.rotateRight(s, seedNudge & 31));
                seedNudge = seedNudge + (seedNudge - seedNudge + (state + scratch));
            } else {
                s = Integer.lowestOneBit((int) c) ^ scratch;
            }

            int t = s + (s - state + (state ^ scratch));
            scratch = scratch - Integer.rotateRight(seedNudge, t & 31);
            seedNudge = scratch ^ (int) c;

            int r = 0;
            // Four rounds, each subtracting a rotation of seedNudge from t.
            while (r < 4) {
                t = t - ((t ^ t) - Integer.rotateRight(seedNudge, seedNudge & 31));
                r++;
            }

            s = t * t;
            // Precedence gives ((rotateLeft(seedNudge, 17) - scratch) ^ s) & 63, plus 32, so the
            // output stays in the range ' ' to '_'.
            char out = (char) (((Integer.rotateLeft(seedNudge, 17) - scratch ^ s) & 63) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Mixes up to 32 ints with state, then sorts the mixed values in place. The output is ordered
     * but is not a rearrangement of the input.
     */
    public int[] sortInts(int[] arr, boolean asc) {
        int s = state;
        int scratch = 0x324DA516 ^ Integer.bitCount(s);
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int seedNudge = 843949334;

        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = arr[i];

            int t = scratch + (Integer.reverse(seedNudge) ^ scratch);
            int u = seedNudge - (seedNudge + s);

            int round = 2;
            // A do-while with round at 2 and then 1, so u gets two rounds, with t shifted right by
            // 2 and then by 1.
            do {
                u = u - (((t | t) ^ t & 0x10A) + (u + t) * 645) + (t >> (round & 31));
            } while (--round > 0);

            seedNudge = u - (v * t ^ (state ^ s));
            scratch = t - Integer.rotateRight(seedNudge, seedNudge & 31);

            // Each slot holds the mixed value; the raw input is used only through seedNudge.
            out[i] = Integer.rotateLeft(seedNudge, 25) + scratch ^ s;
        }

        // insertion sort, descending when asc is true
        for (int i = 1; i < limit; i++) {
            int k = out[i];
            int j = i - 1;
            // Example with asc true and out = [3, 1, 2]: at i = 2, k = 2, out[1] = 1 is less than
            // 2 so it shifts right, out[0] = 3 is not, and 2 goes into slot 1, giving [3, 2, 1].
            // The strict comparison keeps equal values in their original order.
            while (j >= 0 && (asc ? out[j] < k : out[j] > k)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = k;
        }
        return out;
    }

    /**
     * Folds up to 32 longs with state into one long, carrying s, scratch and seedNudge from
     * element to element.
     */
    public long hashLongs(long[] values) {
        int s = state;
        int scratch = Integer.bitCount(s) ^ 0x324dA802;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int seedNudge = 843950082;

        for (int i = 0; i < limit; i++) {
            long v = values[i];
            // Folds the 64-bit value to 32 bits by XORing its halves, the same folding
            // Long.hashCode uses; for example, 0x0000000100000002 gives 3.
            int lo = (int) (v ^ (v >>> 32));

            int t = seedNudge ^ (state + seedNudge) * 823;

            int swap = 0;
            // Two passes, with swap at 0 and then 1, so the comparison threshold changes between
            // them.
            while (swap < 2) {
                if ((s + scratch) * 719 >= swap) {
                    s = s - (scratch * scratch);
                } else {
                    scratch = scratch - ((Integer.bitCount(swap) ^ s) + (s >> (scratch & 31)));
                }
                swap++;
            }

            s = s + (Integer.reverse(s) ^ t);

            if (s - t == scratch) {
                scratch = scratch - (Integer.rotateLeft(s, scratch & 31) - lo * scratch);
                t = t << (state & 31);
            } else {
                scratch = (t + s) * 877 + s * t;
            }

            seedNudge = t ^ Integer.rotateRight(s, t & 31) + Integer.rotateRight(t, scratch & 31);
        }

        // Packs two 32-bit results into one long: the high half from the rotated mix, and the low
        // half from seedNudge masked to avoid sign extension.
        return ((long) (Integer.rotateLeft(seedNudge, 17) ^ s ^ scratch) << 32) ^ (seedNudge & 0xFFFFFFFFL);
    }

    /**
     * Groups up to 32 values into 13 buckets, read from last to first. Each value is stored XORed
     * with the current scratch rather than as given. A TreeMap keeps the bucket keys in ascending
     * order and only creates buckets that are used.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int s = state;
        int scratch = 0x324DA784 ^ Integer.bitCount(s);
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int seedNudge = 843949956;

        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            // Indexing from limit - 1 walks the first 32 elements backward, so the last of them is
            // mixed first.
            int v = values[(limit - 1) - i];
            int r = (s + scratch) & 3;
            switch (r) {
                case 0:
                    seedNudge = seedNudge + (s << (scratch & 31));
                    break;
                case 1:
                    seedNudge = seedNudge ^ (s ^ scratch);
                    break;
                case 2:
                    s = scratch >>> (seedNudge & 31);
                    s = s + (Integer.reverse(seedNudge) ^ seedNudge);
                    break;
                case 3:
                    seedNudge = seedNudge & 0x40 ^ (seedNudge | s);
                    seedNudge = seedNudge + (Integer.bitCount(s) ^ scratch);
                    break;
                default:
                    s = s + ((seedNudge | v) ^ seedNudge & 0x8F ^ scratch - state);
                    break;
            }

            int t = scratch - (s - state - ((s | scratch) ^ s & 0x12A));
            // v enters only as a shift distance (v & 31), so values with the same low five bits
            // affect s the same way here.
            s = s - (state + s + (seedNudge << (v & 31)));
            seedNudge = seedNudge ^ Integer.rotateRight(s, s & 31) ^ (t ^ s ^ (state ^ s));
            scratch = t ^ seedNudge - s;

            // Clearing the sign bit before % keeps the bucket between 0 and 12; for -1 the masked
            // value is 2147483647 and 2147483647 % 13 is 10.
            int bkt = ((Integer.rotateLeft(seedNudge, 15) ^ s ^ scratch) & 0x7FFFFFFF) % 13;
            List<Integer> lst = buckets.get(bkt);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(bkt, lst);
            }
            // The stored number is v ^ scratch, so values in the lists are not the input values.
            lst.add(v ^ scratch);
        }
        return buckets;
    }

    /**
     * Turns up to 32 bytes into the same number of new bytes, using a seed XORed into state. Each
     * output byte depends on the seed, state and all earlier bytes.
     */
    public byte[] scrambleBytes(byte[] in, int seedVal) {
        int s = state ^ seedVal;
        int scratch = 0x324dA7A7 ^ Integer.bitCount(s);
        int limit = (in == null) ? 0 : Math.min(in.length, 32);
        int seedNudge = 843949991;

        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = in[i];
            scratch = (((scratch + scratch + scratch) + (seedNudge + s)) ^ state * s);
            scratch = scratch + ((s + scratch) ^ Integer.rotateLeft(seedNudge, scratch & 31));

            int[] t = new int[2];
            t[0] = seedNudge - state;
            t[1] = seedNudge - state;

            int k = 0;
            // Two passes, one for each entry of t, each XORing seedNudge with a value built from
            // that entry's bit count.
            while (k < t.length) {
                seedNudge = seedNudge ^ ((Integer.bitCount(t[k]) ^ s) - Integer.rotateRight(seedNudge, 31 & state));
                k++;
            }

            // The left side is always 0, so the first branch runs exactly when scratch is zero or
            // negative.
            if ((scratch - scratch) >= scratch) {
                seedNudge = seedNudge + ((scratch + b) * 797);
            } else {
                s = s ^ (seedNudge - seedNudge);
            }

            // Byte b is sign-extended to int before the OR, so a negative byte sets the high bits
            // of the left operand.
            s = (scratch << (s & 31)) + ((b | seedNudge) ^ (seedNudge & 0x326));
            int mix = (Integer.rotateLeft(seedNudge, 31) + scratch) ^ s;
            // The cast keeps only the low eight bits; for example, mix 0x1FF becomes (byte) -1.
            out[i] = (byte) mix;
        }
        return out;
    }

    /**
     * Produces one byte per input byte (up to 32) from a running mix of seed, state and position.
     * Each input byte is read but does not enter the mix.
     */
    public byte[] mixBytes(byte[] input, int seedVal) {
        int s = state ^ seedVal;
        int scratch = 0x324dA4BB ^ Integer.bitCount(s);
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        int seedNudge = 843949243;

        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = input[i];

            seedNudge = seedNudge - (scratch + seedNudge + (seedNudge + s)) + (s + s);
            s = s - (scratch * seedNudge + (state + scratch) * 427);

            Integer.bitCount(seedNudge);
            int j = 0;
            // Four passes, each XORing s with the square of seedNudge.
            while (j < 4) {
                s = s ^ (seedNudge * seedNudge);
                j++;
            }

            int mix = Integer.rotateLeft(seedNudge, 29) - scratch ^ s;
            out[i] = (byte) mix;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to a new array through a running mix of scratch, s and rot. Each element
     * can affect rot only through its lowest set bit, in cases 2 and 3.
     */
    public int[] mixInts(int[] arr) {
        int s = state;
        int scratch = 0x324DA563 ^ Integer.reverseBytes(s);
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);

        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = arr[i];

            int shift = scratch & 31;
            int rot = Integer.rotateRight(scratch, shift);
            int t = (Integer.reverseBytes(s) ^ scratch) - (s + s);

            // Precedence gives ((scratch | scratch) ^ (scratch & 0x158)) & 3, so only the values 0
            // to 3 can select a case.
            switch (((scratch | scratch) ^ scratch & 0x158) & 3) {
                case 0:
                    t = t - ((state | rot) ^ rot & 0x34E);
                    break;
                case 1:
                    t = t + ((Integer.reverseBytes(t) ^ rot) - t * rot);
                    break;
                case 2:
                    rot = rot - (Integer.lowestOneBit(v) ^ scratch);
                    break;
                case 3:
                    rot = rot - ((rot >> shift) - (Integer.lowestOneBit(v) ^ t));
                    break;
                default:
                    scratch = scratch - (Integer.lowestOneBit(rot) ^ t ^ state * rot);
                    break;
            }

            scratch = scratch ^ (rot - t);
            s = t - (rot + state) * 339 - (rot >>> (state & 31) ^ rot - state);

            // Computed as (rotateLeft(rot, 23) + scratch) ^ s.
            out[i] = Integer.rotateLeft(rot, 23) + scratch ^ s;
        }
        return out;
    }

    /**
     * Builds two positive longs from p, q and derived tags, finds their greatest common divisor,
     * and returns it XORed with a final mix.
     */
    public long gcdMix(int p, int q) {
        int composite = p ^ q ^ state;
        int val = Integer.reverse(composite) ^ 0x324DA5D8;
        int shift = p & 31;
        int g = composite + (Integer.rotateRight(composite, shift) - (composite + composite) * 963);
        int h = 843949528 - g * val;
        int either = val | g;

        if ((val & 0x36E ^ either) >= h) {
            h = Integer.bitCount(state) ^ val;
        } else {
            g = (g & 0x244 ^ either) + (state + g) * 745;
        }

        int k = 4;
        // Four passes, with k at 3, 2, 1 and 0 inside the body.
        while ((k--) > 0) {
            if ((h + k) >= h) {
                g = g ^ (h - p);
            } else {
                val = val ^ (h * val);
            }
        }

        int m = (Integer.reverse(h) ^ val) - g * p;
        int folded = m - (m ^ val ^ m >> shift);

        // Widening to long before Math.abs handles p = Integer.MIN_VALUE, giving 2147483648.
        // Adding the tag and 1 makes both operands at least 1, so the Euclid loop ends and the
        // divisor found is at least 1.
        long la = Math.abs((long) p) + (folded & 255) + 1L;
        long lb = Math.abs((long) q) + (h & 255) + 1L;
        // Euclid's algorithm; the greatest common divisor is mixed into the result
        while (true) {
            // Example with la = 12 and lb = 18: the pairs go (18, 12), (12, 6), (6, 0), and 6 is
            // returned mixed with the tag.
            long prev = la;
            la = lb;
            if (la == 0L) {
                // prev holds the greatest common divisor at this point; XOR mixes it with the fold
                // of h, val and folded.
                return prev ^ (Integer.rotateLeft(h, 17) + val ^ folded);
            }
            lb = prev % la;
        }
    }

    /**
     * Splits the first 64 characters, read backward, into chunks, closing one whenever the low
     * three bits of the mixed value are zero. Chunks are therefore longer on average than with the
     * two-bit splitters.
     */
    public List<String> splitByMask(String text) {
        int scratch = Integer.reverseBytes(state) ^ 0x324DA790;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        int seedNudge = 843949968;

        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int idx = (len - 1) - i;
            char c = input.charAt(idx);

            int f = (seedNudge | scratch) ^ seedNudge & 0x234;
            int t = 0;
            // Two rounds, each updating f and seedNudge from the scratch value fixed at the start
            // of the call.
            while (t < 2) {
                f = f - (f + f ^ Integer.rotateRight(seedNudge, scratch & 31));
                seedNudge = seedNudge ^ (((scratch | f) ^ scratch & 0x307) + ((seedNudge | seedNudge) ^ seedNudge & 0x26E));
                t++;
            }

            seedNudge = seedNudge ^ (scratch + f);
            Integer.rotateRight(seedNudge, f & 31);

            int k = 0;
            // Four passes, each XORing seedNudge with the product of f and scratch.
            while (k < 4) {
                seedNudge = seedNudge ^ (f * scratch);
                k++;
            }

            int g = f - ((scratch >>> (scratch & 31)) + (state + f));

            buf.append(c);

            int h6 = Integer.rotateLeft(seedNudge, 1);
            h6 = (h6 - scratch) ^ g;
            // Mask 7 tests three bits, so about one character in eight closes a chunk if the bits
            // are evenly spread.
            if ((h6 & 7) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Returns running totals over up to 32 steps. Each step subtracts a 64-bit term built from the
     * mix, so out[0] is minus the first term and out[1] is minus the first two terms. Long
     * overflow wraps silently.
     */
    public long[] accumulateLongs(int[] deltas) {
        int s = state;
        int scratch = Integer.reverse(s) ^ 0x324DA7F6;
        int limit = (deltas == null) ? 0 : Math.min(deltas.length, 32);
        int seedNudge = 843950070;

        long[] out = new long[limit];
        long running = 0L;

        for (int i = 0; i < limit; i++) {
            int d = deltas[i];

            s = (scratch * scratch) + (s ^ scratch);

            int b = 1;
            // b-- > 0 runs the body once, with b equal to 0 inside it.
            while ((b--) > 0) {
                if ((seedNudge + s) * 141 == scratch) {
                    s = seedNudge - scratch;
                } else {
                    seedNudge = seedNudge ^ (Integer.rotateLeft(scratch, s & 31)
                        ^ (seedNudge & 0x1DF ^ (seedNudge | s)));
                }
            }

            // d enters through d * s, so a zero delta removes that product from t.
            int t = scratch - (scratch ^ scratch ^ d * s);
            Integer.rotateRight(s, state & 31);

            int pass = 0;
            while (pass < 2) {
                // Two passes, each subtracting 2t from seedNudge.
                seedNudge = seedNudge - ((t + t));
                pass++;
            }

            scratch = t + Integer.rotateRight(seedNudge, state & 31);
            // The masked low half and the shifted high half together form a full 64-bit term
            // before it is subtracted.
            running = running - ((seedNudge & 0xFFFFFFFFL)
                ^ ((long) (Integer.rotateLeft(seedNudge, 9) + scratch ^ s) << 32));
            out[i] = running;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into tokens, closing a token
     * whenever the low bit of the mix is zero. Tokens are returned as an array.
     */
    public String[] tokenize(String text) {
        int s = state;
        int scratch = Integer.bitCount(s) ^ 0x324DA464;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        int seedNudge = 843949156;

        List<String> tokens = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int idx = (len - 1) - i;
            char c = input.charAt(idx);

            // s - s is zero, so this reduces to seedNudge ^ s ^ seedNudge, which is s.
            seedNudge = seedNudge ^ ((s - s) ^ (s ^ seedNudge));

            int sum = scratch + s;
            switch ((sum & 3)) {
                case 0:
                    seedNudge = scratch | c;
                    seedNudge = seedNudge ^ (scratch & 15);
                    break;
                case 1:
                    seedNudge = seedNudge ^ (sum * 395 ^ (state + scratch) * 309);
                    break;
                case 2:
                    s = s + ((s | s) ^ s & 0x317);
                    break;
                case 3:
                    s = s - ((seedNudge | c) ^ seedNudge & 0x80);
                    break;
                default:
                    scratch = scratch - ((scratch | c) ^ scratch & 0x222 ^ (s ^ seedNudge));
                    break;
            }

            s = s ^ ((seedNudge + seedNudge) * 407);
            scratch = Integer.lowestOneBit(scratch) ^ s;

            int conv = 1;
            // conv-- > 0 runs the body once.
            while (conv-- > 0) {
                seedNudge = seedNudge - (s - state ^ (Integer.bitCount(seedNudge) ^ s));
                s = (s | seedNudge) ^ seedNudge & 0x32B;
            }

            buf.append(c);

            int hh = Integer.rotateLeft(seedNudge, 30);
            hh = hh ^ s ^ scratch;
            // Testing a single bit closes a token after about half of the characters if the bit is
            // evenly spread.
            if ((hh & 1) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            tokens.add(buf.toString());
        }
        // Passing a sized array lets toArray fill it directly; empty or null text returns a
        // zero-length array.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Copies the map into a new insertion-ordered map, renaming each key to prefix + key + a hex
     * signature. The signature mixes the key's hashCode with the running state of all earlier
     * entries.
     */
    public Map<String, String> rehashKeys(Map<String, String> input, String prefix) {
        int s = state;
        int scratch = 0x324DA5D8 ^ Integer.reverseBytes(s);

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The hash of the String.valueOf form, so a null key hashes like the text "null".
            int kh = k.hashCode();

            int t = s + kh + state * scratch;
            Integer.lowestOneBit(t);

            int u = (t << (t & 31)) + Integer.rotateRight(scratch + ((scratch ^ scratch) + t * state), state & 31);
            scratch = (u + u) * 381;
            s = t + ((kh + t) * 627 ^ (u ^ kh));

            // The signature is toHexString of the final mix: one to eight lowercase hex digits.
            String sig = Integer.toHexString(Integer.rotateLeft(scratch + 1, 21) ^ s ^ scratch);
            // Coinciding renamed keys overwrite one another, with the later value kept at the
            // earlier position.
            out.put(pre + k + sig, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs with state into one long, first folding each value to 32 bits by XORing
     * its halves.
     */
    public long mixLongs(long[] values) {
        int s = state;
        int scratch = Integer.reverse(s) ^ 0x324DA5DA;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int seedNudge = 843949530;

        for (int i = 0; i < limit; i++) {
            long v = values[i];
            int lo = (int) (v ^ (v >>> 32));

            int k = 2;
            // Two passes, with k at 1 and then 0, each updating seedNudge and scratch through
            // data-dependent shifts.
            while ((k--) > 0) {
                seedNudge = seedNudge + ((seedNudge >>> (s & 31)) - (scratch >> (seedNudge & 31)));
                scratch = scratch ^ Integer.rotateLeft(scratch, seedNudge & 31);
            }

            int t = scratch * state + (state ^ s);

            seedNudge = seedNudge - ((seedNudge >> (s & 31)) + t * lo);

            // The product can overflow and wrap, so the test works on the wrapped value.
            if ((s + lo) * 5 < lo) {
                s = s + (t ^ s);
                seedNudge = seedNudge ^ (t << (seedNudge & 31));
            } else {
                s = s + (Integer.reverse(t) ^ seedNudge);
            }

            scratch = t + (s >>> (t & 31)) + ((seedNudge >>> (lo & 31)) - (seedNudge >>> (seedNudge & 31)));
        }

        // Packs the rotated mix into the high half and the masked seedNudge into the low half.
        return ((long) (Integer.rotateLeft(seedNudge, 25) + scratch ^ s) << 32) ^ (seedNudge & 0xFFFFFFFFL);
    }

    /**
     * Walks up to 16 rows and up to 16 columns per row, reading columns from right to left, and
     * folds the walk into one long.
     */
    public long hashMatrix(int[][] matrix) {
        int s = state;
        int scratch = Integer.bitCount(s) ^ 0x324DA608;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        int seedNudge = 843949576;

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped without changing the mix, and rows of different lengths are
            // allowed because each row uses its own length.
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reverse column order; indexing through matrix[r] reads the same array as row.
                int v = matrix[r][(cols - 1) - c];

                int t = scratch - (s * s - (s ^ s));
                int u = t + (state + t);

                int k = 0;
                // Two rounds per cell, updating s and u together.
                while (k < 2) {
                    s = s ^ (seedNudge - (s - seedNudge));
                    u = u + (state + u + (Integer.reverse(u) ^ s));
                    k++;
                }

                scratch = u * seedNudge + (s >> (state & 31));
            }
        }

        return ((long) (Integer.rotateLeft(seedNudge, 23) + scratch ^ s) << 32) ^ (seedNudge & 0xFFFFFFFFL);
    }

    /**
     * Encodes each of the first 64 characters as one printable character in the range ' ' to '_',
     * using a mix fed by the character and all earlier ones.
     */
    public String encodeText(String text) {
        int s = state;
        int scratch = Integer.reverseBytes(s) ^ 0x324DA5B8;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        int seedNudge = 843949496;

        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);

            scratch = scratch + (Integer.highestOneBit((int) c) ^ seedNudge);

            // * binds tighter than &, so the selector is (scratch * c) & 3. Values 2 and 3 both
            // fall to the default branch.
            switch (scratch * c & 3) {
                case 0:
                    s = state + s - (s ^ seedNudge);
                    break;
                case 1:
                    s = s - (seedNudge + s);
                    break;
                default:
                    seedNudge = ((s | s) ^ s & 0x377) + (state + s) * 785;
                    break;
            }

            int t = s ^ scratch + scratch;
            s = t + (t - c + (scratch << (c & 31)));

            int k = 0;
            // Three passes, with k added to scratch in the comparison, so the branch can change
            // between passes.
            while (k < 3) {
                if (scratch + k >= s) {
                    scratch = scratch + ((Integer.lowestOneBit(c) ^ seedNudge) - (seedNudge + c) * 641);
                } else {
                    seedNudge = scratch >>> (state & 31);
                }
                k++;
            }

            int val = Integer.rotateLeft(seedNudge, 29);
            val = (val + scratch) ^ s;
            // Masking with 63 gives 0 to 63, and the offset 32 keeps each character printable.
            char out = (char) (32 + (val & 63));
            buf.append(out);
        }
        return buf.toString();
    }

    /**
     * Derives tags from a, b and state, takes the greatest common divisor of two positive longs
     * built from them, and returns it mixed with those tags.
     */
    public long gcdPair(int a, int b) {
        int[] parts = new int[3];
        int x = a ^ b ^ state;
        int seedNudge = 843949701;
        int scratch = Integer.bitCount(x) ^ 0x324DA685;
        parts[0] = state + x;
        parts[1] = x - scratch;
        parts[2] = (x | a) ^ x & 0x11E;

        for (int i = 0; i < 3; i++) {
            seedNudge = Integer.reverseBytes(parts[i]) ^ x ^ x + x;
        }

        int t = scratch - ((scratch | seedNudge) ^ scratch & 0x274);
        int u = t + state;
        int w = t + ((u >>> (state & 31)) + (Integer.highestOneBit(t) ^ seedNudge));
        int tag = (u + a) * 43 ^ u;

        // Both operands are at least 1 after adding the tag and 1, so the loop below ends.
        // Widening to long keeps Math.abs correct for Integer.MIN_VALUE.
        long la = Math.abs((long) a) + (tag & 255) + 1L;
        long lb = Math.abs((long) b) + (seedNudge & 255) + 1L;
        // Euclid's algorithm; the greatest common divisor is mixed into the result
        while (true) {
            // Example with la = 9 and lb = 6: the pairs go (6, 3), (3, 0), and 3 is returned.
            long prev = la;
            la = lb;
            if (la == 0L) {
                // - binds tighter than ^, so the divisor is XORed with tag ^
                // (rotateLeft(seedNudge, 8) - w).
                return prev ^ (tag ^ Integer.rotateLeft(seedNudge, 8) - w);
            }
            lb = prev % la;
        }
    }

    /**
     * Mixes two ints with state into one int. A conditional step is followed by four subtractions
     * whose rotation amounts come from the steps array.
     */
    public int mixPair(int a, int b) {
        int pair = b ^ a ^ state;
        int y = (Integer.reverse(pair) ^ 0x324DA595)
            + (Integer.lowestOneBit(pair) ^ 0x324DA595 ^ (state + 843949461) * 15);

        // The first branch runs unless the difference exactly equals y. The second branch replaces
        // y with twice pair minus y.
        if (843949461 - pair != y) {
            pair = (843949461 + pair) * 449 - (pair ^ y) + ((a | y) ^ y & 0x288 ^ y >> (y & 31));
        } else {
            int d = pair - y;
            y = d + d;
        }

        int[] steps = new int[4];
        int b2 = pair - Integer.rotateRight(843949461, y & 31);
        steps[0] = Integer.reverse(843949461) ^ 0x324DA595;
        steps[1] = y << 21;
        steps[2] = state + b2;
        steps[3] = y + y;

        int j = 0;
        while (j < 4) {
            // Each round rotates b2 by the low five bits of a different steps entry; steps[1] is y
            // shifted left 21, so its low five bits are always zero.
            y = y - Integer.rotateLeft(b2, steps[j] & 31);
            j++;
        }

        // The result XORs a fixed pattern, b2, state times y, a rotated constant and y itself.
        return 0x556DCEEA ^ b2 ^ state * y ^ Integer.rotateLeft(843949461, 13) ^ y;
    }

    /**
     * Folds one int with state into another int. The last four rounds rebuild e and f only from f
     * and x.
     */
    public int mixOne(int x) {
        int s = state ^ x;
        int scratch = Integer.bitCount(s) ^ 0x324DA51B;

        int t = scratch + state * scratch;
        int d = t - ((Integer.reverseBytes(s) ^ t) + (s - state));
        int e = d - (d * d - (d - 843949339));
        int f = s ^ s >>> (x & 31);

        int i = 0;
        // Each round sets e from f and then f from e, so the value after four rounds depends on
        // f's value before the loop and on x.
        while (i < 4) {
            e = (0x324DA51B ^ f) + (f ^ x);
            f = 0x324DA51B ^ e ^ Integer.rotateRight(843949339, e & 31);
            i++;
        }

        // Precedence gives rotateLeft(...) ^ (f - ((x | 0x324DA51B) ^ 0x118)) ^ e.
        return Integer.rotateLeft(843949339, 24) ^ f - ((x | 0x324DA51B) ^ 0x118) ^ e;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks, closing one whenever bit 1 of
     * the final mix is zero. The trailing partial chunk is flushed as in the other splitters.
     */
    public List<String> splitByFlag(String text) {
        int s = state;
        int scratch = Integer.reverseBytes(s) ^ 0x324DA62F;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        int seedNudge = 843949615;

        List<String> chunks = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);

            int r = 3;
            // Three passes, each rotating s right by an amount derived from scratch and s.
            while ((r--) > 0) {
                scratch = Integer.rotateRight(s, scratch + (scratch - s ^ s + scratch) & 31);
            }

            int t = scratch + (seedNudge - s);
            s = s - (s ^ c);

            int j = 2;
            // Two passes; the comparison can flip when s + seedNudge wraps around the int range.
            while (j-- > 0) {
                if (s + seedNudge > seedNudge) {
                    t = t - (s << (state & 31));
                } else {
                    s = s * t ^ (t + t) * 963;
                }
            }

            int ff = t ^ seedNudge * c;
            scratch = ff + (Integer.highestOneBit(ff) ^ s);

            buf.append(c);

            // Mask 2 tests bit 1 only, so about half of the characters close a chunk if the bit is
            // evenly spread.
            if (((Integer.rotateLeft(seedNudge, 16) + scratch ^ s) & 2) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Mixes up to 32 ints with state, then orders the mixed values with a selection sort. The
     * result is sorted but does not contain the input values.
     */
    public int[] selectSortInts(int[] arr, boolean asc) {
        int s = state;
        int scratch = Integer.bitCount(s) ^ 0x324DA6B3;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int seedNudge = 843949747;

        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = arr[i];

            int t = s + (((seedNudge | seedNudge) ^ seedNudge & 0xF3) + ((s | v) ^ s & 0x18D));
            int u = seedNudge + (t - t + (Integer.reverseBytes(v) ^ seedNudge));

            int k = 1;
            // k-- > 0 runs the body once.
            while ((k--) > 0) {
                if ((Integer.reverse(state) ^ scratch) != u) {
                    u = u - (u + v ^ t << (scratch & 31));
                } else {
                    t = t - (((t | scratch) ^ t & 0xEF) + (t + scratch));
                }
            }

            seedNudge = u - (scratch ^ state);
            s = t ^ seedNudge + state;

            int shift = scratch & 31;
            // >> binds tighter than &, so the case is (scratch >> shift) & 3, and the default
            // covers only the value 3.
            switch (scratch >> shift & 3) {
                case 0:
                    seedNudge = (s + s) * 287;
                    break;
                case 1:
                    scratch = scratch + (Integer.rotateLeft(s, shift) ^ scratch * s);
                    break;
                case 2:
                    seedNudge = seedNudge ^ ((s | state) ^ s & 0x2FA);
                    break;
                default:
                    s = s ^ ((v + s) * 53 ^ seedNudge - seedNudge);
                    break;
            }

            scratch = scratch ^ ((scratch + seedNudge) * 347 ^ s - s);
            int hh = Integer.rotateLeft(seedNudge, 30) ^ s ^ scratch;
            out[i] = hh;
        }

        // selection sort, descending when asc is true
        for (int i = 0; i < limit; i++) {
            int k = i + 1;
            int best = i;
            for (int j = k; j < limit; j++) {
                // With asc true, best tracks the largest value, so the array comes out in
                // descending order. Example: [2, 5, 1] becomes [5, 2, 1] after the first pass and
                // stays that way.
                if (asc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best == i, which leaves the array unchanged.
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Folds one int with state into another int through a single branch chosen from the low two
     * bits of a rotation of scratch.
     */
    public int mixValue(int v) {
        int s = state ^ v;
        int scratch = Integer.reverseBytes(s) ^ 0x324DA4C9;
        int seedNudge = 843949257;

        int sh = (s & 31);
        int Lv = seedNudge - (Integer.rotateLeft(scratch, sh) - (seedNudge - v));

        // The rotation uses the same amount sh as in Lv, so both depend on the low five bits of s.
        int kk = ((Integer.rotateLeft(scratch, sh) & 3));
        switch (kk) {
            case 0:
                Lv = Lv + Integer.rotateRight(scratch, state & 31);
                break;
            case 1:
                s = s + ((Lv ^ s) + ((scratch | v) ^ scratch & 0x2BA));
                break;
            case 2:
                s = s ^ Integer.reverse(state);
                break;
            default:
                Lv = Lv - (Lv + scratch);
                break;
        }

        int x = scratch - (s << (v & 31));
        int z = (v + Lv) * 143 ^ x + (x ^ Lv ^ Lv * x);
        // + binds tighter than ^, so the result is s ^ (rotateLeft(Lv, 20) + z).
        return s ^ Integer.rotateLeft(Lv, 20) + z;
    }

    /**
     * Groups up to 32 values, read backward, into at most six buckets keyed 0 to 5 in ascending
     * order. Each value is stored XORed with the running scratch.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] values) {
        int s = state;
        int scratch = Integer.bitCount(s) ^ 0x324DA5C9;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int seedNudge = 843949513;

        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = values[(limit - 1) - i];

            int t = s + ((s + scratch) * 873 - (s ^ s));
            int per = 1;
            // per-- > 0 runs the body once.
            while ((per--) > 0) {
                t = t + (scratch + scratch);
                scratch = scratch + t * scratch;
            }

            seedNudge = seedNudge - ((t | seedNudge) ^ t & 0x374);
            // Precedence gives (t - t) ^ (seedNudge >>> (t & 31)), which is seedNudge shifted
            // right without sign extension.
            s = t - t ^ seedNudge >>> (t & 31);

            // Clearing the sign bit keeps % 6 non-negative; -1, for example, becomes 2147483647,
            // which lands in bucket 1.
            int b = ((Integer.rotateLeft(seedNudge, 16) + scratch ^ s) & 0x7FFFFFFF) % 6;
            List<Integer> lst = buckets.get(b);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(b, lst);
            }
            lst.add(v ^ scratch);
        }
        return buckets;
    }

    /**
     * Copies the map into a new insertion-ordered map, renaming each key to prefix + key + a hex
     * tag computed from the key's hashCode and the running mix.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int scratch = Integer.reverse(state) ^ 0x324DA65D;
        int seedNudge = 843949661;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int t = seedNudge ^ scratch;
            int g = 3;
            // Three passes; each sets scratch from the lowest set bit of the key's hash and t,
            // then shifts t into seedNudge.
            while (g-- > 0) {
                scratch = Integer.lowestOneBit(kh) ^ t;
                seedNudge = seedNudge ^ (t >> (scratch & 31));
            }

            int u = t + (((t | seedNudge) ^ t & 0x12D) - (Integer.reverseBytes(kh) ^ scratch));
            int shift = seedNudge & 31;
            // Precedence gives (u >> shift) ^ (u - kh).
            int w = u >> shift ^ u - kh;
            scratch = scratch ^ (scratch - kh);

            int z = w + ((Integer.highestOneBit(seedNudge) ^ w) + Integer.rotateRight(scratch, shift));

            // The tag is toHexString of (rotateLeft(seedNudge, 23) - scratch) ^ z: one to eight
            // lowercase hex digits.
            String tail = Integer.toHexString(Integer.rotateLeft(seedNudge, 23) - scratch ^ z);
            String key = pre + k + tail;

            // Later entries whose renamed keys coincide replace the earlier value, and null values
            // are stored as "null".
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks up to 16 rows and 16 columns, with columns in reverse order and null rows skipped, and
     * packs the final mix into a long.
     */
    public long hashMatrixRows(int[][] matrix) {
        int s = state;
        int scratch = Integer.reverse(s) ^ 0x324DA616;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        int seedNudge = 843949590;

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][(cols - 1) - c];

                int t = scratch + (seedNudge + scratch) * 355;

                int k = 1;
                while ((k--) > 0) {
                    // Only the second branch changes t; k is 0 inside the single pass.
                    if ((s + k) * 191 >= s) {
                        Integer.bitCount(s);
                        Integer.reverseBytes(t);
                    } else {
                        t = t ^ ((t >>> (k & 31)) + (t << (state & 31)));
                    }
                }

                // Precedence gives (s - v) ^ (t - state), so the cell value enters scratch
                // directly.
                scratch = s - v ^ t - state;
                seedNudge = (Integer.lowestOneBit(v) ^ s) - (Integer.reverse(scratch) ^ scratch);

                int j = 4;
                // A do-while that runs four times, with j counting 4, 3, 2, 1.
                do {
                    s = s ^ ((Integer.lowestOneBit(seedNudge) ^ seedNudge) - (seedNudge ^ s));
                    seedNudge = seedNudge + (state + seedNudge);
                } while (--j > 0);
            }
        }

        return ((long) (Integer.rotateLeft(seedNudge, 24) + scratch ^ s) << 32) ^ (seedNudge & 0xFFFFFFFFL);
    }

    /**
     * Produces one byte per input byte (up to 32), mixing the byte, the seed and state into a
     * running s, t and scratch.
     */
    public byte[] mixBytesSeeded(byte[] input, int seedVal) {
        int s = state ^ seedVal;
        int scratch = 0x324DA632 ^ Integer.reverseBytes(s);
        int limit = (input == null) ? 0 : Math.min(input.length, 32);

        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = input[i];

            int t = (s + state) * 637 + (s >>> (state & 31));
            // The byte's low five bits pick the shift of s, so negative bytes are used through
            // their sign-extended value's low bits.
            s = s + ((s >>> (b & 31)) + (scratch >> (scratch & 31)));

            int k = 0;
            // Two passes folding scratch and s into t.
            while (k < 2) {
                scratch = scratch - (s - s);
                t = t ^ (scratch >> (t & 31) ^ t + s);
                k++;
            }

            k = 0;
            while (k < 2) {
                t = t - (scratch * s - (t - state));
                k++;
            }

            int mix = Integer.rotateLeft(t - (b + scratch), 27);
            // Precedence gives ((mix - scratch) ^ s), and the cast keeps only the low eight bits.
            out[i] = (byte) (mix - scratch ^ s);
        }
        return out;
    }

    /**
     * Walks up to 16 rows and 16 columns in forward order, skipping null rows, and packs the final
     * mix into a long; the cell values are read but not mixed in.
     */
    public long hashRows(int[][] matrix) {
        int s = state;
        int scratch = Integer.reverse(s) ^ 0x324DA444;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        int seedNudge = 843949124;

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];

                seedNudge = seedNudge + (s ^ s ^ ((s | s) ^ (s & 0x362)));

                int j = 2;
                // Two passes, each subtracting a shifted scratch from s and mixing scratch into
                // seedNudge.
                while ((j--) > 0) {
                    s = s - (scratch << (scratch & 31));
                    seedNudge = seedNudge + (scratch - seedNudge ^ seedNudge * scratch);
                }

                // + binds tighter than ^, so segH is scratch ^ (rotateRight(s, ...) + (scratch <<
                // (s & 31))).
                int segH = scratch ^ Integer.rotateRight(s, state & 31) + (scratch << (s & 31));
                Integer.bitCount(s);
                Integer.lowestOneBit(state);

                int i = 0;
                while (i < 4) {
                    seedNudge = seedNudge - (seedNudge - segH);
                    i++;
                }

                scratch = segH + (segH + seedNudge - (state + seedNudge));
            }
        }

        // This packing subtracts scratch, where the sibling methods add it.
        return ((long) (Integer.rotateLeft(seedNudge, 12) - scratch ^ s) << 32) ^ (seedNudge & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 32 longs with state into one long, with three conditional rounds and one
     * four-way branch per element.
     */
    public long foldLongs(long[] values) {
        int s = state;
        int scratch = Integer.reverseBytes(s) ^ 0x324DA7E2;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int seedNudge = 843950050;

        for (int i = 0; i < limit; i++) {
            long v = values[i];
            int lo = (int) (v ^ (v >>> 32));

            s = s - (seedNudge * s);

            int k = 3;
            // A do-while with k at 3, 2 and 1. The test s * k > s can change between rounds
            // because the product may wrap.
            do {
                if (s * k > s) {
                    seedNudge = seedNudge ^ (seedNudge * lo - (seedNudge ^ scratch));
                } else {
                    seedNudge = seedNudge + ((scratch + seedNudge) * 293 ^ state + s);
                }
            } while (--k > 0);

            int tt = (s + seedNudge) * 371 ^ seedNudge;
            scratch = scratch ^ ((scratch | lo) ^ scratch & 0x29F);
            int either = s | scratch;

            // The case is 3 & ((s & 0x30B) ^ either), so only values 0 to 3 occur.
            switch (3 & (s & 0x30B ^ either)) {
                case 0:
                    tt = (scratch >> (lo & 31));
                    tt = tt - (either ^ scratch & 0x357);
                    break;
                case 1:
                    tt = tt ^ Integer.rotateLeft(s, state & 31);
                    break;
                case 2:
                    scratch = scratch + (scratch << (s & 31));
                    break;
                default:
                    tt = tt - (state ^ s);
                    break;
            }

            seedNudge = tt - (scratch + state + (Integer.reverseBytes(state) ^ tt));
        }

        // The rotated mix plus scratch, XORed with s, fills the high half; seedNudge fills the low
        // half.
        return ((long) (Integer.rotateLeft(seedNudge, 17) + scratch ^ s) << 32) ^ (seedNudge & 0xFFFFFFFFL);
    }

    /**
     * Encodes the first 64 characters, read from last to first, as printable characters between '
     * ' and '_'. Output position i therefore corresponds to input position len - 1 - i.
     */
    public String scrambleText(String text) {
        int s = state;
        Integer.reverseBytes(s);
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);

        StringBuilder buf = new StringBuilder();
        int seedNudge = 843949851;

        for (int i = 0; i < len; i++) {
            int idx = (len - 1) - i;
            char c = input.charAt(idx);

            int shift = seedNudge & 31;
            // scratch is a fresh local for each character, rebuilt from s and seedNudge, so it
            // carries no value from one character to the next.
            int scratch = s << shift ^ seedNudge * s;
            int t = (Integer.highestOneBit(state) ^ seedNudge) - (scratch - s);

            int k = 4;
            // Four rounds, each rotating t by the character's low five bits and mixing it back
            // into scratch.
            while ((k--) > 0) {
                t = t + (Integer.rotateRight(t, c & 31) + (state ^ scratch));
                scratch = scratch + (seedNudge * t ^ Integer.rotateRight(t, shift));
            }

            s = t << (state & 31) ^ c * seedNudge ^ t;
            seedNudge = seedNudge + (s + seedNudge + Integer.rotateLeft(s, shift));

            int val = Integer.rotateLeft(seedNudge, 27);
            val = (val ^ s ^ scratch);
            // Masking with 63 and adding 32 keeps every output character printable.
            char out = (char) (32 + (val & 63));
            buf.append(out);
        }
        return buf.toString();
    }

    /**
     * Folds up to 32 longs with state into one long; s for the next element is twice the product
     * of u and scratch.
     */
    public long foldLongArray(long[] values) {
        int s = state;
        int scratch = Integer.reverseBytes(s) ^ 0x324DA620;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int seedNudge = 843949600;

        for (int i = 0; i < limit; i++) {
            long v = values[i];
            int lo = (int) (v ^ (v >>> 32));

            // Each long enters through lo, its two halves XORed together, first multiplied in here
            // and later used in the branches.
            int t = (seedNudge ^ (scratch + lo) * 857 + (scratch ^ s)) + (scratch - s - state * s);

            int k = 2;
            // Two passes, with k at 1 and then 0, and k is part of the comparison.
            while ((k--) > 0) {
                if (t + state >= k) {
                    t = Integer.rotateRight(t, state & 31) ^ s + lo;
                } else {
                    scratch = scratch - (t + scratch);
                }
            }

            int u = (scratch + t) * 31 - t * t ^ t;
            int w = u * scratch;
            seedNudge = u - (lo ^ scratch ^ ((u | lo) ^ u & 0x12B));
            s = w + w;
        }

        // Packed with the rotated mix in the high half and the masked seedNudge in the low half.
        return ((long) (Integer.rotateLeft(seedNudge, 23) + scratch ^ s) << 32) ^ (seedNudge & 0xFFFFFFFFL);
    }

    /**
     * Like scaleDoubles, multiplies each of up to 32 values by a ratio between 1 and 128 and
     * divides by one plus the absolute value of scratch, so the divisor is never zero.
     */
    public double[] scaleDoublesSeeded(double[] values) {
        int s = state;
        int scratch = Integer.reverse(s) ^ 0x324DA7A8;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int seedNudge = 843949992;

        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int b = (int) bits;

            int t = seedNudge * scratch + (scratch - state);
            int f = t * b ^ t;

            seedNudge = seedNudge + (s - s ^ ((s | f) ^ s & 0x278));
            // An arithmetic shift by b's low five bits keeps the sign of f, so scratch can be
            // negative.
            scratch = f >> (b & 31);

            int i3 = 0;
            while (i3 < 2) {
                s = s + (seedNudge << (scratch & 31));
                i3++;
            }

            // Masking with 127 and adding 1.0 gives a ratio between 1 and 128; for example, a
            // masked value of 4 gives 5.0.
            double dr = ((Integer.rotateLeft(seedNudge, 11) + scratch ^ s) & 127) + 1.0;
            out[i] = values[i] * dr / (Math.abs((double) scratch) + 1.0);
        }
        return out;
    }

    /**
     * Runs the input through a new HashMixer11 on each call, then mixes that result with state.
     * The output therefore depends on that helper as well as on this object.
     */
    public int mixWithHelper(int input) {
        int v = new HashMixer11().scrambleInt(input);
        int x = state ^ v;
        int y = (Integer.reverse(x) ^ 0x324DA637)
            - ((Integer.bitCount(state) ^ 0x324DA637) + (843949623 >>> (v & 31)));
        int z = x - (x ^ v);

        // The first branch runs only when v equals the constant rotated by state's low five bits;
        // z then takes a fixed value.
        if (Integer.rotateLeft(843949623, state & 31) == v) {
            z = 1687899246;
        } else {
            y = y - ((z + z) * 429 + state * 843949623);
        }

        int scratch = Integer.reverseBytes(z) ^ 0x324DA637 ^ y;
        int w = z ^ (843949623 >>> (scratch & 31) ^ (z + 843949623) * 905);
        // The result XORs scratch with w, a second copy of w XORed with the constant, and a
        // rotated constant.
        return scratch ^ (w ^ (0x324DA637 ^ w) ^ Integer.rotateLeft(843949623, 7));
    }

    /**
     * Hashes up to 64 characters with a seed XORed into state, rebuilding seedNudge from scratch
     * and the current character at the start of each step.
     */
    public int hashWithSeed(String text, int seedVal) {
        int s = seedVal ^ state;
        int scratch = Integer.bitCount(s) ^ 0x324DA63D;
        String input = (text == null) ? "" : text;
        int len = Math.min(input.length(), 64);
        int seedNudge = 843949629;

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);

            seedNudge = scratch + c;
            // The branch comes from rotating seedNudge by its own low five bits, so it depends on
            // the character and the fixed scratch.
            switch ((Integer.rotateLeft(seedNudge, seedNudge & 31) & 3)) {
                case 0:
                    seedNudge = seedNudge - ((s + scratch) * 703);
                    break;
                case 1:
                    int f = ((s * seedNudge) ^ ((state | seedNudge) ^ (seedNudge & 0x193)));
                    seedNudge = seedNudge ^ f;
                    break;
                case 2:
                    seedNudge = seedNudge + (seedNudge >> (scratch & 31));
                    break;
                case 3:
                    // This reduces to s = reverseBytes(seedNudge), because the two s terms cancel
                    // under XOR.
                    s = s ^ (Integer.reverseBytes(seedNudge) ^ s);
                    break;
                default:
                    seedNudge = seedNudge ^ ((s ^ scratch) + (scratch ^ scratch));
                    break;
            }

            int mix = s + (scratch - c);
            s = mix - ((c ^ mix) + (mix ^ seedNudge));
        }

        // The hash is (rotateLeft(seedNudge, 18) + scratch) ^ s.
        int A = Integer.rotateLeft(seedNudge, 18);
        A = A + scratch ^ s;
        return A;
    }

    /**
     * Like accumulateLongs, but adds each step's 64-bit term, so out[i] is the sum of the first i
     * + 1 terms, with overflow wrapping silently.
     */
    public long[] accumulateLongsMixed(int[] deltas) {
        int s = state;
        int scratch = Integer.reverse(s) ^ 0x324DA5B1;
        int limit = (deltas == null) ? 0 : Math.min(deltas.length, 32);
        int seedNudge = 843949489;

        long[] out = new long[limit];
        long running = 0L;

        for (int i = 0; i < limit; i++) {
            int d = deltas[i];

            int j = 4;
            // A do-while that runs four times. The first branch is taken whenever the wrapped
            // product is above 22.
            do {
                if ((seedNudge + state) * 515 > 22) {
                    s = s ^ (state + scratch ^ ((seedNudge | d) ^ seedNudge & 0x1F4));
                } else {
                    scratch = (seedNudge | state) ^ seedNudge & 0x205 ^ seedNudge + s;
                }
            } while (--j > 0);

            // The delta enters through the rotation amount (d & 31), so deltas with the same low
            // five bits rotate scratch the same way.
            int t = scratch - Integer.rotateRight(scratch, d & 31);
            s = s + (s >>> (t & 31) ^ t + s);

            scratch = t + (t ^ state);
            seedNudge = seedNudge - ((seedNudge << (s & 31)) - (s ^ s))
                + ((scratch ^ state) - (scratch >>> (state & 31)));

            // Masking keeps the low half from sign-extending over the high half before the term is
            // added to the running total.
            running = running + (((long) (Integer.rotateLeft(seedNudge, 15) - scratch ^ s) << 32)
                ^ (seedNudge & 0xFFFFFFFFL));
            out[i] = running;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to a new array. Each element goes into seedNudge as s * v, and the branch
     * compares the byte-reversed value with that product.
     */
    public int[] transformIntsSeeded(int[] values) {
        int s = state;
        int scratch = Integer.bitCount(s) ^ 0x324DA62B;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int seedNudge = 843949611;

        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];

            int u = (Integer.bitCount(s) ^ s) + (seedNudge + v);
            Integer.rotateRight(u, u & 31);

            int k = 4;
            // Four passes XORing u with a rotation of itself; the loop's result does not reach the
            // output.
            while ((k--) > 0) {
                u = u ^ Integer.rotateLeft(u, s & 31);
            }

            int t = scratch ^ scratch * v;
            seedNudge = s * v;

            if ((Integer.reverseBytes(v) ^ seedNudge) > s) {
                scratch = t - t ^ (Integer.lowestOneBit(s) ^ s);
                seedNudge = seedNudge - (seedNudge + v - (Integer.lowestOneBit(scratch) ^ s));
            } else {
                scratch = t + (Integer.lowestOneBit(s) ^ seedNudge);
            }

            // s carries every element forward, so each output depends on all earlier elements.
            s = s + ((state + seedNudge) * 481 + (v ^ scratch));

            out[i] = Integer.rotateLeft(seedNudge, 13) ^ s ^ scratch;
        }
        return out;
    }

    /**
     * Combines two ints with state into one int: three rotation rounds, then four multiply rounds
     * on x.
     */
    public int combineTwo(int left, int right) {
        int x = right ^ left ^ state;
        int y = Integer.reverseBytes(x) ^ 0x324DA639;
        int i = 0;

        while (i < 3) {
            // The rotation and shift amount k is recomputed from x each round, so the three rounds
            // use data-dependent amounts.
            int k = x & 31;
            y = Integer.rotateLeft(x, k) + (x + 843949625) * 881;
            x = x + (y >>> k);
            i++;
        }

        int r = y - (y ^ left) + (843949625 - state);
        Integer.reverseBytes(r);
        Integer.bitCount(x);

        i = 0;
        // Four rounds, each subtracting the product of 709 and x plus the constant, with wrapping
        // multiplication.
        while (i < 4) {
            x = x - (843949625 + x) * 709;
            i++;
        }

        int z = Integer.reverse(left) ^ x ^ r;
        // + binds tighter than ^, so the result is x ^ (rotateLeft(constant, 31) + z).
        return x ^ Integer.rotateLeft(843949625, 31) + z;
    }

    /**
     * Groups up to 32 values, read backward, into buckets 0 to 5 held in an ascending TreeMap.
     * Each stored number is the value XORed with the running scratch.
     */
    public Map<Integer, List<Integer>> bucketByModTwo(int[] values) {
        int s = state;
        int scratch = Integer.reverse(s) ^ 0x324DA4C8;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int seedNudge = 843949256;

        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int v = values[(limit - 1) - i];

            int t = seedNudge - (seedNudge - v - (scratch + scratch) * 21);

            int k = 0;
            // Three passes, with k at 0, 1 and 2. Each pass adds s into scratch and adds the
            // byte-reversed k, XORed with s, into t.
            while (k < 3) {
                scratch = scratch + (s + scratch);
                t = t + (Integer.reverseBytes(k) ^ s);
                k++;
            }

            s = s - ((Integer.reverseBytes(s) ^ s) - (scratch - scratch));
            int u = t + ((t | t) ^ t & 0x31B);
            seedNudge = u + ((scratch << (u & 31)) - (scratch ^ scratch));

            // Clearing the sign bit before % 6 keeps the bucket key between 0 and 5.
            int b = ((Integer.rotateLeft(seedNudge, 24) + scratch ^ s) & 0x7FFFFFFF) % 6;

            List<Integer> lst = buckets.get(b);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(b, lst);
            }
            // Buckets are created on first use, so the map only holds keys that received at least
            // one value.
            lst.add(v ^ scratch);
        }
        return buckets;
    }
}
