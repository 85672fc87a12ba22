/*
 * Provides deterministic integer, string, array and map transforms that scramble their input
 * through rotates, shifts, XORs and wrapping multiplications, all seeded from the public seed
 * field. Each method starts its own locals from seed and fixed constants and walks at most a
 * capped prefix of the input: 32 array elements, 64 characters, 16 by 16 matrix cells or 64
 * generated longs. It folds each element into rolling state and emits a bucket count, mixed value,
 * string or map from that state. No method writes seed or any other field, so calls do not depend
 * on one another or on call order, but changing seed changes every later result. Null arrays,
 * strings and maps are treated as empty rather than rejected.
 */
package app.hash115;

import app.hash46.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines whose results depend on {@link #seed}.
 */
public final class HashMixer12 {

    /**
     * Public constant; as a final field it is fixed for every instance.
     */
    public final long baseKey = 330677332L;
    /**
     * Starting state for every method below; public and mutable, so any caller can change it and
     * so change every later result. Many methods use seed & 31 as a shift or rotate distance, so
     * only its low five bits matter there; for the default 201637 that is 5.
     */
    public int seed = 201637;

    /**
     * Walks up to the first 32 longs from last to first, folding each 64-bit value to 32 bits and
     * updating the mask, reg and hash registers once per element. A null or empty array skips the
     * loop and returns a value built only from seed and the start constants. The result packs two
     * registers: the high 32 bits come from a rotate of reg combined with mask and hash, and the
     * low 32 bits are reg itself.
     */
    public long hashLongs(long[] values) {
        int hash = seed;
        int mask = Integer.reverse(hash) ^ 0x13b5bfef;
        int reg = 330678255;
        // Capped at 32, so elements from index 32 onward never affect the result; arrays that
        // differ only there hash the same.
        int total = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < total; i++) {
            // Reads back to front: with total = 3 the order is values[2], values[1], values[0].
            long raw = values[total - 1 - i];
            // XORs the high half into the low half, e.g. raw = 0x0000000100000002 gives word 3.
            int word = (int) (raw ^ (raw >>> 32));
            int low = Integer.lowestOneBit(mask) ^ reg;
            hash = Integer.lowestOneBit(seed) ^ mask ^ low;
            // Three fixed rounds; the signed test reg + r < mask picks which register is stirred,
            // and reg + r can wrap past Integer.MAX_VALUE, which flips the test.
            for (int r = 3; r > 0; r--) {
                if (reg + r < mask) {
                    reg = reg - (Integer.rotateRight(reg, reg & 31) ^ (reg >> (mask & 31)));
                } else {
                    mask = mask ^ (reg ^ hash) ^ ((mask + r) * 807);
                }
            }
            reg = reg - (hash * hash ^ (Integer.highestOneBit(seed) ^ hash));
            // The element enters the state only here, through word; every earlier step in the loop
            // mixes registers alone.
            mask = mask + reg - (word + hash);
        }
        int out = Integer.rotateLeft(reg, 14) - mask ^ hash;
        // Java shifts before it XORs, so this is (out << 32) ^ low word; masking reg with
        // 0xFFFFFFFFL stops its sign from spreading into the high half.
        return ((long) out) << 32 ^ (reg & 0xFFFFFFFFL);
    }

    /**
     * Builds a four-bin histogram from up to 64 characters read last to first. Each character
     * drives two rounds that update mix, then frame, digest and mix are rederived, and the chosen
     * bin grows by 1 to 4. A null or empty input returns four zeros, and the bin totals always add
     * up to between size and 4 * size.
     */
    public int[] digestStringInts(String input) {
        int mix = seed;
        int frame = Integer.reverseBytes(mix) ^ 0x13b5bcc3;
        int digest = 330677443;
        String text = input == null ? "" : input;
        // Only the first 64 characters count; longer strings are cut before the reverse walk.
        int size = Math.min(text.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < size; i++) {
            int ch = text.charAt(size - 1 - i);
            int step = Integer.bitCount(frame) ^ digest;
            for (int k = 0; k < 2; k++) {
                int inner = mix - ((mix - ch) ^ (Integer.reverseBytes(mix) ^ step));
                mix = inner ^ (inner * digest);
            }
            int shifted = (mix << (ch & 31)) ^ (Integer.lowestOneBit(seed) ^ step);
            frame = step - (Integer.rotateLeft(step, shifted & 31) + (step ^ digest));
            digest -= (shifted << (seed & 31)) + shifted * shifted;
            mix = (shifted & 441) ^ (shifted | shifted);
            // Clearing the sign bit keeps the modulus non-negative, so the index is 0..3; e.g. a
            // masked value of 10 goes to bin 2. The increment (frame & 3) + 1 is always 1 to 4.
            out[((Integer.rotateLeft(digest, 15) - frame ^ mix) & 0x7FFFFFFF) % 4] += (frame & 3) + 1;
        }
        return out;
    }

    /**
     * Returns a new array of up to 32 values, each multiplied by a positive factor from seeded
     * registers. The registers take no input from the elements, so the factor at position i
     * depends only on seed and i. Since the factor is positive and finite, each finite value keeps
     * its sign, zero stays zero and NaN stays NaN.
     */
    public double[] mixDoubles(double[] values) {
        int val = seed;
        int carry = Integer.reverse(val) ^ 0x13b5bff3;
        int noise = 330678259;
        int total = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[total];
        for (int i = 0; i < total; i++) {
            Double.doubleToLongBits(values[i]);
            int step = noise ^ (seed * noise - Integer.rotateLeft(noise, noise & 31));
            for (int k = 0; k < 2; k++) {
                // An unsigned shift compared as signed: with a shift above 0, a negative step
                // becomes a non-negative larger value and takes the first branch. With seed & 31
                // equal to 0, both sides are equal and the else branch runs.
                if (step >>> (seed & 31) > step) {
                    step = step + (val - carry);
                } else {
                    step = step - ((step + carry) ^ (carry * val));
                }
            }
            noise = step + seed * step;
            for (int k = 2; k > 0; k--) {
                if ((carry ^ val) == k - 1) {
                    carry = carry - ((carry + val) * 199);
                } else {
                    carry = carry ^ (noise >> (seed & 31));
                }
            }
            val = val + (val - seed);
            // Math.abs runs after the cast to double, so carry = Integer.MIN_VALUE gives
            // 2147483648.0 rather than a negative int. The denominator is therefore at least 1 and
            // the numerator 1..128.
            out[i] = values[i] * (((Integer.rotateLeft(noise, 26) ^ val ^ carry) & 127) + 1.0)
                    / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Eight-bin histogram over up to 64 characters read last to first. Each character is folded
     * into digest, then two rounds cross-mix hash and digest before target is rederived and a bin
     * grows by (target & 3) + 1.
     */
    public int[] digestStringBuckets(String input) {
        int hash = seed;
        int target = Integer.bitCount(hash) ^ 0x13b5be8b;
        int digest = 330677899;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int idx = 0; idx < limit; idx++) {
            int unit = text.charAt(limit - 1 - idx);
            // The character enters only here; the following steps spread it through hash and
            // target.
            digest = digest ^ (digest - unit - (target + hash));
            hash = hash + (target >>> (target & 31));
            for (int p = 2; p > 0; p--) {
                digest = digest + ((hash | digest) ^ (hash & 387));
                hash = hash ^ (digest + seed - (seed + hash));
            }
            target = target ^ (target >> (hash & 31));
            // Index 0..7 after clearing the sign bit; e.g. a masked value of 13 lands in bin 5.
            buckets[((Integer.rotateLeft(digest, 20) - target ^ hash) & 0x7FFFFFFF) % 8] += (target & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales up to 32 values by a positive factor using a short register chain: two subtractions
     * of mix + mix from hash, then noise and mix are updated. The registers take nothing from the
     * elements, so each factor depends only on seed and position, and signs and zeros are kept.
     */
    public double[] weighDoubles(double[] values) {
        int hash = seed;
        int mix = Integer.reverseBytes(hash) ^ 0x13b5bedf;
        int noise = 330677983;
        int total = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[total];
        for (int i = 0; i < total; i++) {
            Double.doubleToLongBits(values[i]);
            for (int k = 0; k < 2; k++) {
                hash = hash - (mix + mix);
            }
            noise = noise ^ ((mix + hash) * 97);
            mix = (mix ^ ((hash + hash) * 461)) + (noise ^ noise);
            out[i] = values[i] * (((Integer.rotateLeft(noise, 4) + mix ^ hash) & 127) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, with salt XORed into seed to start mat,
     * so the same input under a different salt gives different output. Each byte picks one of four
     * register updates from its value and mat, then mat, level and code are rederived. The output
     * byte is the low 8 bits of a blend of reg, mat and code, and null input gives an empty array.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int mat = salt ^ seed;
        int code = Integer.reverse(mat) ^ 0x13b5bc81;
        int reg = 330677377;
        byte[] out = input == null ? new byte[0] : new byte[Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte raw = input[i];
            int base = code ^ (Integer.bitCount(seed) ^ reg);
            int flow = base ^ (base >>> (seed & 31));
            // Bytes 0x80..0xFF are negative in Java and sign-extend before the OR; the & 3 still
            // keeps the selector in 0..3.
            switch (((mat | raw) ^ (mat & 773)) & 3) {
                case 0:
                    mat = (mat + reg) ^ (seed * flow);
                    break;
                case 1:
                    flow = flow - (flow >> (raw & 31));
                    break;
                case 2:
                    reg = Integer.rotateRight(reg, reg & 31);
                    break;
                case 3:
                    reg ^= mat >>> (reg & 31);
                    break;
                default:
                    reg ^= (flow | reg) ^ (flow & 596);
                    break;
            }
            int product = mat * reg;
            int weight = flow - (product - product);
            int turned = Integer.rotateRight(mat, seed & 31);
            mat = mat ^ Integer.highestOneBit(weight) ^ turned;
            int level = weight - (weight - seed - ((mat | mat) ^ (mat & 736)));
            // Signed comparison against 24 picks how code is rebuilt; any rotation that lands
            // negative takes the else branch.
            if (Integer.rotateRight(reg, level & 31) > 24) {
                code = level - Integer.rotateLeft(level, seed & 31);
            } else {
                int shift = mat & 31;
                code = level ^ (Integer.rotateRight(reg, shift) + (reg >> shift));
            }
            // The cast keeps only the low 8 bits of the blended int.
            out[i] = (byte) (Integer.rotateLeft(reg, 25) ^ mat ^ code);
        }
        return out;
    }

    /**
     * Scrambles one int with seed through a chain of derivations with one branch and one four-way
     * switch. Because reg starts as seed ^ input, reg ^ input equals seed, so the branch is chosen
     * by seed alone. The default seed 201637 is above 8 and takes the else branch, while any seed
     * of 8 or less, including every negative seed, takes the first.
     */
    public int mixInt(int input) {
        int reg = seed ^ input;
        int base = 0x13b5bcc3 ^ Integer.reverseBytes(reg);
        int noise = base + base - (reg << (seed & 31));
        int mix;
        if ((reg ^ input) <= 8) {
            mix = base - ((noise ^ reg) - (reg ^ seed));
            reg += (noise + seed) * 603 + (reg << (mix & 31));
        } else {
            mix = base ^ ((noise | base) ^ (noise & 271) ^ ((noise + input) * 13));
        }
        // Shifting mix left by input & 31 before masking means any shift of 2 or more clears the
        // two low bits, so case 0 runs whenever input & 31 is at least 2.
        switch ((mix << (input & 31)) & 3) {
            case 0:
                reg ^= Integer.lowestOneBit(input) ^ noise;
                break;
            case 1:
                reg -= (noise | seed) ^ (noise & 171);
                break;
            case 2:
                mix -= (seed + noise) * 253;
                break;
            case 3:
                reg -= input ^ noise;
                break;
            default:
                noise ^= input * noise + (noise << (mix & 31));
                break;
        }
        int fold = (mix + noise - ((mix | mix) ^ (mix & 488))) ^ noise;
        // The inner fold ^ (bitCount(mix) ^ fold) cancels fold, so the rotate acts on
        // bitCount(mix), a number from 0 to 32.
        return Integer.rotateLeft(fold ^ (Integer.bitCount(mix) ^ fold), 20) ^ reg ^ mix;
    }

    /**
     * Eight-bin histogram over up to 64 characters read first to last, unlike the digest methods
     * that read backwards. Each character updates seg and acc, a switch on seg - mark applies one
     * of four further updates, and the chosen bin grows by (mark & 3) + 1.
     */
    public int[] countBuckets(String input) {
        int seg = seed;
        int mark = Integer.reverse(seg) ^ 0x13b5be44;
        int acc = 330677828;
        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < size; i++) {
            int ch = text.charAt(i);
            seg = mark - ch + ((seg & 211) ^ (seg | ch));
            acc = ((seg ^ seg) + (mark << (acc & 31))) - (Integer.reverse(mark) ^ seg);
            // & 3 reads the two low bits of the two's-complement difference, so the key is 0..3
            // even when seg - mark is negative; e.g. -1 & 3 is 3.
            switch ((seg - mark) & 3) {
                case 0:
                    seg += (acc + seg) ^ (acc - seed);
                    break;
                case 1:
                    acc += ((mark * seg) - (acc * seg));
                    break;
                case 2:
                    seg -= seg ^ ch;
                    break;
                case 3:
                    seg = ((acc * mark) + (Integer.lowestOneBit(seg) ^ seg)) ^ seg;
                    break;
                default:
                    mark = seg - ch;
                    break;
            }
            // Bin 0..7; the sign bit is cleared before the modulus.
            hist[((Integer.rotateLeft(acc, 19) ^ seg ^ mark) & 0x7FFFFFFF) % 8] += (mark & 3) + 1;
        }
        return hist;
    }

    /**
     * Scales up to 32 values by a positive factor, but here the low 32 bits of each value's IEEE
     * bit pattern feed layer, so the factor depends on the element as well as seed and earlier
     * elements. Four rounds stir layer, band is rederived, and three rounds fold layer into acc
     * before the factor is taken.
     */
    public double[] transformDoubles(double[] values) {
        int acc = seed;
        int layer = Integer.reverse(acc) ^ 0x13b5bf5d;
        int band = 330678109;
        int total = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[total];
        for (int i = 0; i < total; i++) {
            // The int cast keeps only the low 32 bits of the bit pattern, so values that differ
            // only in sign, exponent or high mantissa bits give the same tokenBits; 1.0 and 2.0
            // both give 0.
            int tokenBits = (int) Double.doubleToLongBits(values[i]);
            int sum = layer + (tokenBits + band - (acc >>> (band & 31)));
            layer = (sum & 913) ^ (sum | sum);
            for (int q = 0; q < 4; q++) {
                int inner = layer + (Integer.highestOneBit(band) ^ band ^ Integer.rotateLeft(acc, seed & 31));
                // In round q = 0 the rotate distance is zero, so inner ^ inner sets layer to 0;
                // rounds 1 to 3 rotate by 1 to 3.
                layer = inner ^ Integer.rotateLeft(inner, q & 31);
            }
            band = band - (band + acc) - (Integer.rotateRight(acc, acc & 31) ^ (seed + acc) * 195);
            int shift = band & 31;
            for (int q = 0; q < 3; q++) {
                acc = acc + (Integer.rotateLeft(acc, shift) ^ (seed ^ layer));
            }
            acc = acc - ((seed * layer) ^ (band + band));
            // (x & 127) + 1.0 is 1..128 and |layer| + 1 is at least 1, so the factor is positive
            // and at most 128.
            out[i] = values[i] * (((Integer.rotateLeft(band, 21) - layer ^ acc) & 127) + 1.0)
                    / (Math.abs((double) layer) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one int, with a single signed comparison choosing between two
     * ways to derive lead. left also enters alone in that comparison and in a shift distance, so
     * swapping the arguments can change the result.
     */
    public int mixPair(int left, int right) {
        int shared = left ^ right ^ seed;
        int state = Integer.bitCount(shared) ^ 0x13b5bd95;
        for (int t = 0; t < 2; t++) {
            state -= 1088988999;
        }
        int lead;
        if ((shared ^ state) < left) {
            lead = state + (Integer.rotateRight(state, seed & 31) + (330677653 << (shared & 31)));
            shared = (shared + seed) ^ (330677653 >>> (left & 31));
        } else {
            // This branch leaves shared unchanged, so tail is built from the original left ^ right
            // ^ seed.
            lead = Integer.rotateRight(330677653, 21);
        }
        int tail = 330677653 + Integer.rotateRight(shared, seed & 31);
        int edge = lead - seed + (shared + tail) * 937;
        int spin = tail - (lead << (edge & 31));
        return edge ^ Integer.rotateLeft(spin, 30) ^ (lead - ((spin | spin) ^ (spin & 878)));
    }

    /**
     * Turns up to 64 characters into the same number of printable ASCII characters from space (32)
     * to underscore (95). Characters are read last to first, so output position i reflects input
     * position size - 1 - i plus everything read before it. Null or empty input returns an empty
     * string.
     */
    public String hashToText(String input) {
        int hash = seed;
        int reg = Integer.bitCount(hash) ^ 0x13b5bf10;
        int code = 330678032;
        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < size; i++) {
            int ch = text.charAt(size - 1 - i);
            // Four rounds choose by signed comparison how to move code; code ^ (reg ^ code) equals
            // reg, so the first branch sets code to reg.
            for (int k = 0; k < 4; k++) {
                if ((Integer.reverseBytes(seed) ^ reg) >= hash) {
                    code = code ^ (reg ^ code);
                } else {
                    code = code + hash * k;
                }
            }
            int step = hash - (code * hash - ((hash | reg) ^ (hash & 551)));
            hash = step + (Integer.rotateRight(step, seed & 31) - reg * reg);
            int blend = (reg ^ (code - code - ((reg | reg) ^ (reg & 751)))) + (hash + ch) * 161;
            reg = blend - (ch ^ blend);
            // & 0x3F gives 0..63 and + 32 maps that to 32..95; e.g. 1 becomes '!' and 63 becomes
            // '_'.
            result.append((char) (((Integer.rotateLeft(code, 17) - reg ^ hash) & 0x3F) + 32));
        }
        return result.toString();
    }

    /**
     * Combines two ints and seed into one int. Two rounds update carry or stream, stream is
     * scrambled and trail is derived. An equality test against left then decides how carry is
     * rebuilt before the final fold, so argument order matters.
     */
    public int combinePair(int left, int right) {
        int locus = left ^ right ^ seed;
        int stream = Integer.bitCount(locus);
        int carry = 330677798;
        stream = stream ^ 0x13b5be26;
        for (int h = 2; h > 0; h--) {
            int blend = (locus | carry) ^ (locus & 166);
            if (blend <= stream) {
                carry = carry + (seed * stream);
            } else {
                stream = stream - (locus - h - Integer.rotateLeft(locus, h & 31));
            }
        }
        stream = stream ^ ((stream + seed) * 79 ^ (stream << (stream & 31)));
        int trail = locus ^ (stream - seed ^ (carry << (locus & 31)));
        // When the expression equals left, both carry and stream are adjusted; otherwise carry
        // becomes stream + left and stream is kept.
        if (((carry | stream) ^ (carry & 256)) == left) {
            carry = carry - (Integer.bitCount(trail) ^ stream);
            stream = stream + Integer.rotateLeft(trail, stream & 31);
        } else {
            carry = stream + left;
        }
        int spread = Integer.bitCount(trail) ^ trail ^ stream;
        return trail ^ (Integer.rotateLeft(carry, 5) + spread);
    }

    /**
     * Returns a new insertion-ordered map whose keys are suffix + original key + a hex tag and
     * whose values are copied as strings; the input map is only read. core, grid and tail carry
     * over from entry to entry, so each tag depends on the entry's place in the input's iteration
     * order and on every earlier key. A null map yields an empty map, and a null suffix acts as
     * empty.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String suffix) {
        int grid = seed;
        int tail = Integer.bitCount(grid) ^ 0x13b5be92;
        int core = 330677906;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        String text = suffix == null ? "" : suffix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key or value into the string "null"; the key's hashCode
            // then feeds the mixing.
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            tail = tail - (tail << (seed & 31) ^ (tail - tail));
            int step = core - core * grid;
            int turned = step ^ Integer.rotateRight(grid, step & 31);
            core = turned + (((turned | code) ^ (turned & 226)) ^ (tail - grid));
            int dyn = grid ^ (core >> (seed & 31));
            // core - core is always zero, so this branch runs for every key whose hashCode is not
            // zero.
            if (core - core != code) {
                core ^= dyn - code;
                grid = tail - dyn;
            } else {
                grid = dyn ^ (tail * dyn + (tail ^ core));
            }
            // toHexString prints the tag unsigned in lowercase without leading zeros, 1 to 8
            // digits: 255 gives ff and -1 gives ffffffff. If two entries build the same key, put
            // keeps the first position and the later value.
            result.put(text + key + Integer.toHexString(Integer.rotateLeft(core, 11) ^ grid ^ tail), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Cuts the first 64 characters, taken in reverse order, into consecutive chunks whose
     * boundaries come from rolling state. Joining the returned parts always gives that reversed
     * prefix, e.g. "abc" joins to "cba". A chunk closes after a character when bit 1 of the test
     * value is clear, and any remainder becomes the last chunk, so no chunk is empty and null or
     * empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int scan = seed;
        int anchor = Integer.bitCount(scan) ^ 0x13b5c00d;
        int persist = 330678285;
        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < size; i++) {
            int ch = text.charAt(size - 1 - i);
            anchor = anchor ^ ((persist + scan) * 381);
            int step = persist + ((anchor | seed) ^ (anchor & 33));
            scan = scan + step - step;
            persist = step - ((Integer.reverse(seed) ^ scan) + (step - ch));
            for (int z = 4; z > 0; z--) {
                int square = scan * scan;
                // scan * scan can wrap to a negative number, which also passes the <= 6 test.
                if (square <= 6) {
                    scan ^= scan - persist - persist * anchor;
                } else {
                    anchor = (Integer.lowestOneBit(persist) ^ scan) + square;
                }
            }
            cur.append((char) ch);
            // When bit 1 is 0, the chunk so far, including this character, is emitted and a fresh
            // builder is started.
            if (((Integer.rotateLeft(persist, 28) - anchor ^ scan) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Scrambles one int with seed. residue is subtracted four times from base, mixed and spread
     * are derived from value, and a switch picks one of three ways to combine level and spread.
     * The switch key depends only on seed & 31, so a given seed always takes the same case
     * whatever the value.
     */
    public int mixSingle(int value) {
        int residue = seed ^ value;
        int base = Integer.bitCount(residue) ^ 0x13b5bd30;
        // Four wrapping subtractions, equal to base - 4 * residue in int arithmetic.
        for (int i = 0; i < 4; i++) {
            base = base - residue;
        }
        int mixed = residue + (330677552 + value) * 513;
        int level = (base >>> 16) ^ ((seed | mixed) ^ (mixed & 386));
        int spread = mixed + (Integer.rotateLeft(mixed, value & 31) + (330677552 + mixed));
        switch (Integer.rotateLeft(330677552, seed & 31) & 3) {
            case 0:
                spread = Integer.rotateLeft(level, 16);
                break;
            case 1: {
                int shift = level & 31;
                level += Integer.rotateRight(spread, shift) + (level << shift);
                break;
            }
            default:
                level += (spread << 16) - Integer.rotateLeft(spread, spread & 31);
                break;
        }
        // Precedence makes this (rotated constant - level) ^ spread.
        return Integer.rotateLeft(330677552, 27) - level ^ spread;
    }

    /**
     * Same contract as hashMapKeys: a new insertion-ordered map with keys suffix + key + hex tag
     * and values as strings. carry is adjusted only when state * hashCode is below 20, and state
     * is rebuilt from the key's hash and carry, so earlier entries still shape later tags.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> input, String suffix) {
        int state = seed;
        int carry = Integer.bitCount(state) ^ 0x13b5bfec;
        Map<String, String> next = new LinkedHashMap<>();
        if (input == null) {
            return next;
        }
        String text = suffix == null ? "" : suffix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            // The product wraps, so large hash codes can make it negative and trigger the
            // adjustment; an empty key has hashCode 0, giving product 0, which is below 20.
            if ((state * code) < 20) {
                carry = carry - ((carry >>> (carry & 31)) + ((carry | state) ^ (carry & 678))) - state * 330678252;
            }
            // offset depends only on seed and constants, so it is the same for every entry.
            int offset = Integer.rotateLeft(330678252, seed & 31) - (Integer.reverseBytes(330678252) ^ 0x13b5bfec);
            state = (offset - (offset + carry) * 913) ^ ((code | carry) ^ (carry & 117) ^ (330678252 + carry));
            next.put(text + key + Integer.toHexString((Integer.rotateLeft(330678252, 31) - carry) ^ state), String.valueOf(entry.getValue()));
        }
        return next;
    }

    /**
     * Maps up to 32 ints through seeded registers, then sorts the mapped values, ascending or
     * descending when desc is true. The result holds scrambled values, not the inputs. Each mapped
     * value depends on its input and on all earlier ones through orbit, bias and carry.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int bias = seed;
        int carry = Integer.reverseBytes(bias) ^ 0x13b5c028;
        int orbit = 330678312;
        int total = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int v = values[i];
            int seedShift = orbit - (Integer.rotateRight(orbit, seed & 31) + bias * bias);
            for (int t = 0; t < 4; t++) {
                seedShift = seedShift ^ ((carry - seedShift) ^ ((seed + carry) * 127));
                carry = carry + bias * carry;
            }
            int blend = bias + (bias * seedShift ^ (seed ^ carry));
            for (int t = 3; t > 0; t--) {
                seedShift = (carry + blend) ^ (blend << (blend & 31));
            }
            bias = blend - blend * seedShift;
            orbit = seedShift + (seedShift + v) + (bias - v + Integer.rotateLeft(bias, seed & 31));
            out[i] = Integer.rotateLeft(orbit, 26) ^ bias ^ carry;
        }
        // Insertion sort: the strict comparisons stop at equal values, so ties keep their order,
        // and desc flips the test to move larger values forward; e.g. ascending [3, 1, 2] becomes
        // [1, 2, 3].
        for (int i = 1; i < out.length; i++) {
            int pivot = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < pivot : out[j] > pivot)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = pivot;
        }
        return out;
    }

    /**
     * Sixteen-bin histogram over up to 64 characters read last to first. Two rounds move pulse,
     * stat and pulse absorb the character in four steps, and the chosen bin grows by (pulse & 3) +
     * 1.
     */
    public int[] countCharBuckets(String input) {
        int stat = seed;
        int pulse = Integer.reverseBytes(stat) ^ 0x13b5bf23;
        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        int[] hist = new int[16];
        for (int i = 0; i < size; i++) {
            int ch = text.charAt(size - 1 - i);
            for (int k = 2; k > 0; k--) {
                int blend = 0x13b5bf23 | k;
                if ((pulse ^ Integer.reverseBytes(pulse)) > pulse) {
                    pulse = (pulse + stat) * 517;
                } else {
                    pulse = pulse + pulse ^ (blend ^ 258);
                }
            }
            stat = stat + ((pulse | ch) ^ (pulse & 783));
            pulse += (stat << (stat & 31)) - (330678051 >>> (ch & 31));
            stat = stat - (seed + pulse - (stat << (pulse & 31)));
            stat = stat ^ ((ch + stat) * 73 ^ pulse * ch);
            // Bin 0..15 after clearing the sign bit; e.g. a masked value of 37 lands in bin 5.
            hist[((Integer.rotateLeft(330678051, 14) - pulse ^ stat) & 0x7FFFFFFF) % 16] += (pulse & 3) + 1;
        }
        return hist;
    }

    /**
     * Steps the rolling probe and seedA state once per element over the first 32 values. It
     * returns the index of the last element whose derived value equals target, or -1 when none
     * does, since later matches overwrite earlier ones. Indices from 32 upward are never returned.
     */
    public int findIndex(int[] values, int target) {
        int probe = seed ^ target;
        Integer.reverseBytes(probe);
        int total = values == null ? 0 : Math.min(values.length, 32);
        int seedA = 330677824;
        int found = -1;
        for (int i = 0; i < total; i++) {
            int pivot = values[i];
            int offset;
            int t = 3;
            do {
                // probe - probe is zero, so offset is 0 after the loop; pivot * offset is then 0
                // and check is the negation of the rotated probe.
                offset = probe - probe;
            } while (--t > 0);
            for (int k = 0; k < 3; k++) {
                int inner = probe + (offset + seedA - offset * offset);
                probe = inner ^ (seed ^ inner);
            }
            int check = offset - (pivot * offset ^ Integer.rotateLeft(probe, seed & 31));
            int blend = (seed ^ seedA) - probe * seedA;
            probe = (blend + blend - (blend + check) * 603) ^ blend;
            seedA = seedA + (Integer.rotateRight(probe, seedA & 31) ^ ((probe + probe) * 805));
            if ((Integer.rotateLeft(seedA, 16) ^ probe ^ check) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps up to 32 ints one to one, keeping their order. Two rounds adjust frame from reg, the
     * element is folded into reg with a shift by reg & 31, and the output combines reg and frame.
     * Both registers carry over, so each output depends on all earlier inputs.
     */
    public int[] mixIntArray(int[] values) {
        int frame = Integer.reverseBytes(seed) ^ 0x13b5c033;
        int reg = 330678323;
        int total = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int v = values[i];
            int p = 2;
            int shift;
            do {
                shift = reg & 31;
                // A rotate leaves reg unchanged when the distance is 0 or the bits repeat, e.g.
                // reg = 0 or -1; only then is frame left alone.
                if (Integer.rotateRight(reg, shift) != reg) {
                    frame = frame - (frame + reg - ((reg + reg) * 699));
                }
            } while (--p > 0);
            for (int d = 0; d < 2; d++) {
            }
            // shift holds reg & 31 from the last round of the loop above.
            int lifted = frame << shift;
            reg = reg ^ ((((v ^ reg) - lifted) ^ Integer.reverseBytes(reg)) + lifted);
            out[i] = (reg + frame) ^ Integer.rotateLeft(reg, 22) ^ frame;
        }
        return out;
    }

    /**
     * Scales up to 32 values by a positive seeded factor. The low 32 bits of each value's bit
     * pattern feed drift and accum, so the factor depends on the element, seed and all earlier
     * elements. seed0 starts as seed and is rewritten per element, while the seed field itself is
     * still read directly in places.
     */
    public double[] mixDoubleValues(double[] values) {
        int seed0 = seed;
        int drift = Integer.reverseBytes(seed0) ^ 0x13b5bfc8;
        int accum = 330678216;
        int total = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[total];
        for (int i = 0; i < total; i++) {
            // Only the low 32 bits survive the cast; word also sets a shift distance through word
            // & 31.
            int word = (int) Double.doubleToLongBits(values[i]);
            accum = accum + Integer.rotateRight(drift, accum & 31);
            int shift = seed0 & 31;
            drift = drift + (((seed0 | drift) ^ (seed0 & 591)) - (drift >> shift));
            seed0 = seed0 ^ (drift << shift);
            drift = drift + (Integer.lowestOneBit(seed) ^ drift);
            drift = drift - (Integer.rotateRight(accum, drift & 31) - ((seed0 | word) ^ (seed0 & 521)));
            accum = accum ^ ((seed0 << (word & 31)) ^ (accum >>> (seed0 & 31)));
            out[i] = values[i] * (((Integer.rotateLeft(accum, 7) + drift ^ seed0) & 127) + 1.0)
                    / (Math.abs((double) drift) + 1.0);
        }
        return out;
    }

    /**
     * Folds value, seed and a string into one int. The characters are read but do not enter shade,
     * choice or fold, so for a fixed value and seed the result depends only on the string length,
     * capped at 64; e.g. "ab" and "xy" give the same result.
     */
    public int seededStringHash(String input, int value) {
        int shade = value ^ seed;
        int choice = Integer.bitCount(shade);
        int fold = 330678172;
        choice = choice ^ 0x13b5bf9c;
        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        for (int i = 0; i < size; i++) {
            text.charAt(size - 1 - i);
            int phase = (fold ^ (Integer.highestOneBit(choice) ^ shade)) - (Integer.bitCount(choice) ^ choice);
            for (int k = 2; k > 0; k--) {
                choice = choice - (Integer.reverse(shade) ^ choice ^ shade * phase);
                phase = phase + (shade - shade);
            }
            Integer.rotateLeft(choice, seed & 31);
            for (int k = 0; k < 3; k++) {
            }
            // fold is rebuilt each round from choice alone.
            fold = (choice + choice) * 713;
        }
        return Integer.rotateLeft(fold, 28) - choice ^ shade;
    }

    /**
     * Generates count longs, clamped to 0..64, from seed and count; a negative count gives an
     * empty list and counts above 64 give 64 entries. Each step rederives step, block and pivot,
     * and the list keeps generation order.
     */
    public List<Long> expandLongs(int count) {
        int pivot = seed ^ count;
        int line = Integer.bitCount(pivot) ^ 0x13b5bfa0;
        List<Long> list = new ArrayList<>();
        int size = Math.min(64, Math.max(0, count));
        for (int i = 0; i < size; i++) {
            int step = Integer.rotateLeft(pivot, line & 31) + ((line | line) ^ (line & 228));
            int block = step << (seed & 31);
            pivot = step - (Integer.reverseBytes(seed) ^ line);
            // The low 32 bits are block, masked to stop sign extension; the high 32 bits are
            // (rotateLeft(block, 26) + line) ^ pivot, since + binds tighter than ^.
            list.add((block & 0xFFFFFFFFL) ^ ((long) (Integer.rotateLeft(block, 26) + line ^ pivot) << 32));
        }
        return list;
    }

    /**
     * Spreads up to 32 ints, read last to first, over at most 14 buckets keyed 0..13, with keys
     * listed in the order each bucket is first used. Entries are stored as v ^ arc rather than the
     * original values, and within a bucket they follow the reversed input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int orbit = seed;
        int arc = Integer.reverseBytes(orbit) ^ 0x13b5be83;
        int tilt = 330677891;
        int total = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            int v = values[total - 1 - i];
            int spread = (tilt & 926) ^ (tilt | tilt);
            tilt = spread - (spread - orbit + ((spread | spread) ^ (spread & 606)));
            int drift = (arc ^ ((Integer.reverseBytes(orbit) ^ orbit) - (tilt - arc))) + (Integer.highestOneBit(tilt) ^ orbit);
            switch (((orbit | tilt) ^ (orbit & 949)) & 3) {
                case 0:
                    orbit = orbit ^ ((tilt - seed) ^ (tilt ^ v));
                    break;
                case 1:
                    orbit = orbit + (Integer.rotateLeft(drift, v & 31) ^ (Integer.reverse(seed) ^ orbit));
                    break;
                case 2:
                    tilt = tilt ^ ((Integer.bitCount(v) ^ orbit) - (orbit - seed));
                    break;
                default:
                    drift += tilt;
                    break;
            }
            arc = drift + drift * tilt;
            // Slot 0..13 after clearing the sign bit; e.g. a masked value of 20 gives 6.
            int slot = ((Integer.rotateLeft(tilt, 1) + arc ^ orbit) & 0x7FFFFFFF) % 14;
            List<Integer> bucket = map.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(slot, bucket);
            }
            bucket.add(v ^ arc);
        }
        return map;
    }

    /**
     * Folds a string, value and seed into one int through registers a, b and c. The characters are
     * read but never enter the registers, so the result depends on value, seed and the length
     * capped at 64.
     */
    public int mixStringInt(String input, int value) {
        int a = value ^ seed;
        int b = Integer.reverse(a) ^ 0x13b5c035;
        int c = 330678325;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            // tmp holds two values derived from c and b, used by the next two rounds.
            int[] tmp = new int[2];
            c = c ^ (Integer.bitCount(b) ^ b ^ (c << (c & 31)));
            b = b + Integer.rotateRight(b, a & 31);
            b = Integer.rotateRight(b, b & 31);
            tmp[0] = (c + c) * 35;
            tmp[1] = c - b;
            for (int k = 0; k < 2; k++) {
                c = c - (Integer.rotateRight(b, seed & 31) - (tmp[k] + c));
            }
            c = Integer.rotateRight(c, seed & 31) + ((b + seed) * 109);
        }
        return Integer.rotateLeft(c, 30) + b ^ a;
    }

    /**
     * Same output shape as hashMapKeys: a new insertion-ordered map with keys suffix + key + hex
     * tag and values as strings. len and len2 start from seed and absorb each key's hashCode, so
     * tags depend on the key and on the keys before it.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String suffix) {
        int len = seed;
        int len2 = Integer.reverseBytes(len) ^ 0x13b5bd52;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String sufValue = suffix == null ? "" : suffix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String path = String.valueOf(entry.getKey());
            int hash = path.hashCode();
            len2 = (len2 + (len2 * 330677586 - len * 330677586)) ^ hash ^ (330677586 + hash);
            // len ^ (len2 ^ len) equals len2, so len takes len2's value here.
            len = len ^ (len2 ^ len);
            for (int h = 0; h < 2; h++) {
                len2 = len2 ^ (len ^ len2 ^ ((len | 0x13b5bd52) ^ (len & 345)));
            }
            out.put(sufValue + path + Integer.toHexString((Integer.rotateLeft(330677586, 6) + len2) ^ len), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Same output shape as hashMapKeys, with base, base2 and accum carried across entries. A
     * signed comparison of a rotated base2 against accum picks whether accum or base is stirred
     * last.
     */
    public Map<String, String> digestMapKeys(Map<String, String> input, String suffix) {
        int base = seed;
        int base2 = Integer.reverseBytes(base) ^ 0x13b5be7f;
        int accum = 330677887;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String sufValue = suffix == null ? "" : suffix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String path = String.valueOf(entry.getKey());
            int hash = path.hashCode();
            accum = accum ^ ((seed + base2) * 59 ^ (accum << (seed & 31)));
            for (int h = 0; h < 4; h++) {
                int shift = base2 + ((accum >> (base2 & 31)) + (accum - accum));
                base2 = (accum >> (seed & 31)) - (shift ^ shift);
            }
            base2 = ((base2 & 200) ^ (base2 | base) ^ (base2 - hash)) + (accum - base);
            base = base - (Integer.rotateLeft(accum, base2 & 31) ^ (base2 ^ accum));
            // The rotate distance comes from the key's hash, so keys with equal hashCode & 31
            // rotate by the same amount.
            if (Integer.rotateRight(base2, hash & 31) > accum) {
                accum = (accum + base) ^ ((base2 | base) ^ (base2 & 459)) ^ ((seed * base) - (base ^ base2));
            } else {
                base = base + (Integer.rotateLeft(base2, base & 31) + (base + base2));
            }
            out.put(sufValue + path + Integer.toHexString(Integer.rotateLeft(accum, 3) ^ base ^ base2), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Passes value through mixValue of a freshly created HashMixer13, then mixes that result with
     * seed into one int. A new instance is made on every call, so this class keeps nothing from it
     * between calls.
     */
    public int mixWithMixer(int value) {
        HashMixer13 mixer = new HashMixer13();
        int carrier = mixer.mixValue(value);
        int mixed = seed ^ carrier;
        int base = 0x13b5bd33 ^ Integer.reverse(mixed);
        // gap is always zero, so spun is just the rotate and the test gap > spun holds only when
        // spun is negative.
        int gap = base - base;
        int spun = Integer.rotateLeft(mixed, ((base + carrier) * 641) & 31) + gap;
        int blend = mixed - (mixed * carrier - (mixed + carrier));
        int picked = gap > spun ? base * base - (base - carrier) : spun ^ (spun * base - (seed + base) * 263);
        return (Integer.rotateLeft(picked, 4) + base)
                ^ (blend - (blend ^ carrier ^ ((blend | blend) ^ (blend & 583))));
    }

    /**
     * Hashes up to 16 rows by 16 columns, skipping null rows and reading each row's kept columns
     * from last to first. Rows may differ in length; each is capped at 16 on its own. Per cell, a
     * four-slot array of derived values feeds inner, then stats and signal absorb the cell.
     */
    public long hashMatrix(int[][] matrix) {
        int signal = seed;
        int stats = Integer.reverse(signal) ^ 0x13b5be76;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] cols = matrix[r];
            if (cols == null) {
                continue;
            }
            int colCount = Math.min(cols.length, 16);
            for (int c = 0; c < colCount; c++) {
                int[] arr = new int[4];
                int token = matrix[r][colCount - 1 - c];
                int inner = signal + signal;
                arr[0] = inner * 330677878;
                arr[1] = (0x13b5be76 | stats) ^ 4;
                arr[2] = (inner + inner) * 477;
                arr[3] = stats ^ Integer.lowestOneBit(token);
                for (int i = 0; i < 4; i++) {
                    // Each round overwrites inner, so after the loop it holds the value computed
                    // from arr[3].
                    inner = arr[i] * stats ^ 0xdb19efdc;
                }
                stats = stats * token - (inner - token) - (inner + seed) * 939;
                signal = (inner + 330677878) * 893 + (seed ^ 0x13b5be76);
            }
        }
        // The high word mixes the final stats and signal; the low word is the constant masked to
        // 32 bits, so it is the same for every matrix.
        return ((long) (Integer.rotateLeft(330677878, 2) + stats ^ signal) << 32) ^ (330677878 & 0xFFFFFFFFL);
    }

    /**
     * Maps up to 32 ints one to one in order. core becomes each step's blend, so every output
     * depends on its input and on all earlier ones.
     */
    public int[] mixIntSequence(int[] seq) {
        int core = seed;
        int wave = Integer.reverseBytes(core) ^ 0x13b5bec6;
        int scale = 330677958;
        int total = seq == null ? 0 : Math.min(seq.length, 32);
        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int v = seq[i];
            // Adds wave + wave when the test holds and zero otherwise; the test compares a value
            // built from scale with core.
            wave = wave + ((Integer.reverseBytes(scale) ^ scale) != core ? wave + wave : wave - wave);
            scale = scale - core * scale;
            int blend = ((core ^ ((core | core) ^ (core & 378))) + v) ^ (wave * scale);
            core = blend;
            out[i] = Integer.rotateLeft(scale, 4) ^ core ^ wave;
        }
        return out;
    }

    /**
     * Turns up to 64 characters, read last to first, into as many printable characters in 32..95
     * through round and slot2. slot keeps seed's value throughout, since it is never reassigned.
     */
    public String scrambleString(String input) {
        int slot = seed;
        int slot2 = Integer.reverse(slot) ^ 0x13b5bcfd;
        int round = 330677501;
        String txt = input == null ? "" : input;
        int len = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int ch = txt.charAt(len - 1 - i);
            round = round ^ ((slot2 ^ ch) + (slot2 ^ round));
            slot2 = slot2 - ((round + slot) * 203 + (round ^ ch));
            round = round ^ Integer.reverse(round);
            slot2 = slot2 ^ (round + ch - Integer.rotateLeft(slot2, slot & 31));
            // The subtraction can wrap, so a large positive round minus a large negative slot2 may
            // compare below 18 and take the reset branch.
            if (round - slot2 >= 18) {
                slot2 = slot2 - (ch ^ slot ^ (slot ^ slot));
            } else {
                round = Integer.rotateRight(slot, 1) ^ (slot + 1);
            }
            sb.append((char) (((Integer.rotateLeft(round, 30) ^ slot ^ slot2) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps up to 32 ints through seeded registers and returns the mapped values insertion-sorted,
     * ascending or descending when desc is true, using a different mixing chain from sortInts.
     */
    public int[] mixAndSortInts(int[] values, boolean desc) {
        int kernel = seed;
        int burst = Integer.bitCount(kernel) ^ 0x13b5bdb9;
        int stream = 330677689;
        int total = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int sample = values[i];
            for (int k = 0; k < 3; k++) {
                // burst ^ burst is zero, so burst starts each element at 0.
                burst = burst ^ burst;
            }
            stream = stream ^ Integer.rotateRight(burst, stream & 31);
            burst = (burst ^ seed) - stream * sample;
            for (int k = 4; k > 0; k--) {
                burst = burst ^ (Integer.reverse(sample) ^ kernel);
                // Each round clears the highest set bit of stream, so four rounds clear up to four
                // bits; a stream of 0 stays 0.
                stream ^= Integer.highestOneBit(stream);
            }
            kernel = (burst + stream) * 319;
            out[i] = Integer.rotateLeft(stream, 21) - burst ^ kernel;
        }
        // Same stable insertion sort as sortInts.
        for (int i = 1; i < out.length; i++) {
            int pivot = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < pivot : out[j] > pivot)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = pivot;
        }
        return out;
    }

    /**
     * Turns up to 64 characters, read first to last, into as many printable characters in 32..95.
     * drift is stepped per character, four rounds may reset mark, and a switch on drift ^ mark
     * updates mark2 or mark. The character then enters mark before the output character is taken.
     */
    public String encodeString(String input) {
        int mark = seed;
        int mark2 = Integer.reverseBytes(mark) ^ 0x13b5bce6;
        int drift = 330677478;
        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            int ch = text.charAt(i);
            drift = drift ^ (mark * drift);
            int shift = drift & 31;
            int shim = mark2 + (drift << shift);
            int blend = shim + (drift - shim - (mark ^ mark));
            for (int k = 0; k < 4; k++) {
                if (((mark | blend) ^ (mark & 13)) >= drift) {
                    mark = Integer.reverseBytes(drift) ^ blend;
                } else {
                    blend = blend ^ (mark ^ mark);
                }
            }
            mark2 = blend + seed - blend * drift;
            // Only cases 0 and 1 are listed, so key values 2 and 3 both use the default branch.
            switch ((drift ^ mark) & 3) {
                case 0:
                    mark2 = mark2 - ((mark2 << (mark & 31)) ^ (seed + drift));
                    break;
                case 1:
                    mark = mark ^ Integer.rotateLeft(drift, mark & 31);
                    break;
                default:
                    mark2 = mark2 + (Integer.reverseBytes(drift) ^ mark);
                    break;
            }
            mark = mark - (((ch | drift) ^ (drift & 613)) - Integer.rotateLeft(drift, shift));
            // & 63 then + 32 gives 32..95; e.g. 0 becomes a space.
            sb.append((char) (((Integer.rotateLeft(drift, 29) - mark2 ^ mark) & 63) + 32));
        }
        return sb.toString();
    }
}
