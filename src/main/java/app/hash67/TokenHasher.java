/*
 * Derives deterministic hash-style results from its inputs: bucket-count maps, byte arrays, 32-
 * and 64-bit digests, string chunks, match indices and sorted values. It does this by running a
 * few int registers, mostly named state, digest and salt, through shifts, rotations,
 * multiplications and XORs seeded from the instance's seed field. Each public method stands alone:
 * it sets its registers from seed and fixed literals, walks its input element by element, folds
 * each element into the registers, and builds output from the running or final values. Most
 * methods cap arrays at 32 elements and strings at 64 characters. No method writes seed, so calls
 * may come in any order and give identical results for the same seed and arguments;
 * mixViaScrambler also depends on IntMixer.scrambleInt. Java precedence matters throughout: + and
 * - bind tighter than shifts, shifts tighter than &, and & tighter than ^.
 */
package app.hash67;

import app.hash80.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TokenHasher {
    /**
     * Starting value for every method's registers. It is public and non-final, so assigning it
     * changes all later results, and two instances agree only while their seeds match.
     */
    public int seed;
    public final long baseKey;

    /**
     * Uses fixed values, so every default-constructed instance gives the same outputs until seed
     * is reassigned.
     */
    public TokenHasher() {
        this.seed = 251476;
        this.baseKey = 835635901L;
    }

    /** Count how many tokens map to the same salted bucket. */
    public Map<String, Integer> countTokenHashes(String[] tokens) {
        // Registers reset from seed and literals on each call, so nothing carries over between
        // calls. Within a call they chain from token to token, so the same token can get a
        // different suffix at a different position.
        int state = seed;
        int digest = 835636154;
        int salt = Integer.reverseBytes(state) ^ 0x31cecbba;
        // A null array gives no iterations and an empty map; tokens past index 31 are ignored.
        int limit = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            // A null token contributes hash 0 here and an empty base at the key step. The hash
            // uses the untrimmed text while the key uses the trimmed text, so " a" and "a" share a
            // base but feed different values into the registers.
            int value = (token == null) ? 0 : token.hashCode();
            int pivot = state + salt * value;
            // The & 3 keeps choice in 0..3; the case depends on digest rotated right by the low
            // five bits of seed.
            int choice = Integer.rotateRight(digest, seed & 0x1f) & 3;
            switch (choice) {
                case 0:
                    pivot += (salt >>> (digest & 0x1f)) - (Integer.reverseBytes(salt) ^ salt);
                    break;
                case 1:
                    digest -= (digest + digest) * 107;
                    break;
                case 2:
                    digest ^= (salt | value) ^ salt & 0x2f8 ^ pivot * pivot;
                    break;
                case 3:
                    digest += pivot ^ digest ^ digest * salt;
                    break;
                default:
                    salt += digest - pivot;
                    break;
            }
            // The >> is arithmetic, so a negative salt shifts in one bits; the shift amount is
            // seed's low five bits, 0..31.
            int shifted = pivot - (salt >> (seed & 0x1f));
            // Parsed as shifted ^ (seed + salt + (highestOneBit(value) ^ shifted)), since + binds
            // tighter than ^.
            state = shifted ^ seed + salt + (Integer.highestOneBit(value) ^ shifted);
            // The salt ^ salt part cancels, leaving salt equal to digest before the inner loop.
            salt ^= salt ^ digest;
            // The do-while body runs four times, with loops equal to 4, 3, 2 and 1, and feeds the
            // counter into state.
            int loops = 4;
            do {
                digest += state;
                state -= (salt + loops) * 793 - (Integer.bitCount(loops) ^ salt);
            } while (--loops > 0);
            String base = (tokens[i] == null) ? "" : tokens[i].trim();
            // The & 0x1f keeps the suffix value in 0..31, written as unpadded lowercase hex of one
            // or two digits; for token "ab" and value 26 the key is "ab1a". Because the suffix
            // length varies, different token and value pairs can produce the same key, and their
            // counts then merge.
            String key = base + Integer.toHexString((Integer.rotateLeft(digest, 8) + salt ^ state) & 0x1f);
            // LinkedHashMap keeps keys in first-seen order. A repeated key only increments its
            // count, so the map's values sum to the number of tokens processed.
            Integer prev = counts.get(key);
            int total = (prev == null) ? 1 : prev + 1;
            counts.put(key, total);
        }
        return counts;
    }

    /** Counts tokens per salted bucket using a second hash variant. */
    public Map<String, Integer> countWindowHashes(String[] tokens) {
        // Same framing as countTokenHashes: registers reset per call, at most 32 tokens, a null
        // array gives an empty map, and a null token hashes as 0.
        int state = seed;
        int digest = 835636620;
        int salt = Integer.reverseBytes(state) ^ 0x31cecd8c;
        int limit = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            int value = (token == null) ? 0 : token.hashCode();
            // The token hash enters through salt, whose new value also depends on the previous
            // salt and on state, so earlier tokens affect later suffixes.
            salt = (salt + value) * 555 + (salt - state);
            for (int round = 0; round < 4; round++) {
                if ((seed ^ state) >= 21) {
                    digest -= salt;
                } else {
                    digest = (state + state) * 499;
                }
            }
            // A fresh two-slot buffer per token; both words are XORed into digest below, each
            // offset by salt.
            int[] buffer = new int[2];
            // Parsed with - before ^: digest ^ ((lowestOneBit(state) ^ salt) - (value ^ salt)),
            // then state and seed * salt are added.
            digest = (digest ^ (Integer.lowestOneBit(state) ^ salt) - (value ^ salt)) + state + seed * salt;
            buffer[0] = Integer.bitCount(digest) ^ salt;
            // Left shift by seed's low five bits; bits pushed past bit 31 are lost.
            buffer[1] = state << (seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                digest ^= buffer[round] + salt;
            }
            String base = (tokens[i] == null) ? "" : tokens[i].trim();
            // Same key rule as countTokenHashes, but digest is rotated by 30; the 0..31 suffix in
            // hex is appended to the trimmed token.
            String key = base + Integer.toHexString((Integer.rotateLeft(digest, 30) + salt ^ state) & 0x1f);
            Integer prev = counts.get(key);
            int total = (prev == null) ? 1 : prev + 1;
            counts.put(key, total);
        }
        return counts;
    }

    

    public int mixInt(int input) {
        // The input enters only after XOR with seed and a byte-order reversal, so inputs differing
        // in one byte move different bits of salt.
        int salt = Integer.reverseBytes(seed ^ input) ^ 0x31ceccde;
        int rounds = 2;
        int digest;
        // Parsed as ((literal | salt) ^ 0x50) - (salt + literal) - (rotl(salt, s) ^ rotr(salt,
        // s)), with s being seed's low five bits.
        do {
            digest = ((0x31ceccde | salt) ^ 0x50) - (salt + 835636446)
                    - (Integer.rotateLeft(salt, seed & 0x1f) ^ Integer.rotateRight(salt, seed & 0x1f));
        } while (--rounds > 0);
        // lowestOneBit(digest) is zero or a single power of two. After & 3 it only tells whether
        // digest's lowest set bit is bit 0, bit 1 or higher, so choice takes three possible
        // values.
        int choice = (Integer.lowestOneBit(digest) ^ 0x31ceccde) & 3;
        int mixed;
        // Choice 1 subtracts digest shifted right without sign by input's low five bits; choices 2
        // and 3 subtract (salt + salt) * 297.
        if (choice != 0) {
            mixed = salt - (choice != 1 ? (salt + salt) * 297 : digest >>> (input & 0x1f));
        } else {
            // Choice 0 adds salt shifted arithmetically by its own low five bits. For salt 0x40
            // the low bits are 0, so 0x40 is added unshifted, giving 0x80.
            mixed = salt + (salt >> (salt & 0x1f));
        }
        int high = digest * 835636446 ^ digest;
        // Parsed as mixed ^ ((seed ^ mixed) - (reverseBytes(input) ^ literal)).
        int low = mixed ^ (seed ^ mixed) - (Integer.reverseBytes(input) ^ 0x31ceccde);
        // + binds tighter than ^, so the result is high ^ (rotated literal + low).
        return high ^ Integer.rotateLeft(835636446, 24) + low;
    }

    public byte[] scrambleBytes(byte[] data, int salt) {
        // The caller's salt and seed combine once into mix; mix and pivot then evolve per byte,
        // carrying state from earlier positions.
        int mix = salt ^ seed;
        int pivot = 835636762;
        int mask = Integer.reverseBytes(mix) ^ 0x31cece1a;
        // Output length is min(data.length, 32); null data gives an empty array and longer input
        // is truncated.
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[length];
        int idx = 0;
        while (idx < length) {
            // byte is signed, so values 0x80..0xFF enter the arithmetic as -128..-1.
            byte current = data[idx];
            // Parsed as pivot ^ (((seed | mix) ^ (mix & 0x30)) - mask * pivot).
            int step = pivot ^ ((seed | mix) ^ mix & 0x30) - mask * pivot;
            pivot = step + (Integer.rotateRight(step, step & 0x1f) ^ (seed + step) * 847);
            int next;
            // mask stays fixed for the whole call, so the branch taken depends on how mix evolves.
            if (Integer.rotateRight(mask, mix & 0x1f) >= mask) {
                next = mix - ((mask ^ mix) + (mask - current));
                pivot = (pivot + next) * 889 ^ mask + next;
            } else {
                next = mix + (Integer.bitCount(seed) ^ mask);
            }
            mix = next - ((mask + mask) * 773 + (next - next));
            // The cast keeps the low eight bits of (rotl(pivot, 8) + mask) ^ mix.
            result[idx] = (byte) (Integer.rotateLeft(pivot, 8) + mask ^ mix);
            idx = idx + 1;
        }
        return result;
    }

    

    public long foldLongs(long[] values) {
        int state = seed;
        int digest = 835636064;
        int salt = Integer.reverseBytes(state) ^ 0x31cecb60;
        // At most 32 values; a null array gives zero rounds and a result built from the initial
        // registers.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int round = 0; round < count; round++) {
            // Walks backward from values[count - 1] to values[0], so reversing the array changes
            // the digest.
            long value = values[count - 1 - round];
            // XORs the high half into the low half and truncates to int, the folding Long.hashCode
            // uses; a value and its half-swapped twin fold to the same part.
            int low = (int) (value ^ value >>> 32);
            int pivot = (Integer.rotateLeft(digest, seed & 0x1f) + low) * 481 + (state - seed) - Integer.rotateLeft(digest, state & 0x1f);
            int mixed = state + ((digest + low) * 133 ^ state + pivot);
            salt = pivot ^ mixed - seed - Integer.rotateRight(digest, low & 0x1f);
            int shift = mixed & 0x1f;
            Integer.rotateRight(mixed, shift);
            Integer.rotateLeft(salt, shift);
            for (int spin = 0; spin < 3; spin++) {
                // Each pass sets digest to digest ^ (2 * digest), three passes per value.
                digest ^= digest + digest;
            }
            int folded = mixed & 0x1f8 ^ (mixed | salt);
            state = folded - (((folded | digest) ^ folded & 0x39b) + (Integer.lowestOneBit(0) ^ folded));
        }
        // Packs two ints. The high word is (rotl(digest, 26) + salt) ^ state shifted up 32; the
        // low word is digest masked with 0xffffffffL so sign extension cannot flip high bits. A
        // digest of -1 contributes exactly 0x00000000ffffffff. Several methods below pack the same
        // way with other rotations.
        return (long) (Integer.rotateLeft(digest, 26) + salt ^ state) << 32 ^ digest & 0xffffffffL;
    }

    /** Splits the reversed text into chunks at hash-chosen boundaries. */
    public String[] splitChunks(String text) {
        int state = seed;
        // Integer.reverse mirrors all 32 bits, unlike reverseBytes used elsewhere.
        int salt = Integer.reverse(state) ^ 0x31cecb72;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count; a null text is treated as empty and yields an empty
        // array.
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int cursor = 0; cursor < length; cursor++) {
            // Indexes run from length - 1 down to 0, so chunks come from the reversed prefix:
            // "abc" is read as 'c', 'b', 'a', and the parts joined give "cba".
            char ch = text.charAt(length - 1 - cursor);
            // Parsed as (state ^ (salt - ch)) - rotl(salt, seed & 0x1f); each character enters
            // through state.
            state = (state ^ salt - ch) - Integer.rotateLeft(salt, seed & 0x1f);
            salt = salt + ((0x31cecb72 ^ salt) + Integer.rotateLeft(state, salt & 0x1f)) - (state + state);
            int shift = state & 0x1f;
            // The selector is state rotated by its own low five bits and masked to 0..3; values 2
            // and 3 share the default branch.
            switch (Integer.rotateLeft(state, shift) & 3) {
                case 0:
                    salt ^= Integer.rotateRight(salt, shift);
                    break;
                case 1:
                    state += state * state;
                    break;
                default:
                    state ^= state ^ state;
                    break;
            }
            // The character is appended before the boundary test, so every emitted chunk has at
            // least one character.
            chunk = chunk.append(ch);
            // A chunk ends after the current character when bit 2 of the derived value is clear.
            if (((Integer.rotateLeft(835636082, 27) - salt ^ state) & 4) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Flushes the unterminated tail so no character is dropped.
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Counts tokens per hashed bucket, keyed by the trimmed token plus a hex suffix. */
    public Map<String, Integer> countPrefixedHashes(String[] tokens) {
        int state = seed;
        int digest = 835636551;
        // bitCount(seed) is 0..32, so seeds with the same number of set bits start salt
        // identically; state still starts from seed itself.
        int salt = Integer.bitCount(state) ^ 0x31cecd47;
        int limit = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            int value = (token == null) ? 0 : token.hashCode();
            // salt's low five bits set the rotation. The term subtracted is state XOR the token
            // hash's lowest set bit, which is 0 for hash 0 or a null token.
            int pivot = Integer.rotateLeft(state, salt & 0x1f) - (state ^ Integer.lowestOneBit(value));
            digest = (pivot ^ digest) - salt * salt;
            state = pivot - digest * digest;
            // The state ^ state pair cancels, so salt becomes salt - ((state * digest) ^ (state <<
            // (digest & 0x1f))).
            salt = state ^ state ^ salt - (state * digest ^ state << (digest & 0x1f));
            for (int loop = 0; loop < 4; loop++) {
                // Arithmetic right shift of digest by the token hash's low five bits, applied four
                // times while salt absorbs each new state.
                state += digest >> (value & 0x1f);
                salt ^= seed ^ state;
            }
            String base = (tokens[i] == null) ? "" : tokens[i].trim();
            // The key is the trimmed token plus the hex of a 0..31 value, counted as in
            // countTokenHashes.
            String key = base + Integer.toHexString((Integer.rotateLeft(digest, 28) - salt ^ state) & 0x1f);
            Integer prev = counts.get(key);
            int total = (prev == null) ? 1 : prev + 1;
            counts.put(key, total);
        }
        return counts;
    }

    
    public int mixIntPair(int first, int second) {
        // The XOR treats first and second alike, but the return adds first again, so swapping the
        // arguments can change the result.
        int salt = second ^ first ^ seed;
        int mask = Integer.reverse(salt) ^ 0x31cecd3f;
        int pivot = salt + 835636543;
        // Parsed as (mask + mask) ^ rotr(pivot, seed & 0x1f).
        int mixed = mask + mask ^ Integer.rotateRight(pivot, seed & 0x1f);
        for (int round = 0; round < 4; round++) {
            // (pivot & 0xd) ^ pivot clears the bits set in 0xd, which are bits 0, 2 and 3. For
            // example pivot 0b1111 becomes 0b0010, and later rounds leave an already-cleared pivot
            // as it is.
            pivot = pivot & 0xd ^ (pivot | pivot);
        }
        // Parsed as rotl((reverse(mixed) ^ literal) + (literal + first) * 349, 21) - mixed, then
        // XOR pivot.
        return Integer.rotateLeft((Integer.reverse(mixed) ^ 0x31cecd3f) + (835636543 + first) * 349, 21) - mixed ^ pivot;
    }

    

    public byte[] encodeBytes(byte[] data, int salt) {
        // The caller's salt XOR seed seeds mask; mask, mix and pivot evolve per byte, carrying
        // state from earlier input bytes.
        int mask = salt ^ seed;
        int pivot = 835636698;
        int mix = Integer.reverseBytes(mask) ^ 0x31cecdda;
        // Output length is min(data.length, 32); null input gives an empty array.
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[length];
        int idx = 0;
        while (idx < length) {
            // A signed byte: 0x80..0xFF arrive as -128..-1 and are sign-extended in every
            // expression.
            byte current = data[idx];
            int step = pivot - (mask ^ current);
            // A zero byte leaves mask unchanged here, since mix is multiplied by it.
            mask += mix * current;
            int bias = mix + seed + (Integer.lowestOneBit(step) ^ mask);
            int next;
            if ((Integer.reverse(mask) ^ step) < step) {
                step -= (mask + mask) * 891 - (step ^ current);
                next = (seed | mask) ^ mask & 0xd6 ^ step - mask;
            } else {
                // Unsigned shift by bias's low five bits, so next is non-negative unless that
                // shift is 0.
                next = step >>> (bias & 0x1f);
            }
            pivot = step + next;
            int low = Integer.lowestOneBit(current) ^ pivot;
            mix = low - (pivot - current ^ pivot + low);
            int shift = pivot & 0x1f;
            // >>> binds tighter than &, so this is (mask >>> shift) & 3, in 0..3.
            switch (mask >>> shift & 3) {
                case 0:
                    mask ^= (seed + pivot) * 985 + Integer.rotateRight(pivot, current & 0x1f);
                    break;
                case 1:
                    pivot += (pivot + pivot) * 211;
                    break;
                case 2:
                    mask ^= (Integer.lowestOneBit(seed) ^ mask) - Integer.rotateLeft(pivot, shift);
                    break;
                case 3:
                    mix += current + mask - (pivot + mix);
                    break;
                default:
                    mix += Integer.rotateRight(mix, mask & 0x1f) ^ (Integer.lowestOneBit(mask) ^ mix);
                    break;
            }
            // The cast keeps the low eight bits of (rotl(pivot, 26) - mix) ^ mask.
            result[idx] = (byte) (Integer.rotateLeft(pivot, 26) - mix ^ mask);
            idx = idx + 1;
        }
        return result;
    }

    

    public String[] splitByHash(String text) {
        int state = seed;
        int digest = 835636205;
        int salt = Integer.bitCount(state) ^ 0x31cecbed;
        if (text == null) {
            text = "";
        }
        // Same input handling as splitChunks: null counts as empty, only the first 64 characters
        // are used, and they are read last to first, so the joined output is the reversed prefix.
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int cursor = 0; cursor < length; cursor++) {
            char ch = text.charAt(length - 1 - cursor);
            // highestOneBit(ch) keeps only the character's top set bit, so 'a' (0x61) and 'b'
            // (0x62) both contribute 0x40 here.
            int pivot = salt - (Integer.highestOneBit(ch) ^ digest);
            int mixed = digest ^ (Integer.lowestOneBit(state) ^ digest);
            // Four rounds that feed state and its arithmetic shift into mixed.
            for (int round = 0; round < 4; round++) {
                mixed = (mixed ^ (mixed ^ state) - (state >> (state & 0x1f))) + (pivot - pivot);
            }
            salt = (Integer.lowestOneBit(pivot - (pivot << (seed & 0x1f))) ^ state) - mixed * ch;
            // The first branch runs only when two derived 32-bit values are equal; otherwise
            // digest is rebuilt from mixed, state and seed.
            if ((mixed ^ state) == salt) {
                digest = salt - state + (mixed >> (ch & 0x1f)) ^ mixed;
                salt = Integer.bitCount(ch) ^ state ^ Integer.rotateLeft(state, digest & 0x1f);
            } else {
                digest = mixed - (state - seed);
            }
            chunk = chunk.append(ch);
            // Same boundary rule as splitChunks: a chunk ends after this character when bit 2 of
            // the derived value is clear.
            if (((Integer.rotateLeft(digest, 3) - salt ^ state) & 4) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Returns the last index whose running hash equals the target, or -1. */
    public int findIndex(int[] values, int target) {
        // target is mixed into the starting salt, so it shapes the whole running hash as well as
        // the value compared against.
        int salt = seed ^ target;
        int pivot = 835636833;
        int base = Integer.reverseBytes(salt) ^ 0x31cece61;
        // At most 32 values are scanned; null or empty input returns -1.
        int total = (values == null) ? 0 : Math.min(values.length, 32);
        int location = -1;
        for (int i = 0; i < total; i++) {
            int value = values[i];
            int loops = 4;
            // The post-decrement test runs this body four times per element.
            while (loops-- > 0) {
                salt = salt + ((seed ^ salt) + (base - base)) ^ Integer.rotateLeft(base, pivot & 0x1f);
            }
            // Parsed as (salt << (salt & 0x1f)) ^ (salt - base).
            int shifted = salt << (salt & 0x1f) ^ salt - base;
            salt = shifted * base + (salt + base);
            int mixed = shifted + ((shifted >> (seed & 0x1f)) - (salt + seed));
            // Each value enters through base, so a match at index i depends on values[0] through
            // values[i], not on values[i] alone.
            base += base - seed ^ (mixed ^ value);
            pivot = mixed >> (seed & 0x1f) ^ mixed;
            // Parsed as ((pivot | base) ^ (pivot & 0xad)) & 3, a selector in 0..3.
            switch (((pivot | base) ^ pivot & 0xad) & 3) {
                case 0:
                    salt = Integer.reverseBytes(salt) ^ salt ^ salt;
                    break;
                case 1:
                    salt -= ((pivot | pivot) ^ pivot & 0x375) + (salt - pivot);
                    break;
                case 2:
                    salt -= (Integer.highestOneBit(base) ^ pivot) + (value ^ salt);
                    break;
                case 3:
                    base ^= (salt ^ value) + (base >>> (salt & 0x1f));
                    break;
                default:
                    pivot = (pivot + value) * 423;
                    break;
            }
            // The test runs after every element without breaking, so all capped elements are
            // processed.
            if ((Integer.rotateLeft(pivot, 30) ^ salt ^ base) == target) {
                location = i;
            }
        }
        return location;
    }

    

    public int mixValue(int input) {
        int mask = seed ^ input;
        int mix = Integer.reverse(mask) ^ 0x31cecb77;
        // Parsed as mask ^ ((mix << (mask & 0x1f)) - (reverse(mix) ^ mask)).
        int pivot = mask ^ (mix << (mask & 0x1f)) - (Integer.reverse(mix) ^ mask);
        // Equal to mix * (1 - pivot) in wrapping int arithmetic.
        int spread = mix - mix * pivot;
        int digest = spread ^ Integer.rotateLeft(spread, 23);
        int result = pivot ^ ((0x31cecb77 | pivot) ^ 0x334);
        // lowestOneBit(input) & 3 is 1 when bit 0 of input is set, 2 when bit 1 is its lowest set
        // bit, and 0 otherwise, so input selects among three case values.
        switch ((Integer.lowestOneBit(input) ^ 0x31cecb77) & 3) {
            case 0:
                digest -= input * result;
                break;
            case 1:
                result = digest + digest - Integer.rotateRight(digest, seed & 0x1f);
                break;
            case 2:
                digest -= Integer.reverse(input) ^ 0x31cecb77;
                break;
            case 3:
                digest += Integer.rotateRight(result, digest & 0x1f);
                break;
            default:
                digest += Integer.reverseBytes(input) ^ result;
                break;
        }
        // digest plus ((result + result) * 667) minus the literal shifted left by digest's low
        // five bits.
        int folded = digest + ((result + result) * 667 - (835636087 << (digest & 0x1f)));
        // + binds tighter than ^: (rotated literal + folded) ^ result.
        return Integer.rotateLeft(835636087, 13) + folded ^ result;
    }

    /** Fold 64-bit inputs into a 64-bit hash digest. */
    public long hashLongs(long[] values) {
        int state = seed;
        int digest = 835636230;
        int salt = Integer.bitCount(state) ^ 0x31cecc06;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int round = 0; round < count; round++) {
            // A fresh scratch array per value; its three words are XORed into state in order.
            int[] scratch = new int[3];
            // Walks from the last capped element back to the first; each long is folded to 32 bits
            // as in foldLongs.
            long word = values[count - 1 - round];
            int part = (int) (word ^ word >>> 32);
            salt -= (seed + state) * 951;
            scratch[0] = (salt + state) * 521;
            scratch[1] = Integer.lowestOneBit(state) ^ digest;
            scratch[2] = digest ^ part;
            for (int k = 0; k < 3; k++) {
                // Parsed as state ^= (digest - salt) + (scratch[k] + digest); digest and salt stay
                // fixed during the three passes.
                state ^= digest - salt + (scratch[k] + digest);
            }
            int shift = salt & 0x1f;
            state += Integer.rotateLeft(digest, shift) - state * state;
            int next;
            // Signed comparison of state rotated by part's low five bits against state itself.
            if (Integer.rotateLeft(state, part & 0x1f) <= state) {
                state += salt << (seed & 0x1f);
                // digest - digest is zero, so this branch sets digest to 0 after the shift below.
                next = digest - digest;
            } else {
                next = digest - ((Integer.reverse(digest) ^ digest) - (Integer.bitCount(salt) ^ digest));
            }
            // Unsigned shift by salt's low five bits.
            digest = next >>> shift;
        }
        // Packed as in foldLongs, with rotation 10 and XOR in place of +.
        return (long) (Integer.rotateLeft(digest, 10) ^ state ^ salt) << 32 ^ digest & 0xffffffffL;
    }

    

    public int mixViaScrambler(int input) {
        // A new IntMixer is made on each call; input reaches the registers only through its
        // scrambleInt result.
        IntMixer mixer = new IntMixer();
        int scrambled = mixer.scrambleInt(input);
        int mask = seed ^ scrambled;
        int digest = 835636236;
        int mix = Integer.bitCount(mask) ^ 0x31cecc0c;
        int pivot = mask - seed + (mix >>> (seed & 0x1f));
        // The selector is built only from literals, so every call takes the same case; seed and
        // input change only the values that case computes.
        switch ((Integer.reverseBytes(835636236) ^ 0x31cecc0c) & 3) {
            case 0:
                int rotated = Integer.rotateRight(835636236, mix & 0x1f);
                mix = Integer.rotateLeft(mix, pivot & 0x1f) + rotated;
                break;
            case 1:
                digest = 0x31cecc0c ^ (Integer.reverseBytes(seed) ^ pivot);
                break;
            case 2:
                mix -= (mix + 835636236) * 401;
                break;
            case 3:
                digest = 835636236 + (835636236 - pivot + mix * pivot);
                break;
            default:
                pivot -= 835636236 - scrambled;
                break;
        }
        // Parsed as (digest + mix) - (digest << (mix & 0x1f)).
        int spread = digest + mix - (digest << (mix & 0x1f));
        // Parsed as pivot ^ ((spread + digest) * 991 + rotl(pivot, spread & 0x1f)).
        int acc = pivot ^ (spread + digest) * 991 + Integer.rotateLeft(pivot, spread & 0x1f);
        int loops = 4;
        // With the post-decrement test the body sees loops = 3, 2, 1, 0.
        while (loops-- > 0) {
            digest ^= acc - acc;
            // Parsed as acc -= ((spread + loops) * 255) ^ ((spread | digest) ^ (spread & 0x2de)).
            acc -= (spread + loops) * 255 ^ ((spread | digest) ^ spread & 0x2de);
        }
        int tail = (acc >> (seed & 0x1f)) - (spread ^ ((spread | digest) ^ spread & 0x2f1) ^ Integer.bitCount(seed));
        // The result stays 32-bit: rotated digest XOR acc XOR tail.
        return Integer.rotateLeft(digest, 6) ^ acc ^ tail;
    }

    public long hashLongPairs(long[] values) {
        int state = seed;
        int digest = 835636048;
        int salt = Integer.reverse(state) ^ 0x31cecb50;
        // At most 32 values; a null array gives the packed initial registers.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            // Reversed walk; each long is folded to 32 bits by XORing its halves.
            long pair = values[count - 1 - i];
            int part = (int) (pair ^ pair >>> 32);
            int delta = state - digest;
            salt -= delta + seed - (Integer.highestOneBit(seed) ^ digest);
            // (digest + delta) * 467 masked to 0..3; values 2 and 3 share the default branch.
            switch ((digest + delta) * 467 & 3) {
                case 0:
                    salt -= (delta | delta) ^ delta & 0x33d;
                    break;
                case 1:
                    digest -= delta - part;
                    break;
                default:
                    digest += (digest | salt) ^ digest & 0x19;
                    break;
            }
            // XORs in digest's arithmetic shift by delta's low bits and its right rotation by
            // part's low bits.
            digest ^= digest >> (delta & 0x1f) ^ Integer.rotateRight(digest, part & 0x1f);
            state = delta - ((Integer.reverseBytes(digest) ^ salt) + part * delta);
        }
        // Packed as in foldLongs, with rotation 7 and a subtraction.
        return (long) (Integer.rotateLeft(digest, 7) - salt ^ state) << 32 ^ digest & 0xffffffffL;
    }

    

    public int[] bucketCounts(String text) {
        int state = seed;
        int digest = 835636139;
        int salt = Integer.bitCount(state) ^ 0x31cecbab;
        if (text == null) {
            text = "";
        }
        // Up to 64 characters, read last to first; a null text is treated as empty and gives seven
        // zero counts.
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int cursor = 0; cursor < length; cursor++) {
            char ch = text.charAt(length - 1 - cursor);
            // Parsed as digest ^ (seed + state).
            int mixed = digest ^ seed + state;
            int shifted = salt ^ mixed >> (state & 0x1f);
            // salt shifted right without sign by its own low five bits.
            salt = shifted >>> (shifted & 0x1f);
            digest = mixed ^ Integer.highestOneBit(ch);
            for (int round = 0; round < 2; round++) {
                // state - (state + ch) is -ch, so both rounds leave state at -ch while salt
                // absorbs it.
                state -= state + ch;
                salt += salt >>> (state & 0x1f) ^ (state + salt) * 587;
            }
            // The & 0x7fffffff clears the sign bit so % 7 gives 0..6; a value of -5 masks to
            // 2147483643, which lands in bucket 4. The added weight is 1..4 from salt's low two
            // bits, so all buckets together sum to between length and 4 * length.
            buckets[((Integer.rotateLeft(digest, 17) - salt ^ state) & 0x7fffffff) % 7] += (salt & 3) + 1;
        }
        return buckets;
    }

    public long gcdHash(int a, int b) {
        // Both arguments and seed combine by XOR and bit mirroring; a and b are used again
        // individually for the gcd.
        int mask = Integer.reverse(a ^ b ^ seed) ^ 0x31cecd1e;
        int limit = 835636510;
        int spread = mask + 835636510 + (seed + mask) * 855;
        int diff = mask - spread;
        int base = mask + (diff - diff);
        int acc = spread - (base * 835636510 - (spread + base) * 853);
        // Four rounds that either replace limit or pull acc down, depending on a signed comparison
        // of acc + acc, which may wrap, with limit.
        for (int loop = 0; loop < 4; loop++) {
            if (acc + acc < limit) {
                limit = (limit ^ Integer.reverse(acc)) + (base - base);
            } else {
                acc -= (limit >>> (loop & 0x1f)) + (acc + limit);
            }
        }
        int tail = acc - acc * acc;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding 1
        // plus tail's low byte makes p at least 1.
        long p = Math.abs((long) a) + (tail & 0xff) + 1L;
        // q is likewise at least 1, so the loop starts with a non-zero divisor.
        long q = Math.abs((long) b) + (limit & 0xff) + 1L;
        long temp;
        // Euclid's algorithm leaves the gcd in p. With p 12 and q 18, the pairs become 18 and 12,
        // then 12 and 6, then 6 and 0, so p ends as 6.
        while (q != 0) {
            temp = q;
            q = p % q;
            p = temp;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative value flips
        // all high 32 bits of p; + binds tighter than ^ inside.
        return p ^ (tail ^ Integer.rotateLeft(limit, 4) + base);
    }

    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int digest = 835636727;
        int salt = Integer.reverse(state) ^ 0x31cecdf7;
        // A new map is returned in every case; the input map is only iterated.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // No element cap here, unlike the array methods. Registers chain across entries in the
        // input map's iteration order, which the output keeps.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed like any other
            // key.
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            salt -= (state + digest) * 819;
            state ^= digest - code;
            digest += Integer.rotateLeft(digest, state & 0x1f) ^ (state + salt) * 465;
            if ((Integer.bitCount(salt) ^ state) < state) {
                digest = Integer.rotateLeft(salt, salt & 0x1f);
            } else {
                state ^= (code ^ digest) + (salt >> (seed & 0x1f));
            }
            // The suffix is unpadded lowercase hex of the full 32-bit value, 1 to 8 digits, and
            // negative values give eight. If two entries produce the same new key, the later put
            // replaces the earlier value. Values pass through String.valueOf, so a null value
            // becomes "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(digest, 31) ^ state ^ salt), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Folds up to 32 longs into a 64-bit hash. */
    public long digestLongs(long[] pairs) {
        int state = seed;
        int digest = 835636662;
        int salt = Integer.reverse(state) ^ 0x31cecdb6;
        // Up to 32 values in forward order, unlike foldLongs; a null array gives the packed
        // initial registers.
        int count = (pairs == null) ? 0 : Math.min(pairs.length, 32);
        for (int i = 0; i < count; i++) {
            long value = pairs[i];
            int part = (int) (value ^ value >>> 32);
            int pivot = salt + ((Integer.reverseBytes(digest) ^ salt) + state * digest);
            int spin = 2;
            // Post-decrement: the body runs with spin = 1, then 0.
            while (spin-- > 0) {
                // Takes the first branch when state + seed equals the current spin value;
                // otherwise state is rebuilt from digest and spin.
                if (state + seed == spin) {
                    digest -= digest << (state & 0x1f);
                } else {
                    state = (seed + digest) * 661 - (state + spin);
                }
            }
            // Parsed as ((seed | pivot) ^ (pivot & 0x70)) - (lowestOneBit(state) ^ pivot).
            int mixed = ((seed | pivot) ^ pivot & 0x70) - (Integer.lowestOneBit(state) ^ pivot);
            int sum = state + part;
            salt = pivot + ((state ^ pivot) - sum);
            int doubled = mixed + mixed ^ sum;
            // digest is rebuilt from doubled, seed, and state shifted right without sign by part's
            // low bits.
            digest = doubled + ((seed + doubled) * 47 + (state >>> (part & 0x1f)));
        }
        // Packed as in foldLongs with rotation 12.
        return (long) (Integer.rotateLeft(digest, 12) + salt ^ state) << 32 ^ digest & 0xffffffffL;
    }

    
    public int mixString(String text, int salt) {
        // Caller salt XOR seed; unlike mixStringHash, characters are read first to last.
        int mask = salt ^ seed;
        int digest = 835636735;
        int mix = Integer.bitCount(mask) ^ 0x31cecdff;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count; a null text is treated as empty and returns the
        // value built from the initial registers.
        int length = Math.min(text.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char current = text.charAt(idx);
            int pivot;
            // Parsed as ((mask | mix) ^ (mask & 0xcf)) < current, a signed int compared with a
            // char code in 0..65535, so a negative left side always takes the first branch.
            if (((mask | mix) ^ mask & 0xcf) < current) {
                mask ^= Integer.bitCount(current);
                pivot = digest + ((mix + mask) * 975 - (digest + mask));
            } else {
                pivot = digest ^ (current + mix) * 89;
            }
            Integer.rotateLeft(mask, 0x1f & seed);
            Integer.highestOneBit(mix);
            // Three passes of mix = (mix | pivot) ^ (pivot & 0x16e); pivot stays fixed.
            for (int loop = 0; loop < 3; loop++) {
                mix = ((mix | pivot) ^ pivot & 0x16e) + (mix - mix);
            }
            mix ^= mix - seed;
            // Parsed as pivot ^ (pivot - mix).
            digest = pivot ^ pivot - mix;
            mask -= (mask + mix) * 279;
        }
        // Parsed as (rotl(digest, 31) - mix) ^ mask.
        return Integer.rotateLeft(digest, 31) - mix ^ mask;
    }

    

    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int digest = 835636435;
        int salt = Integer.reverseBytes(state) ^ 0x31ceccd3;
        // At most 16 rows; a null matrix yields the packed initial registers.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int rowIdx = 0; rowIdx < rows; rowIdx++) {
            // Null rows are skipped without touching the registers, so they do not affect the
            // result.
            if (matrix[rowIdx] == null) {
                continue;
            }
            // Each row is capped at 16 columns on its own, so jagged rows work; cells are read
            // from the last capped column back to the first.
            int cols = Math.min(matrix[rowIdx].length, 16);
            for (int colIdx = 0; colIdx < cols; colIdx++) {
                int cell = matrix[rowIdx][cols - 1 - colIdx];
                int pivot = digest + (digest ^ salt);
                // (pivot + state) * 335 masked to 0..3; values 2 and 3 share the default branch.
                switch ((pivot + state) * 335 & 3) {
                    case 0:
                        state += ((pivot | salt) ^ pivot & 0x2e5) + (seed ^ pivot);
                        break;
                    case 1:
                        // pivot ^ (reverseBytes(state) ^ pivot) leaves pivot equal to
                        // reverseBytes(state).
                        pivot ^= Integer.reverseBytes(state) ^ pivot;
                        break;
                    default:
                        state -= Integer.rotateLeft(pivot, state & 0x1f);
                        break;
                }
                int spread = (state + salt) * 329 + pivot * salt;
                int mixed = salt ^ state * spread;
                digest = spread + (spread >>> (seed & 0x1f));
                int next;
                // A signed comparison of a wrapped product with the cell value chooses how next is
                // built.
                if ((digest + mixed) * 67 < cell) {
                    int shifted = mixed - (digest << (seed & 0x1f));
                    next = shifted + ((state >>> (state & 0x1f)) + (shifted << (digest & 0x1f)));
                } else {
                    next = mixed ^ (state + mixed) * 5 - (mixed + mixed);
                }
                // Parsed as next ^ (state * digest + (next >> (state & 0x1f))).
                salt = next ^ state * digest + (next >> (state & 0x1f));
            }
        }
        // Packed as in foldLongs, with rotation 7 and XOR.
        return (long) (Integer.rotateLeft(digest, 7) ^ state ^ salt) << 32 ^ digest & 0xffffffffL;
    }

    public long chainLongs(long[] values) {
        int state = seed;
        int digest = 835636596;
        int salt = Integer.reverseBytes(state) ^ 0x31cecd74;
        // Up to 32 values in forward order; a null array gives the packed initial registers.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long cell = values[idx];
            int part = (int) (cell ^ cell >>> 32);
            int loop = 1;
            // A post-decrement from 1 runs the body exactly once.
            while (loop-- > 0) {
                if ((salt + digest) * 949 <= 9) {
                    digest = (digest << (part & 0x1f)) + (Integer.reverse(part) ^ salt);
                } else {
                    state += (digest | salt) ^ digest & 0x1e9;
                }
            }
            // Parsed as ((state - ((seed ^ salt) + state * state)) ^ reverseBytes(digest)) -
            // (lowestOneBit(seed) ^ digest).
            state = (state - ((seed ^ salt) + state * state) ^ Integer.reverseBytes(digest)) - (Integer.lowestOneBit(seed) ^ digest);
            digest ^= state * salt - ((state | digest) ^ state & 0x1e7);
            int rounds = 4;
            do {
                // Four passes, each multiplying by digest, so a digest of 0 zeroes salt.
                salt = (salt - (digest * part ^ Integer.rotateLeft(salt, salt & 0x1f))) * digest;
            } while (--rounds > 0);
            salt = (salt + salt) * 723;
        }
        // Packed as in foldLongs with rotation 20.
        return (long) (Integer.rotateLeft(digest, 20) + salt ^ state) << 32 ^ digest & 0xffffffffL;
    }

    public int[] sortMixed(int[] data, boolean descending) {
        int state = seed;
        int digest = 835636294;
        int salt = Integer.bitCount(state) ^ 0x31cecc46;
        // Up to 32 elements; null or empty data returns an empty array.
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        // The returned array holds derived values, one per input position, not the input values
        // themselves; data is only read.
        int[] copy = new int[length];
        int index = 0;
        while (index < length) {
            // Each derived value depends on this element and, through the registers, on every
            // earlier one.
            int value = data[index];
            int pivot = state - (salt - salt);
            digest ^= Integer.rotateRight(digest, salt & 0x1f);
            int mixed = salt - (digest - salt - ((salt | value) ^ salt & 0x13f));
            switch (Integer.rotateLeft(pivot, pivot & 0x1f) & 3) {
                case 0:
                    pivot += Integer.rotateLeft(mixed, seed & 0x1f) + ((seed | digest) ^ digest & 0x115);
                    break;
                case 1:
                    digest += (pivot ^ seed) + (seed + pivot);
                    break;
                case 2:
                    mixed += Integer.rotateLeft(mixed, value & 0x1f);
                    break;
                default:
                    digest -= value ^ pivot;
                    break;
            }
            salt = mixed + (Integer.lowestOneBit(digest) ^ digest);
            for (int round = 0; round < 2; round++) {
                // Parsed as (salt >> (pivot & 0x1f)) == digest.
                if (salt >> (pivot & 0x1f) == digest) {
                    digest ^= pivot * pivot - (Integer.highestOneBit(digest) ^ digest);
                } else {
                    pivot += (pivot ^ pivot) + (digest ^ round);
                }
            }
            // state becomes the wrapped product of pivot and digest and carries into the next
            // element.
            state = pivot * digest;
            // Parsed as (rotl(digest, 21) + salt) ^ state.
            copy[index] = Integer.rotateLeft(digest, 21) + salt ^ state;
            index = index + 1;
        }
        // Selection sort: largest first when descending, smallest first otherwise.
        int outerIdx = 0;
        while (outerIdx < length) {
            int extremeIdx = outerIdx;
            int checkIdx = outerIdx + 1;
            while (checkIdx < length) {
                // The strict comparison keeps the first extreme found among equal values; since
                // ties are plain ints, their order is not observable.
                if (descending ? copy[checkIdx] > copy[extremeIdx] : copy[checkIdx] < copy[extremeIdx]) {
                    extremeIdx = checkIdx;
                }
                checkIdx = checkIdx + 1;
            }
            // The swap also runs when extremeIdx equals outerIdx, leaving the array as it was;
            // with at most 32 elements the quadratic scan stays small.
            int swap = copy[outerIdx];
            copy[outerIdx] = copy[extremeIdx];
            copy[extremeIdx] = swap;
            outerIdx = outerIdx + 1;
        }
        return copy;
    }

    /** Combine two ints with the seed. */
    public int combineIntPair(int first, int second) {
        // first and second enter alike here, but first is used alone afterwards, so argument order
        // matters.
        int salt = second ^ first ^ seed;
        int digest = 835636517;
        int pivot = Integer.reverseBytes(salt) ^ 0x31cecd25;
        // Subtracting a negative literal adds its magnitude; parsed as salt ^ (pivot * first +
        // 168802471).
        int mixed = salt ^ pivot * first - -168802471;
        int spread = pivot - Integer.rotateLeft(mixed, first & 0x1f);
        int iteration = 4;
        // The body sees iteration = 3, 2, 1, 0, and reverse(0) is 0, so the last pass leaves mixed
        // unchanged.
        while (iteration-- > 0) {
            digest -= (spread + first) * 239 ^ (mixed ^ spread);
            mixed ^= Integer.reverse(iteration);
        }
        // Parsed as ((seed + spread) * 551) ^ spread ^ (digest * digest).
        int tail = (seed + spread) * 551 ^ spread ^ digest * digest;
        // Parsed as mixed ^ (rotl(digest, 12) - tail).
        return mixed ^ Integer.rotateLeft(digest, 12) - tail;
    }

    

    public int locateMatch(int[] data, int target) {
        // target seeds mask, so it shapes the running hash as well as the comparison.
        int mask = seed ^ target;
        int digest = 835636001;
        int pivot = Integer.bitCount(mask) ^ 0x31cecb21;
        // At most 32 elements; null or empty input returns -1.
        int total = (data == null) ? 0 : Math.min(data.length, 32);
        int location = -1;
        int idx = 0;
        while (idx < total) {
            int value = data[idx];
            // digest is rebuilt on every element as mask minus the previous digest.
            digest = mask - digest;
            switch ((digest ^ digest) & 3) {
                case 0:
                    pivot ^= (Integer.reverse(value) ^ mask) + ((seed | pivot) ^ pivot & 0x162);
                    break;
                case 1:
                    pivot += mask;
                    break;
                case 2:
                    pivot ^= digest * mask - (seed + digest) * 987;
                    break;
                default:
                    digest += ((mask | mask) ^ mask & 0x79) + (pivot + pivot);
                    break;
            }
            pivot ^= mask >> (value & 0x1f);
            int spread = mask ^ Integer.reverseBytes(seed);
            // mask evolves from itself and seed, plus digest when the else branch below runs.
            mask = spread ^ ((spread + seed) * 73 ^ (spread ^ seed));
            // Parsed as ((seed | pivot) ^ (pivot & 0x350)) != pivot.
            if (((seed | pivot) ^ pivot & 0x350) != pivot) {
                pivot -= pivot << (pivot & 0x1f);
            } else {
                mask += digest;
            }
            // Later matches overwrite earlier ones, so the last matching index is returned, or -1.
            if ((Integer.rotateLeft(digest, 28) - pivot ^ mask) == target) {
                location = idx;
            }
            idx = idx + 1;
        }
        return location;
    }

    public long gcdPairHash(int a, int b) {
        int mixed = a ^ b ^ seed;
        int salt = Integer.bitCount(mixed) ^ 0x31cecb42;
        int spread = salt ^ 835635778 - (salt << (seed & 0x1f));
        // Parsed as literal + (bitCount(spread) ^ mixed ^ (mixed ^ spread)); the two mixed terms
        // cancel, leaving bitCount(spread) ^ spread.
        int pivot = 835636034 + (Integer.bitCount(spread) ^ mixed ^ (mixed ^ spread));
        Integer.reverseBytes(mixed);
        for (int loop = 0; loop < 2; loop++) {
            // Two passes, each subtracting spread - pivot from mixed.
            mixed -= spread - pivot;
        }
        int tail = pivot - (seed ^ mixed ^ mixed * mixed);
        // The long cast before Math.abs keeps Integer.MIN_VALUE positive, and adding 1 plus a low
        // byte keeps p and q at least 1. The Euclid loop below therefore starts with a non-zero
        // divisor and ends with the gcd in p.
        long p = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long q = Math.abs((long) b) + (tail & 0xff) + 1L;
        long temp;
        while (q != 0) {
            temp = q;
            q = p % q;
            p = temp;
        }
        // The int is sign-extended before the XOR with p; + binds tighter than ^.
        return p ^ (mixed ^ Integer.rotateLeft(tail, 22) + spread);
    }

    

    public long[] expandToLongs(int[] input) {
        int state = seed;
        int digest = 835636121;
        int salt = Integer.reverseBytes(state) ^ 0x31cecb99;
        // Output length is min(input.length, 32); null input gives an empty array.
        int capacity = (input == null) ? 0 : Math.min(input.length, 32);
        long[] result = new long[capacity];
        // acc XOR-accumulates each packed word, so result[i] is the XOR of all packed words up to
        // i, and result[i] ^ result[i - 1] recovers word i.
        long acc = 0L;
        for (int idx = 0; idx < capacity; idx++) {
            int cell = input[idx];
            Integer.highestOneBit(digest);
            // digest restarts from salt plus the cell on each element, so earlier elements reach
            // it only through salt.
            digest = salt + cell;
            Integer.rotateLeft(state, salt & 0x1f);
            Integer.rotateRight(digest, cell & 0x1f);
            for (int round = 0; round < 2; round++) {
                digest -= (digest + salt) * 809;
            }
            // Parsed as salt ^= (state >>> (state & 0x1f)) - (salt + state) * 293.
            salt ^= (state >>> (state & 0x1f)) - (salt + state) * 293;
            // Packed as in foldLongs with rotation 23, then XORed into acc.
            acc ^= (long) (Integer.rotateLeft(digest, 23) + salt ^ state) << 32 ^ digest & 0xffffffffL;
            result[idx] = acc;
        }
        return result;
    }

    

    public int mixRound(int input) {
        int mask = seed ^ input;
        int mix = Integer.reverseBytes(mask) ^ 0x31cecbec;
        // mask is fixed inside the loop, so the three passes add the same term three times.
        for (int iter = 0; iter < 3; iter++) {
            mix += (mask ^ 0x31cecbec) - ((mask | 0x31cecbec) ^ mask & 0x15d);
        }
        // Parsed as literal ^ ((literal << (seed & 0x1f)) + (bitCount(mask) ^ mix)).
        int spread = 0x31cecbec ^ (835636204 << (seed & 0x1f)) + (Integer.bitCount(mask) ^ mix);
        // input enters a second time here, beside mask and the seed-mix XOR.
        int pivot = mask + ((input ^ mask) + (seed ^ mix));
        int folded = mix + ((Integer.reverse(pivot) ^ spread) + Integer.rotateLeft(pivot, spread & 0x1f));
        int tail = pivot + Integer.rotateLeft(folded, pivot & 0x1f);
        // XOR of spread rotated by 3, tail and folded.
        return Integer.rotateLeft(spread, 3) ^ tail ^ folded;
    }

    /** Hashes two ints and mixes in the gcd of values derived from them. */
    public long euclidHash(int a, int b) {
        int mixed = a ^ b ^ seed;
        int salt = Integer.bitCount(mixed) ^ 0x31cecd0f;
        // Arithmetic shift of mixed by a's low five bits; parsed as literal ^ ((mixed >> ...) -
        // ((salt | mixed) ^ (salt & 0x379))).
        int spread = 0x31cecd0f ^ (mixed >> (a & 0x1f)) - ((salt | mixed) ^ salt & 0x379);
        int loops = 3;
        while (loops-- > 0) {
            // The body sees loops = 2, 1, 0; parsed as (mixed + (mixed ^ salt)) ^ (salt * loops),
            // so the last pass XORs 0.
            mixed = mixed + (mixed ^ salt) ^ salt * loops;
        }
        int acc = mixed ^ mixed - salt;
        for (int round = 0; round < 4; round++) {
            // spread toggles by bitCount(seed) each round, so rounds 0 and 2 use the toggled value
            // and rounds 1 and 3 the original. In total acc loses 4 * spread + 2 * (spread ^
            // bitCount(seed)), and spread ends at its starting value.
            spread ^= Integer.bitCount(seed);
            acc -= spread * round;
        }
        int high = acc - spread + Integer.rotateRight(spread, spread & 0x1f);
        int low = acc - (acc ^ salt);
        // The long cast and the +1 keep av and bv at least 1, so Euclid's loop starts with a
        // non-zero divisor and leaves the gcd in av.
        long av = Math.abs((long) a) + (low & 0xff) + 1L;
        long bv = Math.abs((long) b) + (high & 0xff) + 1L;
        long temp;
        while (bv != 0) {
            temp = bv;
            bv = av % bv;
            av = temp;
        }
        // The int expression is sign-extended before the XOR with av.
        return av ^ (low ^ Integer.rotateLeft(high, 19) ^ salt);
    }

    
    public Map<String, Integer> countSuffixHashes(String[] tokens) {
        int state = seed;
        int digest = 835636181;
        int salt = Integer.reverse(state) ^ 0x31cecbd5;
        // At most 32 tokens; a null array gives an empty map.
        int limit = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int idx = 0;
        while (idx < limit) {
            String token = tokens[idx];
            // A null token skips the hash mix, which matches XOR with 0, but the registers still
            // advance.
            if (token != null) {
                salt ^= token.hashCode();
            }
            // Three chained updates: salt first, then state from the new salt, then digest from
            // both.
            salt += state + digest;
            state -= digest * salt;
            digest += salt * state;
            int spins = 2;
            // The body sees spins = 1, then 0, so highestOneBit(spins) is 1, then 0.
            while (spins-- > 0) {
                if (state * salt < digest) {
                    salt += (Integer.bitCount(state) ^ digest) + (seed + state);
                } else {
                    state ^= Integer.rotateRight(salt, seed & 0x1f) ^ (Integer.highestOneBit(spins) ^ salt);
                }
            }
            String base = (tokens[idx] == null) ? "" : tokens[idx].trim();
            // Key and counting as in countTokenHashes, with rotation 9.
            String key = base + Integer.toHexString((Integer.rotateLeft(digest, 9) + salt ^ state) & 0x1f);
            Integer prev = counts.get(key);
            int total = (prev == null) ? 1 : prev + 1;
            counts.put(key, total);
            idx = idx + 1;
        }
        return counts;
    }

    

    public long foldLongsWide(long[] values) {
        int state = seed;
        int digest = 835636821;
        int salt = Integer.bitCount(state) ^ 0x31cece55;
        // At most 32 values, walked last to first; a null array gives the packed initial
        // registers.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long chunk = values[count - 1 - i];
            int doubled = state + state;
            int shift = salt & 0x1f;
            // Subtracts digest's rotation by salt's low bits, seed plus twice state, and the
            // folded long with its halves XORed.
            digest -= Integer.rotateLeft(digest, shift) + (seed + doubled) + (int) (chunk ^ chunk >>> 32);
            Integer.rotateLeft(doubled, shift);
            for (int round = 0; round < 2; round++) {
                doubled -= salt - salt;
            }
            // doubled - (doubled + doubled) * 307 equals -613 * doubled, wrapping.
            state = doubled - (doubled + doubled) * 307;
            // Parsed as (salt - (digest ^ state)) + digest * digest.
            salt = salt - (digest ^ state) + digest * digest;
        }
        // Packed as in foldLongs, with rotation 30 and a subtraction.
        return (long) (Integer.rotateLeft(digest, 30) - salt ^ state) << 32 ^ digest & 0xffffffffL;
    }

    /** Returns the last index whose running hash equals the target, or -1. */
    public int searchMatch(int[] data, int target) {
        // target seeds mask, so it changes the running hash as well as the comparison.
        int mask = seed ^ target;
        int digest = 835636477;
        int pivot = Integer.reverse(mask) ^ 0x31ceccfd;
        // At most 32 elements; null or empty input returns -1.
        int total = (data == null) ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < total; i++) {
            int value = data[i];
            int shift = mask & 0x1f;
            // Parsed as pivot ^= (mask | pivot) ^ (mask & 0x3c1).
            pivot ^= (mask | pivot) ^ mask & 0x3c1;
            // Parsed as (digest ^ (mask << shift)) - (pivot + pivot).
            digest = (digest ^ mask << shift) - (pivot + pivot);
            int loop = 4;
            do {
                // Four passes; each compares digest rotated by seed's low bits with 3, signed, and
                // advances either digest or pivot.
                if (Integer.rotateRight(digest, seed & 0x1f) >= 3) {
                    digest += (seed + pivot) * 979;
                } else {
                    pivot += (digest >> shift) - (seed + digest);
                }
            } while (--loop > 0);
            // Parsed as mask -= (seed * mask) ^ (bitCount(pivot) ^ pivot).
            mask -= seed * mask ^ (Integer.bitCount(pivot) ^ pivot);
            // Checked after every element without breaking, so the last match wins.
            if ((Integer.rotateLeft(digest, 15) ^ mask ^ pivot) == target) {
                found = i;
            }
        }
        return found;
    }

    public long digestLongsB(long[] data) {
        int state = seed;
        int digest = 835636313;
        int salt = Integer.reverse(state) ^ 0x31cecc59;
        // Up to 32 values in forward order; a null array gives the packed initial registers.
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < length; i++) {
            long cell = data[i];
            int part = (int) (cell ^ cell >>> 32);
            int sum = digest + digest;
            Integer.rotateLeft(digest, state & 0x1f);
            // XORing sum three times equals XORing it once.
            for (int round = 0; round < 3; round++) {
                salt ^= sum;
            }
            int pivot = state ^ Integer.rotateLeft(salt, salt & 0x1f);
            // salt ^ salt cancels, so this is digest ^ -((digest + pivot) * 665).
            int mixed = digest ^ (salt ^ salt) - (digest + pivot) * 665;
            digest = mixed - (salt + part ^ (mixed ^ part));
            // Parsed as ((pivot | 1) ^ (pivot & 0x2e7)) <= 1, a signed test.
            if (((pivot | 1) ^ pivot & 0x2e7) <= 1) {
                salt += Integer.lowestOneBit(part) ^ salt ^ digest - salt;
            } else {
                // Otherwise digest becomes seed * salt, replacing the value just computed.
                digest = seed * salt;
            }
            state = pivot ^ ((digest | salt) ^ digest & 0x1b9);
            // salt absorbs the bit-mirrored seed and the new state before the next value.
            salt ^= Integer.reverse(seed) ^ state;
        }
        // Packed as in foldLongs with rotation 30.
        return (long) (Integer.rotateLeft(digest, 30) + salt ^ state) << 32 ^ digest & 0xffffffffL;
    }

    public int mixStringHash(String text, int salt) {
        int mask = salt ^ seed;
        int digest = 835635923;
        int mix = Integer.bitCount(mask) ^ 0x31cecad3;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count, read last to first; a null text is treated as empty.
        int length = Math.min(text.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char current = text.charAt(length - 1 - idx);
            // reverseBytes moves the char's bits into the top two bytes; parsed as digest +
            // ((digest - current) ^ (reverseBytes(current) ^ mix)).
            int pivot = digest + (digest - current ^ (Integer.reverseBytes(current) ^ mix));
            int spread = pivot + ((mix >> (pivot & 0x1f)) + (Integer.highestOneBit(current) ^ pivot));
            // mix ^ mix cancels, so mix += (seed + mix) * 35; mix evolves only from itself and
            // seed.
            mix += mix ^ mix ^ (seed + mix) * 35;
            digest = spread + (mix * spread + (Integer.highestOneBit(spread) ^ mix));
            // Left shift of digest by its own low five bits.
            mask = (Integer.lowestOneBit(mask) ^ mix) + (digest << (digest & 0x1f));
            for (int loop = 0; loop < 2; loop = loop + 1) {
                // digest ^ (digest & 0x1e) clears bits 1 to 4 of digest, and that value is added
                // twice.
                mask += (digest | digest) ^ digest & 0x1e;
            }
        }
        // XOR of digest rotated by 23, mask and mix.
        return Integer.rotateLeft(digest, 23) ^ mask ^ mix;
    }

    public int mixStringAlt(String text, int salt) {
        int mask = salt ^ this.seed;
        int digest = 835636123;
        int mix = Integer.reverse(mask) ^ 0x31cecb9b;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count, in forward order; a null text is treated as empty.
        int length = Math.min(text.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char current = text.charAt(idx);
            // Parsed as ((mask + mask) * 231) ^ rotr(mix, mask & 0x1f).
            int pivot = (mask + mask) * 231 ^ Integer.rotateRight(mix, mask & 0x1f);
            int other;
            // Arithmetic shift of mix by seed's low bits, compared with 15; the else branch
            // replaces pivot with mix shifted right once without sign.
            if (mix >> (seed & 0x1f) < 15) {
                other = pivot ^ seed;
            } else {
                pivot = mix >>> 1;
                other = mix >> (mix & 0x1f);
            }
            int combined = pivot ^ other;
            int next;
            if (combined + mask <= mix) {
                next = combined - (mix + combined - (mask + seed) * 285) + (mask >>> (seed & 0x1f));
            } else {
                // Parsed as combined ^ (mask >> (mix & 0x1f)).
                next = combined ^ mask >> (mix & 0x1f);
            }
            // Parsed as mix ^= (seed + mask) ^ (mask + next).
            mix ^= seed + mask ^ mask + next;
            // The character enters only through mix ^ current and the masked (current | mask)
            // term.
            digest = next + (mix * mask + (mix ^ current)) - (((current | mask) ^ mask & 0x340) + (Integer.highestOneBit(mask) ^ mask));
            mask += Integer.rotateLeft(mask, mix & 0x1f);
        }
        // Parsed as (rotl(digest, 6) - mix) ^ mask.
        return Integer.rotateLeft(digest, 6) - mix ^ mask;
    }

    public int[] bucketCountsAlt(String text) {
        int state = seed;
        int digest = 835636599;
        int salt = Integer.reverse(state) ^ 0x31cecd77;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count, read last to first; a null text gives ten zero
        // counts.
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        int idx = 0;
        while (idx < length) {
            char current = text.charAt(length - 1 - idx);
            int spin = 1;
            // A post-decrement from 1 runs the body once.
            while (spin-- > 0) {
                if ((salt + state) * 413 <= digest) {
                    digest -= state ^ current;
                } else {
                    state = (salt | digest) ^ salt & 0x130;
                }
            }
            int shift = current & 0x1f;
            // Parsed as salt ^= (salt + salt) ^ (salt >>> shift), with shift taken from the
            // character's low five bits.
            salt ^= salt + salt ^ salt >>> shift;
            if (digest >= salt) {
                digest = seed + state + (salt + state) * 155;
            } else {
                state -= Integer.reverse(digest) ^ salt;
            }
            // lowestOneBit(digest) ^ digest is digest with its lowest set bit cleared, which is
            // then added; digest 12 becomes 12 + 8 = 20.
            digest += Integer.lowestOneBit(digest) ^ digest;
            state -= (salt >>> shift) - state * salt;
            // Clearing the sign bit before % 10 keeps the index in 0..9; the weight is 1..4 from
            // salt's low two bits, as in bucketCounts.
            buckets[((Integer.rotateLeft(digest, 27) + salt ^ state) & 0x7fffffff) % 10] += (salt & 3) + 1;
            idx = idx + 1;
        }
        return buckets;
    }

    /** Counts tokens per hashed bucket using another hash variant. */
    public Map<String, Integer> countPlainHashes(String[] tokens) {
        int digest = 835636027;
        // salt starts from bitCount(seed); this method keeps no state register.
        int salt = Integer.bitCount(seed) ^ 0x31cecb3b;
        int limit = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int idx = 0;
        while (idx < limit) {
            String token = tokens[idx];
            int value = (token == null) ? 0 : token.hashCode();
            Integer.rotateLeft(salt, seed & 0x1f);
            int rounds = 3;
            while (rounds-- > 0) {
            }
            // Parsed as bitCount(value) ^ salt ^ (salt >>> (salt & 0x1f)); the token hash enters
            // only through its bit count.
            int pivot = Integer.bitCount(value) ^ salt ^ salt >>> (salt & 0x1f);
            salt -= (pivot + salt) * 163 - (digest - seed);
            int mixed = digest + ((salt | digest) ^ salt & 0x209 ^ (Integer.reverse(salt) ^ salt));
            // A signed comparison with 31 decides whether salt is rebuilt or pivot is zeroed.
            if (salt + mixed < 31) {
                salt = (salt ^ mixed - salt) + ((mixed | pivot) ^ mixed & 0x334);
            } else {
                // pivot ^= pivot zeroes pivot, so the key suffix then comes from digest and salt
                // alone.
                pivot ^= pivot;
            }
            digest = (mixed + salt) * 517;
            String base = (tokens[idx] == null) ? "" : tokens[idx].trim();
            // Parsed as (pivot ^ (rotl(digest, 9) + salt)) & 0x1f; key and counting as in
            // countTokenHashes.
            String key = base + Integer.toHexString((pivot ^ Integer.rotateLeft(digest, 9) + salt) & 0x1f);
            Integer prev = counts.get(key);
            int total = (prev == null) ? 1 : prev + 1;
            counts.put(key, total);
            idx = idx + 1;
        }
        return counts;
    }

}
