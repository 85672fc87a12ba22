/*
 * Provides independent hash, scramble, bucketing, histogram and splitting routines over ints,
 * longs, strings, bytes, doubles, arrays and string maps, all driven by the public seed field and
 * fixed starting literals. Array and string methods walk a bounded prefix (32 or 64 items, or 16
 * rows of 16), and the map methods walk every entry; each stirs local state per element with xor,
 * add, multiply, shift and rotate steps that wrap on int overflow, then derives its output from
 * the final state. The int mixers run a fixed number of rounds instead. No method writes seed or
 * any other field, so calls share no state and may run in any order, but assigning seed changes
 * every later result. Null inputs act as empty, and the long-returning folds pack two derived ints
 * into a high and a low word.
 */
package app.hash70;

import hashing.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing and tuple hashing built from xor, shifts, rotations and gcd folding.
 */
public final class MixHasher {
    /**
     * Starting value read by the methods; it is public and non-final, so assigning it changes the
     * output of any later call, while the methods themselves never modify it.
     */
    public int seed = 581713;
    /**
     * Assigned once in the constructor and fixed for the lifetime of the instance.
     */
    public final long key;

    /**
     * Only key is set here; seed keeps its field initializer, so every new instance starts from
     * the same seed.
     */
    public MixHasher() {
        key = 528047723L;
    }

    /** Mixes two ints into a long, folding in the gcd of two derived moduli. */
    public long mixIntPairToLong(int first, int second) {
        // first, second and seed enter symmetrically here, so swapping first and second leaves
        // mixed unchanged; later steps use first alone and break that symmetry.
        int mixed = first ^ second ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x1f796204;
        int delta = mixed - (((0x1f796204 | first) ^ 4) + bits * mixed);
        // Masking with 0x1f keeps a rotation or shift distance in 0..31, for example first = 37
        // gives 5; the same idiom recurs throughout the class.
        int shift = first & 0x1f;
        int lane = 0x1f796204 ^ Integer.rotateLeft(bits, shift);
        // Two passes, round = 1 then 0; Integer.bitCount(round) is 1 then 0, so lane is compared
        // with bits ^ 1 first and with bits itself second.
        for (int round = 1; round >= 0; round--) {
            if ((Integer.bitCount(round) ^ bits) == lane) {
                lane -= (seed | lane) ^ lane & 0x3d9;
            } else {
                lane = lane + lane + (seed + delta);
            }
        }
        if ((delta ^ first) > 27) {
            Integer.rotateRight(delta, bits & 0x1f);
        } else {
            delta -= Integer.rotateRight(delta, shift);
        }
        // Addition binds tighter than xor, so this is lane ^ first ^ (seed + lane + (reverse(lane)
        // ^ lane)), with every int step wrapping on overflow.
        int offset = lane ^ first ^ seed + lane + (Integer.reverse(lane) ^ lane);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding 1 plus a byte of delta or lane makes both operands at least 1, so the Euclid loop
        // starts from positive values and ends.
        long x = Math.abs((long) first) + (delta & 0xff) + 1L;
        long y = Math.abs((long) second) + (lane & 0xff) + 1L;
        // Euclid's algorithm leaves the gcd in x; for example x = 13, y = 19 steps through (19,
        // 13), (13, 6), (6, 1), (1, 0) and ends with x = 1.
        while (y != 0L) {
            long z = x % y;
            x = y;
            y = z;
        }
        // Subtraction binds before xor; the int on the right is sign-extended to long, so a
        // negative value sets all 32 high bits, while the gcd, always below 2^32, only reaches the
        // low 32 bits.
        return x ^ (delta ^ Integer.rotateLeft(lane, 26) - offset);
    }

