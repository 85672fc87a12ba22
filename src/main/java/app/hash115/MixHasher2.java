/*
 * Deterministic integer mixing, seeded by the public seed field, turns strings, ints, longs,
 * doubles, bytes, arrays, maps and matrices into digests, bucket counts, scaled copies, matched
 * indices and chunk splits. Each method builds fresh local state words from the seed, and
 * sometimes from an argument, then threads them through the input in order, so every per-element
 * step depends on all the elements processed before it. No method writes to any field, so calls do
 * not affect each other and may run in any order, but changing seed changes every output. Inputs
 * are capped (64 characters, 32 elements, 16x16 cells, 64 steps) and null inputs act as empty.
 * Methods returning a long put one 32-bit hash in the high half and the final mix word in the low
 * half.
 */
package app.hash115;

import app.hash114.IntScrambler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher2: deterministic seeded hashing and mixing routines over strings,
 * numbers and arrays. Outputs are stable for equal inputs and equal seed.
 */
public final class MixHasher2 {

    /**
     * Read by every method, often re-read inside loops as this.seed instead of once at entry.
     * Because the field is public and not final, a write made while a call is running changes the
     * rounds that call still has to do. Equal seeds with equal inputs give equal outputs.
     */
    public int seed = 536718;
    public final long salt;

    public MixHasher2() {
        salt = 633275323L;
    }

