/*
 * Turns strings, ints, longs, doubles, bytes, int grids, string arrays and maps into deterministic
 * scrambled results. Each result depends only on the arguments, the public seed field and, in
 * mixInt, the value HashMixer.mixOnce returns. Each method folds seed into local working variables
 * (low, state, salt, gate, key and similar) and walks its capped input, feeding those variables
 * forward from one element to the next, so each output piece depends on every element handled
 * before it. No method assigns seed or any other field, so calls may come in any order. Text
 * results use only characters 32 to 95, split methods return pieces that join back into the
 * processed characters in walk order, and packed 64-bit values put a derived word in the high half
 * and the current state bits in the low half.
 */
package app.hash77;

import hashing.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Deterministic scrambling routines keyed by the seed field; inputs are capped
// at fixed sizes (64 characters, 32 elements or a 16x16 grid).
public final class SeedMixer {
    /**
     * Final, so it is assigned exactly once, in the no-argument constructor below, and keeps that
     * constant for the life of the object.
     */
    public final long stamp;
    /**
     * Starting key for every routine: each method reads it into its working state and none assigns
     * it. It is public and mutable, so reassigning it between calls changes the outputs of later
     * calls for the same arguments.
     */
    public int seed = 603143;

    public SeedMixer() {
        stamp = 194003416L;
    }

