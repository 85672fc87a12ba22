/*
 * Mixes ints, strings, byte arrays, doubles, long arrays, int matrices and string maps into
 * hashes, bucket counts, chunk lists, sorted arrays, printable strings and rekeyed maps. Every
 * method starts its local variables from the public field state, fixed constants and sometimes a
 * seed or count argument, then folds the input in element by element. No method writes state, so a
 * result depends only on the arguments and the value state holds at call time. Null arrays,
 * strings and array elements are treated as empty, and most inputs are capped at 32 elements, 64
 * characters or 16 by 16 cells. Methods share no other data and need no call order, except that
 * mixInt first passes its value through MixHasher4.scrambleInt.
 */
package app.hash68;

import app.hash84.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic mixing helpers over primitive values, strings and collections. */
public final class HashMixer12 {
    /**
     * Read by every method as the starting point of its mixing and never assigned inside the
     * class. Because it is public and mutable, changing it between two calls changes every later
     * result for the same input.
     */
    public int state = 311184;
    /**
     * Assigned once in the constructor and final afterwards.
     */
    public final long salt;

    /**
     * Sets only salt; state keeps its field initializer value.
     */
    public HashMixer12() {
        salt = 530404615L;
    }

    /** Sort an int array in a scrambled but valid order. */
    public int[] sortScrambled(int[] values, boolean descending) {
        // mix is rotated inside the per-element loop, so each output value depends on its position
        // and on every earlier element, not only on its own input.
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h = 530404994;
        int k = bitCount ^ 0x1f9d5682;
        // At most the first 32 input values are used, and the output has exactly that many
        // entries; a null or empty array yields an empty array.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = k ^ (Integer.bitCount(k) ^ h);
            k = t + (h >>> (t & 0x1f));
            int rounds = 3;
            do {
                // k * k is computed in int and can wrap to a negative number, so this compares the
                // wrapped product and not the true square.
                if (k * k < h) {
                    k -= h + h;
                } else {
                    h ^= h >>> (mix & 0x1f);
                }
            } while (--rounds > 0);
            h += v + k;
            for (int j = 0; j < 4; j++) {
                // h ^ h is zero, so this step is h ^= h * h.
                h ^= h * h - (h ^ h);
                mix = Integer.rotateRight(mix, k & 0x1f);
            }
            // Subtraction binds tighter than XOR, so this is (rotateLeft(h, 23) - k) ^ mix.
            out[i] = Integer.rotateLeft(h, 23) - k ^ mix;
        }
        // Selection sort: for each position it finds the smallest (or, when descending, the
        // largest) value in the rest of the array and swaps it in. For {5, 2, 9} ascending,
        // position 0 picks 2 and swaps to {2, 5, 9}, and the later passes find nothing smaller.
        // The strict comparison keeps the first of equal values as best.
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /** Hash a string into 4 buckets. */
    public int[] hashToBuckets(String text) {
        int mix = state;
        // Seeds k from the bit-reversed state, so states differing only in high bits still start
        // with different low bits in k.
        int reverse = Integer.reverse(mix);
        int h = 530405274;
        int k = reverse ^ 0x1f9d579a;
        String s = text == null ? "" : text;
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < limit; i++) {
            // Characters are taken from the end of the 64-character prefix backwards, so for a
            // longer string the characters beyond 64 never count and the 64th is mixed first.
            char c = s.charAt(limit - 1 - i);
            // l is rebuilt from the current mix for each character and then refined by the four
            // rounds below.
            int l = mix ^ (mix + mix) * 993;
            for (int j = 4; j > 0; j--) {
                // AND binds tighter than XOR, so the test is ((k | l) ^ (k & 0x363)) == l.
                if (((k | l) ^ k & 0x363) == l) {
                    h += l + k;
                } else {
                    l = l * l + (h ^ h);
                }
            }
            int base = state;
            k = (k ^ base) - (c + h);
            // Addition is done before the shift and the shift before XOR, so this is (h + (h + l)
            // * 365) ^ (k >>> (base & 0x1f)).
            h = h + (h + l) * 365 ^ k >>> (base & 0x1f);
            mix = l ^ base + h + (h << 1);
            // Masking with 0x7fffffff clears the sign bit so the remainder below is never negative
            // and always a valid index 0 to 3.
            int slot = (Integer.rotateLeft(h, 2) + k ^ mix) & 0x7fffffff;
            // Each character adds 1 to 4 to one bucket, so for "ab" the four counts sum to
            // somewhere between 2 and 8.
            buckets[slot % buckets.length] += (k & 3) + 1;
        }
        return buckets;
    }

    /** Mix a single int value. */
    public int mixInt(int value) {
        // A new MixHasher4 is created on each call, and its scrambled value, not the raw argument,
        // is what gets mixed with state.
        int scrambled = new MixHasher4().scrambleInt(value);
        int h = state ^ scrambled;
        int k = Integer.reverseBytes(h) ^ 0x1f9d554e;
        // The two 530404686 terms cancel in wrapping int arithmetic, so t equals h - (h + k) * 31.
        int t = 530404686 + (h - 530404686 - (h + k) * 31);
        int m = t + (state ^ t);
        int rounds = 4;
        do {
            // The loop body changes only h, so k and m stay fixed and the same branch is taken in
            // all four rounds.
            if (k << (k & 0x1f) >= 13) {
                h += (h << (m & 0x1f)) + (m >> (scrambled & 0x1f));
            } else {
                h -= Integer.reverse(k) ^ k;
            }
        } while (--rounds > 0);
        int r = m + (m - h - (k ^ h));
        // The addition binds first, so the last term is rotateLeft(r, 27) + k, and the three XORs
        // combine bitCount(state), r, h and that sum.
        return Integer.bitCount(state) ^ r ^ h ^ Integer.rotateLeft(r, 27) + k;
    }

    /** Combine two ints mixed with local state. */
    public int combine(int first, int second) {
        int x = first ^ second ^ state;
        int reverse = Integer.reverse(x);
        int h = 530405063;
        int k = reverse ^ 0x1f9d56c7;
        // k ^ k is zero, so m is x + state * x.
        int m = x + ((k ^ k) + state * x);
        if (m + m == 21) {
            h = 530405063 * k;
        } else {
            // AND binds before XOR, so k is reduced by (m | k) ^ (m & 0x24f).
            k -= (m | k) ^ m & 0x24f;
        }
        // m - m is zero, so n starts equal to k.
        int n = k - (m - m);
        // Inside the rotate the left operand is h ^ (((n | m) ^ (n & 0x2e3)) - rotateRight(n, n &
        // 0x1f)); the rotated value plus n is then XORed with m.
        return m ^ Integer.rotateLeft(h ^ ((n | m) ^ n & 0x2e3) - Integer.rotateRight(n, n & 0x1f), 15) + n;
    }

    /** Mix a byte array with a seed. */
    public byte[] mixBytes(byte[] data, int seed) {
        int s = seed ^ state;
        int reverse = Integer.reverse(s);
        int h = 530405164;
        int k = reverse ^ 0x1f9d572c;
        // At most 32 bytes are mixed and the output is exactly that long; null input gives an
        // empty array.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // s | s is s, and s ^ (s & 0x36f) is s with the 0x36f bits cleared; the rotation
            // distance comes from the low five bits of the current byte.
            int p = h - (((s | s) ^ s & 0x36f) - Integer.rotateLeft(s, b & 0x1f));
            // The inner loop runs twice, with j equal to 2 and then 1, so each byte updates k and
            // s two times.
            int j = 2;
            do {
                k += (p | b) ^ p & 0x13 ^ k + k;
                s -= p * j + k * k;
            } while (--j > 0);
            s -= (k + k) * 501 - ((s | k) ^ s & 0x377);
            int q = p + (p >> (p & 0x1f));
            h = q - (k - b ^ (Integer.highestOneBit(s) ^ q));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 1) + k ^ s);
        }
        return out;
    }

    /** Scale an array of doubles by the state. */
    public double[] scaleDoubles(double[] values) {
        int mix = state;
        Integer.reverseBytes(mix);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            int base = state;
            // Neither t nor the new mix depends on the input values, so the scaling factors depend
            // only on state and the position.
            int t = mix - ((mix + mix) * 443 + (530405434 >> (base & 0x1f)));
            mix = t + (530405434 + t) ^ 530405433 + (530405384 >> (base & 0x1f));
            // The masked value plus 1.0 lies between 1 and 128, and the divisor is the constant
            // plus 1, so each output is the input times a factor from 1/530405385 up to
            // 128/530405385. NaN, infinities and signs of the inputs carry through the
            // multiplication.
            out[i] = values[i] * (((Integer.rotateLeft(530405434, 27) - 530405384 ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) 530405384) + 1.0);
        }
        return out;
    }

    /** Hash a string into 12 slots. */
    public int[] hashToTwelveSlots(String input) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h = 530404694;
        int k = bitCount ^ 0x1f9d5556;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        int[] slots = new int[12];
        for (int i = 0; i < limit; i++) {
            // Reads the capped string backwards, as hashToBuckets does.
            char c = s.charAt(limit - 1 - i);
            int base = state;
            h += mix * base + mix * k;
            k = k * h - (h + c);
            int t = mix ^ mix - c;
            int u = t ^ ((t | h) ^ t & 0x116);
            // Masking with 3 keeps sel within 0 to 3, which picks one of the four listed updates.
            int sel = (u + base) * 539 & 3;
            if (sel == 0) {
                u -= u - base ^ ((u | h) ^ u & 0xb8);
            } else if (sel == 1) {
                k -= (k << (h & 0x1f)) - (k + u) * 403;
            } else if (sel == 2) {
                h -= (u + c) * 673;
            } else if (sel == 3) {
                k = h - base;
            } else {
                k ^= h + u;
            }
            mix = u ^ h - base;
            // The product can wrap to a negative int, so this test can hold for large h + mix and
            // not only for small ones.
            if ((h + mix) * 285 <= 4) {
                mix += Integer.rotateRight(h, c & 0x1f) ^ k - c;
            } else {
                k ^= (base + h) * 815;
            }
            // The sign bit is cleared before the remainder, so the slot is always 0 to 11 and each
            // character adds 1 to 4 to it.
            int slot = (Integer.rotateLeft(h, 3) + k ^ mix) & 0x7fffffff;
            slots[slot % slots.length] += (k & 3) + 1;
        }
        return slots;
    }

    /** Generate a list of longs. */
    public List<Long> generateLongs(int count) {
        // Mixing count into the seed makes the sequences for different counts differ from the
        // first element on, not just in length.
        int s = state ^ count;
        int reverse = Integer.reverse(s);
        int h = 530405470;
        int k = reverse ^ 0x1f9d585e;
        List<Long> out = new ArrayList<Long>();
        // count is clamped to 0 through 64, so a negative count yields an empty list and anything
        // above 64 yields 64 values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx counts down from n - 1 to 0 and sets the rotation that chooses the switch branch
            // below.
            int idx = n - 1 - i;
            int l = k & 0x3ba ^ (k | idx) ^ Integer.rotateLeft(s, state & 0x1f);
            int m = h ^ (l ^ s);
            int o = l | m;
            h = m + ((l & 0x29 ^ o) + (o ^ m & 0x44));
            // The low two bits of the rotated s choose the branch: 0 and 1 have their own updates,
            // while 2 and 3 share the default.
            switch (Integer.rotateRight(s, idx & 0x1f) & 3) {
                case 0 -> h ^= Integer.lowestOneBit(h) ^ s ^ h * s;
                case 1 -> s ^= (h << (h & 0x1f)) + (s + s) * 587;
                default -> s = (s >>> (state & 0x1f)) + l * h;
            }
            s ^= l * s;
            k = l + (s << (h & 0x1f));
            // The upper 32 bits hold (rotateLeft(h, 27) - k) ^ s, and the lower 32 bits hold h.
            // The mask is needed because widening an int sign-extends: for h = -1, h & 0xffffffffL
            // is 0x00000000FFFFFFFF, while plain h would be -1L and would flip every upper bit.
            out.add(((long) (Integer.rotateLeft(h, 27) - k ^ s) << 32) ^ (h & 0xffffffffL));
        }
        return out;
    }

    /** Encode the string into printable ASCII characters. */
    public String encodeAscii(String input) {
        int bitCount = Integer.bitCount(state);
        int h = 530404818;
        int k = bitCount ^ 0x1f9d55d2;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int rounds = 4;
            int t;
            // t is overwritten in each round and k - k is zero, so after the loop t equals h ^ 1
            // from the last round.
            do {
                t = (h ^ rounds) + (k - k);
            } while (--rounds > 0);
            // h becomes t times the character code, so a '\0' character makes h zero for that
            // step.
            h = t * c;
            int u = (Integer.highestOneBit(k) ^ t) + (h ^ t);
            // k is never reassigned in this method, so every character uses the same k derived
            // from the bit count of state.
            int r = Integer.rotateRight(k, u & 0x1f) - (u + k);
            // Masking to six bits gives 0 to 63 and adding 32 maps that onto the printable range
            // from space to underscore; the output has one character per input character up to 64.
            out.append((char) (((Integer.rotateLeft(h, 8) - k ^ r) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Hash a string together with a seed. */
    public int hashWithSeed(String input, int seed) {
        int x = seed ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 530405367;
        int k = reverseBytes ^ 0x1f9d57f7;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Characters are processed from the end of the capped prefix back to its start.
            char c = s.charAt(limit - 1 - i);
            h -= Integer.bitCount(x) ^ x;
            // Compares the rotated x with the character code; only on an exact match does x get
            // replaced from k and h.
            if (Integer.rotateRight(x, x & 0x1f) != c) {
                k += (k << (k & 0x1f)) - Integer.rotateRight(x, state & 0x1f);
                h = Integer.rotateLeft(h, h & 0x1f);
            } else {
                x = Integer.bitCount(k) ^ h;
            }
            k -= h * c ^ x + c;
            // Every character leaves its set-bit count in x, so two strings that differ in
            // character content shift x differently even when the branch choices agree.
            x ^= Integer.bitCount(c);
        }
        return Integer.rotateLeft(h, 6) ^ x ^ k;
    }

    /** Simple map rekey using mixed keys. */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h = 530405456;
        int k = bitCount ^ 0x1f9d5850;
        // A LinkedHashMap keeps the output entries in the input map's iteration order.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the same happens to null
            // values below, so every output entry has non-null text.
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            // h ^ h cancels, so t is hashCode ^ rotateLeft(h, k & 0x1f).
            int t = h ^ (h ^ hashCode ^ Integer.rotateLeft(h, k & 0x1f));
            h = t + ((k | t) ^ k & 0x8c);
            // mix starts equal to state, so on the first entry mix - state is zero and mix is
            // unchanged; later entries see the drifted mix.
            mix ^= mix - state;
            int shift = h & 0x1f;
            int u = k - (Integer.rotateLeft(k, shift) - mix * hashCode);
            if ((mix + mix) * 213 < hashCode) {
                mix = mix ^ (h << shift) - (u + mix) * 311 ^ h - u + ((h | u) ^ h & 0x3a4);
            } else {
                u -= Integer.rotateLeft(u, hashCode & 0x1f);
            }
            // mix - mix is zero, so k is u + (u + h) * 435.
            k = u + ((u + h) * 435 - (mix - mix));
            for (int j = 0; j < 2; j++) {
                mix += mix * h - (h + k);
            }
            // The new key is prefix, original key and a hex suffix, for example "p" + "a" + "1f"
            // gives "pa1f". If two entries produce the same new key, the later put replaces the
            // earlier value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 24) ^ mix ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Insertion sort with mixed direction. */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int mix = state;
        int h = Integer.bitCount(mix) ^ 0x1f9d58d2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // k is reset from mix and state for each element; addition binds first, so this is mix
            // ^ (state + 530405586).
            int k = mix ^ state + 530405586;
            int t = h - h * v;
            for (int j = 3; j >= 0; j--) {
                // Once k becomes 0 the shift distance is 0 and the test compares t itself with j.
                if (t >>> (k & 0x1f) >= j) {
                    k = 0;
                } else {
                    k += (0x1f9d58d2 ^ t) - (k + t) * 591;
                }
            }
            h = t - (v ^ k);
            mix = Integer.rotateLeft(k, state & 0x1f) + (k - 530405586);
            // Subtraction binds before XOR, so the stored value is (rotateLeft(530405586, 18) - h)
            // ^ mix.
            arr[i] = Integer.rotateLeft(530405586, 18) - h ^ mix;
        }
        // Insertion sort: each value is shifted left past larger values (smaller ones when
        // descending). For {3, 1, 2} ascending, 1 moves before 3 to give {1, 3, 2}, then 2 moves
        // before 3 to give {1, 2, 3}. Equal values keep their order.
        for (int i = 1; i < arr.length; i++) {
            int v = arr[i];
            int j = i - 1;
            while (j >= 0 && (descending ? arr[j] < v : arr[j] > v)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = v;
        }
        return arr;
    }

    /** Mix two ints and fold them through a gcd-style remainder loop. */
    public long gcdMix(int first, int second) {
        int x = first ^ second ^ state;
        int bitCount = Integer.bitCount(x);
        int h = 530404737;
        int k = bitCount ^ 0x1f9d5581;
        int base = state;
        int t = k ^ (k - base ^ 0x3f3aab02);
        int u = x - base + (t & 0xe8 ^ (t | first));
        for (int j = 0; j < 2; j++) {
            // The condition is ((x | u) ^ (x & 0x8a)) >= u, and the chosen term is added on both
            // of the two passes, so the comparison is made again with the updated h only through
            // later steps, not inside this loop.
            h += ((x | u) ^ x & 0x8a) >= u ? Integer.lowestOneBit(state) ^ u : (x + x) * 879;
        }
        int p = x - ((h ^ h) + Integer.rotateLeft(h, x & 0x1f));
        int current = state;
        int q = h - (u - current);
        int r = u + (current + p ^ p - first);
        if (((r | p) ^ r & 0xed) >= 1) {
            q = q + (q << (first & 0x1f)) ^ r * p + p * p;
        } else {
            p = ((q | first) ^ q & 0x39) - (r + q);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding 1 plus the low byte of p makes left at least 1.
        long left = Math.abs((long) first) + (p & 0xff) + 1L;
        // right is also at least 1, so the remainder loop below never divides by zero on its first
        // step.
        long right = Math.abs((long) second) + (q & 0xff) + 1L;
        // Euclid's remainder loop: for left 12 and right 8 it passes through (8, 4) and (4, 0),
        // then returns 4 XORed with the mixed int term. The remainder strictly shrinks, so the
        // loop always ends.
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int expression p ^ (rotateLeft(q, 9) + r) is sign-extended to long before
                // the XOR with the gcd, so a negative term sets all upper bits.
                return prev ^ (p ^ Integer.rotateLeft(q, 9) + r);
            }
            right = prev % left;
        }
    }

    /** Split a string into chunks based on mixer output. */
    public List<String> chunkByMixer(String input) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h = 530404816;
        int k = bitCount ^ 0x1f9d55d0;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // mix - k is computed with wrapping, so the sign test can differ from comparing mix
            // and k directly.
            if (mix - k < 0) {
                k *= h;
            } else {
                k -= h;
            }
            mix -= h + k;
            h ^= k - c ^ k * c;
            k ^= (Integer.reverseBytes(k) ^ h) + ((mix | k) ^ mix & 0x28f);
            buf.append(c);
            // A chunk ends after the current character when the low two bits of the mixed value
            // are zero. Joining the returned chunks gives back the first 64 characters, and empty
            // input gives an empty list.
            if (((Integer.rotateLeft(h, 31) ^ mix ^ k) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Any characters after the last cut form a final chunk.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /** Simple hash over a small matrix. */
    public long hashMatrix(int[][] matrix) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h = 530404891;
        int k = reverse ^ 0x1f9d561b;
        // At most 16 rows are read, and each row is cut to 16 columns; null rows are skipped
        // without changing the hash.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read from its last capped column back to its first.
                int v = matrix[i][cols - 1 - j];
                int sum = k + h;
                int p;
                // The product can wrap, so equality with mix is tested on the wrapped value.
                if (sum * 175 == mix) {
                    int r = mix + (sum ^ (h ^ mix));
                    p = r ^ Integer.rotateLeft(k, r & 0x1f) - (k ^ r);
                } else {
                    p = mix - (mix + h) * 333;
                }
                h += p + h - (Integer.lowestOneBit(k) ^ p);
                int q = k - ((Integer.bitCount(k) ^ p) - p * v);
                mix = p ^ ((v | p) ^ p & 0x201);
                k = q ^ Integer.rotateRight(mix, state & 0x1f) - (mix - state);
            }
        }
        // Packs (rotateLeft(h, 17) ^ mix ^ k) into the upper half and h, masked against sign
        // extension, into the lower half.
        return ((long) (Integer.rotateLeft(h, 17) ^ mix ^ k) << 32) ^ (h & 0xffffffffL);
    }

    /** Mixed values sorted by insertion sort in the requested direction. */
    public int[] sortIntsShuffled(int[] values, boolean descending) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h = 530405238;
        int k = bitCount ^ 0x1f9d5776;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int shift = h & 0x1f;
            // Shifts bind tighter than XOR, so t is (mix >>> shift) ^ (mix << (k & 0x1f)).
            int t = mix >>> shift ^ mix << (k & 0x1f);
            int u = t - (t ^ v);
            // sel is the low two bits of (u | v) ^ (u & 0x2ee), so it is 0 to 3.
            int sel = ((u | v) ^ u & 0x2ee) & 3;
            if (sel == 0) {
                u -= k - h ^ Integer.rotateRight(k, shift);
            } else if (sel == 1) {
                u += Integer.rotateLeft(h, v & 0x1f);
            } else if (sel == 2) {
                // h | h is h, and the next step XORs in h & 0x96, which leaves h with those bits
                // cleared.
                u = h | h;
                u ^= h & 0x96;
            } else if (sel == 3) {
                k -= h - u;
            } else {
                u ^= state * k ^ (v + u) * 659;
            }
            int rounds = 2;
            // Runs twice; a fresh read of state each round gives the same base both times.
            do {
                int base = state;
                if (h + base <= u) {
                    u = k >>> (u & 0x1f);
                } else {
                    k -= base * h ^ (Integer.reverseBytes(k) ^ u);
                }
            } while (--rounds > 0);
            int current = state;
            mix = u - (k + k - (k >>> (current & 0x1f)));
            h += (mix | h) ^ mix & 0x84;
            int rotateLeft = Integer.rotateLeft(mix, current & 0x1f);
            k = k & 0x66 ^ (state | k) ^ rotateLeft;
            out[i] = Integer.rotateLeft(h, 23) ^ mix ^ k;
        }
        // Insertion sort as in sortIntsInsertion, ascending or descending by the flag.
        for (int i = 1; i < out.length; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /** Hash a string read backwards together with a seed. */
    public int hashStringSeed(String input, int seed) {
        int x = seed ^ state;
        int reverse = Integer.reverse(x);
        int h = 530405166;
        int k = reverse ^ 0x1f9d572e;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Reads the capped prefix backwards.
            char c = s.charAt(limit - 1 - i);
            // Addition binds before the shift and the shift before XOR, so t is (h + (k - x)) ^ (k
            // >>> (k & 0x1f)).
            int t = h + (k - x) ^ k >>> (k & 0x1f);
            h = t ^ k * t;
            x += k ^ x ^ x + x;
            for (int j = 0; j < 3; j++) {
                x -= (Integer.bitCount(c) ^ h) + x * h;
            }
            int p = h * c;
            k = x + c ^ p;
            // The low two bits of h ^ x choose one of four updates to x or h.
            int sel = 3 & (h ^ x);
            if (sel == 0) {
                x -= (Integer.lowestOneBit(c) ^ h) - p;
            } else if (sel == 1) {
                h = x ^ c ^ h;
            } else if (sel == 2) {
                x = (k ^ h) + (k >>> (h & 0x1f));
            } else {
                // x - (x - h) equals h, so this branch sets x to h.
                x -= x - h;
            }
        }
        return Integer.rotateLeft(h, 26) - k ^ x;
    }

    /** Scale an array of doubles using their bits and the state. */
    public double[] scaleDoublesMixed(double[] values) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 530404753;
        int k = reverseBytes ^ 0x1f9d5591;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern; the high bits, which hold
            // the sign and exponent, do not reach the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // h ^ h is zero, so k is left unchanged here.
            k ^= h ^ h;
            int t = h ^ k >> (state & 0x1f);
            h = t ^ (k + t) * 415;
            // The low two bits of (mix | h) ^ (mix & 0x44) choose the branch: 0 and 1 have their
            // own updates and 2 and 3 share the last.
            int sel = ((mix | h) ^ mix & 0x44) & 3;
            if (sel == 0) {
                k -= ((mix | mix) ^ mix & 0x75) - Integer.rotateRight(h, k & 0x1f);
            } else if (sel == 1) {
                // k - k is zero, so this branch sets h to 0.
                h = k - k;
            } else {
                mix ^= ((k | bits) ^ k & 0xb2) - (Integer.reverseBytes(bits) ^ h);
            }
            Integer.rotateRight(h, k & 0x1f);
            int shift = h & 0x1f;
            Integer.rotateRight(mix, shift);
            Integer.rotateLeft(k, shift);
            for (int j = 0; j < 4; j++) {
                h -= h + mix ^ (h ^ k);
            }
            // The numerator factor lies between 1 and 128. Taking the absolute value after
            // converting k to double avoids int overflow for Integer.MIN_VALUE, and the divisor is
            // at least 1. For value 2.0, masked bits 3 and k = -9 the output is 2.0 * 4.0 / 10.0 =
            // 0.8.
            out[i] = values[i] * (((Integer.rotateLeft(h, 27) ^ mix ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** Mix each value of an int array. */
    public int[] mixInts(int[] values) {
        int mix = state;
        Integer.reverseBytes(mix);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        // h is set once before the loop and carried across elements, so each output depends on all
        // earlier values.
        int h = 530405144;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = state * mix + (mix + v) * 253;
            int rounds = 4;
            // Four rounds: each XORs h with v's bit count and t, then grows t by t * mix.
            do {
                h ^= Integer.bitCount(v) ^ t;
                t += t * mix;
            } while (--rounds > 0);
            int u = (mix + mix) * 869 - v * t;
            // u - u is zero, so mix becomes u + rotateLeft(t, u & 0x1f).
            mix = u + (Integer.rotateLeft(t, u & 0x1f) + (u - u));
            h -= (state | mix) ^ mix & 0x24;
            out[i] = Integer.rotateLeft(h, 30) ^ mix ^ t;
        }
        return out;
    }

    /** Deterministic hash for an int[][] matrix. */
    public long hashRows(int[][] matrix) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 530405282;
        int k = reverseBytes ^ 0x1f9d57a2;
        // Same caps as hashMatrix, but each row is read left to right, so the two methods visit
        // cells in different orders.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int t = h - (Integer.reverse(k) ^ k);
                // k ^ mix ^ k leaves mix, so k is set to mix.
                k = k ^ mix ^ k;
                // mix - mix is zero, so h is t - (mix + t), which equals -mix in wrapping
                // arithmetic.
                h = t + (mix - mix - (mix + t));
                int rounds = 3;
                do {
                    // The shift distance comes from h, and the shifted k can wrap negative, so the
                    // comparison uses the wrapped value.
                    if (k << (h & 0x1f) >= h) {
                        mix += mix;
                    } else {
                        mix ^= mix - h;
                    }
                } while (--rounds > 0);
                mix ^= state + mix + (Integer.reverse(k) ^ k);
            }
        }
        // Upper half from (rotateLeft(h, 18) + k) ^ mix, lower half from h masked against sign
        // extension.
        return ((long) (Integer.rotateLeft(h, 18) + k ^ mix) << 32) ^ (h & 0xffffffffL);
    }

    /** Group mixed values into 12 buckets. */
    public Map<Integer, List<Integer>> bucketByMod12(int[] values) {
        int mix = state;
        int h = 0x1f9d5888 ^ Integer.reverse(mix);
        int n = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap keeps the bucket keys in ascending order, and only buckets that received a
        // value appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.highestOneBit(state);
            // Compares h - state with mix; only on equality is v mixed directly into mix here.
            if (h - state == mix) {
                mix = mix + (mix + v) * 245 ^ h * v;
            }
            Integer.lowestOneBit(v);
            h -= (h | v) ^ h & 0x286;
            // mix grows by its own square with wrapping.
            mix += mix * mix;
            int rounds = 3;
            int t;
            // mix and h do not change inside the loop, so all three rounds compute the same t.
            do {
                int u = Integer.reverseBytes(mix) ^ mix;
                t = u + ((Integer.lowestOneBit(mix) ^ mix) + Integer.rotateLeft(h, u & 0x1f));
            } while (--rounds > 0);
            // The sign bit is cleared before the remainder, so the key is always 0 to 11.
            int key = ((Integer.rotateLeft(t, 28) - h ^ mix) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(key, list);
            }
            // The stored value is v XORed with the updated h, not the original input value.
            list.add(v ^ h);
        }
        return buckets;
    }

    /** Split on a mixed mask. */
    public List<String> chunkOnMask(String input) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 530405310;
        int k = reverseBytes ^ 0x1f9d57be;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int rounds = 3;
            do {
                mix -= state + h;
                int t = k + mix;
                // In wrapping arithmetic t * 783 - t * 645 equals t * 138.
                h -= t * 783 - t * 645;
            } while (--rounds > 0);
            // h ^ h is zero, so u is the byte-reversed mix.
            int u = Integer.reverseBytes(mix) ^ h ^ h;
            k = u + ((h >> (c & 0x1f)) - (k ^ c));
            // u ^ u is zero, so mix is unchanged here.
            mix += u ^ u;
            h = u + (Integer.highestOneBit(mix) ^ k);
            buf.append(c);
            // A chunk ends after the current character when the low three bits of the mixed value
            // are zero.
            if (((Integer.rotateLeft(h, 9) + k ^ mix) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /** Hash of long array using mixed rounds. */
    public long hashLongs(long[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h = 530405331;
        int k = bitCount ^ 0x1f9d57d3;
        int rounds = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < rounds; i++) {
            // Values are read from the last capped element back to the first.
            long v = values[rounds - 1 - i];
            // Folds the long by XORing its two halves: for 0x0000000100000002L the high half is 1,
            // the low half is 2, and folded is 3.
            int folded = (int) (v ^ v >>> 32);
            int t = mix - (k * h ^ (h + mix) * 53);
            // Addition binds tighter than AND, so sel is (k + h) & 3; values 0 and 1 have their
            // own updates and 2 and 3 share the last.
            int sel = k + h & 3;
            if (sel == 0) {
                k ^= (t ^ folded) - (t + h);
            } else if (sel == 1) {
                k -= k >>> (state & 0x1f) ^ ((h | folded) ^ h & 0x3d6);
            } else {
                int shift = folded & 0x1f;
                h += (k >>> shift) - (h >>> shift);
            }
            k = t - k;
            mix = t + (folded * t ^ (h ^ k));
        }
        // Upper half from (rotateLeft(h, 8) - k) ^ mix, lower half from h masked against sign
        // extension.
        return ((long) (Integer.rotateLeft(h, 8) - k ^ mix) << 32) ^ (h & 0xffffffffL);
    }

    /** Mixed values sorted by insertion sort in the requested direction. */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h = 530405088;
        int k = reverse ^ 0x1f9d56e0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int base = state;
            int t = mix - (k - base);
            // k ^ k ^ (k + t) is k + t, and addition binds before XOR, so u is (t + k + t) ^ v.
            int u = t + (k ^ k ^ k + t) ^ v;
            // u ^ u is zero, so mix is 0 going into the test below, which therefore checks whether
            // k * base is negative.
            mix = u ^ u;
            if (k * base < mix) {
                mix ^= h * mix;
                h -= mix + h;
            } else {
                k += v * k ^ (k ^ base);
            }
            int p = (base + h) * 647;
            k -= Integer.lowestOneBit(h) ^ k ^ p;
            // The output combines rotateLeft(h, 14), mix and k by XOR before the insertion sort
            // below orders them.
            out[i] = Integer.rotateLeft(h, 14) ^ mix ^ k;
        }
        for (int i = 1; i < out.length; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /** Generate a long sequence using mixing with length cap. */
    public List<Long> generateMixLongs(int count) {
        int s = state ^ count;
        Integer.reverse(s);
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        int h = 530405320;
        for (int i = 0; i < n; i++) {
            int t = Integer.rotateLeft(s, state & 0x1f) - (s - h);
            // The shift distance counts down with the position, from (n - 1) & 0x1f to 0.
            h ^= s >>> ((n - 1 - i) & 0x1f) ^ (Integer.reverseBytes(t) ^ s);
            for (int j = 3; j >= 0; j--) {
                // highestOneBit(j) is 2, 2, 1 and 0 for j = 3, 2, 1 and 0, so each round compares
                // a slightly different XOR of h with s.
                if ((Integer.highestOneBit(j) ^ h) <= s) {
                    s -= (t + t) * 715;
                } else {
                    s ^= (h + h) * 861 + Integer.rotateLeft(s, t & 0x1f);
                }
            }
            int base = state;
            int u = (t + s) * 865 + s * h ^ (t + base) * 945;
            // Shifts bind before subtraction and subtraction before XOR, so s is u ^ ((u << (t &
            // 0x1f)) - (base + t)).
            s = u ^ (u << (t & 0x1f)) - (base + t);
            // Upper half from (rotateLeft(h, 15) + t) ^ s, lower half from h masked against sign
            // extension.
            out.add(((long) (Integer.rotateLeft(h, 15) + t ^ s) << 32) ^ (h & 0xffffffffL));
        }
        return out;
    }

    /** Split string when the mixed value has bits 1 and 2 clear. */
    public List<String> chunkWhenEven(String input) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h = 530404996;
        int k = reverse ^ 0x1f9d5684;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // k is never reassigned in this method, so the branch depends only on how mix has
            // drifted; values 2 and 3 share the default.
            switch (k + mix & 3) {
                case 0 -> h += h * k;
                case 1 -> h += (state + k) * 875 ^ Integer.rotateLeft(mix, k & 0x1f);
                default -> mix += Integer.rotateRight(h, k & 0x1f);
            }
            int t = mix + (h ^ mix ^ mix >>> (k & 0x1f));
            h += t >>> (h & 0x1f);
            mix = t + (h - c);
            buf.append(c);
            // Mask 6 tests bits 1 and 2, so a chunk ends when both are clear, which on average
            // happens after about one in four characters.
            if (((Integer.rotateLeft(h, 17) ^ mix ^ k) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /** Split the reversed string dynamically based on rotation bits. */
    public List<String> chunkByRotate(String input) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h = 530405515;
        int k = bitCount ^ 0x1f9d588b;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are taken from the end backwards and appended in that order, so chunks
            // hold reversed text: "abc" split after its first step gives "c" and "ba".
            char c = s.charAt(limit - 1 - i);
            int t = h + (k << (mix & 0x1f));
            h = k - mix - t * t;
            h += mix ^ Integer.highestOneBit(k) ^ h >> (mix & 0x1f);
            int u = h - c + (k + c) * 669;
            k -= ((u | h) ^ u & 0x3e4) - ((k | h) ^ k & 0x1f1);
            int rounds = 4;
            do {
                if (h - h <= rounds) {
                    k += k * u;
                } else {
                    h -= h ^ rounds ^ h * k;
                }
            } while (--rounds > 0);
            mix = u + ((k >>> (u & 0x1f)) + Integer.rotateRight(u, k & 0x1f));
            buf.append(c);
            // Mask 4 tests bit 2 alone, so a chunk ends whenever that bit is clear.
            if (((Integer.rotateLeft(h, 27) ^ mix ^ k) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /** Scale with mixed seed. */
    public double[] scaleDoublesBy(double[] values) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h = 530404832;
        int k = reverse ^ 0x1f9d55e0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Addition binds before XOR, so k is reduced by (h + h) ^ (h + mix).
            k -= h + h ^ h + mix;
            mix ^= (h | h) ^ h & 0x12d;
            Integer.rotateLeft(h, mix & 0x1f);
            Integer.highestOneBit(bits);
            // Each round assigns the same value, base + mix + (k - base), which equals mix + k.
            for (int j = 0; j < 4; j++) {
                int base = state;
                h = base + mix + (k - base);
            }
            // An arithmetic shift by h's own low five bits; negative h stays negative.
            h >>= h & 0x1f;
            // Factor 1 to 128 over |k| + 1 computed in double, as in scaleDoublesMixed.
            out[i] = values[i] * (((Integer.rotateLeft(h, 5) ^ mix ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /** Count occurrences using mixed keys. */
    public Map<String, Integer> countTrimmedKeys(String[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h = 530405235;
        int k = bitCount ^ 0x1f9d5773;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null element hashes as 0 and later contributes an empty trimmed text.
            int x = s == null ? 0 : s.hashCode();
            int t = h - state + (Integer.reverseBytes(x) ^ k);
            k ^= t - mix + (k ^ mix);
            for (int j = 0; j < 2; j++) {
                k -= Integer.rotateRight(k, mix & 0x1f) ^ t + mix;
                t -= Integer.lowestOneBit(mix) ^ k;
            }
            int u = t + (t ^ k);
            if (k * k > k) {
                u ^= mix ^ x;
            } else {
                mix -= k;
            }
            h = u - (state + k) ^ ((k | mix) ^ k & 0x11d);
            String raw = values[i];
            // The key is the trimmed text plus a hex suffix from a five-bit value, "0" to "1f".
            // Because the suffix follows the running mix, " a " and "a" share a count only when
            // their suffixes also match.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 11) ^ mix ^ k) & 0x1f);
            Integer prev = out.get(key);
            // The count starts at 1 for a new key and increases for repeats; the LinkedHashMap
            // keeps first-seen order.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /** Mix a byte array with a seed using a second scheme. */
    public byte[] mixBytesSeeded(byte[] data, int seed) {
        int x = seed ^ state;
        int reverse = Integer.reverse(x);
        int h = 530404911;
        int k = reverse ^ 0x1f9d562f;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // The low two bits of the product choose the update: 0 and 1 change k, 3 changes h,
            // and 2 leaves both as they are.
            int sel = (k + h) * 761 & 3;
            if (sel == 0) {
                k += (k | h) ^ k & 0x64;
            } else if (sel == 1) {
                k += x - h ^ (h ^ k);
            } else if (sel != 2) {
                h = k << (k & 0x1f) ^ x - b;
            }
            for (int j = 0; j < 3; j++) {
                // Shifts bind before subtraction, so each of the three rounds subtracts h shifted
                // left by k's low five bits.
                h -= h << (k & 0x1f);
            }
            int base = state;
            x = (k + h) * 923 + (h * h ^ k - base);
            int t = (x + k) * 385;
            // t ^ (reverseBytes(base) ^ t) leaves reverseBytes(base), so h becomes the
            // byte-reversed state for every byte.
            h = t ^ (Integer.reverseBytes(base) ^ t);
            // The cast keeps the low 8 bits of rotateLeft(h, 17) ^ x ^ k.
            out[i] = (byte) (Integer.rotateLeft(h, 17) ^ x ^ k);
        }
        return out;
    }

    /** Mix a single int value using a second scheme. */
    public int mixIntAlt(int value) {
        int x = state ^ value;
        int k = Integer.reverse(x) ^ 0x1f9d576b;
        // Addition binds before XOR, so t is 0x1f9d576b ^ ((x + x) * 717 + (x - value)).
        int t = 0x1f9d576b ^ (x + x) * 717 + (x - value);
        // An arithmetic shift by t's own low five bits, so the sign of t is kept.
        int h = t >> (t & 0x1f);
        if (h - value < x) {
            int u = h - state;
            k = u - ((h << (value & 0x1f)) - (u - h));
        } else {
            // x ^ x is zero, so h is reduced by k - state.
            h -= k - state - (x ^ x);
        }
        int m = x - ((Integer.lowestOneBit(state) ^ x) + value * x);
        return Integer.rotateLeft(h, 28) ^ m ^ k;
    }

    /** Index of the last value whose mixed hash equals the needle, or -1. */
    public int indexOfMatch(int[] values, int needle) {
        // x starts from state and the needle, so the same array can give different matches for
        // different needles.
        int x = state ^ needle;
        int k = Integer.bitCount(x) ^ 0x1f9d55ac;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int base = state;
            int t = x + ((x | base) ^ x & 0x199);
            x = v * t + (t + 530404780) * 861;
            k -= 530404780 + k;
            // The selector depends only on state, so every element takes the same branch.
            switch (530404780 + base & 3) {
                case 0 -> x -= Integer.highestOneBit(x) ^ x;
                case 1 -> k -= -715472896 - (Integer.lowestOneBit(base) ^ x);
                case 2 -> x = (Integer.bitCount(530404780) ^ k) - x * k ^ x;
                default -> x = 530404780 * k;
            }
            int rounds = 0;
            // Each of the three rounds assigns the same constant, so k always holds 1060809560
            // after the loop.
            while (rounds < 3) {
                rounds++;
                k = 1060809560;
            }
            // idx is overwritten on each match, so the result is the last matching index among the
            // first 32, or -1 for no match or empty input.
            if ((Integer.rotateLeft(530404780, 30) - k ^ x) == needle) idx = i;
        }
        return idx;
    }

    /** Encode the reversed string into printable ASCII characters. */
    public String scramble(String input) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h = 530405094;
        int k = bitCount ^ 0x1f9d56e6;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the capped prefix backwards, so the first output character comes from the last
            // input character.
            char c = s.charAt(limit - 1 - i);
            int t = k - (h >> (mix & 0x1f) ^ (state ^ mix));
            int shift = h & 0x1f;
            int u = mix + (t ^ t ^ Integer.rotateLeft(mix, shift));
            k = t + ((u | u) ^ u & 0xae ^ Integer.rotateLeft(t, shift));
            if (u + k < k) {
                mix = u - (Integer.rotateLeft(k, u & 0x1f) - (h - c));
            } else {
                mix = u ^ (u >> (state & 0x1f)) + (k + h) * 543;
            }
            // Both parts are fixed before the loop below, so the second subtraction uses the
            // doubled mix from before the first one.
            int[] parts = new int[2];
            int p = h - (k + mix + (mix >>> shift));
            h = p ^ state * p;
            parts[0] = h + mix;
            parts[1] = mix + mix;
            for (int j = 0; j < 2; j++) {
                mix -= parts[j] ^ h;
            }
            // Masked to 0 to 63 and offset by 32, as in encodeAscii.
            out.append((char) (((Integer.rotateLeft(h, 26) + k ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Last index of matching hash value. */
    public int lastIndexOfMatch(int[] values, int needle) {
        int x = state ^ needle;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 530404698;
        int k = reverseBytes ^ 0x1f9d555a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = x ^ (h + h) * 245;
            // Bit-reversing v puts its low bits at the top of the value XORed into h.
            h = h >>> (h & 0x1f) ^ (Integer.reverse(v) ^ k);
            int u = t + (k + t);
            k ^= k * k;
            for (int j = 0; j < 3; j++) {
                int base = state;
                // The test holds when XOR with state does not lower u, and the branch result feeds
                // h or u on each of the three rounds.
                if ((u ^ base) >= u) {
                    h += (u >> (u & 0x1f)) - Integer.rotateRight(k, v & 0x1f);
                } else {
                    u -= (base + u) * 479;
                }
            }
            x = u + (k * k - ((v | h) ^ h & 0x218));
            // Like indexOfMatch, a later match overwrites idx, so the last match wins and -1 means
            // none.
            if ((Integer.rotateLeft(h, 20) ^ x ^ k) == needle) idx = i;
        }
        return idx;
    }

    /** Mix a single int value with shifts. */
    public int mixIntShifted(int value) {
        int x = state ^ value;
        int k = Integer.bitCount(x) ^ 0x1f9d5585;
        // Shifts bind before XOR, so t is x - ((x >> (value & 0x1f)) ^ 0x37b39719).
        int t = x - (x >> (value & 0x1f) ^ 0x37b39719);
        for (int j = 0; j < 4; j++) {
            // t is fixed, so each round applies the same step, (k - 530404741) ^ reverse(t), to
            // the running k.
            k = k - 530404741 ^ Integer.reverse(t);
        }
        int h = 0x1f9d5585 ^ (k + k) * 301;
        int m = Integer.lowestOneBit(value) ^ k ^ k * k;
        int rounds = 2;
        do {
            h ^= (h | m) ^ h & 0x14;
            m = (m >> (state & 0x1f)) + (h - h);
        } while (--rounds > 0);
        // Addition binds first, so the result is t ^ (rotateLeft(h, 21) + m).
        return t ^ Integer.rotateLeft(h, 21) + m;
    }

    /** Rekey map using the mixed hash. */
    public Map<String, String> prefixMapKeysHash(Map<String, String> input, String prefix) {
        int mix = state;
        int h = Integer.reverseBytes(mix) ^ 0x1f9d5593;
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (input == null) return output;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            // k is rebuilt from h and state for each entry, so earlier entries affect later keys
            // only through h and mix.
            int k = h - (state ^ h);
            for (int j = 0; j < 4; j++) {
                // The branch depends on k + j, so once k changes in the else branch the later
                // rounds can switch to updating mix.
                if (k + j > 29) {
                    mix -= (state + 530404755) * 11 + (k + mix) * 77;
                } else {
                    k ^= mix ^ j;
                }
            }
            h = (k ^ ((mix | 0x1f9d5593) ^ mix & 0xde)) - (mix << (mix & 0x1f));
            mix ^= (h | mix) ^ h & 0x23b ^ mix + 530404755;
            // New keys are prefix, original key and a hex suffix; a later entry with the same new
            // key replaces an earlier one.
            output.put(p + key + Integer.toHexString(Integer.rotateLeft(530404755, 12) - h ^ mix),
                    String.valueOf(e.getValue()));
        }
        return output;
    }

    /** Hash a string into 12 buckets. */
    public int[] hashToTwelveBuckets(String input) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 530404896;
        int k = reverseBytes ^ 0x1f9d5620;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < limit; i++) {
            // Unlike hashToBuckets and hashToTwelveSlots, this reads the characters forward.
            char c = s.charAt(i);
            for (int j = 2; j > 0; j--) {
                if (mix * k == 19) {
                    mix += ((k | h) ^ k & 0x35f) + (k - h);
                } else {
                    h ^= Integer.rotateRight(mix, mix & 0x1f) ^ ((h | h) ^ h & 0x58);
                }
            }
            int t = k - c;
            int l = mix - (t + t + (Integer.lowestOneBit(c) ^ mix));
            h -= t >> (c & 0x1f);
            k = (t ^ l) + (h + t) * 43;
            mix = l - ((c + k) * 265 + (k - state));
            // The sign bit is cleared so the remainder is 0 to 11, and each character adds 1 to 4
            // there.
            int slot = (Integer.rotateLeft(h, 7) + k ^ mix) & 0x7fffffff;
            out[slot % out.length] += (k & 3) + 1;
        }
        return out;
    }

    /** Split a string into chunks and return them as an array. */
    public String[] splitToArray(String input) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 530405021;
        int k = reverseBytes ^ 0x1f9d569d;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int t = h ^ (state * h ^ (Integer.bitCount(c) ^ k));
            for (int j = 0; j < 3; j++) {
                mix += (t | t) ^ t & 0xed;
            }
            // Operator precedence groups this as (t ^ ((t ^ c) - (k >> (t & 0x1f)))) ^ (state +
            // k).
            h = t ^ (t ^ c) - (k >> (t & 0x1f)) ^ state + k;
            mix -= Integer.rotateRight(mix, c & 0x1f);
            buf.append(c);
            // A chunk ends when the low three bits are zero; the same chunks are returned as a
            // String array, empty for empty input.
            if (((Integer.rotateLeft(h, 9) + k ^ mix) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Hash of long array using a second mixing scheme. */
    public long hashLongsAlt(long[] values) {
        int mix = state;
        int bitCount = Integer.bitCount(mix);
        int h = 530405119;
        int k = bitCount ^ 0x1f9d56ff;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Values are read from last to first and folded to an int as in hashLongs.
            long v = values[len - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int base = state;
            // mix starts equal to state, so the first element always takes case 0; later elements
            // follow the drifted mix.
            switch (mix - base & 3) {
                case 0 -> mix -= (k + folded) * 375;
                case 1 -> h -= k << (mix & 0x1f);
                default -> mix += (mix + k) * 355 + k * h;
            }
            h -= k << (folded & 0x1f);
            mix = ((mix ^ k) + (mix << (base & 0x1f))) * k;
            k = k + k ^ k * mix;
            for (int j = 0; j < 3; j++) {
                // Each of the three rounds adds the same (state + h) * 341, which is k plus three
                // times that product.
                k += (state + h) * 341;
            }
        }
        return ((long) (Integer.rotateLeft(h, 17) + k ^ mix) << 32) ^ (h & 0xffffffffL);
    }

    /** Split the reversed string where the mixed value is even. */
    public List<String> chunkOnOdd(String input) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 530405053;
        int k = reverseBytes ^ 0x1f9d56bd;
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the capped prefix backwards, so chunks hold reversed text.
            char c = s.charAt(limit - 1 - i);
            int t = h ^ h - mix ^ (state + mix) * 987;
            k += t * c;
            for (int j = 4; j > 0; j--) {
                mix -= mix + k;
                t -= t >> (state & 0x1f);
            }
            h = t - (((k | mix) ^ k & 0x259) - (mix + k));
            buf.append(c);
            // A chunk ends when the low bit of the mixed value is 0.
            if ((1 & (Integer.rotateLeft(h, 1) - k ^ mix)) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /** Mixed values sorted by insertion sort in the requested direction. */
    public int[] sortIntsRotated(int[] values, boolean descending) {
        int mix = state;
        int reverse = Integer.reverse(mix);
        int h = 530405544;
        int k = reverse ^ 0x1f9d58a8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int j = 0; j < 4; j++) {
                h -= Integer.rotateRight(h, k & 0x1f) - (mix >> (h & 0x1f));
                // k ^ k is zero, so each round adds (k | j) ^ (k & 0x1b4) to mix.
                mix += ((k | j) ^ k & 0x1b4) + (k ^ k);
            }
            int t = mix + ((k + mix) * 921 - (k + v));
            int u = k - t;
            mix = t - (u + u);
            h -= mix - v ^ ((k | k) ^ k & 0x329);
            // k - (k - mix) equals mix, so k is set to mix.
            k -= k - mix;
            out[i] = Integer.rotateLeft(h, 31) - k ^ mix;
        }
        // Insertion sort as in the other sort methods, ascending or descending by the flag.
        for (int i = 1; i < out.length; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /** Map keys by mixing with original prefix. */
    public Map<String, String> rekeyMap2(Map<String, String> input, String prefix) {
        int mix = state;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 530405579;
        int k = reverseBytes ^ 0x1f9d58cb;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            // k is reduced by its own wrapped square for each entry before anything else uses it.
            k -= k * k;
            int t = mix ^ ((k | mix) ^ k & 0x67);
            mix = t + (((t | k) ^ t & 0x29e) - ((k | h) ^ k & 0x2c2));
            int shift = mix & 0x1f;
            // Shifts bind before AND, so sel is (h >> shift) & 3; 0 and 1 have their own paths,
            // and 2 and 3 also add state to h.
            int sel = h >> shift & 3;
            int u;
            if (sel != 0) {
                int part;
                if (sel != 1) {
                    h += state;
                    part = mix * hc;
                } else {
                    part = ((state | mix) ^ mix & 0x98) - ((k | k) ^ k & 0xc3);
                }
                u = h ^ part;
            } else {
                u = h + (mix - k);
            }
            // The + mix - mix cancels, so h is u + hc.
            h = u + (hc + mix) - mix;
            for (int j = 0; j < 2; j++) {
                // Subtraction binds before the shift and the shift before XOR, so this is (k - k *
                // k) ^ (mix >> shift), applied twice.
                k = k - k * k ^ mix >> shift;
            }
            // New key is prefix, original key and a hex suffix from (rotateLeft(h, 30) - k) ^ mix;
            // values go through String.valueOf.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 30) - k ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }
}
