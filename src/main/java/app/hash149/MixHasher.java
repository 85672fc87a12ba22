/*
 * Turns strings, int and long arrays, int pairs, small matrices and double arrays into hashes,
 * chunk lists, bucket counts, printable text, match indexes, scaled doubles and long sequences,
 * each by its own mixing loop over a few local ints. Every method starts its working values from
 * the seed field and fixed constants, so calls share no state: a result depends only on the
 * arguments and on seed when the call is made. Inputs are capped before mixing: strings to 64
 * characters, arrays to 32 elements, matrices to 16 by 16, and sequence counts clamped to 0..64.
 * Null inputs are treated as empty. Splitters append every character they read to the current
 * chunk and close it when chosen bits of the mixed values are zero, bucket counters add 1 to 4 to
 * one bin per character, and long results pack two 32-bit words.
 */
package app.hash149;

import app.hash97.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Final with public methods only; no method writes either field, so one instance gives repeatable
 * results until seed is reassigned from outside.
 */
public final class MixHasher {
    /**
     * Mutable and public: every method reads it at call time, so assigning a new value changes the
     * output of all later calls. Where it feeds a shift as seed & 0x1f, the default 411683 gives
     * 3, because 411683 = 32 * 12865 + 3.
     */
    public int seed = 411683;
    /**
     * Assigned once by the constructor below.
     */
    public final long salt;

    public MixHasher() {
        salt = 96759491L;
    }

