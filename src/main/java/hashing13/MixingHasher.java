/*
 * Provides deterministic, seed-dependent scrambling of ints, strings, byte arrays, int and double
 * arrays, int matrices and string maps. It also has helpers that cut strings into chunks, tag and
 * count strings, sort mixed ints, and spread ints over numbered buckets. Each public method reads
 * the shared seed field and keeps the rest of its working state in locals, so a result depends
 * only on the arguments and on seed at call time, and calls may come in any order. Null array,
 * string and map arguments are treated as empty. Inputs are capped at 64 characters, 32 elements,
 * 16 by 16 matrix cells or 64 generated longs. All arithmetic relies on Java's wrapping 32-bit int
 * overflow, so outputs repeat exactly for the same seed and input.
 */
package hashing13;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash121.Hasher;

/**
 * Deterministic mixing functions over ints, strings, byte arrays, doubles and maps,
 * driven by {@link #seed}. Inputs are truncated to fixed maximum sizes.
 */
public final class MixingHasher {

    public final long baseKey;
    /**
     * Every method reads this at call time, so reassigning it changes all later outputs. The
     * constructor is the only code here that assigns it.
     */
    public int seed;

    /**
     * Every instance starts from the same fixed seed, so two fresh instances give identical
     * outputs until seed is changed.
     */
    public MixingHasher() {
        this.seed = 236853;
        this.baseKey = 163464765L;
    }

    // --------------------------------------------------------------------------
    // mixInt — mixes an int after passing it through Hasher
    // --------------------------------------------------------------------------
    public int mixInt(int value) {
        // A new Hasher is built on every call. Only its mixTail result reaches the later steps;
        // the raw value is not used again.
        int hashed = new Hasher().mixTail(value);
        int acc = this.seed ^ hashed;
        int pivot = 0x9be48a8 ^ Integer.bitCount(acc);
        int product = pivot * hashed + (acc - acc);
        // The rotation distance is seed & 0x1F, always 0..31. With the default seed 236853 it is
        // 21.
        int spread = (Integer.lowestOneBit(product) ^ product) + Integer.rotateRight(product, this.seed & 0x1F);
        int mixed = acc - (spread >> (acc & 0x1F));
        int seedValue = this.seed;
        int selector = pivot ^ mixed - seedValue;

        // The product can overflow and wrap, so this comparison can go either way even when both
        // operands are positive.
        if ((selector + mixed) * 915 > selector) {
            selector -= (mixed + hashed) * 481;
            mixed -= (selector + selector) * 359 + seedValue * selector;
        } else {
            spread ^= selector >>> (spread & 0x1F);
        }

        // Three passes. Each pass either xors a shifted selector into mixed or resets mixed from
        // the reversed seed and spread, and the test is re-evaluated on the new mixed every pass.
        for (int k = 3; k > 0; k--) {
            if (Integer.rotateLeft(mixed, this.seed & 0x1F) <= mixed) {
                mixed ^= selector - selector ^ selector << (hashed & 0x1F);
            } else {
                mixed = Integer.reverse(this.seed) ^ spread;
            }
        }

        // Subtraction binds before xor, so this reads as (rotateLeft(...) - selector) ^ mixed.
        return Integer.rotateLeft(mixed + hashed - hashed * selector, 12) - selector ^ mixed;
    }

    // --------------------------------------------------------------------------
    // mixIntPair — mixes two ints with the seed
    // --------------------------------------------------------------------------
    public int mixIntPair(int a, int b) {
        // a and b enter symmetrically here, but a is used alone below as a rotation distance and
        // in a comparison, so swapping the arguments can change the result.
        int combined = b ^ a ^ this.seed;
        int bitmask = Integer.reverseBytes(combined) ^ 0x9be484e;
        int state = 163465294;

        int round = 3;
        // Runs exactly three rounds. In each round the ternary picks one of two updates by
        // comparing popcount(bitmask) ^ combined with combined.
        do {
            state ^= (Integer.bitCount(bitmask) ^ combined) < combined
                    ? (combined >> (this.seed & 0x1F)) + (bitmask - state)
                    : (bitmask + bitmask) * 389 - (this.seed + state);
        } while (--round > 0);

        int condition = state ^ ((combined | combined) ^ combined & 0x21D);
        int shift = bitmask & 0x1F;
        // The shift distance comes from the low five bits of bitmask. The shifted value can turn
        // negative, and that decides the branch.
        if (combined << shift >= a) {
            int n = combined - (Integer.rotateLeft(combined, a & 0x1F) + Integer.rotateRight(condition, this.seed & 0x1F));
            combined = n - ((bitmask >>> shift) - ((n | n) ^ n & 0x1B3));
        } else {
            condition += a * condition - (bitmask ^ condition);
        }

        int p = bitmask - condition * combined;
        return (p | combined) ^ p & 0x1D5 ^ (combined ^ Integer.rotateLeft(condition, 3));
    }

    // --------------------------------------------------------------------------
    // mixText — maps up to 64 characters to printable characters (32..95)
    // --------------------------------------------------------------------------
    public String mixText(String text) {
        // A null argument is treated as empty, and the result is then an empty string.
        String str = text == null ? "" : text;
        int base = this.seed;
        int result = 163465681;
        int offset = Integer.reverse(base) ^ 0x9be49d1;
        // Only the first 64 characters are read. The output has exactly one character per
        // character read, so its length is min(length, 64).
        int len = Math.min(str.length(), 0x40);

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            // Four rounds update offset. Which update applies depends on result with its highest
            // set bit cleared, compared with k.
            for (int k = 3; k >= 0; k--) {
                if ((Integer.highestOneBit(result) ^ result) < k) {
                    offset = (this.seed | result) ^ result & 0x10F;
                } else {
                    offset += this.seed * offset;
                }
            }

            int twist = offset ^ offset * offset;
            for (int j = 0; j < 2; j++) {
                result += Integer.reverse(this.seed) ^ base;
            }
            // The character is subtracted into result, and result and offset carry forward. Each
            // output character therefore depends on this character and on every earlier one.
            result -= c + twist;
            offset = twist + (base - base);
            // & 0x3F keeps 0..63, and adding 32 gives 32..95, printable characters from space to
            // underscore. For example, a masked 33 becomes 65, which is 'A'.
            int maskedChar = ((Integer.rotateLeft(result, 31) + offset ^ base) & 0x3F) + 32;

            builder.append((char) maskedChar);
        }

