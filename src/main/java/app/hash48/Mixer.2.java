package app.hash48;

import app.hash23.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each method is deterministic: the result depends only on the arguments and the current seed, and
 * no method writes a field. Inputs are capped at 32 elements, 64 characters or 16 by 16 cells.
 * Anything past the cap is ignored rather than rejected, and a null input is treated as empty.
 */
public final class Mixer {

    /**
     * Public and mutable. Every method reads it on each call, so changing it changes every later
     * result, and nothing synchronizes a change against calls already running. No method here
     * writes it.
     */
    public int seed = 965695;
    public final long salt;

    /**
     * seed keeps its field initializer; only salt is assigned here.
     */
    public Mixer() {
        salt = 130475286L;
    }

    public long mixLongs(long[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130475637;
        int mix = bitCount ^ 0x7c6e675;
        // At most the first 32 values are mixed. For null or empty input the loop is skipped and
        // the result comes from the starting values alone.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long raw = values[idx];
            // Folds the upper and lower halves together so both affect the mix; raw =
            // 0x0000000100000002L gives folded = 3.
            int folded = (int) (raw ^ raw >>> 32);
            int t = state - (acc - state ^ acc - seed);
            int rounds = 3;
            int u;
            do {
                u = acc - t ^ acc >> (folded & 0x1f);
                // Precedence makes this (acc & 0x321) ^ (acc | rounds). The body runs for rounds
                // 3, 2 and 1, and only the last u survives.
                acc = acc & 0x321 ^ (acc | rounds);
            } while (--rounds > 0);
            // Precedence makes this (t - u) & 3, so branch is always in 0..3.
            int branch = t - u & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t ^= (t | folded) ^ t & 0xd8;
                    } else {
                        u = (u ^ seed) + (acc ^ folded);
                    }
                } else {
                    u -= t;
                }
            } else {
                u ^= Integer.rotateLeft(t, u & 0x1f) ^ Integer.rotateRight(t, seed & 0x1f);
            }
            mix = u - (u + t) * 909;
            int w = (t + acc) * 685 - mix * mix;
            state = (Integer.bitCount(folded) ^ mix) + w;
        }
        // The int on the left fills the upper 32 bits. Masking state with 0xffffffffL stops its
        // sign from spreading into them, so the lower half is exactly state. For example, state =
        // -1 contributes 0x00000000ffffffffL, not -1L.
        return (long) (Integer.rotateLeft(state, 22) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns a new LinkedHashMap in the input's iteration order. Each key becomes prefix + key +
     * a hex suffix, and the suffix depends on state carried over from earlier entries, so the same
     * key gets a different suffix at a different position. Null keys and values become the text
     * "null". If two combined keys coincide, the later entry replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130476111;
        int mix = bitCount ^ 0x7c6e84f;
        // Created before the null check so that a null map still yields an empty, modifiable map.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = acc ^ Integer.rotateLeft(state, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                // state - state is 0, so this test is mix <= 0. mix does not change inside the
                // loop, so all four rounds take the same branch.
                if (state - state >= mix) {
                    t -= (t | t) ^ t & 0x306 ^ t * mix;
                } else {
                    state = (seed + mix) * 359;
                }
            }
            int u;
            if ((t ^ seed) <= hashCode) {
                mix += mix * hashCode;
                u = (state + mix) * 813;
            } else {
                u = (Integer.bitCount(seed) ^ state) - ((t | t) ^ t & 0x36a);
            }
            acc = t ^ u;
            int w = mix - (state * state - (state << (hashCode & 0x1f)));
            mix = w ^ (state ^ Integer.reverseBytes(w));
            state = acc - acc + (Integer.reverse(mix) ^ acc);
            // Integer.toHexString prints the suffix as unsigned lowercase hex without leading
            // zeros, so it is 1 to 8 digits; -1 gives "ffffffff".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 30) + mix ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    public long mixIntMatrix(int[][] matrix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130476025;
        int mix = reverseBytes ^ 0x7c6e7f9;
        // At most 16 rows are read, and at most 16 columns per row. Null rows are skipped and rows
        // of different lengths are accepted.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    // Precedence makes this (mix + acc) & 3, so branch is always in 0..3.
                    int branch = mix + acc & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch == 2) {
                                acc ^= (state | state) ^ state & 0xf2;
                            } else if (branch != 3) {
                                state = Integer.lowestOneBit(acc) ^ acc;
                            } else {
                                mix += Integer.rotateLeft(mix, seed & 0x1f);
                            }
                        } else {
                            mix += acc + value;
                        }
                    } else {
                        acc = ((mix | state) ^ mix & 0x204) - (Integer.bitCount(value) ^ mix);
                    }
                    int t = acc + (mix - seed ^ state + state);
                    mix += (mix + mix) * 829 ^ ((mix | value) ^ mix & 0x28a);
                    int u = (state & 0x2a5 ^ (state | t)) + ((mix | value) ^ mix & 0xe5);
                    int w;
                    if (mix + value < u) {
                        w = t - (u + t);
                        u += w * seed;
                    } else {
                        w = (mix + seed) * 743;
                    }
                    state = u + ((value ^ w) + (w - seed));
                    acc = w ^ mix;
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 16) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Counts items under keys made of the trimmed item (null becomes "") plus one or two hex
     * digits in 0..1f. The digits come from the running state, so equal items may be counted under
     * different keys. The counts always add up to the number of items read, at most 32.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 130475859;
        int mix = reverse ^ 0x7c6e753;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                // The hash uses the untrimmed item while the key uses the trimmed one, so " a" and
                // "a" share a key prefix but feed different values into the mix.
                hash = item.hashCode();
            }
            mix -= (mix + hash) * 469;
            for (int round = 0; round < 2; round++) {
                if (acc + round < 14) {
                    state -= state << (state & 0x1f);
                } else {
                    acc += Integer.rotateLeft(acc, acc & 0x1f);
                }
            }
            state -= Integer.rotateLeft(acc, mix & 0x1f) + (mix - seed);
            acc = Integer.reverseBytes(hash) ^ state;
            String raw = items[idx];
            // & 0x1f limits the suffix to 0..1f; a value of 27 gives "1b", so item "a" is counted
            // under "a1b".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 13) + mix ^ acc) & 0x1f);
            // The first sighting of a key stores 1; each later one adds 1, and LinkedHashMap keeps
            // the order in which keys first appeared.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Reads at most the first 64 characters, back to front, and cuts them into parts; joining the
     * parts gives that prefix reversed. Empty or null text gives an empty list.
     */
    public List<String> splitReversed(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130475676;
        int mix = reverseBytes ^ 0x7c6e69c;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters take part, even though they are then read from the end.
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            // For length 3 this visits indices 2, 1, 0.
            char ch = text.charAt(length - 1 - idx);
            acc += (acc + ch) * 423;
            int branch = ((state | mix) ^ state & 0xfb) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= state - acc;
                } else {
                    state ^= state >> (mix & 0x1f);
                }
            } else {
                acc = (state | state) ^ state & 0x2db;
            }
            int shift = acc & 0x1f;
            state -= Integer.rotateRight(state, shift);
            int t = state + mix - (mix >> shift);
            mix = (t << shift) + t;
            builder.append(ch);
            // close the current part when the low bit of the mixed state is clear
            if (((Integer.rotateLeft(state, 21) - mix ^ acc) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing characters that did not end on a split point. Each character is
        // appended before the split test, so no part is ever empty.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * A pure function of the two arguments and seed. All arithmetic wraps modulo 2^32 and never
     * throws.
     */
    public int combineInts(int first, int second) {
        int t = second ^ first ^ seed;
        int u = Integer.reverseBytes(t) ^ 0x7c6e815;
        int low = Integer.lowestOneBit(t) ^ 0x7c6e815;
        int shift = first & 0x1f;
        int v = t + (low ^ t << shift);
        int w;
        if (130476053 >> (u & 0x1f) == u) {
            u = v ^ Integer.bitCount(seed);
            w = (0x7c6e815 | v) ^ 1 ^ v;
        } else {
            w = (first ^ u) + v;
        }
        int p = (w >>> shift) - (u - 130476053);
        int q = u ^ (Integer.lowestOneBit(w) ^ w);
        return w ^ Integer.rotateLeft(p, 3) - q;
    }

    /**
     * The output has min(data.length, 32) bytes, and each is the low 8 bits of a mixed word. Extra
     * input bytes are dropped and null gives an empty array. key is folded into the starting mix
     * together with seed.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 130475496;
        int acc = reverseBytes ^ 0x7c6e5e8;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int idx = 0; idx < length; idx++) {
            // Bytes are signed, so 0x80..0xff enter the arithmetic as -128..-1.
            byte b = data[idx];
            acc += Integer.rotateRight(state, seed & 0x1f);
            int t = mix - (Integer.reverseBytes(acc) ^ acc);
            int u = (t + t) * 159 ^ acc * b;
            int rounds = 2;
            do {
                if ((Integer.highestOneBit(acc) ^ u) == 19) {
                    u -= (Integer.reverseBytes(seed) ^ u) - (state >>> (b & 0x1f));
                } else {
                    u ^= u - state + acc * state;
                }
            } while (--rounds > 0);
            int shift = state & 0x1f;
            int v = u + (((acc | u) ^ acc & 0x3d) - Integer.rotateLeft(acc, shift));
            if (state + state <= acc) {
                v = (acc << shift) - (state - acc);
            } else {
                state = (Integer.lowestOneBit(acc) ^ v) + (state + v);
            }
            mix = v + acc + (acc >> (b & 0x1f));
            // The cast keeps only the low 8 bits of the mixed word.
            out[idx] = (byte) (Integer.rotateLeft(state, 17) - acc ^ mix);
        }
        return out;
    }

    /**
     * Produces one character in 32..95 per input character, from at most the first 64 characters
     * read back to front. Null or empty text gives "".
     */
    public String hashToText(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130475899;
        int mix = bitCount ^ 0x7c6e77b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int t = mix >>> (state & 0x1f) ^ acc - ch;
            mix = t ^ acc + state - (acc ^ t);
            int branch = (state ^ acc) & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= acc + mix - (ch + acc) * 415;
                    } else {
                        acc ^= seed * acc + (acc + mix) * 765;
                    }
                } else {
                    mix += (seed | acc) ^ acc & 0x54 ^ ((mix | seed) ^ mix & 0x21d);
                }
            } else {
                state += Integer.highestOneBit(mix) ^ mix;
            }
            // Runs twice. The second pass rotates by 0, so state leaves this loop equal to acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = Integer.rotateLeft(acc, next & 0x1f);
                rounds = next;
            }
            acc ^= (mix + acc) * 853;
            // map into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(state, 7) - mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Same row, column and null-row limits as mixIntMatrix; the low half of the result is the
     * final state.
     */
    public long mixIntMatrixAlt(int[][] matrix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130475328;
        int mix = reverseBytes ^ 0x7c6e540;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    acc ^= Integer.rotateRight(acc, acc & 0x1f);
                    for (int round = 0; round < 3; round++) {
                        acc -= state << (acc & 0x1f) ^ mix - seed;
                        state = mix ^ seed ^ (Integer.reverseBytes(seed) ^ acc);
                    }
                    int t = state + acc;
                    mix += t * 465;
                    state -= t * 319 - ((state | acc) ^ state & 0x30a);
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 4) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Same limits and packing as mixLongs: at most 32 values, with the final state in the low
     * half.
     */
    public long mixLongsAlt(long[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 130475685;
        int mix = reverse ^ 0x7c6e6a5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long raw = values[idx];
            int folded = (int) (raw ^ raw >>> 32);
            mix *= state;
            // With wraparound arithmetic, t always equals seed.
            int t = state - (state - seed);
            int u = Integer.reverse(mix) ^ t;
            int shift = acc & 0x1f;
            int v = t ^ (u ^ Integer.rotateRight(acc, shift));
            state = v + (v + folded);
            int branch = acc * seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += state >> shift;
                } else {
                    int rotateLeft = Integer.rotateLeft(acc, mix & 0x1f);
                    int w = Integer.bitCount(acc) ^ acc;
                    acc ^= rotateLeft ^ w;
                }
            } else {
                int rotateLeft = Integer.rotateLeft(acc, seed & 0x1f);
                int w = state >>> (mix & 0x1f);
                acc ^= rotateLeft ^ w;
            }
            acc ^= folded ^ state;
        }
        return (long) (Integer.rotateLeft(state, 16) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Reads at most the first 64 characters front to back and produces one character in 32..95 for
     * each.
     */
    public String encodeToText(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130475303;
        int mix = bitCount ^ 0x7c6e527;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int t = acc * acc - (acc - (mix + (mix + mix) ^ state * acc));
            // Starts at 1, so the body below runs exactly once per character.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc - next < state) {
                    acc -= state - ch;
                } else {
                    acc = (t ^ state) - (acc + next);
                }
                rounds = next;
            }
            mix = (Integer.reverse(acc) ^ t) + (Integer.reverseBytes(acc) ^ t);
            state = Integer.rotateLeft(state, seed & 0x1f) ^ ((mix | seed) ^ mix & 0x127);
            builder.append((char) (((Integer.rotateLeft(state, 4) ^ acc ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Same limits and packing as mixLongs: at most 32 values, with the final state in the low
     * half.
     */
    public long mixLongsFold(long[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 130475293;
        int mix = reverse ^ 0x7c6e51d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long raw = values[idx];
            // Precedence groups this as mix += (state + (acc >> k)) >> (mix & 0x1f), where k comes
            // from the folded long.
            mix += state + (acc >> ((int) (raw ^ raw >>> 32) & 0x1f)) >> (mix & 0x1f);
            for (int round = 0; round < 2; round++) {
                mix ^= Integer.highestOneBit(seed);
            }
            state = acc ^ mix;
            int branch = state - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += (mix | state) ^ mix & 0x1f ^ ((mix | mix) ^ mix & 0x35);
                    } else {
                        state += seed + mix;
                    }
                } else {
                    state = (state | acc) ^ acc & 0x396;
                }
            } else {
                mix -= Integer.rotateLeft(acc, seed & 0x1f);
            }
            acc ^= state + state;
        }
        return (long) (Integer.rotateLeft(state, 6) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Same result shape as prefixMapKeys. The suffix again depends on entries seen earlier.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130475451;
        int mix = reverseBytes ^ 0x7c6e5bb;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Integer.bitCount(key.hashCode());
            for (int round = 0; round < 4; round++) {
                mix ^= ((acc | acc) ^ acc & 0x376) + mix * acc;
            }
            int t = acc - ((state | acc) ^ state & 0xe4);
            int u = state ^ (Integer.lowestOneBit(t) ^ t);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mix + mix <= t) {
                    mix ^= (seed ^ mix) - (mix + t) * 587;
                } else {
                    u = u * t + (Integer.lowestOneBit(t) ^ mix);
                }
                rounds = next;
            }
            acc = t ^ ((u | u) ^ u & 0x20e) - (mix >> (t & 0x1f));
            state = Integer.rotateLeft(acc, u & 0x1f);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 11) + mix ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Eleven bins. Each of at most 64 characters adds 1..4 to one bin, so the bins sum to between
     * length and 4 * length.
     */
    public int[] charHistogram(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130476216;
        int mix = reverseBytes ^ 0x7c6e8b8;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] histogram = new int[11];
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int t = state ^ mix - seed - ((mix | acc) ^ mix & 0x328);
            state = t + ((t >> (seed & 0x1f)) - (Integer.reverseBytes(acc) ^ mix)) + (acc ^ ch);
            int u = acc + ((mix + mix) * 853 - (ch + acc));
            if (mix << (seed & 0x1f) > 1) {
                u = (seed + state) * 561 - (u ^ state);
            } else {
                state += u - seed - (mix << (seed & 0x1f));
            }
            acc = (Integer.reverseBytes(mix) ^ state) - (u - u);
            // Clearing the sign bit keeps the index non-negative before % 11. For example, -5
            // becomes 2147483643, which lands in bin 8.
            histogram[((Integer.rotateLeft(state, 25) + mix ^ acc) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return histogram;
    }

    public int mixInt(int value) {
        int t = seed ^ value;
        int u = Integer.reverse(t) ^ 0x7c6e724;
        Integer.highestOneBit(seed);
        for (int round = 0; round < 4; round++) {
            u -= u * u;
        }
        int rotateRight = Integer.rotateRight(t, t & 0x1f);
        int v = Integer.highestOneBit(value) ^ u ^ rotateRight ^ 0x7c6e724;
        int w = t ^ (t ^ u);
        int z = w + (seed + w + (Integer.bitCount(w) ^ v));
        return Integer.rotateLeft(v, 26) + u ^ z;
    }

    public int mixIntChained(int value) {
        // A new HashMixer3 is made on each call, and this result changes whenever its mixInt does.
        int hashed = new HashMixer3().mixInt(value);
        int t = seed ^ hashed;
        int u = Integer.bitCount(t) ^ 0x7c6e825;
        int shift = hashed & 0x1f;
        int v = 130476069 + ((130476069 >>> shift) + Integer.rotateLeft(u, shift));
        int w = t - (v ^ v);
        int branch = ((v | v) ^ v & 0x76) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch == 2) {
                    w -= Integer.reverse(v) ^ w;
                } else {
                    u ^= (seed | w) ^ w & 0xde ^ w * u;
                }
            }
        } else {
            u ^= u + u;
        }
        Integer.rotateLeft(w, u & 0x1f);
        int p = Integer.lowestOneBit(seed) ^ u ^ w - seed;
        int q = u ^ (w ^ w) - (Integer.reverse(seed) ^ p);
        return Integer.rotateLeft(p, 9) + q ^ w;
    }

    /**
     * Same bin rules as charHistogram, reading the text back to front.
     */
    public int[] charBuckets(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 130476182;
        int mix = reverse ^ 0x7c6e896;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int t = acc - (Integer.lowestOneBit(seed) ^ state) ^ (state & 0x1fc ^ (state | state) ^ (Integer.reverse(state) ^ state));
            int u = t - mix + (seed + mix) * 835;
            acc = Integer.rotateLeft(mix, t & 0x1f) + ((u | u) ^ u & 0x11f);
            if (u - u <= ch) {
                acc = (Integer.reverse(mix) ^ mix) - (Integer.highestOneBit(ch) ^ u);
                u += ((mix | mix) ^ mix & 0x19c) - ch * u;
            } else {
                mix = (acc | ch) ^ acc & 0x33a;
            }
            state = u + (acc << (seed & 0x1f));
            buckets[((Integer.rotateLeft(state, 10) + mix ^ acc) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same row, column and null-row limits as mixIntMatrix; the low half of the result is the
     * final state.
     */
    public long mixIntMatrixRounds(int[][] matrix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 130475561;
        int mix = reverse ^ 0x7c6e629;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    int t = (state | acc) ^ state & 0xf8;
                    int rounds = 3;
                    int branch = (t ^ state) & 3;
                    if (branch != 0) {
                        if (branch == 1) {
                            t += t * acc + t * t;
                        } else if (branch == 2) {
                            state += (t + state) * 661;
                        } else if (branch != 3) {
                            acc -= Integer.lowestOneBit(seed) ^ acc;
                        } else {
                            acc ^= acc + state + (Integer.lowestOneBit(state) ^ t);
                        }
                    } else {
                        acc ^= seed + state;
                    }
                    int u = acc + (state - value - (t - value));
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        int sum = seed + state;
                        int either = t | state;
                        u ^= sum - (t & 0x3df ^ either);
                        t = t & 0x349 ^ either ^ u >> (next & 0x1f);
                        rounds = next;
                    }
                    mix = u - t - (u >> (u & 0x1f)) ^ t;
                    acc = u + ((state | state) ^ state & 0x247) + seed * mix;
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 13) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    public int combineIntsAlt(int first, int second) {
        int t = second ^ first ^ seed;
        int u = Integer.reverseBytes(t) ^ 0x7c6e531;
        int v = 130475313 + u;
        int w = t + Integer.rotateRight(v, t & 0x1f);
        int p;
        if (u * first > v) {
            v = Integer.rotateRight(w, seed & 0x1f) - Integer.rotateRight(w, u & 0x1f);
            p = w + v;
        } else {
            p = w ^ u - v;
        }
        int q = p - (Integer.reverse(seed) ^ u);
        int branch = q * v & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        u += v >> (q & 0x1f);
                    } else {
                        u -= Integer.rotateLeft(q, v & 0x1f);
                    }
                } else {
                    u ^= (seed | q) ^ q & 0x16f ^ (u ^ seed);
                }
            } else {
                v ^= Integer.rotateRight(u, first & 0x1f);
            }
        } else {
            q = u ^ first;
        }
        return Integer.rotateLeft(v, 21) ^ q ^ u;
    }

    /**
     * Groups at most 32 values into buckets 0..9, taking the last of them first. Keys appear in
     * the order first used, and only non-empty buckets are present. The lists hold value ^ state,
     * not the inputs themselves.
     */
    public Map<Integer, List<Integer>> bucketIntsByMod(int[] values) {
        int acc = seed;
        int state = 0x7c6e614 ^ Integer.reverse(acc);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            // Reads values[count - 1] first. With more than 32 values this starts at index 31, not
            // at the end of the array.
            int value = values[count - 1 - idx];
            int diff = acc - seed;
            state -= ((acc | seed) ^ acc & 0x10f) + (state + seed) * 477;
            int t = ((seed | diff) ^ diff & 0x107) + (acc >> (diff & 0x1f));
            int u = t - ((acc | t) ^ acc & 0x136 ^ (acc + acc) * 187);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state - next == u) {
                    u ^= (seed | state) ^ state & 0x1f6;
                } else {
                    state ^= (seed + state) * 617 ^ acc - seed;
                }
                rounds = next;
            }
            int[] parts = new int[3];
            int v = u + (acc ^ u);
            parts[0] = Integer.rotateRight(acc, value & 0x1f);
            parts[1] = (seed | acc) ^ acc & 0x156;
            // v - v is 0, so this slot always holds 0.
            parts[2] = v - v;
            for (int p = 0; p < 3; p++) {
                v ^= (Integer.reverse(seed) ^ acc) - (state - parts[p]);
            }
            // The sign bit is cleared so that % 10 gives 0..9.
            int bucket = ((Integer.rotateLeft(v, 20) ^ acc ^ state) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ state);
        }
        return buckets;
    }

    /**
     * key is folded in with seed, so the same text hashes differently for each key. At most 64
     * characters are read, front to back, and empty text returns the mix of the starting values.
     */
    public int hashString(String text, int key) {
        int acc = key ^ seed;
        int reverse = Integer.reverse(acc);
        int state = 130476177;
        int mix = reverse ^ 0x7c6e891;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int shift = mix & 0x1f;
            int t = acc ^ (Integer.rotateLeft(state, shift) ^ (mix ^ mix));
            int u = t - (((state | mix) ^ state & 0x79) + (seed + t) * 449);
            int v;
            if (Integer.rotateRight(u, shift) != 1) {
                u ^= Integer.highestOneBit(ch) ^ mix;
                v = Integer.reverseBytes(seed) ^ u ^ (seed ^ state);
            } else {
                v = (ch + state) * 111 ^ (u + u) * 351;
            }
            int w = state - v;
            int z = w - (Integer.rotateRight(w, shift) + ((w | u) ^ w & 0x3c8));
            acc = u - (mix - z);
            state = z ^ ((mix | z) ^ mix & 0x348);
        }
        return Integer.rotateLeft(state, 23) ^ acc ^ mix;
    }

    public int combineIntsLooped(int first, int second) {
        int t = second ^ first ^ seed;
        int bitCount = Integer.bitCount(t);
        int state = 130475484;
        int mix = bitCount ^ 0x7c6e5dc;
        int branch = (mix ^ mix) & 3;
        if (branch != 0) {
            if (branch != 1) {
                state = mix >> (first & 0x1f);
            }
        } else {
            t += (Integer.reverse(t) ^ t) - (mix ^ t);
        }
        int u = state - ((t | t) ^ t & 0x386);
        int product = first * u;
        for (int round = 0; round < 4; round++) {
            if ((u ^ u) != 31) {
                u += t + t;
            } else {
                u ^= (u | u) ^ u & 0xcd;
            }
        }
        int v = t ^ product;
        return v ^ Integer.rotateLeft(u, 6) + (product + ((v | v) ^ v & 0x199));
    }

    public Map<String, Integer> countStringArray(String[] items) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 130475499;
        int mix = reverse ^ 0x7c6e5eb;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int t = acc - (state - hash);
            int shift = hash & 0x1f;
            int rotateRight = Integer.rotateRight(t, shift);
            int u = rotateRight ^ ((mix | seed) ^ mix & 0x326);
            if (((t | t) ^ t & 0x1b3) == u) {
                int v = mix ^ seed ^ (u ^ hash);
                state = v + hash ^ Integer.rotateLeft(v, u & 0x1f) ^ u;
            } else {
                state = u ^ (t >> (u & 0x1f)) + (t + u);
            }
            acc = mix * mix - Integer.rotateLeft(state, shift);
            int branch = (mix ^ hash) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        acc = (acc ^ state) - (state - state);
                    } else if (branch != 3) {
                        state -= Integer.rotateRight(acc, state & 0x1f);
                    } else {
                        state ^= state + mix;
                    }
                } else {
                    state ^= (mix + acc) * 651 - Integer.rotateLeft(mix, mix & 0x1f);
                }
            } else {
                mix += state >>> (seed & 0x1f) ^ state - acc;
            }
            String raw = items[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 19) ^ acc ^ mix) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Same reading order and grouping as bucketIntsByMod, but with buckets 0..11 and lists that
     * hold value ^ mix.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130475296;
        int mix = reverseBytes ^ 0x7c6e520;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[count - 1 - idx];
            int t = acc + ((mix >>> (value & 0x1f)) - (state + state));
            acc = t - ((t | mix) ^ t & 0x211);
            int branch = mix + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = (mix + state) * 97 - (state + value) * 697;
                    } else {
                        mix = (seed | acc) ^ acc & 0x291;
                    }
                } else {
                    state = seed * mix;
                }
            } else {
                mix += (state ^ mix) - ((state | acc) ^ state & 0x58);
            }
            int u = state ^ mix + value + (acc ^ value);
            mix -= mix * mix - ((seed | u) ^ u & 0x286);
            state = u + (((u | u) ^ u & 0x19c) + (acc >> (acc & 0x1f)));
            // The sign bit is cleared so that % 12 gives 0..11.
            int bucket = ((Integer.rotateLeft(state, 7) - mix ^ acc) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * A part closes after a character when bits 0 and 2 of the mixed word are both clear. The
     * length cap and empty cases match splitReversed, but this reads front to back and returns an
     * array.
     */
    public String[] splitTokens(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130475765;
        int mix = bitCount ^ 0x7c6e6f5;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int t = mix + (acc + state - (Integer.reverse(seed) ^ acc));
            int rounds = 2;
            int shift;
            do {
                shift = t & 0x1f;
                int u = acc ^ (Integer.rotateLeft(acc, shift) ^ acc >> (acc & 0x1f));
                acc = (u & 0x71 ^ (u | u)) + (state >>> (rounds & 0x1f));
            } while (--rounds > 0);
            acc ^= state >>> (seed & 0x1f);
            int v = t >> shift ^ seed * t;
            mix = t + (t + v);
            state = v - (acc >>> (acc & 0x1f));
            builder.append(ch);
            if (((Integer.rotateLeft(state, 6) + mix ^ acc) & 5) == 0) {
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
     * Fourteen bins. Each character adds 1..4, taken from the low bits of u, to the bin its mix
     * selects.
     */
    public int[] stringBuckets(String text) {
        int acc = seed;
        Integer.reverse(acc);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        int state = 130475680;
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int t = Integer.rotateLeft(acc, seed & 0x1f) - (acc >> (state & 0x1f));
            int u = t ^ ch;
            acc ^= (acc << (ch & 0x1f)) - (Integer.reverse(acc) ^ t);
            if ((u + u) * 207 > 27) {
                u = (u + ch) * 157 + (Integer.lowestOneBit(t) ^ t);
                t = t + acc + (t - t);
            } else {
                acc ^= (u + acc) * 561 ^ t + ch;
            }
            int branch = ((u | seed) ^ u & 0x2c0) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            t ^= Integer.bitCount(ch);
                        } else {
                            acc ^= ch + u ^ (seed + acc) * 945;
                        }
                    } else {
                        acc ^= (acc | acc) ^ acc & 0x306;
                    }
                } else {
                    u ^= Integer.highestOneBit(seed);
                }
            } else {
                t ^= (t ^ seed) - (acc - seed);
            }
            state = u * t;
            buckets[((Integer.rotateLeft(state, 24) - u ^ acc) & 0x7fffffff) % 14] += (u & 3) + 1;
        }
        return buckets;
    }

    public int mixIntRotated(int value) {
        int t = seed ^ value;
        int reverse = Integer.reverse(t);
        int state = 130475520;
        int u = (reverse ^ 0x7c6e600) + value * 130475520 - seed * 130475520;
        int v = t + (t >> (t & 0x1f));
        int branch = Integer.rotateRight(u, v & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        state = 0x7c6e600 ^ Integer.rotateRight(130475520, 0);
                    } else {
                        v ^= (v + u) * 779 ^ (v + 130475520) * 595;
                    }
                } else {
                    u -= 130475520 * v + Integer.rotateLeft(v, seed & 0x1f);
                }
            } else {
                int square = v * v;
                state = 130475520 + (square + square);
            }
        } else {
            u ^= u + u;
        }
        return Integer.rotateLeft(Integer.rotateRight(state, v & 0x1f), 20) - u ^ v;
    }

    /**
     * Returns the greatest common divisor of two offset magnitudes, XORed with a mix of the
     * arguments. Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648.
     * The added (x & 0xff) + 1 keeps both operands at least 1.
     */
    public long mixGcd(int first, int second) {
        int bitCount = Integer.bitCount(first ^ second ^ seed);
        int state = 130475671;
        int mix = bitCount ^ 0x7c6e697;
        int t = Integer.highestOneBit(first) ^ mix;
        int rounds = 2;
        do {
            if ((Integer.reverseBytes(t) ^ state) <= 17) {
                t -= (mix ^ mix) - (mix - mix);
            } else {
                state ^= Integer.rotateRight(state, rounds & 0x1f);
            }
        } while (--rounds > 0);
        int u = mix ^ first;
        long left = Math.abs((long) first) + (t & 0xff) + 1L;
        long right = Math.abs((long) second) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            long previous = left;
            left = right;
            // Ends because the remainder strictly shrinks. For left 12 and right 18 the pairs run
            // (18, 12), (12, 6), (6, 0), and previous is then 6.
            if (left == 0L) {
                // The int on the right is sign-extended to long, so a negative mix sets all upper
                // 32 bits of the result.
                return previous ^ (u ^ (Integer.rotateLeft(state, 6) ^ t));
            }
            right = previous % left;
        }
    }

    public int combineIntsReversed(int first, int second) {
        int t = second ^ first ^ seed;
        int reverse = Integer.reverse(t);
        int state = 130475736;
        int mix = reverse ^ 0x7c6e6d8;
        int u = t - Integer.rotateLeft(mix, seed & 0x1f);
        int v = u + (u + 130475736 - mix * mix);
        int branch = (first + 130475736) * 723 & 3;
        if (branch != 0) {
            if (branch == 1) {
                state = 130475736 - (((seed | mix) ^ mix & 0x2ec) + (v ^ Integer.reverseBytes(130475736)));
            } else if (branch == 2) {
                mix ^= Integer.lowestOneBit(130475736) ^ 0x7c6e6d8 ^ Integer.rotateLeft(130475736, v & 0x1f);
            } else if (branch != 3) {
                mix += 130475736;
            } else {
                state = 0x7c6e6d8 ^ ((seed | v) ^ v & 0x24b);
            }
        } else {
            state = 0x7c6e6d8 ^ (130475736 + mix);
        }
        return Integer.reverseBytes(state) ^ mix ^ (Integer.highestOneBit(seed) ^ mix) ^ Integer.rotateLeft(state, 31) - mix;
    }

    /**
     * Returns one int per input value, for at most the first 32 values.
     */
    public int[] mixIntArray(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 130475498;
        int mix = reverse ^ 0x7c6e5ea;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            mix >>>= mix & 0x1f;
            int t = acc ^ acc + mix + (mix + mix);
            for (int round = 0; round < 4; round++) {
                if (state - seed <= round) {
                    state = (mix | mix) ^ mix & 0x13;
                } else {
                    t = (t >>> (state & 0x1f)) - (t + mix);
                }
            }
            for (int round = 0; round < 2; round++) {
                mix -= (state + t) * 281;
            }
            acc = t ^ (mix ^ mix);
            out[idx] = Integer.rotateLeft(state, 9) - mix ^ acc;
        }
        return out;
    }

    /**
     * Reads back to front over at most 64 characters. A part closes when bits 1 and 2 of the mixed
     * word are clear.
     */
    public String[] splitWords(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130475946;
        int mix = reverseBytes ^ 0x7c6e7aa;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int branch = (state + mix) * 573 & 3;
            if (branch != 0) {
                if (branch == 1) {
                    mix -= mix - seed + (mix - ch);
                } else {
                    state += (acc ^ mix) + (acc >>> (ch & 0x1f));
                }
            } else {
                state = Integer.rotateRight(state, seed & 0x1f);
                state += acc << (mix & 0x1f);
            }
            state ^= (acc ^ mix) - (acc - acc);
            int t = acc - (mix - state ^ state + ch);
            mix -= (t << (seed & 0x1f)) + (mix << (state & 0x1f));
            acc = t + ((t | t) ^ t & 0xfc);
            builder.append(ch);
            if (((Integer.rotateLeft(state, 19) + mix ^ acc) & 6) == 0) {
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
     * At most 32 outputs. Each is the input times a factor in 1..128 over |mix| + 1. Converting
     * mix to double before Math.abs keeps Integer.MIN_VALUE from staying negative, and the divisor
     * is never below 1, so nothing divides by zero. NaN and infinities carry through.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130476170;
        int mix = reverseBytes ^ 0x7c6e88a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Only the low 32 bits of the bit pattern feed the mix. doubleToLongBits maps every
            // NaN to one pattern, so all NaNs mix alike.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            Integer.rotateLeft(mix, state & 0x1f);
            for (int round = 0; round < 2; round++) {
                acc += state << (mix & 0x1f);
            }
            int t = state - (state * bits - ((acc | state) ^ acc & 0x29c));
            int u = t + (t << (t & 0x1f));
            mix ^= bits;
            int v = u + ((u + bits) * 7 - (u - seed));
            state = v ^ v + mix;
            int branch = bits * state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += ((mix | acc) ^ mix & 0x73) - seed * acc;
                    } else {
                        mix += state - state;
                    }
                } else {
                    mix += state + mix - (seed + state);
                }
            } else {
                state += acc - acc;
            }
            // scale by a factor in 1..128 and divide by the magnitude of the mix
            out[idx] = values[idx] * (((Integer.rotateLeft(state, 16) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Same row, column and null-row limits as mixIntMatrix; the low half of the result is the
     * final state.
     */
    public long mixIntMatrixCompare(int[][] matrix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130475871;
        int mix = reverseBytes ^ 0x7c6e75f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    int t = mix ^ (state + mix ^ ((mix | seed) ^ mix & 0x1e9));
                    int u = state - seed;
                    int shift = t & 0x1f;
                    state += (state << shift) + (value + state);
                    mix = t + (Integer.rotateLeft(t, shift) ^ seed * t);
                    acc = u + (state + state) * 75;
                    int rounds = 3;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if (state - seed == mix) {
                            acc ^= (Integer.lowestOneBit(seed) ^ acc) - (Integer.bitCount(mix) ^ state);
                        } else {
                            mix -= acc;
                        }
                        rounds = next;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 30) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Reads at most 64 characters back to front, with key folded in with seed.
     */
    public int hashStringReversed(String text, int key) {
        int acc = key ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130475861;
        int mix = reverseBytes ^ 0x7c6e755;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            if (acc >>> (ch & 0x1f) != mix) {
                int shift = mix & 0x1f;
                state += Integer.rotateRight(state, shift);
                acc = Integer.rotateRight(state, shift);
            } else {
                mix += mix + ch;
            }
            acc -= (mix | acc) ^ mix & 0x11 ^ (state + state) * 603;
            state ^= mix * ch;
            int t = mix ^ mix - mix - (Integer.bitCount(ch) ^ mix);
            mix = t & 0x48 ^ (t | state);
        }
        return Integer.rotateLeft(state, 2) ^ acc ^ mix;
    }

    /**
     * Same result shape as prefixMapKeys. The suffix again depends on entries seen earlier.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> map, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130475749;
        int mix = reverseBytes ^ 0x7c6e6e5;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            acc ^= (acc ^ state) + (acc ^ hashCode);
            state += mix ^ seed;
            int t = mix ^ ((state | acc) ^ state & 0x34d) - (state + mix);
            int branch = acc >>> (t & 0x1f) & 3;
            if (branch != 1) {
                if (branch == 2) {
                    acc ^= state - t - (state - state);
                }
            } else {
                acc ^= acc + state ^ (state ^ seed);
            }
            mix = (state ^ seed) - (hashCode + state);
            for (int round = 0; round < 3; round++) {
                state -= Integer.rotateLeft(mix, acc & 0x1f) + (state << (state & 0x1f));
                acc ^= ((seed | state) ^ state & 0x2fe) - Integer.rotateRight(state, mix & 0x1f);
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 19) + mix ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns one int per input value, for at most the first 32 values.
     */
    public int[] mixIntArrayAlt(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130475333;
        int mix = bitCount ^ 0x7c6e545;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = acc - Integer.rotateRight(mix, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                state ^= (t ^ state) - ((state | state) ^ state & 0x2c3);
                t ^= Integer.rotateLeft(state, round & 0x1f);
            }
            // The t terms cancel, so u equals Integer.reverseBytes(value).
            int u = t ^ (Integer.reverseBytes(value) ^ t);
            int zero = u ^ u;
            int v;
            // zero is always 0, so the first branch runs exactly when u is negative.
            if (zero > u) {
                v = zero - (state - state) + ((mix >>> (value & 0x1f)) + (mix >> (mix & 0x1f)));
            } else {
                v = (mix >> (seed & 0x1f)) + (mix - seed);
            }
            acc = u - ((u | v) ^ u & 0x286);
            state = ((seed | acc) ^ acc & 0x366) + v;
            out[idx] = Integer.rotateLeft(state, 11) ^ acc ^ mix;
        }
        return out;
    }

    /**
     * Reads front to back over at most 64 characters. A part closes when the low three bits of the
     * mixed word are clear.
     */
    public String[] splitLines(String text) {
        int reverse = Integer.reverse(seed);
        int state = 130475396;
        int mix = reverse ^ 0x7c6e584;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int t = state + state ^ (state ^ ch);
            int passes = 2;
            int rounds = 2;
            do {
                if (((t | t) ^ t & 0x263) <= rounds) {
                    t ^= state * seed - (Integer.highestOneBit(seed) ^ mix);
                } else {
                    t = state * mix - (mix >> (mix & 0x1f));
                }
            } while (--rounds > 0);
            state = state + (t + state) * 67 - (Integer.bitCount(mix) ^ t);
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                if (mix >>> (mix & 0x1f) > state) {
                    mix = Integer.rotateRight(state, state & 0x1f) + (Integer.highestOneBit(seed) ^ t);
                } else {
                    t -= mix - state;
                }
                passes = next;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(state, 26) ^ t ^ mix) & 7) == 0) {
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
     * Same row, column and null-row limits as mixIntMatrix; the low half of the result is the
     * final state.
     */
    public long mixIntMatrixTwice(int[][] matrix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 130475996;
        int mix = reverse ^ 0x7c6e7dc;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    int t = state ^ ((mix | mix) ^ mix & 0x3aa);
                    for (int round = 0; round < 2; round++) {
                        acc = acc - acc - Integer.rotateRight(acc, acc & 0x1f);
                        mix -= Integer.highestOneBit(round) ^ t;
                    }
                    acc += Integer.bitCount(acc) ^ acc;
                    state = t - (mix >>> (value & 0x1f) ^ (Integer.reverse(acc) ^ mix));
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 7) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Sorts the mixed values, not the inputs. out holds one mixed int per value, up to 32, in
     * ascending order, or descending when descending is set.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130476277;
        int mix = bitCount ^ 0x7c6e8f5;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = state ^ mix * value;
            state = t + t;
            int u = mix ^ state * 201;
            // state - state is 0, so the first branch runs exactly when state is positive.
            if (state - state < state) {
                mix = u + (Integer.reverseBytes(value) ^ u);
                state = Integer.rotateLeft(acc, state & 0x1f);
            } else {
                mix = Integer.rotateLeft(state, value & 0x1f);
            }
            out[idx] = Integer.rotateLeft(state, 28) + mix ^ acc;
        }
        // selection sort of the mixed values
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int scan = start + 1; scan < count; scan++) {
                // The strict comparison keeps the first of equal values as best, and the swap does
                // nothing when best equals start. With at most 32 values this makes at most 496
                // comparisons.
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Reads at most the first 64 characters front to back and produces one character in 32..95 for
     * each.
     */
    public String encodeToTextAlt(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130475376;
        int mix = bitCount ^ 0x7c6e570;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int t = acc ^ (state - acc ^ acc >>> (ch & 0x1f));
            // Shifting binds tighter than ^, so only the conditional's result is shifted before it
            // is XORed into t.
            int u = t
                    ^ ((state ^ state) < 16 ? ((mix ^ mix - state) + t) * 33 : mix - (Integer.highestOneBit(mix) ^ t)) << (state & 0x1f);
            mix = u ^ seed;
            acc = u + (Integer.rotateLeft(mix, seed & 0x1f) ^ (Integer.bitCount(ch) ^ u));
            state -= (Integer.highestOneBit(ch) ^ mix) + ((state | state) ^ state & 0x232);
            builder.append((char) (((Integer.rotateLeft(state, 3) - mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Reads front to back over at most 64 characters. A part closes when the low bit of the mixed
     * word is clear.
     */
    public String[] splitChunks(String text) {
        int acc = seed;
        int state = 0x7c6e53e ^ Integer.reverseBytes(acc);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int t = (state + ch) * 57 - (state + seed) * 183;
            acc -= ((state | state) ^ state & 0xb4) + ((seed | acc) ^ acc & 0x154);
            int u = t - (state * t - Integer.rotateRight(state, acc & 0x1f));
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (seed * u > acc) {
                    u = state << (ch & 0x1f);
                } else {
                    acc ^= Integer.rotateLeft(acc, u & 0x1f) ^ seed * u;
                }
                rounds = next;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(u, 19) + state ^ acc) & 1) == 0) {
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
     * Reads at most 64 characters back to front, with key folded in with seed.
     */
    public int hashStringShifted(String text, int key) {
        int acc = key ^ seed;
        int mix = Integer.reverse(acc) ^ 0x7c6e8c1;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            Integer.bitCount(seed);
            for (int round = 0; round < 3; round++) {}
            int t = (130476225 + seed) * 7 + (acc << (ch & 0x1f));
            int branch = ((seed | acc) ^ acc & 0x30c) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += (ch ^ 0x7c6e8c1) + (0x7c6e8c1 ^ acc);
                } else {
                    t -= Integer.rotateLeft(130476225, t & 0x1f);
                }
            } else {
                t -= Integer.reverse(t) ^ t;
            }
            mix = t - (acc << 1 ^ ((t | t) ^ t & 0x303));
            acc -= mix - 130476225 - (acc << (acc & 0x1f));
        }
        return Integer.rotateLeft(130476225, 15) + mix ^ acc;
    }

    /**
     * Same length rules as mixBytes, with key folded into the starting acc.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int acc = key ^ seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130476217;
        int mix = bitCount ^ 0x7c6e8b9;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int idx = 0; idx < length; idx++) {
            byte b = data[idx];
            int rounds = 3;
            do {
                // acc - seed == acc holds exactly when seed is 0.
                if (acc - seed == acc) {
                    acc ^= state - seed - (seed ^ mix);
                } else {
                    acc += Integer.rotateLeft(mix, state & 0x1f);
                }
            } while (--rounds > 0);
            for (int round = 0; round < 3; round++) {
                state ^= acc * mix ^ state << (acc & 0x1f);
            }
            mix += (state + state) * 911 - (state + acc) * 989;
            int t = state - (b + acc + (acc + acc) * 13);
            state = t ^ (t + acc) * 771;
            out[idx] = (byte) (Integer.rotateLeft(state, 2) - mix ^ acc);
        }
        return out;
    }

    /**
     * Same limits as mixIntMatrix, but each row is read from its last column to its first.
     */
    public long mixIntMatrixBackward(int[][] matrix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130475379;
        int mix = bitCount ^ 0x7c6e573;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c walks right to left within the capped width, so a row longer
                    // than 16 is read from index 15 down to 0.
                    int value = matrix[r][cols - 1 - c];
                    int t = mix - (acc - mix - (state + state));
                    int u = Integer.reverse(state) ^ t ^ state;
                    int v = ((u | u) ^ u & 0x24a) + t;
                    int w = Integer.lowestOneBit(value) ^ v;
                    int valueShift = value & 0x1f;
                    state = u ^ (w ^ u >>> valueShift);
                    int shift = t & 0x1f;
                    acc = v + (state >>> shift);
                    mix = Integer.rotateLeft(t, shift) - (acc >> valueShift);
                    int rounds = 2;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        state -= seed + state;
                        acc ^= (Integer.reverseBytes(acc) ^ mix) - (seed + state);
                        rounds = next;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 24) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns one int per input value, for at most the first 32 values; each value steers a
     * rotation of mix.
     */
    public int[] mixIntArrayRotated(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130476106;
        int mix = reverseBytes ^ 0x7c6e84a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            mix += Integer.rotateLeft(mix, values[idx] & 0x1f) + (seed + mix) * 717;
            int t = Integer.rotateLeft(acc, state & 0x1f) - (mix - acc);
            for (int round = 0; round < 2; round++) {
                if (t << (acc & 0x1f) >= round) {
                    t ^= acc ^ mix;
                } else {
                    t -= mix - round - ((mix | round) ^ mix & 0x338);
                }
            }
            acc = Integer.reverse(mix) ^ mix;
            state = t - (t + acc) - Integer.rotateRight(mix, acc & 0x1f);
            out[idx] = Integer.rotateLeft(state, 23) + mix ^ acc;
        }
        return out;
    }

    /**
     * Three slots filled by the same rule as the bin methods, reading at most 64 characters back
     * to front.
     */
    public int[] stringSlotsReversed(String text) {
        int acc = seed;
        int state = Integer.reverse(acc) ^ 0x7c6e786;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] slots = new int[3];
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int rounds = 4;
            do {
                acc = acc + (state - seed ^ Integer.rotateRight(130475910, ch & 0x1f))
                        - Integer.rotateRight(130475910, seed & 0x1f);
            } while (--rounds > 0);
            int t = state ^ Integer.rotateLeft(acc, 6) - 2038686;
            state = t - (0x7c6e786 ^ t ^ (Integer.reverse(t) ^ 0x7c6e786));
            acc *= 130475910;
            slots[((Integer.rotateLeft(130475910, 10) + state ^ acc) & 0x7fffffff) % 3] += (state & 3) + 1;
        }
        return slots;
    }

    /**
     * Reads at most 64 characters back to front, with key folded in with seed.
     */
    public int hashStringBranched(String text, int key) {
        int acc = key ^ seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130476026;
        int mix = bitCount ^ 0x7c6e7fa;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int t = state + (state ^ acc);
            mix = (t | seed) ^ t & 0x74 ^ (acc ^ seed);
            int branch = acc >>> (mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = branch != 2 ? acc ^ mix ^ t >>> (acc & 0x1f) ^ mix : Integer.reverseBytes(acc) ^ t ^ acc * ch;
                } else {
                    t += (t + acc) * 25 + (seed + mix) * 309;
                }
            } else {
                acc -= Integer.reverseBytes(seed) ^ mix;
            }
            state = t ^ (ch ^ acc ^ t + acc);
        }
        return Integer.rotateLeft(state, 1) + mix ^ acc;
    }

    /**
     * Same result shape as prefixMapKeys. Only the first entry starts from acc = seed; every later
     * entry starts from the value set below.
     */
    public Map<String, String> prefixMapKeysConstant(Map<String, String> map, String prefix) {
        int acc = seed;
        int state = Integer.reverseBytes(acc) ^ 0x7c6e818;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = state - ((state >>> (seed & 0x1f)) + Integer.rotateLeft(acc, hashCode & 0x1f));
            int rounds = 3;
            do {
                int u = acc + (acc * acc ^ acc << (t & 0x1f));
                int shift = u & 0x1f;
                acc = u - (u >> shift ^ u >>> shift);
            } while (--rounds > 0);
            state = t + (acc ^ Integer.reverse(hashCode));
            // From here on acc restarts from the same value for every entry, so only state carries
            // between entries.
            acc = seed + 130476056;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(130476056, 18) ^ acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Same length rules as mixBytes, with key folded into the starting acc.
     */
    public byte[] mixBytesBranched(byte[] data, int key) {
        int acc = key ^ seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130475390;
        int mix = bitCount ^ 0x7c6e57e;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int idx = 0; idx < length; idx++) {
            byte b = data[idx];
            int t = state ^ seed;
            int u = acc ^ ((mix | t) ^ mix & 0x1a3) - (t + b);
            state = t ^ u >>> (t & 0x1f);
            int branch = mix + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        u += b ^ u;
                    } else {
                        state = Integer.lowestOneBit(state) ^ u;
                    }
                } else {
                    mix -= mix << (state & 0x1f) ^ mix >>> (u & 0x1f);
                }
            } else {
                state -= mix - state + ((u | u) ^ u & 0x29c);
            }
            if (((seed | u) ^ u & 0x3b) == state) {
                u = state << (state & 0x1f);
            } else {
                mix += Integer.rotateRight(state, 1) - (state >> 1);
            }
            acc = u - (Integer.reverse(seed) ^ mix);
            out[idx] = (byte) (Integer.rotateLeft(state, 2) + mix ^ acc);
        }
        return out;
    }

    /**
     * Three slots. Each character, read front to back, adds 1..4 to one slot.
     */
    public int[] stringHashSlots(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130475381;
        int mix = reverseBytes ^ 0x7c6e575;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] slots = new int[3];
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int t = acc - (Integer.rotateRight(acc, acc & 0x1f) - (seed ^ state));
            int u = t ^ state * t;
            int branch = (Integer.highestOneBit(ch) ^ u) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    int low = Integer.lowestOneBit(mix) ^ state;
                    mix = Integer.rotateRight(mix, mix & 0x1f) ^ low;
                } else if (branch != 2) {
                    u += mix + state;
                } else {
                    state += mix - u ^ mix >> (state & 0x1f);
                }
            } else {
                state += mix + state;
            }
            acc = u - ((Integer.reverse(seed) ^ state) - Integer.rotateRight(u, mix & 0x1f));
            slots[((Integer.rotateLeft(state, 22) + mix ^ acc) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return slots;
    }

    /**
     * Reads front to back over at most 64 characters. A part closes when bit 2 of the mixed word
     * is clear.
     */
    public String[] splitSegments(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130476249;
        int mix = reverseBytes ^ 0x7c6e8d9;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int t = acc - ((acc ^ mix) + (state - ch));
            mix -= mix - t;
            if ((mix + ch) * 39 > t) {
                acc = t ^ state << (mix & 0x1f);
                state += acc >> (state & 0x1f) ^ acc - acc;
            } else {
                acc = t ^ Integer.rotateRight(t, mix & 0x1f);
            }
            Integer.rotateLeft(state, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                state += Integer.reverseBytes(mix) ^ mix;
            }
            state += Integer.rotateLeft(mix, mix & 0x1f);
            builder.append(ch);
            if (((Integer.rotateLeft(state, 20) + mix ^ acc) & 4) == 0) {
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
     * Same result shape as prefixMapKeys. The suffix again depends on entries seen earlier.
     */
    public Map<String, String> prefixMapKeysShifted(Map<String, String> map, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 130475885;
        int mix = reverseBytes ^ 0x7c6e76d;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = acc ^ Integer.rotateRight(acc, mix & 0x1f);
            state ^= state ^ state;
            mix -= state * mix + (t >>> (mix & 0x1f));
            int product = t * mix;
            int u = product + product;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                u ^= mix * u ^ (Integer.bitCount(hashCode) ^ u);
                state = u >> (seed & 0x1f);
                rounds = next;
            }
            int v = (u + mix) * 413;
            acc = v ^ v << (v & 0x1f);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 26) - mix ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    public int mixIntLooped(int value) {
        int t = seed ^ value;
        int u = Integer.bitCount(t) ^ 0x7c6e6a9;
        for (int round = 0; round < 2; round++) {
            u ^= 130475689 >>> (t & 0x1f) ^ (Integer.bitCount(seed) ^ 0x7c6e6a9);
            t += Integer.reverse(t) ^ 0x7c6e6a9;
        }
        int v;
        if (130475689 * u < 25) {
            int product = t * 130475689;
            int shift = u & 0x1f;
            v = Integer.rotateLeft(130475689 + (product - product), shift) + (t << shift);
        } else {
            v = Integer.rotateLeft(130475689, t & 0x1f) ^ t - 130475689;
        }
        int w = t - v;
        int p = w ^ (Integer.highestOneBit(value) ^ w);
        int q = (Integer.bitCount(value) ^ p) + (u + value);
        int z = u + (u - u + ((value | u) ^ u & 0x130));
        return (z + q) * 593 - (z - seed) ^ z ^ (p ^ Integer.rotateLeft(q, 11));
    }

    /**
     * Same key format as countStrings. A null item contributes a hash of 0 and is counted under a
     * key that starts with "".
     */
    public Map<String, Integer> countStringsHashed(String[] items) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130475484;
        int mix = bitCount ^ 0x7c6e5dc;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int t = acc ^ ((item == null ? 0 : item.hashCode()) ^ mix);
            int u = mix - (t + state);
            acc = t + (((t | seed) ^ t & 0xd5) - (u + state));
            int v;
            if ((state + state) * 165 != acc) {
                state += (seed | state) ^ state & 0x1a5;
                v = Integer.rotateLeft(u, state & 0x1f) - (acc - state);
            } else {
                v = (u + acc) * 273 + (Integer.highestOneBit(state) ^ u);
            }
            mix = u ^ v;
            String raw = items[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 28) + mix ^ acc) & 0x1f);
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }
}
