/*
 * Scrambles ints, longs, doubles, bytes and strings into derived values, counts, chunks, generated
 * sequences and sorted arrays. Each method starts a few local accumulators from the state field
 * and fixed constants, plus the input, target or seed where one is given. It then runs a loop per
 * element, character or output value that updates those accumulators, and builds each result from
 * them. No method writes state or keeps anything between calls, so equal state and equal arguments
 * give equal results, except where mixWithIntMixer also depends on BitMixer. Inputs are capped at
 * 32 array elements, 64 characters, 64 generated values or a 16 by 16 grid, and a null input
 * counts as empty.
 */
package app.hash116;

import app.hash143.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Number-crunching helpers built on the small integer mixer. */
public final class MixHasher2 {
    /**
     * The constructor assigns this once, and being final it cannot change afterwards. Inside
     * mixBytes the name key refers to a local computed from seed and state, not to this field.
     */
    public final long key;
    /**
     * This is the seed that every method reads and none assigns. It is public and mutable, so
     * changing it from outside changes every later result, while calls with the same state and
     * arguments repeat their output.
     */
    public int state = 0x284CE;

    public MixHasher2() {
        key = 0xCD20435L;
    }

    /** Count how often each transformed item appears. */
    public Map<String, Integer> countEntries(String[] values) {
        // cur and acc start from state, so two instances with different state attach different
        // suffixes to the same strings.
        int cur = this.state;
        int acc = Integer.reverse(cur) ^ 0xcd20500;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        // Only the first 32 slots are visited, and a null array returns an empty map.
        for (int i = 0; i < limit; i++) {
            String item = values[i];
            if (item != null) {
                item.hashCode();
            }
            int mixed = acc ^ Integer.rotateLeft(215090432, 0);
            int spread = mixed + mixed + (mixed + 215090432) * 979;
            Integer.rotateRight(spread, spread & 0x1f);
            for (int j = 0; j < 2; j++) {
                Integer.highestOneBit(215090432);
            }
            int base = this.state;
            int step = (cur + base) * 671;
            // & binds tighter than ^, so the middle term is (step | base) ^ (step & 0x12e). All
            // int arithmetic here wraps on overflow without error.
            cur += ((step | base) ^ step & 0x12e) - (base + cur);
            // In wrapping int arithmetic step - (step - 215090432) is exactly 215090432, so acc
            // holds that constant from the second item on.
            acc = step - (step - 215090432);
            String raw = values[i];
            // The key is the trimmed string, or the empty string for null, followed by lowercase
            // hex of a value masked to 0..31, so it ends in "0" to "1f". For example, " ab " with
            // suffix 7 becomes "ab7". Different raw strings can therefore end up with the same
            // key.
            String entry = (raw == null ? "" : raw.trim())
                    + Integer.toHexString(0x1f & (Integer.rotateLeft(215090432, 31) ^ cur ^ acc));
            // LinkedHashMap keeps first-insertion order. A repeated key raises its count instead
            // of adding a second entry.
            Integer n = freq.get(entry);
            freq.put(entry, n == null ? 1 : n + 1);
        }
        return freq;
    }

    /** Another mixing pass for integers. */
    public int mixInt(int x) {
        int mix = state ^ x;
        int basis = Integer.reverseBytes(mix) ^ 0xcd2075a;
        int mul = 215091034 - (mix ^ 0xcd2075a ^ mix + basis);
        int shifted;
        // & binds before ^, and the comparison with x is signed, so a negative left side always
        // takes the first branch.
        if (((mul | mix) ^ mul & 0x27c) <= x) {
            mul -= Integer.rotateRight(basis, basis & 0x1f) - Integer.rotateRight(mix, mul & 0x1f);
            // The shift distance is the low five bits of mul, which is also what Java uses for int
            // shifts. For example, mul & 0x1f = 3 shifts left by 3.
            shifted = mul << (mul & 0x1f);
        } else {
            shifted = Integer.rotateRight(mul, basis & 0x1f);
        }
        int diff = basis - shifted;
        int spread = (mul + x) * 413 + (diff << (mul & 0x1f));
        int prod = diff * spread ^ spread;
        if ((diff + mix) * 883 < prod) {
            diff -= Integer.rotateLeft(diff, diff & 0x1f) + (Integer.reverse(x) ^ diff);
        } else {
            mix -= (prod | prod) ^ prod & 0x35e;
        }
        // + and * bind tighter than ^, so this reads ((x ^ diff) + (mix + prod) * 213) ^ mix ^
        // rotl(prod, 3) ^ diff.
        return (x ^ diff) + (mix + prod) * 213 ^ mix ^ Integer.rotateLeft(prod, 3) ^ diff;
    }