        return builder.toString();
    }

    // --------------------------------------------------------------------------
    // scrambleBytes — mixes up to 32 bytes with a salt
    // --------------------------------------------------------------------------
    public byte[] scrambleBytes(byte[] input, int salt) {
        // A null argument yields an empty array.
        byte[] arr = input == null ? new byte[0] : input;
        int active = salt ^ this.seed;
        int tweak = Integer.reverseBytes(active) ^ 0x9be4959;

        // Bytes past index 31 are dropped, so the output length is min(length, 32).
        int len = Math.min(arr.length, 32);
        byte[] result = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = arr[i];
            // b is sign-extended, so bytes 0x80..0xFF act as negative ints here and in the shifts
            // below. & 0x03 yields 0..3, and 2 and 3 both take the default case.
            int variant = tweak * b & 0x03;

            switch (variant) {
                case 0:
                    active = (Integer.bitCount(163465561) ^ 0x9be4959) + Integer.rotateRight(active, b & 0x1F);
                    break;
                case 1:
                    tweak -= tweak >>> (tweak & 0x1F);
                    break;
                default:
                    tweak -= (Integer.highestOneBit(163465561) ^ 0x9be4959) - (Integer.reverse(b) ^ tweak);
                    break;
            }

            // For a negative byte, highestOneBit returns Integer.MIN_VALUE, so high-bit bytes flip
            // the sign bit of composite.
            int composite = tweak ^ (tweak + 163465561 ^ (Integer.highestOneBit(b) ^ active));
            int seedValue = this.seed;
            int mixed = composite - active * seedValue;
            // tweak carries over to the next byte, so each output byte depends on every earlier
            // input byte.
            tweak = mixed - ((active << (seedValue & 0x1F)) + (mixed >> (b & 0x1F)));

            // The cast keeps only the low eight bits of the mixed int.
            result[i] = (byte) (Integer.rotateLeft(163465561, 1) + tweak ^ active);
        }

        return result;
    }

    // --------------------------------------------------------------------------
    // whitenBytes — mixes up to 32 bytes with a salt using shifts and rotations
    // --------------------------------------------------------------------------
    public byte[] whitenBytes(byte[] input, int salt) {
        byte[] source = input == null ? new byte[0] : input;
        int phase = salt ^ this.seed;
        int steady = 163465348;
        int mask = Integer.reverse(phase) ^ 0x9be4884;

        int len = Math.min(source.length, 32);
        byte[] output = new byte[len];

        for (int i = 0; i < len; i++) {
            byte raw = source[i];
            // The low five bits of the sign-extended byte give a distance of 0..31, used for the
            // rotation and for the unsigned shift below.
            int x = raw & 0x1F;

            steady ^= (phase + phase) * 0x7D ^ Integer.rotateRight(mask, x);

            int round = 2;
            // Two rounds. The first branch runs only when (mask + phase) * 0x7B wraps to exactly
            // phase; otherwise phase absorbs steady.
            do {
                if ((mask + phase) * 0x7B == phase) {
                    steady = phase - steady ^ phase >>> (this.seed & 0x1F);
                } else {
                    phase ^= (steady + steady) * 0xBF;
                }
            } while (--round > 0);

            // & binds tighter than ^, so the tail reads (raw | steady) ^ (steady & 0x225). raw is
            // sign-extended before the or.
            int mixed = (phase + steady) * 0x27F + ((raw | steady) ^ steady & 0x225);

            // phase carries over to the next byte, which chains the outputs.
            phase = mixed ^ mixed >>> x;

            output[i] = (byte) (Integer.rotateLeft(steady, 0x10) + mask ^ phase);
        }

        return output;
    }

    // --------------------------------------------------------------------------
    // mixBytesWith — mixes up to 32 bytes with an offset
    // --------------------------------------------------------------------------
    public byte[] mixBytesWith(byte[] src, int offset) {
        byte[] data = src == null ? new byte[0] : src;
        int anchor = offset ^ this.seed;
        int spin = 163464857;
        int ring = Integer.reverseBytes(anchor) ^ 0x9be4699;

        int max = Math.min(data.length, 32);
        byte[] output = new byte[max];

        for (int idx = 0; idx < max; idx++) {
            // The byte is sign-extended and xored with anchor, and & 3 yields 0..3.
            int pick = (data[idx] ^ anchor) & 3;

            // Only a pick of 3 gets past both tests, and it updates anchor. Picks 0 to 2 skip this
            // block.
            if (pick != 0 && pick != 1 && pick != 2) {
                if (pick != 3) {
                    ring ^= spin * anchor;
                } else {
                    anchor ^= (this.seed | anchor) ^ anchor & 0x219;
                }
            }

            // ring ^ ring cancels, so ring becomes 1 ^ ((anchor + anchor) * 0x129). The new ring
            // depends only on anchor.
            ring ^= ring ^ 1 ^ (anchor + anchor) * 0x129;
            int shift = ring & 0x1F;
            spin = (ring >>> shift) - (ring + ring) * 0x313;
            // anchor carries over to the next byte, so each output depends on the bytes before it.
            anchor ^= Integer.rotateLeft(ring, spin & 0x1F) + Integer.rotateRight(anchor, shift);

            output[idx] = (byte) (Integer.rotateLeft(spin, 0xC) + ring ^ anchor);
        }

        return output;
    }

    // --------------------------------------------------------------------------
    // mixScalar — math + bit ops over a single int
    // --------------------------------------------------------------------------
    public int mixScalar(int value) {
        int result = this.seed ^ value;
        int l = 163464914;
        int key = Integer.reverse(result) ^ 0x9be46d2;

        int branch = (result ^ result) & 0x03;
        if (branch != 0) {
            if (branch == 1) {
                key += Integer.rotateRight(result, result & 0x1F) ^ (Integer.bitCount(key) ^ 0x9be46d2);
            } else if (branch == 2) {
                key = (result | 0x9be46d2) ^ result & 0x101 ^ 0x137c8da4;
            } else if (branch == 3) {
                key ^= this.seed * key;
            } else {
                int diff = key + result;
                l = 163464914 + diff;
            }
        } else {
            int diff = result - key;
            l = 163464914 + diff;
        }

        // + binds tighter than &, which binds tighter than ^, so each masked pair reads (x | l) ^
        // (x & mask). Sums wrap on overflow.
        int k = (((result | l) ^ result & 0x2AA) + (result + result) ^ (key ^ l >> (this.seed & 0x1F))
                + ((value | l) ^ l & 0x274)) + (result + l) * 0x3CD;
        // Subtraction binds before xor, so the return is result ^ (rotateLeft(bitCount(k) ^ l, 26)
        // - k).
        return result ^ Integer.rotateLeft(Integer.bitCount(k) ^ l, 26) - k;
    }

    // --------------------------------------------------------------------------
    // mixPair — mixes two ints, branching on a rotated combination
    // --------------------------------------------------------------------------
    public int mixPair(int a, int b) {
        int m = b ^ a ^ this.seed;
        int key = Integer.reverse(m) ^ 0x9be4a11;
        int q = 163465745;

        int pivot = m + 163465745;
        int shift = key - (163465745 * key + pivot);

        // Rotating left by 17 moves bits 15 and 16 of m into the two low positions, so toggle is
        // 0..3.
        int toggle = Integer.rotateLeft(m, 0x11) & 3;
        switch (toggle) {
            case 0:
                m ^= (Integer.bitCount(163465745) ^ shift) + (shift + shift);
                break;
            case 1:
                // Xoring shift with itself cancels, so shift becomes lowestOneBit(seed). The
                // default seed 236853 is odd, which gives 1.
                shift ^= Integer.lowestOneBit(this.seed) ^ shift;
                break;
            case 2:
                shift -= (a | m) ^ m & 0x114;
                break;
            case 3:
                q = 0x9be4a11 ^ Integer.rotateLeft(163465745, this.seed & 0x1F) - (m ^ m);
                break;
            default:
                m -= pivot * 299 - (m << (shift & 0x1F));
                break;
        }

        int n = (Integer.highestOneBit(shift) ^ shift) + (m + shift) * 0x377 ^ q;
        int seedValue = this.seed;
        // Reads as (rotateLeft(...) + shift) ^ (m - (m << (seed & 0x1F))), because + and - bind
        // before ^.
        return Integer.rotateLeft(n - ((n >> (seedValue & 0x1F)) - (shift ^ m)), 0x1E) + shift
                ^ m - (m << (seedValue & 0x1F));
    }

    // --------------------------------------------------------------------------
    // prefixMapKeys — copies a map, prefixing each key and appending a hex hash
    // --------------------------------------------------------------------------
    public Map<String, String> prefixMapKeys(Map<String, String> original, String prefix) {
        int mix = this.seed;
        int accum = 163465266;
        int secret = Integer.reverseBytes(mix) ^ 0x9be4832;
        // LinkedHashMap keeps the source map's iteration order in the result. A null map returns
        // this empty map right away.
        Map<String, String> result = new LinkedHashMap<>();
        if (original == null) {
            return result;
        }

        // A null prefix becomes empty, so each new key then starts with the original key text.
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : original.entrySet()) {
            // String.valueOf turns a null key into "null"; the same happens to null values below.
            String key = String.valueOf(entry.getKey());
            // mix, accum and secret carry across entries, so a key's suffix depends on its own
            // String hash and on every entry iterated before it.
            int h = key.hashCode();
            mix += Integer.lowestOneBit(accum) ^ mix;
            int seedVal = this.seed;
            int base = accum - (accum - seedVal);
            int blend = secret + (secret * h - (accum + seedVal)) - seedVal * base;
            int sum = blend + base;
            int fold = base - (sum + sum);
            accum = fold + (h + blend + (fold ^ blend));
            secret = blend + (accum + mix);
            int outHash = Integer.rotateLeft(accum, 0x11) - secret ^ mix;

            // toHexString prints the unsigned value without leading zeros, 1 to 8 digits. For
            // example, prefix "p_", key "id" and hash 0x2f give "p_id2f". If two entries build the
            // same new key, the later value replaces the earlier one.
            String newKey = pre + key + Integer.toHexString(outHash);
            result.put(newKey, String.valueOf(entry.getValue()));
        }

        return result;
    }

    // --------------------------------------------------------------------------
    // hashMapKeys — copies a map, prefixing each key and appending a hex hash
    // --------------------------------------------------------------------------
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int mix = this.seed;
        int accum = 163464916;
        int mask = Integer.reverse(mix) ^ 0x9be46d4;
        Map<String, String> output = new LinkedHashMap<>();
        if (map == null) {
            return output;
        }

        String realPrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();

            // Two rounds, with k = 1 then k = 0. The test holds when shifting mix right by accum's
            // low five bits leaves it unchanged, for example when mix is 0 or -1 or the distance
            // is 0.
            for (int k = 1; k >= 0; --k) {
                if (mix >> (accum & 0x1F) == mix) {
                    accum -= (mix | h) ^ mix & 0xB1;
                } else {
                    mask = (mask ^ Integer.reverseBytes(k)) - ((mix | k) ^ mix & 0x134);
                }
            }

            int blended = (accum ^ mask) - Integer.rotateLeft(mix, accum & 0x1F);
            int seedVal = this.seed;
            mix = blended - (mask - seedVal + (blended + accum) * 0x343);
            // accum ^ accum cancels, so accum becomes Integer.reverse(seed), and the next entry
            // starts from that accum whatever came before.
            accum ^= Integer.reverse(seedVal) ^ accum;
            int outHash = Integer.rotateLeft(accum, 0x1A) + mask ^ mix;

            // The suffix is the unsigned hex of outHash, with no leading zeros. A colliding new
            // key overwrites the earlier value.
            String keyOut = realPrefix + key + Integer.toHexString(outHash);
            output.put(keyOut, String.valueOf(entry.getValue()));
        }

        return output;
    }

    // --------------------------------------------------------------------------
    // chunkReversed — reverses up to 64 characters and splits them into chunks
    // --------------------------------------------------------------------------
    public List<String> chunkReversed(String input) {
        int mix = this.seed;
        int accum = 163465331;
        int salt = Integer.reverse(mix) ^ 0x9be4873;

        String raw = input == null ? "" : input;
        // The first 64 characters are kept and then read from the last of them back to the first.
        // For example, "abc" is visited as c, b, a.
        int maxLen = Math.min(raw.length(), 64);
        StringBuilder sb = new StringBuilder();
        List<String> chunks = new ArrayList<>();

        for (int i = 0; i < maxLen; i++) {
            char c = raw.charAt(maxLen - 1 - i);

            accum ^= salt ^ accum ^ (mix + salt) * 0x29;

            for (int j = 1; j > 0; --j) {
                salt = salt + (accum + salt) - ((this.seed | mix) ^ mix & 0x222);
            }

            mix += Integer.bitCount(c) ^ mix ^ (this.seed ^ mix);
            salt -= (accum + c) * 0x18B + (accum ^ accum);

            sb.append(c);

            // A chunk closes when bits 1 and 2 of the test value are both zero. The current
            // character is appended first, so no chunk is ever empty.
            if (((Integer.rotateLeft(accum, 0xA) + salt ^ mix) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes any trailing characters. Joined in order, the chunks equal the reversed prefix,
        // and empty input gives an empty list.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks;
    }

    // splitText - splits up to 64 characters into pieces on state bits
    public String[] splitText(String input) {
        int mode = this.seed;
        Integer.reverse(mode);

        // Null becomes empty, and at most 64 characters are read, in their original order.
        String values = input == null ? "" : input;
        int size = values.length();
        if (size > 0x40) {
            size = 0x40;
        }

        List<String> pieces = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        int cursor = 163465054;

        for (int i = 0; i < size; i++) {
            char ch = values.charAt(i);

            int high = Integer.highestOneBit(cursor) ^ mode;
            int seedVal = this.seed;
            cursor += cursor ^ seedVal;
            int residue = high + (Integer.lowestOneBit(seedVal) ^ cursor);

            int m = (cursor + mode) * 0x45;
            // Selects on the low two bits of m. Values 2 and 3 both recompute cursor.
            switch (m & 3) {
                case 0:
                    mode ^= (this.seed + residue) * 47 - residue * mode;
                    break;
                case 1:
                    mode -= mode ^ cursor ^ (cursor ^ cursor);
                    break;
                default:
                    cursor = (this.seed + cursor) * 0x33D - (cursor + residue) * 265;
                    break;
            }

            int select = residue ^ (residue << (cursor & 0x1F)) - (mode >>> (residue & 0x1F));
            mode ^= Integer.rotateLeft(select, mode & 0x1F) + (select + cursor) * 867;

            buffer.append(ch);

            // A piece closes when bits 1 and 2 of the test value are both zero, after the current
            // character has been appended.
            if (((Integer.rotateLeft(cursor, 0x2) ^ mode ^ select) & 6) == 0) {
                pieces.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            pieces.add(buffer.toString());
        }

        // Passing an array of exact size lets toArray fill that array and return it.
        return pieces.toArray(new String[pieces.size()]);
    }

    // digestText - folds up to 64 characters, last to first, into an int
    public int digestText(String text, int salt) {
        String s = text == null ? "" : text;
        int bias = salt ^ this.seed;
        int phase = 163465110;
        int codeMod = Integer.reverseBytes(bias) ^ 0x9be4796;

        int len = s.length();
        if (len > 0x40) {
            len = 0x40;
        }

        for (int i = 0; i < len; i++) {
            // Characters are read from index len - 1 down to 0, within the first 64.
            char c = s.charAt(len - 1 - i);
            phase ^= codeMod * phase ^ phase + bias;

            int seedValue = this.seed;
            bias -= codeMod * seedValue;
            codeMod -= bias * phase + (bias - codeMod);

            // Three derived values are folded into phase in order. The first shifts phase by the
            // character's low five bits; for example, 'A' (65) shifts by 1.
            int[] rot = {
                    phase << (c & 0x1F),
                    codeMod + seedValue,
                    seedValue + codeMod
            };

            for (int j = 0; j < rot.length; j++) {
                int alt = rot[j] | bias;
                phase ^= alt ^ bias & 0x39C ^ (bias + bias) * 217;
            }
        }

        // Subtraction binds before xor, so this reads as (rotateLeft(phase, 21) - codeMod) ^ bias.
        return Integer.rotateLeft(phase, 0x15) - codeMod ^ bias;
    }

    // foldToLongs - outputs cumulative longs from mutated integer state
    public long[] foldToLongs(int[] source) {
        // A null argument gives an empty result, and at most 32 values are read.
        int[] data = source == null ? new int[0] : source;
        int size = Math.min(data.length, 32);

        long[] out = new long[size];

        int mix = this.seed;
        int phase = 163465567;
        int inverseSalt = Integer.reverseBytes(mix) ^ 0x9be495f;
        long accumulator = 0L;

        for (int i = 0; i < size; i++) {
            int value = data[i];

            int energy = mix ^ phase + phase;
            phase += phase - phase ^ inverseSalt * value;

            // Parses as (inverseSalt - value) & 3. Cases 2 and 3 share the default, which changes
            // only energy.
            int control = inverseSalt - value & 0x03;
            switch (control) {
                case 0:
                    inverseSalt += ((phase | inverseSalt) ^ phase & 0x1F0) + Integer.rotateLeft(inverseSalt, phase & 0x1F);
                    break;
                case 1:
                    inverseSalt ^= Integer.bitCount(inverseSalt) ^ inverseSalt;
                    break;
                default:
                    energy ^= energy - value;
                    break;
            }

            int expanded = inverseSalt + inverseSalt - (Integer.highestOneBit(inverseSalt) ^ energy);
            mix = (energy & 0x1A9 ^ (this.seed | energy)) + (Integer.highestOneBit(expanded) ^ phase);
            int seedValue = this.seed;
            inverseSalt = expanded + (expanded - seedValue + (expanded - seedValue));

            // The int term is cast to long and shifted into the upper 32 bits. phase is masked
            // with 0xFFFFFFFFL so its sign cannot spill into the upper half; for example, a term
            // of -1 and a phase of -2 give 0xFFFFFFFFFFFFFFFE. Each packed value is subtracted, so
            // out[i] is the running total after i + 1 elements.
            accumulator -= (long) (Integer.rotateLeft(phase, 0x13) - inverseSalt ^ mix) << 32 ^ phase & 0xFFFFFFFFL;
            out[i] = accumulator;
        }

        return out;
    }

    // countStrings - counts trimmed strings, each tagged with a hex suffix
    public Map<String, Integer> countStrings(String[] input) {
        String[] arr = input == null ? new String[0] : input;
        int iterations = Math.min(arr.length, 32);

        Map<String, Integer> result = new LinkedHashMap<>();

        int mix = this.seed;
        int mode = 163465437;
        int lift = Integer.reverse(mix) ^ 0x9be48dd;

        for (int i = 0; i < iterations; i++) {
            String s = arr[i];
            // A null element hashes as 0 and is counted under an empty base below. The hash is
            // taken from the untrimmed string.
            int hash = s == null ? 0 : s.hashCode();

            mode = mode ^ Integer.rotateLeft(lift, mode & 0x1F) ^ (lift ^ mix);

            for (int j = 2; j > 0; --j) {
                lift ^= mix * mix == j ? mode * hash : mode + lift + ((mix | j) ^ mix & 0xC);
            }

            mix -= Integer.highestOneBit(this.seed) ^ mode ^ mode + lift;

            String id = arr[i];
            String base = (id != null ? id : "").trim();
            // tag is 0..31, so the suffix is one or two hex digits, "0" to "1f".
            int tag = (Integer.rotateLeft(mode, 0x4) ^ mix ^ lift) & 0x1F;
            // For example, " ab " with tag 10 gives the key "aba".
            String key = base + Integer.toHexString(tag);

            Integer prev = result.get(key);
            // A key seen before has its count raised by one. Tags come from running state, so
            // equal strings merge only when they also get equal tags.
            int count = (prev == null ? 0 : prev) + 1;
            result.put(key, count);
        }

        return result;
    }

    // digestMatrix - iterate 2D int[][] maxing at 16x16 bounds
    public long digestMatrix(int[][] grid) {
        // A null grid means zero rows. At most 16 rows are read, and at most 16 columns of each
        // row; rows may differ in length.
        int rows = grid == null ? 0 : grid.length;
        if (rows > 16) {
            rows = 16;
        }

        int mod = this.seed;
        int fold = 163465678;
        int drift = Integer.bitCount(mod) ^ 0x9be49ce;

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            // Null rows are skipped and leave the state unchanged.
            if (row == null) {
                continue;
            }

            int cols = row.length;
            if (cols > 16) {
                cols = 16;
            }

            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];

                for (int k = 0; k < 3; k++) {}

                // mod is not reassigned in the loop, so m is seed minus the cell value, wrapping.
                int m = mod - v;
                drift -= ((mod | drift) ^ mod & 0x225) + (drift + m) * 361;
                // fold is overwritten for every cell, so only the last visited cell sets it, while
                // drift accumulates over all cells. With no cells, fold keeps its starting
                // constant.
                fold = m * m;
            }
        }

        // The upper 32 bits hold the mixed int. fold is masked unsigned into the lower 32 bits so
        // its sign cannot reach the upper half.
        return (long) (Integer.rotateLeft(fold, 0x1E) ^ mod ^ drift) << 32 ^ fold & 0xFFFFFFFFL;
    }

    // chunkText - splits up to 64 characters into chunks on state bits
    public List<String> chunkText(String text) {
        String s = text == null ? "" : text;

        int bias = this.seed;
        int mod = 163465097;
        int noise = Integer.reverseBytes(bias) ^ 0x9be4789;

        int limit = s.length();
        if (limit > 64) {
            limit = 64;
        }

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            int mixed = mod ^ (Integer.bitCount(noise) ^ noise) + (Integer.highestOneBit(c) ^ noise);
            mod = mixed + (Integer.lowestOneBit(mixed) ^ mixed);

            int seedValue = this.seed;
            // The product can wrap, so this compares the wrapped value with 17; it does not
            // measure how large mod is.
            boolean isBig = (mod + seedValue) * 0x99 > 17;
            if (isBig) {
                mod = bias ^ noise;
                noise -= (mod | mod) ^ mod & 0xE5;
            } else {
                bias = bias + c;
            }

            // Parses as ((bias | bias) ^ (bias & 0xF2)) & 3 and picks one of four updates.
            int stage = ((bias | bias) ^ bias & 0xF2) & 3;
            switch (stage) {
                case 0:
                    mod = mod & 0x348 ^ (mod | mod);
                    break;
                case 1:
                    bias = bias + (Integer.reverse(noise) ^ bias);
                    break;
                case 2:
                    noise -= seedValue;
                    noise -= Integer.rotateLeft(bias, bias & 0x1F);
                    break;
                default:
                    noise -= Integer.rotateLeft(mod, mod & 0x1F);
                    break;
            }

            noise = (noise + c) * 0xF1 + ((noise | mod) ^ noise & 0x117);
            bias ^= mod + c;
            sb.append(c);

            // A chunk closes when bit 2 of the test value is zero. Any remainder is flushed after
            // the loop.
            if (((Integer.rotateLeft(mod, 0x1B) ^ bias ^ noise) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks;
    }

    // scrambleInts - mixes up to 32 ints
    public int[] scrambleInts(int[] data) {
        int stateBase = this.seed;
        int state = 163465710;
        int mix = Integer.bitCount(stateBase) ^ 0x9be49ee;

        // A null array gives maxLen 0, so the loop never indexes into it.
        int maxLen = Math.min(data == null ? 0 : data.length, 32);
        int[] output = new int[maxLen];

        for (int i = 0; i < maxLen; i++) {
            int val = data[i];
            int seedValue = this.seed;

            // Parses as (mix >>> (seed & 31)) & 3, so all four cases can be reached.
            switch (mix >>> (seedValue & 31) & 3) {
                case 0:
                    mix -= (state + val) * 783 ^ stateBase >>> (mix & 31);
                    break;
                case 1:
                    mix ^= state >>> (seedValue & 31) ^ (Integer.reverseBytes(mix) ^ stateBase);
                    break;
                case 2:
                    state = mix + val;
                    break;
                default:
                    state ^= mix - stateBase;
                    break;
            }

            int mask = stateBase - (stateBase ^ stateBase) - ((val + mix) * 689 ^ (state + state) * 357);
            int tweak = mix ^ mask;
            Integer.bitCount(state);

            // When this loop ends, state equals tweak, and its earlier value is gone.
            int round = 0;
            while (round < 4) {
                round++;
                state = tweak;
            }

            int currentSeed = this.seed;
            state += mask * currentSeed;
            int finalVal = mask - ((mix >>> (currentSeed & 31)) + (mask + mask));
            // stateBase carries over to the next element, so each output depends on the elements
            // before it.
            stateBase = (state << (state & 31)) - Integer.rotateRight(finalVal, finalVal & 31);
            output[i] = Integer.rotateLeft(state, 19) + mix ^ stateBase;
        }

        return output;
    }

    // normalizeDoubles - scales up to 32 doubles by state-derived factors
    public double[] normalizeDoubles(double[] data) {
        int core = this.seed;
        int state = 163465334;
        int base = Integer.bitCount(core) ^ 0x9be4876;

        int len = Math.min(data == null ? 0 : data.length, 32);
        double[] output = new double[len];

        for (int idx = 0; idx < len; idx++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are used. The sign, the exponent
            // and the top mantissa bits never reach packed.
            int packed = (int) Double.doubleToLongBits(data[idx]);

            core += state;

            int blend = state & 0x275 ^ (state | state) ^ ((base | packed) ^ base & 0x2CF);

            if ((core ^ packed) != base) {
                blend += this.seed + blend ^ core + base;
                base = base ^ packed ^ core + packed;
            } else {
                base = core >>> (blend & 0x1F) ^ (Integer.reverseBytes(this.seed) ^ blend);
            }

            for (int z = 0; z < 3; z++) {
                core ^= base - core;
                base ^= (core + blend) * 0x33D;
            }

            state = blend - (base - packed - (base - core));
            int f = Integer.rotateLeft(state, 0x19) ^ core ^ base;

            // Multiplies by a whole factor of 1..128 (the low seven bits of f, plus one) and
            // divides by |base| + 1, which is at least 1. base is widened to double before abs, so
            // Integer.MIN_VALUE gives 2147483649.0. Zero, NaN and infinite inputs stay zero, NaN
            // and infinite. For example, 2.0 with f & 0x7F = 3 and base = -1 gives 2.0 * 4 / 2 =
            // 4.0.
            output[idx] = data[idx] * ((0x7F & f) + 1.0) / (Math.abs((double) base) + 1.0);
        }

        return output;
    }

    // combineInts - mixes two ints with the seed
    public int combineInts(int a, int b) {
        int mixCore = b ^ a ^ this.seed;
        int bufferA = Integer.reverse(mixCore) ^ 0x9be489f;
        int variance = mixCore - ((mixCore ^ 0x9be489f) - (bufferA ^ bufferA));
        // The low five bits of a serve as this shift distance and as the inner rotation in the
        // return.
        int shift = a & 0x1F;
        int slide = bufferA ^ (bufferA >>> shift ^ bufferA * variance);
        int seedValue = this.seed;
        int hashPath = (Integer.highestOneBit(seedValue) ^ slide) + slide ^ slide;
        int blend = 163465375 - (163465375 - a + (slide + seedValue) * 0x385) - (Integer.bitCount(this.seed) ^ hashPath);

        // The shift can move bits into the sign position, so the test can fail even for positive
        // variance.
        if (variance << (variance & 0x1F) >= variance) {
            blend = blend - (Integer.highestOneBit(blend) ^ hashPath) ^ (this.seed ^ hashPath);
        } else {
            hashPath += blend * blend + (blend ^ blend);
        }

        return hashPath ^ (variance ^ Integer.rotateLeft(blend + Integer.rotateLeft(hashPath, shift), 2));
    }

    // transformInts - mixes up to 32 ints, then sorts them (descending if requested)
    public int[] transformInts(int[] data, boolean descending) {
        int key = this.seed;
        int state = 163465175;
        int distorted = Integer.bitCount(key) ^ 0x9be47d7;

        // A null or empty argument gives an empty array, and at most 32 values are processed.
        int limit = Math.min(data == null ? 0 : data.length, 32);
        int[] result = new int[limit];

        for (int idx = 0; idx < limit; idx++) {
            int value = data[idx];

            int temp = key + (state ^ value);
            int entropy = distorted ^ (temp << (distorted & 0x1F)) + ((temp | value) ^ temp & 0xD1);
            distorted = entropy ^ (state * entropy ^ (entropy + entropy) * 103);

            for (int round = 3; round > 0; round--) {
                int shifted = temp >> (temp & 0x1F);
                // temp and state do not change inside this loop, so all three rounds take the same
                // branch while distorted accumulates.
                if (shifted != 13) {
                    distorted += ((state | temp) ^ state & 0x5A) - shifted;
                } else {
                    distorted -= state - temp;
                }
            }

            key = temp - (value * distorted ^ distorted + state);
            // Equals state * 383 with wrapping, since state + 2 * state * 191 = 383 * state.
            state += (state + state) * 191;

            // These are the mixed values. The sort below reorders them, so output positions no
            // longer match input positions.
            result[idx] = Integer.rotateLeft(state, 17) ^ key ^ distorted;
        }

        // insertion sort
        for (int idx = 1; idx < limit; idx++) {
            int current = result[idx];
            int pos;
            // Shifts earlier entries that are larger (or smaller, when descending) one slot right.
            // Equal values keep their relative order. For example, ascending [3, 1, 2] becomes [1,
            // 3, 2] and then [1, 2, 3].
            for (pos = idx - 1; pos >= 0 && (descending ? result[pos] < current : result[pos] > current); pos--) {
                result[pos + 1] = result[pos];
            }
            result[pos + 1] = current;
        }

        return result;
    }

    /**
     * Combines a seed-mixed 32-bit value with the greatest common divisor of two offset magnitudes
     * taken from a and b.
     */
    public long mixLongPair(int a, int b) {
        int key = a ^ b ^ this.seed;
        int doubled = 163465572;
        int k = Integer.reverseBytes(key) ^ 0x9be4964;

        // Each round assigns the same key + key, so doubled ends as twice key.
        for (int round = 0; round < 4; round++) {
            doubled = key + key;
        }

        int shift = key & 0x1F;
        int spread = k + (k >> shift);
        int m = (this.seed ^ spread) + Integer.rotateLeft(spread, shift);
        int left = m - (((m | key) ^ m & 0x186) + (doubled - a));

        // Math.abs on the long avoids the Integer.MIN_VALUE overflow. Adding 0..255 and then 1
        // makes x and y at least 1, so the loop below ends with x at least 1.
        long x = Math.abs((long) a) + (key & 0xFF) + 1L;
        long y = Math.abs((long) b) + (doubled & 0xFF) + 1L;

        // Euclid's algorithm; x ends as the greatest common divisor
        while (y != 0L) {
            // For example, x = 12 and y = 18 step through (18, 12), (12, 6) and (6, 0), ending
            // with x = 6.
            long temp = x % y;
            x = y;
            y = temp;
        }
        // The int part reads key ^ (rotateLeft(doubled, 18) - left). It is sign-extended to long
        // before the xor with x, so a negative int sets all 32 upper bits.
        return x ^ (key ^ Integer.rotateLeft(doubled, 18) - left);
    }

    public double[] scaleDoubles(double[] input) {
        int secretSalt = this.seed;
        int temp = 163465018;
        int state = Integer.reverseBytes(secretSalt) ^ 0x9BE473A;

        int len = Math.min(input == null ? 0 : input.length, 32);
        double[] result = new double[len];

        for (int i = 0; i < len; i++) {
            long bits = Double.doubleToLongBits(input[i]);
            // Only the low 32 bits of the double's bit pattern enter the mixing.
            int lower = (int) bits;

            secretSalt += state - lower;

            // Four rounds chain secretSalt and state. Adding j makes each round's update to state
            // differ.
            for (int j = 0; j < 4; j++) {
                secretSalt += this.seed * temp ^ (Integer.reverseBytes(temp) ^ state);
                state += (secretSalt + j) * 0x1D;
            }

            int shifted = temp + (temp << (this.seed & 0x1F));
            state ^= Integer.bitCount(secretSalt) ^ secretSalt;

            for (int k = 2; k > 0; --k) {
                if ((state ^ state) <= k) {
                    secretSalt -= Integer.lowestOneBit(this.seed) ^ secretSalt;
                } else {
                    secretSalt += secretSalt + state;
                }
            }

            int inter = shifted + Integer.rotateLeft(secretSalt, secretSalt & 0x1F);
            temp = inter + ((lower + inter) * 0x3B9 + (this.seed + inter) * 0x3E3);

            // The multiplier is 1..128 and the divisor |state| + 1 is at least 1, so zero, NaN and
            // infinite inputs keep those values.
            result[i] = input[i] * (((Integer.rotateLeft(temp, 0x7) ^ secretSalt ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }

        return result;
    }

    /**
     * Spreads up to 32 ints, read from last to first, over buckets 0..13 chosen by a running hash.
     * Each stored value is the input xored with the current secretSalt, not the input itself.
     */
    public Map<Integer, List<Integer>> groupIntsIntoBuckets(int[] data) {
        int mix = this.seed;
        int temp = 163464818;
        int secretSalt = Integer.reverse(mix) ^ 0x9BE4672;

        int max = Math.min(data == null ? 0 : data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < max; i++) {
            // Reads from the end: with three values, val takes data[2], then data[1], then
            // data[0].
            int val = data[max - 1 - i];

            int spread;
            if (Integer.rotateLeft(temp, secretSalt & 0x1F) >= 0x15) {
                int shifted = mix - ((secretSalt + secretSalt) * 0x181 ^ Integer.rotateRight(temp, mix & 0x1F));
                spread = shifted ^ (Integer.lowestOneBit(secretSalt) ^ shifted ^ ((secretSalt | val) ^ secretSalt & 0x287));
            } else {
                spread = mix - (Integer.rotateLeft(mix, temp & 0x1F) - (mix - temp));
            }

            int twist = spread ^ (temp + secretSalt ^ spread * secretSalt);
            secretSalt ^= (twist | secretSalt) ^ twist & 0x192 ^ temp * val;

            for (int j = 0; j < 4; j++) {
                secretSalt += ((secretSalt | secretSalt) ^ secretSalt & 0x140) + (secretSalt ^ twist);
                temp = Integer.rotateLeft(secretSalt, secretSalt & 0x1F) ^ Integer.rotateRight(secretSalt, this.seed & 0x1F);
            }

            temp -= temp << (twist & 0x1F) ^ temp * val;
            mix = twist * twist + (Integer.highestOneBit(secretSalt) ^ twist);

            // Masking with MAX_VALUE clears the sign bit, so % 14 gives 0..13. For example, -1
            // becomes 2147483647, which leaves remainder 1.
            int hash = (Integer.rotateLeft(temp, 0x13) ^ mix ^ secretSalt) & Integer.MAX_VALUE;
            int bucket = hash % 14;

            // A list is created when its bucket is first hit. Only buckets that are hit appear, in
            // the order they are first hit.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(val ^ secretSalt);
        }

        return buckets;
    }

    public int mixSingle(int value) {
        int state = value ^ this.seed;
        int reversed = Integer.reverse(state) ^ 0x9be4992;
        int replica = this.seed;
        // pivot comes from the bit-reversed value xor seed, combined with the seed through a
        // constant.
        int pivot = reversed ^ ((0x9be4992 | replica) ^ 0x82);

        int[] deltas = {
                (state + state) * 0xD,
                pivot ^ state,
                state * 163465618,
                (replica | pivot) ^ pivot & 0x1CA
        };

        for (int i = 0; i < deltas.length; i++) {
            state = state << (state & 0x1F) ^ Integer.rotateRight(state, deltas[i] & 0x1F);
        }

        return pivot + 163465618 ^ Integer.rotateLeft(0x9be4992 ^ (pivot >>> 18) + this.seed * pivot, 21) - pivot;
    }

    // deriveLongs - produces min(count, 64) longs (none for negative count)
    public List<Long> deriveLongs(int count) {
        // count is xored into the starting key, so the sequence depends on the requested count as
        // well as on seed.
        int key = this.seed ^ count;
        int state = 163465357;
        int mask = Integer.reverse(key) ^ 0x9be488d;
        List<Long> list = new ArrayList<>();
        // A negative count clamps to 0, and anything above 64 to 64. For example, -5 gives an
        // empty list and 100 gives 64 longs.
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int blend = (mask ^ (this.seed ^ key) + Integer.rotateLeft(state, state & 0x1F))
                    + ((key ^ key) + ((key | i) ^ key & 0x3AB));
            mask = blend ^ ((blend + state) * 119 ^ ((key | state) ^ key & 0x8D));
            Integer.bitCount(i);

            for (int j = 0; j < 2; j++) {
                state += mask - key;
            }

            // Picks 0..3 from popcount(mask) ^ mask. Cases 1 and 2 update key, case 0 state, and
            // case 3 mask.
            int branch = (Integer.bitCount(mask) ^ mask) & 3;
            switch (branch) {
                case 0:
                    state += state >>> (key & 0x1F) ^ key * mask;
                    break;
                case 1:
                    key ^= Integer.rotateRight(state, mask & 0x1F);
                    break;
                case 2:
                    // key - (key - mask) sets key to mask.
                    key -= key - mask;
                    break;
                case 3:
                    mask += Integer.rotateRight(mask, state & 0x1F);
                    break;
                default:
                    key *= this.seed;
                    key ^= mask * i;
                    break;
            }

            // The upper half holds the mixed int, and the lower half holds state masked unsigned.
            list.add((long) (Integer.rotateLeft(state, 27) - mask ^ key) << 32 ^ state & 0xFFFFFFFFL);
        }

        return list;
    }

    // streamLongs - produces min(count, 64) longs (none for negative count)
    public List<Long> streamLongs(int count) {
        int key = this.seed ^ count;
        int state = 163465749;
        int mask = Integer.reverse(key) ^ 0x9be4a15;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            state ^= (key + key) * 857;
            int blend = state >> (mask & 0x1F) ^ (state ^ key);
            int seedValue = this.seed;

            // Parses as (key + seed) & 3. key is not reassigned in this loop, so for a fixed seed
            // every element takes the same case.
            switch (key + seedValue & 3) {
                case 0:
                    blend ^= ((blend | blend) ^ blend & 0x246) - (Integer.reverse(seedValue) ^ state);
                    break;
                case 1:
                    blend ^= (state ^ state) + (Integer.reverseBytes(seedValue) ^ state);
                    break;
                default:
                    state = Integer.rotateLeft(blend, key & 0x1F);
                    break;
            }

            // Sets mask to 2 * blend + seed, wrapping.
            mask = blend + (this.seed + blend);
            list.add((long) (Integer.rotateLeft(state, 4) + mask ^ key) << 32 ^ state & 0xFFFFFFFFL);
        }

        return list;
    }

    // sequenceLongs - produces min(count, 64) longs (none for negative count)
    public List<Long> sequenceLongs(int count) {
        int key = this.seed ^ count;
        int state = 163465019;
        int mask = Integer.bitCount(key) ^ 0x9be473b;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int round = 2;
            do {
                // Two rounds. The else path shifts state right, unsigned, by seed & 31, which is
                // 21 with the default seed.
                if ((mask ^ state) < key) {
                    state ^= Integer.rotateRight(mask, i & 0x1F) ^ (state + i) * 587;
                } else {
                    state >>>= this.seed & 0x1F;
                }
            } while (--round > 0);

            // Parses as ((key | state) ^ (key & 0x3AD)) & 3. Values 2 and 3 share the default.
            switch (((key | state) ^ key & 0x3AD) & 3) {
                case 0:
                    mask -= key >>> (mask & 0x1F) ^ ((key | key) ^ key & 0xC9);
                    break;
                case 1:
                    state += Integer.bitCount(this.seed) ^ mask;
                    break;
                default:
                    key ^= (Integer.highestOneBit(mask) ^ key) - (Integer.reverse(i) ^ mask);
                    break;
            }

            int blend = key + ((state | mask) ^ state & 0x73);
            int spread = blend + ((blend + mask) * 185 - (Integer.highestOneBit(i) ^ blend));
            key = spread - (mask * spread ^ state >>> (state & 0x1F));
            list.add((long) (Integer.rotateLeft(state, 14) ^ key ^ mask) << 32 ^ state & 0xFFFFFFFFL);
        }

        return list;
    }

    // countdownLongs - produces min(count, 64) longs, mixing in a descending index
    public List<Long> countdownLongs(int count) {
        int key = this.seed ^ count;
        int state = 163465724;
        int mask = Integer.reverse(key) ^ 0x9be49fc;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // remaining runs from limit - 1 down to 0; for example, 2, 1, 0 for a count of 3.
            int remaining = limit - 1 - i;
            // Equivalent to key * (seed + 1 - key), wrapping on overflow.
            key += this.seed * key - key * key;

            // Parses as (mask - state) & 3, a value of 0..3.
            switch (mask - state & 3) {
                case 0:
                    state ^= (Integer.reverseBytes(state) ^ state) - (key + mask) * 633;
                    break;
                case 1:
                    mask ^= key * mask;
                    break;
                case 2:
                    key ^= state - mask;
                    break;
                case 3:
                    mask -= state + key;
                    break;
                default:
                    state -= mask >> (state & 0x1F) ^ (Integer.reverse(remaining) ^ state);
                    break;
            }

            int blend = mask - (mask ^ remaining);
            mask = blend >>> (key & 0x1F) ^ blend - remaining;
            list.add((long) (Integer.rotateLeft(state, 28) ^ key ^ mask) << 32 ^ state & 0xFFFFFFFFL);
        }

        return list;
    }

    // spreadLongs - produces min(count, 64) longs (none for negative count)
    public List<Long> spreadLongs(int count) {
        int key = this.seed ^ count;
        int state = 163465736;
        int mask = Integer.reverse(key) ^ 0x9be4a08;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int blend = mask - (key << (this.seed & 0x1F));
            if (state * state >= key) {
                Integer.rotateRight(state, i & 0x1F);
            }
            // state is replaced by twice blend, and blend depends on mask, key and seed.
            state = blend + blend;

            for (int j = 0; j < 2; j++) {
                blend ^= (this.seed | blend) ^ blend & 0x3A8;
            }

            mask = blend + this.seed + (key - blend);
            list.add((long) (Integer.rotateLeft(state, 14) ^ key ^ mask) << 32 ^ state & 0xFFFFFFFFL);
        }

        return list;
    }

    // splitReversed - reverses up to 64 characters and splits them into pieces
    public String[] splitReversed(String input) {
        int mix = this.seed;
        int cursor = 163464851;
        int salt = Integer.reverseBytes(mix) ^ 0x9be4693;

        String values = input == null ? "" : input;
        // At most 64 characters are kept; the loop reads them from the last back to the first.
        int size = Math.min(values.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = values.charAt(size - 1 - i);

            mix = (mix ^ salt ^ (Integer.reverse(cursor) ^ mix) | cursor) ^ cursor & 0xF9
                    ^ ((cursor | salt) ^ cursor & 0x2CE);
            Integer.highestOneBit(cursor);

            for (int j = 0; j < 2; j++) {
                cursor += Integer.rotateRight(cursor, this.seed & 0x1F);
            }

            int round = 4;
            // Four rounds fold the character into mix and carry mix into salt.
            do {
                mix -= (cursor ^ ch) + cursor * mix;
                salt ^= salt * salt ^ (mix + cursor) * 453;
            } while (--round > 0);

            cursor -= mix >>> (this.seed & 0x1F) ^ (Integer.reverseBytes(cursor) ^ salt);

            buffer.append(ch);

            // A piece closes when bit 2 of the test value is zero. Remaining characters are
            // flushed after the loop.
            if (((Integer.rotateLeft(cursor, 13) + salt ^ mix) & 4) == 0) {
                pieces.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            pieces.add(buffer.toString());
        }

        return pieces.toArray(new String[pieces.size()]);
    }

    // foldLongPair - mixes two ints and combines the result with a gcd
    public long foldLongPair(int a, int b) {
        int key = a ^ b ^ this.seed;
        int base = (Integer.bitCount(key) ^ 0x9be4977)
                + ((key >>> (a & 0x1F)) - Integer.rotateRight(163465591, this.seed & 0x1F))
                - (163465591 + a + (163465591 << (this.seed & 0x1F)));
        int masked = base & 0x36F ^ base;

        int spread;
        // Compares key, rotated right by its own low five bits, with a as signed ints.
        if (Integer.rotateRight(key, key & 0x1F) < a) {
            spread = (base + base) * 259;
            masked += Integer.lowestOneBit(this.seed) ^ spread ^ spread - spread;
        } else {
            spread = base + (key + base) * 41;
        }

        int blend = masked ^ (spread ^ spread ^ masked + a);
        int tail = spread ^ this.seed + spread;
        int fold = blend ^ tail;

        // As in mixLongPair, both operands are at least 1, so the loop ends with their gcd. The
        // offsets come from key and fold.
        long x = Math.abs((long) a) + (key & 0xFF) + 1L;
        long y = Math.abs((long) b) + (fold & 0xFF) + 1L;

        // Euclid's algorithm; x ends as the greatest common divisor
        while (y != 0L) {
            long temp = x % y;
            x = y;
            y = temp;
        }
        // Only xors follow, so key, the rotated fold and tail are sign-extended ints xored into
        // the long gcd.
        return x ^ (key ^ Integer.rotateLeft(fold, 11) ^ tail);
    }

    // bucketInts - groups up to 32 ints into 11 buckets, in insertion order
    public Map<Integer, List<Integer>> bucketInts(int[] data) {
        int mix = this.seed;
        int temp = 163465481;
        int secretSalt = Integer.bitCount(mix) ^ 0x9be4909;

        // A null argument gives zero iterations, and at most 32 values are read.
        int max = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < max; i++) {
            int val = data[i];

            // Three rounds, with round taking 3, 2 and 1 inside step.
            int round = 3;
            do {
                secretSalt ^= (temp + secretSalt) * 557;
                int step = (temp | round) ^ temp & 0x39A;
                mix = (mix + this.seed) * 931 + step;
            } while (--round > 0);

            int twist = temp - (Integer.reverse(mix) ^ temp);
            secretSalt = ((secretSalt | twist) ^ secretSalt & 0x168) - (secretSalt + this.seed) * 701;
            temp = twist - (twist - secretSalt);

            // The sign bit is cleared before % 11, so the bucket is 0..10.
            int bucket = ((Integer.rotateLeft(temp, 5) - secretSalt ^ mix) & Integer.MAX_VALUE) % 11;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored value is val xored with the current secretSalt.
            list.add(val ^ secretSalt);
        }

        return buckets;
    }

    // sortedBuckets - groups up to 32 ints into 10 buckets, ordered by bucket number
    public Map<Integer, List<Integer>> sortedBuckets(int[] data) {
        int mix = this.seed;
        int temp = 163465107;
        int secretSalt = Integer.reverse(mix) ^ 0x9be4793;

        int max = data == null ? 0 : Math.min(data.length, 32);
        // A TreeMap iterates bucket keys in ascending order 0..9, whichever bucket is hit first.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < max; i++) {
            int val = data[i];

            if ((mix ^ val) < val) {
                temp ^= Integer.rotateRight(temp, mix & 0x1F);
                mix ^= (mix >> (this.seed & 0x1F)) - (temp ^ val);
            } else {
                temp += (Integer.lowestOneBit(temp) ^ mix) + (temp + secretSalt);
            }

            int branch = temp - temp & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        secretSalt = mix + secretSalt ^ secretSalt * temp ^ secretSalt;
                    }
                } else {
                    temp -= mix - val - (secretSalt >> (mix & 0x1F));
                }
            }

            Integer.reverse(val);
            Integer.reverseBytes(secretSalt);
            mix = secretSalt >> (this.seed & 0x1F);

            // The sign bit is cleared before % 10, so the bucket is 0..9.
            int bucket = ((Integer.rotateLeft(temp, 18) + secretSalt ^ mix) & Integer.MAX_VALUE) % 10;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(val ^ secretSalt);
        }

        return buckets;
    }
}
