package app.hash57;

import app.hash137.SeedHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method is a deterministic function of its arguments and the current seed. Each call starts
 * from seed and fixed constants, writes no field, and keeps nothing between calls. Int arithmetic
 * wraps on overflow, and every output depends on that two's-complement wraparound, so widening an
 * intermediate to long changes results. Inputs are bounded: strings to their first 64 chars,
 * arrays to 32 elements, matrices to 16 rows by 16 columns. Null is treated as empty.
 */
public final class Mixer {
    /**
     * Every method reads this field, most of them several times per call. Changing it changes all
     * outputs, and changing it while a call runs mixes two seeds into one result.
     */
    public int seed = 797192;
    public final long baseKey;

    public Mixer() {
        baseKey = 439341367L;
    }

    public int mixSingle(int value) {
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int h1 = 439341463;
        int h2 = reverse ^ 0x1a2fd197;
        int h3 = mixed ^ (0x345fa32e ^ 439341463 * h2);
        for (int i = 0; i < 4; i++) {
            h3 -= (h1 ^ h2) + (seed + h1);
            h1 += (h2 ^ h3) + h2 * h1;
        }
        int branch = (Integer.lowestOneBit(h2) ^ h2) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    h2 -= h1 ^ h1;
                }
            } else {
                h2 ^= ((h2 | h3) ^ h2 & 0x9b) + (h1 + value);
            }
        }
        int doubled = (h3 + h3) * 295;
        int tail = h3 - (seed + doubled);
        // Binary minus binds tighter than ^, so this is (rotateLeft(doubled, 2) - h2) ^ tail.
        return Integer.rotateLeft(doubled, 2) - h2 ^ tail;
    }

    /**
     * Cuts the first 64 chars into pieces at points chosen by the running hash. Chars are read
     * from the 64th back to the first, so joining the pieces gives that prefix reversed; for "abc"
     * the pieces join to "cba". Null or empty input gives an empty list, and no piece is ever
     * empty.
     */
    public List<String> splitTokens(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 439342076;
        int h2 = bitCount ^ 0x1a2fd3fc;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            state ^= (h2 | seed) ^ h2 & 0x357;
            int mix = h1 - (h1 ^ seed);
            // Addition binds tighter than &, so this takes the low two bits of state + h2.
            int branch = state + h2 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = (state ^ state) + (h2 << (mix & 0x1f));
                        } else {
                            mix -= Integer.rotateLeft(mix, state & 0x1f) ^ (Integer.reverse(ch) ^ mix);
                        }
                    } else {
                        mix += Integer.rotateRight(state, mix & 0x1f) + ((state | mix) ^ state & 0xcb);
                    }
                } else {
                    state -= (mix + ch) * 277 + Integer.rotateLeft(h2, ch & 0x1f);
                }
            } else {
                state -= seed * mix;
            }
            h1 = mix ^ ((mix + state) * 535 ^ (seed + mix) * 881);
            // The char is appended before the boundary test, so a cut closes the piece with this
            // char and never emits an empty one.
            cur.append(ch);
            if (((Integer.rotateLeft(h1, 20) - h2 ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the tail that no boundary closed. Nothing is added when the last char itself
        // ended a piece.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Forward counterpart: reads the first 64 chars in order, so joining the pieces reproduces
     * that prefix exactly. A 100-char input yields pieces totalling 64 chars.
     */
    public String[] splitByRuns(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 439342360;
        int h2 = bitCount ^ 0x1a2fd518;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> runs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int sum = h1 + h2 + (h2 >> (state & 0x1f));
            state -= Integer.rotateLeft(state, seed & 0x1f);
            h1 = sum - (Integer.reverseBytes(seed) ^ sum);
            for (int r = 0; r < 4; r++) {
                int t = state - h1 - (state >> (ch & 0x1f));
                h2 = t - (Integer.rotateLeft(state, seed & 0x1f) + Integer.rotateLeft(state, t & 0x1f));
            }
            h2 += h1 * h1 ^ seed + h2;
            cur.append(ch);
            // A cut needs the low three bits of the test value to be zero.
            if (((Integer.rotateLeft(h1, 16) ^ state ^ h2) & 7) == 0) {
                runs.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            runs.add(cur.toString());
        }
        return runs.toArray(new String[runs.size()]);
    }

    /**
     * Returns 0 to 64 values: count is clamped, so -5 gives an empty list and 1000 gives 64. The
     * unclamped count still feeds seed ^ count, so 64 and 1000 start from different states.
     */
    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int h1 = 439341727;
        int h2 = bitCount ^ 0x1a2fd29f;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int r = 0; r < 4; r++) {
                h2 ^= (seed + h2) * 253 ^ (mixed ^ h1);
                h1 += mixed << (r & 0x1f);
            }
            int t = h1 + h2 * seed;
            h1 = t ^ seed ^ t + t;
            mixed -= h2 - mixed;
            // Shift binds before ^, and & binds before ^, so this is (hi << 32) ^ (h1 &
            // 0xffffffffL). The high 32 bits come from the rotated mix and the low 32 bits are
            // exactly h1. Without the mask, a negative h1 would be sign-extended and invert the
            // whole high half.
            out.add((long) (Integer.rotateLeft(h1, 19) ^ mixed ^ h2) << 32 ^ h1 & 0xffffffffL);
        }
        return out;
    }

    public int mixWide(int value) {
        int mixed = seed ^ value;
        int h1 = Integer.bitCount(mixed) ^ 0x1a2fd271;
        int h2 = 439341681 + seed - (Integer.reverse(h1) ^ mixed);
        int h3 = mixed + (h1 + seed);
        int h4 = h3 - value;
        // For non-negative h4, h4 >>> n never exceeds h4, so this branch is always taken. A
        // negative h4 takes the else only when the shift distance is nonzero, since >>> then makes
        // it non-negative.
        if (h4 >>> (h3 & 0x1f) <= h4) {
            h3 += (h4 | h2) ^ h4 & 0x30a;
            h2 ^= value ^ h2;
        } else {
            h4 = (value + h3) * 749;
        }
        // This is (h3 - h2) & 3, which picks one of four cases.
        int branch = h3 - h2 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    h3 >>>= h3 & 0x1f;
                } else {
                    h2 = (h3 << (h3 & 0x1f)) - Integer.rotateLeft(h4, h4 & 0x1f);
                }
            } else {
                h2 += Integer.reverseBytes(seed) ^ h3 ^ h2 * h2;
            }
        } else {
            h4 = (h4 ^ seed) + (h2 + h4);
        }
        int tail = h4 - ((seed + h3) * 131 - h3 * h4);
        return Integer.rotateLeft(h2, 24) ^ h3 ^ tail;
    }

    /**
     * Reads the window backward, like splitTokens, so joined pieces give the prefix reversed.
     */
    public List<String> splitByMixing(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 439341954;
        int h2 = reverse ^ 0x1a2fd382;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            if (Integer.rotateRight(h1, seed & 0x1f) >= 1) {
                state += state * state + seed * h1;
            } else {
                h1 -= Integer.bitCount(seed) ^ h1 ^ (seed + h2) * 857;
            }
            int mix = h2 ^ (state + h2 ^ ((h1 | ch) ^ h1 & 0x226));
            int t = mix ^ (h1 + mix) * 927;
            if (state != 0) {
                t += (h1 + h1) * 757 ^ (state ^ h1);
            } else {
                h1 += h1 >> (h1 & 0x1f);
            }
            h1 *= state;
            h2 = t - (state - seed ^ Integer.rotateLeft(state, t & 0x1f));
            cur.append(ch);
            // Mask 6 tests bits 1 and 2 only, so bit 0 never decides a cut.
            if (((Integer.rotateLeft(h1, 3) ^ state ^ h2) & 6) == 0) {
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
     * Returns the last index whose derived value equals target, or -1. The loop never stops early,
     * so a later match replaces an earlier one. Only the first 32 positions are tried, and null or
     * empty candidates give -1.
     */
    public int findMatchIndex(int[] candidates, int target) {
        int bitCount = Integer.bitCount(seed ^ target);
        int h1 = 439341679;
        int h2 = bitCount ^ 0x1a2fd26f;
        int len = candidates == null ? 0 : Math.min(candidates.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < len; i++) {
            int candidate = candidates[i];
            int sum = seed + h1 + (h1 + h1);
            int scaled = (sum + sum) * 83 - (h1 ^ h1);
            int folded = sum + (Integer.reverseBytes(h2) ^ sum);
            int mix = folded ^ (h2 ^ seed ^ scaled + h2);
            int t = mix - (((scaled | mix) ^ scaled & 0x25c) - (seed + h2) * 373);
            for (int round = 3; round > 0; round--) {
                int squared = t - t * t;
                t = squared ^ round ^ Integer.rotateRight(h2, scaled & 0x1f);
            }
            h1 = seed * h2 ^ scaled - t;
            if ((t ^ Integer.rotateLeft(h1, 18) ^ h2) == target) {
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 439341720;
        int h2 = bitCount ^ 0x1a2fd298;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, dropping sign and
            // exponent. For example, 2.0 and -2.0 both contribute 0 here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int delta;
            if (h1 + bits >= 30) {
                state ^= (seed + state) * 291;
                delta = h1 + ((state ^ h1) + Integer.rotateLeft(state, h2 & 0x1f));
            } else {
                delta = Integer.reverseBytes(state) ^ state;
            }
            h2 -= delta * seed;
            int doubled = state + state;
            h1 = doubled ^ (doubled + doubled) * 113 + (doubled ^ state);
            state += (bits ^ h1) - Integer.rotateLeft(h1, state & 0x1f);
            // The factor numerator is 1..128 and the denominator |h2| + 1 is at least 1. Taking
            // abs of the double keeps Integer.MIN_VALUE from staying negative: the divisor becomes
            // 2147483649.0. For example, masked bits 5 and h2 = -3 turn 2.0 into 2.0 * 6 / 4 =
            // 3.0. NaN stays NaN and zero stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 27) + h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * One output byte per input byte, up to 32. mixed and h carry forward, so changing one input
     * byte changes its output and can change every output after it.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int mixed = key ^ seed;
        int h = Integer.reverse(mixed) ^ 0x1a2fd41e;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int[] parts = new int[3];
            // byte is signed, so input 0x80..0xFF enters the arithmetic as -128..-1.
            byte value = input[i];
            int base = mixed - (439342110 + seed) * 205;
            parts[0] = base ^ value;
            parts[1] = seed ^ h;
            parts[2] = h + value;
            for (int r = 0; r < 3; r++) {
                h -= Integer.rotateLeft(h, parts[r] & 0x1f) - (seed ^ 0x1a2fd41e);
            }
            h = h - ((base | h) ^ base & 0x75) ^ Integer.rotateRight(439342110, 30);
            int next = base - ((h + 439342110) * 21 - ((base | value) ^ base & 0x84));
            if (439342110 - value > value) {
                next = next - (Integer.bitCount(439342110) ^ h) - h;
            } else {
                h = (0x1a2fd41e | next) ^ Integer.rotateLeft(next, 30);
            }
            mixed = next + (Integer.lowestOneBit(next) ^ next);
            // The cast keeps only the low 8 bits of the int result.
            out[i] = (byte) (Integer.rotateLeft(439342110, 5) - h ^ mixed);
        }
        return out;
    }

    public int[] mixIntArray(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 439341722;
        int h2 = reverse ^ 0x1a2fd29a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int t = h1 - (h1 - seed);
            for (int round = 4; round > 0; round--) {
                t += h2 + h2;
                state ^= (t ^ h2) + (h2 << (round & 0x1f));
            }
            state -= seed + h2;
            h2 ^= t << (t & 0x1f);
            h1 = t ^ (t + state) * 243;
            out[i] = Integer.rotateLeft(h1, 21) + h2 ^ state;
        }
        return out;
    }

    /**
     * Same contract as findMatchIndex: last matching index among the first 32, or -1.
     */
    public int findLastMatch(int[] candidates, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int h1 = 439341844;
        int h2 = reverse ^ 0x1a2fd314;
        int len = candidates == null ? 0 : Math.min(candidates.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < len; i++) {
            int candidate = candidates[i];
            Integer.bitCount(mixed);
            for (int j = 0; j < 4; j++) {
                h2 += (mixed + mixed) * 401;
            }
            for (int j = 0; j < 3; j++) {
                if ((seed + h2) * 901 <= 8) {
                    mixed ^= Integer.reverse(h2) ^ mixed;
                } else {
                    h1 -= Integer.rotateLeft(h1, h1 & 0x1f) + Integer.rotateLeft(h1, j & 0x1f);
                }
            }
            h2 += (h1 + seed) * 613 ^ Integer.rotateLeft(mixed, h2 & 0x1f);
            h1 = (seed | h2) ^ h2 & 0x1ba ^ ((mixed | seed) ^ mixed & 0xae);
            if ((Integer.rotateLeft(h1, 19) - h2 ^ mixed) == target) {
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    /**
     * Same clamping as generateLongs. t counts down from n - 1 to 0, so each step depends on its
     * distance from the end of the list.
     */
    public List<Long> generateSequence(int count) {
        int mixed = seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int h1 = 439342049;
        int h2 = bitCount ^ 0x1a2fd3e1;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = n - 1 - i;
            int cleared = mixed ^ mixed;
            int u = h1 ^ cleared;
            for (int r = 0; r < 1; r++) {
                h2 = (u + u) * 65;
            }
            int delta;
            if ((h2 + mixed) * 271 < mixed) {
                u += (mixed << (t & 0x1f)) - h2 * t;
                delta = cleared - (u + t) * 425;
            } else {
                delta = (u + t) * 855;
            }
            mixed += delta;
            h2 ^= u - t;
            h1 = u - Integer.rotateLeft(u, u & 0x1f);
            // Same packing as generateLongs: the mix goes in the high half and h1 is exact in the
            // low half.
            out.add((long) (Integer.rotateLeft(h1, 25) ^ mixed ^ h2) << 32 ^ h1 & 0xffffffffL);
        }
        return out;
    }

    /**
     * out[i] is the XOR of the packed words for elements 0 through i, so each entry builds on the
     * one before. The last entry folds the whole window.
     */
    public long[] foldIntsToLongs(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 439341744;
        int h2 = reverse ^ 0x1a2fd2b0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            if ((state + h2) * 503 != h1) {
                h2 = (Integer.reverseBytes(state) ^ h1) + h1 * h1;
                h1 ^= state * h2;
            } else {
                h2 -= (h1 ^ h1) - Integer.rotateRight(state, seed & 0x1f);
            }
            state += seed * h1;
            int t = h1 ^ h2 - state;
            int shift = h2 & 0x1f;
            h1 = t - (t << shift ^ Integer.rotateLeft(t, t & 0x1f)) ^ Integer.rotateLeft(state, shift) - h2 * h2;
            for (int j = 0; j < 2; j++) {
                int u = h1 + (Integer.rotateLeft(state, state & 0x1f) ^ Integer.rotateRight(state, h1 & 0x1f));
                h1 = u - (Integer.reverseBytes(state) ^ u);
            }
            // The packing matches generateLongs; XOR keeps the accumulator order-independent per
            // word, but the words themselves depend on order.
            acc ^= (long) (Integer.rotateLeft(h1, 19) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Keys are the trimmed token followed by a hex suffix from 0 to 1f, which is one or two chars;
     * " ab " with suffix 26 gives "ab1a". Null tokens count under a key with an empty base. The
     * suffix follows the hash of the untrimmed token, so " ab" and "ab" can land on separate keys.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 439342299;
        int h2 = reverseBytes ^ 0x1a2fd4db;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        // Insertion order keeps keys in first-seen order. A repeated key bumps its count without
        // moving.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            // Null tokens hash as 0, so they still advance the mix for the tokens after them.
            int h = token == null ? 0 : token.hashCode();
            int shift = state & 0x1f;
            int mix = h2 ^ (state << shift) + (state ^ h1);
            for (int round = 2; round >= 0; round--) {
                mix = mix + (state << (mix & 0x1f) ^ (state + h) * 239) + state * round;
            }
            int t = h1 - (state + h) * 383;
            h1 = t - (mix << shift ^ Integer.rotateRight(mix, t & 0x1f));
            if (((mix | mix) ^ mix & 0x40) != h) {
                h1 = (h1 ^ state) + (state * state ^ seed * state);
            } else {
                mix += h1 - seed ^ (state ^ h1);
            }
            h2 = mix & 0xf4 ^ (mix | state);
            String base = token == null ? "" : token.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(h1, 9) ^ state ^ h2) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    public String deriveAsciiString(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 439341999;
        int h2 = reverse ^ 0x1a2fd3af;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int shift = state & 0x1f;
            Integer.rotateRight(state, shift);
            for (int r = 0; r < 4; r++) {
                h1 ^= Integer.lowestOneBit(h1) ^ h1 ^ Integer.rotateRight(state, h1 & 0x1f);
            }
            h2 += (h2 >> shift) + h1 * state;
            int next = state + ((h2 + state) * 349 - h2 * seed);
            h1 = (h2 + ch) * 669 ^ h2 - ch;
            int delta;
            if (h1 + seed >= 18) {
                next += h2 >> (next & 0x1f) ^ ((h2 | h2) ^ h2 & 0x3a1);
                delta = ch * h1 ^ (Integer.reverse(seed) ^ h1);
            } else {
                delta = Integer.rotateLeft(h2, ch & 0x1f);
            }
            state = next + delta;
            // Six masked bits plus 32 give codes 32..95, from space through '_'. For example,
            // masked 33 gives 65, which is 'A'. The output has exactly one char per input char, up
            // to 64.
            sb.append((char) (((Integer.rotateLeft(h1, 13) + h2 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the window backward, and a cut depends on bit 1 alone.
     */
    public List<String> splitWords(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 439341468;
        int h2 = bitCount ^ 0x1a2fd19c;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int mix = h1 - (state - ch) - ((state ^ state) + (h2 + state) * 367);
            int sum = state + mix;
            h2 = sum * 399 + sum * 613;
            for (int r = 0; r < 3; r++) {
                h2 = ((h2 ^ h2 - h2) + mix) * 393 + (mix - state);
            }
            h1 = Integer.rotateRight(state, mix & 0x1f);
            cur.append(ch);
            if ((2 & (Integer.rotateLeft(h1, 2) + h2 ^ state)) == 0) {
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
     * Reads the window forward, so joined pieces reproduce the first 64 chars. A cut depends on
     * bit 1 of the test value.
     */
    public String[] splitSpaced(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 439341749;
        int h2 = reverseBytes ^ 0x1a2fd2b5;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            for (int r = 0; r < 2; r++) {
                if (state * h1 == h1) {
                    h2 = state - h2 ^ ((h1 | h1) ^ h1 & 0x37d);
                } else {
                    h2 = (h2 + h1) * 349;
                }
            }
            int mix = h2 - (h2 - h2) + (Integer.highestOneBit(h1) ^ state);
            int product = mix * state;
            h1 = Integer.highestOneBit((seed + mix) * 221 + product) ^ state ^ (mix - (product ^ state - ch)) * ch;
            h2 = Integer.rotateLeft(state, seed & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(h1, 7) ^ state ^ h2) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Running difference: each entry subtracts its packed word from the previous entry, wrapping
     * on long overflow.
     */
    public long[] foldIntsDescending(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 439342051;
        int h2 = reverseBytes ^ 0x1a2fd3e3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int mix = h2 - (h2 - seed);
            state ^= Integer.reverseBytes(value) ^ state ^ (mix + value) * 589;
            if ((seed + state) * 297 < 22) {
                state ^= Integer.highestOneBit(h1);
                h1 ^= (seed + state) * 621;
            } else {
                mix = state * value + h1 * state;
            }
            int t = mix ^ ((state | mix) ^ state & 0x166) - (h1 - h1);
            h1 ^= (t >>> (seed & 0x1f)) - (Integer.reverseBytes(state) ^ state);
            h2 = t ^ ((h1 | state) ^ h1 & 0x1ed) + seed * state;
            int shift = h1 & 0x1f;
            int branch = Integer.rotateLeft(state, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        state = Integer.rotateRight(h2, shift) - (h1 >> (state & 0x1f));
                    } else if (branch == 3) {
                        h1 += h2 + value - ((value | h2) ^ h2 & 0x302);
                    } else {
                        h2 ^= h2 * h1 ^ (Integer.reverseBytes(seed) ^ h2);
                    }
                } else {
                    h2 ^= Integer.reverse(state) ^ state ^ state * h2;
                }
            } else {
                h2 -= (state ^ state) + (state - value);
            }
            acc -= (long) (Integer.rotateLeft(h1, 24) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads the window backward. A cut depends only on bit 0, so roughly every other char can
     * close a piece.
     */
    public String[] splitSegments(String input) {
        int state = seed;
        int h = 0x1a2fd398 ^ Integer.reverseBytes(state);
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int shifted = state << (state & 0x1f);
            state ^= (seed | h) ^ h & 0x19c ^ (Integer.bitCount(state) ^ h);
            int mix = shifted + ((shifted + h) * 467 + (Integer.lowestOneBit(seed) ^ shifted));
            if ((Integer.lowestOneBit(h) ^ mix) == mix) {
                h = h - ((h | state) ^ h & 0x391) ^ (state >> (seed & 0x1f) ^ state - seed);
            } else {
                h -= Integer.reverseBytes(h) ^ state;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(mix, 22) + h ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups the first 32 values into at most 7 buckets keyed 0..6, in the order each key first
     * appears. Each stored entry is value ^ h2 at that step, not the input value.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 439341600;
        int h2 = reverseBytes ^ 0x1a2fd220;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            h2 ^= h1 ^ value;
            int mix = state + h1 - h1 * state;
            state ^= (h2 + value) * 363;
            h1 = (h2 - state >= h2 ? state << (mix & 0x1f) ^ mix - mix : Integer.rotateLeft(state, 1)) ^ mix;
            for (int r = 0; r < 1; r++) {
                int t = h2 + (h2 ^ value ^ state + h1);
                h2 = t - (t << (h1 & 0x1f) ^ (t + state) * 557);
            }
            // Clearing the sign bit keeps % 7 in 0..6. A mix of -1 becomes 2147483647 and lands in
            // bucket 1, whereas -1 % 7 would be -1.
            int key = ((Integer.rotateLeft(h1, 20) + h2 ^ state) & 0x7fffffff) % 7;
            List<Integer> lst = buckets.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(key, lst);
            }
            lst.add(value ^ h2);
        }
        return buckets;
    }

    public int[] mixIntArrayBytes(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 439342148;
        int h2 = reverse ^ 0x1a2fd444;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int rotated = Integer.rotateLeft(h2, h2 & 0x1f);
            int sum = state + h2;
            int mix = h1 - (rotated + sum);
            int t;
            if ((mix + state) * 895 > value) {
                t = h2 + (sum - state * value);
                mix ^= state & 0x19c ^ (seed | state) ^ (t ^ mix);
            } else {
                t = h2 ^ (mix + value) * 577;
            }
            int total = t + mix;
            h2 = mix * mix;
            h1 = (mix >>> (value & 0x1f)) - (mix ^ total);
            state = total ^ (Integer.bitCount(seed) ^ h1);
            out[i] = Integer.rotateLeft(h1, 6) ^ state ^ h2;
        }
        return out;
    }

    /**
     * Copies entries into a new LinkedHashMap in the input map's iteration order, renaming each
     * key to prefix + key + hex tag. String.valueOf turns a null key or value into "null". If two
     * entries yield the same new key, the later value wins but keeps the earlier position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 439342201;
        int h2 = reverseBytes ^ 0x1a2fd479;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty, modifiable map rather than null.
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int mix = h2 ^ ((h1 | state) ^ h1 & 0x289);
            for (int r = 0; r < 1; r++) {
                state ^= Integer.lowestOneBit(seed) ^ mix;
                h1 += (state << (r & 0x1f)) + (h1 + r) * 245;
            }
            h2 = mix - ((h1 ^ state) + state * seed);
            int t = Integer.reverseBytes(h1) ^ h2;
            for (int r = 0; r < 2; r++) {
                if (t >> (seed & 0x1f) != r) {
                    h2 = h2 + h1 + Integer.rotateRight(h1, h1 & 0x1f);
                } else {
                    h1 = (h2 + t) * 631;
                }
            }
            state = t - (h1 + h1);
            // The tag is unmasked, so it is 1 to 8 lowercase hex digits. Negative ints print as
            // their unsigned form with 8 digits.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h1, 26) - h2 ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int mixWithSeed(int value) {
        int mixed = seed ^ value;
        int h = Integer.reverseBytes(mixed) ^ 0x1a2fd220;
        Integer.reverse(h);
        for (int i = 0; i < 4; i++) {
            h = seed ^ mixed;
        }
        int t = 439341600 - (186710336 - (mixed - value));
        int u = t + ((value | t) ^ t & 8);
        return Integer.rotateLeft(u, 27) + h ^ mixed - (h - u);
    }

    /**
     * Returns 16 counters built from the first 64 chars, read backward. Each char adds 1 to 4 to
     * exactly one bucket, so a 10-char input totals between 10 and 40. Empty input gives all
     * zeros.
     */
    public int[] charBuckets(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 439342048;
        int h2 = reverse ^ 0x1a2fd3e0;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int product = h1 * ch;
            int sum = h2 + (product - (h1 - h1));
            int mix = sum - (sum + seed);
            int branch = (h1 + ch) * 717 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h1 ^= product;
                } else {
                    state = (state >> (h1 & 0x1f)) - (state ^ ch);
                }
            } else {
                h1 = h1 + mix ^ h1 - seed;
            }
            int t = mix + (h1 + state);
            // t - 1 wraps for Integer.MIN_VALUE, so this test holds for t from MIN_VALUE + 1 up to
            // 1, but not for MIN_VALUE itself.
            if (t - 1 < 1) {
                t ^= (ch | t) ^ t & 0xfa ^ Integer.rotateRight(t, h1 & 0x1f);
            } else {
                state += Integer.rotateLeft(state, seed & 0x1f) - h1;
            }
            h2 = t + (t ^ t);
            // The sign-bit mask keeps the index in 0..15 so the array access never goes negative.
            buckets[((Integer.rotateLeft(h1, 1) + h2 ^ state) & 0x7fffffff) % 16] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same key shape as countHashedTokens: trimmed token plus a hex suffix of 0..1f, counted in
     * first-seen order.
     */
    public Map<String, Integer> countPlainTokens(String[] tokens) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 439341436;
        int h2 = reverseBytes ^ 0x1a2fd17c;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            int h = token == null ? 0 : token.hashCode();
            int mix = Integer.reverse(h1 + h1 * h) ^ h2;
            h1 = mix - (h * state ^ mix + mix);
            for (int r = 0; r < 4; r++) {
                h1 = (h1 ^ Integer.reverse(h2)) + (seed ^ h2);
                h2 += Integer.rotateLeft(h1, r & 0x1f) ^ h2 >> (state & 0x1f);
            }
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 5) ^ state ^ h2) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Reads the first 64 chars from the last of them back to the first. Chars beyond 64 never
     * affect the result.
     */
    public int hashStringSeeded(String input, int seedOverride) {
        int mixed = seedOverride ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x1a2fd440;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            Integer.highestOneBit(ch);
            mixed = 439342144 >> (seed & 0x1f) ^ ((0x1a2fd440 | key) ^ 0x40);
            if ((key ^ mixed) >= ch) {
                key = (key + mixed) * 311 + (ch ^ mixed);
                mixed ^= 0x1a2fd440;
            } else {
                key = key + mixed - (mixed - seed);
            }
        }
        return Integer.rotateLeft(439342144, 30) - key ^ mixed;
    }

    /**
     * TreeMap iterates keys in ascending order, 0..15. Values are taken from the end of the window
     * backward, so each bucket lists its entries in reverse input order, each stored as value ^
     * h2.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 439341759;
        int h2 = bitCount ^ 0x1a2fd2bf;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[len - 1 - i];
            int mix = h2 + h1 ^ Integer.rotateRight(state, h1 & 0x1f);
            int t = state ^ (mix + mix) * 699;
            h2 = mix - ((h1 | value) ^ h1 & 0x3d1);
            int branch = h2 * seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h2 ^= seed ^ h1 ^ h2 >> (h2 & 0x1f);
                    } else {
                        t ^= Integer.reverseBytes(h2);
                    }
                } else {
                    h1 += h1 * t + (h1 << (t & 0x1f));
                }
            } else {
                h2 += (h1 + h1) * 559;
            }
            state = Integer.rotateRight(h2, t & 0x1f);
            int idx = ((Integer.rotateLeft(h1, 5) ^ state ^ h2) & 0x7fffffff) % 16;
            List<Integer> lst = buckets.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(idx, lst);
            }
            lst.add(value ^ h2);
        }
        return buckets;
    }

    /**
     * Same factor bounds as scaleDoubles: numerator 1..128, denominator |h2| + 1 taken as a
     * double.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 439342041;
        int h2 = bitCount ^ 0x1a2fd3d9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            h1 -= Integer.highestOneBit(h2) ^ h2;
            int mix = state ^ (Integer.reverse(seed) ^ state) - Integer.rotateRight(h2, state & 0x1f);
            int product = h2 * mix;
            int branch = product & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h1 += branch != 3 ? Integer.reverse(h2) ^ h2 : product ^ Integer.rotateLeft(h1, h2 & 0x1f);
                    } else {
                        h2 += h2;
                    }
                } else {
                    h1 ^= h1;
                }
            } else {
                h2 -= (Integer.bitCount(seed) ^ mix) - Integer.rotateLeft(h1, bits & 0x1f);
            }
            state = mix + ((bits ^ mix) - h1 * mix);
            out[i] = values[i] * (((Integer.rotateLeft(h1, 14) + h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Same key shape and ordering as countHashedTokens.
     */
    public Map<String, Integer> countSuffixedTokens(String[] tokens) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 439341439;
        int h2 = reverseBytes ^ 0x1a2fd17f;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            if (token != null) {
                token.hashCode();
            }
            int mix = h1 ^ (state + h2 ^ state - h2);
            h2 ^= seed ^ h2;
            h1 = mix - ((h2 + mix) * 239 + (mix - mix));
            for (int r = 0; r < 2; r++) {
                h2 = h2 ^ h1 ^ h1 - state;
                h1 ^= (state | state) ^ state & 0xe;
            }
            int shift = state & 0x1f;
            state += h1 >>> shift ^ Integer.rotateLeft(h2, shift);
            String base = (token == null ? "" : token.trim());
            String key = base + Integer.toHexString((Integer.rotateLeft(h1, 23) + h2 ^ state) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Same factor bounds as scaleDoubles, and likewise only the low 32 bits of each double feed
     * the mix.
     */
    public double[] scaleDoublesThird(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 439342232;
        int h2 = bitCount ^ 0x1a2fd498;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mix = Integer.rotateLeft(h1, h2 & 0x1f) - (state ^ Integer.highestOneBit(seed));
            Integer.bitCount(mix);
            for (int r = 0; r < 3; r++) {
                mix ^= seed * h1;
            }
            h1 += (mix + mix) * 297 - ((seed | h1) ^ h1 & 0x2e2);
            int combined = h1 | bits;
            int t = h2 + (h1 & 0x2eb ^ combined);
            int u = t - ((combined ^ h1 & 0x10d) - (t >>> (mix & 0x1f)));
            state = bits + u - (u - h1);
            int rotated = Integer.rotateRight(h1, state & 0x1f);
            h2 = rotated - (h1 * rotated - (Integer.reverse(rotated) ^ state));
            out[i] = values[i] * (((Integer.rotateLeft(h1, 1) ^ state ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * a and b enter only as a ^ b, so swapping them, or replacing both with any pair of equal XOR,
     * gives the same result.
     */
    public int mixTwoInts(int a, int b) {
        int s = a ^ b ^ seed;
        int t = Integer.reverseBytes(s) ^ 0x1a2fd219;
        int u = 439341593 + Integer.rotateRight(t, 25) + (s - s);
        int v = s - ((Integer.highestOneBit(s) ^ u) - (u ^ t));
        int w = u ^ Integer.lowestOneBit(t);
        int z = t ^ v * t;
        return v ^ Integer.rotateLeft(w, 19) + (z << (z & 0x1f) ^ w >>> (w & 0x1f));
    }

    /**
     * Unlike mixTwoInts, a also enters through reverseBytes(a), bitCount(a) and a rotation
     * distance, so swapping a and b generally changes the result.
     */
    public long mixTwoIntsWide(int a, int b) {
        int pair = a ^ b ^ seed;
        Integer.reverse(pair);
        int h1 = seed * 439341586;
        int h2 = 439341586 - ((Integer.reverseBytes(a) ^ h1) - seed * pair);
        int h3 = h2 + (Integer.bitCount(a) ^ h2 ^ (pair + h2) * 199);
        int h4 = pair - h1;
        int branch = (h3 ^ h3) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    h1 ^= (h4 ^ h1) + Integer.rotateRight(h1, a & 0x1f);
                } else {
                    h1 = Integer.rotateLeft(h4, h1 & 0x1f) + (h4 - seed);
                }
            } else {
                h3 += (seed + h3) * 337;
            }
        } else {
            h4 -= h3 - h4 + (h3 - h1);
        }
        for (int r = 0; r < 2; r++) {
            h3 ^= h1 + h1 ^ Integer.rotateLeft(h1, h3 & 0x1f);
        }
        // Math.abs on the long keeps Integer.MIN_VALUE positive (2147483648). Adding the low byte
        // plus 1 makes both operands at least 1, so the first remainder step never divides by
        // zero.
        long s1 = Math.abs((long) a) + (h4 & 0xff) + 1L;
        long s2 = Math.abs((long) b) + (h3 & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            long previous = s1;
            s1 = s2;
            if (s1 == 0L) {
                // When s1 reaches 0, previous holds the gcd. For example, s1 = 6 and s2 = 9 step
                // through (9, 6), (6, 3), (3, 0) and return 3 mixed with the hash. The int mix is
                // sign-extended before the XOR, so a negative mix flips all high 32 bits.
                return previous ^ (h4 ^ Integer.rotateLeft(h3, 15) - h1);
            }
            s2 = previous % s1;
        }
    }

    /**
     * Null rows are skipped, rows may differ in length, and only the top-left 16 by 16 block is
     * read. A null or empty matrix returns the packed initial state.
     */
    public long hashIntMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 439341753;
        int h2 = bitCount ^ 0x1a2fd2b9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = (matrix[i][j] | h2) ^ h2 & 0x131 ^ h2;
                h1 = Integer.rotateLeft(state, seed & 0x1f) ^ val + h1 ^ h1;
                for (int r = 0; r < 2; r++) {
                    state = h1 - h1;
                    h1 -= val * h1 ^ Integer.rotateLeft(val, h1 & 0x1f);
                }
                h2 = h1 * h1 ^ ((val | val) ^ val & 0x96) ^ val;
            }
        }
        return (long) (Integer.rotateLeft(h1, 20) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Same window as hashStringSeeded: the first 64 chars, read backward.
     */
    public int hashStringThird(String input, int seedOverride) {
        int mixed = seedOverride ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int h1 = 439341647;
        int h2 = reverseBytes ^ 0x1a2fd24f;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            Integer.rotateRight(h1, h1 & 0x1f);
            Integer.highestOneBit(seed);
            for (int r = 0; r < 4; r++) {
                h1 -= mixed + mixed;
            }
            int t = h1 - ((mixed - ((mixed | ch) ^ mixed & 0x45 ^ h2 * h2) + h2) * 117 + Integer.rotateLeft(h1, h1 & 0x1f));
            mixed = t + t + ch * h2;
            h1 = t ^ (t << (mixed & 0x1f) ^ (t ^ mixed));
        }
        return Integer.rotateLeft(h1, 14) + h2 ^ mixed;
    }

    /**
     * Same contract as findMatchIndex: last matching index among the first 32, or -1.
     */
    public int findMatchIndexAlt(int[] values, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int h1 = 439342062;
        int h2 = bitCount ^ 0x1a2fd3ee;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int matchIndex = -1;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            int t = h1 - (h2 + h2);
            int u = t ^ t * seed;
            mixed ^= mixed + h2;
            h1 = u + (Integer.rotateRight(mixed, seed & 0x1f) - (h2 ^ Integer.highestOneBit(u)));
            for (int round = 2; round > 0; round--) {
                int sum = h1 + val;
                h2 = sum - mixed * seed + ((Integer.highestOneBit(seed) ^ h1) - (h1 + round) * 415);
            }
            if ((Integer.rotateLeft(h1, 28) + h2 ^ mixed) == target) {
                matchIndex = i;
            }
        }
        return matchIndex;
    }

    /**
     * Running sum of packed words, wrapping on long overflow. out[i] covers elements 0 through i.
     */
    public long[] foldIntsAccumulate(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 439341500;
        int h2 = reverse ^ 0x1a2fd1bc;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int cleared = state - state;
            h2 = cleared - (h2 + ((h1 + h1) * 59 ^ cleared) >> (seed & 0x1f)) ^ (state ^ (h1 ^ state)) - h1;
            h1 += Integer.bitCount(seed) ^ h2;
            for (int r = 0; r < 2; r++) {
                int t = Integer.bitCount(h2) ^ h2;
                state = t ^ t - h1 - (h1 + t);
            }
            acc += (long) (Integer.rotateLeft(h1, 21) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads the first 64 chars forward. Null and empty input both return the value from the
     * initial state.
     */
    public int hashStringAlt(String input, int seedOverride) {
        int mixed = seedOverride ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int h1 = 439341793;
        int h2 = bitCount ^ 0x1a2fd2e1;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            int[] vals = new int[4];
            char ch = safe.charAt(i);
            h1 -= Integer.rotateRight(mixed, mixed & 0x1f);
            int t = mixed - ((h2 + h2) * 33 + (h1 + ch));
            h2 = seed + t;
            mixed = (t & 0x29a ^ (t | ch)) + h2 * ch;
            vals[0] = mixed << (ch & 0x1f);
            vals[1] = ch ^ h1;
            vals[2] = Integer.rotateLeft(h1, h2 & 0x1f);
            vals[3] = (mixed | mixed) ^ mixed & 0x1b5;
            for (int j = 0; j < 4; j++) {
                h1 ^= vals[j] ^ mixed;
            }
        }
        return Integer.rotateLeft(h1, 14) + h2 ^ mixed;
    }

    /**
     * Same bounds as hashIntMatrix, but each row is read right to left within its first 16
     * columns.
     */
    public long hashLongsAlt(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 439342180;
        int h2 = bitCount ^ 0x1a2fd464;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int[] vals = new int[4];
                int val = matrix[i][cols - 1 - j];
                h2 = (h2 + h1) * 781;
                h1 ^= (h2 ^ val) - h2 * state;
                state ^= h2 + val + (val + h1);
                vals[0] = h2 ^ state;
                vals[1] = state + h2;
                vals[2] = state + h1;
                vals[3] = h2 * h1;
                for (int t = 0; t < 4; t++) {
                    h1 ^= vals[t] * h1;
                }
            }
        }
        return (long) (Integer.rotateLeft(h1, 29) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Same length rule as transformBytes: one output byte per input byte, up to 32, with state
     * carried from byte to byte.
     */
    public byte[] transformBytesAlt(byte[] input, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int h1 = 439342122;
        int h2 = reverse ^ 0x1a2fd42a;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = input[i];
            Integer.lowestOneBit(value);
            Integer.rotateLeft(h2, mixed & 0x1f);
            for (int r = 0; r < 4; r++) {
                mixed += mixed + h2;
            }
            h1 -= (h2 + h2) * 895 ^ ((h2 | h2) ^ h2 & 0x137);
            int t = h2 - (mixed << (seed & 0x1f));
            int u = mixed ^ t - value;
            h2 = t + (seed + u);
            int w = u ^ ((h1 | u) ^ h1 & 0xa ^ h2 - h1);
            mixed = w + (h1 + w) * 879;
            out[i] = (byte) (Integer.rotateLeft(h1, 6) - h2 ^ mixed);
        }
        return out;
    }

    public long hashLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 439341505;
        int h2 = reverseBytes ^ 0x1a2fd1c1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[i];
            h1 ^= seed * h1;
            // >>> binds tighter than ^, so the high 32 bits of value are folded onto the low 32
            // before the int cast.
            h2 = (h2 - (h2 << ((int) (value ^ value >>> 32) & 0x1f))) * state;
            int branch = (Integer.highestOneBit(state) ^ h2) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= seed ^ state ^ h1 * seed;
                } else {
                    h2 = h2 & 0x18d ^ (seed | h2);
                }
            } else {
                h1 ^= state * state;
            }
        }
        return (long) (Integer.rotateLeft(h1, 6) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Same bounds and null-row skipping as hashIntMatrix, reading each row left to right.
     */
    public long hashNestedPairs(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 439341566;
        int h2 = reverseBytes ^ 0x1a2fd1fe;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = matrix[i][j];
                int branch = (h2 ^ seed) & 3;
                if (branch != 0) {
                    if (branch == 1) {
                        h1 -= state ^ state ^ state * val;
                    } else if (branch == 2) {
                        state -= h1 * h2;
                    } else {
                        h1 -= h2 * val - (h2 + state);
                    }
                } else {
                    h1 -= (h2 << (h1 & 0x1f)) - (h1 + h1);
                }
                h1 += h1 * h2 + (h2 + h1);
                int mix = state ^ h1;
                int t = state ^ mix + val + (seed + h1) * 553;
                if (Integer.rotateRight(h1, t & 0x1f) <= val) {
                    int u = mix ^ h1 * t;
                    mix = u - (Integer.bitCount(seed) ^ u);
                } else {
                    h1 ^= Integer.reverseBytes(t) ^ mix;
                }
                h2 = mix ^ (t - val ^ t + mix);
                state = (t + h2) * 569 ^ h2 * h2;
            }
        }
        return (long) (Integer.rotateLeft(h1, 17) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Reads the first 32 longs from the last back to the first, folding each into an int with
     * value ^ value >>> 32.
     */
    public long hashLongsReversed(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 439341622;
        int h2 = reverse ^ 0x1a2fd236;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            state ^= h1 * state;
            for (int r = 0; r < 4; r++) {
                if (h1 + h1 > h2) {
                    state ^= h1 * state ^ h2 - seed;
                } else {
                    state = (seed + h1) * 425;
                }
            }
            Integer.rotateLeft(h1, h1 & 0x1f);
            for (int r = 0; r < 2; r++) {
                h2 = Integer.reverse(state) ^ state;
            }
            int t = (state + h2) * 345;
            h1 = t ^ (folded * h2 ^ ((t | h2) ^ t & 0x169));
        }
        return (long) (Integer.rotateLeft(h1, 14) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    public int[] mixIntArrayAlt(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 439341836;
        int h2 = reverse ^ 0x1a2fd30c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            int value = values[i];
            h2 = (h2 ^ ((h1 | h2) ^ h1 & 0x77)) + state * value;
            state -= Integer.rotateRight(h2, state & 0x1f) - (state >>> (seed & 0x1f));
            int sum = value + h2;
            parts[0] = sum * 597;
            parts[1] = sum * 185;
            parts[2] = (h2 + state) * 651;
            parts[3] = state ^ state;
            for (int r = 0; r < 4; r++) {
                h1 += state >>> (h1 & 0x1f) ^ state - parts[r];
            }
            out[i] = Integer.rotateLeft(h1, 19) ^ state ^ h2;
        }
        return out;
    }

    public long gcdMixAlt(int a, int b) {
        int mixed = a ^ b ^ seed;
        int h1 = Integer.reverse(mixed) ^ 0x1a2fd224;
        int h2 = mixed + (seed + 439341604);
        for (int r = 0; r < 3; r++) {
            h1 -= h2 ^ 0x1a2fd224;
        }
        int h3 = h2 ^ (h1 ^ a) ^ Integer.rotateRight(439341604, a & 0x1f);
        long s1 = Math.abs((long) a) + (h3 & 0xff) + 1L;
        // Here only a gets a hashed offset; s2 is always |b| + 37, so b = -3 gives 40.
        long s2 = Math.abs((long) b) + 36 + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            long previous = s1;
            s1 = s2;
            if (s1 == 0L) {
                return previous ^ (h3 ^ Integer.rotateLeft(439341604, 12) - h1);
            }
            s2 = previous % s1;
        }
    }

    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int h1 = Integer.reverse(mixed) ^ 0x1a2fd13b;
        int h2 = 0x1a2fd13b ^ 439341371 >>> (a & 0x1f);
        int h3 = h1 + ((mixed | a) ^ mixed & 0x173 ^ mixed + a);
        int h4 = h2 ^ (h2 ^ h3);
        int branch = Integer.rotateRight(h3, mixed & 0x1f) & 3;
        if (branch != 0) {
            if (branch == 1) {
                h3 = h3 & 0x319 ^ (seed | h3);
            } else if (branch == 2) {
                h4 -= (seed + h4) * 893 ^ h3 * a;
            } else if (branch == 3) {
                mixed += h3 * h3;
            } else {
                h3 += mixed * h4;
            }
        } else {
            h3 += Integer.highestOneBit(seed) ^ h4;
        }
        int t = h3 ^ h3 - h4;
        int u = t + (a * t ^ t >> (seed & 0x1f));
        return Integer.rotateLeft(h4, 25) - u ^ mixed;
    }

    public int mixRounds(int value) {
        int mixed = seed ^ value;
        int h1 = Integer.reverseBytes(mixed) ^ 0x1a2fd1f1;
        int h2 = Integer.highestOneBit(439341553) ^ h1;
        int shift = h1 & 0x1f;
        int h3 = mixed - (h2 + (h1 >> shift)) - (439341553 + h1);
        int h4 = 439341553 - ((439341553 << (seed & 0x1f)) + Integer.rotateRight(h3, shift));
        for (int r = 0; r < 2; r++) {
            h1 += (h3 ^ h3) - (h3 + h3) * 147;
            h4 += Integer.rotateRight(h3, h1 & 0x1f);
        }
        for (int r = 0; r < 2; r++) {
            if ((h1 ^ r) >= h1) {
                h4 = (h1 | value) ^ h1 & 0x19 ^ h1 - value;
            } else {
                h4 += h3 ^ h4;
            }
        }
        return h4 >>> (h4 & 0x1f) ^ (h3 - h3 ^ Integer.rotateLeft(h4, 21));
    }

    /**
     * Builds a new SeedHasher on every call, and its hash of value stands in for value in the mix.
     */
    public int mixWithHasher(int value) {
        int mixed = new SeedHasher().hash(value) ^ seed;
        int h1 = Integer.reverseBytes(mixed) ^ 0x1a2fd24a;
        int h2 = mixed ^ seed + h1;
        int h3 = h2 + (Integer.bitCount(h1) ^ h2);
        int h4 = 439341642 + (seed + h3) * 563;
        return h3 ^ (h4 ^ h4) ^ Integer.rotateLeft(h4, 17) + h1;
    }

    /**
     * Same scheme as charBuckets with 5 buckets. The sign-bit mask keeps % 5 in 0..4, and each
     * char adds 1 to 4.
     */
    public int[] charBucketsOfFive(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 439341568;
        int h2 = reverseBytes ^ 0x1a2fd200;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            for (int r = 0; r < 3; r++) {
                h2 = h2 - state * h2 + state * r;
            }
            h1 ^= (Integer.bitCount(h2) ^ h1) + (h2 - state);
            h2 ^= ch * h2;
            state += Integer.highestOneBit(h2) ^ state;
            for (int r = 0; r < 2; r++) {
                h2 ^= h2 * state + h1 * h2;
            }
            buckets[((Integer.rotateLeft(h1, 1) - h2 ^ state) & 0x7fffffff) % 5] += (h2 & 3) + 1;
        }
        return buckets;
    }

    public int mixTriple(int value) {
        int[] parts = new int[3];
        int mixed = seed ^ value;
        int h1 = 0x1a2fd371 ^ Integer.reverseBytes(mixed);
        int h2 = (h1 + h1) * 469;
        int h3 = h2 - (h1 - seed ^ ((h2 | value) ^ h2 & 0x17a));
        int h4 = h1 ^ h1 >> (h3 & 0x1f);
        parts[0] = mixed - mixed;
        parts[1] = h4 + mixed;
        parts[2] = (value | h4) ^ h4 & 0x35d;
        for (int r = 0; r < 3; r++) {
            h4 ^= mixed - parts[r];
        }
        int sum = mixed + seed;
        return Integer.rotateLeft(h3, 14) ^ sum ^ h4;
    }

    /**
     * Reads the first 64 chars forward. Null and empty input give the same result.
     */
    public int hashStringForward(String input, int seedOverride) {
        int mixed = seedOverride ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int h1 = 439341524;
        int h2 = bitCount ^ 0x1a2fd1d4;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int t = h1 - (Integer.rotateRight(h2, mixed & 0x1f) + (h1 + mixed));
            int u = mixed ^ (h2 ^ seed);
            if ((t ^ h2) >= u) {
                mixed = u - (h2 >>> (u & 0x1f));
            } else {
                mixed = u ^ h2 - seed;
            }
            h1 = mixed * ch;
            h2 = (mixed | mixed) ^ mixed & 0x19a ^ h1 * mixed;
            Integer.lowestOneBit(ch);
            for (int r = 0; r < 2; r++) {
                mixed += Integer.rotateRight(mixed, h2 & 0x1f) + (h2 - mixed);
            }
        }
        return Integer.rotateLeft(h1, 25) - h2 ^ mixed;
    }

    /**
     * Reads the first 64 chars forward. Null and empty input give the same result.
     */
    public int hashStringRounds(String input, int seedOverride) {
        int mixed = seedOverride ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int h1 = 439341395;
        int h2 = bitCount ^ 0x1a2fd153;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[4];
            char ch = safe.charAt(i);
            parts[0] = h1 ^ seed;
            parts[1] = h2 >>> (h2 & 0x1f);
            parts[2] = ch + mixed;
            parts[3] = seed ^ h2;
            for (int r = 0; r < 4; r++) {
                h2 ^= h1 + h2 - parts[r] * mixed;
            }
            int rotated = Integer.rotateRight(h2, h1 & 0x1f);
            int t = h1 ^ seed ^ rotated;
            h2 ^= h2 * h2 - (h2 ^ mixed);
            h1 = t - (mixed * t ^ seed + mixed) - (h2 * h2 + (mixed >> (h2 & 0x1f)));
        }
        return Integer.rotateLeft(h1, 23) + h2 ^ mixed;
    }
}
