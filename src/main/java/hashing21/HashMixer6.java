/*
 * Deterministic mixing routines that turn strings, int and long arrays, doubles, maps and int
 * pairs into derived values: split chunks, printable encodings, bucketed maps, sorted arrays,
 * scaled doubles, packed long sequences, histograms and perturbed GCDs. Every method starts its
 * own local state from the public seed field (sometimes combined with an argument) and evolves a
 * few ints per input element with shifts, rotations, masks and wrapping multiplies. That state
 * decides chunk boundaries, bucket numbers, key suffixes or output bits. Inputs are capped (64
 * chars, 32 elements, 16 by 16 matrix, 64 sequence items) and null inputs become empty values.
 * Methods share nothing but seed, so the same seed and input always give the same output.
 */
package hashing21;

import hashing15.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and collection mixing routines driven by a fixed seed.
 */
public final class HashMixer6 {
    /**
     * Public and non-final, so callers may reassign it; every method reads it, several of them
     * again on each loop pass, so a new value changes all later results.
     */
    public int seed = 778775;
    /**
     * Final and assigned only in the constructor.
     */
    public final long salt;

    public HashMixer6() {
        salt = 839587957L;
    }

    /**
     * Walks the first 64 characters from last to first, appending each to the current chunk, and
     * closes the chunk when a state-derived bit is clear. Concatenating the returned chunks gives
     * those characters reversed: for "abc" the pieces join to "cba". Null or empty text yields an
     * empty list, and every returned chunk is non-empty.
     */
    public List<String> splitChunks(String text) {
        int stateA = seed;
        int bitCount = Integer.bitCount(stateA);
        int counter = 839588920;
        int stateB = bitCount ^ 0x320b1c38;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Reads from the end of the capped prefix, so characters past index 63 are never seen
            // and chunk contents come out in reverse order.
            char c = text.charAt(length - 1 - i);
            int shift = counter & 0x1f;
            // Masking with 3 limits mode to 0 through 3, so one of the first four branches runs on
            // each pass.
            int mode = Integer.rotateLeft(counter, shift) & 3;
            if (mode == 0) {
                stateB ^= stateA - c + ((counter | stateB) ^ counter & 0x95);
            } else if (mode == 1) {
                // Unsigned shift by 0 to 31 bits; a shift of 0 leaves counter unchanged.
                counter >>>= stateB & 0x1f;
            } else if (mode == 2) {
                stateA = Integer.rotateRight(stateB, shift);
            } else if (mode == 3) {
                stateB += Integer.rotateLeft(counter, c & 0x1f);
            } else {
                stateA += (stateA + counter) * 611;
            }
            // Precedence makes this stateB - (((stateB | counter) ^ (stateB & 0x1b4))), since &
            // binds tighter than ^.
            int mixed = stateB - ((stateB | counter) ^ stateB & 0x1b4);
            stateA += counter ^ counter;
            counter = Integer.rotateRight(mixed, counter & 0x1f) + (counter + mixed)
                    - (((stateA | c) ^ stateA & 0x3d5) - ((mixed | stateA) ^ mixed & 0xc0));
            Integer.highestOneBit(c);
            // Four passes each fold counter's higher bits down by the same amount, because stateA
            // is fixed inside the loop.
            for (int i1 = 0; i1 < 4; i1++) {
                counter ^= counter >>> (stateA & 0x1f);
            }
            stateB = mixed - (((counter | stateA) ^ counter & 0xea) - (mixed + mixed));
            current.append(c);
            // Subtraction binds tighter than ^, so the test is bit 2 of ((rotateLeft(counter, 8) -
            // stateB) ^ stateA); when it is set the character stays in the open chunk, otherwise
            // the chunk is closed after it.
            if (((Integer.rotateLeft(counter, 8) - stateB ^ stateA) & 4) != 0) {
                continue;
            }
            out.add(current.toString());
            current = new StringBuilder();
        }
        // Flushes the last open chunk so trailing characters are not dropped when the final
        // boundary test kept the chunk open.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + key + a hex suffix
     * drawn from running state, so the same key at different positions gets different suffixes. A
     * null map gives an empty map and a null prefix counts as empty. Null keys and values become
     * the text "null" through String.valueOf. If two built keys coincide, the later put replaces
     * the earlier value and the output holds fewer entries than the input.
     */
    public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
        int stateA = seed;
        int reverse = Integer.reverse(stateA);
        int counter = 839588337;
        int stateB = reverse ^ 0x320b19f1;
        // LinkedHashMap keeps the input map's iteration order, so output order follows whatever
        // order the caller's map yields.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int shift = stateB & 0x1f;
            int mode = Integer.rotateRight(stateA, shift) & 3;
            if (mode == 0) {
                stateA += (stateA + stateB) * 33 + (stateB >> shift);
            } else if (mode == 1) {
                stateA ^= h * stateB;
            } else {
                // Arithmetic shift keeps the sign, so a negative stateB stays negative and can
                // reach -1 but not 0.
                stateB >>= shift;
            }
            int current = this.seed;
            int scaled = stateA - (stateA + current) * 191;
            counter ^= ((stateB | scaled) ^ stateB & 0x26e) + (scaled - current);
            // counter - counter is zero and the XOR with zero changes nothing, so stateA becomes
            // scaled shifted arithmetically right by the low five bits of seed.
            stateA = scaled >> (current & 0x1f) ^ counter - counter;
            int round = 4;
            // Do-while with round counting 4, 3, 2, 1, so the body runs exactly four times; the
            // else branch is taken only on a pass where stateB ^ counter equals that round number.
            do {
                if ((stateB ^ counter) != round) {
                    stateB ^= Integer.rotateLeft(stateB, this.seed & 0x1f);
                } else {
                    stateB = (this.seed + stateA) * 89;
                }
            } while (--round > 0);
            // toHexString prints the int as unsigned lowercase hex with no leading zeros, so the
            // suffix is 1 to 8 characters: 0 gives "0" and -1 gives "ffffffff".
            String suffix = Integer.toHexString(Integer.rotateLeft(counter, 21) - stateB ^ stateA);
            out.put(prefix + key + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Emits min(64, max(0, n)) longs, so n at or below zero gives an empty list and anything above
     * 64 gives 64. n also enters the starting mix, so the first element depends on n and a shorter
     * request is not guaranteed to be a prefix of a longer one.
     */
    public List<Long> generateSequence(int n) {
        int mix = seed ^ n;
        int bitCount = Integer.bitCount(mix);
        int iter = 839588393;
        int state = bitCount ^ 0x320b1a29;
        List<Long> out = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            // Shift binds tighter than ^, so this is (state << (mix & 0x1f)) ^ (iter * mix), with
            // the product wrapping in 32 bits.
            state = state << (mix & 0x1f) ^ iter * mix;
            int sum = iter + (mix + state);
            // highestOneBit(0) is 0, so on the first pass only sum and state shape step.
            int step = mix - ((Integer.highestOneBit(i) ^ sum) - (state - sum));
            mix = step ^ ((state | i) ^ state & 0xe9) - (sum >> (step & 0x1f));
            for (int j = 0; j < 2; j++) {
                sum += state + mix ^ (Integer.lowestOneBit(this.seed) ^ state);
            }
            iter = sum ^ this.seed;
            // Packs two ints: the cast then << 32 puts the rotated value in the high word, and
            // iter & 0xffffffffL zero-extends iter into the low word because & binds tighter than
            // ^. For example a high value of 1 and iter of -1 give 0x00000001FFFFFFFF.
            out.add((long) (Integer.rotateLeft(iter, 31) - state ^ mix) << 32 ^ iter & 0xffffffffL);
        }
        return out;
    }

