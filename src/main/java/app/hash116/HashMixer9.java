/*
 * Holds one mutable seed and offers many independent, deterministic scrambling routines. They turn
 * strings, int, long and double arrays, matrices and string maps into hashes, number runs,
 * chunkings, histograms and relabelled or sorted outputs. Each method starts from seed (often
 * combined with an argument) and its own fixed starting values, then runs a per-element loop that
 * updates a few int registers with wrapping arithmetic, shifts and rotations and reads each output
 * off those registers. No method writes a field, so calls never affect one another and may come in
 * any order; results change only when seed does. Strings are cut to 64 chars, arrays to 32
 * elements, matrices to 16 by 16 and counts to 0..64, and null inputs act as empty ones.
 */
package app.hash116;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Deterministic mixing and hashing routines over strings, numbers, arrays and maps.
public final class HashMixer9 {
    /**
     * Every method reads this at call time and none writes it, so assigning a new value changes
     * all later results. Two instances holding equal seeds give equal results for equal inputs.
     */
    public int seed = 299011;
    public final long magic;

    /**
     * seed already holds its initial value from the field initializer when this body runs; the
     * body only fixes magic, which, being final, can be assigned nowhere else.
     */
    public HashMixer9() {
        magic = 264756495L;
    }

    /**
     * Produces min(64, max(0, n)) longs, so n = -3 gives an empty list, n = 10 gives ten values
     * and n = 500 is cut to 64. n enters twice, through state = seed ^ n and through the count, so
     * the first five values for n = 5 need not match the first five for n = 6.
     */
    public List<Long> generateLongs(int n) {
        int state = seed ^ n;
        int bits = Integer.bitCount(state);
        int acc = 264756938;
        int t = bits ^ 0xFC7DECA;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // salt counts down across the run: with count 3 it takes 2, 1, 0, so the last value is
            // always mixed with salt 0.
            int salt = count - 1 - i;
            int u = state - (Integer.lowestOneBit(acc) ^ acc);
            for (int round = 0; round < 2; round++) {
                t ^= Integer.lowestOneBit(salt) ^ t ^ (u + acc) * 835;
                acc -= (t + u) * 549 + (t + acc) * 641;
            }
            // Since + binds tighter than ^, this is t ^ (u + salt).
            int v = t ^ u + salt;
            int left = 1;
            // With left starting at 1 the body runs exactly once, and left is already 0 inside it.
            while (left-- > 0) {
                int w = acc + ((v >>> (salt & 0x1f)) + (Integer.highestOneBit(acc) ^ v));
                acc = w + ((v << (left & 0x1f)) + (u ^ w));
            }
            t = v ^ u * v + ((v | v) ^ v & 0xe0);
            acc = (acc + u) * 233;
            state = u + acc * u;
            // The int result is sign-extended by the cast, but << 32 pushes those extension bits
            // out, and acc & 0xffffffffL zero-extends acc. Because & and << bind tighter than ^,
            // the value is (mixed << 32) ^ (acc bits): the high half is the mixed word and the low
            // half is exactly acc, e.g. acc = -1 contributes 0x00000000FFFFFFFF.
            out.add((long) (Integer.rotateLeft(acc, 31) - t ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same count rule and packing as generateLongs, but t starts from the bit-reversed state
     * instead of its bit count, and seed is reread inside the loop, so the run differs from
     * generateLongs for the same n.
     */
    public List<Long> generateLongSeq(int n) {
        int state = seed ^ n;
        int reversed = Integer.reverse(state);
        int acc = 264756591;
        int t = reversed ^ 0xFC7DD6F;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int salt = count - 1 - i;
            int u = state ^ t - acc + (Integer.reverse(t) ^ t);
            state = u ^ (Integer.bitCount(u) ^ acc);
            int v = t - (state - t ^ ((acc | salt) ^ acc & 0x291)) + (salt + acc) * 309;
            // The while runs twice, with left equal to 1 and then 0 inside the body; each pass
            // changes one register chosen by a signed comparison, so the two passes can take
            // different arms.
            int left = 2;
            while (left-- > 0) {
                if ((Integer.highestOneBit(seed) ^ acc) < v) {
                    v ^= state + acc - seed * state;
                } else {
                    // Parses as ((v + left) * 705) ^ (acc << left): a shift by 1 on the first pass
                    // and by 0 on the second.
                    acc += (v + left) * 705 ^ acc << (left & 0x1f);
                }
            }
            t = v ^ acc - seed;
            // Same high/low packing as generateLongs, with a rotation of 23.
            out.add((long) (Integer.rotateLeft(acc, 23) + t ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces. Each char is appended before the cut test,
     * so no piece is ever empty and joining the pieces gives back the text truncated to 64 chars.
     * Null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int mix = seed;
        int acc = Integer.reverseBytes(mix) ^ 0xFC7DF34;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int round = 2;
            // The do-while with round = 2 runs twice, for round 2 and then 1; mix * acc wraps on
            // overflow, so the test depends on the wrapped product.
            do {
                if (mix * acc < round) {
                    acc += (mix + mix) * 461 - (mix >>> (acc & 0x1f));
                } else {
                    mix ^= (mix | 0xFC7DF34) ^ mix & 0x14c;
                }
            } while (--round > 0);
            // acc is overwritten here, so the additions made to it in the loop above only steer
            // that loop's second test.
            acc = mix * mix ^ 0xfc;
            int left = 1;
            while (left-- > 0) {
                // XOR with highestOneBit clears the top set bit, so this tests the remaining lower
                // bits; for example mix = 0x40000005 leaves 5 and takes the reset arm. For
                // negative mix the sign bit is the one cleared, so the result is never negative.
                if ((Integer.highestOneBit(mix) ^ mix) <= 31) {
                    mix = -60804232;
                } else {
                    acc += (mix + mix) * 759 - Integer.rotateRight(264757044, 20);
                }
            }
            // The char enters mix only here, after the two loops, so it affects its own cut test
            // below and every later step.
            mix ^= ((seed | mix) ^ mix & 0xbd) - (mix + ch) * 641;
            current.append(ch);
            // A cut follows the current char when bit 1 of the combined value is clear; the
            // rotated constant is the same number on every pass.
            if (((Integer.rotateLeft(264757044, 6) ^ mix ^ acc) & 2) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing piece; an empty builder means the last char already closed a piece,
        // which is what stops an empty piece being added.
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * Same contract as splitChunks (non-empty pieces, joined they give the truncated text, null or
     * empty gives none) but returns a List and uses its own register updates.
     */
    public List<String> splitSegments(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 264757423;
        int t = reversed ^ 0xFC7E0AF;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // The shift amount seed & 0x1f is fixed for the whole call, since seed is never
            // changed.
            int u = acc + (acc << (seed & 0x1f));
            // Compound assignment with + binding tighter than ^: mix becomes mix + ((mix + t) ^ (t
            // ^ (t & 0x311))).
            mix += mix + t ^ ((t | t) ^ t & 0x311);
            t -= (mix >> (mix & 0x1f)) - (u + t) * 65;
            int v = u - ((t | t) ^ t & 0x350);
            int round = 3;
            // Runs three times (round 3, 2, 1); each pass changes t or mix depending on a signed
            // comparison against mix.
            do {
                if (Integer.rotateRight(v, seed & 0x1f) >= mix) {
                    t ^= seed ^ mix;
                } else {
                    mix -= Integer.highestOneBit(seed) ^ t;
                }
            } while (--round > 0);
            // Parses as v ^ ((v - t) + (mix - ch)); the char enters acc here.
            acc = v ^ v - t + (mix - ch);
            sb.append(ch);
            // Cut when bit 1 of the combined value is clear, as in splitChunks.
            if (((Integer.rotateLeft(acc, 23) + t ^ mix) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Returns one byte per input byte, in order, for at most 32 bytes; a null array gives an empty
     * result. x is folded into the starting state, so different keys generally scramble the same
     * data differently.
     */
    public byte[] mixBytes(byte[] data, int x) {
        int state = x ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 264757266;
        int t = reversed ^ 0xFC7E012;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // b is signed, so stored bytes 0x80..0xFF take part in the arithmetic below as
            // -128..-1.
            byte b = data[i];
            // Parses as (acc >> (acc & 0x1f)) & 3; e.g. acc = 6 shifts by 6 to 0 and picks case 0,
            // which leaves state alone, case 1 adds into state, and cases 2 and 3 share the reset
            // arm.
            int branch = acc >> (acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = seed * acc;
                } else {
                    state += (acc & 0x24e ^ (acc | t)) + (t + b) * 67;
                }
            }
            t ^= t - b ^ Integer.rotateRight(state, state & 0x1f);
            int u = state << (t & 0x1f) ^ state;
            int v = u ^ u;
            state -= Integer.lowestOneBit(b) ^ t;
            acc = v ^ Integer.rotateRight(t, v & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 28) ^ state ^ t);
        }
        return out;
    }

    /**
     * Same piece contract as splitChunks, returning an array; the cut decision is driven by a
     * three-way branch on the reversed seed.
     */
    public String[] splitByMask(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 264756682;
        int t = reversed ^ 0xFC7DDCA;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            acc -= t ^ t ^ acc - seed;
            int u = t * acc + (acc >> (mix & 0x1f));
            // Three arms: 0 changes mix using the char, 1 changes acc, and 2 and 3 share the arm
            // that shifts mix by the char's low five bits into u.
            int branch = (Integer.reverse(seed) ^ u) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    u -= mix >> (ch & 0x1f);
                } else {
                    acc += mix ^ mix;
                }
            } else {
                mix -= (u ^ ch) + (u ^ acc);
            }
            // Parses as u - ((mix + u) ^ ((acc + u) * 45)).
            t = u - (mix + u ^ (acc + u) * 45);
            sb.append(ch);
            // Cut when bit 1 of the combined value is clear.
            if (((Integer.rotateLeft(acc, 31) + t ^ mix) & 2) == 0) {
                toks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            toks.add(sb.toString());
        }
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Builds a new map whose keys are prefix + key + hex tag and whose values pass through
     * String.valueOf, so a null key or value becomes "null". Output order follows the input's
     * iteration order, and the tag comes from a running state, so each key's tag depends on all
     * entries before it. If two generated keys coincide, the later value replaces the earlier one
     * at its first position.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 264757071;
        int t = reversed ^ 0xFC7DF4F;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, not null; a null prefix is treated as empty.
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's text reaches the tag only through this hashCode.
            int h = k.hashCode();
            int u = mix ^ (t - t ^ Integer.rotateRight(acc, acc & 0x1f));
            mix = u + ((t + t) * 607 + (t + u));
            int left = 1;
            while (left-- > 0) {
                // The body runs once.
                if (t - acc > mix) {
                    t -= t + acc;
                } else {
                    mix += t + acc;
                }
            }
            acc += (mix + h) * 341 + ((h | mix) ^ mix & 0x373);
            t ^= acc + mix + Integer.rotateRight(acc, acc & 0x1f);
            // Integer.toHexString renders the tag as unsigned lowercase hex without leading zeros,
            // e.g. 255 gives "ff" and -1 gives "ffffffff", so tags are 1 to 8 chars long.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 19) ^ mix ^ t);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output at the same position; null gives an empty
     * array. mix, acc and t carry over between elements, so each output depends on its input and
     * on every earlier one.
     */
    public int[] transformInts(int[] in) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 264756889;
        int t = bits ^ 0xFC7DE99;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = in[i];
            // & binds tighter than ^, so this is (seed | mix) ^ (mix & 0x333); the same pattern
            // recurs throughout the class.
            int mask = (seed | mix) ^ mix & 0x333;
            int u = t - (Integer.lowestOneBit(acc) ^ t ^ mask);
            int v = mix + seed - (u + u) * 861;
            mix += (u + v) * 801;
            // Parses as v ^ (mix - x); this is where the element first enters the state.
            acc = v ^ mix - x;
            t = u ^ u + acc;
            // The rotation by seed & 0x1f picks the branch; case 0 adds into acc, case 1 subtracts
            // from acc, and cases 2 and 3 share the arm that changes t.
            int branch = Integer.rotateLeft(mix, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t -= (mix | x) ^ mix & 0x364;
                } else {
                    acc -= t - acc;
                }
            } else {
                acc += acc ^ x;
            }
            // The output is read after the branch, so the element's own branch choice already
            // shows in it.
            out[i] = Integer.rotateLeft(acc, 29) ^ mix ^ t;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|t| + 1), where k is 7 mixed bits (0 to
     * 127). The factor is positive and the divisor at least 1, so signs are kept, zeros stay zero,
     * NaN and infinities pass through, and no magnitude grows by more than 128 times.
     */
    public double[] weightDoubles(double[] in) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 264756824;
        int t = bits ^ 0xFC7DE58;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The long-to-int cast keeps only the low 32 bits of the bit pattern, so values that
            // differ only in the high word, such as 1.0 and 2.0 (both with a zero low word), feed
            // the same lo.
            int lo = (int) Double.doubleToLongBits(in[i]);
            t -= (t + mix) * 729 ^ (acc ^ lo);
            acc = acc + (t + acc) + (seed ^ t);
            int u = mix - (t + acc);
            int left = 1;
            // The body runs once.
            while (left-- > 0) {
                if ((t ^ acc) <= 4) {
                    t ^= t - lo ^ acc - lo;
                } else {
                    t += Integer.lowestOneBit(left) ^ acc;
                }
            }
            mix = u + (acc - t);
            // Worked case: k = 0 and t = 0 give factor 1, so out equals in; k = 127 and t = -3
            // give 128 / 4 = 32 times in. t is cast to double before Math.abs, so t =
            // Integer.MIN_VALUE yields 2147483648.0 rather than a negative int.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 1) ^ mix ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Puts each of the first 32 ints, XORed with the running t, into one of six buckets keyed 0 to
     * 5. Only buckets that receive a value appear, in the order they first do, and each bucket
     * keeps its values in input order. Stored numbers are val ^ t, not the original values.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] in) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 264756898;
        int t = reversed ^ 0xFC7DEA2;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int val = in[i];
            int left = 3;
            // Parses as ((t + t) * 729) & 3; case 0 changes mix, and the remaining cases pick
            // between changing t and acc.
            int branch = (t + t) * 729 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += Integer.rotateLeft(mix, val & 0x1f) ^ mix + t;
                } else {
                    t += t ^ acc ^ (seed + mix) * 731;
                }
            } else {
                mix += (mix + mix) * 307 + (seed + t) * 311;
            }
            // Runs three times; t >>> shift is unsigned, so the test compares a non-negative value
            // with 21.
            while (left-- > 0) {
                if (t >>> (acc & 0x1f) < 21) {
                    t -= acc + mix;
                } else {
                    mix ^= acc;
                }
            }
            int shift = mix & 0x1f;
            acc += Integer.rotateRight(mix, shift) + Integer.rotateLeft(mix, shift);
            int u = (seed + t) * 961;
            t -= Integer.rotateRight(mix, shift) ^ u;
            mix += t ^ mix;
            // Masking with 0x7fffffff before % keeps the key in 0..5; e.g. a raw value of -7
            // becomes 2147483641, and % 6 gives 1.
            int key = ((Integer.rotateLeft(acc, 16) + t ^ mix) & 0x7fffffff) % 6;
            // Creates a bucket list lazily the first time its key appears; later values with the
            // same key reuse it.
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(key, list);
            }
            // Integer.valueOf boxes the value stored in the bucket list.
            list.add(Integer.valueOf(val ^ t));
        }
        return groups;
    }

    /**
     * Hashes one int with no loop over data; x enters through state and again directly through u.
     */
    public int hashSingle(int x) {
        // << binds tighter than ^, so t is a constant XOR (a constant shifted left by state &
        // 0x1f); t depends on x only through those five bits.
        int state = Integer.reverseBytes(seed ^ x) ^ 0xFC7DF99;
        int t = 0xFC7DF99 ^ 264757145 << (state & 0x1f);
        int acc = t * t + Integer.rotateLeft(state, t & 0x1f);
        int diff = t - seed;
        int left = 3;
        // Case 0 rewrites t, case 1 changes state, and cases 2 and 3 share the arm that subtracts
        // from acc.
        int branch = diff & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc -= state + state;
            } else {
                state -= (state | state) ^ state & 0x3c;
            }
        } else {
            t = (acc ^ acc) + state * state;
        }
        int u = t - ((x | acc) ^ acc & 0x2b4 ^ Integer.rotateLeft(t, x & 0x1f));
        int v = acc * acc ^ Integer.rotateRight(acc, seed & 0x1f) ^ state;
        // Three passes, each changing acc or u by a signed comparison of a wrapped product against
        // v.
        while (left-- > 0) {
            if ((u + u) * 751 < v) {
                acc -= u - u;
            } else {
                u += v + v;
            }
        }
        // Parses as acc ^ (rotateLeft(...) + v).
        return acc ^ Integer.rotateLeft(acc * v ^ Integer.rotateLeft(u, seed & 0x1f), 13) + v;
    }

    /**
     * Mixes the first 32 values and returns the last index whose derived value equals x, or -1 if
     * none does or the array is null or empty. The test compares the derived value, not in[i],
     * with x; found is overwritten on every match, so later matches win, and every element up to
     * the cap is mixed.
     */
    public int indexOfMatch(int[] in, int x) {
        int state = seed ^ x;
        int reversed = Integer.reverse(state);
        int acc = 264757170;
        int t = reversed ^ 0xFC7DFB2;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int val = in[i];
            // Two rounds, 0 then 1; the signed test uses a wrapped product, so overflow can flip
            // the arm.
            for (int round = 0; round < 2; round++) {
                if ((state + state) * 631 <= round) {
                    t ^= (t | acc) ^ t & 0x1bc;
                } else {
                    t += acc - round;
                }
            }
            // The low two bits choose among three updates; cases 2 and 3 share the first arm.
            int branch = ((state | state) ^ state & 0x349) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += t + acc - ((acc | t) ^ acc & 0x278);
                } else {
                    acc -= acc << (val & 0x1f);
                }
            } else {
                t -= (Integer.highestOneBit(acc) ^ state) + (Integer.reverse(acc) ^ acc);
            }
            int u = t ^ state - seed;
            int v = Integer.highestOneBit(seed) ^ u ^ acc * state;
            acc = (v >> (u & 0x1f)) + (val + v) * 525 + v;
            state = u - acc;
            t = u + (state << (seed & 0x1f));
            // The element reaches this comparison only through acc, which it entered above.
            if ((Integer.rotateLeft(acc, 9) + t ^ state) == x) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Walks the first 64 chars from last to first, so "abc" is read c, b, a and the pieces hold
     * reversed text; for a 70-char string it reads index 63 down to 0. A cut needs the low three
     * bits of the mixed value all zero rather than a single bit.
     */
    public List<String> splitReversed(String text) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 264757222;
        int t = reversed ^ 0xFC7DFE6;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Indexes from len - 1 down to 0 within the truncated length.
            char ch = text.charAt(len - 1 - i);
            // mix is rebuilt each step from the bit count (0 to 32) of the previous mix XOR t.
            mix = Integer.bitCount(mix) ^ t;
            int s = 3;
            // Runs three times (s = 3, 2, 1).
            do {
                mix -= acc + t;
                t ^= seed * mix ^ mix + t;
            } while (--s > 0);
            // The shift amount is the low five bits of a sum; the char enters via (mix | ch) ^
            // (mix & 0x276).
            acc = mix << (acc + (t + acc - (mix - acc)) & 0x1f) ^ ((mix | ch) ^ mix & 0x276);
            sb.append(ch);
            // Cut when (value & 7) == 0, i.e. all three low bits clear.
            if (((Integer.rotateLeft(acc, 29) ^ mix ^ t) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Hashes the first 64 chars together with x; null counts as empty, in which case the loop is
     * skipped and the result depends only on seed and x.
     */
    public int hashStringSeeded(String text, int x) {
        int state = x ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 264757139;
        int t = reversed ^ 0xFC7DF93;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // The * 329 applies to the parenthesised sum before the XOR with the second line's
            // expression.
            acc = (state - ((Integer.highestOneBit(acc) ^ acc) - (Integer.lowestOneBit(seed) ^ acc)) + t) * 329
                    ^ acc - ((Integer.highestOneBit(acc) ^ t) + (acc - seed));
            // Only the lowest set bit of the char enters here, e.g. 'A' (65) gives 1 and 'B' (66)
            // gives 2; the full char enters t only in case 2 below.
            state = (Integer.lowestOneBit(ch) ^ acc) + ((t | t) ^ t & 0x30f);
            // Four-way choice on (seed * state) & 3, each case changing a different register.
            int branch = seed * state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        int u = t | state;
                        state ^= u ^ state & 0xb9 ^ (t & 0x2db ^ u);
                    } else {
                        t ^= acc - ch;
                    }
                } else {
                    t += (Integer.lowestOneBit(state) ^ acc) + (t ^ state);
                }
            } else {
                acc ^= acc + t ^ ((t | acc) ^ t & 0xed);
            }
            // Three rounds; the test compares with t, so the arm can change between rounds as
            // state changes.
            for (int round = 0; round < 3; round++) {
                if (((seed | state) ^ state & 0x25f) == t) {
                    acc += Integer.rotateRight(t, state & 0x1f) - (state << (acc & 0x1f));
                } else {
                    state -= Integer.reverseBytes(acc) ^ state;
                }
            }
        }
        // Combines all three registers, so the hash reflects the last step's whole state.
        return Integer.rotateLeft(acc, 13) ^ state ^ t;
    }

    /**
     * Hashes one int without any loop over data: four derived values are folded into state in
     * order k = 0 to 3.
     */
    public int hashValue(int x) {
        int[] parts = new int[4];
        int state = seed ^ x;
        int t = 0xFC7DFE7 ^ Integer.reverseBytes(state);
        int acc = (seed + state) * 119;
        parts[0] = state * t;
        parts[1] = (t | state) ^ t & 0x18f;
        parts[2] = acc * state;
        parts[3] = t ^ t;
        // Order matters here, since each fold reads the state the previous one produced.
        for (int k = 0; k < 4; k++) {
            state += seed ^ t ^ (parts[k] ^ state);
        }
        // Parses as rotateLeft(...) ^ (state - t) ^ t.
        return Integer.rotateLeft(acc + (t - x), 10) ^ state - t ^ t;
    }

    /**
     * Same piece contract as splitChunks, returning a List; a cut needs bits 0 and 2 both clear
     * (mask 5).
     */
    public List<String> splitTokens(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 264756811;
        int t = reversed ^ 0xFC7DE4B;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // The signed sum mix + t may wrap, which affects which arm runs.
            if (mix + t <= acc) {
                t += (mix >> (acc & 0x1f)) + t * t;
                acc += (acc ^ acc) + Integer.rotateLeft(t, mix & 0x1f);
            } else {
                mix ^= acc;
            }
            int u = mix ^ (acc + mix) * 493;
            t -= acc * t;
            // Only the char's low five bits set this rotation, e.g. 'a' (97) gives 1 and ' ' (32)
            // gives 0.
            int shift = ch & 0x1f;
            mix = u - (Integer.rotateLeft(u, shift) - Integer.rotateLeft(acc, shift));
            word.append(ch);
            // Cut when (value & 5) == 0.
            if (((Integer.rotateLeft(acc, 13) ^ mix ^ t) & 5) == 0) {
                toks.add(word.toString());
                word = new StringBuilder();
            }
        }
        if (word.length() > 0) {
            toks.add(word.toString());
        }
        return toks;
    }

    /**
     * Returns one output char per input char, for at most 64; each is (6 mixed bits) + 32, so it
     * lies in 32..95, space through underscore, and no input char is copied through.
     */
    public String transformText(String raw) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 264756840;
        int t = reversed ^ 0xFC7DE68;
        if (raw == null) {
            raw = "";
        }
        int len = Math.min(raw.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = raw.charAt(i);
            int s = 3;
            // Parses as (acc - mix) & 3; case 0 brings the char into mix, and cases 2 and 3 share
            // the arm that changes t.
            int branch = acc - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t += seed * t ^ (Integer.reverse(acc) ^ mix);
                } else {
                    acc -= mix + acc;
                }
            } else {
                mix = mix & 0x356 ^ (mix | ch) ^ Integer.rotateLeft(t, t & 0x1f);
            }
            int u = t ^ mix;
            int v = acc ^ (acc << (seed & 0x1f)) - (mix << (mix & 0x1f));
            // Three passes: u takes the char each time, and mix is squared three times, i.e.
            // raised to the eighth power modulo 2^32.
            do {
                u ^= (u + ch) * 405;
                mix *= mix;
            } while (--s > 0);
            acc = v + ((Integer.lowestOneBit(ch) ^ u) + (u + mix) * 447);
            t = ((u | acc) ^ acc & 0xa4) + (acc ^ mix);
            // A masked value of 0 becomes ' ' (32) and 63 becomes '_' (95).
            sb.append((char) (((Integer.rotateLeft(acc, 19) ^ mix ^ t) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same map contract as prefixKeys (fresh insertion-ordered map, "null" for null keys or
     * values, null prefix as empty, later duplicates replace earlier values), with its own tag
     * mixing.
     */
    public Map<String, String> hashKeys(Map<String, String> in, String prefix) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 264756571;
        int t = bits ^ 0xFC7DD5B;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int u = t ^ (Integer.highestOneBit(acc) ^ mix);
            // Two rounds; the key's hash h enters acc through (u + h) * 817.
            for (int round = 0; round < 2; round++) {
                acc -= (Integer.reverseBytes(seed) ^ mix) + (u + h) * 817;
                u += (acc + mix) * 261;
            }
            int branch = acc + acc & 3;
            // The nested ternary picks t's base for case 0, case 1 or the rest, then XORs it with
            // h ^ acc.
            t = (branch != 0 ? branch != 1 ? (acc | h) ^ acc & 0x138 : u - (u + h)
                    : u + ((seed ^ mix) + ((acc | u) ^ acc & 0x136))) ^ (h ^ acc);
            acc -= mix >>> (seed & 0x1f);
            // Tag rendered with Integer.toHexString, 1 to 8 lowercase hex digits.
            String keyed = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 28) ^ mix ^ t);
            out.put(keyed, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 chars last to first like splitReversed, so the pieces hold reversed text;
     * a cut needs bits 1 and 2 both clear (mask 6). Only acc and t carry over between chars.
     */
    public String[] splitByHash(String text) {
        int bits = Integer.bitCount(seed);
        int acc = 264756680;
        int t = bits ^ 0xFC7DDC8;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Indexes from len - 1 down to 0.
            char ch = text.charAt(len - 1 - i);
            int u = (t + seed) * 553;
            int v = u - acc;
            // Rotation by u's own low five bits, then a signed comparison with 10.
            if (Integer.rotateLeft(u, u & 0x1f) > 10) {
                t = (v ^ (v * u ^ (acc + acc) * 817)) - (u - seed);
            } else {
                t = v + (Integer.bitCount(seed) ^ v);
            }
            int w = u - (t ^ ch);
            int z = w ^ t + seed + (Integer.reverseBytes(seed) ^ acc);
            acc -= ((acc | acc) ^ acc & 0x17e) + (z >> (z & 0x1f));
            sb.append(ch);
            // Parses as (z ^ (rotateLeft(acc, 16) - t)) & 6.
            if (((z ^ Integer.rotateLeft(acc, 16) - t) & 6) == 0) {
                toks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            toks.add(sb.toString());
        }
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * x and y enter only through base = x ^ y ^ seed, so foldPair(x, y) == foldPair(y, x) and any
     * two pairs with the same XOR give the same result, e.g. (3, 5) and (0, 6) both have x ^ y =
     * 6.
     */
    public int foldPair(int x, int y) {
        int base = x ^ y ^ seed;
        int acc = 264757124 - (((Integer.bitCount(base) ^ 0xFC7DF84) + base) * 389 - (seed ^ base));
        int u = Integer.reverse(base) ^ acc;
        int v = u & 0x12c ^ (u | acc) ^ (u ^ u);
        int w = acc ^ v - seed - (Integer.reverse(v) ^ v);
        int left = 2;
        // Two passes, each updating w and then base, so the second pass sees the first pass's
        // base.
        while (left-- > 0) {
            w -= v * w - (w + base) * 855;
            base -= v ^ base;
        }
        // Three rounds of multiply and XOR over base.
        for (int round = 0; round < 3; round++) {
            base = (base + v) * 535 ^ ((v | v) ^ v & 0xa0);
        }
        // Parses as base ^ (rotateLeft(w, 10) - v).
        return base ^ Integer.rotateLeft(w, 10) - v;
    }

    /**
     * Same count rule as generateLongs: x is clamped to 0..64 for the length and also seeds state.
     */
    public List<Long> buildLongSeries(int x) {
        int state = seed ^ x;
        int bits = Integer.bitCount(state);
        int acc = 264756716;
        int t = bits ^ 0xFC7DDEC;
        List<Long> out = new ArrayList<>();
        // E.g. x = -1 gives an empty list and x = 70 gives 64 values.
        int count = Math.min(64, Math.max(0, x));
        for (int i = 0; i < count; i++) {
            acc += t * acc;
            int u = state + (acc - seed);
            // Compares the wrapped square of acc with the index.
            if (acc * acc != i) {
                int v = acc - (t ^ u);
                acc = v ^ v + seed + (u - v);
            } else {
                u += t ^ acc;
            }
            t -= (acc + seed) * 439;
            state = u + (t * seed + (u ^ seed));
            Integer.highestOneBit(seed);
            // Three rounds; the shift amount state & 0x1f changes each round because state
            // changes.
            for (int round = 0; round < 3; round++) {
                state += seed + acc - (acc << (state & 0x1f));
            }
            // High half from the rotated mix, low half exactly acc.
            out.add((long) (Integer.rotateLeft(acc, 22) + t ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Each step subtracts a packed long from a running total and stores the total, so out[i] is
     * minus the sum of the first i + 1 packed values, wrapping silently in 64 bits; e.g. packed
     * values 5 and 7 give {-5, -12}.
     */
    public long[] accumulateNegLongs(int[] in) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 264757302;
        int t = bits ^ 0xFC7E036;
        int len = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        long acc64 = 0L;
        for (int i = 0; i < len; i++) {
            int x = in[i];
            int base = mix + t;
            int u = base + base * 759;
            // Parses as (acc >> (acc & 0x1f)) & 3, a four-way choice; only case 0 brings x into u
            // here.
            int branch = acc >> (acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= Integer.rotateLeft(t, t & 0x1f);
                    } else {
                        t ^= (u | u) ^ u & 0x38c;
                    }
                } else {
                    acc = (u | t) ^ u & 0x8c;
                }
            } else {
                // x reaches the state in every case through w and mix below; this arm adds it to u
                // as well.
                u = u * x ^ ((acc | acc) ^ acc & 0x1e5);
            }
            int v = u - (acc >>> (u & 0x1f));
            int w = acc + (Integer.rotateLeft(acc, x & 0x1f) - acc * x);
            acc = w - ((w + w) * 735 ^ v >> (v & 0x1f));
            mix = v ^ (x ^ acc);
            // The packed value is (rotated mix << 32) ^ (acc bits), then subtracted from the
            // total.
            acc64 -= (long) (Integer.rotateLeft(acc, 22) ^ mix ^ t) << 32 ^ acc & 0xffffffffL;
            // Each slot stores the running total after its own step, not that step's packed value.
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output at the same position, with state carried
     * between elements.
     */
    public int[] mixInts(int[] in) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 264757103;
        int t = bits ^ 0xFC7DF6F;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = in[i];
            // Case 0 folds shifted mix into acc, case 1 rebuilds t, and cases 2 and 3 share the
            // arm that adds x into acc.
            int branch = (acc ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= mix - x;
                } else {
                    t = (seed ^ t) + (t ^ Integer.highestOneBit(acc));
                }
            } else {
                acc ^= (mix >> (mix & 0x1f)) - (mix >>> (t & 0x1f));
            }
            // Two rounds; each uses the mix the previous one produced.
            for (int round = 0; round < 2; round++) {
                mix ^= t + t + (seed + mix);
            }
            int u = mix ^ mix - acc;
            acc = u - acc - (acc + u) * 921;
            mix = u * u ^ acc * acc;
            // Parses as (rotateLeft(acc, 11) - t) ^ mix.
            out[i] = Integer.rotateLeft(acc, 11) - t ^ mix;
        }
        return out;
    }

    /**
     * First maps each of the first 32 ints to a mixed value, then sorts those values in place: dir
     * true gives descending order, false ascending. The returned array holds mixed values, not
     * inputs, and after sorting slot i no longer corresponds to in[i].
     */
    public int[] sortInts(int[] in, boolean dir) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 264756617;
        int t = reversed ^ 0xFC7DD89;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = in[i];
            int u = mix - ((mix | x) ^ mix & 0x11b);
            mix = u + (t ^ u);
            t = acc * x;
            // Wraparound makes this depend on overflow as well as on acc's sign, e.g. acc = 1 with
            // t = Integer.MAX_VALUE wraps to Integer.MIN_VALUE and the test fails.
            if (acc + t >= t) {
                mix = t - seed ^ acc << (x & 0x1f);
                acc -= (t + mix) * 311 + (mix >> (mix & 0x1f));
            } else {
                t += acc >>> (mix & 0x1f);
            }
            int shift = acc & 0x1f;
            if (mix >>> shift != acc) {
                t = (t + seed) * 223;
            } else {
                acc -= Integer.rotateRight(mix, mix & 0x1f) + (t >>> shift);
            }
            out[i] = Integer.rotateLeft(acc, 3) + t ^ mix;
        }
        // Selection sort: each pass finds the best value in the tail and swaps it into slot i (a
        // self-swap when i is already best), at most 32 * 31 / 2 = 496 comparisons.
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // Strict comparisons keep the first of equal values as best; e.g. {3, 1, 2} with
                // dir false becomes {1, 2, 3}.
                boolean better = dir ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output at the same position; each input's low five
     * bits also set a shift on acc.
     */
    public int[] shiftInts(int[] in) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 264757251;
        int t = reversed ^ 0xFC7E003;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int shift = in[i];
            for (int round = 0; round < 2; round++) {
                t -= Integer.bitCount(seed) ^ acc;
            }
            int u = acc - (acc - shift);
            int rot = mix & 0x1f;
            int v = t + Integer.rotateRight(t, rot);
            t = v - (Integer.rotateLeft(v, rot) - (v + u) * 775);
            int w = u - (u + t ^ (mix ^ u));
            // w is shifted right, unsigned, by the input's low five bits, e.g. 33 and 1 both shift
            // by 1.
            acc = w + (w >>> (shift & 0x1f) ^ w - w);
            // Parses as (rotateLeft(acc, 28) + t) ^ mix.
            out[i] = Integer.rotateLeft(acc, 28) + t ^ mix;
        }
        return out;
    }

    /**
     * Reads the first 64 chars last to first, so the pieces hold reversed text and joined give the
     * truncated text reversed; a cut needs bits 1 and 2 clear (mask 6).
     */
    public String[] splitChunksRev(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 264756501;
        int t = reversed ^ 0xFC7DD15;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Indexes from len - 1 down to 0.
            char ch = text.charAt(len - 1 - i);
            int u = mix + ((mix | acc) ^ mix & 0x2c8);
            int v = acc ^ u + u - Integer.rotateLeft(acc, ch & 0x1f);
            acc = v - (((t | ch) ^ t & 0x2be) + (v + t));
            int w = t + (acc ^ ch);
            // Signed comparison of a wrapped difference with 5 chooses how t is rebuilt.
            if (u - seed >= 5) {
                int z = w - (((w | w) ^ w & 0x1c7) + (w + w));
                t = z + (z + u);
            } else {
                t = w - acc ^ acc << (acc & 0x1f);
            }
            mix = u - u * u;
            sb.append(ch);
            // Cut when (value & 6) == 0.
            if (((Integer.rotateLeft(acc, 23) ^ mix ^ t) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Like mixBytes: one signed byte in, one byte out, at most 32, with x folded into the start
     * state; each byte also multiplies acc.
     */
    public byte[] mixByteSeq(byte[] data, int x) {
        int state = x ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 264757364;
        int t = reversed ^ 0xFC7E074;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // Parses as state ^ (acc * b); a zero byte leaves u equal to state.
            int u = state ^ acc * b;
            int v;
            if (Integer.rotateRight(acc, b & 0x1f) >= u) {
                int w = t ^ u - u - (u + t);
                v = w - (Integer.rotateLeft(w, u & 0x1f) - ((u | acc) ^ u & 0x6a));
            } else {
                v = t ^ t >> (u & 0x1f);
            }
            t = v + ((acc | u) ^ acc & 0x58);
            state = u - (t * u + (acc + u));
            int s = 3;
            // Three passes (s = 3, 2, 1), each folding t and state into acc.
            do {
                acc = (acc ^ (t ^ state)) + t;
            } while (--s > 0);
            // Parses as (rotateLeft(acc, 28) - t) ^ state before the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 28) - t ^ state);
        }
        return out;
    }

    /**
     * Same contract as sortInts: mixed values are sorted in place, descending when dir is true,
     * and lose their positional link to the inputs.
     */
    public int[] sortIntsFlagged(int[] in, boolean dir) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 264757437;
        int t = reversed ^ 0xFC7E0BD;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = in[i];
            int shift = acc & 0x1f;
            int u = t - ((t >>> shift) + (t + seed));
            t = u ^ acc << (u & 0x1f) ^ (acc - acc ^ ((mix | seed) ^ mix & 0x19f));
            // Parses as (mix >> (seed & 0x1f)) & 3, choosing one of four distinct updates.
            int branch = mix >> (seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    mix = mix * seed + (acc + x) * 691;
                } else if (branch == 2) {
                    t = mix + x;
                } else {
                    int delta = (acc << (t & 0x1f)) - Integer.rotateLeft(mix, seed & 0x1f);
                    mix -= delta;
                }
            } else {
                mix = (mix + seed) * 125;
                int delta = (t | seed) ^ t & 0xfd;
                mix -= delta;
            }
            // When x & 0x1f equals shift, the two rotations are equal and acc is left unchanged.
            acc ^= Integer.rotateRight(t, x & 0x1f) - Integer.rotateRight(t, shift);
            out[i] = Integer.rotateLeft(acc, 23) - t ^ mix;
        }
        // Same selection sort as in sortInts.
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean better = dir ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Same count rule as generateLongs, with only state and t carried between values.
     */
    public List<Long> generateLongRun(int n) {
        int state = seed ^ n;
        int t = Integer.reverseBytes(state) ^ 0xFC7DF53;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int s = 3;
            // Three passes (s = 3, 2, 1), updating state and then t.
            do {
                state += (t ^ 0xFC7DF53) + (Integer.highestOneBit(t) ^ state);
                t += state + t + (state - 264757075);
            } while (--s > 0);
            t -= state - (state << (state & 0x1f)) ^ t;
            state = (264757075 + t) * 89 ^ Integer.rotateLeft(t, seed & 0x1f);
            // The high half comes from state and t; the rotated constant is the same number on
            // every pass.
            out.add((long) (Integer.rotateLeft(264757075, 19) ^ state ^ t) << 32 ^ 264757075 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Each step adds a packed long to a running total and stores it, so out[i] is the sum of the
     * first i + 1 packed values, wrapping silently in 64 bits.
     */
    public long[] accumulateLongs(int[] in) {
        int mix = seed;
        int acc = 0xFC7E0A9 ^ Integer.bitCount(mix);
        int len = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        long acc64 = 0L;
        for (int i = 0; i < len; i++) {
            int x = in[i];
            int u = (acc + acc) * 73;
            int merged = acc | u;
            // Parses as ((acc & 0x140) ^ merged) & 3; only case 0 brings x into v.
            int branch = (acc & 0x140 ^ merged) & 3;
            int v;
            if (branch != 0) {
                if (branch != 1) {
                    v = (u >> (acc & 0x1f)) + (acc & 0x161 ^ merged);
                } else {
                    v = (acc >>> (mix & 0x1f)) + u;
                }
            } else {
                v = x * mix + (Integer.reverseBytes(mix) ^ u) ^ u;
            }
            int zero = v - v;
            int w = v - (zero - (acc + seed) * 465);
            int z = acc - (acc >>> (mix & 0x1f) ^ (seed + w) * 871);
            int left = 4;
            // Four passes; each changes mix or w depending on a signed comparison of mix with
            // itself XOR its bit count.
            while (left-- > 0) {
                if ((Integer.bitCount(mix) ^ mix) >= mix) {
                    mix -= mix * z ^ ((seed | z) ^ z & 0x377);
                } else {
                    w += w >>> (mix & 0x1f) ^ (mix ^ z);
                }
            }
            acc = z - (z ^ mix);
            int low = w ^ acc >> (acc & 0x1f);
            // The packed value uses low as both the rotated source of the high half and the low 32
            // bits.
            acc64 += (long) (Integer.rotateLeft(low, 22) ^ mix ^ acc) << 32 ^ low & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs into one packed long, visiting index len - 1 down to 0; a
     * 40-element array reads indexes 31 down to 0. Null or empty input returns the packing of the
     * starting registers.
     */
    public long foldLongs(long[] in) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 264756912;
        int t = reversed ^ 0xFC7DEB0;
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            // len is already capped, so the index stays within the first 32 elements.
            long v = in[(len - 1) - i];
            // XOR folds the two halves, e.g. 0x0000000100000002L gives 3.
            int k = (int) (v ^ v >>> 32);
            if (acc + acc < t) {
                int w = mix + ((Integer.highestOneBit(acc) ^ mix) - (t - t));
                acc -= ((w | acc) ^ w & 0x14c) - (w + t);
            } else {
                t -= (seed | t) ^ t & 0x383 ^ Integer.rotateRight(acc, t & 0x1f);
            }
            // Additive operators bind tighter than >>>, which binds tighter than ^, so this is
            // ((acc * acc - (...)) >>> (k & 0x1f)) ^ (highestOneBit(seed) ^ t).
            int u = acc * acc - (Integer.reverse(seed) ^ acc) >>> (k & 0x1f) ^ (Integer.highestOneBit(seed) ^ t);
            mix = u + (((acc | t) ^ acc & 0x171) - (t + u) * 835);
            t = t - t ^ (t ^ mix);
        }
        // High half from the rotated mix, low half exactly acc.
        return (long) (Integer.rotateLeft(acc, 13) ^ mix ^ t) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one char in 32..95 per input char, for at most 64; the first output char comes from
     * the last char of the truncated text.
     */
    public String transformReverse(String raw) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 264757397;
        int t = bits ^ 0xFC7E095;
        if (raw == null) {
            raw = "";
        }
        int len = Math.min(raw.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = raw.charAt(len - 1 - i);
            int sq = t * t;
            int u = mix ^ sq - sq;
            // Only ch & 0x1f reaches the state, so chars that agree in those five bits, such as
            // 'A' (65) and 'a' (97), give the same output char at that position.
            mix = u + Integer.rotateRight(u, ch & 0x1f);
            Integer.rotateLeft(acc, sq & 0x1f);
            for (int pass = 0; pass < 3; pass++) {
            }
            int s = 4;
            // Four passes with s = 4, 3, 2, 1; s enters t through acc | s.
            do {
                acc ^= Integer.lowestOneBit(acc) ^ mix;
                t = (acc | s) ^ acc & 0x149 ^ Integer.rotateLeft(mix, acc & 0x1f);
            } while (--s > 0);
            // Parses as ((rotateLeft(acc, 25) + t) ^ mix) & 0x3f, then shifted into 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 25) + t ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same contract as indexOfMatch: last index whose derived value equals x, else -1, with every
     * element up to the cap mixed.
     */
    public int findLastMatch(int[] in, int x) {
        int state = seed ^ x;
        int reversed = Integer.reverseBytes(state);
        int acc = 264757376;
        int t = reversed ^ 0xFC7E080;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int val = in[i];
            Integer.lowestOneBit(acc);
            // Two rounds; acc and t do not change inside, so state loses the same amount twice.
            for (int round = 0; round < 2; round++) {
                state -= acc - t ^ (t + acc) * 319;
            }
            // Two rounds; round is added in the last term, so the rounds differ.
            for (int round = 0; round < 2; round++) {
                t = t ^ (t + state) * 431 - ((state | acc) ^ state & 0x30d) ^ (acc >> (seed & 0x1f) ^ state + round);
            }
            int u = acc - (t ^ seed);
            state += seed * u;
            acc = u - (t + state) * 677;
            t = (state >> (t & 0x1f)) - (acc ^ acc);
            // The element enters only through the start-of-step state, so an equal value at
            // another index can still give a different derived value.
            if ((Integer.rotateLeft(acc, 26) ^ state ^ t) == x) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|acc| + 1), k being 7 mixed bits. acc and
     * mix evolve from seed and position alone, so for a given seed the same factors apply in the
     * same order whatever the values; signs, zeros and NaN carry through as in weightDoubles.
     */
    public double[] normalizeDoubles(double[] in) {
        int mix = seed;
        int acc = Integer.reverse(mix) ^ 0xFC7DF66;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(in[i]);
            int u = acc + (acc * acc - (acc + acc));
            // Multiplication wraps, so acc can change sign from step to step.
            acc = u - u * mix;
            int v = mix + (mix ^ acc);
            int w = v ^ (v ^ seed);
            mix = w - (w >>> (seed & 0x1f));
            // acc is cast to double before Math.abs, so acc = Integer.MIN_VALUE gives
            // 2147483648.0.
            out[i] = in[i] * (((Integer.rotateLeft(264757094, 29) - acc ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Running sum like accumulateLongs: out[i] holds the total of the first i + 1 packed values,
     * wrapping in 64 bits.
     */
    public long[] cumulativeLongs(int[] in) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 264756895;
        int t = reversed ^ 0xFC7DE9F;
        int len = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        long acc64 = 0L;
        for (int i = 0; i < len; i++) {
            int x = in[i];
            int u = acc ^ ((mix | mix) ^ mix & 0x3bc) + (mix - mix);
            mix = (mix | u) ^ u & 0x1c5;
            int v = (t + u) * 23;
            int w = v ^ ((mix | mix) ^ mix & 0x3d5 ^ v);
            acc = u + (Integer.rotateRight(w, x & 0x1f) ^ ((mix | w) ^ mix & 0x20e));
            // Parses as (acc * w) & 3; case 0 and case 1 each have their own arm, and cases 2 and
            // 3 share one.
            int branch = acc * w & 3;
            int folded;
            if (branch != 0) {
                if (branch != 1) {
                    folded = w + ((w | w) ^ w & 0x2b5);
                } else {
                    folded = w ^ Integer.rotateRight(mix, seed & 0x1f) - ((seed | acc) ^ acc & 0x222);
                }
            } else {
                folded = w - (Integer.highestOneBit(acc) ^ w ^ Integer.rotateRight(mix, w & 0x1f));
            }
            t = folded + (acc >> (folded & 0x1f)) ^ acc ^ ((acc | acc) ^ acc & 0x36f);
            // High half from the rotated mix, low half exactly acc.
            acc64 += (long) (Integer.rotateLeft(acc, 8) ^ mix ^ t) << 32 ^ acc & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|acc| + 1) with k 7 mixed bits; signs,
     * zeros and NaN carry through, and magnitudes grow by at most 128 times.
     */
    public double[] scaleValues(double[] in) {
        int mix = seed;
        int acc = Integer.bitCount(mix) ^ 0xFC7DE19;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the bit pattern are taken, as in weightDoubles.
            int lo = (int) Double.doubleToLongBits(in[i]);
            int s = 3;
            // Three passes (s = 3, 2, 1); the signed sum acc + mix may wrap before it is compared
            // with the fixed threshold.
            do {
                if (acc + mix >= 264756761) {
                    acc = acc & 0x23e ^ (acc | lo);
                } else {
                    acc ^= mix ^ s;
                }
            } while (--s > 0);
            int prod = acc * lo;
            // Parses as highestOneBit(C) ^ prod ^ (C >>> (prod & 0x1f)), with C the fixed
            // constant.
            mix -= Integer.highestOneBit(264756761) ^ prod ^ 264756761 >>> (prod & 0x1f);
            acc = prod + Integer.rotateRight(mix, seed & 0x1f);
            // The divisor is at least 1, so the result is finite for finite input.
            out[i] = in[i] * (((Integer.rotateLeft(264756761, 25) ^ mix ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Hashes at most 16 rows and 16 columns per row, row by row, into one packed long; a 20 by 20
     * matrix only reads its top-left 16 by 16 block. Rows may differ in length, null rows are
     * skipped without touching the state, and a null or empty matrix returns the packing of the
     * starting registers.
     */
    public long hashMatrix(int[][] matrix) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 264757194;
        int t = reversed ^ 0xFC7DFCA;
        // Caps the row count; the column cap is applied per row below.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Skipping leaves every register as it was, so a null row has the same effect as an
            // empty one.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Same element as row[c]; c is below the capped row length.
                int v = matrix[r][c];
                mix = mix ^ Integer.reverseBytes(mix) ^ (Integer.reverseBytes(v) ^ acc);
                int u = acc - (mix + v + ((acc | t) ^ acc & 0x9e));
                int w = t + (Integer.highestOneBit(t) ^ mix ^ t - u);
                int s = 2;
                // Two passes (s = 2, 1), each changing w or mix.
                do {
                    if ((w ^ w) != u) {
                        w += (mix ^ v) + ((u | mix) ^ u & 0x33c);
                    } else {
                        mix -= w - seed;
                    }
                } while (--s > 0);
                acc = Integer.highestOneBit(mix) ^ mix ^ u;
                t = w - (Integer.reverse(acc) ^ w);
                // Three rounds of a signed comparison between a rotation of t and acc.
                for (int k = 0; k < 3; k++) {
                    if (Integer.rotateRight(t, t & 0x1f) >= acc) {
                        acc -= acc ^ mix;
                    } else {
                        acc = t >>> (seed & 0x1f);
                    }
                }
            }
        }
        // High half from (rotateLeft(acc, 11) + t) ^ mix, low half exactly acc.
        return (long) (Integer.rotateLeft(acc, 11) + t ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns 14 counters; each of the first 64 chars adds 1 to 4 to one of them, so the counters
     * sum to between len and 4 * len, e.g. 10 to 40 for a 10-char text. Null or empty text gives
     * all zeros.
     */
    public int[] countChars(String text) {
        int mix = seed;
        int acc = Integer.reverse(mix) ^ 0xFC7DF36;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] out = new int[14];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int u = mix - (264757046 >> (seed & 0x1f)) - (998934988 - (acc + acc));
            // The char enters only as the shift amount ch & 0x1f, so chars agreeing in those five
            // bits, such as 'A' and 'a', update acc the same way.
            acc = (264757046 >>> (ch & 0x1f)) - (u + u);
            mix = u + ((u | 0xFC7DF36) ^ u & 0x33d);
            Integer.bitCount(mix);
            for (int round = 0; round < 2; round++) {
                mix = (264757046 + acc) * 499;
            }
            // Masking with 0x7fffffff keeps the index in 0..13; the increment (acc & 3) + 1 lies
            // in 1..4.
            out[((Integer.rotateLeft(264757046, 26) ^ mix ^ acc) & 0x7fffffff) % 14] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Returns 5 counters; each of the first 64 chars adds 1 to 4 to one of them, so the sum lies
     * between len and 4 * len.
     */
    public int[] bucketChars(String text) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 264756990;
        int t = reversed ^ 0xFC7DEFE;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            acc -= (mix | ch) ^ mix & 0x162;
            Integer.rotateRight(t, t & 0x1f);
            Integer.lowestOneBit(acc);
            // Four rounds; mix is multiplied by acc each time, so overflow wraps.
            for (int round = 0; round < 4; round++) {
                mix ^= (seed + t) * 341 ^ acc * mix;
            }
            mix ^= t - ch;
            int u = t + ((acc | mix) ^ acc & 0x341);
            int left = 3;
            // Three passes; each changes u or mix by comparing a combination of acc and mix with
            // 31.
            while (left-- > 0) {
                if (((acc | mix) ^ acc & 0xa1) > 31) {
                    u -= mix * u - (mix >>> (ch & 0x1f));
                } else {
                    mix ^= u * acc;
                }
            }
            int shifted = seed + u;
            t = u - (Integer.rotateLeft(u, ch & 0x1f) ^ shifted);
            // Index in 0..4 after masking; the increment (t & 3) + 1 lies in 1..4.
            counts[((Integer.rotateLeft(acc, 6) ^ mix ^ t) & 0x7fffffff) % 5] += (t & 3) + 1;
        }
        return counts;
    }

    /**
     * Combines two ints with seed; besides base = y ^ x ^ seed, x also enters on its own through
     * lowestOneBit(x), so unlike foldPair the result can change when x and y are swapped.
     */
    public int mixPair(int x, int y) {
        int base = y ^ x ^ seed;
        int reversed = Integer.reverse(base);
        int acc = 264757371;
        int t = reversed ^ 0xFC7E07B;
        int u = t - Integer.rotateLeft(t, seed & 0x1f);
        int v = u + (Integer.lowestOneBit(x) ^ u);
        int w = base - (base * v - (base ^ 0xFC7E07B));
        int h = Integer.rotateRight(264757371, w & 0x1f) ^ v * v ^ w;
        // Three rounds; acc is shifted by h using acc's own low five bits, and h then takes the
        // new acc.
        for (int round = 0; round < 3; round++) {
            acc += h >> (acc & 0x1f);
            h += (acc + v) * 389;
        }
        Integer.rotateRight(v, acc & 0x1f);
        Integer.reverseBytes(h);
        for (int round = 0; round < 3; round++) {
            v += Integer.reverse(acc) ^ acc ^ ((v | v) ^ v & 0xb5);
        }
        // Parses as h ^ (rotateLeft(acc, 13) + v).
        return h ^ Integer.rotateLeft(acc, 13) + v;
    }

    /**
     * Hashes one int starting from IntMixer's mix of x XORed with seed; a new IntMixer is made on
     * every call.
     */
    public int hashMixed(int x) {
        // The outcome depends on what IntMixer.mix returns for x.
        int state = new IntMixer().mix(x) ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 264757325;
        int t = (reversed ^ 0xFC7E04D) * state;
        int shift = t & 0x1f;
        // shift is t's own low five bits; the comparison is with t shifted by that amount.
        if (t << shift != 9) {
            state ^= (Integer.lowestOneBit(state) ^ t) + ((seed | t) ^ t & 0x18a);
        } else {
            acc = 264757325 + (state ^ 0xFC7E04D ^ state);
        }
        // Parses as state ^ rotateLeft(acc + (...), 9) ^ t.
        return state ^ Integer.rotateLeft(acc + ((Integer.lowestOneBit(acc) ^ t) + Integer.rotateRight(acc, shift)), 9) ^ t;
    }

    /**
     * Maps each of the first 32 ints to one output at the same position, with state carried
     * between elements.
     */
    public int[] scrambleInts(int[] in) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 264757449;
        int t = reversed ^ 0xFC7E0C9;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = in[i];
            int s = 2;
            // Two passes (s = 2, 1); a rotation of mix by seed & 0x1f compared with acc picks the
            // arm.
            do {
                if (Integer.rotateLeft(mix, seed & 0x1f) >= acc) {
                    t = ((acc | x) ^ acc & 0x166) + (t + mix) * 297;
                } else {
                    mix ^= mix ^ s;
                }
            } while (--s > 0);
            int[] parts = new int[2];
            int u = mix ^ (t >> (t & 0x1f) ^ mix + mix);
            int v = u + (t ^ x ^ (u + u) * 803);
            acc ^= (acc >>> (x & 0x1f)) + (Integer.bitCount(v) ^ v);
            mix = v ^ (Integer.reverseBytes(acc) ^ acc);
            parts[0] = mix - acc;
            parts[1] = (x + t) * 763;
            // Folds both parts into t in order, so the second sees the t the first produced.
            for (int k = 0; k < 2; k++) {
                t += ((seed | acc) ^ acc & 0x39b) + (parts[k] ^ t);
            }
            // Combines all three registers after the step.
            out[i] = Integer.rotateLeft(acc, 26) ^ mix ^ t;
        }
        return out;
    }

    /**
     * Like hashMatrix (16 by 16 cap, null rows skipped) but each row is read right to left, e.g.
     * row {1, 2, 3} is visited 3, 2, 1; a 20-column row reads index 15 down to 0.
     */
    public long foldMatrix(int[][] matrix) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 264756761;
        int t = reversed ^ 0xFC7DE19;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Index runs from cols - 1 down to 0 within the capped width.
                int v = matrix[r][cols - 1 - c];
                int u = mix - (seed + acc ^ (Integer.bitCount(mix) ^ acc));
                if (t + acc <= 21) {
                    u = Integer.reverseBytes(t) ^ t;
                } else {
                    acc -= (Integer.bitCount(acc) ^ t) + t * t;
                }
                int[] parts = new int[4];
                int w = acc - t ^ (Integer.highestOneBit(seed) ^ acc);
                mix = u - ((acc + v) * 35 ^ w * v);
                // parts[0] and parts[2] both hold w ^ acc.
                int first = parts[0] = w ^ acc;
                parts[1] = mix >>> (v & 0x1f);
                parts[2] = first;
                parts[3] = w >> (mix & 0x1f);
                // Four passes, each shifting acc by the low five bits of one part, in order.
                for (int k = 0; k < 4; k++) {
                    w = w & 0x3c8 ^ (w | w) ^ acc >> (parts[k] & 0x1f);
                }
                int z = w - ((acc | mix) ^ acc & 0x3e4);
                t = z - (z + acc) * 115;
            }
        }
        return (long) (Integer.rotateLeft(acc, 31) + t ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same contract as indexOfMatch: last index whose derived value equals x, else -1.
     */
    public int locateMatch(int[] in, int x) {
        int state = seed ^ x;
        int t = 0xFC7DE91 ^ Integer.reverse(state);
        int len = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int val = in[i];
            int doubled = state + state;
            // state + state equals state only when state is 0, so the update is skipped exactly
            // then.
            if (doubled != state) {
                state += (t + doubled * 13 + state) * 729 ^ seed * state;
            }
            Integer.rotateRight(state, seed & 0x1f);
            int rotated = Integer.rotateLeft(state, state & 0x1f);
            // The element enters only as a shift amount, so values equal modulo 32, such as 1 and
            // 33, give the same t.
            int shifted = rotated << (val & 0x1f);
            t = shifted - (shifted ^ rotated);
            // Parses as ((rotateLeft(rotated, 19) + t) ^ state) == x.
            if ((Integer.rotateLeft(rotated, 19) + t ^ state) == x) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Same contract as sortInts: mixed values are sorted in place, descending when dir is true,
     * and lose their link to input positions.
     */
    public int[] sortIntsMixed(int[] in, boolean dir) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 264757152;
        int t = reversed ^ 0xFC7DFA0;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = in[i];
            int left = 4;
            // Four passes; the test mix - t != t picks between subtracting from acc and adding to
            // mix.
            while (left-- > 0) {
                if (mix - t != t) {
                    acc -= ((mix | x) ^ mix & 0xf2) + (Integer.highestOneBit(x) ^ mix);
                } else {
                    mix += (acc + t) * 149 + ((seed | acc) ^ acc & 0x22b);
                }
            }
            int u = mix ^ (acc >>> (acc & 0x1f)) - mix * x;
            t ^= (acc ^ u) - (acc ^ acc);
            for (int round = 0; round < 2; round++) {
                int w = acc ^ t;
                acc -= w - w;
            }
            mix = u + (u * x - (u + x));
            acc ^= Integer.rotateLeft(acc, x & 0x1f) - mix * t;
            // Parses as (rotateLeft(acc, 9) + t) ^ mix.
            out[i] = Integer.rotateLeft(acc, 9) + t ^ mix;
        }
        // Same selection sort as in sortInts.
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean better = dir ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes the first 64 chars read last to first together with x; null counts as empty, leaving
     * a result that depends only on seed and x.
     */
    public int hashStringReversed(String text, int x) {
        int state = x ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 264756538;
        int t = reversed ^ 0xFC7DD3A;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            // Indexes from len - 1 down to 0.
            char ch = text.charAt(len - 1 - i);
            acc = (acc - (seed * t ^ (Integer.reverseBytes(acc) ^ t))) * state + state * ch;
            int left = 4;
            // Four passes; each adds to t or resets it, depending on whether a mask of t equals
            // state.
            while (left-- > 0) {
                if (((t | t) ^ t & 0x176) != state) {
                    t += (seed + state) * 923 ^ ((state | seed) ^ state & 0x37f);
                } else {
                    t = (seed | state) ^ state & 0x29a;
                }
            }
            state = acc * t;
            t -= t + ch ^ acc - state;
            // Parses as (state - acc) & 3, choosing one of four updates.
            int branch = state - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t += acc + acc ^ ((state | acc) ^ state & 0x1e1);
                    } else {
                        acc -= (acc | t) ^ acc & 0x219 ^ ((state | acc) ^ state & 0x2ac);
                    }
                } else {
                    acc += ((ch | state) ^ state & 0x76) + (Integer.bitCount(state) ^ state);
                }
            } else {
                t = (Integer.reverse(seed) ^ state) - (t - ch);
            }
        }
        // Parses as (rotateLeft(acc, 6) - t) ^ state.
        return Integer.rotateLeft(acc, 6) - t ^ state;
    }

    /**
     * Returns 4 counters filled from the first 64 chars read last to first; each char adds 1 to 4,
     * so the sum lies between len and 4 * len.
     */
    public int[] tallyCharsReversed(String text) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 264756676;
        int t = reversed ^ 0xFC7DDC4;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int left = 3;
            // Three passes; the test t - seed == 20 picks how acc is rebuilt.
            while (left-- > 0) {
                if (t - seed == 20) {
                    acc = acc ^ seed ^ (acc + mix) * 565;
                } else {
                    acc -= acc * mix + t * mix;
                }
            }
            t ^= mix << (ch & 0x1f) ^ seed * acc;
            acc = (acc ^ acc + ch - (t + ch) * 133) + ((Integer.highestOneBit(t) ^ mix) + ((seed | mix) ^ mix & 0x29));
            int s = 2;
            // Two passes (s = 2, 1); the signed sum mix + acc may wrap before the comparison.
            do {
                if (mix + acc < mix) {
                    acc -= (seed ^ mix) + (mix ^ ch);
                } else {
                    t ^= (t + s) * 355 - (seed + acc);
                }
            } while (--s > 0);
            // Index in 0..3 after masking; the increment (t & 3) + 1 lies in 1..4.
            counts[((Integer.rotateLeft(acc, 16) + t ^ mix) & 0x7fffffff) % 4] += (t & 3) + 1;
        }
        return counts;
    }

    /**
     * One output byte per input byte, at most 32, with x folded into the starting t; null gives an
     * empty array.
     */
    public byte[] scrambleBytes(byte[] data, int x) {
        int reversed = Integer.reverse(x ^ seed);
        int acc = 264757249;
        int t = reversed ^ 0xFC7E001;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // & 0x1f maps any signed byte to 0..31, e.g. b = -1 gives 31.
            int shift = b & 0x1f;
            int u = (t + acc) * 645 + Integer.rotateRight(acc, shift);
            int left = 4;
            // Four passes, each recomputing t from acc and u and then changing acc.
            while (left-- > 0) {
                t = (acc + u) * 349;
                acc -= u >> (u & 0x1f) ^ (Integer.bitCount(seed) ^ acc);
            }
            t ^= u - acc + ((u | u) ^ u & 0x3d2);
            int v;
            // Signed comparison of u ^ b with b chooses how v is built.
            if ((u ^ b) > b) {
                int w = acc - b + (u >>> shift) ^ u;
                v = w ^ (t >> (t & 0x1f)) - (acc - w);
            } else {
                v = Integer.rotateLeft(u, u & 0x1f) + Integer.rotateRight(u, acc & 0x1f) ^ u;
            }
            // The cast keeps the low 8 bits of the combined value.
            out[i] = (byte) (v + (Integer.rotateRight(v, t & 0x1f) ^ Integer.rotateRight(acc, v & 0x1f))
                    ^ Integer.rotateLeft(acc, 14) - t);
        }
        return out;
    }

    /**
     * Returns 9 counters, one update per position of the first 64 chars, each adding 1 to 4, so
     * the sum lies between len and 4 * len.
     */
    public int[] histogramReversed(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 264756658;
        int t = bits ^ 0xFC7DDB2;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // Nine counters, indexed 0..8 below.
        int[] counts = new int[9];
        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);
            int u = mix - (seed * acc ^ mix - seed);
            int left = 3;
            // Three passes; each adds into acc or rebuilds u, depending on a signed comparison of
            // a rotation of t with t.
            while (left-- > 0) {
                if (Integer.rotateLeft(t, acc & 0x1f) > t) {
                    acc += acc ^ t;
                } else {
                    u = (u + t) * 387 + ((t | u) ^ t & 0x25c);
                }
            }
            acc ^= Integer.rotateRight(t, u & 0x1f);
            t += t ^ acc;
            // Signed comparison of a wrapped product with u picks how mix is rebuilt.
            if ((acc + seed) * 559 <= u) {
                mix = u ^ (t + u) * 725 - (t ^ u) ^ Integer.rotateRight(t, seed & 0x1f);
            } else {
                mix = u + (seed ^ acc);
            }
            // Index in 0..8 after masking; the increment (t & 3) + 1 lies in 1..4.
            counts[((Integer.rotateLeft(acc, 9) + t ^ mix) & 0x7fffffff) % 9] += (t & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds up to the first 32 longs, visited from index len - 1 down to 0, into one packed long;
     * null or empty input returns the packing of the starting registers.
     */
    public long digestLongs(long[] in) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 264756639;
        int t = reversed ^ 0xFC7DD9F;
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            // len is already capped, so only the first 32 elements are visited.
            long v = in[len - 1 - i];
            // Each long's two halves are XOR-folded and used only as the shift amount on acc.
            int u = mix + (acc >> ((int) (v ^ v >>> 32) & 0x1f));
            int left = 1;
            while (left-- > 0) {
                Integer.rotateRight(acc, u & 0x1f);
                u = ((acc | acc) ^ acc & 0x254) - t * acc;
            }
            mix = u - (acc + t ^ u + u);
            // Compares t shifted right, unsigned, by acc's low five bits with acc; one arm
            // rebuilds mix and the other folds mix into acc.
            if (t >>> (acc & 0x1f) > acc) {
                mix = Integer.reverseBytes(acc) ^ acc;
            } else {
                acc ^= mix;
            }
            int sq = acc * acc;
            int w = t - seed ^ sq;
            acc += mix + w;
            t = w - Integer.rotateRight(acc, w & 0x1f);
        }
        // High half from the rotated mix, low half exactly acc.
        return (long) (Integer.rotateLeft(acc, 12) ^ mix ^ t) << 32 ^ acc & 0xffffffffL;
    }

}