    /**
     * Splits the first n characters, read from last to first, into non-empty chunks; joining the
     * returned chunks gives those characters reversed.
     */
    public List<String> splitReversedChunks(String txt) {
        int acc = Integer.bitCount(seed) ^ 0x5c47232;
        // Null is read as empty, which yields an empty list, not an exception.
        if (txt == null) {
            txt = "";
        }
        // At most 64 characters are read; a 100-character string only contributes indexes 0..63.
        int n = Math.min(txt.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int pos = 0; pos < n; pos++) {
            // Walks backwards through the capped prefix, so for "abc" the order is c, b, a.
            char ch = txt.charAt(n - 1 - pos);

            Integer.rotateRight(acc, ch & 0x1f);
            for (int r = 0; r < 3; r++) {}
            // step comes from the character code alone, and acc is rebuilt from step on the next
            // line, so the boundary test after each character depends only on that character.
            int step = 96760370 - ch;
            acc = Integer.rotateRight(step, step & 0x1f) - 926416896;

            cur.append(ch);

            // Masks bits 0 and 2 of the combined word; a chunk ends when both are zero, roughly
            // one character in four.
            if (((step ^ Integer.rotateLeft(96760370, 30) ^ acc) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the trailing partial chunk; the length check keeps empty strings out of the
        // result.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds up to 32 elements, taken from the end of the array, into one long whose high word
     * comes from a final combination and whose low word is acc.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int acc = 96760429;
        int mix = Integer.bitCount(state) ^ 0x5c4726d;
        // A null array gives zero passes, so the result then depends only on seed.
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int pos = 0; pos < n; pos++) {
            // Indexes from the back: with n = 3 the elements are read as values[2], values[1],
            // values[0].
            long value = values[n - 1 - pos];

            int rounds = 3;
            // do-while with --rounds runs the body three times (rounds 3, 2, 1).
            do {
                state ^= (acc ^ state) - (state + mix);
                mix += (acc | acc) ^ acc & 0x1e6;
            } while (--rounds > 0);

            acc = acc ^ Integer.rotateLeft(mix, seed & 0x1f) ^ (seed + state) * 979;
            int step = mix - (Integer.highestOneBit(acc) ^ mix);

            int passes = 1;
            // Post-decrement makes this loop body run exactly once.
            while (passes-- > 0) {
                acc += seed * step;
                step += ((acc | acc) ^ acc & 0xf4) + (step + acc) * 155;
            }

            mix = step + ((seed | step) ^ step & 0xac) - Integer.rotateLeft(state, state & 0x1f);
        }

        // The cast binds before the shift, so the first word fills bits 32..63; & binds before ^,
        // so acc is masked to its unsigned low word first. Without the mask a negative acc would
        // sign-extend and flip the whole high half: acc = -2 gives 0xFFFFFFFE in the low half
        // only.
        return (long) (Integer.rotateLeft(acc, 2) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same reversed, 64-character splitting as splitReversedChunks, but the boundary depends on
     * running state, acc and mix, and the result comes back as an array.
     */
    public String[] splitReversedToArray(String txt) {
        int state = seed;
        int acc = 96760232;
        int mix = Integer.reverseBytes(state) ^ 0x5c471a8;

        if (txt == null) {
            txt = "";
        }
        int n = Math.min(txt.length(), 64);

        List<String> buf = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int pos = 0; pos < n; pos++) {
            char ch = txt.charAt(n - 1 - pos);

            // The current mix minus a copy of itself rotated by its own low five bits; a mix of 0
            // gives step 0.
            int step = mix - Integer.rotateRight(mix, mix & 0x1f);
            int shift = ch & 0x1f;
            // Arithmetic shift of state by the character's low five bits; 'a' (97) gives 97 & 31 =
            // 1.
            mix = step + (state >> shift);

            // Four rounds that fold the character and a shift of mix driven by acc into mix.
            for (int r = 0; r < 4; r++) {
                int tmp = mix - (mix >>> (acc & 0x1f) ^ (mix + ch) * 825);
                mix = tmp + (acc - tmp);
            }

            acc ^= (mix + state) * 723 - Integer.rotateRight(acc, shift);
            state ^= acc - mix ^ (state ^ mix);

            sb.append(ch);
            // Tests bits 0 and 2, as in splitReversedChunks, but on values carried over from
            // earlier characters.
            if (((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 5) == 0) {
                buf.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) buf.add(sb.toString());

        // The array is sized exactly to the list, so toArray fills it without allocating another.
        return buf.toArray(new String[buf.size()]);
    }

    /**
     * Maps one int to another with no loop over input, combining a byte-reversed key, a linear
     * term in value and a tail built from seed.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int key = Integer.reverseBytes(mixed) ^ 0x5c471bb;
        int part = key - ((key | mixed) ^ key & 0x212);
        // Multiplication wraps modulo 2^32; value = 1 makes base 0 because the two terms cancel.
        int base = 96760251 - value * 96760251;

        for (int r = 0; r < 3; r++) {
            mixed = base - base;
        }

        int tail = mixed + (seed + mixed) * 935;
        // Subtraction binds tighter than ^, so this is (rotateLeft(base, 14) - part) ^ tail.
        return Integer.rotateLeft(base, 14) - part ^ tail;
    }

    /**
     * Mixes two ints; the starting word a ^ b ^ seed is the same when a and b are swapped, and
     * only the multiply by a inside the loop reads the order.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int acc = 96759531;
        int key = Integer.bitCount(mixed) ^ 0x5c46eeb;
        int tmp = mixed + (Integer.lowestOneBit(seed) ^ mixed);
        int state = tmp + (96759531 + tmp + ((0x5c46eeb | key) ^ 0x20b));

        int rounds = 3;
        do {
            // The branch is taken only when the bit count of state XOR acc lands exactly on 7;
            // otherwise acc takes the multiply-by-35 update.
            if ((Integer.bitCount(state) ^ acc) == 7) {
                state = state * a - (Integer.reverseBytes(acc) ^ key);
            } else {
                acc -= (state + state) * 35;
            }
        } while (--rounds > 0);

        // acc >> (state & 0x1f) is an arithmetic shift, so a negative acc shifts in ones; + key
        // applies before the final ^ state.
        return Integer.rotateLeft(acc - (acc >> (state & 0x1f)), 2) + key ^ state;
    }

    /**
     * Computes the greatest common divisor of two offset magnitudes and XORs it with an int built
     * from the mixing steps, giving a long.
     */
    public long mixLongPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x5c47208;
        int acc = key - (((key | mixed) ^ key & 0x266) + (mixed - key));
        int shifted = 0x5c47208 ^ mixed;
        int state = mixed + Integer.rotateLeft(shifted, a & 0x1f);

        int rounds = 3;
        while (rounds-- > 0) {
            // Signed comparison of a rotated copy with the original; a rotation can change the
            // sign bit, so either branch can run.
            if (Integer.rotateRight(state, shifted & 0x1f) > state) {
                // Arithmetic shift by the low five bits of seed, 3 for the default seed, so
                // shifted drops three bits and keeps its sign.
                shifted >>= seed & 0x1f;
            } else {
                acc = shifted - acc;
            }
        }

        // Widening to long before Math.abs matters: for a = Integer.MIN_VALUE the int abs would
        // stay negative, while the long abs gives 2147483648. Adding 1 plus a byte makes x at
        // least 1.
        long x = Math.abs((long) a) + (state & 0xff) + 1L;
        // Same for b, so both operands are positive and the loop below always ends with a divisor
        // of at least 1.
        long y = Math.abs((long) b) + (shifted & 0xff) + 1L;
        // Euclid's algorithm; the greatest common divisor is mixed into the result
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Reached once y hits zero, leaving the divisor in prev. For x = 12 and y = 18 the
                // pairs go (18, 12), (12, 6), (6, 0) and prev is 6. The int on the right is
                // sign-extended to long before ^, so a negative value also flips all 32 high bits.
                return prev ^ (state ^ Integer.rotateLeft(shifted, 1) - acc);
            }
            y = prev % x;
        }
    }

    /**
     * Spreads each of up to 64 characters, read front to back, into one of ten bins and adds a
     * weight of 1 to 4 there, so the bin total lies between n and 4n.
     */
    public int[] charBucketCounts(String s) {
        int state = seed;
        int acc = 96760387;
        int mix = Integer.reverseBytes(state) ^ 0x5c47243;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // Ten counters, all zero; a null or empty string returns them unchanged.
        int[] bins = new int[10];

        for (int pos = 0; pos < n; pos++) {
            char ch = s.charAt(pos);

            int rev = state ^ (Integer.reverse(ch) ^ state);
            mix -= acc + rev - seed * rev;
            int step = rev - ((rev + ch) * 97 - (acc + ch));

            int rounds = 3;
            // Post-decrement lets the body see rounds as 2, 1 and 0, and that value is folded into
            // acc through step - rounds.
            while (rounds-- > 0) {
                acc = (acc ^ mix + acc + (mix - seed)) - (step * mix - (step - rounds));
            }

            // Shift first, then & 3, so sel is always one of 0..3, taken from two bits of mix
            // above the shifted-out part.
            int sel = mix >> (seed & 0x1f) & 3;
            if (sel == 0) {
                step = (step & 0x6e ^ (step | acc)) + (step ^ ch);
            } else if (sel == 1) {
                mix += mix * acc;
            } else if (sel == 2) {
                step += mix ^ ch;
            } else if (sel == 3) {
                acc -= acc << (acc & 0x1f);
            } else {
                mix = (acc | seed) ^ acc & 0x21d;
            }

            state = step + (ch + mix);
            // Clearing the sign bit before % keeps the index in 0..9: a combined value of -1
            // becomes 2147483647, and 2147483647 % 10 = 7. The weight (mix & 3) + 1 is 1 to 4.
            bins[((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }

        return bins;
    }

    /**
     * Splits up to 64 characters in forward order into non-empty chunks; joining them returns the
     * capped prefix.
     */
    public List<String> splitChunks(String txt) {
        int state = seed;
        int acc = 96759813;
        int mix = Integer.bitCount(state) ^ 0x5c47005;
        if (txt == null) {
            txt = "";
        }
        int n = Math.min(txt.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int pos = 0; pos < n; pos++) {
            char ch = txt.charAt(pos);

            Integer.highestOneBit(mix);
            // mix is rebuilt from state and the character code, dropping the previous mix value.
            mix = state * ch;

            // Bit count of the character XOR acc, masked to 0..3; values 2 and 3 both take the
            // last branch.
            int sel = (Integer.bitCount(ch) ^ acc) & 3;
            if (sel == 0) {
                mix -= Integer.rotateLeft(acc, mix & 0x1f);
            } else if (sel == 1) {
                acc += (Integer.reverseBytes(ch) ^ state) + (mix + ch) * 287;
            } else {
                state += mix + mix - (acc + state);
            }

            state ^= seed * mix;

            // Four rounds; the comparison with r (0..3) is signed, so a negative left side always
            // picks the first branch.
            for (int r = 0; r < 4; r++) {
                if (((state | mix) ^ state & 0x17) < r) {
                    mix = mix - acc + (state >>> (seed & 0x1f));
                } else {
                    acc ^= mix * state;
                }
            }

            // Unsigned shift of acc by its own low five bits; when those bits are 0 acc is
            // unchanged.
            acc >>>= acc & 0x1f;

            cur.append(ch);
            // Only bit 2 is tested, after the addition and before the XOR with state, so about
            // half the characters end a chunk.
            if (((Integer.rotateLeft(acc, 3) + mix ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes up to 64 characters, front to back, with extra XORed into the starting word; with the
     * same seed, different extra values start from different points.
     */
    public int hashStringWithSeed(String txt, int extra) {
        int mixed = extra ^ seed;
        int acc = 96759761;
        int mix = Integer.reverse(mixed) ^ 0x5c46fd1;

        if (txt == null) {
            txt = "";
        }
        int n = Math.min(txt.length(), 64);

        for (int pos = 0; pos < n; pos++) {
            char ch = txt.charAt(pos);

            // mix takes a sum built from mixed, seed and acc on every character, before the
            // character itself is read.
            mix += (mixed ^ seed) + (acc - seed);
            int tmp = mixed - (mix - seed);
            int step = tmp ^ (tmp - ch ^ tmp + tmp);

            // & binds looser than -, so this is (mix - step) & 3, giving 0..3.
            int sel = mix - step & 3;
            if (sel == 0) {
                step ^= Integer.rotateRight(acc, mix & 0x1f) + (acc - seed);
            } else if (sel == 1) {
                int shift = step & 0x1f;
                // One shift amount drives both a left and an arithmetic right shift of acc; a
                // shift of 0 XORs acc with itself and leaves mix unchanged.
                mix ^= acc << shift ^ acc >> shift;
            } else if (sel == 2) {
                acc += (step + ch) * 943 + (ch ^ acc);
            } else {
                step += Integer.rotateLeft(step, step & 0x1f);
            }

            mixed = step + (seed + acc);
            // Signed comparison: when the rotated mix is at most acc, mixed is recomputed from
            // mix; otherwise mix is folded with acc.
            if (Integer.rotateLeft(mix, mix & 0x1f) <= acc) {
                mixed = mix - acc + (mixed ^ Integer.reverse(seed));
            } else {
                mix += mix ^ acc;
            }
        }

        // Result is (rotateLeft(acc, 9) - mix) ^ mixed, taken after the last character.
        return Integer.rotateLeft(acc, 9) - mix ^ mixed;
    }

    /**
     * Groups up to 32 elements into keys 0..12; each list keeps input order but holds the element
     * XOR the mix value of that step, not the raw element.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] a) {
        int state = seed;
        int acc = 96759525;
        int mix = Integer.reverseBytes(state) ^ 0x5c46ee5;
        int n = (a == null) ? 0 : Math.min(a.length, 32);

        // TreeMap keeps the keys in ascending numeric order when the map is iterated; only keys
        // that received a value are present.
        Map<Integer, List<Integer>> mp = new TreeMap<>();

        for (int pos = 0; pos < n; pos++) {
            int v = a[pos];

            int sel = (acc + acc) * 849 & 3;
            if (sel == 0) {
                mix ^= (acc + state) * 149 ^ mix - seed;
            } else if (sel == 1) {
                state = seed * acc - state * mix;
            } else if (sel == 2) {
                acc += state * v;
            } else if (sel == 3) {
                acc = state ^ v;
            } else {
                mix += Integer.bitCount(seed) ^ mix ^ seed * acc;
            }

            // The rotation count is the low five bits of seed, 3 with the default seed.
            acc ^= acc - mix - Integer.rotateLeft(state, seed & 0x1f);
            int tmp = state ^ (acc << (acc & 0x1f)) - ((mix | mix) ^ mix & 0x21f);

            // Signed comparison with wrapping addition, so a large v can overflow mix + v to a
            // negative value and take the else branch.
            if (mix + v > acc) {
                int shifted = mix ^ acc >> (tmp & 0x1f);
                mix = shifted + ((shifted << (seed & 0x1f)) - (shifted + acc));
            } else {
                tmp += tmp >> (v & 0x1f);
            }

            int folded = mix >>> (tmp & 0x1f) ^ (mix ^ acc);
            state = folded ^ (Integer.reverseBytes(acc) ^ acc) + (folded + mix) ^ (acc ^ v) - Integer.rotateLeft(mix, seed & 0x1f);
            // Sign bit cleared, then % 13, so key0 is in 0..12.
            int key0 = ((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7fffffff) % 13;

            List<Integer> lst = mp.get(key0);
            // Creates a bucket list on first use, so empty buckets never appear in the map.
            if (lst == null) {
                lst = new ArrayList<>();
                mp.put(key0, lst);
            }

            // Autoboxes the mixed value, so callers get v ^ mix back, not v.
            lst.add(v ^ mix);
        }

        return mp;
    }

    /**
     * Scans up to 32 elements and returns the index of the last position whose mixed word equals
     * needle, or -1 when none matches or arr is null.
     */
    public int indexOfMatch(int[] arr, int needle) {
        int mixed = seed ^ needle;
        int key = Integer.reverseBytes(mixed) ^ 0x5c46f29;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int pos = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            mixed = (key >>> (seed & 0x1f)) + mixed * seed - 17601681;
            // Doubles key and adds seed, wrapping on overflow.
            key += key + seed;

            // + binds tighter than &, so sw is (key + mixed) & 3, in 0..3.
            int sw = key + mixed & 3;
            if (sw == 0) {
                mixed += (mixed | seed) ^ mixed & 0x35d ^ (v + 96759593) * 625;
            } else if (sw == 1) {
                mixed = (key >>> (seed & 0x1f)) - (key ^ 0x5c46f29) ^ mixed;
            } else if (sw == 2) {
                mixed += (0x5c46f29 | seed) ^ 1 ^ (0x5c46f29 ^ seed);
            } else if (sw == 3) {
                key ^= v * key;
            } else {
                key += Integer.rotateRight(mixed, mixed & 0x1f) ^ mixed >>> (seed & 0x1f);
            }

            // A later match overwrites pos, so the last matching index is returned; for matches at
            // 2 and 5 the result is 5.
            if ((Integer.rotateLeft(96759593, 30) + key ^ mixed) == needle) {
                pos = i;
            }
        }

        return pos;
    }

    /**
     * Returns the last index among the first 32 whose mixed word equals needle, or -1; the needle
     * seeds the mixing and is also the target.
     */
    public int lastIndexOfMatch(int[] arr, int needle) {
        int mixed = seed ^ needle;
        int acc = 96760088;
        int mix = Integer.reverseBytes(mixed) ^ 0x5c47118;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int pos = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int tmp = mixed ^ (Integer.lowestOneBit(mix) ^ mix);
            int step = tmp + (tmp << (mix & 0x1f) ^ mix - acc);

            // (acc + mix) & 3, so code is in 0..3.
            int code = acc + mix & 3;
            if (code == 0) {
                acc = (acc + step) * 645 + (step - v);
            } else if (code == 1) {
                step -= v + step;
            } else if (code == 2) {
                mix = step - acc;
            } else if (code == 3) {
                acc ^= Integer.rotateLeft(acc, seed & 0x1f) ^ (Integer.bitCount(mix) ^ mix);
            } else {
                mix = Integer.reverse(v) ^ step;
            }

            mixed = step - (Integer.rotateRight(acc, step & 0x1f) + (step + mix) * 607);
            // Arithmetic shift of mixed by its own low five bits, added to acc.
            acc += mixed >> (mixed & 0x1f);

            // Every later match replaces pos, so the final value is the last match.
            if ((Integer.rotateLeft(acc, 1) ^ mixed ^ mix) == needle) {
                pos = i;
            }
        }

        return pos;
    }

    /**
     * Generates a list of longs whose length is seedInc clamped to 0..64; the same argument and
     * seed give the same list.
     */
    public List<Long> mixSequence(int seedInc) {
        int mixed = seed ^ seedInc;
        int acc = 96759589;
        int mix = Integer.reverseBytes(mixed) ^ 0x5c46f25;
        List<Long> out = new ArrayList<>();

        // Clamp: -5 gives 0 entries, 10 gives 10, 100 gives 64.
        int k = Math.min(64, Math.max(0, seedInc));

        for (int i = 0; i < k; i++) {
            int tmp = mixed - (Integer.lowestOneBit(mix) ^ mixed);

            int rounds = 3;
            do {
                // For a positive seed this holds unless acc + seed wraps past Integer.MAX_VALUE.
                if (seed + acc > acc) {
                    mix = ((tmp | mix) ^ tmp & 0x37) + (mix + mix);
                } else {
                    acc += Integer.lowestOneBit(rounds) ^ acc;
                }
            } while (--rounds > 0);

            mixed = (tmp ^ (mix ^ tmp)) - (mix >> (acc & 0x1f));
            acc -= (mixed | acc) ^ mixed & 0x231;

            // Each entry packs the combined word in the high half and acc as an unsigned low half,
            // as in hashLongs.
            out.add((long) (Integer.rotateLeft(acc, 10) ^ mixed ^ mix) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Splits the first n characters, read from last to first, into non-empty chunks returned as an
     * array.
     */
    public String[] splitReversedStrings(String txt) {
        int state = seed;
        int acc = 96759628;
        int mix = Integer.reverse(state) ^ 0x5c46f4c;
        if (txt == null) {
            txt = "";
        }

        int n = Math.min(txt.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = txt.charAt(n - 1 - i);

            // (acc ^ seed) & 3; sel 0 and 2 leave state and acc as they are.
            int sel = (acc ^ seed) & 3;
            if (sel == 1) {
                state = acc - seed;
            } else if (sel == 3) {
                acc -= (acc ^ seed) + (acc ^ acc);
            } else if (sel != 0 && sel != 2) {
                acc += (Integer.bitCount(state) ^ state) - (mix + acc);
            }

            // Fresh two-slot scratch array per character, filled just below.
            int[] buf = new int[2];
            int shift = acc & 0x1f;
            // Shift amount from acc's low five bits, used both for the unsigned shift of acc and
            // the arithmetic shift of state.
            mix = ((state | ch) ^ state & 0x2cf) + (acc >>> shift) + (state >> shift);
            state ^= Integer.reverseBytes(mix) ^ mix;
            buf[0] = state * ch;
            buf[1] = acc ^ ch;

            for (int j = 0; j < 2; j++) {
                state = Integer.bitCount(buf[j]) ^ mix ^ acc >> (seed & 0x1f);
            }

            cur.append(ch);

            // Tests bit 2 only, so about half the characters close a chunk.
            if (((Integer.rotateLeft(acc, 26) + mix ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());

        return out.toArray(new String[out.size()]);
    }

    /**
     * Reads up to 64 characters from last to first and adds a 1 to 4 weight into one of eleven
     * bins.
     */
    public int[] charBucketCounts11(String txt) {
        int state = seed;
        int acc = 96760351;
        int mix = Integer.reverse(state) ^ 0x5c4721f;
        if (txt == null) {
            txt = "";
        }

        int n = Math.min(txt.length(), 64);

        int[] cnt = new int[11];

        for (int i = 0; i < n; i++) {
            char ch = txt.charAt(n - 1 - i);

            int tmp = mix - ((acc + mix) * 997 - (Integer.reverse(state) ^ mix));
            mix = tmp ^ (Integer.rotateRight(acc, seed & 0x1f) ^ (Integer.reverseBytes(ch) ^ tmp));

            int either = mix | acc;
            // & binds tighter than ^, so this is ((mix & 0x202) ^ (mix | acc)) & 3; markers 2 and
            // 3 share the last branch.
            int marker = (mix & 0x202 ^ either) & 3;
            if (marker == 0) {
                acc -= Integer.reverseBytes(ch) ^ mix;
            } else if (marker == 1) {
                acc += (acc & 0x336 ^ either) + (state >> (state & 0x1f));
            } else {
                mix ^= ((acc | state) ^ acc & 0xdb) + (ch ^ acc);
            }

            int base = state + (Integer.lowestOneBit(seed) ^ state);
            for (int r = 0; r < 3; r++) {
                // Three rounds; the test is a signed comparison with 8, so any negative left side
                // takes the first expression.
                acc -= ((base | r) ^ base & 0x36e) <= 8 ? (mix | base) ^ mix & 0x119 : seed * base + (acc ^ base);
            }

            state = base - (acc - base ^ (mix + acc) * 855);
            // Index from the cleared-sign value % 11, in 0..10; weight from the low two bits of
            // mix.
            cnt[((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }

        return cnt;
    }

    /**
     * Same shape as mixLongPair: a greatest common divisor of two offset magnitudes XORed with
     * mixed words, but with its own setup of acc, state and tail.
     */
    public long mixLongPairAlt(int a, int b) {
        int mixed = a ^ b ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x5c47242;
        int acc = mixed ^ (Integer.bitCount(96760386) ^ key) + (mixed << 2);
        // Rotation count taken from a's low five bits.
        int rotated = Integer.rotateLeft(key, a & 0x1f);
        int tail = (key - ((key | key) ^ key & 0x251) + a) * 213 ^ acc - acc;
        int state = rotated ^ ((seed + acc) * 201 ^ Integer.rotateRight(tail, rotated & 0x1f));

        // Two rounds; the r in (acc | r) is 0, then 1.
        for (int r = 0; r < 2; r++) {
            state += (seed + state) * 169;
            acc += (acc | r) ^ acc & 0x242;
        }

        // Long abs keeps Integer.MIN_VALUE positive; the added byte plus 1 makes x at least 1.
        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        long y = Math.abs((long) b) + (state & 0xff) + 1L;
        // Euclid's algorithm; the greatest common divisor is mixed into the result
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // Returns once the divisor is found; the int part is sign-extended to long before
                // ^, so a negative value flips the high 32 bits too.
                return prev ^ (acc ^ Integer.rotateLeft(state, 9) - tail);
            }
            y = prev % x;
        }
    }

    /**
     * Splits up to 64 characters in forward order; the boundary test checks three low bits, so
     * chunks tend to be longer than in the other splitters.
     */
    public List<String> splitMixedChunks(String txt) {
        int state = seed;
        int acc = 96760484;
        int mix = Integer.reverseBytes(state) ^ 0x5c472a4;
        if (txt == null) {
            txt = "";
        }

        int n = Math.min(txt.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = txt.charAt(i);

            int tmp = Integer.bitCount(seed) ^ mix;
            int shift = mix & 0x1f;
            // The shift binds before ^, so this subtracts tmp ^ (state << shift).
            acc -= tmp ^ state << shift;

            // (state - mix) & 3; values 2 and 3 both take the rotation branch.
            int branch = state - mix & 3;
            if (branch == 0) {
                acc ^= (mix + ch) * 149;
            } else if (branch == 1) {
                mix ^= acc ^ ch ^ Integer.rotateRight(state, shift);
            } else {
                acc ^= Integer.rotateLeft(acc, state & 0x1f);
            }

            int kk = mix + (state + acc) * 471;
            mix = kk ^ acc * kk + (Integer.highestOneBit(kk) ^ kk);
            Integer.rotateRight(state, mix & 0x1f);
            // state is rebuilt from the new mix plus the character code.
            state = mix + ch;

            cur.append(ch);

            // Masks bits 0..2; a chunk ends only when all three are zero, about one character in
            // eight.
            if (((Integer.rotateLeft(acc, 3) - mix ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits the first n characters, read from last to first, into non-empty chunks returned as an
     * array.
     */
    public String[] splitAlternating(String txt) {
        int state = seed;
        int acc = 96759770;
        int mix = Integer.reverse(state) ^ 0x5c46fda;
        if (txt == null) {
            txt = "";
        }

        int n = Math.min(txt.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = txt.charAt(n - 1 - i);

            // acc becomes 2 * acc + state, wrapping.
            acc += acc + state;
            int step = mix - (acc + ch);

            // Compares a rotated acc with the character code; the else branch runs only on an
            // exact match.
            if (Integer.rotateRight(acc, state & 0x1f) != ch) {
                acc ^= seed ^ acc ^ ((state | seed) ^ state & 0x16a);
                step += (step + acc) * 305 ^ (state + state) * 709;
            } else {
                state -= Integer.rotateLeft(acc, seed & 0x1f) + seed * step;
            }

            // (acc ^ step) & 3 selects one of four updates.
            int op = (acc ^ step) & 3;
            if (op == 0) {
                acc -= acc + state;
            } else if (op == 1) {
                acc -= (seed | step) ^ step & 0x2d0;
            } else if (op == 2) {
                acc ^= Integer.rotateRight(state, step & 0x1f) - (Integer.reverseBytes(acc) ^ step);
            } else {
                state = Integer.rotateLeft(step, acc & 0x1f) - (step - ch);
            }

            // Shift by seed's low five bits; with the default seed this multiplies step by 8
            // before adding.
            state += step << (seed & 0x1f);
            mix = step + step * ch;

            cur.append(ch);
            // A left rotation by 31 equals a right rotation by 1; only bit 2 of the result is
            // tested.
            if (((Integer.rotateLeft(acc, 31) - mix ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());

        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps up to 32 ints to an output array of the same length, one output per input in input
     * order, with state carried from one element to the next.
     */
    public int[] mixIntArray(int[] a) {
        int state = seed;
        int acc = 96760428;
        int mix = Integer.reverseBytes(state) ^ 0x5c4726c;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        // Sized to the capped length, so elements past index 31 are dropped.
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = a[i];

            int step = mix + (mix + acc - (state ^ v));
            int tmp;
            // state - state is zero, so the first branch runs exactly when acc is zero or
            // negative.
            if (state - state >= acc) {
                int shift = state & 0x1f;
                step -= Integer.rotateLeft(step, shift) - (acc + v);
                tmp = state - Integer.rotateRight(state, shift);
            } else {
                tmp = state ^ ((acc | step) ^ acc & 0x2c0);
            }

            mix = step + (acc >>> (seed & 0x1f));
            acc ^= acc + acc ^ (Integer.reverse(tmp) ^ acc);
            int folded = tmp ^ acc + mix - ((tmp | acc) ^ tmp & 0xaf);

            int rounds = 2;
            // Post-decrement runs this body twice.
            while (rounds-- > 0) {
                folded ^= acc ^ mix;
                acc ^= acc ^ acc ^ Integer.rotateRight(folded, mix & 0x1f);
            }

            // The input element enters state through v * acc, so it affects later outputs as well.
            state = folded + v * acc;

            // Subtraction first, then ^ state.
            out[i] = Integer.rotateLeft(acc, 9) - mix ^ state;
        }

        return out;
    }

    /**
     * Adds a 1 to 4 weight into one of four bins for each of up to 64 characters, read front to
     * back.
     */
    public int[] charBucketCounts4(String txt) {
        int state = seed;
        int acc = 96759923;
        int mix = Integer.reverse(state) ^ 0x5c47073;
        if (txt == null) {
            txt = "";
        }
        int n = Math.min(txt.length(), 64);
        int[] cnt = new int[4];

        for (int i = 0; i < n; i++) {
            char ch = txt.charAt(i);

            int step = acc + seed - acc * mix;
            // & binds tighter than ^: ((mix | step) ^ (mix & 0x19c)) & 3; buckets 2 and 3 share
            // the last branch.
            int bucket = ((mix | step) ^ mix & 0x19c) & 3;
            if (bucket == 0) {
                mix -= step >> (step & 0x1f);
            } else if (bucket == 1) {
                step += Integer.reverse(seed) ^ step;
            } else {
                state ^= (Integer.bitCount(mix) ^ step) + (step - seed);
            }

            // Parsed as (mix - rotateLeft(...)) ^ (state - seed).
            mix = mix - Integer.rotateLeft(mix, mix & 0x1f) ^ state - seed;
            int product = step * ch;
            acc = mix - product ^ product;

            // Index in 0..3 from the cleared-sign value % 4.
            cnt[((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }

        return cnt;
    }

    /**
     * Produces iter clamped to 0..64 packed longs; iter also enters the starting word through seed
     * ^ iter.
     */
    public List<Long> mixLongSequence(int iter) {
        int mixed = seed ^ iter;
        int acc = 96760072;
        int mix = Integer.reverse(mixed) ^ 0x5c47108;
        List<Long> res = new ArrayList<>();

        int counter = Math.min(64, Math.max(0, iter));

        for (int t = 0; t < counter; t++) {
            int rounds = 1;
            // Runs once because of the post-decrement.
            while (rounds-- > 0) {
                mix ^= seed + mix;
                acc += mix - mixed;
            }

            acc -= mix - mixed;
            // The loop index t enters mix here, so equal words are not simply repeated.
            mix -= mix - acc - (acc + t);
            mixed += mixed - acc;

            // High word (rotateLeft(acc, 24) + mix) ^ mixed, low word acc masked to unsigned.
            res.add((long) (Integer.rotateLeft(acc, 24) + mix ^ mixed) << 32 ^ acc & 0xffffffffL);
        }

        return res;
    }

    /**
     * Builds a string with one character per input position, up to 64, each taken from the mixed
     * state after that step.
     */
    public String mixToText(String txt) {
        int state = seed;
        int acc = 96759502;
        int mix = Integer.reverse(state) ^ 0x5c46ece;
        if (txt == null) {
            txt = "";
        }
        int cnt = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cnt; i++) {
            txt.charAt(cnt - 1 - i);
            int step = state - ((Integer.highestOneBit(acc) ^ acc) + (mix + acc));
            mix = acc * acc;
            acc = (step ^ mix) + (mix + seed) * 25;
            int tmp = ((acc | acc) ^ acc & 0x2e9) - (step - acc);
            // Exact equality after multiplying by 377 with wrapping; when it fails, tmp is folded
            // with shifted acc and mix.
            if ((tmp + seed) * 377 == acc) {
                int part = mix + (((tmp | seed) ^ tmp & 0xd8) - (tmp ^ mix));
                mix = part + ((Integer.highestOneBit(acc) ^ part) - (seed ^ tmp));
            } else {
                tmp ^= acc << (seed & 0x1f) ^ mix - tmp;
            }
            state = tmp - (seed ^ tmp);
            // Two rounds; acc * k is 0 on the first round and acc on the second.
            for (int k = 0; k < 2; k++) {
                mix -= Integer.rotateRight(acc, mix & 0x1f);
                acc -= (acc + state) * 415 ^ acc * k;
            }
            // Six low bits plus 32 give codes 32..95: 0 maps to a space and 63 to '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of up to 32 doubles by a positive factor (k + 1) / (|mix| + 1) with k in 0..127,
     * so signs are kept, zero stays zero and NaN stays NaN.
     */
    public double[] mixDoublesAlt(double[] arr) {
        int state = seed;
        int acc = 96759895;
        int mix = Integer.reverseBytes(state) ^ 0x5c47057;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0 (0x3FF0000000000000)
            // that is 0.
            int v = (int) Double.doubleToLongBits(arr[i]);

            state -= Integer.rotateRight(state, state & 0x1f);
            acc ^= (acc ^ acc) - (mix - v);
            int step = mix - Integer.rotateLeft(acc, v & 0x1f);

            int rounds = 3;
            // Three rounds; the post-decrement lets rounds be 2, 1 and 0 inside the body.
            while (rounds-- > 0) {
                int base = state ^ ((state | v) ^ state & 0x327);
                state = base + ((acc ^ rounds) + Integer.rotateRight(base, acc & 0x1f));
            }

            int passes = 4;
            // do-while with --passes runs four times.
            do {
                if ((Integer.lowestOneBit(state) ^ step) != 13) {
                    acc += Integer.rotateLeft(step, state & 0x1f);
                } else {
                    step -= (acc + step) * 251 - (acc >> (acc & 0x1f));
                }
            } while (--passes > 0);

            int folded = step - ((Integer.reverseBytes(v) ^ step) + (acc ^ state));
            mix = folded + ((acc + folded) * 539 + (v ^ state));

            // Casting to double before Math.abs keeps Integer.MIN_VALUE positive and the
            // denominator at least 1. For k = 0 and mix = 3 the element is multiplied by 1/4.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Adds a 1 to 4 weight into one of six bins per character, front to back; the running values
     * are only acc and mix.
     */
    public int[] charBucketCounts6(String txt) {
        int acc = 96760045;
        int mix = Integer.reverseBytes(seed) ^ 0x5c470ed;
        if (txt == null) {
            txt = "";
        }
        int n = Math.min(txt.length(), 64);
        int[] cnt = new int[6];

        for (int i = 0; i < n; i++) {
            char ch = txt.charAt(i);

            int step = mix - acc + ((acc | mix) ^ acc & 0x2d9);
            // Multiply, then & 3: for an even character code the product is even, so sel is 0 or
            // 2.
            int sel = mix * ch & 3;
            if (sel == 0) {
                acc = acc & 0x15f ^ (ch | acc);
            } else if (sel == 1) {
                mix = Integer.rotateLeft(acc, step & 0x1f);
            } else if (sel == 2) {
                // Squares step, wrapping modulo 2^32.
                step *= step;
            } else {
                mix -= Integer.rotateLeft(mix, seed & 0x1f);
            }

            // Index in 0..5 from the cleared-sign value % 6.
            cnt[((Integer.rotateLeft(acc, 3) ^ step ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }

        return cnt;
    }

    /**
     * Maps one int to another through a key derived from the bit count of seed ^ value and a short
     * fixed sequence of folds.
     */
    public int mixIntAlt(int value) {
        int mixed = seed ^ value;
        int key = Integer.bitCount(mixed) ^ 0x5c47270;

        int rounds = 2;
        while (rounds-- > 0) {
            mixed -= (key ^ key) != 96760432 ? key >> (seed & 0x1f) : mixed * mixed - (key + mixed) * 671;
        }

        // Unsigned shift of key by value's low five bits; ^ applies after the shift.
        int step = mixed - (key >>> (value & 0x1f) ^ Integer.rotateLeft(96760432, 16));
        int tmp = 96760432 - ((key + value) * 307 + (step ^ 0x5c47270));
        int other = seed ^ tmp;
        int shift = key & 0x1f;
        int folded = tmp ^ other - (tmp << shift);
        Integer.rotateRight(key, shift);
        Integer.reverse(value);

        for (int r = 0; r < 3; r++) {
            // folded += 2 * folded triples it, so three rounds multiply by 27 with wrapping: 2
            // becomes 6, 18, then 54.
            folded += folded + folded;
        }

        // Rotation by 23, then XOR with step and key.
        return Integer.rotateLeft(folded, 23) ^ step ^ key;
    }

    /**
     * Groups up to 32 elements, read from last to first, into keys 0..10; each list holds the
     * element XOR acc at that step.
     */
    public Map<Integer, List<Integer>> groupByBucketReversed(int[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x5c4708e;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        // LinkedHashMap returns keys in the order they were first produced, not numerically.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];

            int rounds = 2;
            while (rounds-- > 0) {
                if (Integer.rotateRight(state, seed & 0x1f) < 96759950) {
                    // Reads as state -= (0 - state * C), so state becomes state * (C + 1) with
                    // wrapping, where C is the constant shown.
                    state -= state - state - state * 96759950;
                } else {
                    acc -= 96759950 - acc;
                }
            }

            int step = acc - ((Integer.bitCount(acc) ^ state) + (state - seed));
            // state is rebuilt from the element and the top 18 bits of step.
            state = (96759950 + v) * 125 - (step >>> 14);
            int tmp = step ^ (Integer.rotateLeft(step, v & 0x1f) ^ Integer.rotateLeft(96759950, step & 0x1f));
            acc = tmp - (96759950 >> (tmp & 0x1f));

            // Index in 0..10 from the cleared-sign value % 11.
            int key = ((Integer.rotateLeft(96759950, 24) + acc ^ state) & 0x7fffffff) % 11;

            List<Integer> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }

            group.add(v ^ acc);
        }

        return groups;
    }

    /**
     * Maps one int to another in a fixed sequence of rotations and shifts with no loop.
     */
    public int mixIntB(int value) {
        int mixed = seed ^ value;
        int key = Integer.bitCount(mixed) ^ 0x5c47173;
        // mixed - mixed is 0, so base is the constant plus its own rotation by seed's low five
        // bits.
        int base = 96760179 - (mixed - mixed - Integer.rotateRight(96760179, seed & 0x1f));
        int step = mixed - (Integer.rotateLeft(base, value & 0x1f) + Integer.rotateLeft(key, key & 0x1f));
        int tmp = key - (base - base);
        int diff = tmp - (step + base + ((tmp | base) ^ tmp & 0x3e));
        // Left shift by base's low five bits, then ^ step.
        int shifted = diff << (base & 0x1f) ^ step;
        int rev = Integer.reverse(diff) ^ shifted;
        // + binds tighter than ^, so this is shifted ^ (rotateLeft(base, 10) + rev).
        return shifted ^ Integer.rotateLeft(base, 10) + rev;
    }

    /**
     * Hashes up to 16 rows by 16 columns of a possibly jagged matrix into a long, row by row and
     * left to right.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int acc = 96759904;
        int mix = Integer.reverse(state) ^ 0x5c47060;
        // Null grid gives zero rows; the result then comes only from the starting values.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Null rows are skipped without changing state, so a null row and a missing row hash
            // alike.
            if (row != null) {
                // Each row is capped on its own, so rows of different lengths are fine.
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    mix = mix - (mix * seed - (acc + state) * 701) ^ ((state | acc) ^ state & 0x2d6);
                    // (acc - seed) & 3; sel 1 and 2 leave state unchanged before the common
                    // update.
                    int sel = acc - seed & 3;
                    if (sel == 0) {
                        state = state - mix ^ (acc + v) * 465;
                    } else if (sel == 3) {
                        state -= state + mix - (acc ^ Integer.bitCount(mix));
                    }
                    acc = Integer.bitCount(v) ^ state;
                    state ^= state - acc + (seed + mix);
                }
            }
        }
        // Packs (rotateLeft(acc, 6) - mix) ^ state above acc's unsigned low word.
        return (long) (Integer.rotateLeft(acc, 6) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters, read from last to first, with init XORed into the starting word.
     */
    public int hashStringAlt(String txt, int init) {
        int mixed = init ^ seed;
        int acc = 96760435;
        int mix = Integer.reverse(mixed) ^ 0x5c47273;

        if (txt == null) {
            txt = "";
        }
        int n = Math.min(txt.length(), 64);

        for (int i = 0; i < n; i++) {
            // Four words built from mixed, tmp, step and the character, then fed one per round
            // into step below.
            int[] parts = new int[4];
            char ch = txt.charAt(n - 1 - i);

            int step = mix - (Integer.reverse(mix) ^ mix);
            int tmp = acc + (mixed * seed + ((step | seed) ^ step & 0x19f));
            parts[0] = mixed - ch;
            int sum = tmp + mixed;
            parts[1] = sum;
            parts[2] = step - seed;
            parts[3] = sum * 625;

            // Four rounds, one per slot of parts.
            for (int r = 0; r < 4; r++) {
                step -= step - parts[r] + ((tmp | tmp) ^ tmp & 0x1d3);
            }

            // & binds tighter than ^ here: (step | mixed) ^ (mixed & 0x118).
            mix = ((step | mixed) ^ mixed & 0x118) - Integer.rotateRight(tmp, mixed & 0x1f);
            acc = tmp + (sum + (mixed - mix));
        }

        // Rotation by 8 of acc, XOR mixed, XOR mix.
        return Integer.rotateLeft(acc, 8) ^ mixed ^ mix;
    }

    /**
     * Produces k clamped to 0..64 packed longs; k also enters the starting word.
     */
    public List<Long> mixLongSequenceAlt(int k) {
        int mixed = seed ^ k;
        int acc = 96759901;
        int mix = Integer.reverse(mixed) ^ 0x5c4705d;

        List<Long> fill = new ArrayList<>();
        int len = Math.min(64, Math.max(0, k));

        for (int i = 0; i < len; i++) {
            mixed -= mix - acc ^ mixed + mix;

            int rounds = 4;
            // do-while with --rounds runs four times.
            do {
                // Arithmetic shift of acc by its own low five bits, added to mix.
                mix += acc >> (acc & 0x1f);
                acc -= seed * mixed;
            } while (--rounds > 0);

            // The index i is added before the multiply, so each step gets a different offset.
            mix = ((mix ^ Integer.bitCount(mix)) + i) * 693 - (Integer.reverse(acc) ^ acc);

            int passes = 1;
            // Runs once because of the post-decrement.
            while (passes-- > 0) {
                int tmp = acc ^ ((acc | mix) ^ acc & 0x30e);
                acc = tmp - (mix + tmp);
            }

            // Same packing as the other sequence methods, with a rotation by 16.
            fill.add((long) (Integer.rotateLeft(acc, 16) ^ mixed ^ mix) << 32 ^ acc & 0xffffffffL);
        }

        return fill;
    }

    /**
     * Produces maxK clamped to 0..64 packed longs.
     */
    public List<Long> mixLongSequenceB(int maxK) {
        int mixed = seed ^ maxK;
        int acc = 96759993;
        int mix = Integer.reverseBytes(mixed) ^ 0x5c470b9;

        List<Long> results = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, maxK));

        for (int i = 0; i < bound; i++) {
            int step = mix - acc - (mixed - acc);
            // & binds tighter than ^: (step | i) ^ (step & 0x2a4).
            int tmp = mixed + ((step | i) ^ step & 0x2a4);
            // Equality between a self-rotated tmp and step picks the first branch; otherwise step
            // is folded with i and acc's bit count.
            if (Integer.rotateRight(tmp, tmp & 0x1f) == step) {
                int shift = step & 0x1f;
                acc = acc + (Integer.rotateLeft(step, shift) - (acc + tmp)) ^ tmp << shift;
            } else {
                step ^= step - i ^ (Integer.bitCount(acc) ^ step);
            }

            // Three rounds, each updating tmp and then acc from the new tmp.
            for (int t = 0; t < 3; t++) {
                tmp -= step + step - (acc - acc);
                acc += Integer.reverse(tmp) ^ step;
            }

            mixed = tmp - (step + step);
            mix = step ^ (seed + step) * 603;

            // Packs (rotateLeft(acc, 12) + mix) ^ mixed above acc's unsigned low word.
            results.add((long) (Integer.rotateLeft(acc, 12) + mix ^ mixed) << 32 ^ acc & 0xffffffffL);
        }

        return results;
    }

    /**
     * Returns the last index among the first 32 whose mixed word equals needle, or -1.
     */
    public int indexOfMatchAlt(int[] nums, int needle) {
        int mixed = seed ^ needle;
        int acc = 96759770;
        int mix = Integer.bitCount(mixed) ^ 0x5c46fda;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int cur = nums[i];

            int step = mixed - seed * mix;
            // Shift amount from the element's low five bits, so element values steer how mix is
            // shifted.
            int shift = cur & 0x1f;
            mix = (mix << shift) - (acc + acc);

            for (int s = 0; s < 2; s++) {
                mix += acc - seed ^ step * step;
            }

            mixed = (seed + mix) * 277 + (acc << (step & 0x1f));
            // Signed comparison; the first branch also folds the element into mix and acc.
            if ((acc ^ mixed) >= mixed) {
                mix -= mix ^ cur;
                acc -= acc >>> (mixed & 0x1f) ^ (cur + acc) * 121;
            } else {
                mixed -= Integer.rotateRight(mix, shift) + (acc - acc);
            }

            // A later match overwrites found, so the last match wins.
            if ((Integer.rotateLeft(acc, 17) + mix ^ mixed) == needle) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Builds one printable character per input position, up to 64, reading the input from last to
     * first.
     */
    public String mixToTextB(String data) {
        int state = seed;
        int acc = 96760190;
        int mix = Integer.reverse(state) ^ 0x5c4717e;
        if (data == null) {
            data = "";
        }
        int sz = Math.min(data.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < sz; i++) {
            char ch = data.charAt(sz - 1 - i);
            int step = mix ^ Integer.rotateLeft(state, seed & 0x1f);
            int tmp = state - ((acc + step) * 101 + (step ^ ch));
            mix = step - ((Integer.reverse(tmp) ^ acc) + Integer.rotateLeft(tmp, seed & 0x1f));
            state = tmp ^ mix + mix;
            acc ^= (seed + state) * 707;
            int k = 2;
            // do-while with --k runs twice.
            do {
                // Signed comparison; for the same seed the branch can change between the two
                // rounds because mix is fixed but acc or state moves.
                if ((seed ^ mix) < mix) {
                    acc ^= state ^ ch ^ (Integer.lowestOneBit(ch) ^ mix);
                } else {
                    state = (state + state) * 449;
                }
            } while (--k > 0);
            // Codes 32..95, as in mixToText.
            out.append((char) (((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 16 by 16 entries, rows top to bottom but columns right to left, into a packed
     * long.
     */
    public long hashMatrixAlt(int[][] mat) {
        int state = seed;
        int acc = 96759939;
        int mix = Integer.bitCount(state) ^ 0x5c47083;
        int r = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int run = 0; run < r; run++) {
            int[] row = mat[run];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int col = 0; col < c; col++) {
                    // With a row capped at c columns, col = 0 reads index c - 1, so a 3-wide row
                    // is read at 2, 1, 0.
                    int v = mat[run][c - 1 - col];
                    int shift = acc & 0x1f;
                    int step = mix + (acc >>> shift ^ (acc + v) * 795);
                    // Unsigned shift of state by acc's low five bits, then & 3; values 2 and 3
                    // share the last branch.
                    int sel = state >>> shift & 3;
                    if (sel == 0) {
                        state = (Integer.reverseBytes(acc) ^ acc) - (Integer.lowestOneBit(step) ^ acc);
                    } else if (sel == 1) {
                        state ^= Integer.rotateLeft(step, shift) - ((seed | state) ^ state & 0xd);
                    } else {
                        acc ^= seed ^ state;
                    }
                    int tmp = step ^ ((v | step) ^ step & 0x1c4);
                    mix = tmp ^ (Integer.bitCount(state) ^ tmp ^ acc + acc);
                    // Squares acc, wrapping; a zero acc stays zero until a later XOR changes it.
                    acc *= acc;
                }
            }
        }
        // Packs (rotateLeft(acc, 5) - mix) ^ state above acc's unsigned low word.
        return (long) (Integer.rotateLeft(acc, 5) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose mixed word equals val, or -1.
     */
    public int indexOfMatchB(int[] t, int val) {
        int mixed = seed ^ val;
        int acc = 96760395;
        int mix = Integer.bitCount(mixed) ^ 0x5c4724b;
        int cap = (t == null) ? 0 : Math.min(t.length, 32);
        int res = -1;
        for (int i = 0; i < cap; i++) {
            int k = t[i];
            int step = mix + (acc + k - (acc + acc) * 981);
            mix = step ^ (Integer.rotateRight(mixed, acc & 0x1f) ^ acc + step);
            // & binds tighter than ^: (mix | mix) ^ (mix & 0x2a8), then & 3.
            int sel = ((mix | mix) ^ mix & 0x2a8) & 3;
            if (sel == 0) {
                acc = (acc + mixed) * 211;
            } else if (sel == 1) {
                acc = (k + mixed) * 13;
            } else if (sel == 2) {
                mixed ^= acc ^ mix;
            } else if (sel == 3) {
                mix += Integer.highestOneBit(k) ^ mixed;
            } else {
                acc = mix - seed ^ k + mix;
            }
            int tmp = acc + ((mixed | acc) ^ mixed & 0x208);
            // Shift by seed's low five bits: with the default seed acc becomes tmp + 8 * tmp = 9 *
            // tmp.
            acc = tmp + ((tmp << (seed & 0x1f)) + (tmp ^ tmp));
            mixed += seed ^ acc;
            // A later match replaces res.
            if ((Integer.rotateLeft(acc, 29) - mix ^ mixed) == val) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Adds a 1 to 4 weight into one of eight bins per character, front to back.
     */
    public int[] charBucketCounts8(String raw) {
        int state = seed;
        int acc = 96759623;
        int mix = Integer.bitCount(state) ^ 0x5c46f47;

        if (raw == null) {
            raw = "";
        }
        int n = Math.min(raw.length(), 64);

        int[] res = new int[8];

        for (int i = 0; i < n; i++) {
            char ch = raw.charAt(i);

            int r = 2;
            // do-while with --r runs twice, with r = 2 and then 1 inside the body.
            do {
                if (mix + seed == state) {
                    mix += acc * mix;
                } else {
                    acc ^= mix - seed + (acc - r);
                }
            } while (--r > 0);

            int step = mix + (acc ^ ch) - (Integer.bitCount(seed) ^ state);

            // Three rounds of XOR with state shifted right, unsigned, by acc's low five bits.
            for (int t = 0; t < 3; t++) {
                acc ^= state >>> (acc & 0x1f);
            }

            mix = step ^ (Integer.reverse(ch) ^ acc);
            state ^= Integer.bitCount(state) ^ state;

            // Index in 0..7 from the cleared-sign value % 8.
            res[((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }

        return res;
    }

    /**
     * Builds one printable character per input position, up to 64, front to back.
     */
    public String mixToTextC(String s) {
        int state = seed;
        int acc = 96760028;
        int mix = Integer.reverse(state) ^ 0x5c470dc;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < maxLen; i++) {
            int[] parts = new int[4];
            char ch = s.charAt(i);

            int sum = seed + mix;
            // Rotation count from state's low five bits.
            acc -= Integer.rotateRight(acc, state & 0x1f) ^ sum;
            int step = mix - ch;
            parts[0] = seed ^ step;
            parts[1] = Integer.lowestOneBit(ch) ^ acc;
            parts[2] = (seed | acc) ^ acc & 0x1a4;
            parts[3] = (acc + acc) * 593;

            for (int k = 0; k < 4; k++) {
                mix = Integer.reverseBytes(parts[k]) ^ step;
            }

            state = step + step ^ Integer.rotateRight(acc, mix & 0x1f);

            int rounds = 1;
            while (rounds-- > 0) {
                // Signed test: any negative value of reverseBytes(state) ^ state also takes the
                // first branch.
                if ((Integer.reverseBytes(state) ^ state) <= 1) {
                    acc = Integer.rotateLeft(state, acc & 0x1f) ^ state + state;
                } else {
                    mix -= acc ^ state ^ (Integer.highestOneBit(seed) ^ acc);
                }
            }

            // Codes 32..95.
            out.append((char) (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Packs a hash of up to 32 elements, walked from the end, into a long.
     */
    public long hashLongsB(long[] data) {
        int state = seed;
        int acc = 96759845;
        int mix = Integer.reverse(state) ^ 0x5c47025;

        // Null gives zero passes and a result from the starting values only.
        int s = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < s; i++) {
            long val = data[s - 1 - i];

            Integer.rotateRight(mix, seed & 0x1f);
            int rounds = 3;
            while (rounds-- > 0) {
                state ^= Integer.bitCount(mix) ^ mix;
            }

            int diff = state - mix;
            acc = ((state | mix) ^ state & 0x38) + (state ^ state) - (diff + diff);
        }

        // Packs (rotateLeft(acc, 1) + mix) ^ state above acc's unsigned low word.
        return (long) (Integer.rotateLeft(acc, 1) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|acc| + 1) with k in 0..127; the low word of
     * each element's bits steers acc.
     */
    public double[] mixDoublesThird(double[] nums) {
        int state = seed;
        int acc = 0x5c47257 ^ Integer.reverseBytes(state);

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        double[] result = new double[n];

        for (int i = 0; i < n; i++) {
            // Low 32 bits of the IEEE 754 pattern; the high half with sign and exponent is
            // dropped.
            int bits = (int) Double.doubleToLongBits(nums[i]);
            int base = (state | state) ^ state & 0x13a;
            int step = base + ((base ^ state) - (acc - acc));
            int tmp = state + Integer.rotateLeft(state, acc & 0x1f);
            // Rotation count from the element's low five bits.
            acc += Integer.rotateRight(step, bits & 0x1f);
            state = (acc + acc) * 693 - (Integer.highestOneBit(tmp) ^ acc);
            // Positive factor, so sign is kept; zero stays zero and NaN stays NaN.
            result[i] = nums[i] * (((Integer.rotateLeft(step, 4) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }

        return result;
    }

    /**
     * Splits up to 64 characters, front to back, into non-empty chunks returned as an array.
     */
    public String[] splitAdjustedChunksAlt(String s) {
        int state = seed;
        int acc = 96760222;
        int mix = Integer.reverseBytes(state) ^ 0x5c4719e;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(i);

            int step = state - (acc - state);
            acc ^= step + step;
            int rounds = 2;
            do {
                // Signed test after a wrapping multiply; a product below 16, including any
                // negative one, takes the else branch.
                if ((acc + step) * 471 >= 16) {
                    mix -= step;
                } else {
                    // rounds is 2 and then 1 here, so mix is shifted right, unsigned, by those
                    // amounts.
                    step += mix >>> (rounds & 0x1f);
                }
            } while (--rounds > 0);
            state = step - (((step | acc) ^ step & 0x276) - Integer.rotateLeft(acc, acc & 0x1f));
            buf.append(ch);

            // Only bit 2 is tested.
            if (((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 4) == 0) {
                pieces.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            pieces.add(buf.toString());
        }

        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Builds one printable character per input position, up to 64, front to back.
     */
    public String mixToTextAlt(String t) {
        int state = seed;
        int acc = 96759787;
        int mix = Integer.reverse(state) ^ 0x5c46feb;
        if (t == null) {
            t = "";
        }
        int idx = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < idx; i++) {
            char ch = t.charAt(i);
            acc = acc ^ ((acc + seed) * 551 ^ state + acc) ^ Integer.rotateRight(state, seed & 0x1f);
            // Signed comparison of state ^ seed with mix decides between rebuilding mix and acc,
            // or shifting state by the character.
            if ((state ^ seed) < mix) {
                mix = state * acc - (state - state);
                acc ^= mix * seed;
            } else {
                // Shift by the character's low five bits: 'A' (65) gives 1, so state ^= state <<
                // 1.
                state ^= state << (ch & 0x1f);
            }
            state -= (acc | seed) ^ acc & 0x2d1;
            // Codes 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, walked from the end, into a packed long result.
     */
    public long hashLongsAlt(long[] data) {
        int state = seed;
        int res = 96759982;
        int mix = Integer.reverseBytes(state) ^ 0x5c470ae;
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < length; i++) {
            long value = data[length - 1 - i];
            // Folds the high half onto the low half: 0x0000000100000002L gives
            // 0x0000000100000003L, and the int cast keeps 3.
            int intVal = (int) (value ^ value >>> 32);
            Integer.reverseBytes(intVal);
            int mix0 = (intVal + mix) * 285 + (seed + mix) * 139;
            res = Integer.rotateLeft(mix0, state & 0x1f) + (mix0 ^ Integer.lowestOneBit(mix));
            int cycle = 4;
            // do-while runs four times, adding one of two values chosen by a rotation test each
            // time.
            do {
                res += Integer.rotateRight(state, mix & 0x1f) != mix ? Integer.bitCount(seed) ^ mix : state + state;
            } while (--cycle > 0);
            for (int j = 0; j < 3; j++) {
                // Shift recomputed each round from the current mix, which the previous round has
                // just changed.
                int shift = mix & 0x1f;
                res ^= res - mix - (state << shift);
                mix = res << shift;
            }
        }
        // Packs rotateLeft(res, 10) ^ state ^ mix above res's unsigned low word.
        return (long) (Integer.rotateLeft(res, 10) ^ state ^ mix) << 32 ^ res & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to outputs of the same length and order, with state carried forward so
     * each output also depends on earlier elements.
     */
    public int[] mixIntArrayAlt(int[] arr) {
        int state = seed;
        int mixed = 0x5c47093 ^ Integer.reverse(state);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int swapped = Integer.reverseBytes(state) ^ state;
            // Signed test after a wrapping multiply by 889.
            if ((state + swapped) * 889 >= 11) {
                mixed = mixed - ((state | val) ^ state & 0x65) + (Integer.rotateRight(swapped, seed & 0x1f) - (state >> (seed & 0x1f)));
            } else {
                swapped -= (swapped | state) ^ swapped & 0x31f;
            }
            int shift = swapped ^ (state + val) * 755;
            int tmp = shift ^ ((shift + state) * 933 ^ mixed * val);
            // Rotation counts come from seed and from the element's low five bits.
            state ^= Integer.rotateLeft(state, seed & 0x1f) - Integer.rotateLeft(tmp, val & 0x1f);
            res[i] = Integer.rotateLeft(tmp, 24) + mixed ^ state;
        }
        return res;
    }

    /**
     * Fills an array with one mixed value per input element, up to 32, then sorts those derived
     * values, not the inputs.
     */
    public int[] sortIntArray(int[] arr, boolean rev) {
        int state = seed;
        int mixed = 96759981;
        int mix = Integer.reverse(state) ^ 0x5c470ad;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int shift = mixed & 0x1f;
            int step = mix ^ Integer.rotateLeft(mix, shift);
            int zero = step ^ step;
            int sel = zero & 3;
            if (sel == 0) {
                mixed ^= step * state;
            } else if (sel == 1) {
                state -= ((seed | step) ^ step & 0x7b) - (Integer.reverseBytes(step) ^ step);
            } else if (sel == 2) {
                step += step << shift;
            } else if (sel == 3) {
                step += (step | mixed) ^ step & 0x96;
            } else {
                state -= zero;
            }
            for (int r = 0; r < 4; r++) {
                // Four rounds; step << r shifts by 0..3.
                mixed = mixed - (state + step - (mixed - step)) + (Integer.rotateLeft(step, step & 0x1f) + (step << (r & 0x1f)));
            }
            mix = step - (step - mixed + (mixed + step) * 967);
            mixed ^= mix ^ mix;
            // One derived value per input position, before sorting.
            out[i] = Integer.rotateLeft(mixed, 14) + mix ^ state;
        }
        // selection sort, descending when rev is set
        for (int i = 0; i < n; i++) {
            // best holds the index of the smallest (or largest, with rev) value seen so far in the
            // unsorted tail.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the first of equal values as best. For [3, 1, 2]
                // ascending the passes give [1, 3, 2] and then [1, 2, 3].
                if (rev ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
            }
            // Swaps even when best equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits up to 64 characters, front to back, into non-empty chunks returned as an array.
     */
    public String[] splitTransformedChunks(String str) {
        int state = seed;
        int fixed = 96760283;
        int mix = Integer.reverseBytes(state) ^ 0x5c471db;
        if (str == null) {
            str = "";
        }
        int cap = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = str.charAt(i);
            int step = mix - (state + state) * 39;
            int sum = fixed + ch;
            int sel = sum * sum & 3;
            if (sel == 0) {
                // Unsigned shift by the character's low five bits replaces fixed.
                fixed = sum >>> (ch & 0x1f);
            } else if (sel == 1) {
                fixed ^= (sum >> (ch & 0x1f)) + Integer.rotateLeft(step, sum & 0x1f);
            } else if (sel == 2) {
                step ^= (Integer.reverse(seed) ^ fixed) + Integer.rotateRight(sum, ch & 0x1f);
            } else {
                fixed ^= (seed + step) * 123 ^ ((step | step) ^ step & 0x13b);
            }
            int tmp = (sum ^ Integer.bitCount(fixed)) + Integer.rotateRight(step, seed & 0x1f);
            // Shift by seed's low five bits: with the default seed state becomes 9 * tmp,
            // wrapping.
            state = tmp + (tmp << (seed & 0x1f));
            int folded = step ^ (step - ch ^ Integer.rotateLeft(state, step & 0x1f));
            mix = folded - Integer.rotateLeft(state, folded & 0x1f);
            buf.append(ch);
            // Only bit 1 is tested, so about half the characters end a chunk.
            if (((Integer.rotateLeft(fixed, 7) + mix ^ state) & 2) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Runs v through a newly built Mixer, then mixes the returned int with seed and fixed
     * constants.
     */
    public int mixWithCodeHasher(int v) {
        // A new Mixer is built on every call, so nothing from a previous call is reused.
        int coded = new Mixer().mix(v);
        int mixed = seed ^ coded;
        int seedD2 = 0x5c471ed ^ Integer.reverseBytes(mixed);

        for (int i = 0; i < 2; i++) {
            seedD2 = seed + 497064826 - (497064826 + mixed) * 717;
        }

        int t = seedD2 - Integer.rotateLeft(mixed, mixed & 0x1f);
        int k = 3;
        // do-while with --k runs three times, with k = 3, 2, 1 inside the body.
        do {
            // Signed comparison with 9, so any negative left side takes the first branch.
            if ((Integer.reverseBytes(seed) ^ t) < 9) {
                mixed ^= 446926756 + mixed * coded;
            } else {
                t += 497064826 + t ^ (mixed ^ k);
            }
        } while (--k > 0);

        // Subtraction before ^: (rotateLeft(constant, 27) - t) ^ mixed.
        return Integer.rotateLeft(497064826, 27) - t ^ mixed;
    }

    /**
     * Adds a 1 to 4 weight into one of three bins for each of up to 64 characters, read from last
     * to first.
     */
    public int[] charBucketCounts3(String str) {
        int state = seed;
        int acc = 96759766;
        int val = Integer.reverse(state) ^ 0x5c46fd6;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);

            int step;
            // & binds tighter than ^: ((val | ch) ^ (val & 0x39a)) compared signed with val.
            if (((val | ch) ^ val & 0x39a) < val) {
                acc += (val << (val & 0x1f)) - (acc - state);
                step = val ^ seed * val;
            } else {
                step = Integer.rotateRight(val, state & 0x1f);
            }

            // Parsed as state ^ ((state + step) - (acc - state)).
            int tmp = state ^ state + step - (acc - state);
            int sum = acc + ch;
            int folded = tmp + (tmp >>> (seed & 0x1f) ^ sum);
            int u = step * folded - sum * 857;
            state = (seed + u) * 777 + (folded - u);

            // Two rounds, both folding u and acc into state.
            for (int k = 0; k < 2; k++) {
                state ^= (u | state) ^ u & 0x334 ^ ((u | acc) ^ u & 0x2b1);
            }

            val = (acc ^ ch) + (acc - state);

            // Index in 0..2 from the cleared-sign value % 3; weight from val's low two bits.
            out[((Integer.rotateLeft(acc, 10) ^ state ^ val) & 0x7fffffff) % 3] += (val & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes two ints with no per-element loop; the starting word b ^ a ^ seed is order-free, but a
     * also drives shifts and the tail.
     */
    public int mixIntPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int key = 0x5c47275 ^ Integer.reverse(mix);
        int t = 193520874 + mix;
        for (int i = 0; i < 2; i++) {
            // Shift by seed's low five bits, 3 for the default seed, minus key squared.
            mix = (mix << (seed & 0x1f)) - key * key;
            t -= (mix | key) ^ mix & 0x7e;
        }
        // Unsigned shift of key by a's low five bits, compared with mix.
        if (key >>> (a & 0x1f) != mix) {
            int step = t + (t + key - (t - key));
            t = step + (((step | step) ^ step & 0x2a9) - step * key);
        } else {
            key ^= mix + a;
        }
        // Unsigned shift of t by its own low five bits.
        int shifted = t >>> (t & 0x1f);
        int tail = key + (((a | shifted) ^ shifted & 0x1d3) + (shifted - mix));
        // Rotation and subtraction first, then ^ mix.
        return Integer.rotateLeft(shifted, 9) - tail ^ mix;
    }

    /**
     * Adds a 1 to 4 weight into one of ten bins for each of up to 64 characters, read from last to
     * first.
     */
    public int[] charBucketCounts10(String str) {
        int state = seed;
        int acc = 96759689;
        int tweak = Integer.reverse(state) ^ 0x5c46f89;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        int[] counters = new int[10];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            Integer.rotateLeft(state, tweak & 0x1f);
            Integer.rotateLeft(state, seed & 0x1f);
            for (int k = 0; k < 4; k++) {}
            // tweak depends only on acc and the character, wrapping.
            tweak = (acc + ch) * 525;
            state -= seed + acc + Integer.rotateLeft(acc, tweak & 0x1f);
            // Unsigned shift by the character's low five bits.
            acc += tweak >>> (ch & 0x1f);
            // Index in 0..9; weight from tweak's low two bits.
            counters[((Integer.rotateLeft(acc, 24) - tweak ^ state) & 0x7fffffff) % 10] += (tweak & 3) + 1;
        }
        return counters;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|mix1| + 1) with k in 0..127, with the low
     * word of each element's bits feeding mix1.
     */
    public double[] mixDoubles(double[] arr) {
        int state = seed;
        int mix0 = 96760255;
        int mix1 = Integer.bitCount(state) ^ 0x5c471bf;
        int cnt = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] result = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            // Low 32 bits of the IEEE 754 pattern.
            int lo = (int) Double.doubleToLongBits(arr[i]);
            mix0 ^= (mix1 | state) ^ mix1 & 0x2ba;
            int rounds = 2;
            // Two rounds; state and mix1 are both recomputed each time.
            while (rounds-- > 0) {
                state = seed + mix0;
                mix1 = state - mix1;
            }
            // The element bits enter mix1 by a wrapping multiply; an element whose low word is 0
            // leaves mix1 unchanged here.
            mix1 += lo * mix1;
            state -= seed ^ mix0;
            Integer.rotateLeft(mix0, mix1 & 0x1f);
            Integer.bitCount(mix1);
            // Three rounds folding mix0 and state into mix1.
            for (int k = 0; k < 3; k++) {
                mix1 ^= mix1 + mix1 ^ (mix0 + state) * 37;
            }
            // Positive factor, so sign is kept and zero stays zero.
            result[i] = arr[i] * (((Integer.rotateLeft(mix0, 29) + mix1 ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix1) + 1.0);
        }
        return result;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|mixer| + 1) with k in 0..127, updating state,
     * mixer and key once per element.
     */
    public double[] mixDoublesFourth(double[] data) {
        int state = seed;
        int key = 96759945;
        int mixer = Integer.bitCount(state) ^ 0x5c47089;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Low 32 bits of the IEEE 754 pattern.
            int lo = (int) Double.doubleToLongBits(data[i]);
            state += (seed + key) * 533;
            int shift = key & 0x1f;
            mixer = (mixer - Integer.rotateLeft(state, shift) + state) * 65;
            Integer.rotateRight(state, shift);
            // Two rounds adding key shifted right, unsigned, by state's low five bits.
            for (int r = 0; r < 2; r++) {
                state += key >>> (state & 0x1f);
            }
            // The element's low word enters key here, after mixer is set, so it changes this
            // element's factor through key and the next element's mixer.
            key ^= (lo + key) * 53;
            // Denominator at least 1 thanks to the double cast before abs; the factor is positive,
            // so signs are kept.
            out[i] = data[i] * (((Integer.rotateLeft(key, 20) - mixer ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixer) + 1.0);
        }
        return out;
    }

}
