/*
 * Seed-driven mixing functions that turn ints, longs, strings and byte, double, long, int and
 * int-matrix inputs into derived ints, longs, arrays, chunk lists and count maps. Each method
 * copies the instance seed (sometimes XORed with a caller key) into local state, then updates that
 * state once per input element with wrapping 32-bit arithmetic, rotations and bit counts, and
 * emits a value from it. Arrays are capped at 32 elements, matrices at 16 by 16 and strings at 64
 * characters, and a null input is read as empty. No method writes the seed field, writes its input
 * or keeps state between calls, so calls may come in any order. For the same seed and input,
 * results repeat, except delegateMix, which also depends on MixHasher.
 */
package hashing19;

import app.hash25.MixHasher;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing routines over integers, strings, byte, double and long arrays.
 * Inputs are capped (32 array elements, 64 characters) before mixing.
 */
public final class IntMixer3 {
    /**
     * Public and mutable, and read directly as this.seed by every method, so assigning a new value
     * changes the results of all later calls on this instance.
     */
    public int seed = 904610;
    public final long salt = 936459437L;

    /**
     * The result depends on a and b only through x = a ^ b ^ seed, so swapping the arguments gives
     * the same value, and mixInts(a, a) equals mixInts(0, 0) for any a.
     */
    public int mixInts(int a, int b) {
        int x = a ^ b ^ this.seed;
        int mask = Integer.reverseBytes(x) ^ 0x37d13d71;
        int y = 936459633;
        // Branches on the low two bits of x ^ mask, so the default branch takes both of the values
        // 2 and 3.
        switch ((x ^ mask) & 3) {
            case 0:
                x ^= (936459633 + mask) * 333;
                break;
            case 1:
                y = 0x37d13d71 ^ (this.seed ^ x) + ((0x37d13d71 | x) ^ 0x131);
                break;
            default:
                x ^= mask + mask;
        }
        int z = x + (x - y);
        // Multiplication and subtraction bind tighter than XOR, so this is y ^ ((y * mask) -
        // rotateLeft(y, mask & 31)) ^ bitCount(mask).
        int spread = y ^ y * mask - Integer.rotateLeft(y, mask & 31) ^ Integer.bitCount(mask);
        // Parsed as (z + z * spread) ^ (rotateLeft(spread, 22) + mask), and every step wraps
        // silently in 32 bits.
        return z + z * spread ^ Integer.rotateLeft(spread, 22) + mask;
    }

    /**
     * Cuts the first 64 characters into consecutive runs, with boundaries set by state that mixes
     * the seed with each character. Joining the returned chunks gives back that prefix, every
     * chunk is non-empty, and null or empty text yields an empty array.
     */
    public String[] splitChunks(String text) {
        int cursor = this.seed;
        int drift = Integer.reverseBytes(cursor) ^ 0x37d13d51;
        int mode = 936459601;
        String safeText = text == null ? "" : text;
        int limit = Math.min(safeText.length(), 64);
        java.util.List<String> chunks = new java.util.ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        // Characters past index 63 are neither chunked nor returned.
        for (int i = 0; i < limit; i++) {
            char part = safeText.charAt(i);
            int next = cursor - ((drift | this.seed) ^ drift & 0x1c);
            int step = drift + (((mode | this.seed) ^ mode & 0x323) + (mode ^ this.seed));
            // Any value XORed with itself is 0, so mode restarts from zero here on each character
            // before the updates below.
            mode = step ^ step;
            drift = step - ((mode >>> (part & 31)) + ((step | step) ^ step & 0x2fb));
            int left = 1;
            // The body runs exactly once, and left is already 0 inside it, so the shift on the
            // else branch is by zero bits.
            while (left-- > 0) {
                if (drift >>> (next & 31) <= next) {
                    mode += Integer.lowestOneBit(this.seed) ^ drift;
                } else {
                    mode -= mode >> (left & 31) ^ (Integer.lowestOneBit(drift) ^ next);
                }
            }
            // cursor carries the state into the next character, so a chunk boundary depends on
            // every character before it as well as the current one.
            cursor = next + (next + mode);
            buffer.append(part);
            // close the current chunk whenever the mixed state hits a multiple of 8
            if (((Integer.rotateLeft(mode, 30) ^ cursor ^ drift) & 7) == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Emits the trailing run that did not end on a boundary, and the length check keeps an
        // empty string out of the result.
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Counts up to 32 tokens under keys built from the trimmed token plus a one- or two-digit hex
     * suffix taken from the running state. The same token at two positions can therefore land
     * under different keys. The LinkedHashMap keeps the keys in the order they first appear.
     */
    public java.util.Map<String, Integer> countHashedTokens(String[] tokens) {
        int cursor = this.seed;
        int drift = Integer.reverse(cursor) ^ 0x37d13fbe;
        int mode = 936460222;
        int arrLen = tokens == null ? 0 : Math.min(tokens.length, 32);
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (int i = 0; i < arrLen; i++) {
            // A null token hashes as 0 and is keyed as the empty string plus its suffix.
            int k = tokens[i] == null ? 0 : tokens[i].hashCode();
            int base = mode - (drift + mode);
            mode = base + (base + k ^ cursor * k) ^ drift - cursor;
            drift -= mode + drift;
            Integer.rotateRight(cursor, k & 31);
            // Adds (seed + cursor) * 367 twice, in effect twice that product with wraparound.
            for (int iter = 0; iter < 2; iter++) {
                mode += (this.seed + cursor) * 367;
            }
            String key = tokens[i] == null ? "" : tokens[i].trim();
            // The suffix is value & 31, written as "0" to "1f". Different tokens can give the same
            // key: "a1" with suffix 15 ("f") and "a" with suffix 31 ("1f") both become "a1f".
            key = key + Integer.toHexString((Integer.rotateLeft(mode, 12) - drift ^ cursor) & 31);
            Integer prev = counts.get(key);
            // A key seen for the first time starts at 1, and each repeat adds one to its boxed
            // count.
            counts.put(key, Integer.valueOf(prev == null ? 1 : (prev.intValue() + 1)));
        }
        return counts;
    }

    /**
     * Returns a new array of derived values, one per source element in the first 32, and sorts
     * those values, not the source numbers. The source is left unchanged, and a null source gives
     * an empty array.
     */
    public int[] sortInts(int[] source, boolean reverse) {
        int c = Integer.reverseBytes(this.seed) ^ 0x37d13de4;
        int f = 936459748;
        int len = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = source[i];
            int mixed = c - ((f | c) ^ f & 0x2dc);
            int masked = (mixed | value) ^ mixed & 0x386;
            int folded = f & 0x128 ^ (f | value);
            for (int t = 0; t < 2; t++) {
                mixed = mixed * masked ^ folded >> (mixed & 31);
            }
            int blend = folded + (Integer.highestOneBit(masked) ^ folded ^ folded - masked);
            // Picks the next c by the sign of masked shifted left by seed & 31, so changing the
            // seed can flip the branch for the same element.
            c = (masked << (this.seed & 31) < 0) ? (mixed ^ mixed - value) : (mixed + (mixed * 281 + (blend ^ mixed)));
            f = blend ^ Integer.rotateLeft(masked, masked & 31) - (this.seed + blend);
            // Each derived value depends on the element and on c and f carried over from earlier
            // elements, so reordering the source changes the values, not just their order.
            out[i] = Integer.rotateLeft(f, 2) + c ^ masked;
        }
        // Selection sort, quadratic but bounded by 32 elements: ascending by default and
        // descending when reverse is true. A swap where best equals i leaves the array unchanged.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (reverse ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
            }
            int tmp3 = out[i];
            out[i] = out[best];
            out[best] = tmp3;
        }
        return out;
    }

