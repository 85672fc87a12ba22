/*
 * Derives seed-dependent scrambled values from strings, arrays, maps and integer pairs: token
 * counts, byte and double transforms, chunked string splits, packed long series and offset
 * greatest common divisors. Each method copies the public seed field into local int accumulators
 * and runs fixed rounds of shifts, rotations, xors and wrapping multiplies for each element. The
 * result is used as the output itself, or to pick branches, chunk boundaries or map-key suffixes.
 * Apart from reading seed, and the fresh HashMixer8 that mixWithHelper creates, no method keeps or
 * shares state between calls, so calls may come in any order. Null inputs are treated as empty,
 * and inputs are capped: arrays at 32 elements, strings at 64 chars, matrices at 16 by 16, series
 * at 64 entries.
 */
package app.hash78;

import app.hash8.HashMixer8;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChecksumHasher {

    /**
     * Every method reads this field at call time and none writes it, so assigning a new value
     * between calls changes all later outputs.
     */
    public int seed = 253320;
    public final long baseKey = 916252077L;

    /**
     * Counts the first 32 tokens after trimming each and appending a hex tag from 0 to 1f computed
     * from the running state, so equal tokens can land under different keys. Null tokens count
     * under the empty string plus a tag. The LinkedHashMap returns keys in first-seen order.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 916252285;
        int mix = reversed ^ 0x369ce67d;
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> counts =
            new LinkedHashMap<String, Integer>();

        for (int idx = 0; idx < len; idx++) {
            String token = tokens[idx];
            if (token != null) {
                token.hashCode();
            }

            // fold starts from the state left by the previous token, so each tag depends on every
            // earlier token as well as the seed.
            int fold = state - (mix - acc);
            int rounds = 3;
            do {
                int sum = acc + mix;
                // sum * 61 - sum equals sum * 60, with int wraparound on overflow like all
                // arithmetic here.
                int scaled = sum * 61 - sum;
                // rounds takes the values 3, 2, 1, and the & 0x1f keeps each shift count in 0..31.
                acc = (mix << (rounds & 0x1f) ^ mix - scaled) + scaled;
            } while (--rounds > 0);

            int rotRight = Integer.rotateRight(fold, mix & 0x1f);
            int current = seed;
            state = fold - (rotRight ^ (mix + current) * 123);
            acc += (acc + acc) * 473 ^ current + state;

            String raw = tokens[idx];
            // The & 0x1f limits the tag to 0..31, so toHexString gives one or two digits; for
            // example " ab " with tag 26 becomes key "ab1a".
            String key = ((raw == null) ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x1f);

            Integer prev = counts.get(key);
            // The first sighting of a key stores 1, and each repeat adds one.
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }

        return counts;
    }

    /**
     * Returns min(length, 32) bytes, each taken as the low 8 bits of the evolving state. The input
     * byte enters only through the state updates, and keyByte is xored with seed before use. pb is
     * a signed byte, so a negative pb is sign-extended when passed to highestOneBit or masked with
     * 0x1f.
     */
    public byte[] scrambleBytes(byte[] payload, int keyByte) {
        int key = keyByte ^ seed;
        int mix = 0x369ce6a9 ^ Integer.reverseBytes(key);

        int pbLen = (payload == null) ? 0 : Math.min(payload.length, 32);
        byte[] outBuf = new byte[pbLen];

        for (int idx = 0; idx < pbLen; idx++) {
            byte pb = payload[idx];

            int step = (key ^ Integer.reverse(mix)) + mix * mix;
            int blended = (step | mix) ^ step & 0x2ff;
            // The & 3 limits sel to 0..3, choosing one of four ways to advance mix or step for
            // this byte.
            int sel = Integer.rotateRight(blended, seed & 0x1f) & 3;

            if (sel != 0) {
                if (sel == 1) {
                    mix ^= Integer.highestOneBit(pb) ^ blended;
                } else if (sel == 2) {
                    step ^= mix - mix;
                } else {
                    mix += mix ^ step;
                }
            } else {
                mix += mix >> (pb & 0x1f);
            }

            mix ^= Integer.rotateRight(step, step & 0x1f);
            // key carries this byte's step and value into the next byte's computation.
            key = step + ((Integer.highestOneBit(seed) ^ step) + (step - pb));

            // The cast to byte keeps only the low 8 bits of the int expression.
            outBuf[idx] = (byte) (Integer.rotateLeft(blended, 23) - mix ^ key);
        }

        return outBuf;
    }

/**
 * Follows the same tagging and counting scheme as countHashedTokens, but each token's hashCode
 * feeds the state through its bit count and its low 5 bits. A null token uses hash 0 and key
 * prefix "".
 */
public Map<String, Integer> countTokenHashes(String[] tokens) {
    int state = seed;
    int seedNorm = Integer.reverse(state);
    int acc = 916252726;
    int mix = seedNorm ^ 0x369ce836;
    int tokenLen = (tokens == null) ? 0 : Math.min(tokens.length, 32);

    Map<String, Integer> result = new LinkedHashMap<String, Integer>();

    for (int k = 0; k < tokenLen; k++) {
        String token = tokens[k];
        int hash = (token == null) ? 0 : token.hashCode();

        int fold = state + (state + mix - (acc - acc));
        acc ^= mix;
        int tHash = hash & 0x1f;

        // Each pass sets fold to 2*fold + acc, so three passes give 8*fold + 7*acc; for example
        // fold 1 and acc 1 step through 3, 7, 15.
        for (int i = 0; i < 3; i++) {
            fold += fold + acc;
        }

        // Unless seed ^ acc happens to equal mix, the token hash is folded into fold; otherwise
        // mix is rotated by the hash bits instead.
        if ((seed ^ acc) != mix) {
            int s = fold + ((mix ^ fold) + (fold ^ fold));
            fold = s + ((Integer.bitCount(hash) ^ mix) + (s >>> (acc & 0x1f)));
        } else {
            mix += Integer.rotateLeft(fold, tHash) ^ mix >> (seed & 0x1f);
        }
        // fold - (fold + fold) equals -fold under wraparound.
        int spread = fold - (fold + fold);
        state = spread + ((Integer.highestOneBit(seed) ^ spread) + (Integer.lowestOneBit(acc) ^ acc));

        String t1 = tokens[k];
        String tKey = (((t1 == null) ? "" : t1.trim()) +
                Integer.toHexString((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x1f));

        Integer prev = result.get(tKey);
        result.put(tKey, (prev == null) ? 1 : (prev + 1));
    }

    return result;
}


/**
 * Returns the gcd of |matSeed|+28 and |keySeed|+58, xored with a mask built from both seeds and
 * the seed field. The offsets depend only on the arguments, so the gcd part is the same whatever
 * the seed.
 */
public long gcdSeeded(int matSeed, int keySeed) {
    int x = matSeed ^ keySeed ^ seed;
    int mix = Integer.reverse(x) ^ 0x369ce839 ^ (916252729 + x) * 703;

    for (int i = 0; i < 2; ++i) {
        int t = mix - x * x;
        mix = t + ((x | t) ^ x & 0x186);
    }

    final int[] weights = new int[2];

    // Simplifies to mix + x - matSeed, since mix - mix is zero.
    int fold = mix - (mix - mix - (x - matSeed));
    Integer.reverse(x);

    weights[0] = 916252729 + matSeed;
    weights[1] = fold - 916252729;

    for (int i = 0; i < 2; ++i) {
        // Each pass subtracts weights[i] ^ fold from fold, so both weights and the running value
        // shape the final fold.
        fold -= weights[i] ^ fold;
    }

    int stateMix = (fold + 916252729) * 453 + ((0x1b | matSeed) ^ 0x11);

    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The added
    // offset makes a at least 28 and b at least 58, so the modulo below never divides by zero.
    long a = Math.abs((long) matSeed) + 27 + 1L;
    long b = Math.abs((long) keySeed) + 57 + 1L;

    // Euclid's algorithm on the offset inputs
    while (b != 0L) {
        // Example: matSeed 2 and keySeed 2 give a = 30 and b = 60; the pairs go (60, 30), then
        // (30, 0), leaving a = 30.
        long tmp = b;
        b = a % b;
        a = tmp;
    }

    // The mask is the int 0x1b ^ (rotation + stateMix), since + binds tighter than ^. When it is
    // xored with the long a it is sign-extended, so a negative mask also flips all 32 high bits of
    // the result.
    return a ^ (0x1b ^ Integer.rotateLeft(916252729, 26) + stateMix);
}

/**
 * Feeds at most 16 rows and 16 columns per row into three running ints, skipping null rows, and
 * packs the final state into one long. The result depends on the order in which cells are visited,
 * not just on the set of values.
 */
public long mixMatrix(int[][] matrix) {

    int state = seed;
    int reversed = Integer.reverse(state);
    int accum = 916252925;
    int rotated = reversed ^ 0x369ce8fd;

    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

    for (int r = 0; r < rows; ++r) {

        int[] row = matrix[r];
        if (row == null) continue;

        int cols = Math.min(row.length, 16);

        for (int c = 0; c < cols; ++c) {
            int v = matrix[r][c];

            int t = accum ^ (rotated ^ accum);
            state ^= (rotated | rotated) ^ rotated & 0x246 ^ rotated * v;

            // (t + t) * 313 & 3 masks the product, giving a selector from 0 to 3 that picks one of
            // four updates for this cell.
            int sel = (t + t) * 313 & 3;
            // repeat is 1, so the loop below runs once per cell, and inside it repeat has already
            // dropped to 0.
            int repeat = 1;

            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state += ((t | t) ^ t & 0x150) - rotated * rotated;
                    } else {
                        rotated ^= (Integer.reverseBytes(t) ^ t) - Integer.rotateRight(state, t & 0x1f);
                    }
                } else {
                    int q = Integer.rotateLeft(t, v & 0x1f);
                    rotated = (rotated ^ Integer.reverse(rotated)) + q;
                }
            } else {
                t -= Integer.reverse(v) ^ rotated;
            }

            rotated += Integer.bitCount(rotated) ^ t ^ Integer.rotateLeft(rotated, rotated & 0x1f);

            accum = t ^ state * t;

            while (repeat-- > 0) {
                if (state >> (rotated & 0x1f) == rotated) {
                    accum += ((state | rotated) ^ state & 0x190) - Integer.rotateRight(rotated, seed & 0x1f);
                } else {
                    rotated += (Integer.lowestOneBit(repeat) ^ state) - (rotated - state);
                }
            }
        }
    }

    // The << 32 puts the combined int in the high half, and masking accum with 0xFFFFFFFFL
    // zero-extends it, so the low half is exactly accum and its sign cannot disturb the high half.
    return (long) (Integer.rotateLeft(accum, 5) + rotated ^ state) << 32
            ^ accum & 0xFFFFFFFFL;
}
/**
 * Returns min(length, 32) ints. Each one depends on its own value and, through acc, mix and state,
 * on every earlier value.
 */
