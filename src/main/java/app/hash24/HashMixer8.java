/*
 * Turns bounded inputs into seed-dependent derived values through many self-contained integer
 * mixing loops: mixed or sorted int arrays, running long totals, scrambled bytes, bucket
 * histograms and groupings, token counts keyed with a hashed suffix, printable strings, single int
 * hashes, and splits of text into consecutive pieces. Each method starts its own local state from
 * the public seed field plus fixed constants, walks at most 32 array elements or 64 characters
 * (some from last to first), and threads that state from one step to the next. No method writes to
 * a field, so calls are independent and need no order; only reassigning seed changes what later
 * calls return. Null arrays, maps and strings are treated as empty, and one method first passes
 * its input through MixingHasher2.
 */
package app.hash24;

import app.hash48.MixingHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer mixing routines over bounded inputs: arrays are capped at 32 elements
 * and strings at 64 characters.
 */
public final class HashMixer8 {

    public final long salt;
    /**
     * Public and mutable: every method reads it at call time and most reread it inside their
     * loops, so a caller that reassigns it changes all later results. The initializer gives each
     * new instance the same starting value, which keeps outputs reproducible across instances.
     */
    public int seed = 818406;

    /**
     * Only sets salt; seed keeps its field initializer, so freshly built instances produce
     * identical results until seed is assigned.
     */
    public HashMixer8() {
        this.salt = 866289436L;
    }

    /**
     * Mixes each of up to 32 values into a rolling state and writes one derived int per input, in
     * input order. Because state carries from one element to the next, out[i] depends on
     * values[0..i], not on values[i] alone.
     */
    public int[] mixInts(final int[] values) {
        if (values == null) return new int[0];
        // Elements past index 31 are ignored, so the result length is min(values.length, 32); an
        // empty array gives an empty result.
        final int len = Math.min(values.length, 32);
        final int[] out = new int[len];

        int state = this.seed;
        int stageA = Integer.bitCount(state) ^ 0x33a289a5;
        int stageB = 866290085;

        for (int i = 0; i < len; i++) {
            int[] taps = new int[4];
            int input = values[i];
            // With Java precedence the right operand is ((seed | stageA) ^ (stageA & 0x1d1)); seed
            // and stageA never change inside this loop, so that operand is the same for every
            // element and only state varies here.
            int mixed = state ^ ((this.seed | stageA) ^ stageA & 0x1d1);
            // Integer overflow wraps silently here and throughout the class, so no input value
            // makes these steps throw.
            state = mixed - (mixed + stageB) * 19;
            int addAcc = stageB + (Integer.bitCount(input) ^ stageA);
            taps[0] = Integer.lowestOneBit(input) ^ stageA;
            taps[1] = state * addAcc;
            taps[2] = (input + stageA) * 237;
            taps[3] = addAcc & 0x119 ^ (addAcc | stageA);
            // All four taps are added to state, so only their wrapped total matters, not their
            // order.
            for (int k = 0; k < 4; k++) {
                int tap = taps[k];
                state += tap;
            }

            // rot is the low five bits of state (0..31). The test below reads bits 0-1 of stageA
            // << rot and is true only when they are binary 10: for rot = 0 stageA must end in 10,
            // for rot = 1 bit 0 of stageA must be set, and for rot of 2 or more both bits are zero
            // so nothing is subtracted.
            int rot = state & 0x1f;
            if ((stageA << rot & 3) == 2) {
                state -= Integer.rotateLeft(stageA, rot);
            }
            // From the second element on stageB is 2 * stageA, which is fixed, so stageB differs
            // only between the first element and the rest.
            stageB = stageA + stageA;
            // Parsed as (rotateLeft(stageB, 15) - stageA) ^ state, since subtraction binds tighter
            // than XOR.
            out[i] = Integer.rotateLeft(stageB, 15) - stageA ^ state;
        }
        return out;
    }

    /**
     * Produces an 8-slot histogram: each of up to 64 positions adds a weight of 1 to 4 to one slot
     * chosen from the mixed state. The slot totals therefore sum to between len and 4 * len; an
     * empty or null string gives eight zeros.
     */
    public int[] bucketCounts(final String s) {
        String input = s != null ? s : "";
        final int len = Math.min(input.length(), 64);
        final int numBuckets = 8;
        final int[] counts = new int[numBuckets];
        int state = this.seed;
        int h = 866289485;
        int mode = Integer.reverseBytes(state) ^ 0x33a2874d;

        for (int i = 0; i < len; i++) {
            input.charAt(i);
            int fw = h ^ h + mode;
            h = mode * state ^ (state ^ fw) + (Integer.reverse(fw) ^ state);
            state -= Integer.rotateLeft(h, this.seed & 0x1f);
            // The r-- > 0 form runs the body three times, with r equal to 2, 1 and 0 inside.
            for (int r = 3; r-- > 0;) {
                int current = this.seed;
                h -= state - current - (current + mode);
                // (h - h) is zero, so this adds h * state to mode.
                mode += h * state - (h - h);
            }
            // Evaluated as mode ^= ((mode + state) ^ (state >>> (h & 0x1f))), because + binds
            // tighter than >>> and >>> tighter than ^.
            mode ^= mode + state ^ state >>> (h & 0x1f);
            // Masking with 0x7fffffff clears the sign bit so the remainder is 0..7; a negative mix
            // would otherwise give a negative index and throw ArrayIndexOutOfBoundsException.
            // Example: a masked value of 13 lands in slot 5.
            int bucket = ((Integer.rotateLeft(h, 3) ^ state ^ mode) & 0x7fffffff) % numBuckets;
            // Low two bits of mode plus one: 0 gives weight 1, 3 gives weight 4.
            int weight = (mode & 3) + 1;
            counts[bucket] += weight;
        }
        return counts;
    }