    /**
     * Maps one int to another through seed-mixed arithmetic, with no state outside the call.
     */
    public int scrambleInt(int value) {
        int t = this.seed ^ value;
        int k = Integer.bitCount(t) ^ 0x37d13fcf;
        int acc = 936460239 - (((t | k) ^ k & 0x364) + k * k);
        Integer.rotateRight(k, k & 31);
        int low = Integer.lowestOneBit(value) ^ k;
        int y = k + ((value ^ acc) - (this.seed + low) * 751);
        // The do-while runs its body twice, with rounds going from 2 to 1 and then stopping at 0.
        int rounds = 2;
        do {
            int step = y - (acc + low) * 545;
            y = step + (this.seed + step) * 917;
        } while (--rounds > 0);
        // Evaluates as (rotateLeft(acc, 20) - y) ^ low, because subtraction binds tighter than
        // XOR.
        return Integer.rotateLeft(acc, 20) - y ^ low;
    }

    /**
     * Produces one output character per input character for the first 64, so the output length is
     * min(length, 64), and null or empty text gives the empty string.
     */
    public String scrambleText(String text) {
        // This local shadows the field: plain seed is the evolving state, and this.seed still
        // reads the instance field.
        int seed = this.seed;
        int drift = Integer.reverse(seed) ^ 0x37d13ea1;
        int acc = 936459937;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // The character is folded into acc here, so each output character depends on every
            // input character before it too.
            acc ^= safe.charAt(i);
            seed = Integer.rotateLeft(seed, this.seed & 31) - (drift + acc) * 763;
            acc += (this.seed + acc) * 781 ^ Integer.rotateLeft(seed, seed & 31);
            drift -= (acc | acc) ^ acc & 0x2f7 ^ seed - acc;
            for (int t = 0; t < 3; t++) {
                acc -= (this.seed + acc) * 637 ^ ((acc | drift) ^ acc & 0x1ee);
            }
            // printable character in the range 32..95
            char out = (char)(((Integer.rotateLeft(acc, 26) + drift ^ seed) & 63) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    public byte[] mixBytes(byte[] buffer, int x) {
        int state = x ^ this.seed;
        int acc = Integer.reverse(state) ^ 0x37d13fb7;
        int mix = 936460215;
        int fold = buffer == null ? 0 : Math.min(buffer.length, 32);
        byte[] result = new byte[fold];
        for (int i = 0; i < fold; i++) {
            // Java bytes are signed, so 0xFF arrives here as -1, not 255.
            int value = buffer[i];
            int spread = state ^ acc + acc + ((state | mix) ^ state & 0x3ae);
            state = spread - (spread + spread) * 633;
            Integer.highestOneBit(value);
            Integer.rotateRight(acc, state & 31);
            for (int t2 = 0; t2 < 4; t2++) {
                acc -= (Integer.bitCount(acc) ^ state) - (mix + acc);
            }
            acc += (state << (acc & 31)) - (state + acc) * 523;
            mix = (mix ^ acc + acc) + Integer.rotateLeft(state, this.seed & 31);
            // The selector uses the low two bits of (state + value) * 789, so each input byte
            // steers which of the four updates below runs.
            int sel = (state + value) * 789 & 3;
            switch (sel) {
                case 0:
                    state = Integer.highestOneBit(acc) ^ mix;
                    break;
                case 1:
                    acc ^= acc >>> (acc & 31);
                    break;
                case 2:
                    acc ^= (Integer.reverse(this.seed) ^ state) - (Integer.highestOneBit(value) ^ acc);
                    break;
                default:
                    acc = state * mix;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            result[i] = (byte)(Integer.rotateLeft(mix, 25) ^ state ^ acc);
        }
        return result;
    }

    /**
     * Walks the first 32 candidates and records each index where the derived value equals target,
     * so the last such index is returned, or -1 when there is none or the array is null or empty.
     */
    public int lastMatchIndex(int[] candidates, int target) {
        int state = this.seed ^ target;
        int acc = 0x37d13d86 ^ Integer.reverseBytes(state);
        int len = candidates == null ? 0 : Math.min(candidates.length, 32);
        int foundAt = -1;
        for (int i = 0; i < len; i++) {
            int value = candidates[i];
            int m = (this.seed + state) * 595 ^ value;
            int t = 1;
            // The body runs once, with t going from 1 to 0.
            while (t-- > 0) {
                acc = this.seed * state ^ (state + state) * 749;
                m ^= acc * state;
            }
            int spread = acc - acc * m;
            acc = spread - (state + spread ^ m + state);
            int mix2 = m * state ^ Integer.rotateLeft(state, m & 31);
            // Parsed as (state - mix2) & 3, so the four numbered cases cover every selector value.
            switch (state - mix2 & 3) {
                case 0:
                    mix2 = mix2 * mix2 - (mix2 ^ acc);
                    break;
                case 1:
                    acc -= (Integer.reverseBytes(acc) ^ acc) - (mix2 >> (mix2 & 31));
                    break;
                case 2:
                    state ^= (acc >> (state & 31)) + (acc + acc) * 731;
                    break;
                case 3:
                    state -= (mix2 + state) * 23;
                    break;
                default:
                    acc ^= Integer.bitCount(this.seed) ^ mix2 ^ ((mix2 | this.seed) ^ mix2 & 0x83);
            }
            state ^= mix2;
            // Because foundAt is overwritten, a later match replaces an earlier one.
            if ((Integer.rotateLeft(mix2, 6) + acc ^ state) == target) {
                foundAt = i;
            }
        }
        return foundAt;
    }

    /**
     * Multiplies each of the first 32 values by a factor from the running state. NaN and
     * infinities pass through the multiplication, and the input array is not modified.
     */
    public double[] scaleDoubles(double[] data) {
        int drift = this.seed;
        int key = Integer.bitCount(drift) ^ 0x37d13fda;
        int magnet = 936460250;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] scaled = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(data[i]);
            int combo = magnet + Integer.rotateLeft(magnet, magnet & 31) - (Integer.reverseBytes(key) ^ drift);
            for (int t4 = 0; t4 < 3; t4++) {
                drift += drift - combo - (key + key);
            }
            int folded = combo ^ drift >> (this.seed & 31);
            magnet = folded ^ (Integer.reverse(folded) ^ folded);
            // The numerator is (bits & 127) + 1, from 1 to 128. The denominator |key| + 1 is
            // computed in double, so it cannot overflow, and since key does not change in the loop
            // it is the same for every element.
            scaled[i] = data[i] * (((Integer.rotateLeft(magnet, 18) + key ^ drift) & 127) + 1.0D) / (Math.abs((double) key) + 1.0D);
        }
        return scaled;
    }

    /**
     * Folds the first 64 characters into one int, reading them from the last of that prefix back
     * to the first, so a string and its reverse usually give different results.
     */
    public int foldString(String value, int seed) {
        int acc = seed ^ this.seed;
        int chaos = Integer.bitCount(acc) ^ 0x37d13f60;
        int mix = 936460128;
        String s = value == null ? "" : value;
        int len = Math.min(s.length(), 64);
        int i = 0;
        while (i < len) {
            // Index len - 1 - i: for "abc", i = 0 reads 'c' and i = 2 reads 'a'.
            char ch = s.charAt(len - 1 - i);
            // Parsed as (chaos >> (chaos & 31)) & 3. In case 0, mix ^ mix sets mix to 0.
            switch (chaos >> (chaos & 31) & 3) {
                case 0:
                    mix = mix ^ mix;
                    break;
                case 1:
                    acc = acc + chaos * acc;
                    break;
                case 2:
                    chaos = (chaos & 479) ^ (chaos | mix);
                    break;
                default:
                    acc = acc ^ (Integer.rotateRight(acc, ch & 31) ^ Integer.rotateRight(mix, this.seed & 31));
            }
            acc = acc + ((mix + acc) * 755 + (this.seed + chaos));
            acc = acc + acc * chaos;
            int t = 3;
            // Three rounds: t counts down from 3, and the loop stops when --t reaches 0.
            do {
                int folded = acc ^ acc - this.seed;
                acc = folded - (Integer.rotateLeft(mix, mix & 31) + (folded + this.seed));
            } while (--t > 0);
            mix = (this.seed + chaos) * 629 - (Integer.reverse(acc) ^ mix);
            i++;
        }
        return Integer.rotateLeft(mix, 9) ^ acc ^ chaos;
    }

    /**
     * Emits one byte per input byte for the first 32, with state started from the caller seed XOR
     * the instance seed. The same data under two different seed arguments gives different output.
     */
    public byte[] obfuscateBytes(byte[] data, int seed) {
        int state = seed ^ this.seed;
        int mask = Integer.reverseBytes(state) ^ 0x37d13cfb;
        int aux = 936459515;
        int total = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[total];
        int i = 0;
        while (i < total) {
            int val = data[i];
            int spread = mask ^ this.seed * state + Integer.rotateRight(mask, mask & 31);
            int churn = aux * state ^ (state + state) * 331;
            int blend = churn + (churn ^ churn ^ ((this.seed | churn) ^ churn & 0x10f));
            // Signed comparison: a negative spread or XOR result sends the element down the else
            // branch.
            if ((Integer.lowestOneBit(state) ^ spread) > spread) {
                blend ^= blend + spread ^ Integer.rotateLeft(blend, this.seed & 31);
                state -= spread + spread - (blend + spread) * 83;
            } else {
                state += (blend >> (blend & 31)) + (blend + state) * 67;
            }
            // The input byte enters the state only through aux here, and aux then shapes both mask
            // and the output byte.
            aux = blend - val * spread;
            mask = spread ^ ((state | spread) ^ state & 0x21f ^ state << (aux & 31));
            out[i] = (byte)(Integer.rotateLeft(aux, 15) - mask ^ state);
            i++;
        }
        return out;
    }

    /**
     * Returns the last index of the first 32 candidates whose derived value equals target, or -1.
     * State carries across elements, so the test for an index depends on every earlier candidate.
     */
    public int lastMatchIndexAlt(int[] candidates, int target) {
        int x = this.seed ^ target;
        int t = Integer.bitCount(x) ^ 0x37d13dad;
        int acc = 936459693;
        int len = candidates == null ? 0 : Math.min(candidates.length, 32);
        int foundAt = -1;
        int i = 0;
        while (i < len) {
            int value = candidates[i];
            int field = x ^ (x ^ acc ^ (t ^ value));
            int k = 0;
            // k++ < 4 runs the body four times, for k = 0 through 3 before the increment.
            while (k++ < 4) {
                t ^= field - acc;
            }
            int spread = acc ^ (t >> (t & 31)) + (Integer.reverseBytes(acc) ^ field);
            // Operators apply as * and + first, then shifts, then XOR, so the two XOR operands are
            // the full subtraction on the left and the bracketed product term on the right.
            acc = spread - ((t >> (spread & 31)) + (spread - spread)) ^ (field * value ^ (t + t) * 933);
            int drop = t - ((Integer.reverseBytes(value) ^ t) + (t - acc));
            t = Integer.rotateLeft(drop, acc & 31) - (drop + this.seed);
            x = (field + field) * 377 ^ t - this.seed;
            if ((Integer.rotateLeft(acc, 16) + t ^ x) == target) {
                foundAt = i;
            }
            i++;
        }
        return foundAt;
    }

    /**
     * Although out is assigned on every match, the loop never stops early, so the returned index
     * is the last matching position in the first 32 candidates, or -1 if none matches.
     */
    public int firstMatchIndex(int[] candidates, int target) {
        int accq = this.seed ^ target;
        int accq2 = Integer.reverse(accq) ^ 0x37d13e8d;
        int besty = 936459917;
        int leny = candidates == null ? 0 : Math.min(candidates.length, 32);
        int out = -1;
        int w = 0;
        while (w < leny) {
            int valq = candidates[w];
            int ww = 3;
            // The body runs three times, with ww equal to 2, 1 and 0 inside it, so the final pass
            // shifts besty by zero bits.
            while (ww-- > 0) {
                accq2 = Integer.bitCount(this.seed) ^ besty;
                besty -= besty >> (ww & 31);
            }
            int sum = (accq2 ^ besty) + (Integer.bitCount(valq) ^ besty);
            // The candidate's low five bits set the shift distance, so candidates that differ only
            // above bit 4 shift by the same amount.
            accq ^= accq << (valq & 31) ^ (accq + accq) * 309;
            accq2 = sum - ((accq | valq) ^ accq & 0x221);
            besty = ((accq2 | accq2) ^ accq2 & 0x18a) - (besty + valq) * 55;
            if ((Integer.rotateLeft(besty, 11) - accq2 ^ accq) == target) {
                out = w;
            }
            w++;
        }
        return out;
    }

    /**
     * Builds one output int per input element for the first 32, chaining state so each output
     * depends on all earlier elements.
     */
    public int[] transformInts(int[] sourceData) {
        int state = this.seed;
        Integer.reverse(state);
        int len = sourceData == null ? 0 : Math.min(sourceData.length, 32);
        int[] arr = new int[len];
        int k = 0;
        while (k < len) {
            int cur = sourceData[k];
            int r = 1;
            // Runs once, with r going from 1 to 0.
            while (r-- > 0) {
                state = state + Integer.rotateRight(state, cur & 31) ^ 936459680 * this.seed;
            }
            Integer.rotateLeft(state, 0);
            for (int idx = 0; idx < 2; idx++) {}
            int scaled = state + 936459680 * cur;
            int mixed = scaled - cur + (Integer.reverse(scaled) ^ 0x37d13da0);
            state = mixed - (Integer.rotateLeft(mixed, cur & 31) ^ mixed >>> (this.seed & 31));
            // scaled - scaled is 0, so the output is rotateLeft(936459680, 14) ^ state, with the
            // element entering only through state.
            arr[k] = Integer.rotateLeft(936459680, 14) - (scaled - scaled) ^ state;
            k++;
        }
        return arr;
    }

    /**
     * Mixes one int with the seed. The single-pass loop updates t and q before the final
     * combination.
     */
    public int mixInt(int input) {
        int t = this.seed ^ input;
        int k = Integer.bitCount(t) ^ 0x37d1406b;
        int q = 936460395 - ((Integer.bitCount(input) ^ 0x37d1406b) - t * 936460395);
        int kk = 1;
        while (kk-- > 0) {
            t -= (Integer.lowestOneBit(input) ^ t) - (k + q) * 807;
            q ^= Integer.reverse(t);
        }
        int p = k ^ (t + input) * 849;
        int diff = t - (input + p);
        int acc = q + this.seed * diff;
        // diff ^ diff is 0, so tail is p minus the rotated acc.
        int tail = p + ((diff ^ diff) - Integer.rotateRight(acc, p & 31));
        // Evaluates as rotateLeft(acc, 19) ^ diff ^ tail, with all three values wrapped to 32
        // bits.
        return Integer.rotateLeft(acc, 19) ^ diff ^ tail;
    }

    /**
     * Combines two ints with the seed. Unlike mixInts, left also enters on its own (m - left,
     * rotation by left & 31), so swapping the arguments generally changes the result.
     */
    public int combineInts(int left, int right) {
        int m = right ^ left ^ this.seed;
        int s = 936459757;
        int b = Integer.bitCount(m) ^ 0x37d13ded ^ m - left;
        int acc = m - m * b;
        // Parsed as (936459757 - acc) & 3. Only case 2 changes s, and the other cases change acc.
        switch (936459757 - acc & 3) {
            case 0:
                acc -= 936459757 + acc;
                break;
            case 1:
                acc += Integer.rotateLeft(b, left & 31) ^ b + 936459757;
                break;
            case 2:
                s = 936459757 - (acc + left);
                break;
            case 3:
                acc ^= this.seed * 936459757 + (b + 936459757);
                break;
            default:
                b += b >> (this.seed & 31) ^ b >> (this.seed & 31);
        }
        int l;
        // Signed comparison of a sum that may already have wrapped, so a large positive s + b can
        // compare as negative.
        if (s + b > acc) {
            acc = s + this.seed;
            l = s >>> (this.seed & 31);
        } else {
            l = Integer.rotateRight(acc, left & 31) ^ (Integer.highestOneBit(this.seed) ^ s);
        }
        int folded = l ^ acc;
        // folded - folded is 0, so spread equals folded here.
        int spread = folded ^ folded - folded;
        int tail = b - ((b | spread) ^ b & 0x11b ^ Integer.rotateRight(spread, b & 31));
        return spread ^ Integer.rotateLeft(s, 15) - tail;
    }

    /**
     * Reads the first 32 values from last to first and groups them by a state-derived residue from
     * 0 to 6. Each bucket stores value ^ m, not the original value. The TreeMap returns the
     * residues in ascending order, and only the residues that occur appear.
     */
    public Map<Integer, List<Integer>> groupByResidue(int[] sourceData) {
        int u = this.seed;
        int m = Integer.bitCount(u) ^ 0x37d13db0;
        int z = 936459696;
        int limit = sourceData == null ? 0 : Math.min(sourceData.length, 32);
        Map<Integer, List<Integer>> groups = new java.util.TreeMap<>();
        for (int i = 0; i < limit; i++) {
            // Reverse traversal: inside each bucket, entries appear in the opposite order to the
            // source array.
            int value = sourceData[limit - 1 - i];
            int sum = m + (z + m);
            int cross = u ^ z;
            int mixed = sum ^ ((sum | cross) ^ sum & 0xb4);
            if (Integer.rotateRight(mixed, z & 31) >= z) {
                m = mixed - ((z >> (value & 31)) + (z + z)) - ((cross | value) ^ cross & 0x172);
            } else {
                m = mixed ^ (z >> (mixed & 31) ^ mixed - mixed);
            }
            int folded = cross - ((cross | cross) ^ cross & 0xaf);
            for (int j = 0; j < 2; j++) {
                int step = z + (m + folded) * 563;
                z = (Integer.bitCount(step) ^ folded) - (step ^ Integer.highestOneBit(j));
            }
            u = folded - (this.seed ^ m ^ (m ^ z));
            // The mask clears the sign bit so % 7 gives 0 to 6. For example, -1 becomes
            // 2147483647, which leaves 1 modulo 7.
            int modv = ((Integer.rotateLeft(z, 23) ^ u ^ m) & 0x7FFFFFFF) % 7;
            List<Integer> bucket = groups.get(Integer.valueOf(modv));
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(Integer.valueOf(modv), bucket);
            }
            // m has just been updated with this element's value, so the stored number changes with
            // its position and the values before it.
            bucket.add(Integer.valueOf(value ^ m));
        }
        return groups;
    }