public int[] mixInts(int[] values) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 916252931;
    int mix = bits ^ 0x369ce903;

    int limit = (values == null) ? 0 : Math.min(values.length, 32);

    int[] out = new int[limit];

    for (int i = 0; i < limit; ++i) {
        int v = values[i];

        int step = acc ^ ((mix + state) * 29 ^ mix * mix);
        Integer.rotateLeft(mix, v & 0x1f);

        for (int k = 0; k < 3; k++) {
            state = step >> (step & 0x1f);
        }

        int sq = step * step;
        // sq ^ sq is 0, so the first branch runs exactly when sq is negative.
        if ((sq ^ sq) > sq) {
            int blend = state ^ step * state;
            state = blend ^ (blend + sq ^ step + v);
        } else {
            sq -= Integer.reverseBytes(v) ^ state;
        }

        mix = sq ^ state * sq;
        int sum = step + (this.seed * mix - (state - mix));
        acc = sum - ((sum ^ sum) - ((v | state) ^ state & 0x71));

        // + binds tighter than ^, so this is (rotateLeft(acc, 25) + mix) ^ state.
        out[i] = Integer.rotateLeft(acc, 25) + mix ^ state;
    }

    return out;
}

    /**
     * Reads the first 64 chars from last to first and cuts them into chunks wherever a state test
     * has its low three bits zero. Concatenating the returned chunks therefore gives those chars
     * in reverse order. Null or empty input yields an empty array.
     */
    public String[] splitChunks(String inStr) {
        int code = seed;
        Integer.reverse(code);

        String s = (inStr == null) ? "" : inStr;
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        int acc = 916252487;
        for (int i = 0; i < len; i++) {
            // With len capped at 64, the index len - 1 - i walks the first 64 chars backwards, so
            // a longer string's tail is never read.
            char ch = s.charAt(len - 1 - i);

            // lane, from 0 to 31, is the char's low five bits and sets the rotation for this step.
            int lane = ch & 0x1f;
            int rotated = Integer.rotateLeft(acc, lane);
            Integer.rotateLeft(acc, acc & 0x1f);

            for (int t = 0; t < 3; t++) {
                acc ^= Integer.reverse(rotated) ^ acc ^ rotated << (code & 0x1f);
            }

            int weird = code * rotated - (Integer.rotateRight(acc, lane) ^ rotated);

            int selector = rotated - (Integer.lowestOneBit(seed) ^ rotated);
            int shift = weird & 0x1f;
            int folded = selector ^ (weird >> shift) - (weird << shift);

            acc = folded ^ ch;

            buf.append(ch);

            // The char is appended before this test, so no chunk is ever empty, and a chunk may
            // hold a single char.
            if (((code ^ Integer.rotateLeft(acc, 8) - folded) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Whatever follows the last boundary becomes the final chunk.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds a new LinkedHashMap in src's iteration order and leaves src unchanged. Each key
     * becomes pfx + key + the hex of a per-entry int of up to 8 digits, and String.valueOf turns a
     * null key or value into "null". If two generated keys coincide, the later entry overwrites
     * the earlier one. A null src gives an empty map and a null pfx acts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String pfx) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 916252082;
        int mix = reversed ^ 0x369ce5b2;

        Map<String, String> dst = new LinkedHashMap<String, String>();
        if (src == null) return dst;

        String head = (pfx == null) ? "" : pfx;

        Iterator<Map.Entry<String, String>> it = src.entrySet().iterator();
        while (it.hasNext()) {
            // parts is rebuilt for each entry, from the current state and the key's hashCode.
            int[] parts = new int[2];
            Map.Entry<String, String> en = it.next();

            String k = String.valueOf(en.getKey());
            int khash = k.hashCode();

            parts[0] = Integer.rotateLeft(state, seed & 0x1f);
            parts[1] = khash * mix;

            for (int p = 0; p < 2; p++) {
                // state accumulates across entries, so an entry's suffix depends on the keys
                // before it, and the same map iterated in another order yields different suffixes.
                state += parts[p] * acc;
            }

            int blend = acc ^ (mix ^ state);
            state = state - (Integer.highestOneBit(state) ^ blend ^ (blend ^ state)) ^ seed + mix + (mix + blend);
            acc = (blend ^ state * mix) - (mix + mix) * 397;

            dst.put(
                head + k + Integer.toHexString(
                    Integer.rotateLeft(acc, 24) - mix ^ state
                ),
                String.valueOf(en.getValue())
            );
        }

        return dst;
    }

/**
 * Computes the gcd of |a| and |b|, each raised by an offset from 1 to 256 taken from the low byte
 * of a mixed value, and xors the result with a mask from the same mixing.
 */
public long gcdPair(int a, int b) {
    int co = a ^ b ^ seed;

    int rot = Integer.reverse(co);
    int acc = 916252974;
    int tree = rot ^ 0x369ce92e;

    int rounds = 3;
    do {
        co ^= ((tree | tree) ^ tree & 0x9a) - (Integer.highestOneBit(tree) ^ co);
        acc += Integer.bitCount(co) ^ acc ^ seed + tree;
    } while (--rounds > 0);

    int t2 = co - (tree ^ co);
    int t1 = acc + acc;

    int fold = t2 - (Integer.rotateRight(acc, t1 & 0x1f)
               - (t2 ^ a));

    // Example: a = 10 and fold & 0xff = 5 give p = 16; b = 4 and acc & 0xff = 3 give q = 8; the
    // loop then ends with p = 8.
    long p = Math.abs((long) a) + (fold & 0xff) + 1L;
    long q = Math.abs((long) b) + (acc & 0xff) + 1L;

    while (q != 0L) {
        long tmp = q;
        q = p % q;
        p = tmp;
    }

    // The int mask is fold ^ (rotateLeft(acc, 14) + t1), and it is sign-extended when xored with
    // the long p.
    return p ^ (fold ^ Integer.rotateLeft(acc, 14) + t1);
}

    /**
     * Multiplies each of the first 32 values by (k + 1) / (|mix| + 1), where k runs from 0 to 127
     * and comes from the state. Zero stays zero, NaN stays NaN and infinities keep their sign,
     * because the factor is always finite and positive.
     */
    public double[] scaleDoubles(double[] src) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 916252151;
        int mix = reversed ^ 0x369ce5f7;

        int lenRaw = (src == null) ? 0 : Math.min(src.length, 32);
        double[] outArr = new double[lenRaw];

        for (int z = 0; z < lenRaw; z++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern; for 1.0, whose pattern
            // is 0x3FF0000000000000, bits is 0.
            int bits = (int) Double.doubleToLongBits(src[z]);
            int current = seed;

            int step = (((state | state) ^ state & 0x1ba) + (state ^ current) ^ acc - state - (mix ^ current)) * acc ^ (acc ^ acc);
            state += (acc ^ step) - (acc - acc);

            int next;
            // Compares as signed ints, so the branch depends on the sign of the combined value as
            // well as its size.
            if ((state ^ current) <= bits) {
                acc = step - current - (step + bits);
                next = acc ^ current;
            } else {
                next = state - step;
            }

            mix = step ^ next;
            acc -= (mix >> (bits & 0x1f)) - current * mix;

            // The numerator ranges from 1 to 128 and the denominator is at least 1, so a value's
            // magnitude grows at most 128-fold; for example k = 3 and mix = -7 give x * 4 / 8 = x
            // / 2.
            outArr[z] = src[z] * (((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return outArr;
    }

/**
 * Reads the first 64 chars in their normal order and closes a chunk whenever the low bit of a
 * state test is zero. Concatenating the returned chunks gives back that prefix unchanged.
 */
public String[] splitByParity(String input) {
    int bits = Integer.bitCount(seed);
    int acc = 916252283;
    int mix = bits ^ 0x369ce67b;

    String buf = (input == null) ? "" : input;
    int maxLen = Math.min(buf.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder curParts = new StringBuilder();

    for (int k = 0; k < maxLen; k++) {
        char ch = buf.charAt(k);

        int diff = mix - acc;
        int fold = mix - (diff - (diff - ch));
        int rounds = 2;
        int sum;
        do {
            sum = diff + ch;
            fold = fold - sum * 271 + acc * acc;
        } while (--rounds > 0);

        int current = seed;
        int pre = fold + (acc + current - (fold >> (current & 0x1f)));
        int blend = pre + ((pre | current) ^ pre & 0x33e);
        // Parsed as (blend - current) & 3, giving 0..3; sel values 2 and 3 both take the first
        // nested branch.
        int sel = blend - current & 3;

        if (sel != 0) {
            if (sel != 1) {
                acc -= (diff ^ ch) - (Integer.reverse(current) ^ acc);
            } else {
                acc = Integer.bitCount(acc) ^ diff;
            }
        } else {
            blend -= sum * 191 - ((diff | ch) ^ diff & 0x315);
        }

        mix = blend + ((acc | acc) ^ acc & 0x3d3);

        curParts.append(ch);

        // + binds tighter than ^, so the test reads bit 0 of (rotateLeft(acc, 4) + mix) ^ diff.
        if (((Integer.rotateLeft(acc, 4) + mix ^ diff) & 1) == 0) {
            parts.add(curParts.toString());
            curParts = new StringBuilder();
        }
    }

    if (curParts.length() > 0) {
        parts.add(curParts.toString());
    }

    return parts.toArray(new String[parts.size()]);
}

/**
 * Shares the offset-gcd scheme of gcdPair but derives its offsets, from 1 to 256, and its mask
 * from bit counts and a four-way branch.
 */
public long gcdMixed(int a, int b) {
    int x = a ^ b ^ seed;
    int bits = Integer.bitCount(x);
    int acc = 916252369;
    int y = bits ^ 0x369ce6d1;

    int q = y + ((Integer.highestOneBit(y) ^ x) - (y << 17));
    int t = x ^ (0x369ce6d1 ^ q);

    int n = 3;
    while (n-- > 0) {
       // q - q is 0, so the reverse branch runs exactly when t is negative; otherwise t is xored
       // with its lowest set bit, which clears that bit.
       t ^= (q - q > t)
            ? Integer.reverse(t) ^ 0x369ce6d1
            : Integer.lowestOneBit(t);
    }

    int tmo = q ^ (Integer.reverseBytes(q) ^ 0x369ce6d1);
    int shifted = tmo - 916252369;
    // shifted & 3 selects one of four ways to adjust acc, tmo or t before the fold.
    int sel = shifted & 3;

    if (sel != 0) {
        if (sel != 1) {
            if (sel != 2) {
                acc = 916252369 - shifted;
            } else {
                tmo ^= t << (tmo & 0x1f) ^ t + 916252369;
            }
        } else {
            int st = seed;
            t ^= st * 916252369 ^ (t + st) * 545;
        }
    } else {
        tmo = (Integer.lowestOneBit(seed) ^ t) - (t ^ 0x369ce6d1);
    }

    int fold = t ^ (seed ^ acc);

    long ga = Math.abs((long) a) + (fold & 0xff) + 1L;
    long gb = Math.abs((long) b) + (acc & 0xff) + 1L;

    while (gb != 0L) {
        long tmp = gb;
        gb = ga % gb;
        ga = tmp;
    }

    return ga ^ (fold ^ Integer.rotateLeft(acc, 9) + tmo);
}

    /**
     * Uses the same scaling rule as scaleDoubles, a factor of (k + 1) / (|mix| + 1) with k from 0
     * to 127, but advances mix by three state rotations per element.
     */
    public double[] mixDoubles(double[] rawIn) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 916252784;
        int mix = reversed ^ 0x369ce870;

        int hop = (rawIn == null) ? 0 : Math.min(rawIn.length, 32);
        double[] mixed = new double[hop];

        for (int i = 0; i < hop; ++i) {
            int[] steps = new int[3];
            int b = (int) Double.doubleToLongBits(rawIn[i]);

            // + binds tighter than ^, so the closing term is xored with acc + mix after the
            // subtraction.
            state = state - ((acc | mix) ^ acc & 0x136 ^ ((seed | acc) ^ acc & 0x1f8)) - mix ^ acc + mix;
            acc ^= mix + mix;

            steps[0] = mix - b;
            steps[1] = Integer.rotateRight(mix, mix & 0x1f);
            steps[2] = (seed | acc) ^ acc & 0x1bd;

            for (int k = 0; k < 3; ++k) {
                mix += Integer.rotateLeft(state, steps[k] & 0x1f);
            }

            mixed[i] = rawIn[i] * (((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return mixed;
    }

/**
 * Returns the index of the last of the first 32 elements at which a running value built from seed,
 * target and the elements seen so far equals target, or -1 if none does. arr[i] is never compared
 * to target directly, so a match depends on the whole prefix.
 */
public int findIndex(int[] arr, int target) {
    int st = (this.seed ^ target);
    int bits = Integer.bitCount(st);
    int jmpB = 916252642;
    int hop = bits ^ 0x369ce7e2;
    int idx = arr == null ? 0 : Math.min(arr.length, 32);
    int hit = -1;

    for (int i = 0; i < idx; i++) {
        int v = arr[i];

        hop ^= st * hop - (Integer.bitCount(jmpB) ^ jmpB);
        // st sums the elements seen so far, which is why a hit at index i depends on arr[0..i].
        st += v;

        int k = 4;
        while (k-- > 0) {
            // Inside the loop k runs 3, 2, 1, 0, so the comparison is against a shrinking bound.
            if (Integer.rotateRight(jmpB, this.seed & 0x1f) <= k) {
                hop = (hop + jmpB) * 891 ^ hop * v;
            } else {
                st += jmpB - hop ^ (hop + k) * 337;
            }
        }

        Integer.lowestOneBit(jmpB);
        for (int a = 0; a < 4; a++) {
            jmpB += (jmpB | jmpB) ^ jmpB & 0x25d;
        }

        jmpB += jmpB - hop;

        if ((Integer.rotateLeft(jmpB, 28) - hop ^ st) == target) {
            // Scanning does not stop at a hit, so a later hit replaces an earlier one.
            hit = i;
        }
    }

    return hit;
}

    /**
     * Reads the first 64 chars from last to first, with seedVal xored into seed as the starting
     * state, and returns one int.
     */
    public int checksumWithSeed(String input, int seedVal) {
        int state = seedVal ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 916252798;
        int mix = reversed ^ 0x369ce87e;

        String str = (input == null) ? "" : input;
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int shifted = acc << (seed & 0x1f);
            // mix ^ ch ^ mix equals ch, so mix becomes the current char code and keeps nothing
            // from earlier chars.
            mix = mix ^ ch ^ mix;

            int rounds = 3;
            do {
                // rounds runs 3, 2, 1; acc changes only in a round where seed ^ acc equals the
                // round number.
                if ((seed ^ acc) == rounds) {
                    acc -= acc - mix ^ (Integer.reverseBytes(ch) ^ acc);
                } else {
                    shifted = Integer.rotateLeft(mix, rounds & 0x1f) - (mix - shifted);
                }
            } while (--rounds > 0);

            state = shifted - Integer.rotateLeft(mix, ch & 0x1f);
        }

        return Integer.rotateLeft(acc, 24) - mix ^ state;
    }

    /**
     * Yields min(64, count) packed longs, and an empty list when count is zero or negative. count
     * also seeds the state, so lists for different counts generally differ from the first element
     * on and are not prefixes of each other.
     */
    public List<Long> longSeries(int count) {
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int acc = 916252470;
        int mix = bits ^ 0x369ce736;

        List<Long> list = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, count));

        for (int idx = 0; idx < len; idx++) {
            int step = acc + (((mix | acc) ^ mix & 0xc3) + (acc - state));
            state = (state + step) * 875 - mix * step;
            mix = Integer.rotateLeft(state, step & 0x1f);

            // The rotation uses the distance to the end of the series, so an entry's value depends
            // on its position counted from the back.
            int sel = Integer.rotateLeft(state, len - 1 - idx & 0x1f) & 3;
            int passes = 2;

            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        int current = seed;
                        state += (current + state) * 775 ^ state >> (current & 0x1f);
                    } else {
                        state ^= mix << (seed & 0x1f);
                    }
                } else {
                    step -= (step + state) * 633 ^ (state ^ step);
                }
            } else {
                state = Integer.rotateRight(step, state & 0x1f);
            }

            acc = step - mix * mix;

            while (passes-- > 0) {
                // Compares the shifted value as a signed int, so any negative shift result takes
                // the first branch.
                if (mix << (passes & 0x1f) <= 7) {
                    mix = mix - acc ^ (mix + mix) * 629;
                } else {
                    state = mix - seed + ((mix | mix) ^ mix & 0xcd);
                }
            }

            // Packs the combined int into the high half and acc into the low half; the 0xffffffffL
            // mask stops acc's sign from touching the high half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 24) - mix ^ state) << 32 ^ acc & 0xffffffffL));
        }

        return list;
    }

    /**
     * Creates a new HashMixer8 on every call, combines its mixInt output with seed, and runs one
     * branch picked by a two-bit selector.
     */
    public int mixWithHelper(int value) {
        int mixed = new HashMixer8().mixInt(value);
        int x = seed ^ mixed;
        int base = (Integer.reverse(x) ^ 0x369ce906) - Integer.rotateLeft(916252934, 6);
        int current = seed;
        int acc = 916252934 + ((base | current) ^ base & 0x124);
        int fold = base + Integer.rotateLeft(x ^ (x - base ^ acc >> (x & 0x1f)), current & 0x1f);
        int spread = Integer.reverse(acc) ^ acc;
        int shift = mixed & 0x1f;
        // The rotation by the helper output's low five bits, then & 3, gives a selector from 0 to
        // 3.
        int sel = Integer.rotateLeft(spread, shift) & 3;

        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel == 3) {
                        fold -= seed ^ fold;
                    } else {
                        acc -= mixed * spread - Integer.rotateRight(acc, shift);
                    }
                } else {
                    acc -= spread << (spread & 0x1f);
                }
            } else {
                acc -= spread ^ acc;
            }
        } else {
            acc ^= acc - spread + fold * fold;
        }

        return Integer.rotateLeft(acc, 18) ^ spread ^ fold;
    }

    /**
     * Like longSeries, gives up to 64 packed entries seeded by seed ^ count, but mixes the loop
     * index into each step.
     */
    public List<Long> longSeriesFolded(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverseBytes(state);
        int acc = 916252690;
        int mix = reversed ^ 0x369ce812;

        List<Long> list = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, count));

        for (int idx = 0; idx < len; idx++) {
            acc = state & 0x18d ^ (state | idx) ^ acc;
            state = acc - mix;

            int rounds = 3;
            do {
                int t = acc ^ state - idx + (state ^ acc);
                // >>> is an unsigned shift, so t's sign bit does not spread into acc.
                acc = t ^ t >>> (t & 0x1f);
            } while (--rounds > 0);

            mix ^= (Integer.reverse(acc) ^ acc) - (mix + idx);

            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32 ^ acc & 0xffffffffL));
        }

        return list;
    }

    /**
     * Applies the offset-gcd scheme with offsets from spread and fold. Those offsets come after
     * one of several seed-dependent adjustments picked from mix.
     */
    public long gcdShifted(int a, int b) {
        int x = a ^ b ^ seed;
        int bits = Integer.bitCount(x);
        int acc = 916252204;
        int mix = bits ^ 0x369ce62c;
        int sel = mix >> (x & 0x1f) & 3;

        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        acc = (0x369ce62c | x) ^ 0x20c;
                    } else {
                        mix = (mix + seed) * 933;
                    }
                } else {
                    x -= mix - seed;
                }
            } else {
                x += Integer.bitCount(916252204) ^ x;
            }
        } else {
            mix ^= (seed | 0x369ce62c) ^ 0x20 ^ 916252204 << (a & 0x1f);
        }

        int spread = x + Integer.rotateLeft(x, a & 0x1f);
        int folded = mix ^ Integer.bitCount(a);
        int fold = acc - (folded - a + (spread >> (spread & 0x1f)));

        int tail;
        // & binds tighter than ^, so this is (fold | a) ^ (fold & 0xde), compared as a signed int
        // against folded.
        if (((fold | a) ^ fold & 0xde) > folded) {
            int t = folded & 0x321 ^ (folded | folded);
            tail = t - (seed + fold + (Integer.lowestOneBit(t) ^ t));
        } else {
            tail = folded + (spread + spread);
        }

        int last = tail ^ (Integer.reverse(fold) ^ fold);

        // Each operand gets an offset from 1 to 256, so p and q are at least 1 and the loop ends.
        long p = Math.abs((long) a) + (spread & 0xff) + 1L;
        long q = Math.abs((long) b) + (fold & 0xff) + 1L;

        while (q != 0L) {
            long tmp = q;
            q = p % q;
            p = tmp;
        }

        return p ^ (spread ^ Integer.rotateLeft(fold, 12) + last);
    }

    /**
     * Produces up to 64 packed entries seeded by seed ^ count, and each entry's state takes two
     * rotated increments.
     */
    public List<Long> longSeriesRotated(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverseBytes(state);
        int acc = 916252290;
        int mix = reversed ^ 0x369ce682;

        List<Long> list = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, count));

        for (int idx = 0; idx < len; idx++) {
            int step = mix - Integer.rotateRight(state, state & 0x1f);
            int blend = acc - (acc ^ state) ^ step + state;

            for (int round = 0; round < 2; round++) {
                state += Integer.rotateRight(blend, step & 0x1f);
            }

            int passes = 2;
            while (passes-- > 0) {
                // The unsigned self-shift is compared to step; only on equality does step change,
                // otherwise blend is remixed.
                if (state >>> (state & 0x1f) != step) {
                    blend ^= (blend | state) ^ blend & 0x27b;
                } else {
                    step += (state + state) * 603;
                }
            }

            int current = seed;
            mix = step - (blend ^ current);
            acc = blend - current - (blend + blend) * 93;

            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xffffffffL));
        }

        return list;
    }

    /**
     * Folds the first 32 longs into three ints and packs them into one long, with acc in the low
     * half.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 916252161;
        int mix = reversed ^ 0x369ce601;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int idx = 0; idx < len; idx++) {
            long w = values[idx];
            // Xors the high and low halves into an int; for example 0x0000000100000002 gives 3.
            int x = (int) (w ^ w >>> 32);

            int step = state + mix * mix;
            if (mix - mix > 31) {
                int t = mix + (Integer.highestOneBit(seed) ^ step);
                mix = t ^ Integer.rotateLeft(step, x & 0x1f) + (t + t);
            } else {
                step += (x + step) * 89 - acc * step;
            }

            // Parsed as (acc & 0x11d) ^ acc, which clears the 0x11d bits of acc; after the first
            // element, repeating it leaves acc unchanged.
            acc = acc & 0x11d ^ (acc | acc);
            int current = seed;
            state = step + ((acc >>> (current & 0x1f)) + ((current | acc) ^ acc & 0x237));
        }

        return (long) (Integer.rotateLeft(acc, 29) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Distributes the first 64 chars, read backwards, over 8 buckets by a hash of each char and
     * adds a weight to the chosen bucket. mix is not changed in the loop, so the weight (mix & 3)
     * + 1, from 1 to 4, is the same for every char and only the bucket varies.
     */
    public int[] countCharBuckets(String s) {
        int mix = Integer.reverse(this.seed) ^ 0x369ce69e;
        String x = (s == null) ? "" : s;
        int len = Math.min(x.length(), 64);

        int[] bucket = new int[8];

        for (int i = 0; i < len; i++) {
            char c = x.charAt(len - 1 - i);

            int noise = 916252318 - mix;
            int m = 3;
            while (m-- > 0) {
                int t = (mix >>> 30) + mix * mix;
                noise = t - (t ^ mix ^ 916252318 >> (this.seed & 0x1f));
            }
            Integer.highestOneBit(noise);

            // & 0x7fffffff clears the sign bit, so % 8 always gives a bucket from 0 to 7.
            int idxc = (((c + mix) * 739 ^ Integer.rotateLeft(916252318, 29) ^ mix) & 0x7fffffff) % 8;

            bucket[idxc] += (mix & 3) + 1;
        }

        return bucket;
    }

