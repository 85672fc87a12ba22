/*
 * Each public method maps its input (an int, an int pair, a string, an array, a grid or a map) to
 * a scrambled result: a mixed int or long, running long sums, split string pieces, keyed counts,
 * buckets, histograms or a short printable string. Every method starts from the public mutable
 * field seed and a few fixed constants, then evolves its own local variables (usually named state,
 * x and y) once per input element. Many methods read this.seed again inside their loops. No method
 * assigns seed or any other field, so calls may come in any order. Strings are cut to their first
 * 64 chars and arrays to their first 32 elements, and null strings and arrays are treated as
 * empty.
 */
package app.hash149;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing20.IntMixer;

/**
 * Integer, string and array mixing routines driven by a mutable seed.
 */
public final class HashMixer6 {
    /**
     * Every method reads this field, many of them on each loop pass. It is public and non-final,
     * so assigning it between calls changes all later results. A change made by another thread
     * during a call can alter that call's result part way through.
     */
    public int seed = 3912;
    public final long salt = 319159262L;

    /**
     * Splits the first 64 chars of input into pieces, walking them from last to first, so joining
     * the pieces gives that prefix reversed. For example, "abc" is visited as 'c', 'b', 'a' and
     * can come back as ["cb", "a"] or ["cba"], depending on the boundary test. Null or empty input
     * yields an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 319159487;
        int y = bitCount ^ 0x1305fcbf;
        String s = input == null ? "" : input;
        // A 100-char input is cut to its first 64 chars, and charAt(n - 1 - i) then visits index
        // 63 down to 0.
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int round = 3;
            // The do-while body runs exactly three times, with round equal to 3, 2 and 1, and
            // round & 0x1f is used as the rotate distance.
            do {
                if (Integer.rotateLeft(x, round & 0x1f) == state) {
                    x += state + state;
                } else {
                    y += Integer.highestOneBit(this.seed) ^ state;
                }
            } while (--round > 0);
            // Java uses only the low five bits of an int shift count, so the & 0x1f mask just
            // makes the 0..31 range explicit; the same masking appears throughout the class.
            int t = state - (x << (x & 0x1f));
            int rotated = Integer.rotateLeft(y, c & 0x1f);
            int current = this.seed;
            x ^= rotated + (t << (current & 0x1f));
            state = t ^ Integer.rotateLeft(y, current & 0x1f);
            int shift = x & 0x1f;
            y -= (y + x) * 601 + (state >>> shift);
            Integer.rotateLeft(state, shift);
            for (int k = 0; k < 3; k++) {
                // This parses as ((x | state) ^ (x & 0x3f)) ^ (state + x), because + binds tighter
                // than &, and & binds tighter than ^.
                x += (x | state) ^ x & 0x3f ^ state + x;
            }

            // The char is appended before the boundary test, so every piece ends with the char
            // that triggered the split and no piece is empty.
            cur.append(c);
            // Only bit 1 of the mixed value is tested. Because - binds tighter than ^, the
            // expression is (rotl(x, 4) - y) ^ state.
            boolean boundary = (((Integer.rotateLeft(x, 4) - y ^ state) & 2) == 0);
            if (boundary) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Any chars left after the last boundary become the final piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * This is a pure function of value and seed, with no loop. One of two branches updates x and y
     * or only z, and then the closing expression combines them.
     */
    public int mixBits(int value) {
        int x = this.seed ^ value;
        int reverse = Integer.reverse(x);
        int y = 319159441;
        int z = reverse ^ 0x1305fc91;
        // This parses as (x | C) ^ (x & 0x25a). The signed comparison with z decides which branch
        // runs.
        if (((x | 0x1305fc91) ^ x & 0x25a) <= z) {
            x = (z | z) ^ z & 0x138 ^ x >> (value & 0x1f);
            y = 319159441 + (Integer.rotateRight(x, z & 0x1f) ^ x << (x & 0x1f));
        } else {
            z += Integer.rotateRight(x, x & 0x1f);
        }
        int w = z - (Integer.highestOneBit(y) ^ x);
        int shift = w & 0x1f;
        int v = x - (y >>> shift);
        // This parses as rotl(y, 30) ^ (v - ((v << shift) + (y + v))) ^ w. All int arithmetic
        // wraps modulo 2^32.
        return Integer.rotateLeft(y, 30) ^ v - ((v << shift) + (y + v)) ^ w;
    }

    /**
     * Returns one long per element, up to 32. Each out[i] is a running total, so it depends on the
     * seed and on every element up to and including i. Null input gives an empty array.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 319159825;
        int y = bitCount ^ 0x1305fe11;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // When v is 0, x * v is 0, so x is left unchanged for that element.
            x ^= x * v;
            for (int k = 0; k < 3; k++) {
                int t = state + (y + y ^ (y + state) * 831);
                state = t + (t - x ^ y >> (t & 0x1f));
            }
            int mixed = state - (y + state) * 49 ^ Integer.rotateLeft(y, v & 0x1f);
            state = mixed ^ ((v | mixed) ^ mixed & 0x9e);
            // Packs two ints into one long as ((long) a << 32) ^ (x & 0xffffffffL), where a =
            // (rotl(x, 22) + y) ^ state. The mask stops a negative x from sign-filling the high
            // half: x = -1 contributes only 0xffffffff. The packed value is subtracted, so packed
            // values p0 and p1 give out = {-p0, -p0 - p1}.
            sum -= (long) (Integer.rotateLeft(x, 22) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * This is a pure function of value and seed: it derives x, y and m, adjusts one of them by a
     * two-bit selector, and then folds them together.
     */
    public int scrambleInt(int value) {
        int x = this.seed ^ value;
        int y = Integer.reverse(x) ^ 0x1305fdcf;
        int m = 319159759 + (0x1305fdcf ^ x);
        int sel = (m ^ m) & 3;
        if (sel != 0) {
            if (sel != 1) {
                m = x - x;
            } else {
                x = m << (m & 0x1f);
            }
        } else {
            y -= (this.seed | x) ^ x & 0x3e;
        }
        // Here value & 0x1f is the arithmetic right-shift distance applied to m. Because >> binds
        // tighter than ^, that shift happens before the XOR.
        int t = m + ((x + x) * 569 ^ m >> (value & 0x1f));
        int base = this.seed;
        int u = x + ((y | base) ^ y & 0x157);
        // This parses as (rotl(t + ((value * u) ^ (base + u)), 22) + y) ^ u.
        return Integer.rotateLeft(t + (value * u ^ base + u), 22) + y ^ u;
    }

