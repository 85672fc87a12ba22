/*
 * Maps ints, longs, strings, byte arrays, maps and matrices to deterministic mixed values,
 * buckets, counts, chunk lists and sorted arrays, all keyed by the seed field. Each method copies
 * seed into local words such as state, acc, key or mix, and runs a fixed sequence of wrapping
 * 32-bit adds, XORs, shifts, rotates and multiplies over each input element. It then derives its
 * output from those locals. No method assigns a field of this class, so calls do not affect one
 * another and seed is the only shared input. Input arrays are cut to 32 elements, strings and
 * generated lists to 64, and matrices to 16 by 16. A null array, string or map acts as empty.
 */
package app.hash102;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash95.MixHasher4;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}.
 */
public final class HashMixer4 {
    public final long salt = 571016639L;
    /**
     * Every method reads seed at call time, so changing it between calls changes all later
     * results; identical seed and input give identical output.
     */
    public int seed = 416240;

    /**
     * Returns one long for each of up to 32 elements. out[i] is the XOR of the per-element words
     * for elements 0 through i, so each entry also depends on every earlier element. A null array
     * gives an empty array.
     */
    public long[] mixToLongs(int[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x220906e6;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];

        long result = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Subtraction binds tighter than XOR, so this is (acc ^ (state - acc)) - (2 * state) *
            // 371, with every step wrapping at 32 bits.
            int t = (acc ^ state - acc) - (state + state) * 371;

            for (int k = 0; k < 2; k++) {
                // t, v and seed do not change inside this loop, so state ends as a function of
                // those three alone and not of its previous value.
                state = t - v + ((Integer.reverseBytes(seed) ^ t) + (seed + 571016934));
            }

            // rotateRight uses only the low five bits of v as the distance: v = 35 rotates by 3,
            // and v = 32 does not rotate at all.
            acc = t ^ (0x220906e6 ^ v) + Integer.rotateRight(state, v & 0x1f);
            state ^= (v | acc) ^ acc & 0x2fc;

            // The parenthesised int becomes the high 32 bits. The low 32 bits are the constant
            // masked with 0xffffffffL, the same for each element, so the low half of result
            // alternates: it is the constant after an odd number of elements and zero after an
            // even number.
            result ^= (long) (Integer.rotateLeft(571016934, 24) + acc ^ state) << 32 ^ 571016934 & 0xffffffffL;

            out[i] = result;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys: each key is the trimmed string followed by a hex
     * suffix from 0 to 1f. Equal strings can therefore land under different keys, and the
     * LinkedHashMap keeps keys in the order they were first produced.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int acc = 571016936;
        int key = Integer.reverseBytes(state) ^ 0x220906e8;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and later gets an empty base, so it is counted rather
            // than skipped.
            int h = (s == null) ? 0 : s.hashCode();

            int t;
            // The case is chosen by the low two bits of (acc | state) ^ (acc & 0x1c9); values 2
            // and 3 both take the default branch.
            switch (((acc | state) ^ acc & 0x1c9) & 3) {
                case 0:
                    t = state - (acc << (key & 0x1f));
                    break;
                case 1:
                    t = state - (state * acc - ((state | h) ^ state & 0x35e));
                    break;
                default:
                    t = state + (key + key) * 995;
                    break;
            }

            // shift is the low five bits of the string hash and is reused for each rotate and
            // shift in this pass, so the string's content steers those distances.
            int shift = h & 0x1f;
            acc += Integer.rotateLeft(t, shift) - ((acc | h) ^ acc & 0x2e5);

            for (int k = 0; k < 2; k++) {
                // key + acc == key holds only when acc is 0, because 32-bit addition wraps; then
                // key is rescaled, otherwise t is folded again with key.
                if (key + acc == key) {
                    key -= (key + h) * 529;
                } else {
                    t -= t * key + (seed + t) * 991;
                }
            }

            state = t + (Integer.rotateLeft(key, shift) - Integer.rotateLeft(t, shift));
            key += (Integer.lowestOneBit(seed) ^ state) + (acc >> shift);

            // Trimming happens only here, after h was taken from the untrimmed string, so " a" and
            // "a" share the base "a" but may get different suffixes.
            String base = (s == null) ? "" : s.trim();
            // toHexString of a value masked to 0x1f gives one or two lowercase digits, for example
            // 26 becomes "1a" and 5 becomes "5".
            String mapKey = base + Integer.toHexString(0x1f & (Integer.rotateLeft(acc, 31) - key ^ state));

            // A key seen for the first time is stored with 1; a repeated key has its count raised
            // by one.
            Integer prev = out.get(mapKey);
            out.put(mapKey, (prev == null) ? 1 : (prev + 1));
        }

