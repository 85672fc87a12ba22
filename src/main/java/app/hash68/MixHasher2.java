/*
 * Deterministic mixing routines for ints, strings, byte and number arrays, matrices and string
 * maps, all started from the public seed field. Each method seeds a few local registers (acc,
 * state, mix, key) from seed, often combined with an argument and a fixed constant. It then walks
 * a bounded prefix of its input and updates those registers once per element. The final registers
 * become the result in one of a few shapes: an int, a long packing two 32-bit halves, per-element
 * outputs, bucket counters or groups keyed by a sign-cleared remainder, printable characters, or
 * pieces of the input string. No method writes a field, so seed is the only state shared between
 * calls, and null arrays, strings and maps are handled as empty input.
 */
package app.hash68;

import app.hash23.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bounded integer, string and array mixing routines driven by a shared seed.
 * Inputs are truncated (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class MixHasher2 {
    /**
     * Every method reads this at call time and none writes it. It starts each method's registers,
     * and several loops read it again on each step, so changing it changes every later result.
     */
    public int seed = 356779;
    public final long modulus = 997261295L;

    /**
     * Returns one packed long per value, at most 32, and an empty array for null. Each entry is
     * the running XOR of every word folded so far, so out[0] is the first word alone and out[i] ^
     * out[i-1] recovers the word produced for element i.
     */
    public long[] mixLongs(int[] values) {
        int state = seed;
        // prev carries each element's outcome into the next element's rotate input, starting from
        // the bit-reversed seed.
        int prev = 0x3b710348 ^ Integer.reverse(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long carry = 0L;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int base = seed + state ^ (prev ^ prev);
            // The low five bits of the value pick the rotate distance, 0 to 31. For example v = 37
            // gives 5 and v = -1 gives 31.
            int shift = v & 0x1f;
            int acc = prev ^ Integer.rotateRight(base, shift);
            int mix = base - ((state ^ v) + (Integer.highestOneBit(seed) ^ state));

            // The do-while runs with round = 4, 3, 2, 1. The test acc + round >= acc fails only
            // when adding round wraps past Integer.MAX_VALUE, for example acc = Integer.MAX_VALUE
            // - 1 with round 4. In that case the rotate-and-square form is used instead of the
            // multiply by 353.
            int round = 4;
            do {
                acc += acc + round >= acc ? (acc + state) * 353 : Integer.rotateLeft(acc, round & 0x1f) + state * state;
            } while (--round > 0);

            // Masking with 3 keeps the branch in 0 to 3. It is taken from (acc | state) XORed with
            // the bits of acc under 0x261, since & binds tighter than ^.
            int branch = ((acc | state) ^ acc & 0x261) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    state = mix - mix;
                } else if (branch == 2) {
                    mix -= mix * mix - (Integer.reverse(state) ^ acc);
                } else if (branch != 3) {
                    acc += seed * mix ^ state >>> (mix & 0x1f);
                } else {
                    delta = acc ^ acc;
                    mix += delta;
                }
            } else {
                int current = seed;
                delta = Integer.rotateLeft(mix, current & 0x1f) ^ ((mix | current) ^ mix & 0x343);
                mix += delta;
            }

            // prev and state both carry over, so each word depends on every earlier value as well
            // as the current one.
            prev = acc - v + (state - v);
            int folded = mix - ((mix ^ state) + Integer.rotateLeft(state, shift));
            // The low half is folded, zero-extended by the mask. The high half is the rotated
            // expression shifted up 32, which pushes its sign-extension bits out. XORing into
            // carry makes the output cumulative.
            carry ^= folded & 0xffffffffL ^ (long) (Integer.rotateLeft(folded, 11) - prev ^ state) << 32;
            out[i] = carry;
        }

        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64. count also enters key through seed ^ count, so the first entries for two different
     * counts need not match.
     */
    public List<Long> generateKeys(int count) {
        int key = seed ^ count;
        int bits = Integer.bitCount(key);
        int acc = 997261483;
        int state = bits ^ 0x3b7100ab;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // Counts down from limit - 1 to 0 and supplies the per-step rotate distance. With
            // limit 3 it is 2, then 1, then 0.
            int reversed = limit - 1 - i;

            for (int k = 0; k < 2; k++) {
                acc = Integer.reverseBytes(key) ^ state;
            }

            int next = acc + (((state | state) ^ state & 0x170) + seed * key);
            state -= state;
            acc = next + Integer.rotateRight(key, reversed & 0x1f);

            // The high word is acc rotated by 26, XORed with key and state. The low word is acc
            // without sign extension, because of the 0xffffffffL mask.
            out.add((long) (Integer.rotateLeft(acc, 26) ^ key ^ state) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, and the output length equals the number
     * of bytes read. key is rebuilt from state and the byte after every step, so each output byte
     * depends on offset, seed and all earlier bytes.
     */
    public byte[] scrambleBytes(byte[] data, int offset) {
        int key = offset ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 997262195;
        int state = reverse ^ 0x3b710373;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte b = data[i];
            // Bytes are signed, but b & 0x1f still yields 0 to 31. Elsewhere b enters the
            // arithmetic sign-extended, so 0xFF counts as -1.
            state ^= Integer.rotateRight(acc, b & 0x1f);
            int mix;

            // A signed comparison against the current key chooses between the data-dependent mix
            // and a shift of key by its own low five bits.
            if ((Integer.reverse(acc) ^ acc) >= key) {
                mix = key - (acc * b + key * acc);
                state += mix * b ^ ((state | b) ^ state & 0x167);
            } else {
                mix = key >>> (key & 0x1f);
            }

            int next = ((acc | state) ^ state & 0x3c3) + state + (mix ^ Integer.reverse(b));
            key = state ^ b;
            acc = next + (state ^ key);
            // The cast keeps only the low eight bits of the combined value.
            out[i] = (byte) (Integer.rotateLeft(acc, 7) + state ^ key);
        }

        return out;
    }

    /**
     * a and b first meet only through b ^ a ^ seed, which is symmetric. Swapping them changes the
     * result only through the tail term, the one place a appears alone.
     */
    public int combineTwo(int a, int b) {
        int[] table = new int[2];
        int key = b ^ a ^ seed;
        int state = Integer.reverseBytes(key) ^ 0x3b7101eb;
        int rot = key ^ Integer.rotateRight(key, state & 0x1f);
        int acc = state + ((Integer.lowestOneBit(rot) ^ state) - (state + state));
        // The two table words are folded into acc in index order by the loop below, each one
        // scaled by 193.
        table[0] = rot * acc;
        table[1] = (seed | rot) ^ rot & 0x3b9;

        for (int i = 0; i < 2; i++) {
            acc ^= rot + rot ^ (table[i] + acc) * 193;
        }

        int tail = a * 997261803 ^ Integer.rotateRight(rot, acc & 0x1f);
        // By precedence this is rot XOR (the rotated constant expression minus three times tail).
        return rot ^ Integer.rotateLeft(997261803 - ((0x3b7101eb | rot) ^ 0x1eb), 22) - (tail + (tail + tail));
    }

    /**
     * Writes one output byte for each of the first 32 input positions. acc and state carry from
     * each position to the next.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int mixed = Integer.reverseBytes(key ^ seed);
        int acc = 997261689;
        int state = mixed ^ 0x3b710179;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            byte b = data[i];
            int current = seed;
            int diff = state - current;
            int row = ((diff | state) ^ diff & 0x2a7) - (acc + state);
            // Adds (diff + row) XOR (2 * row * 557), since + and * bind tighter than ^.
            state += diff + row ^ (row + row) * 557;
            acc = (diff | current) ^ diff & 0xe9 ^ row;
            Integer.lowestOneBit(acc);

            // Three rotate-and-add passes, each rotating state by its own low five bits.
            for (int k = 0; k < 3; k++) {
                state += Integer.rotateLeft(state, state & 0x1f) + diff * diff;
            }

            // The low eight bits of (acc rotated 9, minus state) XOR diff become the output byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 9) - state ^ diff);
        }

        return out;
    }

    /**
     * Hashes the first 64 characters, and a null string hashes like the empty one. Both seed0 and
     * the seed field shape key, so either one changes every result.
     */
    public int hashString(String s, int seed0) {
        int key = seed0 ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 997261368;
        int state = reverse ^ 0x3b710038;
        if (s == null) s = "";

        for (int i = 0, n = Math.min(s.length(), 64); i < n; i++) {
            char c = s.charAt(i);
            acc = state - c ^ acc;

            // Three rounds with round = 3, 2, 1. Subtracting round makes each round add a
            // different offset.
            int round = 3;
            do {
                state = (state ^ (acc ^ key)) * key + (acc - round);
            } while (--round > 0);

            // The branch depends only on key, which branch 2, branch 0 and the step-end update all
            // rewrite. The path can therefore change from one character to the next; for example,
            // branch 2 replaces key with acc + c.
            int branch = Integer.rotateLeft(key, key & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += Integer.lowestOneBit(acc) ^ key ^ key >> (seed & 0x1f);
                    } else {
                        key = acc + c;
                    }
                } else {
                    state ^= (acc >> (acc & 0x1f)) + ((state | state) ^ state & 0x350);
                }
            } else {
                key = (key ^ seed) + (c + state) * 733;
            }

            // state and key are folded once more, so the next character starts from registers that
            // all depend on this one.
            state -= acc - state ^ (Integer.lowestOneBit(state) ^ key);
            key ^= Integer.reverse(seed) ^ state;
        }

        return Integer.rotateLeft(acc, 29) + state ^ key;
    }

    /**
     * n enters twice: through key = seed ^ n and directly in the four rounds and the three later
     * passes.
     */
    public int mixInt(int n) {
        int key = seed ^ n;
        int reverse = Integer.reverse(key);
        int acc = 997261672;
        int state = reverse ^ 0x3b710168;

        int round = 4;
        do {
            acc = acc + state + (state - n);
            state = ((state | key) ^ key & 0x326) + ((acc | state) ^ acc & 0x266);
        } while (--round > 0);

        int diff = key - ((acc ^ key) - (state + n));
        int mix = diff - (Integer.rotateLeft(state, diff & 0x1f) + ((seed | diff) ^ diff & 0xab));

        int remaining = 3;
        // Runs three times, with remaining equal to 2, 1 and 0 inside the body, because the
        // decrement happens in the test.
        while (remaining-- > 0) {
            state ^= (state + n) * 243;
            acc ^= (acc + remaining) * 25 + (mix - acc);
        }

        int rotated = Integer.rotateLeft(mix, state & 0x1f);
        int tail = rotated - n ^ mix;
        // By precedence this returns tail XOR (the rotated sum minus rotated), since - binds
        // tighter than ^.
        return tail ^ Integer.rotateLeft(acc + (rotated * acc + ((rotated | tail) ^ rotated & 0x2fe)), 31) - rotated;
    }

    /**
     * Reads at most 16 rows and 16 cells per row, using each row's own length, so ragged rows
     * work. Null rows are skipped, and a null matrix returns the packing of the starting
     * registers.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 997261894;
        int mix = bits ^ 0x3b710246;

        for (int i = 0, rows = (m != null ? Math.min(m.length, 16) : 0); i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;

            for (int j = 0, cols = Math.min(row.length, 16); j < cols; j++) {
                int value = m[i][j];
                mix -= Integer.lowestOneBit(mix) ^ mix ^ acc * acc;

                for (int k = 0; k < 2; k++) {
                    mix ^= mix ^ acc;
                }

                int folded = (mix | state) ^ mix & 0x128;
                int delta = folded - ((state + folded) * 845 - (state ^ value));
                // A signed test on wrapped int arithmetic decides whether state or mix absorbs
                // delta for this cell.
                if (mix - value < value) {
                    state ^= state + state ^ delta >> (state & 0x1f);
                    delta += delta - delta;
                } else {
                    mix += seed + mix ^ state - delta;
                }

                int scaled = (state + delta) * 195;
                int current = seed;
                // state and acc both read seed again and take in value here, so every cell
                // influences all later cells.
                state = scaled + (mix ^ current);
                acc = (current ^ mix) + value * state;
            }
        }

        // The high word is (acc rotated 9, plus mix) XOR state, and the low word is acc,
        // zero-extended by the mask.
        return (long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Each of the first 32 longs is folded to an int by XORing its halves, the same way
     * Long.hashCode does. For example, 0x0000000100000002L folds to 1 ^ 2 = 3.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 997262079;
        int mix = bits ^ 0x3b7102ff;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            int h = (int) (v ^ v >>> 32);

            // The branch is in 0 to 3 and is built from (acc | mix) XOR (acc & 0x21). Branch 1
            // scales by 657, branch 2 subtracts h and branch 3 shifts mix by itself.
            int branch = ((acc | mix) ^ acc & 0x21) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        mix += state - h;
                    } else if (branch == 3) {
                        mix ^= (state + h) * 155 ^ mix << (mix & 0x1f);
                    } else {
                        delta = (seed + mix) * 187 - (mix + h);
                        acc += delta;
                    }
                } else {
                    delta = (Integer.highestOneBit(mix) ^ mix) + (mix + acc) * 657;
                    acc += delta;
                }
            } else {
                acc = acc - acc - ((mix | state) ^ mix & 0x1c7);
            }

            // Subtraction and multiplication bind before XOR, so h reaches blend scaled by 863 and
            // mixed with acc ^ mix.
            int blend = state - ((mix + h) * 863 ^ (acc ^ mix)) + (((mix | mix) ^ mix & 0x275) - (mix + acc));
            int folded = (blend ^ acc) - Integer.rotateLeft(blend, seed & 0x1f);
            state = folded - folded;
            acc -= (h | mix) ^ mix & 0x390;
        }

        // The high word is (acc rotated 9, minus mix) XOR state, and the low word is acc.
        return (long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Each of the first 64 characters adds 1 to 4 to one of 16 counters. The counters therefore
     * sum to between n and 4n, for example 10 to 40 for a 10-character string, and empty or null
     * input returns all zeros.
     */
    public int[] countBuckets16(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 997262109;
        int mix = reverse ^ 0x3b71031d;
        if (s == null) s = "";

        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int shift = state & 0x1f;
            mix = (mix ^ state >> shift) + (Integer.rotateLeft(acc, shift) + (state - c));
            state -= (Integer.reverse(seed) ^ mix) + (acc + acc) * 431;

            int remaining = 2;
            while (remaining-- > 0) {
                // remaining is 1 and then 0 here. reverseBytes turns 1 into 0x01000000 and leaves
                // 0 as 0, so the two passes compare different values against state.
                if ((Integer.reverseBytes(remaining) ^ acc) >= state) {
                    acc -= seed * state;
                } else {
                    state -= acc - acc + (mix + remaining) * 385;
                }
            }

            acc = acc + (acc - acc ^ acc + mix) ^ (seed + mix ^ state << (mix & 0x1f));
            // Clearing the sign bit before % 16 keeps the index in 0 to 15. For example, a
            // combined value of -1 becomes 0x7fffffff, which gives 15. The increment (mix & 3) + 1
            // is 1 to 4.
            buckets[((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Walks the first 32 values from last to first, so within each list later array elements come
     * first. Each stored entry is the value XOR the mix current at that step, not the raw value.
     * Keys are 0 to 15, and only buckets that receive a value are present.
     */
    public Map<Integer, List<Integer>> groupByBucket10(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 997262222;
        int mix = bits ^ 0x3b71038e;
        int ptr = 0;

        int n = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap makes iteration run in ascending bucket order.
        Map<Integer, List<Integer>> out = new TreeMap<>();

        while (ptr < n) {
            int h = values[n - 1 - ptr];
            mix += (acc | h) ^ acc & 0x2dc ^ ((state | h) ^ state & 0x358);
            acc ^= (state + acc) * 677 ^ ((mix | state) ^ mix & 0xce);

            int remaining = 4;
            while (remaining-- > 0) {
                int product = mix * state;
                int offset;
                // product stays mix * state unless it equals remaining. In that case the offset
                // comes from the value's highest one bit instead of mix + state.
                if (product == remaining) {
                    offset = Integer.highestOneBit(h) ^ state;
                } else {
                    product = acc * mix;
                    offset = mix + state;
                }
                mix += product - offset;
            }

            state += (mix >> (acc & 0x1f)) - (mix + mix);
            // The key is taken with the same sign-clear-then-remainder step as the counters, so it
            // falls in 0 to 15.
            int key = ((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x7fffffff) % 16;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(h ^ mix);
            ptr++;
        }

        return out;
    }

    /**
     * Walks the first 32 values in array order, so each list keeps their relative order. Keys fall
     * in 0 to 9, and each value is stored as c ^ mix.
     */
    public Map<Integer, List<Integer>> groupByBucketMod10(int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 997261827;
        int mix = reverse ^ 0x3b710203;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int c = data[i];
            acc += Integer.reverse(mix) ^ state ^ acc - state;

            int round = 2;
            // Two rounds, with round = 2 and then 1.
            do {
                state ^= (acc | state) ^ acc & 0x2a6 ^ mix - c;
                acc = (state >> (acc & 0x1f)) - (acc & 0x307 ^ (acc | acc));
            } while (--round > 0);

            // The low two bits of byte-reversed acc XOR mix pick one of four updates. Branch 1
            // rescales state with mix, branches 2 and 3 XOR a derived delta into state, and branch
            // 0 adjusts acc.
            int branch = (Integer.reverseBytes(acc) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = (seed ^ mix) - (acc + c) * 157;
                        } else {
                            delta = Integer.highestOneBit(state) ^ state;
                            state ^= delta;
                        }
                    } else {
                        delta = Integer.rotateLeft(acc, mix & 0x1f);
                        state ^= delta;
                    }
                } else {
                    state = (state + mix) * 407 + (acc + mix) * 717;
                }
            } else {
                acc -= (state | acc) ^ state & 0x323;
            }

            int shifted = state - (state >> (acc & 0x1f));
            // state becomes a product with acc, so whenever acc is zero, state is zero for that
            // step.
            state = (shifted - (shifted - acc + (seed + acc) * 813)) * acc;

            // The remainder by 10 after clearing the sign bit gives keys 0 to 9. For example, -1
            // maps to 2147483647 % 10 = 7.
            int key = ((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7fffffff) % 10;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(c ^ mix);
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into pieces, closing a piece after any character whose mixed
     * value has its low three bits clear. Joining the returned pieces gives back that prefix, and
     * no piece is empty. Null or empty input returns an empty array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 997261741;
        int mix = reversed ^ 0x3b7101ad;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int next = acc + ((mix >>> (seed & 0x1f)) + (mix + acc));
            int sum = state + (state + next);
            acc = next + ((sum | sum) ^ sum & 0x1d7);
            int diff = sum - ((sum ^ acc) + (Integer.lowestOneBit(c) ^ acc));

            for (int k = 0; k < 2; k++) {
                diff = (seed + acc) * 415;
            }

            state = diff + ((mix >>> (c & 0x1f)) + acc * c);

            sb.append(c);

            // The test comes after the append, so the boundary character ends the current piece
            // and a fresh builder starts the next one.
            if (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the tail that did not end on a boundary. It is skipped when the last character
        // closed a piece, which keeps empty pieces out.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one output byte per input byte, up to 32. key stays fixed for the whole call, while
     * acc and state carry between bytes.
     */
    public byte[] transformBytes(byte[] data, int seed0) {
        int key = seed0 ^ seed;
        int bits = Integer.bitCount(key);
        int acc = 997261312;
        int state = bits ^ 0x3b710000;
        int ptr = 0;
        int n = data == null ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[n];

        while (ptr < n) {
            byte b = data[ptr];
            int mix = state + (acc + key) * 745;

            int remaining = 1;
            // The body runs once, with remaining equal to 0 inside.
            while (remaining-- > 0) {
                // Signed test. When it holds, mix is rebuilt from the byte-reversed input byte,
                // which is how this byte reaches mix.
                if ((mix ^ key) < mix) {
                    mix = Integer.reverseBytes(b) ^ acc;
                } else {
                    acc -= key ^ key;
                }
            }

            int diff = key - mix;
            int round = 4;
            do {
                // diff, shifted by acc's low five bits, is compared with round 4, 3, 2 and 1 in
                // turn. When they differ, the key-and-seed update applies instead.
                if (diff << (acc & 0x1f) == round) {
                    int current = seed;
                    acc += Integer.bitCount(current) ^ diff ^ ((acc | current) ^ acc & 0x2e5);
                } else {
                    acc ^= key - seed - (key + acc) * 35;
                }
            } while (--round > 0);

            state = diff - (diff - acc);
            // The low eight bits of (acc rotated 29, minus state) XOR key become the output byte.
            out[ptr] = (byte) (Integer.rotateLeft(acc, 29) - state ^ key);
            ptr++;
        }

        return out;
    }

    /**
     * Uses 16 counters. Each of the first 64 characters adds 1 to 4, so the totals sum to between
     * the character count and four times it.
     */
    public int[] countBucketsHashed(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 997261403;
        int mix = bits ^ 0x3b71005b;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] out = new int[16];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int shift = c & 0x1f;
            // Subtraction binds tighter than XOR, so mix is XORed with the whole difference.
            int value = mix ^ ((state | c) ^ state & 0xcf) - (state >> shift);

            int remaining = 1;
            // Runs exactly once.
            while (remaining-- > 0) {
                int base = seed;
                acc += (state | base) ^ state & 0x1b5 ^ state - value;
                state ^= base * state ^ ((state | value) ^ state & 0x217);
            }

            int rotated = Integer.rotateRight(state, seed & 0x1f);
            int current = seed;
            state -= rotated + ((state | current) ^ state & 0x322);

            // Parses as (state - c) & 3, so the character decides the branch together with state.
            int branch = state - c & 3;
            if (branch != 0) {
                if (branch != 1) {
                    value -= Integer.rotateRight(value, shift);
                } else {
                    state ^= acc ^ state ^ current * state;
                }
            } else {
                state = acc ^ c;
            }

            mix = value + ((acc + value) * 197 - seed * value);
            acc ^= mix * state;
            // Same index rule as the other counters: clear the sign bit, then take the remainder
            // by 16.
            out[((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }

        return out;
    }

    /**
     * Runs one step per character position, from last to first, up to 64, threading key, reg and
     * state through each step. k and seed set the starting key.
     */
    public int foldString(String s, int k) {
        int key = k ^ seed;
        int reversed = Integer.reverseBytes(key);
        int reg = 997262272;
        int state = reversed ^ 0x3b7103c0;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int cur = 0; cur < n; cur++) {
            s.charAt(n - 1 - cur);
            int mix = key ^ state - state;

            for (int i = 0; i < 4; i++) {
                // Signed comparison with 27. The loop makes four passes with i = 0 to 3, and i
                // enters only the else update.
                if (((mix | reg) ^ mix & 0x152) > 27) {
                    reg -= mix * mix ^ mix >>> (seed & 0x1f);
                } else {
                    mix -= state - i - (Integer.reverse(seed) ^ mix);
                }
            }

            reg -= seed ^ mix;
            // By precedence, key = mix ^ ((bitCount(state) ^ state) - state * reg) ^ ((reg +
            // state) * 465).
            key = mix ^ (Integer.bitCount(state) ^ state) - state * reg ^ (reg + state) * 465;
        }

        return Integer.rotateLeft(reg, 29) ^ key ^ state;
    }

    /**
     * Produces one character per input character, up to 64. Each is in 32 to 95, space through
     * underscore, because six bits are kept and 32 is added; a six-bit value of 0 gives a space
     * and 63 gives an underscore.
     */
    public String encodeToPrintable(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 997261770;
        int mix = bits ^ 0x3b7101ca;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int idx = 0;

        while (idx < n) {
            char c = s.charAt(idx);
            int rotated = state ^ (Integer.rotateLeft(mix, seed & 0x1f) ^ acc >> (mix & 0x1f));
            // The input character enters the registers here, ORed into mix.
            mix = mix & 0x8f ^ (c | mix);
            state = rotated + (mix ^ rotated ^ (rotated ^ acc));

            int remaining = 4;
            while (remaining-- > 0) {
                int delta;
                // The unsigned shift is compared signed with state. For a negative state, any
                // shift of 1 or more makes the left side non-negative and so larger, which takes
                // the state - acc path.
                if (state >>> (acc & 0x1f) > state) {
                    delta = state - acc;
                } else {
                    // mix shifts right without sign by remaining, which is 3, 2, 1 and 0 across
                    // the four passes.
                    mix >>>= remaining & 0x1f;
                    delta = (seed + state) * 429;
                }
                mix ^= delta;
            }

            for (int t = 0; t < 3; t++) {
                // Signed comparison on a wrapped product. t = 0, 1, 2 enters only the else path.
                if ((mix + state) * 773 > acc) {
                    acc ^= (state >>> (seed & 0x1f)) - mix * state;
                } else {
                    acc = mix ^ t;
                }
            }

            acc = mix - seed ^ (Integer.reverseBytes(mix) ^ state);

            sb.append((char) (((Integer.rotateLeft(acc, 14) + mix ^ state) & 0x3f) + 32));
            idx++;
        }

        return sb.toString();
    }

    /**
     * Uses 15 counters. Each character adds 1 to 4, taken from state shifted right by the seed's
     * low five bits.
     */
    public int[] countBuckets15(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        int acc = 997262037;

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            Integer.bitCount(seed);

            for (int k = 0; k < 2; k++) {
                acc ^= acc - acc + (Integer.bitCount(state) ^ state);
            }

            // The shift is the seed's low five bits. With the initial seed 356779 that is 11.
            int shifted = acc << (seed & 0x1f);
            acc ^= (Integer.highestOneBit(c) ^ acc) + seed * shifted;

            int remaining = 2;
            while (remaining-- > 0) {
                state -= state - state == shifted ? (seed + acc) * 769 + ((acc | state) ^ acc & 0x38) : acc ^ shifted;
            }

            int high = state >> (seed & 0x1f);
            // Clearing the sign bit then % 15 keeps the index in 0 to 14. For example, -1 maps to
            // 2147483647 % 15 = 7.
            buckets[((Integer.rotateLeft(acc, 6) - high ^ state) & 0x7fffffff) % 15] += (high & 3) + 1;
        }

        return buckets;
    }

    /**
     * Builds one mixed int per element of arr, up to 32, then sorts those derived values and
     * returns them. arr is only read.
     */
    public int[] sortInts(int[] arr, boolean reverse) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 997262067;
        int mix = bits ^ 0x3b7102f3;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        int i = 0;
        while (i < len) {
            int v = arr[i];

            // A signed comparison of acc against its highest one bit XOR state chooses whether
            // state or mix is refreshed.
            if ((Integer.highestOneBit(acc) ^ state) < acc) {
                state ^= (mix >> (mix & 0x1f)) + (Integer.lowestOneBit(acc) ^ state);
            } else {
                mix = acc - mix;
            }

            int rotated = Integer.rotateLeft(mix, seed & 0x1f) * state;
            acc ^= state * rotated;
            mix = rotated ^ state >> (seed & 0x1f);
            out[i] = Integer.rotateLeft(acc, 24) + mix ^ state;
            i++;
        }

        // Selection sort: largest first when reverse is set, smallest first otherwise.
        int maxIdx = 0;
        while (maxIdx < len) {
            int best = maxIdx;
            int j = maxIdx + 1;

            while (j < len) {
                // Strict comparisons keep the earliest of equal values as best, and a pass whose
                // best is already in place swaps an element with itself. For example, ascending on
                // [3, 1, 2] swaps positions 0 and 1, then 1 and 2, giving [1, 2, 3].
                if (reverse ? out[j] > out[best] : out[j] < out[best]) best = j;
                j++;
            }

            int tmp = out[maxIdx];
            out[maxIdx] = out[best];
            out[best] = tmp;
            maxIdx++;
        }

        return out;
    }

    /**
     * Reads the first 32 longs from last to first and folds each to an int by XORing its halves.
     * The result packs (aux rotated 13, minus mix) XOR state above aux.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int aux = 997261399;
        int mix = reverse ^ 0x3b710057;
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        for (int idx = 0; idx < len; idx++) {
            long v = arr[len - 1 - idx];
            int h = (int) (v ^ v >>> 32);
            int sum = mix + Integer.rotateLeft(state, state & 0x1f);
            int diff = sum ^ sum - seed;
            int blended = diff ^ (diff ^ diff) + ((aux | aux) ^ aux & 0x203);
            int rounds = 4;
            mix = blended ^ blended ^ (state + blended) * 793;

            int remaining = 4;
            // Four passes. In int arithmetic state * state == state holds only for 0 and 1,
            // because x(x - 1) must be a multiple of 2^32 and one of the two factors is odd.
            while (remaining-- > 0) {
                if (state * state == state) {
                    mix -= (seed | mix) ^ mix & 7;
                } else {
                    state -= (aux ^ mix) - (seed + aux);
                }
            }

            // Four rounds, with rounds counting down from 4 to 1, each mixing h into aux and aux
            // into state.
            do {
                aux ^= aux - h - (mix - aux);
                state += Integer.rotateLeft(aux, mix & 0x1f);
            } while (--rounds > 0);

            state ^= mix;
        }

        return (long) (Integer.rotateLeft(aux, 13) - mix ^ state) << 32 ^ aux & 0xffffffffL;
    }

    /**
     * Builds a new insertion-ordered map. Each key is prefix + key text + a hex suffix computed
     * from the running registers and the key's String hashCode. Null keys and values become "null"
     * through String.valueOf, and a null prefix counts as empty. When two entries produce the same
     * combined key, the later one replaces the earlier.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 997261311;
        int mix = reversed ^ 0x3b70ffff;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String raw = String.valueOf(entry.getKey());
            int h = raw.hashCode();
            // The registers carry from one entry to the next, so an entry's suffix depends on the
            // iteration order of input as well as on its own key.
            mix = Integer.rotateLeft(mix, mix & 0x1f) ^ (Integer.reverseBytes(state) ^ state);
            int folded = (seed | acc) ^ acc & 0x3a3;
            int shift = h & 0x1f;
            int rot = folded - Integer.rotateRight(acc, shift);

            int remaining = 4;
            while (remaining-- > 0) {
                rot ^= Integer.rotateRight(rot, shift);
                mix -= Integer.rotateLeft(rot, seed & 0x1f);
            }

            acc = Integer.rotateLeft(state, rot & 0x1f) + (state >> (mix & 0x1f));
            for (int k = 0; k < 3; k++) {
                mix += (Integer.reverse(h) ^ acc) - (acc - state);
                acc -= ((state | acc) ^ state & 0x2ba) + acc * state;
            }
            state ^= h;

            // toHexString gives the unsigned hex form without leading zeros, 1 to 8 characters;
            // for example, -1 gives ffffffff.
            String hex = Integer.toHexString(Integer.rotateLeft(acc, 6) + mix ^ state);
            out.put(prefix + raw + hex, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Returns one int per element, up to 32. The element enters through acc = next ^ v, and state
     * carries into the next element.
     */
    public int[] mapInts(int[] data) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x3b7102c3;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];
            int bits = Integer.bitCount(acc + ((Integer.bitCount(acc) ^ state) - Integer.rotateLeft(state, seed & 0x1f))) ^ state;
            Integer.rotateLeft(state, state & 0x1f);
            Integer.rotateLeft(bits, bits & 0x1f);
            for (int k = 0; k < 3; k++) {}
            int current = seed;
            // The unsigned shift binds tighter than XOR, so the constant is shifted by the seed's
            // low five bits before being XORed in.
            int next = state + ((current | 0x3b7102c3) ^ 0x282 ^ 997262019 >>> (current & 0x1f));
            acc = next ^ v;
            state = next - (Integer.highestOneBit(acc) ^ 0x3b7102c3);
            out[i] = Integer.rotateLeft(997262019, 5) + acc ^ state;
        }

        return out;
    }

    /**
     * Returns min(64, max(0, offset)) entries, so offset both sets the count and seeds key. Zero
     * or a negative offset gives an empty list.
     */
    public List<Long> generateLongs(int offset) {
        int key = seed ^ offset;
        int state = Integer.reverse(key) ^ 0x3b7102e8;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, offset));

        for (int i = 0; i < count; i++) {
            // j runs from count - 1 down to 0 and enters the next key.
            int j = count - 1 - i;
            int mix = key - ((997262056 >>> (state & 0x1f)) - (key ^ state)) + (state + 997262056) * 761 + (state >> 8);

            int remaining = 2;
            while (remaining-- > 0) {
                // Two passes. The state update runs only when state equals the constant rotated
                // right by 8.
                if (Integer.rotateRight(997262056, 8) != state) {
                    mix += ((mix | state) ^ mix & 0x1e9) - Integer.rotateLeft(997262056, mix & 0x1f);
                } else {
                    int current = seed;
                    state += (current + 997262056) * 927 ^ (mix ^ current);
                }
            }

            int folded = mix - (Integer.rotateLeft(mix, mix & 0x1f) + (0x3b7102e8 ^ mix));
            key = (997262056 - j ^ j + 997262056) + ((state ^ folded) + (folded >>> (seed & 0x1f)));

            long v = (long) (Integer.rotateLeft(997262056, 30) - state ^ key) << 32 ^ 997262056 & 0xffffffffL;
            out.add(v);
        }

        return out;
    }

    /**
     * Hashes the first 64 characters. key, acc and state each carry across characters, and c
     * enters through both the branch test and the mix arithmetic.
     */
    public int hashStringSeeded(String s, int seed0) {
        int key = seed0 ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 997261938;
        int state = reverse ^ 0x3b710272;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int mix;

            // Exact equality with the character code takes the squaring path. Otherwise acc and
            // state are scaled by 419 and 77.
            if ((Integer.reverseBytes(key) ^ acc) == c) {
                state *= state;
                mix = key - (state >>> (key & 0x1f));
            } else {
                mix = key + ((acc + c) * 419 + (acc + state) * 77);
            }

            int diff = acc - Integer.rotateRight(mix, acc & 0x1f);
            key = Integer.rotateRight(mix, seed & 0x1f) ^ (seed + diff) * 3;
            acc = diff + (state >> (c & 0x1f) ^ Integer.rotateRight(diff, diff & 0x1f));
        }

        return Integer.rotateLeft(acc, 16) - state ^ key;
    }

    /**
     * Splits the first 64 characters, read from last to first, so joining the pieces gives that
     * prefix reversed; for example, "abc" yields pieces that concatenate to "cba". A boundary
     * falls after a character when bits 0 and 2 of the mixed value are both clear.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 997262057;
        int mix = reverse ^ 0x3b7102e9;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int cur = 0; cur < n; cur++) {
            char c = s.charAt(n - 1 - cur);
            int sum = acc + (acc + mix + ((acc | mix) ^ acc & 0x3cf));
            int shift = sum & 0x1f;
            acc = sum - (mix << shift ^ Integer.rotateLeft(mix, shift));
            int current = seed;
            mix >>>= current & 0x1f;
            state += state >> (current & 0x1f);
            Integer.reverseBytes(current);

            for (int k = 0; k < 2; k++) {
                acc += (state ^ mix) + Integer.rotateRight(acc, mix & 0x1f);
            }

            sb.append(c);

            // Masking with 5 tests bits 0 and 2 only, so values such as 2 or 8 also close a piece.
            if (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes any remainder, so empty input gives an empty list and no piece is empty.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Derives two positive operands from a, b and the mixed registers and takes their greatest
     * common divisor. It then XORs in a mixed int, which is sign-extended to long before the XOR.
     */
    public long combineLong(int a, int b) {
        int[] table = new int[4];
        int start = a ^ b ^ seed;
        int t = Integer.reverseBytes(start) ^ 0x3b710307;
        table[0] = Integer.bitCount(seed) ^ start;
        table[1] = start + start;
        table[2] = Integer.rotateLeft(start, t & 0x1f);
        table[3] = t + start;

        int i = 0;
        // Folds the four table words into t in index order.
        while (i < table.length) {
            t ^= table[i] * start - (t >>> (seed & 0x1f));
            i++;
        }

        int c = t - (Integer.rotateLeft(997262087, start & 0x1f) - (Integer.lowestOneBit(997262087) ^ start))
                + ((start + a) * 637 - ((0x3b710307 | a) ^ 0x101));

        int base;
        // Signed test with wraparound. start = 2 gives 1 > 1, which is false, while start =
        // Integer.MIN_VALUE gives start - 1 = Integer.MAX_VALUE, which is true.
        if (start - 1 > 1) {
            base = ((seed | start) ^ start & 0x23a) + (997262087 + c);
        } else {
            int current = seed;
            base = 997262087 - (997262087 - current - (997262087 - current));
        }

        int inter = c ^ Integer.rotateRight(base, a & 0x1f) - start * c;
        int tail = (base ^ a) + (seed + inter);
        // Both operands are at least 1. The long cast makes Math.abs exact even for
        // Integer.MIN_VALUE (2147483648), and the low byte plus 1 is added on top, so the loop
        // below always ends with a positive result.
        long aVal = Math.abs((long) a) + (start & 0xFF) + 1L;
        long bVal = Math.abs((long) b) + (tail & 0xFF) + 1L;

        // Euclid's algorithm on the two derived operands.
        while (bVal != 0) {
            // For example, 12 and 18 go (12, 18) to (18, 12) to (12, 6) to (6, 0), leaving 6 in
            // aVal.
            long tmp = aVal % bVal;
            aVal = bVal;
            bVal = tmp;
        }

        // By precedence the int part is start ^ (tail rotated 3, plus inter).
        return aVal ^ (start ^ Integer.rotateLeft(tail, 3) + inter);
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces that join to the
     * reversed prefix. A boundary falls when the low two bits of the mixed value are clear.
     */
    public String[] splitSegments(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 997261857;
        int mix = bits ^ 0x3b710221;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int idx = 0;

        while (idx < n) {
            char c = s.charAt(n - 1 - idx);
            int next = mix - (state - state - (acc >>> (acc & 0x1f)));
            acc -= state + c;

            // The branch is in 0 to 3. Branch 1 subtracts the character again from acc, and branch
            // 0 shifts next by the character's low five bits.
            int branch = ((seed | next) ^ next & 0xf2) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    Integer.rotateLeft(next, c & 0x1f);
                } else {
                    acc -= c;
                }
            } else {
                next -= next >>> (c & 0x1f);
            }

            state = next - acc - ((seed | next) ^ next & 0x18a);
            mix = next + (next ^ c);
            sb.append(c);

            // Tested after the append, so the boundary character closes its own piece.
            if (((Integer.rotateLeft(acc, 13) + mix ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }

            idx++;
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * value sets the shift used for both the mode choice and the initial mix, and enters again
     * through the bit-reversed value in the loop below.
     */
    public int mixValue(int value) {
        int key = seed ^ value;
        int reversed = Integer.reverseBytes(key);
        int acc = 997261869;
        int state = reversed ^ 0x3b71022d;
        int shift = value & 0x1f;
        int mix = key - (Integer.rotateRight(997261869, shift) ^ Integer.rotateLeft(997261869, shift));

        // state is shifted right arithmetically by that shift and masked to 0 to 3. Mode 1 rotates
        // state into mix, mode 2 rebuilds state from a constant and the byte-reversed key, and
        // mode 3 scales state by mix.
        int mode = state >> shift & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        acc = mix - mix - (997261869 - mix);
                    } else {
                        state = state * mix + (Integer.bitCount(seed) ^ 0x3b71022d);
                    }
                } else {
                    state = 0x3b70d9a5 ^ reversed;
                }
            } else {
                mix += Integer.rotateRight(state, 13);
            }
        } else {
            mix ^= (Integer.reverse(seed) ^ mix) + state * state;
        }

        int diff = mix - acc;
        int folded = diff ^ (Integer.reverse(mix) ^ diff ^ diff + mix);

        for (int k = 0; k < 2; k++) {
            // Signed comparison with k = 0 and then 1. The first pass takes the folded path when
            // state ^ mix is negative, the second when it is zero or negative.
            if ((state ^ mix) < k) {
                folded -= Integer.bitCount(mix) ^ state ^ (Integer.reverse(value) ^ state);
            } else {
                mix += mix - folded;
            }
        }

        return Integer.rotateLeft(folded, 1) + state ^ mix;
    }

    /**
     * Counts the first 32 entries under a combined key: the trimmed string, or "" for null,
     * followed by a hex suffix from 0 to 1f derived from the registers. LinkedHashMap keeps keys
     * in first-seen order. Equal strings at different positions need not share a key, because the
     * suffix depends on all earlier entries.
     */
    public Map<String, Integer> countStrings(String[] list) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 997261717;
        int mix = bits ^ 0x3b710195;

        int n = list == null ? 0 : Math.min(list.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String item = list[i];
            // The string's hashCode feeds the registers, and a null element contributes 0.
            int v = item == null ? 0 : item.hashCode();

            int j = 4;
            do {
                state ^= ((state | v) ^ state & 0x57) + (mix + acc);
                acc += Integer.rotateRight(acc, seed & 0x1f) ^ (Integer.reverse(seed) ^ state);
            } while (--j > 0);

            for (int k = 0; k < 2; k++) {
                int delta;
                if ((state + mix) * 575 >= mix) {
                    delta = Integer.rotateLeft(mix, acc & 0x1f) - ((seed | state) ^ state & 0x139);
                } else {
                    acc = mix + k;
                    delta = mix >>> (seed & 0x1f);
                }
                acc ^= delta;
            }

            int folded = state ^ (seed ^ state);
            state = folded ^ (Integer.bitCount(v) ^ mix ^ acc * folded);
            mix += mix * mix;

            String s = list[i];
            // Only the low five bits are kept, so the suffix is one of 0 through f or 10 through
            // 1f.
            int shift = (Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x1f;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(shift);
            Integer prev = out.get(key);
            // The first occurrence stores 1, and each later one adds 1.
            out.put(key, prev == null ? 1 : prev + 1);
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces that join to the
     * reversed prefix. A boundary falls when bits 1 and 2 of the mixed value are clear.
     */
    public List<String> splitTokens(String s) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x3b710241;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int j = 0; j < n; j++) {
            char c = s.charAt(n - 1 - j);
            int mix = acc - (state * state + (acc ^ state));

            // Four passes, each subtracting the bit-reversed constant XOR state.
            for (int k = 0; k < 4; k++) {
                state -= Integer.reverse(997261889) ^ state;
            }

            state -= (0x3b710241 | c) ^ 0x41;
            int branch = (state + c) * 973 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Branch 3 subtracts mix + state minus the constant rotated right by 1, and
                    // branch 2 subtracts seed ^ state.
                    state -= branch != 2 ? mix + state - Integer.rotateRight(997261889, 1) : seed ^ state;
                } else {
                    mix -= Integer.rotateLeft(mix, 1);
                }
            } else {
                state += mix * mix ^ Integer.rotateRight(state, state & 0x1f);
            }

            acc = mix + (state - 997261889);
            sb.append(c);

            if (((Integer.rotateLeft(997261889, 23) - acc ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Returns min(64, max(0, offset)) longs, and offset also seeds key.
     */
    public List<Long> generateSequence(int offset) {
        int key = seed ^ offset;
        int reverse = Integer.reverse(key);
        int acc = 997261604;
        int state = reverse ^ 0x3b710124;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, offset));

        for (int i = 0; i < n; i++) {
            acc += (acc ^ acc) - (key - seed);
            int shifted = state - (acc >>> (key & 0x1f));
            state = shifted - (shifted >> (shifted & 0x1f) ^ ((acc | acc) ^ acc & 0x105));

            // With i = 0 the test is 0 <= 0, so the first element always takes this path and key
            // becomes acc squared.
            if (acc * i <= i) {
                Integer.reverse(acc);
                key = acc * acc;
            } else {
                acc -= (state + key) * 761 ^ ((acc | state) ^ acc & 0x67);
            }

            key = state - key - (key & 0x29 ^ (key | acc));

            // The high word is (acc rotated 3) XOR key XOR state, and the low word is acc.
            out.add((long) (Integer.rotateLeft(acc, 3) ^ key ^ state) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Produces one character per input character, up to 64, each in 32 to 95. acc and mix carry
     * between steps, and state is derived again from them on each step.
     */
    public String encodeText(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 997261918;
        int mix = reverse ^ 0x3b71025e;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        int e = 0;
        while (e < n) {
            char v = s.charAt(e);

            acc += (Integer.reverse(state) ^ mix) + (state & 3 ^ (state | mix));
            state = (acc + acc) * 67;
            Integer.highestOneBit(v);
            Integer.rotateLeft(state, acc & 0x1f);

            for (int k = 0; k < 4; k++) {
                state = Integer.reverseBytes(mix) ^ acc;
            }

            // Keeps six bits and adds 32, so 0 maps to a space and 63 to an underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x3f) + 32));
            e++;
        }

        return sb.toString();
    }

    /**
     * Uses 11 counters, each character adding 1 to 4. The index is the sign-cleared value % 11;
     * for example, -1 maps to 2147483647 % 11 = 1.
     */
    public int[] countBuckets11(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 997261934;
        int mix = bits ^ 0x3b71026e;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] buckets = new int[11];

        for (int e = 0; e < n; e++) {
            // The character enters state directly, XORed with mix and with mix * acc.
            state = state - (mix + mix) * 231 + (s.charAt(e) ^ mix ^ mix * acc);
            int shift = mix & 0x1f;
            int sum = acc + (mix >>> shift ^ acc - mix);
            acc = sum + (Integer.lowestOneBit(seed) ^ sum ^ sum << (sum & 0x1f));

            for (int k = 0; k < 2; k++) {
                state += (state >>> shift) - mix * mix;
            }

            int idx = ((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7fffffff) % 11;
            buckets[idx] = buckets[idx] + (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Derives one mixed value per element, up to 32, then runs a selection sort ordered by
     * descending. The input array is only read.
     */
    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 997262018;
        int mix = reversed ^ 0x3b7102c2;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int e = 0; e < len; e++) {
            int v = arr[e];
            state = state - (Integer.lowestOneBit(v) ^ mix) ^ v ^ (acc ^ acc);
            mix -= acc ^ Integer.lowestOneBit(seed);
            int current = seed;
            acc = mix * current;

            // state is shifted right by the element's low five bits and masked to 0 to 3, so the
            // element picks the update as well as feeding it.
            int branch = state >> (v & 0x1f) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        mix ^= (current + acc) * 85 + (v + mix) * 131;
                    } else if (branch != 3) {
                        acc += acc + acc;
                    } else {
                        delta = Integer.reverseBytes(state) ^ state;
                        state += delta;
                    }
                } else {
                    delta = state ^ v;
                    state += delta;
                }
            } else {
                state -= mix * acc;
            }

            out[e] = Integer.rotateLeft(acc, 31) + mix ^ state;
        }

        // Selection sort: largest first when descending is set, smallest first otherwise.
        int n = 0;
        while (n < len) {
            int swap = n;
            int itrIdx = n + 1;

            while (itrIdx < len) {
                // Strict comparisons keep the first of equal values as the pick, as in sortInts.
                if (descending ? out[itrIdx] > out[swap] : out[itrIdx] < out[swap]) swap = itrIdx;
                itrIdx++;
            }

            int tmp2 = out[n];
            out[n] = out[swap];
            out[swap] = tmp2;
            n++;
        }

        return out;
    }

    /**
     * q = b ^ a ^ seed is symmetric in a and b. a alone also enters the shift, the loop and the
     * final (a + r) * 887 term, so swapping the arguments can change the result.
     */
    public int combineInts(int a, int b) {
        int q = b ^ a ^ seed;
        int w = Integer.reverseBytes(q);
        int r = 997262172;
        int state = w ^ 0x3b71035c;
        int current = seed;
        int mixed = q ^ ((q | current) ^ q & 0x4f);
        int shifted = state - ((state >>> (a & 0x1f)) + (997262172 + current) * 687);
        int t = mixed + (current ^ shifted ^ shifted + mixed);

        for (int k = 0; k < 2; k++) {
            t -= t * t ^ shifted - a;
            // r advances by seed plus a masked mix of itself and k, with k = 0 and then 1.
            r = r + seed + ((r | k) ^ r & 0x1ad);
        }

        int shift = t & 0x1f;
        int tail;
        // Signed comparison, so every negative rotation also takes the first path.
        if (Integer.rotateRight(t, shift) <= 17) {
            r += (seed ^ r) - ((shifted | shifted) ^ shifted & 0xfd);
            tail = shifted + ((t ^ shifted) + (Integer.lowestOneBit(a) ^ r));
        } else {
            tail = shifted + ((r >>> shift) - (t + a));
        }

        // By precedence this is ((a + r) * 887) XOR (r rotated 21, plus tail).
        return (a + r) * 887 ^ Integer.rotateLeft(r, 21) + tail;
    }

    /**
     * Hashes the first 64 characters. The character enters acc only through its bit count, and
     * through state in branch 1.
     */
    public int hashWithSalt(String s, int salt) {
        int key = salt ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 997261693;
        int state = reverse ^ 0x3b71017d;

        if (s == null) s = "";

        int n = Math.min(s.length(), 64);
        int e = 0;

        while (e < n) {
            char c = s.charAt(e);
            acc += (seed + state) * 159 ^ (Integer.bitCount(c) ^ state);
            int current = seed;
            int sum = state + key * current;
            state = sum - ((acc ^ sum) + (key - sum));
            key -= (acc | current) ^ acc & 0x319;

            // Takes the low two bits of acc after a left shift by state's low five bits. Any shift
            // of 2 or more clears both bits, so shift 5, for example, always gives branch 0.
            int branch = acc << (state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key = acc >> (current & 0x1f);
                        } else {
                            state -= current + state;
                        }
                    } else {
                        state += current * acc;
                    }
                } else {
                    state -= (c + state) * 253 - ((key | key) ^ key & 0x28f);
                }
            } else {
                state = Integer.rotateLeft(acc, current & 0x1f);
            }

            e++;
        }

        return Integer.rotateLeft(acc, 13) - state ^ key;
    }

    /**
     * Splits the first 64 characters in reading order, so joining the pieces gives back that
     * prefix. A boundary falls when bits 1 and 2 of the mixed value are clear.
     */
    public List<String> splitParts(String s) {
        int state = seed;
        Integer.reverse(state);

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 997261510;

        for (int e = 0; e < n; e++) {
            char c = s.charAt(e);
            int mix = acc * state;

            // Parses as (acc - c) & 3, so the character helps pick the branch.
            int branch = acc - c & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= mix * state;
                    } else {
                        mix = mix & 0x2da ^ (mix | c) ^ acc >> (acc & 0x1f);
                    }
                } else {
                    state ^= (acc | state) ^ state & 0x3b4;
                }
            } else {
                state += acc * mix;
            }

            acc = mix * state;
            state += (state + mix) * 599 - (acc ^ state);
            sb.append(c);

            if (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Reads up to 16 rows, and within each row its first 16 columns from right to left; a row of
     * length 20 is read at indices 15 down to 0. Null rows are skipped.
     */
    public long hashMatrixAlt(int[][] m) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 997262071;
        int mix = reversed ^ 0x3b7102f7;

        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int idx = 0; idx < rows; idx++) {
            int[] row = m[idx];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);

            for (int aux = 0; aux < cols; aux++) {
                int value = m[idx][cols - 1 - aux];

                int scaled = mix - ((mix + mix) * 719 + ((acc | mix) ^ acc & 0xbd));
                int spread = state - (scaled + state) * 671;
                mix = scaled + (spread + scaled - (scaled ^ spread));
                int cross = spread - (mix * acc ^ mix * spread);
                int folded = cross ^ (Integer.rotateLeft(mix, cross & 0x1f) ^ cross - mix);

                // mix is shifted right by acc's low five bits and masked to 0 to 3. Only branch 0
                // brings the cell value into folded.
                int branch = mix >> (acc & 0x1f) & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        if (branch != 2) {
                            folded += mix * mix;
                        } else {
                            folded = acc << (mix & 0x1f);
                        }
                    } else {
                        acc += Integer.rotateLeft(mix, seed & 0x1f);
                    }
                } else {
                    folded ^= Integer.rotateRight(mix, value & 0x1f) - acc * acc;
                }

                int zero = folded ^ folded;
                int current = seed;
                state = folded - (zero - ((folded | current) ^ folded & 0x366));
                // The cell value enters acc here on every cell, whichever branch ran.
                acc -= value ^ mix ^ current * mix;
            }
        }

        // The high word is (acc rotated 28) XOR state XOR mix, and the low word is acc.
        return (long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks the first 32 values from last to first into buckets 0 to 5, storing each value as v ^
     * mix. For example, a combined value of -1 maps to 2147483647 % 6 = 1.
     */
    public Map<Integer, List<Integer>> groupByBucket6(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 997262072;
        int mix = reverse ^ 0x3b7102f8;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        int e = 0;
        while (e < n) {
            int v = arr[n - 1 - e];

            int rotated = state ^ Integer.rotateLeft(acc, v & 0x1f);
            acc = mix >> (mix & 0x1f);
            state = rotated - (mix + v + seed * mix) + Integer.rotateRight(acc, acc & 0x1f);
            Integer.lowestOneBit(seed);

            // Four passes, each shifting acc by state's low five bits.
            for (int k = 0; k < 4; k++) {
                mix ^= (seed | mix) ^ mix & 0x199 ^ acc << (state & 0x1f);
            }

            mix += (Integer.reverseBytes(acc) ^ mix) - Integer.rotateRight(state, mix & 0x1f);

            int key = ((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x7fffffff) % 6;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(v ^ mix);

            e++;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters. key is rewritten on each step and by branches 1 to 3, so it
     * carries the history of the string.
     */
    public int hashTextSeeded(String s, int seed0) {
        int key = seed0 ^ seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 997261600;
        int state = reversed ^ 0x3b710120;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int current = seed;
            state ^= key - current;
            int shifted = key >> (current & 0x1f);
            key = (state + shifted) * 337 + Integer.rotateRight(key, state & 0x1f);
            int mix = shifted + ((state | c) ^ state & 0x2e2 ^ ((shifted | state) ^ shifted & 0x1fb));

            // Parses as (state + mix) & 3. Branches 1 to 3 fold the character into key, and branch
            // 0 folds it into mix.
            int branch = state + mix & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        key = state * c ^ key;
                    } else {
                        delta = (state + c) * 417 + (key - key);
                        key += delta;
                    }
                } else {
                    delta = mix + c;
                    key += delta;
                }
            } else {
                mix += Integer.rotateLeft(mix, key & 0x1f) - (mix + c) * 219;
            }

            acc = mix - (key - c);

            // Four passes, each reading seed again and folding key into acc.
            for (int j = 0; j < 4; j++) {
                int base = seed;
                acc ^= (key + base) * 563 + Integer.rotateLeft(acc, base & 0x1f);
            }
        }

        return Integer.rotateLeft(acc, 4) ^ key ^ state;
    }

    /**
     * Starts from the value returned by a new IntMixer's mixSeed for value, then mixes it against
     * the seed field. h appears again in folded and in the final product.
     */
    public int mixWithHelper(int value) {
        int h = new IntMixer().mixSeed(value);
        int base = seed ^ h;
        int reverse = Integer.reverse(base);
        int n = 997261928;
        int state = reverse ^ 0x3b710268;

        // Three passes, each multiplying state by base.
        for (int j = 0; j < 3; j++) {
            state ^= base * state;
            n = (n & 0x26c ^ (seed | n)) + ((state | base) ^ state & 3);
        }

        int folded = n ^ (Integer.lowestOneBit(state) ^ n) - (base + h) * 249;
        int mix = state + (((base | base) ^ base & 0xd6) + (state ^ folded)) ^ seed * folded;
        return Integer.rotateLeft(h * mix ^ folded, 5) + mix ^ base;
    }

    /**
     * Walks the first 32 values from last to first into buckets 0 to 2, storing v ^ mix. For
     * example, a combined value of -1 maps to 2147483647 % 3 = 1.
     */
    public Map<Integer, List<Integer>> groupByBucket3(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 997261854;
        int mix = reverse ^ 0x3b71021e;
        int n;

        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }

        Map<Integer, List<Integer>> out = new TreeMap<>();
        int idx = 0;

        while (idx < n) {
            int v = arr[n - 1 - idx];

            int remaining = 1;
            // Runs exactly once.
            while (remaining-- > 0) {
                if (mix - state < acc) {
                    mix ^= mix + mix;
                } else {
                    mix ^= mix;
                }
            }

            acc -= Integer.rotateRight(mix, state & 0x1f) - (Integer.highestOneBit(v) ^ acc);
            int sum = mix + state * state;
            mix = sum + ((acc + state) * 531 + ((sum | acc) ^ sum & 0x3dc));

            int key = ((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x7fffffff) % 3;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(v ^ mix);

            idx++;
        }

        return out;
    }

    /**
     * Builds an insertion-ordered map keyed by prefix + key text + a hex suffix from the running
     * registers. Null keys and values become "null", a null prefix counts as empty, and a later
     * duplicate combined key replaces an earlier one.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 997261748;
        int mix = reversed ^ 0x3b7101b4;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String raw = String.valueOf(entry.getKey());
            int h = raw.hashCode();
            int current = seed;
            int folded = mix - ((mix | current) ^ mix & 0xc3);
            int left;
            int right;
            // Signed test on a wrapped square. state = 5 gives 25, which takes the first path, and
            // 4 gives 16, which does not; 46341 squared wraps to -2147479015, so it also takes the
            // else path.
            if (state * state >= 21) {
                folded ^= current * acc;
                left = acc >> (h & 0x1f);
                right = (acc | state) ^ acc & 0x235;
            } else {
                left = (state | current) ^ state & 0x2ab;
                right = Integer.rotateLeft(state, folded & 0x1f);
            }
            state -= left - right;

            int blended = folded ^ ((acc | acc) ^ acc & 0x41);
            acc += (state + state) * 49;
            int diff = blended ^ state - blended;
            mix = diff ^ diff >> (seed & 0x1f);

            // The suffix is unsigned hex without leading zeros, 1 to 8 characters.
            String hex = Integer.toHexString(Integer.rotateLeft(acc, 24) ^ state ^ mix);
            out.put(prefix + raw + hex, String.valueOf(entry.getValue()));
        }

        return out;
    }

    public int mixSeeded(int v) {
        int key = seed ^ v;
        int reversed = Integer.reverseBytes(key);
        int b = 997261889;
        int a = reversed ^ 0x3b710241;
        int current = seed;
        int diff = key - (a - current);
        int mix = (diff - diff ^ a << (current & 0x1f)) - ((a | 0x3b710241) ^ a & 0x2ca) + (a + v);

        // Three passes, each mixing in v's highest one bit and a shift of a by v's low five bits.
        for (int t = 0; t < 3; t++) {
            int next = (b ^ Integer.highestOneBit(v)) + (a >> (v & 0x1f));
            b = next + ((Integer.reverse(next) ^ mix) + (Integer.bitCount(seed) ^ a));
        }

        int s = 1;
        // Runs once with s = 0 inside, so rotateRight(b, 0) is b itself.
        while (s-- > 0) {
            int sum = a + (mix + b - (mix ^ v));
            a = sum + ((mix | sum) ^ mix & 0x46 ^ Integer.rotateRight(b, s & 0x1f));
        }

        return Integer.rotateLeft(b, 14) + a ^ mix;
    }

    /**
     * Uses 9 counters, each character adding 1 to 4. The index is the sign-cleared value % 9; for
     * example, -1 maps to 2147483647 % 9 = 1.
     */
    public int[] countBuckets9(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 997261472;
        int mix = reversed ^ 0x3b7100a0;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int[] buckets = new int[9];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int current = seed;
            acc = mix + mix + (acc + current);
            state += acc >> (state & 0x1f);

            int branch = (mix + acc) * 507 & 3;
            // Branch 1 leaves acc and state as they are for this step. Branches 2 and 3 bring the
            // character in through state ^ c or a shift by c.
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= current + mix + (mix >>> (c & 0x1f));
                    } else {
                        state += state ^ c;
                    }
                }
            } else {
                acc = acc + state + (current + acc) * 659 ^ acc;
            }

            // acc is shifted right without sign by its own low five bits, so mix is non-negative
            // whenever that shift is at least 1.
            mix = acc >>> (acc & 0x1f);
            int key = ((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x7fffffff) % 9;
            buckets[key] = buckets[key] + ((mix & 3) + 1);
        }

        return buckets;
    }
}
