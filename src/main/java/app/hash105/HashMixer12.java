/*
 * Turns ints, longs, strings, byte and double arrays, 2D int arrays and string maps into seeded
 * hash values, running-hash sequences, string chunks, buckets and sorted hash lists. Every method
 * reads the public seed field and keeps all further mixing state in its own local variables, so
 * one call's output depends only on its arguments and the current seed. No method writes seed or
 * any other field, so calls can come in any order, and only a change to seed between calls alters
 * results. Array inputs are cut to 32 elements, strings to 64 characters and matrices to 16 by 16,
 * and a null array, string or map is handled as empty. The folded and running long results pack
 * two 32-bit words: the high word comes from a final mix and the low word holds the accumulator's
 * bits.
 */
package app.hash105;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded hashing utilities for ints, longs, strings, byte and double arrays.
 * Also provides sorting, splitting and bucketing helpers built on the same mixing.
 */
public final class HashMixer12 {

    // Seed that drives every mixing routine
    public int seed = 145318;

    /**
     * Set once in the constructor to the same fixed value for every instance; the hashing methods
     * read seed, not this field.
     */
    public final long tag;

    /**
     * Assigns only tag, so seed keeps its field initializer; callers who want other hashes write
     * seed after construction.
     */
    public HashMixer12() {
        this.tag = 235126959L;
    }