    /**
     * Split text (at most 64 chars) into chunks at hash-selected points.
     */
    public List<String> splitChunks(String text) {
        // The state words start from the seed alone. For a fixed seed, the split points follow
        // only from the position reached and the state carried from earlier steps.
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 633276190;
        int acc = reversed ^ 0x25bf071e;
        String s = text == null ? "" : text;
        // Only the first 64 characters are read, so the tail of a longer text is dropped. Null or
        // empty text skips the loop and returns an empty list.
        int cap = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = s.charAt(i);
            acc += Integer.bitCount(acc) ^ acc;
            for (int round = 0; round < 2; round++) {
                if (state - mix != mix) {
                    acc -= Integer.rotateLeft(state, mix & 0x1f) ^ (Integer.reverseBytes(this.seed) ^ state);
                } else {
                    state -= (state + acc) * 553;
                }
            }
            int[] taps = new int[3];
            int t = Integer.reverse(mix) ^ state;
            int seedNow = this.seed;
            mix = t + (state >> (seedNow & 0x1f));
            // Since & binds tighter than ^ and (mix | mix) is just mix, the subtracted term is mix
            // with the bits of 0x98 cleared.
            state ^= seedNow + state - ((mix | mix) ^ mix & 0x98);
            taps[0] = acc - c;
            taps[1] = Integer.reverse(mix) ^ acc;
            taps[2] = (acc | acc) ^ acc & 0x234;
            // Each pass overwrites mix, so only the last tap, taps[2], decides the mix carried
            // into the boundary test.
            for (int j = 0; j < 3; j++) {
                mix = (taps[j] | state) ^ state & 0x17a;
            }
            // The character goes into the buffer before the boundary test, so a boundary closes
            // the chunk that contains this character rather than starting a new chunk with it.
            buf = buf.append(c);
            // Addition binds before ^. A boundary falls when bits 1 and 2 of the mixed word are
            // both zero: a word ending in binary 001 passes, while one ending in 010 does not.
            if (((Integer.rotateLeft(mix, 30) + acc ^ state) & 6) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes any characters left after the last boundary. The chunks joined back together
        // therefore equal the first min(length, 64) characters, and no chunk is ever empty.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Fold an array of longs (at most 32) into one 64-bit digest.
     */
    public long foldLongs(long[] arr) {
        // With a null or empty array the loop is skipped, and the digest depends only on the seed.
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 633275551;
        int acc = swapped ^ 0x25bf049f;
        // Only the first 32 elements are read. A null array counts as length 0.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long x = arr[i];
            // Folds the high half into the low half. For example x = 0x0000000100000002 gives x
            // >>> 32 = 1, and the xor truncated to int gives v = 3.
            int v = (int) (x ^ x >>> 32);
            for (int k = 1; k >= 0; k--) {
                acc ^= acc >>> (mix & 0x1f);
                state -= (Integer.reverseBytes(k) ^ acc) - acc * acc;
            }
            int seedNow = this.seed;
            int t = mix - (state * mix - (acc + seedNow) * 365);
            // Addition and subtraction bind before ^, so this is (acc + seedNow) ^ (state - v).
            // This is the only place the element value enters acc.
            acc = acc + seedNow ^ state - v;
            state ^= state * state ^ acc << (t & 0x1f);
            // The shift happens before & 3, so sel is two bits of t at a position chosen by v. Its
            // range is 0 to 3, and default handles the value 3.
            int sel = t >>> (v & 0x1f) & 3;
            switch (sel) {
                case 0: mix = t ^ t * state; break;
                case 1: mix = (t >> (seedNow & 0x1f)) - (t + state) * 147; break;
                case 2: mix = t - (v + acc + (t << (state & 0x1f))); break;
                default: mix = t - state * state;
            }
        }
        // The cast to long applies before the shift, and & binds before ^. The high 32 bits come
        // from the rotated mix plus acc xored with state; the low 32 bits are mix taken as
        // unsigned.
        return (long) (Integer.rotateLeft(mix, 1) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Count characters of text (at most 64) into 12 hash-selected buckets.
     */
    public int[] countBuckets(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 633275967;
        int acc = swapped ^ 0x25bf063f;
        String s = text == null ? "" : text;
        // At most 64 characters are counted. Null text gives twelve zero counters.
        int n = Math.min(s.length(), 64);
        // Each character adds between 1 and 4 to exactly one counter, so the counters sum to
        // between n and 4n.
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = mix ^ ((mix | ch) ^ mix & 0x4d) - (mix - this.seed);
            mix = (t + acc) * 219 + Integer.rotateLeft(acc, t & 0x1f);
            state ^= state - mix;
            // pick ranges over 0 to 3 and selects one of the four update rules.
            int pick = (Integer.reverseBytes(this.seed) ^ state) & 3;
            int rounds = 3;
            switch (pick) {
                case 0: acc -= ch; break;
                case 1: mix -= (acc + state) * 545 ^ (mix ^ mix); break;
                case 2: acc -= Integer.rotateLeft(acc, ch & 0x1f); break;
                case 3: acc += mix * state - (Integer.lowestOneBit(state) ^ state); break;
                default: state += acc + mix;
            }
            // The do-while body runs three times, as rounds steps 3, 2, 1 before the test fails.
            do {
                int zero = acc - acc;
                int seedNow = this.seed;
                state -= zero + (acc ^ seedNow);
                acc -= seedNow * acc;
            } while (--rounds > 0);
            // Masking with 0x7fffffff clears the sign bit so that % 12 gives an index from 0 to
            // 11, never a negative one. For example a mixed word of -1 masks to 2147483647, which
            // falls in bucket 7. The weight added is (acc & 3) + 1.
            buckets[((Integer.rotateLeft(mix, 27) ^ state ^ acc) & 0x7fffffff) % 12] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Return the index of the last element in arr[0..32) whose probe matches
     * the target, or -1 if none match.
     */
    public int indexOfMatch(int[] arr, int target) {
        // Folding the target into the starting key makes each target drive a different probe
        // sequence over the same array, not just a different final comparison.
        int key = this.seed ^ target;
        int swapped = Integer.reverseBytes(key);
        int mix = 633275440;
        int acc = swapped ^ 0x25bf0430;
        // Only the first 32 elements are scanned. A null array returns -1.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int seedNow = this.seed;
            int t = (key ^ acc) - (key - v);
            int u = (mix ^ key + seedNow) - (t + t ^ seedNow + acc);
            mix = u - (acc - v ^ (u + t) * 299);
            acc += (t << (acc & 0x1f)) + Integer.rotateRight(mix, t & 0x1f);
            int sum = mix + acc;
            key = t ^ sum;
            // Two bits of mix, xored with the byte-reversed seed, pick one of the four updates.
            switch ((Integer.reverseBytes(this.seed) ^ mix) & 3) {
                case 0: key -= key - mix; break;
                case 1: mix = (Integer.reverseBytes(mix) ^ mix) + (mix + mix); break;
                case 2: acc -= (this.seed | acc) ^ acc & 0x322 ^ key - mix; break;
                case 3: mix += sum; break;
                default: acc *= v;
            }
            // found is overwritten on every match, so the last matching index is returned. Because
            // state chains from element to element, whether index i matches depends on arr[0]
            // through arr[i].
            if ((Integer.rotateLeft(mix, 16) + acc ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Return the index of the last element in arr[0..32) whose probe matches
     * the target, or -1 if none match.
     */
    public int probeIndex(int[] arr, int target) {
        // The target is folded into the starting key here as well, so the probe walk depends on
        // the target.
        int key = seed ^ target;
        int swapped = Integer.reverseBytes(key);
        int mix = 633275598;
        int acc = swapped ^ 0x25bf04ce;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // key + v wraps on overflow. A large positive pair can sum to a negative number and
            // take the else branch.
            if (key + v > 28) {
                mix = acc ^ key;
                key ^= acc + v;
            } else {
                acc += Integer.bitCount(seed) ^ acc ^ ((seed | key) ^ key & 0x40);
            }
            int t = (key ^ mix) + (acc >> (seed & 0x1f)) + (acc ^ acc);
            key = t - ((mix << (v & 0x1f)) + t * acc);
            // The last matching index wins, as in indexOfMatch. The probe uses a 28-bit rotation
            // instead.
            if ((Integer.rotateLeft(mix, 28) + acc ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Build a 12-bucket hash-based histogram of the characters in text.
     */
    public int[] histogramString(String text) {
        // A single word h carries the state from one character to the next.
        int h = Integer.reverse(seed) ^ 0x25bf051f;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each character are used. Characters whose codes differ by
            // a multiple of 32, such as 'A' (65) and 'a' (97), feed the same value into this step.
            int bit = s.charAt(i) & 0x1f;
            int t = Integer.rotateRight(633275679, bit) - Integer.rotateRight(h, h & 0x1f);
            for (int k = 0; k < 4; k++) {
                t = 0 - (t + 633275679) * 73;
            }
            h = t ^ Integer.rotateLeft(633275679, seed & 0x1f) + (t << bit);
            // The sign bit is cleared before % 12, so the index lies in 0 to 11. The weight (h &
            // 3) + 1 adds 1 to 4 per character.
            hist[((t >> (t & 0x1f) ^ Integer.rotateLeft(633275679, 21) - h) & 0x7fffffff) % 12] += (h & 3) + 1;
        }
        return hist;
    }

    /**
     * Mix two integers into one hashed integer.
     */
    public int mixPair(int a, int b) {
        int[] sel = new int[3];
        // a and b first enter as a ^ b, so swapping them gives the same key. The result can still
        // differ, because a enters t2 and tail on its own.
        int key = b ^ a ^ this.seed;
        int rev = Integer.reverse(key) ^ 0x25bf075e;
        int acc = 633276254 + ((0x25bf075e | rev) ^ 0x310);
        int seedNow = this.seed;
        // Three taps, each derived from rev, key, acc or the seed. The loop below xors each tap
        // into acc in turn.
        sel[0] = rev >> (seedNow & 0x1f);
        sel[1] = (key + acc) * 981;
        sel[2] = (seedNow | acc) ^ acc & 0x77;
        for (int i = 0; i < 3; i++) {
            acc ^= key - sel[i] ^ (rev + rev) * 73;
        }
        int shift = acc & 0x1f;
        int t1 = rev - ((rev + acc) * 853 - Integer.rotateLeft(acc, shift));
        int t2 = t1 ^ ((key + a) * 723 ^ Integer.rotateRight(t1, shift));
        int q = key - ((t2 ^ t2) + ((acc | t2) ^ acc & 0x11b));
        int tail = (a + t2) * 639 ^ t2;
        // The loop body runs once.
        for (int k = 0; k < 1; k++) {
            int mixed = q + ((tail | q) ^ tail & 0x3aa);
            q = mixed ^ Integer.rotateLeft(acc, mixed & 0x1f);
        }
        // Addition binds before ^, so the result is q ^ (rotateLeft(acc, 21) + tail).
        return q ^ Integer.rotateLeft(acc, 21) + tail;
    }

    /**
     * Apply seeded scaling to a double array (at most 32 values).
     */
    public double[] scaleDoubles(double[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 633276163;
        int acc = bitCount ^ 0x25bf0703;
        // The output has the capped length, so values past index 31 are not returned. A null array
        // gives an empty array.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE 754 pattern are used. Values whose low word is
            // zero, such as 1.0 and 2.0, all give bits = 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int seedNow = this.seed;
            int t = mix + (acc ^ seedNow ^ (mix + acc) * 929);
            state -= (t >>> (seedNow & 0x1f)) - ((state | acc) ^ state & 0x25b);
            for (int j = 0; j < 1; j++) {
                // The loop runs once with j = 0, so the rotation leaves acc unchanged. The test is
                // signed, so any negative acc takes the first branch.
                if (Integer.rotateRight(acc, j & 0x1f) < 4) {
                    state -= (state ^ bits) - (this.seed + acc) * 695;
                } else {
                    t = (acc + acc) * 193;
                }
            }
            // Two rounds fold t and bits into state, then feed state back into acc.
            for (int k = 0; k < 2; k++) {
                state -= t - bits - (t + t) * 415;
                acc += state >> (t & 0x1f);
            }
            mix = t + (acc - this.seed);
            acc = Integer.rotateLeft(mix, acc & 0x1f);
            // The factor is a value from 1 to 128 divided by |acc| + 1. The absolute value is
            // taken in double, so acc = Integer.MIN_VALUE still gives a positive divisor. Since
            // the factor is positive and finite, each input keeps its sign, zero stays zero, and
            // NaN and infinities pass through unchanged.
            out[i] = arr[i] * (((Integer.rotateLeft(mix, 28) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Hash each byte (at most 32) with the key and return the mixed bytes.
     */
    public byte[] mixBytes(byte[] arr, int key) {
        // The key is xored with the seed, so the same bytes under different keys give different
        // outputs.
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int mix = 633275443;
        int acc = bitCount ^ 0x25bf0433;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = arr[i];
            // k runs 1 then 0. For k = 0 the test reduces to acc >= 0.
            for (int k = 1; k >= 0; k--) {
                if (acc >> (k & 0x1f) >= k) {
                    acc ^= state >> (state & 0x1f) ^ Integer.rotateLeft(acc, b & 0x1f);
                } else {
                    mix -= Integer.rotateLeft(state, acc & 0x1f) - (state + mix) * 911;
                }
            }
            acc = mix >> (state & 0x1f);
            // & binds before ^, so the leading part is acc ^ (acc & 0x2d1). The byte b enters
            // here, sign-extended to int.
            mix = (acc | acc) ^ acc & 0x2d1 ^ ((b + acc) * 671 ^ Integer.rotateLeft(acc, seed & 0x1f));
            int t = state - (Integer.lowestOneBit(mix) ^ acc);
            state = t - (mix + acc - (t - acc));
            // The cast keeps only the low eight bits of the mixed word. The output length equals
            // the capped input length.
            out[i] = (byte) (Integer.rotateLeft(mix, 4) - acc ^ state);
        }
        return out;
    }

    /**
     * Mix two integers and fold the result with the gcd of two derived values.
     */
    public long mixGcd(int a, int b) {
        int key = a ^ b ^ seed;
        int acc = Integer.bitCount(key) ^ 0x25bf04dd;
        // The product wraps on int overflow. That wrap is part of the hash and gives the same
        // value on every run.
        int t = key + seed * 633275613;
        for (int i = 0; i < 2; i++) {
            // Two rounds. a enters through the rotation by its low five bits.
            acc = (acc ^ (seed + acc) * 569 + Integer.rotateLeft(633275613, a & 0x1f))
                    - (633275613 + t - Integer.rotateLeft(633275613, t & 0x1f));
        }
        int mixed = t ^ (Integer.bitCount(acc) ^ t) + ((t | acc) ^ t & 5) ^ acc;
        int tail = acc - (acc + mixed);
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Adding at least 1 keeps x and y at 1 or more, so the loop below
        // never divides by zero and always ends.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        // Example: a = 0 with mixed & 0xff = 5 gives x = 6, and b = 0 gives y = 222. Euclid's loop
        // then leaves x = 6, because 222 = 6 * 37.
        long y = Math.abs((long) b) + 221 + 1L;
        // gcd
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // Addition binds before ^. The int on the right is sign-extended to long before the xor,
        // so when it is negative the high 32 bits of the gcd are all flipped.
        return x ^ (mixed ^ Integer.rotateLeft(633275613, 24) + tail);
    }

    /**
     * Split text into chunks where the low three hash bits are zero.
     */
    public List<String> splitByMask8(String text) {
        // seedx is a local copy that evolves per character. The later this.seed reads still see
        // the field.
        int seedx = this.seed;
        int h = Integer.reverse(seedx) ^ 0x25bf070c;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            if ((seedx ^ seedx) < 633276172) {
                seedx ^= h + h - seedx * h;
                h += (h >>> 12) - (this.seed + 633276172);
            } else {
                seedx ^= Integer.reverseBytes(c) ^ 0x25bf070c ^ 633276172 >> (seedx & 0x1f);
            }
            int dh = h - 1266552344 ^ 1266552344 - Integer.rotateRight(seedx, seedx & 0x1f);
            // The character enters the hash here, xored with 0x25bf070c.
            h = dh + ((dh >>> (this.seed & 0x1f)) - (0x25bf070c ^ c));
            buf = buf.append(c);
            // A boundary falls when the low three bits are zero. A word ending in binary 1000
            // passes, while one ending in 0100 does not.
            if (((Integer.rotateLeft(633276172, 12) + h ^ seedx) & 7) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushing the remainder means the chunks joined back together equal the first min(length,
        // 64) characters.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Mix one integer through deterministic rounds.
     */
    public int mixInt(int n) {
        // n enters only through the bit count of seed ^ n and through the (n + h2) term below.
        int bitCount = Integer.bitCount(seed ^ n);
        int acc = 633276145;
        int h = (bitCount ^ 0x25bf06f1) * 633276145;
        // h2 depends on the seed alone.
        int h2 = 633276145 >>> (seed & 0x1f);
        int out = (h2 ^ ((h2 | h) ^ h2 & 0x26b) + (n + h2)) + (h + 633276145) * 909;
        // The loop body runs once.
        for (int i = 0; i < 1; i++) {
            acc ^= Integer.reverseBytes(h) ^ h;
            out ^= seed + acc + (h + h) * 195;
        }
        // ^ is left-associative here, so the three words are xored together.
        return out ^ Integer.rotateLeft(acc, 5) ^ h;
    }

    /**
     * Split text into chunks, reading it from the end.
     */
    public List<String> splitReversed(String text) {
        int seedx = this.seed;
        int bitCount = Integer.bitCount(seedx);
        int mix = 633276200;
        int h = bitCount ^ 0x25bf0728;
        String s = text == null ? "" : text;
        // n caps the read to the first 64 characters. The backward walk starts inside that prefix,
        // not at the end of the whole text.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads indices n-1 down to 0. For a 100-character text it starts at index 63 and
            // skips indices 64 to 99. Each chunk holds its characters in reverse order.
            char c = s.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                h -= (Integer.reverse(h) ^ h) + (seedx - seedx);
            }
            h ^= seedx + seedx;
            int t = mix ^ Integer.rotateLeft(h, seedx & 0x1f) + (h + h);
            mix = t ^ (Integer.reverse(c) ^ t) + (this.seed + seedx);
            seedx = seedx - (seedx + mix + (Integer.reverseBytes(seedx) ^ seedx)) ^ Integer.rotateRight(h, mix & 0x1f);
            buf = buf.append(c);
            // Subtraction binds before ^. A boundary falls when the low three bits of the result
            // are zero.
            if (((Integer.rotateLeft(mix, 16) - h ^ seedx) & 7) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The chunks joined back together equal the capped prefix reversed.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Split text, read from the end, into chunks and return them as an array.
     */
    public String[] splitChunksArray(String text) {
        int seedx = this.seed;
        int swapped = Integer.reverseBytes(seedx);
        int mix = 633276318;
        int h = swapped ^ 0x25bf079e;
        String s = text == null ? "" : text;
        // As in splitReversed, characters come from index n-1 down to 0 of the first 64.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int dh = h + ((seedx | mix) ^ seedx & 0x1de ^ (Integer.reverseBytes(mix) ^ h));
            int picked;
            // dh * dh wraps on overflow, so this test compares wrapped values and does not simply
            // check the sign of dh.
            if (dh * dh > dh) {
                picked = (dh ^ (Integer.reverse(mix) ^ seedx) + ((seedx | c) ^ seedx & 0x268) | mix) ^ mix & 0x287
                        ^ (Integer.lowestOneBit(seedx) ^ mix);
            } else {
                picked = dh - (dh + dh) * 457;
            }
            int vmix = picked ^ (Integer.reverse(seedx) ^ picked);
            h = vmix ^ (vmix >>> (vmix & 0x1f)) + ((this.seed | vmix) ^ vmix & 0x3db);
            mix ^= h * seedx + (seedx >> (c & 0x1f));
            int rounds = 4;
            // The body runs four times, for rounds 4 down to 1. Both comparisons are signed.
            do {
                if ((mix ^ rounds) >= seedx) {
                    seedx ^= mix * c ^ (seedx + seedx) * 433;
                } else {
                    seedx -= h + seedx;
                }
            } while (--rounds > 0);
            seedx -= (this.seed | h) ^ h & 0x310;
            buf = buf.append(c);
            // A boundary falls when bits 1 and 2 are both zero.
            if (((Integer.rotateLeft(mix, 25) + h ^ seedx) & 6) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        // The array is sized exactly to the list, so it holds the chunks in the order they were
        // cut.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Group hashed values into up to 14 buckets keyed by hash.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int seed1 = this.seed;
        Integer.bitCount(seed1);
        int len = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps bucket numbers ascending. Only buckets that received at least one value
        // appear as keys.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // The input is processed from its last capped element to its first. Each bucket list
            // therefore holds its values in reverse input order.
            int v = values[len - 1 - i];
            // Multiplication binds before addition. seed1 is updated right after from h, so the
            // hash of each element chains from every element processed before it.
            int h = ((Integer.highestOneBit(seed1) ^ 0x25bf0474) + (seed1 + v) * 179) * 633275508;
            seed1 = h - this.seed;
            // Clearing the sign bit keeps the bucket between 0 and 13.
            int bucket = ((Integer.rotateLeft(633275508, 23) + h ^ seed1) & 0x7fffffff) % 14;
            List<Integer> b = map.get(bucket);
            if (b == null) {
                b = new ArrayList<>();
                map.put(bucket, b);
            }
            // Stores the value xored with its hash h, not the raw value. h depends on the elements
            // at higher indices, because those were processed first.
            b.add(v ^ h);
        }
        return map;
    }

    /**
     * Mix two integers and fold the result with the gcd of two derived values.
     */
    public long mixGcdLong(int a, int b) {
        int[] sel = new int[3];
        // As in mixPair, a and b first enter as a ^ b.
        int h = a ^ b ^ seed;
        int acc = Integer.bitCount(h) ^ 0x25bf04b3;
        sel[0] = acc + 633275571;
        sel[1] = acc - acc;
        sel[2] = (633275571 + a) * 561;
        for (int i = 0; i < 3; i++) {
            // Three passes, each adding h unsigned-shifted by one tap's low five bits. The tap
            // sel[1] is zero, so that pass adds h to itself.
            h += h >>> (sel[i] & 0x1f);
        }
        int t = h - (h >>> (acc & 0x1f) ^ 633275571 + h);
        int q = t ^ (Integer.bitCount(633275571) ^ 0x25bf04b3) - (t + 633275571);
        int tail = 0x25bf04b3 ^ ((q + a) * 911 ^ (q ^ q));
        for (int i = 0; i < 2; i++) {
            int rot = q - (q + q) * 479;
            q = rot ^ (Integer.highestOneBit(i) ^ rot) - (tail + tail) * 805;
        }
        // Widening before Math.abs and adding 1 keeps both operands at 1 or more. q & 0xff and
        // tail & 0xff each add 0 to 255.
        long x = Math.abs((long) a) + (q & 0xff) + 1L;
        long y = Math.abs((long) b) + (tail & 0xff) + 1L;
        // gcd
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // Addition binds before ^. The int term is sign-extended to long before it is xored with
        // the gcd.
        return x ^ (q ^ Integer.rotateLeft(tail, 21) + acc);
    }

    /**
     * Produce one hashed long per step, for min(start, 64) steps.
     */
    public List<Long> mixSequence(int start) {
        int seed1 = this.seed ^ start;
        int bitCount = Integer.bitCount(seed1);
        int mix = 633275574;
        int hv = bitCount ^ 0x25bf04b6;
        List<Long> out = new ArrayList<>();
        // A zero or negative start gives an empty list, and values above 64 are capped. For
        // example start = 100 yields 64 values, and start = -5 yields none.
        int end = Math.min(64, Math.max(0, start));
        for (int i = 0; i < end; i++) {
            // Counts down from end-1 to 0 while i counts up.
            int revIdx = end - 1 - i;
            // & binds before ^, and the result is masked to 0 to 3. With sel 0, hv is left
            // unchanged at this step.
            int sel = ((seed1 | mix) ^ seed1 & 0x234) & 3;
            if (sel == 1) {
                Integer.rotateRight(mix, hv & 0x1f);
            } else if (sel == 2) {
                hv -= Integer.rotateLeft(hv, seed1 & 0x1f) + seed1 * revIdx;
            } else if (sel == 3) {
                int seedNow = this.seed;
                hv += hv + seedNow - ((seedNow | seed1) ^ seed1 & 0xb7);
            }
            int shift = seed1 & 0x1f;
            // seed1 - seed1 is zero, so hv is xored with the negation of its own left shift.
            hv ^= seed1 - seed1 - (hv << shift);
            int sum = seed1 + hv;
            for (int k = 0; k < 4; k++) {}
            int diff = seed1 - revIdx;
            mix = sum * 617 + (diff - revIdx ^ (diff ^ seed1));
            // seed1 changes every step, so equal inputs at different steps give different output
            // values.
            seed1 ^= Integer.rotateRight(seed1, shift);
            // Packing as in foldLongs. Each step adds one long to the list.
            out.add((long) (Integer.rotateLeft(mix, 1) - hv ^ seed1) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hash a matrix (at most 16x16) into one long digest.
     */
    public long mixMatrix(int[][] mat) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 633276093;
        int acc = reversed ^ 0x25bf06bd;
        // At most 16 rows and 16 columns per row are read. Null rows are skipped, and shorter or
        // ragged rows are read only to their own length.
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            if (mat[i] == null) {
                continue;
            }
            int cols = Math.min(mat[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                // Addition binds before ^, so this is acc ^ (seed + state).
                int t = acc ^ this.seed + state;
                int rounds = 2;
                do {
                    t += (this.seed + mix) * 945 + state * v;
                    state -= (mix | state) ^ mix & 0x2d0;
                } while (--rounds > 0);
                Integer.rotateLeft(t, state & 0x1f);
                state -= state - this.seed;
                for (int k = 0; k < 2; k++) {
                    state -= Integer.rotateRight(mix, this.seed & 0x1f);
                }
                acc = Integer.rotateRight(state, state & 0x1f);
                mix = Integer.rotateRight(state, this.seed & 0x1f) + acc * acc;
            }
        }
        // Packing as in foldLongs, with an 18-bit rotation for the high half.
        return (long) (Integer.rotateLeft(mix, 18) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mix one integer through seed-selected branch rounds.
     */
    public int mixOne(int x) {
        int key = this.seed ^ x;
        int bitCount = Integer.bitCount(key);
        int mix = 633276217;
        int acc = bitCount ^ 0x25bf0739;
        // sel is two bits taken from acc. Values 2 and 3 both take the last branch.
        int sel = (Integer.reverse(acc) ^ 0x25bf0739) & 3;
        if (sel == 0) {
            acc += 633276217 - key + this.seed * 633276217;
        } else if (sel == 1) {
            key += 633276217 - key;
        } else {
            mix = 633276217 + key - (x ^ key);
        }
        int seedNow = this.seed;
        int h = key ^ key + seedNow;
        int u = Integer.reverseBytes(seedNow) ^ acc ^ mix;
        int w = (acc + acc) * 615 + Integer.rotateRight(u, h & 0x1f);
        for (int r = 0; r < 3; r++) {
            // The addition wraps, so a positive w can still fail the test when h + w overflows.
            if (h + w > h) {
                h ^= (w | h) ^ w & 0x2e0;
            } else {
                w ^= w ^ w;
            }
        }
        int tail = u + u + (this.seed + h) * 573;
        // The result xors the rotated u, h and a tail built from u, h and the seed.
        return Integer.rotateLeft(u, 26) ^ h ^ tail;
    }

    /**
     * Return running (subtracted) hashed totals for an integer array.
     */
    public long[] cumulativeLongs(int[] arr) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int mix = 633276209;
        int hv = bitCount ^ 0x25bf0731;
        // The output has the capped length. A null array gives an empty array.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        // The running total is a long and wraps silently on overflow.
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // highestOneBit keeps only the top set bit of v. For example v = 20 gives 16, v = 0
            // gives 0, and any negative v gives Integer.MIN_VALUE.
            int t = s - (Integer.highestOneBit(v) ^ s);
            for (int j = 0; j < 4; j++) {
                int h2;
                if (hv - j >= mix) {
                    mix = this.seed | t;
                    h2 = t & 0x256;
                } else {
                    h2 = t << (j & 0x1f);
                }
                mix ^= h2;
            }
            int rounds = 4;
            do {
                // Four rounds, for rounds 4 down to 1. The reversed round number is compared
                // signed against mix.
                if ((Integer.reverse(rounds) ^ t) >= mix) {
                    mix ^= this.seed + mix;
                } else {
                    hv += Integer.rotateLeft(t, mix & 0x1f) ^ mix + mix;
                }
            } while (--rounds > 0);
            int u = hv - mix * hv;
            mix += t + u ^ (t ^ v);
            s = t >>> (mix & 0x1f);
            hv = u ^ u - v;
            // Each packed digest is subtracted, so out[i] is the negated sum of digests 0 through
            // i, modulo 2^64.
            sum -= (long) (Integer.rotateLeft(mix, 14) - hv ^ s) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Split text, read from the end, into chunks and return them as an array.
     */
    public String[] splitByHash(String text) {
        int seed0 = this.seed;
        int swapped = Integer.reverseBytes(seed0);
        int mix = 633276142;
        int hv = swapped ^ 0x25bf06ee;
        String s = text == null ? "" : text;
        // Characters come from index n-1 down to 0 of the first 64 characters.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // bitCount of a char is between 0 and 16, so only the low bits of seed0 are changed
            // before the signed comparison.
            if ((Integer.bitCount(c) ^ seed0) < mix) {
                hv += mix - hv;
                seed0 ^= (Integer.bitCount(c) ^ seed0) - (Integer.reverse(mix) ^ seed0);
            } else {
                mix -= (mix + c) * 63 + (hv >>> (seed0 & 0x1f));
            }
            int[] taps = new int[4];
            int t = mix + (((mix | seed0) ^ mix & 0x7f) - hv * mix);
            int ov = seed0 * t + (t ^ hv);
            mix = t - (hv >>> (c & 0x1f));
            taps[0] = mix ^ c;
            taps[1] = hv ^ c;
            taps[2] = Integer.lowestOneBit(c) ^ ov;
            taps[3] = Integer.lowestOneBit(c) ^ ov;
            // Each tap strips the bits of hv selected by 0x3bc and subtracts the result from mix.
            for (int k = 0; k < 4; k++) {
                mix -= (taps[k] | hv) ^ hv & 0x3bc;
            }
            seed0 = ov + ((mix | ov) ^ mix & 0xb);
            buf = buf.append(c);
            // A boundary falls when bit 2 is zero.
            if (((Integer.rotateLeft(mix, 9) ^ seed0 ^ hv) & 4) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The chunks joined back together equal the capped prefix in reverse order.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produce one hashed long per step, for min(seed2, 64) steps.
     */
    public List<Long> mixList(int seed2) {
        int seed1 = seed ^ seed2;
        int bitCount = Integer.bitCount(seed1);
        int mix = 633276050;
        int hv = bitCount ^ 0x25bf0692;
        List<Long> out = new ArrayList<>();
        // Zero or negative seed2 gives an empty list, and values above 64 are capped at 64 steps.
        int end = Math.min(64, Math.max(0, seed2));
        for (int i = 0; i < end; i++) {
            int t = hv ^ mix + mix + mix * seed1;
            for (int r = 0; r < 2; r++) {
                seed1 = (mix + t) * 583;
            }
            int rounds = 3;
            // Three rounds. The shift of mix grows with rounds, at 3, 2, then 1.
            do {
                if (Integer.rotateLeft(t, seed1 & 0x1f) >= mix) {
                    t = Integer.bitCount(seed1) ^ seed1;
                } else {
                    mix -= mix << (rounds & 0x1f);
                }
            } while (--rounds > 0);
            int vmix = t + (mix - seed1 + (Integer.bitCount(seed1) ^ mix));
            mix += (seed1 + seed1) * 505 + (seed1 - seed1);
            hv = vmix ^ (Integer.reverseBytes(mix) ^ vmix) - (mix - vmix);
            // Packing as in foldLongs, with a 16-bit rotation for the high half.
            out.add((long) (Integer.rotateLeft(mix, 16) - hv ^ seed1) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Build keys of prefix, original key and a hash-derived hex suffix.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int mix = 633275538;
        int h = swapped ^ 0x25bf0492;
        // The LinkedHashMap keeps the input map's iteration order. A null map returns this new
        // empty map.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        // A null prefix is treated as empty, so keys then start directly with the original key.
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the hash code is taken
            // from that text.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            s ^= (s << (s & 0x1f)) + (mix >> (h & 0x1f));
            int tt = mix ^ (h + kh) * 407 - (s ^ h);
            mix = tt ^ h ^ Integer.rotateRight(tt, kh & 0x1f);
            for (int r = 0; r < 4; r++) {
                h = this.seed * mix ^ s + mix;
            }
            int[] taps = new int[3];
            h = Integer.rotateLeft(h, h & 0x1f) - (mix - kh);
            taps[0] = h * mix;
            taps[1] = (mix + h) * 519;
            taps[2] = h - s;
            for (int k = 0; k < 3; k++) {
                s ^= (s >> (taps[k] & 0x1f)) - (s >>> (mix & 0x1f));
            }
            // toHexString prints the word as unsigned lowercase hex without leading zeros, one to
            // eight digits. For example 255 gives "ff" and -1 gives "ffffffff".
            String suffix = Integer.toHexString(Integer.rotateLeft(mix, 9) - h ^ s);
            // There is no separator between the parts. If two entries build the same new key, the
            // later put overwrites the earlier value.
            String newKey = p + key + suffix;
            // A null value is stored as the text "null".
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Return running hashed totals for an integer array.
     */
    public long[] cumulativeSums(int[] arr) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int mix = 633276006;
        int h = reversed ^ 0x25bf0666;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        // The running total wraps on long overflow.
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            for (int j = 0; j < 2; j++) {
                // & binds before ^, and the two-round test is signed.
                if (((mix | j) ^ mix & 0x2c7) <= s) {
                    s -= ((h | v) ^ h & 0x293) - (this.seed ^ h);
                } else {
                    s += this.seed * h;
                }
            }
            h ^= s >>> (s & 0x1f);
            // Subtracting mix + v + h + s from mix leaves mix equal to -(v + h + s).
            mix -= mix + v + (h + s);
            int slice = s ^ (mix - v ^ (mix ^ s));
            for (int r = 0; r < 1; r++) {
                slice -= this.seed ^ slice;
                mix ^= Integer.rotateRight(slice, h & 0x1f) ^ mix << (r & 0x1f);
            }
            // highestOneBit(v) feeds the top set bit of the element back into s for the next
            // element.
            s = slice + (Integer.highestOneBit(v) ^ h);
            // Each packed digest is added, so out[i] is the sum of digests 0 through i, modulo
            // 2^64.
            sum += (long) (Integer.rotateLeft(mix, 26) - h ^ s) << 32 ^ mix & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Produce one hashed long per step, for min(n, 64) steps.
     */
    public List<Long> mixRange(int n) {
        int seed1 = seed ^ n;
        int bitCount = Integer.bitCount(seed1);
        int mix = 633275681;
        int h = bitCount ^ 0x25bf0521;
        List<Long> out = new ArrayList<>();
        // Clamped to 0 to 64 steps. Zero or negative n gives an empty list.
        int end = Math.min(64, Math.max(0, n));
        for (int i = 0; i < end; i++) {
            int[] taps = new int[3];
            int t = h - ((mix + h) * 57 + (seed1 - seed1));
            seed1 ^= ((seed | mix) ^ mix & 0x21) - (Integer.reverse(t) ^ seed1);
            // Subtraction binds before &, so the rotation is by (end - 1 - i) & 31 and counts down
            // as i grows.
            taps[0] = Integer.rotateRight(mix, end - 1 - i & 0x1f);
            taps[1] = mix ^ mix;
            taps[2] = seed1 - seed1;
            for (int k = 0; k < 3; k++) {
                t += (taps[k] ^ mix) + (seed1 + t);
            }
            // seed1 is shifted by its own low five bits.
            mix = seed1 >>> (seed1 & 0x1f);
            h = t ^ (seed ^ seed1 ^ t >> (mix & 0x1f));
            // Packing as in foldLongs, with a 31-bit rotation for the high half.
            out.add((long) (Integer.rotateLeft(mix, 31) - h ^ seed1) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hash each value and selection-sort the results, descending if asked,
     * else ascending.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int mix = 633276063;
        int h = bitCount ^ 0x25bf069f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // work holds the hashed values. The original values are not returned, and the input array
        // is left unmodified.
        int[] work = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Three rounds mix v into h and feed h back into s.
            for (int j = 0; j < 3; j++) {
                h ^= (s + h) * 583 - (s + v) * 469;
                s ^= (s >>> (h & 0x1f)) + ((mix | s) ^ mix & 0x1b5);
            }
            s += mix + h;
            Integer.rotateLeft(s, mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix = (mix + s) * 481 - Integer.rotateLeft(mix, s & 0x1f);
            }
            int adjust = mix - (s - v + (s - mix));
            mix = adjust ^ Integer.rotateRight(adjust, this.seed & 0x1f);
            int tail = h - (s >>> (s & 0x1f));
            h = tail - (this.seed + tail);
            // Subtraction binds before ^, so the stored value is (rotateLeft(mix, 24) - h) ^ s.
            work[i] = Integer.rotateLeft(mix, 24) - h ^ s;
        }
        // Selection sort over at most 32 entries, which takes at most 496 comparisons. Each pass
        // swaps the best remaining entry into position i.
        for (int i = 0; i < work.length; i++) {
            int best = i;
            for (int j = i + 1; j < work.length; j++) {
                // Comparisons are strict, so among equal values the earliest one found stays best.
                if (descending ? work[j] > work[best] : work[j] < work[best]) {
                    best = j;
                }
            }
            int tmp = work[i];
            work[i] = work[best];
            work[best] = tmp;
        }
        return work;
    }

    /**
     * Fold an array of longs, read from the end, into a single 64-bit digest.
     */
    public long foldLongArray(long[] arr) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int mix = 633275565;
        int h = bitCount ^ 0x25bf04ad;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            // Elements are read from the last capped one to the first. Each is folded to an int
            // the same way as in foldLongs.
            long x = arr[len - 1 - i];
            int v = (int) (x ^ x >>> 32);
            h = h - s + (mix << (s & 0x1f));
            int seedNow = this.seed;
            int t = s + (s - seedNow - (mix + h) * 441);
            int u;
            // mix - h wraps on overflow, and the comparison is signed.
            if (mix - h < t) {
                mix -= mix >> (v & 0x1f);
                // << binds before ^, and mix - mix is zero, so u is t shifted left by the low five
                // bits of the seed.
                u = t << (seedNow & 0x1f) ^ mix - mix;
            } else {
                u = (t + h) * 565 + (seedNow + h) * 137;
            }
            int w = u ^ mix;
            Integer.bitCount(v);
            mix = w ^ (h >> (this.seed & 0x1f)) - (v + h);
            s = h - w;
        }
        // Packing as in foldLongs, with the high half built from rotated mix, s and h.
        return (long) (Integer.rotateLeft(mix, 5) ^ s ^ h) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Linear probe search: return the index of the last element whose probe
     * matches the target, or -1 if none match.
     */
    public int findIndexOf(int[] arr, int target) {
        // The target seeds the probe state, so the walk differs for each target.
        int h = seed ^ target;
        int bitCount = Integer.bitCount(h);
        int mix = 633275545;
        int acc = bitCount ^ 0x25bf0499;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = mix + (Integer.highestOneBit(v) ^ h);
            int rounds = 3;
            do {
                t -= acc >> (h & 0x1f);
                // The rounds value (3, 2, 1) enters each update. Precedence makes this (t - seed)
                // ^ (acc + rounds).
                h += t - seed ^ acc + rounds;
            } while (--rounds > 0);
            mix = t + acc ^ Integer.rotateRight(h, v & 0x1f);
            int u = h + (mix ^ acc ^ acc - h);
            h = u + ((u | mix) ^ u & 0x3cc) + Integer.rotateRight(acc, acc & 0x1f);
            // The last matching index is kept. Earlier elements affect later probes through h and
            // mix.
            if ((Integer.rotateLeft(mix, 6) + acc ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Scale doubles by a deterministic hash-derived factor.
     */
    public double[] scaleByHash(double[] values) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int mix = 633275455;
        int h = swapped ^ 0x25bf043f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of each double's bit pattern are used.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 4; j++) {
                h = Integer.reverse(s) ^ s;
            }
            int t = s + ((h | mix) ^ h & 0x4e);
            s = t + (((mix | t) ^ mix & 0x2b3) - (mix - mix));
            mix -= s - bits;
            // h is shifted right, unsigned, by its own low five bits. For example h = 37 has low
            // bits 5 and becomes 1. When the low five bits are zero, h is left unchanged and can
            // stay negative.
            h >>>= h & 0x1f;
            // The factor is between 1 and 128 divided by |h| + 1, so the sign is kept, zero stays
            // zero, and NaN and infinities pass through.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 23) ^ s ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Count how often each trimmed string plus hash suffix appears.
     */
    public Map<String, Integer> countOccurrences(String[] strings) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int mix = 633275438;
        int h = swapped ^ 0x25bf042e;
        // At most 32 strings are counted. A null array gives an empty map.
        int len = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String str = strings[i];
            // A null element hashes as 0, and its key part below is the empty string.
            int code = str == null ? 0 : str.hashCode();
            mix = mix * code + (Integer.highestOneBit(h) ^ s) + ((s | h) ^ s & 0x127);
            for (int j = 0; j < 4; j++) {
                // Rotating by h & 31 returns the same word when that amount is zero, or when mix
                // looks the same under rotation, as 0 and -1 do.
                if (Integer.rotateLeft(mix, h & 0x1f) == mix) {
                    mix = Integer.rotateLeft(mix, code & 0x1f) - mix * s;
                } else {
                    mix ^= (Integer.reverse(j) ^ s) - (mix - mix);
                }
            }
            h ^= (mix >> (h & 0x1f)) + ((this.seed | mix) ^ mix & 0x2b9);
            // The key part is trimmed, but the suffix comes from the untrimmed string's hash. So
            // "a" and " a" share the part "a" yet can receive different suffixes.
            String part = strings[i] == null ? "" : strings[i].trim();
            // The suffix is the hash masked to 0 to 31 and written in hex, with one or two digits.
            // For example 10 gives "a" and 26 gives "1a".
            String key = part + Integer.toHexString((Integer.rotateLeft(mix, 14) ^ s ^ h) & 0x1f);
            Integer cur = counts.get(key);
            // The first time a key is seen its count is 1, and each repeat adds 1.
            int val = cur == null ? 1 : cur + 1;
            counts.put(key, val);
        }
        return counts;
    }

    /**
     * Mix an integer after passing it through an IntScrambler.
     */
    public int mixDerived(int value) {
        // A new IntScrambler is created on each call. value is used only through this scrambled
        // base.
        int base = new IntScrambler().scramble(value);
        int key = this.seed ^ base;
        int swapped = Integer.reverseBytes(key);
        int mix = 633275731;
        int acc = swapped ^ 0x25bf0553;
        int rev = key ^ Integer.reverse(base);
        for (int r = 0; r < 1; r++) {
            int seedRound = this.seed;
            // The loop runs once. The left shift may move bits into the sign, and the comparison
            // is signed.
            if (acc << (seedRound & 0x1f) >= 11) {
                acc += acc;
            } else {
                mix ^= (seedRound + acc) * 525 ^ ((mix | rev) ^ mix & 0x14e);
            }
        }
        int seedNow = this.seed;
        int t = acc - (seedNow + mix ^ acc >>> (seedNow & 0x1f));
        // sel ranges over 0 to 3.
        int sel = (Integer.bitCount(t) ^ rev) & 3;
        // sel 0 gives mix + (bitCount(seed) ^ t), sel 1 gives (mix | t) ^ (t & 0x2ff), and sel 2
        // or 3 gives mix minus its rotation. The chosen value is then xored with (t >>> (t & 31))
        // + (t - base).
        int picked = (sel != 0 ? sel != 1 ? mix - Integer.rotateRight(mix, this.seed & 0x1f) : (mix | t) ^ t & 0x2ff
                : mix + (Integer.bitCount(this.seed) ^ t)) ^ (t >>> (t & 0x1f)) + (t - base);
        int seedEnd = this.seed;
        // Additive and multiplicative terms bind before ^. rev ^ rev contributes zero.
        return Integer.rotateLeft(picked, 22) - (rev ^ picked ^ (rev ^ rev) ^ (t + seedEnd) * 487 - (t ^ seedEnd)) ^ rev;
    }

    /**
     * Scale doubles by a hash-derived factor computed over several rounds.
     */
    public double[] scaleByRounds(double[] values) {
        int s = this.seed;
        int swapped = Integer.reverseBytes(s);
        int mix = 633275396;
        int h = swapped ^ 0x25bf0404;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Multiplication and addition bind before ^, so this is s ^ (h * bits + rotateLeft(s,
            // s & 31)).
            int t = s ^ h * bits + Integer.rotateLeft(s, s & 0x1f);
            mix = (mix + bits) * 101;
            int rounds = 4;
            // Four rounds, then three more below, mix t and u before the factor is formed.
            do {
                mix -= (Integer.reverse(this.seed) ^ mix) + (mix + mix);
                t -= (mix | t) ^ mix & 0x13c;
            } while (--rounds > 0);
            int u = h + t ^ (mix + bits) * 205;
            for (int r = 0; r < 3; r++) {
                mix -= u * t + (u - mix);
                u -= this.seed ^ t;
            }
            h = u + ((mix ^ u) + mix * u);
            s = t - (bits + h - (mix ^ mix));
            // The factor is between 1 and 128 divided by |h| + 1, so signs are kept and zero stays
            // zero.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 5) - h ^ s) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Mix one integer through rotate rounds and a selected branch.
     */
    public int mixRotate(int value) {
        int key = value ^ seed;
        int reversed = Integer.reverse(key);
        int mix = 633276239;
        int acc = reversed ^ 0x25bf074f;
        // Four rounds. Each sets mix to the new acc minus the old mix.
        for (int r = 0; r < 4; r++) {
            acc += (acc + acc) * 95 + Integer.rotateRight(key, mix & 0x1f);
            mix = acc - mix;
        }
        // Multiplication binds before &, so sel is the low two bits of seed * key.
        int sel = seed * key & 3;
        int t;
        if (sel != 0) {
            // For sel 1 the inner term is mix ^ key, so t reduces to key. For sel 2 or 3, & binds
            // first, giving (mix | key) ^ (mix & 0x8c).
            t = mix ^ (sel != 1 ? (mix | key) ^ mix & 0x8c : mix ^ key);
        } else {
            t = mix - (((acc | acc) ^ acc & 0xf9) + Integer.rotateLeft(mix, key & 0x1f));
        }
        // Subtraction binds before ^, so this is t ^ (rotateLeft(t, seed & 31) - (seed + t) *
        // 993).
        int u = t ^ Integer.rotateLeft(t, seed & 0x1f) - (seed + t) * 993;
        int w = u + (u ^ acc ^ key * key);
        int tail = acc + (key - acc + (Integer.reverseBytes(w) ^ acc));
        // The result is key ^ (rotateLeft(w, 18) - tail).
        return key ^ Integer.rotateLeft(w, 18) - tail;
    }

    /**
     * Mix one integer through shift rounds and a selected branch.
     */
    public int mixShift(int value) {
        int key = seed ^ value;
        int swapped = Integer.reverseBytes(key);
        int mix = 633275961;
        int acc = swapped ^ 0x25bf0639;
        Integer.rotateLeft(633275961, value & 0x1f);
        for (int r = 0; r < 4; r++) {
            mix ^= (acc | key) ^ acc & 0x2b1;
        }
        // Precedence makes this mix ^ ((key ^ mix) - (acc + value) * 749).
        int t = mix ^ (key ^ mix) - (acc + value) * 749;
        int sel = acc - acc & 3;
        int u = sel != 0 ? sel != 1 ? acc << (t & 0x1f) ^ ((seed | key) ^ key & 0x22d) : acc - ((value ^ t) + (acc ^ key))
                : Integer.bitCount(seed) ^ key ^ acc;
        Integer.rotateRight(t, seed & 0x1f);
        int w = u ^ Integer.reverse(seed);
        // Precedence makes this (rotateLeft(w, 3) - (w + key)) ^ key.
        return Integer.rotateLeft(w, 3) - (w + key) ^ key;
    }

    /**
     * Hash each byte (at most 32) with the key and return the mixed bytes.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        // The key and the seed both enter the starting state.
        int state = key ^ this.seed;
        int acc = 0x25bf05da ^ Integer.reverse(state);
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int t = Integer.reverseBytes(state) ^ acc;
            int seedNow = this.seed;
            // Multiplication binds before &. sel 2 and 3 both take the last branch.
            int sel = t * seedNow & 3;
            if (sel == 0) {
                state ^= t >>> (seedNow & 0x1f);
            } else if (sel == 1) {
                t ^= acc - seedNow - (Integer.reverseBytes(t) ^ acc);
            } else {
                // The byte is sign-extended, but & 0x1f keeps only its low five bits, so -1 gives
                // a shift of 31.
                state -= acc >>> (b & 0x1f);
            }
            // This sets acc to 2 * acc - seed, wrapping on overflow.
            acc += acc - this.seed;
            int u = acc | t;
            int w = state - (acc & 0xc4 ^ u);
            state = w ^ (u ^ t & 0x204 ^ (acc + w) * 563);
            // Only the low eight bits of the mixed word are kept.
            out[i] = (byte) (Integer.rotateLeft(t, 29) ^ state ^ acc);
        }
        return out;
    }

    /**
     * Mix one integer through a rotate-selected branch.
     */
    public int mixBranch(int value) {
        int key = this.seed ^ value;
        Integer.reverseBytes(key);
        int t = key ^ 0x25bf03c3;
        // value enters mix through the multiplied term. The rotation uses only the seed's low five
        // bits.
        int mix = 633275331 + (Integer.rotateLeft(633275331, this.seed & 0x1f) - (633275331 + value) * 811);
        int acc = t + (t + value) * 637;
        int seedNow = this.seed;
        int res = mix + ((mix ^ seedNow) - Integer.rotateRight(mix, seedNow & 0x1f));
        int shift = acc & 0x1f;
        // sel ranges over 0 to 3, and default handles 3.
        int sel = Integer.rotateRight(acc, shift) & 3;
        switch (sel) {
            case 0: acc = (res >>> shift) - (acc >>> (res & 0x1f)); break;
            // (key | key) is key, and & binds first, so res is xored with key with the bits of
            // 0x1d5 cleared.
            case 1: res ^= (key | key) ^ key & 0x1d5; break;
            case 2: key += this.seed + key; break;
            default: key = key - acc - (Integer.highestOneBit(value) ^ acc);
        }
        // Precedence makes this (rotateLeft(res, 18) - acc) ^ key.
        return Integer.rotateLeft(res, 18) - acc ^ key;
    }

    /**
     * Hash each byte (at most 32) with the key and return the mixed bytes.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int state = key ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 633275674;
        int acc = bitCount ^ 0x25bf051a;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // mix + mix wraps on overflow, so a large positive mix can fail the test.
            if (mix + mix > 23) {
                int shift = b & 0x1f;
                mix += acc >> shift;
                // acc squared plus acc shifted by the byte's low five bits. Both terms wrap.
                acc = acc * acc + (acc << shift);
            } else {
                acc ^= acc;
            }
            for (int r = 0; r < 3; r++) {
                int t = (mix | mix) ^ mix & 0x315;
                acc = t - Integer.rotateRight(t, this.seed & 0x1f);
            }
            int u = mix + Integer.rotateLeft(acc, this.seed & 0x1f);
            int seedNow = this.seed;
            int w = u - (((state | seedNow) ^ state & 0x73) - ((seedNow | u) ^ u & 0x36));
            mix = w + (state * acc + (w << (w & 0x1f)));
            // Only the low eight bits survive the cast. The output length equals the capped input
            // length.
            out[i] = (byte) (Integer.rotateLeft(mix, 2) ^ state ^ acc);
        }
        return out;
    }

    /**
     * Split text into chunks where hash bit 2 is zero.
     */
    public List<String> splitByMask4(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 633275409;
        int acc = reversed ^ 0x25bf0411;
        String s = text == null ? "" : text;
        // At most the first 64 characters are split. Null text gives an empty list.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = mix - (state + mix);
            mix = t + (this.seed + t) * 67 + (Integer.bitCount(acc) ^ acc);
            // Two rounds. acc is reset to state + c each round, so the character enters through
            // acc.
            for (int r = 0; r < 2; r++) {
                acc = state + c;
                mix = mix * state ^ ((mix | state) ^ mix & 0x2e3);
            }
            buf = buf.append(c);
            // A boundary falls when bit 2 is zero.
            if (((Integer.rotateLeft(mix, 23) + acc ^ state) & 4) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The chunks joined back together equal the first min(length, 64) characters.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Count how often each trimmed string plus hash suffix appears.
     */
    public Map<String, Integer> countTokens(String[] strings) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 633275627;
        int acc = reversed ^ 0x25bf04eb;
        int len = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String str = strings[i];
            // A null element hashes as 0.
            int code = str == null ? 0 : str.hashCode();
            int t = acc + ((acc ^ state) + (Integer.highestOneBit(code) ^ state));
            int seedNow = this.seed;
            mix ^= mix >>> (seedNow & 0x1f);
            // Subtraction binds before &, so sel is (t - code) & 3.
            int sel = t - code & 3;
            switch (sel) {
                case 0: state ^= mix ^ state; break;
                case 1: state ^= (seedNow + state) * 123 + (Integer.reverseBytes(state) ^ mix); break;
                case 2: mix ^= Integer.reverseBytes(seedNow); break;
                case 3: state += mix + code; break;
                default: mix -= Integer.rotateRight(state, state & 0x1f);
            }
            // Four rounds, each subtracting a seed- and state-derived term from mix.
            for (int r = 0; r < 4; r++) {
                mix -= ((this.seed | state) ^ state & 0x18f) + (mix - state);
            }
            acc = mix - code - (state >> (mix & 0x1f));
            // As in countOccurrences, the key part is trimmed while the hash comes from the
            // untrimmed string.
            String part = strings[i] == null ? "" : strings[i].trim();
            // The suffix is the mixed word masked to 0 to 31 and written in hex.
            String key = part + Integer.toHexString((Integer.rotateLeft(mix, 12) + acc ^ state) & 0x1f);
            Integer cur = counts.get(key);
            int val = cur == null ? 1 : cur + 1;
            counts.put(key, val);
        }
        return counts;
    }
}
