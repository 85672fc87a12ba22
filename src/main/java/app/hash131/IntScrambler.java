/*
 * Turns ints, longs, bytes, doubles, strings and string maps into scrambled values, split lists,
 * tallies and index lookups, using wrapped int arithmetic, rotations, bit reversals and bit
 * counts. Most methods start a few local accumulators from the seed field and a method-specific
 * constant, then update them in one pass over the input and derive each output from the state
 * after that element's update. Array inputs are capped at 32 elements and strings at 64
 * characters, while the two map methods process every entry. The methods share no instance state
 * but seed, which none of them writes, so no call order is needed; results depend on the
 * arguments, on seed at call time and, in delegateHash, on HashMixer10.foldInt.
 */
package app.hash131;

import app.hash45.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, longs, bytes, doubles and strings.
 * Every input is capped (32 array elements, 64 characters).
 */
public final class IntScrambler {
    /**
     * Folded into every method's starting state and most per-element steps. It is public and
     * non-final, so assigning a new value changes the result of every later call, and arithmetic
     * on it wraps silently on overflow.
     */
    public int seed;
    public final long salt;

    /**
     * Fixed starting values mean two fresh instances give identical results for identical
     * arguments wherever a result depends only on the arguments and seed.
     */
    public IntScrambler() {
        this.seed = 690567;
        this.salt = 658274613L;
    }

    /**
     * Produces one int per input element. The accumulators carry over between elements, so out[i]
     * depends on values[0..i] as well as on seed.
     */
    public int[] mixInts(int[] values) {
        int acc = seed;
        int rot = Integer.reverse(acc) ^ 0x273c7a6b;
        int mix = 658274923;
        // A null or empty array gives count 0, so the loop never reads values and an empty array
        // comes back. An input of 40 ints yields 32 outputs, and the tail is dropped without
        // notice.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int v = values[i];
            acc ^= mix ^ Integer.lowestOneBit(acc) ^ v;
            Integer.rotateRight(rot, seed & 31);
            mix = rot - acc;
            for (int j = 2; j > 0; j--) {
                acc -= acc;
                mix ^= (seed + mix) * 867 ^ (Integer.lowestOneBit(j) ^ rot);
            }
            out[i] = Integer.rotateLeft(mix, 7) ^ acc ^ rot;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32. k, st and mix carry from byte to byte, so each
     * output byte depends on key XOR seed and on every earlier input byte.
     */
    public byte[] encodeBytes(byte[] input, int key) {
        int k = key ^ seed;
        int st = Integer.bitCount(k) ^ 0x273c7960;
        int mix = 658274656;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            // Assigning a byte to an int sign-extends it, so 0x80 becomes -128. b & 31 still
            // yields 0..31, for example -128 & 31 = 0.
            int b = input[i];
            int sh = b & 31;
            // The branch comes from a signed comparison between a rotation of mix and mix itself,
            // so it depends on mix's current bits and on this byte's low five bits.
            if (Integer.rotateRight(mix, sh) < mix) {
                mix += (st + k) * 953;
                k += (Integer.highestOneBit(seed) ^ st) + ((seed | k) ^ k & 0x270);
            } else {
                st -= b ^ k ^ k >> (mix & 31);
            }
            Integer.reverseBytes(k);
            st = Integer.reverse(st) ^ st ^ st;
            // k is replaced outright from mix here, so after the first byte the key reaches later
            // bytes only through st and mix.
            k = (mix + mix) * 679;
            for (int j = 4; j > 0; j--) {
                if ((st + st) * 563 == 11) {
                    mix -= (st >> sh) + mix * st;
                } else {
                    st += ((mix | mix) ^ mix & 0x2d2) - Integer.rotateRight(mix, j & 31);
                }
            }
            // Addition binds tighter than XOR, so this is (rotateLeft(mix, 23) + st) ^ k. The byte
            // cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(mix, 23) + st ^ k);
        }
        return out;
    }

    /**
     * Has the same outer shape as encodeBytes: null or empty input gives empty output, and at most
     * 32 bytes are handled. Inside it uses its own starting constants and a single update chain
     * per byte, in which t mixes the sign-extended input byte into st and then drives mix.
     */
    public byte[] decodeBytes(byte[] input, int key) {
        int k = key ^ seed;
        int st = Integer.reverseBytes(k) ^ 0x273c7959;
        int mix = 658274649;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];