    /**
     * Finds the greatest common divisor of two positive long operands derived from left and right,
     * then XORs it with a seed-mixed int widened to long.
     */
    public long gcdMix(int left, int right) {
        int base = left ^ right ^ this.seed;
        int mask = Integer.reverse(base) ^ 0x37d13dc4;
        int dyn = 936459716;
        // 936459716 >> s is at least 31 for shifts 0 to 24 (shift 24 gives 55, shift 25 gives 27).
        // With the default seed, seed & 31 is 2, so the first branch runs. The else branch sets
        // base to 0.
        if ((936459716 >> (this.seed & 31)) >= 31) {
            dyn = 936459716 + (Integer.rotateLeft(mask, base & 31) ^ base + left);
        } else {
            base -= base;
        }
        int mixed = dyn ^ mask * base;
        int spread = mask + (this.seed ^ mixed);
        int delta = mixed + (spread ^ base);
        long aLong = (long)left;
        // The addition is done in long, so Math.abs of Integer.MIN_VALUE gives 2147483648 without
        // overflow, and both operands are at least 1, so the loop cannot divide by zero.
        long aMod = Math.abs(aLong) + (base & 0xFF) + 1L;
        long bLong = (long)right;
        long bMod = Math.abs(bLong) + (delta & 0xFF) + 1L;
        long tmp;
        // Euclid's algorithm on the two derived operands
        while (bMod != 0L) {
            // Trace for aMod 13 and bMod 26: 13 % 26 = 13, which swaps them to 26 and 13; 26 % 13
            // = 0, so the loop ends with aMod 13 as the gcd.
            tmp = aMod % bMod;
            aMod = bMod;
            bMod = tmp;
        }
        long g = aMod;
        // The int expression is base ^ (rotateLeft(delta, 31) + spread). It is sign-extended to
        // long before the XOR, so a negative value sets all of the high 32 bits.
        return g ^ (base ^ Integer.rotateLeft(delta, 31) + spread);
    }