    /**
     * Splits the first 64 chars in forward order and returns the pieces as an array, so joining
     * them gives that prefix back. Null or empty input yields an empty array.
     */
    public String[] splitTokens(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 319159349;
        int y = reverseBytes ^ 0x1305fc35;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int shift = x & 0x1f;
            int t = (y << shift) - (y - x);
            y = t - (t * state + (state << shift));
            state -= this.seed + y + (x - c);
            for (int k = 0; k < 2; k++) {
                state += state - y + (x - state);
                y += (this.seed + y) * 325;
            }
            // This parses as (y - x) & 3. A value of 0 updates x and a value of 1 squares state.
            // The values 2 and 3 share the branch that XORs state.
            int sel = y - x & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state ^= (Integer.bitCount(c) ^ x) + Integer.rotateRight(x, this.seed & 0x1f);
                } else {
                    state *= state;
                }
            } else {
                x -= y << (y & 0x1f);
            }

            cur.append(c);
            // Only bit 0 of (rotl(x, 3) + y) ^ state decides whether the current piece closes
            // after this char.
            if (((Integer.rotateLeft(x, 3) + y ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds the first 64 chars, read last to first, into an int under two seeds: the parameter and
     * the field, combined by XOR. The parameter hides the field, so the field must be written as
     * this.seed. For example, passing a seed equal to the field gives x = 0 at the start. An empty
     * string skips the loop and returns a value built from the starting locals.
     */
    public int foldString(String s, int seed) {
        int x = seed ^ this.seed;

        int reverse = Integer.reverse(x);
        int out = 319159558;
        int y = reverse ^ 0x1305fd06;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            y += (y | x) ^ y & 0x124;
            int t;
            // This is a signed comparison, so the sign of x ^ y and of y decides whether x also
            // absorbs the char.
            if ((x ^ y) >= y) {
                t = out ^ this.seed;
                x ^= (c + t) * 447 ^ Integer.rotateLeft(x, t & 0x1f);
            } else {
                t = out ^ (Integer.reverse(x) ^ y);
            }
            int shift = y & 0x1f;
            // This parses as (y << shift) & 3. When shift is 2 or more, the low two bits are zero,
            // so sel is 0 and t becomes x + x. Only a shift of 0 or 1 can reach the other three
            // cases.
            int sel = y << shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t ^= (y + t) * 861 - (Integer.reverseBytes(x) ^ x);
                    } else {
                        x ^= (t >>> shift) - Integer.rotateRight(x, this.seed & 0x1f);
                    }
                } else {
                    y ^= x * x;
                }
            } else {
                t = x + x;
            }
            // The new out carries into the next char, so every char affects the final result.
            out = t + (t + x - (y + y) * 301) + x;
        }
        return Integer.rotateLeft(out, 11) + y ^ x;
    }

    /**
     * Returns one long per element, up to 32, as a running total. The element value val enters
     * only the packed sum, not the state updates. Null input gives an empty array.
     */
    public long[] runningLongSums(int[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 319159891;
        int y = reverseBytes ^ 0x1305fe53;
        int k = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[k];
        long acc = 0L;
        for (int i = 0; i < k; i++) {
            int val = arr[i];
            int current = this.seed;
            // Here >>> is an unsigned shift, so the high bits of x fill with zeros whatever its
            // sign.
            state ^= (x >>> (current & 0x1f)) + (y + x) * 169;
            x -= Integer.lowestOneBit(current) ^ y;
            int h = y ^ (y + y ^ Integer.rotateRight(y, this.seed & 0x1f));
            for (int r = 0; r < 3; r++) {
                if ((h ^ h) >= h) {
                    state = h - x;
                } else {
                    x ^= (state + x) * 183;
                }
            }
            for (int r = 0; r < 3; r++) {
                state ^= Integer.rotateRight(state, state & 0x1f);
            }
            y = h + (state + x ^ Integer.rotateLeft(state, this.seed & 0x1f));
            // Packs (rotl(x, 16) - y) ^ state into the high half and x into the low half, then
            // subtracts the packed value from acc, as in accumulateLongs.
            acc -= (long) (Integer.rotateLeft(x, 16) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under derived keys. Each token is trimmed and gets a one- or two-char
     * hex suffix from the running state, so the same token can be counted under different keys at
     * different positions. LinkedHashMap keeps the keys in first-seen order. A null token hashes
     * as 0 and is counted under the suffix alone.
     */
    public Map<String, Integer> countTokens(String[] toks) {
        int state = this.seed;
        int x = 0x1305fcd3 ^ Integer.bitCount(state);

        int k = toks == null ? 0 : Math.min(toks.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < k; i++) {
            String tok = toks[i];
            int h = tok == null ? 0 : tok.hashCode();
            // Multiplying state by itself wraps modulo 2^32. The token hash then enters through x
            // ^ h.
            state = state * state ^ (x ^ h);
            int current = this.seed;
            int t = x + (x - current);
            int u = t + state;
            // This is a signed comparison between the rotated t and the updated state. It chooses
            // between two ways of updating x.
            if (Integer.rotateLeft(t, current & 0x1f) >= state) {
                x = t - ((Integer.reverse(state) ^ state) + (this.seed ^ u));
                u ^= Integer.reverse(x) ^ state ^ ((u | u) ^ u & 0xb9);
            } else {
                x = t - this.seed * state;
            }
            int latest = this.seed;
            // This parses as ((x | latest) ^ (x & 0x322)) & 3, so sel is in 0..3.
            int sel = ((x | latest) ^ x & 0x322) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        u -= state >>> (h & 0x1f) ^ (latest + u) * 113;
                    } else if (sel != 3) {
                        x = ((x | u) ^ u & 0x31a) + state * state;
                    } else {
                        state += state + u;
                    }
                } else {
                    state += Integer.lowestOneBit(state) ^ state;
                }
            } else {
                state += Integer.rotateLeft(state, state & 0x1f);
            }

            String baseKey = tok == null ? "" : tok.trim();
            // The & 0x1f mask limits the suffix value to 0..31, so the suffix runs from "0" to
            // "1f". For example, the value 26 turns the token " cat " into the key "cat1a".
            String key = baseKey + Integer.toHexString((Integer.rotateLeft(u, 23) ^ state ^ x) & 0x1f);

            Integer cur = counts.get(key);
            // A key seen for the first time starts at 1, and each repeat adds 1 to the stored
            // count.
            int nv = (cur == null) ? 1 : (cur + 1);
            counts.put(key, nv);
        }
        return counts;
    }

    /**
     * This is a pure function of value and seed, with one conditional adjustment of y before the
     * closing combine.
     */
    public int transformInt(int value) {
        int h = this.seed ^ value;
        int x = Integer.reverseBytes(h) ^ 0x1305fd38;
        int base = this.seed;
        int y = x * base + ((value | 0x1305fd38) ^ 0x18) + (x - base);
        int k = h + (Integer.highestOneBit(y) ^ y);
        // This is a signed comparison, so whether y is adjusted depends on the sign bits as well
        // as the magnitudes.
        if ((Integer.reverseBytes(y) ^ k) < k) {
            y -= (k + x) * 995 + (x >> (y & 0x1f));
        }
        // This parses as (((seed | x) ^ (x & 0xc6)) + (y ^ x)) ^ (rotl(y, 24) - x).
        return ((this.seed | x) ^ x & 0xc6) + (y ^ x) ^ Integer.rotateLeft(y, 24) - x;
    }

    /**
     * Sorts up to 32 values into buckets 0..11 chosen by the mixed state. The TreeMap keeps bucket
     * numbers in ascending order, and only buckets that receive a value appear. Each stored value
     * is v ^ y using the updated y, not the input itself.
     */
    public Map<Integer, List<Integer>> bucketByResidue(int[] in) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 319159627;
        int y = reverse ^ 0x1305fd4b;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = in[i];
            // The low two bits of the rotated state pick which of state, x or y is updated before
            // the common mixing steps.
            int sel = Integer.rotateRight(state, state & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state += (Integer.highestOneBit(x) ^ x) + y * x;
                        } else {
                            y += x * y + (state + x);
                        }
                    } else {
                        x += Integer.rotateRight(x, x & 0x1f);
                    }
                } else {
                    x = (state | v) ^ state & 0x243;
                }
            } else {
                state -= state + v;
            }
            int t = y + (y + v) * 111 + (x >>> (x & 0x1f));
            int shifted = x << (state & 0x1f);
            int u = x - (shifted + shifted);
            x = u + (this.seed * state - ((u | t) ^ u & 0x9b));
            y = t - (x + t);

            // Clearing the sign bit keeps the dividend non-negative, so the remainder falls in
            // 0..11. In Java a negative dividend gives a negative remainder. For example, a mixed
            // value of -1 becomes 2147483647, and 2147483647 % 12 = 7.
            int bucket = ((Integer.rotateLeft(x, 31) - y ^ state) & 0x7fffffff) % 12;
            List<Integer> list = m.get(bucket);

            // A bucket's list is created when the bucket first receives a value, and later values
            // in that bucket are appended in input order.
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }

            list.add(Integer.valueOf(v ^ y));
        }
        return m;
    }

    /**
     * Counts up to 32 keys under their trimmed text plus a hex suffix of 0..31 from the running
     * state, in first-seen order. A null key hashes as 0 and is counted under the suffix alone.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 319159552;
        int y = reverseBytes ^ 0x1305fd00;
        int hl = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < hl; i++) {
            String k = keys[i];
            int hc = k == null ? 0 : k.hashCode();

            int current = this.seed;
            // Subtracting state ^ seed from x at the start of each step chains each key to the
            // state left by the previous one.
            x -= state ^ current;
            int shift = x & 0x1f;
            int mixed = x | hc;
            // The operators bind as * and <<, then -, then &, then ^. So this reads (state -
            // (state * state + (y << shift))) ^ ((x + hc) * 227 - ((x & 0x1a) ^ mixed)).
            state = state - (state * state + (y << shift)) ^ (x + hc) * 227 - (x & 0x1a ^ mixed);
            // This parses as ((state + current) * 765) & 3. Its four cases update y in two ways,
            // state or x.
            int sel = (state + current) * 765 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        y -= hc * y ^ current * x;
                    } else {
                        y ^= x & 0x3ca ^ mixed ^ Integer.rotateRight(x, shift);
                    }
                } else {
                    state ^= Integer.rotateRight(x, y & 0x1f);
                }
            } else {
                x ^= x;
            }

            String base = k == null ? "" : k.trim();
            // The suffix is one or two hex digits, from "0" to "1f". Equal trimmed keys at
            // different positions can therefore be counted separately.
            String suffix = Integer.toHexString((Integer.rotateLeft(x, 8) - y ^ state) & 0x1f);
            String key = base + suffix;

            Integer cur = out.get(key);
            int nx = (cur == null) ? 1 : (cur + 1);
            out.put(key, nx);
        }
        return out;
    }

    /**
     * Returns a running long total per element, up to 32. The element value v enters the state
     * only when sel is 0.
     */
    public long[] cumulativeHash(int[] in) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 319159714;
        int y = reverseBytes ^ 0x1305fda2;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Here >> is an arithmetic shift, so a negative state loses less than its own value.
            // For example, with shift 31, state = -8 becomes -8 - (-1) = -7.
            state -= state >> (this.seed & 0x1f);
            int t = Integer.rotateRight(y, y & 0x1f) ^ x * x;
            int u = x ^ state - x;
            int current = this.seed;
            y = t - ((t + current) * 427 - ((current | state) ^ state & 0x25a));
            x = u ^ state - u;
            // The low two bits of state rotated by x pick one of four updates to x or y.
            int sel = Integer.rotateLeft(state, x & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x += x - x;
                    } else {
                        x = state * state;
                    }
                } else {
                    y ^= x << (state & 0x1f);
                }
            } else {
                x ^= v ^ x;
            }
            Integer.rotateLeft(x, state & 0x1f);
            for (int k = 0; k < 2; k++) {
                x -= y ^ x;
            }
            // Packs (rotl(x, 2) - y) ^ state into the high half and x into the low half, then
            // subtracts the packed value from acc.
            acc -= (long) (Integer.rotateLeft(x, 2) - y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Turns each of up to 32 inputs into a mixed int, then sorts those mixed values, not the
     * inputs. When desc is true the order is descending, otherwise ascending. Null input gives an
     * empty array.
     */
    public int[] sortInts(int[] in, boolean desc) {
        int bitCount = Integer.bitCount(this.seed);
        int x = 319159404;
        int y = bitCount ^ 0x1305fc6c;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int j = 0; j < n; j++) {
            int v = in[j];
            int t = Integer.lowestOneBit(v) ^ y;
            int rounds = 3;
            while (rounds-- > 0) {
                // x is shifted left by the element's low five bits, and the shifted value and v
                // both feed into the next t.
                x = (x << (v & 0x1f)) - (y - v);
                t = (t ^ t) - (y + x);
            }
            // A new two-slot array is made for each element. Its slots hold two values derived
            // from x, which the loop below folds into u.
            int[] pair = new int[2];
            x -= y ^ x ^ x + y;
            int shifted = y >> (t & 0x1f);
            int u = t - (t ^ shifted ^ t - t);
            pair[0] = Integer.reverse(x) ^ x;
            pair[1] = x * shifted;
            for (int k = 0; k < 2; k++) {
                u ^= (Integer.reverse(shifted) ^ shifted) - (x - pair[k]);
            }
            // y carries over into the next element, so the mixed value for element j depends on
            // all earlier elements.
            y = shifted ^ Integer.rotateRight(u, shifted & 0x1f);
            out[j] = Integer.rotateLeft(x, 21) ^ u ^ y;
        }

        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            // For example, sorting [3, 1, 2] ascending: at i = 1, 3 moves right and 1 lands at
            // index 0, giving [1, 3, 2]; at i = 2, 3 moves right and 2 lands at index 1, giving
            // [1, 2, 3].
            int temp = out[i];
            int k2 = i - 1;

            // The comparison is strict, so equal values are never moved past each other and the
            // sort is stable.
            while (k2 >= 0 && (desc ? (out[k2] < temp) : (out[k2] > temp))) {
                out[k2 + 1] = out[k2];
                k2--;
            }
            out[k2 + 1] = temp;
        }

        return out;
    }

    /**
     * first and second enter through a single XOR with seed. The equality branch also reads first.
     */
    public int combinePair(int first, int second) {
        int x = second ^ first ^ this.seed;
        Integer.reverseBytes(x);
        int y = 638319556 + x;
        int z = 319159778 - (y * 463 + 638319556 * this.seed);
        int w = y * 95;
        // This parses as (z ^ (z & 0x2f5)) == w. An exact match subtracts a first-dependent value
        // from w; otherwise z is XORed with a left-shifted copy of itself.
        if (((z | z) ^ z & 0x2f5) == w) {
            w -= first ^ w ^ (w ^ z);
        } else {
            z ^= z << (x & 0x1f);
        }
        int rounds = 4;
        // The post-decrement test runs the body exactly four times.
        while (rounds-- > 0) {
            int t = x - z - x * w;
            x = t - (((z | w) ^ z & 0x12a) - (Integer.reverse(t) ^ w));
        }
        int u = x + ((x + x) * 791 - Integer.rotateRight(x, z & 0x1f));
        // The closing expression XORs rotl(z, 3), u and w.
        return Integer.rotateLeft(z, 3) ^ u ^ w;
    }

    /**
     * Splits up to 32 values into planes 0..7, reading the input from last to first. Each plane's
     * list is keyed in the order the plane is first used. Each stored value is v ^ y using the
     * updated y.
     */
    public Map<Integer, List<Integer>> bitPlanes(int[] in) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 319159718;
        int y = bitCount ^ 0x1305fda6;

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];
            int t = y ^ (state ^ state) + Integer.rotateLeft(y, y & 0x1f);
            // This parses as ((state + v) * 577) & 3. Its four cases change x or state
            // differently.
            int sel = (state + v) * 577 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x = this.seed * t;
                    } else {
                        state += state ^ t;
                    }
                } else {
                    x -= this.seed * state ^ (state ^ v);
                }
            } else {
                state -= (t + state) * 675 ^ state - t;
            }
            // All four terms are taken from the state and x of this step before the loop starts.
            // The loop then folds them into state in order.
            int[] terms = {t * t, state * x, state ^ x, x + state};
            for (int k = 0; k < 4; k++) {
                int rotated = Integer.rotateLeft(state, t & 0x1f);
                state = (state + terms[k]) * 613 + rotated;
            }
            y = t ^ state << (v & 0x1f);
            x += state * x ^ x - x;

            // The sign bit is cleared before % 8, so the plane is in 0..7.
            int plane = ((Integer.rotateLeft(x, 10) ^ state ^ y) & 0x7fffffff) % 8;
            List<Integer> list = out.get(plane);
            if (list == null) {
                list = new ArrayList<>();
                out.put(plane, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }

        return out;
    }

    /**
     * This is a pure function of value and seed. One of two branches adjusts x or y, and then
     * three rounds feed x into y.
     */
    public int twistInt(int value) {
        int x = this.seed ^ value;
        int y = Integer.bitCount(x) ^ 0x1305fc3f;
        // Because the constant is positive, x - C >= x holds only when the subtraction wraps. For
        // example, x = Integer.MIN_VALUE wraps to a large positive value, so the test is true.
        if (x - 319159359 >= x) {
            x += 319159329;
        } else {
            y ^= y - this.seed + (319159359 + y);
        }
        Integer.rotateLeft(x, this.seed & 0x1f);
        for (int k = 0; k < 3; k++) {
            // Each of the three rounds adds y ^ x to y, with x held fixed.
            y += y ^ x;
        }
        int t = y - 319159359;
        int base = this.seed;
        // This parses as (rotl(t - (x - base), 28) + (((y + value) * 431) ^ (t - base))) ^ x.
        return Integer.rotateLeft(t - (x - base), 28) + ((y + value) * 431 ^ t - base) ^ x;
    }

    /**
     * Produces one printable char per input char, for the first 64 chars read from last to first.
     * The output length therefore equals min(length, 64), and null or empty input gives "".
     */
    public String summarize(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 319159308;
        int y = bitCount ^ 0x1305fc0c;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            x ^= (x | x) ^ x & 0x3c8;
            int current = this.seed;
            int t = (state ^ current) - (y >> (current & 0x1f));
            int limit = state + ((x | x) ^ x & 0xbd);
            y = state * t + (t + x) ^ t ^ ((current | x) ^ x & 0x3a0);
            int rounds = 3;
            while (rounds-- > 0) {
                // The product x * y wraps before the signed comparison with limit.
                if (x * y > limit) {
                    x = Integer.rotateRight(y, this.seed & 0x1f);
                } else {
                    y ^= Integer.rotateLeft(x, rounds & 0x1f) + x * limit;
                }
            }
            // The low five bits of the input char set how far x is shifted right to form the new
            // state. This is where the char enters the output.
            state = x >> (c & 0x1f);
            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(x, 17) - y ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Passes value through a new IntMixer on each call before XORing in seed. After that, four
     * rounds update x or y and a closing expression combines them.
     */
    public int chainMix(int value) {
        int x = new IntMixer().mixInt(value) ^ this.seed;
        int y = Integer.bitCount(x) ^ 0x1305fee6;
        int round = 4;
        // The do-while body runs exactly four times, with round equal to 4, 3, 2 and 1.
        do {
            // Both sides are signed and x - round can wrap, so the branch depends on the raw bit
            // patterns.
            if (x - round <= y) {
                x ^= (y ^ 0x1305fee6) + (x >>> (this.seed & 0x1f));
            } else {
                y += (x | x) ^ x & 0x3a4;
            }
        } while (--round > 0);
        int t = y + ((this.seed | 0x1305fee6) ^ 0x84);
        // This parses as (x - ((highestOneBit(x) ^ C) - (x - x))) ^ (rotl(C ^ (seed * t + (t ^
        // C)), 24) + t).
        return x - ((Integer.highestOneBit(x) ^ 0x1305fee6) - (x - x))
                ^ Integer.rotateLeft(0x1305fee6 ^ this.seed * t + (t ^ 0x1305fee6), 24) + t;
    }

    /**
     * Returns a running long total per element, up to 32. The element value v enters through the
     * rotate distances and the shift of state.
     */
    public long[] rollingLongs(int[] in) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 319160101;
        int y = bitCount ^ 0x1305ff25;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int shift = y & 0x1f;
            Integer.rotateLeft(y, shift);
            Integer.rotateRight(x, shift);
            // Each element starts by rebuilding y from seed, x and state, so y's earlier value
            // enters only through the shift.
            y = (this.seed | x) ^ x & 0x304 ^ state * x;
            int rounds = 4;
            while (rounds-- > 0) {
                // For a negative y, any shift of 1 or more gives a non-negative value, so the test
                // fails and x is updated instead. For a positive y, the test holds whenever the
                // shift is at least 1.
                if (y >>> (x & 0x1f) < y) {
                    y ^= Integer.rotateRight(x, v & 0x1f) - (Integer.reverseBytes(y) ^ x);
                } else {
                    x += y * rounds + (state ^ rounds);
                }
            }
            int xShift = x & 0x1f;
            if (Integer.rotateRight(x, xShift) >= x) {
                state -= state >> (v & 0x1f);
            } else {
                // Shifting y left discards its top xShift bits. Those bits are lost for later
                // elements.
                y <<= xShift;
            }
            x -= (y | y) ^ y & 0x38;
            // Packs (rotl(x, 11) + y) ^ state into the high half and x into the low half, then
            // subtracts the packed value from acc.
            acc -= (long) (Integer.rotateLeft(x, 11) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor derived from that element's bit pattern and the
     * running state. Null input gives an empty array.
     */
    public double[] scaleDoubles(double[] in) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 319159343;
        int y = bitCount ^ 0x1305fc2f;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the 64-bit pattern to int keeps only its low 32 bits. For example, 1.0 has
            // bits 0x3FF0000000000000L, whose low half is 0, so bits is 0.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = (y >> (y & 0x1f)) - ((this.seed | x) ^ x & 0x1ac);
            int sq = state * state;
            int u = x + (state * bits - (x - state)) ^ (t + bits) * 425 - sq;
            int round = 3;
            do {
                // sq wraps, so this signed test can go either way for large states. It is fixed
                // for all three rounds of this element.
                if (sq >= 15) {
                    u += t + bits;
                } else {
                    t += state - round ^ this.seed + state;
                }
            } while (--round > 0);
            for (int k = 0; k < 2; k++) {
                state += t >> (t & 0x1f);
            }
            y = t ^ (t + t ^ t + u);
            x = u + Integer.rotateLeft(state, y & 0x1f);
            // The multiplier is 1..128 and the divisor |y| + 1 is at least 1. For example, an
            // input of 2.0 with mask value 3 and y = -5 gives 2.0 * 4 / 6, about 1.333. Zero stays
            // zero, while NaN and infinities carry through. Casting y to double before Math.abs
            // avoids int overflow at Integer.MIN_VALUE.
            out[i] = in[i] * (((Integer.rotateLeft(x, 19) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 chars in forward order into pieces and returns them as an array. Null or
     * empty input yields an empty array.
     */
    public String[] splitSegments(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 319159435;
        int y = reverseBytes ^ 0x1305fc8b;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int shift = c & 0x1f;
            // The char's low five bits rotate x, and the low two bits of the result pick the
            // update.
            int sel = Integer.rotateLeft(x, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state -= state ^ y;
                        } else {
                            y = (y + y) * 735 - (state ^ c);
                        }
                    } else {
                        x -= state >>> shift;
                    }
                } else {
                    state = (state + y) * 565;
                }
            } else {
                x = (state ^ y) - (x + this.seed) * 139;
            }
            // This update runs for every char, whatever the selector chose.
            state ^= (state + state) * 307 + (Integer.bitCount(state) ^ state);
            int t = y - ((y | y) ^ y & 0x22b);
            y = (t & 0x1af ^ (t | c)) - (state ^ state);

            cur.append(c);
            // The mask 6 tests bits 1 and 2 together. Both must be zero for the piece to close.
            if (((Integer.rotateLeft(x, 10) - y ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 chars, walked from last to first, into pieces, so joining them gives
     * that prefix reversed. Null or empty input yields an empty array.
     */
    public String[] splitReversed(String s) {
        int state = this.seed;
        Integer.reverseBytes(state);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int x = 319159552;
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = (this.seed ^ x) - x * c;
            int rounds = 3;
            while (rounds-- > 0) {
                // The post-decrement makes rounds equal to 2, 1 and 0 inside the body. The signed
                // value t ^ state is compared against that shrinking bound.
                if ((t ^ state) < rounds) {
                    x -= t - this.seed ^ Integer.rotateLeft(state, c & 0x1f);
                } else {
                    x += t * t;
                }
            }
            int rotated = Integer.rotateRight(x, t & 0x1f);
            // The unsigned shift by the seed's low bits does not spread state's sign bit before
            // the rotated x is added.
            state = (state >>> (this.seed & 0x1f)) + rotated;
            int u = t ^ Integer.rotateLeft(x, x & 0x1f);

            cur.append(c);
            // The piece closes when the low two bits of (rotl(x, 14) - u) ^ state are both zero.
            if (((Integer.rotateLeft(x, 14) - u ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 32 longs into one long. Null or empty input returns the packed starting values
     * of x, y and state.
     */
    public long foldLongs(long[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 319160089;
        int y = reverseBytes ^ 0x1305ff19;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {
            long val = arr[i];
            // This XORs the high half into the low half. For example, 0x0000000100000002L folds to
            // 1 ^ 2 = 3.
            int folded = (int) (val ^ val >>> 32);
            x = x + Integer.rotateRight(state, this.seed & 0x1f) ^ ((this.seed | state) ^ state & 0x258);
            int shift = state & 0x1f;
            y += Integer.rotateRight(y, shift) ^ y + state;
            // The low two bits of state * y pick a case. Values 2 and 3 share the branch that
            // subtracts from x.
            int sel = state * y & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x -= Integer.rotateRight(state, x & 0x1f) + (y ^ folded);
                } else {
                    state = ((y | folded) ^ y & 0x1b4) + (x + x);
                }
            } else {
                x += (x >>> shift) + (y - y);
            }
            int t;
            // This requires an exact match between y ^ state and the folded element before x and t
            // are recomputed from both.
            if ((y ^ state) == folded) {
                x ^= state - x ^ y << (x & 0x1f);
                t = state + (y >> (folded & 0x1f));
            } else {
                t = y >>> (x & 0x1f);
            }
            state = t - (x - folded ^ (t + y) * 363) ^ Integer.rotateRight(y, this.seed & 0x1f);
        }

        // Packs (rotl(x, 25) + y) ^ state into the high half and x, masked to 32 bits, into the
        // low half.
        return (long) (Integer.rotateLeft(x, 25) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 inputs to an int. x, y and state carry from one element to the next.
     * Null input gives an empty array.
     */
    public int[] mapInts(int[] in) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 319159642;
        int y = reverse ^ 0x1305fd5a;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            Integer.rotateRight(y, state & 0x1f);
            for (int k = 0; k < 2; k++) {
                y = this.seed ^ x;
            }
            state -= Integer.bitCount(state) ^ state;
            // The input's low five bits set both the rotate of state and the unsigned shift of x
            // for this element.
            int shift = v & 0x1f;
            int t = y + (y - v + Integer.rotateRight(state, shift));
            int u = x + (x >>> shift);
            x = u + u * state;
            for (int k = 0; k < 4; k++) {
                int current = this.seed;
                int w = t ^ (t ^ current);
                t = w - (w - current);
            }
            y = t - (x ^ t);
            // Each result XORs rotl(x, 24), state and y after this element's updates.
            out[i] = Integer.rotateLeft(x, 24) ^ state ^ y;
        }

        return out;
    }

    /**
     * Splits the first 64 chars in forward order into pieces and returns them as a list. Null or
     * empty input yields an empty list.
     */
    public List<String> chunkText(String text) {
        int state = this.seed;
        int x = 0x1305fef4 ^ Integer.reverseBytes(state);
        String str = text == null ? "" : text;
        int len = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int rotated = Integer.rotateLeft(state, this.seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                // The rotation leaves state unchanged when the distance is 0 or when state's bits
                // repeat. For example, state 0 or -1 is unchanged by any rotation.
                if (Integer.rotateRight(state, rotated & 0x1f) == state) {
                    rotated = x * state;
                } else {
                    x ^= x - x - (x << (k & 0x1f));
                }
            }
            // This is where the char enters the state. Its code is added before the multiply.
            state ^= (state + c) * 763 + (rotated + state);
            int t = state ^ x;

            cur.append(c);
            // The mask 7 tests the three low bits. All three must be zero for the piece to close.
            if (((Integer.rotateLeft(t + t, 8) - x ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Counts up to 32 words under their trimmed text plus a hex suffix of 0..31. The suffix comes
     * from x, y and state, whose updates use only t and seed, so the sequence depends on the seed
     * and the position, not on the words. A null word is counted under the suffix alone.
     */
    public Map<String, Integer> countWords(String[] words) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 319159369;
        int y = reverseBytes ^ 0x1305fc49;
        int n = (words == null) ? 0 : Math.min(words.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String word = words[i];
            if (word != null) {
                word.hashCode();
            }
            Integer.reverseBytes(state);
            int t = y + x;
            Integer.rotateLeft(x, x & 0x1f);
            for (int k = 0; k < 2; k++) {
                x += t ^ x ^ t >> (t & 0x1f);
            }
            int current = this.seed;
            y = (t + current) * 365;
            state = t - (t - t + (current ^ t));
            for (int k = 0; k < 2; k++) {
                x -= y * y;
                state = (state & 0x129 ^ (state | k)) + (Integer.bitCount(x) ^ x);
            }

            // Because the suffix follows position, the same word at two positions can land under
            // two keys, while equal words that get equal suffixes share one count.
            String key = ((word == null) ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(x, 20) - y ^ state) & 0x1f);
            Integer prev = out.get(key);
            int nxt = (prev == null) ? 1 : (prev + 1);
            out.put(key, nxt);
        }

        return out;
    }

    /**
     * Splits the first 64 chars in forward order into pieces and returns them as an array. Null or
     * empty input yields an empty array.
     */
    public String[] splitPieces(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 319159630;
        int y = bitCount ^ 0x1305fd4e;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // This multiply wraps, so each char's code spreads into x's higher bits.
            x = (x + c) * 193;
            state ^= (state + y) * 909;
            int t = y - (state + c);
            y = t - (x + t) - this.seed;

            cur.append(c);
            // The mask 5 tests bits 0 and 2. Both must be zero for the piece to close.
            if (((Integer.rotateLeft(x, 8) - y ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 32 labels under their trimmed text plus a hex suffix of 0..31, in first-seen
     * order. A null label hashes as 0 and is counted under the suffix alone.
     */
    public Map<String, Integer> countLabels(String[] labels) {
        int state = this.seed;
        Integer.bitCount(state);
        int n = (labels == null) ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int x = 319159398;
        for (int i = 0; i < n; i++) {
            String label = labels[i];
            // h adds the previous step's state to the label hash, so the suffix depends on every
            // earlier label as well as this one.
            int h = state + (label == null ? 0 : label.hashCode());
            int t = x ^ h;
            int u = x ^ h - x;
            // This parses as (t - (t >> (t & 0x1f))) ^ (u >>> (u & 0x1f)), mixing a signed and an
            // unsigned shift.
            state = t - (t >> (t & 0x1f)) ^ u >>> (u & 0x1f);
            x = u - Integer.rotateLeft(state, this.seed & 0x1f);

            String key = (label == null ? "" : label.trim())
                    + Integer.toHexString((h ^ (Integer.rotateLeft(x, 17) ^ state)) & 0x1f);
            Integer prev = out.get(key);
            int count = (prev == null) ? 1 : (prev + 1);
            out.put(key, count);
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + entry key + a full hex suffix, keeping the input's
     * iteration order. A null entries map returns an empty map, and a null prefix is treated as
     * "". Entries are not capped at 32.
     */
    public Map<String, String> prefixEntries(Map<String, String> entries, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 319159836;
        int y = reverse ^ 0x1305fe1c;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into "null". The same applies to null values when
            // they are stored below.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int t = y - (((this.seed | state) ^ state & 0x109) - Integer.rotateRight(state, x & 0x1f)) ^ Integer.reverseBytes(x);
            int rounds = 1;
            while (rounds-- > 0) {
                // With rounds starting at 1, the loop body runs exactly once per entry.
                state = state >> (t & 0x1f) ^ t * t;
                x ^= (Integer.highestOneBit(x) ^ t) + (state + t) * 181;
            }
            int u = t ^ this.seed + state;
            int shift = hashCode & 0x1f;
            x -= Integer.rotateLeft(state, shift) ^ (u ^ state);
            y = u ^ Integer.rotateLeft(state, shift);
            // Integer.toHexString gives 1 to 8 lowercase digits with no leading zeros. If two
            // entries build the same key, put keeps the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(x, 15) ^ state ^ y), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * This is a pure function of value and seed. A signed test on x * x chooses how t is derived
     * from y.
     */
    public int shuffleInt(int value) {
        int x = this.seed ^ value;
        int y = 0x1305fe60 ^ Integer.bitCount(x);
        int base = this.seed;
        int t;
        // x * x wraps, so it can be negative and fall below y even for large x.
        if (x * x < y) {
            t = y << (value & 0x1f);
            Integer.reverse(base);
        } else {
            t = y - (y + y) * 19;
        }
        Integer.rotateLeft(x, this.seed & 0x1f);
        int u = value * t;
        // This parses as (rotl(u ^ ((u ^ (u & 0x18d)) + (t << (t & 0x1f))), 11) + t) ^ x.
        return Integer.rotateLeft(u ^ ((u | u) ^ u & 0x18d) + (t << (t & 0x1f)), 11) + t ^ x;
    }

    /**
     * Spreads the first 64 chars over 16 bins. Each char adds a weight of 1 to 4, so a 3-char
     * string gives bin totals summing to between 3 and 12. Null or empty input gives all-zero
     * bins.
     */
    public int[] histogramChars(String s) {
        int state = this.seed;
        int x = 0x1305fee0 ^ Integer.bitCount(state);

        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] bins = new int[16];

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            Integer.rotateLeft(x, c & 0x1f);
            int t = state ^ (Integer.bitCount(x) ^ x);
            int current = this.seed;
            int u = (t ^ current) + x * t;
            int w;
            // This parses as (u | t) ^ (u & 0x270), compared as a signed value with x.
            if (((u | t) ^ u & 0x270) >= x) {
                w = t >> (current & 0x1f);
            } else {
                w = x + t - (Integer.reverse(c) ^ u);
            }
            state = t + (Integer.lowestOneBit(w) ^ w);
            x = (w + this.seed) * 393;

            // The sign bit is cleared before % 16, which keeps the bin index in 0..15. The weight
            // (x & 3) + 1 is in 1..4.
            bins[((Integer.rotateLeft(u, 4) - x ^ state) & 0x7fffffff) % 16] += (x & 3) + 1;
        }
        return bins;
    }

    /**
     * Splits the first 64 chars in forward order into pieces and returns them as a list. Null or
     * empty input yields an empty list.
     */
    public List<String> chunkLines(String s) {
        int state = this.seed;
        int x = 0x1305fc2f ^ Integer.bitCount(state);

        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);

        List<String> lines = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int t = x * c;
            x += t ^ x;
            int u = state + (Integer.rotateLeft(t, c & 0x1f) ^ state * x);
            // (u + u) * 417 wraps, so the signed comparison with 14 depends on the wrapped value.
            if ((u + u) * 417 > 14) {
                int w = x ^ (this.seed + x ^ t * x);
                x = w + ((w << (w & 0x1f)) + (t ^ t));
            } else {
                u += x + t;
            }
            int rotated = Integer.rotateLeft(t, u & 0x1f);
            state = u ^ Integer.lowestOneBit(u) ^ rotated;

            cur.append(c);
            // The low two bits decide whether the piece closes after this char.
            if (((Integer.rotateLeft(t - (state - x + (x + t)), 28) + x ^ state) & 3) == 0) {
                lines.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) lines.add(cur.toString());
        return lines;
    }

    /**
     * a and b reach the result only through the bit count of a ^ b ^ seed, which is one of 0 to
     * 32, and through the equality test on a below.
     */
    public int blendPair(int a, int b) {
        int x = Integer.bitCount(b ^ a ^ this.seed) ^ 0x1305fc5d;
        int base = this.seed;
        int y = (x + base) * 871;
        int z;
        // This requires an exact match between the wrapped product and x before z is built from
        // the seed, y and x.
        if ((a + 319159389) * 659 == x) {
            z = 319159389 * base ^ y ^ x - 319159389;
        } else {
            // An arithmetic shift by 29 keeps three sign-extended bits, so z is in -4..3.
            z = y >> 29;
        }
        int u = 319159389 - (x + base - x * z);
        int w = x ^ ((z | base) ^ z & 0x244);
        // This parses as z ^ rotl(inner, 10) ^ w, where inner = (u + ((u * base) ^ (u - base))) -
        // (((base + z) * 489) - (lowestOneBit(z) ^ w)).
        return z ^ Integer.rotateLeft(u + (u * base ^ u - base) - ((base + z) * 489 - (Integer.lowestOneBit(z) ^ w)), 10)
                ^ w;
    }

    /**
     * Splits the first 64 chars, walked from last to first, into pieces, using a single
     * accumulator. Joining the pieces gives that prefix reversed. Null or empty input yields an
     * empty array.
     */
    public String[] splitRuns(String s) {
        int acc = Integer.bitCount(this.seed) ^ 0x1305ff7a;
        String str = s == null ? "" : s;
        int L = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < L; i++) {
            char c = str.charAt(L - 1 - i);
            int base = this.seed;
            int tail = acc ^ 0x1305ff7a;
            acc += (tail << (base & 0x1f)) + ((tail | acc) ^ tail & 0xdb);
            int round = 4;
            do {
                // tail + tail wraps and is compared with the loop counter, which runs 4, 3, 2 and
                // 1.
                if (tail + tail > round) {
                    tail ^= Integer.rotateRight(tail, this.seed & 0x1f);
                } else {
                    acc -= (Integer.bitCount(acc) ^ 0x1305ff7a) - acc * acc;
                }
            } while (--round > 0);

            cur.append(c);
            // The rotated constant is the same for every char. Only tail and acc change the three
            // low bits tested next.
            int chk = Integer.rotateLeft(319160186, 18) ^ tail ^ acc;
            if ((chk & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 32 terms under their trimmed text plus a hex suffix of 0..31, in first-seen
     * order. A null term hashes as 0 and is counted under the suffix alone.
     */
    public Map<String, Integer> countTerms(String[] terms) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int n = (terms == null) ? 0 : Math.min(terms.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int x = 319160112;
        for (int i = 0; i < n; i++) {
            String term = terms[i];
            int h = term == null ? 0 : term.hashCode();
            int t = (state << (this.seed & 0x1f)) - (state + x);
            state = Integer.highestOneBit(x) ^ t;
            int diff = state - h;
            // The low two bits of state - h pick a case. Values 2 and 3 share the branch that XORs
            // x.
            int sel = diff & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x ^= h * state - diff;
                } else {
                    state = (state >> (x & 0x1f)) + (state - t);
                }
            } else {
                t += this.seed * state + Integer.rotateLeft(x, h & 0x1f);
            }

            String key = (term == null ? "" : term.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 13) - t ^ state) & 0x1f);
            Integer prev = out.get(key);
            int count = (prev == null) ? 1 : (prev + 1);
            out.put(key, count);
        }
        return out;
    }

    /**
     * Produces one printable char per input char, for the first 64 chars read from last to first.
     * The output length equals min(length, 64), and null or empty input gives "".
     */
    public String shortDigest(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int x = 319160148;
        int y = reverse ^ 0x1305ff54;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            state += y ^ x;
            // The low five bits of the char are used as the rotate of state and as the left shift
            // inside the rounds.
            int shift = c & 0x1f;
            x += Integer.rotateLeft(state, shift);
            y = y - state + x * x;
            int rounds = 4;
            while (rounds-- > 0) {
                // Inside the loop rounds takes the values 3, 2, 1 and 0, and each round rebuilds
                // state from itself, the char, x and y.
                state = state << shift ^ (Integer.reverseBytes(c) ^ x) ^ (x + y) * 251 - (y + rounds) * 617;
            }
            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(x, 28) - y ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int findMatchIndex(int[] values, int target) {
        // target is also mixed into the starting x, so the mixed values being compared depend on
        // the target itself.
        int x = this.seed ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 319160168;
        int z = bitCount ^ 0x1305ff68;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if (((y | y) ^ y & 0x3bb) == y) {
                Integer.rotateLeft(x, v & 0x1f);
                z = y + y ^ Integer.rotateLeft(x, x & 0x1f);
            } else {
                y -= y - x ^ x + y;
            }
            int t = x ^ this.seed + z;
            int u = t + ((z + y) * 557 - (t - v));
            x = u ^ u - z;
            int rounds = 4;
            while (rounds-- > 0) {
                // Each of the four rounds takes one of two values, based on a signed comparison
                // with z, and XORs it into z.
                z ^= ((x | rounds) ^ x & 0x29a) < z ? x * z + (z >> (y & 0x1f)) : x - rounds;
            }
            // The comparison with target is exact. found is overwritten on every match and the
            // loop continues, because x, y and z carry over to later elements.
            if ((Integer.rotateLeft(y, 30) - z ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Spreads the first 64 chars over 4 bins. Each char adds a weight of 1 to 4, so bin totals sum
     * to between n and 4n. Null or empty input gives zeros.
     */
    public int[] quadHistogram(String s) {
        int state = this.seed;
        Integer.bitCount(state);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[4];
        int x = 319159549;
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = (x >>> (c & 0x1f)) + (state + x);
            int u = state + (Integer.highestOneBit(state) ^ t ^ t >>> (t & 0x1f));
            int current = this.seed;
            // The low two bits of u * seed pick one of four updates to u or x.
            int sel = u * current & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            u ^= x - u;
                        } else {
                            u -= Integer.reverseBytes(u) ^ u;
                        }
                    } else {
                        u -= (t ^ current) - (current + x);
                    }
                } else {
                    x *= t;
                }
            } else {
                u = x - u;
            }
            int shift = u & 0x1f;
            int w = t - (x >> shift);
            state = u ^ Integer.rotateLeft(u, shift) + (c + x) * 121;
            // The sign bit is cleared before % 4, which keeps the bin index in 0..3. The weight (w
            // & 3) + 1 is in 1..4.
            bins[((Integer.rotateLeft(x, 22) + w ^ state) & 0x7fffffff) % 4] += (w & 3) + 1;
        }
        return bins;
    }

    /**
     * Folds up to 16 rows of up to 16 columns each into one long. Null input, or only null rows,
     * returns the packed starting values.
     */
    public long foldMatrix(int[][] grid) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int x = 319159438;
        int y = bitCount ^ 0x1305fc8e;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // A null row is skipped and leaves x, y and state unchanged.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                // columns are read from last to first
                for (int c = 0; c < cols; c++) {
                    // Counting c upward while indexing cols - 1 - c visits the last column first.
                    // For a 3-wide row the order is 2, 1, 0.
                    int v = row[cols - 1 - c];
                    x = y + v;
                    int rotated = Integer.rotateRight(y, y & 0x1f);
                    int current = this.seed;
                    state = state + (rotated + (state + current)) + (y >>> (v & 0x1f));
                    // The low two bits of state * v pick a case. Values 2 and 3 share the branch
                    // that updates state.
                    int sel = state * v & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            state += (v | state) ^ state & 0x1a6 ^ state * y;
                        } else {
                            y += y - y ^ (current + y) * 693;
                        }
                    } else {
                        x -= (x | current) ^ x & 0x1d4;
                    }
                }
            }
        }
        // Packs rotl(x, 29) ^ state ^ y into the high half and x, masked to 32 bits, into the low
        // half.
        return (long) (Integer.rotateLeft(x, 29) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }
}
