/*
 * Deterministic mixing routines that turn ints, strings, byte and double arrays, int matrices and
 * string maps into hashed ints and longs, printable strings, tagged keys, buckets and histograms.
 * Each method starts from the public seed field and keeps its running state in locals. No method
 * writes seed or its inputs, so the same seed and arguments give the same result;
 * scrambleViaHasher also depends on ScrambleHasher.scramble. Input is capped at 32 array elements,
 * 64 characters or 16 by 16 matrix cells, and null arrays, strings and maps are treated as empty.
 * All int arithmetic wraps silently on overflow, and bucket and bin indexes have the sign bit
 * masked off before a remainder is taken.
 */
package app.hash89;

import app.hash81.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer7 {
    /**
     * Public and mutable; every method reads it, at entry and often again inside loops, so
     * changing it changes all results.
     */
    public int seed = 358241;
    /**
     * Set once by the constructor; mixBytes, mixBytesAlt and hashString take their own salt
     * parameter, which hides this field inside those methods.
     */
    public final long salt;

    public HashMixer7() {
        salt = 13986915L;
    }

    // Walks at most 32 values from last to first and groups the mixed values into six sorted buckets.
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        // A null array gives len 0 and an empty map. Only the first 32 elements are used, visited
        // from index len-1 down to 0, so 40 values are read as indices 31 down to 0.
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int mixRef = 13987779;
        for (int i = 0; i < len; i++) {
            int v = values[(len - 1) - i];
            // step is the doubled state from before v is folded in; state then takes v, so each
            // later bucket choice depends on every element read before it.
            int step = state + state;
            state = step ^ v;
            // mask is 0..3 and picks one of three updates, with 2 and 3 sharing the first branch.
            int mask = (Integer.highestOneBit(mixRef) ^ step) & 3;
            if (mask != 0) {
                if (mask != 1) {
                    step ^= (state + step) * 183;
                } else {
                    step -= mixRef ^ step;
                }
            } else {
                // The mixRef ^ mixRef term is zero, so this subtracts mixRef shifted right
                // (unsigned) by the low five bits of state.
                mixRef -= (mixRef ^ mixRef) + (mixRef >>> (state & 0x1f));
            }
            int[] extra = {state + state, (seed + step) * 171};
            for (int t = 0; t < 2; t++) {
                // Expanded, each pass sets step to mixRef + extra[t] * step with wrapping, so the
                // second pass builds on the first.
                step += mixRef - step + extra[t] * step;
            }
            int digest = step + (step - v);
            // Clearing the sign bit before % 6 keeps idx in 0..5; a negative int would give a
            // negative remainder. The expression groups as (rotateLeft - digest) ^ state.
            int idx = ((Integer.rotateLeft(mixRef, 6) - digest ^ state) & 0x7fffffff) % 6;
            // Buckets are created on first hit, so the TreeMap holds only the indexes actually
            // hit, in ascending key order.
            List<Integer> hits = buckets.get(idx);
            if (hits == null) {
                hits = new ArrayList<>();
                buckets.put(idx, hits);
            }
            // The stored value is digest ^ v, not the input itself.
            hits.add(digest ^ v);
        }
        return buckets;
    }

    // Maps up to 64 characters to printable characters in the range 32..95.
    public String mixString(String text) {
        int state = seed;
        int knob = Integer.bitCount(state);
        int mixRef = 13987470;
        int base = knob ^ 0xd56e8e;
        // null is treated as an empty string, so the result is "".
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are used, and the output has exactly one character per
        // character read.
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int v = Integer.reverseBytes(seed) ^ state;
            // The character enters the mix only through these low five bits, which act as shift
            // and rotate distances below.
            int s31 = c & 0x1f;
            // Groups as v ^ (mixRef >>> s31).
            int delta = state - (v ^ mixRef >>> s31);
            int flavor = mixRef ^ (delta >>> (base & 0x1f)) - (Integer.highestOneBit(delta) ^ base);
            int spin = flavor ^ Integer.rotateRight(flavor, s31);
            // spin cancels out of spin ^ (x ^ spin), so mixRef becomes Integer.reverse(delta).
            mixRef = spin ^ (Integer.reverse(delta) ^ spin);
            // Four rounds; t also feeds delta, so the round count changes every output character.
            for (int t = 0; t < 4; t++) {
                base ^= base - mixRef;
                delta -= (Integer.reverse(delta) ^ mixRef) - (delta ^ t);
            }
            // state carries into the next character, so each output character depends on all
            // characters before it.
            state = delta ^ mixRef >>> (base & 0x1f);
            // The low six bits plus 32 give 32..95: 0 maps to a space and 0x3f to '_'.
            out.append((char) (((Integer.rotateLeft(mixRef, 8) ^ state ^ base) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int mixPair(int a, int b) {
        // v is symmetric in a and b, but a is used on its own below, so swapping the arguments can
        // change the result.
        int v = b ^ a ^ seed;
        int base = Integer.bitCount(v) ^ 0xd56f30;
        for (int i = 0; i < 2; i++) {
            base -= v * base ^ (Integer.highestOneBit(seed) ^ 0xd56f30);
        }
        // base cancels out, so lift is always -seed with wrapping; with the default seed 358241
        // the shift is 31.
        int lift = base - (seed + base);
        int shift = lift & 0x1f;
        int drift = 13987632 + (Integer.rotateLeft(v, shift) + Integer.rotateLeft(lift, shift));
        int pivot;
        // Groups as (drift | lift) ^ (drift & 0xa8), compared against 29.
        if (((drift | lift) ^ drift & 0xa8) != 29) {
            int aShift = a & 0x1f;
            // aShift comes from the low five bits of a and is used for both unsigned right shifts
            // in this branch.
            pivot = v - (drift >>> aShift ^ (lift + a) * 25);
            lift = (drift << (drift & 0x1f)) + (pivot >>> aShift);
        } else {
            pivot = v ^ (drift + v) * 749 - Integer.rotateLeft(v, drift & 0x1f);
        }
        // pivot | pivot is pivot; the rest groups as pivot ^ (pivot & 0x1b9) ^ (pivot ^ drift),
        // subtracted from pivot.
        int fold = pivot - ((pivot | pivot) ^ pivot & 0x1b9 ^ (pivot ^ drift));
        return Integer.rotateLeft(drift, 21) ^ fold ^ lift;
    }

    // Produces between 0 and 64 longs, one per step of the count.
    public List<Long> expandLongs(int count) {
        // count enters the starting value, so the list for count 3 need not match the first three
        // entries for count 4.
        int y = seed ^ count;
        int reverse = Integer.reverse(y);
        int mixRef = 13987789;
        int x = reverse ^ 0xd56fcd;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64: a negative count gives an empty list and 100 gives 64
        // entries.
        int m = Math.min(64, Math.max(0, count));
        for (int i = 0; i < m; i++) {
            int jitter = y - (((y | mixRef) ^ y & 0x2c7) - (Integer.lowestOneBit(x) ^ mixRef));
            // The shift is (m - 1 - i) & 0x1f, the distance from the last element, and the
            // expression groups as (jitter << shift) ^ (x - mixRef).
            mixRef ^= jitter << (m - 1 - i & 0x1f) ^ x - mixRef;
            if ((jitter + x) * 923 < jitter) {
                x ^= Integer.rotateRight(mixRef, seed & 0x1f);
                mixRef ^= x * mixRef + (Integer.bitCount(mixRef) ^ x);
            } else {
                x += (Integer.reverseBytes(seed) ^ x) + jitter * jitter;
            }
            // state is reset to seed for every element; it is not carried between iterations.
            int state = seed;
            int delta = jitter - (jitter + state) * 981;
            int mix = x & 0x1f;
            int blend = delta - (mixRef - state - Integer.rotateLeft(delta, mix));
            // seed + x equals x only when seed is 0, so with any nonzero seed the else branch
            // runs.
            if (seed + x == x) {
                y = blend ^ (Integer.rotateRight(x, mix) ^ x - blend);
            } else {
                y = (mixRef + mixRef) * 903;
            }
            // The high 32 bits come from (rotateLeft + x) ^ y. The mask keeps mixRef unsigned in
            // the low half: if mixRef is -1 and unmasked, sign extension would set all 64 bits and
            // the xor would invert the high half.
            out.add((long) (Integer.rotateLeft(mixRef, 12) + x ^ y) << 32 ^ mixRef & 0xffffffffL);
        }
        return out;
    }

    public int[] mixInts(int[] values) {
        // state is never reassigned here, so it stays equal to seed for the whole call.
        int state = seed;
        int knob = Integer.bitCount(state);
        int mixRef = 13987122;
        int base = knob ^ 0xd56d32;
        // A null array gives an empty result; longer arrays are cut to their first 32 elements.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // The subtracted term groups as (state | base) ^ (state & 0x1a).
            int ripple = mixRef + ((mixRef + mixRef) * 345 - ((state | base) ^ state & 0x1a));
            for (int t = 0; t < 3; t++) {
                // Three rounds of ripple ^= ripple * seed, with wrapping multiplication.
                ripple ^= ripple * state;
            }
            // base accumulates each input, so out[i] depends on values[0] through values[i].
            base += ripple + ripple + v;
            mixRef = ripple - ((ripple ^ base) + (seed ^ state));
            out[i] = Integer.rotateLeft(mixRef, 21) ^ state ^ base;
        }
        return out;
    }

    // Copies the map, each key prefixed and followed by a hex tag.
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int knob = Integer.bitCount(state);
        int mixRef = 13987812;
        int base = knob ^ 0xd56fe4;
        // LinkedHashMap keeps the input map's iteration order in the result.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives a new empty map, not null.
        if (input == null) {
            return out;
        }
        // A null prefix adds nothing to the keys.
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String key = String.valueOf(e.getKey());
            // Groups as base ^ (rotateLeft(base, ...) - (base - state)).
            int rot = base ^ Integer.rotateLeft(base, seed & 0x1f) - (base - state);
            state ^= (state | mixRef) ^ state & 0x2e0 ^ (seed ^ rot);
            mixRef = (Integer.bitCount(state) ^ state) - (mixRef ^ mixRef * mixRef ^ state);
            int current = seed;
            // mixRef ^ mixRef is zero, so base becomes rot - seed.
            base = (mixRef ^ mixRef) + (rot - current);
            // The doubling wraps, so a large positive mixRef can fall below 14 and take the else
            // branch.
            if (mixRef + mixRef >= 14) {
                base += (base + current) * 861 - mixRef * current;
                state -= state ^ current ^ ((current | mixRef) ^ mixRef & 0x14e);
            } else {
                mixRef += base - state;
            }
            // toHexString prints the tag without leading zeros, 1 to 8 digits. If two entries
            // produce the same key, the later one replaces the earlier, so the result can have
            // fewer entries than the input; null values become "null".
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(mixRef, 16) - base ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    // Counts trimmed strings, each extended by a hex tag.
    public Map<String, Integer> countStrings(String[] items) {
        int state = seed;
        int mixRef = 0xd56f9c ^ Integer.reverse(state);
        // A null array gives an empty map; only the first 32 items are counted.
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }
            int t = (mixRef ^ state) - (state + state) * 529 - (state >> (mixRef & 0x1f));
            Integer.rotateRight(mixRef, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Two rounds, each folding t into mixRef through its lowest set bit.
                mixRef = (Integer.lowestOneBit(mixRef) ^ t) + (mixRef - t);
            }
            int base = t - (seed ^ t);
            String item = items[i];
            // null items count under the empty string. The tag is five bits printed in hex, "0" to
            // "1f", so "  ab " with tag 0x1a becomes "ab1a".
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(base, 11) ^ state ^ mixRef) & 0x1f);
            // Counts start at 1 on first sight; the map keeps first-seen order and its counts add
            // up to the number of items read.
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    // Maps up to 64 characters to printable characters in the range 32..95.
    public String mixChars(String s) {
        int state = seed;
        int knob = Integer.bitCount(state);
        int mixRef = 13987507;
        int base = knob ^ 0xd56eb3;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (int k = 0; k < 2; k++) {
                // state + base - state is base, so each round sets state to base.
                state += base - state;
            }
            // Groups as (base - (mixRef - c)) ^ (rotateLeft(...) + (highestOneBit(mixRef) ^
            // state)); this is the only place the character enters.
            int t = base - (mixRef - c) ^ Integer.rotateLeft(mixRef, seed & 0x1f) + (Integer.highestOneBit(mixRef) ^ state);
            mixRef = mixRef ^ ((mixRef | state) ^ mixRef & 0x216) ^ state * state;
            // The new base feeds the next character's t, chaining every output character to all
            // earlier ones.
            base = t + ((state & 0x392 ^ state) + t);
            // The low six bits plus 32 keep each output character in 32..95.
            out.append((char) (((Integer.rotateLeft(mixRef, 10) - base ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    public byte[] mixBytes(byte[] data, int salt) {
        // The salt parameter and seed together form the starting state.
        int state = salt ^ seed;
        int knob = Integer.bitCount(state);
        int mixRef = 13987816;
        int base = knob ^ 0xd56fe8;
        // A null array gives an empty result; at most 32 bytes are processed.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // b is sign-extended when used as an int, so (byte) 0xF0 enters as -16.
            byte b = data[i];
            int swirl = mixRef + (((base | state) ^ base & 0xcf) - (state - base));
            int stir = state - (state + b) - swirl * swirl;
            mixRef = swirl ^ ((b | stir) ^ stir & 0xa1 ^ base >>> (base & 0x1f));
            state = stir + (stir ^ mixRef);
            int steps = 3;
            // The do-while body runs three times (steps 3, 2, 1), each round feeding seed into
            // state and base.
            do {
                int current = seed;
                state -= state * current + base * base;
                base += base - current;
            } while (--steps > 0);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(mixRef, 20) - base ^ state);
        }
        return out;
    }

    // Mixes the pair, then combines the result with a greatest common divisor.
    public long gcdMix(int a, int b) {
        int v = a ^ b ^ seed;
        // Both terms depend on v, so mixRef and knob vary with a, b and seed.
        int mixRef = (Integer.bitCount(v) ^ 0xd56e05) + (0xd56e05 ^ v);
        int knob = mixRef ^ ((mixRef + mixRef) * 591 ^ 13987333 - seed);
        int base = v + (v + a);
        int shift = knob & 0x1f;
        // Arithmetic shift, then two bits, give phase 0..3, which picks one of four updates to
        // base or knob.
        int phase = knob >> shift & 3;
        if (phase != 0) {
            if (phase != 1) {
                int cut;
                if (phase != 2) {
                    cut = (knob | a) ^ knob & 0x13d;
                } else {
                    // Only phase 2 scales base before cut is subtracted.
                    base = (base + knob) * 17;
                    cut = 0xd56e05 ^ a;
                }
                base -= cut;
            } else {
                base ^= Integer.lowestOneBit(base) ^ knob;
            }
        } else {
            // In phase 0 base is kept and knob takes the change instead.
            knob -= base * base - (base >> shift);
        }
        int pulse = knob + (base * 13987333 - (base >> (knob & 0x1f)));
        // Math.abs on a long keeps Integer.MIN_VALUE positive (2147483648). x is at least 1 and y
        // at least 6, so the loop below ends with y at 0.
        long x = Math.abs((long) a) + (base & 0xff) + 1L;
        long y = Math.abs((long) b) + 5 + 1L;
        long t;
        // Euclid's algorithm leaves the greatest common divisor in x. For x 4 and y 8: 4 % 8 = 4
        // gives (8, 4), then 8 % 4 = 0 gives (4, 0), so x is 4.
        while (y != 0) {
            t = x % y;
            x = y;
            y = t;
        }
        // Groups as base ^ (rotateLeft(...) - pulse); the int is sign-extended when widened, so a
        // negative xorPart flips the gcd's high 32 bits as well.
        long xorPart = base ^ Integer.rotateLeft(13987333, 3) - pulse;
        return x ^ xorPart;
    }

    // Scales each of up to 32 values by a factor derived from its bits.
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        Integer.bitCount(state);
        // A null array gives an empty result; only the first 32 values are scaled.
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        int mixRef = 13987053;
        for (int i = 0; i < len; i++) {
            // The cast keeps the low 32 bits of the double's IEEE 754 bit pattern.
            int v = (int) Double.doubleToLongBits(values[i]);
            int twist = Integer.rotateLeft(mixRef, state & 0x1f);
            int current = seed;
            int track = twist + (mixRef + current) * 215;
            int orbit = mixRef ^ (track + v) * 467;
            int base = track ^ ((orbit | state) ^ orbit & 0x29c);
            int glint = state | base;
            mixRef = orbit + (((base | v) ^ base & 0x249) - (state & 0x8d ^ glint));
            // phase is 0..3; phases 2 and 3 share the first branch.
            int phase = (base & 0x31d ^ glint) & 3;
            if (phase != 0) {
                if (phase != 1) {
                    base -= base ^ base;
                } else {
                    mixRef = (state + base) * 51 - (v ^ base);
                }
            } else {
                mixRef -= Integer.rotateLeft(base, current & 0x1f) + (mixRef - v);
            }
            // The factor is 1..128 and the divisor |base| + 1 is at least 1. With values[i] = 2.0,
            // masked bits 5 and base -3 the result is 2.0 * 6 / 4 = 3.0; NaN and infinite inputs
            // stay NaN or infinite.
            out[i] = values[i] * (((Integer.rotateLeft(mixRef, 30) + base ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) base) + 1.0);
        }
        return out;
    }

    // Digests up to 16 by 16 cells of the matrix into one long.
    public long digestMatrix(int[][] values) {
        int state = seed;
        int knob = Integer.reverseBytes(state);
        int mixRef = 13987681;
        int base = knob ^ 0xd56f61;
        // A null matrix skips both loops, and the result comes from the starting values alone.
        int r = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = values[i];
            // null rows are skipped without touching the state.
            if (row == null) {
                continue;
            }
            // Rows may differ in length; each is cut to its first 16 cells.
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = values[i][j];
                int v3 = state ^ ((mixRef | mixRef) ^ mixRef & 0x2c5) - (base ^ v);
                state = v3 ^ (Integer.reverse(v3) ^ mixRef);
                int k = 1;
                // k starts at 1, so the post-decrement test lets the body run exactly once.
                while (k-- > 0) {
                    int digest = mixRef ^ (mixRef + state) * 571 + (state ^ base);
                    mixRef = digest - ((Integer.highestOneBit(base) ^ digest) - (state >> (base & 0x1f)));
                }
                mixRef ^= v * mixRef - (base + base);
                int gate = base - ((Integer.reverseBytes(base) ^ base) - (state + mixRef));
                base = gate - (state - gate + (state ^ mixRef));
            }
        }
        // The high half mixes all three words and the low half is mixRef, masked so that sign
        // extension cannot reach the high bits.
        return (long) (Integer.rotateLeft(mixRef, 22) ^ state ^ base) << 32 ^ mixRef & 0xffffffffL;
    }

    public int mixTwo(int a, int b) {
        int[] parts = new int[2];
        // v is symmetric in a and b, but a is used alone later.
        int v = b ^ a ^ seed;
        Integer.reverseBytes(v);
        parts[0] = Integer.bitCount(seed) ^ v;
        parts[1] = 13987571 - v;
        for (int k = 0; k < 2; k++) {
            Integer.reverseBytes(parts[k]);
        }
        int alt = (v | 0xd56ef3) ^ v & 0xfa;
        int mix;
        // seed ^ v reduces to a ^ b, so the else branch runs only when a ^ b is 3, for example a =
        // 1 and b = 2.
        if ((seed ^ v) != 3) {
            // v is reassigned here, and the return expression uses this new value.
            v = Integer.highestOneBit(a) ^ alt;
            mix = (13987571 + v) * 535 ^ alt - a;
        } else {
            mix = Integer.rotateRight(alt, 19);
        }
        int base = alt + mix;
        int twist = Integer.reverseBytes(seed) ^ base;
        // All arithmetic wraps, and the result combines rotateLeft(twist, 4), base, a and v.
        return Integer.rotateLeft(twist, 4) - (base - (a * base - (v - v))) ^ v - twist * twist;
    }

    // Spreads up to 64 characters, last to first, over 14 weighted bins.
    public int[] histogram14(String text) {
        int state = seed;
        int knob = Integer.bitCount(state);
        int mixRef = 13987613;
        int base = knob ^ 0xd56f1d;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are read, from position len-1 down to 0.
        int len = Math.min(text.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int tmp = state - ((base >>> (base & 0x1f)) - (Integer.lowestOneBit(state) ^ base));
            Integer.rotateRight(mixRef, mixRef & 0x1f);
            Integer.highestOneBit(mixRef);
            for (int k = 0; k < 4; k++) {
                // Four rounds of squaring with wrapping, which feed only the shift of mixRef.
                tmp += tmp * tmp + ((tmp | mixRef) ^ tmp & 0x6f);
            }
            mixRef ^= mixRef << (tmp & 0x1f);
            // The character enters only through its highest set bit, so 'a' (0x61) and 'b' (0x62)
            // both give 0x40.
            state = Integer.highestOneBit(c) ^ base;
            // The bin is 0..13 and the weight is 1..4, so n characters add between n and 4n to the
            // histogram.
            hist[((Integer.rotateLeft(mixRef, 3) + base ^ state) & 0x7fffffff) % 14] += (base & 3) + 1;
        }
        return hist;
    }

    // Digests up to 16 by 16 cells of the matrix into one long.
    public long digestMatrixAlt(int[][] values) {
        int state = seed;
        int knob = Integer.reverseBytes(state);
        int mixRef = 13987772;
        int base = knob ^ 0xd56fbc;
        int r = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = values[i];
            // null rows are skipped and ragged rows are cut to 16 cells.
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = values[i][j];
                int lead = (base ^ Integer.lowestOneBit(mixRef)) + (Integer.highestOneBit(v) ^ state);
                // state is never reassigned here and stays seed. mixRef ^ mixRef is zero, so track
                // is mixRef plus state with the 0x329 bits cleared.
                int track = mixRef + (mixRef ^ mixRef ^ ((state | state) ^ state & 0x329));
                base = lead - (track - v);
                // state - state is zero, so mixRef becomes track ^ ((track + v) * 117).
                mixRef = track ^ (state - state ^ (track + v) * 117);
                int steps = 3;
                // The loop runs three times, and inside the body steps is 2, 1 and then 0.
                while (steps-- > 0) {
                    if ((state + base) * 471 == state) {
                        mixRef = (mixRef + mixRef) * 161 + (state - v);
                    } else {
                        mixRef ^= mixRef + steps;
                    }
                }
            }
        }
        // mixRef fills the low half unsigned; the high half also mixes state and base.
        return (long) (Integer.rotateLeft(mixRef, 10) ^ state ^ base) << 32 ^ mixRef & 0xffffffffL;
    }

    public int mixWithCount(int a, int b) {
        int v = b ^ a ^ seed;
        int count = Integer.bitCount(v);
        int base = 13987457;
        int knob = count ^ 0xd56e81;
        // sel is 0..3, from rotating the constant by the low five bits of v.
        int sel = Integer.rotateLeft(13987457, v & 0x1f) & 3;
        if (sel != 0) {
            if (sel != 1) {
                int flip;
                if (sel != 2) {
                    if (sel != 3) {
                        knob = Integer.rotateRight(v, knob & 0x1f) - (knob >>> (a & 0x1f));
                    } else {
                        flip = (v | 0xd56e81) ^ v & 0x135 ^ (Integer.bitCount(knob) ^ knob);
                        v ^= flip;
                    }
                } else {
                    flip = Integer.rotateRight(knob, a & 0x1f) + (v - knob);
                    v ^= flip;
                }
            } else {
                // In case 1 knob's offset from the constant is taken out of v.
                v -= knob - 13987457;
            }
        } else {
            // Case 0 replaces base and leaves v and knob unchanged.
            base = 13987457 + (seed * 13987457 ^ (v + 13987457) * 261);
        }
        // knob ^ knob is zero, so fold starts from reverse(seed) ^ base.
        int fold = (Integer.reverse(seed) ^ base) + (knob ^ knob);
        for (int i = 0; i < 3; i++) {
            // Three rounds; each groups as (v | fold) ^ (v & 0xb4).
            fold -= (v | fold) ^ v & 0xb4;
        }
        // The rotated term plus knob is xored with v, the last operation.
        return Integer.rotateLeft((fold & 0x300 ^ (fold | knob) ^ (Integer.reverse(fold) ^ fold))
                - (Integer.lowestOneBit(seed) ^ v ^ v >> (seed & 0x1f)), 13) + knob ^ v;
    }

    public int scrambleInt(int x) {
        int v = seed ^ x;
        int t = (Integer.reverse(v) ^ 0xd56d4b) + (seed + 13987147);
        // The rotation and the left shift below both use x's low five bits.
        int shift = x & 0x1f;
        int k = Integer.rotateRight(t, shift) - ((x | 0xd56d4b) ^ 0x14b);
        // side is v * v with wrapping, then its low two bits, which choose the update below.
        int side = v * v & 3;
        if (side != 0) {
            if (side != 1) {
                if (side != 2) {
                    t ^= seed + v;
                } else {
                    v -= (seed | v) ^ v & 0x30f;
                }
            } else {
                k -= t * v;
            }
        } else {
            k = Integer.rotateLeft(k, t & 0x1f) - (k + v) * 329;
        }
        // k is shifted left by the same five bits of x used for the rotation above.
        int mod = k << shift;
        int state = seed;
        int rev = mod - (t - state) ^ t;
        int orbit = k - v * k;
        // Groups as (v + (rotateRight(orbit) ^ (orbit - rev))) ^ (rotateLeft(orbit, 4) - rev).
        return v + (Integer.rotateRight(orbit, state & 0x1f) ^ orbit - rev) ^ Integer.rotateLeft(orbit, 4) - rev;
    }

    // Walks at most 32 values from last to first and groups the mixed values into four sorted buckets.
    public Map<Integer, List<Integer>> bucketIntsMod4(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mixRef = 13986943;
        int base = swapped ^ 0xd56c7f;
        // A null array gives an empty map; at most 32 values are read, last to first.
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[(len - 1) - i];
            int spark = state + ((state | v) ^ state & 0x16c ^ mixRef + base);
            int grown = spark + spark * spark;
            int drop = mixRef - grown;
            mixRef = drop + (Integer.highestOneBit(v) ^ drop);
            int current = seed;
            // The test groups as (mixRef | seed) ^ (mixRef & 0x2e6) and is a signed comparison, so
            // negative results take the first branch.
            if (((mixRef | current) ^ mixRef & 0x2e6) <= 4) {
                state = grown - (((base | mixRef) ^ base & 0x227) - Integer.rotateLeft(grown, base & 0x1f));
                base = seed * mixRef;
            } else {
                state = mixRef + mixRef - (grown - current);
            }
            int steps = 2;
            // Two passes; base is rebuilt from seed and mixRef each time.
            do {
                mixRef += mixRef >>> (base & 0x1f) ^ (mixRef + state) * 69;
                base = (seed + mixRef) * 479;
            } while (--steps > 0);
            // The sign bit is cleared before % 4, keeping keys 0..3 in ascending TreeMap order.
            int idx = ((Integer.rotateLeft(mixRef, 11) - base ^ state) & 0x7fffffff) % 4;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(idx, bucket);
            }
            // The stored value is v ^ base, using base after this element's updates.
            bucket.add(v ^ base);
        }
        return buckets;
    }

    // Hashes up to 64 characters, last to first, together with the salt.
    public int hashString(String s, int salt) {
        // The salt parameter enters here, so equal strings with different salts hash differently.
        int v = salt ^ seed;
        int count = Integer.bitCount(v);
        int mixRef = 13987003;
        int knob = count ^ 0xd56cbb;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // At most 64 characters, read from last to first.
            char c = s.charAt(len - 1 - i);
            int lead = v ^ (mixRef + knob) * 161;
            int gMask = knob ^ ((mixRef | c) ^ mixRef & 0xeb);
            mixRef -= ((gMask | c) ^ gMask & 0x399) - (Integer.reverse(seed) ^ gMask);
            int core;
            // The product wraps, so this holds only when lead and mixRef are odd and
            // multiplicative inverses modulo 2^32.
            if (lead * mixRef == 1) {
                core = lead ^ ((seed | lead) ^ lead & 0x106 ^ (Integer.lowestOneBit(mixRef) ^ gMask));
                mixRef += mixRef >>> (gMask & 0x1f);
            } else {
                core = lead ^ gMask - c - (Integer.bitCount(c) ^ mixRef);
            }
            // v carries the character's effect into the next iteration.
            v = core + seed * gMask;
            Integer.reverseBytes(c);
            Integer.reverse(mixRef);
            int twice = v + v;
            for (int k = 0; k < 3; k++) {
                // Three subtractions of twice * 507, with wrapping.
                mixRef -= twice * 507;
            }
            knob = Integer.rotateRight(gMask, seed & 0x1f);
        }
        // Groups as (rotateLeft(mixRef, 27) - knob) ^ v.
        return Integer.rotateLeft(mixRef, 27) - knob ^ v;
    }

    // Cuts up to 64 characters into pieces wherever the running hash has bit 2 clear.
    public String[] splitWords(String text) {
        int state = seed;
        int knob = Integer.bitCount(state);
        int mixRef = 13987743;
        int base = knob ^ 0xd56f9f;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are split; null text gives an empty array.
        int len = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            Integer.rotateLeft(state, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Each pass stores the same value, so mixRef becomes state rotated by the low five
                // bits of seed.
                mixRef = Integer.rotateLeft(state, seed & 0x1f);
            }
            base -= (base >>> (seed & 0x1f)) - (state + c) * 649;
            state += mixRef * state;
            mixRef += base + state;
            // The character is added before the test, so a cut closes the piece that ends with it.
            word = word.append(c);
            // Bit 2 of the running hash decides a cut after each character.
            if (((Integer.rotateLeft(mixRef, 27) - base ^ state) & 4) == 0) {
                words.add(word.toString());
                word = new StringBuilder();
            }
        }
        // The leftover piece is kept, so no piece is empty and the pieces join back to the text
        // read; with cuts only after 'a', "abc" gives ["a", "bc"].
        if (word.length() > 0) {
            words.add(word.toString());
        }
        return words.toArray(new String[0]);
    }

    public byte[] mixBytesAlt(byte[] data, int salt) {
        // The salt parameter and seed form the starting state.
        int state = salt ^ seed;
        int reverse = Integer.reverse(state);
        int mixRef = 13986940;
        int base = reverse ^ 0xd56c7c;
        // A null array gives an empty result; at most 32 bytes are processed.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int steps = 4;
            // Four passes with steps 4, 3, 2 and 1, which are also the shift distances in the else
            // branch.
            do {
                // A signed comparison that picks which of base and mixRef changes in this pass.
                if ((mixRef ^ base) < base) {
                    base -= (base >>> (mixRef & 0x1f)) + mixRef * b;
                } else {
                    mixRef = base << (steps & 0x1f);
                }
            } while (--steps > 0);
            // b & 0x1f uses the sign-extended byte's low five bits, so -1 shifts by 31.
            state = (state & 0x119 ^ (state | mixRef)) + (base << (b & 0x1f) ^ mixRef * mixRef);
            base += mixRef - state;
            mixRef ^= Integer.bitCount(mixRef) ^ base;
            // The cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(mixRef, 3) + base ^ state);
        }
        return out;
    }

    // Digests up to 16 by 16 cells of the matrix into one long.
    public long digestMatrixLong(int[][] values) {
        int state = seed;
        int knob = Integer.bitCount(state);
        int mixRef = 13987461;
        int base = knob ^ 0xd56e85;
        int r = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = values[i];
            if (row == null) {
                // null rows are skipped and ragged rows are cut to 16 cells.
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = values[i][j];
                base += Integer.reverse(seed) ^ state;
                // The cell's low five bits set the shift distance of mixRef.
                state += mixRef << (v & 0x1f);
                int twist = mixRef ^ mixRef - base + (base - state);
                int keep = base + state;
                // idx is 0..3, from the wrapping product of keep and 441.
                int idx = keep * 441 & 3;
                if (idx != 0) {
                    int add;
                    if (idx != 1) {
                        if (idx != 2) {
                            if (idx != 3) {
                                twist -= seed + base ^ state + state;
                            } else {
                                base -= keep * 959;
                            }
                        } else {
                            add = base - v;
                            twist += add;
                        }
                    } else {
                        add = (state << (state & 0x1f)) + (base ^ state);
                        twist += add;
                    }
                } else {
                    // state - state is zero, so in case 0 twist is cleared.
                    twist = state - state;
                }
                // state - state is zero, so mixRef simply becomes twist.
                mixRef = twist ^ state - state;
            }
        }
        // The high half is rotateLeft(mixRef, 26) ^ state ^ base and the low half is mixRef,
        // unsigned.
        return (long) (Integer.rotateLeft(mixRef, 26) ^ state ^ base) << 32 ^ mixRef & 0xffffffffL;
    }

    // Fills 12 weighted bins, one step per character of up to 64.
    public int[] histogram12(String text) {
        int state = seed;
        int knob = Integer.bitCount(state);
        int mixRef = 13987538;
        int base = knob ^ 0xd56ed2;
        if (text == null) {
            text = "";
        }
        // One step runs per character up to 64; null text gives all-zero bins.
        int len = Math.min(text.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);
            int wave = state ^ (seed + mixRef ^ (mixRef + mixRef) * 717);
            int repeat = 2;
            // Two passes; the comparison is signed and wraps.
            while (repeat-- > 0) {
                if (base - mixRef > 22) {
                    mixRef ^= seed + mixRef + (mixRef + wave) * 705;
                } else {
                    wave -= base + base;
                }
            }
            int mixPart = base ^ base + mixRef;
            // mixPart - mixPart is zero, so base becomes -(wave + mixRef) * 853 with wrapping.
            base = mixPart - mixPart - (wave + mixRef) * 853;
            // cycle takes the values 0 and 1 and enters the comparison through base | cycle.
            for (int cycle = 0; cycle < 2; cycle++) {
                if (((base | cycle) ^ base & 0x16a) < mixRef) {
                    mixRef = base * base;
                } else {
                    base ^= mixRef - base - wave * mixRef;
                }
            }
            state = wave - ((Integer.highestOneBit(wave) ^ wave) + Integer.rotateLeft(base, wave & 0x1f));
            // Bins are 0..11 and each step adds 1..4.
            hist[((Integer.rotateLeft(mixRef, 18) + base ^ state) & 0x7fffffff) % 12] += (base & 3) + 1;
        }
        return hist;
    }

    // Walks at most 32 values from last to first and groups the mixed values into up to 15 buckets in insertion order.
    public Map<Integer, List<Integer>> bucketIntsMod15(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        // Buckets appear in the order they are first hit, not by index.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int mixRef = 13987699;
        for (int i = 0; i < len; i++) {
            int v = values[(len - 1) - i];
            int phase = 3;
            int core;
            // Three passes; core keeps the value from before the last change to state.
            do {
                core = (state | state) ^ state & 0x3cd ^ state >>> (mixRef & 0x1f);
                state -= seed * state;
            } while (--phase > 0);
            int[] parts = new int[2];
            int orbit = mixRef ^ state + mixRef;
            parts[0] = core + state;
            parts[1] = orbit ^ v;
            // Two passes; parts[k] supplies the arithmetic shift of core.
            for (int k = 0; k < 2; k++) {
                state -= (core + orbit) * 171 + (core >> (parts[k] & 0x1f));
            }
            int bridge = orbit * core ^ ((seed | state) ^ state & 0xf0);
            int blend = bridge - (((state | state) ^ state & 0xe2) + (Integer.bitCount(bridge) ^ bridge));
            mixRef = blend ^ (blend >>> (seed & 0x1f) ^ (core + core) * 561);
            // The shift distance comes from v's low five bits.
            state -= state << (v & 0x1f);
            // The sign bit is cleared before % 15, so keys are 0..14.
            int idx = ((Integer.rotateLeft(mixRef, 14) - core ^ state) & 0x7fffffff) % 15;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(idx, bucket);
            }
            // The stored value is v ^ core.
            bucket.add(v ^ core);
        }
        return buckets;
    }

    // Digests the matrix, reading each row's first (up to 16) cells from the back.
    public long digestMatrixReverse(int[][] values) {
        int state = seed;
        int knob = Integer.reverse(state);
        int mixRef = 13987805;
        int base = knob ^ 0xd56fdd;
        int r = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = values[i];
            if (row == null) {
                continue;
            }
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // Cells are read from index c-1 down to 0, so a 20-cell row is read from 15 down
                // to 0.
                int v = values[i][c - 1 - j];
                mixRef ^= Integer.reverse(seed) ^ base;
                int lead = base - (Integer.highestOneBit(mixRef) ^ mixRef);
                int steps = 2;
                // Two passes; the comparison is signed and uses mixRef shifted by its own low
                // bits.
                while (steps-- > 0) {
                    int shift = mixRef & 0x1f;
                    if (mixRef << shift <= lead) {
                        int flip = lead ^ mixRef;
                        lead = flip + flip;
                    } else {
                        mixRef ^= (lead + mixRef) * 813 - (lead >> shift);
                    }
                }
                // The product wraps, so equality with 26 depends on seed and mixRef modulo 2^32.
                if (seed * mixRef == 26) {
                    lead = lead & 0x1c6 ^ (lead | v) ^ Integer.rotateRight(state, mixRef & 0x1f);
                } else {
                    state += Integer.reverse(mixRef) ^ lead;
                }
                // Groups as lead ^ (reverseBytes(v) ^ lead ^ (reverse(state) ^ lead)).
                base = lead ^ (Integer.reverseBytes(v) ^ lead ^ (Integer.reverse(state) ^ lead));
            }
        }
        // The high half is (rotateLeft(mixRef, 26) - base) ^ state and the low half is mixRef,
        // unsigned.
        return (long) (Integer.rotateLeft(mixRef, 26) - base ^ state) << 32 ^ mixRef & 0xffffffffL;
    }

    // Mixes the value after passing it through a ScrambleHasher.
    public int scrambleViaHasher(int value) {
        // A fresh ScrambleHasher is built on every call, and its scramble result is the only input
        // to the rest.
        int peer = new ScrambleHasher().scramble(value);
        int v = seed ^ peer;
        int knob = Integer.bitCount(v) ^ 0x17fb6d5;
        int base = 13987251;
        int mix;
        // knob ^ v equals knob only when v is 0, that is, when peer equals seed.
        if ((knob ^ v) == knob) {
            mix = v * knob + (knob >> (peer & 0x1f));
            base = 13987251 - (13987251 * mix + 13987121);
        } else {
            mix = v ^ (Integer.bitCount(seed) ^ 0xd56db3);
        }
        // Groups as ((peer + base) * 805) ^ (base ^ mix).
        int lift = (peer + base) * 805 ^ (base ^ mix);
        int fold = lift ^ lift - mix;
        // Groups as mix ^ (rotateLeft(base, 25) - fold).
        return mix ^ Integer.rotateLeft(base, 25) - fold;
    }

    // Returns running sums of one mixed long per value (at most 32).
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int swapped = Integer.reverse(state);
        int mixRef = 13987699;
        int base = swapped ^ 0xd56f73;
        // A null array gives an empty result; at most 32 values are read.
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // pick is 0..3, from the wrapping product of base and mixRef.
            int pick = base * mixRef & 3;
            if (pick != 0) {
                int step;
                if (pick != 1) {
                    if (pick == 2) {
                        state ^= base + v;
                    } else if (pick == 3) {
                        mixRef += state - mixRef + ((seed | base) ^ base & 0x34e);
                    } else {
                        step = (state | v) ^ state & 0x1ce;
                        state += step;
                    }
                } else {
                    step = Integer.rotateRight(state, state & 0x1f) - (state + mixRef);
                    state += step;
                }
            } else {
                mixRef = (mixRef & 0x2b7 ^ (mixRef | state)) + (Integer.reverse(seed) ^ mixRef);
            }
            int mix = mixRef ^ (base ^ state);
            int diff = state - (mix - seed);
            int aug = diff - (diff - mix);
            // A branch on whether the byte-swapped mix, xored with base, equals aug.
            if ((Integer.reverseBytes(mix) ^ base) != aug) {
                mixRef = base + base - (mix + base) * 249;
                base = aug ^ mixRef;
            } else {
                mixRef = mix ^ Integer.rotateLeft(aug, v & 0x1f);
            }
            base += aug ^ Integer.reverse(base);
            state = (base | mixRef) ^ base & 0x22c ^ (Integer.lowestOneBit(seed) ^ mixRef);
            // acc wraps on long overflow; out[i] is the sum of the packed values for elements 0
            // through i.
            acc += (long) (Integer.rotateLeft(mixRef, 25) + base ^ state) << 32 ^ mixRef & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public int scrambleIntB(int x) {
        int v = seed ^ x;
        int knob = Integer.bitCount(v) ^ 0xd56c89;
        int base = knob + ((0xd56c89 | knob) ^ 8);
        int t = v * x;
        // Four passes with pick 4, 3, 2 and 1, which are also the rotation distances in the else
        // branch.
        int pick = 4;
        do {
            if ((Integer.reverse(base) ^ v) < 5) {
                base ^= Integer.rotateLeft(base, x & 0x1f);
            } else {
                base = Integer.rotateLeft(v, pick & 0x1f);
            }
        } while (--pick > 0);
        Integer.bitCount(x);
        Integer.rotateLeft(v, v & 0x1f);
        for (int k = 0; k < 4; k++) {
            // Four rounds of wrapping multiply and xor with t, which is v * x.
            base ^= (base + t) * 933;
        }
        // The rotated term is xored with (v ^ base) - ((x | v) ^ (v & 0x2aa)) and then with base.
        return Integer.rotateLeft((v + v) * 529 - (t + base), 10) ^ (v ^ base) - ((x | v) ^ v & 0x2aa) ^ base;
    }

    public int scrambleIntC(int x) {
        int v = seed ^ x;
        // The arithmetic shift by x's low five bits copies the sign bit of v.
        int knob = (v >> (x & 0x1f)) + (Integer.bitCount(v) ^ 0xd56fbf ^ Integer.reverseBytes(13987775));
        int mix = v - (Integer.lowestOneBit(v) ^ knob);
        int digest = 13987775 + (Integer.highestOneBit(knob) ^ mix ^ Integer.rotateLeft(13987775, 31));
        int k = 2;
        // Two passes; digest and knob feed each other.
        while (k-- > 0) {
            digest -= (digest ^ mix) - (digest + x) * 429;
            knob += (digest ^ mix) + mix * mix;
        }
        // Groups as ((knob << s) + rotateLeft(knob, ...)) ^ mix ^ rotateLeft(digest, 21) ^ knob.
        return (knob << (knob & 0x1f)) + Integer.rotateLeft(knob, seed & 0x1f) ^ mix
                ^ Integer.rotateLeft(digest, 21) ^ knob;
    }

    // Counts trimmed strings, each extended by a hex tag.
    public Map<String, Integer> countTrimmed(String[] items) {
        int state = seed;
        int swapped = Integer.reverse(state);
        int mixRef = 13987531;
        int base = swapped ^ 0xd56ecb;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = items[i];
            // null and "" both give code 0, so at the same position they follow the same path and
            // produce the same key.
            int code = s == null ? 0 : s.hashCode();
            int spin = mixRef + (mixRef + code);
            int rot = base & 0x1f;
            Integer.rotateLeft(state, rot);
            Integer.rotateRight(spin, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four rounds; state is not changed inside the loop.
                spin ^= (state << rot) - (spin << rot);
            }
            int bump = state - (state + base);
            mixRef = spin ^ bump - bump - (Integer.reverse(spin) ^ bump);
            base = base ^ bump ^ (Integer.lowestOneBit(seed) ^ base);
            // The string's hash enters the next state through the rotation distance code & 0x1f.
            state = bump - (Integer.rotateLeft(base, code & 0x1f) ^ bump << (mixRef & 0x1f));
            String item = items[i];
            // As in countStrings, the key is the trimmed item plus a tag from "0" to "1f".
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(mixRef, 23) - base ^ state) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    public int scrambleIntD(int x) {
        int v = x ^ seed;
        int base = Integer.bitCount(v) ^ 0xd56ebf;
        int digest = v + Integer.rotateLeft(base, seed & 0x1f);
        // Groups as 0xd56ebf ^ (0 - rotateLeft(base, 31)).
        int t = 0xd56ebf ^ 0 - Integer.rotateLeft(base, 31);
        int mix = digest + (base - t - (base + base));
        int k = 4;
        int steps = 4;
        // Four passes; the product wraps, so the comparison is a bit-level branch choice.
        while (steps-- > 0) {
            if (t * mix < t) {
                mix += Integer.lowestOneBit(mix) ^ mix;
            } else {
                t -= Integer.reverseBytes(t) ^ t ^ mix + mix;
            }
        }
        // Four passes with k 4, 3, 2 and 1, which enter the test against base.
        do {
            if ((t ^ k) == base) {
                mix = mix + seed + (Integer.reverseBytes(base) ^ base);
            } else {
                base -= Integer.reverse(seed) ^ mix;
            }
        } while (--k > 0);
        // Groups as mix ^ (rotateLeft(t, 6) - base).
        return mix ^ Integer.rotateLeft(t, 6) - base;
    }

    // Spreads up to 64 characters, last to first, over 14 weighted bins.
    public int[] histogram14Alt(String text) {
        int state = seed;
        int swapped = Integer.reverse(state);
        int mixRef = 13987677;
        int base = swapped ^ 0xd56f5d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int current = seed;
            int lead = base ^ (state ^ current);
            // phase is 0..3, from mixRef shifted by the low five bits of seed.
            int phase = mixRef >>> (current & 0x1f) & 3;
            if (phase != 0) {
                if (phase != 1) {
                    lead -= Integer.lowestOneBit(state) ^ mixRef;
                } else {
                    mixRef *= state;
                }
            } else {
                // Only phase 0 folds the character in here, multiplied by state.
                state -= lead ^ mixRef ^ state * c;
            }
            int tempo = lead ^ mixRef - seed;
            Integer.rotateLeft(state, c & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four rounds of wrapping multiply and subtraction on state.
                state ^= (tempo + state) * 487 - Integer.rotateRight(mixRef, mixRef & 0x1f);
            }
            base = tempo - (mixRef - seed) + (c + state) * 253;
            mixRef += base ^ state;
            // Bins are 0..13 and each character adds 1..4.
            hist[((Integer.rotateLeft(mixRef, 13) ^ state ^ base) & 0x7fffffff) % 14] += (base & 3) + 1;
        }
        return hist;
    }

    // Copies the map, each key prefixed and followed by a hex tag.
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int state = seed;
        int rev = Integer.reverse(state);
        int mixRef = 13987830;
        int base = rev ^ 0xd56ff6;
        // Insertion order follows the input's iteration order.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map.
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The hash is taken after String.valueOf, so a null key hashes as "null".
            int code = key.hashCode();
            mixRef += (Integer.reverse(base) ^ state) - Integer.rotateRight(state, state & 0x1f);
            int mix = state ^ (Integer.bitCount(code) ^ base);
            int spin = mix ^ base * mix + Integer.rotateRight(base, base & 0x1f);
            // mixRef ^ mixRef is zero, so rot is spin minus spin rotated by the key hash's low
            // bits.
            int rot = spin - ((mixRef ^ mixRef) + Integer.rotateLeft(spin, code & 0x1f));
            state = rot + (rot >>> (mixRef & 0x1f));
            if (mixRef * state <= state) {
                base ^= state * base;
            } else {
                mixRef = base - mixRef;
            }
            // Keys get the prefix and a hex tag while values are copied as text; a repeated key
            // replaces the earlier entry.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(mixRef, 30) + base ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }
}