    /**
     * Maps one int through two seed-dependent rounds. The input enters only through x ^ seed.
     */
    public int rotateMix(int x) {
        int scrambled = x ^ this.seed;
        int parity = Integer.bitCount(scrambled) ^ 0x37d13d16;
        // Shifts bind tighter than XOR, so the constant is shifted left by parity & 31 before the
        // XORs.
        int mixVal = parity + ((scrambled | 0x37d13d16) ^ scrambled & 0x386 ^ 936459542 << (parity & 31));
        for (int n = 0; n < 2; n++) {
            scrambled = (936459542 >>> (scrambled & 31)) + ((this.seed | scrambled) ^ scrambled & 0x271);
            mixVal -= ((scrambled | n) ^ scrambled & 0x39a) - (mixVal + scrambled) * 629;
        }
        // Parsed as (mixVal << (seed & 31)) ^ rotateLeft(936459542, 14) ^ mixVal.
        return mixVal << (this.seed & 31) ^ Integer.rotateLeft(936459542, 14) ^ mixVal;
    }

    /**
     * Returns as many bytes as the payload's first 32 positions, each taken from state that starts
     * at key XOR seed and evolves per position.
     */
    public byte[] encryptBytes(byte[] payload, int key) {
        int k = key ^ this.seed;
        int acc = Integer.reverse(k) ^ 0x37d13f7a;
        int mask = 936460154;
        int totalBytes = payload == null ? 0 : Math.min(payload.length, 32);
        byte[] encoded = new byte[totalBytes];
        for (int idx = 0; idx < totalBytes; idx++) {
            int current = payload[idx];
            int step = k + ((acc | acc) ^ acc & 0x2e7);
            // Three passes. The branch depends on whether (2 * mask) * 727 equals mask under
            // wraparound; mask only changes when that equality holds.
            for (int it = 0; it < 3; it++) {
                int temp = mask + mask;
                if (temp * 727 != mask) {
                    step = (step ^ Integer.lowestOneBit(step)) - temp * 157;
                } else {
                    mask = Integer.highestOneBit(it) ^ acc;
                }
            }
            k = step - mask * acc;
            acc ^= acc + k - (Integer.lowestOneBit(mask) ^ mask);
            int r = 4;
            // Four rounds, with r counting down from 4 and the loop stopping when --r reaches 0.
            do {
                int product = this.seed * k;
                k = (Integer.reverseBytes(k) ^ acc) + product;
                mask -= this.seed * k + ((acc | k) ^ acc & 0x17e);
            } while (--r > 0);
            // The cast keeps the low 8 bits of the combined state.
            encoded[idx] = (byte)(Integer.rotateLeft(mask, 7) ^ k ^ acc);
        }
        return encoded;
    }