    /**
     * Derives one mixed int per input (up to 32), carrying stageA and stageB across elements, then
     * sorts the derived values in place, so the returned order reflects the derived numbers, not
     * input positions.
     */
    public int[] sortMixed(final int[] values, final boolean descending) {
        if (values == null) return new int[0];
        final int n = Math.min(values.length, 32);
        final int[] out = new int[n];

        int stageA = Integer.bitCount(seed) ^ 0x33a28947;
        int stageB = 866289991;

        for (int i = 0; i < n; i++) {
            int input = values[i];
            // laneOffset uses the stageA left by the previous element (or the initial value for
            // the first), which links each element's mix to the one before.
            int laneOffset = seed + stageA;
            // Both passes compute the same expression from unchanged seed and laneOffset, so
            // stageA ends as (seed | laneOffset) ^ (laneOffset & 0x14d).
            for (int phase = 0; phase < 2; phase++) {
                stageA = (seed | laneOffset) ^ laneOffset & 0x14d;
            }
            int bigOffset = laneOffset + (Integer.highestOneBit(laneOffset) ^ stageB);
            // bigOffset + stageA == stageA holds exactly when bigOffset is 0, even with wrapping,
            // so the first arm runs only for a zero bigOffset; (stageB - stageB) in the second arm
            // is zero.
            int rebased = stageA + (bigOffset + stageA == stageA
                    ? (stageB + bigOffset) * 963 ^ stageB + stageB
                    : (Integer.reverse(bigOffset) ^ stageA) + (stageB - stageB));
            // The rotate distance is the input's low five bits, so inputs differing by a multiple
            // of 32 rotate by the same amount here.
            int rotated = Integer.rotateRight(rebased, input & 0x1f);
            stageA = rebased ^ Integer.highestOneBit(input) ^ rotated;
            stageB -= (input + stageA) * 225;
            out[i] = Integer.rotateLeft(stageB, 4) + stageA ^ bigOffset;
        }

        // ---- Selection sort (descending picks the largest first) ----
        for (int i = 0; i < n; i++) {
            // Selection sort over at most 32 entries: each pass finds the best remaining entry and
            // swaps it into position i, and strict comparisons keep the earliest of equal values
            // as best. Example, descending on [3, 7, 5]: pass 0 picks 7 giving [7, 3, 5], pass 1
            // picks 5 giving [7, 5, 3].
            int bestIdx = i;
            for (int j = i + 1; j < n; j++) {
                final boolean better = descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx];
                if (better) bestIdx = j;
            }
            // When bestIdx equals i the element is swapped with itself, which changes nothing.
            final int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Produces one byte per input byte (up to 32) from a lane that starts as offset0 ^ seed, so
     * the result depends on offset0 as well as on seed.
     */
    public byte[] mixBytes(final byte[] in, final int offset0) {
        if (in == null) return new byte[0];
        final int len = Math.min(in.length, 32);
        final byte[] out = new byte[len];

        int lane = offset0 ^ seed;
        int reverseBytes = Integer.reverseBytes(lane);
        // stageA is never reassigned in the loop, so it and reverseBytes act as per-call values
        // fixed by offset0 and seed.
        int stageA = reverseBytes ^ 0x33a28952;

        for (int i = 0; i < len; i++) {
            byte inputByte = in[i];

            int roundKey = lane ^ lane >>> (stageA & 0x1f);
            // inputByte is sign-extended to int, but masking with 0x1f still yields a rotate
            // distance of 0..31 for negative bytes.
            int shifted = roundKey - (Integer.rotateRight(stageA, inputByte & 0x1f)
                    - (Integer.lowestOneBit(roundKey) ^ 0x33a28952));
            int bridge = shifted ^ (Integer.rotateRight(stageA, shifted & 0x1f) ^ reverseBytes);
            Integer.reverseBytes(inputByte);
            // Each pass assigns highestOneBit(stageA) ^ stageA, which is stageA with its top set
            // bit cleared; for stageA = 0b1011 it gives 0b0011.
            for (int k = 0; k < 2; k++) {
                bridge = Integer.highestOneBit(stageA) ^ stageA;
            }

            lane = bridge - ((stageA | 0x33a28952) ^ stageA & 0x1a3) - seed * stageA;
            // Parsed as (rotateLeft(866290002, 14) + stageA) ^ lane; the byte cast keeps only the
            // low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(866290002, 14) + stageA ^ lane);
        }

        return out;
    }

    /**
     * Assigns each of up to 32 values to one of five buckets using a rolling mix and stores v ^
     * rotateMix, not the original value. The map keeps buckets in order of first use, omits
     * buckets that received nothing, and keeps visiting order within each list.
     */
    public Map<Integer, List<Integer>> groupByBucket(final int[] values) {
        if (values == null) return new LinkedHashMap<Integer, List<Integer>>();
        final int len = Math.min(values.length, 32);
        final int numBuckets = 5;
        final Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

        int state = this.seed;
        int h = 866289675;
        int rotateMix = Integer.bitCount(state) ^ 0x33a2880b;

        // Values are visited in reverse order
        for (int i = 0; i < len; i++) {
            // Reverse walk of the truncated prefix: for len = 3 the indices are 2, 1, 0, so values
            // past index 31 are still ignored.
            int v = values[len - 1 - i];
            int sum = h ^ ((rotateMix | state) ^ rotateMix & 0x168);
            int offset = rotateMix + state;
            h = (sum ^ rotateMix * sum) + offset * 321;
            // Arithmetic shift by the seed's low five bits, then & 3, gives 0..3; values 2 and 3
            // both go to the default arm.
            int sett = h >> (this.seed & 0x1f) & 3;

            switch (sett) {
                case 0: h += offset ^ (rotateMix ^ state); break;
                case 1: rotateMix += h * state - ((state | h) ^ state & 0x110); break;
                default: h -= Integer.bitCount(h) ^ h; break;
            }
            int bucket = ((Integer.rotateLeft(h, 31) ^ state ^ rotateMix) & 0x7fffffff) % numBuckets;
            // rotateMix may have just changed in case 1, so the stored value uses the updated mix.
            int stageValue = v ^ rotateMix;

            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                groups.put(bucket, bucketList);
            }
            bucketList.add(stageValue);

        }

        return groups;
    }

