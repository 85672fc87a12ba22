/*
 * Provides deterministic mixing routines that turn ints, longs, doubles, strings, byte arrays and
 * int matrices into hash words, derived arrays, text pieces, keyed counts and bucket groupings.
 * Each method seeds local registers (x, y and usually h or t) from the public state field and
 * fixed constants, folds each input element in through rounds of shifts, rotations, wrapping
 * multiplications and XORs, and builds its output from the final registers. No method writes a
 * field, so calls are independent and may run in any order, and changing state changes every later
 * result. Inputs are capped at 32 array elements, 64 characters or 16 by 16 matrix cells, and null
 * arrays or strings are treated as empty. mixExternal alone also depends on the int returned by
 * ChecksumMixer.mixInt.
 */
package app.hash20;

import app.hash137.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #state}.
 * Every input array or string is capped to a fixed length before it is mixed.
 */
public final class HashCalculator {
    /**
     * Seeds the registers of every method below and is read on each call, never written by this
     * class; because it is public and mutable, a caller that changes it changes all later results
     * of this instance.
     */
    public int state = 958909;
    public final long seed;

    public HashCalculator() {
        seed = 316095735L;
    }

    /**
     * Hashes up to the first 32 longs into one long; a null or empty array skips the loop, so the
     * result comes from the state-derived starting registers alone.
     */
    public long hashLongsReversed(long[] values) {
        int h = this.state;
        int reverse = Integer.reverse(h);
        int x = 316096664;
        int y = reverse ^ 0x12d74098;
        int k = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (; k < n; k++) {
            // Index n - 1 - k walks the capped elements from last to first, so {1, 2, 3} is fed as
            // 3, 2, 1; order matters because each step's h, x and y feed the next step.
            long value = values[n - 1 - k];
            // Folds the two 32-bit halves together and keeps the low 32 bits, e.g.
            // 0x0000000100000002 becomes 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            int t = y - (h + folded) * 415;
            int rounds = 3;
            // The do-while body runs exactly three times (rounds 3, 2, 1), each time rewriting h
            // and then x from it.
            do {
                h -= ((this.state | h) ^ h & 0x298) - (x ^ Integer.highestOneBit(h));
                x = h ^ t;
            } while (--rounds > 0);
            y = (h >>> (x & 0x1f)) + (h >> (t & 0x1f)) + t;
            int rotateRight = Integer.rotateRight(y, this.state & 0x1f);
            int passes = 1;
            // With passes starting at 1, the body runs once: next becomes 0, x is updated, and the
            // second check breaks.
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                int base = this.state;
                x = x - (rotateRight + y) * 329 - (y * base - (base + y) * 843);
                passes = next;
            }
            x += (y + folded) * 171;
            h = rotateRight - (folded * rotateRight ^ ((y | y) ^ y & 0x236));
        }
        // Shifts and & bind tighter than ^, so this is ((long) ((rotl(x, 29) + y) ^ h) << 32) ^ (x
        // & 0xffffffffL): the high 32 bits hold the mixed word, and the low 32 bits hold x
        // zero-extended; without the mask a negative x would sign-extend and overwrite the high
        // half.
        return (long) (Integer.rotateLeft(x, 29) + y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes two ints with state into one int; left and right enter the result only through t =
     * left ^ right ^ state, so mixPair(a, b) equals mixPair(b, a), and mixPair(a, a) equals
     * mixPair(0, 0).
     */
    public int mixPair(int left, int right) {
        int t = right ^ left ^ state;
        int u = Integer.reverseBytes(t) ^ 0x12d73e97;
        int w = 316096151 + ((t | t) ^ t & 0x3db ^ Integer.rotateRight(u, state & 0x1f));
        int sel = (t ^ t) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    u ^= (w | w) ^ w & 0x154;
                } else {
                    int low = Integer.lowestOneBit(u) ^ t;
                    w = w & 0xe5 ^ (state | w) ^ low;
                }
            } else {
                w ^= u * w;
            }
        } else {
            w = (t + u) * 987;
        }
        int z = t + Integer.rotateRight(t, u & 0x1f);
        int q = w - Integer.rotateLeft(w, state & 0x1f);
        Integer.rotateLeft(q, left & 0x1f);
        Integer.lowestOneBit(state);
        for (int k = 0; k < 4; k++) {
            u ^= state + u - (q - q);
        }
        // Addition binds tighter than ^, so the result is (rotl(q, 12) + u) ^ z.
        return Integer.rotateLeft(q, 12) + u ^ z;
    }

    /**
     * Counts up to 32 tokens in a LinkedHashMap, so iteration follows first insertion. Each key is
     * the trimmed token plus a hex tag from the running mixer, and because the tag depends on
     * state and on every earlier token, repeats of one token may be tallied under different keys.
     * A null token hashes as 0 and contributes "" to its key.
     */
    public Map<String, Integer> countStrings(String[] tokens) {
        int h = this.state;
        int reverse = Integer.reverse(h);
        int x = 316095884;
        int y = reverse ^ 0x12d73d8c;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String token = tokens[k];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int t = x + (((x | h) ^ x & 0x30) + (this.state + y) * 729);
            // The low two bits of bitCount(t) ^ t pick one of the register updates below, so
            // different tokens advance the mixer along different paths.
            int sel = (Integer.bitCount(t) ^ t) & 3;
            int count = 1;
            int d;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h ^= t - h ^ (Integer.bitCount(this.state) ^ y);
                        } else {
                            t += Integer.rotateLeft(h, hash & 0x1f) - (hash ^ t);
                        }
                    } else {
                        t = t << (t & 0x1f) ^ (Integer.bitCount(this.state) ^ h);
                    }
                } else {
                    d = Integer.reverseBytes(t) ^ t ^ t << (y & 0x1f);
                    y -= d;
                }
            } else {
                d = hash + y;
                y -= d;
            }
            x = t ^ ((y | t) ^ y & 0x25c);
            y -= (y + y) * 711;
            String raw = tokens[k];
            // The tag is masked to 0..31, so toHexString yields one or two digits, "0" through
            // "1f"; e.g. token " ab " with tag value 26 gives key "ab1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 25) ^ h ^ y) & 0x1f);
            // A missing key starts at count 1; an existing key is bumped by one, so the map values
            // sum to the number of tokens processed.
            Integer previous = map.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces whose concatenation equals
     * that prefix; the mixer chooses the cut points, and null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int h = this.state;
        int reverse = Integer.reverse(h);
        int x = 316096146;
        int y = reverse ^ 0x12d73e92;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = text.charAt(k);
            int t = x ^ ((y + c) * 341 ^ (y + y) * 569);
            for (int r = 0; r < 2; r++) {
                int base = this.state;
                y = ((h | base) ^ h & 0x11b) - (base + t) - (Integer.bitCount(h) ^ h ^ this.state + t);
            }
            int shift = t & 0x1f;
            h ^= Integer.rotateLeft(t, shift) - (y - c);
            x = t ^ ((y | y) ^ y & 0x2bd) - (y >>> shift);
            y -= (x | y) ^ x & 0x2cd;
            builder = builder.append(c);
            // After appending c, the piece closes when bit 1 of the mixed word is zero, so c
            // always ends the piece it closes and the next character starts a fresh builder.
            if (((Integer.rotateLeft(x, 19) - y ^ h) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the unfinished tail; the length check avoids adding an empty string when the
        // last character already closed a piece.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Produces min(64, max(0, count)) longs, so -5 gives an empty list and 100 gives 64 values.
     * count also seeds t through state ^ count, so a shorter request is not guaranteed to be a
     * prefix of a longer one.
     */
    public List<Long> generateLongs(int count) {
        int t = state ^ count;
        int bitCount = Integer.bitCount(t);
        int x = 316096088;
        int y = bitCount ^ 0x12d73e58;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int k = 0; k < n; k++) {
            int rotateRight = Integer.rotateRight(y, x & 0x1f);
            int rounds = 3;
            // The low two bits of y rotated by x pick one of the updates to x or y for this step.
            int sel = rotateRight & 3;
            int d;
            if (sel != 0) {
                if (sel != 1) {
                    int e;
                    if (sel != 2) {
                        if (sel != 3) {
                            d = (t & 0x36c ^ (state | t)) - (Integer.highestOneBit(x) ^ y);
                            x -= d;
                        } else {
                            e = t >>> (state & 0x1f);
                            x = e ^ x;
                        }
                    } else {
                        e = (x | x) ^ x & 0x233;
                        x = e ^ x;
                    }
                } else {
                    y += t ^ x;
                }
            } else {
                d = Integer.rotateRight(t, t & 0x1f) + (y - y);
                x -= d;
            }
            int u = y + (Integer.rotateRight(x, y & 0x1f) - Integer.rotateLeft(y, state & 0x1f));
            int w = ((u | x) ^ u & 0x1fd) - (u ^ x);
            y = w ^ w;
            int z = Integer.rotateLeft(w, x & 0x1f) + (state + x) * 231;
            t = z * z;
            // Three rounds (rounds 3, 2, 1) stir t and y before the value is packed.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t ^= t >>> (y & 0x1f) ^ x - x;
                y -= (t + y) * 173;
                rounds = next;
            }
            // Same packing as hashLongsReversed, with rotation 12: the high half is (rotl(x, 12) +
            // y) ^ t and the low half is x.
            list.add(Long.valueOf((long) (Integer.rotateLeft(x, 12) + y ^ t) << 32 ^ x & 0xffffffffL));
        }
        return list;
    }

    /**
     * Tallies up to 32 tokens under the same key format and counting rule as countStrings, with
     * its own register mixing and a tag taken from (rotl(x, 20) + y) ^ h.
     */
    public Map<String, Integer> tallyStrings(String[] tokens) {
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int x = 316096466;
        int y = bitCount ^ 0x12d73fd2;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String token = tokens[k];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int rounds = 4;
            // Four rounds; each compares the wrapping product h * x with h and either folds the
            // token hash into h or scrambles y.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (h * x > h) {
                    h ^= x + hash + Integer.rotateRight(x, hash & 0x1f);
                } else {
                    y -= (x + y) * 467;
                }
                rounds = next;
            }
            h += x * h - (x - hash);
            x = x ^ Integer.bitCount(y) ^ Integer.rotateLeft(y, hash & 0x1f);
            // An arithmetic right shift leaves h unchanged only for 0 and -1, so the first branch
            // runs only when h is one of those two values.
            if (h >> 1 == h) {
                x = hash + y;
            } else {
                h -= x ^ x;
            }
            y -= Integer.rotateRight(h, this.state & 0x1f);
            String raw = tokens[k];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 20) + y ^ h) & 0x1f);
            Integer previous = map.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Hashes up to 32 longs in forward order into one packed long; a null or empty array returns a
     * value built from the starting registers only.
     */
    public long mixLongs(long[] values) {
        int h = this.state;
        int reverse = Integer.reverse(h);
        int x = 316096371;
        int y = reverse ^ 0x12d73f73;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < n; k++) {
            long value = values[k];
            int folded = (int) (value ^ value >>> 32);
            int t;
            // When (y ^ x) <= h, h is cleared (h - h is 0) and t takes the folded element;
            // otherwise t comes from y and h alone.
            if ((y ^ x) <= h) {
                h -= h;
                t = folded + y;
            } else {
                t = (y + h) * 483;
            }
            int u = h ^ t;
            Integer.rotateLeft(x, x & 0x1f);
            x = u * u;
            y -= Integer.rotateRight(x, this.state & 0x1f);
            // Four rounds; each compares x, arithmetically shifted by state's low five bits,
            // against the round index r to choose the update.
            for (int r = 0; r < 4; r++) {
                int base = this.state;
                if (x >> (base & 0x1f) >= r) {
                    x ^= y + x;
                } else {
                    u += (base + y) * 845 ^ x * u;
                }
            }
            h = u + ((Integer.reverseBytes(x) ^ u) + (y - this.state));
        }
        // Packs (rotl(x, 7) + y) ^ h into the high 32 bits and x into the low 32 bits.
        return (long) (Integer.rotateLeft(x, 7) + y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters with a key into an int; key is XORed with state before seeding,
     * and null text hashes like "".
     */
    public int hashString(String text, int key) {
        int t = key ^ state;
        int reverseBytes = Integer.reverseBytes(t);
        int x = 316096493;
        int y = reverseBytes ^ 0x12d73fed;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int k = 0; k < n; k++) {
            char c = text.charAt(k);
            int rotateRight = Integer.rotateRight(t, state & 0x1f);
            y = rotateRight ^ (x ^ t ^ t * rotateRight);
            int u = t ^ ((y | t) ^ y & 0x1bf) + Integer.rotateLeft(t, state & 0x1f);
            t = u + (u + x);
            // The char widens to an int, so c * x wraps in 32-bit arithmetic.
            x = c * x ^ (Integer.lowestOneBit(t) ^ y) ^ x;
            int rounds = 3;
            // Three rounds; each shift amount comes from t's low five bits, so shifts stay within
            // 0..31.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x ^= t + y;
                int shift = t & 0x1f;
                y = Integer.rotateLeft(y, shift) ^ x << shift;
                rounds = next;
            }
        }
        // Subtraction binds tighter than ^, giving (rotl(x, 7) - y) ^ t.
        return Integer.rotateLeft(x, 7) - y ^ t;
    }

    /**
     * Returns a new array for the first up to 32 values, each multiplied by a factor in 1..128 and
     * divided by |y| + 1. Both are positive, so signs are kept, 0.0 stays 0.0 and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int reverse = Integer.reverse(state);
        int x = 316096635;
        int y = reverse ^ 0x12d7407b;
        int k = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (; k < n; k++) {
            // The cast keeps the low 32 bits of the IEEE-754 pattern; for 1.0 (0x3FF0000000000000)
            // that is 0.
            int bits = (int) Double.doubleToLongBits(values[k]);
            int rounds = 4;
            // Four rounds; each rotates y by the current round count (4, 3, 2, 1) and compares the
            // result with x.
            do {
                if (Integer.rotateLeft(y, rounds & 0x1f) < x) {
                    y ^= state;
                } else {
                    Integer.lowestOneBit(state);
                }
            } while (--rounds > 0);
            int t = (state + x) * 403;
            x += ((y | y) ^ y & 0x172) - (x >>> (y & 0x1f));
            int u = Integer.rotateRight(y, bits & 0x1f) ^ (t + x) * 349;
            // The cast to double comes before Math.abs, so y = Integer.MIN_VALUE gives
            // 2147483648.0, not a negative int. Example: value 2.0, masked word 5, y = -3 gives
            // 2.0 * 6 / 4 = 3.0.
            out[k] = values[k] * (((u ^ Integer.rotateLeft(x, 23) + y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /** Only the length of the text affects the result; its characters are read but not mixed in. */
    public int hashByLength(String text, int key) {
        // Seeds t from key ^ state, so the key and state enter only through these starting
        // registers.
        int t = key ^ state;
        int reverse = Integer.reverse(t);
        int x = 316095900;
        int y = reverse ^ 0x12d73d9c;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int k = 0; k < n; k++) {
            text.charAt(k);
            int u = t ^ Integer.rotateLeft(t, y & 0x1f) + (x + y);
            y -= u - x;
            int rounds = 2;
            // Two rounds that adjust x and u from x and state.
            do {
                x ^= y - y;
                u += (y ^ y) + (x - state);
            } while (--rounds > 0);
            // Three equal rotations of y by u's low five bits, i.e. one rotation by 3 * (u & 0x1f)
            // mod 32.
            for (int r = 0; r < 3; r++) {
                y = Integer.rotateRight(y, u & 0x1f);
            }
            t = u ^ (Integer.rotateRight(x, state & 0x1f) ^ (state ^ x));
            x += y + x;
        }
        // Computes (rotl(x, 5) - y) ^ t.
        return Integer.rotateLeft(x, 5) - y ^ t;
    }

    /**
     * Splits up to 64 characters into non-empty consecutive pieces under the same contract as
     * splitChunks, with a different mixer and cut rule.
     */
    public List<String> splitSegments(String text) {
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int x = 316096039;
        int y = bitCount ^ 0x12d73e27;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = text.charAt(k);
            int t = (h & 0x1c ^ (h | y)) - (x + y) * 887;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                rounds = next;
            }
            int u = this.state * y + t * t;
            int w = t - (y - c);
            y = (y ^ 1) + Integer.rotateRight(u, w & 0x1f);
            // Integer.reverseBytes moves the char's low byte into the top byte, e.g. 'A' (0x41)
            // becomes 0x41000000.
            h = u ^ Integer.reverseBytes(c);
            x = w + (h - this.state);
            builder = builder.append(c);
            // Closes the current piece when the low two bits of the mixed word are both zero.
            if ((3 & (Integer.rotateLeft(x, 7) ^ h ^ y)) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns one long per capped element: out[k] is the XOR of the packed words of steps 0..k, so
     * out[0] is the first word and out[k - 1] ^ out[k] recovers step k's word.
     */
    public long[] cumulativeLongs(int[] values) {
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 316096616;
        int y = reverseBytes ^ 0x12d74068;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            int t = x ^ y;
            x += t - t;
            int u = y + (x >> (this.state & 0x1f));
            for (int r = 0; r < 4; r++) {
                x -= Integer.rotateLeft(u, x & 0x1f) + (x - x);
                u = (h >> (this.state & 0x1f)) - (u + h) * 259;
            }
            y = u + Integer.rotateLeft(h, x & 0x1f);
            // XOR-accumulates the packed word (high half (rotl(x, 25) ^ h ^ y), low half x) into
            // acc before storing it.
            acc ^= (long) (Integer.rotateLeft(x, 25) ^ h ^ y) << 32 ^ x & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Mixes two ints with state into one int; unlike mixPair, left also enters on its own, through
     * reverseBytes(left), a rotation by left's low five bits and the final term, so swapping the
     * arguments generally changes the result.
     */
    public int combineInts(int left, int right) {
        int t = right ^ left ^ this.state;
        int reverse = Integer.reverse(t);
        int x = 316096146;
        int h = this.state;
        // y also takes t shifted arithmetically by state's low five bits, so it depends on both
        // inputs and on state.
        int y = reverse ^ 0x12d73e92 ^ ((h + t) * 343 ^ t >> (h & 0x1f));
        int rounds = 4;
        // Four rounds (4 down to 1), each using the wrapping square of t to update x and then t.
        do {
            int sq = t * t;
            x = t - x - sq;
            t += (x ^ rounds) - sq;
        } while (--rounds > 0);
        int u = t ^ (Integer.reverse(t) ^ t ^ (Integer.reverseBytes(left) ^ x));
        int w = y + (y + u) * 635;
        int z = x - Integer.rotateLeft(u, left & 0x1f);
        Integer.reverseBytes(z);
        for (int k = 0; k < 3; k++) {
            u += (u + w) * 293;
        }
        // Addition and subtraction bind tighter than ^, so this is (rotl(z, 26) + w) ^ (u - (u -
        // left)).
        return Integer.rotateLeft(z, 26) + w ^ u - (u - left);
    }

    /**
     * Mixes one int with state into one int, starting from t = state ^ value.
     */
    public int mixValue(int value) {
        int t = this.state ^ value;
        int reverse = Integer.reverse(t);
        int x = 316096383;
        int y = reverse ^ 0x12d73f7f;
        int u = t - (Integer.lowestOneBit(t) ^ 0x12d73f7f);
        int w;
        if ((Integer.reverse(316096383) ^ 0x12d73f7f) != 2) {
            w = u + (316096383 - this.state);
            x = 316096383 + (Integer.rotateLeft(y, w & 0x1f) - Integer.rotateRight(316096383, this.state & 0x1f));
        } else {
            w = (y + 316096383) * 25;
        }
        int h = this.state;
        // The low two bits of (y | h) ^ (y & 0x3ad) pick which of x or w is adjusted.
        int sel = ((y | h) ^ y & 0x3ad) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    x ^= w + x;
                } else {
                    w += (x + x) * 205 + Integer.rotateLeft(y, h & 0x1f);
                }
            } else {
                x = x & 0x66 ^ (x | x);
            }
        } else {
            w += (Integer.bitCount(w) ^ x) - (x << (this.state & 0x1f));
        }
        int z = y + Integer.rotateLeft(y, value & 0x1f);
        int p = w * z;
        int q = (value + p) * 607 ^ p;
        // Computes q ^ (q + z) ^ (rotl(x, 17) + z), since + binds tighter than ^.
        return q ^ q + z ^ Integer.rotateLeft(x, 17) + z;
    }

    /**
     * Counts up to 64 characters into 14 buckets; each character adds 1 to 4 to a single bucket,
     * so the bucket total lies between n and 4n, and null or empty text yields 14 zeros.
     */
    public int[] charBuckets(String text) {
        int h = this.state;
        int reverse = Integer.reverse(h);
        int x = 316095810;
        int y = reverse ^ 0x12d73d42;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int k = 0; k < n; k++) {
            char c = text.charAt(k);
            // t is taken from h before h is rewritten below, so it carries the previous
            // character's state.
            int t = x ^ ((this.state | h) ^ h & 0x3c);
            h = Integer.rotateLeft(h, y & 0x1f) ^ ((y | y) ^ y & 0x1b8);
            int rounds = 3;
            do {
                int u = (h + y) * 643;
                h = u ^ t * y - ((u | rounds) ^ u & 0x33d);
            } while (--rounds > 0);
            // A fresh four-word array per character; the low five bits of each word set the
            // unsigned shift in the loop below.
            int[] parts = new int[4];
            int u = t + (y + t) * 557;
            parts[0] = (u | h) ^ u & 0x125;
            parts[1] = y - c;
            parts[2] = Integer.reverse(u) ^ y;
            parts[3] = h << (h & 0x1f);
            // Four rounds that subtract (u + h) ^ (h >>> (parts[r] & 0x1f)) from y.
            for (int r = 0; r < 4; r++) {
                y -= u + h ^ h >>> (parts[r] & 0x1f);
            }
            x = u ^ y + y;
            // Clearing the sign bit keeps the remainder in 0..13; a negative operand would give a
            // negative index. Example: -5 & 0x7fffffff is 2147483643, and % 14 gives 11.
            buckets[((Integer.rotateLeft(x, 25) - y ^ h) & 0x7fffffff) % 14] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to 32 ints, taken last to first, into buckets 0..14 of a TreeMap, so keys iterate
     * in ascending order. Each list stores v ^ y rather than the raw input, in processing order,
     * and a null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int x = 316095966;
        int y = bitCount ^ 0x12d73dde;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int k = 0; k < n; k++) {
            int v = values[n - 1 - k];
            Integer.rotateLeft(x, this.state & 0x1f);
            int t = h + v;
            for (int r = 0; r < 4; r++) {
                y = Integer.bitCount(y) ^ x;
            }
            x -= (Integer.lowestOneBit(v) ^ h) + (Integer.lowestOneBit(h) ^ y);
            y ^= t - (Integer.reverseBytes(x) ^ y);
            h += x;
            // Multiplication binds tighter than &, so sel is the low two bits of y * h.
            int sel = y * h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            x -= Integer.rotateRight(x, x & 0x1f) - (this.state + h) * 891;
                        } else {
                            h = x * v;
                        }
                    } else {
                        x += x * x + (x + x);
                    }
                } else {
                    y ^= (y ^ y) - (h + v);
                }
            } else {
                h += h << (v & 0x1f);
            }
            // Clears the sign bit before % 15, so the bucket is always in 0..14.
            int bucket = ((Integer.rotateLeft(x, 7) ^ h ^ y) & 0x7fffffff) % 15;
            // Creates a bucket's list on its first use only, so the map never holds an empty list.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores the element XORed with this step's y, so it cannot be mapped back to the
            // input without replaying the mixer.
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * Returns a new array of up to 32 values under the same factor rule as scaleDoubles (1..128
     * over |y| + 1); here each value's low 32 bits also drive the registers.
     */
    public double[] weightDoubles(double[] values) {
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 316096259;
        int y = reverseBytes ^ 0x12d73f03;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            int bits = (int) Double.doubleToLongBits(values[k]);
            for (int r = 0; r < 4; r++) {
                // Compares y shifted right unsigned by r (0..3) with r, choosing whether the
                // value's bits are folded into x.
                if (y >>> (r & 0x1f) != r) {
                    x -= ((h | bits) ^ h & 0x308) - (h + bits);
                } else {
                    x += x * y;
                }
            }
            // Addition binds tighter than &, so sel is the low two bits of state + x.
            int sel = this.state + x & 3;
            int d;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        x ^= Integer.reverse(h) ^ y;
                    } else {
                        h = x >>> (y & 0x1f);
                    }
                } else {
                    d = Integer.reverseBytes(x) ^ x;
                    h ^= d;
                }
            } else {
                d = ((h | h) ^ h & 0x291) - (h + y) * 151;
                h ^= d;
            }
            y += h + y;
            h += h - h + bits * h;
            x += x * y ^ (x ^ y);
            // Factor word (rotl(x, 30) ^ h ^ y) masked to 0..127 plus one, over |y| + 1.
            out[k] = values[k] * (((Integer.rotateLeft(x, 30) ^ h ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, so the non-empty pieces concatenate to
     * that prefix reversed: "abc" yields pieces that join to "cba". Null or empty text gives an
     * empty list.
     */
    public List<String> splitReversed(String text) {
        int reverse = Integer.reverse(state);
        int x = 316096514;
        int y = reverse ^ 0x12d74002;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = text.charAt(n - 1 - k);
            int shift = y & 0x1f;
            int t = (y >> shift) - (Integer.lowestOneBit(c) ^ x);
            int passes = 1;
            // One pass; inside it next is 0, so the test is effectively y < t.
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                if (y - next < t) {
                    t -= Integer.rotateLeft(y, t & 0x1f) - (x >> (c & 0x1f));
                } else {
                    t ^= (t + x) * 677 + (y + x);
                }
                passes = next;
            }
            int u = x >> (t & 0x1f) ^ t >> shift;
            x = u - ((u + u) * 463 + (y ^ c));
            Integer.reverse(x);
            for (int r = 0; r < 2; r++) {
                y -= state + x - t * x;
            }
            builder = builder.append(c);
            // Closes the piece when bits 0 and 2 of the mixed word (mask 5) are both zero.
            if (((Integer.rotateLeft(x, 29) - y ^ t) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * XOR-accumulates one packed long per element like cumulativeLongs; here each element enters
     * through the rotation amount and its lowest set bit.
     */
    public long[] foldIntsToLongs(int[] values) {
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int x = 316096367;
        int y = bitCount ^ 0x12d73f6f;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            // Three rounds; since & binds tighter than ^, the test is ((y | x) ^ (y & 0xee)) >= r,
            // and the else branch also rescales x from h.
            for (int r = 0; r < 3; r++) {
                int d;
                if (((y | x) ^ y & 0xee) >= r) {
                    d = (y | y) ^ y & 0xf6 ^ Integer.rotateRight(x, v & 0x1f);
                } else {
                    x = (x + h) * 35;
                    d = h + r;
                }
                x -= d;
            }
            // lowestOneBit gives 0 for v = 0 and the lowest set power of two otherwise, e.g. 12
            // becomes 4.
            int t = Integer.lowestOneBit(v) ^ x;
            // The shift binds tighter than &, so for a shift of 2 or more sel is 0, and for a
            // shift of 1 it is 0 or 2; all four cases arise only when x's low five bits are zero.
            int sel = t << (x & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            t -= Integer.rotateLeft(x, y & 0x1f);
                        } else {
                            x += Integer.rotateLeft(y, y & 0x1f) ^ x * y;
                        }
                    } else {
                        x -= (x + x) * 479 ^ (t + y) * 441;
                    }
                } else {
                    y += this.state + y;
                }
            } else {
                x ^= (this.state | x) ^ x & 0x3df;
            }
            int u = t + (t * y - (y ^ x));
            y = (y + u) * 893 - (x + x) * 565;
            h = u - ((Integer.lowestOneBit(u) ^ u) + (x ^ y));
            x += (this.state | y) ^ y & 0x133;
            // Packs (rotl(x, 23) + y) ^ h high and x low, then XORs it into the running acc.
            acc ^= (long) (Integer.rotateLeft(x, 23) + y ^ h) << 32 ^ x & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under the key format and counting rule of countStrings, with its own
     * mixer and a tag from rotl(x, 30) ^ h ^ y.
     */
    public Map<String, Integer> countKeys(String[] tokens) {
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int x = 316096215;
        int y = bitCount ^ 0x12d73ed7;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String token = tokens[k];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            // Four rounds; x is rewritten only when x - state equals the round index, and
            // otherwise y doubles through y += y.
            for (int r = 0; r < 4; r++) {
                if (x - this.state == r) {
                    x = Integer.rotateRight(h, x & 0x1f) ^ (y + x) * 641;
                } else {
                    y += y;
                }
            }
            h += Integer.rotateRight(x, h & 0x1f) + h * y;
            x += h ^ y;
            // Addition binds tighter than &, so sel is the low two bits of y + hash.
            int sel = y + hash & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            y -= y * hash;
                        } else {
                            x ^= y << (h & 0x1f);
                        }
                    } else {
                        h += (y >>> (y & 0x1f)) + ((x | x) ^ x & 0x23);
                    }
                } else {
                    h ^= Integer.lowestOneBit(hash) ^ y;
                }
            } else {
                y ^= Integer.rotateRight(x, x & 0x1f) ^ (x ^ x);
            }
            // Shifts y right unsigned by the token hash's low five bits before adding x - h.
            y = (y >>> (hash & 0x1f)) + (x - h);
            String raw = tokens[k];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 30) ^ h ^ y) & 0x1f);
            Integer previous = map.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Computes the gcd of two positive operands, |left| and |right| each raised by an offset of
     * 1..256 from the mixer, and returns that gcd XORed with a mixed word.
     */
    public long gcdMixLong(int left, int right) {
        int t = left ^ right ^ this.state;
        int y = 0x12d73d94 ^ Integer.bitCount(t);
        Integer.bitCount(y);
        Integer.reverse(this.state);
        int h = this.state;
        int p = y * left;
        int u = t + ((h | y) ^ y & 0x376 ^ p << (left & 0x1f));
        for (int k = 0; k < 2; k++) {
            y = Integer.rotateLeft(p, y & 0x1f);
        }
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648, and adding (u
        // & 0xff) + 1 keeps each operand at least 1, so the first remainder never divides by zero.
        long cur = Math.abs((long) left) + (u & 0xff) + 1L;
        long rem = Math.abs((long) right) + (p & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            // Example: cur 12, rem 18 gives rem 12, then 18 % 12 = 6, then 12 % 6 = 0, and the
            // loop returns with prev = 6.
            long prev = cur;
            cur = rem;
            if (cur == 0L) {
                // The int term u ^ (rotl(p, 4) + y) is sign-extended to long before the XOR, so a
                // negative term also flips the gcd's upper 32 bits.
                return prev ^ (u ^ Integer.rotateLeft(p, 4) + y);
            }
            rem = prev % cur;
        }
    }

    /**
     * Hashes up to 16 rows by 16 columns in row-major order into a packed long; null rows are
     * skipped, rows of any length are capped on their own, and a null matrix returns the starting
     * registers packed.
     */
    public long hashMatrix(int[][] matrix) {
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 316096000;
        int y = reverseBytes ^ 0x12d73e00;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    h -= x + y ^ (this.state ^ y);
                    int t = y ^ y;
                    // Four rounds that shift y by h's low five bits into t and add state * h to y.
                    for (int k = 0; k < 4; k++) {
                        t += y << (h & 0x1f);
                        y += this.state * h;
                    }
                    x = t - ((v + t) * 783 - (Integer.reverseBytes(y) ^ t));
                    // Keeps y dependent on the cell through x before the next cell.
                    y = (y ^ Integer.rotateRight(x, h & 0x1f)) + ((x | x) ^ x & 0x58);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 24) - y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes each of up to 32 ints into one output word and then sorts the outputs, ascending or
     * descending. The array holds sorted mixed words, not the inputs, and positions no longer
     * match input positions.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int h = this.state;
        int reverse = Integer.reverse(h);
        int x = 316095791;
        int y = reverse ^ 0x12d73d2f;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int[] parts = new int[3];
            int v = values[k];
            h = h - (h - h) ^ (Integer.highestOneBit(this.state) ^ x) - (y ^ x);
            int base = this.state;
            x += x * h + (y >> (base & 0x1f));
            int t = x << (y & 0x1f);
            y = t - (t - v ^ (h + t) * 309);
            parts[0] = Integer.bitCount(base) ^ h;
            parts[1] = (x + y) * 279;
            parts[2] = this.state * h;
            // Three rounds that set y from the parts words and h.
            for (int r = 0; r < 3; r++) {
                y = parts[r] + h;
            }
            out[k] = Integer.rotateLeft(x, 25) - y ^ h;
        }
        // insertion sort of the mixed values
        for (int k = 1; k < n; k++) {
            // Entries greater than current (less than it when descending) shift one slot right;
            // the strict comparison leaves equal entries in place, so the sort is stable. Example
            // ascending [3, 1, 2]: k = 1 gives [1, 3, 2], and k = 2 gives [1, 2, 3].
            int current = out[k];
            int j;
            for (j = k - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot below the insertion point, or at -1, so j is moved up before
            // current is written.
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows top to bottom, reading each row's first up to 16 entries right to left;
     * null rows are skipped. The high 32 bits come from x and h, and the low 32 bits hold the
     * constant 316096141 zero-extended.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int h = this.state;
        int x = Integer.reverse(h) ^ 0x12d73e8d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][cols - 1 - c];
                    int t = h + Integer.rotateLeft(x, x & 0x1f);
                    int u = t ^ x + t - x * t;
                    h = u - Integer.rotateLeft(u, u & 0x1f);
                    int rounds = 3;
                    do {
                        // By precedence this subtracts (x - rounds) ^ (316096141 * x + v) from x,
                        // three times per cell.
                        x -= x - rounds ^ 316096141 * x + v;
                    } while (--rounds > 0);
                }
            }
        }
        return (long) (Integer.rotateLeft(316096141, 26) - x ^ h) << 32 ^ 316096141 & 0xffffffffL;
    }

    /**
     * Maps up to 64 characters, read last to first, to a string of the same length whose
     * characters fall in 32..95 (space through underscore); output position k depends on input
     * character n - 1 - k and on every character processed before it.
     */
    public String transformString(String text) {
        int h = this.state;
        int reverse = Integer.reverse(h);
        int x = 316095764;
        int y = reverse ^ 0x12d73d14;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = text.charAt(n - 1 - k);
            // The low two bits of h - x pick an update; values 2 and 3 share the first branch.
            int sel = h - x & 3;
            if (sel != 0) {
                if (sel != 1) {
                    y -= (y + h) * 657 ^ (x ^ c);
                } else {
                    h = (Integer.bitCount(x) ^ x) + (x ^ y);
                }
            } else {
                x = h >> (x & 0x1f) ^ Integer.rotateRight(y, y & 0x1f);
            }
            int base = this.state;
            if ((x ^ base) >= y) {
                y = (h | base) ^ h & 0x2fe;
                h -= (y + x) * 669 + ((y | h) ^ y & 0x22b);
            } else {
                x += y + c;
            }
            int t = h ^ (Integer.lowestOneBit(base) ^ h ^ y * h);
            y -= (x + x) * 657 + (Integer.bitCount(c) ^ t);
            int u = x - (x >>> (x & 0x1f));
            int current = this.state;
            h = t ^ current ^ t + t;
            x = u - (y + h ^ u - current);
            // The masked word 0..63 plus 32 is printable ASCII, e.g. 0 gives ' ' and 33 gives 'A'.
            builder.append((char) (((Integer.rotateLeft(x, 3) + y ^ h) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Encodes up to 64 characters, read last to first, into the same 32..95 range; each character
     * enters only through its bit count, so 'a' (0x61) and 'b' (0x62), both with three set bits,
     * feed the mixer identically.
     */
    public String encodeReversed(String text) {
        int h = this.state;
        int reverse = Integer.reverse(h);
        int x = 316096457;
        int y = reverse ^ 0x12d73fc9;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            int t = x - ((Integer.bitCount(text.charAt(n - 1 - k)) ^ x) - (x + h));
            int shift = t & 0x1f;
            int u = h ^ Integer.rotateLeft(t, shift);
            int w = t ^ (Integer.rotateRight(u, shift) ^ ((y | t) ^ y & 0x27f));
            int rounds = 4;
            // Four rounds with next running 3 down to 0; the product w * y wraps before it is
            // compared with 25.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (w * y >= 25) {
                    w = w & 0xe3 ^ (this.state | w);
                } else {
                    u = (u + next) * 559 + (u ^ next);
                }
                rounds = next;
            }
            h = u - (w >> (y & 0x1f));
            x = w ^ (h ^ h);
            int passes = 3;
            // Three passes that update y and x, with passes also XORed into x.
            do {
                y = y * x - ((this.state | h) ^ h & 0x345);
                x += (Integer.reverse(x) ^ h) + (h ^ passes);
            } while (--passes > 0);
            builder.append((char) (((Integer.rotateLeft(x, 11) ^ h ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes two ints with state into one int; every register derives from t = left ^ right ^
     * state, so swapping left and right does not change the result.
     */
    public int mixTwo(int left, int right) {
        int t = left ^ right ^ state;
        int reverse = Integer.reverse(t);
        int x = 316096522;
        int y = reverse ^ 0x12d7400a;
        int u = y - 316096522;
        // Addition binds tighter than &, so sel is the low two bits of t + 316096522.
        int sel = t + 316096522 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        t = t & 0x1f2 ^ (state | t);
                    } else {
                        y = t - t + (state + 316096522) * 383;
                    }
                    t += y;
                } else {
                    t ^= (u >>> 10) - (u + t) * 233;
                }
            } else {
                x = u << (t & 0x1f);
            }
        } else {
            x = 316096522 + (t >>> 10);
        }
        int w = (Integer.lowestOneBit(x) ^ u) - (x + x) * 607 ^ u;
        int z = t + t * w;
        // Computes z ^ (rotl(x, 12) - (w ^ z * z)).
        return z ^ Integer.rotateLeft(x, 12) - (w ^ z * z);
    }

    /**
     * Like gcdMixLong, computes the gcd of |left| and |right| each raised by 1..256 from the
     * mixer, then XORs it with a mixed word.
     */
    public long gcdMix(int left, int right) {
        int t = left ^ right ^ state;
        Integer.bitCount(t);
        int shift = left & 0x1f;
        int x = 316096041;
        int u = 316096041 >> shift;
        int w = t - (u ^ t ^ 0x12d73c21);
        int z = u ^ u + w - Integer.rotateLeft(u, w & 0x1f);
        int q = z + ((Integer.reverseBytes(left) ^ w) + ((0x12d73e29 | z) ^ 0x28));
        int d;
        // The compared rotation depends only on shift, the low five bits of left, so left alone
        // picks how d and x are derived.
        if (Integer.rotateLeft(316096041, shift) <= 316096041) {
            d = w ^ ((state | q) ^ q & 0x38a ^ ((q | q) ^ q & 0xc3));
            x = 0x12d73e29 ^ (d + 316096041) * 265 + (d + d);
        } else {
            d = (Integer.highestOneBit(state) ^ q) - (w + state);
        }
        // Long Math.abs and the +1 offsets keep both operands positive, so the remainder loop
        // never divides by zero.
        long cur = Math.abs((long) left) + (d & 0xff) + 1L;
        long rem = Math.abs((long) right) + (x & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long prev = cur;
            cur = rem;
            if (cur == 0L) {
                // The int term d ^ (rotl(x, 16) + q) is sign-extended to long before being XORed
                // with the gcd.
                return prev ^ (d ^ Integer.rotateLeft(x, 16) + q);
            }
            rem = prev % cur;
        }
    }

    /**
     * Mixes two ints with state into one int; left also enters on its own, so the arguments are
     * not interchangeable.
     */
    public int blendPair(int left, int right) {
        int t = right ^ left ^ this.state;
        int y = Integer.reverse(t) ^ 0x12d73f4f;
        // Multiplication binds tighter than &, so sel is the low two bits of (state + t) * 87.
        int sel = (this.state + t) * 87 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    t = y + y - (316096335 + left) * 715;
                } else {
                    y -= y ^ y;
                }
            } else {
                y = 316096335 * t - (y - 316096335);
            }
        } else {
            y ^= 316096335 - left ^ ((t | 0x12d73f4f) ^ t & 0x27c);
        }
        int u = t + (Integer.lowestOneBit(left) ^ y ^ (0x12d73f4f ^ t));
        int w = 316096335 + ((u ^ left) - left * 316096335);
        int z;
        // Compares the wrapping product u * w with y for equality to choose how z is derived.
        if (u * w == y) {
            int h = this.state;
            z = y - u * h;
            u += h ^ w ^ (u ^ u);
        } else {
            z = u ^ Integer.reverseBytes(this.state);
        }
        // Computes (rotl(2w + z, 30) - z) ^ u.
        return Integer.rotateLeft(w + (w + z), 30) - z ^ u;
    }

    /**
     * Splits up to 64 characters, read last to first, into non-empty pieces that concatenate to
     * the reversed prefix, and returns them as an array; null or empty text yields an empty array.
     */
    public String[] splitByMask(String text) {
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 316096164;
        int y = reverseBytes ^ 0x12d73ea4;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = text.charAt(n - 1 - k);
            int t = x + (x - this.state ^ h << (h & 0x1f));
            int rounds = 3;
            // Three rounds; each changes t or h depending on whether y + t reaches h.
            do {
                if (y + t >= h) {
                    t -= y ^ y;
                } else {
                    h ^= (h + h) * 341;
                }
            } while (--rounds > 0);
            x = t ^ t << (t & 0x1f);
            y += (y + x) * 85 ^ (y ^ y);
            int sel = 3 & (Integer.reverse(this.state) ^ x);
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h += h - x;
                    } else {
                        y ^= this.state ^ y ^ ((h | y) ^ h & 0x314);
                    }
                } else {
                    x -= (h + y) * 123;
                }
            } else {
                y -= (this.state + h) * 77;
            }
            h -= (Integer.lowestOneBit(h) ^ x) + (x >>> (this.state & 0x1f));
            builder = builder.append(c);
            // Closes the current piece when the low bit of the mixed word is zero.
            if (((Integer.rotateLeft(x, 25) ^ h ^ y) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Scans up to 32 elements and returns the index of the last step whose mixed word equals
     * target, or -1; it compares the derived word, not values[k], with target.
     */
    public int indexOfValue(int[] values, int target) {
        int t = this.state ^ target;
        int bitCount = Integer.bitCount(t);
        int x = 316096144;
        int y = bitCount ^ 0x12d73e90;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            int h = this.state;
            if (((y | h) ^ y & 0x372) >= x) {
                y -= x >>> (h & 0x1f);
                t ^= Integer.rotateRight(t, v & 0x1f);
            } else {
                y = (t + y) * 965 + (y + x);
            }
            x = (v + x) * 253 + (t - (t - v) + x) * 119;
            t = (Integer.reverseBytes(this.state) ^ y) + (y >>> (y & 0x1f));
            if ((Integer.rotateLeft(x, 25) + y ^ t) == target) {
                // found is overwritten on every match and the loop never exits early, so the
                // latest matching index wins.
                found = k;
            }
        }
        return found;
    }

    /**
     * Groups up to 32 ints, taken last to first, into buckets 0..12 of a LinkedHashMap, ordered by
     * each bucket's first appearance; each list stores v ^ x in processing order.
     */
    public Map<Integer, List<Integer>> groupReversed(int[] values) {
        int x = Integer.reverseBytes(state) ^ 0x12d73e4a;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            int v = values[n - 1 - k];
            for (int r = 0; r < 2; r++) {
                Integer.reverse(v);
            }
            x -= state ^ x;
            int t = x - v;
            Integer.reverseBytes(x);
            // Four rounds, each subtracting a constant plus x rotated by t's low five bits.
            for (int r = 0; r < 4; r++) {
                t -= 632192148 + Integer.rotateLeft(x, t & 0x1f);
            }
            // Clears the sign bit so % 13 gives a bucket in 0..12.
            int bucket = ((t - (Integer.rotateLeft(316096074, x & 0x1f) + (x - state)) ^ Integer.rotateLeft(316096074, 13) + x)
                    & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ x));
        }
        return map;
    }

    /**
     * Returns up to 32 scaled values under the factor rule of scaleDoubles, using rotation 15 for
     * the factor word.
     */
    public double[] shiftDoubles(double[] values) {
        int h = this.state;
        int bitCount = Integer.bitCount(h);
        int x = 316095803;
        int y = bitCount ^ 0x12d73d3b;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            int bits = (int) Double.doubleToLongBits(values[k]);
            // Computed once per element and reused by both rounds and by t.
            int rotateLeft = Integer.rotateLeft(x, y & 0x1f);
            // Two rounds; in each, the sign of the wrapping product (rotateLeft + y) * 353
            // relative to rotateLeft picks how h is rebuilt.
            for (int r = 0; r < 2; r++) {
                if ((rotateLeft + y) * 353 < rotateLeft) {
                    h = (y | y) ^ y & 0x4f;
                } else {
                    h = rotateLeft - h - (Integer.reverse(r) ^ rotateLeft);
                }
            }
            int base = this.state;
            int t = rotateLeft + base ^ (h ^ h);
            // Only this branch folds the value's low 32 bits into h.
            if (base * h < t) {
                y = t + h;
                h ^= y + y + bits * t;
            } else {
                h ^= t + t;
            }
            x = (t + y) * 377;
            out[k] = values[k] * (((Integer.rotateLeft(x, 15) ^ h ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Returns one long per element: out[k] is minus the sum, with long wraparound, of the packed
     * words of steps 0..k, so out[0] is the negated first word.
     */
    public long[] subtractiveLongs(int[] values) {
        int h = this.state;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 316096206;
        int y = reverseBytes ^ 0x12d73ece;
        int k = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (; k < n; k++) {
            int v = values[k];
            int shift = v & 0x1f;
            int t = y + (x << shift);
            x ^= (x + h) * 949;
            int u;
            // h - h is 0, so this branch runs only when h is negative.
            if (h - h > h) {
                t = t - h ^ Integer.rotateLeft(t, h & 0x1f);
                u = h - (t - this.state);
            } else {
                u = t << (h & 0x1f) ^ ((this.state | t) ^ t & 0x19b);
            }
            int w = u + ((x ^ u) - (u >> shift));
            y = t + (v + t);
            h = w - (x - w + (x >>> (y & 0x1f)));
            // Packs (rotl(x, 14) ^ h ^ y) high and x low, then subtracts it from acc with wrapping
            // long arithmetic.
            acc -= (long) (Integer.rotateLeft(x, 14) ^ h ^ y) << 32 ^ x & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with state into one int, starting from t = state ^ value.
     */
    public int scramble(int value) {
        int t = state ^ value;
        int y = Integer.reverseBytes(t) ^ 0x12d73d20;
        int u = y ^ y + 316095776;
        int d;
        // The wrapping product t * u compared with u chooses between a fixed d and one derived
        // from state and u.
        if (t * u < u) {
            u ^= Integer.lowestOneBit(value) ^ t;
            d = -1971238816;
        } else {
            d = 316095776 - (state ^ u);
        }
        int w = (d >>> (value & 0x1f) ^ u + d) + (d + t ^ d * d);
        // Computes t ^ (rotl(d, 22) - w).
        return t ^ Integer.rotateLeft(d, 22) - w;
    }

    /**
     * Passes value through the int returned by a new ChecksumMixer's mixInt, then mixes that
     * result with state, so the result depends on what mixInt returns.
     */
    public int mixExternal(int value) {
        int mixed = new ChecksumMixer().mixInt(value);
        int reverseBytes = Integer.reverseBytes(this.state ^ mixed);
        int x = 316095745;
        int y = reverseBytes ^ 0x12d73d01;
        int t = 316095744 - y * 316095745;
        int u = y ^ 316095745 * t ^ (Integer.lowestOneBit(t) ^ t) + Integer.rotateLeft(316095745, mixed & 0x1f);
        // The branch depends on whether (u + 316096285-style offset) * 607 equals the mixed input;
        // the usual path adjusts t and u, the other rebuilds x.
        if ((u + 316095745) * 607 != mixed) {
            int h = this.state;
            t -= 632191490 + (0x12d73d01 ^ h);
            u += Integer.rotateLeft(u, h & 0x1f);
        } else {
            x = 316095745 + (this.state + u ^ 0xcf2ba64a);
        }
        int w = Integer.reverseBytes(t) ^ u;
        int shift = t & 0x1f;
        int z = t >>> shift ^ (u ^ w + (t >> shift)) + mixed ^ (Integer.reverseBytes(this.state) ^ x);
        // Computes t ^ (rotl(x, 16) + z).
        return t ^ Integer.rotateLeft(x, 16) + z;
    }

    /**
     * Returns the index of the last step whose derived word equals target, or -1 when none does or
     * the array is null or empty.
     */
    public int lastMatchIndex(int[] values, int target) {
        int t = state ^ target;
        int y = Integer.reverse(t) ^ 0x12d7406b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            int u = y ^ state + 316096619;
            int w = (t ^ (316096619 + v) * 89) - 316096513;
            y = u - (Integer.rotateLeft(316096619, v & 0x1f) ^ 316096619 << (w & 0x1f));
            // state + w wraps in int arithmetic before the comparison.
            if (state + w <= 316096619) {
                t = w - (316096619 - w);
            } else {
                t = w ^ (Integer.rotateLeft(316096619, 11) ^ w);
            }
            if ((Integer.rotateLeft(316096619, 7) - y ^ t) == target) {
                found = k;
            }
        }
        return found;
    }

    /**
     * Returns a new array of min(length, 32) bytes, each derived from key, state and the bytes up
     * to its position; null data gives an empty array.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int t = key ^ this.state;
        int bitCount = Integer.bitCount(t);
        int x = 316095907;
        int y = bitCount ^ 0x12d73da3;
        int k = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (; k < n; k++) {
            // A byte is sign-extended when it takes part in int arithmetic, so 0xFF acts as -1.
            byte b = data[k];
            int u = x ^ t - this.state + (y + x) * 559;
            int shift = y & 0x1f;
            int rotateRight = Integer.rotateRight(t, shift);
            int h = this.state;
            int w = t + (rotateRight ^ u - h);
            // Unsigned shift, then & 3; sel values 2 and 3 share the first branch.
            int sel = w >>> shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    y -= Integer.rotateRight(w, h & 0x1f) - (u + u) * 907;
                } else {
                    u = (w + w) * 611;
                }
            } else {
                w = u - b - Integer.rotateRight(y, u & 0x1f);
            }
            t = w + ((b + u) * 803 - (this.state + y) * 955);
            x = u ^ (Integer.highestOneBit(t) ^ t) - (this.state + y) * 937;
            // The cast keeps only the low 8 bits of (rotl(x, 4) + y) ^ t.
            out[k] = (byte) (Integer.rotateLeft(x, 4) + y ^ t);
        }
        return out;
    }
}