    /** Convert an int array into longs in a mixing way. */
    public long[] hashIntsToLongs(int[] v) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int h = 215090248;
        int acc = reverseBytes ^ 0xcd20448;
        int limit = v == null ? 0 : Math.min(v.length, 32);
        // The output length equals the capped input length, so a null or empty input returns an
        // empty array.
        long[] out = new long[limit];
        long sig = 0L;
        for (int i = 0; i < limit; i++) {
            int t = v[i];
            int mixed = acc + (acc * h - (Integer.reverseBytes(t) ^ h));
            // & 3 of the wrapped product yields 0 to 3, which selects one of the four numbered
            // updates for this element.
            switch ((mixed + t) * 735 & 3) {
                case 0: mixed = Integer.rotateLeft(mixed, cur & 0x1f); break;
                case 1: h -= (mixed | t) ^ mixed & 0x2b8; break;
                case 2: h += h * h + (h - h); break;
                case 3: cur += cur ^ mixed; break;
                default: h *= this.state;
            }
            int tmp = h - mixed * cur;
            acc = mixed + ((cur ^ tmp) - (tmp >>> (mixed & 0x1f)));
            for (int j = 0; j < 4; j++) {
                acc += this.state ^ acc;
            }
            h = tmp - (t + tmp);
            cur = (cur + cur) * 689;
            // This packs two ints into one long. The upper half is (rotl(h, 1) - acc) ^ cur
            // shifted left 32, and the lower half is h masked with 0xffffffffL, so a negative h
            // (say -1, giving 0xffffffff) does not fill the upper bits with ones. XOR-ing into sig
            // makes each out[i] depend on all earlier elements.
            sig ^= (long) (Integer.rotateLeft(h, 1) - acc ^ cur) << 32 ^ h & 0xffffffffL;
            out[i] = sig;
        }
        return out;
    }

    /** Break a string into chunks based on the mixing state. */
    public String[] splitChunks(String in) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int base = 215090576;
        int h = bitCount ^ 0xcd20590;
        String s = (in == null) ? "" : in;
        // At most the first 64 characters are split, and null is handled as the empty string.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // A fresh three-slot array is built per character. Each slot is then folded into base
            // in order, so the order of terms matters.
            int[] terms = new int[3];
            char ch = s.charAt(idx);
            base -= h ^ cur ^ (Integer.bitCount(h) ^ base);
            cur = Integer.rotateLeft(cur, base & 0x1f);
            int spread = h + (h >>> (cur & 0x1f));
            int first = terms[0] = spread * cur;
            terms[1] = Integer.rotateRight(spread, ch & 0x1f);
            terms[2] = (cur | base) ^ cur & 0x109;
            for (int j = 0; j < 3; j++) {
                base += cur - terms[j];
            }
            if (first != 6) {
                cur += cur + cur ^ base << (spread & 0x1f);
            } else {
                spread = Integer.rotateRight(spread, base & 0x1f);
            }
            h = spread - (cur - base + (spread >> (base & 0x1f)));
            sb.append(ch);
            // A chunk closes after the current character when the low two bits of this value are
            // zero. Boundaries therefore depend on state and on every character read so far.
            if (((Integer.rotateLeft(base, 31) - h ^ cur) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Leftover characters form the last chunk. Joined in order, the chunks give back the first
        // n characters, and empty input gives an empty array.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /** Scale doubles with a bit of mixing to keep numbers interesting. */
    public double[] scaleDoubles(double[] in) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int h = 215091024;
        int acc = bitCount ^ 0xcd20750;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The (int) cast keeps only the low 32 bits of the IEEE 754 bit pattern. For 1.0
            // (0x3FF0000000000000) that is 0, so the exponent bits do not enter the mix.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int mixed = cur - this.state ^ ((cur | h) ^ cur & 0x393) ^ h;
            int spread = mixed + (Integer.highestOneBit(mixed) ^ acc);
            int base = this.state;
            h = spread >>> (base & 0x1f) ^ ((spread | base) ^ spread & 0x370);
            cur = acc - base + (bits + acc);
            // The weight is the masked value plus one, so 1 to 128, and the divisor is |acc| + 1,
            // which is at least 1 and never zero. Casting acc to double before Math.abs turns
            // Integer.MIN_VALUE into 2147483648.0 rather than leaving it negative. Signs are kept,
            // NaN stays NaN and 0.0 stays zero.
            out[i] = in[i] * (((Integer.rotateLeft(h, 26) - acc ^ cur) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Obfuscate bytes using a rolling mixer. */
    public byte[] obfuscateBytes(byte[] in, int seed) {
        // Seed and state are combined, so the same seed gives different bytes on instances whose
        // state differs.
        int mix = seed ^ state;
        Integer.reverseBytes(mix);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        int acc = 215090439;
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int rot = Integer.rotateRight(mix, state & 0x1f) + Integer.rotateLeft(acc, b & 0x1f);
            int diff = rot - state;
            mix ^= diff & 0x2a7 ^ (diff | mix);
            acc = mix >> (mix & 0x1f) ^ (b + mix) * 871;
            for (int j = 0; j < 3; j++) {
                int t = mix + (mix >> (mix & 0x1f));
                // There are three rounds per byte. The round index j is XOR-ed in, so each round
                // applies a different update.
                mix = t + (t * rot - (t ^ j));
            }
            // The cast keeps only the low eight bits of the int result. Output length matches the
            // capped input length.
            out[i] = (byte) (Integer.rotateLeft(acc, 13) - rot ^ mix);
        }
        return out;
    }

    /** Find an index where the mixed value matches a target. */
    public int findIndexOf(int[] arr, int target) {
        // target is folded into the starting mix, so the same array can match at different
        // positions for different targets.
        int mixed = state ^ target;
        int bitCount = Integer.bitCount(mixed);
        int h = 215090381;
        int acc = bitCount ^ 0xcd204cd;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h = (Integer.reverseBytes(h) ^ acc) - (state ^ acc);
            int spread = acc + Integer.rotateLeft(acc, v & 0x1f);
            int alt;
            if ((Integer.highestOneBit(h) ^ mixed) < spread) {
                alt = mixed ^ ((h | h) ^ h & 0x262) - ((spread ^ ((spread | mixed) ^ spread & 0x101)) - h);
            } else {
                alt = mixed - (h - v);
            }
            for (int j = 0; j < 1; j++) {
                if ((alt ^ alt) >= 16) {
                    alt += Integer.rotateRight(alt, state & 0x1f);
                } else {
                    Integer.reverseBytes(h);
                }
            }
            acc = alt * v + Integer.rotateLeft(alt, state & 0x1f);
            mixed = alt - ((v | acc) ^ acc & 0x365);
            // Each match overwrites foundIndex, so the method returns the last matching position
            // among the first 32, or -1 when none matches or arr is null or empty.
            if ((Integer.rotateLeft(h, 18) + acc ^ mixed) == target) foundIndex = i;
        }
        return foundIndex;
    }

    /**
     * A new BitMixer is created on each call, and its rotateInt result is XOR-ed with state.
     * Everything after that depends on x only through Integer.bitCount(r ^ state), which is 0 to
     * 32, so for a given state this returns at most 33 distinct values.
     */
    public int mixWithIntMixer(int x) {
        BitMixer bm = new BitMixer();
        int r = bm.rotateInt(x);
        int b = Integer.bitCount(r ^ state) ^ 0xcd207fe;
        int res = (215091198 + b) * 783;
        for (int i = 0; i < 1; i++) {
            // The loop runs once with i = 0, so b ^ i equals b.
            res = res + (215090730 + (res - b)) - (b ^ i);
        }
        int spread = (res + b) * 185;
        int mixed = Integer.rotateRight(spread, b & 0x1f) ^ spread * spread;
        return b ^ (Integer.rotateLeft(spread, 8) ^ mixed);
    }

    /** Split text into segments, reading it backwards. */
    public String[] splitSegments(String in) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int h = 215090768;
        int acc = reverseBytes ^ 0xcd20650;
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from n - 1 down to 0, so the segments of "abc" together read
            // "cba". With more than 64 characters, it is the first 64 that are reversed, not the
            // last.
            char c = s.charAt(n - 1 - i);
            int base = h + (acc - acc - (acc << (acc & 0x1f)));
            int mixed = acc - (cur ^ base ^ ((cur | base) ^ cur & 0x31c)) ^ cur * base;
            h = (base >>> (base & 0x1f)) - Integer.rotateRight(cur, mixed & 0x1f);
            int shift = cur & 0x1f;
            for (int t = 0; t < 3; t++) {
                mixed += mixed - h + (cur - cur);
            }
            int r = Integer.rotateRight(h, shift) & 3;
            // rotateRight(...) & 3 is 0 to 3, so one of the four numbered cases runs.
            switch (r) {
                case 0:
                    cur -= h ^ h;
                    break;
                case 1:
                    cur += mixed - this.state;
                    break;
                case 2:
                    break;
                case 3:
                    h = (mixed & 0x1a0 ^ (mixed | c)) + (cur >>> shift) ^ h;
                    break;
                default:
                    cur = h - mixed;
            }
            acc = h * h;
            sb.append(c);
            // This uses the same low-two-bits rule as splitChunks but a different rotation, and
            // again the leftover characters become the final segment.
            if (((Integer.rotateLeft(h, 6) - acc ^ cur) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /** Mix bytes with a seed. */
    public byte[] scrambleBytes(byte[] in, int seed) {
        int mode = seed ^ state;
        int reverse = Integer.reverse(mode);
        int st = 215090266;
        int s = reverse ^ 0xcd2045a;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte p = in[i];
            // There are two passes, with left = 1 then 0. When the else branch is taken, s is
            // shifted left by 1 and then by 0.
            for (int left = 1; left >= 0; left--) {
                if (state * mode >= s) {
                    s = mode - s ^ mode * mode;
                } else {
                    st = s << (left & 0x1f);
                }
            }
            // Here p is the sign-extended byte, so -1 enters as -1 rather than 255. The - and +
            // bind before ^.
            st ^= s - p ^ (s + p) * 19;
            int[] terms = new int[2];
            mode ^= state + mode;
            terms[0] = Integer.highestOneBit(p) ^ mode;
            terms[1] = Integer.bitCount(state) ^ mode;
            for (int j = 0; j < 2; j++) {
                mode = (terms[j] + st) * 809;
            }
            s ^= (state | st) ^ st & 0x20e ^ (Integer.bitCount(st) ^ st);
            out[i] = (byte) (Integer.rotateLeft(st, 13) + s ^ mode);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, last to first, after folding seed and state into the
     * starting values. For null or the empty string the loop is skipped, and the result comes only
     * from those starting values.
     */
    public int hashString(String s, int seed) {
        int mode = seed ^ this.state;
        int reverse = Integer.reverse(mode);
        int fixed = 215091175;
        int h = reverse ^ 0xcd207e7;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // >>> binds tighter than ^, so h is shifted by the character's low five bits. For
            // example, 'A' (65) shifts by 1.
            int t = mode ^ (mode + c ^ h >>> (c & 0x1f));
            mode = t + t * h;
            fixed -= (mode + mode) * 417 + (h ^ h);
            h -= fixed * h;
            // (h ^ c) == c holds exactly when h is zero, and only then does the first branch run.
            if ((h ^ c) == c) {
                int u = mode ^ h - mode;
                mode = u + ((u | h) ^ u & 0x37d);
            } else {
                h = mode >>> (h & 0x1f);
            }
            // Each character gets three rounds, with left = 2, 1, 0 entering fixed through mode -
            // left.
            for (int left = 2; left >= 0; left--) {
                int cur = this.state;
                h -= ((fixed | cur) ^ fixed & 0x42) - (Integer.bitCount(cur) ^ mode);
                fixed -= fixed * fixed + (mode - left);
            }
        }
        return Integer.rotateLeft(fixed, 8) + h ^ mode;
    }

    /** Spread the characters of a string over 16 mixed buckets. */
    public int[] bucketCounts(String s) {
        int cur = this.state;
        Integer.reverse(cur);
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        // There are sixteen counters, so an empty or null string returns all zeros.
        int[] buckets = new int[16];
        int ctr = 215091031;
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = this.state ^ ctr;
            cur ^= c * cur ^ t << (t & 0x1f);
            for (int left = 3; left >= 0; left--) {
                int base = this.state;
                if (cur * base <= left) {
                    ctr -= ctr + cur + (base + ctr);
                } else {
                    t = t - ctr ^ (cur ^ cur);
                }
            }
            ctr ^= t - t + (ctr + cur);
            // Masking with 0x7fffffff clears the sign bit, so % 16 gives 0..15. A negative operand
            // would produce a negative index.
            int idx = ((Integer.rotateLeft(ctr, 27) - t ^ cur) & 0x7fffffff) % 16;
            // Each character adds 1 to 4 to a single bucket, so n characters add between n and 4n
            // in total. For example, t & 3 = 2 adds 3.
            buckets[idx] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of up to 32 ints to a new int. cur, h and acc carry over from one element to the
     * next, so out[i] depends on in[0] through in[i].
     */
    public int[] transformInts(int[] in) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int h = 215090342;
        int acc = reverse ^ 0xcd204a6;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = in[idx];
            int rounds = 3;
            // The do-while runs three times, with rounds = 3, 2, 1. + binds before ^, so acc +
            // rounds is computed first.
            do {
                cur = cur - (this.state + h + (h + h) * 317) ^ acc + rounds;
            } while (--rounds > 0);
            // The masked value is 0 to 3, and both 2 and 3 take the default update.
            switch (3 & (Integer.highestOneBit(cur) ^ cur)) {
                case 0:
                    h ^= (h ^ v) - (h - h);
                    break;
                case 1:
                    cur += (acc | h) ^ acc & 0x21f;
                    break;
                default:
                    cur -= h >> (acc & 0x1f);
            }
            int t = acc + (Integer.highestOneBit(acc) ^ cur);
            acc = t + (t - v);
            cur -= cur >>> (v & 0x1f);
            h = h - (h + cur + Integer.rotateLeft(acc, this.state & 0x1f)) ^ acc << (acc & 0x1f);
            out[idx] = Integer.rotateLeft(h, 10) - acc ^ cur;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a weight of 1 to 128 over |acc| + 1. The low 32 bits of
     * each input's bit pattern feed the running mix.
     */
    public double[] transformDoubles(double[] in) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int h = 215090537;
        int acc = reverseBytes ^ 0xcd20569;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = h - ((h ^ acc) + (h + acc) * 595);
            int u = t - (t ^ bits ^ this.state + cur);
            acc -= cur >>> (bits & 0x1f) ^ cur - u;
            for (int k = 0; k < 1; k++) {
                int base = this.state;
                cur ^= u * base;
                acc -= (cur << (base & 0x1f)) - (base + acc) * 299;
            }
            for (int k = 0; k < 2; k++) {
                Integer.reverse(cur);
                h = cur * acc;
            }
            out[i] = in[i] * (((Integer.rotateLeft(h, 14) - acc ^ cur) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs. For example, n = -3 gives an empty list and n = 100 gives
     * 64 values. n also enters the seed, so different n values start from different seeds.
     */
    public List<Long> generateLongs(int n) {
        int seed = state ^ n;
        int reverse = Integer.reverse(seed);
        int step = 215090882;
        int st2 = reverse ^ 0xcd206c2;
        List<Long> res = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // r counts down from count - 1 to 0. Integer.lowestOneBit(0) is 0, so the last value
            // gets no bit from r.
            int r = count - 1 - i;
            step = (step + st2) * 545 ^ (Integer.highestOneBit(st2) ^ seed);
            for (int left = 1; left >= 0; left--) {
                if ((state + step) * 259 < step) {
                    seed ^= Integer.rotateLeft(seed, step & 0x1f) - (Integer.reverse(state) ^ seed);
                } else {
                    st2 ^= seed + left;
                }
            }
            for (int j = 0; j < 2; j++) {
                step -= Integer.reverseBytes(state) ^ st2 ^ (Integer.lowestOneBit(r) ^ st2);
                st2 += Integer.rotateRight(step, st2 & 0x1f);
            }
            st2 = st2 + (seed ^ step) ^ seed + step;
            // Upper 32 bits come from (rotl(step, 24) - st2) ^ seed and lower 32 from step
            // zero-extended, in the same packing as hashIntsToLongs.
            res.add(Long.valueOf((long) (Integer.rotateLeft(step, 24) - st2 ^ seed) << 32 ^ step & 0xffffffffL));
        }
        return res;
    }

    /**
     * Scales up to 32 doubles by a weight of 1 to 128 taken from m, h and cur, divided by |h| + 1,
     * which is at least 1.
     */
    public double[] mixDoubles(double[] in) {
        int cur = this.state;
        int h = 0xcd20612 ^ Integer.bitCount(cur);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int base = this.state;
            int m = cur + h + ((h ^ base) - (base ^ cur));
            // There are four rounds per element, and each round re-tests the rotation against h
            // before choosing an update.
            for (int left = 3; left >= 0; left--) {
                if (Integer.rotateRight(h, cur & 0x1f) <= h) {
                    h = Integer.rotateLeft(cur, this.state & 0x1f) + (m - this.state);
                } else {
                    m += (m + left) * 497 + this.state * m;
                }
            }
            int sum = m + h;
            cur = m - this.state + sum;
            // & binds before ^, and the final & 3 gives 0 to 3. Value 3 uses the default update.
            switch (((m | h) ^ m & 0xa9) & 3) {
                case 0:
                    m = Integer.reverseBytes(cur) ^ h ^ sum;
                    break;
                case 1:
                    cur = cur - bits ^ cur;
                    break;
                case 2:
                    h = (h ^ bits) + Integer.rotateLeft(cur, cur & 0x1f);
                    break;
                default:
                    m -= Integer.bitCount(bits) ^ m;
            }
            h -= Integer.rotateRight(m, cur & 0x1f) - ((bits | h) ^ h & 0x181);
            out[i] = in[i] * (((Integer.rotateLeft(m, 25) - h ^ cur) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * mask = a ^ b ^ state treats a and b alike, but the + a in the first loop does not. Swapping
     * the arguments can therefore change the result.
     */
    public int combineInts(int a, int b) {
        int mask = b ^ a ^ state;
        Integer.bitCount(mask);
        int h = 215090883;
        int mul = mask * 215090883;
        for (int i = 0; i < 4; i++) {
            // >> is an arithmetic shift, so a negative mask stays negative and always takes the
            // first branch.
            if (mask >> (h & 0x1f) <= 29) {
                h += mask + a - ((mask | mul) ^ mask & 0x1e4);
            } else {
                h -= Integer.reverse(h) ^ mask;
            }
        }
        int sig = mask - (mul >> (h & 0x1f) ^ (mask ^ mul));
        int rounds = 3;
        // The do-while runs three times, with rounds = 3, 2, 1. Each pass overwrites mul from h
        // and sig.
        do {
            if (h - sig >= rounds) {
                mul = (state ^ h) - (mul + sig) * 649;
            } else {
                mul = state * sig;
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(h, 28) - (mul + (sig + mul) * 853) ^ sig;
    }

    /**
     * Generates min(64, max(0, n)) longs, with n also folded into the starting mix.
     */
    public List<Long> generateSequence(int n) {
        int mix = state ^ n;
        int bit = Integer.bitCount(mix);
        int st = 215090679;
        int st2 = bit ^ 0xcd205f7;
        List<Long> res = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int m = st - (mix - st + ((st | st2) ^ st & 0x37c));
            for (int j = 0; j < 4; j++) {
                // Each pass leaves mix equal to m, because mix ^ (mix ^ m) is m.
                mix ^= mix ^ m;
            }
            int t = m - (st2 - m ^ m + m);
            mix = (mix ^ t) + (Integer.bitCount(state) ^ st2);
            st = t + (t + st2);
            res.add(Long.valueOf((long) (Integer.rotateLeft(st, 23) - st2 ^ mix) << 32 ^ st & 0xffffffffL));
        }
        return res;
    }

    /**
     * Maps each of up to 32 ints, carrying cur, h and mode from one element to the next.
     */
    public int[] mapInts(int[] in) {
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int h = 215090890;
        int mode = reverse ^ 0xcd206ca;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int m = in[idx];
            cur ^= Integer.rotateRight(h, cur & 0x1f);
            int g = h + h - (Integer.reverseBytes(mode) ^ cur);
            for (int j = 0; j < 3; j++) {
                cur ^= g - h + (g + g);
            }
            mode = Integer.rotateLeft(h, h & 0x1f) + (h - m);
            // The comparison is signed and cur - mode may wrap, so large positive values can fall
            // on either side.
            if (cur - mode <= mode) {
                mode += (h + mode) * 329;
                h -= cur + mode ^ (this.state ^ h);
            } else {
                cur -= (mode << (cur & 0x1f)) - h * h;
            }
            out[idx] = Integer.rotateLeft(h, 20) + mode ^ cur;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints. state2 and h carry across elements, and cur is rebuilt from h on
     * each element.
     */
    public int[] mapIntsAlt(int[] in) {
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int h = 215090849;
        int state2 = bitCount ^ 0xcd206a1;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = in[idx];
            int mode = cur - ((state2 + v) * 735 - Integer.rotateRight(state2, this.state & 0x1f));
            int mask = Integer.rotateLeft(mode, v & 0x1f) - (h ^ v);
            h = mask - ((mask >> (state2 & 0x1f)) + (mode >>> (mode & 0x1f)));
            state2 ^= state2 * v ^ h + state2;
            cur = Integer.highestOneBit(this.state) ^ h;
            Integer.lowestOneBit(v);
            for (int j = 0; j < 4; j++) {
                cur ^= h ^ cur;
            }
            for (int j = 0; j < 2; j++) {
                cur -= (Integer.reverseBytes(h) ^ h) - (h - cur);
                h ^= cur + cur;
            }
            out[idx] = Integer.rotateLeft(h, 3) + state2 ^ cur;
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes. mode starts from seed ^ state, and b and m roll forward across the
     * bytes.
     */
    public byte[] scrambleBytesAlt(byte[] in, int seed) {
        int mode = seed ^ this.state;
        int reverseBytes = Integer.reverseBytes(mode);
        int b = 215090704;
        int m = reverseBytes ^ 0xcd20610;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte p = in[i];
            int q = b + ((Integer.lowestOneBit(this.state) ^ b) + mode * b);
            int t = mode + (((mode | m) ^ mode & 0x2a0) - (Integer.highestOneBit(q) ^ q));
            m += (q | q) ^ q & 0x241 ^ (m + t) * 335;
            mode = (t + q) * 309 + (m >>> (p & 0x1f));
            for (int j = 0; j < 3; j++) {
                int cur = this.state;
                // Each of the three passes compares a wrapped product with m. When they differ,
                // cur + mode is XOR-ed into q.
                if ((mode + cur) * 439 == m) {
                    q -= m - q - Integer.rotateLeft(q, m & 0x1f);
                } else {
                    q ^= cur + mode;
                }
            }
            b = q ^ (q ^ m) - ((m | mode) ^ m & 0x68);
            // + binds before &, so this is (p + b) & 3 with p sign-extended. For example, p = -1
            // and b = 2 gives 1.
            int r = p + b & 3;
            if (r != 0) {
                // r = 1 uses the multiplied term, r = 2 or 3 uses the reversed-state term, and r =
                // 0 updates mode instead.
                b ^= r != 1 ? Integer.reverse(this.state) ^ mode ^ mode * mode : (this.state + mode) * 979;
            } else {
                mode -= Integer.highestOneBit(m) ^ b;
            }
            out[i] = (byte) (Integer.rotateLeft(b, 9) ^ mode ^ m);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, row by row and left to right. Null rows
     * are skipped, and a null or empty grid returns a value built from the starting locals.
     */
    public long checksumGrid(int[][] grid) {
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int t = 215090569;
        int mask = reverseBytes ^ 0xcd20589;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = grid[i];
            if (r == null) continue;
            // Rows may differ in length, and each row is capped at 16 columns on its own.
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = grid[i][j];
                if ((this.state + mask) * 33 == t) {
                    int q = mask + ((mask | cur) ^ mask & 0x57);
                    mask = q + (((cur | q) ^ cur & 0x10f) + (q >> (cur & 0x1f)));
                } else {
                    t += cur + t + Integer.rotateLeft(mask, cur & 0x1f);
                }
                int m1 = mask - (t + mask) * 461;
                int m2 = m1 ^ (Integer.rotateRight(m1, m1 & 0x1f) ^ t + cur);
                int m3 = m2 ^ (t + m2) * 115;
                t += m3 ^ cur;
                mask = m3 + ((m3 | cur) ^ m3 & 0x42);
            }
        }
        // Packs rotl(t, 28) + mask ^ cur into the upper 32 bits and t zero-extended into the lower
        // 32 bits.
        return (long) (Integer.rotateLeft(t, 28) + mask ^ cur) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Builds keys from the trimmed string plus a hex suffix from "0" to "1f" and counts them in
     * first-seen order. Each string's hashCode, or 0 for null, feeds the mix.
     */
    public Map<String, Integer> countEntriesAlt(String[] values) {
        int cur = this.state;
        int state1 = Integer.bitCount(cur) ^ 0xcd206d3;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = values[i];
            int k = (s == null) ? 0 : s.hashCode();
            int twice = state1 + state1;
            int s1 = Integer.bitCount(state1) ^ 0xcd206d3 ^ twice;
            for (int left = 1; left >= 0; left--) {
                // The test compares state ^ cur with a signed constant. Once cur moves, later
                // passes can take the other branch.
                if ((this.state ^ cur) > 215090899) {
                    cur = Integer.rotateRight(s1, k & 0x1f);
                } else {
                    cur += Integer.rotateRight(cur, left & 0x1f);
                }
            }
            int[] t = new int[3];
            int mi = (cur + 215090899) * 765 + (s1 + cur);
            t[0] = mi + mi;
            t[1] = 215090899 + mi;
            t[2] = 0xcd206d3 ^ mi;
            for (int tt = 0; tt < 3; tt++) {
                // Three rounds fold t[0], t[1] and t[2] into mi, in that order.
                mi = (Integer.reverseBytes(215090899) ^ mi) - (mi + t[tt]);
            }
            state1 = mi + k * cur;
            String entry = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(215090899, 12) + state1 ^ cur) & 0x1f);
            Integer n = out.get(entry);
            out.put(entry, n == null ? 1 : n + 1);
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 values whose mixed result equals target, or
     * -1. target also seeds s.
     */
    public int findLastIndexOf(int[] values, int target) {
        int s = this.state ^ target;
        int reverseBytes = Integer.reverseBytes(s);
        int t = 215090395;
        int mask = reverseBytes ^ 0xcd204db;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int g = mask + (mask + s);
            int rotateRight = Integer.rotateRight(s, g & 0x1f);
            int shift = v & 0x1f;
            int kk = Integer.rotateRight(g, shift) ^ rotateRight;
            int k = kk ^ Integer.rotateRight(kk, shift) + (s ^ t);
            int cur = this.state;
            // k + cur may wrap, and the comparison with t is signed.
            if (k + cur < t) {
                k = s - cur - (k + cur) * 51;
                t = (Integer.highestOneBit(cur) ^ k) - ((k | s) ^ k & 0x252);
            } else {
                t ^= (t ^ t) + (t - t);
            }
            mask = k ^ (t ^ s ^ ((t | t) ^ t & 0x1f8));
            if ((Integer.rotateLeft(t, 30) + mask ^ s) == target) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /** Combine two ints into one. */
    public int combineHash(int x, int y) {
        // mix treats x and y alike, but x is added again when g is computed, so the two arguments
        // are not interchangeable.
        int mix = y ^ x ^ state;
        int k = Integer.bitCount(mix) ^ 0xcd20685;
        int h = k - ((mix >> (mix & 0x1f)) + Integer.rotateLeft(k, 5));
        for (int i = 0; i < 3; i++) {
            if (mix * i < h) {
                mix ^= (mix | mix) ^ mix & 0x2e2;
            } else {
                h = state * 215090821;
            }
        }
        int g = mix + (x + h ^ (Integer.reverseBytes(state) ^ 0xcd20685));
        int t = h - (215090821 >> (g & 0x1f) ^ 0x2a5e8119);
        int u = t + 215090821 + (0xcd20685 ^ g);
        int w = (t + u) * 709 - Integer.rotateRight(t, state & 0x1f);
        // Subtraction binds before ^, and u - u is zero, so each pass sets w to state * u.
        for (int i = 0; i < 2; i++) {
            w = state * u ^ u - u;
        }
        return Integer.rotateLeft(u, 23) - w ^ g;
    }

    /**
     * The local key here is seed ^ state and hides the field of the same name.
     */
    public byte[] mixBytes(byte[] in, int seed) {
        int key = seed ^ state;
        int reverseBytes = Integer.reverseBytes(key);
        int a = 215091076;
        int b = reverseBytes ^ 0xcd20784;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            Integer.lowestOneBit(state);
            for (int j = 0; j < 2; j++) {
                a += Integer.rotateRight(key, a & 0x1f);
            }
            a = Integer.rotateLeft(b, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Here v is the sign-extended byte. & binds before ^, so this reads (key | v) ^
                // (key & 0xff) ^ (b ^ v).
                b ^= (key | v) ^ key & 0xff ^ (b ^ v);
                // a *= j uses j = 0 and then 1, which leaves a at zero. The next step therefore
                // only subtracts key from b, and the rotated a adds 0 to the output byte.
                a *= j;
            }
            b += a - key;
            out[i] = (byte) (Integer.rotateLeft(a, 20) + b ^ key);
        }
        return out;
    }

    /** Mix the values, then insertion-sort them ascending or descending. */
    public int[] mixAndSort(int[] values, boolean descending) {
        // First mixes each of up to 32 values into out, then sorts out in place. The returned
        // order follows the mixed values, not the inputs.
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int h = 215091021;
        int acc = reverseBytes ^ 0xcd2074d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            // >> binds before ^, so cur is shifted by the low five bits of state and then XOR-ed
            // in.
            int m = h ^ values[idx] ^ cur >> (this.state & 0x1f);
            switch ((Integer.bitCount(m) ^ m) & 3) {
                case 0: {
                    int diff = acc - acc;
                    int delta = diff - diff;
                    acc += delta;
                    break;
                }
                case 1:
                    acc ^= Integer.rotateLeft(acc, acc & 0x1f);
                    break;
                case 2:
                    acc = this.state * cur - (acc - acc);
                    break;
                case 3:
                    cur += cur >> (m & 0x1f);
                    break;
                default: {
                    acc = Integer.bitCount(this.state) ^ cur;
                    int delta = m ^ m;
                    acc += delta;
                }
            }
            int base = this.state;
            acc += acc - base;
            h = m + base * m;
            out[idx] = Integer.rotateLeft(h, 13) - acc ^ cur;
        }
        // Insertion sort holds out[i] in v while earlier entries that are larger (or smaller, when
        // descending) move one slot right. Strict comparison keeps equal values in their original
        // order. For example, ascending [5, 2, 4] becomes [2, 5, 4] and then [2, 4, 5].
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < v : out[j] > v); j--) {
                out[j + 1] = out[j];
            }
            // The scan stops one slot left of the gap, so j is incremented before v is written.
            // When v belongs first, j ends at -1 and v lands at index 0.
            j++;
            out[j] = v;
        }
        return out;
    }

    /** Mix a single int. */
    public int scrambleInt(int x) {
        // Mixes one int with state, using a fixed number of steps and no input loop.
        int mix = state ^ x;
        int bitCount = Integer.bitCount(mix);
        int h = 215090776;
        int acc = bitCount ^ 0xcd20658;
        int g;
        int t;
        if (((mix | 0xcd20658) ^ mix & 0x299) >= 10) {
            mix += 12;
            g = Integer.reverse(215090776) ^ acc;
            t = mix + mix;
        } else {
            g = 0xcd20658 ^ mix;
            t = 215090776 - x;
        }
        // Shifts bind looser than + and -, so the whole sum is shifted right unsigned by acc &
        // 0x1f before bitCount is XOR-ed in.
        int m = mix + (g + t) - (Integer.reverse(x) ^ acc) >>> (acc & 0x1f) ^ bitCount;
        int w = (m ^ 0xcd20658) + (Integer.reverseBytes(m) ^ 0xcd20658) ^ acc;
        for (int j = 0; j < 3; j++) {
            // Three passes follow, and each either trims h with m or adds a shifted w into m.
            if ((Integer.lowestOneBit(h) ^ m) != h) {
                h -= (h | m) ^ h & 0x1da;
            } else {
                m += w >> (state & 0x1f);
            }
        }
        return m ^ Integer.rotateLeft(h, 5) ^ w;
    }

    /**
     * Hashes up to the first 64 characters, last to first, starting from seed ^ state. Each
     * character's low five bits set a shift of h.
     */
    public int hashText(String s, int seed) {
        int mix = seed ^ state;
        int bitCount = Integer.bitCount(mix);
        int h = 215090322;
        int acc = bitCount ^ 0xcd20492;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // This reduces to mix & 0x1f3, so m stays within 0..0x1f3. For example, mix = 0xFFFF
            // gives 0x1f3.
            int m = mix ^ ((mix | mix) ^ mix & 0x1f3);
            h += acc + h;
            acc ^= (h >> (ch & 0x1f)) - (Integer.lowestOneBit(m) ^ h);
            for (int j = 0; j < 3; j++) {
                // The left side is acc with the 0x1aa bits cleared, and the comparison is signed,
                // so any negative acc takes the first branch.
                if (((acc | acc) ^ acc & 0x1aa) < 28) {
                    m -= Integer.rotateRight(acc, acc & 0x1f) - ((h | h) ^ h & 0x40);
                } else {
                    acc += Integer.rotateLeft(m, acc & 0x1f) + Integer.rotateRight(acc, m & 0x1f);
                }
            }
            mix = m ^ Integer.rotateLeft(h, h & 0x1f) + h * acc;
        }
        return Integer.rotateLeft(h, 21) - acc ^ mix;
    }

    /**
     * Generates min(64, max(0, n)) longs, with n folded into s. s only changes when s + state
     * equals mode.
     */
    public List<Long> generateLongsAlt(int n) {
        int s = this.state ^ n;
        int bitCount = Integer.bitCount(s);
        int g = 215090908;
        int mode = bitCount ^ 0xcd206dc;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int k = 0; k < limit; k++) {
            int h = g + (g - g ^ Integer.rotateRight(mode, g & 0x1f));
            int cur = this.state;
            int m = mode ^ s + cur ^ (h + cur) * 877 - (cur + s);
            for (int j = 0; j < 2; j++) {
                h ^= (this.state + s) * 219 + (m >>> (h & 0x1f));
            }
            mode = m - (Integer.rotateRight(s, h & 0x1f) + ((m | h) ^ m & 0x340));
            g = h + (mode - mode);
            int base = this.state;
            if (s + base == mode) {
                s -= s - mode;
            } else {
                mode -= (mode >> (s & 0x1f)) - (base + s) * 365;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(g, 30) ^ s ^ mode) << 32 ^ g & 0xffffffffL));
        }
        return out;
    }

    /** Fold longs into one mixed long. */
    public long foldLongs(long[] values) {
        // Folds up to 32 longs into one. A null or empty array returns a long built only from the
        // starting locals.
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int h = 215090978;
        int acc = bitCount ^ 0xcd20722;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long l = values[i];
            // The upper half is XOR-ed into the lower half. For example, 0x0000000100000002L folds
            // to 3.
            int folded = (int) (l ^ l >>> 32);
            acc -= h * folded;
            int m = cur ^ cur - cur;
            if (Integer.rotateLeft(acc, acc & 0x1f) >= acc) {
                m = acc - acc - (m ^ this.state);
                acc ^= acc + h;
            } else {
                h ^= m * folded;
            }
            int g = h + (h + folded - (folded ^ acc));
            cur = m - Integer.rotateLeft(m, m & 0x1f);
            h = g + (this.state * cur + (Integer.bitCount(acc) ^ cur));
        }
        // Packs rotl(h, 30) + acc ^ cur into the upper 32 bits and h zero-extended into the lower
        // 32 bits.
        return (long) (Integer.rotateLeft(h, 30) + acc ^ cur) << 32 ^ h & 0xffffffffL;
    }

    /** Scale doubles by mixed weights. */
    public double[] weightDoubles(double[] in) {
        // Scales up to 32 doubles by a weight of 1 to 128, divided by |acc| + 1, with cur, h and
        // acc carried across elements.
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int h = 215090453;
        int acc = reverseBytes ^ 0xcd20515;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int base = this.state;
            int m = h - (h * h - ((cur | base) ^ cur & 0x15e));
            cur = cur ^ Integer.lowestOneBit(base) ^ acc >> (cur & 0x1f);
            h = m + ((m >>> (bits & 0x1f)) - (bits ^ acc));
            // These three passes each subtract acc - h from cur, moving it by three times that
            // difference in wrapping arithmetic.
            for (int j = 0; j < 3; j++) {
                cur -= acc - h;
            }
            out[i] = in[i] * (((Integer.rotateLeft(h, 13) + acc ^ cur) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Mix a single int through four derived terms. */
    public int spreadInt(int x) {
        // Builds four terms from h, acc and x and folds them into acc in order. There is no input
        // loop, so the cost is constant.
        int[] terms = new int[4];
        int mix = this.state ^ x;
        int rev = Integer.reverse(mix) ^ 0xcd2048f;
        int h = mix - (rev + 215090319 ^ this.state * mix);
        int rotateRight = Integer.rotateRight(215090319, 15);
        int cur = this.state;
        int acc = rev - (rotateRight - h * cur);
        terms[0] = Integer.rotateLeft(h, cur & 0x1f);
        terms[1] = h + h;
        terms[2] = acc + x;
        terms[3] = (x | h) ^ h & 0x243;
        for (int j = 0; j < 4; j++) {
            int t = terms[j];
            // * binds before ^, so this adds (t * 215090319) ^ (acc >> (t & 0x1f)).
            acc += t * 215090319 ^ acc >> (t & 0x1f);
        }
        return Integer.rotateLeft(215090319, 23) ^ h - (h * h + (acc << (acc & 0x1f))) ^ acc;
    }

    /** Map each int to a mixed value. */
    public int[] shuffleInts(int[] in) {
        // Maps up to 32 ints. h advances without looking at the values, and v enters through cur,
        // which also feeds acc on the next element.
        int cur = this.state;
        int bitCount = Integer.bitCount(cur);
        int h = 215091058;
        int acc = bitCount ^ 0xcd20772;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = in[idx];
            for (int j = 0; j < 4; j++) {
                // cur - (cur + acc) is -acc, so each pass sets cur to minus the current acc.
                cur -= cur + acc;
                acc += h >>> (this.state & 0x1f);
            }
            acc -= cur & 0x8a ^ (cur | acc);
            h += (h | h) ^ h & 0x29e;
            // h ^ h is zero, so cur becomes (v + h) * 383.
            cur = h ^ h ^ (v + h) * 383;
            out[idx] = Integer.rotateLeft(h, 1) + acc ^ cur;
        }
        return out;
    }

    /** Spread the characters of a string over 3 mixed counters. */
    public int[] tallyString(String s) {
        // Spreads up to 64 characters over three counters. A null or empty string returns three
        // zeros.
        int reverseBytes = Integer.reverseBytes(this.state);
        int h = 215090925;
        int acc = reverseBytes ^ 0xcd206ed;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int cur = this.state;
            int t = h * h - acc * cur;
            int m = acc * ch + (cur + t) ^ t;
            acc = (h >>> (h & 0x1f)) * m + (m - h);
            Integer.bitCount(ch);
            for (int j = 0; j < 4; j++) {
                acc ^= m - m + (Integer.bitCount(m) ^ acc);
            }
            h -= (m + acc) * 559;
            // The sign bit is cleared before % 3, so the index is 0..2. Each character adds 1 to
            // 4, so n characters add between n and 4n in total.
            counts[((m ^ Integer.rotateLeft(h, 14) ^ acc) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }
        return counts;
    }

    /** Turn ints into a running, subtracted sequence of longs. */
    public long[] accumulateLongs(int[] in) {
        // sig starts at 0 and each packed long is subtracted from it. out[i] is therefore the
        // wrapped negative sum of the first i + 1 packed values.
        int cur = this.state;
        int reverseBytes = Integer.reverseBytes(cur);
        int h = 215090551;
        int acc = reverseBytes ^ 0xcd20577;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long sig = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // The four terms are built from the current cur and h before h is updated, then folded
            // into h in order.
            int[] terms = {Integer.highestOneBit(this.state) ^ cur, acc * h, cur ^ h, (this.state + h) * 375};
            for (int j = 0; j < 4; j++) {
                h -= (terms[j] + cur) * 763;
            }
            // The masked product is 0 to 3. Case 1 changes nothing, and 3 takes the default
            // update, which is the only one that uses v.
            switch ((cur + cur) * 983 & 3) {
                case 0:
                    cur -= this.state;
                    break;
                case 1:
                    Integer.highestOneBit(this.state);
                    break;
                case 2:
                    acc -= (h + acc) * 631;
                    break;
                default:
                    cur += (h ^ v) + (Integer.lowestOneBit(acc) ^ cur);
            }
            acc ^= cur;
            h = this.state + cur ^ cur - acc;
            sig -= (long) (Integer.rotateLeft(h, 22) + acc ^ cur) << 32 ^ h & 0xffffffffL;
            out[i] = sig;
        }
        return out;
    }

    /** Another running, subtracted sequence of longs. */
    public long[] accumulateLongsAlt(int[] in) {
        // Running subtraction as in accumulateLongs, but here v enters only through the equality
        // test and the rotation of acc.
        int cur = this.state;
        int reverse = Integer.reverse(cur);
        int h = 215090640;
        int acc = reverse ^ 0xcd205d0;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long sig = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // The branch runs only when the wrapped product acc * v equals h, and otherwise cur is
            // shifted and rotated into h.
            if (acc * v == h) {
                acc = acc + acc * acc ^ (h + h) * 171;
            } else {
                int shift = h & 0x1f;
                h += (cur >>> shift) + Integer.rotateRight(cur, shift);
            }
            int m = cur ^ (Integer.bitCount(this.state) ^ cur);
            int g = acc ^ m;
            for (int j = 0; j < 3; j++) {
                h = g - this.state ^ g >> (g & 0x1f);
            }
            acc = g - (m + m) * 955;
            cur = m + (Integer.rotateLeft(acc, v & 0x1f) + (Integer.lowestOneBit(h) ^ m));
            // The upper 32 bits come from rotl(h, 30) ^ cur ^ acc and the lower 32 from h
            // zero-extended, and the pair is subtracted from sig.
            sig -= (long) (Integer.rotateLeft(h, 30) ^ cur ^ acc) << 32 ^ h & 0xffffffffL;
            out[i] = sig;
        }
        return out;
    }
}
