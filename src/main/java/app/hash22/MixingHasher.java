/*
 * Takes arrays, strings, maps and single integers and turns them into mixed integers, packed
 * longs, scaled doubles, bucket maps, histograms, split pieces, counted keys or rekeyed maps. Each
 * method starts its own locals (usually acc, a and b) from the state field and fixed literals. It
 * then walks a bounded prefix of its input: 32 array elements, 64 characters, 16 by 16 nested
 * cells or 64 generated values. The locals are updated once per element, so each output also
 * depends on the elements before it. No method assigns state and no local survives a call, so
 * calls may come in any order. Many results pack two 32-bit words into one long, with a rotated
 * mix in the high word and b read unsigned in the low word.
 */
package app.hash22;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixingHasher {

    public final long seed;
    /**
     * Every method reads this value as the starting point for its mixing and none of them writes
     * it. Because the field is public and mutable, a caller who changes it changes every later
     * result.
     */
    public int state = 59361;

    public MixingHasher() {
        // Every instance gets the same seed and the same initial state, so two new instances
        // produce identical results for the same inputs.
        this.seed = 937381279L;
    }

    /**
        Description: counting occurrences of trimmed tokens suffixed with a mixed hex digit.
    */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        // Java precedence matters throughout this class: * before + and -, those before shifts,
        // shifts before comparisons, then &, then ^, then |. So x ^ y + z means x ^ (y + z), and
        // (v | v) ^ v & m equals v with the bits of m cleared.
        int acc = this.state;
        int c = Integer.bitCount(acc);
        int b = 937382019;
        int a = c ^ 0x37DF5083;
        // Only the first 32 tokens are read. A null array gives n = 0 and an empty map, and any
        // tokens past 32 are ignored without error.
        final int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String t = tokens[idx];
            // A null token hashes to 0 here and uses "" as its key text below, just like an empty
            // string does. So null and "" at the same position produce the same key.
            int h = (t == null) ? 0 : t.hashCode();
            b += Integer.reverseBytes(acc) ^ a;
            // Parses as (a - (rotateRight(a, b & 31) ^ (b + b))) ^ state. The + binds before the ^
            // inside the parentheses, and the - binds before the ^ outside them.
            a = a - (Integer.rotateRight(a, b & 31) ^ b + b) ^ this.state;
            int count = 1;
            int rounds = 1;
            // rounds starts at 1, so the body runs exactly once.
            while (rounds-- > 0) {
                int rot = Integer.rotateLeft(b, a & 31);
                acc = (acc >> (this.state & 31)) + rot;
                b -= this.state + acc;
            }
            int low = Integer.lowestOneBit(a) ^ b;
            acc = low + (a ^ this.state);
            // The low two bits of acc squared choose one of the branches below. Each branch
            // changes a different local, so the key suffix depends on which branch ran.
            int sel = acc * acc & 3;
            if (sel == 0) {
                b = Integer.rotateRight(a, b & 31) ^ (h ^ a);
            } else if (sel == 1) {
                a ^= Integer.rotateRight(a, h & 31);
            } else if (sel == 2) {
                a = (this.state + b) * 395;
            } else {
                acc -= sel != 3 ? (a | acc) ^ a & 0x2E6 : Integer.rotateLeft(a, h & 31);
            }
            // The suffix is the mix masked to 0..31 and written in lowercase hex, one or two
            // characters long: 10 gives "a" and 26 gives "1a". a, b and acc change with every
            // token, so the same token can get different suffixes at different positions and be
            // counted under several keys.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(b, 10) + a ^ acc) & 31);
            // Reading the previous count and putting back count + 1 leaves an existing key in its
            // first-insertion place in the LinkedHashMap. Only new keys are appended.
            Integer prev = counts.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
        Description: converting integers into a running XOR sequence of 64-bit values.
    */
    public long[] mixIntsToLongs(int[] inputs) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int b = 937381712;
        int a = reverse ^ 0x37DF4F50;
        // Reads at most 32 inputs, and the output has exactly that many slots. A null array gives
        // a zero-length result.
        final int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        long[] longs = new long[n];
        long running = 0L;
        for (int idx = 0; idx < n; idx++) {
            int diff = Integer.rotateRight(a, inputs[idx] & 31) - (a + acc);
            int mixed = this.state * b ^ diff - diff * diff;
            a = mixed ^ acc + mixed;
            // The right side reduces to (b & 0x3BE) ^ acc. XORing it into b leaves b with the
            // 0x3BE bits cleared, XOR acc.
            b ^= (b | b) ^ b & 0x3BE ^ (b ^ acc);
            for (int round = 0; round < 2; round++) {
                a += (a | acc) ^ a & 0x93;
                acc = (acc + acc) * 447;
            }
            // << binds before ^ and & before ^, so the high 32 bits are the rotated mix and the
            // low 32 bits are b read unsigned. For example, a mix of 1 with b = -1 packs to
            // 0x00000001FFFFFFFF. running XORs these together, so longs[k] ^ longs[k-1] gives step
            // k's packed value.
            running ^= (long) (Integer.rotateLeft(b, 24) ^ acc ^ a) << 32 ^ b & 0xFFFFFFFFL;
            longs[idx] = running;
        }
        return longs;
    }

    /**
        Description: grouping mixed integers, taken in reverse order, into seven buckets.
    */
    public Map<Integer, List<Integer>> bucketByResidue(int[] inputs) {
        int acc = this.state;
        int b = 0x37DF50B5 ^ Integer.reverse(acc);
        final int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            // Reads the inputs last to first. The first value added to a bucket's list is
            // therefore the latest array element that landed there.
            int x = inputs[n - 1 - idx];
            int[] parts = new int[2];
            // square and the two parts are rebuilt from b and acc for every element. The k loop
            // then subtracts both parts, each plus acc and scaled by 493, from b.
            int square = b * b;
            parts[0] = Integer.bitCount(acc) ^ square;
            parts[1] = square - acc;
            for (int k = 0; k < 2; k++) {
                b -= (parts[k] + acc) * 493;
            }
            acc += acc;
            // Masking with 0x7FFFFFFF clears the sign bit, so % 7 is never negative and buckets
            // run from 0 to 6. For example, a masked value of 100 lands in bucket 2.
            int bucket = ((Integer.rotateLeft(square, 30) + b ^ acc) & 0x7FFFFFFF) % 7;
            // Only buckets that receive at least one value appear in the map, and the TreeMap
            // returns them in ascending order.
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            // Stores x ^ b rather than x, so the lists hold mixed values, not the raw inputs.
            bucketList.add(Integer.valueOf(x ^ b));
        }
        return map;
    }

    /**
        Description: counting occurrences of trimmed and mixed token keys.
    */
    public Map<String, Integer> countTrimmedKeys(String[] tokens) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int b = 937382174;
        int a = reverseBytes ^ 0x37DF511E;
        final int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String t = tokens[idx];
            if (t != null) {
                t.hashCode();
            }
            int mixed = b ^ this.state;
            // The shift amount comes from the previous acc, so each step's mix depends on the step
            // before it.
            acc = mixed >> (acc & 31) ^ ((mixed | this.state) ^ mixed & 0x338);
            int sum = ((a | this.state) ^ a & 0x3DD) + ((acc | acc) ^ acc & 0x56);
            b = sum + (Integer.reverse(sum) ^ sum);
            Integer.rotateLeft(acc, a & 31);
            for (int round = 0; round < 2; round++) {
                // acc - acc cancels, so each of the two rounds adds bitCount(b) ^ acc to a.
                a += acc - acc + (Integer.bitCount(b) ^ acc);
            }
            a += (b | b) ^ b & 0x1C6;
            // No line here uses the token's contents beyond the trimmed text, so the suffix
            // sequence depends only on state and position. trim removes leading and trailing
            // characters up to space, so " x" and "x" at the same position share a key.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(b, 15) + a ^ acc) & 31);
            Integer prev = counts.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
        Description: splitting a string into substrings based on mixed hash bit values.
    */
    public List<String> splitByMixedBit(String text) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int b = 937381901;
        int a = reverseBytes ^ 0x37DF500D;
        // A null text is treated as empty and produces an empty list.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are split. Joining the returned pieces gives back exactly
        // that prefix.
        final int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            // Parses as acc ^ (b << (ch & 31)), so the character's low five bits decide how far b
            // is shifted.
            int shifted = acc ^ b << (ch & 31);
            int mixed = shifted - (((shifted | ch) ^ shifted & 0xD6) + (Integer.bitCount(b) ^ b));
            // Compares a wrapped product with b as signed ints, so overflow can send either
            // branch.
            if ((a + mixed) * 881 <= b) {
                acc = mixed ^ (b >> (a & 31) ^ (b ^ b));
            } else {
                acc = mixed + (this.state + b ^ (b + this.state) * 451);
            }
            b ^= Integer.bitCount(b);
            cur.append(ch);
            // The current piece ends after this character whenever bit 2 of the mix is clear.
            // Pieces are never empty, and a cut can follow any character.
            if (((Integer.rotateLeft(b, 10) ^ acc ^ a) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Adds the trailing characters that were not followed by a cut, so no input character is
        // lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
        Description: generating up to 64 long values from mixed hash states and the input.
    */
    public List<Long> generateLongSequence(int count) {
        // count is folded into the starting acc, so results for different counts are computed from
        // different starting states.
        int acc = this.state ^ count;
        int reverseBytes = Integer.reverseBytes(acc);
        int b = 937381392;
        int a = reverseBytes ^ 0x37DF4E10;
        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list, and a count above 64 gives only 64 values.
        final int total = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < total; idx++) {
            // reversed counts down from total - 1 to 0 and is used only in the first branch below.
            int reversed = total - 1 - idx;
            int mixed = acc + ((b ^ acc) + (Integer.bitCount(this.state) ^ a));
            int folded = a ^ ((a | b) ^ a & 0x3AE) + (b + this.state);
            a = folded ^ (folded - this.state ^ mixed - folded);
            if (a >> (this.state & 31) != b) {
                int part = Integer.bitCount(mixed) ^ b ^ (reversed ^ a);
                acc = part ^ (Integer.bitCount(a) ^ part) + (a + a);
            } else {
                acc = mixed - (this.state * mixed - (mixed ^ b));
            }
            int rounds = 2;
            // Runs twice, with rounds equal to 1 and then 0 inside the body. The test therefore
            // compares b - 1 with acc, then b with acc.
            while (rounds-- > 0) {
                if (b - rounds < acc) {
                    a ^= b + acc ^ Integer.rotateRight(acc, b & 31);
                } else {
                    b += (b | a) ^ b & 0x103;
                }
            }
            b ^= (b >> (b & 31)) + (Integer.highestOneBit(acc) ^ acc);
            // Packs the rotated mix into the high word and b, read unsigned, into the low word.
            // Long.valueOf boxes the result for the list.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 27) + a ^ acc) << 32 ^ b & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
        Description: splitting a string into chunks based on mixed hash conditions.
    */
    public String[] splitStringChunks(String text) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int b = 937381571;
        int a = reverse ^ 0x37DF4EC3;
        if (text == null) {
            text = "";
        }
        final int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int shifted = acc - ((Integer.lowestOneBit(b) ^ acc) - (acc + a));
            b -= (a | this.state) ^ a & 0x387;
            acc = shifted + (b >>> (a & 31));
            // Keeps the low two bits of the wrapped product (acc + b) * 811 to choose one of four
            // updates.
            int sel = (acc + b) * 811 & 3;
            if (sel == 0) {
                a ^= (b + a) * 471;
            } else if (sel == 1) {
                acc = b - acc + (b >> (ch & 31));
            } else if (sel == 2) {
                a -= a - b ^ ((acc | ch) ^ acc & 0x69);
            } else {
                b -= (b + ch) * 171 - (this.state + a) * 347;
            }
            int rounds = 4;
            // The do-while runs four times with rounds at 4, 3, 2 and 1, so a is rotated by each
            // of those distances in turn.
            do {
                acc -= Integer.reverse(a) ^ a;
                a ^= Integer.rotateLeft(a, rounds & 31);
            } while (--rounds > 0);
            cur.append(ch);
            // Cuts after the current character when bit 0 of the mix is clear.
            if (((Integer.rotateLeft(b, 23) + a ^ acc) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Returns an array rather than a list. A null or empty text gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
        Description: mixing an integer array into a new array based on hash state.
    */
    public int[] mixIntArray(int[] inputs) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int b = 937382056;
        int a = reverseBytes ^ 0x37DF50A8;
        final int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = inputs[idx];
            // Each of the three rounds takes the first branch only if (b + b) * 325 wraps back to
            // exactly b; otherwise b is XORed with acc * a.
            for (int round = 0; round < 3; round++) {
                if ((b + b) * 325 == b) {
                    a -= (this.state | acc) ^ acc & 0x180;
                } else {
                    b ^= acc * a;
                }
            }
            int diff = a - x;
            int scaled = acc + (diff + acc) * 793;
            b = diff ^ (diff >> (a & 31)) - diff * scaled;
            // (b | b) ^ b & 0x3CD is b with the 0x3CD bits cleared.
            acc = scaled ^ ((b | b) ^ b & 0x3CD);
            a ^= x * acc ^ (acc ^ a);
            // a, b and acc carry into the next element, so an input can affect every output after
            // it as well as its own.
            out[idx] = Integer.rotateLeft(b, 26) - a ^ acc;
        }
        return out;
    }

    /**
        Description: scrambling an integer array based on bitwise operations and hash values.
    */
    public int[] scrambleInts(int[] inputs) {
        int acc = this.state;
        int b = 0x37DF4DE4 ^ Integer.reverse(acc);
        final int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = inputs[idx];
            // Rebuilt from b for each element before the two rounds fold in acc and state.
            int mixed = (b | b) ^ b & 0x23E ^ (b + b) * 277;
            for (int round = 0; round < 2; round++) {
                mixed ^= Integer.rotateLeft(acc, b & 31) ^ this.state + b;
                acc -= Integer.rotateLeft(acc, round & 31);
            }
            int shift = mixed + this.state * b;
            // Parses as (b << (x & 31)) ^ (((reverseBytes(acc) ^ b) - rotateLeft(acc, shift & 31))
            // - x). The input enters both through the shift distance and as the final subtrahend.
            int value = b << (x & 31) ^ (Integer.reverseBytes(acc) ^ b) - Integer.rotateLeft(acc, shift & 31) - x;
            b ^= (value | b) ^ value & 0x1C8;
            // Parses as (rotateLeft(value, 25) + b) ^ acc, using the b just updated from value.
            out[idx] = Integer.rotateLeft(value, 25) + b ^ acc;
        }
        return out;
    }

    /**
        Description: a scalar computation over an integer combining bitwise ops, rotations and arithmetic.
    */
    public int mixScalar(int value) {
        int mixed = this.state ^ value;
        int reverse = Integer.reverse(mixed);
        int b = 937382094;
        int c = (reverse ^ 0x37DF50CE) + (mixed + 937382094);
        int shift = mixed & 31;
        // Rotates a fixed literal by mixed & 31, so the branch depends only on the low five bits
        // of state ^ value.
        int sel = Integer.rotateLeft(937382094, shift) & 3;
        if (sel == 0) {
            c = this.state * mixed - (c - 937382094);
        } else if (sel == 1) {
            // Only this branch replaces mixed, using value rather than the XORed copy.
            mixed = ((value | c) ^ c & 0x21D) - 1874764188;
        } else if (sel == 2) {
            b = 937382094 - (c * 937382094 ^ (mixed + c) * 161);
        } else {
            c ^= 937382094 >> shift;
        }
        int d = c + (this.state + b) * 767;
        int e = b + ((mixed | d) ^ mixed & 0x3BF);
        // Parses as bitCount(d) ^ e ^ (rotateLeft(e, 30) - d).
        return Integer.bitCount(d) ^ e ^ Integer.rotateLeft(e, 30) - d;
    }

    /**
        Description: scaling a double array based on its bit representation and a hash value.
    */
    public double[] scaleDoubles(double[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int b = 937381711;
        int a = reverseBytes ^ 0x37DF4F4F;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps only the low 32 bits of the raw IEEE 754 bit pattern. Values with
            // zero low mantissa bits, such as 1.0, 2.0 or 0.5, all give bits = 0 and are told
            // apart only by position.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int mixed = b - (Integer.highestOneBit(acc) ^ acc ^ b + bits);
            int shift = bits & 31;
            int c = a - (acc << shift ^ (mixed + mixed) * 135);
            acc ^= c * acc;
            Integer.rotateLeft(mixed, shift);
            for (int round = 0; round < 3; round++) {
                c -= mixed - this.state;
            }
            b = mixed - (c - mixed - ((mixed | c) ^ mixed & 0x116));
            int rounds = 4;
            // The loop runs four times. acc is overwritten each round, so only the last round's
            // acc is kept, while c accumulates all four updates.
            while (rounds-- > 0) {
                c -= (b + c) * 277;
                acc = Integer.rotateRight(c, this.state & 31) + (b + this.state);
            }
            a = Integer.rotateLeft(b, acc & 31) ^ b + b;
            // The multiplier is 1 to 128 and the divisor is at least 1, so each output keeps its
            // input's sign and zero, NaN and infinities pass through. The absolute value is taken
            // after widening to double, so a = Integer.MIN_VALUE gives 2147483648 instead of
            // overflowing.
            out[idx] = values[idx] * (((Integer.rotateLeft(b, 11) - a ^ acc) & 0x7F) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
        Description: folding an integer using bitwise and arithmetic operations.
    */
    public int foldInt(int x) {
        int mixed = this.state ^ x;
        int count = Integer.bitCount(mixed) ^ 0x37DF509A;
        int c;
        // The unsigned shift of count is compared with x as signed ints. The result decides
        // whether mixed is also perturbed by c.
        if (count >>> (this.state & 31) > x) {
            c = count - ((count ^ this.state) - ((this.state | 0x37DF509A) ^ 0x82));
            // (c | c) ^ c & 0x2B5 is c with the 0x2B5 bits cleared.
            mixed ^= (c | c) ^ c & 0x2B5;
        } else {
            c = count << (count & 31) ^ (Integer.highestOneBit(this.state) ^ count);
        }
        for (int round = 0; round < 3; round++) {
            // Each of the three rounds subtracts state and adds c with the 0x21 bits cleared. In
            // total mixed moves by three times that difference, wrapping on overflow.
            mixed = mixed - this.state + ((c | c) ^ c & 0x21);
        }
        int scaled = 937382042 * mixed - (mixed + x) * 173;
        int folded = mixed ^ (c ^ scaled);
        // The rotation applies to ((reverse(x) ^ c) + (c << (folded & 31))) ^ scaled. Then c is
        // added and folded is XORed in last.
        return Integer.rotateLeft((Integer.reverse(x) ^ c) + (c << (folded & 31)) ^ scaled, 14) + c ^ folded;
    }

    /**
        Description: counting occurrences of tokens in a string array using hash-based transformations.
    */
    public Map<String, Integer> tallyTokenCounts(String[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int b = 937382222;
        int a = reverseBytes ^ 0x37DF514E;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String e = values[idx];
            int h = (e == null) ? 0 : e.hashCode();
            // Parses as acc += (b - acc) ^ ((b | a) ^ (b & 0x8A)).
            acc += b - acc ^ ((b | a) ^ b & 0x8A);
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds feeds the token hash h and the round number into a.
                a = a + ((a + h) * 945 ^ (a + a) * 735) + (((b | b) ^ b & 0x129) - (acc + round) * 241);
            }
            a = a + ((Integer.reverse(a) ^ a) + (b ^ h)) + ((acc ^ h) + ((h | acc) ^ acc & 0x1EB));
            b += b >>> (acc & 31);
            // The suffix comes from the low five bits of the mix, so one trimmed text can be
            // spread over at most 32 keys.
            String key = (e == null ? "" : e.trim()) + Integer.toHexString((Integer.rotateLeft(b, 6) + a ^ acc) & 31);
            Integer prev = counts.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
        Description: reducing an integer to a new integer through bitwise and arithmetic mixing.
    */
    public int reduceInt(int input) {
        int mixed = this.state ^ input;
        int rev = Integer.reverseBytes(mixed) ^ 0x37DF4DD8;
        // base depends only on state, so it has the same value for every input.
        int base = 0x37DF4DD8 ^ 937381336 * this.state + this.state * 937381336;
        // Parses as base ^ (base + base).
        int doubled = base ^ base + base;
        for (int round = 0; round < 2; round++) {
            rev = (rev + this.state) * 513 ^ mixed + mixed;
        }
        int shifted = doubled + (doubled >>> (mixed & 31));
        int combined = rev + mixed ^ shifted + input;
        // Parses as (mixed - state) & 3. Values 2 and 3 both take the last branch.
        int sel = mixed - this.state & 3;
        if (sel == 0) {
            combined ^= ((mixed | this.state) ^ mixed & 0x1F5) + (combined ^ mixed);
        } else if (sel == 1) {
            shifted -= input + combined + ((shifted | shifted) ^ shifted & 0x314);
        } else {
            mixed ^= input ^ combined;
        }
        // Parses as (rotateLeft(shifted, 24) + combined) ^ mixed. Each branch above changes a
        // different one of these three terms.
        return Integer.rotateLeft(shifted, 24) + combined ^ mixed;
    }

    /**
        Description: mixing an array of integers with bitwise and arithmetic operations to produce a transformed integer array.
    */
    public int[] mixIntPairs(int[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int b = 937382008;
        int a = reverseBytes ^ 0x37DF5078;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            // A fresh four-slot scratch array is built for each element and used only by the loop
            // below.
            int[] parts = new int[4];
            int x = values[idx];
            acc += (this.state ^ a) + (acc + b) * 637;
            b = (b + x) * 305 ^ ((a | x) ^ a & 0xBB);
            parts[0] = Integer.rotateRight(a, a & 31);
            parts[1] = (b + acc) * 781;
            parts[2] = b ^ acc;
            parts[3] = (a + x) * 57;
            for (int k = 0; k < 4; k++) {
                int part = parts[k];
                // Each part in turn adds a + part - (bitCount(part) ^ b) to acc.
                acc += a + part - (Integer.bitCount(part) ^ b);
            }
            a = (a ^ a - x + (Integer.reverseBytes(acc) ^ a)) - Integer.rotateLeft(acc, x & 31);
            int rounds = 3;
            // Three rounds, each folding a, state and a * x into b.
            while (rounds-- > 0) {
                b = (b ^ (a - this.state ^ a * x)) + a;
            }
            out[idx] = Integer.rotateLeft(b, 27) + a ^ acc;
        }
        return out;
    }

    /**
        Description: rekeying a map by prefixing each key and appending a mixed hex code.
    */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int b = 937382089;
        int a = bitCount ^ 0x37DF50C9;
        Map<String, String> outMap = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is treated as empty.
        if (source == null) return outMap;
        if (prefix == null) prefix = "";
        // Entries are visited in the source map's iteration order. a, b and acc carry across
        // entries, so that order affects every suffix after the first.
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text "null".
            String rawK = String.valueOf(e.getKey());
            int hk = rawK.hashCode();
            int mixed = acc ^ (Integer.bitCount(this.state) ^ a) + (Integer.reverseBytes(a) ^ a);
            a -= Integer.rotateLeft(mixed, a & 31) + (a >> (hk & 31));
            if ((Integer.reverseBytes(hk) ^ b) == mixed) {
                b = b + Integer.rotateRight(a, mixed & 31) + (a - hk);
            } else {
                mixed = (a | a) ^ a & 0x273;
            }
            b += a - a - ((mixed | a) ^ mixed & 0x31D);
            acc = mixed + (this.state ^ b);
            // The new key is prefix + original key + the full 32-bit mix in unsigned lowercase
            // hex, one to eight characters long (-1 gives "ffffffff"). If two entries build the
            // same key, the later put replaces the earlier value.
            outMap.put(prefix + rawK + Integer.toHexString(Integer.rotateLeft(b, 14) - a ^ acc), String.valueOf(e.getValue()));
        }
        return outMap;
    }

    /**
        Description: building a six-bucket histogram of the characters, read in reverse order.
    */
    public int[] histogramOfChars(String text) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int b = 937381608;
        int a = reverseBytes ^ 0x37DF4EE8;
        if (text == null) {
            text = "";
        }
        final int len = Math.min(text.length(), 64);
        int[] hist = new int[6];
        for (int idx = 0; idx < len; idx++) {
            // Reads the first 64 characters from the last of them back to the first.
            char ch = text.charAt(len - 1 - idx);
            acc ^= a * acc;
            int sum = acc + b;
            int mixed = sum * 803 - ((this.state | acc) ^ acc & 0x135) ^ Integer.rotateRight(acc, ch & 31);
            // The unsigned shift followed by & 3 keeps sel between 0 and 3.
            int sel = mixed >>> (b & 31) & 3;
            if (sel == 0) {
                acc = (acc + mixed) * 97;
            } else if (sel == 1) {
                acc ^= (this.state ^ acc) + acc * b;
            } else if (sel == 2) {
                // sum is replaced by state's lowest set bit, and b then absorbs it.
                sum = Integer.lowestOneBit(this.state);
                b ^= sum;
            } else if (sel == 3) {
                acc += (mixed >> (this.state & 31)) + (b + ch) * 91;
            } else {
                b ^= sum;
            }
            a = acc ^ mixed;
            b += acc - ch;
            // Each character adds 1 to 4 to one of six bins, chosen by the sign-cleared mix modulo
            // 6. The bin total is therefore between len and 4 * len; ten characters give a total
            // from 10 to 40.
            hist[((Integer.rotateLeft(b, 28) + a ^ acc) & 0x7FFFFFFF) % 6] += (a & 3) + 1;
        }
        return hist;
    }

    /**
        Description: rekeying a map by prefixing each key and appending a mixed hex code.
    */
    public Map<String, String> rekeyWithSuffix(Map<String, String> input, String prefix) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int b = 937382072;
        int a = reverseBytes ^ 0x37DF50B8;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int diff = a - hk;
            // Parses as (b << (acc & 31)) ^ diff.
            int shifted = b << (acc & 31) ^ diff;
            acc = ((shifted | acc) ^ shifted & 0xF8) + (acc + hk);
            a = this.state ^ acc ^ a - (diff ^ (a ^ shifted));
            int rounds = 1;
            // rounds starts at 1, so the body runs exactly once.
            while (rounds-- > 0) {
                acc ^= (a + shifted) * 181;
                a += (a + acc) * 271;
            }
            b = shifted - ((this.state | acc) ^ acc & 0x226);
            // Appends the full mix as unsigned hex. A null key or value becomes "null", and a
            // repeated new key keeps only the last value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(b, 5) + a ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
        Description: splitting a string, read in reverse order, into substrings based on mixed hash values.
    */
    public String[] splitOnMixedHash(String text) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int b = 937381495;
        int a = reverseBytes ^ 0x37DF4E77;
        if (text == null) {
            text = "";
        }
        final int length = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int j = 0; j < length; j++) {
            // Walks the first 64 characters backwards. Each segment holds characters in reverse
            // order, and the segments run from the end of that prefix toward its start.
            char ch = text.charAt(length - 1 - j);
            acc += Integer.rotateRight(acc, acc & 31);
            int temp = b - (((this.state | b) ^ b & 0x37B) + ((a | a) ^ a & 0xC3));
            int rounds = 2;
            while (rounds-- > 0) {
                temp = Integer.bitCount(a) ^ a;
            }
            // Parses as temp ^ (temp << (acc & 31)).
            int shifted = temp ^ temp << (acc & 31);
            b = shifted + (acc * this.state - ((acc | shifted) ^ acc & 0x13));
            // Parses as (acc + state) & 3.
            int sel = acc + this.state & 3;
            if (sel == 0) {
                a = (acc >>> (ch & 31)) - (b - ch);
            } else if (sel == 1) {
                a ^= a + acc + (b + a) * 903;
            } else if (sel == 2) {
                acc ^= a ^ b;
            } else if (sel == 3) {
                b += this.state * a;
            } else {
                acc -= a << (this.state & 31);
            }
            current.append(ch);
            // Cuts when bits 0 and 2 of the mix are both clear.
            if (((Integer.rotateLeft(b, 17) + a ^ acc) & 5) == 0) {
                segments.add(current.toString());
                // Starting a new builder has the same effect as clearing the old one, because the
                // old contents were already copied by toString.
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments.toArray(new String[segments.size()]);
    }

    /**
        Description: mixing an integer value using rotations and bitwise operations.
    */
    public int hashInt(int value) {
        int mixed = this.state ^ value;
        int count = Integer.bitCount(mixed) ^ 0x37DF5157;
        int rounds = 2;
        // The body runs twice, so mixed ends up rotated right by 46 bits, the same as rotating
        // right by 14.
        do {
            mixed = Integer.rotateRight(mixed, 23);
            count -= (count + 937382231) * 613;
        } while (--rounds > 0);
        int diff = mixed - (count ^ 0x37DF5157);
        int base = 937382231 + ((937382231 >>> (this.state & 31)) - ((value | count) ^ count & 0x36A));
        int shifted = count >> (diff & 31);
        // shifted ^ shifted is 0, so the result is diff ^ (rotateLeft(base, 6) + shifted).
        return diff ^ Integer.rotateLeft(base - (shifted ^ shifted), 6) + shifted;
    }

    /**
        Description: folding a long array into a single long value using bitwise operations.
    */
    public long foldLongs(long[] data) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int b = 937381359;
        int a = reverseBytes ^ 0x37DF4DEF;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = data[idx];
            // Folds the 64-bit value into 32 bits by XORing its high half into its low half, the
            // same reduction Long.hashCode uses.
            int folded = (int) (value ^ value >>> 32);
            // b + b == 0 holds only when b is 0 or Integer.MIN_VALUE; otherwise acc takes b's
            // value.
            if (b + b == 0) {
                a ^= Integer.rotateLeft(a, b & 31);
            } else {
                acc = b;
            }
            a = (a ^ Integer.reverse(b) ^ b * b) + (acc + b) * 933;
            b = folded + acc - Integer.rotateLeft(a, b & 31);
        }
        // A null or empty array skips the loop and packs the starting a, b and acc.
        return (long) (Integer.rotateLeft(b, 13) ^ acc ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
        Description: bucketing integers by a mixed hash modulo 7.
    */
    public Map<Integer, List<Integer>> bucketByHashMod7(int[] input) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int b = 937381815;
        int a = bitCount ^ 0x37DF4FB7;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> bmap = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            // Values are taken in array order here, unlike bucketByResidue.
            int item = input[idx];
            b = ((b | a) ^ b & 0x8A) + (b + a) * 907;
            // Reduces to a = state + 2 * a, wrapping on overflow.
            a -= a - this.state - (a + a);
            int mixed = acc + ((acc | item) ^ acc & 0x1B);
            Integer.lowestOneBit(b);
            for (int round = 0; round < 3; round++) {
                // Sets b to state + 3 * a, using the a just updated above.
                b = this.state + a + (a + a);
            }
            acc = mixed ^ Integer.highestOneBit(mixed) ^ mixed * b;
            // The sign-cleared mix modulo 7 gives bins 0 to 6, and the TreeMap keeps them in
            // ascending order.
            int bin = ((Integer.rotateLeft(b, 29) ^ acc ^ a) & 0x7FFFFFFF) % 7;
            List<Integer> list = bmap.get(bin);
            if (list == null) {
                list = new ArrayList<>();
                bmap.put(bin, list);
            }
            // Stores item ^ a, so the lists hold mixed values rather than the inputs.
            list.add(Integer.valueOf(item ^ a));
        }
        return bmap;
    }

    /**
        Description: mixing a greatest common divisor of two adjusted integers with a hash value.
    */
    public long gcdMix(int num1, int num2) {
        int count = Integer.bitCount(num1 ^ num2 ^ this.state) ^ 0x37DF4F50;
        int rounds = 3;
        int acc;
        int shifted;
        // acc and shifted are assigned inside the do-while, so they are definitely set afterwards.
        // acc ends equal to state, and shifted depends only on state and count.
        do {
            acc = this.state;
            shifted = 937381712 << (acc & 31) ^ 937381712 - count;
        } while (--rounds > 0);
        int base = count + ((Integer.highestOneBit(acc) ^ shifted) - ((shifted | 0x37DF4F50) ^ shifted & 0x50));
        int scaled = base + base * num1;
        int reduced = scaled - (scaled >>> (num1 & 31));
        int mixed = reduced ^ ((reduced | shifted) ^ reduced & 0x257) - Integer.rotateRight(shifted, this.state & 31);

        // Math.abs works on long here, so Integer.MIN_VALUE becomes 2147483648. The added offsets
        // make va at least 1 and vb at least 81, so the first % never divides by zero.
        long va = Math.abs((long) num1) + (shifted & 0xFF) + 1L;
        long vb = Math.abs((long) num2) + 80 + 1L;
        // Euclid's algorithm. For example, va = 12 and vb = 18 step through (18, 12), (12, 6) and
        // (6, 0), leaving va = 6, their greatest common divisor.
        while (vb != 0) {
            long vc = va % vb;
            va = vb;
            vb = vc;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // all 32 high bits of the gcd.
        return va ^ (mixed ^ (Integer.rotateLeft(937381712, 5) ^ shifted));
    }

    /**
        Description: folding a long array into a single long value using a mixed hashing function.
    */
    public long foldLongArray(long[] input) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int b = 937381469;
        int a = reverse ^ 0x37DF4E5D;
        int max = (input == null) ? 0 : Math.min(input.length, 32);
        for (int idx = 0; idx < max; idx++) {
            long value = input[idx];
            // Clears the 0x374 bits of a and the 0x165 bits of b, then XORs the two results.
            int mixed = (a | a) ^ a & 0x374 ^ ((b | b) ^ b & 0x165);
            int rotated = a ^ Integer.rotateRight(b, b & 31) + (mixed - 1);
            acc = mixed ^ (this.state ^ b);
            a = rotated + ((acc ^ b) - (acc - b));
            // The element enters only on this line, as its two halves folded to 32 bits.
            // Everything earlier in the iteration uses the a and b from the previous step.
            b -= (acc | a) ^ acc & 0x2A4 ^ (int) (value ^ value >>> 32);
        }
        // Packs the rotated mix into the high word and b, read unsigned, into the low word. A null
        // or empty input packs the starting values.
        return (long) (Integer.rotateLeft(b, 6) ^ acc ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
        Description: counting occurrences of trimmed tokens with a mixed hex suffix.
    */
    public Map<String, Integer> countTrimmedHexKeys(String[] tokens) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int b = 937382045;
        int a = reverse ^ 0x37DF509D;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String t = tokens[idx];
            int h = (t == null) ? 0 : t.hashCode();
            // Rotates acc by its own low five bits.
            acc = Integer.rotateLeft(acc, acc & 31);
            int mixed = a + ((a + h) * 979 + (Integer.lowestOneBit(b) ^ b));
            int rounds = 2;
            // The body runs with rounds at 2 and then 1, so mixed is multiplied by 3 and then by
            // 2. acc reads mixed before each of those updates.
            do {
                acc ^= b * h - (Integer.highestOneBit(mixed) ^ acc);
                mixed += mixed * rounds;
            } while (--rounds > 0);
            b = b - (b ^ this.state) ^ ((this.state | mixed) ^ mixed & 0x249);
            a = mixed + (acc + b) * 157;
            // The suffix is the mix masked to 0..31 in hex; null tokens use "" as their text.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(b, 27) - a ^ acc) & 31);
            Integer prev = counts.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
        Description: cumulative XOR operation on an integer array using long values.
    */
    public long[] cumulativeXorLongs(int[] values) {
        int acc = this.state;
        int b = 0x37DF4DE0 ^ Integer.reverse(acc);
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] res = new long[n];
        long cum = 0L;
        for (int idx = 0; idx < n; idx++) {
            int x = values[idx];
            // The byte-swapped input XOR acc. Its unsigned value becomes the low word of this
            // step's packed long.
            int swapped = Integer.reverseBytes(x) ^ acc;
            int mixed = b ^ ((swapped + b) * 85 ^ this.state * b);
            int diff = acc - ((swapped | x) ^ swapped & 0x19E ^ (Integer.reverse(swapped) ^ mixed));
            int reversed = Integer.reverse(x) ^ mixed;
            int folded = diff ^ reversed - (diff - this.state);
            b = mixed ^ (folded ^ this.state) - mixed;
            acc = folded ^ folded * b;
            // The low word is swapped, read unsigned, and the high word is the rotated mix. cum
            // XOR-accumulates them, so res[0] is step 0's value and res[k] ^ res[k-1] is step k's.
            cum ^= swapped & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(swapped, 12) - b ^ acc) << 32;
            res[idx] = cum;
        }
        return res;
    }

    /**
        Description: counting occurrences of tokens based on their hash values with various mixing operations.
    */
    public Map<String, Integer> countMixedTokenKeys(String[] tokens) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int b = 937381459;
        int a = reverseBytes ^ 0x37DF4E53;
        int nn = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int idx = 0; idx < nn; idx++) {
            String s = tokens[idx];
            int h = (s == null) ? 0 : s.hashCode();
            // Parses as acc ^= acc + h, mixing the token hash into acc before a is updated.
            acc ^= acc + h;
            int mixed = a ^ (b + a) * 53 - (a << (a & 31));
            a = mixed ^ ((mixed | mixed) ^ mixed & 0x15D) - (b + acc);
            // Parses as (a + h) & 3, so the token hash also decides which update runs.
            int sel = a + h & 3;
            int count = 1;
            if (sel == 0) {
                int flip = (b | acc) ^ b & 0x2E1;
                acc ^= flip;
            } else if (sel == 1) {
                b -= (acc | b) ^ acc & 0x3D;
            } else if (sel == 2) {
                acc += Integer.highestOneBit(h) ^ acc;
            } else if (sel != 3) {
                acc -= (b | a) ^ b & 0x9A;
            } else {
                acc = b | b;
                int flip = b & 0xD5;
                acc ^= flip;
            }
            // b ^ b is 0, so b is XORed only with (acc + a) * 577.
            b ^= (acc + a) * 577 ^ (b ^ b);
            // The suffix is the low five bits of the mix in hex, and the trimmed text forms the
            // rest of the key.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 16) + a ^ acc) & 31);
            Integer prev = m.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            m.put(key, count);
        }
        return m;
    }

    /**
        Description: rekeying a map by prefixing each key and appending a mixed hex code.
    */
    public Map<String, String> rekeyWithMixedHash(Map<String, String> input, String prefix) {
        int acc = this.state;
        int b = 0x37DF5054 ^ Integer.reverseBytes(acc);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : input.entrySet()) {
            String sk = String.valueOf(en.getKey());
            int hk = sk.hashCode();
            int mixed = acc ^ hk;
            // Parses as acc ^ (((mixed + acc) * 921) ^ (b << (mixed & 31))).
            int c = acc ^ ((mixed + acc) * 921 ^ b << (mixed & 31));
            int shift = c & 31;
            // Parses as (mixed >> shift) & 3, so sel is between 0 and 3.
            int sel = mixed >> shift & 3;
            if (sel == 0) {
                mixed ^= ((c | b) ^ c & 0x86) - (b - b);
            } else if (sel == 1) {
                c += (Integer.lowestOneBit(b) ^ b) - Integer.rotateLeft(c, shift);
            } else if (sel != 2) {
                c += c * c + b * mixed;
            } else {
                mixed ^= (mixed + b) * 925;
            }
            int d = c - ((hk ^ mixed) + (c + b) * 741);
            acc = d + (Integer.reverse(b) ^ d ^ (d + mixed) * 583);
            // The full mix of mixed, b and acc is written as unsigned hex, one to eight
            // characters. A repeated new key keeps only the last value.
            out.put(prefix + sk + Integer.toHexString(Integer.rotateLeft(mixed, 25) + b ^ acc), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
        Description: splitting a string, read in reverse order, into segments based on mixed hash bits.
    */
    public List<String> splitOnEvenHash(String input) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int b = 937381878;
        int a = reverse ^ 0x37DF4FF6;
        if (input == null) {
            input = "";
        }
        int strLen = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < strLen; idx++) {
            // Reads the first 64 characters backwards, so each segment's characters appear in
            // reverse order.
            char ch = input.charAt(strLen - 1 - idx);
            // a - (a + ch) wraps to -ch, so diff depends only on the character.
            int diff = a - (a + ch);
            a = diff + (diff - ch ^ (diff ^ this.state));
            Integer.rotateRight(a, this.state & 31);
            for (int round = 0; round < 2; round++) {
                a += Integer.rotateLeft(b, b & 31) ^ (Integer.lowestOneBit(acc) ^ acc);
            }
            int rounds = 3;
            // rounds starts at 3, so this body runs three times.
            do {
                b += (b + acc) * 801 ^ this.state * b;
                acc += b + a + (a << (a & 31));
            } while (--rounds > 0);
            b += (a | acc) ^ a & 0x3A0;
            buf.append(ch);
            // Cuts when bit 1 of the mix is clear.
            if (((Integer.rotateLeft(b, 12) + a ^ acc) & 2) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
        Description: mixing an integer value with a helper class and applying bitwise and arithmetic operations to produce a new integer.
    */
    public int mixWithHelper(int value) {
        // Creates a new app.hash32.MixingHasher on every call and XORs its mixSmall result with
        // this class's state.
        int mixed = new app.hash32.MixingHasher().mixSmall(value) ^ this.state;
        int rev = Integer.reverseBytes(mixed) ^ 0x37DF4FE5;
        int c = rev ^ rev << (this.state & 31);
        int base = 937381861 - (mixed * 937381861 + (937381861 + mixed) * 313);
        for (int round = 0; round < 2; round++) {
            mixed -= (c + this.state) * 431;
            c -= base * mixed + (this.state ^ mixed);
        }
        int d = base - ((mixed >>> (base & 31)) + (Integer.reverse(this.state) ^ base));
        int e = mixed + (d ^ c);
        // Parses as e ^ (bitCount(e) ^ d ^ (d >>> (e & 31))) ^ (rotateLeft(d, 9) - c).
        return e ^ (Integer.bitCount(e) ^ d ^ d >>> (e & 31)) ^ Integer.rotateLeft(d, 9) - c;
    }

    /**
        Description: mapping each character of a string to a printable character from a mixed hash.
    */
    public String scrambleString(String str) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int b = 937381633;
        int a = reverse ^ 0x37DF4F01;
        if (str == null) {
            str = "";
        }
        // The output has one character for each of the first 64 input characters, so its length is
        // at most 64.
        int strLen = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < strLen; idx++) {
            char ch = str.charAt(idx);
            int rounds = 3;
            while (rounds-- > 0) {
                // Each of the three rounds rotates a by the character's low five bits.
                a = a + Integer.rotateLeft(a, ch & 31)
                        - (Integer.highestOneBit(b) ^ b ^ Integer.rotateRight(b, this.state & 31));
            }
            int[] parts = new int[4];
            // b - b cancels, so mixed = b + (bitCount(ch) ^ a).
            int mixed = b + (b - b + (Integer.bitCount(ch) ^ a));
            a ^= acc + a;
            parts[0] = acc >>> (ch & 31);
            parts[1] = mixed * mixed;
            parts[2] = Integer.highestOneBit(mixed) ^ mixed;
            parts[3] = (this.state | a) ^ a & 0xDF;
            for (int k = 0; k < 4; k++) {
                acc += acc - parts[k] + (Integer.lowestOneBit(mixed) ^ a);
            }
            int rest = mixed - (this.state + acc + (acc - a));
            b = rest - (ch + rest);
            // & 0x3F gives 0 to 63, and + 32 moves that into 32 to 95, the ASCII run from space to
            // underscore. For example, a masked 33 becomes 'A' (65).
            out.append((char) (((Integer.rotateLeft(b, 4) - a ^ acc) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
        Description: mixing a value with bitwise and arithmetic operations to produce a hash-like output.
    */
    public int mixTriple(int value) {
        int mixed = this.state ^ value;
        Integer.bitCount(mixed);
        int scaled = (this.state + mixed) * 125;
        int bitCount = Integer.bitCount(mixed);
        int salt = 937381919;
        // Parses as mixed ^ (scaled + (bitCount ^ 0x37DF501F)).
        int c = mixed ^ scaled + (bitCount ^ 0x37DF501F);
        int shift = value & 31;
        int d = c << shift ^ ((c | c) ^ c & 0xBA);
        // The branch comes from c rotated by value's low five bits. Each branch changes either c
        // or salt.
        int sel = Integer.rotateLeft(c, shift) & 3;
        if (sel == 0) {
            c ^= this.state;
        } else if (sel == 1) {
            int part = (c | d) ^ c & 0x308 ^ d >> (0x1F & this.state);
            salt = 0x37DF501F ^ part;
        } else if (sel == 2) {
            c = (0x37DF501F | c) ^ 5;
        } else if (sel != 3) {
            c = 1874763838;
        } else {
            int part = Integer.rotateLeft(937381919, 31) + Integer.rotateRight(937381919, 0x1F & this.state);
            salt = 0x37DF501F ^ part;
        }
        int e = (this.state + d) * 869 ^ d;
        // Parses as c ^ (rotateLeft(salt, 12) + e).
        return c ^ Integer.rotateLeft(salt, 12) + e;
    }

    /**
        Description: splitting a string into segments based on mixed hash bits of characters.
    */
    public List<String> splitOnOddHash(String text) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int b = 937381394;
        int a = reverse ^ 0x37DF4E12;
        if (text == null) {
            text = "";
        }
        final int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int mixed = acc + b * ch;
            a += mixed - this.state + (a - mixed);
            int doubled = mixed ^ (mixed + mixed) * 541;
            // doubled ^ (doubled ^ b) reduces to b.
            int folded = doubled ^ (doubled ^ b);
            // Parses as ((folded & 0xBB) ^ (folded | a)) + state * b.
            acc = (folded & 0xBB ^ (folded | a)) + this.state * b;
            for (int round = 0; round < 3; round++) {
                b += b >> (acc & 31) ^ ((acc | b) ^ acc & 0xA5);
            }
            cur.append(ch);
            // Cuts when bit 1 of (rotateLeft(b, 30) - a) ^ acc is clear.
            if (((Integer.rotateLeft(b, 30) - a ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
        Description: mixing an integer array and selection sorting the result, descending when requested.
    */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int b = 937382186;
        int a = reverseBytes ^ 0x37DF512A;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] tmpBuf = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = values[idx];
            int rounds = 4;
            do {
                a += acc - this.state;
                b ^= acc ^ acc;
            } while (--rounds > 0);
            int shift = b & 31;
            int c = a - (Integer.rotateLeft(a, shift) ^ a + b);
            int d = b - (acc << shift);
            b = d - ((Integer.reverseBytes(x) ^ d) - (c << (d & 31)));
            int e = (acc ^ b) - (c + c);
            // Keeps the low two bits of the wrapped product (acc + x) * 749 to choose one of four
            // updates.
            int sel = (acc + x) * 749 & 3;
            if (sel == 0) {
                b = e >>> (e & 31);
            } else if (sel == 1) {
                b += e * acc - acc * b;
            } else if (sel == 2) {
                e -= acc - b;
            } else {
                b = sel != 3 ? this.state * e : acc - b ^ b;
            }
            a = e ^ x * b;
            // Every mixed value is stored unsorted first. Sorting starts only after all n are
            // built, so the mixing sees inputs in array order.
            tmpBuf[idx] = Integer.rotateLeft(b, 5) ^ acc ^ a;
        }

        // selection sort
        for (int iOuter = 0; iOuter < n; iOuter++) {
            // Selection sort: each outer step finds the smallest remaining value, or the largest
            // when descending, and swaps it into place. Comparisons are signed, so negative mixes
            // come first in ascending order.
            int wIdx = iOuter;
            for (int k = iOuter + 1; k < n; k++) {
                if (descending ? tmpBuf[k] > tmpBuf[wIdx] : tmpBuf[k] < tmpBuf[wIdx]) {
                    wIdx = k;
                }
            }
            int swapTmp = tmpBuf[iOuter];
            tmpBuf[iOuter] = tmpBuf[wIdx];
            // When wIdx equals iOuter, this swap leaves the array unchanged.
            tmpBuf[wIdx] = swapTmp;
        }
        return tmpBuf;
    }

    /**
        Description: mixing an integer array and selection sorting the result, descending when requested.
    */
    public int[] selectionSortIntsAlt(int[] data, boolean desc) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int b = 937381424;
        int a = bitCount ^ 0x37DF4E30;
        final int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] zArr = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = data[idx];
            acc ^= (this.state + b) * 65;
            int rounds = 2;
            while (rounds-- > 0) {
                int shift = acc & 31;
                // rotateRight(a, shift) == a holds when shift is 0 or when a's bit pattern repeats
                // with that period, for example a = 0 or a = -1.
                if (Integer.rotateRight(a, shift) == a) {
                    b += a * a + (b + acc);
                } else {
                    a -= (a >>> shift) + (acc - this.state);
                }
            }
            for (int round = 0; round < 3; round++) {
                acc ^= (b | x) ^ b & 0x52 ^ a + acc;
                // round takes the values 0, 1 and 2 and is XORed into b before the rotated a is
                // subtracted.
                b = (b ^ round) - Integer.rotateRight(a, this.state & 31);
            }
            a ^= Integer.bitCount(b) ^ a ^ a >> (b & 31);
            b += (Integer.reverse(a) ^ a) + (a + a) * 543;
            // Parses as rotateLeft(b, 23) ^ acc ^ a, stored in input order before sorting.
            zArr[idx] = Integer.rotateLeft(b, 23) ^ acc ^ a;
        }

        // selection sort
        for (int baseIdx = 0; baseIdx < n; baseIdx++) {
            int bestIdx = baseIdx;
            for (int extIdx = baseIdx + 1; extIdx < n; extIdx++) {
                // The same selection sort with signed comparisons; desc picks the largest
                // remaining value each step.
                if (desc ? zArr[extIdx] > zArr[bestIdx] : zArr[extIdx] < zArr[bestIdx]) {
                    bestIdx = extIdx;
                }
            }
            int tmp = zArr[baseIdx];
            zArr[baseIdx] = zArr[bestIdx];
            zArr[bestIdx] = tmp;
        }
        return zArr;
    }

    /**
        Description: grouping integers, taken in reverse order, into buckets by a mixed hash modulo 6.
    */
    public Map<Integer, List<Integer>> bucketByHashMod6(int[] input) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int b = 937382207;
        int a = bitCount ^ 0x37DF513F;
        final int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            // Reads the inputs from last to first.
            int val = input[n - 1 - idx];
            b = b & 0x13F ^ (b | acc);
            int merged = (this.state | b) ^ b & 0xE1;
            int rounds = 3;
            // merged & 3 chooses an update. Values 2 and 3 leave a and b unchanged at this step.
            int sel = merged & 3;
            if (sel == 0) {
                int sum = b + a;
                b = sum * 549 ^ sum;
            } else if (sel == 1) {
                a += (acc ^ a) - (acc >> (b & 31));
            } else if (sel != 2 && sel != 3) {
                b += (Integer.reverseBytes(a) ^ a) - acc * b;
            }
            acc = (a + b) * 375;
            a += acc;
            // The do-while runs three times, since rounds starts at 3.
            do {
                acc ^= acc + acc;
                a -= Integer.rotateLeft(acc, a & 31) ^ (a + a) * 393;
            } while (--rounds > 0);
            // The sign-cleared mix modulo 6 gives buckets 0 to 5, kept in ascending order by the
            // TreeMap.
            int bucket = ((Integer.rotateLeft(b, 19) - a ^ acc) & 0x7FFFFFFF) % 6;
            List<Integer> bucketElems = buckets.get(bucket);
            if (bucketElems == null) {
                bucketElems = new ArrayList<>();
                buckets.put(bucket, bucketElems);
            }
            // Stores val ^ a, so the lists hold mixed values rather than the inputs.
            bucketElems.add(Integer.valueOf(val ^ a));
        }
        return buckets;
    }

    /**
        Description: building a six-bucket histogram of the characters, read in reverse order.
    */
    public int[] histogramMod6(String text) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int b = 937382136;
        int a = reverse ^ 0x37DF50F8;
        if (text == null) {
            text = "";
        }
        final int sLen = Math.min(text.length(), 64);
        int[] out = new int[6];
        for (int idx = 0; idx < sLen; idx++) {
            // Reads the first 64 characters from the last back to the first.
            char cur = text.charAt(sLen - 1 - idx);
            int mixed = (this.state ^ b) - a * acc;
            int shift = acc & 31;
            int c = mixed + (Integer.rotateLeft(b, shift) - (this.state + acc));
            int d = b - ((Integer.lowestOneBit(c) ^ c) + (cur + c) * 975);
            // Values 0 and 1 update d, while 2 and 3 fall through to the last branch, which
            // updates c.
            int sel = (acc + d) * 167 & 3;
            if (sel == 0) {
                d ^= Integer.reverse(c) ^ acc;
            } else if (sel == 1) {
                d ^= acc * acc ^ (this.state + d) * 865;
            } else {
                c -= (this.state + d) * 101 - Integer.rotateRight(d, shift);
            }
            int sum = c + acc;
            b = d - (sum + sum);
            for (int round = 0; round < 2; round++) {
                int rot = Integer.rotateRight(c, c & 31);
                b = b ^ this.state ^ rot;
            }
            a = this.state * c + c;
            // Adds 1 to 4 to one of six bins, so the bin total is between sLen and 4 * sLen.
            out[((Integer.rotateLeft(b, 16) - a ^ acc) & 0x7FFFFFFF) % 6] += (a & 3) + 1;
        }
        return out;
    }

    /**
        Description: counting occurrences of trimmed tokens with a mixed hex suffix.
    */
    public Map<String, Integer> countShiftedTokenKeys(String[] tokens) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int b = 937381750;
        int a = reverseBytes ^ 0x37DF4F76;
        final int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String t = tokens[idx];
            int h = (t == null) ? 0 : t.hashCode();
            for (int round = 0; round < 2; round++) {
                // Two rounds. The first branch runs only if b + round equals acc exactly;
                // otherwise b is XORed with acc - b.
                if (b + round == acc) {
                    a -= (acc | a) ^ acc & 0x369;
                } else {
                    b ^= acc - b;
                }
            }
            b -= Integer.rotateRight(b, a & 31);
            int scaled = (a + b) * 677;
            if ((b ^ b) > 14) {
                int diff = a - (a - h);
                a = diff - (((h | diff) ^ diff & 0x375) + (diff + b) * 395);
            } else {
                a = ((this.state | scaled) ^ scaled & 0x38B) - (Integer.highestOneBit(a) ^ scaled);
            }
            acc = scaled + (this.state + b) * 769;
            // The suffix is the mix masked to 0..31 in hex, appended to the trimmed token.
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(b, 29) + a ^ acc) & 31);
            Integer prev = counts.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
        Description: converting integers into a running difference sequence of 64-bit values.
    */
    public long[] runningDifferenceLongs(int[] inputs) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int b = 937381430;
        int a = bitCount ^ 0x37DF4E36;
        final int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        long[] longs = new long[n];
        long running = 0L;
        for (int idx = 0; idx < n; idx++) {
            int x = inputs[idx];
            acc = ((acc | a) ^ a & 0x1A) - ((a + x) * 839 + b * b);
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds multiplies acc by 1 + a, wrapping on overflow.
                acc += a * acc;
            }
            b -= Integer.rotateRight(acc, x & 31);
            // Subtracts each packed value with long wraparound, so longs[k-1] - longs[k] gives
            // step k's packed value.
            running -= (long) (Integer.rotateLeft(b, 12) ^ acc ^ a) << 32 ^ b & 0xFFFFFFFFL;
            longs[idx] = running;
        }
        return longs;
    }

    /**
        Description: counting occurrences of token hashes using a salted hash approach.
    */
    public Map<String, Integer> countTokenHashesSalted(String[] tokens) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int b = 937382021;
        int a = bitCount ^ 0x37DF5085;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String e = tokens[idx];
            int mixed = b + ((e == null ? 0 : e.hashCode()) * a ^ (b ^ acc));
            int zero = mixed - mixed;
            int kept = acc - (acc ^ zero);
            b = zero * a;
            a += b * a ^ (b + b) * 831;
            int rounds = 4;
            while (rounds-- > 0) {
                b += (a | a) ^ a & 0x2B7;
                // Parses as a -= (kept + b) ^ (b << (state & 31)).
                a -= kept + b ^ b << (this.state & 31);
            }
            acc = kept + (a - a);
            // The suffix is the low five bits of rotateLeft(b, 12) ^ acc ^ a, appended to the
            // trimmed token.
            String key = (e == null ? "" : e.trim()) + Integer.toHexString((Integer.rotateLeft(b, 12) ^ acc ^ a) & 31);
            Integer prev = out.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
        Description: finding the last index at which a mixed hash equals the target value, or -1.
    */
    public int indexOfMixedMatch(int[] values, int target) {
        // The target seeds both mixed and a before the loop, so the hashes compared below depend
        // on it.
        int mixed = this.state ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int b = 937382035;
        int a = reverseBytes ^ 0x37DF5093;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int x = values[idx];
            a -= b + mixed - (a - mixed);
            b ^= (this.state | a) ^ a & 0x24B;
            for (int round = 0; round < 3; round++) {
                // mixed is reset from a in each round; >> is arithmetic, so a's sign is kept.
                mixed = a >> (this.state & 31);
                b += a ^ a;
            }
            mixed ^= (mixed + a) * 753 ^ Integer.rotateRight(mixed, mixed & 31);
            // The scan does not stop at a match, so found ends as the last matching index. No
            // match, or a null or empty array, leaves -1.
            if ((Integer.rotateLeft(b, 11) ^ mixed ^ a) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
        Description: transforming an integer array element by element with a mixed hash state.
    */
    public int[] transformInts(int[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int b = 937381713;
        int a = bitCount ^ 0x37DF4F51;
        final int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = values[idx];
            // (reverseBytes(b) ^ b) & 3 picks the update.
            int sel = (Integer.reverseBytes(b) ^ b) & 3;
            if (sel == 0) {
                a = a * b + (b << (this.state & 31));
            } else if (sel == 1) {
                a ^= (Integer.reverseBytes(acc) ^ b) - (acc >>> (this.state & 31));
            } else if (sel == 2) {
                b = acc >> (acc & 31);
            } else if (sel == 3) {
                b -= Integer.rotateRight(a, x & 31);
            } else {
                acc ^= (a + acc) * 939;
            }
            // Parses as (lowestOneBit(a - (acc >> s)) ^ acc) + ((state | b) ^ (b & 0x394)).
            int mixed = (Integer.lowestOneBit(a - (acc >> (this.state & 31))) ^ acc) + ((this.state | b) ^ b & 0x394);
            a = mixed + ((Integer.bitCount(x) ^ acc) - (b >>> (mixed & 31)));
            acc ^= ((x | b) ^ b & 0x196) - (a + a) * 797;
            // Parses as (rotateLeft(b, 8) + a) ^ acc.
            out[idx] = Integer.rotateLeft(b, 8) + a ^ acc;
        }
        return out;
    }

    /**
        Description: converting integers into a running sum sequence of 64-bit values.
    */
    public long[] runningSumLongs(int[] inputs) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int b = 937381449;
        int a = bitCount ^ 0x37DF4E49;
        final int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        long[] longs = new long[n];
        long running = 0L;
        for (int idx = 0; idx < n; idx++) {
            int x = inputs[idx];
            a ^= b + x - (acc - x);
            int mixed = acc - (a * x ^ Integer.rotateRight(b, acc & 31));
            int rounds = 2;
            // Two rounds, each updating b and then a.
            while (rounds-- > 0) {
                b += b * a ^ Integer.rotateRight(b, b & 31);
                a += Integer.rotateLeft(a, this.state & 31);
            }
            b -= Integer.rotateRight(mixed, mixed & 31) ^ ((mixed | a) ^ mixed & 0x4F);
            acc = (mixed ^ (mixed << (this.state & 31)) - (Integer.lowestOneBit(a) ^ mixed))
                    + ((b + x) * 657 - (b >>> (x & 31)));
            // Adds each packed value with long wraparound, so longs[k] - longs[k-1] gives step k's
            // packed value.
            running += (long) (Integer.rotateLeft(b, 6) ^ acc ^ a) << 32 ^ b & 0xFFFFFFFFL;
            longs[idx] = running;
        }
        return longs;
    }

    /**
        Description: computing the greatest common divisor of two adjusted integers and mixing it with a hash value.
    */
    public long gcdLong(int num1, int num2) {
        int mixed = num1 ^ num2 ^ this.state;
        int reverse = Integer.reverse(mixed);
        int b = 937381691;
        int a = reverse ^ 0x37DF4F3B;
        // Parses as (mixed & 0x99) ^ (state | mixed).
        int thresh = mixed & 0x99 ^ (this.state | mixed);
        for (int idx = 0; idx < 2; idx++) {
            // The first branch needs thresh rotated by idx to equal idx itself, for example thresh
            // = 0 on the first pass.
            if (Integer.rotateLeft(thresh, idx & 31) == idx) {
                a = (thresh + num1) * 257 + (Integer.reverseBytes(num1) ^ thresh);
            } else {
                b -= b - this.state + (b + a) * 209;
            }
        }
        int xa = thresh + (thresh - num1);
        // Only mod == 1 changes xa, setting it to 2 * xa - b.
        int mod = b * num1 & 3;
        if (mod == 0) {
            Integer.rotateLeft(b, xa & 31);
        } else if (mod == 1) {
            xa -= b - xa;
        }
        int sum = b + num1;
        int mix = (Integer.bitCount(this.state) ^ xa) + (xa + num1) * 875;

        // Each operand gets 1 to 256 added after a long abs, so both are at least 1 and
        // Integer.MIN_VALUE becomes 2147483648. The loop then leaves their greatest common divisor
        // in va.
        long va = Math.abs((long) num1) + (xa & 0xFF) + 1L;
        long vb = Math.abs((long) num2) + (mix & 0xFF) + 1L;
        while (vb != 0L) {
            long tmp = va % vb;
            va = vb;
            vb = tmp;
        }
        // The int on the right is sign-extended to long before the XOR with the gcd.
        return va ^ (xa ^ Integer.rotateLeft(mix, 20) - sum);
    }

    /**
        Description: mixing two integers using bitwise operations and XOR.
    */
    public int mixPair(int num1, int num2) {
        int mixed = num2 ^ num1 ^ this.state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int b = 937382151;
        int a = reverseBytes ^ 0x37DF5107;
        // Parses as mixed + (rotateLeft(a, num1 & 31) + (mixed + 937382151) * 377).
        int c = mixed + (Integer.rotateLeft(a, num1 & 31) + (mixed + 937382151) * 377);
        int d = c + ((c + num1) * 335 + (a + a) * 231);
        Integer.bitCount(937382151);
        Integer.lowestOneBit(num1);
        for (int round = 0; round < 4; round++) {
            // (d | d) ^ d & 0x355 is d with the 0x355 bits cleared.
            b = (d | d) ^ d & 0x355;
        }
        int e = d - (a - num1 ^ (Integer.reverse(this.state) ^ a));
        // Parses as (rotateLeft(b, 26) + a) ^ e.
        return Integer.rotateLeft(b, 26) + a ^ e;
    }

    /**
        Description: scaling an array of doubles by their bit representation and a computed divisor based on integer operations.
    */
    public double[] scaleDoublesByBits(double[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int b = 937381819;
        int a = reverse ^ 0x37DF4FBB;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Keeps only the low 32 bits of the raw bit pattern.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int mixed = acc * this.state + (a - this.state);
            int shift = bits & 31;
            int c = mixed - (b - mixed - Integer.rotateLeft(mixed, shift));
            a = c + (c << shift);
            for (int round = 0; round < 3; round++) {
                b = Integer.rotateLeft(b, acc & 31) ^ (a + bits) * 443;
                a = (a + this.state) * 615;
            }
            b ^= this.state * acc - (Integer.reverse(b) ^ acc);
            // The multiplier is 1 to 128 and the divisor is at least 1, so outputs keep their
            // input's sign and zero, NaN and infinities pass through.
            out[idx] = values[idx] * (((Integer.rotateLeft(b, 29) ^ acc ^ a) & 0x7F) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
        Description: generating up to 64 long values using a mixed hash function.
    */
    public List<Long> generateLongList(int count) {
        int mixed = this.state ^ count;
        int b = 0x37DF4E27 ^ Integer.reverse(mixed);
        List<Long> list = new ArrayList<>();
        // A negative count gives an empty list, and a count above 64 gives 64 values.
        int total = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < total; idx++) {
            int rounds = 1;
            while (rounds-- > 0) {
                // Inside the body rounds is already 0, so this tests whether b, rotated by its own
                // low bits, is negative. Only the else branch changes b.
                if (Integer.rotateLeft(b, b & 31) < rounds) {
                    Integer.reverse(mixed);
                } else {
                    b += (mixed + b) * 757;
                }
            }
            int folded = Integer.reverse(b) ^ b;
            b = Integer.rotateLeft(folded, b & 31) ^ b - b;
            int c = folded - (b - mixed - b * folded);
            // Packs (rotateLeft(c, 7) + b) ^ mixed into the high word and c, read unsigned, into
            // the low word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(c, 7) + b ^ mixed) << 32 ^ c & 0xFFFFFFFFL));
        }
        return list;
    }

    /**
        Description: scaling an array of doubles using a mixed hash approach to determine the scaling factor.
    */
    public double[] scaleDoublesSimple(double[] input) {
        int acc = this.state;
        Integer.bitCount(acc);
        int len2 = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len2];
        int b = 937381678;
        for (int idx = 0; idx < len2; idx++) {
            int bits = (int) Double.doubleToLongBits(input[idx]);
            if ((b - b & 3) == 1) {
                b += bits;
            }
            int mixed = b + acc ^ acc + bits;
            acc += bits * mixed;
            // An arithmetic shift of mixed by acc's low five bits becomes the b used for the next
            // element.
            b = mixed >> (acc & 31);
            // The multiplier is 1 to 128 and the divisor |mixed| + 1 is at least 1, so each output
            // keeps its input's sign.
            out[idx] = input[idx] * (((Integer.rotateLeft(b, 2) + mixed ^ acc) & 0x7F) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
        Description: splitting a string into substrings based on masked hash bits.
    */
    public List<String> splitOnMaskHash(String t) {
        int acc = this.state;
        int b = Integer.bitCount(acc) ^ 0x37DF4EF3;
        if (t == null) t = "";
        int c = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < c; idx++) {
            char ch = t.charAt(idx);
            // acc ^= acc & ~0x7E leaves only acc's 0x7E bits, so from the first character on acc
            // lies between 0 and 126.
            acc ^= (acc | acc) ^ acc & 0x7E;
            b = ((b << (this.state & 31)) + 937381619) * 867 ^ this.state * 937381619;
            int rounds = 3;
            while (rounds-- > 0) {
                // The conditional is evaluated before +=. rounds is 2, 1 and then 0 inside the
                // body, so the last pass always takes the first arm, since 0 < 29.
                b += acc * rounds < 29 ? 937381619 - this.state : b ^ acc;
            }
            cur.append(ch);
            // Cuts when bits 1 and 2 of the mix are both clear.
            if (((Integer.rotateLeft(937381619, 12) - b ^ acc) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
        Description: mixing integers from an array using rotations and bitwise operations.
    */
    public int[] mixIntsRolling(int[] values) {
        int acc = this.state;
        Integer.bitCount(acc);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int b = 937382013;
        for (int idx = 0; idx < len; idx++) {
            int x = values[idx];
            // b ^ b is 0, so b becomes acc ^ b.
            b = b ^ b ^ (acc ^ b);
            int rot = Integer.rotateLeft(b, x & 31);
            for (int round = 0; round < 4; round++) {
                // Four rounds each subtract b - rot, moving acc by 4 * (rot - b) in total.
                acc -= b - rot;
            }
            int sel = rot * this.state & 3;
            if (sel == 0) {
                b = (b + this.state) * 679;
            } else if (sel == 1) {
                rot = rot ^ Integer.lowestOneBit(acc) ^ (acc ^ rot);
            } else if (sel == 2) {
                acc -= acc >>> (b & 31) ^ (b ^ rot);
            } else {
                b -= ((b | x) ^ b & 0x322) - (x + acc);
            }
            // rot - (rot - state) is state, so kept equals state.
            int kept = rot - (rot - this.state);
            out[idx] = Integer.rotateLeft(b, 12) + kept ^ acc;
        }
        return out;
    }

    /**
        Description: rekeying a map with a prefix combined with a hexadecimal representation derived from a mixed hash.
    */
    public Map<String, String> rekeyWithPrefix(Map<String, String> source, String prefix) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int b = 937382206;
        int a = reverse ^ 0x37DF513E;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> ent : source.entrySet()) {
            String kStr = String.valueOf(ent.getKey());
            int uh = kStr.hashCode();
            b -= Integer.rotateLeft(a, b & 31) ^ (Integer.lowestOneBit(acc) ^ b);
            int mixed = a - this.state + (this.state + b);
            int c;
            // A signed comparison of the wrapped product mixed * acc with mixed decides between
            // updating acc and deriving c from it, or taking c = b + acc.
            if (mixed * acc <= mixed) {
                acc -= Integer.rotateLeft(b, b & 31) + Integer.rotateLeft(mixed, uh & 31);
                c = (acc | acc) ^ acc & 0x28E;
            } else {
                c = b + acc;
            }
            int d = mixed ^ c;
            Integer.rotateRight(acc, d & 31);
            Integer.rotateRight(b, this.state & 31);
            for (int round = 0; round < 2; round++) {
                // Adds d + b to acc twice.
                acc += d + b;
            }
            int e = Integer.reverse(d) ^ b;
            acc ^= e - (d + this.state) * 43;
            a = (acc ^ this.state) - (Integer.lowestOneBit(b) ^ b);
            // The suffix is the full mix in unsigned hex. A null key or value becomes "null", and
            // a repeated new key keeps the last value.
            out.put(prefix + kStr + Integer.toHexString(Integer.rotateLeft(b, 1) + a ^ acc), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /**
        Description: mixing two integers using bitwise operations and rotations.
    */
    public int mixTwoInts(int num1, int num2) {
        int mixed = num2 ^ num1 ^ this.state;
        int rev = Integer.reverse(mixed) ^ 0x37DF5020;
        int c = (937381920 + rev) * 465;
        for (int round = 0; round < 3; round++) {
            // c with the 0xC2 bits cleared is below c exactly when c has at least one of those
            // bits set, whatever c's sign.
            if (((c | c) ^ c & 0xC2) < c) {
                mixed ^= c - mixed + (Integer.reverse(rev) ^ mixed);
            } else {
                c -= c + c - mixed * rev;
            }
        }
        int d = c + this.state * c;
        int e = mixed - (Integer.rotateLeft(mixed, mixed & 31) + (mixed - mixed));
        // Parses as (rotateLeft(num1 ^ e ^ d, 10) + rev) ^ e.
        return Integer.rotateLeft(num1 ^ e ^ d, 10) + rev ^ e;
    }

    /**
        Description: rekeying a map by prefixing each key and appending a mixed hex code.
    */
    public Map<String, String> rekeyWithHashSuffix(Map<String, String> m, String w) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int b = 937381438;
        int a = reverseBytes ^ 0x37DF4E3E;
        Map<String, String> tm = new LinkedHashMap<>();
        if (m == null) return tm;
        if (w == null) w = "";
        for (Map.Entry<String, String> ent : m.entrySet()) {
            String kk = String.valueOf(ent.getKey());
            int rounds = 2;
            // Two passes with rounds at 1 and then 0, so lowestOneBit(rounds) is 1 on the first
            // pass and 0 on the second.
            while (rounds-- > 0) {
                if ((Integer.lowestOneBit(rounds) ^ a) < a) {
                    b = Integer.reverse(b) ^ acc;
                } else {
                    b -= Integer.rotateLeft(acc, b & 31);
                }
            }
            int mixed = b ^ (acc ^ b) + (Integer.reverseBytes(this.state) ^ a);
            b = mixed - mixed * this.state;
            a ^= (this.state | acc) ^ acc & 0x2D6;
            acc -= b - a;
            // Appends the full mix in unsigned hex to prefix w plus the key. A null w was replaced
            // by "", and a repeated new key keeps the last value.
            tm.put(w + kk + Integer.toHexString(Integer.rotateLeft(b, 26) + a ^ acc), String.valueOf(ent.getValue()));
        }
        return tm;
    }

    /**
        Description: finding the last index at which a mixed hash equals the target value, or -1.
    */
    public int indexOfMatch(int[] values, int target) {
        int mixed = this.state ^ target;
        int bitCount = Integer.bitCount(mixed);
        int b = 937382184;
        int a = bitCount ^ 0x37DF5128;
        int safe = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < safe; idx++) {
            int val = values[idx];
            // The branch comes from mixed rotated by state's low bits. Branch 1 shifts a
            // arithmetically, so its sign is kept.
            int sel = Integer.rotateRight(mixed, this.state & 31) & 3;
            if (sel == 0) {
                mixed = Integer.rotateRight(b, this.state & 31);
            } else if (sel == 1) {
                a >>= this.state & 31;
            } else {
                a -= (b + val) * 927 - Integer.rotateLeft(b, mixed & 31);
            }
            int joint = b ^ mixed + a;
            b = joint - (joint << (mixed & 31));
            mixed += Integer.reverse(b) ^ mixed;
            int shifted = a + (a >> (val & 31));
            a = (shifted + shifted) * 951 + (val ^ mixed);
            // Keeps scanning after a match, so found is the last matching index, or -1.
            if ((Integer.rotateLeft(b, 1) + a ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
        Description: counting occurrences of tokens after applying a mixed hashing algorithm.
    */
    public Map<String, Integer> countTokenHashesMasked(String[] tokens) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int b = 937381466;
        int a = reverse ^ 0x37DF4E5A;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String token = tokens[idx];
            int h = (token == null) ? 0 : token.hashCode();
            int mixed = acc - (Integer.rotateLeft(acc, a & 31) + (acc + a) * 891);
            int c;
            // A signed test on the wrapped product (b + a) * 55. When it fails, c is 0.
            if ((b + a) * 55 < 23) {
                c = b * b ^ (b ^ a);
                a = Integer.rotateLeft(a, mixed & 31);
            } else {
                c = mixed - mixed;
            }
            a -= Integer.reverse(h) ^ mixed;
            acc = mixed - (c + a) * 823;
            b = c + (a - h ^ Integer.rotateRight(c, h & 31));
            // The suffix is the low five bits of rotateLeft(b, 20) ^ acc ^ a, appended to the
            // trimmed token.
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(b, 20) ^ acc ^ a) & 31);
            Integer prev = counts.get(key);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
        Description: folding a nested integer array into a long value using various bitwise operations.
    */
    public long foldNested(int[][] nestedData) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int b = 937381926;
        int a = reverseBytes ^ 0x37DF5026;
        // Reads at most 16 rows and at most 16 cells of each row. Null rows are skipped, and rows
        // may differ in length.
        int tableSize = (nestedData == null) ? 0 : Math.min(nestedData.length, 16);
        for (int row = 0; row < tableSize; row++) {
            int[] columns = nestedData[row];
            if (columns != null) {
                int colLimit = Math.min(columns.length, 16);
                for (int col = 0; col < colLimit; col++) {
                    // Within each row, the first colLimit cells are read right to left.
                    int cellVal = nestedData[row][colLimit - 1 - col];
                    acc += Integer.reverseBytes(acc) ^ a;
                    int sel = (acc ^ b) & 3;
                    if (sel == 0) {
                        a -= acc + acc;
                    } else if (sel == 1) {
                        acc ^= (b << (cellVal & 31)) - (acc >> (a & 31));
                    } else if (sel == 2) {
                        a ^= b - this.state - Integer.rotateRight(acc, cellVal & 31);
                    } else {
                        b ^= cellVal * a + (acc ^ a);
                    }
                    // b doubles after every cell.
                    b += b;
                    a += ((acc | acc) ^ acc & 0x2DD) - (this.state + acc) * 233;
                }
            }
        }
        // Packs (rotateLeft(b, 19) - a) ^ acc into the high word and b, read unsigned, into the
        // low word. Null or empty input packs the starting values.
        return (long) (Integer.rotateLeft(b, 19) - a ^ acc) << 32 ^ b & 0xFFFFFFFFL;
    }
}
