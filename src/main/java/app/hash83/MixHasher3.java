/*
 * Scrambles ints, longs, doubles, bytes, strings, int matrices, string arrays and string maps into
 * derived results: single mixed ints or packed longs, per-element arrays, running totals,
 * last-match indexes, bucket groupings and counts, string pieces, re-keyed maps and sorted hash
 * arrays. Every method starts its local state from the field seed and steps it through rotations,
 * xors, wrapping multiplications and data-driven branches. Array inputs are capped at 32 elements,
 * strings at 64 characters and matrices at 16 rows of 16 cells. No method writes a field, so seed
 * is the only state shared between calls, and equal inputs give equal results while seed is
 * unchanged. Null arrays, strings and maps count as empty, and mixViaKey is the only method that
 * calls into another class.
 */
package app.hash83;

import app.hash56.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method builds its array, list or map anew on each call, so a caller may change a returned
 * object without affecting later calls.
 */
public final class MixHasher3 {
    /**
     * Read by every method and written by none, so assigning a new value changes all later results
     * of this instance.
     */
    public int seed = 122366;
    public final long salt;

    /**
     * salt is final and set only here; seed keeps its declared starting value, so each new
     * instance starts from 122366.
     */
    public MixHasher3() {
        this.salt = 483025919L;
    }

    /**
     * Runs state h, mix and rotation over at most the first 32 elements and, after each element,
     * tests a derived value against expected. Because the state carries forward, whether position
     * i matches depends on every earlier element, not just arr[i]. A later match overwrites an
     * earlier one, so the result is the last matching index: matches at 3 and 7 return 7. With no
     * match, or with a null or empty arr, the result is -1.
     */
    public int findHashIndex(int[] arr, int expected) {
        int h = seed ^ expected;
        int bitCount = Integer.bitCount(h);
        int rotation = 483026216;
        int mix = bitCount ^ 0x1CCA6528;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int foundIndex = -1;

        for (int i = 0; i < len; i++) {
            // Only the low five bits of each element are used here, as a shift of 0..31, so
            // elements 5 and 37 shift rotation by the same amount.
            int t = rotation << (arr[i] & 31);
            for (int k = 0; k < 3; k++) {
                h -= Integer.rotateLeft(h, mix & 31) + seed * h;
            }
            for (int pass = 2; pass > 0; pass--) {
                int localMix = Integer.reverse(t) ^ h;
                mix = localMix + (localMix >>> (seed & 31));
            }
            h ^= t + h;
            rotation = t + ((seed ^ mix) - (Integer.highestOneBit(mix) ^ mix));
            // Parsed as ((rotateLeft(rotation, 1) + mix) ^ h) == expected; the inner parentheses
            // matter because == binds tighter than ^.
            if ((Integer.rotateLeft(rotation, 1) + mix ^ h) == expected) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Spreads at most the first 32 values over buckets 0..8, reading them from the last of those
     * back to the first. Each stored entry is the value xored with the current rot, not the raw
     * value. The TreeMap returns buckets in ascending key order and holds only non-empty buckets;
     * null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
        int h = seed;
        int rot = 0x1CCA650D ^ Integer.reverse(h);
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int x = 0; x < len; x++) {
            // Reverse traversal: with len 3 the values are read at indices 2, 1, 0, so every list
            // holds its entries in that reversed order.
            int val = nums[(len - 1) - x];
            int calc1 = Integer.rotateRight(h, h & 31) + (rot + rot) * 691;
            int mixPre = calc1 - (calc1 - rot - (rot + calc1) * 973);
            int recon = ((mixPre ^ Integer.rotateLeft(mixPre, val & 31) - rot * h) + h) * 247;
            int stage = recon - (h ^ recon);
            int currentSeed = seed;
            // Parsed as (rot * currentSeed) & 3, which selects one of four branches; the product
            // may wrap, and only its low two bits count.
            int seedMaskBits = rot * currentSeed & 3;
            if (seedMaskBits == 0) {
                h += (stage ^ h) - (rot - h);
            } else if (seedMaskBits == 1) {
                rot = h | stage;
                rot ^= h & 0x33C;
            } else if (seedMaskBits == 2) {
                int stageXor = stage ^ rot;
                rot ^= stageXor;
            } else {
                // This arm is reached only when seedMaskBits is 3, so the conditional takes its
                // second arm and stage drops by currentSeed + h.
                stage -= seedMaskBits != 3 ? (Integer.highestOneBit(h) ^ rot) + (h + val) * 767 : currentSeed + h;
            }
            // Masking with 0x7FFF_FFFF clears the sign bit before %, keeping the key in 0..8. A
            // negative mix would otherwise give a negative key, since -4 % 9 is -4 in Java.
            int bucket = ((Integer.rotateLeft(stage, 27) ^ h ^ rot) & 0x7FFF_FFFF) % 9;
            // The list for a bucket is made on that bucket's first use, and later values with the
            // same key are appended to it.
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            // rot may have just changed in this element's branch, so the xor mask differs from
            // entry to entry.
            lst.add(val ^ rot);
        }
        return map;
    }

    /**
     * Maps one int to another. seed ^ n is byte-reversed and xored with a constant to form base, t
     * is shifted left four times by its own low bits, and two bits of marinate choose one of four
     * final updates to combo or marinate.
     */
    public int mixInt(int n) {
        int spiced = seed ^ n;
        int rotFactor = Integer.reverseBytes(spiced);
        int t = 483026543;
        int base = rotFactor ^ 0x1CCA666F;
        for (int i = 0; i < 4; i++) {
            // Each pass shifts t by its current low five bits; once those bits are 0, the
            // remaining passes leave t unchanged.
            t <<= t & 31;
            base += base ^ base;
        }
        int combo = base * spiced + (t >> (t & 31));
        int currentSeed = seed;
        int marinate = spiced * spiced ^ (combo - currentSeed ^ (combo + n) * 67);
        // The unsigned shift by seed's low five bits fills with zeros, and & 3 yields 0..3, so
        // exactly one of the four branches below runs.
        int controlBits = marinate >>> (currentSeed & 31) & 3;
        if (controlBits == 0) {
            combo -= n * combo ^ t * t;
        } else if (controlBits == 1) {
            combo -= (t | marinate) ^ t & 0x135;
        } else if (controlBits == 2) {
            marinate ^= (Integer.lowestOneBit(marinate) ^ combo) + (marinate >>> (combo & 31));
        } else {
            combo ^= (combo + t) * 843 - (marinate + t);
        }
        // Evaluated as (rotateLeft(t, 4) + combo) ^ marinate, since + binds tighter than ^.
        return Integer.rotateLeft(t, 4) + combo ^ marinate;
    }

    /**
     * Returns a new array of at most 32 entries, each the input multiplied by a factor of 1..128
     * and divided by |mix| + 1, where mix is running state fed by that double's bit pattern. Both
     * the factor and the divisor are positive, so signs are kept, zero stays zero, and NaN or
     * infinity in the input carries through. Null input gives an empty array.
     */
    public double[] mixDoubles(double[] arr) {
        int state = seed;
        int rotSpun = Integer.reverseBytes(state);
        int h = 483026569;
        int mix = rotSpun ^ 0x1CCA6689;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The (int) cast keeps only the low 32 bits of doubleToLongBits, so two doubles that
            // differ only in their high word (sign, exponent, top of the mantissa) give the same
            // splInt.
            int splInt = (int) Double.doubleToLongBits(arr[i]);
            int dynShift = splInt & 31;
            h += mix - h - (mix >>> dynShift);
            for (int d = 4; d > 0; d--) {
                state += mix * state;
                h ^= Integer.lowestOneBit(d) ^ h;
            }
            int offset = mix + (Integer.rotateRight(state, dynShift) ^ Integer.rotateRight(mix, h & 31));
            int currentSeed = seed;
            int weird = offset + (((h | currentSeed) ^ h & 0x256) - ((offset | currentSeed) ^ offset & 0x1D0));
            // The low two bits of rotated h give 0..3: 0 lowers state, 1 mixes h with seed and
            // state, and 2 or 3 mix h with state squared and a rotation of state.
            int decision = Integer.rotateLeft(h, currentSeed & 31) & 3;
            if (decision != 0) {
                int addingPhaze;
                int mixPhase;
                if (decision != 1) {
                    addingPhaze = state * state;
                    mixPhase = Integer.rotateLeft(state, weird & 31);
                } else {
                    addingPhaze = (seed | h) ^ h & 0x3A8;
                    mixPhase = h - state;
                }
                h ^= addingPhaze + mixPhase;
            } else {
                state -= h * h;
            }
            mix = weird + (weird - splInt ^ (weird ^ splInt));
            state = (state ^ h) + (splInt + h);
            // Example: arr[i] = 2.0, masked bits 5 and mix = -3 give 2.0 * 6 / 4 = 3.0. The + 1.0
            // terms keep both the factor and the divisor at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 3) ^ state ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Folds at most the first 32 longs, last to first, into one long. Each value is cut to 32
     * bits, merged into h and state, and then stirred twice. The result holds a mix of h, adjuster
     * and state in the high word and h in the low word; null or empty input packs only the
     * starting values.
     */
    public long mixLongs(long[] arr) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 483026702;
        int adjuster = rev ^ 0x1CCA670E;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        for (int idx = 0; idx < len; idx++) {
            long longy = arr[(len - 1) - idx];
            int cascade = state + (Integer.rotateLeft(adjuster, state & 31) ^ (state + state) * 757);
            // (int)(longy ^ longy >>> 32) xors the high word onto the low word, the same fold
            // Long.hashCode uses; 0x0000000100000002L folds to 3. & binds tighter than ^, so the
            // mask applies only to cascade.
            h = ((int) (longy ^ longy >>> 32) | cascade) ^ cascade & 0x3CA;
            state = cascade ^ Integer.rotateRight(h, cascade & 31);
            for (int micro = 0; micro < 2; micro++) {
                state += Integer.rotateLeft(state, seed & 31) - (Integer.reverseBytes(h) ^ adjuster);
                h += (adjuster + adjuster) * 803 - ((state | state) ^ state & 0x101);
            }
        }
        // Shifts bind tighter than ^ and & binds tighter than ^, so this is (X << 32) ^ (h &
        // 0xFFFF_FFFFL). The mask stops h's sign from spreading into the high word, leaving X in
        // bits 32..63 and h's 32 bits below.
        return (long) (Integer.rotateLeft(h, 4) + adjuster ^ state) << 32 ^ h & 0xFFFF_FFFFL;
    }