    /** Groups up to 32 ints (walked backwards) into six hash buckets, sorted by bucket. */
    public Map<Integer, List<Integer>> bucketByHashMod6(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 528048639;
        int lane = bitCount ^ 0x1f7961ff;
        // Only the first 32 elements count, and the loop reads them from index count - 1 down to
        // 0, so with 40 values it visits indices 31..0 and never reads 32..39.
        int count = values == null ? 0 : Math.min(values.length, 32);
        // The TreeMap returns buckets in ascending order 0..5; a bucket that receives nothing is
        // absent rather than an empty list.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            // acc, mix and lane carry over between elements, so a value's bucket depends on every
            // value visited before it as well as on itself.
            acc ^= acc + mix;
            int round = 4;
            do {
                // (lane | lane) is lane and & binds before ^, so the test compares lane with its
                // 0x390 bits cleared against 3.
                if (((lane | lane) ^ lane & 0x390) <= 3) {
                    acc ^= ((lane | acc) ^ lane & 0x30b) - (seed ^ lane);
                } else {
                    // round runs 4, 3, 2, 1, so an element whose every pass takes this branch
                    // multiplies mix by 24 in total.
                    mix *= round;
                }
            } while (--round > 0);
            Integer.rotateRight(lane, lane & 0x1f);
            int sum = acc + value;
            int rotated = Integer.rotateLeft(mix, seed & 0x1f);
            // >>> binds before ^, so this adds sum to rotated ^ (sum >>> (seed & 0x1f)).
            lane = sum + (rotated ^ sum >>> (seed & 0x1f));
            mix = (mix + seed) * 929 + Integer.rotateLeft(lane, acc & 0x1f);
            // Clearing the sign bit before % 6 keeps the bucket in 0..5; a negative int would
            // otherwise give a negative remainder.
            int bucket = ((Integer.rotateLeft(acc, 26) ^ mix ^ lane) & 0x7fffffff) % 6;
            // The lists hold value ^ lane with the lane just computed, not the input value itself.
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(value ^ lane);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs in order into one long. Each value is reduced to an int by xoring its
     * halves; mix stays equal to seed throughout, so lane and then acc are recomputed from the
     * current value alone, and the packed result is set by the last value read, or by the starting
     * literals when there is none.
     */
    public long foldLongsWithIndex(long[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 528048280;
        int lane = bitCount ^ 0x1f796098;
        int used = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < used; i++) {
            long v = values[i];
            // >>> binds before ^ and the cast keeps the low 32 bits; for example v =
            // 0x0000000100000002 gives 2 ^ 1 = 3.
            int folded = (int) (v ^ v >>> 32);
            lane = mix + mix - folded;
            acc = Integer.highestOneBit(lane) ^ mix;
            Integer.reverse(folded);
            // lane is fixed during this loop, so acc ends as reverse(lane) ^ lane.
            for (int j = 0; j < 4; j++) {
                acc = Integer.reverse(lane) ^ lane;
            }
        }
        // Shifts and & bind before ^, so the high word is (rotateLeft(acc, 20) + lane) ^ mix and
        // the low word is acc zero-extended by the 0xffffffffL mask; the other long folds pack
        // their results the same way.
        return (long) (Integer.rotateLeft(acc, 20) + lane ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs, last first, into one long; mix, lane and acc each carry over between
     * elements, so both the values and their order shape the result.
     */
    public long foldLongsReverse(long[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 528047768;
        int lane = bitCount ^ 0x1f795e98;
        // At most 32 values, read from index n - 1 down to 0.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // base captures acc, mix and lane from before this element's updates and is folded
            // into acc only after lane and mix have moved on.
            int base = acc - mix * lane;
            lane ^= (mix | lane) ^ mix & 0x24e;
            // The element enters only through this rotation distance, the low 5 bits of its folded
            // halves; for example v = 35 rotates mix by 3.
            int rot = Integer.rotateLeft(mix, (int) (v ^ v >>> 32) & 0x1f);
            mix = rot ^ (lane - seed ^ Integer.rotateRight(lane, rot & 0x1f));
            acc = base + (seed ^ lane);
            // Two passes with j = 0 then 1, so bitCount(j) xors 0 and then 1 into acc along with
            // the current mix.
            for (int j = 0; j < 2; j++) {
                mix -= lane - seed;
                acc ^= Integer.bitCount(j) ^ mix;
            }
        }
        return (long) (Integer.rotateLeft(acc, 17) ^ mix ^ lane) << 32 ^ acc & 0xffffffffL;
    }

    /** Mixes two ints into one int. */
    public int combineIntPair(int first, int second) {
        // first and second are still interchangeable here; first appears alone again in the return
        // expression.
        int h = second ^ first ^ seed;
        int radius = 0x1f795ff9 ^ Integer.bitCount(h);
        // The same value radius >>> (seed & 0x1f) is xored in three times, which leaves h xored
        // with it once.
        for (int round = 3; round > 0; round--) {
            h ^= radius >>> (seed & 0x1f);
        }
        // h - h is 0, so delta depends only on seed and radius: (seed | radius) ^ (radius &
        // 0x1bf).
        int delta = h - h + ((seed | radius) ^ radius & 0x1bf);
        int mix = h - (Integer.rotateLeft(h, delta & 0x1f) ^ radius >>> (h & 0x1f));
        // Addition binds tighter than xor: the result is (first * delta) ^ mix ^
        // (rotateLeft(delta, 3) + radius + radius + delta + (mix ^ first)), all wrapping.
        return first * delta ^ mix ^ Integer.rotateLeft(delta, 3) + (radius + (radius + delta + (mix ^ first)));
    }

    /** Rewrites map keys as prefix + key + hex hash suffix into a LinkedHashMap. */
    public Map<String, String> prefixRekeyMap(Map<String, String> src, String prefix) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 528047835;
        int lane = reverseBytes ^ 0x1f795edb;
        // A LinkedHashMap keeps the new keys in src iteration order; a null src returns it empty.
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", whose hashCode is then used;
            // null values become "null" the same way.
            String name = String.valueOf(entry.getKey());
            int kh = name.hashCode();
            // lane, mix and acc persist across entries, so an entry's suffix depends on the keys
            // before it, and the same contents iterated in another order yield different keys.
            lane = ((lane + mix) * 561 ^ lane - seed) - ((acc | mix) ^ acc & 0x1c4);
            int step = acc - (lane ^ acc);
            // Four passes, each choosing between xoring a shifted mix into step and a
            // multiply-add, by comparing the wrapped mix * step with mix.
            for (int i = 0; i < 4; i++) {
                if (mix * step <= mix) {
                    step ^= mix >> (seed & 0x1f);
                } else {
                    step += mix * seed + seed * step;
                }
            }
            // The key's hash enters here, scaled by step; the loop below spreads it into mix four
            // times.
            int product = step * kh;
            for (int j = 4; j > 0; j--) {
                mix ^= product * lane - (Integer.reverseBytes(mix) ^ lane);
                product += mix - seed;
            }
            acc = product - (product + lane + Integer.rotateRight(product, lane & 0x1f));
            // The new key is prefix + original key + unsigned hex of the mixed state, for example
            // prefix "p" and key "id" give "pid" followed by 1 to 8 hex digits; if two entries
            // produce the same new key, the later put replaces the value but keeps the first
            // position.
            out.put(pre + name + Integer.toHexString(Integer.rotateLeft(acc, 10) + lane ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Maps up to 64 chars to printable chars in the range 32..95. */
    public String scrambleStringChars(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 528047973;
        int lane = reverseBytes ^ 0x1f795f65;
        String src = s == null ? "" : s;
        // Only the first 64 chars are used, so longer input yields a 64-char result; null gives an
        // empty string.
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            // acc, mix and lane carry between chars, so each output char depends on every input
            // char up to it.
            int h = lane + (lane - ch);
            Integer.lowestOneBit(acc);
            Integer.highestOneBit(ch);
            for (int k = 0; k < 3; k++) {
                acc -= Integer.rotateRight(acc, acc & 0x1f);
            }
            int bias = seed;
            // The shift binds before &: when seed & 0x1f is 2 or more, the shifted h has its two
            // low bits clear and case 0 runs; a shift of 1 yields 0 or 2, and only a shift of 0
            // can yield every case.
            switch (3 & h << (bias & 0x1f)) {
                case 0:
                    acc += bias + h;
                    break;
                case 1:
                    acc -= (acc + acc) * 87;
                    break;
                case 2:
                    h += mix >>> (acc & 0x1f);
                    break;
                default:
                    h ^= ch * acc;
            }
            // mix ^ h ^ mix equals h, so mix takes the value of h.
            mix ^= h ^ mix;
            lane = h - (h + h) * 399;
            // Masking to 0..63 and adding 32 gives chars 32..95; for example a masked value of 33
            // produces 'A' (65).
            sb.append((char) (((Integer.rotateLeft(acc, 29) - lane ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Mixes two ints into a long, folding in the gcd of two derived moduli. */
    public long mixIntPairWide(int first, int second) {
        // As in mixIntPairToLong, first and second enter symmetrically here and first alone shapes
        // the later steps.
        int x = first ^ second ^ seed;
        int t = Integer.reverseBytes(x) ^ 0x1f795e73;
        int y = 528047731 + ((t + first) * 197 + x * x);
        // The low two bits of x rotated by seed & 0x1f pick one of the four numbered cases.
        switch (Integer.rotateRight(x, seed & 0x1f) & 3) {
            case 0:
                y ^= (Integer.highestOneBit(y) ^ x) - (t >>> (first & 0x1f));
                break;
            case 1:
                x -= (y + x) * 71;
                break;
            case 2:
                // Unsigned shift: y moves right by t & 0x1f with zeros filling the top.
                y >>>= t & 0x1f;
                break;
            case 3:
                x ^= y * first - (Integer.lowestOneBit(x) ^ t);
                break;
            default:
                x ^= (y >>> (first & 0x1f)) + (Integer.highestOneBit(x) ^ x);
        }
        int z = x - (t * x + ((seed | y) ^ y & 0x112));
        int p = 4;
        do {
            y ^= Integer.bitCount(seed) ^ t;
            z ^= t;
        } while (--p > 0);
        Integer.bitCount(z);
        Integer.bitCount(t);
        int offset = t - seed;
        // Same gcd step as mixIntPairToLong: both operands are at least 1, the long widening keeps
        // Integer.MIN_VALUE positive, and x1 ends as the gcd.
        long x1 = Math.abs((long) first) + (offset & 0xff) + 1L;
        long x2 = Math.abs((long) second) + (y & 0xff) + 1L;
        while (x2 != 0L) {
            long x3 = x1 % x2;
            x1 = x2;
            x2 = x3;
        }
        // Subtraction binds first, so the gcd is xored with offset ^ (rotateLeft(y, 12) - t),
        // sign-extended to long.
        return x1 ^ (offset ^ Integer.rotateLeft(y, 12) - t);
    }

    /** Hashes up to 64 chars of a string (last first) with a salt. */
    public int hashStringWithSeed(String s, int salt) {
        // salt ^ seed is one-to-one in salt, so distinct salts start from distinct radius and
        // rotBase values.
        int radius = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(radius);
        int packed = 528048097;
        int rotBase = reverseBytes ^ 0x1f795fe1;
        String src = s == null ? "" : s;
        // Reads the first 64 chars from the last backwards, so "abc" is consumed as c, b, a and
        // chars past index 63 never reach the hash.
        int limit = Math.min(src.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = src.charAt(limit - 1 - i);
            // Three passes interleave the two words: a rotation of packed feeds rotBase, and the
            // updated rotBase feeds back into packed.
            for (int j = 0; j < 3; j++) {
                rotBase += Integer.rotateRight(packed, rotBase & 0x1f);
                packed ^= Integer.bitCount(packed) ^ rotBase;
            }
            // The case comes from the low two bits of packed * seed, so when seed is even the
            // product is even and only cases 0 and 2 occur.
            switch (packed * seed & 3) {
                case 0:
                    packed = rotBase + c;
                    break;
                case 1:
                    packed += Integer.rotateLeft(packed, c & 0x1f) + (radius - c);
                    break;
                case 2:
                    radius += rotBase + rotBase + ((rotBase | rotBase) ^ rotBase & 0x29e);
                    break;
                case 3:
                    packed = packed + seed - Integer.rotateLeft(radius, radius & 0x1f);
                    break;
                default:
                    rotBase += ((rotBase | seed) ^ rotBase & 0x3a5) + (Integer.lowestOneBit(seed) ^ packed);
            }
            radius += Integer.reverse(seed) ^ rotBase;
            // packed - packed is 0, so the middle term is packed - c; the last term subtracts
            // radius shifted left by packed & 0x1f.
            rotBase = rotBase + (packed - c - (packed - packed)) + (packed + radius - (radius << (packed & 0x1f)));
            // Arithmetic shift: a negative radius keeps its sign bits, so packed comes out
            // negative too.
            packed = radius >> (rotBase & 0x1f);
        }
        return Integer.rotateLeft(packed, 19) ^ radius ^ rotBase;
    }

    /** Counts trimmed keys, each tagged with a hex hash suffix. */
    public Map<String, Integer> countTrimmedStrings(String[] keys) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 528048416;
        int lane = bitCount ^ 0x1f796120;
        // At most the first 32 keys are counted; a null array yields an empty map.
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String entry = keys[i];
            // The hash is of the untrimmed key, so " a" and "a" feed different hashes even though
            // both trim to "a"; a null key hashes as 0.
            int hb = entry == null ? 0 : entry.hashCode();
            int density = hb & 0x1f;
            // One of two places the key hash enters, as a rotation distance from its low 5 bits;
            // the other is bitCount(hb) when lane is rebuilt.
            int spread = lane - (Integer.rotateLeft(mix, density) + (lane + lane) * 897);
            mix -= Integer.reverseBytes(seed) ^ mix;
            int skew = mix & 0x1f;
            // Subtraction binds before xor: folded = (spread - mix) ^ rotateRight(mix, skew).
            int folded = spread - mix ^ Integer.rotateRight(mix, skew);
            acc += (folded | acc) ^ folded & 0x6a;
            lane = folded ^ (Integer.bitCount(hb) ^ acc ^ ((mix | mix) ^ mix & 0x10d));
            // The case comes from the low two bits of mix rotated by acc & 0x1f.
            switch (Integer.rotateLeft(mix, acc & 0x1f) & 3) {
                case 0:
                    mix ^= lane;
                    break;
                case 1:
                    mix -= (lane + mix) * 615;
                    break;
                case 2:
                    lane ^= acc + lane + (lane >> density);
                    break;
                case 3:
                    lane -= (seed | mix) ^ mix & 0x69;
                    break;
                default:
                    lane = acc << skew;
            }
            String base = keys[i] == null ? "" : keys[i].trim();
            // The suffix is hex of a 0..31 value, "0" to "1f", so equal trimmed keys share a label
            // only when their suffixes also match.
            String label = base + Integer.toHexString((Integer.rotateLeft(acc, 8) ^ mix ^ lane) & 0x1f);
            Integer count = freq.get(label);
            // Labels stay in first-seen order in the LinkedHashMap; a repeated label increments
            // its count instead of adding an entry.
            freq.put(label, count == null ? 1 : 1 + count);
        }
        return freq;
    }

    /**
     * Hashes up to 32 longs in order into one long. Each value, reduced to an int by xoring its
     * halves, enters only through lane, while acc and mix are rebuilt from acc's square, seed and
     * lane, so every earlier value influences later steps.
     */
    public long hashLongArrayStep(long[] vals) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 528048029;
        int lane = reverseBytes ^ 0x1f795f9d;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = vals[i];
            int square = acc * acc;
            lane = (square + acc) * 11 ^ (lane + (int) (v ^ v >>> 32)) * 635;
            for (int k = 0; k < 2; k++) {
                // square ^ square is 0, so this branch runs only when square is 0, that is when
                // acc's low 16 bits are all zero; for example acc = 65536 squares to 2^32, which
                // wraps to 0.
                if ((square ^ square) == square) {
                    acc = square - seed ^ (square + square) * 547;
                } else {
                    acc = Integer.rotateRight(square, acc & 0x1f);
                }
            }
            // (square | square) is square, so the middle term is square with its 0x208 bits
            // cleared; the whole sum is then xored with square.
            int step = square - seed + ((square | square) ^ square & 0x208) ^ square;
            mix = step ^ (acc ^ seed ^ lane * step);
            int delta;
            // mix * acc equals mix when acc is 1 or mix is 0, among other wrap-around cases.
            if (mix * acc == mix) {
                // mix ^ mix is 0, so lane becomes lane ^ (lane - acc).
                lane ^= mix ^ mix ^ lane - acc;
                delta = lane - acc;
            } else {
                delta = Integer.highestOneBit(seed) ^ mix;
            }
            acc += delta;
        }
        return (long) (Integer.rotateLeft(acc, 2) ^ mix ^ lane) << 32 ^ acc & 0xffffffffL;
    }

    /** Maps up to 32 ints to mixed ints. */
    public int[] mapIntArray(int[] vals) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 528048278;
        int lane = bitCount ^ 0x1f796096;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        // One output slot per input read, at most 32; a null array gives an empty array.
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = vals[i];
            // & binds before ^ and acc | acc is acc, so the first term is acc with its 0x1c5 bits
            // cleared.
            acc = (acc & 0x1c5 ^ (acc | acc)) + (mix ^ seed);
            int rot = Integer.highestOneBit(v) ^ lane ^ Integer.rotateRight(lane, seed & 0x1f);
            // The wrapped product lane * rot compared with the input decides whether rot and acc
            // absorb the element or lane does.
            if (lane * rot >= v) {
                rot -= Integer.highestOneBit(v) ^ acc ^ rot - v;
                acc = acc - seed - (acc + rot) * 393;
            } else {
                lane -= (acc << (acc & 0x1f)) + (rot - seed);
            }
            lane ^= (Integer.reverse(lane) ^ rot) + (acc ^ rot);
            for (int t = 2; t > 0; t--) {
                if ((Integer.highestOneBit(acc) ^ rot) < lane) {
                    // rot ^ rot is 0, so rot is xored with itself rotated left by lane & 0x1f.
                    rot ^= Integer.rotateLeft(rot, lane & 0x1f) - (rot ^ rot);
                } else {
                    lane += Integer.reverseBytes(seed) ^ rot;
                }
            }
            mix = rot - (seed + acc ^ (Integer.reverseBytes(rot) ^ rot));
            // acc, lane and mix carry between elements, so out[i] depends on every input up to
            // index i.
            out[i] = Integer.rotateLeft(acc, 21) ^ mix ^ lane;
        }
        return out;
    }

    /** Builds a running difference of mixed longs over up to 32 ints. */
    public long[] cumulativeLongSums(int[] vals) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 528048581;
        int lane = reverseBytes ^ 0x1f7961c5;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[limit];
        // sum starts at 0 and each element subtracts its packed long, so out holds a running
        // negated total; for example packed terms 5 and 7 give {-5, -12}, with long overflow
        // wrapping.
        long sum = 0L;
        for (int i = 0; i < limit; i++) {
            int v = vals[i];
            // mix - mix is 0 and xor binds loosest, so step = -(reverse(v) ^ acc) ^ (lane * acc -
            // ((acc | v) ^ (acc & 0x258))).
            int step = mix - mix - (Integer.reverse(v) ^ acc) ^ lane * acc - ((acc | v) ^ acc & 0x258);
            int spread = step ^ (lane + step) * 799;
            int r = Integer.rotateRight(spread, spread & 0x1f);
            int shifted = spread - (r - v);
            // The wrapped shifted + acc is compared with r; the first branch also lowers acc, and
            // the second sets mix to 0 since shifted ^ shifted is 0.
            if (shifted + acc < r) {
                mix = shifted + (r - acc);
                // mix - mix is 0, so acc drops by lowestOneBit(seed) ^ acc.
                acc -= mix - mix + (Integer.lowestOneBit(seed) ^ acc);
            } else {
                mix = shifted ^ shifted;
            }
            lane = r - (((mix | acc) ^ mix & 0xd5) + (acc + acc));
            acc += mix - seed - ((mix | mix) ^ mix & 0x336);
            // The packed term has (rotateLeft(acc, 2) + lane) ^ mix as its high word and acc as
            // its unsigned low word.
            sum -= (long) (Integer.rotateLeft(acc, 2) + lane ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /** Groups up to 32 ints (walked backwards) into ten hash buckets, in first-seen order. */
    public Map<Integer, List<Integer>> bucketByHashMod10(int[] vals) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 528048680;
        int lane = reverse ^ 0x1f796228;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        // A LinkedHashMap keeps buckets in the order each bucket number first appears, unlike the
        // TreeMap in bucketByHashMod6 and bucketByHashMod11.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // The first 32 values are read from index n - 1 down to 0.
            int r = vals[n - 1 - i];
            lane ^= mix + r;
            acc += ((acc | r) ^ acc & 0x32) - (mix + lane);
            int spread = mix - ((mix >>> (acc & 0x1f)) - Integer.rotateLeft(mix, lane & 0x1f));
            // Low two bits 0 and 1 have their own cases; 2 and 3 both take the default.
            switch ((Integer.highestOneBit(seed) ^ acc) & 3) {
                case 0:
                    spread ^= lane;
                    break;
                case 1:
                    lane -= lane * acc;
                    break;
                default:
                    lane ^= acc * lane;
            }
            mix = spread ^ (lane + acc) * 619 - ((spread | spread) ^ spread & 0x102);
            // Clearing the sign bit before % 10 keeps the bucket in 0..9.
            int bucket = ((Integer.rotateLeft(acc, 13) ^ mix ^ lane) & 0x7fffffff) % 10;
            // The lists hold r ^ lane, not r itself.
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(r ^ lane);
        }
        return buckets;
    }

    /** Fourteen-bin weighted histogram over up to 64 chars (last first). */
    public int[] charHistogramMod14(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 528048045;
        int lane = reverseBytes ^ 0x1f795fad;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        // Bins start at zero, so a null or empty string returns fourteen zeros.
        int[] bins = new int[14];
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            int m;
            // Arithmetic shift: acc >> 1 <= 1 holds exactly when acc <= 3, negative values
            // included.
            if (acc >> 1 <= 1) {
                m = mix - (Integer.rotateLeft(acc, acc & 0x1f) - (mix + lane));
            } else {
                m = mix + (seed * lane - (mix >> (lane & 0x1f)));
            }
            int sum = lane + m;
            int spread = acc ^ sum * 153;
            int total = m + spread;
            // The low two bits of total pick one of the four numbered cases.
            switch (total & 3) {
                case 0:
                    lane = Integer.rotateLeft(spread, lane & 0x1f);
                    break;
                case 1:
                    lane ^= total;
                    break;
                case 2:
                    spread += (seed + lane) * 931 ^ (lane ^ c);
                    break;
                case 3:
                    m += m - c - spread * spread;
                    break;
                default:
                    m = lane * spread - sum;
            }
            acc = spread - (spread - c ^ (m + lane) * 731);
            int pre = lane + (m >>> (seed & 0x1f));
            mix = (Integer.bitCount(acc) ^ m) - (m + seed);
            lane = pre + (c + acc ^ pre >> (pre & 0x1f));
            // Clearing the sign bit keeps the index in 0..13, and each char adds (lane & 3) + 1,
            // between 1 and 4, so a 10-char string puts a total of 10 to 40 into the bins.
            bins[((Integer.rotateLeft(acc, 8) + lane ^ mix) & 0x7fffffff) % 14] += (lane & 3) + 1;
        }
        return bins;
    }

    /** Mixes one int. */
    public int mixIntOnce(int x) {
        int mixed = seed ^ x;
        int bitCount = Integer.bitCount(mixed);
        int k1 = 528048262;
        int k2 = bitCount ^ 0x1f796086;
        // >> 6 is an arithmetic shift and the product wraps; x enters through mixed and again
        // directly in the product.
        int y = mixed - (528048262 * x + (k2 >> 6));
        int k = 3;
        // Three passes with k = 3, 2, 1; the second branch folds the current k into k1.
        do {
            if (((k2 | y) ^ k2 & 0x381) > y) {
                // k1 ^ k1 cancels, so k1 becomes reverse(x).
                k1 ^= Integer.reverse(x) ^ k1;
            } else {
                k1 = k2 - seed + (y + k);
            }
        } while (--k > 0);
        // Addition binds first: sum = (seed + k1) ^ y.
        int sum = seed + k1 ^ y;
        int folded = sum - (Integer.reverseBytes(k2) ^ sum);
        // Subtraction binds before xor, so the result is folded ^ (rotateLeft(k1 + (k2 ^ k1) +
        // (folded << (k1 & 0x1f)), 19) - k2).
        return folded ^ Integer.rotateLeft(k1 + ((k2 ^ k1) + (folded << (k1 & 0x1f))), 19) - k2;
    }

    /** Splits up to 64 chars (taken last first) into chunks at hash-chosen boundaries. */
    public String[] splitAtMaskBoundary(String s) {
        int stride = seed;
        int reverse = Integer.reverse(stride);
        int wake = 528048676;
        int phase = reverse ^ 0x1f796224;
        String src = s == null ? "" : s;
        // Only the first 64 chars are split; null or empty input gives an empty array.
        int limit = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Chars are taken from index limit - 1 down to 0, so joining the chunks gives the
            // first 64 chars reversed; for example "abc" could come back as {"cb", "a"}.
            char ch = src.charAt(limit - 1 - i);
            // phase is never reassigned in the loop, so sh is the same for every char.
            int sh = phase & 0x1f;
            // Rotation and the multiply bind before xor: step = rotateLeft(stride, sh) ^ (wake +
            // (stride + stride) * 751).
            int step = Integer.rotateLeft(stride, sh) ^ wake + (stride + stride) * 751;
            // Multiplication and the shift bind before xor: stride = (phase * ch) ^ (step << (step
            // & 0x1f)).
            stride = phase * ch ^ step << (step & 0x1f);
            for (int t = 2; t > 0; t--) {
                if (phase << (stride & 0x1f) <= stride) {
                    step -= stride * stride;
                } else {
                    step ^= phase * step ^ Integer.rotateRight(phase, step & 0x1f);
                }
            }
            wake = step - (phase << sh);
            // append returns the same builder; the char is added before the boundary test, so
            // every chunk holds at least one char.
            cur = cur.append(ch);
            // A chunk closes after this char when bits 1 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(wake, 31) - phase ^ stride) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail so no char is lost; an empty tail adds nothing, so the array never
        // holds an empty string.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Maps up to 64 chars (taken last first) to printable chars in the range 32..95. */
    public String scrambleStringReversed(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 528047800;
        int lane = reverseBytes ^ 0x1f795eb8;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 chars last first, so output char i comes from input char n - 1 -
            // i and the output length equals the capped input length.
            char ch = src.charAt(n - 1 - i);
            // Multiplication binds before &, so the case comes from the low two bits of (lane +
            // mix) * 795; 0, 1 and 2 have cases and 3 takes the default.
            switch ((lane + mix) * 795 & 3) {
                case 0:
                    lane += (seed | lane) ^ lane & 0x125;
                    break;
                case 1:
                    acc += (acc ^ seed) + ((seed | acc) ^ acc & 0x1b4);
                    break;
                case 2:
                    mix += ((ch | mix) ^ mix & 0x3bc) - (Integer.highestOneBit(mix) ^ lane);
                    break;
                default:
                    lane = (mix << (lane & 0x1f)) + (seed + lane);
            }
            for (int k = 0; k < 4; k++) {
                // k runs 0..3, so lane is shifted arithmetically by 0 to 3 bits before the
                // comparison with 13.
                if (lane >> (k & 0x1f) < 13) {
                    // mix + acc - (acc - seed) simplifies to mix + seed, so acc drops out of this
                    // update.
                    lane ^= mix + acc - (acc - seed);
                } else {
                    acc ^= acc >>> (mix & 0x1f);
                }
            }
            acc = (acc + mix) * 183 ^ seed * acc;
            lane ^= lane + lane - (acc - lane);
            mix ^= lane ^ lane;
            sb.append((char) (((Integer.rotateLeft(acc, 12) - lane ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Mixes one int. */
    public int mixIntRotated(int x) {
        int mixed = seed ^ x;
        int reverse = Integer.reverse(mixed);
        int acc = 528047786;
        int lane = reverse ^ 0x1f795eaa;
        // The shift and products bind before +: spread = (mixed << (lane & 0x1f)) + lane *
        // 528047786 + (x + mixed) * 729, all wrapping.
        int spread = (mixed << (lane & 0x1f)) + lane * 528047786 + (x + mixed) * 729;
        int round = 2;
        int bias;
        // Two passes; bias is assigned seed inside the loop, so it equals seed when used after it.
        do {
            int masked = (mixed | acc) ^ mixed & 0x2fc;
            bias = seed;
            mixed = mixed * bias ^ masked;
            // The old acc appears on both sides of the xor and cancels, so after each pass acc =
            // (spread << (seed & 0x1f)) ^ spread; the earlier acc reaches the result only through
            // masked.
            acc ^= spread << (bias & 0x1f) ^ (acc ^ spread);
        } while (--round > 0);
        int product = bias * spread;
        // Only the trailing subtraction binds tighter than the xors: the last term is spread -
        // ((spread | product) ^ (spread & 0x21b)).
        return (product + spread) * 693 ^ (mixed + mixed) * 533 ^ Integer.rotateLeft(product, 10)
                ^ spread - ((spread | product) ^ spread & 0x21b);
    }

    /** Splits up to 64 chars into chunks at hash-chosen boundaries. */
    public String[] splitByMaskTokens(String s) {
        int token = seed;
        int bitCount = Integer.bitCount(token);
        int acc = 528048501;
        int mask = bitCount ^ 0x1f796175;
        String src = s == null ? "" : s;
        int limit = Math.min(src.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Chars are taken in order, so joining the returned tokens gives back the first 64
            // chars.
            char ch = src.charAt(i);
            int spec = token + (mask + seed);
            // The shift binds before &, so a shift of 2 or more clears the low two bits and takes
            // case 0.
            switch (mask << (acc & 0x1f) & 3) {
                case 0:
                    spec -= seed + mask;
                    break;
                case 1:
                    // acc ^ mask ^ mask leaves acc, so mask takes acc's value.
                    mask ^= acc ^ mask;
                    break;
                case 2:
                    acc += acc ^ acc;
                    break;
                default:
                    acc ^= mask + mask - (mask >> (mask & 0x1f));
            }
            // Compares acc rotated by mask & 0x1f with acc to decide whether the char is mixed
            // into mask and spec or acc absorbs spec.
            if (Integer.rotateRight(acc, mask & 0x1f) <= acc) {
                mask += spec * ch;
                spec += acc ^ ch;
            } else {
                // Addition and subtraction bind before xor: acc += (acc - spec) ^ (spec + acc).
                acc += acc - spec ^ spec + acc;
            }
            token = spec + ((mask | ch) ^ mask & 0x366);
            acc ^= Integer.reverse(seed) ^ mask;
            cur = cur.append(ch);
            // A token ends after this char when the low two bits of the mixed value are zero.
            if (((Integer.rotateLeft(acc, 17) ^ token ^ mask) & 3) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes a non-empty tail, so no token is ever empty.
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /** Splits up to 64 chars into chunks at hash-chosen boundaries. */
    public String[] splitByMaskHashes(String s) {
        int reverse = Integer.reverse(seed);
        int mm = 528048272;
        int rr = reverse ^ 0x1f796090;
        String src = s == null ? "" : s;
        int limit = Math.min(src.length(), 64);
        List<String> pool = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Chars are taken in order; rr and mm carry between chars, so where a boundary falls
            // depends on every char up to it.
            char ch = src.charAt(i);
            int square = rr * rr;
            int spread = rr + (Integer.rotateLeft(mm, mm & 0x1f) ^ (rr ^ ch));
            for (int j = 0; j < 3; j++) {
                spread ^= spread * square;
            }
            int step = spread + (mm + square) * 67;
            int k = 2;
            do {
                step += ((mm | mm) ^ mm & 0x14f) + (step + mm) * 643;
                // Both shift distances come from the values being shifted, so mm is rebuilt from
                // mm and step on each of the two passes.
                mm = (mm << (mm & 0x1f)) + (step << (step & 0x1f));
            } while (--k > 0);
            rr = step - ((square | mm) ^ square & 0x106);
            cur = cur.append(ch);
            // A chunk closes when bits 1 and 2 of the mixed value are both zero; the tail is
            // flushed after the loop.
            if (((Integer.rotateLeft(mm, 18) ^ square ^ rr) & 6) == 0) {
                pool.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            pool.add(cur.toString());
        }
        return pool.toArray(new String[pool.size()]);
    }

    /** Maps up to 32 bytes to mixed bytes under a salt. */
    public byte[] transformBytesWithSeed(byte[] data, int salt) {
        // salt and seed set the starting k and h; at most 32 bytes are transformed and a null
        // array gives an empty one.
        int k = salt ^ seed;
        int h = Integer.reverseBytes(k) ^ 0x1f79606d;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int step = k + seed * k;
            // The byte enters only through this shift distance, its low 5 bits after sign
            // extension to int, so b = -1 gives 31 and b = 5 gives 5; + binds before ^, so h is
            // xored with (step >> ...) + rotateLeft(h, 13).
            int spread = h ^ (step >> (b & 0x1f)) + Integer.rotateLeft(h, 13);
            int folded = Integer.reverse((spread ^ (Integer.highestOneBit(spread) ^ step) ^ (528048237 + step) * 677)
                    - ((seed | step) ^ step & 0x36f)) ^ 0x1f79606d;
            // h and k for the next byte are both derived from folded, so each output byte depends
            // on all earlier bytes.
            h = folded - 528048165;
            k = step + (folded + 72);
            // The cast keeps only the low 8 bits of (rotateLeft(528048237, 3) + h) ^ k.
            out[i] = (byte) (Integer.rotateLeft(528048237, 3) + h ^ k);
        }
        return out;
    }

    /** Mixes one int. */
    public int mixIntSingle(int x) {
        int delta = seed ^ x;
        int v = Integer.bitCount(delta) ^ 0x1f796038;
        int t = 528048184 - (delta + x ^ 528048184 * delta);
        // t becomes 2t - v, wrapping on overflow.
        t = t - (v - t);
        int folded = t + (Integer.rotateRight(t, delta & 0x1f) ^ delta - t);
        int aa = v ^ Integer.rotateRight(delta, seed & 0x1f);
        // & binds before ^: bb = (x | aa) ^ (aa & 0x1b2) ^ aa.
        int bb = (x | aa) ^ aa & 0x1b2 ^ aa;
        // delta ^ (bb ^ delta) is bb and subtraction binds before xor, so the result is bb ^
        // (rotateLeft(folded + ((folded | aa) ^ (folded & 0xb7)), 25) - bb).
        return delta ^ (bb ^ delta) ^ Integer.rotateLeft(folded + ((folded | aa) ^ folded & 0xb7), 25) - bb;
    }

    /** Groups up to 32 ints (walked backwards) into eleven hash buckets, sorted by bucket. */
    public Map<Integer, List<Integer>> bucketByHashMod11(int[] vals) {
        int base = seed;
        int bitCount = Integer.bitCount(base);
        int mark = 528048326;
        int lane = bitCount ^ 0x1f7960c6;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        // The TreeMap returns slots in ascending order 0..10; slots that receive nothing are
        // absent.
        Map<Integer, List<Integer>> batches = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // The first 32 values are read from index n - 1 down to 0.
            int r = vals[n - 1 - i];
            int offs = lane ^ mark - base - (mark + lane) * 527;
            base += offs - seed + ((base | mark) ^ base & 0x377);
            // Runs once with round = 0, so rotateRight(offs, round & 0x1f) below is offs itself.
            for (int round = 0; round >= 0; round--) {
                // base * offs wraps, so negative and small products both take the first branch.
                if (base * offs <= 13) {
                    mark += Integer.rotateLeft(base, mark & 0x1f);
                } else {
                    base = Integer.rotateRight(mark, seed & 0x1f) + Integer.rotateRight(offs, round & 0x1f);
                }
            }
            switch (Integer.rotateRight(offs, mark & 0x1f) & 3) {
                case 0:
                    offs += (mark + r) * 181;
                    break;
                case 1:
                    mark -= base + mark;
                    break;
                default:
                    base += offs + base - (seed ^ mark);
            }
            // Addition binds before xor: lane = offs ^ (rotateRight(offs, r & 0x1f) + (base >>
            // (base & 0x1f))).
            lane = offs ^ Integer.rotateRight(offs, r & 0x1f) + (base >> (base & 0x1f));
            // Clearing the sign bit before % 11 keeps slot in 0..10.
            int slot = ((Integer.rotateLeft(mark, 16) ^ base ^ lane) & 0x7fffffff) % 11;
            // The lists hold r ^ lane, not r.
            batches.computeIfAbsent(slot, k -> new ArrayList<>()).add(r ^ lane);
        }
        return batches;
    }

    /**
     * Hashes up to 32 longs in order into one long. Each value's folded halves form payload, which
     * reaches acc only on the branch that subtracts it; the other branch reshapes spread instead,
     * and mix is then rebuilt from spread, acc and signal.
     */
    public long foldLongsAlt(long[] vals) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 528047984;
        int signal = reverseBytes ^ 0x1f795f70;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[i];
            int payload = (int) (v ^ v >>> 32);
            int base = mix - (acc + acc);
            int spread = base - base * base;
            int t = 3;
            do {
                // Three passes; (acc + acc) * 511 wraps, so some large acc values pass the test as
                // well as small or negative ones.
                if ((acc + acc) * 511 < 13) {
                    acc += (signal | spread) ^ signal & 0x226;
                } else {
                    signal += seed + acc ^ (acc + seed) * 455;
                }
            } while (--t > 0);
            // & binds before ^: (signal | spread) ^ (signal & 0x205) compared with 3 chooses
            // between reshaping spread and folding payload into acc.
            if (((signal | spread) ^ signal & 0x205) <= 3) {
                int folded = spread + acc - spread * spread ^ spread;
                spread = folded ^ signal * folded + (acc >>> (seed & 0x1f));
            } else {
                acc -= ((signal | acc) ^ signal & 0x133) + (payload ^ acc);
            }
            mix = ((spread | acc) ^ spread & 0x36f) + signal * acc;
        }
        return (long) (Integer.rotateLeft(acc, 14) - signal ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Mixes one int. */
    public int mixIntShift(int x) {
        int k1 = seed ^ x;
        int k2 = 0x1f795ec6 ^ Integer.bitCount(k1);
        int y = k2 - k1;
        for (int i = 0; i < 4; i++) {
            int shifted = (k2 << (x & 0x1f)) - ((k2 | k2) ^ k2 & 0x101);
            // shifted ^ shifted is 0, so k1 is 0 after this loop whatever x is.
            k1 = shifted ^ shifted;
        }
        int folded;
        // Arithmetic shift of k2 by its own low 5 bits; the first branch also rescales y.
        if (k2 >> (k2 & 0x1f) != 7) {
            // With k1 = 0, folded = k2 ^ x ^ reverse(x) ^ y.
            folded = k1 ^ (k2 ^ x ^ (Integer.reverse(x) ^ y));
            y -= (x + y) * 467;
        } else {
            // With k1 = 0 this is 0 ^ (0 + y), so folded equals y.
            folded = k1 ^ k1 + y;
        }
        // The two y terms cancel, so spread = k2 - (highestOneBit(folded) ^ lowestOneBit(seed)).
        int spread = k2 - (Integer.highestOneBit(folded) ^ y ^ (Integer.lowestOneBit(seed) ^ y));
        return Integer.rotateLeft(y, 4) ^ folded ^ spread;
    }

    /**
     * Hashes up to 32 longs in order into one long, each reduced to an int by xoring its halves.
     * s, w and traction carry across elements; the high word is (rotateLeft(traction, 28) - w) ^ s
     * and the low word is traction as unsigned.
     */
    public long hashLongsMixed(long[] v) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int traction = 528048339;
        int w = reverse ^ 0x1f7960d3;
        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long x = v[i];
            int r = (int) (x ^ x >>> 32);
            for (int step = 4; step > 0; step--) {
                // s + traction == s holds only when traction is 0; this branch is the only place
                // the value r reaches the state.
                if (s + traction == s) {
                    s ^= (traction + r) * 19;
                } else {
                    w ^= Integer.reverseBytes(w) ^ s;
                }
            }
            int sw = traction - traction * s;
            int k = 3;
            do {
                // Three passes with k = 3, 2, 1; while w * seed differs from k, s is rotated by
                // its own low 5 bits.
                if (w * seed != k) {
                    s = Integer.rotateLeft(s, s & 0x1f);
                } else {
                    w = Integer.rotateRight(s, seed & 0x1f) + ((s | sw) ^ s & 0x16b);
                }
            } while (--k > 0);
            s = (s + seed) * 357;
            // sw was computed from traction before this update; both multiplies wrap.
            traction = (sw ^ seed) + (s + s) * 301;
            w ^= Integer.lowestOneBit(seed) ^ s ^ traction * traction;
        }
        return (long) (Integer.rotateLeft(traction, 28) - w ^ s) << 32 ^ traction & 0xffffffffL;
    }

    /** Counts trimmed keys, each tagged with a hex hash suffix. */
    public Map<String, Integer> countPaddedStrings(String[] keys) {
        int mm = seed;
        int reverse = Integer.reverse(mm);
        int acc = 528047766;
        int tt = reverse ^ 0x1f795e96;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String entry = keys[i];
            // Xor binds loosest, so the key's hash (0 for null) xored with tt is xored into the
            // whole sum; the hash is of the untrimmed key.
            acc = acc - ((mm << (acc & 0x1f)) - ((tt | tt) ^ tt & 0x2ae)) + (tt ^ mm)
                    ^ ((entry == null ? 0 : entry.hashCode()) ^ tt);
            // acc - acc is 0, so case 0 is taken for every key and tt is xored with seed ^ mm.
            switch (acc - acc & 3) {
                case 0:
                    tt ^= seed ^ mm;
                    break;
                case 1:
                    acc ^= acc >> (acc & 0x1f);
                    break;
                default:
                    mm ^= Integer.rotateLeft(tt, acc & 0x1f) ^ seed + acc;
            }
            String base = keys[i] == null ? "" : keys[i].trim();
            // The suffix is hex of a value in 0..31, one or two digits; labels keep first-seen
            // order and repeats are counted.
            String label = base + Integer.toHexString((Integer.rotateLeft(acc, 26) ^ mm ^ tt) & 0x1f);
            Integer count = freq.get(label);
            freq.put(label, count == null ? 1 : 1 + count);
        }
        return freq;
    }

    /** Rewrites map keys as prefix + key + hex hash suffix into a LinkedHashMap. */
    public Map<String, String> prefixRekeyMapAlt(Map<String, String> src, String prefix) {
        int r1 = seed;
        int bitCount = Integer.bitCount(r1);
        int acc = 528048542;
        int r2 = bitCount ^ 0x1f79619e;
        Map<String, String> out = new LinkedHashMap<>();
        // A null src gives an empty map; a null prefix becomes "" and null keys or values become
        // "null" via String.valueOf.
        if (src == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int kh = name.hashCode();
            // t starts from the acc left by the previous entry, so suffixes depend on iteration
            // order.
            int t = acc - (r2 + r2) * 983;
            for (int round = 0; round < 2; round++) {
                int p = t + r2;
                // Two passes; the first branch needs the wrapped p * 341 to equal r1 exactly and
                // is the only place kh reaches t.
                if (p * 341 == r1) {
                    t -= (Integer.lowestOneBit(t) ^ r1) - (t ^ kh);
                } else {
                    r2 += p * 933 + Integer.rotateRight(t, seed & 0x1f);
                }
            }
            Integer.reverseBytes(kh);
            for (int round = 0; round < 2; round++) {
                // Two passes, each xoring into r1 the value t shifted by r2 & 0x1f minus r1
                // shifted arithmetically by seed & 0x1f.
                r1 ^= (t << (r2 & 0x1f)) - (r1 >> (seed & 0x1f));
            }
            int pick = t - (r2 >>> (r1 & 0x1f) ^ Integer.rotateLeft(r1, seed & 0x1f));
            acc = pick ^ (pick + r1 ^ r1 * r2);
            // Subtraction binds before xor: the suffix is hex of (rotateLeft(acc, 9) - r2) ^ r1; a
            // repeated new key replaces the earlier value.
            out.put(pre + name + Integer.toHexString(Integer.rotateLeft(acc, 9) - r2 ^ r1),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Folds up to 16 rows of up to 16 ints (each row last first) into one long. */
    public long foldIntMatrix(int[][] rows) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 528047940;
        int lane = reverse ^ 0x1f795f44;
        // At most 16 rows, each read for at most 16 entries from index width - 1 down to 0; null
        // rows are skipped, so an empty or all-null matrix returns the starting state.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int c = 0; c < width; c++) {
                    int v = row[width - 1 - c];
                    int shift = v & 0x1f;
                    int spread = (mix ^ (acc + v) * 941) + (acc - v - (acc >>> shift));
                    // Three passes with round = 2, 1, 0; at round 0, spread ^ 0 equals spread, so
                    // the last pass always sets lane = spread >>> shift.
                    for (int round = 2; round >= 0; round--) {
                        if ((spread ^ round) >= spread) {
                            lane = spread >>> shift;
                        } else {
                            spread ^= Integer.rotateLeft(spread, acc & 0x1f);
                        }
                    }
                    int laneShift = lane & 0x1f;
                    // Addition binds before xor: folded = (spread + ((acc >>> laneShift) - (acc +
                    // spread) * 429)) ^ (lane >> laneShift).
                    int folded = spread + ((acc >>> laneShift) - (acc + spread) * 429) ^ lane >> laneShift;
                    // mix = 2 * folded - seed, wrapping.
                    mix = folded + (folded - seed);
                    // Multiplication binds first: the case comes from the low two bits of lane *
                    // acc.
                    switch (3 & lane * acc) {
                        case 0:
                            acc += lane + acc ^ ((acc | seed) ^ acc & 0x18a);
                            break;
                        case 1:
                            mix ^= v * acc - (seed + lane) * 287;
                            break;
                        case 2:
                            mix -= Integer.reverse(mix) ^ mix;
                            break;
                        default:
                            acc ^= (acc + acc) * 949 ^ acc + lane;
                    }
                }
            }
        }
        // Same high/low packing as the other folds, with (rotateLeft(acc, 7) - lane) ^ mix as the
        // high word.
        return (long) (Integer.rotateLeft(acc, 7) - lane ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Splits up to 64 chars into chunks at hash-chosen boundaries. */
    public List<String> splitIntoChunks(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 528048636;
        int lane = reverse ^ 0x1f7961fc;
        String src = s == null ? "" : s;
        int limit = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Chars are taken in order, so joining the list gives back the first 64 chars; this
            // splitter returns a List rather than an array.
            char ch = src.charAt(i);
            // The char's low 5 bits serve as rotation distance both for choosing the case and for
            // building spread.
            int shift = ch & 0x1f;
            switch (Integer.rotateLeft(mix, shift) & 3) {
                case 0:
                    acc ^= lane & 0x9a ^ (seed | lane);
                    break;
                case 1:
                    break;
                case 2:
                    mix ^= Integer.highestOneBit(acc) ^ mix;
                    break;
                case 3:
                    mix += lane * mix - (Integer.bitCount(acc) ^ acc);
                    break;
                default:
                    Integer.rotateLeft(acc, mix & 0x1f);
            }
            int spread = ((seed | acc) ^ acc & 0x212) + Integer.rotateLeft(mix, shift);
            acc = acc + (mix ^ acc) ^ Integer.highestOneBit(mix);
            lane = spread + Integer.rotateLeft(spread, spread & 0x1f);
            cur = cur.append(ch);
            // A chunk closes after this char when the low three bits of the mixed value are zero.
            if (((Integer.rotateLeft(acc, 9) ^ mix ^ lane) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /** Maps up to 32 ints to mixed ints. */
    public int[] scrambleIntArray(int[] vals) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 528047861;
        int lane = reverseBytes ^ 0x1f795ef5;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = vals[i];
            // mix - (mix - lane) equals lane, so base is lane.
            int base = mix - (mix - lane);
            int spread = base + (Integer.reverseBytes(seed) ^ base);
            // + binds before &, and acc + acc is even, so its low two bits are 0 or 2 and case 0
            // or case 2 runs.
            switch (acc + acc & 3) {
                case 0:
                    spread = (lane >>> (spread & 0x1f)) + Integer.rotateRight(spread, lane & 0x1f);
                    break;
                case 1:
                    acc += spread ^ v;
                    break;
                case 2:
                    acc ^= (spread + spread) * 967 + (acc >> (seed & 0x1f));
                    break;
                case 3:
                    acc -= spread * spread;
                    break;
                default:
                    lane -= (seed + spread) * 943;
            }
            // Three rotation distances applied in order, each from the low 5 bits of one entry;
            // the last, spread - v, brings the input in again.
            int[] rotations = {(lane | acc) ^ lane & 0x71, Integer.rotateRight(spread, spread & 0x1f), spread - v};
            for (int r = 0; r < 3; r++) {
                acc = Integer.rotateRight(acc, rotations[r] & 0x1f) + (seed ^ lane);
            }
            // Xor binds loosest: mix = spread ^ (acc - seed - lane * spread).
            mix = spread ^ acc - seed - lane * spread;
            int shift = mix & 0x1f;
            acc -= Integer.rotateRight(acc, shift) + (lane << shift);
            // Addition binds first: (rotateLeft(acc, 18) + lane) ^ mix.
            out[i] = Integer.rotateLeft(acc, 18) + lane ^ mix;
        }
        return out;
    }

    /** Counts trimmed keys, each tagged with a hex hash suffix. */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int mix = seed;
        // Only two state words, mix and acc, carry between keys.
        int acc = Integer.reverse(mix) ^ 0x1f79619d;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String entry = keys[i];
            int hb = entry == null ? 0 : entry.hashCode();
            int diff = acc - seed;
            mix = ((diff | 0x1f79619d) ^ diff & 0x17f) - (mix + seed);
            // The low two bits of the wrapped product pick the case; only values 2 and 3 change
            // the state, by adding a rotation of diff to mix.
            switch ((528048541 + mix) * 421 & 3) {
                case 0:
                    break;
                case 1:
                    diff ^= 0 - (diff - diff);
                    break;
                default:
                    mix += Integer.rotateRight(diff, diff & 0x1f);
            }
            // The key hash (of the untrimmed key, 0 for null) enters here, added to diff and
            // scaled by 703, then xored with diff.
            acc = diff ^ Integer.rotateRight(mix, diff & 0x1f) + (hb + diff) * 703;
            String base = keys[i] == null ? "" : keys[i].trim();
            // The suffix is hex of a 0..31 value; repeated labels are counted in first-seen order.
            String label = base + Integer.toHexString((Integer.rotateLeft(528048541, 13) + acc ^ mix) & 0x1f);
            Integer count = freq.get(label);
            freq.put(label, count == null ? 1 : 1 + count);
        }
        return freq;
    }

    /** Scales up to 32 doubles by hash-derived factors. */
    public double[] scaleDoubles(double[] vals) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 528048639;
        int lane = reverseBytes ^ 0x1f7961ff;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The low 5 bits of the double's raw IEEE 754 bits give shift, so 1.0
            // (0x3FF0000000000000) gives 0; the value itself appears again only as the
            // multiplicand below.
            int shift = (int) Double.doubleToLongBits(vals[i]) & 0x1f;
            int spread = lane + ((lane >>> shift) + (Integer.lowestOneBit(seed) ^ mix));
            int step;
            // The wrapped product compared with acc picks the step formula; the first branch also
            // lowers acc.
            if ((mix + acc) * 701 < acc) {
                step = spread - (mix - seed ^ acc + spread);
                acc -= (seed | mix) ^ mix & 0xdb;
            } else {
                step = spread + (Integer.lowestOneBit(spread) ^ acc);
            }
            lane = step + (((acc | mix) ^ acc & 0x84) - Integer.rotateLeft(step, shift)) - mix * acc;
            // The multiplier is 1..128 and the divisor |lane| + 1 is at least 1, computed in
            // double so Integer.MIN_VALUE stays positive; for example 2.0 with a masked 3 and lane
            // -7 gives 2.0 * 4 / 8 = 1.0, and since both factors are positive the sign is kept and
            // NaN or infinities pass through.
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 1) - lane ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) lane) + 1.0);
        }
        return out;
    }

    /** Returns the last index among the first 32 values whose hash state matches the target, or -1. */
    public int findMatchingIndex(int[] vals, int target) {
        // target both seeds the starting state and is the value each step's hash is compared with.
        int mixed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 528047943;
        int lane = reverseBytes ^ 0x1f795f47;
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        // Stays -1 when nothing matches, including null or empty input.
        int found = -1;
        for (int index = 0; index < limit; index++) {
            int v = vals[index];
            mixed += lane - mixed + ((lane | mixed) ^ lane & 0xd0);
            // Three passes; each overwrites mixed while acc and lane stay fixed, so mixed leaves
            // as the round-2 value acc * v - ((lane | 2) ^ (lane & 0x39b)) + (lane ^ 2).
            for (int round = 0; round < 3; round++) {
                mixed = acc * v - (((lane | round) ^ lane & 0x39b) - (lane ^ round));
            }
            int pass = 4;
            do {
                // Four passes; mixed and lane are fixed here, so every pass makes the same choice,
                // and acc drops by lane - mixed + lane * lane unless the rotated mixed equals 19.
                acc -= Integer.rotateRight(mixed, lane & 0x1f) != 19 ? lane - mixed + lane * lane : (seed + acc) * 35;
            } while (--pass > 0);
            int masked = (acc | acc) ^ acc & 0x1db;
            int diff = acc - (Integer.lowestOneBit(v) ^ masked);
            lane = masked + (masked - mixed);
            acc = ((seed | diff) ^ diff & 0x366) - (diff + diff);
            // Subtraction binds before xor, so (rotateLeft(acc, 21) - lane) ^ mixed is compared;
            // the loop does not stop at a match, so the last matching index wins.
            if ((Integer.rotateLeft(acc, 21) - lane ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Mixes one int after passing it through {@link HashMixer8}. */
    public int mixIntWithHelper(int x) {
        // A new HashMixer8 is created on each call, and its mixInt result stands in for x for the
        // rest of the method.
        int base = new HashMixer8().mixInt(x);
        int mixed = seed ^ base;
        int bits = Integer.bitCount(mixed) ^ 0x1f795fe1;
        // >>> binds before ^ and that before +: spread = mixed + ((bits >>> (base & 0x1f)) ^
        // 0x3ef2bfc2).
        int spread = mixed + (bits >>> (base & 0x1f) ^ 0x3ef2bfc2);
        int delta = ((seed | bits) ^ bits & 0x3a5) - (0x1f795fe1 ^ Integer.bitCount(bits));
        // The branch updates either spread or bits, and bits then drives both step and the case
        // chosen below.
        if (Integer.rotateLeft(spread, delta & 0x1f) >= spread) {
            int folded = spread ^ bits - seed;
            spread = folded ^ Integer.rotateLeft(folded, seed & 0x1f) - (folded + base);
        } else {
            bits = seed + delta;
        }
        int step = delta + (bits * delta + (bits << (bits & 0x1f)));
        switch (bits * base & 3) {
            case 0:
                spread ^= (bits + spread) * 365 - (seed ^ bits);
                break;
            case 1:
                // spread - spread is 0, so step becomes 2 * step - base.
                step -= spread - spread - (step - base);
                break;
            case 2:
                spread -= Integer.rotateLeft(spread, spread & 0x1f);
                break;
            case 3:
                spread = bits - spread + (base ^ bits);
                break;
            default:
                bits += (step + spread) * 589;
        }
        // Addition binds before xor: (rotateLeft(step, 25) + bits) ^ (spread + (step >> (seed &
        // 0x1f)) - (bits << (seed & 0x1f))).
        return Integer.rotateLeft(step, 25) + bits ^ spread + ((step >> (seed & 0x1f)) - (bits << (seed & 0x1f)));
    }

    /** Maps up to 32 bytes to mixed bytes under a salt. */
    public byte[] mixBytes(byte[] data, int salt) {
        int k = salt ^ seed;
        int reverse = Integer.reverse(k);
        int acc = 528048271;
        int lane = reverse ^ 0x1f79608f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended, so -1 adds (acc - 1) * 401; acc ^ acc is 0.
            lane += (data[i] + acc) * 401 - (acc ^ acc);
            // k with its 0x110 bits cleared, minus k rotated right by seed & 0x1f.
            k = ((k | k) ^ k & 0x110) - Integer.rotateRight(k, seed & 0x1f);
            acc += (seed ^ k) - (Integer.highestOneBit(k) ^ k);
            // Three passes with round = 2, 1, 0; the wrapped seed * k decides between leaving acc
            // as is and xoring it with a rotation of itself.
            for (int round = 2; round >= 0; round--) {
                if (seed * k >= round) {
                    acc -= k ^ k;
                } else {
                    acc ^= ((acc | round) ^ acc & 0x28d) + Integer.rotateLeft(acc, lane & 0x1f);
                }
            }
            // The cast keeps only the low 8 bits of rotateLeft(acc, 19) ^ k ^ lane.
            out[i] = (byte) (Integer.rotateLeft(acc, 19) ^ k ^ lane);
        }
        return out;
    }

    /** Sixteen-bin weighted histogram over up to 64 chars (last first). */
    public int[] charHistogramMod16(String s) {
        int mix = seed;
        int acc = Integer.reverseBytes(mix) ^ 0x1f79604a;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        int[] bins = new int[16];
        for (int i = 0; i < n; i++) {
            // A fresh four-term array per char; only terms[1] uses mix, the others come from acc
            // or fixed literals.
            int[] terms = new int[4];
            char c = src.charAt(n - 1 - i);
            // The char, promoted to int and byte-reversed, is the only input reaching spread; mix
            // and acc carry from the previous char.
            int spread = mix - ((Integer.lowestOneBit(acc) ^ acc) - (Integer.reverseBytes(c) ^ 0x1f79604a));
            // Adds acc shifted right by 10, sign-preserving, to acc.
            acc += acc >> 10;
            // mix is rebuilt from a fixed literal rotated by spread & 0x1f, so it takes at most 32
            // values.
            mix = Integer.rotateRight(528048202, spread & 0x1f);
            terms[0] = acc + 528048202;
            terms[1] = Integer.lowestOneBit(mix) ^ acc;
            terms[2] = 528048202 * acc;
            terms[3] = Integer.rotateLeft(528048202, 10);
            for (int k = 0; k < 4; k++) {
                // Each term is offset, scaled by 727 and xored into acc in turn.
                acc ^= (terms[k] + 528048202) * 727;
            }
            // Clearing the sign bit before % 16 keeps the index in 0..15; each char adds 1 to 4.
            bins[((Integer.rotateLeft(528048202, 9) + acc ^ mix) & 0x7fffffff) % 16] += (acc & 3) + 1;
        }
        return bins;
    }

    /** Folds over up to 32 longs; the result depends only on how many are given. */
    public long foldLongsSimple(long[] vals) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 528048281;
        int lane = reverseBytes ^ 0x1f796099;
        // At most 32 longs; a null array leaves the starting state.
        int limit = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = vals[i];
            int top = Integer.highestOneBit(acc) ^ acc;
            int spread = acc ^ (lane * seed ^ top);
            int round = 4;
            do {
                int shifted = mix >> (mix & 0x1f);
                lane = shifted ^ (Integer.rotateLeft(spread, spread & 0x1f) ^ (shifted + mix) * 699);
            } while (--round > 0);
            // Addition binds first: acc = (seed + spread) ^ spread.
            acc = seed + spread ^ spread;
        }
        // High word rotateLeft(acc, 16) ^ mix ^ lane, low word acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 16) ^ mix ^ lane) << 32 ^ acc & 0xffffffffL;
    }

    /** Mixes one int. */
    public int mixIntStaged(int x) {
        int mixed = seed ^ x;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 528047905;
        // & binds before ^: lane = (x | mixed) ^ (mixed & 0x388) ^ reverseBytes ^ 0x1f795f21.
        int lane = (x | mixed) ^ mixed & 0x388 ^ (reverseBytes ^ 0x1f795f21);
        int round = 2;
        // Two passes; the wrapped (acc + seed) * 545 compared with mixed chooses between resetting
        // acc and growing lane.
        for (int pass = 2; pass > 0; pass--) {
            if ((acc + seed) * 545 <= mixed) {
                acc = mixed ^ lane;
            } else {
                lane += acc * acc + (seed + mixed) * 821;
            }
        }
        int spread = mixed + ((acc | mixed) ^ acc & 0xe8 ^ ((lane | lane) ^ lane & 0x262));
        // spread - spread is 0, leaving lane * spread as the second sum.
        int folded = (acc ^ (spread ^ lane) - (lane - acc)) + (spread - spread + lane * spread);
        // round was set to 2 above, so this runs twice, with round 2 then 1.
        do {
            if ((lane + round) * 533 > round) {
                lane = (Integer.reverseBytes(seed) ^ spread) - (seed ^ folded);
            } else {
                spread += spread >>> (lane & 0x1f);
            }
        } while (--round > 0);
        // Subtraction binds before xor: spread ^ (rotateLeft(folded, 19) - lane).
        return spread ^ Integer.rotateLeft(folded, 19) - lane;
    }

    /** Mixes two ints into one int. */
    public int combineIntPairAlt(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bits = Integer.reverse(mixed) ^ 0x1f795ea7;
        // The shift binds before xor: base = 528047783 - ((seed * 528047783) ^ (528047783 >>
        // (mixed & 0x1f))).
        int base = 528047783 - (seed * 528047783 ^ 528047783 >> (mixed & 0x1f));
        int spread = mixed + Integer.rotateLeft(bits, base & 0x1f);
        int folded = base - seed * bits + (bits + spread);
        // folded ^ folded is 0, so the result is spread ^ (rotateLeft(folded, 8) + bits).
        return spread ^ Integer.rotateLeft(folded, 8) + (bits ^ (folded ^ folded));
    }

    /** Produces up to 64 mixed longs for a count. */
    public List<Long> generateLongSequence(int count) {
        int k1 = seed ^ count;
        int bitCount = Integer.bitCount(k1);
        int alt = 528047988;
        int k2 = bitCount ^ 0x1f795f74;
        List<Long> result = new ArrayList<>();
        // count is clamped to 0..64: a negative count gives an empty list and 100 gives 64
        // entries, though k1 still starts from seed ^ 100.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx runs n - 1 down to 0 and is multiplied into k2, so entry 0 uses idx = n - 1.
            int idx = n - 1 - i;
            // k1 ^ k1 is 0, so k1 grows by itself rotated by its own low 5 bits.
            k1 += Integer.rotateLeft(k1, k1 & 0x1f) ^ (k1 ^ k1);
            // Two passes with j = 1 then 0.
            for (int j = 1; j >= 0; j--) {
                if (((k1 | j) ^ k1 & 0x171) <= alt) {
                    alt += ((k1 | alt) ^ k1 & 0x150) - ((k1 | k1) ^ k1 & 0x1fc);
                } else {
                    k2 ^= Integer.lowestOneBit(seed);
                }
            }
            // Xor binds loosest: k2 ^ (0 - (reverseBytes(seed) ^ k2)) ^ (idx * alt).
            k2 = k2 ^ (k1 ^ k1) - (Integer.reverseBytes(seed) ^ k2) ^ idx * alt;
            int sum = alt + ((seed ^ alt) + (Integer.highestOneBit(k2) ^ k2));
            int either = k2 | sum;
            alt = sum - ((k2 & 0x1ab ^ either) + (either ^ sum & 0x28));
            // Each entry packs (rotateLeft(alt, 20) + k2) ^ k1 as the high word and alt as the
            // unsigned low word.
            result.add(Long.valueOf((long) (Integer.rotateLeft(alt, 20) + k2 ^ k1) << 32 ^ alt & 0xffffffffL));
        }
        return result;
    }

    /** Splits up to 64 chars into chunks at hash-chosen boundaries. */
    public List<String> splitIntoChunksAlt(String s) {
        int base = seed;
        int reverse = Integer.reverse(base);
        int phase = 528047846;
        int drift = reverse ^ 0x1f795ee6;
        String buf = s == null ? "" : s;
        int limit = Math.min(buf.length(), 64);
        List<String> emits = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = buf.charAt(i);
            // drift is never reassigned in the loop, so shift and every drift term are the same
            // for all chars.
            int shift = drift & 0x1f;
            int baseExt = base - (Integer.rotateLeft(phase, shift) ^ (Integer.reverse(seed) ^ base));
            int q;
            // The wrapped drift * phase compared with baseExt picks between two formulas for q;
            // the first also rescales baseExt by seed.
            if (drift * phase < baseExt) {
                baseExt = seed * baseExt - (baseExt >> (ch & 0x1f));
                q = phase ^ baseExt * baseExt;
            } else {
                q = phase - ((phase + baseExt) * 879 - (drift + ch) * 429);
            }
            Integer.rotateRight(baseExt, q & 0x1f);
            for (int k = 0; k < 4; k++) {
                baseExt ^= Integer.rotateLeft(baseExt, seed & 0x1f) ^ q << shift;
            }
            // q ^ q is 0, so folded = baseExt + (reverseBytes(drift) ^ q).
            int folded = baseExt + (Integer.reverseBytes(drift) ^ q ^ (q ^ q));
            int rw = Integer.reverseBytes(drift) ^ q;
            base = folded + (rw - (drift - seed));
            phase = q + (((q | ch) ^ q & 0xe4) - Integer.rotateLeft(drift, seed & 0x1f));
            cur = cur.append(ch);
            // A chunk closes when bits 0 and 2 of the mixed value are both zero; chars are in
            // order, so the list joins back to the first 64 chars.
            if (((Integer.rotateLeft(phase, 30) ^ base ^ drift) & 5) == 0) {
                emits.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) emits.add(cur.toString());
        return emits;
    }

    /**
     * Hashes up to 32 longs, last first, into one long. Each value's folded halves supply a shift
     * distance and, in case 0, a bit count, while mult, acc and rot carry across elements.
     */
    public long foldLongsWithState(long[] values) {
        int mult = seed;
        int reverse = Integer.reverse(mult);
        int acc = 528048267;
        int rot = reverse ^ 0x1f79608b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v0 = values[n - 1 - i];
            int rv = (int) (v0 ^ v0 >>> 32);
            int shift = rv & 0x1f;
            // Shift binds before xor: shifted = (mult << shift) ^ rot, which is shifted again by
            // the same amount to rebuild mult.
            int shifted = mult << shift ^ rot;
            int doubled = acc + acc;
            mult = shifted << shift ^ doubled * 275;
            int product = acc * shifted;
            // The low two bits of the wrapped product choose the case; case 1 leaves the state as
            // it is.
            switch (product & 3) {
                case 0:
                    mult -= Integer.bitCount(rv) ^ acc ^ doubled;
                    break;
                case 1:
                    break;
                case 2:
                    mult += (acc | mult) ^ acc & 0xa1;
                    break;
                default:
                    acc += product + (shifted + mult);
            }
            int accShift = acc & 0x1f;
            Integer.rotateRight(mult, accShift);
            rot = Integer.rotateLeft(acc, mult & 0x1f);
            int rotr = Integer.rotateRight(rot, rot & 0x1f);
            // acc is rebuilt from rot, which came from acc and mult, so the previous acc survives
            // only through rot and accShift.
            acc = Integer.rotateRight(rot, accShift) ^ rotr;
        }
        return (long) (Integer.rotateLeft(acc, 9) ^ mult ^ rot) << 32 ^ acc & 0xffffffffL;
    }