/**
 * Mixes one int with seed through three rounds in which val is subtracted in again each time, and
 * returns an int.
 */
public int mixCounter(int val) {
    int x = seed ^ val;
    int bits = Integer.bitCount(x);
    int acc = 916252629;
    int mix = bits ^ 0x369ce7d5;

    // Depends only on the bit count of seed ^ val, since everything else in it is constant.
    int fold = mix - ((Integer.lowestOneBit(916252629) ^ 0x369ce7d5) + ((mix | mix) ^ mix & 0x104));

    int rounds = 3;
    while (rounds-- > 0) {
        fold -= acc - val;
        acc = (fold + fold) * 37 + (Integer.bitCount(fold) ^ fold);
    }

    int tail = x - acc * fold + (Integer.highestOneBit(seed) ^ fold);
    return Integer.rotateLeft(acc, 2) + fold ^ tail;
}

    /**
     * Mixes one int with seed and returns an int; r is refined by three rounds of subtracting
     * masked and squared rotations.
     */
    public int mixTwo(int val) {
        int a = seed ^ val;

        int b = Integer.reverse(a) ^ 0x369ce650;

        // Parsed as a ^ (seed + a), since + binds tighter than ^.
        int r = a ^ seed + a;

        int c = 916252240 - (916252240 * r + ((val | b) ^ b & 0x345));

        int rot = Integer.rotateLeft(r, b & 0x1f);
        for (int e = 0; e < 3; e++) {
            r -= ((r | rot) ^ r & 0x1ed) + rot * rot;
        }

        return r ^ Integer.rotateLeft(c, 24) + rot;
    }
