/*
 * Turns primitive arrays, strings, string maps, integer matrices and int pairs into hashes,
 * transformed copies, text pieces, bucket tallies and running sums. It does this by pushing local
 * registers through fixed rounds of shifts, rotations, XORs and wrapping multiplies. The methods
 * read the public seed field and none of them writes it, so for a fixed seed each result depends
 * only on the arguments; chainMix also depends on util13.mixInt. Each method starts its registers
 * afresh, treats null input as empty and walks at most 32 array elements, 64 characters or 16 by
 * 16 cells. Several outputs pack two 32-bit words into one long.
 */
package app.hash150;

import app.hash149.util13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines over primitive arrays, strings, matrices and maps.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class mix8 {
    /**
     * Read afresh by the methods, several of them inside their loops through seedNow or this.seed,
     * so changing it between calls changes the results. Changing it from another thread during a
     * call can mix old and new values in one result.
     */
    public int seed = 167527;
    public final long salt;

    /**
     * Only salt is set here; seed already holds its field initializer, and callers may overwrite
     * it later because it is public and non-final.
     */
    public mix8() {
        salt = 798930972L;
    }

    /**
     * Folds up to 32 longs into one 64-bit hash; a null or empty array skips the loop and returns
     * the packed starting registers. The high half is rotateLeft(hash, 14) ^ state ^ mix and the
     * low half is hash.
     */
    public long mixLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 798931702;
        int mix = bitCount ^ 0x2f9ebaf6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < count; pos++) {
            long value = values[pos];
            // XOR of the high and low halves keeps all 64 bits in play: 0x0000000100000002 folds
            // to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int seedNow = this.seed;
            // state - (state + seedNow) simplifies to -seedNow, so after this statement state is
            // minus the seed whatever came before; for seed 167527 it is -167527.
            state -= state + seedNow;
            int next = mix + Integer.rotateLeft(hash, seedNow & 0x1f);
            hash ^= (state + folded) * 995;
            mix = next - (this.seed ^ state) ^ state;
            int rounds = 1;
            // rounds starts at 1, so the body runs once and the break fires on the second check;
            // the same one-pass loop shape recurs through the class.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (state ^ hash) equals hash only when state is 0.
                if ((state ^ hash) == hash) {
                    mix ^= state * folded ^ state >>> (hash & 0x1f);
                } else {
                    hash -= Integer.reverse(state) ^ mix;
                }
                rounds = remaining;
            }
            if ((state ^ mix) >= 24) {
                hash = hash + (state - mix - ((hash | hash) ^ hash & 0x3a3)) + ((folded | state) ^ state & 0x26b);
            } else {
                mix -= hash - folded + Integer.rotateRight(state, folded & 0x1f);
            }
        }
        // Shift binds tighter than XOR and the mask tighter still, so this is (high << 32) ^ (hash
        // & 0xffffffffL). Without the mask a negative hash would sign-extend and flip all 32 high
        // bits.
        return (long) (Integer.rotateLeft(hash, 14) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Produces one packed long per position, with size clamped to 0..64: a negative size gives an
     * empty list and 100 gives 64 entries. size is also folded into the starting state, so lists
     * built for different sizes can differ from their first element.
     */
    public List<Long> buildLongList(int size) {
        int state = seed ^ size;
        int reverse = Integer.reverse(state);
        int hash = 798931929;
        int mix = reverse ^ 0x2f9ebbd9;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, size));
        for (int pos = 0; pos < count; pos++) {
            hash = hash + mix ^ ((seed | state) ^ state & 0x2b0);
            int next = mix ^ (state >>> (state & 0x1f)) - (Integer.reverseBytes(pos) ^ mix);
            state += state * hash - (seed ^ state);
            Integer.highestOneBit(pos);
            Integer.highestOneBit(hash);
            // Three rounds, each shifting hash right by the current low five bits of state, which
            // changes between rounds.
            for (int round = 0; round < 3; round++) {
                state ^= hash >> (state & 0x1f);
            }
            mix = next - ((state | state) ^ state & 0x2b1 ^ hash * next);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // mix + hash differs from mix exactly when hash is nonzero.
                if (mix + hash != mix) {
                    mix -= mix * hash ^ ((seed | hash) ^ hash & 0x1c5);
                } else {
                    mix = (mix >>> (hash & 0x1f)) + (hash ^ remaining);
                }
                rounds = remaining;
            }
            // Subtraction binds tighter than XOR, so the high word is (rotateLeft(hash, 9) - mix)
            // ^ state; the low word is hash, masked against sign extension.
            out.add((long) (Integer.rotateLeft(hash, 9) - mix ^ state) << 32 ^ hash & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns min(length, 32) doubles. Each input is multiplied by a factor from 1 to 128 and
     * divided by |mix| + 1, both taken from the registers after that element's rounds. Both are
     * positive, so signs are kept, zeros stay zero and NaN or infinities pass through.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 798931280;
        int mix = bitCount ^ 0x2f9eb950;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int pos = 0; pos < count; pos++) {
            // Casting the long bit pattern to int keeps only its low 32 mantissa bits, so 1.0 and
            // 2.0, whose low bits are all zero, feed the same value here.
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int seedNow = this.seed;
            hash = (state ^ hash) + (mix + seedNow) ^ hash;
            int step = (hash ^ seedNow) + (mix + mix) * 307;
            int next = step ^ Integer.rotateRight(step, seedNow & 0x1f) - (Integer.lowestOneBit(hash) ^ hash);
            for (int round = 0; round < 2; round++) {
                hash ^= next * hash - (hash ^ mix);
            }
            state = next + (((bits | hash) ^ hash & 0xb5) + (Integer.reverseBytes(hash) ^ hash));
            // Masking with 0x7f gives 0..127, and adding one makes the factor 1..128. mix is
            // widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 instead
            // of staying negative, which keeps the divisor at least 1.
            out[pos] = values[pos] * (((Integer.rotateLeft(hash, 28) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Copies a string map into a new LinkedHashMap whose keys are prefix + original key + a hex
     * tag, in the source's iteration order. A null source gives an empty map and a null prefix
     * acts as empty. A null key or value becomes the text null through String.valueOf.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 798931377;
        int mix = reverse ^ 0x2f9eb9b1;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String cleanPrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's String.hashCode steers the branch and a later rotation, so entries reached
            // with the same registers but different keys get different tags.
            int keyHash = key.hashCode();
            int seedNow = this.seed;
            // All products wrap on overflow; limit is recomputed from the current registers for
            // every entry.
            int limit = ((mix + mix) * 369 - state * state) * seedNow + mix * mix;
            if ((hash ^ keyHash) >= limit) {
                mix += mix >> (seedNow & 0x1f);
                state = (hash + mix) * 949 + (Integer.bitCount(hash) ^ hash);
            } else {
                state = limit - mix ^ limit;
            }
            int step = mix - Integer.rotateLeft(state, state & 0x1f);
            mix = (step ^ hash * step) + Integer.rotateRight(hash, keyHash & 0x1f);
            int rounds = 3;
            // do-while with rounds 3 runs its body three times, with rounds 3, 2 and 1.
            do {
                if (Integer.rotateLeft(mix, this.seed & 0x1f) <= mix) {
                    hash -= state - state;
                } else {
                    state += state * hash - (this.seed + mix);
                }
            } while (--rounds > 0);
            // toHexString prints the int as unsigned with no leading zeros, so the tag is 1 to 8
            // lowercase hex digits. If two entries produce the same new key, the later put
            // replaces the earlier value.
            String newKey = cleanPrefix + key + Integer.toHexString(Integer.rotateLeft(hash, 22) ^ state ^ mix);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of text front to back, starting from key ^ seed. Null text
     * hashes like the empty string and returns a combination of the starting registers.
     */
    public int hashString(String text, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 798931864;
        int mix = reverseBytes ^ 0x2f9ebb98;
        String src = text == null ? "" : text;
        int count = Math.min(src.length(), 64);
        for (int pos = 0; pos < count; pos++) {
            char c = src.charAt(pos);
            // An arithmetic right shift of state by the low five bits of mix is compared with the
            // character code, deciding whether state and mix absorb the character on this step.
            if (state >> (mix & 0x1f) != c) {
                state += mix + mix;
                mix -= state + c;
            } else {
                hash += state ^ state;
            }
            // The character's low five bits choose the rotation distance: 'A' (65) and 'a' (97)
            // both give 1.
            int shift = c & 0x1f;
            int spread = mix + Integer.rotateRight(mix, shift) ^ Integer.rotateRight(hash, shift) + Integer.rotateLeft(hash, shift);
            int step = (spread + state) * 535 - (spread - (hash ^ spread + hash));
            hash = step - (spread << (step & 0x1f) ^ step);
            mix = spread & 6 ^ (c | spread);
        }
        // Addition binds tighter than XOR: (rotateLeft(hash, 27) + mix) ^ state.
        return Integer.rotateLeft(hash, 27) + mix ^ state;
    }

    /**
     * Cuts the first 64 characters, read last to first, into pieces, ending a piece whenever bit 2
     * of the mixed value is clear. Joining the pieces gives the reversed prefix; for example "abc"
     * can come back as ["cb", "a"]. No piece is empty.
     */
    public String[] splitChunks(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 798931234;
        int mix = reverse ^ 0x2f9eb922;
        String src = text == null ? "" : text;
        int count = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < count; pos++) {
            // Index count - 1 - pos walks backwards, so characters are appended in reverse order.
            char c = src.charAt(count - 1 - pos);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state + state) * 893 <= 9) {
                    int seeded = this.seed ^ hash;
                    state = Integer.reverse(state) ^ mix ^ seeded;
                } else {
                    hash += hash - hash;
                }
                rounds = remaining;
            }
            int seedNow = this.seed;
            int step = mix ^ ((state | seedNow) ^ state & 0x5c);
            hash -= (step + state) * 465;
            int next = step + (seedNow * state ^ ((step | c) ^ step & 0x106));
            mix = next + (hash - hash - (next + hash) * 333);
            current.append(c);
            // The tested value is (rotateLeft(hash, 23) - mix) ^ state, and & 4 isolates bit 2.
            if (((Integer.rotateLeft(hash, 23) - mix ^ state) & 4) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing piece left open when the last character did not trigger a cut. The
        // length check keeps empty strings out, so empty input yields a zero-length array.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Builds min(64, max(0, size)) packed longs, feeding the positions in descending order as v
     * runs from count - 1 down to 0.
     */
    public List<Long> buildLongChain(int size) {
        int reverse = Integer.reverse(seed ^ size);
        int hash = 798931737;
        int mix = reverse ^ 0x2f9ebb19;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, size));
        for (int i = 0; i < count; i++) {
            int v = count - 1 - i;
            int step = Integer.rotateRight(mix, hash & 0x1f) + (hash + v);
            int part = Integer.highestOneBit(seed) ^ step;
            int shift = mix & 0x1f;
            int spread = Integer.rotateLeft(mix, shift) + (seed ^ part);
            mix += Integer.rotateRight(mix, shift);
            int next;
            // Only when rotating spread lands exactly on part does the first branch also adjust
            // mix before next is built.
            if (Integer.rotateRight(spread, mix & 0x1f) == part) {
                mix -= (Integer.highestOneBit(spread) ^ spread) + ((seed | part) ^ part & 0x32f);
                int bits = mix & 0x1f;
                next = part ^ (spread << bits) + (part >> bits);
            } else {
                next = part + (part ^ spread);
            }
            // next ^ (reverse(v) ^ next) cancels next, leaving hash = Integer.reverse(v); for v =
            // 1 that is 0x80000000.
            hash = next ^ (Integer.reverse(v) ^ next);
            // The high word is rotateLeft(hash, 27) ^ spread ^ mix and the low word is hash,
            // masked to avoid sign extension.
            long pack = (long) (Integer.rotateLeft(hash, 27) ^ spread ^ mix) << 32 ^ hash & 0xffffffffL;
            out.add(pack);
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes, each the low eight bits of a value mixed from registers that
     * key ^ seed initializes and that each position advances.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int hash = 798930983;
        int mix = bitCount ^ 0x2f9eb827;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = data[i];
            int step = hash - Integer.rotateLeft(state, mix & 0x1f);
            state ^= step;
            // Four passes, with rounds counting 4 down to 1, each folding step back into itself
            // through a wrapping multiply and a shift by its own low five bits.
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int part = step - (mix + step) * 385;
                step = part + ((part << (part & 0x1f)) + (Integer.bitCount(part) ^ part));
                rounds = remaining;
            }
            hash = step ^ seed ^ mix + mix;
            int mapped = Integer.rotateLeft(hash, 8) + mix ^ state;
            // The byte cast keeps the low eight bits, so bit 7 of mapped becomes the sign.
            out[i] = (byte) mapped;
        }
        return out;
    }

    /**
     * Scans up to 32 values, computes a mixed value for each, and returns the index of the last
     * one whose mixed value equals target, or -1 when none does or values is null. target also
     * seeds state, so the same array yields different mixed values for different targets.
     */
    public int findIndex(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int hash = 798931378;
        int mix = bitCount ^ 0x2f9eb9b2;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int step = hash ^ (Integer.bitCount(mix) ^ mix) - (state ^ state);
            int rounds = 3;
            do {
                // seed * mix wraps on overflow, so the comparison can flip for large registers.
                if (seed * mix < state) {
                    step += (state | step) ^ state & 0x20a ^ step * v;
                } else {
                    step -= (mix + state) * 285;
                }
            } while (--rounds > 0);
            int next;
            if (step >>> (v & 0x1f) < step) {
                mix += (mix | mix) ^ mix & 0x3a9 ^ ((step | mix) ^ step & 0x2db);
                next = step - Integer.rotateLeft(step, state & 0x1f);
            } else {
                next = step + (Integer.reverse(step) ^ mix);
            }
            int mix1 = (Integer.highestOneBit(state) ^ mix) - (state - mix);
            mix = (mix1 << (mix1 & 0x1f)) - (next + next) + mix1;
            hash = next + (Integer.rotateRight(state, mix & 0x1f) ^ next - mix);
            int out = Integer.rotateLeft(hash, 1) ^ state ^ mix;
            // Later matches overwrite index, so the last match wins, not the first.
            if (out == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Sorts up to 32 values, read last to first, into buckets 0, 1 and 2 of a TreeMap, so
     * iteration follows ascending bucket number and only buckets that received a value appear.
     * Each stored entry is v ^ mix, not v itself.
     */
    public Map<Integer, List<Integer>> bucketIntegers(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 798931123;
        int mix = bitCount ^ 0x2f9eb8b3;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[count - 1 - i];
            mix ^= (hash >> (state & 0x1f)) - (mix - state);
            int step = hash + state * mix;
            hash = step + (step + mix + (mix ^ mix));
            int rounds = 3;
            do {
                if ((hash + rounds) * 41 != mix) {
                    mix -= (state + v) * 505 + (Integer.reverse(hash) ^ hash);
                } else {
                    hash ^= Integer.reverse(this.seed) ^ hash;
                }
            } while (--rounds > 0);
            int part = state ^ (state ^ mix) - ((state | hash) ^ state & 0x17f);
            state = part + (part ^ mix);
            // Clearing the sign bit before % keeps the index in 0..2; Java's remainder takes the
            // dividend's sign, so -7 % 3 would be -1.
            int bucket = ((Integer.rotateLeft(hash, 13) - mix ^ state) & 0x7fffffff) % 3;
            // A bucket's list is created lazily the first time that bucket is used.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Like splitChunks, walks the first 64 characters backwards and cuts them into pieces. Here a
     * cut happens when bit 0 of the mixed value is clear, and the result is a List.
     */
    public List<String> chunkStrings(String text) {
        int state = this.seed;
        Integer.reverse(state);
        String src = text == null ? "" : text;
        int count = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int hash = 798931612;
        for (int i = 0; i < count; i++) {
            char c = src.charAt(count - 1 - i);
            int shift = hash & 0x1f;
            int rotated = Integer.rotateLeft(state, shift);
            int step = rotated * c ^ (hash + rotated) * 741;
            // mix is local to each character and rebuilt from step and hash on every iteration;
            // only state and hash carry over.
            int mix = step - (hash >> (step & 0x1f));
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The ternary picks what is subtracted by comparing with 7 a rotation of hash by
                // the seed's low five bits.
                state -= Integer.rotateRight(hash, this.seed & 0x1f) <= 7
                        ? Integer.rotateLeft(hash, c & 0x1f) ^ (Integer.bitCount(hash) ^ state)
                        : (Integer.lowestOneBit(hash) ^ mix) + (state & 0x3b1 ^ (state | remaining));
                rounds = remaining;
            }
            Integer.rotateLeft(mix, shift);
            Integer.rotateLeft(mix, this.seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                hash += mix >> (hash & 0x1f);
            }
            int spread = (mix + state) * 379 - (state + c) * 497;
            state ^= (state + state) * 655 + (Integer.bitCount(spread) ^ spread);
            current.append(c);
            // Addition binds tighter than XOR: (rotateLeft(hash, 9) + spread) ^ state.
            if (((Integer.rotateLeft(hash, 9) + spread ^ state) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Scales up to 32 doubles the way scaleDoubles does: a factor of 1..128 from the masked
     * registers and a divisor of |scale| + 1, so signs, zeros and NaN carry through.
     */
    public double[] mixDoubles(double[] values) {
        Integer.bitCount(seed);
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        int hash = 798931536;
        for (int i = 0; i < count; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            // hash ^ hash is 0, so zero is always 0. The terms that use it reduce to step = hash +
            // rotateRight(hash, seed & 31) and, in the next statement, hash ^= hash - seed.
            int zero = hash ^ hash;
            int step = hash - zero + Integer.rotateRight(hash, seed & 0x1f);
            hash ^= zero * hash + (hash - seed);
            int rounds = 3;
            // Three squaring rounds mix into hash the low 32 bits of the value's IEEE 754 pattern;
            // the square wraps on overflow.
            do {
                int sum = hash + v;
                hash = sum ^ sum * sum;
            } while (--rounds > 0);
            // Arithmetic right shift of step by the seed's low five bits; with seed 167527 the
            // shift is 7.
            int scale = zero + (step >> (seed & 0x1f));
            double factor = ((Integer.rotateLeft(hash, 25) ^ step ^ scale) & 0x7f) + 1.0;
            double denom = Math.abs((double) scale) + 1.0;
            out[i] = values[i] * factor / denom;
        }
        return out;
    }

    /**
     * Maps the first 64 characters, last to first, to a string of the same length made of
     * characters from ' ' (32) to '_' (95); null gives an empty string.
     */
    public String mixString(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 798931656;
        int mix = reverseBytes ^ 0x2f9ebac8;
        String src = text == null ? "" : text;
        int count = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = src.charAt(count - 1 - i);
            int last = state ^ (Integer.reverse(hash) ^ hash ^ hash + c);
            for (int j = 0; j < 3; j++) {
                last += mix ^ last ^ (Integer.highestOneBit(last) ^ last);
            }
            // mix ^ (mix ^ c) is c, so mix becomes the character code itself, for example 97 for
            // 'a'.
            mix ^= mix ^ c;
            int seedNow = this.seed;
            hash ^= last + seedNow + (mix ^ c);
            int part = (last ^ seedNow) - ((c | mix) ^ mix & 0x128);
            for (int j = 0; j < 2; j++) {
                hash ^= Integer.rotateRight(mix, mix & 0x1f);
                // By precedence this subtracts (part | j) ^ (part & 0x3a7) ^ ((mix | j) ^ (mix &
                // 0x2ea)) from part.
                part -= (part | j) ^ part & 0x3a7 ^ ((mix | j) ^ mix & 0x2ea);
            }
            state = part + (((mix | part) ^ mix & 0x35b) - ((this.seed | mix) ^ mix & 0x15c));
            // Masking to 0..63 and adding 32 keeps every output character in the printable range.
            char mapped = (char) (((Integer.rotateLeft(hash, 14) - mix ^ state) & 0x3f) + 32);
            out.append(mapped);
        }
        return out.toString();
    }

    /**
     * Replaces each of up to 32 values with a mixed int, then sorts the mixed ints in place. The
     * returned array holds those mixed ints in sorted order, not the inputs.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 798931812;
        int mix = bitCount ^ 0x2f9ebb64;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // mix - mix - (mix ^ hash) is -(mix ^ hash), so step = mix + (mix ^ hash).
            int step = mix - (mix - mix - (mix ^ hash));
            // step - step is 0 and XOR with 0 changes nothing, so this subtracts v + hash and
            // leaves hash = -v; for v = 5, hash becomes -5.
            hash -= v + hash ^ step - step;
            int part = step ^ ((step | hash) ^ step & 0x29 ^ (this.seed ^ hash));
            int rounds = 2;
            // Two passes, using rounds 2 and then 1 as the rotation distance.
            do {
                int spread = state - (Integer.highestOneBit(state) ^ hash);
                state = Integer.rotateLeft(part, rounds & 0x1f) - (spread ^ Integer.lowestOneBit(this.seed));
            } while (--rounds > 0);
            mix = part + (state ^ hash);
            out[i] = Integer.rotateLeft(hash, 16) ^ state ^ mix;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < count; i++) {
            // Insertion sort shifts larger elements right (smaller ones when descending) and drops
            // current into the gap. The strict comparison keeps equal values in their input order.
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The inner loop stops one slot left of the gap, so j is advanced before the store.
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Has the same contract as findIndex with a different mixing path: it returns the last index
     * whose mixed value equals target, or -1.
     */
    public int locateIndex(int[] values, int target) {
        int state = seed ^ target;
        int mix = 0x2f9eb85f ^ Integer.bitCount(state);
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int shift = mix & 0x1f;
            int spread = Integer.rotateRight(mix, shift) + Integer.rotateRight(state, shift);
            int step = (spread + mix) * 127 + Integer.rotateLeft(spread, seed & 0x1f);
            int rounds = 2;
            do {
                // step - step is 0, so this tests whether mix is non-negative.
                if (step - step <= mix) {
                    mix = (step + spread) * 429;
                } else {
                    step -= (mix + mix) * 629 - (step ^ mix);
                }
            } while (--rounds > 0);
            state = step - ((v + mix) * 189 - (Integer.highestOneBit(mix) ^ spread));
            // Compares (rotateLeft(spread, 14) - mix) ^ state with target.
            if ((Integer.rotateLeft(spread, 14) - mix ^ state) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Rewrites map keys the way prefixMapKeys does, as prefix, original key and hex tag in source
     * order, handling null source, prefix, keys and values the same way. The tag is derived
     * through a branch chosen from hash.
     */
    public Map<String, String> hashMapKeys(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 798931203;
        int mix = reverseBytes ^ 0x2f9eb903;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String cleanPrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            int step = mix ^ state - keyHash;
            // & binds looser than *, so the low two bits of the wrapped product select the branch.
            int selector = (hash + hash) * 529 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        Integer.rotateRight(step, state & 0x1f);
                    } else {
                        state -= Integer.rotateRight(state, this.seed & 0x1f);
                    }
                } else {
                    step -= ((state | state) ^ state & 0x202) - Integer.rotateRight(state, keyHash & 0x1f);
                }
            } else {
                state += Integer.highestOneBit(this.seed) ^ step;
            }
            int part = (state | step) ^ state & 0xef;
            hash = part + (Integer.bitCount(step) ^ part);
            mix = step ^ hash ^ Integer.rotateRight(state, step & 0x1f);
            state = (Integer.bitCount(keyHash) ^ mix) + (hash - hash);
            // The tag is toHexString((rotateLeft(hash, 14) - mix) ^ state); a colliding new key
            // overwrites the earlier entry.
            String newKey = cleanPrefix + key + Integer.toHexString(Integer.rotateLeft(hash, 14) - mix ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits a running total: out[i] is the wrapping long sum of the packed words of elements 0..i,
     * so out[0] is just the first packed word.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 798931266;
        int mix = bitCount ^ 0x2f9eb942;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            // A fresh four-slot array for each element; the slots are folded into step in index
            // order, so their order affects step.
            int[] rot = new int[4];
            int v = values[i];
            int step = hash - ((hash << (mix & 0x1f)) - hash * hash);
            rot[0] = mix * mix;
            rot[1] = this.seed ^ state;
            rot[2] = Integer.rotateRight(state, step & 0x1f);
            rot[3] = (v + state) * 221;
            for (int k = 0; k < 4; k++) {
                step -= (rot[k] + mix) * 39 + Integer.rotateRight(step, state & 0x1f);
            }
            state ^= this.seed + step;
            hash = step ^ state >>> (state & 0x1f);
            // The sum wraps silently on long overflow.
            acc += (long) (Integer.rotateLeft(hash, 24) + mix ^ state) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in reading order, cutting after a character whenever bits 0
     * and 2 of the mixed value are both clear, as tested by mask 5.
     */
    public List<String> splitTokens(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 798931763;
        int mix = bitCount ^ 0x2f9ebb33;
        String src = text == null ? "" : text;
        int count = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = src.charAt(i);
            int step = hash - (((state | c) ^ state & 8) - ((mix | hash) ^ mix & 0x17e));
            hash = step & 0x117 ^ (step | mix);
            mix ^= Integer.reverseBytes(hash);
            // Four passes, with remaining taking the values 3, 2, 1 and 0 as it feeds bitCount.
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int part = hash + ((mix | state) ^ mix & 0x73);
                hash = part - (this.seed * part + (Integer.bitCount(remaining) ^ part));
                rounds = remaining;
            }
            current.append(c);
            if (((Integer.rotateLeft(hash, 27) + mix ^ state) & 5) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the unfinished last token; empty input returns an empty list.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Last-match search like findIndex: target seeds state, and the method returns the index of
     * the last element whose mixed value equals target, or -1.
     */
    public int searchIndex(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int hash = 798931145;
        int mix = bitCount ^ 0x2f9eb8c9;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Combines the value's popcount and highest set bit with state; for v = 12 those are 2
            // and 8.
            int step = mix + ((Integer.bitCount(v) ^ state) - (Integer.highestOneBit(v) ^ state));
            state ^= hash & 0x226 ^ hash;
            Integer.rotateLeft(step, hash & 0x1f);
            // state ^ state is 0 and step | step is step, so z = step ^ (step & 0x66), which is
            // step with bits 0x66 cleared: 0xff becomes 0x99.
            int z = (state ^ state) + ((step | step) ^ step & 0x66);
            mix = step - (((state | z) ^ state & 0x2a3) + (state + v));
            // Each pass sets state to 2 * state + z, with wrapping.
            for (int j = 0; j < 2; j++) {
                state += z + state;
            }
            hash = z ^ (v ^ mix);
            // The compared value is (rotateLeft(hash, 16) - mix) ^ state.
            int out = Integer.rotateLeft(hash, 16) - mix ^ state;
            if (out == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Returns 11 weighted bucket tallies over up to 64 positions. Each position adds (mix & 3) +
     * 1, that is 1 to 4, to one bucket, so the tallies sum to between count and 4 * count.
     */
    public int[] charCounts(String text) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x2f9eb845;
        String src = text == null ? "" : text;
        int count = Math.min(src.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < count; i++) {
            src.charAt(count - 1 - i);
            Integer.rotateRight(mix, state & 0x1f);
            int step = mix * mix - (mix + 798931013);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // In the single pass remaining is 0, so Integer.reverse(remaining) is 0 and the
                // XOR gives back mix unchanged.
                step = 798931013 - mix + (Integer.reverse(remaining) ^ mix);
                rounds = remaining;
            }
            state = step + (mix * 798931013 + (this.seed + 798931013) * 215);
            int passes = 3;
            int folded;
            // Each of the three passes XORs state with the same value and recomputes folded; only
            // the last folded is used afterwards.
            do {
                state ^= Integer.lowestOneBit(this.seed) ^ 0x2f9eb845;
                folded = Integer.reverse(state) ^ state;
            } while (--passes > 0);
            mix = (folded + state) * 611 + (folded ^ 0x2f9eb845);
            // Masking then % 11 gives a bucket index in 0..10.
            int bucket = ((Integer.rotateLeft(798931013, 10) + mix ^ state) & 0x7fffffff) % 11;
            buckets[bucket] = buckets[bucket] + ((mix & 3) + 1);
        }
        return buckets;
    }

    /**
     * Hashes one int with the seed. The test (constant ^ state) >= state decides whether hash is
     * replaced by a value derived from state and whether step is built by subtraction or by
     * rotation.
     */
    public int mixSingle(int value) {
        int state = seed ^ value;
        int reverse = Integer.reverse(state);
        int hash = 798931592;
        int mix = reverse ^ 0x2f9eba88;
        int step;
        if ((0x2f9eba88 ^ state) >= state) {
            step = mix - (798931592 - state + (state + mix) * 287);
            hash = (798931592 + state) * 285;
        } else {
            step = Integer.rotateRight(mix, seed & 0x1f);
        }
        // Arithmetic shift by the value's low five bits; for value 33 the shift is 1.
        int shifted = hash >> (value & 0x1f);
        int part = step + (hash - hash ^ shifted * hash);
        int spread = shifted + ((value + hash) * 439 ^ ((part | part) ^ part & 0x4e));
        // Evaluates as (rotateLeft(hash, 26) - part) ^ spread.
        return Integer.rotateLeft(hash, 26) - part ^ spread;
    }

    /**
     * Hashes up to 64 characters from key ^ seed, reading them last to first, the opposite order
     * to hashString.
     */
    public int hashReversed(String text, int key) {
        int state = key ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 798931664;
        int mix = bitCount ^ 0x2f9ebad0;
        String src = text == null ? "" : text;
        int count = Math.min(src.length(), 64);
        for (int i = 0; i < count; i++) {
            mix -= mix + state - (hash - src.charAt(count - 1 - i));
            hash -= (state + mix) * 979;
            // Each of the three rounds folds hash and seed into state, then state into mix.
            for (int j = 0; j < 3; j++) {
                int seedNow = this.seed;
                state ^= hash + seedNow;
                mix -= seedNow * state + (Integer.bitCount(mix) ^ state);
            }
            int step = state - (hash - hash);
            int rounds = 2;
            // Two passes, with remaining equal to 1 and then 0 inside the hash update.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                step -= Integer.rotateLeft(step, hash & 0x1f);
                hash += hash + remaining + (mix - this.seed);
                rounds = remaining;
            }
            // Addition binds tighter than XOR: step + ((step + mix) ^ ((hash + mix) * 773)).
            state = step + (step + mix ^ (hash + mix) * 773);
        }
        return Integer.rotateLeft(hash, 19) + mix ^ state;
    }

    /**
     * Nine weighted bucket tallies over up to 64 characters read last to first; each character
     * adds 1 to 4 to one bucket.
     */
    public int[] bucketCounts(String text) {
        int bitCount = Integer.bitCount(seed);
        int hash = 798931066;
        int mix = bitCount ^ 0x2f9eb87a;
        String src = text == null ? "" : text;
        int count = Math.min(src.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < count; i++) {
            char c = src.charAt(count - 1 - i);
            int step = (hash + c) * 271;
            int part = seed + step - Integer.rotateLeft(step, c & 0x1f);
            int offset = seed + mix;
            // Three XORs with the same offset equal one, since two of them cancel.
            for (int j = 0; j < 3; j++) {
                part ^= offset;
            }
            hash = part - mix - seed * part + part;
            // Masking then % 9 gives a bucket index in 0..8.
            int bucket = ((offset ^ Integer.rotateLeft(hash, 27) ^ mix) & 0x7fffffff) % 9;
            buckets[bucket] = buckets[bucket] + ((mix & 3) + 1);
        }
        return buckets;
    }

    /**
     * Mixes two ints and the seed into one. a and b enter symmetrically through b ^ a ^ seed, but
     * a is also used alone later, so swapping the arguments can change the result.
     */
    public int combine(int a, int b) {
        int result = b ^ a ^ seed;
        int reverse = Integer.reverse(result);
        int hash = 798931419;
        int sample = reverse ^ 0x2f9eb9db;
        int left;
        int right;
        // A wrapping product compared with a constant chooses between two ways of setting hash,
        // left and right.
        if ((result + sample) * 925 < 798931419) {
            hash = 0x2f9eb9db ^ 798931419 + result;
            left = result | a;
            right = result & 0x2f5;
        } else {
            left = 798931419 + sample;
            right = left * 619;
        }
        int mix = sample - (left ^ right);
        int part = result ^ result * a + (hash >>> (result & 0x1f)) ^ mix + a;
        int spread = (Integer.rotateRight(mix, a & 0x1f) ^ mix) - part;
        // + binds tighter than ^: part ^ (rotateLeft(hash, 14) + spread).
        return part ^ Integer.rotateLeft(hash, 14) + spread;
    }

    /**
     * Eleven weighted bucket tallies over the first 64 characters in reading order.
     */
    public int[] charHistogram(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 798931299;
        int mix = bitCount ^ 0x2f9eb963;
        String src = text == null ? "" : text;
        int count = Math.min(src.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < count; i++) {
            int step = hash - (hash - src.charAt(i) ^ (this.seed ^ state)) ^ state;
            int part = state - step - (step ^ Integer.reverse(step));
            int spread = part + ((Integer.reverseBytes(this.seed) ^ part) - (Integer.bitCount(part) ^ mix));
            hash = (this.seed ^ state) + spread;
            // state * hash equals hash when state is 1 or hash is 0, and also for some wrapped
            // products.
            if (state * hash == hash) {
                state -= Integer.rotateRight(hash, hash & 0x1f) + (this.seed + mix);
                mix = (mix + mix) * 121;
            } else {
                state += ((hash | hash) ^ hash & 0x14b) + (state ^ state);
            }
            int bucket = ((Integer.rotateLeft(hash, 23) ^ state ^ mix) & 0x7fffffff) % 11;
            buckets[bucket] = buckets[bucket] + ((mix & 3) + 1);
        }
        return buckets;
    }

    /**
     * Accumulates by XOR rather than by sum: out[i] is the XOR of the packed words of positions
     * 0..i, each with step in its low half.
     */
    public long[] prefixSums(int[] values) {
        int state = this.seed;
        int hash = 0x2f9eb881 ^ Integer.bitCount(state);
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Two passes of hash += seed ^ hash, with wrapping.
            for (int j = 0; j < 2; j++) {
                hash += this.seed ^ hash;
            }
            int seedNow = this.seed;
            int step = state + seedNow + Integer.rotateLeft(hash, seedNow & 0x1f);
            state = Integer.rotateLeft(hash, hash & 0x1f) - (hash + step);
            // The high word is (rotateLeft(step, 7) + hash) ^ state and the low word is step,
            // masked.
            acc ^= (long) (Integer.rotateLeft(step, 7) + hash ^ state) << 32 ^ step & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes two ints with the seed. op, the low two bits of result plus a constant, selects one
     * nested branch before the final combination.
     */
    public int mixPair(int a, int b) {
        int result = b ^ a ^ seed;
        int reverse = Integer.reverse(result);
        int hash = 798931688;
        int sample = reverse ^ 0x2f9ebae8 ^ 798931688 - a;
        int op = result + 798931688 & 3;
        if (op != 0) {
            if (op != 1) {
                if (op != 2) {
                    if (op != 3) {
                        result += (Integer.highestOneBit(a) ^ sample) + Integer.rotateLeft(sample, a & 0x1f);
                    } else {
                        sample ^= Integer.rotateLeft(sample, result & 0x1f);
                    }
                } else {
                    int rotated = Integer.rotateRight(sample, 8);
                    result ^= Integer.rotateRight(sample, 8) ^ rotated;
                }
            } else {
                // Only this branch replaces hash, which changes the mix computed after the
                // branches.
                hash = 798931688 - (Integer.rotateLeft(result, seed & 0x1f) - Integer.rotateLeft(798931688, result & 0x1f));
            }
        } else {
            result += result ^ result ^ ((sample | result) ^ sample & 0x219);
        }
        int mix = hash - ((hash | result) ^ hash & 0x253);
        // Combines highestOneBit(result), sample, result and rotateLeft(mix, 26) by XOR.
        return Integer.highestOneBit(result) ^ sample ^ (result ^ Integer.rotateLeft(mix, 26));
    }

    /**
     * Counts the first 32 strings under derived keys: the trimmed string, with null as empty, plus
     * a hex tag from 0 to 1f. The map keeps first-seen order. Equal strings share a count only
     * when their tags also match, because the tag comes from the registers at that position.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 798931028;
        int mix = bitCount ^ 0x2f9eb854;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String value = values[i];
            if (value != null) {
                value.hashCode();
            }
            int step = mix - (state + hash ^ (Integer.reverseBytes(hash) ^ mix));
            state = hash >> (hash & 0x1f);
            hash ^= state ^ hash;
            for (int j = 0; j < 4; j++) {
                int part = state - ((hash | hash) ^ hash & 0x1b9);
                state = part ^ ((hash | j) ^ hash & 0x38b ^ part - part);
            }
            int next = step - (Integer.rotateRight(state, step & 0x1f) ^ state - step);
            mix = next - ((next | hash) ^ next & 0x265);
            String key = values[i];
            // Masking with 0x1f limits the tag to 0..31, one or two hex digits; for example " ab "
            // with tag 26 becomes "ab1a".
            String keyName = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 20) ^ state ^ mix) & 0x1f);
            // A key not yet present starts at 1; otherwise its count becomes one more than the
            // stored value.
            Integer prev = counts.get(keyName);
            int val = 1;
            if (prev != null) {
                val = 1 + prev.intValue();
            }
            counts.put(keyName, val);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs, last to first, into one packed long; each long is first reduced to 32
     * bits by XOR of its halves.
     */
    public long foldReversed(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 798931620;
        int mix = reverse ^ 0x2f9ebaa4;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[count - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int seedNow = this.seed;
            state += mix + seedNow;
            int shift = state & 0x1f;
            int next;
            // Compares state ^ seed with the folded element to choose between a shifted,
            // multiplied mix and a plain rotation of hash.
            if ((state ^ seedNow) >= folded) {
                next = state >> shift ^ ((hash | folded) ^ hash & 0x1f6) + (hash + state) * 631;
            } else {
                next = Integer.rotateRight(hash, seedNow & 0x1f);
            }
            hash += Integer.rotateLeft(hash, folded & 0x1f);
            mix = next ^ Integer.rotateLeft(hash, next & 0x1f);
        }
        // The high word is (rotateLeft(hash, 11) + mix) ^ state and the low word is hash.
        return (long) (Integer.rotateLeft(hash, 11) + mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Running wrapping sum of packed words, where out[i] covers positions 0..i.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = this.seed;
        Integer.reverse(state);
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        int hash = 798931878;
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int folded = Integer.reverse(hash) ^ hash;
            int shift = hash & 0x1f;
            int step = folded - (state >> shift);
            state += (hash | state) ^ hash & 0x173;
            Integer.reverseBytes(step);
            Integer.highestOneBit(this.seed);
            Integer.rotateLeft(state, v & 0x1f);
            // Unsigned shift of hash by its own low five bits, XORed back into it.
            hash ^= hash >>> shift;
            int rounds = 4;
            int mix;
            // Four passes recompute mix; only the value from the last pass reaches the packed
            // word.
            do {
                mix = (hash << (state & 0x1f)) + (Integer.highestOneBit(v) ^ state);
                state ^= hash ^ hash;
            } while (--rounds > 0);
            acc += (long) (Integer.rotateLeft(hash, 8) - mix ^ state) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Last-match search: returns the index of the last element whose mixed value equals target, or
     * -1.
     */
    public int findIndexOf(int[] values, int target) {
        int state = this.seed ^ target;
        int bitCount = Integer.bitCount(state);
        int hash = 798931323;
        int mix = bitCount ^ 0x2f9eb97b;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int base;
            // hash + state equals state only when hash is 0.
            if (hash + state == state) {
                hash = mix - v;
                base = state ^ this.seed + mix;
            } else {
                base = state - (hash - state);
            }
            int z = base ^ hash >>> (this.seed & 0x1f);
            int rounds = 2;
            // Two passes, each updating mix and resetting hash to z - seed.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix -= (hash | mix) ^ mix & 0xda;
                hash = z - this.seed;
                rounds = remaining;
            }
            mix -= Integer.rotateRight(mix, v & 0x1f);
            int seedNow = this.seed;
            state = z + (Integer.rotateLeft(mix, seedNow & 0x1f) ^ (z ^ seedNow));
            // The compared value is (rotateLeft(hash, 11) + mix) ^ state.
            int out = Integer.rotateLeft(hash, 11) + mix ^ state;
            if (out == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Hashes up to 64 characters in reading order, starting from key ^ seed.
     */
    public int hashForward(String text, int key) {
        int state = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 798931506;
        int mix = reverseBytes ^ 0x2f9eba32;
        String src = text == null ? "" : text;
        int count = Math.min(src.length(), 64);
        for (int i = 0; i < count; i++) {
            char c = src.charAt(i);
            // Four passes, each subtracting from mix the value of state shifted left by the
            // character's low five bits.
            for (int j = 0; j < 4; j++) {
                mix -= state << (c & 0x1f);
                state -= mix ^ mix;
            }
            int seedNow = this.seed;
            int step = (state + hash) * 149 ^ state * seedNow;
            int part = hash + (seedNow + state - (state ^ state));
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (step - step <= 28) {
                    step = state >>> (c & 0x1f) ^ state << (state & 0x1f);
                } else {
                    int rotated = Integer.rotateRight(part, state & 0x1f);
                    part = Integer.rotateRight(step, part & 0x1f) + rotated;
                }
                rounds = remaining;
            }
            mix = step + (step + part ^ step + state);
            hash = part ^ (Integer.lowestOneBit(this.seed) ^ state ^ state + part);
        }
        // XOR of rotateLeft(hash, 8), state and mix.
        return Integer.rotateLeft(hash, 8) ^ state ^ mix;
    }

    /**
     * Scrambles one int with the seed. op, the low two bits of a masked blend of state and seed,
     * picks one adjustment. Then four rounds each update either step or state, depending on
     * whether step - part <= state.
     */
    public int scrambleInt(int value) {
        int state = this.seed ^ value;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 798931536;
        int mix = reverseBytes ^ 0x2f9eba50;
        // By precedence this is mix ^ (rotateRight(state, 16) + (mix >> 16)); rotating by 16 swaps
        // the halves of state.
        int step = mix ^ Integer.rotateRight(state, 16) + (mix >> 16);
        int seedNow = this.seed;
        int op = ((state | seedNow) ^ state & 0x1f5) & 3;
        int round = 0;
        if (op != 0) {
            if (op != 1) {
                if (op != 2) {
                    if (op != 3) {
                        hash = -854901392;
                    } else {
                        state -= 0 - (state << (state & 0x1f));
                    }
                } else {
                    hash = 798931536 - (state - state);
                }
            } else {
                step -= (step | seedNow) ^ step & 0x3a7;
            }
        } else {
            state += (step + step) * 733;
        }
        int part = hash + (((value | state) ^ state & 0x1fb) + (step - seedNow));
        for (; round < 4; round++) {
            if (step - part <= state) {
                step -= this.seed + part;
            } else {
                state += (state | round) ^ state & 0x235 ^ step + part;
            }
        }
        int seedAgain = this.seed;
        // The rotation by 8 applies to the whole expression part ^ (... + rotateRight(step, ...))
        // before the XOR with state and step.
        return Integer.rotateLeft(part ^ ((part | seedAgain) ^ part & 0x161) + Integer.rotateRight(step, seedAgain & 0x1f), 8) ^ state ^ step;
    }

    /**
     * Encodes up to 32 bytes under key ^ seed. Each byte's value enters result, sample and hash,
     * so each output byte depends on that byte and on all earlier ones.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int result = key ^ this.seed;
        int reverse = Integer.reverse(result);
        int hash = 798931844;
        int sample = reverse ^ 0x2f9ebb84;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            int[] m = new int[4];
            byte v = data[i];
            m[0] = (result | sample) ^ result & 0x63;
            // v is sign-extended when widened, so byte -1 becomes int -1 and flips every bit of
            // sample.
            m[1] = sample ^ v;
            // v & 0x1f gives 0..31 even for negative bytes: -1 & 31 is 31.
            m[2] = sample << (v & 0x1f);
            m[3] = sample >>> (sample & 0x1f);
            // Adds the four terms into result in order, with wrapping.
            for (int j = 0; j < 4; j++) {
                result += m[j];
            }
            sample -= (hash | sample) ^ hash & 0x38c ^ (sample + hash) * 501;
            int seedNow = this.seed;
            int step = hash - (hash >>> (result & 0x1f) ^ ((sample | seedNow) ^ sample & 0x358));
            result += (sample + step) * 309;
            hash = step - ((result ^ seedNow) + ((v | sample) ^ sample & 0xa3));
            int mapped = Integer.rotateLeft(hash, 6) + sample ^ result;
            // Only the low eight bits of mapped are kept.
            out[i] = (byte) mapped;
        }
        return out;
    }

    /**
     * Maps up to 64 characters, last to first, to printable characters from 32 to 95; the output
     * length equals the number of characters processed.
     */
    public String encodeString(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 798931192;
        int mix = reverseBytes ^ 0x2f9eb8f8;
        String src = text == null ? "" : text;
        int count = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = src.charAt(count - 1 - i);
            mix -= Integer.rotateLeft(state, hash & 0x1f);
            int step = hash - ((Integer.highestOneBit(mix) ^ mix) + (this.seed + hash) * 579);
            hash = step - (step + state - (step - mix));
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // hash + state wraps, so large registers can still pass this test.
                if (hash + state <= 9) {
                    state ^= state - c;
                } else {
                    hash -= mix * mix;
                }
                rounds = remaining;
            }
            char mapped = (char) (((Integer.rotateLeft(hash, 7) - mix ^ state) & 0x3f) + 32);
            out.append(mapped);
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters in reading order, cutting after a character when bit 1 of
     * (constant + result) ^ state is clear.
     */
    public String[] splitByBit(String text) {
        int state = this.seed;
        int result = Integer.reverse(state) ^ 0x2f9ebb67;
        String src = text == null ? "" : text;
        int count = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = src.charAt(i);
            int rounds = 3;
            do {
                // result * result wraps, so the square can be negative and pass the test.
                if (result * result <= 798931815) {
                    result = result << (result & 0x1f) ^ (0x2f9ebb67 ^ state);
                } else {
                    result += state + 798931815;
                }
            } while (--rounds > 0);
            Integer.bitCount(798931815);
            // state + state + state triples state for each character, so 2 becomes 6.
            state += state + state;
            // Integer.reverse moves the character's bits to the top: 'A' (0x41) becomes
            // 0x82000000.
            int part = Integer.reverse(c) ^ 0x2f9ebb67;
            result = part ^ ((state + part) * 889 ^ part >>> (state & 0x1f));
            current.append(c);
            if (((Integer.rotateLeft(798931815, 20) + result ^ state) & 2) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Running wrapping sum: out[i] is the sum of the packed words of positions 0..i.
     */
    public long[] runningSums(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 798931939;
        int mix = bitCount ^ 0x2f9ebbe3;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int[] parts = new int[3];
            int v = values[i];
            parts[0] = (hash + hash) * 415;
            parts[1] = mix * v;
            parts[2] = mix + v;
            // Each pass sets state to -state - ((parts[k] | mix) ^ (mix & 0x1e)), folding the
            // three parts in order.
            for (int k = 0; k < 3; k++) {
                state -= ((parts[k] | mix) ^ mix & 0x1e) + (state + state);
            }
            hash += Integer.rotateLeft(mix, mix & 0x1f);
            int rounds = 2;
            do {
                int delta;
                // The test is on a wrapping sum compared with 20.
                if (state + hash > 20) {
                    state ^= Integer.reverse(v);
                    delta = Integer.reverse(this.seed) ^ hash;
                } else {
                    delta = (hash >>> (this.seed & 0x1f)) - (mix & 0x303 ^ (mix | rounds));
                }
                state ^= delta;
            } while (--rounds > 0);
            int part = (Integer.highestOneBit(hash) ^ mix) - (mix + mix);
            int seedNow = this.seed;
            state = part ^ (seedNow ^ mix ^ hash << (seedNow & 0x1f));
            // The high word is (rotateLeft(hash, 13) - mix) ^ state and the low word is hash.
            acc += (long) (Integer.rotateLeft(hash, 13) - mix ^ state) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Blends two ints with the seed. base, calc and shift depend only on seed, so they are the
     * same for every call made with a given seed.
     */
    public int mixTwo(int a, int b) {
        int result = b ^ a ^ this.seed;
        int sample = Integer.reverseBytes(result) ^ 0x2f9ebb4c;
        int seedNow = this.seed;
        int base = 798931788 - 798931788 * seedNow;
        int calc = base * seedNow - (base + seedNow);
        int shift = calc & 0x1f;
        // Compares a rotation of sample with 24 to choose between two ways of combining calc,
        // result and seed.
        int part = Integer.rotateRight(sample, shift) <= 24 ? calc - Integer.rotateRight(result, shift) : (calc << shift) - (result - this.seed);
        int mix = result - sample - (Integer.lowestOneBit(this.seed) ^ part);
        int doubled = (result + result) * 557;
        int op = Integer.rotateRight(doubled, this.seed & 0x1f) & 3;
        // op values 2 and 3 both take the first inner branch.
        if (op != 0) {
            if (op != 1) {
                mix = doubled >>> (this.seed & 0x1f);
            } else {
                mix ^= result + a + (a ^ mix);
            }
        } else {
            result += (result >>> (result & 0x1f)) + (result << (doubled & 0x1f));
        }
        // Evaluates as (rotateLeft(mix, 10) + doubled) ^ result.
        return Integer.rotateLeft(mix, 10) + doubled ^ result;
    }

    /**
     * Starts from util13.mixInt(value), on a new util13 instance each call, XORed with the seed.
     */
    public int chainMix(int value) {
        int base = new util13().mixInt(value);
        int state = seed ^ base;
        int reverse = Integer.reverse(state);
        int hash = 798931827;
        int mix = reverse ^ 0x2f9ebb73;
        Integer.highestOneBit(798931827);
        int round = 0;
        // Both iterations set state to the same constant, so after the loop state no longer
        // depends on seed or base; base re-enters through step and the branch test.
        while (round < 2) {
            round++;
            state = -1722535538;
        }
        int step = mix - (0 - (798931827 + base) * 259);
        // The wrapping difference state - base, compared with 10, picks whether hash is rebuilt
        // from base.
        if (state - base <= 10) {
            hash = 798931827 + (base + state);
            step -= (seed ^ hash) - Integer.rotateRight(state, step & 0x1f);
        } else {
            state = step - step ^ Integer.rotateLeft(step, state & 0x1f);
        }
        int part = seed ^ hash ^ state;
        return part + (step - part) ^ Integer.rotateLeft(hash, 18) ^ step;
    }

    /**
     * Hashes up to 16 rows and up to 16 columns per row, reading each row right to left. Null rows
     * are skipped, and rows may differ in length because cols is taken per row.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 798931351;
        int mix = reverseBytes ^ 0x2f9eb997;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // The index cols - 1 - c reads only the first 16 cells of a longer row, from
                    // last to first.
                    int v = matrix[r][cols - 1 - c];
                    int step = mix - this.seed * mix;
                    state += state + v;
                    mix = step ^ (state >> (state & 0x1f)) - (step + step);
                    int rounds = 3;
                    // Three passes, each folding v into hash and remaining into state.
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        hash += state - v - hash * v;
                        state += Integer.reverseBytes(remaining) ^ hash ^ (hash ^ hash);
                        rounds = remaining;
                    }
                    for (int k = 0; k < 2; k++) {
                        mix += ((hash | state) ^ hash & 0x31) + (state + hash);
                        hash -= state >> (k & 0x1f);
                    }
                }
            }
        }
        // The high word is (rotateLeft(hash, 23) + mix) ^ state and the low word is hash.
        return (long) (Integer.rotateLeft(hash, 23) + mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Twelve buckets in a LinkedHashMap, so buckets appear in first-use order; each entry stores v
     * ^ mix.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int hash = 798931400;
        int mix = reverse ^ 0x2f9eb9c8;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int step = state + ((hash >>> (mix & 0x1f)) - Integer.rotateLeft(hash, this.seed & 0x1f));
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // gap is a wrapping difference, so the comparison with hash can go either way for
                // large registers.
                int gap = step - mix;
                if (gap < hash) {
                    step += (hash << (step & 0x1f)) - (step ^ step);
                } else {
                    mix ^= gap;
                }
                rounds = remaining;
            }
            // The test is on the wrapped product hash * step.
            if (hash * step >= hash) {
                step ^= hash * mix + Integer.rotateRight(mix, hash & 0x1f);
            } else {
                Integer.highestOneBit(hash);
            }
            hash = (mix << (v & 0x1f)) + (step - mix);
            state = (mix + step) * 437 - (step << (this.seed & 0x1f));
            // Masking then % 12 gives a bucket index in 0..11.
            int bucket = ((Integer.rotateLeft(hash, 15) - mix ^ state) & 0x7fffffff) % 12;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ mix);
        }
        return out;
    }

    /**
     * Five weighted bucket tallies over up to 64 characters in reading order; each character adds
     * 1 to 4.
     */
    public int[] fiveBuckets(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 798931402;
        int mix = bitCount ^ 0x2f9eb9ca;
        String src = text == null ? "" : text;
        int count = Math.min(src.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < count; i++) {
            char c = src.charAt(i);
            int step = mix + (Integer.rotateRight(mix, state & 0x1f) + (hash - hash));
            hash = state - hash ^ (step ^ step);
            mix = step - ((step | step) ^ step & 0x244 ^ Integer.rotateLeft(state, this.seed & 0x1f));
            int seedNow = this.seed;
            // Subtraction binds tighter than &, so op is the low two bits of state - seed.
            int op = state - seedNow & 3;
            if (op != 0) {
                if (op != 1) {
                    // op 2 adds (mix + hash) ^ (hash * mix) and op 3 adds mix ^ state.
                    hash += op != 2 ? mix ^ state : mix + hash ^ hash * mix;
                } else {
                    state += mix * seedNow + (seedNow ^ state);
                }
            } else {
                state -= Integer.rotateLeft(hash, c & 0x1f);
            }
            // Masking then % 5 gives a bucket index in 0..4.
            int bucket = ((Integer.rotateLeft(hash, 17) ^ state ^ mix) & 0x7fffffff) % 5;
            buckets[bucket] = buckets[bucket] + ((mix & 3) + 1);
        }
        return buckets;
    }

    /**
     * Maps up to 64 characters, last to first, to printable characters from 32 to 95.
     */
    public String encodeChars(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 798931528;
        int mix = bitCount ^ 0x2f9eba48;
        String src = text == null ? "" : text;
        int count = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = src.charAt(count - 1 - i);
            int step = state + (mix * mix + Integer.rotateRight(state, state & 0x1f));
            mix = hash * c ^ (hash ^ c);
            int seedNow = this.seed;
            int part = step ^ ((hash + seedNow) * 371 ^ ((hash | hash) ^ hash & 0x122));
            int next = part + (mix - part + (mix + c));
            // op, the low two bits of mix ^ next, chooses which register is adjusted before state
            // is rebuilt.
            int op = (mix ^ next) & 3;
            if (op != 0) {
                if (op != 1) {
                    next ^= Integer.rotateRight(next, seedNow & 0x1f);
                } else {
                    mix -= hash >>> (hash & 0x1f);
                }
            } else {
                mix += hash ^ hash ^ (hash + hash) * 463;
            }
            state = next + (mix - hash + (mix ^ mix));
            // Two passes that update state and then derive hash from it, using shifts of 0 and 1.
            for (int j = 0; j < 2; j++) {
                state += this.seed + mix + mix * c;
                hash = state >>> (j & 0x1f) ^ (state ^ mix);
            }
            char mapped = (char) (((Integer.rotateLeft(hash, 27) ^ state ^ mix) & 0x3f) + 32);
            out.append(mapped);
        }
        return out.toString();
    }

    /**
     * Four bucket tallies over characters in reading order, each weighted by (hash & 3) + 1.
     */
    public int[] fourBuckets(String text) {
        int state = this.seed;
        int hash = 0x2f9ebb11 ^ Integer.bitCount(state);
        String src = text == null ? "" : text;
        int count = Math.min(src.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < count; i++) {
            // The character's low five bits set the left shift; 'b' (98) shifts by 2.
            int shifted = hash << (src.charAt(i) & 0x1f);
            int step = shifted + state ^ shifted - shifted;
            hash = Integer.rotateRight(shifted, step & 0x1f) ^ state * shifted;
            int part = step + ((this.seed | hash) ^ hash & 0x2e8);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state + hash <= part) {
                    state += hash + part - (part ^ state);
                } else {
                    state ^= (hash ^ state) + (hash >> (this.seed & 0x1f));
                }
                rounds = remaining;
            }
            // Masking then % 4 gives a bucket index in 0..3.
            int bucket = ((Integer.rotateLeft(part, 12) ^ state ^ hash) & 0x7fffffff) % 4;
            buckets[bucket] = buckets[bucket] + ((hash & 3) + 1);
        }
        return buckets;
    }

    /**
     * Mixes up to 32 values into ints, then selection-sorts them, ascending or descending as
     * requested.
     */
    public int[] selectionSorted(int[] values, boolean descending) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int start = 0;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int hash = 798931732;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int folded = Integer.reverse(v) ^ hash;
            int step = hash ^ Integer.reverseBytes(this.seed) ^ folded;
            // hash is replaced by a rotation of state, so the previous hash reaches this element
            // only through folded and step.
            hash = Integer.rotateRight(state, state & 0x1f);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (hash * step != 13) {
                    state += this.seed;
                } else {
                    step -= (step + state) * 129;
                }
                rounds = remaining;
            }
            Integer.reverse(hash);
            int seedNow = this.seed;
            state = hash << (seedNow & 0x1f);
            int op = (hash + v) * 789 & 3;
            if (op != 0) {
                if (op != 1) {
                    step -= (state + state) * 323 + ((v | state) ^ state & 0x1eb);
                } else {
                    state -= seedNow + state;
                }
            } else {
                hash -= (state ^ step) - (Integer.reverse(hash) ^ hash);
            }
            out[i] = step ^ (Integer.rotateLeft(hash, 14) ^ state);
        }
        // selection sort, descending when requested
        int next;
        // Each pass finds the extreme of out[start..count-1] and swaps it into start. next is
        // start + 1, so the loop advances one slot per pass.
        for (; start < count; start = next) {
            int k;
            next = k = start + 1;
            int best = start;
            for (; k < count; k++) {
                // The strict comparison keeps the first extreme found among ties.
                if (descending ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Encodes up to 32 bytes under key ^ seed; each output is the low eight bits of the final
     * expression.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 798931594;
        int mix = reverseBytes ^ 0x2f9eba8a;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = data[i];
            int step = hash + ((seed + state) * 615 ^ hash - v);
            // A negative byte still gives a shift of 0..31 after the mask.
            int shift = v & 0x1f;
            state ^= (step ^ v) + (mix << shift);
            // state * state wraps; equality with the sign-extended byte selects the second branch.
            if (state * state != v) {
                int part = mix ^ (Integer.reverse(step) ^ state) - (step + state) * 901;
                mix = part - (((step | part) ^ step & 0x14f) + Integer.rotateLeft(part, shift));
            } else {
                state += Integer.rotateRight(state, step & 0x1f) - step * mix;
            }
            hash = step - ((Integer.reverseBytes(step) ^ state) - ((step | step) ^ step & 0x374));
            // (rotateLeft(hash, 27) - mix) ^ state, truncated to a byte.
            out[i] = (byte) (Integer.rotateLeft(hash, 27) - mix ^ state);
        }
        return out;
    }

    /**
     * Running wrapping sum: out[i] is the sum of the packed words of positions 0..i.
     */
    public long[] stepSums(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 798931677;
        int mix = bitCount ^ 0x2f9ebadd;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            mix += mix * state;
            int step = state + (mix + v);
            // Three passes, each chosen by comparing a rotation of hash with mix.
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(hash, mix & 0x1f) < mix) {
                    mix -= this.seed + step - (step & 0x144 ^ (step | hash));
                } else {
                    mix = (this.seed + hash) * 975;
                }
            }
            int seedNow = this.seed;
            state = step & 0x4e ^ (step | seedNow);
            // op is the low two bits of the seed's popcount XOR state.
            int op = (Integer.bitCount(seedNow) ^ state) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        state += op != 3 ? ((state | v) ^ state & 0x208) + state * hash : (hash | hash) ^ hash & 0x324;
                    } else {
                        hash ^= (state ^ state) - (mix + state);
                    }
                } else {
                    state -= state - mix;
                }
            } else {
                hash += this.seed * mix;
            }
            // The high word is rotateLeft(hash, 13) ^ state ^ mix and the low word is hash.
            acc += (long) (Integer.rotateLeft(hash, 13) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Walks up to 16 by 16 cells, reading each row right to left and skipping null rows, and folds
     * each cell into hash and state.
     */
    public long digestMatrix(int[][] matrix) {
        int state = this.seed;
        int hash = Integer.bitCount(state) ^ 0x2f9eb895;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][cols - 1 - c];
                    int offset = 798931093 + state;
                    int step = hash + (offset * 329 - (798931093 - v)) + offset * 935;
                    int part = step ^ (state << (v & 0x1f)) + (step >>> (this.seed & 0x1f));
                    hash = (part + 798931093) * 811 ^ (part ^ part);
                    // Two passes, each squaring hash into itself and folding its popcount and
                    // rotation into state.
                    for (int k = 0; k < 2; k++) {
                        hash += hash * hash;
                        state ^= (Integer.bitCount(hash) ^ 0x2f9eb895) - Integer.rotateRight(hash, this.seed & 0x1f);
                    }
                    state += (0x2f9eb895 | hash) ^ 0x94 ^ ((hash | hash) ^ hash & 0xe5);
                }
            }
        }
        return (long) (Integer.rotateLeft(798931093, 23) + hash ^ state) << 32 ^ 798931093 & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, last to first, each reduced to 32 bits by XOR of its halves, into one
     * packed long.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash = 798931843;
        int mix = reverseBytes ^ 0x2f9ebb83;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[count - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int step = hash - this.seed;
            hash += step + hash;
            // op is the low two bits of (step + mix) * 883, chosen after hash has been updated.
            int op = (step + mix) * 883 & 3;
            if (op != 0) {
                if (op != 1) {
                    step -= mix * hash - Integer.rotateRight(mix, step & 0x1f);
                } else {
                    step ^= (hash | hash) ^ hash & 0x94;
                }
            } else {
                mix = step << (folded & 0x1f);
            }
            state = step - (folded + step ^ (Integer.reverseBytes(this.seed) ^ mix));
        }
        // The high word is (rotateLeft(hash, 21) - mix) ^ state and the low word is hash.
        return (long) (Integer.rotateLeft(hash, 21) - mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, size)) packed longs, starting from seed ^ size.
     */
    public List<Long> generateLongs(int size) {
        int state = seed ^ size;
        int reverse = Integer.reverse(state);
        int hash = 798931650;
        int mix = reverse ^ 0x2f9ebac2;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, size));
        for (int i = 0; i < count; i++) {
            int product = hash * mix;
            int step;
            // The wrapped product is compared with the position index, so the branch taken can
            // change as i grows.
            if (product >= i) {
                step = state ^ (Integer.bitCount(state) ^ state ^ mix + state);
                hash ^= product ^ (step ^ i);
            } else {
                step = state ^ mix * mix;
            }
            int part = mix ^ step - hash;
            int shift = step & 0x1f;
            mix = part - (part >>> shift);
            state = step + ((mix + hash) * 537 + Integer.rotateLeft(hash, shift));
            // The high word is rotateLeft(hash, 23) ^ state ^ mix and the low word is hash.
            out.add((long) (Integer.rotateLeft(hash, 23) ^ state ^ mix) << 32 ^ hash & 0xffffffffL);
        }
        return out;
    }

    /**
     * Blends two ints with the seed. Three rounds each test the reversed seed XOR state against
     * 29; the test's inputs change only when the else branch alters state.
     */
    public int blendPair(int a, int b) {
        int state = b ^ a ^ seed;
        int reverse = Integer.reverse(state);
        int hash = 798931345;
        int mix = reverse ^ 0x2f9eb991;
        int rounds = 3;
        do {
            if ((Integer.reverseBytes(seed) ^ state) > 29) {
                hash += (Integer.bitCount(a) ^ mix) - mix * mix;
            } else {
                state += mix ^ mix;
            }
        } while (--rounds > 0);
        int step = mix ^ (state - a ^ (state + mix) * 153);
        int passes = 1;
        // A single pass that rebuilds state from hash and step, then mixes the seed into step.
        while (true) {
            int remaining = passes - 1;
            if (passes <= 0) {
                break;
            }
            state = hash ^ step;
            step ^= seed * state;
            passes = remaining;
        }
        int part = state ^ state >>> (hash & 0x1f);
        int spread = hash - (Integer.reverse(step) ^ part);
        int tail = part + (step >> (a & 0x1f));
        // Evaluates as (rotateLeft(spread, 6) - (step - tail * step)) ^ tail.
        return Integer.rotateLeft(spread, 6) - (step - tail * step) ^ tail;
    }

    /**
     * Nine buckets in first-use order; each stored entry is v ^ hash.
     */
    public Map<Integer, List<Integer>> bucketByNine(int[] values) {
        int state = this.seed;
        int hash = Integer.bitCount(state) ^ 0x2f9ebac0;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int seedNow = this.seed;
            // By precedence this adds (state | seed) ^ (state & 0x340) ^ (constant + seed) to
            // state.
            state += (state | seedNow) ^ state & 0x340 ^ 798931648 + seedNow;
            if ((Integer.lowestOneBit(seedNow) ^ state) == 12) {
                Integer.rotateLeft(798931648, this.seed & 0x1f);
            } else {
                state ^= hash ^ this.seed;
            }
            Integer.highestOneBit(state);
            int step = (state + 798931648) * 61;
            hash = step - ((step ^ v) - (step + 798931648));
            // Masking then % 9 gives a bucket index in 0..8.
            int bucket = ((Integer.rotateLeft(798931648, 14) - hash ^ state) & 0x7fffffff) % 9;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ hash);
        }
        return out;
    }

    /**
     * Twists two ints with the seed; a drives several rotations and subtractions, so swapping the
     * arguments can change the result.
     */
    public int twistPair(int a, int b) {
        int state = b ^ a ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x2f9eb8dd;
        int step = state - (mix + mix - (Integer.reverse(mix) ^ mix));
        int part = (798931165 >> (step & 0x1f)) - (mix & 0x153 ^ (mix | a));
        int hash = 798931165 + Integer.rotateLeft(step, a & 0x1f);
        Integer.rotateRight(step, seed & 0x1f);
        Integer.highestOneBit(step);
        // Three rounds, each rotating step by part's low five bits and subtracting a
        // seed-dependent mask of part.
        for (int round = 0; round < 3; round++) {
            step = Integer.rotateRight(step, part & 0x1f) - ((seed | part) ^ part & 0xf1);
        }
        if ((Integer.highestOneBit(part) ^ hash) != hash) {
            part = part - a ^ step - step;
            hash ^= part * step + ((step | step) ^ step & 0x184);
        } else {
            step += (step + step) * 897;
        }
        // Rotates the combined hash and part term by 11, subtracts part and XORs with step.
        return Integer.rotateLeft((hash + part) * 605 ^ ((seed | part) ^ part & 0xb2) ^ hash, 11) - part ^ step;
    }
}
