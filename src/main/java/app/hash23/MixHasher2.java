/*
 * Seeded bit-mixing routines turn ints, longs, doubles, byte arrays, strings, int grids and string
 * maps into hashes, match indexes, printable codes, bucket tallies, sorted arrays or re-keyed
 * maps. Each method starts from the public seed field and keeps its own local accumulators. It
 * folds each input element into them through rotations, byte and bit reversals, multiplications
 * and XORs, and int overflow wraps silently. No method writes seed or any other field, so calls
 * share no state and need no order, but reassigning seed changes every later result. Inputs are
 * bounded before looping (32 array elements, 64 characters, 16 by 16 grid cells), and null inputs
 * are treated as empty.
 */
package app.hash23;

import app.hash133.IntegerHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher2 {
    /**
     * Read by every method and written by none of them; because it is public and not final,
     * reassigning it between calls changes every output, so callers that compare results must use
     * the same seed value.
     */
    public int seed = 68587;
    /**
     * Final, so the value assigned in the no-argument constructor is the only value it ever holds.
     */
    public final long baseKey;

    /**
     * Assigns only baseKey and leaves seed at its field initializer, so every new instance gives
     * identical outputs until a caller reassigns seed.
     */
    public MixHasher2() {
        baseKey = 755008141L;
    }

    /**
     * Hashes one int by XOR-ing it with seed, deriving a bit-count term and a rotation amount from
     * x, then running three rounds that either fold a rotated key into mixed or stir acc, chosen
     * by comparing mixed + acc with acc under wrapping arithmetic.
     */
    public int mixValue(int x) {
        int key = seed ^ x;
        int bits = Integer.bitCount(key) ^ 0x2d008346;
        int acc = bits ^ bits * bits + (key + key) * 325;
        // Only the low five bits of x choose the rotation, so x = 37 and x = 5 both give shift 5
        // and rotate the constant the same way.
        int shift = x & 0x1f;
        int base = 755008326 - Integer.rotateRight(755008326, shift);
        int spread = base + (Integer.reverse(acc) ^ base);
        int mixed = spread ^ (spread >> (spread & 0x1f) ^ key - key);
        int rounds = 3;
        // The body runs exactly three times because rounds is pre-decremented after each pass: 3,
        // 2, 1, then the test sees 0 and stops.
        do {
            if (mixed + acc <= acc) {
                mixed -= Integer.rotateRight(key, shift) ^ mixed - x;
            } else {
                acc ^= seed * acc + (key ^ key);
            }
        } while (--rounds > 0);
        // Addition binds tighter than XOR, so this reads rotateLeft(mixed, 26) XOR (key + ((mixed
        // ^ key) + mixed * key)) XOR acc.
        return Integer.rotateLeft(mixed, 26) ^ key + ((mixed ^ key) + mixed * key) ^ acc;
    }

    /**
     * Hashes one int in three phases: a two-bit branch picks one of four ways to set acc or key, a
     * four-pass loop advances sum and acc, and a final rotation combines them with a tail built
     * from the byte-reversed seed.
     */
    public int mixOne(int x) {
        int key = seed ^ x;
        int bitCount = Integer.bitCount(key);
        int acc = 755008989;
        int mix = bitCount ^ 0x2d0085dd;
        int t = mix + ((mix + mix) * 51 - ((mix | key) ^ mix & 0x34c));
        // Masking with 3 yields 0 to 3 even when the operand is negative, e.g. -6 & 3 = 2, so
        // exactly one of the nested cases below runs.
        int branch = (Integer.bitCount(seed) ^ t) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    key += branch != 3 ? t & 0x1aa ^ (t | 0x2d0085dd) : t ^ Integer.reverseBytes(key) ^ 755008989 - seed;
                } else {
                    acc = 0x2d0085dd ^ t + 755008989 - (t + key);
                }
            } else {
                acc = 0x2d0085dd ^ (seed + key) * 69;
            }
        } else {
            // Java takes int shift counts mod 32 and the mask makes that explicit; key & 0x1f = 31
            // would leave only the constant's lowest bit, placed in the sign position.
            acc = 755008989 << (key & 0x1f);
        }
        int sum = acc + key;
        // Each pass adds key ^ x to sum (the sum ^ sum term is zero), so after four passes sum
        // equals acc + key + 4 * (key ^ x) with wrap-around, using acc from before the loop.
        for (int i = 0; i < 4; i++) {
            sum += (sum ^ sum) + (key ^ x);
            acc ^= acc + acc + Integer.rotateLeft(acc, key & 0x1f);
        }
        // The tail mixes the final acc rotation with sum and the byte-reversed seed, and it is
        // subtracted twice in the return expression, once inside the rotation and once outside.
        int tail = Integer.rotateLeft(acc, key & 0x1f) + (sum ^ Integer.reverseBytes(seed));
        return key ^ Integer.rotateLeft(acc + (key >> (acc & 0x1f)) - (seed + tail), 26) - tail;
    }

    /**
     * The two arguments enter only through a ^ b ^ seed, so swapping them gives the same result
     * and any pairs with equal XOR collide, e.g. (3, 5) and (1, 7) both give 6.
     */
    public int mixInts(int a, int b) {
        int key = a ^ b ^ seed;
        int reversed = Integer.reverse(key) ^ 0x2d0085e4;
        int base = 755008996 - (key * key + (key - key));
        int acc = key + Integer.rotateLeft(reversed, key & 0x1f) ^ base + reversed;
        for (int i = 0; i < 4; i++) {
            // In wrapping arithmetic base + base == base holds only when base is zero, so the
            // first branch runs only then; otherwise reversed is rewritten with the loop index i
            // on each of the four passes.
            if (base + base == base) {
                acc ^= base >> (base & 0x1f) ^ (acc + reversed) * 831;
            } else {
                reversed = reversed * i ^ base + i;
            }
        }
        // A single pass: rounds starts at 1, the body runs once with next = 0, and the following
        // check sees 0 and returns the combined value.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return acc ^ Integer.rotateLeft(base, 1) + reversed;
            }
            reversed += (acc | reversed) ^ acc & 0x103;
            acc += seed ^ acc;
            rounds = next;
        }
    }

    /**
     * Scans at most 32 elements, evolving key and mix from seed, target and each element, and
     * records i whenever the derived value equals target; later hits overwrite earlier ones, so
     * the last matching index is returned, or -1 for null, empty or no match.
     */
    public int findIndex(int[] xs, int target) {
        int key = seed ^ target;
        int mix = Integer.bitCount(key) ^ 0x2d008465;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // Both steps are computed from key and mix before key changes, and each is scaled by
            // the same constant, so the inner loop leaves key reduced by (step0 + step1) times
            // that constant under wrapping.
            int[] steps = {(key + mix) * 403, (mix | 0x2d008465) ^ mix & 0x2e9};
            for (int k = 0; k < 2; k++) {
                key -= steps[k] * 755008613;
            }
            int t = mix ^ seed * 755008613;
            mix = t + (Integer.rotateRight(key, t & 0x1f) ^ Integer.rotateLeft(755008613, seed & 0x1f));
            // Each element is added into key here, so the test for element i depends on every
            // earlier element as well as xs[i].
            key += x + mix ^ (755008613 + mix) * 117;
            if ((Integer.rotateLeft(755008613, 2) + mix ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Same contract as findIndex: returns the last index whose derived value equals target, or -1,
     * scanning at most 32 elements; only the mixing steps differ.
     */
    public int indexOfMatch(int[] xs, int target) {
        int reverseBytes = Integer.reverseBytes(seed ^ target);
        int acc = 755008232;
        int mix = reverseBytes ^ 0x2d0082e8;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // acc >> (acc & 0x1f) is an arithmetic shift, so a negative acc keeps its sign bits
            // and stays negative or -1.
            int t = (Integer.reverse(seed) ^ acc) + (acc >> (acc & 0x1f));
            int u = t ^ (t ^ acc ^ t - mix);
            int pivot = u - ((seed ^ u) - (u - acc));
            int rounds = 4;
            // Four rounds, each either updating acc with a shift taken from the element's low five
            // bits or updating mix, depending on whether lowestOneBit(mix) ^ pivot falls below
            // pivot.
            do {
                if ((Integer.lowestOneBit(mix) ^ pivot) < pivot) {
                    acc ^= seed + mix - (acc >>> (x & 0x1f));
                } else {
                    mix -= (mix | acc) ^ mix & 0xf1 ^ Integer.rotateRight(acc, seed & 0x1f);
                }
            } while (--rounds > 0);
            mix -= (Integer.highestOneBit(seed) ^ acc) + (x ^ pivot);
            // Subtraction binds tighter than XOR, so the test is (rotateLeft(acc, 21) - mix) ^
            // pivot against target.
            if ((Integer.rotateLeft(acc, 21) - mix ^ pivot) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Tallies the first 64 characters into seven weighted buckets: each character adds 1 to 4 (the
     * low two bits of mix plus one) to the bucket chosen by the state, so the array sums to
     * between n and 4n; null or empty input yields seven zeros.
     */
    public int[] countBuckets(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 755008150;
        int mix = reverseBytes ^ 0x2d008296;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = mix + (mix - c ^ acc << (this.seed & 0x1f)) ^ state;
            // The left side keeps only bits outside the 0x35d mask from t | state plus masked bits
            // of t, so small results that select the first branch are rare; that branch also feeds
            // c into state.
            if (((t | state) ^ t & 0x35d) < 28) {
                t -= (state >>> (c & 0x1f)) + (acc ^ c);
                state += c * acc;
            } else {
                acc += t - state;
            }
            mix = t ^ (t + t) * 489 - Integer.rotateRight(acc, acc & 0x1f);
            // Clearing the sign bit before % 7 keeps the index in 0..6; without it a negative
            // value such as -3 would give -3 % 7 = -3 and an out-of-bounds index.
            counts[((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the greatest common divisor of two values built from |a| and |b|, XOR-ed with a mix
     * of x, t and base so the result also depends on seed.
     */
    public long gcdHash(int a, int b) {
        int[] trio = new int[2];
        int x = a ^ b ^ this.seed;
        int r = Integer.reverse(x) ^ 0x2d008311;
        int state = this.seed;
        Integer.rotateLeft(r, x & 0x1f);
        Integer.lowestOneBit(this.seed);
        int current = this.seed;
        int base = (755008273 - ((x ^ state) + (x >> (state & 0x1f)))) * current;
        int t = base - current ^ (Integer.highestOneBit(x) ^ x);
        trio[0] = x - t;
        trio[1] = (base + t) * 413;
        // Each pass subtracts a term built from one trio element, so t after the loop depends on
        // both x - t and (base + t) * 413 as they stood before it.
        for (int i = 0; i < 2; i++) {
            t -= ((trio[i] | x) ^ x & 0x1fc) - (base - x);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding a byte plus one makes both operands at least 1, so the loop below ends with a
        // positive gcd.
        long first = Math.abs((long) a) + (x & 0xff) + 1L;
        long second = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // With first = 12 and second = 18: tmp 12, first 18, second 12; tmp 18, first 12,
            // second 6; tmp 12, first 6, second 0; tmp 6, first 0, so 6 is returned mixed with x,
            // t and base.
            long tmp = first;
            first = second;
            if (first == 0L) {
                return tmp ^ (x ^ Integer.rotateLeft(t, 14) ^ base);
            }
            second = tmp % first;
        }
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output length is
     * min(length, 64); each output character depends on every earlier input character through
     * state, acc and mix.
     */
    public String scrambleText(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 755008904;
        int mix = reverseBytes ^ 0x2d008588;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Only the character's low five bits choose rotations and shifts, so 'A' (65) and 'a'
            // (97) both give 1 here; the full character still enters acc and state below.
            int shift = c & 0x1f;
            int t = state ^ Integer.rotateLeft(mix, shift) - (this.seed ^ mix);
            // Three passes, each either XOR-ing acc with acc minus c or adding mix, depending on
            // how t minus seed compares with the acc left by the previous pass.
            for (int j = 0; j < 3; j++) {
                if (t - this.seed > acc) {
                    acc ^= acc - c - (t - t);
                } else {
                    acc += mix;
                }
            }
            mix = mix + (t - this.seed ^ ((t | acc) ^ t & 0x94)) - (t >>> (acc & 0x1f));
            int u = t ^ t >> shift;
            state = u ^ ((c + acc) * 571 ^ (u ^ mix));
            // Masking with 0x3f and adding 32 keeps every output code in 32..95, from space to
            // underscore; a masked value of 33 yields 'A' (65).
            out.append((char) (((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Same shape as scrambleText, one printable character per input character up to 64, but with a
     * different seed preparation and update chain, so the two methods give different codes for the
     * same text.
     */
    public String scrambleChars(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 755008574;
        int mix = reverse ^ 0x2d00843e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = state - (state + mix);
            int u = t ^ mix * t;
            int current = this.seed;
            acc -= (acc + current) * 51;
            // Compares mix shifted by u's low five bits with u itself; only on equality do acc and
            // mix absorb u and the seed, otherwise mix is shifted by the character's low bits.
            if (mix << (u & 0x1f) == u) {
                acc += (mix + current) * 185 ^ (u ^ u);
                mix ^= (current + u) * 891;
            } else {
                mix += mix - mix - (mix >>> (c & 0x1f));
            }
            state = u + (Integer.rotateRight(mix, c & 0x1f) ^ u - c);
            // Three passes feed c into state and then state plus acc into mix, so for a zero
            // character state is unchanged here while mix still moves.
            for (int j = 0; j < 3; j++) {
                state ^= mix * c;
                mix += (state + acc) * 865;
            }
            out.append((char) (((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters into chunks while reading from the last of them back to the
     * first, so each chunk holds its characters in reverse order and joining all chunks gives that
     * prefix reversed.
     */
    public String[] splitChunks(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 755008953;
        int mix = bitCount ^ 0x2d0085b9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int k = 4;
            do {
                // Four passes with k = 4, 3, 2, 1; because the product wraps, the first branch
                // runs only when (mix + k) * 401 equals 10, otherwise state absorbs mix * acc.
                if ((mix + k) * 401 == 10) {
                    acc = ((this.seed | acc) ^ acc & 0x29) + (Integer.highestOneBit(acc) ^ mix);
                } else {
                    state ^= mix * acc;
                }
            } while (--k > 0);
            int t = state - (mix + acc ^ Integer.rotateRight(acc, ch & 0x1f));
            state = t + (acc * acc - ((acc | t) ^ acc & 0x3c));
            int u = acc - mix * mix;
            mix = state - mix + state * u;
            acc = u ^ mix - u - (u + state) * 157;
            cur = cur.append(ch);
            // A chunk closes when the low three bits of the mixed value are zero; the builder's
            // text is stored and a fresh builder starts the next chunk.
            if (((Integer.rotateLeft(acc, 1) + mix ^ state) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes characters left after the last cut so none are lost; empty or null input never
        // appends and yields an empty array.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces one long per element, up to 32, where out[i] is the running XOR of per-element
     * words; state flows forward only, so two arrays sharing their first k elements share their
     * first k outputs.
     */
    public long[] prefixHashes(int[] xs) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 755008181;
        int mix = reverse ^ 0x2d0082b5;
        int i = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        long[] out = new long[n];
        long mix64 = 0L;
        for (; i < n; i++) {
            int cand = xs[i];
            int current = this.seed;
            // The comparison uses the wrapped product state * seed, so which branch runs can flip
            // when the product overflows into negative values.
            if (state * current < acc) {
                mix = mix - Integer.rotateRight(acc, state & 0x1f) ^ (cand ^ state);
            } else {
                state = (state ^ current) - acc * acc;
            }
            int t = acc ^ Integer.rotateRight(mix, this.seed & 0x1f) - (state ^ state);
            mix = mix - Integer.rotateRight(t, state & 0x1f) + (t * state ^ ((this.seed | state) ^ state & 0x186));
            acc = t ^ (t + t) * 499;
            // Precedence groups this as ((long) word << 32) ^ (acc & 0xffffffffL): the high half
            // is the mixed word and the low half is acc zero-extended, so a negative acc does not
            // set the high bits.
            mix64 ^= (long) (Integer.rotateLeft(acc, 25) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = mix64;
        }
        return out;
    }

    /**
     * Folds each long to an int by XOR-ing its halves, e.g. 0x0000000100000002L becomes 3, and
     * walks the first 32 elements from the last to the first, so order matters.
     */
    public long hashLongs(long[] xs) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 755008171;
        int mix = reverse ^ 0x2d0082ab;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long cur = xs[n - 1 - i];
            int x = (int) (cur ^ cur >>> 32);
            // The seed's low five bits fix the rotation of state for every element, while acc and
            // the folded element enter through a scaled sum.
            int t = Integer.rotateLeft(state, this.seed & 0x1f) - (acc + x) * 687;
            int product = acc * x;
            acc = product & 0x361 ^ (product | mix);
            state = t - x + (acc - acc);
            Integer.lowestOneBit(acc);
            for (int j = 0; j < 4; j++) {
                acc ^= mix * state;
            }
        }
        // Same 64-bit packing as prefixHashes: the high word is the final rotation mix and the low
        // word is acc without sign extension.
        return (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters from last to first under a caller value XOR-ed into seed, so
     * equal text and mixSeed repeat a result only while seed is unchanged.
     */
    public int hashStringSeeded(String s, int mixSeed) {
        int key = mixSeed ^ this.seed;
        int reverse = Integer.reverse(key);
        int acc = 755008933;
        int mix = reverse ^ 0x2d0085a5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // reverseBytes moves the character's low byte into the top byte of the int before XOR
            // with key, so characters differing only in that byte change the high bits.
            int t = Integer.reverseBytes(c) ^ key;
            int state = this.seed;
            int u = acc + (t - (key >>> (state & 0x1f))) + (key - mix ^ mix + key);
            if (u - state <= u) {
                // Precedence shifts the whole sum key + (...) left by u & 0x1f, discarding bits
                // pushed past bit 31.
                key = key + (mix * c - (u + key)) << (u & 0x1f);
            } else {
                u -= Integer.reverseBytes(state) ^ key ^ u - u;
            }
            // key ^= key ^ u leaves key equal to u on every pass, so key exits this loop holding
            // u.
            for (int j = 0; j < 4; j++) {
                key ^= key ^ u;
            }
            mix += ((u | key) ^ u & 0x321) + Integer.rotateRight(mix, c & 0x1f);
            acc = u - ((key ^ c) - (key - c));
        }
        return Integer.rotateLeft(acc, 9) - mix ^ key;
    }

    /**
     * For each of the first 64 positions, acc is reset from key and three rounds either shift key
     * right by acc's low five bits or flip bits in acc; key then grows by a seed-shifted constant.
     */
    public int hashWithSeed(String s, int salt) {
        int key = salt ^ seed;
        int acc = Integer.reverseBytes(key) ^ 0x2d008474;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            acc = key + 755008628;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // seed + key is compared with next, which is 2, 1 and then 0, so the acc branch
                // runs only when that wrapped sum equals one of those small values.
                if (seed + key != next) {
                    key ^= key >>> (acc & 0x1f);
                } else {
                    acc ^= 0x2d0;
                }
                rounds = next;
            }
            key += 755008628 >>> (seed & 0x1f);
        }
        return Integer.rotateLeft(755008628, 22) ^ key ^ acc;
    }

    /**
     * Mixes the first 64 characters in reading order with a caller value XOR-ed into seed; each
     * character chooses a branch, then four rounds reshape u, which sets mix for the next
     * character.
     */
    public int hashStringMix(String s, int mixSeed) {
        int key = mixSeed ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 755008498;
        int mix = bitCount ^ 0x2d0083f2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Under wrapping arithmetic this reduces to key = (seed ^ key) - acc, so the earlier
            // key survives only through seed ^ key.
            key -= key + acc - (seed ^ key);
            int t = mix ^ ((mix | acc) ^ mix & 0x23e ^ ((mix | key) ^ mix & 0x5d));
            // Rotating key by the character's low five bits and masking with 3 selects the update:
            // 0 multiplies acc by t, 1 reduces acc, and 2 or 3 reduce key.
            int branch = Integer.rotateLeft(key, c & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key -= (key | acc) ^ key & 0x3a3;
                } else {
                    acc -= key * key + (acc - acc);
                }
            } else {
                acc *= t;
            }
            int u = t - ((key | t) ^ key & 0x382 ^ t * c);
            int rounds = 4;
            // Four rounds with rounds = 4, 3, 2, 1 visible to the second branch, which mixes that
            // count into u.
            do {
                if (u - key < key) {
                    u = key - u ^ u - seed;
                } else {
                    u += u ^ rounds;
                }
            } while (--rounds > 0);
            mix = u - (acc - c);
        }
        return Integer.rotateLeft(acc, 27) ^ key ^ mix;
    }

    /**
     * Encodes the first 64 characters in reading order into printable characters in 32..95, one
     * per input character; branch choice per character depends on mix and t.
     */
    public String encodeText(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 755008502;
        int mix = reverseBytes ^ 0x2d0083f6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state ^ state) != 10) {
                    state ^= state + state;
                } else {
                    int low = Integer.lowestOneBit(state) ^ state;
                    acc = acc + this.seed ^ low;
                }
                rounds = next;
            }
            // e keeps the low five bits of the character and is reused as the rotation of mix here
            // and of acc further down.
            int e = c & 0x1f;
            int t = Integer.rotateRight(mix, e) + (mix + c) * 581;
            // Masking with 3 makes the nested checks map 0 to a change of t, 1 to scaling acc by
            // c, 2 to a seed-dependent change of mix and 3 to adding acc ^ t into mix.
            int branch = ((mix | t) ^ mix & 0x309) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix -= t - t;
                        } else {
                            mix += acc ^ t;
                        }
                    } else {
                        mix ^= ((this.seed | acc) ^ acc & 0x301) - (acc + acc) * 9;
                    }
                } else {
                    acc *= c;
                }
            } else {
                t -= (acc + acc) * 733 - (t ^ mix);
            }
            // t - (t - seed) equals seed under wrapping arithmetic, so state restarts at seed at
            // this point for every character.
            state = t - (t - this.seed);
            mix -= Integer.rotateLeft(acc, e) ^ ((this.seed | state) ^ state & 0xe5);
            out.append((char) (((Integer.rotateLeft(acc, 18) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Emits one printable character per position for up to 64 positions, driven by three passes
     * that rotate mix by the seed's low five bits and fold mix into acc.
     */
    public String scrambleTextAlt(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 755008188;
        int mix = bitCount ^ 0x2d0082bc;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = state - (mix - acc - mix * mix);
            int k = 3;
            do {
                mix -= Integer.rotateRight(mix, this.seed & 0x1f);
                acc -= (acc + mix) * 23;
            } while (--k > 0);
            state = t - (t + acc) * 889 - (Integer.bitCount(mix) ^ mix);
            // As in the other string encoders, the masked value plus 32 stays within 32..95.
            out.append((char) (((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Reads the first 64 characters from last to first, so output position 0 is driven by the last
     * of them; each step feeds the character into acc through the three shift sources.
     */
    public String scrambleTextMix(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 755008296;
        int mix = reverseBytes ^ 0x2d008328;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The shift sources are filled after state and mix are updated for this character, and
            // only their low five bits are used in the acc loop.
            int[] shifts = new int[3];
            char x = s.charAt(n - 1 - i);
            state -= acc << (acc & 0x1f);
            int product = state * acc;
            int t = (mix ^ (mix ^ acc) - product) + (Integer.bitCount(state) ^ state);
            mix = t ^ state >> (t & 0x1f);
            shifts[0] = acc - x;
            shifts[1] = state - x;
            shifts[2] = product;
            for (int j = 0; j < 3; j++) {
                acc += (state ^ mix) + (acc >> (shifts[j] & 0x1f));
            }
            out.append((char) (((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes two ints where first also supplies a shift count (its low five bits) and
     * lowestOneBit(first), so unlike mixInts the arguments are not interchangeable.
     */
    public int mixPairAlt(int first, int second) {
        int tmp = second ^ first ^ seed;
        int mix2 = Integer.reverseBytes(tmp) ^ 0x2d0082ca;
        int mix3 = first & 0x1f;
        int firstMix = (mix2 << mix3) - 755008202 * tmp;
        // Two passes of the same update, each adding tmp, a scaled constant and an arithmetic
        // shift of tmp by the seed's low five bits into firstMix.
        int iter = 2;
        while (true) {
            int next = iter - 1;
            if (iter <= 0) {
                break;
            }
            firstMix = (firstMix ^ (Integer.lowestOneBit(first) ^ tmp) + (tmp + 755008202) * 527) + (tmp >> (seed & 0x1f));
            iter = next;
        }
        // Subtraction binds tighter than &, so the whole difference chain is computed first and
        // then masked with 0x1f; that five-bit value shifts the constant.
        int secondMix = (755008202 << ((tmp >> mix3) - (firstMix + 755008202)
                - (((0x2d0082ca | tmp) ^ 0x282) - (755008202 << (seed & 0x1f))) - ((tmp | tmp) ^ tmp & 0xe5) & 0x1f))
                - (Integer.bitCount(tmp) ^ tmp);
        return tmp ^ Integer.rotateLeft(755008202, 8) + secondMix;
    }

    /**
     * Hashes one int: a two-bit branch updates acc or h, a rotation test decides whether h absorbs
     * seed or mul absorbs h, and a final rotation by 23 combines mul and h.
     */
    public int mixSingle(int x) {
        int h = this.seed ^ x;
        int mul = ((0x2d00835a ^ Integer.reverse(h)) + x) * 545;
        int acc = mul * x;
        // Cases: 0 adds a seed-weighted term to acc, 1 rebuilds h from mul and acc, and 2 or 3
        // scale acc + x by 183.
        int branch = ((h | x) ^ h & 0x386) & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc = (acc + x) * 183;
            } else {
                h = mul >> (mul & 0x1f) ^ this.seed + acc;
            }
        } else {
            acc += h - x - (this.seed + h) * 357;
        }
        int mul2 = acc & 0x1f;
        // When h rotated right by acc's low five bits differs from mul, h is multiplied by seed
        // and mixed with its byte-reversed form; otherwise mul absorbs a left rotation of h.
        if (Integer.rotateRight(h, mul2) != mul) {
            int state = this.seed;
            h = h * state + (Integer.reverseBytes(state) ^ h);
            Integer.reverse(mul);
        } else {
            mul ^= Integer.rotateLeft(h, mul2) ^ (h ^ h);
        }
        return Integer.rotateLeft(Integer.highestOneBit(mul) ^ h ^ (mul + mul) * 23, 23) - mul ^ h;
    }

    /**
     * out[i] is a running difference: each element subtracts a 64-bit word from cumulative, so
     * out[i] depends on xs[0..i] and out[i] - out[i-1] is the negated word of element i.
     */
    public long[] cumulativeHashes(int[] xs) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 755008548;
        int mix = reverseBytes ^ 0x2d008424;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        long[] out = new long[n];
        long cumulative = 0L;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int x = xs[i];
            int t = acc - (mix - mix);
            int mixin = (t ^ mix) + Integer.rotateLeft(mix, t & 0x1f);
            int u = state * x ^ t;
            // parts[0] mixes the element through u with a shift taken from mixin and the
            // byte-reversed seed, while parts[1] depends only on seed and state.
            parts[0] = u ^ ((u | x) ^ u & 0x1a4 ^ u << (mixin & 0x1f)) ^ Integer.reverseBytes(this.seed);
            parts[1] = this.seed ^ state;
            for (int j = 0; j < 2; j++) {
                mixin = mixin + parts[j] + Integer.rotateRight(state, this.seed & 0x1f);
            }
            mix = (state >>> (this.seed & 0x1f)) + mixin;
            // Four passes with d = 4, 3, 2, 1 add a masked form of mix to state; acc keeps only
            // the last assignment, so it leaves the loop as mix ^ 1.
            int d = 4;
            do {
                state += (mix | mix) ^ mix & 0x97;
                acc = mix ^ d;
            } while (--d > 0);
            // Same layout as the other 64-bit results: acc zero-extended in the low half, the
            // mixed word shifted into the high half, combined by XOR before subtraction.
            cumulative -= acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32;
            out[i] = cumulative;
        }
        return out;
    }

    /**
     * The arguments enter only through a ^ b ^ seed, so mixPair(a, b) equals mixPair(b, a).
     */
    public int mixPair(int a, int b) {
        int k = a ^ b ^ this.seed;
        int r = Integer.reverse(k) ^ 0x2d008345;
        int t = r + k + (k - 755008325);
        int state = this.seed;
        int m = r & 0x2b3 ^ (r | k) ^ (k ^ state);
        int h = (state ^ k) - (k ^ Integer.reverse(k));
        // lowestOneBit(i) gives 0, 1, 2, 1 for i = 0..3, so each pass subtracts a slightly
        // different correction from the new m.
        for (int i = 0; i < 4; i++) {
            int step = m + (this.seed * t ^ (h ^ m));
            m = step - ((Integer.lowestOneBit(i) ^ step) + (step ^ i));
        }
        int tail = m - (Integer.rotateLeft(t, this.seed & 0x1f) + (m - t));
        return Integer.rotateLeft(t, 29) ^ h ^ tail;
    }

    /**
     * Scales each value by (k + 1) / (|mix| + 1) with k in 0..127 drawn from the state, so the
     * sign is kept, zero stays zero, NaN stays NaN, infinities stay infinite, and results shrink
     * when |mix| is large.
     */
    public double[] scaleDoublesMixed(double[] xs) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 755008620;
        int mix = reverse ^ 0x2d00846c;
        int i = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        double[] out = new double[n];
        for (; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits, so values differing only
            // in sign, exponent or high mantissa bits give the same lowBits.
            int lowBits = (int) Double.doubleToLongBits(xs[i]);
            int current = this.seed;
            acc += mix - current - (current + acc);
            int rounds = 1;
            // A single round: rounds starts at 1 and the body runs once with next = 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((this.seed + acc) * 895 >= mix) {
                    mix -= Integer.highestOneBit(state) ^ state;
                } else {
                    acc += mix - next + acc * state;
                }
                rounds = next;
            }
            mix ^= mix >> (state & 0x1f);
            int passes = 3;
            int t;
            int shift;
            // Three passes; the last pass leaves t and shift, which state uses after the loop.
            do {
                t = Integer.bitCount(lowBits) ^ acc;
                int u = (this.seed + t) * 525;
                shift = mix & 0x1f;
                acc += u ^ Integer.rotateLeft(acc, shift);
            } while (--passes > 0);
            state = t * this.seed - (mix >>> shift);
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Visits at most 16 rows and 16 cells per row in row-major order, skipping null rows; a null
     * or empty grid returns only the seed-derived starting state packed into a long.
     */
    public long hashMatrixMix(int[][] grid) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 755008170;
        int mix = reverseBytes ^ 0x2d0082aa;
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = grid[i];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    int v = grid[i][j];
                    for (int k = 0; k < 2; k++) {
                        // Two passes fold mix and state into acc before the cell value is read
                        // into t and u.
                        acc -= (acc | mix) ^ acc & 0x18 ^ (state + mix) * 169;
                    }
                    int t = state + (state + v ^ ((state | mix) ^ state & 0x312));
                    int u = t + (Integer.reverseBytes(v) ^ t);
                    acc ^= acc ^ acc;
                    state = u + (mix + acc);
                    mix += Integer.rotateLeft(acc, 0);
                }
            }
        }
        // High half: rotation of acc plus mix, XOR state; low half: acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same bounds as hashMatrixMix, but each row's first 16 cells are read from the right end back
     * to the left, so reversing a row changes the result.
     */
    public long hashMatrixAlt(int[][] grid) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 755008571;
        int mix = bitCount ^ 0x2d00843b;
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int rr = 0; rr < n; rr++) {
            int[] row = grid[rr];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int ii = 0; ii < m; ii++) {
                    int v = grid[rr][m - 1 - ii];
                    int t = mix ^ state - state + Integer.rotateLeft(mix, mix & 0x1f);
                    for (int k = 0; k < 4; k++) {
                        Integer.bitCount(acc);
                        t = (acc << (acc & 0x1f)) - (state ^ acc);
                    }
                    int current = this.seed;
                    // acc drops by a seed-weighted state each cell, and mix is then rebuilt from t
                    // and a masked acc.
                    acc -= (state + current) * 979;
                    mix = t ^ ((current | acc) ^ acc & 0x1c);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Row-major walk over at most 16 by 16 cells, skipping null rows; each cell's scaled value
     * drives mix, state and acc.
     */
    public long hashMatrix(int[][] grid) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 755008351;
        int mix = reverse ^ 0x2d00835f;
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = grid[r];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int c = 0; c < m; c++) {
                    int v = grid[r][c];
                    int scaled = (state + v) * 185;
                    int rotated = Integer.rotateLeft(scaled, 1) - Integer.rotateLeft(state, this.seed & 0x1f);
                    Integer.rotateLeft(mix, this.seed & 0x1f);
                    // Three passes add scaled, which equals mix += 3 * scaled under wrapping
                    // arithmetic.
                    for (int k = 0; k < 3; k++) {
                        mix += scaled;
                    }
                    int folded = Integer.reverseBytes(this.seed) ^ mix;
                    int summed = rotated + v;
                    int offset = scaled - (folded ^ summed);
                    mix ^= mix << (offset & 0x1f);
                    // Addition binds tighter than XOR, so state = mix ^ v ^ (rotated + (rotated +
                    // mix - summed * 877)).
                    state = mix ^ v ^ rotated + (rotated + mix - summed * 877);
                    acc = (mix + mix) * 523 + offset;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 10) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads each row's first 16 cells from right to left, skipping null rows; each cell runs a
     * branch, three acc passes and a final shift mix of acc.
     */
    public long hashGrid(int[][] grid) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 755009081;
        int mix = bitCount ^ 0x2d008639;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = grid[row][cols - 1 - col];
                    mix -= Integer.rotateLeft(mix, mix & 0x1f);
                    int branch = (acc ^ acc) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                acc -= ((acc | state) ^ acc & 0x23b) + (mix - state);
                            } else {
                                acc = acc & 0x37f ^ (acc | acc);
                            }
                        } else {
                            state += mix - cell;
                        }
                    } else {
                        acc ^= state + acc;
                    }
                    int t = state + (this.seed * mix - (state - acc));
                    int u = t ^ t >> (t & 0x1f);
                    // Three passes each rebuild acc from a doubled, scaled acc minus a term that
                    // depends on mix and u.
                    for (int g = 0; g < 3; g++) {
                        int v = (acc + acc) * 315;
                        acc = v - (((mix | u) ^ mix & 0x2ad) + (mix + v) * 79);
                    }
                    state = (this.seed ^ acc) + (cell ^ mix);
                    // Unsigned and left shifts use different five-bit counts from mix and acc, so
                    // acc can lose high or low bits depending on both.
                    acc = (acc >>> (mix & 0x1f)) - (acc << (acc & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same scaling contract as scaleDoublesMixed, with the factor (k + 1) / (|nt| + 1) and k in
     * 0..127, so sign, zero and NaN inputs carry through.
     */
    public double[] scaleDoubles(double[] xs) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 755008799;
        int nt = bitCount ^ 0x2d00851f;
        int i = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        double[] out = new double[n];
        for (; i < n; i++) {
            int s = (int) Double.doubleToLongBits(xs[i]);
            // The low 32 bits of the element's bit pattern decide whether nt absorbs a rotation of
            // state or a product with those bits.
            if ((state ^ s) < nt) {
                nt ^= nt - s - Integer.rotateLeft(state, nt & 0x1f);
                state ^= nt * nt;
            } else {
                nt ^= nt * s;
            }
            int m = acc + (nt + s) * 951;
            int yt = 4;
            do {
                // Four rounds each either rebuild state from the byte-reversed m or shift m by
                // state's low five bits and subtract.
                if ((Integer.highestOneBit(state) ^ nt) <= nt) {
                    state = Integer.reverseBytes(m) ^ nt;
                } else {
                    m -= m << (state & 0x1f);
                }
            } while (--yt > 0);
            int qs = state + ((m | s) ^ m & 0x3e);
            acc = m - Integer.rotateLeft(m, m & 0x1f);
            state = qs ^ (s + qs) * 325;
            out[i] = xs[i] * (((Integer.rotateLeft(acc, 29) - nt ^ state) & 0x7f) + 1.0) / (Math.abs((double) nt) + 1.0);
        }
        return out;
    }

    /**
     * Returns a LinkedHashMap in the input's iteration order, with each key rewritten as pre + key
     * + hex suffix and each value as String.valueOf of the old one; null keys or values become
     * "null", a null map gives an empty map, a null prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String pre) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 755008275;
        int m = bitCount ^ 0x2d008313;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (pre == null) {
            pre = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hashy = k.hashCode();
            // Four rounds that reduce acc or state depending on whether seed * m equals state;
            // they run before the key's hash is used.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (this.seed * m != state) {
                    acc -= (acc | m) ^ acc & 0x2cf;
                } else {
                    state -= state * acc;
                }
                rounds = next;
            }
            int t = m ^ m * acc;
            state = state + t - t * acc;
            if (acc * state < hashy) {
                int current = this.seed;
                state ^= (acc + current) * 623;
                acc ^= current + t;
            } else {
                t -= Integer.rotateLeft(t, this.seed & 0x1f);
            }
            int u = t - (hashy ^ state);
            m = u ^ Integer.rotateLeft(u, acc & 0x1f);
            // The suffix depends on all entries visited so far, so the same key can get different
            // suffixes at different positions; toHexString gives 1 to 8 lowercase digits, and if
            // two composed keys coincide put keeps the later value.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 8) - m ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as prefixKeys (order kept, values stringified, null map gives empty map) but
     * with a different suffix chain, so suffixes differ between the two methods.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String pre) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 755008222;
        int m = reverseBytes ^ 0x2d0082de;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (pre == null) {
            pre = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int q = k.hashCode();
            // Two passes with x = 0 then 1; on the first the test compares 0 with m, so the branch
            // taken depends on the sign of m.
            for (int x = 0; x < 2; x++) {
                if (state * x >= m) {
                    h += h + state ^ m << (q & 0x1f);
                } else {
                    state ^= this.seed * h;
                }
            }
            int sum = state + h;
            m = sum * 679 - sum;
            h ^= (h << (state & 0x1f)) - m * h;
            state -= Integer.lowestOneBit(state) ^ state ^ (Integer.bitCount(state) ^ state);
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h, 19) ^ state ^ m), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as prefixKeys; here the key's hash feeds both the branch test and,
     * byte-reversed, the new state.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> input, String pre) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 755009118;
        int m = reverse ^ 0x2d00865e;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (pre == null) {
            pre = "";
        }
        for (Map.Entry<String, String> en : input.entrySet()) {
            String key = String.valueOf(en.getKey());
            int q = key.hashCode();
            if (m - q >= state) {
                int current = this.seed;
                m = (m ^ state * current) - (current * h ^ state + state);
            } else {
                m ^= state ^ m;
            }
            int t = state - (this.seed ^ state) ^ m >> (h & 0x1f);
            h += (Integer.bitCount(h) ^ h) + (m << (m & 0x1f));
            state = t ^ (Integer.reverseBytes(q) ^ t) + Integer.rotateRight(m, t & 0x1f);
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h, 1) ^ state ^ m), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and emits one printable character in 32..95
     * for each, so output position 0 comes from the last of them.
     */
    public String scrambleReversed(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 755008717;
        int mix = reverseBytes ^ 0x2d0084cd;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The wrapped product state * 783 is compared with mix; on inequality acc is shifted
            // right by the character's low five bits.
            if (state * 783 != mix) {
                acc ^= acc >>> (c & 0x1f);
            } else {
                state += acc - acc + ((state | acc) ^ state & 0x20f);
            }
            mix += Integer.reverseBytes(c) ^ mix;
            state -= Integer.rotateLeft(mix, state & 0x1f) - (mix ^ acc);
            acc = (acc | mix) ^ mix & 0x1b3 ^ state - c;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((this.seed | state) ^ state & 0x3cd) <= mix) {
                    mix += Integer.rotateRight(mix, acc & 0x1f) - state * c;
                } else {
                    acc = acc & 0x38 ^ (acc | next) ^ mix * state;
                }
                rounds = next;
            }
            out.append((char) (((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one int per position, up to 32, from a state chain started at the byte-reversed
     * seed, so output i also depends on the outputs before it.
     */
    public int[] transformInts(int[] xs) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 755009126;
        int mix = reverseBytes ^ 0x2d008666;
        int i = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        int[] out = new int[n];
        for (; i < n; i++) {
            int x = xs[i];
            mix ^= ((mix | acc) ^ mix & 0x3a8) - (acc + acc) * 77;
            int t = state - state * acc;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // In wrapping arithmetic mix * mix == mix holds only for mix 0 or 1, since one of
                // two adjacent numbers must carry all 32 factors of two, so the acc branch runs
                // only then and otherwise mix becomes t.
                if (mix * mix != mix) {
                    mix ^= t ^ mix;
                } else {
                    acc = acc >> (mix & 0x1f) ^ ((this.seed | mix) ^ mix & 0x23e);
                }
                rounds = next;
            }
            state = t ^ ((t | t) ^ t & 0x39 ^ (t ^ mix));
            out[i] = Integer.rotateLeft(acc, 1) + mix ^ state;
        }
        return out;
    }

    /**
     * Counts the first 32 names under keys made of the trimmed name plus a one or two digit hex
     * tag from the state; the LinkedHashMap keeps first-seen order, and a null name counts under
     * the tag alone.
     */
    public Map<String, Integer> countTagged(String[] names) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 755008339;
        int mix = reverse ^ 0x2d008353;
        int n = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String name = names[i];
            int hash;
            // A null name uses hash 0 for mixing and an empty prefix in the key, so it neither
            // throws nor collides with the text "null".
            if (name == null) {
                hash = 0;
            } else {
                hash = name.hashCode();
            }
            state = state + (this.seed ^ mix) + Integer.rotateLeft(acc, mix & 0x1f);
            int seedNow = this.seed;
            int rotateRight = Integer.rotateRight(state, seedNow & 0x1f);
            int seedRead = this.seed;
            mix = mix - ((state >> (seedNow & 0x1f)) + (state ^ acc)) ^ (rotateRight ^ (acc ^ seedRead));
            if (Integer.rotateLeft(acc, seedRead & 0x1f) != hash) {
                int seedCopy = this.seed;
                int t = acc ^ (acc ^ seedCopy) - (mix + seedCopy);
                acc = t - (hash * t + ((seedCopy | mix) ^ mix & 0x3b7));
            } else {
                acc ^= hash * mix + (state + mix);
            }
            String raw = names[i];
            // The masked tag is 0..31, so its hex form is one digit for 0..f and two for 10..1f; "
            // ab" and "ab" share the trimmed prefix but can get different tags.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x1f);
            // A key seen before has its count raised by one; otherwise it starts at 1, so all
            // counts sum to the number of names visited.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Returns the last index, among the first 32, whose derived value equals target, or -1; each
     * step depends on earlier elements through key, acc and mix.
     */
    public int findMatchIndex(int[] xs, int target) {
        int key = this.seed ^ target;
        int reverse = Integer.reverse(key);
        int acc = 755008569;
        int mix = reverse ^ 0x2d008439;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            // The three steps are snapshots taken before the subtraction loop, so subtracting step
            // 0 from acc does not change steps 1 and 2.
            int[] steps = new int[3];
            int x = xs[i];
            int state = this.seed;
            int t = key + (key ^ state ^ key << (state & 0x1f));
            int u = mix - (((acc | x) ^ acc & 0x1de) + (acc + x) * 309);
            acc = u + t + (state + u) * 699;
            mix = u - ((t + t) * 637 + (acc + x));
            steps[0] = Integer.rotateLeft(acc, x & 0x1f);
            steps[1] = t * acc;
            steps[2] = acc >> (acc & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc -= steps[k] ^ mix;
            }
            int current = this.seed;
            if (((acc | current) ^ acc & 0x293) <= 0) {
                mix ^= acc + x;
            } else {
                t -= acc >> (mix & 0x1f);
            }
            key = t + ((x ^ t) - current * acc);
            if ((Integer.rotateLeft(acc, 14) - mix ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes up to 32 ints into a new array, then sorts it; the returned values are sorted hashes,
     * so position no longer matches input position.
     */
    public int[] hashAndSort(int[] xs, boolean descending) {
        int acc = Integer.reverse(seed) ^ 0x2d008358;
        int start = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            Integer.reverseBytes(755008344);
            int t = Integer.rotateLeft(acc, seed & 0x1f) ^ acc - x;
            Integer.rotateRight(755008344, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc -= Integer.highestOneBit(755008344) ^ 0x2d008358;
            }
            int shifted = t + 755008344;
            // The low two bits of shifted * 221 pick the update: 0 XORs acc with the element plus
            // a constant, 1 mixes a rotation into t, 2 folds the element into acc, 3 subtracts t
            // from acc.
            int branch = shifted * 221 & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    t += Integer.rotateRight(t, t & 0x1f) - (t ^ acc);
                } else if (branch == 2) {
                    acc += acc - x ^ shifted;
                } else if (branch == 3) {
                    acc -= t ^ 0x2d008358;
                } else {
                    delta = Integer.rotateLeft(acc, 24) ^ (755008344 + acc) * 397;
                    acc ^= delta;
                }
            } else {
                delta = x + 755008344;
                acc ^= delta;
            }
            acc += t - acc ^ ((seed | t) ^ t & 0x15f);
            out[i] = Integer.rotateLeft(755008344, 21) - acc ^ t;
        }
        // selection sort: largest first when descending, smallest first otherwise
        int nextStart;
        // Ascending trace for [5, 2, 9]: start 0 picks index 1 and swaps to [2, 5, 9], start 1
        // keeps 5, start 2 has nothing to scan; descending gives [9, 2, 5] then [9, 5, 2]; strict
        // comparison keeps the earlier index on ties.
        for (; start < n; start = nextStart) {
            int scan;
            nextStart = scan = start + 1;
            int best = start;
            for (; scan < n; scan++) {
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Returns the gcd of two values built from |first| and |second|, XOR-ed with key, tail and
     * spread; a two-bit branch first adjusts acc or key.
     */
    public long gcdMix(int first, int second) {
        int key = first ^ second ^ this.seed;
        int bitCount = Integer.bitCount(key);
        int acc = 755008469;
        int mix = bitCount ^ 0x2d0083d5;
        // Shifting key unsigned by mix's low five bits and masking with 3 chooses between
        // reseeding acc, subtracting a constant from key, or adding a mixed step to key.
        int branch = key >>> (mix & 0x1f) & 3;
        int delta;
        if (branch != 0) {
            if (branch != 1) {
                int step;
                if (branch != 2) {
                    if (branch == 3) {
                        delta = mix >> (first & 0x1f);
                        acc = 755008469 + delta;
                    } else {
                        step = key - first + (mix + mix) * 279;
                        key += step;
                    }
                } else {
                    step = key - mix - (mix >>> (key & 0x1f));
                    key += step;
                }
            } else {
                key -= 635678521;
            }
        } else {
            delta = (this.seed + 755008469) * 549;
            acc = 755008469 + delta;
        }
        int product = key * first;
        int state = this.seed;
        int t = product - (acc + state);
        int spread = t ^ ((t + first) * 409 ^ acc >>> (first & 0x1f));
        int tail = acc - (Integer.rotateLeft(acc, state & 0x1f) + ((key | first) ^ key & 0x313));
        // Both operands are at least 1 and widened to long, so Euclid's loop below terminates with
        // a positive gcd even for Integer.MIN_VALUE inputs.
        long x = Math.abs((long) first) + (key & 0xff) + 1L;
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (key ^ Integer.rotateLeft(tail, 18) ^ spread);
            }
            y = prev % x;
        }
    }

    /**
     * Hashes up to 32 ints and then sorts the hashes with the same selection sort as hashAndSort.
     */
    public int[] mixAndSort(int[] xs, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 755008180;
        int mix = reverse ^ 0x2d0082b4;
        int start = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Each element enters only as a rotation count, so only its low five bits matter: 3
            // and 35 rotate acc identically and give the same output.
            int t = acc - (Integer.rotateRight(acc, xs[i] & 0x1f) + (mix + acc));
            int current = this.seed;
            int u = state + (t + current + current * state);
            state = u + ((t ^ t) <= 6 ? u + u : t + u + mix);
            acc = t ^ mix + mix + Integer.rotateRight(state, t & 0x1f);
            mix += acc * mix + (Integer.highestOneBit(acc) ^ mix);
            out[i] = Integer.rotateLeft(acc, 3) - mix ^ state;
        }
        // selection sort: largest first when descending, smallest first otherwise
        int nextStart;
        // Trace for descending [1, 3, 2]: start 0 picks index 1 giving [3, 1, 2], start 1 picks
        // index 2 giving [3, 2, 1], start 2 ends the sort.
        for (; start < n; start = nextStart) {
            int scan;
            nextStart = scan = start + 1;
            int best = start;
            for (; scan < n; scan++) {
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0..13 of a TreeMap, so keys iterate in ascending order;
     * each list holds x ^ mix values in encounter order, not the raw elements.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 755008195;
        int mix = bitCount ^ 0x2d0082c3;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // The branch uses state from the previous element, so it is seed-only for the first
            // element and then data-dependent.
            int branch = (Integer.bitCount(this.seed) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = ((state | x) ^ state & 0x3b1) - Integer.rotateLeft(acc, this.seed & 0x1f);
                        } else {
                            acc += state - x;
                        }
                    } else {
                        state -= Integer.rotateRight(mix, x & 0x1f) - (acc ^ state);
                    }
                } else {
                    state = Integer.rotateRight(mix, x & 0x1f);
                }
            } else {
                state = state >> (x & 0x1f) ^ acc >>> (mix & 0x1f);
            }
            mix = (state + x) * 861;
            acc ^= acc >> (x & 0x1f);
            state -= acc + state;
            int shift = acc & 0x1f;
            // state >> shift is an arithmetic shift by acc's low five bits; when it is below mix,
            // mix is rescaled, otherwise state absorbs reversed acc and rotated mix.
            if (state >> shift < mix) {
                mix = (mix + acc) * 699;
            } else {
                state = state ^ Integer.reverse(acc) ^ Integer.rotateLeft(mix, shift);
            }
            // Clearing the sign bit before % 14 keeps the bucket in 0..13 for negative mixes.
            int bucket = ((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7fffffff) % 14;
            List<Integer> members = groups.get(bucket);
            // A bucket's list is created on first use, so only buckets that receive at least one
            // value appear in the map.
            if (members == null) {
                members = new ArrayList<>();
                groups.put(bucket, members);
            }
            members.add(Integer.valueOf(x ^ mix));
        }
        return groups;
    }

    /**
     * Produces up to 32 bytes, one per position, from a key and mix chain started at salt ^ seed.
     */
    public byte[] maskBytes(byte[] data, int salt) {
        int key = salt ^ this.seed;
        int mix = Integer.reverse(key) ^ 0x2d008341;
        int i = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (; i < n; i++) {
            byte value = data[i];
            int t = key ^ 755008321 + mix;
            int u = mix ^ ((mix | mix) ^ mix & 0x61) + (0x2d008341 ^ mix);
            int state = this.seed;
            int v = t + ((t ^ u) - (u + state));
            mix = u ^ v * state;
            key = v - (mix - 755008321 + (Integer.highestOneBit(state) ^ 0x2d008341));
            // The low two bits of mix * 755008321 pick the update: 0 folds the byte-reversed mix,
            // 1 adds twice mix to key, 2 shifts key into mix, 3 adds seed ^ key to key.
            int branch = mix * 755008321 & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        mix += key << (key & 0x1f);
                    } else {
                        delta = this.seed ^ key;
                        key += delta;
                    }
                } else {
                    delta = mix + mix;
                    key += delta;
                }
            } else {
                mix -= Integer.reverseBytes(mix) ^ key;
            }
            // Casting to byte keeps the low 8 bits of the combined int, so the output byte ranges
            // over -128..127.
            out[i] = (byte) (Integer.rotateLeft(755008321, 25) ^ key ^ mix);
        }
        return out;
    }

    /**
     * Tallies the first 64 characters into twelve buckets, adding 1 to 4 per character, so the
     * counts sum to between n and 4n; null or empty input gives twelve zeros.
     */
    public int[] countBucketsWide(String s) {
        int state = this.seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[12];
        int acc = 755009114;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = acc + (acc * state - (this.seed + state) * 871);
            int u = t >>> (t & 0x1f);
            int v = t - ((u >>> (state & 0x1f)) + (Integer.bitCount(u) ^ u));
            int rounds = 3;
            // Three rounds, each subtracting a rotation of v by the character's low five bits from
            // state and stirring u with state and seed.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state -= Integer.rotateLeft(v, c & 0x1f);
                u ^= (u + state) * 651 ^ this.seed + state;
                rounds = next;
            }
            // Two passes; each rotates state by u's low five bits and adds v rotated by the same
            // amount into u.
            for (int k = 0; k < 2; k++) {
                int rotation = u & 0x1f;
                state = Integer.rotateLeft(state, rotation);
                u += Integer.rotateLeft(v, rotation);
            }
            int shift = c & 0x1f;
            acc = v + (Integer.rotateLeft(state, shift) - (Integer.lowestOneBit(c) ^ state))
                    + (u >> (u & 0x1f) ^ Integer.rotateLeft(u, shift));
            // As in countBuckets, clearing the sign bit keeps the index in 0..11 and (u & 3) + 1
            // sets a weight of 1 to 4.
            counts[((Integer.rotateLeft(acc, 5) - u ^ state) & 0x7fffffff) % 12] += (u & 3) + 1;
        }
        return counts;
    }

    /**
     * Tallies the first 64 characters, read last to first, into six buckets with weights of 1 to 4
     * each.
     */
    public int[] countBucketsReversed(String s) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x2d008451;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Reversing the character moves its lowest bit into the sign position and the
            // constant's sign bit is clear, so odd characters give a negative left side and even
            // ones a non-negative one.
            if ((Integer.reverse(c) ^ 0x2d008451) > state) {
                int t = acc - (Integer.reverseBytes(755008593) ^ state);
                acc = t - (Integer.rotateLeft(state, 17) ^ t - this.seed);
            } else {
                state ^= state << (this.seed & 0x1f);
            }
            acc ^= Integer.highestOneBit(c) ^ state;
            state = (state << (this.seed & 0x1f)) - Integer.rotateRight(acc, state & 0x1f) - ((this.seed | acc) ^ acc & 0xc0);
            counts[((Integer.rotateLeft(755008593, 13) + acc ^ state) & 0x7fffffff) % 6] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds each of the first 32 longs to an int by XOR-ing its halves and walks them last to
     * first, returning acc in the low half and a rotation mix in the high half.
     */
    public long foldLongs(long[] xs) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 755008736;
        int mix = bitCount ^ 0x2d0084e0;
        int i = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        for (; i < n; i++) {
            long cur = xs[n - 1 - i];
            int x = (int) (cur ^ cur >>> 32);
            int t = mix * acc - (mix + acc) * 633;
            int zero = state ^ state;
            int u;
            // The folded x is zero exactly when both halves of the long are equal, e.g.
            // 0x0000000500000005L, and only then does the second branch run.
            if (zero != x) {
                t = state * state + acc * x;
                u = state ^ zero;
            } else {
                u = state + (state >> (state & 0x1f));
            }
            mix = t - ((Integer.bitCount(u) ^ t) + (Integer.highestOneBit(this.seed) ^ acc));
            // Rotating mix by acc's low five bits and masking with 3 chooses: 0 adds masked acc, 1
            // rescales u, and 2 or 3 XOR acc with u terms.
            int branch = Integer.rotateLeft(mix, acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= u - acc ^ u + u;
                } else {
                    u -= (this.seed + u) * 853 - (acc >> (u & 0x1f));
                }
            } else {
                acc += (acc | acc) ^ acc & 0x396;
            }
            state = (acc << (u & 0x1f)) + (Integer.reverse(x) ^ acc);
            acc ^= x * state - (Integer.reverse(mix) ^ acc);
        }
        return (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like foldLongs, folds each long by XOR-ing its halves and walks last to first; four rounds
     * per element rotate state by acc's low five bits.
     */
    public long digestLongs(long[] xs) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 755008924;
        int mix = reverseBytes ^ 0x2d00859c;
        int i = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        for (; i < n; i++) {
            long cur = xs[n - 1 - i];
            int x = (int) (cur ^ cur >>> 32);
            int current = this.seed;
            int t = ((state | current) ^ state & 0x3c2) + ((mix | mix) ^ mix & 0x3e1);
            state ^= (mix ^ state) + ((current | t) ^ t & 0x2a8);
            acc = t + (mix >>> (t & 0x1f) ^ (Integer.bitCount(x) ^ mix));
            int rounds = 4;
            do {
                int u = state - ((Integer.bitCount(x) ^ acc) - (state + x));
                state = Integer.rotateRight(u, acc & 0x1f) ^ acc - u;
            } while (--rounds > 0);
        }
        // Same packing: high half rotation plus mix XOR state, low half acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 19) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces up to 32 bytes from a key and mix chain started at salt ^ seed; each position runs
     * a two-bit branch and a rotation step.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int key = salt ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0x2d0085e3;
        int i = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (; i < n; i++) {
            byte value = data[i];
            // lowestOneBit(seed) is 0 for a zero seed, otherwise a single bit; XOR with mix and &
            // 3 selects among adding the constant, resetting key from mix, reducing mix, or the
            // remaining key updates.
            int branch = (Integer.lowestOneBit(seed) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key += branch != 3 ? key * mix + (755008995 >> (seed & 0x1f))
                                : (0x2d0085e3 | key) ^ 0x23 ^ (Integer.lowestOneBit(755008995) ^ 0x2d0085e3);
                    } else {
                        mix -= 755008995 + key + (755008995 + mix);
                    }
                } else {
                    key = mix >>> (seed & 0x1f);
                }
            } else {
                key += 755008995;
            }
            int shift = mix & 0x1f;
            key = Integer.rotateRight(key ^ (key + 755008995) * 547, shift) - Integer.rotateLeft(755008995, shift);
            mix ^= 755008640 - Integer.rotateRight(755008995, key & 0x1f);
            // The cast keeps the low 8 bits of the combined value, so each output byte is
            // -128..127.
            out[i] = (byte) (Integer.rotateLeft(755008995, 10) - mix ^ key);
        }
        return out;
    }

    /**
     * Returns the gcd of two values built from |first| and |second|, XOR-ed with spread, rotated
     * and tail derived from both inputs and seed.
     */
    public long gcdFold(int first, int second) {
        int key = first ^ second ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0x2d008306;
        int base = (key ^ first) + (755008262 >> (first & 0x1f));
        int rotated = Integer.rotateRight(base, base & 0x1f);
        int step = 0;
        int rounds;
        // Two passes with step = 0 and 1; rounds is set to 2 before each check, so it enters the
        // next loop as 2.
        while (true) {
            rounds = 2;
            if (step >= 2) {
                break;
            }
            base = rotated + mix + (rotated >> (step & 0x1f));
            step++;
        }
        // Two rounds that grow rotated or multiply it into mix, depending on whether seed * mix
        // equals base.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (seed * mix != base) {
                rotated += Integer.rotateRight(rotated, base & 0x1f) + (Integer.reverseBytes(seed) ^ base);
            } else {
                mix ^= rotated * mix;
            }
            rounds = next;
        }
        int spread = base - ((base + mix) * 619 ^ (seed ^ base));
        int tail = (mix ^ rotated) + (mix + spread);
        // Both operands are at least 1 and held in longs, so the Euclid loop always ends with a
        // positive gcd.
        long x = Math.abs((long) first) + (spread & 0xff) + 1L;
        long y = Math.abs((long) second) + (rotated & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (spread ^ Integer.rotateLeft(rotated, 5) - tail);
            }
            y = prev % x;
        }
    }

    /**
     * Returns the gcd of |first| plus a byte of base plus one and |second| plus 60, XOR-ed with
     * base and spread.
     */
    public long gcdCombine(int first, int second) {
        int mix = Integer.reverseBytes(first ^ second ^ this.seed) ^ 0x2d00853b;
        int state = this.seed;
        int acc = state + 755008827 ^ 755008827 - state;
        // Four passes, each either reducing acc using first or adjusting mix with i and a rotation
        // by mix's low five bits, depending on acc + i versus mix.
        for (int i = 0; i < 4; i++) {
            if (acc + i > mix) {
                acc -= (acc | first) ^ acc & 0x25b;
            } else {
                mix += 755008827 - i - Integer.rotateLeft(755008827, mix & 0x1f);
            }
        }
        int base = acc + (acc >>> (first & 0x1f));
        int spread = mix * base ^ base - this.seed;
        long x = Math.abs((long) first) + (base & 0xff) + 1L;
        // The second operand uses a fixed offset, so y = |second| + 60 and stays independent of
        // seed.
        long y = Math.abs((long) second) + 59 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (base ^ Integer.rotateLeft(755008827, 19) - spread);
            }
            y = prev % x;
        }
    }

    /**
     * Passes value through a fresh IntegerHasher's hashInt and mixes the result with seed, so the
     * output depends on value only through that hashed int.
     */
    public int mixHashed(int value) {
        int hashed = new IntegerHasher().hashInt(value);
        int key = seed ^ hashed;
        int bits = Integer.bitCount(key) ^ 0x2d0083cb;
        int acc = key ^ (Integer.highestOneBit(bits) ^ 0x2d0083cb ^ bits * key);
        int mix = bits ^ (0x2d0083cb ^ hashed ^ (seed + bits) * 939);
        // Two passes each subtract a masked mix and acc term from acc.
        for (int i = 0; i < 2; i++) {
            acc -= (mix | acc) ^ mix & 0x83;
        }
        return Integer.rotateLeft(755008459 - ((hashed | mix) ^ mix & 0x5f), 4) - mix ^ acc;
    }

    /**
     * first and second enter only through their XOR with seed, so swapping them gives the same
     * result.
     */
    public int combinePair(int first, int second) {
        int reverseBytes = Integer.reverseBytes(first ^ second ^ this.seed);
        int acc = 755008480;
        int mix = reverseBytes ^ 0x2d0083e0;
        int base = ((0x2d0083e0 | mix) ^ 0x160) - (this.seed + mix) * 989;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int state = this.seed;
            // The conditional binds looser than ==, so acc ^= (base << shift == next ? acc - mix :
            // state * mix - mix * next), with next 1 then 0.
            acc ^= base << (state & 0x1f) == next ? acc - mix : state * mix - mix * next;
            rounds = next;
        }
        int t = acc + ((Integer.bitCount(acc) ^ base) - (Integer.lowestOneBit(mix) ^ acc));
        return this.seed + t ^ (Integer.rotateLeft(t, 14) ^ base);
    }

    /**
     * Produces up to 32 bytes from a key, acc and mix chain started at salt ^ seed; three inner
     * rounds stir u and acc before each output.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int key = salt ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 755008654;
        int mix = bitCount ^ 0x2d00848e;
        int i = 0;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (; i < n; i++) {
            byte value = data[i];
            int t = mix ^ mix - key;
            int u = key + (key + acc + ((seed | acc) ^ acc & 0x178));
            // Three rounds with next = 2, 1, 0, each masking u against seed and adding a masked t
            // term and acc - next into acc.
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                u -= (seed | u) ^ u & 0xe8;
                acc += ((t | acc) ^ t & 0x35d) + (acc - next);
                rounds = next;
            }
            mix = t ^ seed * u + (t - acc);
            key = Integer.rotateLeft(u, mix & 0x1f) + (acc + mix);
            // The cast keeps the low 8 bits of the combined value as the output byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 3) + mix ^ key);
        }
        return out;
    }
}
