/*
 * Deterministic bit-mixing routines that turn strings, int, long and byte arrays, or single ints
 * into digests, mixed arrays, seeded sequences, chunk lists and tagged word counts. Each routine
 * starts from the field seed and a constant of its own. It evolves a few local int registers with
 * wrapping arithmetic, shifts, rotations and bit counts, and derives every output element from
 * those registers. No method writes seed or any other field, so calls keep no state between them
 * and can run in any order. Equal seed and input always give equal results. Inputs are capped at
 * 32 array elements or 64 characters, and a null input acts as empty.
 */
package app.hash136;

import app.hash103.MixEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Assortment of checksum, splitting and mixing helpers driven by {@link #seed}.
 */
public final class Checksum {

    /**
     * Read by every method, often several times per step. It is public and mutable, so assigning
     * it between calls changes all later outputs, while nothing in this class assigns it.
     */
    public int seed = 294990;
    public final long salt;

    /**
     * Only salt is set here; seed keeps its initializer value until a caller reassigns it.
     */
    public Checksum() {
        salt = 560619265L;
    }

    /**
     * Splits the supplied text (first 64 characters) into short chunks using rolling hashes.
     */
    public String[] splitChunks(String text) {
        // Walks the capped prefix once, appending each character to a buffer and closing a token
        // whenever a mixed state bit is clear. The tokens therefore always concatenate back to the
        // first min(length, 64) characters, in order. For a 100-character string only the first 64
        // characters are chunked, and the rest appear in no token.
        int acc = seed;

        int stateA = 0x216A5F30 ^ Integer.reverseBytes(acc);
        int stateB = 0x216A5F30;
        // With null or empty text the loop never runs and the trailing flush finds an empty
        // buffer, so the result is a zero-length array.
        String safeText = text == null ? "" : text;
        int maxIndex = Math.min(safeText.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < maxIndex; i++) {
            char c = safeText.charAt(i);

            int current = seed;
            int simmer = stateA - (acc << (current & 31));

            // Signed comparison of mixed state against the character code (0..65535); a negative
            // mixed value always takes the else branch.
            if ((simmer ^ stateB) >= c) {
                // The two stateB terms cancel, so this sets stateB to the current seed value.
                stateB = stateB ^ current ^ stateB;
            } else {
                stateB = (simmer + c) * 467 ^ (stateB ^ current);
            }

            // acc changes only here, by XOR with seed, so it is 0 after steps 0, 2, 4… and seed
            // after steps 1, 3, 5….
            acc ^= current;
            stateA = acc << (stateB & 31);
            int j = 2;
            // With j starting at 2 the body runs twice (j = 2, then j = 1) before --j reaches 0.
            do {
                int z = stateB ^ Integer.rotateLeft(stateA, stateA & 31) - (stateB >> (acc & 31));
                // & binds tighter than ^, so the masked term is (stateA | j) ^ (stateA & 0x1B8).
                stateB = z + (stateA * z ^ ((stateA | j) ^ stateA & 0x1B8));
            } while (--j > 0);

            buffer.append(c);
            // A token ends after the current character when bit 1 of the rotated mix is clear, so
            // every token has at least one character.
            if (((Integer.rotateLeft(stateB, 27) ^ acc ^ stateA) & 2) == 0) {
                tokens.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        // Keeps the characters after the last boundary; without this flush the tail of the prefix
        // would be lost.
        if (buffer.length() > 0) {
            tokens.add(buffer.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Produces a deterministic 64-bit digest for the first 32 supplied longs.
     */
    public long hashLongs(long[] values) {

        // Folds up to 32 longs into two int registers plus acc, then packs them into one long. A
        // null array and an empty array both skip the loop and return the same digest, built from
        // the seed-derived start state alone.
        int acc = seed;

        int stateB = 0x216A620D ^ Integer.reverseBytes(acc);
        int stateA = 0x216A620D;

        int maxIndex = (values == null) ? 0 : Math.min(values.length, 32);

        for (int idx = 0; idx < maxIndex; idx++) {
            long sample = values[idx];
            // XOR folds the upper half into the lower half, so both halves of the long count;
            // 0x0000000100000002L folds to 3.
            int seedFromValue = (int) (sample ^ (sample >>> 32));

            int k = 0;
            // Four rounds; the condition is tested again each round because stateA changes inside
            // it.
            while (k < 4) {
                if (Integer.rotateRight(acc, seed & 31) != stateA) {
                    stateA += seed + stateB + (stateA >> (seedFromValue & 31));
                } else {
                    stateA ^= (stateB + k) * 863;
                }
                k++;
            }

            // mixed and shifted both come from the old registers, so the two assignments below do
            // not see each other's updates.
            int mixed = stateA + (stateA ^ acc);
            // The stateB terms cancel, leaving acc - (acc >>> (acc & 31)).
            int shifted = acc + (stateB - stateB - (acc >>> (acc & 31)));
            stateA = mixed - (((stateB | mixed) ^ stateB & 0x24D) - (Integer.bitCount(seedFromValue) ^ stateB));
            // shifted cancels out, so acc becomes stateB + ((seed | shifted) ^ (shifted & 0x93)).
            acc = shifted + (stateB - shifted + ((seed | shifted) ^ shifted & 0x93));

            int rounds = 2;
            // rounds-- > 0 starting at 2 runs the body exactly twice.
            while (rounds-- > 0) {
                int t = stateB + ((stateA | seedFromValue) ^ stateA & 0x14E);
                stateB = t + (acc << (acc & 31) ^ (seed ^ t));
            }

            // Parsed as (acc >>> (stateA & 31)) ^ (acc + stateB), because + binds tighter than the
            // shift and the shift binds tighter than ^.
            stateB += acc >>> (stateA & 31) ^ acc + stateB;
        }

        // The upper 32 bits hold (rotateLeft(stateA, 10) - stateB) ^ acc and the lower 32 hold
        // stateA. The shift drops the cast's sign extension and the mask drops stateA's sign
        // extension before the XOR.
        return (long) (Integer.rotateLeft(stateA, 10) - stateB ^ acc) << 32 ^ stateA & 0xFFFFFFFFL;
    }

    /**
     * Mixes hash state with the GCD of the two (offset) magnitudes.
     */
    public long gcdMix(int x, int y) {
        // Builds scrambled state from x, y and seed, then XORs it into the GCD of the two inputs'
        // magnitudes after small state-derived offsets.
        int tmp = Integer.bitCount(x ^ y ^ seed) ^ 0x216A61E5;
        int r = (Integer.highestOneBit(seed) ^ 0x216A61E5) - (560620005 << (tmp & 31));
        int h = 560620005 - ((r + r) * 713 + (Integer.reverse(tmp) ^ 0x216A61E5)) - (tmp - x);

        int round = 2;
        while (round-- > 0) {
            int sum = r + tmp;
            // 853 is odd and so invertible modulo 2^32, which means exactly one sum value makes
            // the product wrap to 10 and take the else branch.
            if (sum * 853 != 10) {
                tmp += r >> (r & 31);
            } else {
                tmp -= sum * 227;
            }
        }

        int k = tmp + (r ^ h);
        int i = (h + k) * 533;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The + 1
        // plus an offset of 0..255 makes both operands at least 1, so the loop never evaluates %
        // 0.
        long a = Math.abs((long) x) + (i & 0xFF) + 1L;
        long b = Math.abs((long) y) + (h & 0xFF) + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            // Euclid on a = 12, b = 18: rem 12 gives (18, 12), rem 6 gives (12, 6), rem 0 gives
            // (6, 0), and the result is 6. When a < b the first pass just swaps them.
            long rem = a % b;
            a = b;
            b = rem;
        }
        // Parsed as a ^ (i ^ (rotateLeft(h, 16) + k)); the GCD mostly affects the low bits.
        return a ^ (i ^ Integer.rotateLeft(h, 16) + k);
    }

    /**
     * Expands a seed into a list of up to 64 longs using arithmetic twists.
     */
    public List<Long> expandLongs(int seedVal) {
        // Emits one packed long per step from evolving h, k and acc. The count comes from seedVal
        // itself, and seedVal also perturbs the start state.
        int acc = seed ^ seedVal;
        int k = 0x216A5F21;
        int h = 0x216A5F21 ^ Integer.reverseBytes(acc);
        List<Long> values = new ArrayList<>();
        // Clamps the count to 0..64: seedVal 100 gives 64 values and -5 gives an empty list.
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            // remaining counts down from n - 1 to 0, so the final step sees remaining 0 and
            // highestOneBit(0) is 0.
            int remaining = n - 1 - i;
            // The product wraps; when remaining is 0 the test reduces to 0 >= acc.
            if (h * remaining >= acc) {
                // Parsed as bitCount(k) ^ h ^ (h + remaining), because + binds tighter than ^.
                h -= Integer.bitCount(k) ^ h ^ h + remaining;
                acc -= h + k;
            } else {
                k += seed + k;
            }
            acc ^= ((h | k) ^ h & 0x21E) - Integer.rotateLeft(k, k & 31);
            int top = Integer.highestOneBit(remaining) ^ h;
            int current = seed;
            k ^= top + (k - current);
            h = (k << (acc & 31)) - (h + acc) * 785 - (current + k);
            // High word is (rotateLeft(k, 18) - h) ^ acc, low word is k's bits.
            values.add((long) (Integer.rotateLeft(k, 18) - h ^ acc) << 32 ^ k & 0xFFFFFFFFL);
        }
        return values;
    }

    /**
     * Mixes the first 32 entries of an integer array with a biased hash state.
     */
    public int[] mixInts(int[] values) {
        // Produces one mixed int per input element (at most 32), carrying acc, h and k from
        // element to element. Each output therefore depends on all earlier elements.
        int acc = seed;
        int h = 0x216A6247 ^ Integer.reverseBytes(acc);
        int k = 0x216A6247;
        // A null array yields a zero-length result, and values is read only inside the loop, so it
        // is never dereferenced.
        int[] out = new int[(values == null) ? 0 : Math.min(values.length, 32)];
        for (int round = 0; round < out.length; round++) {
            int v = values[round];
            int temp = acc + ((Integer.reverse(k) ^ acc) - (acc ^ k));
            k ^= temp >>> (seed & 31);
            // 9 is odd, so a left shift of 1 or more can never equal it; this branch needs v & 31
            // == 0 and temp == 9.
            if (temp << (v & 31) == 9) {
                k -= temp * v;
                h += k - k + (k + v) * 705;
            } else {
                temp ^= temp + k;
            }
            int rotated = Integer.rotateLeft(h, k & 31);
            int current = seed;
            acc = temp + (rotated + (k ^ current));

            // Subtraction binds tighter than &, so the selector is (acc - current) & 3.
            switch (acc - current & 3) {
                case 0:
                    k = Integer.rotateRight(acc, acc & 31);
                    break;
                case 1:
                    // Reduces to acc = k.
                    acc -= acc - k;
                    break;
                case 2:
                    acc ^= current * k;
                    break;
                case 3:
                    k = (Integer.reverse(v) ^ h) + (v ^ h);
                    break;
                default:
                    k -= k >>> (current & 31);
                    break;
            }

            // Parsed as (rotateLeft(k, 28) + h) ^ acc.
            out[round] = Integer.rotateLeft(k, 28) + h ^ acc;
        }

        return out;
    }

    /**
     * Combines two ints using the shared seed as a source of entropy.
     */
    public int mixPair(int x, int y) {
        // Mixes x, y and seed into one int through a two-entry scratch array and a two-step branch
        // loop.
        int[] scratch = new int[2];
        int seedMix = y ^ x ^ seed;
        int acc = 0x216A5F10;
        int t = Integer.bitCount(seedMix) ^ 0x216A5F10;
        int h = seedMix ^ (seedMix - t ^ Integer.rotateLeft(t, 16)) ^ 0x216A5F10 - x;
        scratch[0] = 0x216A5F10 - t;
        scratch[1] = Integer.rotateRight(0x216A5F10, h & 0x1F);

        // Each pass assigns rather than adds, so acc ends as scratch[1] * t.
        for (int i = 0; i < 2; i++) {
            acc = scratch[i] * t;
        }

        for (int depth = 1; depth >= 0; depth--) {
            // Runs with depth 1 and then 0, comparing the rotated acc against each.
            if (Integer.rotateRight(acc, acc & 31) < depth) {
                // t ^ t cancels, so t becomes x.
                t ^= t ^ x;
            } else {
                h -= h * h - (acc + depth);
            }
        }

        // Parsed as (t - seed) ^ (t + h) ^ h.
        int l = t - seed ^ t + h ^ h;
        int r = (Integer.reverse(acc) ^ acc) + (l - seed) ^ t;
        return l ^ Integer.rotateLeft(acc, 8) ^ r;
    }

    /**
     * Chunk splitting variant driven by a reversed seed.
     */
    public String[] splitChunksAlt(String text) {
        // Splits the capped prefix like splitChunks, but starts from the bit-reversed seed and
        // closes a token on bit 0 of the mix.
        int acc = seed;
        int t = Integer.reverse(acc) ^ 0x216A5FCD;
        String safeText = text == null ? "" : text;
        int maxIndex = Math.min(safeText.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < maxIndex; i++) {
            char c = safeText.charAt(i);
            // t - t is 0, so d starts each step equal to t.
            int d = t + (t - t);
            Integer.rotateRight(acc, d & 31);
            for (int j = 0; j < 2; j++) {
                acc = d - 560619469;
            }

            int e;
            // The sum can wrap, so this is not the same as testing acc > 0.
            if (acc + d > d) {
                // Parsed as (0x216A5FCD | c) ^ 0x10D; this is where the character enters the
                // state.
                d += (0x216A5FCD | c) ^ 0x10D;
                e = Integer.bitCount(560619469) ^ acc;
            } else {
                e = acc * 560619469;
            }
            int sum = d + e;
            t = sum - Integer.rotateRight(acc, sum & 31);
            // Reduces to acc = -t.
            acc -= acc + t;

            buffer.append(c);
            // A clear bit 0 closes the token after the current character.
            if (((Integer.rotateLeft(560619469, 25) ^ acc ^ t) & 1) == 0) {
                tokens.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            tokens.add(buffer.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Produces cumulative long hashes, one per array entry (first 32 entries).
     */
    public long[] cumulativeHashes(int[] values) {

        // Returns one long per element of the capped input. Entry i is the wrapping sum of the
        // per-element words 0..i.
        int state = seed;
        int j = 0x216A610A;
        int h = Integer.reverseBytes(state) ^ 0x216A610A;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        long[] hashes = new long[limit];
        // The running total is added into every later entry: per-element words 5 and 7 give hashes
        // 5 and 12. Sums wrap silently on long overflow.
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int n = values[i];
            // & binds tighter than ^, so the masked term is (j | state) ^ (j & 0x3D7).
            j ^= h + j - ((j | state) ^ j & 0x3D7);
            int q = state + (Integer.highestOneBit(seed) ^ state ^ state >> (seed & 31));

            for (int r = 0; r < 2; r++) {
                // On r = 0 h itself is compared with 0, and on r = 1 h << 1 is compared with 1.
                if (h << (r & 31) > r) {
                    h = (q + q) * 69;
                } else {
                    j += Integer.reverse(j) ^ q;
                }
            }

            h += Integer.highestOneBit(q) ^ j;
            state = (q & 0x29B ^ (q | q)) - h * j;
            // High word is (rotateLeft(j, 13) - h) ^ state, low word is j's bits; the packed value
            // is added to acc.
            acc += (long) (Integer.rotateLeft(j, 13) - h ^ state) << 32 ^ j & 0xFFFFFFFFL;
            hashes[i] = acc;
        }
        return hashes;
    }

    /**
     * Tokeniser that walks the text (first 64 characters) from the end.
     */
    public List<String> splitTokens(String text) {

        // Tokenises the capped prefix from its last character back to its first. The tokens come
        // out in reverse order, each with its characters reversed.
        int r = seed;
        int t = 0x216A62D3;
        int h = Integer.reverseBytes(r) ^ 0x216A62D3;
        String safeText = text == null ? "" : text;
        int maxIndex = Math.min(safeText.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int idx = 0; idx < maxIndex; idx++) {
            // "abc" split after every character gives ["c", "b", "a"]; with no splits it gives
            // ["cba"].
            char c = safeText.charAt(maxIndex - 1 - idx);
            for (int i = 0; i < 3; i++) {
                int sum = t + h;
                r = sum - sum;
                t -= r + r + t * i;
            }

            int d = r ^ (h - t ^ ((h | r) ^ h & 0x2F7));
            int l = h + t;
            int m;
            if (l * 823 > h) {
                m = d + (d * t - (d >> (d & 31)));
                h += (h | t) ^ h & 0xBB;
            } else {
                m = d + ((d + c) * 67 - l);
            }
            int q = t - m + h * t ^ h;
            r = Integer.bitCount(q) ^ q;
            h = q - t * r;

            buffer.append(c);
            // Bit 2 of the mix decides the boundary.
            if (((Integer.rotateLeft(t, 3) ^ r ^ h) & 4) == 0) {
                tokens.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            tokens.add(buffer.toString());
        }
        // Returns the ArrayList itself, so the caller receives a modifiable list.
        return tokens;
    }

    /**
     * Counts trimmed words, each tagged with a pseudo-random hex suffix.
     */
    public Map<String, Integer> countWords(String[] words) {

        // Counts up to 32 words by key. The key is the trimmed word plus a hex suffix from
        // evolving state, so the same word can land under different keys at different positions.
        int c = seed;
        int z = 0x216A5F40;
        int y = Integer.reverseBytes(c) ^ 0x216A5F40;
        // A null array yields an empty map. A null element is keyed by its suffix alone.
        int limit = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String word = words[i];
            if (word != null) {
                word.hashCode();
            }
            c ^= (z ^ c) + (y - z);
            // round runs 3, 2, 1, 0: four passes.
            for (int round = 3; round >= 0; round--) {
                if ((seed ^ z) != round) {
                    c ^= Integer.rotateRight(z, z & 31) - ((z | y) ^ z & 0x24B);
                } else {
                    z += (z + y) * 885;
                }
            }

            y -= y - z ^ c >>> (y & 31);
            z -= (Integer.bitCount(y) ^ y) - (Integer.highestOneBit(y) ^ z);

            // The suffix is one or two hex digits (0..1f), with no separator. "a" with suffix 1f
            // and "a1" with suffix f both produce "a1f" and share a count.
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(z, 20) ^ c ^ y) & 0x1F);
            Integer existing = freq.get(key);
            // LinkedHashMap keeps keys in first-seen order; a repeated key increments its count.
            freq.put(key, (existing == null ? 0 : existing) + 1);
        }

        return freq;
    }

    /**
     * Word counting variant seeded from the bit count of the seed.
     */
    public Map<String, Integer> countWordsAlt(String[] words) {
        // Counts words with state seeded from seed's bit count, using each word's hashCode to pick
        // its hex suffix.
        int data = 0x216A6216;
        int b = 0x216A6216 ^ Integer.bitCount(seed);
        int cnt = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < cnt; i++) {
            // A null element hashes to 0 and later keys as the bare suffix.
            int safeHash = (words[i] == null) ? 0 : words[i].hashCode();
            data += Integer.rotateLeft(data, b & 31);
            int t = (b + safeHash) * 0x279;
            int mixed;
            // b ^ b is 0, so this branch runs whenever b is nonzero. b is not reassigned in the
            // loop, so every word takes the same branch.
            if ((b ^ b) != b) {
                data = (b + t) * 0x2A5 + (t ^ b);
                mixed = t - seed;
            } else {
                mixed = data - safeHash ^ t - seed;
            }
            int rot = mixed ^ t;
            // Suffix is (rot ^ (rotateLeft(data, 22) - b)) & 0x1F, a value 0..31 printed in hex.
            String key = ((words[i] == null) ? "" : words[i].trim()) + Integer.toHexString((rot ^ Integer.rotateLeft(data, 22) - b) & 0x1F);
            Integer prev = freq.get(key);
            freq.put(key, (prev == null ? 0 : prev) + 1);
        }
        return freq;
    }

    /**
     * Creates up to 64 sequence hashes using variable state jumps.
     */
    public List<Long> sequenceHashes(int sample) {

        // Emits up to 64 packed longs, with sample setting both the count and, through r, the
        // start state.
        int r = seed ^ sample;
        int acc = 0x216A5FCC;
        int s = Integer.bitCount(r) ^ 0x216A5FCC;
        List<Long> out = new ArrayList<>();
        // Negative samples give an empty list; samples above 64 give 64 entries.
        int seq = Math.min(64, Math.max(0, sample));
        for (int i = 0; i < seq; i++) {
            // Values 2 and 3 both fall to the default branch.
            switch ((s + r) * 571 & 3) {
                case 0:
                    s += (s | acc) ^ s & 0x2A9;
                    break;
                case 1:
                    s = acc << (s & 31);
                    break;
                default:
                    acc += Integer.rotateLeft(s, acc & 31) + (seed ^ s);
                    break;
            }
            int current = seed;
            // r ^ r is 0, so y is r + (s - current).
            int y = r + (s - current ^ (r ^ r));
            s = (s >>> (current & 31)) - (acc + y);
            int q = y - ((s | y) ^ s & 0x36E ^ (acc + s) * 563);
            // Rotating by the loop index makes otherwise equal states give different values at
            // different positions.
            r = q + (Integer.rotateRight(q, i & 31) + (Integer.reverseBytes(s) ^ q));
            acc ^= r * s - Integer.rotateLeft(r, s & 31);
            // High word is rotateLeft(acc, 30) ^ r ^ s, low word is acc's bits.
            out.add((long) (Integer.rotateLeft(acc, 30) ^ r ^ s) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Splits text (first 64 characters) into chunks with a second mixer family.
     */
    public List<String> chunkText(String text) {

        // Chunks the capped prefix with its own mixer. The boundary test uses bit 0 of
        // (rotateLeft(y, 22) - r) ^ acc.
        int acc = seed;
        int y = 0x216A5F8D;
        // r is not reassigned inside the loop, so it acts as a fixed offset for every step.
        int r = Integer.reverse(acc) ^ 0x216A5F8D;
        String safe = (text == null) ? "" : text;
        int len = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char current = safe.charAt(idx);
            int q = y - (Integer.bitCount(r) ^ y);
            // seed * q is computed in wrapping int arithmetic.
            acc = (acc + q) * 909 ^ seed * q;
            y = q ^ ((r | q) ^ r & 0xB8);

            // The rotation amount comes from acc, so the branch depends on both registers.
            switch (Integer.rotateRight(y, acc & 31) & 3) {
                case 0:
                    acc -= ((seed | acc) ^ acc & 0x120) + (y + acc) * 351;
                    break;
                case 1:
                    y -= (acc + acc) * 827 - ((y | y) ^ y & 0x306);
                    break;
                default:
                    // The character code enters the state only on this branch.
                    acc = (y + current) * 605;
                    break;
            }

            buffer.append(current);
            if (((Integer.rotateLeft(y, 22) - r ^ acc) & 1) == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }
        return chunks;
    }

    /**
     * Maps each of the first 64 characters to a printable character in the range 32..95.
     */
    public String scrambleText(String text) {
        // Maps each character of the capped prefix to one output character, so the result has
        // min(length, 64) characters.
        int b = seed;
        int i = 0x216A5F5C;
        int w = Integer.reverse(b) ^ 0x216A5F5C;

        String safeText = (text == null) ? "" : text;
        int len = Math.min(safeText.length(), 64);
        StringBuilder buffer = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char c = safeText.charAt(idx);

            // Subtraction binds tighter than &, so the selector is (b - i) & 3.
            switch (b - i & 3) {
                case 0:
                    b += ((seed | i) ^ i & 0x6A) - (Integer.highestOneBit(b) ^ w);
                    break;
                case 1:
                    // The character feeds the state only in cases 1 and 2.
                    i = (i + b) * 581 ^ c * b;
                    break;
                case 2:
                    w += c * i ^ Integer.rotateLeft(b, i & 31);
                    break;
                default:
                    b ^= b << (b & 31);
                    break;
            }
            w = seed + w ^ (Integer.highestOneBit(b) ^ w);
            // w ^ w is 0, so z is seed - w.
            int z = (w ^ w) - (w - seed);
            int y = w + w;
            b = z ^ (w + i) * 963 + y;

            int rounds = 3;
            // The do-while runs three times (rounds 3, 2, 1).
            do {
                if (Integer.rotateRight(i, w & 31) == 3) {
                    i ^= b + w - b * w;
                } else {
                    i += (b ^ w) - y;
                }
            } while (--rounds > 0);

            // The low six bits plus 32 give 32..95: 0 maps to a space and 63 maps to an
            // underscore.
            buffer.append((char) (((Integer.rotateLeft(i, 28) ^ b ^ w) & 0x3F) + 32));
        }

        return buffer.toString();
    }

    /**
     * Folds the first 32 longs, last to first, into a single digest.
     */
    public long foldLongs(long[] longs) {
        // Folds up to 32 longs, starting from the last, into a packed digest. Reversing the array
        // changes the result.
        int acc = seed;
        int b = 0x216A5FF9;
        int h = Integer.reverseBytes(acc) ^ 0x216A5FF9;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the capped prefix back to front: for length 5 the order is indices 4, 3, 2, 1,
            // 0.
            long val = longs[n - 1 - i];
            // Folds the long's upper half into its lower half, as in hashLongs.
            int lowBits = (int) (val ^ (val >>> 32));

            int s = (h + acc) * 27;
            // The difference can wrap, so this is a signed comparison of wrapped values.
            if (acc - seed >= b) {
                b += ((b | lowBits) ^ b & 0x1A0) - b * acc;
            } else {
                b ^= Integer.lowestOneBit(s) ^ s ^ (b ^ 1);
            }
            int product = b * s;
            acc = (acc ^ seed) + product;
            h = s + (Integer.highestOneBit(acc) ^ b ^ (b + lowBits) * 769);

            int current = seed;
            switch (acc * current & 3) {
                case 0:
                    h ^= ((h | current) ^ h & 0x1AA) + (b >> (b & 31));
                    break;
                case 1:
                    // acc - acc is 0, so b becomes b shifted left by seed & 31.
                    b = (b << (current & 31)) + (acc - acc);
                    break;
                default:
                    h ^= (h >>> (acc & 31)) + (lowBits + acc);
                    break;
            }
        }
        // High word is (rotateLeft(b, 2) + h) ^ acc, low word is b's bits.
        return (long) (Integer.rotateLeft(b, 2) + h ^ acc) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Maps the first 64 characters, last to first, to printable characters in the range 32..95.
     */
    public String mixText(String source) {
        // Maps the capped prefix, read from its end, to printable characters. Output position 0
        // therefore comes from the last scanned character.
        int s = seed;
        int digit = 0x216A5F4F;
        int h = Integer.bitCount(s) ^ 0x216A5F4F;
        String safe = (source == null) ? "" : source;
        int len = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int j = 0; j < len; j++) {
            char current = safe.charAt(len - 1 - j);
            switch ((digit + s) * 899 & 3) {
                case 0:
                    digit -= Integer.rotateLeft(s, h & 31);
                    break;
                case 1:
                    // s - s is 0, so case 1 leaves h unchanged.
                    h ^= s - s;
                    break;
                default:
                    digit -= Integer.rotateRight(digit, s & 31) + (digit + digit);
                    break;
            }
            int offset = digit + (((digit | digit) ^ digit & 0xFF) - (h - seed + digit) * 23);
            // Only the character's highest set bit enters here: 'a' (97) gives 64, as does every
            // code from 64 to 127.
            s = Integer.highestOneBit(current) ^ h;
            h += Integer.rotateRight(s, offset & 31);
            digit = offset + ((offset + h) * 259 - h * offset);

            int round = 4;
            // Four passes (round 4, 3, 2, 1).
            do {
                int value = seed;
                if (s >> (value & 31) == round) {
                    digit ^= h * s;
                } else {
                    h += (Integer.bitCount(value) ^ h) + (digit >>> (seed & 31));
                }
            } while (--round > 0);

            // Masking to six bits and adding 32 keeps every output character in 32..95.
            out.append((char) (((Integer.rotateLeft(digit, 28) - h ^ s) & 0x3F) + 32));
        }

        return out.toString();
    }

    /**
     * Splits text (first 64 characters) into chunks at hash spikes.
     */
    public List<String> tokenizeText(String text) {

        // Chunks the capped prefix, letting each character set a shift amount and closing a token
        // on bit 0 of the mix.
        int z = seed;
        int b = 0x216A62D1;
        int x = Integer.bitCount(z) ^ 0x216A62D1;

        String safe;
        if (text == null) {
            safe = "";
        } else {
            safe = text;
        }

        int len = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char ch = safe.charAt(idx);

            int y = z - ((seed ^ x) + b * b) ^ Integer.rotateLeft(b, b & 31);
            // Only the low five bits of the character matter here: 'A' (65) and 'a' (97) both give
            // shift 1. This is the character's only input to the state, so split points depend on
            // those bits alone.
            int shifted = y - (y << (ch & 31));
            z = shifted - (x * shifted + Integer.rotateLeft(shifted, x & 31)) - (x + x);
            // x is fixed after setup, so b is always x shifted right by some amount.
            b = x >>> (z & 31);

            buf.append(ch);
            // Parsed as ((rotateLeft(b, 14) + x) ^ z) & 1.
            if (((Integer.rotateLeft(b, 14) + x ^ z) & 1) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Returns the last index among the first 32 values whose transformed value matches the target, or -1.
     */
    public int lastMatchIndex(int[] values, int t) {

        // Scans up to 32 values and compares a mixed value at each step with t. t also seeds the
        // state, so the comparison target and the start state move together.
        int y = seed ^ t;
        int x = 0x216A5FD2;
        int acc = Integer.reverse(y) ^ 0x216A5FD2;

        // 0x20 is the same 32-element cap used elsewhere.
        int cnt = (values == null) ? 0 : Math.min(values.length, 0x20);
        int f = -1;
        for (int idx = 0; idx < cnt; idx++) {

            int h = values[idx];
            // Values 2 and 3 leave x and acc unchanged at this step.
            switch (Integer.rotateLeft(x, seed & 31) & 3) {
                case 0:
                    x += y * h + Integer.rotateLeft(y, x & 31);
                    break;
                case 1:
                    acc += acc * h + (y ^ Integer.highestOneBit(y));
                    break;
                default:
                    break;
            }

            y = (x + x) * 401;
            acc = (acc ^ Integer.bitCount(h)) - (y - h);
            int shift = h & 31;
            int z = x ^ (acc >> shift) - (y >>> (seed & 31));
            for (int r = 0; r < 4; r++) {
                Integer.rotateRight(z, shift);
                y = (acc | acc) ^ acc & 0x215 ^ z << (acc & 31);
            }
            x = Integer.lowestOneBit(acc) ^ y;

            // A later match overwrites an earlier one: matches at indices 2 and 5 return 5, and no
            // match leaves -1.
            if ((Integer.rotateLeft(x, 25) ^ y ^ acc) == t) {
                f = idx;
            }
        }

        return f;
    }

    /**
     * Mixes hash state with the GCD of the two (offset) magnitudes.
     */
    public long gcdLong(int x, int y) {
        // Same scheme as gcdMix: state from x, y and seed is XORed into the GCD of the offset
        // magnitudes.
        int tmp = x ^ y ^ seed;
        int i = Integer.bitCount(tmp) ^ 0x216A5F0D;
        int h = 0x216A5F0D - (Integer.highestOneBit(seed) ^ 0x216A5F0D);
        int g;
        // The wrapped product is compared signed, so large i can take either branch.
        if ((i + i) * 681 > i) {
            h -= tmp + tmp;
            g = i * h;
        } else {
            g = i ^ (tmp * i ^ h * i);
        }
        int t = (tmp + h) * 641;
        int m = g - (h << (x & 31));
        // Both operands are at least 1, as in gcdMix, so the Euclid loop below always terminates.
        long a = Math.abs((long) x) + (t & 0xFF) + 1L;
        long b = Math.abs((long) y) + (h & 0xFF) + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            long rem = a % b;
            a = b;
            b = rem;
        }
        // Parsed as a ^ (t ^ rotateLeft(h, 10) ^ m).
        return a ^ (t ^ Integer.rotateLeft(h, 10) ^ m);
    }

    /**
     * Alternate GCD-based mixer.
     */
    public long gcdLongAlt(int acc, int seed2) {
        // acc and seed2 are the two GCD operands; the field seed is still mixed into the state.
        int g = acc ^ seed2 ^ seed;
        int i = Integer.bitCount(g) ^ 0x216A6034;
        int h = (i + g) * 245 - ((0x216A6034 | seed) ^ 0x10);
        int y = g - Integer.rotateLeft(g, seed & 31);
        // h ^ h is 0, so z is the negated arithmetic shift of y.
        int z = (h ^ h) - (y >> (acc & 31));
        int k = i + (z - z - ((y | i) ^ y & 0x21F));
        int j = k + (k - seed - (z ^ 1));
        int q = j + (j + j) * 557 ^ (y + z) * 793 + (y >> (seed & 31));
        // The offsets of 1 plus 0..255 keep num and den positive, so the loop below never divides
        // by zero.
        long num = Math.abs((long) acc) + (y & 0xFF) + 1L;
        long den = Math.abs((long) seed2) + (z & 0xFF) + 1L;
        // Euclid's algorithm
        while (den != 0L) {
            long tmp = num % den;
            num = den;
            den = tmp;
        }
        // Parsed as num ^ (y ^ (rotateLeft(z, 16) - q)).
        return num ^ (y ^ Integer.rotateLeft(z, 16) - q);
    }

    /**
     * Expands a seed into a list of up to 64 longs.
     */
    public List<Long> expandLongsAlt(int sample) {
        // Expands sample into up to 64 packed longs, with three registers carried between steps.
        int acc = seed ^ sample;
        int h = 0x216A62A9;
        int i = Integer.bitCount(acc) ^ 0x216A62A9;

        List<Long> out = new ArrayList<>();
        // The count clamps to 0..64 (0x40).
        int n = Math.min(0x40, Math.max(0, sample));
        for (int idx = 0; idx < n; idx++) {
            int sq = acc ^ acc * acc;
            int c = i ^ ((i | i) ^ i & 0x14D) - (Integer.bitCount(h) ^ h);
            int round = 4;
            do {
                // The ternary picks the amount subtracted from h; its condition uses the wrapped
                // product c * round.
                h -= c * round < 28 ? sq + h : (h + c) * 91 - ((seed | h) ^ h & 0x76);
            } while (--round > 0);
            // sq * sq wraps, so the test fails when the square wraps to zero or below; sq = 65536
            // gives 0.
            if (sq * sq >= 1) {
                c ^= sq * seed;
            } else {
                h = (h + c) * 821;
            }
            acc = h ^ c;
            i = c ^ h >> (c & 31);
            // High word is rotateLeft(h, 16) ^ acc ^ i, low word is h's bits.
            out.add((long) (Integer.rotateLeft(h, 16) ^ acc ^ i) << 32 ^ h & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, last to first, into a single digest (bit-count seeded).
     */
    public long foldLongsReversed(long[] longs) {
        // Folds up to 32 longs, last to first, starting from seed's bit count. Each value enters
        // through h.
        int acc = seed;
        int b = 0x216A6280;
        int h = Integer.bitCount(acc) ^ 0x216A6280;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long val = longs[n - 1 - i];
            int t = h + Integer.rotateLeft(acc, b & 31);
            // >>> binds tighter than ^, so the fold is val ^ (val >>> 32) before the int cast.
            h = t + ((int) (val ^ val >>> 32) + t) * 857;
            int s = acc ^ ((h | acc) ^ h & 0xB7);
            int product = b * seed;
            b = product - (Integer.bitCount(product) ^ h);
            acc = s ^ ((s | s) ^ s & 0x197);
            int rounds = 2;
            // Two passes; the equality test is checked again after acc may change.
            while (rounds-- > 0) {
                if (((seed | h) ^ h & 0x152) == acc) {
                    b ^= h + acc + (Integer.reverseBytes(acc) ^ acc);
                } else {
                    acc ^= (h | h) ^ h & 0x2C7;
                }
            }
        }
        // High word is (rotateLeft(b, 4) + h) ^ acc, low word is b's bits.
        return (long) (Integer.rotateLeft(b, 4) + h ^ acc) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Mixes the first 32 bytes with a key.
     */
    public byte[] mixBytes(byte[] data, int t) {
        // Produces one output byte per input byte (at most 32), keyed by t and seed, with state
        // carried across bytes.
        int h = t ^ seed;
        int k = 0x216A6114;
        int i = Integer.reverseBytes(h) ^ 0x216A6114;
        // A null array gives a zero-length result.
        int m = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[m];
        for (int j = 0; j < m; j++) {
            byte o = data[j];
            // o is a signed byte, so 0xFF enters the arithmetic as -1, not 255.
            int p = seed + i + (h + o) * 677;
            for (int r = 0; r < 2; r++) {
                i -= (p | p) ^ p & 0x2D2;
                p = (p ^ k) + ((p | r) ^ p & 0x2AB);
            }
            k ^= (p + k) * 461;
            i -= (i + k) * 553;
            h = (p + p) * 597 + (o + p) * 25 ^ p;
            for (int r = 0; r < 2; r++) {
                i ^= (k + i) * 165;
            }
            // The cast keeps only the low eight bits of the mixed int.
            out[j] = (byte) (Integer.rotateLeft(k, 25) ^ h ^ i);
        }
        return out;
    }

    /**
     * Creates up to 64 sequence hashes, mixing in a countdown index.
     */
    public List<Long> reverseSequenceHashes(int count) {
        // Emits up to 64 packed longs. A countdown of the remaining steps feeds into the state
        // each step.
        int h = seed ^ count;
        int idx = 0x216A6023;
        int y = Integer.reverse(h) ^ 0x216A6023;
        List<Long> in = new ArrayList<>();
        // Negative counts give an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int remaining = n - 1 - i;
            int rounds = 2;

            switch (((seed | idx) ^ idx & 0x134) & 3) {
                case 0:
                    idx ^= y * idx + (h - idx);
                    break;
                case 1:
                    idx = idx - remaining - (h ^ h);
                    break;
                case 2:
                    y ^= (h ^ y) + (Integer.reverse(y) ^ idx);
                    break;
                default:
                    idx ^= idx - y;
                    break;
            }

            do {
                // lowestOneBit(h) ^ h clears h's lowest set bit: 12 becomes 8.
                if ((Integer.lowestOneBit(h) ^ h) == rounds) {
                    h += (Integer.reverseBytes(seed) ^ h) + (h ^ y);
                } else {
                    h = (Integer.highestOneBit(idx) ^ y) - (y << (seed & 31));
                }
            } while (--rounds > 0);

            int g = h >>> (idx & 31) ^ idx >> (y & 31) ^ (Integer.reverseBytes(y) ^ h);
            // highestOneBit(remaining) is 0 on the final step, where remaining is 0.
            idx = g + ((g + y) * 299 - (Integer.highestOneBit(remaining) ^ h));
            // High word is (rotateLeft(idx, 28) + y) ^ h, low word is idx's bits.
            in.add((long) (Integer.rotateLeft(idx, 28) + y ^ h) << 32 ^ idx & 0xFFFFFFFFL);
        }
        return in;
    }

    /**
     * Integer mixer for two values.
     */
    public int mixIndexed(int a, int b) {
        // Mixes a, b and seed into one int, using a's low five bits as a fixed rotation and shift
        // amount.
        int k = b ^ a ^ seed;
        int i = 0x216A6181;
        int m = Integer.reverse(k) ^ 0x216A6181;
        int s = a & 31;
        Integer.reverseBytes(a);
        for (int r = 0; r < 3; r++) {
            i -= Integer.reverseBytes(k) ^ k ^ (Integer.reverseBytes(k) ^ k);
        }

        int h = m - i * m;
        int rotated = Integer.rotateLeft(i, s);
        int current = seed;
        int y = i + (rotated + (i - current));

        // The switch picks one of four updates from the low two bits of h ^ k.
        switch ((h ^ k) & 3) {
            case 0:
                k = y * y;
                break;
            case 1:
                y += ((h | current) ^ h & 0x268) + (Integer.highestOneBit(k) ^ h);
                break;
            case 2:
                h ^= (h + current) * 85 - ((h | current) ^ h & 0x251);
                break;
            default:
                y -= (h >> s) + (h - current);
                break;
        }

        int t = k - (k + k ^ Integer.rotateRight(h, k & 31));
        // Parsed as (rotateLeft(y + rotateLeft(t, t & 31), 2) + h) ^ t.
        return Integer.rotateLeft(y + Integer.rotateLeft(t, t & 31), 2) + h ^ t;
    }

    /**
     * Collapses a single integer into a mixed state.
     */
    public int mixSingle(int value) {
        // Mixes one value with seed through three coupled rounds on i and c.
        int c = seed ^ value;
        int k = Integer.reverseBytes(c) ^ 0x216A5F9A;
        int i = (0x216A5F9A ^ (Integer.lowestOneBit(seed) ^ k)) - ((c + c) * 0x2BD ^ c - k);

        // Three passes; each round feeds the new i into c.
        for (int r = 3; r > 0; r--) {
            i += ((i | c) ^ i & 0x12D) + (i - c);
            c ^= Integer.highestOneBit(i) ^ k;
        }

        int j = i - ((i | c) ^ i & 0x18C);
        int t = Integer.bitCount(value) ^ c;
        // Parsed as (c - rotateRight(c, j & 31)) ^ (rotateLeft(j, 18) + t).
        return c - Integer.rotateRight(c, j & 31) ^ Integer.rotateLeft(j, 18) + t;
    }

    /**
     * Combines two integers with a four-way branch.
     */
    public int mixTriple(int x, int y) {
        // Mixes x, y and seed into one int, applying one update chosen by a switch.
        int h = y ^ x ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x216A61B7;
        int i = 0x216A61B7 + (h + seed - (h + x) * 883);
        int j = h + (h - x);

        // + binds tighter than &, so the selector is (k + k) & 3.
        switch (k + k & 3) {
            case 0:
                i = k >> (k & 31);
                break;
            case 1:
                k ^= i * j;
                break;
            case 2:
                k -= Integer.rotateRight(j, x & 31) - (x + i) * 981;
                break;
            case 3:
                k += (k >>> (j & 31)) - (j - i);
                break;
            default:
                j = k - seed + (k + seed);
                break;
        }

        // Parsed as (rotateLeft(i - (j >> (k & 31)), 20) + k) ^ j.
        return Integer.rotateLeft(i - (j >> (k & 31)), 20) + k ^ j;
    }

    /**
     * Counts trimmed words, each tagged with a pseudo-random hex suffix.
     */
    public Map<String, Integer> countWordsTrimmed(String[] words) {

        // Counts trimmed words under keys tagged with a suffix from state that mixes each word's
        // hashCode. Keys follow the same rules as countWords.
        int c = seed;
        int a = 0x216A6092;
        int j = Integer.reverseBytes(c) ^ 0x216A6092;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int h = (words[idx] == null ? 0 : words[idx].hashCode());
            // Parsed as ((a + h) * 0x1DF) ^ (j << (seed & 31)).
            j += (a + h) * 0x1DF ^ j << (seed & 31);
            int shift = j & 31;
            int rotated = Integer.rotateLeft(a, shift);
            // c and current stay fixed during these passes, so each one subtracts the same amount
            // and rotated drops by three times it.
            for (int r = 0; r < 3; r++) {
                int current = seed;
                rotated = rotated - (c + current) - (current * c ^ (c + current) * 931);
            }
            a = (rotated << shift) - j * c;
            c += c - a + (j - h);

            int round = 4;
            // Four passes (round 4, 3, 2, 1).
            do {
                if (Integer.rotateRight(c, round & 31) < c) {
                    j += (a ^ j) + ((j | c) ^ j & 0x341);
                } else {
                    c -= (seed | a) ^ a & 0x286;
                }
            } while (--round > 0);

            // Suffix is ((rotateLeft(a, 11) ^ c) ^ j) & 0x1F printed in hex; null words contribute
            // only the suffix.
            String key = ((words[idx] == null ? "" : words[idx].trim()) + Integer.toHexString((Integer.rotateLeft(a, 11) ^ c ^ j) & 0x1F));
            Integer prev = counts.get(key);
            counts.put(key, (prev == null ? 0 : prev) + 1);
        }

        return counts;
    }

    /**
     * Mixes the first 32 entries of an integer array with a four-way branch.
     */
    public int[] mixIntsAlt(int[] values) {
        // Maps up to 32 ints to mixed ints, with acc and i carried across elements.
        int acc = seed;
        int i = 0x216A5FCA ^ Integer.reverseBytes(acc);
        int t = (values == null) ? 0 : Math.min(values.length, 32);

        int[] out = new int[t];
        for (int idx = 0; idx < t; idx++) {
            int e = values[idx];
            // Only the element's low five bits set the shift; 33 and 1 shift acc alike.
            int shift = e & 31;
            int s = acc >> shift;
            i ^= Integer.rotateRight(s, acc & 31);
            int h = s + ((i | e) ^ i & 0xD5 ^ Integer.rotateLeft(i, seed & 31));
            int r = Integer.reverse(i) ^ i;
            int k = acc + (Integer.rotateLeft(acc, shift) ^ r);

            // The selector rotates k by its own low bits before taking two bits.
            switch (Integer.rotateLeft(k, k & 31) & 3) {
                case 0:
                    k -= k + h - (Integer.reverseBytes(seed) ^ i);
                    break;
                case 1:
                    k = Integer.rotateLeft(i, i & 31) ^ i * h;
                    break;
                case 2:
                    h = h + k + e * i;
                    break;
                case 3:
                    k += h * k - (Integer.bitCount(i) ^ h);
                    break;
                default:
                    i = (h + k) * 283;
                    break;
            }
            // & binds tighter than ^, so the subtracted term is (h | i) ^ (h & 0x27A).
            acc = k - ((h | i) ^ h & 0x27A);

            out[idx] = Integer.rotateLeft(h, 22) - i ^ acc;
        }
        return out;
    }

    /**
     * Mixes a single integer into another integer.
     */
    public int mixOne(int value) {
        // Mixes one value with seed through a single data-dependent branch.
        int h = seed ^ value;
        int acc = Integer.bitCount(h) ^ 0x216A5F7E;
        // Parsed as acc ^ reverse(value) ^ (0x216A5F7E >> (acc & 31)).
        int i = acc ^ Integer.reverse(value) ^ 0x216A5F7E >> (acc & 31);
        int k = 0x216A5F7E + Integer.rotateLeft(h, value & 31);
        // k shifted by its own low bits is compared signed with i.
        if (k << (k & 31) <= i) {
            i += k >>> (i & 31);
            int rotated = Integer.rotateRight(h, seed & 31);
            h = h ^ Integer.highestOneBit(k) ^ rotated;
        } else {
            k -= i * k ^ seed * h;
        }
        int s = i + (h + h);
        int t = h - (Integer.reverseBytes(seed) ^ k);
        return Integer.rotateLeft(k, 17) - s ^ t;
    }

    /**
     * Scans the first 32 ints and returns the last index whose transformed value matches the target, or -1.
     */
    public int firstMatchIndex(int[] values, int t) {

        // Scans up to 32 values, returning the index whose mixed result equals t. A later match
        // overwrites an earlier one, so matches at 1 and 4 return 4, and no match returns -1.
        int j = t ^ seed;
        int h = 0x216A6256 ^ Integer.reverse(j);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int u = -1;
        for (int idx = 0; idx < n; idx++) {
            int product = values[idx] * h;
            int current = seed;
            int k = product - (j - current);
            j = k - h - (j & 0x212 ^ (current | j));
            // rounds-- > 0 starting at 1 runs the body once.
            int rounds = 1;
            while (rounds-- > 0) {
                int shift = k & 31;
                j = (j + k) * 415 ^ h >>> shift;
                h = Integer.rotateRight(k, shift);
            }
            int q = k + (j >>> (seed & 31) ^ j + h);

            // Parsed with - before ^: rotateLeft(q - ((q - seed) ^ (j + j)), 20) ^ j ^ h, compared
            // with t.
            if ((Integer.rotateLeft(q - (q - seed ^ j + j), 20) ^ j ^ h) == t) {
                u = idx;
            }
        }

        return u;
    }

    /**
     * Counts trimmed words, each tagged with a hash-derived hex suffix.
     */
    public Map<String, Integer> countWordsHashed(String[] words) {
        // Counts trimmed words under keys tagged with a hashCode-driven suffix. getOrDefault gives
        // the same counting as the explicit null checks in countWords.
        int k = seed;
        int h = 0x216A6021;
        int t = Integer.reverseBytes(k) ^ 0x216A6021;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int o = (words[idx] == null ? 0 : words[idx].hashCode());
            // The word enters here only through the highest set bit of its hashCode.
            k = k << (h & 31) ^ (t >> (t & 31) ^ (Integer.highestOneBit(o) ^ h));
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(t, j & 31) >= h) {
                    t ^= (h + t) * 249 + h * k;
                } else {
                    k -= (t ^ t) + (h + j);
                }
            }
            int low = Integer.lowestOneBit(seed) ^ t;
            // Parsed as ((low & 0x166) ^ (o | low)) - k * k.
            h = (low & 0x166 ^ (o | low)) - k * k;

            String key = ((words[idx] == null ? "" : words[idx].trim()) + Integer.toHexString((Integer.rotateLeft(h, 12) + t ^ k) & 0x1F));
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Mixes the first 32 bytes with a key (reversed-bits variant).
     */
    public byte[] mixBytesAlt(byte[] data, int t) {
        // Byte mixer keyed by t and seed, starting from the bit-reversed key. Each byte enters
        // through a shift amount and h.
        int h = t ^ seed;
        int k = 0x216A6289;
        int i = Integer.reverse(h) ^ 0x216A6289;
        int m = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[m];
        for (int j = 0; j < m; j++) {
            byte o = data[j];
            int rounds = 3;
            // (h + h) * 721 is even, since 721 is odd and h + h is even, so the selector is 0 or
            // 2.
            switch ((h + h) * 721 & 3) {
                case 0:
                    k ^= (i + h) * 867;
                    break;
                case 1:
                    k -= i - seed;
                    break;
                default:
                    h ^= h * i;
                    break;
            }
            i ^= Integer.highestOneBit(h) ^ h;
            // Three passes (rounds 3, 2, 1).
            do {
                if (k - i > h) {
                    k = k * i - (Integer.lowestOneBit(k) ^ h);
                } else {
                    k ^= k >> (i & 31);
                }
            } while (--rounds > 0);
            int p = k + (k << (h & 31));
            // o & 31 on a negative byte still gives 0..31: -1 gives 31.
            h -= h << (o & 31) ^ (Integer.reverse(i) ^ p);
            k = (p ^ Integer.highestOneBit(p)) + (p >>> (h & 31));
            // The cast keeps the low eight bits.
            out[j] = (byte) (Integer.rotateLeft(k, 1) ^ h ^ i);
        }

        return out;
    }

    /**
     * Creates up to 64 sequence hashes from a three-part scratch block.
     */
    public List<Long> sequenceHashesAlt(int t) {
        // Emits up to 64 packed longs by folding a three-entry scratch array into q at each step.
        int k = t ^ seed;
        int p = 0x216A6252;
        int h = Integer.reverse(k) ^ 0x216A6252;

        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, t));
        for (int i = 0; i < n; i++) {
            // A fresh array per step, so no scratch value carries over.
            int[] parts = new int[3];
            h += p - p;
            int q = k ^ (seed + p) * 533;
            int y = p - (q - p);
            parts[0] = (h | q) ^ h & 0x2F8;
            parts[1] = (q + h) * 929;
            // Byte reversal moves a small index into the top byte: i = 1 becomes 0x01000000.
            parts[2] = Integer.reverseBytes(i) ^ q;
            for (int j = 0; j < 3; j++) {
                q += ((y | h) ^ y & 0xC0) - (Integer.lowestOneBit(parts[j]) ^ h);
            }
            k = q ^ ((h | h) ^ h & 0x2A6) + q * y;
            p = y - (k - seed);
            // High word is (rotateLeft(p, 14) + h) ^ k, low word is p's bits.
            result.add((long) (Integer.rotateLeft(p, 14) + h ^ k) << 32 ^ p & 0xFFFFFFFFL);
        }
        return result;
    }

    /** Mixes a value after passing it through {@link MixEngine}. */
    public int hashViaHasher(int value) {
        // A new MixEngine is built on every call. The int it returns, together with seed, is all
        // the later steps use.
        MixEngine engine = new MixEngine();
        int h = engine.mixIntTwist(value);
        int i = seed ^ h;
        Integer.reverseBytes(i);
        int shift = h & 31;
        // Rotation is by the engine output's low five bits, reused below as shift.
        int k = Integer.rotateLeft(i, shift) - (0x216A602D ^ Integer.reverseBytes(560619565));
        int m = Integer.bitCount(seed) ^ k;
        int rounds = 3;
        int p = 1108322244;

        // The low two bits of m pick which register is perturbed; values 2 and 3 share the default
        // branch.
        switch (m & 3) {
            case 0:
                p = 1108322244 + Integer.rotateLeft(1108322244, shift);
                break;
            case 1:
                k -= h ^ k;
                break;
            default:
                p = 0x420FA7C4 ^ ((0x420FA7C4 | k) ^ 0x44) - (i << shift);
                break;
        }

        int q = (i | p) ^ i & 0x3AF ^ i;
        // Three passes (rounds 3, 2, 1).
        do {
            q += (seed ^ p) - ((p | p) ^ p & 0x378);
            k -= k * q;
        } while (--rounds > 0);

        // Parsed as q ^ (rotateLeft(p, 10) - (k - (((q | p) ^ (q & 0x18C)) ^ (k >>> shift)))).
        return q ^ Integer.rotateLeft(p, 10) - (k - ((q | p) ^ q & 0x18C ^ k >>> shift));
    }

    /** Mixes the first 32 entries of an int[] with a reversed-bits seed. */
    public int[] mixIntsReversed(int[] arr) {
        // Maps up to 32 ints to mixed ints from a bit-reversed seed, with acc, h and k carried
        // across elements.
        int acc = seed;
        int h = 0x216A5F96;
        int k = Integer.reverse(acc) ^ 0x216A5F96;
        int t = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[t];
        for (int i = 0; i < t; i++) {
            int e = arr[i];
            int s = acc ^ acc << (k & 31);
            acc = s - (k >> (s & 31)) + (e ^ k);

            int j = 2;
            while (j-- > 0) {
                // k ^ k is 0, so the test is whether h is zero or negative.
                if ((k ^ k) >= h) {
                    acc -= acc ^ acc;
                } else {
                    h -= h - k - (h - seed);
                }
            }
            // Parsed as (rotateLeft(h, 22) + k) ^ acc.
            out[i] = Integer.rotateLeft(h, 22) + k ^ acc;
        }
        return out;
    }

    /** Pair mixer with a single branch. */
    public int mixPairAlt(int x, int y) {
        // Mixes x, y and seed into one int through one signed comparison.
        int h = y ^ x ^ seed;
        int q = (h ^ 0x216A61E2) + Integer.reverse(h);
        int k = 0x216A61E2 + seed;
        // The wrapped product q * seed is compared signed with q.
        if (q * seed <= q) {
            q = Integer.highestOneBit(k) ^ (q ^ seed + q);
        } else {
            k = x ^ k ^ (q + 0x216A61E2) * 783;
        }
        // The shift amount is ((bitCount(q) ^ k) + (0x216A61E2 - q)) & 0x1F, which keeps it in
        // 0..31.
        int p = (0x216A61E2 + k) * 809 - (0x216A61E2 >> ((Integer.bitCount(q) ^ k) + (0x216A61E2 - q) & 0x1F));
        // Parsed as (rotateLeft(0x216A61E2, 18) + k) ^ p.
        return Integer.rotateLeft(0x216A61E2, 18) + k ^ p;
    }
}
