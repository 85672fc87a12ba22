/*
 * Turns ints, longs, doubles, bytes, strings, string maps and int grids into digests, derived
 * arrays, bucket maps, text chunks or rewritten maps. Most methods keep local ints h, carry and
 * stride, start them from the seed field and constants, walk the input once while updating them
 * with shifts, rotations, wrapping multiplications and XORs, and derive each output from the state
 * at that step. No method writes a field, so calls do not affect each other and can come in any
 * order; results depend on seed, the arguments and, for maps, their iteration order. Array input
 * is capped at 32 elements, text at 64 characters and grids at 16 by 16 cells, and a null array,
 * string, map or grid counts as empty. Only mixWithHelper hands part of its work to MixHasher4.
 */
package app.hash131;

import app.hash85.MixHasher4;

public final class MixHasher6 {
    /**
     * Set once by the constructor; xorBytes and hashString take a parameter of the same name,
     * which shadows this field inside those methods.
     */
    public final long salt;
    /**
     * Part of the starting state of the methods; it is public and mutable, so changing it between
     * calls changes later results, while no method assigns it, so one call sees a single value
     * throughout.
     */
    public int seed = 740101;

    public MixHasher6() {
        salt = 879299945L;
    }

    /** Folds a long[] input into a single 64-bit digest and packs it into high 32 + low 32 of a long. */
    public long hashLongs(long[] values) {
        // Only the first 32 elements are read; for a null or empty array the loop never runs and
        // the result comes from the starting h, carry and stride alone.
        int h = seed;
        int carry = 879300759;
        int stride = Integer.reverse(h) ^ 0x34691097;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < limit) {
            long cur = values[i];
            // Folds the high half into the low half so both halves matter; for cur =
            // 0x0000000100000002, cur >>> 32 is 1 and lo becomes 3.
            int lo = (int) (cur ^ (cur >>> 32));
            int j = 0;
            while (j < 4) {
                // Four rewrites of carry per element; & binds tighter than ^, so only bits 6 to 9
                // of h, picked by 0x3C0, are XORed against seed | h here.
                carry ^= carry + carry - ((seed | h) ^ h & 0x3C0);
                j++;
            }
            h = (h ^ stride) + (Integer.highestOneBit(h) ^ stride);
            // This is the only place lo, and so the element's value, enters the state.
            stride = Integer.highestOneBit(stride + (lo + stride)) ^ h ^ Integer.rotateRight(h, h & 0x1F);
            i++;
        }
        int fold = Integer.rotateLeft(carry, 21);
        int sum = h ^ stride ^ fold;
        // Puts sum in the high 32 bits and carry in the low 32; masking with 0xFFFFFFFFL stops a
        // negative carry from sign-extending over the high half, so for carry = -1 the low word is
        // 0xFFFFFFFF and the high word is still sum.
        return (((long) sum) << 32) ^ (carry & 0xFFFFFFFFL);
    }

    /** Accumulates weights into 5 buckets, one step per character of the text. */
    public int[] bucketChars(String text) {
        // Each step adds between 1 and 4 to one of five counters, so the counters always sum to
        // between limit and 4 * limit; for null or empty text all five stay zero.
        int h = seed;
        int carry = Integer.reverseBytes(h) ^ 0x34690FF2;
        String input = (text == null) ? "" : text;
        int limit = Math.min(input.length(), 64);
        int[] counters = new int[5];
        int i = 0;
        while (i < limit) {
            input.charAt(limit - 1 - i);
            // The right shift is arithmetic, so a negative carry shifts in ones from the left.
            int next = carry - (seed * h + (carry >> (carry & 0x1F)));
            int j = 0;
            while (j < 3) {
                next ^= h >>> 18;
                j++;
            }
            // next ^ (next ^ next) is just next, so carry takes the value left by the three-round
            // loop.
            carry = next ^ (next ^ next);
            // Clearing the sign bit before % 5 keeps the index in 0..4; Java's % keeps the
            // dividend's sign, so -7 % 5 would be -2, while -7 & 0x7FFFFFFF is 2147483641, which
            // leaves 1.
            int bucket = ((Integer.rotateLeft(879300594, 5) ^ h ^ carry) & 0x7FFFFFFF) % 5;
            // carry & 0x3 is 0 to 3, so the weight added is 1 to 4.
            counters[bucket] += 1 + (carry & 0x3);
            i++;
        }
        return counters;
    }

    /** Splits text into chunks; emits a chunk whenever the rolling mix has 3 low bits clear. */
    public String[] splitChunks(String text) {
        // The first 64 characters are taken in order and each is appended before the boundary
        // test, so every chunk is non-empty and the chunks joined back give text.substring(0,
        // limit); null or empty text gives an empty array.
        int h = seed;
        int carry = 879300762;
        int stride = Integer.bitCount(h) ^ 0x3469109A;
        String input = (text == null) ? "" : text;
        int limit = Math.min(input.length(), 64);
        java.util.List<String> chunks = new java.util.ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char c = input.charAt(i);
            Integer.rotateLeft(carry, seed & 0x1F);
            // carry is rebuilt from stride and h for each character, so its value from the step
            // before reaches this step only through those two.
            carry = Integer.rotateLeft(stride, h & 0x1F);
            int acc = h - (stride - seed - Integer.rotateRight(stride, carry & 0x1F));
            int j = 4;
            // Four passes, since --j is tested after each one starting from 4; every shift count
            // is masked to 0..31.
            do {
                acc += carry << (seed & 0x1F);
                // acc - acc is zero and ^ binds looser than -, so this subtracts (stride + carry)
                // * 783 from carry.
                carry -= (stride + carry) * 783 ^ acc - acc;
            } while (--j > 0);
            h = acc * stride;
            current.append(c);
            int mix = Integer.rotateLeft(carry, 10) + stride ^ h;
            // A chunk ends when the low three bits of mix are all zero, so the rolling state, not
            // the character itself, sets the boundaries.
            if ((mix & 0x7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
            i++;
        }
        // Adds the tail after the last boundary; the length check avoids an empty final chunk when
        // the last character already closed one.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Splits the text, read from the end, into chunks; emits a chunk whenever bits 0 and 2 of the rolling mix are clear. */
    public java.util.List<String> chunkString(String text) {
        // Reads the first 64 characters from index limit - 1 back to 0, so the chunk text comes
        // out reversed: for "abc" the characters arrive as c, b, a and the chunks join to "cba".
        int h = seed;
        int carry = 879300143;
        int stride = Integer.bitCount(h) ^ 0x34690E2F;
        String input = (text == null) ? "" : text;
        int limit = Math.min(input.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char c = input.charAt(limit - 1 - i);
            // >>> binds tighter than &, so the selector is (h >>> (carry & 0x1F)) & 3, one of 0 to
            // 3.
            switch (h >>> (carry & 0x1F) & 0x3) {
                case 0:
                    h ^= Integer.bitCount(seed) ^ carry ^ ((h | stride) ^ h & 0x1FE);
                    break;
                case 1:
                    carry = Integer.rotateLeft(h, h & 0x1F) - (stride + stride) * 721;
                    break;
                case 2:
                    carry = carry & 0x162 ^ (carry | stride) ^ (Integer.bitCount(carry) ^ h);
                    break;
                case 3:
                    h ^= stride << (h & 0x1F);
                    break;
                default:
                    stride -= (stride + stride) * 911 - (Integer.lowestOneBit(c) ^ stride);
                    break;
            }
            int j = 0;
            // Three rounds in which carry and stride feed each other; the arithmetic shift keeps
            // carry's sign.
            while (j < 3) {
                carry = (carry >> (carry & 0x1F)) - (h - stride);
                stride += (carry + carry) * 839;
                j++;
            }
            // The character enters the state through next and diff, each using c with wrapping
            // multiplication or XOR.
            int next = stride - (h + c) * 377;
            int diff = h - (carry ^ c);
            int rotated = Integer.rotateLeft(next, seed & 0x1F);
            stride = next ^ rotated - (carry ^ seed);
            carry = (carry ^ diff) + (seed + carry) * 965;
            // The second term, (diff | diff) ^ diff & 0x3, reduces to diff with its low two bits
            // cleared, because x ^ (x & m) clears the bits of m in x.
            h = diff - (((diff | carry) ^ diff & 0x2E7) + ((diff | diff) ^ diff & 0x3));
            buf.append(c);
            int mix = Integer.rotateLeft(carry, 31) + stride ^ h;
            // Mask 0x5 tests bits 0 and 2 only; a chunk closes when both are zero, whatever bit 1
            // holds.
            if ((mix & 0x5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
            i++;
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /** XORs the GCD of the two salted absolute values with a mixed state. */
    public long gcdMix(int a, int b) {
        // a, b and seed all enter h, and the gcd below runs on |a| and |b| each raised by 1 to 256
        // from the mix, so it is not the plain gcd of a and b.
        int h = a ^ b ^ seed;
        int carry = Integer.reverse(h) ^ 0x34691112;
        int stride = h & 0x85 ^ (h | a);
        // (carry | carry) is carry and & binds tighter than ^, so the selector is (carry ^ (carry
        // & 0x28)) & 3; 0x28 has no bits among the low two, which leaves carry & 3.
        switch (((carry | carry) ^ carry & 0x28) & 0x3) {
            case 0:
                carry -= stride >> (stride & 0x1F) ^ (seed ^ 0x34691112);
                break;
            case 1:
                break;
            case 2:
                carry += Integer.lowestOneBit(carry) ^ 0x34691112;
                break;
            case 3:
                carry -= Integer.rotateLeft(879300882, stride & 0x1F);
                break;
            default:
                carry = (seed | stride) ^ stride & 0x19D;
                carry += stride & 0x76 ^ (stride | stride);
                break;
        }
        int rotated = Integer.rotateLeft(879300882, a & 0x1F);
        int low = (carry | seed) ^ carry & 0x1BB;
        int shifted = rotated - ((carry >> (rotated & 0x1F)) - (carry + low));
        int mixed = shifted - (Integer.reverse(seed) ^ shifted);
        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE);
        // with the added 1 to 256, m and n are both at least 1, so the loop runs and the gcd is at
        // least 1. For a = Integer.MIN_VALUE, m starts at 2147483648 plus that offset.
        long m = Math.abs((long) a) + (mixed & 0xFF) + 1L;
        long n = Math.abs((long) b) + (low & 0xFF) + 1L;
        // Euclid's algorithm: from m = 12 and n = 18 the pairs go (18, 12), (12, 6), (6, 0),
        // leaving m = 6.
        while (n != 0) {
            long t = m;
            m = n;
            n = t % n;
        }
        // + binds tighter than ^, so this is mixed ^ (rotateLeft(low, 11) + carry), computed as an
        // int and then widened.
        long combined = mixed ^ Integer.rotateLeft(low, 11) + carry;
        // combined is sign-extended when XORed with the long gcd, so a negative combined also
        // flips all upper 32 bits.
        return m ^ combined;
    }

    /** Pure scramble operation: no counting or state aggregation. */
    public int scrambleInt(int value) {
        // A one-shot mix of value and seed; each of the three rounds below picks one of two
        // updates for v.
        int h = value ^ seed;
        int bits = Integer.bitCount(h) ^ 0x34690DD5;
        int shift = bits & 0x1F;
        int mixed = h ^ (879300053 << shift ^ Integer.rotateRight(879300053, seed & 0x1F));
        int v = mixed + (bits >>> (mixed & 0x1F));
        int k = bits - ((879300053 >>> shift) - (879300053 << (seed & 0x1F)));
        int i = 0;
        while (i < 3) {
            // v << (k & 0x1F) can wrap into the sign bit and the test compares the wrapped value;
            // for v = 1 and a shift of 31 the left side is Integer.MIN_VALUE, so the else branch
            // runs.
            if (v << (k & 0x1F) > v) {
                v -= (Integer.lowestOneBit(v) ^ k) - (v + k);
            } else {
                v += 879300053 - k - (k ^ 0x34690DD5);
            }
            i++;
        }
        // Precedence makes this v ^ (rotateLeft(879300053, 12) - k).
        return v ^ Integer.rotateLeft(879300053, 12) - k;
    }

    /** Emits one cumulative XOR digest per input element (at most 32). */
    public long[] prefixXorLongs(int[] values) {
        // The output has one slot per element read, and each slot holds the running XOR of the
        // packed per-step digests, so prefix[i] ^ prefix[i - 1] recovers step i's digest; null
        // input gives an empty array.
        int h = seed;
        int carry = 879300808;
        int stride = Integer.reverseBytes(h) ^ 0x346910C8;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] prefix = new long[limit];
        long acc = 0L;
        int i = 0;
        while (i < limit) {
            int cur = values[i];
            // carry advances from itself, seed and the previous stride with wrapping int
            // arithmetic.
            carry = carry + (carry + seed) * 489 + (stride - seed);
            stride = h >>> (seed & 0x1F);
            int j = 2;
            do {
                h = (stride + stride) * 227 - ((stride | stride) ^ stride & 0x1FD);
            } while (--j > 0);
            // The cast applies to the parenthesised int before the shift, placing it in the high
            // word; carry & 0xFFFFFFFFL fills the low word without sign extension, and the packed
            // value is XORed into acc.
            acc ^= (long) (Integer.rotateLeft(carry, 18) + stride ^ h) << 32 ^ carry & 0xFFFFFFFFL;
            prefix[i] = acc;
            i++;
        }
        return prefix;
    }

    /** Scales each double by a per-element scalar derived from its bitset and state drift. */
    public double[] scaleDoubles(double[] values) {
        // Each output is values[i] times a whole factor from 1 to 128, divided by |stride| + 1, so
        // the sign is kept, zero stays zero, NaN and infinity pass through, and the magnitude can
        // shrink by a divisor of up to about 2^31.
        int h = seed;
        int carry = 879300281;
        int stride = Integer.reverse(h) ^ 0x34690EB9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        int i = 0;
        while (i < limit) {
            long bits = Double.doubleToLongBits(values[i]);
            // lo keeps only the low 32 bits of the IEEE 754 bit pattern, the low part of the
            // mantissa; for 1.0 and 2.0 it is 0.
            int lo = (int) bits;
            int rev = Integer.reverse(carry) ^ stride;
            // h ^ (h ^ h) is h, so h becomes ((h + seed) * 565) ^ rev.
            h = ((h ^ (h ^ h)) + seed) * 565 ^ rev;
            stride = stride & 0x209 ^ (stride | lo);
            // h ^ h is zero, so sq is the wrapped square of carry.
            int sq = carry * carry ^ (h ^ h);
            int mixed = (sq ^ sq - 1 + stride) * h ^ lo + stride;
            Integer.lowestOneBit(h);
            for (int j = 0; j < 4; j++) {
                stride *= h;
            }
            carry = mixed & 0x32D ^ (mixed | mixed);
            // Casting stride to double before Math.abs makes |Integer.MIN_VALUE| 2147483648.0
            // rather than a negative int, so the divisor is at least 1; for a masked value of 5
            // and stride = -3 the result is values[i] * 6 / 4.
            out[i] = values[i] * (((Integer.rotateLeft(carry, 2) + stride ^ h) & 0x7F) + 1.0)
                / (Math.abs((double) stride) + 1.0);
            i++;
        }
        return out;
    }

    /** Emits a sequence of longs driven by the running state and index. */
    public java.util.List<Long> sequenceLongs(int count) {
        // count enters h as well as bounding the loop, so different counts start from different
        // states; the length is count clamped to 0..64, and a negative count yields an empty list.
        int h = seed ^ count;
        int carry = 879300880;
        int stride = Integer.reverseBytes(h) ^ 0x34691110;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < limit) {
            int step = carry + (carry - i + (Integer.reverseBytes(carry) ^ carry));
            int j = 3;
            do {
                // h * step wraps, so the branch follows the sign and size of the wrapped product.
                if (h * step <= 1) {
                    h += stride + h;
                } else {
                    stride = h - stride + (h << (seed & 0x1F));
                }
            } while (--j > 0);
            // - binds tighter than ^, so the rotated value is (stride - seed) ^ (step - step) ^
            // step, where step - step is zero.
            stride = Integer.rotateLeft(stride - seed ^ step - step ^ step, h & 0x1F);
            // The index i enters carry here, so the position feeds into each element.
            carry = stride * i + (h >>> (stride & 0x1F));
            // Packs the mix into the high word and carry, masked against sign extension, into the
            // low word before boxing.
            out.add(Long.valueOf((long) (Integer.rotateLeft(carry, 18) - stride ^ h) << 32 ^ carry & 0xFFFFFFFFL));
            i++;
        }
        return out;
    }

    /** Folds the longs, last to first, into a rolling mix packed into a long. */
    public long reduceLongs(long[] values) {
        // Walks the first 32 elements from index limit - 1 back to 0; for a 40-element array,
        // indices 31 down to 0 are read and 32 to 39 are ignored.
        int h = seed;
        int carry = 879300037;
        int stride = Integer.reverseBytes(h) ^ 0x34690DC5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < limit) {
            long cur = values[limit - 1 - i];
            int lo = (int) (cur ^ (cur >>> 32));
            int j = 4;
            while (j-- > 0) {
                // Four rounds per element, each either rebuilding stride from lo or advancing
                // carry; the test is signed, so any negative rotated carry takes the first branch.
                if (Integer.rotateRight(carry, stride & 0x1F) < 6) {
                    stride = (stride & 0x265 ^ (seed | stride)) - (h + lo);
                } else {
                    carry += Integer.rotateRight(stride, h & 0x1F) + (h - stride);
                }
            }
            h -= stride ^ carry;
            stride ^= h + carry + (h ^ carry);
            carry ^= seed ^ stride;
            // (carry + lo) * 123 wraps before being compared with lo.
            if ((carry + lo) * 123 <= lo) {
                carry = stride * lo - (((h | stride) ^ h & 0x125) + (Integer.bitCount(lo) ^ h));
            } else {
                h = h + stride + (h << (lo & 0x1F));
            }
            i++;
        }
        // High word holds the rotated mix, low word holds carry masked against sign extension.
        return (long) (Integer.rotateLeft(carry, 18) + stride ^ h) << 32 ^ carry & 0xFFFFFFFFL;
    }

    /** Derives one output byte per input byte (at most 32) from a rolling mix. */
    public byte[] xorBytes(byte[] values, int salt) {
        // The salt parameter, not the field of that name, is mixed with seed into h; the output
        // has one byte per input byte read.
        int h = salt ^ seed;
        int carry = 879300144;
        int stride = Integer.reverse(h) ^ 0x34690E30;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        int i = 0;
        while (i < limit) {
            byte b = values[i];
            // b is sign-extended to int before the multiply, and & 0x3 makes the default branch
            // handle the value 3.
            switch (carry * b & 0x3) {
                case 0:
                    h ^= Integer.reverse(seed);
                    break;
                case 1:
                    Integer.rotateLeft(h, carry & 0x1F);
                    break;
                case 2:
                    stride -= carry - h ^ (h + carry) * 165;
                    break;
                default:
                    h -= (stride + h) * 971 ^ (Integer.highestOneBit(stride) ^ h);
                    break;
            }
            // carry is rebuilt from seed and h after the switch has used its previous value.
            carry = seed * h;
            int round = 2;
            // Two passes with round = 2 then 1, so the else branch multiplies stride by 2 and then
            // by 1.
            do {
                if (carry >>> (h & 0x1F) < carry) {
                    h = (stride + b) * 157;
                } else {
                    stride *= round;
                }
            } while (--round > 0);
            stride += h - seed + (b + h);
            // The cast keeps only the low 8 bits; an int of 0x1FF is stored as the byte -1.
            out[i] = (byte) (Integer.rotateLeft(carry, 1) - stride ^ h);
            i++;
        }
        return out;
    }

    /** Derives one int per input element and selection-sorts them, descending if desc is set. */
    public int[] sortInts(int[] values, boolean desc) {
        // Two phases: the first fills out with one derived value per input, the second
        // selection-sorts out in place, so the result is ordered and no longer lines up with input
        // positions.
        int h = seed;
        int carry = 879300149;
        int stride = Integer.reverseBytes(h) ^ 0x34690E35;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        int i = 0;
        while (i < limit) {
            int cur = values[i];
            h ^= carry - stride;
            for (int j = 0; j < 2; j++) {
                stride ^= h + carry + (h - h);
            }
            stride -= (h + carry) * 439 + (stride + stride) * 717;
            // cur enters here as (cur | stride) ^ (stride & 0x80), since & binds tighter than ^.
            carry += (Integer.highestOneBit(carry) ^ h) - ((cur | stride) ^ stride & 0x80);
            out[i] = Integer.rotateLeft(carry, 12) - stride ^ h;
            i++;
        }
        i = 0;
        // Each pass finds the smallest remaining value in out[i..limit-1], or the largest when
        // desc is set, and swaps it into slot i; with at most 32 values that is at most 496
        // comparisons.
        while (i < limit) {
            int m = i;
            int j = i + 1;
            while (j < limit) {
                if (desc ? out[j] > out[m] : out[j] < out[m]) {
                    m = j;
                }
                j++;
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
            i++;
        }
        return out;
    }

    /** Groups the ints, last to first, into 11 buckets of a TreeMap, each masked with the mix. */
    public java.util.Map<Integer, java.util.List<Integer>> groupByModulo(int[] values) {
        // Walks the first 32 values from the last back to index 0 and files each under a bucket
        // from 0 to 10 in a TreeMap, so keys iterate in ascending order and only buckets that
        // received a value appear.
        int h = seed;
        int carry = 879300427;
        int stride = Integer.reverse(h) ^ 0x34690F4B;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> grouped =
            new java.util.TreeMap<Integer, java.util.List<Integer>>();
        int i = 0;
        while (i < limit) {
            // A fresh three-slot array per element holds the terms folded into h just below.
            int[] parts = new int[3];
            int cur = values[limit - 1 - i];
            parts[0] = (carry + cur) * 453;
            parts[1] = Integer.rotateLeft(h, carry & 0x1F);
            // (h | h) is h and & binds tighter than ^, so this is h with the bits of 0x74 cleared;
            // for h = 0xFF it gives 0x8B.
            parts[2] = (h | h) ^ h & 0x74;
            for (int j = 0; j < 3; j++) {
                h ^= (parts[j] ^ carry) + stride * carry;
            }
            carry += carry + carry + (h + cur) * 433;
            int shifted = (carry >> (cur & 0x1F)) - (carry - h);
            h = ((shifted | cur) ^ shifted & 0x394) + (carry << (carry & 0x1F));
            // Clearing the sign bit before % 11 keeps the bucket in 0..10.
            int bucket = ((Integer.rotateLeft(carry, 16) ^ h ^ stride) & 0x7FFFFFFF) % 11;
            java.util.List<Integer> bin = grouped.get(Integer.valueOf(bucket));
            if (bin == null) {
                bin = new java.util.ArrayList<Integer>();
                grouped.put(Integer.valueOf(bucket), bin);
            }
            // stride is not reassigned anywhere in this method, so every stored value is the input
            // XORed with one mask, and XORing a stored value with that same mask returns the
            // input.
            bin.add(Integer.valueOf(cur ^ stride));
            i++;
        }
        return grouped;
    }

    /** Derives one int per input element and selection-sorts them, descending if desc is set. */
    public int[] selectionSortInts(int[] values, boolean desc) {
        // Same two-phase shape as sortInts with a different derivation: out is filled first and
        // only then sorted.
        int h = seed;
        int carry = 879300416;
        int stride = Integer.reverseBytes(h) ^ 0x34690F40;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        int i = 0;
        while (i < limit) {
            int cur = values[i];
            int mixed = carry + ((h ^ (h + cur) * 277) + cur);
            h = (stride + stride) * 235 + Integer.rotateRight(stride, mixed & 0x1F);
            // - binds tighter than &, so the selector is (h - mixed) & 3.
            switch (h - mixed & 0x3) {
                case 0:
                    h += mixed + cur;
                    break;
                case 1:
                    Integer.rotateRight(mixed, cur & 0x1F);
                    break;
                case 2:
                    h += (mixed ^ Integer.lowestOneBit(seed)) - cur * stride;
                    break;
                default:
                    stride -= mixed ^ mixed;
                    break;
            }
            // (stride | stride) ^ stride & 0x121 is stride with the bits of 0x121 cleared.
            carry = Integer.lowestOneBit(seed) ^ h ^ ((stride | stride) ^ stride & 0x121);
            out[i] = Integer.rotateLeft(carry, 18) + stride ^ h;
            i++;
        }
        i = 0;
        // Selection sort as in sortInts; desc only flips the comparison.
        while (i < limit) {
            int m = i;
            int j = i + 1;
            while (j < limit) {
                if (desc ? out[j] > out[m] : out[j] < out[m]) {
                    m = j;
                }
                j++;
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
            i++;
        }
        return out;
    }

    /** Copies the map, prefixing each key and appending a hex tag from a rolling mix. */
    public java.util.Map<String, String> prefixMapKeys(java.util.Map<String, String> m, String prefix) {
        // A new LinkedHashMap is built, so entries keep m's iteration order and m is only read; a
        // null m gives an empty map.
        int h = seed;
        int carry = 879300867;
        int stride = Integer.reverse(h) ^ 0x34691103;
        java.util.Map<String, String> out = new java.util.LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }
        // A null prefix becomes an empty one, so new keys are then just key plus tag.
        String p = (prefix == null) ? "" : prefix;
        for (java.util.Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text null, so hashCode is never called on
            // null.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int shift = kh & 0x1F;
            // The shift comes from the key's hashCode, so the key's content steers the rotation of
            // carry.
            h = h ^ Integer.rotateLeft(carry, shift) - (h + h) * 517 ^ carry - seed;
            int rotated;
            if ((stride ^ h) < stride) {
                rotated = Integer.rotateLeft(carry, stride & 0x1F);
                carry *= kh;
            } else {
                rotated = stride - (Integer.rotateLeft(carry, shift) + ((stride | stride) ^ stride & 0x3E1));
            }
            for (int j = 0; j < 4; j++) {
                carry -= Integer.rotateRight(h, rotated & 0x1F) ^ seed * rotated;
            }
            carry -= Integer.rotateRight(carry, shift);
            stride = rotated + (rotated + rotated) * 47;
            // Integer.toHexString reads the tag as unsigned and drops leading zeros, giving 1 to 8
            // lowercase digits, so -1 becomes ffffffff and 255 becomes ff; if two entries produce
            // the same new key, the later value replaces the earlier one in the first entry's
            // position.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(carry, 20) - stride ^ h),
                String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Hashes up to 64 characters of the text, last to first, with a salt. */
    public int hashString(String text, int salt) {
        // characters are read from index limit - 1 back to 0, so only the first 64 characters
        // count, taken in reverse.
        int h = salt ^ seed;
        int carry = 879300593;
        int stride = Integer.reverseBytes(h) ^ 0x34690FF1;
        String input = (text == null) ? "" : text;
        int limit = Math.min(input.length(), 64);
        int i = 0;
        while (i < limit) {
            char c = input.charAt(limit - 1 - i);
            for (int j = 0; j < 3; j++) {
                // h - h is zero, so next is carry minus the rotated h.
                int next = carry - (Integer.rotateRight(h, h & 0x1F) - (h - h));
                // next is shifted by its own low five bits, and three passes feed carry back into
                // itself.
                carry = next - (next << (next & 0x1F));
            }
            int round = 2;
            do {
                // Two passes with round = 2 then 1, so 2 * carry and then carry are subtracted
                // along with the XOR.
                stride = (stride ^ Integer.rotateRight(carry, h & 0x1F)) - carry * round;
            } while (--round > 0);
            // carry - carry and carry ^ carry are zero and + binds tighter than ^, so this reduces
            // to (h - carry - c) ^ (c + stride).
            h = (h + (carry - carry - (carry + c)) ^ c + stride) + (carry ^ carry);
            i++;
        }
        return Integer.rotateLeft(carry, 17) + stride ^ h;
    }

    /** Walks a 2D int matrix row by row and folds each cell through a shared mix. */
    public long mixMatrix(int[][] grid) {
        // Reads at most 16 rows and 16 columns per row; a null row is skipped but still uses one
        // of the 16 row slots, and ragged rows work because each row's own length is used.
        int h = seed;
        int carry = 879300449;
        int stride = Integer.reverseBytes(h) ^ 0x34690F61;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        int r = 0;
        while (r < rows) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                int c = 0;
                while (c < cols) {
                    int cell = grid[r][c];
                    int next = carry - carry * stride;
                    // h is rebuilt from its bit count and stride for every cell, so its earlier
                    // value survives only through that count.
                    h = (Integer.bitCount(h) ^ stride) + ((seed | stride) ^ stride & 0x164);
                    int i = 4;
                    do {
                        // (stride | stride) ^ stride & 0x22E is stride with the bits of 0x22E
                        // cleared; four passes compare it with h as signed ints.
                        if (((stride | stride) ^ stride & 0x22E) > h) {
                            stride += (seed | stride) ^ stride & 0x1A4;
                        } else {
                            stride -= next - h;
                        }
                    } while (--i > 0);
                    carry = next >> (h & 0x1F);
                    // The cell decides the branch and is mixed into stride and carry only on the
                    // first branch.
                    if (Integer.rotateRight(stride, carry & 0x1F) >= cell) {
                        stride ^= (h + cell) * 737 ^ (carry + seed) * 603;
                        carry += Integer.reverse(seed) ^ h ^ cell + stride;
                    } else {
                        h -= stride * stride;
                    }
                    // The shift count is masked to 0..31; with a count of 31 only stride's lowest
                    // bit survives, moved into the sign bit.
                    stride <<= carry & 0x1F;
                    c++;
                }
            }
            r++;
        }
        // High word holds the rotated mix, low word holds carry masked against sign extension.
        return (long) (Integer.rotateLeft(carry, 7) ^ h ^ stride) << 32 ^ carry & 0xFFFFFFFFL;
    }

    /** Counts the trimmed strings, each tagged with a hex suffix from a rolling mix. */
    public java.util.Map<String, Integer> countHashedKeys(String[] keys) {
        // Keys are counted after trimming and appending a hex tag from 0 to 1f, one or two digits,
        // so the counts sum to the number of keys read, at most 32.
        int h = seed;
        int carry = 879300107;
        int stride = Integer.reverseBytes(h) ^ 0x34690E0B;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
        int i = 0;
        while (i < limit) {
            String k1 = keys[i];
            // A null key gives hashCode 0 and an empty text part, so it is counted under the tag
            // alone.
            int kh = k1 == null ? 0 : k1.hashCode();
            int mixed = stride - (h ^ stride ^ stride >>> (seed & 0x1F));
            h = (kh + mixed) * 371 ^ (carry + mixed) * 469;
            carry = (mixed + seed) * 403 ^ ((h | mixed) ^ h & 0xE5);
            stride = mixed - (seed * carry - (h >>> (carry & 0x1F)));
            // The state moves on each step, so the same string at two positions can get different
            // tags and be counted under two keys; the hashCode used is that of the untrimmed
            // string.
            String key = (k1 == null ? "" : k1.trim()) + Integer.toHexString(
                (Integer.rotateLeft(carry, 9) - stride ^ h) & 0x1F);
            Integer prior = counts.get(key);
            // LinkedHashMap keeps keys in first-seen order; a repeated key has its count raised in
            // place.
            counts.put(key, Integer.valueOf(prior == null ? 1 : prior + 1));
            i++;
        }
        return counts;
    }

    /** Hashes up to 64 characters of the text, last to first, with a tag. */
    public int hashStringSeeded(String text, int tag) {
        // tag is mixed with seed into the starting h; characters come from the first 64, last to
        // first.
        int h = tag ^ seed;
        int carry = 879300610;
        int stride = Integer.bitCount(h) ^ 0x34691002;
        String input = (text == null) ? "" : text;
        int limit = Math.min(input.length(), 64);
        int i = 0;
        while (i < limit) {
            char c = input.charAt(limit - 1 - i);
            int left = carry + (seed + stride);
            // stride ^ stride is zero, so right starts each character equal to stride.
            int right = stride + (stride ^ stride);
            int j = 3;
            do {
                // Three passes with j = 3, 2, 1; Integer.reverseBytes(j) moves j into the top
                // byte, so for j = 1 the left operand is left ^ 0x01000000.
                if ((Integer.reverseBytes(j) ^ left) <= h) {
                    left ^= left - h + (right << (h & 0x1F));
                } else {
                    right += (left + right) * 75 ^ h >> (right & 0x1F);
                }
            } while (--j > 0);
            // & binds tighter than ^, so c enters as (h | c) ^ (h & 0x167).
            stride = right ^ ((h | c) ^ h & 0x167);
            // c also sets the unsigned shift of left through c & 0x1F.
            h -= left >>> (c & 0x1F) ^ stride << (left & 0x1F);
            carry = left + ((stride ^ left) - (seed + stride));
            i++;
        }
        return Integer.rotateLeft(carry, 13) ^ h ^ stride;
    }

    /** Derives one int per input element and insertion-sorts them, descending if desc is set. */
    public int[] insertionSortInts(int[] values, boolean desc) {
        // Two phases: sorted is filled with one derived value per input and then insertion-sorted
        // in place, ascending by default and descending when desc is set.
        int h = seed;
        int carry = 879300415;
        int stride = Integer.reverseBytes(h) ^ 0x34690F3F;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[limit];
        int i = 0;
        while (i < limit) {
            int v = values[i];
            int mixed = h ^ (stride & 0x6B ^ (stride | seed));
            int diff = carry - mixed;
            // mixed - (mixed - carry) equals carry under wraparound, so back is carry.
            int back = mixed - (mixed - carry);
            int term = back - (back * v ^ ((back | v) ^ back & 0x92));
            carry += seed * diff - (v ^ diff);
            stride = (Integer.highestOneBit(diff) ^ carry) + (term ^ carry);
            h = term + (carry - stride);
            sorted[i] = Integer.rotateLeft(carry, 26) ^ h ^ stride;
            i++;
        }
        i = 1;
        while (i < limit) {
            int key = sorted[i];
            int j = i - 1;
            // Shifts larger elements, or smaller ones when desc is set, one slot right; the strict
            // comparison stops at equal values so they keep their order, and j >= 0 is tested
            // first so sorted[-1] is never read.
            while (j >= 0 && (desc ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            // j + 1 is the gap left just past the last shifted element.
            sorted[j + 1] = key;
            i++;
        }
        return sorted;
    }

    /** Groups the ints into 7 buckets in first-seen order, each masked with the mix. */
    public java.util.Map<Integer, java.util.List<Integer>> groupIntsByBucket(int[] values) {
        // Files the first 32 values, in input order, under buckets 0 to 6 of a LinkedHashMap, so
        // bucket keys appear in first-hit order and each list keeps input order.
        int h = seed;
        int carry = 879300531;
        int stride = Integer.bitCount(h) ^ 0x34690FB3;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> grouped =
            new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();
        int i = 0;
        while (i < limit) {
            int cur = values[i];
            int j = 4;
            while (j-- > 0) {
                // Four passes; when seed & 0x1F is 0, stride >> 0 is stride itself and the first
                // pass sets stride to 0.
                stride -= stride >> (seed & 0x1F);
                h -= carry << (carry & 0x1F);
            }
            int mixed = stride ^ (stride + carry) * 89 - Integer.rotateRight(carry, carry & 0x1F);
            carry ^= (Integer.highestOneBit(carry) ^ mixed) - (seed + carry);
            int sum = h + (Integer.lowestOneBit(carry) ^ mixed);
            h = sum - (sum - mixed - (sum + carry));
            stride = mixed ^ (h >> (h & 0x1F)) - (h - carry);
            // Clearing the sign bit before % 7 keeps the bucket in 0..6.
            int bucket = ((Integer.rotateLeft(carry, 24) ^ h ^ stride) & 0x7FFFFFFF) % 7;
            java.util.List<Integer> bin = grouped.get(Integer.valueOf(bucket));
            if (bin == null) {
                bin = new java.util.ArrayList<Integer>();
                grouped.put(Integer.valueOf(bucket), bin);
            }
            // The stored value is cur XORed with this step's stride, which changes per element, so
            // recovering cur needs that step's stride.
            bin.add(Integer.valueOf(cur ^ stride));
            i++;
        }
        return grouped;
    }

    /** Scales each double by a factor derived from its bits and a rolling mix. */
    public double[] mixDoubles(double[] values) {
        // No h is kept here; carry, stride and mixed form the state, and each output is values[i]
        // times 1 to 128 divided by |stride| + 1.
        int carry = 879299948;
        int stride = Integer.bitCount(seed) ^ 0x34690D6C;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        int i = 0;
        while (i < limit) {
            long bits = Double.doubleToLongBits(values[i]);
            // lo, the low 32 bits of the double's bit pattern, is the only part of the value that
            // reaches the state.
            int lo = (int) bits;
            carry ^= stride + stride - (carry >> (carry & 0x1F));
            int mixed = (Integer.reverseBytes(lo) ^ stride) + Integer.rotateRight(stride, seed & 0x1F);
            for (int j = 0; j < 3; j++) {
                stride -= (carry + carry) * 919;
            }
            switch ((carry + carry) * 323 & 0x3) {
                case 0:
                    carry -= stride - lo;
                    break;
                case 1:
                    stride ^= mixed * carry ^ carry >>> (lo & 0x1F);
                    break;
                default:
                    mixed = (carry << (carry & 0x1F)) - (Integer.reverse(carry) ^ carry);
                    break;
            }
            // (lo + mixed) * 759 wraps as int arithmetic.
            stride += (lo + mixed) * 759 - Integer.rotateRight(carry, carry & 0x1F);
            // Casting stride to double before Math.abs keeps |Integer.MIN_VALUE| positive, so the
            // divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(carry, 30) - stride ^ mixed) & 0x7F) + 1.0)
                / (Math.abs((double) stride) + 1.0);
            i++;
        }
        return out;
    }

    /** Encodes up to 64 characters into printable characters from ' ' to '_'. */
    public String encodeAscii(String text) {
        // One output character per input character among the first 64, so the result has min(text
        // length, 64) characters and null or empty text gives an empty string.
        int h = seed;
        int carry = Integer.reverse(h) ^ 0x34690F0D;
        String input = (text == null) ? "" : text;
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char c = input.charAt(i);
            // c enters only through Integer.bitCount(c), a value from 0 to 16.
            carry -= Integer.bitCount(c) ^ 0x5CBB1117;
            int j = 4;
            while (j-- > 0) {
                carry = (carry ^ Integer.bitCount(carry)) + (879300365 << (carry & 0x1F));
                // The test post-decrements, so j is 3, 2, 1 and 0 inside the body and the last
                // pass leaves h at carry * 0, which is 0.
                h = carry * j;
            }
            int mixed = h - ((h | carry) ^ h & 0x297);
            h = mixed ^ (mixed + carry) * 253;
            // x & 0x3F is 0 to 63, so adding 32 gives codes 32 to 95, space to underscore; a
            // masked value of 33 gives 65, the letter A.
            sb.append((char) (((Integer.rotateLeft(879300365, 8) + carry ^ h) & 0x3F) + 32));
            i++;
        }
        return sb.toString();
    }

    /** Derives one int per input element (at most 32) from a rolling mix. */
    public int[] transformInts(int[] values) {
        // The state carries over between elements, so earlier inputs feed into later outputs; the
        // output length equals the capped input length.
        int h = seed;
        int carry = 879300542;
        int stride = Integer.bitCount(h) ^ 0x34690FBE;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        int i = 0;
        while (i < limit) {
            int cur = values[i];
            // carry is shifted by its own low five bits, and cur enters through carry ^ cur.
            stride = stride - (Integer.lowestOneBit(stride) ^ h ^ (carry ^ cur)) + (carry << (carry & 0x1F));
            carry = seed + h;
            int mixed;
            // The rotation count comes from cur, and the comparison with 7 picks which formula
            // builds mixed.
            if (Integer.rotateLeft(h, cur & 0x1F) != 7) {
                carry ^= (h | stride) ^ h & 0x194;
                mixed = stride + h + (seed ^ h);
            } else {
                mixed = (stride | cur) ^ stride & 0xC9 ^ (carry + carry) * 211;
            }
            int acc = h + mixed - (stride + stride) * 251;
            // - binds tighter than &, so the selector is (carry - acc) & 3 and the four cases
            // cover every value.
            switch (carry - acc & 0x3) {
                case 0:
                    acc += Integer.rotateLeft(stride, acc & 0x1F) - (Integer.bitCount(carry) ^ stride);
                    break;
                case 1:
                    acc += Integer.lowestOneBit(seed) ^ stride;
                    break;
                case 2:
                    carry -= ((seed | carry) ^ carry & 0x262) + (stride + acc) * 725;
                    break;
                case 3:
                    carry += (acc + carry) * 927 ^ (seed ^ acc);
                    break;
                default:
                    stride = Integer.reverseBytes(stride) ^ carry ^ ((seed | carry) ^ carry & 0x126);
                    break;
            }
            // Precedence makes this acc ^ (carry + carry - (cur + carry) * 107).
            h = acc ^ carry + carry - (cur + carry) * 107;
            out[i] = Integer.rotateLeft(carry, 21) - stride ^ h;
            i++;
        }
        return out;
    }

    /** Mixes two ints with the seed into one int. */
    public int combineInts(int a, int b) {
        // a, b and seed enter h together, but a is also used on its own inside the loop, so the
        // two arguments are not treated alike.
        int h = b ^ a ^ seed;
        int bits = Integer.bitCount(h) ^ 0x34690EC2;
        int carry = 879300290 - (bits + seed) * 585;
        int stride = bits + (Integer.reverseBytes(seed) ^ bits);
        int j = 3;
        // Three passes with j = 3, 2, 1, each rebuilding carry with a wrapping multiply by h.
        do {
            int next = carry - ((h ^ a) - (stride + stride) * 481);
            carry = next - h * next;
        } while (--j > 0);
        int tail = h - (h + h ^ Integer.rotateRight(stride, seed & 0x1F));
        // Precedence groups this as (rotateLeft(carry, 23) - (stride + (stride * tail ^ (stride ^
        // carry)) - tail)) ^ tail.
        return Integer.rotateLeft(carry, 23) - (stride + (stride * tail ^ (stride ^ carry)) - tail) ^ tail;
    }

    /** Runs one mix round per element (at most 32) and packs the state into a long. */
    public long foldLongs(long[] values) {
        // For null or empty input the loop is skipped and the packed result comes from the
        // starting state.
        int h = seed;
        int carry = 879300801;
        int stride = Integer.reverseBytes(h) ^ 0x346910C1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < limit) {
            long cur = values[i];
            int diff = h - seed;
            Integer.highestOneBit(stride);
            Integer.rotateLeft(diff, stride & 0x1F);
            for (int j = 0; j < 3; j++) {
                h -= stride + h;
            }
            // h >> (h & 0x1F) is arithmetic, so a negative h shifts in ones.
            carry = (diff ^ Integer.highestOneBit(h)) - (h >> (h & 0x1F));
            h ^= carry ^ seed;
            int next = stride - stride * h;
            stride = next ^ carry - carry - (next - seed);
            i++;
        }
        int salted = Integer.rotateLeft(carry, 2) ^ h ^ stride;
        // Masking carry stops it from sign-extending over salted in the high word.
        return ((long) salted << 32) ^ (carry & 0xFFFFFFFFL);
    }

    /** Folds up to 16x16 cells of the grid into a mix packed into a long. */
    public long digestMatrix(int[][] grid) {
        // Reads up to 16 rows and 16 columns per row, skipping null rows; each cell enters through
        // Integer.reverse(cell), which moves its low bits to the top.
        int h = seed;
        int carry = 879300216;
        int stride = Integer.reverseBytes(h) ^ 0x34690E78;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        int r = 0;
        while (r < rows) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                int c = 0;
                while (c < cols) {
                    int cell = grid[r][c];
                    int mixed = stride ^ (Integer.lowestOneBit(h) ^ h) + (Integer.reverse(cell) ^ carry);
                    int sum = seed + mixed + (Integer.highestOneBit(carry) ^ mixed);
                    h ^= sum + mixed;
                    int j = 2;
                    do {
                        // (mixed + j) * 687 wraps, so its sign as well as its size picks the
                        // branch; j is 2 then 1.
                        if ((mixed + j) * 687 >= j) {
                            mixed += (mixed | sum) ^ mixed & 0x328;
                        } else {
                            h = Integer.rotateRight(sum, mixed & 0x1F);
                        }
                    } while (--j > 0);
                    // carry becomes mixed with the bits of 0x205 cleared, and stride becomes its
                    // wrapped square.
                    carry = (mixed | mixed) ^ mixed & 0x205;
                    stride = carry * carry;
                    c++;
                }
            }
            r++;
        }
        return (long) (Integer.rotateLeft(carry, 25) - stride ^ h) << 32 ^ carry & 0xFFFFFFFFL;
    }

    /** Returns the last index whose mix equals the needle, or -1. */
    public int findIndex(int[] haystack, int needle) {
        // needle seeds h and is also the target; each step computes a mix from the state and
        // haystack[i], and that mix, not haystack[i] itself, is compared with needle.
        int h = seed ^ needle;
        int carry = 879300217;
        int stride = Integer.reverse(h) ^ 0x34690E79;
        int limit = haystack == null ? 0 : Math.min(haystack.length, 32);
        int foundPos = -1;
        int i = 0;
        // The loop never breaks early, so all of the first 32 elements are processed and foundPos
        // ends at the last matching index.
        while (i < limit) {
            int v = haystack[i];
            int low = h ^ Integer.lowestOneBit(h);
            h = low + (((stride | v) ^ stride & 0x10F) - (carry + low));
            carry = stride + h + Integer.rotateRight(carry, v & 0x1F);
            int j = 2;
            while (j-- > 0) {
                if ((Integer.reverseBytes(stride) ^ carry) > 14) {
                    // carry - (carry - stride) equals stride with wraparound, so this branch sets
                    // carry to stride.
                    carry -= carry - stride;
                } else {
                    stride = stride & 0xBE ^ (seed | stride);
                }
            }
            stride -= (h >> (h & 0x1F)) + (stride - v);
            // + binds tighter than ^, so the compared value is (rotateLeft(carry, 7) + stride) ^
            // h.
            if ((Integer.rotateLeft(carry, 7) + stride ^ h) == needle) {
                foundPos = i;
            }
            i++;
        }
        return foundPos;
    }

    /** Copies the map, prefixing each key and appending a hex tag from a rolling mix. */
    public java.util.Map<String, String> remapKeys(java.util.Map<String, String> m, String replacement) {
        // Same contract as prefixMapKeys: m is only read, a null m gives an empty LinkedHashMap,
        // each new key is replacement + key + hex tag, and on a collision the later value wins.
        int h = seed;
        int carry = 879300372;
        int stride = Integer.reverseBytes(h) ^ 0x34690F14;
        java.util.Map<String, String> replaced = new java.util.LinkedHashMap<String, String>();
        if (m == null) {
            return replaced;
        }
        String repl = (replacement == null) ? "" : replacement;
        for (java.util.Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // - binds tighter than ^, so mixed is h ^ (rotateLeft(stride, carry & 0x1F) - (h -
            // stride)).
            int mixed = h ^ Integer.rotateLeft(stride, carry & 0x1F) - (h - stride);
            carry = (Integer.bitCount(kh) ^ mixed) + (stride << (seed & 0x1F));
            for (int j = 0; j < 4; j++) {
                int part = Integer.rotateLeft(stride, kh & 0x1F) + Integer.rotateLeft(mixed, carry & 0x1F);
                carry = part - (stride + part);
            }
            int[] shifts = new int[2];
            int rotated = Integer.rotateLeft(stride, seed & 0x1F);
            int acc = mixed ^ Integer.reverseBytes(carry) ^ rotated;
            // carry ^ carry is zero, so the first rotation in the loop below has count 0 and XORs
            // stride itself into acc.
            shifts[0] = carry ^ carry;
            shifts[1] = stride - acc;
            for (int j = 0; j < 2; j++) {
                acc ^= Integer.rotateLeft(stride, shifts[j] & 0x1F);
            }
            h = acc - (seed ^ carry);
            // stride is not reassigned in this method, so only h and carry pass state from one
            // entry to the next.
            replaced.put(repl + key + Integer.toHexString(Integer.rotateLeft(carry, 14) - stride ^ h),
                String.valueOf(e.getValue()));
        }
        return replaced;
    }

    /** Folds up to 32 longs into a mix packed into a long. */
    public long foldLongsWide(long[] values) {
        // Each of the first 32 longs is folded into lo by XORing its halves and then into h, carry
        // and stride; the result is packed like foldLongs.
        int h = seed;
        int carry = 879300780;
        int stride = Integer.bitCount(h) ^ 0x346910AC;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < limit) {
            long cur = values[i];
            int lo = (int) (cur ^ (cur >>> 32));
            int shifted = h - (carry >>> (stride & 0x1F));
            // + binds tighter than &, so the selector is (stride + shifted) & 3 and its four cases
            // cover every value.
            switch (stride + shifted & 0x3) {
                case 0:
                    carry = shifted - carry ^ stride - shifted;
                    break;
                case 1:
                    stride = shifted + lo;
                    break;
                case 2:
                    stride -= (stride ^ carry) - ((shifted | shifted) ^ shifted & 0x262);
                    break;
                case 3:
                    carry -= Integer.highestOneBit(shifted) ^ carry;
                    break;
                default:
                    stride += stride - seed;
                    break;
            }
            h = (shifted ^ (stride ^ carry) + (lo + stride))
                + ((carry + carry) * 499 + (Integer.reverseBytes(seed) ^ stride));
            i++;
        }
        int salted = Integer.rotateLeft(carry, 20) ^ h ^ stride;
        return ((long) salted << 32) ^ (carry & 0xFFFFFFFFL);
    }

    /** Frequency map keyed on a trimmed + hex-tagged digest of each string. */
    public java.util.Map<String, Integer> countTrimmed(String[] keys) {
        // Keys are trimmed, tagged with hex 0 to 1f and counted in first-seen order, as in
        // countHashedKeys, with a null key becoming the tag alone.
        int h = seed;
        int carry = 879300692;
        int stride = Integer.bitCount(h) ^ 0x34691054;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
        int i = 0;
        while (i < limit) {
            String raw = keys[i];
            int rh = raw == null ? 0 : raw.hashCode();
            int mixed = stride - (Integer.reverse(h) ^ carry ^ h - h);
            Integer.reverse(seed);
            for (int j = 0; j < 3; j++) {
                h -= seed * carry - (mixed + mixed) * 251;
            }
            stride = ((mixed ^ Integer.rotateRight(carry, seed & 0x1F) - (Integer.reverse(carry) ^ carry)) + (h - h))
                * carry + (rh + h);
            carry -= Integer.rotateRight(carry, h & 0x1F);
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString(
                (Integer.rotateLeft(carry, 24) ^ h ^ stride) & 0x1F);
            Integer prior = counts.get(tagged);
            counts.put(tagged, Integer.valueOf(prior == null ? 1 : prior + 1));
            i++;
        }
        return counts;
    }

    /** Splits text into chunks; emits a chunk whenever the rolling mix has 3 low bits clear. */
    public java.util.List<String> splitWords(String text) {
        // The first 64 characters are taken in order, every chunk is non-empty, and the chunks
        // join back to the processed prefix.
        int h = seed;
        int carry = Integer.reverse(h) ^ 0x34690D7B;
        String input = (text == null) ? "" : text;
        int limit = Math.min(input.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char c = input.charAt(i);
            // (h + c) * 459 wraps; c is the only per-character input.
            int mixed = h + (h + c) * 459;
            h = mixed ^ ((carry | c) ^ carry & 0x194) - ((mixed | mixed) ^ mixed & 0x270);
            int diff = carry - (h - h + (879299963 - h));
            int acc = diff ^ (diff * diff ^ ((diff | diff) ^ diff & 0x29F)) ^ h - 879299963;
            int j = 0;
            while (j < 3) {
                h = h ^ (Integer.reverseBytes(879299963) ^ acc ^ Integer.rotateLeft(879299963, seed & 0x1F))
                    ^ (879299963 * acc ^ Integer.rotateLeft(acc, acc & 0x1F));
                j++;
            }
            if (879299963 - c > 879299963) {
                carry = acc + (Integer.reverse(seed) ^ 0x34690D7B ^ h * seed);
                h -= carry >>> (seed & 0x1F);
            } else {
                carry = acc - (127645977 - (h + acc));
            }
            sb.append(c);
            // The boundary test uses the low three bits of mix, which come from carry and h.
            int mix = Integer.rotateLeft(879299963, 3) - carry ^ h;
            if ((mix & 0x7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Hashes a single int through a salted rotation-fold. */
    public int mixInt(int value) {
        // value enters h, the masks and the shift count, with no loop over input data.
        int h = seed ^ value;
        int carry = Integer.reverseBytes(h) ^ 0x34690D99;
        int stride = 879299993 + (Integer.rotateRight(carry, h & 0x1F) - Integer.rotateRight(879299993, carry & 0x1F));
        int mixed = carry - ((stride | value) ^ stride & 0x3D2);
        int acc = (stride + mixed) * 561 + (mixed ^ Integer.reverse(mixed));
        int i = 3;
        // shift is declared outside the loop because the branch below rotates h by its last value,
        // value & 0x1F.
        int shift;
        do {
            shift = value & 0x1F;
            // Three passes with i = 3, 2, 1; - binds tighter than ^, so each is (h - (...)) ^
            // (stride * i).
            h = h - (stride << shift ^ Integer.rotateRight(stride, stride & 0x1F)) ^ stride * i;
        } while (--i > 0);
        int out = h + value - ((h | acc) ^ h & 0x22D);
        int tail;
        if ((Integer.reverse(h) ^ out) < acc) {
            tail = h - Integer.rotateLeft(h, shift);
            out ^= (acc + acc) * 73;
        } else {
            tail = h + (out + out - (value + acc) * 269);
        }
        return Integer.rotateLeft(out, 24) - acc ^ tail;
    }

    /** Mixes the helper hasher's result for the value with the seed. */
    public int mixWithHelper(int value) {
        // A new MixHasher4 is made on every call, and its mixOne result, not value itself, seeds h
        // and the shift count.
        int helped = new MixHasher4().mixOne(value);
        int h = seed ^ helped;
        int mixed = 879300882 - h ^ (Integer.bitCount(h) ^ 0x34691112);
        int sum = mixed ^ mixed + seed;
        // The shift count comes from the helper's result, masked to 0..31.
        int shift = helped & 0x1F;
        // sum >> shift is arithmetic, so a negative sum shifts in ones.
        int carry = sum ^ sum >> shift;
        int stride = (879300882 >>> shift) - (879300882 << (seed & 0x1F));
        // + and - bind tighter than ^, so the result is stride ^ rotateLeft(879300882, 19) ^
        // (carry + ((carry | 0x34691112) ^ carry & 0x12E) - (stride - seed)).
        return stride ^ Integer.rotateLeft(879300882, 19) ^ carry
            + ((carry | 0x34691112) ^ carry & 0x12E) - (stride - seed);
    }

    /** Counts the trimmed strings, each tagged with a hex suffix from a rolling mix. */
    public java.util.Map<String, Integer> countHexKeys(String[] keys) {
        // Counts trimmed keys, each with a hex tag from 0 to 1f, in first-seen order as in
        // countHashedKeys, with its own state updates.
        int h = seed;
        int carry = 879300246;
        int stride = Integer.reverse(h) ^ 0x34690E96;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
        int i = 0;
        while (i < limit) {
            String raw = keys[i];
            int rh = raw == null ? 0 : raw.hashCode();
            // The selector is (h >>> (rh & 0x1F)) & 3, so the key's hashCode sets the shift, and
            // the values 2 and 3 take the default branch.
            switch (h >>> (rh & 0x1F) & 0x3) {
                case 0:
                    carry = (stride | stride) ^ stride & 0x2A9;
                    break;
                case 1:
                    h -= Integer.reverse(seed) ^ stride;
                    break;
                default:
                    stride += (h + carry) * 289;
                    break;
            }
            int twice = stride + stride;
            carry = (carry ^ Integer.reverseBytes(stride)) + twice;
            int mixed = stride + (h << (seed & 0x1F));
            stride = (mixed - (Integer.reverse(mixed) ^ h) + h) * 845;
            int j = 4;
            // Four passes in which h and stride feed each other with wrapping multiplication.
            while (j-- > 0) {
                h += (h + stride) * 225;
                stride ^= (stride + stride) * 381 + (seed ^ carry);
            }
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString(
                (Integer.rotateLeft(carry, 27) - stride ^ h) & 0x1F);
            Integer prior = counts.get(key);
            counts.put(key, Integer.valueOf(prior == null ? 1 : prior + 1));
            i++;
        }
        return counts;
    }

    /** Derives one int per input element and sorts them, descending if desc is set. */
    public int[] sortIntsByPivot(int[] values, boolean desc) {
        // The second phase is an insertion sort over the derived values, as in insertionSortInts;
        // no pivot is chosen.
        int h = seed;
        int carry = 879300216;
        int stride = Integer.reverseBytes(h) ^ 0x34690E78;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[limit];
        int i = 0;
        while (i < limit) {
            int v = values[i];
            carry ^= stride * carry - (stride >>> (h & 0x1F));
            h -= ((carry | carry) ^ carry & 0x304) - (Integer.lowestOneBit(stride) ^ stride);
            int mixed = stride - seed * h;
            int j = 2;
            do {
                // Integer.reverse(v) moves v's low bits to the top, and v also sets the rotation
                // of h.
                int next = (Integer.reverse(v) ^ mixed) - Integer.rotateRight(h, v & 0x1F);
                h = (next >> (next & 0x1F)) + next;
            } while (--j > 0);
            stride = carry + h - (mixed + seed);
            sorted[i] = Integer.rotateLeft(carry, 31) + stride ^ h;
            i++;
        }
        i = 1;
        while (i < limit) {
            int key = sorted[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so they keep their order; j >= 0 is
            // tested first.
            while (j >= 0 && (desc ? sorted[j] < key : sorted[j] > key)) {
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
            i++;
        }
        return sorted;
    }

    /** Splits text into chunks; emits a chunk whenever bit 1 of the rolling mix is clear. */
    public java.util.List<String> splitLines(String text) {
        // Same chunk contract as splitChunks, but a chunk closes whenever bit 1 of mix is clear.
        int h = seed;
        int carry = 879300849;
        int stride = Integer.reverseBytes(h) ^ 0x346910F1;
        String input = (text == null) ? "" : text;
        int limit = Math.min(input.length(), 64);
        java.util.List<String> out = new java.util.ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char c = input.charAt(i);
            int acc = stride - (h << (carry & 0x1F));
            int j = 3;
            // Three passes, with j at 2, 1, 0 inside; h shifts acc by h's own low five bits.
            while (j-- > 0) {
                acc -= h - carry;
                h ^= acc << (h & 0x1F);
            }
            stride = acc - (Integer.bitCount(seed) ^ acc);
            // branch is 0 to 3, the low two bits of lowestOneBit(stride) ^ carry.
            int branch = 3 & (Integer.lowestOneBit(stride) ^ carry);
            if (branch != 0) {
                // For branch 2 or 3, stride - stride is zero and h is unchanged; only branch 1
                // XORs in stride * stride.
                h ^= branch != 1 ? stride - stride : stride * stride;
            } else {
                h -= carry - seed + (h - carry);
            }
            // The character enters the state only here, as the rotation count c & 0x1F.
            carry -= Integer.rotateRight(carry, c & 0x1F) + ((seed | h) ^ h & 0x87);
            sb.append(c);
            int mix = Integer.rotateLeft(carry, 2) ^ h ^ stride;
            if ((mix & 0x2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /** Scales each double by a factor derived from its bits and a rolling mix. */
    public double[] scaleDoublesBy(double[] values) {
        // No h is kept; carry, stride and scaled form the state, and each output is values[i]
        // times 1 to 128 divided by |stride| + 1.
        int carry = 879300155;
        int stride = Integer.bitCount(seed) ^ 0x34690E3B;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        int i = 0;
        while (i < limit) {
            long bits = Double.doubleToLongBits(values[i]);
            int lo = (int) bits;
            int mixed = (carry + carry) * 523 ^ stride << (carry & 0x1F);
            // lo is compared as a signed int, so its sign bit affects the branch.
            if (Integer.rotateLeft(mixed, lo & 0x1F) <= lo) {
                // stride - (stride - lo) equals lo under wraparound, so next is lo.
                int next = stride - (stride - lo);
                stride = next + carry * next;
            } else {
                Integer.highestOneBit(carry);
            }
            int scaled = seed * mixed ^ (mixed & 0x10E ^ (mixed | mixed));
            // carry is rebuilt from lo and scaled on each step, so the previous carry survives
            // only through mixed and scaled.
            carry = (lo | scaled) ^ scaled & 0x1C9;
            out[i] = values[i] * (((scaled ^ Integer.rotateLeft(carry, 10) - stride) & 0x7F) + 1.0)
                / (Math.abs((double) stride) + 1.0);
            i++;
        }
        return out;
    }

    /** Copies the map, prefixing each key and appending a hex tag from a rolling mix. */
    public java.util.Map<String, String> remapKeysHex(java.util.Map<String, String> m, String repl) {
        // repl serves as the prefix; a null m gives an empty map and a null repl an empty prefix,
        // with m's iteration order kept.
        int h = seed;
        int carry = 879300444;
        int stride = Integer.reverseBytes(h) ^ 0x34690F5C;
        java.util.Map<String, String> replaced = new java.util.LinkedHashMap<String, String>();
        if (m == null) {
            return replaced;
        }
        String repl2 = (repl == null) ? "" : repl;
        for (java.util.Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // Two passes subtract (stride + carry) * 67 from carry with wraparound.
            for (int j = 0; j < 2; j++) {
                carry -= (stride + carry) * 67;
            }
            int shifted = stride ^ h >>> (seed & 0x1F);
            int rotated = h ^ Integer.rotateLeft(carry, seed & 0x1F);
            int mixed = shifted - (rotated - kh + (Integer.lowestOneBit(shifted) ^ carry));
            h = rotated + ((rotated >> (rotated & 0x1F)) + ((rotated | carry) ^ rotated & 0x89));
            // mixed + (carry - mixed) equals carry, so stride takes carry's value here.
            stride = mixed + (carry - mixed);
            if ((seed + stride) * 397 == carry) {
                stride = stride ^ kh ^ Integer.rotateLeft(h, stride & 0x1F) ^ seed * carry;
            } else {
                h -= kh ^ carry ^ carry << (carry & 0x1F);
            }
            // The tag is unsigned lowercase hex of the final mix; colliding new keys keep the
            // later value.
            replaced.put(repl2 + key + Integer.toHexString(Integer.rotateLeft(carry, 31) - stride ^ h),
                String.valueOf(e.getValue()));
        }
        return replaced;
    }

    /** XORs the GCD of the two salted absolute values with a mixed state. */
    public long pairGcd(int a, int b) {
        // The gcd runs on |a| and |b| each raised by 1 to 256 from the mix and is then XORed with
        // a widened int mix.
        int h = a ^ b ^ seed;
        int carry = Integer.reverse(h) ^ 0x34690E51;
        // h does not change inside this loop, so each of the four passes adds the same amount,
        // 879300177 - h - rotateLeft(h, h & 0x1F), to carry.
        for (int j = 0; j < 4; j++) {
            carry += 879300177 - h - Integer.rotateLeft(h, h & 0x1F);
        }
        int stride = 879300177 - (h >> 17);
        for (int j = 0; j < 4; j++) {
            if ((Integer.reverse(carry) ^ h) <= 1) {
                stride -= ((seed | stride) ^ stride & 0x36) + (carry + h);
            } else {
                carry += carry * stride - (Integer.lowestOneBit(stride) ^ h);
            }
        }
        int mixed = carry - (stride ^ stride ^ (Integer.reverseBytes(seed) ^ h));
        int bits = Integer.bitCount(a) ^ stride;
        int left = h ^ bits + (mixed - seed);
        int right = stride + ((Integer.bitCount(seed) ^ mixed) + (mixed + mixed));
        // Math.abs on the long form avoids overflow for Integer.MIN_VALUE, and the offsets keep m
        // and n at least 1.
        long m = Math.abs((long) a) + (left & 0xFF) + 1L;
        long n = Math.abs((long) b) + (right & 0xFF) + 1L;
        while (n != 0) {
            long t = m;
            m = n;
            n = t % n;
        }
        // + binds tighter than ^, so the mask is left ^ (rotateLeft(right, 15) + mixed),
        // sign-extended before the XOR with m.
        return m ^ (left ^ Integer.rotateLeft(right, 15) + mixed);
    }

    /** Derives one int per input element and insertion-sorts them, descending if desc is set. */
    public int[] mixPairs(int[] values, boolean desc) {
        // Two phases, as in insertionSortInts: one derived value per input, then an insertion sort
        // that follows desc.
        int h = seed;
        int carry = 879300229;
        int stride = Integer.reverse(h) ^ 0x34690E85;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        int i = 0;
        while (i < limit) {
            int cur = values[i];
            int mixed = stride ^ carry;
            // piv is 0 to 3 from the rotated carry, so the default branch handles 3.
            int piv = Integer.rotateRight(carry, seed & 0x1F) & 3;
            switch (piv) {
                case 0:
                    h -= carry >> (mixed & 0x1F);
                    break;
                case 1:
                    mixed ^= (carry + h) * 449 ^ seed * mixed;
                    break;
                case 2:
                    // h - h is zero, so case 2 leaves h unchanged.
                    h ^= h - h;
                    break;
                default:
                    carry ^= seed * carry - (carry << (carry & 0x1F));
                    break;
            }
            // h ^ h is zero, so next is mixed + (h ^ cur).
            int next = mixed - ((h ^ h) - (h ^ cur));
            carry -= next * carry;
            stride = cur + next - (next ^ h);
            for (int j = 0; j < 3; j++) {
                carry += ((stride | stride) ^ stride & 0x2B0) - (stride - carry);
            }
            out[i] = Integer.rotateLeft(carry, 23) ^ h ^ stride;
            i++;
        }
        i = 1;
        while (i < limit) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
            i++;
        }
        return out;
    }

    /** Mixes two ints with the seed into one int. */
    public int mixPair(int a, int b) {
        // a also enters on its own in carry, mixed and acc, and in the final product, so a and b
        // are not interchangeable.
        int h = b ^ a ^ seed;
        int carry = Integer.reverse(h) ^ 0x346910B2;
        int stride = 879300786 + ((879300786 + h) * 711 ^ (0x346910B2 ^ h));
        if ((h + h) * 507 > stride) {
            carry ^= stride ^ a ^ seed + carry;
        } else {
            // carry ^ carry is zero, so this branch clears stride.
            stride = carry ^ carry;
        }
        int mixed = carry - (h + a + (stride + h));
        int acc = h - ((mixed | mixed) ^ mixed & 0xEA ^ Integer.rotateRight(h, a & 0x1F));
        int tail = mixed - ((seed ^ mixed) - (mixed - mixed));
        int m = 4;
        // Four passes, each subtracting acc ^ stride from acc.
        while (m-- > 0) {
            acc -= acc ^ stride;
        }
        // Precedence groups this as acc ^ (rotateLeft(stride, 30) - (a * acc ^ tail)).
        return acc ^ Integer.rotateLeft(stride, 30) - (a * acc ^ tail);
    }

    /** Mixes one int with the seed. */
    public int mixSingle(int value) {
        // A one-shot mix of value and seed with two branch points on wrapped int comparisons.
        int h = seed ^ value;
        int carry = Integer.reverse(h) ^ 0x3469107A;
        int mixed = h - (carry + h) ^ (carry - 879300730 ^ carry * value);
        // mixed ^ mixed is zero, so stride is value - carry.
        int stride = (mixed ^ mixed) - (carry - value);
        int sq = stride * stride;
        int acc;
        // (stride + seed) * 131 wraps before the equality test.
        if ((stride + seed) * 131 == carry) {
            acc = carry + (seed + stride) * 129;
            sq = (sq + acc) * 535;
        } else {
            acc = carry + Integer.rotateLeft(stride, stride & 0x1F);
        }
        if ((seed ^ sq) < acc) {
            acc += acc - stride - ((sq | acc) ^ sq & 0x2A5);
        } else {
            sq += stride >> (acc & 0x1F);
        }
        int tail = acc - acc * stride;
        // + binds tighter than ^, so this returns sq ^ (rotateLeft(stride, 29) + tail).
        return sq ^ Integer.rotateLeft(stride, 29) + tail;
    }

    /** XORs the GCD of the two salted absolute values with a mixed state. */
    public long gcdSeeded(int a, int b) {
        // Euclid runs on n from |a| and m from |b|, each raised by 1 to 256 from stride and k, so
        // the loop runs at least once and the gcd is at least 1.
        int h = a ^ b ^ seed;
        int carry = (0x34690E15 ^ Integer.bitCount(h)) + Integer.rotateLeft(h, 21);
        int k = 1758600234 - a;
        // (k | k) ^ k & 0x3B3 is k with the bits of 0x3B3 cleared; for k = 0x3FF it is 0x04C.
        int stride = (k | k) ^ k & 0x3B3;
        int shift = stride & 0x1F;
        int mixed = carry + (carry ^ a ^ carry >>> shift);
        // An unsigned shift by 1 to 31 never yields a negative value, so a negative a can match
        // only when a & 0x1F is 0.
        if (mixed >>> (a & 0x1F) == a) {
            stride += seed ^ k ^ k >>> shift;
            k += stride + stride;
        } else {
            mixed += mixed + stride;
        }
        long n = Math.abs((long) a) + (stride & 0xFF) + 1L;
        long m = Math.abs((long) b) + (k & 0xFF) + 1L;
        while (m != 0) {
            long t = n;
            n = m;
            m = t % m;
        }
        // The int mix, (rotateLeft(k, 29) - mixed) ^ stride, is sign-extended before the XOR with
        // the long gcd.
        return n
            ^ (Integer.rotateLeft(k, 29) - mixed
            ^ stride);
    }

    /** Groups the ints, last to first, into 15 buckets in first-seen order, each masked with the mix. */
    public java.util.Map<Integer, java.util.List<Integer>> groupIntsTiered(int[] values) {
        // Reads the first 32 values from the last back to index 0 and files them under buckets 0
        // to 14 of a LinkedHashMap, so keys appear in first-hit order.
        int h = seed;
        int carry = 879300575;
        int stride = Integer.reverseBytes(h) ^ 0x34690FDF;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> grouped = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();
        int i = 0;
        while (i < limit) {
            int cur = values[limit - 1 - i];
            // cur & 0x1F sets the rotation counts used for stride here and for folded below.
            int shift = cur & 0x1F;
            int mixed = carry + (Integer.rotateLeft(stride, shift) - ((seed | carry) ^ carry & 0x3D9));
            int j = 3;
            // Three passes, with j at 2, 1, 0 inside, in which h and stride feed each other.
            while (j-- > 0) {
                h -= stride >>> (mixed & 0x1F);
                stride ^= Integer.rotateLeft(stride, h & 0x1F);
            }
            j = 4;
            // Four passes with j from 4 down to 1, each rebuilding mixed from h and itself.
            do {
                mixed = h - mixed - (Integer.highestOneBit(seed) ^ h);
                stride ^= (h + h) * 811;
            } while (--j > 0);
            int folded = mixed - (Integer.rotateLeft(mixed, mixed & 0x1F) + Integer.rotateRight(mixed, shift));
            int next = h ^ ((stride + stride) * 431 ^ (h + stride) * 913);
            carry = folded ^ stride * cur;
            h = next ^ (Integer.rotateRight(stride, seed & 0x1F) ^ (next ^ carry));
            // Clearing the sign bit before % 15 keeps the bucket in 0..14.
            int bucket = ((Integer.rotateLeft(carry, 23) - stride ^ h) & 0x7FFFFFFF) % 15;
            java.util.List<Integer> bin = grouped.get(Integer.valueOf(bucket));
            if (bin == null) {
                bin = new java.util.ArrayList<Integer>();
                grouped.put(Integer.valueOf(bucket), bin);
            }
            // The stored value is cur XORed with this step's stride.
            bin.add(Integer.valueOf(cur ^ stride));
            i++;
        }
        return grouped;
    }

    /** Mixes one int with the seed. */
    public int scrambleSeeded(int value) {
        // The while loop runs exactly once, since i goes from 0 to 1.
        int h = seed ^ value;
        int carry = 879300794;
        int stride = Integer.reverse(h) ^ 0x346910BA;
        int i = 0;
        while (i < 1) {
            if (Integer.rotateRight(carry, carry & 0x1F) < h) {
                carry ^= carry + value;
            } else {
                carry -= h >>> (h & 0x1F);
            }
            i++;
        }
        int mix = h + (carry + value);
        int acc = stride + (seed ^ mix ^ ((stride | seed) ^ stride & 0x3CC));
        int sum = mix + ((mix ^ value) + (acc ^ mix));
        int rounds = 2;
        // Two passes with rounds = 2 then 1; acc becomes sum with the bits of 0x3D7 cleared.
        do {
            sum += acc << (seed & 0x1F);
            acc = (sum | sum) ^ sum & 0x3D7;
        } while (--rounds > 0);
        // carry - (carry - value) equals value under wraparound, so the result is
        // (rotateLeft(value, 16) + acc) ^ sum.
        return Integer.rotateLeft(carry - (carry - value), 16) + acc ^ sum;
    }

    /** Folds the longs, last to first, into a mix packed into a long. */
    public long mixLongs(long[] values) {
        // Walks the first 32 longs from the last back to index 0, XOR-folds each into lo, and
        // packs the state like foldLongs.
        int h = seed;
        int carry = 879300753;
        int stride = Integer.bitCount(h) ^ 0x34691091;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int i = 0;
        while (i < limit) {
            long cur = values[limit - 1 - i];
            int lo = (int) (cur ^ (cur >>> 32));
            int mixed = (carry - lo ^ (seed ^ stride)) + stride;
            int j = 3;
            // Three passes with j = 3, 2, 1; j also sets the rotation count applied to mixed.
            do {
                int diff = h - lo;
                carry = (carry & 0xC3 ^ (seed | carry)) + diff;
                h = (h + j) * 67 ^ Integer.rotateLeft(mixed, j & 0x1F);
            } while (--j > 0);
            int prod = h * carry ^ (h + mixed) * 737;
            carry = (mixed - prod ^ ((prod | carry) ^ prod & 0x1CA) ^ carry) - (prod + prod);
            h = prod ^ (Integer.highestOneBit(carry) ^ prod);
            // h * mixed wraps, so the test follows the wrapped sign and size.
            if (h * mixed >= 5) {
                carry -= Integer.highestOneBit(mixed) ^ carry;
                stride = mixed + (mixed - carry + (carry + h) * 27);
            } else {
                stride = (seed + h) * 907;
            }
            i++;
        }
        int salted = Integer.rotateLeft(carry, 14) ^ h ^ stride;
        return ((long) salted << 32) ^ (carry & 0xFFFFFFFFL);
    }

    /** Mixes two ints with the seed into one int. */
    public int combineWith(int value, int other) {
        // value, other and seed enter h; k starts as a constant and is replaced by a value from
        // carry on the first branch.
        int h = other ^ value ^ seed;
        Integer.bitCount(h);
        int carry = Integer.reverse(h) ^ 0x34690EC6;
        int k = -1734748884;
        // Additive operators bind tighter than ^, so stride is 0x34690EC6 ^ ((-1734748884 - seed)
        // + (seed ^ 0x9899D52C)).
        int stride = 0x34690EC6 ^ -1734748884 - seed + (seed ^ 0x9899D52C);
        int mixed;
        if ((-1734748884 + carry) * 113 != -1734748884) {
            k = carry ^ Integer.bitCount(value);
            mixed = seed ^ stride;
        } else {
            mixed = (carry + value) * 617;
        }
        int sum = stride + mixed;
        // Precedence gives rotateLeft(sum, 27) ^ (carry + value * sum) ^ k.
        return Integer.rotateLeft(sum, 27) ^ carry + value * sum ^ k;
    }

    /** Returns a transformed copy where every element is passed through a nested mix loop. */
    public int[] transformArray(int[] values) {
        // Each values[i] enters the rolling state through its bit count and, on one branch,
        // directly; the output length equals the capped input length.
        int h = seed;
        int carry = 879300144;
        int stride = Integer.reverseBytes(h) ^ 0x34690E30;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        int i = 0;
        while (i < limit) {
            int cur = values[i];
            // carry >> (carry & 0x1F) is arithmetic, so a negative carry adds a negative amount.
            carry += carry >> (carry & 0x1F);
            int mixed = stride - (Integer.bitCount(cur) ^ h);
            int j = 2;
            do {
                // Two passes, j = 2 then 1; the branch compares highestOneBit(seed) ^ carry with
                // 24 as a signed int.
                if ((Integer.highestOneBit(seed) ^ carry) < 24) {
                    carry += h ^ cur;
                } else {
                    carry = (mixed | h) ^ mixed & 7 ^ h - seed;
                }
            } while (--j > 0);
            // stride is rebuilt from carry alone, rotated right by carry's own low five bits.
            stride = Integer.rotateRight(carry, carry & 0x1F);
            out[i] = Integer.rotateLeft(carry, 27) - stride ^ h;
            i++;
        }
        return out;
    }

    /** Emits one cumulative XOR digest per input element (at most 32). */
    public long[] longsFromInts(int[] values) {
        // Each slot holds the running XOR of the packed per-step digests, so out[i] ^ out[i - 1]
        // gives step i's digest; a null array gives an empty one.
        int h = seed;
        int carry = 879300319;
        int stride = Integer.bitCount(h) ^ 0x34690EDF;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        int i = 0;
        while (i < limit) {
            int cur = values[i];
            int mixed = carry - (((h | h) ^ h & 0x16E) + Integer.rotateLeft(carry, h & 0x1F));
            carry = mixed - (mixed - mixed + stride * stride);
            int j = 2;
            do {
                // Two passes, j = 2 then 1; the signed comparison with j picks the carry update.
                if (Integer.rotateRight(stride, stride & 0x1F) < j) {
                    carry = (carry + h) * 559 - (h - carry);
                } else {
                    carry -= (Integer.reverse(seed) ^ h) + (carry - seed);
                }
            } while (--j > 0);
            Integer.reverse(seed);
            for (int t = 0; t < 3; t++) {
                stride = Integer.rotateRight(h, stride & 0x1F) ^ ((h | stride) ^ h & 0xFC);
            }
            // stride is rebuilt from carry alone, rotated left by carry & 0x1F.
            stride = Integer.rotateLeft(carry, carry & 0x1F);
            // The int mix goes into the high word and carry, masked against sign extension, into
            // the low word before the XOR into acc.
            acc ^= (long) (Integer.rotateLeft(carry, 1) - stride ^ h) << 32 ^ carry & 0xFFFFFFFFL;
            out[i] = acc;
            i++;
        }
        return out;
    }

    /** Folds up to 16x16 cells of the grid into a mix packed into a long. */
    public long mixMatrixWide(int[][] grid) {
        // Reads up to 16 rows and 16 cells per row, skipping null rows, and packs the final state
        // like mixMatrix.
        int h = seed;
        int carry = 879300700;
        int stride = Integer.reverse(h) ^ 0x3469105C;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        int r = 0;
        while (r < rows) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                int c = 0;
                while (c < cols) {
                    int cell = grid[r][c];
                    int rounds = 2;
                    // Two rounds, with rounds at 1 then 0 inside, advancing carry from seed,
                    // stride and h.
                    while (rounds-- > 0) {
                        int next = carry + (seed * carry - (stride & 0x2AE ^ (stride | h)));
                        carry = next + (stride + next);
                    }
                    // cell enters h through stride * cell, and carry below through its lowest set
                    // bit and the shift count cell & 0x1F.
                    h -= stride * cell;
                    // carry & 0x34A ^ (carry | carry) is carry with the bits of 0x34A cleared,
                    // before the cell terms are XORed in.
                    carry = carry & 0x34A ^ (carry | carry)
                        ^ (Integer.lowestOneBit(cell) ^ stride) - (stride << (cell & 0x1F));
                    c++;
                }
            }
            r++;
        }
        return (long) (Integer.rotateLeft(carry, 2) - stride ^ h) << 32 ^ carry & 0xFFFFFFFFL;
    }

    /** Folds up to 16x16 cells of the grid into a mix packed into a long. */
    public long mixGrid(int[][] grid) {
        // Reads up to 16 rows and 16 cells per row, skipping null rows, with a four-way switch per
        // cell.
        int h = seed;
        int carry = 879300154;
        int stride = Integer.bitCount(h) ^ 0x34690E3A;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        int r = 0;
        while (r < rows) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                int c = 0;
                while (c < cols) {
                    int cell = grid[r][c];
                    int rounds = 1;
                    // rounds-- > 0 runs the body once, and inside it rounds is already 0, so the
                    // test is carry * stride > 0 on the wrapped product.
                    while (rounds-- > 0) {
                        if (carry * stride > rounds) {
                            stride ^= h + cell;
                        } else {
                            int shift = stride & 0x1F;
                            int rotated = Integer.rotateLeft(h, shift);
                            stride -= Integer.rotateRight(h, shift) ^ rotated;
                        }
                    }
                    int mixed = carry ^ (stride + carry) * 555;
                    // stride ^ stride is zero, so carry becomes mixed - (mixed - h), which is h.
                    carry = mixed - (mixed - h + (stride ^ stride));
                    stride += Integer.rotateRight(stride, carry & 0x1F);
                    int sum = carry + stride;
                    // The selector is (sum * 573) & 3, so the four cases cover every value.
                    switch (sum * 573 & 0x3) {
                        case 0:
                            carry ^= Integer.rotateRight(h, h & 0x1F);
                            break;
                        case 1:
                            carry -= (seed + stride) * 203;
                            break;
                        case 2:
                            stride = sum * 607;
                            break;
                        case 3:
                            stride ^= carry >> (cell & 0x1F);
                            break;
                        default:
                            stride = carry * stride - stride * cell;
                            break;
                    }
                    c++;
                }
            }
            r++;
        }
        return (long) (Integer.rotateLeft(carry, 7) - stride ^ h) << 32 ^ carry & 0xFFFFFFFFL;
    }

    /** Returns the last index whose mix equals the needle, or -1. */
    public int findIndexRotated(int[] haystack, int needle) {
        // As in findIndex, needle seeds h and is compared with each step's mix, the last matching
        // index wins, and -1 means no match or no input.
        int h = seed ^ needle;
        int carry = 879300883;
        int stride = Integer.reverse(h) ^ 0x34691113;
        int limit = haystack == null ? 0 : Math.min(haystack.length, 32);
        int foundPos = -1;
        int i = 0;
        while (i < limit) {
            int v = haystack[i];
            // The selector is (stride - v) & 3.
            switch (stride - v & 0x3) {
                case 0:
                    h = Integer.rotateRight(carry, v & 0x1F);
                    // stride ^ stride is zero, so case 0 sets h to the rotated carry alone.
                    h += stride ^ stride;
                    break;
                case 1:
                    stride ^= ((stride | h) ^ stride & 0x67) + (Integer.highestOneBit(seed) ^ h);
                    break;
                case 2:
                    h += h + stride;
                    break;
                default:
                    h -= Integer.lowestOneBit(seed) ^ stride;
                    break;
            }
            int j = 4;
            // Four passes, with j at 3 down to 0 inside, in which h and carry feed each other.
            while (j-- > 0) {
                if (h >> (h & 0x1F) >= carry) {
                    carry ^= h >>> (seed & 0x1F);
                } else {
                    h += carry + carry + ((seed | stride) ^ stride & 0x235);
                }
            }
            int shifted = stride << (h & 0x1F);
            h -= stride << (seed & 0x1F) ^ stride - stride;
            int mixed = stride - (((shifted | shifted) ^ shifted & 0xDE) - (stride >> (h & 0x1F)));
            carry = shifted - (shifted - v ^ (mixed ^ mixed));
            stride = mixed + h + Integer.rotateLeft(h, seed & 0x1F);
            // + binds tighter than ^, so the compared value is (rotateLeft(carry, 8) + stride) ^
            // h.
            if ((Integer.rotateLeft(carry, 8) + stride ^ h) == needle) {
                foundPos = i;
            }
            i++;
        }
        return foundPos;
    }

    /** Scales each double by a factor derived from its bits and a rolling mix. */
    public double[] weightDoubles(double[] values) {
        // Scales each of the first 32 doubles by 1 to 128 over |stride| + 1; lo enters carry just
        // before the output is formed.
        int h = seed;
        int carry = 879300669;
        int stride = Integer.reverse(h) ^ 0x3469103D;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        int i = 0;
        while (i < limit) {
            long bits = Double.doubleToLongBits(values[i]);
            int lo = (int) bits;
            // Precedence gives stride ^ (h * stride) ^ (carry - h).
            int mixed = stride ^ h * stride ^ carry - h;
            h ^= (mixed | carry) ^ mixed & 0x1E6;
            if ((Integer.rotateRight(h, h & 0x1F) & 3) == 1) {
                mixed += carry ^ h ^ (Integer.bitCount(h) ^ h);
            }
            // mixed - mixed * mixed wraps as int arithmetic.
            stride = mixed - mixed * mixed;
            carry = stride - lo;
            out[i] = values[i] * (((Integer.rotateLeft(carry, 3) ^ h ^ stride) & 0x7F) + 1.0)
                / (Math.abs((double) stride) + 1.0);
            i++;
        }
        return out;
    }

    /** Returns the last index whose mix equals the needle, or -1. */
    public int findIndexBranched(int[] haystack, int needle) {
        // As in findIndex, every element read is processed, needle is compared with each step's
        // mix, and the last match wins.
        int h = seed ^ needle;
        int carry = 879300810;
        int stride = Integer.bitCount(h) ^ 0x346910CA;
        int limit = haystack == null ? 0 : Math.min(haystack.length, 32);
        int foundPos = -1;
        int i = 0;
        while (i < limit) {
            int v = haystack[i];
            switch (stride - h & 0x3) {
                case 0:
                    carry ^= (seed ^ carry) - stride * h;
                    break;
                case 1:
                    carry ^= (h + stride) * 775 + (carry >> (carry & 0x1F));
                    break;
                case 2:
                    h ^= carry;
                    break;
                case 3:
                    h += stride ^ h;
                    break;
                default:
                    stride = (carry | v) ^ carry & 0x92;
                    break;
            }
            int masked = (seed | stride) ^ stride & 0x1E6;
            int shift = h & 0x1F;
            int mixed = masked - Integer.rotateRight(stride, shift);
            stride = mixed << shift ^ h >>> (seed & 0x1F) ^ mixed;
            // h * seed wraps before the comparison with 10.
            if (h * seed != 10) {
                h -= carry - seed + (h + stride) * 347;
                carry += (h | stride) ^ h & 0x3B6;
            } else {
                stride = stride * carry ^ carry << (carry & 0x1F);
            }
            // v enters carry here through its bit count.
            carry += (Integer.bitCount(v) ^ stride) + ((h | h) ^ h & 0x1FB);
            // The compared value is (rotateLeft(carry, 24) - stride) ^ h, since - binds tighter
            // than ^.
            if ((Integer.rotateLeft(carry, 24) - stride ^ h) == needle) {
                foundPos = i;
            }
            i++;
        }
        return foundPos;
    }
}
