/*
 * Turns ints, strings, byte arrays, double arrays, long arrays, grids and string maps into hashes,
 * transformed arrays, string pieces, tallies, buckets and rewritten keys, all driven by the public
 * seed. Every method copies seed into local working values, often named acc, state and mix. It
 * caps its input (32 elements, 64 characters, 16 rows by 16 cells, or 64 generated values) and
 * handles a null array, string or map as empty. Each element then goes through wrapping int
 * arithmetic, rotations and bit reversals, and the method masks, truncates or packs the result. No
 * method calls another, so the only shared state is seed and calls can come in any order;
 * mixViaMixer alone first hands its input to ScrambleMixer.
 */
package app.hash70;

import app.hash73.ScrambleMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ChecksumEngine {
    /**
     * Public and mutable: every method reads it at call time, so reassigning it changes all later
     * outputs, and two engines agree only while their seeds match.
     */
    public int seed = 510079;
    public final long salt;

    public ChecksumEngine() {
        salt = 832959094L;
    }

    /**
     * Tallies trimmed strings under derived keys: each key is the trimmed text (empty for null)
     * plus a one- or two-digit hex suffix from the running state. The same text can land under
     * several keys when the state differs between its occurrences. Keys keep first-insertion
     * order. Only the first 32 elements are read, and a null or empty array gives an empty map.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 832959438;
        int mix = bitCount ^ 0x31a5f3ce;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String value = values[idx];
            int hash = value == null ? 0 : value.hashCode();
            // Binary ^ binds looser than * and +, so this is mix XOR (state * mix + 2 * state *
            // 785), with all arithmetic wrapping at 32 bits.
            int t = mix ^ state * mix + (state + state) * 785;
            int u = state ^ (t ^ hash);
            mix = t ^ t - hash;
            for (int r = 2; r > 0; r--) {
                mix = mix * u + (u - hash);
                acc = (acc + mix) * 441;
            }
            state = u + (Integer.reverse(mix) ^ u);
            // The product can overflow, so the branch follows the wrapped value rather than the
            // mathematical one.
            if (acc * mix <= hash) {
                mix = mix * seed + (Integer.rotateRight(state, acc & 0x1f) ^ state * state);
            } else {
                state += (hash | acc) ^ acc & 0x1df;
            }
            String raw = values[idx];
            // Masking with 0x1f keeps the suffix in 0..31, so toHexString gives "0" to "1f"; for
            // example a masked 26 turns "  a " into "a1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x1f);
            // A first sighting of a key stores 1, and each repeat stores the previous count plus
            // one.
            Integer existing = counts.get(key);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters of text into consecutive non-empty pieces, reading them from
     * the last of that prefix back to the first. Cut points come from the mixing state. Joining
     * the returned pieces gives that reversed prefix, and null or empty text yields an empty
     * array.
     */
    public String[] splitReversed(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 832959589;
        int mix = reverseBytes ^ 0x31a5f465;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // n - 1 - idx walks the capped prefix backwards, so for a 100-character text the first
            // character read is at index 63, not 99.
            char ch = text.charAt(n - 1 - idx);
            int t = acc - ((acc + mix) * 421 - (mix + ch) * 335);
            for (int r = 4; r > 0; r--) {
                state = Integer.rotateRight(t, state + ((Integer.reverseBytes(seed) ^ mix) - (mix + state)) & 0x1f) + mix * t;
            }
            mix += mix * state;
            acc = t ^ (Integer.bitCount(seed) ^ state) - (state ^ state);
            builder.append(ch);
            // A piece closes after the current character whenever the low two bits of the mixed
            // value are both zero.
            if (((Integer.rotateLeft(acc, 1) - mix ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the characters read since the last cut, so no character of the prefix is
        // dropped.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes at most 16 rows by 16 cells of a jagged grid into one long, skipping null rows and
     * visiting each row's capped cells right to left. The high 32 bits come from the final mix of
     * acc, state and mix, and the low 32 bits are acc. A null grid returns this packing of the
     * starting values.
     */
    public long hashMatrix2(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 832959733;
        int mix = reverse ^ 0x31a5f4f5;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c reads the capped row backwards, so a 20-element row is visited
                    // from index 15 down to 0.
                    int value = grid[r][cols - 1 - c];
                    mix -= (state >> (mix & 0x1f)) + (mix - seed);
                    for (int k = 0; k < 4; k++) {
                        int t = state ^ (mix * state ^ acc * value);
                        state = t ^ t * mix;
                    }
                    int u = state + ((mix ^ value) + Integer.rotateLeft(mix, state & 0x1f));
                    int rotated = Integer.rotateRight(mix, mix & 0x1f);
                    acc += rotated - (acc >> (seed & 0x1f));
                    // The product wraps, so this branch runs whenever (acc + value) * 411 comes
                    // out below 21, including every negative wrapped result.
                    if ((acc + value) * 411 < 21) {
                        state = u ^ (Integer.lowestOneBit(u) ^ acc);
                        mix += value ^ acc ^ seed * acc;
                    } else {
                        state = u - (((mix | u) ^ mix & 0x174) - ((u | seed) ^ u & 0x1f9));
                    }
                }
            }
        }
        // Shift binds tighter than ^ and & tighter than ^, so this is (high << 32) ^ (acc &
        // 0xffffffffL); the mask stops acc's sign bit from spreading into the upper half.
        return (long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read back to front, into non-empty pieces whose
     * concatenation is that reversed prefix. A cut follows any character after which bit 1 of the
     * mixed value is zero. The method returns a mutable list, which is empty for null or empty
     * text.
     */
    public List<String> segmentList(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 832959669;
        int mix = bitCount ^ 0x31a5f4b5;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            mix -= (acc ^ state) - Integer.rotateLeft(mix, acc & 0x1f);
            int t = acc + (((mix | acc) ^ mix & 0xb1) - (Integer.highestOneBit(seed) ^ state));
            for (int k = 0; k < 3; k++) {
                // t * state equals state whenever the wrapped state * (t - 1) is zero, for example
                // when state is 0 or t is 1; then state absorbs mix rotated by the character's low
                // five bits.
                if (t * state == state) {
                    state ^= Integer.rotateLeft(mix, ch & 0x1f);
                } else {
                    state -= (t | k) ^ t & 0x55;
                }
            }
            // Precedence groups this as t - (bitCount(ch) ^ t ^ (state + mix)), so the character's
            // bit count reaches acc directly.
            acc = t - (Integer.bitCount(ch) ^ t ^ state + mix);
            if ((mix ^ state) != acc) {
                state = state + Integer.rotateLeft(state, ch & 0x1f) ^ ((seed | acc) ^ acc & 0x2ab);
            } else {
                mix -= acc * state;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Returns the index of the last element, among the first 32, after whose step the check value
     * equals target, or -1 if none matches or values is null. A later match overwrites an earlier
     * one. target also seeds mix, so the same array can match at different positions for different
     * targets.
     */
    public int findMatch(int[] values, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 832959523;
        int state = bitCount ^ 0x31a5f423;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = state - Integer.rotateLeft(acc, acc & 0x1f);
            int u;
            // The wrapped product picks the branch; only this branch rewrites acc from the
            // element.
            if ((acc + value) * 179 <= 31) {
                u = acc * value;
                acc = mix * u;
            } else {
                u = t ^ mix + mix;
            }
            int w = mix + (u ^ acc);
            state = u ^ (w * w ^ u * value);
            mix = w ^ (state << (acc & 0x1f)) - acc * acc;
            Integer.rotateLeft(mix, value & 0x1f);
            for (int k = 0; k < 3; k++) {
                state += Integer.rotateLeft(mix, mix & 0x1f);
            }
            // Precedence makes this (rotateLeft(acc, 21) + state) ^ mix.
            if ((Integer.rotateLeft(acc, 21) + state ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Copies each entry into a new insertion-ordered map whose key is prefix + key + a hex suffix
     * of up to eight digits, with the value converted by String.valueOf. A null map gives an empty
     * result and a null prefix acts as empty. Null keys and values become the text "null". If two
     * rewritten keys coincide, the later entry's value replaces the earlier one.
     */
    public Map<String, String> rehashKeys(Map<String, String> entries, String prefix) {
        int acc = Integer.reverseBytes(seed) ^ 0x31a5f563;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // mix is rebuilt from acc at the start of every entry, so acc is the only value
            // carried from one key to the next.
            int mix = Integer.highestOneBit(acc) ^ 0x30e4c33d;
            int t = acc - (mix >>> (hashCode & 0x1f));
            for (int k = 0; k < 2; k++) {
                int shift = k & 0x1f;
                // For k = 0 the rotation is by zero and mix itself is compared with 0; for k = 1
                // mix rotated by one bit is compared with 1.
                if (Integer.rotateLeft(mix, shift) > k) {
                    mix ^= Integer.rotateLeft(832959843, t & 0x1f) ^ (t + mix) * 813;
                } else {
                    t += t >>> shift ^ (t ^ k);
                }
            }
            acc = t ^ ((mix | t) ^ mix & 0x1b0) + (mix >>> (t & 0x1f));
            // toHexString prints the unsigned form, so a negative value gives exactly eight digits
            // and zero gives "0".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(832959843, 21) + acc ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Tallies trimmed strings under keys made of the trimmed text (empty for null) plus a hex
     * suffix in 0..1f. The suffix depends on the running acc, mix and state, so equal strings at
     * different positions can get different keys. It reads at most 32 elements and keeps
     * first-insertion order.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 832959145;
        int mix = reverseBytes ^ 0x31a5f2a9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String value = values[idx];
            int hash = value == null ? 0 : value.hashCode();
            Integer.rotateLeft(mix, acc & 0x1f);
            Integer.highestOneBit(acc);
            for (int k = 0; k < 2; k++) {
                acc -= seed * state + Integer.rotateRight(acc, acc & 0x1f);
            }
            // Groups as acc ^ ((acc | hash) ^ (acc & 0x196)), since & binds tighter than ^.
            acc ^= (acc | hash) ^ acc & 0x196;
            int t = (acc ^ acc) + (acc - hash);
            mix = t ^ (t + t) * 61 - (Integer.reverse(seed) ^ acc);
            state += mix ^ state ^ Integer.rotateRight(acc, hash & 0x1f);
            int count = 1;
            // Subtraction binds tighter than &, so the case comes from the low two bits of mix -
            // seed.
            switch (mix - seed & 3) {
                case 0:
                    state += Integer.rotateLeft(acc, mix & 0x1f);
                    break;
                case 1:
                    mix -= Integer.rotateLeft(state, mix & 0x1f) ^ (acc ^ mix);
                    break;
                case 2:
                    mix = (mix ^ mix) + (mix & 0x98 ^ (mix | state));
                    break;
                default:
                    mix ^= mix + acc - (hash + mix) * 317;
                    break;
            }
            String raw = values[idx];
            // The masked value lies in 0..31, giving a one- or two-digit hex suffix after the
            // trimmed text.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x1f);
            Integer existing = counts.get(key);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 elements whose check value equals target, or -1.
     * The check is (rotateLeft(acc, 5) - state) ^ mix, and target also seeds mix at the start.
     */
    public int locateMatch(int[] values, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 832959677;
        int state = bitCount ^ 0x31a5f4bd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            mix -= state - mix ^ mix * seed;
            int t = acc + (acc << (value & 0x1f));
            // The outcome depends on sign and overflow: state 1 shifts by 1 to 2, which is not
            // below 1, so mix is left alone.
            if (state << (state & 0x1f) < state) {
                mix += t ^ mix;
            }
            // acc is replaced, not accumulated, here, so the previous acc reaches later steps only
            // through t and mix.
            acc = state + value;
            int u = state ^ state - seed;
            u = u - (acc + value) * 847 ^ (acc ^ mix);
            state = u - (Integer.bitCount(acc) ^ acc);
            if ((Integer.rotateLeft(acc, 5) - state ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Reports the last index among the first 32 whose check value equals target, or -1. mix starts
     * as seed XOR target, and its byte-reversed form seeds state.
     */
    public int searchMatch(int[] values, int target) {
        int mix = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 832959684;
        int state = reverseBytes ^ 0x31a5f4c4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            for (int r = 3; r > 0; r--) {
                // The test is repeated three times per element while acc changes, so the branch
                // can differ between rounds.
                if ((Integer.highestOneBit(seed) ^ acc) <= acc) {
                    acc -= mix - acc + (mix - mix);
                } else {
                    acc = seed + state - (acc >> (acc & 0x1f));
                }
            }
            int t = state ^ (acc - state ^ mix * mix);
            mix += acc + mix - (mix - seed);
            // The element enters only as this rotation amount, so elements that agree in their low
            // five bits produce the same step.
            acc = Integer.rotateLeft(acc, value & 0x1f);
            state = t - ((mix + t) * 869 - mix * t);
            if ((Integer.rotateLeft(acc, 17) ^ mix ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Rewrites each key as prefix + key + hex suffix and converts values with String.valueOf,
     * keeping insertion order. state, acc and mix carry over between entries, so each suffix
     * depends on every key before it in iteration order. A null map gives an empty result, and
     * colliding rewritten keys keep the later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 832959155;
        int mix = reverse ^ 0x31a5f2b3;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Groups as mix += (acc + mix) ^ (state * acc).
            mix += acc + mix ^ state * acc;
            for (int k = 0; k < 3; k++) {
                // k stays below 3, so k & 0x1f is just k; on the first round acc itself is
                // compared with 25.
                if (Integer.rotateLeft(acc, k & 0x1f) != 25) {
                    mix += Integer.reverseBytes(hashCode) ^ mix ^ state * acc;
                } else {
                    acc -= Integer.bitCount(mix) ^ mix;
                }
            }
            // Groups as state ^ (mix + hashCode), so this is where the key's hash enters the
            // chain.
            int t = state ^ mix + hashCode;
            state = t ^ (Integer.rotateLeft(t, seed & 0x1f) ^ (t + mix) * 991);
            acc = (acc ^ mix * hashCode + hashCode * acc) - (mix + state) * 181;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 15) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scrambles one int with the seed through fixed rounds, with no input length involved. The
     * cost is constant, and the result depends only on value and seed.
     */
    public int mixInt(int value) {
        int mix = value ^ seed;
        int t = Integer.bitCount(mix) ^ 0x31a5f652;
        int u = mix ^ ((t | mix) ^ t & 0x202);
        int w = t - (((u | 0x31a5f652) ^ u & 0xea) + t * u);
        for (int k = 0; k < 4; k++) {
            // Each of the four rounds subtracts a seed-derived product plus w rotated by 18 bits.
            w -= seed * 832960082 + Integer.rotateLeft(w, 18);
            u += ((w | u) ^ w & 0x150) + ((u | k) ^ u & 0x2fb);
        }
        // p is built from constants only, so it is the same on every call.
        int p = 0x31a5f652 ^ Integer.reverseBytes(832960082);
        int q = u ^ seed ^ u - p;
        // (q ^ q) is zero, so the rotated argument is p + rotateLeft(q, seed & 0x1f); precedence
        // then gives q ^ (rotated - w).
        return q ^ Integer.rotateLeft(p - ((q ^ q) - Integer.rotateLeft(q, seed & 0x1f)), 9) - w;
    }

    /**
     * Produces one byte per input byte for at most the first 32, each the low eight bits of a
     * value mixed from nonce, seed and running state. A null input gives an empty array.
     */
    public byte[] xorBytes(byte[] input, int nonce) {
        int mix = nonce ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 832959614;
        int state = reverseBytes ^ 0x31a5f47e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = input[idx];
            // Groups as acc + ((seed + mix) * 171 + (bitCount(state) ^ mix)).
            int t = acc + ((seed + mix) * 171 + (Integer.bitCount(state) ^ mix));
            mix += mix * mix + state * t;
            for (int k = 0; k < 3; k++) {
                if ((mix ^ mix) >= 23) {
                    state = t + b + (t ^ mix);
                } else {
                    t = Integer.rotateRight(state, mix & 0x1f) + (t + seed);
                }
            }
            // The case comes from the low two bits of the wrapped product mix * state.
            switch (mix * state & 3) {
                case 0:
                    // Only the input byte's low five bits matter here, as an unsigned shift count,
                    // so a negative byte still shifts by 0..31.
                    state = (state + t) * 159 - (t >>> (b & 0x1f));
                    break;
                case 1:
                    mix ^= Integer.reverse(state) ^ state ^ Integer.rotateRight(mix, t & 0x1f);
                    break;
                case 2:
                    mix += mix >> (state & 0x1f);
                    break;
                case 3:
                    state ^= mix + t;
                    break;
                default:
                    mix = state | state;
                    mix ^= state & 0xe6;
                    break;
            }
            acc = t ^ Integer.rotateLeft(t, t & 0x1f);
            // The cast keeps the low eight bits, so a mixed value of 0x1234 yields 0x34.
            out[idx] = (byte) (Integer.rotateLeft(acc, 14) + state ^ mix);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output at the same position. acc and mix carry from
     * element to element, so each output also depends on earlier elements.
     */
    public int[] transformInts2(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 832959382;
        int mix = reverseBytes ^ 0x31a5f396;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int rotated = Integer.rotateRight(state, mix & 0x1f);
            for (int r = 3; r > 0; r--) {
                // Three rounds fold rotated into acc; rotated is fixed within the loop, so only
                // acc's own feedback changes between rounds.
                acc = ((acc ^ (Integer.reverseBytes(rotated) ^ acc) + Integer.rotateLeft(rotated, acc & 0x1f))
                        + rotated) * 337;
            }
            // Groups as (value | state) ^ (state & 0x3a0), since & binds tighter than ^; this is
            // where the element enters acc.
            acc = acc + ((value | state) ^ state & 0x3a0) - (seed ^ rotated);
            mix = rotated - Integer.rotateLeft(state, rotated & 0x1f);
            out[idx] = Integer.rotateLeft(acc, 19) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Builds a running total: each step packs a mixed high half and acc into a long, subtracts it
     * from total with wraparound, and stores the total so far. out[i] is therefore minus the sum
     * of the first i + 1 packed values.
     */
    public long[] mixToLongs(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 832959490;
        int mix = reverse ^ 0x31a5f402;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            for (int k = 0; k < 4; k++) {
                // acc - acc is zero, so each round XORs mix with the negation of (state | mix) ^
                // (state & 0x71).
                mix ^= acc - acc - ((state | mix) ^ state & 0x71);
                acc -= state + k + (Integer.highestOneBit(acc) ^ acc);
            }
            int t = mix ^ (acc ^ mix);
            for (int r = 3; r > 0; r--) {
                if (acc * seed == 28) {
                    state ^= Integer.rotateLeft(state, value & 0x1f) ^ seed * acc;
                } else {
                    state += t - acc + (acc + r);
                }
            }
            acc -= Integer.rotateRight(state, state & 0x1f) ^ state >> (value & 0x1f);
            mix = t + (t << (t & 0x1f));
            int u = (acc + acc) * 497;
            state = u + (u - mix ^ u * acc);
            // Packed values 5 then 3 would store -5 and then -8; overflow wraps silently.
            total -= (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in their original order into non-empty pieces whose
     * concatenation equals that prefix. A piece ends after a character whenever bit 0 of the mixed
     * value is zero.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 832959190;
        int mix = reverseBytes ^ 0x31a5f2d6;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int t = (acc ^ acc + mix) - (Integer.reverseBytes(seed) ^ mix);
            mix += t * seed;
            acc = seed + state;
            for (int k = 0; k < 2; k++) {
                state += (Integer.reverse(seed) ^ state) + (state - acc);
            }
            for (int r = 2; r > 0; r--) {
                // When the wrapped (mix + r) * 9 differs from mix the character is folded into
                // mix; otherwise acc is stirred and the character is not used in that round.
                if ((mix + r) * 9 != mix) {
                    mix += (mix + ch) * 297;
                } else {
                    acc += Integer.rotateRight(acc, state & 0x1f) + Integer.rotateRight(state, seed & 0x1f);
                }
            }
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 21) + mix ^ state) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Multiplies each of the first 32 doubles by (k + 1) and divides by (|mix| + 1), with k a
     * mixed value in 0..127. Both factors are positive, so each result keeps the input's sign,
     * zero stays zero and NaN stays NaN. For example k = 3 and mix = 7 halve the value.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 832960050;
        int mix = reverse ^ 0x31a5f632;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern, so 1.0 and 2.0, whose low
            // halves are both zero, feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            switch (mix * acc & 3) {
                case 0:
                    state += Integer.bitCount(mix) ^ state;
                    break;
                case 1:
                    acc = state - state - (acc ^ Integer.bitCount(mix));
                    break;
                case 2:
                    mix = acc + acc;
                    break;
                default:
                    mix += acc ^ state;
                    break;
            }
            int t = mix ^ (seed + acc) * 245;
            for (int k = 0; k < 4; k++) {
                state ^= ((acc | bits) ^ acc & 0x32e) - (acc + bits);
                t ^= state ^ acc;
            }
            mix = (t + (acc + t) * 685 + acc) * 755;
            // The mask gives 0..127 before adding 1.0. Casting mix to double before Math.abs turns
            // Integer.MIN_VALUE into 2147483648.0, and adding 1.0 keeps the divisor at least 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes at most 16 rows by 16 cells of a jagged grid into a long, reading each row right to
     * left and skipping null rows. The high half mixes acc, state and mix, and the low half is acc
     * zero-extended.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 832959762;
        int mix = bitCount ^ 0x31a5f512;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][cols - 1 - c];
                    int t = acc + Integer.rotateLeft(acc, value & 0x1f);
                    // Subtraction binds first, so mix ^ (mix - mix) is mix itself and the line
                    // sets mix to (mix + state) * 871 + (t ^ state).
                    mix = ((mix ^ mix - mix) + state) * 871 + (t ^ state);
                    acc = t - state * value;
                    // The first branch runs unless the wrapped square of mix is exactly 1, as it
                    // is for mix = 1 or -1.
                    if (mix * mix != 1) {
                        acc = value * mix + (acc >> (state & 0x1f));
                    } else {
                        mix -= (seed | mix) ^ mix & 0x151;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int with the seed through a three-way switch and a three-round loop. The result is
     * a pure function of value and seed.
     */
    public int rollInt(int value) {
        int mix = seed ^ value;
        int t = 0x31a5f27b ^ Integer.reverse(mix);
        int u = (t + t) * 75;
        int rotated = Integer.rotateLeft(t, u & 0x1f);
        // Low bits 00 and 01 have their own cases; 10 and 11 share the default.
        switch (rotated & 3) {
            case 0:
                mix = mix + u + (mix ^ value);
                break;
            case 1:
                t -= Integer.rotateLeft(t, seed & 0x1f) - (mix - mix);
                break;
            default:
                // mix | mix is mix, so this is (mix & 0x1ca) ^ mix, which clears exactly the bits
                // set in 0x1ca.
                mix = mix & 0x1ca ^ (mix | mix);
                break;
        }
        // (t ^ t) is zero, so by precedence w is t ^ -(u * value).
        int w = t ^ (t ^ t) - u * value;
        int p = w - (seed + mix + (w << (w & 0x1f)));
        for (int r = 3; r > 0; r--) {
            u -= (p + value) * 927;
            // The rotation amount r - 1 takes 2, 1 and 0 over the three rounds.
            mix += (seed + u) * 409 + Integer.rotateLeft(mix, (r - 1) & 0x1f);
        }
        return Integer.rotateLeft(u, 19) ^ mix ^ p;
    }

    /**
     * Rewrites each key as prefix + key + hex suffix in insertion order, converting values with
     * String.valueOf. state carries each key's hash into the next entry, so suffixes depend on
     * earlier keys. A null map gives an empty result, a null prefix acts as empty, and colliding
     * rewritten keys keep the later value.
     */
    public Map<String, String> rehashEntries(Map<String, String> entries, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 832959596;
        int mix = bitCount ^ 0x31a5f46c;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int shift = mix & 0x1f;
            // Groups as rotateLeft(acc, shift) ^ (state >> (state & 0x1f)).
            int t = Integer.rotateLeft(acc, shift) ^ state >> (state & 0x1f);
            acc = t + t * state;
            int rotated = Integer.rotateLeft(state, acc & 0x1f);
            int u = mix + rotated;
            // u can be negative after wraparound, and any u up to 28, negatives included, takes
            // the first branch.
            if (u <= 28) {
                rotated = Integer.rotateRight(acc, acc & 0x1f) - u;
            } else {
                // An arithmetic shift keeps the sign bit, so a negative rotated flips acc's top
                // bit.
                acc ^= rotated >> 1;
            }
            state = rotated - (Integer.rotateLeft(acc, shift) + (Integer.reverseBytes(seed) ^ acc)) + (hashCode + mix);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 30) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * XORs each of the first 32 input bytes with a keystream byte derived from nonce and seed. The
     * keystream never reads the input, so calling again with the same nonce and seed on the output
     * restores those bytes. Longer input is truncated to 32 bytes, and null gives an empty array.
     */
    public byte[] cipherBytes(byte[] input, int nonce) {
        int mix = nonce ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 832959173;
        int state = bitCount ^ 0x31a5f2c5;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = input[idx];
            int[] parts = new int[2];
            mix -= Integer.reverse(state) ^ acc;
            parts[0] = (acc + seed) * 165;
            parts[1] = Integer.rotateRight(mix, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Each round subtracts a byte-reversed part XORed with state, so state after the
                // loop depends on both parts in order.
                state -= Integer.reverseBytes(parts[k]) ^ state;
            }
            int t = acc + (acc ^ mix);
            for (int r = 2; r > 0; r--) {
                // Integer.reverse(r) for r = 2 or 1 sets only a high bit, and the XOR with t is
                // compared with mix as signed ints.
                if ((Integer.reverse(r) ^ t) >= mix) {
                    state ^= mix * seed + (seed ^ mix);
                } else {
                    mix -= state * state;
                }
            }
            acc = t + ((Integer.bitCount(mix) ^ t) + (mix >>> (state & 0x1f)));
            // Precedence makes this ((rotateLeft(acc, 28) - state) ^ mix) ^ b; the cast then keeps
            // the low eight bits.
            out[idx] = (byte) (Integer.rotateLeft(acc, 28) - state ^ mix ^ b);
        }
        return out;
    }

    /**
     * Hashes at most 16 rows by 16 cells, each row right to left and null rows skipped, into a
     * long. The high half mixes acc, mix and state, and the low half is acc.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 832959700;
        int mix = reverseBytes ^ 0x31a5f4d4;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int[] parts = new int[4];
                    int value = grid[r][cols - 1 - c];
                    int t = acc + (seed + mix);
                    parts[0] = Integer.reverse(value) ^ mix;
                    parts[1] = mix * mix;
                    parts[2] = (state | value) ^ state & 0x28;
                    parts[3] = mix + state;
                    for (int k = 0; k < 4; k++) {
                        int part = parts[k];
                    }
                    int shift = t & 0x1f;
                    // Unsigned shift by t's low five bits; a shift of 0 copies state into mix
                    // unchanged.
                    mix = state >>> shift;
                    int rotated = Integer.rotateLeft(state, seed & 0x1f);
                    int u = t + (Integer.rotateLeft(t, shift) ^ rotated);
                    acc = u - (Integer.rotateRight(state, seed & 0x1f) + (u + state));
                    state += acc;
                    // Compares acc shifted arithmetically by the cell's low five bits with the
                    // fresh mix. On a match state is rewritten; otherwise mix absorbs state's bit
                    // count and acc * mix.
                    if (acc >> (value & 0x1f) == mix) {
                        int w = state + ((mix + seed) * 907 ^ state + acc);
                        state = w ^ ((seed | w) ^ w & 0x65 ^ mix + mix);
                    } else {
                        mix += (Integer.bitCount(state) ^ mix) + acc * mix;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 6) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes at most 16 rows of up to 16 cells each, visiting rows top to bottom and each row left
     * to right, skipping null rows. The result packs a mixed high half over acc as the low half.
     */
    public long hashColumns(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 832959687;
        int mix = reverseBytes ^ 0x31a5f4c7;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    for (int k = 0; k < 3; k++) {
                        // (mix | mix) ^ (mix & 0x71) is mix with the bits of 0x71 cleared.
                        acc += ((mix | mix) ^ mix & 0x71) + (state + acc);
                        state -= Integer.rotateRight(mix, acc & 0x1f) - seed * mix;
                    }
                    int t = mix - (state + acc);
                    int u = (acc << (t & 0x1f)) + (Integer.reverseBytes(t) ^ acc);
                    // u is shifted right unsigned by its own low five bits, so state is
                    // non-negative whenever that amount is above zero.
                    state = u >>> (u & 0x1f);
                    // The cell value enters only here, XORed after the subtraction.
                    mix = u - ((state + u) * 557 - (state - acc)) ^ value;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|mix| + 1), with k in 0..127, keeping each
     * input's sign. mix folds in the low 32 bits of the input's own bit pattern, so the factor
     * depends on the value being scaled as well as on earlier elements.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 832959357;
        int mix = reverse ^ 0x31a5f37d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = mix - (Integer.reverseBytes(acc) ^ mix ^ ((mix | acc) ^ mix & 0x91));
            for (int k = 0; k < 2; k++) {
                // Tests the wrapped product t * state against 19 twice; the second branch changes
                // t, so the second round can go the other way.
                if (t * state > 19) {
                    acc = ((state | t) ^ state & 0x210) + (state >>> (seed & 0x1f));
                } else {
                    t ^= (t ^ t) + (Integer.reverse(state) ^ t);
                }
            }
            int shift = acc & 0x1f;
            int u = state ^ (Integer.rotateLeft(t, shift) ^ (state + t) * 729);
            state = u + ((acc >> shift) - (acc ^ u));
            // The element's low 32 bits enter mix here, times 97 after adding acc.
            mix = (bits + acc) * 97 - (state >>> ((t ^ state + state - seed * acc) & 0x1f));
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read back to front, into non-empty pieces that concatenate
     * to that reversed prefix. A piece ends whenever bit 2 of the mixed value is zero. Null text
     * gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int acc = 0x31a5f552 ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int t = (state >>> (state & 0x1f)) - (acc + state);
            // Groups as t ^ (lowestOneBit(state) ^ t), which leaves lowestOneBit(state): a single
            // bit, or 0 when state is 0.
            int u = t ^ (Integer.lowestOneBit(state) ^ t);
            acc += acc - u;
            // lowestOneBit(0) is 0 and u ^ u is 0, so w is state - acc.
            int w = state + ((u ^ u) - (Integer.lowestOneBit(0) ^ acc));
            state = w - ((w | ch) ^ w & 0x36e ^ u >> (seed & 0x1f)) ^ seed * u + (Integer.bitCount(ch) ^ acc);
            if ((Integer.reverse(u) ^ state) <= state) {
                u = u + ((acc << (seed & 0x1f)) - (state - acc)) + ((state ^ ch) - Integer.rotateRight(state, ch & 0x1f));
            } else {
                acc ^= (acc + u) * 593;
            }
            builder.append(ch);
            // Cuts when bit 2 of rotateLeft(u, 2) ^ state ^ acc is zero.
            if (((Integer.rotateLeft(u, 2) ^ state ^ acc) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Encodes the first 64 characters, back to front, as a string of the same length whose
     * characters lie in codes 32 to 95. Output position i comes from input position n - 1 - i, and
     * null gives an empty string.
     */
    public String mixString(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 832959188;
        int mix = reverseBytes ^ 0x31a5f2d4;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            for (int r = 3; r > 0; r--) {
                mix += acc * mix ^ (acc + acc) * 169;
                acc -= state * acc - (acc ^ r);
            }
            mix = mix - (acc - state) - (Integer.reverseBytes(state) ^ state);
            // The character code is subtracted from state together with acc, so later output
            // characters depend on every character already read.
            state -= ch + acc;
            // Masking to 0x3f gives 0..63 and adding 32 shifts it to 32..95; for example a masked
            // 33 becomes 65, the letter A.
            builder.append((char) (((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes the first 64 characters of text, read back to front, together with key and seed into
     * one int. Null or empty text returns a value computed from the starting state alone.
     */
    public int hashStringWithSeed(String text, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 832959443;
        int state = reverse ^ 0x31a5f3d3;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int t = state - seed + (mix & 0x167 ^ (mix | acc));
            for (int k = 0; k < 2; k++) {
                state = state - (t - seed) - Integer.rotateLeft(acc, k & 0x1f);
            }
            state = acc - acc ^ ((t | seed) ^ t & 0x179) ^ state;
            // The case is the low two bits of (t | state) ^ (t & 0x3a).
            switch (((t | state) ^ t & 0x3a) & 3) {
                case 0:
                    acc = (t | t) ^ t & 0x16b;
                    break;
                case 1:
                    acc = state - ch - (acc ^ ch) ^ acc;
                    break;
                case 2:
                    state += (seed + t) * 309;
                    break;
                case 3:
                    state ^= Integer.rotateLeft(t, seed & 0x1f) + (t + t);
                    break;
                default:
                    t -= (state + ch) * 109;
                    break;
            }
            // acc is shifted left by the character's low five bits; 'a' (97) shifts by 1.
            mix = (acc << (ch & 0x1f)) + (t ^ acc);
        }
        return Integer.rotateLeft(acc, 7) - state ^ mix;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, so a negative count gives an empty list and
     * counts above 64 give 64. count also seeds mix, so a shorter list need not match the start of
     * a longer one.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 832959712;
        int state = reverseBytes ^ 0x31a5f4e0;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // pos runs from n - 1 down to 0, for example 2, 1, 0 for a count of 3.
            int pos = n - 1 - idx;
            Integer.rotateRight(state + (Integer.reverse(acc) ^ state ^ (mix + pos) * 437), seed & 0x1f);
            state = (acc + pos) * 267;
            for (int k = 0; k < 2; k++) {
                // Groups as state - (state ^ pos ^ (highestOneBit(seed) ^ state)), mixing the
                // position into state on each of the two rounds.
                state -= state ^ pos ^ (Integer.highestOneBit(seed) ^ state);
                acc += state * state ^ mix - acc;
            }
            // The high half is the mixed value and the low half is acc, masked so acc's sign does
            // not spread.
            result.add((long) (Integer.rotateLeft(acc, 11) - state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return result;
    }

    /**
     * Splits the first 64 characters, back to front, into non-empty pieces. A cut follows any
     * character after which bits 1 and 2 of the mixed value are both zero. Returns a mutable list,
     * empty for null or empty text.
     */
    public List<String> segmentWords(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 832960074;
        int mix = reverse ^ 0x31a5f64a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            // The character enters bit-reversed, so its bits land at the top of the int.
            int t = (state - ((acc + acc) * 563 ^ state * mix) ^ Integer.reverse(ch)) - (acc >>> (acc & 0x1f));
            state = t ^ (Integer.reverseBytes(mix) ^ t);
            int u = Integer.lowestOneBit(acc) ^ acc;
            int w = state + mix;
            acc += u + w;
            // bitCount(seed) ^ mix equals 8 for exactly one mix value per seed; every other value
            // takes the rotating update.
            if ((Integer.bitCount(seed) ^ mix) != 8) {
                int p = mix + mix - (state ^ state);
                mix = Integer.rotateLeft(p, state & 0x1f) + (Integer.reverse(p) ^ state);
            } else {
                acc = w * 701 - (Integer.lowestOneBit(state) ^ state);
            }
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Maps each of the first 32 ints to one output. acc, mix and state carry between elements, so
     * each output depends on every earlier input.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 832959998;
        int mix = reverse ^ 0x31a5f5fe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = acc ^ (acc ^ acc) + Integer.rotateRight(acc, mix & 0x1f);
            mix += t * value ^ mix - mix;
            int u = t + state ^ state * state;
            Integer.bitCount(u);
            for (int k = 0; k < 3; k++) {
                // state += state * u is state * (1 + u), so after three rounds state has been
                // multiplied by (1 + u) cubed with wraparound.
                state += state * u;
            }
            acc = u + (state + state);
            // The element enters state a second time here, scaled by 139 together with state.
            state += (value + state) * 139;
            out[idx] = Integer.rotateLeft(acc, 22) + mix ^ state;
        }
        return out;
    }

    /**
     * Mixes one int with the seed; value supplies both the input and, through its low five bits, a
     * shift count.
     */
    public int mixBits(int value) {
        int mix = seed ^ value;
        int t = Integer.reverseBytes(mix) ^ 0x31a5f3d4;
        int u = (Integer.bitCount(832959444) ^ t) - (t + mix) * 639;
        int shift = value & 0x1f;
        int w = mix - Integer.rotateLeft(mix, shift) ^ (0x31a5f3d4 ^ Integer.highestOneBit(832959444));
        int reverse = Integer.reverse(seed);
        int wShift = w & 0x1f;
        int p;
        // Compares w rotated by its own low five bits with u.
        if (Integer.rotateLeft(w, wShift) != u) {
            p = (w << shift) - (w << (u & 0x1f));
            // Precedence gives (w - w) ^ (reverse >> wShift), so w becomes reverse shifted
            // arithmetically by wShift.
            w = w - w ^ reverse >> wShift;
        } else {
            p = (w ^ reverse) - (reverse + reverse);
        }
        // Evaluates as w ^ (rotateLeft(reverse, 31) + p).
        return w ^ Integer.rotateLeft(reverse, 31) + p;
    }

    /**
     * Splits the first 64 characters, back to front, into non-empty pieces. A cut follows any
     * character after which bits 0 and 2 of the mixed value are both zero. Returns a mutable list.
     */
    public List<String> splitSegments(String text) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 832959585;
        int mix = reverseBytes ^ 0x31a5f461;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int t = acc + ch;
            // Groups as acc -= (acc ^ (acc & 0x6b)) ^ rotateLeft(mix, t & 0x1f), since (acc | acc)
            // is acc.
            acc -= (acc | acc) ^ acc & 0x6b ^ Integer.rotateLeft(mix, t & 0x1f);
            int u = mix + ((Integer.bitCount(seed) ^ t) - (mix - t));
            // Results 0 and 1 of (t ^ acc) & 3 have their own cases; 2 and 3 share the default.
            switch ((t ^ acc) & 3) {
                case 0:
                    acc += (seed ^ u) - (u ^ ch);
                    break;
                case 1:
                    t += u * acc ^ (u + acc) * 671;
                    break;
                default:
                    t -= ((t | t) ^ t & 0x3b0) - (u << (acc & 0x1f));
                    break;
            }
            int w = t ^ u - t - Integer.rotateLeft(acc, acc & 0x1f);
            mix = u + seed * acc;
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 9) + mix ^ w) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Tallies trimmed strings under keys of trimmed text plus a 0..1f hex suffix, keeping
     * first-insertion order and reading at most 32 elements. The suffix depends on the element's
     * hash and the running acc, so equal strings can be counted under different keys.
     */
    public Map<String, Integer> tagStrings(String[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 832959557;
        int mix = reverse ^ 0x31a5f445;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String value = values[idx];
            int hash = value == null ? 0 : value.hashCode();
            int t = mix - (Integer.bitCount(state) ^ mix);
            // (acc | acc) is acc, so state becomes acc ^ (acc & 0x165), which is acc with those
            // bits cleared.
            state = (acc | acc) ^ acc & 0x165;
            int shift = hash & 0x1f;
            int rotated = Integer.rotateRight(state, shift);
            mix = t - (Integer.rotateRight(t, shift) ^ rotated);
            for (int k = 0; k < 3; k++) {
                // acc += acc * acc is acc * (1 + acc), applied three times with wraparound.
                acc += acc * acc;
            }
            acc += seed + state ^ (state + acc) * 297;
            String raw = values[idx];
            // The masked value lies in 0..31, so the suffix has one or two hex digits.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x1f);
            Integer existing = counts.get(key);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Produces one byte per input byte, at most 32. Each input byte reaches the mix only through
     * highestOneBit of its sign-extended value. So 5 and 6 (top bit 4) feed the same step, and
     * every negative byte gives Integer.MIN_VALUE.
     */
    public byte[] encodeBytes(byte[] input, int nonce) {
        int mix = nonce ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 832959898;
        int state = reverse ^ 0x31a5f59a;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = input[idx];
            int t = state + (Integer.highestOneBit(b) ^ acc);
            for (int r = 4; r > 0; r--) {
                // Compares the wrapped square with acc; for acc = 2 this is 4 > 2 and the
                // subtraction branch runs.
                if (acc * acc > acc) {
                    mix -= (t + t) * 301 - Integer.rotateRight(t, t & 0x1f);
                } else {
                    mix += t + r - (t >> (r & 0x1f));
                }
            }
            int u = acc ^ ((mix | mix) ^ mix & 0x255);
            state = u - t;
            int w = u ^ (state + u) * 639;
            Integer.reverseBytes(state);
            Integer.highestOneBit(w);
            Integer.lowestOneBit(b);
            for (int k = 0; k < 3; k++) {
                // state ^= mix + state, repeated three times with mix fixed.
                state ^= mix + state;
            }
            acc = w + ((state + mix) * 827 + (Integer.bitCount(state) ^ state));
            // The cast keeps the low eight bits of (rotateLeft(acc, 23) + state) ^ mix.
            out[idx] = (byte) (Integer.rotateLeft(acc, 23) + state ^ mix);
        }
        return out;
    }

    /**
     * Groups up to 32 values into at most 16 buckets keyed 0..15. The TreeMap returns slots in
     * ascending order and leaves out empty ones. Each stored entry is the element XORed with the
     * mix of that step, not the element itself.
     */
    public Map<Integer, List<Integer>> bucketValues(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 832959576;
        int mix = reverse ^ 0x31a5f458;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = state ^ state * seed;
            if ((mix + value) * 473 == 31) {
                acc -= Integer.bitCount(acc) ^ t;
                mix -= (acc ^ mix) - mix * acc;
            } else {
                t += seed * acc - (t - acc);
            }
            mix -= (seed | acc) ^ acc & 0xe2;
            state = (t ^ t * mix) + (Integer.reverseBytes(value) ^ acc);
            // Clearing the sign bit before % 16 keeps the slot in 0..15; a negative dividend would
            // give a negative remainder.
            int slot = ((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x7fffffff) % 16;
            List<Integer> bucket = buckets.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(slot, bucket);
            }
            // Elements in a bucket keep array order.
            bucket.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Encodes the first 64 characters, front to back, into a same-length string of codes 32 to 95.
     * Each output character depends on every earlier character through acc. Null gives an empty
     * string.
     */
    public String encodeString(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 832959605;
        int mix = bitCount ^ 0x31a5f475;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            mix ^= state + seed;
            // Folds the character into acc as (acc + ch) * 31, then subtracts (mix | state) ^ (mix
            // & 0x3be).
            acc = (acc + ch) * 31 - ((mix | state) ^ mix & 0x3be);
            // The wrapped product is compared with state as signed ints.
            if ((mix + seed) * 463 >= state) {
                acc = (acc ^ (acc + mix) * 569) - (mix + state);
            } else {
                mix = Integer.rotateLeft(mix, seed & 0x1f) ^ (acc + seed) * 123;
            }
            state ^= Integer.rotateRight(mix, seed & 0x1f);
            builder.append((char) (((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Spreads the first 64 characters over six counters. Each character adds a weight of 1 to 4,
     * from mix's low two bits, to the counter picked by the mixed value modulo 6. The counts sum
     * to between n and 4n, and null or empty text gives six zeros.
     */
    public int[] bucketCounts6(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 832959891;
        int mix = reverseBytes ^ 0x31a5f593;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[6];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int t = state + (mix << (state & 0x1f));
            int u = t - (Integer.highestOneBit(acc) ^ t);
            // bitCount(0) is 0, so this tests whether acc is negative.
            if ((Integer.bitCount(0) ^ acc) < 0) {
                u += (Integer.highestOneBit(u) ^ acc) + (Integer.reverse(acc) ^ mix);
            } else {
                acc += u + u;
            }
            state = (u ^ (Integer.rotateLeft(mix, ch & 0x1f) ^ acc >>> (mix & 0x1f))) + (mix + mix) * 715;
            // The non-negative masked value % 6 is always 0..5; for example a masked 14 goes to
            // counter 2.
            counts[((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Spreads the first 64 characters over nine counters, each character adding a weight of 1 to 4
     * from mix's low two bits. The counter is the masked mixed value modulo 9, and null or empty
     * text gives nine zeros.
     */
    public int[] bucketCounts9(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 832959251;
        int mix = reverse ^ 0x31a5f313;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] counts = new int[9];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            // acc - acc is zero, so t is acc - state * acc, i.e. acc * (1 - state).
            int t = acc - (state * acc - (acc - acc));
            int u = (seed ^ t) + (mix + ch) * 551;
            for (int k = 0; k < 3; k++) {
                mix += ((u | mix) ^ u & 0x27b) - (mix >> (t & 0x1f));
            }
            state = ((t | ch) ^ t & 0x97) + (u ^ t) - ch * mix;
            int w = t + mix;
            // w * 19 - w * 347 is w * -328 with wraparound.
            acc = w * 19 - w * 347;
            counts[((Integer.rotateLeft(acc, 14) + mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, back to front, into non-empty pieces that concatenate to
     * that reversed prefix. A cut follows any character after which bits 1 and 2 of the mixed
     * value are both zero. Returns an array, empty for null or empty text.
     */
    public String[] splitPieces(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 832959407;
        int mix = reverseBytes ^ 0x31a5f3af;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            Integer.rotateLeft(mix, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four rounds of acc += lowestOneBit(seed) ^ acc; with the default seed, which is
                // odd, lowestOneBit is 1.
                acc += Integer.lowestOneBit(seed) ^ acc;
            }
            // Groups as (state | mix) ^ (state & 0x20).
            state ^= (state | mix) ^ state & 0x20;
            mix -= Integer.rotateRight(state, mix & 0x1f);
            acc ^= (seed + state) * 235 - (acc + mix) * 299;
            // The character is only appended; it does not enter acc, state or mix.
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 18) + mix ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with the seed. value's low five bits give the shift used throughout, and the
     * branch depends only on seed.
     */
    public int mixIndex(int value) {
        int mix = seed ^ value;
        int t = Integer.reverseBytes(mix) ^ 0x31a5f5ec;
        int shift = value & 0x1f;
        int u = mix + (mix << shift);
        int w;
        // When seed's low five bits are zero the rotation does nothing and the else branch runs;
        // the default seed has low bits 31.
        if (Integer.rotateRight(832959980, seed & 0x1f) != 832959980) {
            w = u ^ ((u | t) ^ u & 0x193);
            t ^= Integer.reverse(t);
        } else {
            w = u ^ (u >>> shift ^ t + t);
        }
        int p = w - t;
        // p - p is zero, so q is p rotated left by shift.
        int q = Integer.rotateLeft(p, shift) - (p - p);
        int r = p - seed + (p >>> shift);
        return Integer.rotateLeft(832959980, 22) ^ r ^ q;
    }

    /**
     * Returns the last index among the first 32 whose check value equals target, or -1. mix starts
     * from seed XOR target, and acc from a fixed constant.
     */
    public int lastMatch(int[] values, int target) {
        int mix = seed ^ target;
        Integer.reverseBytes(mix);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int acc = 832959401;
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = Integer.highestOneBit(value) ^ acc;
            // With lowestOneBit(acc) ^ mix masked to two bits, 0 and 1 have their own cases and 2
            // and 3 share the default.
            switch ((Integer.lowestOneBit(acc) ^ mix) & 3) {
                case 0:
                    acc ^= ((t | mix) ^ t & 0x25b) + mix * value;
                    break;
                case 1:
                    acc -= (t + t) * 803;
                    break;
                default:
                    acc ^= mix << (t & 0x1f) ^ mix + t;
                    break;
            }
            int u = t - (value + t ^ (seed + acc) * 557);
            // Both sides use the old mix, so this is mix ^ (mix - acc).
            mix ^= mix - acc;
            if ((Integer.rotateLeft(acc, 20) + u ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Groups up to 32 values into at most 11 buckets, slots 0..10, listed in the order each slot
     * is first used. Each stored entry is the element XORed with that step's mix.
     */
    public Map<Integer, List<Integer>> bucketValuesHashed(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 832959814;
        int mix = reverse ^ 0x31a5f546;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = acc - (mix - acc ^ ((seed | mix) ^ mix & 0x311));
            int stateShift = state & 0x1f;
            acc = t + Integer.rotateRight(t, stateShift);
            int valueShift = value & 0x1f;
            int u = mix - ((acc >> valueShift) + (acc + acc));
            int w = u - (u + value ^ acc * value);
            // Groups as (acc >>> stateShift) ^ (state << valueShift).
            int p = acc >>> stateShift ^ state << valueShift;
            acc = p >>> stateShift ^ (state ^ p);
            mix = w + ((w ^ w) + (Integer.highestOneBit(value) ^ w));
            for (int k = 0; k < 3; k++) {
                state += acc - seed;
                mix ^= ((state | acc) ^ state & 0x182) + (Integer.bitCount(mix) ^ mix);
            }
            // Clearing the sign bit before % 11 keeps the slot in 0..10.
            int slot = ((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x7fffffff) % 11;
            List<Integer> bucket = buckets.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(slot, bucket);
            }
            bucket.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Keeps a running negated sum of packed longs over the first 32 values, with out[i] holding
     * the total after element i and overflow wrapping.
     */
    public long[] runningLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 832959407;
        int mix = bitCount ^ 0x31a5f3af;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = acc + ((mix | acc) ^ mix & 0x2e4);
            state = (state - (((acc | value) ^ acc & 0x365) - (acc ^ value)) ^ (acc + mix) * 483 - (acc >>> (seed & 0x1f))) + (mix - value) ^ seed + t;
            // Signed comparison of state rotated by mix's low five bits against the element.
            if (Integer.rotateRight(state, mix & 0x1f) >= value) {
                mix = mix + state + (t + t) * 657;
                acc = t - ((state >> (t & 0x1f)) - (Integer.reverse(mix) ^ t));
            } else {
                acc = t + (seed ^ mix);
            }
            for (int k = 0; k < 3; k++) {
                // acc, seed and state stay fixed in this loop, so only k changes the test, and the
                // first branch always yields the same mix.
                if ((acc + seed) * 779 >= k) {
                    mix = acc - seed ^ state >> (state & 0x1f);
                } else {
                    mix -= (acc + mix) * 477;
                }
            }
            total -= (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Emits min(64, max(0, count)) packed longs. pos counts down from n - 1 to 0 and feeds shifts
     * and bit counts, while count also seeds mix.
     */
    public List<Long> expandLongs(int count) {
        int mix = seed ^ count;
        int reverse = Integer.reverse(mix);
        int acc = 832959433;
        int state = reverse ^ 0x31a5f3c9;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int pos = n - 1 - idx;
            acc -= state * mix - (acc + seed);
            int t = acc - seed - (Integer.bitCount(seed) ^ mix);
            int u;
            if ((seed ^ t) >= t) {
                u = t + (Integer.highestOneBit(t) ^ acc) - ((Integer.highestOneBit(pos) ^ acc) - (seed ^ acc));
            } else {
                u = t ^ (Integer.rotateRight(mix, acc & 0x1f) ^ seed * t);
            }
            // branch 0 mixes in highestOneBit(pos), branch 1 leaves u unchanged, and 2 or 3
            // subtract bitCount(pos) ^ acc.
            int branch = ((seed | acc) ^ acc & 0x19d) & 3;
            if (branch == 0) {
                u = (u ^ Integer.highestOneBit(pos)) + (acc ^ u);
            } else if (branch != 1) {
                u -= Integer.bitCount(pos) ^ acc;
            }
            // pos is below 64, so pos & 0x1f maps positions 32..63 onto shifts 0..31.
            int shift = pos & 0x1f;
            mix = Integer.rotateRight(u, shift) ^ acc >>> shift;
            state = u - ((u + mix) * 221 - (mix << shift));
            result.add((long) (Integer.rotateLeft(acc, 25) + state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return result;
    }

    /**
     * Groups values into at most four buckets, slots 0..3, reading the first 32 elements from last
     * to first. Within a bucket later array positions therefore come first, and slots are listed
     * in the order first used. Stored entries are the element XORed with that step's mix.
     */
    public Map<Integer, List<Integer>> bucketByMod4(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 832959581;
        int mix = bitCount ^ 0x31a5f45d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[n - 1 - idx];
            int t = mix - ((mix + value) * 83 ^ state >> (state & 0x1f));
            acc ^= t >> (acc & 0x1f);
            int u = t ^ acc * t;
            // Groups as (state << (u & 0x1f)) & 3; any shift of 2 or more zeroes the low bits and
            // picks case 0.
            switch (state << (u & 0x1f) & 3) {
                case 0:
                    state = acc * value;
                    break;
                case 1:
                    state += acc + value;
                    break;
                case 2:
                    state -= (acc + acc) * 767;
                    break;
                default:
                    acc -= (u >>> (value & 0x1f)) + (u ^ seed);
                    break;
            }
            Integer.rotateLeft(state, acc & 0x1f);
            Integer.bitCount(acc);
            for (int k = 0; k < 4; k++) {
                // state does not change in this loop, so the four XORs cancel in pairs and acc
                // ends where it started.
                acc ^= state >> (state & 0x1f);
            }
            mix = Integer.rotateRight(acc, state & 0x1f);
            int slot = ((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x7fffffff) % 4;
            List<Integer> bucket = buckets.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(slot, bucket);
            }
            bucket.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Folds the first 32 longs, last to first, into one long. Each element is reduced to 32 bits
     * by XORing its halves, the same folding Long.hashCode uses.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 832959785;
        int mix = reverse ^ 0x31a5f529;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            for (int r = 2; r > 0; r--) {
                // The test reads only mix, which this loop does not change, so both rounds take
                // the same branch.
                if ((mix + mix) * 237 > 15) {
                    state += (state | acc) ^ state & 0x160;
                } else {
                    acc += (seed + state) * 387 ^ state + (r - 1);
                }
            }
            int t = state + Integer.rotateLeft(acc, state & 0x1f);
            // The folded element enters state here and again into acc below.
            state = ((t ^ t * seed) + seed) * 385 ^ (int) (value ^ value >>> 32);
            for (int k = 0; k < 2; k++) {
                mix += seed ^ mix;
            }
            acc = state >>> (mix & 0x1f) ^ (int) (value ^ value >>> 32);
        }
        return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints and the seed, then takes the greatest common divisor of two derived positive
     * longs. It returns that divisor XORed with a mixed int, which is sign-extended to long for
     * the XOR.
     */
    public long combinePair(int first, int second) {
        int mix = first ^ second ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 832959670;
        int state = reverse ^ 0x31a5f4b6;
        // Groups as (mix - 832959670) & 3.
        switch (mix - 832959670 & 3) {
            case 0:
                mix += mix ^ 0x31a5f4b6 ^ ((seed | mix) ^ mix & 0x249);
                break;
            case 1:
                mix = (mix + first) * 811 + ((state | mix) ^ state & 0x221);
                break;
            case 2:
                acc = 832959670 - ((state + mix) * 343 + (state + state) * 509);
                break;
            default:
                mix += Integer.rotateLeft(state, mix & 0x1f) + (832959670 >> (seed & 0x1f));
                break;
        }
        int t = state ^ acc - first - (Integer.lowestOneBit(mix) ^ acc);
        int shift = t & 0x1f;
        int u = acc - (mix + first - (mix << shift));
        int w = mix + (Integer.rotateRight(t, first & 0x1f) + (t << shift));
        int p = t - w ^ (Integer.bitCount(t) ^ u);
        int q = p ^ u * p;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding a masked
        // byte plus 1 makes left at least 1.
        long left = Math.abs((long) first) + (w & 0xff) + 1L;
        long right = Math.abs((long) second) + (u & 0xff) + 1L;
        // greatest common divisor of both operands
        while (right != 0L) {
            // The loop ends because right starts at 1 or more and each remainder is smaller; for
            // example (12, 18) becomes (18, 12), (12, 6), (6, 0), leaving 6.
            long rest = left % right;
            left = right;
            right = rest;
        }
        // The right-hand int is sign-extended, so when it is negative the upper 32 bits of the
        // result are the complement of left's upper bits.
        return left ^ (w ^ Integer.rotateLeft(u, 17) + q);
    }

    /**
     * Mixes one int with the seed through a four-way switch and a two-way branch. The result is a
     * pure function of value and seed.
     */
    public int mixCode(int value) {
        int mix = seed ^ value;
        int bitCount = Integer.bitCount(mix);
        int acc = 832960049;
        int state = bitCount ^ 0x31a5f631;
        int t = Integer.bitCount(value) ^ 0x31a5f631;
        int u = state * value;
        int w = mix - (t - u);
        // The case is the low two bits of reverse(value) ^ w.
        switch ((Integer.reverse(value) ^ w) & 3) {
            case 0:
                w ^= Integer.highestOneBit(state) ^ 0x31a5f631 ^ Integer.rotateLeft(832960049, state & 0x1f);
                break;
            case 1:
                state = state ^ w ^ w + w;
                break;
            case 2:
                state += 832960049 - value - (Integer.bitCount(value) ^ w);
                break;
            case 3:
                acc = 832960049 + ((state ^ value) + ((w | 0x31a5f631) ^ w & 0x20d));
                break;
            default:
                acc = 832960049 - (Integer.rotateLeft(832960049, state & 0x1f) + u);
                break;
        }
        int p = state - (value + w) * 307;
        int q = acc + (w + acc) * 15;
        int r;
        // The value is compared as a signed int, so any result with the top bit set takes the else
        // branch.
        if (((w | seed) ^ w & 0x13d) > 7) {
            r = p - w * q;
            q ^= (w | q) ^ w & 0xcb;
        } else {
            r = p - ((seed | w) ^ w & 0x32f ^ (p + q) * 363);
        }
        int z = (q + q) * 619 ^ r;
        return w ^ Integer.rotateLeft(q, 5) + z;
    }

    /**
     * Passes value through ScrambleMixer.mixScalar on a fresh mixer, then combines that result
     * with the seed through a four-way switch. The result depends on value, seed and what
     * mixScalar returns.
     */
    public int mixViaMixer(int value) {
        int mixed = new ScrambleMixer().mixScalar(value);
        int mix = seed ^ mixed;
        int reverse = Integer.reverse(mix);
        int t = 832959648 * reverse;
        int u = mix + (reverse ^ 0x31a5f4a0 ^ mix) - t;
        // Low two bits of the wrapped product reverse * mixed pick the case.
        switch (reverse * mixed & 3) {
            case 0:
                reverse = reverse - 832959648 + Integer.rotateLeft(u, seed & 0x1f);
                break;
            case 1:
                u = 832959648 - seed ^ t;
                break;
            case 2:
                u = (u ^ mixed) - (reverse + reverse);
                break;
            default:
                reverse ^= Integer.rotateLeft(reverse, u & 0x1f);
                break;
        }
        // Evaluates as (rotateLeft(...) + reverse) ^ u.
        return Integer.rotateLeft(832959648 + Integer.rotateRight(reverse, mixed & 0x1f), 24) + reverse ^ u;
    }

    /**
     * Keeps a running negated sum of packed longs over the first 32 values, storing the total
     * after each element, with overflow wrapping.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 832959742;
        int mix = bitCount ^ 0x31a5f4fe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = acc + (acc + state) * 529;
            mix += Integer.rotateLeft(state, mix & 0x1f) ^ t - seed;
            acc = t ^ (Integer.bitCount(state) ^ t) - (t - value);
            // Shifts bind first: (acc >> (value & 0x1f)) ^ rotateRight(acc, seed & 0x1f).
            state ^= acc >> (value & 0x1f) ^ Integer.rotateRight(acc, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                acc = Integer.rotateRight(mix, state & 0x1f);
            }
            total -= (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, front to back, into one long. Each element is reduced to 32 bits
     * by XORing its halves before mixing.
     */
    public long foldLongArray(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 832960000;
        int mix = reverseBytes ^ 0x31a5f600;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int t = state - Integer.rotateLeft(state, seed & 0x1f);
            int u = t - seed - Integer.rotateRight(acc, mix & 0x1f);
            int w = u - (mix - u);
            int p;
            if ((t + seed) * 91 == 10) {
                mix += t + t;
                p = seed + mix + w * w;
            } else {
                p = Integer.lowestOneBit(w) ^ t ^ (Integer.reverse(seed) ^ w);
            }
            int q = t + p;
            // Groups as q - ((q >>> shift) ^ (reverseBytes(folded) ^ mix)), where the shift is the
            // folded element's low five bits.
            state = q - (q >>> (folded & 0x1f) ^ (Integer.reverseBytes(folded) ^ mix));
            int combined = mix | w;
            // mix & 0x33c has low bits 00, so the case equals (mix | w) & 3.
            switch ((mix & 0x33c ^ combined) & 3) {
                case 0:
                    state ^= mix - mix;
                    break;
                case 1:
                    state = (state | w) ^ w & 0x6b ^ (Integer.bitCount(folded) ^ mix);
                    break;
                case 2:
                    mix += w * state - (w + state) * 77;
                    break;
                case 3:
                    state ^= (state ^ mix) + (combined ^ w & 0x29a);
                    break;
                default:
                    mix += mix - seed;
                    break;
            }
            // acc is replaced each step from state and the folded element.
            acc = state - folded;
        }
        return (long) (Integer.rotateLeft(acc, 14) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose check value equals target, or -1. mix starts
     * from seed XOR target.
     */
    public int matchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 832959468;
        int state = bitCount ^ 0x31a5f3ec;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = Integer.rotateLeft(acc, state & 0x1f) + (state + state);
            // t -= t + t sets t to -t, so after four rounds t is back where it began while mix has
            // absorbed t, -t, t and -t in turn.
            for (int r = 4; r > 0; r--) {
                mix += mix ^ t;
                t -= t + t;
            }
            state = (t + seed) * 69;
            mix += acc >> (state & 0x1f);
            switch ((value ^ acc) & 3) {
                case 0:
                    mix -= seed + acc;
                    break;
                case 1:
                    acc = (seed | acc) ^ acc & 0x350;
                    break;
                case 2:
                    // state ^ mix ^ state is mix, so this case copies mix into state.
                    state = state ^ mix ^ state;
                    break;
                default:
                    acc += state - mix;
                    break;
            }
            if ((Integer.rotateLeft(acc, 9) - state ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Folds the first 32 longs, front to back, into one long after reducing each to 32 bits by
     * XORing its halves.
     */
    public long foldLongsMix(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 832959896;
        int mix = bitCount ^ 0x31a5f598;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            int t = acc + (Integer.bitCount(mix) ^ acc);
            int u = mix + ((t >> (folded & 0x1f)) - (t >>> (mix & 0x1f)));
            int w;
            int p;
            // The wrapped sum is below u when t is negative without wraparound, or positive with
            // wraparound.
            if (t + u < u) {
                u -= ((seed | u) ^ u & 0x324) - (t + folded);
                w = state << (t & 0x1f);
                p = (state | state) ^ state & 0x27f;
            } else {
                w = (u + folded) * 377;
                p = Integer.rotateRight(u, state & 0x1f);
            }
            mix = u ^ w - p;
            // The first part is always zero, since mix - mix is zero.
            int[] parts = {mix - mix, (mix + t) * 829, Integer.rotateRight(t, state & 0x1f)};
            for (int k = 0; k < 3; k++) {
                int part = parts[k];
                mix -= part ^ state ^ ((t | part) ^ t & 0x109);
            }
            acc = (t ^ (Integer.highestOneBit(folded) ^ t ^ ((state | mix) ^ state & 0x320))) - (mix + mix);
        }
        return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to one output. mix and acc carry between elements, so each
     * output depends on earlier elements.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 832959343;
        int mix = reverseBytes ^ 0x31a5f36f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // state after this loop depends only on mix, acc, value and seed, not on its previous
            // value.
            for (int r = 3; r > 0; r--) {
                int t = mix >>> (value & 0x1f) ^ (acc ^ seed);
                state = t ^ (mix >> (seed & 0x1f)) - (acc ^ t);
            }
            int u = Integer.lowestOneBit(value) ^ state;
            state ^= ((mix | u) ^ mix & 0x236) + (state - value);
            acc = u - (mix - value ^ Integer.rotateRight(mix, mix & 0x1f));
            // mix grows by twice the new state and carries into the next element's shifts.
            mix += state + state;
            out[idx] = Integer.rotateLeft(acc, 14) - mix ^ state;
        }
        return out;
    }

    /**
     * Mixes one int with the seed through four rounds that fold value into acc and feed acc into
     * state.
     */
    public int rollIntAlt(int value) {
        int mix = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 832959967;
        int state = reverseBytes ^ 0x31a5f5df;
        for (int r = 4; r > 0; r--) {
            // Groups as (acc & 0x6a) ^ (acc | value).
            acc = acc & 0x6a ^ (acc | value);
            state += state - acc + (mix + mix) * 567;
        }
        int t = state * acc ^ acc << (seed & 0x1f);
        // Evaluates as (rotateLeft(acc * t + seed * t, 26) + state) ^ t.
        return Integer.rotateLeft(acc * t + seed * t, 26) + state ^ t;
    }

    /**
     * Maps each of the first 32 ints to a mixed value and returns them sorted, ascending or, when
     * descending is set, descending. Positions in the output therefore no longer match input
     * positions.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 832959192;
        int mix = bitCount ^ 0x31a5f2d8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = (mix + acc) * 627;
            int rotated = Integer.rotateRight(t, acc & 0x1f);
            int stateShift = state & 0x1f;
            int u = t ^ rotated + Integer.rotateRight(t, stateShift);
            int w = Integer.rotateRight(acc, stateShift) + u * seed;
            for (int k = 0; k < 2; k++) {
                w -= seed;
                acc -= (seed + w) * 761 ^ state + acc;
            }
            acc -= state - acc;
            int wShift = w & 0x1f;
            for (int k = 0; k < 3; k++) {
                acc -= seed + w;
            }
            // Groups as ((state >> wShift) + w) ^ value, the only place the element enters.
            mix = (state >> wShift) + w ^ value;
            out[idx] = Integer.rotateLeft(acc, 13) ^ state ^ mix;
        }
        // insertion sort, descending when requested
        for (int idx = 1; idx < n; idx++) {
            int current = out[idx];
            int pos;
            // Strict comparisons stop at equal values, so ties keep their computed order;
            // ascending {3, 1, 2} becomes {1, 3, 2} and then {1, 2, 3}.
            for (pos = idx - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            out[pos + 1] = current;
        }
        return out;
    }

    /**
     * Rewrites each key as prefix + key + hex suffix in insertion order, converting values with
     * String.valueOf. The suffix depends only on the running state, not on the key text. A null
     * map gives an empty result, a null prefix acts as empty, and colliding rewritten keys keep
     * the later value.
     */
    public Map<String, String> tagMapKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 832959226;
        int mix = bitCount ^ 0x31a5f2fa;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int t = state ^ (Integer.lowestOneBit(acc) ^ mix ^ state * mix);
            int u = acc - (Integer.reverse(seed) ^ mix);
            int w = mix + t;
            // 807 leaves remainder 3 modulo 4, so the case is (3 * w) & 3; w = 1 takes the default
            // and w = 2 takes case 2.
            switch (w * 807 & 3) {
                case 0:
                    u = (u + seed) * 607 ^ ((t | t) ^ t & 0x17a);
                    break;
                case 1:
                    mix = seed + u;
                    break;
                case 2:
                    t -= u - seed + w;
                    break;
                default:
                    u -= Integer.rotateLeft(t, u & 0x1f);
                    break;
            }
            int p = t ^ (t + mix) * 899 + (mix ^ u) ^ Integer.highestOneBit(u);
            int shift = mix & 0x1f;
            int q = p + Integer.rotateLeft(u, shift);
            // acc is replaced by u rotated right one bit, discarding its earlier value.
            acc = Integer.rotateRight(u, 1);
            mix -= (q >> shift) + (Integer.lowestOneBit(seed) ^ acc);
            state = q ^ ((q | acc) ^ q & 0x22e);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 10) ^ state ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }
}
