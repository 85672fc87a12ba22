/*
 * Derives seeded, repeatable 32-bit and 64-bit hashes, byte and int transforms, suffixed token
 * counts, keyed buckets, weighted character histograms and text chunkings from small inputs. Each
 * method starts from the seed field and its own literals, then carries a few int locals (usually
 * mixed, acc and state, or h, k, m) through one pass over a capped prefix of its input. It reads
 * the result from a final rotate, add and xor of those locals. No method assigns a field, so calls
 * share only seed and may run in any order. With the same seed and input, every method except
 * mixWithKernel returns the same result; mixWithKernel also depends on ScrambleCodec. Null arrays,
 * strings and matrix rows count as empty, and long results put one mixed value in the high word
 * and another, taken unsigned, in the low word.
 */
package app.hash94;

import app.hash61.ScrambleCodec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing helpers that derive hashes, buckets, histograms and
 * chunkings from small inputs. Arrays are capped at 32 elements (16 per matrix
 * dimension) and strings at 64 characters.
 */
public final class HashMixer11 {

    /**
     * Public and mutable, and read on every call by every method. Assigning a new seed between
     * calls changes all later outputs, so stored hashes, keys or buckets only stay comparable
     * while the seed is unchanged.
     */
    public int seed = 500305;
    public final long salt;

    public HashMixer11() {
        salt = 746077289L;
    }

    /**
     * Keys each of the first 32 entries by its trimmed text plus a hex suffix, and counts the
     * keys. acc, state and mixed advance once per entry without reading the text, so the suffix
     * depends only on the entry's position and the seed. The LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countHashedTokens(String[] values) {
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int acc = 746077625;
        int state = reversed ^ 0x2c783db9;
        // A null array gives limit 0, so the loop is skipped and an empty map is returned; arrays
        // longer than 32 are cut to their first 32 entries.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String v = values[i];
            if (v != null) {
                v.hashCode();
            }
            mixed += Integer.rotateLeft(acc, acc & 31) + (acc - state);
            for (int s = 0; s < 3; s++) {
                mixed = Integer.lowestOneBit(state) ^ acc ^ state - acc;
            }
            acc += acc * state ^ ((seed | state) ^ state & 0x222);
            state -= Integer.rotateLeft(acc, mixed & 31) + (seed ^ mixed);
            // Precedence makes the suffix ((rotateLeft(acc, 27) + state) ^ mixed) & 31, a value
            // from 0 to 31 printed as "0" to "1f". Because the suffix is one or two characters
            // long, keys can merge: "foo" with suffix 26 and "foo1" with suffix 10 both give
            // "foo1a". A null entry contributes "" and is keyed by its suffix alone.
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) + state ^ mixed) & 31);
            // The count for a key starts at 1 on its first sighting and goes up by one on each
            // repeat.
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Mixes one int with the seed in a fixed number of steps with no input loop. value enters
     * through keyed = seed ^ value at the start and again through tail at the end.
     */
    public int mixInt(int value) {
        int keyed = seed ^ value;
        int rev = Integer.reverse(keyed) ^ 0x2c783d8a;
        // The arithmetic shift uses only the seed. With the default seed 500305, seed & 31 is 17,
        // so shifted is 746077578 >> 17 = 5692.
        int shifted = 746077578 >> (seed & 31);
        int shift = keyed & 31;
        // The left shift by keyed & 31 may push bits past the sign bit; int arithmetic wraps, so
        // diff is well defined for every input.
        int diff = rev - (shifted + (746077578 << shift));
        int acc = 746077578 - (Integer.rotateLeft(diff, diff & 31) - ((seed | 0x2c783d8a) ^ 0x18a));
        int rot = diff - Integer.rotateLeft(acc, shift);
        int out = acc + keyed;
        for (int r = 0; r < 3; r++) {
            int t = out ^ out - seed - Integer.rotateLeft(rot, out & 31);
            out = t + (t ^ rot);
        }
        // keyed + keyed can wrap to a negative number, so this branch is taken by comparing the
        // wrapped doubled key, not the mathematical one. One branch replaces keyed and the other
        // folds keyed into out.
        if (keyed + keyed < value) {
            keyed = rot + out;
        } else {
            out += keyed - rot;
        }
        int tail = keyed + value * rot;
        // Precedence groups this as (rotateLeft(out, 14) + rot) ^ tail.
        return Integer.rotateLeft(out, 14) + rot ^ tail;
    }

