/*
 * Turns ints, strings, byte and double arrays, int matrices and string maps into deterministic
 * scrambled results: single-int hashes, per-element int, byte, long and double sequences, bucket
 * maps and histograms, token tallies, index searches, string splits and sorted outputs. Every
 * method starts its own local state, salt and accumulator from the public seed field plus fixed
 * constants. It then walks its input in a fixed order and folds each element into those locals, so
 * one element's output usually depends on the elements before it. Calls share no mutable state
 * other than seed, so equal inputs give equal results until seed is reassigned. Arrays are cut to
 * their first 32 elements, strings to 64 characters, matrices to 16 by 16 and counts to 0..64, and
 * a null array, string or map is treated as empty. mixWithHelper also passes its input through
 * IntHasher first.
 */
package app.hash108;

import app.hash2.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 混洗/分桶/编码增强类.
 */
public final class Mixer2 {

    /**
     * Every method mixes this value into its result; it is public and writable, so assigning a new
     * value changes what each method returns for the same input.
     */
    public int seed = 622682;
    public final long stamp;

    public Mixer2() {
        stamp = 388017369L;
    }

    /** 单个 int 混洗 */
    public int mixInt(int value) {
        // XORing the value into seed makes the same value hash differently under each seed; key is
        // also the base for the rotations and branch updates below.
        int key = seed ^ value;
        int reverse = Integer.reverse(key);
        int acc = 388017587;
        int salt = reverse ^ 0x1720adb3;
        for (int round = 0; round < 3; round++) {
            // Java gives & higher precedence than ^ and ^ higher than |, so this reads (acc |
            // value) ^ (acc & 0x72); the same grouping holds for every similar masked expression
            // in this class.
            int step = acc + ((acc | value) ^ acc & 0x72);
            acc = (step ^ step) + (key - round);
        }
        // Multiplying by 327 and keeping the low two bits picks one of four cases; for example a
        // product ending in binary 10 gives branch 2, which adds into acc instead of key.
        int branch = (acc + salt) * 327 & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch == 2) {
                    acc += key + salt ^ salt >>> (key & 0x1f);
                } else if (branch != 3) {
                    key -= acc ^ acc;
                } else {
                    delta = Integer.bitCount(acc) ^ salt ^ Integer.rotateLeft(acc, key & 0x1f);
                    key += delta;
                }
            } else {
                // The rotation distance comes from the low five bits of acc, so it always lies in
                // 0..31.
                delta = Integer.rotateLeft(key, acc & 0x1f);
                key += delta;
            }
        } else {
            salt += key ^ key;
        }
        // tail ties the final key to seed and salt, and it appears twice in the return, so both
        // parts of the result move with it.
        int tail = key - (seed + salt) * 19;
        // Addition binds tighter than XOR, so the rotated term plus salt is XORed with tail as the
        // last step; all of this arithmetic wraps on int overflow without error.
        return Integer.rotateLeft((salt + salt) * 755 - ((Integer.reverseBytes(acc) ^ acc ^ acc) + (seed ^ salt) ^ tail), 19) + salt
                ^ tail;
    }

    /** int 数组逐个扰动 */
    public int[] scrambleInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 388017775;
        int salt = reverse ^ 0x1720ae6f;
        int idx = 0;
        int count;
        // A null array yields an empty result instead of an exception, and arrays longer than 32
        // are truncated, so the output length is min(length, 32).
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int twice = state + state;
            int mixed;
            // The product can overflow and wrap, so this signed comparison can go either way for
            // large states; it only selects how mixed is seeded.
            if (twice * 925 <= acc) {
                Integer.rotateLeft(state, acc & 0x1f);
                mixed = Integer.lowestOneBit(this.seed) ^ acc;
            } else {
                mixed = salt ^ (twice * 131 ^ salt + salt);
            }
            int rounds = 2;
            // The do-while runs exactly twice, with rounds going 2 then 1 before the test fails.
            do {
                mixed ^= acc >> (state & 0x1f);
                state += mixed * acc - state * acc;
            } while (--rounds > 0);
            // salt, acc and state carry over to the next element, which chains every later output
            // to all earlier ones.
            salt = mixed ^ mixed >>> (state & 0x1f);
            acc ^= this.seed ^ state;
            // The input enters only here, and only through its highest set bit; 5 and 6 both have
            // highest bit 4, so at the same position after the same earlier elements they give the
            // same output and leave the same state. Every negative input contributes 0x80000000.
            state ^= Integer.highestOneBit(value) ^ salt ^ state >> (salt & 0x1f);
            // Subtraction binds tighter than XOR: rotate acc, subtract salt, then XOR with state.
            out[idx] = Integer.rotateLeft(acc, 22) - salt ^ state;
        }
        return out;
    }

    /** 单个 int 折叠 */
    public int foldInt(int value) {
        int key = this.seed ^ value;
        int bitCount = Integer.bitCount(key);
        int acc = 388017594;
        int salt = bitCount ^ 0x1720adba;
        int state = this.seed;
        // Precedence makes this key + ((388017594 - state) ^ (salt >> (state & 0x1f))); the
        // arithmetic shift copies salt's sign bit into the vacated positions.
        int left = key + (388017594 - state ^ salt >> (state & 0x1f));
        int right = salt + (Integer.highestOneBit(state) ^ 0x1720adba ^ Integer.rotateRight(388017594, value & 0x1f));
        int rounds = 3;
        // The body runs three times: rounds is tested before it is decremented, and the loop
        // leaves as soon as rounds reaches zero.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // When value is zero the product term vanishes, and right changes only by the rotated
            // acc.
            right ^= Integer.rotateLeft(acc, acc & 0x1f) ^ right * value;
            acc = (right + left) * 749 - ((acc | left) ^ left & 0x41);
            rounds = next;
        }
        int tail = right + (acc + acc);
        // The shift is unsigned, so tail's top bits fill with zeros; tail plus its shifted copy is
        // XORed with the rotated acc and with left.
        return Integer.rotateLeft(acc, 4) ^ left ^ tail + (tail >>> (acc & 0x1f));
    }

    /** 计数/直方 */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 388018338;
        int salt = reverseBytes ^ 0x1720b0a2;
        // A null or empty array gives an empty map; only the first 32 tokens are counted.
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        // A LinkedHashMap keeps the keys in the order each first appeared.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            int hash;
            // Null tokens hash to zero here and become the empty string before their suffix is
            // added.
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int rounds = 3;
            // The low two bits of the scaled sum choose whether salt or state is disturbed before
            // the shared rounds; only branches 0 and 2 mix the token hash into salt.
            int branch = (salt + state) * 695 & 3;
            int tally = 1;
            if (branch != 0) {
                if (branch != 1) {
                    salt += (state + hash) * 807 - (acc + hash) * 615;
                } else {
                    int current = this.seed;
                    state -= (current + salt) * 89 ^ salt - current;
                }
            } else {
                salt = Integer.rotateLeft(salt, hash & 0x1f) ^ ((acc | hash) ^ acc & 0x93);
            }
            // Subtracting acc plus the hash after the branch makes state depend on the token
            // whichever branch ran.
            state -= acc + hash;
            // Three rounds, each either pulling salt and the hash into state or pulling state into
            // acc.
            do {
                if ((state ^ state) >= acc) {
                    state -= ((this.seed | salt) ^ salt & 0x361) + (salt - hash);
                } else {
                    acc -= state - salt;
                }
            } while (--rounds > 0);
            int current = this.seed;
            int spread = (acc + acc) * 967 + (acc & 0x11b ^ (acc | current));
            acc = (state + spread) * 91 + (hash + state) * 675 + spread;
            int folded = salt ^ Integer.rotateRight(acc, current & 0x1f) - (state >> (this.seed & 0x1f));
            salt = folded - (Integer.bitCount(state) ^ state ^ this.seed + folded);
            String raw = tokens[idx];
            // The map key is the trimmed token plus a hex suffix from the low five bits of the
            // running mix, one or two digits in 0..1f. The suffix follows the running state, so
            // equal tokens at different positions can land under different keys and distinct
            // tokens can collide: "a1" with suffix 1 and "a" with suffix 11 both give "a11".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) ^ state ^ salt) & 0x1f);
            // A repeated key adds one to its stored count; the first sighting stores 1.
            Integer existing = map.get(key);
            if (existing != null) {
                tally = 1 + existing.intValue();
            }
            map.put(key, tally);
        }
        return map;
    }

    /** hash 分桶（7 桶） */
    public Map<Integer, List<Integer>> bucketByHash(int[] hashes) {
        int state = this.seed;
        // Only state and acc are kept here; the reversed seed bytes seed acc directly.
        int acc = Integer.reverseBytes(state) ^ 0x1720b05f;
        int count = hashes == null ? 0 : Math.min(hashes.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = hashes[idx];
            int mixed = state + value ^ (Integer.reverseBytes(this.seed) ^ acc);
            // Reads as ((acc | value) ^ (acc & 0x27e)) >= value, a signed comparison that decides
            // which of two ways acc absorbs value.
            if (((acc | value) ^ acc & 0x27e) >= value) {
                // The constant is shifted left by value's low five bits, so the input also
                // controls a shift distance here.
                int shifted = acc + ((388018271 << (value & 0x1f)) + (Integer.reverseBytes(388018271) ^ acc));
                acc = shifted + (Integer.rotateRight(388018271, mixed & 0x1f) ^ (shifted ^ mixed));
            } else {
                acc -= 388018271 - value ^ Integer.rotateLeft(acc, mixed & 0x1f);
            }
            state = acc * 388018271 - mixed * acc + (388018271 - value);
            int rounds = 0;
            while (rounds < 4) {
                rounds++;
                state = 388018203;
            }
            // Clearing the sign bit before % 7 keeps the bucket in 0..6, since Java's remainder of
            // a negative number is negative; for example -1 masks to 2147483647, which gives
            // bucket 1.
            int bucket = ((Integer.rotateLeft(388018271, 24) + acc ^ state) & 0x7fffffff) % 7;
            // Lists are created only for buckets that receive a value, so the map holds at most
            // seven keys, in first-use order.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored entry is value XOR the acc of that step, not the input itself.
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /** 多 hash 组合 */
    public int combineHash(int h1, int h2) {
        // h1 and h2 meet symmetrically here, but h1 alone also sets the rotation distance and
        // appears in later terms, so swapping the two arguments can change the result.
        int key = h2 ^ h1 ^ seed;
        int salt = Integer.reverse(key) ^ 0x1720aead;
        int acc = key ^ (0x1720aead ^ key) - ((seed | key) ^ key & 0x14e);
        int rotateLeft = Integer.rotateLeft(acc, h1 & 0x1f);
        int mixed;
        // The product may overflow; this signed comparison selects one of two ways to build mixed.
        if (rotateLeft * salt <= acc) {
            acc += Integer.rotateRight(salt, acc & 0x1f);
            mixed = salt + (Integer.rotateRight(salt, acc & 0x1f) + ((acc | h1) ^ acc & 0x361));
        } else {
            mixed = salt ^ (salt + rotateLeft) * 787;
        }
        int sum = mixed + rotateLeft;
        Integer.rotateRight(mixed, seed & 0x1f);
        // Four identical additions, so acc grows by four times (rotateLeft - seed), wrapping on
        // overflow.
        for (int round = 0; round < 4; round++) {
            acc += rotateLeft - seed;
        }
        int total = acc + mixed;
        int folded = rotateLeft + (sum ^ total);
        // Subtraction and multiplication bind before XOR, so the rotated term is XORed with acc
        // and then with mixed + (h1 + acc) * 283.
        return Integer.rotateLeft(folded - ((folded + mixed) * 105 ^ total), 24) ^ acc ^ mixed + (h1 + acc) * 283;
    }

    /** 对称增量编码 */
    public List<Long> encodeLongsXor(int n) {
        int key = seed ^ n;
        int bitCount = Integer.bitCount(key);
        int acc = 388018309;
        int salt = bitCount ^ 0x1720b085;
        List<Long> list = new ArrayList<>();
        // n is clamped to 0..64: a negative n returns an empty list and n = 100 returns 64 values.
        int len = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < len; idx++) {
            // rev counts down from len - 1 to 0 and scales salt below; on the last element rev is
            // 0, so salt and then acc are zero when that element's rounds begin.
            int rev = len - 1 - idx;
            int offset = key + rev;
            int step = acc + (offset * 765 + (key - salt));
            int doubled = step ^ step + step;
            salt = ((salt ^ key - doubled) + offset) * rev;
            key ^= doubled & 0x3a1 ^ (seed | doubled);
            acc = salt * 231;
            int rounds = 4;
            do {
                // Overflow in the product makes this signed test depend on salt's magnitude; it
                // chooses whether acc or key changes in each of the four rounds.
                if ((salt + rounds) * 157 <= salt) {
                    acc -= (acc ^ key) + (salt >>> (acc & 0x1f));
                } else {
                    key -= acc - key;
                }
            } while (--rounds > 0);
            // The cast makes the shift 64-bit, putting the mixed int in the high half; masking acc
            // with 0xffffffffL zero-extends it into the low half, so an acc of -1 adds 0xffffffff
            // there instead of flipping every high bit.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 10) - salt ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /** 单个 int 扰动 */
    public int scrambleInt(int value) {
        // value is XORed into seed here and comes back later as a rotation distance and as an
        // added term.
        int key = seed ^ value;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 388018147;
        int salt = reverseBytes ^ 0x1720afe3;
        int rounds = 3;
        // Three rounds; each XORs the same rotation of key into acc while salt absorbs the
        // changing acc.
        do {
            salt ^= salt - acc;
            acc ^= Integer.rotateLeft(key, seed & 0x1f);
        } while (--rounds > 0);
        // Precedence gives acc - ((salt + acc) ^ (bitCount(key) ^ acc)).
        int diff = acc - (salt + acc ^ (Integer.bitCount(key) ^ acc));
        int offset = key + Integer.rotateRight(salt, value & 0x1f);
        int tail = salt - (((offset | salt) ^ offset & 0x25d) - diff * value);
        // Inside the rotation, (diff - ...) is XORed with tail + value + (value + offset); the
        // rotated result minus tail is then XORed with offset.
        return Integer.rotateLeft(diff - ((seed + tail) * 553 ^ tail - value) ^ tail + value + (value + offset), 7) - tail ^ offset;
    }

    /** double 数组缩放 */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 388017420;
        int salt = reverse ^ 0x1720ad0c;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        // The scale factor at each position comes only from seed and the position; only the final
        // multiplication depends on the input value.
        for (; idx < count; idx++) {
            Double.doubleToLongBits(values[idx]);
            int rounds = 3;
            do {
                // Precedence gives (salt | acc) ^ (salt & 0x9a); three rounds update salt and
                // state.
                salt -= (salt | acc) ^ salt & 0x9a;
                state += salt * state;
            } while (--rounds > 0);
            int shifted = state >> (acc & 0x1f);
            int mixed = shifted + (shifted - shifted);
            acc -= mixed + mixed;
            state = mixed + (Integer.rotateLeft(mixed, salt & 0x1f) - (acc + acc));
            // The multiplier (masked + 1.0) lies in 1..128 and the divisor |salt| + 1.0 is at
            // least 1, so each factor lies in (0, 128]. Converting to double before abs keeps
            // Integer.MIN_VALUE positive, where int abs would stay negative. NaN and infinity pass
            // through, and zero stays zero.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 19) - salt ^ state) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /** 重复块扩展 */
    public List<Long> expandByChunk(int n) {
        int key = seed ^ n;
        int salt = Integer.reverse(key) ^ 0x1720b083;
        List<Long> list = new ArrayList<>();
        // n is clamped to 0..64, as in the other sequence builders.
        int len = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < len; idx++) {
            int rev = len - 1 - idx;
            int step = key - (Integer.rotateRight(salt, salt & 0x1f) + (388018307 + key) * 953);
            // The ternary picks between two ways of deriving the next key, depending on whether
            // the rotated constant is at most rev; its result is then XORed with rev + 388017307,
            // since + binds tighter than ^.
            key = (Integer.rotateRight(388018307, step & 0x1f) <= rev
                    ? step >>> (salt - (611607305 + ((step | step) ^ step & 0xa6)) & 0x1f) ^ 388018307 - seed
                    : step - ((salt ^ Integer.reverse(seed)) + ((0x1720b083 | rev) ^ 0x83))) ^ rev + 388018307;
            Integer.lowestOneBit(388018307);
            // salt is reset to seed * 388017307 on every step, so from the second element on only
            // key carries information from earlier elements.
            salt = seed * 388018307;
            // The low 32 bits of every element come from the same fixed constant; only the high
            // half varies with key and salt.
            list.add(Long.valueOf((long) (Integer.rotateLeft(388018307, 3) ^ key ^ salt) << 32 ^ 388018307 & 0xffffffffL));
        }
        return list;
    }

    /** 辗转相除后混合 */
    public long gcdMix(int first, int second) {
        int key = first ^ second ^ seed;
        int salt = Integer.reverseBytes(key) ^ 0x1720ad08;
        int acc = 0x1720ad08 ^ (key + salt) * 959;
        int rounds = 3;
        // Three rounds: when key + key equals acc, acc is rotated; otherwise key is replaced by
        // acc + salt.
        do {
            if (key + key == acc) {
                acc = Integer.rotateRight(acc, key & 0x1f);
            } else {
                key = acc + salt;
            }
        } while (--rounds > 0);
        // Three rounds fold a rotation of acc back into acc, with the round number entering the
        // multiplied term.
        for (int round = 0; round < 3; round++) {
            int step = acc - Integer.rotateRight(acc, key & 0x1f);
            acc = step - (step + round) * 259;
        }
        int diff = salt - (key - acc);
        int low = ((acc | first) ^ acc & 0xb9) - (diff >>> (diff & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding at least 1
        // keeps both operands positive, so the loop below ends with a positive divisor.
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // 求最大公约数
        while (true) {
            // Each pass moves right into left and the remainder into right; for left 6 and right 4
            // the pairs become (4, 2) and then (2, 0), and 2 is returned mixed with the salt
            // terms.
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int mix is sign-extended when XORed with the long, so a negative mix also
                // sets the high 32 bits of the result.
                return prev ^ (low ^ Integer.rotateLeft(acc, 6) ^ diff);
            }
            right = prev % left;
        }
    }

    /** 直方统计（Map 版） */
    public Map<String, Integer> countKeys(String[] keys) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 388017774;
        int salt = reverse ^ 0x1720ae6e;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = keys[idx];
            int hash = token == null ? 0 : token.hashCode();
            // state advances before the branch, using its own rotation by seed's low five bits.
            state += acc + salt + Integer.rotateLeft(state, this.seed & 0x1f);
            // Shift binds tighter than &, so this is (salt >> (salt & 0x1f)) & 3, a value in 0..3.
            int branch = salt >> (salt & 0x1f) & 3;
            int tally = 1;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        state += Integer.highestOneBit(salt) ^ state;
                    } else {
                        delta = (this.seed + salt) * 913;
                        state -= delta;
                    }
                } else {
                    delta = state + acc;
                    state -= delta;
                }
            } else {
                acc -= (state + state) * 301;
            }
            salt ^= (Integer.reverseBytes(this.seed) ^ acc) + (Integer.highestOneBit(salt) ^ salt);
            // The token hash enters only here, after the branch, through an OR with state.
            acc += salt - state + ((hash | state) ^ state & 0xa0);
            String raw = keys[idx];
            // As in countTokens, the key is the trimmed token plus a running hex suffix in 0..1f,
            // so counts are per key, not per distinct token.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) - salt ^ state) & 0x1f);
            Integer existing = map.get(key);
            if (existing != null) {
                tally = 1 + existing.intValue();
            }
            map.put(key, tally);
        }
        return map;
    }

    /** byte 异或混洗 */
    public byte[] xorBytes(byte[] input, int extra) {
        // extra varies the output for the same seed and input.
        int key = extra ^ this.seed;
        int reverse = Integer.reverse(key);
        int acc = 388017914;
        int salt = reverse ^ 0x1720aefa;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = input[idx];
            // Shift binds tighter than ^, so salt shifted left by its own low five bits is one of
            // the XORed terms.
            int bits = Integer.bitCount(salt) ^ acc;
            int mixed = key ^ Integer.bitCount(acc) ^ bits ^ salt << (salt & 0x1f);
            int step = mixed + salt + (mixed - mixed);
            int rounds = 4;
            // Four rounds: rounds is checked before use and next carries the decrement.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.seed;
                // A signed product comparison that may wrap; it chooses whether salt or step is
                // updated.
                if (step * current >= step) {
                    salt += (current + salt) * 415 ^ step - acc;
                } else {
                    step -= (salt + step) * 5 - (acc + step);
                }
                rounds = next;
            }
            Integer.bitCount(value);
            Integer.bitCount(step);
            for (int round = 0; round < 2; round++) {
                acc ^= (step + salt) * 823 - (acc >> (0x1f & this.seed));
            }
            int current = this.seed;
            // key for the next byte is rebuilt from salt, acc and step, which carries the chain
            // forward.
            key = (salt << (current & 0x1f) ^ (salt + acc) * 37) + (step - ((acc + current) * 87 - (step - salt)));
            // The cast keeps only the low eight bits of the final mix.
            out[idx] = (byte) (Integer.rotateLeft(acc, 31) - salt ^ key);
        }
        return out;
    }

    /** 排序（可选 desc） */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x1720b0bb;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        // First pass: derive one mixed int per input, in input order; the sort below reorders
        // those mixed values, not the inputs, so an output's link to its input position is lost.
        for (int idx = 0; idx < count; idx++) {
            // parts holds the two values folded into acc: zero first, then twice mixed.
            int[] parts = new int[2];
            parts[0] = 0;
            int value = values[idx];
            // Groups as state ^ ((value | state) ^ (state & 0x3c7) ^ ((acc | value) ^ (acc &
            // 0x2a0))).
            int mixed = state ^ ((value | state) ^ state & 0x3c7 ^ ((acc | value) ^ acc & 0x2a0));
            parts[1] = mixed + mixed;
            for (int part = 0; part < 2; part++) {
                acc ^= acc - acc ^ (parts[part] + acc) * 549;
            }
            state = mixed + (((acc | mixed) ^ acc & 0x27e) - Integer.rotateLeft(mixed, 27)) ^ Integer.lowestOneBit(388018363);
            acc += (0x1720b0bb ^ acc) - Integer.rotateRight(acc, 27);
            out[idx] = Integer.rotateLeft(388018363, 8) ^ state ^ acc;
        }
        // 简单选择排序
        int next;
        // Selection sort: for each pos, scan the rest for the smallest value, or the largest when
        // descending, and swap it into pos. For {3, 1, 2} ascending, pos 0 swaps in 1 to give {1,
        // 3, 2}, then pos 1 swaps in 2 to give {1, 2, 3}.
        for (; pos < count; pos = next) {
            int scan;
            next = scan = pos + 1;
            int best = pos;
            for (; scan < count; scan++) {
                // Strict comparison keeps the first of several equal values as best.
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            // When best equals pos the swap writes the same value back.
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** 查找最后一个匹配的下标 */
    public int findIndex(int[] values, int target) {
        int key = seed ^ target;
        int reverse = Integer.reverse(key);
        int acc = 388018312;
        int salt = reverse ^ 0x1720b088;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // -1 is returned when no position matches or the array is null or empty.
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            acc -= (seed | key) ^ key & 0x19f;
            int round = 0;
            int rounds;
            // rounds is reset to 3 on every pass, so when this loop exits after three rounds it
            // leaves rounds at 3, and the second loop below therefore also runs three times.
            while (true) {
                rounds = 3;
                if (round >= 3) {
                    break;
                }
                acc += salt - salt ^ (salt ^ salt);
                round++;
            }
            // XORing key with acc ^ key leaves key equal to acc.
            key ^= acc ^ key;
            // salt is rebuilt from acc and key for each element, so the next element starts from
            // this one's result.
            salt = (acc + key) * 451;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key ^= key;
                acc += seed * salt + (key << (acc & 0x1f));
                rounds = next;
            }
            // A match overwrites found, so the last matching position wins.
            if ((Integer.rotateLeft(acc, 20) + salt ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** 辗转相除后折叠 */
    public long gcdFold(int first, int second) {
        int key = first ^ second ^ seed;
        int salt = (Integer.reverseBytes(key) ^ 0x1720af35) + (key ^ first);
        // Precedence gives key - (388017941 - (seed + 388017973) * 325), wrapping on overflow.
        int base = key - (388017941 - (seed + 388017973) * 325);
        int mixed = salt ^ ((base + first) * 243 ^ ((0x1720af35 | first) ^ 0x315));
        int step = mixed - Integer.rotateRight(mixed, base & 0x1f);
        int rotateRight = Integer.rotateRight(388017973, seed & 0x1f);
        int diff = step - (rotateRight - rotateRight + 776035946);
        // An unsigned shift by diff's own low five bits; only the low eight bits of low feed the
        // first operand.
        int low = diff >>> (diff & 0x1f);
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        // right is always at least 54 and left at least 1, so both operands are positive; with
        // first = 0, low & 0xff = 1 and second = 0 the pair is (2, 54), the passes give (54, 2)
        // and (2, 0), and 2 is returned mixed.
        long right = Math.abs((long) second) + 53 + 1L;
        // 求最大公约数
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // As in gcdMix, the int mix is sign-extended into the long result.
                return prev ^ (low ^ Integer.rotateLeft(388017973, 28) ^ diff);
            }
            right = prev % left;
        }
    }

    /** 字符分桶计数（15 桶） */
    public int[] hashCharsToBuckets(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 388017406;
        int salt = reverseBytes ^ 0x1720acfe;
        // Null is treated as an empty string, which leaves all 15 buckets at zero.
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int idx = 0; idx < len; idx++) {
            // Characters are read backwards from index len - 1 to 0, so only the first 64 count
            // and the last of them is mixed first.
            char ch = s.charAt(len - 1 - idx);
            int rounds = 2;
            do {
                // Shift binds tighter than ==, so this tests whether salt shifted right by acc's
                // low five bits equals 4.
                if (salt >> (acc & 0x1f) == 4) {
                    int current = this.seed;
                    acc ^= (salt ^ current) - (Integer.reverse(current) ^ salt);
                } else {
                    state -= Integer.rotateLeft(state, salt & 0x1f) - (Integer.bitCount(salt) ^ salt);
                }
            } while (--rounds > 0);
            int current = this.seed;
            int mixed = state + ((salt | current) ^ salt & 0x3d9);
            acc ^= Integer.rotateRight(acc, current & 0x1f);
            for (int round = 0; round < 3; round++) {
                mixed = (this.seed + salt) * 211;
            }
            // The character enters only as the rotation distance ch & 0x1f, so characters whose
            // codes share their low five bits act alike; 'A' (65) and 'a' (97) both give 1.
            salt ^= Integer.rotateLeft(mixed, ch & 0x1f) ^ mixed << (salt & 0x1f);
            state = mixed - (Integer.bitCount(salt) ^ acc);
            // Each character adds a weight of 1 to 4, from salt's low two bits, to one of 15
            // buckets, so the buckets sum to between len and 4 * len.
            buckets[((Integer.rotateLeft(acc, 23) ^ state ^ salt) & 0x7fffffff) % 15] += (salt & 3) + 1;
        }
        return buckets;
    }

    /** byte 异或混洗（带 key） */
    public byte[] xorBytesWithKey(byte[] input, int extra) {
        int key = extra ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 388017655;
        int salt = bitCount ^ 0x1720adf7;
        int idx = 0;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            // The byte is sign-extended, so 0xFF adds -1; precedence gives (salt - (input + key) *
            // 613) ^ (acc + acc), so each input byte reaches salt and every later output.
            salt = salt - (input[idx] + key) * 613 ^ acc + acc;
            // key shrinks by its own rotation each step, chaining the outputs.
            key -= Integer.rotateRight(key, acc & 0x1f);
            int rounds = 2;
            // Two rounds that double acc and XOR in key rotated right by its own low five bits.
            do {
                acc = acc + acc ^ Integer.rotateRight(key, key & 0x1f);
            } while (--rounds > 0);
            // The cast keeps only the low eight bits of the mix.
            out[idx] = (byte) (Integer.rotateLeft(acc, 6) - salt ^ key);
        }
        return out;
    }

    /** 生成 long 序列 */
    public List<Long> expandLongs(int n) {
        int key = this.seed ^ n;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 388017924;
        int salt = reverseBytes ^ 0x1720af04;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < len; idx++) {
            // idx enters the multiplier, so each position mixes differently even when key is
            // unchanged.
            acc ^= (acc + idx) * 433 + (acc >>> (key & 0x1f));
            salt = salt + (acc ^ acc) + (acc >> (this.seed & 0x1f));
            for (int round = 0; round < 2; round++) {
                int current = this.seed;
                // The shift can move bits into the sign, so this compares a signed shifted salt
                // against the round number, 0 or 1.
                if (salt << (current & 0x1f) <= round) {
                    int doubled = key + key;
                    salt ^= doubled + doubled * 657;
                } else {
                    salt += (current | salt) ^ salt & 0x1c8 ^ (salt + key) * 977;
                }
            }
            // Addition binds tighter than &, so the case is (seed + salt) & 3.
            int branch = this.seed + salt & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // Branch 3 sets salt to zero for this element's packing and for the next
                        // element.
                        salt -= salt;
                    } else {
                        key = (acc + acc) * 549 + (acc >> (idx & 0x1f));
                    }
                } else {
                    acc -= (salt + salt) * 501;
                }
            } else {
                key -= salt ^ acc;
            }
            // High half: rotated acc minus salt, XOR key; low half: acc zero-extended.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) - salt ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /** 字符频次分箱（9 桶） */
    public int[] charHistogram(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 388018076;
        int salt = reverseBytes ^ 0x1720af9c;
        // A null string counts as empty and yields nine zero buckets.
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            // The character enters through the OR and as the unsigned shift distance ch & 0x1f
            // applied to acc.
            int mixed = state + (((state | ch) ^ state & 0x320) - (acc >>> (ch & 0x1f)));
            Integer.reverse(acc);
            for (int round = 0; round < 2; round++) {
                mixed += mixed - mixed;
            }
            // Multiplication binds tighter than XOR, so this is mixed ^ (mixed * acc).
            int product = mixed ^ mixed * acc;
            state = product ^ acc - product;
            acc = (acc ^ (this.seed ^ acc)) + ((state | salt) ^ state & 0x3c4);
            // Clearing the sign bit keeps the index in 0..8; the weight added is 1 to 4.
            buckets[((Integer.rotateLeft(acc, 25) ^ state ^ salt) & 0x7fffffff) % 9] += (salt & 3) + 1;
        }
        return buckets;
    }

    /** 扰动后排序（可选 desc） */
    public int[] sortedCopy(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 388017618;
        int salt = reverseBytes ^ 0x1720add2;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // mixed starts from state and acc only; value joins when diff is computed.
            int mixed = state + acc;
            for (int round = 0; round < 2; round++) {
                mixed ^= Integer.rotateLeft(mixed, this.seed & 0x1f) + (acc ^ mixed);
            }
            // Groups as salt - (lowestOneBit(seed) ^ mixed ^ (mixed + value)).
            int diff = salt - (Integer.lowestOneBit(this.seed) ^ mixed ^ mixed + value);
            // The low two bits of diff ^ mixed choose the case: 0 re-mixes diff, 1 sets diff to
            // mixed squared, 2 and 3 add value and diff into mixed.
            int branch = (diff ^ mixed) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixed += (value + diff) * 743;
                } else {
                    diff = mixed * mixed;
                }
            } else {
                diff ^= (diff + mixed) * 211 - (acc ^ acc);
            }
            int current = this.seed;
            state = mixed + (current ^ diff ^ diff * current);
            acc += diff - diff;
            salt = diff - (Integer.rotateLeft(diff, diff & 0x1f) ^ (diff + acc) * 227);
            out[idx] = Integer.rotateLeft(acc, 12) ^ state ^ salt;
        }
        // 选择排序升/降
        int next;
        // The same selection sort as sortInts over the mixed values, with descending flipping the
        // comparison.
        for (; pos < count; pos = next) {
            int scan;
            next = scan = pos + 1;
            int best = pos;
            for (; scan < count; scan++) {
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** 查找最后一个匹配的下标 */
    public int locateIndex(int[] values, int target) {
        int key = seed ^ target;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 388018043;
        int salt = reverseBytes ^ 0x1720af7b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // key advances first for each element, so the value tested at position idx depends on
            // every earlier element.
            key = (key + salt) * 645;
            int mixed = acc ^ (seed + acc) * 591 - (salt ^ key);
            int step;
            // When the rotated salt equals the current value, step comes from seed, salt and mixed
            // with salt left as is; otherwise salt is updated first.
            if (Integer.rotateRight(salt, mixed & 0x1f) != value) {
                salt += salt - key - salt * salt;
                step = (key >>> (salt & 0x1f)) - (mixed ^ Integer.highestOneBit(salt));
            } else {
                step = Integer.lowestOneBit(seed) ^ salt ^ mixed;
            }
            int rounds = 4;
            // Four rounds with rounds counting 4 down to 1; it is both the comparison bound and
            // the shift distance in the else case.
            do {
                if (step + step > rounds) {
                    step ^= salt ^ step;
                } else {
                    step += salt >> (rounds & 0x1f);
                }
            } while (--rounds > 0);
            acc = value + salt - Integer.rotateLeft(key, step & 0x1f);
            salt += acc + acc + (acc >> (key & 0x1f));
            // The last position whose mix equals target is returned, or -1 if none.
            if ((Integer.rotateLeft(acc, 26) ^ key ^ salt) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** 按混合值切分字符串 */
    public String[] splitByDelimiter(String s) {
        int bitCount = Integer.bitCount(seed);
        int acc = 388017859;
        int salt = bitCount ^ 0x1720aec3;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are read; anything beyond is in no returned piece.
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            int rounds = 3;
            int shifted;
            // Three rounds; shifted is recomputed each round from salt and the character's low
            // five bits.
            do {
                shifted = salt << (ch & 0x1f);
                acc -= (acc + shifted) * 611 ^ salt - seed;
            } while (--rounds > 0);
            salt = salt - (salt + acc + (Integer.bitCount(shifted) ^ salt)) ^ shifted * ch;
            int rotateLeft = Integer.rotateLeft(acc, salt & 0x1f);
            int distance = shifted & 0x1f;
            int mixed = acc ^ rotateLeft + Integer.rotateLeft(shifted, distance);
            // Multiplication binds tighter than &, so the case is the low two bits of (mixed +
            // salt) * 793.
            int branch = 3 & (mixed + salt) * 793;
            if (branch != 0) {
                if (branch != 1) {
                    salt -= shifted + salt - mixed * mixed;
                } else {
                    shifted += Integer.rotateLeft(shifted, distance) + (shifted + salt) * 431;
                }
            } else {
                mixed -= shifted - seed;
            }
            acc = mixed + (shifted * mixed ^ salt - shifted);
            // The character is appended before the cut test, so it ends the current piece rather
            // than starting the next, and no character is dropped.
            builder.append(ch);
            // A piece closes whenever the low three bits of the mix are zero; every piece is
            // non-empty, and the pieces joined in order rebuild the first len characters.
            if (((Integer.rotateLeft(acc, 15) - salt ^ shifted) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The leftover tail is added only if non-empty, so an empty input gives an empty array.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** 矩阵摘要 */
    public long digestMatrix(int[][] matrix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 388017731;
        int salt = reverseBytes ^ 0x1720ae43;
        // At most 16 rows and 16 columns per row are read; rows may differ in length and null rows
        // are skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Elements are folded in row-major order, so reordering rows or columns can
                    // change the digest.
                    int value = matrix[row][col];
                    // The case comes from the low two bits of state after its highest set bit is
                    // cleared.
                    int branch = (Integer.highestOneBit(state) ^ state) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            int current = this.seed;
                            acc += acc << (current & 0x1f) ^ acc * current;
                        } else {
                            state -= (acc + salt) * 23 - Integer.rotateLeft(acc, value & 0x1f);
                        }
                    } else {
                        salt -= Integer.lowestOneBit(value) ^ acc;
                    }
                    // salt - (salt - acc) is acc under wrapping arithmetic, so salt becomes acc +
                    // value and the element always reaches salt.
                    salt = salt - (salt - acc) + value;
                    state -= acc + salt ^ (salt ^ state);
                    for (int round = 0; round < 3; round++) {
                        // Shift binds tighter than <, so this compares acc shifted right by its
                        // own low five bits with state.
                        if (acc >> (acc & 0x1f) < state) {
                            salt += acc * state;
                        } else {
                            salt ^= acc - round;
                        }
                    }
                }
            }
        }
        // Packs the final mix into the high 32 bits and acc, zero-extended, into the low 32; a
        // null or empty matrix still gives a value fixed by seed.
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ salt) << 32 ^ acc & 0xffffffffL;
    }

    /** 按混合值切分字符串（另一种混合） */
    public String[] splitOnFunctions(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 388017808;
        int salt = reverseBytes ^ 0x1720ae90;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            // The character enters through (state + ch) * 357 and, on the next line, as a rotation
            // distance.
            int mixed = salt - (Integer.rotateLeft(salt, acc & 0x1f) - (state + ch) * 357);
            int branch = Integer.rotateRight(mixed, ch & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Within this branch, case 2 XORs acc with lowestOneBit(mixed) ^ mixed and
                    // case 3 with the shifted state minus mixed squared.
                    acc ^= branch != 2 ? (state << (state & 0x1f)) - mixed * mixed : Integer.lowestOneBit(mixed) ^ mixed;
                } else {
                    mixed ^= acc - mixed;
                }
            } else {
                mixed += Integer.reverseBytes(acc) ^ acc ^ (acc + ch) * 519;
            }
            state = ((mixed | acc) ^ mixed & 0x2e3) + (mixed ^ mixed);
            acc += state ^ state;
            int rounds = 3;
            // Three rounds, each recomputing acc from state and the character and folding it into
            // mixed.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = Integer.rotateLeft(state, mixed & 0x1f) ^ (state + ch) * 21;
                mixed += mixed ^ acc;
                rounds = next;
            }
            salt = mixed + (acc ^ ch);
            builder.append(ch);
            // A piece closes when the low two bits of the mix are zero; as in splitByDelimiter the
            // character stays at the end of its piece and the leftover tail is added only if
            // non-empty.
            if (((Integer.rotateLeft(acc, 29) + salt ^ state) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /** 字节批量扰动 */
    public byte[] scrambleBytes(byte[] input, int extra) {
        int key = extra ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 388017707;
        int salt = reverseBytes ^ 0x1720ae2b;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            int[] parts = new int[3];
            byte value = input[idx];
            // Bytes are signed, but masking with 0x1f still gives 0..31; (byte) 0xFF, which is -1,
            // gives 31.
            int shift = value & 0x1f;
            acc = acc - (salt >> shift) - ((seed | salt) ^ salt & 0xc6);
            parts[0] = key ^ acc;
            // value is sign-extended in the OR, so a negative byte sets every high bit before the
            // XOR with salt & 0x2ff.
            parts[1] = (value | salt) ^ salt & 0x2ff;
            parts[2] = Integer.reverseBytes(acc) ^ key;
            // Each part is offset by key, scaled by 91 and added to salt.
            for (int part = 0; part < 3; part++) {
                salt += (parts[part] + key) * 91;
            }
            key = salt - salt + (key << (key & 0x1f));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The subtraction may wrap, making this signed test depend on seed and acc; each
                // of the four rounds updates either acc or key.
                if (acc - seed <= acc) {
                    acc ^= Integer.rotateRight(key, shift) ^ acc * key;
                } else {
                    key -= Integer.highestOneBit(acc) ^ salt;
                }
                rounds = next;
            }
            // The low eight bits of the final XOR become the output byte.
            out[idx] = (byte) (Integer.rotateLeft(acc, 19) ^ key ^ salt);
        }
        return out;
    }

    /** 分桶聚合（14 桶，有序） */
    public Map<Integer, List<Integer>> groupIntsTree(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 388017855;
        int salt = reverseBytes ^ 0x1720aebf;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap iterates buckets in ascending order 0..13, unlike the first-use order of the
        // LinkedHashMap versions.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // XORing value into state chains each element's bucket to the elements before it.
            state ^= value;
            int mixed = acc ^ state * state;
            int rounds = 3;
            int current;
            // current keeps seed after the three rounds and is reused as the rotation distance
            // below.
            do {
                current = this.seed;
                int step = state + (state + current) * 697;
                state = step + ((salt ^ step) + ((salt | step) ^ salt & 0x2b4));
            } while (--rounds > 0);
            acc = Integer.rotateLeft(mixed, current & 0x1f);
            // Clearing the sign bit keeps the bucket in 0..13.
            int bucket = ((Integer.rotateLeft(acc, 28) + salt ^ state) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // salt is never reassigned in this method, so every stored entry is the input XOR one
            // mask that depends only on seed, and XORing with that mask recovers the input.
            list.add(Integer.valueOf(value ^ salt));
        }
        return map;
    }

    /** 累积异或 Long 版 */
    public long[] cumulativeLongs(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 388017856;
        int salt = bitCount ^ 0x1720aec0;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        // total is XOR-accumulated, so out[i] ^ out[i - 1] gives the packed value of element i,
        // and out[0] is that value itself.
        long total = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            // An unsigned shift by seed's low five bits; when those bits are zero, acc minus
            // itself leaves acc at zero.
            acc -= acc >>> (this.seed & 0x1f);
            state -= salt - state;
            salt -= Integer.highestOneBit(acc) ^ acc;
            int rounds = 4;
            // Four rounds, each subtracting a rotation of acc and the top set bit XOR state.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = acc - Integer.rotateLeft(acc, this.seed & 0x1f);
                acc = step - (Integer.highestOneBit(step) ^ state);
                rounds = next;
            }
            // Packs high and low halves as in the other builders before XORing into the running
            // total.
            total ^= (long) (Integer.rotateLeft(acc, 1) - salt ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /** 给 key 加前缀和混合后缀 */
    public Map<String, String> renameKeys(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 388017935;
        int salt = reverse ^ 0x1720af0f;
        Map<String, String> result = new LinkedHashMap<>();
        // A null source yields a fresh empty map, and a null prefix is treated as empty.
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Entries are processed in the source map's iteration order and the state chains across
        // them, so the suffix given to a key depends on the entries before it.
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null"; values are converted the same
            // way when stored.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int mixed = salt + (Integer.reverseBytes(acc) ^ salt) + ((state + acc) * 107 + (state - acc));
            acc -= acc + acc + (state + state);
            // A signed comparison after wrapping arithmetic; only this branch mixes the key's hash
            // into salt and state.
            if (acc + state <= 8) {
                salt = mixed - mixed * hashCode;
                state -= Integer.reverse(hashCode) ^ acc;
            } else {
                salt = mixed + mixed + (mixed + acc) * 215;
            }
            state -= acc ^ state ^ ((state | acc) ^ state & 0x3d0);
            int rounds = 2;
            do {
                // Two rounds, with rounds going 2 then 1.
                if (((acc | rounds) ^ acc & 0x1c2) > rounds) {
                    state -= (salt | acc) ^ salt & 0x249;
                } else {
                    state = acc - rounds;
                }
            } while (--rounds > 0);
            // The new key is prefix, original key, then the full hex of the mix without leading
            // zeros; if two new keys are equal the later put replaces the earlier value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 20) ^ state ^ salt), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** 分桶聚合（3 桶） */
    public Map<Integer, List<Integer>> groupByModulo3(int[] values) {
        int state = this.seed;
        int acc = 0x1720ace0 ^ Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // (state | state) is state, so masked is state with the bits of 0x19a cleared.
            int masked = (state | state) ^ state & 0x19a;
            acc = acc + ((this.seed + masked) * 821 + (acc + value)) - (state ^ masked);
            int mixed;
            // Compares the rotated state with 17 as signed ints, choosing whether state is updated
            // here.
            if (Integer.rotateLeft(state, masked & 0x1f) >= 17) {
                int current = this.seed;
                state -= (acc + current) * 433;
                mixed = masked - (Integer.rotateRight(masked, current & 0x1f) ^ ((state | current) ^ state & 0x63));
            } else {
                mixed = masked + (masked + value);
            }
            int diff = state - this.seed + (state - value);
            int rounds = 2;
            // Two rounds; the test uses next, which is 1 then 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (mixed - diff > next) {
                    mixed -= Integer.reverse(diff) ^ diff;
                } else {
                    diff -= Integer.lowestOneBit(this.seed) ^ diff ^ acc - this.seed;
                }
                rounds = next;
            }
            state = diff + diff ^ (diff + mixed) * 361;
            // The bucket lies in 0..2 after the sign bit is cleared.
            int bucket = ((Integer.rotateLeft(mixed, 3) ^ state ^ acc) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stored entries are value XOR the acc of that step.
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /** 查找最后一个匹配的下标 */
    public int searchIndex(int[] values, int target) {
        int key = this.seed ^ target;
        int bitCount = Integer.bitCount(key);
        int acc = 388018194;
        int salt = bitCount ^ 0x1720b012;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // mixed starts from key and a self-rotation of acc, so target reaches each element
            // through key.
            int mixed = key + Integer.rotateRight(acc, acc & 0x1f);
            acc ^= (salt ^ salt) - (salt - mixed);
            // Three rounds that XOR the same seed-and-salt product into mixed and add the same
            // term to acc.
            for (int round = 0; round < 3; round++) {
                mixed ^= (this.seed + salt) * 743;
                acc += Integer.lowestOneBit(salt) ^ salt;
            }
            int current = this.seed;
            int step = salt + (mixed - current);
            salt = step + (acc << (step & 0x1f));
            key = mixed - (((acc | salt) ^ acc & 0x316) - (salt ^ mixed));
            // A signed product comparison that may wrap; it decides whether key and acc are
            // rebuilt or salt is adjusted.
            if (acc * salt > acc) {
                key ^= key * salt;
                acc = key - salt;
            } else {
                salt -= Integer.reverse(current) ^ acc ^ acc + key;
            }
            // The last matching position wins; -1 means none.
            if ((Integer.rotateLeft(acc, 26) ^ key ^ salt) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** 两个 int 混合 */
    public int blendHash(int first, int second) {
        int key = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 388017703;
        // first appears in the salt terms on its own, so the order of the two arguments matters.
        int salt = (reverseBytes ^ 0x1720ae27) - ((key + first) * 737 - (key - first)) - key * key;
        int masked = salt - ((seed | salt) ^ salt & 0x370);
        int mixed = masked - ((Integer.highestOneBit(388017703) ^ masked) + ((seed | key) ^ key & 0x17d));
        int rounds = 3;
        int counter = 3;
        // Runs three times with next 2, 1, 0, and the last pass leaves acc equal to key.
        while (true) {
            int next = counter - 1;
            if (counter <= 0) {
                break;
            }
            mixed ^= (acc ^ first) - acc * seed;
            acc = key - next;
            counter = next;
        }
        // Then three rounds with rounds counting 3 down to 1.
        do {
            mixed += (seed + acc) * 225 - (mixed + first);
            acc ^= (Integer.reverse(mixed) ^ key) - (acc >>> (mixed & 0x1f));
        } while (--rounds > 0);
        // Groups as rotateLeft(acc, 10) ^ key ^ (mixed - key * mixed).
        return Integer.rotateLeft(acc, 10) ^ key ^ mixed - key * mixed;
    }

    /** 单个 int 分支混合 */
    public int twistInt(int value) {
        int key = this.seed ^ value;
        int salt = Integer.reverseBytes(key) ^ 0x1720ae47;
        // Addition binds tighter than &, so the case is the low two bits of key + key.
        int branch = key + key & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        key -= (Integer.highestOneBit(key) ^ salt) + Integer.rotateRight(388017735, key & 0x1f);
                    } else {
                        salt += (salt | 0x1720ae47) ^ salt & 0x1c6;
                    }
                } else {
                    salt = (salt & 0x2c1 ^ (salt | key)) + (Integer.reverse(value) ^ salt);
                }
            } else {
                key = ((this.seed | 0x1720ae47) ^ 0x45) + (salt + salt) * 51;
            }
        } else {
            int offset = key + 388017735;
            // The two products together add offset * 1032, wrapping on overflow.
            key += offset * 319 + offset * 713;
        }
        int mixed = key + (Integer.rotateLeft(key, 7) ^ (salt ^ key));
        int folded = (0x1720ae47 ^ mixed) + (mixed >> (mixed & 0x1f)) ^ salt;
        int current = this.seed;
        // Groups as (mixed - current) ^ ((0x1720ae47 | mixed) ^ 0x206).
        int diff = mixed - current ^ ((0x1720ae47 | mixed) ^ 0x206);
        int sum = diff + folded;
        int result = (folded ^ sum * 189 - sum) - (diff - 388017735 ^ (388017735 + diff) * 63);
        // Addition binds tighter than ^, so current + result is one operand of the final XOR
        // chain.
        return result ^ (diff ^ current + result ^ Integer.rotateLeft(388017735, 17));
    }

    /** 前缀和摘要 */
    public long[] prefixSumDigest(int[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        int acc = 388018361;
        // total is a wrapping 64-bit running sum, so out[i] - out[i - 1] gives element i's packed
        // value modulo 2 to the 64th.
        long total = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            // value enters as the shift distance value & 0x1f and, on the next lines,
            // bit-reversed.
            int shifted = state << (value & 0x1f);
            int rotateRight = Integer.rotateRight(shifted, acc & 0x1f);
            int mixed = shifted - (Integer.reverse(value) ^ shifted ^ rotateRight);
            int rounds = 3;
            // Three rounds; each either XORs an arithmetic shift of mixed into acc or subtracts a
            // term with mixed squared.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(state) ^ mixed) <= mixed) {
                    acc ^= mixed >> (mixed & 0x1f);
                } else {
                    acc -= state + mixed - mixed * mixed;
                }
                rounds = next;
            }
            state = Integer.rotateLeft(acc, mixed & 0x1f);
            acc ^= (mixed + mixed) * 351 - (acc ^ acc);
            int current = this.seed;
            // The low two bits of state ^ seed pick the final adjustment of state or acc.
            int branch = (state ^ current) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int first;
                    int second;
                    if (branch != 2) {
                        first = Integer.reverseBytes(acc) ^ mixed;
                        second = Integer.lowestOneBit(mixed) ^ acc;
                    } else {
                        first = mixed ^ mixed;
                        second = (acc + acc) * 293;
                    }
                    acc ^= first + second;
                } else {
                    state ^= state - current;
                }
            } else {
                state = mixed * acc;
            }
            // Each packed value has the mix in its high half and acc zero-extended in the low
            // half.
            total += (long) (Integer.rotateLeft(acc, 3) + mixed ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /** 扰动后插入排序（可选 desc） */
    public int[] insertionSort(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 388017374;
        int salt = reverseBytes ^ 0x1720acde;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int pos;
        while (true) {
            // pos is reset to 1 on every pass, so it is 1 when the mixing loop ends and the sort
            // below starts at the second element; with zero or one element the sort does nothing.
            pos = 1;
            if (idx >= count) {
                break;
            }
            int value = values[idx];
            // A single round; next is 0 inside it, so the test compares against zero.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverse(state) ^ salt) != next) {
                    state ^= (state | value) ^ state & 0x34f ^ state - value;
                } else {
                    salt -= (salt ^ acc) + (state - salt);
                }
                rounds = next;
            }
            int square = salt * salt;
            int sum = (acc + salt) * 347 + square;
            int mixed = (sum << (sum & 0x1f)) - (sum + salt) * 167;
            // Addition binds tighter than &, so the case is (value + mixed) & 3.
            int branch = value + mixed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixed -= mixed - this.seed - Integer.rotateRight(mixed, mixed & 0x1f);
                } else {
                    salt += ((state | state) ^ state & 0x301) + Integer.rotateLeft(mixed, mixed & 0x1f);
                }
            } else {
                salt = Integer.rotateRight(state, salt & 0x1f) + square;
            }
            acc = (state + state) * 899 ^ mixed - state * mixed;
            out[idx] = Integer.rotateLeft(acc, 26) ^ state ^ salt;
            idx++;
        }
        // 插入排序
        for (; pos < count; pos++) {
            int current = out[pos];
            int scan;
            for (scan = pos - 1; scan >= 0 && (descending ? out[scan] < current : out[scan] > current); scan--) {
                out[scan + 1] = out[scan];
            }
            // The scan stops one slot below where current belongs, so it moves up by one before
            // the write.
            scan++;
            out[scan] = current;
        }
        return out;
    }

    /** 给 key 加前缀和混合后缀（另一种混合） */
    public Map<String, String> tagKeys(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 388017515;
        int salt = reverseBytes ^ 0x1720ad6b;
        Map<String, String> result = new LinkedHashMap<>();
        // A null source gives a fresh empty map; a null prefix is treated as empty.
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int current = this.seed;
            // The right side is ((salt | current) ^ (salt & 0x2e1)) - (salt + current).
            salt ^= ((salt | current) ^ salt & 0x2e1) - (salt + current);
            acc -= current ^ acc;
            int branch = salt * salt & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = Integer.rotateRight(state, hashCode & 0x1f);
                } else {
                    state = state - salt - (acc + salt) * 675;
                }
            } else {
                salt ^= salt * acc ^ acc - state;
            }
            // The key's hash enters state here for every entry, and in one branch also as a
            // rotation distance.
            state ^= (hashCode | salt) ^ salt & 0x12c;
            // The suffix is the full hex of the mix; an equal new key from a later entry replaces
            // the earlier value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 30) - salt ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** 矩阵摘要（每行倒序） */
    public long digestMatrixReversed(int[][] matrix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 388017815;
        int salt = reverseBytes ^ 0x1720ae97;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Each row is read from its last counted column down to column 0; a row longer
                    // than 16 is read from index 15 down.
                    int value = matrix[row][cols - 1 - col];
                    int mixed = state + (salt + acc + state * state);
                    int masked = ((mixed | value) ^ mixed & 0x51) - (acc ^ acc);
                    int rounds = 4;
                    // Four rounds; the shift applied to masked is the round number, 4 down to 1.
                    do {
                        salt += masked - masked ^ (mixed + value) * 69;
                        mixed += masked << (rounds & 0x1f);
                    } while (--rounds > 0);
                    state = (value + salt) * 721;
                    int counter = 3;
                    // Three rounds with next 2, 1, 0, used as the shift distance in the else case.
                    while (true) {
                        int next = counter - 1;
                        if (counter <= 0) {
                            break;
                        }
                        // (masked | masked) is masked, so the test is (masked ^ (masked & 0x16b))
                        // != 9.
                        if (((masked | masked) ^ masked & 0x16b) != 9) {
                            int current = this.seed;
                            state ^= (salt ^ current) - (Integer.bitCount(current) ^ masked);
                        } else {
                            state = (masked >> (next & 0x1f)) - (state & 0x16e ^ (state | next));
                        }
                        counter = next;
                    }
                    acc = masked - (this.seed ^ state);
                }
            }
        }
        // Same 64-bit packing as digestMatrix; a null or empty matrix gives a value fixed by seed.
        return (long) (Integer.rotateLeft(acc, 9) + salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** 生成 long 序列（另一种混合） */
    public List<Long> deriveLongs(int n) {
        int key = seed ^ n;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 388018147;
        int salt = reverseBytes ^ 0x1720afe3;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < len; idx++) {
            // Shift binds tighter than ^, so this is acc ^ (key << (acc & 0x1f)).
            int shifted = acc ^ key << (acc & 0x1f);
            int mixed = (key >>> (shifted & 0x1f)) - shifted * salt;
            Integer.reverseBytes(seed);
            // Two rounds pulling mixed and salt into key.
            for (int round = 0; round < 2; round++) {
                key -= ((key | mixed) ^ key & 0x30) + (salt + key) * 15;
            }
            // The test compares against the position idx, so the condition differs per element.
            if ((Integer.bitCount(key) ^ key) == idx) {
                salt = salt ^ Integer.bitCount(mixed) ^ key << (key & 0x1f);
            } else {
                mixed += salt + idx - (salt + mixed);
            }
            int diff = mixed - (Integer.reverseBytes(seed) ^ mixed) - (key ^ salt);
            acc = diff - ((diff ^ diff) + (Integer.highestOneBit(salt) ^ diff));
            // High half: rotated acc XOR key and salt; low half: acc zero-extended.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 13) ^ key ^ salt) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /** double 数组加权 */
    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 388017565;
        int salt = reverse ^ 0x1720ad9d;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; idx < count; idx++) {
            // Only the low 32 bits of the IEEE bit pattern are kept; values whose low mantissa
            // bits are clear, such as 1.0 and 2.0, give 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int mixed = salt - (state - acc);
            int rounds = 4;
            do {
                // Four rounds that fold acc and mixed into state.
                state = state + (acc + acc + acc * mixed) + (mixed << (mixed & 0x1f));
            } while (--rounds > 0);
            int current = this.seed;
            salt = mixed - acc - (acc >>> (current & 0x1f));
            // The input's bits affect the scale factor only through this signed comparison.
            if ((state ^ salt) < bits) {
                acc += Integer.rotateLeft(state, acc & 0x1f);
                state -= acc << (this.seed & 0x1f) ^ (acc + acc) * 189;
            } else {
                salt -= current;
            }
            int tripled = state + (state + state);
            state = tripled ^ tripled - tripled;
            acc += salt + acc - (salt + salt);
            // As in scaleDoubles, the factor lies in (0, 128] and the input is multiplied by it.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 31) ^ state ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /** 字符分桶计数（10 桶） */
    public int[] bucketChars(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 388017982;
        int salt = bitCount ^ 0x1720af3e;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            // The right side is ((seed + salt) * 437) ^ (highestOneBit(salt) ^ state).
            state += (this.seed + salt) * 437 ^ (Integer.highestOneBit(salt) ^ state);
            // Only when this masked value is exactly 2 is acc rebuilt with the character;
            // otherwise state is reset from seed and salt alone.
            if (((state | acc) ^ state & 0x399) == 2) {
                int diff = acc - ((state | ch) ^ state & 0xa1);
                acc = diff - ((salt + ch) * 989 + ((diff | ch) ^ diff & 0x1ca));
            } else {
                state = (this.seed | salt) ^ salt & 0x39d;
            }
            for (int round = 0; round < 3; round++) {
                acc += state >> (acc & 0x1f);
            }
            // Groups as acc + ((state + ch) ^ (acc * salt)).
            acc += state + ch ^ acc * salt;
            // A character with code 0 sets salt to zero, and salt then stays zero for every later
            // character.
            salt *= ch;
            // Adds a weight of 1 to 4 from salt's low two bits into one of ten buckets; once salt
            // is zero the weight is always 1.
            buckets[((Integer.rotateLeft(acc, 3) ^ state ^ salt) & 0x7fffffff) % 10] += (salt & 3) + 1;
        }
        return buckets;
    }

    /** 分桶聚合（14 桶，倒序遍历） */
    public Map<Integer, List<Integer>> groupIntsReversed(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 388018040;
        int salt = reverse ^ 0x1720af78;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; idx < count; idx++) {
            // Elements are visited from index count - 1 down to 0, so only the first 32 are used
            // and the last of them is processed first.
            int value = values[count - 1 - idx];
            int mixed = salt + (state - value);
            int rounds = 4;
            // Four rounds folding shifted and rotated copies of acc into state and acc.
            do {
                int current = this.seed;
                state += (acc >>> (current & 0x1f)) + (state ^ acc);
                acc -= (acc >>> (current & 0x1f)) - Integer.rotateRight(acc, state & 0x1f);
            } while (--rounds > 0);
            acc = mixed - value - (mixed >>> (acc & 0x1f));
            state ^= acc - value;
            salt = mixed ^ (Integer.lowestOneBit(this.seed) ^ acc);
            // The bucket lies in 0..13 after the sign bit is cleared; map keys keep first-use
            // order in this reversed walk.
            int bucket = ((Integer.rotateLeft(acc, 13) - salt ^ state) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stored entries are value XOR this step's salt.
            list.add(Integer.valueOf(value ^ salt));
        }
        return map;
    }

    /** 扰动后选择排序（可选 desc） */
    public int[] selectionSorted(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 388017682;
        int salt = reverse ^ 0x1720ae12;
        int pos = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            acc -= state;
            // Groups as (salt * value) ^ (acc ^ state).
            int mixed = salt * value ^ (acc ^ state);
            int rounds = 3;
            // Three rounds deriving state from acc and itself.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = state ^ (acc + state) * 905;
                state = step + (step - step);
                rounds = next;
            }
            // Four rounds; the left shift by seed's low five bits binds tighter than ^.
            for (int round = 0; round < 4; round++) {
                mixed ^= mixed - state;
                state = state + mixed ^ mixed << (this.seed & 0x1f);
            }
            int square = acc * acc;
            salt = square - ((square | state) ^ square & 0x2fe);
            out[idx] = Integer.rotateLeft(acc, 3) - salt ^ state;
        }
        // 选择排序升/降
        int next;
        // The same selection sort as sortInts over the mixed values.
        for (; pos < count; pos = next) {
            int scan;
            next = scan = pos + 1;
            int best = pos;
            for (; scan < count; scan++) {
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** 经外部 hash 后再混合 */
    public int mixWithHelper(int value) {
        // The result depends on IntHasher.mixValue as well as on seed, and a new IntHasher is built on
        // every call.
        int hashed = new IntHasher().mixValue(value);
        // From here the helper's output is mixed with seed the way the other single-int methods
        // mix their input.
        int key = seed ^ hashed;
        int salt = Integer.reverse(key) ^ 0x1720af22;
        // Groups as 0x1720af22 ^ (rotateLeft(...) - rotateRight(..., hashed & 0x1f)).
        int offset = 0x1720af22 ^ Integer.rotateLeft(388017954, salt & 0x1f) - Integer.rotateRight(388017954, hashed & 0x1f);
        int mixed = offset + ((key + offset) * 839 + (key ^ key));
        // Only when the masked value equals the helper's output is salt rebuilt; otherwise key and
        // mixed are disturbed.
        if (((salt | mixed) ^ salt & 0x2bd) != hashed) {
            key += (Integer.reverse(mixed) ^ mixed) + (Integer.reverse(key) ^ salt);
            mixed ^= seed * key;
        } else {
            salt = key & 0x376 ^ (key | mixed);
        }
        int tail = key >>> (salt & 0x1f) ^ (mixed ^ key) ^ salt;
        // Groups as key ^ (rotateLeft((key + key) * 367, 29) - tail).
        return key ^ Integer.rotateLeft((key + key) * 367, 29) - tail;
    }

    /** 轻量 checksum */
    public int lightChecksum(String s, int extra) {
        int key = extra ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 388017444;
        int salt = reverseBytes ^ 0x1720ad24;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters count, read backwards from index len - 1.
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            // acc is rebuilt for each character from salt and key; its previous value survives
            // only as a shift distance.
            acc = (salt >>> (salt & 0x1f)) - (key >>> (acc & 0x1f));
            for (int round = 0; round < 3; round++) {
                // Three rounds combining seed, salt and a rotation of acc by key's low five bits.
                acc -= seed * salt + Integer.rotateLeft(acc, key & 0x1f);
            }
            key -= Integer.bitCount(key) ^ salt;
            // XORing salt with Integer.reverse(ch) ^ salt leaves salt equal to the bit-reversed
            // character, so the final salt is the reversed code of s.charAt(0); for 'A' (0x41)
            // that is 0x82000000.
            salt ^= Integer.reverse(ch) ^ salt;
        }
        // A null or empty string skips the loop, so the checksum then depends only on extra and
        // seed.
        return Integer.rotateLeft(acc, 30) ^ key ^ salt;
    }

    /** int 数组链式混合 */
    public int[] chainInts(int[] values) {
        int state = this.seed;
        int acc = 0x1720ad3a ^ Integer.reverseBytes(state);
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            // acc and state carry across elements, so each output depends on the values before it.
            acc -= state + value;
            int rounds = 4;
            int mixed;
            // Four rounds; mixed keeps only the last round's value, computed with rounds equal to
            // 1.
            do {
                state -= acc + value;
                mixed = state - rounds ^ (state + state) * 563;
            } while (--rounds > 0);
            state -= this.seed * mixed;
            // Rotates mixed left by 11 and XORs it with state and acc.
            out[idx] = Integer.rotateLeft(mixed, 11) ^ state ^ acc;
        }
        return out;
    }

    /** 计数/直方（另一种混合） */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 388017923;
        int salt = reverse ^ 0x1720af03;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            int hash = token == null ? 0 : token.hashCode();
            // Compares the wrapped product with 12; the token hash reaches state only in the first
            // branch, and only as the shift distance hash & 0x1f.
            if ((state + salt) * 449 != 12) {
                int shifted = state + (acc << (hash & 0x1f));
                state = shifted ^ ((acc + shifted) * 623 ^ Integer.rotateLeft(shifted, shifted & 0x1f));
            } else {
                salt -= (acc + state) * 539;
            }
            for (int round = 0; round < 3; round++) {}
            // state and acc are both recomputed from state alone here.
            state = (state + state) * 379;
            acc = (this.seed + state) * 399;
            String raw = tokens[idx];
            // The key is the trimmed token plus a hex suffix in 0..1f; repeated keys raise their
            // count as in countTokens.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) ^ state ^ salt) & 0x1f);
            Integer existing = map.get(key);
            int tally = 1;
            if (existing != null) {
                tally = 1 + existing.intValue();
            }
            map.put(key, tally);
        }
        return map;
    }
}