    /**
     * Hashes up to the first 64 characters into an int, starting from seedInit ^ seed, and XORs
     * each character into h before its three rounds. For an empty or null string the loop is
     * skipped and the result depends only on seedInit and seed.
     */
    public int hashString(final String s, final int seedInit) {
        int state = seedInit ^ this.seed;
        int mode = Integer.reverse(state) ^ 0x33a289a8;
        int h = 866290088;
        String str = (s != null) ? s : "";
        final int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            h ^= str.charAt(i);
            int offset = state + ((mode >> (mode & 0x1f)) + (mode - h));

            // Rounds run with r = 2, 1, 0; each round either grows h or lowers mode, chosen by a
            // signed comparison of reverseBytes(seed) ^ h against r.
            for (int r = 3; r-- > 0;) {
                if ((Integer.reverseBytes(this.seed) ^ h) >= r) {
                    h += seed + mode;
                } else {
                    mode -= h >> (offset & 0x1f);
                }
            }
            // Parsed as A ^ B with A = (h ^ mode) - (mode ^ (mode & 0x107)) and B = (reverse(mode)
            // ^ offset) - offset * seed. Since mode | mode is mode, mode ^ (mode & 0x107) is mode
            // with bits 0, 1, 2 and 8 cleared.
            state = (h ^ mode) - ((mode | mode) ^ mode & 0x107) ^ (Integer.reverse(mode) ^ offset) - offset * this.seed;

        }
        return (Integer.rotateLeft(h, 5) - mode ^ state);
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces: each character is appended
     * to the current piece, and the piece is closed right after a character when a bit of the
     * mixed state is zero. Joining the pieces in order gives back exactly that prefix; an empty or
     * null input gives an empty array.
     */
    public String[] splitTokens(String input) {
        int h = 866289900;
        int mode = Integer.reverseBytes(this.seed) ^ 0x33a288ec;
        if (input == null) input = "";
        final int len = Math.min(input.length(), 64);

        final List<String> tokens = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char b = input.charAt(i);
            int fw = mode + h;
            // Parsed as (fw + fw) ^ (h + b); the char b is widened to int.
            int bw = fw + fw ^ h + b;
            // Parsed as (bw - (bw << s)) ^ (h >>> t), with shift distances from the low five bits
            // of bw and fw.
            int feedback = bw - (bw << (bw & 0x1f)) ^ h >>> (fw & 0x1f);
            // Runs exactly once, with r = 0 in the body.
            for (int r = 1; r-- > 0;) {
                if (Integer.rotateLeft(fw, this.seed & 0x1f) != h) {
                    h = h & 0x1cf ^ (h | fw);
                } else {
                    fw ^= feedback - r ^ (fw + fw) * 359;
                }
            }

            mode = feedback + ((Integer.lowestOneBit(this.seed) ^ feedback) + (feedback - fw));
            current.append(b);

            // ---- Delimiter detection ----
            if (((fw ^ Integer.rotateLeft(h, 13) - mode) & 1) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes the trailing piece; the length check avoids an empty entry when the last
        // character already closed a piece.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }

        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Mixes one int with seed into another int through straight-line steps, so the cost is
     * constant.
     */
    public int mixInt(final int v) {
        int key = v ^ seed;
        int h = 866289786;
        int state = Integer.bitCount(key) ^ 0x33a2887a ^ (Integer.bitCount(866289786) ^ key);

        if (key + 866289786 != key) {
            // Java masks int shift distances to five bits anyway; the explicit & 0x1f keeps the
            // distance visibly in 0..31.
            h = 866289786 - (key << (state & 0x1f));
            state ^= Integer.reverseBytes(seed);
        } else {
            key -= key * state;
        }

        // Parsed as h ^ (rotateRight(h, h & 0x1f) + state * state).
        int g = h ^ Integer.rotateRight(h, h & 0x1f) + state * state;
        if (Integer.rotateRight(g, key & 0x1f) == 1) {
            state -= (g | state) ^ g & 0x168;
        } else {
            key = g - seed;
        }
        // Parsed as (key + (rotateRight(g, key & 0x1f) ^ (state + state))) ^ (rotateLeft(g, 2) -
        // state), where key is either the value from above or g - seed.
        return key + (Integer.rotateRight(g, key & 0x1f) ^ state + state) ^ Integer.rotateLeft(g, 2) - state;
    }

    /**
     * Splits the first 64 characters walked last to first, so each piece holds its characters
     * reversed; joining the pieces in order gives the reversed prefix, e.g. "abc" yields pieces
     * that join to "cba".
     */
    public String[] splitWords(final String s) {
        String str = (s != null) ? s : "";
        final int len = Math.min(str.length(), 64);

        final List<String> tokens = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        int state = this.seed;
        int h = 866290114;
        int mode = Integer.reverse(state) ^ 0x33a289c2;

        for (int i = 0; i < len; i++) {
            int j = len - 1 - i;
            char c = str.charAt(j);

            h = h ^ Integer.rotateRight(h, h & 0x1f) ^ state << (mode & 0x1f);

            // The low two bits of the wrapping product mode * c pick one of four updates.
            int modeBranch = mode * c & 3;
            switch (modeBranch) {
                case 0: {
                    int merged = mode | state;
                    // Parsed as state -= ((mode & 8) ^ merged) - (merged ^ (mode & 0x2a1)).
                    state -= (mode & 8 ^ merged) - (merged ^ mode & 0x2a1);
                    break;
                }
                case 1: h = (h >>> (state & 0x1f)) - (this.seed + state); break;
                case 2: mode -= (Integer.reverseBytes(this.seed) ^ h) + mode * h; break;
                default: state += (this.seed + state) * 161; break;
            }

            for (int r = 0; r < 3; r++) {
                // Each pass sets mode = (mode + state) ^ (state >> (h & 0x1f)); the shift is
                // arithmetic, so a negative state shifts in ones.
                mode = mode + state ^ state >> (h & 0x1f);
            }

            mode ^= mode * h;
            current.append(c);

            // ---- Delimiter detection ----
            if (((Integer.rotateLeft(h, 30) + mode ^ state) & 2) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            tokens.add(current.toString());
        }

        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Mixes one int with seed in straight-line code; v enters through h and again directly, as a
     * shift distance and in span.
     */
    public int scrambleInt(final int v) {
        int h = this.seed ^ v;
        int state = Integer.reverse(h) ^ 0x33a288e6;
        int current = this.seed;

        int mode = 866289894 + (state ^ current);
        int hIn = h + (mode + state + ((h | state) ^ h & 0x2fb));
        int span = mode + v;

        if (state * state != 24) {
            int limited = span - (hIn >>> (v & 0x1f));
            // (limited - limited) is zero, so span becomes 2 * limited - state with wrapping.
            span = limited - (state - limited + (limited - limited));
        } else {
            state ^= ((span | hIn) ^ span & 0x48) + (hIn << (current & 0x1f));
        }

        // Returns rotateLeft(span, 25) ^ hIn ^ state.
        return Integer.rotateLeft(span, 25) ^ hIn ^ state;
    }

    /**
     * Scans up to 32 positions and returns the last index whose derived check value equals target,
     * or -1 when none does. The check value comes from a state seeded with seed ^ target and
     * advanced once per position.
     */
    public int locateHash(final int[] values, final int target) {
        if (values == null) return -1;
        final int len = Math.min(values.length, 32);
        int foundIdx = -1;

        int stage = this.seed ^ target;
        int lane = Integer.reverse(stage) ^ 0x33a28a5f;
        int mark = 866290271;

        for (int i = 0; i < len; i++) {
            Integer.bitCount(values[i]);
            int shift = mark & 0x1f;
            Integer.rotateLeft(lane, shift);
            lane = mark * mark;

            for (int r = 2; r-- > 0;) {
                int current = this.seed;
                // Signed comparison on a wrapping sum, so a large mark can make mark + current
                // negative and flip the choice.
                if (mark + current >= stage) {
                    lane ^= (Integer.reverse(lane) ^ lane) + (lane ^ stage);
                } else {
                    stage += current ^ lane;
                }
            }

            mark ^= Integer.rotateLeft(stage, shift);

            // Records i on a match without breaking, so the highest matching index wins.
            foundIdx = ((Integer.rotateLeft(mark, 1) + lane ^ stage) == target) ? i : foundIdx;
        }

        return foundIdx;
    }

    /**
     * Counts up to 32 tokens, keying each by its trimmed text plus a hex suffix of 0..1f mixed
     * from its hashCode and state carried from earlier tokens. Each token adds 1 to exactly one
     * key, so the counts sum to the number processed, and the map keeps first-seen key order.
     */
    public Map<String, Integer> countTokens(final String[] tokens) {
        if (tokens == null) return new LinkedHashMap<String, Integer>();
        final int len = Math.min(tokens.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        int state = this.seed;
        int h = 866290397;
        int mix = Integer.bitCount(state) ^ 0x33a28add;

        for (int i = 0; i < len; i++) {
            // A null token mixes in as hash 0 and is keyed as the empty string below.
            int raw = (tokens[i] == null) ? 0 : tokens[i].hashCode();
            // Parsed as state ^ (state + raw).
            int idx = state ^ state + raw;
            int step;
            if (h + raw <= idx) {
                step = ((mix | raw) ^ mix & 0x2da) - h * raw;
                mix ^= idx * raw;
            } else {
                step = ((idx + mix) * 989 ^ mix - idx) + h;
            }
            // Equals 2 * idx + raw + 2 * step with wrapping.
            state = idx + (raw + step + (step + idx));
            h = state - this.seed ^ step;
            String token = (tokens[i] == null) ? "" : tokens[i].trim();
            // The suffix is toHexString of a 0..31 value, so one or two hex digits. Keys are plain
            // concatenations: token "ab1" with suffix 1 and token "ab" with suffix 0x11 both give
            // "ab11" and share a count.
            String key   = token + Integer.toHexString((Integer.rotateLeft(h, 16) ^ state ^ mix) & 0x1f);
            Integer curCount = counts.get(key);
            Integer updated  = (curCount == null) ? 1 : curCount + 1;
            counts.put(key, updated);
        }

        return counts;
    }

    /**
     * Counts up to 32 tokens under trimmed text plus a one- or two-digit hex suffix; h and tok
     * carry across tokens, so a token's suffix depends on the tokens before it.
     */
    public Map<String, Integer> countHashedTokens(final String[] tokens) {
        if (tokens == null) return new LinkedHashMap<String, Integer>();
        final int len = Math.min(tokens.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        // state is never reassigned in this method, so it equals seed throughout.
        int state = this.seed;
        int h = 866290270;
        int tok = Integer.reverseBytes(state) ^ 0x33a28a5e;

        for (int i = 0; i < len; i++) {
            int raw = (tokens[i] == null) ? 0 : tokens[i].hashCode();
            // Parsed as tok ^ ((h + h) * 291) ^ (state * raw).
            int mixed = tok ^ (h + h) * 291 ^ state * raw;
            h += Integer.lowestOneBit(state) ^ state;
            tok = mixed ^ (Integer.reverseBytes(this.seed) ^ mixed) - (mixed + mixed);

            for (int k = 3; k-- > 0;) {
                tok ^= (Integer.lowestOneBit(tok) ^ h) - (h ^ raw);
                // tok - tok is zero, so each round subtracts 1310 * state from h, 3930 * seed over
                // the three rounds.
                h += tok - tok - (state + state) * 655;
            }

            String token = (tokens[i] == null) ? "" : tokens[i].trim();
            String key   = token + Integer.toHexString((Integer.rotateLeft(h, 9) - tok ^ state) & 0x1f);
            Integer curCount = counts.get(key);
            Integer updated  = (curCount == null) ? 1 : curCount + 1;
            counts.put(key, updated);
        }

        return counts;
    }

    /**
     * Splits the first 64 characters walked last to first into non-empty pieces and returns them
     * as a mutable list; each piece reads reversed and all pieces join to the reversed prefix.
     */
    public List<String> tokenize(final String s) {
        String in = (s != null) ? s : "";
        final int len = Math.min(in.length(), 64);

        final List<String> tokens = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        int state = this.seed;
        int h = 866290278;
        int mode = Integer.bitCount(state) ^ 0x33a28a66;

        for (int i = 0; i < len; i++) {
            int j = len - 1 - i;
            char c = in.charAt(j);
            // Low two bits of h * mode select the update; each value 0..3 has an arm.
            int branch = h * mode & 3;
            switch (branch) {
                case 0: state ^= state - this.seed; break;
                case 1: state ^= Integer.rotateRight(state, state & 0x1f) - (h + state) * 889; break;
                case 2: mode *= state; break;
                default: state ^= (state ^ state) - ((state | h) ^ state & 0x3f); break;
            }

            int folded = mode >> (state & 0x1f) ^ (mode & 0x1ca ^ (mode | h));
            // Both differences are zero, so state is reset to 0 for every character; the switch's
            // change to state reaches later steps only through the shift distance used for folded.
            state = (folded ^ folded) - (h ^ h);
            mode = folded - (h >>> (h & 0x1f));

            for (int r = 1; r-- > 0;) {
                // With state 0 this reduces to h * 925 < 0, a sign test on a wrapping product.
                if ((state + h) * 925 < state) {
                    h += ((h | mode) ^ h & 0x3d4) - (Integer.reverse(mode) ^ mode);
                } else {
                    mode -= h + mode;
                }
            }

            current.append(c);

            // ---- Delimiter detection ----
            if (((Integer.rotateLeft(h, 8) ^ state ^ mode) & 6) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) tokens.add(current.toString());
        return tokens;
    }

    /**
     * Derives one int per input (up to 32) from a rolling h, state and mode; raw enters through
     * the rotation of h, through lane in case 1, and in the XOR before mode is set.
     */
    public int[] mixArray(final int[] values) {
        if (values == null) return new int[0];
        final int len = Math.min(values.length, 32);
        final int[] out = new int[len];

        int state = this.seed;
        int h = 866289912;
        int mode = Integer.bitCount(state) ^ 0x33a288f8;

        for (int i = 0; i < len; i++) {
            int raw = values[i];
            // For a distance of 0 (raw & 0x1f == 0) this XORs h with itself and sets h to 0.
            h ^= Integer.rotateLeft(h, raw & 0x1f);
            for (int e = 0; e < 2; e++) {
                state = (state ^ mode) - (mode ^ Integer.reverse(h));
                mode = (Integer.highestOneBit(this.seed) ^ h) + ((h | state) ^ h & 0x2f9);
            }
            int lane = mode ^ h - mode + (mode + mode) * 851;
            // Parsed as ((state + h) * 815) & 3, giving 0..3.
            int branch = (state + h) * 815 & 3;
            switch (branch) {
                case 0: lane = (Integer.reverseBytes(lane) ^ state) + (lane ^ lane); break;
                case 1: lane -= state >> (this.seed & 0x1f) ^ state * raw; break;
                case 2: state ^= Integer.reverseBytes(this.seed) ^ lane; break;
                case 3: state -= state * state ^ (lane ^ lane); break;
                default: h ^= state; break;
            }
            // (state | state) ^ (state & 0x3c0) is state with bits 6-9 cleared.
            state ^= ((state | state) ^ state & 0x3c0) - (raw ^ lane);
            // lane + (state - lane) equals state under wrapping arithmetic.
            mode = lane + (state - lane);
            out[i] = Integer.rotateLeft(h, 3) ^ state ^ mode;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters front to back from seedInit ^ seed and returns rotateLeft(h, 18)
     * ^ state ^ mode; mode is set once before the loop and only read afterwards.
     */
    public int hashWithSeed(final String s, final int seedInit) {
        int state = seedInit ^ this.seed;
        int mode = Integer.bitCount(state) ^ 0x33a28a9f;
        int h = 866290335;

        String str = (s != null) ? s : "";
        final int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            // Parsed as state + ((state >>> (state & 0x1f)) ^ (state >>> (seed & 0x1f))).
            int lane = state + (state >>> (state & 0x1f) ^ state >>> (this.seed & 0x1f));
            for (int r = 2; r-- > 0;) {
                // (lane | lane) is lane, so this compares lane with the bits of 0x2d2 cleared
                // against h.
                if (((lane | lane) ^ lane & 0x2d2) == h) {
                    h += mode ^ c;
                } else {
                    // h - h is zero, so lane grows by h >>> (lane & 0x1f).
                    lane += h >>> (lane & 0x1f) ^ h - h;
                }
            }
            int current = this.seed;
            int product = c * h ^ h * current;
            // Wraps; for product = 3 it gives 3 - 9 = -6.
            state = product - product * product;
            h ^= current * state;
        }
        return Integer.rotateLeft(h, 18) ^ state ^ mode;
    }

    /**
     * Hashes up to 64 characters front to back from seedInit ^ seed, choosing per character
     * between rewriting h and reseeding state from mode, then applying one of four updates picked
     * by the low bits of state ^ mode.
     */
    public int foldHash(final String s, final int seedInit) {
        int state = seedInit ^ this.seed;
        int mode = Integer.bitCount(state) ^ 0x33a288b7;
        int h = 866289847;

        String str = (s != null) ? s : "";
        final int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            // Signed wrapping product: a NUL character (code 0) makes it 0 and takes the first
            // arm, as do products that wrap negative.
            if (mode * c < 13) {
                int diag = h - ((h | mode) ^ h & 0x30c ^ this.seed * state);
                h = diag ^ (diag ^ state) - (diag + c) * 591;
            } else {
                state = Integer.rotateLeft(mode, this.seed & 0x1f);
            }
            int rotated = Integer.rotateRight(mode, state & 0x1f);
            int current = this.seed;
            int lane = state ^ rotated - (h + current) * 661;
            state = lane * lane ^ h * c ^ mode - current;
            int branch = (state ^ mode) & 3;
            switch (branch) {
                case 0: h -= mode + c + ((c | mode) ^ mode & 0x3c3); break;
                case 1: h ^= (c + h) * 547 + mode * mode; break;
                case 2: mode = Integer.rotateRight(state, h & 0x1f); break;
                // mode ^ mode is zero, so branch 3 leaves state unchanged.
                default: state -= mode ^ mode; break;
            }
        }
        // Returns (rotateLeft(h, 21) - mode) ^ state.
        return Integer.rotateLeft(h, 21) - mode ^ state;
    }

    /**
     * Builds a new map whose keys are prefix + key + a hex suffix of a running mix and whose
     * values are the stringified originals; the input map is only read. The mix carries across
     * entries in iteration order, so a suffix depends on earlier entries, and if two entries
     * produce the same new key the later put replaces the earlier.
     */
    public Map<String, String> prefixKeys(final Map<String, String> map, String prefix) {
        int state = this.seed;
        int h = 866289728;
        int mode = Integer.reverse(state) ^ 0x33a28840;
        final Map<String, String> result = new LinkedHashMap<String, String>();
        // A null map returns the empty result; a null prefix becomes the empty string.
        if (map == null) return result;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below has an object to work
            // on.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Four chained rotations, each using the previous state's low five bits as the
            // distance for rotating mode.
            for (int r = 0; r < 4; r++) {
                state = Integer.rotateLeft(mode, state & 0x1f);
            }
            mode += hashCode * h;
            int lane = h + Integer.rotateRight(h, state & 0x1f);
            state ^= Integer.lowestOneBit(mode) ^ mode;
            h = lane + (state + state - (Integer.reverseBytes(this.seed) ^ lane));
            // toHexString treats the int as unsigned, giving 1 to 8 lowercase hex digits;
            // String.valueOf maps a null value to "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 28) - mode ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces one byte per input byte (up to 32) from h, which carries across bytes; mode is
     * fixed for the call and set from Integer.bitCount(key ^ seed).
     */
    public byte[] scrambleBytes(final byte[] in, final int key) {
        if (in == null) return new byte[0];
        final int len = Math.min(in.length, 32);
        final byte[] out = new byte[len];

        int h = 866289869;
        int mode = Integer.bitCount(key ^ seed) ^ 0x33a288cd;

        for (int i = 0; i < len; i++) {
            // The sign-extended byte masked to 0..31 serves as both the shift and rotate distance
            // for this byte.
            int shift = in[i] & 0x1f;
            int lane = h - (h << shift);
            int rotated = Integer.rotateRight(mode, mode & 0x1f);
            for (int r = 4; r-- > 0;) {
                // lane - lane is zero, so each round adds rotateLeft(rotated, shift); the first
                // round uses rotated from above and the other three use the value set on the next
                // line.
                lane += lane - lane + Integer.rotateLeft(rotated, shift);
                // (mode | mode) is mode and (mode - mode) is zero, so this is mode with the bits
                // of 0x352 cleared.
                rotated = ((mode | mode) ^ mode & 0x352) + (mode - mode);
            }
            // (lane ^ lane) is zero, so h = lane + (mode >>> shift).
            h = lane + ((lane ^ lane) + (mode >>> shift));
            out[i] = (byte) (Integer.rotateLeft(h, 19) - mode ^ rotated);
        }
        return out;
    }

    /**
     * Builds a 14-slot histogram from up to 64 characters walked last to first; each adds a weight
     * of 1 to 4 to one slot, so the totals sum to between len and 4 * len.
     */
    public int[] charHistogram(final String s) {
        String str = (s != null) ? s : "";
        final int len = Math.min(str.length(), 64);
        final int[] counts = new int[14];

        int state = this.seed;
        int h = 866289770;
        int mode = Integer.bitCount(state) ^ 0x33a2886a;

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            // Integer.reverse puts a char's 16 bits into bits 16-31, leaving bits 0-1 zero, so
            // branch is just state & 3.
            int branch = (Integer.reverse(c) ^ state) & 3;
            switch (branch) {
                case 0: mode += state + c - (state - mode); break;
                case 1: mode -= (mode + state) * 969; break;
                case 2: mode -= state ^ c ^ Integer.rotateRight(state, state & 0x1f); break;
                default: {
                    int current = this.seed;
                    state = mode - current + (h >>> (current & 0x1f));
                    break;
                }
            }
            int lane = mode ^ (h + h) * 677;
            int current = this.seed;
            int diag = lane - (state - current);
            h = state >>> (diag & 0x1f);
            int next;
            // (state ^ state) is 0, so the first arm runs for every character except NUL (code 0),
            // which takes the second.
            if ((state ^ state) < c) {
                next = diag + (diag ^ h);
                h = (current | state) ^ state & 0x24e ^ h;
            } else {
                next = diag - (Integer.rotateLeft(h, h & 0x1f) + (c + h) * 555);
            }
            mode = (next + next) * 45;
            // Masked non-negative before % 14, so the slot is 0..13; the weight is (mode & 3) + 1.
            counts[((Integer.rotateLeft(h, 3) + mode ^ state) & 0x7fffffff) % 14] += (mode & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes up to the first 64 characters from last to first, starting from seedInit ^ seed, and
     * returns (rotateLeft(h, 26) + mode) ^ state.
     */
    public int hashReversed(final String s, final int seedInit) {
        int state = seedInit ^ seed;
        int mode = Integer.reverseBytes(state) ^ 0x33a28895;
        int h = 866289813;

        String str = (s != null) ? s : "";
        final int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            for (int r = 2; r-- > 0;) {
                if (mode + state >= 11) {
                    state ^= Integer.rotateLeft(mode, c & 0x1f) + (state - h);
                } else {
                    // h ^ (mode ^ h) equals mode, so this arm sets h to mode.
                    h ^= mode ^ h;
                }
            }
            int lane = mode + (mode ^ state ^ h - state);
            mode = lane + (state + lane) * 869;
            // Parsed as state ^= (mode | state) ^ (mode & 0x26d).
            state ^= (mode | state) ^ mode & 0x26d;
            // h grows by itself rotated by the seed's low five bits; with those bits zero this
            // doubles h.
            h += Integer.rotateLeft(h, seed & 0x1f);
        }
        return Integer.rotateLeft(h, 26) + mode ^ state;
    }

    /**
     * Splits the first 64 characters front to back into non-empty pieces that rejoin to that
     * prefix, returned as a mutable list.
     */
    public List<String> splitBySeed(final String s) {
        int state = this.seed;
        Integer.reverseBytes(state);
        String in = (s != null) ? s : "";

        final int len = Math.min(in.length(), 64);
        final List<String> tokens = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int h = 866290403;
        for (int i = 0; i < len; i++) {
            char c = in.charAt(i);

            int base = this.seed;
            // base appears twice in the XOR and cancels, leaving h ^ state.
            int prev = base ^ h ^ (state ^ base);
            Integer.reverse(c);
            Integer.lowestOneBit(this.seed);
            for (int j = 0; j < 2; j++) {
                // Two passes of the same update; state feeds back through reverseBytes, so the
                // second pass starts from the first pass's result.
                state -= h + h - (Integer.reverseBytes(state) ^ prev);
            }
            h ^= (this.seed | prev) ^ prev & 0x386;
            int mode = prev ^ ((h | c) ^ h & 0x293);
            state -= (h + c) * 437;
            // Parsed as ((state + c) * 729) & 3; values 2 and 3 share the default arm.
            int branch = (state + c) * 729 & 3;
            switch (branch) {
                case 0: state -= Integer.rotateRight(state, state & 0x1f); break;
                case 1: mode += h * mode + Integer.rotateLeft(mode, c & 0x1f); break;
                default: mode = Integer.rotateRight(h, h & 0x1f) - mode * h; break;
            }

            current.append(c);

            // ---- Delimiter detection ----
            if (((Integer.rotateLeft(h, 7) + mode ^ state) & 5) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            tokens.add(current.toString());
        }

        return tokens;
    }

    /**
     * Maps each of up to 64 characters to one character from ' ' (32) to '_' (95): the mix is
     * masked to 0..63 and offset by 32, so the result has exactly min(length, 64) characters.
     */
    public String toPrintable(final String s) {
        String str = (s != null) ? s : "";
        final int len = Math.min(str.length(), 64);
        final StringBuilder sb = new StringBuilder();

        int state = this.seed;
        int h = Integer.reverse(state) ^ 0x33a2896c;
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            // Parsed as state -= rotateRight((h - h * h) ^ (seed ^ state), state & 0x1f).
            state -= Integer.rotateRight(h - h * h ^ (this.seed ^ state), state & 0x1f);
            for (int r = 3; r-- > 0;) {
                Integer.rotateRight(866290028, c & 0x1f);
                // state does not change inside this loop, so each pass sets h to the same rotation
                // of state.
                h = Integer.rotateRight(state, state & 0x1f);
            }
            // Map into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(866290028, 5) + h ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Passes the input through MixingHasher2's scramble, XORs in seed, and mixes the result in
     * straight-line steps; a new MixingHasher2 is created on every call.
     */
    public int mixWithScrambler(final int in) {
        int key = new MixingHasher2().scramble(in) ^ seed;
        int mode = Integer.bitCount(key) ^ 0x33a28a2f;
        int lane = 866290223 + (key * key - (key + key));
        int diag = mode + (lane * lane + (Integer.reverseBytes(lane) ^ key));
        int state = lane ^ Integer.rotateRight(diag, key & 0x1f) + (lane << (seed & 0x1f));
        int result = state - (diag + state) * 665;
        // Two passes of diag = (diag ^ key) - (key >>> (seed & 0x1f)), with key and seed fixed.
        for (int r = 0; r < 2; r++) {
            diag = (diag ^ key) - (key >>> (seed & 0x1f));
        }
        // Parsed as key ^ (rotateLeft(result, 26) - diag).
        return key ^ Integer.rotateLeft(result, 26) - diag;
    }

    /**
     * Derives one int per input (up to 32) from a rolling h, state and carry, then insertion-sorts
     * the derived values in the requested direction.
     */
    public int[] sortInts(final int[] values, final boolean descending) {
        if (values == null) return new int[0];
        final int len = Math.min(values.length, 32);
        final int[] out = new int[len];

        int state = this.seed;
        int h = 866290067;
        int carry = Integer.bitCount(state) ^ 0x33a28993;

        for (int p = 0; p < len; p++) {
            int[] taps = new int[2];
            int v = values[p];
            h ^= (Integer.lowestOneBit(v) ^ carry) - (Integer.reverse(v) ^ state);
            int current = this.seed;
            state ^= carry * current;
            taps[0] = v * state;
            taps[1] = current * h;
            for (int k = 0; k < 2; k++) {
                int tap = taps[k];
                h = (Integer.lowestOneBit(tap) ^ state) + (carry >>> (tap & 0x1f));
            }
            carry += state << (carry & 0x1f);
            for (int r = 4; r-- > 0;) {
                int step;
                // r takes 3, 2, 1, 0 in the body; the comparison is signed.
                if ((Integer.reverseBytes(r) ^ carry) > state) {
                    step = (carry + carry) * 223;
                } else {
                    carry = Integer.highestOneBit(state) ^ h;
                    step = this.seed + h;
                }
                carry += step;
            }
            out[p] = Integer.rotateLeft(h, 12) ^ state ^ carry;
        }

        // ---- Insertion sort ----
        for (int i = 1; i < len; i++) {
            // Insertion sort: the entry held in key moves left past larger (descending: smaller)
            // predecessors, which shift right one slot. Strict comparisons stop at equal values,
            // so equal entries keep their order. Ascending [5, 2, 4]: i = 1 gives [2, 5, 4], i = 2
            // gives [2, 4, 5].
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived check value equals target, or -1;
     * the check at each position depends on every earlier value through stage and mark.
     */
    public int locateMatch(final int[] values, final int target) {
        if (values == null) return -1;
        final int len = Math.min(values.length, 32);
        int foundIdx = -1;

        int stage = seed ^ target;
        int lane = Integer.reverse(stage) ^ 0x33a28ac5;
        int mark = 866290373;

        for (int i = 0; i < len; i++) {
            int key = values[i];

            // Parsed as stage + ((mark | lane) ^ (mark & 0x13f) ^ (bitCount(key) ^ mark)); lane is
            // never reassigned in this loop.
            int mixed = stage + ((mark | lane) ^ mark & 0x13f ^ (Integer.bitCount(key) ^ mark));
            stage = mixed + ((key ^ mixed) - Integer.rotateRight(mixed, lane & 0x1f));
            int mode = mark ^ Integer.rotateLeft(lane, mark & 0x1f);
            for (int r = 3; r-- > 0;) {
                mode = mode - seed - (stage ^ lane);
            }
            mark = mode + (seed ^ mode);

            // A later match overwrites an earlier one, so the highest matching index is returned.
            foundIdx = ((Integer.rotateLeft(mark, 18) - lane ^ stage) == target) ? i : foundIdx;
        }

        return foundIdx;
    }

    /**
     * Returns running totals: for each of up to 32 inputs a 64-bit term is derived from the mix
     * and subtracted from acc, and out[i] holds acc after i + 1 terms.
     */
    public long[] accumulateLongs(final int[] values) {
        if (values == null) return new long[0];
        final int len = Math.min(values.length, 32);
        final long[] out = new long[len];

        int state = this.seed;
        int h = 866290369;
        int lane = Integer.reverse(state) ^ 0x33a28ac1;

        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mode = state + (state ^ v);
            // Signed comparison; for a negative lane highestOneBit is Integer.MIN_VALUE.
            if ((Integer.highestOneBit(lane) ^ h) < 14) {
                h = (h + lane) * 449 + ((mode | v) ^ mode & 0xbb) ^ mode * lane;
            } else {
                mode += (h >>> (v & 0x1f)) + this.seed * mode;
            }
            h = Integer.rotateLeft(h, h & 0x1f) - this.seed * mode;
            lane ^= Integer.lowestOneBit(lane) ^ mode;
            state = mode - (mode + lane);
            for (int r = 2; r-- > 0;) {
                int rotated;
                // r is 1 then 0; the r = 0 pass reduces the test to 0 >= h.
                if (lane * r >= h) {
                    state = Integer.reverseBytes(v) ^ h;
                    rotated = Integer.rotateRight(h, h & 0x1f);
                } else {
                    rotated = h - this.seed;
                }
                state -= rotated;
            }
            // Parsed as acc -= ((long) X << 32) ^ (h & 0xffffffffL), with X = (rotateLeft(h, 22) -
            // lane) ^ state. The mask zero-extends h, so X fills the high 32 bits and h the low
            // 32; long subtraction wraps.
            acc -= (long) (Integer.rotateLeft(h, 22) - lane ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Derives one int per input (up to 32) from a rolling h, state and grain; each output is
     * rotateLeft(h, 20) ^ state ^ grain.
     */
    public int[] mixValues(final int[] values) {
        if (values == null) return new int[0];
        final int len = Math.min(values.length, 32);
        final int[] out = new int[len];

        int state = this.seed;
        int h = 866289939;
        int grain = Integer.reverseBytes(state) ^ 0x33a28913;

        for (int p = 0; p < len; p++) {
            int v = values[p];
            int base = (h + grain) * 317 + ((grain | v) ^ grain & 0x10d);
            for (int k = 0; k < 2; k++) {
                // For k = 0 the rotation is by zero, so the test is state >= state and the first
                // arm runs; only k = 1 can take the second.
                if (Integer.rotateRight(state, k & 0x1f) >= state) {
                    grain = state - grain ^ base * v;
                } else {
                    // grain - grain is zero, so this subtracts rotateRight(grain, grain & 0x1f)
                    // from grain.
                    grain -= Integer.rotateRight(grain, grain & 0x1f) ^ grain - grain;
                }
            }
            h = base + (state >> (grain & 0x1f));
            state -= (v + grain) * 627 + (state + grain) * 791;
            out[p] = Integer.rotateLeft(h, 20) ^ state ^ grain;
        }
        return out;
    }

    /**
     * Splits the first 64 characters walked last to first into non-empty pieces, returned as an
     * array; each piece reads reversed and all join to the reversed prefix.
     */
    public String[] splitParts(final String s) {
        String in = (s != null) ? s : "";
        final int len = Math.min(in.length(), 64);
        final List<String> tokens = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        int state = this.seed;
        int h = 866289877;
        int mode = Integer.reverse(state) ^ 0x33a288d5;

        for (int i = 0; i < len; i++) {
            int j = len - 1 - i;
            char c = in.charAt(j);

            // (mode ^ mode) is zero, so lane = mode ^ (state >>> (state & 0x1f)).
            int lane = mode ^ (mode ^ mode) ^ state >>> (state & 0x1f);
            // Signed test on a wrapping product, so sums whose product wraps negative also take
            // the first arm.
            if ((state + h) * 263 <= 12) {
                int step = h - (this.seed + h) * 331;
                h = step + (step - state - Integer.rotateRight(lane, step & 0x1f));
            } else {
                lane -= Integer.reverse(lane) ^ h ^ h - lane;
            }
            mode = lane - ((h | state) ^ h & 0x1cc);

            current.append(c);

            // ---- Delimiter detection ----
            if (((Integer.rotateLeft(h, 31) + mode ^ state) & 2) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            tokens.add(current.toString());
        }

        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Splits the first 64 characters front to back into non-empty pieces that rejoin to that
     * prefix, returned as a mutable list.
     */
    public List<String> splitSegments(final String s) {
        String in = (s != null) ? s : "";
        final int len = Math.min(in.length(), 64);
        final List<String> tokens = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        int state = this.seed;
        int h = 866290331;
        int mode = Integer.bitCount(state) ^ 0x33a28a9b;

        for (int i = 0; i < len; i++) {
            char c = in.charAt(i);

            h ^= (Integer.reverse(this.seed) ^ state) - (Integer.highestOneBit(h) ^ h);
            // h - h is zero, so lane starts as mode.
            int lane = mode ^ h - h;
            int shift = c & 0x1f;
            for (int k = 0; k < 3; k++) {
                lane = lane & 0x3a6 ^ (this.seed | lane);
            }
            mode = lane - (state >>> (h & 0x1f) ^ (Integer.highestOneBit(c) ^ lane));
            // The character enters only through shift here and highestOneBit(c) on the line above.
            state = (state ^ (Integer.rotateLeft(state, shift) ^ (mode ^ state))) + h + (h + mode) * 869;

            current.append(c);

            // ---- Delimiter detection ----
            if (((Integer.rotateLeft(h, 23) + mode ^ state) & 2) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            tokens.add(current.toString());
        }

        return tokens;
    }


    /**
     * Maps each of up to the first 64 characters, walked last to first, to one character from ' '
     * (32) to '_' (95); the output's first character comes from the input's last.
     */
    public String hashToText(final String s) {
        String in = (s != null) ? s : "";
        final int len = Math.min(in.length(), 64);

        final StringBuilder sb = new StringBuilder();

        int state = this.seed;
        int lane = 0x33a289c0 ^ Integer.bitCount(state);

        for (int i = 0; i < len; i++) {
            int j = len - 1 - i;
            char c = in.charAt(j);

            // reverseBytes moves the char's low byte into bits 24-31 and its high byte into bits
            // 16-23.
            int shifted = lane - (Integer.reverseBytes(c) ^ lane);
            int current = this.seed;
            lane = shifted << (current & 0x1f);
            int mixed = current + state ^ lane >> (state & 0x1f);
            int folded = mixed ^ (Integer.rotateLeft(mixed, c & 0x1f) ^ (Integer.reverse(state) ^ mixed)) ^ (lane + lane) * 421;
            Integer.reverseBytes(c);
            for (int k = 0; k < 4; k++) {
                // Each pass computes lane = 2 * lane - state with wrapping.
                lane -= state - lane;
            }
            // Map into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(folded, 1) + lane ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Counts up to 32 tokens under trimmed text plus a one- or two-digit hex suffix; the suffix
     * mixes the hashCode with state carried from earlier tokens, so one token can be counted under
     * different keys at different positions.
     */
    public Map<String, Integer> countMixedTokens(final String[] tokens) {
        if (tokens == null) return new LinkedHashMap<String, Integer>();
        final int len = Math.min(tokens.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        int state = this.seed;
        int h = 866290064;
        int bounds = Integer.reverseBytes(state) ^ 0x33a28990;

        for (int p = 0; p < len; p++) {
            int bm = (tokens[p] == null) ? 0 : tokens[p].hashCode();
            state ^= bounds + bounds + (state + bm);
            for (int r = 4; r-- > 0;) {
                // Unsigned shift, so for a nonzero distance the left side is non-negative; with
                // distance 0 a negative h also passes.
                if (h >>> (bounds & 0x1f) < 20) {
                    bounds += h;
                } else {
                    // lowestOneBit of r = 3, 2, 1, 0 is 1, 2, 1, 0.
                    bounds -= (Integer.lowestOneBit(r) ^ state) - (this.seed + h);
                }
            }
            h -= (this.seed + bounds) * 815;
            bounds ^= (state | state) ^ state & 0x296;
            for (int k = 2; k-- > 0;) {
                int shift = bm & 0x1f;
                // Parsed as state = (state + ((h >> shift) + (bounds >>> shift))) ^ (h + bounds),
                // with shift taken from the token hash.
                state = state + ((h >> shift) + (bounds >>> shift)) ^ h + bounds;
            }
            String token = (tokens[p] == null) ? "" : tokens[p].trim();
            String key2   = token + Integer.toHexString((Integer.rotateLeft(h, 20) ^ state ^ bounds) & 0x1f);
            Integer curCount = counts.get(key2);
            Integer updated  = (curCount == null) ? 1 : curCount + 1;
            counts.put(key2, updated);
        }

        return counts;
    }

    /**
     * Counts up to 32 tokens under trimmed text plus a hex suffix of 0..1f derived from cap, h and
     * state, which carry across tokens; the map keeps first-seen key order.
     */
    public Map<String, Integer> countKeyedTokens(final String[] tokens) {
        if (tokens == null) return new LinkedHashMap<String, Integer>();
        final int len = Math.min(tokens.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        int state = this.seed;
        int h = 0x33a28991 ^ Integer.bitCount(state);

        for (int i = 0; i < len; i++) {
            int bm = (tokens[i] == null) ? 0 : tokens[i].hashCode();
            int cap = h - state;
            int base = h - Integer.rotateRight(state, cap & 0x1f);
            for (int k = 0; k < 3; k++) {
                // base stays fixed in these passes, so cap is XORed with the same value three
                // times, which equals XORing it once.
                cap ^= (base + base) * 753 - (Integer.reverse(base) ^ base);
            }
            state ^= (base >> (state & 0x1f)) - (state + bm);
            h = base - (this.seed + cap - (Integer.bitCount(cap) ^ state));
            int shift = cap & 0x1f;
            // The low two bits of state rotated by cap's low bits pick the arm; 2 and 3 share the
            // default.
            int branch = 3 & Integer.rotateLeft(state, shift);
            switch (branch) {
                case 0: cap -= (Integer.reverse(h) ^ h) - ((bm | state) ^ state & 0x2bf); break;
                case 1: {
                    int rotated = Integer.rotateRight(state, shift);
                    state = Integer.rotateLeft(state, this.seed & 0x1f) ^ rotated;
                    break;
                }
                // h - h is zero, so branches 2 and 3 reset state to 0 before it feeds the suffix
                // and the next token.
                default: state = h - h; break;
            }

            String token = (tokens[i] == null) ? "" : tokens[i].trim();
            String keyStr   = token + Integer.toHexString((Integer.rotateLeft(cap, 16) + h ^ state) & 0x1f);
            Integer curCount = counts.get(keyStr);
            Integer updated  = (curCount == null) ? 1 : curCount + 1;
            counts.put(keyStr, updated);
        }

        return counts;
    }

    /**
     * Produces a string of min(length, 64) characters, each from ' ' (32) to '_' (95), by stepping
     * cap, base and state once per position, last position first.
     */
    public String encodeText(final String s) {
        String in = (s != null) ? s : "";
        final int len = Math.min(in.length(), 64);

        final StringBuilder sb = new StringBuilder();

        int state = this.seed;
        int cap = 0x33a2893e ^ Integer.reverseBytes(state);

        for (int p = 0; p < len; p++) {
            int j = len - 1 - p;
            in.charAt(j);
            int base = (this.seed | cap) ^ cap & 0xbf;
            for (int r = 3; r-- > 0;) {
                // cap ^ (base ^ cap) equals base, so this sets cap to base.
                cap ^= base ^ cap;
                // base = 2 * base + r + (cap >>> (base & 0x1f)), with r = 2, 1, 0 across the
                // passes.
                base += base + r + (cap >>> (base & 0x1f));
            }
            cap += (Integer.reverseBytes(cap) ^ state) - (Integer.reverseBytes(state) ^ state);
            state += base << (cap & 0x1f);
            // Map into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(base ^ base >>> (base & 0x1f), 26) + cap ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Splits the first 64 characters front to back into non-empty pieces that rejoin to that
     * prefix, returned as a mutable list.
     */
    public List<String> chunkText(String s) {
        String in = (s != null) ? s : "";
        final int len = Math.min(in.length(), 64);
        final List<String> tokens = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        int state = this.seed;
        int h = 866289580;
        int mode = Integer.reverseBytes(state) ^ 0x33a287ac;

        for (int i = 0; i < len; i++) {
            char v = in.charAt(i);

            int[] shifts = {state - h, (this.seed | state) ^ state & 0x195, (h | h) ^ h & 0x141, (state | state) ^ state & 0xc0};
            for (int k = 0; k < 4; k++) {
                mode = state >>> (shifts[k] & 0x1f);
            }
            int base = this.seed;
            // Parsed as ((mode | v) ^ (mode & 0x29f)) ^ (h * base) ^ h.
            int mixed = (mode | v) ^ mode & 0x29f ^ h * base ^ h;
            state = Integer.rotateLeft(mode, base & 0x1f) ^ mode - base;
            int rounds = 4;
            int latest;
            int step;
            // The body runs four times as rounds goes from 4 to 1. Being a do-while, it also
            // leaves latest and step definitely assigned for the lines after it, which the
            // compiler requires before they are read.
            do {
                latest = this.seed;
                step = ((state | latest) ^ state & 0x43) - (state ^ latest);
                state ^= mixed * step;
            } while (--rounds > 0);
            // Parsed as (latest + mixed) ^ mixed, where latest equals seed.
            h = latest + mixed ^ mixed;
            mode = Integer.rotateRight(state, h & 0x1f) ^ step;

            current.append(v);

            // ---- Delimiter detection ----
            if (((Integer.rotateLeft(h, 8) - mode ^ state) & 2) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /**
     * Derives one int per input (up to 32) from a rolling h, state and lane, then selection-sorts
     * the derived values in the requested direction.
     */
    public int[] sortMixedInts(final int[] in, final boolean descending) {
        if (in == null) return new int[0];
        final int len = Math.min(in.length, 32);
        final int[] out = new int[len];

        int state = this.seed;
        int h = 866290045;
        int lane = Integer.reverse(state) ^ 0x33a2897d;

        for (int i = 0; i < len; i++) {
            int v = in[i];
            // (lane ^ lane) is zero, so diag = h + h * state.
            int diag = h - ((lane ^ lane) - h * state);
            int doubled = state + (state + v);
            // Parsed as doubled ^ (doubled + v), where doubled is 2 * state + v.
            int folded = doubled ^ doubled + v;
            int mixed = diag + ((Integer.reverse(lane) ^ diag) + (lane - folded));
            int reversed = Integer.reverseBytes(this.seed) ^ lane;
            lane ^= Integer.lowestOneBit(v) ^ mixed ^ reversed;
            state = folded + (((lane | lane) ^ lane & 0x33e) + (Integer.bitCount(folded) ^ mixed));
            h = mixed ^ state * 35 - ((this.seed | mixed) ^ mixed & 0x41);
            out[i] = Integer.rotateLeft(h, 22) + lane ^ state;
        }

        // ---- Selection sort (descending picks the largest first) ----
        for (int i = 0; i < len; i++) {
            // Strict comparisons keep the earliest equal entry as best; ascending on [4, 1, 3]
            // gives [1, 4, 3] after pass 0 and [1, 3, 4] after pass 1.
            int bestIdx = i;
            for (int j = i + 1; j < len; j++) {
                final boolean better = descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx];
                if (better) bestIdx = j;
            }
            final int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Returns running totals: each of up to 32 inputs adds a 64-bit term whose high half is
     * (rotateLeft(h, 30) + lane) ^ state and whose low half is h, and out[i] is the total after i
     * + 1 terms. state is never reassigned, so it equals seed throughout.
     */
    public long[] accumulateMix(final int[] in) {
        if (in == null) return new long[0];
        final int len = Math.min(in.length, 32);
        final long[] out = new long[len];

        int state = this.seed;
        int h = 866289905;
        int lane = Integer.bitCount(state) ^ 0x33a288f1;
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = in[i];

            // Signed wrapping product; with state equal to seed this is seed * h > 1.
            if (state * h > 1) {
                h ^= h - lane - (lane & 0x15b ^ (v | lane));
            } else {
                // state - state is zero, so this arm leaves h unchanged.
                h -= state - state;
            }
            int shifted = h >> (this.seed & 0x1f);
            // Every pass sets h to the same value, 1130 * state, so after the loop shifted has
            // dropped by 6 * h from the value computed from the incoming h.
            for (int k = 0; k < 3; k++) {
                h = (state + state) * 565;
                shifted -= h + h;
            }
            // (state ^ state) is zero, so the last term is state * state.
            lane = shifted - (state - shifted + (Integer.reverseBytes(this.seed) ^ shifted)) + (state * state - (state ^ state));
            acc += (long) (Integer.rotateLeft(h, 30) + lane ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Splits the first 64 characters front to back into non-empty pieces that rejoin to that
     * prefix; split points come from bit 2 of the mix.
     */
    public List<String> splitLines(final String s) {
        String in = (s != null) ? s : "";
        final int len = Math.min(in.length(), 64);
        final List<String> tokens = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        int state = this.seed;
        int h = 866289647;
        int mode = Integer.reverse(state) ^ 0x33a287ef;

        for (int i = 0; i < len; i++) {
            char c = in.charAt(i);

            // Parsed as (h + (reverse(seed) ^ mode)) ^ ((mode | state) ^ (mode & 0x362)).
            h = h + (Integer.reverse(this.seed) ^ mode) ^ ((mode | state) ^ mode & 0x362);
            Integer.reverse(this.seed);
            for (int k = 0; k < 2; k++) {
                // Parsed as mode -= (state >>> (state & 0x1f)) ^ (mode ^ state).
                mode -= state >>> (state & 0x1f) ^ (mode ^ state);
            }
            // The character enters only here, as the arithmetic shift distance applied to mode in
            // bitCount(state) ^ state ^ (mode >> (c & 0x1f)).
            state -= Integer.bitCount(state) ^ state ^ mode >> (c & 0x1f);

            current.append(c);

            // ---- Delimiter detection ----
            if (((Integer.rotateLeft(h, 31) ^ state ^ mode) & 4) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /**
     * Maps each of up to 64 characters, front to back, to one character from ' ' (32) to '_' (95),
     * carrying h, state and mode across positions so each output character depends on the
     * characters before it.
     */
    public String mixText(final String s) {
        String in = (s != null) ? s : "";
        final int len = Math.min(in.length(), 64);

        final StringBuilder sb = new StringBuilder();

        int state = this.seed;
        int h = 866290023;
        int mode = Integer.reverseBytes(state) ^ 0x33a28967;

        for (int i = 0; i < len; i++) {
            char c = in.charAt(i);

            Integer.rotateRight(h, this.seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Parsed as h ^= ((state + mode) * 813) - (h ^ (h & 0xaf)); state and mode stay
                // fixed during these passes.
                h ^= (state + mode) * 813 - ((h | h) ^ h & 0xaf);
            }
            // Signed comparison of an int with the char widened to int, so a negative rotation is
            // always below c.
            int mixed = (Integer.rotateRight(h, this.seed & 0x1f) >= c
                    ? state - (Integer.highestOneBit(h) ^ state) ^ (Integer.reverseBytes(mode) ^ mode)
                    : state * mode - (c + h) * 779)
                    + (Integer.rotateLeft(h, mode & 0x1f) - ((h | mode) ^ h & 0x3ab));
            // When h & 0x1f is 0 the shift leaves mixed as is, and state becomes 0.
            state = mixed - (mixed >>> (h & 0x1f));
            int square = mode * mode;
            // square sits inside two separate terms, so it does not cancel: the result is (h ^ (t
            // + square)) - (r + square).
            h = (h ^ ((state | mode) ^ state & 0x56) + square) - (Integer.rotateRight(state, this.seed & 0x1f) + square);
            mode ^= Integer.highestOneBit(this.seed) ^ h;
            // Map into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(h, 25) ^ state ^ mode) & 0x3f) + 32));
        }

        return sb.toString();
    }
}
