/*
 * Turns ints, int arrays, byte arrays, strings, string maps and int matrices into seed-dependent
 * scrambled ints, longs, strings, arrays, lists and maps, each method running its own bit-mixing
 * state seeded from the public seed field. No method writes seed or any other field, so calls may
 * come in any order, and apart from the helper call in mixWithHelper the same seed and input give
 * the same result. Inside a method, local state is carried from one element to the next, so an
 * output element depends on earlier elements as well as its own. Array and string inputs are
 * capped at 32 elements, 64 characters or 16 by 16 cells, null arguments are treated as empty, and
 * every collection returned is newly built.
 */
package app.hash90;

import app.hash37.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher6 {
    /**
     * Starting value for every method's mixing state; since it is public and not final, a caller
     * that changes it between two calls gets different outputs for the same input.
     */
    public int seed = 702809;
    public final long baseKey = 954795040L;

    /**
     * Counts keys by a tag made of the trimmed key plus a hex suffix drawn from a state that
     * advances with each key, so equal keys at different positions can land under different tags
     * and be counted apart. Only the first 32 keys are read, a null or empty array gives an empty
     * map, and the map keeps the order in which tags first appeared.
     */
    public Map<String, Integer> countOccurrences(String[] keys) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int total = 954795151;
        int locals = bitCount ^ 0x38e9048f;
        // Cap at 32 keys; a null array gives zero passes and so an empty map.
        int count = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String k = keys[i];
            // A null key mixes in as 0 instead of throwing, and the tag below then uses an empty
            // base for it.
            int h = (k == null) ? 0 : k.hashCode();
            // step depends on the running state and total, so each key's mixing depends on all
            // keys before it.
            int step = state - (total ^ locals ^ (this.seed ^ locals));
            locals -= (step + h) * 125;
            // Two passes; the first arm runs only while total plus seed is at most 4, otherwise
            // step is remixed on each pass.
            for (int j = 0; j < 2; j++) {
                int current = this.seed;
                if (total + current <= 4) {
                    total = locals >>> (h & 0x1f);
                } else {
                    step ^= (current + locals) * 817 ^ (step + step) * 511;
                }
            }
            total += locals + total + Integer.rotateRight(step, h & 0x1f);
            // state is carried into the next key's step, chaining keys together.
            state = step ^ (Integer.reverse(step) ^ total ^ Integer.rotateLeft(total, this.seed & 0x1f));
            String raw = keys[i];
            // The masked value lies in 0..31, so the suffix is one or two lowercase hex digits,
            // e.g. 26 gives "1a"; keys " ab " and "ab" both trim to "ab" and share a tag when
            // their suffixes match.
            String tag = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(total, 25) + locals ^ state) & 0x1f);
            // Increment the existing count or start at 1; put replaces the value but keeps the
            // tag's first-insertion position in the LinkedHashMap.
            Integer existing = out.get(tag);
            int value = 1;
            if (existing != null) {
                value = 1 + existing.intValue();
            }
            out.put(tag, value);
        }
        return out;
    }

    /**
     * Reads the first 64 characters, or fewer, from last to first and cuts them into chunks,
     * closing a chunk whenever bit 1 of a mixed value is clear, so joining the result gives those
     * characters reversed. For "abc" the characters are taken as c, b, a and the parts could be
     * ["cb","a"] or ["c","b","a"] depending on the seed. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int sum = 954795799;
        int local = reverse ^ 0x38e90717;
        String safe = (s == null) ? "" : s;
        // Cap at 64 characters; characters past that are never read.
        int n = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index runs from n-1 down to 0, so the first n characters are visited in reverse.
            int reverseIdx = n - 1 - i;
            char c = safe.charAt(reverseIdx);
            local = (state + local) * 839 ^ local;
            state = local * local;
            // Four passes, with p going 3, 2, 1, 0.
            for (int p = 3; p >= 0; p--) {
                if (sum >>> (state & 0x1f) <= state) {
                    sum = Integer.rotateRight(local, sum & 0x1f) ^ ((local | state) ^ local & 0x113);
                } else {
                    local = local & 0x3c5 ^ (local | p) ^ state >> (sum & 0x1f);
                }
            }
            buf.append(c);
            // & 2 leaves 0 or 2; 0 closes the chunk right after a character was appended, so no
            // chunk is ever empty.
            int decision = (Integer.rotateLeft(sum, 31) + local ^ state) & 2;
            if (decision == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flush the open chunk so trailing characters are kept; skipped when the last character
        // already closed one.
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scrambles a, b and seed into carry, mask and tail, computes the greatest common divisor of
     * |a| and |b|, each raised by 1 plus a low byte of the mix, and returns that divisor XORed
     * with a further mixed int.
     */
    public long mixPair(int a, int b) {
        int h = a ^ b ^ seed;
        int bitCount = Integer.bitCount(h);
        int mix = 954795091;
        int fold = bitCount ^ 0x38e90453;
        // Two rounds, round 1 then round 0, so mix absorbs h shifted right by 1 and then h
        // unshifted.
        for (int round = 1; round >= 0; round--) {
            int doubled = fold + fold;
            h = h * mix + doubled * 601;
            mix ^= (h >>> (round & 0x1f)) - doubled;
        }
        int frame = fold + (seed + fold);
        int spread = frame ^ Integer.rotateRight(h, mix & 0x1f) + (Integer.lowestOneBit(frame) ^ frame);
        int carry = h + ((mix + mix) * 191 - seed * spread);
        int mask = mix & 0x106 ^ (mix | carry);
        int tail = spread ^ ((mask | a) ^ mask & 0x35d);
        // Widen to long before Math.abs so Integer.MIN_VALUE becomes 2147483648 instead of staying
        // negative; adding 1 plus a byte of 0..255 keeps both operands at least 1, so the loop
        // below ends and never divides by zero. E.g. a = -5 with carry's low byte 7 gives 5 + 7 +
        // 1 = 13.
        long a2 = Math.abs((long) a) + (carry & 0xff) + 1L;
        long b2 = Math.abs((long) b) + (mask & 0xff) + 1L;
        // Euclid's algorithm
        while (b2 != 0) {
            // Remainder step: starting from 12 and 18 the pairs go (18,12), (12,6), (6,0), leaving
            // 6 in a2.
            long tmp = a2 % b2;
            a2 = b2;
            b2 = tmp;
        }
        // + binds tighter than ^, so tail is added to the rotated mask first; the int expression
        // is sign-extended to long, so a negative value sets all 32 upper bits of the result.
        return a2 ^ (carry ^ Integer.rotateLeft(mask, 4) + tail);
    }

    /**
     * Returns the index of the last of the first 32 elements at which a value mixed from the
     * element and a running state equals key, or -1 when none does. The state advances on every
     * element whether or not it matches, so moving or inserting an element changes which later
     * positions match.
     */
    public int lastMatchIndex(int[] data, int key) {
        int hashed = this.seed ^ key;
        int reverseBytes = Integer.reverseBytes(hashed);
        int nums = 954795915;
        int local = reverseBytes ^ 0x38e9078b;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int lastIndex = -1;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            // Built fresh per element from local, the seed and nums before nums is updated.
            int[] tweaks = new int[3];
            int seedCopy = this.seed;
            tweaks[0] = (local | seedCopy) ^ local & 0x3d2;
            tweaks[1] = (seedCopy | nums) ^ nums & 0x17c;
            tweaks[2] = Integer.rotateRight(nums, hashed & 0x1f);
            // nums absorbs each of the three tweaks in turn, each subtracted from hashed.
            for (int j = 0; j < 3; j++) {
                nums ^= hashed - tweaks[j];
            }
            // Shift binds looser than +, so the whole sum is shifted right arithmetically by the
            // seed's low five bits; when those bits are zero there is no shift.
            int h = hashed + (hashed + nums) * 923 + ((v | nums) ^ nums & 0x36) >> (this.seed & 0x1f);
            hashed = h ^ local >>> (h & 0x1f);
            // No break, so a later match overwrites lastIndex and the last matching position is
            // returned.
            if ((Integer.rotateLeft(nums, 10) - local ^ hashed) == key) lastIndex = i;
        }
        return lastIndex;
    }

    /**
     * Builds a list of min(64, max(0, max)) longs, so a zero or negative max gives an empty list
     * and 100 gives 64 entries. Each entry packs a mixed int in the high 32 bits over the current
     * hash in the low 32; max also seeds cnt, so different max values change the values as well as
     * the length.
     */
    public List<Long> longSequence(int max) {
        int cnt = seed ^ max;
        int reverseBytes = Integer.reverseBytes(cnt);
        int hash = 954795640;
        int token = reverseBytes ^ 0x38e90678;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, max));
        for (int i = 0; i < limit; i++) {
            // inv counts down from limit-1 to 0 and feeds the rotations below.
            int inv = limit - 1 - i;
            int mix = cnt ^ (seed ^ cnt) - (cnt ^ hash);
            int rounds = 3;
            // The low two bits pick an arm: 0 updates mix, 1 updates token, 2 and 3 both update
            // hash.
            int branch = (token + token) * 269 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    hash += (token ^ mix) + token * mix;
                } else {
                    token += mix + mix;
                }
            } else {
                mix += hash - token - ((hash | inv) ^ hash & 0x11c);
            }
            int spread = (Integer.reverseBytes(hash) ^ hash) - Integer.rotateLeft(token, inv & 0x1f);
            int folded = spread + (Integer.lowestOneBit(mix) ^ spread);
            // Runs three times, with rounds 3, 2, 1, before --rounds reaches 0.
            do {
                int shift = mix & 0x1f;
                if (Integer.rotateLeft(mix, shift) <= rounds) {
                    mix = Integer.rotateRight(folded, shift) ^ folded - folded;
                } else {
                    mix += (mix + rounds) * 493;
                }
            } while (--rounds > 0);
            cnt = folded - mix;
            token = ((hash | hash) ^ hash & 0x23c) + folded;
            // The cast widens the high word before << 32, and & 0xffffffffL keeps hash as unsigned
            // 32 bits so its sign does not spill into the upper half before the XOR.
            out.add(Long.valueOf((long) (Integer.rotateLeft(hash, 5) - token ^ cnt) << 32 ^ hash & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies kv into a new map whose keys are prefix, original key and a hex suffix from a state
     * advanced per entry, so kv's iteration order changes the suffixes. Null keys and values
     * become the string "null", a null map gives an empty map, a null prefix adds nothing, and if
     * two built keys are equal the later entry replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> kv, String pfx) {
        int b = this.seed;
        int reverseBytes = Integer.reverseBytes(b);
        int acc = 954795586;
        int a = reverseBytes ^ 0x38e90642;
        Map<String, String> out = new LinkedHashMap<>();
        if (kv == null) return out;
        String use = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> e : kv.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Three passes; b is flipped only when its rotation equals the pass number 0, 1 or 2,
            // otherwise a takes b - j.
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(b, acc & 0x1f) == j) {
                    b ^= Integer.reverse(acc);
                } else {
                    a ^= b - j;
                }
            }
            int next;
            if (((a | b) ^ a & 0x22c) <= b) {
                int current = this.seed;
                acc += current ^ a ^ acc + current;
                next = b ^ a - a;
            } else {
                next = b + (a ^ a);
            }
            b = next ^ a * acc;
            int t = a ^ acc;
            // The key's hash enters here both as a rotation amount and as a multiplier, so the
            // suffix depends on the key as well as on its position.
            int u = t - (Integer.rotateLeft(b, h & 0x1f) + h * t);
            a = u - (u + b);
            // toHexString prints the int as unsigned, from "0" up to eight digits, e.g. -1 gives
            // "ffffffff".
            out.put(use + k + Integer.toHexString(Integer.rotateLeft(acc, 1) ^ b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same shape as mixPair: mixes x, y and seed into state, scaled and folded, takes the greatest
     * common divisor of |x| and |y|, each raised by 1 plus a low byte of the mix, and XORs it with
     * another mixed int.
     */
    public long combineLongs(int x, int y) {
        int h = x ^ y ^ seed;
        int state = Integer.bitCount(h) ^ 0x38e9053e;
        int spread = h + Integer.rotateLeft(state - 954795326 + ((0x38e9053e | state) ^ 0x134), seed & 0x1f);
        int scaled = (seed + spread) * 683;
        int offset = spread - (state + x) * 359;
        int folded;
        // state changes here only when offset + x equals scaled; folded is computed differently in
        // each arm.
        if (offset + x == scaled) {
            folded = offset - (offset + offset);
            state += folded - x ^ state >> (scaled & 0x1f);
        } else {
            folded = offset ^ state + scaled - (Integer.highestOneBit(offset) ^ offset);
        }
        // Long widening and the + 1 keep c1 and c2 at least 1, so the loop ends; e.g. x = 0 with
        // folded's low byte 0 gives c1 = 1 and a divisor of 1.
        long c1 = Math.abs((long) x) + (folded & 0xff) + 1L;
        long c2 = Math.abs((long) y) + (scaled & 0xff) + 1L;
        // Euclid's algorithm
        while (c2 != 0) {
            long tmp = c1 % c2;
            c1 = c2;
            c2 = tmp;
        }
        // - binds tighter than ^, so state is subtracted from the rotated scaled before the XOR
        // with folded; the int is sign-extended into the long.
        return c1 ^ (folded ^ Integer.rotateLeft(scaled, 8) - state);
    }

    /**
     * Maps the first 32 ints one to one into a new array, carrying nums, retval and seedCopy from
     * each element to the next, so out[i] depends on data[0..i]. A null array gives a zero-length
     * array.
     */
    public int[] transformInts(int[] data) {
        int seedCopy = this.seed;
        int reverseBytes = Integer.reverseBytes(seedCopy);
        int nums = 954795515;
        int retval = reverseBytes ^ 0x38e905fb;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            // Only the bit count of v enters here; the value itself enters retval further down.
            int step = nums ^ Integer.rotateLeft(nums, seedCopy & 0x1f) - (Integer.bitCount(v) ^ seedCopy);
            int shift = retval & 0x1f;
            nums = step ^ retval >> shift;
            int current = this.seed;
            int t = seedCopy - (nums + current) * 17;
            // The usual arm rebuilds seedCopy and multiplies retval by seed; when t - seed is 11,
            // seedCopy is zeroed instead.
            if (t - current != 11) {
                seedCopy = t + (nums >>> shift ^ t >>> (nums & 0x1f));
                retval *= current;
            } else {
                seedCopy = nums - nums;
            }
            retval += (v | seedCopy) ^ seedCopy & 0x21c;
            // + binds before ^: rotated nums plus retval, then XOR with seedCopy.
            out[i] = Integer.rotateLeft(nums, 16) + retval ^ seedCopy;
        }
        return out;
    }

    /**
     * Produces one character in 32..95 per position for up to 64 positions; the output is fixed by
     * the seed and the capped length, so two strings of equal length get the same mask. Null
     * becomes empty and gives an empty string.
     */
    public String maskString(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 954795676;
        int mix = reverse ^ 0x38e9069c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder buf = new StringBuilder();
        // Each pass appends one character; e.g. a masked value of 33 becomes 65, the character
        // 'A', and 0 becomes a space.
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int shift = acc & 0x1f;
            mix -= Integer.rotateRight(acc, shift);
            int t = (state << shift) + this.seed * mix;
            int rounds = 2;
            // Body runs twice, with rounds 2 then 1.
            do {
                t += mix + state ^ mix * mix;
                state -= t + rounds + (this.seed + t);
            } while (--rounds > 0);
            acc = t ^ (state ^ state);
            // Three passes, each shifting mix by acc's low bits into acc and updating state from
            // mix.
            for (int j = 0; j < 3; j++) {
                acc ^= mix >>> (acc & 0x1f);
                state -= state ^ mix;
            }
            state -= Integer.rotateLeft(state, acc & 0x1f);
            // maps each position onto a printable character in the range 32..95
            buf.append((char) (((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, skipping null rows; a null matrix or
     * one with only null rows gives a value built from the seed alone.
     */
    public long foldMatrix(int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 954795568;
        int mix = reverse ^ 0x38e90630;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                // Each row is capped separately, so ragged rows work and columns past 16 are
                // ignored.
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = rows[r][col];
                    Integer.rotateLeft(acc, v & 0x1f);
                    for (int j = 0; j < 4; j++) {}
                    // t uses the cell and the current acc; acc is then changed by its own
                    // byte-reversed value.
                    int t = (v ^ acc) + (acc + acc);
                    acc -= Integer.reverseBytes(acc) ^ acc;
                    // acc ^ acc is zero, so state ends up as the last visited cell's t.
                    state = t ^ (acc ^ acc);
                }
            }
        }
        // High word: rotated acc plus mix, XOR state; low word: acc as unsigned 32 bits.
        return (long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same contract as prefixKeys: prefix plus key plus hex suffix mapped to
     * String.valueOf(value), kv's order driving the suffix, "null" for null keys and values, an
     * empty map for null kv, and later duplicates replacing earlier ones.
     */
    public Map<String, String> prefixKeysRotated(Map<String, String> kv, String pfx) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 954795734;
        int mix = reverseBytes ^ 0x38e906d6;
        Map<String, String> out = new LinkedHashMap<>();
        if (kv == null) return out;
        String use = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> e : kv.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = state - (Integer.rotateRight(mix, h & 0x1f) + (Integer.highestOneBit(state) ^ state));
            // An empty key hashes to 0, which zeroes mix at this point.
            mix *= h;
            int u = acc + mix;
            for (int j = 0; j < 3; j++) {
                // Three rotate-XOR passes by the seed's low five bits; if those bits are zero each
                // pass XORs t with itself and leaves 0.
                t ^= Integer.rotateRight(t, this.seed & 0x1f);
            }
            int current = this.seed;
            state = t ^ ((acc | current) ^ acc & 0x19a) + u * 429;
            int next;
            // The usual arm shifts acc by state and advances mix; the other arm, taken only when
            // (state + acc) * 179 equals acc, just rotates acc by itself.
            if ((state + acc) * 179 != acc) {
                next = acc + ((acc >> (state & 0x1f)) + ((current | acc) ^ acc & 0x2b));
                mix += state - state ^ (mix + state) * 671;
            } else {
                next = Integer.rotateRight(acc, acc & 0x1f);
            }
            acc = next ^ state << (next & 0x1f);
            // Rotating left by 28 equals rotating right by 4.
            out.put(use + k + Integer.toHexString(Integer.rotateLeft(acc, 28) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps the first 32 ints to a new array like transformInts, but with its own chain of state,
     * acc and mix, so out[i] depends on data[0..i].
     */
    public int[] transformIntsAlt(int[] data) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 954795047;
        int mix = reverseBytes ^ 0x38e90427;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int step = acc - (mix - acc);
            // Three passes; the shift state << (v & 0x1f) is where the element's low five bits
            // enter.
            for (int j = 0; j < 3; j++) {
                state += (Integer.bitCount(this.seed) ^ mix) - (state << (v & 0x1f));
                mix += step + state;
            }
            int[] tweaks = new int[3];
            int t = Integer.highestOneBit(state) ^ mix ^ (Integer.lowestOneBit(this.seed) ^ mix);
            state += (state + t) * 877;
            acc = t - (Integer.reverse(this.seed) ^ mix);
            tweaks[0] = (v | state) ^ state & 0x7e;
            tweaks[1] = Integer.lowestOneBit(mix) ^ acc;
            tweaks[2] = acc ^ acc;
            // state is recomputed without reading its old value, so only the last pass, using
            // tweaks[2], sets its final value.
            for (int j = 0; j < 3; j++) {
                state = (acc | mix) ^ acc & 0x133 ^ Integer.rotateLeft(mix, tweaks[j] & 0x1f);
            }
            // - binds before ^: rotated acc minus mix, then XOR with state.
            out[i] = Integer.rotateLeft(acc, 19) - mix ^ state;
        }
        return out;
    }

    /**
     * Maps one int to another by XORing value with a mask built from seed and value through three
     * rounds; offset depends only on seed and constants.
     */
    public int mixSingle(int value) {
        int h = this.seed ^ value;
        int mix = Integer.reverseBytes(h) ^ 0x38e90593;
        for (int j = 0; j < 3; j++) {
            int current = this.seed;
            int t = h + 954795411;
            mix ^= (954795411 + current) * 735 + t * 133;
            h = t * 857 ^ (current ^ 0x38e90593);
        }
        // top depends only on constants, so it is the same on every call.
        int top = Integer.highestOneBit(954795411) ^ 0x38e90593;
        int offset = 954795411 - ((this.seed ^ top) - 1522697982);
        int spread = Integer.rotateRight(top, mix & 0x1f) - (top + mix) * 67;
        int folded = spread + (this.seed * offset ^ mix * spread);
        return value ^ offset ^ (Integer.rotateLeft(offset, 21) ^ folded);
    }

    /**
     * Returns running totals: out[i] is minus the sum of packed longs for elements 0..i, in long
     * arithmetic that wraps on overflow. A null array gives a zero-length array.
     */
    public long[] subtractLongs(int[] data) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 954795277;
        int mix = reverseBytes ^ 0x38e9050d;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            // The low two bits of highestOneBit(seed) XOR acc pick the arm; 2 and 3 share one arm.
            int branch = (Integer.highestOneBit(this.seed) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= this.seed * state;
                } else {
                    acc = state >> (this.seed & 0x1f);
                }
            } else {
                state -= Integer.rotateRight(acc, mix & 0x1f) - ((this.seed | state) ^ state & 0x165);
            }
            Integer.reverse(v);
            Integer.rotateLeft(acc, state & 0x1f);
            acc = mix >>> (mix & 0x1f);
            state ^= state ^ mix ^ Integer.rotateRight(state, this.seed & 0x1f);
            // Four passes mixing the byte-reversed state into acc.
            for (int j = 0; j < 4; j++) {
                acc ^= ((acc | acc) ^ acc & 0x10b) + (Integer.reverseBytes(state) ^ acc);
            }
            // The element enters here, multiplied by state.
            int t = mix - (v * state ^ state + state);
            mix = ((t | acc) ^ acc & 0x67) + (t ^ acc);
            // Subtracting into total rather than storing each packed value makes every out entry
            // depend on all earlier ones.
            total -= (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Maps one int to another in two rounds, choosing per round between two updates by comparing
     * mix + j with a constant; value is added back near the end.
     */
    public int mixSingleAlt(int value) {
        int h = seed ^ value;
        int mix = Integer.reverseBytes(h) ^ 0x38e9077c;
        for (int j = 0; j < 2; j++) {
            // The comparison covers mix + j, and the whole ternary's result is subtracted from
            // mix.
            mix -= mix + j < 954795900 ? Integer.rotateRight(mix, seed & 0x1f) - ((h | mix) ^ h & 0x131)
                    : seed ^ mix ^ mix >>> (h & 0x1f);
        }
        int t = (mix | h) ^ h & 0x17e ^ (Integer.reverse(mix) ^ h);
        int u = (h + 954795900) * 401 ^ ((0x38e9077c | t) ^ 0x354);
        // + and - bind before ^, so the sum chain is built first and then XORed with the rotated
        // constant and with t.
        return Integer.rotateLeft(954795900, 6) ^ u + ((u >>> (t & 0x1f)) - t * 954795900) + value - (954795900 + t)
                ^ t;
    }

    /**
     * Mixes two ints with the seed into one int; h starts from x ^ y, but x also enters the final
     * step directly, unlike y.
     */
    public int mixPairInt(int x, int y) {
        int h = y ^ x ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 954795049;
        int mix = reverseBytes ^ 0x38e90429;
        int rounds = 4;
        // Four passes, rounds 4 down to 1; the first arm runs only when acc + mix is below the
        // pass number.
        do {
            if (acc + mix < rounds) {
                h += h - mix - (seed ^ mix);
            } else {
                acc ^= mix * mix + (mix + h);
            }
        } while (--rounds > 0);
        int t = acc ^ (h + mix) * 235;
        int spread = t + (Integer.rotateRight(mix, t & 0x1f) - (mix - seed));
        int offset = h - ((spread + spread) * 389 - (spread ^ h));
        int folded = offset + ((offset + spread) * 41 + (mix ^ mix));
        return Integer.rotateLeft(spread, 8) - (mix + (x + folded) * 717) ^ folded;
    }

    /**
     * Same contract as lastMatchIndex with its own state: the last index among the first 32
     * elements whose mixed value equals key, or -1.
     */
    public int lastMatchIndexAlt(int[] data, int key) {
        int h = seed ^ key;
        int reverse = Integer.reverse(h);
        int acc = 954795878;
        int mix = reverse ^ 0x38e90766;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int lastIndex = -1;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int shift = h & 0x1f;
            acc -= Integer.rotateRight(h, shift) ^ acc + h;
            // The low two bits of acc rotated by the seed choose one of the arms below.
            int branch = Integer.rotateRight(acc, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += (Integer.reverse(acc) ^ acc) - (h >>> (seed & 0x1f));
                        } else {
                            mix -= mix - mix + (seed + acc) * 655;
                        }
                    } else {
                        h -= mix + h ^ (mix ^ acc);
                    }
                } else {
                    h += (h | acc) ^ h & 0x2a5 ^ (Integer.reverseBytes(seed) ^ h);
                }
            } else {
                acc -= acc << shift ^ Integer.rotateLeft(h, acc & 0x1f);
            }
            // The element enters through t, added to acc and scaled by 131.
            int t = (v + acc) * 131 + (mix - acc);
            h ^= t ^ t;
            int u = t - (h + acc) * 563;
            mix = u - (acc + u) * 809;
            for (int j = 0; j < 3; j++) {
                acc -= (mix ^ mix) != acc ? (seed + mix) * 235 : Integer.highestOneBit(acc) ^ mix ^ acc * j;
            }
            // No break, so a later match replaces an earlier index.
            if ((Integer.rotateLeft(acc, 22) ^ h ^ mix) == key) lastIndex = i;
        }
        return lastIndex;
    }

    /**
     * Running totals like subtractLongs with a different mixing chain; the element v is read only
     * in the arm taken when mix + seed equals u, otherwise an entry depends on the running state
     * alone.
     */
    public long[] subtractLongsAlt(int[] data) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 954795366;
        int mix = bitCount ^ 0x38e90566;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int low = Integer.lowestOneBit(this.seed) ^ state;
            int current = this.seed;
            int t = state ^ (low ^ (state + current) * 761);
            int u = t - (Integer.rotateLeft(t, current & 0x1f) - (acc ^ t));
            int latest = this.seed;
            if (mix + latest == u) {
                mix += v * mix ^ mix - u;
                acc ^= mix - latest;
            } else {
                mix -= u - mix ^ acc + u;
            }
            state = u - (Integer.reverse(mix) ^ mix);
            // Packed long: high word from rotated acc minus mix XOR state, low word acc unsigned;
            // it is subtracted into the running total.
            total -= (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Maps one int to another through three conditional rounds and two folding passes, all
     * starting from value XOR seed.
     */
    public int mixSingleRounds(int value) {
        int h = value ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 954795970;
        int mix = reverseBytes ^ 0x38e907c2;
        int t = h + (this.seed ^ 0x38e907c2);
        int rounds = 3;
        // Declared outside the loop so its last value is reused after it; a do-while body always
        // runs once, so it is assigned before use.
        int shift;
        do {
            shift = mix & 0x1f;
            // mix << shift is compared as a signed int, so a negative shifted value takes the acc
            // arm.
            if (mix << shift <= 23) {
                acc += (this.seed + mix) * 943;
            } else {
                int current = this.seed;
                t = (current | mix) ^ mix & 0xc7 ^ ((mix | current) ^ mix & 0x111);
            }
        } while (--rounds > 0);
        int folded = t + (Integer.rotateLeft(mix, shift) ^ mix * t);
        int offset = mix - ((folded | folded) ^ folded & 0x3d7);
        int spread = acc ^ (acc + folded) * 701;
        for (int j = 0; j < 2; j++) {
            folded ^= ((folded | folded) ^ folded & 0x34d) + (spread >> (folded & 0x1f));
        }
        // - binds before ^: rotated spread minus offset, then XOR with folded.
        return folded ^ Integer.rotateLeft(spread, 16) - offset;
    }

    /**
     * Groups up to the first 32 ints into buckets 0..7, visiting them from the last of those back
     * to the first, and stores each value XORed with the current m rather than the value itself.
     * Bucket keys appear in the map in the order first used, and each list is in visiting order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] data) {
        int seedCopy = this.seed;
        int bitCount = Integer.bitCount(seedCopy);
        int key = 954795485;
        int m = bitCount ^ 0x38e905dd;
        int capped = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < capped; i++) {
            // Reverse walk: with five elements the indices are 4, 3, 2, 1, 0.
            int v = data[capped - 1 - i];
            m ^= m + seedCopy ^ this.seed + m;
            // Compares v with key XOR v's lowest set bit; the usual arm remakes m and seedCopy,
            // the other only advances key.
            if ((Integer.lowestOneBit(v) ^ key) != v) {
                m = Integer.rotateLeft(key, m & 0x1f) - (seedCopy ^ Integer.reverseBytes(seedCopy));
                seedCopy = m * key ^ m << (key & 0x1f);
            } else {
                key += key - seedCopy;
            }
            int rounds = 2;
            // Two passes, rounds 2 then 1.
            do {
                key = key + (this.seed + m) * 747 + seedCopy * rounds;
            } while (--rounds > 0);
            key -= Integer.rotateRight(seedCopy, m & 0x1f);
            seedCopy -= ((seedCopy | v) ^ seedCopy & 0x388) + (key - key);
            // & 0x7fffffff clears the sign so % 8 gives 0..7, never negative; e.g. 13 gives bucket
            // 5, and -3 masks to 2147483645, also bucket 5.
            int bucket = ((Integer.rotateLeft(key, 12) - m ^ seedCopy) & 0x7fffffff) % 8;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores v ^ m using the m computed for this element.
            list.add(Integer.valueOf(v ^ m));
        }
        return out;
    }

    /**
     * Builds min(64, max(0, max)) longs like longSequence with another mixing chain in which the
     * index i enters t and v; max seeds h, so it changes the values as well as the count.
     */
    public List<Long> longSeries(int max) {
        int h = seed ^ max;
        int reverseBytes = Integer.reverseBytes(h);
        int key = 954795367;
        int v = reverseBytes ^ 0x38e90567;
        List<Long> out = new ArrayList<>();
        int loops = Math.min(64, Math.max(0, max));
        for (int i = 0; i < loops; i++) {
            int rounds = 4;
            // Four passes, rounds 4 down to 1.
            do {
                if ((h ^ h) <= 31) {
                    v -= key * v ^ key >> (h & 0x1f);
                } else {
                    h = key >> (seed & 0x1f) ^ key << (v & 0x1f);
                }
            } while (--rounds > 0);
            int t = v + i;
            key = t * 293;
            h -= (v | h) ^ v & 0x163;
            int u = v - (t * 727 - (v + h) * 15);
            v = u + (h + key + u * i);
            // High word from rotated key plus v XOR h; low word key as unsigned 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(key, 23) + v ^ h) << 32 ^ key & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int; token is set over three guarded passes, and a enters again
     * in the final steps.
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ this.seed;
        int token = Integer.reverse(h) ^ 0x38e90664;
        // Three passes with guard 2, 1, 0; token is either stepped down by a constant or reset
        // from the seed's highest set bit.
        for (int guard = 2; guard >= 0; guard--) {
            int s = this.seed;
            if (h - s < guard) {
                token -= 333634520;
            } else {
                token = (Integer.highestOneBit(s) ^ 0x38e90664) + 1647367952;
            }
        }
        int m = 954795620 - (((0x38e90664 | h) ^ 4) - (h >> 4));
        int shift = token & 0x1f;
        Integer.rotateLeft(h, shift);
        // Three passes of h ^= h - token.
        for (int j = 0; j < 3; j++) {
            h ^= h - token;
        }
        int t = h ^ Integer.rotateRight(token, shift);
        int u = token - Integer.rotateRight(m, a & 0x1f);
        // Rotated value plus u, then XOR with t.
        return Integer.rotateLeft(m - (t - a), 18) + u ^ t;
    }

    /**
     * Folds up to 16 by 16 cells into one long, skipping null rows, with acc rebuilt from mix and
     * seed on every visited cell.
     */
    public long foldMatrixAlt(int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 954795292;
        int mix = reverse ^ 0x38e9051c;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = rows[r][col];
                    int current = this.seed;
                    int t = (mix + current) * 601;
                    acc = (current | t) ^ t & 0x2cd;
                    int u = acc << (t & 0x1f) ^ (Integer.bitCount(state) ^ state);
                    int step;
                    // Above 23, state is shifted right arithmetically and step comes from acc
                    // shifted by u; otherwise step is seed XOR acc.
                    if (((u | acc) ^ u & 0x2ed) > 23) {
                        state >>= acc & 0x1f;
                        step = acc << (u & 0x1f);
                    } else {
                        step = (this.seed ^ acc) + (u - u);
                    }
                    state += step;
                    mix = u - (acc - state ^ acc + state);
                }
            }
        }
        // High word: rotated acc minus mix XOR state; low word: acc unsigned.
        return (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same contract as prefixKeys: prefix plus key plus hex suffix mapped to
     * String.valueOf(value), with the suffix state carried across entries in kv's iteration order.
     */
    public Map<String, String> hashKeysWithPrefixAlt(Map<String, String> kv, String pfx) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int key = 954795784;
        int tail = reverse ^ 0x38e90708;
        Map<String, String> out = new LinkedHashMap<>();
        if (kv == null) return out;
        String use = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> e : kv.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int n = tail - (tail ^ h ^ a - a);
            tail = n + ((key >> (a & 0x1f)) - (a << (n & 0x1f)));
            // Four passes with next 3, 2, 1, 0; the key's hash h enters each pass.
            for (int next = 3; next >= 0; next--) {
                tail -= key + h - (Integer.lowestOneBit(tail) ^ key);
                key = (key + next) * 243 ^ ((tail | key) ^ tail & 0x382);
            }
            // a changes once per entry in a way that does not depend on the key.
            a -= Integer.rotateRight(a, this.seed & 0x1f);
            int t = key - (a + key - (Integer.lowestOneBit(tail) ^ key));
            key = t * tail - (t - this.seed);
            out.put(use + k + Integer.toHexString(Integer.rotateLeft(key, 12) ^ a ^ tail), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Last index among the first 32 elements where a value mixed from the element and a running
     * state equals token, or -1; token also seeds that state.
     */
    public int lastMatchPosition(int[] data, int token) {
        int hash = seed ^ token;
        int reverseBytes = Integer.reverseBytes(hash);
        int seed2 = 954795314;
        int tweak = reverseBytes ^ 0x38e90532;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int lastIndex = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // The arm depends on hash and seed2 only; the first arm mixes v into seed2.
            if ((Integer.lowestOneBit(hash) ^ seed2) < tweak) {
                seed2 = seed2 ^ (seed + seed2) * 397 ^ ((tweak | v) ^ tweak & 0x164);
            } else {
                hash += Integer.lowestOneBit(seed) ^ hash;
            }
            tweak -= hash - v;
            int base = seed2 - ((Integer.reverse(seed) ^ tweak) + Integer.rotateRight(seed2, tweak & 0x1f));
            hash += base << (hash & 0x1f) ^ seed * tweak;
            // Two passes; base and tweak are shifted by the seed's and the element's low five
            // bits.
            for (int rounds = 0; rounds < 2; rounds++) {
                if (base - tweak != hash) {
                    hash ^= (base >> (seed & 0x1f)) + (tweak >>> (v & 0x1f));
                } else {
                    base += Integer.rotateLeft(tweak, seed & 0x1f);
                }
            }
            seed2 = base + (base - hash);
            // No break, so a later match replaces lastIndex.
            if ((Integer.rotateLeft(seed2, 18) ^ hash ^ tweak) == token) lastIndex = i;
        }
        return lastIndex;
    }

    /**
     * Same output format as prefixKeys, with a and b carried across entries and one of several
     * arms per entry picked from b and t.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> kv, String pfx) {
        int a = this.seed;
        Integer.bitCount(a);
        Map<String, String> out = new LinkedHashMap<>();
        if (kv == null) return out;
        String use = pfx == null ? "" : pfx;
        int b = 954796034;
        for (Map.Entry<String, String> e : kv.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = (b | a) ^ b & 0x12b;
            int shift = h & 0x1f;
            int u = a + Integer.rotateRight(t, shift);
            // & 3 gives 0..3, selecting the arm.
            int branch = (Integer.reverseBytes(b) ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            int current = this.seed;
                            u -= t - current + (current ^ b);
                        } else {
                            u = Integer.rotateLeft(b, shift);
                        }
                    } else {
                        b -= this.seed + u - (t + h) * 285;
                    }
                } else {
                    u += u * u;
                }
            } else {
                t ^= (u + t) * 509 ^ b - h;
            }
            int current = this.seed;
            b += (t + current) * 889;
            a = u + (t - current);
            // Suffix: rotated b XOR a XOR ((b ^ seed) minus (h + b) * 261), printed as unsigned
            // hex.
            out.put(use + k + Integer.toHexString(Integer.rotateLeft(b, 4) ^ a ^ (b ^ current) - (h + b) * 261),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the sum of packed longs for elements 0..i, wrapping on long
     * overflow; a null array gives a zero-length array.
     */
    public long[] accumulateLongs(int[] nums) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int token = 954795894;
        int n = reverseBytes ^ 0x38e90776;
        int bounded = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] outn = new long[bounded];
        long acc = 0L;
        for (int i = 0; i < bounded; i++) {
            int x = nums[i];
            // Four passes, guard 3 down to 0; the first arm runs only when the masked token is
            // below guard.
            for (int guard = 3; guard >= 0; guard--) {
                if (((token | token) ^ token & 0x24) < guard) {
                    a -= (this.seed + a) * 151;
                } else {
                    a ^= ((n | n) ^ n & 0x323) + (Integer.bitCount(token) ^ token);
                }
            }
            token ^= n + x;
            n -= (token + token) * 317 ^ (Integer.reverseBytes(x) ^ a);
            // a is rotated by the element's low five bits, carrying x into the next element's
            // passes.
            a = Integer.rotateLeft(a, x & 0x1f);
            // += makes every entry include all earlier packed values.
            acc += (long) (Integer.rotateLeft(token, 20) - n ^ a) << 32 ^ token & 0xffffffffL;
            outn[i] = acc;
        }
        return outn;
    }

    /**
     * Maps each of the first 32 inputs to a mixed int, then sorts those mixed ints by insertion
     * sort, ascending or, when desc is true, descending. The input array is only read, and the
     * result is a new array.
     */
    public int[] sortInts(int[] in, boolean desc) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int acc = 954795510;
        int a = bitCount ^ 0x38e905f6;
        int kk = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[kk];
        for (int idx = 0; idx < kk; idx++) {
            int x = in[idx];
            // b0 uses only the bit count and lowest set bit of x, not its full value.
            int b0 = s ^ (Integer.bitCount(x) ^ s) + (Integer.lowestOneBit(x) ^ s);
            int b1 = a + (Integer.rotateRight(b0, b0 & 0x1f) - (Integer.lowestOneBit(acc) ^ acc));
            int branch = ((b0 | b1) ^ b0 & 0x2d5) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= ((acc | x) ^ acc & 0x2b4) - (b0 ^ b1);
                    } else {
                        b0 += (this.seed + b1) * 907 - (acc + b1);
                    }
                } else {
                    b0 = (acc | acc) ^ acc & 0x19f;
                }
            } else {
                acc = b0 << (this.seed & 0x1f);
            }
            // Runs once, with guard 0, so in the else arm acc becomes b1 * 0 = 0.
            for (int guard = 0; guard >= 0; guard--) {
                if (Integer.rotateLeft(b1, acc & 0x1f) >= b0) {
                    acc = acc & 0x194 ^ (this.seed | acc);
                } else {
                    acc = b1 * guard;
                }
            }
            // x also sets the rotation for s, which carries into a and the next element.
            s = Integer.rotateRight(b1, x & 0x1f);
            a = b1 - (acc ^ acc ^ (Integer.bitCount(s) ^ acc));
            out[idx] = Integer.rotateLeft(acc, 5) ^ s ^ a;
        }

        // insertion sort, descending or ascending
        if (desc) {
            // Descending: shift right while the earlier value is smaller, e.g. [1,3,2] becomes
            // [3,1,2] and then [3,2,1]; equal values are not moved past each other.
            int i = 1;
            while (i < kk) {
                int t = out[i];
                int j = i - 1;
                while (j >= 0 && out[j] < t) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = t;
                i++;
            }
        } else {
            // Ascending: shift right while the earlier value is larger, e.g. [3,1,2] becomes
            // [1,3,2] and then [1,2,3]; with at most 32 values the quadratic cost stays small.
            int i = 1;
            while (i < kk) {
                int t = out[i];
                int j = i - 1;
                while (j >= 0 && out[j] > t) {
                    out[j + 1] = out[j];
                    j--;
                }
                out[j + 1] = t;
                i++;
            }
        }

        return out;
    }

    /**
     * XORs each of the first 32 bytes with a key stream derived from k, seed and a running key,
     * returning a new array; a null input gives an empty array.
     */
    public byte[] transformBytes(byte[] in, int k) {
        int hash = k ^ seed;
        Integer.reverse(hash);
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] bounded = new byte[len];
        int key = 954795640;
        for (int i = 0; i < len; i++) {
            byte current = in[i];
            int t = key + hash;
            int u = (t | hash) ^ t & 0x219;
            // Four passes, guard 3 down to 0.
            for (int guard = 3; guard >= 0; guard--) {
                if ((Integer.bitCount(guard) ^ u) >= hash) {
                    t += ((u | hash) ^ u & 0xff) - (t + u);
                } else {
                    u += ((t | guard) ^ t & 0x216) - (t - t);
                }
            }
            key = (u + u) * 383;
            // hash ^= hash * hash advances hash per byte, so the stream differs at each position.
            hash ^= hash * hash;
            // The byte is sign-extended to int, but the cast back keeps only the low 8 bits, so
            // the result is the byte XOR the low byte of hash ^ (rotated key - u).
            bounded[i] = (byte) (current ^ hash ^ Integer.rotateLeft(key, 23) - u);
        }

        return bounded;
    }

    /**
     * Passes value through MixingHasher.scramble on a new instance, then mixes the result with
     * seed into one int; the scrambled value is used again as a rotation amount and in tweaks[3].
     */
    public int mixWithHelper(int value) {
        int mixed = new MixingHasher().scramble(value);
        int h = seed ^ mixed;
        int t = (Integer.reverse(h) ^ 0x38e90653) + (1909591206 - 954795603 * h);
        if (954795603 >>> (t & 0x1f) <= 3) {
            int u = 954795603 - ((seed ^ t) - Integer.rotateLeft(954795603, mixed & 0x1f));
            t += t + h + (u + u) * 589;
        }
        int[] tweaks = new int[4];
        int acc = (h + h) * 713;
        tweaks[0] = Integer.reverse(acc) ^ h;
        tweaks[1] = Integer.rotateRight(t, t & 0x1f);
        tweaks[2] = t * acc;
        tweaks[3] = t - mixed;
        // Four passes; each tweak's low five bits give one rotation of h that is added into acc.
        for (int j = 0; j < 4; j++) {
            acc += Integer.rotateLeft(h, tweaks[j] & 0x1f);
        }
        return Integer.rotateLeft(acc, 25) - t ^ h;
    }

    /**
     * Folds up to 16 by 16 cells into one long, skipping null rows; per cell, an arm is picked
     * from u * seed.
     */
    public long foldMatrixMixed(int[][] rows) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 954795319;
        int mix = reverseBytes ^ 0x38e90537;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = rows[r][col];
                    int doubled = acc | acc;
                    int t = state ^ (acc & 0x29c ^ doubled) + (mix + state) * 651;
                    int current = this.seed;
                    mix ^= (t ^ current) - (acc + current);
                    int u = t + (mix ^ mix);
                    // & 3 yields 0..3; arms 0 and 1 reduce u, arms 2 and 3 change acc.
                    int branch = u * current & 3;
                    int delta;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    acc += current + acc;
                                } else {
                                    acc -= (acc ^ acc) - (u ^ mix);
                                }
                            } else {
                                acc += doubled ^ acc & 0x149;
                            }
                        } else {
                            delta = (u | current) ^ u & 0x20a;
                            u -= delta;
                        }
                    } else {
                        delta = u ^ current;
                        u -= delta;
                    }
                    state = u - mix;
                }
            }
        }
        // High word: rotated acc minus mix XOR state; low word: acc unsigned.
        return (long) (Integer.rotateLeft(acc, 6) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one character in 32..95 per character of s, reading up to the first 64 from last to
     * first; each character feeds the state, so later output depends on the characters read before
     * it. Null gives an empty string.
     */
    public String maskStringReversed(String s) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x38e90670;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            Integer.bitCount(acc);
            for (int j = 0; j < 4; j++) {
                // Four passes, each resetting acc to the constant shifted right by acc's low five
                // bits.
                acc = 954795632 >> (acc & 0x1f);
            }
            acc ^= state - acc;
            int t = Integer.rotateRight(acc, acc & 0x1f) - -1207340800;
            // The character enters here, ORed with a constant before the XOR; e.g. a final masked
            // value of 1 becomes 33, the character '!'.
            int u = t ^ ((c | 0x38e90670) ^ 0x210 ^ t * acc);
            state = u ^ (Integer.reverseBytes(954795632) ^ 0x38e90670 ^ (954795632 + u) * 589);
            // maps each position onto a printable character in the range 32..95
            buf.append((char) (((Integer.rotateLeft(954795632, 29) ^ state ^ acc) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /**
     * Mixes x, y and seed into one int through four conditional passes and two folding passes; x
     * enters again only in the first arm.
     */
    public int mixPairRounds(int x, int y) {
        int h = y ^ x ^ seed;
        int mix = 0x38e907d4 ^ Integer.reverseBytes(h);
        int t = (h - seed + mix) * 433;
        int acc = t ^ (Integer.rotateRight(t, mix & 0x1f) ^ h - h);
        // Four passes; mix changes only when mix rotated by h's low five bits equals h, otherwise
        // acc is remixed.
        for (int j = 0; j < 4; j++) {
            if (Integer.rotateLeft(mix, h & 0x1f) == h) {
                mix ^= (mix ^ mix) + h * x;
            } else {
                acc ^= (acc | acc) ^ acc & 0x83 ^ (Integer.highestOneBit(h) ^ mix);
            }
        }
        // Runs twice, rounds 2 then 1, each recomputing mix from acc, mix and h.
        int rounds = 2;
        do {
            mix = acc - mix + h * rounds;
        } while (--rounds > 0);
        return Integer.rotateLeft(acc, 6) ^ h ^ mix;
    }
}
