/*
 * Turns byte, int, long, string, token, matrix and map inputs into scrambled digests, sorted
 * scrambled arrays, character histograms, token tallies, text splits and generated sequences. Each
 * method starts from its own fixed constants combined with the public seed field, runs a mixing
 * loop over a capped prefix of its input, and builds its output from that local state. No method
 * assigns a field, so calls may be made in any order and share nothing but seed. Apart from
 * deriveInt, which also depends on Hasher2's result, the same seed and input always give the same
 * result. All arithmetic is 32-bit int with silent wraparound, and null arrays, strings and maps
 * are treated as empty.
 */
package app.hash33;

import app.hash51.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 32-bit scrambling utilities that turn bytes, ints, strings and maps into opaque-looking digests.
 * Every method caps its input (32 array items, 64 characters, 16x16 matrices, 64 generated values).
 */
public final class ScrambleHasher {

    /**
     * Mixed into every method's starting state and into many rounds; no method assigns it, so
     * changing it changes every output, but it never changes partway through a call.
     */
    public int seed = 22076;
    public final long salt;

    /**
     * Only sets salt; seed keeps its field initializer value until a caller overwrites it.
     */
    public ScrambleHasher() {
        this.salt = 955089904L;
    }

    /** Mangle a byte array into a fresh array of at most 32 bytes. */
    public byte[] scrambleBytes(byte[] input, int tweak) {
        // Folding tweak with seed makes the same bytes scramble differently under different
        // tweaks; mix, c and d carry over from byte to byte, so each output byte also reflects the
        // bytes before it.
        int mix = tweak ^ seed;
        int d = 955090073;
        int c = Integer.reverseBytes(mix) ^ 0x38ed8499;
        // Only the first 32 bytes are read; a null or empty input gives a zero-length array, never
        // null.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            // The byte enters only through its low five bits, as the rotation distance of d; for
            // example b = -1 (0xFF) rotates by 31, and bytes that differ only in their top three
            // bits drive the same rotation.
            for (int r = 0; r < 2; r++) {
                c -= seed + mix ^ Integer.rotateRight(d, b & 0x1f);
                d -= c ^ d;
            }
            c += c * c ^ c >>> (c & 0x1f);
            d += c * c;
            mix ^= Integer.rotateLeft(d, c & 0x1f) + (mix + mix);
            // The cast keeps the low eight bits of the int, so out[i] can be any signed byte
            // value.
            out[i] = (byte) (Integer.rotateLeft(d, 1) + c ^ mix);
        }
        return out;
    }

    /** Scramble up to 32 ints into a new array. */
    public int[] mixInts(int[] input) {
        // h and g carry over from element to element, so out[i] depends on the earlier values as
        // well as input[i]; the output always has the same length as the capped input.
        int h = 955090300;
        int g = Integer.bitCount(seed) ^ 0x38ed857c;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int m = (g + seed) * 399;
            int n = (h + m) * 29 ^ h * v;
            h = n + n - (n + m);
            // Signed comparison after a possibly overflowing multiply picks whether m or h absorbs
            // the g-derived term; with the default seed, a positive h whose product does not
            // overflow gives a larger product and takes the else branch.
            if (h * seed < h) {
                m ^= (seed + g) * 299;
            } else {
                h ^= g;
            }
            int r;
            // The rotation distance is the low five bits of v, so this branch depends on both the
            // current value and the running state.
            if (Integer.rotateRight(m, v & 0x1f) >= g) {
                r = Integer.reverse(seed) ^ h;
                h = (g | r) ^ g & 0x9e ^ h;
            } else {
                r = seed * h ^ m;
            }
            // g is updated after r is chosen, so the output combination below uses the new g.
            g -= v * g;
            out[i] = r ^ Integer.rotateLeft(h, 5) ^ g;
        }
        return out;
    }

    /** Compute a coarse 13-bucket histogram of the string characters, read in reverse. */
    public int[] bucketCounts(String input) {
        int state = seed;
        int h = 955090563;
        int g = Integer.reverseBytes(state) ^ 0x38ed8683;
        if (input == null) input = "";
        // At most the first 64 characters count, and they are visited from index len - 1 down to
        // 0, so for a 70-character string characters 63..0 are used and 64..69 are ignored.
        int len = Math.min(input.length(), 64);
        // Thirteen counters start at zero; a null or empty string returns all zeros.
        int[] buckets = new int[13];
        for (int k = 0; k < len; k++) {
            char c = input.charAt(len - 1 - k);
            for (int r = 0; r < 2; r++) {
                g -= (state | g) ^ state & 0x17c;
                h -= state - state;
            }
            int t = h + (((state | g) ^ state & 0x3a7) + ((h | state) ^ h & 0x2f2));
            h = t - (state - t - Integer.rotateRight(state, seed & 0x1f));
            int u = g - (c * h - seed * state);
            g = u ^ Integer.rotateRight(u, h & 0x1f) - (state >>> (state & 0x1f));
            Integer.rotateLeft(h, g & 0x1f);
            for (int r = 0; r < 2; r++) {
                g += state * h;
            }
            state = seed + h + (Integer.reverseBytes(g) ^ h);
            // Clearing the sign bit keeps the remainder in 0..12 (a masked value of 0x7fffffff
            // lands in slot 10); each character adds a weight of 1 to 4 from the low two bits of
            // g, so the counters sum to between len and 4 * len.
            buckets[((Integer.rotateLeft(h, 7) - g ^ state) & 0x7fffffff) % 13] += (g & 3) + 1;
        }
        return buckets;
    }

    /** Encode up to 64 characters into printable scrambled characters. */
    public String scrambleText(String input) {
        // state, h and g run through all characters, so each output character depends on the
        // preceding input; the output always has exactly min(length, 64) characters.
        int state = seed;
        int h = 955090493;
        int g = Integer.bitCount(state) ^ 0x38ed863d;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int t = h * state ^ state >> (g & 0x1f);
            int u = Integer.bitCount(g) ^ t;
            // The low five bits of the character drive the rotation of state here and, in the else
            // branch, the left shift of h.
            int shift = c & 0x1f;
            state ^= u - Integer.rotateLeft(state, shift);
            h = t ^ (t + state) * 405;
            // (state | state) is state, so this compares state with bits 0, 1, 8 and 9 cleared
            // against the character code as signed ints.
            if (((state | state) ^ state & 0x303) >= c) {
                g += state + state;
                state -= state - g;
            } else {
                h += h ^ g ^ h << shift;
            }
            // The low two bits of (g + c) * 749 select one of the four cases.
            switch ((g + c) * 749 & 3) {
                case 0: {
                    state += (state + g) * 491;
                    break;
                }
                case 1: {
                    h -= h - seed;
                    break;
                }
                case 2: {
                    g = (g ^ Integer.highestOneBit(seed)) + (seed ^ h);
                    break;
                }
                case 3: {
                    g ^= (h ^ g) - ((g | h) ^ g & 0x206);
                    break;
                }
                default: {
                    g = state - c;
                    break;
                }
            }
            // Six low bits plus 32 put every output character in the printable range ' ' (32) to
            // '_' (95); a masked value of 33 gives 'A'.
            sb.append((char) (((Integer.rotateLeft(h, 30) + g ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Scramble a single int. */
    public int mixInt(int value) {
        // value enters through mixed at the start and again in the (value + g) term; the result is
        // a function of value and seed only.
        int mixed = seed ^ value;
        int h = 955090259;
        int g = (Integer.bitCount(mixed) ^ 0x38ed8553) - 955090259 * mixed;
        for (int i = 0; i < 3; i++) {
            g += (mixed | h) ^ mixed & 0x197;
            h ^= mixed + mixed ^ (seed ^ mixed);
        }
        // The two slots feed a fixed two-round fold into g before the final combination.
        int[] d = new int[2];
        int t = h + ((value + g) * 617 ^ ((g | h) ^ g & 0x25b));
        int u = seed ^ g ^ (Integer.reverseBytes(t) ^ g) ^ t;
        d[0] = Integer.rotateLeft(g, g & 0x1f);
        d[1] = g ^ u;
        for (int i = 0; i < 2; i++) {
            g -= (u + u) * 285 + (d[i] + u);
        }
        // Subtraction binds tighter than xor, so this is (rotateLeft(u, 2) - g) ^ mixed.
        return Integer.rotateLeft(u, 2) - g ^ mixed;
    }

    /** Build a tally map keyed by trimmed token plus a hex value below 32 from the mixing state. */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int h = 955090810;
        int g = Integer.reverseBytes(state) ^ 0x38ed877a;
        // Only the first 32 tokens are tallied; a null array yields an empty map.
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            // A null token contributes hash 0 and an empty text part, so it is keyed by its hex
            // suffix alone.
            int hashV = (token == null) ? 0 : token.hashCode();
            g ^= (state + state) * 805;
            h ^= (state + hashV) * 281 + (h - h);
            for (int x = 0; x < 2; x++) {
                g ^= state - g;
            }
            // state ^ hashV ^ state cancels to hashV, so the state entering the next token is this
            // token's hash, while h and g keep accumulating.
            state ^= hashV ^ state;
            // The key is the trimmed token plus one or two lowercase hex digits for a value 0..31,
            // e.g. " ab " with suffix value 26 becomes "ab1a"; since the suffix follows earlier
            // tokens, equal tokens may land under different keys, and pairs like "a1" + "1" and
            // "a" + "11" build the same key and share a count.
            String key = ((token == null) ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 30) - g ^ state) & 0x1f);
            // Keys stay in first-produced order; a repeated key increments its count rather than
            // adding an entry.
            Integer prev = map.get(key);
            map.put(key, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /** Mix-then-sort a copy of input ints; ascending or descending. */
    public int[] mixSortInts(int[] input, boolean descending) {
        int state = seed;
        int h = 955090162;
        int g = Integer.reverse(state) ^ 0x38ed84f2;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] buf = new int[len];
        // First pass computes one scrambled value per element, with state carried across elements;
        // the second pass sorts those values, not the inputs.
        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            int v = input[i];
            state = (state + g) * 913 ^ (Integer.lowestOneBit(v) ^ state);
            parts[0] = Integer.reverse(state) ^ state;
            parts[1] = (v | h) ^ h & 0x10a;
            parts[2] = (h | g) ^ h & 0x294;
            parts[3] = (h + g) * 73;
            for (int r = 0; r < 4; r++) {
                state = state + parts[r] ^ (h ^ h);
            }
            int t = g + (g - g);
            h += seed + state;
            g = t + (t + state) * 709;
            buf[i] = Integer.rotateLeft(h, 4) - g ^ state;
        }
        // Insertion sort shifts right only values strictly greater (ascending) or strictly smaller
        // (descending), so equal values keep their order; [5, 1, 3] becomes [1, 3, 5] ascending or
        // [5, 3, 1] descending, and at most 32 elements keep the quadratic cost small.
        for (int i = 1; i < len; i++) {
            int key = buf[i];
            int j = i - 1;
            while (j >= 0 && (descending ? buf[j] < key : buf[j] > key)) {
                buf[j + 1] = buf[j];
                j--;
            }
            buf[j + 1] = key;
        }
        return buf;
    }

    /** Fold a long[] into a 64-bit mixed result. */
    public long foldLongs(long[] input) {
        int state = seed;
        int h = 955089948;
        int g = Integer.reverseBytes(state) ^ 0x38ed841c;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long v = input[i];
            // Folds the high half into the low half: v = 0x0000000100000002 gives 1 ^ 2 = 3, so
            // longs with equal folded values contribute alike.
            int folded = (int) (v ^ v >>> 32);
            for (int r = 0; r < 2; r++) {
                state = (state & 0x286 ^ (state | h)) * g - (Integer.lowestOneBit(g) ^ h);
            }
            int t = g - (Integer.highestOneBit(state) ^ h);
            g = t - (state + seed);
            h ^= g + folded - (state - (state - folded - (h - seed)) + h);
            state = h - folded;
        }
        // High word is (rotateLeft(h, 25) - g) ^ state and low word is h; masking the widened h
        // with 0xffffffffL stops its sign bit spilling into the high half, so h = -1 with a high
        // part of 1 gives 0x00000001FFFFFFFF. A null or empty array returns this packing of the
        // initial state.
        return (long) (Integer.rotateLeft(h, 25) - g ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Pack (k -> v) into "prefix + key + hex(probe)" -> "value". */
    public Map<String, String> packMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int h = 955090373;
        int g = Integer.bitCount(state) ^ 0x38ed85c5;
        // Output entries follow the input map's iteration order; a null map returns an empty map
        // and a null prefix is treated as empty.
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            int[] parts = new int[3];
            // String.valueOf turns a null key into "null", and that text is both hashed and
            // written into the output key; a null value likewise becomes "null".
            String key = String.valueOf(e.getKey());
            int hashV = key.hashCode();
            int rot = Integer.rotateLeft(state, h & 0x1f);
            parts[0] = Integer.rotateLeft(g, hashV & 0x1f);
            parts[1] = rot << (g & 0x1f);
            parts[2] = Integer.reverse(seed) ^ h;
            for (int r = 0; r < 3; r++) {
                rot = (parts[r] + h) * 153 - (rot ^ h);
            }
            // doubled feeds g's update and the key suffix, and becomes h for the next entry.
            int doubled = h + h;
            int t = g + doubled;
            g = t + (h & 0x317 ^ (h | h) ^ t + rot);
            state = rot - ((rot + rot) * 983 ^ g >> (seed & 0x1f));
            // The suffix is the unpadded lowercase hex of a full int, one to eight digits (a
            // negative value always gives eight); if two entries build the same key, the later
            // value replaces the earlier one at the first entry's position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(doubled, 8) ^ state ^ g),
                    String.valueOf(e.getValue()));
            h = doubled;
        }
        return out;
    }

    /** Pack (k -> v) into "prefix + key + hex(probe)" -> "value" with a rotating probe. */
    public Map<String, String> packMapRotated(Map<String, String> input, String prefix) {
        int state = seed;
        int h = 955090325;
        int g = Integer.reverseBytes(state) ^ 0x38ed8595;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            int[] parts = new int[4];
            String key = String.valueOf(e.getKey());
            int hashV = key.hashCode();
            // state is advanced before the key hash is mixed in, and this entry's final rot
            // becomes h for the next entry.
            state = (Integer.highestOneBit(state) ^ state) + state * h;
            int rot = Integer.rotateLeft(state, state & 0x1f);
            int t = g + (g + hashV ^ h + hashV) ^ rot * state;
            parts[0] = seed + t;
            parts[1] = rot << (hashV & 0x1f);
            parts[2] = t + rot;
            parts[3] = state - rot;
            for (int r = 0; r < 4; r++) {
                state -= ((seed | state) ^ state & 0xb4) - ((parts[r] | state) ^ state & 0x2cc);
            }
            g = t + ((t >>> (seed & 0x1f)) + (rot + state));
            // r runs 2, 1, 0, adding a different small offset to each of the three state updates.
            for (int r = 2; r >= 0; r--) {
                rot ^= g + hashV;
                state ^= g + r - Integer.rotateRight(state, state & 0x1f);
            }
            // Same key shape and overwrite rule as packMapKeys, with rotateLeft(rot, 17) ^ state ^
            // g as the hex suffix.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(rot, 17) ^ state ^ g),
                    String.valueOf(e.getValue()));
            h = rot;
        }
        return out;
    }

    /** Scramble ints and sort the result; descending when asked. */
    public int[] shuffleSortInts(int[] input, boolean descending) {
        int state = seed;
        int h = 955090461;
        int g = Integer.reverseBytes(state) ^ 0x38ed861d;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // state and h advance on every element and g absorbs v several ways, so each scrambled
            // value depends on the earlier inputs.
            state = state + h + (g - seed);
            h = Integer.rotateLeft(state, 1) + (g - g);
            g = g + ((Integer.lowestOneBit(v) ^ state) - ((g | v) ^ g & 0xef)) + (h * v ^ state >>> (state & 0x1f))
                    - (((state | v) ^ state & 0x357) + (state + h) * 873);
            out[i] = Integer.rotateLeft(h, 19) ^ state ^ g;
        }
        // Same stable insertion sort as mixSortInts, done in place over the scrambled values.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Build a tally map keyed by trimmed token plus a hex value below 32 from a folded state. */
    public Map<String, Integer> countTokensFolded(String[] tokens) {
        int state = seed;
        int h = 955090244;
        int g = Integer.bitCount(state) ^ 0x38ed8544;
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            int hashV = (token == null) ? 0 : token.hashCode();
            h -= g >> (state & 0x1f);
            for (int r = 0; r < 3; r++) {
                Integer.rotateRight(g, state & 0x1f);
                // Each of the three rounds sets state from h and seed only, so the value it held
                // before the loop does not carry through.
                state = (h + h) * 151 - (seed ^ h);
            }
            int t = (g ^ hashV) - (g + h) * 781;
            // (h | h) is h, so state becomes h with the bits of 0x27e cleared.
            state = (h | h) ^ h & 0x27e;
            // With wraparound, t - h > t holds when h is negative and the subtraction does not
            // overflow, or when h is positive and it wraps below the minimum; t = 10, h = -1 gives
            // 11 > 10 and takes the first branch.
            if (t - h > t) {
                g = (t + (t - hashV + (hashV + t) * 573) ^ h) + (state + state) * 293;
            } else {
                int rotR = Integer.rotateRight(state, t & 0x1f);
                g = t ^ (Integer.rotateLeft(state, hashV & 0x1f) ^ rotR);
            }
            // Same key shape and tally rule as countTokens, with (rotateLeft(h, 12) + g) ^ state
            // supplying the 0..31 suffix.
            String key = ((token == null) ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 12) + g ^ state) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /** Slice the reversed input into phrases, cutting where the low three bits of the state are clear. */
    public List<String> splitPhrases(String input) {
        int state = seed;
        int h = 955090324;
        int g = Integer.bitCount(state) ^ 0x38ed8594;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are taken backwards from the end of the first 64, so the returned phrases
            // concatenate to that prefix reversed; "abc" yields phrases that join to "cba".
            char c = input.charAt(len - 1 - i);
            state += Integer.rotateLeft(state, seed & 0x1f) ^ Integer.rotateRight(g, seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                h = h ^ seed ^ g + seed;
                state ^= seed ^ g ^ (g ^ g);
            }
            g = ((g ^ Integer.reverseBytes(h)) - (h >>> (state & 0x1f))) * state;
            cur.append(c);
            // A cut comes after the current character when the low three bits of the probe are
            // zero, so no phrase is empty; leftover text is added after the loop, and an empty
            // input returns an empty list.
            if (((Integer.rotateLeft(h, 6) + g ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /** Scramble up to 32 ints with shift-driven rounds. */
    public int[] mixIntsShifted(int[] input) {
        int state = seed;
        int h = 955090666;
        int g = Integer.bitCount(state) ^ 0x38ed86ea;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // The low five bits of v set both the arithmetic shift of state here and the rotation
            // distance further down.
            int shift = v & 0x1f;
            int t = g - ((state >> shift) - g * v);
            for (int r = 0; r < 2; r++) {
                state ^= (t | state) ^ t & 0x41;
            }
            // Two rounds with r = 2 then 1; each xors h with h * v, so v = 0 leaves h unchanged in
            // them.
            for (int r = 2; r > 0; r--) {
                h ^= h * v;
                t -= t - r ^ (seed ^ h);
            }
            int u = t ^ (Integer.rotateRight(state, shift) ^ (state + h) * 807);
            state -= Integer.rotateLeft(state, state & 0x1f);
            h ^= ((state | seed) ^ state & 0x116) + (u ^ seed);
            g = u + ((seed + h) * 563 + (state + state));
            // Addition binds tighter than xor, so this is (rotateLeft(h, 4) + g) ^ state.
            out[i] = Integer.rotateLeft(h, 4) + g ^ state;
        }
        return out;
    }

    /** Hash up to 64 characters of a string together with a tweak. */
    public int hashText(String input, int tweak) {
        // tweak enters once through mixed; a null or empty string returns the final combination of
        // the initial state, which still depends on tweak and seed.
        int mixed = tweak ^ seed;
        int h = 955090613;
        int g = Integer.reverse(mixed) ^ 0x38ed86b5;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            mixed -= g >>> (h & 0x1f);
            g -= h ^ g;
            int shift = g & 0x1f;
            for (int r = 0; r < 2; r++) {
                // mixed ^ mixed cancels, so each round sets mixed to g ^ (h + g) * 81 and both
                // rounds give that same value.
                mixed ^= mixed ^ g ^ (h + g) * 81;
            }
            // The character enters twice: as the additive term (g + c) * 335 and through its low
            // five bits as the rotation of mixed.
            h = (g >> shift) - (mixed + g) * 657 - ((g + c) * 335 - Integer.rotateRight(mixed, c & 0x1f));
        }
        return Integer.rotateLeft(h, 25) - g ^ mixed;
    }

    /** Count the characters of a string, read in reverse, into 11 buckets. */
    public int[] bucketCountsMod11(String input) {
        int state = seed;
        int h = 955090213;
        int g = Integer.reverseBytes(state) ^ 0x38ed8525;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < len; i++) {
            // Characters are read backwards from the last of the first 64, and only their low five
            // bits reach the state, as the rotation of g; 'a' (97) and 'A' (65) both give 1 and
            // are treated alike.
            int t = state + Integer.rotateLeft(g, input.charAt(len - 1 - i) & 0x1f);
            for (int z = 0; z < 3; z++) {
                g = t + h;
            }
            Integer.lowestOneBit(g);
            for (int z = 0; z < 3; z++) {
                h -= seed * t + (t + h);
            }
            int u = t * h;
            int w = t + (u + u);
            state = w + (Integer.rotateLeft(w, h & 0x1f) + (h + g) * 907);
            // Sign-cleared remainder gives slots 0..10 (a masked value of 0x7fffffff lands in slot
            // 1), each character weighted 1 to 4 as in bucketCounts.
            buckets[((Integer.rotateLeft(h, 5) ^ state ^ g) & 0x7fffffff) % 11] += (g & 3) + 1;
        }
        return buckets;
    }

    /** Build a tally map keyed by trimmed token plus a hex value below 32 from the mixing state. */
    public Map<String, Integer> countHexKeys(String[] tokens) {
        int state = seed;
        int g = Integer.reverse(state) ^ 0x38ed864f;
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            int hashV = (token == null) ? 0 : token.hashCode();
            Integer.bitCount(955090511);
            for (int z = 0; z < 2; z++) {
                // Both rounds assign g from state's highest set bit alone, so g entering the token
                // step depends only on state.
                g = Integer.highestOneBit(state) ^ 0x49368ad1;
            }
            int t = g + (g >>> (hashV & 0x1f));
            // Mixes hashV and t into state, carrying the token history forward into the next key.
            state = state + (((t | t) ^ t & 0x1fa) - (955090511 + state) * 137) + ((0x38ed864f | t) ^ 5)
                    + (hashV * t ^ (seed ^ 0x38ed864f));
            g = t - (((state | state) ^ state & 0x1a9) - state * state);
            String key = ((token == null) ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(955090511, 12) - g ^ state) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /** Aggregate a 2D matrix (up to 16x16) into a long accumulator. */
    public long foldMatrix(int[][] grid) {
        int state = seed;
        int h = 955090134;
        int g = Integer.reverseBytes(state) ^ 0x38ed84d6;
        // At most 16 rows and 16 columns per row are read; each row is capped on its own, so
        // ragged rows work, and null rows are skipped without touching the state.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = grid[r][col];
                int t = Integer.rotateLeft(g, state & 0x1f) ^ state * v;
                for (int q = 2; q > 0; q--) {
                    // q runs 2 then 1; only when h - g equals q exactly is h rewritten instead of
                    // t being reduced.
                    if (h - g != q) {
                        t -= (seed + g) * 665 ^ (h + v) * 503;
                    } else {
                        h = (h | g) ^ g & 0x242;
                    }
                }
                int u = t - (h ^ seed ^ h * t);
                h = Integer.rotateLeft(u, v & 0x1f);
                state = u - (h - v);
            }
        }
        // Same packing as foldLongs: high word (rotateLeft(h, 22) - g) ^ state, low word h; a null
        // or empty grid packs the initial state.
        return (long) (Integer.rotateLeft(h, 22) - g ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Slice input into chunks, cutting where the second bit of the mixing state is clear. */
    public String[] splitChunks(String input) {
        int state = seed;
        int h = 955090546;
        int g = Integer.bitCount(state) ^ 0x38ed8672;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read forward, so the chunks concatenate back to the first 64
            // characters in order.
            char v = input.charAt(i);
            int t = h - (g + g);
            for (int q = 3; q > 0; q--) {
                if (((seed | t) ^ t & 0x1f1) != q) {
                    t ^= (state << (state & 0x1f)) - ((state | g) ^ state & 0x1fc);
                } else {
                    t = g >>> (t & 0x1f);
                }
            }
            state ^= (t + t) * 357 + state * state;
            for (int z = 0; z < 2; z++) {
                state ^= (g << (t & 0x1f)) - (g + v);
                t ^= g >> (z & 0x1f);
            }
            h = t - (state + state);
            g -= Integer.rotateLeft(g, h & 0x1f);
            cur.append(v);
            // Bit 1 of the probe being clear ends the chunk after this character; any remainder is
            // added after the loop.
            if (((Integer.rotateLeft(h, 11) - g ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // The list is copied into a String[] of exactly the chunk count; an empty input gives a
        // zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /** Combine two ints into one scrambled int. */
    public int combineInts(int first, int second) {
        // first and second enter mixed symmetrically, but first also enters g and the final (first
        // + mixed) term, so swapping the arguments generally changes the result.
        int mixed = second ^ first ^ seed;
        int h = 955090271;
        int g = Integer.reverse(mixed) ^ 0x38ed855f ^ 955090271 * first;
        // j runs 2, 1, 0 as an unsigned shift of g; comparing that shifted g with h chooses
        // whether h grows or g absorbs j's bit count.
        for (int j = 2; j >= 0; j--) {
            if (g >>> (j & 0x1f) >= h) {
                h += h - seed;
            } else {
                g += Integer.bitCount(j) ^ g ^ (g ^ g);
            }
        }
        return mixed ^ Integer.rotateLeft(h, 3) - ((first + mixed) * 209 ^ (g ^ h >>> (g & 0x1f)));
    }

    /** Count the characters of a string into 9 buckets. */
    public int[] bucketCountsMod9(String input) {
        int state = seed;
        int h = 955090687;
        int g = Integer.bitCount(state) ^ 0x38ed86ff;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < len; i++) {
            // Characters are read forward from the first 64.
            char c = input.charAt(i);
            h = (state + (g * g ^ ((g | c) ^ g & 0x153))) * g + (g + c) ^ h;
            state = h - h + (Integer.reverseBytes(c) ^ h);
            // The shift of h is unsigned, but its comparison with state is signed.
            if (h >>> (seed & 0x1f) > state) {
                g = h + h + (c + h);
            } else {
                h -= g ^ g ^ (h + g) * 813;
            }
            if ((Integer.bitCount(h) ^ state) >= 3) {
                h += Integer.rotateLeft(h, state & 0x1f) - (Integer.reverse(g) ^ state);
            } else {
                state ^= state * h;
            }
            // Sign-cleared remainder gives slots 0..8 (a masked value of 0x7fffffff lands in slot
            // 1), weighted 1 to 4 per character.
            buckets[((Integer.rotateLeft(h, 18) ^ state ^ g) & 0x7fffffff) % 9] += (g & 3) + 1;
        }
        return buckets;
    }

    /** Derive up to 64 longs from a count. */
    public List<Long> generateLongsRotated(int count) {
        int mixed = seed ^ count;
        int h = 955090768;
        int g = Integer.reverseBytes(mixed) ^ 0x38ed8750;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64 for the list length, but the raw count still enters mixed, so
        // counts 64 and 100 both give 64 longs with different values; a negative count gives an
        // empty list.
        int rounds = Math.min(64, Math.max(0, count));
        for (int i = 0; i < rounds; i++) {
            for (int q = 2; q > 0; q--) {
                if ((mixed + g) * 445 != q) {
                    h -= mixed - mixed;
                } else {
                    mixed += ((mixed | q) ^ mixed & 0xe8) + (h + q) * 519;
                }
            }
            h *= mixed;
            for (int z = 0; z < 2; z++) {
                Integer.rotateRight(mixed, h & 0x1f);
                mixed = h - mixed - (mixed ^ seed);
            }
            g = mixed - seed ^ Integer.rotateRight(mixed, mixed & 0x1f);
            // Each long packs (rotateLeft(h, 15) - g) ^ mixed as the high word and h as the low
            // word, as in foldLongs.
            out.add((long) (Integer.rotateLeft(h, 15) - g ^ mixed) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /** Aggregate a 2D matrix (up to 16x16) into a long accumulator (alternate step ordering). */
    public long foldMatrixAlt(int[][] grid) {
        int state = seed;
        int h = 955090474;
        int g = Integer.reverseBytes(state) ^ 0x38ed862a;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int k = 0; k < cols; k++) {
                int v = grid[r][k];
                // Per cell, state, then h, then g are updated in that order, so h reads the new
                // state and g reads both.
                state -= (state | v) ^ state & 0x18e;
                int t = (h ^ (h + g) * 941 - v * state) - (state ^ g);
                h = (t ^ ((t | g) ^ t & 0x2db) - (g + seed) * 977) - (g * g + (state - seed)) - (state + seed);
                g -= (state + state) * 683 + seed * g;
            }
        }
        // Same packing as foldLongs with rotateLeft(h, 4) in the high word.
        return (long) (Integer.rotateLeft(h, 4) - g ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Build a tally map keyed by trimmed token plus a hex value below 32 from a branching state. */
    public Map<String, Integer> countTokensTagged(String[] tokens) {
        int state = seed;
        int h = 955090759;
        int g = Integer.reverseBytes(state) ^ 0x38ed8747;
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            int hashV = (token == null) ? 0 : token.hashCode();
            int t = (state + hashV) * 809 - (state >> (h & 0x1f));
            int u = t - (((h | h) ^ h & 5) - (Integer.lowestOneBit(t) ^ t));
            h += h - u;
            // Parses as (u + hashV) & 3; values 2 and 3 both take the default multiply.
            switch (u + hashV & 3) {
                case 0:
                    h = seed + g;
                    break;
                case 1:
                    g += (seed ^ u) - Integer.rotateRight(g, u & 0x1f);
                    break;
                default:
                    g *= h;
                    break;
            }
            // The signed threshold 17 on g ^ u picks whether state comes from g shifted by the
            // token hash or from the sum of u, g and h.
            if ((g ^ u) > 17) {
                state = g >> (hashV & 0x1f);
                g = (hashV + state) * 215 + (g - seed);
            } else {
                state = u + (g + h);
            }
            // Same key shape and tally rule as countTokens, with rotateLeft(h, 9) ^ state ^ g
            // supplying the 0..31 suffix.
            String key = ((token == null) ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 9) ^ state ^ g) & 0x1f);
            Integer prev = result.get(key);
            result.put(key, (prev == null) ? 1 : prev + 1);
        }
        return result;
    }

    /** Fold ints into running long totals. */
    public long[] accumulateLongs(int[] input) {
        int state = seed;
        int h = 955090535;
        int g = Integer.bitCount(state) ^ 0x38ed8667;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        // out[i] holds the running sum of the first i + 1 packed step values; the long sum wraps
        // silently on overflow.
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            for (int z = 0; z < 4; z++) {
                state ^= (Integer.reverseBytes(state) ^ state) - (state - seed);
                h += state + h;
            }
            int t = (g + v) * 997 + (seed ^ h);
            int u;
            // Signed comparison of t ^ v with t; t = 0 and v = 5 gives 5 > 0 and takes the first
            // branch.
            if ((t ^ v) > t) {
                h = Integer.highestOneBit(h) ^ state;
                u = (v | state) ^ state & 0xf1;
            } else {
                u = Integer.rotateRight(t, v & 0x1f);
            }
            h ^= u;
            int w = t - (seed + h);
            g = w ^ w >> (w & 0x1f);
            // Packs (rotateLeft(h, 16) + g) ^ state as the high word and h as the low word before
            // adding it to the total.
            acc += (long) (Integer.rotateLeft(h, 16) + g ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Fold ints into running subtractive long totals. */
    public long[] accumulateNegLongs(int[] input) {
        int state = seed;
        int h = 955090661;
        int g = Integer.reverse(state) ^ 0x38ed86e5;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        // acc starts at zero and only decreases by packed values, so out holds the negated running
        // sum.
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = h ^ (h + v) * 199 + (state + state);
            int u = g + ((Integer.bitCount(state) ^ g) + ((t | state) ^ t & 0x2b5));
            // t shifted left by u's low five bits is a signed value compared with v, so the branch
            // depends on both the state and the input.
            if (t << (u & 0x1f) < v) {
                g = u + (seed ^ u);
                Integer.rotateLeft(t, t & 0x1f);
            } else {
                g = u + (state - v + Integer.rotateLeft(t, t & 0x1f));
            }
            int w = g ^ g;
            // The low two bits of t rotated by v's low five bits pick one of four updates.
            switch (Integer.rotateLeft(t, v & 0x1f) & 3) {
                case 0: g = v * t; break;
                case 1: w ^= g >> (seed & 0x1f) ^ Integer.rotateRight(t, w & 0x1f); break;
                case 2: t ^= w - t; break;
                default: w = g << (t & 0x1f);
            }
            h = t + (Integer.rotateRight(w, w & 0x1f) ^ Integer.rotateLeft(w, seed & 0x1f));
            state = w - (h + h);
            // Subtracting each packed value means a single element with packed value P gives
            // out[0] = -P.
            acc -= (long) (Integer.rotateLeft(h, 15) ^ state ^ g) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Return the last index whose mixing value equals want, or -1. */
    public int indexOfMatch(int[] input, int want) {
        int mixed = seed ^ want;
        int h = 955090000;
        int g = Integer.bitCount(mixed) ^ 0x38ed8450;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        // idx stays -1 unless a match is found; the loop never stops early, so the last matching
        // position wins, and a null or empty array returns -1.
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int q = input[i];
            g ^= h >> (g & 0x1f);
            int t = mixed - (g + q);
            for (int z = 0; z < 3; z++) {
                int u = t ^ h;
                if (u == h) {
                    t ^= u - (t >> (q & 0x1f));
                } else {
                    h += u;
                }
            }
            // The low two bits of t rotated right by h pick one of four updates.
            switch (3 & Integer.rotateRight(t, h & 0x1f)) {
                case 0: h -= (g + h) * 147 + (Integer.bitCount(h) ^ g); break;
                case 1: t += (g | h) ^ g & 0x369; break;
                case 2: t -= t + q; break;
                default: g -= h * q;
            }
            int product = q * h;
            mixed = t - (h & 0xcb ^ (seed | h) ^ product);
            // g ^ g is zero, so h is 0 here and enters the next element as 0.
            h = g ^ g;
            // With h zero the probe reduces to g ^ mixed compared against want.
            if ((Integer.rotateLeft(h, 17) + g ^ mixed) == want) idx = i;
        }
        return idx;
    }

    /** Derive an int from a value passed through {@link Hasher2}. */
    public int deriveInt(int value) {
        // Only the count of set bits in Hasher2's result xor seed is kept, a value 0..32, so value
        // affects the result only through that count.
        int bits = Integer.bitCount(new Hasher2().mixSingle(value) ^ seed);
        int h = 955090488;
        int state = seed;
        // The constant appears twice and cancels, leaving g = bits ^ seed.
        int g = bits ^ 0x38ed8638 ^ (0x38ed8638 ^ state);
        // product depends on seed alone.
        int product = state * 955090488;
        // For j = 0 the test (g ^ 0) <= g always holds; for j = 1 it holds when g is odd (g ^ 1 is
        // g - 1), so g = 4 gives 5 > 4 and takes the h branch.
        for (int j = 1; j >= 0; j--) {
            if ((g ^ j) <= g) {
                g ^= seed * g;
            } else {
                h ^= (g ^ h) + (Integer.bitCount(h) ^ h);
            }
        }
        int t = h + (Integer.highestOneBit(h) ^ h);
        // t - (t - seed) reduces to seed under wraparound, so the result is product ^
        // (rotateLeft(seed, 7) - g).
        return product ^ Integer.rotateLeft(t - (t - seed), 7) - g;
    }

    /** Mangle a byte array into a fresh array of at most 32 bytes, with extra rounds per byte. */
    public byte[] scrambleBytesRounds(byte[] input, int tweak) {
        int mixed = tweak ^ seed;
        int h = 955090861;
        int g = Integer.reverseBytes(mixed) ^ 0x38ed87ad;
        // Only the first 32 bytes are read; null or empty input gives a zero-length array.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            for (int r = 0; r < 2; r++) {
                g ^= h - h;
                mixed ^= h * g;
            }
            int t = mixed + (mixed - g - (g + mixed));
            // Integer.reverse receives the sign-extended byte: b = 1 reverses to
            // Integer.MIN_VALUE, while b = -1 reverses to -1.
            g ^= (h >>> (t & 0x1f)) - (Integer.reverse(b) ^ g);
            h -= Integer.rotateRight(g, h & 0x1f) + seed * g;
            mixed = t - ((t + t) * 557 ^ g - t);
            // r runs 2, 1, 0; in the last round g * r - h * r is zero, so that round leaves mixed
            // unchanged.
            for (int r = 2; r >= 0; r--) {
                g -= (mixed | h) ^ mixed & 0x270;
                mixed += g * r - h * r;
            }
            // The cast keeps the low eight bits of (rotateLeft(h, 25) - g) ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(h, 25) - g ^ mixed);
        }
        return out;
    }

    /** Fold a long[], read in reverse, into a 64-bit mixed result. */
    public long foldLongsReversed(long[] input) {
        int state = seed;
        int h = 955090042;
        int g = Integer.reverseBytes(state) ^ 0x38ed847a;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            // Elements are read from index len - 1 down to 0 within the first 32, so a 40-element
            // array uses indices 31..0.
            long v = input[len - 1 - i];
            int t = h - h * h;
            int u = g - (g >> (h & 0x1f)) - ((state | state) ^ state & 0x1a3);
            state += Integer.rotateRight(state, seed & 0x1f);
            // The long is folded as in foldLongs, high half xor low half.
            h = t + ((int) (v ^ v >>> 32) + t) * 177;
            int w = u + h;
            // w * 501 may overflow; the signed comparison with h picks which update g receives.
            if (w * 501 > h) {
                g = (u ^ Integer.bitCount(state)) + w * 25;
                h -= (h | state) ^ h & 0x277;
            } else {
                g = u - ((h ^ h) - ((u | u) ^ u & 0x263));
            }
        }
        // Same packing as foldLongs with (rotateLeft(h, 13) + g) ^ state in the high word.
        return (long) (Integer.rotateLeft(h, 13) + g ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Fold ints into running long totals with a short mixing step. */
    public long[] accumulateLongsSimple(int[] input) {
        int state = seed;
        int h = 955090538;
        int g = Integer.reverseBytes(state) ^ 0x38ed866a;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        // out[i] is the wrapping running sum of the first i + 1 packed values.
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = h + (g ^ h);
            state ^= g * state;
            Integer.bitCount(v);
            for (int z = 0; z < 4; z++) {
                g ^= g * g;
            }
            h = t - (Integer.reverse(seed) ^ g);
            // Packs (rotateLeft(h, 1) - g) ^ state as the high word and h as the low word.
            acc += (long) (Integer.rotateLeft(h, 1) - g ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Bucket the ints, read in reverse, into 16 slots by the mixing state, each stored xor-ed with it. */
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        int state = seed;
        int h = 955090283;
        int g = Integer.reverseBytes(state) ^ 0x38ed856b;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        // A TreeMap returns slots in ascending order; slots never hit have no entry, and a null or
        // empty input gives an empty map.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Values are taken from the last of the first 32 back to the first.
            int v = input[len - 1 - i];
            int t;
            if (h + g >= state) {
                int u = g - (h ^ h);
                t = u ^ h + u;
            } else {
                t = g + Integer.rotateRight(g, seed & 0x1f);
            }
            h = (h ^ ((h | h) ^ h & 0x85)) + (Integer.reverse(state) ^ t);
            for (int z = 0; z < 3; z++) {
                if ((Integer.highestOneBit(t) ^ state) <= h) {
                    t = (t | state) ^ state & 0x3b1;
                } else {
                    t += (h + state) * 161;
                }
            }
            g = t + h;
            // Clearing the sign bit before % 16 leaves the low four bits of the probe, a slot
            // 0..15.
            int slot = ((Integer.rotateLeft(h, 31) ^ state ^ g) & 0x7fffffff) % 16;
            List<Integer> lst = buckets.get(slot);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(slot, lst);
            }
            // Stores v xor-ed with this step's g, so getting v back needs that same g; each list
            // keeps processing order, which is reversed input order.
            lst.add(v ^ g);
        }
        return buckets;
    }

    /** Fold ints into running subtractive long totals. */
    public long[] accumulateDiffs(int[] input) {
        int h = 955090193;
        int g = Integer.bitCount(seed) ^ 0x38ed8511;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long accL = 0L;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            Integer.rotateLeft(h, v & 0x1f);
            int diff = (h + g) * 469;
            // Signed comparison after the wrapping multiply chooses between resetting h to g + g
            // and folding diff with a shifted copy.
            if (diff - seed > g) {
                h = g + g;
            } else {
                diff ^= diff >> (h & 0x1f);
            }
            int b = diff - (g - seed);
            h = h + (seed + h) + (v + g);
            // Subtracts a packed long whose high word is (rotateLeft(h, 21) - g) ^ b and low word
            // is h, so out holds the negated running sum.
            accL -= (long) (Integer.rotateLeft(h, 21) - g ^ b) << 32 ^ h & 0xffffffffL;
            out[i] = accL;
        }
        return out;
    }

    /** Derive up to 64 longs from a count, counting positions down. */
    public List<Long> generateLongsReversed(int count) {
        int mixed = seed ^ count;
        int h = 955090397;
        int g = Integer.reverse(mixed) ^ 0x38ed85dd;
        List<Long> out = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, count));
        for (int i = 0; i < rounds; i++) {
            // v counts down from rounds - 1 to 0, so count 3 feeds positions 2, 1, 0.
            int v = rounds - 1 - i;
            mixed += (Integer.reverse(v) ^ mixed) + (g - h);
            for (int z = 0; z < 3; z++) {
                if (mixed - mixed > 9) {
                    g += v;
                } else {
                    h ^= (mixed | g) ^ mixed & 0x2fa;
                }
            }
            h -= mixed * h - (mixed + mixed);
            int shift = mixed & 0x1f;
            g += g >> shift ^ mixed - h;
            // The low two bits of g squared choose the update.
            int entry = g * g & 3;
            if (entry == 0) {
                g += (g + mixed) * 195 + (h >> shift);
            } else if (entry == 1) {
                h += g ^ h;
            } else {
                g += (mixed | g) ^ mixed & 0xe5;
            }
            // Packs (rotateLeft(h, 3) + g) ^ mixed as the high word and h as the low word.
            out.add((long) (Integer.rotateLeft(h, 3) + g ^ mixed) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /** Slice the reversed input into pseudo-words, cutting where the low two bits of the state are clear. */
    public List<String> splitWords(String input) {
        int state = seed;
        int h = 955090884;
        int g = Integer.reverse(state) ^ 0x38ed87c4;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read backwards from the end of the first 64, so the words concatenate
            // to that prefix reversed.
            char v = input.charAt(len - 1 - i);
            int t;
            // h - state is a wrapped difference compared with the character code; the branch
            // decides whether t comes from state alone or from seed, g, h and the character.
            if (h - state > v) {
                int idx = h & 0x1f;
                h ^= Integer.rotateRight(state, idx) - Integer.rotateLeft(g, idx);
                t = state - (g >> (seed & 0x1f) ^ state * state);
            } else {
                t = (seed + g) * 193 + h * v;
            }
            h += ((h | g) ^ h & 0x335) - (t >>> (seed & 0x1f));
            g ^= t * h;
            for (int z = 0; z < 2; z++) {
                h += Integer.lowestOneBit(t) ^ t;
            }
            int u = t + (g + g);
            state = u + u * g + (Integer.reverse(v) ^ g);
            cur.append(v);
            // Low two bits of the probe clear end the word after this character; leftover text is
            // added after the loop.
            if (((Integer.rotateLeft(h, 7) - g ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /** Hash up to 64 characters of a string, read in reverse, together with a tweak. */
    public int hashTextReversed(String input, int tweak) {
        int mixed = tweak ^ seed;
        int h = 955090378;
        int g = Integer.bitCount(mixed) ^ 0x38ed85ca;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            // Characters are read backwards from the last of the first 64.
            char c = input.charAt(len - 1 - i);
            int t = ((g | c) ^ g & 0x1f9) + h;
            int u = g + (g ^ mixed);
            g = u - (Integer.rotateLeft(u, c & 0x1f) ^ t - mixed);
            // mixed is updated only from itself, so it depends on the starting tweak, seed and the
            // number of characters processed, never on their values.
            mixed = (mixed + mixed) * 371;
            for (int r = 0; r < 4; r++) {
                g = g + (g - seed) - ((seed ^ t) + ((mixed | t) ^ mixed & 0x2b3));
            }
            h = t + (mixed ^ g);
        }
        // Addition binds tighter than xor, so this is (rotateLeft(h, 6) + g) ^ mixed.
        return Integer.rotateLeft(h, 6) + g ^ mixed;
    }

    /** Encode up to 64 characters into printable scrambled characters (alternate rounds). */
    public String encodeText(String input) {
        int state = seed;
        int h = 955090900;
        int g = Integer.bitCount(state) ^ 0x38ed87d4;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // Output length always equals min(length, 64); state and g carry across characters.
            int t = Integer.reverseBytes(state) ^ state;
            int zero = h - h;
            int u = state + (t ^ zero);
            int w = h - zero;
            for (int r = 0; r < 3; r++) {
                if ((Integer.lowestOneBit(seed) ^ g) != u) {
                    u -= (u + g) * 191;
                } else {
                    u = u + u + (Integer.reverse(g) ^ g);
                }
            }
            h = w ^ g - c;
            // The character reaches state three ways: through h (g - c), the xor with g, and the
            // product c * g.
            state = u ^ (Integer.rotateRight(u, u & 0x1f) ^ (seed ^ h)) ^ (g ^ c) + c * g;
            // Same printable mapping as scrambleText: six low bits plus 32, giving ' ' to '_'.
            sb.append((char) (((Integer.rotateLeft(h, 11) ^ state ^ g) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Slice the reversed input into chunks, cutting where bits 1 and 2 of the state are clear. */
    public String[] splitChunksReversed(String input) {
        int state = seed;
        int h = 955090629;
        int g = Integer.reverse(state) ^ 0x38ed86c5;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read backwards, so the chunks concatenate to the first 64 characters
            // reversed.
            char c = input.charAt(len - 1 - i);
            int t = h >> (state & 0x1f);
            int u = g + (g - t - ((g | t) ^ g & 0x26));
            state -= Integer.rotateRight(state, u & 0x1f) ^ ((state | c) ^ state & 0x2e5);
            g = u - (u - t + (Integer.lowestOneBit(c) ^ t));
            int shift = state & 0x1f;
            h = t - Integer.rotateRight(state, shift);
            Integer.rotateRight(g, shift);
            for (int r = 0; r < 4; r++) {
                state *= h;
            }
            cur.append(c);
            // Masking with 6 tests bits 1 and 2; both clear ends the chunk after this character.
            if ((6 & (Integer.rotateLeft(h, 6) ^ state ^ g)) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // Copies to an array sized exactly to the chunk count; empty input gives a zero-length
        // array.
        return parts.toArray(new String[parts.size()]);
    }

    /** Pack (k -> v) into an alternate "prefix + key + hex(probe)" -> "value". */
    public Map<String, String> packMapEntries(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x38ed84bb;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            // The key only appears in the output text: acc, t and state are computed without it,
            // so the hex suffix depends only on seed and the entry's position in iteration order.
            String key = String.valueOf(e.getKey());
            Integer.bitCount(955090107);
            for (int z = 0; z < 2; z++) {
                acc ^= 955090107 + acc;
            }
            int t = acc - (((0x38ed84bb | seed) ^ 0x93) + (seed ^ 0x38ed84bb));
            for (int z = 0; z < 3; z++) {
                // state with the 0x2de bits cleared is compared with 13 in each of the three
                // rounds to choose between rotating state and folding it into t.
                if (((state | state) ^ state & 0x2de) < 13) {
                    state += Integer.rotateRight(state, state & 0x1f);
                } else {
                    t ^= state >> (state & 0x1f);
                }
            }
            acc = t - ((955090107 + t) * 29 - (t - 955090107));
            state -= (955090107 + acc) * 311;
            // Same key shape and overwrite rule as packMapKeys; the suffix is the unpadded hex of
            // a full int.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(955090107, 9) - acc ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Derive up to 64 longs from a count. */
    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int h = 955090328;
        int g = Integer.reverse(mixed) ^ 0x38ed8598;
        List<Long> out = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, count));
        for (int i = 0; i < rounds; i++) {
            for (int z = 0; z < 4; z++) {
                // The element index i enters h in each of the four rounds, alongside g and mixed.
                int t = h - i ^ (g ^ mixed);
                h = t + (Integer.rotateRight(mixed, mixed & 0x1f) + t * g);
            }
            int[] parts = {(g | i) ^ g & 0x23e, Integer.rotateRight(g, mixed & 0x1f), Integer.reverse(mixed) ^ h};
            // Each round overwrites mixed, so after the loop mixed is parts[2] ^ g, i.e.
            // (reverse(old mixed) ^ h) ^ g.
            for (int z = 0; z < 3; z++) {
                mixed = parts[z] ^ g;
            }
            int shift = i & 0x1f;
            int u = g >>> shift ^ h;
            // g is a left shift, so its low (mixed & 0x1f) bits are zero.
            g = u << (mixed & 0x1f);
            h = (u << shift) + Integer.rotateRight(g, g & 0x1f);
            // Packs (rotateLeft(h, 26) - g) ^ mixed as the high word and h as the low word.
            out.add((long) (Integer.rotateLeft(h, 26) - g ^ mixed) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /** Aggregate a 2D matrix (up to 16x16) into a long accumulator with branching steps. */
    public long foldMatrixBranched(int[][] grid) {
        int state = seed;
        int h = 955090367;
        int g = Integer.bitCount(state) ^ 0x38ed85bf;
        // Rows and columns are capped at 16 each and null rows skipped, as in foldMatrix.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = grid[r][col];
                // q counts 4 down to 1 and scales state in g's update.
                for (int q = 4; q > 0; q--) {
                    state += (Integer.highestOneBit(h) ^ state) + (g - v);
                    g = state * q + (h - state);
                }
                int t = h - (g * h ^ (Integer.reverseBytes(h) ^ g));
                // Multiplying by 3 maps the low two bits 0, 1, 2, 3 of state + t to cases 0, 3, 2,
                // 1.
                switch ((state + t) * 3 & 3) {
                    case 0: t ^= t - t - (Integer.highestOneBit(seed) ^ g); break;
                    case 1: t -= Integer.highestOneBit(seed) ^ t; break;
                    case 2: t += (g | state) ^ g & 0x2d7; break;
                    default: state = g - state - (t - t);
                }
                h = Integer.reverseBytes(t) ^ g;
                g -= state - h;
            }
        }
        // Same packing as foldLongs with (rotateLeft(h, 25) - g) ^ state in the high word.
        return (long) (Integer.rotateLeft(h, 25) - g ^ state) << 32 ^ h & 0xffffffffL;
    }

    /** Slice the reversed input into segments, cutting where bits 0 and 2 of the state are clear. */
    public List<String> splitSegments(String input) {
        int state = seed;
        int h = 955090046;
        int g = Integer.reverse(state) ^ 0x38ed847e;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read backwards, so segments concatenate to the first 64 characters
            // reversed.
            char c = input.charAt(len - 1 - i);
            // The shift is seed's low five bits; with the default seed 22076 it is 28.
            int t = state - (state << (seed & 0x1f));
            for (int r = 0; r < 4; r++) {
                if (t >> (h & 0x1f) <= g) {
                    h -= g ^ g ^ (Integer.bitCount(t) ^ g);
                } else {
                    g -= Integer.rotateRight(g, g & 0x1f) ^ (t ^ h);
                }
            }
            int u = h + ((Integer.bitCount(c) ^ t) - (t + h) * 977);
            int left;
            int right;
            // Exact equality u == seed picks the first pair of left and right terms; every other u
            // takes the rotations.
            if (u - seed == 0) {
                left = g + u;
                right = u >> (t & 0x1f);
            } else {
                left = Integer.rotateRight(g, seed & 0x1f);
                right = Integer.rotateRight(t, u & 0x1f);
            }
            int w = u ^ (left ^ right);
            h = w - ((t | w) ^ w & 0x183);
            state = Integer.rotateRight(h, seed & 0x1f) + ((g | seed) ^ g & 0x26d);
            cur.append(c);
            // Masking with 5 tests bits 0 and 2; both clear ends the segment after this character.
            if (((Integer.rotateLeft(h, 9) ^ state ^ g) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /** Derive up to 64 longs from a count, counting positions down. */
    public List<Long> generateLongsDescending(int count) {
        int mixed = seed ^ count;
        int h = 955090094;
        int g = Integer.bitCount(mixed) ^ 0x38ed84ae;
        List<Long> out = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, count));
        for (int i = 0; i < rounds; i++) {
            // pos counts down from rounds - 1 to 0.
            int pos = rounds - 1 - i;
            // sel 0 replaces h from g, seed and mixed, sel 1 leaves h as is, and sel 2 or 3 mix
            // pos into h.
            int sel = ((g | mixed) ^ g & 0x3a1) & 3;
            if (sel == 0) {
                h = g * seed - (mixed << (seed & 0x1f));
            } else if (sel != 1) {
                h -= mixed * g ^ h - pos;
            }
            Integer.rotateLeft(h, h & 0x1f);
            int t = (seed + g) * 683;
            h = (h + t) * 811;
            int u = t - (Integer.rotateRight(h, h & 0x1f) ^ (g + h) * 609);
            mixed = u - (Integer.reverseBytes(pos) ^ g ^ h + u);
            // Packs rotateLeft(h, 25) ^ mixed ^ g as the high word and h as the low word.
            out.add((long) (Integer.rotateLeft(h, 25) ^ mixed ^ g) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /** Slice input into runs, cutting where the second bit of the mixing state is clear. */
    public List<String> splitRuns(String input) {
        int state = seed;
        int h = 955090709;
        int g = Integer.bitCount(state) ^ 0x38ed8715;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // This is (g << shift) & 3; when seed's low five bits are 2 or more the low two bits
            // are zero and case 0 runs, as with the default seed (shift 28).
            switch (g << (seed & 0x1f) & 3) {
                case 0: h += Integer.reverseBytes(state) ^ state ^ state >>> (state & 0x1f); break;
                case 1: h ^= (g + h) * 159; break;
                case 2: g -= (h | state) ^ h & 0x78; break;
                default: state -= (h + c) * 801;
            }
            for (int q = 4; q > 0; q--) {
                if (state * h > state) {
                    state = state * state ^ (g + state) * 867;
                } else {
                    state = g - q;
                }
            }
            h += (h ^ g) + (Integer.bitCount(seed) ^ state);
            state ^= state + c;
            // g doubles for every character, shifting a zero into its low bit each time.
            g += g;
            cur.append(c);
            // Bit 1 of the probe clear ends the run; text is read forward, so runs join back to
            // the first 64 characters.
            if (((Integer.rotateLeft(h, 20) - g ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /** Slice input into chunks, cutting where the low two bits of the mixing state are clear. */
    public String[] splitChunksMixed(String input) {
        int state = seed;
        int h = 955089994;
        int g = Integer.bitCount(state) ^ 0x38ed844a;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] probes = new int[3];
            char c = input.charAt(i);
            g = (g ^ c) - (g + state) * 391 - (Integer.reverseBytes(state) ^ state);
            probes[0] = Integer.rotateRight(state, state & 0x1f);
            probes[1] = seed * state;
            probes[2] = g << (g & 0x1f);
            for (int r = 0; r < 3; r++) {
                h -= probes[r] ^ g;
            }
            int t = state * state - Integer.rotateLeft(state, h & 0x1f) ^ h;
            int u = g * c - t * t;
            // Only an exact shifted value of 14 takes the first branch; otherwise state absorbs u.
            if (state >> (u & 0x1f) == 14) {
                g += g * c - (u + g);
            } else {
                state += u - seed + ((state | g) ^ state & 0x1ec);
            }
            h = u - (Integer.bitCount(seed) ^ g);
            cur.append(c);
            // Low two bits of the probe clear end the chunk; text is read forward.
            if (((Integer.rotateLeft(h, 21) ^ state ^ g) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // Copies to an array sized exactly to the chunk count; empty input gives a zero-length
        // array.
        return parts.toArray(new String[parts.size()]);
    }

    /** Bucket ints into 7 slots by the mixing state, each stored xor-ed with it. */
    public Map<Integer, List<Integer>> bucketByModulo(int[] input) {
        int state = seed;
        int h = 955090402;
        int g = Integer.bitCount(state) ^ 0x38ed85e2;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        // A LinkedHashMap lists slots in first-hit order, unlike bucketByHash's ascending TreeMap;
        // input is read forward.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int probe = state ^ (state * h ^ seed + state);
            if (h + g > probe) {
                int t = g + (Integer.rotateLeft(probe, v & 0x1f) ^ (probe ^ v));
                g = t + (Integer.highestOneBit(probe) ^ h ^ (Integer.lowestOneBit(v) ^ t));
            } else {
                h -= g + v + (g << (h & 0x1f));
            }
            int shift = h & 0x1f;
            int b2 = (probe & 0xe7 ^ (probe | probe)) - ((g << shift) - (g << (v & 0x1f)));
            // (h + b2) & 3 picks one of the four cases.
            switch (h + b2 & 3) {
                case 0:
                    h ^= h >> (seed & 0x1f);
                    break;
                case 1:
                    h ^= h + g;
                    break;
                case 2:
                    h -= Integer.rotateRight(b2, shift);
                    break;
                case 3:
                    g += g + g ^ (h ^ h);
                    break;
                default:
                    b2 = h * g;
                    break;
            }
            state = b2 & 0x71 ^ (seed | b2);
            h = (h + g) * 781;
            // Sign-cleared remainder gives slots 0..6; a masked value of 0x7fffffff lands in slot
            // 1.
            int key = ((Integer.rotateLeft(h, 7) - g ^ state) & 0x7fffffff) % 7;
            List<Integer> lst = buckets.get(key);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(key, lst);
            }
            // Stores v xor-ed with this step's g; each list keeps input order.
            lst.add(v ^ g);
        }
        return buckets;
    }

    /** Pack (k -> v) into "prefix + key + hex(probe)" -> "value" with folded rounds. */
    public Map<String, String> packMapFolded(Map<String, String> input, String prefix) {
        int state = seed;
        int h = 955089976;
        int g = Integer.reverseBytes(state) ^ 0x38ed8438;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hashV = key.hashCode();
            h = Integer.rotateRight(state, h & 0x1f) ^ h;
            state = (Integer.bitCount(seed) ^ g) + (g ^ g);
            int rounds = 3;
            int t;
            // The do-while runs exactly three times (rounds 3, 2, 1), each recomputing t from
            // seed, h, state and the key hash.
            do {
                t = seed ^ h ^ state - hashV;
                state = (t >> (t & 0x1f)) - (state & 0x2e2 ^ (state | h));
            } while (--rounds > 0);
            for (int r = 0; r < 3; r++) {
                // state ^ state is 0, so the test is t == 0: a zero t rewrites h from the key
                // hash, otherwise h drops by shifted copies of itself and state.
                if ((state ^ state) == t) {
                    h = ((t | hashV) ^ t & 0x157) - h * hashV;
                } else {
                    int shift = h & 0x1f;
                    h -= (h >> shift) + (state >> shift);
                }
            }
            // t ^ t cancels, leaving u = reverse(t).
            int u = Integer.reverse(t) ^ t ^ t;
            g = u + (state * u + ((state | u) ^ state & 0x1a8));
            // Same key shape and overwrite rule as packMapKeys, with rotateLeft(h, 8) ^ state ^ g
            // as the hex suffix.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 8) ^ state ^ g),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mangle a byte array into a fresh array of at most 32 bytes, branching per byte. */
    public byte[] scrambleBytesBranched(byte[] input, int tweak) {
        int mixed = tweak ^ seed;
        int h = 955089972;
        int g = Integer.reverseBytes(mixed) ^ 0x38ed8434;
        // Only the first 32 bytes are read; null or empty input gives a zero-length array.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int t = h ^ (mixed + h ^ ((g | b) ^ g & 0xe2));
            int u = g ^ ((t | g) ^ t & 0x105) - (mixed - seed);
            int sq = u * u;
            mixed = (t + u) * 859 ^ sq;
            h = (mixed + mixed) * 5;
            // The wrapped square is compared with the signed byte (-128..127), so a negative byte
            // passes only when u * u wraps to a value at or below it.
            if (sq <= b) {
                h += u * h;
                u -= (Integer.reverseBytes(seed) ^ h) + (h + u);
            } else {
                mixed += (u | h) ^ u & 0x30d;
            }
            g = mixed - mixed + u;
            // The cast keeps the low eight bits of (rotateLeft(h, 25) + g) ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(h, 25) + g ^ mixed);
        }
        return out;
    }

    /** Fold ints into running xor-ed long totals. */
    public long[] accumulateXorLongs(int[] input) {
        int state = seed;
        int h = 955090499;
        int g = Integer.reverse(state) ^ 0x38ed8643;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = g - ((h | seed) ^ h & 0x32b) + (h - state + (h - h));
            // The low two bits of seed * t select the update; values 2 and 3 both rotate h.
            switch (seed * t & 3) {
                case 0: state -= ((state | state) ^ state & 0xa4) + t * state; break;
                case 1: state += (h + v) * 579 - (t + h); break;
                default: h ^= Integer.rotateRight(h, state & 0x1f);
            }
            state += state * v ^ h - seed;
            g = t + (v ^ h ^ h + h) + Integer.rotateLeft(h, state & 0x1f);
            for (int z = 0; z < 2; z++) {
                state ^= (g | state) ^ g & 0x2fc;
                h = Integer.rotateRight(h, state & 0x1f);
            }
            // Xor accumulation makes out[i] the xor of the first i + 1 packed values, with no
            // overflow to wrap.
            acc ^= (long) (Integer.rotateLeft(h, 25) - g ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Combine two ints with the seed. */
    public int combineWithSeed(int first, int second) {
        int mixed = second ^ first ^ seed;
        int g = Integer.reverseBytes(mixed) ^ 0x38ed86d1;
        for (int j = 0; j < 2; j++) {
            // This test depends only on seed, so for one seed every round takes the same branch;
            // with the default seed the shift is 28 and the shifted constant is 3, below 8.
            if (955090641 >> (seed & 0x1f) >= 8) {
                g += (Integer.highestOneBit(g) ^ g) + (mixed - first);
            } else {
                mixed ^= 228720640 - (955090641 >> (g & 0x1f));
            }
        }
        // lit depends on first alone, so r does too; second reaches the result only through mixed.
        int lit = 7286 - ((Integer.bitCount(955090641) ^ 0x1c76) - (first ^ 0x38ed86d1));
        int r = lit >>> (lit & 0x1f);
        // Parses as (mixed - (r >>> (r & 0x1f))) ^ (rotateLeft((r - 955090641) ^ 0x38ed86d1, 8) -
        // r).
        return mixed - (r >>> (r & 0x1f)) ^ Integer.rotateLeft(r - 955090641 ^ 0x38ed86d1, 8) - r;
    }

    /** Pack (k -> v) into another "prefix + key + hex(probe)" -> "value" shape. */
    public Map<String, String> packMapWithTag(Map<String, String> input, String prefix) {
        int state = seed;
        int h = 955090149;
        int d = Integer.reverse(state) ^ 0x38ed84e5;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key is only written into the output text; d, h and state come from seed and the
            // previous entries' state, so the suffix depends only on the entry's position.
            d += seed + h ^ (d ^ seed);
            h += d;
            for (int z = 3; z >= 0; z--) {
                // z runs 3 down to 0; the signed test on rotated d chooses between xoring h with a
                // state term and subtracting state - z.
                if (Integer.rotateRight(d, seed & 0x1f) > 7) {
                    h ^= (Integer.reverseBytes(seed) ^ state) - (d - state);
                } else {
                    h -= state - z;
                }
            }
            state ^= d << (seed & 0x1f);
            // Same key shape and overwrite rule as packMapKeys, with (rotateLeft(h, 7) - d) ^
            // state as the hex suffix.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 7) - d ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Aggregate a 2D matrix (up to 16x16) into a long accumulator with rotations. */
    public long foldMatrixRotated(int[][] grid) {
        int state = seed;
        int h = 955090271;
        int g = Integer.bitCount(state) ^ 0x38ed855f;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = grid[r][col];
                int t = h + h;
                // In these four rounds g and t are updated from g and seed only; the cell value
                // enters afterwards through shift.
                for (int q = 0; q < 4; q++) {
                    g ^= g * seed;
                    t ^= seed ^ g;
                }
                // The cell's low five bits set both rotation distances below.
                int shift = v & 0x1f;
                h = t - (Integer.rotateLeft(state, shift) ^ (Integer.reverse(g) ^ state));
                state -= (v | h) ^ h & 0x11d ^ Integer.rotateRight(h, shift);
                g += g - h + ((h | g) ^ h & 0x2ef);
            }
        }
        // Same packing as foldLongs with (rotateLeft(h, 23) - g) ^ state in the high word.
        return (long) (Integer.rotateLeft(h, 23) - g ^ state) << 32 ^ h & 0xffffffffL;
    }
}
