/*
 * Deterministic integer mixing turns strings, token arrays, int, long, byte and double arrays,
 * matrices and string maps into scrambled strings, split pieces, tagged counts, buckets, sorted
 * derived values and 32- or 64-bit digests. Every method copies the public seed field into locals
 * on entry and runs its own loop over the input, so calls share no running state and no method
 * writes seed. Changing seed between calls is the only way one call can affect a later one. Null
 * strings, arrays and maps are treated as empty. deriveInt is the only method that also calls out
 * to another class, passing the result of a fresh Mixer2's mixInt into its own mixing.
 */
package app.hash25;

import hashing14.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic scrambling, hashing, splitting and bucketing routines driven by a mutable seed.
 * Inputs are truncated (64 chars, 32 elements or 16x16 cells) before processing.
 */
public final class Scrambler2 {

    /**
     * Every method reads this, often inside its loops as well as at entry, and none assigns it.
     * Because it is public and mutable, two calls with the same input agree only if seed did not
     * change between them.
     */
    public int seed = 917_238;
    public final long salt;

    public Scrambler2() {
        // Being final, the field is set exactly once here, and every instance gets the same value.
        // hashWithSeed has a parameter with the same name, which shadows this field inside that
        // method.
        salt = 908_885_080L;
    }

    /** Maps each character, last to first, onto a printable character. */
    public String scrambleReversed(String input) {
        // The running state starts from seed, so the same input gives different output under a
        // different seed.
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 908885306;
        int key = bits ^ 0x362c7d3a;
        String s = (input == null) ? "" : input;
        // Only the first 64 characters are kept, and reversal happens within that prefix: for a
        // 100-character input the loop reads index 63 down to 0.
        int len = Math.min(s.length(), 64);
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            for (int round = 0; round < 4; round++) {
                mix = (key + state) * 15;
                // Java gives & a higher precedence than ^, so this adds (seed | key) ^ (key &
                // 0x62) to state.
                state += ((seed | key) ^ key & 0x62) + (mix ^ mix);
            }
            // Subtraction binds tighter than ^, so t is mix ^ (state - c), and this is where the
            // character enters the state.
            int t = mix ^ state - c;
            key ^= Integer.bitCount(t);
            for (int j = 0; j < 3; j++) {
                // This is a signed comparison of wrapped int values, so the branch taken on each
                // of the three passes can change as key and state change sign.
                if ((seed ^ key) > state) {
                    state -= Integer.bitCount(key) ^ state;
                } else {
                    key ^= Integer.rotateRight(key, state & 0x1f);
                }
            }
            mix = t + Integer.rotateRight(t, seed & 0x1f);
            // Masking with 0x3f gives 0 to 63, and adding 32 maps that onto codes 32 (space)
            // through 95 ('_'). The output therefore has exactly one printable ASCII character per
            // input character kept.
            buffer.append((char) (((Integer.rotateLeft(mix, 21) - key ^ state) & 0x3f) + 32));
        }
        return buffer.toString();
    }

    /** Splits the input into chunks at positions chosen by the running state. */
    public String[] splitChunks(String input) {
        // Characters are read front to back, and every kept character is appended to some chunk.
        // Joining the returned chunks therefore rebuilds the first min(length, 64) characters of
        // the input.
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int mix = 908885364;
        int key = rev ^ 0x362c7d74;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            Integer.rotateLeft(key, mix & 0x1f);
            // key is rebuilt from seed ^ state for every character, so its value from the previous
            // step only matters through what it left in mix.
            key = seed ^ state;
            // The additive terms group first: the tail is (state + c) - rotateRight(key, c &
            // 0x1f), which is XORed with the bit-count/key terms in front of it.
            mix = Integer.bitCount(key) ^ key ^ (Integer.bitCount(key) ^ key)
                    ^ state + c - Integer.rotateRight(key, c & 0x1f);
            Integer.rotateLeft(state, key & 0x1f);
            for (int j = 0; j < 3; j++) {
                // This is three accumulations of (state + key) ^ (seed * mix). mix changes between
                // passes, so the three additions differ.
                mix += state + key ^ seed * mix;
            }
            cur.append(c);
            // A cut is made whenever the low three bits of the expression are all zero. The
            // current character always ends the chunk it was appended to, so no chunk is empty.
            if (((Integer.rotateLeft(mix, 21) + key ^ state) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing remainder is kept only when it is non-empty. An empty or null input
        // therefore yields a zero-length array.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Counts trimmed tokens, each tagged with a hex digit derived from the running state. */
    public Map<String, Integer> countTokens(String[] tokens) {
        // At most 32 tokens are read, in order. A null token contributes hash 0 to the state and
        // the empty string to the name.
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 908885180;
        int key = bits ^ 0x362c7cbc;
        int len2 = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len2; i++) {
            String tok = tokens[i];
            int tt = (tok == null) ? 0 : tok.hashCode();
            int shifted = state >>> (key & 0x1f);
            int base = seed;
            key = shifted ^ (state - base ^ mix * base);
            // idx is masked to 0 to 3, so exactly one of the four numbered cases changes key, mix
            // or state for each token.
            int idx = (state ^ key) & 3;
            switch (idx) {
                case 0:
                    key ^= Integer.rotateLeft(key, mix & 0x1f);
                    break;
                case 1:
                    // This is mix -= ((state + mix) * 239) ^ (base * key). Both products may
                    // overflow and wrap.
                    mix -= (state + mix) * 239 ^ base * key;
                    break;
                case 2:
                    state += state ^ mix;
                    break;
                case 3:
                    key += (key | state) ^ key & 0x384;
                    break;
                default:
                    state -= tt ^ key;
            }
            mix = mix + key * state ^ Integer.highestOneBit(key);
            String keyBase = (tokens[i] == null) ? "" : tokens[i].trim();
            // The 0x1f mask limits the tag to 0 to 31, written as one or two lowercase hex digits.
            // For example, 26 gives "1a", so " foo " becomes "foo1a". Different pairs can produce
            // the same text: "a" with 16 and "a1" with 0 both give "a10", and such pairs are
            // counted together.
            String name = keyBase + Integer.toHexString((Integer.rotateLeft(mix, 28) ^ state ^ key) & 0x1f);
            Integer cnt = counts.get(name);
            // LinkedHashMap keeps each name in the order it first appeared. A repeated token is
            // counted twice only when both its trimmed text and its position-dependent tag match.
            counts.put(name, (cnt == null) ? 1 : (cnt + 1));
        }
        return counts;
    }

    /** Counts trimmed tokens, each tagged with a hex digit derived from the running state. */
    public Map<String, Integer> countKeys(String[] tokens) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 908885581;
        int key = bits ^ 0x362c7e4d;
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String tok = tokens[i];
            int t = (tok == null) ? 0 : tok.hashCode();
            int step = mix + (mix + key) * 747;
            mix = step - (state + step) * 35;
            // Addition binds tighter than &, so the case is (state + t) & 3, and the token's hash
            // picks the branch.
            switch (state + t & 3) {
                case 0:
                    key += Integer.rotateLeft(key, mix & 0x1f) ^ (Integer.reverseBytes(seed) ^ mix);
                    break;
                case 1:
                    key ^= mix + key - (Integer.bitCount(mix) ^ state);
                    break;
                case 2:
                    mix += mix - state;
                    break;
                case 3:
                    // In this branch, state is replaced with a value that mixes the token hash
                    // directly into key bits.
                    state = key | t;
                    state ^= key & 0x2cc;
                    break;
                default:
                    state ^= mix - state + (key + key) * 671;
            }
            for (int j = 0; j < 3; j++) {
                key += (Integer.highestOneBit(key) ^ mix) + mix * state;
            }
            // (key | key) is key, and key ^ (key & 0x3dd) clears exactly the bits set in 0x3dd.
            // state becomes key with those bits forced to zero, and its previous value is
            // discarded.
            state = (key | key) ^ key & 0x3dd;

            String keyBase = (tokens[i] == null) ? "" : tokens[i].trim();
            String key1 = keyBase + Integer.toHexString((Integer.rotateLeft(mix, 5) - key ^ state) & 0x1f);
            Integer cnt = counts.get(key1);
            counts.put(key1, (cnt == null) ? 1 : (cnt + 1));
        }
        return counts;
    }

    /** Splits the reversed input into blocks at positions chosen by the running state. */
    public String[] splitBlocks(String input) {
        // This works like splitChunks, but the 64-character prefix is read from its last character
        // to its first. Each returned block holds characters in reversed order.
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int mix = 908885233;
        int key = rev ^ 0x362c7cf1;
        String p = (input == null) ? "" : input;
        int len = Math.min(p.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int k = 0; k < len; k++) {
            char c = p.charAt(len - 1 - k);
            // Precedence groups this as (key & 0x2f) ^ (key | state) ^ (mix - c).
            int chunk = key & 0x2f ^ (key | state) ^ mix - c;
            int idx = Integer.rotateLeft(chunk, seed & 0x1f) & 3;
            switch (idx) {
                case 0:
                    state += Integer.rotateLeft(chunk, mix & 0x1f);
                    break;
                case 1:
                    chunk -= mix >>> (seed & 0x1f);
                    break;
                default:
                    // Cases 2 and 3 both fall here: state -= ((state + chunk) * 495) ^ (state +
                    // mix).
                    state -= (state + chunk) * 495 ^ state + mix;
            }
            // The leading mix ^ mix cancels, so mix becomes c ^ ((seed | chunk) ^ (chunk & 0x5f)).
            // The old mix only survives through chunk.
            mix ^= mix ^ c ^ ((seed | chunk) ^ chunk & 0x5f);
            for (int round = 0; round < 2; round++) {
                state -= (chunk + chunk) * 417 + (mix - mix);
                chunk = ((mix | state) ^ mix & 0x292) - (mix ^ mix);
            }
            key = chunk + (state + chunk + (chunk ^ mix));
            buf.append(c);
            // Masking with 5 tests bits 0 and 2 together: a block ends only when both are zero.
            if (((Integer.rotateLeft(mix, 1) ^ state ^ key) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Maps each character, last to first, onto a printable character. */
    public String mixString(String input) {
        // This is the same reversed, printable-output scheme as scrambleReversed, but it starts
        // from the bit-reversed seed and uses different per-character mixing.
        int state = seed;
        int rotated = Integer.reverse(state);
        int n = 908885900;
        int x = rotated ^ 0x362C7F8C;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // This groups as n ^ ((n ^ seed) - (lowestOneBit(seed) ^ state)).
            int x2 = n ^ (n ^ seed) - (Integer.lowestOneBit(seed) ^ state);
            int x3 = x - (state + x) * 755;
            // Shift binds tighter than ^, so x2 is XORed with x3 shifted right by the character's
            // low five bits.
            x2 = x2 ^ x3 >>> (ch & 0x1f);
            // This loop runs four times, with ix3 = 3, 2, 1, 0. The signed test on a wrapped
            // product decides whether x3 or x2 takes that pass's update.
            for (int ix3 = 3; ix3 >= 0; ix3--) {
                if ((seed + state) * 113 < x2) {
                    x3 ^= (x2 + ch) * 371 + (x2 - ch);
                } else {
                    x2 -= state + ix3 ^ ((x2 | ix3) ^ x2 & 0x397);
                }
            }
            n = x2 + (x2 >> (seed & 0x1f));
            x = Integer.rotateLeft(x3, seed & 0x1f) + state * n;
            // As in scrambleReversed, the result is a character between code 32 and code 95 for
            // every character read.
            result.append((char) (((Integer.rotateLeft(n, 28) - x ^ state) & 0x3f) + 32));
        }
        return result.toString();
    }

    /** Generates up to 64 longs from the count and the seed. */
    public List<Long> generateLongs(int count) {
        // The unclamped count seeds the mixing. With count 64 and count 100 both lists hold 64
        // longs, but their values differ.
        int x = seed ^ count;
        int rev = Integer.reverseBytes(x);
        int z = 908885509;
        int w = rev ^ 0x362C7E05;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0 to 64: -5 gives an empty list, and 100 gives 64 elements.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int o = 0; o < 2; o++) {
                // Precedence makes this (z | w) ^ (w & 0x39a) ^ (lowestOneBit(w) ^ x). The two
                // passes differ only because z is updated in between.
                int t = (z | w) ^ w & 0x39a ^ (Integer.lowestOneBit(w) ^ x);
                z = t ^ ((seed | t) ^ t & 0x1ee) - (t - t);
            }
            int step = z + ((Integer.lowestOneBit(i) ^ x) - (x << (w & 0x1f)));
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds multiplies by 291, with wraparound, after folding a
                // rotation of x by step's low five bits.
                x = (x - (Integer.rotateLeft(x, step & 0x1f) + (x - w)) + step) * 291;
            }
            int u = (w + x) * 283 - (w ^ i);
            w = u - (u - u ^ Integer.rotateLeft(x, i & 0x1f));
            z = step ^ x - step + w * step;
            // The cast widens the first int with its sign, and shifting left by 32 moves its low
            // 32 bits into the high word. The & 0xffffffffL keeps z unsigned in the low word. For
            // example, a high int of -1 and z = 1 give 0xFFFFFFFF00000001.
            out.add(Long.valueOf((long) (Integer.rotateLeft(z, 30) - w ^ x) << 32 ^ z & 0xffffffffL));
        }
        return out;
    }

    /** Derives a value per element and insertion-sorts the result. */
    public int[] sortInts(int[] arr, boolean desc) {
        int state = seed;
        Integer.reverseBytes(state);
        // Up to 32 elements are read, and the output has the same capped length. It holds derived
        // values, not the input values.
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // state accumulates every element, so each derived value depends on all earlier inputs
            // as well as its own.
            state += Integer.highestOneBit(908885302) ^ state ^ v;
            for (int round = 0; round < 2; round++) {
                // This adds seed ^ 0x362c7d36 to state twice, with wraparound.
                state += seed ^ 0x362c7d36;
            }
            Integer.rotateRight(908885302, seed & 0x1f);
            int t = Integer.reverse(908885302) ^ state;
            // This is (rotateLeft(constant, 30) + t) ^ state.
            out[i] = Integer.rotateLeft(908885302, 30) + t ^ state;
        }

        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;

            // Strict comparison makes the insertion sort stable and gives ascending order when
            // desc is false. For example, [5, 2, 9] becomes [2, 5, 9] ascending and [9, 5, 2]
            // descending.
            while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes x with seed in a fixed, straight-line sequence of steps, with no loop over input, and
     * returns one int.
     */
    public int mixInt(int x) {
        int h = seed ^ x;
        int acc = 0x362C7FF4 ^ Integer.bitCount(h);
        // (acc | acc) ^ (acc & 0x5c) is acc with the 0x5c bits cleared, so rot is h minus that
        // value.
        int rot = h - ((acc | acc) ^ acc & 0x5c);
        int w = (Integer.reverse(acc) ^ acc) + Integer.rotateLeft(acc, seed & 0x1f);
        int mixed = (acc ^ acc * rot) + (Integer.highestOneBit(rot) ^ rot ^ (Integer.highestOneBit(w) ^ rot));
        int rr = mixed & 0x1f;
        for (int i = 0; i < 3; i++) {
            // The same amount is subtracted in all three passes, so rot drops by 3 * (w >>> (seed
            // & 0x1f)), with wraparound.
            rot -= w >>> (seed & 0x1f);
        }
        int out = rot ^ (rot >>> rr) + (Integer.reverseBytes(x) ^ mixed) ^ (w & 0x3dc ^ w);
        return out - out ^ Integer.rotateLeft(w, 27) + mixed;
    }

    /** Copies the map, prefixing each key and appending a hex tag from the running state. */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        // The tag state advances once per entry, in the input map's iteration order. Reordering
        // the same entries in the input map therefore changes the tags.
        int state = seed;
        int rev = Integer.reverse(state);
        int mix = 908885715;
        int key = rev ^ 0x362c7ed3;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map, not null.
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            int[] parts = new int[4];
            // String.valueOf turns a null key into "null", and the same call below does the same
            // for null values.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int step = key - ((mix + kh) * 313 + (mix + state)) - (seed + mix);
            mix ^= step ^ state;
            parts[0] = (state + state) * 499;
            parts[1] = Integer.rotateRight(step, mix & 0x1f);
            // parts[2] and parts[3] both receive kh * state.
            parts[3] = parts[2] = kh * state;
            // Each pass overwrites mix, so after the loop mix is parts[3] + state, which is kh *
            // state + state.
            for (int j = 0; j < 4; j++) {
                mix = parts[j] + state;
            }
            // Two's-complement subtraction cancels exactly, so key becomes mix.
            key = step - (step - mix);
            // The full 32-bit value is written in hex without leading zeros, giving 1 to 8
            // characters. Keys that come out equal overwrite one another, so the result can have
            // fewer entries than the input.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(mix, 11) ^ state ^ key);

            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Splits the input at positions chosen by the running state. */
    public String[] splitByMask(String input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int w = 908885100;
        int acc = rev ^ 0x362C7C6C;
        String txt = (input == null) ? "" : input;
        // Characters are read front to back from the 64-character prefix, and the pieces join back
        // to that prefix.
        int n = Math.min(txt.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = txt.charAt(i);
            int v = (w << ((acc ^ acc * w) & 0x1f)) - (w + state);
            // This branch runs only when state ^ v equals the character's code exactly. Otherwise
            // state is only rotated into itself.
            if ((state ^ v) == ch) {
                w = seed * v - (state + v) * 225;
                state -= Integer.reverseBytes(w) ^ v ^ (seed + state) * 3;
            } else {
                state ^= Integer.rotateLeft(state, v & 0x1f);
            }
            acc = v - ((v + v) * 795 ^ seed + w);
            w ^= state >> (state & 0x1f);

            cur.append(ch);
            // A cut is made when the two low bits are both zero.
            int msk = (Integer.rotateLeft(w, 28) + acc ^ state) & 3;
            if (msk == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Maps each character onto a printable character. */
    public String hashText(String input) {
        int state = seed;
        int seedRev = Integer.reverseBytes(state);
        int acc = 908885480;
        int mix = seedRev ^ 0x362C7DE8;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // This groups as mix ^ (seed + mix).
            int base = mix ^ seed + mix;
            int next = base + ch;
            if (next != base) {
                acc += state - state;
                state += next;
            } else {
                acc += base;
            }
            mix = base - (state - acc - acc * base);
            Integer.rotateRight(state, mix & 0x1f);
            for (int j = 0; j < 2; j++) {
                state = acc ^ mix;
            }
            // This groups as (state ^ ((mix >> (acc & 0x1f)) - (seed + acc))) + (bitCount(ch) ^
            // mix). It is the second place the character enters the state.
            state = (state ^ (mix >> (acc & 0x1f)) - (seed + acc)) + (Integer.bitCount(ch) ^ mix);
            // The printable range is the same as in scrambleReversed: codes 32 to 95, one
            // character per input character.
            sb.append((char) (((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one derived int per input element, up to 32, from a running w/acc/state triple.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int w = 908885769;
        int acc = rev ^ 0x362C7F09;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int n4 = w & 0x2fd ^ (w | state);
            acc = Integer.rotateRight(acc, n4 & 0x1f) ^ acc * acc;
            w = n4 + (seed ^ state);
            // The input value is read only through these low five bits. At the same position and
            // with the same prior state, 3 and 35 give the same output.
            int shift = v & 0x1f;
            // Rotating acc by the element's shift and comparing signed values decides whether w
            // and acc are rebuilt or state absorbs a shifted copy of itself.
            if (Integer.rotateRight(acc, shift) < acc) {
                w = Integer.rotateLeft(state, acc & 0x1f) + (state << (seed & 0x1f)) ^ w;
                acc = w ^ state;
            } else {
                state += state >> shift ^ (Integer.reverse(w) ^ state);
            }
            out[i] = Integer.rotateLeft(w, 19) - acc ^ state;
        }
        return out;
    }

    /** Copies the map, prefixing each key and appending a hex tag from the running state. */
    public Map<String, String> rehashEntries(Map<String, String> in, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 908885791;
        int key = bits ^ 0x362c7f1f;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // spread combines state with a rotation of itself by the key hash's low five bits,
            // which is the only way the key text enters mix.
            int spread = state ^ Integer.rotateLeft(state, kh & 0x1f);
            Integer.highestOneBit(kh);
            for (int j = 0; j < 4; j++) {
                mix -= (mix ^ spread) - ((key | key) ^ key & 0x317);
            }
            int folded = spread ^ Integer.rotateLeft(mix, spread & 0x1f);
            for (int j = 0; j < 4; j++) {
                mix += mix * key;
                // folded cancels against itself, so each pass sets folded to reverse(mix). After
                // the loop it holds the bit-reversal of the last mix.
                folded ^= Integer.reverse(mix) ^ folded;
            }
            // This is folded ^ (seed + key).
            state = folded ^ seed + key;
            key += Integer.reverse(state) ^ mix;
            // Like prefixKeys, the tag is the full 32-bit value in hex. Colliding output keys keep
            // only the last value put.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(mix, 31) - key ^ state);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one derived int per input element, up to 32, with each input first XORed with the
     * running key.
     */
    public int[] mixArray(int[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int mix = 908885630;
        int key = rev ^ 0x362c7e7e;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int value = arr[i] ^ key;
            int base = state - (value - Integer.rotateRight(mix, key & 0x1f));
            // (mix | mix) ^ (mix & 0x3ca) is mix with the 0x3ca bits cleared.
            state = base + (((mix | mix) ^ mix & 0x3ca) - (key + base) * 987);
            mix = (Integer.highestOneBit(seed) ^ key) + mix * key;
            // The first branch needs an exact 32-bit equality between mix ^ key and state. In
            // every other case only mix is advanced.
            if ((mix ^ key) == state) {
                state += key * state;
                key += Integer.lowestOneBit(state) ^ state ^ value;
            } else {
                mix += (state + mix) * 811;
            }
            out[i] = Integer.rotateLeft(mix, 30) ^ state ^ key;
        }
        return out;
    }

    /** Derives a value per element and selection-sorts the result. */
    public int[] sortArray(int[] items, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 908885597;
        int key = bits ^ 0x362c7e5d;
        int len = (items == null) ? 0 : Math.min(items.length, 32);
        int[] res = new int[len];

        // state is never reassigned in this loop and stays equal to seed. Per-element variation
        // comes only through mix and key.
        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            int x = items[i];
            // This groups as (((mix + (mix - x)) * key) - (state * key)) ^ (key << (key & 0x1f)).
            mix = (mix + (mix - x)) * key - state * key ^ key << (key & 0x1f);
            int t = key + ((state << (state & 0x1f)) - state);
            key = (t + seed) * 301 ^ t << (t & 0x1f);
            parts[0] = Integer.lowestOneBit(x) ^ state;
            parts[1] = mix + key;
            parts[2] = state >>> (mix & 0x1f);
            parts[3] = Integer.highestOneBit(state) ^ state;
            for (int j = 0; j < 4; j++) {
                key ^= parts[j] * state - (mix >>> (key & 0x1f));
            }
            res[i] = Integer.rotateLeft(mix, 6) ^ state ^ key;
        }

        // The selection sort takes the first occurrence of the smallest value (largest when desc
        // is true) for each slot. The returned values are the derived ones, not the inputs.
        for (int i = 0; i < len; i++) {
            int mr = i;
            int k7 = i + 1;
            while (k7 < len) {
                if (desc ? res[k7] > res[mr] : res[k7] < res[mr]) mr = k7;
                k7++;
            }
            if (mr != i) {
                int tm = res[i];
                res[i] = res[mr];
                res[mr] = tm;
            }
        }
        return res;
    }

    /**
     * Folds up to 64 characters with the salt argument and seed into one int. The salt argument is
     * used here, not the field of the same name.
     */
    public int hashWithSeed(String input, int salt) {
        int tok = salt ^ seed;
        int rev = Integer.reverse(tok);
        int acc = 908885857;
        int mix = rev ^ 0x362C7F61;

        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int shift = ch & 0x1f;
            acc -= (tok | ch) ^ tok & 0x34 ^ Integer.rotateLeft(mix, shift);
            int accShift = acc & 0x1f;
            tok ^= (tok >>> shift) - Integer.rotateLeft(mix, accShift);
            int t = mix ^ (acc >> (seed & 0x1f)) - (tok >> (mix & 0x1f));
            // t + acc can overflow, so this is a signed test on the wrapped sum.
            if (t + acc > 28) {
                acc += (ch | tok) ^ tok & 0x1b3;
                t = t >>> shift ^ (t ^ acc);
            } else {
                tok += Integer.rotateLeft(tok, tok & 0x1f) ^ Integer.rotateLeft(tok, accShift);
            }
            mix = t ^ seed * acc;
            // h takes 4, 3, 2, 1. In the else branch, acc ^ h ^ acc cancels to h, so acc is set to
            // the pass number.
            for (int h = 4; h > 0; h--) {
                if (Integer.rotateLeft(mix, seed & 0x1f) > h) {
                    acc += Integer.rotateRight(acc, seed & 0x1f) + Integer.rotateLeft(tok, mix & 0x1f);
                } else {
                    acc = acc ^ h ^ acc;
                }
            }
        }
        // This is rotateLeft(acc, 31) ^ tok ^ mix.
        return Integer.rotateLeft(acc, 31) ^ tok ^ mix;
    }

    /** Returns running differences of a per-element 64-bit mix. */
    public long[] hashInts(int[] arr) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int mix = 908885510;
        int key = rev ^ 0x362c7e06;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        // hw carries across elements. Each output is hw after subtracting that element's packed
        // 64-bit value, with wraparound. For example, packed values 5 and 7 give outputs -5 and
        // -12.
        long hw = 0L;

        for (int o = 0; o < len; o++) {
            // The element enters only here, through (arr[o] | state) ^ (state & 0x1a0).
            int t = (mix ^ state + key) - (((arr[o] | state) ^ state & 0x1a0) - (Integer.reverse(state) ^ key));
            int shift = t & 0x1f;
            key -= key * state - Integer.rotateRight(t, shift);
            // Addition binds first, so the branch is (key + t) & 3. Value 3 takes the default.
            switch (key + t & 3) {
                case 0:
                    t += (Integer.reverseBytes(seed) ^ key) + Integer.rotateLeft(state, shift);
                    break;
                case 1:
                    key -= Integer.rotateLeft(key, state & 0x1f) - (key >>> shift);
                    break;
                case 2:
                    key -= seed ^ key;
                    break;
                default:
                    t = Integer.reverseBytes(state) ^ state;
            }
            // This loop body runs exactly once, with round = 0.
            for (int round = 0; round >= 0; round--) {
                // With round 0, the test is t * 273 == 0. Since 273 is odd, multiplying by it
                // never wraps a non-zero int to zero, so the test holds only when t is 0.
                if ((t + round) * 273 == round) {
                    t = t * t - t * seed;
                } else {
                    key ^= Integer.bitCount(seed) ^ state;
                }
            }
            mix = t ^ state >> (key & 0x1f);
            // This packs rotateLeft(mix, 28) ^ state ^ key into the high word and mix, unsigned,
            // into the low word, then subtracts the result from hw.
            hw -= (long) (Integer.rotateLeft(mix, 28) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
            out[o] = hw;
        }
        return out;
    }

    /** Folds up to 16x16 cells into one 64-bit value. */
    public long hashMatrix(int[][] mat) {
        // Cells are taken row by row, left to right, with at most 16 rows and 16 columns per row.
        // Rows may have different lengths. A null row is skipped and leaves the state untouched.
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 908885278;
        int key = bits ^ 0x362C7D1E;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = mat[r][c];
                    // Cases 0 and 1 are explicit. The masked values 2 and 3 both take the default,
                    // which folds the cell value into key.
                    switch ((Integer.bitCount(key) ^ key) & 3) {
                        case 0:
                            key += (state | v) ^ state & 0xd3;
                            break;
                        case 1:
                            state -= key + key;
                            break;
                        default:
                            key = key + mix ^ (mix ^ v);
                    }
                    // Precedence gives state ^ (key + state + (mix ^ mix)).
                    int t = state ^ key + state + (mix ^ mix);
                    int u = v ^ t;
                    int base = seed;
                    int w = t + (u ^ t * base);
                    int z = w + key - mix * w;
                    mix = z - ((z + w) * 543 - (w - base));
                    Integer.rotateRight(w, w & 0x1f);
                    // Four passes of key += w * key multiply key by (1 + w) four times, modulo
                    // 2^32.
                    for (int j = 0; j < 4; j++) {
                        key += w * key;
                    }
                    state = w + ((mix >>> (mix & 0x1f)) - (w << (seed & 0x1f)));
                }
            }
        }
        // 64-bit packing as elsewhere: the high word is rotateLeft(mix, 15) ^ state ^ key, and the
        // low word is mix, unsigned.
        return (long) (Integer.rotateLeft(mix, 15) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /** Scales each value by a factor derived from its bits and the running state. */
    public double[] scaleDoubles(double[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 908885418;
        int key = bits ^ 0x362C7DAA;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] carry = new double[len];

        for (int j = 0; j < len; j++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. Values such as 1.0, 2.0
            // and 0.5 all have zero low bits and give v3 = 0.
            int v3 = (int) Double.doubleToLongBits(in[j]);
            state -= Integer.lowestOneBit(key) ^ state;
            // r takes 2, 1, 0. A signed test on mix ^ r chooses whether mix is rebuilt from the
            // value's reversed bits or multiplied forward.
            for (int r = 2; r >= 0; r--) {
                if ((mix ^ r) < 29) {
                    mix = state - seed - (Integer.reverse(v3) ^ state);
                } else {
                    mix += (mix + state) * 481;
                }
            }
            int t = seed + key;
            key = Integer.rotateRight(key, state & 0x1f) ^ t;
            mix += (key + key) * 593;
            // The multiplier is 1 to 128 from the 0x7f mask, and the divisor is |key| + 1, which
            // is at least 1. Converting key to double before abs means Integer.MIN_VALUE becomes
            // 2147483648.0 instead of staying negative. For example, with 2.0, a masked value of
            // 63 and key -3, the result is 2.0 * 64 / 4 = 32.0. NaN and infinities keep their
            // kind.
            carry[j] = in[j] * (((Integer.rotateLeft(mix, 9) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return carry;
    }

    /** Counts trimmed tokens, each tagged with a hex digit derived from the running state. */
    public Map<String, Integer> countEntries(String[] tokens) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int mix = 908885667;
        int key = rev ^ 0x362C7EA3;
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String tok = tokens[i];
            if (tok != null) {
                tok.hashCode();
            }
            // The token never enters key, mix or state, so the tag at each position is the same
            // whatever the tokens are. Only the trimmed text distinguishes names.
            key = ((seed | key) ^ key & 0x1a0) + (state - key);
            int z = mix - ((state + state) * 321 - (Integer.highestOneBit(key) ^ mix));
            mix = (z * state - ((key | z) ^ key & 0x2d2) ^ z) - (key >>> (key & 0x1f) ^ state - state);
            // The first branch runs unless (key + key) * 295 wraps to exactly mix.
            if ((key + key) * 295 != mix) {
                mix ^= Integer.bitCount(key);
                key += state + key + mix * state;
            } else {
                state -= (mix + key) * 289 + (mix ^ mix);
            }
            for (int j = 0; j < 2; j++) {
                mix -= key - mix ^ (key ^ state);
                // Each of the two passes XORs state with (2 * state) * 199, wrapped.
                state ^= (state + state) * 199;
            }
            String key0 = tokens[i] == null ? "" : tokens[i].trim();
            // The tag is 0 to 31 in hex, so it has one or two digits, as in countTokens.
            String name = key0 + Integer.toHexString((Integer.rotateLeft(mix, 4) + key ^ state) & 0x1f);
            Integer cur = counts.get(name);
            counts.put(name, (cur == null) ? 1 : (cur + 1));
        }
        return counts;
    }

    /** Splits the reversed input into segments at positions chosen by the running state. */
    public String[] splitSegments(String input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int mix = 908885293;
        int key = rev ^ 0x362C7D2D;
        String s = (input == null) ? "" : input;
        // The 64-character prefix is read from its last character to its first, so segments
        // contain reversed text. Joining them gives that reversed prefix.
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int k = 0; k < len; k++) {
            char c = s.charAt(len - 1 - k);
            // This groups as rotateRight(mix, state & 0x1f) - ((key ^ (key - c)) + c).
            state = Integer.rotateRight(mix, state & 0x1f) - ((key ^ key - c) + c);
            int base = seed;
            key = ((mix | base) ^ mix & 0x31) - ((state | mix) ^ state & 0x2ff);
            switch (key * key & 3) {
                case 0:
                    state ^= key;
                    break;
                case 1:
                    state += (base | key) ^ key & 0x20e;
                    break;
                case 2:
                    mix -= key - c;
                    break;
                case 3:
                    key = mix + key - Integer.rotateRight(mix, state & 0x1f) ^ key;
                    break;
                default:
                    key += (key | key) ^ key & 0x2f2;
            }

            buf.append(c);
            // Masking with 5 ends a segment when bits 0 and 2 of the expression are both zero.
            if (((Integer.rotateLeft(mix, 9) - key ^ state) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Combines two ints with seed into one int. x is used again after the first XOR while y is
     * not, so swapping the arguments generally changes the result.
     */
    public int combineInts(int x, int y) {
        int hash = y ^ x ^ seed;
        int n4 = Integer.bitCount(hash) ^ 0x362C7DFC;
        for (int round = 0; round < 2; round++) {
            // The product can overflow, and the branch depends on whether it wraps to exactly the
            // constant. Each of the two rounds re-tests with the updated hash.
            if ((hash + n4) * 189 != 908885500) {
                hash += (0x362C7DFC ^ x) - (Integer.reverse(x) ^ 0x362C7DFC);
            } else {
                n4 = ((hash | n4) ^ hash & 0x14) - (n4 ^ Integer.reverse(seed));
            }
        }
        int a1 = 908885500 + (hash - x + Integer.rotateRight(908885500, seed & 0x1f));
        // This is a signed test on a wrapped product, so large positive sums can land on either
        // side of zero.
        if ((a1 + n4) * 787 <= 0) {
            n4 = (Integer.reverseBytes(x) ^ a1) - ((n4 | a1) ^ a1 & 0x27b);
        } else {
            hash += hash ^ hash;
        }
        int sum = n4 + hash;
        int base = seed;
        // Precedence gives rotateLeft(((sum - ((a1 | base) ^ (a1 & 0x35d))) ^ a1), 26) ^ (hash +
        // (base + n4)) ^ n4.
        return Integer.rotateLeft(sum - ((a1 | base) ^ a1 & 0x35d) ^ a1, 26) ^ hash + (base + n4) ^ n4;
    }

    /** Distributes weights for each character, last to first, over 12 buckets. */
    public int[] bucketCounts(String text) {
        // y stays equal to seed for the whole loop, since it is never reassigned. Characters enter
        // through y2 and change mixer.
        int y = seed;
        Integer.reverseBytes(y);
        String v2 = (text == null) ? "" : text;
        int length = Math.min(v2.length(), 64);
        int[] buckets = new int[12];
        int mixer = 908885979;
        for (int i = 0; i < length; i++) {
            // Characters are read from the last one kept to the first, within the 64-character
            // prefix.
            char ch = v2.charAt(length - 1 - i);
            int y0 = mixer ^ Integer.rotateLeft(y, y & 0x1f);
            int y1 = y0 ^ y0;
            int y2 = y1 - ((y0 >> (seed & 0x1f)) + (y1 - y)) + (y0 * y0 - (y0 - ch));
            for (int j = 1; j >= 0; j--) {
                // With j = 1 and then j = 0, the second pass reduces to y0 >= 0, so the sign of y0
                // picks the branch.
                if ((y0 ^ j) >= j) {
                    y2 += Integer.lowestOneBit(y) ^ y0;
                } else {
                    y0 -= (seed + y0) * 799;
                }
            }
            int y2b = y2 + (y0 + y0 - Integer.rotateRight(y0, y2 & 0x1f));
            mixer = y0 & 0x1B1 ^ (seed | y0) ^ y * y;
            // Clearing the sign bit before % 12 keeps the index in 0 to 11. A negative remainder
            // would otherwise index outside the array.
            int idx = ((Integer.rotateLeft(mixer, 30) - y2b ^ y) & Integer.MAX_VALUE) % 12;
            // Each character adds a weight of 1 to 4 to a single bucket, so the bucket total is
            // between the number of characters and four times that. "ab" gives a total from 2 to
            // 8.
            buckets[idx] += (y2b & 3) + 1;
        }
        return buckets;
    }

    /** Groups mixed values, last element first, into 11 buckets. */
    public Map<Integer, java.util.List<Integer>> bucketByModulo(int[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int m2 = 908885183;
        int m1 = rev ^ 0x362C7CBF;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap returns bucket keys in ascending order. Only buckets that received at least one
        // value appear.
        Map<Integer, java.util.List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are taken from the last of the first 32 to the first, and each bucket's
            // list follows that reversed order.
            int y = arr[n - 1 - i];
            int t = state - ((m2 | state) ^ m2 & 0x1cd);
            state = t ^ t * y;
            m2 += m2 - m1;
            // This groups as ((seed | m1) ^ (m1 & 0x209)) & 3, so only m1's low bits, with seed's,
            // pick the case.
            switch (((seed | m1) ^ m1 & 0x209) & 3) {
                case 0:
                    m1 += state * m2;
                    break;
                case 1:
                    m1 -= Integer.lowestOneBit(m2) ^ m2;
                    break;
                case 2:
                    m2 ^= Integer.reverseBytes(m2) ^ m2;
                    break;
                case 3:
                    m1 ^= Integer.rotateRight(m2, y & 0x1f);
                    break;
                default:
                    m1 -= m1 * m2;
            }
            int w = Integer.rotateLeft(m2, 28) ^ state ^ m1;
            // Clearing the sign bit keeps the bucket number in 0 to 10.
            int b = (w & Integer.MAX_VALUE) % 11;
            java.util.List<Integer> lst = buckets.get(b);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(b, lst);
            }
            // The stored value is y ^ m1, not the raw element.
            lst.add(y ^ m1);
        }
        return buckets;
    }

    /** Scales each value by a factor derived from its bits and the running state. */
    public double[] normalizeDoubles(double[] in) {
        int state = seed;
        int mix = 0x362C7F0B ^ Integer.reverseBytes(state);
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // As in scaleDoubles, only the low 32 bits of the IEEE pattern are read, so 1.0 and
            // 2.0 both give 0.
            int vi = (int) Double.doubleToLongBits(in[i]);
            int high = Integer.highestOneBit(vi) ^ state;
            int base = seed;
            mix -= ((mix | base) ^ mix & 0x386) - (high - base);
            int w = state + vi + (high & 0x271 ^ (high | state));
            state ^= w + vi ^ mix - base;
            // z takes 3, 2, 1, 0. Unless w * w wraps to exactly z, w is rebuilt from mix and seed
            // on that pass.
            for (int z = 3; z >= 0; z--) {
                if (w * w != z) {
                    w = mix & 0x2eb ^ (seed | mix);
                } else {
                    state = state & 0x3db ^ (state | state);
                }
            }
            int s2 = mix + mix;
            // The first branch needs twice mix to equal the value's low bits exactly. Otherwise
            // mix is replaced by state ^ vi.
            if (s2 == vi) {
                state = mix + w - s2;
                w -= ((w | w) ^ w & 0xfa) - (state + mix);
            } else {
                mix = state ^ vi;
            }
            // The multiplier is 1 to 128 and the divisor is |mix| + 1, computed in double, so the
            // divisor is never below 1. Sign, NaN and infinities of the input are kept.
            out[i] = in[i] * (((Integer.rotateLeft(w, 3) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Counts trimmed tokens, each tagged with a hex digit derived from the running state. */
    public Map<String, Integer> countWords(String[] tokens) {
        int state = seed;
        int rev = Integer.reverse(state);
        int mix = 908886021;
        int key = rev ^ 0x362C8005;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = tokens[i];
            int h = (w == null) ? 0 : w.hashCode();
            // The rotated mix's low two bits pick the update. Values 2 and 3 share the default,
            // which adds key to mix.
            switch (Integer.rotateRight(mix, key & 0x1f) & 3) {
                case 0:
                    key -= mix << (h & 0x1f) ^ (mix ^ h);
                    break;
                case 1:
                    mix ^= (Integer.lowestOneBit(h) ^ key) + (key + state);
                    break;
                default:
                    mix += key;
            }
            for (int j = 0; j < 3; j++) {
                // Each of the three passes includes state + j, so the passes differ even though
                // key and state stay fixed inside the loop.
                mix = key - (mix + (((seed | state) ^ state & 0xf5) - Integer.rotateRight(key, h & 0x1f))) + (state + j);
            }
            state += (mix + mix) * 595 ^ mix >>> (seed & 0x1f);
            // key is rebuilt from state alone, so the previous key affects later tokens only
            // through mix and state.
            key = (state + state) * 645;
            String keyBase = (tokens[i] == null) ? "" : tokens[i].trim();
            // The tag is 0 to 31 in hex, as in countTokens. Repeated tokens are counted together
            // only when the tags also match.
            String name = keyBase + Integer.toHexString((Integer.rotateLeft(mix, 2) ^ state ^ key) & 0x1f);
            Integer cnt = counts.get(name);
            counts.put(name, (cnt == null) ? 1 : (cnt + 1));
        }
        return counts;
    }

    /** Folds up to 16x16 cells, each row read backwards, into one 64-bit value. */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int mix = 908885254;
        int key = rev ^ 0x362c7d06;
        // Rows are visited top to bottom, with at most 16 rows. Inside each row the first
        // min(length, 16) cells are read from right to left. Null rows are skipped.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][cols - 1 - c];
                    // This groups as state ^ ((bitCount(mix) ^ state) + (state - state)).
                    int t = state ^ (Integer.bitCount(mix) ^ state) + (state - state);
                    mix -= t >>> (seed & 0x1f) ^ key * key;
                    int u = key - (Integer.reverseBytes(key) ^ key);
                    for (int j = 0; j >= 0; j--) {
                        // The loop runs once, with j = 0, so the test is whether seed ^ u is
                        // negative, meaning seed and u differ in the sign bit.
                        if ((seed ^ u) < j) {
                            u += u + mix + mix * u;
                        } else {
                            mix ^= u + mix - (t >> (t & 0x1f));
                        }
                    }
                    state = (t >> (u & 0x1f)) + (Integer.highestOneBit(u) ^ u);
                    key = u ^ (u + mix ^ seed * mix);
                }
            }
        }
        // The high word is (rotateLeft(mix, 7) + key) ^ state, and the low word is mix, unsigned.
        return (long) (Integer.rotateLeft(mix, 7) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Copies the map, prefixing each key and appending a hex tag from the running state. */
    public Map<String, String> remapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 908885161;
        int key = bits ^ 0x362c7ca9;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // The key hash enters mix immediately, scaled by 909 with wraparound, before key and
            // state are advanced.
            mix -= (key + kh) * 909;
            key ^= key - seed ^ Integer.rotateLeft(state, state & 0x1f);
            int t = state + (((state | mix) ^ state & 0x3be) - (Integer.highestOneBit(key) ^ state));
            for (int j = 0; j < 4; j++) {
                mix ^= ((key | kh) ^ key & 0x386) - (key + mix);
                // j joins each of the four passes, so t shrinks by a different amount each time.
                t -= (t ^ key) - (key - j);
            }
            state = Integer.rotateLeft(t, t & 0x1f) + mix * key;
            // The full 32-bit tag is written in hex. Entries whose new keys coincide keep only the
            // last value, in the input map's iteration order.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(mix, 2) ^ state ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Folds up to 16x16 cells into one 64-bit value. */
    public long digestMatrix(int[][] grid) {
        int state = seed;
        int rev = Integer.reverse(state);
        int mix = 908885236;
        int key = rev ^ 0x362c7cf4;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    int base = seed;
                    // prod is reused: it is subtracted inside t and later picks the switch case
                    // from its low two bits.
                    int prod = state * v;
                    int t = (key ^ state + base - prod) - (mix & 0x1dc ^ (mix | mix));
                    int u = t - ((Integer.reverse(base) ^ state) - (state >>> (t & 0x1f)));
                    int w = u + (u - v);
                    for (int j = 0; j < 4; j++) {
                        w += (w + w) * 467 - ((state | w) ^ state & 0x295);
                        // Each pass overwrites mix, so after the loop mix is rotateLeft(state,
                        // seed & 0x1f) ^ (2 * w) for the final w.
                        mix = Integer.rotateLeft(state, seed & 0x1f) ^ w + w;
                    }
                    key = w ^ Integer.rotateLeft(state, w & 0x1f);
                    switch (prod & 3) {
                        case 0:
                            mix -= (state ^ mix) + ((v | state) ^ state & 0xba);
                            break;
                        case 1:
                            mix ^= (state + key) * 215;
                            break;
                        case 2:
                            mix ^= Integer.rotateLeft(mix, seed & 0x1f);
                            break;
                        default:
                            // (mix | mix) ^ (mix & 0x2c0) is mix with the 0x2c0 bits cleared, and
                            // this replaces state entirely.
                            state = (mix | mix) ^ mix & 0x2c0;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 31) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Returns the last index whose running mix equals the target, or -1. */
    public int findMatch(int[] values, int target) {
        int h = seed ^ target;
        int bits = Integer.bitCount(h);
        int mix = 908885392;
        int key = bits ^ 0x362c7d90;
        // Only the first 32 values are examined, so a match at a later index is never reported.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            // This groups as h -= (key >>> (v & 0x1f)) ^ ((mix + mix) * 527).
            h -= key >>> (v & 0x1f) ^ (mix + mix) * 527;
            key = mix >>> (h & 0x1f) ^ ((mix | mix) ^ mix & 0x27b);
            for (int r = 0; r < 4; r++) {
                key += (h | h) ^ h & 0xaa;
                mix = mix * seed + (key + key) * 397;
            }
            mix -= v * key ^ mix >>> (seed & 0x1f);
            // A match does not stop the loop, and later matches overwrite res. If nothing matches,
            // or the array is null or empty, -1 is returned.
            if ((Integer.rotateLeft(mix, 29) - key ^ h) == target) {
                res = idx;
            }
        }
        return res;
    }

    /** Transforms up to 32 bytes using the tweak and the running state. */
    public byte[] encodeBytes(byte[] data, int tweak) {
        int h = tweak ^ seed;
        int rev = Integer.reverse(h);
        int mix = 908885423;
        int key = rev ^ 0x362c7daf;
        // The output has the same capped length as the input, at most 32 bytes. Longer input is
        // cut off, not wrapped around.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int t = (mix ^ Integer.rotateLeft(key, mix & 0x1f) - (h + key)) - Integer.rotateLeft(h, seed & 0x1f);
            int u = t ^ ((h | h) ^ h & 0x3e) + (h - t);
            int base = seed;
            // Case 0 multiplies h by seed, case 1 mixes a rotation of key into h, case 2 rebuilds
            // key, and case 3 takes the default, which adjusts u.
            switch ((key ^ base) & 3) {
                case 0:
                    h *= base;
                    break;
                case 1:
                    h ^= Integer.rotateLeft(key, h & 0x1f);
                    break;
                case 2:
                    key = (Integer.lowestOneBit(u) ^ u) - (Integer.reverseBytes(seed) ^ h);
                    break;
                default:
                    u -= (h ^ h) - Integer.rotateLeft(u, base & 0x1f);
            }
            mix = u & 0xcb ^ (u | u) ^ key << (u & 0x1f);
            for (int r = 0; r < 2; r++) {
                // The byte is sign-extended before masking, so b = -1 shifts by 31. Two passes
                // shift mix twice, with h absorbing mix between them.
                mix >>>= b & 0x1f;
                h ^= (h + mix) * 217;
            }
            // The cast keeps only the low 8 bits of rotateLeft(mix, 9) ^ h ^ key.
            out[i] = (byte) (Integer.rotateLeft(mix, 9) ^ h ^ key);
        }
        return out;
    }

    /** Returns the last index whose running mix equals the target, or -1. */
    public int locateIndex(int[] values, int target) {
        int h = seed ^ target;
        int rev = Integer.reverseBytes(h);
        int mix = 908886025;
        int key = rev ^ 0x362c8009;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int t = key + Integer.rotateLeft(h, v & 0x1f);
            // mix does not change inside this loop, so the three passes leave h = seed * mix, the
            // same as one pass.
            for (int r = 0; r < 3; r++) {
                h = seed * mix;
            }
            int base = seed;
            mix ^= h << (base & 0x1f);
            int u = h - (t + base ^ (t ^ base));
            // This groups as u ^ ((v + u) ^ ((base + t) * 277)). The element enters a second time
            // here, after its rotation amount was used above.
            h = u ^ (v + u ^ (base + t) * 277);
            key = (t + mix) * 279;
            // As in findMatch, later matches replace earlier ones, and -1 means no match.
            if ((Integer.rotateLeft(mix, 27) - key ^ h) == target) {
                res = idx;
            }
        }
        return res;
    }

    /** Returns running differences of a per-element 64-bit mix. */
    public long[] prefixSums(int[] arr) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int mix = 908886040;
        int key = rev ^ 0x362C8018;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        // acc runs across elements. Each output is acc after subtracting that element's packed
        // 64-bit value, so the outputs are running negative sums, wrapped.
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int x = arr[i];
            mix ^= Integer.rotateRight(state, mix & 0x1f);
            state = state - (Integer.reverseBytes(key) ^ state) + ((seed | key) ^ key & 0x3a3)
                    ^ (Integer.lowestOneBit(x) ^ mix) - (Integer.highestOneBit(x) ^ key);
            for (int r = 0; r < 3; r++) {
                // != is compared before ?:, so each pass tests (mix << (seed & 0x1f)) != state.
                // When they differ, key takes the highest set bit of state.
                key ^= mix << (seed & 0x1f) != state ? Integer.highestOneBit(state) : state << (mix & 0x1f);
            }
            for (int r = 0; r < 3; r++) {
                // mix & 0x283 ^ mix is mix with the 0x283 bits cleared, and this adds that value
                // to state three times.
                state += mix & 0x283 ^ (mix | mix);
            }
            // The arithmetic shift keeps key's sign, so a negative key stays negative however far
            // the element's low five bits shift it.
            key >>= x & 0x1f;
            acc -= (long) (Integer.rotateLeft(mix, 21) + key ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Runs value through a new Mixer2's mixInt, then combines that result with seed through fixed
     * arithmetic and one four-way branch to give an int.
     */
    public int deriveInt(int value) {
        int[] parts = new int[2];
        int h0 = new Mixer2().mixInt(value);
        int h = seed ^ h0;
        int key = Integer.bitCount(h) ^ 0x362c7e9a;
        // This subtracts h times the constant from the same constant, with wraparound.
        int mix = 908885658 - h * 908885658;
        int acc = key - mix * h0;
        parts[0] = (h + h) * 431;
        parts[1] = (seed + mix) * 691;
        for (int j = 0; j < 2; j++) {
            // Each of the two passes folds in the bit-reversal of one parts entry plus mix + acc.
            h = (h ^ Integer.reverse(parts[j])) + (mix + acc);
        }
        int t = h ^ Integer.rotateLeft(mix, mix & 0x1f);
        // The masked value picks which of t, mix or acc takes the final adjustment. Value 3 takes
        // the default, which changes acc.
        switch ((Integer.reverseBytes(t) ^ acc) & 3) {
            case 0:
                t += h0 * acc ^ (acc ^ mix);
                break;
            case 1:
                t += mix * acc + (Integer.reverse(t) ^ acc);
                break;
            case 2:
                mix ^= Integer.reverseBytes(h0) ^ t;
                break;
            default:
                acc ^= (seed ^ acc) - (Integer.bitCount(t) ^ acc);
        }
        return Integer.rotateLeft(mix, 25) + acc ^ t;
    }

    /** Copies the map, prefixing each key and appending a hex tag from the running state. */
    public Map<String, String> tagKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 908885897;
        int key = bits ^ 0x362c7f89;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            for (int j = 0; j < 3; j++) {
                key ^= Integer.reverse(kh) ^ mix ^ Integer.rotateLeft(key, key & 0x1f);
                // Each pass overwrites state, so only the value from the third pass, built from
                // that pass's key, reaches the next step.
                state = (seed | key) ^ key & 6;
            }
            state = Integer.highestOneBit(state) ^ mix;
            int t;
            // The doubled and scaled mix can wrap, so this signed test can go either way for large
            // values.
            if ((mix + mix) * 853 < mix) {
                t = mix + state;
            } else {
                t = Integer.rotateRight(key, kh & 0x1f);
            }
            key = (t + state) * 141;
            mix = (key ^ t) - (t + t);
            // The tag is (rotateLeft(mix, 14) + key) ^ state, written in full hex. Output keys
            // that coincide keep only the last value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(mix, 14) + key ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Folds up to 32 longs into one 64-bit value. */
    public long hashLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 908885576;
        int key = bits ^ 0x362c7e48;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long l = values[idx];
            // This is l ^ (l >>> 32), narrowed to an int: the low word XOR the high word.
            // 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (l ^ l >>> 32);
            for (int r = 0; r < 4; r++) {
                int base = seed;
                // The ternary groups the else part as (key - base) ^ (mix ^ key). The
                // exact-equality branch is chosen again on each of the four passes.
                mix ^= mix * base == state ? (mix + state) * 407 : key - base ^ (mix ^ key);
            }
            state -= mix * state;
            key ^= folded + key;
            // mix is replaced by a rotation of state, so its earlier value reaches the next
            // element only through state.
            mix = Integer.rotateRight(state, seed & 0x1f);
        }
        return (long) (Integer.rotateLeft(mix, 4) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Transforms up to 32 bytes using the tweak and the running state. */
    public byte[] transformBytes(byte[] data, int tweak) {
        int h = tweak ^ seed;
        int rev = Integer.reverse(h);
        int mix = 908885246;
        int key = rev ^ 0x362c7cfe;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int t;
            // This compares h - mix with mix as signed wrapped ints. The first branch also reduces
            // mix before h is recomputed.
            if (h - mix <= mix) {
                t = key ^ h + mix;
                mix -= (h | mix) ^ h & 0x236;
            } else {
                t = Integer.rotateLeft(key, key & 0x1f) + (mix << (seed & 0x1f));
            }
            // The byte is sign-extended before it is multiplied into h.
            h = Integer.rotateLeft(mix + h * b, t & 0x1f);
            int u = t * h + Integer.rotateRight(t, b & 0x1f);
            key = t ^ (Integer.bitCount(h) ^ h ^ u - seed);
            mix = u + (u << (h & 0x1f));
            // The cast keeps the low 8 bits of (rotateLeft(mix, 4) - key) ^ h.
            out[i] = (byte) (Integer.rotateLeft(mix, 4) - key ^ h);
        }
        return out;
    }

    /**
     * Combines x, y and seed into one int. Beyond their first XOR the arguments are not used, so
     * swapping them gives the same result.
     */
    public int blendInts(int x, int y) {
        int h = x ^ y ^ seed;
        int bits = Integer.bitCount(h);
        int mix = 908885166;
        int key = bits ^ 0x362c7cae;
        for (int round = 2; round > 0; round--) {
            if (key - key < round) {
                mix ^= Integer.bitCount(seed) ^ key;
            } else {
                h ^= (mix + h) * 87 + (key >> (mix & 0x1f));
            }
        }
        int t = mix + mix * key ^ Integer.rotateLeft(key, seed & 0x1f);
        // This groups as (h - ((bitCount(key) ^ t) - (t >>> (h & 0x1f)))) ^ (rotateLeft(t, 21) -
        // key).
        return h - ((Integer.bitCount(key) ^ t) - (t >>> (h & 0x1f))) ^ Integer.rotateLeft(t, 21) - key;
    }

    /** Returns the last index whose running mix equals q, or -1. */
    public int findIndex(int[] arr, int q) {
        int h = seed ^ q;
        int rev = Integer.reverseBytes(h);
        int mix = 908885734;
        int key = rev ^ 0x362C7EE6;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int idx = 0; idx < len; idx++) {
            // h cancels against itself here, so mix ^= lowestOneBit(arr[idx]) ^ key. An element
            // affects the search only through its lowest set bit, so 12 and 4 behave the same.
            mix ^= Integer.lowestOneBit(arr[idx]) ^ h ^ (key ^ h);
            int t = h + (key >>> (seed & 0x1f));
            int shift = key & 0x1f;
            int u = t - ((mix >> shift) - (t + t));
            Integer.rotateRight(key, shift);
            for (int r = 0; r < 4; r++) {
                mix ^= ((u | u) ^ u & 0xd5) + (key ^ u);
            }
            h = u ^ mix - u - (key + u);
            // Later matches overwrite earlier ones, so the last matching index among the first 32
            // is returned, or -1.
            if ((Integer.rotateLeft(mix, 10) + key ^ h) == q) {
                res = idx;
            }
        }
        return res;
    }

    /** Generates up to 64 longs from the count and the seed. */
    public List<Long> sequenceLongs(int count) {
        int h = seed ^ count;
        int rev = Integer.reverse(h);
        int mix = 908885698;
        int key = rev ^ 0x362c7ec2;
        List<Long> out = new ArrayList<>();
        // As in generateLongs, the count is clamped to 0 to 64 for the length, while the raw count
        // seeds h.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = h - Integer.rotateRight(h, mix & 0x1f);
            // This triples mix.
            mix += mix + mix;
            int u = key - ((t ^ Integer.bitCount(t)) - (mix + key) * 751);
            for (int r = 0; r < 4; r++) {
                // Each of the four passes sets mix to 2 * mix - u, wrapped.
                mix += mix - u;
            }
            int shifted = mix >>> (seed & 0x1f);
            key = Integer.rotateRight(mix, mix & 0x1f) ^ shifted;
            h = (key + key) * 419;
            // The high word is (rotateLeft(mix, 22) - key) ^ h, and the low word is mix, unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 22) - key ^ h) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /** Derives a value per element and selection-sorts the result. */
    public int[] orderInts(int[] values, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 908885402;
        int key = bits ^ 0x362c7d9a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = mix ^ key + state;
            // This loop body runs once. The signed test on key + seed, which can wrap, picks
            // whether t or key is adjusted.
            for (int r = 0; r < 1; r++) {
                int base = seed;
                if (key + base > 6) {
                    t -= (key >>> (base & 0x1f)) - (t >>> (key & 0x1f));
                } else {
                    key ^= Integer.rotateLeft(state, t & 0x1f);
                }
            }
            int shift = state & 0x1f;
            Integer.rotateLeft(state, shift);
            mix = Integer.rotateLeft(state, shift);
            // The element enters only here, as (v + mix) * 317, so outputs depend on all earlier
            // elements through state.
            state ^= (v + mix) * 317 + (Integer.bitCount(key) ^ key);
            res[i] = Integer.rotateLeft(mix, 3) + key ^ state;
        }

        // The selection sort orders the derived values ascending, or descending when desc is true.
        for (int i = 0; i < len; i++) {
            int mr = i;
            for (int k = i + 1; k < len; k++) {
                if (desc ? res[k] > res[mr] : res[k] < res[mr]) mr = k;
            }
            if (mr != i) {
                int tm = res[i];
                res[i] = res[mr];
                res[mr] = tm;
            }
        }
        return res;
    }

    /** Counts trimmed tokens, each tagged with a hex digit derived from the running state. */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 908885378;
        int key = bits ^ 0x362c7d82;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            int h = (tok == null) ? 0 : tok.hashCode();
            mix ^= Integer.rotateRight(mix, mix & 0x1f) + key * h;
            int t = state ^ (state + h) * 391;
            int rotated = Integer.rotateLeft(t, seed & 0x1f);
            // This is a signed test on a wrapped product. It chooses whether t is replaced by mix
            // * rotated or rotated absorbs t - mix.
            if (rotated * 665 <= mix) {
                t = mix * rotated;
            } else {
                rotated += t - mix;
            }
            int diff = mix - t;
            int base = seed;
            key = rotated << (base & 0x1f) ^ diff;
            // state folds in the token hash a second time, together with the new key and mix, each
            // scaled and wrapped.
            state = t + ((h + key) * 407 ^ (base + mix) * 457);
            Integer.rotateRight(mix, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                key ^= state ^ state;
            }
            String keyBase = (tokens[i] == null) ? "" : tokens[i].trim();
            // The tag is 0 to 31 in hex, as in countTokens. Counts merge only where trimmed text
            // and tag both agree.
            String name = keyBase + Integer.toHexString((Integer.rotateLeft(mix, 25) + key ^ state) & 0x1f);
            Integer cnt = counts.get(name);
            counts.put(name, (cnt == null) ? 1 : (cnt + 1));
        }
        return counts;
    }

    /** Groups mixed values, last element first, into 16 buckets. */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        // state is never reassigned in the loop, so t, u and the bucket number b are the same for
        // every element. All elements of one call go into a single bucket.
        int state = seed;
        Integer.bitCount(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Elements are read from the last of the first 32 to the first, so the bucket's list
            // is in reversed input order.
            int y = values[len - 1 - i];
            int t = state >>> (state & 0x1f);
            for (int r = 3; r > 0; r--) {
                t = (t + (Integer.bitCount(908885476) ^ t) ^ Integer.reverse(state)) + ((0x362c7de4 | r) ^ 0x20);
            }
            int u = t + ((t | state) ^ t & 0x93);
            // Clearing the sign bit keeps the remainder in 0 to 15.
            int b = ((Integer.rotateLeft(908885476, 21) - u ^ state) & 0x7fffffff) % 16;
            List<Integer> lst = buckets.get(b);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(b, lst);
            }
            // The stored value is y ^ u. Because u is fixed within a call, XORing any stored value
            // with u again gives back the original element.
            lst.add(Integer.valueOf(y ^ u));
        }
        return buckets;
    }

    /** Mixes the tweak once per character; the characters themselves are not used. */
    public int checksum(String input, int tweak) {
        // The result depends only on tweak, seed and how many characters are kept. "ab" and "xy"
        // give the same value, while "abc" generally does not.
        int h = tweak ^ seed;
        int key = Integer.reverseBytes(h) ^ 0x362c7e58;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            Integer.reverseBytes(908885592);
            for (int j = 0; j < 2; j++) {
                h -= Integer.rotateRight(key, h & 0x1f);
            }
            h ^= key - 908885592;
            // h - h is zero, so key simply grows by (seed + 908885592) * 471 on each character,
            // wrapped.
            key = key + (seed + 908885592) * 471 ^ h - h;
        }
        return Integer.rotateLeft(908885592, 3) ^ h ^ key;
    }

    /** Folds up to 32 longs, last first, into one 64-bit value. */
    public long foldLongs(long[] values) {
        int state = seed;
        int rev = Integer.reverse(state);
        int mix = 908885288;
        int key = rev ^ 0x362c7d28;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Longs are taken from the last of the first 32 to the first, each folded to low word
            // XOR high word.
            long l = values[len - 1 - i];
            int folded = (int) (l ^ l >>> 32);
            Integer.reverseBytes(seed);
            int prod = seed * state;
            // prod cancels, so mix equals state at this point.
            mix = prod ^ (prod ^ state);
            for (int r = 3; r >= 0; r--) {
                int base = seed;
                state += ((state | base) ^ state & 0x350) + (key + folded);
                // r takes 3, 2, 1, 0, and each pass feeds the new state and r into key.
                key -= (base ^ state) - (key - r);
            }
            int shift = mix & 0x1f;
            key = folded + state;
            for (int r = 0; r < 2; r++) {
                state += Integer.rotateLeft(state, shift);
                // Each of the two passes rotates state into itself by mix's low five bits, then
                // multiplies key by the new state.
                key ^= state * key;
            }
        }
        return (long) (Integer.rotateLeft(mix, 18) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /** Runs Euclid's algorithm on values derived from x and y and mixes the result. */
    public long gcdMix(int x, int y) {
        int h = Integer.reverse(x ^ y ^ seed) ^ 0x362c7e60;
        // This is always 0, so below, first is |x| + 1 and acc starts from 2 * h plus a fixed
        // term.
        int zero = h ^ h;
        int acc = h + (zero + h + (Integer.bitCount(908885600) ^ 0x362c7e60));
        Integer.rotateRight(zero, 0);
        for (int r = 0; r < 4; r++) {
            acc += Integer.reverseBytes(acc) ^ 0x362c7e60 ^ Integer.rotateLeft(zero, acc & 0x1f);
        }
        int mix = 0x362c7e60 ^ (acc + zero) * 445 - (908885600 + x) * 499;
        int t = (mix >> ((acc ^ (Integer.bitCount(acc) ^ acc) - (acc >> (x & 0x1f))) & 0x1f)) + mix * zero;
        // Widening to long before Math.abs keeps |Integer.MIN_VALUE| positive, at 2147483648.
        // Adding 1 makes first at least 1.
        long first = Math.abs((long) x) + (zero & 0xff) + 1L;
        // second is at least 1 as well, so Euclid's loop starts with two positive values.
        long second = Math.abs((long) y) + (mix & 0xff) + 1L;
        // This is the remainder form of Euclid. For first 4 and second 6 the pairs go (6, 4), (4,
        // 2), (2, 0), and the loop returns 2 mixed with the int term. Each remainder is smaller
        // than the value before it, so the loop ends.
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int expression is sign-extended before the XOR, so a negative mix term also
                // flips the high 32 bits of the returned long.
                return prev ^ (t ^ (Integer.rotateLeft(mix, 27) ^ zero));
            }
            second = prev % first;
        }
    }
}