/**
 * Scales the first 32 values by the same (k + 1) / (|mix| + 1) rule. State is advanced by the low
 * 32 bits of each value's bit pattern, and it is multiplied by acc each step.
 */
public double[] shiftDoubles(double[] raw) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 916252848;
    int mix = reversed ^ 0x369ce8b0;

    int len = (raw == null) ? 0 : Math.min(raw.length, 32);
    double[] result = new double[len];

    for (int idx = 0; idx < len; idx++) {
        int bits = (int) Double.doubleToLongBits(raw[idx]);
        acc += Integer.rotateRight(state, acc & 0x1f) - (acc - bits);

        int step;
        // The main branch runs unless the bit count xored with acc lands exactly on state.
        if ((Integer.bitCount(acc) ^ acc) != state) {
            int t = mix - (state * mix + Integer.rotateLeft(acc, acc & 0x1f));
            step = (Integer.bitCount(bits) ^ t) - t * acc;
        } else {
            step = (this.seed ^ state) + mix;
        }

        int blend = step - ((state >> (step & 0x1f)) - ((acc | step) ^ acc & 0x344));
        state = (state - (blend >>> (state & 0x1f) ^ (Integer.lowestOneBit(bits) ^ state))) * acc;
        mix = (state ^ acc ^ (Integer.bitCount(this.seed) ^ acc)) + blend;

        // k here comes from rotateLeft(acc, 3) ^ state ^ mix, and masking with 0x7f keeps it
        // within 0..127.
        result[idx] = raw[idx] * (((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x7f) + 1.0)
                / (Math.abs((double) mix) + 1.0);
    }

    return result;
}