    /**
     * Walks the first 64 characters backwards and emits one character per input character, so the
     * output length is min(length, 64) and a null input gives an empty string. low, state and gate
     * carry over from one character to the next, so each output character depends on the current
     * character and on every character read before it in that walk.
     */
    public String mixText(String input) {
        int low = seed;
        int reverse = Integer.reverse(low);
        int state = 194004135;
        int gate = reverse ^ 0x0B9044A7;
        String sample = input == null ? "" : input;
        int limit = Math.min(sample.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reverse walk over the capped prefix: for "abc" the order is c, b, a. For a
            // 100-character input it reads indices 63 down to 0 and never touches the characters
            // beyond the cap.
            char c = sample.charAt(limit - 1 - i);
            int step;
            // & binds tighter than ^, so the test is state ^ (state & 0x1FA), which is state with
            // the mask's bits cleared, compared as a signed value against 9.
            if (((state | state) ^ state & 0x1FA) >= 9) {
                // + binds tighter than ^, so low is xored with highestOneBit(gate), state and the
                // sum low + gate, all taken from the values held before this assignment.
                low ^= Integer.highestOneBit(gate) ^ state ^ low + gate;
                step = state + ((state >>> (gate & 31)) - ((low | c) ^ low & 0x1A7));
            } else {
                step = seed ^ gate;
            }
            low = low - (gate - gate ^ (Integer.reverse(gate) ^ low)) + c;
            // The rotation distance is the low five bits of step, so gate becomes low rotated by 0
            // to 31 places.
            gate = Integer.rotateLeft(low, step & 31);
            int mixed = step - (c * low ^ Integer.rotateRight(step, c & 31));
            int folded = mixed ^ (Integer.bitCount(seed) ^ mixed) + mixed;
            state = folded + ((gate | folded) ^ gate & 0x38F ^ (folded + gate) * 193);
            // Masking with 63 and adding 32 keeps every emitted character in 32..95. For example,
            // a masked value of 33 gives 'A' (65).
            sb.append((char) (((Integer.rotateLeft(state, 1) - gate ^ low) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Scrambles one int. The key first goes through HashMixer.mixOnce, and that result is xored
     * with seed into k. Fixed rounds then mix k, rev and h before all three are folded into the
     * return value.
     */
    public int mixInt(int key) {
        int mixed = new HashMixer().mixOnce(key);
        int k = seed ^ mixed;
        int rev = Integer.reverse(k) ^ 0x0B904415;
        // Four rounds. k and mixed stay fixed across all of them, while the first branch feeds the
        // previous rev back in, so rev still changes from round to round.
        for (int t = 0; t < 4; t++) {
            if ((194003989 * k) != 27) {
                rev = k - mixed + (rev ^ Integer.lowestOneBit(194003989));
            } else {
                rev += 194003989;
            }
        }
        // The shift distance is the low five bits of the expression, so h is rev shifted left by 0
        // to 31 places, with zeros filling its low bits.
        int h = rev << ((k * k + 2008754617 ^ 0x0B904415) & 31);
        // With i starting at 2 and the test --i > 0, the do-while body runs exactly twice.
        int i = 2;
        do {
            rev += k;
            k += Integer.rotateLeft(k, seed & 31);
        } while (--i > 0);
        int tail = rev + ((k ^ seed) + (h + rev)) + (Integer.highestOneBit(seed) ^ k);
        return Integer.rotateLeft(h, 13) ^ k ^ tail;
    }

    /**
     * Produces one int per input element for at most the first 32 elements, and a null array
     * yields an empty array. state, low and hash persist across elements, so out[ix] depends on
     * values[0..ix] in order, and reordering the input changes every later output.
     */
    public int[] mixInts(int[] values) {
        int low = seed;
        int bitCount = Integer.bitCount(low);
        int state = 194004207;
        int hash = bitCount ^ 0x0B9044EF;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int ix = 0; ix < n; ix++) {
            int e = values[ix];
            // The masked term is state & 0x21F, since & binds tighter than ^. The first branch
            // changes only hash and the second changes only state.
            if (((state | low) ^ state & 0x21F) != low) {
                hash = hash + e ^ ((low - low ^ (Integer.highestOneBit(low) ^ low) | state) ^ state & 0x14F);
            } else {
                state -= Integer.rotateLeft(hash, e & 31);
            }
            int rev = (Integer.reverse(seed) ^ state) + (state - state);
            int lead = hash + (rev - hash);
            low = rev ^ (rev + e) * 749 + (rev + rev);
            int q = lead ^ lead - seed;
            // Counts i from 3 down to 0, so there are four rounds. Each round's unsigned shift
            // uses e's low five bits.
            for (int i = 4; i-- > 0;) {
                state = state + q - (state >>> (e & 31));
                q ^= state * q ^ (Integer.bitCount(q) ^ low);
            }
            hash = q - (q ^ q);
            // Java precedence gives (rotateLeft(state, 17) - hash) ^ low.
            out[ix] = Integer.rotateLeft(state, 17) - hash ^ low;
        }
        return out;
    }

    /**
     * Uses the same reverse walk and 32..95 output range as mixText, but a different update chain.
     * A three-way switch and a signed comparison decide which of low, gate and legs change before
     * key and low are refreshed for the next character.
     */
    public String foldText(String input) {
        int low = seed;
        int reverse = Integer.reverse(low);
        int gate = 194003831;
        int key = reverse ^ 0x0B904377;
        String sample = input == null ? "" : input;
        int limit = Math.min(sample.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = sample.charAt(limit - 1 - i);
            int selector = (low | gate) ^ low & 0x151;
            // selector & 3 picks case 0 or case 1 directly. Values 2 and 3 both take the default
            // branch, the only one of the three that uses the current character.
            switch (selector & 3) {
                case 0:
                    low += (key << (low & 31)) - (gate + key) * 311;
                    break;
                case 1:
                    gate = Integer.rotateRight(low, gate & 31) + (gate + gate) * 211;
                    break;
                default:
                    gate = gate ^ c ^ low * key;
                    break;
            }
            int legs = key + (Integer.lowestOneBit(low) ^ low);
            // The product gate * seed can overflow and wrap, so the comparison is made on the
            // wrapped signed value.
            if (gate * seed >= legs) {
                int bits = Integer.bitCount(seed) ^ legs;
                legs = legs - (bits ^ low + seed) ^ (low * low ^ (seed + low) * 885);
            } else {
                gate += legs - gate ^ low * legs;
            }
            key = legs * gate + (low >>> (seed & 31));
            // Integer.reverseBytes on a char moves its 16 bits into the top two bytes, so 'A'
            // (0x41) becomes 0x41000000.
            low -= ((key | key) ^ key & 0xB1) - (Integer.reverseBytes(c) ^ low);
            sb.append((char) (((Integer.rotateLeft(gate, 27) + key ^ low) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the reversed first 64 characters into pieces. Each character is appended to the open
     * piece, and the piece is closed whenever the derived test comes out zero. The leftover is
     * added at the end, so no piece is empty, joining the pieces gives the reversed prefix, and a
     * null or empty input yields an empty array.
     */
    public String[] splitText(String input) {
        int low = seed;
        int reverseBytes = Integer.reverseBytes(low);
        int gate = 194003762;
        int key = reverseBytes ^ 0x0B904332;
        String sample = input == null ? "" : input;
        int limit = Math.min(sample.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = sample.charAt(limit - 1 - i);
            if (Integer.rotateRight(key, gate & 31) >= low) {
                Integer.lowestOneBit(seed);
            }
            Integer.bitCount(low);
            int lead = (seed + key) * 563;
            low ^= Integer.rotateRight(lead, low & 31);
            gate = lead + lead * low;
            cur.append(c);
            // & 5 keeps bits 0 and 2, so the piece closes only when both of those bits of the
            // mixed value are clear.
            if (((Integer.rotateLeft(gate, 2) - key ^ low) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last open piece. Without this step the characters after the final cut would
        // be dropped.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Combines two ints and seed into one int. p and q first meet symmetrically in seedMix, so
     * swapping them changes the result only through the later terms that use p on its own.
     */
    public int combineInts(int p, int q) {
        int seedMix = q ^ p ^ seed;
        int term = Integer.reverse(seedMix) ^ 0x0B9042BE;
        // The shift term << (seed & 31) binds before the xors, so term is shifted by seed's low
        // five bits before it is combined.
        int net = 0x0B9042BE ^ (Integer.highestOneBit(seed) ^ term ^ term << (seed & 31));
        int lead = term - (Integer.bitCount(term) ^ net);
        int top = Integer.rotateLeft(lead, lead & 31) + (seedMix + p) * 391;
        int rotated = Integer.rotateLeft(net, net & 31);
        int acc = net ^ rotated + (top ^ seed);
        int diff = seedMix - p;
        // diff & 3 picks one of four adjustments. Case 1 changes top and the default changes
        // seedMix, so every branch reaches the returned value through acc, tail or top.
        switch (diff & 3) {
            case 0:
                acc += diff + (seed + seedMix);
                break;
            case 1:
                top -= (top + p) * 283;
                break;
            case 2:
                acc ^= acc + seedMix - Integer.rotateRight(seedMix, seedMix & 31);
                break;
            default:
                seedMix = seedMix + seedMix - seedMix * acc;
                break;
        }
        int tail = seedMix + ((p | acc) ^ acc & 0x2DA ^ (acc + seedMix) * 349);
        return Integer.rotateLeft(acc, 14) ^ tail ^ top;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into one long, reading cells row by row from
     * left to right. Null rows are skipped and a ragged row contributes only its own cells. A null
     * or empty grid returns a value derived from seed alone.
     */
    public long digestMatrix(int[][] grid) {
        int low = seed;
        int reverse = Integer.reverse(low);
        int state = 194003995;
        int salt = reverse ^ 0x0B90441B;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int rr = 0; rr < rows; rr++) {
            int[] row = grid[rr];
            // Skipping leaves all state untouched, so for grids under the 16-row cap {r0, null,
            // r1} hashes the same as {r0, r1}.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int cc = 0; cc < cols; cc++) {
                int cell = grid[rr][cc];
                int m = low >>> (salt & 31);
                low += state - cell;
                // (state | state) ^ state & 0x46 reduces to state with the 0x46 bits cleared. The
                // branch decides whether state and low are rewritten or only m is adjusted.
                if (((state | state) ^ state & 0x46) <= 28) {
                    state -= (seed + m) * 149 - (Integer.reverseBytes(state) ^ m);
                    low = seed + m - (low << (state & 31));
                } else {
                    m -= Integer.rotateRight(low, state & 31);
                }
                salt = m + (Integer.rotateLeft(low, cell & 31) + (Integer.highestOneBit(low) ^ low));
                // Three fixed rounds, each folding one derived value into salt. The array is built
                // once per cell from the values held at this point.
                for (int seq : new int[]{(salt + state) * 897, cell * state, state ^ low}) {
                    salt += seed * low + ((seq | salt) ^ salt & 0x236);
                }
                state = seed ^ low;
            }
        }
        // The high word is rotateLeft(state, 11) ^ low ^ salt. Masking state with 0xFFFFFFFFL
        // blocks sign extension, so for state = -1 the low word is 0xFFFFFFFF and the high word is
        // left as computed.
        return (long) (Integer.rotateLeft(state, 11) ^ low ^ salt) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Scales each of the first 32 values by a factor of 1 to 128, divided by |gate| + 1. Both
     * factor and gate come from seed-driven state mixed with the low 32 bits of each element's bit
     * pattern, so the ratio for an element depends on every earlier element.
     */
    public double[] scaleDoubles(double[] data) {
        int low = seed;
        int bitCount = Integer.bitCount(low);
        int state = 194004059;
        int gate = bitCount ^ 0x0B90445B;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int ix = 0; ix < n; ix++) {
            // The int cast keeps only the low 32 bits of the IEEE pattern. For 1.0
            // (0x3FF0000000000000) bi is 0, and 0.0 and -0.0 both give 0 because they differ only
            // in the sign bit.
            int bi = (int) Double.doubleToLongBits(data[ix]);
            int lead = state - (Integer.highestOneBit(state) ^ low);
            state = lead + (low ^ lead);
            low ^= (gate + bi) * 633;
            for (int i = 0; i < 4; i++) {
                int t = (low ^ bi) + low * bi;
                gate = t ^ (t - i ^ low << (i & 31));
            }
            for (int i = 3; i-- > 0;) {
                state -= state ^ state;
                low -= low ^ state;
            }
            // (x & 127) + 1.0 lies in 1..128, so zero stays zero, NaN stays NaN and infinities
            // keep their sign.
            double factor = ((Integer.rotateLeft(state, 16) - gate ^ low) & 127) + 1.0;
            // Converting gate to double before Math.abs keeps the divisor positive even for
            // Integer.MIN_VALUE, which gives 2147483649.0, so the division is never by zero.
            out[ix] = data[ix] * factor / (Math.abs((double) gate) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, starting from key = k ^ seed. A null
     * input gives an empty array, and state carries from byte to byte.
     */
    public byte[] xorBytes(byte[] bytes, int k) {
        int key = k ^ seed;
        Integer.reverse(key);
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        int state = 194003532;
        for (int ix = 0; ix < n; ix++) {
            // The byte is sign-extended, so 0xFF arrives as -1 and every byte above 0x7F enters
            // the arithmetic as a negative number.
            int image = bytes[ix];
            int window = state - image + ((state | image) ^ state & 0x2BB);
            int limb = key & 0x3BA ^ (key | state);
            int lift = limb ^ image;
            state ^= lift ^ lift;
            int nexus = window ^ (Integer.highestOneBit(limb) ^ limb);
            // Four rounds over values computed once from limb, image and the current nexus, each
            // round xoring sub + state into nexus.
            for (int sub : new int[]{nexus + image, limb - limb, limb * image, Integer.rotateLeft(limb, image & 31)}) {
                nexus ^= sub + state;
            }
            key = limb + (limb ^ limb);
            // The cast keeps only the low eight bits of (rotateLeft(state, 15) + nexus) ^ key.
            out[ix] = (byte) (Integer.rotateLeft(state, 15) + nexus ^ key);
        }
        return out;
    }

    /**
     * Byte-to-byte mapping keyed by k ^ seed, like xorBytes. Here the per-byte branch is chosen by
     * a shifted copy of key, and key, stir and state all carry to the next byte.
     */
    public byte[] shuffleBytes(byte[] bytes, int k) {
        int key = k ^ seed;
        int reverse = Integer.reverse(key);
        int state = 194003980;
        int stir = reverse ^ 0x0B90440C;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int ix = 0; ix < n; ix++) {
            int image = bytes[ix];
            // Parsed as state - ((state - seed) ^ (stir + seed)), since + and - bind tighter than
            // ^.
            int watermark = state - (state - seed ^ stir + seed);
            for (int j = 3; j-- > 0;) {
                stir = (seed + key) * 119 + (watermark + seed) * 41;
            }
            stir -= key * key + (key >> (stir & 31));
            key -= watermark * watermark ^ ((seed | key) ^ key & 0x38A);
            // Integer.reverseBytes moves the sign-extended byte, so image 1 becomes 0x01000000,
            // while image -1 stays -1 because all four bytes are 0xFF.
            int mix = key - stir + (Integer.reverseBytes(image) ^ stir);
            // << binds tighter than &, so this is 3 & (key << (mix & 31)). A shift of 2 or more
            // clears both low bits and selects case 0. A shift of 1 gives 0 or 2. Only a shift of
            // 0 uses key's own two low bits.
            switch (3 & key << (mix & 31)) {
                case 0:
                    mix += (stir + stir) * 839 - (seed + key) * 291;
                    break;
                case 1:
                    key = key & 0x29F ^ (key | key);
                    break;
                default:
                    stir ^= key;
                    break;
            }
            state = (mix + image) * 833 - Integer.rotateRight(key, seed & 31);
            out[ix] = (byte) (Integer.rotateLeft(state, 12) - stir ^ key);
        }
        return out;
    }

    /**
     * Digests up to 32 longs into one long, taking the capped elements from last to first. low,
     * state and gate carry between elements, so the order of the values matters.
     */
    public long digestLongs(long[] values) {
        int low = seed;
        int bitCount = Integer.bitCount(low);
        int state = 194004253;
        int gate = bitCount ^ 0x0B90451D;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int ix = 0; ix < n; ix++) {
            // n - 1 - ix walks the capped range backwards, so for a 40-element array elements 31
            // down to 0 are read.
            long z = values[n - 1 - ix];
            // Folds the two halves into one int: z = 0x0000000100000002 gives 1 ^ 2 = 3, because
            // the cast drops the high half of the xor.
            int mix = (int) (z ^ (z >>> 32));
            gate += (seed + gate) * 385 - (Integer.highestOneBit(low) ^ gate);
            // The comparison is signed, so a rotated value that is zero or has bit 31 set takes
            // the else branch.
            if (Integer.rotateLeft(state, gate & 31) >= 1) {
                int steep = state + low * mix;
                state = steep ^ (steep >>> (seed & 31)) + (steep - steep);
            } else {
                gate *= low;
            }
            low ^= (mix + gate) * 271;
            state = state - low - low + ((low | low) ^ low & 0xF0);
        }
        // Packs rotateLeft(state, 7) - gate, xored with low, into the high word, and state's
        // unsigned bits into the low word.
        return (long) (Integer.rotateLeft(state, 7) - gate ^ low) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Emits one long per input int for the first 32 elements. Each entry is the running sum of all
     * packed values so far, so out[ix] includes every earlier step and the sum wraps silently on
     * overflow.
     */
    public long[] expandInts(int[] values) {
        int low = seed;
        int bitCount = Integer.bitCount(low);
        int state = 194003866;
        int key = bitCount ^ 0x0B90439A;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int ix = 0; ix < n; ix++) {
            int image = values[ix];
            int base;
            // Parsed as (key - low) & 3. The four bases differ in which of key, state and image
            // they mix with low.
            switch (key - low & 3) {
                case 0:
                    base = low ^ (((key | low) ^ low & 0xED) ^ (low - low));
                    break;
                case 1:
                    base = low ^ ((state + image) ^ ((low | state) ^ low & 0xE));
                    break;
                case 2:
                    base = (low + low) * 453 ^ (key ^ Integer.highestOneBit(image));
                    break;
                default:
                    base = low - (low - key);
                    break;
            }
            int noise = base - image - (base - state);
            low = (noise + image) * 191;
            key = noise + (state + low + (Integer.lowestOneBit(state) ^ low));
            state -= Integer.rotateRight(key, seed & 31) - (image + low) * 391;
            Integer.reverse(state);
            for (int j = 0; j < 3; j++) {
                low = low - low ^ seed * key;
            }
            // The packed value is added to acc rather than stored on its own, so out holds prefix
            // sums. Its high word is (rotateLeft(state, 6) + key) ^ low and its low word is
            // state's 32 bits.
            acc += (long) (Integer.rotateLeft(state, 6) + key ^ low) << 32 ^ state & 0xFFFFFFFFL;
            out[ix] = acc;
        }
        return out;
    }

    /**
     * Counts the first 32 items under derived keys. Each key is the trimmed item plus a hex suffix
     * from 0 to 1f taken from the running state, so equal items can land under different keys.
     * Because the parts are concatenated, different items can also share a key: "a" with suffix
     * "1f" and "a1" with suffix "f" both give "a1f".
     */
    public Map<String, Integer> countStrings(String[] items) {
        int low = seed;
        int reverseBytes = Integer.reverseBytes(low);
        int state = 194003442;
        int salt = reverseBytes ^ 0x0B9041F2;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<String, Integer>();
        for (int ix = 0; ix < n; ix++) {
            String t = items[ix];
            // The hash comes from the untrimmed string, so " a" and "a" share a key prefix but
            // feed different values into the state. A null item counts as hash 0 and prefix "".
            int d = t == null ? 0 : t.hashCode();
            int m = state - (Integer.highestOneBit(seed) ^ state);
            int j = 3;
            // Runs three times, with j = 3, 2, 1.
            do {
                int u = salt - ((seed | m) ^ m & 0x1BA);
                salt = u - (u ^ j ^ (Integer.bitCount(j) ^ m));
            } while (--j > 0);
            int p = m - salt + m * d;
            int b5 = salt ^ salt ^ (Integer.bitCount(seed) ^ p);
            state = p - ((b5 ^ low) - Integer.rotateLeft(p, seed & 31));
            salt = b5 ^ low + low;
            // toHexString of a value in 0..31 gives one digit for 0..15 and two digits for 16..31;
            // for example, 26 becomes "1a".
            String key = (t == null ? "" : t.trim())
                         + Integer.toHexString((Integer.rotateLeft(state, 30) ^ low ^ salt) & 31);
            // LinkedHashMap keeps keys in first-seen order. A repeated key increments its count
            // without moving its position.
            tally.put(key, tally.containsKey(key) ? tally.get(key) + 1 : 1);
        }
        return tally;
    }

    /**
     * Scales the first 32 values with the same factor of 1..128 over |gate| + 1 as scaleDoubles.
     * The state updates differ: they mix the low 32 bits of each element's bit pattern with
     * seed-driven state that carries across elements.
     */
    public double[] mixDoubles(double[] input) {
        int low = seed;
        int bitCount = Integer.bitCount(low);
        int state = 194003885;
        int gate = bitCount ^ 0x0B9043AD;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int ix = 0; ix < n; ix++) {
            int bi = (int) Double.doubleToLongBits(input[ix]);
            // Four rounds, each shifting gate right, unsigned, by seed's low five bits. With the
            // default seed 603143 that is 7 places, and a seed whose low five bits are 0 leaves
            // gate unchanged.
            for (int i = 0; i < 4; i++) {
                state ^= (gate | bi) ^ gate & 0x1DB;
                gate >>>= seed & 31;
            }
            int chord = state - (gate - state - (low ^ low));
            // The product can wrap and bi is signed, so the branch depends on the signed low word
            // of the element's bits.
            if ((low + chord) * 93 < bi) {
                gate = (chord | low) ^ chord & 0xB0 ^ ((bi | chord) ^ chord & 0x5A) - (seed + low) * 61;
            } else {
                low -= Integer.lowestOneBit(low) ^ chord;
            }
            gate -= (chord & 0x48 ^ (chord | chord)) + (Integer.highestOneBit(gate) ^ gate);
            state = Integer.rotateLeft(low, low & 31);
            double factor = ((Integer.rotateLeft(state, 27) + gate ^ low) & 127) + 1.0;
            // The divisor is at least 1, because gate is converted to double before Math.abs.
            out[ix] = input[ix] * factor / (Math.abs((double) gate) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles one int with seed through straight-line steps and one switch, with no loop and no
     * per-call state beyond locals.
     */
    public int mixWord(int value) {
        int mix = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mix);
        int salt = reverseBytes ^ 0x0B904355;
        int legs = mix + (Integer.reverseBytes(value) ^ 0x0B904355 ^ Integer.rotateLeft(mix, 21));
        // legs * legs & 3 is the square modulo 4: 0 for even legs and 1 for odd legs. So even legs
        // rewrites legs, and odd legs adjusts salt.
        switch (legs * legs & 3) {
            case 0:
                legs = (salt | value) ^ salt & 0x297;
                break;
            case 1:
                salt += (salt | 0x0B904355) ^ salt & 0x102;
                break;
            default:
                salt ^= reverseBytes;
                break;
        }
        int reamed = (Integer.reverse(value) ^ legs) + 1788870656 ^ salt;
        int t = reamed ^ ((reamed + value) * 819 ^ (seed + 194003797) * 491);
        int w = legs * 194003797 + (Integer.highestOneBit(194003797) ^ t) ^ 0x0B904355;
        // Parsed as (((value | w) ^ (w & 0x109)) - (bitCount(w) ^ t)) ^ (rotateLeft(w, 9) + t).
        return ((value | w) ^ w & 0x109) - (Integer.bitCount(w) ^ t) ^ Integer.rotateLeft(w, 9) + t;
    }

    /**
     * Walks the first 64 characters forwards and emits one character in 32..95 per input
     * character. low, salt and state carry over to the next character.
     */
    public String encodeText(String input) {
        int low = seed;
        int reverse = Integer.reverse(low);
        int state = 194004107;
        int salt = reverse ^ 0x0B90448B;
        String sample = input == null ? "" : input;
        int limit = Math.min(sample.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = sample.charAt(i);
            int j = 4;
            // Four passes with j = 4, 3, 2, 1. Each pass recomputes shift from the current low,
            // then either bumps salt or subtracts state << shift from low.
            do {
                int shift = low & 31;
                if (Integer.rotateRight(salt, shift) == low) {
                    salt += ((state | state) ^ state & 0x3E0) + (low - low);
                } else {
                    low -= state << shift;
                }
            } while (--j > 0);
            // The character enters here and through r below, so everything emitted from this point
            // depends on it.
            int m = salt - ((state + c) * 959 + (low >>> (state & 31)));
            int r = m ^ Integer.rotateLeft(low, seed & 31) + (Integer.reverse(state) ^ m);
            salt = r ^ state - r - (r ^ r);
            int joined = low | salt;
            Integer.highestOneBit(c);
            for (int pass = 0; pass < 2; pass++) {}
            state = (joined ^ salt & 0x30D) + (seed + low);
            sb.append((char) (((Integer.rotateLeft(state, 4) - salt ^ low) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Forward version of the splitter that returns a List. The cut test keeps three low bits, so a
     * piece closes when all three are clear; leftovers are flushed at the end, so no piece is
     * empty.
     */
    public List<String> chunkText(String input) {
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 194003876;
        int gate = reverseBytes ^ 0x0B9043A4;
        String sample = input == null ? "" : input;
        int limit = Math.min(sample.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = sample.charAt(i);
            // Unsigned shift by the character's low five bits, so 'a' (97) shifts by 1.
            int m = state >>> (c & 31);
            Integer.highestOneBit(seed);
            // Three rounds of ((state + gate) * 213) ^ (seed + m), with + and * binding before ^.
            for (int j = 0; j < 3; j++) {
                state = (state + gate) * 213 ^ seed + m;
            }
            int fold = state + (gate * state + ((gate | gate) ^ gate & 0x14));
            state = (fold - (m ^ m ^ m + fold)) * gate;
            cur.append(c);
            if (((Integer.rotateLeft(state, 30) + gate ^ m + ((m | c) ^ m & 0x1DB)) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Builds min(64, max(0, size)) packed longs: a negative size gives an empty list and 100 gives
     * 64 entries. u counts down from width - 1 to 0, and key starts as seed ^ size, so the same
     * size always yields the same sequence.
     */
    public List<Long> rotateBytesList(int size) {
        int key = seed ^ size;
        Integer.reverseBytes(key);
        List<Long> out = new ArrayList<Long>();
        int width = Math.min(64, Math.max(0, size));
        int state = 194004374;
        for (int ix = 0; ix < width; ix++) {
            int u = width - 1 - ix;
            // Runs once, with j = 0 inside the body.
            for (int j = 1; j-- > 0;) {
                key ^= Integer.rotateLeft(state, u & 31);
                state -= key * state;
            }
            int m = state << (key & 31) ^ key + state;
            // Three rounds. state is rebuilt from u, m, seed and key each time, so only the last
            // round's state survives, while m accumulates across the rounds.
            for (int j = 0; j < 3; j++) {
                state = Integer.highestOneBit(u) ^ m ^ (Integer.lowestOneBit(seed) ^ key);
                m = (m ^ key) + ((m | j) ^ m & 0x134);
            }
            int t = m - (state >> (seed & 31));
            int v = (t ^ t) - (key + state) * 993;
            key = v - (state * v ^ t - v);
            // Boxes one packed value: the high word is (rotateLeft(state, 2) - t) ^ key and the
            // low word is state's unsigned bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 2) - t ^ key) << 32 ^ state & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Copies every entry into a new insertion-ordered map whose keys are prefix + original key + a
     * hex tag from running state, with values turned into their String.valueOf text.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int low = seed;
        int reverseBytes = Integer.reverseBytes(low);
        int state = 194003596;
        int salt = reverseBytes ^ 0x0B90428C;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map, and a null prefix is treated as empty text.
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        // State carries from entry to entry, so the tags depend on the source map's iteration
        // order.
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            salt += (low + seed) * 795;
            int spread = low ^ low * kh;
            // Two rounds over values captured from state before either round runs.
            for (int s : new int[]{Integer.rotateLeft(state, seed & 31), Integer.rotateRight(state, state & 31)}) {
                state += Integer.rotateLeft(state, state & 31) ^ (s + spread) * 273;
            }
            int n = Integer.rotateLeft(salt, kh & 31) + kh;
            int j = 3;
            // Three passes, with j = 3, 2, 1.
            do {
                n += Integer.rotateLeft(salt, state & 31);
                salt -= Integer.lowestOneBit(state) ^ salt ^ (salt ^ j);
            } while (--j > 0);
            low = n - (Integer.lowestOneBit(salt) ^ n);
            // The tag is unsigned hex without leading zeros, 1 to 8 digits long. A composed key
            // equal to an earlier one replaces that value in place.
            String hex = Integer.toHexString(Integer.rotateLeft(state, 8) + salt ^ low);
            out.put(p + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, keyed by k ^ seed. key, slot and state
     * carry from byte to byte.
     */
    public byte[] mixBytes(byte[] bytes, int k) {
        int key = k ^ seed;
        int bitCount = Integer.bitCount(key);
        int state = 194003420;
        int slot = bitCount ^ 0x0B9041DC;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int ix = 0; ix < n; ix++) {
            int b = bytes[ix];
            int m = slot ^ (key + key) * 607 - seed * key;
            Integer.rotateLeft(state, b & 31);
            // Four rounds of arithmetic right shift by seed's low five bits. low is recomputed
            // from state and key, which do not change inside the loop.
            for (int j = 0; j < 4; j++) {
                int low = Integer.lowestOneBit(state) ^ key;
                m = m >> (seed & 31) ^ low;
            }
            slot = m + (m << (key & 31) ^ seed * key);
            int t = key + (slot - b);
            state ^= t - t;
            int j = 2;
            // Two passes, with j = 2 then 1. The branch compares t + seed, which can wrap, with j.
            do {
                if (t + seed >= j) {
                    slot += seed * slot ^ (Integer.reverse(t) ^ t);
                } else {
                    state -= seed ^ slot ^ slot + slot;
                }
            } while (--j > 0);
            key = t + (seed ^ state);
            // The cast keeps the low eight bits of (rotateLeft(state, 26) + slot) ^ key.
            out[ix] = (byte) (Integer.rotateLeft(state, 26) + slot ^ key);
        }
        return out;
    }

    /**
     * Uses the same 16 by 16 cap and null-row skipping as digestMatrix, but reads each row from
     * right to left and mixes each cell through its own chain.
     */
    public long digestGrid(int[][] grid) {
        int low = seed;
        int reverseBytes = Integer.reverseBytes(low);
        int state = 194004007;
        int salt = reverseBytes ^ 0x0B904427;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int rr = 0; rr < rows; rr++) {
            int[] row = grid[rr];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int cc = 0; cc < cols; cc++) {
                // cols - 1 - cc reads a row's capped prefix from its last kept cell backwards; for
                // a 20-cell row that is cells 15 down to 0.
                int cell = grid[rr][cols - 1 - cc];
                int m = low ^ (low << (state & 31) ^ low - seed);
                for (int j = 0; j < 4; j++) {
                    // state ^ state is 0, so the branch depends on whether m is at most 0. If it
                    // is, m is reset from salt; otherwise state is set from m.
                    if ((state ^ state) >= m) {
                        m = salt - seed;
                    } else {
                        state = seed ^ m;
                    }
                }
                int t = m + (((state | m) ^ state & 0x378) - (m >> (m & 31)));
                int u = t + ((t + state) * 125 - (t - state));
                state += state + u;
                low = u ^ seed;
            }
        }
        // Packs rotateLeft(state, 13) ^ low ^ salt into the high word and state's unsigned bits
        // into the low word.
        return (long) (Integer.rotateLeft(state, 13) ^ low ^ salt) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Running total like expandInts, except each packed value is subtracted from acc. acc starts
     * at 0, so out[0] is the negated first packed value.
     */
    public long[] accumulateLongs(int[] values) {
        int low = seed;
        int reverse = Integer.reverse(low);
        int state = 194003599;
        int salt = reverse ^ 0x0B90428F;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int ix = 0; ix < n; ix++) {
            int e = values[ix];
            int turn;
            // Signed shift compared with state itself. With seed & 31 equal to 7, a positive state
            // shrinks and fails the test, while zero or a negative state passes.
            if (state >> (seed & 31) >= state) {
                turn = Integer.rotateRight(low, (salt + salt) * 639 & 31);
            } else {
                turn = salt - (state >>> (salt & 31));
            }
            int t = turn ^ seed + state + (Integer.bitCount(turn) ^ state);
            state = (state | low) ^ low & 0x92 ^ t - low;
            salt = t * e ^ low - e;
            // Left shift by e's low five bits, so e = 33 shifts by 1, the same as e = 1.
            low = salt << (e & 31);
            acc -= (long) (Integer.rotateLeft(state, 30) - salt ^ low) << 32 ^ state & 0xFFFFFFFFL;
            out[ix] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, keyed by k ^ seed. key, slot and state
     * carry forward, and state is rebuilt from each input byte.
     */
    public byte[] permuteBytes(byte[] bytes, int k) {
        int key = k ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 194003516;
        int slot = reverseBytes ^ 0x0B90423C;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int ix = 0; ix < n; ix++) {
            int b = bytes[ix];
            Integer.bitCount(slot);
            for (int j = 0; j < 2; j++) {
                key ^= (state + state) * 461;
            }
            // Two passes, with j = 1 then 0. The test is ((slot | key) ^ (slot & 0x10F)) == 9.
            for (int j = 2; j-- > 0;) {
                if (((slot | key) ^ slot & 0x10F) == 9) {
                    slot -= key + slot;
                } else {
                    slot += Integer.bitCount(state) ^ state;
                }
            }
            // state takes the sign-extended input byte here, so the output byte follows b through
            // state in the steps below.
            state = slot ^ b;
            key += (slot + key) * 289;
            slot -= key - slot ^ state;
            // The cast keeps the low eight bits of (rotateLeft(state, 12) - slot) ^ key.
            out[ix] = (byte) (Integer.rotateLeft(state, 12) - slot ^ key);
        }
        return out;
    }

    /**
     * Scales the first 32 values by a factor of 1 to 128 over |salt| + 1. state and low carry
     * between elements.
     */
    public double[] weighDoubles(double[] values) {
        int low = seed;
        int reverse = Integer.reverse(low);
        int state = 194003966;
        int salt = reverse ^ 0x0B9043FE;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int ix = 0; ix < n; ix++) {
            int bits = (int) Double.doubleToLongBits(values[ix]);
            // seed * low may wrap, so the comparison is signed on the wrapped product.
            if (seed * low > low) {
                low -= low - bits;
                salt = (salt + bits) * 97;
            } else {
                low = state ^ bits;
            }
            int t = state + ((state ^ state) + low * salt);
            state = t - t * low;
            // salt - (salt - bits) leaves salt equal to bits, so the divisor below is |bits| + 1;
            // for 1.0, bits is 0 and the divisor is 1.
            salt -= salt - bits;
            double factor = ((Integer.rotateLeft(state, 8) ^ low ^ salt) & 127) + 1.0;
            out[ix] = values[ix] * factor / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Chains xors of packed values. acc starts at 0 and out[ix] is the xor of every packed value
     * up to ix.
     */
    public long[] chainLongs(int[] values) {
        int low = seed;
        int bitCount = Integer.bitCount(low);
        int state = 194004092;
        int salt = bitCount ^ 0x0B90447C;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int ix = 0; ix < n; ix++) {
            // Only the low five bits of each input matter, so values such as 33 and 1 are treated
            // identically.
            int e = values[ix] & 31;
            state += low >>> e ^ salt >>> (state & 31);
            int twice = low + low;
            // twice is low doubled and therefore even, so the selector is 0 or 2 and the branch
            // taken is case 0 or case 2.
            switch (twice & 3) {
                case 0:
                    salt -= (seed | salt) ^ salt & 0x376;
                    break;
                case 1:
                    state += salt >> e;
                    break;
                case 2:
                    state ^= twice * 787 + state * low;
                    break;
                default:
                    state = (salt ^ salt) + (state >>> (state & 31));
                    break;
            }
            int f = (salt | state) ^ salt & 0xF4;
            salt = (salt ^ f + (salt + seed) * 679) + (state - low ^ (seed + low) * 99);
            // Packs (rotateLeft(state, 26) + salt) ^ low high and state's unsigned bits low, then
            // xors the result into acc.
            acc ^= (long) (Integer.rotateLeft(state, 26) + salt ^ low) << 32 ^ state & 0xFFFFFFFFL;
            out[ix] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one int. low carries from element to element, and salt is
     * reset from seed before each branch.
     */
    public int[] transformInts(int[] values) {
        int low = seed;
        int salt = Integer.bitCount(low) ^ 0x0B9044FA;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int ix = 0; ix < n; ix++) {
            int e = values[ix];
            // lead uses salt as left by the previous element, or the seed-derived start for the
            // first, before the reset below.
            int lead = low + ((salt + low) * 793 - ((0x0B9044FA | low) ^ 0x58)) + (Integer.lowestOneBit(seed) ^ 0x0B9044FA);
            int mix = lead & 0xF6 ^ (lead | salt) ^ (lead ^ e);
            for (int j = 0; j < 2; j++) {
                // After this loop salt is Integer.reverse(seed) ^ 0x0B9044FA for every element, so
                // for a given seed the case below depends only on e's two low bits.
                salt = Integer.reverse(seed) ^ 0x0B9044FA;
            }
            int flags = (salt ^ e) & 3;
            switch (flags) {
                case 0:
                    salt = salt & 0x242 ^ (salt | 0x0B9044FA);
                    salt += 381321180;
                    break;
                case 1:
                    mix = salt * 194004218 + (Integer.lowestOneBit(e) ^ 0x0B9044FA);
                    break;
                case 2:
                    salt -= 0 - (seed + 194004218);
                    break;
                default:
                    salt += Integer.rotateLeft(salt, seed & 31);
                    break;
            }
            low = mix + (salt << (salt & 31) ^ (salt + 194004218) * 731);
            out[ix] = Integer.rotateLeft(194004218, 25) ^ low ^ salt;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one int. gate and low carry forward, so each output
     * depends on all earlier elements.
     */
    public int[] remixInts(int[] values) {
        int low = seed;
        int gate = 0x0B9042E7 ^ Integer.bitCount(low);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int ix = 0; ix < n; ix++) {
            int e = values[ix];
            // Four checks. gate changes only when gate squared equals low, and a changed gate is
            // tested again in the next check.
            for (int j = 0; j < 4; j++) {
                if (gate * gate == low) {
                    gate = (gate ^ seed) + gate * seed;
                }
            }
            Integer.reverseBytes(gate);
            int m = seed * low + (gate ^ e);
            int t = low ^ (Integer.bitCount(low) ^ m ^ low << (low & 31));
            gate = gate - (t * m + (Integer.reverseBytes(e) ^ m)) + (t - t ^ Integer.rotateRight(t, t & 31));
            low = Integer.rotateRight(m, seed & 31);
            out[ix] = Integer.rotateLeft(m, 1) - gate ^ low;
        }
        return out;
    }

    /**
     * Uses the same key format and counting as countStrings, the trimmed text plus a hex suffix
     * from 0 to 1f. Its own state chain feeds each string's hash into low and salt.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int low = seed;
        int reverseBytes = Integer.reverseBytes(low);
        int state = 194003963;
        int salt = reverseBytes ^ 0x0B9043FB;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<String, Integer>();
        for (int ix = 0; ix < n; ix++) {
            String t = items[ix];
            int d = t == null ? 0 : t.hashCode();
            // low += low * low wraps on overflow and runs before any use of the current item.
            low += low * low;
            int m = state ^ salt * low + (Integer.bitCount(state) ^ state);
            state = m - ((seed + low) * 459 + (Integer.bitCount(d) ^ m));
            // Three rounds. The rotation distance is the hash's low five bits, and the unsigned
            // shift of state uses j = 0, 1, 2.
            for (int j = 0; j < 3; j++) {
                low += (low + salt) * 123 + Integer.rotateRight(low, d & 31);
                salt += (state >>> (j & 31)) + state * salt;
            }
            int j = 4;
            // Four passes with j = 4, 3, 2, 1. Under wrapping arithmetic, salt + state != salt
            // holds exactly when state is nonzero.
            do {
                if (salt + state != salt) {
                    int g = state + state;
                    salt -= g * 371 - g;
                } else {
                    state += Integer.rotateLeft(low, j & 31);
                }
            } while (--j > 0);
            String key = (t == null ? "" : t.trim())
                         + Integer.toHexString((Integer.rotateLeft(state, 20) - salt ^ low) & 31);
            tally.put(key, tally.containsKey(key) ? tally.get(key) + 1 : 1);
        }
        return tally;
    }

    /**
     * Digests up to 32 longs into one long, last to first, folding each long's halves into one int
     * as digestLongs does.
     */
    public long foldLongs(long[] values) {
        int low = seed;
        int reverseBytes = Integer.reverseBytes(low);
        int state = 194003905;
        int salt = reverseBytes ^ 0x0B9043C1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int ix = 0; ix < n; ix++) {
            long z = values[n - 1 - ix];
            int mix = (int) (z ^ (z >>> 32));
            int alpha = state ^ state - state + state * mix;
            salt = low + mix - (salt + alpha);
            int beta;
            // & binds tighter than ^, so the left side is (salt | seed) ^ (salt & 0x185), compared
            // as a signed value with mix.
            if (((salt | seed) ^ salt & 0x185) <= mix) {
                salt -= alpha >>> (salt & 31);
                beta = Integer.rotateLeft(low, alpha & 31) - ((salt | salt) ^ salt & 0x183);
            } else {
                beta = Integer.highestOneBit(seed);
            }
            int gamma = low ^ beta;
            int delta = alpha - (gamma - gamma - ((seed | gamma) ^ gamma & 0x169));
            state = ((salt | delta) ^ salt & 0xBE) - Integer.rotateRight(salt, delta & 31);
            low = gamma + (salt + seed) * 923;
            // Four rounds, each using a value built once from seed, low and state after the
            // updates above. Only that value's low five bits are used, as the shift distance.
            for (int ji : new int[]{Integer.reverse(seed) ^ low, (state | seed) ^ state & 0x114, low * state, Integer.reverseBytes(seed) ^ state}) {
                salt = (salt ^ low) - (low << (ji & 31));
            }
        }
        // Packs (rotateLeft(state, 9) - salt) ^ low high and state's unsigned bits low.
        return (long) (Integer.rotateLeft(state, 9) - salt ^ low) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Splits the reversed first 64 characters into pieces, closing a piece when three derived bits
     * are all zero. The last open piece is flushed, so no piece is empty.
     */
    public String[] splitBlocks(String input) {
        int low = seed;
        int reverse = Integer.reverse(low);
        int state = 194004156;
        int gate = reverse ^ 0x0B9044BC;
        String sample = input == null ? "" : input;
        int limit = Math.min(sample.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = sample.charAt(limit - 1 - i);
            // Two passes, with j = 1 then 0. Both branches update low, and the character enters
            // only through the shift in the first branch.
            for (int j = 2; j-- > 0;) {
                if ((state + state) * 499 == gate) {
                    low ^= state >> (c & 31);
                } else {
                    low -= (low ^ gate) - (seed + state);
                }
            }
            low ^= Integer.rotateLeft(gate, seed & 31);
            int t = state - (state >>> (state & 31) ^ gate - c);
            int j = 4;
            // Four passes, with j = 4 down to 1. The rotated t is compared as a signed value with
            // 29, so negative results take the else branch.
            do {
                if (Integer.rotateRight(t, gate & 31) > 29) {
                    gate ^= (gate + gate) * 561;
                } else {
                    gate += (t + gate) * 17;
                }
            } while (--j > 0);
            state = t - ((gate >> (c & 31)) + (seed + gate));
            cur.append(c);
            // Closes a piece when the three low bits of (rotateLeft(state, 31) - gate) ^ low are
            // all zero.
            if (((Integer.rotateLeft(state, 31) - gate ^ low) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + a hex tag. The tag
     * comes from state carried between entries, so it depends on the source map's iteration order.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int low = seed;
        int reverse = Integer.reverse(low);
        int state = 194004254;
        int gate = reverse ^ 0x0B90451E;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            // Three checks against j = 0, 1, 2. When seed ^ state is at most j, the else branch
            // rewrites low instead of adding low to state.
            for (int j = 0; j < 3; j++) {
                if ((seed ^ state) > j) {
                    state += low;
                } else {
                    low = (low + low) * 213;
                }
            }
            int m = gate * seed ^ state;
            Integer.rotateLeft(low, m & 31);
            state = (Integer.rotateLeft(m, seed & 31) ^ low * m) + m;
            gate = (state ^ low) + Integer.rotateRight(state, state & 31);
            // The tag is unsigned hex, 1 to 8 digits. String.valueOf turns null keys and values
            // into "null".
            String hex = Integer.toHexString(Integer.rotateLeft(state, 29) ^ low ^ gate);
            out.put(p + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters, with a cut test on bits 0 and 2. The last open
     * piece is flushed, so no piece is empty.
     */
    public String[] splitWords(String input) {
        int low = seed;
        int reverseBytes = Integer.reverseBytes(low);
        int state = 194003544;
        int gate = reverseBytes ^ 0x0B904258;
        String sample = input == null ? "" : input;
        int limit = Math.min(sample.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = sample.charAt(limit - 1 - i);
            for (int j = 0; j < 2; j++) {
                low ^= state + gate - (state - seed);
            }
            int m = low - ((state ^ state) - gate * state);
            state = state - (Integer.rotateRight(state, m & 31) - ((m | c) ^ m & 0x3CA)) ^ ((seed | m) ^ m & 0x162);
            // Four rounds in which state and m feed each other. m becomes state shifted left by
            // m's low five bits, so its low bits fill with zeros.
            for (int j = 4; j-- > 0;) {
                state ^= ((m | state) ^ m & 0x138) - (state + state);
                m = state << (m & 31);
            }
            low = (state << (m & 31)) - ((state | state) ^ state & 0x98);
            cur.append(c);
            // & 5 tests bits 0 and 2, as in splitText.
            if ((5 & (Integer.rotateLeft(state, 5) - gate ^ low)) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Walks the first 64 characters forwards and emits one character in 32..95 each. low, salt and
     * state carry forward.
     */
    public String scrambleText(String input) {
        int low = seed;
        int reverse = Integer.reverse(low);
        int state = 194003660;
        int salt = reverse ^ 0x0B9042CC;
        String sample = input == null ? "" : input;
        int limit = Math.min(sample.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = sample.charAt(i);
            // The multiplication wraps, so the test compares the wrapped product with 2.
            if ((salt + 1) * 593 == 2) {
                salt ^= Integer.highestOneBit(seed) ^ state;
            } else {
                state += low ^ state ^ (salt ^ low);
            }
            int m = salt - ((low >>> (seed & 31)) - Integer.rotateLeft(low, c & 31));
            int t = state + (m ^ c);
            salt = m - ((t >>> (low & 31)) - (m ^ low));
            // Shift binds looser than subtraction, so the whole difference is shifted right,
            // unsigned, by salt's low five bits.
            state = t - (low - low - (Integer.reverse(c) ^ salt)) >>> (salt & 31);
            sb.append((char) (((Integer.rotateLeft(state, 16) ^ low ^ salt) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds min(64, max(0, size)) packed longs, with u counting down from width - 1 to 0 and key
     * starting at seed ^ size. A negative size gives an empty list.
     */
    public List<Long> expandCount(int size) {
        int key = seed ^ size;
        int bitCount = Integer.bitCount(key);
        int state = 194004052;
        int gate = bitCount ^ 0x0B904454;
        List<Long> out = new ArrayList<Long>();
        int width = Math.min(64, Math.max(0, size));
        for (int ix = 0; ix < width; ix++) {
            int u = width - 1 - ix;
            int m = gate ^ (gate * key ^ (state + state) * 207);
            state ^= Integer.reverseBytes(key) ^ state ^ (state + u) * 119;
            int j = 3;
            // Three passes, with j = 3, 2, 1. The else branch folds j into key.
            do {
                if ((m + state) * 433 < 1) {
                    key = Integer.lowestOneBit(u) ^ m;
                } else {
                    key = key & 0x363 ^ (key | j);
                }
            } while (--j > 0);
            // m >> (m & 31) is an arithmetic shift, so a negative m keeps its sign bit.
            gate = m >> (m & 31);
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 19) ^ key ^ gate) << 32 ^ state & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Combines two ints and seed, through mw = m ^ w ^ seed and a short fixed chain, into one int.
     */
    public int combineTwo(int m, int w) {
        int mw = m ^ w ^ seed;
        int hook = Integer.reverseBytes(mw) ^ 0x0B904315;
        int spin = 0x0B904315 ^ (hook + 194003733) * 717 - Integer.rotateRight(hook, hook & 31);
        int twist = hook - (Integer.rotateLeft(mw, seed & 31) ^ (mw ^ hook));
        int blend = seed + spin ^ ((twist | twist) ^ twist & 0x2F6);
        // Two rounds, with j = 1 then 0. Each round rebuilds spin from spin, blend and twist.
        for (int j = 2; j-- > 0;) {
            int t = spin + ((blend ^ blend) + (blend - twist));
            spin = t - (Integer.lowestOneBit(twist) ^ t);
        }
        int tail = (seed + blend) * 439 + (twist + spin) * 439;
        // The rotation by 31 places equals a rotation right by one.
        return blend ^ Integer.rotateLeft(spin - ((spin ^ blend) + (tail + tail)), 31) ^ tail;
    }

    /**
     * Splits the reversed first 64 characters into a List, closing a piece when two derived bits
     * are zero. The last open piece is flushed.
     */
    public List<String> chunkWords(String input) {
        int low = seed;
        int bitCount = Integer.bitCount(low);
        int state = 194003828;
        int gate = bitCount ^ 0x0B904374;
        String sample = input == null ? "" : input;
        int limit = Math.min(sample.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = sample.charAt(limit - 1 - i);
            // & binds tighter than ^, so the selector is ((seed | low) ^ (low & 0x102)) & 3. Only
            // the default branch, for selector values 2 and 3, changes state.
            switch (((seed | low) ^ low & 0x102) & 3) {
                case 0:
                    break;
                case 1:
                    Integer.reverseBytes(low);
                    break;
                default:
                    state -= Integer.highestOneBit(gate) ^ state;
                    break;
            }
            gate = (state >>> (seed & 31)) - Integer.rotateRight(state, c & 31);
            int t = low ^ seed * state;
            low = t ^ t - c;
            cur.append(c);
            // flag keeps two bits, so a piece closes when both are zero.
            int flag = (Integer.rotateLeft(state, 7) ^ low ^ gate) & 3;
            if (flag == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Scrambles one int with seed in a fixed sequence of steps.
     */
    public int mixSeed(int value) {
        int state = seed ^ value;
        int salt = Integer.bitCount(state) ^ 0x0B904422;
        int steel = salt - ((194004002 + value) * 453 + (salt + 194004002));
        int edge = Integer.rotateRight(steel, steel & 31) + ((0x0B904422 | steel) ^ steel & 0x323);
        int j = 4;
        // Four passes with j = 4, 3, 2, 1, so highestOneBit(j) takes the values 4, 2, 2, 1.
        do {
            if ((Integer.highestOneBit(j) ^ state) >= edge) {
                steel ^= (seed ^ state) - (steel ^ value);
            } else {
                edge += (steel + edge) * 847;
            }
        } while (--j > 0);
        int t;
        // state - state is 0, so this branch runs whenever edge is nonzero.
        if (state - state != edge) {
            state -= edge - value - (state + edge);
            t = (state ^ state) - (edge + edge);
        } else {
            t = steel * state;
        }
        int u = t ^ Integer.rotateLeft(edge, t & 31);
        // + binds tighter than ^, so the result is state ^ (rotateLeft(edge, 17) + u).
        return state ^ Integer.rotateLeft(edge, 17) + u;
    }

    /**
     * Emits running sums of packed values for the first 32 ints. acc starts at 0 and wraps on
     * overflow.
     */
    public long[] accumulateWords(int[] values) {
        int low = seed;
        int reverse = Integer.reverse(low);
        int state = 194004129;
        int salt = reverse ^ 0x0B9044A1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int ix = 0; ix < n; ix++) {
            int e = values[ix];
            int mix = low + (salt - salt + ((low | e) ^ low & 0x396));
            state ^= Integer.rotateRight(salt, state & 31) + state * state;
            salt = (Integer.highestOneBit(seed) ^ salt) - (salt + salt) * 971;
            int j = 2;
            // Two passes, with j = 2 then 1.
            do {
                if (salt + j >= state) {
                    mix ^= salt ^ mix;
                } else {
                    salt += Integer.lowestOneBit(j) ^ mix;
                }
            } while (--j > 0);
            switch (mix - mix & 3) {
                case 0:
                    salt += Integer.rotateRight(salt, seed & 31) - mix * salt;
                    break;
                case 1:
                    salt = (state + salt) * 703 + seed * state ^ salt;
                    break;
                case 2:
                    mix -= (Integer.highestOneBit(seed) ^ state) - ((mix | e) ^ mix & 0x3CB);
                    break;
                default:
                    mix ^= Integer.lowestOneBit(state) ^ state;
                    break;
            }
            // An unsigned shift of state by its own low five bits, minus the product mix * e.
            int t = (state >>> (state & 31)) - mix * e;
            low = Integer.rotateLeft(state, seed & 31) ^ salt >> (salt & 31) ^ t;
            acc += (long) (Integer.rotateLeft(state, 6) - salt ^ low) << 32 ^ state & 0xFFFFFFFFL;
            out[ix] = acc;
        }
        return out;
    }

    /**
     * Scrambles one index with seed through one switch and three conditional rounds.
     */
    public int mixIndex(int index) {
        int register = seed ^ index;
        int reverseBytes = Integer.reverseBytes(register);
        int state = 194003743;
        int traffic = reverseBytes ^ 0x0B90431F;
        int load = (register & 0x39D ^ (register | index)) + (Integer.bitCount(seed) ^ traffic);
        int rotateLeft = Integer.rotateLeft(traffic, seed & 31);
        // Case 0 rewrites state, case 1 grows traffic, and selector values 2 and 3 set state to
        // traffic squared.
        switch (rotateLeft & 3) {
            case 0:
                state = 194003743 + (traffic + traffic ^ traffic >> (load & 31));
                break;
            case 1:
                traffic += Integer.rotateLeft(load, seed & 31);
                break;
            default:
                state = traffic * traffic;
                break;
        }
        // Three passes, with q = 2, 1, 0. q enters the else branch through (state + q) * 451.
        for (int q = 3; q-- > 0;) {
            if ((state + seed) * 705 < 7) {
                state ^= (Integer.bitCount(seed) ^ traffic) + (traffic + load);
            } else {
                load = load - load ^ (state + q) * 451;
            }
        }
        int t = load * index + (state - index);
        // The parts are combined left to right after the rotation and subtraction.
        return Integer.rotateLeft(t, seed & 31) - (Integer.highestOneBit(seed) ^ load) ^ load
                ^ Integer.rotateLeft(state, 27) ^ t;
    }

    /**
     * Hashes up to 64 characters of text, read last to first. n = k ^ seed is the running value
     * and state accumulates across characters.
     */
    public int hashSeeded(String text, int k) {
        int n = k ^ seed;
        int reverseBytes = Integer.reverseBytes(n);
        int state = 194003961;
        int salt = reverseBytes ^ 0x0B9043F9;
        String t = text == null ? "" : text;
        int width = Math.min(t.length(), 64);
        for (int ix = 0; ix < width; ix++) {
            char p = t.charAt(width - 1 - ix);
            int base = n + (seed + state);
            // The character's low five bits set the rotation: 'A' (65) gives 1, and ' ' (32) gives
            // 0, which leaves base unrotated.
            int shift = p & 31;
            int s = Integer.rotateLeft(base, shift);
            int j = 3;
            // Three passes, with j = 3, 2, 1.
            do {
                state += Integer.bitCount(state) ^ s;
                s += (state + state) * 67 + (salt + state) * 173;
            } while (--j > 0);
            // n is s minus s rotated right by the same distance, so with shift 0 the difference is
            // 0.
            n = s - Integer.rotateRight(s, shift);
        }
        return Integer.rotateLeft(state, 1) ^ n ^ salt;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value equals target, or
     * -1 when none matches or values is null or empty. The comparison is made on a value derived
     * from state, diff and salt, not on the element itself.
     */
    public int findIndex(int[] values, int target) {
        int salt = seed ^ target;
        Integer.reverseBytes(salt);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        int state = 194003588;
        for (int ix = 0; ix < n; ix++) {
            int e = values[ix];
            // state ^= state ^ j sets state to j. The test does not change inside the loop, so it
            // holds for all three checks and leaves state at 0, or it holds for none.
            for (int j = 3; j-- > 0;) {
                if (salt - seed != 29) {
                    state ^= state ^ j;
                }
            }
            Integer.highestOneBit(seed);
            salt += ((state | seed) ^ state & 0xFF) - (salt - seed);
            int diff = salt - e;
            if (salt * e != 17) {
                salt = state >>> (e & 31);
                state = ((state | diff) ^ diff & 0x1D2) + (diff ^ seed);
            } else {
                diff ^= state << (diff & 31);
            }
            // A later match overwrites an earlier one, so the last matching index wins.
            found = ((Integer.rotateLeft(state, 6) - diff ^ salt) == target) ? ix : found;
        }
        return found;
    }

    /**
     * Splits the first 64 characters, read forwards, closing a piece when two derived bits are
     * both zero. The last open piece is flushed.
     */
    public String[] splitTokens(String input) {
        int low = seed;
        int gate = Integer.bitCount(low) ^ 0x0B904234;
        String sample = input == null ? "" : input;
        int limit = Math.min(sample.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = sample.charAt(i);
            int m = gate + ((gate | 0x0B904234) ^ gate & 0x1D3);
            int t = m + ((m + m) * 623 + (low + c));
            for (int j = 0; j < 2; j++) {
                low ^= (t << (seed & 31)) + t * 194003508;
            }
            int u = t ^ (Integer.rotateLeft(t, t & 31) ^ 0x706DF6F8);
            // (low + c) * 775 wraps, and & 3 keeps its two low bits to pick one of four updates.
            switch ((low + c) * 775 & 3) {
                case 0:
                    u ^= (0x0B904234 | low) ^ 0x24;
                    break;
                case 1:
                    low = seed + u - (low >>> 20);
                    break;
                case 2:
                    low ^= ((u | low) ^ u & 0xC8) - 591396864;
                    break;
                default:
                    u ^= (Integer.reverse(seed) ^ low) + (low + 194003508) * 989;
                    break;
            }
            gate = u - (388007016 + (Integer.lowestOneBit(u) ^ low));
            cur.append(c);
            int f = (Integer.rotateLeft(194003508, 14) ^ low ^ gate) & 3;
            if (f == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of the first 32 bytes to one output byte, keyed by grip = k ^ seed. fuel, grip and
     * state carry forward.
     */
    public byte[] rotateBytes(byte[] bytes, int k) {
        int grip = k ^ seed;
        int bitCount = Integer.bitCount(grip);
        int state = 194003611;
        int fuel = bitCount ^ 0x0B90429B;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int ix = 0; ix < n; ix++) {
            int b = bytes[ix];
            int m = grip + (Integer.rotateRight(state, grip & 31) - (grip ^ fuel));
            int t = state - (m + m);
            int u = m - (t + seed ^ fuel - m);
            state = t ^ (seed * fuel ^ u >> (u & 31));
            // Runs once, with j = 0.
            for (int j = 1; j-- > 0;) {
                int v = (state + fuel) * 827 ^ ((seed | u) ^ u & 0x104);
                state = v - (Integer.reverseBytes(u) ^ v);
            }
            int w = u ^ fuel >> (b & 31);
            // b is the sign-extended byte in -128..127, and the comparison with w ^ seed is
            // signed.
            if ((w ^ seed) < b) {
                fuel = fuel - b - (b + state) ^ fuel;
                grip = (Integer.lowestOneBit(seed) ^ state) + ((seed | fuel) ^ fuel & 0x8F);
            } else {
                grip = (w + state) * 563 ^ w + w;
            }
            // The cast keeps the low eight bits of (rotateLeft(state, 28) - fuel) ^ grip.
            out[ix] = (byte) (Integer.rotateLeft(state, 28) - fuel ^ grip);
        }
        return out;
    }

    /**
     * Forward splitter whose cut test keeps a single bit, so a piece closes whenever that derived
     * bit is 0. The last open piece is flushed.
     */
    public String[] splitLines(String input) {
        int low = seed;
        int gate = Integer.reverseBytes(low) ^ 0x0B90426E;
        String sample = input == null ? "" : input;
        int limit = Math.min(sample.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = sample.charAt(i);
            int j = 2;
            // The selector depends only on the character, xored with a constant.
            switch ((0x0B90426E ^ c) & 3) {
                case 0:
                    Integer.reverseBytes(gate);
                    break;
                case 1:
                    gate -= low * 194003566;
                    break;
                default:
                    break;
            }
            gate = (0x0B90426E | c) ^ 0x46 ^ gate;
            Integer.reverseBytes(c);
            // j was set to 2, so gate -= 194003566 - gate runs twice. Each pass doubles gate and
            // subtracts the constant.
            do {
                gate -= 194003566 - gate;
            } while (--j > 0);
            low = Integer.rotateLeft(gate, 14);
            cur.append(c);
            // & 1 keeps one bit, so the piece closes when that bit is 0.
            int f = (Integer.rotateLeft(194003566, 21) + gate ^ low) & 1;
            if (f == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Spreads the first 64 characters, read last to first, over nine buckets. Each character adds
     * 1 to 4 to exactly one bucket, so the bucket total lies between width and 4 * width (5 to 20
     * for a five-character text), and a null or empty text gives nine zeros.
     */
    public int[] histogram(String text) {
        int low = seed;
        int bitCount = Integer.bitCount(low);
        int gate = 194003577;
        int fuel = bitCount ^ 0x0B904279;
        String sample = text == null ? "" : text;
        int width = Math.min(sample.length(), 64);
        int[] bucket = new int[9];
        for (int ix = 0; ix < width; ix++) {
            char tag = sample.charAt(width - 1 - ix);
            gate += low + tag - ((seed | fuel) ^ fuel & 0x3CA);
            // Four rounds, each subtracting x ^ y from low. The else branch also xors
            // reverseBytes(seed) into low.
            for (int j = 0; j < 4; j++) {
                int x;
                int y;
                if (((fuel | gate) ^ fuel & 0x52) == gate) {
                    x = gate >>> (gate & 31);
                    y = fuel + tag;
                } else {
                    low ^= Integer.reverseBytes(seed);
                    x = gate | j;
                    y = gate & 0xD9;
                }
                low -= x ^ y;
            }
            fuel = fuel - (Integer.highestOneBit(tag) ^ low) - (low ^ tag);
            if ((Integer.lowestOneBit(fuel) ^ fuel) < tag) {
                gate = Integer.highestOneBit(seed) ^ low;
            } else {
                fuel -= Integer.rotateLeft(low, gate & 31) ^ (Integer.highestOneBit(fuel) ^ low);
            }
            // Masking with 2147483647 clears the sign bit, so the remainder is 0..8. A raw value
            // of -1 becomes 2147483647 and lands in bucket 1.
            bucket[((Integer.rotateLeft(gate, 8) + fuel ^ low) & 2147483647) % 9] += (fuel & 3) + 1;
        }
        return bucket;
    }

    /**
     * Spreads the first 64 characters, read forwards, over six buckets, adding 1 to 4 to one
     * bucket per character.
     */
    public int[] histogramSix(String text) {
        int bitCount = Integer.bitCount(seed);
        int gate = 194004070;
        int fuel = bitCount ^ 0x0B904466;
        String sample = text == null ? "" : text;
        int width = Math.min(sample.length(), 64);
        int[] bucket = new int[6];
        for (int ix = 0; ix < width; ix++) {
            char tag = sample.charAt(ix);
            int a = gate ^ (Integer.reverseBytes(tag) ^ gate) - (fuel << (tag & 31));
            int b = a + fuel;
            for (int j = 0; j < 3; j++) {
                a += Integer.rotateLeft(fuel, fuel & 31) ^ a - a;
            }
            gate = (a - (seed ^ b) ^ Integer.highestOneBit(b)) - (fuel >> (b & 31));
            // The sign bit is cleared before % 6, so the index is 0..5.
            bucket[((b ^ Integer.rotateLeft(gate, 15) + fuel) & 2147483647) % 6] += (fuel & 3) + 1;
        }
        return bucket;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target, or -1.
     * The element itself is read but the match is on state and salt.
     */
    public int findMatch(int[] values, int target) {
        int salt = seed ^ target;
        int state = Integer.bitCount(salt) ^ 0x0B9044C0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int ix = 0; ix < n; ix++) {
            int e = values[ix];
            int m = state ^ (194004160 + state) * 417 - (Integer.bitCount(state) ^ salt);
            for (int j = 0; j < 4; j++) {
                // The test compares constants and seed only, so all four rounds take the same
                // branch.
                if (194004160 - seed < 29) {
                    salt += seed + 194004160;
                } else {
                    m = salt >> (salt & 31);
                }
            }
            state = m + (m - salt ^ (Integer.highestOneBit(seed) ^ salt));
            salt ^= Integer.bitCount(salt) ^ state;
            found = ((Integer.rotateLeft(194004160, 29) ^ salt ^ state) == target) ? ix : found;
        }
        return found;
    }

    /**
     * Groups up to 32 values, read last to first, into slots 0..9. Each stored number is the
     * element xored with the current salt, not the raw element. Map keys appear in the order their
     * slot is first used, and the lists hold n values in total.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int low = seed;
        int bitCount = Integer.bitCount(low);
        int state = 194003420;
        int salt = bitCount ^ 0x0B9041DC;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int ix = 0; ix < n; ix++) {
            int e = values[n - 1 - ix];
            state -= (seed | low) ^ low & 0xFB;
            int m = (low >> (salt & 31)) + (state ^ e) ^ salt;
            salt = m + (Integer.reverseBytes(state) ^ m);
            // state ^ state is 0, so later elements start the loop with low at 0.
            low = state ^ state;
            // Runs once, with j = 0.
            for (int j = 1; j-- > 0;) {
                int t = salt + (Integer.reverseBytes(low) ^ low);
                salt = t + (state + t) * 341;
            }
            // Clearing the sign bit before % 10 keeps the slot in 0..9.
            int slot = ((Integer.rotateLeft(state, 18) - salt ^ low) & 2147483647) % 10;
            List<Integer> list = groups.get(slot);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(slot, list);
            }
            list.add(Integer.valueOf(e ^ salt));
        }
        return groups;
    }

    /**
     * Returns the gcd of two adjusted magnitudes, xored with a seed-dependent int.
     */
    public long mixGcd(int p, int q) {
        int mix = p ^ q ^ seed;
        int salt = Integer.reverseBytes(mix) ^ 0x0B904580;
        int hook = 194004352 - ((Integer.reverse(mix) ^ 0x0B904580) + 194004352);
        for (int j = 0; j < 3; j++) {
            int t = (hook ^ salt) - (hook >>> (hook & 31));
            hook = (salt + t) * 797 ^ t;
        }
        int spin = hook ^ mix - salt;
        for (int j = 3; j-- > 0;) {
            salt -= (spin | mix) ^ spin & 0x1C3;
            mix += Integer.highestOneBit(seed) ^ spin;
        }
        int tail = mix + ((salt >>> (spin & 31)) + (spin + mix));
        int last = salt + (spin ^ p ^ (tail ^ tail));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // byte plus 1 makes x at least 1, and y is built the same way.
        long x = Math.abs((long) p) + (tail & 0xFF) + 1L;
        long y = Math.abs((long) q) + (spin & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (y != 0L) {
            // Worked example: with x = 12 and y = 18 the pairs go (18, 12), (12, 6), (6, 0),
            // leaving x = 6. y starts at 1 or more, so the loop ends.
            long r = x % y;
            x = y;
            y = r;
        }
        // The int expression is sign-extended to long before the xor, so a negative value flips
        // all 32 high bits of the gcd.
        return x ^ (tail ^ Integer.rotateLeft(spin, 26) ^ last);
    }

    /**
     * Scales the first 32 values like scaleDoubles, but the factor and divisor come from
     * seed-driven state and position alone. So out[ix] is data[ix] times a ratio that depends only
     * on ix and seed.
     */
    public double[] spreadDoubles(double[] data) {
        int low = seed;
        int reverse = Integer.reverse(low);
        int state = 194004292;
        int salt = reverse ^ 0x0B904544;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int ix = 0; ix < n; ix++) {
            Double.doubleToLongBits(data[ix]);
            int m = (salt ^ (Integer.reverse(salt) ^ salt)) + (state * state - (state ^ low));
            // Runs once, with j = 0.
            for (int j = 1; j-- > 0;) {
                if (low - j >= state) {
                    state += Integer.reverseBytes(low) ^ m;
                } else {
                    state -= (seed | low) ^ low & 0x127;
                }
            }
            low -= (low + state) * 155;
            salt = m + ((Integer.highestOneBit(state) ^ state) - (state ^ seed));
            state = Integer.reverseBytes(salt) ^ salt ^ seed * low;
            double factor = ((Integer.rotateLeft(state, 5) - salt ^ low) & 127) + 1.0;
            // The divisor is |salt| + 1 computed in double, so it is at least 1.
            out[ix] = data[ix] * factor / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Emits one character in 32..95 per input character, for up to 64 characters. The emitted
     * characters come from seed-driven state alone, so two inputs of the same capped length give
     * the same output.
     */
    public String garbleText(String input) {
        int low = seed;
        Integer.reverse(low);
        String sample = input == null ? "" : input;
        int limit = Math.min(sample.length(), 64);
        StringBuilder sb = new StringBuilder();
        int state = 194003666;
        for (int i = 0; i < limit; i++) {
            sample.charAt(limit - 1 - i);
            Integer.reverse(low);
            int offset = state - state;
            // Two passes, with j = 1 then 0.
            for (int j = 2; j-- > 0;) {
                if (seed + low == j) {
                    state ^= low + offset ^ Integer.rotateRight(state, low & 31);
                } else {
                    low ^= Integer.rotateLeft(state, j & 31) - (offset ^ state);
                }
            }
            state -= (state + seed) * 689 + (low + offset) * 603;
            low ^= (low + seed) * 855 + (state - seed);
            // The shown + binds before ^, so the masked value is low ^ (rotateLeft(state, 31) +
            // offset).
            sb.append((char) (((low ^ Integer.rotateLeft(state, 31) + offset) & 63) + 32));
        }
        return sb.toString();
    }
}