    /**
     * Returns a byte array as long as the capped input, at most 32 bytes. Each output byte depends
     * on the running state left by all earlier bytes. offset is xored into the seed to form the
     * starting value of mixed, so the same bytes under another offset start from another state.
     */
    public byte[] scrambleBytes(byte[] values, int offset) {
        int mixed = offset ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 746078207;
        int state = bits ^ 0x2c783fff;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = values[i];
            // Precedence reads this as mixed + ((state * mixed) ^ (bitCount(seed) ^ acc)).
            int t = mixed + (state * mixed ^ (Integer.bitCount(seed) ^ acc));
            int shift = acc & 31;
            mixed = (t ^ (t ^ t) - Integer.rotateLeft(acc, shift)) - (acc - state + (state - acc));
            // The lane depends on acc alone: acc xored with its bit-reversed form, keeping the low
            // two bits.
            int lane = (Integer.reverse(acc) ^ acc) & 3;
            switch (lane) {
                case 0 -> mixed -= mixed ^ state;
                case 1 -> mixed += acc ^ acc;
                // The input byte b feeds state in this case. The other cases shown advance mixed
                // or state without it.
                case 2 -> state += (b + state) * 301 ^ ((acc | state) ^ acc & 0x2b8);
                case 3 -> state = (seed + acc) * 931;
                default -> state += (Integer.reverseBytes(state) ^ mixed) + (b + mixed);
            }
            // state >> shift is an arithmetic shift, so a negative state fills with ones.
            acc -= acc * state + (state >> shift);
            // The cast to byte keeps only the low 8 bits of (rotateLeft(acc, 19) - state) ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(acc, 19) - state ^ mixed);
        }
        return out;
    }

    /**
     * Folds one int with the seed in a fixed number of steps with no input loop.
     */
    public int foldInt(int value) {
        int keyed = seed ^ value;
        int rev = 0x2c783dac ^ Integer.reverse(keyed);
        Integer.reverseBytes(value);
        int low = Integer.lowestOneBit(value) ^ keyed;
        // Precedence reads this as rev - ((value | low) ^ (low & 0x2e8) ^ (keyed * keyed)), with
        // the multiply bound tightest.
        int acc = rev - ((value | low) ^ low & 0x2e8 ^ keyed * keyed);
        for (int s = 0; s < 4; s++) {
            // Each pass rebuilds low from its previous value and from keyed + s for s = 0 to 3, so
            // all four rounds feed into the final low.
            low = (keyed + s) * 95 - (low + (low + keyed) * 767 + keyed);
        }
        int mix = keyed + ((keyed | low) ^ keyed & 0x2b0);
        // Groups as (mix >> (low & 31)) ^ ((acc & 0x12d) ^ (acc | low)) ^ (mix ^ rotateLeft(low,
        // 14)). The first shift is arithmetic.
        return mix >> (low & 31) ^ (acc & 0x12d ^ (acc | low)) ^ (mix ^ Integer.rotateLeft(low, 14));
    }

    /**
     * Folds up to 32 longs in order into one long. Each element chooses one of several update
     * paths from the running state.
     */
    public long foldLongs(long[] values) {
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int acc = 746077596;
        int state = bits ^ 0x2c783d9c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            // Xors the high and low halves into one int. For example, 0x0000000100000002L folds to
            // 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            int rot = Integer.rotateLeft(state, seed & 31);
            int t = mixed + (rot ^ (mixed ^ seed));
            // The low two bits of state * folded choose the path: 0 updates state, 1 subtracts
            // into acc, and 2 or 3 xor a value into acc.
            int lane = state * folded & 3;
            if (lane != 0) {
                if (lane != 1) {
                    // In the ternary, lane 3 rotates acc right by state & 31, and lane 2 uses
                    // seed's highest set bit plus seed ^ state. The chosen value is then xored
                    // with the old acc.
                    acc = (lane != 2 ? Integer.rotateRight(acc, state & 31) : (Integer.highestOneBit(seed) ^ state) + (seed ^ state))
                            ^ acc;
                } else {
                    acc -= t ^ folded ^ state - t;
                }
            } else {
                state -= (folded + t) * 5 - (t << (state & 31));
            }
            int sum = state + acc;
            // mixed is rebuilt from the sum of state and acc each round, so it carries no earlier
            // value of itself forward.
            mixed = sum * 283 ^ sum * 563;
        }
        // Precedence gives ((long) X << 32) ^ (acc & 0xffffffffL). X = (rotateLeft(acc, 6) -
        // state) ^ mixed fills the high 32 bits, and the mask keeps acc's sign from spreading, so
        // acc's raw bits fill the low 32.
        return (long) (Integer.rotateLeft(acc, 6) - state ^ mixed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts trimmed entries under a hex suffix as countHashedTokens does. Here each entry's
     * hashCode takes part in the branch and the state update, so the suffix depends on the text as
     * well as the position.
     */
    public Map<String, Integer> countTrimmedTokens(String[] values) {
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int acc = 746077653;
        int state = reversed ^ 0x2c783dd5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String v = values[i];
            // A null entry hashes as 0 and is later keyed by its suffix alone.
            int h = v == null ? 0 : v.hashCode();
            // acc ^ acc is 0, so t is mixed - (state ^ mixed).
            int t = mixed - ((state ^ mixed) - (acc ^ acc));
            int prod = acc * t;
            // Signed comparison: when t xored with its bit-reversed form is above the entry's
            // hash, t takes the product path. Otherwise the hash is folded into state.
            if ((Integer.reverse(t) ^ t) > h) {
                t = prod + state;
            } else {
                state += h + t ^ (seed + prod) * 603;
            }
            acc = prod + t * prod;
            mixed = t + (Integer.lowestOneBit(t) ^ acc);
            // The suffix is (rotateLeft(acc, 17) ^ mixed ^ state) & 31, from 0 to 31, printed as
            // one or two hex digits.
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) ^ mixed ^ state) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Combines two ints with the seed in a fixed number of steps. left and right enter only
     * through their xor, and left again through out.
     */
    public int combineInts(int left, int right) {
        int mixed = right ^ left ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 746077737;
        int state = bits ^ 0x2c783e29;
        // mixed - mixed is 0, so t equals mixed.
        int t = mixed ^ mixed - mixed;
        int out = t + (state * left + left * t);
        // Two passes, r = 1 then r = 0. Each either xors a constant form of state into out or
        // pulls state toward the literal, depending on a signed comparison.
        for (int r = 1; r >= 0; r--) {
            if ((state ^ r) > 746077737) {
                out ^= state ^ 0x2c783e29;
            } else {
                state += 746077737 - state ^ (seed ^ out);
            }
        }
        for (int r = 4; r > 0; r--) {
            // (acc + out) * 483 wraps in int arithmetic. acc is shifted only when that wrapped
            // product equals out; otherwise state takes the masked update.
            if ((acc + out) * 483 == out) {
                acc ^= acc >> (state & 31);
            } else {
                state -= (acc | r) ^ acc & 0x33c;
            }
        }
        // (out | out) is out, and & binds before ^, so the first part is out ^ (out & 0x118): out
        // with bits 0x118 cleared. For out = 0x1ff that is 0x0e7. The result is then xored with
        // rotateLeft(acc, 24) and state.
        return (out | out) ^ out & 0x118 ^ Integer.rotateLeft(acc, 24) ^ state;
    }

    /**
     * Mixes up to 32 longs in order into one long. Each element runs four comparison rounds before
     * the main step.
     */
    public long mixLongs(long[] values) {
        int mixed = seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 746078016;
        int state = swapped ^ 0x2c783f40;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            // Four rounds, r = 4 down to 1. While acc - mixed is above r, state takes a rotated
            // mixed; otherwise mixed absorbs state - acc.
            for (int r = 4; r > 0; r--) {
                if (acc - mixed > r) {
                    state ^= Integer.rotateRight(mixed, acc & 31) - (mixed ^ folded);
                } else {
                    mixed ^= state - acc;
                }
            }
            // Precedence reads this as mixed - (((seed | acc) ^ (acc & 0xf0)) + (state + folded) *
            // 161).
            int step = mixed - (((seed | acc) ^ acc & 0xf0) + (state + folded) * 161);
            state ^= Integer.rotateLeft(step, acc & 31);
            acc = (acc ^ folded + acc) - (step + seed + (Integer.reverse(seed) ^ step));
            mixed = step + (acc + acc);
        }
        // The high word is rotateLeft(acc, 2) ^ mixed ^ state, and the low word is acc's unsigned
        // bits.
        return (long) (Integer.rotateLeft(acc, 2) ^ mixed ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters, read forward, into an equal number of printable characters.
     * Each character's code depends on the running state from all earlier characters.
     */
    public String encodeChars(String value) {
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int acc = 746077934;
        int state = reversed ^ 0x2c783eee;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int combined = mixed | acc;
            // & binds before ^, so the lane is ((mixed & 0x2f6) ^ combined) & 3, a value from 0 to
            // 3.
            int lane = (mixed & 0x2f6 ^ combined) & 3;
            switch (lane) {
                case 0 -> acc = mixed >> (seed & 31);
                case 1 -> mixed -= mixed;
                case 2 -> acc += (state | acc) ^ acc & 0x1e ^ Integer.rotateLeft(state, c & 31);
                case 3 -> mixed = Integer.rotateRight(state, state & 31);
                default -> mixed ^= acc & 0x2b1 ^ combined ^ (mixed ^ mixed);
            }
            // Precedence reads this as (mixed >> (mixed & 31)) - (mixed - c), an arithmetic shift
            // minus the character's distance from mixed.
            int t = (mixed >> (mixed & 31)) - (mixed - c);
            mixed -= c * mixed ^ ((seed | mixed) ^ mixed & 0x154);
            state = t - (acc + seed) * 907 - (mixed + acc);
            // Masking with 0x3f and adding 32 keeps each output char from 32 (' ') to 95 ('_').
            // For example, a masked value of 33 gives 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 30) ^ mixed ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reduces up to 32 longs into one long, walking them from the last kept element back to the
     * first.
     */
    public long reduceLongs(long[] values) {
        int mixed = seed;
        int state = Integer.reverse(mixed) ^ 0x2c783cde;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            // Walks the kept prefix backward: with five elements and limit 5, i = 0 reads index 4
            // and i = 4 reads index 0.
            long v = values[limit - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            // Each pass overwrites mixed, and state does not change here, so after the loop mixed
            // equals (state + 1) * 7 from the last pass, s = 1.
            for (int s = 4; s > 0; s--) {
                mixed = (state + s) * 7;
            }
            int t = mixed - 746077406 ^ (folded ^ 0x2c783cde) ^ state;
            int u = (t ^ seed) - Integer.rotateLeft(t, seed & 31);
            int w = Integer.reverse(746077406) ^ mixed ^ 0x58f079bc ^ u;
            state = Integer.rotateLeft(mixed, seed & 31) ^ w;
        }
        // The low word is the literal 746077406 rather than a running value, so results for
        // different inputs differ only in their upper 32 bits.
        return (long) (Integer.rotateLeft(746077406, 26) ^ mixed ^ state) << 32 ^ 746077406 & 0xffffffffL;
    }

    /**
     * Digests up to 16 by 16 cells row by row, left to right. Each cell runs the same fixed rounds
     * of acc, state and mixed updates.
     */
    public long digestMatrix(int[][] grid) {
        int mixed = seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 746077299;
        int state = swapped ^ 0x2c783c73;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            // Null rows are skipped without changing any state, and rows may have different
            // lengths, each capped at 16 columns.
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                // A new two-slot array per cell holds the two rotation amounts used in the loop
                // below.
                int[] steps = new int[2];
                acc -= (acc << (seed & 31)) + state * mixed;
                state -= (mixed | mixed) ^ mixed & 0x4c;
                steps[0] = state ^ acc;
                steps[1] = (state | state) ^ state & 0x23f;
                // state is reassigned in each pass, so after the loop it equals acc rotated right
                // by steps[1] & 31.
                for (int s = 0; s < 2; s++) {
                    state = Integer.rotateRight(acc, steps[s] & 31);
                }
                for (int s = 0; s < 2; s++) {
                    mixed = (state | state) ^ state & 0x262;
                    // Shifting by s & 31 means s = 0 leaves state unshifted and s = 1 doubles it,
                    // before the shift by acc & 31 is subtracted.
                    state ^= (state << (s & 31)) - (state << (acc & 31));
                }
                mixed = mixed + (state - state ^ (state + mixed) * 833)
                        - (Integer.rotateRight(acc, seed & 31) - (Integer.reverseBytes(seed) ^ state));
            }
        }
        // The high word is (rotateLeft(acc, 8) + state) ^ mixed, and the low word is acc's
        // unsigned bits.
        return (long) (Integer.rotateLeft(acc, 8) + state ^ mixed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Chains up to 32 longs in order into one long. Each element's folded value enters t, and t
     * then drives acc and state.
     */
    public long chainLongs(long[] values) {
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int acc = 746077683;
        int state = bits ^ 0x2c783df3;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            // Precedence reads this as state ^ (acc + folded).
            int t = state ^ acc + folded;
            mixed += acc ^ mixed;
            acc ^= (seed + acc) * 837 - (mixed >> (t & 31));
            // Two passes, s = 1 then s = 0, so mixed is shifted left by 1 on the first pass and
            // not at all on the second.
            for (int s = 1; s >= 0; s--) {
                t -= t >>> (seed & 31) ^ (t + folded) * 581;
                // Groups as acc ^= (mixed << s) ^ (mixed + acc).
                acc ^= mixed << (s & 31) ^ mixed + acc;
            }
            state = t - (seed + mixed) * 189;
        }
        return (long) (Integer.rotateLeft(acc, 17) + state ^ mixed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts trimmed entries under a hex suffix. Each entry's hashCode reaches t through its
     * highest set bit, so only that one bit of the hash affects the key.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int acc = 746078047;
        int state = bits ^ 0x2c783f5f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String v = values[i];
            int h = v == null ? 0 : v.hashCode();
            acc += mixed * mixed;
            // Three rounds in which acc absorbs acc - seed and state gathers a masked form of acc
            // and mixed.
            for (int s = 0; s < 3; s++) {
                acc ^= acc - seed;
                state += (acc | mixed) ^ acc & 0x2e9;
            }
            int doubled = acc + acc;
            int t = mixed ^ (acc ^ mixed) + doubled;
            for (int s = 0; s < 4; s++) {
                // Four rounds with s = 0 to 3. While (state ^ t) is at least s, t is rebuilt from
                // the hash's highest bit; otherwise state takes t ^ acc.
                if ((state ^ t) >= s) {
                    t = (Integer.highestOneBit(h) ^ acc) + doubled * 323;
                } else {
                    state = t ^ acc;
                }
            }
            mixed = t ^ (acc + state) * 41;
            // The suffix is ((rotateLeft(acc, 14) - state) ^ mixed) & 31, printed as "0" to "1f"
            // after the trimmed text.
            String k = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) - state ^ mixed) & 31);
            Integer prev = out.get(k);
            out.put(k, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Splits text into chunks whose boundaries come from a mixing state. It reads only the first
     * 64 characters, last to first, so the chunks concatenated give that prefix reversed. For
     * example, "abcd" yields pieces that join to "dcba". Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String value) {
        int mixed = seed;
        Integer.reverse(mixed);
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 746077480;
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            // Both products wrap in int arithmetic, and each character enters twice, through acc +
            // c and mixed + c.
            int t = (acc + c) * 925 - (mixed + c) * 801;
            int swapped = Integer.reverseBytes(c) ^ mixed;
            int u = swapped - (swapped << (c & 31));
            for (int s = 0; s < 3; s++) {
                mixed = Integer.rotateRight(Integer.rotateLeft(mixed, t & 31), s & 31) + t * u;
            }
            // & binds before ^, so the lane is ((t | u) ^ (t & 0x128)) & 3.
            int lane = ((t | u) ^ t & 0x128) & 3;
            switch (lane) {
                case 0 -> u -= mixed - seed ^ u * u;
                case 1 -> t ^= u - mixed - (Integer.reverseBytes(c) ^ mixed);
                case 2 -> t -= (t + u) * 383;
                case 3 -> t -= Integer.rotateLeft(t, seed & 31) ^ t + u;
                default -> t ^= ((t | c) ^ t & 0x214) + Integer.rotateLeft(t, t & 31);
            }
            acc = Integer.highestOneBit(mixed) ^ t ^ u;
            // mixed is rebuilt from t and the current character only, so the next character starts
            // from this value.
            mixed = (t + c) * 383;
            sb.append(c);
            // Precedence reads this as mixed ^ (rotateLeft(acc, 25) + t). A chunk closes after the
            // current character when the low three bits of that are all zero.
            if (((mixed ^ Integer.rotateLeft(acc, 25) + t) & 7) == 0) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Characters after the last boundary form a final chunk, so no character is dropped and no
        // chunk is empty.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Returns the index of the last of the first 32 positions whose derived value equals target,
     * or -1 when none does or the array is null. target seeds the state through seed ^ target, and
     * is then compared at each position.
     */
    public int indexOfMatch(int[] values, int target) {
        int keyed = seed ^ target;
        int swapped = Integer.reverseBytes(keyed);
        int acc = 746077946;
        int state = swapped ^ 0x2c783efa;
        int found = -1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            for (int s = 0; s < 4; s++) {
                // state ^ state is 0, so each of the four rounds adds (lowestOneBit(state) ^
                // state) - (state >>> (acc & 31)) to keyed.
                keyed = keyed + (Integer.lowestOneBit(state) ^ state) + ((state ^ state) - (state >>> (acc & 31)));
            }
            keyed += state ^ state;
            acc ^= Integer.highestOneBit(acc) ^ state;
            state = state + Integer.rotateLeft(state, state & 31) + ((acc | keyed) ^ acc & 0x34);
            // Precedence compares ((rotateLeft(acc, 21) + state) ^ keyed) with target. A later
            // match overwrites found, so the last matching index wins.
            if ((Integer.rotateLeft(acc, 21) + state ^ keyed) == target) found = i;
        }
        return found;
    }

    /**
     * Splits text into chunks like splitChunks, reading the first 64 characters in reverse. A
     * chunk closes when bit 0 of the mix is zero, so boundaries tend to come more often than with
     * a three-bit test.
     */
    public List<String> splitByParity(String value) {
        int mixed = seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 746077941;
        int state = swapped ^ 0x2c783ef5;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            // Precedence reads this as acc - (((state | mixed) ^ (state & 0xa6)) + (state + acc)).
            int t = acc - (((state | mixed) ^ state & 0xa6) + (state + acc));
            for (int s = 0; s < 2; s++) {
                state = state - (state + mixed) ^ Integer.rotateRight(mixed, t & 31);
            }
            for (int s = 0; s < 4; s++) {
                t -= seed ^ mixed;
                state ^= (state + mixed) * 733;
            }
            // The character enters the state here, multiplied by mixed, and then drives mixed,
            // state and acc through u.
            int u = t - (((t | state) ^ t & 0x8b) + mixed * c);
            mixed += (state + u) * 617;
            state += u * u - (mixed + u) * 955;
            acc = u + (state - mixed ^ u - seed);
            sb.append(c);
            // Closes a chunk when bit 0 of rotateLeft(acc, 1) ^ mixed ^ state is clear.
            if ((1 & (Integer.rotateLeft(acc, 1) ^ mixed ^ state)) == 0) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Maps up to 32 ints to an equal-length int array. Each output depends on its input and on the
     * state carried from all earlier elements, so equal inputs at different positions need not map
     * to equal outputs.
     */
    public int[] transformInts(int[] values) {
        int mixed = seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 746077595;
        int state = swapped ^ 0x2c783d9b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = acc ^ mixed ^ (Integer.reverseBytes(acc) ^ acc);
            // The condition reads only seed and state, which is still the seed-derived start on
            // the first element. One branch alters mixed and the other alters t.
            if ((Integer.reverseBytes(seed) ^ state) < 8) {
                mixed ^= t * t - (state & 0x1d8 ^ (state | t));
            } else {
                t ^= Integer.rotateLeft(state, mixed & 31) - (state - state);
            }
            // The element enters the state here through mixed * v.
            int prod = mixed * v;
            state = prod + (mixed + seed) * 489;
            acc = state - seed ^ ((state | state) ^ state & 0x280) + (t ^ state);
            // Precedence reads this as (state - seed) & 3.
            int lane = state - seed & 3;
            switch (lane) {
                case 0 -> acc -= Integer.rotateRight(state, acc & 31);
                case 1 -> state = (state + state) * 915 ^ (state ^ acc);
                case 2 -> acc -= Integer.highestOneBit(v) ^ mixed;
                case 3 -> acc -= Integer.lowestOneBit(v) ^ state;
                default -> mixed = (mixed & 0xba ^ (mixed | state)) - (Integer.bitCount(v) ^ acc);
            }
            // (mixed | mixed) is mixed and & binds first, so this adds mixed with bits 0xfe
            // cleared. For example, mixed = 0x1ff adds 0x101.
            mixed += (mixed | mixed) ^ mixed & 0xfe;
            // Precedence reads this as (rotateLeft(acc, 26) - state) ^ mixed.
            out[i] = Integer.rotateLeft(acc, 26) - state ^ mixed;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to an equal-length byte array. The starting state is offset ^ seed, and
     * each byte enters through the two-round loop.
     */
    public byte[] mixBytes(byte[] values, int offset) {
        int mixed = offset ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 746077660;
        int state = bits ^ 0x2c783ddc;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = values[i];
            state -= Integer.lowestOneBit(state) ^ acc;
            for (int s = 0; s < 2; s++) {
                // b widens with sign extension: (byte) 0x80 is -128, which ORs in as 0xffffff80.
                // The expression groups as (mixed | b) ^ (mixed & 0x3dc).
                state = (mixed | b) ^ mixed & 0x3dc;
                mixed ^= (Integer.reverse(seed) ^ acc) + (state + state);
            }
            // The left shift by seed & 31 drops the high bits of state. With the default seed the
            // shift is 17.
            int t = acc + (state << (seed & 31));
            acc = t ^ (Integer.highestOneBit(state) ^ mixed) - (t + state) * 931;
            // The cast keeps the low 8 bits of (rotateLeft(acc, 9) + state) ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(acc, 9) + state ^ mixed);
        }
        return out;
    }

    /**
     * Counts trimmed entries under a hex suffix. Each entry's hashCode sets how far step is
     * shifted before it becomes acc.
     */
    public Map<String, Integer> countKeys(String[] values) {
        int mixed = seed;
        Integer.reverse(mixed);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int acc = 746077945;
        for (int i = 0; i < limit; i++) {
            String v = values[i];
            int base = v == null ? 0 : v.hashCode();
            int doubled = acc + acc;
            for (int s = 0; s < 2; s++) {
                // Precedence reads this as mixed ^ (rotateLeft(mixed, seed & 31) - seed *
                // doubled).
                int t = mixed ^ Integer.rotateLeft(mixed, seed & 31) - seed * doubled;
                mixed = t ^ (t >>> (s & 31) ^ doubled * doubled);
            }
            int[] steps = new int[2];
            int step = acc - ((seed ^ acc) + (doubled << (mixed & 31)));
            // The hash picks an arithmetic shift from 0 to 31. A hash with low bits 0 gives step ^
            // step, which is 0.
            acc = step ^ step >> (base & 31);
            int shift = acc & 31;
            steps[0] = Integer.rotateLeft(mixed, shift);
            steps[1] = mixed ^ mixed;
            for (int s = 0; s < 2; s++) {
                // Precedence reads this as mixed -= (steps[s] + doubled) ^ (mixed >> shift).
                mixed -= steps[s] + doubled ^ mixed >> shift;
            }
            // The suffix combines acc, doubled and mixed and is masked to 0..31 before it is
            // printed in hex.
            String k = (values[i] == null ? "" : values[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 3) + (doubled + (acc ^ doubled)) ^ mixed) & 31);
            Integer prev = out.get(k);
            out.put(k, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells, reading each row from its last kept column back to the first,
     * with several fixed rounds per cell.
     */
    public long hashMatrix(int[][] grid) {
        int mixed = seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 746077680;
        int state = swapped ^ 0x2c783df0;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = grid[r][cols - 1 - c];
                for (int s = 0; s < 4; s++) {
                    // Four rounds that subtract acc shifted by mixed & 31 and state rotated by acc
                    // & 31 from state.
                    state -= (acc << (mixed & 31)) + Integer.rotateLeft(state, acc & 31);
                }
                state = state - (state * mixed + (acc << (state & 31))) ^ acc * mixed;
                for (int s = 0; s < 3; s++) {
                    mixed += Integer.highestOneBit(seed) ^ acc;
                    state -= seed * state;
                }
                acc -= seed ^ state;
                mixed ^= state - state;
            }
        }
        // The high word is (rotateLeft(acc, 25) - state) ^ mixed, and the low word is acc's
        // unsigned bits.
        return (long) (Integer.rotateLeft(acc, 25) - state ^ mixed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups up to 32 ints into buckets keyed 0 to 14. Input is walked from the last kept element
     * back, so each bucket lists its values in reverse input order. Each stored value is v ^
     * state, not v itself, and the TreeMap returns keys in ascending order.
     */
    public Map<Integer, List<Integer>> bucketByModFive(int[] values) {
        int mixed = seed;
        int state = Integer.reverseBytes(mixed) ^ 0x2c783d27;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[limit - 1 - i];
            // Precedence reads this as state - (bitCount(746077479) ^ 0x2c783d27 ^ (mixed +
            // 746077479)).
            int t = state - (Integer.bitCount(746077479) ^ 0x2c783d27 ^ mixed + 746077479);
            int u = t ^ t + t;
            for (int s = 0; s < 2; s++) {
                // Two rounds. While the masked u is at most mixed, mixed drops by 746077479 * v;
                // otherwise u is reduced.
                if (((u | 0x2c783d27) ^ u & 0x9c) <= mixed) {
                    mixed -= 746077479 * v;
                } else {
                    u -= Integer.highestOneBit(746077479) ^ u ^ u * s;
                }
            }
            int w;
            // u is arithmetic-shifted by v & 31, so the element's low five bits choose which way w
            // is computed.
            if (u >> (v & 31) <= mixed) {
                w = Integer.rotateRight(746077479, u & 31) + ((mixed | u) ^ u & 0xa9);
                u += ((0x2c783d27 | w) ^ 3) - seed * u;
            } else {
                w = Integer.rotateRight(mixed, seed & 31) + mixed;
            }
            state = Integer.rotateLeft(746077479, u & 31);
            mixed = (w + state) * 127 + w;
            // Clearing the sign bit makes the remainder non-negative. For example, a masked value
            // of 47 falls in bucket 47 % 15 = 2.
            int bucket = ((Integer.rotateLeft(746077479, 21) - state ^ mixed) & 0x7fffffff) % 15;
            // computeIfAbsent creates each bucket's list the first time its key appears and
            // appends to it afterwards.
            buckets.computeIfAbsent(bucket, ignored -> new ArrayList<>()).add(v ^ state);
        }
        return buckets;
    }

    /**
     * Returns the last index, among the first 32, whose derived value equals target, or -1. The
     * element v enters through t and through acc's three rounds.
     */
    public int findMatchIndex(int[] values, int target) {
        int reversed = Integer.reverse(seed ^ target);
        int acc = 746077674;
        int state = reversed ^ 0x2c783dea;
        int found = -1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = (seed ^ acc) - (state ^ v);
            for (int s = 0; s < 3; s++) {
                // Each of three rounds subtracts (seed ^ acc) - (acc - v) from t, then lowers acc
                // using t's highest bit and a masked state.
                t -= (seed ^ acc) - (acc - v);
                acc -= (Integer.highestOneBit(t) ^ t) + ((state | state) ^ state & 0x161);
            }
            int nudge = t - ((state >> (state & 31)) + t * t);
            state -= acc;
            // Precedence compares ((rotateLeft(acc, 15) - state) ^ nudge) with target. A later
            // match overwrites an earlier one.
            if ((Integer.rotateLeft(acc, 15) - state ^ nudge) == target) found = i;
        }
        return found;
    }

    /**
     * Hashes the first 64 characters of the text, read last to first, into one int. offset ^ seed
     * gives the starting key, so the same text under another offset starts from another state.
     */
    public int hashString(String value, int offset) {
        int keyed = offset ^ seed;
        int swapped = Integer.reverseBytes(keyed);
        int acc = 746077691;
        int state = swapped ^ 0x2c783dfb;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            // acc is rebuilt from state, keyed and its own old value each round. Wrapped
            // multiplication keeps every step inside 32 bits.
            acc = (state + state) * 855 + (keyed ^ (keyed + keyed) * 437 - (acc + seed) * 613);
            int t = state + seed;
            // The lane is ((state | c) ^ (state & 0x39d)) & 3. Lanes 0 and 1 have their own
            // updates, and lanes 2 and 3 share the last branch.
            int lane = ((state | c) ^ state & 0x39d) & 3;
            if (lane == 0) {
                acc ^= (state ^ state) + Integer.rotateRight(t, c & 31);
            } else if (lane == 1) {
                t += t ^ seed;
            } else {
                acc ^= (acc | state) ^ acc & 0x50;
            }
            // Four rounds, r = 4 down to 1. Each subtracts either a rotated acc or (state + r) *
            // 327 + (seed + state) from t.
            for (int r = 4; r > 0; r--) {
                if (((acc | seed) ^ acc & 0x1aa) >= state) {
                    t -= Integer.rotateLeft(acc, state & 31);
                } else {
                    t -= (state + r) * 327 + (seed + state);
                }
            }
            // The character enters the next key through (t + c) * 547.
            keyed = (t + c) * 547 - Integer.rotateLeft(state, state & 31);
        }
        return Integer.rotateLeft(acc, 21) - state ^ keyed;
    }

    /**
     * Counts trimmed entries under a hex suffix. Each entry's hashCode is multiplied by mixed
     * before it enters t.
     */
    public Map<String, Integer> countTokens(String[] values) {
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int acc = 746077526;
        int state = bits ^ 0x2c783d56;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String v = values[i];
            // Precedence reads this as mixed ^ ((mixed >> (state & 31)) - hash * mixed). A null
            // entry uses hash 0.
            int t = mixed ^ (mixed >> (state & 31)) - (v == null ? 0 : v.hashCode()) * mixed;
            int sq = t - (state + acc + (t + t) * 633);
            // The shift binds before the comparison: (sq << (acc & 31)) < state.
            if (sq << (acc & 31) < state) {
                state = acc - state ^ sq + acc;
                acc -= sq ^ sq ^ acc * state;
            } else {
                state -= (acc + sq) * 589;
            }
            mixed = sq - (state + sq) * 295;
            // The suffix is (rotateLeft(acc, 15) ^ mixed ^ state) & 31.
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) ^ mixed ^ state) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read in reverse, into chunks. A chunk closes when the bit
     * with value 4 in the mix is clear.
     */
    public List<String> splitOnBit(String value) {
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int acc = 746077334;
        int state = reversed ^ 0x2c783c96;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            for (int s = 0; s < 2; s++) {
                // Each of two rounds subtracts mixed ^ c from state when mixed with its lowest bit
                // cleared is above acc, and otherwise subtracts seed * state.
                state -= (Integer.lowestOneBit(mixed) ^ mixed) > acc ? mixed ^ c : seed * state;
            }
            int t = acc - ((Integer.highestOneBit(mixed) ^ acc) + seed * state);
            int u = mixed - ((mixed | state) ^ mixed & 0x26f);
            state -= t * t;
            int shift = state & 31;
            mixed = u - (t - u + Integer.rotateRight(u, shift));
            // Precedence reads this as t ^ ((mixed >>> (seed & 31)) + (state >>> shift)). Both
            // shifts are unsigned.
            acc = t ^ (mixed >>> (seed & 31)) + (state >>> shift);
            sb.append(c);
            // Tests bit 2 of (rotateLeft(acc, 6) + state) ^ mixed.
            if (((Integer.rotateLeft(acc, 6) + state ^ mixed) & 4) == 0) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Returns 8 weighted counts for the first 64 characters, read forward. Each character adds 1
     * to 4, taken from state & 3, to one bucket, so the array has 8 zeros for empty or null text.
     */
    public int[] charHistogram(String value) {
        int mixed = seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 746077556;
        int state = swapped ^ 0x2c783d74;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            for (int s = 0; s < 2; s++) {
                // & binds before ^: each pass xors acc with (acc | state) ^ (acc & 0x22c).
                acc ^= (acc | state) ^ acc & 0x22c;
            }
            mixed += state ^ c;
            int t = state - state * mixed;
            acc = (acc + mixed) * 165 + (t - acc);
            state = t - (seed * acc - (c ^ acc));
            // Clearing the sign bit keeps the index in 0..7. The added weight (state & 3) + 1 lies
            // from 1 to 4.
            counts[((Integer.rotateLeft(acc, 19) ^ mixed ^ state) & 0x7fffffff) % 8] += (state & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns running totals for up to 32 ints. run starts at 0 and each element subtracts a
     * derived long, so out[i] holds the total after element i. The long subtraction wraps on
     * overflow.
     */
    public long[] prefixSums(int[] values) {
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int acc = 746077399;
        int state = bits ^ 0x2c783cd7;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long run = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = state ^ (acc - v ^ Integer.rotateLeft(state, v & 31));
            // t * mixed wraps, and the signed result is compared with mixed to choose the branch.
            if (t * mixed > mixed) {
                // acc - acc sets acc to 0 on this branch.
                acc -= acc;
                mixed -= t - v;
            } else {
                t -= acc - mixed;
            }
            int u = t ^ mixed;
            acc ^= (Integer.highestOneBit(u) ^ u) + mixed * u;
            state = u + (acc - u);
            // The subtracted value is ((long) ((rotateLeft(acc, 8) - state) ^ mixed) << 32) ^ (acc
            // & 0xffffffffL).
            run -= (long) (Integer.rotateLeft(acc, 8) - state ^ mixed) << 32 ^ acc & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells, reading each row from its last kept column back. Each cell z
     * enters t and the rotations by z & 31.
     */
    public long foldMatrixA(int[][] grid) {
        int mixed = seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 746077505;
        int state = swapped ^ 0x2c783d41;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int z = grid[r][cols - 1 - c];
                for (int s = 0; s < 2; s++) {
                    mixed ^= state * mixed;
                    acc += acc * state ^ (Integer.reverse(mixed) ^ mixed);
                }
                // Precedence reads this as state ^ (state + z).
                int t = state ^ state + z;
                int u = Integer.reverseBytes(mixed) ^ t;
                int doubled = acc + acc;
                int lane = doubled * 913 & 3;
                switch (lane) {
                    case 0 -> t ^= Integer.lowestOneBit(acc) ^ acc ^ ((acc | u) ^ acc & 0x214);
                    case 1 -> acc -= (acc | u) ^ acc & 0x71;
                    case 2 -> acc ^= Integer.bitCount(t) ^ acc;
                    default -> u -= Integer.rotateLeft(u, z & 31) ^ doubled * 719;
                }
                // state is rebuilt from t, u and z, and mixed then follows as seed ^ state, so
                // both carry to the next cell.
                state = t - ((Integer.lowestOneBit(u) ^ t) + Integer.rotateLeft(u, z & 31));
                mixed = seed ^ state;
            }
        }
        return (long) (Integer.rotateLeft(acc, 25) + state ^ mixed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes up to 16 by 16 cells row by row, left to right, with k carrying state between cells.
     */
    public long mixMatrix(int[][] grid) {
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int acc = 746077720;
        int k = reversed ^ 0x2c783e18;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int[] steps = new int[4];
                int v = grid[r][c];
                // The xors cancel pairwise, k with k and v with v, so base equals acc at this
                // point.
                int base = k ^ (k ^ v ^ (acc ^ v));
                steps[0] = acc * base;
                steps[1] = (mixed | base) ^ mixed & 0x2ed;
                steps[2] = (mixed + acc) * 177;
                steps[3] = Integer.reverseBytes(mixed) ^ base;
                // acc += steps[s] * acc scales acc by 1 + steps[s] each pass, with wrapping. For
                // example, acc = 3 and steps[s] = 2 give 9.
                for (int s = 0; s < 4; s++) {
                    acc += steps[s] * acc;
                }
                int r2 = acc + (mixed + mixed);
                mixed = base - v;
                acc = (mixed ^ base) + (base ^ r2) + r2;
                k = mixed * mixed - (base ^ Integer.lowestOneBit(seed));
                for (int round = 2; round > 0; round--) {
                    // Two rounds. While k arithmetic-shifted by seed & 31 is at most 23, k is
                    // remultiplied; otherwise mixed is lowered.
                    if (k >> (seed & 31) <= 23) {
                        k = k * acc - acc * v;
                    } else {
                        mixed -= ((k | round) ^ k & 0x82) - (Integer.highestOneBit(seed) ^ k);
                    }
                }
            }
        }
        // The high word is rotateLeft(acc, 7) ^ mixed ^ k, and the low word is acc's unsigned
        // bits.
        return (long) (Integer.rotateLeft(acc, 7) ^ mixed ^ k) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes up to 16 by 16 cells, reading each row right to left. Each cell y enters d = state ^
     * y, and d drives four rounds of b.
     */
    public long mixMatrixAlt(int[][] grid) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 746077624;
        int state = reversed ^ 0x2c783db8;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int y = grid[r][cols - 1 - c];
                state = Integer.rotateRight(a, seed & 31) ^ state;
                int d = state ^ y;
                // state is reset from d on every pass, while b accumulates, adding d * s with s
                // from 0 to 3.
                for (int s = 0; s < 4; s++) {
                    state = Integer.rotateLeft(d, seed & 31);
                    b ^= (b + d) * 743 + d * s;
                }
                // Precedence reads this as d + ((d >>> (b & 31)) - ((b | d) ^ (b & 0x1c8))).
                a = d + ((d >>> (b & 31)) - ((b | d) ^ b & 0x1c8));
            }
        }
        // The high word is (rotateLeft(b, 5) + state) ^ a, and the low word is b's unsigned bits.
        return (long) (Integer.rotateLeft(b, 5) + state ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters, read forward, into one int, starting from offset ^ seed.
     */
    public int hashSeeded(String value, int offset) {
        int h = offset ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 746077361;
        int state = reversed ^ 0x2c783cb1;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int t = h + (acc - seed);
            // Precedence reads this as state -= t * c - ((state | acc) ^ (state & 0x2cf)). The
            // character scales t before it is subtracted.
            state -= t * c - ((state | acc) ^ state & 0x2cf);
            int u = acc - (acc << (acc & 31));
            // The comparison u - state <= state can wrap. Either t is rebuilt through w or u is
            // lowered by two rotations.
            if (u - state <= state) {
                int w = Integer.rotateLeft(t, c & 31) + (state + u) * 49;
                t = w + (w << (seed & 31) ^ state * seed);
            } else {
                u -= Integer.rotateLeft(state, t & 31) + Integer.rotateLeft(u, seed & 31);
            }
            acc = u ^ (state + t) * 351;
            h = t ^ Integer.rotateRight(t, state & 31);
        }
        // Precedence reads this as (rotateLeft(acc, 23) + state) ^ h.
        return Integer.rotateLeft(acc, 23) + state ^ h;
    }

    /**
     * Mixes two ints with the seed in a fixed number of steps. left and right enter through their
     * xor, and left again on one branch.
     */
    public int mixPair(int left, int right) {
        int mixed = right ^ left ^ seed;
        Integer.reverseBytes(mixed);
        int acc = 746077300;
        int state = mixed * 746077300 + Integer.rotateRight(746077300, mixed & 31);
        int a = mixed - ((Integer.reverse(seed) ^ state) + ((mixed | mixed) ^ mixed & 0x3e5));
        // a + state may wrap. When the wrapped sum is at most 1, state changes; otherwise acc is
        // recomputed from a and seed.
        if (a + state <= 1) {
            state ^= left + a - (Integer.highestOneBit(a) ^ a);
        } else {
            // Integer.bitCount(1) is 1, so the xor term is 1 ^ 0x2c783c74 = 0x2c783c75.
            acc = 746077300 - (a - seed - (Integer.bitCount(1) ^ 0x2c783c74));
        }
        int tail = (acc ^ acc) + Integer.rotateLeft(acc, seed & 31) ^ state;
        // Precedence reads this as a ^ rotateLeft(acc, a & 31) ^ (rotateLeft(acc * acc, 30) -
        // tail).
        return a ^ Integer.rotateLeft(acc, a & 31) ^ Integer.rotateLeft(acc * acc, 30) - tail;
    }

    /**
     * Copies a map into a new LinkedHashMap in source iteration order. Each key becomes prefix +
     * key + a full hex suffix from the running state, and each value becomes its string form. A
     * null source gives an empty map, and a null prefix is treated as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int mixed = seed;
        int reversed = Integer.reverse(mixed);
        int acc = 746077859;
        int h = reversed ^ 0x2c783ea3;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into "null", so the key still hashes and builds a
            // suffix.
            String key = String.valueOf(e.getKey());
            // The key's hashCode enters only through its highest set bit.
            h += (Integer.highestOneBit(key.hashCode()) ^ mixed) + (acc - mixed);
            mixed = (mixed ^ h + mixed) + acc;
            for (int s = 0; s < 2; s++) {
                acc ^= (acc | acc) ^ 0x201;
            }
            // The suffix is the unmasked hex of (rotateLeft(acc, 11) + h) ^ mixed, one to eight
            // digits. If two entries build the same output key, the later value replaces the
            // earlier one.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(acc, 11) + h ^ mixed), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns 6 weighted counts for the first 64 characters, read last to first. Each character
     * adds (state & 3) + 1 to one bucket.
     */
    public int[] charHistogramSix(String value) {
        int mixed = seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 746077386;
        int state = swapped ^ 0x2c783cca;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            // + binds before &, so this switches on (mixed + mixed) & 3.
            switch (mixed + mixed & 3) {
                case 0 -> mixed = mixed - acc + Integer.rotateRight(acc, c & 31);
                case 1 -> state = state + mixed ^ ((acc | c) ^ acc & 0x1d6);
                default -> mixed += mixed + acc;
            }
            int sq = mixed * mixed;
            state -= acc + c - (sq + c);
            mixed = sq - ((acc | acc) ^ acc & 0x202);
            acc += c ^ mixed ^ ((seed | acc) ^ acc & 0x279);
            for (int s = 0; s < 3; s++) {
                int t = Integer.reverse(seed) ^ acc;
                mixed += state * seed ^ t;
                state = acc * mixed;
            }
            // The masked, non-negative value modulo 6 picks the bucket. The weight comes from
            // state after the three-round loop.
            buckets[((Integer.rotateLeft(acc, 9) + state ^ mixed) & 0x7fffffff) % 6] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Blends two ints and the seed in a fixed number of steps. Their xor picks one of two set-up
     * branches, and a rotated w picks how the result is adjusted.
     */
    public int blendPair(int left, int right) {
        int mixed = left ^ right ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 746077618;
        int state = bits ^ 0x2c783db2;
        // mixed - 746077618 may wrap, so the branch follows the signed wrapped difference.
        if (mixed - 746077618 > 0) {
            mixed = ((state | 0x2c783db2) ^ state & 0x29) - (mixed ^ Integer.lowestOneBit(state));
        } else {
            acc = 746077618 - (((mixed | state) ^ mixed & 0x188) - (0x2c783db2 ^ mixed));
        }
        int t = state - (acc + acc) * 51;
        int u = mixed ^ (Integer.reverse(mixed) ^ mixed);
        int w = acc + ((u + t) * 463 - (acc ^ t));
        // w is rotated right by t & 31 and compared, as a signed value, with 2.
        if (Integer.rotateRight(w, t & 31) <= 2) {
            w += Integer.rotateRight(t, seed & 31);
        } else {
            u -= (t + t) * 563;
        }
        // Precedence reads this as u ^ (rotateLeft(w, 12) - t).
        return u ^ Integer.rotateLeft(w, 12) - t;
    }

    /**
     * Splits the first 64 characters, read forward, into pieces kept in reading order. A piece
     * closes when bit 0 of the mix is clear, and any trailing characters form a last piece.
     */
    public String[] splitWords(String value) {
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int acc = 746077682;
        int state = bits ^ 0x2c783df2;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // Precedence reads this as state ^ ((reverseBytes(c) ^ mixed) + (seed ^ state)).
            // reverseBytes moves the char's low byte into the top byte.
            int t = state ^ (Integer.reverseBytes(c) ^ mixed) + (seed ^ state);
            int u = ((mixed | c) ^ mixed & 0x10) - acc * c;
            int w = t ^ Integer.bitCount(u);
            state = w + (u + seed) * 107;
            // (seed + u) * 487 wraps, and a result below 1 chooses the branch that adds c to a
            // doubled state.
            if ((seed + u) * 487 < 1) {
                state += state + c;
            } else {
                mixed += mixed;
            }
            acc = (u >>> (c & 31)) + (u & 0xba ^ (u | state));
            for (int s = 0; s < 3; s++) {
                mixed += mixed + state;
                state += acc;
            }
            sb.append(c);
            if (((Integer.rotateLeft(acc, 21) - state ^ mixed) & 1) == 0) {
                words.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) words.add(sb.toString());
        // Copies the pieces into a new String array of exactly their count. Empty or null text
        // gives a zero-length array.
        return words.toArray(new String[words.size()]);
    }

    /**
     * Folds up to 16 by 16 cells row by row, left to right. Each cell enters as a shift amount for
     * k, using its low five bits only.
     */
    public long foldMatrixI(int[][] grid) {
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int acc = 746077706;
        int k = bits ^ 0x2c783e0a;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Precedence reads this as mixed ^ ((k << (cell & 31)) - (seed + acc)). Cells that
                // differ only above bit 4 shift k the same way.
                int v = mixed ^ (k << (grid[r][c] & 31)) - (seed + acc);
                for (int s = 0; s < 3; s++) {
                    acc -= acc << (k & 31);
                    v -= acc - k;
                }
                int p = acc + ((seed | k) ^ k & 0x236);
                int lane = (Integer.lowestOneBit(p) ^ v) & 3;
                // Lane 0 gives k ^ (k << (seed & 31)), lane 1 adds a rotated v less k + p, and
                // lanes 2 and 3 subtract a highest-bit mix of k and p.
                int next = lane != 0
                        ? lane != 1 ? k - (Integer.highestOneBit(k) ^ p ^ (k ^ k))
                        : k + (Integer.rotateRight(v, seed & 31) - (k + p)) : k ^ k << (seed & 31);
                acc = p + (Integer.bitCount(p) ^ v);
                k = next - (seed ^ v);
                mixed = (acc >> (v & 31)) - (v ^ Integer.reverse(k));
            }
        }
        // The high word is (rotateLeft(acc, 7) - k) ^ mixed, and the low word is acc's unsigned
        // bits.
        return (long) (Integer.rotateLeft(acc, 7) - k ^ mixed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 16 by 16 cells row by row. Each cell y rotates h and enters state through
     * reverseBytes(y).
     */
    public long foldMatrixJ(int[][] grid) {
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int h = 746078072;
        int state = bits ^ 0x2c783f78;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int y = grid[r][c];
                // While mixed + h is not 6, mixed and h both absorb the cell; otherwise only state
                // changes.
                if (mixed + h != 6) {
                    mixed ^= Integer.rotateLeft(h, state & 31) ^ ((state | mixed) ^ state & 0x317);
                    h -= (h >>> (h & 31)) - Integer.rotateRight(h, y & 31);
                } else {
                    state += (mixed >> (seed & 31)) - (mixed ^ state);
                }
                for (int s = 0; s < 4; s++) {
                    // Four rounds, each xoring h with (seed ^ state) minus h rotated right by its
                    // own low five bits.
                    h ^= (seed ^ state) - Integer.rotateRight(h, h & 31);
                }
                state += (seed ^ state) + (Integer.reverseBytes(y) ^ mixed);
                mixed = (mixed ^ Integer.bitCount(state)) + ((h >> (seed & 31)) + (state >> (state & 31)));
            }
        }
        // The high word is rotateLeft(h, 28) ^ mixed ^ state, and the low word is h's unsigned
        // bits.
        return (long) (Integer.rotateLeft(h, 28) ^ mixed ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Builds one derived int per kept element, then sorts those derived values, not the inputs, in
     * place. Each element enters only through rotateLeft(state, v & 31), so only its low five bits
     * matter.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int bits = Integer.bitCount(seed);
        int h = 746077936;
        int state = bits ^ 0x2c783ef0;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int k = (h >>> (seed & 31)) - (state - h);
            Integer.reverse(seed);
            Integer.rotateRight(state, seed & 31);
            for (int s = 0; s < 3; s++) {
                k += (Integer.reverseBytes(k) ^ h) - state * k;
            }
            h = (h ^ Integer.rotateLeft(state, v & 31)) + (Integer.reverse(state) ^ k);
            for (int s = 4; s > 0; s--) {
                // highestOneBit(s) for s = 4 to 1 is 4, 2, 2, 1. state rotates and adds itself
                // unless that bit xored with k equals 29.
                if ((Integer.highestOneBit(s) ^ k) != 29) {
                    state += Integer.rotateLeft(state, state & 31);
                } else {
                    k = (seed + state) * 447 - (k + h) * 385;
                }
            }
            out[i] = Integer.rotateLeft(h, 1) + state ^ k;
        }
        // selection sort
        for (int i = 0; i < limit; i++) {
            // Scans the unsorted tail for its smallest value, or its largest when descending. For
            // [5, -2, 9] ascending, the first pass picks -2 and swaps it into slot 0.
            int best = i;
            for (int p = i + 1; p < limit; p++) {
                if (descending ? out[p] > out[best] : out[p] < out[best]) {
                    best = p;
                }
            }
            // When best is still i, this swap leaves the array unchanged.
            int key = out[i];
            out[i] = out[best];
            out[best] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read in reverse, into chunks. A chunk closes when bit 1,
     * value 2, of the mix is clear.
     */
    public List<String> splitLetters(String value) {
        int mixed = seed;
        int swapped = Integer.reverseBytes(mixed);
        int y = 746077706;
        int state = swapped ^ 0x2c783e0a;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            // & binds before ^, so t is state + ((state | mixed) ^ (state & 0x1df)).
            int t = state + ((state | mixed) ^ state & 0x1df);
            int shift = c & 31;
            // Precedence reads this as mixed -= (mixed >> shift) ^ rotateLeft(t, shift), with
            // shift taken from the character's low five bits.
            mixed -= mixed >> shift ^ Integer.rotateLeft(t, shift);
            int u = t + (Integer.reverse(t) ^ mixed ^ ((y | mixed) ^ y & 0x16));
            for (int s = 0; s < 2; s++) {
                // y is rebuilt from scratch on each of the two rounds, so only the second round's
                // y, computed after the first round lowered mixed, carries on.
                y = ((seed | mixed) ^ mixed & 0x3bf) + ((mixed | u) ^ mixed & 0x1af);
                mixed -= (u + mixed) * 885;
            }
            state = u + ((seed | y) ^ y & 0x346);
            sb.append(c);
            if (((Integer.rotateLeft(y, 3) ^ mixed ^ state) & 2) == 0) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Returns running totals for up to 32 ints. run starts at 0 and adds a derived long per
     * element, wrapping on overflow, so out[i] is the total through element i.
     */
    public long[] prefixSumsLong(int[] values) {
        int mixed = seed;
        int bits = Integer.bitCount(mixed);
        int h = 746077952;
        int state = bits ^ 0x2c783f00;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long run = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int k = h ^ seed + mixed;
            // mixed - mixed is 0. The element enters as its bit-reversed form xored with mixed.
            state += mixed - mixed + (Integer.reverse(v) ^ mixed);
            mixed += state + mixed ^ (mixed ^ mixed);
            // Four rounds, s = 3 down to 0. k gains state * mixed unless state + mixed equals s,
            // which instead resets state.
            for (int s = 3; s >= 0; s--) {
                if (state + mixed != s) {
                    k += state * mixed;
                } else {
                    state = k * mixed ^ (k ^ mixed);
                }
            }
            int lane = (Integer.lowestOneBit(seed) ^ mixed) & 3;
            switch (lane) {
                case 0 -> k ^= ((k | mixed) ^ k & 0x16f) + (v ^ state);
                case 1 -> k = ((v | mixed) ^ mixed & 0x175) - (k & 0x2f8 ^ (k | state));
                case 2 -> state += seed * state + (mixed - k);
                default -> mixed ^= state * state - Integer.rotateRight(k, mixed & 31);
            }
            // The k terms cancel, so h becomes the highest set bit of mixed: 0, or a single bit
            // such as 0x40 for mixed = 0x5a.
            h = k ^ (Integer.highestOneBit(mixed) ^ k);
            // The added long has ((rotateLeft(h, 25) + state) ^ mixed) in the high word and h's
            // unsigned bits in the low word.
            run += (long) (Integer.rotateLeft(h, 25) + state ^ mixed) << 32 ^ h & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32, whose derived value equals target, or -1. target
     * seeds k through the bit-reversed seed ^ target.
     */
    public int findLastMatchIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverse(mixed);
        int h = 746077326;
        int k = reversed ^ 0x2c783c8e;
        int found = -1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            mixed ^= mixed + h;
            int q;
            // k * v equals k when v is 1 or k is 0, and also on some wrapped products. Only then
            // is q built from a rotated mixed.
            if (k * v != k) {
                q = k ^ k - k;
                h -= mixed;
            } else {
                q = k ^ Integer.rotateLeft(mixed, mixed & 31);
            }
            int y = h + (h ^ q);
            // Precedence reads this as (mixed - seed) & 3.
            int lane = mixed - seed & 3;
            switch (lane) {
                case 0 -> q += (q ^ q) + (q >>> (y & 31));
                case 1 -> Integer.lowestOneBit(v);
                case 2 -> mixed = Integer.rotateLeft(mixed, seed & 31) ^ (y ^ seed);
                case 3 -> q ^= (y + seed) * 255;
                default -> mixed ^= seed * q - (y + mixed) * 673;
            }
            // Groups as ((seed | q) ^ (q & 0x195)) ^ (q << (seed & 31)).
            h = (seed | q) ^ q & 0x195 ^ q << (seed & 31);
            k = q + ((mixed | h) ^ mixed & 0x91);
            if ((Integer.rotateLeft(h, 13) - k ^ mixed) == target) found = i;
        }
        return found;
    }

    /**
     * Groups up to 32 ints into buckets keyed 0 to 13, walking input from the last kept element
     * back. Each stored value is v ^ state, and keys come back ascending.
     */
    public Map<Integer, List<Integer>> bucketByModFourteen(int[] values) {
        int mixed = seed;
        int swapped = Integer.reverseBytes(mixed);
        int h = 746078273;
        int state = swapped ^ 0x2c784041;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[limit - 1 - i];
            mixed += Integer.rotateLeft(h, h & 31) + h * v;
            int q = mixed * state;
            int masked = (seed | q) ^ q & 0x348;
            state = masked - ((Integer.lowestOneBit(q) ^ masked) + seed * mixed);
            for (int s = 2; s > 0; s--) {
                // mixed >>> s >= mixed holds for zero and for every negative mixed, whose unsigned
                // shift is positive. For example, mixed = -8 passes, while mixed = 8 gives 8 >>> 2
                // = 2 and takes the other branch.
                if (mixed >>> (s & 31) >= mixed) {
                    mixed -= Integer.rotateLeft(mixed, v & 31);
                } else {
                    q += state * q - (mixed ^ s);
                }
            }
            h = q ^ mixed - state - (Integer.bitCount(v) ^ state);
            // Clearing the sign bit before % 14 keeps the key from 0 to 13.
            int bucket = ((Integer.rotateLeft(h, 22) + state ^ mixed) & 0x7fffffff) % 14;
            buckets.computeIfAbsent(bucket, ignored -> new ArrayList<>()).add(v ^ state);
        }
        return buckets;
    }

    /**
     * Mixes an int with the seed after first passing it through a fresh ScrambleCodec's mixIntAlt.
     * That result, not value itself, drives every later step.
     */
    public int mixWithKernel(int value) {
        int extra = new ScrambleCodec().mixIntAlt(value);
        int mixed = seed ^ extra;
        int bits = Integer.bitCount(mixed);
        int acc = 746077526;
        int state = bits ^ 0x2c783d56;
        // Precedence reads this as mixed ^ (746077526 * state - mixed * mixed).
        int z = mixed ^ 746077526 * state - mixed * mixed;
        int k = state + z - (state >> (seed & 31));
        k ^= Integer.lowestOneBit(z) ^ z ^ Integer.rotateLeft(z, k & 31);
        acc ^= Integer.reverseBytes(k) ^ z;
        int[] codes = {Integer.bitCount(seed) ^ acc, (k + extra) * 223, (extra | z) ^ z & 0x1ee};
        for (int s = 0; s < 3; s++) {
            // Each of three passes xors acc with codes[s] + acc, so each code is folded in on top
            // of the previous one.
            acc ^= codes[s] + acc;
        }
        int tail = z - (Integer.rotateLeft(z, seed & 31) - (seed + k) * 109);
        int zero = k ^ k;
        // zero is 0, so this is tail ^ (rotateLeft(acc, 5) + k). Subtraction binds before the
        // first ^, and the final + binds before the last.
        return zero - zero ^ tail ^ Integer.rotateLeft(acc, 5) + k;
    }

    /**
     * Mixes an int with the seed in a fixed number of steps. The switch lane comes from seed
     * alone, so a fixed seed always takes the same case.
     */
    public int mixIntAlt(int value) {
        int h = seed ^ value;
        int bits = Integer.bitCount(h);
        int acc = 746077313;
        int z = bits ^ 0x2c783c81;
        int extra = z + ((z | value) ^ z & 0x177);
        // With the default seed 500305, the low two bits are 1 for both the seed and the literal
        // 0x2c783c81, so the lane is 0.
        int lane = (0x2c783c81 ^ seed) & 3;
        switch (lane) {
            case 0 -> acc = 0x2c783c81 ^ (746077313 << (h & 31)) - (h - seed);
            // 1492154626 is twice 746077313.
            case 1 -> h += 1492154626;
            case 2 -> extra += h - h;
            default -> h += 746077313 * seed;
        }
        int other = h ^ seed;
        int w = acc ^ (Integer.bitCount(seed) ^ h ^ other);
        int x = h ^ extra + extra;
        for (int n = 0; n < 2; n++) {
            // Two rounds. While x arithmetic-shifted by seed & 31 differs from w, extra is
            // lowered; otherwise x grows by its own double xored with a rotated w.
            if (x >> (seed & 31) != w) {
                extra -= w + w ^ (Integer.reverse(value) ^ x);
            } else {
                x += x + x ^ Integer.rotateLeft(w, x & 31);
            }
        }
        // extra ^ extra is 0, so the result is rotateRight(x, x & 31) ^ extra ^ x ^ rotateLeft(w,
        // 20).
        return Integer.rotateRight(x, x & 31) + (extra ^ extra) ^ extra ^ (x ^ Integer.rotateLeft(w, 20));
    }

    /**
     * Maps up to 32 ints to an equal-length array. Each output depends on the state carried from
     * earlier elements.
     */
    public int[] transformIntsAlt(int[] values) {
        int m = seed;
        int swapped = Integer.reverseBytes(m);
        int h = 746077517;
        int state = swapped ^ 0x2c783d4d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // reverseBytes moves the element's top byte to the bottom, so the lane reads bits 24
            // and 25 of v, xored with state. For v = 0x01000000, reverseBytes gives 1.
            switch ((Integer.reverseBytes(v) ^ state) & 3) {
                case 0 -> m ^= Integer.rotateRight(h, m & 31);
                case 1 -> state = Integer.rotateLeft(h, h & 31);
                default -> state ^= (v + state) * 353;
            }
            // Both shift amounts come from the carried h and state, not from the element.
            int t = (m >> (h & 31)) + (h << (state & 31));
            int prod = h * t;
            h = (h ^ prod + ((h | seed) ^ h & 0xa9)) + t;
            m = t + (state - state - (seed + h) * 121);
            // Precedence reads this as (rotateLeft(h, 13) - state) ^ m.
            out[i] = Integer.rotateLeft(h, 13) - state ^ m;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read last to first, into one int, starting from offset ^
     * seed.
     */
    public int hashStringAlt(String value, int offset) {
        int h = offset ^ seed;
        int reversed = Integer.reverse(h);
        int acc = 746077675;
        int m = reversed ^ 0x2c783deb;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            h ^= (acc ^ h) + ((h | m) ^ h & 0x3dd);
            int t = m >> (seed & 31);
            int u = m + ((Integer.bitCount(seed) ^ m) + (seed + h) * 279);
            for (int s = 0; s < 4; s++) {
                // Four rounds. While the seed's lowest bit xored with u is at least t, t gains u -
                // seed; otherwise t loses reverseBytes(u) ^ t.
                if ((Integer.lowestOneBit(seed) ^ u) >= t) {
                    t += u - seed;
                } else {
                    t -= Integer.reverseBytes(u) ^ t;
                }
            }
            // The character shifts u by c & 31. For 'a' (97) that is 1, so u is doubled.
            acc = t - seed + (u << (c & 31));
            m = u - (acc ^ acc);
        }
        return Integer.rotateLeft(acc, 24) - m ^ h;
    }

    /**
     * Returns 9 weighted counts for the first 64 characters, read forward. Each character adds (h
     * & 3) + 1 to one bucket.
     */
    public int[] charHistogramNine(String value) {
        int mixed = seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 746077565;
        int h = swapped ^ 0x2c783d7d;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int q = acc - (h ^ h ^ mixed * acc);
            for (int s = 0; s < 3; s++) {
                // Three rounds. h changes only when mixed * h equals q; otherwise mixed grows.
                if (mixed * h == q) {
                    h += q * q ^ mixed - q;
                } else {
                    mixed += (mixed >>> (seed & 31)) + (h + q) * 513;
                }
            }
            Integer.highestOneBit(c);
            for (int s = 0; s < 3; s++) {
                mixed ^= Integer.highestOneBit(q) ^ q;
            }
            // acc is set from h and the current character alone, dropping its earlier value.
            acc = h * c;
            mixed += (Integer.reverseBytes(c) ^ h) - (Integer.bitCount(mixed) ^ acc);
            // Clearing the sign bit keeps the index from 0 to 8.
            buckets[((Integer.rotateLeft(acc, 20) + h ^ mixed) & 0x7fffffff) % 9] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales up to 32 doubles by factors derived from their bit patterns and the carried state.
     * Each result has the same sign as its input.
     */
    public double[] scaleDoubles(double[] values) {
        int m = seed;
        int reversed = Integer.reverse(m);
        int h = 746078021;
        int k = reversed ^ 0x2c783f45;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Keeps the low 32 bits of the IEEE 754 pattern. 1.0 has bits 0x3FF0000000000000, so
            // its q is 0.
            int q = (int) Double.doubleToLongBits(values[i]);
            int t = m - (m ^ q ^ (m ^ k));
            int u = k + Integer.rotateLeft(k, seed & 31);
            int shift = h & 31;
            m = t ^ t * h + (u >>> shift);
            int w;
            // (u + h) * 771 wraps, and the comparison with h chooses whether h is recomputed or w
            // comes from q.
            if ((u + h) * 771 < h) {
                h = Integer.rotateRight(m, shift) + (u ^ m);
                w = h - m;
            } else {
                w = u ^ q * m - Integer.rotateRight(u, shift);
            }
            int sq = w * w;
            k = w - (sq ^ sq) ^ Integer.rotateLeft(m, h & 31);
            // The multiplier is 1 to 128 and the divisor is at least 1. Casting k before Math.abs
            // turns Integer.MIN_VALUE into 2147483648.0 rather than a negative, so both factors
            // stay positive. NaN inputs stay NaN and zeros keep their sign.
            out[i] = values[i] * (((Integer.rotateLeft(h, 21) - k ^ m) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read forward, into printable characters from 32 to 95.
     * state keeps its start value through the whole loop, and h is rebuilt from the current
     * character before it is used. So each output char depends only on the seed and the input
     * char's lowest set bit: 'a' (0x61) and 'c' (0x63) both have lowest bit 1 and map to the same
     * output.
     */
    public String encodeString(String value) {
        int h = seed;
        int state = 0x2c783d0d ^ Integer.reverseBytes(h);
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            Integer.rotateRight(h, state & 31);
            for (int s = 0; s < 3; s++) {
            }
            int zero = state - state;
            // lowestOneBit keeps only the lowest set bit of the char. For 'b' (0x62) that is 2,
            // and for '\0' it is 0.
            int low = Integer.lowestOneBit(c) ^ zero;
            int g = zero - (Integer.bitCount(state) ^ low ^ low * low);
            h = low + (seed + low) * 837;
            // Precedence reads this as ((rotateLeft(g, 13) - state) ^ h) & 0x3f, plus 32.
            sb.append((char) (((Integer.rotateLeft(g, 13) - state ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns 16 weighted counts for the first 64 characters, read forward. h is rotated by each
     * character's low five bits, so its value depends on the order of the characters.
     */
    public int[] charHistogramSixteen(String value) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int q = 746077537;
        int k = reversed ^ 0x2c783d61;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            h = Integer.rotateLeft(h, c & 31);
            // Two rounds, s = 2 then 1. Each lowers k and then sets q to k rotated right by s.
            for (int s = 2; s > 0; s--) {
                k -= q * seed + (Integer.lowestOneBit(k) ^ h);
                q = Integer.rotateRight(k, s & 31);
            }
            int t = q + (h >>> (seed & 31));
            q = t - ((h ^ h) + (Integer.highestOneBit(seed) ^ t));
            // Four rounds, each folding the character and k * seed into q and then adding q's
            // rotation by seed & 31.
            for (int s = 0; s < 4; s++) {
                int u = q - (((q | c) ^ q & 0x390) + k * seed);
                q = u + Integer.rotateLeft(u, seed & 31);
            }
            // The masked index lies from 0 to 15, and the weight (k & 3) + 1 from 1 to 4.
            buckets[((Integer.rotateLeft(q, 2) ^ h ^ k) & 0x7fffffff) % 16] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts trimmed entries under a hex suffix. Each entry's hashCode enters t directly and as a
     * rotation amount for m.
     */
    public Map<String, Integer> countPrefixed(String[] values) {
        int m = seed;
        int bits = Integer.bitCount(m);
        int h = 746078172;
        int k = bits ^ 0x2c783fdc;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String v = values[i];
            int base = v == null ? 0 : v.hashCode();
            int t = h - ((h ^ base) - (Integer.reverse(base) ^ k));
            k -= (Integer.lowestOneBit(seed) ^ t) + Integer.rotateRight(m, base & 31);
            h = t + (base + k + (m - k));
            // m - m is 0, so this branch runs when k is non-negative.
            if (m - m <= k) {
                int u = m ^ m - seed;
                m = u - ((u | h) ^ u & 0xfa);
            } else {
                k += seed + k;
            }
            for (int s = 0; s < 2; s++) {
                // h >> 0 always equals h, so the s = 0 pass always lowers k. h >> 1 equals h only
                // for 0 and -1, so the s = 1 pass otherwise multiplies h down.
                if (h >> (s & 31) != h) {
                    h -= h * k;
                } else {
                    k -= m - s;
                }
            }
            // The suffix is ((rotateLeft(h, 22) - k) ^ m) & 31.
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 22) - k ^ m) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Mixes up to 32 longs in order into one long. Each element's folded value enters only on the
     * branch that builds w from t.
     */
    public long mixLongsAlt(long[] values) {
        int m = seed;
        int bits = Integer.bitCount(m);
        int h = 746078160;
        int k = bits ^ 0x2c783fd0;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            int base = m + (h * seed + (k + seed));
            // h += (h + h) * 415 scales h by 831, with wrapping. For example, h = 2 becomes 1662.
            h += (h + h) * 415;
            int t = k + h * base;
            int w;
            // h - seed may wrap. When it is above base, w comes from h and h is adjusted;
            // otherwise w absorbs the folded element.
            if (h - seed > base) {
                w = h ^ seed;
                h -= w - h;
            } else {
                w = t ^ base + folded + (base << (folded & 31));
            }
            m = base + w;
            k = w - m - (h >>> (h & 31));
        }
        // The high word is (rotateLeft(h, 2) - k) ^ m, and the low word is h's unsigned bits.
        return (long) (Integer.rotateLeft(h, 2) - k ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Builds one derived int per kept position from seed and the carried h and k, then sorts those
     * values with an insertion sort. A null array gives an empty result.
     */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int h = seed;
        Integer.reverseBytes(h);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        int k = 746077919;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            for (int s = 0; s < 3; s++) {
                // Three rounds, each replacing h with t + (t * t + (highestOneBit(s) ^ t)), where
                // t comes from h and seed; every product wraps.
                int t = h - (h * seed + (seed ^ h));
                h = t + (t * t + (Integer.highestOneBit(s) ^ t));
            }
            int shift = h & 31;
            // k is shifted by the old h's low five bits, and h is then rotated right by that same
            // amount.
            int shifted = k << shift;
            h = Integer.rotateRight(h, shift);
            k += Integer.bitCount(seed) ^ h;
            out[i] = Integer.rotateLeft(k, 27) - shifted ^ h;
        }
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts each earlier value that ranks after key one slot right: larger values when
            // ascending, smaller when descending. Equal values are never moved past each other.
            // For [3, 1, 2] ascending, key 1 shifts 3 right and lands in slot 0.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }
}
