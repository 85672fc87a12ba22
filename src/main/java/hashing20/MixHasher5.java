/*
 * Deterministic integer mixing routines that turn ints, longs, doubles, strings, int arrays and an
 * int matrix into hashes, bin histograms, keyed counts, string chunks, sorted or scaled arrays and
 * short generated sequences. Every method builds its own preHash, state and carry locals from the
 * public seed field, often combined with an argument and a fixed constant. It then walks a bounded
 * input (at most 32 array elements, 16x16 matrix cells or 64 chars), updating those locals per
 * item and folding them into its output. The methods share no state beyond reading seed, so they
 * can be called in any order. Equal seed and input give equal output, except that mixViaHelper
 * also depends on MixHasher2.mixInt.
 */
package hashing20;

import app.hash39.MixHasher2;
import java.util.Map;

public final class MixHasher5 {

    /**
     * Public and mutable: assigning it changes the starting point of every method, and methods
     * that reread seed inside their loops (for example through the current locals) may observe a
     * write made while they run.
     */
    public int seed = 428946;
    public final long salt;

    public MixHasher5() {
        salt = 912978256L;
    }

    /**
     * Builds an insertion-ordered count of keys, each made from a trimmed string plus one or two
     * lowercase hex digits of a 5-bit mix. The mix depends on the running state left by earlier
     * elements, so the same string at two positions can get different suffixes and be counted
     * under different keys; reordering the input can change both the keys and their counts.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int preHash = seed;
        int state = Integer.reverseBytes(preHash) ^ 0x366af18e;
        int carry = 912978318;
        // A null array behaves like an empty one and returns an empty map; longer arrays are cut
        // to their first 32 entries, so later entries never affect keys or counts.
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            // Null entries hash as 0 and later use the empty string as key text, so a null and a
            // blank string can share a key when their suffixes match.
            int h = s == null ? 0 : s.hashCode();
            carry -= carry ^ carry;
            int mixed;
            // Chooses between a shift-and-multiply update of preHash and a rotation of state mixed
            // with the lowest set bit of h; because carry and state survive between elements, the
            // branch taken for an element depends on every element before it.
            if (((carry | state) ^ carry & 0x220) != carry) {
                int current = seed;
                mixed = preHash >> (current & 31) ^ carry << (current & 31);
                preHash ^= mixed * current + (mixed - current);
            } else {
                mixed = Integer.rotateLeft(state, state & 31) + (Integer.lowestOneBit(h) ^ preHash) ^ state;
            }
            int acc = mixed + (carry ^ h);
            // Three fixed rounds subtract a seed-driven rotation and unsigned shift of preHash
            // from acc while also adjusting carry, which the next element starts from.
            for (int r = 0; r < 3; r++) {
                acc -= Integer.rotateLeft(preHash, seed & 31) - (preHash >>> (seed & 31));
                carry -= (carry | carry) ^ carry & 0x22f;
            }
            state = acc - seed;
            // The mask keeps the low five bits, so the suffix is 0..31 and toHexString writes it
            // as "0".."f" or "10".."1f"; for example 26 becomes "1a".
            int hash = (Integer.rotateLeft(carry, 30) ^ preHash ^ state) & 31;
            // No separator sits between text and suffix, so "a1" with suffix 3 and "a" with suffix
            // 0x13 both form "a13" and share one count.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(hash);
            // The get-then-put pair starts an unseen key at 1 and otherwise adds one; the
            // LinkedHashMap keeps keys in the order they first appeared.
            Integer c = counts.get(key);
            counts.put(key, c == null ? 1 : (c + 1));
        }
        return counts;
    }

    /**
     * Splits the first 64 characters of s into consecutive non-empty chunks. Each character is
     * appended to the open chunk, and the chunk is closed after that character whenever bit 2 of a
     * per-character boundary mix is clear. Joining the returned chunks gives back the processed
     * prefix exactly, and a null or empty string yields an empty array. For "abcd" with the bit
     * clear only after 'b', the result is ["ab", "cd"].
     */
    public String[] splitChunks(String s) {
        int preHash = seed;
        int state = Integer.bitCount(preHash) ^ 0x366af415;
        int carry = 912978965;
        if (s == null) {
            s = "";
        }
        // Characters past index 63 are dropped rather than split, so a 100-character input returns
        // chunks covering only its first 64 characters.
        int len = Math.min(s.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Held as an int so it can take part in the arithmetic; the cast back to char on
            // append restores the same UTF-16 unit, and a boundary can fall between the two halves
            // of a surrogate pair because splitting works per char.
            int ch = s.charAt(i);
            int mixed = carry + ((state + ch) * 161 ^ state * preHash);
            for (int r = 0; r < 2; r++) {
                // Two rounds fold mixed into preHash, rotating right by the low five bits of state
                // each time.
                preHash = Integer.rotateRight(preHash ^ mixed >>> (seed & 31), state & 31);
            }
            state += state * mixed;
            int folded = mixed ^ Integer.reverseBytes(state);
            int current = seed;
            // The multiplication wraps in 32 bits, so this test is decided by the wrapped product
            // rather than by the size of preHash + current; the inner fold runs only when that
            // product is at most 27.
            if ((preHash + current) * 669 <= 27) {
                int inner = folded - (folded + preHash ^ (folded + ch) * 503);
                folded = inner ^ ((inner | current) ^ inner & 0xdc);
            } else {
                state += state - state - (folded + state);
            }
            // carry and preHash are rebuilt here from folded and state, so both the boundary test
            // below and the next character see this character's effect.
            carry = folded + (folded + state + (preHash ^ Integer.reverseBytes(current)));
            preHash = (carry + state) * 835;
            cur.append((char) ch);
            int boundary = Integer.rotateLeft(carry, 7) ^ preHash ^ state;
            // The character was appended first, so a split makes it the last character of the
            // closed chunk; a fresh builder then starts the next chunk.
            if ((boundary & 0x4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the open chunk only when it holds characters, which is why no empty string ever
        // enters the result.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with seed into another int. v enters through preHash = seed ^ v, through the
     * rotation amount v & 31 in one branch, and through Integer.reverse(v) in result. The branch
     * taken decides whether carry keeps its initial constant or is rebuilt from a rotation by v.
     */
    public int mixInt(int v) {
        int preHash = seed ^ v;
        int carry = 912978936;
        int state = Integer.reverse(preHash) ^ 0x366af3f8;
        int mixed = state ^ (state ^ preHash) + (preHash + state);
        // bitCount returns 0..32, so the left side is always a positive value near the constant;
        // any negative mixed therefore takes the first branch, which also replaces carry using a
        // rotation by v & 31.
        if ((Integer.bitCount(mixed) ^ 0x366af3f8) > mixed) {
            mixed -= (preHash + 912978936) * 707;
            carry = 912978936 - Integer.rotateLeft(912978936, v & 31);
        } else {
            preHash ^= (mixed | v) ^ mixed & 0x20b;
        }
        // result gathers carry, preHash, mixed, the bit-reversed v and seed; its low five bits
        // then set the unsigned shift in the loop below, so it must be computed before that loop.
        int result = (carry ^ (carry >>> (preHash & 31)) + ((mixed | preHash) ^ mixed & 0x61))
                + (Integer.reverse(v) ^ mixed ^ ((mixed | mixed) ^ mixed & 0x366)) + (seed + preHash) * 153;
        // Two rounds rebuild mixed from preHash, each shifting by result & 31.
        for (int i = 0; i < 2; i++) {
            int inner = mixed - (preHash + preHash);
            mixed = inner ^ (inner >>> (result & 31)) - ((inner | inner) ^ inner & 0x1e1);
        }
        // The final fold rotates result left by 22 and XORs in the updated preHash and mixed.
        return Integer.rotateLeft(result, 22) ^ preHash ^ mixed;
    }

    /**
     * Counts the first 64 characters of s into 11 bins, visiting them from last to first. Each
     * character adds a weight of (state & 3) + 1, so 1 to 4, to one bin chosen from the running
     * mix. Bin totals therefore sum to between n and 4n, and a null or empty string gives all
     * zeros.
     */
    public int[] charHistogram11(String s) {
        int preHash = seed;
        int state = Integer.reverse(preHash) ^ 0x366af2ec;
        int carry = 912978668;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the kept prefix backwards: for a 70-char string index 63 is read
            // first and index 0 last, and indices 64..69 are never read.
            char ch = s.charAt(n - 1 - i);
            carry -= state - seed - (state ^ preHash);
            // highestOneBit keeps only the top set bit of the character, so 'a' (97) contributes
            // 64.
            int mixed = state ^ Integer.highestOneBit(ch);
            // The unsigned shift uses mixed's own low five bits; the first branch folds preHash
            // and mixed into carry, the second rotates carry into mixed by ch & 31.
            if (mixed >>> (mixed & 31) < preHash) {
                carry += preHash * mixed ^ preHash - mixed;
                preHash += carry - carry;
            } else {
                mixed ^= Integer.rotateLeft(carry, ch & 31);
            }
            int folded = mixed ^ Integer.lowestOneBit(preHash);
            state = folded + (folded + preHash);
            // Clearing the sign bit makes idx non-negative, so idx % 11 lands in 0..10; a negative
            // idx would give a negative remainder and an out-of-range index.
            int idx = (Integer.rotateLeft(carry, 27) + state ^ preHash) & Integer.MAX_VALUE;
            // Example: if state ends in binary 10, the chosen bin grows by 3.
            hist[idx % 11] += (state & 3) + 1;
        }
        return hist;
    }

    /**
     * Same key-and-count layout as countHashedStrings, but the suffix comes from another chain: h
     * enters state through h * preHash, four passes with r = 4..1 adjust state, three passes add
     * state into mixed, and carry becomes mixed squared for the next element.
     */
    public Map<String, Integer> countStringKeys(String[] values) {
        int preHash = seed;
        int state = Integer.reverse(preHash) ^ 0x366af194;
        int carry = 912978324;
        // Null arrays give an empty map; entries after the first 32 are ignored.
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();
            int mixed = carry ^ (carry + state) * 673;
            int inner = state - h * preHash;
            state = inner - (inner + inner) ^ mixed - seed;
            for (int r = 4; r > 0; r--) {
                // state * r wraps, so the test compares the wrapped product with r; when state is
                // 1 the product equals r on every pass and only the else branch runs.
                if (state * r != r) {
                    state ^= Integer.lowestOneBit(mixed) ^ preHash;
                } else {
                    state -= Integer.bitCount(r) ^ state;
                }
            }
            for (int j = 0; j < 3; j++) {
                mixed += state;
            }
            // Squaring wraps in 32 bits; this carry is the one the next element's mixed starts
            // from.
            carry = mixed * mixed;
            // The low five bits become the hex suffix, 0..1f, exactly as in the other counting
            // methods.
            int hash = (Integer.rotateLeft(carry, 16) - state ^ preHash) & 31;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(hash);
            Integer c = counts.get(key);
            counts.put(key, c == null ? 1 : (c + 1));
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one long, reading the kept elements from last to first. Each value
     * is reduced to 32 bits by XORing its halves, then mixed into preHash, carry and state in
     * turn. The three words are packed at the end, with a rotate-XOR combination as the high half
     * and carry as the low half. A null or empty array returns a value computed from seed alone.
     */
    public long hashLongs(long[] values) {
        int preHash = seed;
        int state = Integer.reverseBytes(preHash) ^ 0x366af50b;
        int carry = 912979211;
        // Only indices 0..31 count; with 40 elements index 31 is processed first and index 0 last.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // XORs the two halves and keeps the low 32 bits, so 0x0000000100000002L gives 3, and
            // 1L << 32 and 1L both give lo = 1 and feed the same value into the mix.
            int lo = (int) (v ^ (v >>> 32));
            preHash = preHash - preHash ^ (lo ^ carry) - Integer.rotateRight(carry, seed & 31);
            int mixed = carry - (Integer.rotateLeft(preHash, preHash & 31) - (preHash + state) * 695);
            for (int j = 0; j < 4; j++) {
                mixed ^= state * state;
            }
            carry = mixed ^ (preHash >>> (seed & 31) ^ (state + mixed) * 159);
            state ^= preHash - state;
        }
        // The (long) cast sign-extends the int, but shifting by 32 pushes those extension bits
        // out, leaving exactly the int in the high half; masking carry with 0xFFFFFFFFL stops a
        // negative carry from filling the high half with ones when XORed in.
        return ((long) (Integer.rotateLeft(carry, 17) ^ preHash ^ state) << 32) ^ (carry & 0xFFFFFFFFL);
    }

    /**
     * Counts the first 64 characters into 12 bins in forward order, adding 1 to 4 per character.
     * Each character first runs exactly one of four updates chosen from carry's bits, then three
     * fixed rounds that mix seed, carry and preHash. Only after those does ch enter, through ch *
     * mixed.
     */
    public int[] charHistogram12(String s) {
        int preHash = seed;
        int state = Integer.bitCount(preHash) ^ 0x366af484;
        int carry = 912979076;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            int shift = carry & 31;
            // Rotating carry by its own low five bits and masking gives 0..3; values 0, 1 and 2
            // have cases and 3 falls to default, so each character runs one update.
            switch (Integer.rotateRight(carry, shift) & 3) {
                case 0: {
                    state -= preHash * state + (carry + preHash) * 767;
                    break;
                }
                case 1: {
                    carry ^= carry;
                    break;
                }
                case 2: {
                    preHash ^= preHash << shift ^ state - preHash;
                    break;
                }
                default: {
                    state ^= preHash - state + preHash * state;
                }
            }
            carry += seed ^ carry;
            for (int k = 0; k < 3; k++) {
                preHash -= Integer.lowestOneBit(seed) ^ carry ^ preHash << (state & 31);
                carry -= seed * carry;
            }
            int mixed = state - (carry * state + state * preHash);
            preHash ^= preHash - carry + ch * mixed;
            int inner = mixed - (preHash >>> (preHash & 31));
            state = inner - Integer.rotateLeft(preHash, inner & 31);
            // Masking the sign bit keeps idx non-negative, so idx % 12 is 0..11.
            int idx = (Integer.rotateLeft(carry, 23) + state ^ preHash) & Integer.MAX_VALUE;
            hist[idx % 12] += (state & 3) + 1;
        }
        return hist;
    }

    /**
     * Folds up to 32 longs into one long in forward order, unlike hashLongs. Each element first
     * updates state and preHash from the carried-over words, and only then enters through
     * Integer.reverse(lo) into carry. So an element's bits reach state and preHash only on the
     * following iteration.
     */
    public long hashLongsAlt(long[] values) {
        int preHash = seed;
        int state = Integer.bitCount(preHash) ^ 0x366af50b;
        int carry = 912979211;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Same half-folding as hashLongs: the high and low 32 bits are XORed and truncated to
            // an int.
            int lo = (int) (v ^ (v >>> 32));
            state ^= ((preHash | carry) ^ preHash & 0x173) + Integer.rotateLeft(state, seed & 31);
            for (int j = 0; j < 4; j++) {
                int inner = carry - preHash - (Integer.lowestOneBit(carry) ^ carry);
                state = inner - (inner + inner) * 219;
            }
            int mixed = (preHash & 0x34b ^ (seed | preHash)) + (carry << (carry & 31));
            preHash = mixed - (mixed + mixed) * 129;
            // The single point where the element's bits join the mix; precedence makes it carry +=
            // reverse(lo) ^ preHash ^ (state + carry).
            carry += Integer.reverse(lo) ^ preHash ^ state + carry;
        }
        // Packs rotateLeft(carry, 14) - state ^ preHash into the high half and carry's unsigned
        // bits into the low half.
        return ((long) (Integer.rotateLeft(carry, 14) - state ^ preHash) << 32) ^ (carry & 0xFFFFFFFFL);
    }

    /**
     * Produces min(max(n, 0), 64) packed longs. n both sets the count and is XORed into the
     * starting preHash, so sequences for different n start from different states. Each element
     * updates state, preHash and carry from the previous element, so the list is one evolving
     * chain rather than independent values.
     */
    public java.util.List<Long> generateSequence(int n) {
        int preHash = seed ^ n;
        int carry = 912978866;
        int state = Integer.reverseBytes(preHash) ^ 0x366af3b2;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        // Clamp: n = -5 gives an empty list and n = 100 gives 64 elements.
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            // inv counts down, so for m = 3 it takes 2, 1, 0.
            int inv = m - 1 - i;
            int mixed;
            // The first form runs only when twice state equals carry exactly in wrapped
            // arithmetic; otherwise mixed comes from carry and preHash alone.
            if (state + state == carry) {
                mixed = carry + (((preHash | inv) ^ preHash & 0x359) - state * preHash);
                Integer.highestOneBit(state);
            } else {
                mixed = (carry ^ preHash) + (carry + carry);
            }
            // On the last element inv is 0, so mixed drops out and state becomes preHash shifted
            // arithmetically right by its own low five bits.
            state = mixed * inv + (preHash >> (preHash & 31));
            preHash = (mixed + state) * 527;
            carry = (preHash | inv) ^ preHash & 0x12b;
            for (int j = 0; j < 2; j++) {
                int inner = preHash ^ (preHash - preHash ^ (Integer.reverseBytes(carry) ^ preHash));
                preHash = inner + ((Integer.reverse(seed) ^ inner) - (inner - carry));
            }
            // Precedence: the cast applies to the parenthesized int, << 32 moves it into the high
            // half, and & binds tighter than ^, so carry's unsigned low 32 bits fill the low half.
            out.add((long) (Integer.rotateLeft(carry, 24) - state ^ preHash) << 32 ^ carry & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Counts trimmed strings with a 5-bit hex suffix, using the shared key layout. For each
     * element mixed comes from the previous preHash and seed, h is folded in once, and three
     * rounds update preHash and factor in turn. factor restarts at its constant each element,
     * while preHash carries over to the next one.
     */
    public Map<String, Integer> countTrimmedKeys(String[] values) {
        int preHash = seed;
        Integer.reverseBytes(preHash);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();
            int current = seed;
            int mixed = preHash - current + Integer.rotateRight(912979143, current & 31);
            int factor = 897213312;
            // The only place the string's hash joins the mix, through (h | mixed) XORed with
            // constants.
            preHash = mixed & 0x1e6 ^ (h | mixed) ^ (Integer.reverseBytes(897213312) ^ 0x366af4c7);
            for (int j = 0; j < 3; j++) {
                // Each round uses the other word's latest value: preHash is updated from factor,
                // then factor from the new preHash, so swapping the two lines changes every
                // suffix.
                preHash -= factor * preHash + seed * preHash;
                factor ^= (preHash | preHash) ^ preHash & 0xef ^ factor * 912979143;
            }
            // Low five bits of the final mix give the suffix, 0..31.
            int hash = (preHash ^ Integer.rotateLeft(912979143, 26) - factor) & 31;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(hash);
            Integer c = counts.get(key);
            counts.put(key, c == null ? 1 : (c + 1));
        }
        return counts;
    }

    /**
     * Splits the first 64 characters into non-empty chunks, closing a chunk after a character
     * whenever bit 0 of the boundary mix is clear, and returns them as a list. Joining the chunks
     * gives the processed prefix, and null or empty input gives an empty list. Per character, a
     * switch picks one update, then a fixed sequence folds seed, ch and the running words before
     * the boundary test.
     */
    public java.util.List<String> splitTokens(String s) {
        int preHash = seed;
        int state = Integer.reverseBytes(preHash) ^ 0x366af380;
        int carry = 912978816;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int ch = s.charAt(i);
            // The product wraps and & 3 picks the update for this character from carry and state.
            switch ((carry + state) * 929 & 3) {
                case 0: {
                    state += (preHash + preHash) * 61 - (Integer.reverseBytes(state) ^ carry);
                    break;
                }
                case 1: {
                    carry += state - ch;
                    break;
                }
                case 2: {
                    preHash -= (preHash ^ carry) + (carry >>> (preHash & 31));
                    break;
                }
                case 3: {
                    carry += Integer.rotateRight(state, carry & 31) + (preHash >>> (preHash & 31));
                    break;
                }
                default: {
                    preHash = Integer.rotateLeft(state, carry & 31);
                    break;
                }
            }
            state ^= Integer.rotateRight(state, seed & 31);
            int mixed = carry - (state + preHash) * 687;
            int shift = preHash & 31;
            // mixed << shift uses preHash's low five bits, so the shift changes from character to
            // character.
            carry = mixed - (mixed << shift);
            // The first branch folds ch into state; the else branch, taken only when state <<
            // shift equals carry exactly, rebuilds carry from a rotation of preHash.
            if (state << shift != carry) {
                preHash -= seed + carry;
                state ^= ((carry | ch) ^ carry & 0x194) - (state >>> (ch & 31));
            } else {
                carry = Integer.rotateLeft(preHash, shift) - (carry ^ seed);
            }
            cur.append((char) ch);
            int boundary = Integer.rotateLeft(carry, 11) - state ^ preHash;
            // Tests bit 0 only; the character has already been appended, so it ends the closed
            // chunk.
            if ((boundary & 0x1) == 0) {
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
     * Returns running sums: out[i] is the sum of packed 64-bit terms for elements 0..i, so out has
     * the kept length (at most 32) and long addition wraps on overflow. Each value enters only
     * through its low five bits, used as a shift on the first line of the loop. So 3 and 35 give
     * the same entry at a position that shares the same history.
     */
    public long[] accumulatePrefix(int[] values) {
        int state = Integer.reverse(seed) ^ 0x366af3e4;
        int carry = 912978916;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // values[i] & 31 picks the unsigned shift of carry.
            state += (carry + state) * 195 - (carry >>> (values[i] & 31));
            int tmp = Integer.rotateLeft(carry, seed & 31);
            int current = seed;
            carry ^= carry * current;
            // The comparison picks between two ways of building term from the rotated carry, state
            // and seed.
            int term = (Integer.rotateLeft(state, current & 31) > carry)
                ? (tmp + ((state + state) * 103 + (tmp - seed)))
                : (tmp + 1 - (Integer.highestOneBit(seed) ^ carry));
            // Packs term ^ rotateLeft(carry, 3) ^ state into the high half and carry's unsigned
            // bits into the low half, then adds the result to acc.
            acc += ((long) (term ^ Integer.rotateLeft(carry, 3) ^ state) << 32) ^ (carry & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes up to 64 characters and a key k into an int. k ^ seed starts preHash. Each character
     * reassigns preHash from a fixed constant shifted right by ch & 31 plus seed * state. An empty
     * string returns a value built from the initial words alone.
     */
    public int mixStringWithSeed(String s, int k) {
        int preHash = k ^ seed;
        int state = Integer.bitCount(preHash) ^ 0x366af33a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            for (int r = 0; r < 1; r++) {
                state -= 0x366af33a ^ state;
            }
            int product = seed * state;
            state += 0x366af33a ^ state;
            // Only the low five bits of ch matter here: 'a' (97) and 'A' (65) both give shift 1.
            preHash = (912978746 >>> (ch & 31)) + product;
        }
        // Precedence: (rotateLeft(constant, 4) + state) ^ preHash.
        return Integer.rotateLeft(912978746, 4) + state ^ preHash;
    }

    /**
     * Returns running sums of packed longs over up to 32 ints, like accumulatePrefix. Each value
     * enters through its highest set bit, through v & 31 as a rotation or shift amount, and
     * through carry = rot ^ (v + preHash). preHash, state and carry all carry into the next
     * element.
     */
    public long[] mixToLongs(int[] values) {
        int preHash = seed;
        int state = Integer.bitCount(preHash) ^ 0x366af352;
        int carry = 912978770;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // XORing state twice cancels it, so mixed starts as highestOneBit(v): 100 gives 64, 0
            // gives 0 and any negative v gives Integer.MIN_VALUE.
            int mixed = state ^ (Integer.highestOneBit(v) ^ state);
            preHash = preHash ^ Integer.highestOneBit(seed) ^ preHash - carry;
            int shift = preHash & 31;
            int rot;
            // One branch rotates by v & 31 in both directions; the other shifts mixed left by v &
            // 31 and subtracts carry and seed.
            if (Integer.rotateLeft(mixed, shift) <= preHash) {
                int valueShift = v & 31;
                rot = carry ^ Integer.rotateRight(mixed, valueShift);
                mixed ^= Integer.rotateLeft(mixed, valueShift);
            } else {
                rot = (mixed << (v & 31)) - (carry + seed);
            }
            // Four passes; each either rebuilds rot from seed, mixed and preHash or XORs more of
            // preHash and mixed into it, chosen by comparing mixed - preHash with rot.
            for (int r = 0; r < 4; r++) {
                if (mixed - preHash <= rot) {
                    rot = (Integer.reverse(seed) ^ mixed) + (preHash >> (seed & 31));
                } else {
                    rot ^= preHash >>> (mixed & 31) ^ (mixed + rot) * 345;
                }
            }
            state = mixed - (rot >> shift ^ preHash >> (mixed & 31));
            // + binds tighter than ^, so this is rot ^ (v + preHash).
            carry = rot ^ v + preHash;
            acc += ((long) (Integer.rotateLeft(carry, 2) ^ preHash ^ state) << 32) ^ (carry & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes up to 64 characters, read from last to first, with a key k into an int. Each character
     * runs two rounds that update state and carry, then a branch on carry rotated by ch. It ends
     * by rebuilding state and preHash, which the next character starts from.
     */
    public int mixStringInt(String s, int k) {
        int preHash = seed ^ k;
        int carry = 912979181;
        int state = Integer.bitCount(preHash) ^ 0x366af4ed;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads index n - 1 - i, so the last kept character is mixed first.
            int ch = s.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                state += (carry ^ Integer.reverse(preHash)) + (seed + preHash) * 81;
                carry = Integer.highestOneBit(state) ^ state;
            }
            int mixed = preHash + ((preHash + carry) * 505 + (state - preHash));
            int folded = state - ((state | ch) ^ state & 0x17);
            // Any rotation with the top bit set is negative and takes the first branch, as does a
            // non-negative result of at most 8.
            if (Integer.rotateLeft(carry, ch & 31) <= 8) {
                int rotated = Integer.rotateRight(mixed, carry & 31);
                mixed = rotated + (folded - rotated);
            } else {
                folded ^= mixed - folded - Integer.rotateRight(carry, folded & 31);
            }
            state = folded - ((folded + mixed) * 927 ^ mixed * carry) - Integer.rotateLeft(carry, seed & 31);
            preHash = mixed - (Integer.lowestOneBit(seed) ^ carry);
        }
        return Integer.rotateLeft(carry, 19) ^ preHash ^ state;
    }

    /**
     * Counts trimmed strings with a 5-bit hex suffix. h enters mixed and result, four squarings
     * spread mixed, and two passes update preHash and state. Both carry into the next element, so
     * suffixes depend on position as well as content.
     */
    public Map<String, Integer> countSaltedKeys(String[] values) {
        int preHash = seed;
        int state = 0x366af20c ^ Integer.bitCount(preHash);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();
            int base = state - state;
            int mixed = (base + state ^ ((base | h) ^ base & 0x1f4)) - state * state;
            Integer.rotateRight(state, mixed & 31);
            Integer.bitCount(seed);
            for (int j = 0; j < 4; j++) {
                // Four squarings raise mixed to the 16th power in wrapped arithmetic; for example
                // 3 becomes 43046721.
                mixed *= mixed;
            }
            int folded = mixed - ((preHash ^ state) - (mixed - state));
            // Two passes, r = 1 then r = 0, so preHash is unsigned-shifted by 1 and then by 0.
            for (int r = 1; r >= 0; r--) {
                preHash -= (preHash + state) * 149;
                state ^= (preHash >>> (r & 31)) - (seed + folded) * 33;
            }
            // Precedence: folded ^ ((seed ^ folded) + (folded - h)).
            int result = folded ^ (seed ^ folded) + (folded - h);
            // Suffix from the low five bits of (rotateLeft(result, 13) + state) ^ preHash.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(result, 13) + state ^ preHash) & 31);
            Integer c = counts.get(key);
            counts.put(key, c == null ? 1 : (c + 1));
        }
        return counts;
    }

    /**
     * Splits the first 64 characters taken in reverse order, so the chunks hold reversed text: for
     * "abc" they join to "cba". A chunk closes after a character whenever bit 0 of the boundary
     * mix is clear. Null or empty input gives an empty array, and no chunk is empty.
     */
    public String[] splitReversed(String s) {
        int preHash = seed;
        int state = Integer.reverseBytes(preHash) ^ 0x366af43c;
        int carry = 912979004;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // len - 1 - i walks from the last kept character back to index 0.
            char ch = s.charAt(len - 1 - i);
            state ^= preHash - state;
            switch ((state ^ state) & 3) {
                case 0: {
                    state -= Integer.reverseBytes(preHash) ^ carry;
                    break;
                }
                case 1: {
                    state -= seed;
                    state -= (carry + preHash) * 315;
                    break;
                }
                default: {
                    preHash -= state * seed - ((seed | preHash) ^ preHash & 0x39d);
                    break;
                }
            }
            // The char is promoted to int before reverseBytes, so 'a' (0x61) becomes 0x61000000.
            int mixed = carry + ((Integer.reverseBytes(ch) ^ state) - (carry >> (preHash & 31)));
            int current = seed;
            int folded = mixed ^ (mixed ^ current);
            carry = folded ^ (folded ^ state) - current * state;
            cur.append(ch);
            int boundary = Integer.rotateLeft(carry, 22) ^ preHash ^ state;
            // Tests bit 0; the character is already in cur, so it ends the closed chunk.
            if ((boundary & 0x1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of up to 32 inputs to a mixed int, then sorts those mixed values. The result holds
     * the mixed values, not the inputs. Sorting is ascending, or descending when desc is true. A
     * null array gives an empty result.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int preHash = seed;
        int state = 0x366af28e ^ Integer.reverse(preHash);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mixed = state + state * v;
            int swapped = Integer.reverseBytes(preHash) ^ mixed;
            state = mixed ^ preHash - mixed - Integer.rotateLeft(mixed, mixed & 31);
            int shift = v & 31;
            int rot = Integer.rotateLeft(state, shift) - (swapped + swapped);
            // Wrapped (v + rot) * 193 is compared with state to choose between resetting state
            // from seed and rot or folding seed and preHash into rot.
            if ((v + rot) * 193 < state) {
                Integer.rotateRight(preHash, shift);
                state = (seed | rot) ^ rot & 0x3b0;
            } else {
                rot ^= (Integer.lowestOneBit(seed) ^ rot) + (preHash << (preHash & 31));
            }
            // Precedence: (rotateLeft(...) + state) ^ preHash; this value, not v, is what gets
            // sorted.
            out[i] = Integer.rotateLeft(rot - (rot - preHash ^ state - state), 15) + state ^ preHash;
        }
        // Insertion sort moves larger entries right (smaller ones when desc) and drops the key
        // into the gap; strict comparisons keep equal values in order. For [5, 1, 3] ascending it
        // gives [1, 3, 5], descending [5, 3, 1].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds an int matrix into one long, reading at most 16 rows and, in each row, at most 16
     * columns in row-major order. Null rows are skipped without touching the mix, and rows of
     * different lengths are each read up to their own length. A null matrix returns a value
     * computed from seed alone.
     */
    public long hashMatrix(int[][] m) {
        int preHash = seed;
        int state = Integer.reverseBytes(preHash) ^ 0x366af297;
        int carry = 912978583;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Same element as row[j]; each value enters through carry * v or the branch below.
                int v = m[i][j];
                Integer.lowestOneBit(v);
                Integer.rotateLeft(state, carry & 31);
                for (int k = 0; k < 2; k++) {
                    Integer.rotateLeft(carry, v & 31);
                    carry ^= state;
                }
                int mixed = (carry << (seed & 31)) - (carry - carry) ^ ((carry | carry) ^ carry & 0x1bd);
                // The test reads only seed and state, which this loop leaves unchanged, so all
                // three passes take the same branch: either subtracting carry * v each time or
                // XORing in carry - seed.
                for (int k = 0; k < 3; k++) {
                    if ((Integer.reverse(seed) ^ state) > 19) {
                        mixed -= carry * v;
                    } else {
                        mixed ^= carry - seed;
                    }
                }
                preHash = mixed ^ (Integer.reverseBytes(state) ^ state ^ carry * mixed);
            }
        }
        // Packs rotateLeft(carry, 23) ^ preHash ^ state high and carry's unsigned bits low.
        return ((long) (Integer.rotateLeft(carry, 23) ^ preHash ^ state) << 32) ^ (carry & 0xFFFFFFFFL);
    }

    /**
     * Maps up to 32 ints to mixed ints one-for-one. For each element carry is updated from itself
     * and preHash, v enters through preHash * v and mixed - v, and four rounds rebuild state. All
     * three words carry over, so an output depends on every earlier input.
     */
    public int[] mixInts(int[] values) {
        int preHash = seed;
        int state = Integer.reverse(preHash) ^ 0x366af25c;
        int carry = 912978524;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            carry ^= carry * carry ^ preHash * preHash;
            // Precedence: preHash ^ ((carry + carry) - preHash * v).
            int mixed = preHash ^ carry + carry - preHash * v;
            preHash = mixed + carry ^ mixed - v;
            for (int k = 0; k < 4; k++) {
                int sum = state + carry;
                int inner = state + (sum ^ sum);
                state = inner ^ preHash + carry + (preHash + inner) * 477;
            }
            // Output is (rotateLeft(carry, 8) - state) ^ preHash.
            out[i] = Integer.rotateLeft(carry, 8) - state ^ preHash;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by (f + 1) / (|state| + 1), where f is a 7-bit mix and state
     * the running int. The low 32 bits of each value's raw bit pattern steer the mix. The output
     * has the kept length; null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int preHash = seed;
        int state = Integer.reverseBytes(preHash) ^ 0x366af17a;
        int carry = 912978298;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // lo is the low 32 bits of the IEEE 754 pattern, so 1.0 (0x3FF0000000000000) gives 0;
            // doubleToLongBits also maps every NaN to one pattern.
            long bits = Double.doubleToLongBits(values[i]);
            int lo = (int) bits;
            int current = seed;
            int mixed = state - (carry * current ^ carry >>> (current & 31));
            int spread = preHash + carry * preHash;
            // The first branch runs unless mixed - carry equals lo exactly; either way spread,
            // built from preHash and carry, feeds the switch below.
            if (mixed - carry != lo) {
                int inner = carry + (((mixed | carry) ^ mixed & 0x20b) + (spread - carry));
                carry = inner + (current * mixed ^ inner * inner);
            } else {
                mixed -= mixed - spread - (Integer.reverseBytes(current) ^ carry);
            }
            // Masking with 3 picks one of cases 0..3.
            switch (((mixed | spread) ^ mixed & 0x1b) & 3) {
                case 0: {
                    spread ^= (mixed << (carry & 31)) - (seed ^ carry);
                    break;
                }
                case 1: {
                    spread -= spread - spread ^ seed * carry;
                    break;
                }
                case 2: {
                    mixed *= carry;
                    break;
                }
                case 3: {
                    carry ^= lo + mixed;
                    break;
                }
                default: {
                    mixed -= (carry + carry) * 991 - (lo + carry);
                    break;
                }
            }
            preHash = Integer.rotateRight(spread, spread & 31) + carry * mixed;
            state = mixed + (preHash + mixed);
            // The multiplier is 1..128 and the divisor at least 1; casting state to double before
            // Math.abs turns Integer.MIN_VALUE into 2147483648.0 instead of a negative int.
            // Example: f = 9 and state = -4 give values[i] * 10 / 5.
            out[i] = values[i] * (((Integer.rotateLeft(carry, 11) ^ preHash ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Returns running sums of packed longs over up to 32 ints. Each step updates carry from
     * preHash, branches on a wrapped product of carry and v, and rebuilds state from folded. The
     * packed term is then added to acc, which wraps on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int preHash = seed;
        int state = Integer.bitCount(preHash) ^ 0x366af456;
        int carry = 912979030;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mixed = state ^ (carry * state ^ state - preHash);
            carry += preHash >> (mixed & 31);
            // The product wraps: with v = 1 it equals carry and the else branch runs, while v = 0
            // takes the first branch only when carry is negative.
            if (carry * v > carry) {
                mixed += mixed + carry - (preHash + preHash);
                preHash ^= Integer.lowestOneBit(v) ^ carry;
            } else {
                carry -= Integer.rotateLeft(carry, carry & 31);
            }
            // Shifting mixed left by its own low five bits and subtracting spreads low bits
            // upward.
            int folded = mixed - (mixed << (mixed & 31));
            state = folded - (carry + carry ^ ((seed | folded) ^ folded & 0x27b));
            // Packs (rotateLeft(carry, 30) - state) ^ preHash high and carry's unsigned bits low.
            acc += ((long) (Integer.rotateLeft(carry, 30) - state ^ preHash) << 32) ^ (carry & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts trimmed strings with a 5-bit hex suffix. h enters once through inner, preHash is
     * rebuilt from inner, seed and state, then four passes update state. carry is rebuilt from
     * mixed, so preHash, state and carry carry to the next element.
     */
    public Map<String, Integer> countMixedKeys(String[] values) {
        int preHash = seed;
        int state = Integer.reverse(preHash) ^ 0x366af33d;
        int carry = 912978749;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();
            int mixed = (carry + preHash) * 389;
            int inner = preHash - (h + mixed) * 79;
            preHash = inner ^ ((seed + state) * 973 ^ (Integer.lowestOneBit(mixed) ^ inner));
            for (int j = 4; j > 0; j--) {
                if (preHash - preHash == j) {
                    preHash += preHash + mixed;
                } else {
                    state += (seed ^ state) - preHash * preHash;
                }
            }
            carry = mixed ^ (Integer.reverseBytes(mixed) ^ mixed);
            // Suffix from the low five bits of (rotateLeft(carry, 12) - state) ^ preHash.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(carry, 12) - state ^ preHash) & 31);
            Integer c = counts.get(key);
            counts.put(key, c == null ? 1 : (c + 1));
        }
        return counts;
    }

    /**
     * Counts trimmed strings with a 5-bit hex suffix computed from carry, state and seed. preHash
     * starts as seed with its bytes reversed. carry carries from one element to the next, so the
     * suffix for an entry depends on the entries before it.
     */
    public Map<String, Integer> countPlainKeys(String[] values) {
        int preHash = Integer.reverseBytes(seed);
        int state = 0x366af356 ^ preHash;
        int carry = 912978774;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }
            int mixed = carry ^ ((seed | state) ^ state & 0x251);
            for (int j = 0; j < 4; j++) {
            }
            int product = (mixed + state) * 717;
            int current = seed;
            carry = mixed - (mixed + current + (Integer.reverse(current) ^ product));
            // Precedence: product ^ (rotateLeft(carry, 26) + state), masked to 0..31.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((product ^ Integer.rotateLeft(carry, 26) + state) & 31);
            Integer c = counts.get(key);
            counts.put(key, c == null ? 1 : (c + 1));
        }
        return counts;
    }

    /**
     * Maps up to 32 ints to mixed ints one-for-one. Each step updates state from seed, carry and
     * preHash, then runs three passes over preHash and a branch on v. carry is rebuilt from mixed,
     * preHash and v, and state, preHash and carry carry forward.
     */
    public int[] mixIntArray(int[] arr) {
        int preHash = seed;
        int state = Integer.reverseBytes(preHash) ^ 0x366af318;
        int carry = 912978712;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            state -= (Integer.reverse(seed) ^ state) - carry * preHash;
            int mixed = carry - state;
            // Three passes r = 2, 1, 0; in the else branch r = 0 leaves preHash unchanged.
            for (int r = 2; r >= 0; r--) {
                if (preHash << (mixed & 31) > preHash) {
                    preHash -= state + state;
                } else {
                    preHash += preHash * r;
                }
            }
            // Since mixed = carry - state, this holds only when v equals carry - 2 * state in
            // wrapped arithmetic.
            if (mixed - v == state) {
                int inner = mixed ^ (state + state) * 219 - (mixed + state);
                mixed = inner ^ Integer.rotateLeft(preHash, inner & 31) - (inner - seed);
            } else {
                preHash -= Integer.rotateRight(mixed, mixed & 31) + (preHash ^ mixed);
            }
            carry = (mixed ^ ((preHash | state) ^ preHash & 0x1b7)) + (v + preHash);
            // Output is rotateLeft(carry, 29) ^ preHash ^ state.
            out[i] = Integer.rotateLeft(carry, 29) ^ preHash ^ state;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints one-for-one. Each element fills a fresh four-word buffer
     * from state, carry, mixed and seed, then folds the words into mixed in index order. preHash
     * is built from the result and v, and the words carry to the next element.
     */
    public int[] expandInts(int[] values) {
        int preHash = seed;
        int state = Integer.bitCount(preHash) ^ 0x366af425;
        int carry = 912978981;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // A new buffer per element keeps one element's words from leaking into the next except
            // through the carried locals.
            int[] buf = new int[4];
            int v = values[i];
            int mixed = (preHash + carry) * 3 ^ (Integer.lowestOneBit(v) ^ state);
            state ^= state >>> (mixed & 31) ^ (seed ^ state);
            carry ^= ((mixed | v) ^ mixed & 0x3f) + (mixed + state) * 439;
            buf[0] = Integer.rotateLeft(state, state & 31);
            buf[1] = carry - seed;
            buf[2] = carry - mixed;
            buf[3] = state * carry;
            // Order matters: each step multiplies by the mixed value left by the previous one.
            for (int j = 0; j < buf.length; j++) {
                mixed -= buf[j] * mixed - (seed ^ carry);
            }
            preHash = mixed + (carry - v);
            out[i] = Integer.rotateLeft(carry, 24) ^ preHash ^ state;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result length is
     * min(length, 64) and null gives "". Each character updates carry from state, picks one of
     * three state updates with a rotation by carry & 31, and then sets preHash from state.
     */
    public String mixToPrintable(String s) {
        int preHash = seed;
        int state = Integer.bitCount(preHash) ^ 0x366af43f;
        int carry = 912979007;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int left = preHash ^ (preHash ^ preHash);
            carry -= carry ^ state;
            int shift = carry & 31;
            // The rotation result & 3 picks case 0, case 1, or the default for values 2 and 3.
            switch (Integer.rotateRight(state, shift) & 3) {
                case 0: {
                    state ^= (left + carry) ^ (carry >>> (ch & 31));
                    break;
                }
                case 1: {
                    state ^= (Integer.bitCount(seed) ^ carry) ^ Integer.rotateLeft(carry, shift);
                    break;
                }
                default: {
                    state += (left + carry) * 607;
                    break;
                }
            }
            for (int k = 0; k < 1; k++) {
                state += state >> shift;
            }
            // preHash takes state's arithmetic right shift; the output keeps six bits, so with the
            // offset of 32 every character falls in 32..95, e.g. 33 gives 'A'.
            preHash = state >> shift;
            // maps the mix into the printable range starting at the space character
            sb.append((char) (((Integer.rotateLeft(carry, 31) - state ^ preHash) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of up to 32 doubles by (f + 1) / (|state| + 1), following scaleDoubles' layout.
     * Here the raw low 32 bits of each value enter through carry and as a shift amount. f is taken
     * from (rotateLeft(carry, 11) - state) ^ preHash.
     */
    public double[] normalizeDoubles(double[] values) {
        int preHash = seed;
        int state = Integer.reverseBytes(preHash) ^ 0x366af19f;
        int carry = 912978335;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int lo = (int) bits;
            int mirrored = Integer.reverse(preHash) ^ preHash;
            int current = seed;
            int mixed = state + (mirrored ^ preHash + current);
            int base;
            // current + carry wraps, so the first branch runs when the wrapped sum is at least 6.
            if (current + carry >= 6) {
                base = preHash ^ preHash;
            } else {
                base = carry - (carry + preHash) * 263;
            }
            carry = base ^ (mixed + preHash) * 541 + ((base | lo) ^ base & 0x298);
            // Precedence: mixed ^ (mixed << (lo & 31)).
            int shifted = mixed ^ mixed << (lo & 31);
            preHash ^= (Integer.reverseBytes(carry) ^ shifted) + (carry + carry) * 315;
            int latest = seed;
            if ((shifted ^ latest) != 7) {
                preHash ^= (shifted + preHash) * 647;
                state = shifted ^ ((preHash | carry) ^ preHash & 0x303);
            } else {
                state = shifted + (latest * carry - (preHash + carry) * 355);
            }
            // Multiplier 1..128 over a divisor of at least 1; the double cast lets Math.abs handle
            // state = Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(carry, 11) - state ^ preHash) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Mixes up to 64 characters, read from last to first, with a key k into an int. k ^ seed
     * starts preHash. Each character rebuilds preHash and state, then two rounds fold (state + ch)
     * * 993 into preHash.
     */
    public int mixStringHash(String s, int k) {
        int preHash = k ^ seed;
        int state = Integer.bitCount(preHash) ^ 0x366af371;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // len - 1 - i reads the last kept character first.
            char ch = s.charAt(len - 1 - i);
            int shifted = state - (preHash >>> (state & 31));
            int mixed = preHash - ((preHash + preHash) * 877 - (seed + 912978801) * 375);
            preHash = mixed - 912978801 * mixed;
            state = 0x2d13b7e1 ^ shifted;
            for (int j = 0; j < 2; j++) {
                int product = (state + ch) * 993;
                int current = seed;
                // Uses seed and the fixed constant together with the per-character product.
                preHash = preHash - (product - ((0x366af371 | current) ^ 0x71)) - (Integer.reverse(current) ^ state);
            }
        }
        // Final fold of a rotated constant with preHash and state.
        return Integer.rotateLeft(912978801, 8) ^ preHash ^ state;
    }

    /**
     * Folds up to 32 longs into one long in forward order. Each value's halves are XORed into lo,
     * and lo enters through folded and as the rotation amount lo & 31. A null or empty array
     * returns a value from seed alone.
     */
    public long hashLongsSeeded(long[] values) {
        int preHash = seed;
        int state = Integer.reverseBytes(preHash) ^ 0x366af3e7;
        int carry = 912978919;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int lo = (int) (v ^ (v >>> 32));
            int mixed = carry ^ Integer.rotateLeft(carry, carry & 31) - state * state;
            int folded = state ^ (preHash ^ lo) + (preHash + state) * 83;
            // Chooses between refolding folded and reshaping mixed, comparing bit-reversed mixed
            // XOR preHash with folded.
            if ((Integer.reverse(mixed) ^ preHash) > folded) {
                int inner = folded - (mixed + mixed) * 323;
                folded = inner - (Integer.reverse(mixed) ^ preHash ^ seed * inner);
            } else {
                mixed = (mixed + preHash) * 423 ^ mixed >> (preHash & 31);
            }
            int shift = lo & 31;
            int rotated = mixed ^ Integer.rotateLeft(preHash, shift);
            state = Integer.rotateRight(rotated, folded & 31) + (preHash >>> shift);
            carry = rotated + (preHash + rotated) * 571;
        }
        // Packs (rotateLeft(carry, 11) - state) ^ preHash high and carry's unsigned bits low.
        return ((long) (Integer.rotateLeft(carry, 11) - state ^ preHash) << 32) ^ (carry & 0xFFFFFFFFL);
    }

    /**
     * Produces one int per kept position, up to 32. Each position runs four rounds that accumulate
     * tmp and rewrite preHash from state, then updates state from preHash. Both carry into the
     * next position.
     */
    public int[] mixArrayRound(int[] arr) {
        int preHash = seed;
        Integer.bitCount(preHash);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int state = 912979221;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int tmp = preHash ^ preHash;
            for (int r = 0; r < 4; r++) {
                tmp = tmp + preHash + (state + preHash);
                // state << (state & 31) shifts by state's own low bits.
                preHash += preHash - state - (state << (state & 31));
            }
            preHash += ((preHash | preHash) ^ preHash & 0x291) - (seed ^ state);
            state -= state * preHash;
            // Precedence: preHash ^ (rotateLeft(state, 28) + tmp).
            out[i] = preHash ^ Integer.rotateLeft(state, 28) + tmp;
        }
        return out;
    }

    /**
     * Computes the gcd of |a| and |b| after each is raised by a mixed offset of 1..256, then XORs
     * in a mix of a, b and seed. The returned value is therefore not the gcd of a and b
     * themselves.
     */
    public long gcdHash(int a, int b) {
        int preHash = a ^ b ^ seed;
        Integer.reverseBytes(preHash);
        int state = 912978598 - (preHash + preHash ^ (Integer.reverseBytes(912978598) ^ 0x366af2a6));
        for (int i = 0; i < 3; i++) {
            Integer.reverse(seed);
        }
        // Unsigned shift of preHash by its own low five bits.
        int t = preHash >>> (preHash & 31);
        int s = preHash ^ t - t;
        // Widening to long before abs turns a = Integer.MIN_VALUE into 2147483648; adding a byte
        // (0..255) plus 1 makes x at least 1, and y likewise, so the loop never divides by zero.
        long x = Math.abs((long) a) + (s & 0xFF) + 1;
        long y = Math.abs((long) b) + (state & 0xFF) + 1;
        // Euclid's algorithm
        while (y != 0) {
            // Example: x = 12, y = 18 passes through (18, 12), (12, 6), (6, 0) and leaves x = 6.
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int expression, s ^ (rotateLeft(state, 10) + t), is sign-extended when XORed with
        // the long x, so a negative mix sets all high 32 bits.
        return x ^ (s ^ Integer.rotateLeft(state, 10) + t);
    }

    /**
     * Groups up to 32 values into buckets 0..3 chosen from the running mix. The map holds only
     * buckets that received a value, in the order each was first used, and every list keeps input
     * order. Each stored entry is v ^ state, using the state after that element, not v itself.
     */
    public Map<Integer, java.util.List<Integer>> groupByBucket(int[] values) {
        int preHash = seed;
        int state = Integer.reverseBytes(preHash) ^ 0x366af31f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, java.util.List<Integer>> map = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int current = seed;
            int mixed = preHash - (preHash >> (current & 31) ^ (912978719 + current) * 783);
            for (int k = 2; k >= 0; k--) {
                mixed = seed + 912978719 + (state ^ k);
            }
            int doubled = mixed + mixed + 912978445;
            state = doubled + ((doubled + mixed) * 629 - (0x366af31f ^ mixed));
            preHash = mixed - (Integer.rotateRight(state, seed & 31) - mixed * v);
            // Masking the sign bit then taking % 4 yields a bucket in 0..3.
            int bucket = ((Integer.rotateLeft(912978719, 5) + state ^ preHash) & Integer.MAX_VALUE) % 4;
            // Creates a bucket's list on first use, so absent keys mean empty buckets.
            java.util.List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new java.util.ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ state);
        }
        return map;
    }

    /**
     * Counts the first 64 characters into 9 bins in forward order, adding (state & 3) + 1 per
     * character. ch enters as a rotation amount and through (ch + state) * 773. The bin totals sum
     * to between n and 4n.
     */
    public int[] charHistogram9(String s) {
        int preHash = seed;
        int state = Integer.reverse(preHash) ^ 0x366af2c5;
        int carry = 912978629;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[9];
        for (int i = 0; i < n; i++) {
            int ch = s.charAt(i);
            int mixed = state ^ (seed ^ preHash) + ((preHash | preHash) ^ preHash & 0x264);
            state = mixed ^ (Integer.highestOneBit(preHash) ^ mixed);
            int shifted;
            // The wrapped product is compared with carry; only the first branch folds a rotation
            // by ch & 31 into preHash.
            if ((preHash + preHash) * 393 != carry) {
                shifted = carry - (preHash ^ state);
                preHash += Integer.bitCount(preHash) ^ state ^ Integer.rotateLeft(shifted, ch & 31);
            } else {
                shifted = carry - (seed + state ^ (state ^ preHash));
            }
            int rest = Integer.highestOneBit(state) ^ state;
            carry = (shifted ^ Integer.reverse(preHash) ^ rest) - ((ch + state) * 773 - (state + state));
            Integer.reverse(carry);
            for (int j = 0; j < 4; j++) {
                // Four rounds subtract carry rotated by preHash's changing low bits.
                preHash -= Integer.rotateLeft(carry, preHash & 31) + (state ^ state);
            }
            preHash ^= Integer.rotateRight(preHash, carry & 31);
            // The mask keeps idx non-negative, so idx % 9 is 0..8.
            int idx = (Integer.rotateLeft(carry, 1) ^ preHash ^ state) & Integer.MAX_VALUE;
            hist[idx % 9] += (state & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns the last index within the first 32 whose running mix equals target, or -1 when none
     * does. The mix is compared, not arr[i], so an array holding target can still give -1. target
     * also seeds preHash.
     */
    public int findIndex(int[] arr, int target) {
        int preHash = seed ^ target;
        int carry = 912978363;
        int state = Integer.bitCount(preHash) ^ 0x366af1bb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Picks one of four updates from carry rotated by preHash's low five bits; the default
            // covers value 3.
            switch (Integer.rotateLeft(carry, preHash & 31) & 3) {
                case 0: {
                    state -= (carry + state) * 175;
                    break;
                }
                case 1: {
                    carry += seed ^ carry;
                    break;
                }
                case 2: {
                    state += Integer.rotateLeft(carry, seed & 31);
                    break;
                }
                default: {
                    preHash = (state + v) * 297 ^ Integer.rotateRight(carry, seed & 31);
                }
            }
            state = state + (preHash - preHash ^ state + carry) - (carry * v ^ Integer.rotateLeft(preHash, v & 31));
            preHash ^= state ^ v;
            // Wrapped addition: v = 0 always takes this branch, and v > 0 does only when carry + v
            // overflows, e.g. carry = Integer.MAX_VALUE with v = 1.
            if (carry + v <= carry) {
                int shift = carry & 31;
                int inner = preHash ^ (state >>> shift) + (preHash << shift);
                preHash = inner - (carry ^ inner);
            } else {
                carry = carry - v ^ (Integer.reverseBytes(carry) ^ carry);
            }
            // found is overwritten on every match, so matches at 2 and 5 return 5.
            if ((Integer.rotateLeft(carry, 11) - state ^ preHash) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Computes the gcd of |a| plus a mixed offset of 1..256 and |b| + 28, then XORs in a mix. Four
     * passes i = 4..1 first set state and preHash from a ^ b ^ seed. spread and mixed are derived
     * from those, and mixed's low byte sets x's offset.
     */
    public long gcdMixSeeded(int a, int b) {
        int preHash = a ^ b ^ seed;
        int state = Integer.bitCount(preHash) ^ 0x366af51b;
        for (int i = 4; i > 0; i--) {
            // A pass rebuilds state unless state rotated left by i equals preHash, in which case
            // preHash is adjusted instead.
            if (Integer.rotateLeft(state, i & 31) != preHash) {
                state = preHash * 912979227 ^ (preHash + 912979227) * 971;
            } else {
                preHash ^= (0x366af51b | i) ^ 0x112 ^ state - 912979227;
            }
        }
        int diff = state - (preHash + state);
        int spread = diff ^ (Integer.lowestOneBit(diff) ^ diff) + (912979227 + diff);
        int mixed = preHash ^ ((spread + preHash) * 507 ^ Integer.rotateRight(spread, a & 31));
        long x = Math.abs((long) a) + (mixed & 0xFF) + 1;
        // y is at least 28, so the loop runs and never divides by zero.
        long y = Math.abs((long) b) + 27 + 1;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int mix is sign-extended when XORed with the long gcd.
        return x ^ (mixed ^ Integer.rotateLeft(912979227, 23) + spread);
    }

    /**
     * Produces min(max(base, 0), 64) packed longs, with base also XORed into the starting preHash.
     * k counts down from m - 1 to 0. Each element runs three rounds over preHash and carry, four
     * rounds that subtract rotations of mixed from carry, and a final rebuild of the three words.
     */
    public java.util.List<Long> generateLongs(int base) {
        int preHash = seed ^ base;
        int carry = 912979173;
        int state = Integer.reverseBytes(preHash) ^ 0x366af4e5;
        java.util.List<Long> out = new java.util.ArrayList<Long>();
        // Clamp: base = -1 gives an empty list, base = 80 gives 64 elements.
        int m = Math.min(64, Math.max(0, base));
        for (int i = 0; i < m; i++) {
            int k = m - 1 - i;
            for (int j = 0; j < 3; j++) {
                preHash ^= carry + preHash ^ carry * carry;
                carry = Integer.rotateLeft(state, carry & 31);
            }
            // With k = 0 on the last element this reduces to mixed = preHash.
            int mixed = preHash * k + (preHash + k);
            Integer.reverseBytes(carry);
            Integer.lowestOneBit(carry);
            Integer.rotateLeft(mixed, k & 31);
            for (int r = 0; r < 4; r++) {
                carry -= Integer.rotateRight(mixed, seed & 31) - (mixed - seed);
            }
            preHash ^= carry * preHash + ((mixed | k) ^ mixed & 0x302);
            carry = preHash - k;
            state = mixed - (((seed | preHash) ^ preHash & 0x19b) + (k + mixed) * 769);
            // Packs (rotateLeft(carry, 27) + state) ^ preHash high and carry's unsigned bits low.
            out.add((long) (Integer.rotateLeft(carry, 27) + state ^ preHash) << 32 ^ carry & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints in forward order. v enters only through lowestOneBit(v) in
     * the second loop, and only on passes taking that branch. The rest of each output comes from
     * preHash, state and carry carried over from earlier positions.
     */
    public int[] mixIntsReverse(int[] arr) {
        int preHash = seed;
        int state = Integer.reverse(preHash) ^ 0x366af3f7;
        int carry = 912978935;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int tmp = preHash - (preHash ^ carry);
            preHash = tmp - ((carry ^ tmp) + ((tmp | state) ^ tmp & 0x195));
            int mixed = carry - Integer.rotateRight(preHash, state & 31);
            for (int r = 2; r >= 0; r--) {
                // Three passes r = 2, 1, 0 fold seed, preHash and mixed into state.
                state = state - (seed + preHash) * 865 ^ ((mixed | r) ^ mixed & 0x6f);
            }
            for (int k = 0; k < 2; k++) {
                int current = seed;
                if (state - current >= preHash) {
                    // lowestOneBit keeps the lowest set bit, so v = 12 contributes 4.
                    mixed -= Integer.lowestOneBit(v) ^ mixed;
                } else {
                    preHash ^= current + preHash;
                }
            }
            carry = mixed + (mixed - preHash);
            // Output is (rotateLeft(carry, 3) + state) ^ preHash.
            out[i] = Integer.rotateLeft(carry, 3) + state ^ preHash;
        }
        return out;
    }

    /**
     * Creates a new MixHasher2 on each call, passes p to its mixInt and mixes the returned q with
     * seed and a fixed constant. The result depends on what MixHasher2.mixInt returns for p. q's
     * low five bits choose which branch adjusts rotated and diff.
     */
    public int mixViaHelper(int p) {
        MixHasher2 helper = new MixHasher2();
        int q = helper.mixInt(p);
        int mixed = seed ^ q;
        int carry = 912978729;
        int spread = (Integer.reverse(mixed) ^ 0x366af329) - (Integer.highestOneBit(q) ^ mixed);
        int rotated = Integer.rotateRight(spread, spread & 31);
        int diff = mixed - 912978729 * q;
        int shift = q & 31;
        // Rotating the constant right by q & 31 and comparing with the constant picks the branch;
        // q & 31 = 0 leaves it equal and takes the first branch.
        if (Integer.rotateRight(912978729, shift) >= 912978729) {
            rotated += diff - rotated + Integer.rotateLeft(rotated, 9);
            diff -= (Integer.reverseBytes(seed) ^ 0x366af329) + (912978729 >>> shift);
        } else {
            carry = 0x366af329 ^ rotated + 912978729;
        }
        for (int i = 0; i < 2; i++) {
            // Two passes subtract carry rotated by rotated's changing low five bits.
            rotated -= Integer.rotateLeft(carry, rotated & 31);
        }
        // Final fold of rotateLeft(carry, 29) with diff and rotated.
        return Integer.rotateLeft(carry, 29) ^ diff ^ rotated;
    }

}
