/*
 * Provides seeded bit-mixing routines that turn ints, arrays, strings, byte arrays, doubles,
 * matrices and string maps into scrambled values, token splits, bucket counts, sorted arrays or
 * re-keyed maps. Each method keeps its working state in local variables and reads the public seed
 * field, which no method here writes, so changing seed between calls changes the results of later
 * calls. Apart from mixInt, which also passes its input through HashMixer5.mixBits, each result
 * depends only on the arguments and seed. Arrays are cut to 32 elements, strings to 64 characters
 * and matrices to 16 rows by 16 columns before mixing, and null arrays, strings, maps and matrices
 * are handled as empty.
 */
package app.hash71;

import app.hash33.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing routines over ints, arrays, strings and maps.
 * Array and string inputs are capped (32 elements, 64 chars, 16x16 matrices).
 */
public final class MixHasher4 {

    /**
     * Starting or mixing input for every method; it is public and mutable, so setting it changes
     * the outputs of all later calls, while the same seed with the same arguments reproduces the
     * same result.
     */
    public int seed = 841615;
    public final long baseKey;

    /**
     * baseKey is final, so this constructor is the one place it is assigned.
     */
    public MixHasher4() {
        baseKey = 654783192L;
    }

    /**
     * Produces one scrambled int per input element, for up to 32 elements. state, h and sig carry
     * over from element to element, so out[i] depends on every earlier element as well as
     * values[i]. A null or empty array gives an empty result.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 654783840;
        int sig = reverse ^ 0x27073560;
        // Caps the work at 32 elements: a 40-element array yields 32 outputs and the last 8 inputs
        // are ignored.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = state - (h ^ state);
            state = t - ((Integer.reverseBytes(t) ^ t) - (sig + sig) * 33);
            sig += (sig | h) ^ sig & 0x130;
            int round = 2;
            // The body runs twice, and the branch test is evaluated again on the second pass
            // because the first pass may have changed state or h.
            do {
                if (Integer.rotateLeft(state, seed & 0x1f) < sig) {
                    h = (h ^ state) - (sig + value);
                } else {
                    state -= seed ^ sig;
                }
            } while (--round > 0);
            // Because ^ binds looser than -, this is (rotateLeft(h, 20) - sig) ^ state.
            out[idx] = Integer.rotateLeft(h, 20) - sig ^ state;
        }
        return out;
    }

    /**
     * Generates up to 64 longs from seed and count alone. count is mixed into the starting state,
     * so asking for 4 values does not give the 3 values of a count-3 request plus one more; the
     * two sequences differ from the first element.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int key = 654784095;
        int h = bitCount ^ 0x2707365f;
        List<Long> out = new ArrayList<>();
        // Clamps count to 0..64: -5 yields an empty list and 100 yields 64 values.
        int max = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < max; idx++) {
            int t = key ^ (state + key) * 163;
            int round = 4;
            // round-- > 0 runs the body four times, with round seen as 3, 2, 1 and 0 inside, and
            // that value takes part in the branch test.
            while (round-- > 0) {
                if (((h | round) ^ h & 0x1e1) > t) {
                    state -= Integer.reverseBytes(t) ^ t;
                } else {
                    t -= (t | h) ^ t & 0x345;
                }
            }
            // h takes in t and the element index, so two steps with equal t still leave different
            // h.
            h ^= (t + idx) * 619;
            int u = t ^ (state - seed ^ (h ^ t));
            Integer.rotateLeft(u, u & 0x1f);
            for (int j = 0; j < 4; j++) {
                h -= Integer.reverse(h) ^ u;
            }
            key = u ^ (Integer.reverse(state) ^ u);
            // Packs a mix of key, state and h into the high 32 bits and key into the low 32 bits.
            // The mask stops a negative key from sign-extending over the high word: key = -1
            // contributes 0x00000000ffffffffL, not -1L. Shifts bind tighter than & and ^, so the
            // expression groups as (x << 32) ^ (key & mask).
            out.add(Long.valueOf((long) (Integer.rotateLeft(key, 2) ^ state ^ h) << 32 ^ key & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies the map into a new insertion-ordered map. Each key becomes prefix + original key + a
     * hex mix, and each value is kept as a string. The mix for an entry combines the key's
     * hashCode with state carried over from earlier entries, so the same entries iterated in a
     * different order get different suffixes.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 654784172;
        int sig = bitCount ^ 0x270736ac;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the new empty map, and a null prefix is treated as the empty string
        // below.
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null"; values are converted the same
            // way when stored.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = sig + (sig + state - (h + hashCode));
            h ^= h - h - (state << (t & 0x1f));
            int u = t - (state - seed + (h - hashCode));
            int shift = u & 0x1f;
            state += Integer.rotateLeft(h, shift) + (seed ^ state);
            // Takes two bits of state, at a position set by the low five bits of h, to choose one
            // of four updates. For example, when h & 0x1f is 3 this is (state >>> 3) & 3.
            int branch = state >>> (h & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Branch 3 takes the first arm of the conditional and branch 2 takes the
                    // multiply arm.
                    h = branch != 2 ? u ^ h ^ h : (h + h) * 421 - (h ^ state);
                } else {
                    state ^= u >>> (state & 0x1f);
                }
            } else {
                h += h >> shift;
            }
            int v = h + state;
            // sig is rebuilt from h + state at the end of each entry and feeds the next entry's t.
            sig = v ^ v * 275;
            // Key and suffix are joined without a separator, so two entries could produce the same
            // string. The later put then replaces the value and the key keeps its first position,
            // as LinkedHashMap does on re-insertion. toHexString prints the int as unsigned, so a
            // negative mix gives eight hex digits.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 25) + sig ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s into consecutive pieces, with boundaries chosen by the
     * mixed state. Joining the pieces in order reproduces that prefix exactly, and no piece is
     * empty. A null or empty string gives an empty array.
     */
    public String[] splitChunks(String s) {
        int reverse = Integer.reverse(seed);
        int h = 654783260;
        int sig = reverse ^ 0x2707331c;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are split; for a 100-character string the last 36
        // characters appear in no piece.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int t = sig + sig;
            int shift = t & 0x1f;
            Integer.rotateRight(h, shift);
            sig = h + h + (t - h);
            int u = h ^ Integer.rotateLeft(h, shift);
            h = u - (u + u) * 33;
            // c is widened to int, so this is a signed comparison of the mix against the character
            // code, for example 97 for 'a'.
            if ((h ^ sig) < c) {
                h += (sig | seed) ^ sig & 0x24 ^ ((sig | h) ^ sig & 0xb4);
                sig -= h - seed;
            } else {
                t ^= h >>> (h & 0x1f);
            }
            chunk.append(c);
            // Closes the current chunk after this character, which stays in the closed chunk, when
            // the two low bits of the mix are zero.
            if (((t ^ Integer.rotateLeft(h, 4) - sig) & 3) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Adds the trailing characters that no boundary closed; without this step the end of the
        // input would be lost.
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Runs the value through HashMixer5.mixBits first and then through a seeded mix. A four-way
     * branch picks the final adjustment to t or sig.
     */
    public int mixInt(int value) {
        int mixed = new HashMixer5().mixBits(value);
        int h = seed ^ mixed;
        int sig = Integer.reverse(h) ^ 0x2707347e;
        // Groups as 0x2707347e ^ (h >>> (mixed & 0x1f)); the unsigned shift fills with zeros, so a
        // larger shift leaves fewer of h's bits.
        int tail = 0x2707347e ^ h >>> (mixed & 0x1f);
        int key = h ^ h ^ tail + tail;
        if ((Integer.highestOneBit(key) ^ sig) != 0) {
            key += ((key | tail) ^ key & 0x36e) - Integer.rotateRight(tail, seed & 0x1f);
        } else {
            sig = key;
        }
        int t = tail ^ (tail + seed) * 851;
        // + binds tighter than &, so this is (mixed + key) & 3, a value in 0..3.
        int branch = mixed + key & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    t -= Integer.rotateLeft(t, key & 0x1f);
                } else {
                    sig = t ^ seed;
                }
            } else {
                t += (sig | t) ^ sig & 0x1ea ^ (Integer.bitCount(key) ^ t);
            }
        } else {
            t ^= seed + key;
        }
        // Equivalent to (rotateLeft(t, 31) - sig) ^ key; a left rotation by 31 is the same as a
        // right rotation by 1.
        return Integer.rotateLeft(t, 31) - sig ^ key;
    }

    /**
     * Spreads the first 64 characters of s, read from last to first, over 14 counters. Each
     * character adds 1 to 4 to one counter, so the counts total between n and 4n: 10 to 40 for a
     * 10-character string.
     */
    public int[] countBuckets(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 654783958;
        int sig = reverseBytes ^ 0x270735d6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (int idx = 0; idx < n; idx++) {
            // Reads the kept prefix backward. For a 100-character string, n is 64 and the loop
            // visits charAt(63) down to charAt(0), not the last 64 characters.
            char c = s.charAt(n - 1 - idx);
            int branch = (state + h) * 715 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h += Integer.rotateLeft(h, state & 0x1f) - Integer.rotateRight(sig, c & 0x1f);
                } else {
                    h ^= Integer.rotateRight(state, h & 0x1f) - ((seed | state) ^ state & 0xe4);
                }
            } else {
                sig ^= seed * sig;
            }
            int t = Integer.lowestOneBit(sig) ^ h;
            sig = t - Integer.rotateRight(h, t & 0x1f);
            state ^= (h >> (sig & 0x1f)) + h * sig;
            // Masking with 0x7fffffff clears the sign bit so that % 14 lands in 0..13. A mix of -1
            // becomes 2147483647, whose remainder mod 14 is 1. The increment (sig & 3) + 1 is 1 to
            // 4.
            buckets[((Integer.rotateLeft(h, 5) + sig ^ state) & 0x7fffffff) % 14] += (sig & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives two positive operands from the inputs and seed, runs Euclid's algorithm on them, and
     * returns their gcd XORed with a mix. first and second enter the operands separately, so
     * swapping the arguments can change the result.
     */
    public long mixPair(int first, int second) {
        int state = first ^ second ^ seed;
        int band = Integer.reverseBytes(state) ^ 0x270733ec;
        // Chooses between two derived values with a signed comparison; band + state can wrap, so a
        // large positive sum may compare as negative.
        int fallback = band + state > 654783468 ? Integer.rotateRight(band, 12)
                : Integer.rotateRight(654783468, state & 0x1f) ^ 0x69095434;
        int fb = ((state | first) ^ state & 0x268) - (state + first);
        int mixed = fallback - (Integer.reverseBytes(first) ^ fb);
        int t = fb << (seed & 0x1f) ^ mixed * band ^ band;
        int tail = t ^ t + mixed;
        // Widening to long before Math.abs means first = Integer.MIN_VALUE gives 2147483648 rather
        // than a negative int. Adding the low byte of fb plus 1 keeps p at least 1, and the same
        // holds for q.
        long p = Math.abs((long) first) + (fb & 0xff) + 1L;
        long q = Math.abs((long) second) + (mixed & 0xff) + 1L;
        // Euclid's algorithm; the gcd is folded into the result
        while (true) {
            // Trace for p = 12, q = 18: (p, q) becomes (18, 12), then (12, 6), then (6, 0); on the
            // next pass p becomes 0 and prev = 6, the gcd, is returned. q drops below p after each
            // remainder step, so the loop ends.
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative mix
                // sets all of the upper 32 bits of the result.
                return prev ^ (fb ^ Integer.rotateLeft(mixed, 1) + tail);
            }
            q = prev % p;
        }
    }

    /**
     * Splits the first 64 characters of s, in order, into tokens that together reproduce that
     * prefix. A token ends after a character when the low bit of the mix is zero. A null string is
     * handled as empty.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 654783994;
        int sig = bitCount ^ 0x270735fa;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int round = 3;
            // Three passes, each comparing (sig + round) * 103 with h for round 3, 2 and 1; the
            // product can wrap, so the test is on the wrapped signed value.
            do {
                if ((sig + round) * 103 > h) {
                    sig += (seed ^ sig) + sig * c;
                } else {
                    h ^= Integer.highestOneBit(h) ^ state ^ ((h | state) ^ h & 0x74);
                }
            } while (--round > 0);
            int t = state - (Integer.highestOneBit(h) ^ sig);
            h = sig - seed;
            for (int j = 0; j < 2; j++) {
                h += (t + t) * 439;
            }
            state = t * sig ^ t >> (c & 0x1f);
            token.append(c);
            // The boundary test uses only the lowest bit of the mix, unlike the two-bit test in
            // splitChunks.
            if (((Integer.rotateLeft(h, 28) ^ state ^ sig) & 1) == 0) {
                parts.add(token.toString());
                token = new StringBuilder();
            }
        }
        if (token.length() > 0) {
            parts.add(token.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 16 by 16 cells of a possibly ragged matrix into one long. Rows are read right to
     * left within their first 16 columns, and null rows are skipped so they add nothing to the
     * mix. A null matrix folds only seed.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x27073458;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols - 1 - col walks the row from its last kept column back to column 0; for
                    // a 20-column row that means columns 15 down to 0.
                    int cell = matrix[r][cols - 1 - col];
                    int round = 3;
                    do {
                        int t = state + (Integer.bitCount(cell) ^ h);
                        // Groups as t - (seed ^ t ^ (t + t)), because + binds tighter than ^.
                        state = t - (seed ^ t ^ t + t);
                    } while (--round > 0);
                    for (int j = 0; j < 4; j++) {
                        h ^= -1947355704 - seed;
                    }
                    int rotated = Integer.rotateLeft(state, seed & 0x1f);
                    h += h - cell;
                    state = rotated ^ Integer.rotateRight(h, cell & 0x1f);
                }
            }
        }
        // The high 32 bits carry the mixed state and h; the low 32 bits are the literal masked to
        // 32 bits.
        return (long) (Integer.rotateLeft(654783576, 17) ^ state ^ h) << 32 ^ 654783576 & 0xffffffffL;
    }

    /**
     * Re-keys the map the same way as prefixMapKeys, with tag prepended. Here the update is chosen
     * by (state ^ hashCode) & 3 and the suffix mixes h rotated by 16. Null map and null tag are
     * handled as in prefixMapKeys.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String tag) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 654783541;
        int sig = reverse ^ 0x27073435;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = h - ((Integer.bitCount(h) ^ state) - (h - h));
            // The value is in 0..3; state carried over from earlier entries takes part, so equal
            // keys at different positions can take different branches.
            int branch = (state ^ hashCode) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            sig = (sig ^ hashCode) + sig * sig;
                        } else {
                            sig ^= (sig << (t & 0x1f)) + Integer.rotateRight(sig, seed & 0x1f);
                        }
                    } else {
                        t = state - sig;
                    }
                } else {
                    state ^= sig * sig - (t + t) * 775;
                }
            } else {
                t -= t ^ state;
            }
            sig += state >>> (seed & 0x1f) ^ (t + state) * 723;
            h = t ^ (state << (sig & 0x1f)) - (Integer.reverse(sig) ^ t);
            // The unsigned shift amount comes from the key's own hash, so the state reduction
            // differs from key to key.
            state -= state >>> (hashCode & 0x1f);
            // Same joining and hex rules as in prefixMapKeys: no separator, and negative mixes
            // print as eight unsigned hex digits.
            out.put(tag + key + Integer.toHexString(Integer.rotateLeft(h, 16) + sig ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed through three rounds and a final fold; the result depends only on
     * value and seed.
     */
    public int scrambleInt(int value) {
        int h = seed ^ value;
        int sig = Integer.reverseBytes(h) ^ 0x270733aa;
        int base = 654783402 + ((value | sig) ^ sig & 0x25c);
        int acc = base ^ sig ^ sig;
        int shifted = base >> (h & 0x1f);
        int round = 3;
        do {
            // Shift binds looser than subtraction, so (acc - (shifted ^ acc)) is shifted left by
            // seed & 0x1f before the round term is added. With the default seed 841615 that shift
            // is 15.
            acc = (acc - (shifted ^ acc) << (seed & 0x1f)) + (h + round) * 133;
        } while (--round > 0);
        int t = shifted - ((h | acc) ^ h & 0x122 ^ shifted - h);
        return h ^ (acc * h ^ h * t) ^ Integer.rotateLeft(t, 27) - acc;
    }

    /**
     * Combines two ints with seed. The inputs enter only as first ^ second, so swapping them gives
     * the same result, and any equal pair gives the same result as (0, 0).
     */
    public int mixInts(int first, int second) {
        int h = first ^ second ^ seed;
        int sig = Integer.reverse(h) ^ 0x27073696;
        // Two rounds that each fold a constant derived from seed into sig and multiply h by it,
        // with wrapping on overflow.
        for (int round = 0; round < 2; round++) {
            sig ^= 654784150 - seed;
            h *= sig;
        }
        Integer.rotateRight(654784150, h & 0x1f);
        for (int round = 0; round < 2; round++) {
            h -= seed + h + h * 654784150;
        }
        int t = sig - ((h ^ 654784150 * sig + (h - 654784150) ^ Integer.reverseBytes(654784150)) + 670807308);
        // Shift distances use only seed's low five bits; the whole expression is a wrapped int sum
        // XORed with two further terms.
        return t + t - ((t << (seed & 0x1f)) - (seed + 654784150) * 211) ^ Integer.rotateLeft(654784150, 25) ^ t;
    }

    /**
     * Maps up to 32 bytes to new bytes using key and seed. mix and sig carry over from byte to
     * byte, so out[i] depends on bytes 0..i and on key. A null array gives an empty result.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int h = key ^ seed;
        int reverse = Integer.reverse(h);
        int mix = 654783289;
        int sig = reverse ^ 0x27073339;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            int round = 4;
            do {
                if ((h + h) * 863 == h) {
                    h += (seed | h) ^ h & 0x31e ^ (mix + sig) * 249;
                } else {
                    mix -= Integer.lowestOneBit(h) ^ mix;
                }
            } while (--round > 0);
            sig -= (mix | mix) ^ mix & 0x164;
            // h is rebuilt from mix and the current byte here, so the earlier loop reaches the
            // output only through mix and sig.
            h = (mix | b) ^ mix & 0x23f;
            mix = mix - mix + (mix ^ sig);
            Integer.rotateLeft(mix, b & 0x1f);
            Integer.rotateLeft(sig, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                h -= sig >> (mix & 0x1f);
            }
            // The cast keeps only the low 8 bits of the int mix.
            out[idx] = (byte) (Integer.rotateLeft(mix, 17) ^ h ^ sig);
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s, read from last to first, into words. Each word holds
     * its characters in reverse order, so joining the list gives that prefix reversed; "abc" might
     * come back as ["cb", "a"]. A null string gives an empty list.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 654783259;
        int sig = reverseBytes ^ 0x2707331b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t = state & 0x258 ^ (state | h);
            sig += Integer.rotateLeft(h, t & 0x1f) ^ t * c;
            int round = 3;
            // Runs three times with the same inputs, leaving t = sig - seed.
            while (round-- > 0) {
                t = sig - seed;
            }
            h = Integer.lowestOneBit(t) ^ sig;
            int k = 2;
            // Two passes, with k equal to 2 and then 1, each folding (h + sig) into t.
            do {
                int u = t ^ (h + sig) * 987;
                t = u + (u - k);
            } while (--k > 0);
            int rotated = Integer.rotateLeft(sig, sig & 0x1f);
            state = Integer.rotateRight(t, seed & 0x1f) ^ rotated;
            word.append(c);
            // Tests bit 2 (mask 4) rather than the low bit to decide the word boundary.
            if (((Integer.rotateLeft(h, 26) + sig ^ state) & 4) == 0) {
                parts.add(word.toString());
                word = new StringBuilder();
            }
        }
        if (word.length() > 0) {
            parts.add(word.toString());
        }
        return parts;
    }

    /**
     * Returns the index of the last element, among the first 32, whose per-element mix equals
     * target, or -1 if none does. The loop does not stop at a match, so later matches replace
     * earlier ones. The chain starts from seed ^ target, so the same array can match at different
     * positions for different targets.
     */
    public int findIndex(int[] values, int target) {
        int h = seed ^ target;
        int bitCount = Integer.bitCount(h);
        int key = 654783642;
        int sig = bitCount ^ 0x2707349a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = key ^ sig + sig;
            // A signed comparison; h + sig > h holds when sig is positive and the sum does not
            // wrap.
            if (h + sig > h) {
                t = t ^ ((h + h) * 455 ^ sig >> (value & 0x1f)) ^ (h ^ h) - (Integer.reverseBytes(h) ^ h);
            } else {
                h = Integer.highestOneBit(t) ^ t;
            }
            int round = 2;
            while (round-- > 0) {
                // round-- > 0 gives round 1 and then 0 inside the body, and the comparison against
                // it is signed.
                if ((Integer.reverseBytes(seed) ^ h) >= round) {
                    t = ((t | h) ^ h & 0x244) + (sig - value);
                } else {
                    sig -= h + round;
                }
            }
            key = (t | sig) ^ sig & 4;
            sig -= sig << (sig & 0x1f);
            // The equality test compares (rotateLeft(key, 15) + sig) ^ h with target, because +
            // binds tighter than ^.
            if ((Integer.rotateLeft(key, 15) + sig ^ h) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Replaces each of the first 32 values with a mixed int and then insertion-sorts the mixed
     * ints. The result is a sorted array of derived values, not a permutation of the input.
     * descending selects the order.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 654783625;
        int sig = bitCount ^ 0x27073489;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int zero = sig ^ sig;
            h -= (h + value) * 305 + zero;
            int round = 4;
            do {
                // sig - h < sig is a signed test that can flip when the subtraction wraps, so it
                // is not the same as h > 0.
                if (sig - h < sig) {
                    h = state >> (state & 0x1f);
                } else {
                    state = sig * sig + zero;
                }
            } while (--round > 0);
            int t = sig - (h - sig + (h ^ value));
            int shift = t & 0x1f;
            sig = t + (Integer.rotateLeft(h, shift) + Integer.rotateRight(t, shift));
            state ^= (seed ^ h) - (state - value);
            out[idx] = Integer.rotateLeft(h, 26) - sig ^ state;
        }
        // Insertion sort: entries greater than current (smaller when descending) shift one slot
        // right, and an equal entry stops the shift, so ties keep their order. Ascending on [3, 1,
        // 2] gives [1, 3, 2] and then [1, 2, 3].
        for (int idx = 1; idx < n; idx++) {
            int current = out[idx];
            int j;
            for (j = idx - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // j stops one slot before the insertion point, either at -1 or at the first entry that
            // should not move.
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Like findIndex: returns the last of the first 32 positions whose mix equals target, or -1.
     * The chain starts from seed ^ target, and key carries over between elements.
     */
    public int searchIndex(int[] values, int target) {
        int h = seed ^ target;
        int reverse = Integer.reverse(h);
        int key = 654784074;
        int sig = reverse ^ 0x2707364a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = (sig + (Integer.highestOneBit(h) ^ key) ^ (Integer.bitCount(key) ^ key ^ (seed ^ key)))
                    - ((Integer.highestOneBit(key) ^ key) + (key - h));
            int round = 2;
            while (round-- > 0) {
                // This test reads only seed and key, so within one element both rounds can take
                // the same branch.
                if (((seed | key) ^ key & 0x2ae) == 29) {
                    h += Integer.lowestOneBit(t) ^ t;
                } else {
                    key ^= (key + t) * 493;
                }
            }
            h = key >>> (h & 0x1f);
            sig = key ^ h;
            // Matches when rotateLeft(key, 11) ^ h ^ sig equals target; sig was just set to key ^
            // h.
            if ((Integer.rotateLeft(key, 11) ^ h ^ sig) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Scales each of the first 32 doubles by (m + 1) / (|sig| + 1), with m in 0..127 taken from
     * the mix. Finite nonzero values keep their sign, zero stays zero, and NaN and infinities
     * carry through under IEEE rules.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 654783733;
        int sig = bitCount ^ 0x270734f5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Casting the 64-bit pattern to int keeps its low 32 bits, so doubles that differ only
            // in the high word feed the mix the same bits; 1.0 and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = sig - (h * h + (h << (sig & 0x1f)));
            state -= t + state + h * bits;
            int u = t + (h << (t & 0x1f) ^ (Integer.reverseBytes(seed) ^ state));
            int v = h - (state + h);
            Integer.reverseBytes(bits);
            for (int j = 0; j < 4; j++) {
                u ^= u ^ state ^ state << (u & 0x1f);
            }
            sig = ((u | state) ^ state & 0x38e) + (bits + v);
            h = sig >> (v & 0x1f);
            // Example: value 2.0 with m = 3 and sig = -7 gives 2.0 * 4 / 8 = 1.0. The +1.0 terms
            // keep the divisor at least 1 and the multiplier in 1..128. The multiply runs first,
            // so a value near Double.MAX_VALUE can become infinite before the divide.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 3) - sig ^ state) & 0x7f) + 1.0) / (Math.abs((double) sig) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to new bytes under key and seed, carrying h, mix and sig from byte to
     * byte so that each output depends on all earlier bytes. A null array gives an empty result.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int h = key ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int mix = 654783581;
        int sig = reverseBytes ^ 0x2707345d;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            for (int j = 0; j < 2; j++) {
                int shift = h & 0x1f;
                // Shift distances come from h's low five bits, so each pass rotates by a different
                // amount as h changes.
                mix -= Integer.rotateRight(mix, shift) ^ h << shift;
                sig ^= ((sig | mix) ^ sig & 0x8d) - ((h | sig) ^ h & 0x2ad);
            }
            int byteShift = b & 0x1f;
            int t = sig + Integer.rotateRight(sig, byteShift);
            int hShift = h & 0x1f;
            int u = Integer.rotateRight(t, hShift) - Integer.rotateLeft(h, byteShift);
            h -= ((h | b) ^ h & 0x19d) + Integer.rotateLeft(h, hShift);
            sig = t - Integer.rotateRight(h, t & 0x1f);
            int round = 3;
            // Three passes for round 3, 2 and 1; round feeds the sig update through (sig | round).
            do {
                h ^= ((seed | h) ^ h & 0x30) + sig * b;
                sig ^= (sig | round) ^ sig & 0x2ab;
            } while (--round > 0);
            mix = sig + u + (h + sig) + u;
            // The byte cast keeps only the low 8 bits of ((rotateLeft(mix, 16) - sig) ^ h).
            out[idx] = (byte) (Integer.rotateLeft(mix, 16) - sig ^ h);
        }
        return out;
    }

    /**
     * Mixes one int with seed, choosing between two updates by comparing a rotation of t with sig.
     * The rotation distance is the value's low five bits, so value 37 rotates by 5.
     */
    public int finalizeInt(int value) {
        int h = seed ^ value;
        int sig = 0x27073646 ^ Integer.reverse(h);
        int t = 665015071 - Integer.rotateRight(h, sig & 0x1f);
        int shift = value & 0x1f;
        // A signed comparison: a rotation that sets the top bit makes the left side negative.
        if (Integer.rotateRight(t, shift) < sig) {
            int u = t ^ (sig - sig ^ h + value);
            t = u & 0xa2 ^ (u | value);
        } else {
            h = Integer.rotateLeft(sig, shift);
        }
        int shifted = sig >>> shift;
        int v = shifted + (value + shifted);
        // Folds t, v and h into the result; the rotation by 15 applies to the whole sum before v
        // is subtracted.
        return Integer.rotateLeft(t + (((v | seed) ^ v & 0x335) + ((seed | h) ^ h & 0x62)), 15) - v ^ h;
    }

    /**
     * Returns running XOR hashes: out[i] is the XOR of the packed 64-bit mixes of elements 0..i.
     * out[0] is the first mix alone, and changing element i changes out[i] and every later entry.
     */
    public long[] cumulativeHash(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 654783466;
        int sig = reverseBytes ^ 0x270733ea;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            state ^= ((seed | sig) ^ sig & 0x201) + value * h;
            int round = 1;
            // round starts at 1, so this body runs exactly once per element.
            while (round-- > 0) {
                int t = state << (h & 0x1f);
                state = t ^ (seed + t) * 619;
            }
            int u = h - (h - state);
            h = u + (sig + u ^ (state ^ sig));
            // The high 32 bits come from (rotateLeft(h, 5) + sig) ^ state, and the low 32 bits are
            // h masked so that it does not sign-extend; shifts bind tighter than &, which binds
            // tighter than ^.
            acc ^= (long) (Integer.rotateLeft(h, 5) + sig ^ state) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Mixes each of the first 32 values with a chain of state, sig and h, then insertion-sorts the
     * mixed ints. descending chooses the order, and ties keep their position as in sortMixed.
     */
    public int[] sortMixedReverse(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 654784162;
        int sig = reverse ^ 0x270736a2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = h + ((sig + h) * 791 ^ (seed + sig) * 987);
            int u;
            // The unsigned shift makes the left side non-negative, but t may be negative, so the
            // comparison is signed.
            if (sig >>> (t & 0x1f) < t) {
                u = state + (Integer.rotateRight(sig, value & 0x1f) - (sig + t)) - value + (value + t) * 619;
            } else {
                u = (Integer.reverseBytes(t) ^ t) - (value ^ t);
            }
            state = u ^ seed * u + sig * sig;
            if (t != 1) {
                t -= sig ^ sig;
            } else {
                sig = state - t - (sig ^ state);
            }
            h = t ^ (Integer.reverseBytes(t) ^ t ^ (seed + t) * 333);
            out[idx] = Integer.rotateLeft(h, 14) ^ state ^ sig;
        }
        // Same stable insertion sort as in sortMixed, applied to the mixed values.
        for (int idx = 1; idx < n; idx++) {
            int current = out[idx];
            int j;
            for (j = idx - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Produces one mixed int per position for up to 32 elements. sig, state and h carry over
     * between positions, and a null array gives an empty result.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 654783607;
        int sig = reverseBytes ^ 0x27073477;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            sig = (sig ^ h - sig + Integer.rotateLeft(sig, sig & 0x1f) ^ ((seed | state) ^ state & 0x2e7)) - ((h | h) ^ h & 0x236);
            state += sig + sig;
            int round = 2;
            while (round-- > 0) {
                // Two rounds, each folding a reversal of state into h.
                h = h - (seed + state) ^ (sig ^ state ^ (Integer.reverse(state) ^ sig));
            }
            out[idx] = Integer.rotateLeft(h, 15) ^ state ^ sig;
        }
        return out;
    }

    /**
     * Mixes one int with seed. A start step has three paths, with branches 2 and 3 sharing one
     * update, and two fixed rounds follow before the final fold.
     */
    public int hashInt(int value) {
        int h = seed ^ value;
        int bitCount = Integer.bitCount(h);
        int mix = 654784053;
        int sig = bitCount ^ 0x27073635;
        // Precedence makes this (654784053 * sig) & 3, a value in 0..3.
        int branch = 654784053 * sig & 3;
        if (branch != 0) {
            if (branch != 1) {
                mix = 654784053 - (0 - (h + 654784053));
            } else {
                sig += seed ^ sig;
            }
        } else {
            mix = Integer.lowestOneBit(h) ^ h ^ h - h;
        }
        int round = 2;
        do {
            mix -= h - sig;
            sig ^= ((h | h) ^ h & 0x161) - Integer.rotateLeft(sig, mix & 0x1f);
        } while (--round > 0);
        int t = h * value + (value ^ sig);
        int u = h - (h * sig + Integer.rotateLeft(t, h & 0x1f));
        int v = (u ^ sig) - (t - seed) ^ u ^ ((sig | t) ^ sig & 0x7b);
        // Parses as (rotateLeft(t, 25) + sig) ^ ((v >> (seed & 0x1f)) - (v - seed)); the
        // arithmetic shift copies v's sign bit into the vacated high bits.
        return Integer.rotateLeft(t, 25) + sig ^ (v >> (seed & 0x1f)) - (v - seed);
    }

    /**
     * Folds up to 32 longs into one long. Each element is first reduced to an int, and the state
     * chain then carries it into the final packed value. A null array folds only seed.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 654783295;
        int sig = reverse ^ 0x2707333f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            // XORs the high and low halves and keeps the low 32 bits: 0x0000000100000001L folds to
            // 0, the same as 0L.
            int folded = (int) (value ^ value >>> 32);
            int t = h ^ sig * seed;
            int u = (state + sig) * 629 ^ (seed ^ sig);
            if (u + t >= folded) {
                sig = t - t;
                t += folded ^ t;
            } else {
                u = (u ^ t) - (u ^ Integer.lowestOneBit(sig));
            }
            int round = 1;
            // round starts at 1, so this branch runs once per element.
            while (round-- > 0) {
                if (u - sig <= 24) {
                    u += sig - t;
                } else {
                    u = (u & 0x32f ^ (u | sig)) + (sig - seed);
                }
            }
            int v = Integer.highestOneBit(t) ^ u;
            h = t ^ Integer.highestOneBit(t) ^ v;
            int w = u + (Integer.rotateRight(sig, sig & 0x1f) ^ ((u | sig) ^ u & 0x203));
            state = w ^ (Integer.lowestOneBit(sig) ^ w) + seed * sig;
        }
        // Packs (rotateLeft(h, 18) + sig) ^ state into the high word and h, masked to 32 bits,
        // into the low word.
        return (long) (Integer.rotateLeft(h, 18) + sig ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters of s, in order, into tokens that together reproduce that
     * prefix. A token closes only when the three low bits of the mix are all zero. A null string
     * gives an empty list.
     */
    public List<String> splitBoundaries(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 654783627;
        int sig = reverseBytes ^ 0x2707348b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // h + state != state holds exactly when h is nonzero, even when the addition wraps.
            if (h + state != state) {
                sig ^= Integer.rotateRight(h, state & 0x1f);
                h -= (h | state) ^ h & 0x310;
            } else {
                sig += h >>> (h & 0x1f);
            }
            h = h + (state + state) * 715 ^ Integer.rotateLeft(sig, sig & 0x1f);
            Integer.rotateLeft(h, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                sig = ((h | h) ^ h & 0xde) - (h + state);
            }
            // c is added to sig before the XOR, so the character's code changes the state that
            // drives later boundaries.
            state ^= sig + c;
            token.append(c);
            // Closes the token only when the three low bits are zero, a stricter test than the
            // one-bit and two-bit checks in splitTokens and splitChunks.
            if (((Integer.rotateLeft(h, 27) ^ state ^ sig) & 7) == 0) {
                parts.add(token.toString());
                token = new StringBuilder();
            }
        }
        if (token.length() > 0) {
            parts.add(token.toString());
        }
        return parts;
    }

    /**
     * Mixes one int with seed. Two rounds either fold u into h or adjust v, depending on a signed
     * comparison of h * h with v, and the final fold mixes v, h and a rotation of u.
     */
    public int hashIntAlt(int value) {
        int[] terms = new int[3];
        int h = seed ^ value;
        int sig = Integer.bitCount(h) ^ 0x270736a1;
        int base = 654784161 - (654784161 + h) * 173;
        terms[0] = (h + sig) * 43;
        terms[1] = (base | base) ^ base & 0x1b5;
        terms[2] = base + seed;
        for (int j = 0; j < 3; j++) {
            int term = terms[j];
        }
        int t = ((sig | h) ^ sig & 0x315) - (sig ^ seed);
        int u = t ^ (seed ^ t);
        int v = value * sig ^ sig * u ^ sig;
        for (int round = 0; round < 2; round++) {
            // h * h wraps on overflow (65536 * 65536 is 0), so this comparison is not a test of
            // magnitude.
            if (h * h > v) {
                h = h & 0x2d1 ^ (h | u);
            } else {
                v += Integer.rotateRight(h, v & 0x1f) - ((u | round) ^ u & 0x394);
            }
        }
        return v ^ (h ^ ((h | h) ^ h & 0x2e4 ^ ((v | v) ^ v & 0x343)) ^ Integer.rotateLeft(u, 3));
    }

    /**
     * Computes one mixed int per element and then selection-sorts them. Each pass finds the
     * smallest remaining value, or the largest when descending, and swaps it into place.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 654783743;
        int sig = bitCount ^ 0x270734ff;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = state - (sig - state ^ (Integer.bitCount(seed) ^ state));
            int branch = (t ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        t -= Integer.rotateRight(t, seed & 0x1f);
                    } else if (branch != 3) {
                        h += t * sig ^ Integer.rotateLeft(h, sig & 0x1f);
                    } else {
                        t ^= seed ^ h;
                    }
                } else {
                    t ^= sig ^ sig;
                }
            } else {
                t <<= sig & 0x1f;
                t ^= Integer.rotateLeft(sig, seed & 0x1f);
            }
            if (((t | t) ^ t & 0x11e) >= 19) {
                int u = h + ((h >> (seed & 0x1f)) + (sig + h) * 15);
                h = u + ((t | u) ^ u & 0x37d ^ t * t);
            } else {
                Integer.reverse(value);
            }
            Integer.reverse(seed);
            // state is rebuilt from h and the current value, so the value enters the output here
            // and through the rotation distance on the next line.
            state = (h ^ value) + (h ^ h);
            h = Integer.rotateLeft(h, value & 0x1f) ^ state >> (seed & 0x1f);
            out[idx] = Integer.rotateLeft(h, 22) - sig ^ state;
        }
        for (int idx = 0; idx < n; idx++) {
            int best = idx;
            for (int j = idx + 1; j < n; j++) {
                // The strict comparison keeps the earliest of several equal values as best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals idx the swap leaves the array unchanged. Ascending on [3, 1, 2]:
            // the first pass swaps 3 and 1, giving [1, 3, 2], and the second swaps 3 and 2.
            int tmp = out[idx];
            out[idx] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes each of the first 32 values through a four-round state update, then insertion-sorts
     * the mixed ints. descending reverses the order, and ties stay in place.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 654784075;
        int sig = reverse ^ 0x2707364b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            sig -= (h ^ value) + state * h;
            int round = 4;
            // Four rounds; each rotates h by the element's low five bits, so the value steers the
            // state mixing directly.
            do {
                int rotated = Integer.rotateLeft(h, value & 0x1f);
                int t = Integer.rotateRight(state, seed & 0x1f) ^ rotated;
                state = t - ((t >>> (seed & 0x1f)) - (t ^ sig));
            } while (--round > 0);
            int u = h ^ (value + h) * 67 + seed * sig;
            // XOR with highestOneBit clears the top set bit of u; u = 0 stays 0.
            h = u ^ Integer.highestOneBit(u);
            out[idx] = Integer.rotateLeft(h, 16) ^ state ^ sig;
        }
        // Same stable insertion sort as in sortMixed.
        for (int idx = 1; idx < n; idx++) {
            int current = out[idx];
            int j;
            for (j = idx - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Folds the same window as foldMatrix, up to 16 rows by 16 columns read right to left with
     * null rows skipped. The cell value drives the branch and the updates to t and h.
     */
    public long foldMatrixRows(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 654783850;
        int sig = bitCount ^ 0x2707356a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = matrix[r][cols - 1 - col];
                    h += sig - sig;
                    int t = (Integer.lowestOneBit(cell) ^ h) + (h ^ cell);
                    int u;
                    // A signed test on sig ^ cell; any result with the top bit set is negative and
                    // takes the second branch.
                    if ((sig ^ cell) >= 18) {
                        h = sig - cell ^ t * sig;
                        u = t - ((Integer.bitCount(h) ^ t) - (sig ^ t));
                    } else {
                        u = t ^ h >>> (t & 0x1f);
                    }
                    state = (u >> (u & 0x1f)) + Integer.rotateRight(sig, seed & 0x1f) ^ u;
                }
            }
        }
        // Packs (rotateLeft(h, 6) + sig) ^ state into the high word and h into the low word.
        return (long) (Integer.rotateLeft(h, 6) + sig ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Runs up to 64 steps, one per kept character, over four counters. Each step adds 1 to 4, so
     * the counts total between n and 4n. A null string counts as empty.
     */
    public int[] histogramFour(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 654783363;
        int sig = reverse ^ 0x27073383;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[4];
        for (int idx = 0; idx < n; idx++) {
            s.charAt(idx);
            int shift = state & 0x1f;
            int t = h >> shift ^ state * sig;
            int u = sig - Integer.rotateLeft(t, shift);
            int v = u ^ (Integer.bitCount(seed) ^ u ^ (state ^ state));
            h = t ^ (t >>> (seed & 0x1f)) - (v + state) * 733;
            state += (v + v) * 739;
            sig = v ^ (v + h) * 937 - ((seed | v) ^ v & 0x62);
            // The sign bit is cleared before % 4, so the index is always 0..3.
            counts[((Integer.rotateLeft(h, 22) - sig ^ state) & 0x7fffffff) % 4] += (sig & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds the 16 by 16 window like foldMatrix, but each cell is first combined with the running
     * state before it enters the mix.
     */
    public long foldMatrixMasked(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 654783838;
        int sig = bitCount ^ 0x2707355e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Precedence makes this (cell | state) ^ (state & 0x264). Bits set in state
                    // are forced on first, so cells that differ only in those bits enter the mix
                    // alike.
                    int cell = (matrix[r][cols - 1 - col] | state) ^ state & 0x264;
                    int t = state - (cell + h * seed);
                    h = sig ^ h ^ h;
                    sig = t * h - (t + h) * 215;
                    // lowestOneBit(seed) is 0 or a single bit, so this comparison mostly tests sig
                    // against t as signed ints.
                    if ((Integer.lowestOneBit(seed) ^ sig) < t) {
                        sig += t - sig;
                    } else {
                        h += (t | t) ^ t & 0x1a1 ^ (seed ^ h);
                    }
                    state = t ^ (t + t) * 257;
                }
            }
        }
        // Packs (rotateLeft(h, 30) - sig) ^ state into the high word and h into the low word.
        return (long) (Integer.rotateLeft(h, 30) - sig ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Re-keys the map like prefixMapKeys, with rekey prepended. The key's hashCode sets how far
     * sig shifts, and state carried from earlier entries feeds the suffix.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String rekey) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 654783853;
        int sig = bitCount ^ 0x2707356d;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (rekey == null) {
            rekey = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            state += Integer.bitCount(seed) ^ h;
            h = h ^ Integer.lowestOneBit(h) ^ (sig + sig) * 849;
            // A left shift by up to 31 drops sig's high bits; a shift of 31 keeps at most its
            // lowest bit, moved to the top.
            sig <<= hashCode & 0x1f;
            // Zero, or any rotation with the top bit set, takes the first branch.
            if (Integer.rotateLeft(sig, sig & 0x1f) <= 0) {
                h ^= (state | state) ^ state & 0x36c;
            } else {
                state += (state + state) * 5 ^ state >>> (seed & 0x1f);
            }
            // Same joining and unsigned-hex rules as in prefixMapKeys; a collision keeps the later
            // value.
            out.put(rekey + key + Integer.toHexString(Integer.rotateLeft(h, 18) + sig ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns running sums: out[i] adds the packed mix of element i to out[i - 1], wrapping on
     * long overflow. out[0] is the first mix alone.
     */
    public long[] accumulateHashes(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 654783768;
        int sig = reverseBytes ^ 0x27073518;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            // Three rotation amounts are rebuilt for each element; only their low five bits are
            // used.
            int[] shifts = new int[3];
            int value = values[idx];
            shifts[0] = h - sig;
            shifts[1] = (seed + h) * 977;
            shifts[2] = state + value;
            for (int j = 0; j < 3; j++) {
                sig += Integer.rotateLeft(sig, shifts[j] & 0x1f) + (h + state);
            }
            int t = h ^ (sig >> (seed & 0x1f)) + (seed + state);
            int u = state ^ sig - value;
            state = u - (u + t);
            h = t ^ (sig << (t & 0x1f) ^ sig * state);
            // Two passes that multiply h by 649 after adding the value, wrapping on overflow.
            for (int j = 0; j < 2; j++) {
                h = (h + value) * 649;
                state ^= h ^ h;
            }
            // The high word is (rotateLeft(h, 26) + sig) ^ state and the low word is h masked. The
            // sum goes into acc with long wraparound.
            acc += (long) (Integer.rotateLeft(h, 26) + sig ^ state) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s, read from last to first, into parts that each hold
     * characters in reverse order. A part closes when three low bits of the mix are zero. A null
     * string gives an empty list.
     */
    public List<String> splitReversed(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 654783922;
        int sig = reverse ^ 0x270735b2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // For a 100-character string this visits charAt(63) down to charAt(0).
            char c = s.charAt(n - 1 - idx);
            h = ((h + h) * 755 ^ state + c) + (state - sig);
            int round = 3;
            while (round-- > 0) {
                if (((h | state) ^ h & 0x33) < state) {
                    h += (sig + state) * 681 + (sig ^ state);
                } else {
                    state ^= seed + h - (sig >> (h & 0x1f));
                }
            }
            // (h + c) * 825 is taken modulo 4 by the mask, giving a value in 0..3.
            int branch = (h + c) * 825 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        h = Integer.reverseBytes(sig) ^ sig ^ (sig ^ c);
                    } else if (branch != 3) {
                        state -= Integer.rotateRight(state, seed & 0x1f) + Integer.rotateLeft(state, sig & 0x1f);
                    } else {
                        state ^= Integer.rotateRight(sig, state & 0x1f);
                    }
                } else {
                    state ^= (sig ^ c) - Integer.rotateLeft(sig, c & 0x1f);
                }
            } else {
                state ^= state * c + Integer.rotateRight(state, h & 0x1f);
            }
            // The shift distances are masked to 0..31 explicitly, the same range Java applies to
            // int shifts.
            state += sig << (sig & 0x1f) ^ h >>> (h & 0x1f);
            part.append(c);
            // The part closes only when the three low bits are all zero.
            if (((Integer.rotateLeft(h, 28) + sig ^ state) & 7) == 0) {
                parts.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) {
            parts.add(part.toString());
        }
        return parts;
    }

    /**
     * Splits the first 64 characters of s, in order, into chunks that together reproduce that
     * prefix. A chunk closes after a character when three low bits of the mix are zero.
     */
    public String[] splitChunksAlt(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 654783304;
        int sig = bitCount ^ 0x27073348;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            if (sig * h == state) {
                Integer.reverseBytes(seed);
            } else {
                h ^= (h | state) ^ h & 0x23d ^ h * state;
            }
            h = h - c + (state + state) * 855;
            // The char widens to int, so reversing puts its 16 bits in the top half: 'A' (0x41)
            // becomes 0x82000000.
            sig = Integer.reverse(c) ^ h;
            int t = state - (Integer.rotateLeft(state, c & 0x1f) ^ sig + c);
            state = t + (t + c - (t + sig) * 765) + ((h | sig) ^ h & 0x250);
            chunk.append(c);
            // Mask 7 means three bits must be zero for the chunk to end here.
            if (((Integer.rotateLeft(h, 10) + sig ^ state) & 7) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Re-keys the map like prefixMapKeys, with salt prepended. The suffix comes from state and h
     * carried across entries, so the order of entries matters.
     */
    public Map<String, String> saltMapKeys(Map<String, String> input, String salt) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0x27073457;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // highestOneBit yields 0 or a single set bit, so top differs from the constant in at
            // most one bit.
            int top = Integer.highestOneBit(h) ^ 0x27073457;
            int t = state - (top + top);
            int u = top + (t << (t & 0x1f));
            h = Integer.rotateLeft(u, u & 0x1f);
            int round = 3;
            // Three rounds, each folding h into t and flipping h's highest bit against the
            // constant.
            while (round-- > 0) {
                t ^= 654783575 * h;
                h ^= Integer.highestOneBit(h) ^ 0x27073457;
            }
            state = t + (((h | 0x27073457) ^ h & 0xec) - Integer.rotateLeft(654783575, seed & 0x1f));
            // Same joining and unsigned-hex rules as in prefixMapKeys.
            out.put(salt + key + Integer.toHexString(Integer.rotateLeft(654783575, 1) - h ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Walks the same window as foldMatrix, up to 16 rows by 16 columns with null rows skipped, and
     * updates state, sig and h once for each kept cell.
     */
    public long foldMatrixShifted(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 654783721;
        int sig = bitCount ^ 0x270734e9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = matrix[r][cols - 1 - col];
                    state = state - (state * sig ^ sig >> (seed & 0x1f)) + seed - (h >> (seed & 0x1f));
                    // Precedence makes this (sig | h) ^ (sig & 0x21e), compared as a signed int
                    // with 4.
                    if (((sig | h) ^ sig & 0x21e) < 4) {
                        sig ^= state - sig;
                    } else {
                        h = (Integer.highestOneBit(h) ^ h) + (h ^ state);
                    }
                    sig = sig * h + (sig - sig);
                }
            }
        }
        // Packs rotateLeft(h, 5) ^ state ^ sig into the high word and h into the low word.
        return (long) (Integer.rotateLeft(h, 5) ^ state ^ sig) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts keys derived from the first 32 strings. Each key is the trimmed string followed by
     * the hex form of a 5-bit mix, 0 to 1f, so equal strings at different positions can fall under
     * different keys. The map records how many elements produced each key, in order of first
     * appearance.
     */
    public Map<String, Integer> countOccurrences(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 654783856;
        int sig = bitCount ^ 0x27073570;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String value = values[idx];
            int hash;
            // A null element hashes as 0 and contributes empty text to its key.
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            h = (Integer.highestOneBit(seed) ^ sig) - (h - seed);
            int round = 2;
            while (round-- > 0) {
                if (h + round >= state) {
                    sig += Integer.bitCount(sig) ^ state;
                } else {
                    int t = h + state;
                    state ^= t - t * 599;
                }
            }
            int swapped = Integer.reverseBytes(sig) ^ sig;
            int u = Integer.rotateRight(state, sig & 0x1f) ^ swapped;
            int k = 3;
            int v;
            do {
                // Each pass starts again from u * hash, so v holds the product of the last pass.
                int w = u * hash;
                v = w - (w >> (u & 0x1f));
            } while (--k > 0);
            state = (v | hash) ^ v & 7;
            sig = u ^ hash + u;
            String original = values[idx];
            // Example: " ab " with a 5-bit mix of 26 gives the key "ab1a"; a mix of 3 gives "ab3",
            // so suffixes vary in length.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(h, 25) - sig ^ state) & 0x1f);
            // Starts at 1 for a new key and adds 1 to the stored count otherwise.
            Integer count = counts.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Scales each of the first 32 doubles by (m + 1) / (|sig| + 1), with m in 0..127, as
     * scaleDoubles does. The mix uses the low 32 bits of each value's bit pattern, and the
     * multiply runs before the divide.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 654783305;
        int sig = reverse ^ 0x27073349;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = (h ^ Integer.reverse(sig)) + (sig + bits);
            int u = Integer.highestOneBit(bits) ^ sig;
            int round = 3;
            // 0 takes the last arm, 1 the first, and 2 or 3 the middle one.
            int branch = u & 3;
            if (branch != 0) {
                if (branch == 1) {
                    state ^= (state | state) ^ state & 0x377;
                } else {
                    state -= (sig ^ t) - Integer.rotateRight(t, bits & 0x1f);
                }
            } else {
                state -= (t | bits) ^ t & 0x22;
            }
            int rotated = Integer.rotateRight(state, state & 0x1f);
            // Three passes; state + (rotated - state) sets state to rotated after each
            // subtraction.
            do {
                rotated -= Integer.rotateRight(t, state & 0x1f);
                state += rotated - state;
            } while (--round > 0);
            h = rotated >>> (rotated & 0x1f);
            sig = h - seed;
            // The divisor |sig| + 1.0 is at least 1, and the multiplier is in 1..128.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 28) ^ state ^ sig) & 0x7f) + 1.0) / (Math.abs((double) sig) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed. A branch on (h - sig) & 3 adjusts h or mix, and four rounds then
     * trade bits between mix and t.
     */
    public int hashIntRounds(int value) {
        int h = seed ^ value;
        int bitCount = Integer.bitCount(h);
        int mix = 654783232;
        int sig = bitCount ^ 0x27073300;
        int branch = h - sig & 3;
        if (branch != 0) {
            // Branch 1 adds seed plus the constant; branches 2 and 3 add the multiply-and-rotate
            // term.
            h += branch != 1 ? (h + h) * 907 - Integer.rotateRight(sig, value & 0x1f) : seed + 654783232;
        } else {
            mix = sig + value;
        }
        int t = h ^ (mix * mix ^ (sig + mix) * 235);
        // round 0..3 enters both updates through (mix | round).
        for (int round = 0; round < 4; round++) {
            mix -= ((t | seed) ^ t & 0x143) - seed * mix;
            t -= (mix | round) ^ mix & 0x179;
        }
        int u = value ^ mix;
        return u ^ Integer.rotateLeft(mix, 31) + (sig - (mix - sig ^ mix + u));
    }

    /**
     * Splits the first 64 characters of s, read from last to first, into tokens that each hold
     * characters in reverse order. A token closes when bit 2 of the mix is zero. A null string
     * gives an empty array.
     */
    public String[] splitBoundariesAlt(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 654783473;
        int sig = bitCount ^ 0x270733f1;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder token = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            state -= state ^ h ^ sig + seed;
            h ^= (state | sig) ^ state & 0xc8 ^ ((state | state) ^ state & 0x2b5);
            // A signed comparison between sig ^ seed and h.
            if ((sig ^ seed) > h) {
                sig += Integer.rotateRight(sig, h & 0x1f);
                h -= (h + state) * 467 - (h >>> (sig & 0x1f));
            } else {
                state ^= Integer.rotateRight(state, seed & 0x1f) + seed * sig;
            }
            sig = (sig ^ h + seed) - (seed ^ h ^ state - c);
            token.append(c);
            if (((Integer.rotateLeft(h, 25) - sig ^ state) & 4) == 0) {
                parts.add(token.toString());
                token = new StringBuilder();
            }
        }
        if (token.length() > 0) {
            parts.add(token.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Combines two ints with seed. The inputs enter the main chain as first ^ second, but first
     * also sets a shift distance in the fold, so swapping the arguments can change the result.
     */
    public int mixPairInt(int first, int second) {
        int h = second ^ first ^ seed;
        int sig = Integer.bitCount(h) ^ 0x270734cb;
        // Groups as (h + (sig * h - (h + h) * 989)) ^ (sig >> 11).
        int t = h + (sig * h - (h + h) * 989) ^ sig >> 11;
        int u = sig ^ (t - seed ^ sig >> (seed & 0x1f));
        int v = t + (t + 654783691 - (u - u));
        int branch = Integer.rotateLeft(654783691, 11) & 3;
        int w;
        if (branch != 0) {
            if (branch == 1) {
                w = u + ((u | u) ^ u & 0x3a4);
            } else {
                w = u ^ v * v;
            }
        } else {
            w = u ^ (v ^ u);
        }
        // w >> (first & 0x1f) is arithmetic, so a negative w fills its high bits with ones.
        int folded = w + (w >> (first & 0x1f) ^ (0x270734cb | v));
        return Integer.rotateLeft(654783691, 4) ^ v ^ folded;
    }

    /**
     * Mixes each of the first 32 values with the carried state, sig and h, then insertion-sorts
     * the mixed ints, with ties kept in place and descending reversing the order.
     */
    public int[] sortMixedAlt(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 654783724;
        int sig = reverse ^ 0x270734ec;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // Two rounds of (sig + state) * 321, wrapping on overflow.
            for (int j = 0; j < 2; j++) {
                sig = (sig + state) * 321;
            }
            int t = sig ^ h >> (seed & 0x1f);
            int either = h | h;
            state += (h + state) * 515 - (h & 0x1c6 ^ either);
            int u = t + ((t ^ h) + (either ^ h & 0x1b4));
            int v = h ^ (h >> (seed & 0x1f)) + ((h | seed) ^ h & 0x66);
            // v * u wraps, so the signed comparison with v is not a magnitude test.
            if (v * u < v) {
                u ^= (state + state) * 725;
                h = v ^ (u >> (seed & 0x1f)) + ((seed | state) ^ state & 0x22);
            } else {
                h = v ^ Integer.rotateRight(u, seed & 0x1f) - (state - v);
            }
            sig = u + (state >>> (state & 0x1f) ^ (u + u) * 383);
            out[idx] = Integer.rotateLeft(h, 19) ^ state ^ sig;
        }
        // Same stable insertion sort as in sortMixed.
        for (int idx = 1; idx < n; idx++) {
            int current = out[idx];
            int j;
            for (j = idx - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Mixes one int with seed. A four-way branch on (h + mix) * 953 & 3 adjusts h or mix, and a
     * signed comparison of mix with a literal then chooses whether mix or h is rebuilt before the
     * final fold.
     */
    public int hashIntBranch(int value) {
        int h = seed ^ value;
        int sig = Integer.bitCount(h) ^ 0x27073431;
        int t = sig ^ (sig * h ^ ((sig | seed) ^ sig & 0x347));
        int mix = t & 0x155 ^ (t | 0x27073431);
        int sum = h + mix;
        // * binds tighter than &, so this is (sum * 953) & 3.
        int branch = sum * 953 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    int top = Integer.highestOneBit(mix) ^ 0x27073431;
                    h = (h ^ Integer.lowestOneBit(mix)) + top;
                } else {
                    h += (Integer.reverseBytes(seed) ^ 0x27073431) - (mix - value);
                }
            } else {
                h ^= h - 654783537 - ((mix | mix) ^ mix & 0x1e3);
            }
        } else {
            mix = sum * 103;
        }
        // A signed comparison: any negative mix takes the else branch.
        if (1392108418 < mix) {
            mix = (h + value) * 921;
        } else {
            h = (mix + mix) * 263;
        }
        int u = value * mix ^ mix;
        return h ^ Integer.rotateLeft(654783537, 5) - u;
    }

    /**
     * Hashes the first 64 characters of s, read from last to first, starting from key ^ seed, so
     * the same text under different keys gives different hashes. A null string hashes like the
     * empty one.
     */
    public int hashString(String s, int key) {
        int h = key ^ seed;
        int reverse = Integer.reverse(h);
        int mix = 654783332;
        int sig = reverse ^ 0x27073364;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            h = h + c ^ (c + mix) * 405;
            int round = 3;
            // round takes the values 2, 1 and 0 in the body; (mix ^ round) <= mix holds when XOR
            // with round does not raise mix.
            while (round-- > 0) {
                if ((mix ^ round) <= mix) {
                    sig -= (mix ^ h) + Integer.rotateLeft(h, seed & 0x1f);
                } else {
                    h += Integer.rotateLeft(mix, h & 0x1f) + ((mix | mix) ^ mix & 0x1ec);
                }
            }
            for (int j = 0; j < 3; j++) {
                // For j = 0 the product is 0, so on the first pass the h branch is taken only when
                // mix is negative.
                if (mix * j > mix) {
                    h ^= (mix | sig) ^ mix & 0x24d;
                } else {
                    mix ^= (h | mix) ^ h & 0x118;
                }
            }
            sig ^= (h + mix) * 19 - (sig >>> (mix & 0x1f));
            // mix ^ (h ^ mix) leaves mix equal to h for the next character.
            mix ^= h ^ mix;
        }
        return Integer.rotateLeft(mix, 2) + sig ^ h;
    }

    /**
     * Groups up to 32 values into buckets 0..9 chosen by the mix. Each list stores value ^ sig,
     * not the value itself, and the map lists buckets in the order they were first used.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 654783650;
        int sig = bitCount ^ 0x270734a2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int shifted = sig << (seed & 0x1f);
            if (state - shifted <= h) {
                state += Integer.rotateRight(shifted, shifted & 0x1f) + (h ^ h);
                h ^= Integer.rotateRight(shifted, h & 0x1f) + h * h;
            } else {
                state = (seed + h) * 649 + (state ^ Integer.bitCount(shifted));
            }
            h += (h | shifted) ^ h & 0x2ef ^ Integer.rotateLeft(state, state & 0x1f);
            int t = shifted ^ ((h | state) ^ h & 0xd0);
            for (int j = 0; j < 2; j++) {
                t += t >>> (0x1f & seed);
            }
            int u = t ^ (state - seed ^ Integer.rotateLeft(state, h & 0x1f));
            int top = Integer.highestOneBit(value) ^ state;
            sig = (u + seed) * 33 + top;
            // The sign bit is cleared before % 10: a mix of -1 becomes 2147483647, which lands in
            // bucket 7.
            int bucket = ((Integer.rotateLeft(h, 31) - sig ^ state) & 0x7fffffff) % 10;
            // Creates and registers a list the first time a bucket index appears, so later values
            // append to the same list.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // sig at this point already includes the value's highest bit, so the stored number
            // depends on the value twice.
            list.add(Integer.valueOf(value ^ sig));
        }
        return buckets;
    }

    /**
     * Groups up to 32 values into buckets 0..5 by a different mix. Lists store value ^ sig, and
     * buckets appear in order of first use.
     */
    public Map<Integer, List<Integer>> groupByBucketAlt(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 654783644;
        int sig = reverseBytes ^ 0x2707349c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = state + (h + value + (Integer.highestOneBit(state) ^ h));
            int u = t ^ (Integer.reverse(value) ^ t);
            if ((u ^ h) >= u) {
                sig += (sig + h) * 529;
                h ^= sig;
            } else {
                h += Integer.rotateLeft(h, u & 0x1f);
            }
            int round = 4;
            // Four rounds with round seen as 3, 2, 1 and 0; the branch test reads u and sig, which
            // both change inside the loop.
            while (round-- > 0) {
                if ((Integer.reverseBytes(u) ^ sig) >= 6) {
                    u -= u - h + (u - value);
                } else {
                    sig ^= Integer.rotateLeft(u, seed & 0x1f);
                }
            }
            state = u - ((sig | h) ^ sig & 0x208);
            sig ^= (sig << (value & 0x1f)) + (seed + sig) * 177;
            // Clearing the sign bit keeps the index in 0..5: a mix of -1 gives 2147483647 % 6 = 1.
            int bucket = ((Integer.rotateLeft(h, 25) - sig ^ state) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ sig));
        }
        return buckets;
    }

    /**
     * Returns running sums like accumulateHashes: out[i] is the wrapped long sum of the packed
     * mixes of elements 0..i.
     */
    public long[] cumulativeHashTwo(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 654783795;
        int sig = reverse ^ 0x27073533;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int round = 3;
            // Three rounds with round 3, 2 and 1. While h + seed differs from state, state is
            // multiplied by the value each round, so a zero value resets the product term.
            do {
                if (h + seed != state) {
                    state = state * value ^ ((seed | state) ^ state & 0x19);
                } else {
                    sig += Integer.rotateLeft(h, round & 0x1f);
                }
            } while (--round > 0);
            // The mask gives 0..3; 1 updates h, 2 and 3 take their own arms, and 0 takes the last
            // arm.
            int branch = (Integer.bitCount(seed) ^ state) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    h ^= (seed | state) ^ state & 0x5b;
                } else if (branch != 2) {
                    if (branch == 3) {
                        h -= state + sig;
                    } else {
                        sig -= Integer.lowestOneBit(seed) ^ state;
                    }
                } else {
                    sig -= Integer.rotateRight(state, seed & 0x1f);
                }
            } else {
                sig -= (h >> (sig & 0x1f)) - state * sig;
            }
            h = (h ^ sig) - (state - sig);
            // The rotation distance comes from the value's low five bits, so values differing by a
            // multiple of 32 rotate alike here.
            state = Integer.rotateRight(h, value & 0x1f) - (Integer.reverse(h) ^ h);
            // The high word is rotateLeft(h, 5) ^ state ^ sig and the low word is h masked; the
            // sum wraps on long overflow.
            acc += (long) (Integer.rotateLeft(h, 5) ^ state ^ sig) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }
}