    /**
     * Returns the last index among the first 32 values whose derived value equals key, or -1. q
     * and z carry across elements, so a match depends on earlier values as well.
     */
    public int indexOfHash(int[] data, int key) {
        int k = this.seed ^ key;
        int q = Integer.reverseBytes(k) ^ 0x37d13e86;
        int z = 936459910;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int out = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = data[idx];
            int shifted = k + (q << (value & 31));
            // Parsed as (shifted - seed) & 3. Case 0 leaves z unchanged, case 1 replaces it, and 2
            // and 3 add the value.
            switch (shifted - this.seed & 3) {
                case 0:
                    Integer.rotateLeft(shifted, q & 31);
                    break;
                case 1:
                    z = shifted - z;
                    break;
                default:
                    z = z + value;
            }
            q += Integer.highestOneBit(q) ^ q;
            for (int t = 0; t < 2; t++) {}
            // k is rebuilt from this element's lowest set bit and q, so k's starting value affects
            // only the first element.
            k = Integer.lowestOneBit(value) ^ q;
            if ((Integer.rotateLeft(z, 6) ^ k ^ q) == key) {
                out = idx;
            }
        }
        return out;
    }

    /**
     * Mixes two ints with the seed. In the loop, bc and the seed do not change, so both passes
     * take the same branch.
     */
    public int combineWithMask(int a, int b) {
        int s = b ^ a ^ this.seed;
        int bc = Integer.reverse(s) ^ 0x37d13fa9;
        int sb = 936460201;
        for (int i = 0; i < 2; i++) {
            if ((this.seed + bc) * 363 >= 28) {
                s += sb - a ^ sb - s;
            } else {
                sb -= sb << (s & 31);
            }
        }
        int shift = bc & 31;
        int t2 = sb + Integer.rotateLeft(s, shift);
        // Clearing bc's highest set bit gives a smaller value when bc is positive, so this branch
        // always runs for positive bc. For negative bc the result is non-negative, so the else
        // branch runs.
        if ((Integer.highestOneBit(bc) ^ bc) <= bc) {
            int folded = (Integer.lowestOneBit(a) ^ s) - Integer.rotateRight(s, this.seed & 31) ^ s;
            s = folded - folded ^ folded;
        } else {
            // t2 - (t2 - a) is a, so this branch sets t2 to a.
            t2 -= t2 - a;
        }
        t2 = t2 + (bc >> (this.seed & 31));
        // Evaluates as rotateRight(s, shift) ^ (rotateLeft(t2, 15) - bc).
        return Integer.rotateRight(s, shift) ^ Integer.rotateLeft(t2, 15) - bc;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces at state-chosen boundaries.
     * Joining them gives back that prefix, and null or empty input gives an empty array.
     */
    public String[] splitWords(String input) {
        int drift = this.seed;
        int field = Integer.reverse(drift) ^ 0x37d13e10;
        int mix = 936459792;
        String safe = input == null ? "" : input;
        int ln = Math.min(safe.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < ln; i++) {
            char ch = safe.charAt(i);
            field = field - drift + (mix + drift);
            int s2 = 1;
            while (s2-- > 0) {
                drift += (field + ch) * 287;
                mix = mix + this.seed ^ field - field;
            }
            drift += mix ^ this.seed;
            mix -= field - this.seed;
            // The four terms are computed from field before the loop, but the loop then folds them
            // in order, with field changing after each one, so their order matters.
            int[] changes = new int[] {
                this.seed * field,
                (field + ch) * 33,
                Integer.rotateRight(field, ch & 31),
                field >>> (drift & 31)
            };
            for (int c = 0; c < changes.length; c++) {
                field += (changes[c] + field) * 113;
            }
            current.append(ch);
            // A boundary falls after the current character when the low three bits of the mixed
            // state are zero.
            if (((Integer.rotateLeft(mix, 20) + field ^ drift) & 7) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the final partial piece, and the length check means no empty piece is ever added.
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Scales each of the first 32 values by a factor in 1 to 128 divided by |weight| + 1, where
     * weight is updated per element, so unlike scaleDoubles the divisor varies across elements.
     */
    public double[] weightDoubles(double[] arr) {
        int state = this.seed;
        int weight = Integer.reverse(state) ^ 0x37d13da5;
        int salt = 936459685;
        int lengthLocal = arr == null ? 0 : Math.min(arr.length, 32);
        double[] output = new double[lengthLocal];
        for (int i = 0; i < lengthLocal; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. For 1.0 (bits
            // 0x3FF0000000000000) that is 0, so such values mix in only through the multiplication
            // below.
            int v = (int) Double.doubleToLongBits(arr[i]);
            int base = weight - (this.seed + state) * 473;
            int mixed = base + ((v ^ base) + (Integer.highestOneBit(base) ^ base));
            // Parsed as (state - 0) >>> (mixed & 31), an unsigned right shift of state by a
            // data-dependent distance.
            state = state - (base ^ base) >>> (mixed & 31);
            int j = 0;
            // Assigns the same rotation of mixed four times, so salt ends up holding that single
            // value.
            while (j < 4) {
                salt = Integer.rotateRight(mixed, this.seed & 31);
                j++;
            }
            weight = mixed + (Integer.reverseBytes(this.seed) ^ salt);
            output[i] = arr[i] * (((Integer.rotateLeft(salt, 27) - weight ^ state) & 127) + 1.0) / (Math.abs((double) weight) + 1.0);
        }
        return output;
    }

    /**
     * Folds the first 32 longs into one long, reading from the last element back to the first, so
     * reordering the array changes the result.
     */
    public long foldLongs(long[] data) {
        int state = this.seed;
        int m = Integer.reverse(state) ^ 0x37d13e8d;
        int c = 936459917;
        int q = data == null ? 0 : Math.min(data.length, 32);
        int ti = 0;
        while (ti < q) {
            long v = data[q - 1 - ti];
            // XORs the high half into the low half, for example 0x0000000100000002 gives 1 ^ 2 =
            // 3.
            int vi = (int)(v ^ v >>> 32);
            int acc2 = c + state;
            int k = 4;
            while (k-- > 0) {
                // Runs for k = 3, 2, 1, 0. The signed comparison of the wrapped product picks
                // between the two updates of m.
                if ((state + k) * 809 > k) {
                    m ^= acc2 * vi - state * acc2;
                } else {
                    m -= acc2 - k;
                }
            }
            Integer.bitCount(vi);
            int y = m >> (vi & 31);
            state = y ^ ((y | y) ^ y & 0xf0) + ((y | this.seed) ^ y & 0xa9);
            c = state * this.seed;
            ti++;
        }
        // The high 32 bits come from the mixed int shifted left. The low 32 bits are c masked with
        // 0xffffffffL, so a negative c cannot fill the high half with ones.
        return (long)(Integer.rotateLeft(c, 28) - m ^ state) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Returns the last position among the first 32 items whose derived value equals needle, or -1,
     * with state carried from item to item.
     */
    public int searchIndex(int[] items, int needle) {
        int mm = this.seed ^ needle;
        int tag = Integer.reverse(mm) ^ 0x37d13f03;
        int header = 936460035;
        int nLen = items == null ? 0 : Math.min(items.length, 32);
        int match = -1;
        for (int p = 0; p < nLen; p++) {
            int xx = items[p];
            int lead = mm ^ tag - tag + (Integer.reverseBytes(tag) ^ header);
            int spread = lead - (Integer.reverse(xx) ^ lead);
            Integer.rotateRight(tag, xx & 31);
            int u1 = 2;
            // The do-while runs twice, and each pass rebuilds tag from header and the current
            // spread.
            do {
                tag = (header | spread) ^ header & 0x350;
                spread ^= (header ^ tag) + Integer.rotateLeft(spread, this.seed & 31);
            } while (--u1 > 0);
            header -= (spread + header) * 237;
            int sum = header + spread;
            // sum & 3 is 0 to 3, so one of the four numbered cases always runs.
            switch (sum & 3) {
                case 0:
                    tag ^= (header >> (this.seed & 31)) - header * tag;
                    break;
                case 1:
                    tag -= (tag ^ tag) + ((header | spread) ^ header & 0xbe);
                    break;
                case 2:
                    header += sum * 709;
                    break;
                case 3:
                    tag += (header >> (header & 31)) - (header ^ xx);
                    break;
                default:
                    tag ^= Integer.reverse(spread) ^ spread;
            }
            int joined = xx | tag;
            mm = spread + ((tag & 0xcc ^ joined) + (joined ^ tag & 0x17d));
            if ((Integer.rotateLeft(header, 22) ^ mm ^ tag) == needle) {
                match = p;
            }
        }
        return match;
    }

    /**
     * Folds the first 64 characters from last to first. Each character runs three rounds, where
     * the branch depends on whether bag currently equals 936460387 * seed.
     */
    public int foldStringSeeded(String src, int seed) {
        int bag = seed ^ this.seed;
        int dd = Integer.bitCount(bag) ^ 0x37d14063;
        String p = src == null ? "" : src;
        int ln2 = Math.min(p.length(), 64);
        int q2 = 0;
        while (q2 < ln2) {
            char ch2 = p.charAt(ln2 - 1 - q2);
            int t2 = 3;
            while (t2-- > 0) {
                if (936460387 * this.seed == bag) {
                    dd += ((this.seed | bag) ^ bag & 0x252) + (dd - ch2);
                } else {
                    bag -= Integer.lowestOneBit(dd) ^ bag ^ (0x37d14063 ^ bag);
                }
            }
            int prod = bag * dd - (dd ^ Integer.bitCount(dd));
            int offset = 936460387 - this.seed;
            int mixed = prod + ((prod + this.seed) * 147 ^ 936460387 - ch2);
            // mixed - mixed is 0, so dd becomes offset ^ (offset << (seed & 31)), which does not
            // depend on the character.
            dd = offset ^ mixed - mixed + (offset << (this.seed & 31));
            // The character re-enters through (ch2 + dd) * 735, which links each step's bag to the
            // current character.
            bag = mixed + ((Integer.lowestOneBit(936460387) ^ 0x37d14063) + (ch2 + dd) * 735);
            ++q2;
        }
        return Integer.rotateLeft(936460387, 20) - dd ^ bag;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into one long. Null rows are skipped, and rows of
     * different lengths each use their own length.
     */
    public long hashMatrix(int[][] grid) {
        int z = this.seed;
        int bias = Integer.bitCount(z) ^ 0x37d13faa;
        int s = 936460202;
        int r1 = grid == null ? 0 : Math.min(grid.length, 16);
        for (int x = 0; x < r1; x++) {
            int[] row = grid[x];
            if (row != null) {
                int r2 = Math.min(row.length, 16);
                for (int y = 0; y < r2; y++) {
                    // grid[x][y] reads the same cell as row[y].
                    int c = grid[x][y];
                    int lead = s ^ z - z + (z + c) * 411;
                    int w = lead - (bias - bias - lead * c);
                    z = (bias + z) * 633 - (bias << (z & 31));
                    // Compares the wrapped product with the cell value. The branch picks how s and
                    // z carry into the next cell.
                    if ((w + w) * 397 != c) {
                        s = w - (z ^ this.seed);
                        z = (this.seed ^ s) + (s - s) ^ z;
                    } else {
                        s = (w >>> (w & 31)) - (Integer.highestOneBit(bias) ^ w) ^ w;
                    }
                }
            }
        }
        // High half from the mixed int and low half from s; the 0xffffffffL mask keeps s's sign
        // out of the high bits.
        return (long)(Integer.rotateLeft(s, 9) + bias ^ z) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Derives one value per element of the first 32 from seed-driven state, then insertion-sorts
     * those derived values, ascending or descending. The input array is not modified.
     */
    public int[] insertionSortInts(int[] data, boolean descending) {
        int acc = this.seed;
        int u = Integer.reverseBytes(acc) ^ 0x37d13d6e;
        int k = 936459630;
        int z = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[z];
        for (int idx = 0; idx < z; idx++) {
            int value = data[idx];
            int shift = value & 31;
            int[] steps = new int[] {
                (u + k) * 21,
                Integer.rotateRight(acc, shift),
                this.seed ^ u
            };
            for (int sidx = 0; sidx < steps.length; sidx++) {
                // Each pass subtracts a term that depends on the current k, u and step, so acc's
                // final value depends on the order of the three steps.
                acc -= Integer.rotateRight(k, steps[sidx] & 31) ^ ((u | steps[sidx]) ^ u & 0x267);
            }
            int variant = acc ^ k + acc - (acc ^ value);
            u ^= (variant + value) * 459 - (this.seed ^ k);
            k -= Integer.highestOneBit(u) ^ k ^ ((variant | u) ^ variant & 0x114);
            int lifted = variant + ((variant << shift) - (variant - u));
            // For non-negative value, OR-ing bits back in never lowers it, so this holds unless
            // the XOR with u & 9 clears a set bit. Negative values compare as signed ints.
            if (((u | value) ^ u & 9) >= value) {
                acc = lifted + (this.seed + u) * 645;
                u ^= k - k + (k ^ u);
            } else {
                acc = lifted + (this.seed + u);
            }
            out[idx] = Integer.rotateLeft(k, 7) - u ^ acc;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparison is strict, so equal values are not moved past each other, and each
            // key lands just after the last element that does not need shifting.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose derived value equals marker, or -1.
     * key and seedLike carry from one element to the next.
     */
    public int findMarker(int[] data, int marker) {
        int key = Integer.reverse(this.seed ^ marker) ^ 0x37d13fe9;
        int seedLike = 936460265;
        int xlen = data == null ? 0 : Math.min(data.length, 32);
        int pos = -1;
        for (int i = 0; i < xlen; i++) {
            int curData = data[i];
            // key - key is 0, so acc0 starts at zero for each element.
            int acc0 = key - key;
            int u = 3;
            // The body runs with u = 3, 2 and 1. The first branch leaves seedLike unchanged, since
            // acc0 - acc0 is 0.
            do {
                if (key - u >= acc0) {
                    seedLike = seedLike - (acc0 - acc0);
                } else {
                    key ^= Integer.rotateRight(acc0, seedLike & 31) ^ seedLike + u;
                }
            } while (--u > 0);
            int d1 = acc0 ^ this.seed + key;
            int d2 = seedLike ^ Integer.rotateRight(d1, d1 & 31) - curData * key;
            // d2 ^ d2 is 0, so seedLike becomes d2.
            seedLike = d2 - (d2 ^ d2);
            if ((Integer.rotateLeft(seedLike, 26) + key ^ d1) == marker) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Passes z through MixHasher.mixOne on a new instance each call, then mixes that result with
     * the seed, so z affects the output only through mixOne's return value.
     */
    public int delegateMix(int z) {
        int tmp = new MixHasher().mixOne(z);
        int zz = this.seed ^ tmp;
        int mask = Integer.reverseBytes(zz) ^ 0x37d13fa8;
        int state = zz ^ (mask - tmp ^ (Integer.lowestOneBit(mask) ^ mask));
        // Parsed as ((mask + state) * 295) & 3. Values 2 and 3 both go to the default branch.
        switch ((mask + state) * 295 & 3) {
            case 0:
                mask -= Integer.bitCount(tmp) ^ state ^ Integer.rotateRight(state, mask & 31);
                break;
            case 1:
                state -= state * 936460200 - (Integer.highestOneBit(936460200) ^ mask);
                break;
            default:
                mask = state & 0x126 ^ (state | 0x37d13fa8);
                break;
        }
        Integer.lowestOneBit(this.seed);
        // seed + state - 2 * state is seed - state, which is rotated 16 bits before the final
        // XORs.
        return Integer.rotateLeft(this.seed + state - (state + state), 16) ^ state ^ mask;
    }

    /**
     * Folds the first 32 longs in order into one long. Each element is folded to an int and steers
     * the shift amounts and multiplier in the update of m.
     */
    public long hashLongs(long[] data) {
        int w = this.seed;
        int drift = Integer.bitCount(w) ^ 0x37d1407b;
        int m = 936460411;
        int qlen = data == null ? 0 : Math.min(data.length, 32);
        int i = 0;
        while (i < qlen) {
            long lv = data[i];
            // Same folding as in foldLongs: XOR of the high 32 bits into the low 32.
            int l = (int)(lv ^ lv >>> 32);
            // Parsed as (w - seed * drift) & 31, a rotation distance in 0 to 31.
            int shift = w - this.seed * drift & 31;
            drift += Integer.rotateRight(drift, shift);
            w = Integer.rotateLeft(drift, shift) + (drift + this.seed) * 945;
            int sum = drift + w;
            // Signed comparison of a wrapped sum, which picks between the two updates of m.
            if (sum <= drift) {
                drift ^= sum - (m + m);
                m += (this.seed + drift) * 367 + Integer.rotateLeft(drift, l & 31);
            } else {
                m += drift << (l & 31) ^ m * l;
            }
            i++;
        }
        // High half from the mixed int and low half from m, masked so m's sign bit does not spread
        // into the high half.
        return (long)(Integer.rotateLeft(m, 17) ^ w ^ drift) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces and returns them as a
     * mutable ArrayList. The boundary test checks one bit, so boundaries tend to come more often
     * than in the three-bit tests of splitChunks and splitWords.
     */
    public java.util.List<String> splitTokens(String txt) {
        int qq = this.seed;
        int drift = Integer.reverseBytes(qq) ^ 0x37d13f48;
        int yy = 936460104;
        String pp = txt == null ? "" : txt;
        int nn = Math.min(pp.length(), 64);
        java.util.List<String> pieces = new java.util.ArrayList<>();
        StringBuilder bd = new StringBuilder();
        for (int ii = 0; ii < nn; ii++) {
            char cc = pp.charAt(ii);
            int step = qq - ((qq + this.seed) * 645 - (this.seed + qq));
            Integer.highestOneBit(drift);
            int m = 0;
            while (m++ < 3) {
                yy = yy ^ Integer.rotateRight(yy, this.seed & 31);
            }
            // The selector is (drift * step) & 3. Cases 0 to 2 change step, and the default
            // rotates yy.
            switch (drift * step & 3) {
                case 0:
                    step ^= (Integer.lowestOneBit(yy) ^ yy) - (Integer.reverseBytes(drift) ^ yy);
                    break;
                // The braces give shift its own scope, so the name cannot clash with locals in
                // other cases.
                case 1: {
                    int shift = drift & 31;
                    step ^= Integer.rotateLeft(drift, shift) - (step << shift);
                    break;
                }
                case 2:
                    step ^= (drift + drift) * 57 ^ (step + step) * 827;
                    break;
                default:
                    yy = Integer.rotateRight(yy, drift & 31);
            }
            qq = step - (Integer.reverse(yy) ^ step);
            int lead = drift + (yy - qq ^ drift >>> (drift & 31));
            int trail = lead - (lead + yy);
            drift = trail + (Integer.rotateRight(qq, this.seed & 31) ^ Integer.rotateRight(trail, yy & 31));
            bd.append(cc);
            // A boundary falls after the current character when bit 0 of the mixed state is zero.
            if (((Integer.rotateLeft(yy, 17) + drift ^ qq) & 1) == 0) {
                pieces.add(bd.toString());
                bd = new StringBuilder();
            }
        }
        if (bd.length() > 0) {
            pieces.add(bd.toString());
        }
        return pieces;
    }

    /**
     * Mixes one int with the seed through three rounds in which idx is 2, 1 and 0 inside the body.
     */
    public int mixIntThree(int v) {
        int k = this.seed ^ v;
        int acc = Integer.reverseBytes(k) ^ 0x37d13f59;
        int base = 936460121;
        int idx = 3;
        while (idx-- > 0) {
            // Signed comparison: any negative rotation result fails, so base is changed instead of
            // acc.
            if (Integer.rotateLeft(k, this.seed & 31) >= idx) {
                acc += k + base + (k ^ acc);
            } else {
                base = (base ^ k) - (base - idx);
            }
        }
        int dd = k + v + (Integer.highestOneBit(acc) ^ base);
        int qv = dd - ((base | acc) ^ base & 0x18a ^ (acc + dd) * 223) ^ (acc + acc) * 395;
        // Evaluates as (rotateLeft(base, 29) - acc) ^ (qv + (qv - v)).
        return Integer.rotateLeft(base, 29) - acc ^ qv + (qv - v);
    }

    /**
     * Returns running totals: acc starts at 0, each element subtracts a derived 64-bit value, and
     * outc[kk] holds the total after element kk, with long subtraction wrapping on overflow.
     */
    public long[] cumulativeLongs(int[] arr2) {
        int gg = this.seed;
        int drift = Integer.reverseBytes(gg) ^ 0x37d13f40;
        int hh = 936460096;
        int jj = arr2 == null ? 0 : Math.min(arr2.length, 32);
        long[] outc = new long[jj];
        long acc = 0;
        for (int kk = 0; kk < jj; kk++) {
            int vv = arr2[kk];
            int lead = gg + (gg + drift);
            int spread = drift + (lead + vv) * 815;
            for (int iter = 0; iter < 4; iter++) {
                if ((hh ^ iter) <= hh) {
                    hh += (hh >> (vv & 31)) - (lead << (lead & 31));
                } else {
                    lead -= this.seed * spread;
                }
            }
            drift = spread + (vv + spread) * 489;
            gg = lead - Integer.rotateRight(drift, lead & 31);
            // The subtracted value has the mixed int in its high 32 bits and hh, zero-extended by
            // the mask, in its low 32 bits.
            acc -= (long)(Integer.rotateLeft(hh, 18) + drift ^ gg) << 32 ^ hh & 0xffffffffL;
            outc[kk] = acc;
        }
        return outc;
    }

    /**
     * Counts up to 32 rows under keys made of the trimmed row plus a hex suffix from 0 to 1f, so
     * equal rows can be split across keys and different rows can share one key. Insertion order is
     * kept.
     */
    public java.util.Map<String, Integer> countKeysSeeded(String[] rows) {
        int tt = this.seed;
        int drift = Integer.reverseBytes(tt) ^ 0x37d13ef1;
        int uu = 936460017;
        int alen = rows == null ? 0 : Math.min(rows.length, 32);
        java.util.Map<String, Integer> counts2 = new java.util.LinkedHashMap<>();
        int idx = 0;
        while (idx < alen) {
            // A null row hashes as 0 and is keyed as the empty string plus its suffix.
            int hash = rows[idx] == null ? 0 : rows[idx].hashCode();
            uu = Integer.rotateLeft(uu, tt & 31) - uu * tt;
            int gap = uu - hash;
            int mix = Integer.reverseBytes(hash) ^ drift ^ drift - uu;
            int iter = 2;
            do {
                mix += gap - (mix << (mix & 31));
                drift += uu - drift ^ (uu + mix) * 783;
            } while (--iter > 0);
            Integer.rotateLeft(drift, mix & 31);
            for (int iter2 = 0; iter2 < 3; iter2++) {
                uu -= drift - this.seed + uu * uu;
            }
            tt = (Integer.rotateLeft(uu, uu & 31) ^ (uu ^ mix)) + mix;
            String sk = rows[idx] == null ? "" : rows[idx].trim();
            // value & 31 gives a suffix of one or two hex digits, for example 26 becomes "1a".
            sk = sk + Integer.toHexString((Integer.rotateLeft(uu, 26) + drift ^ tt) & 31);
            Integer cnt = counts2.get(sk);
            if (cnt == null) {
                counts2.put(sk, Integer.valueOf(1));
            } else {
                counts2.put(sk, Integer.valueOf(cnt.intValue() + 1));
            }
            idx++;
        }
        return counts2;
    }

    /**
     * Emits one printable character per input character for the first 64, but reads them from last
     * to first, so the first output character comes from the last character of the prefix.
     */
    public String scrambleTextAlt(String text) {
        int o2 = this.seed;
        int u2 = Integer.reverseBytes(o2) ^ 0x37d13e09;
        int p2 = 936459785;
        String ss2 = (text == null ? "" : text);
        int vv = Math.min(ss2.length(), 64);
        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < vv; i++) {
            // The char widens to an int code unit, from 0 to 65535, before it is mixed into the
            // state.
            int t = ss2.charAt(vv - 1 - i);
            u2 = u2 + o2 ^ o2 << (this.seed & 31);
            int look = u2 + t;
            int blend = o2 + ((o2 + u2) * 15 - look) + ((u2 + u2) * 955 ^ look * 197);
            o2 = blend + (t ^ blend);
            Integer.rotateRight(u2, this.seed & 31);
            Integer.highestOneBit(this.seed);
            for (int r = 0; r < 2; r++) {
                u2 += (p2 + o2) * 125 - Integer.rotateRight(p2, o2 & 31);
            }
            int z = 3;
            // Three rounds: z counts down from 3 and the loop stops when --z reaches 0.
            do {
                p2 -= (this.seed | u2) ^ u2 & 0x2d2;
                o2 += u2 << (u2 & 31);
            } while (--z > 0);
            // printable character in the range 32..95
            sb2.append((char)(((Integer.rotateLeft(p2, 5) - u2 ^ o2) & 63) + 32));
        }
        return sb2.toString();
    }

    /**
     * Like gcdMix, this takes the gcd of two positive long operands derived from a and b, then
     * XORs it with a seed-mixed int widened to long.
     */
    public long mixLongPair(int a, int b) {
        int m = a ^ b ^ this.seed;
        Integer.reverseBytes(m);
        int d = 936460417;
        int base = m - m ^ (Integer.reverseBytes(this.seed) ^ 0x37d14081);
        int shifted = base + 936460417;
        // pick is 0 to 3, so one of the four numbered cases always runs. Cases 1 and 3 replace d,
        // case 0 changes m, and case 2 changes base.
        int pick = shifted & 3;
        switch (pick) {
            case 0: m ^= Integer.rotateLeft(936460417, a & 31); break;
            case 1: d = 936460417 + (Integer.rotateLeft(936460417, a & 31) + (base - m)); break;
            case 2: base = (0x37d14081 | a) + shifted * 243; break;
            case 3: d = base - a; break;
            default: d = m ^ Integer.reverseBytes(m); break;
        }
        int acc = d - (Integer.rotateRight(d, d & 31) - this.seed * m);
        int k = 0;
        while (k++ < 2) {
            int ab = acc ^ (Integer.bitCount(m) ^ m);
            acc = ab - (Integer.reverseBytes(ab) ^ base ^ (m + m) * 787);
        }
        int offset = base - this.seed;
        int tail = offset ^ (Integer.rotateRight(offset, this.seed & 31) ^ m * a);
        long r = (long)a;
        // Offsets are computed in long, so abs of Integer.MIN_VALUE does not overflow. Adding at
        // least 1 keeps both operands non-zero for the modulo loop.
        long g = Math.abs(r) + (m & 255) + 1L;
        r = (long)b;
        long h = Math.abs(r) + (acc & 255) + 1L;
        long tmp;
        // Euclid's algorithm on the two derived operands
        while (h != 0L) {
            // Trace for g 6 and h 4: 6 % 4 = 2, giving 4 and 2; 4 % 2 = 0, giving 2 and 0, so the
            // gcd is 2.
            tmp = g % h;
            g = h;
            h = tmp;
        }
        long gg = g;
        // The int expression m ^ (rotateLeft(acc, 20) - tail) is sign-extended to long before the
        // XOR with the gcd.
        return gg ^ (m ^ Integer.rotateLeft(acc, 20) - tail);
    }
}
