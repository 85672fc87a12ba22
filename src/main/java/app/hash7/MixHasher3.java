/*
 * Derives values from strings, ints, longs, doubles, byte arrays and string maps by running each
 * input through a short chain of integer mixing registers that start from the seed field,
 * sometimes XORed with a caller-supplied seed. The methods are independent of one another: each
 * walks its input once, carries its own local registers from element to element, and only reads
 * fields, never assigns them. So every result depends only on the arguments and on seed at call
 * time. Most methods treat null as empty and look at no more than the first 32 elements or 64
 * characters, so longer inputs that share that prefix give the same result.
 */
package app.hash7;

import app.hash8.SeededHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher3 {

    public final long salt;
    /**
     * Public and mutable, and read on every call, so reassigning it changes all later results. In
     * methods that also take an int parameter named seed, the bare name is the parameter and the
     * field is reached as this.seed.
     */
    public int seed = 422201;

    public MixHasher3() {
        salt = 606027509L;
    }

    /**
     * Folds up to 64 characters into one int. The caller's seed XORed with the field seeds
     * material, and material is rebuilt from the running hash after each character, so each
     * character's effect depends on every character before it.
     */
    public int hashString(String text, int seed) {
        int material = seed ^ this.seed;
        int hash = 606028367;
        int mask = Integer.reverse(material) ^ 0x241f424f;
        int i = 0;

        String raw = (text == null) ? "" : text;
        // Only the first 64 characters count, so two strings that agree on them hash the same.
        // Null and empty text both skip the loop.
        int len = Math.min(raw.length(), 64);

        while (i < len) {
            char c = raw.charAt(i);
            // The current char is widened to int and XORed with all three registers. The hash then
            // grows by twice this step, with int overflow wrapping.
            int step = material ^ (mask ^ hash) ^ c;
            hash += step + step;

            Integer.bitCount(this.seed);

            for (int r = 0; r < 4; r++) {
                Integer.highestOneBit(mask);
            }

            int w = (hash + hash) * 507;
            // The arithmetic shift by w & 31 copies mask's sign bit into the vacated high bits, so
            // a negative mask shifts in ones.
            material = w - (mask >> (w & 31));
            i++;
        }

        // Addition binds tighter than XOR, so this is (rotated hash + mask) ^ material. For empty
        // text material is still seed ^ this.seed, so the result comes from the two seeds alone.
        return Integer.rotateLeft(hash, 12) + mask ^ material;
    }

    /**
     * Returns an array as long as the input, capped at 32, with null giving an empty array.
     * Because state and mix carry over, out[i] depends on values[0] through values[i], not on
     * values[i] alone.
     */
    public int[] mixInts(int[] values) {
        int base = seed;
        int mix = 606028220;
        int state = Integer.reverse(base) ^ 0x241F41BC;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int i = 0;

        while (i < n) {
            int v = values[i];

            for (int j = 0; j < 3; j++) {
                // The & terms bind before ^, so this is state - ((state | mix) ^ (state & 0x7A) ^
                // (mix | v) ^ (mix & 0x8E)). Of the input, only v enters here, and three rounds
                // spread it into state.
                int t = state - ((state | mix) ^ state & 0x7A ^ ((mix | v) ^ mix & 0x8E));
                state = t + (Integer.lowestOneBit(mix) ^ t ^ (Integer.bitCount(base) ^ base));
            }

            // Parsed as mix ^ ((mix >> (v & 31)) + (state + state) * 503), so the input's low five
            // bits choose how far mix is shifted.
            int next = mix ^ (mix >> (v & 31)) + (state + state) * 503;
            state -= base;
            // base was copied from seed and never changes, so seed ^ base is zero here and mix
            // simply becomes next.
            mix = next - (seed ^ base);
            out[i] = Integer.rotateLeft(mix, 25) - state ^ base;

            i++;
        }
        return out;
    }

    /**
     * Produces one long per input element, capped at 32. Each entry is XORed into merged and then
     * stored, so res[k] is the running XOR of every packed word up to k.
     */
    public long[] mixIntsToLongs(int[] values) {
        int acc = 606028104, mix = Integer.reverse(seed) ^ 0x241F4148, blind = seed;
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        long[] res = new long[n];
        long merged = 0L;

        for (int k = 0; k < n; k++) {
            int v = values[k];
            // Picks one of two updates per element by comparing the byte-reversed seed ^ blind
            // with acc as signed ints. blind changes every element, so the branch taken can differ
            // from one element to the next.
            if ((Integer.reverseBytes(seed) ^ blind) > acc) {
                int shift = acc & 31;
                mix ^= (mix << shift) - Integer.rotateRight(acc, mix & 31);
                acc -= Integer.rotateRight(acc, shift);
            } else {
                // Shifts bind before XOR: (blind >>> (blind & 31)) ^ (mix >>> (acc & 31)) ^ acc,
                // all unsigned shifts.
                acc = blind >>> (blind & 31) ^ mix >>> (acc & 31) ^ acc;
            }

            int scaled = (mix + seed) * 619;
            int folded = scaled ^ acc + mix + (acc << (scaled & 31)) ^ acc * v - (Integer.bitCount(seed) ^ mix);
            blind = folded + (acc + acc + (folded - v));
            // The int cast to long is sign-extended, but shifting it left by 32 pushes the
            // extension out, so the high word holds exactly that int. The low word is acc masked
            // to 32 unsigned bits, so a negative acc cannot set high bits.
            merged ^= (long) (Integer.rotateLeft(acc, 7) - mix ^ blind) << 32 ^ acc & 0xFFFFFFFFL;
            res[k] = merged;
        }

        return res;
    }

    /**
     * Turns one int into another using only the value and seed. mul and base are fixed up front,
     * then three conditional rounds rework base before the final fold.
     */
    public int hashInt(int value) {
        int mix = seed ^ value;
        int mask = Integer.reverse(mix) ^ 0x241F419B;
        int mul = mask + (Integer.lowestOneBit(mask) ^ mix ^ (mask + mix) * 373);
        int base = mix + (value ^ mix);
        // The mask binds first: (base | C) ^ (base & 8) ^ C, with C being 0x241F419B. Only bit 3
        // of base survives the inner AND.
        int mac = (base | 0x241F419B) ^ base & 8 ^ 0x241F419B;

        // Runs with mm = 3, 2, 1. Each round compares mac - mm with 20, which decides between a
        // multiply-and-XOR step and a right rotation by mm bits.
        for (int mm = 3; mm > 0; --mm) {
            if ((mac - mm) <= 20) {
                base = (base + base) * 927 ^ (Integer.reverseBytes(mul) ^ mul);
            } else {
                base = Integer.rotateRight(base, mm & 31);
            }
        }

        int idx = 0;
        while (idx < 3) {
            // base and seed do not change inside this loop, so three XORs of the same rotated
            // value leave mac XORed with it once in net.
            mac ^= Integer.rotateLeft(base, seed & 31);
            idx++;
        }

        return Integer.rotateLeft(mac ^ ((seed | mac) ^ mac & 0x2A0), 23) + mul ^ base;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces. A piece closes when
     * the low three bits of a mixed register value are zero. Joining the returned pieces gives
     * that reversed prefix, so "abc" always yields pieces that concatenate to "cba".
     */
    public String[] splitChunks(String value) {
        int state = seed;
        int acc = 606028202;
        int mix = Integer.reverse(state) ^ 0x241F41AA;
        String text = (value == null) ? "" : value;
        int n = Math.min(text.length(), 0x40);

        List<String> vals = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int k = 0;
        while (k < n) {
            char ch = text.charAt(n - 1 - k);
            int x = acc ^ acc * ch;
            // x - x is zero, so y starts each character equal to mix.
            int y = mix - (x - x);
            int z = 0;
            while (z < 3) {
                // Subtraction binds before XOR, so x - x ^ y * state is 0 ^ (y * state), and x
                // becomes y * state each round.
                x = x - x ^ y * state;
                state ^= (y + y) * 839 + (y << (x & 31));
                z++;
            }

            int zz = state + y;
            // With int overflow, zz * 149 can wrap negative. The comparison is on the wrapped
            // value, so either branch can follow for large state.
            if (zz * 149 >= y) {
                acc = x ^ zz + (y + seed);
                y = (Integer.highestOneBit(state) ^ state) + (seed + state);
            } else {
                acc = x ^ ((x | y) ^ x & 0x33B) - (state ^ y);
            }

            state += acc * y;
            mix = y + (y - acc ^ (acc ^ y));

            sb.append(ch);

            // The cut test depends on acc, state and mix after this character is mixed in. The
            // character is appended first, so it always ends the piece it closes.
            if (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 7) == 0) {
                vals.add(sb.toString());
                sb = new StringBuilder();
            }
            k++;
        }

        // Keeps a trailing piece that never met the cut test, so no character is dropped. Empty or
        // null input gives an empty array.
        if (sb.length() > 0) vals.add(sb.toString());

        return vals.toArray(new String[0]);
    }

    /**
     * Copies each entry under the key prefix + key + a hex suffix, keeping input iteration order
     * through LinkedHashMap. Null keys and values become "null" through String.valueOf. A null
     * prefix is treated as empty. If two suffixed keys coincide, the later entry overwrites the
     * earlier.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int mac = Integer.reverseBytes(state) ^ 0x241F3F20;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e :
                input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int rh = mac * 606027552 ^ state - seed;
            // state drops by 2 * 606027552 per entry, wrapping on overflow. So the suffix depends
            // on the entry's position as well as its key.
            for (int r = 0; r < 2; r++) {
                state -= 606027552;
            }
            Integer.reverse(rh);
            Integer.rotateLeft(rh, seed & 31);
            // mac comes only from the key's hashCode and the position-driven state, so earlier
            // keys do not affect later suffixes.
            mac = (h + state) * 919;
            // Parsed as (rotateLeft(...) + mac) ^ state. Integer.toHexString prints it as unsigned
            // without leading zeros, so suffixes run from one to eight hex digits.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(606027552, 12) + mac ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like prefixMapKeys, but acc, mix and state carry over between entries. Each suffix therefore
     * depends on every earlier key in iteration order, and reordering the input map changes the
     * suffixes.
     */
    public Map<String, String> digestMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 606027795;
        int mix = Integer.reverse(state) ^ 0x241F4013;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) return output;

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int bl = mix + ((Integer.reverse(mix) ^ mix) + (Integer.reverse(seed) ^ acc));

            // acc * acc wraps, so the test is on the overflowed square. The else path mixes in the
            // key's low five hash bits as a rotation amount.
            if (acc * acc <= 17) {
                acc = acc - ((Integer.lowestOneBit(bl) ^ acc) - (bl + bl) * 339) ^ bl;
            } else {
                int keyShift = h & 31;
                int rotated = Integer.rotateLeft(acc, keyShift);
                bl -= Integer.rotateRight(acc, keyShift) ^ rotated;
            }

            mix = bl ^ Integer.rotateRight(bl, seed & 31);
            int shift = acc & 31;
            state -= (acc >> shift) + ((h | state) ^ state & 0x83);
            acc = ((state | acc) ^ state & 0x74) + (acc >>> shift);

            int support = 4;
            // The do-while runs four times (support 4, 3, 2, 1), each time feeding acc back
            // through mix, state and seed.
            do {
                int t = acc + (acc * mix - (state ^ mix));
                acc = t - (seed * mix ^ state >> (t & 31));
            } while (--support > 0);

            output.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 16) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return output;
    }

    /**
     * Returns min(length, 32) bytes, with null giving an empty array. The caller's seed XORed with
     * the field seeds mux, and acc and mux advance after every byte.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int mux = seed ^ this.seed;
        Integer.reverseBytes(mux);

        int len = (data == null) ? 0 : Math.min(data.length, 0x20);
        byte[] blob = new byte[len];
        int acc = 606027616;

        int i = 0;
        while (i < len) {
            byte b = data[i];

            int val;
            int m = 3;
            do {
                val = (Integer.reverseBytes(this.seed) ^ acc) + (acc >>> (mux & 31));
            } while (--m > 0);

            int mixed = Integer.reverse(val) ^ val;
            acc += mux >>> (acc & 31);
            mux ^= (mixed | acc) ^ mixed & 0x388;

            // Parsed as mux ^ (rotateLeft(acc, 20) + mixed). The byte cast keeps only the low
            // eight bits.
            blob[i] = (byte) (mux ^ Integer.rotateLeft(acc, 20) + mixed);
            i++;
        }
        return blob;
    }

    /**
     * One-shot int mixer: mux is rotated and added to itself four times, and the value enters once
     * more directly through mac.
     */
    public int mixInt(int value) {
        int mux = seed ^ value;
        int acc = Integer.bitCount(mux) ^ 0x241F3F77;

        // Each round rotates by mux's own low five bits, so the amount changes every round. If mux
        // is zero it stays zero.
        for (int i = 0; i < 4; i++) mux = mux + Integer.rotateLeft(mux, mux & 31);

        int lo = (acc + 606027639) * 861 - (mux + acc) * 751;
        // Parsed as lo ^ (acc + lo + (value + 606027639)).
        int mac = lo ^ acc + lo + (value + 606027639);
        int tail = Integer.rotateLeft(606027639, seed & 31) - (Integer.lowestOneBit(mac) ^ mac) ^ acc;
        return mac ^ Integer.rotateLeft(606027639, 31) ^ tail;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one long. Each long is reduced to an int
     * by XORing its high and low halves, so swapping those halves in an element leaves the result
     * unchanged.
     */
    public long hashLongs(long[] xs) {
        int state = seed;
        int acc = 606028460;
        int mux = Integer.bitCount(state) ^ 0x241F42AC;
        int n = xs == null ? 0 : Math.min(xs.length, 0x20);

        int m = 0;
        while (m < n) {
            long x = xs[n - 1 - m];

            int t = mux * mux - (mux + acc) + (state + seed + (state ^ state)) ^ (int) (x ^ x >>> 32);
            mux = t - (acc << (t & 31));

            // acc * mux & 3 is always 0 to 3, so each element takes exactly one of the four
            // numbered updates. Which register changes depends on the wrapped product.
            switch (acc * mux & 3) {
                case 0:
                    mux += (acc << (state & 31)) + ((acc | state) ^ acc & 0x2C9);
                    break;
                case 1:
                    mux += mux * mux;
                    break;
                case 2:
                    state -= ((acc | state) ^ acc & 0x1CB) + (mux - seed);
                    break;
                case 3:
                    acc = Integer.rotateRight(acc, state & 31) - (acc & 0x99 ^ (seed | acc));
                    break;
                default:
                    mux += mux;
                    break;
            }

            m++;
        }

        // The high word is (rotateLeft(acc, 14) + mux) ^ state. The low word is acc as unsigned 32
        // bits.
        return (long) (Integer.rotateLeft(acc, 14) + mux ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 8, keyed in order of first use. Buckets that receive
     * nothing are absent. Each stored number is the input XORed with idx, which is fixed for the
     * call, so XORing it with the same idx gives back the input.
     */
    public Map<Integer, List<Integer>> bucketByHash9(int[] data) {
        int acc = seed;
        int mux = 606028420;
        int idx = Integer.reverseBytes(acc) ^ 0x241F4284;

        int n = data == null ? 0 : Math.min(data.length, 0x20);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = data[i];
            int k = (Integer.reverseBytes(acc) ^ acc) - (mux + acc);
            int mixed = acc + ((acc ^ v) - acc * v);
            mux = k - (((k | v) ^ k & 0x35) + (mixed + mixed));
            // mixed - seed can wrap, so the 28 threshold applies to the wrapped difference.
            if (mixed - seed > 28) {
                acc = mixed - Integer.rotateRight(mux, seed & 31);
            } else {
                acc = mixed + (seed + mixed);
            }
            // Masking off the sign bit makes the operand non-negative, so % 9 yields 0 to 8. For a
            // masked value of 20 the bucket is 20 % 9 = 2.
            int b = ((Integer.rotateLeft(mux, 8) - idx ^ acc) & 0x7FFFFFFF) % 9;
            buckets.computeIfAbsent(b, key -> new ArrayList<>()).add(v ^ idx);
        }
        return buckets;
    }

    /**
     * Returns min(length, 32) bytes from the bytes, the caller's seed and the field seed. acc, s
     * and mux carry over, so each output byte depends on all earlier input bytes.
     */
    public byte[] seedMixBytes(byte[] data, int seed) {
        int s = seed ^ this.seed;
        int acc = 606027634;
        int mux = Integer.bitCount(s) ^ 0x241F3F72;

        int len = (data == null) ? 0 : Math.min(data.length, 0x20);
        byte[] outB = new byte[len];

        int i = 0;
        while (i < len) {
            byte vb = data[i];

            for (int r = 0; r < 4; r++) {
                // vb is a signed byte widened with sign extension, so a byte of 0xFF enters as -1
                // in s * vb.
                acc += mux + acc - s * vb;
                s ^= (s >>> (mux & 31)) - (Integer.bitCount(r) ^ mux);
            }

            int b = acc + (acc + mux) * 525;
            // b >>> (s & 31) is an unsigned shift compared against mux as a signed int, so a
            // negative mux makes this test false unless the shift result is also negative, which
            // needs a shift of zero.
            if (b >>> (s & 31) < mux) {
                s = (b >> (mux & 31)) + (s & 0x1E1 ^ (s | mux));
                b -= Integer.lowestOneBit(b) ^ mux;
            } else {
                mux = mux ^ vb ^ (mux ^ b);
            }

            acc = (b ^ mux) + mux * mux;
            mux = s ^ acc;

            outB[i] = (byte) (Integer.rotateLeft(acc, 24) ^ s ^ mux);
            i++;
        }

        return outB;
    }

    /**
     * Scrambles value first through a new SeededHasher, then mixes that result with seed. The
     * output therefore depends on what SeededHasher.scrambleInt returns for value.
     */
    public int scrambleInt(int value) {
        int[] shifts = new int[2];
        int hashed = new SeededHasher().scrambleInt(value);
        int mixed = seed ^ hashed;
        int acc = Integer.bitCount(mixed) ^ 0x241F4000;

        int m = acc + seed * acc;

        // (mixed | mixed) is mixed, so the first term is mixed ^ (mixed & 0xB8), which clears
        // mixed's bits in 0xB8.
        int sel = 606027776 + (((mixed | mixed) ^ mixed & 0xB8) + ((m | mixed) ^ m & 0x80));

        shifts[0] = Integer.rotateRight(mixed, sel & 31);
        // Both entries feed rotation amounts through & 31 in the loop below, so only their low
        // five bits matter.
        shifts[1] = (sel + sel) * 605;

        for (int d = 0; d < 2; d++) {
            sel += sel * sel ^ m >>> (shifts[d] & 31);
        }

        int t = m >>> (seed & 31) ^ mixed * m;
        // Always zero.
        int zero = mixed - mixed;

        // Parsed as rotateLeft(...) ^ mixed ^ (t + (zero + (hashed ^ t))).
        return Integer.rotateLeft(sel + (zero - (sel ^ hashed)), 15) ^ mixed ^ t + (zero + (hashed ^ t));
    }

    /**
     * Scales each of up to 32 doubles by a positive factor drawn from the running registers. The
     * sign is kept, zero stays zero, NaN stays NaN and an infinity stays an infinity.
     */
    public double[] scaleDoubles(double[] data) {
        int i = 0;
        int state = seed;
        int acc = 606027860;
        int mux = Integer.reverse(state) ^ 0x241F4054;
        int n = data == null ? 0 : Math.min(data.length, 0x20);
        double[] out = new double[n];

        while (i < n) {
            double d = data[i];
            // Only the low 32 bits of the raw IEEE bit pattern are kept, so doubles that differ
            // only in sign, exponent or high mantissa bits feed the same bits.
            int bits = (int) Double.doubleToLongBits(d);
            int rot = bits & 31;

            int t = acc - (mux >> rot);
            acc = t - ((Integer.bitCount(state) ^ state) + bits * t);
            int joined = mux | acc;
            for (int r = 0; r < 2; r++) {
                state -= state >>> (seed & 31);
            }
            state = state + ((mux >>> rot) + (state ^ mux)) + (joined ^ acc & 0x39C);

            // The numerator is 1 to 128 and the divisor at least 1, with mux cast to double before
            // abs so the most negative int does not overflow. Each magnitude is therefore
            // multiplied by at most 128. Example: a masked value of 3 and mux = -1 give d * 4 / 2
            // = 2d.
            out[i] = d * (((Integer.rotateLeft(acc, 7) ^ state ^ mux) & 0x7F) + 1.0) / (Math.abs((double) mux) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Groups up to 32 ints, read from last to first, into buckets 0 to 4 held in a TreeMap, so
     * iteration runs in ascending bucket order. Each stored number is the input XORed with the mux
     * reached at that element, and mux changes per element.
     */
    public Map<Integer, List<Integer>> bucketTreeByHash5(int[] data) {
        int state = seed;
        int acc = 606027541;
        int mux = Integer.bitCount(state) ^ 0x241F3F15;

        int n = data == null ? 0 : Math.min(data.length, 0x20);
        Map<Integer, List<Integer>> tree = new TreeMap<>();

        for (int iter = 0; iter < n; iter++) {
            int v = data[n - 1 - iter];

            state ^= (mux + state) * 887;
            int t = acc + (seed + acc) * 963;

            int loop = 3;
            do {
                t ^= (t << (mux & 31)) - (mux + t);
                // Shifts bind before XOR: (mux >> (seed & 31)) ^ (state >> (seed & 31)). Both
                // shifts are arithmetic.
                mux = mux >> (seed & 31) ^ state >> (seed & 31);
            } while (--loop > 0);

            mux ^= mux + state;
            acc = seed * t - (t ^ mux);

            for (int u = 0; u < 3; u++) {
                int w = acc - state + Integer.rotateLeft(state, mux & 31);
                mux = w - ((w ^ acc) + state * w);
            }

            // Clearing the sign bit before % 5 keeps the bucket in 0 to 4.
            int h = ((Integer.rotateLeft(acc, 26) + mux ^ state) & 0x7FFFFFFF) % 5;

            tree.computeIfAbsent(h, key -> new ArrayList<>()).add(v ^ mux);
        }
        return tree;
    }

    /**
     * Returns min(length, 32) bytes built from the data, x and seed. acc, ak and mux carry over
     * between bytes.
     */
    public byte[] foldBytes(byte[] data, int x) {
        int mux = x ^ seed;
        int acc = 606028423;
        int ak = Integer.bitCount(mux) ^ 0x241F4287;
        int m = data == null ? 0 : Math.min(data.length, 0x20);
        byte[] out = new byte[m];

        for (int idx = 0; idx < m; idx++) {
            byte b = data[idx];

            acc ^= Integer.rotateRight(mux, seed & 31);

            int val = mux - ak;
            if ((acc ^ acc) <= 7) {
                acc += (ak ^ ak) + Integer.rotateLeft(acc, acc & 31);
                ak ^= seed * acc;
            } else {
                val += acc + val;
            }

            for (int r = 1; r > 0; r--) {
                // b is a signed byte widened to int before reversing. b = 1 reverses to
                // 0x80000000, while b = -1 (all ones) reverses to itself.
                int rev = Integer.reverse(b) ^ acc;
                acc = rev - (val ^ seed);
                ak = seed ^ acc;
            }

            int val2 = val + ((acc | b) ^ acc & 0x1A9);
            mux = val2 + (b * ak - Integer.rotateRight(val2, ak & 31));
            ak ^= acc - seed - (seed + ak);

            // Only the low eight bits of the XOR survive the byte cast.
            out[idx] = (byte) (Integer.rotateLeft(acc, 13) ^ mux ^ ak);
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes. ak, mux and blind carry over, and each input byte enters only
     * through Integer.highestOneBit(b).
     */
    public byte[] spreadBytes(byte[] data, int x) {
        int mux = x ^ seed;
        int ak = 606027635;
        int blind = Integer.bitCount(mux) ^ 0x241F3F73;
        int n = data == null ? 0 : Math.min(data.length, 0x20);
        byte[] out = new byte[n];

        for (int idx = 0; idx < n; idx++) {
            byte b = data[idx];

            int t = (blind + ak) * 993;
            ak += (Integer.reverseBytes(mux) ^ t) + Integer.rotateRight(t, mux & 31);
            int k = mux + ((mux + seed) * 263 - (t - seed));

            for (int m = 0; m < 4; m++) {
                // k + k wraps, so the 26 threshold applies to twice k modulo 2^32. Only t changes
                // in the first branch, so once it is taken it repeats for all four rounds.
                if (k + k > 26) {
                    t -= seed + t + (ak ^ k);
                } else {
                    k ^= t - t ^ (Integer.bitCount(k) ^ k);
                }
            }

            mux = k - (((t | k) ^ t & 0x34C) + t * t);
            // highestOneBit of the widened byte is 0 for zero, 4 for 5, and 0x80000000 for any
            // negative byte.
            blind = t + (seed + mux + (Integer.highestOneBit(b) ^ t));

            out[idx] = (byte) (Integer.rotateLeft(ak, 29) ^ mux ^ blind);
        }
        return out;

    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces, closing one when the
     * low three bits of a register mix are zero. The pieces joined give the reversed prefix, and a
     * trailing piece is always kept.
     */
    public List<String> chunkList(String input) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x241F4020;

        String text = (input == null) ? "" : input;
        int k = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        int idx = 0;
        while (idx < k) {
            int[] terms = new int[2];
            char c = text.charAt(k - 1 - idx);

            // Rotating by zero returns state unchanged, so mux starts every character at zero.
            int mux = state ^ Integer.rotateLeft(state, 0);
            int pas = acc - (((mux | acc) ^ mux & 0xA5) + (Integer.reverseBytes(seed) ^ acc));
            terms[0] = Integer.reverseBytes(606027808) ^ pas;
            // With mux zero at this point, terms[1] is always zero, and the character only enters
            // later through mux * c.
            terms[1] = mux * c;
            for (int r = 0; r < 2; r++) {
                mux += (seed + mux) * 503 - terms[r] * pas;
            }

            int mixed = (mux + pas) * 263 ^ Integer.rotateRight(606027808, pas & 31) ^ pas;
            state = 0x241F4020 ^ mixed ^ Integer.rotateRight(mixed, mixed & 31);
            int t = mixed + (mixed + mixed ^ mixed + state);
            acc = t ^ ((606027808 + t) * 629 ^ ((t | state) ^ t & 0x13));

            current.append(c);

            // The cut test follows the state and acc just derived from this character, which has
            // already been appended, so it always ends the piece it closes.
            if (((Integer.rotateLeft(606027808, 27) ^ state ^ acc) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }

            idx++;
        }

        if (current.length() > 0) chunks.add(current.toString());
        return chunks;
    }

    /**
     * Maps each of up to 32 ints to an output int. state and acc carry over, so out[i] depends on
     * the whole prefix data[0] to data[i].
     */
    public int[] transformInts(int[] data) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x241F42C3;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int v = data[i];

            int pas = acc ^ (state ^ acc) + (state ^ v);
            state += ((seed | state) ^ state & 0x85) - (pas ^ state);

            // The second term adds rotateLeft(state, seed & 31) and subtracts (seed + state) *
            // 447, both with wrapping.
            int ac = (pas ^ (Integer.reverseBytes(state) ^ pas) + ((state | pas) ^ state & 0x3D6))
                    + (Integer.rotateLeft(state, seed & 31) - (seed + state) * 447);
            int blind;
            // Matches only when ac rotated right by 3 equals the input exactly. That branch resets
            // state to a linear function of v, so the outputs that follow restart from v instead
            // of from the earlier history.
            if (Integer.rotateRight(ac, 3) == v) {
                blind = ac - (state & 0x218 ^ (state | v));
                state = 606028483 * v + 346235017;
            } else {
                blind = ac + (ac ^ v);
            }

            acc = blind ^ (seed + blind) * 287 - v * 606028483;
            // Parsed as (rotateLeft(606028483, 16) - acc) ^ state.
            out[i] = Integer.rotateLeft(606028483, 16) - acc ^ state;
            i++;
        }
        return out;
    }

    /**
     * Rescales each of up to 32 doubles by a positive factor. As in scaleDoubles, sign, zero, NaN
     * and infinities carry through and no magnitude grows more than 128 times.
     */
    public double[] transformDoubles(double[] data) {
        int idx = 0, state = seed, mac = 606027684, mux = Integer.reverseBytes(state) ^ 0x241F3FA4;
        int n = (data == null) ? 0 : Math.min(data.length, 0x20);
        double[] out = new double[n];

        while (idx < n) {
            double d = data[idx];
            int bits = (int) Double.doubleToLongBits(d);
            int[] op = new int[4];
            int r = state & 31;

            op[0] = Integer.rotateLeft(mux, r);
            op[1] = Integer.rotateRight(state, r);
            op[2] = mux * mac;
            op[3] = seed + mac;

            // Each of the four op values sets an arithmetic right-shift amount through its low
            // five bits, and mux adds its shifted self each time.
            for (int k = 0; k < 4; k++) {
                mux += mux >> (op[k] & 31);
            }

            // Only this branch assigns state. When it is skipped, state keeps its starting value
            // of seed.
            if (mux == mac) {
                state = state & 0x376 ^ (seed | state) ^ mac - mux;
            } else {
                mux ^= (mac ^ mac) + (Integer.highestOneBit(state) ^ mac);
            }

            mac = Integer.rotateRight(mux, mac & 31);
            Integer.rotateLeft(state, bits & 31);
            Integer.rotateRight(mux, state & 31);
            // Unless the branch above has run on some element, state still equals seed here. Then
            // mux becomes zero and the divisor below is exactly 1.
            mux = state - seed;

            out[idx] = d * (((Integer.rotateLeft(mac, 26) - mux ^ state) & 0x7F) + 1.0) / (Math.abs((double) mux) + 1.0);

            idx++;
        }
        return out;
    }

    /**
     * One-shot int mixer: three rounds fold k and ak into mux, then rotations and the original
     * value shape the result.
     */
    public int scrambleIntAlt(int value) {
        int mux = seed ^ value;
        int k = Integer.reverseBytes(mux) ^ 0x241F4010;
        int ak = 606027792 - ((k >> (mux & 31)) + (606027792 + k));
        int idx = 0;
        while (idx < 3) {
            // Parsed as (mux - ((ak << (ak & 31)) - (k ^ (k & 0xEB)))) ^ k, since (k | k) is k.
            mux = mux - ((ak << (ak & 31)) - ((k | k) ^ k & 0xEB)) ^ k;
            idx++;
        }

        int shift = mux & 31;
        // Parsed as ak ^ (rotateRight(mux, shift) + rotateRight(k, shift)) ^ (mux - value).
        int z = ak ^ Integer.rotateRight(mux, shift) + Integer.rotateRight(k, shift) ^ mux - value;
        int w = z + ((z ^ k) + (mux - z));

        return Integer.rotateLeft(w, 15) ^ mux - (w - value) ^ k;
    }

    /**
     * Produces a running sum of packed longs, one per input (capped at 32). Each input enters only
     * through Integer.highestOneBit(xs[idx]), so inputs with the same highest set bit affect acc
     * the same way.
     */
    public long[] mixIntsToLongsAlt(int[] xs) {
        int acc = seed;
        int mux = Integer.bitCount(acc) ^ 0x241F412E;
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);

        long[] results = new long[len];
        long aggregate = 0L;
        int idx = 0;

        while (idx < len) {
            int[] shifts = new int[2];
            acc = acc + 1212056156 - (Integer.highestOneBit(xs[idx]) ^ 0x241F412E);
            shifts[0] = (606028078 + seed) * 185;
            shifts[1] = acc >> (seed & 31);

            for (int k = 0; k < 2; k++) {
                // Each pass replaces acc, so after the loop acc is the constant shifted right by
                // shifts[1] & 31.
                acc = 606028078 >> (shifts[k] & 31);
            }

            int counter = 3;
            do {
                acc -= acc & 0x167 ^ (acc | acc) ^ acc * seed;
                mux -= (0x241F412E | seed) ^ 0xC;
            } while (--counter > 0);

            int t = mux ^ seed;
            mux = t ^ 606028078 + t;

            // The low word is the constant masked to 32 bits, and the high word is the mixed int.
            // Because aggregate adds with wrapping rather than XORing, low words that overflow
            // carry into the high half.
            aggregate += (long) (Integer.rotateLeft(606028078, 22) - mux ^ acc) << 32 ^ 606028078 & 0xFFFFFFFFL;
            results[idx] = aggregate;

            idx++;
        }

        return results;
    }

    /**
     * Hashes up to 64 characters read from last to first, seeded by otherSeed XOR seed. combo, m
     * and ak feed each other every step, so the character order changes the result.
     */
    public int hashStringWithSeed(String value, int otherSeed) {
        int idx = 0;
        int combo = otherSeed ^ seed;
        int ak = 606028131;
        int m = Integer.reverse(combo) ^ 0x241F4163;

        String raw = value == null ? "" : value;
        int n = Math.min(raw.length(), 0x40);

        while (idx < n) {
            char key = raw.charAt(n - 1 - idx);

            // The low two bits choose the update. Values 2 and 3 both take the last branch.
            int sel = (m + combo) * 765 & 3;
            if (sel == 0) {
                m = Integer.reverseBytes(combo) ^ combo;
            } else if (sel == 1) {
                combo -= Integer.rotateLeft(combo, seed & 31) + Integer.rotateLeft(combo, key & 31);
            } else {
                m -= ((combo | combo) ^ combo & 0x222) + (m + ak) * 103;
            }

            // m - ak == ak holds only when m equals 2 * ak in wrapped arithmetic.
            if (m - ak == ak) {
                m = Integer.reverse(combo) ^ ak;
            } else {
                ak ^= Integer.rotateLeft(m, combo & 31) ^ Integer.rotateRight(m, seed & 31);
            }

            int gk = combo - ((ak ^ ak) + (ak ^ m));
            // gk - gk is zero, so this adds m ^ (m & 0x185) to m, which is m with bits 0x185
            // cleared.
            m += gk - gk ^ ((m | m) ^ m & 0x185);
            combo = m - ak;
            ak = Integer.rotateLeft(ak, ak & 31) ^ m + m;
            idx++;
        }

        return Integer.rotateLeft(ak, 1) + m ^ combo;
    }

    /**
     * One-shot finalizer: glue is value XOR seed, and four conditional subtractions and a
     * rotate-XOR step give the result.
     */
    public int finalizeInt(int x) {
        int glue = x ^ seed;
        int k = 0x241F4024 ^ Integer.bitCount(glue);
        int sum = k + k * glue;
        int blend = Integer.reverseBytes(sum) ^ sum ^ Integer.rotateLeft(glue, 4);

        int idx = 0;
        while (idx < 4) {
            // The conditional sits below -=, so sum drops by (glue >> (glue & 31)) ^ (sum * sum)
            // when the test holds, and by blend >> (glue & 31) otherwise.
            sum -= (seed + blend) * 355 >= sum ? glue >> (glue & 31) ^ sum * sum : blend >> (glue & 31);
            idx++;
        }

        int result = glue ^ (Integer.reverse(glue) ^ sum);

        int j = 1;
        while (j > 0) {
            int advance = result ^ blend * sum;
            result = advance ^ Integer.rotateLeft(advance, seed & 31);
            j--;
        }

        // Parsed as result ^ (rotateLeft(blend, 19) + sum).
        return result ^ Integer.rotateLeft(blend, 19) + sum;
    }

    /**
     * Adds a prefix and hex suffix to every key like prefixMapKeys, in input order. Here k, state
     * and mux carry over between entries, so each suffix depends on earlier entries and on the
     * key's low five hash bits.
     */
    public Map<String, String> prefixMapKeysTagged(Map<String, String> input, String prefix) {
        int state = seed;
        int mux = 606028314;
        int k = Integer.reverse(state) ^ 0x241F421A;
        Map<String, String> map = new LinkedHashMap<>();
        if (input == null) return map;

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> entry :
                input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();

            int z = (seed + k) * 487;
            state = (Integer.highestOneBit(state) ^ k) + z;
            // mux ^ mux is zero, so ac equals mux.
            int ac = mux - (mux ^ mux);
            int shift = h & 31;
            Integer.bitCount(seed);
            for (int r = 0; r < 4; r++) {
                k = ((k | ac) ^ k & 0x2C2) - (k + state);
            }
            // The key's hash enters only through shift, its low five bits, here and on the next
            // line.
            k = k + (Integer.reverseBytes(ac) ^ k) + (state >>> shift);
            mux = ac ^ Integer.rotateRight(state, shift) - (ac - state);

            map.put(pre + key + Integer.toHexString(Integer.rotateLeft(mux, 9) ^ state ^ k), String.valueOf(entry.getValue()));
        }
        return map;
    }

    /**
     * Combines two ints and seed into a long. Two small derived offsets are added to the absolute
     * values of a and b, and the greatest common divisor of those two numbers is XORed with a
     * folded mixing value.
     */
    public long combinePair(int a, int b) {
        int mix = a ^ b ^ seed;
        int k = 606028488;
        int gk = Integer.reverseBytes(mix) ^ 0x241F42C8;

        if ((gk + 606028488) * 261 == gk) {
            mix -= Integer.rotateLeft(mix, mix & 31);
            k = 0x241F42C8 ^ (Integer.reverse(seed) ^ mix);
        } else {
            gk = Integer.rotateLeft(mix, gk & 31) ^ 0x483E8590;
        }

        int delta = gk - (k - a);
        int low = k + ((delta | delta) ^ delta & 0x2C1);
        int fold = Integer.rotateLeft(mix, seed & 31) ^ (delta ^ low) ^ delta;
        int tail = Integer.rotateLeft(fold, fold & 31) - (fold - seed);
        // The widening happens before Math.abs, so a = Integer.MIN_VALUE gives 2147483648 instead
        // of overflowing. Adding at least 1 keeps both operands positive.
        long x = Math.abs((long) a) + (tail & 0xFF) + 1L;
        long y = Math.abs((long) b) + (low & 0xFF) + 1L;

        // Euclid's algorithm on the two widened inputs
        while (true) {
            long prev = x;
            x = y;
            // Returns once the divisor reaches zero, leaving the gcd in prev. For x = 12 and y =
            // 18 the pairs run (18, 12), (12, 6), (6, 0), so prev is 6.
            if (x == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative fold
                // result also flips the gcd's upper 32 bits.
                return prev ^ (fold ^ (tail ^ Integer.rotateLeft(low, 3)));
            }
            y = prev % x;
        }
    }

    /**
     * Returns between 0 and 64 longs, their count given by the seed argument clamped to that
     * range, so a negative argument gives an empty list. m evolves per element from this.seed XOR
     * that argument.
     */
    public List<Long> generateLongList(int seed) {
        int m = this.seed ^ seed;
        int z = Integer.bitCount(m) ^ 0x241F4173;
        List<Long> vals = new ArrayList<>();
        int count = Math.min(0x40, Math.max(0, seed));

        int idx = 0;
        while (idx < count) {
            int base = z ^ -716548222 + (z - idx);
            int t = base ^ (606028147 + base ^ Integer.rotateLeft(m, idx & 31));
            m -= (m ^ 0x241F4173) - ((0x241F4173 | m) ^ 2);
            int mask = m ^ 0x241F4173;

            // mask & 3 is 0 to 3, and 3 falls to the default case.
            switch (mask & 3) {
                case 0:
                    t ^= m >>> (m & 31);
                    break;
                case 1:
                    m += t * m;
                    break;
                case 2:
                    t = Integer.rotateRight(m, this.seed & 31) ^ mask;
                    break;
                default:
                    t -= (0x241F4173 | idx) ^ 0x21;
                    break;
            }

            // t cancels under XOR, so z is 0x241F4173 after every element.
            z = t ^ (0x241F4173 ^ t);
            // Only the high word varies between entries. The low word is always 606028147.
            vals.add((long) (Integer.rotateLeft(606028147, 1) ^ m ^ z) << 32 ^ 606028147 & 0xFFFFFFFFL);

            idx++;
        }
        return vals;

    }

    /**
     * Scans at most 32 positions and returns the last one whose derived value equals target, or -1
     * when none does or the array is null or empty.
     */
    public int findMatchIndex(int[] data, int target) {
        int mux = seed ^ target;
        int n = data == null ? 0 : Math.min(data.length, 0x20);
        int ak = 606028385, k = Integer.reverseBytes(mux) ^ 0x241F4261;
        int found = -1;

        for (int idx = 0; idx < n; idx++) {
            int value = data[idx];
            int rand = 3;
            do {
                // k - ak can wrap. The three passes either set k from mux * ak or leave ak
                // unchanged, since mux - mux is zero.
                if (k - ak <= 5) {
                    k = mux * ak;
                } else {
                    ak -= mux - mux;
                }
            } while (--rand > 0);

            k += Integer.rotateLeft(mux, ak & 31);
            Integer.rotateRight(mux, k & 31);
            ak = (Integer.reverse(mux) ^ k) - (mux >> (seed & 31));

            // Later matches overwrite found, so the highest matching index wins.
            if ((Integer.rotateLeft(ak, 27) - k ^ mux) == target) found = idx;
        }
        return found;
    }

    /**
     * Returns min(length, 32) bytes from the data, idx and seed. The input byte steers which
     * register the switch updates as well as feeding av and gk.
     */
    public byte[] scrambleBytes(byte[] data, int idx) {
        int mux = idx ^ seed;
        int k = 606027824;
        int idy = Integer.bitCount(mux) ^ 0x241F4030;
        int n = data == null ? 0 : Math.min(data.length, 0x20);
        byte[] output = new byte[n];

        int z = 0;
        while (z < n) {
            byte og = data[z];

            // og is sign-extended, so any negative byte sets all of mz's upper 24 bits.
            int mz = idy | og;
            int av = mux - ((idy & 0x1CC ^ mz) + (mux >>> (mux & 31)));
            int gk = av ^ (Integer.highestOneBit(av) ^ k) - ((av | og) ^ av & 0x1B8);

            // The & binds before ^, and & 3 limits the selector to 0 to 3, so each byte takes one
            // of the four numbered cases.
            switch ((mz ^ idy & 0x1FB) & 3) {
                case 0:
                    k = idy << (gk & 31);
                    break;
                case 1:
                    idy = Integer.rotateLeft(idy, k & 31);
                    break;
                case 2:
                    gk += (k << (seed & 31)) - gk * k;
                    break;
                case 3:
                    idy += idy << (k & 31);
                    break;
                default:
                    idy = k ^ k ^ Integer.rotateRight(k, og & 31);
                    break;
            }

            mux = k - gk - (gk - k);
            k -= idy << (idy & 31);
            output[z] = (byte) (Integer.rotateLeft(k, 13) ^ mux ^ idy);

            z++;

        }
        return output;
    }

    /**
     * Sorts up to 32 ints into buckets 0 to 14, keyed in order of first use. Each stored number is
     * the input XORed with the acc computed at that element, which depends on the value itself and
     * on all earlier ones.
     */
    public Map<Integer, List<Integer>> bucketByHash15(int[] data) {
        int state = seed;
        int acc = 0x241F3F38 ^ Integer.reverseBytes(state);
        int n = data == null ? 0 : Math.min(data.length, 0x20);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        int k = 0;
        while (k < n) {
            int v = data[k];

            int av = acc + (state - state + ((state | acc) ^ state & 0x2D3));
            int mux = Integer.reverseBytes(state) ^ state;
            int fin = av ^ ((mux | state) ^ mux & 0x254) - ((av | state) ^ av & 0xE0);

            // The & binds before ^: (fin | mux) ^ (fin & 0x227), compared signed against mux.
            if (((fin | mux) ^ fin & 0x227) < mux) {
                int t = state ^ (mux >> (state & 31)) + Integer.rotateRight(fin, mux & 31);
                int rev = Integer.reverseBytes(seed) ^ t;
                state = Integer.reverse(t) ^ mux ^ rev;
            } else {
                state = (fin + fin) * 975;
            }

            int gk = Integer.reverseBytes(state) ^ mux;
            acc = gk + (Integer.rotateRight(mux, gk & 31) ^ Integer.rotateLeft(gk, v & 31));

            // Clearing the sign bit keeps the bucket in 0 to 14.
            int bkt = ((Integer.rotateLeft(mux, 31) + acc ^ state) & 0x7FFFFFFF) % 15;

            buckets.computeIfAbsent(bkt, key -> new ArrayList<>()).add(v ^ acc);

            k++;

        }
        return buckets;

    }


    /**
     * Counts up to 32 strings under derived keys: the trimmed word plus one hex digit pair from 0
     * to 1f taken from the running state. The same word can land under different keys at different
     * positions, and a null word counts as "" plus a suffix.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int acc = seed;
        int pas = 606028112;
        int hk = Integer.bitCount(acc) ^ 0x241F4150;

        int k = 0;
        int n = input == null ? 0 : Math.min(input.length, 0x20);

        Map<String, Integer> map = new LinkedHashMap<>();

        while (k < n) {
            String word = input[k];
            // The hash uses the untrimmed word, so "a" and "a " give different h values even
            // though both trim to "a".
            int h = (word == null) ? 0 : word.hashCode();

            int mux = pas + (hk ^ Integer.highestOneBit(seed));
            hk = Integer.rotateLeft(acc, h & 31);

            int cycles = 2;
            while (cycles-- > 0) {
                if (((hk | cycles) ^ hk & 0x2EB) <= mux) {
                    acc = (acc ^ mux) + (acc ^ h);
                } else {
                    hk += Integer.rotateRight(acc, acc & 31) ^ (Integer.highestOneBit(acc) ^ hk);
                }
            }

            int t = mux + (acc - seed);

            int op = 3;
            do {
                int w = acc - (acc + t);
                acc = w - (hk - w ^ (hk ^ t));
            } while (--op > 0);

            pas = t ^ acc;
            acc += (pas | pas) ^ pas & 0x17E ^ hk - seed;

            // The mask keeps five bits, so the suffix is "0" to "1f". Example: masked value 26
            // gives "1a".
            String block = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(pas, 19) + hk ^ acc) & 0x1F);
            // A missing key starts at 1; an existing key is increased by one.
            Integer count = map.get(block);
            int total = 1;
            if (count != null) {
                total = 1 + count;
            }
            map.put(block, total);

            k++;
        }

        return map;

    }

    /**
     * Builds a 15-bin histogram of the first 64 characters. Each character adds 1 to 4 to one bin,
     * so the bins sum to between n and 4n, and empty input leaves all bins zero.
     */
    public int[] charHistogram(String input) {
        int acc = seed;
        int mux = 606027666;
        int hk = Integer.reverseBytes(acc) ^ 0x241F3F92;

        String linear = (input == null) ? "" : input;
        int n = Math.min(linear.length(), 0x40);
        int[] result = new int[15];

        int i = 0;
        while (i < n) {
            char symbol = linear.charAt(i);
            int rotated = Integer.rotateLeft(mux, symbol & 31);
            int sum = mux + symbol;
            int k = hk ^ (rotated ^ sum * 141);
            int t = acc - acc ^ sum * 877;
            acc = t ^ symbol * t;
            mux -= Integer.rotateLeft(acc, mux & 31) + (acc + mux) * 373;
            hk = k ^ mux - seed - (acc >>> (k & 31));

            int rounds = 1;
            // Runs once. rounds is already 0 inside the body, so bitCount(rounds) is 0 in the else
            // branch.
            while (rounds-- > 0) {
                if ((Integer.reverseBytes(mux) ^ acc) >= mux) {
                    acc -= mux - seed;
                } else {
                    acc = (mux >> (seed & 31)) + (Integer.bitCount(rounds) ^ hk);
                }
            }

            // The bin is the masked mix mod 15, and the weight added is hk's low two bits plus
            // one.
            result[((Integer.rotateLeft(mux, 27) - hk ^ acc) & 0x7FFFFFFF) % 15] += (hk & 3) + 1;

            i++;

        }

        return result;

    }

    /**
     * Produces min(length, 32) ints. acc and mux carry over, so each output depends on the earlier
     * steps.
     */
    public int[] mixIntsAlt(int[] data) {
        int mux = seed;
        Integer.reverseBytes(mux);
        int n = data == null ? 0 : Math.min(data.length, 0x20);
        int[] output = new int[n];
        int acc = 606027601;

        int k = 0;
        while (k < n) {
            int v = data[k];
            int prod = seed * mux;

            for (int rotate = 0; rotate < 2; rotate++) {
                int hi;
                int lo;
                // The product wraps, so the comparison with acc can go either way for large
                // values, choosing which pair of masked terms is XORed into acc.
                if ((acc + mux) * 757 >= acc) {
                    hi = seed | prod;
                    lo = prod & 0x18C;
                } else {
                    hi = acc | prod;
                    lo = acc & 0x1AE;
                }
                acc ^= hi ^ lo;
            }

            Integer.highestOneBit(mux);
            mux = acc >>> (acc & 31);

            // Parsed as mux ^ (rotateLeft(acc, 29) - prod).
            output[k] = mux ^ Integer.rotateLeft(acc, 29) - prod;
            k++;
        }
        return output;

    }

    /**
     * Folds up to 32 longs, read from last to first, into one long. Each long enters as the XOR of
     * its two 32-bit halves.
     */
    public long foldLongs(long[] values) {
        int mux = seed;
        int acc = 606027984;
        int k = Integer.reverse(mux) ^ 0x241F40D0;
        int opCount = (values == null) ? 0 : Math.min(values.length, 0x20);

        int n = 0;
        while (n < opCount) {
            long val = values[opCount - 1 - n];

            int xx = (int) (val ^ val >>> 32);
            for (int r = 0; r < 4; r++) {
                // The conditional binds below -=: when seed * k (wrapped) is not 3, acc drops by
                // acc rotated right by k & 31; otherwise by (acc | mux) ^ (acc & 0x172).
                acc -= seed * k != 3 ? Integer.rotateRight(acc, k & 31) : (acc | mux) ^ acc & 0x172;
            }

            int yy = acc ^ (Integer.lowestOneBit(k) ^ acc);
            int wx = mux ^ (Integer.reverseBytes(xx) ^ yy ^ Integer.rotateLeft(k, xx & 31));

            // True when k shifted left by seed & 31 is zero or negative, that is, when the shifted
            // value's sign bit is set or all of its bits are shifted out.
            if (k << (seed & 31) < 1) {
                int low = Integer.lowestOneBit(wx) ^ yy;
                wx = low ^ low + k;
            } else {
                k += wx >>> (wx & 31);
            }

            mux = wx - (((yy | wx) ^ yy & 0x57) + Integer.rotateLeft(yy, k & 31));
            int t = yy - ((yy | mux) ^ yy & 0x1AA ^ (seed + yy) * 29);
            acc = t - xx - (t - mux);

            n++;
        }

        // The high word is (rotateLeft(acc, 25) - k) ^ mux. The low word is acc as unsigned 32
        // bits, and both are combined by XOR below.
        long sum = (long) (Integer.rotateLeft(acc, 25) - k ^ mux) << 32;
        long low = acc & 0xFFFFFFFFL;
        long res = sum ^ low;

        return res;

    }
}
