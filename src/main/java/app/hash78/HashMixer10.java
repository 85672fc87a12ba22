/*
 * Offers seeded, repeatable scramblers that turn strings, int, long, double and byte arrays,
 * string maps and single ints into hashes, hex-suffixed keys, bucket maps, count maps, chunk lists
 * and printable codes. Each method starts a few local int registers from the seed field, fixed
 * constants and its arguments. It then feeds the input elements through them one at a time, so an
 * element's result can depend on every element read before it, and for maps on the source's
 * iteration order. Reads are capped at 32 array elements, 64 characters, 16 rows by 16 columns, or
 * 64 generated longs, and null arrays, maps or strings count as empty. No method writes a field,
 * so equal seed and input give equal results, except that chainInt also relies on HashMixer7.
 */
package app.hash78;

import hashing20.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic integer mixing helpers over strings, arrays and maps, all keyed by seed.
public final class HashMixer10 {
    public final long baseKey;
    /**
     * Public and mutable: each method reads it at the start of a call, sometimes XORed with a key
     * or argument, so assigning a new seed changes later results but not ones already returned.
     * With the default 49973, seed & 0x1f is 21, the shift or rotation amount many methods use.
     */
    public int seed = 49973;

    public HashMixer10() {
        baseKey = 859003407L;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + a hex digest, with each
     * value passed through String.valueOf, so a null value becomes the text "null". The registers
     * x, y and state carry over from entry to entry, so a key's digest depends on where it falls
     * in the source's iteration order; a HashMap and a LinkedHashMap with equal contents can give
     * different keys.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 859003498;
        int y = swapped ^ 0x33335a6a;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source yields an empty map, and a null prefix is treated as empty text.
        if (source == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // A null key becomes "null" here and gets a digest like any other key.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // Subtraction binds tighter than &, so branch is (y - x) & 3, a value from 0 to 3.
            // Only 1 and 3 change anything: 1 remixes state with a rotation of x, and 3 folds
            // state into x; 0 and 2 fall through unchanged.
            int branch = y - x & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            int doubled = state + state;
                            x ^= doubled * 739 - doubled;
                        } else {
                            x += (x ^ state) + (y ^ state);
                        }
                    }
                } else {
                    state ^= Integer.rotateLeft(x, state & 0x1f) + (state + state);
                }
            }
            // These three updates run for every entry whatever the branch. The key's hash both
            // rotates state into y and seeds the new state, which is how the key reaches the
            // digest.
            y = x - this.seed - Integer.rotateRight(state, keyHash & 0x1f);
            state = x + keyHash;
            x -= state << (x & 0x1f);
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so
            // the suffix is one to eight characters. If two composed keys coincide, for example
            // "a" with suffix "1f" and "a1" with suffix "f", the later put replaces the value but
            // keeps the first position.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(x, 30) ^ state ^ y), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 tokens after turning each into a bucket key: the trimmed token plus a one-
     * or two-digit hex tag from 0 to 1f. Equal tokens share a count only when their tags also
     * match, because the tag comes from registers that evolve with every token; the map keeps keys
     * in order of first appearance.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 859003534;
        int y = reversed ^ 0x33335a8e;
        // Arrays longer than 32 are read only up to index 31, and a null array gives an empty map.
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            // A null token hashes as 0 and later contributes empty text to its key.
            int hash = token == null ? 0 : token.hashCode();
            // state - (state + state) is -state under int wraparound; for example, state 5 gives
            // spin -5.
            int spin = state - (state + state);
            for (int round = 0; round < 4; round++) {
                // Four rounds: each XORs into x the spin with its highest set bit cleared, then
                // shifts spin right arithmetically by seed & 0x1f and subtracts spin ^ x.
                x ^= Integer.highestOneBit(spin) ^ spin;
                spin = (spin >> (this.seed & 0x1f)) - (spin ^ x);
            }
            int mixed = spin ^ hash;
            int rotated = Integer.rotateRight(mixed, mixed & 0x1f);
            int base = this.seed;
            // The token's hash enters here through rotated, and y then drives the new x and state.
            y = (y + base) * 61 ^ rotated;
            x = (spin + y) * 267;
            state = (y | base) ^ y & 0x276;
            int count = 1;
            int remaining = 1;
            // The body runs exactly once, with next equal to 0, so in the else branch state * next
            // is 0 and x only loses its own rotation.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((state + x) * 807 >= 18) {
                    y += Integer.rotateLeft(x, x & 0x1f);
                } else {
                    x += state * next - Integer.rotateRight(x, x & 0x1f);
                }
                remaining = next;
            }
            String raw = tokens[i];
            // The tag is ((rotateLeft(x, 9) - y) ^ state) & 0x1f, because ^ binds looser than -,
            // and toHexString turns 0 to 31 into "0" to "1f". The key uses the trimmed token,
            // while the hash above used the untrimmed one.
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 9) - y ^ state) & 0x1f);
            Integer prev = freq.get(bucketKey);
            if (prev != null) {
                // count stays 1 for a new key and otherwise becomes one more than the stored
                // count; for example, a third hit on the same key stores 3.
                count = 1 + prev.intValue();
            }
            freq.put(bucketKey, count);
        }
        return freq;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation equals that prefix.
     * The cut points come from bit 1 of a running mix that the characters feed into.
     */
    public String[] splitChunks(String source) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 859004279;
        int y = bits ^ 0x33335d77;
        // A null source is read as empty text, which produces an empty array.
        String data = source == null ? "" : source;
        int limit = Math.min(data.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = data.charAt(i);
            x = x * y + state;
            y += (x + x) * 727;

            // The comparison is signed, and its left side can wrap negative. Only the else branch
            // folds the character into y.
            if ((this.seed + state) * 587 < x) {
                int t = state + (x * x - y * x);
                state = t ^ (t + t) * 745;
            } else {
                y += (state + ch) * 775;
            }

            // Appending before the boundary test ensures no piece is empty: each cut closes a
            // piece holding at least the current character.
            cur.append(ch);

            if (((Integer.rotateLeft(x, 7) - y ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Characters after the last cut form a final piece, so none of the prefix is lost; for
        // "abc" the pieces join back to "abc".
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same output contract as prefixKeys: prefix + key + hex digest mapped to
     * String.valueOf(value), in the source's iteration order, with state chained across entries.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> source, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 859003812;
        int y = bits ^ 0x33335ba4;

        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String pfx = prefix;
        if (pfx == null) pfx = "";

        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());

            int sum = x + state;
            y = (y ^ state - y) + sum * 241;
            // y ^ y is 0, so this tests whether state is positive. A positive state XORs the
            // running sum into y; otherwise state absorbs y with its 0xd2 bits cleared.
            if ((y ^ y) < state) {
                y ^= sum;
            } else {
                state += (y | y) ^ y & 0xd2;
            }

            int remaining = 1;
            // Runs once with next 0. The else branch fires only when state + y equals x, and it
            // then adds lowestOneBit(0) ^ state, which is state, to y, since y - y is 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int t = state + y;
                if (t != x) {
                    state -= state + x - t * 697;
                } else {
                    y += (Integer.lowestOneBit(next) ^ state) - (y - y);
                }
                remaining = next;
            }

            // x -= x - seed sets x to seed. x is assigned only here, so from the second entry
            // onward it equals seed throughout the step.
            x -= x - this.seed;

            // The digest XORs x rotated left by 12 with state and y.
            String digest = Integer.toHexString(Integer.rotateLeft(x, 12) ^ state ^ y);
            out.put(pfx + k + digest, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns a new array of at most 32 values. Each is the input times an integer factor from 1
     * to 128, divided by |shifted| + 1, so every output keeps its input's sign, 0.0 stays 0.0, and
     * NaN or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        Integer.bitCount(state);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        int x = 859003463;
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern take part. For 1.0, whose pattern is
            // 0x3FF0000000000000, those bits are 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int base = this.seed;
            int shifted = x << (base & 0x1f);
            int mixed = x ^ ((base + shifted) * 729 ^ shifted + shifted);
            // Three passes subtract a remix from shifted. Shift binds tighter than ^, so the term
            // is ((state + shifted) * 525) ^ (mixed >>> (seed & 0x1f)).
            for (int j = 0; j < 3; j++) {
                shifted -= (state + shifted) * 525 ^ mixed >>> (this.seed & 0x1f);
            }
            // state - state is 0, so each pass subtracts shifted * bits from state. With the
            // default seed each pass also shifts left by 21, so shifted is 0 after the second pass
            // and the last two passes leave state alone.
            for (int j = 0; j < 4; j++) {
                state -= state - state + shifted * bits;
                shifted <<= this.seed & 0x1f;
            }
            // When shifted is 0, x becomes 0 and the divisor below is 1.
            x = Integer.bitCount(shifted) ^ shifted;
            // The factor, (((rotateLeft(x, 26) - shifted) ^ state) & 0x7f) + 1.0, ranges from 1 to
            // 128. Taking the absolute value of the double avoids the int overflow of Math.abs on
            // Integer.MIN_VALUE, and the + 1.0 keeps the divisor nonzero.
            out[i] = values[i] * (((Integer.rotateLeft(x, 26) - shifted ^ state) & 0x7f) + 1.0) / (Math.abs((double) shifted) + 1.0);
        }
        return out;
    }

    /**
     * Same counting contract as countTokens with a different mix: the trimmed value plus a 0 to 1f
     * hex tag, counted in order of first appearance over at most 32 values.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 859003451;
        int y = reversed ^ 0x33335a3b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();
            int spin = state + (Integer.rotateLeft(y, y & 0x1f) ^ (y + x) * 251);
            // Two passes. x -= spin - spin subtracts 0, so only the case where reverse(y) ^ x
            // equals x, which means y is 0, changes y.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((Integer.reverse(y) ^ x) == x) {
                    y -= x + spin - ((y | x) ^ y & 0x2c2);
                } else {
                    x -= spin - spin;
                }
                remaining = next;
            }
            x ^= y + spin ^ (Integer.reverse(spin) ^ x);
            state = spin + (hash * spin + (y + y) * 41);
            // The ternary binds looser than + and >=, so this is y -= (seed + x >= state) ? 2 *
            // state : x >>> (x & 0x1f).
            y -= this.seed + x >= state ? state + state : x >>> (x & 0x1f);
            String token = values[i];
            String trimmed = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(x, 17) - y ^ state) & 0x1f);
            Integer prev = counts.get(trimmed);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(trimmed, count);
        }
        return counts;
    }

    /**
     * Derives one int per input (first 32 only) from a chain started at seed, then insertion-sorts
     * those derived values. The result is a sorted array of mixed numbers, not the sorted input.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int x = 0x33335c80 ^ Integer.reverse(state);
        int pos = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (; pos < n; pos++) {
            int v = values[pos];
            // & binds tighter than ^, so (state | state) ^ state & 0x3a is state with its 0x3a
            // bits cleared. Subtracting that from state leaves state & 0x3a, minus x shifted right
            // by seed & 0x1f.
            int t = state - (((state | state) ^ state & 0x3a) + (x >>> (this.seed & 0x1f)));
            int mixed = t ^ v;
            // Java int shifts use only the low five bits of the count, so t & 0x1f matches what
            // the shift would do anyway.
            state = t + (t << (t & 0x1f));
            // When x * x equals state, state is set to 0 instead of updating x.
            if (x * x != state) {
                x += state * x + (v ^ x);
            } else {
                state -= state;
            }
            out[pos] = Integer.rotateLeft((Integer.reverseBytes(x) ^ mixed) + (mixed ^ Integer.lowestOneBit(mixed)), 18) - x ^ state;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            // Stable and quadratic, with at most 496 comparisons for 32 values. Ascending on {5,
            // 2, 9}: key 2 shifts 5 right and lands at index 0, giving {2, 5, 9}; key 9 meets 5
            // and stays.
            int key = out[i];
            int j;
            // Strict < and > stop at equal values, which keeps duplicates in their derived order.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Hashes at most 16 rows and 16 columns per row into a long, visiting each row's cells from
     * its last capped column back to the first. Null rows are skipped without touching the
     * registers, and a null matrix leaves them at their start values.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 859004398;
        int y = swapped ^ 0x33335dee;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                for (int j = 0; j < c; j++) {
                    // For a 20-column row, c is 16, so cells 15 down to 0 are read and columns 16
                    // to 19 are ignored.
                    int v = m[i][c - 1 - j];
                    // & binds before ^, so branch is ((x | y) ^ (x & 0xf6)) & 3. Branch 0 folds x
                    // into y, 1 shifts x into state, 2 adds a seed product into x, and 3 scales
                    // state.
                    int branch = ((x | y) ^ x & 0xf6) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    y += x - this.seed - (state - y);
                                } else {
                                    state -= (y + state) * 827;
                                }
                            } else {
                                x += this.seed * state ^ (Integer.bitCount(x) ^ x);
                            }
                        } else {
                            state ^= x >>> (this.seed & 0x1f);
                        }
                    } else {
                        y ^= x - y;
                    }
                    int t = x - (this.seed + state);
                    // The cell value acts through its low five bits as a shift for state, and
                    // directly in the product that resets state.
                    int shift = v & 0x1f;
                    x = t + ((state << (y & 0x1f)) + Integer.rotateRight(state, shift));
                    state = (y >>> shift) - (this.seed + y + (v + y) * 141);
                }
            }
        }
        // The high 32 bits hold (rotateLeft(x, 7) + y) ^ state and the low 32 bits hold x. Masking
        // with 0xffffffffL stops x's sign extension from overwriting the high half.
        return (long) (Integer.rotateLeft(x, 7) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Spreads up to 32 values into slots 0 to 7 of an insertion-ordered map, storing each value
     * XORed with y rather than the value itself. Slots that receive nothing are absent, and slot
     * keys appear in the order they are first hit.
     */
    public Map<Integer, List<Integer>> groupByBucket8(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 859004249;
        int y = bits ^ 0x33335d59;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int diff = x - y;
            int t = x ^ (diff ^ v);
            // The doubling branch runs only when diff + state is exactly 1; otherwise x adds t
            // rotated right by one.
            x = t + (diff + state == 1 ? (t + t) * 499 : Integer.rotateRight(t, 1));
            state -= Integer.bitCount(this.seed) ^ x;
            for (int k = 0; k < 4; k++) {
                state = ((state | x) ^ x & 0x2c) + Integer.rotateRight(state, diff & 0x1f);
                x -= diff >> (state & 0x1f);
            }
            y = (state | state) ^ state & 0x1d7;
            // Masking with 0x7fffffff clears the sign bit, so % 8 gives 0 to 7; a negative mix
            // would otherwise yield a negative slot.
            int slot = ((Integer.rotateLeft(x, 28) - y ^ state) & 0x7fffffff) % 8;
            List<Integer> list = map.get(slot);
            if (list == null) {
                list = new ArrayList<>();
                map.put(slot, list);
            }
            // The stored entry is v ^ y, using the y just computed for this element; XORing it
            // with that same y returns v.
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * Like groupByBucket8, but with five slots kept in a TreeMap, so keys come back in ascending
     * order. Values are read from the last capped element backwards: for 40 inputs, indices 31
     * down to 0.
     */
    public Map<Integer, List<Integer>> groupByBucketSorted(int[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> tmap = new TreeMap<>();
        int x = 859004152;
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            // x + state - (state - x) is 2 * x under wraparound, so t starts at twice the previous
            // x before x is replaced by a rotation of state.
            int t = x + state - (state - x);
            x = Integer.rotateLeft(state, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                // A signed comparison against the round number 0 to 3. The first branch mixes the
                // value v into t, and the second pulls t into state.
                if (Integer.rotateLeft(x, t & 0x1f) > k) {
                    t += t * v ^ ((t | t) ^ t & 0x171);
                } else {
                    state += (t + state) * 173;
                }
            }
            // The three parts feed x in turn: seed times the current x, mixed shifted by state's
            // low bits, and mixed squared.
            int[] parts = new int[3];
            int mixed = t - (this.seed ^ state);
            state += Integer.reverse(state) ^ state;
            parts[0] = this.seed * x;
            parts[1] = mixed >>> (state & 0x1f);
            parts[2] = mixed * mixed;
            for (int k = 0; k < 3; k++) {
                x ^= ((parts[k] | state) ^ state & 0x3c) + (x + mixed) * 965;
            }
            // The sign bit is cleared, then % 5 gives slots 0 to 4.
            int slot = ((Integer.rotateLeft(x, 9) + mixed ^ state) & 0x7fffffff) % 5;
            List<Integer> list = tmap.get(slot);
            if (list == null) {
                list = new ArrayList<>();
                tmap.put(slot, list);
            }
            // The stored number is v ^ mixed, using this element's mixed value.
            list.add(Integer.valueOf(v ^ mixed));
        }
        return tmap;
    }

    /**
     * Same shape as scaleDoubles: each of up to 32 outputs is the input times a factor from 1 to
     * 128, over |y| + 1, so sign, zero, NaN and infinity carry through. Here the double's low 32
     * bits only choose how far mixed is shifted when y is formed.
     */
    public double[] scaleDoublesMixed(double[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 859004220;
        int y = swapped ^ 0x33335d3c;
        int idx = 0;
        int cap;
        if (values == null) {
            cap = 0;
        } else {
            cap = Math.min(values.length, 32);
        }
        double[] arr = new double[cap];

        for (; idx < cap; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = y - (Integer.reverseBytes(this.seed) ^ state ^ y * state);
            int mixed = t + (Integer.lowestOneBit(t) ^ t);
            int round = 3;
            // Three passes with round 3, 2, 1. state changes only when mixed - round equals state;
            // otherwise x drops by state + mixed.
            do {
                if (mixed - round != state) {
                    x -= state + mixed;
                } else {
                    state = state + mixed - (x >>> (this.seed & 0x1f));
                }
            } while (--round > 0);
            // Groups as mixed ^ ((mixed ^ (mixed & 0x381)) - (mixed >> (bits & 0x1f))). The
            // arithmetic shift keeps mixed's sign.
            y = mixed ^ ((mixed | mixed) ^ mixed & 0x381) - (mixed >> (bits & 0x1f));
            arr[idx] = values[idx] * (((Integer.rotateLeft(x, 21) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return arr;
    }

    /**
     * Scrambles one int with the seed through fixed rounds: four passes over b, then three over c
     * and d. It returns a rotation of d XORed with two derived terms, and reads no field except
     * seed, so equal seed and input give equal output.
     */
    public int mixInt(int x) {
        int a = x ^ seed;
        int b = Integer.reverse(a) ^ 0x33335ca4;
        int c = a + (a + a) * 47;
        int d = 859004068 + (Integer.reverse(859004068) ^ b);
        int k = 4;
        do {
            // k runs 4, 3, 2, 1. b - k < 9 is a signed test, so a negative b takes the first
            // branch unless the subtraction wraps.
            if (b - k < 9) {
                b = (b ^ Integer.lowestOneBit(b)) + (Integer.reverseBytes(d) ^ d);
            } else {
                b ^= c - seed;
            }
        } while (--k > 0);
        int aFinal = Integer.rotateLeft(b, d & 0x1f) + ((d | d) ^ d & 0x181);
        int kk = 3;
        // Three passes with next 2, 1, 0. The else branch, taken when (seed + c) * 911 is below 2,
        // rebuilds c from aFinal, next and d.
        while (true) {
            int next = kk - 1;
            if (kk <= 0) {
                break;
            }
            if ((seed + c) * 911 >= 2) {
                d -= aFinal - c ^ (c + aFinal) * 209;
            } else {
                c = ((aFinal | next) ^ aFinal & 0x11d) + ((aFinal | d) ^ aFinal & 0x336);
            }
            kk = next;
        }
        // c + c doubles c, and lowestOneBit(c) isolates its lowest set bit (0 when c is 0) before
        // the XOR with aFinal.
        int bFinal = c + c + (Integer.lowestOneBit(c) ^ aFinal);
        return Integer.rotateLeft(d, 23) ^ bFinal ^ aFinal;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value equals target, or
     * -1 when none does, including for a null or empty array. A later match overwrites an earlier
     * one because the loop never stops early.
     */
    public int indexOfMixed(int[] values, int target) {
        int n, i;
        int a = seed ^ target;
        int b = Integer.bitCount(a) ^ 0x33335b23;
        n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (i = 0; i < n; i++) {
            int v = values[i];
            int[] steps = new int[2];
            a = (a + seed) * 435;
            // b - (b - 859003683) cancels to 859003683 under wraparound, so t restarts from that
            // constant at every element.
            int t = b - (b - 859003683);
            steps[0] = t + a;
            steps[1] = Integer.highestOneBit(859003683) ^ 0x33335b23;
            // Two passes: the first shifts t by the low bits of t + a, and the second by the low
            // bits of a fixed step. Each XORs in (a | step) ^ (a & 0xdb).
            for (int k = 0; k < 2; k++) {
                int step = steps[k];
                t = t >>> (step & 0x1f) ^ ((a | step) ^ a & 0xdb);
            }
            b = t ^ Integer.rotateRight(t, v & 0x1f);
            // Compared as (rotateLeft(859003683, 1) + b) ^ a, since + binds tighter than ^.
            if ((Integer.rotateLeft(859003683, 1) + b ^ a) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Folds up to 32 longs into one long hash. Each long first collapses to 32 bits, and the
     * result packs (rotateLeft(x, 28) + y) ^ state into the high half and x into the low half.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 859003723;
        int y = reversed ^ 0x33335b4b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long w = values[i];
            // w ^ (w >>> 32) XORs the high half onto the low half before the int cast keeps the
            // low 32 bits. For w = 0x0000000100000002 that gives 1 ^ 2 = 3.
            int vLow = (int) (w ^ w >>> 32);
            int t = state ^ y;
            // t ^ t is 0, so u starts each element at 0 and y + u is just y.
            int u = t ^ t;
            x ^= (y + u) * 73;
            // Unless x * y is exactly 7, x and y are remixed, with u still 0 on that path. In the
            // other case, u picks up x >>> (y & 0x1f).
            if (x * y != 7) {
                x ^= y - x - (y >>> (y & 0x1f));
                y ^= u >>> (this.seed & 0x1f);
            } else {
                u += x - x + (x >>> (y & 0x1f));
            }
            int m = u ^ x;
            state = m + (m + y) * 37;
            for (int k = 0; k < 3; k++) {
                x ^= (state + vLow) * 57;
                // x ^ x is 0, so y becomes -(y ^ k). The long's folded bits reach x through state
                // + vLow in each of the three passes.
                y = (x ^ x) - (y ^ k);
            }
        }
        return (long) (Integer.rotateLeft(x, 28) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Two phases like sortInts: first derive up to 32 ints from a chain started at seed, then
     * insertion-sort them ascending or descending.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 859004245;
        int y = reversed ^ 0x33335d55;
        int i = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        int start;
        while (true) {
            // start is reset to 1 on every pass so that, once i reaches len and the loop breaks,
            // the sort below begins at index 1. With len 0 or 1 the sort does nothing.
            start = 1;
            if (i >= len) {
                break;
            }
            int v = values[i];
            int base = x * this.seed;
            int round = 3;
            int current;
            // Three passes, each setting current to seed. Two of the branches below read current
            // after the loop.
            do {
                current = this.seed;
                int t = state & 0x2e3 ^ (state | current);
                state = t + t * y;
            } while (--round > 0);
            int mixed = base ^ ((base | base) ^ base & 0xf8);
            // Addition binds tighter than &, so branch is (mixed + state) & 3. Values 2 and 3
            // share the update of y, 1 trims state, and 0 adds rotations to state.
            int branch = 3 & mixed + state;
            if (branch != 0) {
                if (branch != 1) {
                    y -= state - current;
                } else {
                    state -= (state | mixed) ^ state & 0x2e7;
                }
            } else {
                state += Integer.rotateRight(state, current & 0x1f) ^ Integer.rotateRight(y, this.seed & 0x1f);
            }
            // v enters only here, scaled by 411 together with mixed. The output then comes from
            // (rotateLeft(x, 25) - y) ^ state.
            x = mixed - ((y ^ state) - (v + mixed) * 411);
            out[i] = Integer.rotateLeft(x, 25) - y ^ state;
            i++;
        }
        // insertion sort, descending when requested
        for (; start < len; start++) {
            int key = out[start];
            int j;
            for (j = start - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to a new int, with x, y and state carried between elements,
     * so changing one input can change its own output and every later one.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 859004159;
        int y = reversed ^ 0x33335cff;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // state is advanced before v is read into t, so the first element already sees a mixed
            // state.
            state += (x + state) * 279;
            int t = y - (Integer.reverse(v) ^ x);
            int u = t - (state + v - (t >>> (x & 0x1f)));
            int w = u + ((u & 0x37 ^ u) - (u ^ x));
            y = w - ((x | w) ^ x & 0x354 ^ this.seed * w);
            Integer.rotateLeft(state, v & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Three passes add (state + x) * 367 to x. The output is then (rotateLeft(x, 12) +
                // y) ^ state.
                x += (state + x) * 367;
            }
            out[i] = Integer.rotateLeft(x, 12) + y ^ state;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and groups them into pieces that hold the
     * characters in that reversed order. Joining the pieces gives the reversed prefix; for
     * example, "abcd" joins back to "dcba".
     */
    public List<String> splitReversed(String source) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 859003813;
        int y = bits ^ 0x33335ba5;
        if (source == null) {
            source = "";
        }
        int limit = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // For a 100-character source, limit is 64, so characters 63 down to 0 are read and 64
            // to 99 are ignored.
            char ch = source.charAt(limit - 1 - i);
            int t = y - ((state | state) ^ state & 0x1c1);
            // t ^ t is 0, so x is unchanged here.
            x -= t ^ t;
            y = t ^ ((x | t) ^ x & 0x32e);
            // Groups as state += (state >>> s != state) ? 2 * state : (state ^ (state & 0xb2)) -
            // (y ^ x), since >>> binds tighter than !=.
            state += state >>> (this.seed & 0x1f) != state ? state + state : ((state | state) ^ state & 0xb2) - (y ^ x);
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // x -= x + state sets x to -state, and y += x - base - (x - base) adds 0. So the
                // three passes leave x = -state and y unchanged.
                x -= x + state;
                int base = this.seed;
                y += x - base - (x - base);
                remaining = next;
            }
            cur.append(ch);
            // A cut happens when bits 0 and 2 of (rotateLeft(x, 4) - y) ^ state are both zero.
            if (((Integer.rotateLeft(x, 4) - y ^ state) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing piece is added only when nonempty, so an empty source yields an empty list.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Same key format as prefixKeys. Here state adds up the hash codes of all keys seen so far, so
     * an entry's digest reflects every earlier key in iteration order.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> source, String prefix) {
        int state = this.seed;
        int x = 0x33335aca ^ Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int shift = keyHash & 0x1f;
            state += keyHash;
            // t is (keyHash | x) ^ (x & 0x137), which depends only on this key and the current x.
            int t = (keyHash | x) ^ x & 0x137;
            int round = 2;
            do {
                // Two passes. The signed test picks either a rotation of t by the key's low five
                // bits or state ^ t to add into x.
                x += ((t | round) ^ t & 0x260) < state ? Integer.rotateLeft(t, shift) : state ^ t;
            } while (--round > 0);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(t, 4) ^ state ^ x), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Distributes the first 64 characters, read backwards, over five counters. Each character adds
     * a weight of 1 to 4 to one counter, so the totals sum to between limit and 4 * limit; for
     * "ab" that is 2 to 8.
     */
    public int[] charHistogram(String source) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 859003811;
        int y = reversed ^ 0x33335ba3;
        if (source == null) {
            source = "";
        }
        int limit = Math.min(source.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            // The character reaches state only when x - ch differs from y; otherwise this
            // character leaves state as it was.
            if (x - ch != y) {
                int t = y ^ (Integer.reverseBytes(ch) ^ state) - (y ^ state);
                state ^= state - t ^ state * t;
            } else {
                Integer.reverse(x);
            }
            int base = this.seed;
            y = base ^ state;
            // y is reset to seed ^ state, and its low five bits set how far the new x is rotated.
            x = Integer.rotateRight((x + base) * 983 - (x + state) * 627, y & 0x1f);
            int round = 4;
            do {
                // (x | state) ^ (x & 0x42) is compared with round 4, 3, 2, 1. y += state - state
                // adds 0, so only a match changes state.
                if (((x | state) ^ x & 0x42) != round) {
                    y += state - state;
                } else {
                    state += Integer.rotateLeft(state, x & 0x1f) - (Integer.reverseBytes(x) ^ y);
                }
            } while (--round > 0);
            // The sign bit is cleared so % 5 gives index 0 to 4, and (y & 3) + 1 is the weight.
            counts[((Integer.rotateLeft(x, 21) ^ state ^ y) & 0x7fffffff) % 5] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one long per input (first 32 only), where out[i] is the XOR of the 64-bit words of
     * elements 0 to i. For words w0 and w1, out[0] is w0 and out[1] is w0 ^ w1.
     */
    public long[] runningHashes(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 859003645;
        int y = swapped ^ 0x33335afd;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (; i < n; i++) {
            int v = values[i];
            int round = 2;
            // round runs 2 then 1, so the shifts are by 2 and then 1. When state shifted right
            // exceeds 23, y is XORed with y - state; otherwise state takes y shifted right.
            do {
                int shift = round & 0x1f;
                if (state >> shift > 23) {
                    y ^= y - state;
                } else {
                    state = y >> shift;
                }
            } while (--round > 0);
            state = (state ^ v) + (Integer.bitCount(x) ^ x);
            int t = (y ^ y << (x & 0x1f)) - (this.seed ^ state);
            int u = x ^ (state << (v & 0x1f)) - Integer.rotateLeft(t, t & 0x1f);
            y = t - (state - t);
            x = u * state + (Integer.reverseBytes(v) ^ state);
            // The high half is (rotateLeft(x, 3) + y) ^ state and the low half is x masked to 32
            // bits. The word is XORed into acc, and out[i] stores acc after the update.
            acc ^= (long) (Integer.rotateLeft(x, 3) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with the seed through a fixed sequence of steps, so the cost does not depend
     * on the value.
     */
    public int scrambleInt(int value) {
        int a = seed ^ value;
        int b = Integer.bitCount(a) ^ 0x33335d29;
        int c = 0x33335d29 ^ (0x33335d29 ^ a) + (b ^ b);
        int d = (c ^ Integer.rotateLeft(c, a & 0x1f) + (seed ^ b)) - (b ^ Integer.lowestOneBit(a));
        int round = 2;
        int e;
        // Two passes: d doubles twice, ending at 4 times its start, and e is set to d * 2 and then
        // d * 1, so after the loop e equals d.
        do {
            d += d;
            e = d * round;
        } while (--round > 0);
        // Since e equals d here, the first branch makes e = 3 * d and XORs a - value into d, where
        // a still holds seed ^ value.
        if ((Integer.reverseBytes(e) ^ d) <= d) {
            e += e + d;
            d ^= a - value;
        } else {
            a -= seed ^ e ^ (Integer.reverse(d) ^ d);
        }
        int f = value * e ^ e;
        // Groups as a ^ (rotateLeft(d - 2d * 245, 5) - f), because - binds tighter than ^.
        return a ^ Integer.rotateLeft(d - (d + d) * 245, 5) - f;
    }

    /**
     * Returns one derived int per input for the first 32 values, with x, y and state chained
     * across elements.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 859003412;
        int y = reversed ^ 0x33335a14;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            y ^= state + state;
            int sum = y + state;
            int t = x + (x + v - sum * 677);
            int shift = v & 0x1f;
            // branch is (state >> (v & 0x1f)) & 3. Branch 0 grows state, 1 remixes y, and 2 and 3
            // both rebuild t.
            int branch = state >> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t = state - t - ((this.seed | y) ^ y & 0x3c2);
                } else {
                    y ^= Integer.rotateRight(y, state & 0x1f) + Integer.rotateLeft(t, shift);
                }
            } else {
                state += sum * 27;
            }
            x = t - ((v + y) * 561 - (y >>> (y & 0x1f)));
            for (int k = 0; k < 2; k++) {
                // Two passes. The else branch, taken when (y + state) * 283 is 7 or less, replaces
                // x with reverseBytes(x), since x ^ (reverseBytes(x) ^ x) is that.
                if ((y + state) * 283 > 7) {
                    y += Integer.rotateLeft(x, y & 0x1f);
                } else {
                    x ^= Integer.reverseBytes(x) ^ x;
                }
            }
            // state loses x shifted right unsigned by the value's low five bits, which ties the
            // next element to this value.
            state -= x >>> shift;
            out[i] = Integer.rotateLeft(x, 4) + y ^ state;
        }
        return out;
    }

    /**
     * Produces a byte array as long as the first 32 bytes of data, each byte the low eight bits of
     * (rotateLeft(x, 19) + y) ^ a, with key folded into a by XOR with the seed.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int a = key ^ this.seed;
        int reversed = Integer.reverse(a);
        int x = 859003662;
        int y = reversed ^ 0x33335b0e;
        int i = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (; i < n; i++) {
            byte current = data[i];
            // a, y and x form the chain. The inner loop below adds to y and x twice each, using
            // seed as the base.
            a ^= (this.seed ^ y) + (x >>> (x & 0x1f));
            y -= a ^ x;
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int base = this.seed;
                y += a >>> (a & 0x1f) ^ y >> (base & 0x1f);
                x += base * y;
                remaining = next;
            }
            x ^= this.seed * x;
            // The cast to byte keeps the low eight bits, so outputs range from -128 to 127.
            out[i] = (byte) (Integer.rotateLeft(x, 19) + y ^ a);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read from last to first, with key XORed into the seed. A
     * null or empty source returns rotateLeft(x, 1) ^ a ^ y from the start values.
     */
    public int hashString(String source, int key) {
        int a = key ^ seed;
        int swapped = Integer.reverseBytes(a);
        int x = 859004353;
        int y = swapped ^ 0x33335dc1;
        if (source == null) {
            source = "";
        }
        int limit = Math.min(source.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Shift binds tighter than ^ and y ^ y is 0, so the new y is ch ^ a ^ y ^ (a << (seed
            // & 0x1f)) ^ x.
            y = source.charAt(limit - 1 - i) ^ a ^ (y ^ (y ^ y) ^ a << (seed & 0x1f) ^ x);
            int round = 3;
            do {
                int t = a - ((y | y) ^ y & 6);
                // round runs 3, 2, 1, acting both as the right-shift amount and as the
                // reverseBytes input.
                a = t - (t >> (round & 0x1f) ^ (Integer.reverseBytes(round) ^ t));
            } while (--round > 0);
            // x grows by 3a + seed after each character.
            x += a + a + (seed + a);
        }
        return Integer.rotateLeft(x, 1) ^ a ^ y;
    }

    /**
     * Same contract as indexOfMixed: the last of the first 32 positions whose derived value equals
     * target, or -1 if none.
     */
    public int findIndex(int[] values, int target) {
        int a = seed ^ target;
        int swapped = Integer.reverseBytes(a);
        int x = 859003552;
        int y = swapped ^ 0x33335aa0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            a ^= (seed | x) ^ x & 0xcd;
            // a - a is 0, so t starts as -((y | a) ^ (a & 0xb0)).
            int t = a - a - ((y | a) ^ a & 0xb0);
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Three passes with next 2, 1, 0. t * t must equal exactly 10 for the first
                // branch; otherwise t drops by rotateLeft(a, next) + (x - t).
                if (t * t == 10) {
                    t += (seed + t) * 295 + ((t | a) ^ t & 0x1c0);
                } else {
                    t -= Integer.rotateLeft(a, next & 0x1f) + (x - t);
                }
                remaining = next;
            }
            // branch comes from x rotated by its own low five bits. Branch 0 changes x by the
            // value v, 1 adds x to t, and 2 and 3 adjust t by its highest set bit.
            int branch = 3 & Integer.rotateLeft(x, x & 0x1f);
            if (branch != 0) {
                if (branch != 1) {
                    t -= (Integer.highestOneBit(t) ^ t) - (Integer.highestOneBit(t) ^ a);
                } else {
                    t += x;
                }
            } else {
                x -= Integer.rotateLeft(x, v & 0x1f);
            }
            int u = t * x ^ t;
            // x - x is 0, so y becomes u + (u - v), that is 2u - v.
            y = u - (x - x - (u - v));
            if ((Integer.rotateLeft(x, 29) - y ^ a) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Folds one int with the seed in a fixed sequence: a two-pass loop on b and d, then one of
     * four formulas for e.
     */
    public int foldInt(int value) {
        int a = seed ^ value;
        int b = a * value - ((0x33335b71 ^ Integer.reverse(a)) - a);
        int c = a - (b - a ^ Integer.rotateRight(a, b & 0x1f));
        int d = 1718007234;
        for (int k = 0; k < 2; k++) {
            // (b ^ c) == c holds only when b is 0.
            if ((b ^ c) == c) {
                d ^= b >>> (b & 0x1f);
            } else {
                b += Integer.rotateRight(b, d & 0x1f);
            }
        }
        // * binds before &, so branch is ((c + b) * 117) & 3.
        int branch = (c + b) * 117 & 3;
        int e;
        if (branch != 0) {
            int rotated;
            if (branch != 1) {
                if (branch != 2) {
                    e = c + c * c;
                } else {
                    rotated = Integer.rotateRight(b, c & 0x1f);
                    e = c - rotated;
                }
            } else {
                rotated = (d | c) ^ d & 0x2bf;
                e = c - rotated;
            }
        } else {
            e = c ^ (d >> (value & 0x1f) ^ (Integer.reverseBytes(b) ^ d));
        }
        // Groups as (rotateLeft(d, 28) - b) ^ e.
        return Integer.rotateLeft(d, 28) - b ^ e;
    }

    /**
     * Same contract as splitReversed: pieces of the reversed 64-character prefix that join back to
     * that reversed text. Here a cut needs the three low bits of the mix to be zero.
     */
    public List<String> chunkReversed(String source) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 859003684;
        int y = reversed ^ 0x33335b24;
        if (source == null) {
            source = "";
        }
        int limit = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(limit - 1 - i);
            // y - (y + ch - (state + ch)) cancels to state, so t equals state; the character
            // enters only through shift below.
            int t = y - (y + ch - (state + ch));
            y = t ^ ((this.seed | t) ^ t & 0x19e);
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // x - x is 0, so x is unchanged, and the single pass sets state to state - (y ^
                // state).
                x += x - x;
                state -= y ^ state;
                remaining = next;
            }
            int shift = ch & 0x1f;
            Integer.highestOneBit(ch);
            for (int k = 0; k < 3; k++) {
                int base = this.seed;
                // Three passes; - binds tighter than ^, so each adds (x - seed) ^ (state * seed)
                // to x.
                x += x - base ^ state * base;
            }
            Integer.reverseBytes(y);
            Integer.rotateLeft(x, x & 0x1f);
            // x is rebuilt from state rotated by ch & 0x1f. This is where the character affects
            // the cut decision.
            x = Integer.rotateLeft(state, shift);
            state -= state ^ y;
            cur.append(ch);
            // A cut needs bits 0 to 2 of (rotateLeft(x, 28) - y) ^ state to be zero.
            if (((Integer.rotateLeft(x, 28) - y ^ state) & 7) == 0) {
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
     * Generates min(64, max(0, count)) longs: a negative count gives an empty list and 100 gives
     * 64 entries. count also seeds a, so counts 64 and 100 produce different sequences of the same
     * length.
     */
    public List<Long> generateLongs(int count) {
        int a = this.seed ^ count;
        int reversed = Integer.reverse(a);
        int x = 859003447;
        int y = reversed ^ 0x33335a37;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int base = this.seed;
            int t = x + ((y + base) * 697 + (a ^ y));
            y += y + a + ((base | t) ^ t & 0x105);
            x = Integer.highestOneBit(t) ^ y;
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Three passes. a and seed do not change inside the loop, so the same branch is
                // taken each time: either a rotated by its own low bits, or (y * y) ^ (y - next).
                if ((Integer.bitCount(this.seed) ^ a) != a) {
                    x = Integer.rotateRight(a, a & 0x1f);
                } else {
                    x = y * y ^ y - next;
                }
                remaining = next;
            }
            int round = 4;
            // round runs 4 down to 1 and sets the left shift; + binds tighter than ^, so y becomes
            // u ^ ((u << round) + 2a).
            do {
                int u = y - ((y + a) * 467 ^ ((a | x) ^ a & 0x29));
                y = u ^ (u << (round & 0x1f)) + (a + a);
            } while (--round > 0);
            // Packs rotateLeft(x, 18) ^ a ^ y into the high half and x into the low half of each
            // long.
            list.add(Long.valueOf((long) (Integer.rotateLeft(x, 18) ^ a ^ y) << 32 ^ x & 0xffffffffL));
        }
        return list;
    }

    /**
     * Passes value through mixValue on a fresh HashMixer7, then mixes that result with the seed
     * over three rounds. The output therefore depends on that class as well as on seed.
     */
    public int chainInt(int value) {
        int pre = new HashMixer7().mixValue(value);
        int a = seed ^ pre;
        int b = Integer.reverse(a) ^ 0x33335c1a;
        int c = a + (Integer.highestOneBit(seed) ^ b);
        // zero is b ^ b, which is 0, so it adds nothing to d and leaves b >> s unchanged in the
        // else below.
        int zero = b ^ b;
        int d = c - (b + 859003930 + zero);
        int e = 859003930 - ((Integer.highestOneBit(pre) ^ b) - 859003930);
        int round = 3;
        do {
            // round runs 3, 2, 1. The signed comparison decides whether e keeps accumulating or
            // restarts from b shifted by seed & 0x1f.
            if ((e ^ round) <= b) {
                e -= (b ^ e) - (d >>> (e & 0x1f));
            } else {
                e = b >> (seed & 0x1f) ^ zero;
            }
        } while (--round > 0);
        return Integer.rotateLeft(e, 7) - b ^ d;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length is
     * min(length, 64). Registers chain across characters, so equal characters at different
     * positions can encode differently.
     */
    public String encodeChars(String source) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 859003869;
        int y = swapped ^ 0x33335bdd;
        if (source == null) {
            source = "";
        }
        int limit = Math.min(source.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            // Shift binds tighter than ^ and y ^ y is 0, so x becomes ((x + (y + ch) * 281) * y) ^
            // (state << (state & 0x1f)).
            x = ((x + (y + ch) * 281) * y ^ state << (state & 0x1f)) + (y ^ y);
            int t;
            // x >> (x & 0x1f) is an arithmetic shift, so a negative x stays negative and is below
            // any state that is zero or positive.
            if (x >> (x & 0x1f) < state) {
                t = state ^ (x * state ^ state + ch);
                x = Integer.bitCount(this.seed) ^ t;
            } else {
                t = (state + y) * 523 + (Integer.bitCount(y) ^ state);
            }
            int round = 3;
            do {
                // round runs 3, 2, 1. When the test holds, t grows by t + x - ch; otherwise y
                // becomes -seed, since y -= seed + y.
                if ((Integer.bitCount(y) ^ t) >= round) {
                    t = t - ch + (t + x);
                } else {
                    y -= this.seed + y;
                }
            } while (--round > 0);
            state = t - (Integer.highestOneBit(this.seed) ^ x);
            // printable characters from ' ' to '_'
            builder.append((char) (((Integer.rotateLeft(x, 28) - y ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns a byte array for the first 32 bytes, each output the low eight bits of rotateLeft(x,
     * 16) ^ a ^ y, with the input byte entering x and y.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int a = key ^ seed;
        int bits = Integer.bitCount(a);
        int x = 859003947;
        int y = bits ^ 0x33335c2b;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            byte b = data[i];
            int t = y ^ (seed ^ x);
            // The byte's low five bits choose how far a is shifted. a * a is fixed for the call
            // because a is never reassigned in the loop.
            x += (a >>> (b & 0x1f)) - a * a;
            // The nested XORs reduce to t ^ highestOneBit(t) ^ b: t with its top set bit cleared,
            // XORed with the sign-extended byte.
            y = t ^ (Integer.highestOneBit(t) ^ t ^ (t ^ b));
            parts[0] = (a + b) * 27;
            parts[1] = b ^ y;
            for (int k = 0; k < 2; k++) {
                // & binds before ^, so each pass subtracts (parts[k] | y) ^ (y & 0x37) from x.
                x -= (parts[k] | y) ^ y & 0x37;
            }
            out[i] = (byte) (Integer.rotateLeft(x, 16) ^ a ^ y);
        }
        return out;
    }

    /**
     * Derives two positive longs from the arguments' absolute values plus small seed-mixed
     * offsets, runs Euclid on them, and returns their greatest common divisor XORed with a mixed
     * int.
     */
    public long gcdHash(int first, int second) {
        int a = first ^ second ^ seed;
        int b = Integer.bitCount(a) ^ 0x33335ca1;
        int c = b + (seed * b - (Integer.highestOneBit(859004065) ^ 0x33335ca1));
        int d = a - (Integer.reverseBytes(first) ^ a);
        int e = 859004065 + (d * 859004065 + c * 859004065);
        int f = d - (e >> (d & 0x1f));
        if (((seed | c) ^ c & 0x35a) >= c) {
            e = f * c - (f << (c & 0x1f));
            f += (c | c) ^ c & 0x158;
        } else {
            c -= Integer.rotateLeft(c, e & 0x1f) + Integer.rotateRight(f, c & 0x1f);
        }
        int g = c + f - (e + f);
        int remaining = 4;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            if ((g ^ c) >= 21) {
                c += (c + g) * 197;
            } else {
                c -= g * c + (f ^ g);
            }
            remaining = next;
        }
        // Taking Math.abs of the long avoids the int overflow for Integer.MIN_VALUE, giving
        // 2147483648. Adding the low byte of f and 1 keeps m at least 1, and n likewise, so
        // neither operand starts at zero and the loop ends.
        long m = Math.abs((long) first) + (f & 0xff) + 1L;
        long n = Math.abs((long) second) + (g & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            // Trace for m = 12, n = 8: the pairs go to (8, 4), then (4, 0), and when m becomes 0
            // the previous m, 4, is returned XORed with the mix, whose int value is sign-extended
            // to long first.
            long prev = m;
            m = n;
            if (m == 0L) {
                return prev ^ (f ^ Integer.rotateLeft(g, 31) ^ c);
            }
            n = prev % m;
        }
    }

    /**
     * Returns one byte per input for the first 32, each the low eight bits of (rotateLeft(x, 12) -
     * y) ^ a.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int a = key ^ seed;
        int reversed = Integer.reverse(a);
        int x = 859003682;
        int y = reversed ^ 0x33335b22;
        int i = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (; i < n; i++) {
            byte b = data[i];
            int t = a + (y >> (a & 0x1f));
            int shift = b & 0x1f;
            // (y << shift) & 3 is 0 whenever shift is 2 or more, so branch 0 covers every byte
            // whose low five bits are 2 or more. Branch 1 needs them to be 0.
            int branch = y << shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    Integer.rotateRight(x, y & 0x1f);
                } else {
                    y -= (t >>> (seed & 0x1f)) + (t - y);
                }
            }
            // a is rebuilt from y on every byte. With the default odd seed, lowestOneBit(seed) is
            // 1, so a is y with its lowest bit flipped.
            a = Integer.lowestOneBit(seed) ^ y;
            x ^= seed + x - (y >>> shift);
            out[i] = (byte) (Integer.rotateLeft(x, 12) - y ^ a);
        }
        return out;
    }

    /**
     * Scrambles one int with seed through one branch and a two-pass loop of additions and
     * subtractions, so the cost does not depend on the value.
     */
    public int twistInt(int value) {
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0x33335bce;
        int c = a - (859003854 + value) * 745;
        // seed * b is a wrapping product, so for large values the test can go either way.
        if (seed * b <= 1) {
            c = (c + value) * 773;
        } else {
            b = 859002894 - Integer.rotateLeft(b, 14);
        }
        int d = b - ((b >>> (seed & 0x1f)) - 859003854 * c) ^ ((0x33335bce | c) ^ 0x14e);
        int remaining = 2;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            // Two passes. d - d is 0, so each pass lowers c by (seed | 0x33335bce) ^ 2, a value
            // fixed for the call.
            d -= ((0x33335bce | value) ^ 0x28e) + ((c | c) ^ c & 0xa7);
            c -= d - d + ((seed | 0x33335bce) ^ 2);
            remaining = next;
        }
        int e = d + (seed + 859003854) * 551;
        // Groups as (rotateLeft(859003854, 17) - (e - (value + e) * 95)) ^ c.
        return Integer.rotateLeft(859003854, 17) - (e - (value + e) * 95) ^ c;
    }

    /**
     * Like runningHashes: out[i] is the XOR of the 64-bit words of elements 0 to i, each word
     * having (rotateLeft(x, 1) - y) ^ state above x.
     */
    public long[] accumulateHashes(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 859003986;
        int y = bits ^ 0x33335c52;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state -= x ^ state;
            Integer.rotateLeft(state, v & 0x1f);
            Integer.rotateLeft(y, this.seed & 0x1f);
            // x ^ x is 0, so each pass XORs seed into state, and three passes equal one XOR with
            // seed.
            for (int k = 0; k < 3; k++) {
                state = (state ^ this.seed) - (x ^ x);
            }
            int base = this.seed;
            int t = x - base + (x + y);
            // t ^ t is 0, so u equals y.
            int u = y + (t ^ t);
            x = (t << (u & 0x1f)) + (state & 0x2b7 ^ (state | u)) + t;
            // The value v enters the chain only here, through u ^ v.
            y = u - ((u ^ v) - (base + x));
            acc ^= (long) (Integer.rotateLeft(x, 1) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into pieces that join back to that prefix. A cut
     * follows a character when bits 0 and 2 of rotateLeft(x, 1) ^ state ^ y are zero.
     */
    public List<String> chunkForward(String source) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 859003511;
        int y = swapped ^ 0x33335a77;
        if (source == null) {
            source = "";
        }
        int limit = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            x ^= x - y;
            int t = state - Integer.rotateRight(y, state & 0x1f);
            // t ^ (y ^ t) is y, so u equals y.
            int u = t ^ (y ^ t);
            int shift = y & 0x1f;
            int w = u - Integer.rotateLeft(u, shift);
            int round = 4;
            do {
                int base = this.seed;
                x += (y + base) * 7;
                // Four passes each add 7 * (y + seed) to x and fold the new x into w.
                w += (w + x) * 59 - (w >>> (base & 0x1f));
            } while (--round > 0);
            state = w - (Integer.rotateRight(w, shift) ^ x * y);
            cur.append(ch);
            if (((Integer.rotateLeft(x, 1) ^ state ^ y) & 5) == 0) {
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
     * Combines two ints with the seed in a fixed sequence. Swapping the arguments can change the
     * result, since first also enters c and f on its own.
     */
    public int combineInts(int first, int second) {
        int a = second ^ first ^ seed;
        int reversed = Integer.reverse(a);
        int x = 859004163;
        int y = reversed ^ 0x33335d03;
        int c = a - (859004163 - first ^ (a ^ 0x33335d03));
        // Because 859004163 is positive, y + 859004163 <= y only when the sum wraps past
        // Integer.MAX_VALUE, that is when y exceeds 2147483647 - 859004163 = 1288479484.
        if (y + 859004163 <= y) {
            int t = 859004163 + (y - y);
            // y - y is 0, so t is the constant, and the unsigned shift is by seed's low five bits.
            x = t ^ t >>> (seed & 0x1f);
        } else {
            y ^= ((y | c) ^ y & 0x275) - (Integer.reverse(y) ^ 0x33335d03);
        }
        int d = y * x;
        // y + (x - y) is x under wraparound and d ^ d is 0, so f is c - ((first + x) * 939 + x *
        // x).
        int e = y + (x - y);
        int f = c - (d ^ d) - ((first + x) * 939 + e * x);
        return Integer.rotateLeft(x, 8) + e ^ f;
    }

    /**
     * Hashes the first 64 characters in order with key folded into the seed. Each character enters
     * through a * ch and again through a = y - ch.
     */
    public int hashChars(String source, int key) {
        int a = key ^ seed;
        int reversed = Integer.reverse(a);
        int x = 859003557;
        int y = reversed ^ 0x33335aa5;
        if (source == null) {
            source = "";
        }
        int limit = Math.min(source.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            int t = y - (seed ^ x ^ a * ch);
            Integer.bitCount(a);
            // Two passes; + binds before ^, so x loses (2t) ^ rotateRight(t, x & 0x1f).
            for (int k = 0; k < 2; k++) {
                x -= t + t ^ Integer.rotateRight(t, x & 0x1f);
            }
            y = t ^ (Integer.bitCount(a) ^ t) - (a + a) * 851;
            a = y - ch;
            for (int k = 0; k < 2; k++) {
                int shift = x & 0x1f;
                // Two passes. Unless a rotated right by x's low five bits equals x exactly, x adds
                // (highestOneBit(ch) ^ x) + (x + y).
                if (Integer.rotateRight(a, shift) != x) {
                    x += (Integer.highestOneBit(ch) ^ x) + (x + y);
                } else {
                    x ^= a >>> shift ^ a - seed;
                }
            }
        }
        return Integer.rotateLeft(x, 27) - y ^ a;
    }

    /**
     * Same key format as prefixKeys, with a four-way branch and chained registers, so digests
     * depend on iteration order.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 859004189;
        int y = reversed ^ 0x33335d1d;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int base = this.seed;
            x -= state - base;
            int t = Integer.reverseBytes(base) ^ x;
            int shift = keyHash & 0x1f;
            y -= t - (state >>> shift);
            // The branch is (keyHash + state) & 3: 0 rotates y by seed's low bits, 1 rebuilds y, 2
            // rebuilds state, and 3 scales x.
            int branch = keyHash + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = (this.seed | y) ^ y & 0x42 ^ x + x;
                        } else {
                            x ^= (this.seed + x) * 317;
                        }
                    } else {
                        state = (state ^ this.seed) + ((y | x) ^ y & 0x379);
                    }
                } else {
                    y = (y + state) * 469 ^ Integer.rotateLeft(x, y & 0x1f);
                }
            } else {
                y ^= Integer.rotateLeft(y, this.seed & 0x1f);
            }
            int u = state - (y - x ^ Integer.rotateLeft(y, shift));
            // Four passes each add seed ^ x to u and subtract (y | u) ^ (y & 0x17b) from y.
            for (int k = 0; k < 4; k++) {
                u += this.seed ^ x;
                y -= (y | u) ^ y & 0x17b;
            }
            int current = this.seed;
            state = u - ((y + current) * 475 - current * x);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 2) + y ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result has min(length,
     * 64) characters.
     */
    public String encodeText(String source) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 859003989;
        int y = reversed ^ 0x33335c55;
        if (source == null) {
            source = "";
        }
        int limit = Math.min(source.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            // y -= y - ch sets y to the character code, so y restarts from ch on every character.
            y -= y - ch;
            int t = x + (Integer.reverse(ch) ^ y ^ state + ch);
            int u = (Integer.bitCount(ch) ^ y) - ((t | y) ^ y & 0xc7);
            int round = 4;
            do {
                // Four passes. u - u is 0 and ^ binds looser than +, so state += 0 ^ (state + y),
                // which doubles state and adds y.
                state += u - u ^ state + y;
                u += Integer.rotateLeft(y, state & 0x1f);
            } while (--round > 0);
            int product = state * this.seed;
            // The first branch runs only when product rotated by ch's low five bits equals u
            // exactly.
            if (Integer.rotateRight(product, ch & 0x1f) == u) {
                u -= u ^ y;
                state = product ^ (product >>> (product & 0x1f) ^ ch + product);
            } else {
                state = product - Integer.rotateRight(product, y & 0x1f);
            }
            x = this.seed ^ u;
            // printable characters from ' ' to '_'
            builder.append((char) (((Integer.rotateLeft(x, 21) + y ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Buckets up to 32 values, last capped element first, into slots 0 to 7 of a TreeMap, storing
     * each as v ^ y. Slot keys come back in ascending order.
     */
    public Map<Integer, List<Integer>> groupByBucketReversed(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 859003480;
        int y = reversed ^ 0x33335a58;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = values[n - 1 - i];
            int base = this.seed;
            // - and & bind before ^, so t is state ^ (((x | seed) ^ (x & 0x326)) - (state ^ v)).
            int t = state ^ ((x | base) ^ x & 0x326) - (state ^ v);
            parts[0] = t * v;
            parts[1] = base * y;
            parts[2] = y + y;
            parts[3] = Integer.rotateLeft(t, t & 0x1f);
            // Each of the four passes sets y to 2y - x + (parts[k] ^ t).
            for (int k = 0; k < 4; k++) {
                y += y - x + (parts[k] ^ t);
            }
            x += Integer.lowestOneBit(t) ^ y;
            state = (x + y) * 887 + (t - this.seed);
            // (y ^ x) & 3: 0 remixes state, 1 lowers x by highestOneBit(y) ^ y, and 2 and 3 set x
            // to (x | y) ^ (x & 0x28a).
            int branch = (y ^ x) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x = (x | y) ^ x & 0x28a;
                } else {
                    x -= Integer.highestOneBit(y) ^ y;
                }
            } else {
                state = (x ^ state) - (state >>> (y & 0x1f)) ^ state;
            }
            int slot = ((Integer.rotateLeft(x, 28) - y ^ state) & 0x7fffffff) % 8;
            List<Integer> list = map.get(slot);
            if (list == null) {
                list = new ArrayList<>();
                map.put(slot, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * Same contract as indexOfMixed: the last matching position among the first 32, or -1.
     */
    public int locateIndex(int[] values, int target) {
        int a = this.seed ^ target;
        int bits = Integer.bitCount(a);
        int x = 859003580;
        int y = bits ^ 0x33335abc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = this.seed;
            // a - a is 0, so t is x + (a >> (seed & 0x1f)), using an arithmetic shift.
            int t = x + ((a >> (base & 0x1f)) - (a - a));
            Integer.highestOneBit(base);
            Integer.rotateLeft(y, y & 0x1f);
            // Three passes; * and - bind before ^, so t loses (t * y) ^ (t - y).
            for (int k = 0; k < 3; k++) {
                t -= t * y ^ t - y;
            }
            int u = t - (Integer.rotateRight(a, a & 0x1f) ^ (Integer.reverse(this.seed) ^ y));
            x = u ^ ((this.seed | u) ^ u & 0x1ed);
            if ((Integer.rotateLeft(x, 13) ^ a ^ y) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Blends one int with the seed through a signed comparison, a branch picked from a rotated
     * constant, and a final product, so the cost does not depend on the value.
     */
    public int blendInt(int value) {
        int a = seed ^ value;
        int swapped = Integer.reverseBytes(a);
        int x = 859003579;
        int y = swapped ^ 0x33335abb;
        // y * a is a wrapping product, compared signed against the constant.
        if (y * a < 859003579) {
            y -= ((a | a) ^ a & 0x34) - Integer.rotateRight(859003579, seed & 0x1f);
        } else {
            a += a >> (a & 0x1f);
        }
        int shift = a & 0x1f;
        // The branch depends only on a's low five bits, through rotating a fixed constant. Branch
        // 1 changes nothing, 2 sets x, 3 sets y, and 0 lowers y.
        int branch = Integer.rotateLeft(859003579, shift) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    y = ((a | 0x33335abb) ^ a & 0x172) - (a + 859003579);
                } else {
                    x = 859003579 + ((a << shift) - (a ^ Integer.highestOneBit(y)));
                }
            }
        } else {
            y -= (y + a) * 927 + (a + a) * 203;
        }
        int c = Integer.reverse(value) ^ x;
        // value enters twice: as reverse(value) in c, and directly in d = c * value - (value + c)
        // * 657.
        int d = c * value - (value + c) * 657;
        return Integer.rotateLeft(c, 22) - (y + d * y) ^ d;
    }
}
