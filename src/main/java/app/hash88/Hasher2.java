/*
 * Derives hashes, packed longs, transformed int, byte and double arrays, printable scrambled
 * strings, chunked splits and bucket tallies from its arguments, all mixed with the public seed
 * field. Each method keeps its working state in locals and writes no field, so the methods are
 * independent and may be called in any order. Inputs are bounded before mixing: strings to their
 * first 64 characters, one-dimensional arrays to 32 elements and matrices to 16 rows of 16 cells,
 * with null inputs handled as empty; map entries are not capped. Loops carry their state from one
 * element to the next, and int arithmetic wraps silently. Where two ints are packed into a long,
 * one fills the high half and the other, masked as unsigned, the low half.
 */
package app.hash88;

import mapping.IntMapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keyed bit-mixing routines that hash, split and scramble their inputs using {@link #seed}.
 */
public final class Hasher2 {

    public final long key;
    /**
     * Every method reads this field and none writes it, so equal arguments give equal results
     * until a caller reassigns it; mixTransformed additionally depends on IntMapper.map. The
     * initial value 309120 has its five low bits clear, so the frequent shifts and rotations by
     * seed & 31 start out as shifts by zero.
     */
    public int seed = 309120;

    public Hasher2() {
        key = 3950652L;
    }

    /**
     * Walks the first 64 characters from the last toward the first, so for "hello" the order is o,
     * l, l, e, h. Each step picks one of three updates from (seed + hash) * 21 & 3, where values 2
     * and 3 share the last branch, then folds hash, sum and salt together. Null and empty input
     * skip the loop and return only the final fold of the starting values, which depend on base
     * and seed.
     */
    public int hashString(String input, int base) {
        int sum = base ^ seed;
        int salt = 3950828;
        int hash = Integer.bitCount(sum) ^ 0x3c48ec;

        String data = input == null ? "" : input;
        int length = Math.min(data.length(), 64);

        for (int i = 0; i < length; i++) {
            char ch = data.charAt(length - 1 - i);
            int mod = (seed + hash) * 21 & 3;

            if (mod == 0) {
                // Because & binds tighter than ^, this is (salt | ch) ^ (salt & 0x215), subtracted
                // from sum.
                sum -= (salt | ch) ^ salt & 0x215;
            } else if (mod == 1) {
                sum ^= Integer.rotateLeft(hash, ch & 31) ^ (sum ^ salt);
            } else {
                hash = hash * hash ^ salt - salt;
            }

            int step = hash - (Integer.rotateRight(hash, sum & 31) ^ hash + sum);
            // Taken only when sum minus seed equals the character code exactly; otherwise salt
            // absorbs a rotation of sum by the low five bits of seed, which for the initial seed
            // 309120 is a rotation by zero.
            if (sum - seed == ch) {
                int twist = step ^ (sum * sum ^ step - salt);
                step = twist ^ twist * sum + Integer.rotateLeft(salt, twist & 31);
            } else {
                salt ^= Integer.rotateLeft(sum, seed & 31);
            }

            int folded = step ^ (Integer.reverseBytes(step) ^ salt) + (sum >> (step & 31));
            int mixed = folded ^ (folded + salt) * 511;
            sum ^= Integer.lowestOneBit(sum) ^ salt;
            hash = mixed - (mixed - sum ^ mixed - seed);
        }

        // Evaluated as (rotateLeft(salt, 29) + hash) ^ sum, since + binds tighter than ^.
        return Integer.rotateLeft(salt, 29) + hash ^ sum;
    }

    /**
     * Mixes one int with seed in a fixed sequence with no loop: a through g are built from each
     * other, then rotateRight(a, value & 31) & 3 picks one of four final adjustments before a, f
     * and g are combined. Only the low five bits of value steer the rotation, and all overflow
     * wraps.
     */
    public int mixInt(int value) {
        int s = seed ^ value;

        int tmp = Integer.bitCount(s) ^ 0x3c48eb;
        int a = tmp ^ (Integer.rotateRight(tmp, tmp & 31) + Integer.rotateLeft(s, 11));
        int b = s ^ (0x3c48eb ^ Integer.bitCount(s)) - Integer.rotateLeft(s, 11);

        // a - a is zero, so c equals a ^ value.
        int c = a - a ^ (a ^ value);
        int d = b - (a << (b & 31));

        int e = c ^ (d + d + Integer.rotateLeft(d, c & 31));
        int f = d - ((e + a) * 191 + (Integer.lowestOneBit(e) ^ d));

        int g = e - ((f ^ a) + (a >>> (seed & 31)));

        // The two low bits after rotation choose the branch; for value 0 the rotation changes
        // nothing and a & 3 decides.
        int rotated = Integer.rotateRight(a, value & 31) & 3;
        if (rotated == 0) {
            f -= ((g | a) ^ (g & 291));
        } else if (rotated == 1) {
            // g minus (g - seed) is exactly seed, even when the subtraction wraps.
            g -= (g - seed);
        } else if (rotated == 2) {
            f = (g & 914) ^ (seed | g);
        } else {
            a += (a >> (a & 31));
        }
        return Integer.rotateLeft(g, 11) ^ f ^ a;
    }

    /**
     * Copies the first 64 characters, in order, into consecutive pieces, cutting after a character
     * whenever a mix of hash, mix and byteWeight has its two low bits clear; joining the returned
     * pieces gives back that prefix. Null or empty input returns an empty list, and every piece
     * holds at least one character.
     */
    public List<String> splitIntoChunks(String input) {
        int byteWeight = seed;
        Integer.reverseBytes(byteWeight);
        String safe = (input == null) ? "" : input;
        int len = Math.min(safe.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        int hash = 3950659;
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            // Precedence makes the inner term (hash | ch) ^ (hash & 230); the sum then wraps
            // through the multiply by 309.
            int mix = (((hash | ch) ^ hash & 230) + byteWeight) * 309 + (hash + byteWeight);
            // Runs three times, for k = 2, 1 and 0; each pass subtracts a fixed product when
            // byteWeight ^ hash is at most 30 as a signed int, which includes every negative
            // value, and otherwise a rotation-based term.
            for (int k = 3; k-- > 0; ) {
                mix -= (byteWeight ^ hash) <= 30
                        ? (seed + byteWeight) * 331
                        : Integer.rotateRight(hash, hash & 31) - (Integer.lowestOneBit(byteWeight) ^ mix);
            }
            // hash ^ hash is zero, so this XORs byteWeight with the negated rotation of hash by
            // the character's low five bits.
            byteWeight ^= (hash ^ hash) - Integer.rotateRight(hash, ch & 31);
            hash = hash - (mix + seed - (seed + byteWeight));
            // x | x is x, and x ^ (x & 905) clears the bits of 905 from x, so the test asks
            // whether byteWeight with those bits cleared exceeds 31 as a signed value.
            if ((((byteWeight | byteWeight) ^ byteWeight & 905) > 31)) {
                mix ^= hash * byteWeight;
                byteWeight = byteWeight + (hash + hash - (byteWeight + hash));
            } else {
                hash = hash - ((Integer.reverse(mix) ^ mix) ^ ((byteWeight | ch) ^ byteWeight & 239));
            }
            buffer.append(ch);
            // The current character is already appended, so a cut here ends the piece with it; the
            // low two bits of the combined value must both be zero.
            if (((Integer.rotateLeft(hash, 21) + mix ^ byteWeight) & 3) == 0) {
                result.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Flushes the unfinished tail so no character is dropped; an empty buffer is not added,
        // which keeps empty strings out of the result.
        if (buffer.length() > 0) {
            result.add(buffer.toString());
        }
        return result;
    }

    /**
     * Produces max(0, min(seedValue, 64)) longs: seedValue 10 gives 10 entries, 100 gives 64, and
     * 0 or any negative value gives an empty list. seedValue also enters the state through seed ^
     * seedValue, and factor counts down from max - 1 to 0.
     */
    public List<Long> buildLongList(int seedValue) {
        int s = seed ^ seedValue;
        int c = 3951189;
        int h = Integer.reverse(s) ^ 0x3c4a55;
        List<Long> out = new ArrayList<>();

        int max = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < max; i++) {
            int factor = max - 1 - i;
            // Signed comparison, so any rotation that comes out negative also satisfies it.
            if (Integer.rotateLeft(s, factor & 31) <= factor) {
                c = c - (Integer.reverse(seed) ^ c);
                h += ((s | c) ^ (s & 483)) - Integer.rotateRight(s, s & 31);
            } else {
                s ^= Integer.rotateRight(c, c & 31);
            }
            s ^= c * s;
            c -= s - factor;
            // Two passes, for k = 1 and 0.
            for (int k = 2; k-- > 0; ) {
                s += (s + c) * 261 ^ (seed * c);
            }
            h ^= h ^ h;
            int combined = (Integer.rotateLeft(c, 13) ^ s) ^ h;
            // Packs combined into the high 32 bits and c into the low 32; the 0xFFFFFFFFL mask
            // keeps a negative c from sign-extending, e.g. c = -1 contributes 0x00000000FFFFFFFF
            // instead of flipping every high bit.
            out.add(((long) combined << 32) ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns one long per element for at most the first 32 ints, null giving an empty array.
     * out[i] holds the running wrapped sum of every per-element value up to i, so the entries form
     * prefix sums; byteBased and tmp carry over between elements.
     */
    public long[] mixIntArrayToLongs(int[] data) {
        int tmp = 3951422;
        int byteBased = Integer.reverseBytes(seed) ^ 0x3c4b3e;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[limit];
        long resultLong = 0;

        for (int i = 0; i < limit; i++) {
            // Only the low five bits of the element pick the shift, so elements 1 and 33 shift the
            // same way; the element reaches the rest of the step only through idx.
            int idx = byteBased << (data[i] & 31);
            byteBased = byteBased + (((tmp | tmp) ^ tmp & 430) - seed * tmp);

            // Three rounds; the signed comparison (idx | seed) ^ (idx & 351) >= idx decides
            // whether idx or byteBased changes.
            for (int loop = 3; loop > 0; loop--) {
                if (((idx | seed) ^ idx & 351) >= idx) {
                    idx ^= ((idx | tmp) ^ idx & 826) + idx * tmp;
                } else {
                    byteBased -= tmp - seed - (Integer.lowestOneBit(loop) ^ byteBased);
                }
            }
            int variant = Integer.reverseBytes(byteBased) ^ byteBased;
            tmp = tmp - Integer.rotateRight(variant, tmp & 31);

            // The int expression is evaluated first, then cast to long and shifted into the high
            // half; part2 supplies tmp's unsigned low half, and their XOR is added to the running
            // total.
            long part1 = ((long) (variant - (seed ^ byteBased) ^ Integer.rotateLeft(tmp, 9) ^ byteBased)) << 32;
            long part2 = tmp & 0xFFFFFFFFL;
            resultLong += (part1 ^ part2);
            out[i] = resultLong;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first, using base ^ seed as adjusted, which
     * never changes in the loop and so fixes every shift and multiplier for the whole string. Null
     * or empty text skips the loop and returns the fold of the starting salt, adjusted and hash.
     */
    public int hashStringSeeded(String text, int base) {
        int adjusted = base ^ seed;
        int salt = 3951541;
        int hash = Integer.reverseBytes(adjusted) ^ 0x3c4bb5;
        String safe = (text == null) ? "" : text;
        int limit = Math.min(safe.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            // Integer.reverse reverses all 32 bits of the char, moving its bits into the high end
            // of the word.
            int mix = hash + (((salt | hash) ^ salt & 51) - (Integer.reverse(ch) ^ salt));
            // Runs once with j = 0, so the test compares (adjusted + mix) * 781 with zero.
            for (int j = 1; j-- > 0; ) {
                mix += (adjusted + mix) * 781 == j ? seed * mix : mix * adjusted;
            }
            mix ^= ((adjusted + adjusted) * 801);
            hash = mix ^ (mix >>> (adjusted & 31));
            // Equals salt * (1 - adjusted) with wraparound, so when adjusted is 1 salt becomes
            // zero and stays zero for the rest of the string.
            salt -= salt * adjusted;
        }
        return Integer.rotateLeft(salt, 14) ^ adjusted ^ hash;
    }

    /**
     * Splits the reversed 64-character prefix: characters are taken from the end, so input "abc"
     * can yield pieces such as "cb" and "a", and joining the pieces gives the prefix backwards. A
     * piece ends when bits 1 and 2 of the test value (mask 6) are both clear; null or empty text
     * gives a zero-length array.
     */
    public String[] splitToArray(String text) {
        int hash = 3951148;
        int byteWeight = Integer.reverseBytes(seed) ^ 0x3c4a2c;
        String safe = (text == null) ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> holder = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int mix = (byteWeight + hash) * 337;
            // Parses as hash - ((mix | byteWeight) ^ (mix & 705) ^ (seed * hash)).
            hash = hash - ((mix | byteWeight) ^ mix & 705 ^ seed * hash);
            byteWeight = byteWeight ^ (byteWeight + ch ^ hash * mix);

            // Two cycles; cycles enters mix as 2 then 1.
            for (int cycles = 2; cycles > 0; cycles--) {
                byteWeight = byteWeight + ((hash >>> (seed & 31)) - Integer.rotateLeft(hash, hash & 31));
                mix = mix + ((byteWeight + byteWeight) * 61 + (mix ^ cycles));
            }
            buffer.append(ch);
            if (((Integer.rotateLeft(hash, 30) + byteWeight ^ mix) & 6) == 0) {
                holder.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            holder.add(buffer.toString());
        }
        return holder.toArray(new String[holder.size()]);
    }

    /**
     * Combines two ints with seed without loops. The signed test (mixed ^ 0x3c49ec) > mixed
     * chooses between rewriting mixed from a raised copy or replacing state with a value built
     * from first; blend and product then feed a final combination in which first appears again,
     * while second reaches the result only through the initial mixed.
     */
    public int mixTwoInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        int counter = Integer.bitCount(mixed);
        int state = 3951084;

        int variant = counter ^ 0x3c49ec;
        if ((mixed ^ 0x3c49ec) > mixed) {
            // Because - binds tighter than ^, variant ^ variant - variant is variant ^ 0, so
            // raised is mixed + (seed ^ variant).
            int raised = mixed + (seed ^ variant ^ variant - variant);
            mixed = raised ^ (Integer.highestOneBit(raised) ^ 0x3c49ec ^ (Integer.highestOneBit(3951084) ^ raised));
        } else {
            state = (3951084 + first) * 421 + (seed ^ mixed);
        }
        int blend = variant ^ (Integer.reverse(seed) ^ state ^ variant >>> (seed & 31));
        int product = (mixed + blend) * 537 + (state + blend) * 379;
        // Groups as mixed ^ ((blend ^ first) - (product >> (first & 31))) ^ (rotateLeft(product,
        // 17) - blend); the shift is arithmetic, so a negative product fills with ones.
        return mixed ^ (blend ^ first) - (product >> (first & 31)) ^ Integer.rotateLeft(product, 17) - blend;
    }

    /**
     * Hashes the first 64 characters in forward order, starting from seedValue ^ seed. Each
     * character selects by (mixed - c) & 3: remainder 0 adjusts state, 2 adjusts branch, and 1 or
     * 3 leave both untouched before the shared updates to salt, state and mixed.
     */
    public int hashStringWithSeed(String input, int seedValue) {
        int mixed = seedValue ^ seed;
        int salt = 3951094;
        int state = Integer.bitCount(mixed) ^ 0x3c49f6;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // Arithmetic shift of salt by its own low five bits; e.g. salt 35 shifts by 3 to give
            // 4.
            int branch = salt >> (salt & 31);
            switch ((mixed - c) & 3) {
                case 0 -> state -= (branch - mixed) + (mixed + seed);
                case 2 -> branch = branch ^ ((branch ^ c) - ((mixed + branch) * 63));
            }
            int tmp = Integer.rotateRight(state, seed & 31);
            salt = Integer.rotateLeft(branch, state & 31) - state * 5;
            state ^= c ^ salt;
            mixed = tmp - (Integer.reverseBytes(state) ^ state);
        }
        return Integer.rotateLeft(salt, 23) + state ^ mixed;
    }

    /**
     * Counts trimmed strings from the first 32 array entries, appending to each a one- or
     * two-digit hex suffix from a five-bit value (0 to 1f) taken from evolving state, so equal
     * strings can land under different keys. Null entries count as the empty string with hash 0,
     * keys come back in order of first appearance, and null data gives an empty map.
     */
    public Map<String, Integer> countHashedStrings(String[] data) {
        int state = seed;
        int indexCounter = 3951080;
        int reverseSeed = Integer.reverse(state) ^ 0x3c49e8;
        int bound = (data == null) ? 0 : Math.min(data.length, 32);
        Map<String, Integer> tallies = new LinkedHashMap<>();

        for (int i = 0; i < bound; i++) {
            String current = data[i];
            // Only the hash of the untrimmed string enters the state, so " a" and "a" mix
            // differently even though both trim to "a".
            int hash = (current == null) ? 0 : current.hashCode();
            reverseSeed += ((indexCounter | indexCounter) ^ indexCounter & 275) - reverseSeed * indexCounter;
            int combo = state ^ state * indexCounter;
            // With the initial seed the shift is by zero, so mode is simply combo & 3.
            int mode = (combo >>> (seed & 31)) & 3;
            switch (mode) {
                case 0 -> indexCounter ^= (indexCounter + reverseSeed);
                case 1 -> {
                    reverseSeed = Integer.reverse(reverseSeed) ^ indexCounter;
                    reverseSeed -= indexCounter ^ hash;
                }
                case 2 -> reverseSeed -= indexCounter - hash + (combo >>> (indexCounter & 31));
                default ->
                    combo ^= ((reverseSeed | indexCounter) ^ reverseSeed & 642) - Integer.rotateRight(indexCounter, combo & 31);
            }
            state = combo + (combo >>> (indexCounter & 31) ^ ((indexCounter | indexCounter) ^ indexCounter & 668));
            indexCounter = indexCounter - ((hash | indexCounter) ^ indexCounter & 651 ^ (state + reverseSeed) * 689);
            String rawString = (data[i] == null) ? "" : data[i];
            String cleaned = rawString.trim();
            // Example: entry "  ab " with suffix value 26 produces the key "ab1a"; value 5 would
            // give "ab5".
            String keyString = cleaned
                    + Integer.toHexString((Integer.rotateLeft(indexCounter, 25) ^ state ^ reverseSeed) & 31);
            // Get-then-put increments an existing tally and starts a new key at 1.
            Integer existing = tallies.get(keyString);
            tallies.put(keyString, (existing == null) ? 1 : existing + 1);
        }
        return tallies;
    }

    /**
     * Maps up to 32 ints to as many outputs, null giving an empty array. rotatedSeed, phrase and
     * base carry across elements, so out[i] depends on every element up to i, and changing one
     * element can alter it and all later outputs.
     */
    public int[] mixIntArray(int[] values) {
        int rotatedSeed = seed;
        int phrase = 3951069;
        int base = Integer.reverseBytes(rotatedSeed) ^ 0x3c49dd;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int current = values[i];
            int local = base + (base - phrase ^ phrase + base);
            // Four passes, steps 3 down to 0, each doubling phrase minus rotatedSeed and folding
            // it into local.
            for (int steps = 4; steps-- > 0; ) {
                phrase = phrase + (phrase - rotatedSeed);
                local -= ((phrase - local) ^ Integer.rotateRight(phrase, seed & 31));
            }
            rotatedSeed += ((Integer.highestOneBit(rotatedSeed) ^ local) + (Integer.reverse(current) ^ local));
            // Three passes with repeats 2, 1 and 0; the else branch shifts rotatedSeed left by
            // that count, e.g. by 2 on the first pass.
            for (int repeats = 3; repeats-- > 0; ) {
                if (((Integer.reverse(phrase) ^ rotatedSeed) < phrase)) {
                    phrase += (local | rotatedSeed) ^ (local & 404) ^ Integer.rotateRight(local, rotatedSeed & 31);
                } else {
                    local = rotatedSeed << (repeats & 31);
                }
            }
            base = local ^ Integer.rotateLeft(local, phrase & 31);
            out[i] = (Integer.rotateLeft(phrase, 30) + base) ^ rotatedSeed;
        }
        return out;
    }

    /**
     * Distributes the first 64 characters, taken last to first, over 16 buckets and adds a weight
     * of 1 to 4 per character, so the counts sum to between n and 4n for n characters. Null or
     * empty text returns 16 zeros.
     */
    public int[] histogramOfChars(String text) {
        int rotatedSeed = seed;
        int base = Integer.reverseBytes(rotatedSeed) ^ 0x3c4bfd;
        String safe = (text == null) ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int buckets = 16;
        int[] counts = new int[buckets];

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            for (int repeat = 4; repeat-- > 0; ) {
                // repeat takes 3, 2, 1 and 0; the product must equal 3951613 exactly, which repeat
                // 0 never does.
                if (rotatedSeed * repeat == 3951613) {
                    rotatedSeed += ((3951613 | ch) ^ 745);
                } else {
                    int rotated = Integer.rotateRight(rotatedSeed, 29);
                    base = Integer.rotateLeft(base, base & 31) + rotated;
                }
            }
            // The shift by 29 keeps only the three low bits of base, placed at the top of the
            // word.
            base -= (base << 29) + 1255786487;
            Integer.rotateLeft(rotatedSeed, base & 31);
            for (int round = 0; round < 4; round++) {
                base += (base + rotatedSeed) * 641;
            }
            int spread = rotatedSeed - Integer.rotateLeft(rotatedSeed, rotatedSeed & 31);
            rotatedSeed = spread - (seed + spread) * 493;
            int bucketed = Integer.rotateLeft(3951613, 17) ^ rotatedSeed ^ base;
            // Masking the sign bit keeps the remainder non-negative; e.g. bucketed = -1 becomes
            // 0x7fffffff, and 0x7fffffff % 16 is 15.
            int bin = (bucketed & 0x7fffffff) % buckets;
            // (base & 3) + 1 gives the weight 1, 2, 3 or 4.
            counts[bin] = counts[bin] + ((base & 3) + 1);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters in forward order, cutting after a character when bits 0 and 2
     * of the test value (mask 5) are both clear; joining the pieces restores the prefix, and null
     * or empty text returns an empty list.
     */
    public List<String> splitByHash(String text) {
        int seedCopy = seed;
        int mirrored = Integer.reverseBytes(seedCopy);
        int seedToken = 3950994;
        int base = mirrored ^ 0x3c4992;
        String safe = (text == null) ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder word = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int peeks = seedToken + Integer.rotateRight(seedToken, base & 31);
            int spun = base + Integer.rotateRight(base, seedCopy & 31);
            // Parses as spun - ((spun | peeks) ^ (spun & 404) ^ (peeks * ch)).
            base = spun - ((spun | peeks) ^ spun & 404 ^ peeks * ch);
            peeks += seedCopy * ch - (base - seed);
            seedToken = peeks ^ (Integer.rotateLeft(seedCopy, ch & 31) ^ (seedCopy ^ peeks));
            word.append(ch);
            if (((Integer.rotateLeft(seedToken, 10) ^ seedCopy ^ base) & 5) == 0) {
                res.add(word.toString());
                word = new StringBuilder();
            }
        }
        if (word.length() > 0) {
            res.add(word.toString());
        }
        return res;
    }

    /**
     * Produces one output byte per input byte for at most 32 bytes, null giving an empty array,
     * with basis ^ seed setting the starting right value. left, right and the byte-driven branch
     * choice carry across positions, so each output also depends on the bytes before it.
     */
    public byte[] mixBytes(byte[] values, int basis) {
        int seedReversed = Integer.reverseBytes(basis ^ seed);
        int left = 3951479;
        int right = seedReversed ^ 0x3c4b77;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        int cursor = 0;
        while (cursor < limit) {
            byte item = values[cursor];
            int spin = Integer.rotateRight(right, seed & 31);
            int tmp = left + spin;
            int aux = 1;
            // aux is 1 here, so this loop body runs exactly once, with step 0.
            for (int step = aux; step-- > 0; ) {
                if ((spin + tmp) * 731 != left) {
                    left -= (spin >> (seed & 31)) - ((tmp | tmp) ^ tmp & 176);
                } else {
                    spin -= tmp * left;
                }
            }
            aux = spin + ((spin - left) + (left + seed));
            // item is a signed byte, so 0xFF enters as -1 and the subtraction adds one.
            int shifted = tmp + (left - item);
            right = shifted ^ (Integer.rotateLeft(shifted, seed & 31) ^ (Integer.bitCount(item) ^ shifted));
            // The rotation uses the byte's low five bits, so byte values differing by 32 rotate
            // the same way.
            switch (Integer.rotateRight(right, item & 31) & 3) {
                case 0 -> right = right + ((item | aux) ^ (aux & 723));
                case 1 -> left ^= (aux << (right & 31)) + (left + right) * 977;
                case 2 -> left = left + Integer.rotateLeft(aux, left & 31);
                default -> aux ^= (item + left) * 517;
            }
            aux ^= Integer.rotateLeft(left, 6) - right;
            // The narrowing cast keeps only the low 8 bits, e.g. aux 0x1234 stores 0x34.
            byte keep = (byte) aux;
            out[cursor] = keep;
            cursor = cursor + 1;
        }
        return out;
    }

    /**
     * Scans at most the first 32 values and returns the index of the last one whose derived
     * summary equals target, or -1 when none matches or vals is null or empty. The summary comes
     * from state carried across positions rather than from vals[idx] alone, so the same value can
     * match at one index and not at another.
     */
    public int findIndexOfMatch(int[] vals, int target) {
        int adjusted = seed ^ target;
        int probe = 3950937;
        int base = Integer.bitCount(adjusted) ^ 0x3c4959;
        int max = (vals == null) ? 0 : Math.min(vals.length, 32);
        int result = -1;

        for (int idx = 0; idx < max; idx++) {
            int local = vals[idx];
            // adjusted - (adjusted + local) cancels to -local, even with wraparound.
            int delta = adjusted - (adjusted + local);
            // Four passes doubling delta and adding probe; base changes by the constant seed -
            // (seed + probe) * 811 each pass, since probe is fixed during the loop.
            for (int steps = 4; steps-- > 0; ) {
                delta += delta + probe;
                base = base + seed - (seed + probe) * 811;
            }
            int sum = base + (delta - seed + (seed ^ probe));
            base = sum - (probe * probe + probe * sum);
            probe = Integer.rotateLeft(delta, local & 31);
            if (((seed | delta) ^ delta & 46) > base) {
                probe -= local + probe;
                adjusted = delta - (((base | delta) ^ base & 357) - (Integer.highestOneBit(probe) ^ delta));
            } else {
                // delta + (base - delta) is base, so adjusted takes base's value.
                adjusted = delta + (base - delta);
            }
            int summary = Integer.rotateLeft(probe, 5) ^ adjusted;
            summary = summary ^ base;
            // No break, so a later match overwrites an earlier one.
            if (summary == target) {
                result = idx;
            }
        }
        return result;
    }

    /**
     * Blends a, b and seed into int values, then XORs their sign-extended fold with the greatest
     * common divisor of |a| + (blended & 0xff) + 1 and |b| + (counter & 0xff) + 1. The switch on
     * rotateLeft(mix, seed & 31) & 3 sets counter for 0, rotatedMix for 1, and flips mix with a
     * constant for 2 and 3.
     */
    public long combineToLong(int a, int b) {
        int mix = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int counter = 3951160;
        int rotatedMix = reversed ^ 0x3c4a38;

        int seed1 = Integer.rotateLeft(mix, seed & 31) & 3;
        switch (seed1) {
            case 0 -> counter = 0x789470 ^ (mix + rotatedMix) * 401;
            case 1 -> rotatedMix = seed * mix + reversed;
            default -> mix ^= 0xdfc46c40;
        }

        Integer.rotateRight(mix, a & 31);
        for (int loop = 3; loop-- > 0; ) {
            // x ^ x is zero, so each pass sets rotatedMix to -(seed ^ mix); mix does not change in
            // the loop.
            rotatedMix = (rotatedMix ^ rotatedMix) - (seed ^ mix);
        }
        int blended = mix - (mix * a - (counter ^ a));
        // Parses as (blended - blended) ^ (rotatedMix - rotatedMix * a - seed), and the left side
        // is zero.
        int tail = blended - blended ^ rotatedMix - rotatedMix * a - seed;

        long first = a;
        long second = b;

        // Working in long means Math.abs cannot overflow: a = Integer.MIN_VALUE gives 2147483648.
        // Adding at least 1 keeps both operands positive, so y starts non-zero.
        long x = Math.abs(first) + (blended & 0xff) + 1;
        long y = Math.abs(second) + (counter & 0xff) + 1;

        // Euclid's algorithm: x ends up as the greatest common divisor
        while (y != 0) {
            long tmp = x;
            x = y;
            // With x = 12 and y = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving x = 6.
            y = tmp % y;
        }

        // The XOR is done in int and then sign-extended, so the high 32 bits of folded all copy
        // its sign bit before x is XORed in.
        long folded = blended ^ Integer.rotateLeft(counter, 24) ^ tail;
        return folded ^ x;
    }

    /**
     * Maps up to 32 ints to outputs, null giving an empty array; order and counter carry across
     * elements.
     */
    public int[] mixIntArrayAlt(int[] vals) {
        int order = 3950822;
        int counter = Integer.reverseBytes(seed) ^ 0x3c48e6;
        int limit = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int item = vals[i];
            // Equals counter with the bits of 487 cleared, since counter | counter is counter and
            // x ^ (x & m) clears m from x.
            int base = counter & 487 ^ (counter | counter);
            order = order ^ (base >>> (order & 31));
            int loops = 2;
            int doubled;
            // The do-while with loops starting at 2 runs the body twice.
            do {
                doubled = base + base + (order & 68 ^ (order | item));
                order = Integer.bitCount(base) ^ doubled;
            } while (--loops > 0);
            int shifted = doubled + (order << (doubled & 31));
            int lifted = shifted + (Integer.highestOneBit(order) ^ shifted);
            counter = Integer.rotateLeft(base, item & 31) - ((lifted | lifted) ^ lifted & 278);
            out[i] = Integer.rotateLeft(order, 18) - counter ^ lifted;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into baseHash, registerA and registerB, skipping null
     * rows and reading each row from its last counted cell back to index 0; rows longer than 16
     * contribute only cells 0 to 15. A null or empty matrix returns the packed starting values.
     */
    public long hashMatrixLong(int[][] mat) {
        int baseHash = seed;
        int registerA = 3950829;
        int registerB = Integer.bitCount(baseHash) ^ 0x3c48ed;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = mat[r][cols - 1 - c];
                // Runs once with path 0, so the test reduces to baseHash >> (seed & 31) < 0, which
                // holds exactly when baseHash is negative because the arithmetic shift keeps the
                // sign.
                for (int path = 1; path-- > 0; ) {
                    if ((baseHash >> (seed & 31) < path)) {
                        registerB ^= Integer.rotateLeft(registerA, registerA & 31);
                    } else {
                        registerA = (baseHash + path) * 639 + ((baseHash | registerB) ^ (baseHash & 58));
                    }
                }
                int pivot = registerA & 31;
                registerB ^= (registerB << pivot) - (Integer.reverseBytes(baseHash) ^ registerA);
                // One expression across three lines; val enters both as a multiplier of registerB
                // and as the shift amount val & 31.
                baseHash = baseHash - (((baseHash | registerB) ^ baseHash & 72) + registerB * val)
                        - (registerA >>> (val & 31))
                        + (Integer.rotateRight(registerA, pivot) - (registerB - registerA));
                // Three passes, each adding (baseHash | registerB) ^ (baseHash & 273).
                for (int step = 3; step-- > 0; ) {
                    baseHash = (baseHash + (((baseHash | registerB) ^ (baseHash & 273))));
                }
            }
        }
        int output = Integer.rotateLeft(registerA, 12) + registerB ^ baseHash;
        // High half holds output, low half holds registerA as an unsigned value.
        return ((long) output << 32) ^ (registerA & 0xFFFFFFFFL);
    }

    /**
     * Mixes one int with seed. The test compares s with its top set bit cleared against itemValue;
     * normally basis is rebuilt from s and c and shifted left, otherwise s is tripled; then four
     * rounds shift-XOR mix by itemValue & 31 before the final fold.
     */
    public int mixSingleInt(int itemValue) {
        int s = seed ^ itemValue;
        int c = Integer.reverseBytes(s) ^ 0x3c49c5;
        int basis = (s * seed + (3951045 >> (seed & 31))) ^ 3951045;

        if ((Integer.highestOneBit(s) ^ s) != itemValue) {
            // basis - basis is zero, so the next line builds basis afresh from s and c.
            basis = basis - basis;
            basis = (basis + ((s | c) ^ (s & 635))) << (c & 31);
        } else {
            // s ^ s is zero, leaving s + (s + s), so s becomes 3 * s; e.g. 5 becomes 15.
            s = s + (s ^ s ^ (s + s));
        }

        int mix = basis ^ (Integer.rotateRight(basis, basis & 31) - (s >>> (itemValue & 31)));
        // depth runs 3 down to 0; when itemValue & 31 is 0 the first pass XORs mix with itself,
        // making it zero.
        for (int depth = 4; depth-- > 0; ) {
            mix = mix ^ (mix << (itemValue & 31));
            s += Integer.highestOneBit(depth) ^ mix ^ (Integer.reverse(depth) ^ s);
        }
        // c ^ c is zero, so decoy is the highest set bit of mix.
        int decoy = Integer.highestOneBit(mix) ^ c ^ c;
        return decoy ^ (s + mix) ^ ((decoy | s) ^ (decoy & 816)) ^ Integer.rotateLeft(mix + seed ^ mix, 25);
    }

    /**
     * Copies every entry of data, with no size cap, into a new LinkedHashMap in data's iteration
     * order. Each key becomes tag + the key text + a hex number derived from a running idx, and
     * each value is stored as its String.valueOf text. Null data gives an empty map and a null tag
     * counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> data, String tag) {
        int inverse = Integer.reverse(seed) ^ 0x3c49bb;
        int idx = 3951035;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        String prefix = (tag == null) ? "" : tag;

        for (Map.Entry<String, String> e : data.entrySet()) {
            // String.valueOf turns a null key into "null", and that text is what gets hashed and
            // written.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            for (int count = 4; count-- > 0; ) {
                // The shift binds tighter than ^, so this is idx ^ (seed << (inverse & 31)).
                int shifted = idx ^ seed << (inverse & 31);
                idx = shifted ^ ((shifted | count) ^ shifted & 636);
            }
            int folded = idx + (Integer.reverse(hash) ^ idx) - Integer.rotateLeft(seed, hash & 31);
            int product = inverse * hash;
            // Simplifies to -folded - product with wraparound.
            int spread = folded - (folded + folded + product);
            int lifted = spread + Integer.rotateLeft(seed, spread & 31);
            idx = lifted - (product + (lifted - hash));
            // Integer.toHexString prints the int as unsigned hex of 1 to 8 digits, e.g. -1 prints
            // ffffffff. If two entries produce the same key, put keeps the later value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(idx, 5) - inverse ^ seed),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one long per element for up to 32 ints, null giving an empty array; each per-element
     * value is subtracted from a running total, so result[i] is the negative of the wrapped sum of
     * values 0 through i.
     */
    public long[] accumulateLongs(int[] data) {
        int track = seed;
        int anchor = 3950859;
        int guard = Integer.reverse(track) ^ 0x3c490b;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        long[] result = new long[limit];
        long accu = 0;

        for (int i = 0; i < limit; i++) {
            int item = data[i];
            int echo = track - (Integer.rotateLeft(guard, track & 31) ^ anchor >> (seed & 31));
            int blend = guard ^ ((anchor | guard) ^ anchor & 632 ^ (guard ^ anchor));
            int buffer = blend + (Integer.reverse(echo) ^ blend);
            // Three passes; Integer.reverseBytes(flashes) is 0, 0x01000000 and 0x02000000 for
            // flashes 0, 1 and 2.
            for (int flashes = 0; flashes < 3; flashes++) {
                echo = echo ^ (buffer + item) * 485;
                anchor = anchor - (Integer.reverseBytes(flashes) ^ anchor);
            }
            int mask = Integer.reverse(anchor) ^ buffer;
            // shift stays fixed for the rest of this element, including both passes below.
            int shift = buffer & 31;
            track = echo + (mask ^ Integer.rotateLeft(anchor, shift));
            // Two passes; each sets track to anchor rotated by that fixed shift.
            for (int repeat = 2; repeat-- > 0; ) {
                anchor += track + buffer + (track & 521 ^ (track | anchor));
                track = Integer.rotateLeft(anchor, shift);
            }

            guard = buffer + (Integer.bitCount(anchor) ^ track);
            long part1 = ((long) (Integer.rotateLeft(anchor, 10) - guard ^ track)) << 32;
            long part2 = (anchor & 0xFFFFFFFFL);
            accu -= (part1 ^ part2);
            result[i] = accu;
        }
        return result;
    }

    /**
     * Hashes up to 32 longs into one long, null or empty input returning the packed starting
     * values. Each long is first folded to an int by XORing its two halves, then drives state,
     * key, carry and mask; key is reset from state * seed at the start of every element.
     */
    public long hashLongs(long[] longs) {
        int state = seed;
        int key = 3951245;
        int mask = Integer.reverseBytes(state) ^ 0x3c4a8d;
        int size = (longs == null) ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < size; i++) {
            long val = longs[i];
            // E.g. 0x0000000100000002 folds to 1 ^ 2 = 3; a value with its halves swapped folds to
            // the same int.
            int highLow = (int) (val ^ (val >>> 32));

            key = state * seed;
            int spread = state ^ (mask + state ^ state + state);
            // spread - spread is zero, so carry starts as mask.
            int carry = mask + (spread - spread);
            state = (key + highLow) * 355 + (carry - seed);
            int secondLoop = 2;
            for (int round = 0; round < secondLoop; round++) {
                // Two rounds, 0 and 1; the signed test is (key >> (seed & 31)) > round.
                if ((key >> (seed & 31) > round)) {
                    state ^= (key + key) * 827;
                } else {
                    carry += (((key | key) ^ (key & 214)));
                }
            }
            mask = carry - (highLow + state ^ Integer.rotateRight(key, highLow & 31));
        }
        int folded = Integer.rotateLeft(key, 1) + mask;
        // folded ^ state fills the high half and key's unsigned value the low half.
        return ((long) (folded ^ state) << 32) ^ (key & 0xFFFFFFFFL);
    }

    /**
     * Places up to 32 values, taken from the last toward the first, into buckets 0 to 14 and
     * returns the buckets in the order first used. Each stored number is the value XORed with the
     * current seedFold, not the value itself; null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
        int state = seed;
        int bias = 3950804;
        int seedFold = Integer.reverseBytes(state) ^ 0x3c48d4;
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int k = 0; k < len; k++) {
            int value = nums[len - 1 - k];
            int probe = bias + Integer.rotateLeft(state, seed & 31);

            for (int t = 3; t-- > 0; ) {
                int grown = probe + (((state | seedFold) ^ state & 503) + (Integer.highestOneBit(probe) ^ probe));
                // Parses as grown - ((grown << (seed & 31)) ^ (state >> (seed & 31))).
                probe = grown - (grown << (seed & 31) ^ state >> (seed & 31));
            }

            bias = (seedFold + seedFold) * 649;
            // Once state or seedFold is zero, state stays zero for the rest of the call, since
            // seedFold is then rebuilt as a shift of state.
            state *= seedFold;
            Integer.rotateLeft(seedFold, seedFold & 31);
            for (int t = 0; t < 3; t++) {
            }
            seedFold = state << (bias & 31);
            // Masking the sign bit and taking % 15 yields a bucket from 0 to 14.
            int bucket = ((Integer.rotateLeft(bias, 12) ^ state ^ seedFold) & 0x7fffffff) % 15;
            List<Integer> addList = map.get(bucket);
            if (addList == null) {
                addList = new ArrayList<>();
                map.put(bucket, addList);
            }
            addList.add(value ^ seedFold);
        }
        return map;
    }

    /**
     * Returns up to 32 doubles, each the input times an integer factor from 1 to 128 divided by
     * |lower| + 1, both taken from state carried across elements; null input gives an empty array.
     * Factor and divisor are positive and finite, so zero keeps its sign, NaN stays NaN,
     * infinities stay infinite, and outputs keep their input's sign.
     */
    public double[] scaleDoubles(double[] values) {
        int recurrent = seed;
        int offset = 3951372;
        int lower = Integer.bitCount(recurrent) ^ 0x3c4b0c;
        int cap = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[cap];

        for (int i = 0; i < cap; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            // Keeps only the low 32 bits of the bit pattern; e.g. 1.0 is 0x3FF0000000000000, so
            // highLow is 0 and the exponent bits play no part.
            int highLow = (int) (bits);
            int drift = recurrent + (offset - lower - (recurrent >>> (seed & 31)));
            int lcgDraft = offset + (offset + lower ^ (seed ^ drift)) - Integer.rotateLeft(lower, 1);
            // round runs 3 down to 0; the else branch runs only when drift - round is exactly 10.
            for (int round = 4; round-- > 0; ) {
                if (drift - round != 10) {
                    drift += Integer.rotateRight(lcgDraft, highLow & 31) - (lower - highLow);
                } else {
                    lower -= Integer.rotateRight(drift, lcgDraft & 31);
                }
            }
            // Equals lower with the bits of 399 cleared.
            recurrent = (lower | lower) ^ lower & 399;
            offset = lcgDraft ^ lcgDraft * recurrent;
            double scale = values[i] * (((Integer.rotateLeft(offset, 31) + lower ^ recurrent) & 0x7f) + 1.0)
                    / (Math.abs((double) lower) + 1.0);
            out[i] = scale;
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells into state, robinson and lattice, skipping null rows and reading
     * each row from its last counted cell back to index 0; null or empty input returns the packed
     * starting values.
     */
    public long hashMatrixMod(int[][] matrix) {
        int state = seed;
        int robinson = 3951441;
        int lattice = Integer.reverse(state) ^ 0x3c4b51;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int sample = matrix[r][cols - 1 - c];
                int weave = state + robinson;
                // Parses as state ^ (weave * 893 - weave * 919) ^ (lattice ^ robinson) ^ sample;
                // the first bracket is weave * -26 with wraparound.
                state = state ^ weave * 893 - weave * 919 ^ (lattice ^ robinson) ^ sample;
                // Clears the bits of 639 from robinson; applying it again leaves robinson as it
                // is, so after the first cell this line no longer changes it.
                robinson = robinson & 639 ^ (robinson | robinson);
                int cycle = 2;
                // Two passes.
                while (cycle-- > 0) {
                    lattice ^= state + robinson + state * lattice;
                }
            }
        }
        int fin = Integer.rotateLeft(robinson, 8) ^ state ^ lattice;
        // fin fills the high half and robinson's unsigned value the low half.
        return (((long) fin) << 32) ^ (robinson & 0xFFFFFFFFL);
    }

    /**
     * Groups up to 32 values, in order, under keys 0 to 8 chosen from carried state, storing each
     * value XORed with the current hinge; null or empty input gives an empty map, and keys appear
     * in first-use order.
     */
    public Map<Integer, List<Integer>> hashMatrixShift(int[] data) {
        int state = seed;
        int anchor = 3951611;
        int hinge = Integer.reverseBytes(state) ^ 0x3c4bfb;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            int value = data[i];
            // Two rounds with the same value; anchor changes between them, so the second hinge
            // differs from the first.
            for (int round = 2; round-- > 0; ) {
                hinge = (Integer.reverse(value) ^ anchor) - (hinge - state);
                anchor ^= (seed ^ state) - (Integer.lowestOneBit(anchor) ^ state);
            }
            int wobble = Integer.rotateRight(hinge, anchor & 31);
            int mixer = wobble ^ ((wobble | state) ^ wobble & 56) - (anchor & 798 ^ (anchor | value));
            anchor = (mixer | state) ^ mixer & 387;
            // With the initial seed the shift is zero and branch is anchor & 3.
            int branch = (anchor >> (seed & 31)) & 3;
            switch (branch) {
                // Parses as state -= (mixer + value) ^ (mixer >>> (seed & 31)).
                case 0 -> state -= mixer + value ^ mixer >>> (seed & 31);
                case 1 -> mixer += mixer << (value & 31) ^ (anchor ^ value);
                case 2 -> state += mixer ^ value;
                default -> mixer ^= mixer >> (mixer & 31) ^ (anchor + state) * 727;
            }
            int mask = mixer ^ (state + value) * 99 + state * anchor;
            hinge = mask ^ anchor - mask - (seed ^ mask);
            // Masked remainder, so keyer runs from 0 to 8.
            int keyer = ((Integer.rotateLeft(anchor, 2) - hinge ^ state) & 0x7fffffff) % 9;
            List<Integer> group = out.get(keyer);
            if (group == null) {
                group = new ArrayList<>();
                out.put(keyer, group);
            }
            group.add(value ^ hinge);
        }
        return out;
    }

    /**
     * Turns the first 64 characters, in order, into a string of the same length whose characters
     * lie between code 32, a space, and 95, an underscore; null or empty text returns an empty
     * string. base, key and anchor carry across characters, so each output character depends on
     * the ones before it.
     */
    public String mixStringChars(String text) {
        int base = seed;
        int spin = Integer.reverse(base);
        int anchor = 3951391;
        int key = spin ^ 0x3c4b1f;
        String input = (text == null) ? "" : text;
        int limit = Math.min(input.length(), 64);
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char letter = input.charAt(i);
            int lifted = base + (Integer.lowestOneBit(anchor) ^ base ^ (Integer.reverseBytes(letter) ^ anchor));
            int blended = lifted + (key * seed - (seed + anchor) * 337);
            // Parses as blended ^ ((key | letter) ^ (key & 71) ^ 0), since blended - blended is
            // zero.
            int mixed = blended ^ ((key | letter) ^ key & 71 ^ blended - blended);
            int shift = anchor & 31;
            key += Integer.rotateRight(anchor, shift) + Integer.rotateLeft(mixed, mixed & 31);
            int val;
            // key ^ key is zero, so this branch runs only when key is 0.
            if ((key ^ key) == key) {
                int flip = Integer.reverseBytes(anchor) ^ key;
                anchor ^= Integer.rotateLeft(anchor, shift) ^ flip;
                val = mixed - ((mixed << (key & 31)) - Integer.rotateLeft(anchor, letter & 31));
            } else {
                val = key - mixed;
            }
            // Two rounds, round 2 then 1.
            for (int round = 2; round > 0; round--) {
                int twist = Integer.rotateRight(val, letter & 31) + (anchor ^ Integer.reverse(anchor));
                anchor = twist * twist ^ ((key | round) ^ key & 123) ^ twist;
            }
            base = (val ^ key) + anchor * key;
            // & 63 keeps 0 to 63 and the next line adds 32; e.g. 33 becomes 65, the letter A.
            int out = (Integer.rotateLeft(anchor, 16) - key ^ base) & 63;
            out = out + 32;
            result.append((char) out);
        }
        return result.toString();
    }

    /**
     * Splits the first 64 characters read from last to first, so the joined pieces give the prefix
     * reversed; a piece ends when the two low bits of signCheck are zero. Null or empty text gives
     * a zero-length array.
     */
    public String[] splitCharsToArray(String text) {
        int micro = seed;
        int anchor = Integer.bitCount(micro) ^ 0x3c4981;
        int baseline = 3950977;
        String raw = (text == null) ? "" : text;
        int limit = Math.min(raw.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int index = limit - 1 - i;
            char glyph = raw.charAt(index);
            int warp = micro - (micro ^ glyph);
            warp = (seed + warp) * 213 - (warp + baseline) * 797;
            // The product wraps, so this is a signed comparison after overflow rather than a check
            // of warp's sign.
            if ((warp + 1) * 535 > 1) {
                baseline -= warp + glyph;
            } else {
                warp += Integer.reverseBytes(anchor) ^ warp;
            }
            micro = Integer.highestOneBit(warp) ^ warp;
            int guard = Integer.rotateRight(anchor, micro & 31);
            // Equal when rotating anchor by micro & 31 changes nothing, for example when micro &
            // 31 is 0 or anchor is 0 or -1.
            if (guard == anchor) {
                micro = baseline + glyph + (Integer.lowestOneBit(anchor) ^ baseline) ^ seed;
            } else {
                anchor -= (baseline | baseline) ^ baseline & 377;
            }
            sb.append(glyph);
            int signCheck = Integer.rotateLeft(baseline, 2) - anchor ^ micro;
            if ((signCheck & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 characters read from last to first; a piece ends whenever the low bit of
     * flag is zero, so pieces can be a single character. Joined pieces give the reversed prefix,
     * and null or empty input gives an empty list.
     */
    public List<String> splitHashedList(String input) {
        int armor = seed;
        int rail = Integer.bitCount(armor) ^ 0x3c4bd6;
        int locker = 3951574;
        String guard = (input == null) ? "" : input;
        int bound = Math.min(guard.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder trail = new StringBuilder();

        for (int i = 0; i < bound; i++) {
            char glyph = guard.charAt(bound - 1 - i);
            int squared = armor + armor * armor;
            // Parses as rail - ((rail - glyph) ^ ((squared + glyph) * 905)).
            int slant = rail - (rail - glyph ^ (squared + glyph) * 905);
            armor = squared - (Integer.rotateRight(squared, glyph & 31) - (Integer.highestOneBit(locker) ^ locker));
            if ((Integer.rotateLeft(locker, locker & 31) >= slant)) {
                locker = locker ^ (Integer.reverse(armor) ^ armor);
            } else {
                armor += (armor << (seed & 31)) - slant;
            }
            rail = slant + (slant ^ locker);
            // rail - rail is zero, so locker drops by rail - seed.
            locker -= rail - seed + (rail - rail);
            trail.append(glyph);
            int flag = (Integer.rotateLeft(locker, 10) + rail ^ armor) & 1;
            if (flag == 0) {
                out.add(trail.toString());
                trail = new StringBuilder();
            }
        }
        if (trail.length() > 0) {
            out.add(trail.toString());
        }
        return out;
    }

    /**
     * Returns up to 32 longs where out[i] is the XOR of the per-element values for elements 0 to
     * i; null gives an empty array. track, anchor and guard carry across elements.
     */
    public long[] mixIntsAccumulate(int[] data) {
        int track = seed;
        int anchor = Integer.reverse(track) ^ 0x3c49e5;
        int guard = 3951077;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[limit];
        long buffer = 0;

        for (int i = 0; i < limit; i++) {
            int token = data[i];
            int spread = anchor + anchor * track;
            track ^= spread ^ token;
            int ripple = Integer.highestOneBit(track) ^ track;
            int scaled = (ripple + (spread << (seed & 31))) * guard;
            // Signed test (track >> (seed & 31)) >= 10.
            if ((track >> (seed & 31) >= 10)) {
                track = track ^ Integer.bitCount(seed) ^ Integer.rotateLeft(guard, guard & 31);
                anchor = scaled + (track + scaled) * 803;
            } else {
                anchor = scaled - guard * track;
            }
            int leak = (track | track);
            // Reduces leak to two bits, (track ^ (track & 214)) & 3, which selects the update
            // below.
            leak = (leak ^ (track & 214)) & 3;
            switch (leak) {
                case 0 -> anchor += seed * guard;
                case 1 -> guard += (seed | guard) ^ guard & 92;
                case 2 -> track = guard >> (track & 31);
                case 3 -> anchor += token * anchor - (anchor << (seed & 31));
                default -> guard ^= Integer.rotateRight(track, guard & 31) - (Integer.bitCount(seed) ^ guard);
            }
            guard ^= (seed | anchor) ^ anchor & 358;
            // << binds tighter than ^, so the int value is shifted into the high half before
            // guard's unsigned low half is XORed in.
            buffer ^= ((long) (Integer.rotateLeft(guard, 16) + anchor ^ track)) << 32 ^ (guard & 0xFFFFFFFFL);
            out[i] = buffer;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, taken last to first, over four buckets, adding 1 to 4 per
     * character; null or empty text returns four zeros.
     */
    public int[] histogramChars4(String text) {
        int switchBias = seed;
        int mark = 3950688;
        int reg = Integer.reverse(switchBias) ^ 0x3c4860;
        String payload = (text == null) ? "" : text;
        int limit = Math.min(payload.length(), 64);
        int[] result = new int[4];

        for (int i = 0; i < limit; i++) {
            char glyph = payload.charAt(limit - 1 - i);
            // The case depends on mark * seed, not on the character; the character enters only
            // through the shift in case 0.
            switch ((mark * seed) & 3) {
                case 0 -> reg ^= (reg << (glyph & 31)) - switchBias * seed;
                case 1 -> reg -= switchBias * mark;
                case 2 -> switchBias ^= (mark | reg) ^ mark & 461;
                default -> switchBias -= mark - reg ^ switchBias - mark;
            }
            reg ^= (switchBias + mark) * 743;
            switchBias = (switchBias ^ mark) - (reg ^ seed);
            mark -= seed * switchBias;
            // Sign bit masked, then % 4, giving 0 to 3.
            int bucket = ((Integer.rotateLeft(mark, 25) - reg ^ switchBias) & 0x7fffffff) % 4;
            result[bucket] = result[bucket] + ((reg & 3) + 1);
        }
        return result;
    }

    /**
     * Hashes the first 64 characters in forward order into pattern and balance, starting from
     * seedVal ^ seed; prime stays at 3951647 throughout, and null or empty data returns its
     * rotation XORed with the starting pattern and balance.
     */
    public int hashStringReduce(String data, int seedVal) {
        int pattern = seedVal ^ seed;
        int balance = Integer.reverse(pattern) ^ 0x3c4c1f;
        int prime = 3951647;
        String input = (data == null) ? "" : data;
        int count = Math.min(input.length(), 64);

        for (int i = 0; i < count; i++) {
            char ch = input.charAt(i);
            int mix = (balance + prime) * 463 + (balance - ch);
            // Three passes XOR the same constant (seed + prime) * 905 into mix, which has the same
            // effect as one pass.
            for (int j = 3; j-- > 0; ) {
                mix ^= (seed + prime) * 905;
            }
            // The & 31 applies to the whole difference: pattern - (prime - mix - prime * ch) is
            // computed first, because - binds tighter than &.
            int spun = Integer.rotateRight(prime, pattern - (prime - mix - prime * ch) & 31)
                    ^ Integer.rotateRight(mix, 31) ^ mix;
            pattern = (Integer.reverse(prime) ^ spun) - ((seed | spun) ^ (spun & 264));
            // The unary minus gives balance = spun - (prime >> (ch & 31)).
            balance = spun + -(prime >> (ch & 31));
        }
        return (Integer.rotateLeft(prime, 16) ^ pattern ^ balance);
    }

    /**
     * Maps up to 32 ints to outputs with drift, spark and order carried across elements; null
     * gives an empty array.
     */
    public int[] mixIntArrayShift(int[] data) {
        int drift = seed;
        int spark = 3950886;
        int order = Integer.reverse(drift) ^ 0x3c4926;
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int value = data[i];
            int loops = 2;
            // Two passes, each adding (drift + drift) * 669 to order.
            while (loops-- > 0) {
                order += (drift + drift) * 669;
            }
            spark -= (spark ^ value) - (Integer.highestOneBit(seed) ^ order);
            int lowered = order - ((drift >>> (drift & 31)) - (order ^ value));
            drift += Integer.rotateLeft(spark, value & 31) - (Integer.reverseBytes(lowered) ^ drift);
            order = lowered + drift * drift;
            // o runs 4 down to 1; when seed * spark is not above order the term is (spark + drift)
            // ^ (spark - o).
            for (int o = 4; o > 0; o--) {
                spark += seed * spark > order ? spark * order : spark + drift ^ spark - o;
            }
            out[i] = Integer.rotateLeft(spark, 23) - order ^ drift;
        }
        return out;
    }

    /**
     * Returns max(0, min(seedValue, 64)) longs, so seedValue 3 gives three values and a negative
     * one gives none; each packs a mix of rad, guard and stem over rad's unsigned low half, and
     * seedValue also seeds stem through seed ^ seedValue.
     */
    public List<Long> listLongsFromInt(int seedValue) {
        int stem = seed ^ seedValue;
        int rad = 3950956;
        int guard = Integer.bitCount(stem) ^ 0x3c496c;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, seedValue));

        for (int i = 0; i < total; i++) {
            // The count-down term (total - 1 - i) * rad is compared as a signed int and can wrap.
            if ((total - 1 - i) * rad <= stem) {
                int gap = stem - guard;
                int shift = guard & 31;
                // Groups as ((rad + ((stem >> shift) ^ gap)) >>> shift) ^ gap, because + binds
                // tighter than shifts and shifts tighter than ^.
                rad = rad + (stem >> shift ^ gap) >>> shift ^ gap;
            } else {
                guard = Integer.rotateLeft(rad, stem & 31) ^ stem >>> (seed & 31);
            }
            int spread = rad & 144 ^ (rad | stem);
            int folded = spread ^ ((spread | spread) ^ spread & 926 ^ spread + spread);
            guard ^= guard + folded ^ seed + guard;
            stem -= (guard | folded) ^ guard & 66;

            // Two rounds.
            for (int rounds = 2; rounds-- > 0; ) {
                guard = guard - ((guard + stem) * 841);
                stem += stem + guard ^ ((folded | guard) ^ folded & 785);
            }
            rad = stem * stem + (stem - seed);
            out.add(((long) (Integer.rotateLeft(rad, 23) + guard ^ stem) << 32) ^ (rad & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Maps up to 32 ints to outputs with blend, align and base carried across elements. The
     * element enters only as the shift and rotation count element & 31 in the switch, so elements
     * that are equal modulo 32 have the same effect.
     */
    public int[] mixIntArrayIndex(int[] nums) {
        int blend = seed;
        int align = Integer.reverse(blend) ^ 0x3c4a7c;
        int base = 3951228;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            int element = nums[i];
            base -= align + blend - base * blend;
            align ^= (align + align) * 817 + (base + align);
            int loops = 3;
            // Three passes; lane ^ blend ^ lane is blend, so each pass sets base to blend.
            while (loops-- > 0) {
                int lane = ((base | base) ^ base & 404) - base * blend;
                base = lane ^ blend ^ lane;
            }
            // lowestOneBit(base) ^ base clears base's lowest set bit, and the case is the two low
            // bits after that; e.g. base 6 becomes 4 and selects case 0.
            switch (3 & (Integer.lowestOneBit(base) ^ base)) {
                case 0 -> base ^= (Integer.highestOneBit(align) ^ base) - (blend + blend) * 873;
                case 1 -> base = align - seed - (align << (element & 31));
                default -> align -= (seed + align) * 527 + Integer.rotateLeft(base, element & 31);
            }
            blend ^= Integer.rotateLeft(base, align & 31);
            result[i] = Integer.rotateLeft(base, 27) - align ^ blend;
        }
        return result;
    }

    /**
     * Maps up to 32 ints to outputs; left, focus and anchor carry across elements, and null gives
     * an empty array.
     */
    public int[] mixIntArrayAdd(int[] arr) {
        int left = seed;
        int focus = Integer.bitCount(left) ^ 0x3c49e0;
        int anchor = 3951072;
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[total];

        for (int i = 0; i < total; i++) {
            int tag = arr[i];
            int shift = focus & 31;
            // Groups as ((left ^ (rotateRight(anchor, shift) - ((seed | left) ^ (left & 35)))) +
            // tag) ^ rotateRight(anchor, shift).
            left = (left ^ Integer.rotateRight(anchor, shift) - ((seed | left) ^ left & 35)) + tag
                    ^ Integer.rotateRight(anchor, shift);
            if (left - tag >= 9) {
                int pulled = focus - (focus + focus - (focus + anchor) * 697);
                focus = pulled + (Integer.rotateRight(pulled, tag & 31) + (left + anchor) * 875);
            } else {
                // left - left is zero, so left drops by focus - seed.
                left -= focus - seed + (left - left);
            }
            int peek = anchor ^ Integer.rotateLeft(focus, tag & 31);
            // rep takes 2 then 1, and lowestOneBit(rep) equals rep for both.
            for (int rep = 2; rep > 0; rep--) {
                if ((Integer.lowestOneBit(rep) ^ left) != focus) {
                    focus = (Integer.reverse(left) ^ left) - (left ^ tag);
                } else {
                    peek ^= Integer.rotateRight(peek, seed & 31)
                            ^ (seed + focus) * 159;
                }
            }
            anchor = peek + (seed + peek) * 507;
            focus = (focus >> (focus & 31)) - (left + left) * 131;
            out[i] = Integer.rotateLeft(anchor, 25) + focus ^ left;
        }
        return out;
    }

    /**
     * Reads up to 16 by 16 cells into shield and lock, skipping null rows and reading rows from
     * their last counted cell back, then packs them with armor, which keeps the value of seed
     * throughout.
     */
    public long hashMatrixShiftAlt(int[][] matrix) {
        int armor = seed;
        int shield = Integer.reverse(armor) ^ 0x3c4bc8;
        int lock = 3951560;
        int x = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < x; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int inner = Math.min(row.length, 16);
            for (int j = 0; j < inner; j++) {
                int cell = matrix[i][inner - 1 - j];
                // After these three passes shield is armor - (armor >>> 1) and lock is armor >>>
                // 2, whatever they held before.
                for (int w = 0; w < 3; w++) {
                    shield = armor - lock;
                    lock = armor >>> (w & 31);
                }
                int doubled = shield + shield;
                int shifted = lock + ((armor << (lock & 31)) - doubled);
                // Parses as shifted - ((shield << (shifted & 31)) ^ (shifted << (cell & 31))).
                lock = shifted - (shield << (shifted & 31) ^ shifted << (cell & 31));
                shield = doubled;
            }
        }
        int folded = Integer.rotateLeft(lock, 19) - shield ^ armor;
        return ((long) folded << 32) ^ (lock & 0xFFFFFFFFL);
    }

    /**
     * Spreads the first 64 characters, in forward order, over 13 buckets, adding 1 to 4 per
     * character; null or empty text returns 13 zeros.
     */
    public int[] histogramThirteen(String text) {
        int wheel = seed;
        int lever = Integer.bitCount(wheel) ^ 0x3c4a77;
        int bolt = 3951223;
        String note = (text == null) ? "" : text;
        int limit = Math.min(note.length(), 64);
        int[] out = new int[13];

        for (int i = 0; i < limit; i++) {
            char glyph = note.charAt(i);
            lever ^= wheel << (bolt & 31);
            int salt = (wheel ^ Integer.reverse(lever)) + (bolt - glyph);
            wheel = salt ^ (salt + lever) * 825;

            int turns = 2;
            while (turns-- > 0) {
                // Signed comparison of the wrapped square; e.g. lever -1 gives 1 < -1, which is
                // false.
                if (((lever * lever) < lever)) {
                    bolt -= ((bolt | lever) ^ bolt & 7) - (Integer.bitCount(bolt) ^ lever);
                } else {
                    wheel += bolt - bolt;
                }
            }
            int pick = Integer.rotateLeft(bolt, 23) ^ wheel ^ lever;
            // Sign bit masked, then % 13 gives 0 to 12.
            int index = (pick & 0x7fffffff) % 13;
            out[index] = out[index] + ((lever & 3) + 1);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to outputs, carrying weave, hold and lead across elements; null gives an
     * empty array.
     */
    public int[] mixIntArrayXor(int[] list) {
        int weave = seed;
        int hold = Integer.bitCount(weave) ^ 0x3c4a36;
        int lead = 3951158;
        int len = (list == null) ? 0 : Math.min(list.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int msg = list[i];
            // Groups as (weave & 295) ^ (weave | msg) ^ (highestOneBit(msg) ^ lead).
            int ping = weave & 295 ^ (weave | msg)
                    ^ (Integer.highestOneBit(msg) ^ lead);
            int broad = (hold | msg) ^ hold & 793;

            // Cases 0 and 1 update hold, while remainders 2 and 3 share the default that updates
            // lead.
            switch (broad & 3) {
                case 0 -> hold += ping - msg + (ping + hold) * 411;
                case 1 -> hold ^= ping * seed + Integer.rotateRight(ping, seed & 31);
                default -> lead += lead ^ ping;
            }

            // lead - lead is zero, so flat equals ping.
            int flat = ping ^ lead - lead;
            weave = flat ^ (Integer.rotateRight(flat, hold & 31) ^ flat * hold);
            lead -= (seed ^ lead) - Integer.rotateRight(weave, weave & 31);

            out[i] = Integer.rotateLeft(lead, 3) ^ weave ^ hold;
        }
        return out;
    }

    /**
     * Produces one character per input character over the first 64, read last to first, each with
     * a code from 32 to 95; null or empty input returns an empty string.
     */
    public String mixStringToText(String input) {
        int dial = seed;
        int cap = Integer.bitCount(dial) ^ 0x3c4ae1;
        int key = 3951329;
        String data = (input == null) ? "" : input;
        int span = Math.min(data.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < span; i++) {
            char symbol = data.charAt(span - 1 - i);
            // Groups as dial ^ (dial - seed).
            int twist = dial ^ dial - seed;
            if ((Integer.lowestOneBit(cap) ^ twist) != 18) {
                twist ^= key ^ symbol;
            } else {
                key += twist * twist;
            }

            dial = twist - ((Integer.reverse(seed) ^ cap) - ((key | cap) ^ key & 817))
                    - ((seed | key) ^ key & 162 ^ key - symbol);
            key = key ^ (dial >>> (key & 31));

            // run takes 1 then 0, and lowestOneBit(run) equals run for both, so the test is dial
            // != run.
            for (int run = 2; run-- > 0; ) {
                if ((Integer.lowestOneBit(run) ^ dial) != run) {
                    key ^= Integer.rotateLeft(cap, symbol & 31);
                } else {
                    key += cap * key;
                }
            }
            int out = ((Integer.rotateLeft(key, 4) + cap) ^ dial) & 63;
            // out is 0 to 63, so the appended char is 32 to 95.
            sb.append((char) (32 + out));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters read from last to first, ending a piece when bit 1 of the
     * test value is clear; joined pieces give the reversed prefix, and null or empty input returns
     * an empty list.
     */
    public List<String> splitByMask(String input) {
        int counter = seed;
        int heat = Integer.bitCount(counter) ^ 0x3c4c11;
        int pulse = 3951633;
        String text = (input == null) ? "" : input;
        int max = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < max; i++) {
            // A fresh four-entry table per character, filled below and summed into pulse with the
            // multiplier 591.
            int[] map = new int[4];
            char item = text.charAt(max - 1 - i);
            heat += counter - counter + (Integer.lowestOneBit(counter) ^ counter);
            map[0] = Integer.bitCount(seed) ^ counter;
            map[1] = Integer.highestOneBit(heat) ^ pulse;
            map[2] = Integer.reverseBytes(seed) ^ heat;
            map[3] = counter * item;

            for (int k = 0; k < 4; k++) {
                pulse -= (map[k] + heat) * 591;
            }
            int edge = counter - (heat + heat);
            int drive = (edge ^ edge) & 3;
            if (drive != 0) {
                if (drive != 1) {
                    edge += heat >> (heat & 31);
                } else {
                    heat = Integer.reverse(item) ^ pulse
                            ^ ((pulse | item) ^ (pulse & 718));
                }
            } else {
                heat = heat * pulse;
            }
            counter = (edge ^ heat) + (edge + edge);
            cur.append(item);
            if (((Integer.rotateLeft(pulse, 1) + heat ^ counter) & 2) == 0) {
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
     * Hashes up to 16 by 16 cells into lead, width and seedVal, skipping null rows and reading
     * rows from their last counted cell back, and packs them into one long; null or empty input
     * returns the packed starting values.
     */
    public long mixTwoIntsRotateLong(int[][] mat) {
        int seedVal = seed;
        int width = Integer.reverseBytes(seedVal) ^ 0x3c484f;
        int lead = 3950671;
        int height = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < height; r++) {
            int[] row = mat[r];
            if (row == null) {
                continue;
            }
            int rLen = Math.min(row.length, 16);
            for (int c = 0; c < rLen; c++) {
                int tile = mat[r][rLen - 1 - c];
                Integer.lowestOneBit(seed);
                int valve = ((lead | tile) ^ lead & 64) - width * width;
                // The product's two low bits choose among cases 0 to 3.
                switch ((width + valve) * 293 & 3) {
                    case 0 -> lead += (valve + tile) * 125 + valve * tile;
                    case 1 -> lead -= width + tile ^ valve * tile;
                    case 2 -> lead -= (lead + lead) * 815 - (lead >> (valve & 31));
                    case 3 -> width ^= (lead | width) ^ lead & 472;
                    default -> width = valve - valve - ((seed | valve) ^ valve & 239);
                }
                int merged = Integer.reverseBytes(tile) ^ lead ^ valve;
                width ^= Integer.rotateLeft(merged, seed & 31) - lead * 779;
                // Groups as merged ^ (((merged | lead) ^ (merged & 957)) - rotateRight(lead, width
                // & 31)).
                seedVal = merged ^ ((merged | lead) ^ merged & 957) - Integer.rotateRight(lead, width & 31);
            }
        }
        return ((long) (Integer.rotateLeft(lead, 1) ^ seedVal ^ width) << 32) ^ (lead & 0xFFFFFFFFL);
    }

    /**
     * Mixes two ints with seed through two passes of a signed test, then folds the results with a
     * rotation by 26. a and b enter together through b ^ a ^ seed, but a appears once more in the
     * final expression, so swapping them can change the result.
     */
    public int mixTwoIntsRotate(int a, int b) {
        int sum = (b ^ a ^ seed);
        int mark = Integer.reverse(sum) ^ 0x3c4886;
        // Two passes, i = 1 then 0.
        for (int i = 2; i-- > 0; ) {
            // Signed test of whether XORing with mark makes sum larger.
            if ((sum ^ mark) > sum) {
                sum -= mark << 6;
            } else {
                mark ^= Integer.rotateRight(sum, 6) ^ seed * mark;
            }
        }
        int lowered = mark - (sum + mark - seed * sum);
        int raised = lowered + (Integer.highestOneBit(lowered) ^ lowered);
        return Integer.rotateLeft(3950726 + (((sum | seed) ^ sum & 128) + (a ^ mark)), 26) ^ sum ^ raised;
    }

    /**
     * Maps each of the first 64 characters, in order, to one character with a code from 32 to 95;
     * null or empty input returns an empty string.
     */
    public String scrambleString(String input) {
        int rotor = seed;
        int lens = Integer.reverse(rotor);
        int veil = 3951110;
        int tilt = lens ^ 0x3c4a06;
        String raw = (input == null) ? "" : input;
        int span = Math.min(raw.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < span; i++) {
            char symbol = raw.charAt(i);
            tilt ^= tilt * veil;
            // Runs once with q = 0, so the test is whether the rotated rotor is negative.
            for (int q = 1; q-- > 0; ) {
                if ((Integer.rotateRight(rotor, rotor & 31) < q)) {
                    rotor -= veil + tilt - (rotor ^ symbol);
                } else {
                    int masked = (seed | tilt) ^ tilt & 914;
                    tilt = Integer.rotateLeft(rotor, tilt & 31) ^ masked;
                }
            }
            int lowered = veil - (tilt >>> (rotor & 31));
            int stirred = lowered + ((symbol ^ lowered) + (tilt + lowered) * 947);
            veil = stirred ^ (stirred + tilt ^ tilt >> (stirred & 31));
            // rotor - (rotor - tilt) is tilt, so rotor takes tilt's value.
            rotor -= rotor - tilt;
            // & 63 keeps 0 to 63; adding 32 gives codes from a space to an underscore.
            int pick = (Integer.rotateLeft(veil, 25) ^ rotor ^ tilt) & 63;
            out.append((char) (pick + 32));
        }
        return out.toString();
    }

    /**
     * Returns up to 32 longs where out[i] is the XOR of the per-element values for elements 0 to
     * i; null gives an empty array.
     */
    public long[] accumulateLongsXor(int[] data) {
        int bus = seed;
        int reg = Integer.reverse(bus) ^ 0x3c4b80;
        int mux = 3951488;
        int size = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[size];
        long carry = 0;

        for (int i = 0; i < size; i++) {
            int word = data[i];
            int idx = 2;
            while (idx-- > 0) {
                reg = reg ^ (bus + mux + Integer.rotateLeft(mux, mux & 31));
            }
            mux -= (bus + reg) * 81;
            int probe = reg ^ ((mux | word) ^ mux & 976 ^ bus >>> (reg & 31));
            idx = 4;
            // Four passes; each rebuilds mux from probe and feeds it into bus.
            while (idx-- > 0) {
                mux = mux & 331 ^ (mux | probe);
                bus ^= (probe >>> (seed & 31)) - (bus + mux) * 37;
            }
            // reg is replaced from word's top set bit and bus, and carries into the next element.
            reg = (Integer.highestOneBit(word) ^ bus);
            carry = carry ^ (((long) (Integer.rotateLeft(mux, 10) ^ bus ^ reg) << 32) ^ (mux & 0xFFFFFFFFL));
            out[i] = carry;
        }
        return out;
    }

    /**
     * First passes value through a newly created IntMapper and mixes only the mapped result with
     * seed, so inputs that IntMapper.map sends to the same int give the same result.
     */
    public int mixTransformed(int value) {
        int mapped = new IntMapper().map(value);
        int sum = seed ^ mapped;
        int bits = Integer.bitCount(sum) ^ 0x3c49b4;
        int spread = (sum - (bits ^ sum)) * 3951028;
        int acc = (3951028 * seed + spread) * 521;
        int product = bits * spread;
        for (int round = 4; round-- > 0; ) {
            // acc - acc is zero, so each of the four passes adds product - mapped to acc.
            acc += product - mapped + (acc - acc);
            spread += product >>> (spread & 31);
        }
        for (int round = 0; round < 3; round++) {
            // Three passes; the signed test compares the wrapped (acc + spread) * 365 with acc.
            if ((acc + spread) * 365 < acc) {
                product ^= product - product;
            } else {
                spread += product * product - (spread << (product & 31));
            }
        }
        return Integer.rotateLeft(acc, 2) ^ spread ^ product;
    }
}
