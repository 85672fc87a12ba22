/*
 * Every public method copies the int field state into local registers, sometimes folding in a key,
 * count or argument, runs a fixed mixing loop over a capped prefix of its input, and builds its
 * result from the final registers. No method here assigns state or keeps data between calls, so a
 * result depends only on the arguments and the value of state at call time. Results come in a few
 * shapes: per-element arrays, running totals, sorted arrays of derived values, strings of
 * characters 32 to 95, bucket counts or bucket lists, rekeyed map copies, matching indices, and
 * longs that pack a 32-bit mix above an unsigned 32-bit x. A null array, string or map is read as
 * empty instead of failing.
 */
package app.hash73;

import app.hash13.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer-mixing transforms over arrays, strings and maps.
 * Array inputs are capped at 32 elements and string inputs at 64 characters.
 */
public final class Scrambler2 {

    /**
     * Seed for every transform. Each method copies it into locals at entry, and many loops read
     * this.state again on every step. Assigning it from outside therefore changes every later
     * result; no method in this class writes it.
     */
    public int state = 515113;
    public final long salt;

    public Scrambler2() {
        this.salt = 228564011L;
    }

    /**
     * Returns a new array covering at most the first 32 values, each multiplied by a positive
     * factor derived from the mixing registers. A null array gives an empty result.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 228564043;
        int y = reverseBytes ^ 0xd9f9c4b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles that
            // share those low bits feed the mixer identically; for example 1.0 and 2.0 both have a
            // zero low word.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = x - (acc - x + Integer.rotateLeft(acc, bits & 0x1f));
            int u = acc - (t ^ acc ^ (Integer.reverseBytes(bits) ^ t));
            int cur = this.state;
            int w = u - (u + bits ^ (u ^ cur));
            x = w * cur;
            // sel is the low two bits, 0 to 3, so exactly one of the four branches below updates x
            // or y on each step.
            int sel = bits * x & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x -= Integer.rotateLeft(y, w & 0x1f);
                    } else {
                        y += (w + x) * 233 ^ Integer.rotateLeft(y, x & 0x1f);
                    }
                } else {
                    y = x >>> (cur & 0x1f) ^ y + w;
                }
            } else {
                y = w * w ^ w + w ^ y;
            }
            acc = x ^ x;
            // The numerator factor is the low 7 bits of a register mix plus 1, so 1 to 128, and
            // the divisor is |y| + 1, which is at least 1. The scale is therefore positive: signs
            // are kept, 0.0 stays zero and NaN stays NaN. Casting y to double before Math.abs
            // matters. For y = Integer.MIN_VALUE the int abs would stay negative, while the double
            // form gives a divisor of 2147483649.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 6) + y ^ acc) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Builds one mixed int per input position, for at most 32 positions, and returns those derived
     * values sorted ascending, or descending when descending is true. The output holds derived
     * values, not copies of the inputs.
     */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int acc = this.state;
        int x = Integer.bitCount(acc) ^ 0xd9f9fde;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            Integer.rotateLeft(acc, 30);
            for (int round = 0; round < 2; round++) {
                acc ^= Integer.rotateRight(228564958, acc & 0x1f) + 228564958 * x;
            }
            // value enters the mix only here, through x. x then feeds acc on the next line and
            // every later position, so each output depends on all earlier inputs as well as the
            // current one.
            x = (x + (Integer.rotateLeft(x, x & 0x1f) + (value + acc))) * 228564958;
            int t = x + 228564958;
            acc -= t - t * 921;
            out[idx] = Integer.rotateLeft(228564958, 20) ^ acc ^ x;
        }
        // insertion sort
        for (int idx = 1; idx < n; idx++) {
            // Insertion sort over out[0..idx-1], which is already ordered. Elements strictly
            // beyond key in the chosen direction shift one slot right. Because the test is strict,
            // equal values never move past each other.
            int key = out[idx];
            int pos;
            for (pos = idx - 1; pos >= 0 && (descending ? out[pos] < key : out[pos] > key); pos--) {
                out[pos + 1] = out[pos];
            }
            // The loop stops one slot left of where key belongs, or at -1, so pos++ gives the gap.
            // Trace ascending on [3, 1, 2]: key 1 shifts 3 and lands at 0, giving [1, 3, 2]; key 2
            // shifts 3, stops at 1 < 2 and lands at 1, giving [1, 2, 3].
            pos++;
            out[pos] = key;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result has min(length,
     * 64) characters. Null is treated as the empty string and gives an empty result.
     */
    public String scrambleString(String s) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 228564317;
        int y = bitCount ^ 0xd9f9d5d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // The character code enters only here. x and y carry the mix forward, so each output
            // character depends on the current character and on every earlier one.
            int t = y + (s.charAt(idx) + x) + Integer.rotateRight(acc, x & 0x1f);
            x = x - x - (t + acc);
            y = t ^ this.state + x;
            Integer.highestOneBit(y);
            for (int round = 0; round < 2; round++) {
                y += y * x;
            }
            // The low 6 bits give 0 to 63, and adding 32 keeps each output character between space
            // (32) and underscore (95). For example, a mix ending in bits 100001 (33) yields 65,
            // which is 'A'.
            sb.append((char) (((Integer.rotateLeft(x, 24) + y ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running totals: out[idx] is total after idx + 1 contributions have each been
     * subtracted, so the last element holds the full fold. A null or empty array gives an empty
     * result.
     */
    public long[] toLongsAccum(int[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 228564912;
        int y = bitCount ^ 0xd9f9fb0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = (x & 0x257 ^ (x | x)) - acc * value;
            Integer.reverse(value);
            for (int round = 0; round < 3; round++) {
                acc -= t << (t & 0x1f) ^ (t ^ t);
            }
            int cur = this.state;
            int u = (acc + cur) * 15 ^ (y + cur) * 957;
            if (u - u != 29) {
                u -= (cur | u) ^ u & 0x28d;
            } else {
                t -= Integer.bitCount(u) ^ t;
            }
            x = (y >>> (this.state & 0x1f)) - (t - y);
            acc = u + (x >> (value & 0x1f));
            // Each contribution packs a 32-bit mix in the high word and x as an unsigned low word.
            // Shift binds tighter than &, and & tighter than ^, so this reads (high << 32) ^ (x &
            // 0xffffffffL). The long subtraction wraps on overflow instead of failing.
            total -= (long) (Integer.rotateLeft(x, 28) - y ^ acc) << 32 ^ x & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Counts keys derived from the first 32 strings. Each key is the trimmed string (empty for
     * null) followed by a hex suffix from the mixer, and equal derived keys share one counter. The
     * LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countStrings(String[] keys) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 228564728;
        int y = reverse ^ 0xd9f9ef8;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String item = keys[idx];
            // The hash is taken from the untrimmed string, while the key text uses the trimmed
            // one. As a result " a" and "a" share key text but may get different suffixes.
            int hash = item == null ? 0 : item.hashCode();
            int cur = this.state;
            // acc ^ cur reduced to its low two bits gives 0 to 3, which picks one of the register
            // updates below.
            int sel = (acc ^ cur) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            y -= (cur ^ x) - (Integer.reverse(hash) ^ acc);
                        } else {
                            x ^= x - x;
                        }
                    } else {
                        acc ^= acc + y;
                    }
                } else {
                    y += x + x + (y - hash);
                }
            } else {
                x -= y * y;
            }
            int t = x ^ (Integer.bitCount(acc) ^ y);
            y += (t << (hash & 0x1f)) + y * acc;
            for (int round = 0; round < 2; round++) {
                if (acc + round != acc) {
                    acc -= Integer.reverseBytes(acc) ^ t;
                } else {
                    y = (y + acc) * 551 + (acc >>> (round & 0x1f));
                }
            }
            x = t ^ Integer.reverseBytes(acc);
            String raw = keys[idx];
            // The suffix value is masked to 0 to 31, so Integer.toHexString gives one or two
            // lowercase digits, "0" to "1f". Because the suffix length varies, different inputs
            // can compose the same key: "a" with suffix 26 ("1a") and "a1" with suffix 10 ("a")
            // both give "a1a", and their counts add.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 15) ^ acc ^ y) & 0x1f);
            // getOrDefault starts an unseen key at 0, so the first occurrence stores 1 and each
            // repeat adds one.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Returns one mixed int per position for at most the first 32 entries. x, y and acc carry over
     * from one position to the next, so each output also depends on its place in the sequence.
     */
    public int[] mixInts(int[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 228564963;
        int y = reverseBytes ^ 0xd9f9fe3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // Java uses only the low five bits of an int shift count, so the explicit & 0x1f
            // matches what the shifts would do anyway and keeps shift in 0 to 31.
            int shift = y & 0x1f;
            int t = acc - (x << shift);
            acc = t ^ t + x - (y << shift);
            for (int round = 0; round < 4; round++) {
                Integer.reverse(this.state);
                acc ^= this.state * acc;
            }
            for (int round = 0; round < 3; round++) {
                acc = acc & 0x185 ^ (acc | x);
                x ^= (x + x) * 773;
            }
            y = (acc << (acc & 0x1f)) + (this.state + acc) * 571;
            out[idx] = Integer.rotateLeft(x, 6) - y ^ acc;
        }
        return out;
    }

    /**
     * Copies each entry of m into a new map, in m's iteration order, under the key prefix +
     * original key + a hex suffix from the mixer. Values pass through String.valueOf, so a null
     * value becomes the text "null". A null map gives an empty result and a null prefix counts as
     * empty.
     */
    public Map<String, String> rekeyMap(Map<String, String> m, String prefix) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 228564182;
        int y = bitCount ^ 0xd9f9cd6;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf on a null key yields "null", so a null key is rekeyed like the
            // literal text "null" and hashCode is never called on null.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t = x * acc + (x & 0x1f9 ^ (x | y));
            int u = Integer.highestOneBit(t) ^ y ^ (acc ^ y) ^ t;
            int w = y + (y - u);
            x = u ^ acc * hash;
            // w is shifted right by the low five bits of the key hash and reduced to two bits.
            // Values 2 and 3 both take the first branch, so this step has only three distinct
            // register updates.
            int sel = w >>> (hash & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    w -= w - x - (this.state + x);
                } else {
                    acc ^= Integer.bitCount(this.state) ^ acc;
                }
            } else {
                x = Integer.bitCount(w) ^ acc;
            }
            int[] parts = new int[2];
            int shift = x & 0x1f;
            parts[0] = Integer.rotateLeft(acc, shift);
            parts[1] = w ^ acc;
            for (int p = 0; p < 2; p++) {
                w = acc >>> shift ^ (parts[p] ^ acc);
            }
            y = w - ((w + acc) * 445 + (w >>> (w & 0x1f)));
            // Integer.toHexString prints the value as unsigned without leading zeros, so the
            // suffix has one to eight digits; for example 255 gives "ff" and -1 gives "ffffffff".
            // If two entries compose the same key, put keeps the later value and the result has
            // fewer entries than m.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 20) - y ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces running totals like toLongsAccum, but acc is only read inside the loop, so every
     * iteration subtracts the same amount. out[idx] equals (idx + 1) times the negated
     * contribution, wrapping in long arithmetic. Only the array length, capped at 32, and state
     * shape the result.
     */
    public long[] toLongsAccumStateOnly(int[] values) {
        int acc = this.state;
        Integer.bitCount(acc);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            for (int round = 0; round < 2; round++) {
                if (this.state * acc <= round) {
                    Integer.rotateRight(228564566, 22);
                }
            }
            int t = Integer.lowestOneBit(acc) ^ acc;
            // Subtraction binds tighter than ^ inside the cast. The low word is a literal masked
            // to 32 bits, so each contribution is (high << 32) ^ that masked literal.
            total -= (long) (acc ^ Integer.rotateLeft(228564566, 23) - t) << 32 ^ 228564566 & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Same contract as rekeyMap: entries are copied in m's iteration order under prefix + key +
     * hex suffix, values pass through String.valueOf, and a null m gives an empty map. Only acc
     * and x are carried from one entry to the next.
     */
    public Map<String, String> rekeyMapMasked(Map<String, String> m, String prefix) {
        int acc = this.state;
        int x = 0xd9f9e4a ^ Integer.reverse(acc);
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t = acc * hash ^ x - hash;
            int u = t + (acc * acc - (t - acc));
            acc += (this.state + acc) * 201 - (u - hash);
            int rounds = 2;
            // The do-while body runs exactly twice, with rounds 2 and then 1, and rounds enters
            // acc through the OR on the next line.
            do {
                x = x & 0x29e ^ (this.state | x);
                acc = acc & 0x68 ^ (acc | rounds) ^ x << (acc & 0x1f);
            } while (--rounds > 0);
            int w = Integer.lowestOneBit(x) ^ u ^ u;
            x ^= (x | acc) ^ x & 0x13d;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(w, 15) - x ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scans at most the first 32 elements and returns the index of the last position whose derived
     * value equals key, or -1 when none does or the array is null or empty. The loop does not stop
     * at a match, so a later match replaces an earlier one.
     */
    public int indexOfMatch(int[] arr, int key) {
        // key is folded into the seed here and also compared against below, so the same array can
        // match at different positions for different keys.
        int mixed = state ^ key;
        int reverseBytes = Integer.reverseBytes(mixed);
        int x = 228564608;
        int y = reverseBytes ^ 0xd9f9e80;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            int t = mixed - ((x | value) ^ x & 0x2f3);
            int rotated;
            // y - t is a wrapped int difference, so the branch follows the overflowed result
            // rather than the mathematical difference.
            if (y - t < x) {
                x = y + value ^ (t ^ value);
                rotated = Integer.rotateRight(y, state & 0x1f);
            } else {
                rotated = t ^ x ^ Integer.rotateRight(t, x & 0x1f);
            }
            int u = rotated + ((x | rotated) ^ x & 0x364);
            int sel = (value ^ u) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            x += (u & 0x88 ^ (u | u)) - (y - state);
                        } else {
                            y = x - state ^ y;
                        }
                    } else {
                        y += u + u - (state + y) * 847;
                    }
                } else {
                    Integer.reverse(y);
                }
            } else {
                y ^= x - state + (u ^ y);
            }
            mixed = y >>> (x & 0x1f);
            // The candidate is compared with the raw key, not with the element, so an element
            // equal to key does not match by itself.
            if ((Integer.rotateLeft(x, 10) - y ^ mixed) == key) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Runs one mixing step for each of at most the first 32 longs and packs the final registers: a
     * mix of x, y and acc in the high 32 bits and x as the unsigned low 32 bits. For a null or
     * empty array the loop does not run, so the result depends only on state.
     */
    public long foldLongs(long[] arr) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 228564997;
        int y = reverseBytes ^ 0xd9fa005;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = arr[idx];
            int cur = this.state;
            // Shift binds tighter than ==, so y shifted by the low five bits of state is compared
            // with x. When they are equal, x and y are remixed; otherwise only acc advances.
            if (y << (cur & 0x1f) == x) {
                x = x - acc - x * y;
                y -= x - cur ^ (y ^ cur);
            } else {
                acc += x + y - (y - cur);
            }
            y = y ^ (Integer.lowestOneBit(acc) ^ y ^ this.state + y) ^ (acc ^ x);
            x = x + y * acc ^ acc + y;
        }
        return (long) (Integer.rotateLeft(x, 2) - y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Generates one mixed int per position for at most the first 32 elements, then selection-sorts
     * those derived values; descending true reverses the order.
     */
    public int[] sortIntsSelection(int[] arr, boolean descending) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 228564521;
        int y = reverseBytes ^ 0xd9f9e29;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            // sel takes 0 to 3, and values 2 and 3 share the first branch.
            int sel = Integer.rotateLeft(x, y & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x = (x + x) * 481 ^ acc + acc;
                } else {
                    acc ^= x ^ y;
                }
            } else {
                y = Integer.rotateLeft(y, acc & 0x1f) + (this.state + acc);
            }
            acc -= (x ^ y) - Integer.rotateLeft(y, acc & 0x1f);
            y -= y - this.state;
            int rounds = 4;
            // Runs four times with rounds 4, 3, 2, 1. The test acc - rounds > 21 uses wrapped int
            // subtraction.
            do {
                if (acc - rounds > 21) {
                    y = y & 0x92 ^ (y | y);
                } else {
                    Integer.rotateRight(acc, y & 0x1f);
                    Integer.bitCount(acc);
                }
            } while (--rounds > 0);
            Integer.bitCount(acc);
            Integer.rotateRight(y, acc & 0x1f);
            x = this.state * y ^ acc * acc;
            out[idx] = Integer.rotateLeft(x, 15) + y ^ acc;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: best tracks the extreme of out[i..n-1], and the strict comparison
            // keeps the earliest of equal values. Trace ascending on [3, 1, 2]: i = 0 picks 1 and
            // swaps to [1, 3, 2]; i = 1 picks 2 and swaps to [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
            }
            // When best equals i, the swap writes the element back onto itself and out is
            // unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Same contract as rekeyMap, with x, y and acc carried across entries. The suffix for a key
     * therefore depends on every entry before it, so a map with a different iteration order yields
     * different keys.
     */
    public Map<String, String> rekeyMapRotating(Map<String, String> m, String prefix) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 228564419;
        int y = reverse ^ 0xd9f9dc3;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            x -= Integer.lowestOneBit(acc) ^ y;
            // Three rounds, each re-reading acc for the shift amount, so the shifts change as acc
            // changes within the loop.
            for (int round = 0; round < 3; round++) {
                int shift = acc & 0x1f;
                y ^= x >>> shift ^ y << shift;
                acc -= (y ^ acc) + (Integer.highestOneBit(x) ^ y);
            }
            acc -= Integer.rotateLeft(acc, this.state & 0x1f);
            y -= hash * acc ^ (this.state ^ y);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 2) - y ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps one int to one int using only value and state; the same pair always gives the same
     * result.
     */
    public int hashInt(int value) {
        int mixed = this.state ^ value;
        int reverse = Integer.reverse(mixed);
        int x = 228564295;
        int y = reverse ^ 0xd9f9d47;
        int rounds = 3;
        // Runs three times with rounds 3, 2, 1. Each step updates either y or x, depending on how
        // a masked mix of x and state compares with x.
        do {
            int cur = this.state;
            if (((x | cur) ^ x & 0x2f7) >= x) {
                y = (mixed >>> (x & 0x1f)) - ((cur | x) ^ x & 0x3a3);
            } else {
                x = Integer.rotateLeft(y, rounds & 0x1f) - (x + y);
            }
        } while (--rounds > 0);
        int cur = this.state;
        int t = mixed + (((y | cur) ^ y & 0x11a) + Integer.rotateLeft(y, cur & 0x1f)) ^ x;
        int u = (Integer.reverse(this.state) ^ x) >= t ? x ^ Integer.rotateRight(y, x & 0x1f) : x;
        // t appears twice in the XOR and cancels, so the result is Integer.reverseBytes(value) ^
        // Integer.rotateLeft(u, 25). t still matters through the comparison that chose u.
        return Integer.reverseBytes(value) ^ t ^ (t ^ Integer.rotateLeft(u, 25));
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list and counts
     * above 64 are cut to 64. The raw count still seeds mixed, so count 100 and count 64 both give
     * 64 elements but from different seeds.
     */
    public List<Long> generateLongs(int count) {
        int mixed = this.state ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int x = 228564110;
        int y = reverseBytes ^ 0xd9f9c8e;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int t = mixed + (x + x);
            int rotated;
            // & binds tighter than ^, so this compares (y | x) ^ (y & 0x17f) with y.
            if (((y | x) ^ y & 0x17f) == y) {
                x = t * t;
                rotated = Integer.rotateLeft(t, t & 0x1f);
            } else {
                rotated = x + y;
            }
            x -= rotated;
            mixed = t + x - Integer.rotateRight(t, this.state & 0x1f);
            y += x + x ^ (x ^ x);
            int cur = this.state;
            if (y + cur >= mixed) {
                mixed -= y - cur ^ ((x | mixed) ^ x & 0x2a1);
                // idx enters the mix here and on the other branch, so each element depends on its
                // index as well as on the carried registers.
                x = x * idx + (x + idx) * 609 ^ x;
            } else {
                x -= mixed * idx - (x >> (x & 0x1f));
            }
            // Packs the mix into the high word and x into the unsigned low word, as the other
            // long-producing methods do.
            list.add((long) (Integer.rotateLeft(x, 22) + y ^ mixed) << 32 ^ x & 0xffffffffL);
        }
        return list;
    }

    /**
     * Same structure as sortIntsSelection: derive one int per position for at most 32 elements,
     * then selection-sort the derived values.
     */
    public int[] sortIntsSelectionCascade(int[] arr, boolean descending) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 228564931;
        int y = reverse ^ 0xd9f9fc3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            x = (x >>> (this.state & 0x1f)) - x * acc;
            for (int round = 0; round < 3; round++) {
                y = acc - this.state ^ (acc + x) * 371 ^ (Integer.reverseBytes(round) ^ acc);
            }
            int t = y ^ y - y;
            int u = t + ((this.state + x) * 975 - t * x);
            y = u + Integer.rotateLeft(acc, u & 0x1f);
            // acc becomes y - acc, so it carries both the new y and its own previous value into
            // the next position.
            acc = y - acc;
            out[idx] = Integer.rotateLeft(x, 23) - y ^ acc;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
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
     * Encodes at most the first 64 characters into printable characters 32 to 95, one per input
     * character; null is read as empty.
     */
    public String encodeText(String s) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 228564648;
        int y = reverse ^ 0xd9f9ea8;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // When sel is 0, no branch runs and x enters the following steps unchanged.
            int sel = (x ^ y) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x -= (x >> (c & 0x1f)) + ((y | x) ^ y & 0xbd);
                    } else {
                        x = (acc | c) ^ acc & 0x126 ^ acc * y;
                    }
                } else {
                    x += (y + y) * 209 - (y - this.state);
                }
            }
            acc = x + y - (y + y) * 981;
            int t = (acc ^ x) + ((x | x) ^ x & 0x281);
            x ^= this.state;
            for (int round = 0; round < 3; round++) {
                // x - x cancels inside the parentheses, so after the loop x equals t + t * acc in
                // wrapping int arithmetic.
                x -= x - t - t * acc;
            }
            y = Integer.rotateLeft(t, c & 0x1f) + (x - c);
            // The output character is the low six bits plus 32, as in scrambleString; a mix whose
            // low six bits are 0 yields a space.
            sb.append((char) (((Integer.rotateLeft(x, 24) ^ acc ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Distributes at most the first 64 characters into 12 buckets. Each character adds a weight of
     * 1 to 4 to one bucket, so for n characters the counts total between n and 4 * n. An empty or
     * null string leaves all counts at zero.
     */
    public int[] bucketCounts12(String s) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 228564117;
        int y = reverseBytes ^ 0xd9f9c95;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[12];
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            x += (acc ^ acc) - (x >>> (y & 0x1f));
            int t = y ^ ((y + y) * 787 ^ (y + x) * 905);
            int cur = this.state;
            y = t ^ (t ^ cur);
            if (Integer.rotateLeft(y, cur & 0x1f) < y) {
                x = c * y;
            } else {
                y = Integer.rotateLeft(x, y & 0x1f);
            }
            // Masking with 0x7fffffff clears the sign bit before % 12. Java's % keeps the sign of
            // the dividend, so a negative index would throw. For example, a mix of -1 becomes
            // 2147483647, which lands in bucket 7.
            counts[((Integer.rotateLeft(x, 19) - y ^ acc) & 0x7fffffff) % 12] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes once per element for at most the first 32 longs and packs x, y and acc into one long.
     * An empty or null array gives a result that depends only on state.
     */
    public long foldLongsRounds(long[] arr) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 228564612;
        int y = bitCount ^ 0xd9f9e84;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = arr[idx];
            x += this.state * acc - (acc & 0x25 ^ (acc | acc));
            int t = y << (y & 0x1f);
            // rounds is consumed only by the do-while below, which runs three times with rounds 3,
            // 2, 1. Because it is declared inside the loop, it starts at 3 again for every
            // element.
            int rounds = 3;
            for (int step = 0; step < 3; step++) {
                // (x ^ y) == x holds exactly when y is 0, so the first branch runs only while y is
                // zero.
                if ((x ^ y) == x) {
                    x ^= y + x - Integer.rotateRight(x, this.state & 0x1f);
                } else {
                    t -= y >>> (x & 0x1f);
                }
            }
            y ^= (y | y) ^ y & 0x1db;
            int u = t - ((y + t) * 89 ^ (Integer.highestOneBit(t) ^ x));
            acc = x * u + u;
            do {
                x -= Integer.lowestOneBit(acc) ^ x;
                y -= (this.state + y) * 451 ^ (Integer.lowestOneBit(rounds) ^ acc);
            } while (--rounds > 0);
        }
        return (long) (Integer.rotateLeft(x, 25) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Processes at most the first 32 longs, from the last of them back to the first, and packs the
     * final registers into one long.
     */
    public long chainLongs(long[] arr) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 228564706;
        int y = bitCount ^ 0xd9f9ee2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[3];
            // n - 1 - idx walks down from n - 1 to 0. On an array longer than 32, the walk starts
            // at index 31, not at the array's end.
            long b = arr[n - 1 - idx];
            x ^= Integer.reverseBytes(y);
            int t = acc ^ ((acc | y) ^ acc & 0x87);
            int cur = this.state;
            y ^= y * y - (t >> (cur & 0x1f));
            acc = (t ^ cur) + t * x;
            parts[0] = y ^ y;
            // b ^ b >>> 32 folds the high half onto the low half before the int cast, so both
            // halves affect the mix. For example, b = 0x1_00000002 gives 0x1_00000003, whose low
            // word 3 is kept.
            parts[1] = Integer.reverseBytes((int) (b ^ b >>> 32)) ^ y;
            parts[2] = Integer.rotateRight(x, acc & 0x1f);
            // Each entry of parts is added to x and feeds y in turn, so y is replaced three times,
            // each time from x and the previous y.
            for (int k = 0; k < 3; k++) {
                int v = parts[k] + x;
                y = Integer.rotateRight(x, y & 0x1f) + v;
            }
        }
        return (long) (Integer.rotateLeft(x, 20) - y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Same bucket scheme as bucketCounts12 with 11 buckets, but characters among the first 64 are
     * read from index n - 1 down to 0.
     */
    public int[] bucketCounts11(String s) {
        int acc = this.state;
        Integer.reverse(acc);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[11];
        int x = 228564550;
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t = Integer.reverse(x) ^ x;
            int u = t + (((c | x) ^ x & 0x116) + ((t | x) ^ t & 0x93));
            for (int round = 0; round < 3; round++) {
                int w = x - (this.state + x);
                x = w - ((u ^ w) + Integer.rotateRight(u, w & 0x1f));
            }
            int v = u - (Integer.rotateLeft(x, acc & 0x1f) + Integer.rotateRight(u, x & 0x1f));
            Integer.lowestOneBit(this.state);
            x = Integer.reverseBytes(acc) ^ v;
            // After masking, the index is non-negative, so % 11 gives 0 to 10, and the weight
            // added is 1 to 4.
            counts[((Integer.rotateLeft(x, 31) + v ^ acc) & 0x7fffffff) % 11] += (v & 3) + 1;
        }
        return counts;
    }

    /**
     * Same contract as scaleDoubles: at most 32 outputs, each input times a factor from 1 to 128
     * over |y| + 1, so signs are kept.
     */
    public double[] scaleDoublesRotating(double[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 228564633;
        int y = bitCount ^ 0xd9f9e99;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int shift = bits & 0x1f;
            int t = acc >> shift ^ (Integer.highestOneBit(y) ^ x) ^ Integer.reverse(x);
            int cur = this.state;
            acc = t + ((x | cur) ^ x & 0x13e);
            int u = x - ((cur | acc) ^ acc & 0x384 ^ acc - bits);
            Integer.rotateLeft(acc, shift);
            Integer.highestOneBit(this.state);
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds uses the previous acc only for the rotation distance and
                // the product term.
                acc = Integer.rotateRight(y, acc & 0x1f) - (acc + y) * 603;
            }
            int w = u ^ ((bits | acc) ^ acc & 0x178) + u * u;
            int wShift = w & 0x1f;
            x = w + (acc >> wShift ^ Integer.rotateLeft(y, wShift));
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 17) + y ^ acc) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Same contract as indexOfMatch: the last matching position among the first 32, or -1.
     */
    public int indexOfMatchRounds(int[] arr, int key) {
        int mixed = state ^ key;
        int reverse = Integer.reverse(mixed);
        int x = 228564560;
        int y = reverse ^ 0xd9f9e50;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            int t = x + (x ^ y);
            x = t + Integer.rotateLeft(t, mixed & 0x1f);
            for (int round = 0; round < 2; round++) {
                mixed += y + mixed + (x + mixed) * 993;
            }
            int u = x ^ x;
            // Runs with left = 2, 1, 0. u grows only on a round where rotateLeft(mixed, x & 0x1f)
            // equals left; otherwise x is remixed.
            for (int left = 2; left >= 0; left--) {
                if (Integer.rotateLeft(mixed, x & 0x1f) == left) {
                    u += x;
                } else {
                    x -= mixed ^ u ^ (Integer.bitCount(x) ^ x);
                }
            }
            y = u ^ mixed - u + Integer.rotateRight(mixed, u & 0x1f);
            mixed -= ((value | mixed) ^ mixed & 0x306) + ((state | x) ^ x & 0x2cf);
            if ((Integer.rotateLeft(x, 24) + y ^ mixed) == key) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Same contract as encodeText: at most 64 output characters, each in the range 32 to 95.
     */
    public String encodeTextRounds(String s) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 228564971;
        int y = reverse ^ 0xd9f9feb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // sel 2 and 3 share the first branch, which updates y only; sel 1 mixes the character
            // into x.
            int sel = ((y | x) ^ y & 0x36a) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    y = y ^ Integer.highestOneBit(acc) ^ acc >>> (y & 0x1f);
                } else {
                    x = (x & 0x108 ^ (this.state | x)) + (y ^ c);
                }
            } else {
                x -= Integer.highestOneBit(this.state) ^ y;
            }
            // This is where acc absorbs the character c together with x, y and state.
            acc = acc - y * acc - ((c | x) ^ x & 0x240 ^ (this.state + x) * 143) - (x + y) * 845;
            for (int round = 0; round < 4; round++) {
                int t = x - Integer.rotateRight(x, acc & 0x1f);
                x = t - (t ^ acc);
            }
            x += acc;
            sb.append((char) (((Integer.rotateLeft(x, 8) - y ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Single-int hash of value and state with no loop over input, so its cost is constant.
     */
    public int hashIntBranching(int value) {
        int mixed = state ^ value;
        int bitCount = Integer.bitCount(mixed);
        int x = 228564141;
        int y = bitCount ^ 0xd9f9cad;
        // sel is the low two bits of mixed * y. Value 0 takes the else branch, 1 adds a shifted
        // mixed term, and 2 or 3 add mixed + mixed.
        int sel = mixed * y & 3;
        int t;
        if (sel != 0) {
            t = mixed + (sel != 1 ? mixed + mixed : (mixed << (state & 0x1f)) + (Integer.bitCount(228564141) ^ y));
        } else {
            t = mixed - value + Integer.rotateRight(y, mixed & 0x1f);
        }
        for (int round = 0; round < 2; round++) {
            x ^= x + t - (y + t) * 391;
            y += state + x;
        }
        int u = t + y - Integer.rotateLeft(y, value & 0x1f) ^ Integer.rotateRight(y, y & 0x1f);
        int w = y - ((value | u) ^ u & 0x150);
        int r = w - (((w | w) ^ w & 0x80) + (x ^ w));
        return r * x - (r - x) ^ u ^ Integer.rotateLeft(x, 23) - r;
    }

    /**
     * Same contract as mixInts: one output per position for at most the first 32 entries.
     */
    public int[] mixIntsRounds(int[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 228564674;
        int y = bitCount ^ 0xd9f9ec2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = y - (acc + y);
            int u = x ^ Integer.rotateRight(acc, this.state & 0x1f);
            acc ^= u - u;
            y = (u + (t ^ t + acc)) * 233;
            for (int round = 0; round < 4; round++) {
                int shift = y & 0x1f;
                // The comparison is signed, so any rotation that sets the top bit is negative and
                // counts as at most 11.
                if (Integer.rotateRight(acc, shift) <= 11) {
                    x = acc - y;
                } else {
                    x = acc << shift ^ (Integer.highestOneBit(this.state) ^ acc);
                }
            }
            out[idx] = Integer.rotateLeft(x, 14) - y ^ acc;
        }
        return out;
    }

    /**
     * Groups at most the first 32 elements into buckets keyed 0 to 14. Each list holds value ^ x
     * for the element, not the element itself. Only buckets that receive an element appear, in
     * order of first use.
     */
    public Map<Integer, List<Integer>> bucketByHash15(int[] arr) {
        int acc = this.state;
        int x = 0xd9f9f0b ^ Integer.bitCount(acc);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            int t = acc * value - x * acc;
            int u = acc - value;
            Integer.rotateRight(u, this.state & 0x1f);
            x = t * u ^ u;
            int cur = this.state;
            acc = u ^ (u * cur ^ u * value);
            int w;
            if (((t | t) ^ t & 0x366) != t) {
                w = t ^ t - value + (Integer.lowestOneBit(cur) ^ t);
                x = x & 0x27f ^ (x | w) ^ ((acc | acc) ^ acc & 0xc4);
            } else {
                w = t ^ (Integer.reverseBytes(value) ^ x);
            }
            int bucket = ((Integer.rotateLeft(w, 20) ^ acc ^ x) & 0x7fffffff) % 15;
            // The bucket list is created on first use. A later element with the same bucket
            // appends to that list, so input order is kept inside each bucket.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored value is the element XORed with the x of this step, so only that x turns
            // it back into the element.
            list.add(value ^ x);
        }
        return buckets;
    }

    /**
     * Like bucketByHash15 but with 16 buckets. Elements are read from the last of the first 32
     * back to the first, and each list holds value ^ y.
     */
    public Map<Integer, List<Integer>> bucketByHash16(int[] arr) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 228564582;
        int y = reverse ^ 0xd9f9e66;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = arr[n - 1 - idx];
            int cur = this.state;
            int t = x + cur;
            int u = ((cur | t) ^ t & 0x3b9) - Integer.rotateLeft(t, acc & 0x1f);
            int rounds = 3;
            int latest;
            // Three rounds. latest keeps the final read of state so the step after the loop can
            // use it.
            do {
                y ^= Integer.rotateRight(acc, y & 0x1f);
                latest = this.state;
                u += u - latest + (u >>> (latest & 0x1f));
            } while (--rounds > 0);
            y = y + (acc ^ latest) + u * u;
            x = u - acc * value;
            int bucket = ((Integer.rotateLeft(x, 6) - y ^ acc) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ y);
        }
        return buckets;
    }

    /**
     * Groups into buckets 0 to 3. The TreeMap keeps bucket keys ascending no matter which bucket
     * fills first, unlike the LinkedHashMap in bucketByHash15.
     */
    public Map<Integer, List<Integer>> bucketByHash4(int[] arr) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 228564964;
        int y = bitCount ^ 0xd9f9fe4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            int t = acc - y;
            int u = x + (acc + x);
            for (int round = 0; round < 3; round++) {
                t += (u + value) * 281;
                acc ^= t * round ^ (Integer.highestOneBit(this.state) ^ acc);
            }
            for (int round = 0; round < 3; round++) {
                int cur = this.state;
                // The product wraps in int arithmetic, so the comparison with acc follows the
                // wrapped value and may pick the reverseBytes branch.
                if ((acc + cur) * 711 > acc) {
                    u += (cur ^ t) - (acc - value);
                } else {
                    acc = Integer.reverseBytes(acc) ^ t;
                }
            }
            y = t * acc ^ (u & 6 ^ (this.state | u));
            x = acc ^ y ^ ((y | y) ^ y & 0x26d);
            int bucket = ((Integer.rotateLeft(x, 13) ^ acc ^ y) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ y);
        }
        return buckets;
    }

    /**
     * Same bucket scheme as bucketCounts12 with 5 buckets, reading characters in order.
     */
    public int[] bucketCounts5(String s) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 228564450;
        int y = reverse ^ 0xd9f9de2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[5];
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            for (int round = 0; round < 3; round++) {
                // y - acc < x uses wrapped subtraction. The first branch mixes the character into
                // y; the second only rotates x.
                if (y - acc < x) {
                    y += Integer.rotateLeft(acc, this.state & 0x1f) + (x ^ c);
                } else {
                    x ^= Integer.rotateLeft(x, y & 0x1f);
                }
            }
            int t = x ^ (y >>> (x & 0x1f) ^ y * x);
            y ^= y - acc;
            int cur = this.state;
            int u = t + cur ^ acc + cur;
            x = u ^ Integer.rotateLeft(y, u & 0x1f) + u * u;
            counts[((Integer.rotateLeft(x, 14) - y ^ acc) & 0x7fffffff) % 5] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns one byte per input byte for at most the first 32 bytes. key and state seed the mix
     * together, so the same data under another key gives different bytes.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mixed = key ^ state;
        int reverse = Integer.reverse(mixed);
        int x = 228564927;
        int y = reverse ^ 0xd9f9fbf;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];
            // b is a signed byte and widens with sign extension, so 0xFF enters as -1, not 255.
            mixed -= x + b;
            int t = y ^ ((mixed | x) ^ mixed & 0x3b7 ^ mixed * x);
            int u = x - ((Integer.reverseBytes(b) ^ t) - (t + mixed));
            for (int left = 1; left >= 0; left--) {
                if (mixed + left < 13) {
                    u ^= Integer.rotateRight(t, mixed & 0x1f);
                } else {
                    t = Integer.rotateLeft(u, state & 0x1f) - (t ^ u);
                }
            }
            x = u ^ mixed - mixed - (t + u);
            y = t - (mixed + x);
            // The cast keeps only the low eight bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(x, 9) + y ^ mixed);
        }
        return out;
    }

    /**
     * Same pattern as sortIntsSelection: one derived int per element among the first 32, then a
     * selection sort in the requested direction.
     */
    public int[] sortIntsSelectionConditional(int[] arr, boolean descending) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 228564192;
        int y = reverse ^ 0xd9f9ce0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            int t = acc + (x << (acc & 0x1f));
            // t - value < y compares wrapped ints, so a large value can flip the branch through
            // overflow.
            if (t - value < y) {
                int u = x ^ y + x + (x ^ x);
                x = u + ((value + u) * 493 + (t ^ y));
            } else {
                t = t & 0x1c4 ^ (t | y) ^ (value + y) * 573;
            }
            acc = t ^ y * t;
            y += acc >>> (x & 0x1f);
            out[idx] = Integer.rotateLeft(x, 19) - y ^ acc;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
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
     * Same contract as scaleDoubles: at most 32 outputs, each with a factor from 1 to 128 over |y|
     * + 1.
     */
    public double[] scaleDoublesBranching(double[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 228564179;
        int y = reverse ^ 0xd9f9cd3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int cur = this.state;
            int t = acc - (x + cur - (acc - bits));
            int u = x ^ x - x + (t + cur);
            if (((cur | t) ^ t & 0x3c1) <= bits) {
                y ^= y >> (y & 0x1f) ^ (Integer.reverse(t) ^ t);
                x = u - (t >> (this.state & 0x1f));
            } else {
                x = u ^ (u - y ^ u - bits);
            }
            for (int round = 0; round < 4; round++) {
                if ((Integer.reverse(this.state) ^ t) != 25) {
                    x = x * bits ^ ((this.state | y) ^ y & 0x2b5);
                } else {
                    t += this.state + t;
                }
            }
            acc = x - bits;
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 17) - y ^ acc) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Running totals like toLongsAccum, except that each contribution is added rather than
     * subtracted.
     */
    public long[] toLongsSum(int[] values) {
        int bitCount = Integer.bitCount(this.state);
        int x = 228564274;
        int y = bitCount ^ 0xd9f9d32;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int cur = this.state;
            int t = (x | cur) ^ x & 0x28e;
            // sel 2 and 3 share the rotate branch. sel 0 replaces y with x ^ value, the only place
            // value enters.
            int sel = (cur ^ x) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    y += Integer.rotateLeft(t, y & 0x1f);
                } else {
                    y ^= (t | t) ^ t & 0x133;
                }
            } else {
                y = x ^ value;
            }
            x += Integer.highestOneBit(this.state) ^ x;
            int u = t + (this.state ^ y);
            total += (long) (Integer.rotateLeft(x, 18) ^ u ^ y) << 32 ^ x & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Only first ^ second reaches the mix, so the result is symmetric: combinePair(a, b) equals
     * combinePair(b, a). Any two pairs with the same XOR, such as (5, 3) and (6, 0), give the same
     * result.
     */
    public int combinePair(int first, int second) {
        int mixed = first ^ second ^ state;
        int reverse = Integer.reverse(mixed);
        int y = reverse ^ 0xd9f9f74;
        int t = mixed ^ Integer.rotateRight(228564852, 20);
        int rounds = 3;
        // Three rounds, with rounds 3, 2, 1.
        do {
            if (228564852 * rounds != 21) {
                t += state + 228564852 ^ reverse;
            } else {
                t ^= y + t;
            }
        } while (--rounds > 0);
        int u = Integer.reverseBytes(y) ^ t ^ 0xd9f9f74;
        return t ^ Integer.rotateLeft(u + (t ^ u), 23) + y;
    }

    /**
     * Derives one int per element among the first 32, with y fed from each element into the next,
     * then insertion-sorts the derived values as sortIntsInsertion does.
     */
    public int[] sortIntsInsertionFeedback(int[] arr, boolean descending) {
        int reverseBytes = Integer.reverseBytes(state);
        int x = 228564014;
        int y = reverseBytes ^ 0xd9f9c2e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            int rotated = Integer.rotateLeft(y, y & 0x1f);
            int shift = value & 0x1f;
            int t = y ^ rotated - (y << shift);
            int u = x + t + (x + x) * 55;
            y = t + ((value + u) * 219 + (t - state));
            int w = x ^ ((y | y) ^ y & 0x2e);
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds XORs y with a shifted value. The choice depends on
                // whether y, with its highest set bit cleared, is below u; the shift uses y's own
                // low bits or state's.
                y ^= (Integer.highestOneBit(y) ^ y) < u ? u << (y & 0x1f) : w << (state & 0x1f);
            }
            x = w ^ y >> shift;
            out[idx] = Integer.rotateLeft(x, 4) - y ^ u;
        }
        // insertion sort
        for (int idx = 1; idx < n; idx++) {
            int key = out[idx];
            int pos;
            for (pos = idx - 1; pos >= 0 && (descending ? out[pos] < key : out[pos] > key); pos--) {
                out[pos + 1] = out[pos];
            }
            pos++;
            out[pos] = key;
        }
        return out;
    }

    /**
     * Folds at most 16 rows of at most 16 values each into one packed long. Null rows are skipped,
     * and each row is read from its last kept column back to the first. A null or empty matrix
     * gives a result from state alone.
     */
    public long foldMatrix(int[][] rows) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 228564149;
        int y = bitCount ^ 0xd9f9cb5;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int c = 0; c < len; c++) {
                    // len - 1 - c walks from column len - 1 down to 0, so a row of 20 values
                    // starts at column 15.
                    int value = rows[r][len - 1 - c];
                    for (int round = 0; round < 4; round++) {
                        // acc is rotated by its own low five bits four times in a row, and the
                        // amount changes as acc changes.
                        acc = Integer.rotateLeft(acc, acc & 0x1f);
                    }
                    int shift = acc & 0x1f;
                    int t = y ^ (x >>> shift) - ((x | x) ^ x & 0x2f6);
                    x += this.state ^ x;
                    y = Integer.rotateRight(t, shift) - value * acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 5) - y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes two ints and state into one int. Unlike combinePair, first also enters on its own, so
     * the result is not derived from first ^ second alone.
     */
    public int combinePairRounds(int first, int second) {
        int[] parts = new int[3];
        int mixed = second ^ first ^ this.state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int y = reverseBytes ^ 0xd9f9d88;
        int t = mixed + ((y | mixed) ^ y & 0x19e ^ (Integer.lowestOneBit(228564360) ^ y));
        int cur = this.state;
        parts[0] = 228564360 + cur;
        parts[1] = y - y;
        parts[2] = Integer.rotateRight(228564360, cur & 0x1f);
        for (int k = 0; k < 3; k++) {
            t += (Integer.lowestOneBit(t) ^ y) - (Integer.reverseBytes(parts[k]) ^ 0xd9f9d88);
        }
        int u = reverseBytes + 457128720;
        int w = y + (Integer.rotateRight(y, y & 0x1f) + (y ^ first));
        // left runs 2, 1, 0, and the comparison w + left > u uses wrapped ints.
        for (int left = 2; left >= 0; left--) {
            if (w + left > u) {
                int v = t + first;
                u -= v ^ v;
            } else {
                t += w - left;
            }
        }
        int r = t - (((w | first) ^ w & 0xe6) - (first + u) * 883);
        return Integer.rotateLeft(u, 24) + (w + ((w >>> (u & 0x1f)) + (u - r))) ^ r;
    }

    /**
     * Same contract as indexOfMatch: the last matching index among the first 32, or -1.
     */
    public int indexOfMatchSwitching(int[] arr, int key) {
        int mixed = state ^ key;
        int reverse = Integer.reverse(mixed);
        int x = 228564028;
        int y = reverse ^ 0xd9f9c3c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            int t = x + (x * x ^ (state ^ x));
            int u = y * value;
            x = (Integer.reverse(value) ^ mixed) - (Integer.bitCount(t - ((t >> (mixed & 0x1f)) + u)) ^ mixed);
            // sel is two bits of (x + mixed) * 605, and each value 0 to 3 updates a different
            // register.
            int sel = (x + mixed) * 605 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            x += (y ^ x) - (mixed - value);
                        } else {
                            y = x * mixed + u;
                        }
                    } else {
                        y ^= (Integer.reverseBytes(x) ^ y) + (y >>> (state & 0x1f));
                    }
                } else {
                    mixed += x - value ^ y - value;
                }
            } else {
                mixed -= mixed ^ mixed ^ (mixed ^ y);
            }
            if ((Integer.rotateLeft(x, 21) ^ mixed ^ y) == key) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Running totals, subtracted, like toLongsAccum.
     */
    public long[] toLongsAccumBranching(int[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 228564989;
        int y = reverse ^ 0xd9f9ffd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = x - ((y << (y & 0x1f)) - (Integer.reverseBytes(x) ^ y));
            int u = y - ((acc ^ Integer.reverse(acc)) + (t >> (value & 0x1f)));
            int w = (t | t) ^ t & 0xef ^ ((u | t) ^ u & 0x9b);
            // + binds tighter than &, so sel is (t + u) & 3; sel 2 and 3 share the first branch.
            int sel = t + u & 3;
            if (sel != 0) {
                if (sel != 1) {
                    w -= t - value;
                } else {
                    u -= (this.state | u) ^ u & 0x12f;
                }
            } else {
                u -= this.state * t;
            }
            int cur = this.state;
            x = t - (t + cur);
            acc = w - (x - w + (u >>> (cur & 0x1f)));
            y = u + u * x;
            total -= (long) (Integer.rotateLeft(x, 4) - y ^ acc) << 32 ^ x & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * One output per position for at most 32 inputs. sel 1 leaves acc unchanged, sel 0 mixes value
     * into acc, and sel 2 or 3 resets acc from x alone.
     */
    public int[] mixIntsShifted(int[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 228564594;
        int y = bitCount ^ 0xd9f9e72;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int sel = y - acc & 3;
            if (sel == 0) {
                acc += y * value ^ (y ^ value);
            } else if (sel != 1) {
                acc = x >> (x & 0x1f);
            }
            Integer.rotateRight(acc, this.state & 0x1f);
            int shift = value & 0x1f;
            // acc >> shift is an arithmetic shift, so a negative acc keeps its sign bit.
            x = acc >> shift;
            if ((acc ^ y) != 1) {
                y += acc;
            } else {
                x ^= acc ^ acc;
            }
            y -= x << shift;
            out[idx] = Integer.rotateLeft(x, 19) ^ acc ^ y;
        }
        return out;
    }

    /**
     * Passes value through HashMixer12.mixValue first, then mixes that result with state into one
     * int.
     */
    public int hashMixedInt(int value) {
        int mixedIn = new HashMixer12().mixValue(value);
        int mixed = this.state ^ mixedIn;
        int bitCount = Integer.bitCount(mixed);
        int y = bitCount ^ 0xd9f9cd4;
        int t = mixed ^ bitCount;
        int low = Integer.lowestOneBit(this.state) ^ y;
        int cur = this.state;
        int u = t + (low + (t - cur));
        // The shift runs before & 3. Any shift of 2 or more clears both low bits, so sel is 0
        // whenever y & 0x1f is at least 2.
        int sel = u << (y & 0x1f) & 3;
        int w;
        if (sel != 0) {
            if (sel != 1) {
                if (sel == 2) {
                    w = (u << (u & 0x1f)) + (Integer.reverse(228564180) ^ 0xd9f9cd4);
                } else {
                    w = u + (Integer.highestOneBit(mixedIn) ^ 0xd9f9cd4);
                }
            } else {
                w = u + (u - mixedIn ^ 228564180 * y);
            }
        } else {
            w = u - (228564180 >>> (cur & 0x1f));
        }
        int r = Integer.lowestOneBit(w) ^ y;
        int v = (y ^ r) + (Integer.lowestOneBit(this.state) ^ y);
        return Integer.rotateLeft(r, 8) - y ^ v;
    }

    /**
     * Same contract as rekeyMap, with acc, x and y carried across entries.
     */
    public Map<String, String> rekeyMapSwitching(Map<String, String> m, String prefix) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 228565004;
        int y = bitCount ^ 0xd9fa00c;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t = x - (y ^ y);
            int u = y - y * acc;
            // sel is (hash ^ acc) & 3, so the same key text can take different branches depending
            // on the entries before it.
            int sel = (hash ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc -= (Integer.reverse(u) ^ t) - (this.state + acc) * 101;
                        } else {
                            u += Integer.rotateRight(acc, t & 0x1f) ^ Integer.rotateRight(u, acc & 0x1f);
                        }
                    } else {
                        t ^= this.state * u;
                    }
                } else {
                    t -= (u ^ t) + Integer.rotateRight(t, acc & 0x1f);
                }
            } else {
                acc += acc - acc;
            }
            y = u - ((Integer.highestOneBit(acc) ^ acc) - (Integer.lowestOneBit(u) ^ t));
            x = t - (t - t);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 29) - y ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Single-int hash of value and state with one branch and three rounds.
     */
    public int hashIntRounds(int value) {
        int mixed = value ^ state;
        int y = Integer.reverse(mixed) ^ 0xd9f9cf0;
        int x = 228564208 - y;
        int shift = y & 0x1f;
        int t = mixed ^ (y - mixed ^ Integer.rotateLeft(mixed, shift));
        int u = x + ((t + y) * 39 + (t + x));
        int rounds = 3;
        int sel = u + t & 3;
        if (sel != 0) {
            // sel 2 and 3 XOR y with y >>> shift; sel 1 XORs y with u * u.
            y ^= sel != 1 ? y >>> shift : u * u + (y - y);
        } else {
            u = state + t;
        }
        do {
            t += (u << (y & 0x1f)) + ((state | y) ^ y & 0x2a1);
            u ^= (u + rounds) * 503;
        } while (--rounds > 0);
        return t ^ Integer.rotateLeft(u, 7) - y;
    }

    /**
     * Bucket counts over 15 buckets, reading characters among the first 64 from last to first.
     */
    public int[] bucketCounts15(String s) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 228564475;
        int y = bitCount ^ 0xd9f9dfb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[15];
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            int t = x + ((acc | y) ^ acc & 0x2e4 ^ acc + y);
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateRight(t, acc & 0x1f) <= acc) {
                    t += t ^ y;
                } else {
                    acc = acc ^ Integer.reverseBytes(t) ^ acc * t;
                }
            }
            // Integer.highestOneBit(c) keeps only the top set bit of the character code, so 'A'
            // (65) contributes 64.
            y -= Integer.highestOneBit(c) ^ y;
            int u = (this.state | t) ^ t & 0x116;
            int shift = t & 0x1f;
            acc = u ^ t >>> shift;
            x = t ^ (Integer.reverseBytes(c) ^ acc ^ t << shift);
            counts[((Integer.rotateLeft(x, 11) + y ^ acc) & 0x7fffffff) % 15] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Buckets 0 to 5 in a TreeMap, reading the first 32 elements from last to first; each list
     * holds value ^ y.
     */
    public Map<Integer, List<Integer>> bucketByHash6(int[] arr) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 228564554;
        int y = reverse ^ 0xd9f9e4a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = arr[n - 1 - idx];
            Integer.reverse(value);
            for (int round = 0; round < 4; round++) {
                acc = (x + y) * 875;
            }
            y = ((Integer.reverse(x) ^ x) - (y >>> (y & 0x1f))) * value;
            x -= (acc + y) * 115;
            int bucket = ((Integer.rotateLeft(x, 9) + y ^ acc) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ y);
        }
        return buckets;
    }

    /**
     * Returns min(64, max(0, count)) longs like generateLongs, seeded from state ^ count.
     */
    public List<Long> generateLongsRounds(int count) {
        int mixed = state ^ count;
        int bitCount = Integer.bitCount(mixed);
        int x = 228564124;
        int y = bitCount ^ 0xd9f9c9c;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            for (int round = 0; round < 2; round++) {
                y = y & 0x1dd ^ (y | idx) ^ state + mixed;
                mixed += y - mixed - (mixed + y);
            }
            // idx & 0x1f wraps at 32, so positions 0 and 32 use the same shift amount.
            int shift = idx & 0x1f;
            int t = Integer.rotateLeft(y, shift) - (x << shift) + (state + y) * 451;
            x = t << shift ^ y - mixed ^ t;
            list.add((long) (Integer.rotateLeft(x, 30) + y ^ mixed) << 32 ^ x & 0xffffffffL);
        }
        return list;
    }

    /**
     * Running totals, added, with the packing written the other way round: (x & 0xffffffffL) ^
     * (high << 32).
     */
    public long[] toLongsSumMasked(int[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 228564849;
        int y = reverseBytes ^ 0xd9f9f71;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            y = ((acc | value) ^ acc & 0x1f4) - (y & 0x119 ^ (y | acc));
            int t = (Integer.lowestOneBit(x) ^ y) - (acc - this.state) - (acc - acc ^ value * acc);
            int u = acc - this.state ^ y;
            y = acc + u + ((acc | acc) ^ acc & 0xe4) ^ u;
            x = t - ((y | acc) ^ y & 0x163 ^ (Integer.lowestOneBit(acc) ^ acc));
            total += x & 0xffffffffL ^ (long) (Integer.rotateLeft(x, 3) ^ acc ^ y) << 32;
            out[idx] = total;
        }
        return out;
    }
}
