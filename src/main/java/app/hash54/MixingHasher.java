/*
 * Provides a set of independent, deterministic mixing routines that turn ints, longs, doubles,
 * strings, string maps and int grids into scrambled numbers, printable strings, sorted arrays,
 * chunk lists, buckets and counters. Every method seeds local mixers named h, r and often acc from
 * the public state field, sometimes combined with a seed, target or key argument, and updates them
 * once per input element so that each result depends on all earlier elements. Most methods also
 * read state again inside their loops, but no method writes it, so equal state and equal arguments
 * always give equal results. Each call builds a fresh result, treats a null input as empty, and
 * caps work at 32 elements, 64 characters or 16 by 16 cells. The methods share nothing but state,
 * so they may be called in any order.
 */
package app.hash54;

import app.hash136.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing helpers keyed by {@link #state}. Inputs are capped at
 * 32 elements, 64 characters or 16 x 16 matrix cells.
 */
public final class MixingHasher {

    /**
     * Every method reads this at entry and most read it again inside their loops; no method
     * assigns it, so its value during a call, together with the arguments, fixes every result.
     */
    public int state = 322547;
    /** Set once in the constructor; none of the methods below read it. */
    public final long origin;

    public MixingHasher() {
        origin = 824749032L;
    }

    /** Mix {@code int[]} then selection sort. */
    public int[] mixAndSort(int[] input, boolean descending) {
        // h, acc and r are the running mixer; each element updates all three, so an output value
        // depends on its own element and on every element before it.
        int h = state;
        int bitCount = Integer.bitCount(h);
        int acc = 824749180;
        int r = bitCount ^ 0x3128ac7c;
        int len;
        if (input == null) {
            len = 0;
        } else {
            // Only the first 32 elements are mixed: a 40-element array yields a 32-element result
            // and a null array an empty one.
            len = Math.min(input.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = h - ((state ^ acc) + (Integer.highestOneBit(h) ^ acc));
            acc ^= r - t - state * r;
            int sum = acc + v;
            h = t + (r ^ v ^ sum);
            // Masking with 3 keeps sel in 0..3, which picks one of the nested branches below.
            int sel = (Integer.bitCount(v) ^ h) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            r -= (Integer.reverseBytes(acc) ^ h) + ((r | h) ^ r & 0x392);
                        } else {
                            int x = h ^ r;
                            r += x ^ x;
                        }
                    } else {
                        h ^= h >> (r & 0x1f) ^ ((acc | r) ^ acc & 0xd2);
                    }
                } else {
                    // This branch replaces acc outright with the product of the element and h
                    // instead of folding it in.
                    acc = v * h;
                }
            } else {
                h -= (state | r) ^ r & 0xbf ^ sum;
            }
            // Shift and rotate distances are masked to 0..31, the range Java itself uses for int
            // shifts.
            int shifted = r >>> (state & 0x1f);
            r = Integer.rotateRight(r, h & 0x1f) ^ shifted;
            // Subtraction binds tighter than XOR, so this stores (rotateLeft(acc, 26) - r) ^ h.
            out[i] = Integer.rotateLeft(acc, 26) - r ^ h;
        }
        // Selection sort over the mixed values: each pass finds the smallest remaining value, or
        // the largest when descending, and swaps it into slot pass. For [5, 1, 3] ascending, pass
        // 0 swaps 1 to the front giving [1, 5, 3] and pass 1 swaps 3 forward giving [1, 3, 5].
        for (int pass = 0; pass < len; pass++) {
            int best = pass;
            for (int i = pass + 1; i < len; i++) {
                if (descending ? out[i] > out[best] : out[i] < out[best]) {
                    best = i;
                }
            }
            // When best equals pass the swap writes the same value back, so no extra check is
            // needed.
            int t = out[pass];
            out[pass] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Scrambles the first 64 characters into a printable string of the same length, reading them
     * from last to first.
     */
    public String mixString(String input) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 824749522;
        int r = reverseBytes ^ 0x3128add2;
        if (input == null) {
            // A null input is handled as empty and yields an empty string.
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are taken in reverse, so for "abc" the first output character is mixed
            // from 'c'.
            char c = input.charAt(len - 1 - i);
            int t = acc + c + (h - c);
            // The loop body runs exactly once; its branch either feeds h into r or folds state and
            // r back into t.
            for (int round = 0; round < 1; round++) {
                if (h >> (t & 0x1f) < t) {
                    r += r + h;
                } else {
                    t ^= (state + r) * 199 + h * h;
                }
            }
            // Adding the bit count of the character ties h to the character as well as to t.
            h += t ^ Integer.bitCount(c);
            int sel = r * r & 3;
            if (sel != 0 && sel != 1) {
                Integer.rotateRight(r, r & 0x1f);
                Integer.rotateLeft(h, c & 0x1f);
            }
            int base = state;
            int x = r ^ base;
            acc = base + x ^ x;
            // Masking to six bits and adding 32 maps every value into code points 32..95, which
            // are space, digits, upper-case letters and some punctuation; a masked value of 33,
            // for example, becomes 'A' (65).
            sb.append((char) (((Integer.rotateLeft(acc, 25) - r ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive chunks whose concatenation equals
     * that prefix; a chunk ends after a character whenever the mixed value taken at that character
     * has its low three bits clear.
     */
    public List<String> splitChunks(String input) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int acc = 824749524;
        int r = bitCount ^ 0x3128add4;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int base = state;
            // acc absorbs state, r, h and the character; h then becomes acc rotated by the
            // character's low five bits, so the next step depends on this character.
            acc = (acc ^ (r + base) * 13 - Integer.rotateLeft(h, base & 0x1f)) - (h + c);
            for (int j = 0; j < 2; j++) {
                Integer.lowestOneBit(r);
            }
            h = Integer.rotateRight(acc, c & 0x1f);
            cur.append(c);
            // A chunk closes when bits 0 to 2 of the mixed value are all zero, so a chunk can be
            // as short as one character.
            if ((7 & (Integer.rotateLeft(acc, 7) ^ h ^ r)) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes characters after the last boundary; the length check keeps empty strings out of
        // the list, so empty input gives an empty list and no element is ever empty.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Splits the first 64 characters, in order, into segments that concatenate back to that
     * prefix, using a different mix and boundary mask than splitChunks.
     */
    public List<String> splitSegments(String input) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int acc = 824749534;
        int r = bitCount ^ 0x3128adde;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int t = acc + (h - h ^ (Integer.highestOneBit(h) ^ r));
            // Multiplying t by the character code makes h depend on the character value, with int
            // overflow simply wrapping.
            h += t * c;
            int rounds = 3;
            // The do-while runs three times with rounds 3, 2 and 1, and the comparison reads that
            // counter.
            do {
                if ((state ^ h) < rounds) {
                    t = (t >> (r & 0x1f)) - ((r | h) ^ r & 0x3c1);
                } else {
                    t ^= Integer.bitCount(h) ^ t;
                }
            } while (--rounds > 0);
            // Runs exactly once; the branch chooses whether the reversed character updates t or
            // state and t update r.
            for (int round = 0; round < 1; round++) {
                if ((h ^ r) > 13) {
                    t -= Integer.reverse(c) ^ h;
                } else {
                    r += (state + t) * 705;
                }
            }
            acc = t + (t - t + (r >> (t & 0x1f)));
            cur.append(c);
            // Only bits 1 and 2 (mask 6) are tested, so bit 0 of the mixed value never decides
            // where a segment ends.
            if (((Integer.rotateLeft(acc, 3) - r ^ h) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished last segment if any characters remain after the final boundary.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Folds up to 32 longs, last element first, into one long whose high half comes from the final
     * mixer word and low half from acc.
     */
    public long foldLongs(long[] values) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 824749454;
        int r = reverseBytes ^ 0x3128ad8e;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            // values[n - 1 - i] walks the capped prefix backwards: for a 40-element array,
            // elements 31 down to 0 are used and 32..39 are ignored.
            long lv = values[n - 1 - i];
            // XORs the high word onto the low one, so both halves matter; for 0x0000000100000002L
            // the words 1 and 2 fold to 3.
            int folded = (int) (lv ^ lv >>> 32);
            int rot = folded & 0x1f;
            // This branch runs only when r rotated by the folded value's low five bits equals
            // exactly 29.
            if (Integer.rotateLeft(r, rot) == 29) {
                acc ^= (h * acc ^ h * folded) * acc;
            }
            r = acc >>> rot;
            // sel is in 0..3; values 2 and 3 share the multiply branch and 1 takes the
            // lowest-one-bit branch.
            int sel = r + h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    r -= folded * r;
                } else {
                    acc += (Integer.lowestOneBit(folded) ^ h) - (r ^ r);
                }
            } else {
                int t = Integer.lowestOneBit(h) ^ acc;
                r = Integer.lowestOneBit(r) ^ h ^ t;
            }
            acc += (Integer.reverse(h) ^ r) + Integer.rotateLeft(h, rot);
        }
        // The shift binds tighter than XOR and the mask zero-extends acc, so the high 32 bits hold
        // (rotateLeft(acc, 14) - r) ^ h and the low 32 bits hold acc; without the mask a negative
        // acc would sign-extend and flip the whole high half.
        return (long) (Integer.rotateLeft(acc, 14) - r ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies each entry into a new insertion-ordered map, renaming the key to prefix + key + a hex
     * tag mixed from the key's hashCode and all earlier entries, so the tag depends on the key's
     * position in the input's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 824749700;
        int r = reverseBytes ^ 0x3128ae84;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            // A null map yields an empty, modifiable LinkedHashMap rather than null.
            return out;
        }
        if (prefix == null) {
            // A null prefix is replaced by "", so the output keys then start with the key text
            // itself.
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is then tagged like any other
            // string; values go through String.valueOf too, so a null value becomes "null".
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // An arithmetic right shift by r's own low five bits feeds r's high bits into its low
            // bits before h and acc are updated.
            r ^= r >> (r & 0x1f);
            h = (h + r) * 479;
            acc -= (h + acc) * 369 - (hash + h);
            for (int j = 0; j < 2; j++) {
                acc ^= (h + r) * 485 + Integer.rotateLeft(h, 0x1f & state);
            }
            // Integer.toHexString prints the tag unsigned with no leading zeros, 1 to 8 hex
            // digits, so two renamed keys can coincide, for instance prefix "p" with key "a1" and
            // tag "f" versus key "a" and tag "1f" both give "pa1f"; the later put then overwrites
            // the earlier entry.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 31) ^ h ^ r),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides it by |t| + 1,
     * where t is mixed from the low 32 bits of the value's IEEE bit pattern.
     */
    public double[] scaleDoubles(double[] input) {
        int h = state;
        Integer.bitCount(h);
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the raw bit pattern; for 2.0, whose
            // pattern is 0x4000000000000000L, bits is 0, so values that differ only in their high
            // bits mix alike.
            int bits = (int) Double.doubleToLongBits(input[i]);
            // base is computed from constants only, so it is the same for every element and every
            // state.
            int base = Integer.highestOneBit(824749339) ^ 0x3128ad1b;
            // t combines base and bits; multiplication and addition wrap on overflow.
            int t = base + ((base + bits) * 495 + (824749339 + bits));
            Integer.bitCount(t);
            // Four rounds each fold a rotation of h by t's low five bits back into h.
            for (int j = 0; j < 4; j++) {
                h ^= 1273254686 - Integer.rotateRight(h, t & 0x1f);
            }
            int u = h ^ h + t;
            for (int j = 0; j < 2; j++) {
                // Two rounds, each choosing whether to pull u and bits into t or to rebuild t from
                // u.
                if ((u + 824749339) * 533 != 824749339) {
                    t -= (u + bits) * 957 ^ 6;
                } else {
                    t = Integer.bitCount(824749339) ^ u;
                }
            }
            h = u - u;
            // The multiplier is (masked value) + 1.0, between 1 and 128, and the divisor is at
            // least 1 because t is widened to double before Math.abs, keeping Integer.MIN_VALUE
            // positive as 2147483648.0; zero stays zero, and NaN or infinite inputs stay NaN or
            // infinite under IEEE arithmetic.
            out[i] = input[i] * (((Integer.rotateLeft(824749339, 21) - t ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /** Mixes the pair, then folds in the gcd of two derived positive values. */
    public long gcdMix(int a, int b) {
        // a, b and state are folded into one seed, though later steps still read a on its own.
        int seed = a ^ b ^ state;
        int r = Integer.reverse(seed) ^ 0x3128aeda;
        int m = 824749786 - (seed + 824749786) * 213;
        int t = seed + (Integer.lowestOneBit(a) ^ m);
        // r - a wraps on overflow and the comparison uses the wrapped int.
        if (r - a > 7) {
            m = ((m ^ Integer.rotateLeft(t, m & 0x1f)) + r) * 713 ^ t - t;
        } else {
            r ^= ((t | t) ^ t & 0x110) + (t + m);
        }
        int rot = a & 0x1f;
        int u = r - (Integer.rotateRight(r, rot) - ((t | r) ^ t & 0x279));
        int w = t + ((u | m) ^ u & 0x265);
        // XOR with the lowest set bit clears that bit, and masking with 3 leaves sel in 0..3.
        int sel = (Integer.lowestOneBit(w) ^ w) & 3;
        if (sel != 0) {
            if (sel != 1) {
                int step;
                if (sel != 2) {
                    if (sel != 3) {
                        int shift = m & 0x1f;
                        u = m >>> shift ^ Integer.rotateRight(w, shift);
                    } else {
                        step = u + u ^ m >> (m & 0x1f);
                        u += step;
                    }
                } else {
                    step = m - u + (m << rot);
                    u += step;
                }
            } else {
                u *= state;
            }
        } else {
            m -= u + w + (u ^ m);
        }
        // mixed feeds both the first gcd operand, through its low byte, and the returned XOR.
        int mixed = w * u + Integer.rotateRight(m, rot);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and
        // adding 1..256 from a masked byte plus one makes both gcd operands at least 1.
        long gx = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long gy = Math.abs((long) b) + (m & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // prev keeps the old gx so it can be returned once the remainder reaches zero. For gx
            // = 12 and gy = 18 the pair goes (18, 12), (12, 6), (6, 0), and 6 is returned XORed
            // with the mixed tail.
            long prev = gx;
            gx = gy;
            if (gx == 0L) {
                // The tail is an int, so XORing it into the long sign-extends it and a negative
                // tail flips the upper 32 bits of the gcd.
                return prev ^ (mixed ^ Integer.rotateLeft(m, 6) - u);
            }
            gy = prev % gx;
        }
    }

    /**
     * Works like the other splitters but walks the first 64 characters from last to first, so the
     * returned parts join to that prefix reversed: for "abc" they join to "cba".
     */
    public List<String> splitRuns(String input) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int acc = 824749851;
        int r = bitCount ^ 0x3128af1b;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // terms holds three values from t, h and acc that are subtracted into t, in order, by
            // the loop below.
            int[] terms = new int[3];
            char c = input.charAt(len - 1 - i);
            int t = r + ((r + acc) * 349 - ((acc | c) ^ acc & 0x365));
            terms[0] = t ^ h;
            terms[1] = (acc | acc) ^ acc & 0x31f;
            // rot is fixed before the loop, so terms[2] and all three rounds shift h by the same
            // distance.
            int rot = h & 0x1f;
            terms[2] = Integer.rotateRight(h, rot);
            for (int j = 0; j < 3; j++) {
                t -= terms[j] ^ t ^ h >>> rot;
            }
            if ((acc ^ acc) == 13) {
                acc ^= t - t;
                t += state + h;
            } else {
                acc += t + c - (h >>> (t & 0x1f));
            }
            // r picks up state, h and the character, so the next character starts from a mixer
            // that depends on this one.
            r = t - state + h * c;
            cur.append(c);
            // A part closes when bit 1 of the mixed value is clear.
            if ((2 & (Integer.rotateLeft(acc, 2) + r ^ h)) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a hex tag of five mixed
     * bits, so the same text can land under as many as 32 different keys as the mixer changes.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int h = state;
        int r = 0x3128acff ^ Integer.reverse(h);
        // A null array gives an empty map; longer arrays are cut to 32 entries.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }
            // t depends only on r, h and state, not on the string, so the string affects the key
            // only through its text.
            int t = ((r | r) ^ r & 0x357) - (Integer.rotateLeft(r, state & 0x1f) - r * h);
            int count = 1;
            int rounds = 1;
            // The loop runs once with left = 0, and the ternary picks which value is subtracted
            // from h.
            while (rounds > 0) {
                int left = rounds - 1;
                h -= (h + t) * 21 != left ? (h | r) ^ h & 0x2a3 ^ (h + r) * 303 : t >>> (t & 0x1f);
                rounds = left;
            }
            // r is rebuilt from t, h and state before the tag is formed, so the tag reads the
            // updated r.
            r = (r ^ t - r) - (h - t - (state + t) * 629);
            String raw = values[i];
            // The tag is masked to 0..31 and printed as "0" to "1f"; a null entry counts as the
            // empty string, so null and "  " share the same text part.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft((t << (r & 0x1f))
                    + ((h | h) ^ h & 0x73), 3) - r ^ h) & 0x1f);
            // previous is null the first time a key appears; otherwise the count grows by one, and
            // LinkedHashMap keeps keys in first-seen order.
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Groups up to 32 values into buckets 0, 1 and 2, storing each value XORed with the mixer r
     * rather than the value itself; the TreeMap holds only non-empty buckets and returns them in
     * ascending key order.
     */
    public Map<Integer, List<Integer>> bucketByModulo3(int[] values) {
        int h = state;
        int r = Integer.reverse(h) ^ 0x3128ac68;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The element enters r only through its low five bits, which pick the shift of a
            // constant.
            r = r + 1649498320 ^ (824749160 >>> (v & 0x1f)) + state * 824749160;
            // h takes both r and r rotated by h's own low five bits, so h and r stay coupled from
            // element to element.
            h = h - r + Integer.rotateLeft(r, h & 0x1f);
            for (int j = 0; j < 3; j++) {
                if (r + r >= r) {
                    r = 0;
                } else {
                    r -= Integer.rotateLeft(h, 8) + (h - 824749160);
                }
            }
            // Clearing the sign bit keeps the remainder in 0..2; for -5 the mask gives 2147483643,
            // whose remainder by 3 is 0, whereas -5 % 3 is -2.
            int key = ((Integer.rotateLeft(824749160, 10) ^ h ^ r) & 0x7fffffff) % 3;
            List<Integer> bucket = buckets.get(key);
            // Buckets are created on first use, so a key with no values never appears in the map.
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // The stored value is v ^ r with the r left by the loop above, so recovering v needs
            // that same r.
            bucket.add(v ^ r);
        }
        return buckets;
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int findLastMatch(int[] values, int target) {
        // Seeding h with target makes the whole sequence of mixed values depend on the value
        // searched for.
        int h = state ^ target;
        int reverse = Integer.reverse(h);
        int acc = 824749943;
        int r = reverse ^ 0x3128af77;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            int rotated = Integer.rotateLeft(h, v & 0x1f);
            int base = state;
            int t = r ^ rotated + (h - base);
            int u = t - (h - t);
            // acc changes on every element from h alone, before the element's value is used.
            acc ^= (h + h) * 547 + (acc ^ 1);
            int w = (u + ((Integer.reverseBytes(base) ^ acc) - (u - u)) + acc) * 759;
            h += w + h;
            // r is rebuilt from w and the element each step, so the next comparison depends on
            // every earlier element.
            r = w - (v + w) * 711;
            // The loop does not stop at a hit; each match overwrites found, so the last matching
            // index among the first 32 wins, and -1 remains when nothing matches or the array is
            // null or empty.
            if ((Integer.rotateLeft(acc, 20) - r ^ h) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into a long, reading each row from its last cell to
     * its first; null rows are skipped without changing the mixer.
     */
    public long foldMatrix(int[][] grid) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int acc = 824749078;
        int r = bitCount ^ 0x3128ac16;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int y = 0; y < rows; y++) {
            int[] row = grid[y];
            if (row != null) {
                // Each row is capped on its own length, so ragged rows are fine; a 20-cell row
                // contributes only cells 0..15.
                int cols = Math.min(row.length, 16);
                for (int x = 0; x < cols; x++) {
                    // cols - 1 - x walks the capped row right to left, so a 3-cell row is read at
                    // 2, 1, 0.
                    int cell = grid[y][cols - 1 - x];
                    int t = acc ^ (Integer.highestOneBit(state) ^ r) - (Integer.bitCount(acc) ^ h);
                    h -= t >>> (h & 0x1f);
                    int u = r ^ h >>> (t & 0x1f);
                    r = u ^ (t ^ u);
                    int rounds = 1;
                    // Runs once with left = 0; the cell enters h only on the first branch.
                    while (rounds > 0) {
                        int left = rounds - 1;
                        if ((h + t) * 239 != left) {
                            h += t - cell ^ Integer.rotateLeft(t, r & 0x1f);
                        } else {
                            h = (r + left) * 17 - (h + r);
                        }
                        rounds = left;
                    }
                    // acc is rebuilt from t and r every cell, so it carries history only through
                    // t.
                    acc = t - ((r | t) ^ r & 0x2e2 ^ (Integer.bitCount(t) ^ r));
                }
            }
        }
        // The high half holds (rotateLeft(acc, 29) - r) ^ h and the low half acc, zero-extended by
        // the mask.
        return (long) (Integer.rotateLeft(acc, 29) - r ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 16 by 16 cells like foldMatrix, also reading each row right to left, but with a
     * four-round inner mix seeded from reversed bytes of state.
     */
    public long foldMatrixAlt(int[][] grid) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 824749762;
        int r = reverseBytes ^ 0x3128aec2;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int y = 0; y < rows; y++) {
            int[] row = grid[y];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int x = 0; x < cols; x++) {
                    int cell = grid[y][cols - 1 - x];
                    // t comes from acc alone, so the cell value enters only through the rotation
                    // distance inside the rounds below.
                    int t = acc ^ Integer.rotateLeft(acc, r & 0x1f);
                    for (int j = 0; j < 4; j++) {
                        // Only the cell's low five bits reach the mix, as a rotation distance for
                        // t.
                        r ^= Integer.rotateRight(r, h & 0x1f) - Integer.rotateLeft(t, cell & 0x1f);
                        h ^= r ^ j ^ (r ^ h);
                    }
                    int u = (t | h) ^ h & 0x252;
                    acc = u - u * r;
                    h += acc * r - ((h | h) ^ h & 0x224);
                }
            }
        }
        // High half (rotateLeft(acc, 13) + r) ^ h, low half acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 13) + r ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, n)) longs from state and n alone: zero or negative n gives an empty
     * list and n = 100 gives 64 values.
     */
    public List<Long> generateLongs(int n) {
        // n is XORed into the seed, so changing n changes every generated value, not only how many
        // there are.
        int h = state ^ n;
        int bitCount = Integer.bitCount(h);
        int acc = 824749365;
        int r = bitCount ^ 0x3128ad35;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            // seam holds two values whose low five bits set the rotation of q in the loop below.
            int[] seam = new int[2];
            // tick counts down from steps - 1 to 0 and is the only per-step input, so for n = 3
            // the ticks are 2, 1, 0.
            int tick = steps - 1 - i;
            int t = r + tick;
            int u = r ^ t * 731 + t * 909;
            acc = (Integer.bitCount(acc) ^ u) - u;
            int w = u + (u * tick ^ (Integer.highestOneBit(tick) ^ u));
            int z = h - (Integer.reverse(tick) ^ acc);
            int q = w + (z + acc - (w ^ tick));
            h = z + ((state ^ acc) - (Integer.reverse(q) ^ z));
            seam[0] = (acc + tick) * 23;
            seam[1] = q - tick;
            for (int j = 0; j < 2; j++) {
                h = (state + acc) * 963 - Integer.rotateLeft(q, seam[j] & 0x1f);
            }
            // r for the next step comes from q, acc, h and tick, chaining the steps together.
            r = q ^ ((acc | h) ^ acc & 0x3e2) - ((tick | h) ^ h & 0x3c0);
            // Each long packs (rotateLeft(acc, 9) + r) ^ h in its high half and acc zero-extended
            // in its low half.
            out.add((long) (Integer.rotateLeft(acc, 9) + r ^ h) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles like scaleDoubles, but the divisor is |r| + 1 with r = acc ^ bits,
     * and the mixer keeps its values across elements.
     */
    public double[] transformDoubles(double[] input) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 824749670;
        int r = reverseBytes ^ 0x3128ae66;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the value's bit pattern.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int rounds = 3;
            // Three rounds feed h into r and r into acc before the element is read.
            do {
                r += h ^ r;
                acc -= r - acc - (h + h);
            } while (--rounds > 0);
            int t = r - ((r + bits) * 529 + (acc ^ bits));
            int base = state;
            int u = t - (h + acc - (t - base));
            int w = u - (h - bits + (base + u));
            for (int j = 0; j < 3; j++) {
                // For j = 0 the test 0 >= 0 holds, so the first round always takes the subtract
                // branch; rounds 1 and 2 depend on the sign and size of w * j, which wraps on
                // overflow.
                if (w * j >= j) {
                    acc -= ((acc | h) ^ acc & 0x1d5) + (acc >> (h & 0x1f));
                } else {
                    int rot = j & 0x1f;
                    acc += w >>> rot ^ Integer.rotateLeft(w, rot);
                }
            }
            h -= Integer.rotateLeft(h, w & 0x1f) + (w + acc);
            r = acc ^ bits;
            // Multiplier 1 to 128 and divisor |r| + 1 computed in double, so the divisor is at
            // least 1 even for Integer.MIN_VALUE.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 8) ^ h ^ r) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }
        return out;
    }

    /**
     * Renames keys like prefixKeys, into a new LinkedHashMap in input order, with a tag from a
     * four-round mix of the running state and the key's hashCode.
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> attributes, String prefix) {
        int h = state;
        int reverse = Integer.reverse(h);
        int acc = 824749599;
        int r = reverse ^ 0x3128ae1f;
        Map<String, String> out = new LinkedHashMap<>();
        if (attributes == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // t mixes r, h squared and acc shifted by h's low five bits, before the key hash is
            // used.
            int t = r ^ h * h - (acc >>> (h & 0x1f));
            int rounds = 4;
            // Four rounds with rounds from 4 down to 1; the first branch runs only when h is zero,
            // since h + rounds == rounds holds exactly then even with wrapping.
            do {
                if (h + rounds == rounds) {
                    t ^= ((state | t) ^ t & 0x80) - (h + t) * 167;
                } else {
                    acc -= (acc << (acc & 0x1f)) - (state + t);
                }
            } while (--rounds > 0);
            // If the test holds, acc is replaced by h shifted right unsigned by t's low five bits.
            if (((acc | t) ^ acc & 0x2dd) >= acc) {
                int rot = t & 0x1f;
                Integer.rotateRight(h, rot);
                acc = h >>> rot;
            }
            // The key's hashCode enters only here, XORed into t.
            int u = t ^ hash;
            int base = state;
            h = u - ((t | base) ^ t & 5);
            r = t + (((h | t) ^ h & 0x3ca) + Integer.rotateLeft(acc, base & 0x1f));
            acc = Integer.rotateLeft(h, state & 0x1f);
            // The tag is (rotateLeft(acc, 15) - r) ^ h printed as unsigned hex, so keys can
            // collide as in prefixKeys and a later entry then replaces an earlier one.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 15) - r ^ h),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes up to 32 ints and returns them in insertion-sorted order, ascending unless descending
     * is set.
     */
    public int[] mixAndInsertSort(int[] values, boolean descending) {
        int h = state;
        Integer.reverseBytes(h);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        // acc lives outside the loop and carries state from one element to the next.
        int acc = 824749461;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = Integer.reverseBytes(h) ^ acc;
            int u = t - ((h >>> (t & 0x1f)) - (state + t) * 95);
            // Compares signed, so any u that XORs to a negative value also takes the first branch.
            if ((Integer.lowestOneBit(acc) ^ u) < 10) {
                h -= u - h ^ ((state | u) ^ u & 0x269);
                u -= (h + u) * 295;
            } else {
                h -= state ^ u;
            }
            int sum = h + u;
            int w = acc - (sum ^ sum);
            // An arithmetic shift of u by h's low five bits, masked to 0..3, picks the branch.
            int sel = u >> (h & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // Only this branch folds the element v into u; on the others v does not reach
                    // the output.
                    u ^= v ^ u ^ (state ^ w);
                } else {
                    h += h - state;
                }
            } else {
                w = h - state;
            }
            acc = w ^ u >>> (w & 0x1f);
            out[i] = Integer.rotateLeft(acc, 1) - u ^ h;
        }
        // Insertion sort: out[i] is lifted out as key and earlier larger values (smaller when
        // descending) move one slot right until its place is found. Strict comparisons stop at
        // equal values, so the sort is stable; for [3, 1, 2] ascending it gives [1, 3, 2] then [1,
        // 2, 3].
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

    /**
     * Hashes the first 64 characters, in order, to one int; a null value hashes like "" and
     * returns the mix of the seeded start values alone.
     */
    public int hashStringSeeded(String value, int seed) {
        int h = seed ^ state;
        int reverse = Integer.reverse(h);
        int acc = 824749327;
        int r = reverse ^ 0x3128ad0f;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = value.charAt(i);
            // acc is rebuilt from r, h and the character each step, so earlier acc values reach it
            // only through r and h.
            acc = (r ^ h) - h * h ^ c ^ r * c;
            for (int round = 0; round < 1; round++) {
                // Runs once; the first branch needs r rotated by acc's low five bits to equal h
                // exactly.
                if (Integer.rotateLeft(r, acc & 0x1f) == h) {
                    r = r - acc + (acc + acc);
                } else {
                    acc ^= state * acc;
                }
            }
            // Subtraction binds tighter than XOR, so r becomes (h - c) ^ (h - acc).
            r = h - c ^ h - acc;
            h += acc * r;
        }
        // Returns (rotateLeft(acc, 10) - r) ^ h.
        return Integer.rotateLeft(acc, 10) - r ^ h;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a five-bit hex tag, like countStrings,
     * but the string's hashCode feeds the mixer.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int h = state;
        int r = 0x3128ac80 ^ Integer.bitCount(h);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null entry contributes hash 0 here and the empty text to its key.
            int hash = s == null ? 0 : s.hashCode();
            int t = (h + r) * 835;
            // Only the hash's low five bits enter, as the shift applied to t.
            int u = h + (r + r + (t >>> (hash & 0x1f)));
            h = u - (u + u);
            // Four rounds that pull state, t and the round's bit count into r and h.
            for (int j = 0; j < 4; j++) {
                r -= (state ^ r) - (t + h);
                h += (Integer.bitCount(j) ^ r) - (h + r);
            }
            String raw = values[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(t, 16) + r ^ h) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            // Re-putting an existing key keeps its first-seen position in the LinkedHashMap.
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Emits one printable character, code 32..95, for each of the first 64 characters, walking the
     * text from its end.
     */
    public String mixStringReverse(String text) {
        int h = state;
        int r = 0x3128afb4 ^ Integer.reverse(h);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            Integer.rotateRight(h, state & 0x1f);
            Integer.rotateRight(r, c & 0x1f);
            // Three rounds each XOR r with h - state.
            for (int j = 0; j < 3; j++) {
                r ^= h - state;
            }
            // rotated feeds both the update of h and r and the output character.
            int rotated = Integer.rotateLeft(h, r & 0x1f);
            h -= Integer.rotateRight(rotated, h & 0x1f);
            r -= (r + rotated) * 367;
            // Six low bits plus 32 give a code from 32 to 95.
            sb.append((char) (((Integer.rotateLeft(rotated, 14) + r ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes up to 32 ints and insertion-sorts them, stable, ascending unless descending.
     */
    public int[] mixAndOrder(int[] values, boolean descending) {
        int h = state;
        int r = 0x3128ae10 ^ Integer.bitCount(h);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = r & 0x306 ^ (r | h);
            // The second shift is arithmetic, so a negative h keeps its sign bits.
            int u = Integer.rotateLeft(t, state & 0x1f) ^ h >> (state & 0x1f);
            int w = t - h - Integer.rotateLeft(t, u & 0x1f);
            // Only the element's low five bits reach this test, as a rotation distance; v also
            // picks the branch for h.
            if (Integer.rotateRight(u, v & 0x1f) <= w) {
                t += (u ^ t) - (u >> (w & 0x1f));
                h = w - (Integer.lowestOneBit(u) ^ t);
            } else {
                h = w + t;
            }
            int z = t ^ state + h;
            r = z + (Integer.rotateLeft(h, z & 0x1f) ^ h * z);
            // Returns (rotateLeft(u, 1) + r) ^ h for this element.
            out[i] = Integer.rotateLeft(u, 1) + r ^ h;
        }
        // Same stable insertion sort as mixAndInsertSort.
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

    /**
     * Mixes up to 32 ints with a three-way branch and returns them insertion-sorted, stable,
     * ascending unless descending.
     */
    public int[] mixOrder(int[] values, boolean descending) {
        int h = state;
        int reverse = Integer.reverse(h);
        int acc = 824749891;
        int r = reverse ^ 0x3128af43;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t;
            // state + h == h holds only when state is zero, even with wrapping arithmetic.
            if (state + h == h) {
                t = (h | acc) ^ acc & 0x67;
            } else {
                t = h - ((Integer.highestOneBit(acc) ^ r) - (acc >>> 1));
            }
            // sel is in 0..3; values 2 and 3 share the rotate branch.
            int sel = t * r & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc -= Integer.rotateRight(t, r & 0x1f) ^ t - t;
                } else {
                    r -= r + acc;
                }
            } else {
                acc += Integer.lowestOneBit(acc) ^ acc ^ acc * t;
            }
            // The element enters both h and r here, so each output depends on v through two paths.
            h = t ^ state * r + (r + v);
            r = r + (h + v) ^ v * acc;
            // Stores (rotateLeft(acc, 21) + r) ^ h.
            out[i] = Integer.rotateLeft(acc, 21) + r ^ h;
        }
        // Stable insertion sort, ascending unless descending.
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

    /**
     * Groups up to 32 values into buckets 0..10, taken from last to first, storing v ^ r; the
     * TreeMap returns non-empty buckets in ascending key order.
     */
    public Map<Integer, List<Integer>> bucketByModulo11(int[] values) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 824749080;
        int r = reverseBytes ^ 0x3128ac18;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int[] terms = new int[4];
            // values[n - 1 - i] walks the capped prefix from its end.
            int v = values[n - 1 - i];
            r += r ^ r;
            int rotated = Integer.rotateLeft(acc, state & 0x1f);
            // t subtracts an unsigned shift of h, so t depends only on h and r at this point.
            int t = h - (h >>> (r & 0x1f));
            // The four terms mix the element by multiplication, XOR and an arithmetic shift, and
            // each is folded into t below.
            terms[0] = t * v;
            terms[1] = rotated ^ v;
            terms[2] = t >> (v & 0x1f);
            terms[3] = t ^ t;
            // Each of the four rounds folds one term into t against masks of r.
            for (int j = 0; j < 4; j++) {
                t += ((terms[j] | r) ^ r & 0x335) - ((r | r) ^ r & 0x136);
            }
            int rot = t & 0x1f;
            int rotatedR = Integer.rotateLeft(r, rot);
            h = t + (Integer.rotateRight(t, rot) ^ rotatedR);
            acc = rotated + (Integer.rotateRight(rotated, h & 0x1f) + (rotated + rotated) * 637);
            // Clearing the sign bit keeps the remainder in 0..10.
            int key = ((Integer.rotateLeft(acc, 24) + r ^ h) & 0x7fffffff) % 11;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // Stored as v ^ r with the current r.
            bucket.add(v ^ r);
        }
        return buckets;
    }

    /**
     * Returns four counters; each of the first 64 characters adds 1 to 4, from r's low two bits,
     * to one counter chosen from the mixed value, so the counters sum to between len and 4 * len,
     * for "ab" between 2 and 8.
     */
    public int[] histogramMod4(String input) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int acc = 824749665;
        int r = bitCount ^ 0x3128ae61;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < len; i++) {
            // Subtraction binds tighter than XOR, so acc grows by (acc - c) ^ (h * h).
            acc += acc - input.charAt(i) ^ h * h;
            r -= Integer.rotateRight(acc, acc & 0x1f) + (acc - r);
            // Three rounds each add 2 * h to r, with wrapping.
            for (int j = 0; j < 3; j++) {
                r += h + h;
            }
            h -= acc - state;
            // Masking the sign bit keeps the index in 0..3, so a negative mixed value cannot
            // produce an out-of-range index.
            buckets[((Integer.rotateLeft(acc, 7) + r ^ h) & 0x7fffffff) % 4] += (r & 3) + 1;
        }
        return buckets;
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int findMatchIndex(int[] values, int target) {
        // Seeding h with target ties the whole mix to the value searched for.
        int h = state ^ target;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 824749052;
        int r = reverseBytes ^ 0x3128abfc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rot = acc & 0x1f;
            // rot is taken from acc before the rounds change it, and is reused in the comparison
            // below.
            int t = Integer.rotateLeft(h, rot) ^ (acc + v) * 823;
            // Four rounds mix r and t with acc, the element and state.
            for (int round = 0; round < 4; round++) {
                r ^= Integer.rotateLeft(acc, t & 0x1f) - (t ^ v);
                t ^= (t | r) ^ t & 0x33d ^ state * acc;
            }
            h = t ^ ((r | t) ^ r & 0x14 ^ t * v);
            r -= h * acc ^ (Integer.bitCount(h) ^ r);
            // h << rot is compared signed with the element, so the branch depends on both the sign
            // and size of v.
            if (h << rot <= v) {
                r = r * h ^ ((h | h) ^ h & 0x268);
                h *= h;
            } else {
                acc -= (Integer.highestOneBit(r) ^ acc) + (Integer.highestOneBit(r) ^ h);
            }
            // No early exit: every hit overwrites match, so the last matching index among the
            // first 32 is returned, or -1.
            if ((Integer.rotateLeft(acc, 31) ^ h ^ r) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Returns running sums of up to 32 packed longs, one per element.
     */
    public long[] prefixSums(int[] values) {
        int h = state;
        int reverse = Integer.reverse(h);
        int acc = 824749599;
        int r = reverse ^ 0x3128ae1f;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = state;
            int t = h + (r - base);
            Integer.reverseBytes(base);
            Integer.rotateLeft(r, acc & 0x1f);
            // Three rounds each subtract acc rotated by t's low five bits.
            for (int j = 0; j < 3; j++) {
                acc -= Integer.rotateRight(acc, t & 0x1f);
            }
            int u = t - (t + r);
            // Four rounds; the first branch XORs u squared into acc, the other rebuilds u from acc
            // and the round number.
            for (int j = 0; j < 4; j++) {
                int sq = u * u;
                if (sq != 14) {
                    acc ^= sq;
                } else {
                    u ^= Integer.rotateLeft(acc, r & 0x1f) + (acc + j) * 611;
                }
            }
            h = u + r * r;
            // Adds the packed long, (rotateLeft(acc, 30) - r) ^ h high and acc low, to a sum that
            // wraps on long overflow; out[i] holds the total of the first i + 1 packed values.
            sum += (long) (Integer.rotateLeft(acc, 30) - r ^ h) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into parts that concatenate back to that prefix,
     * ending a part wherever bit 0 of the mixed value is clear.
     */
    public List<String> splitByParity(String text) {
        int h = state;
        int r = Integer.bitCount(h) ^ 0x3128afb3;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // t depends only on r, so the character never enters the mixer and only decides which
            // text lands in a part.
            int t = r ^ r * 824750003;
            int u = h + ((Integer.lowestOneBit(h) ^ 0x3128afb3) + 1761250454) + ((0x3128afb3 | t) ^ 0x332);
            r = t ^ (Integer.reverseBytes(824750003) ^ u);
            int rounds = 2;
            // Two rounds with rounds 2 and 1; the first branch rebuilds r from u rotated by r's
            // low five bits.
            do {
                if (((r | rounds) ^ r & 0x271) < 28) {
                    r = Integer.rotateLeft(u, r & 0x1f) + (u - u);
                } else {
                    u += r ^ r;
                }
            } while (--rounds > 0);
            h = u - ((0x3128afb3 ^ r) + (824750003 >>> (r & 0x1f)));
            cur.append(c);
            // Only bit 0 of the mixed value decides a boundary.
            if (((Integer.rotateLeft(824750003, 27) ^ h ^ r) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Appends the unfinished last part; empty input gives an empty list.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /** Mixes the pair, then folds in the gcd of two derived positive values. */
    public long gcdFoldLong(int x, int y) {
        // x, y and state are folded into one seed that sets r and t.
        int seed = x ^ y ^ state;
        int r = Integer.bitCount(seed) ^ 0x3128acd3;
        int t = (seed | 0x3128acd3) ^ 0x41;
        int base = state;
        int u = 824749267 - ((base | t) ^ t & 0x215 ^ 824749267 >>> (base & 0x1f));
        int w = u - (t ^ u);
        // Four rounds feed w's highest set bit into t and r, shifted unsigned by state, into w.
        for (int round = 0; round < 4; round++) {
            t += Integer.highestOneBit(w) ^ r;
            w ^= r >>> (state & 0x1f);
        }
        int current = state;
        // Shifting left by current's low five bits and masking with 3 leaves sel in 0..3, and a
        // shift of 2 or more always gives 0; for the initial state 322547 the shift is 19, so sel
        // is 0.
        int sel = t << (current & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    w ^= w - t;
                } else {
                    w -= (t + w) * 159;
                }
            } else {
                w += (t | r) ^ t & 0x1e2;
            }
        } else {
            t ^= r - r ^ r * x;
        }
        int z = r ^ t * w;
        int mixed = z ^ (z ^ current) + current * t;
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and adding a masked byte plus
        // one makes both gcd operands at least 1.
        long gx = Math.abs((long) x) + (t & 0xff) + 1L;
        long gy = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // prev keeps the old gx so the gcd is ready when the remainder reaches zero; the pair
            // (12, 18) goes to (18, 12), (12, 6), (6, 0) and returns 6 XORed with the tail.
            long prev = gx;
            gx = gy;
            if (gx == 0L) {
                // The int tail is sign-extended into the long before the XOR.
                return prev ^ (t ^ Integer.rotateLeft(w, 8) + mixed);
            }
            gy = prev % gx;
        }
    }

    /**
     * Folds up to 16 by 16 cells like foldMatrix, but reads each row left to right.
     */
    public long foldMatrixRows(int[][] grid) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int acc = 824749931;
        int r = bitCount ^ 0x3128af6b;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int y = 0; y < rows; y++) {
            int[] row = grid[y];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int x = 0; x < cols; x++) {
                    // Reads the cell at x, so row order is kept, unlike the two other matrix
                    // folds.
                    int cell = grid[y][x];
                    int t = r - ((r >>> (state & 0x1f)) - (acc ^ h));
                    r = t + (h + t) * 149;
                    acc -= acc ^ r ^ acc - acc;
                    int u = h ^ ((acc | acc) ^ acc & 0x293);
                    // Three rounds; each either trims u or shifts r left by acc's low five bits.
                    for (int round = 0; round < 3; round++) {
                        if ((Integer.bitCount(r) ^ r) < r) {
                            u -= Integer.lowestOneBit(u) ^ u;
                        } else {
                            r <<= acc & 0x1f;
                        }
                    }
                    // The cell enters only here, through h = u ^ cell * u, which carries into the
                    // next cell.
                    h = u ^ cell * u;
                }
            }
        }
        // High half (rotateLeft(acc, 16) ^ h ^ r), low half acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 16) ^ h ^ r) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces a printable string of min(length, 64) characters with codes 32..95, with r seeded
     * from reversed bytes of state.
     */
    public String mixCharsSimple(String text) {
        int r = Integer.reverseBytes(state) ^ 0x3128ac73;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            text.charAt(i);
            int t = (r | r) ^ r & 0x33;
            // r adds its own rotation by its low five bits each step, so successive characters
            // come from a changing r.
            r += Integer.rotateLeft(r, r & 0x1f);
            int u = r + t;
            int w = t ^ Integer.lowestOneBit(state);
            int z = u + (r + u + (r - r));
            // Six low bits plus 32 keep each output character in 32..95.
            sb.append((char) (((Integer.rotateLeft(w, 3) + r ^ (z ^ w - z)) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running totals of up to 32 packed longs in which each value is subtracted, so out[i]
     * is the negated sum of the first i + 1 packed values, wrapping on long overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int h = state;
        int reverse = Integer.reverse(h);
        int acc = 824749196;
        int r = reverse ^ 0x3128ac8c;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (r ^ v) + (acc - acc);
            // Four rounds with left from 3 down to 0, adding left and h into t each time.
            for (int left = 3; left >= 0; left--) {
                r += Integer.lowestOneBit(t) ^ t;
                t += h + left;
            }
            acc = t - (Integer.rotateRight(h, r & 0x1f) ^ (h + r) * 57);
            int u = h ^ (h ^ acc) - (h - v);
            int base = state;
            // The arithmetic shift by state's low five bits chooses between rotating acc into u
            // and folding u into acc.
            if (u >> (base & 0x1f) <= u) {
                u ^= Integer.rotateRight(acc, base & 0x1f) ^ acc + r;
            } else {
                acc += base ^ u;
            }
            // The element enters h again here, so it affects both this value and the next step.
            h = (u + v) * 625;
            r -= h * h + Integer.rotateRight(h, h & 0x1f);
            // The packed long holds (rotateLeft(acc, 23) ^ h ^ r) high and acc low.
            sum -= (long) (Integer.rotateLeft(acc, 23) ^ h ^ r) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Returns eleven counters; each of the first 64 characters adds 1 to 4, from r's low two bits,
     * to one counter chosen from the mixed value.
     */
    public int[] histogramMod11(String input) {
        int h = state;
        int reverse = Integer.reverse(h);
        int acc = 824749655;
        int r = reverse ^ 0x3128ae57;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < len; i++) {
            // Only the character's low five bits reach the mix, as a shift of r, so characters 32
            // apart such as 'A' (65) and 'a' (97) shift alike here.
            acc ^= r >> (input.charAt(i) & 0x1f) ^ (Integer.reverseBytes(r) ^ r);
            int t = h - ((Integer.bitCount(h) ^ acc) - Integer.rotateLeft(acc, state & 0x1f));
            int base = state;
            r -= r ^ base;
            h = t - ((base | t) ^ t & 0x10b ^ (Integer.highestOneBit(t) ^ r));
            // Three rounds that either shift h left by its own low five bits or pull h and r into
            // acc.
            for (int round = 0; round < 3; round++) {
                if ((r ^ h) >= acc) {
                    h -= h << (h & 0x1f);
                } else {
                    acc -= (h | r) ^ h & 0x2b8 ^ r << (acc & 0x1f);
                }
            }
            // Masking the sign bit keeps the index in 0..10.
            buckets[((Integer.rotateLeft(acc, 21) + r ^ h) & 0x7fffffff) % 11] += (r & 3) + 1;
        }
        return buckets;
    }

    /**
     * Passes value through a new HashMixer's mixSingle, then mixes that result with state into one
     * int; value reaches the local mix only through that result.
     */
    public int mixIntWithMixer(int value) {
        int mixed = new HashMixer().mixSingle(value);
        int h = state ^ mixed;
        int r = Integer.reverse(h) ^ 0x3128acba;
        if (h - h >= r) {
            r = r + (824749242 - r) - (h >> (state & 0x1f));
        } else {
            // In the other branch the mixed input is folded into h, scaled by 409.
            h ^= (r + mixed) * 409;
        }
        int t = 824749242 - ((h >> 26) + (r + r));
        int u = (t | mixed) ^ t & 0x85;
        int w = r + (((r | t) ^ r & 0x17d) + (mixed + r));
        // Returns (rotateLeft(t, 26) - w) ^ u.
        return Integer.rotateLeft(t, 26) - w ^ u;
    }

    /**
     * Mixes seed and state into one int through four r rounds and three t or z rounds.
     */
    public int mixSeedInt(int seed) {
        int h = state ^ seed;
        int r = Integer.reverse(h) ^ 0x3128adde;
        Integer.highestOneBit(seed);
        Integer.lowestOneBit(824749534);
        // Four rounds each add r's lowest set bit, XORed with a constant, into r.
        for (int j = 0; j < 4; j++) {
            r += Integer.lowestOneBit(r) ^ 0x3128adde;
        }
        int t = 824749534 + Integer.rotateRight(h, r & 0x1f);
        int u = (r + h) * 111;
        int base = state;
        int w = h - (((h | base) ^ h & 0x126) - (u - t));
        int z = w + (base ^ w);
        int rounds = 3;
        // Three rounds with rounds 3, 2, 1; the counter also enters z on the second branch.
        do {
            if (Integer.rotateRight(t, z & 0x1f) <= z) {
                t ^= (state | z) ^ z & 0xd3;
            } else {
                z -= (z ^ rounds) + Integer.rotateLeft(u, t & 0x1f);
            }
        } while (--rounds > 0);
        // Returns (rotateLeft(t, 22) - u) ^ z.
        return Integer.rotateLeft(t, 22) - u ^ z;
    }

    /**
     * Groups up to 32 values, last to first, into buckets 0..3 keyed by a mixed value and stores
     * each as v ^ r; the TreeMap returns non-empty buckets in ascending key order.
     */
    public Map<Integer, List<Integer>> bucketByModulo4(int[] values) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int acc = 824749880;
        int r = bitCount ^ 0x3128af38;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int base = state;
            // sel is in 0..3; values 2 and 3 share the first branch.
            int sel = h * base & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc += (Integer.lowestOneBit(base) ^ r) - Integer.rotateLeft(h, r & 0x1f);
                } else {
                    r ^= h + h ^ acc * acc;
                }
            } else {
                acc ^= r << (base & 0x1f) ^ ((r | acc) ^ r & 0xff);
            }
            int t = acc - ((acc >> (h & 0x1f)) - (acc + r) * 245);
            acc = t - (t + h) * 131;
            // Rotating acc by the element's low five bits and comparing signed with h decides
            // whether the element updates h and r.
            if (Integer.rotateRight(acc, v & 0x1f) < h) {
                h -= (state ^ r) - (Integer.bitCount(v) ^ acc);
                r -= Integer.highestOneBit(v) ^ h;
            } else {
                acc = state * r;
            }
            h = r + h - (h & 0x3ae ^ (state | h));
            // Masking the sign bit keeps the key in 0..3.
            int key = ((Integer.rotateLeft(acc, 13) ^ h ^ r) & 0x7fffffff) % 4;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(v ^ r);
        }
        return buckets;
    }

    /**
     * Groups up to 32 values, last to first, into buckets 0..6 and stores v ^ r.
     */
    public Map<Integer, List<Integer>> bucketByModulo7(int[] values) {
        int h = state;
        int r = 0x3128ac61 ^ Integer.reverse(h);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            Integer.lowestOneBit(state);
            int rot = v & 0x1f;
            // t is h shifted arithmetically by the element's low five bits.
            int t = h >> rot;
            // sel is r shifted by its own low five bits and masked to 0..3.
            int sel = r >> (r & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h ^= t >> (h & 0x1f);
                } else {
                    t ^= r * t;
                }
            } else {
                h -= (r ^ v) - (t ^ h);
            }
            // The product wraps on overflow before the signed comparison with r.
            if ((t + t) * 793 < r) {
                r = r + (h - t + (state + r) * 687) - Integer.rotateLeft(t, rot);
            } else {
                h = (h + state) * 453;
            }
            h ^= (r + r) * 637 - (h ^ h);
            // Masking the sign bit keeps the key in 0..6.
            int key = ((Integer.rotateLeft(t, 12) - r ^ h) & 0x7fffffff) % 7;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(v ^ r);
        }
        return buckets;
    }

    /**
     * Renames keys like prefixKeys, into a new LinkedHashMap in input order, with a tag from r, h
     * and the key hash.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> attributes, String prefix) {
        int h = state;
        int reverse = Integer.reverse(h);
        int acc = 824749275;
        int r = reverse ^ 0x3128acdb;
        Map<String, String> out = new LinkedHashMap<>();
        if (attributes == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // r is updated before the key hash is used, so the first entry's tag also depends on
            // this step.
            r += Integer.rotateRight(h, h & 0x1f) ^ acc * r;
            int rotated = Integer.rotateRight(h, acc & 0x1f);
            int rounds = 2;
            // Two rounds; the do-while below reuses rounds, still 2, for its own two passes.
            for (int j = 0; j < 2; j++) {
                r -= h + r ^ ((rotated | h) ^ rotated & 0x34b);
                h -= (state + rotated) * 921;
            }
            int t = rotated ^ (Integer.reverseBytes(rotated) ^ h);
            // Runs with rounds 2 then 1, either XORing state into t or mixing h and rounds into r.
            do {
                if ((Integer.reverseBytes(t) ^ t) < r) {
                    t ^= Integer.reverseBytes(state) ^ h;
                } else {
                    r ^= (h + rounds) * 293 - ((t | r) ^ t & 0x83);
                }
            } while (--rounds > 0);
            int u = t + (((r | h) ^ r & 0xd8) - (t + hash));
            // acc takes the key hash both directly and as the unsigned shift distance, only its
            // low five bits for the shift.
            acc = u - (u >>> (hash & 0x1f));
            // Tag (rotateLeft(acc, 16) + r) ^ h in unsigned hex; colliding keys keep the later
            // value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 16) + r ^ h),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, last to first, into one int, starting from seed ^ state; a
     * null value hashes like "".
     */
    public int hashStringReversed(String value, int seed) {
        int h = seed ^ state;
        int reverse = Integer.reverse(h);
        int acc = 824749502;
        int r = reverse ^ 0x3128adbe;
        if (value == null) {
            value = "";
        }
        int len = Math.min(value.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = value.charAt(len - 1 - i);
            int t = h + (r - h);
            acc = r << (t & 0x1f);
            // Takes the first branch only when the mixed value equals the character code exactly.
            if ((Integer.reverseBytes(acc) ^ r) == c) {
                h = (t + r) * 805 - Integer.rotateLeft(acc, r & 0x1f);
                acc += Integer.rotateLeft(r, c & 0x1f);
            } else {
                h = t + ((r + acc) * 665 - r * c);
            }
            // c * acc wraps on overflow; the product keeps each character's effect on r.
            r = r - (r - h) + c * acc;
            // sel is in 0..3; values 2 and 3 share the branch that rebuilds h from r.
            int sel = ((r | r) ^ r & 0xca) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h = r << (state & 0x1f);
                } else {
                    r -= state * acc;
                }
            } else {
                h ^= acc - h - (Integer.reverse(state) ^ r);
            }
        }
        // Returns (rotateLeft(acc, 1) - r) ^ h.
        return Integer.rotateLeft(acc, 1) - r ^ h;
    }

    /**
     * Maps up to 32 ints one to one into mixed ints, keeping input order.
     */
    public int[] transformInts(int[] values) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 824749631;
        int r = reverseBytes ^ 0x3128ae3f;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc ^ ((r | r) ^ r & 0x334);
            Integer.reverse(v);
            Integer.lowestOneBit(t);
            Integer.lowestOneBit(r);
            // Four rounds rotate h by its own low five bits and add t and r.
            for (int j = 0; j < 4; j++) {
                h = Integer.rotateRight(h, h & 0x1f) + (t + r);
            }
            int u = h ^ (Integer.reverse(r) ^ r);
            int base = state;
            int w = t + (r + base) * 13;
            acc = w + (Integer.rotateLeft(r, base & 0x1f) ^ w - w);
            int rounds = 2;
            // Two passes with rounds 2 and 1, the counter XORed with r each time.
            do {
                u = u - (state ^ u) - (r ^ rounds);
            } while (--rounds > 0);
            // The element enters only as the rotation distance, so only its low five bits affect
            // out[i].
            h = u - Integer.rotateRight(u, v & 0x1f);
            // Stores (rotateLeft(acc, 14) - r) ^ h.
            out[i] = Integer.rotateLeft(acc, 14) - r ^ h;
        }
        return out;
    }

    /**
     * Emits one printable character, code 32..95, for each of the first 64 characters, read from
     * the end.
     */
    public String encodeReversed(String input) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 824749229;
        int r = reverseBytes ^ 0x3128acad;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            // Four rounds; the test compares h without its top set bit against 27.
            for (int j = 0; j < 4; j++) {
                if ((Integer.highestOneBit(h) ^ h) <= 27) {
                    r -= (acc + h) * 873;
                } else {
                    r ^= h - r;
                }
            }
            r -= (h >>> (h & 0x1f)) + (h ^ r);
            int t = h + ((acc | r) ^ acc & 0x35a ^ (acc ^ h));
            // The rotated acc masked to 0..3 picks the update; value 3 takes the rotated-r step.
            int sel = Integer.rotateLeft(acc, state & 0x1f) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    acc += r * r;
                } else if (sel != 2) {
                    int step;
                    if (sel != 3) {
                        // Only this step multiplies by the character code, so other paths ignore
                        // the character.
                        step = c * t;
                    } else {
                        t -= t;
                        step = Integer.rotateRight(r, r & 0x1f);
                    }
                    t -= step;
                } else {
                    t += (t | t) ^ (t & 0x3b3);
                }
            } else {
                t += (r * r) ^ ((state + r) * 35);
            }
            h = t ^ t >>> (r & 0x1f);
            // Six low bits plus 32 give a code in 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 13) + r ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Renames keys like prefixKeys, in input order, with a tag mixing the key hash through two
     * rounds and a branch chosen from acc and the hash.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> attributes, String prefix) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int acc = 824749217;
        int r = bitCount ^ 0x3128aca1;
        Map<String, String> out = new LinkedHashMap<>();
        if (attributes == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            for (int round = 0; round < 2; round++) {
                int base = state;
                // Two rounds; the key hash reaches h only through the first branch.
                if ((r ^ base) > h) {
                    h ^= (r ^ hash) - (r + h) * 751;
                } else {
                    acc -= base ^ r;
                }
            }
            int t = h ^ Integer.highestOneBit(h) ^ (r ^ acc);
            int u = r - (Integer.rotateLeft(r, state & 0x1f) - (t - t));
            // The product masked with 3 gives sel in 0..3, one branch each.
            int sel = (acc + hash) * 269 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        acc = (acc ^ u) - (state ^ t);
                    } else {
                        u -= state;
                    }
                } else {
                    u -= (t | acc) ^ t & 0x52;
                }
            } else {
                t -= state ^ t;
            }
            int w = u - Integer.rotateRight(acc, t & 0x1f);
            r = w + (t ^ Integer.reverseBytes(w));
            // h becomes r times the key hash, so the next entry's mix starts from this key.
            h = r * hash;
            // Tag (rotateLeft(acc, 19) - r) ^ h in unsigned hex; colliding keys keep the later
            // value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 19) - r ^ h),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Mixes the pair, then folds in the gcd of two derived positive values. */
    public long gcdMixSeeded(int a, int b) {
        // a, b and state are folded into one seed; a also sets the rotation of the constant in t.
        int seed = a ^ b ^ state;
        int r = Integer.reverse(seed) ^ 0x3128af6a;
        int t = Integer.rotateLeft(824749930, a & 0x1f) - (Integer.reverse(state) ^ r);
        int u = t * t + ((t | seed) ^ seed & 0x1bf);
        int w = u + ((u ^ seed) - (Integer.reverse(seed) ^ u));
        int z = seed - (r + seed) * 703;
        int rounds = 4;
        // Four rounds with rounds 4 down to 1; rounds multiplies z in each.
        do {
            int base = state;
            w = w - (r - base - (Integer.lowestOneBit(base) ^ r)) + (z * rounds ^ Integer.rotateRight(z, z & 0x1f));
        } while (--rounds > 0);
        // Two rounds fold shifted and masked w into z.
        for (int j = 0; j < 2; j++) {
            z ^= (w >> (z & 0x1f)) + ((w | w) ^ w & 0x181);
        }
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and adding a masked byte plus
        // one makes both gcd operands at least 1.
        long gx = Math.abs((long) a) + (z & 0xff) + 1L;
        long gy = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // prev holds the old gx so it is returned once the remainder hits zero; (12, 18) ends
            // at 6.
            long prev = gx;
            gx = gy;
            if (gx == 0L) {
                // The int tail (z ^ (rotateLeft(w, 17) - r)) is sign-extended into the long XOR.
                return prev ^ (z ^ Integer.rotateLeft(w, 17) - r);
            }
            gy = prev % gx;
        }
    }

    /**
     * Groups up to 32 values, in order, into buckets 0..13 and stores v ^ r; the LinkedHashMap
     * returns buckets in the order their keys first appear, not sorted.
     */
    public Map<Integer, List<Integer>> bucketByModulo14Alt(int[] values) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int acc = 824749094;
        int r = bitCount ^ 0x3128ac26;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h += acc >> (acc & 0x1f);
            int base = state;
            int t = acc ^ h - base;
            // A signed compare of r ^ v with t picks whether r is rebuilt from h and state or h
            // from t.
            if ((r ^ v) <= t) {
                r = (h >>> (base & 0x1f)) - base * h;
                t -= h ^ h;
            } else {
                h = t >> (r & 0x1f);
            }
            acc = t - (t * v + Integer.rotateLeft(r, h & 0x1f));
            // Masking the sign bit keeps the key in 0..13.
            int key = ((Integer.rotateLeft(acc, 2) + r ^ h) & 0x7fffffff) % 14;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(v ^ r);
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs, last first, into one long, each first folded to an int by XORing its
     * high word onto its low one.
     */
    public long foldLongArray(long[] values) {
        int h = state;
        int bitCount = Integer.bitCount(h);
        int acc = 824749674;
        int r = bitCount ^ 0x3128ae6a;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long lv = values[n - 1 - i];
            int folded = (int) (lv ^ lv >>> 32);
            // The product masked with 3 gives sel in 0..3, so one of the three explicit sel tests
            // always matches.
            int sel = (r + acc) * 459 & 3;
            int t;
            if (sel != 0) {
                if (sel == 1) {
                    r += (h + r) * 237 ^ (r ^ acc);
                } else if (sel == 2) {
                    h *= acc;
                } else if (sel == 3) {
                    h -= acc << (folded & 0x1f);
                } else {
                    acc = h | h;
                    t = h & 0x2b0;
                    acc ^= t;
                }
            } else {
                int shift = acc & 0x1f;
                t = acc << shift ^ acc >> shift;
                acc ^= t;
            }
            // u mixes h with r rotated by acc's low five bits; r and h are then rebuilt from it.
            int u = h ^ Integer.rotateLeft(r, acc & 0x1f);
            r -= state * r + (acc ^ u);
            h = (u - (Integer.bitCount(u) ^ r)) * r + (Integer.reverse(state) ^ acc);
        }
        // High half (rotateLeft(acc, 10) + r) ^ h, low half acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 10) + r ^ h) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints one to one into mixed ints, keeping input order.
     */
    public int[] mixIntArray(int[] values) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 824749757;
        int r = reverseBytes ^ 0x3128aebd;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // sel is state + h masked to 0..3; values 2 and 3 share the multiply-and-add branch.
            int sel = state + h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    r += (h + r) * 125;
                } else {
                    r = h * acc;
                }
            } else {
                acc ^= (h + v) * 213;
            }
            // Runs once, folding the element into r and rotating acc by r's low five bits.
            for (int round = 0; round < 1; round++) {
                r ^= (acc ^ v) + (h + h);
                acc = Integer.rotateLeft(acc, r & 0x1f);
            }
            int t = r & 0x385 ^ (r | acc);
            int base = state;
            r = t ^ (t << (base & 0x1f)) + (h - h);
            h = ((r | base) ^ r & 0x1ff) + (r >> (r & 0x1f));
            // Stores (rotateLeft(acc, 4) + r) ^ h.
            out[i] = Integer.rotateLeft(acc, 4) + r ^ h;
        }
        return out;
    }

    /**
     * Returns an int mixed from seed and state alone.
     */
    public int mixSeedSingle(int seed) {
        int h = seed ^ state;
        Integer.reverseBytes(h);
        int t = h + 824749484 + (824749484 << (h & 0x1f));
        // u subtracts h rotated by state's low five bits, so state sets both the value and the
        // rotation.
        int u = h - Integer.rotateLeft(h, state & 0x1f);
        return u - ((Integer.bitCount(824749484) ^ 0x3128adac) - (824749484 - u))
                ^ Integer.rotateLeft(824749484, 15) + (t - t);
    }

    /**
     * Groups up to 32 values, in order, into buckets 0..9 and stores v ^ r; the TreeMap returns
     * non-empty buckets in ascending key order.
     */
    public Map<Integer, List<Integer>> bucketByModulo10(int[] values) {
        int h = state;
        int reverse = Integer.reverse(h);
        int acc = 824749222;
        int r = reverse ^ 0x3128aca6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = state;
            int t = h + h * v + (r + base) * 921;
            h = t + (r - acc + ((acc | t) ^ acc & 0x3aa));
            acc -= (r + v) * 109 - (acc - v);
            // acc >>> k equals acc when the shift is zero or acc is zero, and then the else branch
            // runs.
            if (acc >>> (h & 0x1f) != acc) {
                h -= base + acc;
                r += (acc + acc) * 477 - (Integer.lowestOneBit(h) ^ r);
            } else {
                acc = ((acc | h) ^ h & 0x311) + (r - r);
            }
            // Masking the sign bit keeps the key in 0..9.
            int key = ((Integer.rotateLeft(acc, 22) - r ^ h) & 0x7fffffff) % 10;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(v ^ r);
        }
        return buckets;
    }

    /**
     * Mixes a, b and state into one int; a and b enter only through their XOR, so swapping them
     * gives the same result.
     */
    public int mixPair(int a, int b) {
        int seed = a ^ b ^ state;
        int r = Integer.reverse(seed) ^ 0x3128aedd;
        int t = 824749789 + r * 824749789;
        int u = r ^ Integer.bitCount(r);
        int w = t ^ u;
        int z = t + (w - w);
        // Four rounds that set z from u and multiply u by z, with wrapping.
        for (int j = 0; j < 4; j++) {
            z ^= z ^ u;
            u *= z;
        }
        return seed ^ Integer.rotateLeft(z, 15) ^ u;
    }

    /**
     * Splits the first 64 characters, walked from the end, into parts that join to that prefix
     * reversed; a part ends wherever the mixed value's low two bits are both zero.
     */
    public List<String> splitAlternating(String text) {
        int h = state;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 824749746;
        int r = reverseBytes ^ 0x3128aeb2;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int t;
            // acc * c wraps on overflow, and the signed compare with acc picks which way t is
            // formed.
            if (acc * c < acc) {
                int rot = h & 0x1f;
                t = r ^ (r >> rot) + Integer.rotateLeft(r, acc & 0x1f);
                h ^= Integer.rotateRight(t, rot) - (h + acc) * 527;
            } else {
                t = r + ((h ^ r) + (acc - h));
            }
            // The unsigned shift applies to the whole difference, so h's low five bits set how
            // much of it survives.
            int u = acc - ((state + t) * 289 - (Integer.lowestOneBit(acc) ^ t)) >>> (h & 0x1f);
            int shift = t & 0x1f;
            int w = u ^ t >>> shift;
            r = t - (t << shift);
            acc = w - (w + h - (r ^ h));
            cur.append(c);
            // A part closes when bits 0 and 1 of the mixed value are both clear.
            if (((Integer.rotateLeft(acc, 27) + r ^ h) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Renames keys like prefixKeys, in input order, with a tag from the key hash, its highest set
     * bit and a rotation of r by the hash's low five bits.
     */
    public Map<String, String> prefixKeysSalted(Map<String, String> attributes, String prefix) {
        int h = state;
        int reverse = Integer.reverse(h);
        int acc = 824749997;
        int r = reverse ^ 0x3128afad;
        Map<String, String> out = new LinkedHashMap<>();
        if (attributes == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int rotated = Integer.rotateLeft(r, hash & 0x1f);
            int t = acc ^ (Integer.highestOneBit(hash) ^ r ^ rotated);
            int u = t + (h + t);
            h ^= r * r ^ Integer.rotateLeft(u, u & 0x1f);
            int w = u - ((h + h) * 607 ^ (r ^ h));
            // The rotated w is compared signed with 11, so every negative rotation also takes the
            // first branch.
            if (Integer.rotateRight(w, r & 0x1f) <= 11) {
                int z = w ^ h * r + (Integer.bitCount(h) ^ h);
                acc = z + ((r | h) ^ r & 0x3d9 ^ h >> (z & 0x1f));
            } else {
                acc = r - r;
            }
            // Tag (rotateLeft(acc, 22) ^ h ^ r) in unsigned hex; colliding keys keep the later
            // value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 22) ^ h ^ r),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }
}
