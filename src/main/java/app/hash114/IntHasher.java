/*
 * Derives deterministic hash-like values from an integer seed. Each public method starts a few
 * local mixing variables from the seed and fixed constants, then walks its input once, rotating,
 * XOR-ing, adding and multiplying those variables as it goes. The result can be ints, longs,
 * bytes, doubles, printable characters, split pieces, counting bins or maps. Only the constructor
 * writes a field, so calls share nothing except the seed they read, and the same seed and
 * arguments give the same result in any call order. Arrays are cut to their first 32 elements and
 * strings to their first 64 characters, and a null input counts as empty.
 */
package app.hash114;

import app.hash132.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntHasher {
    /**
     * Every method reads this field, several times per call, and no method writes it. Because it
     * is public and non-final, assigning a new value changes every later result, and it has to
     * stay unchanged while a call is running so that all reads inside one call agree.
     */
    public int seed = 445589;
    public final long baseKey;

    /**
     * Only baseKey is assigned here; seed keeps its field initialiser value.
     */
    public IntHasher() {
        baseKey = 746102616L;
    }

    /**
     * Emits one int per element of the capped input. state, left and right carry over from element
     * to element, so each output depends on its own element and on every earlier one: changing
     * values[0] changes the whole output. A null or empty array returns an empty array.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int left = 746103608;
        int right = reversed ^ 0x2c78a338;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            // This leaves only the lowest set bit of right: right XOR its lowest bit clears that
            // bit, and subtracting the result leaves the bit itself. For example, right = 12
            // (binary 1100) gives 12 XOR 4 = 8, then 12 - 8 = 4. It is 0 when right is 0.
            int mask = right - (Integer.lowestOneBit(right) ^ right);
            for (int k = 0; k < 3; k++) {
                left ^= (Integer.lowestOneBit(v) ^ state) - this.seed * mask;
                // The unsigned shift fills vacated high bits with zeros. The & 0x1f keeps the
                // shift distance in 0..31, which is also the range Java uses for int shifts.
                state += mask >>> (left & 0x1f);
            }
            state -= left + v - (left + mask) * 867;
            left = state * mask;
            // This is a signed comparison, so a left value with its top bit set counts as negative
            // here.
            if ((Integer.highestOneBit(v) ^ left) > state) {
                left += mask - state - Integer.rotateLeft(mask, mask & 0x1f);
                right = mask ^ mask * left + (v ^ state);
            } else {
                right = mask + ((mask ^ mask) - ((state | state) ^ state & 0x6e));
            }
            // Additive operators bind tighter than ^, so this computes (rotateLeft(left, 11) -
            // right) ^ state.
            out[i] = Integer.rotateLeft(left, 11) - right ^ state;
        }
        return out;
    }

    /**
     * Reads the capped prefix from its last character back to its first. Each character is
     * appended to the current chunk, and the chunk is closed whenever the mixed test value has its
     * two low bits clear. A non-empty leftover is kept too, so joining the returned chunks gives
     * the capped prefix reversed: "abc" is read as c, b, a, and the chunks join to "cba". Null or
     * empty text returns an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int left = 746103358;
        int right = reversed ^ 0x2c78a23e;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // limit is at most 64, so for longer text this walks backwards over the first 64
            // characters, not the last 64.
            char ch = safe.charAt((limit - 1) - i);
            for (int k = 0; k < 3; k++) {
                // Each pass multiplies state by 178 (doubling, then times 89), with int
                // wraparound.
                state = (state + state) * 89;
            }
            int mixed = left - Integer.rotateRight(right, ch & 0x1f);
            left = mixed ^ (mixed + right ^ (mixed ^ mixed));
            int step = right + ((state ^ ch) - (state - this.seed));
            right = step ^ (step ^ state) - Integer.rotateLeft(step, left & 0x1f);
            current.append(ch);
            // A chunk ends only when both of the two lowest bits of the combined value are zero.
            if (((Integer.rotateLeft(left, 7) ^ state ^ right) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Without this step the characters after the last chunk boundary would be dropped.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Maps each character of the capped prefix to one output character, so the output length
     * equals min(length, 64). state is never reassigned inside the loop, so a character's code
     * does not depend on its position or its neighbours. The character itself enters only through
     * ch & 0x1f, so two characters whose low five bits match encode alike: 'A' (65) and 'a' (97)
     * both have low bits 00001.
     */
    public String encodeText(String text) {
        int state = this.seed;
        Integer.bitCount(state);
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int key = Integer.lowestOneBit(state) ^ state;
            int step = Integer.bitCount(this.seed) ^ state;
            // The rotated value is reduced to 0..3, and that number picks which of three updates
            // is applied to key or step.
            int branch = Integer.rotateLeft(step, step & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key = step * state;
                } else {
                    step -= this.seed ^ state;
                }
            } else {
                step = step & 0x1b4 ^ (this.seed | step);
            }
            int remainder = step - (Integer.rotateRight(step, ch & 0x1f) + (state - key));
            // The product equals remainder only when remainder * 886 wraps to zero, for example
            // when remainder is 0. In that case the key adjustment is skipped.
            if (remainder * 887 != remainder) {
                remainder += key ^ remainder;
            }
            // Masking with 0x3f gives 0..63, and adding 32 puts each output char in 32..95, the
            // printable ASCII range from space to underscore.
            out.append((char) (((Integer.rotateLeft((this.seed | remainder) ^ remainder & 0x107, 21) - remainder ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Turns one int into one int. Both the seed and the argument feed the first XOR, so the same
     * value gives a different result under another seed.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int left = Integer.reverse(mixed) ^ 0x2c78a1a9;
        int cycles = 1;
        // The post-decrement test succeeds only while cycles is 1, so the body runs exactly once.
        while (cycles-- > 0) {
            // The else arm runs only when seed ^ value equals this literal, which is a single
            // input per seed.
            if (-247246336 != mixed) {
                left -= mixed + value;
            } else {
                left += (left | 0x2c78a1a9) ^ left & 0x8b ^ (seed ^ mixed);
            }
        }
        // + binds tighter than ^, so this is (left + mixed) ^ (746103209 + left) ^ 0x2c78a1a9.
        int heads = left + mixed ^ 746103209 + left ^ 0x2c78a1a9;
        int base = mixed - mixed * heads;
        int shifted = heads + (Integer.highestOneBit(heads) ^ left);
        int doubled = base + base;
        int midResult = shifted - ((left >>> (base & 0x1f)) - doubled * 539);
        // & binds tighter than ^, so this is ((seed | left) ^ (left & 0x212)) & 3, a value in 0..3
        // that chooses one of the updates below.
        int branch = ((seed | left) ^ left & 0x212) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        base = ((left | left) ^ left & 0x1d1) + doubled;
                    } else {
                        base -= (left ^ midResult) + (midResult - base);
                    }
                } else {
                    left ^= Integer.reverseBytes(left);
                }
            } else {
                base += Integer.rotateLeft(left, midResult & 0x1f) - ((base | left) ^ base & 0x46);
            }
        } else {
            base ^= (left + midResult) * 861;
        }
        // Evaluated as (rotateLeft(midResult, 3) - left) ^ base.
        return Integer.rotateLeft(midResult, 3) - left ^ base;
    }

    /**
     * Turns one int into one int by XOR-ing it with the seed, running three multiply-XOR rounds,
     * and then mixing in a tail derived from the top bits of the round result.
     */
    public int finishInt(int value) {
        int mixed = value ^ seed;
        int gate = Integer.reverseBytes(mixed) ^ 0x2c78a13c;
        int shift = gate & 0x1f;
        int shifted = mixed >>> shift;
        // shifted - shifted is zero, so result starts equal to mixed.
        int result = mixed - (shifted - shifted);
        Integer.reverseBytes(gate);
        Integer.rotateRight(746103100, shift);
        for (int k = 0; k < 3; k++) {
            // Three rounds. Each one multiplies by 791 with int wraparound and XORs the product
            // back into result.
            result ^= (746103100 + result) * 791 + (result - result);
        }
        // result >>> 28 keeps only the top four bits (0..15), so tail lies within 15 below the
        // constant.
        int tail = 746103100 - (result >>> 28);
        // Evaluated as result ^ (rotateLeft(tail, 5) - tail * result).
        return result ^ Integer.rotateLeft(tail, 5) - tail * result;
    }

    /**
     * Produces one byte per input byte, for at most 32 bytes. The value argument only enters
     * through the starting gate, so the same bytes with a different value give a different output.
     * A null array returns an empty array.
     */
    public byte[] mixBytes(byte[] bytes, int value) {
        int gate = value ^ seed;
        int base = Integer.bitCount(gate);
        int right = 746102707;
        int left = base ^ 0x2c789fb3;
        byte[] out = new byte[bytes == null ? 0 : Math.min(bytes.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte item = bytes[i];
            int rounds = 2;
            // The do-while runs twice: rounds goes 2, then 1 after the first pass, then 0, which
            // ends the loop.
            do {
                // item is a byte and is sign-extended to int before Integer.reverse. A byte of -1
                // becomes 0xFFFFFFFF, and a byte of 1 becomes 0x80000000 after reversal.
                gate ^= Integer.rotateRight(gate, seed & 0x1f) + (Integer.reverse(item) ^ gate);
                int sum = (seed + right) * 461;
                right = Integer.rotateRight(left, right & 0x1f) ^ sum;
            } while (--rounds > 0);
            int result = right + (left ^ left);
            left += ((seed | gate) ^ gate & 0xe3) - (left + gate);
            for (int k = 0; k < 3; k++) {
                // The comparison is signed, so any rotation that sets the top bit counts as
                // negative and takes the else arm.
                if (Integer.rotateRight(result, gate & 0x1f) >= 15) {
                    result -= result ^ item;
                } else {
                    result += left * gate;
                }
            }
            right = result - (result - gate ^ (seed + left) * 45);
            // The cast keeps only the low 8 bits of the int. For example, 0x1FF becomes (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(right, 10) - left ^ gate);
        }
        return out;
    }

    /**
     * Maps each capped element to one int. left, right and state carry forward, so each output
     * also depends on every earlier element.
     */
    public int[] foldInts(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 746102623;
        int right = bits ^ 0x2c789f5f;
        int[] buffer = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < buffer.length; i++) {
            int v = values[i];
            int sum = left + state ^ v;
            int mixed = right - sum * 601;
            state ^= sum ^ Integer.rotateRight(left, mixed & 0x1f);
            right = mixed - (left * left - state * state);
            left = (right + right) * 519;
            int cycles = 4;
            // The post-decrement test runs the update four times.
            while (cycles-- > 0) {
                state = state - state * right ^ (left ^ right);
            }
            // Evaluated as (rotateLeft(left, 28) - right) ^ state.
            buffer[i] = Integer.rotateLeft(left, 28) - right ^ state;
        }
        return buffer;
    }

    /**
     * Counts the capped prefix into 16 bins. Each character adds between 1 and 4 to exactly one
     * bin, so the bin total lies between the character count and four times it. Null or empty text
     * returns sixteen zeros.
     */
    public int[] hashBuckets(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int hash = 746102651;
        int result = bits ^ 0x2c789f7b;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < length; i++) {
            char ch = safe.charAt(i);
            int step = result + Integer.rotateLeft(result, result & 0x1f);
            hash ^= this.seed * step;
            int shift = ch & 0x1f;
            // >> is an arithmetic shift, so a negative state stays negative however far it is
            // shifted.
            result = step - (hash - ch + (state >> shift));
            state += result >> (state & 0x1f);
            int rounds = 4;
            int product;
            // The do-while runs four times. product keeps the value from the last round, and that
            // value picks the branch below.
            do {
                product = hash * ch;
                result ^= hash - this.seed + product;
                state ^= Integer.reverseBytes(result) ^ hash;
            } while (--rounds > 0);
            int branch = product & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            result += (result + result) * 193 - state * hash;
                        } else {
                            state -= Integer.rotateRight(result, this.seed & 0x1f) - (hash - result);
                        }
                    } else {
                        state -= ch + result + result * state;
                    }
                } else {
                    result += state * state - Integer.rotateLeft(hash, shift);
                }
            } else {
                hash += (state << (result & 0x1f)) + (ch + result) * 7;
            }
            // Clearing the sign bit before % keeps the index in 0..15. For example, -5 &
            // 0x7fffffff = 2147483643, and 2147483643 % 16 = 11. The (result & 3) + 1 adds 1..4.
            bins[((Integer.rotateLeft(hash, 26) - result ^ state) & 0x7fffffff) % 16] += (result & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns the greatest common divisor of two positive longs, each built from one argument plus
     * a small derived offset, XOR-ed with a mix of the derived ints. The arguments play different
     * roles, so swapping a and b can change the result.
     */
    public long pairHash(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int acc = 746103356;
        int bit = reversed ^ 0x2c78a23c;
        // Two passes. Each pass adds the same amount, because neither mixed nor bit changes inside
        // the loop.
        for (int k = 0; k < 2; k++) {
            acc += ((mixed | bit) ^ mixed & 0x3db) + (this.seed + bit) * 307;
        }
        int ctr = acc - Integer.rotateRight(bit, acc & 0x1f);
        int base = bit ^ Integer.rotateLeft(ctr, this.seed & 0x1f);
        int frame = base + (Integer.reverseBytes(a) ^ ctr ^ Integer.rotateLeft(base, ctr & 0x1f));
        int limit = frame - (frame + mixed + (Integer.highestOneBit(a) ^ frame));
        int inner = ctr ^ (ctr ^ ctr) - (limit - a);
        // << binds tighter than &. Once seed & 0x1f is 2 or more, the two low bits are shifted-in
        // zeros and branch is 0.
        int branch = limit << (this.seed & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                limit += inner + mixed;
            } else {
                limit = Integer.rotateRight(limit, a & 0x1f) ^ inner - limit;
            }
        } else {
            mixed -= (this.seed + mixed) * 161 ^ mixed - inner;
        }
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648 rather than a
        // negative number. The added (x & 0xff) + 1 is 1..256, so both cursors are at least 1 and
        // the remainder loop below never divides by zero.
        long cursorA = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long cursorB = Math.abs((long) b) + (inner & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = cursorA;
            cursorA = cursorB;
            if (cursorA == 0L) {
                // The int on the right is sign-extended to long before the XOR. If it is negative,
                // all upper 32 bits of the gcd are flipped.
                return previous ^ (mixed ^ Integer.rotateLeft(inner, 13) + limit);
            }
            cursorB = previous % cursorA;
        }
    }

    /**
     * Returns min(64, max(0, count)) packed longs, so a zero or negative count gives an empty
     * list. count also seeds bits, which means the list for 3 is not in general the first three
     * entries of the list for 4.
     */
    public List<Long> longSequence(int count) {
        int bits = seed ^ count;
        int reversed = Integer.reverse(bits);
        int mix = 746103264;
        int remainder = reversed ^ 0x2c78a1e0;
        List<Long> out = new ArrayList<>();
        int iterations = Math.min(64, Math.max(0, count));
        for (int i = 0; i < iterations; i++) {
            bits -= remainder * bits;
            // Signed comparison between the bit-reversed remainder XOR bits and bits itself. It
            // picks which of mix or remainder is rewritten this iteration.
            if ((Integer.reverse(remainder) ^ bits) >= bits) {
                mix = (Integer.reverse(mix) ^ remainder) + (remainder - bits);
                bits = bits ^ bits ^ remainder - remainder;
            } else {
                remainder = Integer.rotateRight(bits, mix & 0x1f) + (bits ^ mix);
            }
            // Four conditional passes. Each one grows bits or folds the square of remainder into
            // mix.
            for (int k = 0; k < 4; k++) {
                if (remainder - bits > bits) {
                    bits += bits + mix;
                } else {
                    mix ^= remainder * remainder;
                }
            }
            remainder -= (Integer.highestOneBit(bits) ^ bits) + bits * mix;
            mix ^= Integer.rotateRight(mix, i & 0x1f) - Integer.rotateLeft(mix, remainder & 0x1f);
            // Shift and & bind tighter than ^. The high 32 bits come from (rotateLeft(mix, 21) +
            // remainder) ^ bits, and the low 32 bits come from mix. The 0xffffffffL mask stops a
            // negative mix from sign-extending into the high half: a mix of -1 contributes
            // 0x00000000FFFFFFFF rather than all ones.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 21) + remainder ^ bits) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Groups the capped elements under keys 0..14. Each element is stored as accum ^ value in a
     * list for its key, and keys appear in the order they are first used. The key comes only from
     * state and accum, which never read the element, so the key sequence depends on the seed and
     * on position alone.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = this.seed;
        int accum = Integer.bitCount(state) ^ 0x2c78a03c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Two passes. Each one folds state with the seed and subtracts a constant plus accum.
            for (int k = 0; k < 2; k++) {
                state = (state & 0x17b ^ (this.seed | state)) - (746102844 + accum);
            }
            accum += Integer.rotateRight(state, this.seed & 0x1f) - (accum - accum);
            int signature = accum ^ value;
            state = accum << (this.seed & 0x1f);
            // Clearing the sign bit before % 15 keeps keys in 0..14.
            int bucketKey = ((Integer.rotateLeft(746102844, 3) ^ state ^ accum) & 0x7fffffff) % 15;
            List<Integer> bucket = groups.get(bucketKey);
            // A list is created the first time its key appears. Later elements with the same key
            // append to it in input order.
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(bucketKey, bucket);
            }
            bucket.add(Integer.valueOf(signature));
        }
        return groups;
    }

    /**
     * Splits the capped prefix in reading order. A piece ends when bits 0 and 2 of the test value
     * are both clear, which is the meaning of & 5 == 0. The leftover piece is kept, so joining the
     * array gives back the capped prefix. Null or empty text returns an empty array.
     */
    public String[] splitWords(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int base = 746102993;
        int ctr = bits ^ 0x2c78a0d1;
        String cleaned = text == null ? "" : text;
        int length = Math.min(cleaned.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = cleaned.charAt(i);
            int mask = base ^ Integer.rotateLeft(state, this.seed & 0x1f);
            ctr -= (state + mask) * 631;
            // The low two bits of state * ctr choose one of four updates to mask or ctr.
            int selector = state * ctr & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        mask -= this.seed ^ ctr;
                    } else {
                        ctr ^= state ^ ch;
                    }
                } else {
                    // Arithmetic shift by the character's low five bits, so a negative state keeps
                    // its sign.
                    ctr = state >> (ch & 0x1f);
                }
            } else {
                mask += Integer.lowestOneBit(ch) ^ ctr ^ mask - mask;
            }
            base = mask + (state * ctr + (ctr ^ ch));
            state = Integer.rotateLeft(ctr, this.seed & 0x1f);
            builder.append(ch);
            if (((Integer.rotateLeft(base, 8) + ctr ^ state) & 5) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces.toArray(new String[0]);
    }

    /**
     * Like longSequence in length and packing, but index runs from iterations - 1 down to 0.
     * Integer.lowestOneBit(0) is 0, so in the last iteration extra starts as bits itself.
     */
    public List<Long> longTrail(int count) {
        int bits = seed ^ count;
        int bitCount = Integer.bitCount(bits);
        int mix = 746102878;
        int remainder = bitCount ^ 0x2c78a05e;
        List<Long> out = new ArrayList<>();
        int iterations = Math.min(64, Math.max(0, count));
        for (int i = 0; i < iterations; i++) {
            int index = iterations - 1 - i;
            int square = mix ^ mix * mix;
            int extra = bits ^ Integer.lowestOneBit(index);
            for (int k = 0; k < 4; k++) {
                // >> binds tighter than <, so this compares (extra >> shift) with the pass number
                // k, which is 0..3.
                if (extra >> (remainder & 0x1f) < k) {
                    extra += (extra | index) ^ extra & 0x54;
                } else {
                    extra ^= seed + square;
                }
            }
            mix = square ^ (square + remainder) * 593;
            bits = extra - (seed + mix) * 663;
            // Same packing as longSequence: mixed bits in the high half and mix, without sign
            // extension, in the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 22) - remainder ^ bits) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales each capped element by a derived factor between 1 and 128, divided by |mask| + 1,
     * which is at least 1. Zero stays zero, NaN stays NaN and an infinity stays infinite. A null
     * array returns an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int base = 746102669;
        int mask = bits ^ 0x2c789f8d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            // Takes the low 32 bits of the raw IEEE 754 bits. 1.0 is 0x3FF0000000000000, so its
            // sig is 0, and so is the sig of 0.0.
            int sig = (int) Double.doubleToLongBits(values[i]);
            int combined = state | state;
            // Three passes. Each pass XORs the same expression into mask, because base and state
            // do not change inside the loop.
            for (int k = 0; k < 3; k++) {
                mask ^= (base | state) ^ base & 0x19c;
            }
            int depth = mask - (state + mask);
            int next = base - (state + base ^ base + depth);
            mask = depth - next ^ next * state;
            state ^= combined ^ state & 0x174 ^ state * this.seed;
            base = next - (state - state);
            // (base + sig) * 957 is reduced to 0..3, which picks one update. Branch 1 replaces sig
            // before adding it to state.
            int branch = (base + sig) * 957 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        mask ^= (state << (sig & 0x1f)) - Integer.rotateRight(state, base & 0x1f);
                    } else if (branch != 3) {
                        state = (Integer.lowestOneBit(base) ^ mask) + (mask - state);
                    } else {
                        state += sig;
                    }
                } else {
                    sig = Integer.bitCount(this.seed) ^ mask;
                    state += sig;
                }
            } else {
                base -= Integer.lowestOneBit(this.seed) ^ state;
            }
            // Casting mask to double before Math.abs makes Integer.MIN_VALUE give 2147483648.0, so
            // the divisor is positive.
            result[i] = values[i] * (((Integer.rotateLeft(base, 24) ^ state ^ mask) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return result;
    }

    /**
     * Folds the capped array into a single long. An empty or null array still returns a value
     * packed from the starting hash, state and accumulator.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 746102650;
        int accumulator = reversed ^ 0x2c789f7a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[i];
            // XOR-ing the high and low halves folds 64 bits into 32, and highestOneBit then keeps
            // only the top set bit. For 0x0000000100000006 the folded int is 7, which becomes 4.
            int folded = Integer.highestOneBit((int) (value ^ value >>> 32)) ^ accumulator;
            int[] wheel = new int[3];
            int mixed = accumulator + (folded - (accumulator + this.seed) * 127) ^ ((state | state) ^ state & 0x255) + state * hash;
            // XOR with a fixed bit toggles that bit of state once per element.
            state ^= Integer.highestOneBit(this.seed);
            wheel[0] = Integer.rotateLeft(hash, state & 0x1f);
            wheel[1] = hash >>> (this.seed & 0x1f);
            wheel[2] = state ^ state;
            // Three passes, one per wheel slot, in slot order.
            for (int k = 0; k < 3; k++) {
                hash ^= hash - wheel[k];
            }
            int next = mixed ^ (Integer.highestOneBit(hash) ^ mixed) - Integer.rotateLeft(state, hash & 0x1f);
            accumulator = next - (next ^ hash ^ ((state | hash) ^ state & 0x75));
        }
        // The high half is rotateLeft(hash, 2) ^ state ^ accumulator, and the low half is hash
        // without sign extension.
        return (long) (Integer.rotateLeft(hash, 2) ^ state ^ accumulator) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Emits one printable char in 32..95 per character of the capped prefix. cursor, scalar and
     * state carry forward, so each output char also depends on the earlier input characters.
     */
    public String mixString(String text) {
        int cursor = this.seed;
        int bits = Integer.bitCount(cursor);
        int state = 746102847;
        int scalar = bits ^ 0x2c78a03f;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = safe.charAt(idx);
            int guard = cursor + (scalar + cursor);
            int trail = scalar ^ state - 1;
            state += (state >>> (trail & 0x1f)) + (Integer.lowestOneBit(ch) ^ trail);
            int extra;
            // guard * guard wraps on overflow, so this signed test can go either way even for
            // large guard values.
            if (guard * guard > guard) {
                state = (Integer.reverse(this.seed) ^ guard) - (trail ^ ch);
                extra = trail ^ guard;
            } else {
                extra = guard * ch;
            }
            int mix = guard + extra;
            int next = (trail + state) * 75 ^ mix - mix;
            scalar = next + (mix + mix + (mix ^ next));
            cursor = mix ^ (Integer.reverseBytes(ch) ^ mix);
            builder.append((char) (((Integer.rotateLeft(state, 20) ^ cursor ^ scalar) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * output[i] is a running total: each step subtracts a packed long from secondary and stores
     * it, so output[i] equals output[i - 1] minus that step's packed value, with long wraparound.
     * A null array returns an empty array.
     */
    public long[] deriveLongs(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 746103482;
        int cursor = bits ^ 0x2c78a2ba;
        int span = values == null ? 0 : Math.min(values.length, 32);
        long[] output = new long[span];
        long secondary = 0L;
        for (int i = 0; i < span; i++) {
            int item = values[i];
            cursor += state * state + (left + item) * 363;
            int right = cursor + cursor + Integer.rotateLeft(left, item & 0x1f);
            state = state ^ ((state | item) ^ state & 0x32 ^ state * this.seed) ^ cursor - this.seed;
            Integer.rotateRight(cursor, state & 0x1f);
            // After the two passes right equals 4 * right - 3 * cursor. The first pass gives 2r -
            // c and the second gives 2(2r - c) - c.
            for (int k = 0; k < 2; k++) {
                right += right - cursor;
            }
            left = state + state + ((this.seed | cursor) ^ cursor & 0x180) + right;
            // The packed value uses the same high/low layout as the other long builders. It is
            // subtracted here rather than stored directly.
            secondary -= (long) (Integer.rotateLeft(left, 17) - cursor ^ state) << 32 ^ left & 0xffffffffL;
            output[i] = secondary;
        }
        return output;
    }

    /**
     * Turns one int into one int. value enters through the seed XOR, through its bit reversal in
     * res, and through the OR in later.
     */
    public int mixScalar(int value) {
        int base = this.seed ^ value;
        int reversed = Integer.reverse(base);
        int cursor = 746103358;
        int scalar = reversed ^ 0x2c78a23e;
        int limit = 3;
        int branch = (scalar ^ scalar) & 3;
        if (branch != 0) {
            if (branch != 1) {
                cursor = scalar - value;
            } else {
                scalar ^= 746103358 - base + base * 746103358;
            }
        } else {
            base += (0x2c78a23e | scalar) ^ 0x2a;
        }
        int res = cursor - (scalar * base - (Integer.reverse(value) ^ base));
        int later = (value | res) ^ res & 0x122;
        // The post-decrement test runs three passes. Each pass updates res and later from base and
        // the seed.
        while (limit-- > 0) {
            res ^= (base + this.seed) * 667;
            later += ((res | base) ^ res & 0x8a) - (this.seed + later);
        }
        return later ^ (base ^ Integer.rotateLeft((Integer.lowestOneBit(res) ^ res) - (base - this.seed), 28));
    }

    /**
     * Counts the capped prefix into 3 bins. Each character adds 1..4 to one bin, so an empty or
     * null string gives three zeros.
     */
    public int[] tallyChars(String text) {
        int cursor = this.seed;
        int bits = Integer.bitCount(cursor);
        int trail = 746103278;
        int slices = bits ^ 0x2c78a1ee;
        String safe = text == null ? "" : text;
        int span = Math.min(safe.length(), 64);
        int[] buckets = new int[3];
        for (int idx = 0; idx < span; idx++) {
            char ch = safe.charAt(idx);
            trail += slices ^ slices;
            int temp = slices ^ cursor - ch;
            slices = temp ^ (Integer.reverse(trail) ^ temp) - (ch + temp) * 523;
            int remainder = 3;
            while (remainder-- > 0) {
                int prod = trail * cursor;
                // prod wraps on overflow and is compared signed, so a negative product takes the
                // else arm.
                if (prod > 29) {
                    slices += ((trail | cursor) ^ trail & 0x386) + prod;
                } else {
                    trail = (trail >>> (trail & 0x1f)) + cursor * remainder;
                }
            }
            // Clearing the sign bit before % 3 keeps the index in 0..2.
            buckets[((Integer.rotateLeft(trail, 22) ^ cursor ^ slices) & 0x7fffffff) % 3] += (slices & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the capped prefix from last character to first and emits one char in 32..95 for each.
     * The first output char therefore belongs to the last input character of the prefix.
     */
    public String scrambleString(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int guard = 746103427;
        int accum = reversed ^ 0x2c78a283;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = safe.charAt(limit - 1 - idx);
            int cursor = accum + (state + accum);
            int current = state ^ (Integer.bitCount(state) ^ state);
            // The low two bits of current ^ ch choose which of guard, current or cursor is
            // changed.
            int focus = (current ^ ch) & 3;
            if (focus != 0) {
                if (focus != 1) {
                    if (focus != 2) {
                        cursor ^= cursor * cursor;
                    } else {
                        current *= cursor;
                    }
                } else {
                    current ^= Integer.rotateRight(guard, ch & 0x1f);
                }
            } else {
                guard -= cursor - current;
            }
            guard ^= cursor * guard;
            state = current ^ guard * current;
            accum = cursor ^ ((ch | state) ^ state & 0x27b);
            builder.append((char) (((Integer.rotateLeft(guard, 27) - accum ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts keys formed from each trimmed entry plus a lowercase hex suffix of 0..31. A null
     * entry contributes the empty string and hash 0. The suffix comes from state that changes with
     * every entry, so the same string at two positions can count under different keys, and "a "
     * and "a" can share one key. Keys keep first-insertion order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int counter = 746102787;
        int seedValue = reversed ^ 0x2c78a003;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String entry = values[i];
            int hash = entry == null ? 0 : entry.hashCode();
            int iteration = 3;
            // Three passes. Each one rotates state by the entry's hash bits and folds the result
            // into seedValue.
            do {
                int diff = seedValue - Integer.rotateLeft(state, hash & 0x1f);
                seedValue = diff - (counter + diff + ((state | state) ^ state & 0x3ca));
            } while (--iteration > 0);
            int shift = counter & 0x1f;
            seedValue = seedValue - (state ^ state) - (Integer.rotateLeft(state, shift) - Integer.rotateLeft(counter, shift));
            int rounds = 2;
            // Two passes, with rounds equal to 1 and then 0 inside the body. Each pass ends by
            // replacing seedValue with a value built only from counter and rounds.
            while (rounds-- > 0) {
                state ^= (seedValue + counter) * 119;
                seedValue = (counter | rounds) ^ counter & 0x38;
            }
            counter -= (this.seed + seedValue) * 143 + (Integer.reverseBytes(hash) ^ seedValue);
            // Integer.toHexString is lowercase and unpadded: 5 gives "5" and 26 gives "1a".
            String joined = (entry == null ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(counter, 20) + seedValue ^ state) & 0x1f);
            Integer pocket = map.get(joined);
            int sum = pocket == null ? 1 : (pocket.intValue() + 1);
            // Putting a key that already exists in a LinkedHashMap keeps its original position, so
            // the map order is the order in which each key was first seen.
            map.put(joined, sum);
        }
        return map;
    }

    /**
     * Combines two ints into one. Both arguments feed the first XOR, and a also enters on its own
     * through reverseBytes, reverse and the rotation distance, so swapping a and b can change the
     * result.
     */
    public int combineInts(int a, int b) {
        int second = b ^ a ^ this.seed;
        int base = Integer.reverse(second) ^ 0x2c78a1d6;
        int mixed = 746103254 - ((Integer.reverseBytes(a) ^ second) + ((base | 0x2c78a1d6) ^ base & 0x31d));
        int shift = base & 0x1f;
        // The rotated base is reduced to 0..3 to pick which of mixed or second is updated.
        int branch = Integer.rotateLeft(base, shift) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mixed -= base ^ mixed;
                    } else {
                        mixed ^= (base | base) ^ base & 0x1bd ^ Integer.rotateLeft(mixed, second & 0x1f);
                    }
                } else {
                    mixed ^= Integer.reverse(a) ^ mixed;
                }
            } else {
                second ^= base + base;
            }
        } else {
            second += Integer.reverseBytes(mixed) ^ second;
        }
        Integer.rotateLeft(base, shift);
        int rot = second - this.seed;
        int rotated = Integer.rotateLeft(second, a & 0x1f);
        return rot ^ this.seed ^ second + (rotated + (second >>> (this.seed & 0x1f))) ^ Integer.rotateLeft(mixed, 11) ^ rot;
    }

    /**
     * Follows the same scheme as pairHash: the gcd of two positive cursors XOR-ed with a derived
     * int. Here left, right and tail come from a different mixing sequence.
     */
    public long pairHashTwo(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int reversed = Integer.reverseBytes(mixed);
        int salt = 746102703;
        int state = reversed ^ 0x2c789faf;
        int branch = mixed * mixed & 3;
        if (branch != 0) {
            if (branch != 1) {
                salt = 0x2c789faf
                        ^ (branch != 2 ? mixed >>> (this.seed & 0x1f) ^ mixed + 746102703 : Integer.highestOneBit(this.seed) ^ state);
            } else {
                mixed += (mixed + mixed) * 629;
            }
        } else {
            state += (this.seed + 746102703) * 219 - Integer.rotateLeft(746102703, 15);
        }
        int rotated = state ^ Integer.rotateLeft(mixed, this.seed & 0x1f);
        int left = (Integer.reverse(mixed) ^ salt) - (rotated - mixed);
        int extra;
        if ((left ^ left) != rotated) {
            extra = left ^ a ^ rotated;
        } else {
            extra = ((salt | left) ^ salt & 0xf4) + rotated;
        }
        int right = salt - (left + this.seed);
        int tail = extra ^ right - this.seed - (extra + a) * 515;
        // The cursors are positive for the same reason as in pairHash, so the loop below ends with
        // the gcd in previous.
        long cursorA = Math.abs((long) a) + (left & 0xff) + 1L;
        long cursorB = Math.abs((long) b) + (right & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = cursorA;
            cursorA = cursorB;
            if (cursorA == 0L) {
                // Evaluated as previous ^ (left ^ (rotateLeft(right, 24) + tail)), with the int
                // part sign-extended to long.
                return previous ^ (left ^ Integer.rotateLeft(right, 24) + tail);
            }
            cursorB = previous % cursorA;
        }
    }

    /**
     * First derives one int per capped element, then sorts those derived values, not the inputs.
     * descending flips only the comparison.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int first = 746103224;
        int salt = reversed ^ 0x2c78a1b8;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] buffer = new int[limit];
        for (int i = 0; i < limit; i++) {
            int item = values[i];
            state ^= Integer.bitCount(state) ^ first ^ salt * state;
            if (first - salt <= 24) {
                state = (state ^ Integer.rotateRight(salt, first & 0x1f) + (first ^ state)) - (((this.seed | first) ^ first & 0x278) - salt * first);
            } else {
                int rotated = Integer.rotateLeft(state, this.seed & 0x1f);
                first = Integer.rotateLeft(first, state & 0x1f) + rotated;
            }
            int focus = first - (Integer.lowestOneBit(state) ^ first);
            int branch = salt * this.seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            salt -= Integer.rotateRight(salt, state & 0x1f);
                        } else {
                            state ^= Integer.highestOneBit(this.seed) ^ salt;
                        }
                    } else {
                        focus -= (salt ^ this.seed) + (state ^ item);
                    }
                } else {
                    state += salt - state;
                }
            } else {
                focus += focus + salt + (state >> (this.seed & 0x1f));
            }
            first = focus + (focus << (state & 0x1f) ^ (state ^ item));
            salt += item * state + (salt + first) * 115;
            buffer[i] = Integer.rotateLeft(first, 16) ^ state ^ salt;
        }
        // Insertion sort: larger elements shift right until the key's slot is found. For [3, 1, 2]
        // ascending, key 1 moves past 3 to give [1, 3, 2], then key 2 moves past 3 to give [1, 2,
        // 3].
        for (int k = 1; k < limit; k++) {
            int key = buffer[k];
            int position;
            // The test is strict, so equal values never move past each other and keep their
            // derived order.
            for (position = k - 1; position >= 0 && (descending ? buffer[position] < key : buffer[position] > key); position--) {
                buffer[position + 1] = buffer[position];
            }
            buffer[position + 1] = key;
        }
        return buffer;
    }

    /**
     * Maps each capped element to one int. state, carry and chain carry forward, so later outputs
     * depend on earlier elements.
     */
    public int[] deriveInts(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int carry = 746103532;
        int chain = bits ^ 0x2c78a2ec;
        int width = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[width];
        for (int i = 0; i < width; i++) {
            int v = values[i];
            int rotated = Integer.rotateRight(state, carry & 0x1f);
            carry += Integer.rotateLeft(carry, v & 0x1f) ^ rotated;
            // >>> binds tighter than &, so this is (chain >>> shift) & 3, which picks one of three
            // updates.
            int select = chain >>> (state & 0x1f) & 3;
            if (select != 0) {
                if (select != 1) {
                    state -= this.seed + chain - (state + carry);
                } else {
                    carry += (carry ^ chain) ^ (carry ^ carry);
                }
            } else {
                carry += (this.seed | chain) ^ chain & 0x6e;
            }
            int product = state + carry * chain;
            int ctr = product + (this.seed + product - (chain + product));
            chain += Integer.reverse(chain) ^ carry;
            // Two passes. Each one subtracts the seed, chain and a left-shifted ctr.
            for (int k = 0; k < 2; k++) {
                ctr -= this.seed + chain + (ctr << (carry & 0x1f));
            }
            state = (ctr | carry) ^ carry & 0x39a;
            output[i] = Integer.rotateLeft(carry, 2) + chain ^ state;
        }
        return output;
    }

    /**
     * Splits the capped prefix read backwards, ending a token when bit 1 of the test value is
     * clear. Joining the tokens gives the reversed prefix.
     */
    public List<String> splitTokens(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 746102807;
        int accum = bits ^ 0x2c78a017;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = safe.charAt(limit - 1 - idx);
            for (int k = 0; k < 2; k++) {
                int doubled = left + (left ^ left);
                left = Integer.rotateRight(doubled, state & 0x1f) - (doubled ^ state);
            }
            state = state ^ (this.seed ^ left) ^ accum;
            int shift = left & 0x1f;
            int rotated = Integer.rotateLeft(left, shift);
            int mixed = accum + (rotated + (left + this.seed) * 587);
            int next = mixed + ((mixed + mixed) * 437 - (Integer.bitCount(this.seed) ^ mixed));
            accum = next + ((next >> shift) - ((this.seed | left) ^ left & 0x2f4));
            builder.append(ch);
            if (((Integer.rotateLeft(left, 23) + accum ^ state) & 2) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

    /**
     * Splits the capped prefix in reading order. A piece ends only when the three low bits of the
     * test value are all zero, so pieces tend to run longer than with two-bit tests. The leftover
     * is kept, so joining the array gives back the prefix.
     */
    public String[] tokenize(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int probe = 746102948;
        int hold = reversed ^ 0x2c78a0a4;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = safe.charAt(idx);
            int mixed = probe ^ (Integer.lowestOneBit(state) ^ probe ^ (probe ^ ch));
            int product = mixed * ch + Integer.rotateRight(state, this.seed & 0x1f);
            // - binds tighter than &, so this is (mixed - hold) & 3.
            int branch = mixed - hold & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mixed -= (hold + product) * 339;
                        } else {
                            hold -= hold >>> (mixed & 0x1f);
                        }
                    } else {
                        product += (this.seed ^ mixed) - (mixed - mixed);
                    }
                } else {
                    mixed ^= product << (hold & 0x1f);
                }
            } else {
                mixed += ((hold | product) ^ hold & 0x2a5) - (mixed + mixed);
            }
            // Three passes. k is also subtracted from hold, so each pass differs slightly.
            for (int k = 0; k < 3; k++) {
                mixed += (this.seed | hold) ^ hold & 0x2f3;
                hold ^= Integer.rotateLeft(mixed, hold & 0x1f) - (product + k);
            }
            int tail = product - (hold >>> (product & 0x1f) ^ (hold ^ product));
            state = tail - mixed ^ tail;
            probe = hold >>> (state & 0x1f);
            buffer.append(ch);
            if (((Integer.rotateLeft(probe, 31) - hold ^ state) & 7) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Derives one int per capped element, then selection-sorts the derived values ascending, or
     * descending when the flag is set.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int accum = 746103387;
        int pivot = reversed ^ 0x2c78a25b;
        int width = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[width];
        for (int idx = 0; idx < width; idx++) {
            int item = values[idx];
            accum -= accum + pivot;
            pivot ^= pivot + state;
            for (int k = 0; k < 3; k++) {
                // state * pivot == state holds when state * (pivot - 1) wraps to zero, for example
                // when state is 0 or pivot is 1. In that case the larger multiply step is added.
                state += state * pivot == state ? (state + accum) * 661 : accum - pivot;
            }
            state ^= (accum ^ accum) + (item + accum) * 169;
            output[idx] = Integer.rotateLeft(accum, 19) - pivot ^ state;
        }
        // Selection sort: each pass finds the best remaining value and swaps it into the vacant
        // slot. For [3, 1, 2] ascending, pass 0 swaps 1 in to give [1, 3, 2], and pass 1 swaps 2
        // in to give [1, 2, 3]. Unlike the insertion sort above, this swap can reorder equal
        // values.
        for (int vacant = 0; vacant < width; vacant++) {
            int winner = vacant;
            for (int t = vacant + 1; t < width; t++) {
                if (descending ? output[t] > output[winner] : output[t] < output[winner]) {
                    winner = t;
                }
            }
            int cache = output[vacant];
            output[vacant] = output[winner];
            output[winner] = cache;
        }
        return output;
    }

    /**
     * Runs value through a freshly created MixHasher2's mixInt first, then applies this class's
     * seed mixing to that result. A new MixHasher2 instance is made on every call.
     */
    public int delegateHash(int value) {
        int mixedInput = new MixHasher2().mixInt(value);
        int pivot = this.seed ^ mixedInput;
        int bytes = Integer.reverse(pivot) ^ 0x2c78a186;
        int base = 746103174 - ((Integer.bitCount(mixedInput) ^ bytes) - (bytes - pivot));
        int accum = bytes + base * base;
        int result;
        // The left side wraps on overflow and the comparison is signed. It chooses between a plain
        // unsigned shift of pivot and a seed-adjusted sum.
        if ((accum + accum) * 149 <= base) {
            int shift = pivot & 0x1f;
            Integer.rotateRight(pivot, shift);
            result = pivot >>> shift;
        } else {
            result = pivot - this.seed + base;
        }
        return Integer.rotateLeft(result, 9) + accum ^ pivot - (accum ^ this.seed) - (this.seed + result);
    }

    /**
     * Counts the capped prefix, read from last to first, into 4 bins. Each character adds 1..4, so
     * null or empty text gives four zeros.
     */
    public int[] countCharsMod4(String text) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int base = 746102752;
        int mix = reversed ^ 0x2c789fe0;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        int[] freqs = new int[4];
        for (int i = 0; i < length; i++) {
            char ch = safe.charAt(length - 1 - i);
            base += ((base | base) ^ base & 0x1dc) - (mix - ch);
            int depth = 4;
            // Four passes. Each one adds a combination of acc and base to mix and subtracts the
            // seed.
            while (depth-- > 0) {
                mix = mix + (acc - base - (base + acc)) + acc - (this.seed + acc);
            }
            int rot = Integer.rotateRight(acc, mix & 0x1f);
            mix = rot + (rot >>> (ch & 0x1f));
            freqs[((Integer.rotateLeft(base, 15) + mix ^ acc) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return freqs;
    }

    /**
     * Splits the capped prefix read backwards. A piece ends when the two low bits of the test
     * value are clear, so joining the pieces gives the reversed prefix.
     */
    public List<String> splitOnMask(String text) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int shift = 746102648;
        int probe = reversed ^ 0x2c789f78;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = safe.charAt(length - 1 - i);
            int cursor = base - ((shift + base) * 405 + (Integer.highestOneBit(shift) ^ probe));
            int current = shift + probe;
            base = cursor - (current * 27 + current);
            int depth = 1;
            // depth starts at 1, so this body runs once.
            while (depth-- > 0) {
                if (probe + probe > base) {
                    int temp = Integer.lowestOneBit(shift) ^ base;
                    shift = shift + this.seed + temp;
                } else {
                    probe -= (base + shift) * 613;
                }
            }
            probe += (shift | base) ^ shift & 0x109;
            int selector = (probe ^ ch) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    base = (this.seed | probe) ^ probe & 0x1be;
                } else {
                    probe += shift ^ probe ^ (this.seed + base) * 151;
                }
            } else {
                probe += this.seed * probe;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(shift, 18) ^ base ^ probe) & 3) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Counts trimmed tokens with a hex suffix of 0..31 derived from changing state, in the same
     * way as countStrings. A null token counts as the empty string with hash 0, and keys keep
     * first-insertion order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int alt = 746102756;
        int accum = reversed ^ 0x2c789fe4;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            int bias = token == null ? 0 : token.hashCode();
            int cursor = alt * bias + (state + bias) * 903;
            alt = (alt | cursor) ^ alt & 0x39e ^ accum - alt;
            state = cursor ^ bias + cursor;
            // Three passes. Each one updates alt from the bit-reversed seed and shifts accum into
            // state.
            for (int k = 0; k < 3; k++) {
                alt += (Integer.reverse(this.seed) ^ alt) - (alt ^ accum);
                state ^= accum >>> (alt & 0x1f);
            }
            String combined = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(alt, 17) - accum ^ state) & 0x1f);
            Integer existing = map.get(combined);
            map.put(combined, existing == null ? 1 : (existing.intValue() + 1));
        }
        return map;
    }

    /**
     * Returns the gcd of two positive cursors, built from a and b plus small offsets, XOR-ed with
     * a mix of tail, offset and accent.
     */
    public long pairHashThree(int a, int b) {
        int folded = a ^ b ^ seed;
        int primary = Integer.reverseBytes(folded) ^ 0x2c78a1ff;
        int offset = 0x2c78a1ff ^ ((seed | folded) ^ folded & 0x2ce) + (0x2c78a1ff ^ a);
        for (int k = 0; k < 2; k++) {
            primary += (primary ^ primary) - ((primary | primary) ^ primary & 0x142);
        }
        int accent = primary ^ (folded ^ folded);
        int tail = folded + (seed ^ folded);
        // Each added offset is 1..256, so both cursors are at least 1 and the remainder loop ends
        // with the gcd in previous.
        long cursorA = Math.abs((long) a) + (tail & 0xff) + 1L;
        long cursorB = Math.abs((long) b) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = cursorA;
            cursorA = cursorB;
            if (cursorA == 0L) {
                return previous ^ (tail ^ Integer.rotateLeft(offset, 10) - accent);
            }
            cursorB = previous % cursorA;
        }
    }

    /**
     * Derives one int per capped element, then selection-sorts them as selectionSortInts does,
     * ascending or, when the flag is set, descending.
     */
    public int[] sortIntsByOrder(int[] values, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int accum = 746103433;
        int second = bits ^ 0x2c78a289;
        int width = values == null ? 0 : Math.min(values.length, 32);
        int[] buffer = new int[width];
        for (int idx = 0; idx < width; idx++) {
            int val = values[idx];
            int mask = state + (Integer.bitCount(this.seed) ^ state);
            int branch = accum + accum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    accum ^= (mask ^ second) - Integer.rotateRight(mask, val & 0x1f);
                } else {
                    second ^= mask << (second & 0x1f);
                }
            } else {
                accum -= mask + accum;
            }
            int next = accum - (mask ^ second ^ second - this.seed);
            second -= ((next | second) ^ next & 0x15f) + ((val | second) ^ second & 0x315);
            accum = next - (second - mask ^ ((second | next) ^ second & 0x395));
            state = mask ^ mask + second;
            buffer[idx] = Integer.rotateLeft(accum, 1) + second ^ state;
        }
        for (int vacant = 0; vacant < width; vacant++) {
            int winner = vacant;
            for (int t = vacant + 1; t < width; t++) {
                if (descending ? buffer[t] > buffer[winner] : buffer[t] < buffer[winner]) {
                    winner = t;
                }
            }
            int cargo = buffer[vacant];
            buffer[vacant] = buffer[winner];
            buffer[winner] = cargo;
        }
        return buffer;
    }

    /**
     * Splits the capped prefix read backwards. A piece ends when bits 1 and 2 of the test value
     * are both clear (& 6 == 0). Joining the array gives the reversed prefix.
     */
    public String[] tokenizeAlt(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int streak = 746103348;
        int current = bits ^ 0x2c78a234;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = safe.charAt(length - 1 - idx);
            int base = state - current * streak;
            int value = current ^ ((streak | base) ^ streak & 0xa6);
            streak ^= value * this.seed;
            int branch = base - base & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch == 1) {
                    streak = Integer.highestOneBit(streak) ^ base ^ base - ch;
                } else if (branch == 2) {
                    base ^= this.seed ^ streak;
                } else {
                    value -= streak + ch;
                }
            } else {
                value = base + streak;
                value -= base * ch;
            }
            current = value + ((value >> (ch & 0x1f)) + (value - this.seed));
            state = Integer.rotateLeft(base, current & 0x1f);
            // rounds was set to 2 before the branch, so this runs two passes.
            while (rounds-- > 0) {
                int mixed = current + (streak + current ^ ((current | state) ^ current & 0x369));
                current = mixed ^ ((streak + streak) * 951 ^ mixed << (mixed & 0x1f));
            }
            b.append(ch);
            if (((Integer.rotateLeft(streak, 18) - current ^ state) & 6) == 0) {
                tokens.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            tokens.add(b.toString());
        }
        return tokens.toArray(new String[0]);
    }

    /**
     * Maps each capped element to one int. meso, chain and state carry forward across elements.
     */
    public int[] mixIntsRotate(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int meso = 746102637;
        int chain = reversed ^ 0x2c789f6d;
        int width = values == null ? 0 : Math.min(values.length, 32);
        int[] output = new int[width];
        for (int i = 0; i < width; i++) {
            int item = values[i];
            int counter = meso + (Integer.rotateRight(meso, chain & 0x1f) ^ meso + state);
            state += Integer.lowestOneBit(counter) ^ state;
            int rounds = 4;
            int shifted;
            // Four passes. shifted keeps the value from the last pass, and the chain update reads
            // it.
            do {
                shifted = state << (state & 0x1f);
                state = (state | shifted) ^ shifted & 0x345;
            } while (--rounds > 0);
            chain = Integer.rotateRight(shifted, shifted & 0x1f) ^ (Integer.lowestOneBit(state) ^ state);
            meso = counter ^ Integer.rotateLeft(state, item & 0x1f) - ((state | state) ^ state & 0x22c);
            output[i] = Integer.rotateLeft(meso, 6) ^ state ^ chain;
        }
        return output;
    }

    /**
     * Counts the capped prefix into 10 bins. Each character adds 1..4 to one bin picked by a
     * sign-cleared value % 10.
     */
    public int[] bucketChars10(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int ctr = 746102869;
        int mix = reversed ^ 0x2c78a055;
        String safe = text == null ? "" : text;
        int span = Math.min(safe.length(), 64);
        int[] tallies = new int[10];
        for (int i = 0; i < span; i++) {
            char ch = safe.charAt(i);
            int acc = (ctr - (mix * ch + (mix + mix)) + ch) * 103 - (state + ch);
            for (int k = 0; k < 2; k++) {
                mix ^= state >>> (this.seed & 0x1f);
                acc = (acc ^ acc) - (mix - k);
            }
            mix = Integer.rotateRight(acc, state & 0x1f);
            // mix - 1 >= mix only when mix is Integer.MIN_VALUE, because subtracting 1 then wraps
            // to Integer.MAX_VALUE. Every other mix takes the rotate branch.
            if (mix - 1 >= mix) {
                state ^= acc - ch + (mix + mix) * 645;
            } else {
                state += Integer.rotateLeft(state, state & 0x1f);
            }
            ctr = acc - (this.seed + state);
            tallies[((Integer.rotateLeft(ctr, 11) ^ state ^ mix) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return tallies;
    }

    /**
     * Groups the capped elements under keys 0..6 in a TreeMap, so iteration runs in ascending key
     * order. Each element is stored as val ^ span. The key comes from state and span, which never
     * read the element.
     */
    public Map<Integer, List<Integer>> groupByBucketSorted(int[] values) {
        int state = this.seed;
        int span = Integer.bitCount(state) ^ 0x2c789f6d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int val = values[i];
            state = state & 0xe5 ^ (state | state) ^ Integer.rotateLeft(746102637, span & 0x1f);
            span = this.seed + 746102637 + (746102637 - state);
            // Four passes, which add 4 * state to span.
            for (int k = 0; k < 4; k++) {
                span += state;
            }
            int bucket = ((Integer.rotateLeft(746102637, 2) + span ^ state) & 0x7fffffff) % 7;
            List<Integer> group = out.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                out.put(bucket, group);
            }
            group.add(Integer.valueOf(val ^ span));
        }
        return out;
    }

    /**
     * Scans the capped elements and returns the index of the last element whose derived value
     * equals target, because a later match overwrites idx. It returns -1 when nothing matches or
     * the array is null or empty.
     */
    public int findIndex(int[] values, int target) {
        int hash = seed ^ target;
        int reversed = Integer.reverseBytes(hash);
        int mix = 746102661;
        int guard = reversed ^ 0x2c789f85;
        int span = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < span; i++) {
            int item = values[i];
            if (Integer.rotateLeft(mix, guard & 0x1f) != 8) {
                mix = (mix ^ mix * hash) + (Integer.reverse(seed) ^ guard);
            } else {
                guard = hash - guard;
            }
            int ctr = hash + (((guard | guard) ^ guard & 0x3c) + (guard - mix));
            guard ^= guard - item;
            int folded = mix ^ (Integer.reverseBytes(item) ^ mix);
            mix = folded + Integer.rotateRight(folded, ctr & 0x1f);
            hash = ctr - (mix + ctr - Integer.rotateLeft(mix, seed & 0x1f));
            // Evaluated as ((rotateLeft(mix, 26) + guard) ^ hash) == target, using state built
            // from every element up to and including this one.
            if ((Integer.rotateLeft(mix, 26) + guard ^ hash) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Folds the capped array into one long, visiting elements from the last of the prefix back to
     * the first. An empty or null array returns the packing of the starting guard, chain and
     * state.
     */
    public long foldLongsReverse(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int guard = 746103443;
        int chain = bits ^ 0x2c78a293;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long val = values[(count - 1) - idx];
            // The long is folded to 32 bits by XOR-ing its halves. Only the low five bits of the
            // fold are used, as the shift distance for state.
            chain = (chain ^ state) + (state << ((int) (val ^ val >>> 32) & 0x1f));
            // guard * chain wraps, so the ternary takes the fallback arm only when that product is
            // exactly zero, for example when chain is 0.
            int mixed = guard ^ (guard * chain != 0 ? Integer.rotateLeft(chain, state & 0x1f) : guard - state + (Integer.highestOneBit(chain) ^ guard));
            guard = mixed + (mixed * state - (chain ^ this.seed));
            state -= state >>> (this.seed & 0x1f);
        }
        return (long) (Integer.rotateLeft(guard, 28) - chain ^ state) << 32 ^ guard & 0xffffffffL;
    }
}
