/*
 * Collects independent bit-mixing routines that turn ints, longs, strings, byte, int and double
 * arrays, string maps and int matrices into hashes, scrambled or sorted copies, bucket maps,
 * histograms, chunk lists and packed 64-bit values. Every method starts its local state from the
 * public seed field, which none of them writes, so results depend on the arguments and on the seed
 * current at call time, and for scrambleInt also on the DigestMixer it creates. No state survives
 * between calls, so the methods may be called in any order. Inputs are cut to fixed bounds before
 * mixing: strings to 64 characters, arrays to 32 elements, matrices to 16 by 16 and generated
 * lists to 64 values, while null strings, arrays and maps count as empty. Int arithmetic wraps
 * modulo 2^32 throughout, and the 64-bit results pack two 32-bit words.
 */
package app.hash92;

import app.hash85.DigestMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher2 {

    /**
     * Public and mutable: every method reads it as a mixing input and none writes it, so assigning
     * a new value changes the results of all later calls.
     */
    public int seed = 317899;
    public final long baseKey;

    /**
     * Only baseKey is set here; seed keeps its field initializer and can be reassigned afterwards
     * because it is public.
     */
    public MixHasher2() {
        baseKey = 214061275L;
    }

    /**
     * Mix a single integer into a pseudo-random 32-bit value.
     */
    public int mixInt(int value) {
        // value reaches the later steps only through x, apart from the extra acc update in the
        // rare equality branch below.
        int x = seed ^ value;
        int mix = Integer.bitCount(x) ^ 0xcc25460;
        int acc = 214062176 + (x + 214062176) * 877;
        Integer.reverse(acc);

        int i = 0;
        while (i < 4) {
            acc ^= (seed | x) ^ x & 0x372 ^ x >>> (seed & 0x1f);
            i++;
        }

        // & binds tighter than ^, so mix & 0x11d is taken before the XOR; acc & 0x1f keeps the
        // arithmetic shift distance within 0..31.
        int lo = ((mix | acc) ^ mix & 0x11d) + (acc >> (acc & 0x1f));
        int hi = mix ^ seed * acc - ((lo | mix) ^ lo & 0x31d);
        int total = hi + hi;

        int x2;
        // The first branch runs only when total * 807, wrapped to 32 bits, equals lo; in that case
        // acc also absorbs value * acc, so this branch changes both x2 and the final acc.
        if ((total * 807) == lo) {
            x2 = (lo * hi) - Integer.rotateRight(hi, lo & 31);
            acc += value * acc;
        } else {
            x2 = hi - (total - Integer.rotateLeft(lo, lo & 31));
        }

        // Subtraction binds tighter than XOR, so the result is (rotated sum minus the x2 term) XOR
        // lo; the shift of acc by seed & 0x1f happens before its XOR with x2 * lo.
        return Integer.rotateLeft(acc ^ (lo + acc) * 463 + (Integer.reverseBytes(seed) ^ lo), 16)
                - (x2 + (acc << (seed & 0x1f) ^ x2 * lo)) ^ lo;
    }

    /**
     * Hash a string (up to 64 chars) into a 32-bit digest.
     */
    public int hashString(String input, int salt) {
        // x starts as salt XOR seed and is replaced after every character, so the salt acts
        // directly on the first step and on later steps through the chain.
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int digest = 214061877;
        int mix = bits ^ 0xcc25335;

        // A null input hashes like the empty string: the loop is skipped and the result is
        // rotateLeft(digest, 1) ^ x ^ mix from the starting values.
        if (input == null) {
            input = "";
        }
        int len = input.length();
        int cap = 64;
        // Only the first 64 characters count; in a 70-character string, characters 64 to 69 are
        // ignored.
        if (len > cap) {
            len = cap;
        }

        int i = 0;
        while (i < len) {
            // Characters are read back to front within the kept prefix: for "abc" the order is c,
            // b, a.
            char c = input.charAt((len - 1) - i);
            // Subtraction binds tighter than XOR, so c is XORed into the whole difference rather
            // than into one operand.
            int k = x - ((digest ^ x) + (seed ^ digest)) ^ c;
            int pivot = 3;
            // The do-while body runs three times, for pivot 3, 2 and 1, with k fixed across those
            // rounds while digest changes.
            do {
                if ((Integer.lowestOneBit(seed) ^ k) == digest) {
                    digest = digest + Integer.rotateLeft(mix, k & 31);
                } else {
                    digest = digest ^ (mix * k);
                }
            } while (--pivot > 0);
            digest ^= digest - (digest ^ mix);
            // x and digest both carry into the next character, so each character's contribution
            // depends on every character processed before it.
            x = (seed + mix) + (Integer.reverse(digest) ^ digest);
            i++;
        }

        return Integer.rotateLeft(digest, 1) ^ x ^ mix;
    }

    /**
     * Scramble an integer after passing it through a DigestMixer.
     */
    public int scrambleInt(int input) {
        // A new DigestMixer is built on every call, and its mixInt output XORed with the seed is
        // the only way the input enters the rest of the computation.
        int x = new DigestMixer().mixInt(input) ^ seed;
        int mix = Integer.reverse(x) ^ 0xcc251d3;
        Integer.highestOneBit(214061523);

        int i = 0;
        // mix stays constant across the three rounds, while x is refolded from its own new value
        // each time.
        while (i < 3) {
            x ^= ((mix | x) ^ mix & 0x1fc) - Integer.rotateLeft(214061523, mix & 0x1f);
            i++;
        }

        int rotated = Integer.rotateLeft(x, mix & 0x1f) ^ 0x9b5a51d3;
        // Parsed as rotated + ((rotated << (x & 0x1f)) ^ (x ^ mix)): the shift is evaluated before
        // the XOR, and the addition comes last.
        int total = rotated + (rotated << (x & 0x1f) ^ (x ^ mix));

        int j = 0;
        while (j < 4) {
            // Each of the four rounds XORs total with its bit-reversed form, then folds x back in
            // through the 0xe2 mask.
            int bit = total ^ Integer.reverse(total);
            total = bit + ((x | bit) ^ x & 0xe2);
            j++;
        }

        // Parsed as x ^ (rotateLeft(total, 29) - mix).
        return x ^ Integer.rotateLeft(total, 29) - mix;
    }

    /**
     * Group elements of an array (last first, up to 32) into 8 buckets keyed by a secondary hash.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        // state, offset and x carry from one element to the next, so an element's bucket and its
        // stored value depend on the elements processed before it.
        int state = seed;
        int offset = 214062051;
        int x = Integer.reverseBytes(state) ^ 0xcc253e3;
        int cap = 32;
        int count = 0;
        // A null array yields an empty map; longer arrays contribute only their first 32 elements.
        if (values != null) {
            count = values.length;
            if (count > cap) {
                count = cap;
            }
        }

        // TreeMap keeps buckets in ascending key order, and a bucket exists only if at least one
        // element landed in it.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        int i = 0;
        while (i < count) {
            // Elements are read last first within the kept prefix, so for {10, 20, 30} the order
            // is 30, 20, 10, and each bucket list follows that order.
            int v = values[(count - 1) - i];

            int j = 3;
            // Three rounds; ^ binds looser than -, so offset is reduced by offset ^ v ^ (x - v)
            // each round.
            do {
                offset -= offset ^ v ^ x - v;
                state ^= Integer.highestOneBit(x) ^ x;
            } while (--j > 0);
            int shift = offset & 0x1f;
            int mixed = state - (Integer.rotateLeft(x, shift) - ((x | v) ^ x & 0x193));
            int scaled = (seed + x) * 789;
            int iter = offset + (Integer.rotateRight(x, shift) ^ scaled);
            state = mixed - (seed + iter);

            int k = 0;
            while (k < 3) {
                // iter * x equals iter when iter * (x - 1) wraps to zero, for example when x is 1
                // or iter is 0; only then does x change in this loop.
                if (iter * x == iter) {
                    x += iter >>> (state & 0x1f);
                } else {
                    state += x * x;
                }
                k++;
            }

            offset = iter ^ Integer.rotateRight(x, seed & 0x1f);
            // Clearing the sign bit before % 8 keeps the key in 0..7, because Java's % on a
            // negative int gives a negative result: -5 becomes 2147483643, and 2147483643 % 8 is
            // 3.
            int key = ((Integer.rotateLeft(offset, 23) - x ^ state) & 0x7FFFFFFF) % 8;

            List<Integer> group = buckets.get(key);
            if (group == null) {
                group = new ArrayList<Integer>();
                buckets.put(key, group);
            }
            // The stored value is v ^ x, not v itself, using x as it stands after this element's
            // mixing.
            group.add(v ^ x);
            i++;
        }
        return buckets;
    }

    /**
     * Scramble up to 32 bytes with a rolling mix.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        // The output has one byte per consumed input byte, at the same position, and a null input
        // gives an empty array.
        int x = salt ^ seed;
        int acc = 0xcc252c9 ^ Integer.bitCount(x);
        int cap = 32;
        int count = 0;
        if (data != null) {
            count = data.length;
            if (count > cap) {
                count = cap;
            }
        }

        byte[] out = new byte[count];
        int i = 0;
        while (i < count) {
            byte b = data[i];
            int sp = (x ^ acc) - (acc ^ acc);
            int step = acc - (x + x);
            // Only the low two bits select the branch: 0 and 1 each update sp in their own way,
            // while 2 and 3 both rebuild step from seed and x instead.
            int tag = (Integer.highestOneBit(seed) ^ step) & 3;
            if (tag == 0) {
                sp -= (x + sp) * 961 ^ ((seed | step) ^ step & 0x7d);
            } else if (tag == 1) {
                sp = (seed + step) * 735 - Integer.rotateRight(sp, step & 0x1f);
            } else {
                step = (seed + x) * 909;
            }
            // b is sign-extended when widened to int, so a byte of -1 enters the XOR as
            // 0xFFFFFFFF; acc then carries this into the next byte's step.
            acc = step - ((Integer.reverse(x) ^ x) + (b ^ x));
            // Subtraction binds tighter than XOR, and the cast keeps only the low eight bits of
            // (rotated sp - acc) ^ x.
            out[i] = (byte) (Integer.rotateLeft(sp, 24) - acc ^ x);
            i++;
        }
        return out;
    }

    /**
     * Mix two 32-bit values into one.
     */
    public int mixPair(int first, int second) {
        // XORing both inputs with the seed makes the start symmetric in first and second; only the
        // branch that adds Integer.reverse(first) treats the two inputs differently.
        int x = second ^ first ^ seed;
        int bits = Integer.reverse(x) ^ 0xcc2517b;
        int mix = 214061435;
        int y = x + ((0xcc2517b | seed) ^ 0x11b);
        int total = bits + bits + (y ^ seed);

        // The arithmetic shift keeps total's sign, and the else branch runs only when the shifted
        // total equals the constant that mix already holds.
        if (total >> (seed & 0x1f) != 214061435) {
            mix = 214061435 - (total << (total & 0x1f));
            y = y * y + ((mix | total) ^ mix & 0x27);
        } else {
            total -= (y + total) * 63;
        }

        // The loop body runs exactly once, with i equal to 0 inside it.
        int i = 1;
        while (i-- > 0) {
            // The product wraps to 32 bits before the signed comparison, so a large y can compare
            // as negative.
            if ((y + seed) * 857 > total) {
                y += total + y + (Integer.reverse(first) ^ total);
            } else {
                y ^= seed + mix + (total >> (mix & 0x1f));
            }
        }

        int out = total + (mix - seed);
        // Parsed as (rotateLeft(mix, 22) + out) ^ y.
        return Integer.rotateLeft(mix, 22) + out ^ y;
    }

    /**
     * Combine a key and value through branchy mixing.
     */
    public int combinePair(int key, int value) {
        // reverseBytes moves the low byte of the combined input into the high byte, so changes in
        // the low bits of key or value reach the top of the word at once.
        int bits = Integer.reverseBytes(value ^ key ^ seed) ^ 0xcc2541e;
        // bits >> 30 is an arithmetic shift and can only be -2, -1, 0 or 1, so lo is mostly the
        // rotated constant, with the rotation chosen by the low five bits of key.
        int lo = (bits >> 30) + Integer.rotateRight(214062110, key & 0x1f);
        int hi;
        // Signed comparison of a wrapped product: the branch depends on 32-bit overflow, not on
        // the mathematical size of bits * key.
        if (bits * key > bits) {
            hi = 214062110 - ((key ^ bits) - (lo >> (lo & 0x1f)));
            lo -= Integer.rotateRight(bits, seed & 0x1f) - hi * hi;
        } else {
            hi = 214062110 + (214062110 * bits - ((lo | lo) ^ lo & 0x175));
        }

        // The three words are fixed before the loop; each round XORs bits with hi minus one of
        // them, in index order.
        int[] arr = new int[3];
        arr[0] = bits + seed;
        arr[1] = bits + lo;
        arr[2] = seed * hi;

        int i = 0;
        while (i < 3) {
            bits ^= hi - arr[i] - (hi ^ hi);
            i++;
        }

        // Parsed as (rotateLeft(hi, 26) - bits) ^ lo.
        return Integer.rotateLeft(hi, 26) - bits ^ lo;
    }

    /**
     * Scramble up to 32 ints into a new array.
     */
    public int[] scrambleInts(int[] input) {
        // x carries from one element to the next, so each output also depends on its position; the
        // output length equals the consumed prefix, at most 32, and null gives an empty array.
        int x = 0xcc251dc ^ Integer.bitCount(seed);
        int cap = 32;
        int count = 0;
        if (input != null) {
            count = input.length;
            if (count > cap) {
                count = cap;
            }
        }

        int[] out = new int[count];
        int i = 0;
        while (i < count) {
            int v = input[i];
            int mix = (v | x) ^ x & 0x22e;
            int scaled = (x + seed) * 347;
            int j = 0;
            while (j < 3) {
                mix = scaled - seed;
                j++;
            }
            x = scaled + (Integer.reverse(seed) ^ mix);
            // Parsed as (rotateLeft(mix, 17) - x) ^ seed, using x already updated for this
            // element.
            out[i] = Integer.rotateLeft(mix, 17) - x ^ seed;
            i++;
        }
        return out;
    }

    /**
     * Mix two values into one.
     */
    public int mixTwo(int x, int y) {
        int mixed = y ^ x ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0xcc2546a;
        // Since x ^ mixed equals y ^ seed, acc is mixed + (y ^ seed).
        int acc = mixed + (x ^ mixed);
        int tail = acc * acc - (bits + 214062186) * 191;
        int i = 4;
        // Post-decrement makes the body see i as 3, 2, 1 and 0 in turn, and the rotated tail is
        // compared signed against that index.
        while (i-- > 0) {
            if (Integer.rotateRight(tail, seed & 31) > i) {
                tail = tail - (acc ^ tail);
            } else {
                acc = acc * tail - (acc ^ acc);
            }
        }
        // Parsed as acc ^ (rotateLeft(lowestOneBit(acc), 15) + tail); when acc is zero, the
        // rotated term is zero as well.
        return acc ^ Integer.rotateLeft(Integer.lowestOneBit(acc), 15) + tail;
    }

    /**
     * Split the reversed input (up to 64 chars) into chunks at hash-chosen points.
     */
    public List<String> splitChunks(String input) {
        // salt, acc and mix all change per character, so where a cut falls depends on every
        // character read before it.
        int salt = seed;
        int bits = Integer.bitCount(salt);
        int acc = 214061885;
        int mix = bits ^ 0xcc2533d;

        if (input == null) {
            input = "";
        }
        int cap = 64;
        int len = input.length();
        if (len > cap) {
            len = cap;
        }

        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int i = 0;
        while (i < len) {
            // The kept prefix is read back to front, so the chunks joined in list order give that
            // prefix reversed: "abcd" yields pieces of "dcba".
            char c = input.charAt(len - 1 - i);

            // Parsed as salt ^ (mix - c).
            int diff = salt ^ mix - c;
            int k = acc ^ (acc ^ seed);

            if (mix >>> (k & 31) != k) {
                mix += k >> (seed & 31);
                acc = k >> (diff & 31);
            } else {
                acc = k - (diff + seed);
            }

            salt = ((acc + mix) * 253 ^ (Integer.rotateRight(mix, acc & 31) ^ (Integer.lowestOneBit(acc) ^ mix))) + (mix + c);
            current.append(c);

            // A chunk is closed when the low three bits of the mixed value are all zero; the
            // character is appended first, so no chunk is ever empty.
            if (((Integer.rotateLeft(acc, 5) + mix ^ salt) & 7) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }

            i++;
        }

        // Characters after the last cut form a final chunk; an empty or null input returns an
        // empty list.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }

    /**
     * Derive a 64-bit value from the number of given longs (up to 32).
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int salt = Integer.reverseBytes(state) ^ 0xcc25124;
        int acc = 214061348;
        int cap = 32;

        int count = 0;
        if (values != null) {
            count = values.length;
            if (count > cap) {
                count = cap;
            }
        }

        int i = 0;
        while (i < count) {
            long v = values[i];
            // The unsigned shift takes its distance from salt's own low five bits; when those bits
            // are zero the shift leaves salt unchanged and the XOR makes salt zero.
            salt = salt ^ (salt >>> (salt & 31));
            int x = 2;
            // The body runs twice, with x equal to 1 and then 0 inside it, so the added salt + x
            // differs between the two rounds.
            while (x-- > 0) {
                state = (state ^ state - acc - Integer.rotateLeft(salt, acc & 31)) + (salt + x);
            }
            int layer = acc + (Integer.reverse(salt) ^ salt);
            acc = layer - (Integer.highestOneBit(salt) ^ layer);
            i++;
        }
        // The high half is rotateLeft(acc, 25) ^ state ^ salt and the low half is acc: << and the
        // mask bind tighter than ^, and the 0xFFFFFFFFL mask keeps a negative acc from
        // sign-extending, so an acc of -1 contributes only 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 25) ^ state ^ salt) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Rebuild a map whose keys get a prefix and a hash suffix.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        // salt, part and counter carry across entries, so a key's suffix depends on its position
        // in the source map's iteration order as well as on the key itself.
        int salt = seed;
        int part = Integer.reverseBytes(salt) ^ 0xcc2522c;
        int counter = 214061612;
        // LinkedHashMap keeps output entries in the order the source map is iterated; a null map
        // returns this empty map.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : entries.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key; null values become "null" the same way.
            String key = String.valueOf(e.getKey());
            int kh = part ^ key.hashCode();
            int step = counter - salt * salt;
            int j = 4;
            // The body runs four times, with j at 4, 3, 2 and 1; the shift branch runs only when
            // salt + j is 21.
            do {
                if (salt + j == 21) {
                    kh ^= (kh >>> (step & 31)) - (kh - kh);
                } else {
                    kh -= salt + step;
                }
            } while (--j > 0);
            salt = (salt + seed) ^ (step ^ seed);
            counter = step - (salt + step) * 679;
            part = Integer.rotateRight(kh, counter & 31);
            // Integer.toHexString gives lowercase hex without leading zeros and treats a negative
            // value as unsigned; if two entries produce the same final key, only the later value
            // is kept.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(counter, 16) - part ^ salt), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Running accumulator that snapshots cumulative long mixes of an input array.
     */
    public long[] cumulativeLongs(int[] values) {
        // out[i] is the running sum of the per-element 64-bit words up to and including element i,
        // and long overflow wraps.
        int seedCopy = seed;
        int hi = Integer.reverse(seedCopy) ^ 0xcc25197;
        int lo = 214061463;
        int cap = 32;
        int count = 0;
        if (values != null) {
            count = values.length;
            if (count > cap) {
                count = cap;
            }
        }
        long[] out = new long[count];

        int i = 0;
        long acc = 0L;
        while (i < count) {
            int v = values[i];
            int step = lo - ((seed | hi) ^ hi & 0x244);
            seedCopy ^= (step + seedCopy) * 671;
            lo = (step ^ (seedCopy ^ seedCopy)) - (seedCopy ^ hi);
            int j = 0;
            // Three rounds with seedCopy fixed: hi drops by seedCopy ^ v each round, and lo is set
            // to twice seedCopy, which is the value it keeps after the loop.
            while (j < 3) {
                hi -= seedCopy ^ v;
                lo = seedCopy + seedCopy;
                j++;
            }
            // The word packs rotateLeft(lo, 24) ^ seedCopy ^ hi as the high half and lo as the low
            // half, with the mask blocking sign extension of lo, before it is added to acc.
            acc += (long) (Integer.rotateLeft(lo, 24) ^ seedCopy ^ hi) << 32 ^ lo & 0xFFFFFFFFL;
            out[i] = acc;
            i++;
        }
        return out;
    }

    /**
     * Split the input (up to 64 chars) into chunks at hash-chosen points.
     */
    public List<String> splitByHash(String input) {
        // Characters are read front to back, so the chunks joined in order reproduce the first 64
        // characters of the input.
        int slot = 214061454;
        int mix = Integer.reverseBytes(seed) ^ 0xcc2518e;

        if (input == null) {
            input = "";
        }
        int cap = 64;
        int len = input.length();
        if (len > cap) {
            len = cap;
        }

        List<String> out = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        int i = 0;
        while (i < len) {
            char c = input.charAt(i);
            int base = slot - (slot ^ slot);
            // Each character code is added to base and the sum is scaled by 581; mix and slot then
            // carry into the next character.
            int diff = mix - (base + c) * 581;
            mix = diff & 0x394 ^ (diff | seed);
            slot = Integer.rotateLeft(base, seed & 31);
            Integer.reverseBytes(mix);
            Integer.reverseBytes(slot);
            int j = 0;
            // Four rounds subtract seed + mix from slot, using the mix just computed for this
            // character.
            while (j < 4) {
                slot -= seed + mix;
                j++;
            }

            chunk.append(c);
            // A cut follows the current character when bit 2 (value 4) of the mixed value is
            // clear; appending first keeps every chunk non-empty.
            if (((Integer.rotateLeft(slot, 25) - mix ^ seed) & 4) == 0) {
                out.add(chunk.toString());
                chunk.setLength(0);
            }
            i++;
        }

        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /**
     * Fully collapse a starting int into a terminal digest.
     */
    public int finalizeInt(int x) {
        int slot = x ^ seed;
        int bits = Integer.bitCount(slot);
        // Parsed as (bits + 428123662) ^ (bits ^ 0xcc25307); bits is a population count, so it
        // lies in 0..32.
        int base = bits + 428123662 ^ (bits ^ 0xcc25307);
        // Parsed as base ^ (base + 214061831).
        int mix = base ^ base + 214061831;
        // The unsigned shift distance comes from slot's own low five bits, and bitCount(slot) here
        // equals bits.
        int head = slot ^ (slot >>> (slot & 0x1f) ^ (Integer.bitCount(slot) ^ mix));
        int tail = mix + 428123662;

        // The loop body runs once, with i equal to 0 inside it.
        int i = 1;
        while (i-- > 0) {
            tail = tail + (head ^ head) ^ head - i + 1719039439;
        }

        // Parsed as head ^ (rotateLeft(214061831, 10) - tail).
        return head ^ Integer.rotateLeft(214061831, 10) - tail;
    }

    /**
     * Scale input doubles (up to 32) by deterministic integer mix values.
     */
    public double[] scaleDoubles(double[] input) {
        // state, bits and acc carry across elements; the output keeps the input length up to 32,
        // and a null input gives an empty array.
        int state = seed;
        int bits = Integer.reverse(state) ^ 0xcc25288;
        int acc = 214061704;
        int cap = 32;
        int count = 0;
        if (input != null) {
            count = input.length;
            if (count > cap) {
                count = cap;
            }
        }

        double[] out = new double[count];
        int i = 0;
        while (i < count) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles that
            // differ only in their sign, exponent or high mantissa bits give the same raw.
            int raw = (int) Double.doubleToLongBits(input[i]);
            int m = state + (bits >> (state & 31));

            // An arithmetic shift by the low five bits of bits itself; the else branch runs only
            // when the shifted value equals acc.
            if (bits >> (bits & 31) != acc) {
                m -= seed;
                bits ^= (bits + m) * 267 - (bits << (m & 31));
            } else {
                int sum = seed + acc;
                acc = Integer.rotateRight(m, acc & 31) ^ sum;
            }

            int hash = m + ((Integer.lowestOneBit(m) ^ acc) + (acc + raw));
            // Parsed as (hash - seed) & 3, which gives 0..3; the default case handles 3.
            int k = hash - seed & 3;
            switch (k) {
                case 0:
                    bits ^= acc * acc ^ hash - bits;
                    break;
                case 1:
                    bits += seed;
                    break;
                case 2:
                    acc -= Integer.rotateRight(acc, hash & 31);
                    break;
                default:
                    acc += bits * hash;
                    break;
            }

            bits += raw * bits;
            state = hash ^ (seed + hash ^ acc + seed);
            // The multiplier is the low seven bits plus one, so 1 to 128, and the divisor |bits| +
            // 1 is computed in double, so it is at least 1 even when bits is Integer.MIN_VALUE.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 29) - bits ^ state) & 0x7f) + 1.0) / (Math.abs((double) bits) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Produce a 16-bucket histogram over a string (reversed, up to 64 chars) using chained hashing.
     */
    public int[] histogram16(String input) {
        // bits is fixed for the whole call, so every character adds the same weight, (bits & 3) +
        // 1, and the counts sum to that weight times the number of characters read, which is at
        // most 64.
        int salt = seed;
        int bits = Integer.bitCount(salt) ^ 0xcc25334;
        int acc = 214061876;

        if (input == null) {
            input = "";
        }
        int cap = 64;
        int len = input.length();
        if (len > cap) {
            len = cap;
        }
        int[] out = new int[16];

        int i = 0;
        while (i < len) {
            // The kept prefix is read back to front.
            char c = input.charAt((len - 1) - i);

            int part = acc + (Integer.reverse(bits) ^ salt);
            int j = 0;
            // Three rounds; part doubles in each, so it leaves the loop as eight times its start
            // value, wrapped to 32 bits.
            while (j < 3) {
                salt ^= bits + salt - ((part | c) ^ part & 0x12a);
                part += part;
                j++;
            }

            acc = (part ^ salt) + ((bits + salt) * 637 - (salt + c) * 509);
            // The comparison is signed and c widens to an int in 0..65535, so a negative left side
            // always takes the first branch.
            if (((salt | c) ^ salt & 0x1aa) <= c) {
                acc = seed * salt;
                salt ^= salt - bits;
            } else {
                salt = Integer.highestOneBit(acc) ^ bits;
            }

            // Clearing the sign bit before % 16 keeps the bucket in 0..15.
            int bucket = ((Integer.rotateLeft(acc, 2) + bits ^ salt) & 0x7FFFFFFF) % 16;
            out[bucket] += (bits & 3) + 1;
            i++;
        }
        return out;
    }

    /**
     * Return the last index (among the first 32) whose mixed state equals the target, or -1.
     */
    public int findMatchIndex(int[] values, int target) {
        // x, mix and acc carry from element to element, so a match at index i depends on all
        // elements before it, not only on values[i].
        int x = seed ^ target;
        int mix = Integer.bitCount(x) ^ 0xcc2530b;
        int acc = 214061835;
        int cap = 32;
        int count = 0;
        if (values != null) {
            count = values.length;
            if (count > cap) {
                count = cap;
            }
        }
        int foundIndex = -1;

        int i = 0;
        while (i < count) {
            int v = values[i];
            int k = x + (mix - v ^ mix - mix);

            // Rotating acc right leaves it unchanged when the distance mix & 31 is zero, or when
            // acc's bit pattern repeats, as with 0 or -1.
            if (Integer.rotateRight(acc, mix & 31) == acc) {
                k = ((acc | v) ^ acc & 0x110) - (acc - acc);
                acc ^= Integer.rotateRight(acc, acc & 31);
            } else {
                int add = k + k;
                mix = add - add;
            }

            mix = mix + ((mix | k) ^ mix & 0xf0) + ((seed | acc) ^ acc & 0x43);
            acc ^= Integer.highestOneBit(acc) ^ k ^ Integer.rotateRight(k, mix & 31);
            x = k + ((k | acc) ^ k & 0x3b0);

            // foundIndex is overwritten on each hit and the loop never stops early, so every
            // element up to the cap is mixed even after a match.
            if ((Integer.rotateLeft(acc, 29) ^ x ^ mix) == target) {
                foundIndex = i;
            }
            i++;
        }
        return foundIndex;
    }

    /**
     * Rebuild a map whose keys get a tag prefix and a hash suffix.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> entries, String tag) {
        // saltWord and scratch carry across entries, so the appended hex suffix depends on entry
        // order as well as on the key's hashCode.
        int saltWord = seed;
        int bits = Integer.bitCount(saltWord) ^ 0xcc25290;
        int scratch = 214061712;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) {
            return out;
        }
        if (tag == null) {
            tag = "";
        }

        for (Map.Entry<String, String> e : entries.entrySet()) {
            // A null key becomes the text "null" through String.valueOf and hashes as that string.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            Integer.rotateRight(saltWord, seed & 31);
            int k = 0;
            while (k < 3) {
                saltWord += (seed + bits) * 483;
                k++;
            }

            int primary = 1;
            // The body runs once, with primary equal to 0, so the rotation distance is zero and
            // bits itself is compared with scratch.
            while (primary-- > 0) {
                if (Integer.rotateLeft(bits, primary & 31) <= scratch) {
                    saltWord -= Integer.rotateLeft(scratch, saltWord & 31) - (scratch - kh);
                } else {
                    scratch += saltWord >>> (saltWord & 31);
                }
            }

            int step = ((scratch | bits) ^ scratch & 0x26b) + (scratch + seed);
            int diff = saltWord - (step - kh);
            scratch = (bits ^ kh) + Integer.rotateRight(step, seed & 31) + step;
            int product = diff * bits - (diff ^ bits);
            saltWord = product - (product ^ kh ^ Integer.rotateLeft(product, seed & 31));

            // A later entry that produces the same tagged key replaces the earlier one in the
            // LinkedHashMap, while distinct keys keep the source iteration order.
            out.put(tag + key + Integer.toHexString(Integer.rotateLeft(scratch, 7) ^ saltWord ^ bits), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Weigh each double (up to 32) by a value produced from a mixing state.
     */
    public double[] weighDoubles(double[] input) {
        int seedCopy = seed;
        int bits = Integer.reverseBytes(seedCopy) ^ 0xcc2549a;
        int mix = 214062234;
        int dim = 32;

        int count = 0;
        if (input != null) {
            count = input.length;
            if (count > dim) {
                count = dim;
            }
        }
        double[] out = new double[count];
        int i = 0;

        while (i < count) {
            Double.doubleToLongBits(input[i]);
            // The weight for each element comes from seedCopy, bits and mix, which evolve from one
            // element to the next.
            int m = seedCopy - ((seedCopy ^ bits) + (Integer.bitCount(bits) ^ seedCopy));
            bits -= mix ^ m;
            Integer.rotateRight(mix, bits & 31);

            int rounds = 0;
            // Three rounds recompute m from bits and mix, and each round uses the previous m only
            // as a shift distance.
            while (rounds < 3) {
                m = ((bits | mix) ^ bits & 0x248) - (mix >> (m & 31));
                rounds++;
            }
            int step = mix - Integer.rotateLeft(bits, seed & 31);
            mix = step + (step ^ m);
            seedCopy = mix - m;
            // The multiplier is 1 to 128 from the low seven bits, and the divisor |bits| + 1 is
            // computed in double, so the division never divides by zero.
            out[i] = input[i] * (((Integer.rotateLeft(mix, 7) - bits ^ seedCopy) & 127) + 1.0) / (Math.abs((double) bits) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Fold longs (last first, up to 32) into a 64-bit digest.
     */
    public long mixLongs(long[] values) {
        // Elements are read last first, and x, bits and mix chain across them, so each element is
        // mixed into the state left by the elements after it.
        int x = seed;
        int bits = Integer.reverseBytes(x) ^ 0xcc25309;
        int mix = 214061833;
        int cap = 32;
        int count = 0;
        if (values != null) {
            count = values.length;
            if (count > cap) {
                count = cap;
            }
        }
        int i = 0;

        while (i < count) {
            int idx = (count - 1) - i;
            long v = values[idx];
            // Folds the 64-bit value to 32 bits by XORing its two halves: 0x0000000100000002 gives
            // 1 ^ 2 = 3.
            int seedCast = (int) (v ^ (v >>> 32));
            int step = bits + bits * mix;
            x -= mix * step;
            int square = mix * mix;
            int acc;
            // A signed comparison of a wrapped product against x chooses between the two acc
            // formulas.
            if (step * seed > x) {
                x -= (square + x) * 145;
                acc = step + ((step + step) * 757 - (step + square));
            } else {
                acc = step ^ (square + x) * 787;
            }

            // parts captures x and acc after the branch; the three rounds then fold them into acc
            // in index order.
            int[] parts = new int[3];
            parts[0] = x - seed;
            parts[1] = acc + acc;
            int shift = seedCast & 31;
            parts[2] = Integer.rotateLeft(x, shift);

            int rounds = 0;
            while (rounds < 3) {
                acc ^= (parts[rounds] + x) * 957 + (Integer.highestOneBit(seed) ^ acc);
                rounds++;
            }

            bits = acc + (square ^ x);
            // The rotation distance comes from the element's folded bits, which is how the element
            // enters mix.
            mix = square ^ Integer.rotateLeft(x, shift);
            i++;
        }
        // The high word is rotateLeft(mix, 10) ^ x ^ bits and the low word is mix, masked so that
        // a negative mix does not fill the high half.
        return (long) (Integer.rotateLeft(mix, 10) ^ x ^ bits) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Fold longs (up to 32) through a layered mix returning a single long digest.
     */
    public long foldLongs(long[] values) {
        int seedCopy = seed;
        int bits = Integer.bitCount(seedCopy);
        int mix = 214062125;
        int pass = bits ^ 0xcc2542d;

        int count = 0;
        if (values != null) {
            int l = values.length;
            int cap = 32;
            count = l;
            if (count > cap) {
                count = cap;
            }
        }

        int i = 0;
        while (i < count) {
            long v = values[i];
            // Folds the long to 32 bits by XORing its high and low halves.
            int iv = (int) (v ^ (v >>> 32));

            // bits is rebuilt from seedCopy and mix at the start of each element instead of
            // accumulating.
            bits = seedCopy ^ mix * seedCopy + (mix - mix);
            // The low two bits choose one of four updates; only case 2 reads the element itself,
            // through iv.
            int tag = (bits ^ mix) & 3;
            switch (tag) {
                case 0:
                    bits += Integer.reverse(bits) ^ pass;
                    break;
                case 1:
                    bits ^= (bits + mix) * 107;
                    break;
                case 2:
                    pass -= ((mix | iv) ^ mix & 0x2b7) - (Integer.bitCount(iv) ^ pass);
                    break;
                default:
                    mix = ((bits | bits) ^ bits & 0x363) + Integer.rotateRight(bits, bits & 31);
                    break;
            }

            int folded = bits ^ (Integer.highestOneBit(bits) ^ pass);
            int k = 4;
            // Four rounds, with k at 4, 3, 2 and 1; the signed test (folded ^ k) > k picks which
            // pair of terms updates pass.
            do {
                int takeRight;
                int takeLeft;
                if ((folded ^ k) > k) {
                    takeRight = Integer.rotateRight(mix, pass & 31);
                    takeLeft = mix + folded;
                } else {
                    takeRight = pass + folded;
                    takeLeft = (seed + mix) * 571;
                }
                pass ^= takeRight - takeLeft;
            } while (--k > 0);

            seedCopy = ((folded | folded) ^ folded & 0x275) - ((seed | folded) ^ folded & 0x3bf);
            i++;
        }
        // The high word is rotateLeft(mix, 9) ^ seedCopy ^ pass and the low word is mix.
        return (long) (Integer.rotateLeft(mix, 9) ^ seedCopy ^ pass) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Derive one collapsed int from an input plus the seed.
     */
    public int mixSingle(int value) {
        // bitCount gives 0..32 before the XOR with the constant.
        int bits = Integer.bitCount(seed ^ value) ^ 0xcc252b6;
        int state = (bits + value) * 725 - (214061750 >> (bits & 31));
        int cycles = 3;
        // Three rounds; bits is multiplied by seed in each, so it leaves the loop as its start
        // value times seed cubed, modulo 2^32.
        do {
            int masked = state ^ 0xcc252b6;
            state -= masked + (state << (seed & 31));
            bits *= seed;
        } while (--cycles > 0);

        int refined = 214061750 + seed + (state ^ state);
        // bits is refined only when state ^ bits is exactly 15.
        if ((state ^ bits) == 15) {
            bits = refined * value ^ (refined ^ seed);
        }
        int body = refined ^ bits;
        int modest = bits << (bits & 31);
        int rotated = Integer.rotateLeft(bits, value & 31);
        // Parsed as (rotateLeft(refined + (rotated ^ modest), 20) - bits) ^ body.
        return Integer.rotateLeft(refined + (rotated ^ modest), 20) - bits ^ body;
    }

    /**
     * Scramble an int through a seed-dependent switch.
     */
    public int mixSeed(int value) {
        int x = seed ^ value;
        int bits = Integer.reverse(x) ^ 0xcc251bf;
        int ctr = 214061503;
        int stage = bits + seed * bits;
        int someshift = x & 31;
        // The constant is rotated by the low five bits of x, so the input chooses the rotation.
        int stride = Integer.rotateLeft(214061503, someshift);
        stage = stage ^ stride;
        int pos = x ^ x;
        pos = pos & 3;

        switch (pos) {
            case 0:
                stage = stage - (x ^ Integer.lowestOneBit(stage));
                break;
            case 1:
                Integer.rotateLeft(214061503, stage & 31);
                break;
            case 2:
                stage = stage + ((x + x) * 305 - Integer.rotateRight(stage, someshift));
                break;
            case 3:
                ctr = 0xcc251bf ^ ((0xcc251bf | stage) ^ 0x1b2) - (Integer.reverseBytes(value) ^ 0xcc251bf);
                break;
            default:
                ctr = 214061503 - stage * stage;
                break;
        }

        int shift = stage & 31;
        int pick = Integer.rotateRight(ctr, shift) ^ (Integer.lowestOneBit(stage) ^ ctr);
        int dec;

        // value ^ pick equals pick only when value is zero, so any non-zero input takes the first
        // branch.
        if ((value ^ pick) != pick) {
            dec = ctr - ctr ^ stage;
            ctr -= Integer.rotateLeft(ctr, pick & 31) + (dec ^ dec);
        } else {
            dec = (pick ^ pick) - (stage << shift);
        }
        // Parsed as dec ^ (rotateLeft(ctr, 12) ^ pick).
        return dec ^ (Integer.rotateLeft(ctr, 12) ^ pick);
    }

    /**
     * Produce a 14-bucket histogram over a string (up to 64 chars).
     */
    public int[] histogram14(String input) {
        int state = seed;
        int acc = 214062156;
        int mix = Integer.bitCount(state) ^ 0xcc2544c;
        if (input == null) {
            input = "";
        }
        // state, acc and mix carry across characters read front to back; each character adds (mix
        // & 3) + 1, between 1 and 4, so the counts sum to between one and four times the number of
        // characters read.
        int len = Math.min(input.length(), 64);
        int[] out = new int[14];
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int step = acc ^ (mix ^ seed);
            acc = step - (((seed | step) ^ step & 0x22e) - Integer.rotateLeft(state, step & 0x1f));
            int part = mix - ((acc | state) ^ acc & 0x38a);
            // The character's low five bits set this rotation, which is where the character enters
            // the chain.
            state = (state ^ Integer.reverseBytes(state)) - Integer.rotateLeft(part, c & 0x1f);
            int next = part - Integer.rotateRight(acc, seed & 0x1f);
            mix = next + (Integer.lowestOneBit(next) ^ state);
            // Clearing the sign bit before % 14 keeps the index in 0..13.
            out[((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Group elements of an array (last first, up to 32) into 9 buckets keyed by a secondary hash.
     */
    public Map<Integer, List<Integer>> groupByNineBuckets(int[] values) {
        int state = seed;
        int acc = 214062069;
        int mix = Integer.bitCount(state) ^ 0xcc253f5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            // Elements are read last first within the first 32, so each bucket list follows that
            // reversed order.
            int v = values[count - 1 - i];
            int rounds = 4;
            // Four rounds; the signed test chooses between folding v into state and multiplying
            // acc by mix.
            do {
                if (((mix | acc) ^ mix & 0x1f5) < acc) {
                    state ^= (state | v) ^ state & 0x186;
                } else {
                    acc *= mix;
                }
            } while (--rounds > 0);
            int pass = 2;
            while (pass-- > 0) {
                state -= acc * acc;
                mix = (mix & 0x3d0 ^ (mix | mix)) + (acc - acc);
            }
            int step = state + (mix + seed) * 77;
            state = step - (step - seed ^ ((acc | acc) ^ acc & 0x37f)) + (mix + acc);
            // The sign bit is cleared before % 9, so keys are 0..8, and the TreeMap iterates them
            // in ascending order.
            int key = ((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7fffffff) % 9;
            List<Integer> group = buckets.get(key);
            if (group == null) {
                group = new ArrayList<Integer>();
                buckets.put(key, group);
            }
            // Stores v ^ mix; mix has not changed since the two-pass loop, so it is the same value
            // that went into the key.
            group.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Scale input doubles (up to 32) by values from a shift-heavy mix.
     */
    public double[] rescaleDoubles(double[] input) {
        int state = seed;
        int acc = 214061772;
        int mix = Integer.bitCount(state) ^ 0xcc252cc;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(input[i]);
            // The weight for element i comes from acc, state and mix, which chain across elements.
            acc = (acc + mix) * 811;
            // Parsed as state - ((acc + acc) ^ (state << (state & 0x1f))).
            int m = state - (acc + acc ^ state << (state & 0x1f));
            int passes = 3;
            int rounds = 3;
            int shift;
            // Three rounds; shift keeps the value from the last round and is reused below when mix
            // is shifted right.
            do {
                int top = mix ^ Integer.highestOneBit(m);
                shift = m & 0x1f;
                mix = top << shift;
            } while (--rounds > 0);
            while (passes-- > 0) {
                mix = Integer.highestOneBit(mix) ^ m;
                acc += m << (acc & 0x1f);
            }
            mix = (mix >> shift) - (m - seed);
            state = m ^ mix + mix - Integer.rotateRight(acc, seed & 0x1f);
            // The multiplier is 1 to 128 from the low seven bits; the divisor |mix| + 1 is
            // computed in double and is never zero.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mix two values into one via a small work array.
     */
    public int mixPairArray(int key, int value) {
        int[] parts = new int[4];
        int x = value ^ key ^ seed;
        int bits = Integer.bitCount(x) ^ 0xcc252c4;
        int acc = 214061764 - (bits + bits);
        int step = acc - bits - (Integer.bitCount(key) ^ acc);
        // Parsed as (step >>> (acc & 0x1f)) + (x + step) * 927.
        int mix = (step >>> (acc & 0x1f)) + (x + step) * 927;
        int hi = (mix >> (seed & 0x1f)) + (acc - mix);
        int shift = mix & 0x1f;
        parts[0] = Integer.rotateLeft(hi, shift);
        parts[1] = mix >>> (hi & 0x1f);
        parts[2] = key + acc;
        parts[3] = Integer.rotateRight(acc, shift);
        for (int i = 0; i < 4; i++) {
            acc -= hi + acc - (parts[i] ^ hi);
        }
        // Parsed as (rotateLeft(acc, 16) + hi) ^ mix.
        return Integer.rotateLeft(acc, 16) + hi ^ mix;
    }

    /**
     * Split the reversed input (up to 64 chars) into chunks at points chosen by a rolling hash.
     */
    public List<String> splitByRollingHash(String input) {
        int state = seed;
        int acc = 214062065;
        int mix = Integer.reverseBytes(state) ^ 0xcc253f1;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Read back to front within the first 64 characters, so the chunks joined in order
            // give that prefix reversed.
            char c = input.charAt(len - 1 - i);
            int scaled = (Integer.rotateLeft(state, mix & 0x1f) - mix * mix) * c;
            int step = mix + (mix - c);
            state = scaled ^ (step + acc) * 869;
            int rounds = 4;
            while (rounds-- > 0) {
                acc -= acc + acc;
                step = state + state;
            }
            // c enters again through Integer.reverse, which moves its low bits to the top of the
            // word.
            mix = step - (Integer.reverse(c) ^ step);
            chunk.append(c);
            // A cut follows the character when bit 2 of the mixed value is clear; characters after
            // the last cut form a final chunk below.
            if (((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 4) == 0) {
                out.add(chunk.toString());
                chunk.setLength(0);
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /**
     * Running accumulator that snapshots cumulative differences of long mixes of an input array.
     */
    public long[] runningDifferences(int[] values) {
        // out[i] is the negated running sum of the per-element words: total starts at 0, each word
        // is subtracted, and long arithmetic wraps.
        int state = seed;
        Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        int acc = 214062171;
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // & binds tighter than ^, so the 0x2c8 mask applies to state alone before the XOR.
            int step = (Integer.bitCount(acc) ^ state) - ((state | v) ^ state & 0x2c8);
            int mix = acc ^ step + seed + Integer.rotateRight(acc, seed & 0x1f);
            // Four rounds; the low five bits of v choose how far mix is shifted in each.
            for (int j = 0; j < 4; j++) {
                int folded = state ^ state + step + (mix << (v & 0x1f));
                state = folded ^ (mix ^ folded) - Integer.rotateLeft(mix, seed & 0x1f);
            }
            acc = step ^ step;
            state += ((state | acc) ^ state & 0x121) - (Integer.reverse(state) ^ acc);
            // The word packs (rotateLeft(acc, 22) - step) ^ state as the high half and acc as the
            // low half, masked against sign extension.
            total -= (long) (Integer.rotateLeft(acc, 22) - step ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Weigh each double (up to 32) by a value mixed from its own bits.
     */
    public double[] weighDoublesByBits(double[] input) {
        int state = seed;
        Integer.reverseBytes(state);
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        int acc = 214062060;
        for (int i = 0; i < count; i++) {
            // Low 32 bits of the double's bit pattern; for 1.0 and 0.0 this part is 0, so their
            // weight depends only on the carried state.
            int raw = (int) Double.doubleToLongBits(input[i]);
            // Parsed as ((raw | state) ^ (state & 0x3a1)) ^ (state >> (raw & 0x1f)), with raw's
            // low bits choosing the shift.
            int m = (raw | state) ^ state & 0x3a1 ^ state >> (raw & 0x1f);
            Integer.rotateLeft(state, m & 0x1f);
            for (int j = 0; j < 2; j++) {
                state ^= (m + m) * 63;
            }
            int step = acc + ((Integer.lowestOneBit(acc) ^ m) - (acc >> (acc & 0x1f)));
            acc = step + seed * step;
            state -= (acc + state) * 461;
            // The divisor |m| + 1 is computed in double and is never zero; the multiplier is 1 to
            // 128.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 11) + m ^ state) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Count trimmed strings (up to 32) under keys that carry a hash suffix.
     */
    public Map<String, Integer> countTagged(String[] values) {
        int state = seed;
        int acc = 214062236;
        int mix = Integer.reverse(state) ^ 0xcc2549c;
        // A null array gives an empty map, and at most 32 strings are counted.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String s = values[i];
            // A null element hashes as 0 and is keyed as the empty string plus its suffix.
            int hash = s == null ? 0 : s.hashCode();
            int rounds = 4;
            do {
                // Four rounds of state updates; the signed comparison picks the branch in each
                // round.
                if (Integer.rotateLeft(mix, seed & 0x1f) < state) {
                    state += Integer.bitCount(seed) ^ state ^ mix + mix;
                } else {
                    state = (state + acc) * 411 - (state >>> (seed & 0x1f));
                }
            } while (--rounds > 0);
            for (int j = 0; j < 4; j++) {
            }
            acc = Integer.rotateLeft(mix, mix & 0x1f) - (mix + mix - (Integer.lowestOneBit(hash) ^ state));
            String raw = values[i];
            // The suffix is a five-bit value in lowercase hex, "0" to "1f", so up to 32 keys can
            // share one trimmed string, and equal strings at different positions may get different
            // suffixes because state chains across positions.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x1f);
            Integer existing = counts.get(key);
            int n = 1;
            if (existing != null) {
                n = 1 + existing.intValue();
            }
            // Counts start at 1 and rise by one per repeat; LinkedHashMap keeps keys in first-seen
            // order, and the counts add up to the number of strings read.
            counts.put(key, n);
        }
        return counts;
    }

    /**
     * Return the last index (among the first 32) whose mixed state equals the target, or -1.
     */
    public int indexOfMatch(int[] values, int target) {
        // x and mix chain across elements, and every element is mixed even after a hit.
        int x = seed ^ target;
        int mix = Integer.bitCount(x) ^ 0xcc251a4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // An unsigned shift by the low five bits of x itself, compared signed against mix.
            if (x >>> (x & 0x1f) >= mix) {
                int step = x + Integer.rotateLeft(mix, seed & 0x1f);
                x = step - ((step >>> (seed & 0x1f)) + (mix ^ Integer.highestOneBit(step)));
            }
            mix = x - seed - (Integer.reverseBytes(v) ^ 0xcc251a4);
            int sum = x + mix;
            // Parsed as (sum - (sum * seed - ((v | 0xcc251a4) ^ 0x1a0))) ^ ((seed + 214061476) *
            // 655).
            x = sum - (sum * seed - ((v | 0xcc251a4) ^ 0x1a0)) ^ (seed + 214061476) * 655;
            if ((Integer.rotateLeft(214061476, 12) ^ x ^ mix) == target) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Scramble up to 32 ints and insertion-sort the result.
     */
    public int[] sortedScramble(int[] values, boolean descending) {
        // state, acc and mix chain across elements, so each scrambled value depends on earlier
        // elements; only the sorted values are returned, not their source positions.
        int state = seed;
        int acc = 214062117;
        int mix = Integer.reverseBytes(state) ^ 0xcc25425;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int step = state - ((Integer.highestOneBit(acc) ^ mix) - (mix ^ v));
            int shifted = (mix << (seed & 0x1f)) - (mix + acc) * 405;
            acc = (Integer.lowestOneBit(seed) ^ step) - (acc + shifted);
            if (shifted >>> (seed & 0x1f) != 21) {
                Integer.rotateRight(acc, seed & 0x1f);
                Integer.reverse(v);
                state = (acc + v) * 359;
            } else {
                state = (shifted << (step & 0x1f)) - (acc ^ shifted);
            }
            mix = shifted - (seed * acc ^ (state + state) * 909);
            // The low two bits after the XOR with the top set bit pick the update; 2 and 3 share
            // the last branch.
            int tag = (Integer.highestOneBit(acc) ^ acc) & 3;
            if (tag == 0) {
                acc += (v + acc) * 415;
            } else if (tag == 1) {
                acc ^= mix - seed;
            } else {
                state -= Integer.rotateRight(acc, acc & 0x1f) ^ (v + state) * 593;
            }
            out[i] = Integer.rotateLeft(acc, 25) + mix ^ state;
        }
        // insertion sort
        for (int i = 1; i < count; i++) {
            // Shifts larger values (smaller ones when descending) one place right and drops
            // current into the gap: ascending {3, 1, 2} becomes {1, 3, 2} after i = 1 and {1, 2,
            // 3} after i = 2; the strict comparison leaves equal values in place.
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Fill an array of the input's length (up to 32) with mixed values and selection-sort it.
     */
    public int[] selectSortedScramble(int[] values, boolean descending) {
        int state = seed;
        int acc = 214061573;
        int mix = Integer.reverseBytes(state) ^ 0xcc25205;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Parsed as mix - (reverseBytes(state + (acc - seed - acc * state)) ^ acc).
            int step = mix - (Integer.reverseBytes(state + (acc - seed - acc * state)) ^ acc);
            mix = step - (step - step);
            state = acc + acc + mix * mix;
            int pass = 2;
            // Runs twice, with pass 1 and then 0 inside; the else branch rebuilds mix from
            // bitCount(pass), which is 1 and then 0, XORed with state.
            while (pass-- > 0) {
                if ((acc ^ mix) == 25) {
                    acc -= Integer.reverseBytes(acc) ^ mix;
                } else {
                    mix = Integer.bitCount(pass) ^ state;
                }
            }
            out[i] = Integer.rotateLeft(acc, 22) - mix ^ state;
        }
        // selection sort
        for (int i = 0; i < count; i++) {
            // Finds the extreme of the unsorted tail and swaps it into place: descending {1, 3, 2}
            // becomes {3, 1, 2} at i = 0 and {3, 2, 1} at i = 1; the swap also runs when best is
            // i.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Produce up to 64 longs derived from the given count and the seed.
     */
    public List<Long> deriveLongs(int value) {
        int x = seed ^ value;
        int acc = 214061741;
        int mix = Integer.reverse(x) ^ 0xcc252ad;
        List<Long> out = new ArrayList<Long>();
        // Clamps value to 0..64: -5 gives an empty list and 100 gives 64 longs; the length depends
        // only on value, while the contents also depend on seed.
        int count = Math.min(64, Math.max(0, value));
        for (int i = 0; i < count; i++) {
            // pos counts down from count - 1 to 0 and serves only as a rotation distance.
            int pos = count - 1 - i;
            // Parsed as ((x | 1) ^ (x & 0x314)) != x.
            if (((x | 1) ^ x & 0x314) != x) {
                acc = Integer.rotateLeft(x, pos & 0x1f);
            } else {
                mix = acc << (mix & 0x1f);
            }
            int step = mix - (mix + acc);
            mix = step - (step - x);
            acc -= mix * acc ^ x >> (x & 0x1f);
            x += mix ^ x;
            // The high word is rotateLeft(acc, 20) ^ x ^ mix and the low word is acc, masked
            // against sign extension.
            out.add((long) (Integer.rotateLeft(acc, 20) ^ x ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scramble a single int through a four-way branch.
     */
    public int scrambleSingle(int value) {
        int x = seed ^ value;
        int mix = 0xcc25235 ^ Integer.reverseBytes(x);
        int acc = 428123242 + mix;
        // Parsed as x ^ (mix << (value & 0x1f)); the shift distance comes from value, not from x.
        int shifted = x ^ mix << (value & 0x1f);
        // Parsed as (acc + shifted) & 3, which chooses one of four updates.
        int tag = acc + shifted & 3;
        if (tag == 0) {
            mix ^= seed;
        } else if (tag == 1) {
            acc += (shifted + mix) * 493;
        } else if (tag == 2) {
            Integer.rotateLeft(shifted, acc & 0x1f);
        } else {
            acc ^= (Integer.highestOneBit(seed) ^ mix) + (acc - mix);
        }
        int tail = mix - acc + (acc + mix) * 865;
        // Parsed as (rotateLeft(...) - mix) ^ tail.
        return Integer.rotateLeft(acc - (((value | acc) ^ acc & 0x369) - (seed ^ acc)), 27) - mix ^ tail;
    }

    /**
     * Scramble up to 32 bytes with a rotating mix.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int x = salt ^ seed;
        int acc = 214062149;
        int mix = Integer.reverseBytes(x) ^ 0xcc25445;
        // One output byte per consumed input byte, at most 32; a null input gives an empty array.
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            // The first branch folds b into mix; the else branch runs only when rotating acc by
            // its own low bits gives mix.
            if (Integer.rotateLeft(acc, acc & 0x1f) != mix) {
                x -= (x >>> (x & 0x1f)) - (Integer.highestOneBit(x) ^ x);
                mix -= (b | x) ^ x & 0x249;
            } else {
                x = mix - x ^ (Integer.reverseBytes(seed) ^ acc);
            }
            // acc is rotated by the low five bits of x after the sum, and it carries into the next
            // byte.
            acc = Integer.rotateRight(acc + ((Integer.reverseBytes(acc) ^ acc) - (acc + acc) * 361) + (seed + mix), x & 0x1f);
            // The cast keeps the low eight bits of rotateLeft(acc, 30) ^ x ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 30) ^ x ^ mix);
        }
        return out;
    }

    /**
     * Derive a 64-bit value from the shape of a matrix (up to 16 x 16).
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int acc = 214061602;
        int mix = Integer.reverseBytes(state) ^ 0xcc25222;
        // Up to 16 rows, and up to 16 columns per row, are visited row by row; null rows are
        // skipped, and jagged rows use their own lengths.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = matrix[r][c];
                    acc = (acc + seed) * 809 ^ (Integer.highestOneBit(state) ^ mix);
                    int shifted = mix << (mix & 0x1f);
                    int shift = shifted & 0x1f;
                    // Four rounds add the same rotated term to state, while the masked part
                    // changes as state does.
                    for (int j = 0; j < 4; j++) {
                        state += Integer.rotateLeft(shifted, shift) + ((acc | state) ^ acc & 0x1aa);
                    }
                    int step = state - (shifted ^ acc);
                    mix = shifted + ((step << (seed & 0x1f)) - ((step | shifted) ^ step & 0x1c8));
                    state = step ^ ((seed | mix) ^ mix & 0x266);
                }
            }
        }
        // The high word is rotateLeft(acc, 29) ^ state ^ mix and the low word is acc.
        return (long) (Integer.rotateLeft(acc, 29) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produce up to 64 longs derived from the given count and the seed.
     */
    public List<Long> generateLongs(int value) {
        int x = seed ^ value;
        int acc = 214061640;
        int mix = Integer.reverseBytes(x) ^ 0xcc25248;
        List<Long> out = new ArrayList<Long>();
        // Clamps value to 0..64, so a negative value gives an empty list.
        int count = Math.min(64, Math.max(0, value));
        for (int i = 0; i < count; i++) {
            int diff = x - acc;
            int step = acc ^ ((diff | diff) ^ diff & 0x3ad) - (diff - diff);
            // & binds before ^, so x is (mix | mix) ^ (mix & 0xbe), computed from mix alone.
            x = (mix | mix) ^ mix & 0xbe;
            int rounds = 3;
            // Three rounds; x is rebuilt from mix and seed after the first use, and mix does not
            // change here, so rounds two and three see the same x.
            do {
                step += x * x ^ ((x | mix) ^ x & 0x39a);
                x = Integer.rotateLeft(mix, seed & 0x1f) + seed * mix;
            } while (--rounds > 0);
            acc = step - (mix << (mix & 0x1f));
            // The high word is (rotateLeft(acc, 22) - mix) ^ x and the low word is acc.
            out.add((long) (Integer.rotateLeft(acc, 22) - mix ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Blend two values into one.
     */
    public int blendPair(int key, int value) {
        int x = value ^ key ^ seed;
        int mix = Integer.reverseBytes(x) ^ 0xcc2529f;
        int shift = key & 0x1f;
        Integer.rotateLeft(x, 31);
        // mix stays fixed inside the loop, so x grows by four times the same term, wrapped to 32
        // bits.
        for (int i = 0; i < 4; i++) {
            x += (Integer.reverse(mix) ^ mix) + (mix + 214061727);
        }
        int offset = key + 214061727;
        int step = x ^ (Integer.rotateRight(x, x & 0x1f) ^ offset);
        int tag = (Integer.bitCount(214061727) ^ 0xcc2529f) & 3;
        if (tag == 0) {
            int sum = step + 214061727;
            step ^= sum * 619 - sum * 103;
        } else if (tag == 1) {
            mix = mix * mix - (mix ^ mix);
        } else if (tag == 2) {
            mix += mix >> shift;
        } else {
            mix = Integer.rotateLeft(step, 31);
        }
        int acc = step + ((seed + step) * 669 - (mix >>> 31));
        // Parsed as mix ^ (rotateRight(acc, shift) + offset * 251).
        int tail = mix ^ Integer.rotateRight(acc, shift) + offset * 251;
        // Parsed as acc ^ (rotateLeft(214061727, 30) - tail).
        return acc ^ Integer.rotateLeft(214061727, 30) - tail;
    }

    /**
     * Produce a 10-bucket histogram over a string (reversed, up to 64 chars).
     */
    public int[] histogram10(String input) {
        int state = seed;
        int acc = 214061317;
        int mix = Integer.bitCount(state) ^ 0xcc25105;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < len; i++) {
            // Read back to front within the first 64 characters.
            char c = input.charAt(len - 1 - i);
            int step = acc + ((mix | seed) ^ mix & 0x2f8);
            int shift = c & 0x1f;
            int part = (mix & 0x35d ^ (seed | mix)) - (step << shift);
            // Parsed as part - (part - state - step * c); the character scales step here.
            mix = part - (part - state - step * c);
            Integer.rotateRight(state, shift);
            acc = Integer.reverseBytes(c) ^ state;
            // & binds before ^, so the test is the signed comparison ((acc | acc) ^ (acc & 0xae))
            // >= 8.
            if (((acc | acc) ^ acc & 0xae) >= 8) {
                state ^= Integer.rotateLeft(mix, state & 0x1f) ^ (mix + acc) * 141;
            } else {
                acc ^= acc - state;
            }
            // The index is 0..9 after clearing the sign bit, and each character adds 1 to 4.
            out[((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return out;
    }

    /**
     * Run Euclid's algorithm on two offset values and mix the result.
     */
    public long gcdMix(int first, int second) {
        int bits = (Integer.bitCount(first ^ second ^ seed) ^ 0xcc2538f) + 214061579;
        int rotated = Integer.rotateLeft(bits, bits & 0x1f);
        // neg is -first under wraparound; for Integer.MIN_VALUE it stays Integer.MIN_VALUE.
        int neg = 214061967 - (214061967 + first);
        int head = rotated + (214061967 + seed) - ((neg << (seed & 0x1f)) + (Integer.highestOneBit(bits) ^ bits));
        int tail = neg - (neg ^ first ^ (Integer.highestOneBit(first) ^ bits));
        // Widening to long before Math.abs avoids the int overflow of abs(Integer.MIN_VALUE); each
        // side gets an offset of 1 to 256, so both start at 1 or more and the loop ends.
        long left = Math.abs((long) first) + (head & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's loop: for left 12 and right 18 the pairs go (18, 12), (12, 6), (6, 0), and prev
        // is 6 when left reaches zero.
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int mix term, head ^ (rotateLeft(tail, 29) - bits), is sign-extended to long
                // before the XOR, so a negative term flips all upper 32 bits of the GCD.
                return prev ^ (head ^ Integer.rotateLeft(tail, 29) - bits);
            }
            right = prev % left;
        }
    }

    /**
     * Fold longs (up to 32) into a 64-bit digest.
     */
    public long digestLongsLayered(long[] values) {
        int state = seed;
        int acc = 214062164;
        int mix = Integer.reverseBytes(state) ^ 0xcc25454;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            // The element enters once, folded as (int) (v ^ (v >>> 32)), because >>> binds before
            // ^.
            int m = state - (mix + mix - (state - (int) (v ^ v >>> 32)));
            int step = mix * mix ^ seed + acc;
            // Three rounds each subtract from m and then XOR acc with the new m, so acc absorbs
            // the element through m.
            for (int j = 0; j < 3; j++) {
                m -= (acc << (seed & 0x1f)) + (acc + step) * 121;
                acc ^= m;
            }
            int pass = 1;
            // The body runs once, with pass equal to 0 inside it.
            while (pass-- > 0) {
                if ((seed ^ m) < step) {
                    step -= (step >>> (acc & 0x1f)) + acc * acc;
                } else {
                    step = (acc | pass) ^ acc & 0x1b5 ^ acc >>> (pass & 0x1f);
                }
            }
            state = m + (Integer.lowestOneBit(m) ^ acc);
            acc -= (step + seed) * 207;
            mix = step ^ Integer.reverseBytes(step) ^ seed + state;
        }
        // The high word is (rotateLeft(acc, 14) - mix) ^ state and the low word is acc.
        return (long) (Integer.rotateLeft(acc, 14) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Digest a matrix (up to 16 x 16, rows read back to front) into a 64-bit value.
     */
    public long digestMatrixReversed(int[][] matrix) {
        int state = seed;
        int acc = 214061430;
        int mix = Integer.reverse(state) ^ 0xcc25176;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int[] parts = new int[4];
                    // Columns are read back to front within each row, and rows front to back, each
                    // capped at 16; for row {1, 2, 3} the cells go 3, 2, 1.
                    int cell = matrix[r][cols - 1 - c];
                    int square = mix + mix * mix;
                    int bits = Integer.bitCount(seed) ^ square;
                    acc -= bits - (state << (seed & 0x1f));
                    int step = square - (square - cell);
                    int shifted = step - ((acc << (seed & 0x1f)) + (step ^ step));
                    parts[0] = cell ^ state;
                    parts[1] = state + acc;
                    parts[2] = (acc + shifted) * 299;
                    parts[3] = state - acc;
                    for (int j = 0; j < 4; j++) {
                        acc ^= (Integer.reverse(acc) ^ acc) + (parts[j] ^ shifted);
                    }
                    mix = shifted - (seed + state);
                    for (int j = 0; j < 2; j++) {
                        if (acc - acc <= j) {
                            state += (mix >>> (mix & 0x1f)) + (state - seed);
                        } else {
                            acc -= mix * mix - Integer.rotateRight(mix, j & 0x1f);
                        }
                    }
                }
            }
        }
        // The high word is (rotateLeft(acc, 1) + mix) ^ state and the low word is acc.
        return (long) (Integer.rotateLeft(acc, 1) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produce up to 64 longs derived from the given count and the seed.
     */
    public List<Long> deriveLongSequence(int value) {
        int x = seed ^ value;
        int acc = 214062177;
        int mix = Integer.reverseBytes(x) ^ 0xcc25461;
        List<Long> out = new ArrayList<Long>();
        // Clamps value to 0..64: 0 or less gives an empty list, and more than 64 gives 64 values.
        int count = Math.min(64, Math.max(0, value));
        for (int i = 0; i < count; i++) {
            int pos = count - 1 - i;
            int step;
            if ((Integer.highestOneBit(seed) ^ acc) != 8) {
                x ^= (mix + acc) * 585;
                step = acc ^ x >>> (mix & 0x1f);
            } else {
                step = acc - (x ^ acc);
            }
            x = x - seed * step - (pos ^ mix);
            // Four rounds; the test compares an arithmetic shift of x by the low bits of step with
            // 1.
            for (int j = 0; j < 4; j++) {
                if (x >> (step & 0x1f) != 1) {
                    int shift = mix & 0x1f;
                    x ^= (step >>> shift) + (x >> shift);
                } else {
                    x -= (Integer.reverseBytes(j) ^ mix) + (x ^ mix);
                }
            }
            mix ^= (Integer.reverse(step) ^ step) - (mix - x);
            acc = step + seed * mix;
            // The high word is (rotateLeft(acc, 24) + mix) ^ x and the low word is acc.
            out.add((long) (Integer.rotateLeft(acc, 24) + mix ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hash a string (up to 64 chars, front to back) into a 32-bit digest.
     */
    public int hashStringForward(String input, int salt) {
        // Front to back over the first 64 characters; salt enters through x and through mix, which
        // is built from the bit-reversed x.
        int x = salt ^ seed;
        int digest = 214061614;
        int mix = Integer.reverse(x) ^ 0xcc2522e;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            mix -= x - x - ((seed | mix) ^ mix & 0xe);
            int pass = 2;
            // The body runs twice per character.
            while (pass-- > 0) {
                if ((mix ^ digest) >= 21) {
                    x = x & 0x3e4 ^ (x | mix);
                } else {
                    digest ^= seed + digest;
                }
            }
            // digest is multiplied by the character code, so a NUL character (code 0) sets digest
            // to zero at that step.
            digest = (digest ^ (digest + digest ^ (x + mix) * 845)) * c;
        }
        // Parsed as rotateLeft(digest, 4) ^ x ^ mix; an empty or null input returns this from the
        // starting values.
        return Integer.rotateLeft(digest, 4) ^ x ^ mix;
    }

    /**
     * Run Euclid's algorithm on two offset values after branchy mixing.
     */
    public long gcdBlend(int first, int second) {
        int x = first ^ second ^ seed;
        int bits = Integer.reverseBytes(x) ^ 0xcc253be;
        int lo = x + (Integer.rotateRight(bits, seed & 0x1f) - ((x | 0xcc253be) ^ x & 0x116));
        int hi = bits + (lo >>> (bits & 0x1f) ^ (Integer.lowestOneBit(214062014) ^ lo));
        int mix = 0xcc253be ^ Integer.reverse(seed);
        // Four rounds with hi and first fixed; each rebuilds lo from lo ^ (hi - first).
        for (int i = 0; i < 4; i++) {
            int step = lo ^ hi - first;
            lo = step + seed * step;
        }
        int acc = hi + (lo * mix + (hi << (hi & 0x1f)));
        // The low two bits choose one of four updates to acc or mix.
        int tag = (Integer.bitCount(lo) ^ acc) & 3;
        if (tag == 0) {
            acc ^= Integer.lowestOneBit(acc);
        } else if (tag == 1) {
            acc -= acc >> (lo & 0x1f) ^ mix + first;
        } else if (tag == 2) {
            mix ^= (seed ^ acc) + (acc + lo) * 727;
        } else {
            acc += tag != 3 ? mix - seed : acc - first + (acc ^ mix);
        }
        int tail = mix + (acc - acc + lo * mix);
        // The offsets come from lo and tail, so both operands start at 1 or more and the loop ends
        // with their GCD in prev.
        long left = Math.abs((long) first) + (lo & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // Parsed as prev ^ (lo ^ (rotateLeft(tail, 10) - acc)), with the int term
                // sign-extended to long.
                return prev ^ (lo ^ Integer.rotateLeft(tail, 10) - acc);
            }
            right = prev % left;
        }
    }

    /**
     * Fold longs (last first, up to 32) into a 64-bit digest.
     */
    public long foldLongsReversed(long[] values) {
        int state = seed;
        int acc = 214061286;
        int mix = Integer.reverseBytes(state) ^ 0xcc250e6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            // Elements are read last first, each folded to 32 bits by XORing its halves.
            long v = values[count - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int step = state + (state >>> (acc & 0x1f));
            int m;
            // step + step can wrap, and the comparison is signed.
            if (step + step <= folded) {
                m = mix + acc - (acc ^ acc);
            } else {
                m = step ^ (Integer.bitCount(mix) ^ mix) + (Integer.reverse(folded) ^ acc);
            }
            // mix absorbs the folded element scaled by 333 before the next comparison uses it.
            mix = (mix + folded) * 333;
            if (Integer.rotateRight(acc, 0) > mix) {
                acc -= ((m | m) ^ m & 0xda) + (Integer.reverseBytes(m) ^ m);
            } else {
                m ^= Integer.highestOneBit(0) ^ acc;
            }
            state = m ^ (seed + acc) * 899;
        }
        // The high word is (rotateLeft(acc, 21) + mix) ^ state and the low word is acc, masked
        // against sign extension.
        return (long) (Integer.rotateLeft(acc, 21) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