    /**
     * Produces one byte per input byte for at most the first 32 bytes. key ^ seed starts the
     * state, and each byte changes xorPart, trailing and spicedKey for the bytes after it. Null
     * data gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int spicedKey = key ^ seed;
        int keyBits = Integer.bitCount(spicedKey);
        int trailing = 483026217;
        int xorPart = keyBits ^ 0x1CCA6529;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            byte sample = data[i];
            int beforeV = trailing - (trailing >>> (seed & 31) ^ Integer.rotateLeft(trailing, xorPart & 31));
            int selector = sample & 31;
            // Parsed as (spicedKey << selector) & 3. A selector of 2 or more clears both low bits,
            // so frog is 0, and the branches below run only when a byte's low five bits are 0 or
            // 1. Example: selector 1 and spicedKey 3 give 6 & 3 = 2.
            int frog = spicedKey << selector & 3;
            if (frog == 1) {
                // sample is a signed byte, so bytes 0x80..0xFF add -128..-1 here.
                xorPart += sample;
            } else if (frog == 2) {
                xorPart ^= (xorPart >> (seed & 31)) + (spicedKey ^ Integer.lowestOneBit(beforeV));
            } else if (frog == 3) {
                beforeV ^= xorPart - seed;
            } else if (frog != 0) {
                beforeV += xorPart >>> (seed & 31);
            }
            trailing = beforeV ^ xorPart - sample;
            spicedKey = (xorPart >> selector) + sample * trailing;
            // The (byte) cast keeps the low eight bits of the mixed int; trailing and spicedKey,
            // updated above, carry into the next byte.
            result[i] = (byte) (Integer.rotateLeft(trailing, 31) ^ spicedKey ^ xorPart);
        }
        return result;
    }

    /**
     * Mixes a, b and seed into lhs, mirr and doSomething, runs Euclid's algorithm on |a| and |b|,
     * each raised by 1..256 from that mix, and xors the gcd with the mix. Casting to long before
     * Math.abs turns Integer.MIN_VALUE into 2147483648 rather than leaving it negative. Both
     * operands are at least 1, so the loop never divides by zero.
     */
    public long gcdHash(int a, int b) {
        int flipA = a ^ b ^ seed;
        int bitCount = Integer.bitCount(flipA);
        int mirr = 483026366;
        int wedge = bitCount ^ 0x1CCA65BE;
        int something = flipA + (483026366 - wedge);
        int calcLhs = wedge - ((Integer.bitCount(seed) ^ 0x1CCA65BE) + ((0x1CCA65BE | a) ^ 0x126));
        int lhs = something - calcLhs * something ^ Integer.reverse(a);
        int doSomething = calcLhs - (seed + 483026366);
        // Masking with & 3 gives 0..3, so exactly one of the four branches below adjusts mirr,
        // doSomething or lhs.
        int modSpin = (Integer.lowestOneBit(doSomething) ^ 0x1CCA65BE) & 3;
        if (modSpin == 0) {
            mirr = 483026366 + ((doSomething | doSomething) ^ doSomething & 0x25C);
        } else if (modSpin == 1) {
            int sum = doSomething + lhs;
            doSomething = sum - sum * 421;
        } else if (modSpin == 2) {
            lhs += Integer.lowestOneBit(lhs) ^ lhs;
        } else {
            mirr = 483026366 >>> (seed & 31);
        }
        // Example: a = 4, b = 6, lhs & 0xFF = 1 and mirr & 0xFF = 1 give ag = 6 and bg = 8. The
        // loop steps (6,8) to (8,6) to (6,2) to (2,0), leaving ag = 2.
        long ag = Math.abs((long) a) + (lhs & 0xFF) + 1L;
        long bg = Math.abs((long) b) + (mirr & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (bg != 0) {
            long t = ag % bg;
            ag = bg;
            bg = t;
        }
        // Parsed as ag ^ (lhs ^ (rotateLeft(mirr, 2) + doSomething)). The int is sign-extended to
        // long, so a negative mix sets all 32 high bits of the result.
        return ag ^ (lhs ^ Integer.rotateLeft(mirr, 2) + doSomething);
    }

    /**
     * Returns min(64, max(0, seedNum)) longs: seedNum 5 gives 5 values, 100 gives 64, and any
     * negative gives an empty list. seedNum also seeds s, and s, mix and pig carry from one value
     * to the next. Each value holds a mix in the high word and pig in the low word.
     */
    public List<Long> generateLongs(int seedNum) {
        int s = seed ^ seedNum;
        int rr = Integer.reverse(s);
        int pig = 483026572;
        int mix = rr ^ 0x1CCA668C;
        List<Long> res = new ArrayList<>();
        int outC = Math.min(64, Math.max(0, seedNum));
        for (int i = 0; i < outC; i++) {
            for (int z = 0; z < 3; z++) {
                s ^= Integer.highestOneBit(mix) ^ mix ^ pig - seed;
                mix = pig + mix - (mix ^ pig);
            }
            mix += s - s;
            pig = (pig + s) * 113 + (mix - i);
            res.add((long) (Integer.rotateLeft(pig, 15) ^ s ^ mix) << 32 ^ pig & 0xFFFF_FFFFL);
        }
        return res;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, kept in order, so joining the pieces
     * gives that prefix back; a 70-character string loses its last 6 characters. A cut falls after
     * a character when bits 1 and 2 of a mixed value are both zero. Each piece has at least one
     * character, and null or empty input gives an empty array.
     */
    public String[] splitByHash(String s) {
        int c = seed;
        int revS = Integer.reverseBytes(c);
        int internal = 483025996;
        int ext = revS ^ 0x1CCA644C;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(idx);
            int xor1 = c ^ (internal ^ ext);
            int t = internal ^ seed + ext + (internal ^ internal);
            c = xor1 + (xor1 + ch - t * xor1);
            for (int z = 3; z > 0; z--) {
                int shift = z & 31;
                // A rotation leaves ext unchanged only for bit patterns that repeat with that
                // period. 0 and -1 equal every rotation of themselves, while 0x55555555 equals
                // itself rotated by 2 but not by 1 or 3.
                if (Integer.rotateRight(ext, shift) != ext) {
                    t = c ^ c;
                } else {
                    t -= (ext << shift) - seed * t;
                }
            }
            internal = t + (c - ext ^ ext * ch);
            ext += internal + ext + (ext ^ ch);
            // seed * internal may wrap, so this tests the sign of the wrapped product, not the
            // signs of the two factors.
            if (seed * internal > 0) {
                ext ^= internal << (ch & 31);
            } else {
                c += internal - internal + (ext ^ ext);
            }
            buf = buf.append(ch);
            // The & 6 keeps only bits 1 and 2: a value ending in binary 1001 ends a piece, while
            // one ending in 0010 does not.
            if (((Integer.rotateLeft(internal, 14) - ext ^ c) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Characters after the last cut form a final piece; the length check keeps an empty piece
        // out of the result.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds a matrix row by row into one long, reading at most 16 rows and at most 16 cells per
     * row. Rows may differ in length, and null rows are skipped without touching the state. The
     * result holds a mix of seedMash, localSeed and xore in the high word and seedMash in the low
     * word.
     */
    public long mixMatrix(int[][] m) {
        int localSeed = seed;
        int revSeed = Integer.reverseBytes(localSeed);
        int seedMash = 483026218;
        int xore = revSeed ^ 0x1CCA652A;
        int dims = (m == null) ? 0 : Math.min(m.length, 16);
        for (int row = 0; row < dims; row++) {
            int[] rowData = m[row];
            if (rowData == null) continue;
            int nc = Math.min(rowData.length, 16);
            for (int col = 0; col < nc; col++) {
                int val = m[row][col];
                // When seedMash & 31 is 0, this xors localSeed with itself and sets it to 0.
                localSeed ^= localSeed << (seedMash & 31);
                xore ^= seedMash ^ val;
                int combo;
                // This is a signed comparison, so a rotation that sets the sign bit makes the left
                // side smaller than any non-negative xore.
                if (Integer.rotateLeft(localSeed, val & 31) >= xore) {
                    Integer.lowestOneBit(xore);
                    int currentSeed = seed;
                    combo = Integer.rotateRight(xore, currentSeed & 31) ^ (xore + currentSeed) * 529;
                } else {
                    combo = seedMash + ((localSeed | seedMash) ^ localSeed & 0x1BD ^ (Integer.reverse(localSeed) ^ xore));
                }
                seedMash = combo + (val ^ combo ^ seed + xore);
            }
        }
        return (long) (Integer.rotateLeft(seedMash, 5) ^ localSeed ^ xore) << 32 ^ seedMash & 0xFFFF_FFFFL;
    }

    /**
     * Splits the first 64 characters, read from the last of them back to the first, so joining the
     * returned pieces gives that prefix reversed: "abc" gives pieces that join to "cba". A piece
     * ends when the low three bits of a mixed value are zero, and null or empty input gives an
     * empty list.
     */
    public List<String> chunkString(String s) {
        int c = seed;
        int rev = Integer.reverseBytes(c);
        int tmp = 483026558;
        int val2 = rev ^ 0x1CCA667E;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> output = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            for (int loop1 = 2; loop1 > 0; loop1--) {
                c ^= val2 + ch + (tmp + tmp);
                tmp -= c ^ (loop1 - 1);
            }
            int v = c - (c * val2 - (seed + c) * 877);
            int c2 = val2 + (tmp ^ v);
            c = (v ^ tmp >> (v & 31)) - (c2 >> (c2 & 31));
            val2 = c2 + tmp;
            // The unsigned shift and & 3 give 0..3, so exactly one of the four updates below runs
            // per character.
            int snake = tmp >>> (val2 & 31) & 3;
            if (snake == 0) {
                val2 ^= tmp + val2 - Integer.rotateLeft(tmp, tmp & 31);
            } else if (snake == 1) {
                val2 += val2 ^ ch;
            } else if (snake == 2) {
                val2 = (c + c) * 711;
            } else {
                tmp += val2 * val2;
            }
            current = current.append(ch);
            if (((Integer.rotateLeft(tmp, 12) + val2 ^ c) & 7) == 0) {
                output.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            output.add(current.toString());
        }
        return output;
    }

    /**
     * Returns one long per element for at most 32 elements, each the running total acc after that
     * element's packed value is subtracted. Example: packed values 5 then 3 give [-5, -8]. The
     * subtraction wraps on long overflow without an error.
     */
    public long[] mixCumulative(int[] nums) {
        int h = seed;
        int revBytes = Integer.reverseBytes(h);
        int track = 483026775;
        int x = revBytes ^ 0x1CCA6757;
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] res = new long[len];
        long acc = 0;

        for (int i = 0; i < len; i++) {
            int current = nums[i];
            x += x - x;
            for (int j = 2; j > 0; j--) {
                if (x * h != h) {
                    x ^= (track + track) * 165 ^ track + current;
                } else {
                    x += Integer.rotateRight(x, track & 31);
                }
            }
            int chunk3 = h - ((h + h) * 991 + (h - h)) ^ (x - seed ^ x * current);
            // Only the exact value 30 for reverse(x) ^ track takes the else branch.
            if ((Integer.reverse(x) ^ track) != 30) {
                track ^= Integer.lowestOneBit(track) ^ track ^ track + chunk3;
                chunk3 -= track - x - (x - seed);
            } else {
                x += track >>> (track & 31);
            }
            h = chunk3 + (x >> (current & 31) ^ x >>> (chunk3 & 31));
            // The packed value holds a mix in the high word and track's 32 bits, unsigned, in the
            // low word before it is subtracted from acc.
            acc -= (long) (Integer.rotateLeft(track, 17) + x ^ h) << 32 ^ track & 0xFFFF_FFFFL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Maps one int to another from seed ^ x, a popcount-based pop and a starting tome. selector 0
     * lowers big, selector 1 changes neither big nor tome, and 2 or 3 rescale tome before the two
     * stirring passes.
     */
    public int mixSingle(int x) {
        int spicedVal = seed ^ x;
        int pop = Integer.bitCount(spicedVal) ^ 0x1CCA6662;
        int tome = 483026530 - (spicedVal - spicedVal);
        int minimal = tome & 31;
        int big = spicedVal + (pop >>> minimal) ^ tome << (seed & 31);
        int selector = Integer.rotateRight(pop, minimal) & 3;
        if (selector == 0) {
            big -= pop + x;
        } else if (selector != 1) {
            tome = (tome + x) * 509;
        }
        int chip = 2;
        int step;
        int currentSeed;
        do {
            step = tome + x;
            currentSeed = seed;
            // The do-while body runs exactly twice as chip goes 2, 1, 0; step and currentSeed keep
            // their second-pass values for the return expression.
            tome += (step + currentSeed) * 807;
        } while (--chip > 0);
        return x + big - ((big | currentSeed) ^ big & 0x58) ^ big ^ Integer.rotateLeft(tome, 29) - step;
    }

    /**
     * Works like findHashIndex with a different update. State r, lb and swir carries across
     * elements, the last matching index wins, and -1 means no match or no input.
     */
    public int findMatchIndex(int[] arr, int targ) {
        int r = seed ^ targ;
        int bitCount = Integer.bitCount(r);
        int swir = 483026210;
        int lb = bitCount ^ 0x1CCA6522;
        int arrLen = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < arrLen; i++) {
            int val = arr[i];
            int sh = swir & 31;
            int bigClaw = r + ((r + val) * 877 + Integer.rotateRight(r, sh));
            int sgCommon = lb + swir;
            r = (bigClaw ^ Integer.reverse(lb)) + sgCommon;
            int mixed = lb ^ (Integer.bitCount(swir) ^ r) + sgCommon * 993;
            int next;
            // mixed + mixed may wrap before the signed comparison with val, so a large positive
            // mixed can pass the test.
            if (mixed + mixed <= val) {
                next = mixed ^ seed * mixed;
                r += Integer.rotateRight(r, sh);
            } else {
                next = mixed + (Integer.reverseBytes(mixed) ^ swir ^ (Integer.lowestOneBit(r) ^ swir));
            }
            lb = next ^ val;
            for (int pass = 2; pass > 0; pass--) {
                swir += (r ^ val) - swir * val;
                r += (lb ^ lb) - (swir << ((pass - 1) & 31));
            }
            swir += Integer.rotateLeft(r, val & 31) - (Integer.reverse(swir) ^ r);
            if ((Integer.rotateLeft(swir, 18) - lb ^ r) == targ) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters in reverse order, like chunkString, so the pieces join to the
     * reversed prefix. x carries between characters, and a piece ends when the low three bits of
     * the test value are zero.
     */
    public List<String> splitChunks(String s) {
        int x = seed;
        int spin = Integer.bitCount(x) ^ 0x1CCA65FB;
        if (s == null) s = "";
        int lengthS = Math.min(s.length(), 64);
        List<String> collector = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int idx = 0; idx < lengthS; idx++) {
            int[] steps = new int[3];
            char z = s.charAt(lengthS - 1 - idx);
            int currentSeed = seed;
            int stirM = x ^ ((spin | currentSeed) ^ spin & 0x2B6) + Integer.rotateRight(483026427, currentSeed & 31);
            int deep = stirM - (spin + stirM);
            steps[0] = (spin + deep) * 461;
            steps[1] = 483026427 >> (seed & 31);
            steps[2] = deep - z;
            // Three rounds, one per steps entry in index order, each computing deep += steps[k] *
            // deep + (deep - spin) with wrapping arithmetic.
            for (int k = 0; k < 3; k++) {
                deep += steps[k] * deep + (deep - spin);
            }
            x = deep + (Integer.rotateRight(483026427, z & 31) + Integer.rotateLeft(deep, 27));
            b = b.append(z);
            if (((Integer.rotateLeft(483026427, 25) + spin ^ x) & 7) == 0) {
                collector.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            collector.add(b.toString());
        }
        return collector;
    }

    /**
     * Maps one int to another. Two passes, with i = 2 then 1, compare (2 ^ t) and then (1 ^ t)
     * with q: a mismatch adjusts t from s and q, and a match multiplies q by t.
     */
    public int mixRotate(int n) {
        int s = seed ^ n;
        int r = Integer.reverse(s);
        int q = 483026456;
        int t = r ^ 0x1CCA6618;
        for (int i = 2; i > 0; i--) {
            if ((Integer.highestOneBit(i) ^ t) != q) {
                t -= (Integer.bitCount(s) ^ s) - (q + s) * 407;
            } else {
                q *= t;
            }
        }
        int zzz = t + (s + q) * 159;
        int compPart = zzz - q + (q ^ n);
        // The rotation distance n & 31 comes from the raw input, so inputs differing only above
        // bit 4 still rotate by the same amount here.
        return Integer.rotateLeft(zzz - compPart + Integer.rotateLeft(zzz, n & 31), 19) + zzz ^ compPart;
    }

    /**
     * Returns one int per element for at most 32 elements. spice carries from element to element,
     * so the output at idx depends on every earlier input. Null input gives an empty array.
     */
    public int[] mixIntArray(int[] arr) {
        int spice = seed;
        Integer.reverse(spice);
        int length2 = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] resArr = new int[length2];
        for (int idx = 0; idx < length2; idx++) {
            int d = arr[idx];
            int outer = Integer.reverseBytes(seed) ^ spice;
            int currentSeed = seed;
            int comb1 = (outer | currentSeed) ^ outer & 0x248;
            int inn = spice - currentSeed + (comb1 - spice) ^ comb1;
            Integer.rotateRight(inn, outer & 31);
            Integer.rotateRight(outer, spice & 31);
            // spice takes in the element here: rotated left by the element's low five bits and
            // xored with the whole element.
            spice = Integer.rotateLeft(spice, d & 31) ^ d;
            for (int k = 0; k < 4; k++) {
                // (inn | inn) is inn, and inn does not change in this loop, so each of the four
                // rounds subtracts the same inn ^ (inn & 0x3CC).
                spice -= (inn | inn) ^ inn & 0x3CC;
            }
            resArr[idx] = Integer.rotateLeft(inn, 14) ^ spice ^ outer;
        }
        return resArr;
    }

    /**
     * Folds a matrix into one long with the same limits as mixMatrix: at most 16 rows and 16 cells
     * per row, with null rows skipped. For each cell, two bits of a rotated sum choose one of four
     * updates before minor and major are recomputed.
     */
    public long mixMatrixLong(int[][] m) {
        int seedVal = seed;
        int staring = Integer.reverse(seedVal);
        int minor = 483026735;
        int major = staring ^ 0x1CCA672F;
        int mLen = (m == null) ? 0 : Math.min(m.length, 16);
        for (int row = 0; row < mLen; row++) {
            int[] rowData = m[row];
            if (rowData == null) continue;
            int rowLen = Math.min(rowData.length, 16);
            for (int col = 0; col < rowLen; col++) {
                int val = m[row][col];
                int c = seedVal & 31;
                int old = Integer.rotateLeft(minor, c);
                int sum = minor + (Integer.rotateLeft(seedVal, c) ^ old);
                seedVal += sum - val - seed * sum;
                int diff2 = major - ((seedVal ^ val) - (major >>> (major & 31)));
                int pick = diff2 & 31;
                // The rotation distance pick comes from diff2, and & 3 gives 0..3, so exactly one
                // branch runs per cell.
                int branch = Integer.rotateLeft(sum, pick) & 3;
                if (branch == 0) {
                    diff2 += sum * sum;
                } else if (branch == 1) {
                    seedVal += val + sum ^ ((seedVal | val) ^ seedVal & 0xBE);
                } else if (branch == 2) {
                    diff2 += seed ^ diff2;
                } else {
                    sum -= Integer.rotateRight(sum, pick);
                }
                minor = sum + seed * diff2;
                major = diff2 - Integer.rotateLeft(diff2, seedVal & 31);
            }
        }
        return (long) (Integer.rotateLeft(minor, 27) ^ seedVal ^ major) << 32 ^ minor & 0xFFFF_FFFFL;
    }

    /**
     * Hashes the first 64 characters together with key. alt and d change per character, and two
     * bits of m, rotated right by the character's low five bits, choose how m is updated, with
     * values 2 and 3 both taking the last branch. A null string is hashed as empty, which returns
     * the mix of the starting values.
     */
    public int hashString(String s, int key) {
        int alt = key ^ seed;
        int r1 = Integer.reverse(alt);
        int m = 483026585;
        int d = r1 ^ 0x1CCA6699;
        if (s == null) s = "";
        int strL = Math.min(s.length(), 64);
        for (int cur = 0; cur < strL; cur++) {
            char chr = s.charAt(cur);
            int compTwist = (seed + alt) * 97 + (d << (alt & 31));
            alt = alt + (alt + alt) * 581 ^ compTwist;
            int condNum = Integer.rotateRight(m, chr & 31) & 3;
            if (condNum == 0) {
                m -= compTwist * alt;
            } else if (condNum == 1) {
                m -= compTwist ^ m;
            } else {
                // & binds tighter than ^, so this is (compTwist | m) ^ (compTwist & 0x27D).
                m = (compTwist | m) ^ compTwist & 0x27D;
            }
            d = alt - chr + compTwist;
        }
        return Integer.rotateLeft(m, 10) - d ^ alt;
    }

    /**
     * Returns 16 counters. Each of the first 64 characters, read last to first, adds (m & 3) + 1,
     * that is 1 to 4, to one counter. The total over all bins is therefore between the character
     * count and four times it: "ab" gives 2 to 8. Null or empty input leaves every bin at 0.
     */
    public int[] bucketCounts(String s) {
        int tmp = seed;
        int bitCount = Integer.bitCount(tmp);
        int side = 483026611;
        int m = bitCount ^ 0x1CCA66B3;
        if (s == null) s = "";
        int ln = Math.min(s.length(), 64);
        int[] bins = new int[16];
        for (int idx = 0; idx < ln; idx++) {
            char ch = s.charAt(ln - 1 - idx);
            for (int k = 3; k > 0; k--) {
                // Parsed as (m - k) == k, which compares m with 2k for k = 3, 2, 1, using wrapping
                // arithmetic.
                if (m - k == k) {
                    tmp ^= Integer.rotateRight(side, ch & 31);
                } else {
                    tmp -= (seed + side) * 905 - (tmp ^ tmp);
                }
            }
            int choose = side ^ (seed + tmp) * 101 + (side ^ side);
            for (int z = 0; z < 4; z++) {
                m -= tmp + choose ^ m + tmp;
            }
            side = choose + (Integer.rotateRight(m, choose & 31) + (seed + tmp)) + tmp;
            // Clearing the sign bit before % 16 keeps the index in 0..15.
            bins[((Integer.rotateLeft(side, 28) + m ^ tmp) & 0x7FFF_FFFF) % 16] += (m & 3) + 1;
        }
        return bins;
    }

    /**
     * Copies src into a new insertion-ordered map. Each key is pre, then the original key, then a
     * lowercase hex suffix; values pass through String.valueOf, so a null key or value becomes
     * "null". The suffix comes from state carried across entries, so it depends on the entries
     * before it. Null src gives an empty map, and a null pre counts as empty.
     */
    public Map<String, String> rekeyMapWithPrefix(Map<String, String> src, String pre) {
        int c = seed;
        int rev = Integer.reverse(c);
        int compare = 483026280;
        int hard = rev ^ 0x1CCA6568;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String kk = String.valueOf(e.getKey());
            int keyHash = kk.hashCode();
            int keyH = hard ^ (Integer.rotateLeft(hard, seed & 31) ^ compare * hard);
            compare -= Integer.rotateLeft(c, keyH & 31) ^ (keyH ^ compare);
            for (int twistLoop = 0; twistLoop < 2; twistLoop++) {
                if (keyH * c > c) {
                    keyH -= (compare + keyHash) * 423 - (c + keyHash) * 879;
                } else {
                    compare += keyH ^ c;
                }
            }
            hard = keyH ^ (Integer.bitCount(keyHash) ^ compare) + (keyHash ^ keyH);
            // Integer.toHexString prints the int as unsigned with no leading zeros: -1 becomes
            // ffffffff and 26 becomes 1a. If two entries produce the same new key, the later put
            // replaces the earlier value.
            String newKey = pre + kk + Integer.toHexString(Integer.rotateLeft(compare, 24) + hard ^ c);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Has the same output shape as mixDoubles: at most 32 entries, each scaled by (1..128) / (|z|
     * + 1), with z carried across elements and fed by the low 32 bits of each double's bit
     * pattern.
     */
    public double[] scaleDoubles(double[] arr) {
        int s0 = seed;
        int spice = Integer.reverse(s0);
        int param = 483026464;
        int z = spice ^ 0x1CCA6620;
        int numL = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] ret = new double[numL];
        for (int i = 0; i < numL; i++) {
            int htest = (int) Double.doubleToLongBits(arr[i]);
            int to1 = param - (z + z) * 271;
            param = to1 - (s0 - htest ^ s0 * to1);
            s0 -= ((z | param) ^ z & 0x13D) + z * z;
            int currentSeed = seed;
            // Holds unless the wrapped product equals s0, for example when s0 is 0 or seed is 1;
            // in that case only z changes.
            if (s0 * currentSeed != s0) {
                z ^= (param + z) * 3;
                param += Integer.rotateRight(s0, currentSeed & 31);
            } else {
                z ^= s0 - htest;
            }
            ret[i] = arr[i] * (((Integer.rotateLeft(param, 14) ^ s0 ^ z) & 0x7F) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return ret;
    }

    /**
     * Counts at most the first 32 strings under derived keys. Each key is the trimmed string, or
     * empty for null, followed by one or two hex digits from a 5-bit value in 0..1f. Strings whose
     * derived keys match share one count, and the map keeps first-insertion order.
     */
    public Map<String, Integer> countStringHashes(String[] arr) {
        int s1 = seed;
        int revv = Integer.reverse(s1);
        int mix = 483026695;
        int u = revv ^ 0x1CCA6707;
        int arrLen = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> bigDict = new LinkedHashMap<>();

        for (int p = 0; p < arrLen; p++) {
            String thisS = arr[p];
            // A null element hashes as 0 here and is keyed as an empty string below.
            int codeble = (thisS == null) ? 0 : thisS.hashCode();
            for (int idx = 0; idx < 2; idx++) {
                s1 = s1 + (mix * u ^ (u ^ s1)) ^ Integer.reverseBytes(mix);
            }
            int fizz = mix ^ s1 * u - (codeble + mix) * 371;
            u -= Integer.reverse(s1) ^ s1;
            mix = s1 >> (fizz & 31);
            String raw = arr[p];
            String mk = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 16) - u ^ s1) & 31);
            // Missing keys start at 1, and a repeat raises the stored count by one: three equal
            // derived keys end with count 3.
            Integer g9 = bigDict.get(mk);
            int g8 = 1;
            if (g9 != null) {
                g8 = 1 + g9;
            }
            bigDict.put(mk, g8);
        }
        return bigDict;
    }

    /**
     * Passes val through mixSingle on a MixHasher4 created on each call, so nothing from that
     * object outlives the call, then mixes the result with seed and constants.
     */
    public int mixViaKey(int val) {
        MixHasher4 other = new MixHasher4();
        int xx = other.mixSingle(val);
        int ref = seed ^ xx;
        int mirage = Integer.reverse(ref) ^ 0x1CCA6427;
        for (int grip = 0; grip < 3; grip++) {
            // mirage ^ (mirage & 0x302) is mirage with those bits cleared; mirage does not change
            // inside this loop, so only ref decides the branch.
            if (((mirage | mirage) ^ mirage & 0x302) != ref) {
                ref = (ref ^ ref) + (mirage - xx);
            } else {
                ref ^= 1416442722 + Integer.rotateLeft(ref, grip & 31);
            }
        }
        Integer.lowestOneBit(483025959);
        Integer.reverseBytes(483025959);
        for (int round = 0; round < 4; round++) {
            ref -= ref + 483025959;
        }
        int flipped = 0xBCBA7DF1 ^ ref;
        int delta = mirage - (flipped + 483025959 - flipped * 483025959);
        return flipped ^ Integer.rotateLeft(483025959 - (flipped + delta) * 149, 18) - delta;
    }

    /**
     * Has the same contract as findHashIndex: state h and pop carries across at most 32 elements,
     * the last matching index is returned, and -1 means no match or no input.
     */
    public int locateIndex(int[] arr, int target) {
        int h = seed ^ target;
        int mg = Integer.reverseBytes(h);
        int pop = 483026502;
        int mix = mg ^ 0x1CCA6646;
        int clearc = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < clearc; i++) {
            int val = arr[i];
            int ex = pop + (seed ^ h);
            h = Integer.rotateRight(h, val & 31) - (h + ex) * 639;
            for (int repe = 0; repe < 3; repe++) {
                // The rotation distance h & 31 is read from h as it stands, so it changes every
                // round.
                h += seed * mix ^ Integer.rotateLeft(h, h & 31);
            }
            pop = ex + (Integer.rotateLeft(ex, ex & 31) ^ mix + h);
            if ((Integer.rotateLeft(pop, 2) - mix ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes the first 64 characters in forward order together with seedC. r0, act and pigs start
     * from seedC, seed and constants, and each character updates act and r0; a null string counts
     * as empty.
     */
    public int hashStringMix(String s, int seedC) {
        int r0 = seedC ^ seed;
        int pc = Integer.bitCount(r0);
        int act = 483026809;
        int pigs = pc ^ 0x1CCA6779;
        if (s == null) s = "";
        int lengthFile = Math.min(s.length(), 64);
        for (int i = 0; i < lengthFile; i++) {
            char chOut = s.charAt(i);
            int dd = act ^ ((r0 | pigs) ^ r0 & 0x204 ^ pigs - chOut);
            int shift = chOut & 31;
            int base;
            // This is a signed comparison, so a rotation that sets the sign bit counts as smaller
            // than a non-negative r0.
            if (Integer.rotateRight(r0, shift) > r0) {
                dd += Integer.highestOneBit(r0) ^ r0;
                base = r0 + (r0 - pigs + (Integer.reverseBytes(seed) ^ r0));
            } else {
                base = r0 & 0x2DB ^ (r0 | r0);
            }
            int more = base ^ (chOut ^ base) + (Integer.lowestOneBit(pigs) ^ pigs);
            act = dd ^ (dd + dd) * 261 - (pigs >>> (pigs & 31));
            r0 = Integer.rotateLeft(more, act & 31) ^ act << shift;
        }
        return Integer.rotateLeft(act, 14) + pigs ^ r0;
    }

    /**
     * Copies src like rekeyMapWithPrefix, into a new insertion-ordered map keyed by prefix plus
     * key plus hex suffix. Here the suffix state is advanced once per entry from seed alone, so
     * the suffix depends only on seed and the entry's position in src's iteration, not on the key
     * or value.
     */
    public Map<String, String> rekeyMapValues(Map<String, String> src, String prefix) {
        int sd = seed;
        int z = Integer.reverse(sd);
        int canary = 483025948;
        int some = z ^ 0x1CCA641C;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String kk = String.valueOf(e.getKey());
            int tf = some - canary + (canary + some) * 385;
            int sq = sd + (some - some ^ Integer.rotateRight(sd, some & 31));
            canary = tf + tf * some;
            sd = sq + ((Integer.lowestOneBit(canary) ^ some) + seed * canary);
            some += some - sd;
            int doubled = canary + canary;
            for (int k = 0; k < 3; k++) {
                some += doubled * 773;
            }
            for (int pass = 1; pass > 0; pass--) {
                canary -= Integer.rotateRight(canary, some & 31);
                some = canary ^ sd;
            }
            String newKey = prefix + kk + Integer.toHexString(Integer.rotateLeft(canary, 4) - some ^ sd);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns 11 counters. Each of the first 64 characters, read last to first, adds (bestGuess &
     * 3) + 1 to one counter, so the total is between the character count and four times it; null
     * or empty input leaves every bin at 0.
     */
    public int[] countCharBuckets(String s) {
        int n = seed;
        int z = Integer.reverseBytes(n);
        int p = 483026291;
        int bestGuess = z ^ 0x1CCA6573;
        if (s == null) s = "";
        int l = Math.min(s.length(), 64);
        int[] ret = new int[11];
        for (int index = 0; index < l; index++) {
            char c = s.charAt(l - 1 - index);
            n -= n ^ n;
            for (int round = 2; round > 0; round--) {
                if (p + (round - 1) < n) {
                    p += n - c ^ ((bestGuess | bestGuess) ^ bestGuess & 0xA6);
                } else {
                    bestGuess -= (seed | bestGuess) ^ bestGuess & 0x2D5;
                }
            }
            int folded = bestGuess - ((n | n) ^ n & 0x3BC);
            bestGuess = folded - (folded << (p & 31));
            int currentSeed = seed;
            // Parsed as (bestGuess + currentSeed) & 3, giving 0..3 for the four branches.
            int branch = bestGuess + currentSeed & 3;
            if (branch == 0) {
                p -= (c + p) * 45;
            } else if (branch == 1) {
                p = bestGuess - currentSeed;
            } else if (branch == 2) {
                int sum = n + bestGuess;
                n = sum + sum * 151;
            } else {
                p = (c + bestGuess) * 19;
            }
            // Clearing the sign bit keeps the index in 0..10.
            ret[((Integer.rotateLeft(p, 26) + bestGuess ^ n) & 0x7FFF_FFFF) % 11] += (bestGuess & 3) + 1;
        }
        return ret;
    }

    /**
     * Folds a matrix into one long, rows in forward order but each row's cells from the last of
     * its first 16 back to the first. Null rows are skipped, and the result holds a mix of master,
     * s and t in the high word and master in the low word.
     */
    public long foldMatrix(int[][] m2) {
        int s = seed;
        int zz = Integer.reverseBytes(s);
        int master = 483026403;
        int t = zz ^ 0x1CCA65E3;
        int rowsAll = (m2 == null) ? 0 : Math.min(m2.length, 16);
        for (int row = 0; row < rowsAll; row++) {
            int[] rowArr = m2[row];
            if (rowArr == null) continue;
            int colW = Math.min(rowArr.length, 16);
            for (int col = 0; col < colW; col++) {
                int item = m2[row][colW - 1 - col];
                for (int step = 4; step > 0; step--) {
                    t = t + Integer.rotateRight(s, s & 31) + s * (step - 1);
                }
                int mixed = s ^ seed + master;
                s = mixed - Integer.rotateRight(mixed, t & 31);
                for (int twi = 3; twi > 0; twi--) {
                    // Compares seed + master, which may wrap, with 3, 2 and then 1.
                    if (seed + master > twi) {
                        s ^= s - master;
                    } else {
                        master -= Integer.reverse(master) ^ master ^ Integer.rotateRight(master, s & 31);
                    }
                }
                master ^= item + t + seed * t;
            }
        }
        return (long) (Integer.rotateLeft(master, 5) ^ s ^ t) << 32 ^ master & 0xFFFF_FFFFL;
    }

    /**
     * Returns running sums of packed values for at most 32 elements. Each element enters only
     * through its low five bits, msk, so inputs equal modulo 32 give equal outputs: [1] and [33]
     * return the same array.
     */
    public long[] mixLongArray(int[] src) {
        int tmpA = Integer.reverse(seed);
        int a = 483026099;
        int h = tmpA ^ 0x1CCA64B3;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int e = 0; e < n; e++) {
            int msk = src[e] & 31;
            Integer.bitCount(h);
            for (int tt = 0; tt < 4; tt++) {
                a = seed * h;
            }
            int big = (seed + h) * 267 + (h - h);
            a = (a & 0x2D8 ^ (a | big)) + (Integer.rotateLeft(big, msk) + a);
            h = (big | big) ^ big & 0x3BE;
            // acc += wraps on long overflow, and each out[e] holds the sum of the first e + 1
            // packed values.
            acc += (long) (Integer.rotateLeft(a, 19) ^ (big + a) * 21 ^ h) << 32 ^ a & 0xFFFF_FFFFL;
            out[e] = acc;
        }
        return out;
    }

    /**
     * Groups at most the first 32 values, read last to first, into buckets 0..2, storing value ^ x
     * rather than the value. The LinkedHashMap lists buckets in the order each was first used, not
     * in key order as bucketByHash does.
     */
    public Map<Integer, List<Integer>> bucketByMod3(int[] arr) {
        int h = seed;
        int bc = Integer.bitCount(h);
        int r2 = 483026374;
        int x = bc ^ 0x1CCA65C6;
        int cleaned = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < cleaned; idx++) {
            int value = arr[cleaned - 1 - idx];
            x += h * value;
            // Gives 0..3: 0 resets r2, 1 adjusts x, and 2 or 3 leave both for the shared updates
            // below.
            int he = (h ^ (r2 + h) * 815 ^ x) & 3;
            if (he == 0) {
                r2 = x * seed;
            } else if (he == 1) {
                x -= r2 - value - (Integer.lowestOneBit(value) ^ x);
            }
            r2 = r2 >>> (seed & 31) ^ (r2 ^ value) ^ r2;
            h = r2 + x + r2 * r2;
            for (int jj = 3; jj > 0; jj--) {
                x ^= (seed ^ r2) + (h - r2);
                r2 -= Integer.reverse(x) ^ h ^ r2 + (jj - 1);
            }
            // Clearing the sign bit keeps the bucket in 0..2.
            int bucket = ((Integer.rotateLeft(r2, 2) + x ^ h) & 0x7FFF_FFFF) % 3;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ x);
        }
        return groups;
    }

    /**
     * Combines a and b into one int. b enters only through gg = b ^ a ^ seed, while a also enters
     * on its own through highestOneBit(a), dup * a and a rotation by a & 31.
     */
    public int mixPair(int a, int b) {
        int[] steps = new int[3];
        int gg = b ^ a ^ seed;
        int co = Integer.reverse(gg) ^ 0x1CCA66FD;
        int deme = gg & 31;
        int currentSeed = seed;
        int ce = co ^ (483026685 >>> deme) - (0x1CCA66FD ^ currentSeed);
        int dup = 0x1CCA66FD ^ currentSeed + 483026685 - (ce ^ gg);
        int aa = ce ^ (Integer.highestOneBit(a) ^ ce) - Integer.rotateLeft(dup, deme);
        int dd = aa + (aa + dup);
        int cc = dup * a;
        steps[0] = gg ^ dd;
        steps[1] = (cc | dd) ^ cc & 0x192;
        steps[2] = Integer.rotateLeft(cc, a & 31);
        for (int j = 0; j < 3; j++) {
            // Three rounds use steps[0], steps[1] and steps[2] in order, each rotating dd by that
            // entry's low five bits.
            cc += Integer.rotateLeft(dd, steps[j] & 31) - (steps[j] + dd) * 5;
        }
        return Integer.rotateLeft(cc, 15) - dd ^ gg;
    }

    /**
     * Splits the first 64 characters in forward order, so the pieces join back to that prefix. A
     * piece ends when bits 0 and 2 of the test value are zero, and null or empty input gives an
     * empty list.
     */
    public List<String> chunkByMask(String s) {
        int spiced = seed;
        int bits = Integer.bitCount(spiced);
        int dde = 483026300;
        int spiralNum = bits ^ 0x1CCA657C;
        if (s == null) s = "";
        int mx = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < mx; idx++) {
            char cc = s.charAt(idx);
            // Since spiralNum ^ spiralNum is 0, this sets spiralNum to cc ^ (spiced >> (cc & 31)).
            spiralNum ^= spiralNum ^ cc ^ spiced >> (cc & 31);
            int line = dde - ((spiralNum + dde) * 745 + (dde + cc) * 795);
            for (int jj = 2; jj > 0; jj--) {
                line += line ^ cc;
                spiralNum += (spiralNum + spiced) * 633 ^ (spiralNum + spiralNum) * 467;
            }
            Integer.highestOneBit(line);
            dde = line + (spiralNum + line) * 655;
            spiced = spiralNum - spiralNum;
            sb = sb.append(cc);
            if (((Integer.rotateLeft(dde, 21) - spiralNum ^ spiced) & 5) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

    /**
     * Has the same contract as findHashIndex: hh, mm and lax carry across at most 32 elements, the
     * last matching index is returned, and -1 means no match or no input.
     */
    public int findMatchIndexMixed(int[] arr, int ack) {
        int hh = seed ^ ack;
        int revv = Integer.reverse(hh);
        int mm = 483026648;
        int lax = revv ^ 0x1CCA66D8;
        int sLen = (arr == null) ? 0 : Math.min(arr.length, 32);
        int locat = -1;
        for (int i = 0; i < sLen; i++) {
            int val = arr[i];
            int t1 = mm ^ (hh ^ mm);
            int t3 = lax ^ t1 + val;
            lax = t3 - (t1 - t1 - Integer.rotateRight(t3, t1 & 31));
            int t4 = t1 ^ Integer.lowestOneBit(hh);
            int tq = (t4 + val) * 477 + t4 * t4;
            int branch = lax * lax & 3;
            if (branch == 0) {
                hh ^= lax ^ val;
            } else if (branch == 1) {
                lax -= ((hh | hh) ^ hh & 0x18) + (Integer.reverse(tq) ^ lax);
            } else if (branch == 2) {
                hh = tq - val;
            } else {
                // This arm runs only when branch is 3, so tq is xored with hh rotated right by
                // val's low five bits.
                tq ^= branch != 3 ? (tq ^ lax) + (val + lax) : Integer.rotateRight(hh, val & 31);
            }
            mm = Integer.rotateRight(hh, hh & 31) + (hh - lax) + tq;
            if ((Integer.rotateLeft(mm, 2) - lax ^ hh) == ack) {
                locat = i;
            }
        }
        return locat;
    }

    /**
     * Returns min(64, max(0, base)) longs, so a negative base gives an empty list. base also
     * enters h, and sal carries from one value to the next.
     */
    public List<Long> generateLongList(int base) {
        int h = seed ^ base;
        Integer.reverseBytes(h);
        List<Long> output = new ArrayList<>();
        int fin = Math.min(64, Math.max(0, base));
        int sal = 483026915;
        for (int counter = 0; counter < fin; counter++) {
            int currentSeed = seed;
            int curr = (sal + currentSeed) * 951 - (currentSeed + h);
            // (curr + curr) * 231 is even, so condD is 0 or 2.
            int condD = (curr + curr) * 231 & 3;
            if (condD == 0) {
                curr -= (sal & 0x321 ^ (sal | h)) - curr * h;
            } else if (condD == 2) {
                Integer.rotateRight(curr, sal & 31);
            }
            int hh0 = curr >> (curr & 31);
            int gm = ((h | h) ^ h & 0x1FE) - (h << (counter & 31));
            for (int chunk = 0; chunk < 4; chunk++) {
                gm += (Integer.lowestOneBit(seed) ^ h) - (Integer.reverseBytes(hh0) ^ h);
            }
            sal = hh0 - Integer.rotateLeft(h, hh0 & 31);
            output.add((long) (gm ^ (Integer.rotateLeft(sal, 24) ^ h)) << 32 ^ sal & 0xFFFF_FFFFL);
        }
        return output;
    }

    /**
     * Returns at most 32 longs, each the xor of all packed values so far: packed values 6 then 3
     * give [6, 5]. Null input gives an empty array.
     */
    public long[] mixLongCumulative(int[] arr) {
        int base = seed;
        int revB = Integer.bitCount(base);
        int mix = 483026685;
        int dd = revB ^ 0x1CCA66FD;
        int size = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[size];
        long total = 0;
        for (int p = 0; p < size; p++) {
            int val = arr[p];
            base += Integer.reverse(seed) ^ base;
            for (int x = 2; x > 0; x--) {
                if (dd + base <= base) {
                    mix += (base | mix) ^ base & 0x393;
                } else {
                    dd -= Integer.reverseBytes(x) ^ dd;
                }
            }
            dd -= Integer.rotateRight(base, seed & 31);
            mix ^= (Integer.lowestOneBit(val) ^ base) - (seed ^ dd);
            for (int loop2 = 1; loop2 > 0; loop2--) {
                if (dd - dd > 31) {
                    mix += (mix << (seed & 31)) + (mix ^ dd);
                } else {
                    dd += dd + mix;
                }
            }
            total ^= (long) (Integer.rotateLeft(mix, 31) - dd ^ base) << 32 ^ mix & 0xFFFF_FFFFL;
            out[p] = total;
        }
        return out;
    }

    /**
     * Derives one int per element for at most 32 elements and then selection-sorts the derived
     * values. The returned array holds the sorted derived values, not the inputs, and does not
     * show which input each came from. descending flips the comparison.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int hh = seed;
        int rev = Integer.reverse(hh);
        int mix = 483026105;
        int ee = rev ^ 0x1CCA64B9;
        int ln = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] cp = new int[ln];
        for (int idx = 0; idx < ln; idx++) {
            int curr = arr[idx];
            mix += (hh ^ curr) + Integer.rotateRight(ee, seed & 31);
            int xx1 = hh ^ (ee + hh) * 179 - ee * mix;
            int mo = (Integer.lowestOneBit(seed) ^ xx1) & 3;
            if (mo == 0) {
                mix -= xx1 << (ee & 31);
            } else if (mo == 1) {
                xx1 += seed ^ ee ^ xx1 << (mix & 31);
            } else if (mo == 2) {
                xx1 += (curr + ee) * 807;
            } else if (mo == 3) {
                mix = Integer.rotateLeft(mix, seed & 31) ^ curr * ee;
            } else {
                ee -= seed + mix + (xx1 + xx1) * 767;
            }
            hh = xx1 + (ee ^ ee);
            ee = hh >>> (hh & 31);
            cp[idx] = Integer.rotateLeft(mix, 2) + ee ^ hh;
        }
        // selection sort
        for (int i = 0; i < ln; i++) {
            // Example, ascending: [5, 2, 9] finds 2 as best for i = 0 and swaps it to the front,
            // giving [2, 5, 9]. Later passes find each element already in place, so their swaps
            // leave the array unchanged.
            int best = i;
            for (int j = i + 1; j < ln; j++) {
                if (descending ? cp[j] > cp[best] : cp[j] < cp[best]) {
                    best = j;
                }
            }
            int tmp = cp[i];
            cp[i] = cp[best];
            cp[best] = tmp;
        }
        return cp;
    }

    /**
     * Splits the first 64 characters in forward order and returns the pieces as an array. A piece
     * ends when bits 1 and 2 of the test value are zero, and null or empty input gives an empty
     * array.
     */
    public String[] splitWordsMixed(String s) {
        int hh = seed;
        int si = Integer.reverse(hh) ^ 0x1CCA6637;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> lst = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            int[] steps = new int[4];
            char chc = s.charAt(idx);
            int r2 = hh + hh * si;
            int sGd = seed;
            steps[0] = (483026487 + sGd) * 529;
            // steps is rebuilt for every character; steps[1] and steps[2] depend on the character,
            // and the loop below uses the low five bits of each entry as shift distances.
            steps[1] = si >> (chc & 31);
            steps[2] = 483026487 + chc;
            steps[3] = r2 << (sGd & 31);
            for (int k = 0; k < 4; k++) {
                r2 -= r2 >>> (steps[k] & 31);
            }
            si -= (0x1CCA6637 | si) ^ 0x202 ^ (r2 ^ si);
            hh = r2 ^ Integer.rotateLeft(r2, si & 31) + (r2 + chc);
            for (int k = 0; k < 2; k++) {
                int z = si ^ (Integer.reverseBytes(seed) ^ si ^ 483026487 - chc);
                si = z + (Integer.reverseBytes(z) ^ z);
            }
            b = b.append(chc);
            if (((Integer.rotateLeft(483026487, 25) + si ^ hh) & 6) == 0) {
                lst.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            lst.add(b.toString());
        }
        return lst.toArray(new String[lst.size()]);
    }

    /**
     * Works like sortMixed but reads each element only through Integer.bitCount(item), so arrays
     * whose elements have the same set-bit counts in the same positions give equal results: [3]
     * and [5] both have two set bits. The derived values are selection-sorted, descending or
     * ascending.
     */
    public int[] sortHashedInts(int[] elems, boolean descending) {
        int big = seed;
        int bitCount = Integer.bitCount(big);
        int finalAns = 483026483;
        int bits = bitCount ^ 0x1CCA6633;
        int length = (elems == null) ? 0 : Math.min(elems.length, 32);
        int[] out = new int[length];
        for (int idx = 0; idx < length; idx++) {
            int item = elems[idx];
            int pivot = bits & 31;
            int an = big + (finalAns + finalAns) * 525 + (Integer.rotateRight(finalAns, pivot) - (finalAns >> pivot));
            int currentSeed = seed;
            int twCal = (finalAns + currentSeed) * 817 - (finalAns << (currentSeed & 31));
            big = (an ^ Integer.bitCount(item)) - Integer.rotateLeft(bits, twCal & 31);
            finalAns = twCal + (twCal >> pivot);
            for (int sos = 0; sos < 2; sos++) {
                finalAns -= bits * bits - seed * bits;
                big ^= Integer.reverseBytes(bits) ^ finalAns;
            }
            out[idx] = Integer.rotateLeft(finalAns, 28) - bits ^ big;
        }
        // selection sort
        for (int ii = 0; ii < length; ii++) {
            int check = ii;
            for (int j = ii + 1; j < length; j++) {
                if (descending ? out[j] > out[check] : out[j] < out[check]) {
                    check = j;
                }
            }
            int x = out[ii];
            out[ii] = out[check];
            out[check] = x;
        }
        return out;
    }

    /**
     * Folds at most the first 32 longs, last to first, into one long. Each long is cut to 32 bits
     * by xoring its halves, and the result holds a mix of timinG, rev and base in the high word
     * and timinG in the low word.
     */
    public long foldLongs(long[] arr) {
        int base = seed;
        int bitCount = Integer.bitCount(base);
        int timinG = 483026422;
        int rev = bitCount ^ 0x1CCA65F6;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int oo = 0; oo < len; oo++) {
            long cube = arr[len - 1 - oo];
            base = (timinG >> (seed & 31)) + base + (int) (cube ^ cube >>> 32);
            int raw = (Integer.reverseBytes(base) ^ timinG) - (rev - rev);
            timinG = raw & 0x13D ^ (raw | raw);
            for (int more = 2; more > 0; more--) {
                rev -= base << (base & 31);
                timinG ^= Integer.bitCount(base) ^ rev;
            }
        }
        return (long) (Integer.rotateLeft(timinG, 25) + rev ^ base) << 32 ^ timinG & 0xFFFF_FFFFL;
    }

    /**
     * Maps one int to another. A comparison on re and s picks how mark starts, then three passes,
     * with next = 2, 1, 0, adjust s before a rotated clp is folded into the result.
     */
    public int mixRotateInt(int x) {
        int s = seed ^ x;
        int re = Integer.reverseBytes(s) ^ 0x1CCA67A4;
        int mark;
        // Parsed as ((re | s) ^ (re & 0x168)) == re.
        if (((re | s) ^ re & 0x168) == re) {
            mark = 0x1CCA67A4 ^ re << (re & 31);
        } else {
            mark = 483026852 - (483026852 - (s + 483026852) * 893);
        }
        int p0 = mark ^ Integer.rotateLeft(s, re & 31) + s * mark;
        int clp = re - (re - p0 + ((s | x) ^ s & 0xA7));
        for (int i = 3; i > 0; i--) {
            int next = i - 1;
            if (s >> (next & 31) != next) {
                s += (s | s) ^ s & 0x30F;
            } else {
                s -= clp + p0 ^ Integer.rotateLeft(p0, p0 & 31);
            }
        }
        // The rotate-right distance is the whole bracketed sum & 31, so it is 0..31; the outer
        // rotate-left by 7 follows it.
        return Integer.rotateLeft(Integer.rotateRight(clp,
                (p0 ^ s - p0) + (s >> (x & 31) ^ Integer.rotateRight(s, seed & 31)) & 31), 7) ^ s ^ clp;
    }

    /**
     * Has the same output shape as mixDoubles: at most 32 entries, each scaled by (1..128) /
     * (|height| + 1). Here goal, height and base change per position from seed and their own
     * values.
     */
    public double[] mixDoubleValues(double[] arr) {
        int base = seed;
        int spin = Integer.bitCount(base);
        int goal = 483026860;
        int height = spin ^ 0x1CCA67AC;
        int ll = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[ll];
        for (int k = 0; k < ll; k++) {
            Double.doubleToLongBits(arr[k]);
            for (int loop5 = 4; loop5 > 0; loop5--) {
                goal = Integer.highestOneBit(seed) ^ height;
                height += Integer.rotateRight(height, height & 31);
            }
            int currentSeed = seed;
            int mixed = height ^ goal * base - (goal + currentSeed);
            height = mixed ^ (goal + mixed) * 87;
            base -= Integer.rotateLeft(base, currentSeed & 31);
            out[k] = arr[k] * (((Integer.rotateLeft(goal, 24) ^ base ^ height) & 0x7F) + 1.0) / (Math.abs((double) height) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters read last to first, so the pieces join to the reversed
     * prefix. A piece ends when bits 0 and 2 of the test value are zero.
     */
    public List<String> chunkStringMasked(String s) {
        int baseS = seed;
        int tc = Integer.bitCount(baseS);
        int ref = 483026432;
        tc = tc ^ 0x1CCA6600;
        if (s == null) s = "";
        int size = Math.min(s.length(), 64);
        List<String> rlst = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < size; idx++) {
            char ch = s.charAt(size - 1 - idx);
            for (int w = 4; w > 0; w--) {
                // This is a signed comparison and may flip as baseS grows and wraps during the
                // four rounds.
                if ((baseS ^ tc) > tc) {
                    baseS += (ref + ch) * 721;
                } else {
                    ref = ref & 0x214 ^ (ref | tc) ^ tc * (w - 1);
                }
            }
            int b = ref ^ (baseS >> (baseS & 31)) - Integer.rotateLeft(baseS, seed & 31);
            int currentSeed = seed;
            tc += ((b | currentSeed) ^ b & 0x33C) - (b - b);
            ref = (b & 0x1C6 ^ (b | currentSeed)) - (Integer.lowestOneBit(currentSeed) ^ baseS);
            sb = sb.append(ch);
            if (((Integer.rotateLeft(ref, 31) - tc ^ baseS) & 5) == 0) {
                rlst.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            rlst.add(sb.toString());
        }
        return rlst;
    }

    /**
     * Follows the same pattern as gcdHash. tail and folded raise |a| and |b| by 1..256, so both
     * gcd operands are at least 1, and the gcd is xored with a mix that is sign-extended to long.
     */
    public long gcdLongMix(int a, int b) {
        int bitC = a ^ b ^ seed;
        int p = Integer.bitCount(bitC) ^ 0x1CCA6744;
        int c = ((p | p) ^ p & 0x133) - (0x1CCA6744 ^ Integer.lowestOneBit(bitC));
        int mixed;
        // p * p may wrap, so this signed test can pass even for large p.
        if (p * p < bitC) {
            int currentSeed = seed;
            mixed = c - ((bitC << (bitC & 31)) - (c - currentSeed))
                    - (Integer.rotateLeft(bitC, currentSeed & 31) ^ (Integer.reverse(a) ^ bitC));
        } else {
            mixed = c ^ (bitC * bitC ^ (Integer.lowestOneBit(a) ^ bitC));
        }
        int folded = (mixed >>> (seed & 31)) - bitC * p ^ mixed;
        for (int k = 0; k < 4; k++) {
            // Parsed as (p - k) >= k, which tests p against 2k for k = 0..3.
            if (p - k >= k) {
                folded ^= folded * folded;
            } else {
                folded -= (bitC | folded) ^ bitC & 0x168;
            }
        }
        int tail = bitC - ((seed | bitC) ^ bitC & 0x1BA);
        long ga = Math.abs((long) a) + (tail & 0xFF) + 1L;
        long gb = Math.abs((long) b) + (folded & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (gb != 0) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        return ga ^ (tail ^ Integer.rotateLeft(folded, 6) - p);
    }

    /**
     * Returns 12 counters. Each of the first 64 characters, read last to first, adds (ref & 3) + 1
     * to one counter, and clearing the sign bit keeps the index in 0..11.
     */
    public int[] countHashBuckets12(String s) {
        int baseS = seed;
        int ref = 0x1CCA6414 ^ Integer.reverseBytes(baseS);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] arr = new int[12];
        for (int j = 0; j < len; j++) {
            char ch = s.charAt(len - 1 - j);
            int shift = ch & 31;
            int b = ((baseS | ch) ^ baseS & 0x2E5) - Integer.rotateRight(baseS, shift);
            int z = ref - (Integer.highestOneBit(baseS) ^ ref);
            ref = z - (ch + baseS ^ z * baseS);
            int comb = ref >>> (baseS & 31) ^ b;
            // 17 is odd, so multiplying by it is a bijection on ints, and ref * 17 is 0 only when
            // ref is 0; only that case takes the second arm.
            int folded = ref * 17 != 0 ? comb + ((comb ^ comb) + Integer.rotateRight(comb, shift))
                    : comb >>> (ref & 31) ^ (seed ^ comb);
            arr[((Integer.rotateLeft(folded, 13) - ref ^ baseS) & 0x7FFF_FFFF) % 12] += (ref & 3) + 1;
        }
        return arr;
    }

    /**
     * Has the same contract as countStringHashes: a derived key is the trimmed string, or empty
     * for null, plus a 5-bit hex suffix, counts are kept in first-insertion order, and input is
     * capped at 32 strings.
     */
    public Map<String, Integer> countHashedKeys(String[] arr) {
        int hh = seed;
        int lnow = Integer.reverseBytes(hh);
        int mrr = 483026271;
        int k = lnow ^ 0x1CCA655F;
        int al = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> mm = new LinkedHashMap<>();

        for (int i = 0; i < al; i++) {
            String cur = arr[i];
            int code = (cur == null) ? 0 : cur.hashCode();
            int currentSeed = seed;
            int stage = k - (k >> (currentSeed & 31));
            hh += Integer.reverseBytes(currentSeed) ^ stage;
            for (int kk = 4; kk > 0; kk--) {
                // hh ^ hh is 0, so this tests whether mrr is negative.
                if ((hh ^ hh) > mrr) {
                    hh -= (hh >> (mrr & 31)) + (hh - seed);
                } else {
                    mrr -= (stage + (kk - 1)) * 403 + ((mrr | stage) ^ mrr & 0x1ED);
                }
            }
            int other;
            // True exactly when hh is negative or its low five bits are zero: hh = 32 gives 32 >=
            // 32, while hh = 33 gives 16 < 33.
            if (hh >>> (hh & 31) >= hh) {
                mrr += mrr - mrr;
                stage *= code;
                other = seed + hh;
            } else {
                other = Integer.highestOneBit(code) ^ stage;
            }
            int mixed = stage ^ other;
            int seedNow = seed;
            k = mixed ^ mixed * seedNow - (mrr - seedNow);
            String raw = arr[i];
            String out2 = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mrr, 8) - k ^ hh) & 31);
            Integer all = mm.get(out2);
            int newVal = 1;
            if (all != null) {
                newVal = 1 + all;
            }
            mm.put(out2, newVal);
        }
        return mm;
    }

    /**
     * Derives one int per element for at most 32 elements and insertion-sorts the derived values.
     * An input element enters only through the branch test on highestOneBit(arr[ii]), so each
     * element contributes a single branch choice.
     */
    public int[] insertionSortMixed(int[] arr, boolean descending) {
        int hh = seed;
        int ss = Integer.reverse(hh);
        int last = 483026218;
        int k = ss ^ 0x1CCA652A;
        int ln = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] outp = new int[ln];
        for (int ii = 0; ii < ln; ii++) {
            if ((Integer.highestOneBit(arr[ii]) ^ hh) >= hh) {
                hh ^= Integer.bitCount(hh) ^ hh;
                k += Integer.reverse(hh) ^ last;
            } else {
                last ^= (k + last) * 963 - Integer.rotateLeft(k, k & 31);
            }
            int[] parts = new int[4];
            parts[0] = k ^ hh;
            parts[1] = (last | hh) ^ last & 0x3CB;
            int pivot = parts[2] = hh ^ last;
            parts[3] = hh + hh;
            for (int p = 0; p < 4; p++) {
                Integer.bitCount(hh);
                Integer.rotateLeft(last, parts[p] & 31);
            }
            Integer.bitCount(seed);
            k = (Integer.reverse(seed) ^ last) - pivot;
            outp[ii] = Integer.rotateLeft(last, 30) ^ hh ^ k;
        }
        for (int i = 1; i < ln; i++) {
            int tar = outp[i];
            int j;
            // Shifts larger values right, or smaller ones when descending. Ascending [3, 1, 2]
            // becomes [1, 3, 2] at i = 1 and [1, 2, 3] at i = 2; equal values are never passed, so
            // their relative order is kept.
            for (j = i - 1; j >= 0 && (descending ? outp[j] < tar : outp[j] > tar); j--) {
                outp[j + 1] = outp[j];
            }
            j++;
            outp[j] = tar;
        }
        return outp;
    }
}
