/*
 * Deterministic 32-bit mixing routines that turn ints, longs, doubles, strings, byte arrays, grids
 * and string maps into scrambled numbers, strings, buckets, sorted arrays or tagged keys. Each
 * method starts a fresh local state from the public key field, often XORed with an argument, plus
 * fixed constants. It runs rotate, shift, XOR and wrapping multiply rounds over that state and
 * ends with a rotate-and-combine expression that gives its result. No method assigns key or stamp,
 * so calls share no state except key, and one call never affects the next. Collection inputs are
 * capped (32 elements, 64 chars, 16x16 cells), entries past the cap are ignored, and null inputs
 * are read as empty. foldInt alone first passes its argument through MixHasher5.mixSeed.
 */
package app.hash80;

import app.hash29.MixHasher5;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic bit-mixing routines keyed by the mutable key field.
// Inputs are clamped to small sizes (32 elements, 64 chars, 16x16 grids).
public final class ScrambleHasher {
    /**
     * Read by every method, usually at entry and often again inside loops through a local copy.
     * Because the field is public and mutable, changing it changes every later result, and two
     * instances with the same key give identical outputs for identical inputs.
     */
    public int key;
    public final long stamp;

    /**
     * Sets the default key; an instance built here and one with key later set to the same value
     * behave the same.
     */
    public ScrambleHasher() {
        this.key = 870791;
        this.stamp = 372806418L;
    }