        for (int i = 0; i < count; i++) {
            int b = input[i];
            // Subtraction binds tighter than XOR, so the whole subtraction chain is computed first
            // and only then XORed with b. The left shift uses just the low five bits of mix.
            int t = st - (Integer.rotateRight(k, st & 31) - (k << (mix & 31))) ^ b;
            mix = mix + Integer.rotateLeft(t, k & 31) - (t >> (t & 31));
            st = t - (k + seed) * 589;
            // k -= seed * k equals k * (1 - seed) modulo 2^32, applied once per byte.
            k -= seed * k;
            out[i] = (byte) (Integer.rotateLeft(mix, 6) - st ^ k);
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + lowercase hex
     * digits from the running state, with values copied as String.valueOf text. Entries follow the
     * input map's own iteration order. The state carries from entry to entry, so the suffix for a
     * key depends on its position and on the hashes of the keys before it. A null map returns an
     * empty map, and a null prefix acts as empty.
     */
    public Map<String, String> addPrefixToKeys(Map<String, String> input, String prefix) {
        int chain = seed;
        int base = Integer.reverseBytes(chain) ^ 0x273c7d1a;
        int glue = 658275610;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // A null key becomes the text "null", so hashCode can still be called.
            String k = String.valueOf(entry.getKey());
            int h = k.hashCode();

            for (int t = 2; t >= 0; t--) {
                if ((chain ^ chain) > t) {
                    chain ^= chain - h + ((chain | glue) ^ chain & 0x3dc);
                } else {
                    chain = chain * seed + (base - chain);
                }
            }
            for (int j = 0; j < 4; j++) {
                glue = (glue ^ (glue ^ h)) * seed;
            }
            int mixed = chain - (glue - glue - (chain - glue)) - (glue + base) * 875;
            chain = mixed + (mixed - base + (Integer.highestOneBit(mixed) ^ mixed));
            glue = Integer.rotateRight(glue, base & 31);
            // Integer.toHexString reads the int as unsigned, so the suffix is 1 to 8 lowercase hex
            // digits: 255 gives "ff" and -1 gives "ffffffff".
            String suffix = Integer.toHexString(Integer.rotateLeft(glue, 6) + base ^ chain);
            // If two entries end with the same final key, the later put replaces the earlier
            // value, so the result can hold fewer entries than the input. A null value is stored
            // as "null".
            out.put(p + k + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * At each position it recomputes a candidate int from the running state and compares it with
     * needle. Because best is overwritten on every hit, it returns the last matching index among
     * the first 32 elements, or -1 when nothing matches or the array is null or empty. The needle
     * also seeds acc, so the candidates themselves depend on it.
     */
    public int findMatchIndex(int[] values, int needle) {
        int acc = seed ^ needle;
        int slot = Integer.reverse(acc) ^ 0x273c7b6f;
        int mask = 658275183;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int m = mask + (Integer.rotateLeft(mask, seed & 31) ^ mask - mask);
            int k = m - (Integer.rotateLeft(slot, m & 31) ^ slot >>> (v & 31));
            for (int j = 0; j < 3; j++) {
                acc = seed * slot;
            }
            acc ^= Integer.reverseBytes(seed);
            mask = k ^ (slot - slot ^ acc >> (acc & 31));
            for (int s = 0; s < 1; s++) {
                if ((slot ^ s) != 25) {
                    mask += Integer.highestOneBit(v) ^ slot;
                } else {
                    acc = mask - mask;
                }
            }
            // Precedence gives (rotateLeft(mask, 9) - slot) ^ acc, and that value is compared with
            // needle.
            if ((Integer.rotateLeft(mask, 9) - slot ^ acc) == needle) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces at positions chosen by the running
     * state, which the characters themselves feed. Joining the returned parts gives back exactly
     * those characters in order, because every character goes into buf and buf is flushed either
     * at a cut or at the end.
     */
    public List<String> splitIntoChunks(String input) {
        int state = seed;
        int mask = Integer.bitCount(state) ^ 0x273c7bc7;
        int mask2 = 658275271;
        String val = input == null ? "" : input;
        int count = Math.min(val.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char ch = val.charAt(i);
            for (int m = 0; m < 1; m++) {
                if (mask * mask2 == state) {
                    mask <<= state & 31;
                } else {
                    mask -= Integer.lowestOneBit(state) ^ mask2 ^ (Integer.reverseBytes(seed) ^ state);
                }
            }
            mask2 += Integer.rotateLeft(mask2, mask2 & 31);
            int t = state ^ Integer.rotateRight(mask2, mask & 31) - (state + mask);
            state = t - (mask2 - t - mask * ch);
            mask = (Integer.rotateRight(state, seed & 31) + (mask2 + ch) * 763 ^ Integer.lowestOneBit(mask2))
                    + Integer.rotateLeft(state, seed & 31);
            buf.append(ch);

            // The cut happens after this character when bits 1 and 2 of the mixed value are both
            // zero (x & 6 == 0), so a part can be a single character. buf always holds at least
            // the character just appended, so no empty part is added.
            if (((Integer.rotateLeft(mask2, 30) + mask ^ state) & 6) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing piece. An empty or null input leaves buf empty and returns an empty
        // list.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Returns a running long per input int. Each step subtracts a packed 64-bit value from acc, so
     * out[i] is the cumulative result for values[0..i], and out[0] is the negation of the first
     * packed value.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int base = Integer.bitCount(state) ^ 0x273c7a70;
        int mix = 658274928;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                if ((base + mix) * 119 <= 20) {
                    state += Integer.rotateRight(state, mix & 31) - (base + v);
                } else {
                    mix ^= base + base;
                }
            }
            int s1 = mix + state;
            int s2 = base + s1;
            int s3;
            if (state - mix < 1) {
                s3 = seed ^ mix;
            } else {
                s3 = Integer.rotateRight(s2, mix & 31) + (mix + 1) ^ s2;
            }
            base = s3 - seed + s3;
            state = s1 * 869 ^ v;
            // Precedence groups this as acc - (((long) X << 32) ^ (mix & 0xffffffffL)). X fills
            // the high 32 bits, and the masked mix fills the low 32 bits without sign extension:
            // mix = -1 adds 0x00000000FFFFFFFFL, not all ones.
            acc -= (long) (Integer.rotateLeft(mix, 31) + base ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Uses its own mixing chain, started from target XOR seed. It returns the last index among the
     * first 32 elements whose derived value equals target, or -1 for no match and for null or
     * empty input.
     */
    public int findMatchIndexAlt(int[] values, int target) {
        int q = seed ^ target;
        int acc = Integer.bitCount(q) ^ 0x273c7ce4;
        int mask = 658275556;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = q + (Integer.rotateRight(mask, acc & 31) - (mask + acc) * 43);
            mask ^= Integer.lowestOneBit(t) ^ acc ^ t * mask;
            for (int j = 0; j < 1; j++) {
                int y = acc + (seed ^ t);
                acc = y ^ mask * y - ((y | j) ^ y & 0x3a7);
            }
            q = acc ^ acc;
            if ((Integer.rotateLeft(mask, 25) ^ q ^ acc ^ v) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Maps one int to another through a fixed sequence of wrapped operations. input enters through
     * k, again through r, and once more in the final product.
     */
    public int hashInt(int input) {
        int k = seed ^ input;
        int hash = Integer.bitCount(k) ^ 0x273c7994;
        int acc = 658274708;
        acc -= k + hash + (hash + acc);
        int v = seed;
        int diff = acc ^ (acc + v);
        int mix;
        // hash + v == hash holds exactly when v is zero in wrapped arithmetic, and v is seed, so
        // the first branch runs only for a zero seed.
        if (hash + v == hash) {
            mix = diff - (k + diff + Integer.rotateRight(hash, v & 31));
            hash -= Integer.highestOneBit(k) ^ k;
        } else {
            mix = diff ^ (k - v + (k ^ k));
        }

        int r = mix + input;
        int t3 = k ^ r;
        int i = 3;
        // The post-decrement test runs the body three times, with i at 3, 2 and 1 when checked,
        // and leaves i at -1.
        while (i-- > 0) {
            if (hash * t3 >= hash) {
                t3 -= Integer.rotateLeft(t3, t3 & 31) + (hash - mix);
            } else {
                hash += t3 * t3;
            }
        }
        int m3 = mix + seed ^ r * 445;
        int out = (input + m3) * 297 ^ mix;
        return Integer.rotateLeft(out, 16) ^ m3 ^ hash;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a short hex tag from the
     * running state. Keys appear in first-seen order. A null element is keyed as the empty string
     * plus its tag, and its hash is taken as 0.
     */
    public Map<String, Integer> countTrimmedStrings(String[] input) {
        int chain = seed;
        int pad = Integer.reverse(chain) ^ 0x273c797c;
        int mod = 658274684;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> stats = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String val = input[i];
            int h = val == null ? 0 : val.hashCode();
            int t1 = pad - (mod * chain ^ seed * chain);
            int t2 = mod + (Integer.highestOneBit(t1) ^ chain);
            chain = (Integer.lowestOneBit(chain) ^ chain) + (chain & 0x3ce ^ (chain | chain));
            int t3 = t1 + ((chain + t2) * 723 ^ ((t2 | t2) ^ t2 & 0x163));
            for (int j = 0; j < 2; j++) {
                if (chain + chain == t2) {
                    t3 ^= Integer.highestOneBit(h) ^ t2;
                } else {
                    chain -= Integer.highestOneBit(chain) ^ chain;
                }
            }
            mod = t2 + ((Integer.lowestOneBit(t3) ^ t3) + (Integer.reverseBytes(t3) ^ t3));
            pad = t3 - ((Integer.reverse(seed) ^ chain) + chain * mod);
            // & 31 limits the tag to 0..31, so toHexString gives "0" through "1f"; for example, 26
            // gives "1a". Equal strings at different positions can land under different keys when
            // their tags differ.
            String type = (val == null ? "" : val.trim()) + Integer.toHexString((Integer.rotateLeft(mod, 29) ^ chain ^ pad) & 31);
            Integer prev2 = stats.get(type);
            // The first occurrence of a key stores 1, and each later one adds one to the stored
            // count.
            stats.put(type, prev2 == null ? 1 : prev2 + 1);
        }
        return stats;
    }

    /**
     * Transforms each input element through the running state and then sorts the transformed
     * values. The output therefore holds derived ints, not the inputs reordered.
     */
    public int[] sortInts(int[] input, boolean asc) {
        int state = seed;
        int mask = Integer.bitCount(state) ^ 0x273c7d10;
        int salt4 = 658275600;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int v = input[i];
            for (int s = 0; s < 1; s++) {
                state += Integer.rotateRight(state, v & 31);
                mask = state << (mask & 31);
            }
            int t = (salt4 + v) * 187;
            mask = (state + salt4) * 503 ^ mask ^ t * v;
            if (mask - mask > mask) {
                int u = t - ((mask | mask) ^ mask & 0x83);
                t = u ^ seed + mask - (Integer.reverseBytes(u) ^ salt4);
            } else {
                salt4 += v * salt4;
            }
            // Addition binds tighter than XOR, so this is (rotateLeft(salt4, 14) + mask) ^ t.
            out[i] = Integer.rotateLeft(salt4, 14) + mask ^ t;
            state = t;
        }

        // insertion sort, ascending when asc is set, descending otherwise
        for (int i = 1; i < count; i++) {
            int tmp = out[i];
            int j2 = i - 1;
            // The strict comparisons stop at equal values, so equal entries keep their order. With
            // asc and [3, 1, 2], tmp 1 shifts 3 right to give [1, 3, 2]; tmp 2 then shifts 3 but
            // stops at 1, giving [1, 2, 3]. With asc false the same input ends as [3, 2, 1].
            while (j2 >= 0 && (asc ? out[j2] > tmp : out[j2] < tmp)) {
                out[j2 + 1] = out[j2];
                j2--;
            }
            // j2 + 1 is the slot just past the last value that does not move after tmp, or 0 when
            // tmp moved past all of them.
            out[j2 + 1] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each long is reduced to an int that state and gate
     * absorb. A null or empty array skips the loop and returns a value fixed by seed alone.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int gate = Integer.bitCount(state) ^ 0x273c7b32;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            // v >>> 32 moves the high half down, so the cast keeps low half XOR high half. For
            // example, 0x0000000100000002L folds to 3.
            int folded = (int) (v ^ v >>> 32);
            for (int j = 0; j < 4; j++) {
                int a = gate + (gate + state);
                gate = a ^ 658275122 >>> (a & 31);
            }
            int b = state * gate;
            int c = b + (b - 658275122 ^ (0x273c7b32 ^ seed));
            gate -= gate ^ 0x273c7b32;
            state = c ^ seed * c + folded * c;
        }
        // The high 32 bits come from the rotated constant XOR state XOR gate. The low 32 bits are
        // the constant, masked so they cannot sign-extend into the high word.
        return (long) (Integer.rotateLeft(658275122, 30) ^ state ^ gate) << 32 ^ 658275122 & 0xffffffffL;
    }

    /**
     * Reduces each long to an int in the same way as hashLongs, then runs its own update chain
     * over chain, base and tweak. The final tweak gives the low 32 bits, and rotateLeft(tweak, 4)
     * ^ chain ^ base gives the high 32 bits. Null or empty input returns a value fixed by seed.
     */
    public long digestLongs(long[] values) {
        int chain = seed;
        int base = Integer.bitCount(chain) ^ 0x273c7c7f;
        int tweak = 658275455;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            int folded = (int) (v ^ v >>> 32);
            int t1 = tweak ^ ((base + seed) * 871 ^ tweak << (base & 31));
            if (chain + chain != base) {
                chain ^= base >>> (folded & 31) ^ ((chain | base) ^ chain & 0x2da);
                t1 -= (chain + t1) * 783 - (seed ^ t1);
            } else {
                base += Integer.bitCount(seed) ^ t1 ^ seed + base;
            }
            // Precedence gives (chain | t1) ^ (chain & 0x333), which is compared with 6.
            if (((chain | t1) ^ chain & 0x333) == 6) {
                chain ^= chain ^ t1;
            } else {
                base += (Integer.bitCount(chain) ^ t1) + Integer.rotateRight(t1, t1 & 31);
            }
            base ^= ((t1 | seed) ^ t1 & 0x76) - (seed ^ t1);
            int t2 = t1 - folded ^ base - chain;
            tweak = t2 ^ (base >> (chain & 31)) + (t2 - chain);
        }
        return (long) (Integer.rotateLeft(tweak, 4) ^ chain ^ base) << 32 ^ tweak & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte, up to 32. q stays equal to key ^ seed for the whole call,
     * while ctr and q2 carry each byte's influence on to the later bytes.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int q = key ^ seed;
        int q2 = Integer.reverseBytes(q) ^ 0x273c793a;
        int ctr = 658274618;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            int b = input[i];
            ctr -= Integer.rotateLeft(q, ctr & 31) ^ (Integer.lowestOneBit(seed) ^ q ^ b);
            // & binds tighter than ^, so this part is (seed | ctr) ^ (ctr & hb), which keeps only
            // the bits of ctr that are set in hb.
            int t = q2 ^ ((seed | ctr) ^ ctr & hb) ^ q - q - (ctr + ctr) * 503;
            for (int s = 0; s < 3; s++) {
                if ((q + q) * 355 >= ctr) {
                    t -= ctr + q;
                } else {
                    t += Integer.rotateLeft(t, seed & 31);
                }
            }
            q2 = t ^ ctr - q;
            // The byte cast keeps the low 8 bits of the XOR.
            out[i] = (byte) (Integer.rotateLeft(ctr, 3) ^ q ^ q2);
        }
        return out;
    }

    /**
     * Bit mask read only by mixBytes.
     */
    private static final int hb = 325;

    /**
     * Returns a new insertion-ordered map keyed by prefix + key + hex digits from the running
     * state, with values converted by String.valueOf. The state advances for each entry and
     * absorbs the key's hash, so the added digits depend on the entry's position and on all
     * earlier keys. Null input gives an empty map, a null prefix acts as empty, and colliding keys
     * keep the last value.
     */
    public Map<String, String> addSuffixToKeys(Map<String, String> input, String prefix) {
        int q = seed;
        int q2 = Integer.reverseBytes(q) ^ 0x273c7b57;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String s = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int v = key.hashCode();
            int t = q2 + (q2 - seed ^ q >>> (seed & 31));
            q ^= (seed | q) ^ q & 0x162;
            q2 = t + (t * q + (q - 658275159));
            for (int j = 0; j < 3; j++) {
                int h = q - ((q | v) ^ q & 0x33c ^ seed * q);
                int rot = Integer.rotateRight(658275159, h & 31);
                q = (h ^ Integer.reverseBytes(q2)) + rot;
            }
            int out3 = Integer.rotateLeft(658275159, 12) - q2 ^ q;
            out.put(s + key + Integer.toHexString(out3), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns a running XOR of packed longs: out[i] is the XOR of the packed values for positions
     * 0..i, so out[0] is the first packed value itself.
     */
    public long[] foldIntsToLongs(int[] values) {
        int state = seed;
        int pad = Integer.reverse(state) ^ 0x273c7a5c;
        int mod = 658274908;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int x = state + (((pad | state) ^ pad & 0x218) - (pad ^ seed));
            int hx = x * x;
            int x2;
            // Precedence gives (mod | v) ^ (mod & 0x1f5), which is compared with mod as a signed
            // int.
            if (((mod | v) ^ mod & 0x1f5) > mod) {
                pad -= hx + mod + (pad - seed);
                x2 = hx ^ pad;
            } else {
                x2 = pad ^ hx;
            }
            int x3 = mod ^ x2;
            for (int q = 0; q < 1; q++) {
                if ((Integer.reverseBytes(hx) ^ hx) <= pad) {
                    x3 += hx ^ x3;
                } else {
                    pad += Integer.rotateLeft(pad, seed & 31) ^ x3 - pad;
                }
            }
            pad = (hx >>> (pad & 31)) + x3 * v;
            state = hx - (Integer.rotateLeft(hx, pad & 31) - ((hx | v) ^ hx & 0x3db));
            mod = pad << (v & 31);
            // The high word is (rotateLeft(mod, 27) - pad) ^ state, and the low word is mod
            // zero-extended by the mask.
            acc ^= (long) (Integer.rotateLeft(mod, 27) - pad ^ state) << 32 ^ mod & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one character in the range 32..95. The expression is
     * masked to 0..63 and offset by 32, so a masked value of 33 gives 'A' (65). The output length
     * is min(length, 64), and null counts as empty.
     */
    public String scrambleString(String text) {
        int q = seed;
        int q2 = Integer.reverseBytes(q) ^ 0x273c7a97;
        String val = text == null ? "" : text;
        int count = Math.min(val.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = val.charAt(i);
            int zero = q ^ q;
            q2 = q2 - 658274967 ^ 0xb37c4511;
            // Runs three rounds, with selp at 3, 2 and 1. Each round either adds the character
            // into q2 or clears q2 to zero, depending on a signed comparison.
            for (int selp = 3; selp > 0; selp--) {
                if (Integer.rotateLeft(q2, selp & 31) < 658274967) {
                    q2 += (0x273c7a97 ^ ch) + Integer.rotateLeft(q2, 23);
                } else {
                    q2 ^= q2;
                }
            }
            q = zero + (Integer.reverseBytes(seed) ^ zero ^ 658274967 + q2) ^ ch;
            out.append((char) (((Integer.rotateLeft(658274967, 19) ^ q ^ q2) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters into consecutive segments, cutting after a character when the
     * two low bits of the mixed value are zero. The characters are only appended and never enter
     * cap, scramb or sh, so the cut positions depend on seed and position alone, not on the text.
     */
    public List<String> splitWords(String text) {
        int scramb = Integer.reverse(seed) ^ 0x273c7b10;
        int cap = 658275088;
        String val = text == null ? "" : text;
        int count = Math.min(val.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder seg = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = val.charAt(i);
            cap += (cap | seed) ^ cap & 0xe5;
            int sh = (seed | cap) ^ cap & 0x1dd;
            int idx = sh & 31;
            Integer.rotateRight(cap, idx);
            Integer.rotateLeft(scramb, idx);
            for (int j = 0; j < 3; j++) {
                sh -= sh + scramb;
            }
            scramb += cap >> (sh & 31);
            seg.append(ch);
            // Joining the segments gives back the processed text, and no segment is empty, since
            // each holds at least the character just appended.
            if (((Integer.rotateLeft(cap, 24) + scramb ^ (sh ^ (scramb ^ cap))) & 3) == 0) {
                segments.add(seg.toString());
                seg = new StringBuilder();
            }
        }
        if (seg.length() > 0) {
            segments.add(seg.toString());
        }
        return segments;
    }

    /**
     * Generates count longs, with count = min(64, max(0, n)): n = -5 gives an empty list, n = 10
     * gives 10 values and n = 100 gives 64. n also enters the starting state through w.
     */
    public List<Long> buildLongList(int n) {
        int w = seed ^ n;
        int pad = Integer.reverse(w) ^ 0x273c7cfb;
        int stamp = 658275579;
        List<Long> vals = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // rem counts down from count - 1 to 0, for example 2, 1, 0 when count is 3.
            int rem = count - 1 - i;
            int t1 = pad ^ Integer.rotateLeft(stamp, pad & 31) + (pad + stamp);
            int u;
            if ((Integer.lowestOneBit(rem) ^ stamp) <= stamp) {
                u = (t1 >>> (seed & 31)) + ((stamp | t1) ^ stamp & 0x344);
                t1 += seed + t1;
            } else {
                u = w - w + w;
            }
            for (int r = 0; r < 2; r++) {
                if ((u + u) * 601 == 15) {
                    u ^= Integer.lowestOneBit(rem) ^ t1;
                } else {
                    t1 = stamp - t1;
                }
            }
            stamp = t1 * seed;
            pad = t1 - (Integer.reverse(stamp) ^ stamp);
            w = stamp + stamp ^ u;
            // Packs the rotated stamp plus pad, XORed with w, into the high 32 bits, and stamp
            // zero-extended into the low 32 bits.
            long val = (long) (Integer.rotateLeft(stamp, 14) + pad ^ w) << 32 ^ stamp & 0xffffffffL;
            vals.add(val);
        }
        return vals;
    }

    /**
     * Groups up to 32 ints into at most five buckets keyed 0..4. Buckets are created on first use,
     * so keys appear in first-seen order. Each bucket stores v ^ salt4 using the just-updated
     * salt4, not the original value.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int state = seed;
        int salt4 = Integer.reverse(state) ^ 0x273c7976;
        int stride = 658274678;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int ix = 2; ix >= 0; ix--) {
                if (seed * salt4 == salt4) {
                    salt4 += Integer.reverseBytes(state) ^ stride;
                } else {
                    salt4 = salt4 ^ ix ^ (state ^ stride);
                }
            }
            int r2 = salt4 * salt4 + ((stride | stride) ^ stride & 0x26a);
            stride ^= stride * v - (stride + v) * 253;
            salt4 = r2 + (((r2 | v) ^ r2 & 0x50) + (Integer.bitCount(v) ^ stride));
            // Clearing the sign bit keeps the remainder non-negative: -7 becomes 2147483641, and
            // 2147483641 % 5 is 1. Without the mask, Java's % would give -2.
            int key = ((Integer.rotateLeft(stride, 11) + salt4 ^ state) & 0x7fffffff) % 5;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ salt4);
        }
        return groups;
    }

    /**
     * Counts up to 32 strings under the trimmed text plus a hex tag 0..1f, keyed the same way as
     * countTrimmedStrings but with its own update chain. Null elements count as empty text with
     * hash 0.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int state = seed;
        int salt4 = Integer.reverse(state) ^ 0x273c7977;
        int stride = 658274679;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = input[i];
            int h = s == null ? 0 : s.hashCode();
            // The string's hash chooses the shift of stride, and a signed comparison with salt4
            // chooses the branch.
            if (stride << (h & 31) > salt4) {
                int diff = salt4 ^ state + salt4;
                salt4 = diff + Integer.rotateLeft(diff, seed & 31);
            } else {
                stride = stride & 0x33c ^ (stride | salt4);
            }
            int m2 = stride - (stride * stride - (Integer.reverseBytes(seed) ^ state));
            salt4 += ((salt4 | state) ^ salt4 & 0x32) + Integer.rotateLeft(m2, state & 31);
            stride = m2 - (salt4 * salt4 + (state ^ m2));
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(stride, 28) - salt4 ^ state) & 31);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters in reverse order, with idx running from count - 1 down to 0,
     * so "ab" is read as 'b' and then 'a'. seed2 XOR seed starts k. An empty or null string skips
     * the loop and returns a mix of the starting values.
     */
    public int hashStringWithSeed(String s, int seed2) {
        int k = seed2 ^ seed;
        int acc = Integer.reverse(k) ^ 0x273c796f;
        int p = 658274671;
        String val = s == null ? "" : s;
        int count = Math.min(val.length(), 64);
        for (int i = 0; i < count; i++) {
            int idx = count - 1 - i;
            char ch = val.charAt(idx);
            // Both shift amounts are taken before the inner loop changes k, so the second update
            // of k uses a shift computed from the old k and acc.
            int[] shifts = new int[]{k + acc, Integer.rotateRight(acc, seed & 31)};
            for (int j = 0; j < 2; j++) {
                k += acc >> (shifts[j] & 31);
            }
            p += (k | k) ^ k & 0x1db;
            // Only the low five bits of the character set the rotation, so 'A' (65) and 'a' (97)
            // both rotate by 1.
            int sh = ch & 31;
            acc += Integer.rotateRight(acc, sh) - (k - p);
            k = Integer.rotateRight(k, sh);
        }
        return Integer.rotateLeft(p, 12) - acc ^ k;
    }

    /**
     * Combines two ints and seed into one. a and b enter together through q = b ^ a ^ seed, and a
     * also enters on its own in the branch test and in later sums.
     */
    public int mixPair(int a, int b) {
        int q = b ^ a ^ seed;
        int q2 = Integer.reverseBytes(q) ^ 0x273c7a11;
        int idx = 658274833;
        if ((q2 + a) * 235 <= 658274833) {
            idx = ((0x273c7a11 ^ (Integer.reverse(a) ^ q2) + (658274833 + q)) + q2) * 893
                    + Integer.rotateLeft(q2, a & 31);
        } else {
            q2 += (q ^ a) - Integer.rotateRight(q, 17);
        }
        int mixed = idx ^ (Integer.lowestOneBit(q2) ^ q2);
        int sum = q + (a + q2);
        // br is 0..3, and the values 2 and 3 both take the last branch.
        int br = (Integer.reverseBytes(seed) ^ sum) & 3;
        if (br == 0) {
            sum = q2 - mixed;
        } else if (br == 1) {
            mixed -= seed * q2;
        } else {
            q2 ^= mixed;
        }
        return Integer.rotateLeft((Integer.bitCount(sum) ^ sum) - q2 * mixed ^ mixed, 14) ^ sum ^ (q2 ^ sum);
    }

    /**
     * Starts from HashMixer10.foldInt applied to the input and mixes that result with seed. A new
     * HashMixer10 is created on every call.
     */
    public int delegateHash(int input) {
        int h = new HashMixer10().foldInt(input);
        int k = seed ^ h;
        int mix = Integer.bitCount(k) ^ 0x273c7a52;
        // Precedence gives (k - mix) & 3, a value from 0 to 3.
        int branch = k - mix & 3;
        // branch 2 leaves the mix unchanged
        if (branch == 0) {
            mix ^= seed * 658274898 + (k + k);
        } else if (branch == 1) {
            mix += (mix | 0x273c7a52) ^ mix & 0x200 ^ k * h;
        } else if (branch == 3) {
            mix += mix - k;
        }
        int t = (mix | seed) ^ mix & 0x131;
        return Integer.rotateLeft(658274898 + (658274898 - t ^ mix + 658274898) + Integer.rotateRight(mix, seed & 31), 20)
                - mix ^ t;
    }

    /**
     * Multiplies each of the first 32 doubles by (f + 1.0) / (|q2| + 1.0), where f is 0..127 from
     * the running state. The numerator therefore lies in 1..128 and the denominator is at least 1.
     * The factor is positive, so signs are kept, NaN stays NaN and zero stays zero.
     */
    public double[] scaleDoubles(double[] values) {
        int q = seed;
        int q2 = Integer.reverse(q) ^ 0x273c79eb;
        int stamp = 658274795;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int[] offs = new int[3];
            // The int cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0 and 2.0
            // these bits are all zero.
            int bits = (int) Double.doubleToLongBits(values[i]);
            offs[0] = seed ^ stamp;
            int sh = bits & 31;
            offs[1] = Integer.rotateRight(stamp, sh);
            offs[2] = q2 - q;
            for (int j = 0; j < 3; j++) {
                stamp = (q + q2) * 761 - Integer.rotateRight(q, offs[j] & 31);
            }
            int t = Integer.bitCount(bits) ^ stamp;
            int u = (q2 ^ q * seed) * seed ^ t + (q + seed);
            int qq = q | q;
            q2 = u + ((u + u) * 981 + (u + bits)) - (q & 0x10c ^ qq);
            // Precedence gives (bits * q) & 3, a value from 0 to 3.
            int mm = bits * q & 3;
            if (mm == 0) {
                q2 -= q ^ seed ^ seed * q;
            } else if (mm == 1) {
                q = seed + stamp - (stamp ^ stamp);
            } else if (mm == 2) {
                stamp ^= Integer.rotateRight(stamp, sh);
            } else if (mm == 3) {
                q2 += (Integer.reverseBytes(q2) ^ q2) - (Integer.lowestOneBit(q2) ^ q);
            } else {
                stamp ^= (q & 0x3e0 ^ qq) - Integer.rotateRight(q2, seed & 31);
            }
            // q2 is widened to double before Math.abs, so q2 = Integer.MIN_VALUE gives
            // 2147483648.0 rather than the negative int that Math.abs would return.
            out[i] = values[i] * (((Integer.rotateLeft(stamp, 18) - q2 ^ q) & 127) + 1.0) / (Math.abs((double) q2) + 1.0);
        }
        return out;
    }

    /**
     * Tallies up to 32 strings under the trimmed text plus a hex tag 0..1f, using its own state
     * chain. Null elements count as empty text with hash 0.
     */
    public Map<String, Integer> tallyTrimmedKeys(String[] input) {
        int state = seed;
        int lane = Integer.reverseBytes(state) ^ 0x273c79e8;
        int stride = 658274792;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String t = input[i];
            int h = t == null ? 0 : t.hashCode();
            // Runs three rounds, with s2 at 3, 2 and 1. lane ^= bitCount(h) ^ lane sets lane to
            // bitCount(h), a value from 0 to 32.
            for (int s2 = 3; s2 > 0; s2--) {
                lane ^= Integer.bitCount(h) ^ lane;
                state = (state >>> (stride & 31)) + (lane + s2);
            }
            int pad = state + (lane * seed + (stride + state) * 363) - (lane - lane);
            stride = (stride ^ stride ^ ((seed | lane) ^ lane & 0x237)) - (lane ^ h);
            state = pad ^ h ^ (Integer.lowestOneBit(stride) ^ stride);
            if ((state + stride) * 241 <= state) {
                state = seed ^ lane;
                lane += (h | stride) ^ stride & 0x33d;
            } else {
                lane = (seed | state) ^ state & 0x331;
            }
            String baseKey = (t == null ? "" : t.trim());
            String key = baseKey + Integer.toHexString((Integer.rotateLeft(stride, 9) + lane ^ state) & 31);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Maps each of the first 32 ints through k and acc, which carry across elements, so out[i]
     * also depends on the earlier values.
     */
    public int[] transformInts(int[] values) {
        int k = seed;
        Integer.reverseBytes(k);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int acc = 658275568;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int m1 = acc | k;
            int m2 = (acc & 0x299 ^ m1) + (acc * v + (m1 ^ k & 0x148));
            int sel = 0;
            while (sel < 3) {
                k -= (m2 | k) ^ m2 & 0x31e;
                sel++;
            }
            for (int q = 0; q < 3; q++) {
                acc = (seed + k) * 757;
            }
            int m4 = Integer.reverse(v) ^ acc;
            // Precedence gives k ^ (rotateLeft(acc, 24) + m4).
            out[idx] = k ^ Integer.rotateLeft(acc, 24) + m4;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and adds a weight of 1..4 to one of five
     * buckets per character. The bucket total therefore lies between count and 4 * count; "ab"
     * yields a total from 2 to 8. Null or empty text returns five zeros.
     */
    public int[] charHistogram(String text) {
        int pad = seed;
        int q = 0x273c7a92 ^ Integer.reverseBytes(pad);
        String val = text == null ? "" : text;
        int count = Math.min(val.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < count; i++) {
            char ch = val.charAt(count - 1 - i);
            int t2 = pad * pad;
            int t1 = q - ch - t2;
            pad -= t2 - (pad - seed);
            q ^= ((t1 | t1) ^ t1 & 0x2ca) - (pad >> (t1 & 31));
            for (int reps = 0; reps < 4; reps++) {
                if ((q + pad) * 451 <= pad) {
                    pad = q * ch;
                } else {
                    pad = q ^ q;
                }
            }
            // Masking the sign bit before % 5 keeps the index in 0..4.
            int key = ((Integer.rotateLeft(t1, 27) + q ^ pad) & 0x7fffffff) % 5;
            buckets[key] += (q & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads characters front to back and adds (mix & 3) + 1 to one of three buckets, chosen by a
     * non-negative remainder mod 3.
     */
    public int[] charIndexHistogram(String input) {
        int p = seed;
        int mix = Integer.reverse(p) ^ 0x273c7c0d;
        int acc = 658275341;
        String val = input == null ? "" : input;
        int count = Math.min(val.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < count; i++) {
            char ch = val.charAt(i);
            // z is 0..3. The values 2 and 3 share the last branch, which then picks its expression
            // by testing z != 2.
            int z = acc * seed & 3;
            if (z == 0) {
                mix += mix - mix ^ (Integer.reverseBytes(acc) ^ acc);
            } else if (z == 1) {
                acc -= (p >> (p & 31)) - (seed + acc) * 587;
            } else {
                acc -= z != 2 ? p ^ ch : ((p | mix) ^ p & 0x286) - (mix - p);
            }
            p += (p + mix) * 333 - (acc + p) * 155;
            int t = mix - Integer.rotateLeft(mix, seed & 31);
            mix = t - Integer.rotateLeft(t, ch & 31);
            int idx = ((Integer.rotateLeft(acc, 3) - mix ^ p) & 0x7fffffff) % 3;
            out[idx] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * The string's hash enters only through stride, so an element's tag depends on its own hash
     * and on those of the earlier elements.
     */
    public Map<String, Integer> tallyStrings(String[] input) {
        int state = seed;
        int pad = Integer.bitCount(state) ^ 0x273c7cf9;
        int stride = 658275577;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> tallies = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String token = input[i];
            int h = token == null ? 0 : token.hashCode();
            for (int steps = 2; steps > 0; steps--) {
                if ((seed ^ pad) >= stride) {
                    state ^= Integer.rotateRight(state, state & 31) ^ seed + stride;
                } else {
                    pad += stride - stride - (state - steps);
                }
            }
            int mix = pad + pad;
            state = (mix + mix) * 391;
            stride ^= h + stride;
            String baseKey = token == null ? "" : token.trim();
            String key = baseKey + Integer.toHexString((Integer.rotateLeft(stride, 4) ^ state ^ pad) & 31);
            Integer prev = tallies.get(key);
            tallies.put(key, prev == null ? 1 : prev + 1);
        }
        return tallies;
    }

    /**
     * Produces one byte per input byte, up to 32. keyMix, pad and acc carry from byte to byte, and
     * key2 enters only through the starting keyMix and pad.
     */
    public byte[] mixBytesWithKey(byte[] input, int key2) {
        int keyMix = key2 ^ seed;
        int pad = Integer.bitCount(keyMix) ^ 0x273c7ad9;
        int acc = 658275033;
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            int v = input[i];
            Integer.rotateRight(keyMix, pad & 31);
            // v is the sign-extended byte, and v & 31 still gives shifts of 0..31 for negative
            // bytes.
            int mask = keyMix << (v & 31) ^ ((keyMix | seed) ^ keyMix & 0x44);
            pad = (acc | mask) ^ acc & 0x9b;
            int m0 = mask - (pad ^ seed);
            int m2;
            // seed + acc > acc compares wrapped sums, so the branch depends on overflow as well as
            // on the sign of seed.
            if (seed + acc > acc) {
                acc += acc - m0 - (pad - v);
                m2 = (m0 + pad) * 177 - (m0 << (pad & 31));
            } else {
                m2 = pad - m0;
            }
            keyMix = m0 - m2;
            out[i] = (byte) (Integer.rotateLeft(acc, 21) + pad ^ keyMix);
        }
        return out;
    }

    /**
     * Produces one int per input, up to 32, with acc and state carried across elements.
     */
    public int[] rollInts(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int acc = 658274705;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = (acc >>> (v & 31)) + (acc + v) * 935;
            int u = state + (state * v ^ Integer.rotateLeft(acc, acc & 31));
            int w = t ^ (t ^ v);
            acc -= w + w;
            for (int k = 0; k < 3; k++) {
                // Each of the three passes adds seed + w, plus (reverse(v) ^ w) unless acc - u
                // equals u.
                acc += acc - u != u ? seed + w + (Integer.reverse(v) ^ w) : seed + w;
            }
            state = u + (u - acc + (acc - v));
            out[i] = Integer.rotateLeft(acc, 18) - w ^ state;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one, reducing each to high half XOR low half as hashLongs does. It
     * returns a packed long built from the final stride, pad and state, which is fixed by seed
     * when the array is null or empty.
     */
    public long foldLongs(long[] input) {
        int state = seed;
        int pad = Integer.reverseBytes(state) ^ 0x273c79e1;
        int stride = 658274785;
        int count = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < count; i++) {
            long v = input[i];
            int folded = (int) (v ^ v >>> 32);
            int m = state + (stride + state) * 263 - ((Integer.lowestOneBit(folded) ^ pad) - (pad + folded) * 95);
            for (int j = 0; j < 3; j++) {
                stride = (seed ^ m) - (m + m) * 103;
            }
            // Precedence gives 3 & (pad << (stride & 31)), a value from 0 to 3. The values 2 and 3
            // share the last branch.
            int br = 3 & pad << (stride & 31);
            if (br == 0) {
                stride -= (Integer.reverseBytes(stride) ^ stride) - ((stride | folded) ^ stride & 0xa5);
            } else if (br == 1) {
                pad = pad + stride - ((seed | m) ^ m & 0x2dd);
            } else {
                m -= stride - stride;
            }
            state = m ^ ((pad | m) ^ pad & 0x325 ^ ((stride | pad) ^ stride & 0xaa));
            pad = (pad ^ (seed + stride) * 467) + (stride << (folded & 31) ^ (state + state) * 507);
        }
        return (long) (Integer.rotateLeft(stride, 3) + pad ^ state) << 32 ^ stride & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters in reverse, so output character i comes from input character
     * count - 1 - i and from the state built by the characters after it. Each output character
     * lies in 32..95.
     */
    public String scrambleText(String text) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x273c79d8;
        int acc = 658274776;
        String val = text == null ? "" : text;
        int count = Math.min(val.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = val.charAt(count - 1 - i);
            // Precedence gives (state * ch) & 3, a value from 0 to 3. The values 2 and 3 share the
            // last branch.
            int br = state * ch & 3;
            if (br == 0) {
                state += (acc + mix) * 71;
            } else if (br == 1) {
                mix -= state + state - (mix - acc);
            } else {
                mix ^= Integer.reverseBytes(acc) ^ state ^ (Integer.highestOneBit(state) ^ mix);
            }
            int t = acc + (acc + mix - Integer.rotateRight(state, acc & 31));
            if (Integer.rotateLeft(mix, ch & 31) == ch) {
                state ^= ch + t ^ (mix + t) * 897;
                mix += (state + state) * 703;
            } else {
                mix ^= (seed ^ state) - ((ch | state) ^ state & 0x3b1);
            }
            state ^= (mix >>> (seed & 31)) + (mix + seed);
            acc = t ^ seed + t - (t + t);
            out.append((char) (((Integer.rotateLeft(acc, 24) + mix ^ state) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Uses the same scaling form as scaleDoubles: each value times (f + 1.0) / (|p| + 1.0), with f
     * in 0..127. The state chain here is its own, fed by the low 32 bits of each value's bit
     * pattern.
     */
    public double[] scaleDoublesByBits(double[] input) {
        int st = seed;
        int p = Integer.reverse(st) ^ 0x273c7cbb;
        int stride = 658275515;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int q = (int) Double.doubleToLongBits(input[i]);
            int q2 = (stride ^ st) - st * q;
            for (int rr = 0; rr < 2; rr++) {
                p ^= (p | stride) ^ p & 0x30d;
                stride += p * stride;
            }
            p -= stride ^ q2 - (p + stride) * 421;
            st = (stride | q) ^ stride & 0x1ee;
            // p is widened before Math.abs, so Integer.MIN_VALUE cannot give a negative divisor.
            out[i] = input[i] * (((Integer.rotateLeft(stride, 5) - p ^ st) & 0x7f) + 1.0) / (Math.abs((double) p) + 1.0);
        }
        return out;
    }

    /**
     * Produces one int per input, up to 32. k and acc carry across elements, while pad keeps its
     * starting value for the whole call.
     */
    public int[] mixIntsAlt(int[] input) {
        int k = seed;
        int pad = Integer.bitCount(k) ^ 0x273c7c60;
        int acc = 658275424;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = input[i];
            int m1 = (acc ^ acc - pad + (pad ^ v)) - (pad + v);
            int m2;
            // The branch compares the byte-reversed k, XORed with pad, against 9.
            if ((Integer.reverseBytes(k) ^ pad) != 9) {
                m2 = ((pad | m1) ^ pad & 0x362) - (m1 - pad);
                m1 ^= m2 * m2;
            } else {
                m2 = k - (k - m1);
            }
            k = (m2 + m2) * 191;
            acc = m1 + (k - v + (Integer.highestOneBit(seed) ^ k));
            out[i] = Integer.rotateLeft(acc, 19) - pad ^ k;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target, or -1
     * when nothing matches or the array is null or empty. target also seeds acc and mask, so the
     * derived values depend on it.
     */
    public int findValueIndex(int[] values, int target) {
        int acc = seed ^ target;
        int mask = Integer.reverseBytes(acc) ^ 0x273c7cd4;
        int salt5 = 658275540;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int m = acc - (mask - v - (seed ^ mask));
            int mx = salt5 + v;
            salt5 = mx + (Integer.rotateRight(mx, mask & 31) + (Integer.lowestOneBit(seed) ^ mask));
            if (((m | mask) ^ m & 0x337) != salt5) {
                m ^= m * mask - (mask + salt5);
                mask += m - mask ^ ((seed | salt5) ^ salt5 & 0x4e);
            } else {
                salt5 += (mask + m) * 81 - (m >>> (v & 31));
            }
            mask -= (Integer.reverse(v) ^ m) - (salt5 + m) * 835;
            acc = m - (salt5 << (v & 31));
            if ((Integer.rotateLeft(salt5, 12) ^ acc ^ mask) == target) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * Hashes the first 64 characters front to back into acc, mask and stride, starting from
     * seedParam ^ seed. An empty or null string returns a mix of the starting values.
     */
    public int digestStringWithSeed(String text, int seedParam) {
        int acc = seedParam ^ seed;
        int mask = Integer.bitCount(acc) ^ 0x273c7bd7;
        int stride = 658275287;
        String val = text == null ? "" : text;
        int count = Math.min(val.length(), 64);
        for (int i = 0; i < count; i++) {
            char ch = val.charAt(i);
            int m = (acc + seed) * 327;
            int p = m - (m - m);
            int m2 = mask ^ (p + ch) * 415;
            for (int j = 0; j < 2; j++) {
                p ^= seed * stride;
            }
            for (int j = 0; j < 2; j++) {
                if ((stride + m2) * 53 != stride) {
                    m2 += p ^ m2;
                } else {
                    stride = m2 >>> (j & 31);
                }
            }
            // The char is widened to int before Integer.reverseBytes, so its 16 bits land in the
            // top two bytes.
            acc = p + (Integer.reverseBytes(ch) ^ p) ^ ch;
            mask = m2 + (stride - m2 + ((seed | stride) ^ stride & 0x2c4));
        }
        return Integer.rotateLeft(stride, 24) - mask ^ acc;
    }
}