/**
 * Reads the first 64 chars in order and closes a chunk whenever bit 1 of a state test is zero,
 * returning a List instead of an array. Concatenating the entries gives back the prefix unchanged.
 */
public List<String> splitWords(String src) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 916252343;
    int mix = reversed ^ 0x369ce6b7;

    String str = (src == null) ? "" : src;
    int len = Math.min(str.length(), 64);

    List<String> res = new ArrayList<String>();
    StringBuilder bf = new StringBuilder();

    for (int idx = 0; idx < len; ++idx) {
        char k = str.charAt(idx);

        Integer.rotateLeft(mix, mix & 0x1f);
        for (int round = 0; round < 3; round++) {
        }

        // mix is reset from state on each char, so earlier mix values carry over only through
        // state.
        mix = state + state;
        int t = acc ^ (acc ^ acc ^ state + mix);
        state = (Integer.bitCount(state) ^ t) + (mix - mix);
        acc = t ^ state + k + state * mix;

        bf.append(k);

        if (((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 2) == 0) {
            res.add(bf.toString());
            bf = new StringBuilder();
        }
    }
    if (bf.length() > 0) {
        res.add(bf.toString());
    }
    return res;
}

    /**
     * Returns min(length, 32) bytes; key is xored with seed to start basis, and each output byte
     * is the low 8 bits of the mixed state after that input byte.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int basis = key ^ seed;
        int reversed = Integer.reverseBytes(basis);
        int h = 916252860;
        int scr = reversed ^ 0x369ce8bc;
        int span = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[span];

        for (int i = 0; i < span; i++) {
            byte p = data[i];

            int iter = 3;
            while (iter-- > 0) {
                // p is a signed byte, so a negative value is sign-extended before being ORed with
                // h.
                basis ^= (h | p) ^ h & 0x39d;
                scr = scr - h + (basis + basis);
            }

            h -= scr - basis ^ (h + basis) * 423;
            Integer.rotateRight(h, basis & 0x1f);

            for (int round = 0; round < 2; round++) {
                basis ^= scr - basis;
            }

            int t = basis - (Integer.rotateRight(h, basis & 0x1f) + (Integer.reverseBytes(scr) ^ h));
            Integer.bitCount(h);
            scr = t << (t & 0x1f);
            basis = t - (h << (seed & 0x1f) ^ h + scr);

            // + binds tighter than ^, so this is (rotateLeft(h, 14) + scr) ^ basis, cast down to
            // its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(h, 14) + scr ^ basis);
        }
        return out;
    }

/**
 * Mixes one int with seed and returns an int, choosing three times between an additive update and
 * a rotation of acc.
 */
