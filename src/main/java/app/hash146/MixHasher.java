/*
 * Provides a set of independent mixing routines that turn ints, strings and int, byte, long or
 * double arrays into scrambled ints, longs, arrays, token tallies, chunk lists and sorted arrays.
 * Each method starts a few local int registers from the seed field, fixed constants and its
 * arguments. It then walks at most 32 array elements or 64 characters, stirring the registers with
 * wrapping int arithmetic, rotations and bit tests, and builds each output from them; hashInt also
 * passes its argument through a ScrambleHasher first. No method assigns a field, so calls share
 * only the current seed value and can run in any order. Null arrays and strings are treated as
 * empty.
 */
package app.hash146;

import app.hash42.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher {

    /**
     * Read by the methods and written by none of them; as a public non-final field, callers can
     * change it between calls, which changes the outputs of the methods that fold it in.
     */
    public int seed = 518968;
    public final long baseKey;

    /**
     * Sets baseKey to its fixed value; seed keeps its field initializer.
     */
    public MixHasher() {
        baseKey = 331740907L;
    }

    /**
     * Counts the first 32 tokens under keys built from the trimmed token plus a hex suffix from 0
     * to 1f that depends on the running registers, so equal tokens at different positions can land
     * under different keys. Null tokens hash as 0 and give an empty prefix. The LinkedHashMap
     * keeps keys in first-seen order, and counts start at 1.
     */
    public Map<String, Integer> tallyStrings(String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 331741749;
        int mix = bitCount ^ 0x13c5fa35;
        // The cap of 32 bounds the work: later tokens are ignored, and a null array gives an empty
        // map.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();

            // Additive operators bind tighter than ^, so this is (((acc + mix) ^ (state + h)) +
            // seed) * 49, all wrapping modulo 2^32.
            acc = ((acc + mix ^ state + h) + seed) * 49;

            // Two rounds, counting down
            for (int r = 1; r >= 0; r--) {
                // With r = 0 the shift is zero, so the test holds for any mix. With r = 1 it holds
                // only when mix is 0 or -1, because shifting any other value right by one changes
                // it.
                if (mix >> (r & 0x1f) == mix) {
                    mix -= acc ^ mix ^ (acc + h) * 507;
                } else {
                    state -= mix + state;
                }
            }

            // The two state terms cancel, so state is reset to the highest one bit of seed before
            // the next token. Only acc and mix carry history forward.
            state ^= Integer.highestOneBit(seed) ^ state;

            // Bucket key (normalized token + hash bucket)
            String raw = tokens[i];
            // Masking with 0x1f keeps the suffix in 0..31, printed as one or two lowercase hex
            // digits. Because the suffix length varies, different tokens can build the same key:
            // "a" with suffix "1f" and "a1" with suffix "f" both give "a1f", and their counts
            // merge.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x1f);

            // Tally
            Integer c = out.get(key);
            int count = 1;
            if (c != null) {
                // Stored values are never null, so a non-null c means the key was seen before and
                // the count goes up by one.
                count = 1 + c.intValue();
            }
            out.put(key, count);
        }

        return out;
    }

    /**
     * Produces one output byte per input byte, up to 32, by stepping a keyed register set that
     * starts from key ^ seed. Each byte steers a shift and a four-way switch. Each output is the
     * low 8 bits of a final mix, and aux and state carry from byte to byte, so one changed input
     * byte can change every later output byte.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int k = key ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int aux = 331741900;
        int state = reverseBytes ^ 0x13c5facc;
        int m = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[m];

        for (int i = 0; i < m; i++) {
            byte b = data[i];

            // Masking bounds the shift count to 0..31, the same range Java keeps for int shifts.
            int local = k + (k << (k & 0x1f));
            // Runs exactly once; local is rebuilt from aux and the rotated state, and its own low
            // five bits choose the rotation.
            for (int round = 0; round < 1; round++) {
                state ^= ((aux | local) ^ aux & 0x2e0) + (state + local) * 575;
                int rot = local & 0x1f;
                int rotateLeft = Integer.rotateLeft(state, rot);
                local = Integer.rotateRight(aux, rot) ^ rotateLeft;
            }

            // In wrapping arithmetic this equals -aux, so k is reset each byte from aux alone.
            k = local - (local + aux);
            // A negative byte is sign-extended, but the mask still gives a shift in 0..31; b = -1
            // gives 31.
            int shift = b & 0x1f;
            // >>> fills with zeros while >> copies the sign bit, so the two shifted terms differ
            // for negative values.
            aux ^= (state >>> shift) - (aux >> shift);

            // & binds tighter than ^, so this is ((aux | k) ^ (aux & 0x69)) & 3, a selector from 0
            // to 3.
            int sel = ((aux | k) ^ aux & 0x69) & 3;
            switch (sel) {
                case 0: {
                    state += (seed | aux) ^ aux & 0x1b ^ ((aux | aux) ^ aux & 0x150);
                    break;
                }
                case 1: {
                    state -= (aux >>> (seed & 0x1f)) - (k - k);
                    break;
                }
                case 2: {
                    k += k << (aux & 0x1f);
                    break;
                }
                case 3: {
                    state ^= (seed + aux) * 195;
                    break;
                }
                default: {
                    int t = b ^ aux;
                    aux += t ^ t;
                    break;
                }
            }

            state ^= (k ^ k) + (Integer.lowestOneBit(k) ^ k);

            // Evaluated as (rotateLeft(aux, 19) - state) ^ k; the cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(aux, 19) - state ^ k);
        }

        return out;
    }

    /**
     * Scales each of the first 32 doubles by (m + 1) / (|bias| + 1), where m in 0..127 comes from
     * the registers. bias is not changed inside the loop, so the denominator is the same for every
     * element and only the numerator varies.
     */
    public double[] scaleDoubles(double[] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int ref = 331741719;
        int bias = bitCount ^ 0x13c5fa17;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern. Doubles that differ only
            // in their sign, exponent or top 20 mantissa bits give the same ai.
            int ai = (int) Double.doubleToLongBits(a[i]);

            // ai enters the registers here and in the state update, so each element's factor
            // depends on all earlier elements.
            ref ^= state * ai;

            for (int r = 0; r < 2; r++) {
                int t = ref + (seed + state);
                ref = t - ((Integer.highestOneBit(bias) ^ t) - (Integer.reverseBytes(bias) ^ t));
            }

            state = ((state ^ (seed ^ ref) + (Integer.reverse(state) ^ bias)) - (bias - ai) ^ bias * bias)
                    + (Integer.reverseBytes(bias) ^ ref ^ Integer.rotateLeft(bias, ref & 0x1f));

            // Math.abs on the double avoids the int overflow of Math.abs(Integer.MIN_VALUE). The
            // numerator is 1..128 and the factor is positive, so NaN stays NaN, infinities keep
            // their sign and a signed zero keeps its sign.
            out[i] = a[i] * (((Integer.rotateLeft(ref, 7) - bias ^ state) & 0x7f) + 1.0) / (Math.abs((double) bias) + 1.0);
        }

        return out;
    }

    /**
     * Mixes two ints with seed into one. The path depends on a signed comparison: whether m ^ n ^
     * seed rotated right by m's low five bits is at least m.
     */
    public int mixInts(int m, int n) {
        int mixed = n ^ m ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 331741868;
        int tone = reverseBytes ^ 0x13c5faac;
        int shift = m & 0x1f;

        int p;
        if (Integer.rotateRight(mixed, shift) >= m) {
            // ^ is weaker than +, so p = tone ^ (2 * tone).
            p = tone ^ tone + tone;
            acc = 0x13c5faac ^ p * m + (seed + 331741868);
        } else {
            p = tone ^ (tone + m) * 5 - Integer.rotateRight(mixed, tone & 0x1f);
        }

        // fuzz with seed
        int h = acc - (p + seed) * 339 + (Integer.rotateLeft(mixed, shift) ^ p - seed);

        // Groups as mixed ^ ((lowestOneBit(m) ^ p) - (lowestOneBit(m) ^ mixed)) ^ (rotateLeft(h,
        // 23) + p). lowestOneBit(0) is 0, so for m = 0 the middle term becomes p - mixed.
        return mixed ^ (Integer.lowestOneBit(m) ^ p) - (Integer.lowestOneBit(m) ^ mixed) ^ Integer.rotateLeft(h, 23) + p;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived probe equals needle, or
     * -1 when nothing matches or the array is null or empty. The probe mixes the element with a
     * register h that doubles each step, so one element value can match at one index and not at
     * another.
     */
    public int lastIndexOfValue(int[] haystack, int needle) {
        Integer.bitCount(seed ^ needle);

        int len = (haystack == null) ? 0 : Math.min(haystack.length, 32);

        int h = 331741677;
        int idx = -1;

        // main loop scans from left to right; remember the last match
        for (int i = 0; i < len; i++) {
            int e = haystack[i];

            int square;
            // The do-while body runs four times (r = 4, 3, 2, 1), and each pass computes the same
            // h * h.
            int r = 4;
            do {
                square = h * h;
            } while (--r > 0);

            // pick a different mix path depending on equality to value
            int pick = h ^ e;
            int x;
            // pick ^ pick is 0, so this branch is taken for any non-zero element, and the else
            // branch only for e == 0.
            if ((pick ^ pick) != e) {
                int sum = h + pick;
                x = e * pick ^ Integer.rotateLeft(sum, pick & 0x1f) ^ sum;
            } else {
                x = square - h * pick;
            }

            // h doubles modulo 2^32, shifting its bits left one place, so after i steps its low i
            // bits are zero.
            h += h;

            // Evaluated as pick ^ (rotateLeft(h, 1) - x). A later match overwrites idx, which is
            // why the last one is returned.
            if ((pick ^ Integer.rotateLeft(h, 1) - x) == needle) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Sorts the first 32 values into buckets keyed 0..5 by a residue of the running registers,
     * storing e ^ acc rather than e. The TreeMap iterates keys in ascending order and holds only
     * keys that received a value, so null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByResidue(int[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int v = 331741602;
        int acc = bitCount ^ 0x13c5f9a2;

        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < len; i++) {
            int e = xs[i];
            // Additive operators bind first: this is v ^ ((acc - acc) + (v + e) * 119), which is v
            // ^ ((v + e) * 119).
            int t = v ^ acc - acc + (v + e) * 119;

            // When e's reversed bytes xor t equals state exactly, acc is reassigned; otherwise t
            // absorbs state ^ e.
            if ((Integer.reverseBytes(e) ^ t) == state) {
                acc = state + e + (state + state);
            } else {
                t ^= (state ^ e) + (state - state);
            }

            acc -= Integer.rotateRight(state, seed & 0x1f) ^ t * e;
            v = t ^ (state << (acc & 0x1f) ^ acc >> (seed & 0x1f));

            // Java's % keeps the dividend's sign, so the sign bit is cleared first to keep the key
            // in 0..5. For example, a masked value of 17 gives key 5.
            int key = ((Integer.rotateLeft(v, 31) - acc ^ state) & 0x7fffffff) % 6;

            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            // Values are appended in input order within each bucket, and duplicates are kept.
            bucket.add(Integer.valueOf(e ^ acc));
        }

        return out;
    }

    /**
     * Builds one derived int per input, up to 32, then returns them sorted. The input enters only
     * through lane[2], and the registers carry from element to element, so the sorted values are
     * the derived ones, not the inputs.
     */
    public int[] sortInts(int[] in, boolean desc) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 331741103;
        int aux = reverse ^ 0x13c5f7af;
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        int[] data = new int[n];

        for (int i = 0; i < n; i++) {
            int t = in[i];

            // Four rounds, counting down
            for (int r = 3; r >= 0; r--) {
                // & binds tighter than ^, and ^ tighter than |: this is (state | state) ^ (state &
                // 0xbb).
                acc ^= (state | state) ^ state & 0xbb;
                state += (aux + r) * 859;
            }

            // A fresh three-slot array per element: the first two lanes hold the same seed-derived
            // value, and only the third carries the input.
            int[] lane = new int[3];
            int scratch = state ^ aux >>> (aux & 0x1f);
            lane[0] = Integer.highestOneBit(seed) ^ scratch;
            lane[1] = Integer.highestOneBit(seed) ^ scratch;
            lane[2] = t ^ scratch;
            // Lanes are folded into scratch in slot order, so the input in lane[2] is mixed in
            // last.
            for (int j = 0; j < 3; j++) {
                scratch -= (lane[j] + acc) * 317 ^ (Integer.lowestOneBit(seed) ^ aux);
            }

            state = scratch - (aux - scratch);
            acc -= state ^ aux;

            data[i] = Integer.rotateLeft(acc, 27) + aux ^ state;
        }

        // Insertion sort; desc puts larger values first
        for (int i = 1; i < data.length; i++) {
            // Insertion sort over at most 32 values, in place. Ascending over [3, 1, 2], the first
            // pass shifts 3 right to give [1, 3, 2], and the second inserts 2 to give [1, 2, 3].
            int v = data[i];
            int j = i - 1;
            // Strict comparisons stop at equal values, so ties keep their order; desc only flips
            // the comparison.
            while (j >= 0 && (desc ? (data[j] < v) : (data[j] > v))) {
                data[j + 1] = data[j];
                j--;
            }
            data[j + 1] = v;
        }
        return data;
    }

    /**
     * Runs m through a new ScrambleHasher's mixInt, then mixes the result with seed in two rounds.
     */
    public int hashInt(int m) {
        int x = new ScrambleHasher().mixInt(m);
        int acc = seed ^ x;
        int b = Integer.reverseBytes(acc) ^ 0x13c5fa1c;
        // The last term groups as (b - b) ^ (b - seed).
        int base = 331741724 - (acc ^ b) + (b - b ^ b - seed);
        int c = b - x ^ b;
        int d = base - Integer.rotateLeft(base, seed & 0x1f);
        Integer.bitCount(seed);
        Integer.lowestOneBit(c);

        for (int i = 0; i < 2; i++) {
            // Two rounds fold c and d into acc; c + c is doubled before the multiply.
            acc -= (c + c) * 733 + (acc + d);
        }

        // Groups as acc ^ (rotateLeft(d, 27) + c).
        return acc ^ Integer.rotateLeft(d, 27) + c;
    }

    /**
     * Walks the first 64 characters from last to first, appending each to the current chunk and
     * cutting where a register bit is zero. Joining the chunks gives those characters reversed:
     * "abc" yields chunks that join to "cba". A null or empty string gives an empty array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 331741734;
        int mask = reverse ^ 0x13c5fa26;

        // Input checks
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        // Main loop walks the string from its end
        for (int i = 0; i < n; i++) {
            // n - 1 - i runs from n - 1 down to 0, visiting only the first n characters.
            char c = s.charAt(n - 1 - i);
            mask = state - mask;
            acc -= mask + mask - Integer.rotateRight(mask, seed & 0x1f);

            int r = 3;
            do {
                // state - state is 0, so the test is mask >= 0. When it holds, acc ^= state ^ acc
                // sets acc to state.
                if (state - state <= mask) {
                    acc ^= state ^ acc;
                } else {
                    mask = (mask + r) * 321;
                }
            } while (--r > 0);

            for (int p = 0; p < 3; p++) {
                // The character's low five bits set the rotation, which is how the text steers the
                // registers.
                state = state + ((Integer.reverse(acc) ^ state) + Integer.rotateRight(state, c & 0x1f)) ^ seed;
            }

            state ^= state * state + (seed + mask);

            cur.append(c);

            // Boundary test (conditional cut)
            if (((Integer.rotateLeft(acc, 21) - mask ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flush tail if needed
        if (cur.length() > 0) out.add(cur.toString());

        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes the first 64 characters with salt and seed into one int. Each character feeds a
     * shift, a four-way switch on (rev + ch) & 3 and a closing comparison.
     */
    public int hashString(String s, int salt) {
        int acc = salt ^ seed;
        int reverse = Integer.reverse(acc);
        int pul = 331741770;
        int rev = reverse ^ 0x13c5fa4a;

        if (s == null) s = "";
        int m = Math.min(s.length(), 64);

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int shift = ch & 0x1f;

            // Inside the parentheses, << binds before ^: (rev << shift) ^ (acc ^ seed).
            int t = pul + (rev << shift ^ (acc ^ seed));
            int dz = t ^ ((rev | seed) ^ rev & 0x31d ^ (Integer.highestOneBit(seed) ^ t));

            int u = acc ^ (rev * rev ^ (acc ^ seed));
            acc = u ^ (Integer.reverse(seed) ^ dz ^ ((u | u) ^ u & 0x157));

            // A selector of 3 falls to default, which rewrites dz instead of rev or acc.
            switch ((rev + ch) & 3) {
                case 0:
                    rev = dz << shift;
                    break;
                case 1:
                    acc -= Integer.highestOneBit(rev) ^ rev;
                    break;
                case 2:
                    rev = (rev + acc) * 665 + (seed ^ acc);
                    break;
                default:
                    dz = (acc | ch) ^ acc & 0x31d;
                    break;
            }

            pul = dz ^ (acc + rev ^ dz * dz);

            // Signed comparison: a char is at least 0, so a negative left side always takes the
            // first branch.
            if (((rev | acc) ^ rev & 0x7a) < ch) {
                int w = rev + (Integer.reverse(rev) ^ pul);
                rev = w ^ ch + w;
            } else {
                pul += (seed + rev) * 435;
            }
        }

        // Groups as (rotateLeft(pul, 16) - rev) ^ acc.
        return Integer.rotateLeft(pul, 16) - rev ^ acc;
    }

    /**
     * Mixes m with seed. A conditional block and a single-pass loop adjust two registers before
     * the final combine.
     */
    public int mixShifted(int m) {
        int pivot = seed ^ m;
        int reverse = Integer.reverse(pivot);
        int crossRegion = 331741893;
        int accLocal = reverse ^ 0x13c5fac5;

        // Signed comparison against m; for m = Integer.MAX_VALUE the test holds whatever the
        // rotated value.
        if (Integer.rotateLeft(accLocal, 5) <= m) {
            crossRegion = (Integer.reverseBytes(331741893) ^ pivot) - (pivot - 331741893);
            int shift = accLocal & 0x1f;
            accLocal ^= Integer.rotateLeft(accLocal, shift) + (pivot >>> shift);
        }

        // spin
        for (int i = 0; i < 1; i++) {
            // The loop runs once with i = 0, so this compares pivot * 159 with crossRegion.
            if ((pivot + i) * 159 != crossRegion) {
                crossRegion += Integer.rotateRight(pivot, pivot & 0x1f);
            } else {
                accLocal += accLocal * accLocal - (accLocal >>> (pivot & 0x1f));
            }
        }

        // final mix
        int layerA = seed + crossRegion;
        // The shift binds before ^: (crossRegion << (accLocal & 0x1f)) ^ (accLocal * accLocal).
        int layerB = crossRegion << (accLocal & 0x1f) ^ accLocal * accLocal;

        // m's low five bits also set a shift here, so m enters both through pivot and directly.
        return Integer.rotateLeft(layerB - ((Integer.reverseBytes(layerA) ^ layerB) - (layerB << (m & 0x1f))), 10) + accLocal ^ layerA;
    }

    /**
     * Produces one output byte per input byte, up to 32. traceLow, traceHigh and k carry from byte
     * to byte, so each output depends on the key, seed and all earlier bytes.
     */
    public byte[] encodeBytes(byte[] src, int key) {
        int k = key ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int traceLow = 331741069;
        int traceHigh = reverseBytes ^ 0x13c5f78d;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];

        for (int j = 0; j < n; j++) {
            byte e = src[j];

            // k ^ k is 0, so state = traceLow - (k ^ e), with e the sign-extended byte.
            int state = traceLow - (k ^ e ^ (k ^ k));
            k += (state ^ state) - (k ^ traceHigh);
            traceLow = state - (seed * traceHigh + Integer.rotateLeft(state, e & 0x1f));
            int t = traceHigh - (((k | traceHigh) ^ k & 0x2e4) + (k - seed));

            // Three rounds: each either grows traceLow or shrinks t, depending on whether traceLow
            // shifted right by k's low five bits equals k.
            for (int i = 0; i < 3; i++) {
                if (traceLow >>> (k & 0x1f) == k) {
                    traceLow += t >>> (traceLow & 0x1f) ^ traceLow * e;
                } else {
                    t -= k * traceLow ^ (Integer.lowestOneBit(k) ^ k);
                }
            }

            // Groups as t ^ (t + t).
            traceHigh = t ^ t + t;
            // The cast keeps the low 8 bits of (rotateLeft(traceLow, 10) - traceHigh) ^ k.
            out[j] = (byte) (Integer.rotateLeft(traceLow, 10) - traceHigh ^ k);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters with salt and seed, updating two pulse registers and acc for
     * each character.
     */
    public int hashStringAlt(String s, int salt) {
        int acc = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int pulsePrimary = 331741163;
        int pulseSecondary = reverseBytes ^ 0x13c5f7eb;

        if (s == null) s = "";
        int m = Math.min(s.length(), 64);

        for (int i = 0; i < m; i++) {
            char glyph = s.charAt(i);

            for (int r = 0; r < 1; r++) {
                int spiral = pulseSecondary ^ pulsePrimary;
                // With r fixed at 0, this tests whether spiral is negative.
                if (spiral < r) {
                    pulseSecondary = (pulsePrimary << (pulseSecondary & 0x1f)) + Integer.rotateRight(pulsePrimary, glyph & 0x1f);
                } else {
                    acc ^= spiral - ((seed | acc) ^ acc & 0x314);
                }
            }

            // Combines acc, the bit count of pulseSecondary and the character times 485; glyph is
            // promoted to int first.
            int radial = acc - (Integer.bitCount(pulseSecondary) ^ acc) + ((glyph + pulsePrimary) * 485 ^ (Integer.bitCount(pulseSecondary) ^ pulsePrimary));

            pulsePrimary += Integer.rotateLeft(pulseSecondary, pulseSecondary & 0x1f) ^ ((radial | pulsePrimary) ^ radial & 0x8f);
            acc = radial ^ seed ^ (pulsePrimary ^ radial);
            pulseSecondary ^= (pulsePrimary | seed) ^ pulsePrimary & 0x297 ^ Integer.rotateRight(pulseSecondary, pulsePrimary & 0x1f);
        }
        // Groups as (rotateLeft(pulsePrimary, 5) + pulseSecondary) ^ acc.
        return Integer.rotateLeft(pulsePrimary, 5) + pulseSecondary ^ acc;
    }

    /**
     * Combines a and b with seed into one int; a's low five bits pick two bits of tone that choose
     * one of four updates.
     */
    public int combineInts(int a, int b) {
        int reverse = Integer.reverse(b ^ a ^ this.seed);
        int affix = 331741411;
        int tone = reverse ^ 0x13c5f8e3;

        int rotated = Integer.rotateLeft(tone, 3);
        int mirror = rotated + (rotated - seed ^ rotated * seed);

        // >> binds before &, so the selector is (tone >> (a & 0x1f)) & 3.
        switch (tone >> (a & 0x1f) & 3) {
            case 0:
                // + binds before ^, so the sum is formed first and then xored with the constant.
                affix = 0x13c5f8e3 ^ 331741411 + tone;
                break;
            case 1:
                affix = 331741411 - (mirror * 331741411 ^ (mirror + tone) * 723);
                break;
            case 2:
                tone ^= mirror >>> 3;
                break;
            default:
                tone = (seed + mirror) * 721;
                break;
        }

        // affix - affix * mirror equals affix * (1 - mirror) modulo 2^32.
        int mix = affix - affix * mirror;

        // mix is rotated by its own low five bits inside the sum.
        return Integer.rotateLeft(mix + (tone ^ mix ^ Integer.rotateLeft(mix, mix & 0x1f)), 11) + tone ^ mirror;
    }

    /**
     * Folds the first 32 longs, from last to first, into one long. Each value affects the
     * registers only through the shift count taken from its folded halves.
     */
    public long foldLongs(long[] vals) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int fold = 331741202;
        int acc = reverseBytes ^ 0x13c5f812;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);

        // Walk the values from the end
        for (int i = 0; i < n; i++) {
            // vals[n - 1 - i] visits indices n - 1 down to 0.
            long v = vals[n - 1 - i];
            int sum = state + fold;
            int t = fold ^ sum * 65;

            acc = acc - (sum - ((state | state) ^ state & 0x349)) - (((t | t) ^ t & 0x289) + (t + state) * 485);
            // v ^ v >>> 32 is v ^ (v >>> 32), folding the high half onto the low. After the cast
            // and mask, only five bits remain to set the arithmetic shift of state.
            fold = state >> ((int) (v ^ v >>> 32) & 0x1f);
            state += fold + fold;
        }
        // Groups as ((long) X << 32) ^ (fold & 0xffffffffL): X fills the high 32 bits and fold the
        // low 32. Without the mask, a negative fold would be sign-extended and turn the high word
        // into its complement.
        return (long) (Integer.rotateLeft(fold, 22) + acc ^ state) << 32 ^ fold & 0xffffffffL;
    }

    /**
     * Computes the greatest common divisor of |x| and |y|, each raised by an offset of 1 to 256
     * from the registers, then xors it with a register mix.
     */
    public long gcdMix(int x, int y) {
        int m = x ^ y ^ seed;
        int bits = Integer.bitCount(m) ^ 0x13c5f909;

        int p;
        // p is chosen by whether reversing m's bits and xoring the constant gives m back.
        if ((Integer.reverse(m) ^ 0x13c5f909) != m) {
            p = bits - ((bits | bits) ^ bits & 0x93) + seed;
        } else {
            p = 331741449 * m + (m ^ bits);
        }

        int rotateRight = Integer.rotateRight(331741449, p & 0x1f);
        int q = 331741449 - ((rotateRight | 0x13c5f909) ^ rotateRight & 0x1af);

        // Euclid's gcd on the shifted magnitudes
        long pulseLow = Math.abs((long) x) + (p & 0xff) + 1L;
        long pulseHigh = Math.abs((long) y) + (q & 0xff) + 1L;
        // Euclid's algorithm: from 12 and 8 the pair becomes (8, 4), then (4, 0), and the loop
        // returns 4 mixed with the registers. Remainders shrink on each pass, so the loop ends.
        while (true) {
            long prev = pulseLow;
            pulseLow = pulseHigh;
            if (pulseLow == 0L) {
                // The int expression is sign-extended to long before the xor, so a negative mix
                // flips all upper 32 bits of the gcd.
                return prev ^ (rotateRight ^ (p ^ Integer.rotateLeft(q, 23)));
            }
            pulseHigh = prev % pulseLow;
        }
    }

    /**
     * Walks the first 64 characters from last to first and cuts the current token where bit 2 of a
     * register mix is zero. Joining the tokens gives those characters reversed, and a null string
     * gives an empty list.
     */
    public List<String> splitTokens(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 331740933;
        int mix = bitCount ^ 0x13c5f705;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // Groups as (mix * mix) ^ (state - mix).
            mix = mix * mix ^ state - mix;
            int sum = mix + acc;
            for (int j = 0; j < 2; j++) {
                // << binds before ^, so acc is shifted by seed's low five bits before the xors;
                // the loop runs twice.
                state += state ^ mix ^ acc << (seed & 0x1f);
            }

            int t = state ^ sum * 183;
            acc ^= t + acc + sum * 195;
            int u = t + (acc + mix) * 405;
            // The character enters the registers only here, through (acc | ch).
            state = u - ((acc | ch) ^ acc & 0x61 ^ mix + u);

            cur.append(ch);

            if (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Same shape as gcdMix with a different register setup: the gcd of the offset magnitudes of x
     * and y is xored with lo, hi and k2.
     */
    public long gcdMixB(int x, int y) {
        int r = x ^ y ^ seed;
        int k1 = Integer.reverseBytes(r) ^ 0x13c5f7f0;
        int k0 = 331741168 + ((0x13c5f7f0 ^ x) - (r ^ k1));
        int lo = k1 * k1;
        int hi = k0 + ((seed ^ lo) + (k1 + k0));
        int k2 = k1 ^ (Integer.bitCount(k1) ^ hi);

        // spin a few times
        for (int i = 0; i < 2; i++) {
            // Signed compare of lo rotated by k2's low bits with lo; each pass folds k2 into lo or
            // lo - hi into k2.
            if (Integer.rotateLeft(lo, k2 & 0x1f) <= lo) {
                lo ^= k2 - seed;
            } else {
                k2 += lo - hi;
            }
        }

        // Euclid's gcd on the shifted magnitudes
        long a = Math.abs((long) x) + (lo & 0xff) + 1L;
        // lo and hi supply offsets of 1 to 256, and the long widening keeps Math.abs non-negative
        // for Integer.MIN_VALUE.
        long b = Math.abs((long) y) + (hi & 0xff) + 1L;
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // As in gcdMix, the int mix is sign-extended before the xor.
                return prev ^ (lo ^ Integer.rotateLeft(hi, 18) ^ k2);
            }
            b = prev % a;
        }
    }

    /**
     * Generates min(64, max(0, head)) longs, so a negative head gives an empty list and heads
     * above 64 give 64. Each long packs a derived int in the high half and k in the low half.
     */
    public List<Long> generateLongs(int head) {
        int t = seed ^ head;
        int bitCount = Integer.bitCount(t);
        int k = 331741595;
        int curr = bitCount ^ 0x13c5f99b;

        List<Long> out = new ArrayList<Long>();
        int cap = Math.min(64, Math.max(0, head));

        for (int i = 0; i < cap; i++) {
            // idx counts down from cap - 1 to 0 and feeds a rotation and a multiplier.
            int idx = cap - 1 - i;
            int sum = t + idx;
            t -= sum ^ sum;

            // Four rounds update k and curr together; curr grows by the bit count of k xored with
            // t.
            for (int j = 0; j < 4; j++) {
                k -= Integer.rotateLeft(t, idx & 0x1f) ^ k * t;
                curr += Integer.bitCount(k) ^ t;
            }

            k = k - Integer.rotateRight(t, curr & 0x1f) ^ (idx + curr) * 549;

            // The & mask keeps k's sign bit out of the high half, as in foldLongs.
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 31) - curr ^ t) << 32 ^ k & 0xffffffffL));
        }

        return out;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex suffix from 0 to
     * 1f, in first-seen order. The token's hash code reaches the registers through
     * highestOneBit(h).
     */
    public Map<String, Integer> tallyHashCodes(String[] tokens) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 331741216;
        int k = reverseBytes ^ 0x13c5f820;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h = (t == null) ? 0 : t.hashCode();

            // << binds before ^: k ^ (state << (seed & 0x1f)).
            int base = k ^ state << (seed & 0x1f);
            int u = state ^ base + base;
            int w = u + (Integer.lowestOneBit(u) ^ base);
            state = w - (w >> (acc & 0x1f) ^ base * acc);
            int z = base + (base - state + ((base | state) ^ base & 0x2b));

            // Barrier logic
            int y;
            // Signed comparison; the multiply by 547 wraps, so a large z can turn negative and
            // pass.
            if ((seed + z) * 547 <= state) {
                acc = acc + z + state * state;
                y = Integer.highestOneBit(h) ^ acc;
            } else {
                y = acc * z;
            }

            k = z ^ y;
            switch ((k ^ k) & 3) {
                case 0:
                    k += Integer.rotateLeft(state, state & 0x1f);
                    break;
                case 1:
                    state -= ((state | k) ^ state & 0x384) - ((acc | acc) ^ acc & 0x2eb);
                    break;
                default:
                    k ^= Integer.highestOneBit(h) ^ state ^ ((k | h) ^ k & 0x343);
                    break;
            }

            // Normalized key string
            String raw = tokens[i];
            // Null tokens give an empty prefix. trim drops leading and trailing characters up to
            // U+0020 before the suffix is added.
            String key = (raw == null ? "" : raw.trim()) +
                    Integer.toHexString((Integer.rotateLeft(acc, 17) - k ^ state) & 0x1f);

            Integer cur = out.get(key);
            // The first occurrence stores 1, and later ones unbox and add one.
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (m + 1) / (|k| + 1). m is in 0..127, and both m and k
     * come from registers updated by every earlier element.
     */
    public double[] scaleDoublesAlt(double[] x) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int scale = 331741722;
        int k = reverse ^ 0x13c5fa1a;
        int n = (x == null) ? 0 : Math.min(x.length, 32);
        double[] y = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps the low 32 bits of the double's raw bit pattern.
            int v = (int) Double.doubleToLongBits(x[i]);

            // The selector is ((k | seed) ^ (k & 0xa7)) & 3, one of 0..3.
            switch (((k | seed) ^ k & 0xa7) & 3) {
                case 0: {
                    scale -= (state >>> (k & 0x1f)) - Integer.rotateLeft(scale, seed & 0x1f);
                    break;
                }
                case 1: {
                    k = k - state ^ ((scale | v) ^ scale & 0x25);
                    break;
                }
                case 2: {
                    k ^= Integer.rotateLeft(state, k & 0x1f) ^ Integer.rotateRight(k, state & 0x1f);
                    break;
                }
                case 3: {
                    state = state & 0x5c ^ (state | k) ^ state * scale;
                    break;
                }
                default: {
                    k = state - scale;
                    break;
                }
            }

            // Only an exact match of state + scale with the bits skips the state and scale update
            // and adjusts k instead.
            if (state + scale != v) {
                state ^= (state + state) * 753 + (k ^ state);
                scale = Integer.rotateLeft(state, seed & 0x1f) - (state - v);
            } else {
                k -= (seed | k) ^ k & 0x1b ^ k - k;
            }

            k = (Integer.reverse(scale) ^ scale) - (k + k) * 61 - (state * scale ^ state * v);
            scale = (scale << (seed & 0x1f)) - (scale - v);

            // The denominator is at least 1, and Math.abs on a double avoids int overflow at
            // Integer.MIN_VALUE.
            y[i] = x[i] * (((Integer.rotateLeft(scale, 26) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return y;
    }

    /**
     * Mixes x and y with seed; the branch compares the constant xored with mix's lowest one bit
     * against mix.
     */
    public int mixPair(int x, int y) {
        int mix = y ^ x ^ seed;
        int drift = Integer.reverseBytes(mix) ^ 0x13c5f85e;

        // lowestOneBit(mix) is 0 for mix == 0 and a single power of two otherwise.
        if ((Integer.lowestOneBit(mix) ^ 0x13c5f85e) < mix) {
            drift += mix * x;
        } else {
            mix -= (mix + x) * 331 + (331741278 + x) * 611;
        }

        // A wrapping product; spread feeds lock, leap and the final rotation.
        int spread = (drift + mix) * 707;
        int lock = drift + ((spread | spread) ^ spread & 0x122 ^ Integer.rotateRight(spread, seed & 0x1f));
        int leap = mix - (spread + spread - (spread - seed));
        // leap is rotated by x's low five bits; the whole groups as (rotateLeft(...) + lock) ^
        // leap.
        return Integer.rotateLeft(spread + Integer.rotateRight(leap, x & 0x1f), 25) + lock ^ leap;
    }

    /**
     * Hashes the first 64 characters with salt and seed through three registers. A character
     * enters through its low five bits as a rotation and through its value in echo.
     */
    public int hashStringB(String s, int salt) {
        int run = salt ^ seed;
        int reverse = Integer.reverse(run);
        int tail = 331741234;
        int xor = reverse ^ 0x13c5f832;

        if (s == null) s = "";
        int m = Math.min(s.length(), 64);

        for (int i = 0; i < m; i++) {
            char cur = s.charAt(i);
            int step1 = xor - ((seed | tail) ^ tail & 0xa9);
            // run ^ run is 0, and & binds before ^, so the subtracted term is (step1 & 7) ^ step1.
            int step2 = (run ^ run) - (step1 & 7 ^ (step1 | step1));
            int step3 = tail << (run & 0x1f);

            xor = step2 - (((tail | step2) ^ tail & 0xc4) + Integer.rotateRight(tail, cur & 0x1f));
            int echo = cur + tail;
            run = step3 ^ (step3 ^ xor) + echo;

            // Precedence makes this ((tail + xor) * 863) & 3, a selector from 0 to 3.
            switch ((tail + xor) * 863 & 3) {
                case 0: {
                    xor += echo;
                    break;
                }
                case 1: {
                    tail += (tail + tail) * 397 + (tail << (run & 0x1f));
                    break;
                }
                case 2: {
                    tail = tail - seed ^ tail;
                    break;
                }
                case 3: {
                    run -= tail >> (xor & 0x1f);
                    break;
                }
                default: {
                    tail -= Integer.rotateRight(tail, run & 0x1f) + (seed ^ xor);
                    break;
                }
            }
        }
        // Groups as (rotateLeft(tail, 18) - xor) ^ run.
        return Integer.rotateLeft(tail, 18) - xor ^ run;
    }

    /**
     * Maps each of the first 32 ints to a derived int. state and churn carry across elements, and
     * the input enters only when state is rebuilt.
     */
    public int[] transformInts(int[] in) {
        int state = seed;
        int churn = Integer.reverse(state) ^ 0x13c5f924;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] tbl = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int t = state - (((churn | churn) ^ churn & 0x68) + (331741476 + churn) * 175);
            int w = t ^ (t + 331741476) * 527 + (churn << (t & 0x1f));

            // Runs once with j = 0; lowestOneBit(0) is 0, so the test is w > 0.
            for (int j = 0; j < 1; j++) {
                if ((Integer.lowestOneBit(j) ^ w) > j) {
                    churn -= Integer.rotateRight(331741476, w & 0x1f) ^ (331741476 + w) * 717;
                } else {
                    w ^= Integer.rotateRight(churn, 4);
                }
            }

            // v * w wraps; v reaches the output only through this product.
            state = w + (((0x13c5f924 | w) ^ 0x104) - v * w);

            // Output
            tbl[i] = Integer.rotateLeft(331741476, 25) ^ state ^ churn;
        }

        return tbl;
    }

    /**
     * Mixes x and y with seed through a branch and four countdown rounds. zip is fixed before the
     * rounds, so it holds tinker and cycle as they stand at that point.
     */
    public int mixPairB(int x, int y) {
        int run = y ^ x ^ seed;
        int tinker = Integer.reverseBytes(run) ^ 0x13c5f91b;
        int bloom = 0x13c5f91b ^ ((run | 0x13c5f91b) ^ run & 0x370);
        int cycle = (bloom ^ bloom - tinker) + (Integer.rotateRight(tinker, x & 0x1f) ^ run - seed);

        // Uses wrapping addition, so this is not simply cycle > 0: with x = Integer.MAX_VALUE and
        // cycle = 1, the sum overflows to MIN_VALUE and the test fails.
        if (cycle + x > x) {
            tinker = tinker + tinker + (run - ((run + run) * 369 + (run + cycle) * 765) - tinker);
        } else {
            cycle += tinker - run;
        }

        int zip = tinker - cycle;

        // Four rounds, counting down
        for (int r = 3; r >= 0; r--) {
            int t = tinker - (seed ^ cycle);
            tinker = t - (t + r + ((cycle | cycle) ^ cycle & 0x9f));
        }

        // Groups as zip ^ (rotateLeft(cycle, 16) - tinker).
        return zip ^ Integer.rotateLeft(cycle, 16) - tinker;
    }

    /**
     * Builds one output character per input character, from the first 64 walked last to first. The
     * result length is min(length, 64), and a null or empty string gives "".
     */
    public String encodeString(String s) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 331741329;
        int y = reverseBytes ^ 0x13c5f891;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);

            // Groups as ((y + x) * 717) & 3; a value of 3 goes to default.
            int roll = (y + x) * 717 & 3;
            switch (roll) {
                case 0: {
                    y += (y + y) * 331;
                    break;
                }
                case 1: {
                    x ^= y + ch;
                    break;
                }
                case 2: {
                    y = (z + ch) * 67;
                    break;
                }
                default: {
                    y += x << (seed & 0x1f);
                    break;
                }
            }

            // lowestOneBit of a char is its lowest set bit, and 0 for the NUL character.
            int u = x + (Integer.lowestOneBit(ch) ^ y ^ (z ^ y));
            int w = y - (u ^ z);
            y = w - (u + w + (Integer.lowestOneBit(seed) ^ w));
            z += u - seed;
            x = u - (y - u);

            // The 0x3f mask leaves 0..63 before the offset, so every output char is printable
            // ASCII, from space to underscore.
            int val = ((Integer.rotateLeft(z, 23) ^ x ^ y) & 0x3f) + 32; // 32..95
            out.append((char) val);
        }
        return out.toString();
    }

    /**
     * Counts the first 32 tokens under keys of trimmed token plus hex suffix, in first-seen order.
     * The token's hash code steers x, and so the suffix, through h.
     */
    public Map<String, Integer> tallyHexKeys(String[] tokens) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 331741222;
        int y = reverseBytes ^ 0x13c5f826;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h = (t == null) ? 0 : t.hashCode();

            // The y terms cancel, so y starts each step equal to x.
            y ^= x ^ y;
            int r = z - (Integer.reverse(seed) ^ z);
            int w = r + (r + x);

            // Groups as ((x | x) ^ (x & 0x2ba)) & 3.
            switch (((x | x) ^ x & 0x2ba) & 3) {
                case 0: {
                    y = w - h;
                    break;
                }
                case 1: {
                    x ^= x - y;
                    break;
                }
                case 2: {
                    w -= w ^ x;
                    break;
                }
                default: {
                    int q = w + h;
                    y += q - q;
                    break;
                }
            }

            x += w + w ^ (h + x) * 533;
            z = y + y - (Integer.lowestOneBit(y) ^ x);

            String raw = tokens[i];
            String key = (raw == null ? "" : raw.trim()) +
                    Integer.toHexString(0x1f & (Integer.rotateLeft(z, 31) ^ x ^ y));

            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }

        return out;
    }

    /**
     * Mixes m and n with seed through a probe value, a signed branch and three passes of a final
     * loop.
     */
    public int mixIntsB(int m, int n) {
        // Base hash mix
        int hBase = n ^ m ^ seed;
        int h = Integer.reverseBytes(hBase) ^ 0x13c5fa44;
        int t = h + ((hBase ^ m) - Integer.rotateRight(h, h & 0x1f));
        // Arithmetic binds first, then <<, then ^: ((t + hBase) * 811) ^ (331741684 << (hBase &
        // 0x1f)).
        int probe = 0x13c5fa44 ^ ((t + hBase) * 811 ^ 331741764 << (hBase & 0x1f));
        int u = t ^ (t * t ^ Integer.rotateLeft(t, m & 0x1f));

        int v;
        if (u + seed < hBase) {
            hBase += (hBase + probe) * 449;
            v = u + (hBase - probe);
        } else {
            v = u - ((hBase | seed) ^ hBase & 0x116 ^ u >> (u & 0x1f));
        }

        int w = v - seed + (hBase ^ Integer.reverse(probe));
        int out = probe + (probe + probe - (m + v));

        int r = 3;
        do {
            // out * out wraps, so the test can hold when the square overflows below out: out =
            // 65536 squares to 2^32, which wraps to 0 < 65536. The body runs three times.
            if (out * out < out) {
                out += v + out;
            } else {
                // out - out is 0, so out becomes rotateLeft(w, seed & 0x1f).
                out = Integer.rotateLeft(w, seed & 0x1f) - (out - out);
            }
        } while (--r > 0);

        // Groups as (rotateLeft(out, 2) - v) ^ w.
        return Integer.rotateLeft(out, 2) - v ^ w;
    }

    /**
     * Produces one int per input slot, up to 32, from the registers core, wiggle and energy,
     * stepped once per slot.
     */
    public int[] transformIntsB(int[] buf) {
        int core = seed;
        int bitCount = Integer.bitCount(core);
        int wiggle = 331741020;
        int energy = bitCount ^ 0x13c5f75c;

        int n = buf == null ? 0 : Math.min(buf.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int val = buf[i];

            // >>> shifts in zeros, so wiggle absorbs core's high bits unsigned.
            wiggle ^= core >>> (wiggle & 0x1f);
            int t = core ^ Integer.rotateRight(wiggle, core & 0x1f);

            // Three passes lower energy by 3 * (seed + t) modulo 2^32.
            for (int r = 0; r < 3; r++) {
                energy -= seed + t;
            }

            core = t - (energy - seed);

            // Groups as (rotateLeft(wiggle, 7) + energy) ^ core.
            res[i] = Integer.rotateLeft(wiggle, 7) + energy ^ core;
        }

        return res;
    }

    /**
     * Maps each of the first 32 ints to a derived int. The element's low five bits rotate mod, its
     * highest one bit can enter in the loop, and p, flow and mod carry across elements.
     */
    public int[] transformIntsC(int[] buf) {
        int p = seed;
        int reverse = Integer.reverse(p);
        int flow = 331741591;
        int mod = reverse ^ 0x13c5f997;

        int n = buf == null ? 0 : Math.min(buf.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int mix = buf[i];

            int t = p + Integer.rotateLeft(mod, mix & 0x1f);
            p = t - ((Integer.bitCount(flow) ^ t) + (flow >> (seed & 0x1f)));
            mod -= (flow | flow) ^ flow & 0x79;

            for (int r = 0; r < 4; r++) {
                // Signed test, re-checked in each of the four rounds. The first branch changes
                // mod, so a later round can switch to the other branch.
                if (p + mod <= 8) {
                    mod ^= Integer.highestOneBit(mix) ^ p ^ ((flow | flow) ^ flow & 0x1eb);
                } else {
                    flow -= (flow << (mod & 0x1f)) + ((mod | mod) ^ mod & 0x22a);
                }
            }

            // Groups as (rotateLeft(flow, 31) + mod) ^ p.
            out[i] = Integer.rotateLeft(flow, 31) + mod ^ p;
        }

        return out;
    }

    /**
     * Counts the first 32 keys under tags of trimmed key plus hex suffix, in first-seen order. The
     * key's hash code enters through the rotation of core.
     */
    public Map<String, Integer> tallyKeys(String[] ks) {
        int core = seed;
        int bitCount = Integer.bitCount(core);
        int ruke = 331741311;
        int mod = bitCount ^ 0x13c5f87f;

        int n = ks == null ? 0 : Math.min(ks.length, 32);
        Map<String, Integer> buf = new LinkedHashMap<String, Integer>();

        for (int k = 0; k < n; k++) {
            String s = ks[k];
            int pulse = s == null ? 0 : s.hashCode();

            int t = mod - (ruke + seed) * 391;
            // The lowest one bit of t is set in t, so this equals lowestOneBit(t). For t = 12: 4 ^
            // 12 = 8, and 12 - 8 = 4.
            mod = t - (Integer.lowestOneBit(t) ^ t);
            // mod ^ mod is 0, so w is core rotated right by the hash's low five bits.
            int w = Integer.rotateRight(core, pulse & 0x1f) - (mod ^ mod);

            // Three rounds, counting down
            for (int r = 2; r >= 0; r--) {
                // Three rounds with r = 2, 1, 0, each compared signed against the mixed value.
                if ((Integer.reverseBytes(seed) ^ w) >= r) {
                    core -= mod - seed + ((mod | w) ^ mod & 6);
                } else {
                    w += (mod | core) ^ mod & 0x24f ^ (Integer.reverseBytes(mod) ^ mod);
                }
            }

            for (int r = 0; r < 4; r++) {
                int rotateLeft = Integer.rotateLeft(w, mod & 0x1f);
                // Four rounds rotate w and mod by each other's low bits and xor the results.
                mod = Integer.rotateLeft(mod, w & 0x1f) ^ rotateLeft;
            }

            int v = w - (((mod | w) ^ mod & 0x248) + (Integer.reverse(core) ^ mod));
            ruke = v - (mod << (v & 0x1f));

            String raw = ks[k];
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(ruke, 8) - mod ^ core) & 0x1f);
            Integer prev = buf.get(tag);
            // Stores 1 on first sight, and one more than before otherwise.
            buf.put(tag, prev == null ? 1 : 1 + prev);
        }

        return buf;
    }

    /**
     * Mixes a and b with seed; two branches set res and t before a final rotate.
     */
    public int mixIntsC(int a, int b) {
        int mix = b ^ a ^ seed;
        int tone = Integer.reverseBytes(mix) ^ 0x13c5f9f4;
        int core = tone - (Integer.lowestOneBit(tone) ^ 0x13c5f9f4);
        int mod = mix - ((seed + mix) * 83 - (core ^ 0x13c5f9f4));

        int res;
        // res keeps the constant expression unless rotating mod right by core's low five bits
        // gives exactly 1.
        if (Integer.rotateRight(mod, core & 0x1f) != 1) {
            // Groups as 0x13c5f9f4 ^ (331741684 >> (seed & 0x1f)).
            res = 0x13c5f9f4 ^ 331741684 >> (seed & 0x1f);
        } else {
            res = 663483368 + mod;
        }

        int t;
        if ((res ^ mod) >= mod) {
            t = res - (Integer.rotateRight(core, seed & 0x1f) ^ (res + seed) * 281);
            // Groups as (t + t) ^ (t - t), which is 2 * t.
            core += t + t ^ t - t;
        } else {
            t = (res ^ core) - (mod + core) * 571;
        }

        // t is shifted right by a's low five bits with sign fill before the subtraction.
        return Integer.rotateLeft(((seed | mod) ^ mod & 0x266) - (t >> (a & 0x1f)), 5) ^ mod ^ core;
    }

    /**
     * Counts the first 32 labels under tags of trimmed label plus hex suffix, in first-seen order.
     * The label's hash code sets a shift and can enter through its bit count.
     */
    public Map<String, Integer> tallyKeysB(String[] relics) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int span = 331741835;
        int quarry = reverseBytes ^ 0x13c5fa8b;

        int count = (relics == null) ? 0 : Math.min(relics.length, 32);
        Map<String, Integer> vault = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < count; i++) {
            String label = relics[i];
            int sig = (label == null) ? 0 : label.hashCode();

            int r = 4;
            // The body runs four times, for r = 4 down to 1.
            do {
                // (quarry | quarry) ^ (quarry & 0xb4) is quarry with the 0xb4 bits cleared,
                // compared with span.
                if (((quarry | quarry) ^ quarry & 0xb4) != span) {
                    quarry ^= Integer.rotateRight(quarry, state & 0x1f) - (span - quarry);
                } else {
                    state ^= span - seed + quarry * span;
                }
            } while (--r > 0);

            int nest = span - Integer.rotateLeft(quarry, quarry & 0x1f);
            int shift = sig & 0x1f;
            int level;
            // Arithmetic shift by the hash's low bits, then a signed compare.
            if (nest >> shift > quarry) {
                quarry += state * quarry ^ Integer.rotateLeft(quarry, seed & 0x1f);
                level = nest ^ (nest + nest) * 267;
            } else {
                level = nest - (Integer.bitCount(sig) ^ state);
            }

            quarry -= state + state + ((state | state) ^ state & 0x325);
            state ^= Integer.rotateLeft(level, shift) ^ seed + state;
            span = level - ((state >>> shift) - state * state);

            // compose label: base + hex bucket of final state
            String raw = relics[i];
            // The suffix is in 0..1f, written in hex.
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(span, 7) - quarry ^ state) & 0x1f);

            // update vault
            Integer curr = vault.get(tag);
            vault.put(tag, curr == null ? 0x1 : curr + 1);
        }
        return vault;
    }

    /**
     * Produces one output byte per input byte, up to 32. k is rebuilt from acc and c2 after each
     * byte, so each output depends on salt, seed and earlier bytes.
     */
    public byte[] mixBytesB(byte[] data, int salt) {
        int k = salt ^ seed;
        int reverse = Integer.reverse(k);
        int c2 = 331741085;
        int c3 = reverse ^ 0x13c5f79d;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            int c1 = k - (c2 + c3) * 859;
            // + binds before &, so the selector is (c3 + seed) & 3.
            switch (c3 + seed & 3) {
                case 0: {
                    // b is sign-extended, so a negative byte gives highestOneBit(b) =
                    // Integer.MIN_VALUE and flips c3's sign bit.
                    c3 ^= Integer.highestOneBit(b);
                    break;
                }
                case 1: {
                    c3 = (c3 >>> (seed & 0x1f)) - c3 * b;
                    break;
                }
                case 2: {
                    c2 = (c1 + b) * 165;
                    break;
                }
                case 3: {
                    int t = c2 + b;
                    c2 += t * 907 + t;
                    break;
                }
                default: {
                    c2 = Integer.rotateLeft(c3, seed & 0x1f);
                    break;
                }
            }

            c3 -= c1 + c1 + Integer.rotateLeft(c2, c1 & 0x1f);
            int acc = c1 - (c3 + b) * 27;

            int r = 3;
            do {
                // c2 >> s > c2 holds only when c2 is negative and not -1, and seed & 0x1f is
                // non-zero; e.g. -8 >> 1 is -4. The loop runs three times.
                if (c2 >> (seed & 0x1f) > c2) {
                    acc ^= c3 >>> (b & 0x1f);
                } else {
                    c3 ^= (c2 + acc) * 247;
                }
            } while (--r > 0);

            k = Integer.highestOneBit(acc) ^ c2;
            // Low 8 bits of (rotateLeft(c2, 20) - c3) ^ k.
            out[i] = (byte) (Integer.rotateLeft(c2, 20) - c3 ^ k);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks cut where bits 1 and 2 of a
     * register mix are both zero. Joining the chunks rebuilds those characters in order, and a
     * null string gives an empty array.
     */
    public String[] splitTokensB(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int pivot = 331741714;
        int tape = bitCount ^ 0x13c5fa12;

        // sanitize string
        if (s == null) s = "";
        int length = Math.min(s.length(), 64);

        List<String> chunks = new ArrayList<String>();
        StringBuilder stash = new StringBuilder();

        for (int idx = 0; idx < length; idx++) {
            char code = s.charAt(idx);

            for (int gate = 0; gate < 2; gate++) {
                // When the rotated state differs from 5, state is rebuilt from pivot rotated by
                // seed's low five bits.
                if (Integer.rotateLeft(state, state & 0x1f) != 5) {
                    state = Integer.rotateLeft(pivot, seed & 0x1f);
                } else {
                    state ^= (state + pivot) * 825 + (tape ^ gate);
                }
            }

            int shift = code & 0x1f;
            int t = state - ((pivot >> shift) - (state - pivot));
            // pivot + pivot == pivot only when pivot is 0, so every non-zero pivot takes this
            // branch.
            if (pivot + pivot != pivot) {
                int u = pivot ^ (Integer.rotateRight(pivot, pivot & 0x1f) ^ (seed + pivot) * 909);
                pivot = u - (u >> (t & 0x1f));
            } else {
                Integer.rotateLeft(tape, shift);
            }

            tape += Integer.rotateLeft(tape, tape & 0x1f);
            // Inside, this groups as ((pivot * pivot) ^ (tape >>> (seed & 0x1f))) | pivot, then ^
            // (pivot & 0x3cf).
            state = (pivot >> (pivot & 0x1f)) - ((pivot * pivot ^ tape >>> (seed & 0x1f) | pivot) ^ pivot & 0x3cf);
            // pivot drops by seed after each character, with wrapping subtraction.
            pivot -= seed;

            stash.append(code);

            // slice-test
            if (((Integer.rotateLeft(pivot, 29) - tape ^ state) & 6) == 0) {
                chunks.add(stash.toString());
                stash = new StringBuilder();
            }
        }

        // flush tail
        if (stash.length() > 0) {
            chunks.add(stash.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes scale with seed. After one pass of the inner loop, flow rotated by scale's low five
     * bits picks one of four results.
     */
    public int mixSingle(int scale) {
        int silk = seed ^ scale;
        int bump = Integer.reverse(silk) ^ 0x13c5f917;
        int step = silk ^ 39 + (bump - seed);
        // step ^ step is 0, so flow depends only on bump and a constant.
        int flow = (step ^ step) + (Integer.reverse(331741463) ^ bump);
        int track = bump - (Integer.highestOneBit(flow) ^ flow);

        for (int depth = 0; depth < 1; depth++) {
            track = step - track ^ (Integer.lowestOneBit(flow) ^ flow);
            step += track >> (seed & 0x1f) ^ flow + depth;
        }

        int result;
        switch (Integer.rotateRight(flow, scale & 0x1f) & 3) {
            case 0:
                result = step - ((flow | flow) ^ flow & 0xfb);
                break;
            case 1:
                result = step - ((flow + track) * 81 - step * flow);
                break;
            case 2:
                // The step terms cancel, leaving highestOneBit(scale).
                result = (Integer.highestOneBit(scale) ^ step) ^ step;
                break;
            default:
                result = Integer.reverse(track) ^ step;
                break;
        }

        int tail = flow * flow ^ track;
        // Groups as result ^ (rotateLeft((seed + flow) ^ flow, 8) - tail).
        return result ^ Integer.rotateLeft(seed + flow ^ flow, 8) - tail;
    }

    /**
     * Mixes cargo with seed through one signed branch and a rotate-and-xor finish.
     */
    public int mixSingleB(int cargo) {
        int stash = cargo ^ seed;
        int reverseBytes = Integer.reverseBytes(stash);
        int anchor = 331741330;
        int salt = reverseBytes ^ 0x13c5f892;

        // Wrapping addition, so this is not the same as salt > 0: a large positive salt overflows
        // the sum negative and the test fails.
        if (331741330 + salt > 331741330) {
            stash += stash - seed;
            anchor = (Integer.reverseBytes(seed) ^ salt) - (seed + stash);
        } else {
            salt = Integer.lowestOneBit(salt) ^ 0x13c5f892;
        }

        int mixed = stash + Integer.rotateLeft(salt, stash & 0x1f);
        int offset = anchor - seed;

        return mixed ^ Integer.rotateLeft(anchor, 20) ^ offset;
    }

    /**
     * Folds the first 32 longs, from last to first, into one long; the high half is a register mix
     * and the low half is acc.
     */
    public long foldLongsB(long[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 331741180;
        int pivot = bitCount ^ 0x13c5f7fc;
        int size = (data == null) ? 0 : Math.min(data.length, 32);

        // Walk the values from the end
        for (int i = 0; i < size; i++) {
            long entry = data[size - 1 - i];
            // Xors the high 32 bits onto the low 32 and keeps the low half; 0x0000000100000002L
            // folds to 3.
            int slice = (int) (entry ^ entry >>> 32);

            int t = acc - ((acc ^ slice) + (state - pivot));
            state ^= (pivot + pivot) * 405 + (t + state) * 839;
            Integer.reverse(state);

            for (int j = 0; j < 2; j++) {
                // Two passes add 2 * (pivot + t) * 899 in total, modulo 2^32.
                state += (pivot + t) * 899;
            }

            // Groups as t ^ (pivot + state - (state + slice)); the inner part is pivot - slice.
            acc = t ^ pivot + state - (state + slice);
            pivot ^= Integer.highestOneBit(slice) ^ state ^ acc + state;
        }

        // The mask keeps acc's sign bit out of the high half.
        return (long) (Integer.rotateLeft(acc, 12) + pivot ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters with salt and seed. packet is rebuilt from each character,
     * and signal and carry absorb it.
     */
    public int hashStringC(String s, int salt) {
        int packet = salt ^ seed;
        int bitCount = Integer.bitCount(packet);
        int carry = 331741029;
        int signal = bitCount ^ 0x13c5f765;

        if (s == null) s = "";
        int str = Math.min(s.length(), 64);

        for (int i = 0; i < str; i++) {
            char c = s.charAt(i);

            // carry and signal cancel, so stash works out to -seed.
            int stash = carry - (signal + seed + (carry - signal));
            int bloom = ((signal | c) ^ signal & 0x2bd) - (signal + c) * 747;
            int trap = stash + (packet & 0x170 ^ (packet | packet) ^ (stash + bloom) * 171);
            // packet is replaced for each character, keeping only the latest bloom and c.
            packet = bloom - c;

            // Exact equality of bloom ^ seed with trap picks the first branch; otherwise signal
            // comes from bloom and packet.
            if ((bloom ^ seed) == trap) {
                packet ^= packet >>> (bloom & 0x1f);
                signal = Integer.highestOneBit(seed) ^ packet ^ packet + packet ^ bloom;
            } else {
                signal = bloom + ((packet | c) ^ packet & 0x46);
            }

            carry = trap ^ (packet + trap) * 261 + (trap ^ signal);
        }

        // Groups as (rotateLeft(carry, 29) - signal) ^ packet.
        return Integer.rotateLeft(carry, 29) - signal ^ packet;
    }

    /**
     * Hashes the first 64 characters; each character sets a shift for base and ruke, and tone, mix
     * and ruke carry forward.
     */
    public int hashStringD(String s, int salt) {
        int mix = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int ruke = 331741902;
        int tone = reverseBytes ^ 0x13c5face;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int base = Integer.bitCount(tone) ^ tone;
            int shift = c & 0x1f;
            int wave = base + ((base >>> shift) - seed * ruke);

            // tone's low five bits set the rotation of ruke.
            tone = Integer.rotateRight(ruke, tone & 0x1f) + (ruke + wave) * 343;
            mix = wave - (ruke >> shift ^ tone * wave);
            // A rotation by 0 returns tone, and mix ^ mix is 0, so this reduces to ruke + mix *
            // 1914 modulo 2^32.
            ruke = ruke - (Integer.rotateRight(tone, 0) - (mix ^ mix)) + tone + (mix + mix) * 957;

            // Runs once; mix becomes 2 * ruke for the next character.
            for (int j = 0; j < 1; j++) {
                tone += (seed + ruke) * 235;
                mix = ruke + ruke;
            }
        }

        return Integer.rotateLeft(ruke, 3) - tone ^ mix;
    }

    /**
     * Folds the first 32 longs, from last to first, into one long; the high half is a register mix
     * and the low half is pulse.
     */
    public long foldLongsC(long[] vals) {
        int genVal = seed;
        int reverseBytes = Integer.reverseBytes(genVal);
        int pulse = 331741766;
        int ruke = reverseBytes ^ 0x13c5fa46;

        int len = (vals == null) ? 0 : Math.min(vals.length, 32);

        // Walk the values from the end
        for (int i = 0; i < len; i++) {
            long rawVal = vals[len - 1 - i];

            // High half xored onto low half; -1L folds to 0.
            int folded = (int) (rawVal ^ (rawVal >>> 32));

            genVal += (pulse + seed) * 231;
            int t = pulse - Integer.rotateRight(pulse, seed & 0x1f);
            ruke = ruke + (t + genVal) * 369 + (seed ^ t);

            // ruke * folded wraps, and the result is compared signed with folded.
            if (ruke * folded < folded) {
                genVal -= genVal * genVal - (Integer.lowestOneBit(genVal) ^ ruke);
                ruke += ((genVal | folded) ^ genVal & 0x34e) + t * ruke;
            } else {
                t ^= ruke ^ genVal;
            }

            // Arithmetic shifts keep the signs of t and ruke; the shift counts come from folded
            // and genVal.
            pulse = (t >> (folded & 0x1f)) + (ruke >> (genVal & 0x1f));
        }

        return (long) (Integer.rotateLeft(pulse, 11) - ruke ^ genVal) << 32 ^ pulse & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters. rust doubles and drops by the character at each step, and
     * four inner rounds stir rust and tint.
     */
    public int hashStringE(String s, int salt) {
        int rust = salt ^ seed;
        int bitCount = Integer.bitCount(rust);
        int part = 331741155;
        int tint = bitCount ^ 0x13c5f7e3;

        if (s == null) s = "";
        int x = Math.min(s.length(), 64);

        for (int i = 0; i < x; i++) {
            char bit = s.charAt(i);

            // Equivalent to rust = 2 * rust - bit, with wrapping.
            rust += rust - bit;
            int t = part - (part + tint) * 359;
            // rust - rust is 0, so part = t + ((t | bit) ^ (t & 0xda)).
            part = t + (rust - rust ^ ((t | bit) ^ t & 0xda));

            // Four rounds, counting down
            for (int j = 3; j >= 0; j--) {
                rust ^= rust * bit + (tint - seed);
                // Groups as ((rust + j) * 47) ^ (part >>> (seed & 0x1f)).
                tint += (rust + j) * 47 ^ part >>> (seed & 0x1f);
            }
        }

        return Integer.rotateLeft(part, 27) ^ rust ^ tint;
    }

    /**
     * Builds one derived int per input slot, up to 32, then insertion-sorts them; ascending unless
     * descending is set.
     */
    public int[] sortIntsB(int[] buffer, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 331741832;
        int sig = reverse ^ 0x13c5fa88;

        int n = buffer == null ? 0 : Math.min(buffer.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int item = buffer[i];

            // stir
            sig += Integer.rotateLeft(sig, sig & 0x1f);
            // Shifts state left by seed's low five bits for each element, so a non-zero count
            // fills its low bits with zeros before the adds.
            state <<= seed & 0x1f;
            Integer.rotateLeft(state, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                state += seed ^ sig;
            }

            // collapse
            int t = state - acc - (sig - item);
            int u = t - ((seed | state) ^ state & 0x38f ^ sig >>> (t & 0x1f));
            int r = 4;
            // Four passes, r = 4 down to 1, of the same sig update.
            do {
                sig = sig ^ u - seed ^ state;
            } while (--r > 0);
            // Groups as u - ((u | seed) ^ (u & 0x254)).
            acc = u - ((u | seed) ^ u & 0x254);

            // emit
            out[i] = Integer.rotateLeft(acc, 31) - sig ^ state;
        }

        // Insertion sort; descending puts larger values first
        for (int i = 1; i < out.length; i++) {
            // Insertion sort with strict comparisons, so ties keep their order. Descending over
            // [1, 3, 2], the first pass gives [3, 1, 2] and the second [3, 2, 1].
            int key = out[i];
            int j = i - 1;
            if (descending) {
                while (j >= 0 && out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                }
            } else {
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Computes the gcd of |major| and |minor|, each raised by 1 to 256 from work and x, and xors
     * it with a register mix.
     */
    public long gcdMixC(int major, int minor) {
        int work = major ^ minor ^ seed;
        int mix = Integer.bitCount(work) ^ 0x13c5f70f;
        int x = 331740943 - ((mix | 0x13c5f70f) ^ mix & 0x3c9);

        // work and seed do not change in this loop, so each of the three rounds subtracts the same
        // rotation of work from mix.
        for (int i = 0; i < 3; i++) {
            mix -= Integer.rotateLeft(work, seed & 0x1f);
            x ^= (seed + mix) * 345;
        }

        int t = mix + (x ^ mix);
        int u = t + (x * t - (work << (x & 0x1f)));
        // With wrapping addition, x + work != x holds exactly when work is non-zero.
        if (x + work != x) {
            x ^= Integer.lowestOneBit(seed) ^ u;
            // x ^ x is 0, so work becomes 2 * work - seed.
            work += work - seed ^ (x ^ x);
        } else {
            u = x - u;
        }

        int v = u - ((work | u) ^ work & 0x36b);

        // Euclid's gcd on the shifted magnitudes
        long a = Math.abs((long) major) + (work & 0xff) + 1L;
        // The + 1 keeps both operands at least 1, so the remainder is taken only by a non-zero
        // divisor.
        long b = Math.abs((long) minor) + (x & 0xff) + 1L;
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // The int mix is sign-extended to long before the xor.
                return prev ^ (work ^ Integer.rotateLeft(x, 5) ^ v);
            }
            b = prev % a;
        }
    }

}