    // Scales each value by a factor derived from the running mix state.
    public double[] scaleDoubles(double[] values) {
        int seed = key;
        int reverse = Integer.reverse(seed);
        int x = 372806990;
        int y = reverse ^ 0x1638954e;
        // A null array gives an empty result, and arrays longer than 32 keep only their first 32
        // entries; the output length always equals this count.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The cast to int keeps only the low 32 bits of the IEEE bit pattern, so the sign,
            // exponent and upper mantissa do not enter the mix. For example, 1.0 and 2.0 both have
            // a low word of 0, so both give bits = 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            for (int r = 0; r < 2; r++) {
                // Int arithmetic wraps silently on overflow, which the mixing relies on; x*x here
                // is the wrapped 32-bit square.
                x = x - (x * x ^ y * y) ^ seed;
            }
            // Java binds & tighter than ^, and ^ tighter than |, so (y | y) ^ y & 0x102 reads as y
            // ^ (y & 0x102), which is y with bits 0x102 cleared. The same pattern recurs
            // throughout the file.
            seed += (y | y) ^ y & 0x102;
            y ^= (x | x) ^ x & 0x4a;
            // This is a signed comparison of wrapped values, so an overflow in seed + x can flip
            // which branch runs.
            if (seed + x < bits) {
                y -= seed - bits;
                x += Integer.reverse(x) ^ y;
            } else {
                // The two seed terms cancel, so this sets seed to Integer.reverseBytes(key)
                // outright.
                seed ^= Integer.reverseBytes(key) ^ seed;
            }
            // The shift amount is the low five bits of key (0..31), and >> keeps the sign of seed.
            x = (seed >> (key & 0x1f)) - (x + y);
            // The masked term lies in 0..127, so the multiplier is 1..128. The divisor is |y| + 1
            // computed in double, so it is at least 1 and stays finite even for Integer.MIN_VALUE.
            // With a masked term of 0 and y = 3, the value is scaled by 1/4. The sign of each
            // input is kept, zero stays zero, and NaN or infinity pass through.
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 12) ^ seed ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    // Emits up to 64 longs from a mix state seeded by n.
    public List<Long> generateLongs(int n) {
        // n seeds y as well as setting the count, so the first values for n = 3 and n = 4 normally
        // differ; a shorter list is not a prefix of a longer one.
        int y = key ^ n;
        int reverse = Integer.reverse(y);
        int x = 372806787;
        int z = reverse ^ 0x16389483;
        List<Long> list = new ArrayList<>();
        // Negative n gives an empty list, and n above 64 gives exactly 64 elements.
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            int t = Integer.rotateRight(x, x & 0x1f) - (x ^ Integer.bitCount(y));
            x = t + (y - t - t * y);
            z += y * z + (x + x) * 607;
            // By the & / ^ precedence, this is x with bits 0x13f cleared, XORed with (z + idx) *
            // 103, so the element index enters y here.
            y = (x | x) ^ x & 0x13f ^ (z + idx) * 103;
            int k = key;
            // The product is taken before & 3, so sel is the low two bits of (x + k) * 43, in
            // 0..3; it picks which of x, y or z gets an extra update.
            int sel = (x + k) * 43 & 3;
            if (sel != 0) {
                int rot;
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            z += Integer.rotateLeft(x, z & 0x1f);
                        } else {
                            z = y + y;
                        }
                    } else {
                        rot = Integer.rotateRight(x, k & 0x1f);
                        y -= rot;
                    }
                } else {
                    rot = Integer.lowestOneBit(z) ^ z;
                    y -= rot;
                }
            } else {
                x = z << (k & 0x1f) ^ (z + z) * 509 ^ x;
            }
            // The high word is (rotateLeft(x, 12) + z) ^ y, cast to long and shifted up 32. The
            // low word is x masked as a long, so a negative x does not sign-extend into the high
            // half: x = -1 adds 0x00000000FFFFFFFF, not all ones.
            list.add(Long.valueOf((long) (Integer.rotateLeft(x, 12) + z ^ y) << 32 ^ x & 0xffffffffL));
        }
        return list;
    }

    // Groups mixed values into 10 buckets, in first-seen bucket order.
    public Map<Integer, List<Integer>> bucketByTen(int[] values) {
        int seed = key;
        int reverse = Integer.reverse(seed);
        int x = 372806586;
        int y = reverse ^ 0x163893ba;
        // Null or empty input gives an empty map; only the first 32 values are bucketed.
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order they first receive a value, and buckets that
        // get nothing are absent rather than mapped to empty lists.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = x + Integer.rotateRight(x, v & 0x1f);
            // y ^ y is 0, so this is x = t - key * t, with the product wrapping.
            x = t - (key * t + (y ^ y));
            for (int r = 0; r < 4; r++) {
                // This test is redone on each of the four rounds because y changes in the else
                // branch, so the rounds can take different branches.
                if (key + y == seed) {
                    x -= (Integer.lowestOneBit(y) ^ seed) + key * x;
                } else {
                    y += y - r - (seed + r);
                }
            }
            int u = x + seed;
            // seed depends on the byte-reversed old seed and on the new x, so each element's
            // bucket depends on all elements before it.
            seed = Integer.reverseBytes(seed) ^ u;
            y = u ^ (seed + x) * 503;
            // Clearing the sign bit before % 10 keeps the bucket in 0..9; without the mask, for
            // example, -7 % 10 would give -7. A mixed value of 0x80000005 masks to 5 and lands in
            // bucket 5.
            int bucket = ((Integer.rotateLeft(x, 18) - y ^ seed) & 0x7fffffff) % 10;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The list holds v XORed with the freshly updated y, not v itself, so equal inputs at
            // different positions usually store different numbers.
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    /**
     * Returns one mixed int for each of the first 32 positions, and null gives an empty array. x,
     * y and seed carry over between iterations, so each output depends on its position and on the
     * state left by earlier positions.
     */
    public int[] mixInts(int[] values) {
        int seed = key;
        int reverse = Integer.reverse(seed);
        int x = 372806604;
        int y = reverse ^ 0x163893cc;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // Replaces x with x - x*x in wrapping arithmetic, so x evolves the same way on every
            // call regardless of the inputs.
            x -= x * x;
            int t = y + (key + y) * 739;
            int u = ((t | seed) ^ t & 0x2d) + (t + seed) * 617;
            Integer.rotateLeft(u, u & 0x1f);
            for (int r = 0; r < 4; r++) {
                seed ^= key * u;
            }
            // y folds together the current seed, key and this element's u and feeds the next
            // element's t.
            y = (key ^ seed) + u;
            // The output combines x rotated left by 20 with seed and y; only the low 32 bits
            // exist, so no packing step is needed.
            out[idx] = Integer.rotateLeft(x, 20) ^ seed ^ y;
        }
        return out;
    }

    // Mixes the values, then selection-sorts them.
    public int[] sortInts(int[] values, boolean descending) {
        int seed = key;
        int x = Integer.bitCount(seed) ^ 0x1638936d;
        // Null gives an empty array; more than 32 values keep the first 32.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            for (int r = 0; r < 3; r++) {
                x = seed >> 13;
            }
            int k = key;
            // Because * binds tighter than ^, this is x ^ (seed * k + k * constant).
            int t = x ^ seed * k + k * 372806509;
            for (int r = 0; r < 2; r++) {
                // u depends only on v and constants. Each pass overwrites seed, so the value kept
                // is the one computed with r = 1.
                int u = ((0x1638936d | v) ^ 0x225) - 45508;
                seed = u + (((u | u) ^ u & 0x235) + (t + r));
            }
            int w = (t + seed) * 197;
            // The w terms cancel, so x becomes Integer.bitCount(v), a number in 0..32; for v = 7,
            // x = 3.
            x = w ^ (Integer.bitCount(v) ^ w);
            // Subtraction binds tighter than ^, so this is (rotated constant - x) ^ seed, with x
            // being the popcount just computed.
            out[idx] = Integer.rotateLeft(372806509, 1) - x ^ seed;
        }
        // Selection sort over at most 32 mixed values; the descending flag only flips the
        // comparison. The inputs themselves are never sorted, only their mixed images.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // The comparison is strict, so among equal values the first one found stays best,
                // and a slot may be swapped with itself when best == i.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    // Running sums of per-element mixed longs.
    public long[] runningSums(int[] values) {
        int seed = key;
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 372807189;
        int y = reverseBytes ^ 0x16389615;
        // Null gives an empty array; only the first 32 values are used.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // Two passes with rem = 1 then rem = 0; the threshold tested against y - seed shrinks
            // on the second pass.
            for (int rem = 1; rem >= 0; rem--) {
                if (y - seed <= rem) {
                    // This is the only place v enters x; the other branch updates y from x
                    // instead.
                    x = Integer.reverseBytes(v) ^ y;
                } else {
                    y += y * y - x * rem;
                }
            }
            int t = y - ((seed | x) ^ seed & 0x39f);
            int u = t + (Integer.rotateLeft(t, t & 0x1f) ^ ((x | t) ^ x & 0x248));
            int k = key;
            // Every product and sum here wraps in 32 bits before y is used in the next step.
            y = (u ^ seed * k + (seed + seed) * 523) - ((Integer.highestOneBit(k) ^ seed) + (key + seed));
            x -= (y >>> (seed & 0x1f)) + Integer.rotateLeft(seed, x & 0x1f);
            // Each element contributes a packed long (high word from x, y and seed, low word x
            // unsigned), and total is the running sum, wrapping on long overflow. Packed values 5
            // then 7 give out = {5, 12}.
            total += (long) (Integer.rotateLeft(x, 5) - y ^ seed) << 32 ^ x & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    // Maps each char to a printable char in the range 32..95.
    public String scrambleText(String input) {
        int seed = key;
        int bitCount = Integer.bitCount(seed);
        int x = 372806929;
        int y = bitCount ^ 0x16389511;
        // A null input is read as the empty string, which yields "".
        if (input == null) {
            input = "";
        }
        // The result has exactly one char per input char, up to 64.
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(idx);
            // Both shift sources are rebuilt per char from the current x and seed, so the second
            // round's shift sees the x the first round produced.
            int[] shifts = {key * x, (seed + x) * 875};
            for (int r = 0; r < 2; r++) {
                int t = seed >> (shifts[r] & 0x1f);
                x = Integer.bitCount(x) ^ y ^ t;
            }
            // Integer.lowestOneBit(c) isolates the lowest set bit of the char code: 'A' (0x41)
            // gives 1, 'B' (0x42) gives 2, and '\0' gives 0.
            int u = y + (x + x) ^ (Integer.lowestOneBit(c) ^ x);
            // Subtracting c * u feeds the whole char code into seed, which carries into every
            // later char.
            seed -= c * u;
            y = u - (seed << (key & 0x1f));
            // The low six bits give 0..63, and adding 32 maps them to the ASCII range 32..95; 0
            // becomes a space and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(x, 5) ^ seed ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with key in straight-line code; the only branch compares a masked value of z
     * and r against the signed input.
     */
    public int mixInt(int in) {
        int y = key ^ in;
        int x = Integer.bitCount(y) ^ 0x163893fe;
        // Int arithmetic wraps, so z is defined for every input, including Integer.MIN_VALUE.
        int z = x - ((Integer.bitCount(x) ^ y) - Integer.rotateLeft(372806654, 30));
        int w = 372806654 - (Integer.highestOneBit(372806654) ^ z);
        int k = key;
        int r = y ^ (w + y) * 665 ^ (w ^ z ^ (z ^ k));
        // This reads as ((z | r) ^ (z & 0xcb)) < in, a signed comparison, so large negative inputs
        // take the else branch.
        if (((z | r) ^ z & 0xcb) < in) {
            // z - z is 0, so t = z - (w - in).
            int t = z - (w - in + (z - z));
            z = t - (w * r - (w ^ t));
        } else {
            r += Integer.rotateRight(z, k & 0x1f);
        }
        int u = Integer.highestOneBit(key) ^ z;
        // + binds tighter than ^, so the rotated term has u added before it is XORed with the
        // rest.
        return r ^ (key ^ r) ^ Integer.rotateLeft((w | u) ^ w & 0xdd, 11) + u;
    }

    // Mixes both inputs, then folds in the gcd of two derived positive values.
    public long combineGcd(int first, int second) {
        // Both arguments and key are XORed together here, so swapping first and second gives the
        // same starting x, but later steps use first alone.
        int x = first ^ second ^ key;
        int y = Integer.reverse(x) ^ 0x163894ef;
        int z = 372806895 - (x ^ 0x163894ef);
        int w = z + (z - first - x * y);
        int t = y - (y ^ w);
        int u = t + (t << (x & 0x1f));
        for (int r = 0; r < 2; r++) {
            // u * x == u holds, for example, when u is 0 or x is 1; it is tested again on the
            // second pass because x or w may have changed.
            if (u * x == u) {
                x ^= (key | x) ^ x & 0x388;
            } else {
                w -= Integer.reverse(key) ^ w;
            }
        }
        for (int r = 0; r < 4; r++) {
            // Both arguments enter w once per pass, through x and through first.
            w -= x + first;
            x = x & 0x2c4 ^ (x | w) ^ ((w | u) ^ w & 0x35e);
        }
        // Working in long lets Math.abs handle Integer.MIN_VALUE (giving 2147483648). Adding the
        // masked term (0..255) plus 1 makes both p and q at least 1, so the loop below never
        // divides by zero and ends with a positive gcd.
        long p = Math.abs((long) first) + (x & 0xff) + 1L;
        long q = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm. With p = 6 and q = 12: 6 % 12 = 6 gives (12, 6), then 12 % 6 = 0
        // gives (6, 0), so p = 6.
        while (q != 0L) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix sets all
        // 32 high bits of the result.
        return p ^ (x ^ Integer.rotateLeft(w, 9) ^ u);
    }

    // Groups mixed values into 12 buckets, ordered by bucket.
    public Map<Integer, List<Integer>> bucketByTwelve(int[] values) {
        int seed = key;
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 372806802;
        int y = reverseBytes ^ 0x16389492;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates buckets in ascending order (0..11), unlike bucketByTen's first-seen
        // order.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // This reads as ((y - (x >>> n)) | x) ^ (x & 0x3cd) ^ (bitCount(v) ^ seed), so both
            // the popcount of v and the running seed enter y.
            y = (y - (x >>> (x & 0x1f)) | x) ^ x & 0x3cd ^ (Integer.bitCount(v) ^ seed);
            x += Integer.rotateLeft(seed, y & 0x1f) + (seed + v) * 331;
            // seed is rebuilt from x, v and y * v, so each later bucket depends on every earlier
            // value.
            seed = x ^ v ^ y * v;
            for (int r = 0; r < 3; r++) {
                x ^= Integer.reverseBytes(x) ^ x ^ (y + y) * 835;
                y -= x - seed;
            }
            // 0x204 has no bits in the low two positions, so sel is simply y & 3.
            int sel = ((y | y) ^ y & 0x204) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // This reads as seed ^ (seed & 0x35) ^ (key + seed).
                    y = (seed | seed) ^ seed & 0x35 ^ key + seed;
                } else {
                    int k = key;
                    seed = (seed << (k & 0x1f)) - Integer.rotateLeft(x, k & 0x1f);
                }
            } else {
                y += y * v - (seed + seed);
            }
            // The masked, non-negative mix modulo 12 puts the bucket in 0..11.
            int bucket = ((Integer.rotateLeft(x, 14) ^ seed ^ y) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // As in bucketByTen, the stored number is v XORed with the updated y.
            list.add(Integer.valueOf(v ^ y));
        }
        return map;
    }

    // Returns the last index whose mixed value equals the target, or -1.
    public int findMatchIndex(int[] data, int target) {
        // target seeds y, so the same data gives different mix sequences for different targets.
        int y = key ^ target;
        int bitCount = Integer.bitCount(y);
        int x = 372806587;
        int z = bitCount ^ 0x163893bb;
        // Null or empty data returns -1 without mixing; only the first 32 entries are scanned.
        int count = data == null ? 0 : Math.min(data.length, 32);
        int result = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = data[idx];
            Integer.rotateLeft(y, y & 0x1f);
            for (int r = 0; r < 2; r++) {
                // Two passes of x = x - x*x; x evolves the same way on every call.
                x -= x * x;
            }
            int t = y ^ z + y;
            int k = key;
            // The shift uses only key's low five bits, and the subtraction t - k wraps.
            z = z + (t >>> (k & 0x1f)) - (t - k);
            // sel is (z ^ (x & ~... no, (z | x) ^ (z & 0x142)) & 3, which picks how z or x is
            // updated next.
            int sel = ((z | x) ^ z & 0x142) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        Integer.reverse(t);
                    }
                } else {
                    x = (t ^ z) + (x ^ Integer.lowestOneBit(k));
                }
            } else {
                // This is the only branch where the element v enters z directly; v always enters
                // through the rotation of y below.
                z -= t ^ v;
            }
            y = Integer.rotateLeft(z, v & 0x1f);
            // A match means the mixed state at this position equals target, not that data[idx]
            // equals target. Because result is overwritten, the last matching index wins.
            if ((Integer.rotateLeft(x, 20) ^ y ^ z) == target) {
                result = idx;
            }
        }
        return result;
    }

    // Maps each char to a printable char in the range 32..95.
    public String encodeChars(String input) {
        int seed = key;
        // The state here is just x and seed; there is no y.
        int x = Integer.reverse(seed) ^ 0x1638945f;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = input.charAt(idx);
            // The rotation amount depends only on key, and seed * seed wraps.
            x = Integer.rotateRight(x - (seed - x), key & 0x1f) ^ seed * seed;
            int t;
            // A signed comparison after a wrapping multiply, so it depends on the overflowed
            // product.
            if ((x + seed) * 675 <= seed) {
                t = seed - Integer.rotateLeft(x, c & 0x1f) ^ x;
            } else {
                t = seed ^ 0x7feb62be;
            }
            // The t terms cancel, so seed becomes the char code itself: after 'A', seed is 65. The
            // next char's mixing therefore depends on the previous char.
            seed = t ^ (c ^ t);
            // As in scrambleText, the six masked bits plus 32 keep every output char within
            // 32..95.
            sb.append((char) (((Integer.rotateLeft(372806751, 10) + x ^ seed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Returns the last index whose mixed value equals the target, or -1.
    public int indexOfMatch(int[] data, int target) {
        int y = key ^ target;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 372806728;
        // The start of z depends on target through y, so results are only comparable for the same
        // target.
        int z = reverseBytes ^ 0x16389448;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int result = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = data[idx];
            int t = z + (Integer.reverseBytes(x) ^ x);
            int k = key;
            z = t + y * k;
            // y is shifted left by its own low five bits before & 3. Any shift of 2 or more leaves
            // sel = 0, a shift of 1 gives 0 or 2, and only a shift of 0 can give 1 or 3.
            int sel = y << (y & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        y += Integer.rotateLeft(x, k & 0x1f) + (x ^ Integer.reverse(x));
                    } else {
                        Integer.highestOneBit(x);
                    }
                } else {
                    // Subtracting a multiple of 2x wraps in 32 bits.
                    y -= (x + x) * 815;
                }
            }
            x = (z + y) * 443 + y * z;
            // The ternary condition (x + 1) * 467 == x compares wrapped values. Otherwise y gains
            // (key + x) * 129 plus the popcount of z XORed with x.
            y += (x + 1) * 467 == x ? y << (x & 0x1f) : (key + x) * 129 + (Integer.bitCount(z) ^ x);
            // The match test compares the mixed state with target; the last matching position is
            // returned.
            if ((Integer.rotateLeft(x, 8) ^ y ^ z) == target) {
                result = idx;
            }
        }
        return result;
    }

    // Counts trimmed names suffixed with a mixed hex tag.
    public Map<String, Integer> countTaggedNames(String[] names) {
        int seed = key;
        int reverse = Integer.reverse(seed);
        int x = 372807066;
        int y = reverse ^ 0x1638959a;
        // Null arrays give an empty map; at most 32 names are counted.
        int count = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String name = names[idx];
            int hash;
            // Null names hash to 0 and later get a tag made of the hex suffix alone.
            if (name == null) {
                hash = 0;
            } else {
                hash = name.hashCode();
            }
            // The shift binds tighter than ^, so seed is shifted by x's low five bits before the
            // XOR.
            int t = y + (x * y ^ seed >> (x & 0x1f));
            int u = seed + ((seed | seed) ^ seed & 0x3bb);
            int k = key;
            int w = u ^ t - k;
            // y is reset from x shifted by the name's hash, so the name enters the state here.
            y = x >>> (hash & 0x1f);
            // - binds tighter than &, so sel = (x - k) & 3.
            int sel = x - k & 3;
            int tally = 1;
            if (sel != 0) {
                if (sel != 1) {
                    y = Integer.rotateLeft(y, w & 0x1f);
                } else {
                    x += (k + x) * 857 - ((y | y) ^ y & 0x181);
                }
            } else {
                x ^= Integer.lowestOneBit(hash) ^ y ^ x - y;
            }
            // A signed comparison of a wrapped product.
            if (y * 129 >= x) {
                w ^= (x + x) * 875 + Integer.rotateRight(x, key & 0x1f);
            } else {
                y -= (w << (x & 0x1f)) - (x - key);
            }
            // seed carries w, x and y to the next name, so a name's tag depends on the names
            // before it.
            seed = w + (x ^ y);
            String raw = names[idx];
            // The suffix is a 5-bit value (0..31) written as one or two lowercase hex digits, for
            // example " ab " with suffix 0x1a gives "ab1a". Different names can therefore meet on
            // one tag, such as "a" + "1f" and "a1" + "f".
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 15) + y ^ seed) & 0x1f);
            Integer previous = map.get(tag);
            if (previous != null) {
                // Repeated tags accumulate, so the map value counts how many names produced that
                // exact tag.
                tally = 1 + previous.intValue();
            }
            // Re-putting an existing key in a LinkedHashMap keeps its original position, so the
            // order is that of first appearance.
            map.put(tag, tally);
        }
        return map;
    }

    // Copies the map with keys rewritten as prefix + key + mixed hex tag.
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int seed = key;
        Integer.reverse(seed);
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result. A map that is not null is copied entry by entry in its
        // own iteration order.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            // A null prefix behaves like an empty one.
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            // parts is rebuilt for each entry; only seed carries over, so each new key's tag
            // depends on all entries before it.
            int[] parts = new int[3];
            Map.Entry<String, String> entry = iterator.next();
            // String.valueOf turns a null key into "null", so a null key is tagged like the text
            // "null".
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int t = Integer.lowestOneBit(seed) ^ seed;
            // seed is rewritten from its own bits and a constant before t is used, so the shift in
            // parts[0] uses the new seed.
            seed = seed & 0xa1 ^ (seed | 0x1638964d);
            parts[0] = t >> (seed & 0x1f);
            parts[1] = t >>> (t & 0x1f);
            parts[2] = (hash + 372807245) * 955;
            for (int r = 0; r < 3; r++) {
                // - binds tighter than ^, so each pass adds parts[r] ^ seed ^ (t - constant) to
                // seed.
                seed += parts[r] ^ seed ^ t - 372807245;
            }
            // Integer.toHexString prints the int unsigned, so the suffix has 1..8 hex digits. If
            // two source keys map to the same new key, put keeps the later value. Null values
            // become the text "null".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(372807245, 20) ^ seed ^ t),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Blends two ints with key into one int; sel chooses how z is formed, and the return folds
     * rotated x, z and y together.
     */
    public int blendPair(int first, int second) {
        int x = second ^ first ^ key;
        // * binds tighter than ^, so this is bitCount(x) ^ constant ^ (x * x).
        int y = Integer.bitCount(x) ^ 0x163896d7 ^ x * x;
        int k = key;
        int z = 0x163896d7 ^ (372807383 >>> (first & 0x1f) ^ y >>> (k & 0x1f));
        // sel is the low two bits of y with bits 0x83 cleared first; since 0x83 covers bits 0 and
        // 1, those bits come from y ^ (y & 0x83).
        int sel = ((y | y) ^ y & 0x83) & 3;
        if (sel != 0) {
            if (sel != 1) {
                // In this branch first enters z twice, through the shift above and directly here.
                z += Integer.rotateRight(y, x & 0x1f) - (z + first);
            } else {
                z = x >>> (k & 0x1f) ^ Integer.rotateRight(x, k & 0x1f);
            }
        } else {
            y += x ^ x;
        }
        // The first rotation amount is key's low five bits; the second term is z rotated by a
        // fixed 14.
        return Integer.rotateLeft(x + ((Integer.reverse(first) ^ y) - ((x | x) ^ x & 0x170)), key & 0x1f)
                ^ Integer.rotateLeft(z, 14) ^ y;
    }

    // Splits the text into pieces wherever the mix state says so.
    public List<String> scrambleString(String s) {
        int seed = key;
        int bitCount = Integer.bitCount(seed);
        int x = 372806667;
        int y = bitCount ^ 0x1638940b;
        // Null becomes "", which gives an empty list.
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(idx);
            // This reads as seed ^ ((x - c) - x * seed), so each char enters seed at once.
            int t = seed ^ x - c - x * seed;
            seed = t - (((t | x) ^ t & 0x253) - (y + c) * 213);
            for (int r = 0; r < 2; r++) {
                // Each pass overwrites seed, but the second pass rotates by the first pass's seed,
                // so both passes matter.
                seed = Integer.rotateLeft(x, seed & 0x1f) ^ (y + y) * 111;
            }
            y -= Integer.rotateLeft(x, key & 0x1f) - seed * seed;
            // y is shifted right unsigned by its own low five bits and then masked, so sel is
            // 0..3.
            int sel = y >>> (y & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    seed = key * x - seed * c;
                } else {
                    y += (seed + c) * 583;
                }
            } else {
                y -= x ^ seed;
            }
            x ^= (seed + y) * 367;
            builder.append(c);
            // A piece ends after the current char whenever bit 2 of the mix is 0. For "abc" with a
            // cut after 'b', the pieces are "ab" and "c", and joining the pieces always gives back
            // the first 64 chars.
            if (((Integer.rotateLeft(x, 3) ^ seed ^ y) & 4) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The leftover tail is added only when it is non-empty, so the list never holds an empty
        // string, and empty input gives an empty list.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Folds n with key into one int. The four-round loop depends only on key and constants, and n
     * enters through y and s.
     */
    public int foldBits(int n) {
        int y = key ^ n;
        int reverse = Integer.reverse(y);
        int x = 372807069;
        int z = reverse ^ 0x1638959d;
        for (int rem = 3; rem >= 0; rem--) {
            // x shrinks by its own arithmetic right shift by key's low five bits each round; with
            // a shift of 0 it becomes 0.
            x -= x >> (key & 0x1f);
            // rem runs 3, 2, 1, 0, so z loses x shifted by 3, then 2, then 1, then 0.
            z -= x >> (rem & 0x1f);
        }
        int t = x - ((y + y) * 19 ^ y - y);
        int u = z - (y + t ^ (y ^ z));
        int w = t - (u >> (t & 0x1f));
        // & binds tighter than ^, so this is (key | u) ^ (u & 0x355).
        int s = (y + n) * 769 - ((key | u) ^ u & 0x355);
        return Integer.rotateLeft(w + (w ^ s), 15) - u ^ s;
    }

    // Mixes both inputs, then folds in the gcd of two derived positive values.
    public long combineGcdShift(int first, int second) {
        // first and second are symmetric here; later steps use first on its own.
        int x = first ^ second ^ key;
        int bitCount = Integer.bitCount(x);
        int y = 372807143;
        int z = bitCount ^ 0x163895e7;
        for (int r = 0; r < 4; r++) {
            // Each round XORs x with 2x, and y accumulates z * x with wrapping.
            x ^= x + x;
            y += z * x;
        }
        int t = y + (x ^ first);
        // z ^ z is 0, so u = x.
        int u = x + (z ^ z);
        for (int r = 0; r < 4; r++) {
            int w = t - ((u >>> (u & 0x1f)) - Integer.rotateRight(t, first & 0x1f));
            // t is rebuilt from key, z and w; first enters the loop only as the rotation amount
            // inside w.
            t = (key + z) * 569 - (w + z) * 659;
        }
        int s = t - u;
        // Both gcd operands are at least 1 for any int inputs, as in combineGcd.
        long p = Math.abs((long) first) + (u & 0xff) + 1L;
        long q = Math.abs((long) second) + (s & 0xff) + 1L;
        while (q != 0L) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        // - binds tighter than ^, so this is p ^ (u ^ (rotateLeft(s, 12) - z)), with the int
        // sign-extended to long.
        return p ^ (u ^ Integer.rotateLeft(s, 12) - z);
    }

    // Running differences of per-element mixed longs.
    public long[] runningDifferences(int[] values) {
        int seed = key;
        int reverse = Integer.reverse(seed);
        int x = 372806736;
        int y = reverse ^ 0x16389450;
        // Null gives an empty array; only the first 32 values are used.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            for (int r = 0; r < 2; r++) {
                // v enters only as the rotation amount of y, so values with the same low five bits
                // behave alike in this step.
                int step = x - (Integer.rotateRight(y, v & 0x1f) + (seed - x));
                x = step + (step + seed);
            }
            int[] parts = new int[4];
            int t = x + (Integer.lowestOneBit(x) ^ y);
            int u = seed + (Integer.reverseBytes(seed) ^ seed);
            // The left shift of u by its own low bits can discard most of u, and the result wraps.
            seed = u + ((Integer.reverse(key) ^ t) - (u << (u & 0x1f)));
            parts[0] = seed - t;
            parts[1] = key * t;
            parts[2] = (y + seed) * 991;
            parts[3] = seed * t;
            for (int r = 0; r < 4; r++) {
                // This reads as y ^ highestOneBit(parts[r]) ^ (seed + t); each part adds at most
                // one set bit before seed + t is folded in.
                y = y ^ Integer.highestOneBit(parts[r]) ^ seed + t;
            }
            x = t - ((key | seed) ^ seed & 0x2d8);
            // total subtracts each packed long, so out[0] is the negation of the first packed
            // value (with wrap). Packed values 5 then 7 give out = {-5, -12}.
            total -= (long) (Integer.rotateLeft(x, 18) - y ^ seed) << 32 ^ x & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Starts from MixHasher5.mixSeed(x), using a new instance per call, and mixes that with key.
     * hashed also picks the shift amount in the else branch.
     */
    public int foldInt(int x) {
        int hashed = new MixHasher5().mixSeed(x);
        int y = key ^ hashed;
        int h = 0x16389433 ^ Integer.reverseBytes(y);
        int t = y + h;
        // + binds tighter than &, so the whole sum is masked to 0..31 and used as a shift.
        int shift = t + ((t | t) ^ t & 0x3a ^ h >> (key & 0x1f)) & 0x1f;
        // Which of the two expressions is added to y depends on whether y >>> shift is below 2, a
        // signed comparison.
        int z = y + (y >>> shift < 2 ? (y >> shift) - (Integer.highestOneBit(h) ^ y) : h >>> (hashed & 0x1f));
        return Integer.rotateLeft(Integer.reverseBytes(key) ^ h, 27) ^ z ^ h;
    }

    // Emits up to 64 longs from a mix state seeded by n.
    public List<Long> generateLongList(int n) {
        int y = key ^ n;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 372806587;
        int z = reverseBytes ^ 0x163893bb;
        List<Long> out = new ArrayList<>();
        // Negative n gives an empty list; n above 64 gives 64 elements.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // j counts down from count - 1 to 0, so in the sel == 3 branch later elements XOR
            // smaller numbers into z.
            int j = count - 1 - i;
            int rot = Integer.rotateLeft(x, key & 0x1f);
            int rounds = 3;
            // sel is the low two bits of x rotated by key's low five bits.
            int sel = rot & 3;
            if (sel != 0) {
                int t;
                if (sel != 1) {
                    if (sel == 2) {
                        y ^= y >> (y & 0x1f);
                    } else if (sel == 3) {
                        z ^= j;
                    } else {
                        t = z >>> (x & 0x1f);
                        x -= t;
                    }
                } else {
                    t = ((y | x) ^ y & 0x17f) - (Integer.bitCount(key) ^ x);
                    x -= t;
                }
            } else {
                x ^= key;
            }
            x ^= x + z ^ key * y;
            z -= y >>> (x & 0x1f);
            // The do-while runs exactly three times, with rounds = 3, 2, 1, and the else branch
            // shifts x left by that round number.
            do {
                if ((Integer.lowestOneBit(z) ^ z) > 12) {
                    x -= Integer.rotateLeft(x, y & 0x1f);
                } else {
                    z += x << (rounds & 0x1f) ^ Integer.rotateLeft(z, key & 0x1f);
                }
            } while (--rounds > 0);
            // This reads as (y | x) ^ (x & 0x2d8).
            y = (y | x) ^ x & 0x2d8;
            // As in generateLongs, the high word is the mix and the low word is x without sign
            // extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 28) ^ y ^ z) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of s together with n and key into one int. A null s is read as "",
     * so the result then depends only on n and key.
     */
    public int hashWithSeed(String s, int n) {
        int y = n ^ key;
        int reverse = Integer.reverse(y);
        int x = 372806658;
        int z = reverse ^ 0x16389402;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(idx);
            for (int r = 0; r < 4; r++) {
                // Each of the four rounds recomputes z from y and the previous z, with shift
                // amounts taken from z and x.
                z = (y >>> (z & 0x1f)) + (z << (x & 0x1f));
            }
            // The char is widened to int, so x * c wraps in 32 bits.
            y ^= x * c;
            int t = z ^ (x ^ z) + (x + z);
            // t ^ t is 0, so this is x += x >> (c & 0x1f): the char's low five bits choose the
            // shift.
            x += t ^ t ^ x >> (c & 0x1f);
            int k = key;
            int u = t - (k ^ y ^ (t ^ k));
            // This reads as u + ((c | u) ^ (u & 0x1e5)), so the char enters z a second time.
            z = u + ((c | u) ^ u & 0x1e5);
        }
        return Integer.rotateLeft(x, 6) + z ^ y;
    }

    // Copies the map with keys rewritten as prefix + key + mixed hex tag.
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int seed = key;
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 372806520;
        int y = reverseBytes ^ 0x16389378;
        // A null map returns this empty result immediately.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // seed, x and y are never reset between entries, so each key's suffix depends on every
        // earlier key in the source map's iteration order.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int k = key;
            // The hash of the key's text, including "null" for a null key, drives y and seed.
            y += (seed ^ hash) + ((seed | k) ^ seed & 0x3db);
            seed -= y - hash;
            int t = (y ^ seed) - (y >>> (x & 0x1f));
            x = seed - seed ^ (t ^ hash) ^ t ^ k + seed;
            for (int r = 0; r < 3; r++) {
                // A signed test, so any negative (y ^ x) also satisfies it.
                if ((y ^ x) < 30) {
                    seed += seed + hash;
                } else {
                    x ^= key + seed;
                }
            }
            // - binds tighter than &, so sel = (seed - y) & 3.
            int sel = seed - y & 3;
            if (sel != 0) {
                int u;
                if (sel != 1) {
                    if (sel == 2) {
                        y ^= y + y ^ (Integer.bitCount(x) ^ x);
                    } else if (sel != 3) {
                        seed ^= hash ^ seed ^ Integer.rotateLeft(seed, hash & 0x1f);
                    } else {
                        u = hash ^ y ^ y << (seed & 0x1f);
                        x ^= u;
                    }
                } else {
                    u = y ^ y;
                    x ^= u;
                }
            } else {
                seed += seed ^ seed ^ (Integer.reverseBytes(x) ^ y);
            }
            // The suffix is the full int in unsigned hex, 1..8 digits (for example -1 gives
            // "ffffffff"). Keys that collide keep the later value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(x, 20) + y ^ seed), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes n with key into one int. The loop XORs y into x twice, so y cancels there, and x ends
     * as the constant XOR parts[0] XOR parts[1].
     */
    public int mixSeeded(int n) {
        int[] parts = new int[2];
        int y = key ^ n;
        int bitCount = Integer.bitCount(y);
        int x = 372807039;
        parts[0] = ((bitCount ^ 0x1638957f) + n) * 995;
        parts[1] = 372807039 * n;
        for (int r = 0; r < 2; r++) {
            x ^= parts[r] ^ y;
        }
        int t = x + (y + x) * 485;
        int u = t + y - (t >> (y & 0x1f));
        // + binds tighter than ^; t ^ t is 0, so the middle term is y + n * u.
        return Integer.rotateLeft(t, 17) ^ y + (n * u - (t ^ t)) ^ u;
    }

    // Counts trimmed names suffixed with a mixed hex tag.
    public Map<String, Integer> countTaggedStrings(String[] names) {
        int seed = key;
        int reverse = Integer.reverse(seed);
        int x = 372806447;
        int y = reverse ^ 0x1638932f;
        // Null gives an empty map; at most 32 names are counted.
        int count = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String name = names[idx];
            int hash;
            if (name == null) {
                hash = 0;
            } else {
                hash = name.hashCode();
            }
            for (int r = 0; r < 3; r++) {
                // The byte-reversed hash is added to x on each of the three rounds, so repeated
                // rounds stack its effect.
                x += Integer.reverseBytes(hash) ^ y;
                // The seed terms cancel, so seed becomes lowestOneBit(x) ^ (x - oldSeed).
                seed ^= Integer.lowestOneBit(x) ^ seed ^ x - seed;
            }
            int k = key;
            int t = y ^ (y ^ k) - (y << (k & 0x1f));
            int u = x * k + Integer.rotateRight(t - (t - x), k & 0x1f);
            // u - key >= u is a signed test that holds when key is not positive, or when the
            // subtraction wraps for u near Integer.MIN_VALUE.
            if (u - key >= u) {
                seed = u >>> (seed & 0x1f) ^ x * u;
                x -= Integer.lowestOneBit(seed) ^ x;
            } else {
                u = seed >>> (u & 0x1f);
            }
            // The name's highest set hash bit and seed set the next y, so the tag of each name
            // depends on the names before it.
            y = (Integer.highestOneBit(hash) ^ seed) + (u >> (key & 0x1f));
            String raw = names[idx];
            // As in countTaggedNames, the suffix is one or two hex digits from a 5-bit mix, and
            // null names contribute only the suffix.
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 13) ^ seed ^ y) & 0x1f);
            Integer previous = map.get(tag);
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            // Repeated tags raise the count; LinkedHashMap keeps the position of a tag's first
            // appearance.
            map.put(tag, tally);
        }
        return map;
    }

    // Returns the last index whose mixed value equals the target, or -1.
    public int locateMatch(int[] data, int target) {
        int y = key ^ target;
        int reverse = Integer.reverse(y);
        int x = 372807274;
        int z = reverse ^ 0x1638966a;
        // Null or empty data returns -1 without mixing.
        int count = data == null ? 0 : Math.min(data.length, 32);
        int result = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = data[idx];
            for (int r = 0; r < 3; r++) {
                int k = key;
                // z and y are updated three times per element using x and key only, before v is
                // read.
                z = z * x + x * k;
                y ^= ((x | z) ^ x & 0x256) + (Integer.highestOneBit(k) ^ y);
            }
            int t = y >>> (v & 0x1f);
            int k = key;
            // A signed comparison; t - k can wrap.
            if (t - k < v) {
                y = t + (k + z);
                x -= (x + z) * 573 - ((z | y) ^ z & 0x28);
            } else {
                // y takes t plus the byte-reversed element XORed with t.
                y = t + (Integer.reverseBytes(v) ^ t);
            }
            z = z * z - (key + x);
            int u = x - x * z;
            // - binds tighter than ^, so x = u ^ (u - v).
            x = u ^ u - v;
            // The last position whose mixed state equals target is returned, or -1 if there is
            // none.
            if ((Integer.rotateLeft(x, 26) - z ^ y) == target) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Mixes two ints with key into one int. The parameters x and y are used only at entry, and the
     * locals h and z do the mixing.
     */
    public int mixPair(int x, int y) {
        int acc = x ^ y ^ key;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 372807028;
        int z = reverseBytes ^ 0x16389574;
        for (int pass = 0; pass < 1; pass++) {
            // A signed test on a wrapped product; the single pass runs this choice once.
            if (acc * z < 9) {
                z ^= (z | acc) ^ z & 0x3a8;
            } else {
                z = (acc + 372807028) * 519;
            }
        }
        int t = z + (Integer.reverse(372807028) ^ acc ^ z - key);
        int u = t + acc;
        for (int r = 0; r < 4; r++) {
            // (h | h) ^ h & 0x13a is h with bits 0x13a cleared, so the first pass leaves h & 0x13a
            // and the later passes subtract 0.
            h -= (h | h) ^ h & 0x13a;
        }
        // Both the plain and the byte-reversed acc enter w, so every byte of the inputs reaches
        // the result.
        int w = h + (u + (Integer.reverseBytes(acc) ^ acc));
        int mix = w ^ (Integer.rotateRight(w, t & 0x1f) ^ acc * t);
        int q = t ^ key * t;
        // + binds tighter than ^, so this is acc ^ (rotateLeft(mix, 25) + q).
        return acc ^ Integer.rotateLeft(mix, 25) + q;
    }

    // Returns the last index whose mixed value equals the target, or -1.
    public int scanForMatch(int[] data, int target) {
        int y = key ^ target;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 372807043;
        int z = reverseBytes ^ 0x16389583;
        // Null or empty data returns -1; only the first 32 entries are scanned.
        int count = data == null ? 0 : Math.min(data.length, 32);
        int result = -1;
        for (int idx = 0; idx < count; idx++) {
            int v = data[idx];
            int t = y - (z >> (x & 0x1f));
            int u = z + ((Integer.highestOneBit(t) ^ x) + (Integer.lowestOneBit(z) ^ t));
            // v enters only as a rotation amount here and in no other step, so elements with the
            // same low five bits behave alike.
            if (Integer.rotateLeft(x, v & 0x1f) >= t) {
                t = (key + u) * 847 + (u + x);
            } else {
                // The u terms cancel, so u becomes x.
                u ^= x ^ u;
            }
            for (int r = 0; r < 3; r++) {
                // Each round adds x to t, then XORs t with its own bit reversal.
                t = t + x ^ (Integer.reverse(t) ^ t);
            }
            x += t >> (t & 0x1f);
            // The u terms reduce to u + x, so y = t ^ (u + x).
            y = t ^ (u - u ^ u + x);
            // - binds tighter than ^, so z = u ^ (y - key).
            z = u ^ y - key;
            // A match records the index, so the last match wins.
            if ((Integer.rotateLeft(x, 26) + z ^ y) == target) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Mixes n with key into one int; whether x is rebuilt depends on a signed test of n times a
     * constant.
     */
    public int mixBranch(int n) {
        int y = key ^ n;
        int reverse = Integer.reverse(y);
        int x = 372807322;
        int z = reverse ^ 0x1638969a ^ Integer.rotateLeft(y, n & 0x1f);
        int k = key;
        int t = z + ((372807322 + y) * 103 ^ z - k);
        // The product wraps, so the test depends on the overflowed value, not on the true product.
        if (n * 372807322 > 27) {
            x = 0x1638969a ^ (t ^ k);
            Integer.reverse(y);
        }
        for (int r = 0; r < 2; r++) {}
        // u = t * (key + 1) in wrapping arithmetic.
        int u = t + key * t;
        return ((u | x) ^ u & 0xd5) + (x ^ u) ^ Integer.rotateLeft(x, 3) + u;
    }

    /**
     * Hashes the first 64 chars of s with n and key. A null s is read as "", which leaves the
     * starting x, y and z.
     */
    public int hashString(String s, int n) {
        int y = n ^ key;
        int bitCount = Integer.bitCount(y);
        int x = 372807030;
        int z = bitCount ^ 0x16389576;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(idx);
            // y is shifted right unsigned by its own low five bits, so t is y shrunk by a
            // data-dependent amount.
            int t = y >>> (y & 0x1f);
            for (int r = 0; r < 3; r++) {
                // Each of the three rounds updates t and z from each other, so z accumulates x * t
                // three times.
                t ^= z - key;
                z += x * t;
            }
            // x - x is 0, so x becomes t minus the char code.
            x = t - c - (x - x);
            y = z - t + (x + x) * 623;
        }
        return Integer.rotateLeft(x, 28) ^ y ^ z;
    }

    /**
     * Spreads one int with key. The loop recomputes mix from the same w on every pass, so the
     * value after four passes equals the value after one.
     */
    public int spreadInt(int x) {
        int acc = key ^ x;
        int h = Integer.bitCount(acc) ^ 0x16389391;
        int k = key;
        // & binds tighter than ^, so the first term is (h | k) ^ (h & 0x7f); the second multiplies
        // by key.
        int mix = ((h | k) ^ h & 0x7f) + (x + 372806545 ^ acc) * k;
        int w = (h + k) * 385 + (372806545 - k);
        for (int i = 0; i < 4; i++) {
            int sq = w * w;
            mix = (sq >> (sq & 0x1f) ^ (Integer.bitCount(w) ^ w)) + sq;
        }
        // The final value subtracts h less a masked blend of w and mix from w rotated by 6, then
        // XORs with mix.
        return Integer.rotateLeft(w, 6) - (h - ((w | w) ^ w & 0x18a ^ ((w | mix) ^ w & 0x216))) ^ mix;
    }

    // Walks the first 64 chars backwards and adds weights into 11 slots.
    public int[] histogramChars(String text) {
        int seed = key;
        int reverse = Integer.reverse(seed);
        int x = 372807346;
        int y = reverse ^ 0x163896b2;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        // The histogram always has 11 slots, and slots no char reaches stay 0.
        int[] counts = new int[11];
        for (int idx = 0; idx < limit; idx++) {
            // idx 0 reads the char at limit - 1, so only the first 64 chars are used, walked from
            // the last one back.
            char c = text.charAt(limit - 1 - idx);
            int k = key;
            // sel is bits of seed shifted right by key's low five bits, masked to 0..3.
            int sel = seed >> (k & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            y += k ^ y;
                        } else {
                            y ^= Integer.reverse(seed) ^ x ^ seed - y;
                        }
                    } else {
                        x ^= k ^ y ^ seed - x;
                    }
                } else {
                    // seed - (seed + x) is -x, so this sets seed to -x.
                    seed -= seed + x;
                }
            } else {
                x += (k | x) ^ x & 0x159 ^ y * seed;
            }
            int t = y - ((seed | c) ^ seed & 0x3d1 ^ (y ^ c));
            int u = seed ^ t + seed - (x >> (x & 0x1f));
            int w;
            // A signed test that holds when t <= 0, unless t + u wraps.
            if (t + u <= u) {
                w = t >>> (key & 0x1f);
            } else {
                w = t - key * x;
            }
            // seed is reset from x and the current char, which links each slot choice to the
            // previous char.
            seed = x - c;
            y = w ^ x - w - (Integer.highestOneBit(c) ^ seed);
            // Each char adds a weight of 1..4 to one of slots 0..10, so the counts total between
            // limit and 4 * limit; for "ab" the sum is 2..8.
            counts[((Integer.rotateLeft(x, 9) - y ^ seed) & 0x7fffffff) % 11] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps up to 32 ints to mixed ints in place order. x, y and seed carry across elements, and
     * null gives an empty array.
     */
    public int[] scrambleInts(int[] values) {
        int seed = key;
        int reverse = Integer.reverse(seed);
        int x = 372806861;
        int y = reverse ^ 0x163894cd;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // seed - ((y ^ x) - (y - key)), wrapping, starts each element's mix.
            int t = seed - ((y ^ x) - (y - key));
            int rot = Integer.rotateLeft(y, t & 0x1f);
            int k = key;
            x = x - (rot - ((y | k) ^ y & 0x336)) - k;
            for (int r = 0; r < 3; r++) {
                // Three rounds of y = y - y*y, each also pulling x down by t rotated right by
                // key's low five bits.
                y -= y * y;
                x -= Integer.rotateRight(t, key & 0x1f);
            }
            int sel = 3 & (t + t) * 773;
            int step;
            if (sel != 0) {
                if (sel != 1) {
                    y += (Integer.highestOneBit(t) ^ t) + (Integer.highestOneBit(x) ^ t);
                } else {
                    step = x - t - ((key | t) ^ t & 0x379);
                    x += step;
                }
            } else {
                step = key;
                x += step;
            }
            // seed carries t and x ^ y to the next element.
            seed = t + (x ^ y);
            // - binds tighter than ^, so the output is (rotateLeft(x, 2) - y) ^ seed.
            out[idx] = Integer.rotateLeft(x, 2) - y ^ seed;
        }
        return out;
    }

    // Folds the values, last first, into one long.
    public long foldLongs(long[] values) {
        int seed = key;
        int bitCount = Integer.bitCount(seed);
        int x = 372806903;
        int y = bitCount ^ 0x163894f7;
        // Null and empty arrays both skip the loop and return the packed starting state; only the
        // last... no, only the first 32 entries are folded.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            // idx 0 reads the entry at count - 1, so folding starts from the last element taken.
            long value = values[count - 1 - idx];
            // XORs the high and low halves, so 0x0000000100000002 folds to 3 and swapping the
            // halves gives the same int.
            int folded = (int) (value ^ value >>> 32);
            // A signed test on x - folded, which can wrap.
            if (x - folded >= 20) {
                y = x + x;
                x += key ^ seed ^ (Integer.bitCount(folded) ^ x);
            } else {
                seed -= ((y | x) ^ y & 0x30b) - (x + y);
            }
            int t = x ^ x * folded;
            int u = seed - ((t | folded) ^ t & 0x326);
            x = t + (u + t);
            // seed is u shifted right unsigned by folded's low five bits, XORed with u.
            seed = u ^ u >>> (folded & 0x1f);
        }
        // The high word is (rotateLeft(x, 10) - y) ^ seed, and the low word is x without sign
        // extension.
        return (long) (Integer.rotateLeft(x, 10) - y ^ seed) << 32 ^ x & 0xffffffffL;
    }

    // Emits one printable char (32..95) per input char; the chars themselves are not mixed in.
    public String encodeString(String s) {
        int seed = key;
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 372806994;
        int y = reverseBytes ^ 0x16389552;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // The char is read but its value is not kept; only the count of chars matters.
            s.charAt(idx);
            int t = x - ((Integer.bitCount(seed) ^ y) + (Integer.reverse(y) ^ y));
            for (int r = 0; r < 3; r++) {
                // On the r = 0 pass the test is 0 >= y, so it holds when y is not positive.
                if (t * r >= y) {
                    y = Integer.rotateLeft(y, t & 0x1f) ^ ((seed | y) ^ seed & 0x3d2);
                } else {
                    y -= y ^ t;
                }
            }
            // u is three times seed, wrapping.
            int u = seed + (seed + seed);
            int w = ((y | y) ^ y & 0x2bc) + (key + u);
            x = w + (u - w ^ w * w);
            // y - y is 0, so seed = u, which is three times the previous seed; seed therefore
            // never depends on y.
            seed = u ^ y - y;
            // The six masked bits plus 32 keep each char within 32..95.
            sb.append((char) (((Integer.rotateLeft(x, 5) - y ^ seed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Folds up to 16x16 cells, each row read right to left, into one long.
    public long foldMatrix(int[][] grid) {
        int seed = key;
        int reverse = Integer.reverse(seed);
        int x = 372806510;
        int y = reverse ^ 0x1638936e;
        // A null grid gives the packed starting state; at most 16 rows are read.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Null rows are skipped without changing the state, and rows may have different
            // lengths.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads grid[r] again rather than row; cells are taken right to left within the
                // first cols entries.
                int v = grid[r][cols - 1 - c];
                int shift = v & 0x1f;
                int t = y + ((y >>> shift) - (x + v));
                // x loses itself shifted left by the cell's low five bits; a shift of 0 zeroes x.
                x -= x << shift;
                // sel depends only on key and seed, not on the cell.
                int sel = key * seed & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        if (sel != 2) {
                            if (sel != 3) {
                                t ^= t + x;
                            } else {
                                t += t - seed;
                            }
                        } else {
                            seed = (x ^ seed) - (Integer.lowestOneBit(seed) ^ x);
                        }
                    } else {
                        t -= (seed ^ seed) + (t - x);
                    }
                } else {
                    seed ^= t - v;
                }
                int u = t - Integer.rotateLeft(x, shift);
                for (int round = 0; round < 4; round++) {
                    // Tested on every round, since either branch changes x or seed.
                    if (x - seed != seed) {
                        x ^= seed - key - (Integer.bitCount(x) ^ x);
                    } else {
                        seed ^= (seed + round) * 193 ^ (Integer.bitCount(x) ^ x);
                    }
                }
                // The cell value enters y through (v + seed) * 317, so every later cell's t
                // depends on it.
                y = u ^ ((v + seed) * 317 ^ seed * seed);
            }
        }
        // The packing is the same as in foldLongs, with x rotated by 3.
        return (long) (Integer.rotateLeft(x, 3) ^ seed ^ y) << 32 ^ x & 0xffffffffL;
    }

    // Copies the map with keys rewritten as prefix + key + mixed hex tag.
    public Map<String, String> renameKeys(Map<String, String> map, String prefix) {
        // x is the only state carried between entries, so each key's suffix depends on all earlier
        // keys.
        int x = Integer.bitCount(key) ^ 0x163893d0;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns the empty result; a null prefix is treated as "".
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // A null key becomes "null", and its hash seeds t.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            for (int r = 0; r < 2; r++) {}
            int t = x - hash ^ (Integer.bitCount(372806608) ^ x);
            // - binds tighter than ^, so u = t ^ (constant - rotateLeft(constant, t & 0x1f)).
            int u = t ^ -1067939584 - Integer.rotateLeft(372806608, t & 0x1f);
            for (int rounds = 4; rounds > 0; rounds--) {
                // rounds runs 4, 3, 2, 1; the test compares x shifted right unsigned by rounds
                // with rounds itself.
                if (x >>> (rounds & 0x1f) == rounds) {
                    u = key * x;
                } else {
                    // x grows by itself shifted left by its own low five bits, wrapping.
                    x += x << (x & 0x1f);
                }
            }
            int w = (u << (key & 0x1f)) + (372806608 + x);
            // The suffix is unsigned hex of 1..8 digits; colliding new keys keep the later value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(372806608, 20) ^ w ^ x),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Running differences of per-element mixed longs.
    public long[] chainLongs(int[] data) {
        int reverseBytes = Integer.reverseBytes(key);
        int x = 372806841;
        int y = reverseBytes ^ 0x163894b9;
        // Null gives an empty array; only the first 32 values are used.
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int v = data[i];
            for (int s = 0; s < 3; s++) {
                // Tested again on each of the three passes, since x changes when it holds.
                if (x << (y & 0x1f) > y) {
                    x ^= y * v;
                }
            }
            // The element enters t through (x + v) * 957, which wraps.
            int t = x + (x + v) * 957;
            int rot = Integer.rotateLeft(y, key & 0x1f);
            int k = key;
            int mix = rot - (t << (k & 0x1f)) + (t + k);
            int mid = t ^ Integer.rotateRight(mix, k & 0x1f);
            // v is the rotation amount and the bound in this signed comparison.
            if (Integer.rotateLeft(mix, v & 0x1f) >= v) {
                // The mix terms cancel, so mix becomes v.
                mix ^= v ^ mix;
                mid ^= key * mix;
            } else {
                y += mid * mid;
            }
            x = mid ^ mid * y;
            // total subtracts each packed long, so out holds running negated sums, wrapping on
            // overflow.
            total -= (long) (Integer.rotateLeft(x, 30) + y ^ mix) << 32 ^ x & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes with n and key. The output has one byte per input byte, and null
     * gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int n) {
        int y = n ^ key;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 372807084;
        int z = reverseBytes ^ 0x163895ac;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            // Byte values are signed, so 0xFF arrives as -1 and sign-extends in every int
            // expression below.
            byte b = data[idx];
            int t = x + (key + z) * 551;
            // This reads as ((y | b) ^ (y & 6)) >= y, a signed comparison.
            if (((y | b) ^ y & 6) >= y) {
                t -= t * z - (y + t);
                y ^= y * z - (t - t);
            } else {
                z ^= (y ^ y) - Integer.rotateLeft(y, t & 0x1f);
            }
            int u = t - (z - z - (Integer.reverseBytes(t) ^ z));
            // The byte enters y through (y + b) * 263, so later bytes depend on earlier ones.
            y += (y + b) * 263;
            x = u + (Integer.rotateRight(u, b & 0x1f) ^ z + z);
            // The cast keeps only the low eight bits of the mix.
            out[idx] = (byte) (Integer.rotateLeft(x, 18) - z ^ y);
        }
        return out;
    }

    // Mixes both inputs, then folds in the gcd of two derived positive values.
    public long combineGcdRotate(int first, int second) {
        int x = first ^ second ^ key;
        int y = Integer.bitCount(x) ^ 0x16389678;
        Integer.rotateLeft(372807288, x & 0x1f);
        for (int r = 0; r < 2; r++) {
            int k = key;
            // x is rebuilt from y and key; first and second reach x only through the bit count in
            // y.
            x = (y >> (k & 0x1f)) + ((0x16389678 | k) ^ 0x68);
        }
        int z = x - (y - first);
        int w = Integer.rotateRight(y, y & 0x1f) ^ Integer.rotateLeft(z, key & 0x1f);
        // The test is true when the XOR has its sign bit set.
        if ((Integer.reverseBytes(y) ^ z) < 0) {
            w ^= w + y;
        } else {
            // w ^ w is 0, so y loses (key + w) * 481.
            y += (w ^ w) - (key + w) * 481;
        }
        // The same shift, first's low five bits, is used for both t and u.
        int shift = first & 0x1f;
        int t = y - (w << shift);
        int u = w ^ (z >> shift ^ ((z | t) ^ z & 0x261));
        // Both gcd operands are at least 1 for any int inputs, as in combineGcd.
        long p = Math.abs((long) first) + (z & 0xff) + 1L;
        long q = Math.abs((long) second) + (u & 0xff) + 1L;
        while (q != 0L) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        // + binds tighter than ^, so this is p ^ (z ^ (rotateLeft(u, 16) + t)), sign-extended to
        // long.
        return p ^ (z ^ Integer.rotateLeft(u, 16) + t);
    }

    // Groups mixed values, last first, into 9 buckets ordered by bucket.
    public Map<Integer, List<Integer>> bucketByModulo(int[] data) {
        int seed = key;
        int bitCount = Integer.bitCount(seed);
        int x = 372806928;
        int y = bitCount ^ 0x16389510;
        // Null gives an empty map; at most 32 values are bucketed.
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        // TreeMap keeps bucket keys ascending (0..8), whatever order values arrive in.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int val = data[count - 1 - idx];
            // seed -= y ^ seed, wrapping.
            seed -= y ^ seed;
            // x - x is 0, so t = y.
            int t = y - (x - x);
            for (int step = 3; step >= 0; step--) {
                // step runs 3 down to 0, and each pass subtracts one of two wrapped expressions
                // depending on a signed test.
                seed -= (t ^ x) > step ? (x + seed) * 843 : x - t;
            }
            y = t + (seed - val);
            int u = x ^ ((seed | seed) ^ seed & 0x183);
            x = u - Integer.rotateLeft(u, y & 0x1f);
            // Masking off the sign bit before % 9 keeps the bucket in 0..8.
            int bucket = ((Integer.rotateLeft(x, 31) - y ^ seed) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Lists hold val XORed with the updated y, and within each list values appear in
            // processing order, which is the reverse of data order.
            list.add(Integer.valueOf(val ^ y));
        }
        return map;
    }

    // Mixes the values, then insertion-sorts them.
    public int[] insertionSortInts(int[] values, boolean descending) {
        int seed = key;
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 372807375;
        int y = reverseBytes ^ 0x163896cf;
        // Null gives an empty array; more than 32 values keep the first 32.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t;
            // seed - seed is 0, so this branch runs only when seed is 0.
            if (seed - seed == seed) {
                int u = seed + x;
                t = y - u;
                x -= u + (x << (v & 0x1f));
            } else {
                t = y - (key * seed - seed * x);
            }
            // seed takes t rotated by x's low five bits.
            seed = Integer.rotateLeft(t, x & 0x1f);
            int k = key;
            y = t - (t * k - (x ^ t));
            int w = x - (y ^ k);
            // v enters x only as this rotation amount.
            x = Integer.rotateRight(w + k * w, v & 0x1f);
            out[idx] = Integer.rotateLeft(x, 12) - y ^ seed;
        }
        // Insertion sort over the mixed values. The comparisons are strict, so equal values keep
        // their relative order, and the descending flag only flips the test.
        for (int i = 1; i < count; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    // Mixes both inputs, then folds in the gcd of two derived positive values.
    public long combineGcdFold(int first, int second) {
        int x = first ^ second ^ key;
        int y = Integer.reverse(x) ^ 0x16389335;
        // This reads as x ^ ((constant | x) ^ 0x231 ^ (y + first)).
        int z = x ^ ((0x16389335 | x) ^ 0x231 ^ y + first);
        int w = y ^ (Integer.highestOneBit(372806453 + (y - 372806453 + (y + z) * 205)) ^ y);
        int t = Integer.rotateRight(z, first & 0x1f) + (w + z);
        // first multiplies both z and t here, so first = 0 removes those terms.
        int u = w ^ (z * first ^ t * first);
        for (int pass = 0; pass < 1; pass++) {
            t ^= t * first ^ ((key | t) ^ t & 0x2c1);
            // u is overwritten with (z + 0) * 645 in the single pass, so the earlier u does not
            // reach the result.
            u = (z + pass) * 645;
        }
        // Both gcd operands are at least 1, as in combineGcd.
        long p = Math.abs((long) first) + (z & 0xff) + 1L;
        long q = Math.abs((long) second) + (t & 0xff) + 1L;
        while (q != 0L) {
            long rem = p % q;
            p = q;
            q = rem;
        }
        // - binds tighter than ^, so this is p ^ (z ^ (rotateLeft(t, 1) - u)).
        return p ^ (z ^ Integer.rotateLeft(t, 1) - u);
    }

    // Splits the text into pieces wherever the mix state says so.
    public List<String> splitString(String s) {
        int seed = key;
        int bitCount = Integer.bitCount(seed);
        int x = 372806918;
        int y = bitCount ^ 0x16389506;
        if (s == null) {
            s = "";
        }
        // Only the first 64 chars are split; a null s gives an empty list.
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(idx);
            int t = Integer.lowestOneBit(y) ^ x;
            int u = x & 0x2db ^ (key | x) ^ t;
            // The char picks the arithmetic shift of u, and y picks the unsigned one.
            y -= (u >> (c & 0x1f)) + (u >>> (y & 0x1f));
            // The u terms cancel, so x becomes Integer.highestOneBit(seed).
            x = u ^ (Integer.highestOneBit(seed) ^ u);
            int sel = (seed ^ seed) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    seed = (Integer.reverse(seed) ^ seed) - (seed & 0x66 ^ (seed | c));
                } else {
                    x -= x + c;
                }
            } else {
                seed = x - c;
            }
            builder.append(c);
            // A cut follows the current char when the low three bits of the mix are 0, a stricter
            // test than scrambleString's single bit.
            if (((Integer.rotateLeft(x, 3) ^ seed ^ y) & 7) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // A non-empty tail becomes the last piece, so no piece is ever empty.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints in input order, carrying x, y and seed across elements;
     * null gives an empty array.
     */
    public int[] shuffleInts(int[] values) {
        int seed = key;
        int bitCount = Integer.bitCount(seed);
        int x = 372807192;
        int y = bitCount ^ 0x16389618;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // y is rebuilt per element from x, key and seed, so it does not depend on the previous
            // y.
            y = Integer.rotateRight(x, y & 0x1f) + (key ^ seed);
            int t = x - (x >>> (v & 0x1f));
            // A signed comparison between y and t shifted right unsigned by y's low five bits.
            if (t >>> (y & 0x1f) < y) {
                y -= (y + y) * 857;
            } else {
                seed -= y * t - (Integer.reverse(seed) ^ seed);
            }
            // y * t wraps before it is compared with v.
            if (y * t < v) {
                y = (seed | t) ^ seed & 0x3df;
            } else {
                seed ^= v * t;
            }
            x = t + seed - (seed ^ y);
            // - binds tighter than ^, so the output is (rotateLeft(x, 20) - y) ^ seed.
            out[idx] = Integer.rotateLeft(x, 20) - y ^ seed;
        }
        return out;
    }

    /**
     * Mixes two ints with key into one int. n depends only on x, and a folds in both inputs.
     */
    public int mixPairTwo(int x, int y) {
        int a = y ^ x ^ key;
        int b = Integer.reverse(a) ^ 0x16389532;
        int n = 1259066102 - (372806962 + x) * 129;
        // n ^ (n ^ a) is a, so mix = a + (lowestOneBit(key) ^ a).
        int mix = (n ^ (n ^ a)) + (Integer.lowestOneBit(key) ^ a);
        for (int i = 0; i < 3; i++) {
            // The test is redone on each of the three passes, since b changes in both branches.
            if (b >>> (key & 0x1f) != a) {
                b -= b >>> (b & 0x1f) ^ mix * mix;
            } else {
                b += Integer.rotateRight(b, b & 0x1f);
            }
        }
        // The rotation is by a fixed 27; a and b are XORed in afterwards.
        return Integer.rotateLeft(mix - (key + a) * 253, 27) ^ a ^ b;
    }

    // Running differences of per-element mixed longs.
    public long[] chainNegLongs(int[] data) {
        int reverseBytes = Integer.reverseBytes(key);
        int x = 372806651;
        int y = reverseBytes ^ 0x163893fb;
        // Null gives an empty array; only the first 32 values are used.
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int v = data[idx];
            int t = x ^ y;
            // This reads as y ^ (x * x - x * t).
            int u = y ^ x * x - x * t;
            int w = t - (u - key - ((u | x) ^ u & 0x3ac));
            for (int r = 0; r < 2; r++) {
                // Each of the two passes rebuilds x from u and w, and w toggles key's lowest set
                // bit.
                x = (x + u) * 409 ^ w - u;
                w ^= Integer.lowestOneBit(key);
            }
            // u ^ u is 0; v enters only through its highest set bit.
            y = u - (Integer.highestOneBit(v) ^ w ^ (u ^ u));
            // total subtracts each packed long, so out holds running negated sums.
            total -= (long) (Integer.rotateLeft(x, 19) ^ w ^ y) << 32 ^ x & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    // Walks the first 64 chars backwards and splits them into pieces.
    public List<String> splitReversed(String s) {
        int seed = key;
        int reverse = Integer.reverse(seed);
        int x = 372807070;
        int y = reverse ^ 0x1638959e;
        if (s == null) {
            s = "";
        }
        // Only the first 64 chars are used, read from the last one back.
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Pieces are built in reverse char order, so joining them gives the first 64 chars
            // reversed: "abc" is split from "cba".
            char c = s.charAt(limit - 1 - idx);
            x += Integer.rotateRight(x, y & 0x1f) + (y - seed);
            int k = key;
            int t = seed - (seed - y + (y + k) * 665);
            y = (t + c) * 583;
            // The left side is y with bits 0x145 cleared, compared signed with y.
            if (((y | y) ^ y & 0x145) < y) {
                int u = (t >>> (k & 0x1f)) - (x + c) * 203;
                x = u - ((t ^ k) + (u - y));
            } else {
                y ^= x + y ^ (y + c) * 157;
            }
            int rev = Integer.reverse(x) ^ y;
            int w = t >>> (key & 0x1f) ^ rev;
            for (int rounds = 4; rounds > 0; rounds--) {
                // rounds runs 4 down to 1; a signed test picks how y changes each round.
                if (x - w <= rounds) {
                    y += (w >> (w & 0x1f)) + (w ^ c);
                } else {
                    y ^= y >>> (x & 0x1f);
                }
            }
            int k2 = key;
            seed = w - (Integer.rotateRight(w, k2 & 0x1f) ^ x + k2);
            builder.append(c);
            // A cut follows the current char when the low three bits of the mix are 0.
            if (((Integer.rotateLeft(x, 8) - y ^ seed) & 7) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // A non-empty tail becomes the last piece, so empty pieces never appear.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Mixes one int with key. The test on h ^ in decides whether acc or h receives the extra
     * update.
     */
    public int mixUnary(int in) {
        int acc = key ^ in;
        int h = ((Integer.bitCount(acc) ^ 0x1638948c) + in) * 989 + (372806796 + acc);
        // A signed test, so any negative h ^ in takes the else branch.
        if ((h ^ in) >= 7) {
            int t = (acc >> (in & 0x1f)) + (h >>> 12);
            acc = t + ((Integer.bitCount(key) ^ h) - (t - 372806796));
        } else {
            h += Integer.rotateRight(372806796, acc & 0x1f) - ((key | 0x1638948c) ^ 8);
        }
        // The constant cancels, so mix equals in, even when the subtraction wraps.
        int mix = 372806796 - (372806796 - in);
        // (mix - mix) ^ mix is mix, so this returns rotateLeft(in, 5) ^ acc ^ h.
        return Integer.rotateLeft(mix - mix ^ mix, 5) ^ acc ^ h;
    }
}
