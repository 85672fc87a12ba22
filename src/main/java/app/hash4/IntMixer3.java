/*
 * Turns ints, doubles, bytes, strings, string arrays and string maps into keyed scrambled values,
 * chunk lists, bucket weights, grouped maps and sorted arrays. Each method starts its local state
 * from the public seed plus fixed constants and carries that state through its loop, so an output
 * element depends on the seed and on the inputs before it, in order. No method writes a field, so
 * the same seed and input always give the same result, except that mixViaScrambler also relies on
 * HashMixer5. The gcd methods run Euclid's algorithm on offset absolute values and fold the
 * divisor into a long.
 */
package app.hash4;

import app.hash148.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixers for ints, strings, arrays and maps, keyed by {@link #seed}.
 *
 * <p>Array inputs are truncated to 32 elements and string inputs to 64 characters;
 * {@code null} inputs are treated as empty.
 */
public final class IntMixer3 {

    /**
     * Every method reads this field, and many reread it inside their loops, so reassigning it
     * between calls changes all results. It is public and not final, so any code holding the
     * instance can rekey it.
     */
    public int seed = 565410;

    public final long baseKey;

    public IntMixer3() {
        baseKey = 927952383L;
    }

    /**
     * Gives one output per element, in order. acc and mask carry from element to element while
     * state stays equal to seed. In Java, + and - bind tighter than ^, so mask ^ acc - mask means
     * mask ^ (acc - mask).
     */
    public int[] mixIntArray(int[] input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 927953186;
        int mask = reverse ^ 0x374f7122;
        int i = 0;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (; i < n; i++) {
            int v = input[i];
            int t = mask ^ acc - mask;
            int doubled = t + t;
            int scaled = doubled * 933;
            int high;
            int low;
            // (scaled ^ state) != scaled holds exactly when state is nonzero, so the rotate branch
            // runs only for a zero seed.
            if ((scaled ^ state) != scaled) {
                high = scaled + doubled * 233;
                low = state - high ^ t >> (high & 0x1f);
            } else {
                int shift = v & 0x1f;
                high = Integer.rotateLeft(state, shift);
                low = Integer.rotateRight(state, shift);
            }
            acc = high - low;
            // lowestOneBit(v) is the lowest set bit of the element: 0 for v = 0, and 8 for v = 40.
            // With a nonzero seed this is the only way v enters the chain, so 4 and 12 affect it
            // the same way.
            mask = t ^ (Integer.lowestOneBit(v) ^ acc);
            // By precedence this is (rotateLeft(acc, 9) - mask) ^ state.
            out[i] = Integer.rotateLeft(acc, 9) - mask ^ state;
        }
        return out;
    }

    /**
     * Folds x with seed, then combines a rotation, a multiply-by-823 step and a looped
     * byte-reversal step into one int. x also enters apart from seed ^ x, so the result is not a
     * function of seed ^ x alone.
     */
    public int mixInt(int x) {
        int mixed = seed ^ x;
        int bits = 0x374f7130 ^ Integer.bitCount(mixed);
        // The rotate distance is (1855906400 - x) & 0x1f, always 0..31, because & binds looser
        // than -.
        int acc = bits - (Integer.rotateLeft(mixed, 1855906400 - x & 0x1f) ^ (bits + x) * 823);
        int round = 4;
        int result;
        do {
            int step = Integer.reverseBytes(x) ^ acc ^ (acc + acc) * 943;
            // step & 0x20c binds before ^, so the inner term is (step | acc) ^ (step & 0x20c).
            result = step + (((step | acc) ^ step & 0x20c) + (acc ^ round));
        } while (--round > 0);
        int mix = acc ^ (result ^ x);
        int sum = mixed + (x ^ mix ^ seed * result);
        // Rotating result by 16 swaps its two 16-bit halves before the XOR with sum and mix.
        return Integer.rotateLeft(result, 16) ^ sum ^ mix;
    }

    /**
     * Each output is the input scaled by a numerator in 1..128 over a denominator of at least 1.
     * So the sign is kept, zero and NaN stay as they are, and infinities stay infinite.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 927953325;
        int t = reverse ^ 0x374f71ad;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] result = new double[n];
        for (; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern. For example, 1.0
            // (0x3FF0000000000000) and 2.0 (0x4000000000000000) both give raw 0.
            int raw = (int) Double.doubleToLongBits(values[i]);
            // acc - acc is zero, so this sets acc to state - acc.
            acc = acc - acc + (state - acc);
            int u = t + ((state | state) ^ state & 0x1f4);
            state = state + raw ^ Integer.rotateLeft(u, raw & 0x1f);
            t = u - (this.seed + acc);
            int round = 2;
            do {
                // highestOneBit(seed) is the top set bit of the seed: 0 for seed 0, and
                // Integer.MIN_VALUE for any negative seed.
                if ((Integer.highestOneBit(this.seed) ^ acc) > round) {
                    acc += state * t;
                } else {
                    state += (t | round) ^ t & 0x187;
                }
            } while (--round > 0);
            // For example, values[i] = 10.0 with a masked term of 3 and t = -4 gives 10.0 * 4.0 /
            // 5.0 = 8.0.
            result[i] = values[i] * (((Integer.rotateLeft(acc, 23) + t ^ state) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return result;
    }

    /**
     * Cuts the truncated text into consecutive pieces that join back to it exactly, in the
     * original order. The cut points depend on the seed and on every character read so far.
     */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x374f70c1;
        if (text == null) {
            text = "";
        }
        int maxLen = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunkBuf = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = text.charAt(i);
            int current = this.seed;
            acc += state ^ current;
            // The character enters through acc * ch and acc | ch, so the same character may end a
            // chunk at one position and not at another.
            state = (state ^ ((state | acc) ^ state & 0xed)) + (acc * ch ^ ((acc | ch) ^ acc & 0x10c)) ^ (current ^ 0x374f70c1);
            chunkBuf.append(ch);
            // close the chunk when the mixed state selects a boundary
            if ((6 & (Integer.rotateLeft(927953089, 6) ^ state ^ acc)) == 0) {
                chunks.add(chunkBuf.toString());
                chunkBuf = new StringBuilder();
            }
        }
        // Emits the unfinished tail. Empty input leaves the list empty rather than holding one
        // empty string.
        if (chunkBuf.length() > 0) {
            chunks.add(chunkBuf.toString());
        }
        return chunks;
    }

    /**
     * Adds an offset in 1..256, derived from the seed, to |a| and |b|. It then finds their
     * greatest common divisor with Euclid's algorithm and XORs that divisor with a sign-extended
     * int mix.
     */
    public long gcdHash(int a, int b) {
        int bits = Integer.bitCount(a ^ b ^ seed) ^ 0x374f7082;
        int rotated = Integer.rotateRight(bits, bits & 0x1f);
        int high = Integer.highestOneBit(rotated) ^ 0x374f7082;
        int xy = rotated ^ Integer.rotateRight(927953026, 2) - ((0x374f7082 | rotated) ^ rotated & 0x196);
        int mixed = seed ^ high;
        // Both arms depend on a. One changes mixed, which feeds the offset for b; the other
        // changes xy, which feeds the offset for a.
        if (xy - a < high) {
            mixed -= Integer.lowestOneBit(a) ^ xy;
            high -= high + xy + mixed * high;
        } else {
            xy -= high * a;
        }
        int tail = high + (high - high ^ mixed - seed);
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648). The +1 floor
        // makes both operands at least 1, so the loop never divides by zero.
        long m = Math.abs((long) a) + (xy & 0xff) + 1L;
        long n = Math.abs((long) b) + (mixed & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted values
        while (true) {
            long prev = m;
            m = n;
            // m reaches zero only after prev % m was zero, so prev holds the gcd at that point.
            // For example, m=12, n=8 steps 12,8 then 8,4 then 4,0 and returns 4 mixed with the int
            // term.
            if (m == 0L) {
                // The int part is xy ^ (rotateLeft(mixed, 24) + tail), sign-extended to long. A
                // negative value therefore sets all of the upper 32 bits.
                return prev ^ (xy ^ Integer.rotateLeft(mixed, 24) + tail);
            }
            n = prev % m;
        }
    }

    /**
     * Derives high, shifted, acc and mix from x and seed, then runs three rounds that update
     * either acc or shifted before XORing them together.
     */
    public int mixShifts(int x) {
        int base = seed ^ x;
        int hash = Integer.bitCount(base);
        int high = 927953134;
        int g = hash ^ 0x374f70ee;
        // The special branch runs only when the rotated bit-count value equals 927953134 exactly.
        // Otherwise high keeps its starting constant.
        if (Integer.rotateRight(g, g & 0x1f) == 927953134) {
            high = 0x374f70ee ^ Integer.reverseBytes(seed);
            g ^= base * high;
        } else {
            Integer.reverseBytes(x);
        }
        // Unsigned shift by the low five bits of x. A shift of 0 (for example x = 32) leaves high
        // unchanged.
        int shifted = high >>> (x & 0x1f);
        int acc = g + (x + high) * 527;
        // << binds tighter than ^, so this is (acc << (seed & 0x1f)) ^ high.
        int mix = acc << (seed & 0x1f) ^ high;
        int round = 3;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                return Integer.rotateLeft(mix, 2) ^ shifted ^ acc;
            }
            // acc - acc is zero, so acc is updated only while shifted is zero or negative.
            // Otherwise shifted drops by mix - seed in that round.
            if (acc - acc >= shifted) {
                acc = acc * acc + (Integer.reverse(shifted) ^ acc);
            } else {
                shifted -= mix - seed;
            }
            round = next;
        }
    }

    /**
     * Spreads the characters of 'text' over 16 buckets using the mixer and adds
     * a weight of 1..4 to the bucket chosen for each character.
     * @param text string to hash
     * @return array of bucket weights (length 16)
     */
    public int[] hashCharsToBuckets(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 927952523;
        int g = bitCount ^ 0x374f6e8b;
        if (text == null) {
            text = "";
        }
        int maxLen = Math.min(text.length(), 64);
        int[] result = new int[16];
        for (int i = 0; i < maxLen; i++) {
            char ch = text.charAt(i);
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Two inner rounds reshape h or g before each character is folded in. The test
                // compares the bit-reversed state XOR g with state as signed ints.
                if ((Integer.reverse(state) ^ g) < state) {
                    // The two h terms cancel, so h becomes reverseBytes(seed).
                    h ^= Integer.reverseBytes(this.seed) ^ h;
                } else {
                    g += (Integer.lowestOneBit(next) ^ state) - (h ^ g);
                }
                round = next;
            }
            int t = h - (ch * state + (Integer.highestOneBit(this.seed) ^ g));
            h = t + (Integer.reverse(state) ^ g ^ g * t);
            // state becomes 2 * state + seed for each character, wrapping on overflow. With seed 3
            // it runs 3, 9, 21.
            state += this.seed + state;
            // Masking to 31 bits keeps the remainder non-negative, so the index is 0..15. For
            // example, a mixed value of -5 masks to 2147483643 and lands in bucket 11.
            result[((Integer.rotateLeft(h, 19) - g ^ state) & 0x7fffffff) % 16] += (g & 3) + 1;
        }
        return result;
    }

    /**
     * Carries state and acc across elements, with a two-bit selector choosing one update per
     * element. The element itself enters only in the selector-0 arm, through its bit count.
     */
    public int[] mixIntArrayAlt(int[] input) {
        int state = this.seed;
        int acc = 0x374f7003 ^ Integer.reverseBytes(state);
        int i = 0;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (; i < n; i++) {
            int v = input[i];
            int current = this.seed;
            // acc & 0x30d binds before ^.
            int t = acc + acc - ((acc | current) ^ acc & 0x30d);
            int shift = t & 0x1f;
            // Folds high bits into low ones. With a shift of 0 it sets state to zero.
            state ^= state >>> shift;
            // By precedence this is (acc - state) & 3.
            int branch = acc - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += Integer.rotateRight(acc, shift);
                        } else {
                            acc = state + state;
                        }
                    } else {
                        acc ^= (state + acc) * 483 - ((current | acc) ^ acc & 0x1e3);
                    }
                } else {
                    state = Integer.rotateLeft(t, shift) - (acc >>> (this.seed & 0x1f));
                }
            } else {
                acc = Integer.bitCount(v) ^ state;
            }
            int hash = acc + ((Integer.bitCount(acc) ^ t) - (state + state));
            acc = hash + (hash * hash ^ ((state | state) ^ state & 0x80));
            // rotateLeft(t, 31) is a one-bit right rotation, and the output is (that - acc) ^
            // state.
            out[i] = Integer.rotateLeft(t, 31) - acc ^ state;
        }
        return out;
    }

    /**
     * Computes one int from y and seed through a two-round loop and a final branch chosen by a
     * signed comparison.
     */
    public int mixTail(int y) {
        int base = seed ^ y;
        int acc = Integer.reverseBytes(base) ^ 0x374f7027;
        int currentMixing = base - ((927952935 + acc) * 95 + (acc ^ Integer.reverse(acc)));
        int tp = Integer.rotateRight(currentMixing, currentMixing & 0x1f);
        int w = 927952935 + ((Integer.reverse(seed) ^ 0x374f7027) - (seed ^ currentMixing));
        int t = currentMixing * tp - (currentMixing + w);
        int k = t * y ^ (t + w) * 469 ^ t;
        for (int round = 0; round < 2; round++) {
            tp -= k * w ^ (k + y) * 703;
            w += tp - tp;
        }
        int tail;
        // The shifted tp is compared as a signed int, so a bit shifted into position 31 can flip
        // the branch.
        if (tp << (w & 0x1f) < y) {
            k ^= k * k ^ Integer.rotateRight(k, k & 0x1f);
            tail = w >>> (seed & 0x1f) ^ Integer.rotateLeft(k, tp & 0x1f);
        } else {
            tail = (Integer.reverse(seed) ^ w) + (Integer.lowestOneBit(k) ^ w) ^ tp;
        }
        // + binds tighter than ^, so the result is k ^ (rotateLeft(w, 16) + tail).
        return k ^ Integer.rotateLeft(w, 16) + tail;
    }

    public String[] splitReversed(String text) {
        int state = this.seed;
        int reversedWhole = Integer.reverseBytes(state);
        int gcd = 927952877;
        int mix = reversedWhole ^ 0x374f6fed;
        if (text == null) {
            text = "";
        }
        int maxLen = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            // Characters are read from the end of the truncated text backward. For a 70-char input
            // the first character read is at index 63, and the chunks join to the reverse of the
            // first 64 characters.
            char ch = text.charAt(maxLen - 1 - i);
            int agc = mix ^ mix - ch - (Integer.lowestOneBit(mix) ^ gcd);
            gcd += state << (state & 0x1f);
            mix = agc + (this.seed + gcd);
            for (int round = 0; round < 4; round++) {
                // lowestOneBit(round) is 0, 1, 2, 1 for rounds 0..3, so the rounds compare gcd,
                // gcd^1, gcd^2 and gcd^1 against 10.
                if ((Integer.lowestOneBit(round) ^ gcd) < 10) {
                    mix += Integer.rotateRight(gcd, state & 0x1f) + (mix ^ mix);
                } else {
                    state = mix - gcd;
                }
            }
            chunk.append(ch);
            // A cut needs the three low bits of the test value to be zero.
            if (((Integer.rotateLeft(gcd, 6) - mix ^ state) & 7) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        // toArray with an array of the right size fills and returns that array in list order.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Puts each element under a key 0..14 and stores v ^ mix, using the updated mix, rather than v
     * itself. LinkedHashMap keeps keys in the order each was first hit, and each list keeps
     * element order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int x = this.seed;
        int tx = Integer.reverse(x);
        int assumedMix = 927953049;
        int mix = tx ^ 0x374f7099;
        int bound = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < bound; i++) {
            int v = input[i];
            int t = assumedMix + (assumedMix ^ mix);
            mix += t >> (mix & 0x1f);
            int u = x - (t - v);
            assumedMix = t + (Integer.reverseBytes(t) ^ u);
            x = u - (((this.seed | mix) ^ mix & 0x4c) - (assumedMix - assumedMix));
            // (mix * x) & 3 chooses the update. Values 2 and 3 share the rotate arm.
            int branch = mix * x & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x -= Integer.rotateRight(mix, x & 0x1f);
                } else {
                    assumedMix = assumedMix - mix ^ (Integer.highestOneBit(mix) ^ mix);
                }
            } else {
                mix -= (Integer.lowestOneBit(mix) ^ x) + Integer.rotateRight(assumedMix, assumedMix & 0x1f);
            }
            // Masking to 31 bits before % 15 keeps the key in 0..14. For example, a masked value
            // of 47 gives key 2.
            int code = ((Integer.rotateLeft(assumedMix, 17) - mix ^ x) & 0x7fffffff) % 15;
            // A key's list is created on its first use, so no list in the map is empty.
            List<Integer> list = map.get(code);
            if (list == null) {
                list = new ArrayList<>();
                map.put(code, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return map;
    }

    /**
     * h and y start from nonce ^ seed and carry across bytes, so the same data with a different
     * nonce gives different output.
     */
    public byte[] mixBytes(byte[] data, int nonce) {
        int y = nonce ^ seed;
        int h = Integer.bitCount(y) ^ 0x374f7032;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // h ^ h is zero, so aNew is h ^ (h + 927952946).
            int aNew = h ^ (h ^ h) + (h + 927952946);
            h = aNew - ((aNew >>> (y & 0x1f)) + (y ^ y));
            // b is a signed byte, so 0xFF arrives as -1 and this adds 927952947.
            y += 927952946 - b;
            for (int iter = 0; iter < 4; iter++) {
                int t = y ^ Integer.lowestOneBit(b);
                y = t - (seed * h ^ h - t);
            }
            // The cast keeps only the low 8 bits of (rotateLeft(927952946, 5) + h) ^ y.
            out[i] = (byte) (Integer.rotateLeft(927952946, 5) + h ^ y);
        }
        return out;
    }

    /**
     * Mixes an int array into a long array of running XOR values; the result
     * has at most 32 elements.
     */
    public long[] mixLongs(int[] arr) {
        int b2 = Integer.reverse(seed);
        int gcm = 927952845;
        int gcd = b2 ^ 0x374f6fcd;
        int i = 0;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        long[] result = new long[n];
        long chaser = 0L;
        for (; i < n; i++) {
            int elem = arr[i];
            // Shifts gcd right, unsigned, by its own low five bits.
            int shifted = gcd >>> (gcd & 0x1f);
            int mbMask = (gcm | shifted) ^ gcm & 0x34b;
            gcd = mbMask - shifted + (Integer.highestOneBit(seed) ^ mbMask);
            int diff = 1;
            while (true) {
                int next = diff - 1;
                if (diff <= 0) {
                    break;
                }
                int lolb = next & 0x1f;
                if (Integer.rotateLeft(gcd, lolb) > mbMask) {
                    gcd -= mbMask * gcd - (gcm & 0x2ed ^ (gcm | gcd));
                } else {
                    gcd += gcd >>> lolb;
                }
                diff = next;
            }
            int branchSelector = gcd - gcd & 3;
            if (branchSelector != 0) {
                if (branchSelector != 1) {
                    if (branchSelector != 2) {
                        if (branchSelector != 3) {
                            gcd += seed + mbMask - Integer.rotateLeft(gcm, mbMask & 0x1f);
                        } else {
                            gcm += Integer.highestOneBit(elem) ^ mbMask;
                        }
                    } else {
                        gcd ^= gcm >> (elem & 0x1f) ^ (Integer.reverse(elem) ^ gcm);
                    }
                } else {
                    gcd ^= Integer.highestOneBit(mbMask) ^ gcm;
                }
            } else {
                mbMask += mbMask ^ mbMask;
            }
            int mres = mbMask + gcd * gcm;
            // The upper 32 bits are (rotateLeft(gcm, 5) + gcd) ^ mres and the lower 32 are gcm
            // read as unsigned. For example, 1 and gcm = -1 pack to 0x1FFFFFFFF before the XOR
            // into chaser.
            chaser ^= (long) (Integer.rotateLeft(gcm, 5) + gcd ^ mres) << 32 ^ gcm & 0xffffffffL;
            // Because each entry XORs in one more packed value, result[i] ^ result[i-1] gives back
            // element i's packed value.
            result[i] = chaser;
        }
        return result;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + a hex suffix. The
     * state behind the suffix carries across entries, so a key's suffix depends on the iteration
     * order of input.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 927953147;
        int fell = reversed ^ 0x374f70fb;
        Map<String, String> confectionery = new LinkedHashMap<>();
        if (input == null) {
            return confectionery;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and emitted as
            // that text. Null values become "null" in the same way.
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();
            int bits = Integer.bitCount(h) ^ state;
            int diff = 3;
            int branch = bits & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        state ^= (acc + state) * 5 - (state + h) * 643;
                    } else if (branch != 3) {
                        acc ^= fell * fell;
                    } else {
                        fell -= Integer.rotateRight(acc, fell & 0x1f) - (fell + fell) * 715;
                    }
                } else {
                    fell -= Integer.rotateRight(acc, acc & 0x1f);
                }
            } else {
                state -= ((fell | fell) ^ fell & 0x1fd) + state * fell;
            }
            int t = acc ^ state + state;
            int current = this.seed;
            state += ((fell | current) ^ fell & 0x198) - (current + t) * 577;
            acc = t - ((h | fell) ^ fell & 0x215);
            // Three rounds (diff 3, 2, 1) fold fell into state and acc into fell.
            while (true) {
                int next = diff - 1;
                if (diff <= 0) {
                    break;
                }
                state ^= fell * state;
                fell -= acc - fell ^ (this.seed + acc) * 517;
                diff = next;
            }
            // toHexString prints the suffix unsigned, in lowercase, without leading zeros (-1
            // gives ffffffff), so keys vary in length. Entries that produce the same key overwrite
            // each other, and the later value is kept.
            confectionery.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 30) - fell ^ state), String.valueOf(entry.getValue()));
        }
        return confectionery;
    }

    /**
     * Groups elements under keys 0..4 like groupByBucket, storing v ^ p with this element's final
     * p.
     */
    public Map<Integer, List<Integer>> groupByModFive(int[] input) {
        int c = this.seed;
        int reverse = Integer.reverse(c);
        int h = 927953010;
        int p = reverse ^ 0x374f7072;
        int maxLen = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < maxLen; i++) {
            int v = input[i];
            // h & 0x15d binds before ^, and h | v brings the element into h.
            h ^= (h | v) ^ h & 0x15d;
            int q = p - (p + v) * 901;
            int zero = c ^ c;
            int t = q ^ (q ^ q) + zero;
            int pp = zero & 3;
            if (pp != 0) {
                if (pp != 1) {
                    h += t - this.seed;
                } else {
                    t ^= c - h;
                }
            } else {
                t += t - this.seed;
            }
            p = t + ((this.seed + c) * 289 - ((t | h) ^ t & 0x85));
            for (int round = 0; round < 2; round++) {
                // ((c | h) ^ (c & 0x17a)) is compared with the round number, 0 or 1.
                if (((c | h) ^ c & 0x17a) != round) {
                    p ^= (h ^ v) - Integer.rotateRight(c, v & 0x1f);
                } else {
                    c -= this.seed ^ h ^ ((p | c) ^ p & 0xb5);
                }
            }
            // A 31-bit mask and % 5 give 0..4. For example, 13 maps to 3.
            int key = ((Integer.rotateLeft(h, 9) ^ c ^ p) & 0x7fffffff) % 5;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(v ^ p));
        }
        return map;
    }

    /**
     * Works like gcdHash, but both offsets come from i and k, which depend only on the low five
     * bits of p. For a given p they are the same for any q and seed, and seed enters only through
     * l in the returned mix.
     */
    public long gcdLong(int p, int q) {
        Integer.reverse(p ^ q ^ seed);
        int j = 927952903 >>> (p & 0x1f);
        int i = 927952903 * j;
        int k = (j + i) * 27 - (j - j);
        int h = j - (j - p + (k ^ p));
        Integer.highestOneBit(k);
        for (int idx = 0; idx < 4; idx++) {
            h ^= (seed + k) * 659;
        }
        int l = h - (i ^ k);
        // The long abs keeps Integer.MIN_VALUE positive, and the offsets make both operands at
        // least 1.
        long m = Math.abs((long) p) + (i & 0xff) + 1L;
        long n = Math.abs((long) q) + (k & 0xff) + 1L;
        while (true) {
            long t = m;
            m = n;
            if (m == 0L) {
                // t holds the gcd here, and the int mix is sign-extended before the XOR.
                return t ^ (l ^ (i ^ Integer.rotateLeft(k, 24)));
            }
            n = t % m;
        }
    }

    public Map<Integer, List<Integer>> groupByModThree(int[] input) {
        int state = this.seed;
        int h = Integer.reverse(state) ^ 0x374f7068;
        int maxLen = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < maxLen; i++) {
            int v = input[i];
            state += ((h | v) ^ h & 0x158) - (state - v);
            int p = 2;
            while (true) {
                int next = p - 1;
                if (p <= 0) {
                    break;
                }
                // The product wraps as an int. If it is at most 1, state becomes h; otherwise
                // state is reset to 1099639360.
                if (h * 927953000 <= 1) {
                    state += h - state;
                } else {
                    state = 1099639360;
                }
                p = next;
            }
            int w = h + (Integer.rotateLeft(927953000, h & 0x1f) - (state ^ v));
            // Shifts w left by its own low five bits. The new h feeds both the key and the stored
            // value.
            h = (w << (w & 0x1f)) + (state ^ 0x374f7068);
            // A 31-bit mask and % 3 give 0..2.
            int key = ((Integer.rotateLeft(927953000, 20) - h ^ state) & 0x7fffffff) % 3;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(Integer.valueOf(v ^ h));
        }
        return map;
    }

    /**
     * Derives sh, bitwise and sylo from seed ^ y, and one signed comparison chooses how tail is
     * formed before they are combined.
     */
    public int mixScalar(int y) {
        int mixed = seed ^ y;
        int sh = Integer.reverse(mixed) ^ 0x374f6f0f;
        int bitwise = mixed - ((0x374f6f0f | y) ^ 0x305);
        int sylo = Integer.rotateLeft(sh, sh & 0x1f);
        int tail;
        // & binds before ^, so the test is ((bitwise | y) ^ (bitwise & 0x152)) >= 5.
        if (((bitwise | y) ^ bitwise & 0x152) >= 5) {
            tail = Integer.reverse(sylo) ^ sh ^ (sh ^ y);
            sh = (sh & 0x190 ^ (sh | y)) + (sylo + sylo) * 635;
        } else {
            tail = bitwise + (bitwise + y) * 873;
        }
        int ty = y ^ tail;
        // ty ^ ty is zero, so this is (rotateLeft(sylo, 17) + sh) ^ tail, using sh as reassigned
        // in the first arm.
        return Integer.rotateLeft(sylo - (ty ^ ty), 17) + sh ^ tail;
    }

    /**
     * Counts strings under keys made of the trimmed string plus a mixer-derived
     * hex suffix.
     * @param items input strings (null-safe)
     * @return map of key -> occurrence count
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int s = this.seed;
        int bitCount = Integer.bitCount(s);
        int k = 927952663;
        int m = bitCount ^ 0x374f6f17;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = items[i];
            int hash;
            // A null item hashes as 0 and is keyed as the empty string plus its suffix.
            if (t == null) {
                hash = 0;
            } else {
                hash = t.hashCode();
            }
            int mixed = m - (m ^ s ^ m * hash);
            int b2 = this.seed;
            // * binds tighter than &, so the selector is (s * seed) & 3.
            int x = s * b2 & 3;
            int b = 1;
            if (x != 0) {
                if (x != 1) {
                    if (x != 2) {
                        if (x != 3) {
                            k += ((mixed | hash) ^ mixed & 0x36d) - (mixed >> (b2 & 0x1f));
                        } else {
                            mixed += (k | s) ^ k & 0xb0;
                        }
                    } else {
                        mixed += k - k ^ (Integer.reverseBytes(hash) ^ s);
                    }
                } else {
                    k ^= Integer.rotateLeft(mixed, b2 & 0x1f);
                }
            } else {
                s ^= k + s;
            }
            k -= k << (hash & 0x1f) ^ k * hash;
            s = s ^ Integer.bitCount(k) ^ (mixed ^ hash);
            m = (s + s) * 833;
            String item = items[i];
            // The suffix is masked to 0..1f, so one trimmed string can spread over up to 32 keys
            // depending on the running state. For example, " ab " with suffix 26 gives key "ab1a".
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(k, 1) ^ s ^ m) & 0x1f);
            // A new key starts at 1, and each repeat of the exact key adds one.
            Integer prev = map.get(key);
            if (prev != null) {
                b = 1 + prev.intValue();
            }
            map.put(key, b);
        }
        return map;
    }

    /**
     * Carries state, bleh and mix across elements. The element enters only through
     * highestOneBit(v), so every v from 16 to 31 acts as 16.
     */
    public int[] mixIntArrayB(int[] input) {
        int state = this.seed;
        int t = Integer.reverseBytes(state);
        int bleh = 927952712;
        int mix = t ^ 0x374f6f48;
        int i = 0;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (; i < n; i++) {
            int v = input[i];
            int current = this.seed;
            int d = bleh + mix - mix * current;
            state -= (state | bleh) ^ state & 0x175;
            bleh = current * state - (Integer.highestOneBit(v) ^ d);
            int j = 4;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                // Four rounds fold d and bleh into state, then state back into bleh.
                state ^= (state | d) ^ state & 0x19e ^ (d ^ bleh);
                bleh -= d + state - ((bleh | state) ^ bleh & 0x39c);
                j = next;
            }
            mix = state * state + d;
            out[i] = Integer.rotateLeft(bleh, 2) + mix ^ state;
        }
        return out;
    }

    /**
     * Folds four terms built from special into h, then XORs the gcd of the offset |a| and |b| with
     * an int mix of special, h and p.
     */
    public long mixPairGcd(int a, int b) {
        int[] terms = new int[4];
        int mixed = a ^ b ^ this.seed;
        int h = Integer.reverseBytes(mixed) ^ 0x374f7073;
        int t = h + h - mixed * 927953011;
        int state = this.seed;
        int p = t + (((h | h) ^ h & 0x206) - (t - state));
        int q = 927953011 + ((p | 0x374f7073) ^ p & 0x54);
        int special = (h >> (state & 0x1f)) + (h + q) ^ q;
        terms[0] = (special | h) ^ special & 0x2fe;
        terms[1] = Integer.rotateLeft(special, special & 0x1f);
        terms[2] = special - this.seed;
        terms[3] = (special | p) ^ special & 0x18f;
        for (int i = 0; i < 4; i++) {
            // special ^ special is zero, so each pass adds terms[i] - special to h.
            h += (special ^ special) - (special - terms[i]);
        }
        // Both offsets, (p & 0xff) + 1 and (special & 0xff) + 1, are in 1..256, so both operands
        // are positive.
        long m = Math.abs((long) a) + (p & 0xff) + 1L;
        long n = Math.abs((long) b) + (special & 0xff) + 1L;
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                return prev ^ (Integer.rotateLeft(special, 2) + h ^ p);
            }
            n = prev % m;
        }
    }

    public long[] mixLongsAlt(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int r = 927952663;
        int m = reversed ^ 0x374f6f17;
        int i = 0;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (; i < n; i++) {
            int v = input[i];
            int y = r + (Integer.rotateLeft(state, this.seed & 0x1f) ^ (state + v) * 499);
            state ^= Integer.reverseBytes(y) ^ y ^ (y + v) * 395;
            // state ^ state is zero, so this arm runs only for elements equal to 0.
            if ((state ^ state) == v) {
                state = Integer.rotateRight(state, state & 0x1f) ^ y >>> (this.seed & 0x1f);
                m ^= (m + y) * 213;
            } else {
                y = y * m - (y - m);
            }
            // y >> 1 >= y holds exactly when y is zero or negative.
            if (y >> 1 >= y) {
                m += y * m;
            } else {
                // m - m is zero, so state becomes state * m.
                state = state * m ^ m - m;
            }
            r = y >>> (m & 0x1f);
            // Packs (rotateLeft(r, 10) + m) ^ state into the upper half and r, unsigned, into the
            // lower half, then XORs that into the running acc.
            acc ^= (long) (Integer.rotateLeft(r, 10) + m ^ state) << 32 ^ r & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public int mixViaScrambler(int x) {
        // A new HashMixer5 is made on each call, and its mixValue(x) result is keyed with seed to start
        // h.
        int s = new HashMixer5().mixValue(x);
        int h = this.seed ^ s;
        int c = 0x374f6fa6 ^ Integer.bitCount(h);
        int t = c - h;
        int state = this.seed;
        int b = t - (t + state) * 769;
        int u = h + ((state + b) * 121 + (h + b) * 283);
        int mix = u ^ ((u + u) * 81 ^ b + 1);
        int iter = 3;
        while (true) {
            int next = iter - 1;
            if (iter <= 0) {
                // By precedence this is (mix * b - (mix >> (seed & 0x1f))) ^ (mix ^ rotateLeft(b,
                // 16)).
                return mix * b - (mix >> (this.seed & 0x1f)) ^ (mix ^ Integer.rotateLeft(b, 16));
            }
            if (((this.seed | c) ^ c & 0x384) > 21) {
                c ^= b * s + Integer.rotateLeft(mix, c & 0x1f);
            } else {
                c -= b - next;
            }
            iter = next;
        }
    }

    /**
     * Chunks the text in reverse order like splitReversed, but a cut needs only bit 2 of the test
     * value to be clear.
     */
    public String[] splitReversedAlt(String text) {
        int y = this.seed;
        int k = Integer.reverseBytes(y);
        int x = 927952605;
        int mixingState = k ^ 0x374f6edd;
        if (text == null) {
            text = "";
        }
        int maxLen = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = text.charAt(maxLen - 1 - i);
            y -= y * mixingState ^ (this.seed + y) * 717;
            for (int round = 0; round < 3; round++) {
                int current = this.seed;
                y = x - current + (x ^ current);
            }
            // y >> (y & 0x1f) is an arithmetic shift by y's own low five bits. The character
            // enters through (y + ch) * 265.
            x = y >> (y & 0x1f) ^ (Integer.lowestOneBit(mixingState) ^ mixingState ^ (y + ch) * 265);
            chunk.append(ch);
            // Only the value 4 is tested, so a test value of 3 cuts and 5 does not.
            if (((Integer.rotateLeft(x, 3) - mixingState ^ y) & 4) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes the input and sorts the result; {@code descending} selects the
     * order of the insertion sort.
     */
    public int[] insertionSort(int[] nums, boolean descending) {
        int y = this.seed;
        Integer.reverseBytes(y);
        int i = 0;
        int n;
        if (nums == null) {
            n = 0;
        } else {
            n = Math.min(nums.length, 32);
        }
        int[] out = new int[n];
        for (; i < n; i++) {
            int v = nums[i];
            int h = y ^ y;
            int z = 2;
            do {
                Integer.reverseBytes(y);
                Integer.rotateLeft(h, v & 0x1f);
            } while (--z > 0);
            int a = (y >>> (h & 0x1f)) + (h - y);
            y -= y ^ a;
            out[i] = y ^ Integer.rotateLeft(h, 5) + a;
        }
        // An insertion sort: each key moves left past strictly greater elements (ascending) or
        // strictly smaller ones (descending), so equal values keep their order. Ascending [3,1,2]
        // becomes [1,3,2], then [1,2,3].
        for (int p = 1; p < n; p++) {
            int key = out[p];
            int j;
            for (j = p - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot left of the free position (or at -1), so j++ points where
            // key belongs.
            j++;
            out[j] = key;
        }
        return out;
    }

    public long[] prefixSums(int[] input) {
        int state = this.seed;
        int h = 0x374f717a ^ Integer.bitCount(state);
        int i = 0;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        long[] result = new long[n];
        long acc = 0L;
        for (; i < n; i++) {
            int v = input[i];
            int round = 2;
            while (--round > 0) {
            }
            int diff = state | h;
            // diff cancels itself, so state becomes (state & 0x322) ^ (h & 0x2bd).
            state = state & 0x322 ^ diff ^ (diff ^ h & 0x2bd);
            int current = this.seed;
            int t = h - (h >>> (v & 0x1f) ^ state * current);
            int u = state >> (current & 0x1f) ^ t + t;
            int finalR = u + (u >>> (current & 0x1f) ^ ((t | u) ^ t & 0x156));
            h = t + finalR * finalR;
            // acc adds each packed value and wraps on long overflow, so result[i] - result[i-1] is
            // element i's packed value.
            acc += (long) (Integer.rotateLeft(finalR, 21) + h ^ state) << 32 ^ finalR & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    public List<Long> generateLongs(int count) {
        int mixing = seed ^ count;
        int bitCount = Integer.bitCount(mixing);
        int t = 927952546;
        int a = bitCount ^ 0x374f6ea2;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64: 100 gives 64 longs and -3 gives an empty list. count also
        // enters through seed ^ count and the shift by bound - 1 - i, so a shorter run need not be
        // a prefix of a longer one.
        int bound = Math.min(64, Math.max(0, count));
        for (int i = 0; i < bound; i++) {
            int nLongs = mixing - (a >> (bound - 1 - i & 0x1f) ^ ((a | a) ^ a & 0x68));
            mixing = nLongs * a + (t ^ nLongs);
            // + binds tighter than ^, so the added term is t ^ a ^ (a + a).
            t += t ^ a ^ a + a;
            int l = 1;
            while (true) {
                int next = l - 1;
                if (l <= 0) {
                    break;
                }
                if (a + t > next) {
                    t += a * mixing;
                } else {
                    a -= mixing;
                }
                l = next;
            }
            // Each long packs the current state into 32-bit halves and is not accumulated with
            // earlier ones.
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 25) - a ^ mixing) << 32 ^ t & 0xffffffffL));
        }
        return out;
    }

    /**
     * Follows the contract of prefixKeys: null input gives an empty map, a null prefix acts as
     * empty, null keys and values become "null", and later duplicate keys overwrite. Only the
     * mixing behind the hex suffix differs.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        int mixer = this.seed;
        int bitCount = Integer.bitCount(mixer);
        int mixing = 927953242;
        int gizmo = bitCount ^ 0x374f715a;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String bucket = String.valueOf(e.getKey());
            int hash = bucket.hashCode();
            int current = this.seed;
            int fc = mixer + ((mixer ^ gizmo) - (mixing << (current & 0x1f)));
            int t = mixing - (gizmo >> (current & 0x1f));
            for (int r = 0; r < 3; r++) {
                int latest = this.seed;
                // This compares with int wraparound, so it is not just seed >= 0. For example, fc
                // = Integer.MIN_VALUE with seed 1 wraps fc - 1 to Integer.MAX_VALUE and fails.
                if (fc - latest <= fc) {
                    t ^= (t ^ t) + t * fc;
                } else {
                    fc = fc >> (latest & 0x1f) ^ (fc ^ fc);
                }
            }
            // mixer carries across entries, so each suffix depends on the entries before it.
            mixer = fc - (fc ^ hash);
            int w = t - hash;
            if ((w + hash) * 855 < mixer) {
                mixing = w << (gizmo & 0x1f) ^ (hash ^ w);
                gizmo += (mixer | mixing) ^ mixer & 0x26b ^ (mixing + gizmo) * 271;
            } else {
                mixing = w + ((hash + gizmo) * 117 ^ ((w | w) ^ w & 0x375));
            }
            result.put(prefix + bucket + Integer.toHexString(Integer.rotateLeft(mixing, 4) ^ mixer ^ gizmo), String.valueOf(e.getValue()));
        }
        return result;
    }

    public List<Long> generateLongsAlt(int count) {
        int mixing = seed ^ count;
        int reversed = Integer.reverseBytes(mixing);
        int gizmo = 927953263;
        int mask = reversed ^ 0x374f716f;
        List<Long> out = new ArrayList<>();
        int bound = Math.min(64, Math.max(0, count));
        for (int i = 0; i < bound; i++) {
            gizmo += gizmo ^ gizmo;
            int vals = mask + ((seed ^ gizmo) - Integer.rotateRight(mask, i & 0x1f));
            mixing = mixing & 0x294 ^ (mixing | gizmo) ^ vals - seed;
            for (int idx = 0; idx < 3; idx++) {
                // A signed compare of seed ^ vals against vals.
                if ((seed ^ vals) < vals) {
                    gizmo = vals << (mixing & 0x1f);
                } else {
                    vals ^= mixing ^ idx ^ vals + idx;
                }
            }
            int pass = 2;
            while (true) {
                int next = pass - 1;
                if (pass <= 0) {
                    break;
                }
                vals ^= mixing * gizmo;
                mixing += mixing << (gizmo & 0x1f);
                pass = next;
            }
            mask = vals + (vals >>> (vals & 0x1f) ^ vals - vals);
            // Packs (rotateLeft(gizmo, 31) ^ mixing ^ mask) into the upper half and gizmo,
            // unsigned, into the lower half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(gizmo, 31) ^ mixing ^ mask) << 32 ^ gizmo & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts under keys made of the trimmed item plus a 0..1f hex suffix, the same scheme as
     * countOccurrences, with a different state chain behind the suffix.
     */
    public Map<String, Integer> countOccurrencesHashed(String[] items) {
        int x = this.seed;
        int bitCount = Integer.bitCount(x);
        int agx = 927952987;
        int k = bitCount ^ 0x374f705b;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String d = items[i];
            int element;
            if (d == null) {
                element = 0;
            } else {
                element = d.hashCode();
            }
            // k ^ k is zero, so r is k - x * k.
            int r = k - ((k ^ k) + x * k);
            int y = agx - (Integer.lowestOneBit(r) ^ agx);
            k = r + ((y >> (y & 0x1f)) - y * x);
            int current = this.seed;
            // The low two bits of k ^ seed choose which of y, k or x is updated.
            int branch = (k ^ current) & 3;
            int m = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            y -= (y ^ current) - (k >> (element & 0x1f));
                        } else {
                            k += (k >>> (x & 0x1f)) + (k - current);
                        }
                    } else {
                        k = y * element;
                        k += x + element;
                    }
                } else {
                    y ^= y - x;
                }
            } else {
                x = k ^ current;
            }
            x += y * element + (x ^ k);
            if (((current | k) ^ k & 0x2c) < k) {
                agx = y + (Integer.rotateLeft(y, element & 0x1f) ^ y * y);
                x -= Integer.rotateRight(agx, this.seed & 0x1f);
            } else {
                agx = y ^ Integer.rotateRight(y, k & 0x1f) + this.seed * k;
            }
            String item = items[i];
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(agx, 30) + k ^ x) & 0x1f);
            Integer cnt = map.get(key);
            if (cnt != null) {
                m = 1 + cnt.intValue();
            }
            map.put(key, m);
        }
        return map;
    }

    /**
     * Weights 16 buckets like hashCharsToBuckets, but visits characters from the end of the
     * truncated text backward.
     */
    public int[] hashReversedCharsToBuckets(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 927953052;
        int g = reversed ^ 0x374f709c;
        if (text == null) {
            text = "";
        }
        int maxLen = Math.min(text.length(), 64);
        int[] result = new int[16];
        for (int i = 0; i < maxLen; i++) {
            char ch = text.charAt(maxLen - 1 - i);
            int t = g - state + ((h | h) ^ h & 0x2af);
            int u = h + (h + g) * 909;
            for (int round = 0; round < 3; round++) {
                t ^= g + g;
            }
            int w = ch * g - (t + t) * 353;
            for (int round = 0; round < 2; round++) {
                if ((w + w) * 475 > u) {
                    w = u << (w & 0x1f);
                } else {
                    g ^= u * w - (u + u) * 39;
                }
            }
            // u ^ u is zero, so state becomes -(w + w) * 673, wrapping.
            state = (u ^ u) - (w + w) * 673;
            h = u ^ Integer.rotateRight(g, this.seed & 0x1f);
            // A 31-bit mask and % 16 give bucket 0..15. Each character adds (g & 3) + 1, so g = 6
            // adds 3.
            result[((Integer.rotateLeft(h, 18) + g ^ state) & 0x7fffffff) % 16] += (g & 3) + 1;
        }
        return result;
    }

    /**
     * Carries state and agc from element to element, starting from the seed, and returns as many
     * outputs as elements processed.
     */
    public int[] mixIntArrayC(int[] input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int agc = 927952823;
        int mask = reverse ^ 0x374f6fb7;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int el = input[i];
            for (int r = 0; r < 2; r++) {
                agc = Integer.rotateLeft(mask, state & 0x1f);
            }
            state = (state - (agc + mask ^ (Integer.lowestOneBit(this.seed) ^ mask)) + mask) * 485 ^ agc - agc;
            out[i] = Integer.rotateLeft(agc, 14) ^ state ^ mask;
        }
        return out;
    }

    public int[] mixIntArrayD(int[] input) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x374f7116;
        int i = 0;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (; i < n; i++) {
            int el = input[i];
            int crud = state + ((state + 927953174) * 615 - (Integer.bitCount(acc) ^ state));
            int either = acc | crud;
            int mask = crud ^ (acc & 0x3c6 ^ either) - (acc & 0x36 ^ either);
            // The element enters here, as (mask + el) * 219 with int wrapping.
            acc = (mask + el) * 219;
            // highestOneBit(acc) ^ mask is compared with mask as signed ints.
            if ((Integer.highestOneBit(acc) ^ mask) <= mask) {
                mask = mask - (Integer.reverse(mask) ^ acc) + (acc >> (acc & 0x1f));
            } else {
                acc ^= acc + 927953174 + ((this.seed | acc) ^ acc & 0x82);
            }
            // * binds tighter than ^, so state = mask ^ (el * acc).
            state = mask ^ el * acc;
            out[i] = Integer.rotateLeft(927953174, 7) + acc ^ state;
        }
        return out;
    }

    /**
     * Mixes the input and sorts the result; {@code descending} selects the
     * order of the insertion sort.
     */
    public int[] sortIntsWithMix(int[] input, boolean descending) {
        int mixer = this.seed;
        int bitCount = Integer.bitCount(mixer);
        int bleh = 927952976;
        int mask = bitCount ^ 0x374f7050;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int el = input[i];
            int d = mask + Integer.rotateRight(mask, mixer & 0x1f);
            int current = this.seed;
            mask = d - (((mixer | current) ^ mixer & 0x2be) + d * bleh);
            mixer ^= mixer >>> (current & 0x1f);
            // By precedence this is (mixer - el) & 3.
            int x = mixer - el & 3;
            int cap = 2;
            if (x != 0) {
                if (x != 1) {
                    if (x != 2) {
                        mask ^= current * mixer;
                    } else {
                        mask -= bleh * mask;
                    }
                } else {
                    int sum = mixer + bleh;
                    mixer ^= sum - sum * 231;
                }
            } else {
                bleh = (mask + current) * 727 ^ (Integer.bitCount(current) ^ mixer);
            }
            do {
                // The do-while runs exactly twice. Each pass rotates bleh by its own low five bits
                // and compares the result, signed, with 7.
                if (Integer.rotateLeft(bleh, bleh & 0x1f) < 7) {
                    bleh ^= mixer - this.seed - (mixer ^ mask);
                } else {
                    bleh -= mixer >>> (mixer & 0x1f);
                }
            } while (--cap > 0);
            out[i] = Integer.rotateLeft(bleh, 15) ^ mixer ^ mask;
        }
        // The same insertion sort as insertionSort, so equal values keep their order.
        for (int p = 1; p < n; p++) {
            int key = out[p];
            int j;
            for (j = p - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Splits the reversed string into chunks whose boundaries are chosen by
     * the mixer.
     *
     * @param input The string to split
     * @return array of string chunks
     */
    public String[] splitByMask(String input) {
        int good = this.seed;
        int reverse = Integer.reverse(good);
        int k = 927952561;
        int psi = reverse ^ 0x374f6eb1;
        if (input == null) {
            input = "";
        }
        int bloops = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < bloops; i++) {
            char c = input.charAt(bloops - 1 - i);
            // (psi ^ k) & 3 chooses the update, with 2 and 3 sharing the first arm.
            int branch = (psi ^ k) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    k ^= this.seed * good;
                } else {
                    good = (k + good) * 297 - (good & 0x38d ^ (this.seed | good));
                }
            } else {
                psi = k + good + this.seed * good;
            }
            int cx = ((good | psi) ^ good & 0x2df) - (psi - this.seed);
            good += (Integer.bitCount(k) ^ cx) - cx * this.seed;
            // reverseBytes moves the char's two bytes into the top 16 bits, so 'A' (0x41) becomes
            // 0x41000000.
            psi = Integer.reverseBytes(c) ^ k;
            chunk.append(c);
            // A cut needs the three low bits of the test value to be zero, and the tail chunk is
            // kept below.
            if (((Integer.rotateLeft(k, 8) - psi ^ good) & 7) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }
}