        return out;
    }

    /**
     * Folds up to 32 longs, read from the last element back to the first, into one long. A null or
     * empty array returns the packed form of the starting words.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = 571017231;
        int key = Integer.reverseBytes(state) ^ 0x2209080f;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long lv = values[n - 1 - i];
            // Each long is reduced to an int by XORing its high and low halves:
            // 0x0000000100000002L becomes 1 ^ 2 = 3.
            int v = (int) (lv ^ lv >>> 32);

            int t = acc - state * v;
            int u = t ^ (v ^ state) - (t + state);
            Integer.reverseBytes(u);

            for (int k = 0; k < 3; k++) {
                // Shift binds tighter than XOR, so this is rotateRight(state, s) ^ (key << s),
                // with s the low five bits of seed; key stays fixed over the three passes while
                // state feeds back into itself.
                state = Integer.rotateRight(state, seed & 0x1f) ^ key << (seed & 0x1f);
            }

            // The shift distance is state's own low five bits; when those bits are all zero the
            // shift is 0 and state ^ state clears state to 0.
            state ^= state << (state & 0x1f);
            key += Integer.reverseBytes(state) ^ key;
            acc = u ^ Integer.rotateLeft(state, u & 0x1f);
        }

        // The high 32 bits take rotateLeft(acc, 12) ^ state ^ key and the low 32 bits take acc;
        // masking with 0xffffffffL stops a negative acc from sign-extending into the high half.
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps one int to another by mixing x with seed, folding a four-entry probe array into acc,
     * then combining acc with key through a final rotate.
     */
    public int scrambleInt(int x) {
        int[] probe = new int[4];
        int mix = seed ^ x;
        int acc = 571017314;
        // key starts from the number of set bits in seed ^ x, so its starting value lies in a
        // small range around the constant.
        int key = Integer.bitCount(mix) ^ 0x22090862;

        probe[0] = Integer.reverse(571017314) ^ 0x22090862;
        probe[1] = key - seed;
        probe[2] = Integer.reverse(mix) ^ 0x22090862;
        probe[3] = mix + key;

        for (int i = 0; i < 4; i++) {
            // Each probe entry is byte-reversed and XORed with mix and with acc ^ key; acc is both
            // read and updated, so the order of the four entries matters.
            acc += Integer.reverseBytes(probe[i]) ^ mix ^ (acc ^ key);
        }

        int t = acc + (x * acc - (key << (key & 0x1f)));
        // t ^ t is 0, so u is t - ((mix & 0x116) ^ (mix | t)).
        int u = t - (t ^ t ^ (mix & 0x116 ^ (mix | t)));
        // (key | key) ^ key & 0x33c is key with bits 0x33c cleared; the two bare XORs with key
        // cancel, so key reaches the result only through the OR and the rotated term.
        return (u | key) ^ u & 0x3c1 ^ key ^ Integer.rotateLeft(u + ((key | key) ^ key & 0x33c), 29) ^ key;
    }

    /**
     * Maps one int to another; the three intermediate words t, u and w are built from seed ^ x,
     * then one of three updates is chosen by the input's low bits.
     */
    public int twistInt(int x) {
        int mix = seed ^ x;
        int r = Integer.reverse(mix) ^ 0x22090841;
        int t = r - (seed * mix + ((r | x) ^ r & 0x37a));
        int u = 571017281 + Integer.rotateRight(t, 1);
        int w = (u >> (x & 0x1f)) - (t ^ u) ^ t;

        for (int k = 0; k < 3; k++) {
            // Each pass overwrites w, so the value left is the one from k = 2: (u + u) ^ (mix >>>
            // 2).
            w = u + u ^ mix >>> (k & 0x1f);
        }

        // mix ^ seed equals x here because mix was set to seed ^ x, so x & 3 picks the case: x = 5
        // gives case 1, x = 6 gives the default.
        switch ((mix ^ seed) & 3) {
            case 0:
                u -= seed * mix ^ ((mix | mix) ^ mix & 0x36e);
                break;
            case 1:
                // (mix | mix) ^ mix & 0xa0 is mix with bits 0xa0 cleared; for mix = 0xff that adds
                // 0x5f.
                u += (mix | mix) ^ mix & 0xa0;
                break;
            default:
                mix += u + u - (w + u) * 483;
                break;
        }

        // Addition binds tighter than XOR, so the result is mix ^ (rotateLeft(u, 3) + w).
        return mix ^ Integer.rotateLeft(u, 3) + w;
    }

    /**
     * Hashes the first 64 chars of s, with null read as empty, together with the salt parameter.
     * That parameter hides the field of the same name, so the field takes no part.
     */
    public int hashString(String s, int salt) {
        int mix = salt ^ seed;
        int acc = 571017527;
        int key = Integer.bitCount(mix) ^ 0x22090937;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // mix is rebuilt from key, acc and the char on each step instead of being carried
            // forward.
            mix = (key + key) * 817 - ((acc | c) ^ acc & 0x229);
            // sel is two bits of reversed acc XOR mix: 0 selects the char-weighted third form, 1
            // shifts mix right by key's low five bits, and 2 or 3 selects acc + key.
            int sel = (Integer.reverse(acc) ^ mix) & 3;

            int u = sel != 0 ? key + (sel != 1 ? acc + key : mix >> (key & 0x1f))
                    : key - ((Integer.highestOneBit(acc) ^ acc) - c * acc);

            int t = mix >> (mix & 0x1f);
            int v = acc + seed;
            key = t - (u - seed);
            for (int k = 0; k < 2; k++) {
                key = mix - v;
            }
            acc = v + (Integer.highestOneBit(key) ^ v);
        }

        // The result combines all three final words, so a change in any character position can
        // move acc, mix or key.
        return Integer.rotateLeft(acc, 14) ^ mix ^ key;
    }

    /**
     * Cuts the first 64 chars of input into consecutive chunks whose boundaries come from the
     * mixing state. Joining the chunks gives those chars back in order, and a null or empty input
     * gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int acc = 571017289;
        int key = Integer.bitCount(state) ^ 0x22090849;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // acc becomes 2 * acc - seed for each char, wrapping at 32 bits.
            acc += acc - seed;
            // acc ^ acc is 0, so t starts as the current state.
            int t = state - (acc ^ acc);
            state = t + (Integer.rotateLeft(acc, c & 0x1f) + (Integer.highestOneBit(seed) ^ t));

            for (int j = 0; j < 4; j++) {
                state += Integer.rotateLeft(key, acc & 0x1f) + (Integer.highestOneBit(state) ^ acc);
                acc += acc ^ acc;
            }

            // The ternary compares state - acc with key as signed ints and chooses between a
            // shifted-acc form and seed ^ acc before the rest is subtracted.
            key = (state - acc < key ? key + (acc << (key & 0x1f)) : seed ^ acc) - ((acc ^ state) - (state ^ state))
                    - ((seed ^ state) + acc * c);

            sb.append(c);

            // Masking with 5 keeps bits 0 and 2; the chunk closes after this char only when both
            // are clear, so a mixed value ending in binary 010 closes it and one ending in 011
            // does not.
            int check = (Integer.rotateLeft(acc, 8) ^ state ^ key) & 5;
            if (check == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Adds the trailing partial chunk; when the last char already closed a chunk the builder
        // is empty and nothing is added, so no chunk is ever empty.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Spreads up to 32 ints, visited from last to first, over buckets 0 to 5 and stores each as x
     * ^ key rather than x. The TreeMap lists buckets in ascending order, and each list keeps visit
     * order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = seed;
        int acc = 571017389;
        int key = Integer.reverse(state) ^ 0x220908ad;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int[] m = new int[3];
            int x = arr[n - 1 - i];

            // acc - (acc - key) equals key, so t takes key's value from before the update on the
            // next line.
            int t = acc - (acc - key);
            // The rotation distance comes from the low five bits of the element being placed.
            key -= (state + key) * 149 + Integer.rotateRight(key, x & 0x1f);
            acc = t + (Integer.bitCount(t) ^ key);

            // m records three values before the loop below changes key, so each pass subtracts a
            // fixed m[k] while key keeps feeding back.
            m[0] = seed * key;
            m[1] = acc >> (state & 0x1f);
            m[2] = (state | key) ^ state & 0x237;

            for (int k = 0; k < 3; k++) {
                key += (key >>> (seed & 0x1f)) + (acc - m[k]);
            }

            // Clearing the sign bit keeps the remainder in 0..5: a mixed value of -7 becomes
            // 2147483641, and 2147483641 % 6 is 1.
            int bucket = ((Integer.rotateLeft(acc, 18) ^ state ^ key) & 0x7fffffff) % 6;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored value uses key as left after the three passes for this element, so
            // recovering x needs that same per-element key.
            list.add(x ^ key);
        }
        return out;
    }

    /**
     * Reads the first 64 chars from the last back to the first and cuts them into chunks. Each
     * chunk holds chars in that reversed order, so joining the chunks gives the reverse of the
     * first 64 chars.
     */
    public List<String> splitChunksBackward(String input) {
        int state = seed;
        int acc = 571017534;
        int key = Integer.reverse(state) ^ 0x2209093e;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // acc ^= acc + c brings the char in through an add, so carries from c reach higher
            // bits of acc.
            acc ^= acc + c;
            int t = key + (Integer.reverse(acc) ^ acc);

            // Both sides are signed ints, so the branch depends on sign as well as magnitude of
            // the XOR result.
            if ((Integer.lowestOneBit(t) ^ acc) >= acc) {
                acc ^= Integer.rotateLeft(state, c & 0x1f) - (seed + acc);
            } else {
                t -= state - seed ^ ((acc | seed) ^ acc & 0x68);
            }

            int u = t ^ Integer.rotateRight(t, acc & 0x1f);
            int w = u + ((u | c) ^ u & 0x3c1);

            for (int j = 3; j >= 0; j--) {
                // j runs 3, 2, 1, 0, so state * j is compared with acc at four scales, ending with
                // 0 >= acc.
                if (state * j >= acc) {
                    acc -= acc;
                } else {
                    acc -= state >>> (state & 0x1f) ^ (acc ^ acc);
                }
            }

            // Shift binds tighter than XOR, so the subtracted term is ((w + c) * 575) ^ (state <<
            // (seed & 0x1f)).
            key = w - ((w + c) * 575 ^ state << (seed & 0x1f));

            sb.append(c);

            // Addition binds tighter than XOR, so this is (rotateLeft(acc, 16) + key) ^ state.
            // Masking with 6 keeps bits 1 and 2, and both must be clear to close the chunk.
            int check = (Integer.rotateLeft(acc, 16) + key ^ state) & 6;
            if (check == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Derives one int from each of up to 32 inputs, then sorts the derived ints, not the inputs,
     * by signed comparison, ascending unless descending is true.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int state = seed;
        int acc = 571017511;
        int key = Integer.bitCount(state) ^ 0x22090927;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            // The low two bits of state ^ v choose which of the three words is updated, so each
            // element's low bits steer the mix.
            switch ((state ^ v) & 3) {
                case 0:
                    acc ^= (acc ^ key) + ((state | key) ^ state & 0xd0);
                    break;
                case 1:
                    state = state * key + (acc ^ key);
                    break;
                case 2:
                    key ^= state >>> (seed & 0x1f);
                    break;
                case 3:
                    key += (state + key) * 493;
                    break;
                default:
                    key -= state + acc;
                    break;
            }

            acc -= Integer.reverse(key) ^ state;

            for (int k = 0; k < 3; k++) {
                // The left side groups as (state | acc) ^ (state & 0xda); state is fixed during
                // the three passes while acc changes.
                if (((state | acc) ^ state & 0xda) < state) {
                    acc += Integer.reverseBytes(seed) ^ state;
                } else {
                    acc ^= state - seed;
                }
            }

            // state -= state + state negates state: 5 becomes 5 - 10 = -5, and Integer.MIN_VALUE
            // stays itself after wrapping.
            state -= state + state;
            key = (key & 0xfb ^ (key | v)) + Integer.rotateLeft(acc, acc & 0x1f);

            arr[i] = Integer.rotateLeft(acc, 23) - key ^ state;
        }

        // insertion sort; descending when the flag is set
        for (int i = 1; i < arr.length; i++) {
            // Earlier entries that are larger (or, when descending, smaller) shift one place right
            // until key2's slot is found; equal values stop the shift, so their order is kept. On
            // [3, 1, 2] ascending: 1 moves before 3 giving [1, 3, 2], then 2 lands between them
            // giving [1, 2, 3].
            int key2 = arr[i];
            int j = i - 1;

            while (j >= 0) {
                boolean cond = descending ? (arr[j] < key2) : (arr[j] > key2);
                if (!cond) break;
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key2;
        }

        return arr;
    }

    /**
     * Produces len clamped to 0..64 longs: a negative len gives an empty list and len = 100 gives
     * 64. len also enters the starting mix through seed ^ len, so lists for different len start
     * from different words.
     */
    public List<Long> generateLongs(int len) {
        int mix = seed ^ len;
        int acc = 571016926;
        int key = Integer.bitCount(mix) ^ 0x220906de;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));

        for (int i = 0; i < n; i++) {
            acc -= (mix + mix) * 617 ^ (Integer.reverse(seed) ^ acc);

            // The rotation distance is i & 0x1f, so i = 33 rotates key by 1, the same as i = 1.
            if (Integer.rotateLeft(key, i & 0x1f) > mix) {
                int u = mix + (Integer.highestOneBit(key) ^ mix);
                mix = u - (Integer.lowestOneBit(u) ^ key);
            } else {
                key ^= Integer.reverse(key) ^ mix;
            }

            int t = key + (seed + mix) * 793;
            int w = mix ^ t + mix;
            int z = w - (((w | w) ^ w & 0x2cc) - (acc ^ i));
            key = t + (z + z);
            int q = z + (Integer.highestOneBit(z) ^ acc);
            mix = q - (Integer.lowestOneBit(0) ^ q);

            // acc forms the low 32 bits without sign extension; the high 32 bits are
            // (rotateLeft(acc, 27) + key) ^ mix.
            out.add((long) (Integer.rotateLeft(acc, 27) + key ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces len clamped to 0..64 longs from mix and key alone, using a four-entry parts array
     * per step.
     */
    public List<Long> generateLongsB(int len) {
        int mix = seed ^ len;
        int key = 0x22090660 ^ Integer.bitCount(mix);

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));

        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            mix = (key ^ mix) - (mix + key);
            int t = (mix + key) * 805 + key * mix;

            parts[0] = (key | mix) ^ key & 0x1d6;
            parts[1] = t * t;
            parts[2] = t ^ mix;
            // n - 1 - i & 0x1f groups as (n - 1 - i) & 0x1f, so the shift counts down from the
            // end: with n = 64, i = 0 shifts by 31, i = 32 also by 31, and i = 63 by 0.
            parts[3] = t << (n - 1 - i & 0x1f);

            for (int k = 0; k < 4; k++) {
                // Each of the four parts adds into key, and key also multiplies t inside the sum,
                // so the pass order of parts matters.
                key += (parts[k] + mix) * 799 + t * key;
            }

            int u = ((key | key) ^ key & 0x316) + (t + key) * 257;
            // u supplies the low 32 bits; the high 32 bits are (rotateLeft(u, 29) + key) ^ mix.
            out.add((long) (Integer.rotateLeft(u, 29) + key ^ mix) << 32 ^ u & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces len clamped to 0..64 longs; mix changes only at its start value, seed ^ len, and
     * steers acc on each step.
     */
    public List<Long> generateLongsC(int len) {
        int mix = seed ^ len;
        int acc = 571017313;
        int key = Integer.reverse(mix) ^ 0x22090861;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));

        for (int i = 0; i < n; i++) {
            // Inside the parentheses addition binds tighter than XOR, so acc + acc is formed
            // first; the outer form is (... | acc) ^ (acc & 0x39d).
            int t = (key ^ (acc + acc ^ (key ^ mix)) | acc) ^ acc & 0x39d;
            acc ^= mix >> (seed & 0x1f);
            int u = t ^ acc * t;

            // r runs 2, 1, 0 and enters each pass through w | r, so the three passes differ only
            // in that low term.
            for (int r = 2; r >= 0; r--) {
                int w = acc - mix;
                acc = w - (((w | r) ^ w & 0x1d7) - (Integer.reverseBytes(seed) ^ w));
            }

            key = u ^ (seed + u) * 607;

            out.add((long) (Integer.rotateLeft(acc, 17) + key ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a 0..1f hex suffix,
     * driven by the untrimmed hash and the key carried from earlier strings. LinkedHashMap keeps
     * first-produced order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int state = seed;
        int key = Integer.bitCount(state) ^ 0x22090885;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int h = (str == null) ? 0 : str.hashCode();

            Integer.highestOneBit(seed);
            for (int k = 0; k < 3; k++) {
                // key ^= key >> s with s the low five bits of state; when s is 0 this clears key
                // to 0, and later passes keep it there.
                key ^= key >> (state & 0x1f);
            }

            // The shift distance is the low five bits of reversed h XOR key, so the string's hash
            // picks how far the constant is shifted.
            state = 571017349 << ((Integer.reverse(h) ^ key) & 0x1f);
            key = state * 571017349 + 571017349;

            String base = (str == null) ? "" : str.trim();
            // The suffix masks the mix to 0x1f, giving one or two hex digits.
            String mapKey = base + Integer.toHexString((Integer.rotateLeft(571017349, 27) ^ state ^ key) & 0x1f);

            Integer prev = out.get(mapKey);
            out.put(mapKey, (prev == null) ? 1 : (prev + 1));
        }
        return out;
    }

    /**
     * Maps up to 32 ints to as many outputs; acc and key carry across elements, so each output
     * depends on all earlier inputs.
     */
    public int[] mixInts(int[] data) {
        int acc = 571017137;
        int key = Integer.reverseBytes(seed) ^ 0x220907b1;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int t = (key + key) * 781;
            // Addition binds tighter than XOR inside the parentheses, so the key term is XORed
            // with the sum ((key | t) ^ (key & 0x1a9)) + (seed ^ acc) before key is subtracted.
            acc = (acc ^ ((key | t) ^ key & 0x1a9) + (seed ^ acc)) - key;
            int u = t ^ (Integer.highestOneBit(v) ^ key) - key * acc;
            key += u * v;

            // key is shifted right unsigned by acc's low five bits and the low two bits of that
            // pick the case.
            switch (key >>> (acc & 0x1f) & 3) {
                case 0:
                    acc += u + seed + (key >> (seed & 0x1f));
                    break;
                case 1:
                    // Case 1 replaces u with a new value rather than adjusting it.
                    u = key & 0x71 ^ (v | key);
                    break;
                case 2:
                    u += (u + u) * 555;
                    break;
                case 3:
                    u -= (acc + key) * 245;
                    break;
                default:
                    acc += u + key - (key + acc);
                    break;
            }

            // u - u ^ key * u groups as 0 ^ (key * u), so w is u + key * u.
            int w = u + (u - u ^ key * u);
            out[i] = Integer.rotateLeft(acc, 6) ^ w ^ key;
        }
        return out;
    }

    /**
     * Emits running 64-bit sums: out[i] is the wrapping sum of the packed words for elements 0
     * through i.
     */
    public long[] prefixMixLongs(int[] input) {
        int state = seed;
        int key = Integer.reverseBytes(state) ^ 0x2209084b;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];

        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];

            int t = key ^ key - state + (key + 571017291) * 613;
            int u;
            // The test uses only the constant and seed, so within one call every element takes the
            // same branch.
            if (Integer.rotateRight(571017291, seed & 0x1f) < 25) {
                u = t - (v + t) ^ Integer.highestOneBit(state);
            } else {
                u = t ^ t * 571017291 - v * 571017291;
            }

            // state grows by state ^ constant on each of the four passes, and u reads the updated
            // state on the next pass.
            for (int k = 0; k < 4; k++) {
                u += (Integer.reverse(seed) ^ u) - u * state;
                state += state ^ 0x2209084b;
            }

            state ^= 571017291 - state + Integer.rotateLeft(571017291, u & 0x1f);
            // key is set back to the value it had on entry, so each element starts from that same
            // key.
            key = Integer.reverseBytes(seed) ^ 0x2209084b;
            // The low half of each addend is the constant's low 32 bits, so additions can carry
            // from the low half into the high half of acc.
            acc += (long) (Integer.rotateLeft(571017291, 8) - key ^ state) << 32 ^ 571017291 & 0xffffffffL;

            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes x, y and seed, offsets |x| and |y| by one byte of the mix plus one, takes their
     * greatest common divisor and XORs it with the mixed words.
     */
    public long gcdCombine(int x, int y) {
        int mix = x ^ y ^ seed;
        int key = Integer.bitCount(mix) ^ 0x2209091a;

        for (int i = 0; i < 2; i++) {
            if ((mix ^ 0x2209091a) == i) {
                key += key + key - (seed + key);
            } else {
                mix = (mix + mix) * 657 ^ (key + i) * 237;
            }
        }

        // x's low five bits set the left rotation of mix and seed's low five bits set the right
        // rotation of the constant.
        int t = 571017498 + (Integer.rotateLeft(mix, x & 0x1f) - Integer.rotateRight(571017498, seed & 0x1f));
        int u = mix ^ (Integer.bitCount(t) ^ key) - (t ^ t);
        int w = key ^ (u + t ^ (Integer.bitCount(u) ^ t));
        int z = w - (w + u) * 711;

        for (int k = 0; k < 2; k++) {
            if ((z + u) * 319 > u) {
                t -= u - u;
            } else {
                t ^= t - t;
            }
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // + 1 keeps p and q at least 1, so the loop ends and no remainder is taken by zero.
        long p = Math.abs((long) x) + (u & 0xff) + 1L;
        long q = Math.abs((long) y) + (t & 0xff) + 1L;

        // Euclid's algorithm
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }

        // The int expression is sign-extended to long before the XOR, so a negative value flips
        // all high 32 bits of p.
        return p ^ (u ^ Integer.rotateLeft(t, 4) ^ z);
    }

    /**
     * Returns 14 counters; each of up to 64 steps adds 1 to 4 (key's low two bits plus one) to one
     * counter, so the counters sum to between n and 4n.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        int acc = 571017111;
        int key = Integer.reverse(state) ^ 0x22090797;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[14];

        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);

            int t;
            // The left side groups as (key | seed) ^ (key & 0x232) and is compared with key for
            // exact equality.
            if (((key | seed) ^ key & 0x232) == key) {
                key -= ((acc | key) ^ acc & 0xcf) + ((key | state) ^ key & 0x1a1);
                t = state - (Integer.bitCount(seed) ^ key ^ key - key);
            } else {
                t = (state + seed) * 735;
            }

            int u = acc - (t - t + ((t | key) ^ t & 0x142));
            int w = u + (Integer.highestOneBit(t) ^ u);
            // key's own low five bits set its rotation distance before the result is XORed with
            // seed * t.
            state = t + (Integer.rotateLeft(key, key & 0x1f) ^ seed * t);

            for (int k = 0; k < 4; k++) {
                // state does not change inside this loop, so the test depends on w alone as w is
                // XORed with state * state.
                if (state - w != w) {
                    w ^= state * state;
                }
            }

            key = state * state;
            acc = (w + seed) * 183 + (key << (seed & 0x1f));

            // Clearing the sign bit before % 14 keeps the index in 0..13; key & 3 is taken after
            // key was updated above.
            buckets[((Integer.rotateLeft(acc, 14) - key ^ state) & 0x7fffffff) % 14] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one printable char for each of the first 64 chars of s, each from 32 (space) to 95
     * (underscore).
     */
    public String scrambleString(String s) {
        int state = seed;
        int acc = 571016775;
        int key = Integer.reverse(state) ^ 0x22090647;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            char c = str.charAt(i);

            int t = acc ^ ((seed | state) ^ state & 0x229 ^ state >> (acc & 0x1f));
            // parts[0] is t ^ t, which is 0, so its bitCount term in the loop below is 0.
            parts[0] = t ^ t;
            // The char enters only here, through its lowest set bit: 'a' (97) and 'c' (99) both
            // give 1, 'b' (98) gives 2.
            parts[1] = Integer.lowestOneBit(c) ^ state;

            for (int k = 0; k < 2; k++) {
                t -= Integer.bitCount(parts[k]) ^ t ^ key >>> (state & 0x1f);
            }

            state -= ((key | key) ^ key & 0x125) - Integer.rotateRight(state, seed & 0x1f);
            key -= (t + key) * 191;
            int u = state - seed;
            acc = t ^ Integer.reverse(t) ^ u;

            // Six bits plus 32: a masked value of 0 gives ' ' and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 8) ^ state ^ key) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Groups up to 32 ints into buckets 0 to 3, storing each as v ^ acc. The LinkedHashMap lists
     * buckets in the order they first receive a value.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] arr) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x2209097a;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = state ^ Integer.reverseBytes(seed);

            for (int k = 0; k < 2; k++) {
                t += acc - v + (acc - 571017594);
                acc += t - t;
            }

            for (int k = 0; k < 3; k++) {
                // The comparison is signed, so it also depends on whether XORing t flips acc's
                // sign bit.
                if ((acc ^ t) >= acc) {
                    t += seed + 571017594 + (571017594 + acc) * 571;
                } else {
                    acc += (acc | 0x2209097a) ^ acc & 0x217;
                }
            }

            int u = (seed + 571017594) * 473;
            // Addition binds tighter than XOR, so the first term is t + (rotateRight(acc, 26) ^
            // u), which is then XORed with ((0x2209097a | v) ^ 0x5a).
            state = t + (Integer.rotateRight(acc, 26) ^ u) ^ ((0x2209097a | v) ^ 0x5a);
            acc = Integer.rotateLeft(Integer.rotateRight(571017594, 26) - (Integer.lowestOneBit(state) ^ 0x2209097a),
                    state & 0x1f) + (state + v);

            // The sign bit is cleared before % 4, so the bucket is 0..3.
            int bucket = ((Integer.rotateLeft(571017594, 23) ^ state ^ acc) & 0x7fffffff) % 4;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ acc);
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 11, storing each as v ^ key. The TreeMap lists
     * buckets in ascending order.
     */
    public Map<Integer, List<Integer>> groupByTreeHash(int[] arr) {
        int state = seed;
        int acc = 571016661;
        int key = Integer.reverseBytes(state) ^ 0x220905d5;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t;
            // seed ^ acc and key are compared as signed ints; the first branch also changes acc
            // before t is built.
            if ((seed ^ acc) <= key) {
                acc -= acc * acc;
                int u = key + acc;
                t = u - u * 947;
            } else {
                t = state ^ Integer.rotateLeft(key, key & 0x1f);
            }

            int w = t ^ acc * acc;
            int shift = key & 0x1f;
            // The same shift, key's low five bits, is used for both rotates of this step.
            int rotated = Integer.rotateRight(w, shift);
            acc = rotated - (key - seed);
            state = w + (acc - seed - Integer.rotateRight(key, shift));

            // Addition binds tighter than XOR, so this is (rotateLeft(acc, 16) + key) ^ state;
            // clearing the sign bit keeps % 12 in 0..11.
            int bucket = ((Integer.rotateLeft(acc, 16) + key ^ state) & 0x7fffffff) % 12;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ key);
        }
        return out;
    }

    /**
     * Copies map into a new LinkedHashMap, rewriting each key as prefix + key + a hex tag mixed
     * from that key's hash and the state carried from earlier entries. Values pass through
     * String.valueOf, so a null value becomes "null". A null map gives an empty map, and a null
     * prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = 571017166;
        int key = Integer.reverseBytes(state) ^ 0x220907ce;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            int[] parts = new int[3];
            // String.valueOf turns a null key into "null", so hashCode has a string to work on.
            String name = String.valueOf(e.getKey());
            int h = name.hashCode();

            int t = acc - state ^ state + h;
            int u = t - (Integer.rotateLeft(t, h & 0x1f) - (Integer.reverseBytes(state) ^ t));
            state -= state * u - ((key | u) ^ key & 0x12);

            parts[0] = key - state;
            parts[1] = (state | key) ^ state & 0x100;
            parts[2] = u >>> (state & 0x1f);

            for (int k = 0; k < 3; k++) {
                u += Integer.rotateLeft(key, parts[k] & 0x1f);
            }

            for (int k = 0; k < 4; k++) {
                // The left side is (u | key) ^ (u & 0x294), compared with the pass number k from 0
                // to 3.
                if (((u | key) ^ u & 0x294) < k) {
                    key -= (state + state) * 237;
                } else {
                    state += Integer.rotateLeft(state, k & 0x1f);
                }
            }

            acc = u ^ (key ^ state);

            // toHexString has no leading zeros: 31 gives "1f" and any negative value gives eight
            // digits, so the tag is 1 to 8 characters long.
            String hex = Integer.toHexString(Integer.rotateLeft(acc, 30) ^ state ^ key);
            // If two entries build the same new key, the later put replaces the earlier value, so
            // the result can hold fewer entries than the input.
            out.put(pre + name + hex, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Cuts the first 64 chars of input into consecutive chunks, returned as an array; joining them
     * gives those chars in order, and null or empty input gives an empty array.
     */
    public String[] splitWords(String input) {
        int state = seed;
        int acc = 571017388;
        int key = Integer.reverse(state) ^ 0x220908ac;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = state - (Integer.lowestOneBit(c) ^ key);
            for (int r = 1; r >= 0; r--) {
                // The two passes use r = 1 then r = 0; r appears only in the else branch through
                // highestOneBit(r).
                if ((acc + seed) * 295 != t) {
                    key += (seed + acc) * 143 ^ (key + acc) * 513;
                } else {
                    t -= (Integer.highestOneBit(r) ^ acc) - (t - t);
                }
            }

            int u = t - ((acc + acc) * 973 ^ (key ^ t));
            acc ^= key - c;
            int w = u - (Integer.rotateLeft(u, acc & 0x1f) + acc * u);
            // w * acc is a wrapping signed product compared with the char's code.
            if (w * acc > c) {
                acc = (acc ^ acc - key + (w - acc)) - (key + c);
            } else {
                w = w + acc + (key + c) * 611;
            }
            state = w ^ (Integer.bitCount(seed) ^ w);

            sb.append(c);

            // Masking with 5 keeps bits 0 and 2; when both are clear the chunk ends after this
            // char.
            if (((Integer.rotateLeft(acc, 4) - key ^ state) & 5) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Turns up to 32 bytes into as many bytes keyed by both the key parameter and seed; each
     * output byte is the low 8 bits of a mixed int.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int acc = 571017543;
        int mask = Integer.reverseBytes(mix) ^ 0x22090947;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // v is a signed byte, so 0xff reads as -1 when widened in the sums below.
            byte v = data[i];

            if (mask - mix != 31) {
                mix = mix + ((mask ^ v) - (mask + mix) * 677) - (acc - mask + seed * acc);
            } else {
                mask ^= acc;
            }

            int t = mask ^ (Integer.highestOneBit(seed) ^ acc);
            acc += t - v;
            int u = t + (mix + acc - (Integer.reverseBytes(mix) ^ t));

            // Only the values 0 and 1 change mix here; 2 and 3 leave it as it is.
            switch ((acc ^ v) & 3) {
                case 0:
                    mix -= (u ^ u) + (acc - seed);
                    break;
                case 1:
                    mix += Integer.rotateLeft(mix, acc & 0x1f) + (Integer.reverse(acc) ^ acc);
                    break;
            }

            Integer.rotateLeft(mix, v & 0x1f);
            // acc ^ acc is 0, so mask is 0 for the output below and at the start of the next
            // element.
            mask = acc ^ acc;
            // The cast keeps the low 8 bits: an int of 0x1234 gives the byte 0x34.
            out[i] = (byte) (Integer.rotateLeft(acc, 16) - mask ^ mix);
        }
        return out;
    }

    /**
     * Returns one printable char for each of the first 64 chars of in, each from 32 to 95; a null
     * input gives an empty string.
     */
    public String scrambleText(String in) {
        int state = seed;
        int acc = 571017158;
        int key = Integer.reverse(state) ^ 0x220907c6;

        if (in == null) {
            in = "";
        }
        int lim = Math.min(in.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = in.charAt(i);

            int t = acc ^ ((state | state) ^ state & 0x2cf);
            // u adds the char's code into the running key, so each char shifts all later output.
            int u = key + (t + ch);
            key = (u ^ ch) + (u + seed) * 621;

            if ((t + t) * 101 > key) {
                t ^= Integer.lowestOneBit(ch) ^ state;
                // (key | key) ^ key & 0x2f7 ^ key reduces to key & 0x2f7: with key = 0xffff the
                // result is 0x2f7.
                key = (key | key) ^ key & 0x2f7 ^ key;
            } else {
                state ^= Integer.rotateLeft(state, t & 0x1f);
            }

            // acc = t - (ch + t) works out to -ch with wrapping; 'A' (65) gives -65.
            acc = t - (ch + t);

            sb.append((char) (((Integer.rotateLeft(acc, 1) ^ state ^ key) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Derives one int from each of up to 32 inputs, then selection-sorts the derived ints,
     * ascending unless descending is true.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int state = seed;
        int acc = 571017099;
        int key = Integer.bitCount(state) ^ 0x2209078b;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] arr2 = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = acc ^ key - v;

            // Only when v equals lowestOneBit(state) ^ key does t get replaced and state get
            // updated.
            if ((Integer.lowestOneBit(state) ^ key) == v) {
                t = key >>> (t & 0x1f);
                state = (state | t) ^ t & 0x3d8;
            }

            for (int k = 0; k < 2; k++) {
                // Each pass computes (t & 0x184) ^ (t | state), with state fixed during the loop.
                t = t & 0x184 ^ (t | state);
            }

            key = state >> (seed & 0x1f) ^ t - t;
            int u = state - v ^ (Integer.reverse(state) ^ state);
            acc = u + ((state ^ key) + (state ^ u));

            arr2[i] = Integer.rotateLeft(acc, 15) + key ^ state;
        }

        // selection sort; descending when the flag is set
        for (int i = 0; i < arr2.length; i++) {
            // Each pass finds the smallest (or, descending, largest) remaining value and swaps it
            // into slot i; the strict test keeps the first of equal values. On [3, 1, 2] ascending
            // the passes give [1, 3, 2], then [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < arr2.length; j++) {
                boolean better = descending ? (arr2[j] > arr2[best]) : (arr2[j] < arr2[best]);
                if (better) {
                    best = j;
                }
            }
            // When best equals i the swap writes the value back onto itself.
            int tmp = arr2[i];
            arr2[i] = arr2[best];
            arr2[best] = tmp;
        }

        return arr2;
    }

    /**
     * Cuts the first 64 chars of input into consecutive chunks, returned as an array; joining them
     * gives those chars in order.
     */
    public String[] splitTokens(String input) {
        int state = seed;
        int acc = 571017415;
        int key = Integer.reverseBytes(state) ^ 0x220908c7;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // Shift binds tighter than XOR, so the term is (state - c) ^ (key >> (key & 0x1f)),
            // added to state.
            int t = state + (state - c ^ key >> (key & 0x1f));
            // The low two bits of seed ^ acc choose the case; 2 and 3 share the default.
            switch ((seed ^ acc) & 3) {
                case 0:
                    acc = (acc | key) ^ key & 0x1d9 ^ Integer.rotateRight(key, acc & 0x1f);
                    break;
                case 1:
                    acc -= acc ^ key ^ (Integer.reverseBytes(acc) ^ key);
                    break;
                default:
                    key ^= Integer.rotateLeft(acc, t & 0x1f);
                    break;
            }

            int u = key - (t - t);
            key = (u + acc) * 275 ^ acc >> (seed & 0x1f);
            state = t ^ (t ^ seed) + (u >> (seed & 0x1f)) ^ (Integer.highestOneBit(acc) ^ acc);

            sb.append(c);

            // Masking with 2 keeps only bit 1; the chunk ends after this char when that bit is
            // clear.
            int check = (Integer.rotateLeft(acc, 9) ^ state ^ key) & 2;
            if (check == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Groups up to 32 ints into buckets 0 to 14, storing each as v ^ key. The TreeMap lists
     * buckets in ascending order.
     */
    public Map<Integer, List<Integer>> groupByModFifteen(int[] data) {
        int state = seed;
        int acc = 571017524;
        int key = Integer.bitCount(state) ^ 0x22090934;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> mp = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = data[i];

            // The right side groups as (state | seed) ^ (state & 0x1a).
            state ^= (state | seed) ^ state & 0x1a;
            // acc - acc is 0, so this holds only when acc is 0.
            if (acc - acc == acc) {
                state -= (key + state) * 639 ^ acc - key;
            } else {
                acc += (acc << (state & 0x1f)) - ((key | acc) ^ key & 0x30c);
            }

            int t = acc - ((key ^ key) + (key >> (seed & 0x1f)));

            for (int k = 0; k < 2; k++) {
                t -= Integer.lowestOneBit(key) ^ state ^ seed * state;
                // Shift binds tighter than XOR: ((key + key) * 213) ^ (state >>> (key & 0x1f)),
                // with the shift read from key before it changes.
                key ^= (key + key) * 213 ^ state >>> (key & 0x1f);
            }

            acc = t - ((key | key) ^ key & 0x21f);

            // Clearing the sign bit keeps % 15 in 0..14.
            int bucket = ((Integer.rotateLeft(acc, 27) + key ^ state) & 0x7fffffff) % 15;

            List<Integer> list = mp.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                mp.put(bucket, list);
            }
            list.add(v ^ key);
        }

        return mp;
    }

    /**
     * Returns the largest index among the first 32 whose derived value equals target, or -1 when
     * none does. The comparison uses the mixed value, not arr[i], and a later match overwrites an
     * earlier one.
     */
    public int lastIndexOfMix(int[] arr, int target) {
        int mix = seed ^ target;
        int acc = 571016888;
        int key = Integer.reverse(mix) ^ 0x220906b8;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // The product is wrapping and signed, so the branch can flip as acc + mix crosses
            // multiples that overflow.
            if ((acc + mix) * 989 > mix) {
                mix -= Integer.reverseBytes(acc) ^ acc;
            } else {
                acc += acc * acc + (acc + acc);
            }

            int t = mix ^ (Integer.rotateRight(mix, mix & 0x1f) ^ acc << (acc & 0x1f));
            int u;
            // t - t is 0, so this tests key >= 0.
            if (t - t <= key) {
                int w = t - v;
                u = key + w ^ w + ((t | acc) ^ t & 0x33c);
            } else {
                u = key - (t + acc - Integer.rotateLeft(acc, t & 0x1f));
            }

            // Addition binds tighter than XOR, so key is u ^ ((highestOneBit(v) ^ u) - (u ^ t)).
            key = u ^ (Integer.highestOneBit(v) ^ u) - (u ^ t);
            mix = t - (Integer.rotateRight(t, key & 0x1f) ^ (t + t) * 449);

            // The mixed value is compared with the original target, so target steers both the
            // starting mix and the match test.
            if ((Integer.rotateLeft(acc, 25) - key ^ mix) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Maps one int to another through three words derived from seed ^ x and two branches chosen by
     * signed comparisons.
     */
    public int mixInt(int x) {
        int mix = seed ^ x;
        int key = Integer.reverseBytes(mix) ^ 0x220906b2;
        int t = 571016882 + Integer.rotateRight(mix, x & 0x1f);
        // u = t - (t + x) works out to -x with wrapping: x = 5 gives -5, and Integer.MIN_VALUE
        // stays itself.
        int u = t - (t + x);
        int w = (u + seed) * 303;
        int z = seed ^ u ^ u * key ^ u;

        // w ^ key is compared as a signed int, so any negative value takes the first branch.
        if ((w ^ key) < 26) {
            key += Integer.rotateLeft(z, key & 0x1f) ^ z - key;
        } else {
            z = Integer.reverseBytes(w) ^ w;
        }

        int q;
        // The wrapping product (seed + w) * 821 is compared with the raw input x.
        if ((seed + w) * 821 >= x) {
            q = (w + key) * 197 + Integer.rotateLeft(z, z & 0x1f);
            z ^= seed ^ z ^ z * z;
        } else {
            q = w - (w * w + (x + w) * 57);
        }

        // Addition binds tighter than XOR: (rotateLeft(z, 7) + key) ^ q.
        return Integer.rotateLeft(z, 7) + key ^ q;
    }

    /**
     * Maps up to 32 ints to as many outputs; state, acc and key carry across elements, so each
     * output depends on all earlier inputs.
     */
    public int[] mixArray(int[] arr) {
        int state = seed;
        int acc = 571017363;
        int key = Integer.reverseBytes(state) ^ 0x22090893;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int k = 0; k < 4; k++) {
                // Each of the four passes adds a term built from key, acc, seed and v, and acc,
                // key and v do not change, so state grows by four times that term.
                state = state + (key + seed + (acc ^ v)) + (((key | acc) ^ key & 0x1fa) - (seed + acc));
            }

            int t;
            // state * key is a wrapping product compared with acc as signed ints.
            if (state * key >= acc) {
                state -= key ^ state;
                t = (state + v) * 801 + (state ^ key);
            } else {
                t = acc * key + Integer.rotateRight(state, state & 0x1f);
            }

            int u = Integer.rotateRight(key, t & 0x1f) + t * v;
            int w = key >> (seed & 0x1f);
            // The element's low five bits set the rotation and the unsigned shift used for key and
            // acc.
            int shift = v & 0x1f;
            key ^= w - Integer.rotateRight(key, shift);
            acc = key >>> shift ^ (Integer.highestOneBit(v) ^ u) ^ u;

            // Subtraction binds tighter than XOR: (rotateLeft(acc, 25) - key) ^ state.
            out[i] = Integer.rotateLeft(acc, 25) - key ^ state;
        }
        return out;
    }

    /**
     * Produces len clamped to 0..64 longs. The low half of each is the constant's low 32 bits, so
     * only the high half varies between entries.
     */
    public List<Long> generateLongsD(int len) {
        int mix = seed ^ len;
        int key = Integer.reverseBytes(mix) ^ 0x22090718;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));

        for (int i = 0; i < n; i++) {
            // mix is shifted right by i & 0x1f, so i = 40 shifts by 8.
            int t = (key ^ Integer.reverseBytes(571016984)) + (mix >> (i & 0x1f));
            Integer.rotateRight(mix, mix & 0x1f);
            Integer.reverse(t);

            for (int k = 0; k < 2; k++) {
                mix = Integer.rotateRight(571016984, t & 0x1f) + 571016472;
            }

            for (int r = 2; r >= 0; r--) {
                if (-538815936 >= r) {
                    mix ^= (t | mix) ^ t & 0x19e ^ (mix ^ i);
                } else {
                    mix -= (t ^ r) - (Integer.reverseBytes(t) ^ t);
                }
            }

            // t >> (t & 0x1f) uses t's own low five bits as the distance.
            key = t - ((Integer.highestOneBit(mix) ^ t) - (t >> (t & 0x1f)));

            out.add((long) (Integer.rotateLeft(571016984, 28) + key ^ mix) << 32 ^ 571016984 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Derives one int from each of up to 32 inputs, then insertion-sorts the derived ints,
     * ascending unless descending is true.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int state = seed;
        int acc = 571017318;
        int key = Integer.bitCount(state) ^ 0x22090866;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] sorted = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // acc's low five bits set both rotations in this step, taken before acc changes in the
            // loop below.
            int shift = acc & 0x1f;
            int t = key - (Integer.rotateLeft(acc, shift) - ((key | key) ^ key & 0x82));
            int u = t - state ^ (acc + state) * 315;
            key = t + ((u ^ v) - Integer.rotateLeft(t, shift));

            for (int k = 0; k < 2; k++) {
                // Multiplication binds tighter than XOR, so acc loses (key * v) ^ ((seed + acc) *
                // 913) on each pass.
                acc -= key * v ^ (seed + acc) * 913;
                key -= ((acc | u) ^ acc & 0x21d) + Integer.rotateRight(acc, u & 0x1f);
            }

            state = u - (key + u);

            sorted[i] = Integer.rotateLeft(acc, 29) ^ state ^ key;
        }

        // insertion sort; descending when the flag is set
        for (int i = 1; i < sorted.length; i++) {
            int val = sorted[i];
            int j = i - 1;

            while (j >= 0) {
                // Earlier entries that are larger (or, descending, smaller) shift right; an equal
                // entry stops the shift, so equal values keep their order.
                boolean cond = descending ? (sorted[j] < val) : (sorted[j] > val);
                if (!cond) break;
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = val;
        }

        return sorted;
    }

    /**
     * Produces len clamped to 0..64 longs, with acc supplying the low 32 bits and mix, key and acc
     * the high 32 bits.
     */
    public List<Long> generateLongsE(int len) {
        int mix = seed ^ len;
        int acc = 571017287;
        int key = Integer.bitCount(mix) ^ 0x22090847;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));

        for (int i = 0; i < n; i++) {
            int t = mix + (((acc | mix) ^ acc & 0x61) - (key + mix));
            key = t + t + seed * t;
            int u = t ^ (acc + acc) * 519 - ((key | key) ^ key & 0x15d);

            for (int r = 3; r > 0; r--) {
                // r runs 3, 2, 1, and u - seed is compared with it as a signed int.
                if (u - seed >= r) {
                    acc ^= Integer.rotateRight(u, key & 0x1f);
                } else {
                    key += key * acc;
                }
            }

            mix = u + (key >> (u & 0x1f));
            // acc * mix binds before the XORs, and i enters through key | i.
            acc ^= acc * mix ^ ((key | i) ^ key & 0x34);

            out.add((long) (Integer.rotateLeft(acc, 20) + key ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reads the first 64 chars from the last back to the first and cuts them into chunks in that
     * reversed order; joining the list gives the reverse of those chars.
     */
    public List<String> splitReversed(String input) {
        int state = seed;
        int key = Integer.bitCount(state) ^ 0x220907fc;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // Multiplication binds tighter than XOR, so the char enters as the wrapping product
            // 571017212 * c.
            int t = Integer.rotateRight(key, state & 0x1f) ^ 571017212 * c;
            int u = state - (Integer.reverseBytes(state) ^ t);
            int w = u + (571017212 - t + (u + 571017212) * 171);

            for (int k = 0; k < 4; k++) {
                t -= 571016328 + 571017212 * w;
                w += (t + t) * 377;
            }

            // key becomes (t & 0xe7) ^ (t | w).
            key = t & 0xe7 ^ (t | w);
            state = w + (w >> (seed & 0x1f));

            sb.append(c);

            // Subtraction binds tighter than XOR; masking with 6 keeps bits 1 and 2, and the chunk
            // ends when both are clear.
            int check = (Integer.rotateLeft(571017212, 12) - key ^ state) & 6;
            if (check == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /**
     * Turns up to 32 bytes into as many bytes keyed by both the key parameter and seed; each
     * output byte is the low 8 bits of a mixed int.
     */
    public byte[] scrambleBytesB(byte[] data, int key) {
        int mix = key ^ seed;
        int acc = 571016697;
        int mask = Integer.bitCount(mix) ^ 0x220905f9;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = data[i];

            int t = Integer.rotateLeft(acc, mask & 0x1f) - (mask & 0x3c0 ^ (seed | mask));
            // The byte's low five bits set how far mix is rotated; a negative byte such as -1
            // gives distance 31.
            mask = Integer.rotateRight(mix, v & 0x1f) + t;

            // acc >> s >= acc holds for negative acc, for acc = 0 and for s = 0, and fails for
            // positive acc with s > 0: -8 >> 1 = -4 passes, 8 >> 1 = 4 fails.
            if (acc >> (mix & 0x1f) >= acc) {
                int u = mask - mix ^ ((acc | mask) ^ acc & 0x183);
                mix = u + (((seed | u) ^ u & 0x237) + (acc ^ Integer.reverseBytes(acc)));
            }

            acc = Integer.rotateRight(mix, mask & 0x1f);
            // Subtraction binds tighter than XOR; the cast keeps the low 8 bits of
            // (rotateLeft(acc, 4) - mask) ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 4) - mask ^ mix);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from first to last, into one long; each long steers only the
     * rotation applied to key.
     */
    public long foldLongArray(long[] arr) {
        int state = seed;
        int acc = 571017179;
        int key = Integer.reverseBytes(state) ^ 0x220907db;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long lv = arr[i];

            int t = acc - (state + acc - (Integer.lowestOneBit(acc) ^ state));
            // Each long's halves are XORed and the low five bits become the rotation for key:
            // 0x0000000100000003L gives 1 ^ 3 = 2.
            int shift = (int) (lv ^ lv >>> 32) & 0x1f;
            key = Integer.rotateRight(key, shift);
            Integer.rotateRight(key, shift);

            for (int k = 0; k < 3; k++) {
                // key and t are fixed during the loop, so state loses three times (key ^ t) in
                // all, with wrapping.
                state -= key ^ t;
            }

            acc = state - seed;

            // 3 & state * key groups as 3 & (state * key); the case list covers 0, 1 and 2, and 3
            // goes to the default.
            switch (3 & state * key) {
                case 0:
                    key -= (seed | state) ^ state & 0x353 ^ acc * acc;
                    break;
                case 1:
                    state ^= state + state ^ key * acc;
                    break;
                case 2:
                    acc -= Integer.lowestOneBit(state) ^ key ^ Integer.rotateRight(state, acc & 0x1f);
                    break;
                default:
                    state -= (seed ^ acc) + (acc - key);
                    break;
            }

            key = (key + acc) * 741;
        }

        // The high 32 bits are rotateLeft(acc, 7) ^ state ^ key and the low 32 bits are acc
        // without sign extension.
        return (long) (Integer.rotateLeft(acc, 7) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to as many outputs; state, acc and key carry across elements.
     */
    public int[] mixIntArray(int[] arr) {
        int state = seed;
        int acc = 571017528;
        int key = Integer.reverseBytes(state) ^ 0x22090938;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int k = 0; k < 3; k++) {
                // Each pass subtracts bitCount(key) ^ state from state while acc adds a copy of
                // itself rotated right by key's low five bits.
                state -= Integer.bitCount(key) ^ state;
                acc += Integer.rotateRight(acc, key & 0x1f);
            }

            if (state * seed != key) {
                // The shift distance is the low five bits of (acc << (state & 0x1f)) ^ (acc *
                // acc), and acc * v is XORed after the shift.
                acc = key >> ((acc << (state & 0x1f) ^ acc * acc) & 0x1f) ^ acc * v;
            } else {
                Integer.reverseBytes(seed);
            }

            state = acc * acc;
            // The element's low five bits set how far key is shifted left before it is added.
            key ^= Integer.rotateLeft(state, state & 0x1f) + (key << (v & 0x1f));

            out[i] = Integer.rotateLeft(acc, 21) - key ^ state;
        }
        return out;
    }

    /**
     * Mixes one int by first passing it through a newly built MixHasher4 and then combining that
     * result with seed.
     */
    public int mixWithHelper(int in) {
        MixHasher4 helper = new MixHasher4();
        // The value returned by the MixHasher4 call, not in itself, seeds mix and the shift below.
        int base = helper.mixInt(in);

        int mix = seed ^ base;
        int key = Integer.reverseBytes(mix) ^ 0x22090632;
        int t = key >>> (base & 0x1f) ^ (Integer.reverseBytes(seed) ^ 0x22090632) ^ 0x22090632;

        for (int k = 0; k < 2; k++) {
            // t is fixed, so key goes through (key + t) * 941 twice in a row.
            key = (key + t) * 941;
        }

        for (int r = 3; r > 0; r--) {
            // (mix ^ mix) <= mix is 0 <= mix, so mix's sign picks one branch for all three passes.
            // For mix >= 0 the same mix * mix is XORed three times, which has the effect of one
            // XOR.
            key ^= (mix ^ mix) <= mix ? mix * mix : (seed ^ mix) + (mix - r);
        }

        int u = key - (key ^ t) ^ (t + t) * 985;
        int w = u + ((seed + t) * 605 ^ Integer.rotateRight(u, t & 0x1f));
        // Addition binds tighter than XOR: (rotateLeft(t, 1) + w) ^ mix.
        return Integer.rotateLeft(t, 1) + w ^ mix;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long. Null rows are skipped, rows may differ
     * in length, and each row is read from its last kept column back to the first.
     */
    public long foldMatrix(int[][] mat) {
        int state = seed;
        int acc = 571016797;
        int key = Integer.reverseBytes(state) ^ 0x2209065d;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks right to left over the kept columns: with a row of length 20,
                // cols is 16 and reads go from index 15 down to 0.
                int x = mat[i][cols - 1 - j];

                acc = (acc & 0xe0 ^ (acc | key)) - (state ^ key);

                for (int k = 0; k < 4; k++) {
                    // key and state update each other across the four passes, so their order
                    // within the pass matters.
                    key ^= state + acc;
                    state += (key | state) ^ key & 0x203 ^ acc * state;
                }

                int t = state + (key - key);
                state = t + (Integer.reverse(t) ^ key);

                for (int k = 0; k < 1; k++) {
                    acc = Integer.rotateLeft(state, acc & 0x1f);
                    state += acc - state - (key & 0x2e4 ^ (key | acc));
                }

                // The element x enters only here, through (x + acc) * 231, after state and acc
                // have been mixed for this cell.
                key += (seed ^ key) - (x + acc) * 231;
            }
        }

        // The high 32 bits are (rotateLeft(acc, 1) + key) ^ state and the low 32 bits are acc.
        return (long) (Integer.rotateLeft(acc, 1) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows of up to 16 ints, each row read left to right, into one long; null rows
     * are skipped.
     */
    public long foldMatrixRows(int[][] mat) {
        int state = seed;
        int acc = 571017013;
        int key = Integer.reverseBytes(state) ^ 0x22090735;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int x = mat[i][j];

                for (int k = 0; k < 2; k++) {
                    // acc is recomputed from key on each pass, and key then loses acc shifted
                    // right by state's low five bits.
                    acc = Integer.rotateRight(key, seed & 0x1f);
                    key -= acc >> (state & 0x1f);
                }

                int t = state * seed;
                int u = key + acc;
                int w = t + ((acc >>> (t & 0x1f)) - u * 879);
                key = key * w + u * 113;

                // The low two bits of w rotated by seed's low five bits pick one of four updates;
                // x enters only through the default case and the final state.
                switch (Integer.rotateLeft(w, seed & 0x1f) & 3) {
                    case 0:
                        acc = acc >>> (acc & 0x1f) ^ acc;
                        break;
                    case 1:
                        acc = acc - key ^ ((acc | acc) ^ acc & 0x382);
                        break;
                    case 2:
                        key = (key | w) ^ w & 0xc7 ^ ((seed | w) ^ w & 0xe1);
                        break;
                    default:
                        key = ((acc | x) ^ acc & 0xda) + ((acc | w) ^ acc & 0x2c6);
                        break;
                }

                state = w - (seed + key - (key + acc)) - (Integer.rotateRight(acc, acc & 0x1f) + seed * acc);
            }
        }

        // The high 32 bits are rotateLeft(acc, 22) ^ state ^ key and the low 32 bits are acc.
        return (long) (Integer.rotateLeft(acc, 22) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to as many outputs; acc and key carry across elements while state is
     * rebuilt from t each time.
     */
    public int[] mixIntsAlt(int[] arr) {
        int state = seed;
        int acc = 571017003;
        int key = Integer.bitCount(state) ^ 0x2209072b;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Multiplication and addition bind before the XOR, so t is state ^ ((state + acc) *
            // 367 + (seed + acc) * 439).
            int t = state ^ (state + acc) * 367 + (seed + acc) * 439;
            int shift = t & 0x1f;
            // The two rotateRight terms are the same, so t rotated by its own low five bits is
            // added twice.
            key = key - (key * acc - (t >> (v & 0x1f))) + (Integer.rotateRight(t, shift) + Integer.rotateRight(t, shift));
            int u = acc - ((key ^ v) + (acc + v));

            // u + t & 3 groups as (u + t) & 3, which picks one of four ways to rebuild state.
            switch (u + t & 3) {
                case 0:
                    state = t - ((v + u) * 485 ^ (t + key) * 727);
                    break;
                case 1:
                    state = t ^ (u + u) * 55;
                    break;
                case 2:
                    state = t + ((Integer.reverse(seed) ^ t) + (Integer.reverse(key) ^ t));
                    break;
                default:
                    state = t + (Integer.rotateRight(key, key & 0x1f) + (u - u));
                    break;
            }

            // key's low five bits set how far u is shifted left, and key * key is subtracted with
            // wrapping.
            acc = u + ((u << (key & 0x1f)) - key * key);

            out[i] = Integer.rotateLeft(acc, 7) ^ state ^ key;
        }
        return out;
    }

    /**
     * Returns 14 counters; each of up to 64 chars adds 1 to 4 (key's low two bits plus one) to one
     * counter, read after key has been updated for that char.
     */
    public int[] bucketCountsChars(String s) {
        int acc = 571016644;
        int key = Integer.reverse(seed) ^ 0x220905c4;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[14];

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);

            int d = key - c;
            // The right side groups as (acc | d) ^ (d & 0x140).
            int t = (acc | d) ^ d & 0x140;
            acc = t ^ t + c;

            // The low two bits of lowestOneBit(key) ^ acc pick the case; 2 and 3 share the
            // default.
            switch ((Integer.lowestOneBit(key) ^ acc) & 3) {
                case 0:
                    d += key >>> (acc & 0x1f);
                    break;
                case 1:
                    acc = Integer.rotateRight(key, c & 0x1f);
                    break;
                default:
                    key += (c | acc) ^ acc & 0x370;
                    break;
            }

            // Addition binds tighter than XOR, so the index is ((rotateLeft(acc, 18) + key) ^ d)
            // with the sign bit cleared, then % 14 for 0..13.
            buckets[((Integer.rotateLeft(acc, 18) + key ^ d) & 0x7fffffff) % 14] += (key & 3) + 1;
        }
        return buckets;
    }
}
