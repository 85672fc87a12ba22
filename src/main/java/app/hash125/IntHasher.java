/*
 * Provides a set of deterministic integer mixers keyed by the mutable seed field. Single ints,
 * pairs, strings, arrays, matrices and string maps are each folded through add, xor, rotate and
 * multiply steps that wrap modulo 2^32. Every method starts from seed and a few fixed starting
 * values, keeps its running state in locals and never writes a field. Outputs therefore depend
 * only on seed and the arguments, plus HashMixer2 for mixWithHelper. Collection inputs are capped,
 * usually at 32 elements or 64 characters, and null inputs are treated as empty. The methods are
 * independent of each other, and none has to be called before another.
 */
package app.hash125;

import app.hash20.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions over ints, strings, arrays and maps, keyed by {@link #seed}.
 * Inputs are truncated to a fixed number of elements or characters before mixing.
 */
public final class IntHasher {
    /**
     * Key mixed into every method's result. It is public and not final, so any caller can change
     * it, and doing so changes all later outputs.
     */
    public int seed = 608229;
    public final long baseKey;

    /**
     * Leaves seed at its field initializer and fixes baseKey for the lifetime of the instance.
     */
    public IntHasher() {
        baseKey = 693479217L;
    }

    /**
     * Mixes two ints with seed into one int. The idiom (v | v) ^ v & m, used throughout the class,
     * parses as v ^ (v & m) and so clears the bits of m in v: for v = 0x1ff and m = 0x152 it gives
     * 0xad.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x2955a74e;
        int acc = mixed + ((0x2955a74e | bits) ^ 0x46);
        int product = (bits + acc) * 817 ^ (0x2955a74e ^ first);
        // Xoring the byte-reversed word with itself moves high bytes into low positions and low
        // bytes into high positions.
        int swapped = Integer.reverseBytes(product) ^ product;
        int step = acc + ((swapped | swapped) ^ swapped & 0x152);
        // step ^ step is zero, so result starts out equal to product.
        int result = product ^ (step ^ step);
        // The rotation distance uses only the low five bits of seed. One branch adds a masked step
        // to result; the other overwrites first, which then affects only diff.
        if (Integer.rotateLeft(swapped, seed & 0x1f) <= first) {
            result += (step | step) ^ step & 0xb6;
        } else {
            first = (step | step) ^ step & 0x1bb;
        }
        int diff = step - first;
        // Precedence makes this (rotateLeft(swapped, 8) + result) ^ diff, and all of the
        // arithmetic wraps silently.
        return Integer.rotateLeft(swapped, 8) + result ^ diff;
    }

    /**
     * Returns up to 32 transformed values, not the inputs themselves, sorted ascending or
     * descending. The input array is never modified, and null gives an empty array. Each output
     * depends on the earlier elements through x, y and state, so reordering the input changes the
     * values themselves and not just their order.
     */
    public int[] sortTransformed(int[] input, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 693479807;
        int y = bitCount ^ 0x2955a97f;
        int index = 0;
        int count;
        if (input == null) {
            count = 0;
        } else {
            // Only the first 32 elements are read; any elements after them have no effect.
            count = Math.min(input.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int v = input[index];
            int current = this.seed;
            int step = y - ((y | current) ^ y & 0x3ab);
            // x << (x & 0x1f) shifts x by its own low five bits, and the comparison with v is
            // signed.
            if (x << (x & 0x1f) > v) {
                x = (state | v) ^ state & 0x2d5;
                step -= current * x + (step << (state & 0x1f));
            } else {
                x ^= state;
            }
            // Precedence gives (state >>> (x & 0x1f)) ^ (x + step). The unsigned shift brings in
            // zeros rather than copies of the sign bit.
            y = step - (state >>> (x & 0x1f) ^ x + step);
            int shifted = state ^ x >> (y & 0x1f);
            state = shifted - (shifted ^ y);
            // The stored value is (rotateLeft(x, 27) - y) ^ state.
            out[index] = Integer.rotateLeft(x, 27) - y ^ state;
        }
        // insertion sort of the transformed values
        for (int i = 1; i < count; i++) {
            // Insertion sort. An element equal to key is never shifted past it, so the sort is
            // stable. Example, ascending on [7, 2, 4]: key 2 shifts 7 right, giving [2, 7, 4]; key
            // 4 shifts 7 and stops at 2, giving [2, 4, 7].
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The inner loop stops one position before the insertion slot, so j is moved back up
            // by one.
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks. A chunk closes
     * whenever the mixed state's low three bits are zero, so joining the returned strings yields
     * the reversed prefix. Null or empty input gives an empty list, and no returned string is
     * empty.
     */
    public List<String> chunkReversed(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 693479275;
        int y = reverse ^ 0x2955a76b;
        if (s == null)
            s = "";
        // Truncation happens before reversal: for a 70-character string, characters 63 down to 0
        // are used and characters 64 to 69 are ignored.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < n; pos++) {
            char c = s.charAt(n - 1 - pos);
            x += (state + c) * 619 + ((this.seed | state) ^ state & 0x46);
            // This while loop runs exactly rounds times; with rounds 1 it runs once, with
            // remaining 0.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state += state + y - x * y;
                x ^= y + state + (state + remaining) * 723;
                rounds = remaining;
            }
            int k = 2;
            // The do loop runs twice, with k equal to 2 and then 1.
            do {
                if ((y + state) * 55 > y) {
                    x = y - x + (x ^ state);
                } else {
                    state = (state + k) * 647;
                }
            } while (--k > 0);
            int t = state ^ x * state;
            // Integer.reverse(c) moves the 16-bit char into the high half of the word before it is
            // mixed.
            state = t ^ (Integer.reverse(c) ^ x) - (t - this.seed);
            cur.append(c);
            // Precedence makes this ((rotateLeft(x, 26) + y) ^ state) & 7. When it is zero, the
            // current chunk, which already includes c, is emitted.
            if (((Integer.rotateLeft(x, 26) + y ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last partial chunk so that no kept character is dropped.
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Copies a string map into a new insertion-ordered map. Each new key is prefix + original key
     * + a hex suffix derived from the key's hashCode and the running state. Values are copied with
     * String.valueOf, so a null value becomes the text null. The suffix of each entry depends on
     * all earlier entries, so the result depends on the input map's iteration order.
     */
    public Map<String, String> rekeyWithHash(Map<String, String> in, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 693480156;
        int y = bitCount ^ 0x2955aadc;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map instead of throwing.
        if (in == null)
            return out;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text null, which is then hashed and
            // appended like any other key.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int h = Integer.rotateLeft(x, state & 0x1f) - (state - hk);
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (h + x > 25) {
                    h += (h + y) * 311;
                } else {
                    h ^= x - y;
                }
                rounds = remaining;
            }
            int current = this.seed;
            int t = h ^ x * current;
            // The shift here is unsigned by x & 0x1f. The else branch runs only when that shifted
            // value equals 21.
            if (t >>> (x & 0x1f) != 21) {
                // x += t - x simply sets x to t.
                x += t - x;
                y += t >>> (hk & 0x1f);
            } else {
                t += x ^ t ^ y >> (y & 0x1f);
            }
            state = t - ((Integer.reverseBytes(current) ^ x) + (x - this.seed));
            y += state + y;
            // Integer.toHexString prints the unsigned value without leading zeros, using 1 to 8
            // digits: -1 gives ffffffff and 26 gives 1a.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 7) - y ^ state);
            // If two entries build the same new key, the later value replaces the earlier one and
            // the key keeps its first position. The output can therefore be smaller than the
            // input.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Distributes up to 32 values into buckets 0 to 8, chosen from the running state. Each list
     * stores v ^ y rather than v, in input order. The TreeMap iterates buckets in ascending order
     * and holds only buckets that received a value; null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByMod9(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 693479398;
        int y = reverseBytes ^ 0x2955a7e6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            y += Integer.rotateLeft(y, this.seed & 0x1f);
            int k = 2;
            do {
                // Two rounds, with k equal to 2 then 1. This is where the input value enters y.
                y += (Integer.reverse(state) ^ x) - (y - v);
                state += x * k - y * k;
            } while (--k > 0);
            Integer.rotateRight(x, this.seed & 0x1f);
            // state is reset to a function of seed and x, so its earlier value carries into this
            // element only through y and x.
            state = (this.seed + x) * 181;
            x += (y | v) ^ y & 0x231 ^ ((y | state) ^ y & 0x195);
            // Masking with 0x7fffffff clears the sign bit, so % 9 is never negative: a masked
            // value of 20 gives bucket 2.
            int b = ((Integer.rotateLeft(x, 23) - y ^ state) & 0x7fffffff) % 9;
            // A bucket's list is created on the first value that lands in it.
            List<Integer> list = out.get(b);
            if (list == null) {
                list = new ArrayList<>();
                out.put(b, list);
            }
            list.add(v ^ y);
        }
        return out;
    }

    public int mixTriple(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x2955aa53;
        int acc = 693480019 - ((Integer.reverseBytes(reversed) ^ mixed) + (mixed ^ 0x2955aa53));
        // spread simplifies to 2 * acc - mixed: acc 5 and mixed 3 give 7. It wraps on overflow
        // like the rest of the arithmetic.
        int spread = acc - (mixed + acc - (acc + acc));
        int delta = mixed - (Integer.reverseBytes(first) ^ spread ^ mixed + first);
        int product = delta * reversed ^ delta;
        int tail = reversed - seed * reversed;
        int rounds = 3;
        do {
            // tail >> (tail & 0x1f) is an arithmetic shift, so a negative tail fills with ones.
            tail ^= tail >> (tail & 0x1f);
            spread ^= (tail + tail) * 395 + (tail - product);
        } while (--rounds > 0);
        return product ^ Integer.rotateLeft(spread, 14) - tail;
    }

    /**
     * Returns running sums over up to 32 elements: out[i] is the sum of the first i + 1 packed
     * 64-bit values, wrapping on long overflow. Null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] nums) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 693479354;
        int y = reverseBytes ^ 0x2955a7ba;
        int index = 0;
        int count;
        if (nums == null) {
            count = 0;
        } else {
            count = Math.min(nums.length, 32);
        }
        long[] out = new long[count];
        long sum = 0L;
        for (; index < count; index++) {
            int v = nums[index];
            int h = (y ^ (state + x) * 313) + Integer.rotateRight(state, this.seed & 0x1f);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (x + h) * 413 wraps before the signed comparison with state.
                if ((x + h) * 413 <= state) {
                    state -= Integer.rotateRight(h, h & 0x1f);
                } else {
                    // With rounds 1 the loop body runs once with remaining 0, so this adds state
                    // >> 0, which is state itself.
                    h += state >> (remaining & 0x1f);
                }
                rounds = remaining;
            }
            int mixed = h - (this.seed + state ^ (x + h) * 407);
            if (x * state >= x) {
                x = state + mixed;
                // x ^ x is zero, so y becomes mixed + (lowestOneBit(state) ^ state).
                y = mixed + ((x ^ x) + (Integer.lowestOneBit(state) ^ state));
            } else {
                y = state * state + (mixed ^ state);
            }
            // Shift binds tighter than & and ^. The high 32 bits are therefore (rotateLeft(x, 10)
            // + y) ^ state, and the low 32 bits are x zero-extended. Masking x with 0xffffffffL
            // stops its sign bits from flipping the high half.
            sum += (long) (Integer.rotateLeft(x, 10) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[index] = sum;
        }
        return out;
    }

    /**
     * Counts the first 64 characters, read from last to first, into 11 bins. Each character adds a
     * weight of 1 to 4 to one bin, so the bin total lies between n and 4n. Null or empty input
     * gives all zeros.
     */
    public int[] histogram11(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 693479530;
        int y = reverseBytes ^ 0x2955a86a;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = x + ((state | x) ^ state & 0x33c);
            // Multiplication binds first, so sq is state ^ (state * state).
            int sq = state ^ state * state;
            x = t - ((t ^ y) - (sq >> (this.seed & 0x1f)));
            // This is the only step where the character enters the state.
            y += (c | sq) ^ sq & 0x2cb;
            int k = 3;
            do {
                if (sq - k > x) {
                    x += (sq + y) * 57;
                } else {
                    x -= x - sq + Integer.rotateRight(x, sq & 0x1f);
                }
            } while (--k > 0);
            // sq ^ sq is zero, so state becomes x with the bits of 0x1ac cleared.
            state = sq ^ sq ^ ((x | x) ^ x & 0x1ac);
            // The bin index is non-negative after the sign mask. The weight (y & 3) + 1 ranges
            // from 1 to 4; for example, y & 3 = 2 adds 3.
            bins[((Integer.rotateLeft(x, 26) - y ^ state) & 0x7fffffff) % 11] += (y & 3) + 1;
        }
        return bins;
    }

    /**
     * Builds running values like cumulativeLongs, but each packed value is xored into sum. out[i]
     * is therefore the xor of the first i + 1 packed values.
     */
    public long[] chainedLongs(int[] nums) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 693479563;
        int y = reverse ^ 0x2955a88b;
        int index = 0;
        int count;
        if (nums == null) {
            count = 0;
        } else {
            count = Math.min(nums.length, 32);
        }
        long[] out = new long[count];
        long sum = 0L;
        for (; index < count; index++) {
            int v = nums[index];
            int current = this.seed;
            int t = state - (x - current);
            // shift is computed once and also reused by the mode 1 branch below.
            int shift = x & 0x1f;
            state = t - ((current + y) * 183 + (t >> shift));
            int rounds = 3;
            // mode selects one of four updates from the low two bits of y ^ x.
            int mode = (y ^ x) & 3;
            int delta;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        y = (x >> (v & 0x1f)) - (y ^ state);
                    } else {
                        // x ^= reverse(state) ^ x sets x to Integer.reverse(state).
                        x ^= Integer.reverse(state) ^ x;
                    }
                } else {
                    delta = y >> shift;
                    y -= delta;
                }
            } else {
                delta = (Integer.reverse(y) ^ y) - ((state | y) ^ state & 0xa5);
                y -= delta;
            }
            // This loop runs three times, with remaining equal to 2, 1 and 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state ^ remaining) >= x) {
                    x -= state;
                } else {
                    int u = y + remaining;
                    y += u ^ u * 921;
                }
                rounds = remaining;
            }
            y = y + (x - this.seed) ^ (Integer.reverse(x) ^ state);
            // Packs rotateLeft(x, 14) ^ state ^ y into the high half and x, zero-extended, into
            // the low half.
            sum ^= (long) (Integer.rotateLeft(x, 14) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[index] = sum;
        }
        return out;
    }

    /**
     * Distributes values into buckets 0 to 15 in a TreeMap, and each list stores v ^ y in input
     * order. v affects only the stored value, so the bucket sequence depends on seed and position
     * alone.
     */
    public Map<Integer, List<Integer>> bucketByMod16(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 693479314;
        int y = reverse ^ 0x2955a792;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Precedence gives ((state + y) * 315) ^ (state + state).
            state = (state + y) * 315 ^ state + state;
            if (Integer.rotateRight(y, this.seed & 0x1f) != x) {
                state -= y * x;
                Integer.rotateRight(state, this.seed & 0x1f);
            }
            // y is recomputed from seed and x for every element.
            y = this.seed ^ x;
            int t = x - (Integer.reverseBytes(y) ^ state);
            int current = this.seed;
            x = (t + ((y ^ current) - (t + current))) * current;
            // The sign bit is cleared before % 16, so the bucket is always 0 to 15.
            int bucket = ((Integer.rotateLeft(x, 2) - y ^ state) & 0x7fffffff) % 16;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return out;
    }

    /**
     * Mixes two ints with seed. first and second enter only through mixed, so the result depends
     * only on their xor: combineHash(1, 2), combineHash(2, 1) and combineHash(0, 3) are equal.
     */
    public int combineHash(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x2955a800;
        int acc = (693479424 + bits) * 123 + (mixed - seed);
        // Four rounds, each reading the acc produced by the previous one.
        for (int round = 0; round < 4; round++) {
            acc ^= bits - mixed + (mixed ^ acc);
        }
        int folded = mixed + (acc ^ mixed);
        Integer.lowestOneBit(bits + (bits + acc));
        int tail = folded + acc - (seed ^ acc);
        return folded ^ Integer.rotateLeft(acc, 2) ^ tail;
    }

    /**
     * Maps the first 64 characters, in order, to one output character each, so the output length
     * equals min(length, 64). Each output character depends on all earlier characters through the
     * running state.
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 693479424;
        int y = reverse ^ 0x2955a800;
        if (s == null)
            s = "";
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            int t = (y ^ y) + (Integer.highestOneBit(y) ^ x);
            state -= x ^ state;
            int k = 2;
            do {
                // The condition x + k >= k is a signed comparison after wrapping. The true branch
                // subtracts t - c, which leaves t equal to c.
                t -= x + k >= k ? t - c : this.seed + state;
            } while (--k > 0);
            y = t - ((state + t) * 915 - (Integer.bitCount(t) ^ state));
            int current = this.seed;
            x = x + t * state ^ y * current + ((current | y) ^ y & 0x3d);
            // Three arithmetic right-shift xors by the same distance. If seed & 0x1f is 0, the
            // first round sets state to zero.
            for (int j = 0; j < 3; j++) {
                state ^= state >> (this.seed & 0x1f);
            }
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(x, 25) - y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Running values with each packed value subtracted: out[i] is -(p0 + ... + pi), wrapping on
     * overflow. Null gives an empty array.
     */
    public long[] negativeLongs(int[] nums) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int n;
        if (nums == null) {
            n = 0;
        } else {
            n = Math.min(nums.length, 32);
        }
        long[] out = new long[n];
        int c = 693480032;
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            // A fresh four-word table is created for each element and supplies the rotation
            // distances for the loop below.
            int[] t = new int[4];
            int v = nums[i];
            // highestOneBit(v) is 0 when v is zero and 0x80000000 when v is negative.
            int h = Integer.highestOneBit(v) ^ state ^ (state ^ v);
            c ^= state * state + (h ^ state);
            int u = h + c ^ state - c;
            int b = u - (Integer.rotateRight(c, v & 0x1f) + (this.seed ^ u));
            t[0] = Integer.rotateRight(state, c & 0x1f);
            int shift = state & 0x1f;
            t[1] = Integer.rotateLeft(b, shift);
            t[2] = b + state;
            t[3] = c >>> shift;
            // c += rot + (state - c) sets c to rot + state. Since state does not change here, only
            // the last round counts: c ends as rotateRight(state, t[3] & 0x1f) + state.
            for (int j = 0; j < 4; j++) {
                c += Integer.rotateRight(state, t[j] & 0x1f) + (state - c);
            }
            // The high half is (rotateLeft(c, 4) - b) ^ state and the low half is c zero-extended;
            // the whole packed value is subtracted from sum.
            sum -= (long) (Integer.rotateLeft(c, 4) - b ^ state) << 32 ^ c & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Mixes salt with seed and runs one round per character position over the first 64 positions.
     * Null is treated as the empty string, in which case the start values go straight to the final
     * expression.
     */
    public int hashString(String s, int salt) {
        int h = salt ^ seed;
        int bitCount = Integer.bitCount(h);
        int g = 693479639;
        int z = bitCount ^ 0x2955a8d7;
        if (s == null)
            s = "";
        int m = Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            s.charAt(i);
            Integer.rotateLeft(g, g & 0x1f);
            int t = h ^ z;
            g = (z + h) * 617 + t;
            h ^= t;
            int rounds = 3;
            // Three rounds. Each overwrites h from g and z alone, so only the last round's value
            // survives.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h = g + z - (g + g + (z >>> (g & 0x1f)));
                rounds = remaining;
            }
            // z becomes g rotated by z's own low five bits.
            z = Integer.rotateLeft(g, z & 0x1f);
        }
        return Integer.rotateLeft(g, 26) ^ h ^ z;
    }

    /**
     * Follows the same chunking contract as chunkReversed with a different mixing schedule.
     * Characters are also read from index n - 1 down to 0, so the joined chunks give the first 64
     * characters reversed.
     */
    public List<String> chunkForward(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 693479733;
        int y = reverse ^ 0x2955a935;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Four rounds. The branch tests whether rotating y yields a smaller signed value than
            // y.
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(y, state & 0x1f) < y) {
                    y -= x - c;
                } else {
                    state -= (state + x) * 341;
                }
            }
            // y - y is zero, and precedence groups this as (state - (...)) ^ (bitCount(x) ^ y).
            int t = state - ((x >>> (x & 0x1f)) - (this.seed ^ y)) ^ (Integer.bitCount(x) ^ y) + (y - y);
            // t + (y - t) sets state to y.
            state = t + (y - t);
            for (int j = 0; j < 2; j++) {
                y ^= x - state - (Integer.lowestOneBit(state) ^ x);
            }
            // This leaves x equal to bitCount(c) ^ (old x - c), because the two copies of x
            // cancel.
            x ^= Integer.bitCount(c) ^ x ^ x - c;
            cur.append(c);
            if (((Integer.rotateLeft(x, 22) + y ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Returns the last position among the first 32 whose mixed value equals target. It returns -1
     * when none match or arr is null. A later match overwrites an earlier one.
     */
    public int indexOfMatch(int[] arr, int target) {
        int h = seed ^ target;
        int reverse = Integer.reverse(h);
        int g = 693479396;
        int x = reverse ^ 0x2955a7e4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            g ^= (g + g) * 189 - (x + x);
            int t;
            // This is a signed test, so any rotation whose top bit is set counts as <= 9.
            if (Integer.rotateRight(g, seed & 0x1f) <= 9) {
                t = h + (g - seed + (g ^ h));
                x ^= x - g;
            } else {
                // h ^ (h ^ g) is g.
                t = h ^ (h ^ g);
            }
            h = t ^ (x + g) * 35;
            x = seed * h - (g + v);
            // Two rounds. The shift x << (x & 0x1f) uses x's own low five bits.
            for (int j = 0; j < 2; j++) {
                x ^= (seed ^ g) - h * v;
                g ^= x << (x & 0x1f);
            }
            // The value compared is (rotateLeft(g, 9) - x) ^ h.
            if ((Integer.rotateLeft(g, 9) - x ^ h) == target)
                idx = i;
        }
        return idx;
    }

    /**
     * Hashes up to 16 rows and 16 columns into one long. Null rows are skipped without changing
     * the state, and ragged rows are read up to their own length. A null or empty matrix returns
     * the packed start values.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int g = 693479819;
        int x = reverse ^ 0x2955a98b;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // m[i][j] reads the same element as row[j].
                    int v = m[i][j];
                    int shift = state & 0x1f;
                    int t = g + (Integer.rotateLeft(state, shift) - (x + x) * 317);
                    int u = Integer.rotateRight(state, x & 0x1f) - (t + t) * 247 - Integer.rotateRight(state, shift);
                    // The branch depends on whether the element equals x + state, compared after
                    // wrapping.
                    if (x + state != v) {
                        state ^= state * state + (Integer.highestOneBit(v) ^ state);
                        g = u ^ x;
                    } else {
                        g = u - (x << (u & 0x1f) ^ Integer.rotateLeft(x, shift));
                    }
                    x = (state + state) * 923 ^ (x ^ Integer.highestOneBit(state));
                    int k = 2;
                    do {
                        g ^= (g + g) * 173 - ((g | g) ^ g & 0x8e);
                        state ^= (g + state) * 263;
                    } while (--k > 0);
                }
            }
        }
        // The high 32 bits are rotateLeft(g, 29) ^ state ^ x, and the low 32 bits are g
        // zero-extended.
        return (long) (Integer.rotateLeft(g, 29) ^ state ^ x) << 32 ^ g & 0xffffffffL;
    }

    /**
     * Uses the same traversal and limits as hashMatrix with a different per-element mix. The
     * element enters only as the shift distance v & 0x1f, so elements that agree in their low five
     * bits mix identically.
     */
    public long hashMatrixWide(int[][] m) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int g = 693480171;
        int x = reverse ^ 0x2955aaeb;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][j];
                    // Four rounds. g is rotated by x's low five bits, which stay fixed during this
                    // loop.
                    for (int k = 0; k < 4; k++) {
                        state ^= g - x + (this.seed ^ state);
                        g = Integer.rotateLeft(g, x & 0x1f);
                    }
                    int current = this.seed;
                    // x ^ (x ^ current) is current, so t = current - current * state.
                    int t = (x ^ (x ^ current)) - current * state;
                    int rounds = 2;
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if (Integer.rotateLeft(g, this.seed & 0x1f) == 21) {
                            t += state * t ^ state * g;
                        } else {
                            t -= state ^ t;
                        }
                        rounds = remaining;
                    }
                    // g ^ g is zero, so x becomes t - t * t.
                    x = t - (g ^ g ^ t * t);
                    int u = x >> (v & 0x1f) ^ (Integer.bitCount(state) ^ x);
                    // This simplifies to x + (seed ^ u).
                    g = u - (u - x - (this.seed ^ u));
                }
            }
        }
        return (long) (Integer.rotateLeft(g, 28) - x ^ state) << 32 ^ g & 0xffffffffL;
    }

    /**
     * Follows the same contract as rekeyWithHash. The copy is insertion-ordered with keys of
     * prefix + key + hex suffix. A null map gives an empty map, a null prefix counts as empty, and
     * a later duplicate of a built key replaces the earlier value.
     */
    public Map<String, String> rekeyAlt(Map<String, String> in, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int g = 693479662;
        int x = bitCount ^ 0x2955a8ee;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null)
            return out;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int h = state ^ (Integer.bitCount(x) ^ state) + x * state;
            int u = ((this.seed | h) ^ h & 0x8a) + (h & 0x1ea ^ (h | x));
            // g += x + g doubles g and adds x.
            g += x + g;
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((x + g) * 471 != remaining) {
                    x ^= Integer.rotateLeft(u, hk & 0x1f) ^ x - g;
                } else {
                    // u - u is zero, so this subtracts g * g.
                    g -= u - u + g * g;
                }
                rounds = remaining;
            }
            // Each of the three rounds computes -(x * x) from x alone, so g ends as -x * x.
            for (int i = 0; i < 3; i++) {
                g = x - x - x * x;
            }
            // The key's hashCode enters the state here, as well as through the rotation distance
            // hk & 0x1f above.
            state = u + (hk + u + g * g);
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(g, 28) ^ state ^ x);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 32 longs into one long. Each element is folded to 32 bits as (int) (v ^ v >>>
     * 32), so both its high and low halves contribute.
     */
    public long hashLongs(long[] longs) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int g = 693479305;
        int x = reverseBytes ^ 0x2955a789;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[i];
            int t = Integer.reverseBytes(state) ^ x;
            int current = this.seed;
            g += t - (x - current);
            int h = state + g - ((state | current) ^ state & 0x8e);
            // Example fold: v = 0x0000000100000002 gives v >>> 32 = 1, so the folded int is 3.
            x = h + (((int) (v ^ v >>> 32) + h) * 549 ^ (Integer.reverseBytes(state) ^ g));
            // Three rounds over x while state stays fixed.
            for (int j = 0; j < 3; j++) {
                int w = x + (Integer.reverseBytes(state) ^ state);
                x = w - (state * state - (w + state));
            }
            Integer.rotateLeft(g, x & 0x1f);
            // state is multiplied by g four times, that is by g to the fourth power modulo 2^32.
            // If g is zero, state becomes zero.
            for (int j = 0; j < 4; j++) {
                state *= g;
            }
        }
        // The high half is (rotateLeft(g, 9) - x) ^ state, and the low half is g zero-extended.
        return (long) (Integer.rotateLeft(g, 9) - x ^ state) << 32 ^ g & 0xffffffffL;
    }

    /**
     * Counts how often each derived key occurs among the first 32 strings, in first-occurrence
     * order. A key is the trimmed string, or empty for null, followed by one or two hex digits
     * from a 5-bit mixed value. Equal strings can therefore land under different keys, and
     * different ones can meet, as with ab + 1 and a + b1.
     */
    public Map<String, Integer> countTrimmed(String[] strs) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int g = 693479780;
        int x = reverseBytes ^ 0x2955a964;
        int n = (strs == null) ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s0 = strs[i];
            int hk;
            if (s0 == null) {
                hk = 0;
            } else {
                hk = s0.hashCode();
            }
            // mode is (g * x) & 3.
            int mode = g * x & 3;
            int count = 1;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        x += (state + state) * 171 ^ g >> (state & 0x1f);
                    } else {
                        g -= (this.seed + x) * 139;
                    }
                } else {
                    state -= g * hk ^ g >> (state & 0x1f);
                }
            } else {
                g ^= state - g;
            }
            // A two-word table consumed by the loop below.
            int[] t = new int[2];
            int h = ((x | x) ^ x & 0x384) + state * g;
            t[0] = h >> (hk & 0x1f);
            t[1] = x - this.seed;
            for (int j = 0; j < 2; j++) {
                g += (t[j] + g) * 25;
            }
            x = g * h;
            int u = Integer.lowestOneBit(hk) ^ x ^ g + x;
            // (g | g) is g, so this is (g & 0xd8) ^ g, which clears the bits of 0xd8.
            g = g & 0xd8 ^ (g | g);
            state = u ^ ((g | x) ^ g & 0xc7) - (Integer.highestOneBit(hk) ^ x);
            String original = strs[i];
            // The suffix is 0 to 1f in hex without padding. A masked value of 26 turns '  ab '
            // into ab1a.
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(g, 29) ^ state ^ x) & 0x1f);
            // The first occurrence stores 1, and each repeat stores the previous count plus one.
            Integer c = counts.get(key);
            if (c != null) {
                count = 1 + c.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Running values with each packed value subtracted, over up to 32 elements; null gives an
     * empty array.
     */
    public long[] decrementingLongs(int[] nums) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int g = 693479297;
        int x = reverse ^ 0x2955a781;
        int index = 0;
        int n;
        if (nums == null) {
            n = 0;
        } else {
            n = Math.min(nums.length, 32);
        }
        long[] out = new long[n];
        long sum = 0L;
        for (; index < n; index++) {
            int v = nums[index];
            int t = g + (Integer.reverseBytes(x) ^ g);
            int u = x ^ x - t;
            // t ^ (t ^ u) is u, so g takes u's value.
            g = t ^ (t ^ u);
            int w;
            // Signed comparison of reverseBytes(state) ^ u with u.
            if ((Integer.reverseBytes(state) ^ u) >= u) {
                int current = this.seed;
                int d = state - (u - current - (current + state) * 713);
                w = d ^ d * d;
            } else {
                // state ^ state is zero, so w is state minus u rotated by g's low five bits.
                w = state - (Integer.rotateRight(u, g & 0x1f) ^ (state ^ state));
            }
            state = w + (g + u);
            // This is the only place the element enters the running state.
            x = (u + v) * 195 ^ (v ^ state);
            sum -= (long) (Integer.rotateLeft(g, 5) + x ^ state) << 32 ^ g & 0xffffffffL;
            out[index] = sum;
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, for up to 32 bytes, keyed by salt and seed. Each
     * output byte depends on all earlier bytes through h, r and x.
     */
    public byte[] scrambleBytes(byte[] b, int salt) {
        int x = salt ^ seed;
        int bitCount = Integer.bitCount(x);
        int h = 693479761;
        int r = bitCount ^ 0x2955a951;
        int index = 0;
        int n;
        if (b == null) {
            n = 0;
        } else {
            n = Math.min(b.length, 32);
        }
        byte[] out = new byte[n];
        for (; index < n; index++) {
            byte v = b[index];
            // Precedence gives (r - v) & 3. v is a sign-extended byte in the range -128 to 127.
            int mode = r - v & 3;
            if (mode != 0) {
                int delta;
                if (mode != 1) {
                    if (mode != 2) {
                        h = Integer.rotateLeft(x, r & 0x1f);
                    } else {
                        delta = Integer.lowestOneBit(seed) ^ h;
                        h ^= delta;
                    }
                } else {
                    delta = x << (seed & 0x1f) ^ (x + r) * 419;
                    h ^= delta;
                }
            } else {
                // The low five bits of the sign-extended byte set the shift distance.
                r ^= x >>> (v & 0x1f) ^ ((r | v) ^ r & 0x2d8);
            }
            int t = x + (seed * h - (r + r) * 643);
            x = t + (r >> (t & 0x1f));
            r ^= r - h;
            // The cast keeps only the low 8 bits of (rotateLeft(h, 9) + r) ^ x.
            out[index] = (byte) (Integer.rotateLeft(h, 9) + r ^ x);
        }
        return out;
    }

    /**
     * Accumulates weights of 1 to 4 into 16 bins, one step per character position over the first
     * 64. Null counts as empty and yields all zeros.
     */
    public int[] histogram16(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int b = 693479882;
        int c = reverse ^ 0x2955a9ca;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            // Two rounds, each subtracting state rotated right by c's low five bits.
            for (int j = 0; j < 2; j++) {
                state -= Integer.rotateRight(state, c & 0x1f);
            }
            int current = this.seed;
            int mixed = (state ^ (state + current) * 333) - ((b + b) * 925 - (b + c));
            b -= mixed << (current & 0x1f) ^ ((b | b) ^ b & 0x1de);
            state = mixed ^ (b << (c & 0x1f)) + (c >> (mixed & 0x1f));
            // The bin is 0 to 15 after the sign mask, and the weight is (c & 3) + 1.
            bins[((Integer.rotateLeft(b, 12) ^ state ^ c) & 0x7fffffff) % 16] += (c & 3) + 1;
        }
        return bins;
    }

    /**
     * Emits min(64, max(0, n)) longs. A negative n gives an empty list, while x is still seeded
     * from the unclamped n.
     */
    public List<Long> sequenceLongs(int n) {
        int x = seed ^ n;
        int y = Integer.reverseBytes(x) ^ 0x2955aad8;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, n));
        for (int i = 0; i < max; i++) {
            // j counts down from max - 1 to 0 and serves as the left-shift distance for y.
            int j = max - 1 - i;
            for (int k = 0; k < 2; k++) {
                x += y + 693480152;
            }
            int t = (y << (j & 0x1f)) + (Integer.reverseBytes(693480152) ^ 0x2955aad8);
            int u = x + (x << (x & 0x1f));
            y = t - ((0x2955aad8 | t) ^ 0x2d8 ^ Integer.rotateLeft(t, u & 0x1f));
            // x becomes u - y * u, so it is zero whenever u is zero.
            x = u - y * u;
            out.add(Long.valueOf((long) (Integer.rotateLeft(693480152, 25) - y ^ x) << 32 ^ 693480152 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Running values with each packed value subtracted. Before each element is mixed in, a mode
     * taken from (state ^ c) & 3 selects one update.
     */
    public long[] rotatedLongs(int[] nums) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int b = 693479594;
        int c = reverseBytes ^ 0x2955a8aa;
        int n;
        if (nums == null) {
            n = 0;
        } else {
            n = Math.min(nums.length, 32);
        }
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int mode = (state ^ c) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    int rotated;
                    if (mode != 2) {
                        if (mode == 3) {
                            int current = this.seed;
                            b += current * state ^ state + current;
                        } else {
                            rotated = Integer.rotateRight(b, state & 0x1f);
                            b ^= rotated;
                        }
                    } else {
                        b ^= c;
                        rotated = (c + state) * 481;
                        b ^= rotated;
                    }
                } else {
                    // Unsigned shift of state by c's low five bits; a distance of 0 leaves state
                    // unchanged.
                    state >>>= c & 0x1f;
                }
            } else {
                // b - b is zero, so c is reset to 0.
                c = b - b;
            }
            int[] t = new int[4];
            int mixed = state + (state + v + Integer.rotateLeft(c, v & 0x1f));
            b -= (mixed ^ c) + (mixed + v);
            state = mixed + (mixed * b - (b ^ c));
            int first = t[0] = v + c;
            t[1] = (state | b) ^ state & 0xe7;
            t[2] = c << (this.seed & 0x1f);
            t[3] = first;
            // Four rounds of xoring b - t[j] into state. t[0] and t[3] are equal and cancel, so
            // the net change is (b - t[1]) ^ (b - t[2]).
            for (int j = 0; j < 4; j++) {
                state ^= b - t[j];
            }
            sum -= (long) (Integer.rotateLeft(b, 24) - c ^ state) << 32 ^ b & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Maps one int to another through seed. A mode from rotateRight(x3, 2) & 3 chooses which of v,
     * x3 or x4 is adjusted before the final combine.
     */
    public int mixInt(int x) {
        int x1 = this.seed ^ x;
        int reverse = Integer.reverse(x1);
        int v = 693480130;
        int r = reverse ^ 0x2955aac2;
        int current = this.seed;
        int x2 = x1 + (r + current) * 987;
        int x3 = r - (0x2955aac2 ^ current);
        int x4 = x2 ^ ((x2 | 0x2955aac2) ^ x2 & 0x38b) - ((current | 0x2955aac2) ^ 0x202);
        int mode = Integer.rotateRight(x3, 2) & 3;
        int delta;
        if (mode != 0) {
            if (mode == 1) {
                x4 += Integer.rotateLeft(x3, x & 0x1f);
            } else if (mode == 2) {
                v = 693480130 - ((x4 | x4) ^ x4 & 0x301);
            } else {
                delta = (x4 | x3) ^ x4 & 0x74;
                x3 ^= delta;
            }
        } else {
            delta = (this.seed + 693480130) * 147;
            x3 ^= delta;
        }
        // The result is (rotateLeft(v, 20) + x3) ^ x4. v keeps its start value unless mode 2 ran.
        return Integer.rotateLeft(v, 20) + x3 ^ x4;
    }

    /**
     * Accumulates weights of 1 to 4 into 12 bins from the first 64 characters, read from last to
     * first. Null counts as empty.
     */
    public int[] histogram12(String s) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (s == null)
            s = "";
        int m = Math.min(s.length(), 64);
        int[] bins = new int[12];
        int w = 693479787;
        for (int i = 0; i < m; i++) {
            int[] t = new int[4];
            char c = s.charAt(m - 1 - i);
            int x = w ^ c;
            t[0] = Integer.lowestOneBit(state) ^ w;
            t[1] = w << (state & 0x1f);
            // x ^ x is zero, so t[2] is always 0.
            t[2] = (x ^ x) * w;
            t[3] = Integer.lowestOneBit(c) ^ w;
            int j = 0;
            int rounds;
            // state ^= t[j] ^ state assigns t[j], so after the loop state equals t[3]. rounds is
            // left at 4 for the loop that follows.
            while (true) {
                rounds = 4;
                if (j >= 4) {
                    break;
                }
                state ^= t[j] ^ state;
                j++;
            }
            int q = (this.seed ^ w) - w * w;
            // Runs four times because rounds was set to 4 above.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((q | q) ^ q & 0x184) < q) {
                    q ^= this.seed + q + (state + c) * 991;
                } else {
                    w -= (w + q) * 553;
                }
                rounds = remaining;
            }
            w ^= this.seed * q + (q << (c & 0x1f));
            // The bin is 0 to 11 after clearing the sign bit, and the weight is (q & 3) + 1.
            bins[((Integer.rotateLeft(w, 18) + q ^ state) & 0x7fffffff) % 12] += (q & 3) + 1;
        }
        return bins;
    }

    /**
     * Maps the first 64 characters, in order, one to one onto printable characters. A character
     * enters the state only through the rotation distance ch & 0x1f. Characters with equal low
     * five bits, such as A and a, therefore affect it identically.
     */
    public String transformString(String str) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int k = 693480209;
        int g = reverse ^ 0x2955ab11;
        if (str == null)
            str = "";
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int t = g ^ k - g;
            g = t + Integer.rotateLeft(state, t & 0x1f);
            // Parses as (state & 0x189) ^ (state | k).
            state = state & 0x189 ^ (state | k);
            // Holds only for particular values of state after wrapping; state 0 is one such value.
            if ((state + state) * 917 == state) {
                g += this.seed + g + k * state;
            } else {
                Integer.rotateRight(state, 1);
            }
            k = Integer.rotateRight(state, ch & 0x1f) + state * g;
            Integer.rotateLeft(state, k & 0x1f);
            // k does not change inside this loop, so the three rounds subtract 3 * k * k in total.
            for (int j = 0; j < 3; j++) {
                state -= k * k;
            }
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(k, 11) + g ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Turns up to 32 inputs into a chain of mixed values and returns them sorted by a stable
     * insertion sort. The input array is left untouched, and null gives an empty array.
     */
    public int[] sortMixed(int[] input, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int y = 693479506;
        int x = reverseBytes ^ 0x2955a852;
        int index = 0;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (; index < n; index++) {
            int v = input[index];
            // y shifted left by seed's low five bits is compared with 30.
            if (y << (this.seed & 0x1f) != 30) {
                state = y - v;
                x += (x + v) * 465;
            } else {
                y ^= (state + state) * 91;
            }
            int shift = v & 0x1f;
            Integer.rotateRight(state, shift);
            // Parses as y * x + (bitCount(v) ^ y).
            y = y * x + (Integer.bitCount(v) ^ y);
            int t = x - this.seed * y;
            state = (Integer.lowestOneBit(y) ^ t) - Integer.rotateRight(t, shift);
            x = t ^ t + state + Integer.rotateLeft(t, shift);
            // The stored value is rotateLeft(y, 21) ^ state ^ x.
            out[index] = Integer.rotateLeft(y, 21) ^ state ^ x;
        }
        // insertion sort of the transformed values
        for (int i = 1; i < n; i++) {
            // Same stable insertion sort as in sortTransformed. Descending order compares with <,
            // so equal values keep their relative order.
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Emits min(64, max(0, n)) longs. Each step's (x, y) pair depends on the previous step, and
     * the element position i & 0x1f is used as a rotation distance.
     */
    public List<Long> sequenceLongsAlt(int n) {
        int x = seed ^ n;
        Integer.reverseBytes(x);
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        int y = 693479529;
        for (int i = 0; i < m; i++) {
            int t = x + x;
            y += (seed | x) ^ x & 0x3a0;
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int u = t - (x ^ t ^ (seed ^ y));
                // u - u is zero, so t becomes u - (lowestOneBit(y) ^ y).
                t = u - ((Integer.lowestOneBit(y) ^ y) + (u - u));
                rounds = remaining;
            }
            int shift = i & 0x1f;
            int w = x - (Integer.rotateLeft(y, shift) + t * y) ^ seed + y;
            // Addition binds first: w ^ (w + y).
            x = w ^ w + y;
            int rotateRight = Integer.rotateRight(y, shift);
            // The high half is x ^ (rotateLeft(y, 18) - rotateRight(y, i)), and the low half is y
            // zero-extended.
            out.add(Long.valueOf((long) (x ^ Integer.rotateLeft(y, 18) - rotateRight) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Builds a six-bin histogram over the first 64 characters in order, with weight (b & 3) + 1
     * per character. Null counts as empty.
     */
    public int[] histogram6(String s) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int g = 693479956;
        int b = bitCount ^ 0x2955aa14;
        if (s == null)
            s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            g ^= a + a + Integer.rotateLeft(a, b & 0x1f);
            b = b + ((b + a) * 581 - (this.seed ^ b)) ^ (Integer.reverse(a) ^ g);
            int k = 3;
            // Three rounds that update a and g together.
            do {
                a += a + ch - (g + ch);
                g ^= (this.seed + g) * 817;
            } while (--k > 0);
            a += (g + a) * 157;
            // The bin is 0 to 5 after clearing the sign bit.
            counts[((Integer.rotateLeft(g, 23) - b ^ a) & 0x7fffffff) % 6] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Derives two positive longs from the arguments and a mixed value, and runs Euclid's algorithm
     * on them. It returns their greatest common divisor xored with a seed-dependent int.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ this.seed;
        int b = Integer.reverse(a) ^ 0x2955a7ca;
        int t = a + Integer.rotateRight(b, b & 0x1f);
        int mode = t << 10 & 3;
        if (mode != 0) {
            if (mode != 1) {
                b = Integer.rotateRight(693479370, x & 0x1f);
            } else {
                b += (b ^ x) + Integer.rotateLeft(t, 10);
            }
        } else {
            t = (b + 693479370) * 795;
        }
        int s = this.seed;
        int mixed = t - (b * s - (s + t));
        int tail = mixed ^ 0x2955a7ca;
        // Math.abs on the widened long never overflows, even for Integer.MIN_VALUE. Adding (mixed
        // & 0xff) + 1 keeps p at 1 or more.
        long p = Math.abs((long) x) + (mixed & 0xff) + 1L;
        // q is at least 203, so the first pass of the loop never sees zero.
        long q = Math.abs((long) y) + 202 + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            // Example with p 12 and q 18: the pairs run (18, 12), (12, 6), (6, 0), and the method
            // returns 6 xored with the mixed tail.
            long tmp = p;
            p = q;
            if (p == 0L) {
                // Precedence groups the right side as mixed ^ (rotateLeft(...) + tail). That int
                // is sign-extended to long before it is xored with the divisor.
                return tmp ^ (mixed ^ Integer.rotateLeft(693479370, 4) + tail);
            }
            q = tmp % p;
        }
    }

    /**
     * Maps one int through seed using three conditional rounds followed by a switch on (s + A) &
     * 3.
     */
    public int foldInt(int x) {
        int A = this.seed ^ x;
        int a = Integer.reverseBytes(A) ^ 0x2955aa94;
        for (int k = 0; k < 3; k++) {
            // Signed comparison on the wrapped difference.
            if (A - a > A) {
                A = A * a ^ (A + 693480084) * 141;
            } else {
                // highestOneBit(k) is 0, 1 and 2 for k equal to 0, 1 and 2.
                A -= this.seed ^ a ^ (Integer.highestOneBit(k) ^ A);
            }
        }
        int b = a ^ (a + A) * 515;
        int s = this.seed;
        int d = A + s - (A ^ x) + A;
        int mode = s + A & 3;
        int delta;
        if (mode != 0) {
            if (mode == 1) {
                d = d + b ^ (b + x) * 507;
            } else if (mode == 2) {
                // b - b is zero, so this branch leaves b unchanged.
                b ^= b - b;
            } else if (mode != 3) {
                A += Integer.rotateLeft(b, d & 0x1f) + Integer.rotateLeft(d, x & 0x1f);
            } else {
                delta = Integer.bitCount(d) ^ d;
                d -= delta;
            }
        } else {
            delta = Integer.highestOneBit(x) ^ b;
            d -= delta;
        }
        int e = A * d ^ d;
        int r = A + (Integer.bitCount(x) ^ b);
        // The result is rotateLeft(e, 24) ^ r ^ b.
        return Integer.rotateLeft(e, 24) ^ r ^ b;
    }

    /**
     * Emits min(64, max(0, n)) longs, and the position i is mixed into base and mix at each step.
     * At i = 0, mix becomes base with the bits of 0x141 cleared.
     */
    public List<Long> sequenceLongsB(int n) {
        int base = seed ^ n;
        int bitCount = Integer.bitCount(base);
        int acc = 693479544;
        int mix = bitCount ^ 0x2955a878;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            base = base - (Integer.rotateLeft(mix, base & 0x1f) - (base ^ i)) ^ acc + mix - (mix & 0x56 ^ (mix | i));
            mix = base * i ^ ((base | i) ^ base & 0x141);
            int shift = base & 0x1f;
            // acc >> shift is an arithmetic shift, while acc << shift drops the high bits.
            acc = acc + ((acc >> shift) - (acc << shift)) - (base - base ^ (seed ^ mix));
            int k = 3;
            // Three rounds that update base from mix and acc.
            do {
                int t = base + (((mix | i) ^ mix & 0x3a1) - (Integer.highestOneBit(acc) ^ acc));
                base = t - ((seed | t) ^ t & 0x2c2);
            } while (--k > 0);
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 2) + mix ^ base) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps one int through seed. A four-way mode taken from the low two bits of a minus g's start
     * value chooses whether a, g or k0 is adjusted.
     */
    public int shiftInt(int x) {
        int A = seed ^ x;
        int reverse = Integer.reverse(A);
        int g = 693479244;
        int a = reverse ^ 0x2955a74c;
        int k0 = A - (693479244 + x) * 355;
        int mode = a - 693479244 & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    a += 693479244 - seed - Integer.rotateLeft(a, x & 0x1f);
                } else {
                    g = 693479244 + ((Integer.reverse(seed) ^ k0) + (k0 + x));
                }
            } else {
                // a ^ a is zero, so this amounts to a ^= k0 ^ x.
                a ^= k0 ^ x ^ (a ^ a);
            }
        } else {
            k0 -= a ^ x;
        }
        Integer.rotateRight(a, k0 & 0x1f);
        // Two rounds; g stays fixed during them.
        for (int i = 0; i < 2; i++) {
            a += (k0 + a) * 281 - Integer.rotateLeft(g, g & 0x1f);
        }
        int b = a - (x + g) * 287;
        // The result is (rotateLeft(seed ^ b ^ g, 26) + b) ^ k0.
        return Integer.rotateLeft(seed ^ b ^ g, 26) + b ^ k0;
    }

    /**
     * Running values with each packed value subtracted, over up to 32 elements; null gives an
     * empty array.
     */
    public long[] shiftLongs(int[] nums) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int g = 693479535;
        int b = reverse ^ 0x2955a86f;
        int index = 0;
        int n;
        if (nums == null) {
            n = 0;
        } else {
            n = Math.min(nums.length, 32);
        }
        long[] out = new long[n];
        long sum = 0L;
        for (; index < n; index++) {
            int v = nums[index];
            int t = a + (b - g);
            a = t - ((g >>> (v & 0x1f)) + ((t | v) ^ t & 0x387));
            g ^= Integer.rotateLeft(b, g & 0x1f);
            // r is a two-bit selector, and values 2 and 3 both take the first branch.
            int r = (Integer.bitCount(a) ^ g) & 3;
            if (r != 0) {
                if (r != 1) {
                    // a -= a - seed sets a to seed.
                    a -= a - this.seed;
                } else {
                    a += v * g ^ a + b;
                }
            } else {
                b = b * g ^ Integer.rotateRight(a, a & 0x1f);
            }
            // The high half is rotateLeft(g, 30) ^ a ^ b, and the low half is g zero-extended.
            sum -= (long) (Integer.rotateLeft(g, 30) ^ a ^ b) << 32 ^ g & 0xffffffffL;
            out[index] = sum;
        }
        return out;
    }

    /**
     * Maps one int through seed with a single conditional step.
     */
    public int xorInt(int x) {
        int A = this.seed ^ x;
        Integer.reverseBytes(A);
        int z = 693480008 + A;
        int y = 693480008 * x ^ z * 629;
        for (int i = 0; i < 4; i++) {
        }
        int s = this.seed;
        int q;
        // The product wraps, so this compares the wrapped value as a signed int.
        if (693480008 * s < 693480008) {
            q = y ^ A >> (s & 0x1f);
            A -= z + (693480008 << (q & 0x1f));
        } else {
            q = y + (y << (x & 0x1f));
        }
        // Simplifies to 3 * q - s - A.
        int r = q + (q - s - (A - q));
        // Precedence xors (A - x), A, the rotated constant and r in turn.
        return A - x ^ A ^ Integer.rotateLeft(693480008, 2) ^ r;
    }

    /**
     * Maps one int through seed. The branch runs when d equals twice b modulo 2^32.
     */
    public int rotateInt(int x) {
        int a = seed ^ x;
        int reverseBytes = Integer.reverseBytes(a);
        int e = 693479861;
        int b = reverseBytes ^ 0x2955a9b5;
        // Parses as (a ^ (b ^ x)) + b + (start value - seed).
        int d = (a ^ (b ^ x)) + b + (693479861 - seed);
        if (b + b == d) {
            e = 693479861 + (0x52ab536a ^ (b ^ d));
            d = Integer.rotateLeft(d, x & 0x1f);
        } else {
            b -= (693479861 << (d & 0x1f)) + (x + d);
        }
        int f = seed * e ^ e + d ^ b;
        return f ^ (d ^ f) ^ (d ^ Integer.rotateLeft(e, 17));
    }

    /**
     * Mixes two ints with seed. x and y enter only through x ^ y ^ seed, so any pair with the same
     * xor gives the same result: spinInt(1, 2), spinInt(2, 1) and spinInt(0, 3) are equal.
     */
    public int spinInt(int x, int y) {
        int A = x ^ y ^ seed;
        int B = Integer.bitCount(A) ^ 0x2955a8db;
        int D = 693479643 - (A - 693479643 ^ (Integer.bitCount(B) ^ 0x2955a8db));
        for (int round = 0; round < 3; round++) {
            // Signed test on the wrapped sum D + B.
            if (D + B <= B) {
                B -= Integer.rotateLeft(B, D & 0x1f) - (B ^ B);
            } else {
                // B ^= seed ^ B sets B to seed.
                B ^= seed ^ B;
            }
        }
        int G = B - Integer.rotateRight(D, A & 0x1f);
        return A - (Integer.reverse(seed) ^ G) ^ Integer.rotateLeft(D, 23) - G;
    }

    /**
     * Same contract as countTrimmed with a different mix. Up to 32 strings are each counted under
     * their trimmed text, or empty for null, plus hex digits from a 5-bit value, in
     * first-occurrence order.
     */
    public Map<String, Integer> countHashed(String[] strs) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int s = 693479516;
        int b = reverseBytes ^ 0x2955a85c;
        int n = (strs == null) ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s0 = strs[i];
            int hk = (s0 == null) ? 0 : s0.hashCode();
            int w = a - ((s + b) * 69 ^ (Integer.reverseBytes(a) ^ a));
            // Parses as (w << (b & 0x1f)) & 3, so any shift of 2 or more makes mode 0.
            int mode = w << (b & 0x1f) & 3;
            int count = 1;
            if (mode != 0) {
                if (mode != 1) {
                    w = Integer.rotateRight(w, s & 0x1f);
                } else {
                    b = Integer.rotateRight(b, this.seed & 0x1f);
                }
            } else {
                // (b & 0x64) ^ b clears the bits of 0x64 in b.
                b = b & 0x64 ^ (b | b);
            }
            s = (this.seed | b) ^ b & 0x307 ^ (w ^ b);
            int u = Integer.rotateRight(s, w & 0x1f) + (b + b);
            Integer.rotateRight(u, this.seed & 0x1f);
            Integer.reverse(hk);
            // Two rounds that subtract 4 * s from u in total.
            for (int j = 0; j < 2; j++) {
                u -= s + s;
            }
            // Adds w with the bits of 0xbf cleared to w.
            a = w + ((w | w) ^ w & 0xbf);
            b = (u ^ s) + (Integer.lowestOneBit(u) ^ a);
            String original = strs[i];
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(s, 15) - b ^ a) & 0x1f);
            Integer prev = counts.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            // A repeated key replaces its count in place, so the map keeps each key's first
            // position.
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * A third transform-then-sort variant. It takes up to 32 mixed values, applies a stable
     * insertion sort, leaves the input untouched and returns an empty array for null.
     */
    public int[] sortByShift(int[] input, boolean descending) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int b = 693479807;
        int a = reverseBytes ^ 0x2955a97f;
        int index = 0;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (; index < n; index++) {
            int v = input[index];
            int t;
            // Signed comparison of h - b with b after wrapping.
            if (h - b >= b) {
                b ^= Integer.reverseBytes(b) ^ a;
                t = a + Integer.rotateRight(h, v & 0x1f);
            } else {
                t = a - (b - v - (a - this.seed));
            }
            int rotateLeft = Integer.rotateLeft(b, t & 0x1f);
            int s = this.seed;
            int u = rotateLeft + (h + s);
            a = u ^ u - v + u * u;
            h = ((b | b) ^ b & 0x1ff) - ((h ^ (b ^ s) + (b ^ s)) - s);
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two rounds, each updating a and then h.
                a += Integer.reverse(a) ^ a;
                h = (a + b) * 843 - h * a;
                rounds = remaining;
            }
            // The stored value is (rotateLeft(b, 14) - a) ^ h.
            out[index] = Integer.rotateLeft(b, 14) - a ^ h;
        }
        // insertion sort of the transformed values
        for (int i = 1; i < n; i++) {
            // Same stable insertion sort as in sortTransformed.
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Same contract as rekeyWithHash, except that a mode derived from r selects how x or h moves
     * between entries.
     */
    public Map<String, String> rekeyShifted(Map<String, String> in, String prefix) {
        int h = this.seed;
        int x = 0x2955a79e ^ Integer.bitCount(h);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null)
            return out;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int s = this.seed;
            // Parses as (h * s) ^ ((h | x) ^ (h & 0x2be)).
            int a = h * s ^ ((h | x) ^ h & 0x2be);
            x += x - h ^ a + h;
            int r = a + (Integer.rotateLeft(a, s & 0x1f) - (h ^ Integer.highestOneBit(hk)));
            // h receives its new value only after r has been computed from the old one.
            h = Integer.reverseBytes(x) ^ x;
            int mode = ((r | r) ^ r & 0xf2) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    x += Integer.rotateRight(r, this.seed & 0x1f) - (this.seed ^ x);
                } else {
                    h = r >>> (this.seed & 0x1f);
                }
            } else {
                x -= (r << (h & 0x1f)) + (x + x);
            }
            // The suffix is the unsigned hex of (rotateLeft(r, 17) + x) ^ h.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(r, 17) + x ^ h);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Buckets values 0 to 8 like bucketByMod9, but stores v ^ d. The input value affects only the
     * stored value, not the bucket choice.
     */
    public Map<Integer, List<Integer>> bucketByMod9Alt(int[] values) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 693479355;
        int d = reverseBytes ^ 0x2955a7bb;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            a = a ^ Integer.reverseBytes(d) ^ ((c | d) ^ c & 0x23e);
            int b = c ^ (Integer.highestOneBit(a) ^ a);
            int t = d + b;
            // mode is ((a + b) * 519) & 3.
            int mode = (a + b) * 519 & 3;
            if (mode != 0) {
                int delta;
                if (mode != 1) {
                    if (mode == 2) {
                        b ^= (Integer.bitCount(a) ^ a) + (t ^ t);
                    } else if (mode != 3) {
                        t += t << (b & 0x1f);
                    } else {
                        delta = b + b;
                        t -= delta;
                    }
                } else {
                    delta = t * a ^ (this.seed + b) * 353;
                    t -= delta;
                }
            } else {
                b -= Integer.lowestOneBit(t) ^ b;
            }
            d = t ^ a - this.seed;
            c = b ^ b * a;
            // The bucket is 0 to 8 after clearing the sign bit.
            int bucket = ((Integer.rotateLeft(c, 10) + d ^ a) & 0x7fffffff) % 9;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ d);
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor from 1 to 128 and divides by |f| + 1,
     * where f comes from the running state. NaN and infinities pass through under ordinary
     * floating-point rules, and null gives an empty array.
     */
    public double[] scaleDoubles(double[] in) {
        int x = this.seed;
        int reverse = Integer.reverse(x);
        int h = 693480107;
        int f = reverse ^ 0x2955aaab;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            int z = x - (((x | h) ^ x & 0xd8) + ((f | x) ^ f & 0x2a6));
            f -= z * h;
            if ((Integer.bitCount(this.seed) ^ f) == z) {
                z += z << (this.seed & 0x1f);
                f -= Integer.reverse(f) ^ f;
            } else {
                h += h * h - (h + f);
            }
            for (int j = 0; j < 4; j++) {
                // (f ^ h) != f holds exactly when h is nonzero.
                if ((f ^ h) != f) {
                    z += ((h | f) ^ h & 0x1dc) - Integer.rotateLeft(z, h & 0x1f);
                } else {
                    f += Integer.rotateLeft(h, f & 0x1f) ^ (Integer.lowestOneBit(this.seed) ^ z);
                }
            }
            // h - h is zero, so h becomes f ^ h.
            h = h - h + (f ^ h);
            x = z ^ (f + f ^ f >> (f & 0x1f));
            // Example: a masked value of 3 gives a factor of 4.0 and f = -1 gives a divisor of
            // 2.0, so 10.0 becomes 20.0. Converting f to double before Math.abs keeps
            // Integer.MIN_VALUE positive.
            out[i] = in[i] * (((Integer.rotateLeft(h, 4) + f ^ x) & 0x7f) + 1.0) / (Math.abs((double) f) + 1.0);
        }
        return out;
    }

    /**
     * Passes x through the mixInt of a newly created HashMixer2, then mixes that result with seed.
     * x itself is not read again after the helper call.
     */
    public int mixWithHelper(int x) {
        int mixed = new HashMixer2().mixInt(x);
        int A = seed ^ mixed;
        int a = 0x2955a7d6 ^ Integer.reverseBytes(A);
        int a2 = Integer.rotateLeft(a, 22) ^ A * a;
        int a3 = a + (mixed + A) * 125;
        int round = 0;
        for (int i = 0; i < 3; i++) {
            int cur;
            // Signed test of the rotated A against the round number.
            if (Integer.rotateLeft(A, A & 0x1f) <= i) {
                int doubled = a2 + a2;
                // doubled - doubled is zero, so cur is 0 in this branch.
                cur = doubled - doubled;
            } else {
                cur = Integer.bitCount(a3) ^ A;
            }
            a3 -= cur;
        }
        int a1 = A ^ (a3 * A ^ A + a3);
        int shift = a2 & 0x1f;
        Integer.rotateLeft(a2, shift);
        Integer.rotateLeft(a3, shift);
        for (; round < 3; round++) {
            // Three rounds, with a1 and a3 held fixed.
            a2 ^= (seed + a1) * 785 + a2 * a3;
        }
        return Integer.rotateLeft(a2, 13) ^ a1 ^ a3;
    }

    /**
     * Mixes two ints with seed. a is also mixed in directly, through reverseBytes(a) in one mode
     * and Integer.reverse(a) in the rounds, while b enters only through c.
     */
    public int blendInts(int a, int b) {
        int c = b ^ a ^ seed;
        int d = Integer.reverseBytes(c) ^ 0x2955a8fa;
        int k = 693479674 + c * c;
        // Parses as (d << (d & 0x1f)) & 3, so shifts of 2 or more give mode 0.
        int mode = d << (d & 0x1f) & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    d += c + d + (Integer.highestOneBit(seed) ^ c);
                } else {
                    d -= (Integer.reverseBytes(a) ^ c) - Integer.rotateLeft(c, k & 0x1f);
                }
            } else {
                c = Integer.rotateRight(d, c & 0x1f);
            }
        } else {
            d = k * c;
        }
        int f = d ^ seed;
        // Three rounds; f stays fixed throughout.
        for (int i = 0; i < 3; i++) {
            c += f >> (seed & 0x1f) ^ (Integer.reverse(a) ^ f);
            k ^= (c | k) ^ c & 0x342;
        }
        return Integer.rotateLeft(k + (((k | k) ^ k & 0x1d5) - (a ^ k)), 18) + (f - (k << (f & 0x1f))) ^ c;
    }

    /**
     * Same contract as indexOfMatch: the last matching position among the first 32, or -1. The
     * target also seeds b.
     */
    public int findIndex(int[] arr, int target) {
        int b = seed ^ target;
        int a = Integer.reverseBytes(b);
        int g = 693480207;
        int c = a ^ 0x2955ab0f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 3; k++) {
                // b - b is zero. b and c do not change inside this loop, so g drops by three times
                // reverse(b) ^ c.
                g -= b - b + (Integer.reverse(b) ^ c);
            }
            b = b + Integer.rotateLeft(b, g & 0x1f) - (g >>> (v & 0x1f));
            // c -= v + c sets c to -v.
            c -= v + c;
            // The value compared is (rotateLeft(g, 31) - c) ^ b.
            if ((Integer.rotateLeft(g, 31) - c ^ b) == target)
                idx = i;
        }
        return idx;
    }
}
