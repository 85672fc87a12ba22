/*
 * Deterministic, seeded mixing routines that turn ints, strings, arrays of bytes, ints, longs and
 * doubles, and string maps into hash words, encoded strings, chunk splits, bucket counts and
 * grouped maps. Each routine starts from the public seed field plus fixed constants and keeps its
 * own local state, hash and mask words. It updates them per element with shifts, rotations, XOR
 * and wrapping int multiplication, then derives its output from a final combination of those
 * words. String inputs are cut to their first 64 characters and array inputs to their first 32
 * elements, and a null string, array or map is treated as empty. No method here assigns seed or
 * magic, and all working state lives in locals, so one call in this class does not feed into
 * another.
 */
package app.hash92;

import app.hash143.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded hash mixing routines over ints, strings, arrays and maps.
 */
public final class HashMixer6 {
    /**
     * Public and writable: the methods read it on each call, often again inside their loops, so
     * assigning a new value changes every later result that depends on it.
     */
    public int seed = 317395;
    public final long magic;

    public HashMixer6() { magic = 264675660L; }

    /**
     * The mix argument is XORed into the seed before any character is read, so the same text
     * hashes differently for different mix values. Only the first 64 characters count, so two
     * strings that share those 64 characters hash equal.
     */
    public int hashString(String value, int mix) {
        int hash = mix ^ seed;
        int bits = Integer.bitCount(hash);
        int mask = 264676117;
        int state = bits ^ 0xfc6a315;
        // A null value is read as an empty string, so it gives the same hash as "" under the same
        // mix.
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(i);
            int mixed = state ^ (hash + hash) * 725;
            state = mixed >>> (mixed & 0x1f);
            mask -= Integer.bitCount(mask) ^ state ^ state - state;
            hash += (seed + state) * 15 ^ hash - state;
            int shift = mask & 0x1f;
            // The rotated mask is compared with the running hash to pick the path; the character c
            // only enters the state in the else branch, so its effect depends on the hash so far.
            if (Integer.rotateRight(mask, shift) <= hash) {
                hash -= state + state;
                mask = state >> shift;
            } else {
                state ^= Integer.bitCount(c) ^ hash ^ (mask + c) * 967;
            }
        }
        // Precedence is + before ^, so this is (rotateLeft(mask, 3) + state) ^ hash.
        return Integer.rotateLeft(mask, 3) + state ^ hash;
    }

    /**
     * The three buf entries each supply one shift amount (their low five bits) for one round of
     * the mask loop. The final value combines mask with value and the wrapping product hash *
     * value.
     */
    public int scrambleBits(int value) {
        int[] buf = new int[3];
        int hash = seed ^ value;
        int mask = Integer.reverseBytes(hash) ^ 0xfc6a3b3;
        int state = (Integer.reverse(hash) ^ 0xfc6a3b3) - (Integer.bitCount(264676275) ^ hash) << (mask & 0x1f);
        buf[0] = Integer.reverse(state) ^ state;
        buf[1] = state - state;
        buf[2] = seed * state;
        for (int i = 0; i < 3; i++) {
            mask = mask & 0x76 ^ (mask | mask) ^ state << (buf[i] & 0x1f);
        }
        int product = hash * value;
        // Because & and + bind tighter than ^, this reads (value | product) ^ (product & 0x2a7) ^
        // (rotateLeft(product, 18) + mask).
        return (value | product) ^ product & 0x2a7 ^ Integer.rotateLeft(product, 18) + mask;
    }

    /**
     * The output holds one character per position read, so its length is min(length, 64) and a
     * null or empty input gives "".
     */
    public String scrambleText(String value) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 264676028;
        int mask = swapped ^ 0xfc6a2bc;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            value.charAt(limit - 1 - i);
            for (int j = 2; j > 0; j--) {
                // state - state is 0, so the test is 0 < mask; mask does not change inside this
                // loop, so both passes take the same branch.
                if (state - state < mask) {
                    hash ^= Integer.rotateRight(mask, state & 0x1f);
                } else {
                    state += (this.seed ^ state) + (Integer.bitCount(mask) ^ hash);
                }
            }
            hash += (hash + mask) * 835 - (mask + state);
            int mix = (mask & 0x2b4 ^ (mask | hash)) - hash * hash;
            for (int j = 0; j < 4; j++) {
                mix += this.seed * state;
            }
            mask = ((mix + (mix - this.seed) | state) ^ state & 0x5f) + Integer.rotateLeft(state, hash & 0x1f);
            // Each output character is (x & 0x3f) + 32, so it lies in 32..95, from space to
            // underscore; x & 0x3f of 0 gives ' ' and of 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(hash, 20) - mask ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Characters are read from position limit - 1 down to 0, so chunks come out in reverse order
     * with reversed text; joining them for "abc" gives "cba". Each chunk holds at least one
     * character because ch is appended before the cut test.
     */
    public String[] splitChunks(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 264676423;
        int mask = reversed ^ 0xfc6a447;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = input.charAt(limit - 1 - idx);
            int mix = ((state | mask) ^ state & 0x262) - (mask ^ Integer.bitCount(this.seed));
            // branch is the low two bits of the mixed word, 0..3; values 2 and 3 both go to the
            // final else.
            int branch = ((this.seed | mix) ^ mix & 0x34f) & 3;
            if (branch == 0) {
                state += Integer.rotateLeft(hash, ch & 0x1f);
            } else if (branch == 1) {
                hash -= (state + mix) * 977 + (mix >> (state & 0x1f));
            } else {
                mix -= Integer.rotateRight(state, hash & 0x1f);
            }
            mask = (hash << (hash & 0x1f)) + (mix - ((hash | ch) ^ hash & 0x2d9) - (hash >> (this.seed & 0x1f)));
            state = (state + hash) * 221 - (mask >>> (mask & 0x1f));
            cur.append(ch);
            // The lowest bit of the combined word decides the cut: a 0 bit closes the chunk that
            // now ends with ch, and a 1 bit keeps it growing.
            if (((Integer.rotateLeft(hash, 9) ^ state ^ mask) & 1) == 0) {
                result.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters left after the last cut still form a final chunk, so no input character is
        // lost; an empty input gives an empty array.
        if (cur.length() > 0) result.add(cur.toString());
        return result.toArray(new String[result.size()]);
    }

    /**
     * Mixes a, b and seed into mask, v and u, runs Euclid's algorithm on two positive longs built
     * from |a| and |b|, and XORs the gcd with a word derived from u, v and mask.
     */
    public long gcdHash(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 264676306;
        int mask = bits ^ 0xfc6a3d2;
        for (int i = 4; i > 0; i--) {
            if ((Integer.reverseBytes(i) ^ mask) <= i) {
                acc -= ((acc | mixed) ^ acc & 0x8f) + (acc + a) * 909;
            } else {
                acc += seed;
            }
        }
        int v = acc - (mask + acc);
        int u = (((mask | a) ^ mask & 0x13b) > mixed ? mixed - ((mask ^ a) + (v << (mask & 0x1f))) + (seed + v) : mixed - (v - mixed))
                ^ (v + a ^ (Integer.reverse(seed) ^ mask)) ^ v >> (v & 0x1f);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // low byte plus 1 makes both operands at least 1. For example, a = 12 and b = 18 with both
        // low bytes 0 give r1 = 13 and r2 = 19.
        long r1 = Math.abs((long) a) + (u & 0xff) + 1L;
        long r2 = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's loop on 13 and 19: (13, 19) -> (19, 13) -> (13, 6) -> (6, 1) -> (1, 0), leaving
        // r1 = 1 as the gcd.
        while (r2 != 0L) {
            long tmp = r1 % r2;
            r1 = r2;
            r2 = tmp;
        }
        // The int on the right is (u ^ (rotateLeft(v, 22) + mask)); it is sign-extended to long,
        // so a negative value flips all high 32 bits of the gcd.
        return r1 ^ (u ^ Integer.rotateLeft(v, 22) + mask);
    }

    /**
     * Each long is folded to an int by XORing its halves, so 0x00000001_00000002 folds to 3. That
     * folded value picks the shift that chooses the branch, and the return packs two ints into one
     * long.
     */
    public long foldLongs(long[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 264676092;
        int mask = reversed ^ 0xfc6a2fc;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = arr[i];
            int folded = (int) (v ^ (v >>> 32));
            // >> binds before &, so branch is (mask >> (folded & 0x1f)) & 3; value 1 makes no
            // change before the common update below.
            int branch = mask >> (folded & 0x1f) & 3;
            if (branch == 0) {
                mask += mask + mask;
            } else if (branch == 2) {
                mask ^= (mask >>> (this.seed & 0x1f)) - (state >> (hash & 0x1f));
            } else if (branch == 3) {
                hash = (mask >> (state & 0x1f)) + (folded + hash) ^ hash;
            }
            int mix = mask - hash * mask;
            state = mix - mix;
            mask = (mix ^ (Integer.highestOneBit(this.seed) ^ mix)) + state;
        }
        // << and & bind tighter than ^, so this is (hi << 32) ^ (hash & 0xffffffffL). The masked
        // hash fills only the low 32 bits and the shifted word only the high 32, so the XOR joins
        // them; hi = 1 and hash = -1 give 0x00000001_FFFFFFFF. The mask keeps a negative hash from
        // sign-extending into the high half.
        return (long) (Integer.rotateLeft(hash, 23) + mask ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Each key is the trimmed string plus a hex suffix taken from the running state. Equal strings
     * at different positions can therefore land under different keys, and a count only rises when
     * trimmed text and suffix both repeat. LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 264676620;
        int mask = reversed ^ 0xfc6a50c;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            // A null element contributes hash code 0, the same as "", and also trims to "" below,
            // so null and "" elements differ only through the running state.
            int hc = (s == null) ? 0 : s.hashCode();
            int warp;
            if (state >> (this.seed & 0x1f) > mask) {
                mask = (hc + state) * 889;
                warp = (mask >> (mask & 0x1f)) + (state ^ hash);
            } else {
                warp = state ^ mask - hash + hc * hash;
            }
            int side = mask - (hash + mask) * 299;
            int shift = warp & 0x1f;
            hash = Integer.rotateLeft(warp, shift);
            int rest = warp - Integer.rotateRight(hash, shift);
            if ((Integer.bitCount(rest) ^ rest) >= rest) {
                rest ^= side >> (rest & 0x1f);
            }
            int hashShift = hash & 0x1f;
            state = rest >> hashShift ^ rest;
            mask = (state >>> hashShift) + (hash ^ hash);
            String base = arr[i];
            // toHexString of a value in 0..31 gives "0" to "1f". Because the suffix has one or two
            // digits, different texts can meet: "a1" with suffix 1 and "a" with suffix 0x11 both
            // give "a11" and share a count.
            String raw = ((base == null) ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 25) ^ state ^ mask) & 0x1f);
            // A key not yet present starts at 1; otherwise its stored count is read and raised by
            // one.
            result.put(raw, (result.get(raw) == null ? 1 : result.get(raw) + 1));
        }
        return result;
    }

    /**
     * Walks the first 32 elements from last to first, folds each long to an int by XORing its
     * halves, and returns one packed long, not a per-element sequence.
     */
    public long runningHashes(long[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int hash = 264675989;
        int mask = bits ^ 0xfc6a295;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = arr[limit - 1 - i];
            int low = (int) (v ^ (v >>> 32));
            hash -= state - this.seed ^ state << (this.seed & 0x1f);
            int guard = mask - (state - this.seed);
            // This loop runs exactly once, with j = 1 and remaining = 0.
            for (int j = 1; j > 0; j--) {
                int remaining = j - 1;
                if (((state | hash) ^ state & 0x247) < guard) {
                    hash += guard * low ^ ((this.seed | hash) ^ hash & 0x11f);
                } else {
                    guard = (hash + remaining) * 739;
                }
            }
            state = Integer.rotateLeft(hash, this.seed & 0x1f);
            mask = guard + ((Integer.highestOneBit(low) ^ state) + (hash + hash)) - state;
        }
        // Same packing as in foldLongs: the rotated mix fills the high 32 bits and the unsigned
        // hash the low 32.
        return (long) (Integer.rotateLeft(hash, 14) ^ state ^ mask) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * A new MixHasher is made on each call, and its mixIntAlt result for value becomes the second
     * input. The result therefore depends on that method's output as well as on seed and value.
     */
    public int mixWithHasher(int value) {
        MixHasher hasher = new MixHasher();
        int other = hasher.mixIntAlt(value);
        int hash = this.seed ^ other;
        int mask = 0xfc6a378 ^ Integer.reverse(hash);
        int state = this.seed;
        int offset = mask - state - (mask - state);
        int mixed = offset - mask ^ offset * other;
        // Four rounds; each subtracts from hash a copy of itself rotated by the low five bits of
        // other, then folds offset + hash into mixed.
        for (int i = 0; i < 4; i++) {
            hash -= Integer.rotateLeft(hash, other & 0x1f);
            mixed ^= offset + hash;
        }
        int spread = mixed - (hash >>> (other & 0x1f) ^ hash << (offset & 0x1f));
        int rotated = Integer.rotateRight(hash, spread + ((offset ^ spread) + (spread - offset)) & 0x1f);
        return hash ^ Integer.rotateLeft(offset, 16) - rotated;
    }

    public long foldLongsMixed(long[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 264675844;
        int mask = swapped ^ 0xfc6a204;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = arr[i];
            int folded = (int) (v ^ (v >>> 32));
            // hash is shifted right without sign by seed's low five bits on each element; with the
            // initial seed 317395 those bits are 19, so the top 19 bits of hash become 0.
            hash >>>= this.seed & 0x1f;
            int shift = hash & 0x1f;
            int mix = mask << shift ^ hash * hash;
            // The low two bits of highestOneBit(hash) ^ mask give 0..3, and each value has its own
            // branch.
            int branch = (Integer.highestOneBit(hash) ^ mask) & 3;
            if (branch == 0) {
                mask ^= Integer.rotateLeft(mask, this.seed & 0x1f) + (hash + mask);
            } else if (branch == 1) {
                mix -= mix + folded - (mix + hash);
            } else if (branch == 2) {
                mask = Integer.reverse(hash) ^ mix;
            } else {
                hash ^= hash >>> shift;
            }
            state = mix ^ (mask << (mask & 0x1f)) - (hash - folded);
            mask = state ^ state ^ Integer.rotateRight(hash, hash & 0x1f);
        }
        return (long) (Integer.rotateLeft(hash, 23) + mask ^ state) << 32 ^ hash & 0xffffffffL;
    }

    public long foldLongsAlt(long[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 264676605;
        int mask = reversed ^ 0xfc6a4fd;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < limit; i++) {
            // Elements are visited from the last of the first 32 back to the first.
            long v = arr[limit - 1 - i];
            int step = mask + (mask + this.seed - (mask ^ mask));
            hash = hash * state + step * step;
            int mixed = step + (state - this.seed ^ hash * step);
            state -= state ^ mixed;
            if ((hash + hash) * 743 >= state) {
                state = Integer.rotateLeft(hash, hash & 0x1f);
                mask = mixed - (Integer.reverseBytes(this.seed) ^ mixed);
            } else {
                mask = mixed ^ mixed - this.seed - (Integer.highestOneBit(mixed) ^ mixed);
            }
        }
        return (long) (Integer.rotateLeft(hash, 22) - mask ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Follows the same gcd scheme as gcdHash, but r2's added low byte comes from acc, which three
     * rounds of accumulation have built from mix and mask.
     */
    public long combineGcd(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 264676281;
        int mask = bits ^ 0xfc6a3b9;
        int mix = mixed ^ mask;
        Integer.rotateLeft(mix, seed & 0x1f);
        Integer.rotateRight(mask, a & 0x1f);
        for (int i = 0; i < 3; i++) {
            acc += (acc | acc) ^ acc & 0x77 ^ (mix + mask) * 961;
        }
        int v = mask - (mask + mask - (mask + mix) * 447);
        int u = mix - (mix ^ a ^ v >> (mix & 0x1f));
        long r1 = Math.abs((long) a) + (u & 0xff) + 1L;
        long r2 = Math.abs((long) b) + (acc & 0xff) + 1L;
        while (r2 != 0L) {
            long tmp = r1 % r2;
            r1 = r2;
            r2 = tmp;
        }
        // Precedence makes this r1 ^ (u ^ (rotateLeft(acc, 21) - v)), with the int sign-extended
        // to long.
        return r1 ^ (u ^ Integer.rotateLeft(acc, 21) - v);
    }

    /**
     * Returns one int per element for the first 32 elements. Each element v enters hash through
     * mask * v before the state rounds, and its output also depends on all earlier elements
     * through the carried words.
     */
    public int[] mixInts(int[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 264675820;
        int mask = swapped ^ 0xfc6a1ec;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] result = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            hash += mask * v - (mask ^ Integer.highestOneBit(state));
            int shifted = state >> (hash & 0x1f);
            // Three rounds with j = 3, 2, 1; shifted stays fixed, and XORing j into it makes each
            // round's term differ.
            for (int j = 3; j > 0; j--) {
                int mix = (shifted | hash) ^ shifted & 0x229;
                int diff = mix - (shifted + this.seed);
                state = diff ^ (this.seed ^ diff) - (shifted ^ j);
            }
            mask = Integer.rotateRight(shifted, state & 0x1f) + ((v | hash) ^ hash & 0xa1) + shifted;
            result[i] = Integer.rotateLeft(hash, 29) ^ state ^ mask;
        }
        return result;
    }

    /**
     * Reads characters front to back, so joining the chunks gives back the first min(length, 64)
     * characters unchanged.
     */
    public String[] splitSegments(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 264675755;
        int mask = reversed ^ 0xfc6a1ab;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = input.charAt(idx);
            hash ^= (hash + this.seed) * 375;
            // Subtraction binds before &, so branch is (state - hash) & 3, a value in 0..3.
            int branch = state - hash & 3;
            if (branch == 0) {
                state -= mask ^ state;
            } else if (branch == 1) {
                hash += this.seed + hash;
            } else if (branch == 2) {
                mask = Integer.rotateLeft(state, state & 0x1f) ^ ((state | state) ^ state & 0x19c);
            } else if (branch == 3) {
                state += Integer.lowestOneBit(mask) ^ hash;
            } else {
                hash ^= mask ^ ch;
            }
            int mix = (state | hash) ^ hash & 0x2e7;
            state = mix + ((mix | hash) ^ mix & 0x37e);
            cur.append(ch);
            // Bit 2 (value 4) of the combined word decides the cut; when it is 0, the chunk ending
            // in ch is closed.
            if (((Integer.rotateLeft(hash, 11) + mask ^ state) & 4) == 0) {
                result.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) result.add(cur.toString());
        return result.toArray(new String[result.size()]);
    }

    /**
     * Builds a new LinkedHashMap in the input's iteration order. Each key becomes prefix + key + a
     * hex word, and each value is passed through String.valueOf; a null input gives an empty map
     * and a null prefix counts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int hash = 264676084;
        int mask = bits ^ 0xfc6a2f4;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so null and the text "null" share a
            // hash code here.
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            // pick is the low two bits of reverseBytes(mask) ^ state, 0..3, and each value has its
            // own update.
            int pick = (Integer.reverseBytes(mask) ^ state) & 3;
            if (pick == 0) {
                mask += this.seed * hash ^ Integer.rotateLeft(hash, mask & 0x1f);
            } else if (pick == 1) {
                state -= (this.seed ^ hash) ^ ((mask | state) ^ mask & 0x41);
            } else if (pick == 2) {
                state = hash * mask;
                state -= (hash | hash) ^ (hash & 0x22d);
            } else if (pick == 3) {
                mask = (mask + hash) * 705;
            } else {
                mask += Integer.rotateRight(mask, this.seed & 0x1f);
            }
            int mix = mask ^ (mask + this.seed) * 879 ^ (state + hc) * 839;
            int spread;
            // The test uses the wrapping difference state - seed, so a very negative state also
            // takes the first path.
            if (state - this.seed < 11) {
                spread = mix ^ Integer.rotateLeft(state, hash & 0x1f) + (state >> (mix & 0x1f));
                state -= (this.seed | spread) ^ spread & 0xe1;
            } else {
                spread = mix ^ state - state - (mix - hash);
            }
            mask = spread + (spread * spread - Integer.rotateLeft(spread, hash & 0x1f));
            hash = this.seed + state + ((hc | mask) ^ mask & 0x259);
            // toHexString prints the full int as unsigned with one to eight digits (-1 gives
            // "ffffffff"). If two rewritten keys coincide, the later put replaces the earlier
            // value.
            result.put(pfx + key + Integer.toHexString(Integer.rotateLeft(hash, 10) ^ state ^ mask), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Uses the same key and count scheme as countOccurrences, trimmed text plus a 0..1f hex suffix
     * with counts merged on equal keys, but with a different state update.
     */
    public Map<String, Integer> countHashedKeys(String[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int hash = 264675686;
        int mask = bits ^ 0xfc6a166;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            int hc = (s == null) ? 0 : s.hashCode();
            int step = hash - this.seed * mask;
            int num = mask + (Integer.reverse(state) ^ state);
            // The ternary takes its first branch only when step with bits 2..5 cleared equals 9;
            // otherwise mask becomes (state + state) * 883.
            mask = ((step | step) ^ step & 0x3c) == 9 ? (state ^ Integer.highestOneBit(state) ^ num) - (step - hc) : (state + state) * 883;
            hash = step ^ this.seed * step;
            for (int j = 2; j > 0; j--) {
                Integer.highestOneBit(mask);
            }
            state = mask >> (this.seed & 0x1f) ^ hc * mask;
            String base = arr[i];
            // Precedence makes the suffix ((rotateLeft(hash, 5) - mask) ^ state) & 0x1f.
            String raw = ((base == null) ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 5) - mask ^ state) & 0x1f);
            result.put(raw, (result.get(raw) == null ? 1 : result.get(raw) + 1));
        }
        return result;
    }

    /**
     * Returns six counters. Each of the min(length, 64) steps adds 1 to 4 to one counter, so the
     * total lies between limit and 4 * limit; ten characters give a total of 10 to 40, and an
     * empty input gives six zeros.
     */
    public int[] bucketCounts(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int hash = 264676224;
        int mask = bits ^ 0xfc6a380;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] result = new int[6];
        for (int i = 0; i < limit; i++) {
            input.charAt(limit - 1 - i);
            for (int j = 2; j > 0; j--) {
                mask += mask + this.seed;
                hash -= ((this.seed | hash) ^ hash & 0x21f) + (hash + state);
            }
            hash = hash - (Integer.lowestOneBit(hash) ^ hash) - state * state + state;
            mask ^= hash * 647;
            // & 0x7fffffff clears the sign bit before % 6, so the index is 0..5. A plain % on a
            // negative word could give values such as -5.
            result[((Integer.rotateLeft(hash, 9) ^ state ^ mask) & 0x7fffffff) % 6] += (mask & 3) + 1;
        }
        return result;
    }

    /**
     * Reads front to back; hash starts from the bit-reversed seed XOR a constant, and state starts
     * at seed.
     */
    public String[] splitByMask(String input) {
        int state = this.seed;
        int hash = 0xfc6a3a3 ^ Integer.reverse(state);
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = input.charAt(idx);
            for (int j = 1; j > 0; j--) {
                Integer.highestOneBit(hash);
            }
            int base = (hash + state) * 281;
            int mix = base ^ ((base | state) ^ base & 0x373) - ((state | ch) ^ state & 0x322);
            int spread = state ^ ((hash | state) ^ hash & 0x66);
            // The left side wraps, so a large hash can turn (hash + hash) * 717 negative and take
            // the first path.
            if ((hash + hash) * 717 < mix) {
                mix -= hash - hash;
                state = hash - spread + (hash >>> (hash & 0x1f));
            } else {
                state = spread ^ (spread + spread) * 727 - (Integer.reverse(hash) ^ hash);
            }
            cur.append(ch);
            // A chunk closes only when bits 1 and 2 (mask 6) of the combined word are both 0.
            if (((Integer.rotateLeft(mix, 1) + hash ^ state) & 6) == 0) {
                result.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) result.add(cur.toString());
        return result.toArray(new String[result.size()]);
    }

    /**
     * count is clamped to 0..64: a negative count gives an empty list and 100 gives 64 entries.
     * count also seeds mix, so a shorter list is not guaranteed to be a prefix of a longer one.
     */
    public List<Long> sequenceLongs(int count) {
        int mix = seed ^ count;
        int bits = Integer.bitCount(mix);
        int hash = 264676368;
        int mask = bits ^ 0xfc6a410;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int base = (mask + mask) * 807 + hash * mix;
            int step = base - (mask ^ base ^ mix * mix);
            mask += Integer.reverse(step) ^ step;
            // bitCount(idx) feeds the position into hash, so idx 3 (two set bits) and idx 4 (one)
            // perturb it differently.
            hash = step - (Integer.bitCount(idx) ^ mask);
            if (mask * mix <= mask) {
                mix = (mask + hash) * 731 + (hash * hash + ((mask | hash) ^ mask & 0x2fa));
            } else {
                hash += ((hash | idx) ^ hash & 0x39) + (mix - idx);
            }
            // Same packing as in foldLongs; hash supplies the low 32 bits of each entry.
            result.add((long) (Integer.rotateLeft(hash, 3) + mask ^ mix) << 32 ^ hash & 0xffffffffL);
        }
        return result;
    }

    /**
     * left and right meet symmetrically in mixed, but left is also used alone in the shift test
     * below, so swapping the arguments can change the result.
     */
    public int mixPair(int left, int right) {
        int mixed = right ^ left ^ seed;
        int mask = 0xfc6a40e ^ Integer.reverseBytes(mixed);
        int acc = (seed + mask) * 737;
        int base = mask + (Integer.highestOneBit(mixed) ^ mask);
        int out = base + (acc ^ mixed ^ mixed * base);
        if (acc << (left & 0x1f) <= left) {
            out = mixed ^ ((left + mixed) * 131 ^ acc - acc);
        } else {
            acc = mixed - acc;
        }
        for (int j = 2; j > 0; j--) {
            // acc - acc is 0, so the test is mixed != 0. A nonzero mixed adds (mixed + mixed) *
            // 617 to out on both passes, and mixed == 0 takes the else path first.
            if (acc - acc != mixed) {
                out += (mixed + mixed) * 617;
            } else {
                mixed += acc >>> (mixed & 0x1f);
            }
        }
        return Integer.rotateLeft((mixed ^ acc) + (acc + acc) ^ acc, 29) ^ mixed ^ out;
    }

    /**
     * out[i] is the running total after subtracting the packed words of elements 0..i, so out[i -
     * 1] - out[i] recovers element i's word. Long arithmetic wraps on overflow.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 264676182;
        int mask = reversed ^ 0xfc6a356;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long total = 0L;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int joined = state | v;
            int mix = state - ((state & 0x1f9 ^ joined) - (joined ^ state & 0xf4));
            int warp = hash - (this.seed + hash) * 183;
            for (int j = 0; j < 4; j++) {
                // Signed comparison of the masked word with 22; a negative word also selects the
                // rotation.
                if (((mix | mask) ^ mix & 0x177) < 22) {
                    warp = Integer.rotateLeft(warp, this.seed & 0x1f) ^ this.seed + mask;
                } else {
                    mix -= mix >> (mix & 0x1f) ^ (Integer.highestOneBit(mix) ^ mix);
                }
            }
            state = mix - (mask - mix);
            mask = mask ^ mask ^ state;
            hash = warp ^ state ^ (v ^ warp);
            total -= (long) (Integer.rotateLeft(hash, 9) ^ state ^ mask) << 32 ^ hash & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    public int[] transformInts(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 264676099;
        int mask = reversed ^ 0xfc6a303;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] result = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int base = state + ((Integer.reverseBytes(hash) ^ state) - (Integer.highestOneBit(hash) ^ hash));
            mask -= v * hash ^ hash - hash;
            // Three rounds with round = 3, 2, 1; after the last, hash equals mask - 1.
            for (int round = 3; round > 0; round--) {
                mask += hash * mask;
                hash = mask - round;
            }
            state = base + ((base + this.seed) * 445 - Integer.rotateLeft(mask, this.seed & 0x1f));
            // A single pass with remaining = 0, so the test asks whether the masked state is
            // positive.
            for (int round = 1; round > 0; round--) {
                int remaining = round - 1;
                if (((this.seed | state) ^ state & 0x13) > remaining) {
                    mask -= (state | mask) ^ state & 0x1cd;
                } else {
                    state -= ((hash | state) ^ hash & 0x392) - (hash << (state & 0x1f));
                }
            }
            result[i] = Integer.rotateLeft(hash, 9) + mask ^ state;
        }
        return result;
    }

    /**
     * Two fixed rounds fold seed and the reversed mask into hash. Then acc, warp and bits are
     * derived, and one round mixes acc into out.
     */
    public int finalizeMix(int input) {
        int hash = this.seed ^ input;
        int mask = Integer.reverse(hash) ^ 0xfc6a287;
        for (int i = 0; i < 2; i++) {
            hash += this.seed * mask - 264675975 * hash;
        }
        int acc = mask + input - (264675975 - hash);
        int warp = hash - (Integer.rotateRight(264675975, input & 0x1f) - (hash ^ 0xfc6a287));
        int bits = 0xfc6a287 ^ (warp * warp ^ (warp + acc) * 605);
        int out = input * acc - (warp + warp);
        for (int round = 1; round > 0; round--) {
            out ^= acc >>> (this.seed & 0x1f) ^ acc + this.seed;
            acc = ((acc | bits) ^ bits & 0x60) + (bits + acc) * 935;
        }
        return out ^ Integer.rotateLeft(bits, 24) + acc;
    }

    public int[] transformIntsShifted(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 264675908;
        int mask = reversed ^ 0xfc6a244;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int base = state - (Integer.rotateLeft(hash, hash & 0x1f) + (Integer.reverse(state) ^ mask));
            int mix = hash - (hash >> (mask & 0x1f) ^ ((base | base) ^ base & 0x1b9));
            state = ((base | mask) ^ mask & 0x3cd) - ((mask | mix) ^ mask & 0x8b);
            hash = mix - (mix + state) * 285;
            for (int round = 1; round > 0; round--) {
                state = mask ^ hash;
                mask -= (state + mask) * 135;
            }
            // One output int per element, built from the three words left after the step.
            out[i] = Integer.rotateLeft(hash, 27) ^ state ^ mask;
        }
        return out;
    }

    /**
     * Sorts elements into buckets 0..2 of a LinkedHashMap in order of first use, so unused buckets
     * are absent. Each list gets v ^ mask with that step's mask, not v itself, in input order.
     */
    public Map<Integer, List<Integer>> groupByModThree(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 264676558;
        int mask = reversed ^ 0xfc6a4ce;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            hash = hash * mask ^ (mask + mask) * 465;
            int mix = state - ((hash + this.seed) * 831 ^ (hash ^ v));
            if ((hash ^ this.seed) >= mix) {
                int base = hash * this.seed - Integer.rotateRight(mask, this.seed & 0x1f);
                mask = base + (base >>> (hash & 0x1f));
            } else {
                mask += Integer.rotateRight(hash, mix & 0x1f) + (hash + hash) * 463;
            }
            for (int round = 2; round > 0; round--) {
                // mask * mix wraps, so this equality can hold for many pairs, not only small
                // factors of 15.
                if (mask * mix == 15) {
                    mask = mask * hash - Integer.rotateRight(mix, hash & 0x1f);
                } else {
                    mix ^= mask * hash;
                }
            }
            state = mix + (this.seed + mask - (hash - mask));
            // Clearing the sign bit before % 3 keeps the bucket in 0..2.
            int bucket = ((Integer.rotateLeft(hash, 28) ^ state ^ mask) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ mask);
        }
        return map;
    }

    public Map<Integer, List<Integer>> groupByModEight(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int hash = 264676516;
        int mask = bits ^ 0xfc6a4a4;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int[] shard = new int[4];
            int v = arr[i];
            // shard[0] and shard[1] both hold hash * v; the four shard entries are then folded
            // into state in order.
            shard[1] = shard[0] = hash * v;
            shard[2] = mask - state;
            shard[3] = (state | state) ^ state & 0x212;
            for (int j = 0; j < 4; j++) {
                state += state - state ^ shard[j] + hash;
            }
            hash = hash + (mask - hash) ^ (state ^ v ^ mask + mask);
            mask = mask - (state - mask - (mask << (this.seed & 0x1f))) ^ (Integer.lowestOneBit(state) ^ hash);
            state = Integer.rotateLeft(hash, this.seed & 0x1f);
            // Bucket index 0..7 after the sign bit is cleared.
            int bucket = ((Integer.rotateLeft(hash, 17) ^ state ^ mask) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ mask);
        }
        return map;
    }

    /**
     * Uses a TreeMap, so bucket keys 0..14 come out ascending whatever order they were first
     * filled. Elements are read from last to first, so each list holds its transformed values in
     * reverse input order.
     */
    public Map<Integer, List<Integer>> groupByModFifteen(int[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 264676389;
        int mask = swapped ^ 0xfc6a425;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = arr[limit - 1 - i];
            int mix = mask ^ state + mask - (mask ^ v);
            int branch = ((hash | mix) ^ hash & 0x110) & 3;
            if (branch == 0) {
                mix -= Integer.reverse(mix) ^ hash;
            } else if (branch == 1) {
                hash ^= mix * v;
            } else if (branch == 2) {
                mix = Integer.rotateRight(mix, state & 0x1f);
            } else {
                state ^= state + mix;
            }
            if (Integer.rotateLeft(state, mix & 0x1f) >= 1) {
                Integer.rotateRight(mix, hash & 0x1f);
                Integer.rotateLeft(mix, state & 0x1f);
            }
            mask = mix - (hash * hash + (mix ^ v));
            int sum = hash + this.seed;
            int offset = mask ^ mask;
            state = sum ^ offset;
            int spread = mask ^ state;
            hash = spread ^ ((spread | mask) ^ spread & 0x3bd) - offset;
            // (rotateLeft(hash, 8) + mask) ^ state is formed first; clearing the sign bit gives a
            // bucket in 0..14.
            int bucket = ((Integer.rotateLeft(hash, 8) + mask ^ state) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ mask);
        }
        return map;
    }

    /**
     * Like sequenceLongs, count is clamped to 0..64 and also mixed into the starting acc; each
     * entry packs warp into the low 32 bits.
     */
    public List<Long> sequenceLongsSeeded(int count) {
        int acc = this.seed ^ count;
        int bits = Integer.bitCount(acc);
        int warp = 264676011;
        int hash = bits ^ 0xfc6a2ab;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            acc += warp >> (this.seed & 0x1f);
            int base = hash ^ Integer.rotateLeft(acc, this.seed & 0x1f) - (hash ^ warp);
            int step = warp - (this.seed ^ acc);
            hash = base + (acc + step) * 927;
            for (int j = 2; j > 0; j--) {
                int remaining = j - 1;
                // For j = 2, remaining is 1 and step * 1 == step, so step is rotated into itself.
                // For j = 1, remaining is 0, so hash is updated unless step is 0.
                if (step * remaining != step) {
                    hash -= this.seed ^ hash;
                } else {
                    step ^= Integer.rotateRight(step, hash & 0x1f);
                }
            }
            warp = acc - hash;
            result.add((long) (Integer.rotateLeft(warp, 29) ^ acc ^ hash) << 32 ^ warp & 0xffffffffL);
        }
        return result;
    }

    /**
     * Reads the first 64 characters from last to first and returns a List; joining its chunks
     * gives that prefix reversed.
     */
    public List<String> splitRuns(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int hash = 264675668;
        int mask = bits ^ 0xfc6a154;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = input.charAt(limit - 1 - idx);
            int warp = hash ^ (Integer.bitCount(ch) ^ state);
            for (int j = 0; j < 3; j++) {
                // Three passes; each either rebuilds warp from state and mask or pulls state down
                // by (seed + warp) * 113, depending on a signed comparison.
                if ((Integer.bitCount(this.seed) ^ state) >= warp) {
                    warp = state + mask - Integer.rotateLeft(state, state & 0x1f);
                } else {
                    state -= (this.seed + warp) * 113;
                }
            }
            state ^= mask * ch;
            Integer.lowestOneBit(ch);
            for (int j = 0; j < 3; j++) {
                warp -= this.seed ^ warp ^ warp + warp;
            }
            hash = Integer.rotateLeft(warp, state & 0x1f);
            cur.append(ch);
            // Bit 1 (value 2) of the combined word decides the cut.
            if (((Integer.rotateLeft(hash, 13) + mask ^ state) & 2) == 0) {
                result.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) result.add(cur.toString());
        return result;
    }

    /**
     * out[idx] is the XOR of the packed words of elements 0..idx, so out[idx] ^ out[idx - 1]
     * recovers element idx's word.
     */
    public long[] prefixXorLongs(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int hash = 264675824;
        int mask = bits ^ 0xfc6a1f0;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long total = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int v = arr[idx];
            int base = this.seed * state + (mask + mask) + (Integer.bitCount(state) ^ state ^ (state + v) * 943);
            state ^= Integer.rotateRight(hash, this.seed & 0x1f);
            int mix = base + (state << (v & 0x1f) ^ state >> (state & 0x1f));
            mask = mix + (hash + hash - (mix + v));
            for (int j = 3; j > 0; j--) {
                hash ^= state + v;
                mask = hash - hash - (this.seed ^ state);
            }
            // & and << bind tighter than ^, so the unsigned hash fills the low 32 bits and the
            // rotated mix the high 32 before the XOR into total.
            total ^= hash & 0xffffffffL ^ (long) (Integer.rotateLeft(hash, 30) - mask ^ state) << 32;
            out[idx] = total;
        }
        return out;
    }

    public int[] transformIntsDescending(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int hash = 264675743;
        int mask = bits ^ 0xfc6a19f;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            hash = Integer.rotateRight(state, hash & 0x1f);
            int mix = mask - (Integer.reverse(this.seed) ^ mask ^ mask - hash);
            // Four passes; the signed test of mix ^ seed against hash picks between folding in
            // (state + v) * 527 and setting mix to hash.
            for (int j = 0; j < 4; j++) {
                if ((mix ^ this.seed) >= hash) {
                    mix ^= (state + v) * 527 - (Integer.reverse(this.seed) ^ hash);
                } else {
                    mix -= mix - hash;
                }
            }
            mask = hash - hash ^ (v + hash) * 175;
            out[i] = Integer.rotateLeft(hash, 1) - mask ^ state;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 divided by |mask| + 1, both
     * from the running state. A zero stays zero, NaN stays NaN and an infinity stays infinite.
     */
    public double[] scaleDoubles(double[] arr) {
        int reversed = Integer.reverse(seed);
        int hash = 264676415;
        int mask = reversed ^ 0xfc6a43f;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0
            // (0x3FF0000000000000) that is 0, so most small whole numbers feed in the same 0.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            mask += seed ^ mask ^ (hash ^ mask);
            hash -= Integer.reverse(hash) ^ mask;
            int mix = Integer.lowestOneBit(mask) ^ hash;
            int joined = mask | bits;
            // branch is the low two bits of the combined word, 0..3, each with its own update.
            int branch = (mask & 0x20e ^ joined) & 3;
            if (branch == 0) {
                mix += (mask >>> (hash & 0x1f)) + (joined ^ mask & 0x3a9);
            } else if (branch == 1) {
                mask -= mix - hash - ((mix | hash) ^ mix & 0x3ae);
            } else if (branch == 2) {
                mask = mix - hash + (bits + mix) * 393;
            } else if (branch == 3) {
                mask ^= mix - mix;
            } else {
                hash ^= (mix | hash) ^ mix & 0x194;
            }
            // The multiplier ((...) & 0x7f) + 1.0 lies in 1..128. mask is widened to double before
            // Math.abs, so Integer.MIN_VALUE gives 2147483648.0 and the divisor is at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(hash, 31) ^ mix ^ mask) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Reads front to back, so joining the chunks gives the first 64 characters unchanged.
     */
    public String[] splitSpans(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 264676381;
        int mask = swapped ^ 0xfc6a41d;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = input.charAt(idx);
            int base = state ^ mask;
            int mix = hash ^ (mask - hash ^ ((mask | ch) ^ mask & 0x61));
            int spread = mix - (base >> (mix & 0x1f));
            // Holds when base is non-negative and base + ch does not overflow past
            // Integer.MAX_VALUE; a negative base takes the else path.
            if (base + ch >= ch) {
                hash = spread + ((mask << (ch & 0x1f)) + ((spread | mask) ^ spread & 0x13c));
                mask -= mask * hash - (mask + base);
            } else {
                hash = spread ^ mask - mask;
            }
            mask = mask ^ ch ^ (hash ^ base);
            state = (base ^ mask + mask) - mask * hash;
            cur.append(ch);
            // A chunk closes when the low two bits of the combined word are both 0.
            if (((Integer.rotateLeft(hash, 15) ^ state ^ mask) & 3) == 0) {
                result.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) result.add(cur.toString());
        return result.toArray(new String[result.size()]);
    }

    /**
     * Output length is min(length, 64). Each character is (x & 0x3f) + 32, in 32..95, built from
     * state and hash as they evolve step by step from seed.
     */
    public String encodeChars(String input) {
        int state = this.seed;
        int hash = Integer.bitCount(state) ^ 0xfc6a357;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            input.charAt(idx);
            int base = hash - (264676183 + hash + (hash + hash));
            int shifted = 264676183 + base;
            int mix = state ^ shifted - shifted;
            int sum = base + (this.seed + mix);
            hash = sum + (Integer.rotateLeft(sum, sum & 0x1f) - (Integer.lowestOneBit(mix) ^ mix));
            state = mix ^ (hash ^ 0xfc6a357);
            sb.append((char) (((Integer.rotateLeft(264676183, 11) ^ state ^ hash) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * All three inputs meet only in mixed, which feeds mask, base and first; hash starts from a
     * constant and is then mixed with acc over three rounds.
     */
    public int mixPairAlt(int left, int right) {
        int mixed = left ^ right ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int hash = 264676277;
        int mask = swapped ^ 0xfc6a3b5;
        int base = mask + (264676277 - mask - (mask ^ mask));
        int first = mixed - (base + mixed) ^ Integer.rotateLeft(264676277, base & 0x1f) + (base + base);
        int acc = base - (base >> 21);
        // Rounds run with i = 3, 2, 1, so acc is shifted right without sign by 3, 2, then 1 bits
        // as it feeds hash.
        for (int i = 3; i > 0; i--) {
            acc ^= Integer.rotateRight(hash, seed & 0x1f);
            hash += (acc >>> (i & 0x1f)) + ((seed | hash) ^ hash & 0x3e0);
        }
        return first ^ Integer.rotateLeft(hash, 10) - acc;
    }

    /**
     * hash = seed ^ value; acc and warp are derived from it and three rounds update warp.
     */
    public int mixValue(int value) {
        int hash = this.seed ^ value;
        int mask = Integer.bitCount(hash) ^ 0xfc6a305;
        int acc = mask + (264676101 * mask + value + (Integer.reverse(mask) ^ mask));
        int warp = acc + hash;
        for (int i = 0; i < 3; i++) {
            // Neither hash nor seed changes in this loop, so all three rounds take the same
            // branch, chosen by whether the wrapping difference hash - seed is at most 16.
            if (hash - this.seed <= 16) {
                warp -= acc * value ^ acc + warp;
            } else {
                warp ^= this.seed * acc - (warp - acc);
            }
        }
        int out;
        // acc rotated by its own low five bits is compared, signed, with hash to pick how out is
        // formed and whether warp is updated again.
        if (Integer.rotateLeft(acc, acc & 0x1f) < hash) {
            out = hash ^ Integer.rotateLeft(warp, value & 0x1f) - (this.seed + hash) * 295;
            warp += (value + warp) * 725;
        } else {
            out = hash - (warp - this.seed ^ (warp + acc) * 423);
        }
        return Integer.rotateLeft(warp, 16) - acc ^ out;
    }

    public int[] mixArray(int[] arr) {
        int state = this.seed;
        int hash = Integer.bitCount(state) ^ 0xfc6a161;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = arr[idx];
            int base = 264675681 << (hash & 0x1f) ^ this.seed + hash;
            Integer.bitCount(v);
            // Two passes; each sets state to twice itself plus a term from seed and base, with
            // wraparound.
            for (int j = 0; j < 2; j++) {
                state = state + state + ((this.seed | base) ^ base & 0x1b3);
            }
            int mix = state - (base + state);
            state = mix ^ (mix ^ 0xfc6a161);
            hash = base ^ (state + 264675681 ^ Integer.rotateLeft(state, base & 0x1f));
            out[idx] = Integer.rotateLeft(264675681, 13) - hash ^ state;
        }
        return out;
    }

    /**
     * Same key and count scheme as countOccurrences: trimmed text plus a 0..1f hex suffix, counts
     * merged on equal keys, LinkedHashMap order.
     */
    public Map<String, Integer> countMixedKeys(String[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 264676369;
        int mask = reversed ^ 0xfc6a411;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = arr[i];
            int hc = (s == null) ? 0 : s.hashCode();
            int base = hash - (state + state) * 101;
            mask ^= base + mask;
            state = (hc + base) * 597 ^ (base + base) * 567;
            hash = state - this.seed;
            for (int j = 0; j < 2; j++) {
                state ^= Integer.rotateLeft(state, hash & 0x1f) + ((hash | state) ^ hash & 0x338);
            }
            String key = arr[i];
            String raw = ((key == null) ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 18) - mask ^ state) & 0x1f);
            result.put(raw, (result.get(raw) == null ? 1 : result.get(raw) + 1));
        }
        return result;
    }

    /**
     * Checks the first 32 elements and returns the last index whose derived word equals target, or
     * -1 if none does. The scan does not stop at a match, so matches at 2 and 7 give 7. The
     * compared word is derived from state, not arr[idx] itself.
     */
    public int findMatchIndex(int[] arr, int target) {
        int hash = seed ^ target;
        int swapped = Integer.reverseBytes(hash);
        int mask = 264676117;
        int state = swapped ^ 0xfc6a315;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int v = arr[idx];
            int base = state ^ state - state;
            mask ^= (base | v) ^ base & 0x37;
            int mix = (Integer.lowestOneBit(seed) ^ base) + Integer.rotateLeft(mask, base & 0x1f);
            // Two passes with j = 0, 1; j only enters the else branch's subtraction.
            for (int j = 0; j < 2; j++) {
                if (hash + mix > mask) {
                    mask ^= ((mix | hash) ^ mix & 0x35b) + Integer.rotateRight(mask, mask & 0x1f);
                } else {
                    mix -= mask ^ j ^ hash + hash;
                }
            }
            hash += Integer.rotateRight(mask, seed & 0x1f) - (hash ^ mask);
            int product = mask * hash;
            state = (mix - hash ^ mix) - product + (product - v * hash);
            // A later match overwrites found, which is why the last matching index wins.
            if ((Integer.rotateLeft(mask, 1) ^ hash ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Reads elements from last to first into buckets 0..2 of a LinkedHashMap, keyed in order of
     * first use, storing v ^ mask.
     */
    public Map<Integer, List<Integer>> groupByModThreeReversed(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 264675681;
        int mask = reversed ^ 0xfc6a161;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = arr[limit - 1 - i];
            int base = mask + (mask * hash + (mask + hash));
            state -= (base ^ state) - (base - hash);
            mask = base - ((Integer.bitCount(state) ^ state) + ((this.seed | hash) ^ hash & 0x274));
            for (int round = 1; round > 0; round--) {
                int remaining = round - 1;
                int shift = state & 0x1f;
                // With remaining 0, this asks whether mask shifted left by state's low five bits
                // is non-negative.
                if (mask << shift >= remaining) {
                    state ^= state + v - (hash >>> (this.seed & 0x1f));
                } else {
                    hash += state << shift;
                }
            }
            Integer.rotateLeft(state, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                mask ^= hash + hash + (mask + state);
            }
            hash -= hash >>> (hash & 0x1f) ^ state * hash;
            int bucket = ((Integer.rotateLeft(hash, 18) ^ state ^ mask) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ mask);
        }
        return map;
    }

    /**
     * Output length is min(length, 32). Each output byte is the low eight bits of the mixed int,
     * which the (byte) cast keeps.
     */
    public byte[] mixBytes(byte[] data, int mix) {
        int hash = mix ^ seed;
        int bits = Integer.bitCount(hash);
        int mask = 264675776;
        int state = bits ^ 0xfc6a1c0;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int base = (mask - Integer.rotateLeft(mask, mask & 0x1f)) * hash + (hash << (seed & 0x1f));
            int spread;
            // b is a signed byte widened to int, so 0xFF is -1 here and the comparison uses signed
            // values.
            if ((state ^ b) > b) {
                spread = base + (state - hash ^ Integer.rotateLeft(hash, hash & 0x1f)) ^ state + state;
            } else {
                spread = (base & 0xb8 ^ (base | base)) + state * b;
            }
            mask = spread + (hash - b ^ spread << (b & 0x1f));
            state += hash;
            out[i] = (byte) (Integer.rotateLeft(mask, 22) ^ hash ^ state);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first into nine counters. Each step adds 1 to 4
     * to one counter, so the total lies between limit and 4 * limit.
     */
    public int[] bucketCountsNine(String input) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] result = new int[9];
        int hash = 264676108;
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int base = hash * state;
            int scaled = base * state;
            int mix = base ^ Integer.lowestOneBit(this.seed);
            int spread = scaled + (mix + mix - (state - scaled));
            Integer.lowestOneBit(spread);
            for (int j = 0; j < 4; j++) {
                state += (Integer.reverse(this.seed) ^ spread) + (state + mix) * 53;
            }
            hash = spread - (ch + mix) * 563;
            // Clearing the sign bit before % 9 keeps the index in 0..8; the increment (mix & 3) +
            // 1 is 1..4.
            result[((Integer.rotateLeft(hash, 26) + mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return result;
    }

    /**
     * Same gcd shape as gcdHash, but r2 adds a fixed 242 to |b|, so r2 is at least 242; b = 0
     * gives r2 = 242.
     */
    public long gcdHashAlt(int a, int b) {
        int reversed = Integer.reverse(a ^ b ^ seed);
        int mask = reversed ^ 0xfc6a2f1;
        int base = 264676081 + mask;
        int offset = base - base;
        int acc = offset ^ (offset ^ a) + ((mask | mask) ^ mask & 0x2d9);
        for (int round = 4; round > 0; round--) {
            int shifted = acc >> (acc & 0x1f);
            acc = shifted ^ reversed - (mask - shifted);
        }
        int spread = mask + (Integer.lowestOneBit(a) ^ acc);
        long r1 = Math.abs((long) a) + (acc & 0xff) + 1L;
        long r2 = Math.abs((long) b) + 241 + 1L;
        while (r2 != 0L) {
            long tmp = r1 % r2;
            r1 = r2;
            r2 = tmp;
        }
        // Precedence makes the int (rotateLeft(constant, 15) - spread) ^ acc, sign-extended before
        // the XOR with r1.
        return r1 ^ (Integer.rotateLeft(264676081, 15) - spread ^ acc);
    }

    /**
     * Straight-line mix with no loop; one signed comparison chooses whether acc is negated or hash
     * is replaced.
     */
    public int mixSingle(int value) {
        int hash = seed ^ value;
        int mask = Integer.reverse(hash) ^ 0xfc6a414;
        int base = 0xfc6a414 ^ (Integer.lowestOneBit(hash) ^ mask);
        int mix = mask - ((hash ^ mask) - (hash + value));
        int spread = Integer.rotateRight(mix, value & 0x1f) ^ base + mix;
        int shift = spread & 0x1f;
        int acc = mix + ((mix ^ hash) + (hash << shift));
        if ((Integer.reverse(spread) ^ hash) < spread) {
            // acc - (acc + acc) is -acc under wrapping arithmetic, so this branch negates acc.
            acc -= acc + acc;
        } else {
            hash = Integer.rotateLeft(spread, seed & 0x1f);
        }
        int tail = hash - (spread >>> shift);
        return Integer.rotateLeft(spread, 24) + acc ^ tail;
    }

    public int[] transformIntsRounds(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 264675978;
        int mask = reversed ^ 0xfc6a28a;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int round = 3;
            int shift;
            // The do-while runs exactly three times (round 3, 2, 1); shift keeps its last value
            // for the state update below.
            do {
                mask += Integer.highestOneBit(mask) ^ state;
                shift = mask & 0x1f;
                hash += mask * mask ^ hash << shift;
            } while (--round > 0);
            int mix = (hash + mask) * 997 ^ (hash ^ state);
            // Four unsigned shifts of state by its own low five bits; a shift of 0 leaves it
            // unchanged.
            for (int j = 0; j < 4; j++) {
                state >>>= state & 0x1f;
            }
            hash = mix ^ (mix ^ mask);
            state = (state + state) * 523 ^ state >>> shift;
            mask += mask - v;
            out[i] = Integer.rotateLeft(hash, 17) ^ state ^ mask;
        }
        return out;
    }

    /**
     * rev counts down from limit - 1 to 0 and scales acc, so the last entry always has scaled = 0.
     */
    public List<Long> sequenceLongsAlt(int count) {
        int acc = seed ^ count;
        Integer.bitCount(acc);
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int mask = 264676014;
        for (int idx = 0; idx < limit; idx++) {
            int rev = limit - 1 - idx;
            for (int j = 0; j < 3; j++) {
                mask = (acc | acc) ^ acc & 0x39f;
                acc += Integer.reverseBytes(mask) ^ mask;
            }
            int base = acc - (mask + mask) * 143;
            mask = base >>> (seed & 0x1f);
            acc = base ^ mask - mask;
            int scaled = acc * rev;
            int sel;
            // The signed test of the masked word against rev picks whether sel also feeds back
            // into mask.
            if (((mask | mask) ^ mask & 0x3b5) <= rev) {
                sel = scaled + ((scaled | acc) ^ scaled & 0x31c);
                mask += Integer.highestOneBit(sel) ^ sel;
            } else {
                sel = scaled ^ mask ^ (Integer.bitCount(rev) ^ mask);
            }
            // Same packing as in foldLongs, with mask in the low 32 bits.
            result.add((long) (Integer.rotateLeft(mask, 23) ^ acc ^ sel) << 32 ^ mask & 0xffffffffL);
        }
        return result;
    }

    public int[] sortInts(int[] arr, boolean desc) {
        int bits = Integer.bitCount(seed);
        int hash = 264676107;
        int mask = bits ^ 0xfc6a30b;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = arr[idx];
            int shifted = hash >>> (hash & 0x1f);
            for (int j = 0; j < 4; j++) {
                hash += shifted * shifted;
                mask -= hash - hash;
            }
            mask += (mask << (mask & 0x1f)) - (mask - shifted);
            for (int j = 0; j < 3; j++) {
                hash += mask * shifted;
            }
            hash ^= mask + shifted;
            out[idx] = shifted + (Integer.highestOneBit(shifted) ^ shifted) ^ Integer.rotateLeft(hash, 30) - mask;
        }
        // selection sort, descending when desc is set
        for (int idx = 0; idx < limit; idx++) {
            // Ties never move: the strict comparison keeps the earlier index, and when best stays
            // idx the swap exchanges the element with itself. With at most 32 entries this makes
            // at most 496 comparisons.
            int best = idx;
            for (int j = idx + 1; j < limit; j++) {
                // With desc set, > selects the largest remaining value, so {3, 1, 2} becomes {3,
                // 2, 1}; otherwise < gives {1, 2, 3}.
                boolean better = desc ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[idx];
            out[idx] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Reads characters from last to first and emits one character in 32..95 per position; ch
     * enters the state only through branch 1.
     */
    public String encodeString(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 264676137;
        int mask = swapped ^ 0xfc6a329;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = input.charAt(limit - 1 - idx);
            int base = state - state * hash;
            hash ^= base ^ base;
            for (int j = 0; j < 2; j++) {
                base -= ((hash | mask) ^ hash & 0x223) >= j ? mask ^ mask : hash >>> (base & 0x1f);
            }
            int mix = base - hash * base;
            // branch is (hash >>> (mix & 0x1f)) & 3; values 2 and 3 both take the final else.
            int branch = hash >>> (mix & 0x1f) & 3;
            if (branch == 0) {
                mask -= mix + hash;
            } else if (branch == 1) {
                hash = hash * mask - (mix << (ch & 0x1f));
            } else {
                mix ^= mask;
            }
            mask ^= mask ^ hash;
            state = mix ^ ((this.seed | hash) ^ hash & 0x210);
            sb.append((char) (((Integer.rotateLeft(hash, 4) + mask ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * seedOverride is XORed into seed to start hash. Characters are then read from last to first,
     * and a null input counts as "".
     */
    public int hashWithSeed(String input, int seedOverride) {
        int hash = seedOverride ^ this.seed;
        int swapped = Integer.reverseBytes(hash);
        int acc = 264675978;
        int warp = swapped ^ 0xfc6a28a;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            int mix = warp ^ input.charAt(limit - 1 - idx) * hash - (Integer.highestOneBit(warp) ^ hash);
            hash -= hash - this.seed;
            acc -= mix + mix ^ hash - acc;
            warp = mix + (acc + hash + Integer.rotateLeft(hash, mix & 0x1f));
            // Two fixed rounds subtract (acc + seed) * 477 - seed * hash from warp, wrapping.
            for (int j = 0; j < 2; j++) {
                warp -= (acc + this.seed) * 477 - this.seed * hash;
            }
        }
        return Integer.rotateLeft(acc, 31) + warp ^ hash;
    }

    /**
     * out[idx] is the running sum of the packed words of elements 0..idx, so out[idx] - out[idx -
     * 1] recovers element idx's word; the sum wraps on long overflow.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 264675825;
        int mask = reversed ^ 0xfc6a1f1;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[limit];
        long total = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int v = arr[idx];
            for (int round = 1; round > 0; round--) {
                int remaining = round - 1;
                if (hash - remaining < mask) {
                    hash += ((this.seed | state) ^ state & 0x296) + (mask + state);
                } else {
                    mask -= (state >>> (remaining & 0x1f)) + Integer.rotateRight(mask, mask & 0x1f);
                }
            }
            hash = (state << (hash + (state - hash ^ hash - state) + state * state & 0x1f)) + (mask ^ mask);
            int shift = hash & 0x1f;
            // Only when hash rotated by its own low five bits equals 26 does the else branch mix v
            // into mask.
            if (Integer.rotateLeft(hash, shift) != 26) {
                hash -= hash >>> shift;
                state += state + mask;
            } else {
                mask ^= mask + mask + (v + state) * 423;
            }
            total += (long) (Integer.rotateLeft(hash, 5) ^ state ^ mask) << 32 ^ hash & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Reads from last to first and returns a List of chunks; a cut needs the low three bits to be
     * zero, a stricter test than the single-bit ones.
     */
    public List<String> splitTokens(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 264676209;
        int mask = reversed ^ 0xfc6a371;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = input.charAt(limit - 1 - idx);
            // Subtraction binds before &, so sel is (hash - seed) & 3, a value in 0..3.
            int sel = hash - this.seed & 3;
            if (sel == 0) {
                state ^= state + mask ^ Integer.rotateLeft(hash, hash & 0x1f);
            } else if (sel == 1) {
                mask ^= (mask ^ hash) + (state ^ hash);
            } else if (sel == 2) {
                hash -= (hash + state) * 13;
            } else if (sel == 3) {
                hash += Integer.rotateLeft(state, state & 0x1f);
            } else {
                mask -= state ^ state;
            }
            // Three passes; while seed + hash differs from j, state is rebuilt from hash and mask,
            // and otherwise j is XORed into hash.
            for (int j = 0; j < 3; j++) {
                if (this.seed + hash != j) {
                    state = (Integer.highestOneBit(hash) ^ hash) - Integer.rotateLeft(hash, mask & 0x1f);
                } else {
                    hash ^= j;
                }
            }
            Integer.rotateRight(mask, this.seed & 0x1f);
            mask -= Integer.reverseBytes(this.seed) ^ state;
            int shifted = mask + ch;
            hash = shifted ^ (Integer.lowestOneBit(ch) ^ shifted);
            cur.append(ch);
            if ((7 & (Integer.rotateLeft(hash, 7) ^ state ^ mask)) == 0) {
                result.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) result.add(cur.toString());
        return result;
    }

    /**
     * Same map shape as prefixMapKeys: insertion order follows the input, null keys and values
     * become "null", and a later colliding key replaces an earlier one.
     */
    public Map<String, String> prefixMapEntries(Map<String, String> input, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int hash = 264676229;
        int mask = bits ^ 0xfc6a385;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            // When the low two bits of hash - mask are 0, state is first lowered by mask + seed.
            if ((hash - mask & 3) == 0) {
                state -= mask + this.seed;
            }
            mask = (hash ^ state) - (hash - state);
            state ^= (hash + state) * 609 + Integer.rotateRight(mask, hash & 0x1f);
            hash = (mask ^ mask) - (hash << (mask & 0x1f));
            result.put(pfx + key + Integer.toHexString(Integer.rotateLeft(hash, 10) - mask ^ state), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Two loop stages fold mixed into acc and mask; the result then combines base, spread and
     * mixed.
     */
    public int mixPairBits(int left, int right) {
        int mixed = right ^ left ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 264676202;
        int mask = bits ^ 0xfc6a36a;
        for (int i = 0; i < 4; i++) {
            if (acc - i >= 20) {
                acc ^= (mixed << (seed & 0x1f)) - (mixed + mixed) * 399;
            } else {
                mask = acc >>> (i & 0x1f);
            }
        }
        // Four rounds each add mixed to acc, so acc rises by 4 * mixed with wraparound while mask
        // is reworked.
        for (int i = 4; i > 0; i--) {
            mask = (mask ^ Integer.highestOneBit(mask)) - (mixed ^ left);
            acc += mixed;
        }
        int base = mask ^ mixed;
        int spread = acc - (mixed * acc + ((left | base) ^ base & 0x232));
        int folded = spread + Integer.rotateLeft(spread, mixed & 0x1f);
        return Integer.rotateLeft((folded | folded) ^ folded & 0x378 ^ folded, 22) - base ^ mixed;
    }

    /**
     * Reads the first 64 characters from last to first and returns a List; the lowest bit of the
     * combined word decides each cut, as in splitChunks.
     */
    public List<String> splitSentences(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int hash = 264676636;
        int mask = bits ^ 0xfc6a51c;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = input.charAt(limit - 1 - idx);
            int base = hash ^ (hash + hash) * 905;
            hash = base + (base + state) * 9 + mask * state;
            // Three rounds; each rebuilds state from hash and folds a product of mask into itself,
            // so mask and state keep changing while hash holds still.
            for (int j = 3; j > 0; j--) {
                state = hash + hash - (state ^ Integer.bitCount(this.seed));
                mask ^= (mask + mask) * 371 - (state - this.seed);
            }
            mask -= state * hash - this.seed * mask;
            cur.append(ch);
            if (((Integer.rotateLeft(hash, 27) + mask ^ state) & 1) == 0) {
                result.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) result.add(cur.toString());
        return result;
    }
}