    /**
     * Generate running long hashes (subtracted accumulator) from an input int[].
     */
    public long[] longHashes(int[] input) {
        int reverseBytes = Integer.reverseBytes(seed);
        int mixer = 235127796;
        int key = reverseBytes ^ 0xe03c3f4;

        // Only the first 32 elements count, and a null array yields a zero-length result instead
        // of an exception.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] output = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int val = input[i];

            // Four XORs with the same key cancel in pairs, so mixer leaves this loop with the
            // value it entered with.
            for (int j = 0; j < 4; j++) {
                mixer ^= key;
                Integer.reverseBytes(seed);
            }
            Integer.lowestOneBit(key);
            // The two XORs with key cancel, so the high word added here is val ^ rotateLeft(mixer,
            // 13). The shift binds tighter than ^ and & binds tighter than ^, so the low word is
            // mixer's 32 bits without sign extension. The term is subtracted from acc in wrapping
            // long arithmetic.
            acc -= (long) (val ^ key ^ Integer.rotateLeft(mixer, 13) ^ key) << 32 ^ mixer & 0xffffffffL;

            // Each slot holds the running total after i + 1 elements, so output[i] depends on
            // every input before it as well.
            output[i] = acc;
        }
        return output;
    }

    /**
     * Split the reversed input string into chunks at hash-determined positions.
     */
    public String[] tokenize(final String s) {
        int accum = seed;
        int reverse = Integer.reverse(accum);
        int mod = 235127479;
        int localSeed = reverse ^ 0xe03c2b7;

        // A null string is treated as empty, which gives an empty array because no character is
        // ever appended.
        String input = (s != null) ? s : "";
        int len = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Characters are taken back to front, so joining the returned chunks gives the first
            // 64 characters in reverse order, e.g. "abc" yields chunks whose concatenation is
            // "cba".
            char ch = input.charAt(len - 1 - i);

            int shifted = localSeed - Integer.rotateRight(localSeed, ch & 0x1f);
            int step = mod - (shifted >>> (seed & 0x1f));
            localSeed = shifted + ((seed ^ step) + (accum + accum));
            int next = step + (step - localSeed + (step >>> (localSeed & 0x1f)));

            int round = 4;
            // Post-decrement means the body runs four times with round equal to 3, 2, 1 and 0 in
            // turn.
            while (round-- > 0) {
                if (accum - next > round) {
                    accum += Integer.bitCount(accum) ^ next ^ Integer.rotateRight(next, next & 0x1f);
                } else {
                    localSeed -= localSeed << (seed & 0x1f);
                }
            }
            mod = next - (accum + localSeed);
            // append returns the same builder, so the assignment keeps current pointing at the
            // buffer being filled.
            current = current.append(ch);

            // A cut happens when bits 1 and 2 of the marker are both zero. The character is
            // appended before the test, so no emitted chunk is empty.
            if (((Integer.rotateLeft(mod, 18) ^ accum ^ localSeed) & 6) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Whatever remains after the last cut becomes the final chunk; without this the tail
        // characters would be lost.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hash each value and insertion-sort the results.
     * @param descending true sorts from largest to smallest, false from smallest to largest.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int local = seed;
        int reverseBytes = Integer.reverseBytes(local);
        int base = 235127348;
        int secondary = reverseBytes ^ 0xe03c234;

        // Only the first 32 values are hashed, so the result has at most 32 entries and a null
        // input gives an empty array.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] clone = new int[len];

        for (int i = 0; i < len; i++) {
            int val = values[i];
            for (int cnt = 0; cnt < 3; cnt++) {
                base = local * local;
            }
            base ^= secondary << (secondary & 0x1f);
            // & binds tighter than ^, so this is (seed | base) ^ (base & 0x1e1).
            int mixed = (seed | base) ^ base & 0x1e1;
            // local ^ local is zero, so local keeps the seed value for the whole loop.
            local += local ^ local;
            int blended = mixed + ((mixed | local) ^ mixed & 0x60);
            // secondary carries into the next element, so each hash depends on the values before
            // it and the sorted output cannot be matched back to individual inputs.
            secondary = blended + (Integer.rotateLeft(base, blended & 0x1f) - val * local);

            // Subtraction binds tighter than ^, so the slot gets (rotateLeft(base, 18) -
            // secondary) ^ local.
            clone[i] = Integer.rotateLeft(base, 18) - secondary ^ local;
        }

        // Insertion sort over at most 32 entries. Elements move only past strictly smaller
        // (descending) or strictly larger (ascending) neighbours, so equal hashes keep their
        // relative order.
        for (int i = 1; i < len; i++) {
            int key = clone[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? clone[j] < key : clone[j] > key); j--) {
                clone[j + 1] = clone[j];
            }
            clone[j + 1] = key;
        }
        return clone;
    }

    /**
     * Mix two ints, then combine the gcd of two derived values with the mix.
     */
    public long mixPairGcd(int first, int second) {
        int blend = first ^ second ^ seed;
        int counts = Integer.bitCount(blend) ^ 0xe03c45b;
        int check = 235127899 - blend;
        int acc;

        // The product can wrap, so the branch taken depends on the wrapped 32-bit value, not on
        // the mathematical product.
        if (counts * 235127899 < check) {
            counts += Integer.reverseBytes(235127899) ^ counts;
            acc = check + check * 235127899;
        } else {
            acc = check ^ check - first;
        }

        int shifting = counts + (235127899 - first);
        // Adds the top five bits of shifting four times, i.e. four times a value in 0..31.
        for (int i = 0; i < 4; i++) {
            acc += shifting >>> 27;
        }

        // + binds tighter than ^, and acc ^ acc is zero, so folded equals shifting + first.
        int folded = acc ^ acc ^ shifting + first;
        int mixed = folded ^ (folded * first ^ (Integer.reverseBytes(235127899) ^ folded));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte of mixed plus one makes loopVal1 at least 1, and loopVal2 is at least 92,
        // so the Euclid loop never divides by zero.
        long loopVal1 = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long loopVal2 = Math.abs((long) second) + 91 + 1L;
        // Euclid's algorithm: when loopVal2 reaches zero, loopVal1 holds the gcd. With loopVal1 =
        // 12 and loopVal2 = 97 the pairs go (97, 12), (12, 1), (1, 0), giving 1.
        while (loopVal2 != 0) {
            long hold = loopVal1 % loopVal2;
            loopVal1 = loopVal2;
            loopVal2 = hold;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix sets all of the
        // gcd's upper 32 bits.
        return loopVal1 ^ (mixed ^ Integer.rotateLeft(235127899, 3) ^ shifting);
    }

    /**
     * Map each character of the input to a printable character (32..95).
     */
    public String mixString(String data) {
        int val = seed;
        int bitCount = Integer.bitCount(val);
        int h = 235127307;
        int d = bitCount ^ 0xe03c20b;

        // Null becomes an empty string and an empty result; longer inputs are cut at 64
        // characters, so the output length equals the input length up to 64.
        String inputText = (data != null) ? data : "";
        int len = Math.min(inputText.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int pos = 0; pos < len; pos++) {
            char c = inputText.charAt(pos);
            for (int inLoop = 0; inLoop < 3; inLoop++) {
                // The first branch runs only when h - val equals the current pass index 0, 1 or 2;
                // otherwise val is stirred by d and h.
                if (h - val == inLoop) {
                    h += Integer.rotateRight(h, h & 0x1f) - (val - c);
                } else {
                    val += d - seed ^ (val ^ h);
                }
            }

            d ^= (val + val) * 105;
            h += h - d;

            int round = 4;
            int mixed;
            // The body reads only h, d, c and seed, none of which it changes, so all four passes
            // compute the same mixed.
            do {
                int alt = (h | h) ^ h & 0x3ae ^ Integer.rotateLeft(d, c & 0x1f);
                mixed = alt + (Integer.reverse(seed) ^ alt);
            } while (--round > 0);
            val = mixed - c;

            // Masking with 0x3f gives 0..63 and adding 32 moves it to 32..95, so every output
            // character is printable ASCII.
            sb.append((char) (((Integer.rotateLeft(h, 18) ^ val ^ d) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scale each double by a hash-derived factor.
     */
    public double[] transformDoubles(double[] source) {
        int sub = seed;
        int bitCount = Integer.bitCount(sub);
        int lst = 235126977;
        int cnd = bitCount ^ 0xe03c0c1;

        // At most 32 values are scaled; a null array yields an empty result.
        int l = (source == null) ? 0 : Math.min(source.length, 32);
        double[] results = new double[l];
        for (int i = 0; i < l; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so values differing
            // only in their high bits mix identically here.
            int bitsInt = (int) Double.doubleToLongBits(source[i]);
            int shiftAmnt = lst + cnd - (lst + sub);
            // The shift is applied before the mask, so localPart is always 0..3; with value 2 none
            // of the branches below runs.
            int localPart = sub << (sub & 0x1f) & 3;

            if (localPart == 0) {
                cnd ^= Integer.rotateLeft(shiftAmnt, shiftAmnt & 0x1f);
            } else if (localPart == 1) {
                cnd += (sub ^ shiftAmnt) - (cnd - seed);
            } else if (localPart != 2) {
                if (localPart != 3) {
                    shiftAmnt -= (sub + cnd) * 89 + ((sub | shiftAmnt) ^ shiftAmnt & 0x3bd);
                } else {
                    cnd += Integer.rotateLeft(shiftAmnt, shiftAmnt & 0x1f) + ((shiftAmnt | shiftAmnt) ^ shiftAmnt & 0x3a9);
                }
            }

            sub = cnd * cnd - ((cnd | cnd) ^ cnd & 0xe4 ^ shiftAmnt - bitsInt);
            lst = ((seed | sub) ^ sub & 0x13b ^ (Integer.reverse(sub) ^ sub)) + shiftAmnt;

            for (int k = 0; k < 3; k++) {
                cnd += cnd - cnd - (cnd + seed) * 993;
                sub -= lst - seed - (lst + sub) * 307;
            }

            // The multiplier is 1..128 (seven masked bits plus one) and the divisor |cnd| + 1 is
            // at least 1. Both are positive, so the sign is kept, zero stays zero, infinities stay
            // infinite and NaN stays NaN.
            results[i] = source[i] * (((Integer.rotateLeft(lst, 9) + cnd ^ sub) & 0x7f) + 1.0) / (Math.abs((double) cnd) + 1.0);
        }
        return results;
    }

    /**
     * Mix two ints into one.
     */
    public int mixPair(int left, int right) {
        int sum = right ^ left ^ seed;
        int bits = Integer.bitCount(sum) ^ 0xe03c149;

        int maskVal = 235127113 - left;
        int target = sum ^ maskVal;
        int diff = bits + (Integer.highestOneBit(235127113) ^ bits);
        int result;

        // target - target is zero, so the first branch is taken exactly when diff is positive.
        if (target - target < diff) {
            int shft = target - (diff << (left & 0x1f) ^ (Integer.lowestOneBit(diff) ^ target));
            result = Integer.rotateRight(diff, shft & 0x1f) ^ shft;
        } else {
            result = ((seed | diff) ^ diff & 0xd7 ^ (Integer.highestOneBit(target) ^ target)) + target;
        }

        // Subtracting maskVal, which is the constant minus left, ties the result back to left once
        // more.
        int out = result - maskVal;

        for (int k = 0; k < 2; k++) {
            // Each pass either grows diff or lowers out, depending on whether the constant rotated
            // by diff's low five bits is at least 25.
            if (Integer.rotateLeft(235127113, diff & 0x1f) >= 25) {
                diff += (0xe03c149 | diff) ^ 8;
            } else {
                out -= (235127113 + k) * 845 + (Integer.lowestOneBit(seed) ^ diff);
            }
        }

        // diff - diff is zero, so the return value is out ^ rotateLeft(235127113, 3).
        return out ^ Integer.rotateLeft(235127113, 3) + (diff - diff);
    }

    /**
     * Transform a byte array using the given salt.
     */
    public byte[] transformBytes(byte[] bytes, int salt) {
        int local = salt ^ seed;
        int bitCount = Integer.bitCount(local);
        int acc = 235127011;
        int d = bitCount ^ 0xe03c0e3;

        // Only the first 32 bytes are transformed; a null array gives an empty result.
        int l = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] cloned = new byte[l];

        for (int i = 0; i < l; i++) {
            byte element = bytes[i];
            acc -= local * element;
            // + binds tighter than &, so this selects on the low two bits of acc + local; values 2
            // and 3 share the last branch.
            int selectPath = acc + local & 3;
            if (selectPath == 0) {
                acc ^= acc - element + (acc + d) * 409;
            } else if (selectPath == 1) {
                // local ^ (highestOneBit(local) ^ local) reduces local to its highest set bit,
                // e.g. 0b1011 becomes 0b1000, and zero stays zero.
                local ^= Integer.highestOneBit(local) ^ local;
            } else {
                // Works out to d = 2 * local - d in wrapping int arithmetic, e.g. d = 5 and local
                // = 3 gives 1.
                d -= d - local - (local - d);
            }

            local = acc * d - (acc - local);
            d -= local * local - (Integer.reverseBytes(d) ^ local);
            for (int k = 0; k < 3; k++) {
                if (d >>> (d & 0x1f) != acc) {
                    acc ^= Integer.highestOneBit(element) ^ local;
                } else {
                    local += ((d | local) ^ d & 0x4f) + d * k;
                }
            }

            // The narrowing cast keeps the low eight bits of (rotateLeft(acc, 14) + d) ^ local.
            cloned[i] = (byte) (Integer.rotateLeft(acc, 14) + d ^ local);
        }
        return cloned;
    }

    /**
     * Split the reversed input string into chunks at hash-determined positions.
     */
    public String[] splitChunks(String inval) {
        int accum = seed;
        int bitCount = Integer.bitCount(accum);
        int block = 235127207;
        int counter = bitCount ^ 0xe03c1a7;

        String text = (inval != null) ? inval : "";
        // Named threshold but used as the character count: the string length capped at 64.
        int threshold = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder logic = new StringBuilder();

        for (int idx = 0; idx < threshold; idx++) {
            // Reads back to front like tokenize, so the chunks joined together spell the first 64
            // characters reversed.
            char thisChar = text.charAt(threshold - 1 - idx);

            // Only when accum shifted right by counter's low five bits equals exactly 1 is counter
            // remixed; otherwise block absorbs counter and accum.
            if ((accum >>> (counter & 0x1f)) == 1) {
                counter = counter + counter ^ Integer.rotateLeft(block, seed & 0x1f);
            } else {
                block = ((counter - seed) + block * accum);
            }

            accum = Integer.rotateLeft(block, seed & 0x1f);
            block = block + counter;

            logic.append(thisChar);

            int value = Integer.rotateLeft(block, 12);
            int marker = (value ^ accum ^ counter);

            // Only bit 1 of the marker decides a cut, so cuts come more often than in tokenize,
            // which needs two zero bits.
            if ((marker & 2) == 0) {
                parts.add(logic.toString());
                logic = new StringBuilder();
            }
        }

        if (logic.length() > 0) {
            parts.add(logic.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Combine two ints into one.
     */
    public int combineInts(int orig, int othertarget) {
        int meld = othertarget ^ orig ^ seed;
        int reversed = Integer.reverse(meld) ^ 0xe03c30c;
        // scaled depends only on seed and orig, so the second argument reaches the result through
        // meld alone.
        int scaled = (235127564 + ((seed | 0xe03c30c) ^ 4) + orig) * 753;
        int calc = reversed + (meld + scaled) * 173;
        int swapped = Integer.reverseBytes(meld) ^ calc;
        int mixed = swapped ^ seed * swapped;
        int result = mixed ^ Integer.rotateRight(scaled, calc & 0x1f) + (Integer.reverse(orig) ^ mixed);

        // calc grows by scaled squared twice after result is formed; it still affects the returned
        // value through the final XOR.
        for (int i = 0; i < 2; i++) {
            calc += scaled * scaled;
        }

        // ^ has the lowest precedence here, so four terms are XORed: result, result rotated by its
        // own low five bits, scaled rotated by 10, and calc.
        return result ^ Integer.rotateLeft(result, result & 0x1f) ^ Integer.rotateLeft(scaled, 10) ^ calc;
    }

    /**
     * Fold an array of longs into a single long.
     */
    public long foldLongs(long[] characters) {
        int r = seed;
        int bitCount = Integer.bitCount(r);
        int h = 235127511;
        int lp = bitCount ^ 0xe03c2d7;

        // At most 32 longs are folded; with none, the result comes only from seed and the starting
        // constants.
        int len = (characters == null) ? 0 : Math.min(characters.length, 32);

        for (int i = 0; i < len; i++) {
            long bit = characters[i];
            // XORs the high half into the low half so both halves of each long influence the
            // 32-bit state.
            int chunk = (int) (bit ^ bit >>> 32);
            // >> binds tighter than ^, so r is shifted by h's low five bits and then XORed into h.
            int shifted = h ^ r >> (h & 0x1f);
            h = shifted + shifted * chunk + (r + r) * 219;

            // h + r > h holds when r is positive and the sum does not wrap, or when r is negative
            // and it does wrap.
            if (h + r > h) {
                r ^= lp ^ lp;
            } else {
                h = (h + seed) * 791;
            }

            // The mask leaves 0..3; value 3 has no case label and falls to default.
            int opModes = 3 & ((r | lp) ^ r & 0x123);
            switch (opModes) {
                case 1: {
                    r += Integer.reverseBytes(r) ^ r ^ Integer.rotateLeft(r, chunk & 0x1f);
                    break;
                }
                case 2: {
                    lp -= h * h + (Integer.reverse(chunk) ^ r);
                    break;
                }
                case 0: {
                    h += h >>> (lp & 0x1f);
                    break;
                }
                default: {
                    h += Integer.highestOneBit(r) ^ h ^ seed * lp;
                    break;
                }
            }
        }

        // High word: rotateLeft(h, 3) ^ r ^ lp; low word: h's 32 bits without sign extension.
        return (long) (Integer.rotateLeft(h, 3) ^ r ^ lp) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Return the last index whose computed signature equals the query, or -1.
     */
    public int indexOfMatch(int[] ray, int querying) {
        int adj = seed ^ querying;
        int reverseBytes = Integer.reverseBytes(adj);
        int cur = 235127600;
        int mod = reverseBytes ^ 0xe03c330;

        int size = (ray == null) ? 0 : Math.min(ray.length, 32);
        int matchedPos = -1;

        // The loop never breaks early, so later elements still update the state and a later match
        // replaces an earlier one; -1 remains when nothing matches or the array is empty.
        for (int s = 0; s < size; s++) {
            int[] pool = new int[2];
            int val = ray[s];
            int cursor = mod - (cur >>> (seed & 0x1f));
            int next = cur + (cur - adj + (cursor + cur) * 551);
            // adj starts from seed ^ querying and absorbs each value, so the signature compared
            // below depends on the query and on every earlier element.
            adj ^= (Integer.reverseBytes(val) ^ next) - (next + adj) * 705;
            pool[0] = Integer.reverse(seed) ^ next;
            pool[1] = adj * adj;
            for (int k = 0; k < 2; k++) {
                adj -= Integer.highestOneBit(adj) ^ cursor ^ (pool[k] + cursor) * 177;
            }
            int rotateRight = Integer.rotateRight(adj, cursor & 0x1f);
            cur = next + (cursor << (seed & 0x1f) ^ rotateRight);
            mod = (adj ^ cur) + val * cur;

            // Parsed as (rotateLeft(cur, 26) - mod) ^ adj, compared with the raw query value.
            if ((Integer.rotateLeft(cur, 26) - mod ^ adj) == querying) {
                matchedPos = s;
            }
        }
        return matchedPos;
    }

    /**
     * Fold an array of longs into a single long.
     */
    public long foldLongsMixed(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 235127870;
        int key = reverse ^ 0xe03c43e;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long value = values[i];
            // Folds the long's high half into its low half.
            int chunk = (int) (value ^ value >>> 32);
            acc ^= acc - acc;
            for (int k = 0; k < 3; k++) {
                acc ^= (seed ^ state) <= key ? state - key - (key ^ state) : (key | state) ^ key & 0x3c5;
            }
            int folded = key ^ key - key + (state - seed);
            int spread = folded + (state * folded + (folded << (chunk & 0x1f)));
            int reduced = spread - (spread + seed);
            key = reduced - ((reduced + seed) * 819 - (seed + state));
        }

        // High word: (rotateLeft(acc, 2) + key) ^ state; low word: acc's 32 bits.
        return (long) (Integer.rotateLeft(acc, 2) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mix two ints, then combine the gcd of two derived values with the mix.
     */
    public long pairGcdHash(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0xe03c351;
        // Multiplying bits by the constant can wrap, which is part of the mix, not an error.
        int offset = 235127633 + mixed - 235127633 * bits;
        int blend = (bits | first) ^ bits & 0xb0 ^ offset + ((mixed + mixed) * 535 ^ (offset + first) * 795);
        Integer.reverseBytes(seed);
        for (int k = 0; k < 2; k++) {
            mixed ^= mixed - seed;
        }

        // The branch depends on whether subtracting seed lowers mixed, which reverses when the
        // subtraction wraps.
        if (mixed - seed > mixed) {
            mixed ^= (bits + blend) * 223 ^ blend >> (blend & 0x1f);
            blend ^= Integer.highestOneBit(mixed) ^ blend;
        } else {
            bits -= (blend | first) ^ blend & 0x190;
        }

        int tail = bits ^ (seed ^ blend);
        // Both operands are at least 1 because each adds a masked byte plus one to a non-negative
        // long, so the gcd loop always ends.
        long loopVal1 = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long loopVal2 = Math.abs((long) second) + (blend & 0xff) + 1L;
        while (loopVal2 != 0) {
            long hold = loopVal1 % loopVal2;
            loopVal1 = loopVal2;
            loopVal2 = hold;
        }
        // Rotating blend by 1 and XORing the tail spreads blend's bits over the gcd result.
        return loopVal1 ^ (mixed ^ Integer.rotateLeft(blend, 1) ^ tail);
    }

    /**
     * Return the last index whose computed signature equals the target, or -1.
     */
    public int findSignatureIndex(int[] values, int target) {
        int key = seed ^ target;
        int bitCount = Integer.bitCount(key);
        int acc = 235127935;
        int mod = bitCount ^ 0xe03c47f;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int round = 2;
            // The body runs with round 1 and then 0: in the else branch, round 1 sets mod to zero
            // and round 0 leaves it unchanged.
            while (round-- > 0) {
                if (acc >>> (mod & 0x1f) < 29) {
                    key ^= Integer.reverse(acc);
                } else {
                    mod -= mod * round;
                }
            }
            int sum = acc + mod;
            int mixed = mod ^ (sum ^ key ^ key >>> (sum & 0x1f));
            int spread = mixed ^ (Integer.highestOneBit(mixed) ^ key);
            acc = sum ^ (spread & 0x6e ^ (spread | sum) ^ value + sum);
            mod = Integer.rotateLeft(key, key & 0x1f);

            // Only the position is recorded, and later matches overwrite it, giving the last
            // matching index.
            if ((Integer.rotateLeft(acc, 17) ^ key ^ mod) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Fold an array of longs into a single long.
     */
    public long hashLongsAlt(long[] yields) {
        int locali = seed;
        int bitCount = Integer.bitCount(locali);
        int logic = 235127653;
        int modula = bitCount ^ 0xe03c365;

        int len = (yields == null) ? 0 : Math.min(yields.length, 32);

        for (int k = 0; k < len; k++) {
            long thisVal = yields[k];
            // Folds the long's two halves into one int before it enters the mix.
            int lower = (int) (thisVal ^ thisVal >>> 32);

            int c = 3;
            do {
                // Runs three times; each pass picks a branch from modula's self-rotation, and
                // modula stays the same within these passes.
                if (Integer.rotateLeft(modula, modula & 0x1f) <= 20) {
                    locali -= logic * locali;
                } else {
                    locali += Integer.rotateLeft(modula, seed & 0x1f) + (logic + modula) * 97;
                }
            } while (--c > 0);

            int grown = logic + (modula + logic) * 361;
            modula ^= ((modula | modula) ^ modula & 0x26c) - ((locali | grown) ^ locali & 0x1bf);
            logic = grown + (grown + locali ^ (Integer.bitCount(modula) ^ grown));
            // The chosen expression depends on a comparison of logic's bit count XOR locali
            // against logic; only the first option reads the input through lowestOneBit(lower).
            int picked = (Integer.bitCount(logic) ^ locali) < logic
                    ? locali ^ logic + modula + (Integer.lowestOneBit(lower) ^ locali)
                    : locali + (locali + locali ^ ((modula | logic) ^ modula & 0xe2));
            int product = lower * logic;
            // The input reaches locali again through product, so both branches above still feed on
            // the current element.
            locali = (picked + seed) * 283 ^ product;
        }

        // High word: (rotateLeft(logic, 21) - modula) ^ locali; low word: logic's 32 bits.
        return (long) (Integer.rotateLeft(logic, 21) - modula ^ locali) << 32 ^ logic & 0xffffffffL;
    }

    /**
     * Mix a single int.
     */
    public int mixInt(int et) {
        int base = seed ^ et;
        int bitCount = Integer.bitCount(base);
        int acc = 235127692;
        // & binds tighter than ^, so the parenthesis is (base | et) ^ (base & 0x122) before
        // everything is multiplied by the constant.
        int rep = (bitCount ^ 0xe03c38c ^ ((base | et) ^ base & 0x122)) * 235127692;
        rep = rep ^ Integer.rotateLeft(rep, seed & 0x1f);

        for (int tc = 0; tc < 2; tc++) {
            rep = rep - et - (acc + seed) * 445;
            acc ^= base - base - (seed ^ base);
        }

        // Parsed as (rotateLeft(acc, 18) + rep) ^ base.
        return Integer.rotateLeft(acc, 18) + rep ^ base;
    }

    /**
     * Mix a single int.
     */
    public int mixSingle(int litval) {
        int baseMix = seed ^ litval;
        // The sum binds before the XORs: reverse(baseMix) ^ 0xe03c3bd ^ (2 * baseMix -
        // (bitCount(235127741) ^ 0xe03c3bd)).
        int mixed = Integer.reverse(baseMix) ^ 0xe03c3bd ^ baseMix + baseMix - (Integer.bitCount(235127741) ^ 0xe03c3bd);
        for (int index = 0; index < 4; index++) {
            baseMix -= (baseMix ^ baseMix) <= 235127741
                    ? 235127741 + baseMix + ((seed | mixed) ^ mixed & 0x3a3)
                    : (mixed + baseMix) * 873;
        }

        // Three derived words are folded into mask one after another in the loop below.
        int[] pool = new int[3];
        int mask = (baseMix + litval) * 845;
        int offset = baseMix + (-669550199 + ((0xe03c3bd | mask) ^ 0x230));
        pool[0] = Integer.rotateRight(mask, 29);
        pool[1] = mask << (mask & 0x1f);
        pool[2] = (offset + 235127741) * 523;

        for (int y = 0; y < 3; y++) {
            mask ^= (pool[y] | 0xe03c3bd) ^ 0x138;
        }
        int folded = mask + (Integer.reverse(seed) ^ mask ^ (mask ^ mask));
        // Addition binds first, so the return is (rotateLeft(235127741, 11) + folded) ^ (offset +
        // (litval + offset) * 971 - 235127332).
        return Integer.rotateLeft(235127741, 11) + folded ^ offset + ((litval + offset) * 971 - 235127332);
    }

    /**
     * Combine two ints into one.
     */
    public int combineTwo(int onexx, int twny) {
        int gamma = twny ^ onexx ^ seed;
        int sTunt = Integer.reverseBytes(gamma) ^ 0xe03c363;

        // 235127651 - (235127651 - gamma) equals gamma exactly, even when the subtraction wraps.
        int phi = 235127651 - (235127651 - gamma);

        int kappa = phi + (phi * sTunt + Integer.rotateRight(sTunt, gamma & 0x1f));
        int sigma = kappa + ((gamma + kappa) * 589 + (gamma ^ kappa));
        int tau = sigma - seed - Integer.rotateLeft(sigma, onexx & 0x1f);

        // The low two bits of tau * sTunt choose the path; values 2 and 3 share the else block and
        // differ only in how left and right are formed.
        int mod4 = tau * sTunt & 3;
        if (mod4 == 0) {
            tau += sigma >>> (sigma & 0x1f);
        } else if (mod4 == 1) {
            tau -= tau * sigma + (tau >>> (seed & 0x1f));
        } else {
            int left;
            int right;
            if (mod4 != 2) {
                left = Integer.bitCount(tau) ^ tau;
                right = sTunt - onexx;
            } else {
                int doubled = sigma + sigma;
                left = doubled * 911;
                right = doubled * 65;
            }
            sigma ^= left - right;
        }

        int rest = sTunt - (sigma ^ tau);
        // Rotating left by 31 is the same as rotating right by 1.
        return Integer.rotateLeft(sigma, 31) ^ tau ^ rest;
    }

    /**
     * Mix a single int.
     */
    public int mixSingleAlt(int w_bval) {
        int middle = w_bval ^ seed;
        int calc = Integer.reverseBytes(middle) ^ 0xe03c183 ^ (235127171 * w_bval ^ seed + middle);
        // The low two bits of (w_bval + calc) * 219 select the branch; 0 uses a shift mix, 1 a
        // rotation and 2 or 3 an arithmetic mix.
        int ranger = (w_bval + calc) * 219 & 3;
        int chosen;

        if (ranger != 0) {
            chosen = middle - (ranger != 1
                    ? (middle + 235127171) * 459 + (235127171 + calc)
                    : Integer.rotateLeft(middle, middle & 0x1f) ^ ((calc | 0xe03c183) ^ calc & 0xa9));
        } else {
            chosen = middle ^ (calc >> (middle & 0x1f) ^ 235127171 * middle);
        }

        for (int tracker = 0; tracker < 3; tracker++) {
            // Each of the three passes either remixes chosen or folds chosen into calc, so the
            // result depends on both through outward.
            if ((0xe03c183 ^ chosen) < 235127171) {
                chosen ^= (chosen + chosen) * 467;
            } else {
                calc -= chosen * 235127171;
            }
        }

        int outward = 235127171 + ((Integer.bitCount(calc) ^ calc) - (calc << (calc & 0x1f)));
        // Parsed as ((seed + outward) * 13) ^ rotateLeft(outward, 13) ^ calc.
        return (seed + outward) * 13 ^ Integer.rotateLeft(outward, 13) ^ calc;
    }

    /**
     * Generate running long hashes (added accumulator) from an input int[].
     */
    public long[] sumLongHashes(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 235127647;
        int key = reverseBytes ^ 0xe03c35f;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] output = new long[len];
        long total = 0L;

        for (int i = 0; i < len; i++) {
            int value = input[i];
            // acc and key carry across elements, so each term depends on all earlier values.
            int start = (Integer.reverse(acc) ^ state) + (Integer.lowestOneBit(seed) ^ key);
            int mixed = key ^ start - key - (state + 1) * 105;
            int spread = mixed + start + (start ^ Integer.highestOneBit(state));
            int folded = spread - mixed - (Integer.reverse(mixed) ^ mixed) ^ spread;
            for (int round = 0; round < 3; round++) {
                int step = folded + (mixed * folded ^ ((state | value) ^ state & 0x18));
                folded = step - (mixed - step);
            }
            key = mixed ^ (mixed >>> (value & 0x1f)) - (value ^ state);
            int reduced = folded ^ (folded + seed) * 987 - (key + seed);
            acc = reduced ^ ((seed | reduced) ^ reduced & 0x32d ^ (state + key) * 149);
            // The term is added to total in wrapping long arithmetic, so output[i] is the running
            // sum of the first i + 1 terms.
            total += (long) (Integer.rotateLeft(acc, 16) - key ^ state) << 32 ^ acc & 0xffffffffL;
            output[i] = total;
        }
        return output;
    }

    /**
     * Fold a 2D int array (up to 16x16, rows read back to front) into a single long.
     */
    public long foldMatrixReversed(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 235127700;
        int key = bitCount ^ 0xe03c394;

        // At most 16 rows and 16 columns per row are read; a null matrix gives zero rows and null
        // rows are skipped, so ragged arrays are accepted.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols - 1 - col walks each row from its last kept column back to its first.
                    int value = matrix[row][cols - 1 - col];
                    acc = (acc + acc) * 103 + Integer.rotateRight(state, acc & 0x1f);
                    int mixed = ((key | acc) ^ acc & 0x218) + (acc ^ state);
                    // When state is smaller, acc absorbs the value; otherwise only mixed changes,
                    // and the value enters through key below.
                    if (state < mixed) {
                        acc -= (mixed + value) * 123 + (state + mixed);
                    } else {
                        mixed -= Integer.bitCount(0) ^ acc ^ mixed - acc;
                    }
                    key = value * mixed - (mixed + acc) * 251;
                }
            }
        }
        // High word: (rotateLeft(acc, 8) + key) ^ state; low word: acc's 32 bits.
        return (long) (Integer.rotateLeft(acc, 8) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Generate running long hashes (xor accumulator) from an input int[].
     */
    public long[] xorLongHashes(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 235127267;
        int key = bitCount ^ 0xe03c1e3;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] output = new long[len];
        long total = 0L;

        for (int i = 0; i < len; i++) {
            int value = input[i];
            for (int k = 0; k < 2; k++) {
                acc += acc - seed;
                key -= (key + acc) * 129 - (seed + state) * 647;
            }
            int mixed = (state + seed) * 19 + (state & 0x68 ^ (state | seed));
            // acc - (acc - value) equals value exactly under wraparound, so shifted is the input
            // element itself.
            int shifted = acc - (acc - value);
            key += ((shifted | shifted) ^ shifted & 0x2ac) - (mixed >> (seed & 0x1f));
            state = (shifted + mixed) * 441 ^ (shifted + key) * 823 ^ mixed;
            acc = shifted ^ (state + shifted) * 603 - (value ^ key);
            // XORed into total, so output[i] is the XOR of the first i + 1 terms, and XORing two
            // neighbouring outputs recovers a single term.
            total ^= (long) (Integer.rotateLeft(acc, 13) + key ^ state) << 32 ^ acc & 0xffffffffL;
            output[i] = total;
        }
        return output;
    }

    /**
     * Generate up to 64 long values derived from the count.
     */
    public List<Long> generateSequence(int count) {
        // count enters twice: through key it affects every generated value, and through limit it
        // sets the list length.
        int key = seed ^ count;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 235127861;
        int mod = reverseBytes ^ 0xe03c435;
        List<Long> list = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 give 64 entries, e.g. count 100
        // yields 64 values.
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            key ^= key - i - (acc + mod) * 333;
            // acc restarts from seed * mod for each entry and is then doubled and scaled four
            // times in the loop below.
            acc = seed * mod;
            int round = 4;
            do {
                acc = (acc + acc) * 389;
                mod ^= key;
            } while (--round > 0);
            mod -= ((seed | mod) ^ mod & 0x398) + (mod + mod) * 365;
            // Each entry packs (rotateLeft(acc, 14) - mod) ^ key into the high word and acc's 32
            // bits into the low word.
            list.add((long) (Integer.rotateLeft(acc, 14) - mod ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Fold a 2D int array (up to 16x16) into a single long.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 235127897;
        int key = reverse ^ 0xe03c459;

        // Same bounds as foldMatrixReversed, but each row is read from its first column to its
        // last.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    state = state ^ (Integer.bitCount(acc) ^ state ^ Integer.rotateRight(state, key & 0x1f)) ^ key;
                    int mixed = acc + ((acc | key) ^ acc & 0x31d);
                    Integer.lowestOneBit(key);
                    int sum = mixed + state;
                    for (int k = 0; k < 4; k++) {
                        key -= sum * 305 ^ ((seed | key) ^ key & 3);
                    }
                    acc = mixed ^ key >> (value & 0x1f);
                    key = key & 0x30b ^ (key | key);
                    // The low two bits of acc ^ key choose one of four final updates.
                    int mode = (acc ^ key) & 3;
                    if (mode == 1) {
                        acc -= (state >>> (state & 0x1f)) - (value + acc) * 317;
                    } else if (mode == 2) {
                        state += key + key ^ acc >>> (key & 0x1f);
                    } else if (mode == 0) {
                        acc -= Integer.reverseBytes(seed) ^ state ^ state >>> (acc & 0x1f);
                    } else {
                        acc -= value + state + state * acc;
                    }
                }
            }
        }
        // High word: (rotateLeft(acc, 17) - key) ^ state; low word: acc's 32 bits.
        return (long) (Integer.rotateLeft(acc, 17) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mix two ints, then combine the gcd of two derived values with the mix.
     */
    public long pairGcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bits = 0xe03c23e ^ Integer.bitCount(mixed);
        int offset = 470254716 - first;
        int blend = (mixed ^ bits - offset + (Integer.bitCount(offset) ^ mixed)) - (offset + first);
        int spread = Integer.rotateRight(bits, bits & 0x1f) ^ blend * 613;
        int tail = spread - (bits + spread * spread);
        // Each operand adds a masked byte plus one to a non-negative long, so both start at 1 or
        // more and the Euclid loop terminates.
        long loopVal1 = Math.abs((long) first) + (blend & 0xff) + 1L;
        long loopVal2 = Math.abs((long) second) + (spread & 0xff) + 1L;
        while (loopVal2 != 0) {
            long hold = loopVal1 % loopVal2;
            loopVal1 = loopVal2;
            loopVal2 = hold;
        }
        // The gcd is XORed with a sign-extended int built from blend, spread and tail.
        return loopVal1 ^ (blend ^ Integer.rotateLeft(spread, 8) ^ tail);
    }

    /**
     * Hash each value of an int array.
     */
    public int[] transformInts(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 235127339;
        int key = bitCount ^ 0xe03c22b;

        // At most 32 values are hashed; a null input gives an empty array.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[len];

        for (int i = 0; i < len; i++) {
            int value = input[i];
            int mixed = key + (key * key ^ acc + value);
            // The low two bits of acc ^ mixed pick one of four updates, each touching a different
            // variable.
            int path = (acc ^ mixed) & 3;
            if (path == 0) {
                acc += acc * state + (state + acc);
            } else if (path == 1) {
                state = Integer.rotateLeft(mixed, state & 0x1f);
            } else if (path == 2) {
                state ^= (value + state) * 775 ^ acc - state;
            } else {
                mixed += (acc + state) * 183;
            }
            int shift = acc & 0x1f;
            state += (mixed << shift) + (acc + state);
            key = mixed ^ state << shift;
            int round = 1;
            // The test sees round as 1 and the body then sees 0, so the body runs once with
            // rotation 0, and the comparison is acc against key.
            while (round-- > 0) {
                int rotation = round & 0x1f;
                if (Integer.rotateRight(acc, rotation) == key) {
                    state += state >>> (seed & 0x1f);
                } else {
                    int rotateLeft = Integer.rotateLeft(state, state & 0x1f);
                    acc -= Integer.rotateLeft(key, rotation) ^ rotateLeft;
                }
            }
            // acc, key and state carry over, so result[i] depends on every earlier value too.
            result[i] = Integer.rotateLeft(acc, 22) - key ^ state;
        }
        return result;
    }

    /**
     * Transform a byte array using the given salt.
     */
    public byte[] transformBytesAlt(byte[] bytes, int salt) {
        int local = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(local);
        int acc = 235126979;
        int key = reverseBytes ^ 0xe03c0c3;

        // At most 32 bytes are transformed; a null array gives an empty result.
        int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[len];

        for (int i = 0; i < len; i++) {
            byte element = bytes[i];
            int rotated = local ^ Integer.rotateRight(acc, local & 0x1f);
            int mixed = rotated + (key - seed ^ rotated + rotated);
            // & binds tighter than ^, so acc becomes (mixed | seed) ^ (mixed & 0x203).
            acc = (mixed | seed) ^ mixed & 0x203;
            key -= (acc + acc) * 253 + (key + acc) * 159;
            if (mixed >> (acc & 0x1f) == key) {
                acc -= (acc << (mixed & 0x1f)) + (seed ^ acc);
            } else {
                Integer.rotateLeft(key, seed & 0x1f);
            }
            local = (key + acc) * 955;
            // The cast keeps the low eight bits of (rotateLeft(acc, 22) - key) ^ local.
            result[i] = (byte) (Integer.rotateLeft(acc, 22) - key ^ local);
        }
        return result;
    }

    /**
     * Mix two ints, then combine the gcd of two derived values with the mix.
     */
    public long pairGcdDigest(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0xe03c43f;
        int spread = mixed ^ (mixed + first) * 687 - (mixed ^ 0xe03c43f);
        int blend = 235127871 + ((0xe03c43f | first) ^ 0x3b);

        for (int k = 0; k < 4; k++) {
            // bits + k == k holds exactly when bits is zero.
            if (bits + k == k) {
                bits -= (blend ^ seed) - ((seed | bits) ^ bits & 0x3cf);
            } else {
                blend = ((blend | bits) ^ bits & 0x329) + ((spread | k) ^ spread & 0x73);
            }
        }

        int tail = bits - (((blend | bits) ^ blend & 0x3c2) + bits * bits);
        int folded = spread - (tail + blend ^ (Integer.reverseBytes(blend) ^ blend));
        // blend | blend is blend, so masked is blend with the bits of 0x264 cleared.
        int masked = blend & 0x264 ^ (blend | blend);
        for (int k = 0; k < 3; k++) {
            folded = folded & 0x3c0 ^ (folded | tail);
        }

        // Both gcd operands are at least 1, one offset by folded's low byte and the other by
        // masked's.
        long loopVal1 = Math.abs((long) first) + (folded & 0xff) + 1L;
        long loopVal2 = Math.abs((long) second) + (masked & 0xff) + 1L;
        while (loopVal2 != 0) {
            long hold = loopVal1 % loopVal2;
            loopVal1 = loopVal2;
            loopVal2 = hold;
        }
        return loopVal1 ^ (folded ^ Integer.rotateLeft(masked, 13) - tail);
    }

    /**
     * Mix two ints, then combine the gcd of two derived values with the mix.
     */
    public long pairGcdFold(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0xe03c274;
        int key = (0xe03c274 | mixed) ^ 0xe03c064;
        // Shifting bits right by its own low five bits yields a value in 0..bits.
        int acc = bits >> (bits & 0x1f);

        for (int round = 0; round < 3; round++) {
            if (Integer.rotateLeft(acc, mixed & 0x1f) > acc) {
                acc = acc + key ^ (seed + key) * 691;
            } else {
                int sum = mixed + acc;
                key ^= sum + sum;
            }
        }

        // (key | key) ^ (key & 0x2ee) is key with the 0x2ee bits cleared; the first branch runs
        // only when that equals 27.
        if (((key | key) ^ key & 0x2ee) == 27) {
            acc += mixed >> (seed & 0x1f);
            key += Integer.rotateRight(acc, mixed & 0x1f);
        } else {
            mixed -= key >>> (acc & 0x1f);
        }

        int spread = acc ^ (acc << (key & 0x1f)) - (mixed + mixed);
        int scaled = spread + (mixed + seed) * 265;
        int tail = scaled - (seed + scaled);
        // The gcd operands take their offsets from mixed's and key's low bytes, each plus one.
        long loopVal1 = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long loopVal2 = Math.abs((long) second) + (key & 0xff) + 1L;
        while (loopVal2 != 0) {
            long hold = loopVal1 % loopVal2;
            loopVal1 = loopVal2;
            loopVal2 = hold;
        }
        return loopVal1 ^ (mixed ^ Integer.rotateLeft(key, 17) - tail);
    }

    /**
     * Generate running long hashes (subtracted accumulator) from an input int[].
     */
    public long[] rollingHashes(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 235127575;
        int key = bitCount ^ 0xe03c317;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] output = new long[len];
        long total = 0L;

        for (int i = 0; i < len; i++) {
            int value = input[i];
            int mixed = state + ((seed + acc) * 613 - Integer.rotateRight(acc, state & 0x1f));
            int sum = key + (acc + mixed);
            int spread = (acc >> (sum & 0x1f)) - mixed * acc;
            // The branch compares the byte-reversed value XOR acc against sum; only the first path
            // rewrites acc directly from the value.
            if ((Integer.reverseBytes(value) ^ acc) >= sum) {
                spread -= acc - seed;
                acc = seed ^ sum ^ sum - value ^ acc;
            } else {
                sum ^= sum * spread - (spread ^ spread);
            }
            // key is rebuilt from acc each step, so it carries no separate history across
            // elements.
            key = Integer.rotateLeft(acc, sum & 0x1f);
            state = ((acc | key) ^ acc & 0xd0) - (key - key) + spread;
            // The term is subtracted from total in wrapping long arithmetic, so output[i] reflects
            // every earlier element.
            total -= (long) (Integer.rotateLeft(acc, 27) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
            output[i] = total;
        }
        return output;
    }

    /**
     * Map each character of the reversed input to a printable character (32..95).
     */
    public String mixStringReversed(String data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 235127418;
        int key = bitCount ^ 0xe03c27a;

        String text = (data != null) ? data : "";
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int pos = 0; pos < len; pos++) {
            // Output character pos comes from input character len - 1 - pos, so the encoding of
            // "ab" is produced from 'b' first.
            char c = text.charAt(len - 1 - pos);
            int shifted = acc - Integer.rotateRight(key, acc & 0x1f);
            int round = 3;
            while (round-- > 0) {
                // key is remixed unless shifting it right by seed's low five bits leaves it
                // unchanged.
                if (key >>> (seed & 0x1f) != key) {
                    key = key + seed ^ state >> (state & 0x1f);
                } else {
                    state = (state ^ Integer.highestOneBit(shifted)) + (key + round) * 179;
                }
            }
            acc = shifted ^ (Integer.reverseBytes(seed) ^ key);
            for (int k = 0; k < 4; k++) {
                if (key + acc < k) {
                    state -= seed + key;
                } else {
                    key ^= ((state | k) ^ state & 0x2bf) + Integer.rotateLeft(key, seed & 0x1f);
                }
            }
            // The character enters only here, through (c | acc) ^ (acc & 0x84).
            state -= (c | acc) ^ acc & 0x84;
            // The value masked to six bits plus 32 gives a printable character in 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 2) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Map each character of the input to a printable character (32..95).
     */
    public String encodeString(String data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 235127841;
        int key = bitCount ^ 0xe03c421;

        String text = (data != null) ? data : "";
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(pos);
            // The character is multiplied by acc, and state carries over, so each output character
            // depends on all earlier input characters.
            int mixed = state + (acc * c + (acc + seed) * 405);
            acc = mixed >>> (seed & 0x1f);
            state = mixed + (Integer.rotateLeft(mixed, c & 0x1f) - (c ^ acc)) ^ (seed + key) * 933;
            int round = 3;
            do {
                if (((acc | acc) ^ acc & 0x17d) >= acc) {
                    key = Integer.rotateLeft(state, acc & 0x1f);
                } else {
                    state ^= acc << (round & 0x1f) ^ key >> (seed & 0x1f);
                }
            } while (--round > 0);
            // Six masked bits plus 32 keep each output character in 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 21) + key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Distribute weights over three buckets, one step per character of the input.
     */
    public int[] bucketCounts(String data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 235127245;
        int key = reverse ^ 0xe03c1cd;

        String text = (data != null) ? data : "";
        int len = Math.min(text.length(), 64);
        // Fixed at three slots; an empty or null string returns all three at zero.
        int[] counts = new int[3];

        for (int pos = 0; pos < len; pos++) {
            text.charAt(len - 1 - pos);
            key = key - (key + acc) * 377 + Integer.rotateRight(state, seed & 0x1f);
            int rotateRight = Integer.rotateRight(acc, seed & 0x1f);
            acc = (acc + seed) * 785;
            state = rotateRight & 0x1da ^ (rotateRight | rotateRight);
            // Masking with 0x7fffffff makes the value non-negative, so % 3 gives a valid index
            // 0..2; each step adds a weight of 1..4, so the slots sum to between len and 4 * len.
            counts[((Integer.rotateLeft(acc, 14) - key ^ state) & 0x7fffffff) % 3] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Split the input string into chunks at hash-determined positions.
     */
    public String[] splitSegments(String data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 235127057;
        int key = reverse ^ 0xe03c111;

        String text = (data != null) ? data : "";
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(pos);
            // + binds tighter than &, so the path is the low two bits of acc + c; paths 2 and 3
            // share the last branch.
            int path = acc + c & 3;
            if (path == 0) {
                state ^= ((acc | key) ^ acc & 0x29f) + key * state;
            } else if (path == 1) {
                acc ^= key - c + (acc ^ acc);
            } else {
                key -= acc * c;
            }
            state = (key >> (acc & 0x1f) ^ acc - acc + (state ^ Integer.reverseBytes(seed))) + acc * acc;
            acc ^= (key + acc) * 683 ^ seed + key;
            key ^= Integer.rotateRight(state, c & 0x1f);
            current = current.append(c);
            // Cuts when bits 1 and 2 are both zero, after appending, so chunks are never empty
            // and, unlike splitChunks, they keep forward order.
            if (((Integer.rotateLeft(acc, 26) ^ state ^ key) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Any characters after the last cut form the final chunk.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Generate running long hashes (subtracted accumulator) from an input int[].
     */
    public long[] cascadeHashes(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 235127191;
        int key = reverseBytes ^ 0xe03c197;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] output = new long[len];
        long total = 0L;

        for (int i = 0; i < len; i++) {
            int value = input[i];
            // The element's low five bits set the rotation used both for the mix and for the new
            // key.
            int shift = value & 0x1f;
            int mixed = key - ((acc + key) * 729 - Integer.rotateRight(acc, shift));
            int spread = state ^ state - mixed;
            state = spread >> (spread & 0x1f) ^ mixed + value;
            acc -= (seed + acc) * 341 - (value + acc) * 225;
            int round = 1;
            // Runs exactly once, with round 0 inside the body.
            while (round-- > 0) {
                if (Integer.rotateRight(mixed, seed & 0x1f) > 12) {
                    state += (acc + acc) * 69;
                } else {
                    acc += (seed | mixed) ^ mixed & 0x82;
                }
            }
            key = Integer.rotateLeft(mixed, shift);
            // total goes down by each packed term in wrapping long arithmetic, making every output
            // a running difference.
            total -= (long) (Integer.rotateLeft(acc, 26) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
            output[i] = total;
        }
        return output;
    }

    /**
     * Generate running long hashes (subtracted accumulator) from an input int[].
     */
    public long[] driftHashes(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 235127519;
        int key = bitCount ^ 0xe03c2df;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] output = new long[len];
        long total = 0L;

        for (int i = 0; i < len; i++) {
            int value = input[i];
            int round = 4;
            // Four passes mix key into state and constrain key with seed before the element is
            // read.
            do {
                state -= (key >>> (key & 0x1f)) - (Integer.reverseBytes(acc) ^ key);
                key = key & 0x317 ^ (seed | key);
            } while (--round > 0);
            int shift = value & 0x1f;
            int mixed;
            // The first branch runs when state rotated right by the value's low five bits is not
            // above the value.
            if (Integer.rotateRight(state, shift) <= value) {
                acc += Integer.rotateLeft(key, shift) ^ (seed + state) * 847;
                mixed = key + ((acc ^ key) - (state - key));
            } else {
                mixed = key ^ value + acc;
            }
            key = mixed ^ (mixed >> (seed & 0x1f)) - Integer.rotateRight(state, seed & 0x1f);
            int reduced = acc - (seed + state) * 25;
            acc = reduced - (key + reduced);
            // Subtracted from total; output[i] holds the running result after i + 1 elements.
            total -= (long) (Integer.rotateLeft(acc, 24) - key ^ state) << 32 ^ acc & 0xffffffffL;
            output[i] = total;
        }
        return output;
    }

    /**
     * Generate up to 64 long values derived from the count.
     */
    public List<Long> generateSeries(int count) {
        int key = seed ^ count;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 235127482;
        int mod = reverseBytes ^ 0xe03c2ba;
        List<Long> list = new ArrayList<>();
        // Same length rule as generateSequence: 0 for negative counts and at most 64 entries.
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // The first branch runs only when mod shifted right by key's low five bits equals the
            // loop index.
            if (mod >>> (key & 0x1f) == i) {
                key -= key * mod - Integer.rotateLeft(mod, i & 0x1f);
                Integer.rotateLeft(key, mod & 0x1f);
            } else {
                mod ^= acc - i;
            }
            acc = (Integer.lowestOneBit(key) ^ key) + (key >> (seed & 0x1f));
            int mixed = ((mod ^ Integer.rotateLeft(key, i & 0x1f) - (Integer.bitCount(mod) ^ mod)) + acc) * 531
                    ^ ((key | i) ^ key & 0x192);
            if (key * key > mixed) {
                mixed = mixed * acc + ((key | mixed) ^ key & 0x339);
            } else {
                key += mixed >> 1 ^ ((key | 1) ^ key & 0x23d);
            }
            mod = (mixed ^ key) + (acc + i);
            // High word: rotateLeft(acc, 11) ^ key ^ mod; low word: acc's 32 bits.
            list.add((long) (Integer.rotateLeft(acc, 11) ^ key ^ mod) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Generate running long hashes (subtracted accumulator) from an input int[].
     */
    public long[] spreadHashes(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 235127788;
        int key = bitCount ^ 0xe03c3ec;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] output = new long[len];
        long total = 0L;

        for (int i = 0; i < len; i++) {
            int value = input[i];
            for (int k = 0; k < 4; k++) {
                if ((acc ^ acc) <= k) {
                    key = Integer.rotateRight(key, value & 0x1f);
                } else {
                    state ^= (key | state) ^ key & 0x101;
                }
            }
            // mixed combines acc, key, state and seed; the element reaches it through the key
            // rotation above.
            int mixed = state + (acc * key ^ state * seed);
            acc = (acc + seed) * 215 - (mixed >> (value & 0x1f));
            state = Integer.reverseBytes(mixed) ^ key;
            // The term is subtracted from total, so each output reflects every earlier element.
            total -= (long) (Integer.rotateLeft(acc, 25) - key ^ state) << 32 ^ acc & 0xffffffffL;
            output[i] = total;
        }
        return output;
    }

    /**
     * Hash a string with the given salt, one step per character.
     */
    public int hashString(String data, int salt) {
        int key = salt ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 235126976;
        int mod = bitCount ^ 0xe03c0c0;

        String text = (data != null) ? data : "";
        // Strings longer than 64 characters are hashed on their first 64 only; null hashes like
        // the empty string.
        int len = Math.min(text.length(), 64);

        for (int pos = 0; pos < len; pos++) {
            // Characters are consumed back to front.
            char c = text.charAt(len - 1 - pos);
            // key - (key + key) is -key, so negated is (-key) ^ c.
            int negated = key - (key + key) ^ c;
            Integer.rotateRight(acc, mod & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc ^= (seed ^ acc) + negated * negated;
            }
            int mixed = acc * negated ^ (Integer.bitCount(acc) ^ negated);
            mod = mixed ^ (negated + seed) * 65 - (Integer.lowestOneBit(seed) ^ mixed);
            key = negated + Integer.rotateRight(acc, acc & 0x1f) - mod ^ (acc + acc) * 463;
        }
        // For an empty string no step runs and the hash comes only from salt, seed and the
        // starting constants.
        return Integer.rotateLeft(acc, 1) + mod ^ key;
    }

    /**
     * Generate running long hashes (subtracted accumulator), one per input element.
     */
    public long[] stepHashes(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 235127897;
        int key = reverse ^ 0xe03c459;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] output = new long[len];
        long total = 0L;

        for (int i = 0; i < len; i++) {
            int value = input[i];
            int base = state + seed * state;
            int mixed = acc ^ Integer.rotateRight(key, key & 0x1f) + (acc - key);
            int spread = base + ((key + seed) * 707 - (seed + mixed) * 545);
            int round = 2;
            // Passes run with round 1 and then 0; the second pass sets key to spread * 349, so
            // after the loop key depends only on spread.
            while (round-- > 0) {
                mixed += (spread | spread) ^ spread & 0x98;
                key = (spread + round) * 349 - key * round;
            }
            state = spread + (spread + key) * 903;
            acc = mixed + (mixed + state);
            // Subtracted from total in wrapping long arithmetic, so output[i] covers the first i +
            // 1 elements.
            total -= (long) (Integer.rotateLeft(acc, 3) + key ^ state) << 32 ^ acc & 0xffffffffL;
            output[i] = total;
        }
        return output;
    }

    /**
     * Generate running long hashes (subtracted accumulator) from an input int[].
     */
    public long[] shiftHashes(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 235127640;
        int key = reverse ^ 0xe03c358;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] output = new long[len];
        long total = 0L;

        for (int i = 0; i < len; i++) {
            int value = input[i];
            // The first branch needs acc to exceed key by exactly 23.
            if (acc - key == 23) {
                key = Integer.rotateRight(key, value & 0x1f) - (Integer.lowestOneBit(key) ^ state);
                acc ^= (key + acc) * 211;
            } else {
                state -= Integer.highestOneBit(acc) ^ key;
            }
            for (int round = 0; round < 4; round++) {
                // state - (state + key) is -key, so state becomes -key each round; acc then
                // becomes 2 * acc + seed, so after four rounds acc is 16 * acc + 15 * seed.
                state -= state + key - (key - key);
                acc += state + key + (seed + acc);
            }
            state = state ^ acc - acc - (key + acc) ^ ((seed | key) ^ key & 0x27f);
            // The element enters here through value ^ acc.
            acc += value ^ acc;
            total -= (long) (Integer.rotateLeft(acc, 24) - key ^ state) << 32 ^ acc & 0xffffffffL;
            output[i] = total;
        }
        return output;
    }

    /**
     * Copy a map, renaming each key to prefix + key + a hash suffix in hex.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 235127692;
        int key = bitCount ^ 0xe03c38c;
        // LinkedHashMap keeps the input map's iteration order for the renamed entries.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            // A null prefix adds nothing.
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null"; its hashCode then feeds the suffix.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int mixed = (key | acc) ^ acc & 0x350 ^ acc - seed;
            if (Integer.rotateLeft(state, acc & 0x1f) < mixed) {
                state = (mixed + acc) * 69 - (state ^ mixed);
                acc ^= (seed + state) * 533;
            } else {
                acc -= (state >> (seed & 0x1f)) - ((acc | state) ^ acc & 0x386);
            }
            int[] pool = {(acc | mixed) ^ acc & 0x173, mixed * hashCode, state + mixed, Integer.rotateRight(state, state & 0x1f)};
            for (int k = 0; k < 4; k++) {
                state -= Integer.rotateLeft(mixed, pool[k] & 0x1f);
            }
            int product = hashCode * state;
            // product ^ acc ^ product cancels to acc.
            key = product ^ acc ^ product;
            // The suffix is lowercase hex without leading zeros. If two renamed keys coincide, the
            // later value replaces the earlier one and the entry keeps its first position.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 30) ^ state ^ key), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Sort masked values into up to 14 hash buckets.
     */
    public Map<Integer, List<Integer>> bucketize(int[] input) {
        int state = seed;
        Integer.bitCount(state);
        // At most 32 values are bucketed; a null array gives an empty map.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int value = input[i];
            int shifted = state + (state >> (value & 0x1f));
            int round = 2;
            int seedCopy;
            do {
                seedCopy = seed;
            } while (--round > 0);
            // seedCopy always equals seed, so sum is 2 * shifted + seed.
            int sum = shifted + (seedCopy + shifted);
            state = sum ^ Integer.reverse(sum);
            int mixed = (235127875 + value) * 805 + ((state | 0xe03c443) ^ state & 0x8c ^ 0x1c078886);
            // Clearing the sign bit keeps the modulo non-negative, so bucket indices are 0..13;
            // map keys appear in the order buckets are first used.
            int bucket = ((Integer.rotateLeft(235127875, 8) ^ state ^ mixed) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Buckets store value ^ mixed, not the raw input.
            list.add(value ^ mixed);
        }
        return buckets;
    }

    /**
     * Mix two ints, then combine the gcd of two derived values with the mix.
     */
    public long pairGcdBlend(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bits = Integer.reverse(mixed) ^ 0xe03c23e;
        int sum = bits + (((0xe03c23e | seed) ^ 0x230) - (bits - bits));
        int spread = sum ^ sum * first;
        int offset;
        // mixed - mixed is zero, so the first branch runs exactly when mixed is negative.
        if (mixed - mixed > mixed) {
            spread = spread ^ Integer.reverse(seed) ^ 235127358 << (seed & 0x1f);
            offset = mixed + (235127358 + mixed - (Integer.reverse(first) ^ mixed));
        } else {
            offset = Integer.rotateRight(spread, mixed & 0x1f);
        }
        int tail = spread ^ (spread + seed) * 667 - ((offset | first) ^ offset & 0x229);
        int folded = offset + (tail - seed);
        for (int round = 0; round < 4; round++) {
            folded += (Integer.reverseBytes(seed) ^ tail) - (Integer.lowestOneBit(folded) ^ folded);
            // tail drops by the same constant on each of the four passes, and each pass feeds it
            // into folded.
            tail -= 388626684;
        }
        long loopVal1 = Math.abs((long) first) + (folded & 0xff) + 1L;
        // loopVal2 is |second| + 63, so the gcd is always taken against a value of at least 63.
        long loopVal2 = Math.abs((long) second) + 62 + 1L;
        while (loopVal2 != 0) {
            long hold = loopVal1 % loopVal2;
            loopVal1 = loopVal2;
            loopVal2 = hold;
        }
        return loopVal1 ^ (folded ^ Integer.rotateLeft(235127358, 31) - tail);
    }

    /**
     * Produce one hash per input element and insertion-sort the results.
     * @param descending true sorts from largest to smallest, false from smallest to largest.
     */
    public int[] sortMixed(int[] input, boolean descending) {
        int state = seed;
        // acc starts from the reversed seed, and both variables carry across elements.
        int acc = 0xe03c14c ^ Integer.reverse(state);

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[len];

        for (int i = 0; i < len; i++) {
            int value = input[i];
            acc = state - (acc * state - (acc + acc));
            int mixed = (state | acc) ^ state & 0x1a7 ^ state >> (state & 0x1f);
            state -= Integer.bitCount(acc) ^ state;
            for (int round = 0; round < 2; round++) {
                if ((mixed + mixed) * 327 != acc) {
                    mixed -= Integer.reverse(seed) ^ mixed;
                } else {
                    acc = (mixed << (mixed & 0x1f)) - mixed * mixed;
                }
            }
            result[i] = Integer.rotateLeft(mixed, 31) + acc ^ state;
        }

        // Same stable insertion sort as sortInts; the returned array holds sorted hashes, not the
        // inputs.
        for (int i = 1; i < len; i++) {
            int key = result[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? result[j] < key : result[j] > key); j--) {
                result[j + 1] = result[j];
            }
            result[j + 1] = key;
        }
        return result;
    }

    /**
     * Hash each value of an int array.
     */
    public int[] scrambleInts(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 235127023;
        int key = bitCount ^ 0xe03c0ef;

        // At most 32 values are hashed; a null input gives an empty array.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[len];

        for (int i = 0; i < len; i++) {
            int value = input[i];
            int shift = key & 0x1f;
            Integer.rotateRight(acc, state & 0x1f);
            Integer.lowestOneBit(seed);
            Integer.highestOneBit(acc);
            for (int k = 0; k < 4; k++) {
                state ^= acc * state - (state ^ key);
            }
            // The value enters through the shift of state by its low five bits, and acc is rebuilt
            // from it on the next line.
            state = Integer.rotateRight(key, shift) - ((acc | state) ^ state & 0x49) * (state ^ state >> (value & 0x1f));
            acc = (value + key) * 191;
            // Parsed as (rotateLeft(acc, 30) - key) ^ state.
            result[i] = Integer.rotateLeft(acc, 30) - key ^ state;
        }
        return result;
    }

    /**
     * Count trimmed names, each tagged with a one-or-two digit hex suffix.
     */
    public Map<String, Integer> countTagged(String[] names) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 235127670;
        int key = bitCount ^ 0xe03c376;
        // At most 32 names are counted; a null array gives an empty map.
        int len = (names == null) ? 0 : Math.min(names.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String name = names[i];
            if (name != null) {
                name.hashCode();
            }
            int[] pool = new int[3];
            // key, state and acc advance once per name whether or not the name is null, so later
            // tags depend on position.
            key = key - (key + state) * 669 + Integer.rotateRight(state, acc & 0x1f);
            pool[0] = seed + state;
            pool[1] = key + state;
            pool[2] = state * acc;
            for (int k = 0; k < 3; k++) {
                state -= seed * acc + (key - pool[k]);
            }
            int round = 3;
            do {
                acc += (acc | key) ^ acc & 0x108;
                state ^= key + round - (state + round);
            } while (--round > 0);
            state += key << (seed & 0x1f);
            acc -= ((state | key) ^ state & 0x39f) - (state - acc);
            String original = names[i];
            // The tag is five masked bits shown in lowercase hex, "0" to "1f"; a null name
            // contributes the empty string, and the same name at different positions can get
            // different tags.
            String tagged = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) - key ^ state) & 0x1f);
            // Repeated tagged strings raise their count, and the map keeps the order in which each
            // was first seen.
            Integer previous = counts.get(tagged);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tagged, count);
        }
        return counts;
    }

    /**
     * Mix a single int after passing it through an {@link IntMixer}.
     */
    public int mixExternal(int value) {
        int[] pool = new int[3];
        // A new IntMixer is made on every call, and its output replaces the raw value in all of
        // the mixing below.
        int external = new IntMixer().mix(value);
        int key = seed ^ external;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 235127622;
        int rotateRight = Integer.rotateRight(reverseBytes ^ 0xe03c346, seed & 0x1f);
        int offset = rotateRight - ((external ^ 0xe03c346) + (235127622 + rotateRight));
        pool[0] = seed ^ 0xe03c346;
        pool[1] = offset << (key & 0x1f);
        pool[2] = key - offset;
        // Each pass rebuilds acc from offset and one pool entry, so all three derived words reach
        // acc.
        for (int k = 0; k < 3; k++) {
            acc = ((offset | offset) ^ offset & 0x392) - (acc + pool[k]);
        }
        int mixed = acc ^ offset ^ key;
        int spread = offset + (acc - offset);
        int round = 3;
        // Three passes with round 2, 1 and 0; each either lowers mixed or grows spread, depending
        // on how mixed rotated right compares with mixed.
        while (round-- > 0) {
            if (Integer.rotateRight(mixed, round & 0x1f) > mixed) {
                mixed -= spread >>> (mixed & 0x1f) ^ acc * mixed;
            } else {
                spread += mixed - spread + (spread + acc) * 617;
            }
        }
        // Parsed as mixed ^ (reverse(mixed) ^ mixed) ^ (rotateLeft(acc, 30) + spread).
        return mixed ^ (Integer.reverse(mixed) ^ mixed) ^ Integer.rotateLeft(acc, 30) + spread;
    }

    /**
     * Transform a byte array using the given salt.
     */
    public byte[] scrambleBytes(byte[] bytes, int salt) {
        int local = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(local);
        int acc = 235127045;
        int key = reverseBytes ^ 0xe03c105;

        // At most 32 bytes are transformed; a null array yields an empty result.
        int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[len];

        for (int i = 0; i < len; i++) {
            byte element = bytes[i];
            // Parsed as local ^ bitCount(seed) ^ (local - element).
            local = local ^ Integer.bitCount(seed) ^ local - element;
            int mixed = key - (acc ^ element);
            // The low two bits of mixed ^ acc choose one of four updates.
            int path = (mixed ^ acc) & 3;
            if (path == 0) {
                acc ^= acc - element ^ (acc + mixed) * 951;
            } else if (path == 1) {
                acc -= local - mixed;
            } else if (path == 2) {
                acc = Integer.reverseBytes(mixed) ^ mixed;
            } else if (path == 3) {
                local = seed * local - (local >>> (element & 0x1f));
            } else {
                local = local - local - element * acc;
            }
            key = mixed + (acc ^ acc) + Integer.rotateRight(local, acc & 0x1f);
            // The cast keeps the low eight bits of (rotateLeft(acc, 2) - key) ^ local.
            result[i] = (byte) (Integer.rotateLeft(acc, 2) - key ^ local);
        }
        return result;
    }

    /**
     * Return the last index whose computed signature equals the target, or -1.
     */
    public int matchIndex(int[] values, int target) {
        // key starts from seed ^ target, so the same array can give different indices for
        // different targets.
        int key = seed ^ target;
        int reverse = Integer.reverse(key);
        int acc = 235127841;
        int mod = reverse ^ 0xe03c421;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int mixed = key + (key ^ seed ^ (mod ^ key)) - (seed ^ mod);
            key = mixed - (acc * mod - Integer.rotateLeft(mixed, mod & 0x1f));
            for (int round = 0; round < 4; round++) {
                // acc ^ acc is zero, so each pass sets key to key ^ (key + acc).
                key = key ^ key + acc ^ (acc ^ acc);
            }
            for (int k = 0; k < 2; k++) {
                acc = ((acc + value) * 707 - mod * key ^ seed) + key * key;
            }
            // Later matches overwrite found, so the last matching position is returned, or -1.
            if ((Integer.rotateLeft(acc, 17) - mod ^ key) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Mix a single int.
     */
    public int mixValue(int value) {
        int key = seed ^ value;
        int bits = Integer.bitCount(key) ^ 0xe03c10a;
        int mixed = key ^ key * bits - (key + seed) * 499;
        int offset = bits - 235127050;
        // The path comes from the low two bits of bits - 235127050, so it depends on the popcount
        // of seed ^ value.
        int path = offset & 3;
        if (path == 0) {
            mixed -= (mixed + 235127050) * 109 - (mixed ^ seed);
        } else if (path == 1) {
            mixed += (bits + value) * 313 - value * mixed;
        } else if (path == 2) {
            bits -= bits << 10 ^ offset;
        } else if (path == 3) {
            bits += (bits + 235127050) * 929;
        } else {
            bits ^= 235127050 + seed + (bits >>> (seed & 0x1f));
        }
        // Parsed as (2 * bits + (lowestOneBit(seed) ^ 0xe03c10a)) ^ bits.
        int doubled = bits + bits + (Integer.lowestOneBit(seed) ^ 0xe03c10a) ^ bits;
        int spread = doubled - (Integer.reverse(doubled) ^ doubled);
        // Several terms are XORed: mixed, (mixed + spread) * 819 plus the byte-reversed seed XOR
        // spread, and a 31-bit rotation plus spread.
        return mixed ^ (mixed + spread) * 819 + (Integer.reverseBytes(seed) ^ spread) ^ Integer.rotateLeft(0xe03c10a ^ mixed - seed, 31) + spread;
    }
}
