/*
 * Scrambles inputs of many kinds (ints, longs, doubles, bytes, strings, matrices and token arrays)
 * by mixing them with the public seed through rotations, xors, multiplications and branches that
 * depend on the data, producing transformed arrays, packed hashes, generated lists, encoded text
 * or text cut into pieces. No method writes to seed or any other field: each copies seed into
 * local running values such as h, k, t and state, so calls are independent of one another unless a
 * caller changes seed between them. Inputs are capped at 32 array elements, 16 by 16 matrix cells,
 * 64 characters or 64 generated items, and a null array or string is treated as empty. Several
 * methods return a long that packs a mixed value in the high 32 bits and h in the low 32 bits.
 * Only chainDigest calls another class of this program.
 */
package app.hash60;

import app.hash97.ValueHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixingHasher {
    /**
     * Read by every method as its starting state, so assigning a new value changes all later
     * results; nothing here assigns it.
     */
    public int seed = 778164;
    public final long baseKey = 766612548L;

    /**
     * Scales each of the first 32 values by a factor between 1/(|k|+1) and 128/(|k|+1); a zero
     * input stays zero and a NaN stays NaN, while h, k and state carry over so later outputs
     * depend on earlier inputs.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 766613093;
        int k = swapped ^ 0x2db19665;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i = i + 1) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so 1.0 and 2.0, whose
            // low halves are both zero, feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = k ^ (h + state) * 15;
            int shift = t & 0x1f;
            // Shift binds tighter than xor and looser than plus, so this subtracts (t + h) ^ (t <<
            // shift).
            state -= t + h ^ t << shift;
            // Signed comparison against the input bits, so the path taken depends on the value
            // being scaled.
            if ((state ^ t) > bits) {
                int low = Integer.lowestOneBit(this.seed) ^ h;
                // The state - state term is zero, so t here depends only on low and h.
                t = low ^ state - state + ((low | h) ^ low & 0x264);
            } else {
                h ^= t >>> shift;
            }
            h = h * t - Integer.rotateLeft(t, bits & 0x1f);
            for (int r = 0; r < 2; r = r + 1) {
                if (((state | h) ^ state & 0x317) != 8) {
                    t -= Integer.rotateRight(h, state & 0x1f) + Integer.rotateLeft(state, h & 0x1f);
                } else {
                    state -= ((state | t) ^ state & 0x172) + (t << (h & 0x1f));
                }
            }
            k = t + ((state ^ t) + ((t | t) ^ t & 0x2ea));
            // Dividing by |k| + 1 never divides by zero, and the cast to double before Math.abs
            // keeps Integer.MIN_VALUE from staying negative.
            out[i] = values[i] * (((Integer.rotateLeft(h, 10) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int; state is set from k and h at the end of each
     * step, so every output depends on all earlier inputs too.
     */
    public int[] scrambleInts(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 766612653;
        int k = swapped ^ 0x2db194ad;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i = i + 1) {
            int v = values[i];
            for (int r = 0; r < 4; r = r + 1) {
                // Shifts state left by the round number and compares the signed result with that
                // round number.
                if (state << (r & 0x1f) > r) {
                    // Only here does the input v enter the mix.
                    h = state - v ^ (k + k) * 599;
                } else {
                    // The state - state term is zero, so this is state ^= k ^ r.
                    state ^= (k ^ r) - (state - state);
                }
            }
            // counts down from 1 to 0
            for (int r = 1; r >= 0; r = r - 1) {
                if (k >> (r & 0x1f) <= r) {
                    h -= k + k;
                } else {
                    // h ^ (h ^ k) equals k, so this sets h to k.
                    h ^= h ^ k;
                }
            }
            k += (Integer.highestOneBit(h) ^ k) - (h + k);
            // Carries the mix into the next element.
            state = k ^ h;
            out[i] = Integer.rotateLeft(h, 18) - k ^ state;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation is that prefix; a
     * piece ends after a character whenever the low two bits of the mix are zero, and a null or
     * empty text gives an empty array.
     */
    public String[] splitText(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 766613158;
        int k = bits ^ 0x2db196a6;
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            char c = text.charAt(i);
            // Signed comparison under int wraparound, so it is not the same as state > 0.
            if (h + state > h) {
                state ^= Integer.bitCount(this.seed) ^ k;
                // h - h is zero, so h becomes twice state.
                h = h - h + (state + state);
            } else {
                k ^= this.seed;
            }
            k ^= Integer.rotateLeft(k, k & 0x1f);
            // Under wraparound h + (k - h) is exactly k.
            int t = h + (k - h);
            int branch = (k + k) * 207 & 3;
            if (branch == 0) {
                t ^= Integer.bitCount(k);
            } else if (branch == 1) {
                k ^= state + t + Integer.rotateLeft(t, state & 0x1f);
            } else if (branch == 2) {
                k ^= (this.seed + k) * 243 + (t + t) * 913;
            } else {
                state ^= (Integer.reverseBytes(t) ^ k) + ((state | c) ^ state & 0x9c);
            }
            int current = this.seed;
            h = t - ((t ^ current) - (state - current));
            state = Integer.rotateLeft(k, h & 0x1f);
            sb.append(c);
            // Cuts right after appending, so no piece is ever empty.
            if (((Integer.rotateLeft(h, 21) ^ state ^ k) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing characters that followed the last cut.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reads the first 32 longs from the last one back; for a 40-element array it visits indexes 31
     * down to 0, and an empty or null array returns a value built from the starting h, k and state
     * only.
     */
    public long hashLongArray(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 766613082;
        int k = reversed ^ 0x2db1965a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i = i + 1) {
            long value = values[n - 1 - i];
            // Folds the two halves together by xor before narrowing; 0x0000000100000001 folds to
            // 0.
            int folded = (int) (value ^ value >>> 32);
            for (int r = 0; r < 2; r = r + 1) {
                k = Integer.rotateLeft(k, folded & 0x1f) + ((state | state) ^ state & 0xb7);
            }
            int shift = folded & 0x1f;
            int current = this.seed;
            k = (h >> shift) - (h + current);
            Integer.lowestOneBit(current);
            // Shifts bind tighter than xor: (h << shift) ^ (k << (k & 31)).
            state = h << shift ^ k << (k & 0x1f);
            for (int r = 0; r < 3; r = r + 1) {
                // Adds state - h, doubling state and subtracting h on each of three rounds.
                state += state - h;
                h -= h * k;
            }
        }
        // High half is (rotl(h, 2) + k) ^ state; h & 0xffffffffL drops h's sign extension so h
        // fills the low half unchanged.
        return (long) (Integer.rotateLeft(h, 2) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns the last index whose running mix equals target, or -1; the test is on the mix, not
     * on array[i] == target, and a later match overwrites an earlier one.
     */
    public int indexOfValue(int[] array, int target) {
        int k = seed ^ target;
        int swapped = Integer.reverseBytes(k);
        int h = 766613025;
        int t = swapped ^ 0x2db19621;
        int len = array == null ? 0 : Math.min(array.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i = i + 1) {
            int v = array[i];
            // Parses as ((k + t) ^ (h << (seed & 31))) ^ v.
            int u = k + t ^ h << (seed & 0x1f) ^ v;
            int sum = t + h;
            // Equal to t ^= sum * 688.
            t ^= sum * 607 + sum * 81;
            for (int r = 0; r < 2; r = r + 1) {
                h -= (u + h) * 743 ^ (t + u) * 507;
                t -= h >> (t & 0x1f);
            }
            // u - u is zero, so w is u ^ rotr(h, h & 31).
            int w = u ^ Integer.rotateRight(h, h & 0x1f) + (u - u);
            k = w - ((t + t) * 643 - (h + w));
            if ((Integer.rotateLeft(h, 22) - t ^ k) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes one int with seed into another int, using no state beyond the call.
     */
    public int mixInt(int value) {
        int k = this.seed ^ value;
        int bits = Integer.bitCount(k);
        int h = 766613018;
        int t = bits ^ 0x2db1961a;
        // counts down from 3 to 0
        for (int r = 3; r >= 0; r = r - 1) {
            // k * 1150 equals k only when k is 0, since 1149 is odd; so this runs only when value
            // equals seed, and then k stays 0 while h keeps its starting value.
            if ((k + k) * 575 == k) {
                k -= k - value + (k ^ value);
            } else {
                // After the last round h is k - 0, that is k, whenever k is nonzero.
                h = k - r;
            }
        }
        int current = this.seed;
        int u = t - h * current;
        // The test picks between the two arms; since Integer.bitCount(0) is 0, the second arm is k
        // and makes w zero.
        int w = k - (u << (k & 0x1f) < 3 ? (current | k) ^ k & 0x151 ^ (h + k) * 619 : Integer.bitCount(0) ^ k);
        int x = u - (u ^ h ^ (w ^ value));
        int y = h + (Integer.highestOneBit(this.seed) ^ h);
        int z = w - (Integer.rotateRight(w, this.seed & 0x1f) ^ (y + value) * 79);
        return Integer.rotateLeft(y - (x - value), 30) + x ^ z;
    }

    /**
     * Like indexOfValue: returns the last index where the mixed checksum equals target, or -1.
     */
    public int indexOfChecksum(int[] array, int target) {
        int k = seed ^ target;
        int swapped = Integer.reverseBytes(k);
        int h = 766612971;
        int t = swapped ^ 0x2db195eb;
        int len = array == null ? 0 : Math.min(array.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i = i + 1) {
            int v = array[i];
            t += Integer.lowestOneBit(t) ^ k;
            k = k + (Integer.rotateLeft(h, seed & 0x1f) ^ (Integer.highestOneBit(v) ^ h)) + (h * t - (seed + t));
            // Parses as (k - v) ^ (v * t).
            h = k - v ^ v * t;
            if ((Integer.rotateLeft(h, 12) - t ^ k) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Builds min(64, max(0, n)) packed longs, so a negative or zero n yields an empty list; n also
     * seeds k, so different lengths give different first items.
     */
    public List<Long> generateSequence(int n) {
        int k = seed ^ n;
        int swapped = Integer.reverseBytes(k);
        int h = 766612801;
        int t = swapped ^ 0x2db19541;
        List<Long> items = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i = i + 1) {
            // t - t is zero, so u is h ^ ((k + i) * 423).
            int u = h ^ (k + i) * 423 + (t - t);
            t ^= (u | k) ^ u & 0x27;
            for (int r = 0; r < 3; r = r + 1) {
                k -= Integer.rotateLeft(t, k & 0x1f) + (u ^ u);
                // u ^ u in the line above is zero, so each round subtracts only the rotated t from
                // k.
                u ^= u >>> (k & 0x1f);
            }
            h = u ^ seed * u;
            items.add((long) (Integer.rotateLeft(h, 3) + t ^ k) << 32 ^ h & 0xffffffffL);
        }
        return items;
    }

    /**
     * Reads the first 64 characters from the last one back, so "abc" is processed as c, b, a.
     */
    public int hashString(String text, int value) {
        int k = value ^ seed;
        int swapped = Integer.reverseBytes(k);
        int h = 766612767;
        int t = swapped ^ 0x2db1951f;
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i = i + 1) {
            char c = text.charAt(n - 1 - i);
            int u = t + (h << (c & 0x1f));
            h += Integer.rotateRight(h, h & 0x1f);
            // Each step doubles k and multiplies it by the character code, so after 32 characters
            // k holds a factor of 2^32 and is 0; a character with code 0 zeroes k at once.
            k = (k + k) * c;
            t = Integer.rotateLeft(u, u & 0x1f) + (Integer.highestOneBit(seed) ^ h);
        }
        return Integer.rotateLeft(h, 22) ^ k ^ t;
    }

    /**
     * Emits min(64, max(0, value)) packed longs while pos counts down from n - 1 to 0.
     */
    public List<Long> generateStream(int value) {
        int k = this.seed ^ value;
        int reversed = Integer.reverse(k);
        int h = 766612746;
        int t = reversed ^ 0x2db1950a;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, value));
        for (int i = 0; i < n; i = i + 1) {
            int pos = n - 1 - i;
            // Parses as h - ((h >>> (h & 31)) + (h ^ pos)).
            int u = h - ((h >>> (h & 0x1f)) + (h ^ pos));
            int rotated = Integer.rotateRight(t, t & 0x1f);
            int current = this.seed;
            int w = rotated ^ ((u | current) ^ u & 0x31c);
            int x = u ^ w + pos + (k + w) * 789;
            int y = current + x;
            // k is rebuilt from x and seed each step rather than accumulated.
            k = y * x ^ y;
            h = x ^ Integer.rotateRight(x, pos & 0x1f) + (x + x) * 421;
            t = w + (h - k);
            // High half (rotl(h, 17) + t) ^ k, low half h.
            out.add((long) (Integer.rotateLeft(h, 17) + t ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int in place of its position; it does not reorder
     * the inputs, and h and state carry over between elements.
     */
    public int[] shuffleInts(int[] values) {
        int state = this.seed;
        Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int h = 766613480;
        for (int i = 0; i < n; i = i + 1) {
            int v = values[i];
            // Parses as (reverseBytes(v) ^ h) - state * v.
            int t = (Integer.reverseBytes(v) ^ h) - state * v;
            h += (h + t) * 219;
            for (int r = 0; r < 3; r = r + 1) {
                // An unsigned shift is non-negative unless the shift is 0, so a negative h with t
                // & 31 equal to 0 fails even the round-0 test.
                if (h >>> (t & 0x1f) >= r) {
                    h ^= t * t;
                } else {
                    t += h * t - (t ^ r);
                }
            }
            int u = state + (t + h);
            int rotated = Integer.rotateRight(u, v & 0x1f);
            // Carries the mix into the next element.
            state = u ^ Integer.reverseBytes(u) ^ rotated;
            out[i] = Integer.rotateLeft(h, 3) + t ^ state;
        }
        return out;
    }

    /**
     * Derives four words from value, seed and h, folds them into h in order, and runs a last
     * branch-dependent step.
     */
    public int digest(int value) {
        int[] parts = new int[4];
        int k = this.seed ^ value;
        int t = Integer.reverse(k) ^ 0x2db194ef;
        // 766612719 is odd, so its lowest one bit is 1 and low is t with bit 0 flipped.
        int low = Integer.lowestOneBit(766612719) ^ t;
        int current = this.seed;
        int h = 766612719 - (low ^ t + current);
        parts[0] = Integer.reverseBytes(current) ^ k;
        parts[1] = h >>> (value & 0x1f);
        parts[2] = Integer.rotateRight(k, h & 0x1f);
        parts[3] = h + t;
        for (int r = 0; r < 4; r = r + 1) {
            // Each of four rounds sets h to h * k + parts[r] + t, so the parts enter in index
            // order.
            h = h * k + (parts[r] + t);
        }
        int shift = h & 0x1f;
        // h ^ h is zero, so u is k + (t >>> shift).
        int u = k + (h ^ h ^ t >>> shift);
        // u + (t - u) is exactly t.
        int w = u + (t - u);
        int x = t - (((w | h) ^ w & 0x2c4) - value * w);
        int y = Integer.rotateRight(w, shift) - (Integer.bitCount(x) ^ w) ^ h;
        // w is t, and a square is 0 mod 4 when even and 1 mod 4 when odd, so branch is 0 for even
        // t and 1 for odd t.
        int branch = w * w & 3;
        if (branch == 0) {
            w = (this.seed + w) * 491 - (w ^ w);
        } else if (branch == 1) {
            w = (w + y) * 71;
        } else {
            x ^= (w >> (w & 0x1f)) - (this.seed + w);
        }
        return Integer.rotateLeft(y, 8) + x ^ w;
    }

    /**
     * Emits one character per input character, up to 64, each in the range 32 to 95; hash and h
     * carry over, so each output character depends on all earlier ones.
     */
    public String encodeText(String value) {
        int hash = this.seed;
        Integer.bitCount(hash);
        value = value == null ? "" : value;
        int n = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        int h = 766612553;
        for (int i = 0; i < n; i = i + 1) {
            int[] parts = new int[2];
            char c = value.charAt(i);
            int t = h - this.seed - (h ^ c);
            parts[0] = t * c;
            parts[1] = Integer.rotateLeft(t, t & 0x1f);
            for (int r = 0; r < 2; r = r + 1) {
                // Each round sets hash to (parts[r] + hash) ^ hash.
                hash ^= parts[r] + hash;
            }
            // hash ^ hash is zero, so h becomes the negation of t ^ c ^ (t + hash).
            h = (hash ^ hash) - (t ^ c ^ t + hash);
            hash ^= (c | h) ^ h & 0x333 ^ ((t | h) ^ t & 0x2cc);
            // Masking to six bits gives 0..63, and adding 32 moves that to the printable range
            // from space to underscore.
            int code = ((Integer.rotateLeft(h, 27) ^ hash ^ t) & 0x3f) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters from the last one back, so the pieces concatenate to that
     * prefix reversed, for example "abc" to "cba".
     */
    public String[] splitReversedText(String text) {
        int state = this.seed;
        int h = 0x2db19822 ^ Integer.bitCount(state);
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            char c = text.charAt(n - 1 - i);
            int t = state + c;
            state ^= Integer.reverseBytes(t) ^ h;
            Integer.rotateLeft(state, h & 0x1f);
            for (int r = 0; r < 4; r = r + 1) {
                // (state | t) ^ (state & 0x2f9) plus the highest-bit term is added on each of four
                // rounds.
                state += (state | t) ^ state & 0x2f9 ^ (Integer.highestOneBit(t) ^ t);
            }
            int u = (h - ((Integer.highestOneBit(this.seed) ^ t) + (state - t))) * t ^ t >>> (c & 0x1f);
            h = u ^ Integer.highestOneBit(u) ^ (t & 0x3b4 ^ (t | state));
            int w = Integer.highestOneBit(this.seed) ^ h;
            sb.append(c);
            // Cuts when the low three bits of the mix are zero; no piece is empty since a
            // character is always appended first.
            if (((Integer.rotateLeft(w, 4) - h ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the last index where the mix equals target, or -1.
     */
    public int findIndexMixed(int[] array, int target) {
        int k = seed ^ target;
        int h = Integer.reverse(k) ^ 0x2db1970d;
        int n = array == null ? 0 : Math.min(array.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i = i + 1) {
            int value = array[i];
            int t = h - (k + 766613261) * 175;
            Integer.rotateRight(766613261, seed & 0x1f);
            for (int r = 0; r < 4; r = r + 1) {
                // Four rounds each add (0x2db1970d ^ t) + (t >>> 13).
                t += (0x2db1970d ^ t) + (t >>> 13);
            }
            // k - (seed + k) is -seed, so from here on k always equals -seed.
            k -= seed + k;
            // With k at -seed the input enters as -value * seed.
            h = t + (t + 766613261 + value * k);
            if ((Integer.rotateLeft(766613261, 25) + h ^ k) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Scales each value the same way as scaleDoubles but with a different mix; h, k and state
     * carry over between elements.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int count = Integer.bitCount(state);
        int h = 766613286;
        int k = count ^ 0x2db19726;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i = i + 1) {
            int b = (int) Double.doubleToLongBits(values[i]);
            int t = h - ((k + h) * 873 - (Integer.bitCount(k) ^ k));
            int diff = k - state;
            // The low two bits of k - state pick one of four mixing steps.
            int u = diff & 3;
            if (u == 0) { t ^= state + k; }
            else if (u == 1) { k -= Integer.reverse(b) ^ state; }
            else if (u == 2) { k -= k + t ^ (this.seed + t) * 945; }
            else if (u == 3) { state += Integer.rotateLeft(t, b & 0x1f) - ((t | k) ^ t & 0x310); }
            else { k ^= diff ^ t - b; }
            // Parses as t + (state + k - ((b | t) ^ (t & 0x2c))).
            int w = t + (state + k - ((b | t) ^ t & 0x2c));
            h = w - (k ^ w);
            out[i] = values[i] * (((Integer.rotateLeft(h, 29) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Like hashLongArray, reads the first 32 longs from the last back and packs the final mix into
     * a long.
     */
    public long foldLongArray(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 766613022;
        int k = reversed ^ 0x2db1961e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i = i + 1) {
            long value = values[n - 1 - i];
            // Folds 64 bits to 32 by xoring the high half into the low half.
            int folded = (int) (value ^ value >>> 32);
            int t = h ^ k + k;
            k ^= Integer.lowestOneBit(folded);
            // t ^ (t & 0x14a) clears those mask bits, so u is state + (t & ~0x14a).
            int u = state + ((t | t) ^ t & 0x14a);
            int w;
            // Signed comparison, so a negative t or folded high bit sends control to the else arm.
            if ((Integer.highestOneBit(folded) ^ t) > 19) {
                k += u + t;
                w = t ^ (k >>> (t & 0x1f)) + (Integer.lowestOneBit(u) ^ t);
            } else {
                w = t ^ k;
            }
            h = w - (Integer.lowestOneBit(k) ^ w);
            // Parses as u + ((k << (folded & 31)) ^ (seed * k)).
            state = u + (k << (folded & 0x1f) ^ this.seed * k);
        }
        // High half (rotl(h, 1) - k) ^ state, low half h.
        return (long) (Integer.rotateLeft(h, 1) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * key is mixed with seed at the start, so the same data gives different bytes under different
     * keys; output length is min(length, 32).
     */
    public byte[] transformBytes(byte[] data, int key) {
        int k = key ^ seed;
        int count = Integer.bitCount(k);
        int h = 766613063;
        int t = count ^ 0x2db19647;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i = i + 1) {
            byte b = data[i];
            // counts down from 3 to 0
            for (int r = 3; r >= 0; r = r - 1) {
                // reverseBytes(r) moves the round number into the top byte before the xor.
                k = (k ^ (seed ^ h)) + (Integer.reverseBytes(r) ^ t);
            }
            k -= Integer.rotateRight(h, h & 0x1f) ^ h * h;
            h -= Integer.rotateRight(h, seed & 0x1f) ^ seed + h;
            t = Integer.rotateLeft(k, b & 0x1f);
            for (int r = 0; r < 2; r = r + 1) {
                // k ^ k is zero, so each round xors t - b into h.
                h ^= t - b ^ (k ^ k);
                k ^= h - h;
            }
            // The byte cast keeps only the low eight bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(h, 12) ^ k ^ t);
        }
        return out;
    }

    /**
     * Walks up to 16 rows and, in each, up to 16 columns from the last capped column back; null
     * rows are skipped and a null or empty matrix returns from the starting values.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int count = Integer.bitCount(state);
        int h = 766612588;
        int k = count ^ 0x2db1946c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r = r + 1) {
            int[] row = matrix[r];
            if (row == null) { continue; }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c = c + 1) {
                int value = matrix[r][cols - 1 - c];
                int t = 0;
                for (int j = 0; j < 3; j = j + 1) {
                    // Recomputed from state and the current k each round; only the last round's t
                    // is used below.
                    t = state - k - (Integer.lowestOneBit(state) ^ k);
                    // state does not change inside this loop, so k drops by the same amount three
                    // times.
                    k -= Integer.highestOneBit(state) ^ state;
                }
                int u;
                if (state >> (t & 0x1f) != k) {
                    u = state - this.seed * k;
                } else {
                    u = state + (this.seed ^ state ^ (t & 0xd0 ^ (t | state)));
                }
                int current = this.seed;
                // h is rebuilt from k alone for each cell, so the final h reflects the last cell
                // visited.
                h = k >> (current & 0x1f);
                int w = u + ((current | k) ^ k & 0x3b6 ^ u + u);
                k = Integer.rotateLeft(w, k & 0x1f);
                int x = w + Integer.rotateLeft(w, value & 0x1f);
                state = x - ((k >>> (this.seed & 0x1f)) + (x >> (x & 0x1f)));
            }
        }
        // High half (rotl(h, 29) + k) ^ state, low half h.
        return (long) (Integer.rotateLeft(h, 29) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to a mixed int; h and state carry over between elements.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int h = 766613476;
        int k = swapped ^ 0x2db197e4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i = i + 1) {
            int v = values[i];
            int t = state ^ (Integer.rotateRight(state, state & 0x1f) ^ (Integer.lowestOneBit(this.seed) ^ k));
            int current = this.seed;
            state = t + ((k + current) * 37 + (k ^ k));
            k ^= current + k - h * h;
            for (int r = 0; r < 4; r = r + 1) {
                h ^= (k & 0x245 ^ (this.seed | k)) + (state ^ v);
                // h ^ h is zero, so k is 0 after the first round; later rounds add seed + (state ^
                // v), and the next element starts with k at 0.
                k = h ^ h;
            }
            // Xors h with twice itself.
            h ^= h + h;
            // k is 0 here, so this is rotl(h, 14) ^ state.
            out[i] = Integer.rotateLeft(h, 14) + k ^ state;
        }
        return out;
    }

    /**
     * Encodes each of the first 64 characters as one character in 32..95.
     */
    public String hashText(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 766612865;
        int k = reversed ^ 0x2db19581;
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            char c = text.charAt(i);
            int t = state + ((k >>> (this.seed & 0x1f)) + (k ^ h));
            if ((Integer.bitCount(t) ^ k) <= h) {
                t ^= (h >> (k & 0x1f)) - h * c;
                k ^= t - c ^ h * h;
            } else {
                h += (Integer.reverse(h) ^ h) + (Integer.bitCount(h) ^ h);
            }
            // k - (k + k) is -k, whose lowest one bit is the same as k's.
            int u = t ^ Integer.lowestOneBit(k - (k + k));
            k = (u | h) ^ u & 0x2b1;
            state = u ^ ((c + u) * 153 ^ Integer.rotateRight(u, c & 0x1f));
            for (int r = 0; r < 3; r = r + 1) {
                state ^= h >> (state & 0x1f);
                // state ^ (state & 0x38b) clears those mask bits, so k drops by state & ~0x38b.
                k -= (state | state) ^ state & 0x38b;
            }
            int code = ((Integer.rotateLeft(h, 13) - k ^ state) & 0x3f) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * first and second enter only through first ^ second, so swapping them gives the same result
     * and any equal pair, such as (5, 5) and (9, 9), gives the same result.
     */
    public int combine(int first, int second) {
        int swapped = Integer.reverseBytes(first ^ second ^ this.seed);
        int h = 766613211;
        int k = swapped ^ 0x2db196db;
        int t = ((this.seed | k) ^ k & 0x2c5) + Integer.rotateRight(k, k & 0x1f);
        for (int r = 0; r < 3; r = r + 1) {
            int current = this.seed;
            int u;
            if (((k | current) ^ k & 0x3bb) <= 17) {
                u = t ^ k;
            } else {
                // Clears h, so the xor below leaves h equal to u.
                h -= h;
                u = current ^ k;
            }
            h ^= u;
        }
        int doubled = t + t;
        int w = k ^ h ^ doubled * 317;
        // Parses as t ^ (rotl(...) + w).
        return t ^ Integer.rotateLeft(h + ((Integer.bitCount(h) ^ w) + doubled * 327), 14) + w;
    }

    /**
     * Builds min(64, max(0, length)) packed longs, with pos counting down from n - 1 to 0.
     */
    public List<Long> generateValues(int length) {
        int k = seed ^ length;
        int reversed = Integer.reverse(k);
        int h = 766612996;
        int t = reversed ^ 0x2db19604;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i = i + 1) {
            int pos = n - 1 - i;
            for (int r = 0; r < 3; r = r + 1) {
                // Three rounds each xor t + k + (k ^ h) into h.
                h ^= t + k + (k ^ h);
            }
            h -= Integer.rotateLeft(k ^ k >>> (seed & 0x1f), pos & 0x1f);
            Integer.rotateLeft(h, seed & 0x1f);
            // k is rebuilt from h each step rather than accumulated.
            k = Integer.rotateRight(h, t & 0x1f) ^ Integer.rotateRight(h, seed & 0x1f);
            out.add((long) (Integer.rotateLeft(h, 26) ^ k ^ t) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts tokens among the first 32 under keys that mix the trimmed token with a
     * position-dependent tag, kept in first-insertion order; a null token counts under an empty
     * text plus its tag.
     */
    public Map<String, Integer> countOccurrences(String[] tokens) {
        int count = Integer.bitCount(this.seed);
        int h = 766612589;
        int k = count ^ 0x2db1946d;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i = i + 1) {
            String s = tokens[i];
            // A null token hashes as 0.
            int hv = s == null ? 0 : s.hashCode();
            // h - h is zero, so t is h - hv.
            int t = h - h ^ h - hv;
            int u = k - (Integer.highestOneBit(this.seed) ^ k ^ (this.seed + h) * 861);
            h = Integer.rotateLeft(u, t & 0x1f) + h * hv;
            for (int r = 0; r < 3; r = r + 1) {
                h = (u + u) * 339;
                u ^= h;
            }
            int current = this.seed;
            k = current * t ^ (h ^ current);
            String raw = tokens[i];
            // token text plus a small hex tag derived from the running state
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 16) ^ t ^ k) & 0x1f);
            // A tag of 26 turns " apple " into "apple1a"; the tag follows the running mix, so
            // equal tokens can land under different keys.
            Integer existing = counts.get(key);
            int total = 1;
            if (existing != null) {
                // An existing key gets one more; a new key starts at 1.
                total = 1 + existing.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * out[i] is the xor of the packed values for elements 0 through i, so out[1] equals p0 ^ p1.
     */
    public long[] accumulateLongs(int[] values) {
        int reversed = Integer.reverse(this.seed);
        int h = 766612809;
        int k = reversed ^ 0x2db19549;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i = i + 1) {
            int v = values[i];
            for (int r = 0; r < 4; r = r + 1) {
                // Simplifies to (h - k + v) ^ (seed ^ k) on each of four rounds.
                h = h - (k + h - (h + v)) ^ (this.seed ^ k);
            }
            int t = this.seed ^ h;
            h ^= Integer.lowestOneBit(v) ^ t;
            // The low two bits of (k | h) ^ (k & 0x330) pick one of four steps.
            int branch = ((k | h) ^ k & 0x330) & 3;
            if (branch == 0) {
                k -= this.seed ^ k;
            } else if (branch == 1) {
                k ^= Integer.reverseBytes(v) ^ h;
            } else if (branch == 2) {
                h += h + k + Integer.rotateLeft(h, t & 0x1f);
            } else if (branch == 3) {
                int base = this.seed;
                h = t * base - base * k;
            } else {
                k -= t ^ h;
            }
            k += Integer.rotateRight(k, this.seed & 0x1f);
            int current = this.seed;
            // Parses as t + (bitCount(seed) ^ t ^ (k << (seed & 31))).
            int mixed = t + (Integer.bitCount(current) ^ t ^ k << (current & 0x1f));
            // acc ^= a packed long with high half (rotl(h, 23) - k) ^ mixed and low half h.
            acc ^= (long) (Integer.rotateLeft(h, 23) - k ^ mixed) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each value as scaleDoubles does, with its own mix; h, k and state carry over between
     * elements.
     */
    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        int count = Integer.bitCount(state);
        int h = 766612929;
        int k = count ^ 0x2db195c1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i = i + 1) {
            int b = (int) Double.doubleToLongBits(values[i]);
            Integer.rotateRight(state, b & 0x1f);
            for (int r = 0; r < 3; r = r + 1) {
                // Works out to state = seed - h + k, and h and k don't change here, so all three
                // rounds give that same value.
                state -= h - this.seed + (state - k);
            }
            k -= (this.seed + k) * 339;
            state = state + (Integer.lowestOneBit(b) ^ h) ^ Integer.rotateLeft(h, k & 0x1f);
            // Low two bits of state times the input bits pick one of four steps.
            int branch = state * b & 3;
            if (branch == 0) {
                h += Integer.rotateRight(h, state & 0x1f);
            } else if (branch == 1) {
                state -= ((k | k) ^ k & 0x136) + (k << (this.seed & 0x1f));
            } else if (branch == 2) {
                state -= (this.seed + state) * 633;
            } else {
                h -= (k + state) * 611 - ((state | k) ^ state & 0x3d3);
            }
            h ^= b + k;
            out[i] = values[i] * (((Integer.rotateLeft(h, 14) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Builds min(64, max(0, count)) packed longs, with idx counting down from n - 1 to 0.
     */
    public List<Long> generateHashes(int count) {
        int k = seed ^ count;
        int swapped = Integer.reverseBytes(k);
        int h = 766612731;
        int t = swapped ^ 0x2db194fb;
        List<Long> items = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i = i + 1) {
            int idx = n - 1 - i;
            int u = h ^ (h + h) * 21;
            // (k | k) ^ (k & 0x88) is k with those bits cleared.
            t += (k + t) * 509 + ((k | k) ^ k & 0x88);
            int v = t >> (k & 0x1f);
            h = u ^ t * u;
            // Signed comparison under wraparound decides whether t and k are rebuilt from idx.
            if ((v + idx) * 195 < t) {
                t = (v ^ Integer.reverse(idx)) + (t + t) * 225 ^ t;
                k = Integer.lowestOneBit(t) ^ h;
            } else {
                k = Integer.rotateRight(v, t & 0x1f);
            }
            items.add((long) (Integer.rotateLeft(h, 14) ^ k ^ t) << 32 ^ h & 0xffffffffL);
        }
        return items;
    }

    /**
     * Returns the greatest common divisor of two positive operands built from first, second and
     * the mix, xored with a mix value; it is not the divisor of first and second themselves.
     */
    public long mixedGcd(int first, int second) {
        int k = first ^ second ^ seed;
        int count = Integer.bitCount(k);
        int h = 766613128;
        int t = count ^ 0x2db19688;
        int branch = k + 766613128 & 3;
        if (branch == 0) {
            h = 765208350;
        } else if (branch == 1) {
            k ^= (766613128 + t) * 575;
        } else if (branch == 2) {
            k ^= (t | first) ^ t & 0x21d;
        } else {
            k ^= (t | k) ^ t & 0x294;
        }
        int u = t - (h * h - k * first);
        int w = u + Integer.rotateRight(h, u & 0x1f);
        int x = h + (Integer.rotateLeft(k, k & 0x1f) ^ (k ^ w));
        // counts down from 1 to 0
        for (int r = 1; r >= 0; r = r - 1) {
            if (k * k != w) {
                // (x & 0x37b) ^ x clears those mask bits of x.
                x = x & 0x37b ^ (x | x);
            } else {
                k ^= ((x | r) ^ x & 0x102) - (seed ^ x);
            }
        }
        int y = x - ((w | k) ^ w & 0x1f1);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding at least 1
        // keeps both operands at 1 or more.
        long left = Math.abs((long) first) + (k & 0xff) + 1L;
        long right = Math.abs((long) second) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two positive operands
        while (true) {
            // For 12 and 8: left 8, right 4; then left 4, right 0; then left 0, so 4 is returned
            // after the xor.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int mix is sign-extended to long before the xor, so a negative mix also
                // flips the high 32 bits.
                return previous ^ (k ^ Integer.rotateLeft(y, 8) + w);
            }
            right = previous % left;
        }
    }

    public int chainDigest(int value) {
        // A new ValueHasher is built on each call; the result depends on what its scrambleInt returns for
        // value.
        int mixed = new ValueHasher().scrambleInt(value);
        // The result of scrambleInt seeds the rest of the mix and appears again in w and the
        // return.
        int k = seed ^ mixed;
        int t = Integer.reverse(k) ^ 0x2db1969c;
        int h = 766613148 - ((t >> 28) + (Integer.reverseBytes(t) ^ k)) - (((k | t) ^ k & 0x160) + (k - t));
        int u = k ^ h + k;
        int w = h * mixed;
        // Plus and minus bind tighter than xor, so the terms are mixed, (t ^ h ^ (u + u)) added to
        // u, and (rotl(...) - w) xored together.
        return mixed ^ w ^ u + (t ^ h ^ u + u)
                ^ Integer.rotateLeft(h - ((h | h) ^ h & 0x352 ^ h >> (seed & 0x1f)), 10) - w;
    }

    /**
     * Mixes one int with seed into another; value enters both through k and directly near the end.
     */
    public int foldInt(int value) {
        int k = seed ^ value;
        int t = Integer.reverse(k) ^ 0x2db19758;
        // k - k is zero, so h is the constant 766613336.
        int h = 766613336 - (k - k);
        int u = k ^ (h + k) * 951;
        // (h & 0x204) ^ h clears those mask bits, so w is twice t minus a constant.
        int w = t + t - (h & 0x204 ^ (h | h));
        // u and w stay fixed here, so only t evolves across the three rounds.
        for (int r = 0; r < 3; r = r + 1) {
            int p = t ^ (w + u) * 487;
            int q = (seed | w) ^ w & 0x3e2;
            t = (Integer.highestOneBit(p) ^ w) + q;
        }
        int x = u - ((Integer.reverse(w) ^ u) - (t + value));
        // x - (x + t) is -t.
        int y = x - (x + t);
        return y ^ t * w - (Integer.reverse(value) ^ y) ^ Integer.rotateLeft(w, 1) - t;
    }

    /**
     * value and extra are xored into state, but value also enters on its own, so swapping them can
     * change the result.
     */
    public int digest(int value, int extra) {
        int state = extra ^ value ^ this.seed;
        int t = Integer.bitCount(state) ^ 0x2db19513;
        for (int r = 0; r < 2; r = r + 1) {
            // Parses as t ^= seed ^ 0x2db19513 ^ (t - 766612755).
            t ^= this.seed ^ 0x2db19513 ^ t - 766612755;
        }
        int u = state - (t + value - (766612755 + value) * 309);
        int w = t + (0x2db19513 ^ value);
        int current = this.seed;
        int shifted = w << (current & 0x1f);
        // Parses as rotl(shifted, 20) ^ (u + u) ^ ((w ^ seed) + (shifted >> (value & 31))).
        return Integer.rotateLeft(shifted, 20) ^ u + u ^ (w ^ current) + (shifted >> (value & 0x1f));
    }

    /**
     * Cuts the first 64 characters into consecutive, nonempty pieces, ending one whenever the low
     * two bits of the mix are zero.
     */
    public String[] splitTokens(String text) {
        int state = this.seed;
        int count = Integer.bitCount(state);
        int h = 766613263;
        int k = count ^ 0x2db1970f;
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            char c = text.charAt(i);
            // Clearing state's lowest set bit lowers any value except Integer.MIN_VALUE, whose
            // only set bit is the sign bit, so this holds only when state is Integer.MIN_VALUE.
            if ((Integer.lowestOneBit(state) ^ state) > state) {
                int shift = c & 0x1f;
                state -= (state + k) * 197 ^ Integer.rotateRight(state, shift);
                h += h >>> shift ^ (this.seed + h) * 967;
            } else {
                k += (h | k) ^ h & 0x19b ^ ((this.seed | k) ^ k & 0x321);
            }
            for (int r = 0; r < 4; r = r + 1) {
                h ^= state - this.seed;
                k -= Integer.rotateLeft(state, k & 0x1f);
            }
            h ^= Integer.lowestOneBit(h) ^ state;
            // Parses as (rotl(k, state & 31) + state) ^ (state * h).
            k = Integer.rotateLeft(k, state & 0x1f) + state ^ state * h;
            sb.append(c);
            if (((Integer.rotateLeft(h, 19) + k ^ state) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Encodes each of the first 64 characters as one character in 32..95; state is never
     * reassigned, so it equals seed throughout.
     */
    public String encodeShifted(String text) {
        int state = this.seed;
        int h = 0x2db1957e ^ Integer.reverseBytes(state);
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            char c = text.charAt(i);
            int t = (h + state) * 675;
            for (int r = 0; r < 2; r = r + 1) {
                // Parses as t -= (state ^ t) - (h >> (t & 31)).
                t -= (state ^ t) - (h >> (t & 0x1f));
                h += state >>> (h & 0x1f);
            }
            h ^= Integer.lowestOneBit(this.seed);
            // The character code enters only here, inside the rotated sum.
            int code = ((Integer.rotateLeft(t + (c + h - state * h), 3) ^ state ^ h) & 0x3f) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters from the last one back and cuts the reversed text into
     * nonempty pieces.
     */
    public String[] splitBackwards(String text) {
        int state = this.seed;
        int count = Integer.bitCount(state);
        int h = 766612601;
        int k = count ^ 0x2db19479;
        text = text == null ? "" : text;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i = i + 1) {
            int[] mix = new int[2];
            char c = text.charAt(n - 1 - i);
            // Parses as (state & 0x187) ^ (state | h).
            int t = state & 0x187 ^ (state | h);
            h = h - t + (Integer.reverse(k) ^ h);
            k += (Integer.bitCount(this.seed) ^ t) - (h << (t & 0x1f));
            state = t - (((k | k) ^ k & 0x3b3) - Integer.rotateLeft(k, k & 0x1f));
            mix[0] = state ^ c;
            mix[1] = k >> (state & 0x1f);
            for (int r = 0; r < 2; r = r + 1) {
                // Parses as state -= (mix[r] + h) ^ (seed + state), using the char-derived word
                // first.
                state -= mix[r] + h ^ this.seed + state;
            }
            sb.append(c);
            // Tests only the bit of value 4, so a cut happens whenever that single bit of the mix
            // is clear.
            if (((Integer.rotateLeft(h, 17) ^ state ^ k) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }
}
