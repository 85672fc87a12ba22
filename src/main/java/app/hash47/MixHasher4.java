/*
 * Scrambles strings, ints, longs, byte arrays, doubles, int grids and string maps into derived
 * values by running a few local state words (s, acc, mix or rot) through wrapping int arithmetic,
 * rotations and bit tricks that start from the instance seed. Each method keeps its state in
 * locals and only reads the seed, so calls don't affect one another and may run in any order, but
 * assigning a new seed changes every later result. Inputs are capped before mixing: strings at 64
 * chars, flat arrays at 32 elements and grids at 16 rows of 16 values, and a null string, array or
 * map is treated as empty. Several methods then post-process the mixed values by sorting them,
 * keeping running totals, splitting text, filling counters or running Euclid's algorithm on offset
 * arguments. One method first passes its input through the imported Hasher.
 */
package app.hash47;

import hashing16.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher4 {
    /**
     * Every method reads this field and none writes it; since it is public and mutable, a caller
     * can change it between calls and so change all later outputs.
     */
    public int seed;
    public final long salt;

    /**
     * Fixed starting values, so two fresh instances give identical results for identical arguments
     * until a new seed is assigned; mixWithMixer also depends on what Hasher returns.
     */
    public MixHasher4() {
        this.seed = 903889;
        this.salt = 596902463L;
    }

    public int hashText(String text, int maxChars) {
        // maxChars only seeds the state and does not limit the text, which is capped at 64 chars
        // below; the same text with a different maxChars starts from a different state.
        int s = maxChars ^ seed;
        int reversed = Integer.reverse(s);
        int acc = 596903222;
        int mix = reversed ^ 0x23940536;
        String src = text == null ? "" : text;
        // A null text hashes like the empty string, and for a given maxChars two strings that
        // agree on their first 64 chars hash alike.
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = src.charAt(i);
            int t = mix - (mix + mix - (s - mix));
            // Java int arithmetic wraps modulo 2^32, so this multiply and the ones below overflow
            // silently and the hash is defined for every input.
            s ^= (acc + s) * 15;
            if (Integer.rotateRight(acc, seed & 0x1f) >= s) {
                s = (s + acc) * 517 - acc * t;
            }
            // Masking keeps the distance in 0 to 31, the range that int rotations and shifts use.
            int shift = s & 0x1f;
            acc = s * s ^ Integer.rotateRight(s, shift);
            // By Java precedence the middle term is (acc | c) ^ (acc & 0x258), because & binds
            // tighter than ^; the char reaches the state only here and in the loop below.
            mix = t - ((acc | c) ^ acc & 0x258) - (c + s) * 159;
            for (int k = 0; k < 4; k++) {
                // Neither s nor shift changes inside this loop, so all four passes take the same
                // branch.
                if (Integer.rotateRight(s, shift) <= s) {
                    acc ^= seed + s;
                } else {
                    mix -= acc;
                }
            }
        }
        int out = Integer.rotateLeft(acc, 21) + mix;
        return out ^ s;
    }

    public long hashLongs(long[] values) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int rot = 596903125;
        int acc = bits ^ 0x239404d5;
        int total = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < total; i++) {
            long v = values[i];
            // Folds each 64-bit value to 32 bits by XORing its halves; for example
            // 0x0000000100000002 gives 1 ^ 2 = 3, so values whose halves XOR alike feed the same
            // part.
            int part = (int) (v ^ v >>> 32);
            // Parsed as ((s + acc) * 617) ^ (acc + acc), since + and * bind tighter than ^.
            s = (s + acc) * 617 ^ acc + acc;
            // This loop counts k down from 1 and runs its body once, with k already 0 inside the
            // body.
            for (int k = 1; k-- > 0; ) {
                if (s - acc >= rot) {
                    acc -= (s | rot) ^ s & 0x2fd;
                } else {
                    rot ^= acc * k;
                }
            }
            rot -= s - part - (s ^ acc);
            acc += (acc + s) * 655;
            // Each pass overwrites rot, so only the last pass, with k = 3, decides its value: s +
            // part + s * 3.
            for (int k = 0; k < 4; k++) {
                rot = s + part + s * k;
            }
        }
        int out = Integer.rotateLeft(rot, 5) - acc;
        // Packs two words into the long: out ^ s forms the high 32 bits and rot the low 32. The
        // mask stops sign extension, since rot = -1 unmasked would become all 64 ones and XOR
        // would invert the high half.
        return ((long) (out ^ s) << 32) ^ (rot & 0xFFFFFFFFL);
    }

    public int[] countBuckets(String text) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int rot = 596903374;
        int acc = reversed ^ 0x239405ce;
        String src = text == null ? "" : text;
        int limit = Math.min(src.length(), 64);
        // Three counters whatever the input; a null or empty text returns all zeros.
        int[] buckets = new int[3];
        for (int i = 0; i < limit; i++) {
            char c = src.charAt(i);
            int shift = s & 0x1f;
            int t = acc - Integer.rotateRight(s, shift);
            int u = s - ((rot << shift) + (t >> (seed & 0x1f)));
            for (int k = 4; k-- > 0; ) {
                if (rot - k > 6) {
                    // Shifts bind tighter than ^, so the added term is ((rot + rot) * 477) ^ (u
                    // >>> (seed & 0x1f)).
                    u += (rot + rot) * 477 ^ u >>> (seed & 0x1f);
                } else {
                    t -= u * t ^ seed + t;
                }
            }
            if (t + seed > rot) {
                t ^= rot ^ t ^ u * rot;
                rot = u << (rot & 0x1f);
            } else {
                rot ^= (c | u) ^ u & 0x169;
            }
            acc = t + ((rot ^ u) - (u & 0x20b ^ (u | u)));
            int x = Integer.lowestOneBit(seed) ^ acc;
            s = x - seed * x;
            // Clearing the sign bit makes key non-negative, so key % 3 below gives 0, 1 or 2; a
            // negative key would give a negative remainder and an invalid index.
            int key = (Integer.rotateLeft(rot, 18) - acc ^ s) & 0x7FFFFFFF;
            int idx = key % buckets.length;
            // Each char adds 1 to 4 to one counter, so the three counts sum to between limit and 4
            // * limit; acc ending in binary 10, for example, adds 3.
            buckets[idx] += (acc & 3) + 1;
        }
        return buckets;
    }

    public int mixInt(int value) {
        int s = seed ^ value;
        // bitCount(s) is between 0 and 32 and is XORed with the constant before multiplying by s,
        // so s = 0 gives t = 0.
        int t = (Integer.bitCount(s) ^ 0x239402f9) * s;
        int u = t + ((t | value) ^ t & 0x257);
        int twice = s + s;
        int w;
        // When u equals 2 * s modulo 2^32, w is built from s alone; otherwise u is rotated twice
        // more and shifted into w.
        if (twice != u) {
            int r = Integer.rotateRight(u, seed & 0x1f);
            u = Integer.rotateRight(u, 25) + r;
            w = s ^ (u << (seed & 0x1f)) + twice;
        } else {
            w = s + (twice ^ 596902649 + s);
        }
        int diff = u - (value + w);
        // Parsed as (rotateLeft((w + diff) ^ 0x239402f9, 14) - diff) ^ w.
        return Integer.rotateLeft(w + diff ^ 0x239402f9, 14) - diff ^ w;
    }

    public long hashLongsReversed(long[] values) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int rot = 596902498;
        int acc = bits ^ 0x23940262;
        int total = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < total; i++) {
            // Walks the kept elements from last to first: with 5 values i = 0 reads index 4 and i
            // = 4 reads index 0; with more than 32 values only the first 32 are read, still
            // backwards.
            long v = values[total - 1 - i];
            int part = (int) (v ^ v >>> 32);
            // Parsed as ((part + rot) * 817) ^ ((reverse(rot) ^ acc) - (acc << (part & 0x1f))),
            // since - binds tighter than ^.
            s = (part + rot) * 817 ^ (Integer.reverse(rot) ^ acc) - (acc << (part & 0x1f));
            for (int k = 0; k < 3; k++) {
                acc += (acc + acc) * 411;
                s -= Integer.rotateRight(rot, acc & 0x1f) ^ (rot + acc) * 459;
            }
            int t = rot + (rot << (seed & 0x1f));
            // The inner term is (t - seed) ^ ((acc + t) * 947).
            rot = t + (t - seed ^ (acc + t) * 947);
        }
        int out = Integer.rotateLeft(rot, 26) - acc;
        // Same packing as hashLongs: the high half comes from out ^ s and the low half is rot,
        // masked against sign extension.
        return ((long) (out ^ s) << 32) ^ (rot & 0xFFFFFFFFL);
    }

    public double[] scaleDoubles(double[] values) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 596902929;
        int mix = bits ^ 0x23940411;
        int total = values == null ? 0 : Math.min(values.length, 32);
        // One output per kept input, so at most 32 results.
        double[] scaled = new double[total];
        for (int i = 0; i < total; i++) {
            int[] terms = new int[4];
            // Only the low 32 bits of the IEEE 754 pattern are used; for 1.0 those bits are all
            // zero, so the state then moves with no contribution from the value.
            int low = (int) Double.doubleToLongBits(values[i]);
            int shift = low & 0x1f;
            int t = mix ^ (mix ^ seed) + (s >> shift);
            terms[0] = acc ^ t;
            terms[1] = t + low;
            terms[2] = acc >>> (seed & 0x1f);
            terms[3] = t * acc;
            for (int k = 0; k < 4; k++) {
                // The four terms are captured before this loop, so the changes to acc made here
                // don't feed back into them.
                acc ^= (t ^ acc) - (terms[k] ^ t);
            }
            mix = (s >>> (t & 0x1f)) - t * seed;
            s ^= mix * low + Integer.rotateLeft(mix, shift);
            for (int k = 0; k < 2; k++) {
                if (((s | seed) ^ s & 0x329) >= mix) {
                    acc ^= seed * s ^ acc << (mix & 0x1f);
                } else {
                    s = s + mix + (acc - s);
                }
            }
            acc += (Integer.reverseBytes(low) ^ acc) - seed * mix;
            // The multiplier ((rotateLeft(acc, 11) + mix) ^ s) & 0x7f plus 1 lies in 1 to 128 and
            // the divisor is at least 1, so each value is scaled by a positive factor of at most
            // 128: zero stays zero, signs are kept and NaN or infinities pass through. Casting mix
            // to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0 instead of
            // leaving it negative.
            scaled[i] = values[i] * (((Integer.rotateLeft(acc, 11) + mix ^ s) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return scaled;
    }

    public Map<String, Integer> countKeys(String[] keys) {
        int s = seed;
        Integer.reverse(s);
        int total = keys == null ? 0 : Math.min(keys.length, 32);
        // Insertion-ordered, so derived keys appear in the order they were first produced.
        Map<String, Integer> out = new LinkedHashMap<>();
        int acc = 596903180;
        for (int i = 0; i < total; i++) {
            String key = keys[i];
            // A null key hashes as 0 and is counted under the empty string plus its suffix.
            int h = key == null ? 0 : key.hashCode();
            for (int k = 0; k < 4; k++) {
                s -= s ^ acc;
            }
            s += Integer.rotateRight(acc, seed & 0x1f);
            int t = acc + (Integer.rotateRight(s, h & 0x1f) + seed * s);
            acc = t - ((s ^ t) - t * h);
            Integer.reverseBytes(s);
            int code = (Integer.bitCount(seed) ^ acc) + (h + s) * 379;
            // The counted key is the trimmed key plus a lowercase hex suffix from 0 to 1f taken
            // from state that has seen every earlier key. The same input key can therefore land
            // under different suffixes at different positions, and " a" and "a" share a prefix
            // after trimming.
            String sKey = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 29) - code ^ s) & 0x1f);
            Integer prev = out.get(sKey);
            // Repeated derived keys add to one count, so the counts sum to the number of keys
            // read, at most 32.
            out.put(sKey, (prev == null ? 0 : prev) + 1);
        }
        return out;
    }

    public long hashRows(int[][] rows) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 596902828;
        int mix = bits ^ 0x239403ac;
        int total = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < total; i++) {
            // Null rows are skipped without touching the state, so [r, null] hashes like [r].
            if (rows[i] == null) {
                continue;
            }
            int count = Math.min(rows[i].length, 16);
            for (int j = 0; j < count; j++) {
                // Reads the row's first 16 values from right to left: for a row of length 20, j =
                // 0 reads index 15 and j = 15 reads index 0, and indexes past 15 are ignored.
                int v = rows[i][count - 1 - j];
                int t = (mix >> (mix & 0x1f)) + mix;
                for (int k = 0; k < 3; k++) {
                    // Compares t >> (s & 0x1f) with 19 as signed ints, so a negative t takes the
                    // first branch.
                    if (t >> (s & 0x1f) < 19) {
                        s -= acc + acc;
                    } else {
                        acc += ((t | s) ^ t & 0x3d3) + (s ^ s);
                    }
                }
                int high = Integer.highestOneBit(seed) ^ t;
                s -= high ^ (t + seed) * 591;
                // Parsed as (acc - s) & 3, giving 0 to 3; the default label handles 3.
                switch (acc - s & 3) {
                    case 0:
                        s ^= t - v + (s ^ acc);
                        break;
                    case 1:
                        acc = (acc | seed) ^ acc & 0x198 ^ Integer.rotateLeft(s, acc & 0x1f);
                        break;
                    case 2:
                        acc += (Integer.reverseBytes(v) ^ acc) - (v ^ acc);
                        break;
                    default:
                        acc *= seed;
                }
                // mix carries from value to value and row to row, so each value shapes how the
                // next one is mixed.
                mix = t - ((Integer.highestOneBit(s) ^ t) + (t + s) * 585);
            }
        }
        int out = Integer.rotateLeft(acc, 16) + mix;
        // High half from out ^ s, low half from acc, masked against sign extension.
        return ((long) (out ^ s) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    public int mixWithMixer(int value) {
        // Creates a Hasher for each call and mixes its mixSingle result instead of the raw value,
        // so the output depends on Hasher's behaviour as well as on this seed.
        int base = new Hasher().mixSingle(value);
        int s = seed ^ base;
        int t = Integer.reverse(s) ^ 0x239405b7;
        int shift = t & 0x1f;
        int u = 0x239405b7 ^ (Integer.rotateLeft(s, shift) ^ (s + 596903351) * 847);
        int w = u + (u + u + (base + t) * 439);
        int x;
        // Under wrapping arithmetic w + w equals w only when w is 0, so this branch runs just for
        // that case.
        if (w + w == w) {
            x = w - ((s | w) ^ s & 0x42 ^ Integer.rotateRight(w, shift));
            t -= (x ^ x) - (seed ^ s);
        } else {
            // The two XORs with w cancel, leaving x equal to s.
            x = w ^ (s ^ w);
        }
        int y = x - ((seed + t) * 687 - Integer.rotateLeft(s, x & 0x1f));
        int z = s + (t >>> (s & 0x1f));
        for (int k = 0; k < 2; k++) {
            // z ^ z cancels, so r is the bit-reverse of z, which the next line shifts right by its
            // own low five bits.
            int r = Integer.reverse(z) ^ z ^ z;
            z = r >>> (r & 0x1f);
        }
        int out = Integer.rotateLeft(y, 22) - t;
        return out ^ z;
    }

    public List<String> splitChunks(String input) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 596902621;
        int mix = bits ^ 0x239402dd;
        String data = input == null ? "" : input;
        int limit = Math.min(data.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the first 64 chars, or fewer, from last to first, so chunks hold reversed
            // text: "abc" gives chunks that join to "cba".
            char c = data.charAt(limit - 1 - i);
            // Rotating s by its own low five bits and keeping two bits picks one of four state
            // updates.
            switch (Integer.rotateLeft(s, s & 0x1f) & 3) {
                case 0:
                    acc = acc * s ^ Integer.rotateLeft(s, mix & 0x1f);
                    break;
                case 1:
                    acc ^= mix - acc - (mix + acc);
                    break;
                case 2:
                    mix += acc;
                    break;
                default:
                    acc ^= mix - seed + (Integer.bitCount(acc) ^ mix);
            }
            int t = mix ^ c;
            acc ^= t;
            s = (s ^ mix >>> (c & 0x1f)) + t;
            sb.append(c);
            // A chunk closes when the low three bits of the mixed value are zero; since the char
            // is appended first, no chunk is empty.
            if ((7 & (Integer.rotateLeft(acc, 7) ^ s ^ mix)) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk; a null or empty input gives an empty list.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    public int[] sortInts(int[] values, boolean reversed) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 596902628;
        int mix = bits ^ 0x239402e4;
        // The array holds at most 32 derived values, not the inputs; each one depends on its input
        // and, through acc and s, on every earlier input.
        int total = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[total];
        for (int i = 0; i < total; i++) {
            int v = values[i];
            int t = acc + (Integer.bitCount(s) ^ acc);
            int u = s - ((t >>> (mix & 0x1f)) - (seed ^ t));
            int w = t ^ (t + v) * 251;
            Integer.lowestOneBit(mix);
            Integer.reverseBytes(w);
            for (int k = 0; k < 3; k++) {
                u *= mix;
            }
            acc = (w + v) * 241;
            int shift = acc & 0x1f;
            int r = Integer.rotateRight(u, shift);
            s = (r ^ r) + (Integer.rotateLeft(mix, shift) + ((acc | mix) ^ acc & 0xc5));
            // Parsed as (rotateLeft(acc, 7) - mix) ^ s.
            arr[i] = Integer.rotateLeft(acc, 7) - mix ^ s;
        }
        // insertion sort
        for (int i = 1; i < total; i++) {
            int key = arr[i];
            int j = i - 1;
            // Only strictly larger elements (smaller when reversed) are shifted, so the walk stops
            // at the first one that isn't, or at j = -1 when key belongs at the front. Ascending
            // [3, 1, 2]: key 1 shifts 3 right giving [1, 3, 2], then key 2 shifts 3 giving [1, 2,
            // 3].
            while (j >= 0 && (reversed ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    public double[] weightDoubles(double[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 596903316;
        int mix = reversed ^ 0x23940594;
        int total = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[total];
        for (int i = 0; i < total; i++) {
            Double.doubleToLongBits(values[i]);
            // & binds tighter than ^, so this is (acc & 0x244) ^ (acc | acc).
            int t = acc & 0x244 ^ (acc | acc);
            int[] terms = new int[4];
            terms[0] = mix * mix;
            terms[1] = mix + seed;
            terms[2] = s >>> (mix & 0x1f);
            terms[3] = seed * mix;
            // The state here is built from seed and earlier state only, so the factor at each
            // index is the same whatever the values are; the value is used only in the final
            // multiply.
            for (int k = 0; k < 4; k++) {
                s += (terms[k] + s) * 461 + (t >>> (seed & 0x1f));
            }
            mix += (mix | mix) ^ mix & 0x5a;
            acc = t - Integer.rotateRight(mix, t & 0x1f);
            s ^= ((acc | mix) ^ acc & 0x23e) + (acc - acc);
            // Same scaling as scaleDoubles: a positive factor of at most 128, so zero, signs, NaN
            // and infinities pass through as before.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 3) + mix ^ s) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public long gcdMix(int a, int b) {
        int s = a ^ b ^ seed;
        int bits = Integer.bitCount(s);
        int acc = 596903291;
        int mix = bits ^ 0x2394057b;
        int t = mix + (mix + a);
        int u = t ^ (s >>> (t & 0x1f) ^ seed + 596903291);
        int w = s - (u + s + s * u);
        int x = u ^ Integer.rotateRight(w, w & 0x1f);
        for (int k = 0; k < 4; k++) {
            if (w >>> (x & 0x1f) == acc) {
                w += w * x - (x + a);
            } else {
                acc -= (w | x) ^ w & 0xe2 ^ acc - x;
            }
        }
        int y = x ^ (w - acc ^ (x + acc) * 945);
        // The absolute value is taken in long, where Math.abs(Integer.MIN_VALUE) is positive, and
        // a byte of state plus 1 is added, so both operands are at least 1 and the loop below ends
        // with a positive left.
        long left = Math.abs((long) a) + (w & 0xff) + 1L;
        long right = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            // Euclid's loop worked: left 12, right 8 gives rem 4, then (8, 4) gives rem 0, leaving
            // left 4, the gcd.
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int term, w ^ (rotateLeft(acc, 20) - y), is sign-extended before the XOR, so a
        // negative term flips the upper 32 bits of the gcd.
        return left ^ (w ^ Integer.rotateLeft(acc, 20) - y);
    }

    public byte[] transformBytes(byte[] data, int key) {
        int s = key ^ seed;
        int bits = Integer.bitCount(s);
        int acc = 596903206;
        int mix = bits ^ 0x23940526;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Bytes are sign-extended: 0xFF becomes -1, so a negative byte sets all high bits of
            // b.
            int b = data[i];
            // + binds tighter than &, so this is (mix + seed) & 3; only the values 2 and 3 run the
            // update.
            int sel = mix + seed & 3;
            if (sel != 0 && sel != 1) {
                mix -= (acc ^ acc) + (acc >> (mix & 0x1f));
            }
            int t = mix - b - (s - mix);
            int u = t ^ (t << (s & 0x1f)) - (t + s);
            acc = u - (((seed | mix) ^ mix & 0x8f) - (s - u));
            int w = mix + (acc + b) * 193;
            for (int k = 0; k < 2; k++) {
                acc = acc & 0x353 ^ (acc | b) ^ w * b;
                s -= ((acc | acc) ^ acc & 0x19c) - Integer.rotateRight(s, acc & 0x1f);
            }
            mix = w ^ (s >> (seed & 0x1f)) - (acc + w);
            // The cast keeps the low eight bits of the mixed value; the output is as long as the
            // capped input, at most 32 bytes.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) ^ s ^ mix);
        }
        return out;
    }

    public long checksumRows(int[][] grid) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 596903449;
        int mix = reversed ^ 0x23940619;
        int total = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < total; i++) {
            if (grid[i] == null) {
                continue;
            }
            int count = Math.min(grid[i].length, 16);
            for (int j = 0; j < count; j++) {
                // Rows are read left to right, the first 16 values of each; null rows are skipped.
                int v = grid[i][j];
                // When seed * mix equals acc under wrapping arithmetic, the value only supplies a
                // shift distance for acc; otherwise it is mixed into mix.
                if (seed * mix == acc) {
                    int shift = v & 0x1f;
                    acc = acc + (s >>> shift) + Integer.rotateRight(s, shift);
                } else {
                    mix = acc >> (s & 0x1f) ^ (acc + v) * 743;
                }
                int t = s + ((s + v) * 653 - ((mix | v) ^ mix & 0x32d));
                int u = mix + ((v + mix) * 711 ^ (t ^ t));
                s = t + (t - u);
                mix = u + (seed ^ acc);
            }
        }
        int out = Integer.rotateLeft(acc, 19) - mix;
        // High half from out ^ s, low half from acc, masked against sign extension.
        return ((long) (out ^ s) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    public long gcdCombine(int a, int b) {
        int s = a ^ b ^ seed;
        int t = Integer.reverseBytes(s) ^ 0x239404ea;
        int acc = 596903146 - (s + a ^ s - 596903146);
        int u = t >>> (acc & 0x1f);
        Integer.highestOneBit(s);
        for (int k = 0; k < 4; k++) {
            s ^= (Integer.bitCount(acc) ^ acc) - (s ^ acc);
        }
        int w = u ^ u + seed - Integer.rotateRight(acc, seed & 0x1f);
        int x = w - ((s + w) * 307 - (w + w));
        int y = s - (((acc | acc) ^ acc & 0x49) - (s + a) * 719);
        // Both operands are at least 1, for the same reasons as in gcdMix, so the loop ends with a
        // positive gcd.
        long left = Math.abs((long) a) + (y & 0xff) + 1L;
        long right = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int term, y ^ (rotateLeft(acc, 22) + x), is sign-extended before it is XORed into
        // the gcd.
        return left ^ (y ^ Integer.rotateLeft(acc, 22) + x);
    }

    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 596903094;
        int mix = reversed ^ 0x239404b6;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before the prefix is read.
        if (map == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        // Iterates in the input map's own order, which the LinkedHashMap output keeps.
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is encoded like the text
            // null.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Parsed as (s >> (mix & 0x1f)) & 3; the default label covers 2 and 3.
            switch (s >> (mix & 0x1f) & 3) {
                case 0:
                    acc ^= Integer.reverse(s) ^ acc;
                    break;
                case 1:
                    mix = Integer.rotateRight(acc, h & 0x1f) - seed * s;
                    break;
                default:
                    mix = (mix + acc) * 333 + Integer.rotateRight(s, h & 0x1f);
            }
            s ^= s - acc - Integer.rotateLeft(acc, s & 0x1f);
            int t = mix - Integer.rotateLeft(s, acc & 0x1f);
            mix = t - ((h ^ t) - (acc + acc));
            // The encoded key is prefix, key, then the mixed value as 1 to 8 lowercase hex digits
            // without leading zeros. If two entries encode to the same string, put keeps the later
            // value.
            String enc = pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 22) ^ s ^ mix);
            // A null value becomes the string "null".
            out.put(enc, String.valueOf(e.getValue()));
        }
        return out;
    }

    public long[] cumulativeLongs(int[] values) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 596903262;
        int mix = reversed ^ 0x2394055e;
        int total = values == null ? 0 : Math.min(values.length, 32);
        // Entry i holds the running total after i + 1 steps.
        long[] acc2 = new long[total];
        long acc3 = 0L;
        for (int i = 0; i < total; i++) {
            int v = values[i];
            int t = s ^ (s + seed ^ (acc ^ mix));
            mix -= t - seed ^ ((t | v) ^ t & 0x285);
            for (int k = 0; k < 3; k++) {
                mix += t ^ acc;
                t -= ((mix | k) ^ mix & 0x3a2) - (mix + t);
            }
            int u;
            if (v + mix == t) {
                acc += (seed | acc) ^ acc & 0x33c;
                u = t + (Integer.lowestOneBit(acc) ^ acc);
            } else {
                u = t - (acc + mix) * 381;
            }
            s = u + (Integer.highestOneBit(mix) ^ mix);
            // Subtracts this step's packed 64-bit value, with (rotateLeft(acc, 28) + mix) ^ s as
            // the high half, from the running total; long arithmetic wraps, so any count of steps
            // is defined.
            acc3 -= ((long) (Integer.rotateLeft(acc, 28) + mix ^ s) << 32) ^ (acc & 0xFFFFFFFFL);
            acc2[i] = acc3;
        }
        return acc2;
    }

    public byte[] scrambleBytes(byte[] data, int key) {
        int s = key ^ seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 596903202;
        int mix = reversed ^ 0x23940522;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int b = data[i];
            int t = mix - s * s;
            // Parsed as acc - (lowestOneBit(b) ^ s ^ (acc - t)).
            int u = acc - (Integer.lowestOneBit(b) ^ s ^ acc - t);
            if (((seed | u) ^ u & 0x6e) != s) {
                int w = u + (t ^ s);
                u = w - (Integer.reverseBytes(s) ^ w);
            } else {
                t -= s * t;
            }
            s -= t >> (b & 0x1f);
            mix = t ^ s * u;
            acc = u ^ (mix * mix ^ (s ^ u));
            // (acc * b) & 3 chooses; a zero byte makes the product 0 and so takes case 0.
            switch (acc * b & 3) {
                case 0:
                    mix -= (b ^ mix) + mix * acc;
                    break;
                case 1:
                    s -= Integer.bitCount(mix) ^ mix;
                    break;
                default:
                    acc ^= Integer.reverseBytes(s) ^ acc;
            }
            // Keeps the low eight bits of the mixed value; output length equals the capped input
            // length.
            out[i] = (byte) (Integer.rotateLeft(acc, 6) ^ s ^ mix);
        }
        return out;
    }

    public long[] cumulativeNegLongs(int[] values) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 596903227;
        int mix = bits ^ 0x2394053b;
        int total = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[total];
        long acc2 = 0L;
        for (int i = 0; i < total; i++) {
            int v = values[i];
            int t = acc - (mix ^ mix);
            for (int k = 0; k < 2; k++) {
                int u = (mix | mix) ^ mix & 0x129;
                s = u - (t - u);
            }
            int w = mix + (Integer.lowestOneBit(t) ^ mix);
            // The value enters only as a rotation distance, v & 0x1f, so inputs equal modulo 32,
            // such as 3 and 35, give the same step.
            int x = w ^ Integer.rotateRight(w, v & 0x1f);
            mix = x - (x - x);
            acc = (seed | mix) ^ mix & 0x3c3;
            // Same running subtraction as cumulativeLongs, with a rotation of 26 in the high half.
            acc2 -= ((long) (Integer.rotateLeft(acc, 26) + mix ^ s) << 32) ^ (acc & 0xFFFFFFFFL);
            result[i] = acc2;
        }
        return result;
    }

    public int[] sortIntsSelect(int[] values, boolean reversed) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 596902632;
        int mix = bits ^ 0x239402e8;
        int total = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[total];
        for (int i = 0; i < total; i++) {
            int v = values[i];
            int shift = v & 0x1f;
            int t = mix ^ ((mix + v) * 69 ^ Integer.rotateLeft(s, shift));
            int r = Integer.rotateRight(s, shift);
            s = (Integer.lowestOneBit(s) ^ acc) + r;
            // t + t is compared with acc under wrapping arithmetic; the first branch also updates
            // t before acc.
            if (t + t != acc) {
                t += (Integer.bitCount(seed) ^ t) + (Integer.reverse(s) ^ acc);
                acc += (seed | acc) ^ acc & 0x245;
            } else {
                acc = seed + t ^ t * t;
            }
            int[] terms = new int[4];
            mix = t - ((acc | acc) ^ acc & 0xe9) + ((seed | s) ^ s & 0x3c1);
            terms[0] = s - v;
            terms[1] = Integer.highestOneBit(acc) ^ s;
            terms[2] = (mix + s) * 903;
            terms[3] = seed ^ acc;
            for (int k = 0; k < 4; k++) {
                mix ^= seed * acc - Integer.rotateLeft(mix, terms[k] & 0x1f);
            }
            // Parsed as (rotateLeft(acc, 4) - mix) ^ s.
            arr[i] = Integer.rotateLeft(acc, 4) - mix ^ s;
        }
        // selection sort
        for (int i = 0; i < total; i++) {
            int min = i;
            for (int j = i + 1; j < total; j++) {
                // Finds the smallest remaining value, or the largest when reversed; the strict
                // comparison keeps the first such index. [3, 1, 2] becomes [1, 3, 2] after i = 0,
                // then [1, 2, 3] after i = 1.
                if (reversed ? arr[j] > arr[min] : arr[j] < arr[min]) {
                    min = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[min];
            arr[min] = tmp;
        }
        return arr;
    }

    public int[] transformInts(int[] values) {
        int reversed = Integer.reverseBytes(seed);
        int acc = 596903013;
        int mix = reversed ^ 0x23940465;
        int total = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[total];
        for (int i = 0; i < total; i++) {
            int v = values[i];
            // The input enters through mix here and again as rotation and shift distances below.
            int t = mix + (mix + v) * 241;
            int rot = Integer.rotateLeft(t, acc & 0x1f);
            mix = t + (t ^ rot);
            for (int k = 0; k < 3; k++) {
                mix += acc - v - Integer.rotateLeft(acc, v & 0x1f);
                rot -= mix * acc;
            }
            // The XOR is masked with 3; cases 0 and 1 update one word each, and the values 2 and 3
            // recompute acc.
            switch ((Integer.highestOneBit(v) ^ mix) & 3) {
                case 0:
                    rot -= acc >> (v & 0x1f) ^ rot * rot;
                    break;
                case 1:
                    acc -= Integer.lowestOneBit(seed) ^ acc;
                    break;
                default:
                    acc = (rot >>> (mix & 0x1f)) + (acc + mix) * 527;
                    break;
            }
            // Parsed as (rotateLeft(acc, 4) - mix) ^ rot; one output per kept input, with no
            // sorting.
            out[i] = Integer.rotateLeft(acc, 4) - mix ^ rot;
        }
        return out;
    }

    public int mixPair(int a, int b) {
        int s = b ^ a ^ seed;
        // a also feeds acc here and the final term, while b enters only through s.
        int acc = (Integer.reverse(s) ^ 0x23940278) - (596902520 + a) * 11;
        for (int k = 0; k < 2; k++) {
            acc ^= acc >>> (seed & 0x1f);
            s += Integer.reverseBytes(acc) ^ 0x23940278;
        }
        int t = s + ((Integer.reverseBytes(s) ^ s) + (acc + 596902520) * 439);
        // Parsed as (rotateLeft(596902520, 3) + acc) ^ (t - (((t | 0x23940278) ^ (t & 0x12f)) - (a
        // ^ 0x23940278))).
        return Integer.rotateLeft(596902520, 3) + acc ^ t - (((t | 0x23940278) ^ t & 0x12f) - (a ^ 0x23940278));
    }

    public int mixOne(int value) {
        int s = seed ^ value;
        int t = Integer.bitCount(s) ^ 0x23940383;
        int u = t ^ 596902787 * t - seed * t;
        for (int k = 0; k < 2; k++) {
            // Shifts s left by the value's low five bits each pass, so a value of 4 moves it 8
            // bits in total and 0 leaves it; bits pushed past 31 are lost.
            s <<= value & 0x1f;
            // u ^ (s ^ u) equals s, so u ends each pass as the shifted s.
            u ^= s ^ u;
        }
        // Parsed as (s - u) ^ (u << 3) ^ 0x23940383.
        int w = s - u ^ u << 3 ^ 0x23940383;
        return Integer.rotateLeft(w - ((seed + s) * 891 - (w + w)), 25) + u ^ s;
    }

    public int mixTwo(int value) {
        int s = seed ^ value;
        int t = (Integer.reverse(s) ^ 0x23940281) + (s ^ 0x23940281);
        // Built from constants only, so u is the same on every call.
        int u = Integer.bitCount(596902529) ^ 0x23940281;
        int w = 0x23940281 ^ Integer.reverse(value) ^ u;
        int x = w + ((Integer.reverseBytes(s) ^ s) + (w + value) * 657);
        // Arrow labels don't fall through, so only the matching branch runs.
        switch (s + s & 3) {
            case 0 -> t -= Integer.reverseBytes(seed) ^ t;
            case 1 -> s -= Integer.rotateLeft(x, value & 0x1f) ^ x * t;
            case 2 -> x += s ^ t;
            case 3 -> t += seed + s;
            default -> x += x >> (seed & 0x1f);
        }
        Integer.lowestOneBit(seed);
        Integer.highestOneBit(seed);
        for (int k = 0; k < 3; k++) {
            x += (x + s) * 957 - (s ^ t);
        }
        return Integer.rotateLeft((x * t ^ x - s ^ x) - (s - seed + (t + s) * 415), 13) - t ^ s;
    }

    public int[] sortIntsOrdered(int[] values, boolean reversed) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int acc = 596902842;
        int mix = bits ^ 0x239403ba;
        int total = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[total];
        for (int i = 0; i < total; i++) {
            int v = values[i];
            int shift = mix & 0x1f;
            // Parsed as s + ((s >>> shift) - rotateLeft(mix, s & 0x1f)).
            int t = s + ((s >>> shift) - Integer.rotateLeft(mix, s & 0x1f));
            s = t + (t ^ mix);
            if (Integer.rotateRight(mix, shift) != mix) {
                s -= (s ^ v) + mix * acc;
            } else {
                acc = (acc + mix) * 237 ^ s << 1;
            }
            acc = acc + (mix ^ v ^ (Integer.bitCount(mix) ^ mix)) ^ ((s | mix) ^ s & 0x153);
            // Parsed as (mix >> (v & 0x1f)) & 3; the default label covers 2 and 3.
            switch (mix >> (v & 0x1f) & 3) {
                case 0:
                    acc ^= s ^ mix ^ (mix ^ mix);
                    break;
                case 1:
                    mix ^= Integer.lowestOneBit(s) ^ mix;
                    break;
                default:
                    s = (Integer.reverseBytes(seed) ^ acc) + mix * mix;
                    break;
            }
            // Each derived value joins three state words; the selection sort below orders them as
            // in sortIntsSelect.
            arr[i] = Integer.rotateLeft(acc, 27) ^ s ^ mix;
        }
        // selection sort
        for (int i = 0; i < total; i++) {
            int min = i;
            for (int j = i + 1; j < total; j++) {
                if (reversed ? arr[j] > arr[min] : arr[j] < arr[min]) {
                    min = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[min];
            arr[min] = tmp;
        }
        return arr;
    }

    public long gcdWithMix(int a, int b) {
        int s = a ^ b ^ seed;
        int bits = Integer.bitCount(s);
        int acc = 596902945;
        int mix = bits ^ 0x23940421;
        // Compares as signed ints to choose whether a reshapes acc or s.
        if ((Integer.lowestOneBit(seed) ^ mix) < a) {
            int t = 0x23940421 ^ Integer.rotateRight(s, s & 0x1f) - (mix & 0x2d0 ^ (mix | a));
            acc = t - (t * a - (Integer.bitCount(seed) ^ t));
        } else {
            s += (Integer.reverse(seed) ^ 0x23940421) + mix * a;
        }
        int u = s - seed;
        int w = acc + (acc ^ acc);
        int x = u + (Integer.lowestOneBit(u) ^ w ^ u >>> (w & 0x1f));
        // Both operands are at least 1, so the loop ends with a positive gcd.
        long left = Math.abs((long) a) + (s & 0xff) + 1L;
        long right = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int term, s ^ (rotateLeft(w, 25) + x), is sign-extended before the XOR.
        return left ^ (s ^ Integer.rotateLeft(w, 25) + x);
    }

    public long[] cumulativeLongsFromInts(int[] values) {
        int s = seed;
        Integer.reverseBytes(s);
        int total = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[total];
        int acc = 596903025;
        long subArr = 0L;
        for (int i = 0; i < total; i++) {
            int v = values[i];
            int t = acc - v;
            acc += t - seed + Integer.rotateLeft(t, acc & 0x1f);
            // (s * acc) & 3 picks one of four updates.
            switch (s * acc & 3) {
                case 0:
                    s += (s | s) ^ s & 0x2f7;
                    break;
                case 1:
                    acc = Integer.lowestOneBit(acc) ^ t ^ s + s;
                    break;
                case 2:
                    s -= (s + v) * 185 - (seed + acc);
                    break;
                default:
                    acc ^= acc * seed + (acc - seed);
            }
            t += acc >> (v & 0x1f);
            acc = (acc >> (acc & 0x1f)) - (t >> (s & 0x1f));
            // Parsed as (s & 0x14) ^ (seed | s).
            s = s & 0x14 ^ (seed | s);
            // This running value XORs each packed step in instead of subtracting it, so entry i is
            // the XOR of steps 0 through i.
            subArr ^= ((long) (Integer.rotateLeft(acc, 16) + (t - (v + acc) * 413) ^ s) << 32) ^ (acc & 0xFFFFFFFFL);
            out[i] = subArr;
        }
        return out;
    }

    public long hashLongArray(long[] values) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int acc = 596903394;
        int mix = reversed ^ 0x239405e2;
        int total = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < total; i++) {
            long v = values[i];
            int part = (int) (v ^ v >>> 32);
            // Compares the wrapped square with mix: for any mix with absolute value up to 46340
            // the square doesn't wrap and the test fails, while mix = 65536 squares to 0 and takes
            // the first branch.
            if (mix * mix < mix) {
                acc += Integer.rotateRight(s, part & 0x1f) + (s ^ s);
                mix -= seed + s;
            } else {
                s -= mix >> (seed & 0x1f);
            }
            int t = s + (acc - mix ^ s * mix);
            // Parsed as (mix << (acc & 0x1f)) & 3; arrow labels don't fall through.
            switch (mix << (acc & 0x1f) & 3) {
                case 0 -> mix -= t - part;
                case 1 -> mix ^= ((acc | mix) ^ acc & 0x14e) + ((seed | acc) ^ acc & 0x100);
                case 2 -> acc += acc * acc;
                case 3 -> mix += mix ^ mix;
                default -> acc ^= acc + acc;
            }
            int shift = part & 0x1f;
            acc ^= acc ^ t ^ Integer.rotateLeft(acc, shift);
            s = t - ((t | t) ^ t & 0x9a);
            mix -= (part ^ acc) + Integer.rotateRight(mix, shift);
        }
        int out = Integer.rotateLeft(acc, 10) + mix;
        // High half from out ^ s, low half from acc, masked against sign extension.
        return ((long) (out ^ s) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    public long gcdPairMix(int a, int b) {
        int s = a ^ b ^ seed;
        int t = Integer.reverseBytes(s) ^ 0x239405eb;
        int u = 596903403 + (t + a);
        int w = s ^ (Integer.reverse(a) ^ t);
        int x = u - (Integer.highestOneBit(u) ^ t ^ (Integer.bitCount(u) ^ u));
        int y = t + (w - x - Integer.rotateLeft(x, t & 0x1f)) - (x * a - (w + x));
        int z;
        // A signed compare picks z's formula; z then supplies a byte of the second Euclid operand.
        if (y + seed <= x) {
            int r = x ^ w >>> (w & 0x1f);
            z = r ^ ((r | r) ^ r & 0x200);
        } else {
            z = x - (seed + y + (w - w));
        }
        long left = Math.abs((long) a) + (w & 0xff) + 1L;
        // Both operands are at least 1, so the loop ends with a positive gcd.
        long right = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int term, w ^ (rotateLeft(z, 8) - y), is sign-extended before the XOR.
        return left ^ (w ^ Integer.rotateLeft(z, 8) - y);
    }

    public int hashTextAlt(String text, int maxChars) {
        int s = maxChars ^ seed;
        int bits = Integer.bitCount(s);
        int acc = 596902862;
        int mix = bits ^ 0x239403ce;
        String text2 = text == null ? "" : text;
        int limit = Math.min(text2.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text2.charAt(i);
            int t = s - (Integer.bitCount(acc) ^ mix);
            // The char selects the branch through (t ^ c) & 3 and also supplies a shift distance
            // in case 0.
            switch ((t ^ c) & 3) {
                case 0 -> mix = mix >> (c & 0x1f) ^ (t + t) * 173;
                case 1 -> mix += t >> (seed & 0x1f);
                default -> acc ^= ((t | mix) ^ t & 0x363) - (seed + t);
            }
            s = t - ((Integer.highestOneBit(t) ^ mix) - (acc ^ t));
            acc -= mix << (s & 0x1f);
            int high = Integer.highestOneBit(acc) ^ acc;
            int u = mix + seed ^ high;
            if ((acc ^ acc) == 27) {
                acc = s * u + ((u | seed) ^ u & 0x28e);
                mix = u + (s + c + (c ^ s));
            } else {
                mix = u + (Integer.bitCount(seed) ^ u);
            }
        }
        // Folds acc and mix, then XORs in s, which holds the last char's state.
        int out = Integer.rotateLeft(acc, 30) + mix;
        return out ^ s;
    }

    public int mixText(String input, int maxChars) {
        int s = maxChars ^ seed;
        int reversed = Integer.reverse(s);
        int acc = 596903110;
        int mix = reversed ^ 0x239404c6;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // Two rounds per char; XOR with highestOneBit(t) clears t's top set bit, so t = 6
            // (binary 110) gives 2 (binary 010).
            for (int k = 0; k < 2; k++) {
                int t = s - ((acc | acc) ^ acc & 0x384);
                s = t ^ Integer.highestOneBit(t);
            }
            mix ^= mix * seed - (s + seed) * 237;
            int u = acc ^ ((acc | mix) ^ acc & 0x146);
            // The char enters the state only here, multiplied by mix.
            acc = u + (u - seed) + c * mix;
        }
        // Parsed as rotateLeft(acc, 27) ^ s ^ mix; an empty text returns the starting state folded
        // this way.
        return Integer.rotateLeft(acc, 27) ^ s ^ mix;
    }
}