    /**
     * Sorts up to 32 ints, read from last to first, into buckets 0 to 3 chosen by evolving state,
     * and stores each value XORed with that step's state rather than the value itself. Keys appear
     * in the order buckets are first used, and each list keeps processing order, which is the
     * reverse of input order. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupBuckets4(int[] data) {
        int hi = seed;
        int state = 0x320b1b64 ^ Integer.reverseBytes(hi);
        int size = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < size; i++) {
            int v = data[size - 1 - i];
            // On the first pass hi still equals seed, so seed ^ hi is 0 and left starts as seed ^
            // v.
            int left = (seed ^ hi) + (hi ^ v);
            int right = Integer.rotateLeft(state, left & 0x1f) ^ (hi ^ state);
            int shift = state & 0x1f;
            int choice = Integer.rotateLeft(right, shift) & 3;
            if (choice != 0) {
                if (choice != 1) {
                    right -= left >> shift;
                } else {
                    // (left | left) is left, so the last term is left ^ (left & 0x139), which is
                    // left with the 0x139 bits cleared; for left = 0x1FF that term is 0xC6.
                    left += Integer.rotateRight(left, shift) ^ ((left | left) ^ left & 0x139);
                }
                hi = left;
            } else {
                hi = (right << (seed & 0x1f)) + (Integer.lowestOneBit(v) ^ right);
            }
            int step = (state + v) * 757;
            state = state >> (seed & 0x1f) ^ step;
            // Clearing the sign bit before % 4 keeps the bucket in 0 to 3; a negative operand
            // would otherwise give a remainder down to -3.
            int bucket = ((Integer.rotateLeft(right, 5) - state ^ hi) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            // Uses the state already updated on this pass, so getting v back needs that exact
            // state value.
            list.add(v ^ state);
        }
        return map;
    }

    /**
     * Encodes the first 64 characters, last to first, into one printable character each, so the
     * output length is min(length, 64) and its first character comes from the last input character
     * read. Null text encodes as the empty string.
     */
    public String encodeString(String text) {
        int counter = seed;
        int reverse = Integer.reverse(counter);
        int stateA = 839588900;
        int mix = reverse ^ 0x320b1c24;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int d = stateA - stateA * counter;
            counter ^= (d ^ mix) + (counter ^ c);
            Integer.rotateLeft(d, counter & 0x1f);
            int shift = c & 0x1f;
            Integer.rotateRight(counter, shift);
            for (int i1 = 0; i1 < 4; i1++) {
                // d ^ d is zero, so each of the four passes does counter -= mix ^ counter, each
                // time using the counter left by the pass before.
                counter -= mix ^ counter ^ (d ^ d);
            }
            // Arithmetic shift of mix by its own low five bits; a negative mix stays negative.
            int half = mix >> (mix & 0x1f);
            stateA = half + (Integer.rotateRight(counter, shift) + ((c | half) ^ half & 0x34f));
            // Masking to 0 through 63 and adding 32 keeps every output character between space
            // (32) and underscore (95).
            out.append((char) (((Integer.rotateLeft(stateA, 27) + mix ^ counter) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters, read last to first, into chunks. A chunk closes after a
     * character when the low three bits of the boundary value are all zero. Returns an exactly
     * sized array; null or empty text gives a zero-length array.
     */
    public String[] splitTokens(String text) {
        int counter = seed;
        int reverse = Integer.reverse(counter);
        int accum = 839587981;
        int mix = reverse ^ 0x320b188d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reverse indexing within the capped length means chunk contents are reversed and
            // characters past index 63 are ignored.
            char c = text.charAt(len - 1 - i);
            int d = counter - ((Integer.bitCount(counter) ^ accum) - Integer.rotateRight(counter, accum & 0x1f));
            // mix ^ mix is zero and mix ^ (highestOneBit(mix) ^ mix) cancels mix, so high is just
            // the top set bit of mix: 0xF0 gives 0x80, any negative mix gives 0x80000000, and 0
            // gives 0.
            int high = mix ^ (Integer.highestOneBit(mix) ^ mix) + (mix ^ mix);
            // accum - accum is zero, so counter simply takes d.
            counter = d - (accum - accum);
            // & binds tighter than ^, so this is (high | accum) ^ (accum & 0x246).
            mix = (high | accum) ^ accum & 0x246;
            // Addition binds tighter than &, so the mode is (counter + mix) & 3, a value from 0 to
            // 3.
            int mode = counter + mix & 3;
            int delta;
            if (mode == 0) {
                // Integer.reverse moves the char's 16 bits into the upper half of the int before
                // the XOR with mix.
                delta = Integer.reverse(c) ^ mix;
                counter -= delta;
            } else if (mode == 1) {
                delta = Integer.bitCount(c) ^ accum;
                counter -= delta;
            } else if (mode == 2) {
                counter ^= accum * c + accum * mix;
            } else {
                // Only this branch changes accum before the shared update below; counter keeps its
                // value here.
                accum = (accum + this.seed) * 103;
            }
            accum += (Integer.lowestOneBit(counter) ^ mix) + (counter - this.seed);
            current.append(c);
            // Subtraction binds tighter than ^; any set bit among the low three keeps the chunk
            // open.
            if (((Integer.rotateLeft(accum, 26) - mix ^ counter) & 7) != 0) {
                continue;
            }
            out.add(current.toString());
            current = new StringBuilder();
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Two phases. First each of up to 32 inputs becomes a derived int, rotateLeft(v, 18) ^ hash ^
     * state, with hash and state evolving per element. Then a selection sort orders those derived
     * values, ascending or descending. The result is therefore the sorted derived values, not the
     * sorted input. A null array gives an empty array.
     */
    public int[] selectionSort(int[] data, boolean descending) {
        int hash = seed;
        int countBits = Integer.bitCount(hash);
        int quick = 839588284;
        int state = countBits ^ 0x320b19bc;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int step = quick + (seed * hash + (state + v) * 383);
            hash ^= (state + state) * 131;
            int shift = 4;
            do {
                // highestOneBit of 4, 3, 2 and 1 is 4, 2, 2 and 1, so the test compares hash
                // against hash XORed with a small power of two.
                if ((Integer.highestOneBit(shift) ^ hash) >= hash) {
                    step = hash << (state & 0x1f);
                } else {
                    state ^= step * state;
                }
            } while (--shift > 0);
            // In wrapping int arithmetic step - (step - v) always equals v, so quick takes the
            // input value whatever step holds.
            quick = step - (step - v);
            out[i] = Integer.rotateLeft(quick, 18) ^ hash ^ state;
        }
        int i = 0;
        while (i < n) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparisons keep the earliest of equal extremes as best, so ties cause no
                // swap.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // Skips the swap when the extreme is already in place; each outer pass fixes one final
            // position.
            if (best != i) {
                int tmp = out[i];
                out[i] = out[best];
                out[best] = tmp;
            }
            i++;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by k / (|state| + 1), where k is a state-derived whole
     * number from 1 to 128 and state is an int. Both factors are positive, so each output keeps
     * the input's sign; zero, infinities and NaN stay what they are. A null array gives an empty
     * array.
     */
    public double[] transformDoubles(double[] data) {
        int hash = seed;
        int state = Integer.reverse(hash) ^ 0x320b1b2d;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The (int) cast keeps the low 32 bits of the IEEE encoding. Precedence makes this
            // (state - bits) ^ (seed ^ hash ^ (hash + 839588653)).
            state = state - (int) Double.doubleToLongBits(data[i]) ^ (this.seed ^ hash ^ hash + 839588653);
            int shift = state & 0x1f;
            hash ^= Integer.rotateLeft(839588653, shift) - (839588653 >>> shift);
            // The assignment reads only hash, so state ends as (0x320b1b2d | hash) ^ 0x300
            // whatever it held before. The value from the line above therefore acts only through
            // the shift that updates hash.
            for (int s = 0; s < 4; s++) {
                state = (0x320b1b2d | hash) ^ 0x300;
            }
            // Converting state to double before Math.abs means Integer.MIN_VALUE gives
            // 2147483648.0 rather than staying negative, so the denominator is at least 1.
            out[i] = data[i] * (((Integer.rotateLeft(839588653, 6) + state ^ hash) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes. Each output is the low 8 bits of a
     * value built from evolving ints h, state and mix, which start from key ^ seed. The input byte
     * itself enters only through the branch at the equality test below. A null array gives an
     * empty array.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int mix = key ^ this.seed;
        int reverse = Integer.reverse(mix);
        int h = 839588632;
        int state = reverse ^ 0x320b1b18;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Neither state nor h changes inside this loop, so all three passes assign mix the
            // same value.
            for (int s = 0; s < 3; s++) {
                int either = state | h;
                int masked = state & 0x206 ^ either;
                mix = masked - ((either ^ state & 0x1de) - (masked >>> (h & 0x1f)));
            }
            // mix -= mix + h leaves mix equal to -h, for example mix 7 and h 3 give 7 - 10 = -3.
            mix -= mix + h;
            int step = 4;
            do {
                // With mix at -h, the first pass tests h + 4 == -h; the byte b is folded in only
                // when such an equality holds.
                if (h + step == mix) {
                    mix += (this.seed | mix) ^ mix & 0x217 ^ (mix + b) * 137;
                } else {
                    state ^= mix - state;
                }
            } while (--step > 0);
            int current = this.seed;
            state ^= mix ^ current;
            h += (state >>> (h & 0x1f)) - (current ^ h);
            // The (byte) cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 10) + state ^ mix);
        }
        return out;
    }

    /**
     * Takes the GCD of two positive longs derived from |a| and |b| plus state-derived offsets of 1
     * to 256, then XORs it with an int mask built from the same state. The mask is sign-extended
     * to long, so a negative mask flips all 32 upper bits as well: GCD 6 with mask -1 gives -7.
     */
    public long gcdPair(int a, int b) {
        int mix = a ^ b ^ seed;
        int state = Integer.reverse(mix) ^ 0x320b1a4b;
        // In wrapping arithmetic state - (state - mix) equals mix, so acc starts as mix.
        int acc = state - (state - mix);
        int mode = mix - mix & 3;
        if (mode == 0) {
            acc ^= mix - 839588427 - acc * mix;
        } else if (mode == 1) {
            mix ^= mix * acc - (839588427 - mix);
        } else {
            acc += Integer.reverseBytes(mix) ^ acc;
        }
        int rotated = Integer.rotateLeft(839588427, acc & 0x1f);
        int sum = acc + a;
        int left = mix ^ rotated + sum;
        int diff = acc - (sum + (left + 839588427));
        int right = 839588427 - (left + a);
        int ret = diff + (right >> (diff & 0x1f) ^ seed + right);
        // Widening to long before Math.abs makes a = Integer.MIN_VALUE give 2147483648, and the +1
        // after the 0 to 255 offset keeps u and v at least 1. The loop therefore starts with v
        // nonzero.
        long u = Math.abs((long) a) + (left & 255) + 1L;
        long v = Math.abs((long) b) + (right & 255) + 1L;
        // Euclid's algorithm
        while (v != 0L) {
            long t = v;
            // For u 12 and v 18 the pairs go (18, 12), (12, 6), (6, 0), leaving 6; a smaller u
            // simply swaps on the first pass.
            v = u % v;
            u = t;
        }
        return u ^ (left ^ Integer.rotateLeft(right, 27) ^ ret);
    }

    /**
     * Same GCD pattern as gcdPair, with different state: the a operand gets an offset from low,
     * the b operand one from high, each 1 to 256. The result is XORed with a mask built from high,
     * low and step.
     */
    public long gcdLong(int a, int b) {
        int mix = a ^ b ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int ctr = 839588713;
        int state = bitCount ^ 0x320b1b69;
        int step = state + (state + 839588713 + (mix + 839588713) * 111);
        Integer.reverse(mix);
        // step stays fixed here, so ctr is updated twice with the same addend and rotation.
        for (int i = 0; i < 2; i++) {
            ctr = (ctr + step) * 855 + Integer.rotateRight(step, this.seed & 0x1f);
        }
        int left = ctr + ((Integer.highestOneBit(mix) ^ ctr) + (step ^ a));
        int current = this.seed;
        int right = mix - a + (mix + current);
        int high = left + ((right | current) ^ right & 0x240 ^ (left + right) * 225);
        int low = (right + step) * 791 + (Integer.lowestOneBit(a) ^ step);
        // The offsets keep both operands at least 1, so the Euclid loop ends and returns a GCD of
        // at least 1.
        long u = Math.abs((long) a) + (low & 255) + 1L;
        long v = Math.abs((long) b) + (high & 255) + 1L;
        // Euclid's algorithm
        while (v != 0L) {
            long t = v;
            v = u % v;
            u = t;
        }
        // The int mask is sign-extended before the XOR, so its sign decides the upper 32 bits of
        // the result.
        return u ^ (Integer.rotateLeft(high, 16) ^ low ^ step);
    }

    /**
     * Builds an insertion-ordered copy keyed by prefix + key + hex suffix, where the suffix comes
     * from state that evolves per entry, so equal keys would get different suffixes. A null map
     * gives an empty map and a null prefix counts as empty. Null keys and values become "null",
     * and a clash between built keys keeps only the later value.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int counter = seed;
        int reverse = Integer.reverse(counter);
        int stateB = 839588151;
        int stateA = reverse ^ 0x320b1937;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int current = this.seed;
            // Addition binds tighter than &, so the mode is (stateA + seed) & 3.
            int mode = stateA + current & 3;
            if (mode == 0) {
                counter ^= stateB >> (counter & 0x1f);
            } else if (mode == 1) {
                stateB += counter * h;
            } else {
                // Precedence makes this counter -= (stateB + h) ^ (counter << (counter & 0x1f)).
                counter -= stateB + h ^ counter << (counter & 0x1f);
            }
            stateA ^= stateB - current - (stateB ^ h);
            int d = counter + (Integer.rotateLeft(stateB, h & 0x1f) ^ (counter ^ stateB));
            counter = d + (stateB + ((d + d) * 781 + stateB * stateB) + d) * 827;
            stateB = (h + counter) * 469 + Integer.rotateLeft(counter, counter & 0x1f);
            for (int s = 0; s < 3; s++) {
                // Doubling wraps, and 2x equals x only when x is 0, so the first branch runs on
                // every pass unless stateA is zero.
                if (stateA + stateA != stateA) {
                    stateB = Integer.highestOneBit(counter) ^ stateA;
                } else {
                    counter ^= (stateB + s) * 707 - (counter ^ counter);
                }
            }
            // Unsigned hex of the mixed value, 1 to 8 lowercase digits.
            String suffix = Integer.toHexString(Integer.rotateLeft(stateB, 4) ^ counter ^ stateA);
            out.put(prefix + key + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs, each packing a mixed high word over iter as the low word,
     * in the same layout as generateSequence. n also seeds mix, so results for different n are not
     * prefixes of one another.
     */
    public List<Long> generateLongs(int n) {
        int mix = seed ^ n;
        int bitCount = Integer.bitCount(mix);
        int iter = 839588604;
        int state = bitCount ^ 0x320b1afc;
        List<Long> out = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            for (int j = 0; j < 2; j++) {
                int current = this.seed;
                iter += ((state | current) ^ state & 0x1d) - ((current | mix) ^ mix & 0x6c);
            }
            state -= Integer.rotateRight(iter, state & 0x1f) ^ ((mix | i) ^ mix & 0xef);
            iter -= Integer.lowestOneBit(state) ^ mix;
            // On the first pass i is 0, so mix is left unchanged.
            mix ^= state * i;
            for (int j = 0; j < 2; j++) {
                // x * x equals x in wrapping int arithmetic only for 0 and 1, because x and x - 1
                // share no factor. The else branch is reached only when state is exactly 0 or 1.
                if (state * state != state) {
                    state += mix + state;
                } else {
                    iter = iter + mix + iter * state;
                }
            }
            // The low word is iter zero-extended; the high word is (rotateLeft(iter, 6) - state) ^
            // mix.
            out.add((long) (Integer.rotateLeft(iter, 6) - state ^ mix) << 32 ^ iter & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks in their original order; reading is forward,
     * unlike splitChunks. A chunk closes after a character when bits 0 and 2 of the boundary value
     * are both clear. Null or empty text gives an empty list.
     */
    public List<String> splitWords(String text) {
        int counter = seed;
        int reverse = Integer.reverse(counter);
        int accum = 839588390;
        int mix = reverse ^ 0x320b1a26;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // Precedence gives mix + ((mix + c) - (counter + accum)); the character enters the
            // state here.
            int d = mix + (mix + c - (counter + accum));
            mix = d - ((d + accum) * 569 - (accum - c));
            // Parsed as (seed + counter) & 3; values 0 to 3 pick the branch.
            int state = this.seed + counter & 3;
            if (state == 0) {
                // accum - accum is zero, so only (counter | accum) ^ (counter & 0x3b8) is added.
                mix += ((counter | accum) ^ counter & 0x3b8) + (accum - accum);
            } else if (state == 1) {
                Integer.rotateRight(accum, mix & 0x1f);
            } else if (state == 3) {
                int rotated = Integer.rotateRight(accum, counter & 0x1f);
                mix += accum ^ this.seed ^ rotated;
            }
            Integer.bitCount(counter);
            accum = Integer.rotateLeft(mix, mix & 0x1f) ^ (Integer.lowestOneBit(this.seed) ^ counter);
            // Two passes that alternately fold mix into accum and counter into mix.
            for (int head = 0; head < 2; head++) {
                accum ^= mix - accum ^ (Integer.lowestOneBit(accum) ^ accum);
                mix += (counter | mix) ^ counter & 0x249;
            }
            current.append(c);
            // Testing with mask 5 checks bits 0 and 2; if either is set the character stays in the
            // open chunk.
            if (((Integer.rotateLeft(accum, 11) ^ counter ^ mix) & 5) != 0) {
                continue;
            }
            out.add(current.toString());
            current = new StringBuilder();
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Encodes the first 64 characters in forward order into one character each, all between space
     * (32) and underscore (95). The output length is min(length, 64) and null text gives an empty
     * string.
     */
    public String encodeChars(String text) {
        int counter = seed;
        int reverseBytes = Integer.reverseBytes(counter);
        int accum = 839588296;
        int mix = reverseBytes ^ 0x320b19c8;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int product = (accum + mix) * 435;
            int delta = mix - (product + counter ^ Integer.rotateRight(product, product & 0x1f));
            // Precedence gives ((seed | delta) ^ (delta & 0x178)) + (counter + c) * 21.
            accum = ((this.seed | delta) ^ delta & 0x178) + (counter + c) * 21;
            int reversed = Integer.reverse(counter) ^ counter;
            int sum = accum + delta;
            int blend = counter ^ reversed + sum * 811;
            // The product wraps, so any negative result passes this test against the char value 0
            // to 65535, as does a small non-negative one.
            if (sum * 743 <= c) {
                accum += blend;
                counter = blend + (Integer.rotateLeft(accum, c & 0x1f) ^ (Integer.lowestOneBit(this.seed) ^ delta));
            } else {
                counter = blend ^ ((blend + accum) * 149 ^ ((this.seed | accum) ^ accum & 0x283));
            }
            mix = delta - counter - Integer.rotateRight(accum, accum & 0x1f);
            // The six-bit mask plus 32 keeps the character printable.
            out.append((char) (((Integer.rotateLeft(accum, 8) + mix ^ counter) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts up to 32 items under keys made from the trimmed item (null becomes "") plus a hex tag
     * of a 0 to 31 state value, "0" through "1f". Equal items can therefore fall under different
     * keys, and different items can merge: "a1" with tag "f" and "a" with tag "1f" both give
     * "a1f". Keys keep first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int reverseBytes = Integer.reverseBytes(seed);
        int row = 839588034;
        int acc = reverseBytes ^ 0x320b18c2;
        int size = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < size; i++) {
            String s = items[i];
            // Null items hash as 0 so they still drive the state.
            int h = s == null ? 0 : s.hashCode();
            int zero = acc - acc;
            // zero is 0, so rotateLeft(zero, ...) is 0 and the whole expression reduces to 0 ^ (0
            // - (0 - acc)), which is acc.
            int base = zero ^ Integer.rotateLeft(zero, h & 0x1f) - (zero - acc);
            // Precedence makes this (base - ((row << s) - (row ^ acc))) ^ ((acc + row) * 463).
            int temp = base - ((row << (base & 0x1f)) - (row ^ acc)) ^ (acc + row) * 463;
            int mode = (Integer.reverseBytes(h) ^ temp) & 3;
            if (mode == 0) {
                row += seed ^ acc;
            } else if (mode == 1) {
                temp = (row + row) * 637;
            } else {
                acc = row * row - (row << (row & 0x1f));
            }
            for (int j = 0; j < 2; j++) {
                // temp and row do not change inside the loop, so both passes give acc the same
                // value.
                acc = temp * temp - ((seed | row) ^ row & 0x217);
            }
            String val = items[i];
            String key = (val == null ? "" : val.trim()) + Integer.toHexString((Integer.rotateLeft(row, 5) + acc ^ temp) & 0x1f);
            Integer prev = map.get(key);
            // Map.get returns null for a new key, which starts its count at 1; a repeat adds 1.
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Walks up to 16 rows and, within each, up to 16 columns from last to first, skipping null
     * rows. Each cell updates stateA, stateB and counter, and the result packs one mixed word over
     * stateB. A null or empty matrix returns the packed initial state, which depends only on seed.
     */
    public long digestMatrix(int[][] matrix) {
        int counter = seed;
        int bitCount = Integer.bitCount(counter);
        int stateB = 839588651;
        int stateA = bitCount ^ 0x320b1b2b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                // counter ^ counter is zero, so d = stateA + cell * counter with the product
                // wrapping.
                int d = stateA - ((counter ^ counter) - matrix[r][cols - 1 - col] * counter);
                stateA = (d + d) * 933 + (d & 0x275 ^ (d | stateB));
                // stateB appears twice in the XOR and cancels, so stateB takes counter's value.
                stateB = stateB ^ counter ^ stateB;
                int current = this.seed;
                counter += stateA * current;
                // Parsed as (counter >> (stateA & 0x1f)) & 3, always 0 to 3.
                int state = counter >> (stateA & 0x1f) & 3;
                if (state == 0) {
                    stateB = (stateB | counter) ^ counter & 0x38b;
                } else if (state == 1) {
                    stateB -= stateA;
                } else if (state == 2) {
                    stateA += stateA - stateB;
                } else if (state == 3) {
                    stateA = ((current | counter) ^ counter & 0x2c0) + (stateA + counter) * 903;
                } else {
                    stateA -= (Integer.highestOneBit(counter) ^ stateA) + stateA * stateB;
                }
            }
        }
        // Low word is stateB zero-extended; high word is (rotateLeft(stateB, 8) ^ counter ^
        // stateA).
        return (long) (Integer.rotateLeft(stateB, 8) ^ counter ^ stateA) << 32 ^ stateB & 0xffffffffL;
    }

    /**
     * Produces one printable character (32 to 95) for each of the first 64 characters, read last
     * to first. Null text gives an empty string.
     */
    public String scrambleText(String text) {
        int counter = seed;
        int reverse = Integer.reverse(counter);
        int stateB = 839588072;
        int stateA = reverse ^ 0x320b18e8;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int d = counter - (stateB - c);
            // Since 31 is 3 more than a multiple of 4, (x * 31) & 3 equals (3x) & 3. For example x
            // = 1 gives 31 & 3 = 3 and x = 2 gives 62 & 3 = 2.
            int state = (this.seed + d) * 31 & 3;
            if (state == 0) {
                int delta = (stateA + d) * 889;
                stateA -= delta;
            } else if (state == 1) {
                stateA += (stateA | c) ^ stateA & 0x49;
            } else if (state == 2) {
                stateB += Integer.rotateLeft(stateB, stateA & 0x1f);
            } else {
                int delta = ((d | stateA) ^ d & 0x29b) - Integer.rotateLeft(stateA, d & 0x1f);
                stateA -= delta;
            }
            // d ^ (reverseBytes(stateA) ^ d) cancels d, so counter becomes stateA with its bytes
            // reversed.
            counter = d ^ (Integer.reverseBytes(stateA) ^ d);
            stateA += (stateB >>> (c & 0x1f)) + (this.seed + stateB) * 571;
            for (int i1 = 0; i1 < 3; i1++) {
                // Three passes; the first branch runs only on a pass where counter exceeds stateB
                // by exactly 25.
                if (counter - stateB == 25) {
                    stateB = stateB ^ Integer.lowestOneBit(stateA) ^ ((stateB | stateB) ^ stateB & 0x166);
                } else {
                    counter += counter * counter - (stateA - counter);
                }
            }
            out.append((char) (((Integer.rotateLeft(stateB, 5) - stateA ^ counter) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scales each of up to 32 doubles by k / (|b| + 1), with k a whole number from 1 to 128 and b
     * evolving per element. Each output keeps its input's sign. A null array gives an empty array.
     */
    public double[] scaleValues(double[] items) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int row = 839588504;
        int b = bitCount ^ 0x320b1a98;
        int size = items == null ? 0 : Math.min(items.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            // Keeps the low 32 bits of the double's IEEE bits; they only steer the shift of b
            // below.
            int h = (int) Double.doubleToLongBits(items[i]);
            int step = (b + a) * 633 + (a ^ b);
            // row = row + row + b, so row roughly doubles each pass, wrapping in 32 bits.
            row += row + b;
            int spread = step - (step + row) * 65;
            b = row - ((spread | row) ^ spread & 0x164) + (b >> (h & 0x1f));
            // spread - spread is zero and 0 ^ spread is spread, so a takes spread.
            a = spread - spread ^ spread;
            out[i] = items[i] * (((Integer.rotateLeft(row, 28) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Builds an 11-bin histogram over the first 64 characters in forward order. Each character
     * adds (b & 3) + 1, a value from 1 to 4, to one state-chosen bin, so the bin total lies
     * between the length and four times it: "ab" totals 2 to 8. Null or empty text gives all
     * zeros.
     */
    public int[] stringBuckets11(String text) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int h = 839588016;
        int b = bitCount ^ 0x320b18b0;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            for (int j = 0; j < 2; j++) {
                // Two passes of a ^= a + b, each using the a left by the previous pass.
                a ^= a + b;
            }
            int d = h - ((a | c) ^ a & 0x23e);
            h = d ^ d >> (a & 0x1f);
            int step;
            // 5 is odd, so in wrapping arithmetic exactly one value of b + c makes the product 14;
            // every other value takes the first branch.
            if ((b + c) * 5 != 14) {
                step = h * c;
                b = Integer.rotateLeft(step, step & 0x1f);
            } else {
                step = h + b - (a ^ b);
            }
            a = step ^ c + b;
            // Clearing the sign bit keeps the bin index in 0 to 10.
            out[((Integer.rotateLeft(h, 27) - b ^ a) & 0x7fffffff) % 11] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Buckets up to 32 ints, read last to first, into keys 0 to 7, storing each value XORed with
     * that step's q. TreeMap returns buckets in ascending key order regardless of when they were
     * filled. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupBuckets8(int[] data) {
        int r = seed;
        int reverse = Integer.reverse(r);
        int p = 839588668;
        int q = reverse ^ 0x320b1b3c;
        int size = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < size; i++) {
            int v = data[size - 1 - i];
            // (r | r) is r, so p is XORed with r ^ (r & 0x164), which is r with the 0x164 bits
            // cleared.
            p ^= (r | r) ^ r & 0x164;
            int t = r ^ ((r | q) ^ r & 0x313);
            for (int round = 0; round < 4; round++) {
                // t ^ t is 0, and 0 >= round holds only when round is 0. The first pass updates q
                // and passes 1 to 3 recompute t from p.
                if ((t ^ t) >= round) {
                    q -= Integer.rotateRight(q, this.seed & 0x1f) ^ (Integer.reverseBytes(q) ^ p);
                } else {
                    t = Integer.reverse(p) ^ p;
                }
            }
            int round = 2;
            // Runs with round 2 then 1; the q * q product wraps, so large q can still give a value
            // under 5.
            do {
                if (q * q < 5) {
                    t = Integer.rotateRight(q, t & 0x1f);
                } else {
                    q = (p + round) * 971;
                }
            } while (--round > 0);
            r = t - ((t + q) * 79 - Integer.rotateLeft(q, q & 0x1f));
            q = (r ^ v) + Integer.rotateRight(r, v & 0x1f);
            // Bucket index is 0 to 7 after clearing the sign bit.
            int bucket = ((Integer.rotateLeft(p, 12) - q ^ r) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ q);
        }
        return map;
    }

    /**
     * Counts up to 32 items under keys of the trimmed item (null becomes "") plus a 0 to 31 hex
     * tag from state, so one item can spread over several keys. Keys keep first-seen order.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 839588902;
        int b = reverse ^ 0x320b1c26;
        int size = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < size; i++) {
            String s = items[i];
            int v = s == null ? 0 : s.hashCode();
            b ^= (b + a) * 903;
            int product = a * b;
            // h -= (reverse(product) ^ h) - (b - h); the product a * b wraps in 32 bits.
            h -= (Integer.reverse(product) ^ h) - (b - h);
            int current = this.seed;
            int d = product ^ product - b + product * current;
            a = d - ((b ^ d) + (d >> (current & 0x1f)));
            // Rotating h by a's low five bits then masking gives a mode of 0 to 3.
            int mode = Integer.rotateLeft(h, a & 0x1f) & 3;
            int delta;
            if (mode == 0) {
                delta = Integer.rotateLeft(a, v & 0x1f) ^ (a + b) * 293;
                a ^= delta;
            } else if (mode == 1) {
                a += h + h ^ ((b | h) ^ b & 0x89);
            } else if (mode == 2) {
                h -= (Integer.highestOneBit(this.seed) ^ b) - (a + h);
            } else {
                if (mode != 3) {
                    delta = (v + a) * 289;
                } else {
                    a = this.seed * h;
                    delta = b + b;
                }
                a ^= delta;
            }
            String s2 = items[i];
            String key = (s2 == null ? "" : s2.trim()) + Integer.toHexString((Integer.rotateLeft(h, 18) + b ^ a) & 0x1f);
            Integer prev = map.get(key);
            // Increments an existing count or starts a new key at 1.
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Returns running totals: out[i] is the sum after subtracting the i-th packed 64-bit term, so
     * terms t0 and t1 give [-t0, -t0 - t1]. The long sum wraps on overflow. At most 32 elements
     * are read and a null array gives an empty array.
     */
    public long[] cumulativeLongs(int[] data) {
        int hash = seed;
        int reverseBytes = Integer.reverseBytes(hash);
        int rot = 839588575;
        int counter = reverseBytes ^ 0x320b1adf;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // The doubled product wraps, so this signed comparison can go either way regardless of
            // rot's sign.
            if ((rot + rot) * 465 >= hash) {
                counter += rot - rot;
            } else {
                rot ^= counter + hash + (counter << (this.seed & 0x1f));
            }
            int m = counter + (counter - rot);
            // Precedence yields hash ^ (((hash | counter) ^ (hash & 0x3da)) + (rot ^ hash)) ^
            // (seed + m).
            hash = hash ^ ((hash | counter) ^ hash & 0x3da) + (rot ^ hash) ^ this.seed + m;
            counter = m + (Integer.reverseBytes(hash) ^ m);
            rot ^= Integer.rotateLeft(counter, counter & 0x1f) - rot * hash;
            // Parsed as (counter + v) & 3, so the input value picks the branch.
            int mode = counter + v & 3;
            if (mode == 0) {
                rot += rot - counter - (counter - counter);
            } else if (mode == 1) {
                hash = (counter ^ counter) + (counter << (rot & 0x1f));
            } else if (mode == 2) {
                rot ^= ((rot | v) ^ rot & 0x1c9) + (Integer.reverseBytes(v) ^ counter);
            } else if (mode == 3) {
                counter ^= Integer.reverseBytes(rot) ^ counter;
            } else {
                hash -= hash ^ counter;
            }
            // The packed term has a mixed high word over rot zero-extended as the low word, and it
            // is subtracted, not added.
            sum -= (long) (Integer.rotateLeft(rot, 4) - counter ^ hash) << 32 ^ rot & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Builds a 13-bin histogram over the first 64 characters in forward order, adding (mix & 3) +
     * 1, from 1 to 4, to one bin per character. Null text gives all zeros.
     */
    public int[] charHistogram(String text) {
        int counter = seed;
        int reverse = Integer.reverse(counter);
        int accum = 839588507;
        int mix = reverse ^ 0x320b1a9b;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // counter - (mix + counter) reduces to -mix in wrapping arithmetic; for mix 5, d is
            // -5.
            int d = counter - (mix + counter);
            // (accum + mix) & 3 chooses one of three updates; modes 2 and 3 both scale d by seed.
            int mode = accum + mix & 3;
            if (mode == 0) {
                mix -= mix ^ c;
            } else if (mode == 1) {
                accum ^= Integer.rotateLeft(mix, this.seed & 0x1f);
            } else {
                d *= this.seed;
            }
            counter = d + ((Integer.reverseBytes(this.seed) ^ d) - d * c) - Integer.rotateRight(mix, c & 0x1f);
            int shift = accum & 0x1f;
            Integer.rotateRight(accum, shift);
            Integer.lowestOneBit(this.seed);
            Integer.rotateRight(counter, shift);
            // Four passes adding mix * accum minus a mask of counter; accum stays fixed, so only
            // counter evolves.
            for (int head = 0; head < 4; head++) {
                counter += mix * accum - ((counter | accum) ^ counter & 0x2c6);
            }
            // Bin index is 0 to 12 after clearing the sign bit.
            out[((Integer.rotateLeft(accum, 27) + mix ^ counter) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Buckets up to 32 ints, read last to first, into keys 0 to 15 in a TreeMap, so buckets come
     * back in ascending key order. Each stored value is the input XORed with the current q. A null
     * array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] data) {
        int r = seed;
        int q = 0x320b18af ^ Integer.reverseBytes(r);
        int size = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < size; i++) {
            int v = data[size - 1 - i];
            int current = this.seed;
            // Precedence gives (r >> s) + (reverseBytes(seed) ^ q) - (q - r).
            int d = (r >> (current & 0x1f)) + (Integer.reverseBytes(current) ^ q) - (q - r);
            int shift = q & 0x1f;
            // Parsed as (q >>> shift) & 3, so q's own low bits choose how far to look.
            int state = q >>> shift & 3;
            if (state == 0) {
                r += (r + v) * 563 ^ q >> (v & 0x1f);
            } else if (state == 1) {
                r ^= ((r | q) ^ r & 0x375) + (d + r);
            } else {
                d += d * r - (r + r) * 613;
            }
            int mixed;
            // The rotated d is compared with the raw input value; on equality q is left alone and
            // mixed comes from the else branch.
            if (Integer.rotateLeft(d, shift) != v) {
                q += Integer.rotateLeft(r, v & 0x1f) + (r - d);
                mixed = r ^ Integer.rotateLeft(d, r & 0x1f) + ((this.seed | d) ^ d & 0x221);
            } else {
                mixed = r - ((d >> shift) - (Integer.lowestOneBit(d) ^ q));
            }
            int scaled = d - d * q;
            int masked = this.seed ^ q;
            int folded = mixed ^ Integer.reverse(q) ^ masked;
            r = folded & 0x3bb ^ (this.seed | folded);
            // Bucket index 0 to 15.
            int bucket = ((Integer.rotateLeft(scaled, 14) + q ^ r) & 0x7fffffff) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ q);
        }
        return map;
    }

    /**
     * Buckets up to 32 ints, read last to first, into six ascending keys 0 to 5, storing each
     * value XORed with the current row. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] data) {
        int hash = seed;
        int reverseBytes = Integer.reverseBytes(hash);
        int b = 839588203;
        int row = reverseBytes ^ 0x320b196b;
        int size = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < size; i++) {
            int v = data[size - 1 - i];
            int d = b + ((Integer.lowestOneBit(hash) ^ hash) - Integer.rotateRight(hash, this.seed & 0x1f));
            row += Integer.highestOneBit(this.seed) ^ d;
            int shift = v & 0x1f;
            b = Integer.rotateRight(hash, shift) + (d + hash);
            int x = b ^ hash;
            // Signed comparison, so the branch depends on the sign and size of b ^ hash relative
            // to hash.
            if (x < hash) {
                row = b - row;
                hash ^= b * hash;
            } else {
                b -= Integer.rotateLeft(row, shift) + x;
            }
            // arr[0] is b ^ b, which is 0, and lowestOneBit(0) is 0, so the first pass of the loop
            // below folds in only row and b.
            int[] arr = {b ^ b, (b + v) * 525, row ^ b};
            for (int i1 = 0; i1 < 3; i1++) {
                hash += (Integer.highestOneBit(row) ^ row) - (Integer.lowestOneBit(arr[i1]) ^ b);
            }
            // Bucket index 0 to 5 after clearing the sign bit.
            int bucket = ((Integer.rotateLeft(b, 21) ^ hash ^ row) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ row);
        }
        return map;
    }

    /**
     * Derives one int per input (up to 32), then insertion-sorts the derived values ascending or
     * descending. The output is those sorted derived values, not the input. A null array gives an
     * empty array.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int reverse = Integer.reverse(seed);
        int row = 839588605;
        int b = reverse ^ 0x320b1afd;
        int size = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int v = data[i];
            int q = Integer.rotateRight(row, row & 0x1f);
            int r = b ^ (row + b) * 331;
            // r ^ r is 0, so row is reset to 0 on every pass.
            row = r ^ r;
            // With row at 0 the rotation is 0, so the test is 0 > v and only negative inputs take
            // this branch.
            if (Integer.rotateLeft(row, r & 0x1f) > v) {
                row <<= q & 0x1f;
                b = r - ((Integer.bitCount(row) ^ row) - row * r);
            } else {
                b = r ^ r >> (this.seed & 0x1f);
            }
            out[i] = Integer.rotateLeft(row, 6) + b ^ q;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal keys, so equal values keep their relative order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // Places the saved key in the gap left after shifting larger (or smaller, when
            // descending) values right.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, each a mixed high word over iter as the low word. n
     * also seeds mix, so different n give unrelated sequences.
     */
    public List<Long> generateHashes(int n) {
        int mix = seed ^ n;
        int reverseBytes = Integer.reverseBytes(mix);
        int iter = 839588259;
        int state = reverseBytes ^ 0x320b19a3;
        List<Long> out = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            // A fresh four-element array each pass; its entries only supply shift amounts below.
            int[] parts = new int[4];
            int step = iter ^ (iter * mix ^ (this.seed + state) * 39);
            parts[0] = step << (step & 0x1f);
            parts[1] = mix + i;
            parts[2] = Integer.rotateRight(mix, i & 0x1f);
            parts[3] = mix - this.seed;
            for (int j = 0; j < 4; j++) {
                // Only the low five bits of each part pick the arithmetic shift of step.
                mix -= step >> (0x1f & parts[j]) ^ (this.seed ^ mix);
            }
            int w = step + (Integer.bitCount(mix) ^ state);
            state ^= Integer.rotateRight(w, this.seed & 0x1f);
            iter = w - ((state ^ i) + ((w | state) ^ w & 0x352));
            // Signed test on state ^ mix against 31; any negative XOR takes the else branch.
            if ((state ^ mix) >= 31) {
                int zero = mix - mix;
                // zero is 0, so mix becomes -i; for i 3, mix is -3.
                mix = zero + (zero - i);
            } else {
                iter += (this.seed | mix) ^ mix & 0xd9;
            }
            out.add((long) (Integer.rotateLeft(iter, 15) - state ^ mix) << 32 ^ iter & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts up to 32 items under keys of the trimmed item (null becomes "") plus a 0 to 31 hex
     * tag from evolving state, keeping first-seen key order.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int counter = seed;
        int bitCount = Integer.bitCount(counter);
        int stateB = 839587997;
        int stateA = bitCount ^ 0x320b189d;
        int size = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < size; i++) {
            String s = items[i];
            int h = s == null ? 0 : s.hashCode();
            stateA += stateB - stateA - ((stateB | stateA) ^ stateB & 0xd);
            // (stateA | stateA) is stateA, so this subtracts stateA with its 0x37d bits cleared
            // from counter.
            int d = counter - ((stateA | stateA) ^ stateA & 0x37d);
            int e = stateB + stateB * h;
            int rot;
            // d + h wraps, so very large positive sums can turn negative and take the else branch.
            if (d + h >= 1) {
                rot = Integer.rotateRight(stateA, e & 0x1f) - (stateA - h);
                e -= (rot >>> (stateA & 0x1f)) - (h + e);
            } else {
                rot = d - (Integer.rotateLeft(e, d & 0x1f) ^ (d + e) * 765);
            }
            counter = Integer.rotateRight(rot, e & 0x1f);
            stateB = (Integer.reverse(counter) ^ counter) - (e + counter) * 449;
            String s2 = items[i];
            // The tag is 1 or 2 hex digits, so items whose trimmed text differs can still produce
            // the same key.
            String key = (s2 == null ? "" : s2.trim()) + Integer.toHexString((Integer.rotateLeft(stateB, 11) + stateA ^ counter) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Mixes one int with seed in a fixed sequence of steps, no loop, picking one of two ways to
     * set iter and a.
     */
    public int mixValue(int n) {
        int mix = this.seed ^ n;
        int reverseBytes = Integer.reverseBytes(mix);
        int a = 839588607;
        int h = reverseBytes ^ 0x320b1aff;
        int iter;
        // h >>> 31 is h's sign bit, 0 or 1. Every mix at or below 0 takes the first branch, and
        // mix 1 does so only when h is negative.
        if (h >>> 31 >= mix) {
            iter = mix - (Integer.highestOneBit(mix) ^ 0x320b1aff);
            a = 839588607 - (h >>> (h & 0x1f));
        } else {
            iter = mix - ((Integer.lowestOneBit(839588607) ^ mix) + (this.seed + h) * 971);
        }
        int product = iter * a;
        int current = this.seed;
        int e = product - (iter >>> (current & 0x1f));
        // ^ has the lowest precedence here, so the result is rotateLeft(a, 24) ^ (e - (...) +
        // (...)) ^ h.
        return Integer.rotateLeft(a, 24)
                ^ e - (a - e - (current + h) * 493) + ((a << (a & 0x1f)) - ((n | h) ^ h & 0xf1)) ^ h;
    }

    /**
     * Splits the first 64 characters, read last to first, into chunks. A chunk closes when the low
     * three bits of the boundary value are zero. Returns an exactly sized array; null or empty
     * text gives an empty one.
     */
    public String[] splitByHash(String text) {
        int counter = seed;
        int bitCount = Integer.bitCount(counter);
        int stateB = 839588105;
        int stateA = bitCount ^ 0x320b1909;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int shift = counter & 0x1f;
            int left = stateA + (Integer.rotateLeft(stateA, shift) - stateB * stateA);
            int right = stateB - (Integer.reverse(this.seed) ^ counter);
            int mixed = (left + right) * 985;
            // Mode comes from (mixed ^ c) & 3, so each character directly steers the branch.
            int mode = (mixed ^ c) & 3;
            if (mode == 0) {
                right >>= shift;
            } else if (mode == 1) {
                right ^= c;
            } else if (mode == 2) {
                mixed -= (right + right) * 857;
            } else {
                mixed = ((mixed | counter) ^ counter & 0x89) + (right >> (this.seed & 0x1f));
            }
            // Signed comparison of the rotated value with the char; negative rotations always
            // pass.
            if (Integer.rotateLeft(mixed, shift) <= c) {
                counter ^= counter >>> (mixed & 0x1f) ^ right >>> (c & 0x1f);
                right -= this.seed + mixed ^ (Integer.reverseBytes(counter) ^ mixed);
            } else {
                mixed = Integer.rotateRight(right, shift) ^ (counter ^ c);
            }
            stateB = right + (Integer.lowestOneBit(counter) ^ mixed ^ (counter + mixed) * 313);
            stateA = mixed ^ stateB - mixed;
            current.append(c);
            // XOR of the rotated stateB with counter and stateA; any set low bit keeps the chunk
            // open.
            if (((Integer.rotateLeft(stateB, 17) ^ counter ^ stateA) & 7) != 0) {
                continue;
            }
            out.add(current.toString());
            current = new StringBuilder();
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Takes the GCD of |a| and |b| each raised by 1 to 256 from state, then XORs it with a
     * sign-extended int mask built from p, r and h.
     */
    public long gcdMix(int a, int b) {
        int q = a ^ b ^ seed;
        int bitCount = Integer.bitCount(q);
        // bitCount ^ (bitCount ^ K) cancels bitCount, so h is the constant 0x320b1a6c for every
        // input.
        int h = bitCount ^ (bitCount ^ 0x320b1a6c);
        int p = q + (839588460 + h - (q - a));
        Integer.rotateRight(1242105852, p & 0x1f);
        Integer.bitCount(a);
        for (int i = 0; i < 4; i++) {
            // p += p + p triples p, so four passes multiply it by 81, wrapping; p of 1 becomes 81.
            p += p + p;
        }
        int r = 1242105852 - ((h >>> 28) + (0x4a0907fc ^ p));
        // Long widening and the +1 keep both operands positive, so Euclid's loop ends with a GCD
        // of at least 1.
        long u = Math.abs((long) a) + (p & 0xff) + 1L;
        long v = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm
        while (v != 0L) {
            long t = v;
            v = u % v;
            u = t;
        }
        return u ^ (p ^ Integer.rotateLeft(r, 10) + h);
    }

    /**
     * Folds up to 16 rows of up to 16 cells, each row read last column first and null rows
     * skipped, into acc, stateA and stateB. The result packs a mixed high word over acc.
     */
    public long foldMatrix(int[][] matrix) {
        int stateA = seed;
        int reverse = Integer.reverse(stateA);
        int acc = 839588587;
        int stateB = reverse ^ 0x320b1aeb;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = matrix[r][cols - 1 - col];
                int sum = stateB + acc * stateA;
                // sum - (sum ^ acc) isolates how sum and acc differ; it is 0 when they are equal.
                int d = sum - (sum ^ acc);
                int next = stateA + v;
                // Integer.reverse(0) is 0, so this compares acc with next.
                if ((Integer.reverse(0) ^ acc) != next) {
                    // d - seed + (next - d) simplifies to next - seed in wrapping arithmetic; next
                    // 10 and seed 3 add 7.
                    acc += d - this.seed + (next - d);
                } else {
                    acc -= d;
                }
                stateA = next - ((Integer.highestOneBit(d) ^ next) - (this.seed ^ acc));
                stateB = d - (d ^ acc);
            }
        }
        return (long) (Integer.rotateLeft(acc, 4) - stateB ^ stateA) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes n first through a new MixHasher2's mixInt, so the result also depends on that class,
     * then folds the derived value with seed in a short fixed sequence.
     */
    public int mixDerived(int n) {
        int derived = new MixHasher2().mixInt(n);
        int mix = seed ^ derived;
        int base = 0x320b1beb ^ Integer.bitCount(mix);
        // (mix | mix) ^ (mix & 0x3d3) is mix with the 0x3d3 bits cleared.
        int d = base - mix + ((mix | mix) ^ mix & 0x3d3);
        int e = base - ((mix ^ base) - (d + base)) + (d - d - d * derived);
        int acc = d ^ e;
        int f = e - (((mix | derived) ^ mix & 0x25e) - (seed + acc) * 69);
        // Two rounds; each picks its addend by whether reverseBytes(seed) ^ acc equals 4.
        for (int round = 2; round > 0; round--) {
            acc ^= (Integer.reverseBytes(seed) ^ acc) != 4 ? ((acc | derived) ^ acc & 0x3d9) + (mix >>> (seed & 0x1f))
                    : Integer.rotateRight(acc, mix & 0x1f) ^ seed * f;
        }
        int tail = f - (acc ^ acc ^ acc + mix) + (mix - mix + (Integer.reverseBytes(derived) ^ mix));
        return Integer.rotateLeft(acc, 21) ^ mix ^ tail;
    }

    /**
     * Combines two ints with seed through a fixed sequence of steps, picking one of two ways to
     * form d.
     */
    public int combinePair(int first, int second) {
        int mix = second ^ first ^ this.seed;
        int state = Integer.reverseBytes(mix) ^ 0x320b1891;
        // Subtraction binds tighter than ^, and state - state is 0, so base is the constant
        // 0x320b1891.
        int base = 0x320b1891 ^ state - state;
        Integer.rotateLeft(state, this.seed & 0x1f);
        for (int i = 0; i < 3; i++) {
            // Three passes, each using the state left by the previous one.
            state -= (state + base) * 741;
        }
        int current = this.seed;
        int acc = mix + mix * current;
        int sum = base + (state + current);
        int d;
        // sum is base + state + seed, so sum - state is base + seed and the test compares that
        // with first.
        if (sum - state != first) {
            d = state + (state + sum) * 331;
            acc += d * current - (first ^ acc);
        } else {
            d = state ^ sum - first + (sum + sum) * 11;
        }
        int tail = acc * current + (d - sum);
        return acc - ((acc | current) ^ acc & 0x18e) ^ Integer.rotateLeft(sum, 31) - tail;
    }

    /**
     * Folds up to 32 longs, read last to first, into acc and stateB and returns a mixed high word
     * over acc. A null array folds nothing and returns the packed initial state.
     */
    public long digestLongs(long[] values) {
        int stateA = seed;
        int reverseBytes = Integer.reverseBytes(stateA);
        int acc = 839588246;
        int stateB = reverseBytes ^ 0x320b1996;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // XOR of the low and high 32-bit halves; 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            stateB = stateB - ((acc << (acc & 0x1f)) + (this.seed + stateA) * 473) + acc ^ (Integer.highestOneBit(folded) ^ acc);
            int next;
            // The doubled product wraps, so this test depends on the low bits of stateB, not just
            // its size.
            if ((stateB + stateB) * 335 <= 24) {
                next = acc ^ ((this.seed | stateB) ^ stateB & 0x41);
            } else {
                // Arithmetic shift, so acc grows by about half of itself, rounding toward negative
                // infinity.
                next = acc + (acc >> 1);
            }
            acc = next + (((stateB | next) ^ stateB & 0x1ae) + Integer.rotateRight(next, folded & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 24) - stateB ^ stateA) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints with seed in a fixed sequence of steps with no branches on input.
     */
    public int combineShifted(int first, int second) {
        int mix = first ^ second ^ seed;
        Integer.reverseBytes(mix);
        int acc = 839588899;
        for (int i = 0; i < 4; i++) {
            // Each pass adds (seed ^ mix) - mix to acc, so after four passes acc has grown by four
            // times that amount, wrapping.
            acc = (seed ^ mix) - (mix - acc);
        }
        int d = (acc + mix) * 833 - ((mix | mix) ^ mix & 0x294);
        int e = acc + Integer.rotateLeft(mix, mix & 0x1f);
        int f = d ^ d >>> (seed & 0x1f);
        for (int round = 1; round > 0; round--) {
            int g = e - (Integer.reverseBytes(seed) ^ f);
            // Arithmetic shift of g by its own low five bits.
            e = g >> (g & 0x1f);
        }
        // Addition binds tighter than ^, so this is mix ^ (rotateLeft(e, 21) + f).
        return mix ^ Integer.rotateLeft(e, 21) + f;
    }

    /**
     * Returns a running XOR of packed longs, out[i] holding the accumulator after step i. The
     * state evolves from seed each step. At most 32 elements, and null gives an empty array.
     */
    public long[] accumulateLongs(int[] data) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x320b19bf;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int value = data[i];
            Integer.lowestOneBit(this.seed);
            for (int j = 0; j < 2; j++) {
                acc -= (state ^ acc) + Integer.rotateLeft(acc, state & 0x1f);
            }
            int d = acc + ((acc >> 31) + Integer.rotateRight(state, acc & 0x1f));
            int e = Integer.highestOneBit(839588287) ^ state;
            int current = this.seed;
            // d - d is 0, so acc becomes e + (state >> (seed & 0x1f)).
            acc = d - d ^ e + (state >> (current & 0x1f));
            // acc - acc is 0, so state becomes (acc | seed) ^ (acc & 0x1fe).
            state = acc - acc ^ ((acc | current) ^ acc & 0x1fe);
            // & binds tighter than ^, so every term has the same constant low word. The running
            // XOR's low word is therefore that constant after even indexes and 0 after odd ones.
            sum ^= (long) (Integer.rotateLeft(839588287, 16) - acc ^ state) << 32 ^ 839588287 & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read last to first, with modifier and seed into one int;
     * null text hashes as empty, returning the mix of the initial state.
     */
    public int hashString(String text, int modifier) {
        int mix = modifier ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 839588650;
        int state = bitCount ^ 0x320b1b2a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // mix ^ mix is 0, so acc is reset to zero at the start of every character.
            acc = mix ^ mix;
            int d = mix ^ c;
            int e;
            if (d != state) {
                e = state + ((state + acc) * 85 ^ mix + acc);
                acc += e - c - (e ^ e);
            } else {
                e = state - (d ^ state >> (acc & 0x1f));
            }
            int f = e + (mix - seed ^ e - c);
            mix = (mix + f) * 639;
            for (int j = 0; j < 4; j++) {
                // Adds seed * mix four times, which is acc += 4 * seed * mix, wrapping.
                acc += seed * mix;
            }
            state = Integer.rotateLeft(f, c & 0x1f);
        }
        return Integer.rotateLeft(acc, 18) ^ mix ^ state;
    }

    /**
     * Scales each of up to 32 doubles by k / (|stateB| + 1), with k a whole number from 1 to 128,
     * so each output keeps its input's sign. A null array gives an empty array.
     */
    public double[] weightDoubles(double[] values) {
        int stateA = seed;
        int bitCount = Integer.bitCount(stateA);
        int acc = 839588857;
        int stateB = bitCount ^ 0x320b1bf9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int d = stateA - (acc + stateB ^ Integer.rotateLeft(stateA, stateB & 0x1f));
            int e = acc + ((bits | d) ^ d & 0xff);
            for (int j = 0; j < 2; j++) {
                d -= (e | d) ^ e & 0x24f ^ d + e;
            }
            stateB ^= Integer.rotateRight(stateB, e & 0x1f);
            int current = this.seed;
            stateA = d + (e + d + (stateB + current));
            acc = e * current;
            for (int round = 2; round > 0; round--) {
                // prev is 1 on the first pass and 0 on the second.
                int prev = round - 1;
                // stateA ^ stateA is 0, so f is the current stateB.
                int f = stateB ^ (stateA ^ stateA);
                // With prev 1 this gives -(lowestOneBit(seed) ^ f); with prev 0 it gives f -
                // (lowestOneBit(seed) ^ f).
                stateB = f - (f * prev + (Integer.lowestOneBit(this.seed) ^ f));
            }
            out[i] = values[i] * (((Integer.rotateLeft(acc, 3) + stateB ^ stateA) & 0x7f) + 1.0)
                    / (Math.abs((double) stateB) + 1.0);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters in forward order into characters 32 to 95, one per input.
     * Null text gives an empty string.
     */
    public String encodeForward(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 839588482;
        int mix = reverse ^ 0x320b1a82;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            for (int j = 0; j < 2; j++) {
                int current = this.seed;
                // Signed comparison; which branch runs on each of the two passes depends on the
                // current mix, seed and state.
                if ((mix ^ current) > state) {
                    // (state | state) ^ (state & 0x20a) is state with those bits cleared, so after
                    // the XOR with state, acc loses bitCount(seed) ^ (state & 0x20a).
                    acc -= Integer.bitCount(current) ^ state ^ ((state | state) ^ state & 0x20a);
                } else {
                    state = (state ^ mix) + state * mix;
                }
            }
            acc += Integer.bitCount(c) ^ state;
            mix = (acc << (state & 0x1f)) - (state + state) * 523;
            out.append((char) (((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Combines two ints with seed through a branch on a mode from state, then a fixed final mix.
     */
    public int combineSelect(int first, int second) {
        int mix = second ^ first ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 839588105;
        int state = reverseBytes ^ 0x320b1909;
        int mode = (state + state) * 983 & 3;
        int delta;
        if (mode == 0) {
            delta = this.seed * mix;
            acc = 839588105 + delta;
        } else if (mode == 1) {
            delta = (mix >>> (mix & 0x1f)) + (this.seed ^ 0x320b1909);
            acc = 839588105 + delta;
        } else if (mode == 2) {
            // This branch changes only mix, so acc keeps its starting value.
            mix += 372380160 - (this.seed + 839588105) * 375;
        } else if (mode == 3) {
            acc = 0x320b1909 ^ ((state | 0x320b1909) ^ state & 0x288);
        } else {
            mix ^= (mix >>> (first & 0x1f)) + 1639820;
        }
        int d = acc + (Integer.highestOneBit(acc) ^ mix);
        int current = this.seed;
        int e = mix - d + (mix ^ current);
        // Addition binds tighter than ^, so the rotation is added to state before the XOR with e.
        return e ^ Integer.rotateLeft(e >>> (current & 0x1f) ^ d, 30) + state;
    }

    /**
     * Mixes one int with seed through a mode branch and a fixed tail.
     */
    public int mixBranch(int n) {
        int mix = seed ^ n;
        int bitCount = Integer.bitCount(mix);
        int acc = 839588255;
        int state = bitCount ^ 0x320b199f;
        int d = mix - (839587860 + (n + mix));
        int mode = d * d & 3;
        if (mode == 0) {
            acc = 839588255 - (seed + state) * 603;
        } else if (mode == 1) {
            state ^= 1679176510 - (d >>> (state & 0x1f));
        } else if (mode == 2) {
            state ^= state - 839588255 - bitCount;
        } else {
            d -= state << 31;
        }
        int zero = d - d;
        int e = state + state + zero + (d << (acc & 0x1f));
        if (zero > 0) {
            acc += d * e;
        } else {
            e = d ^ Integer.bitCount(d);
        }
        // e ^ e is 0, so f is e - (seed + d) * 339.
        int f = e - ((e ^ e) + (seed + d) * 339);
        // Addition binds tighter than ^: (rotateLeft(acc, 25) + f) ^ d.
        return Integer.rotateLeft(acc, 25) + f ^ d;
    }

    /**
     * Takes the GCD of |a| plus a 1 to 256 offset and |b| plus 68, then XORs it with a mask from
     * step and acc.
     */
    public long gcdTriple(int a, int b) {
        int[] parts = new int[3];
        int mix = a ^ b ^ seed;
        int state = Integer.bitCount(mix) ^ 0x320b1943;
        int acc = state - ((seed + state) * 55 ^ mix >> (a & 0x1f));
        int sum = acc + a;
        int step = mix + sum - (acc + 839588163) * 15;
        parts[0] = (acc + acc) * 545;
        // reverse(0) is 0, so this part contributes only 0x320b1943 ^ step to acc.
        parts[1] = 0;
        parts[2] = sum;
        for (int i = 0; i < 3; i++) {
            acc ^= (0x320b1943 ^ step) + (Integer.reverse(parts[i]) ^ acc);
        }
        long u = Math.abs((long) a) + (step & 0xff) + 1L;
        // The offset for b is fixed, so v starts at 68 or more and the loop always ends with a
        // positive GCD.
        long v = Math.abs((long) b) + 67 + 1L;
        // Euclid's algorithm
        while (v != 0L) {
            long t = v;
            v = u % v;
            u = t;
        }
        return u ^ (step ^ Integer.rotateLeft(839588163, 26) - acc);
    }
}