public int mixSum(int val) {
    int q = this.seed ^ val;
    int bits = Integer.bitCount(q);
    int acc = 916252094;
    int c = bits ^ 0x369ce5be;
    int d = q + Integer.rotateLeft(q, c & 0x1f);

    for (int round = 0; round < 4; round++) {
        Integer.rotateRight(d, d & 0x1f);
        Integer.bitCount(d);
        // d and c do not change in this loop, so acc ends it as d ^ c.
        acc = d ^ c;
    }

    int u = c + ((d | c) ^ d & 0x392);

    int rounds = 3;
    while (rounds-- > 0) {
        int current = this.seed;
        // (u + current) * 699 wraps on overflow, so which branch runs can change with the sign of
        // the product.
        if ((u + current) * 699 <= d) {
            acc ^= (u + val) * 75 - (d ^ u);
        } else {
            acc = Integer.rotateRight(acc, current & 0x1f);
        }
    }

    return ((acc | acc) ^ acc & 0x2a9) - (Integer.highestOneBit(u) ^ u) ^ d
            ^ Integer.rotateLeft(acc, 30) + u;
}

    /**
     * Scales the first 32 values by (k + 1) / (|mix| + 1) with k from 0 to 127. The value itself
     * does not feed the state, so each factor depends only on seed and the position.
     */
    public double[] rotateDoubles(double[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 916252177;
        int mix = reversed ^ 0x369ce611;

        int x = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] y1 = new double[x];

        for (int j = 0; j < x; ++j) {
            Double.doubleToLongBits(arr[j]);

            acc = ((mix | state) ^ mix & 0x340) + (acc ^ mix);

            int iter = 3;
            while (iter-- > 0) {
                // A rotation returns the same value only for patterns such as 0 or -1 or when the
                // rotate count is 0, so the first branch runs in most cases.
                if (Integer.rotateLeft(state, this.seed & 0x1f) != state) {
                    mix ^= Integer.rotateLeft(acc, state & 0x1f);
                } else {
                    acc += ((mix | mix) ^ mix & 0x14d) + (acc + state) * 359;
                }
            }

            int step = state ^ (this.seed + mix) * 309;
            for (int round = 0; round < 2; round++) {
                if ((acc + mix) * 557 != acc) {
                    mix = step - acc;
                } else {
                    mix -= acc << (step & 0x1f);
                }
            }

            int t = step - (acc << (step & 0x1f));
            // state becomes a wrapped square, so its low bit matches t's low bit.
            state = t * t;
            mix -= Integer.reverseBytes(state) ^ state;

            y1[j] = arr[j] * (((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return y1;
    }
/**
 * Reads the first 64 chars from last to first and closes a chunk when the low bit of a state test
 * is zero. The returned chunks therefore concatenate to that prefix reversed.
 */
public List<String> splitReversed(String val) {
    int q = seed;
    int reversed = Integer.reverseBytes(q);
    int acc = 916252987;
    int c = reversed ^ 0x369ce93b;

    String str = (val == null) ? "" : val;
    int cnt = Math.min(str.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder buf = new StringBuilder();

    for (int j = 0; j < cnt; ++j) {
        char ch = str.charAt(cnt - 1 - j);

        int t = acc + ((q + acc) * 813 - c * acc);
        acc = t ^ t + t;

        int z = 2;
        while (z-- > 0) {
            q -= (c ^ c) + (acc - c);
            c = (c + acc) * 263 + (acc + q) * 109;
        }

        int d = q + ((acc | c) ^ acc & 0x3ba);
        // Signed comparison, so negative values of d ^ c always take the else branch unless acc is
        // smaller still.
        if ((d ^ c) >= acc) {
            d = d + (((d | c) ^ d & 0x163) - Integer.rotateRight(c, d & 0x1f)) ^ c;
        } else {
            c -= (d + d) * 395;
        }

        int scaled = (acc + ch) * 409;
        q = Integer.rotateRight(acc, d & 0x1f) + scaled;

        buf.append(ch);

        if (((Integer.rotateLeft(acc, 3) ^ q ^ c) & 1) == 0) {
            out.add(buf.toString());
            buf = new StringBuilder();
        }
    }
    if (buf.length() > 0) {
        out.add(buf.toString());
    }
    return out;
}

/**
 * Folds the first 32 longs in reverse order, each first reduced to an int by xoring its halves,
 * into a long with k in the low half.
 */
public long foldLongsReversed(long[] input) {
    int a = seed;
    int reversed = Integer.reverse(a);
    int k = 916252353;
    int b = reversed ^ 0x369ce6c1;

    int n = (input == null) ? 0 : Math.min(input.length, 32);

    for (int i = 0; n > i; i += 1) {
        // n - 1 - i visits input[n-1] down to input[0], so the last element within the cap is
        // mixed first.
        long w = input[n - 1 - i];
        int x = (int) (w ^ (w >>> 32));

        k += k + a + (Integer.bitCount(seed) ^ a);
        int step = a ^ a + a - (b ^ x);

        // (step ^ k) & 3 picks one of four updates, to b or to step.
        int sel = (step ^ k) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    b -= k - seed;
                } else {
                    b = k * x + ((k | k) ^ k & 0x199);
                }
            } else {
                step = k + k;
            }
        } else {
            step += Integer.rotateRight(k, b & 0x1f) - (b ^ step);
        }

        int sq = step * step;
        int fold = b - (b - sq + (sq ^ Integer.bitCount(sq)));
        a = fold - k ^ k * fold;
        b = fold ^ (k - x ^ a * k);
    }

    return (long) (Integer.rotateLeft(k, 26) ^ a ^ b) << 32 ^ k & 0xffffffffL;
}

/**
 * Runs the offset-gcd scheme of gcdPair, with fold and acc supplying the two offsets from 1 to 256
 * and a three-way branch adjusting r or acc.
 */
public long gcdTwisted(int aVal, int bVal) {
    int t_state = aVal ^ bVal ^ this.seed;
    int reversed = Integer.reverse(t_state);
    int acc = 916252438;
    int h = (reversed ^ 0x369ce716) - 916252438 * t_state;
    // >> is an arithmetic shift, so for a negative t_state the top bits shifted in are ones.
    int fold = t_state - (t_state >> 22);
    int shift = aVal & 0x1f;
    int r = h - (h << shift);
    int scaled = r * 916252438;
    // sel values 2 and 3 both take the first nested branch.
    int sel = scaled & 3;

    if (sel != 0) {
        if (sel != 1) {
            r ^= (this.seed + fold) * 231;
        } else {
            r -= scaled;
        }
    } else {
        acc = 916252438 >>> shift ^ Integer.rotateRight(916252438, this.seed & 0x1f);
    }

    int tail = r ^ acc + acc;

    long p = Math.abs((long) aVal) + (fold & 0xff) + 1L;
    long q = Math.abs((long) bVal) + (acc & 0xff) + 1L;

    while (q != 0L) {
        long tmp = q;
        q = p % q;
        p = tmp;
    }

    return p ^ (fold ^ Integer.rotateLeft(acc, 8) ^ tail);
}

    /**
     * Reads the first 64 chars from last to first, mixing each char into acc and then running four
     * fixed rounds, with seedVal xored into seed as the start.
     */
    public int hashWithSeed(String input, int seedVal) {
        int base = seedVal ^ seed;
        int bits = Integer.bitCount(base);
        int acc = 916252103;
        int common = bits ^ 0x369ce5c7;

        String str = (input == null) ? "" : input;
        int mini = Math.min(str.length(), 64);

        for (int i = 0; i < mini; i++) {
            int idx = mini - 1 - i;
            acc += str.charAt(idx);

            int iter = 4;
            do {
                // base -= base - common sets base to common, so base restarts from common in every
                // round.
                base -= base - common;
                // Four passes mean acc is raised by common and multiplied by 979 four times per
                // char, wrapping on overflow.
                acc = (acc + common) * 979;
            } while (--iter > 0);

            int t1 = base - ((seed | base) ^ base & 0x20a);
            base = t1 + (((acc | t1) ^ acc & 0x11) - (t1 - t1)) ^ common - acc;
        }

        return Integer.rotateLeft(acc, 17) ^ base ^ common;
    }

/**
 * Digest with an internal seed into a 32-bit value.
 */
public int digestWithSeed(String s, int seed) {

    // The parameter seed shadows the field, so this.seed is needed to mix the field in.
    int x = seed ^ this.seed;

    int bits = Integer.bitCount(x);
    int acc = 916253019;
    int baseMix = bits ^ 0x369ce95b;

    String buf = (s == null) ? "" : s;

    int limit = Math.min(buf.length(), 64);

    for (int idx = 0; idx < limit; idx++) {
        // parts is rebuilt for each char from d1, acc and baseMix after the xor above, and the
        // loop below subtracts baseMix - parts[i] from d1 four times.
        int[] parts = new int[4];
        char q = buf.charAt(limit - 1 - idx);

        int d1 = x + (x - q ^ (baseMix ^ q));
        baseMix ^= d1 ^ acc;

        parts[0] = d1 ^ q;
        parts[1] = acc - d1;
        parts[2] = acc ^ baseMix;
        parts[3] = baseMix - acc;

        for (int i = 0; i < 4; i++) {
            d1 -= baseMix - parts[i];
        }

        acc = baseMix + baseMix;
        x = d1 + (q * d1 - Integer.rotateLeft(d1, d1 & 0x1f));
    }

    // Returns an int combining acc, x and baseMix after the first 64 chars have been read
    // backwards.
    return Integer.rotateLeft(acc, 10) ^ x ^ baseMix;
}

}