    /** Rewrites map keys as prefix + key + hex hash suffix into a LinkedHashMap. */
    public Map<String, String> prefixRekeyMapTwo(Map<String, String> src, String prefix) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 528048051;
        int state = reverse ^ 0x1f795fb3;
        Map<String, String> out = new LinkedHashMap<>();
        // A null src returns the empty map; a null prefix becomes "" and null keys and values
        // become "null".
        if (src == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : src.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int kh = name.hashCode();
            // mix += mix ^ seed, so mix carries from entry to entry.
            mix += mix ^ seed;
            // The wrapped product must equal the key hash exactly for the first branch; otherwise
            // state absorbs acc - seed.
            if ((state + kh) * 673 == kh) {
                mix = mix - (state ^ kh) - (Integer.rotateLeft(state, seed & 0x1f) ^ (acc + state) * 15);
            } else {
                state ^= acc - seed;
            }
            // The key hash enters state twice here, once xored with acc and once added with mix.
            state = state * seed - (acc ^ kh) + (kh + mix - acc * acc);
            // The low two bits of mix * seed pick case 0 or 1, with 2 and 3 taking the default.
            switch (mix * seed & 3) {
                case 0:
                    acc += acc >>> (seed & 0x1f);
                    break;
                case 1:
                    mix = (acc >>> (mix & 0x1f)) - (acc >> (acc & 0x1f));
                    break;
                default:
                    state -= (acc ^ mix) + (Integer.reverseBytes(acc) ^ state);
            }
            // The suffix is unsigned hex of rotateLeft(acc, 20) ^ mix ^ state; a repeated new key
            // replaces the value and keeps its first position.
            out.put(pre + name + Integer.toHexString(Integer.rotateLeft(acc, 20) ^ mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Hashes up to 64 chars of a string (last first) with a salt. */
    public int hashStringWithMix(String s, int salt) {
        int mixed = salt ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 528048567;
        int lane = bitCount ^ 0x1f7961b7;
        String src = s == null ? "" : s;
        // Only the first 64 chars, read from the last backwards.
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = src.charAt(n - 1 - i);
            // acc ^ acc is 0, so spread = acc - (acc << (acc & 0x1f)).
            int spread = acc - ((acc << (acc & 0x1f)) + (acc ^ acc));
            int round = 3;
            do {
                lane ^= (Integer.bitCount(spread) ^ mixed) + ((lane | spread) ^ lane & 0x110);
                // Arithmetic shift: a negative spread stays negative.
                spread >>= lane & 0x1f;
            } while (--round > 0);
            // The char enters only as the rotation distance c & 0x1f, so chars with equal low 5
            // bits, such as 'a' (97) and 'A' (65), give the same update.
            mixed = mixed - (Integer.reverseBytes(seed) ^ mixed)
                    - (Integer.rotateRight(spread, c & 0x1f) + (Integer.reverse(seed) ^ spread));
            acc = spread + (Integer.rotateRight(spread, mixed & 0x1f) + (seed + spread));
        }
        // Subtraction binds before xor: (rotateLeft(acc, 23) - lane) ^ mixed.
        return Integer.rotateLeft(acc, 23) - lane ^ mixed;
    }

    /** Produces up to 64 mixed longs for a count. */
    public List<Long> generatePackedLongs(int count) {
        int mixed = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 528048438;
        int lane = reverseBytes ^ 0x1f796136;
        List<Long> result = new ArrayList<>();
        // Clamped to 0..64 entries; count also seeds mixed.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Xor binds loosest: spread = mixed ^ ((bitCount(seed) ^ acc) - (mixed >> (mixed &
            // 0x1f))).
            int spread = mixed ^ (Integer.bitCount(seed) ^ acc) - (mixed >> (mixed & 0x1f));
            Integer.reverseBytes(lane);
            for (int k = 0; k < 3; k++) {
                // Three passes, each subtracting lowestOneBit(acc) ^ spread from spread.
                spread -= Integer.lowestOneBit(acc) ^ spread;
            }
            switch (Integer.rotateRight(spread, lane & 0x1f) & 3) {
                case 0:
                    acc -= (seed | spread) ^ spread & 0x1b5;
                    break;
                case 1:
                    acc += (lane | spread) ^ (lane & 0x27c);
                    break;
                case 2:
                    spread ^= seed + lane ^ ((lane | lane) ^ lane & 0x229);
                    break;
                case 3:
                    acc += (lane - spread) ^ (acc + acc);
                    break;
                default:
                    lane += lane >> (seed & 0x1f);
            }
            // acc - acc is 0, so mixed takes spread.
            mixed = spread + (acc - acc);
            lane -= lane ^ mixed;
            // The loop index i is subtracted here, so an entry's position is part of its value.
            acc = Integer.rotateLeft(mixed, lane & 0x1f) - (mixed + i);
            // Packs rotateLeft(acc, 15) ^ mixed ^ lane as the high word and acc as the unsigned
            // low word.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) ^ mixed ^ lane) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }
}
