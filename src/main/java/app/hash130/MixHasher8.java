package app.hash130;

import app.hash15.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * High level utilities built around a mixing hash core.
 */
public final class MixHasher8 {

    public final long seedConstant = 329041822L;
    /**
     * Mixing key read by the methods below. None of them assign this field, so repeated calls with
     * the same arguments change only when a caller changes it. Several methods declare a local
     * named key that starts as a copy and then evolves on its own.
     */
    public int key = 905456;

    /**
     * Turns up to the first 32 bytes into the same number of output bytes. Each output byte comes
     * from a state chain fed by password, this.key and every earlier byte, so changing one byte
     * can alter that position and all later ones. A null array yields an empty array.
     */
    public byte[] encryptBytes(byte[] data, int password) {
        int state = password ^ this.key;
        int reversed = Integer.reverseBytes(state);
        int seed = 329042819;
        int salt = reversed ^ 0x139ccb83;

        // Longer inputs are cut: 40 bytes give 32 outputs. A null array counts as length 0.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Bytes are signed, so values from 0x80 widen with sign extension. (byte) 0x80 becomes
            // 0xFFFFFF80, whose bitCount is 25, while plain & 31 still stays in 0..31.
            byte plain = data[i];
            int first = seed + (Integer.lowestOneBit(salt) ^ state ^ (seed ^ salt));
            int second = state - ((salt + first) * 721 - (Integer.highestOneBit(salt) ^ salt));
            // The two low bits of bitCount(plain) ^ second choose one of four updates, so the byte
            // decides whether second or salt changes.
            switch ((Integer.bitCount(plain) ^ second) & 3) {
                // first >> n is an arithmetic shift, so a negative first keeps its sign bits.
                case 0 -> second -= first >> (plain & 31);
                case 1 -> second ^= (salt + plain) * 851 ^ Integer.rotateRight(first, second & 31);
                case 2 -> salt += Integer.rotateLeft(salt, second & 31) ^ (Integer.reverse(this.key) ^ salt);
                default -> salt ^= first + second;
            }
            seed = first + (Integer.lowestOneBit(plain) ^ salt);
            state = second + (second - salt);
            // Only the low eight bits survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(seed, 26) ^ state ^ salt);
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first and appends each one to a buffer. A chunk
     * closes whenever bit 2 of a mixed value is clear, so joining the chunks gives that prefix
     * reversed; "abc" is visited as c, b, a. Null or empty text gives an empty list.
     */
    public List<String> chunkString(String text) {
        int state = this.key;
        int reversed = Integer.reverse(state);
        int seed = 329042546;
        int salt = reversed ^ 0x139cca72;

        String src = text == null ? "" : text;
        // Characters past index 63 are never visited. With 70 characters, indexes 63 down to 0 are
        // read.
        int len = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            int mix = state ^ (Integer.rotateLeft(salt, c & 31) ^ ((salt | c) ^ salt & 0x1e8));

            for (int j = 0; j < 4; j++) {
                // Only an exact match of (seed + j) * 195 with mix replaces seed; otherwise salt
                // accumulates, four times per character.
                if ((seed + j) * 195 != mix) {
                    salt += ((salt | mix) ^ salt & 0x161) + ((seed | mix) ^ seed & 0x21b);
                } else {
                    seed = salt >>> (mix & 31);
                }
            }

            Integer.bitCount(this.key);
            for (int k = 0; k < 3; k++) {
                seed += (seed | mix) ^ seed & 0x238;
            }

            int combined = mix ^ (Integer.reverseBytes(mix) ^ seed);
            int shift = salt & 31;
            // + binds before ^, so state = combined ^ ((combined >> shift) + rotateLeft(seed,
            // shift)).
            state = combined ^ (combined >> shift) + Integer.rotateLeft(seed, shift);

            buf.append(c);
            // Masking with 4 keeps bit 2 only. A clear bit ends the chunk after c has been
            // appended, so every chunk holds at least one character.
            int gate = (Integer.rotateLeft(seed, 15) - salt ^ state) & 4;
            if (gate == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the tail so no visited character is lost. The list stays empty only when no
        // character was visited.
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Produces one running long per input word, at most 32; out[i] is the accumulator after
     * subtracting element i's packed value. A word enters only through word & 31, so words 3 and
     * 35 at the same position give the same output.
     */
    public long[] accumulateLongs(int[] data) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int seed = 329042768;
        int salt = reversed ^ 0x139ccb50;

        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int word = data[i];
            int shift = salt & 31;
            // salt is never reassigned in this method, so shift is the same for every element.
            state = state - (salt + seed) - (Integer.rotateLeft(seed, shift) - (seed >> shift));
            int mix = seed - (seed + state);
            seed = (mix ^ (this.key ^ salt ^ (state ^ mix))) - (state >>> (word & 31));
            // The body runs exactly once, with j equal to 1.
            for (int j = 1; j > 0; j--) {
                state = state - (seed + salt) - (salt - this.key);
            }
            // Shifts bind tighter than ^, and & binds tighter than ^. The value is therefore
            // (((long) ((rotateLeft(seed, 14) - salt) ^ state)) << 32) ^ (seed & 0xffffffffL): the
            // mixed int fills the high half and seed, zero-extended, the low half. The subtraction
            // wraps in 64 bits.
            acc -= (long) (Integer.rotateLeft(seed, 14) - salt ^ state) << 32 ^ seed & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds two positive longs from the operands and some mixed ints, runs Euclid's algorithm on
     * them and XORs the gcd with a final int mix.
     */
    public long gcdMix(int left, int right) {
        int base = left ^ right ^ this.key;
        int bits = Integer.bitCount(base) ^ 0x139ccaf8;
        int seed = 329042680;
        int salt;
        // Chooses one of two ways to set salt by comparing base ^ this.key with base as signed
        // ints.
        if ((base ^ this.key) <= base) {
            seed = 329042680 - base * 329042680;
            salt = Integer.reverseBytes(this.key) ^ seed;
        } else {
            salt = (base + left) * 757 ^ bits;
        }

        Integer.rotateRight(seed, salt & 31);
        // seed - seed is zero, so mix is (this.key + seed) * 403, with wraparound.
        int mix = seed - seed + (this.key + seed) * 403;
        for (int i = 1; i > 0; i--) {
            // mix - mix is zero, which is always below 6, so the single pass sets mix to -seed.
            if (mix - mix < 6) {
                mix -= seed + mix;
            } else {
                salt += seed + mix;
            }
        }
        int x = salt + mix;
        int y = seed - ((mix ^ left) - Integer.rotateRight(mix, seed & 31)) ^ x;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // to 256 makes both operands at least 1, so the loop ends with a positive g.
        long a = Math.abs((long) left) + (mix & 0xff) + 1;
        long b = Math.abs((long) right) + (y & 0xff) + 1;
        long g = 0;
        // Euclid's loop. For a = 6 and b = 9: g = 6 and a = 3, then g = 3 and a = 0, so g ends as
        // 3, the gcd.
        while (a != 0) {
            g = a;
            a = b % a;
            b = g;
        }
        // + binds before ^, giving mix ^ (rotateLeft(y, 1) + salt). That int is sign-extended to
        // long, so a negative value flips the upper 32 bits of g.
        return g ^ (mix ^ Integer.rotateLeft(y, 1) + salt);
    }

    /**
     * Spreads up to 64 characters, read last to first, over eight buckets, adding a weight of 1 to
     * 4 per character. The totals sum to between len and 4 * len; null or empty text gives eight
     * zeros.
     */
    public int[] bucketCharsByHash(String text) {
        int state = this.key;
        int acc = Integer.bitCount(state) ^ 0x139ccabe;
        int seed = 329042622;

        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        int[] buckets = new int[8];

        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            // Four rounds stir seed from state and acc before c is involved.
            for (int round = 0; round < 4; round++) {
                int step = seed + (seed - state);
                seed = step ^ (acc + step) * 525 - Integer.rotateRight(acc, acc & 31);
            }
            int mixed = seed - (state * state - (acc + state));
            seed = mixed & 0x26e ^ (mixed | this.key);
            state ^= seed * acc - ((state | this.key) ^ state & 0x25c);
            // sel is masked to 0..3, so the default arm runs only for 3, and its ternary then
            // takes state + seed.
            int sel = state - seed & 3;
            switch (sel) {
                case 0 -> seed = acc >> (seed & 31) ^ (Integer.bitCount(this.key) ^ acc);
                case 1 -> state += Integer.lowestOneBit(c) ^ acc;
                case 2 -> seed += seed - acc ^ seed >> (acc & 31);
                default -> acc -= sel != 3
                        ? ((acc | acc) ^ acc & 0x219) + Integer.rotateRight(acc, seed & 31)
                        : state + seed;
            }
            // acc ^= x ^ acc leaves acc equal to x, so acc becomes Integer.reverse(c). For 'A'
            // (0x41) that is 0x82000000.
            acc ^= Integer.reverse(c) ^ acc;
            // Clearing the sign bit keeps idx non-negative, so idx % 8 is a valid index.
            int idx = (Integer.rotateLeft(seed, 28) - acc ^ state) & 0x7fffffff;
            // For 'A', acc is 0x82000000, so acc & 3 is 0 and the weight is 1.
            buckets[idx % 8] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters, last to first, together with extra and this.key, into one
     * int. Null and empty text return the value built from the starting seed, salt and state.
     */
    public int hashString(String text, int extra) {
        int state = extra ^ this.key;
        int reversed = Integer.reverse(state);
        int seed = 329042179;
        int salt = reversed ^ 0x139cc903;

        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            // (state - state) ^ (state + state) is 2 * state, so low = seed ^ (state << 1).
            int low = seed ^ (state - state ^ state + state);
            for (int j = 4; j > 0; j--) {
                // salt - salt is zero and never above 20, so all four passes take the else arm and
                // only low changes.
                if (salt - salt > 20) {
                    state -= (low * low) - (low << (c & 31));
                } else {
                    low += ((Integer.rotateRight(state, state & 31)) - (this.key + low));
                }
            }
            salt += (low + low) * 323;
            seed = low + state + ((salt | this.key) ^ salt & 0x8c);
            if (Integer.rotateLeft(seed, this.key & 31) != 31) {
                Integer.highestOneBit(c);
                // seed ^ seed is zero, so state becomes (this.key + salt) * 847 whenever the
                // rotation differs from 31.
                state = (seed ^ seed) + (this.key + salt) * 847;
            } else {
                state -= (seed | state) ^ (seed & 4) ^ (state * seed);
            }
        }
        // - binds before ^: the result is (rotateLeft(seed, 1) - salt) ^ state.
        return Integer.rotateLeft(seed, 1) - salt ^ state;
    }

    /**
     * Combines a and b into one int. b enters only through bitCount(b ^ a ^ this.key), while a
     * also feeds base and a shift amount.
     */
    public int mixPair(int a, int b) {
        // This local key shadows the field; this.key still refers to the field.
        int key = b ^ a ^ this.key;
        int seed = Integer.bitCount(key) ^ 0x139cc8b8;
        // zero is always 0, so the switch below always takes case 0.
        int zero = seed - seed;
        int base = 0x139cc8b8 ^ (329042104 * a ^ zero);
        int temp = base ^ this.key;
        int out = switch (zero & 3) {
            case 0 -> (this.key ^ temp) + Integer.rotateRight(base, temp & 31);
            case 1 -> temp + ((Integer.reverseBytes(seed) ^ temp) - (temp ^ a));
            case 2 -> temp ^ seed - this.key - temp * a;
            default -> temp - (temp >> (temp & 31));
        };

        // seed << (a & 31) uses only the low five bits of a.
        int mixed = seed - ((out + seed) * 657 + (seed << (a & 31)));
        return Integer.rotateLeft(base, 29) - mixed ^ out;
    }

    /**
     * Builds at most 32 running XOR hashes. out[i] XORs the packed values of elements 0..i, so
     * out[i] ^ out[i - 1] is element i's packed value alone.
     */
    public long[] prefixHashes(int[] values) {
        int state = this.key;
        int x = Integer.bitCount(state) ^ 0x139cc895;
        int y = 329042069;

        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0;
        for (int i = 0; i < count; i++) {
            // Adding y wraps on overflow.
            int v = values[i] + y;

            // y ^ y is zero, so mixed = state - v * 377.
            int mixed = state - ((y ^ y) + v * 377);
            y -= v * 323 - y * this.key;
            // A signed comparison picks one of two updates for x, y and mixed.
            if ((y ^ mixed) > y) {
                x -= Integer.reverse(this.key) ^ y;
                y = (mixed + x) * 59 - (Integer.highestOneBit(y) ^ mixed);
            } else {
                mixed = (this.key + y) * 843;
            }
            x += this.key ^ x ^ ((y | this.key) ^ y & 0x196);
            state = mixed ^ (mixed + x) * 183 + (mixed << (y & 31));

            // Same packing as in accumulateLongs: the mixed int goes in the high half and y,
            // zero-extended, in the low half.
            acc ^= (long) (Integer.rotateLeft(y, 4) - x ^ state) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Emits min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64. Each value continues the state chain of the one before.
     */
    public List<Long> generateHashList(int count) {
        int state = this.key ^ count;
        int acc = Integer.bitCount(state) ^ 0x139cca6e;
        int seed = 329042542;
        List<Long> hashes = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int t = state - ((acc ^ state) + Integer.rotateRight(seed, state & 31));
            int rotated = Integer.rotateRight(t, seed & 31);
            // zero is 0, so acc = rotated.
            int zero = t - t;
            acc = rotated ^ zero;

            state = t - (zero ^ (this.key + t) * 817);
            // Three more subtractions from state; each uses the latest state for its shift amount.
            for (int k = 3; k > 0; k--) {
                state -= seed << (state & 31) ^ (acc + seed) * 709;
            }

            seed = seed + acc + (state ^ acc);
            hashes.add((long) (Integer.rotateLeft(seed, 7) - acc ^ state) << 32 ^ seed & 0xffffffffL);
        }
        return hashes;
    }

    /**
     * Passes pass through mixSingle of a HashMixer12 created on every call, then mixes that result
     * with this.key into one int.
     */
    public int scrambleWithHelper(int pass) {
        HashMixer12 helper = new HashMixer12();
        int mixed = helper.mixSingle(pass);
        int base = this.key ^ mixed;
        int salt = Integer.reverseBytes(base) ^ 0x139cc907;
        // - binds before ^: mask = ((0x139cc907 | this.key) ^ 0x107) ^ (base - mixed).
        int mask = (0x139cc907 | this.key) ^ 0x107 ^ base - mixed;

        // Takes the first arm only when the wrapped product equals 8 exactly.
        if ((base + base) * 173 == 8) {
            mask -= mask ^ mixed;
        } else {
            base += base >> (mixed & 31);
            salt -= base + base;
        }

        int x = base ^ (salt ^ mixed);
        for (int j = 3; j > 0; j--) {
            // Each of three passes either shifts x right (unsigned) by its own low five bits or
            // folds x into salt, chosen by a signed comparison.
            if ((Integer.lowestOneBit(mask) ^ x) < salt) {
                x >>>= x & 31;
            } else {
                salt += (Integer.reverseBytes(x) ^ salt) - (mask >>> (this.key & 31));
            }
        }

        // x ^ x is zero and - binds before ^, so folded = mask ^ -rotateLeft(mask, mixed & 31).
        int folded = mask ^ (x ^ x) - Integer.rotateLeft(mask, mixed & 31);
        // salt ^ folded ^ (folded ^ x) reduces to salt ^ x, so sum = salt + (salt ^ x).
        int sum = salt + (salt ^ folded ^ (folded ^ x));
        folded = folded << (mixed & 31) ^ ((x | sum) ^ x & 0x28);
        return Integer.rotateLeft(folded, 17) - sum ^ x;
    }

    /**
     * Makes at most 32 running XOR hashes of the values. salt is set once and never changed, so it
     * is the same for every element.
     */
    public long[] rollingHashes(int[] values) {
        int state = this.key;
        int salt = Integer.reverse(state) ^ 0x139cc803;
        int seed = 329041923;

        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int arg = values[i];
            int base = salt - this.key - Integer.rotateLeft(seed, state & 31);
            int mix = salt * arg - Integer.rotateRight(seed, seed & 31) ^ base;
            // seed = seed * (1 - n) for n = 3, 2, 1, 0 multiplies by -2, -1, 0 and 1. seed
            // therefore leaves the loop as 0, and the next line sets it to the same value for
            // every element.
            for (int n = 3; n >= 0; n--) {
                mix = (mix ^ this.key) + Integer.rotateRight(salt, salt & 31);
                seed = seed - seed * n;
            }
            seed += (this.key | salt) ^ salt & 0x1ee;
            // state depends only on mix and arg: (mix - arg) ^ (mix * arg).
            state = mix - arg ^ mix * arg;
            // Packs the mixed int above seed's zero-extended bits and XORs the result into acc.
            acc ^= (long) (Integer.rotateLeft(seed, 22) - salt ^ state) << 32 ^ seed & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, last to first, together with extra and this.key, into one int.
     */
    public int hashText(String text, int extra) {
        int salt = extra ^ this.key;
        int mix = Integer.reverseBytes(salt);
        int seed = 329042569;
        mix ^= 0x139cca89;

        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            int branch = 2;
            // The do-while runs twice, with branch 2 then 1, and compares the signed wrapped
            // product mix * salt against it.
            do {
                if (mix * salt > branch) {
                    seed -= (salt + mix) * 275 ^ (seed + c) * 77;
                } else {
                    mix -= Integer.rotateRight(salt, seed & 31) + Integer.rotateRight(mix, mix & 31);
                }
            } while (--branch > 0);
            // seed >> (this.key & 31) is arithmetic, so a negative seed shifts in ones.
            seed = (seed ^ salt) + (seed >> (this.key & 31));
            int q = seed | mix;
            salt = salt - (mix * c + (seed & 0x32b ^ q)) + c;
            int r = 3;
            // Three passes with seed and mix fixed. Since seed - seed is zero, each pass adds mix
            // ^ this.key to salt, then XORs with seed - this.key - (seed ^ mix).
            while (r-- > 0) {
                salt = salt - (seed - seed - (mix ^ this.key))
                        ^ (seed - this.key - (seed ^ mix));
            }
            mix ^= (Integer.reverseBytes(mix) ^ salt) + (mix & 0x1c8 ^ q);
        }
        return Integer.rotateLeft(seed, 20) - mix ^ salt;
    }

    /**
     * Derives one int per element (at most 32), then orders them with selection sort. The result
     * holds the derived values, not the inputs, and each input enters only through w & 31.
     */
    public int[] sortInts(int[] data, boolean ascending) {
        int state = this.key;
        Integer.bitCount(state);

        int size = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[size];

        int seed = 329042724;
        for (int i = 0; i < size; i++) {
            int w = data[i];
            // A fresh four-entry array for each element. Each entry only supplies the shift amount
            // j & 31 for adding base >> j to seed.
            int[] stack = new int[4];
            int base = (this.key | state) ^ state & 0xd9;
            stack[0] = state * base;
            stack[1] = Integer.bitCount(base) ^ seed;
            stack[2] = state >>> (base & 31);
            stack[3] = Integer.rotateLeft(base, state & 31);

            for (int j : stack) {
                seed += base >> (j & 31);
            }

            int shift = w & 31;
            int spread = base ^ seed * state + (base << shift);
            // (spread & 0x1de) ^ spread clears those bits, so masked = spread & ~0x1de.
            int masked = spread & 0x1de ^ (spread | spread);
            seed -= Integer.rotateLeft(state, shift);
            state += Integer.rotateLeft(seed, shift) + (state + masked);
            out[i] = Integer.rotateLeft(seed, 3) - masked ^ state;
        }

        // With ascending true, each pass selects the largest remaining value, so the array ends in
        // non-increasing order; false gives non-decreasing order. {3, 9, 5} with true becomes {9,
        // 5, 3}.
        for (int i = 0; i < size; i++) {
            int pick = i;
            for (int j = i + 1; j < size; j++) {
                boolean swap = ascending ? out[j] > out[pick] : out[j] < out[pick];
                if (swap) {
                    pick = j;
                }
            }
            // The swap also runs when pick equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces that close when bits 0 and 2
     * of a mixed value are both clear. Joining the pieces gives that prefix reversed; null or
     * empty text gives an empty array.
     */
    public String[] splitWords(String text) {
        int state = this.key;
        int t = 0x139cc9c0 ^ Integer.reverse(state);

        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);

            // t is set once and never reassigned, so local is the same for every character.
            int local = t >> (t & 31);
            for (int u = 3; u >= 0; u--) {
                // Four passes either set state to 2 * state + this.key or subtract a term built
                // from t, chosen by a signed comparison.
                if ((local ^ u) < state) {
                    state += this.key + state;
                } else {
                    state -= (t ^ u) + ((state | t) ^ state & 0x19a);
                }
            }

            // state ^ (state ^ c) is c, so this adds lowestOneBit(this.key) ^ c to state.
            state += Integer.lowestOneBit(this.key) ^ state ^ (state ^ c);
            current.append(c);

            // & 5 tests bits 0 and 2; the piece ends only when both are clear.
            if (((Integer.rotateLeft(local, 26) ^ state ^ t) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        // Returns the pieces in the order they were closed.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces at most 32 running XOR hashes. Each element's step steers a rotation amount and the
     * seed update.
     */
    public long[] chainHashes(int[] steps) {
        int state = this.key;
        int seed = 329042546;
        int salt = Integer.bitCount(state) ^ 0x139cca72;

        int total = steps == null ? 0 : Math.min(steps.length, 32);
        long[] out = new long[total];
        long acc = 0;
        for (int idx = 0; idx < total; idx++) {
            int step = steps[idx];
            int mix = (seed ^ state) + (state - salt);
            int n = 4;
            // Four passes in which state and seed stay fixed and only mix changes.
            do {
                mix = mix + seed == state
                        ? mix - Integer.rotateRight(state, state & 31)
                        : mix ^ state;
            } while (--n > 0);
            // Four passes compare mix + mix with seed as signed ints. Here step matters only
            // through step & 31.
            for (int m = 4; m > 0; m--) {
                int twice = mix + mix;
                if (twice > seed) {
                    seed = seed ^ Integer.rotateRight(seed, step & 31);
                } else {
                    mix += twice ^ (state ^ seed);
                }
            }
            state += Integer.rotateRight(seed, mix & 31);
            salt = mix - (Integer.reverse(state) ^ seed ^ (mix ^ mix));
            // step also enters directly through (step + salt) * 139.
            seed = seed - ((Integer.reverse(seed) ^ salt) - (step + salt) * 139);

            // The high half is rotateLeft(seed, 18) ^ state ^ salt, and the low half is seed,
            // zero-extended.
            acc ^= (long) (Integer.rotateLeft(seed, 18) ^ state ^ salt) << 32 ^ seed & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, visited from index count - 1 down to 0, into one long that
     * packs a mixed int over y. Null or empty input skips the loop and returns the packing of the
     * starting values.
     */
    public long foldLongs(long[] source) {
        int state = this.key;
        int salt = Integer.reverseBytes(state) ^ 0x139ccb58;
        int y = 329042776;

        int count = source == null ? 0 : Math.min(source.length, 32);
        for (int i = 0; i < count; i++) {
            long wide = source[count - 1 - i];
            // (int) (wide ^ (wide >>> 32)) XORs the two halves into one int, the same folding
            // Long.hashCode uses; that int then scales salt.
            salt ^= (int) (wide ^ (wide >>> 32)) * salt;

            int step = y - (y ^ salt);
            int mixed = state ^ ((step + step) * 105 ^ (Integer.highestOneBit(state) ^ salt))
                    ^ (Integer.reverse(step) ^ step) - (salt + salt);
            y = step - (mixed - this.key);

            int branch = 3;
            // Three passes with mixed fixed. The test parses as ((salt | mixed) ^ (salt & 0xb9))
            // <= mixed, a signed comparison.
            while (branch-- > 0) {
                if (((salt | mixed) ^ salt & 0xb9) <= mixed) {
                    y ^= Integer.reverseBytes(mixed) ^ salt;
                } else {
                    salt ^= this.key * salt + (Integer.bitCount(salt) ^ salt);
                }
            }

            int high;
            int low;
            // A signed test takes high and low either from salt or from mixed; mixed | 1 is always
            // odd.
            if ((salt ^ y) >= y) {
                high = salt * salt;
                low = salt << (salt & 31);
            } else {
                high = mixed | 1;
                low = mixed & 0xec;
            }
            state = mixed - (high ^ low);
        }
        return (long) (Integer.rotateLeft(y, 11) ^ state ^ salt) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Mixes seed with this.key into one int in a fixed number of steps.
     */
    public int mixValue(int seed) {
        int x = seed ^ this.key;
        int y = Integer.reverseBytes(x) ^ 0x139cc80d;
        // x ^ this.key equals the argument seed, so acc = x - seed.
        int acc = x - (x ^ this.key);
        // - binds before ^: acc ^ (acc - y).
        acc = acc ^ acc - y;
        // The added term does not change inside the loop, so acc grows by 4 * ((y << (this.key &
        // 31)) + this.key * y), with wraparound.
        for (int i = 0; i < 4; i++) {
            acc += (y << (this.key & 31)) + this.key * y;
        }
        // rotateLeft of a literal is a constant, so only y varies in the subtracted term.
        return acc ^ (Integer.rotateLeft(987125799, 3) - y);
    }

    /**
     * Maps each of up to 32 values to an int. state, seed and salt carry across elements, so
     * out[i] can depend on every earlier value.
     */
    public int[] mixArray(int[] values) {
        int state = this.key;
        int seed = 329042211;
        int salt = Integer.reverse(state) ^ 0x139cc923;

        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int idx = 0; idx < size; idx++) {
            int v = values[idx];
            Integer.rotateRight(state, seed & 31);
            // Four passes update salt from state and seed before v is used.
            for (int round = 0; round < 4; round++) {
                salt -= state - salt + (seed >>> (state & 31));
            }
            seed ^= ((state | seed) ^ state & 0x220) + salt * seed;
            // Three passes alternate updates of state and seed; round & 31 is just round, 0 to 2.
            for (int round = 0; round < 3; round++) {
                state -= Integer.lowestOneBit(v) ^ state ^ seed << (salt & 31);
                seed ^= (state << (round & 31)) + (state - salt);
            }
            // The inner term parses as (v | state) ^ (state & 0x145) ^ rotateRight(salt, salt &
            // 31).
            int packed = state - ((v | state) ^ state & 0x145 ^ Integer.rotateRight(salt, salt & 31));
            state = packed - (salt - packed);
            out[idx] = Integer.rotateLeft(seed, 6) - salt ^ state;
        }
        return out;
    }

    /**
     * Emits min(64, max(0, challenge)) longs from a chain seeded by challenge and this.key; a
     * negative challenge yields an empty list.
     */
    public List<Long> rollHashes(int challenge) {
        int state = this.key ^ challenge;
        int salt = Integer.reverseBytes(state) ^ 0x139cca13;
        int seed = 329042451;
        List<Long> out = new ArrayList<>();

        int size = Math.min(64, Math.max(0, challenge));
        for (int i = 0; i < size; i++) {
            // (state | state) ^ state & 0x28a is state & ~0x28a, so base = state + (state &
            // ~0x28a).
            int base = state + ((state | state) ^ state & 0x28a);
            int diff = salt - ((base ^ i) - Integer.rotateRight(seed, i & 31));
            seed ^= seed - diff;

            for (int iter = 0; iter < 4; iter++) {
                // Four passes in which the signed wrapped product base * diff decides between
                // multiplying base by seed and replacing seed.
                if (base * diff >= iter) {
                    base *= seed;
                } else {
                    seed = base - seed;
                }
            }

            // base | base is base, so salt = (base & ~0x16c) - diff * seed.
            salt = ((base | base) ^ base & 0x16c) - diff * seed;

            int round = 4;
            do {
                // Four passes. The seed update parses as (seed & 0x26a) ^ (this.key | seed).
                seed = seed & 0x26a ^ (this.key | seed);
                base -= salt + salt + (salt + base) * 915;
            } while (--round > 0);

            // base ^ (bitCount(salt) ^ base) is bitCount(salt), so state ends each element between
            // 0 and 32.
            state = base ^ (Integer.bitCount(salt) ^ base);
            long packed = (long) (Integer.rotateLeft(seed, 10) + salt ^ state) << 32 ^ seed & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Copies each entry under a new key, label + name + a hex suffix, with the value turned into a
     * string, keeping the source's iteration order. m and state carry over between entries, so an
     * entry's suffix depends on the entries before it.
     */
    public Map<String, String> keyedHashMap(Map<String, String> values, String tag) {
        int m = this.key;
        Integer.reverseBytes(m);
        Map<String, String> output = new LinkedHashMap<>();
        // A null map gives an empty map, as an empty one does.
        if (values == null) {
            return output;
        }
        String label = (tag == null) ? "" : tag;
        int state = 329042107;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            int[] shifts = new int[4];
            // String.valueOf turns a null key into "null"; the value below is handled the same
            // way.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // base is recomputed from the current m for every entry.
            int base = Integer.reverseBytes(m) ^ m;
            m = m - (state << (this.key & 31)) - (base - hash + (base + state));
            int masked = base ^ ((this.key | m) ^ m & 0x3c2);
            int mix = masked ^ m - masked - Integer.rotateRight(m, m & 31);

            shifts[0] = (m + this.key) * 481;
            shifts[1] = m >> (this.key & 31);
            shifts[2] = hash + m;
            shifts[3] = (state | mix) ^ state & 0x1b6;

            // Each entry of shifts only picks a shift amount; state grows by (mix >>> s) + mix * m
            // four times.
            for (int shift : shifts) {
                state += (mix >>> (shift & 31)) + mix * m;
            }

            String k = label + name + Integer.toHexString(Integer.rotateLeft(state, 9) ^ m ^ mix);
            String v = String.valueOf(entry.getValue());
            // If two entries build the same string, the later put replaces the earlier value.
            output.put(k, v);
        }
        return output;
    }

    /**
     * Derives two positive operands from a, b and some mixed ints, takes their gcd and XORs in a
     * mixed int.
     */
    public long gcdPair(int a, int b) {
        int[] parts = new int[2];
        int base = a ^ b ^ this.key;
        int salt = Integer.reverse(base) ^ 0x139cc9ee;
        int seed = 329042414 + (this.key ^ base);
        parts[0] = (base | salt) ^ base & 0x266;
        parts[1] = seed >> (seed & 31);
        // Two passes, one for each entry of parts.
        for (int part : parts) {
            salt -= base - salt - ((part | base) ^ base & 0x2d6);
        }

        int x = base - Integer.rotateLeft(base, salt & 31);
        int spread = seed * salt - seed * x;
        // A signed comparison selects one of two formulas for y.
        int y = ((x ^ spread) > spread)
                ? (Integer.reverseBytes(x) ^ salt ^ (this.key ^ salt)) + x - Integer.rotateRight(salt, x & 31)
                : (spread - spread * x);

        int r = salt - ((x + x) * 937 - Integer.rotateLeft(salt, y & 31));
        // Both operands are at least 1 after widening and adding 1 to 256, so Euclid's loop ends
        // with g = gcd(na, nb) > 0.
        long na = Math.abs((long) a) + (x & 0xff) + 1;
        long nb = Math.abs((long) b) + (y & 0xff) + 1;
        long g = 0;
        while (na != 0) {
            g = na;
            na = nb % na;
            nb = g;
        }
        // + binds before ^. The int is sign-extended before the XOR with g.
        return g ^ (x ^ (Integer.rotateLeft(y, 19) + r));
    }

    /**
     * Derives one int per value (at most 32) from a chain carried across elements, then
     * selection-sorts the derived ints. As in sortInts, ascending true gives non-increasing order.
     */
    public int[] sortIntsByMix(int[] values, boolean ascending) {
        int state = this.key;
        int m = Integer.reverse(state) ^ 0x139cc9a6;
        int p = 329042342;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            // + binds before ^: spread = (state + (state + state) * 785) ^ 0x2739934c.
            int spread = state + (state + state) * 785 ^ 0x2739934c;
            int shift = value & 31;
            int mixed;

            // An unsigned shift, then a signed comparison with p. p is never reassigned, so it
            // stays 329042342.
            if (spread >>> shift > p) {
                m ^= Integer.rotateLeft(spread, spread & 31);
                mixed = (m + m) * 445;
            } else {
                mixed = spread ^ (m >> 6) + (value + p) * 747;
            }

            // Shift and + bind before ^: m = (m << (m & 31)) ^ (mixed + m).
            m = m << (m & 31) ^ mixed + m;
            // An arithmetic shift by value & 31.
            state = mixed >> shift;
            out[idx] = Integer.rotateLeft(p, 20) - m ^ state;
        }

        // Each pass picks the largest remaining entry when ascending is true, as in sortInts.
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                boolean swap = ascending ? out[j] > out[best] : out[j] < out[best];
                if (swap) {
                    best = j;
                }
            }
            int removed = out[i];
            out[i] = out[best];
            out[best] = removed;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to the same number of bytes using pass and this.key, carrying h, r and
     * state across positions.
     */
    public byte[] transformBytes(byte[] input, int pass) {
        int state = pass ^ this.key;
        int r = Integer.reverse(state) ^ 0x139cc81a;
        int h = 329041946;

        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // word is the sign-extended byte: 0xFF becomes -1.
            int word = input[i];
            int mix = r - (h - this.key + (Integer.reverseBytes(state) ^ r));
            for (int j = 0; j < 4; j++) {
                // lowestOneBit(j) is 0, 1, 2 and 1 for j = 0..3; a signed test picks the arm.
                if ((Integer.lowestOneBit(j) ^ h) < h) {
                    // mix ^ mix is zero, so mix is replaced by (h | word) ^ (h & 0x1f5).
                    mix = mix ^ mix ^ ((h | word) ^ h & 0x1f5);
                } else {
                    // + binds before ^: state += (h + j) ^ (h + state).
                    state += h + j ^ h + state;
                }
            }
            int gate = h + (this.key + h);
            h = gate - ((mix + gate) * 483 - ((gate | mix) ^ gate & 0x2a9));
            r = mix & 0x181 ^ (mix | state) ^ (word + state) * 835;
            // Only the low eight bits of (rotateLeft(h, 4) + r) ^ state are kept.
            out[i] = (byte) (Integer.rotateLeft(h, 4) + r ^ state);
        }
        return out;
    }

    /**
     * Emits min(64, max(0, seed)) longs. Each has (rotateLeft(m, 24) + r) ^ h in the high half and
     * m's bits in the low half.
     */
    public List<Long> hashSequence(int seed) {
        // This local key stays equal to this.key throughout.
        int key = this.key;
        int h = seed ^ key;
        int m = 329042679;
        int r = Integer.reverseBytes(h) ^ 0x139ccaf7;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            // r grows by the current m before m is stirred.
            r += m;
            int j = 4;
            while (j-- > 0) {
                m += (r * m) - (Integer.reverse(h) ^ m);
            }
            m ^= ((key | m) ^ m & 0x142) + (m - h);
            // m - m is zero, so h triples each element, with wraparound: h = 5 becomes 15, then
            // 45.
            h += h + h - (m - m);
            int t = Integer.rotateLeft(m, 24);
            out.add((long) (t + r ^ h) << 32 ^ m & 0xffffffffL);
        }
        return out;
    }

    /**
     * Emits min(64, max(0, challenge)) longs built from state, salt and a shrinking seed.
     */
    public List<Long> buildHashList(int challenge) {
        int state = this.key ^ challenge;
        int salt = Integer.bitCount(state) ^ 0x139cc884;
        int seed = 329042052;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, challenge));
        for (int i = 0; i < limit; i++) {
            // Compares the signed wrapped product with the index i.
            if ((seed + this.key) * 293 <= i) {
                salt = Integer.rotateLeft(state, this.key & 31);
            } else {
                state += Integer.rotateRight(state, seed & 31) - (Integer.reverse(state) ^ state);
            }

            int s = state + (((salt | salt) ^ salt & 0x308) + (state ^ salt));
            // Shifts bind tighter than ^: state = (s * salt) ^ (s << (i & 31)) ^ reverse(salt).
            state = s * salt ^ s << (i & 31) ^ Integer.reverse(salt);
            // seed starts positive and only shifts right arithmetically, so it stays non-negative.
            // With this.key & 31 equal to 8 it goes 329042052, 1285320, 5020, 19, then 0 and stays
            // there; a shift of 0 leaves it unchanged.
            seed >>= this.key & 31;
            out.add((long) (Integer.rotateLeft(seed, 19) + salt ^ state) << 32 ^ seed & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles. Each is multiplied by a factor from 1 to 128 and divided by |salt|
     * + 1, both taken from a chain fed by the low 32 bits of the bit patterns of this and earlier
     * inputs.
     */
    public double[] scaleDoubles(double[] input) {
        int state = this.key;
        int salt = Integer.reverseBytes(state) ^ 0x139ccb01;
        int seed = 329042689;

        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // (int) keeps only the low 32 bits of the IEEE bit pattern. Values that differ only in
            // the upper bits, such as 1.0 and 2.0, give the same bits: 0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int mix = salt ^ Integer.rotateRight(salt, this.key & 31);

            // The arms cover all four results of & 3.
            switch ((Integer.highestOneBit(state) ^ mix) & 3) {
                case 0 -> state = seed >> (mix & 31);
                case 1 -> seed ^= (state + seed) * 491 - (state + state);
                case 2 -> {
                    int shift = state & 31;
                    mix = (state << shift) - Integer.rotateRight(mix, shift);
                }
                default -> state ^= mix << (mix & 31) ^ mix + mix;
            }

            int step = seed - (state - seed);
            int write = mix ^ (step - this.key ^ ((step | bits) ^ step & 0x2e3));
            seed = step + (state - bits);
            salt = write ^ bits + write + (write >>> (state & 31));

            // The factor lies in 1..128, so zero stays zero and NaN stays NaN.
            double scaled = input[i] * (((Integer.rotateLeft(seed, 24) + salt ^ state) & 0x7f) + 1.0);
            // Converting salt to double before Math.abs keeps Integer.MIN_VALUE positive, and +
            // 1.0 makes the divisor at least 1.
            out[i] = scaled / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 words under keys made of the trimmed word plus a hex suffix from "0" to
     * "1f". Keys come out in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] words) {
        int key = this.key;
        int seed = Integer.reverse(key) ^ 0x139cca4e;
        int wValue = 329042510;

        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String word = words[i];
            // A null word hashes as 0 and gets "" as its label below. The hash uses the untrimmed
            // word, while the label uses the trimmed one.
            int hash = (word == null) ? 0 : word.hashCode();

            int mix = wValue + (((this.key | key) ^ key & 0x173) + (Integer.reverse(wValue) ^ wValue));
            // Two passes; the second builds on the first pass's mix.
            for (int sub = 0; sub < 2; sub++) {
                mix = key * seed + Integer.rotateRight(key, key & 31)
                        + (mix + mix - (mix & 0x113 ^ (mix | seed)));
            }

            seed = seed + key + (mix ^ Integer.lowestOneBit(key));
            wValue = (hash + seed) * 957;

            // & 31 limits the suffix to 0..31, so 26 becomes "1a".
            String bucket = (words[i] == null ? "" : words[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(wValue, 23) - seed ^ key) & 31);

            // Adds 1 to any count already stored under the same bucket string, so equal words with
            // equal suffixes merge.
            Integer prev = counts.get(bucket);
            int add = 1 + (prev == null ? 0 : prev);
            counts.put(bucket, add);
        }
        return counts;
    }

    /**
     * Spreads up to 64 characters, first to last, over 13 buckets with weights 1 to 4.
     */
    public int[] bucketCountsThirteen(String text) {
        int state = this.key;
        int seed = Integer.bitCount(state) ^ 0x139cc866;

        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        int[] buckets = new int[13];

        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            char c = src.charAt(i);
            int diff = seed - ((Integer.lowestOneBit(seed) ^ state) + (state ^ c));
            int sum = diff + (state ^ diff);
            int doubled = sum + sum;
            int scaled = doubled * 207;
            parts[0] = doubled * -607778182;
            parts[1] = scaled - state;
            // parts[2] depends only on this.key.
            parts[2] = 329042022 - this.key;
            parts[3] = Integer.reverse(state) ^ scaled;
            // Each part folds into scaled in turn. The subtracted term parses as (scaled | state)
            // ^ (state & 0x1f3).
            for (int part : parts) {
                scaled = part + scaled - ((scaled | state) ^ state & 0x1f3);
            }
            seed = scaled - c ^ state * 329042022 ^ scaled;

            int spread = state ^ (c + seed) * 827 - Integer.rotateRight(seed, 6);
            state = spread + (Integer.reverse(329042022) ^ spread);
            // The sign bit is cleared, so idx % 13 lies in 0..12.
            int idx = (Integer.rotateLeft(329042022, 27) + seed ^ state) & 0x7fffffff;
            buckets[idx % 13] += (seed & 3) + 1;
        }
        return buckets;
    }

    /**
     * Spreads up to 64 characters, in order, over four buckets with weights 1 to 4. The local key
     * starts as this.key and changes with each character.
     */
    public int[] bucketCharsByXor(String text) {
        int key = this.key;
        int mix = Integer.reverse(key) ^ 0x139ccb7c;
        int seed = 329042812;

        String value = text == null ? "" : text;
        int len = Math.min(value.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < len; i++) {
            char c = value.charAt(i);
            int p = 2;
            // Runs twice; inside the body p is 1, then 0.
            while (p-- > 0) {
                int step = seed + (Integer.lowestOneBit(key) ^ mix ^ seed * seed);
                seed = step ^ (mix << (step & 31)) + (mix + p) * 315;
            }
            // Uses the local key as it stood after the previous character.
            mix += key + this.key;
            key += this.key ^ key ^ (seed + key) * 877;
            int r = 2;
            while (r-- > 0) {
                seed += (Integer.bitCount(c) ^ key) - (mix >>> (seed & 31));
                mix = ((key | seed) ^ key & 0x3d2) - (key >> (mix & 31));
            }
            // seed -= c + seed leaves seed = -c: -65 for 'A'.
            seed -= c + seed;
            // Clearing the sign bit keeps idx % 4 in 0..3.
            int idx = (Integer.rotateLeft(seed, 9) + mix ^ key) & 0x7fffffff;
            buckets[idx % 4] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives one int per value (at most 32) through a chain carried across elements, then orders
     * the derived ints by insertion sort.
     */
    public int[] insertionSortInts(int[] values, boolean ascending) {
        int p = this.key;
        int salt = Integer.reverseBytes(p) ^ 0x139cc97e;
        int x = 329042302;

        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int idx = 0; idx < size; idx++) {
            int pivot = values[idx];
            p ^= x >> (p & 31);
            int diff = p - salt;
            salt = Integer.rotateLeft(diff, salt & 31) + Integer.rotateRight(diff, diff & 31);
            x = diff + (p * diff ^ diff * this.key);
            // - binds before &, so sel = (p - this.key) & 3 lies in 0..3. The default arm
            // therefore means sel is 3, which takes the salt update.
            int sel = p - this.key & 3;
            switch (sel) {
                case 0 -> x += x >>> (x & 31) ^ Integer.rotateRight(salt, pivot & 31);
                case 1 -> p -= (x | pivot) ^ x & 0x6d;
                case 2 -> salt += this.key + x + (x + x);
                default -> {
                    if (sel != 3) {
                        p ^= p * p;
                    } else {
                        salt ^= (salt | salt) ^ salt & 0x135 ^ this.key + x;
                    }
                }
            }
            out[idx] = Integer.rotateLeft(x, 30) + salt ^ p;
        }
        // Entries smaller than held (larger when ascending is false) shift right until held fits.
        // Ascending true thus gives non-increasing order: {2, 7, 4} becomes {7, 4, 2}.
        for (int i = 1; i < size; i++) {
            int held = out[i];
            int r = i - 1;
            while (r >= 0 && (ascending ? out[r] < held : out[r] > held)) {
                out[r + 1] = out[r--];
            }
            out[r + 1] = held;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, last to first, as one character each in the range 32 to 95
     * (space to '_'), so the output length is min(length, 64).
     */
    public String hashToText(String text) {
        int key = this.key;
        int m = 0x139cc876 ^ Integer.reverseBytes(key);

        String src = (text == null) ? "" : text;
        int len = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            // s is reset from the local key for every character.
            int s = Integer.rotateRight(key, key & 31);

            // Compares the wrapped product with key; only the else arm changes key.
            if ((key + m) * 565 != key) {
                s += s - c;
                m = m ^ Integer.lowestOneBit(this.key) ^ m - this.key;
            } else {
                key ^= m - key;
            }
            m = (m ^ this.key * m + (Integer.reverseBytes(c) ^ key)) - (s + key);
            // & 63 then + 32 maps any int into 32..95. A masked value of 33 gives 'A' (65).
            out.append((char) (((Integer.rotateLeft(m - key + (s + m) * 283, 18) + m ^ key) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Derives one int per value (at most 32) and orders them with insertion sort; ascending true
     * gives non-increasing order.
     */
    public int[] insertionSortMixed(int[] values, boolean ascending) {
        int state = this.key;
        int t = Integer.reverseBytes(state);
        t = t ^ 0x139cc9d3;
        int sum = 329042387;

        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int x = values[i];
            // Runs once: sets t from state and x, then updates sum.
            for (int j = 1; j > 0; j--) {
                t = (state + x) * 431;
                sum -= (this.key + t) * 855 - ((sum | t) ^ sum & 0x243);
            }
            t -= t >>> (state & 31);
            int doubled = t + t;
            // sum - sum is zero and - binds before ^, so k = sum ^ -(doubled * 607).
            int k = sum ^ sum - sum - doubled * 607;
            state -= this.key ^ k;
            int offset = state + x;
            int gap = k ^ doubled * 907 - offset;
            // Four passes update gap while t, state and x stay fixed.
            for (int r = 0; r < 4; r++) {
                int step = gap - (Integer.rotateLeft(t, x & 31) ^ state << (this.key & 31));
                gap = step ^ (state ^ step ^ t + step);
            }
            sum = gap - offset * 433;
            out[i] = Integer.rotateLeft(sum, 1) - t ^ state;
        }
        // The same insertion sort as in insertionSortInts.
        for (int c = 1; c < count; c++) {
            int held = out[c];
            int ptr = c - 1;
            while (ptr >= 0 && (ascending ? out[ptr] < held : out[ptr] > held)) {
                out[ptr + 1] = out[ptr--];
            }
            out[ptr + 1] = held;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, first to last, over 11 counters with weights 1 to 4.
     */
    public int[] bucketCharsByMix(String input) {
        int state = this.key;
        int t = Integer.reverse(state);
        int seed = 329041978;
        int salt = t ^ 0x139cc83a;

        String src = input == null ? "" : input;
        int len = Math.min(src.length(), 64);
        int[] counts = new int[11];

        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            int base = seed + (Integer.reverse(state) ^ state);
            int j = 3;
            while (j-- > 0) {
                // Three passes; the signed sum state + base chooses the salt update.
                if (state + base <= 23) {
                    salt -= Integer.bitCount(salt) ^ state;
                } else {
                    salt ^= state - salt ^ Integer.rotateRight(state, salt & 31);
                }
            }
            int spread = base ^ Integer.rotateLeft(state, base & 31);
            salt += (this.key + state) * 823 - Integer.rotateRight(state, c & 31);
            seed = spread + (state - c + ((spread | salt) ^ spread & 0x214));
            state = (Integer.bitCount(state) ^ salt) + (salt + state) * 69;
            // The sign bit is cleared, so id % 11 lies in 0..10.
            int id = (Integer.rotateLeft(seed, 1) ^ state ^ salt) & 0x7fffffff;
            counts[id % 11] += (salt & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one character in 32..95 for each visited position, up to 64. The result depends
     * only on min(length, 64) and this.key, so "ab" and "xy" give the same string.
     */
    public String digestText(String in) {
        int state = this.key;
        int salt = Integer.reverseBytes(state) ^ 0x139cc86d;
        int seed = 329042029;

        String text = in == null ? "" : in;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);
            // Runs four times. Each pass adds to or XORs seed, chosen by a signed comparison with
            // salt.
            int u = 4;
            do {
                int shift = seed & 31;
                if (Integer.rotateLeft(seed, shift) >= salt) {
                    seed += (seed >>> (state & 31)) + (state >> shift);
                } else {
                    seed ^= (Integer.bitCount(seed) ^ seed) + (state - state);
                }
            } while (--u > 0);
            salt += Integer.reverse(this.key) ^ seed;
            int spread = seed + (seed * seed ^ Integer.rotateRight(salt, state & 31));
            seed = spread ^ spread * this.key;
            int mixed = state ^ ((this.key | salt) ^ salt & 0x3c6);
            state = mixed + (seed >> (mixed & 31));
            int out = Integer.rotateLeft(seed, 14) - salt ^ state;
            // out & 63 plus 32 keeps each character between space and '_'.
            sb.append((char) (32 + (out & 63)));
        }
        return sb.toString();
    }

    /**
     * Maps up to 32 bytes to as many bytes using password and this.key, carrying state, seed and
     * salt across positions.
     */
    public byte[] mixBytes(byte[] input, int password) {
        int state = password ^ this.key;
        int seed = 329042349;
        int salt = Integer.bitCount(state) ^ 0x139cc9ad;

        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte raw = input[i];
            int spread = salt + Integer.rotateLeft(salt, this.key & 31);
            int shift = spread & 31;
            state += Integer.rotateRight(seed, shift);
            int mixed;
            // The test holds when raw is positive and the int sum does not wrap. Zero and negative
            // bytes (0x80 to 0xFF) normally take the else arm.
            if (raw + seed > seed) {
                int joined = state | seed;
                mixed = spread - ((state + spread) * 289 ^ (state & 0x38c ^ joined));
                seed ^= state >>> (state & 31) ^ (joined ^ seed & 0x146);
            } else {
                mixed = Integer.reverseBytes(spread) ^ state ^ Integer.rotateLeft(state, shift);
            }
            // (seed | seed) ^ seed & 0x145 is seed & ~0x145.
            int reduced = mixed - ((seed | seed) ^ seed & 0x145);
            salt = reduced + (Integer.reverseBytes(reduced) ^ state ^ ((reduced | state) ^ reduced & 0x26c));
            // Only the low byte of the result is stored.
            out[i] = (byte) (Integer.rotateLeft(seed, 10) + salt ^ state);
        }
        return out;
    }

    /**
     * Builds at most 32 running sums of packed longs. p stays 329041958 throughout, so every added
     * value has the same low 32 bits, and the sums can carry into the high half.
     */
    public long[] cumulativeHashes(int[] input) {
        int state = this.key;
        int s = Integer.reverseBytes(state) ^ 0x139cc826;
        int p = 329041958;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] hashes = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int curr = input[i];
            // - binds before ^: base = s ^ (s - state).
            int base = s ^ s - state;
            int product = state - base * state;
            state = product ^ ((product + product) * 177 ^ ((this.key | base) ^ base & 0x15d));
            for (int j = 1; j > 0; j--) {
                // Runs once; the signed test compares the wrapped product base * state with base.
                if (base * state < base) {
                    base -= p + base + (0x139cc826 ^ base);
                } else {
                    base += Integer.rotateRight(base, this.key & 31);
                }
            }
            s = base ^ 0x2f4c0a7c;
            // p is constant, so the arm depends only on curr & 31. Results 0 and 1 have their own
            // arms; 2 and 3 both take the default.
            switch (Integer.rotateRight(p, curr & 31) & 3) {
                // Parses as state ^ s ^ (state - s).
                case 0 -> state = state ^ s ^ state - s;
                case 1 -> s += state - curr;
                default -> state -= (this.key ^ state) + 329041956;
            }
            acc += (long) (Integer.rotateLeft(p, 7) - s ^ state) << 32 ^ p & 0xffffffffL;
            hashes[i] = acc;
        }
        return hashes;
    }

    /**
     * Splits the first 64 characters, last to first, into pieces that close when bits 1 and 2 of a
     * mixed value are both clear. Joining them gives the visited prefix reversed; null or empty
     * text gives an empty array.
     */
    public String[] splitTokens(String text) {
        int key = this.key;
        int h = Integer.reverseBytes(key) ^ 0x139cc7fb;
        int m = 329041915;

        // A null text gives length 0, so the loop never calls charAt on it.
        int length = text == null ? 0 : Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(length - 1 - i);
            m += Integer.rotateLeft(m, c & 31) ^ key >> (h & 31);
            h -= key - this.key ^ Integer.rotateLeft(key, m & 31);
            // Four passes, g = 3 down to 0, rework the local key; m - m is zero.
            for (int g = 3; g >= 0; g--) {
                int shrunk = key - (((h | key) ^ h & 0x21f) + (m - m));
                key = shrunk + (Integer.reverse(g) ^ shrunk);
            }
            key ^= (Integer.bitCount(c) ^ m) + Integer.rotateLeft(key, this.key & 31);
            buf.append(c);
            // & 6 tests bits 1 and 2.
            if (((Integer.rotateLeft(m, 23) + h ^ key) & 6) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            tokens.add(buf.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Builds at most 32 running sums of packed longs. Each value v enters once, through step.
     */
    public long[] cascadeHashes(int[] values) {
        int state = this.key;
        int salt = Integer.reverseBytes(state) ^ 0x139cc996;
        int seed = 329042326;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int shift = seed & 31;
            // salt << shift drops high bits, while state >> shift is arithmetic.
            salt = (salt << shift) + (state >> shift);
            int j = 3;
            // Three passes rework state with shift fixed.
            while (j-- > 0) {
                int rotated = Integer.rotateLeft(state, shift);
                state = state - (rotated + (state - this.key)) ^ this.key * seed;
            }

            for (int k = 0; k < 3; k++) {
                // k is 0..2, so k & 31 is k. The signed test chooses between a rotation and an XOR
                // update.
                if (salt >> (k & 31) < k) {
                    salt = Integer.rotateRight(salt, this.key & 31);
                } else {
                    salt ^= (Integer.reverseBytes(seed) ^ seed) + (seed + seed);
                }
            }
            // Shifts bind after + but before ^: step = seed + ((v + state) ^ (salt << (this.key &
            // 31))).
            int step = seed + (v + state ^ salt << (this.key & 31));
            seed = step - (this.key ^ state ^ (state + step) * 215);
            acc += (long) (Integer.rotateLeft(seed, 19) - salt ^ state) << 32 ^ seed & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scans up to 32 values, computing a mixed int after each one. Returns the index of the last
     * value whose mixed int equals seed, or -1 when none does or data is null or empty.
     */
    public int indexOfMatch(int[] data, int seed) {
        int state = seed ^ this.key;
        int mix = 329041958;
        int salt = Integer.reverseBytes(state) ^ 0x139cc826;

        int count = data == null ? 0 : Math.min(data.length, 32);
        int best = -1;
        for (int i = 0; i < count; i++) {
            int v = data[i];
            Integer.rotateLeft(mix, this.key & 31);
            for (int j = 0; j < 2; j++) {
                // mix ^ mix is zero, so these passes leave salt unchanged.
                salt -= mix ^ mix;
            }
            int spread = salt + salt - mix * salt;
            int shift = v & 31;
            salt += (salt >> shift) + (salt ^ this.key);
            int reduced = state - ((spread | this.key) ^ spread & 0xb);
            mix = (reduced >> shift) - (reduced ^ Integer.lowestOneBit(salt)) + spread;
            // state is rebuilt from v's highest set bit and salt, dropping its earlier value.
            state = Integer.highestOneBit(v) ^ salt;
            // There is no early exit, so a later match overwrites best.
            if ((Integer.rotateLeft(mix, 23) ^ state ^ salt) == seed) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix from "0" to
     * "1f", in first-seen order.
     */
    public Map<String, Integer> countKeys(String[] input) {
        int state = this.key;
        int t = Integer.reverse(state) ^ 0x139cca86;
        int m = 329042566;

        int cnt = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < cnt; i++) {
            String word = input[i];
            int codeWord = word == null ? 0 : word.hashCode();
            // (m | m) ^ m & 0x2e1 is m & ~0x2e1, which differs from m exactly when m has any of
            // the 0x2e1 bits set.
            if (((m | m) ^ m & 0x2e1) != m) {
                state = state * state ^ state + state;
            } else {
                state = (m ^ t) + (state + t) * 563;
            }

            int sum = m + (t + codeWord);
            t = (codeWord | state) ^ state & 0x90;
            // sum - (sum - this.key) equals this.key even with wraparound, so from the first
            // element on, m is this.key.
            m = sum - (sum - this.key);

            // A null entry uses "" plus the suffix. The suffix comes from the untrimmed string's
            // hash.
            String key = (input[i] == null ? "" : input[i].trim())
                    + Integer.toHexString(0x1f & (Integer.rotateLeft(m, 31) + t ^ state));
            // Equal key strings add to one count.
            Integer prev = counts.get(key);
            int add = 1 + (prev == null ? 0 : prev);
            counts.put(key, add);
        }
        return counts;
    }

    /**
     * Hashes up to 16 rows, and up to 16 columns per row, into one packed long. Null rows are
     * skipped, rows may differ in length, and each row is read from its last kept column to its
     * first.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.key;
        int salt = Integer.bitCount(state);
        int seed = 329042219;
        salt ^= 0x139cc92b;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                // Columns past index 15 are ignored; in a 20-wide row, indexes 15 down to 0 are
                // read.
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    int v = matrix[row][width - 1 - col];
                    // Only arms 0 and 3 change seed; a selector of 1 or 2 leaves it as it is.
                    switch (((seed | state) ^ seed & 0x133) & 3) {
                        case 0 -> seed -= Integer.rotateLeft(state, v & 31) ^ Integer.rotateRight(state, state & 31);
                        case 1 -> Integer.reverseBytes(seed);
                        // (state ^ state) - (state + state) is -2 * state.
                        case 3 -> seed ^= (state ^ state) - (state + state);
                    }
                    int spread = state - seed - ((v | state) ^ state & 0x17c);
                    salt = (Integer.highestOneBit(state) ^ seed) + spread * seed + spread;
                    state += Integer.reverseBytes(salt) ^ salt ^ (state ^ salt);
                }
            }
        }
        // The high half is rotateLeft(seed, 7) ^ state ^ salt, and the low half is seed,
        // zero-extended. A null or empty matrix returns the starting values packed.
        return (long) (Integer.rotateLeft(seed, 7) ^ state ^ salt) << 32 ^ seed & 0xffffffffL;
    }

    /**
     * Derives one int per value (at most 32) and insertion-sorts them; ascending true gives
     * non-increasing order.
     */
    public int[] sortMixedInts(int[] values, boolean ascending) {
        int state = this.key;
        int salt = Integer.bitCount(state);
        int seed = 329042672;
        salt ^= 0x139ccaf0;

        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int e = values[idx];
            // + binds before &, so sel = (state + seed) & 3. The default arm runs only for 3 and
            // takes the seed update.
            int sel = state + seed & 3;
            switch (sel) {
                // salt ^ salt ^ salt is salt, so this sets salt to 0.
                case 0 -> salt ^= salt ^ salt;
                case 1 -> state += (Integer.reverse(e) ^ state) + ((seed | state) ^ seed & 0x388);
                case 2 -> state += ((salt | e) ^ salt & 0x28b) + (state - seed);
                default -> {
                    if (sel != 3) {
                        salt -= (seed + e) * 491;
                    } else {
                        seed -= (seed ^ e) + this.key * seed;
                    }
                }
            }
            int mirror = seed - state - ((state | seed) ^ seed & 0x61);
            int spread = seed + (mirror - this.key ^ (salt ^ mirror));
            int folded = salt - (Integer.reverseBytes(spread) ^ salt);
            int mixed;
            // Compares mirror, shifted arithmetically, with folded to pick one of two formulas for
            // mixed.
            if (mirror >> (this.key & 31) == folded) {
                spread -= (mirror | folded) ^ mirror & 0x27e ^ spread >>> (spread & 31);
                mixed = this.key * spread - mirror * mirror;
            } else {
                mixed = Integer.rotateLeft(spread, spread & 31) ^ (mirror + spread) * 437;
            }
            salt = mixed ^ folded;
            seed = spread + spread * spread;
            state = mirror - ((Integer.highestOneBit(this.key) ^ salt) - Integer.rotateRight(salt, e & 31));

            out[idx] = Integer.rotateLeft(seed, 31) - salt ^ state;
        }

        // The same insertion sort as in insertionSortInts.
        for (int wave = 1; wave < count; wave++) {
            int held = out[wave];
            int pos = wave - 1;
            while (pos >= 0 && (ascending ? out[pos] < held : out[pos] > held)) {
                out[pos + 1] = out[pos--];
            }
            out[pos + 1] = held;
        }
        return out;
    }

    /**
     * Copies each entry under label + key + a hex suffix, with values turned into strings, in the
     * source's iteration order. state, t and seed carry between entries, so each suffix depends on
     * earlier entries.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> source, String tag) {
        int state = this.key;
        int t = Integer.reverseBytes(state) ^ 0x139cc811;
        int seed = 329041937;
        Map<String, String> output = new LinkedHashMap<>();
        // A null source yields an empty map.
        if (source == null) {
            return output;
        }
        String label = (tag == null) ? "" : tag;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int codeWord = key.hashCode();
            int shift = state & 31;
            int spread = seed - (Integer.rotateLeft(state, shift) - Integer.rotateLeft(seed, shift));
            int sum = codeWord + spread;
            // (t | t) ^ t & 0x349 is t & ~0x349, and t - t - sum is -sum.
            int mix = state ^ ((t | t) ^ t & 0x349) ^ t - t - sum;
            t -= sum;
            seed = spread ^ (sum * 637 ^ (spread ^ t));
            int reduced = mix - (seed + seed);
            state = reduced ^ (this.key + t ^ t >>> (reduced & 31));
            // Three passes alternate updates of state and seed.
            for (int r = 0; r < 3; r++) {
                state ^= (this.key + seed) * 859;
                seed ^= Integer.reverse(state) ^ t;
            }

            String out = label + key + Integer.toHexString(Integer.rotateLeft(seed, 2) + t ^ state);
            String value = String.valueOf(entry.getValue());
            // A repeated output key replaces the earlier value.
            output.put(out, value);
        }
        return output;
    }

    /**
     * Groups up to 32 values into buckets 0..13. The TreeMap returns keys in ascending order and
     * holds only buckets that received a value; each list keeps input order. Lists hold x ^ w,
     * using w from that step, not x itself.
     */
    public Map<Integer, List<Integer>> groupByBucketFourteen(int[] input) {
        int state = this.key;
        int w = Integer.reverseBytes(state) ^ 0x139cc878;
        int z = 329042040;

        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int x = input[i];

            Integer.rotateLeft(z, z & 31);
            Integer.rotateLeft(state, x & 31);
            // Every pass assigns the same value, so z ends as this.key + state.
            for (int j = 0; j < 3; j++) {
                z = this.key + state;
            }
            w -= (z + w) * 485;
            z ^= z + state;
            // Parses as state ^= state - this.key - (bitCount(x) ^ state).
            state ^= state - this.key - (Integer.bitCount(x) ^ state);

            // The sign bit is cleared first, so % 14 gives 0..13.
            int bucket = ((Integer.rotateLeft(z, 16) ^ state ^ w) & 0x7fffffff) % 14;
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            bucketList.add(x ^ w);
        }
        return buckets;
    }

    /**
     * Groups up to 32 values, taken from last to first, into buckets 0..4 of a TreeMap. Each list
     * holds v ^ seed in visiting order.
     */
    public Map<Integer, List<Integer>> groupByBucketFive(int[] values) {
        int mix = this.key;
        int seed = Integer.reverseBytes(mix) ^ 0x139ccaf3;
        int state = 329042675;

        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int index = 0; index < length; index++) {
            int[] vals = new int[3];
            int v = values[length - 1 - index];
            mix ^= ((seed | state) ^ seed & 0xe2) + (state + mix) * 109;
            // state ^= this.key ^ state sets state to this.key, so from here on state equals
            // this.key.
            state ^= this.key ^ state;
            vals[0] = (mix | state) ^ mix & 0x1d9;
            vals[1] = Integer.highestOneBit(v) ^ seed;
            vals[2] = (this.key | seed) ^ seed & 0x143;

            // Each vals entry is scaled by seed and subtracted into mix.
            for (int b : vals) {
                mix -= b * seed - (mix - this.key);
            }
            seed ^= mix - state - (Integer.bitCount(v) ^ mix);
            // The sign bit is cleared, so % 5 gives 0..4.
            int bucket = ((Integer.rotateLeft(state, 1) - seed ^ mix) & 0x7fffffff) % 5;
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                groups.put(bucket, bucketList);
            }
            bucketList.add(v ^ seed);
        }
        return groups;
    }

    /**
     * Combines a and b with this.key into one int; a enters through base and as the shift amount a
     * & 31.
     */
    public int combineInts(int a, int b) {
        int base = b ^ a ^ this.key;
        int salt = (Integer.bitCount(base) ^ 0x139cc8be) + (329042110 + base);
        int shift = salt & 31;
        int spread = base + Integer.rotateRight(salt, shift);
        int sum = this.key + spread;
        int shiftA = a & 31;
        // The shift binds before ^: mix = sum ^ (salt >> (a & 31)).
        int mix = sum ^ salt >> shiftA;
        Integer.reverseBytes(salt);
        // spread, shift and salt do not change in the loop. XORing the same value four times
        // cancels, so mix leaves the loop unchanged.
        for (int i = 0; i < 4; i++) {
            mix ^= spread >>> shift ^ spread * salt;
        }
        int folded = Integer.rotateRight(salt, shiftA) - (mix << shift) ^ mix;
        int tail = spread ^ (Integer.reverseBytes(this.key) ^ salt);
        // Parses as (rotateLeft(folded, 31) - salt) ^ tail.
        return Integer.rotateLeft(folded, 31) - salt ^ tail;
    }

    /**
     * Takes the gcd of two positive longs built from a, b and some mixed ints, then XORs in a
     * mixed int; key here is the field.
     */
    public long gcdSum(int a, int b) {
        int x = a ^ b ^ this.key;
        int reversed = Integer.reverseBytes(x);
        int acc = 329042143;
        int salt = (reversed ^ 0x139cc8df)
                + ((Integer.lowestOneBit(key) ^ 0x139cc8df) + Integer.rotateRight(329042143, x & 31));
        // Two passes. Unless lowestOneBit(key) ^ salt equals acc, acc grows by acc & ~0x344.
        for (int i = 0; i < 2; i++) {
            if ((Integer.lowestOneBit(key) ^ salt) != acc) {
                acc += (acc | acc) ^ acc & 0x344;
            } else {
                salt -= salt * i + (salt >>> (salt & 31));
            }
        }
        int mixed = x + ((salt | a) ^ salt & 0x1c7);
        int folded = salt + (Integer.reverse(a) ^ salt);
        // Both operands are at least 1, so the loop ends with g = gcd(m, k) > 0; m = 12 and k = 18
        // give 6.
        long m = Math.abs((long) a) + (mixed & 0xff) + 1;
        long k = Math.abs((long) b) + (acc & 0xff) + 1;
        long g = 0;
        while (m != 0) {
            g = m;
            m = k % m;
            k = g;
        }
        // The int mix is sign-extended before the XOR with g.
        return g ^ (mixed ^ Integer.rotateLeft(acc, 29) ^ folded);
    }

    /**
     * Mixes amount with this.key into one int in two fixed rounds.
     */
    public int chainInt(int amount) {
        int x = this.key ^ amount;
        // The shift binds before ^: x ^ ((bitCount(x) ^ 0x139cc878) << (amount & 31)).
        int spread = x ^ (Integer.bitCount(x) ^ 0x139cc878) << (amount & 31);

        int mix = this.key * spread;
        int round = 2;
        // The body sees round = 1, then 0. spread - round == spread holds only for 0, so the first
        // pass takes the else arm and the second multiplies mix.
        while (round-- > 0) {
            if (spread - round == spread) {
                mix ^= 329042040 * mix;
            } else {
                spread += ((spread | round) ^ spread & 0x1a4) + (mix << (mix & 31));
            }
        }

        int tail = mix + Integer.rotateLeft(spread, this.key & 31);
        int product = 329042040 + spread * tail;
        return Integer.rotateLeft(product, 18)
                - (tail - (((amount | spread) ^ spread & 0x180) + spread * product)) ^ spread;
    }

    /**
     * Derives one int per value (at most 32) and insertion-sorts them; asc true gives
     * non-increasing order.
     */
    public int[] sortWithMix(int[] input, boolean asc) {
        int state = this.key;
        int reversed = Integer.reverseBytes(state);
        int seed = 329042722;
        int salt = reversed ^ 0x139ccb22;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // zero is 0, so the ternary below takes its first formula unless seed is 0.
            int zero = seed - seed;
            int base = salt - (zero - (seed + this.key));
            // Here only v & 31 reaches state; v also enters through base - v below.
            state -= seed << (v & 31);
            int mixed = (zero != seed
                    ? seed ^ (base ^ state) + (this.key + base) * 571
                    : seed & 0x137 ^ (seed | base)) - ((base ^ state) + (base - v));
            // state - state is zero, so salt = base.
            salt = base ^ state - state;
            seed = mixed + (mixed >> (mixed & 31));
            out[i] = Integer.rotateLeft(seed, 6) ^ state ^ salt;
        }

        // The same insertion sort as in insertionSortInts: {2, 7, 4} with asc true becomes {7, 4,
        // 2}.
        for (int i = 1; i < len; i++) {
            int item = out[i];
            int ix = i - 1;
            while (ix >= 0 && (asc ? out[ix] < item : out[ix] > item)) {
                out[ix + 1] = out[ix--];
            }
            out[ix + 1] = item;
        }
        return out;
    }

}
