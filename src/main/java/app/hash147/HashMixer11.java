/*
 * Deterministic mixers built on the public int `state`. Each method starts its local hash, acc and
 * mix registers from `state`, sometimes combined with a salt, target or argument. It folds each
 * input element through shifts, rotations and wrapping multiplications, then turns the final
 * register values into its result: printable strings, chunk lists, long running totals, scaled
 * doubles, bytes, bucket counts, match indices or a single number. No method writes `state`, so
 * results depend only on the arguments and the value `state` holds at call time. Strings are
 * capped at 64 chars, most arrays at 32 elements, and null input is treated as empty.
 */
package app.hash147;

import app.hash127.TextHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Numeric and text mixing helpers.
 */
public final class HashMixer11 {
    /**
     * Seed read by every method. Nothing here assigns it, so repeated calls with equal arguments
     * give equal results until a caller changes it.
     */
    public int state = 440762;
    public final long key;

    public HashMixer11() {
        key = 204402148L;
    }

    /**
     * Encodes up to the first 64 chars, reading them last to first, so the output has the same
     * length as the capped input. Null gives "". Each output char is (mixed value & 0x3f) + 32,
     * which lies in 32..95: a masked 0 gives ' ' and a masked 63 gives '_'.
     */
    public String encodeKeyed(String input) {
        int hash = state;
        int mix = Integer.bitCount(hash) ^ 0xc2eeee1;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            int rounds = 2;
            // The do-while runs twice because the decrement happens after each pass.
            do {
                hash = mix - hash - (Integer.lowestOneBit(mix) ^ mix);
            } while (--rounds > 0);
            mix = Integer.rotateRight(mix, 1) + (mix + 204402401) * 607;
            // + and - bind tighter than ^, so this reads hash ^ (hash ^ ch) ^ (204402401 - ch).
            // The two hash terms cancel, leaving ch ^ (204402401 - ch).
            hash = hash ^ (hash ^ ch) ^ 204402401 - ch;
            // Parsed as (rotateLeft(...) + mix) ^ hash before the 6-bit mask.
            out.append((char) (((Integer.rotateLeft(204402401, 21) + mix ^ hash) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 chars, in their original order, into consecutive chunks. Every char is
     * appended to the current chunk, and the chunk is closed when bit 0 of the mixed test value is
     * zero. Joining the result gives back the capped input. Empty or null input gives an empty
     * list.
     */
    public List<String> splitChunks(String input) {
        int hash = state;
        int bitCount = Integer.bitCount(hash);
        int acc = 204402868;
        int mix = bitCount ^ 0xc2ef0b4;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            int rounds = 4;
            // Runs four passes, with next going 3, 2, 1, 0. The loop exits only after next has
            // been computed from a rounds value of 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The ternary picks the acc * ch term unless the rotated mix happens to equal the
                // current pass counter next.
                hash -= Integer.rotateRight(mix, state & 0x1f) != next ? acc * ch
                        : ((state | hash) ^ hash & 0x287) - (mix + mix) * 737;
                rounds = next;
            }
            // hash ^ hash is zero, so tmp is (highestOneBit(state) ^ mix) - (mix - hash).
            int tmp = (hash ^ hash ^ (Integer.highestOneBit(state) ^ mix)) - (mix - hash);
            // When the shift count mix & 0x1f is 0, mix is compared unshifted and a negative mix
            // is below any char. Otherwise >>> yields a non-negative value.
            if (mix >>> (mix & 0x1f) < ch) {
                int folded = hash ^ (hash ^ tmp) - (hash ^ ch);
                hash = folded ^ Integer.rotateLeft(folded, state & 0x1f) + (mix + mix) * 9;
            } else {
                tmp = mix >>> (hash & 0x1f);
            }
            acc = tmp + ((Integer.reverse(hash) ^ tmp) + mix * tmp);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 19) ^ hash ^ mix) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the trailing chars that no split test closed, so no input char is lost.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Chunks the first 64 chars in reverse order, so the chunks and the text inside them run back
     * to front. A chunk closes when bits 1 and 2 of the test value are both zero.
     */
    public String[] hashChunks(String input) {
        int hash = state;
        int reverseBytes = Integer.reverseBytes(hash);
        int acc = 204402416;
        int mix = reverseBytes ^ 0xc2eeef0;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            // Only the two low bits are kept, so branch is 0..3 and selects which register this
            // char perturbs.
            int branch = ((mix | acc) ^ mix & 0x1b2) & 3;
            int rounds = 2;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        acc ^= mix * hash + (Integer.lowestOneBit(state) ^ hash);
                    } else if (branch != 3) {
                        hash += acc * ch;
                    } else {
                        delta = (state + acc) * 903 + (hash - acc);
                        hash -= delta;
                    }
                } else {
                    // hash -= hash + mix leaves hash equal to -mix.
                    delta = hash + mix;
                    hash -= delta;
                }
            } else {
                // mix - mix is zero, so this works out to mix + (mix >> (state & 0x1f)).
                mix -= mix - mix - (mix >> (state & 0x1f));
            }
            int tmp = hash - acc * hash;
            mix = mix - tmp ^ (Integer.bitCount(tmp) ^ tmp);
            int shifted = acc - (Integer.bitCount(ch) ^ acc);
            acc = shifted + (Integer.rotateLeft(shifted, ch & 0x1f) - (state + shifted) * 727);
            // Two passes, each feeding the updated mix into tmp.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix -= (Integer.highestOneBit(state) ^ tmp) - ((mix | acc) ^ mix & 0x2ce);
                tmp -= mix * mix;
                rounds = next;
            }
            hash = mix * ch;
            cur.append(ch);
            // Mask 6 tests bits 1 and 2, so the chunk closes only when both are clear.
            if (((Integer.rotateLeft(acc, 27) + mix ^ hash) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // Converts the list to an exactly sized array. An empty input gives a zero-length array,
        // not null.
        return out.toArray(new String[0]);
    }

    /**
     * Forward-order chunking like splitChunks, but the split test uses mask 3, so both of the two
     * low bits must be clear to close a chunk.
     */
    public String[] splitTokens(String input) {
        int hash = state;
        int bitCount = Integer.bitCount(hash);
        int acc = 204402851;
        int mix = bitCount ^ 0xc2ef0a3;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            int tmp = hash + ((mix | hash) ^ mix & 0x176 ^ (acc ^ mix));
            int rounds = 3;
            // Three passes. rounds is 3, 2, 1 inside the body, and the else arm folds that counter
            // into tmp.
            do {
                if ((acc + mix) * 111 < acc) {
                    mix -= (acc + ch) * 319 ^ (Integer.reverse(ch) ^ mix);
                } else {
                    // mix - mix is zero and & binds tighter than ^, so tmp becomes -((tmp & 0xf7)
                    // ^ (tmp | rounds)).
                    tmp = mix - mix - (tmp & 0xf7 ^ (tmp | rounds));
                }
            } while (--rounds > 0);
            int shifted = tmp - (tmp << (tmp & 0x1f));
            int steps = 4;
            // Four passes. Each one overwrites acc, so the value kept is the one from the last
            // pass, where next is 0.
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                acc = Integer.rotateRight(mix, ch & 0x1f) - (shifted * next ^ (mix ^ mix));
                steps = next;
            }
            hash = mix + acc + (mix >> (mix & 0x1f));
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 11) - mix ^ hash) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Reverse-order chunking. The split test uses mask 5, so bits 0 and 2 of the test value must
     * both be zero.
     */
    public String[] splitByMask(String input) {
        int hash = state;
        Integer.reverse(hash);
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int acc = 204402625;
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            int tmp = Integer.bitCount(hash) ^ hash;
            // tmp ^ hash cancels the hash term, so branch is simply bitCount(hash) & 3.
            int branch = (tmp ^ hash) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            hash += acc + hash;
                        } else {
                            tmp ^= (tmp + ch) * 531 + Integer.rotateRight(tmp, hash & 0x1f);
                        }
                    } else {
                        tmp = tmp - state + (state ^ acc);
                    }
                } else {
                    // Rewrites hash as rotateLeft(acc, ch & 0x1f) - ch, because the subtraction
                    // removes the old hash.
                    hash -= hash + ch - Integer.rotateLeft(acc, ch & 0x1f);
                }
            } else {
                tmp -= (state + tmp) * 627;
            }
            // A fresh four-slot array per char. Each slot is folded into hash once by the loop
            // below.
            int[] parts = new int[4];
            int mix = tmp - (acc * hash + (hash - state));
            parts[0] = Integer.rotateLeft(acc, acc & 0x1f);
            parts[1] = Integer.reverse(hash) ^ mix;
            parts[2] = hash ^ acc;
            parts[3] = (hash | ch) ^ hash & 0x250;
            for (int k = 0; k < 4; k++) {
                hash = hash + mix + (mix - parts[k]);
            }
            // Parsed as acc -= (acc - state) ^ (mix - mix). The xor term is zero, so acc ends up
            // equal to state.
            acc -= acc - state ^ mix - mix;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 8) ^ hash ^ mix) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Forward-order chunking with three mixing rounds per char. A chunk closes when bits 0 and 2
     * of the test value are both clear.
     */
    public String[] splitRuns(String input) {
        int hash = state;
        int bitCount = Integer.bitCount(hash);
        int acc = 204403043;
        int mix = bitCount ^ 0xc2ef163;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            // round is folded into hash through (mix | round), so each of the three passes
            // differs.
            for (int round = 0; round < 3; round++) {
                mix -= (mix + ch) * 19 ^ acc + hash;
                hash ^= ((hash | acc) ^ hash & 0x2fd) + ((mix | round) ^ mix & 0x36e);
            }
            int tmp = mix - (mix ^ ch);
            mix = tmp ^ (tmp + tmp) * 359 + Integer.rotateLeft(acc, hash & 0x1f);
            hash = hash ^ Integer.lowestOneBit(state) ^ (mix + hash) * 551;
            acc -= (state + mix) * 111;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 8) + mix ^ hash) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Forward-order chunking that returns a List. A chunk closes when bit 1 of the test value is
     * zero, so on average chunks are shorter than in the mask-5 splitters.
     */
    public List<String> splitSegments(String input) {
        int hash = state;
        int bitCount = Integer.bitCount(hash);
        int acc = 204402197;
        int mix = bitCount ^ 0xc2eee15;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            int tmp = mix - hash * ch + (Integer.reverseBytes(hash) ^ acc);
            for (int round = 0; round < 3; round++) {
                int shift = tmp & 0x1f;
                // The branch depends on whether acc rotated by tmp's low five bits equals hash.
                // When it does, acc absorbs the round number instead of tmp changing.
                if (Integer.rotateLeft(acc, shift) != hash) {
                    tmp += (tmp >>> shift) - (Integer.lowestOneBit(tmp) ^ hash);
                } else {
                    acc += (tmp + round) * 589;
                }
            }
            mix = tmp + (hash + ch) * 707;
            int diff = hash - (Integer.rotateRight(mix, state & 0x1f) + (hash - acc));
            hash = diff - (((diff | acc) ^ diff & 0x1a6) + (acc + mix));
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 1) ^ hash ^ mix) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Returns running totals. out[i] is the sum of the 64-bit words produced for steps 0..i, and
     * the sum wraps on long overflow. The output length is min(values.length, 32), or 0 for null.
     */
    public long[] cumulativeLongs(int[] values) {
        int hash = state;
        int bitCount = Integer.bitCount(hash);
        int acc = 204402319;
        int mix = bitCount ^ 0xc2eee8f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int tmp = acc ^ (mix + acc) * 683 - (state ^ mix);
            acc = tmp ^ Integer.reverseBytes(tmp);
            int shifted = mix - (mix >>> (mix & 0x1f));
            mix = shifted ^ (Integer.reverseBytes(shifted) ^ acc);
            hash ^= acc ^ mix;
            // Parsed as ((long) x << 32) ^ (acc & 0xffffffffL). The mask drops the sign extension
            // of acc, so acc = -1 contributes 0x00000000ffffffffL to the low half, and the mixed
            // value fills the high half.
            total += (long) (Integer.rotateLeft(acc, 8) + mix ^ hash) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list. seed mixes
     * count into state, and it changes the whole sequence.
     */
    public List<Long> generateLongs(int count) {
        int seed = state ^ count;
        int bitCount = Integer.bitCount(seed);
        int acc = 204402454;
        int mix = bitCount ^ 0xc2eef16;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            acc = acc + (state ^ mix) ^ mix << (mix & 0x1f);
            // mix is reset from the distance to the last position, len - 1 - i, so the final
            // element uses seed * 603.
            mix = (len - 1 - i + seed) * 603;
            int rounds = 4;
            do {
                if ((seed ^ acc) <= 28) {
                    mix += acc >> (state & 0x1f);
                } else {
                    seed ^= Integer.bitCount(rounds) ^ acc;
                }
            } while (--rounds > 0);
            // Packs the mixed value into the high 32 bits and acc, masked to unsigned, into the
            // low 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 23) + mix ^ seed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor (m) / (|result| + 1), where m is 1..128. A
     * masked 0x7f gives m = 128. The +1 keeps the divisor at least 1. NaN and infinite inputs
     * propagate by IEEE rules.
     */
    public double[] scaleDoubles(double[] values) {
        int hash = state;
        Integer.bitCount(hash);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        int acc = 204402401;
        for (int i = 0; i < len; i++) {
            // The int cast keeps only the low 32 bits of the raw IEEE-754 encoding.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // hash - hash is zero, so mix is lowestOneBit(hash) ^ acc.
            int mix = hash - hash + (Integer.lowestOneBit(hash) ^ acc);
            acc = (acc >> (bits & 0x1f)) + (mix - mix);
            int rounds = 3;
            // Three passes. Which arm runs depends on whether hash + state equals acc.
            do {
                if (hash + state == acc) {
                    acc ^= mix - acc;
                } else {
                    mix += acc + mix - (acc ^ state);
                }
            } while (--rounds > 0);
            int result = mix + (acc - state);
            out[i] = values[i] * (((Integer.rotateLeft(acc, 12) + result ^ hash) & 0x7f) + 1.0) / (Math.abs((double) result) + 1.0);
        }
        return out;
    }

    /**
     * Scales each value like scaleDoubles, with the divisor taken from |mix| + 1. The registers
     * carry over between elements, so an output depends on every earlier input too.
     */
    public double[] hashDoubles(double[] values) {
        int hash = state;
        int reverse = Integer.reverse(hash);
        int acc = 204402243;
        int mix = reverse ^ 0xc2eee43;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int tmp = mix + (Integer.lowestOneBit(bits) ^ mix ^ mix - state);
            hash -= Integer.highestOneBit(hash) ^ tmp;
            mix = tmp - (Integer.bitCount(state) ^ tmp);
            acc += Integer.highestOneBit(bits) ^ mix;
            for (int round = 0; round < 2; round++) {
                // round is only 0 or 1, so this compares acc rotated by 0 or 1 bit against that
                // number.
                if (Integer.rotateRight(acc, round & 0x1f) > round) {
                    acc = (Integer.bitCount(mix) ^ mix) - (mix >> (hash & 0x1f));
                } else {
                    hash += acc;
                }
            }
            // + binds tighter than &, so branch is (acc + mix) & 3, in 0..3.
            int branch = acc + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= (state | mix) ^ mix & 0x259;
                    } else {
                        // hash | hash is hash, so mix becomes hash ^ (hash & 0x3a).
                        mix = (hash | hash) ^ hash & 0x3a;
                    }
                } else {
                    acc -= bits * hash - (hash - acc);
                }
            } else {
                mix -= Integer.reverseBytes(state) ^ acc ^ (Integer.highestOneBit(mix) ^ acc);
            }
            out[i] = values[i] * (((Integer.rotateLeft(acc, 24) ^ hash ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, for the first 32. Each output is the low 8 bits of the
     * final int expression. salt is xored into state as the starting seed, so different salts give
     * different streams for the same input.
     */
    public byte[] mixBytes(byte[] values, int salt) {
        int seed = salt ^ state;
        int bitCount = Integer.bitCount(seed);
        int acc = 204402392;
        int mix = bitCount ^ 0xc2eeed8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Four derived terms, each subtracted from acc in turn by the loop below.
            int[] parts = new int[4];
            byte value = values[i];
            int tmp = acc + (((seed | acc) ^ seed & 0x389) - (acc + mix) * 127);
            acc = tmp - ((tmp >> (mix & 0x1f)) + (seed - seed));
            int combined = mix ^ seed;
            parts[0] = acc - value;
            parts[1] = acc * combined;
            parts[2] = Integer.reverseBytes(state) ^ seed;
            parts[3] = (acc + combined) * 945;
            for (int k = 0; k < 4; k++) {
                acc -= (parts[k] + seed) * 981 + ((state | seed) ^ seed & 0x2aa);
            }
            // value is a byte and widens with sign extension, so byte -1 takes part here as
            // 0xffffffff.
            seed -= (seed | value) ^ seed & 0x72;
            // Keeps mix and seed chained from this byte into the next. The comparison is signed.
            if ((combined ^ seed) > seed) {
                seed ^= ((combined | value) ^ combined & 0x3bc) - (acc - state);
                mix = combined + ((acc >>> (value & 0x1f)) + (acc - acc));
            } else {
                mix = combined - state;
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 7) ^ seed ^ mix);
        }
        return out;
    }

    /**
     * Byte scrambler. seed and mix are rolled forward per byte, and each output is the low 8 bits
     * of a constant rotation xored with seed and mix.
     */
    public byte[] scrambleBytes(byte[] values, int salt) {
        int seed = salt ^ state;
        int mix = Integer.bitCount(seed) ^ 0xc2eef28;
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = values[i];
            int tmp = mix ^ (204402472 + mix) * 501;
            seed ^= Integer.rotateLeft(tmp, seed & 0x1f);
            int next;
            // The test holds when seed has at least one set bit: its lowest set bit, xored in,
            // changes tmp. It fails when seed is zero.
            if ((Integer.lowestOneBit(seed) ^ tmp) != tmp) {
                next = tmp ^ ((value | 0xc2eef28) ^ 0x228 ^ Integer.rotateRight(seed, seed & 0x1f)) ^ seed + seed;
            } else {
                next = tmp + (seed * tmp ^ tmp >> 8);
            }
            // + binds tighter than ^, so this is next ^ (2023901648 + state * next).
            mix = next ^ 2023901648 + state * next;
            out[i] = (byte) (Integer.rotateLeft(204402472, 14) ^ seed ^ mix);
        }
        return out;
    }

    /**
     * Byte transform seeded by val ^ state. The branch on mix - state decides whether the byte
     * feeds seed or the new tmp directly.
     */
    public byte[] transformBytes(byte[] values, int val) {
        int seed = val ^ state;
        int bitCount = Integer.bitCount(seed);
        int acc = 204402637;
        int mix = bitCount ^ 0xc2eefcd;
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = values[i];
            int tmp;
            if (mix - state > 7) {
                tmp = acc ^ ((mix | seed) ^ mix & 0x14f);
                seed ^= (value | tmp) ^ tmp & 0x293;
            } else {
                tmp = acc - (value + seed) * 131;
            }
            acc = tmp - mix * mix;
            int shifted = mix - (Integer.rotateRight(acc, acc & 0x1f) ^ ((acc | acc) ^ acc & 0x251));
            mix = shifted ^ (acc ^ state) + (shifted >> (state & 0x1f));
            // Parsed as (rotateLeft(acc, 22) - mix) ^ seed, then truncated to the low byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) - mix ^ seed);
        }
        return out;
    }

    /**
     * Distributes the first 64 chars, read last to first, into three counters. Each char adds
     * 1..4, so the total over all buckets is between len and 4 * len, and empty input gives {0, 0,
     * 0}.
     */
    public int[] bucketCounts(String input) {
        int hash = state;
        int reverseBytes = Integer.reverseBytes(hash);
        int acc = 204403071;
        int mix = reverseBytes ^ 0xc2ef17f;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            hash ^= acc + ch + (hash + mix);
            acc += (acc >> (hash & 0x1f)) - (mix + ch) * 943;
            int rounds = 3;
            do {
                // Parsed as ((mix & 0x3a6) ^ mix) + (mix << (mix & 0x1f)). mix | mix equals mix.
                mix = (mix & 0x3a6 ^ (mix | mix)) + (mix << (mix & 0x1f));
                hash += (Integer.reverse(state) ^ mix) - mix * rounds;
            } while (--rounds > 0);
            Integer.rotateRight(acc, state & 0x1f);
            // Four passes. Each rewrites hash from acc and the previous hash.
            for (int round = 0; round < 4; round++) {
                hash = Integer.rotateLeft(acc, acc & 0x1f) - (hash + acc);
            }
            int tmp = mix - (hash + hash) * 9;
            int shifted = tmp ^ tmp >> (ch & 0x1f);
            mix = shifted ^ (Integer.rotateRight(acc, acc & 0x1f) ^ ((acc | shifted) ^ acc & 0x3d));
            // Clearing the sign bit before % 3 makes the index 0, 1 or 2 even when the mixed value
            // is negative.
            out[((Integer.rotateLeft(acc, 8) + mix ^ hash) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes a, b and state into registers, then returns the gcd of two offset operands xored with
     * a register combination. Both operands are at least 1, so the loop always terminates.
     */
    public long pairHash(int a, int b) {
        int seed = a ^ b ^ state;
        int mix = Integer.reverse(seed) ^ 0xc2eee72;
        int acc = seed + (((state | seed) ^ seed & 0x276) + Integer.rotateRight(mix, mix & 0x1f));
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Both passes assign the same product, so acc leaves the loop as state * mix.
            acc = state * mix;
            rounds = next;
        }
        int high = 204402290 + (Integer.reverseBytes(acc) ^ 0xc2eee72);
        int square = high * high;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648, not negative.
        // The added 1..256 keeps the operand above zero.
        long mod1 = Math.abs((long) a) + (acc & 0xff) + 1L;
        long mod2 = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two offset operands
        while (true) {
            // With mod1 = 12 and mod2 = 8: the remainders go 4, then 0, and prev is 4 when mod1
            // reaches 0.
            long prev = mod1;
            mod1 = mod2;
            if (mod1 == 0L) {
                // The int xor term is sign-extended to long before it is xored with the gcd.
                return prev ^ (acc ^ Integer.rotateLeft(high, 20) ^ square);
            }
            mod2 = prev % mod1;
        }
    }

    /**
     * Builds running totals by subtracting a 64-bit word per step. out[i] is minus the sum of the
     * words for steps 0..i, and it wraps on overflow.
     */
    public long[] prefixLongs(int[] values) {
        int hash = state;
        int reverse = Integer.reverse(hash);
        int acc = 204402592;
        int mix = reverse ^ 0xc2eefa0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // Parsed as acc += (mix + value) ^ (mix * mix).
            acc += mix + value ^ mix * mix;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int rotated;
                int product;
                // The comparison is signed. It selects either an acc * value product or a
                // state/hash combination for the three rounds.
                if (Integer.rotateRight(mix, mix & 0x1f) <= mix) {
                    rotated = Integer.rotateLeft(mix, acc & 0x1f);
                    product = acc * value;
                } else {
                    rotated = state ^ mix;
                    product = mix ^ hash;
                }
                acc ^= rotated + product;
                rounds = next;
            }
            // * binds tighter than &, so branch is (hash * mix) & 3. A branch of 3 leaves hash
            // unchanged.
            int branch = 3 & hash * mix;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        hash += (Integer.lowestOneBit(state) ^ mix) + Integer.rotateLeft(mix, mix & 0x1f);
                    }
                } else {
                    hash <<= state & 0x1f;
                }
            } else {
                hash ^= value + acc;
            }
            int diff = acc - state;
            // diff - diff is zero, so mix enters the next element as 0.
            mix = diff - diff;
            total -= (long) (Integer.rotateLeft(acc, 5) + mix ^ hash) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Reverse-order encoder like encodeKeyed. The output has one char in 32..95 per capped input
     * char.
     */
    public String encodeText(String input) {
        int hash = state;
        int bitCount = Integer.bitCount(hash);
        int acc = 204403110;
        int mix = bitCount ^ 0xc2ef1a6;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            acc += (hash + ch) * 335 + ((mix | hash) ^ mix & 0x1bf);
            int rotated = Integer.rotateRight(acc, hash & 0x1f);
            int rounds = 3;
            // The two low bits of the rotated acc pick the register to perturb: 0 changes mix, 1
            // changes hash, and 2 or 3 change acc.
            int branch = rotated & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= hash ^ ch ^ ((mix | ch) ^ mix & 0x12b);
                } else {
                    // Parsed as hash += highestOneBit(ch) ^ hash.
                    hash += Integer.highestOneBit(ch) ^ hash;
                }
            } else {
                mix ^= (hash + hash) * 875 + (acc + acc);
            }
            do {
                // Three passes, each shifting hash left by mix's low five bits. acc ^ acc is zero.
                mix = (mix ^ hash << (mix & 0x1f)) - (state * acc - (acc ^ acc));
            } while (--rounds > 0);
            hash = (hash + mix) * 343;
            mix = Integer.rotateRight(mix, ch & 0x1f);
            out.append((char) (((Integer.rotateLeft(acc, 23) + mix ^ hash) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scans the first 32 values and returns the last index whose mixed value equals target, or -1.
     * The scan does not stop at a match, so a later match replaces an earlier one.
     */
    public int indexOfMatch(int[] values, int target) {
        int seed = state ^ target;
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 204402339;
        int mix = reverseBytes ^ 0xc2eeea3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            int rounds = 4;
            do {
                int shift = acc & 0x1f;
                if (Integer.rotateLeft(acc, shift) >= seed) {
                    acc ^= mix << shift;
                } else {
                    mix ^= seed * seed;
                }
            } while (--rounds > 0);
            // Parsed as (seed - rotateRight(...)) ^ reverseBytes(acc) ^ ((acc | val) ^ (acc &
            // 0xe3)).
            int tmp = seed - Integer.rotateRight(mix, acc & 0x1f) ^ Integer.reverseBytes(acc) ^ ((acc | val) ^ acc & 0xe3);
            acc ^= (acc + mix) * 615 - (tmp ^ val);
            seed = tmp ^ (mix << (val & 0x1f)) + ((tmp | acc) ^ tmp & 0xbd);
            // This register combination must equal target exactly. Because target also seeds seed,
            // a change to target changes every compared value.
            if ((Integer.rotateLeft(acc, 3) + mix ^ seed) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns the last index, within the first 32, whose mixed value equals target, or -1 for no
     * match, empty or null.
     */
    public int findIndex(int[] values, int target) {
        int seed = state ^ target;
        Integer.reverseBytes(seed);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        int acc = 204402602;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            seed -= acc + acc + Integer.rotateRight(acc, seed & 0x1f);
            // Each pass sets acc to acc - 2 * acc = -acc, so after the two passes acc is back to
            // its entry value.
            for (int round = 0; round < 2; round++) {
                acc -= acc + acc;
            }
            int high = Integer.highestOneBit(val) ^ acc;
            int tmp = high + (high ^ acc ^ acc - seed);
            int rounds = 1;
            // A single pass. The inner arm runs when seed equals (state | seed) ^ (seed & 0x162).
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((state | seed) ^ seed & 0x162) == seed) {
                    acc ^= tmp + acc ^ seed + seed;
                } else {
                    tmp += acc;
                }
                rounds = next;
            }
            // Parsed as seed ^ (rotateLeft(acc, 20) - tmp).
            if ((seed ^ Integer.rotateLeft(acc, 20) - tmp) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns the last index, within the first 32, whose mixed value equals target, or -1. Only
     * the low five bits of each value are used, as a shift count.
     */
    public int lastMatchIndex(int[] values, int target) {
        int seed = state ^ target;
        int reverse = Integer.reverse(seed);
        int acc = 204402214;
        int mix = reverse ^ 0xc2eee26;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int shift = values[i] & 0x1f;
            // The signed shift of acc is compared with mix to choose how seed is updated.
            if (acc >> shift >= mix) {
                int tmp = seed ^ (mix + acc) * 847;
                seed = tmp + ((state | tmp) ^ tmp & 0x2a2);
            } else {
                seed ^= ((acc | seed) ^ acc & 0x25a) - (mix >>> shift);
            }
            int rotated = mix + Integer.rotateLeft(acc, shift);
            acc += (Integer.reverse(acc) ^ acc) - state * acc;
            mix = rotated + (Integer.rotateRight(seed, acc & 0x1f) + ((acc | seed) ^ acc & 0x98));
            if ((Integer.rotateLeft(acc, 23) ^ seed ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Euclid-based mixer: seeds registers from a ^ b ^ state, then returns the gcd of two operands
     * offset by 1..256, xored with a register combination.
     */
    public long gcdHash(int a, int b) {
        int seed = a ^ b ^ state;
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 204402586;
        int mix = reverseBytes ^ 0xc2eef9a;
        int branch = seed - seed & 3;
        int delta;
        if (branch != 0) {
            if (branch == 1) {
                mix = seed >>> (mix & 0x1f);
            } else if (branch == 2) {
                acc = 204402586 - (204402586 - seed);
            } else if (branch == 3) {
                mix = Integer.highestOneBit(mix) ^ seed ^ Integer.rotateLeft(seed, seed & 0x1f);
            } else {
                seed = 204402586 >>> (mix & 0x1f);
                delta = Integer.highestOneBit(204402586) ^ 0xc2eef9a;
                seed += delta;
            }
        } else {
            delta = (Integer.bitCount(204402586) ^ 0xc2eef9a) - (state + 204402586) * 97;
            seed += delta;
        }
        int shift = mix & 0x1f;
        int tmp = seed ^ (mix >>> shift) - (seed + mix) * 465;
        if ((Integer.reverseBytes(state) ^ mix) <= acc) {
            Integer.rotateRight(tmp, shift);
        }
        // Parsed as (tmp | mix) ^ (mix & 0x39).
        int masked = (tmp | mix) ^ mix & 0x39;
        int doubled = mix + mix;
        int result = mix + state + (masked >>> (doubled & 0x1f));
        // Math.abs runs on the widened long, so a or b equal to Integer.MIN_VALUE adds 2147483648
        // without overflow.
        long mod1 = Math.abs((long) a) + (masked & 0xff) + 1L;
        long mod2 = Math.abs((long) b) + (doubled & 0xff) + 1L;
        // Euclid's algorithm on the two offset operands
        while (true) {
            long prev = mod1;
            mod1 = mod2;
            if (mod1 == 0L) {
                return prev ^ (masked ^ Integer.rotateLeft(doubled, 24) ^ result);
            }
            mod2 = prev % mod1;
        }
    }

    /**
     * Euclid-based mixer like pairHash, with different register derivations feeding the offsets
     * and the final xor term.
     */
    public long euclidMix(int a, int b) {
        int seed = a ^ b ^ state;
        int mix = Integer.reverse(seed) ^ 0xc2ef16d;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int zero = seed ^ seed;
            // zero is 0 and the product term is 0, so each pass sets mix to seed.
            mix = zero ^ zero + seed - (zero + zero) * 821;
            rounds = next;
        }
        int acc = mix + (Integer.rotateLeft(204403053, 13) + (mix - seed));
        int hash = state;
        // Parsed as seed ^ (acc >>> (acc & 0x1f)).
        int shifted = seed ^ acc >>> (acc & 0x1f);
        int folded = 204403053 - (acc ^ hash ^ 0xc2ef105) + (hash * shifted ^ (Integer.highestOneBit(shifted) ^ shifted));
        int result = acc ^ (Integer.lowestOneBit(acc) ^ folded) + (folded + shifted) * 255;
        // The gcd of these operands is at least 1, so prev is positive when the loop returns.
        long mod1 = Math.abs((long) a) + (shifted & 0xff) + 1L;
        long mod2 = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two offset operands
        while (true) {
            long prev = mod1;
            mod1 = mod2;
            if (mod1 == 0L) {
                return prev ^ (shifted ^ Integer.rotateLeft(folded, 11) ^ result);
            }
            mod2 = prev % mod1;
        }
    }

    /**
     * Returns an array of the first 32 mixed register values, not the inputs, sorted ascending or,
     * when descending is true, descending. Null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int hash = state;
        int reverse = Integer.reverse(hash);
        int acc = 204402850;
        int mix = reverse ^ 0xc2ef0a2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int p = values[i];
            // Each pass overwrites acc, so acc leaves as hash ^ 2.
            for (int s = 0; s < 3; s++) {
                acc = hash ^ s;
            }
            int tmp = acc ^ (Integer.lowestOneBit(state) ^ mix);
            // The tmp terms cancel, leaving highestOneBit(state).
            int high = tmp ^ (Integer.highestOneBit(state) ^ tmp);
            mix += high + hash - (hash - hash);
            acc = (high ^ hash * high) - mix * hash;
            out[i] = Integer.rotateLeft(acc, 24) + mix ^ hash;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < len; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (m) / (|acc| + 1), where m is 1..128. The factor
     * comes from the low 32 bits of each value's encoding mixed with hash and acc.
     */
    public double[] mixDoubles(double[] values) {
        int hash = state;
        int acc = 0xc2eef83 ^ Integer.reverse(hash);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int sum = acc + bits;
            int mix = acc - ((Integer.highestOneBit(bits) ^ sum) + (sum + sum) * 287);
            int step;
            // The signed product hash * state is compared with sum to choose how step is formed.
            if (hash * state >= sum) {
                step = Integer.rotateLeft(mix, bits & 0x1f) - (mix ^ bits) - mix * hash;
            } else {
                step = state * hash ^ ((mix | hash) ^ hash & 0x25c);
            }
            Integer.reverse(hash);
            // acc is rebuilt from hash shifted by step's low five bits, so it can drop to zero
            // when those bits shift out.
            acc = hash << (step & 0x1f);
            int tmp = step - (Integer.highestOneBit(bits) ^ acc);
            int branch = Integer.rotateLeft(acc, bits & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = Integer.rotateLeft(tmp, tmp & 0x1f);
                } else {
                    tmp ^= state + hash;
                }
            } else {
                tmp -= tmp + tmp + (Integer.bitCount(bits) ^ acc);
            }
            out[i] = values[i] * (((Integer.rotateLeft(tmp, 7) ^ hash ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with state. Three rounds update mix and rotated, then the result is
     * (rotateLeft(folded, 9) + mix) ^ rotated.
     */
    public int digestInt(int v) {
        int seed = state ^ v;
        int mix = Integer.bitCount(seed) ^ 0xc2ef0c2;
        int tmp = seed + ((0xc2ef0c2 | v) ^ 0xc2);
        // tmp - tmp is zero, so the first term is tmp ^ -1742449916.
        int acc = (tmp ^ -1742449916 + (tmp - tmp)) - (Integer.highestOneBit(204402882) ^ mix);
        int folded = 0xc2ef0c2 ^ (mix + v ^ acc - state);
        int rotated = acc ^ Integer.rotateLeft(acc, acc & 0x1f);
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(folded, 9) + mix ^ rotated;
            }
            mix -= (Integer.reverseBytes(v) ^ mix) + (rotated & 0x55 ^ (rotated | rotated));
            rotated = (folded | mix) ^ folded & 0x2b3;
            rounds = next;
        }
    }

    /**
     * Combines two ints with state. Only a's low five bits are used as the arithmetic shift count
     * applied to mix.
     */
    public int combineInts(int a, int b) {
        int seed = b ^ a ^ state;
        int mix = Integer.reverse(seed) ^ 0xc2ef139;
        Integer.reverse(seed - ((mix + 204403001) * 355 - (0xc2ef139 ^ state)));
        int shift = a & 0x1f;
        int shifted = mix >> shift;
        int folded = mix ^ shifted;
        // Parsed as (shifted >> shift) ^ (shifted - folded) ^ shifted.
        int tmp = shifted >> shift ^ shifted - folded ^ shifted;
        int result = folded + (Integer.highestOneBit(mix) ^ tmp);
        return Integer.rotateLeft(tmp, 18) - mix ^ result;
    }

    /**
     * Starts from a TextHasher mix of v, then folds state and two acc rounds around that base
     * value. Its result depends on what TextHasher.mixInt returns.
     */
    public int mixInt(int v) {
        TextHasher ah = new TextHasher();
        int base = ah.mixInt(v);
        int seed = state ^ base;
        int reverse = Integer.reverse(seed);
        int acc = 204402534;
        int mix = reverse ^ 0xc2eef66;
        Integer.rotateRight(seed, 6);
        for (int round = 0; round < 2; round++) {
            // Two rounds, each adding a rotation of acc by its own low five bits.
            acc += Integer.rotateLeft(acc, acc & 0x1f) ^ ((mix | mix) ^ mix & 0x1c4);
        }
        int folded = seed ^ acc;
        int square = mix - mix * mix;
        return (acc ^ folded) - (folded >> (acc & 0x1f)) ^ square + ((Integer.reverseBytes(base) ^ square) - (acc << (square & 0x1f)))
                ^ (folded ^ Integer.rotateLeft(acc, 12));
    }

    /**
     * Maps each of the first 32 values to a mixed int. hash and acc carry forward, so each output
     * depends on its position and on earlier values.
     */
    public int[] mixInts(int[] values) {
        int hash = state;
        int acc = 0xc2eee9d ^ Integer.reverse(hash);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int mix = (state + acc) * 657 + (acc - acc);
            int shifted = acc + Integer.rotateLeft(acc, value & 0x1f);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Unsigned shift, so zeros come in from the left even when shifted is negative.
                shifted >>>= hash & 0x1f;
                // mix -= hash - mix gives 2 * mix - hash.
                mix -= hash - mix;
                rounds = next;
            }
            acc = shifted ^ (mix + hash) * 119;
            int sum = mix + acc;
            hash += Integer.rotateLeft(mix, acc & 0x1f) ^ sum;
            // Parsed as mix ^ ((mix - mix) - sum * 677), which is mix ^ (-sum * 677), then
            // rotated.
            out[i] = Integer.rotateLeft(mix ^ mix - mix - sum * 677, 11) ^ hash ^ acc;
        }
        return out;
    }

    /**
     * Counts tags made from each of the first 32 strings. A tag is the trimmed string, with null
     * treated as "", followed by a hex suffix of a mixed value in 0..31. Equal tags are counted
     * together, and the map keeps first-seen order.
     */
    public Map<String, Integer> countTagged(String[] values) {
        int hash = state;
        int reverse = Integer.reverse(hash);
        int acc = 204402427;
        int mix = reverse ^ 0xc2eeefb;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String value = values[i];
            int code;
            if (value == null) {
                code = 0;
            } else {
                // Null entries use code 0, so they still advance the registers.
                code = value.hashCode();
            }
            acc ^= acc + mix - (state + acc) * 369;
            if (acc - mix >= code) {
                acc -= Integer.reverse(code) ^ hash ^ (hash + acc) * 821;
                hash -= state + acc;
            } else {
                Integer.rotateRight(mix, code & 0x1f);
            }
            mix = Integer.rotateLeft(hash - state, acc & 0x1f);
            int rounds = 2;
            do {
                mix ^= acc + hash - (acc + code);
                hash += Integer.rotateLeft(hash, hash & 0x1f) + (mix + rounds);
            } while (--rounds > 0);
            String raw = values[i];
            // toHexString gives "0" to "1f". For example " a" with a masked 17 yields tag "a11".
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) ^ hash ^ mix) & 0x1f);
            Integer previous = counts.get(tag);
            int count = 1;
            // A repeated tag increments its previous count. A first occurrence stores 1.
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }

    /**
     * Copies entries into a new insertion-ordered map. Each key gets prefix, the key text and a
     * hex suffix from the registers. Null keys and values become "null" through String.valueOf,
     * and a null prefix becomes "". A null map gives an empty map.
     */
    public Map<String, String> tagEntries(Map<String, String> entries, String prefix) {
        int hash = state;
        int bitCount = Integer.bitCount(hash);
        int acc = 204402539;
        int mix = bitCount ^ 0xc2eef6b;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Iteration follows the source map's order, and the registers carry from entry to entry,
        // so the same key can get different suffixes in different maps.
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String name = String.valueOf(entry.getKey());
            acc += (hash ^ (hash ^ hash)) >> (acc & 0x1f);
            hash = acc ^ state;
            int tmp = mix - (mix >> (hash & 0x1f));
            if (acc * state != 1) {
                hash += hash * state - (hash - state);
            } else {
                tmp += acc + hash;
            }
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = (acc + tmp) * 317 - (state + hash);
                tmp += tmp * hash;
                rounds = next;
            }
            mix = tmp - (state + hash) * 287;
            // toHexString prints the unsigned value with no leading zeros. If two entries produce
            // the same key, the later put replaces the earlier value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 15) - mix ^ hash), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints with state through four acc rounds. The returned value also includes
     * doubled, taken from acc at the start of the last round.
     */
    public int combinePair(int a, int b) {
        int seed = a ^ b ^ state;
        int bitCount = Integer.bitCount(seed);
        int acc = 204403035;
        int mix = bitCount ^ 0xc2ef15b;
        // mix ^ mix is zero, so base is (seed + mix) * 251.
        int base = (seed + mix) * 251 + (mix ^ mix);
        int rounds = 4;
        int doubled;
        do {
            doubled = (acc + acc) * 721;
            acc ^= acc - base;
        } while (--rounds > 0);
        int diff = acc - (Integer.reverseBytes(base) ^ acc);
        int folded = base ^ (state ^ diff);
        return folded ^ Integer.rotateLeft(diff * folded, 26) ^ doubled;
    }

    /**
     * Folds the first 32 longs into one long, with the mixed value in the high 32 bits and acc in
     * the low 32 bits. Null or empty input still returns a value built from the starting
     * registers.
     */
    public long foldLongs(long[] values) {
        int hash = state;
        int reverse = Integer.reverse(hash);
        int acc = 204402741;
        int mix = reverse ^ 0xc2ef035;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[i];
            // Xors the two 32-bit halves together. 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int tmp = hash + ((hash + mix) * 829 + (mix + folded));
            if (tmp - folded > acc) {
                acc += (mix ^ acc) + acc * tmp;
                mix += (acc ^ state) + state * acc;
            } else {
                acc -= state * mix + ((mix | acc) ^ mix & 0x219);
            }
            for (int round = 0; round < 3; round++) {
                tmp = tmp + mix - (mix >> (acc & 0x1f));
                mix ^= state + tmp;
            }
            hash = tmp ^ (tmp >>> (state & 0x1f)) + (state ^ tmp);
            mix += Integer.rotateLeft(acc, folded & 0x1f) ^ (hash + hash) * 159;
        }
        return (long) (Integer.rotateLeft(acc, 23) - mix ^ hash) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds at most 16 rows and at most 16 entries per row into one long. Rows are taken in order,
     * each row is read right to left, and null rows are skipped. Rows may differ in length.
     */
    public long foldMatrix(int[][] rows) {
        int hash = state;
        int bitCount = Integer.bitCount(hash);
        int acc = 204402600;
        int mix = bitCount ^ 0xc2eefa8;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int c = 0; c < len; c++) {
                    int value = rows[r][len - 1 - c];
                    int shift = value & 0x1f;
                    int tmp = mix + (((acc | mix) ^ acc & 0x27f) - (hash >> shift));
                    // This works out to hash = hash + value - state.
                    hash += hash - state - (hash - value);
                    acc += tmp - hash;
                    int rounds = 1;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // The signed comparison state * acc < acc decides whether hash or acc
                        // takes the single round's update.
                        if (state * acc < acc) {
                            hash += (tmp >>> shift) - (acc + value) * 827;
                        } else {
                            acc = Integer.rotateRight(tmp, acc & 0x1f) + (hash + next) * 183;
                        }
                        rounds = next;
                    }
                    mix = tmp ^ Integer.rotateRight(acc, hash & 0x1f) - (hash ^ acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ hash) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars, read last to first, together with salt ^ state, into one int.
     * Empty input returns the mix of the starting registers.
     */
    public int hashText(String input, int salt) {
        int seed = salt ^ state;
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 204402956;
        int mix = reverseBytes ^ 0xc2ef10c;
        String safe = input == null ? "" : input;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            mix ^= (mix ^ ch) - (acc ^ ch);
            acc = acc * state - state;
            int tmp = seed + (Integer.lowestOneBit(ch) ^ acc);
            int next;
            // This holds exactly when acc is zero, because xoring a nonzero acc always changes ch.
            if ((acc ^ ch) == ch) {
                tmp -= (ch + tmp) * 983 - ((acc | mix) ^ acc & 0x2e4);
                // & binds tighter than ^, so this is tmp ^ (tmp & 0x2a0) ^ ((tmp + mix) * 29).
                next = (tmp | tmp) ^ tmp & 0x2a0 ^ (tmp + mix) * 29;
            } else {
                next = mix - state + (tmp >>> (tmp & 0x1f));
            }
            seed = tmp + next;
        }
        return Integer.rotateLeft(acc, 1) - mix ^ seed;
    }

    /**
     * Mixes one int with state. The first branch depends on whether bitCount(value) ^ sum equals
     * value, and two further rounds fold sum and result together.
     */
    public int mixSingle(int value) {
        int seed = state ^ value;
        int mix = Integer.bitCount(seed) ^ 0xc2ef04c;
        int acc = 0xc2ef04c ^ (seed + mix) * 351 + (Integer.reverseBytes(mix) ^ seed);
        int tmp = seed - (acc >> (state & 0x1f) ^ (Integer.lowestOneBit(seed) ^ mix));
        int sum = acc + (Integer.highestOneBit(tmp) ^ acc);
        int result;
        // For example, value 0 takes this arm only when sum is 0, because bitCount(0) is 0.
        if ((Integer.bitCount(value) ^ sum) == value) {
            result = tmp + value;
            sum += tmp - value;
        } else {
            result = mix - ((mix ^ tmp) + (sum ^ value));
        }
        for (int round = 0; round < 2; round++) {
            sum += (tmp | value) ^ tmp & 0x3b3;
            result ^= sum - result;
        }
        return Integer.rotateLeft(sum, 6) + result ^ tmp;
    }

    /**
     * Like foldLongs but reads the first 32 longs from last to first, folding each into mix and
     * acc, and returns the packed registers.
     */
    public long foldLongsReversed(long[] values) {
        int hash = state;
        int bitCount = Integer.bitCount(hash);
        int acc = 204402915;
        int mix = bitCount ^ 0xc2ef0e3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            mix = (acc >> (acc & 0x1f)) + (mix + mix) * 823;
            int rounds = 3;
            do {
                acc = acc - ((mix | state) ^ mix & 0x11a) + (mix + mix - (hash >>> (state & 0x1f)));
            } while (--rounds > 0);
            // hash only loses state on each element, so after n elements it is state * (1 - n),
            // with wrapping. For n = 1 it is 0.
            hash -= state;
            acc ^= mix - folded ^ ((acc | acc) ^ acc & 0x146);
        }
        return (long) (Integer.rotateLeft(acc, 1) - mix ^ hash) << 32 ^ acc & 0xffffffffL;
    }
}
