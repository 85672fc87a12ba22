/*
 * Deterministic mixing, digesting, splitting, bucketing and rescaling of bounded arrays, strings,
 * string maps and single ints, all keyed by the instance field state. Each method stands alone: it
 * seeds local accumulators from state and fixed constants, updates them per element, character or
 * map entry with wrapping int arithmetic, and builds its result from their final values. No method
 * assigns a field of this class, so results hinge on the arguments and on state. mixViaPeer is the
 * one method that goes through another class, Hasher2. Null arrays, strings and maps count as
 * empty input.
 */
package app.hash33;

import app.hash62.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over primitive arrays, strings and string maps.
 * Inputs are bounded: at most 32 array elements, 64 characters or a 16x16 matrix.
 */
public final class Mixer2 {

    public final long salt = 165262705L;
    /**
     * Public and mutable. Every method below reads it to seed its accumulators, and most also mix
     * it into each step, so two instances with different state values give different results for
     * the same input. None of these methods assign it.
     */
    public int state = 237768;

    // [1] MIX A LONG ARRAY (READ BACKWARDS) -> 64-BIT DIGEST
    public long digestLongs(long[] blocks) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mixed = 165263448;
        int variant = bitCount ^ 0x9D9B858;
        // A null array gives limit 0, so the loop is skipped and the digest comes from the seeds
        // alone. For an array of 40 longs, the loop reads index 31 down to 0, so elements 32 to 39
        // never affect the result.
        int limit = (blocks == null) ? 0 : Math.min(blocks.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long block = blocks[limit - 1 - idx];
            // Folds the long into 32 bits by XORing its high half into its low half; e.g.
            // 0x0000000100000002 gives 3. Two blocks with the same folded value drive the loop
            // identically.
            int low32 = (int) (block ^ (block >>> 32));
            mixed ^= (variant + variant) * 991;
            int warmed = acc - (((variant | low32) ^ variant & 0xE1) - acc * mixed);
            int lowBit = Integer.lowestOneBit(variant) ^ warmed;
            // low32 & 31 keeps the rotation distance in 0..31, so the input block also chooses how
            // far warmed is rotated.
            acc = Integer.rotateRight(warmed, low32 & 31) ^ lowBit;
            variant = (variant ^ acc * low32) + ((low32 ^ mixed) + state * mixed);
            for (int i = 0; i < 3; i++) {
                acc += (state | acc) ^ acc & 0x3CE ^ acc + mixed;
            }
            for (int i = 0; i < 4; i++) {
                // For i = 0 this is never true. For i > 0 it is true only when variant - i wraps
                // past Integer.MIN_VALUE; e.g. variant = Integer.MIN_VALUE and i = 1 gives
                // Integer.MAX_VALUE. So the multiply branch runs only when variant is one of the
                // three smallest ints.
                if (variant - i > variant) {
                    acc = (acc + variant) * 973;
                } else {
                    acc += Integer.reverse(i) ^ variant ^ mixed >>> (i & 31);
                }
            }
        }
        // Packs two ints into the long: the high 32 bits are (rotateLeft(mixed, 14) - variant) ^
        // acc and the low 32 bits are mixed. Masking with 0xFFFFFFFFL stops a negative mixed, e.g.
        // -1, from sign-extending and flipping every high bit.
        return (long) (Integer.rotateLeft(mixed, 14) - variant ^ acc) << 32 ^ mixed & 0xFFFFFFFFL;
    }

    // [2] MIX A STRING -> PRINTABLE ASCII TEXT
    public String hashToText(String input) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mixed = 165263676;
        int variant = reverseBytes ^ 0x9D9B93C;
        // A null input is treated as empty and yields an empty string. Only the first 64
        // characters are read, so the result length is min(length, 64).
        String safeText = (input == null) ? "" : input;
        int limit = Math.min(safeText.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = safeText.charAt(idx);
            int bits = Integer.bitCount(mixed) ^ acc;
            // acc is shifted left by state & 31 bits, a distance that stays fixed for the whole
            // call.
            int warmed = variant - (bits - (acc << (state & 31)));
            variant = warmed - (((mixed | state) ^ mixed & 0x17A) + (warmed + warmed) * 327);
            // Three rounds with j = 2, 1, 0 mix the current character into variant. Minus binds
            // tighter than XOR, so each round computes (variant - (variant ^ c)) ^ (mixed * j +
            // (reverseBytes(mixed) ^ acc)). On the last round mixed * j is 0.
            for (int j = 2; j >= 0; j--) {
                variant = variant - (variant ^ c) ^ mixed * j + (Integer.reverseBytes(mixed) ^ acc);
            }
            acc += (variant ^ acc) - acc * variant;
            // c & 31 turns the character code into a rotation of 0..31; e.g. 'A' (65) rotates
            // mixed by 1.
            int rotated = Integer.rotateLeft(mixed, c & 31);
            mixed = rotated ^ state + acc - Integer.rotateLeft(acc, rotated & 31);
            // Six low bits plus 32 give a code from 32 (space) to 95 ('_'). So every output char
            // is printable ASCII, and each input char yields exactly one output char.
            sb.append((char) (((Integer.rotateLeft(mixed, 20) + variant ^ acc) & 0x3F) + 32));
        }
        return sb.toString();
    }

    // [3] MIX ONE INT -> ONE INT
    public int mixInt(int input) {
        // The input enters through acc here and again in switch cases 1 and 2.
        int acc = state ^ input;
        int variant = 0x9D9B682 ^ Integer.reverseBytes(acc);
        int warmed = -78078850 - (1487911972 - (acc << (variant & 31)));
        // mixed reads this first value of warmed before the loop below replaces warmed with (state
        // + acc) * 43.
        int mixed = variant ^ (variant << (state & 31)) + (acc - warmed);
        for (int i = 0; i < 2; i++) {
            warmed = (state + acc) * 43;
        }
        // & 3 keeps only the low two bits, so the selector is 0..3 and one of the four numbered
        // cases runs; e.g. a value of 6 selects case 2.
        switch ((mixed ^ warmed) & 3) {
            case 0:
                acc += Integer.rotateLeft(mixed, mixed & 31);
                break;
            case 1:
                acc ^= acc - input;
                break;
            case 2:
                acc -= Integer.rotateLeft(acc, input & 31);
                break;
            case 3:
                // mixed becomes 2 * mixed + state with wraparound; e.g. mixed = 10 and state = 1
                // give 21.
                mixed += state + mixed;
                break;
            default:
                acc += acc - acc;
                break;
        }
        // Minus binds tighter than XOR, so this is (rotateLeft(warmed, 10) - mixed) ^ acc.
        return Integer.rotateLeft(warmed, 10) - mixed ^ acc;
    }

    // [4] MIX AN INT ARRAY -> INT ARRAY COUNTERPART
    public int[] mixInts(int[] input) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mixed = 165262949;
        int variant = reverse ^ 0x9D9B665;
        // The output has one slot per element read, so its length is min(input.length, 32), and 0
        // for null. Because acc, mixed and variant carry over, output[idx] depends on input
        // elements 0..idx.
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        int[] output = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int x = input[idx];
            // rotated is taken before variant and mixed are updated, so it uses the state left by
            // the previous element.
            int rotated = mixed + (Integer.rotateRight(acc, variant & 31) + (state + variant));
            variant ^= ((acc | variant) ^ acc & 0x2AB) + (acc + variant);
            mixed = rotated - (Integer.bitCount(variant) ^ acc ^ (Integer.reverseBytes(acc) ^ rotated));
            for (int i = 0; i < 3; i++) {
                // x & 31 lets the element itself choose the rotation of acc, and each of the three
                // rounds feeds the new acc into the next step.
                int step = acc + (variant + x + Integer.rotateLeft(acc, x & 31));
                acc = step + (Integer.rotateLeft(mixed, step & 31) - ((mixed | i) ^ mixed & 0x1CF));
            }
            for (int i = 0; i < 2; i++) {
                int step = (mixed & 0xAF ^ (mixed | x)) + acc * x;
                // step ^ (lowestOneBit(acc) ^ step) cancels step, so mixed becomes
                // Integer.lowestOneBit(acc). That is 0 when acc is 0, otherwise a single power of
                // two, such as 8 for acc = 24.
                mixed = step ^ (Integer.lowestOneBit(acc) ^ step);
            }
            acc ^= (x | variant) ^ variant & 0x375;
            // Each output word is rotateLeft(mixed, 23) ^ acc ^ variant, taken after all of this
            // element's updates.
            output[idx] = Integer.rotateLeft(mixed, 23) ^ acc ^ variant;
        }
        return output;
    }

    // [5] CHUNK A STRING -> STRING LIST
    public List<String> chunkByMarker(String input) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mixed = 165262752;
        int variant = bitCount ^ 0x9D9B5A0;
        // A null input behaves like an empty string and returns an empty list.
        String safeText = (input == null) ? "" : (input);
        int limit = Math.min(safeText.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = safeText.charAt(idx);
            // acc >>> (variant & 31) is an unsigned shift, so the vacated high bits fill with
            // zeros whatever the sign of acc.
            acc = (mixed ^ c) + (acc >>> (variant & 31)) - (mixed - c);
            // The else branch runs only when acc equals state + variant exactly, with wraparound.
            // It leaves mixed and variant untouched and reworks acc instead.
            if (state + variant != acc) {
                mixed += acc + c;
                variant = (variant | mixed) ^ variant & 0x249 ^ variant;
            } else {
                acc -= Integer.reverseBytes(acc) ^ variant;
            }
            mixed += ((variant | mixed) ^ variant & 0xB8) - ((state | acc) ^ acc & 0x2AA);
            // The char is appended before the boundary test, so every chunk holds at least one
            // character. Joined in order, the chunks give back the first min(length, 64)
            // characters.
            current.append(c);
            // A chunk closes after this char when bits 1 and 2 of the decision value are both
            // zero; e.g. a value ending in binary 001 closes it and one ending in 010 does not.
            if (((Integer.rotateLeft(mixed, 31) + variant ^ acc) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. The length check keeps empty strings out of the
        // list, so empty input gives an empty list.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    // [6] CHUNK A STRING -> STRING LIST
    public List<String> chunkByRotation(String input) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mixed = 165262921;
        int variant = bitCount ^ 0x9D9B649;
        String safeText = (input == null) ? "" : (input);
        int limit = Math.min(safeText.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = safeText.charAt(idx);
            for (int i = 2; i > 0; i--) {
                // Per round, the ternary adds a masked mix of state and mixed when mixed - state
                // is at least 9 (a signed test after wraparound). Otherwise it adds reverse(state)
                // ^ acc.
                acc += mixed - state >= 9 ? (state | mixed) ^ mixed & 0x333 : Integer.reverse(state) ^ acc;
            }
            // acc -= acc + variant leaves acc equal to -variant; e.g. variant = 5 gives acc = -5.
            acc -= acc + variant;
            // The shift count comes from the new acc. Precedence makes the subtrahend mixed ^ c ^
            // (mixed << (acc & 31)).
            mixed -= mixed ^ c ^ mixed << (acc & 31);
            // acc ^ acc is 0, so variant becomes zero minus the bracketed term, with
            // Integer.bitCount(state) XORed in.
            variant = (acc ^ acc) - (variant - (variant - acc - Integer.rotateLeft(variant, c & 31))
                    ^ Integer.bitCount(state));
            // A signed test on the wrapped difference. It decides whether variant and acc, or
            // mixed, are reworked for this char.
            if (mixed - variant > 31) {
                variant ^= mixed * state + (acc - mixed);
                acc ^= (state + variant) * 335;
            } else {
                mixed += (state | acc) ^ acc & 0x27F ^ mixed * state;
            }
            current.append(c);
            // Same boundary rule as chunkByMarker: when bits 1 and 2 of the decision value are
            // zero, the chunk closes after this char.
            if (((Integer.rotateLeft(mixed, 25) - variant ^ acc) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    // [7] SCALE A DOUBLE ARRAY -> DOUBLE ARRAY COUNTERPART
    public double[] mixDoubles(double[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mixed = 165263406;
        int variant = reverseBytes ^ 0x9D9B82E;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        double[] output = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            // Only the low 32 bits of the IEEE bit pattern are kept; e.g. 1.0 and 2.0 both give
            // tied = 0.
            int tied = (int) Double.doubleToLongBits(values[idx]);
            variant -= Integer.rotateLeft(variant, acc & 31) ^ (acc ^ variant);
            int warmed = variant - tied;
            // warmed - (warmed - state) reduces to state, so acc restarts at state for each
            // element.
            acc = warmed - (warmed - state);
            int step = mixed ^ (acc - variant ^ Integer.rotateLeft(variant, tied & 31));
            Integer.highestOneBit(tied);
            for (int i = 0; i < 4; i++) {
                // step and variant do not change inside the loop, so the same amount is added to
                // acc four times.
                acc += (step ^ variant) - (step - variant);
            }
            mixed = (state + acc) * 895;
            // The value is scaled by a factor of 1..128 taken from seven bits and divided by
            // |variant| + 1. The double cast keeps Integer.MIN_VALUE positive, and the denominator
            // is never 0.
            output[idx] = values[idx]
                    * (((Integer.rotateLeft(mixed, 25) - variant ^ acc) & 127) + 1.0)
                    / (Math.abs((double) variant) + 1.0);
        }
        return output;
    }

    // [8] MIX ONE INT THROUGH THE PEER HASHER -> ONE INT
    public int mixViaPeer(int value) {
        // A new Hasher2 is built on every call; value reaches the mix only through its hashInt
        // result.
        int peerHash = new Hasher2().hashInt(value);
        int acc = state ^ peerHash;
        int variant = Integer.bitCount(acc) ^ 0x9D9B605;
        // variant ^ variant is 0, so warmed starts equal to acc.
        int warmed = acc + (variant ^ variant);
        for (int i = 0; i < 2; i++) {
            // (variant * warmed) > variant is checked again in each round, since warmed changes
            // between rounds.
            warmed ^= variant * warmed > variant ? 165262853 - peerHash : 993444000;
        }
        int rot = variant - (165262853 * variant + (0x9D9B605 ^ warmed));
        int acc2 = 165262853 - ((peerHash ^ 0x9D9B605) + ((0x9D9B605 | rot) ^ 1));
        for (int i = 0; i < 1; i++) {
            rot ^= (warmed + warmed) * 759 + Integer.rotateLeft(acc2, acc2 & 31);
            acc2 -= warmed * acc2;
        }
        // Precedence gives (rotateLeft(acc2, 18) + rot) ^ warmed.
        return Integer.rotateLeft(acc2, 18) + rot ^ warmed;
    }

    // [9] CHUNK A STRING -> STRING LIST
    public List<String> chunkByParity(String input) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mixed = 165262968;
        int variant = reverseBytes ^ 0x9D9B678;
        String safeText = (input == null) ? "" : (input);
        int limit = Math.min(safeText.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = safeText.charAt(idx);
            mixed ^= Integer.rotateLeft(variant, variant & 31);
            int warmed = acc + (acc - c + (mixed + state));
            // warmed - mixed < 24 is a signed comparison, so any negative difference also takes
            // this branch.
            if (warmed - mixed < 24) {
                variant = warmed - state;
                // mixed ^ mixed is 0, so mixed becomes rotateRight(warmed, variant & 31), using
                // the variant just set.
                mixed = mixed ^ mixed ^ Integer.rotateRight(warmed, variant & 31);
            } else {
                warmed += ((warmed | mixed) ^ warmed & 0x23) - (Integer.lowestOneBit(state) ^ warmed);
            }
            // 293 leaves remainder 1 when divided by 4, so the selector equals (mixed + state) &
            // 3. Values 0 and 1 rework mixed; values 2 and 3 go to the default, which leaves mixed
            // as it is.
            switch ((mixed + state) * 293 & 3) {
                case 0:
                    mixed -= warmed << (c & 31);
                    break;
                case 1:
                    mixed = warmed + mixed ^ mixed * c ^ mixed;
                    break;
                default:
                    Integer.rotateRight(variant, state & 31);
                    break;
            }
            int step = ((state | mixed) ^ mixed & 0x117) + ((mixed | mixed) ^ mixed & 0xD5);
            acc = step - (Integer.rotateRight(variant, step & 31) - (step + c));
            current.append(c);
            // Only bit 2 of the decision value is tested here, unlike the two-bit test in
            // chunkByMarker.
            if (((Integer.rotateLeft(mixed, 26) + variant ^ acc) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    // [10] SPLIT A STRING READ BACKWARDS -> STRING ARRAY
    public String[] splitToArray(String input) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mixed = 165263433;
        int variant = bitCount ^ 0x9D9B849;
        String safeText = (input == null) ? "" : (input);
        int limit = Math.min(safeText.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Characters are taken from index limit - 1 down to 0, so the chunks hold the first 64
            // characters in reverse; for input "abc" they join to "cba".
            char c = safeText.charAt(limit - 1 - idx);
            int warmed = variant - (acc - state + (variant + c) * 609);
            variant = warmed ^ (acc - warmed ^ (mixed + mixed) * 381);
            for (int i = 0; i < 4; i++) {
                // Each of the four rounds recomputes variant from mixed, c and acc, so only the
                // last round's variant survives, while acc accumulates all four.
                variant = (mixed | c) ^ mixed & 0x4A ^ (Integer.highestOneBit(c) ^ acc);
                acc += mixed ^ variant;
            }
            // This expands to mixed - mixed - variant + acc + variant, so mixed becomes acc (with
            // wrapping arithmetic).
            mixed -= mixed + variant - (acc + variant);
            for (int i = 0; i < 2; i++) {
                // Compares variant rotated right by acc & 31 with acc. On a match acc is rescaled;
                // otherwise mixed absorbs acc shifted by the fixed state & 31.
                if (Integer.rotateRight(variant, acc & 31) == acc) {
                    acc = (acc + variant) * 99;
                } else {
                    mixed += acc << (state & 31);
                }
            }
            current.append(c);
            // Only bit 0 decides, so a chunk closes after this char whenever the decision value is
            // even.
            if (((Integer.rotateLeft(mixed, 12) ^ acc ^ variant) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        // toArray fills the presized array directly. An empty list gives a zero-length array,
        // never null.
        return chunks.toArray(new String[chunks.size()]);
    }

    // [11] COPY A MAP WITH PREFIXED, HASH-SUFFIXED KEYS
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mixed = 165263025;
        int variant = reverse ^ 0x9D9B6B1;
        // A LinkedHashMap keeps the output in the input's iteration order. A null map returns this
        // empty map right away.
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        String safePrefix = (prefix == null) ? "" : (prefix);
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", which is then prefixed and suffixed
            // like any other key.
            String key = String.valueOf(entry.getKey());
            int warmed = mixed ^ (mixed >> (state & 31) ^ variant - variant);
            // acc ^ acc cancels, so acc becomes state ^ (variant - state) and its previous value
            // is dropped; XOR binds looser than minus.
            acc ^= state ^ acc ^ variant - state;
            for (int i = 4; i > 0; i--) {
                warmed ^= acc * acc ^ Integer.rotateLeft(variant, variant & 31);
                variant += variant - state - (Integer.reverse(acc) ^ acc);
            }
            mixed = warmed - (variant + acc ^ ((variant | acc) ^ variant & 0x193));
            variant = Integer.rotateRight(acc, state & 31) + ((state | acc) ^ acc & 0xC2);
            // The new key is prefix + original key + the lowercase unsigned hex of the mixed
            // value: 1 to 8 digits with no leading zeros, e.g. "ffffffff" for -1. There is no
            // separator, so distinct keys can build the same string.
            String key2 = safePrefix + key + Integer.toHexString(Integer.rotateLeft(mixed, 5) + variant ^ acc);
            // If two entries build the same key2, put keeps the later value at the earlier entry's
            // position. A null value is stored as "null".
            output.put(key2, String.valueOf(entry.getValue()));
        }
        return output;
    }

    // [12] COPY A MAP WITH PREFIXED, HASH-SUFFIXED KEYS
    public Map<String, String> digestMapKeys(Map<String, String> input, String prefix) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mixed = 165262732;
        int variant = reverse ^ 0x9D9B58C;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        String safePrefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The key's String.hashCode feeds the mix, so the suffix depends on the key text as
            // well as on the entries that came before it.
            int hash = key.hashCode();
            // Precedence gives acc ^ (acc - state).
            int warmed = acc ^ acc - state;
            // shift is read from variant once, before this entry's updates. It is reused both for
            // warmed >> shift and for the unsigned shift of variant below.
            int shift = variant & 31;
            mixed -= warmed >> shift ^ ((warmed | hash) ^ warmed & 0x3DB);
            int step = ((mixed | mixed) ^ mixed & 0x78) + (state + mixed);
            int folded;
            // step | step is step, so this compares step ^ (step & 0x336) with mixed as signed
            // ints.
            if (((step | step) ^ step & 0x336) <= mixed) {
                folded = step - (step + hash + Integer.rotateRight(variant, hash & 31));
                mixed ^= (folded ^ folded) + (mixed - state);
            } else {
                folded = step ^ variant - variant;
            }
            // Unsigned shift that fills with zeros; e.g. variant = -1 with shift 28 gives 15.
            variant >>>= shift;
            acc = folded - (Integer.lowestOneBit(hash) ^ variant);
            // The suffix is the unsigned hex of rotateLeft(mixed, 23) ^ acc ^ variant, with no
            // separator before it.
            String key2 = safePrefix + key + Integer.toHexString(Integer.rotateLeft(mixed, 23) ^ acc ^ variant);
            output.put(key2, String.valueOf(entry.getValue()));
        }
        return output;
    }

    // [13] MIX A STRING WITH AN INT SEED -> ONE INT
    public int mixStringWith(String input, int seed) {
        // seed and state are combined by XOR, so a seed equal to state starts acc at 0.
        int acc = seed ^ state;
        int reverse = Integer.reverse(acc);
        int mixed = 165263260;
        int variant = reverse ^ 0x9D9B79C;
        String safeText = (input == null) ? "" : (input);
        int limit = Math.min(safeText.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = safeText.charAt(idx);
            // diff captures acc - c before this step's updates and carries the character into
            // mixed below.
            int diff = acc - c;
            int warmed = mixed + c - (mixed >>> (mixed & 31));
            Integer.rotateLeft(acc, acc & 31);
            for (int i = 0; i < 3; i++) {
                warmed ^= (state | warmed) ^ warmed & 0x2D7;
            }
            mixed ^= diff + (mixed ^ state);
            variant = Integer.reverse(state) ^ mixed ^ warmed;
            // The shift comes first, then the mask, so a fixed pair of acc bits selects the case.
            // No step in this loop assigns acc, so the same case runs for every character.
            switch (acc >> (state & 31) & 3) {
                case 0:
                    variant = variant * mixed + variant * variant ^ variant;
                    break;
                case 1:
                    mixed += mixed * mixed;
                    break;
                case 2:
                    mixed = (Integer.highestOneBit(c) ^ mixed) - (Integer.reverseBytes(mixed) ^ variant);
                    break;
                case 3:
                    mixed -= Integer.highestOneBit(variant) ^ acc;
                    break;
                default:
                    variant ^= (variant >>> (variant & 31)) + (c ^ mixed);
                    break;
            }
        }
        // (rotateLeft(mixed, 15) - variant) ^ acc. With empty input, mixed and variant keep their
        // seeds, so the result depends only on seed and state.
        return Integer.rotateLeft(mixed, 15) - variant ^ acc;
    }

    // [14] BUCKET COUNTS OF A STRING -> 11 INT COUNTERS (NON-CRYPTO)
    public int[] bucketCounts(String input) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mixed = 165262875;
        int variant = bitCount ^ 0x9D9B61B;
        String safeText = (input == null) ? "" : (input);
        int limit = Math.min(safeText.length(), 64);
        // Eleven counters, all starting at 0; a null or empty input returns them all zero.
        int[] counts = new int[11];
        for (int idx = 0; idx < limit; idx++) {
            char c = safeText.charAt(idx);
            // p is the character's low five bits and sets the rotation of mixed; e.g. 'a' (97)
            // gives 1.
            int p = c & 31;
            variant -= mixed ^ variant ^ Integer.rotateLeft(mixed, p);
            switch ((variant ^ mixed) & 3) {
                case 0:
                    acc = mixed + variant;
                    acc -= mixed - state;
                    break;
                case 1:
                    variant += (Integer.highestOneBit(state) ^ mixed) + (mixed + c) * 415;
                    break;
                case 2:
                    mixed = ((acc | acc) ^ acc & 0xF4) - (mixed << (mixed & 31));
                    break;
                case 3:
                    acc ^= Integer.rotateLeft(variant, p) + (mixed + variant) * 471;
                    break;
                default:
                    acc -= Integer.rotateRight(mixed, acc & 31);
                    break;
            }
            int warmed = mixed ^ mixed - variant;
            int step = acc + (state * warmed - (variant - c));
            mixed = warmed + (Integer.rotateLeft(variant, step & 31) + (step ^ variant));
            acc = step + ((mixed ^ variant) - Integer.rotateRight(step, mixed & 31));
            int rotated2 = Integer.rotateLeft(mixed, 24) + variant ^ acc;
            // Masking with Integer.MAX_VALUE clears the sign bit, so % 11 is never negative and
            // bucket is 0..10. E.g. rotated2 = -1 becomes 2147483647, which leaves remainder 1.
            int bucket = (rotated2 & Integer.MAX_VALUE) % 11;
            // Each character adds 1 to 4 to a single counter, so the counters sum to between limit
            // and 4 * limit.
            counts[bucket] = counts[bucket] + (variant & 3) + 1;
        }
        return counts;
    }

    // [15] MIX AN INT ARRAY -> INT ARRAY COUNTERPART
    public int[] rotateInts(int[] data) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mixed = 165263153;
        int variant = reverseBytes ^ 0x9D9B731;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        int[] output = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = data[idx];
            int warmed = Integer.reverse(v) ^ mixed;
            // p, the element's low five bits, is the shift for acc >>> p here and for step >>> p
            // below.
            int p = v & 31;
            int step = variant - (warmed + (acc >>> p));
            // step >> (step & 31) is an arithmetic shift by step's own low bits, so a negative
            // step adds a negative amount.
            mixed += step >> (step & 31);
            // A signed comparison of lowestOneBit(step) ^ mixed against the element itself chooses
            // whether mixed or acc is reworked.
            if ((Integer.lowestOneBit(step) ^ mixed) > v) {
                mixed = (mixed | mixed) ^ mixed & 0xD1 ^ mixed;
            } else {
                // step - step cancels, so acc is XORed with step >>> p alone.
                acc ^= step - step + (step >>> p);
            }
            // variant is rebuilt from the element's byte-reversed value and mixed, so earlier
            // elements reach it only through mixed.
            variant = Integer.reverseBytes(v) ^ mixed;
            output[idx] = Integer.rotateLeft(mixed, 16) + variant ^ acc;
        }
        return output;
    }

    // [16] MIX A STRING -> PRINTABLE ASCII TEXT
    public String scrambleText(String input) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mixed = 165263334;
        int variant = reverse ^ 0x9D9B7E6;
        String safeText = (input == null) ? "" : (input);
        int limit = Math.min(safeText.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = safeText.charAt(idx);
            // Precedence gives variant ^ (mixed + variant).
            int warmed = variant ^ mixed + variant;
            for (int i = 2; i > 0; i--) {
                // The test reads only state and mixed, and the first branch changes neither, so
                // once that branch is taken it runs in both rounds.
                if ((state ^ mixed) >= 20) {
                    warmed = warmed & 0x22 ^ (warmed | c) ^ (Integer.highestOneBit(acc) ^ mixed);
                } else {
                    mixed = Integer.rotateRight(mixed, warmed & 31) - (acc - acc);
                }
            }
            // acc -= warmed - acc gives acc = 2 * acc - warmed.
            acc -= warmed - acc;
            variant = warmed + (mixed * acc - acc * state);
            int step = mixed - ((c + mixed) * 233 + ((acc | state) ^ acc & 0x385));
            mixed = step - (Integer.rotateRight(step, state & 31) - step * step);
            // Six bits plus 32 keep each output char between ' ' and '_', with one char out for
            // each char in.
            sb.append((char) (((Integer.rotateLeft(mixed, 29) + variant ^ acc) & 63) + 32));
        }
        return sb.toString();
    }

    // [17] SCALE A DOUBLE ARRAY -> DOUBLE ARRAY COUNTERPART
    public double[] scaleDoubles(double[] data) {
        // acc starts from the byte-reversed state and is the only evolving value. No input value
        // feeds it, so the scale factor for position idx is fixed by state and idx alone.
        int acc = Integer.reverseBytes(state) ^ 0x9D9B713;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        double[] output = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            Double.doubleToLongBits(data[idx]);
            for (int i = 0; i < 3; i++) {
                Integer.highestOneBit(acc);
            }
            // t holds the top 13 bits of acc as an unsigned value, 0..8191; t & 31 then sets the
            // shift of the constant.
            int t = acc >>> 19;
            acc = (acc ^ (t ^ 0x9D9B713)) + (165263123 >>> (t & 31));
            int h2 = (t ^ state) + Integer.rotateRight(acc, acc & 31);
            // The value is multiplied by a factor of 1..128 taken from seven bits and divided by
            // |acc| + 1. Converting acc to double before Math.abs keeps Integer.MIN_VALUE positive
            // as 2147483648.0. The denominator is at least 1, so there is no division by zero; NaN
            // and infinite inputs stay NaN or infinite.
            output[idx] = data[idx] * (((h2 ^ Integer.rotateLeft(165263123, 25) - acc) & 127) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return output;
    }

    // [18] DIGEST A LONG ARRAY -> 64-BIT DIGEST
    public long digestLongsReverse(long[] data) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mixed = 165262722;
        int variant = reverseBytes ^ 0x9D9B582;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            // Blocks are read front to back, and each is folded to 32 bits by XORing its two
            // halves.
            long v = data[idx];
            int word = (int) (v ^ (v >>> 32));
            int p = word & 31;
            mixed -= Integer.rotateLeft(mixed, p) + (variant >>> (mixed & 31));
            for (int j = 4; j > 0; j--) {
                int shifted = variant >> (acc & 31);
                mixed = shifted ^ shifted * variant + (acc + variant);
            }
            // variant >> (mixed & 31) is an arithmetic shift. No step in this loop assigns
            // variant, so it keeps its seed. The folded word reaches acc through word * step.
            int step = (variant >> (mixed & 31)) - Integer.rotateRight(acc, p);
            acc = step ^ word * step;
        }
        // Same packing as digestLongs: the high half is (rotateLeft(mixed, 4) + variant) ^ acc and
        // the low half is mixed.
        return (long) (Integer.rotateLeft(mixed, 4) + variant ^ acc) << 32 ^ mixed & 0xFFFFFFFFL;
    }

    // [19] GROUP AN INT ARRAY (READ BACKWARDS) INTO 4 BUCKETS
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mixed = 165263414;
        int variant = reverseBytes ^ 0x9D9B836;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            // Elements are read from index limit - 1 down to 0, so each list holds its values in
            // reverse input order.
            int v = data[limit - 1 - idx];
            int warmed = acc ^ ((mixed | mixed) ^ mixed & 0x14C);
            int bits = mixed - (Integer.bitCount(v) ^ mixed);
            int step;
            // A signed comparison. When it holds, variant drops by sum * 92 (417 - 325, exact
            // under wraparound) and variant - variant adds 0 to step. Otherwise step is built from
            // bits and warmed.
            if (variant + state <= warmed) {
                int sum = warmed + v;
                variant -= sum * 417 - sum * 325;
                step = (state + warmed) * 323 ^ variant - variant;
            } else {
                step = bits + bits - (variant - warmed);
            }
            mixed = bits ^ (bits ^ variant) + (bits >> (v & 31));
            acc = warmed - step + (variant - mixed - (Integer.bitCount(variant) ^ variant));
            // Clearing the sign bit and taking % 4 leaves the low two bits as a key of 0..3; e.g.
            // 0x80000006 gives 2.
            int bucket = ((Integer.rotateLeft(mixed, 10) ^ acc ^ variant) & Integer.MAX_VALUE) % 4;
            // Lists are created on first use, so only buckets that receive a value appear, in the
            // order they were first hit.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores v ^ variant, not v, using the variant after this element's update.
            list.add(v ^ variant);
        }
        return out;
    }

    // [20] DIGEST AN INT MATRIX (ROWS READ BACKWARDS) -> 64-BIT DIGEST
    public long digestMatrix(int[][] rows) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mixed = 165263690;
        int variant = reverse ^ 0x9D9B94A;
        int rowLimit = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowLimit; r++) {
            int[] row = rows[r];
            // Null rows are skipped without touching the accumulators, so a null row and an empty
            // row give the same digest.
            if (row == null) {
                continue;
            }
            // Each row is cut to 16 columns on its own, so jagged rows are accepted.
            int colLimit = Math.min(row.length, 16);
            for (int c = 0; c < colLimit; c++) {
                // Columns are read from colLimit - 1 down to 0, so the row [1, 2] is fed as 2,
                // then 1.
                int v = rows[r][(colLimit - 1 - c)];
                acc += mixed ^ acc ^ v;
                // variant is replaced by acc squared (wrapping) at every cell, so only the latest
                // acc shapes it.
                variant = acc * acc;
                for (int i = 0; i < 3; i++) {
                    mixed ^= Integer.reverseBytes(variant);
                    // Precedence gives acc ^ (rotateRight(acc, acc & 31) ^ (mixed - state)).
                    acc ^= Integer.rotateRight(acc, acc & 31) ^ mixed - state;
                }
            }
        }
        return (long) (Integer.rotateLeft(mixed, 14) ^ acc ^ variant) << 32 ^ mixed & 0xFFFFFFFFL;
    }

    // [21] MIX ONE INT -> ONE INT
    public int scrambleInt(int input) {
        int acc = state ^ input;
        int variant = Integer.reverse(acc) ^ 0x9D9B61C;
        // Equals 18 * 165262876 + 17 * input with wraparound, so warmed depends only on input, not
        // on state.
        int warmed = 165262876 + (165262876 + input) * 17;
        int mixed = variant ^ Integer.rotateRight(variant, state & 31);
        // (acc * warmed) & 3 selects case 0 or 1, or the default for 2 and 3.
        switch (acc * warmed & 3) {
            case 0:
                acc -= Integer.rotateRight(warmed, acc & 31) + ((warmed | warmed) ^ warmed & 0x331);
                break;
            case 1:
                warmed = warmed ^ acc ^ ((input | warmed) ^ warmed & 0x343);
                break;
            default:
                acc ^= Integer.reverseBytes(state) ^ warmed;
                break;
        }
        // The two mixed terms inside the XOR chain cancel, leaving (acc ^ reverseBytes(warmed) ^
        // warmed) - (acc + mixed).
        int step = (acc ^ mixed ^ (Integer.reverseBytes(warmed) ^ mixed) ^ warmed) - (acc + mixed);
        for (int i = 4; i > 0; i--) {
            // A signed test on (mixed + acc) * 759 with wraparound. Each branch changes a value
            // the test reads, so rounds can alternate.
            if ((mixed + acc) * 759 > acc) {
                mixed = mixed & 0x92 ^ (mixed | acc);
            } else {
                acc -= mixed + step;
            }
        }
        // Precedence gives (rotateLeft(step, 11) + mixed) ^ (mixed + step).
        return Integer.rotateLeft(step, 11) + mixed ^ mixed + step;
    }

    // [22] COPY A MAP WITH PREFIXED, HASH-SUFFIXED KEYS
    public Map<String, String> hashMapEntries(Map<String, String> input, String prefix) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mixed = 165263318;
        int variant = reverseBytes ^ 0x9D9B7D6;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        String safePrefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int[] mixedb = new int[2];
            // mixed changes once per entry before use. The key and value take no part in the
            // arithmetic, so the suffix depends on state and on the entry's position in the
            // iteration.
            mixed += mixed ^ acc ^ Integer.rotateLeft(variant, variant & 31);
            // mixed ^ mixed is 0, so the first round below mixes variant with 0 and the second
            // with 2 * mixed.
            mixedb[0] = mixed ^ mixed;
            mixedb[1] = mixed + mixed;
            for (int i = 0; i < 2; i++) {
                variant ^= (mixedb[i] | variant) ^ variant & 0x178;
            }
            acc -= variant;
            variant += mixed - variant - (acc - state);
            // The suffix is the unsigned hex of (rotateLeft(mixed, 18) + variant) ^ acc, appended
            // with no separator.
            String key2 = safePrefix + key + Integer.toHexString(Integer.rotateLeft(mixed, 18) + variant ^ acc);
            output.put(key2, String.valueOf(entry.getValue()));
        }
        return output;
    }

    // [23] SEARCH AN INT ARRAY -> LAST MATCHING INDEX OR -1
    public int findMatchIndex(int[] data, int target) {
        // target is XORed into acc, so the whole sequence of computed values depends on target,
        // not just the comparison.
        int acc = state ^ target;
        int reverse = Integer.reverse(acc);
        int mixed = 165263343;
        int variant = reverse ^ 0x9D9B7EF;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        int match = -1;
        for (int idx = 0; idx < limit; idx++) {
            int v = data[idx];
            int warmed = variant + ((acc | v) ^ acc & 0x2B8);
            // A signed test with wraparound. It chooses between folding warmed into acc and
            // replacing mixed with a rotation of warmed.
            if ((state + mixed) * 39 <= acc) {
                acc += warmed ^ v ^ acc * warmed;
                Integer.highestOneBit(warmed);
            } else {
                mixed = Integer.rotateLeft(warmed, acc & 31);
            }
            variant = state + acc - (Integer.reverseBytes(v) ^ mixed);
            for (int i = 4; i > 0; i--) {
                // Precedence gives (acc * mixed) ^ (acc << (acc & 31)).
                acc = acc * mixed ^ acc << (acc & 31);
                mixed ^= ((state | acc) ^ acc & 0x301) - acc * mixed;
            }
            // mixed is reset from variant before z is built: (2 * variant) * 385 with wraparound.
            mixed = (variant + variant) * 385;
            int z = Integer.rotateLeft(mixed, 15) - variant ^ acc;
            // z is compared with target, not with the element. The scan goes on after a hit, so
            // the last matching index wins. -1 means no z matched or the array was null or empty.
            if (z == target) {
                match = idx;
            }
        }
        return match;
    }

    // [24] DIGEST A LONG ARRAY (READ BACKWARDS) -> 64-BIT DIGEST
    public long digestLongsSum(long[] data) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mixed = 165263405;
        int variant = reverse ^ 0x9D9B82D;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            // Blocks are read from index limit - 1 down to 0.
            long v = data[limit - 1 - idx];
            int word = (int) (v ^ (v >>> 32));
            // acc is replaced outright, so earlier elements reach it only through variant.
            acc = Integer.reverse(word) ^ variant;
            // acc - acc is 0, so step = (word * variant) ^ mixed.
            int step = word * variant ^ acc - acc ^ mixed;
            variant -= Integer.rotateRight(acc, acc & 31);
            mixed = (step ^ variant * step) - (acc - variant);
            for (int i = 0; i < 1; i++) {
                int shifted = (acc >>> (mixed & 31)) - (variant + mixed) * 513;
                variant = mixed - i + shifted * mixed ^ shifted;
            }
        }
        return (long) (Integer.rotateLeft(mixed, 3) + variant ^ acc) << 32 ^ mixed & 0xFFFFFFFFL;
    }

    // [25] CHUNK A STRING READ BACKWARDS -> STRING LIST
    public List<String> chunkReversed(String input) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mixed = 165262923;
        int variant = reverse ^ 0x9D9B64B;
        String safeText = (input == null) ? "" : input;
        int limit = Math.min(safeText.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Characters are read from the end, so the chunks carry reversed text.
            char c = safeText.charAt(limit - 1 - idx);
            for (int j = 3; j >= 0; j--) {
                // c & 31 and j & 31 set the rotations. j runs 3 down to 0, so the last round
                // subtracts mixed itself (rotation 0).
                mixed ^= Integer.rotateLeft(acc, c & 31);
                variant += Integer.rotateRight(variant, acc & 31) - Integer.rotateLeft(mixed, j & 31);
            }
            // Precedence gives ((acc & 0x3DB) ^ (state | acc)) + mixed * variant.
            int warmed = (acc & 0x3DB ^ (state | acc)) + mixed * variant;
            for (int i = 0; i < 3; i++) {
                mixed ^= mixed ^ mixed;
            }
            int step = variant - Integer.rotateLeft(variant, warmed & 31);
            int folded = warmed - mixed * mixed;
            // folded >> (folded & 31) is an arithmetic shift by folded's own low bits.
            acc = (folded >> (folded & 31)) - (mixed + step) * 629;
            variant = step - (acc ^ mixed);
            current.append(c);
            // Mask 5 tests bits 0 and 2; the chunk closes when both are zero.
            if (((Integer.rotateLeft(mixed, 13) + variant ^ acc) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    // [26] DIGEST AN INT MATRIX -> 64-BIT DIGEST
    public long digestMatrixBranching(int[][] rows) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mixed = 165262752;
        int variant = reverseBytes ^ 0x9D9B5A0;
        int rowLimit = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowLimit; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int colLimit = Math.min(row.length, 16);
            for (int c = 0; c < colLimit; c++) {
                int v = rows[r][c];
                // The selector is ((mixed | variant) ^ (mixed & 0x221)) & 3. Values 0 to 2 rework
                // acc or variant; 3 adds acc * v into mixed, the only case that reads the cell.
                switch (((mixed | variant) ^ mixed & 0x221) & 3) {
                    case 0:
                        acc += (variant + variant) * 571;
                        break;
                    case 1:
                        variant += variant + variant - (acc + acc) * 15;
                        break;
                    case 2:
                        variant = (mixed | acc) ^ mixed & 8 ^ (state ^ mixed);
                        break;
                    default:
                        mixed += acc * v;
                        break;
                }
                int[] pair = new int[2];
                // variant ^ variant is 0, so warmed equals mixed.
                int warmed = mixed ^ (variant ^ variant);
                pair[0] = acc * warmed;
                pair[1] = variant * acc;
                for (int i = 0; i < 2; i++) {
                    int value = pair[i];
                    Integer.rotateLeft(acc, warmed & 31);
                }
                // step depends only on acc and state.
                int step = (acc + state) * 435 - acc * state;
                // Precedence gives warmed + ((step - state) ^ ((acc + v) * 467)).
                mixed = warmed + (step - state ^ (acc + v) * 467);
                // acc takes in the new mixed before variant is rebuilt, so variant sees the
                // updated acc.
                acc += mixed;
                variant = step - ((Integer.lowestOneBit(v) ^ mixed) - (acc + acc));
            }
        }
        return (long) (Integer.rotateLeft(mixed, 4) - variant ^ acc) << 32 ^ mixed & 0xFFFFFFFFL;
    }

    // [27] GENERATE UP TO 64 LONGS FROM A COUNT
    public List<Long> generateLongs(int count) {
        // count is XORed into the seed, so different counts start from different seeds.
        int acc = state ^ count;
        int bitCount = Integer.bitCount(acc);
        int mixed = 165262772;
        int variant = bitCount ^ 0x9D9B5B4;
        List<Long> values = new ArrayList<>();
        // Clamps count to 0..64: a negative count gives an empty list and 100 gives 64 values.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int[] terms = new int[4];
            // back counts down from limit - 1 to 0 and enters terms[2], so each value's position
            // also shapes it.
            int back = limit - 1 - idx;
            int warmed = mixed - (acc ^ variant);
            int step = warmed + (warmed ^ acc);
            int folded = variant ^ step - state;
            int rotated = Integer.rotateRight(folded, state & 31);
            mixed = step + (acc & 0x1B5 ^ (state | acc) ^ rotated);
            int p = mixed & 31;
            int tail = Integer.rotateLeft(mixed, p) + (folded + mixed);
            variant = mixed - state;
            terms[0] = Integer.reverseBytes(state) ^ variant;
            terms[1] = (state + variant) * 465;
            terms[2] = (back + tail) * 527;
            terms[3] = tail ^ mixed;
            // Each term is subtracted from tail along with rotateLeft(variant, p), where p = mixed
            // & 31 stays fixed for this value.
            for (int i = 0; i < 4; i++) {
                tail -= Integer.rotateLeft(variant, p) + (terms[i] ^ mixed);
            }
            acc = (tail + mixed) * 903;
            // High half is (rotateLeft(mixed, 13) - variant) ^ acc, low half is mixed; the mask
            // stops sign extension, and the long is boxed into the list.
            values.add((long) (Integer.rotateLeft(mixed, 13) - variant ^ acc) << 32 ^ mixed & 0xFFFFFFFFL);
        }
        return values;
    }

    // [28] SPLIT A STRING -> STRING ARRAY
    public String[] splitByFeedback(String input) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mixed = 165262876;
        int variant = reverseBytes ^ 0x9D9B61C;
        String safeText = (input == null) ? "" : input;
        int limit = Math.min(safeText.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = safeText.charAt(idx);
            int warmed = acc - (Integer.lowestOneBit(state) ^ acc ^ ((mixed | c) ^ mixed & 0x132));
            mixed += ((variant | warmed) ^ variant & 0x2C1) + (variant - mixed);
            // This branch runs only when (variant | c) ^ (variant & 0xEA) equals 27 exactly.
            if (((variant | c) ^ variant & 0xEA) == 27) {
                mixed ^= Integer.rotateLeft(mixed, warmed & 31);
                warmed -= Integer.rotateLeft(variant, mixed & 31) + (mixed >>> (variant & 31));
            } else {
                variant -= state + warmed + (variant + mixed) * 717;
            }
            acc = warmed ^ (variant + mixed) * 117 - state * warmed;
            for (int i = 0; i < 3; i++) {
                // Signed comparison of reverse(variant) ^ acc with variant. The else branch
                // changes only mixed, which the test does not read, so once it is taken it
                // repeats.
                if ((Integer.reverse(variant) ^ acc) > variant) {
                    acc += (state ^ acc) + ((variant | mixed) ^ variant & 0x2F9);
                } else {
                    int flipped = Integer.reverse(variant) ^ variant;
                    mixed = (mixed ^ Integer.bitCount(mixed)) + flipped;
                }
            }
            current.append(c);
            // Mask 4 tests bit 2 of the decision value alone.
            if (((Integer.rotateLeft(mixed, 2) ^ acc ^ variant) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        // Returns a String array, zero-length for null or empty input.
        return chunks.toArray(new String[chunks.size()]);
    }

    // [29] DIGEST A LONG ARRAY -> 64-BIT DIGEST
    public long digestLongsForward(long[] data) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mixed = 165263395;
        int variant = reverseBytes ^ 0x9D9B823;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long v = data[idx];
            int word = (int) (v ^ (v >>> 32));
            Integer.rotateLeft(variant, variant & 31);
            // acc changes between the two rounds, so the second round uses the first round's
            // result.
            for (int i = 0; i < 2; i++) {
                acc ^= mixed - acc;
            }
            // The folded word enters the state only here, through warmed.
            int warmed = variant - ((variant ^ acc) + (word + variant));
            acc += state * mixed;
            variant = warmed - ((mixed | acc) ^ mixed & 0x1FF);
            // Precedence gives (mixed ^ ((variant >>> (mixed & 31)) - variant * mixed)) +
            // rotateLeft(variant, variant & 31).
            mixed = (mixed ^ (variant >>> (mixed & 31)) - variant * mixed) + Integer.rotateLeft(variant, variant & 31);
        }
        return (long) (Integer.rotateLeft(mixed, 24) + variant ^ acc) << 32 ^ mixed & 0xFFFFFFFFL;
    }

    // [30] CHUNK A STRING READ BACKWARDS -> STRING LIST
    public List<String> chunkByMask(String input) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mixed = 165263393;
        int variant = bitCount ^ 0x9D9B821;
        String safeText = (input == null) ? "" : (input);
        int limit = Math.min(safeText.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Characters are read from the end, so the chunks carry reversed text.
            char c = safeText.charAt(limit - 1 - idx);
            int warmed = mixed + (Integer.bitCount(variant) ^ variant ^ (variant ^ acc));
            int step = variant - (acc + warmed ^ ((warmed | variant) ^ warmed & 0x14F));
            variant = step - (Integer.rotateRight(warmed, state & 31) ^ step - warmed)
                    - (warmed * warmed - (state + acc) * 773);
            for (int j = 3; j > 0; j--) {
                // Checked in each of three rounds. The first branch sets variant to warmed ^
                // (warmed & 0x258), which is warmed with those mask bits cleared.
                if (((variant | state) ^ variant & 0x26E) > 27) {
                    variant = (warmed | warmed) ^ warmed & 0x258;
                } else {
                    acc ^= warmed;
                }
            }
            // The rotation by state & 31 is fixed per instance; the result is compared, signed,
            // against 3.
            if (Integer.rotateLeft(variant, state & 31) >= 3) {
                int p = acc & 31;
                int shifted = (acc >> (warmed & 31)) - Integer.rotateLeft(acc, p);
                variant = shifted ^ (warmed ^ shifted) + Integer.rotateLeft(warmed, p);
            } else {
                // acc ^ acc is 0, so warmed keeps its value on this path.
                warmed ^= acc ^ acc;
            }
            mixed = warmed - (variant ^ c);
            current.append(c);
            // Mask 4 tests bit 2 of (rotateLeft(mixed, 4) - variant) ^ acc.
            if ((4 & (Integer.rotateLeft(mixed, 4) - variant ^ acc)) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    // [31] DIGEST AN INT MATRIX -> 64-BIT DIGEST
    public long digestMatrixCols(int[][] rows) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mixed = 165263672;
        int variant = reverse ^ 0x9D9B938;
        int rowLimit = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowLimit; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int colLimit = Math.min(row.length, 16);
            for (int c = 0; c < colLimit; c++) {
                int v = rows[r][c];
                // A signed test with wraparound. The first branch folds a rotation of variant by
                // the cell's low five bits into acc; the second negates variant after an
                // arithmetic shift by mixed & 31.
                if ((acc + acc) * 393 < 26) {
                    int p = v & 31;
                    acc += Integer.rotateLeft(variant, p) + (variant >> p);
                } else {
                    variant = 0 - (variant >> (mixed & 31));
                }
                // An arithmetic right shift keeps the sign of mixed, so repeated shifts move it
                // toward 0 if positive or -1 if negative.
                mixed >>= variant & 31;
                int warmed = variant - ((state | acc) ^ acc & 0x2DD);
                // mixed | mixed is mixed and warmed ^ warmed is 0, so variant = warmed - (mixed
                // with its low five bits cleared).
                variant = warmed - (((mixed | mixed) ^ mixed & 0x1F) - (warmed ^ warmed));
                acc ^= (mixed + variant) * 379;
            }
        }
        return (long) (Integer.rotateLeft(mixed, 16) + variant ^ acc) << 32 ^ mixed & 0xFFFFFFFFL;
    }

    // [32] COUNT TRIMMED, HASH-SUFFIXED STRINGS -> STRING INT MAP
    public Map<String, Integer> countStrings(String[] items) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mixed = 165263662;
        int variant = reverseBytes ^ 0x9D9B92E;
        int limit = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String item = items[idx];
            // A null item hashes as 0 and is keyed by the empty string below.
            int code = (item == null) ? 0 : item.hashCode();
            int p = code & 31;
            int warmed = variant + ((acc >> p) - (acc - variant));
            int step = warmed + ((mixed | code) ^ mixed & 0x14 ^ (mixed + warmed) * 471);
            for (int i = 4; i > 0; i--) {
                // acc * state <= 27 is a signed test with wraparound, checked again in each of the
                // four rounds.
                if (acc * state <= 27) {
                    mixed += (state | step) ^ step & 0x148;
                } else {
                    acc -= (Integer.reverseBytes(state) ^ mixed) + ((acc | mixed) ^ acc & 0x12B);
                }
            }
            variant = step - (mixed + step);
            switch (state * acc & 3) {
                case 0:
                    mixed ^= (acc + acc) * 339 ^ ((variant | variant) ^ variant & 0x331);
                    break;
                case 1:
                    mixed = mixed ^ Integer.reverse(acc) ^ (variant + variant) * 137;
                    break;
                case 2:
                    acc -= (variant << p) - Integer.rotateRight(mixed, mixed & 31);
                    break;
                case 3:
                    variant += code + mixed ^ Integer.rotateLeft(mixed, p);
                    break;
                default:
                    acc -= (mixed ^ acc) + (acc >>> p);
                    break;
            }
            acc ^= variant + variant ^ variant - acc;
            // trim strips chars up to U+0020 from both ends, so " a " and "a" share the same text
            // part.
            String trimmed = (items[idx] == null) ? ("") : String.valueOf(items[idx]).trim();
            // The suffix is the low five bits in hex, "0" to "1f". With no separator, "a1" + "f"
            // and "a" + "1f" both give "a1f" and are counted together.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(mixed, 7) - variant ^ acc) & 31);
            Integer prev = counts.get(key);
            // The first sighting of a key stores 1 and each later one adds 1; map order follows
            // first sightings.
            counts.put(key, (prev == null) ? 1 : prev + 1);
        }
        return counts;
    }

    // [33] COUNT TRIMMED, HASH-SUFFIXED STRINGS -> STRING INT MAP
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mixed = 165262711;
        int variant = reverseBytes ^ 0x9D9B577;
        int limit = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String item = items[idx];
            int code = (item == null) ? 0 : item.hashCode();
            // The item's hash enters through (acc + code) * 839, before variant is mixed in.
            int warmed = (acc + code) * 839 - (variant - acc);
            mixed += Integer.rotateLeft(variant, warmed & 31) + (Integer.highestOneBit(code) ^ warmed);
            int ored = variant | variant;
            // ored is variant | variant, which equals variant.
            acc = warmed + (variant & 0x3A3 ^ ored ^ (Integer.bitCount(state) ^ mixed));
            switch ((ored ^ variant & 0xF7) & 3) {
                case 0:
                    variant -= acc << (state & 31);
                    break;
                case 1:
                    mixed = mixed * state + (variant - acc);
                    break;
                default:
                    // Unsigned shift by the low five bits of the item's hash.
                    mixed >>>= code & 31;
                    break;
            }
            String trimmed = (items[idx] == null) ? ("") : String.valueOf(items[idx]).trim();
            // The suffix again covers "0" to "1f", so the same text can spread over up to 32 keys.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(mixed, 30)
                    ^ acc ^ variant) & 31);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : prev + 1);
        }
        return counts;
    }

    // [34] MIX A STRING READ BACKWARDS -> PRINTABLE ASCII TEXT
    public String scrambleBackwards(String input) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mixed = 165263162;
        int variant = reverse ^ 0x9D9B73A;
        String safeText = (input == null) ? "" : (input);
        int limit = Math.min(safeText.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Characters are read from the end, so output char i corresponds to input char limit -
            // 1 - i.
            char c = safeText.charAt(limit - 1 - idx);
            acc = acc - (variant + (mixed + c) * 813 ^ acc ^ (Integer.lowestOneBit(c) ^ acc)) + mixed;
            // variant is rebuilt from acc for every char.
            variant = state + acc;
            mixed = Integer.rotateLeft(variant, variant & 31) + c * variant;
            // Six bits plus 32 keep each output char in the printable range 32..95.
            sb.append((char) (((Integer.rotateLeft(mixed, 14) + variant ^ acc) & 63) + 32));
        }
        return sb.toString();
    }

    // [35] MIX TWO INTS -> ONE INT
    public int mixPair(int a, int b) {
        // a and b are used only through a ^ b, so swapping them gives the same result, and so do
        // (1, 2) and (0, 3).
        int acc = a ^ b ^ state;
        int bitCount = Integer.bitCount(acc);
        int mixed = 165263516;
        int variant = bitCount ^ 0x9D9B89C;
        // In each round mixed ^ mixed is 0, so mixed drops by bitCount(variant) ^ acc.
        for (int i = 0; i < 3; i++) {
            variant += (acc + mixed) * 411 + (mixed >>> (mixed & 31));
            mixed -= mixed ^ mixed ^ (Integer.bitCount(variant) ^ acc);
        }
        int warmed = variant ^ ((acc | state) ^ acc & 0xC0);
        int step = mixed * state + (acc + warmed);
        // Precedence gives (rotateLeft(highestOneBit(step) ^ warmed, 22) + warmed) ^ step.
        return Integer.rotateLeft(Integer.highestOneBit(step) ^ warmed, 22) + warmed ^ step;
    }

    // [36] SEARCH AN INT ARRAY -> LAST MATCHING INDEX OR -1
    public int searchMatch(int[] data, int target) {
        int acc = state ^ target;
        int bitCount = Integer.bitCount(acc);
        int mixed = 165262853;
        int variant = bitCount ^ 0x9D9B605;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        int match = -1;
        for (int idx = 0; idx < limit; idx++) {
            int v = data[idx];
            // No step in this loop assigns acc, so it stays state ^ target for the whole scan, and
            // mixed never reads an element.
            mixed ^= acc;
            for (int i = 0; i < 3; i++) {
                mixed = (acc >> (mixed & 31)) + (acc << (acc & 31));
                variant = acc - variant + (acc ^ mixed);
            }
            // Precedence gives variant ^ (v + variant); elements reach z only through variant.
            int warmed = variant ^ v + variant;
            variant = warmed - ((warmed + mixed) * 537 - (mixed << (warmed & 31)));
            int z = Integer.rotateLeft(mixed, 14) + variant ^ acc;
            // The last index whose z equals target wins; -1 if none does.
            if (z == target) {
                match = idx;
            }
        }
        return match;
    }

    // [37] MIX ONE INT -> ONE INT
    public int mixSingle(int input) {
        int acc = state ^ input;
        int bitCount = Integer.bitCount(acc);
        int mixed = 165263675;
        int variant = bitCount ^ 0x9D9B93B;
        // product depends on state and input only through the population count of acc.
        int product = 165263675 * variant;
        switch (product & 3) {
            case 0:
                variant -= Integer.reverseBytes(state) ^ 0x9D9B93B ^ (acc ^ variant);
                break;
            case 1:
                variant = (state | acc) ^ acc & 0x3AF ^ (0x9D9B93B ^ input);
                break;
            case 2:
                mixed = 0x9D9B93B ^ product;
                break;
            default:
                mixed = 165263675 - ((Integer.lowestOneBit(165263675) ^ variant) - (165263675 - variant));
                break;
        }
        int step = mixed + (mixed - acc ^ mixed * input);
        // Compares acc - state with step exactly, with wraparound.
        if (acc - state == step) {
            variant = ((acc | acc) ^ acc & 0xBC) + step * step;
        } else {
            step += state * step ^ (Integer.reverse(input) ^ step);
        }
        int folded = (Integer.reverse(step) ^ acc) + (step >> (variant & 31));
        // Precedence gives (rotateLeft(folded, 10) - (variant - (input + folded))) ^ acc.
        return Integer.rotateLeft(folded, 10) - (variant - (input + folded)) ^ acc;
    }

    // [38] MIX A BYTE ARRAY -> BYTE ARRAY COUNTERPART
    public byte[] mixBytes(byte[] input, int extra) {
        // extra is XORed with state to form the seed.
        int acc = extra ^ state;
        int reverse = Integer.reverse(acc);
        int mixed = 165263021;
        int variant = reverse ^ 0x9D9B6AD;

        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[limit];

        for (int idx = 0; idx < limit; idx++) {
            // ov is a signed byte, so in ov ^ mixed it is sign-extended: 0x80 enters as
            // 0xFFFFFF80.
            byte ov = input[idx];
            int[] mixedc = new int[2];
            int warmed = acc ^ (Integer.lowestOneBit(mixed) ^ mixed) + (variant + variant) * 895;

            // bite = variant & 31 is read before mixed changes and serves both as the shift below
            // and as the rotation of mixed when acc is rebuilt.
            int bite = variant & 31;
            mixedc[0] = variant >> bite;
            mixedc[1] = warmed >> bite;
            for (int i = 0; i < 2; i++) {
                mixed = mixed + mixedc[i] ^ variant * warmed;
            }

            // variant ^ variant is 0, so mixede = warmed + (ov ^ mixed).
            int mixede = warmed + ((ov ^ mixed) + (variant ^ variant));

            for (int i = 0; i < 1; i++) {
                mixede = mixede - ((mixede ^ mixede) - (variant >> (mixed & 31))) - state * mixed;
            }

            acc = mixede ^ Integer.rotateRight(mixed, bite) + (mixede - mixed);
            // The cast keeps the low eight bits; the output has min(length, 32) bytes, and 0 for
            // null.
            output[idx] = (byte) (Integer.rotateLeft(mixed, 26) + variant ^ acc);
        }
        return output;
    }

    // [39] MIX AN INT ARRAY -> INT ARRAY COUNTERPART
    public int[] mixIntsChained(int[] input) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mixed = 165262999;
        int variant = reverse ^ 0x9D9B697;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        int[] output = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = input[idx];

            // mixeda depends only on variant and the lowest set bit of state.
            int mixeda = variant ^ Integer.lowestOneBit(state);
            mixed ^= acc + v;

            int warmed = mixeda + (mixeda - state - (mixeda + v) * 817);

            int step;
            // warmed - state equals warmed only when state is 0, so for any nonzero state the
            // first formula applies.
            if (warmed - state != warmed) {
                step = warmed + v - (state + mixed) * 73;
            } else {
                step = warmed + Integer.rotateRight(mixed, warmed & 31);
            }

            // Precedence gives step - (((mixed + mixed) * 787) ^ (step << (acc & 31))).
            variant = step - ((mixed + mixed) * 787 ^ step << (acc & 31));

            for (int i = 0; i < 2; i++) {
                mixed += ((variant | variant) ^ variant & 0x12A) + variant * v;
                acc ^= acc * variant ^ state + variant;
            }
            // The output word is (rotateLeft(mixed, 15) - variant) ^ acc, after this element's
            // updates.
            output[idx] = Integer.rotateLeft(mixed, 15) - variant ^ acc;
        }
        return output;
    }

    // [40] DIGEST AN INT MATRIX -> 64-BIT DIGEST
    public long digestMatrixFold(int[][] rows) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mixed = 165263151;
        int variant = reverse ^ 0x9D9B72F;
        int rowLimit = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowLimit; r++) {
            // Null rows are skipped; each remaining row is cut to 16 columns.
            if (rows[r] == null) {
                continue;
            }
            int colLimit = Math.min(rows[r].length, 16);
            for (int c = 0; c < colLimit; c++) {
                acc ^= rows[r][c];
                mixed = acc - acc;
                // True only when variant reads the same with its bits reversed, e.g. 0 or -1.
                if ((Integer.reverse(variant) ^ variant) == 0) {
                    acc = variant - variant;
                } else {
                    acc -= (Integer.highestOneBit(acc) ^ variant) - acc * 793;
                }
                for (int j = 3; j >= 0; j--) {
                    variant += (variant | mixed) ^ variant & 0x210;
                    mixed ^= mixed * j;
                }
                // Simplifies to -(acc + state) with wraparound.
                variant = variant - acc - (variant + state);
            }
        }
        return (long) (Integer.rotateLeft(mixed, 10) - variant ^ acc) << 32 ^ mixed & 0xFFFFFFFFL;
    }

    // [41] COPY A MAP WITH PREFIXED, HASH-SUFFIXED KEYS
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mixed = 165263280;
        int variant = bitCount ^ 0x9D9B7B0;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        String safePrefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            acc += Integer.reverse(state) ^ variant;
            int p = acc & 31;
            // The low two bits of mixed rotated right by p = acc & 31 pick the case.
            switch (Integer.rotateRight(mixed, p) & 3) {
                case 0:
                    variant += Integer.bitCount(hash) ^ acc ^ variant + mixed;
                    break;
                case 1:
                    // Arithmetic shift first, then mixed + acc is added.
                    variant >>= mixed & 31;
                    variant += mixed + acc;
                    break;
                case 2:
                    acc -= (state + variant) * 555;
                    break;
                default:
                    acc = (state + mixed) * 561 ^ Integer.rotateRight(mixed, p);
                    break;
            }
            // variant -= variant - hash leaves variant equal to the key's hash code.
            variant -= variant - hash;
            // Triples mixed with wraparound; e.g. 5 becomes 15.
            mixed += mixed + mixed;
            for (int i = 0; i < 3; i++) {
                // Three rounds of variant ^= variant + acc fold acc into the key hash.
                variant ^= variant + acc;
            }
            // The suffix is the unsigned hex of (rotateLeft(mixed, 19) - variant) ^ acc, with no
            // separator before it.
            String key2 = safePrefix + key + Integer.toHexString(Integer.rotateLeft(mixed, 19) - variant ^ acc);
            output.put(key2, String.valueOf(entry.getValue()));
        }
        return output;
    }

    // [42] CHUNK A STRING -> STRING LIST
    public List<String> chunkWithRotation(String input) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mixed = 165263082;
        int variant = reverseBytes ^ 0x9D9B6EA;
        String safeText = (input == null) ? "" : input;
        int limit = Math.min(safeText.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = safeText.charAt(idx);
            int mixedb = variant ^ (variant ^ acc) + (mixed - variant);
            // lowestOneBit(c) isolates the char's lowest set bit; e.g. 'd' (100) gives 4.
            int lowered = acc - (Integer.lowestOneBit(c) ^ acc);

            for (int i = 0; i < 2; i++) {
                // Both rotations use the operand's own low five bits as the distance.
                mixed += Integer.rotateRight(mixed, mixed & 31) - Integer.rotateLeft(lowered, lowered & 31);
                mixedb -= mixed >>> (mixed & 31);
            }

            mixed += state + mixedb - Integer.rotateRight(mixed, lowered & 31);
            acc = lowered - (state + mixed);
            variant = mixedb + (mixed + acc) * 127;
            current.append(c);
            int decision = Integer.rotateLeft(mixed, 12) - variant ^ acc;

            // Bits 1 and 2 of decision both zero closes the chunk after this char.
            if ((decision & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    // [43] SCALE A DOUBLE ARRAY -> DOUBLE ARRAY COUNTERPART
    public double[] scaleDoublesChained(double[] data) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mixed = 165263203;
        int variant = reverseBytes ^ 0x9D9B763;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        double[] output = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            // Only the low 32 bits of the IEEE bit pattern are kept; e.g. 1.0 and 2.0 both give 0
            // here.
            int v = (int) Double.doubleToLongBits(data[idx]);
            // acc ^= mixed ^ acc leaves acc equal to mixed.
            acc ^= mixed ^ acc;
            // acc ^ acc is 0, so warmed = variant + (mixed - acc), and since acc now equals mixed,
            // warmed equals variant.
            int warmed = variant + (acc ^ acc ^ mixed - acc);
            variant = warmed + (Integer.rotateRight(warmed, warmed & 31) + (mixed ^ mixed));
            mixed -= mixed * mixed - (variant + variant);
            for (int i = 0; i < 1; i++) {
                variant = variant - ((mixed | v) ^ mixed & 0x3C2 ^ acc * v) - (acc * mixed - (mixed + i) * 535);
            }
            // The value is multiplied by 1..128 from seven bits and divided by |variant| + 1,
            // which is at least 1; casting to double first keeps Integer.MIN_VALUE positive.
            output[idx] = data[idx] * (((Integer.rotateLeft(mixed, 31) - variant ^ acc) & 127) + 1.0)
                    / (Math.abs((double) variant) + 1.0);
        }
        return output;
    }

    // [44] MIX A BYTE ARRAY -> BYTE ARRAY COUNTERPART
    public byte[] mixBytesSeeded(byte[] input, int seed) {
        // seed is XORed with state to form the starting acc.
        int acc = seed ^ state;
        int bitCount = Integer.bitCount(acc);
        int mixed = 165263545;
        int variant = bitCount ^ 0x9D9B8B9;
        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            byte v = input[idx];
            int warmed = acc + (variant * variant - ((mixed | acc) ^ mixed & 0x19));
            int step = warmed - Integer.rotateRight(variant, warmed & 31);
            for (int i = 0; i < 3; i++) {
                step ^= step + mixed;
                // mixed is shifted left by the fixed state & 31 before the product is XORed in.
                mixed = mixed << (state & 31) ^ (variant + step) * 273;
            }
            int folded = step - (Integer.lowestOneBit(step) ^ mixed);
            variant = state ^ folded;
            for (int i = 0; i < 2; i++) {
                folded = (state | mixed) ^ mixed & 0x2FB;
            }
            acc = folded ^ (folded ^ variant) - Integer.rotateRight(mixed, state & 31);
            // The cast keeps the low eight bits; the output has min(length, 32) bytes.
            output[idx] = (byte) (Integer.rotateLeft(mixed, 31) - variant ^ acc);
        }
        return output;
    }
}
