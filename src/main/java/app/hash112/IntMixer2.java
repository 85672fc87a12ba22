/*
 * Provides deterministic mixing routines that turn ints, longs, doubles, bytes, strings, string
 * maps and int matrices into scrambled values, packed 64-bit hashes, bucket maps, weighted
 * histograms, chunk lists or sorted derived arrays. Each routine builds its own local st, acc, key
 * or mixed variables from the public state field and its arguments, steps them once per processed
 * element, and derives each output piece from the updated locals. No method assigns state or keeps
 * anything between calls, so a result depends only on the arguments and on the value of state at
 * call time. Null arrays, strings and maps act as empty, and inputs are capped before the loop
 * starts.
 */
package app.hash112;

import app.hash108.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and collection mixing routines driven by {@link #state}.
 * Every routine looks at no more than 32 array elements (16 per matrix dimension) or 64 characters.
 */
public final class IntMixer2 {

    /**
     * Every routine reads this value to seed its locals and to pick shift and rotate distances.
     * Nothing in the class writes it, so setting it from outside changes the results of every
     * later call on this instance.
     */
    public int state = 0x00087df6;

    public final long seedKey;

    /**
     * Only seedKey is assigned here; state keeps its field initializer, so every new instance
     * starts from the same state and gives identical results for identical arguments until state
     * is changed.
     */
    public IntMixer2() {
        seedKey = 730000364L;
    }

    /**
     * Walks the first n values (at most 32) from last to first, steps the st/acc/key mix once per
     * element, and files each element into one of three buckets picked from the mix. The stored
     * number is the element XORed with the updated key, not the element itself. Being a
     * LinkedHashMap, the result lists bucket keys in the order they were first hit, and only
     * buckets that received an element exist; null or empty input returns an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByHash(int[] values) {
        int st = state;
        int acc = 730001159;
        int key = Integer.reverse(st) ^ 0x2b82ef07;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Reverse order: for a 40-element array n is 32, so the loop reads indices 31 down to
            // 0 and never sees 32 to 39.
            int x = values[n - 1 - i];
            int h = key + (Integer.bitCount(state) ^ st);

            int rounds = 3;
            while (rounds-- > 0) {
                // Java precedence reads this as ((h & 0x47) ^ (state | h)) + (acc + x) * 807. The
                // element enters the mix here and again in the stored value below.
                h = (h & 0x47 ^ (state | h)) + (acc + x) * 807;
                // Adds (acc + st) ^ (st * st) to acc. All int arithmetic here wraps on overflow,
                // so every input gives a defined result.
                acc += acc + st ^ st * st;
            }

            // Shift distances are masked to 0..31 with & 0x1f, matching how Java treats int shift
            // counts; >> copies the sign bit in, >>> fills with zeros.
            acc = acc + (acc >> (state & 0x1f)) ^ h >>> (state & 0x1f);
            key = st * acc;
            st += key >> (state & 0x1f);

            // Clearing the sign bit before % 3 keeps the bucket key in 0..2; without the mask a
            // negative mix would give a negative remainder such as -2.
            int b = ((Integer.rotateLeft(acc, 24) + key ^ st) & 0x7fffffff) % 3;
            List<Integer> bucket = buckets.get(b);
            // The list is created on first use, so every key present in the map maps to a
            // non-empty list.
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(b, bucket);
            }
            bucket.add(x ^ key);
        }

        return buckets;
    }

    /**
     * Produces one printable character for each of the first 64 characters, read from last to
     * first, so the output length is min(length, 64) and a null string gives an empty result. Each
     * character changes key, which carries into every later output character, so the result
     * depends on order as well as content.
     */
    public String scrambleText(String s) {
        int st = state;
        int acc = 730000410;
        int key = Integer.reverse(st) ^ 0x2b82ec1a;

        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            st += Integer.rotateRight(acc, state & 0x1f);

            int rounds = 3;
            while (rounds-- > 0) {
                // Runs three times with rounds seeing 2, 1 and 0 inside the body; the test
                // compares (key | rounds) ^ (key & 0x3a7) against st and decides whether key or st
                // is adjusted.
                if (((key | rounds) ^ key & 0x3a7) <= st) {
                    key -= st - key;
                } else {
                    st -= key - key ^ (Integer.reverse(state) ^ st);
                }
            }

            // acc is replaced, not accumulated: it becomes st rotated right by st's own low five
            // bits.
            acc = Integer.rotateRight(st, st & 0x1f);
            key ^= ((c | st) ^ st & 0x2bd) - (acc ^ st);

            // Six masked bits plus 32 put every output character in 32..95, the ASCII range from
            // space to underscore; a masked value of 33 yields 65, the letter A.
            int b = ((Integer.rotateLeft(acc, 20) + key ^ st) & 0x3f) + 32;
            out.append((char) b);
        }

        return out.toString();
    }

    /**
     * Steps a mix seeded from state and target once per array position and records the position
     * whenever the derived value equals target. found is overwritten on each hit, so the highest
     * matching index among the first 32 positions is returned; -1 means no position matched or the
     * array was null or empty.
     */
    public int findMatchIndex(int[] arr, int target) {
        int mixed = state ^ target;
        int acc = 730001275;
        int key = Integer.bitCount(mixed) ^ 0x2b82ef7b;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int h = acc ^ mixed * acc + (key ^ acc);
            int rounds = 1;
            // rounds starts at 1, so this body runs once per element.
            while (rounds-- > 0) {
                key = (state | h) ^ h & 0x2ef;
            }
            acc = h ^ (mixed + mixed ^ mixed - state);
            mixed ^= Integer.rotateRight(key, mixed & 0x1f);

            // Evaluated as ((rotateLeft(acc, 21) + key) ^ mixed) == target.
            if ((Integer.rotateLeft(acc, 21) + key ^ mixed) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Returns four weighted counters: for each of the first 64 character positions, one cell
     * chosen by the running mix gains between 1 and 4. The cells therefore sum to between n and
     * 4n, for example 10 to 40 for a 10-character string; a null or empty string returns all
     * zeros.
     */
    public int[] charHistogram4(String s) {
        int st = state;
        int acc = Integer.reverseBytes(st) ^ 0x2b82ed89;

        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        int[] hist = new int[4];

        for (int i = 0; i < n; i++) {
            src.charAt(i);
            // shift is read from acc before acc is reassigned, so h and the new acc use the same
            // distance.
            int shift = acc & 0x1f;
            int h = st + (acc ^ acc ^ st >> shift) + (0x2b82ed89 | acc);
            acc = 730000777 - h - (acc >>> shift);
            st = h ^ (state + acc) * 83;
            Integer.reverseBytes(st);

            for (int r = 0; r < 3; r++) {
                st ^= acc + acc;
            }

            // The sign bit is cleared before % 4 so the cell index stays in 0..3.
            int b = ((Integer.rotateLeft(730000777, 4) - acc ^ st) & 0x7fffffff) % 4;
            // The weight is acc's low two bits plus one: an acc ending in binary 10 adds 3.
            hist[b] += (acc & 3) + 1;
        }

        return hist;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, so the result has length
     * min(data.length, 32) and a null array gives an empty one. salt and state seed the mix, and
     * each byte feeds key and mixed, which carry into the outputs that follow. The selector picks
     * one of three updates, with values 2 and 3 sharing the last branch.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int mixed = salt ^ state;
        int acc = 730001354;
        int key = Integer.reverse(mixed) ^ 0x2b82efca;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int rounds = 3;

            // Evaluated as (acc - mixed) & 3, giving 0..3.
            int selector = acc - mixed & 3;
            if (selector == 0) {
                acc -= (mixed + mixed) * 755;
            } else if (selector == 1) {
                mixed -= (mixed | key) ^ mixed & 0x22c;
            } else {
                mixed = Integer.lowestOneBit(mixed) ^ key;
            }

            int product = acc * mixed;
            // Only the low five bits of b choose the rotation of key. b is sign-extended when used
            // as an int, so byte 0xF0 acts as -16, and -16 & 0x1f is 16.
            int h = mixed ^ product - product ^ Integer.rotateLeft(key, b & 0x1f);

            while (rounds-- > 0) {
                int tmp = acc + (key >>> (state & 0x1f));
                acc = state * tmp - (key - tmp);
            }

            key -= (h >> (state & 0x1f)) + acc * b;
            mixed = h + (Integer.reverse(b) ^ key);
            // The cast keeps only the low eight bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(acc, 16) ^ mixed ^ key);
        }

        return out;
    }

    /**
     * Same output contract as scrambleText, one character in 32..95 per input character up to 64,
     * but characters are read front to back and the character also steers the branch choice.
     */
    public String scrambleString(String s) {
        int st = state;
        int acc = 730001029;
        int key = Integer.reverse(st) ^ 0x2b82ee85;

        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            // Rotating st by the character's low five bits and keeping two bits gives a selector
            // 0..3: 0 rebuilds acc, 1 bumps key, and 2 or 3 update st.
            int selector = Integer.rotateRight(st, c & 0x1f) & 3;

            if (selector == 0) {
                acc = st * c ^ st >> (st & 0x1f);
            } else if (selector == 1) {
                key += Integer.bitCount(state) ^ st;
            } else {
                st += (acc + key) * 675 ^ (state + acc) * 985;
            }

            int h = key ^ st ^ acc >> (state & 0x1f);
            // The character enters again through c ^ h, after having already steered the selector
            // and, in branch 0, the product st * c.
            st = (st ^ (c ^ h)) + (acc + acc);
            key = h ^ st + acc;

            int b = ((Integer.rotateLeft(acc, 25) - key ^ st) & 0x3f) + 32;
            out.append((char) b);
        }

        return out.toString();
    }

    /**
     * Returns a list whose length is seed clamped to 0..64: seed -5 gives an empty list, seed 10
     * gives 10 values, seed 200 gives 64. seed is also XORed into the starting mix, so different
     * seeds differ in content as well as length.
     */
    public List<Long> longSequence(int seed) {
        int mixed = state ^ seed;
        int acc = 730000423;
        int key = Integer.reverse(mixed) ^ 0x2b82ec27;
        List<Long> out = new ArrayList<Long>();

        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            // Evaluated as (mixed >>> (state & 0x1f)) & 3; each of the four values updates a
            // different local.
            int k = mixed >>> (state & 0x1f) & 3;

            if (k == 0) {
                key = mixed + state;
            } else if (k == 1) {
                acc -= (key | mixed) ^ key & 0x71 ^ mixed >> (key & 0x1f);
            } else if (k == 2) {
                mixed = (mixed + key) * 955;
            } else {
                acc = key - key ^ state * mixed;
            }

            int rounds = 1;
            while (rounds-- > 0) {
                // acc << (acc & 0x1f) shifts by acc's own low five bits, so the shift distance
                // changes from step to step.
                key = (acc << (acc & 0x1f)) - (((acc | acc) ^ acc & 0xe4) + (acc - state));
            }

            int h = key - ((mixed | i) ^ mixed & 0x328);
            int sum = mixed + acc;
            mixed += sum - sum * 433;
            key = h + (Integer.rotateRight(acc, i & 0x1f) - (mixed + acc));

            // Packing rule used across the class: << binds tighter than ^ and & tighter than ^, so
            // this is (high << 32) ^ (acc & 0xffffffffL). The shifted high word has zero low bits,
            // so the low word is exactly acc's bits; the mask stops a negative acc from
            // sign-extending into the high word.
            long value = (long) (Integer.rotateLeft(acc, 1) - key ^ mixed) << 32 ^ acc & 0xffffffffL;
            out.add(value);
        }

        return out;
    }

    /**
     * Returns a running XOR: out[i] is the XOR of the packed 64-bit values for elements 0 through
     * i, so out[0] is the first packed value alone and the array has length min(values.length,
     * 32).
     */
    public long[] cumulativeLongs(int[] values) {
        int st = state;
        int acc = 730001033;
        int key = Integer.bitCount(st) ^ 0x2b82ee89;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int x = values[i];
            // Evaluated as (acc >> (state & 0x1f)) & 3; values 2 and 3 share the last branch.
            int k = acc >> (state & 0x1f) & 3;

            if (k == 0) {
                key = key + x ^ (state ^ st);
            } else if (k == 1) {
                acc += (acc | st) ^ acc & 0x15f;
            } else {
                acc ^= (Integer.highestOneBit(key) ^ acc) + (acc + key) * 17;
            }

            acc = acc - key + Integer.rotateRight(st, key & 0x1f) + key;
            key ^= key * st - (key - x);

            // Packed as in longSequence, then XORed into total, so each output includes every
            // earlier packed value.
            total ^= (long) (Integer.rotateLeft(acc, 14) + key ^ st) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters, taken from last to first, into pieces; a piece ends after a
     * character when the low three bits of the mix are zero, and any remainder becomes the final
     * piece. Joining the pieces gives the reversed prefix, so for "abc" they concatenate to "cba".
     * A null or empty string returns an empty array.
     */
    public String[] splitChunks8(String text) {
        int st = state;
        int acc = Integer.reverseBytes(st) ^ 0x2b82ed43;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // acc is the local that changes per step here; st keeps its starting value in this
            // loop, so the cut test depends on acc and state.
            int h = acc ^ acc - state ^ (0x2b82ed43 ^ state) - (st - state);
            int mix = h + (((h | st) ^ h & 0x53) + (Integer.reverse(h) ^ h));
            acc = mix - (st - mix);
            cur.append(c);

            // A piece closes after c when the low three bits of the tested value are all zero.
            if (((Integer.rotateLeft(730000707, 10) + acc ^ st) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the trailing piece so no character is dropped; an empty builder is skipped, so
        // no empty strings appear in the result.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reads values from last to first and files each transformed value into one of 16 buckets. The
     * TreeMap returns its keys in ascending order within 0..15, listing only buckets that received
     * elements.
     */
    public Map<Integer, List<Integer>> groupIntsTreeMod16(int[] values) {
        int st = state;
        int acc = Integer.reverse(st) ^ 0x2b82ee74;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];

            // terms is rebuilt for each element from the current st and acc, so the three folds
            // below use values taken before st changes inside the fold loop.
            int[] terms = new int[] {st + 730001012, acc * acc, Integer.reverseBytes(st) ^ 0x2b82ee74};
            for (int q = 0; q < terms.length; q++) {
                st ^= st - terms[q] ^ (acc ^ 0x2b82ee74);
            }

            int shift = acc & 0x1f;
            // acc and the constant are shifted by the same distance, acc with zero fill and the
            // constant with sign fill.
            int d = (acc >>> shift) - (730001012 >> shift);
            st ^= Integer.rotateLeft(d, d & 0x1f) - (Integer.bitCount(state) ^ st);

            int h = d ^ d + 730001012 + (st - state);
            int rounds = 4;
            // do/while with --rounds runs the body four times, for rounds 4, 3, 2 and 1.
            do {
                st ^= 730001012 + st;
            } while (--rounds > 0);

            acc = h + (730001012 + h ^ (st + 730001012) * 189);
            // Masking the sign bit makes % 16 give 0..15.
            int b = ((Integer.rotateLeft(730001012, 11) + acc ^ st) & 0x7fffffff) % 16;
            List<Integer> bucket = out.get(b);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(b, bucket);
            }
            // acc here is the post-update value, so equal inputs at different positions can be
            // stored as different numbers.
            bucket.add(v ^ acc);
        }

        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns into one long, reading each row from its right end.
     * Null rows are skipped and ragged rows are each capped separately; a null or empty matrix
     * returns the packing of the starting acc, key and st.
     */
    public long hash2DMix(int[][] matrix) {
        int st = state;
        int acc = 730000973;
        int key = Integer.bitCount(st) ^ 0x2b82ee4d;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int y = 0; y < rows; y++) {
            if (matrix[y] == null) continue;
            int cols = Math.min(matrix[y].length, 16);

            for (int x = 0; x < cols; x++) {
                // cols - 1 - x reverses column order: a 3-wide row is read at 2, 1, 0.
                int v = matrix[y][cols - 1 - x];

                for (int r = 0; r < 2; r++) {
                    acc ^= st * key - (Integer.reverseBytes(acc) ^ acc);
                }

                int h = (v + st) * 71;
                int t = h - (h + state) * 603;
                key += st * t + (st + state);

                // The product is compared after wrapping; one branch folds st into t, the other
                // folds key and t into st.
                if ((key + state) * 821 <= st) {
                    t ^= st + st;
                } else {
                    st ^= (key >>> (state & 0x1f)) + (state ^ t);
                }

                acc = (t >>> (key & 0x1f)) + t;
            }
        }

        // High word from the rotated acc, key and st; low word exactly acc, as in the other packed
        // results.
        return (long) (Integer.rotateLeft(acc, 11) - key ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints with state into one int. x and y enter together through y ^ x ^ state, and
     * x also enters alone, so swapping the arguments can change the result.
     */
    public int mixPair(int x, int y) {
        int mixed = y ^ x ^ state;
        int base = Integer.bitCount(mixed) ^ 0x2b82ed21;

        int h = base - (base + base) * 223 ^ ((0x2b82ed21 | x) ^ 1);
        for (int i = 0; i < 3; i++) {
            // For i = 0, 1 and 2 the left side is positive and at least i, so each pass XORs h
            // with state * 730000673; three identical XORs leave one of them applied.
            h ^= (Integer.reverseBytes(i) ^ 0x2b82ed21) >= i ? state * 730000673
                    : h ^ 0x2b82ed21 ^ (Integer.reverse(i) ^ 0x2b82ed21);
        }

        int rot = Integer.rotateLeft(mixed, 1) + (mixed ^ mixed);
        // Chooses whether rot and h are rebuilt or mixed absorbs rot before the final combine.
        if ((rot ^ h) <= h) {
            rot = (h + x) * 473;
            h = mixed + state;
        } else {
            mixed ^= (state + mixed) * 907 ^ rot - mixed;
        }

        // Evaluated left to right as (rotateLeft(rot, 17) ^ mixed) ^ h.
        return Integer.rotateLeft(rot, 17) ^ mixed ^ h;
    }

    /**
     * Eight-bucket TreeMap grouping over the first 32 values read from last to first; each stored
     * number is the element XORed with the key after that element's update.
     */
    public Map<Integer, List<Integer>> groupIntsTreeMod8(int[] values) {
        int st = state;
        int acc = 730001053;
        int key = Integer.bitCount(st) ^ 0x2b82ee9d;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];

            // Evaluated as ((st + v) * 237) & 3, so the element itself steers which branch runs.
            int sel = (st + v) * 237 & 3;
            if (sel == 0) {
                st = (state + acc) * 961;
            } else if (sel == 1) {
                key -= (state + acc) * 193 + (Integer.bitCount(v) ^ acc);
            } else if (sel == 2) {
                acc -= Integer.highestOneBit(state) ^ st ^ state * acc;
            } else {
                st = state + acc;
            }

            key = key + Integer.rotateRight(st, st & 0x1f) - (acc + acc ^ st * st);
            acc = key - acc - (key + v) * 627;
            st ^= (key + st) * 395;

            // Sign bit cleared so % 8 gives 0..7.
            int h = ((Integer.rotateLeft(acc, 2) + key ^ st) & 0x7fffffff) % 8;

            List<Integer> list = groups.get(h);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(h, list);
            }
            list.add(v ^ key);
        }

        return groups;
    }

    /**
     * Returns a new array of the first 32 values, each multiplied by a factor in 1..128 and
     * divided by |k| + 1, where k comes from the value's low bits and the running mix. Both
     * factors are positive, so signs are kept, zero stays zero, and NaN or infinite inputs remain
     * NaN or infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int st = state;
        Integer.reverse(st);

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        int acc = 730000849;
        for (int i = 0; i < n; i++) {
            double d = values[i];
            long bits = Double.doubleToLongBits(d);

            // The cast keeps the low 32 bits of the IEEE bit pattern, so doubles that differ only
            // in the sign, exponent or top mantissa bits give the same x.
            int x = (int) bits;
            int h = acc - (st << (acc & 0x1f)) ^ (Integer.lowestOneBit(x) ^ st);

            int k = x * h;
            if (((k | st) ^ k & 0x184) >= k) {
                Integer.rotateLeft(st, k & 0x1f);
                Integer.rotateLeft(h, st & 0x1f);
            } else {
                k -= (h + st) * 357 ^ Integer.rotateRight(st, h & 0x1f);
            }

            // Each pass assigns st from k and q alone, so after the loop st equals (k + 3) * 219.
            for (int q = 0; q < 4; q++) {
                st = (k + q) * 219;
            }

            Integer.highestOneBit(k);
            acc = st + st ^ st + k;
            int s = Integer.rotateLeft(acc, 26) + k ^ st;

            // scale lies in 1..128: a masked value of 0 gives 1.0 and 127 gives 128.0.
            double scale = (s & 0x7f) + 1.0;
            // Converting k to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative; here it yields 2147483648.0. Example: d
            // = 2.0 with masked value 3 (scale 4.0) and k = -7 (denom 8.0) gives 1.0.
            double denom = Math.abs((double) k) + 1.0;
            out[i] = (d * scale) / denom;
        }

        return out;
    }

    /**
     * Returns the last position among the first 32 where the derived value equals target, or -1 if
     * none does. Each element affects the mix only through its low five bits, used as a rotation
     * distance.
     */
    public int findLastMatchIndex(int[] arr, int target) {
        int mixed = state ^ target;
        int key = Integer.reverse(mixed) ^ 0x2b82efb4;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int h = ((key | mixed) ^ mixed & 0x28e) - Integer.rotateLeft(730001332, arr[i] & 0x1f);

            // Integer.reverse(1) has only the sign bit set, so the left side is mixed with its
            // sign flipped; the test is true exactly when mixed is zero or positive.
            if ((Integer.reverse(1) ^ mixed) <= mixed) {
                mixed += 730001332 >> (mixed & 0x1f);
            } else {
                h = (state + 730001332) * 541;
            }

            int t = h - (((mixed | state) ^ mixed & 0x6d) + (Integer.highestOneBit(state) ^ mixed));
            // Evaluated as mixed = mixed + (mixed + 730001332).
            mixed += mixed + 730001332;
            key = t - ((0x2b82efb4 | t) ^ 0x224);

            if ((Integer.rotateLeft(730001332, 14) - key ^ mixed) == target) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Same limits as hash2DMix (16 by 16, null rows skipped, each row capped separately), but
     * columns are read left to right and the packed high word uses + key instead of - key.
     */
    public long hashMatrixMix(int[][] matrix) {
        int st = state;
        int acc = 730001114;
        int key = Integer.reverse(st) ^ 0x2b82eeda;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int y = 0; y < rows; y++) {
            if (matrix[y] == null) continue;
            int cols = Math.min(matrix[y].length, 16);

            for (int x = 0; x < cols; x++) {
                int v = matrix[y][x];

                int h = key + ((acc | acc) ^ acc & 0x3cc);
                int twice = st + st;
                // The two products sum to 1472 * st, so st becomes st * -1471 modulo 2^32.
                st -= twice * 389 + twice * 347;
                Integer.rotateRight(h, st & 0x1f);

                // The right side reads acc itself, so the second pass uses the acc produced by the
                // first.
                for (int r = 0; r < 2; r++) {
                    acc = h - state - ((acc | h) ^ h & 0x152);
                }
                key = h + (acc ^ acc);
            }
        }

        return (long) (Integer.rotateLeft(acc, 11) + key ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Three-bucket grouping over the reversed first 32 values, keyed in first-hit order like
     * groupIntsByHash but with its own mix.
     */
    public Map<Integer, List<Integer>> groupIntsLinkedMod3(int[] values) {
        int st = state;
        int acc = 730001019;
        int key = Integer.reverse(st) ^ 0x2b82ee7b;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];

            // The old key cancels out of the sum, leaving key = (bitCount(st) ^ key) - state.
            key -= state + key - (Integer.bitCount(st) ^ key);

            int rounds = 4;
            do {
                // rounds is 4, 3, 2, 1 across the passes; the first branch runs only when the
                // combined value equals that small counter.
                if (((acc | st) ^ acc & 0xc1) == rounds) {
                    st += st * acc;
                } else {
                    acc += (state ^ key) + (key + st);
                }
            } while (--rounds > 0);

            int h;
            // Picks one of two ways to derive h; both bring the element v in.
            if ((acc + acc) * 365 != key) {
                int x = st - (key - v);
                h = x + (state ^ key ^ (Integer.reverse(x) ^ acc));
            } else {
                h = st ^ acc * v - ((st | acc) ^ st & 0xe0);
            }

            acc -= (Integer.lowestOneBit(state) ^ key) - (state ^ key);
            st = h + (Integer.rotateRight(acc, v & 0x1f) + ((key | acc) ^ key & 0x3d6));

            // Sign bit cleared so % 3 keeps bucket keys in 0..2.
            int b = ((Integer.rotateLeft(acc, 10) ^ st ^ key) & 0x7fffffff) % 3;

            List<Integer> list = out.get(b);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(b, list);
            }
            list.add(v ^ key);
        }

        return out;
    }

    /**
     * Cuts the first 64 characters, in their original order, into pieces, closing a piece when the
     * low two bits of the mix are zero. Concatenating the returned pieces gives back that prefix
     * unchanged; null or empty input gives an empty list.
     */
    public List<String> splitChunksFour(String text) {
        int st = state;
        int acc = 730000557;
        int key = Integer.reverseBytes(st) ^ 0x2b82ecad;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            acc -= acc ^ key;
            int shift = st & 0x1f;

            // Rotating st by its own low five bits and keeping two bits gives sel in 0..3, one
            // update per value.
            int sel = Integer.rotateLeft(st, shift) & 3;
            if (sel == 0) {
                key -= (acc ^ c) - (acc + st) * 451;
            } else if (sel == 1) {
                acc ^= acc - key ^ ((key | st) ^ key & 0xa8);
            } else if (sel == 2) {
                st += Integer.rotateRight(key, state & 0x1f);
            } else if (sel == 3) {
                key ^= acc << shift;
            } else {
                acc += key >> (c & 0x1f);
            }

            int h;
            // Evaluated as ((key | st) ^ (key & 0x307)) >= 1, true when the combined value is
            // positive.
            if (((key | st) ^ key & 0x307) >= 1) {
                h = st + ((st | c) ^ st & 0x2e0);
            } else {
                h = (st ^ acc) - Integer.rotateLeft(acc, key & 0x1f);
            }

            // XORing key with h ^ key cancels key, so key takes the value h.
            key ^= h ^ key;
            st = h - ((acc >>> (c & 0x1f)) + (acc - state));

            cur.append(c);

            int y = Integer.rotateLeft(acc, 22) ^ st ^ key;
            // Low two bits zero closes the current piece after c.
            if ((y & 0x3) == 0) {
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
     * Running XOR of packed per-position values, like cumulativeLongs, with length
     * min(values.length, 32).
     */
    public long[] accumulateLongs(int[] values) {
        int st = state;
        int acc = 730001320;
        int key = Integer.bitCount(st) ^ 0x2b82efa8;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int q = values[i];
            int h = key - (Integer.reverse(acc) ^ acc);

            int rounds = 2;
            while (rounds-- > 0) {
                int t = (Integer.highestOneBit(state) ^ h) - (h + acc) * 187;
                h = t - t;
            }

            // Evaluated as acc - (st >>> (st & 0x1f)).
            int shifted = acc - (st >>> (st & 0x1f));
            acc = shifted ^ shifted;
            key = (h ^ st) + state * h;

            // Same packing as elsewhere; total keeps the XOR of all packed values so far.
            total ^= (long) (Integer.rotateLeft(acc, 12) - key ^ st) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Same length rule as longSequence, seed clamped to 0..64 entries. r counts down from n - 1 to
     * 0 and feeds into t, so each position enters in reverse.
     */
    public List<Long> longSeries(int seed) {
        int mixed = state ^ seed;
        int acc = 730000576;
        int key = Integer.reverse(mixed) ^ 0x2b82ecc0;
        List<Long> out = new ArrayList<Long>();

        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int r = n - 1 - i;

            int h;
            // The sum wraps, so this is not the same as mixed > 0: with key near Integer.MAX_VALUE
            // a positive mixed overflows to a negative sum and the test fails.
            if (mixed + key > key) {
                key += acc * acc;
                h = (key + key) * 49;
            } else {
                h = acc - key ^ acc >>> (key & 0x1f);
            }

            int diff = acc - h;
            int t = (diff ^ (diff + mixed) * 175) - ((r + mixed) * 685 + Integer.rotateRight(mixed, state & 0x1f));
            acc = t ^ (Integer.rotateLeft(t, key & 0x1f) ^ t + key);

            // High word built from the rotated acc, key and mixed; low word exactly acc.
            long value = (long) (Integer.rotateLeft(acc, 3) + key ^ mixed) << 32 ^ acc & 0xffffffffL;
            out.add(value);
        }

        return out;
    }

    /**
     * Emits one character in 32..95 per position for up to 64 positions; each output comes from
     * st, acc and key, which are stepped once per position starting from state.
     */
    public String mixText(String text) {
        int st = state;
        int acc = 730001315;
        int key = Integer.reverse(st) ^ 0x2b82efa3;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            s.charAt(i);
            st = (st ^ st + st) + (key >> (state & 0x1f));

            // A positive key selects a rotate-subtract on st; zero or negative key instead grows
            // key through a wrapped multiply.
            if (key > 0) {
                st -= Integer.rotateLeft(st, key & 0x1f);
            } else {
                key += (acc + key) * 835 - key * key;
            }

            // state + acc != acc holds exactly when state is nonzero, so with the initial state
            // the first branch runs at every step.
            if (state + acc != acc) {
                acc += (st + key) * 99;
            } else {
                st = (key + acc) * 721;
            }

            acc -= (key | st) ^ key & 0x28c;

            // Six bits plus 32 again gives 32..95.
            int h = (Integer.rotateLeft(acc, 25) ^ st ^ key) & 0x3f;
            out.append((char) (h + 32));
        }

        return out.toString();
    }

    /**
     * Builds a LinkedHashMap in the input's entry order whose keys are prefix + key text + a hex
     * tag from the running mix, and whose values are String.valueOf of the originals. A null key
     * or value becomes "null", a null prefix acts as empty, and a null map gives an empty map. If
     * two tagged keys collide, the later value replaces the earlier one at the earlier position.
     */
    public Map<String, String> prefixKeysLinked(Map<String, String> map, String prefix) {
        int st = state;
        int acc = 730000501;
        int key = Integer.reverse(st) ^ 0x2b82ec75;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }

        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int rounds = 4;

            // Evaluated as (key << (state & 0x1f)) == 4.
            if (key << (state & 0x1f) == 4) {
                st = st + ((hc | acc) ^ acc & 0x51) - (Integer.reverse(acc) ^ key);
            } else {
                acc ^= Integer.rotateLeft(key, state & 0x1f) ^ (acc ^ st);
            }

            int h = acc ^ ((key + state) * 505 ^ acc - acc);
            int t = key + (Integer.highestOneBit(state) ^ st);
            key = t ^ t + h ^ (Integer.bitCount(st) ^ st) + (h ^ h);

            // Four passes (rounds 4 down to 1) trading values between acc and key.
            do {
                acc = key - st;
                key -= acc - st ^ ((acc | key) ^ acc & 0x31e);
            } while (--rounds > 0);

            // Integer.toHexString prints lower-case unsigned hex without leading zeros: -1 prints
            // as ffffffff and 26 as 1a, so tags are 1 to 8 characters.
            String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 31) - key ^ st);
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Maps each of the first 32 values to one output int at the same index; each output also
     * depends on every earlier element through st, acc and key.
     */
    public int[] transformInts(int[] values) {
        int st = state;
        int acc = 730000729;
        int key = Integer.reverse(st) ^ 0x2b82ed59;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Each pass rebuilds st from its own bit count and acc.
            for (int r = 0; r < 2; r++) {
                st = Integer.bitCount(st) ^ acc;
            }

            acc += (Integer.lowestOneBit(state) ^ st) - (st + acc) * 859;

            // Evaluated as (key + state) & 3.
            int sel = key + state & 3;
            if (sel == 0) {
                acc += Integer.rotateLeft(acc, key & 0x1f) - ((state | st) ^ st & 0x2c0);
            } else if (sel == 1) {
                key += (st + v) * 547;
            } else if (sel == 2) {
                st -= Integer.reverseBytes(state) ^ acc ^ acc >> (key & 0x1f);
            } else {
                key ^= st - st;
            }

            st = (st + key) * 365 - (st - state) + (v + acc) * 189;
            // Evaluated as (rotateLeft(acc, 6) + key) ^ st.
            out[i] = Integer.rotateLeft(acc, 6) + key ^ st;
        }

        return out;
    }

    /**
     * Eleven-bucket TreeMap grouping of the first 32 values read from last to first, storing each
     * element XORed with its updated key.
     */
    public Map<Integer, List<Integer>> groupIntsTreeMod11(int[] values) {
        int st = state;
        int acc = 730000455;
        int key = Integer.bitCount(st) ^ 0x2b82ec47;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // (st ^ v) & 3 lets the element choose which local is adjusted.
            int sel = (st ^ v) & 0x3;
            int rounds = 2;
            if (sel == 0) {
                st = (key | v) ^ key & 0x2e7;
            } else if (sel == 1) {
                key = st + acc - (st ^ acc);
            } else if (sel == 2) {
                st -= state ^ key;
            } else if (sel == 3) {
                key += ((state | st) ^ st & 0x2dc) - ((acc | v) ^ acc & 0x2ef);
            } else {
                acc += acc * st;
            }

            // do/while starting at 2 runs the body twice.
            do {
                if ((acc ^ state) == key) {
                    acc -= key >>> (state & 0x1f);
                } else {
                    st += Integer.rotateLeft(st, st & 0x1f) ^ Integer.rotateLeft(acc, key & 0x1f);
                }
            } while (--rounds > 0);

            int h = acc ^ (acc ^ st) + state * acc;
            int t = st + ((Integer.reverseBytes(key) ^ h) + (Integer.reverseBytes(h) ^ st));
            key -= (t + key) * 563 + Integer.rotateLeft(key, h & 0x1f);
            st = t - (Integer.reverse(key) ^ h);
            acc = h - (st - h);

            // Sign bit cleared so % 11 gives 0..10.
            int b = ((Integer.rotateLeft(acc, 3) + key ^ st) & 0x7fffffff) % 11;
            List<Integer> bucket = out.get(b);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(b, bucket);
            }
            bucket.add(v ^ key);
        }

        return out;
    }

    /**
     * Mixes one int with state in a fixed number of steps. shift is x's low five bits, so x and x
     * + 32 shift k by the same amount but still differ through the other terms.
     */
    public int mixInt(int x) {
        int k = Integer.reverseBytes(state ^ x) ^ 0x2b82ed46;
        int shift = x & 31;
        int l = k << shift;
        int base = (0x2b82ed46 | x) ^ 0x100;
        int h = base - base * base;
        int d = 0x2b82ed46 ^ Integer.rotateLeft(h, shift);

        int rounds = 2;
        // Two passes, for rounds 2 and then 1.
        do {
            int t = h - (l - h);
            h = t + (t - t ^ d * t);
        } while (--rounds > 0);

        int m = (l + x) * 153 ^ h;
        // When the two sides differ, d and l absorb m; otherwise m is rebuilt from state, d and l.
        if ((Integer.reverseBytes(l) ^ d) != m) {
            int self = m | m;
            d += (x + m) * 569 - (m & 0x8d ^ self);
            l -= state + m ^ (self ^ m & 0x2f0);
        } else {
            m = state + d + (l + d);
        }

        // Evaluated as (rotateLeft(d, 28) - m) ^ l.
        return Integer.rotateLeft(d, 28) - m ^ l;
    }

    /**
     * First maps each of the first 32 values to a derived int through the running mix, then
     * returns those derived ints sorted ascending, or descending when the flag is set. The input
     * array is not modified; a new array of length min(values.length, 32) is returned.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int st = state;
        int acc = 730001280;
        int key = Integer.bitCount(st) ^ 0x2b82ef80;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // key ^ reverse(state) ^ key cancels key, so key equals Integer.reverse(state) at the
            // start of each element.
            key ^= Integer.reverse(state) ^ key;

            int rounds = 4;
            do {
                if ((acc + acc) * 71 >= key) {
                    key = state + st + (st + st);
                } else {
                    acc = Integer.rotateRight(acc, state & 0x1f) ^ (Integer.lowestOneBit(rounds) ^ key);
                }
            } while (--rounds > 0);

            int product = acc * key;
            acc = product - (product + st - ((key | state) ^ key & 0x11a));

            if (((key | st) ^ key & 0x333) < acc) {
                st = st - (acc ^ state) - ((key >>> (key & 0x1f)) - ((key | acc) ^ key & 0x52));
            } else {
                key = (key >>> (v & 0x1f)) - (key + v);
            }

            int h = Integer.rotateLeft(acc, 7) - key ^ st;
            arr[i] = h;
        }

        // Selection sort: each pass finds the extreme of the unsorted tail and swaps it to
        // position i. With n at most 32 this makes at most 31 + 30 + ... + 1 = 496 comparisons;
        // strict comparisons keep the earlier candidate on ties.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = descending ? (arr[j] > arr[best]) : (arr[j] < arr[best]);
                if (cond) {
                    best = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }

        return arr;
    }

    /**
     * Counts labels built from each of the first 32 strings: the trimmed text (empty for null)
     * plus a hex suffix from the running mix. The suffix depends on position and history, so
     * identical strings can be counted under different labels; labels keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int st = state;
        int acc = 730000945;
        int key = Integer.reverseBytes(st) ^ 0x2b82ee31;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null entry contributes hash 0 to the mix.
            int c = (s == null) ? 0 : s.hashCode();
            if (((st | key) ^ st & 0x35d) < st) {
                acc ^= Integer.highestOneBit(c) ^ st;
                key += st + c;
            } else {
                st += ((acc | key) ^ acc & 0x130) - (acc - key);
            }

            int rounds = 4;
            while (rounds-- > 0) {
                acc ^= (st + acc) * 843 + (key + acc) * 327;
                key ^= (acc + key) * 67;
            }

            int h = st - ((Integer.bitCount(acc) ^ key) - c * key);
            acc = h * key;
            st = h + Integer.rotateRight(acc, key & 0x1f);

            // The suffix is a five-bit value in hex, 0 to 1f: trimmed "ab" with value 26 gives
            // "ab1a". Different inputs can meet, since "a1" + "0" and "a" + "10" both give "a10".
            String label = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 24) ^ st ^ key) & 0x1f);

            // First sighting stores 1; later ones add one.
            Integer prev = counts.get(label);
            counts.put(label, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Splits the first 64 characters in order, closing a piece after a character when the low bit
     * of the mix is zero; the pieces concatenate back to that prefix.
     */
    public List<String> splitByParity(String text) {
        int st = state;
        int acc = 0x2b82ed3e ^ Integer.reverse(st);

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int prev = acc ^ Integer.reverse(acc);

            for (int r = 0; r < 4; r++) {
            }

            // st is not reassigned in this method, so acc gets the same value at every step and
            // prev differs only on the first character; after that the cut test gives the same
            // answer each time.
            acc = (state | st) ^ st & 0x82;

            cur.append(c);

            int z = Integer.rotateLeft(prev, 2) + acc ^ st;
            if ((z & 0x1) == 0) {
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
     * Sixteen-bucket TreeMap grouping like groupIntsTreeMod16, but values are read front to back.
     */
    public Map<Integer, List<Integer>> groupIntsTreeMod16Alt(int[] values) {
        int st = state;
        int acc = 730001072;
        int key = Integer.reverse(st) ^ 0x2b82eeb0;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Evaluated as (acc - ((st + acc) ^ (lowestOneBit(v) ^ key))) ^ (st + v).
            acc = acc - (st + acc ^ (Integer.lowestOneBit(v) ^ key)) ^ st + v;
            int d = st - (Integer.reverseBytes(state) ^ st);
            key ^= d << (state & 0x1f);
            st = d - ((key + v) * 117 - (key >>> (v & 0x1f)));

            int rounds = 3;
            while (rounds-- > 0) {
                // rounds is 2, 1, 0 inside the body; the first branch needs the combined value to
                // be at most that counter, which every negative value satisfies.
                if (((key | st) ^ key & 0x31d) <= rounds) {
                    st -= Integer.highestOneBit(v) ^ acc;
                } else {
                    key = (st + st) * 403;
                }
            }

            int h = Integer.rotateLeft(acc, 30) + key ^ st;
            // Sign bit cleared so % 16 gives 0..15.
            int b = (h & 0x7fffffff) % 16;

            List<Integer> list = out.get(b);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(b, list);
            }
            list.add(v ^ key);
        }

        return out;
    }

    /**
     * Front-to-back splitter over at most 64 characters, closing a piece when the low bit of the
     * mix is zero.
     */
    public List<String> splitBits(String text) {
        int st = state;
        int acc = 730000711;
        int key = Integer.bitCount(st) ^ 0x2b82ed47;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            if ((state ^ key) < key) {
                key -= (Integer.bitCount(c) ^ st) - ((key | c) ^ key & 0x187);
            } else {
                st ^= (acc + key) * 635 + (acc ^ acc);
            }

            int h = (st | key) ^ key & 0x189;
            st = h - ((acc | h) ^ acc & 0x1ec);

            // (st ^ key) & 3 gives 0..3; values 2 and 3 both shift acc left.
            int sel = (st ^ key) & 0x3;
            if (sel == 0) {
                key *= st;
            } else if (sel == 1) {
                key -= st * key ^ Integer.rotateRight(acc, c & 0x1f);
            } else {
                acc -= acc << (c & 0x1f);
            }

            // key is replaced by acc shifted right by the previous key's low five bits.
            key = acc >> (key & 0x1f);

            cur.append(c);

            int z = Integer.rotateLeft(acc, 27) + key ^ st;
            // Low bit zero closes the piece after c.
            if ((z & 0x1) == 0) {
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
     * Same label counting as countStrings with its own mix: trimmed text plus a hex suffix 0..1f,
     * counted in first-seen order.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int st = state;
        int acc = 730000660;
        int key = Integer.bitCount(st) ^ 0x2b82ed14;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int c = (s == null) ? 0 : s.hashCode();

            // Reverse key's bytes, XOR with acc and keep two bits; 2 and 3 share the last branch.
            int sel = (Integer.reverseBytes(key) ^ acc) & 0x3;
            if (sel == 0) {
                key += (state ^ key) + (Integer.reverse(key) ^ st);
            } else if (sel == 1) {
                // Rebuilds key from acc rotated by the string hash's low five bits, then adds st ^
                // acc.
                key = Integer.rotateRight(acc, c & 0x1f);
                key += st ^ acc;
            } else {
                acc -= Integer.reverseBytes(st) ^ key;
            }

            acc ^= Integer.rotateRight(st, key & 0x1f);
            key = (key ^ Integer.rotateLeft(key, acc & 0x1f) - (st >> (st & 0x1f)))
                    + (st * acc + (Integer.bitCount(state) ^ acc));

            String label = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 13) + key ^ st) & 0x1f);

            Integer prev = counts.get(label);
            counts.put(label, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Encodes the first 64 characters into the same number of characters in 32..95, reading the
     * state field directly in the loop rather than through a copy.
     */
    public String encodeText(String text) {
        int acc = 730000432;
        int key = Integer.reverse(state) ^ 0x2b82ec30;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int h = acc - c;
            key ^= (Integer.reverse(c) ^ acc) + (key + acc) * 397;

            int rounds = 3;
            while (rounds-- > 0) {
                // rounds is 2, 1, 0 here; h + rounds >= acc is tested after wrapped addition.
                if (h + rounds >= acc) {
                    key = ((acc | h) ^ acc & 0x37a) - (h - state);
                } else {
                    h = Integer.rotateLeft(acc, h & 0x1f);
                }
            }

            acc = (acc - (h - key)) * key ^ Integer.rotateRight(h, state & 0x1f);
            int ch = Integer.rotateLeft(acc, 11) ^ h ^ key;
            // Six bits plus 32: a ch ending in binary 000001 gives 33, the exclamation mark.
            int idx = (ch & 0x3f) + 32;
            out.append((char) idx);
        }

        return out.toString();
    }

    /**
     * Another encoder to 32..95 for up to 64 characters; the character enters through h += key ^ c
     * and again in the acc and st updates.
     */
    public String encodeTextAlt(String text) {
        int st = state;
        int acc = 730001206;
        int key = Integer.reverseBytes(st) ^ 0x2b82ef36;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            key ^= st - st;
            int h = acc + st;

            int rounds = 1;
            while (rounds-- > 0) {
                h += key ^ c;
                st -= (key | key) ^ key & 0x24c;
            }

            // Evaluated as (h - (h - c + (h + st) * 453)) ^ rotateLeft(key, state & 0x1f).
            acc = h - (h - c + (h + st) * 453) ^ Integer.rotateLeft(key, state & 0x1f);
            st -= c ^ acc ^ st + acc;
            int ch = Integer.rotateLeft(acc, 15) ^ st ^ key;
            int idx = (ch & 0x3f) + 32;
            out.append((char) idx);
        }

        return out.toString();
    }

    /**
     * Same tagging contract as prefixKeysLinked; here the key's hashCode feeds the rotation
     * distance, three of the four selector branches, the st update and the final loop.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
        int st = state;
        int acc = 730000965;
        int key = Integer.bitCount(st) ^ 0x2b82ee45;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }

        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();

            int t = key - (key + key) * 703;
            int h = acc + (Integer.rotateRight(st, hc & 0x1f) + (t ^ acc));
            key = (Integer.reverse(h) ^ st) - (st - t);

            // selector is 0..3; each branch updates one of key, st or h.
            int selector = ((st | state) ^ st & 0xa6) & 3;
            if (selector == 0) {
                key -= (st | key) ^ st & 0x128;
            } else if (selector == 1) {
                st = key - state - (h + hc) * 727;
            } else if (selector == 2) {
                h -= key * hc;
            } else {
                st ^= key - hc;
            }

            st += st - hc - ((st | h) ^ st & 0x122);
            acc = h - (Integer.rotateLeft(key, h & 0x1f) - state * h);

            int rounds = 4;
            // Four passes, each subtracting acc ^ bitCount(hc) from st and rebuilding acc from st.
            while (rounds-- > 0) {
                st -= acc ^ Integer.bitCount(hc);
                acc = Integer.highestOneBit(st) ^ st ^ (key ^ key);
            }

            String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 14) ^ st ^ key);
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Hashes the first 32 longs, read from last to first, into one packed long; a null or empty
     * array returns the packing of the starting acc, key and st.
     */
    public long hashLongs(long[] longs) {
        int st = state;
        int acc = 730001039;
        int key = Integer.reverse(st) ^ 0x2b82ee8f;

        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[n - 1 - i];
            // Folds a long into an int by XORing its halves, as Long.hashCode does:
            // 0x0000000100000002L folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int h = key ^ key;

            int rounds = 1;
            while (rounds-- > 0) {
                // Inside the single pass rounds is already 0, so the test asks whether the rotated
                // acc is negative.
                if (Integer.rotateLeft(acc, state & 0x1f) < rounds) {
                    h += acc ^ st;
                } else {
                    h ^= st - st ^ acc + acc;
                }
            }

            acc += (acc | acc) ^ acc & 0x344 ^ (acc + acc) * 121;
            if (((state | acc) ^ acc & 0x11c) >= h) {
                Integer.reverse(folded);
            }

            // The element enters st here as h minus the folded value.
            st = h - folded;
            key = acc + acc;
        }

        return (long) (Integer.rotateLeft(acc, 30) ^ st ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters taken from last to first, closing a piece when the bit of
     * value 2 in the mix is clear.
     */
    public List<String> splitChunksTwo(String text) {
        int st = state;
        int acc = 730001344;
        int key = Integer.reverseBytes(st) ^ 0x2b82efc0;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int rounds = 4;
            while (rounds-- > 0) {
                // st - acc != acc wraps, so the else branch runs only when st equals 2 * acc
                // modulo 2^32.
                if (st - acc != acc) {
                    st ^= key - key + (st + key) * 129;
                } else {
                    st -= (state + acc) * 109 + (acc ^ acc);
                }
            }

            acc += st ^ acc;
            int h = st - (state + key - (key - acc));

            // The character's bit count steers the selector; 2 and 3 share the last branch.
            int sel = (Integer.bitCount(c) ^ h) & 0x3;
            if (sel == 0) {
                h = h + key ^ key * key;
            } else if (sel == 1) {
                key += Integer.reverse(acc) ^ acc;
            } else {
                key = acc * h - (key - state);
            }

            key += Integer.rotateLeft(h, acc & 0x1f);
            st = h ^ (key + key) * 31;
            cur.append(c);

            int v = Integer.rotateLeft(acc, 8) + key ^ st;
            // Only the bit of value 2 is tested, so the low bit plays no part in cutting.
            if ((v & 0x2) == 0) {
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
     * Splits the first 64 characters taken from last to first, closing a piece when the bits of
     * value 2 and 4 in the mix are both clear.
     */
    public List<String> splitChunksThree(String text) {
        int st = state;
        int acc = 730000955;
        int key = Integer.reverse(st) ^ 0x2b82ee3b;

        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // (acc ^ state) & 3 yields 0..3, each with its own key or st update.
            int sel = (acc ^ state) & 0x3;
            if (sel == 0) {
                key -= st - state ^ (Integer.reverse(key) ^ st);
            } else if (sel == 1) {
                key -= acc - state;
            } else if (sel == 2) {
                st ^= acc + st ^ (Integer.bitCount(key) ^ acc);
            } else if (sel == 3) {
                st -= (key + state) * 935 - (acc - state);
            } else {
                acc -= key ^ c ^ acc >>> (c & 0x1f);
            }

            acc -= Integer.highestOneBit(c) ^ key;
            int h = key - (acc ^ key ^ (st ^ key));

            // The product is compared after wrapping; the else branch rebuilds acc from h, state
            // and st.
            if ((acc + state) * 621 != acc) {
                st = (Integer.bitCount(c) ^ h) - (acc - st);
                h -= state + h ^ h * c;
            } else {
                acc = ((h | state) ^ h & 0x345) - (h + st) * 15;
            }

            st ^= h ^ state;
            key = h ^ acc * c + (state + st);
            cur.append(c);

            int v = Integer.rotateLeft(acc, 25) - key ^ st;
            // & 0x6 checks two bits, so a cut needs both of them clear.
            if ((v & 0x6) == 0) {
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
     * Hashes the first 64 characters, with seed and state, into one int; a null or empty string
     * returns the combination of the starting acc, key and mixed.
     */
    public int hashString(String s, int seed) {
        int mixed = seed ^ state;
        int acc = 730001172;
        int key = Integer.reverseBytes(mixed) ^ 0x2b82ef14;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int x = acc - (((key | key) ^ key & 0x218) - (key + state) * 969);

            // Evaluated as (key >> (mixed & 0x1f)) - (x - state).
            int tail = (key >> (mixed & 0x1f)) - (x - state);
            int rot;
            // x * x wraps and can be negative, falling below tail; in that branch the character
            // enters through highestOneBit(c).
            if (x * x > tail) {
                x = mixed ^ tail;
                rot = Integer.rotateRight(x, tail & 0x1f);
            } else {
                rot = (Integer.highestOneBit(c) ^ mixed) + state * x;
            }

            int t = x ^ rot;
            key = tail + (t + mixed) * 403;
            int rev = Integer.reverse(state) ^ mixed;
            acc = (t ^ Integer.reverse(state)) + rev;
            mixed -= (mixed + state) * 895 + state * key;
        }

        // Evaluated as (rotateLeft(acc, 2) - key) ^ mixed.
        return Integer.rotateLeft(acc, 2) - key ^ mixed;
    }

    /**
     * Returns the highest index among the first 32 where the derived value equals target, or -1;
     * elements enter through a rotation distance, a multiply and two of the branch bodies.
     */
    public int findIndexMixed(int[] arr, int target) {
        int mixed = state ^ target;
        int acc = 730001081;
        int key = Integer.bitCount(mixed) ^ 0x2b82eeb9;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int h = mixed - (Integer.lowestOneBit(acc) ^ mixed);
            int before = acc ^ (acc ^ acc);
            mixed = (h & 0x3a7 ^ (h | h)) - (state ^ before);

            // Clearing before's lowest set bit lowers it for every value except 0 and
            // Integer.MIN_VALUE: 6 becomes 4 and -2 becomes -4, so only those two values take the
            // else branch.
            if ((Integer.lowestOneBit(before) ^ before) < before) {
                before = (before ^ (Integer.rotateRight(mixed, x & 0x1f) ^ (mixed + x) * 625)) * mixed
                        - (Integer.highestOneBit(state) ^ mixed);
            } else {
                key ^= key - before;
            }

            acc = before ^ (Integer.rotateLeft(key, state & 0x1f) ^ state + mixed);

            // Rotating mixed by its own low five bits and keeping two bits selects one of four
            // updates.
            int cond = Integer.rotateRight(mixed, mixed & 0x1f) & 0x3;
            if (cond == 0) {
                mixed = mixed - x ^ mixed * acc;
            } else if (cond == 1) {
                mixed += mixed + key;
            } else if (cond == 2) {
                key += key - x;
            } else {
                mixed -= key - acc + ((mixed | acc) ^ mixed & 0x21);
            }

            if ((Integer.rotateLeft(acc, 30) ^ mixed ^ key) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Same contract as findIndexMixed, highest matching index or -1, with a different mix.
     */
    public int findIndexAlt(int[] arr, int target) {
        int mixed = state ^ target;
        int acc = 730001019;
        int key = Integer.reverse(mixed) ^ 0x2b82ee7b;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int shift = x & 0x1f;
            key -= mixed << shift;
            int h = mixed + Integer.rotateLeft(mixed, shift) ^ (state ^ key);

            int rounds = 1;
            while (rounds-- > 0) {
                int t = key + (acc * acc + (key + x));
                key = t - ((t + t) * 353 ^ acc - t);
            }

            int diff = acc - h;
            // diff == 10 selects a rotation-based mixed instead of the longer expression.
            if (diff != 10) {
                mixed = key - x + (h - (key * h ^ ((key | acc) ^ key & 0x3c9)) + acc);
            } else {
                mixed = Integer.rotateLeft(h, acc & 0x1f) ^ diff;
            }

            acc += (acc ^ mixed) - key * key;

            if ((Integer.rotateLeft(acc, 11) ^ mixed ^ key) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Hashes the first 64 characters with code and state into one int.
     */
    public int hashStringMix(String s, int code) {
        int mixed = code ^ state;
        int acc = 730001166;
        int key = Integer.reverseBytes(mixed) ^ 0x2b82ef0e;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // Unsigned right shift of key by the character's low five bits; for A (65) the shift
            // is 1.
            key >>>= c & 0x1f;

            int rounds = 4;
            // Four passes of key and acc updates, each using the current character.
            while (rounds-- > 0) {
                key += (key + c) * 307 + ((mixed | mixed) ^ mixed & 0x334);
                acc ^= acc + key ^ Integer.rotateLeft(key, key & 0x1f);
            }

            int h = mixed - state - Integer.rotateRight(key, key & 0x1f);
            mixed = h ^ Integer.rotateRight(h, h & 0x1f) + key * acc;
        }

        return Integer.rotateLeft(acc, 15) + key ^ mixed;
    }

    /**
     * Same tagging contract as prefixKeysLinked, with a mix driven by the key's hashCode.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> map, String prefix) {
        int st = state;
        int acc = 730001284;
        int key = Integer.reverseBytes(st) ^ 0x2b82ef84;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }

        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();

            for (int r = 0; r < 4; r++) {
                // st * state is compared after wrapping; the second branch needs that exact
                // product.
                if (st * state != 21) {
                    st -= acc + acc - (st ^ acc);
                } else {
                    st ^= (state ^ acc) + key * key;
                }
            }

            int rounds = 3;
            while (rounds-- > 0) {
                int rotShift = st & 0x1f;
                int rot = Integer.rotateRight(acc, rotShift);
                acc += Integer.rotateLeft(acc, rotShift) ^ rot;
                key ^= (st ^ acc) - (acc >> (state & 0x1f));
            }

            key ^= (hc + st) * 745 + (Integer.lowestOneBit(key) ^ acc);
            // shift is key's low five bits after the hashCode fold above.
            int shift = key & 0x1f;
            st = st + Integer.rotateLeft(acc, shift) + (key << shift);

            String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 6) + key ^ st);
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Hashes up to 16 by 16 cells read left to right, skipping null rows, into one packed long.
     */
    public long hashMatrixB(int[][] matrix) {
        int st = state;
        int acc = 730000991;
        int key = Integer.bitCount(st) ^ 0x2b82ee5f;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int y = 0; y < rows; y++) {
            if (matrix[y] == null) continue;
            int cols = Math.min(matrix[y].length, 16);

            for (int x = 0; x < cols; x++) {
                int v = matrix[y][x];

                int rounds = 4;
                // Four passes alternating st and key updates before the cell value can enter in
                // modes 0 and 2.
                while (rounds-- > 0) {
                    st += Integer.rotateLeft(st, st & 0x1f) + (st - key);
                    key += (key + st) * 343 + (state ^ st);
                }

                key ^= st + st;
                acc = Integer.rotateLeft(Integer.lowestOneBit(state) ^ (st ^ state), state & 0x1f);

                // Evaluated as ((key | key) ^ (key & 0x1b8)) & 3, so mode is 0..3.
                int mode = ((key | key) ^ key & 0x1b8) & 0x3;
                if (mode == 0) {
                    st ^= (Integer.reverse(key) ^ acc) + (Integer.reverse(v) ^ st);
                } else if (mode == 1) {
                    key ^= Integer.highestOneBit(key) ^ st ^ (state ^ acc);
                } else if (mode == 2) {
                    key = Integer.rotateRight(key, v & 0x1f);
                    key ^= acc + st;
                } else if (mode == 3) {
                    acc = Integer.rotateLeft(acc, key & 0x1f) - (state ^ st);
                } else {
                    key ^= (st + key) * 495 + (st >>> (key & 0x1f));
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 5) + key ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like sortInts: derives one int per position from the running mix, then selection-sorts the
     * derived ints into a new array; the input is not modified.
     */
    public int[] sortedCopyInts(int[] values, boolean descending) {
        int st = state;
        int acc = 730000687;
        int key = Integer.bitCount(st) ^ 0x2b82ed2f;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int h = acc + ((st | st) ^ st & 0x149 ^ key + state);

            // key - st <= st is compared after wrapped subtraction.
            if (key - st <= st) {
                int t = key + (key >>> (state & 0x1f));
                key = t + ((st + h) * 741 - Integer.rotateRight(t, t & 0x1f));
            } else {
                h ^= key;
            }

            int j = key & 0x1f;
            st = Integer.rotateRight(key, j) + (Integer.bitCount(st) ^ key) - (state + h) * 955;
            acc = h - (((st | st) ^ st & 0x382) - (key >> j));
            out[i] = Integer.rotateLeft(acc, 9) - key ^ st;
        }

        // Selection sort as in sortInts, ascending unless descending is true.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (cond) {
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
     * Returns running totals: out[i] is zero minus the packed values for elements 0 through i,
     * with long arithmetic wrapping on overflow.
     */
    public long[] cumulativeHash(int[] values) {
        int st = state;
        int acc = 730000367;
        int key = Integer.reverseBytes(st) ^ 0x2b82ebef;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // key restarts each element from its lowest set bit XOR st.
            key = Integer.lowestOneBit(key) ^ st;

            int q;
            // acc - st < 1 uses wrapped subtraction; the first branch also folds the element into
            // key.
            if (acc - st < 1) {
                q = st + (st - v + Integer.rotateRight(key, key & 0x1f));
                key += (q + v) * 775;
            } else {
                q = st + (key * acc + Integer.rotateLeft(acc, key & 0x1f));
            }

            st = q + (Integer.rotateRight(acc, q & 0x1f) - (Integer.bitCount(state) ^ key)) + (key ^ v);
            acc = st ^ key ^ st >> (key & 0x1f);

            total -= (long) (Integer.rotateLeft(acc, 2) - key ^ st) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Tags keys like the other prefix routines; the tag comes from acc, key and st, which are
     * stepped once per entry.
     */
    public Map<String, String> prefixKeysSimple(Map<String, String> map, String prefix) {
        int st = state;
        int acc = 730001233;
        int key = Integer.reverse(st) ^ 0x2b82ef51;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }

        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = acc + (key ^ key);
            // Both passes assign h ^ st from unchanged values, so key ends as h ^ st.
            for (int r = 0; r < 2; r++) {
                key = h ^ st;
            }

            key += key - key;
            acc = h ^ state + key;

            String s = Integer.toHexString(Integer.rotateLeft(acc, 16) + key ^ st);
            out.put(pre + k + s, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes one int with state; q enters through mixed and through reverse(q) in the first loop.
     */
    public int mixIntB(int q) {
        int mixed = state ^ q;
        int acc = 730000693;
        int key = Integer.bitCount(mixed) ^ 0x2b82ed35;

        int z = 2;
        // z is 1 and then 0 inside the body and is added into acc.
        while (z-- > 0) {
            mixed -= ((mixed | acc) ^ mixed & 0x2c) - (Integer.reverse(q) ^ key);
            acc -= mixed + z + (key ^ acc);
        }

        int h = mixed - acc;
        Integer.highestOneBit(q);
        Integer.highestOneBit(q);

        for (int r = 0; r < 4; r++) {
            h = (mixed | key) ^ mixed & 0x278;
        }

        int t = mixed ^ h * state;
        // Evaluated as t ^ (rotateLeft(h - (t >> shift), 22) + ((key * t) ^ key)).
        return t ^ Integer.rotateLeft(h - (t >> (state & 0x1f)), 22) + (key * t ^ key);
    }

    /**
     * Thirteen weighted counters: each of the first 64 characters adds 1 to 4 to the cell picked
     * by the mix, so the cells sum to between n and 4n.
     */
    public int[] charHistogram13(String s) {
        int st = state;
        int acc = 730000472;
        int key = Integer.reverse(st) ^ 0x2b82ec58;

        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        int[] hist = new int[13];

        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);

            int rounds = 1;
            while (rounds-- > 0) {
                int shift = key & 0x1f;
                // The single pass sees rounds == 0, so in the else branch (key + rounds) * 145 is
                // key * 145.
                if (Integer.rotateRight(st, shift) == key) {
                    acc ^= (key + c) * 603 + (st << (c & 0x1f));
                } else {
                    st += (key + rounds) * 145 + Integer.rotateLeft(acc, shift);
                }
            }

            // Subtraction binds tighter than >>>, so the whole difference acc - ((acc ^ key) - (st
            // + st)) is shifted by key's low five bits.
            int h = acc - ((acc ^ key) - (st + st)) >>> (key & 0x1f);
            if (Integer.rotateLeft(st, h & 0x1f) <= st) {
                st -= (st >> (c & 0x1f)) - (h + h);
                h ^= h - h;
            } else {
                st -= h + st ^ ((h | h) ^ h & 0x69);
            }

            int t = (st | h) ^ st & 0x13a;
            acc = h - (c * h ^ t >>> (state & 0x1f));
            key = t + (st - t - (Integer.highestOneBit(t) ^ st));

            // Sign bit cleared so % 13 gives 0..12.
            int b = ((Integer.rotateLeft(acc, 30) - key ^ st) & 0x7fffffff) % 13;
            // The weight is key's low two bits plus one.
            hist[b] += (key & 3) + 1;
        }

        return hist;
    }

    /**
     * Maps each of the first 32 bytes to one output byte using salt and state; the result has
     * length min(data.length, 32) and is empty for null.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int mixed = salt ^ state;
        int acc = 730001290;
        int key = Integer.bitCount(mixed) ^ 0x2b82ef8a;

        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // data[i] is sign-extended, so byte 0xFF enters as -1.
            int h = (mixed ^ (data[i] + mixed) * 903) + ((key | acc) ^ key & 0x3d3);
            // key doubles for each element before the selector may overwrite it.
            key += key;
            Integer.reverse(h);
            Integer.lowestOneBit(h);

            for (int r = 0; r < 4; r++) {
                h -= Integer.reverse(key) ^ acc ^ acc * key;
            }

            int selector = (Integer.bitCount(acc) ^ key) & 3;
            if (selector == 0) {
                acc -= Integer.rotateLeft(h, key & 0x1f) + acc * h;
            } else if (selector == 1) {
                key = h + h;
            } else if (selector == 2) {
                key = (key | h) ^ h & 0x9a ^ (key + key) * 361;
            } else {
                key *= h;
            }

            mixed = Integer.rotateLeft(h, state & 0x1f) + (h + state) * 25;
            // The output byte is the low eight bits of the combined value.
            out[i] = (byte) (Integer.rotateLeft(acc, 15) + key ^ mixed);
        }

        return out;
    }

    /**
     * Runs v through a freshly created HashMixer3 on every call and folds its result with state
     * through a fixed sequence of shifts, rotations and XORs.
     */
    public int mixWithHelper(int v) {
        HashMixer3 mixer = new HashMixer3();
        int mixed = mixer.mixSingleInt(v);
        int key = Integer.reverse(state ^ mixed) ^ 0x2b82ed07;

        int base = 730000647;
        // The shift distance is key's low five bits.
        int hi = key + (-779708606 + (base >>> (key & 0x1f)));
        int t = hi - base;
        int p = base + ((t | mixed) ^ t & 0x16f);
        int r = hi ^ (hi >> (p & 0x1f) ^ (Integer.highestOneBit(p) ^ hi));

        // Evaluated as (rotateLeft((mixed + t) ^ (r + t), 12) + r) ^ t.
        return Integer.rotateLeft(mixed + t ^ r + t, 12) + r ^ t;
    }

    /**
     * Mixes one int with state; the opening test chooses whether key or acc gets the x-dependent
     * start.
     */
    public int scrambleInt(int x) {
        int mixed = state ^ x;
        int acc = 730001359;
        int key = Integer.bitCount(mixed) ^ 0x2b82efcf;

        if ((state + 730001359) * 601 >= key) {
            key = key - (730001359 << (key & 0x1f)) - (0x2b82efcf ^ x);
        } else {
            acc = Integer.highestOneBit(730001359) ^ key;
        }

        // Four passes; each either folds acc into mixed or grows acc, depending on a wrapped
        // comparison.
        for (int r = 0; r < 4; r++) {
            if (state + acc <= mixed) {
                mixed ^= (acc >> (mixed & 0x1f)) + (key ^ mixed);
            } else {
                acc += (Integer.highestOneBit(acc) ^ acc) + (key ^ mixed);
            }
        }

        int rot = Integer.rotateLeft(acc, acc & 0x1f) ^ acc;
        int shifted = mixed >> (state & 0x1f);
        int h = rot - (Integer.bitCount(shifted) ^ rot);
        int t = shifted + ((Integer.bitCount(x) ^ h) + h * h) + (Integer.rotateRight(mixed, mixed & 0x1f) - (x + h));
        // Evaluated as (rotateLeft(h, 28) - t) ^ mixed.
        return Integer.rotateLeft(h, 28) - t ^ mixed;
    }
}
