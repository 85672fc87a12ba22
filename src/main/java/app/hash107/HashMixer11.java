/*
 * Turns strings, int and long arrays, byte arrays, string maps and small 2D int grids into
 * seed-driven results: single hashes, packed 64-bit digests, derived arrays, chunked strings,
 * histograms, bucket maps and relabelled maps. Each method starts a few local int registers from
 * the public seed and a method-specific constant. It walks a capped prefix of its input (64 chars,
 * 32 elements, 16 by 16 cells or 64 sequence items), updates the registers per element and builds
 * the output from them. No method writes a field, so a result depends only on the arguments and
 * the seed value at call time; scrambleInt also depends on the imported HashMixer. Null strings,
 * arrays, grids and maps are read as empty, and no call order is required.
 */
package app.hash107;

import app.hash66.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded hashing and collection helpers for strings, ints, arrays, maps and small matrices.
 */
public final class HashMixer11 {
    /**
     * Seed mixed into every computation.
     */
    public int seed = 506911;

    /**
     * Constant set at construction.
     */
    public final long stamp;

    /**
     * Only stamp is set here; seed keeps its initializer value of 506911 until a caller assigns
     * the public field, and every later call reads whatever value it holds then.
     */
    public HashMixer11() {
        stamp = 32455461L;
    }

    /**
     * Chunk a string into pieces deterministically.
     *
     * @param s input string
     * @return array of chunk strings
     */
    public String[] splitChunks(String s) {
        // The registers start from the seed and fixed constants alone, so one seed always gives
        // the same register sequence for a given position.
        int reversed = Integer.reverse(this.seed);
        int mix = 32455713;
        int key = reversed ^ 0x1ef3c21;
        if (s == null) s = "";
        // Only the first 64 characters are read, so a 100-character string yields chunks covering
        // indexes 0 to 63 and joining the chunks gives s.substring(0, n).
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // Precedence matters: + binds before ^, so step is key ^ (mix + key); on the next
            // assignment & binds before ^, giving (rotated | step) ^ (rotated & 0x30b).
            int step = key ^ mix + key;
            // With the default seed 506911, seed & 0x1f is 31, so this left rotation by 31 equals
            // a right rotation by 1.
            int rotated = Integer.rotateLeft(mix, this.seed & 0x1f);
            key = step + (((rotated | step) ^ rotated & 0x30b) - (mix ^ rotated));
            mix = ((key | key) ^ key & 0x274) - mix * key;
            Integer.highestOneBit(mix);
            Integer.rotateLeft(key, this.seed & 0x1f);

            for (int j = 0; j < 3; j++) {
                rotated -= Integer.reverse(this.seed) ^ mix;
            }

            // None of the register updates above read ch, so for a fixed seed the break positions
            // depend only on the index and not on the text; two strings of equal length split at
            // the same offsets.
            cur.append(ch);

            // A chunk closes after the current character when the low two bits of (rotateLeft(mix,
            // 5) + key) ^ rotated are both zero; + binds before ^ here.
            if (((Integer.rotateLeft(mix, 5) + key ^ rotated) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the trailing partial chunk; an empty or null input never appends, so it returns
        // a zero-length array.
        if (cur.length() > 0) parts.add(cur.toString());

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Return index of the last match or -1 based on a seeded scan.
     *
     * @param values input array
     * @param needle value to match
     * @return matching index or -1
     */
    public int indexOfMatch(int[] values, int needle) {
        // needle is folded into the starting h, so the register path of the scan changes with the
        // value being searched for, not only the final comparison.
        int h = this.seed ^ needle;
        int bitCount = Integer.bitCount(h);
        int salt = 32455860;
        int acc = bitCount ^ 0x1ef3cb4;
        // At most 32 elements are scanned; a null array gives n = 0 and the method returns -1
        // without entering the loop.
        int n = values == null ? 0 : Math.min(values.length, 32);
        // idx is overwritten on every hit, so the last matching position wins; hits at 3 and 7
        // return 7.
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            for (int j = 0; j < 2; j++) {
                // Two passes per element; each pass feeds the new h into acc, so acc lags one pass
                // behind h.
                h = (h ^ Integer.reverse(h)) - Integer.rotateLeft(salt, this.seed & 0x1f);
                acc ^= h + h - Integer.rotateRight(acc, acc & 0x1f);
            }
            salt = Integer.rotateLeft(h, this.seed & 0x1f) ^ (acc ^ acc) - (acc & 0x13e ^ (acc | this.seed));
            h -= (salt + this.seed) * 165;
            acc = (this.seed | salt) ^ salt & 0x27b;

            // The selector is masked with 3, so it always falls in 0..3 and one of the four
            // numbered cases runs.
            int r = (Integer.reverseBytes(salt) ^ salt) & 3;
            switch (r) {
                case 0:
                    acc += (acc | salt) ^ acc & 0x2b1;
                    break;
                case 1:
                    acc = Integer.rotateRight(salt, salt & 0x1f);
                    break;
                case 2:
                    salt -= acc ^ salt;
                    break;
                case 3:
                    h -= this.seed ^ salt;
                    break;
                default:
                    salt ^= v + salt - Integer.rotateRight(salt, this.seed & 0x1f);
                    break;
            }

            // Precedence makes the test (rotateLeft(salt, 21) + acc) ^ h == needle.
            if ((Integer.rotateLeft(salt, 21) + acc ^ h) == needle) idx = i;
        }

        return idx;
    }

    /**
     * Compute prefix hashes from array values.
     *
     * @param array input ints
     * @return prefix hash array
     */
    public long[] prefixHashes(int[] array) {
        int base = this.seed;
        int bitCount = Integer.bitCount(base);
        int mix = 32456405;
        int key = bitCount ^ 0x1ef3ed5;
        // Caps the scan at 32 elements; a null array yields an empty long array.
        int n = (array == null ? 0 : Math.min(array.length, 32));
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = array[i];

            Integer.bitCount(key);
            int scaled = (this.seed + mix) * 623;
            // The element enters the loop only through shift, its low five bits, so 37 and 5
            // contribute the same way.
            int shift = v & 0x1f;
            int mixed = scaled - Integer.rotateLeft(mix, shift) ^ mix;
            key = mixed - base;

            // Two passes with j = 2 then j = 1; by precedence the left side is (mixed & 0x254) ^
            // (mixed | seed), compared with the pass counter.
            for (int j = 2; j > 0; j--) {
                if ((mixed & 0x254 ^ (mixed | this.seed)) < j) {
                    key = ((mixed | mixed) ^ mixed & 0x1ae) - (Integer.reverse(this.seed) ^ base);
                } else {
                    mixed += key + base - mixed * key;
                }
            }

            // >> is an arithmetic shift, so a negative mixed keeps its sign bits before the xor
            // with (key ^ base).
            mix = mixed >> shift ^ (key ^ base);

            for (int j = 0; j < 3; j++) {
                key = Integer.rotateRight(mix, this.seed & 0x1f) ^ ((base | this.seed) ^ base & 0x151);
            }

            // Packs one step value: the high word is (rotateLeft(mix, 14) - key) ^ base and the
            // low word is mix read unsigned, so mix = -1 contributes 0xffffffff without sign
            // extension. Because acc is a running sum, out[i] - out[i-1] gives step i's packed
            // value modulo 2^64, and out[0] is the first step value.
            acc += (long) (Integer.rotateLeft(mix, 14) - key ^ base) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Count trimmed strings, each tagged with a seeded hex suffix.
     *
     * @param words array of words
     * @return map of counts
     */
    public Map<String, Integer> countEntries(String[] words) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 32456145;
        int key = reversed ^ 0x1ef3dd1;
        // At most 32 words are read; null entries are allowed and count under an empty base.
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            // A null word hashes as 0; & binds before ^, so this subtracts (hash | mix) ^ (mix &
            // 0x43) from state.
            state -= ((w == null ? 0 : w.hashCode()) | mix) ^ mix & 0x43;
            int rotated = Integer.rotateRight(state, mix & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four rounds; the shift amount is the seed's low five bits, 31 with the default
                // seed.
                rotated ^= (rotated << (this.seed & 0x1f)) - rotated * key;
                key -= key + j - (key + key) * 915;
            }
            int[] terms = {(rotated + key) * 967, Integer.lowestOneBit(key) ^ key, rotated - state};
            for (int j = 0; j < 3; j++) {
                key -= (Integer.reverseBytes(terms[j]) ^ state) - (state + key);
            }
            mix = (rotated ^ rotated) + (this.seed + state);

            // The label is the trimmed word plus a hex suffix of a value in 0..31, so suffixes run
            // from "0" to "1f" (26 becomes "1a"). The registers carry over from earlier words, so
            // the same word can land under different suffixes at different positions.
            String base = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 28) - key ^ state) & 0x1f);
            Integer prev = map.get(base);
            // The first occurrence of a label stores 1 and repeats increment it; LinkedHashMap
            // keeps labels in first-seen order.
            map.put(base, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Derive seeded values from ints and return them selection-sorted.
     *
     * @param values input array
     * @param ana    sort descending when true
     * @return sorted derived values
     */
    public int[] sortInts(int[] values, boolean ana) {
        int state = this.seed;
        Integer.bitCount(state);

        // Caps the work at 32 elements; a null array gives an empty result.
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] copy = new int[n];

        int mask = 32455589;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int keyBase = state ^ state;
            // mask is carried across iterations, so each derived value depends on its position in
            // the array.
            mask ^= this.seed + state;

            if (mask - keyBase == v) {
                Integer.rotateLeft(keyBase, state + ((keyBase + keyBase) * 257 - (mask >> (state & 0x1f))) & 0x1f);
            } else {
                Integer.rotateLeft(state, keyBase & 0x1f);
            }

            state = (this.seed + keyBase) * 897 + (keyBase - keyBase);
            int mixed = keyBase + (mask * mask + (keyBase ^ mask));
            Integer.highestOneBit(state);
            Integer.rotateRight(mixed, v & 0x1f);

            for (int j = 0; j < 4; j++) {
                mask -= state - mixed - Integer.rotateRight(mixed, this.seed & 0x1f);
            }

            // Precedence gives (rotateLeft(mask, 2) - mixed) ^ state.
            copy[i] = Integer.rotateLeft(mask, 2) - mixed ^ state;
        }

        // selection sort: largest first when ana is true
        int i = 0;
        // In-place selection sort: each pass finds the smallest (or, with ana, the largest) of
        // copy[i..n-1] and swaps it to i. For [3,1,2] ascending, pass i = 0 gives [1,3,2] and pass
        // i = 1 gives [1,2,3]. Only strict comparisons move idx, so among equal values the
        // earliest stays selected.
        while (i < n) {
            int idx = i;
            int k = i + 1;
            for (; k < n; k++) {
                if (ana ? (copy[k] > copy[idx]) : (copy[k] < copy[idx])) idx = k;
            }
            int tmp = copy[i];
            copy[i] = copy[idx];
            copy[idx] = tmp;
            i = i + 1;
        }
        return copy;
    }

    /**
     * Produce a deterministic hash from input chars, read from the end.
     *
     * @param input string input
     * @param seed  integer seed
     * @return int hash
     */
    public int hashString(String input, int seed) {
        // The argument seed and the field seed are combined by xor, so hashString(s, a) with field
        // seed b starts from the same key as hashString(s, b) with field seed a.
        int key = seed ^ this.seed;
        int reversedBytes = Integer.reverseBytes(key);
        int acc = 32456260;
        int mix = reversedBytes ^ 0x1ef3e44;
        if (input == null) input = "";
        // Only the first 64 characters count; anything past index 63 never affects the hash.
        int n = Math.min(input.length(), 64);

        for (int i = 0; i < n; i++) {
            // Walks the capped prefix from its last character to its first: for "abc" the order is
            // 'c', 'b', 'a'.
            char ch = input.charAt(n - 1 - i);

            // (mix + ch) * 197 is evaluated before & 3, so the selector is 0..3 and default
            // handles 3.
            switch ((mix + ch) * 197 & 3) {
                case 0:
                    mix ^= (key + mix) * 217 - (this.seed + acc) * 207;
                    break;
                case 1:
                    mix ^= (acc >> (mix & 0x1f)) - Integer.rotateRight(acc, ch & 0x1f);
                    break;
                case 2:
                    key ^= mix >>> (acc & 0x1f);
                    break;
                default:
                    acc += mix + mix;
                    break;
            }

            int t = mix - (mix - ch - Integer.rotateLeft(acc, mix & 0x1f));
            Integer.rotateRight(t, key & 0x1f);
            Integer.highestOneBit(ch);
            for (int j = 0; j < 3; j++) {
                t = Integer.rotateRight(acc, acc & 0x1f);
            }
            // mix takes the latest t plus key rotated by t's low five bits; acc then absorbs mix
            // on the next line.
            mix = t + Integer.rotateRight(key, t & 0x1f);
            acc += mix - acc - (key - key);
        }
        // Result is (rotateLeft(acc, 16) + mix) ^ key; an empty input skips the loop and returns
        // the value built from the starting registers alone.
        return Integer.rotateLeft(acc, 16) + mix ^ key;
    }

    /**
     * Derive seeded values from ints and return them selection-sorted.
     *
     * @param values input array
     * @param ana    sort descending when true
     * @return sorted derived values
     */
    public int[] sortIntArray(int[] values, boolean ana) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mask = 32456268;
        int key = bitCount ^ 0x1ef3e4c;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] copy = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Precedence makes this key ^ ((bitCount(state) ^ mask) + seed * state).
            int keyBase = key ^ (Integer.bitCount(state) ^ mask) + this.seed * state;
            for (int j = 0; j < 2; j++) {
                mask = (mask & 0x294 ^ (mask | state)) + (keyBase - this.seed);
            }

            int calc = state ^ (state + keyBase) * 125;

            for (int j = 0; j < 2; j++) {
                // By precedence each pass computes (keyBase - (seed + mask)) ^ (mask + mask).
                keyBase = keyBase - (this.seed + mask) ^ mask + mask;
            }

            // The element first enters here and again in mask two lines down, and key, state and
            // mask carry over, so each derived value depends on its element and on all earlier
            // ones.
            key = keyBase + (calc & 0x15b ^ (calc | v));
            state = key + mask;
            mask += (v | state) ^ state & 0x3c7;
            // Precedence gives (rotateLeft(mask, 29) - key) ^ state.
            copy[i] = Integer.rotateLeft(mask, 29) - key ^ state;
        }

        // selection sort: largest first when ana is true
        int i = 0;
        // Same selection sort as in sortInts, ascending by default and descending when ana is
        // true; it reorders the derived values, not the input.
        while (i < n) {
            int idx = i;
            int k = i + 1;
            for (; k < n; k++) {
                if (ana ? (copy[k] > copy[idx]) : (copy[k] < copy[idx])) idx = k;
            }
            int tmp = copy[i];
            copy[i] = copy[idx];
            copy[idx] = tmp;
            i = i + 1;
        }
        return copy;
    }

    /**
     * Split a string into word-like segments using seeded rules.
     *
     * @param text source text
     * @return list of words as array
     */
    public String[] splitWords(String text) {
        int reversedBytes = Integer.reverseBytes(this.seed);
        int mix = 32456146;
        int key = reversedBytes ^ 0x1ef3dd2;
        if (text == null) text = "";
        // Only the first 64 characters are examined; null is treated as an empty string.
        int n = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);

            int diff = mix - ch;
            int e = Integer.rotateRight(mix, mix & 0x1f) + diff;
            // (e ^ key) & 3 is always 0..3, so exactly one of the four cases runs for each
            // character.
            switch ((e ^ key) & 3) {
                case 0:
                    mix += Integer.rotateRight(mix, ch & 0x1f) + (Integer.reverse(ch) ^ e);
                    break;
                case 1:
                    mix = e >> (key & 0x1f);
                    mix += key ^ ch;
                    break;
                case 2:
                    key += (Integer.bitCount(mix) ^ mix) + (Integer.lowestOneBit(e) ^ mix);
                    break;
                case 3:
                    diff = (key + mix) * 7 - key * e;
                    e += diff;
                    break;
            }

            // Precedence makes this key += (e + key) ^ (key ^ seed).
            key += e + key ^ (key ^ this.seed);
            int depth = e * this.seed ^ e;
            Integer.rotateLeft(depth, this.seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four rounds subtracting (depth ^ mix) + 2 * depth, so mix picks up depth several
                // times before the split test.
                mix -= (depth ^ mix) + (depth + depth);
            }
            int check = depth - mix + this.seed * key;

            cur.append(ch);
            // A segment closes when bit 2 of (rotateLeft(mix, 25) - key) ^ check is clear; only
            // that single bit is tested.
            if (((Integer.rotateLeft(mix, 25) - key ^ check) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes any trailing characters so that joining the segments returns the first n
        // characters unchanged.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mix an integer into a transformed int.
     *
     * @param x input int
     * @return mixed int
     */
    public int mixInt(int x) {
        // x is xored into the starting key and reused near the end, so it shapes both the register
        // start and the final combination.
        int keyLoc = this.seed ^ x;
        int reversedBytes = Integer.reverseBytes(keyLoc);
        int salt = 32455591;
        int acc = reversedBytes ^ 0x1ef3ba7;

        // The test uses the same keyLoc on all three passes; the else branch changes only salt, so
        // once it runs, the remaining passes take it too, while the if branch changes acc and can
        // flip later tests.
        for (int i = 0; i < 3; i++) {
            if ((this.seed + keyLoc) * 643 > acc) {
                acc ^= (salt + keyLoc) * 893 + (keyLoc + acc);
            } else {
                salt ^= (salt ^ acc) + (acc + acc) * 461;
            }
        }

        int diff = acc - x;
        int scratch = salt - (keyLoc ^ keyLoc ^ (diff + salt) * 213);
        int scrambled = keyLoc - ((diff | scratch) ^ diff & 0x75);

        // With int wraparound, scrambled + x == x holds only when scrambled is 0, so the first
        // branch runs just in that case.
        if (scrambled + x == x) {
            int t = scratch + (Integer.rotateLeft(scrambled, scrambled & 0x1f) - ((this.seed | diff) ^ diff & 0x1ed));
            scratch = t ^ (Integer.bitCount(scrambled) ^ scrambled) - (t + x);
        } else {
            diff ^= Integer.lowestOneBit(x);
        }

        // Inside the rotation - binds before ^, so the argument is scratch ^ ((highestOneBit(x) ^
        // scratch) - (x + diff) * 495); the rotated value then has diff added and is xored with
        // scrambled.
        return Integer.rotateLeft(scratch ^ (Integer.highestOneBit(x) ^ scratch) - (x + diff) * 495, 18) + diff ^ scrambled;
    }

    /**
     * Deterministically scramble a single int using a helper mixer.
     *
     * @param v input
     * @return scrambled int
     */
    public int scrambleInt(int v) {
        // A new HashMixer is built on each call, and its mixInteger result for v feeds every later
        // step, so this output follows whatever that helper returns.
        int h = new HashMixer().mixInteger(v);
        int keyLoc = this.seed ^ h;
        Integer.bitCount(keyLoc);
        Integer.reverseBytes(32456224);

        int scrambled = 32456224 + (Integer.reverse(this.seed) ^ keyLoc);
        int acc = h + keyLoc;

        // Each round computes acc += acc * scrambled, which multiplies acc by (1 + scrambled) with
        // wraparound; scrambled = 1 doubles acc four times, giving 16 * acc.
        for (int i = 0; i < 4; i++) {
            acc += acc * scrambled;
            keyLoc += scrambled - scrambled;
        }

        // Precedence gives keyLoc ^ (rotateLeft(scrambled, 18) - acc).
        return keyLoc ^ Integer.rotateLeft(scrambled, 18) - acc;
    }

    /**
     * Break a string, read from the end, into list chunks.
     *
     * @param s source string
     * @return chunk list
     */
    public List<String> chunkList(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 32456012;
        int key = bitCount ^ 0x1ef3d4c;
        if (s == null) s = "";
        // At most 64 characters are read; null becomes the empty string and yields an empty list.
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] terms = new int[2];
            // Characters are read from the end of the capped prefix, so for "abc" the chunks
            // concatenate to "cba".
            char ch = s.charAt(n - 1 - i);

            int step = key ^ mix;
            int acc = state ^ step;
            key += step;
            // The character enters through the unsigned shift of key by ch's low five bits; 'a'
            // (97) shifts by 1.
            mix -= (key >>> (ch & 0x1f)) + this.seed * mix;
            terms[0] = acc ^ acc;
            terms[1] = mix ^ key;
            for (int j = 0; j < 2; j++) {
                acc -= (key << (this.seed & 0x1f)) - (Integer.reverseBytes(terms[j]) ^ key);
            }
            // Precedence makes this acc - ((seed + key) ^ (mix * mix)).
            state = acc - (this.seed + key ^ mix * mix);

            buf.append(ch);
            // A chunk closes when bits 0 and 2 of (rotateLeft(mix, 24) - key) ^ state are both
            // clear.
            if (((Integer.rotateLeft(mix, 24) - key ^ state) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Flushes the trailing chunk; the result is a mutable ArrayList.
        if (buf.length() > 0) out.add(buf.toString());

        return out;
    }

    /**
     * Mix an array of ints into a transformed array of ints.
     *
     * @param array input ints
     * @return mixed int array
     */
    public int[] mixInts(int[] array) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 32455519;
        int key = reversed ^ 0x1ef3b5f;

        // At most 32 elements are transformed, so the output length is min(length, 32).
        int n = (array == null ? 0 : Math.min(array.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = array[i];

            int e = (mix + mix) * 929 - (state ^ this.seed);
            // Inside the selector & binds before ^, giving (e | seed) ^ (e & 0x116); the outer & 3
            // confines it to 0..3 and default covers 3.
            switch (((e | this.seed) ^ e & 0x116) & 3) {
                case 0:
                    e += (mix + v) * 363 ^ e - v;
                    break;
                case 1:
                    mix ^= Integer.bitCount(v) ^ mix;
                    break;
                case 2:
                    mix ^= Integer.bitCount(e) ^ mix ^ Integer.rotateRight(e, this.seed & 0x1f);
                    break;
                default:
                    key ^= this.seed * mix;
                    break;
            }

            // Expands to key = key - (e + key - v * e), which is e * (v - 1); v = 1 therefore
            // leaves key at 0.
            key -= e + key - v * e;
            int temp2;
            // The branch choice depends on key after the element has entered it, so equal elements
            // at different positions can take different paths.
            if ((Integer.lowestOneBit(this.seed) ^ key) <= e) {
                mix = mix - mix - (Integer.reverse(mix) ^ key);
                temp2 = e - key + (mix << (key & 0x1f)) ^ e;
            } else {
                temp2 = e - mix * key;
            }
            // Precedence gives temp2 ^ (mix + temp2).
            state = temp2 ^ mix + temp2;

            // Precedence gives (rotateLeft(mix, 29) - key) ^ state.
            out[i] = Integer.rotateLeft(mix, 29) - key ^ state;
        }
        return out;
    }

    /**
     * Find the last index where a matched combination occurs, or -1.
     *
     * @param arr   input array
     * @param match value to match
     * @return index or -1
     */
    public int findIndex(int[] arr, int match) {
        int h = this.seed ^ match;
        int bitCount = Integer.bitCount(h);
        int offset = 32456195;
        int acc = bitCount ^ 0x1ef3e03;
        // At most 32 elements are scanned; a null array returns -1.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // index is overwritten on each hit, so the last matching position is returned.
        int index = -1;
        for (int i = 0; i < len; i++) {
            int val = arr[i];

            // & binds before ^, so the inner term is (h | acc) ^ (h & 0x27e).
            int t = offset - (((h | acc) ^ h & 0x27e) + offset * h);
            int sq = t + acc * t;
            h -= sq * this.seed + Integer.rotateLeft(acc, this.seed & 0x1f);
            // This loop body runs exactly once, with next = 0.
            for (int next = 0; next >= 0; next--) {
                sq = sq * sq + h * h;
                h ^= h ^ next ^ Integer.rotateRight(h, next & 0x1f);
            }
            int u = sq - (acc - sq - (sq - sq));
            offset = u + (this.seed + u) * 499;
            // Precedence makes the test (rotateLeft(offset, 8) - acc) ^ h == match.
            if ((Integer.rotateLeft(offset, 8) - acc ^ h) == match) index = i;
        }
        return index;
    }

    /**
     * Fold a single int into a mixed int.
     *
     * @param x input int
     * @return mixed int
     */
    public int foldInt(int x) {
        int key = this.seed ^ x;
        int acc = Integer.reverseBytes(key) ^ 0x1ef3e09;
        // x enters salt through ((0x1ef3e09 | x) ^ 0x209), so only x's bits outside that mask vary
        // salt.
        int salt = 32456201 - this.seed + ((0x1ef3e09 | x) ^ 0x209);
        int spread = key + (key + x) * 993;
        int scratch = spread - (spread + spread) * 553;
        // Two passes, next = 1 then 0; the salt branch runs only when acc + seed equals the pass
        // number.
        for (int next = 1; next >= 0; next--) {
            if (acc + this.seed == next) {
                salt += this.seed * scratch ^ Integer.rotateRight(scratch, acc & 0x1f);
            } else {
                acc -= acc ^ scratch;
            }
        }
        // The two entries serve as rotation amounts; only their low five bits are used below.
        int[] shifts = {Integer.bitCount(acc) ^ salt, acc * salt};
        for (int i = 0; i < 2; i++) {
            scratch = Integer.rotateRight(scratch, shifts[i] & 0x1f);
        }
        // Precedence gives (x | acc) ^ (acc & 0x3a) ^ acc ^ (scratch ^ rotateLeft(salt, 18)).
        return (x | acc) ^ acc & 0x3a ^ acc ^ (scratch ^ Integer.rotateLeft(salt, 18));
    }

    /**
     * Copy a map with each key prefixed and given a seeded hex suffix.
     *
     * @param map    input map
     * @param prefix prefix to prepend
     * @return new map with tagged keys
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 32455815;
        int key = reversed ^ 0x1ef3c87;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map; the input map is only read.
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below never sees
            // null; values are converted the same way.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // mix, key and state carry across entries, so an entry's suffix depends on every entry
            // iterated before it.
            mix = Integer.bitCount(mix) ^ state;
            int shift = mix & 0x1f;
            int rotated = Integer.rotateLeft(state, shift) ^ key;
            key = mix << (rotated & 0x1f) ^ (hash ^ mix) ^ rotated;
            state = key ^ key ^ Integer.rotateLeft(key, shift);
            Integer.reverse(mix);
            for (int i = 0; i < 4; i++) {
                state += mix - this.seed;
            }
            // The suffix is the full unsigned hex of a 32-bit value, one to eight digits (-1 gives
            // "ffffffff"). Reordering the input map changes the labels, and two entries with the
            // same label collapse, the later value replacing the earlier one.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 25) - key ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Create a 64-bit digest of a 2D int grid.
     *
     * @param grid grid input
     * @return 64-bit digest
     */
    public long digestGrid(int[][] grid) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 32455922;
        int key = bitCount ^ 0x1ef3cf2;
        // At most 16 rows are read; a null grid gives zero rows and returns the digest of the
        // starting registers.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Null rows are skipped before any register changes, so they leave the digest exactly
            // as if absent.
            if (row == null) continue;

            // Each row is capped separately at 16 columns, so ragged rows are allowed.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = grid[r][c];
                int low = Integer.lowestOneBit(val) ^ mix;
                // state is overwritten from mix and the current cell alone, not from its previous
                // value.
                state = Integer.rotateLeft(mix, val & 0x1f) ^ (low + low) * 289;
                mix -= (mix >> (this.seed & 0x1f)) - Integer.rotateRight(low, this.seed & 0x1f);
                key = low + ((this.seed | low) ^ low & 0x2fb);
            }
        }

        // Packs a 64-bit digest: high word (rotateLeft(mix, 9) - key) ^ state, low word mix read
        // unsigned.
        return (long) (Integer.rotateLeft(mix, 9) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Combine two ints via a Euclidean remainder loop into a 64-bit value.
     *
     * @param x first
     * @param y second
     * @return combined long
     */
    public long gcdDigest(int x, int y) {
        int key = x ^ y ^ this.seed;
        int reversed = Integer.reverse(key);
        int salt = 32455802;
        int acc = reversed ^ 0x1ef3c7a ^ (Integer.reverseBytes(this.seed) ^ 0x1ef3c7a);
        // Shift binds before &, so sel is (32455802 >>> (acc & 0x1f)) & 3 in 0..3, and values 2
        // and 3 both take the last branch.
        int sel = 32455802 >>> (acc & 0x1f) & 3;
        if (sel == 0) {
            key += 32455802 + acc + (Integer.reverseBytes(acc) ^ 0x1ef3c7a);
        } else if (sel == 1) {
            salt = 32455802 + Integer.rotateLeft(key, this.seed & 0x1f);
        } else {
            acc = (acc + x) * 917;
        }
        int sum = acc + key;
        int spread = salt + (sum + sum * 691);
        int t = acc - ((Integer.bitCount(this.seed) ^ spread) + (spread - x));
        int folded = t - (t >>> (this.seed & 0x1f));
        int tail = spread + Integer.rotateLeft(folded, key & 0x1f);
        // Both operands are at least 1: widening to long before Math.abs keeps Integer.MIN_VALUE
        // positive (2147483648), and the added byte plus 1 keeps them above zero, so the remainder
        // never divides by zero.
        long first = Math.abs((long) x) + (key & 0xff) + 1L;
        long second = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Euclid's algorithm with rotating roles. For first 12 and second 18: (12,18) leaves
        // remainder 12, then (18,12) gives 6, then (12,6) gives 0, and when first becomes 0 prev
        // holds 6, the greatest common divisor.
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The gcd is xored with key ^ (rotateLeft(tail, 24) + folded), as + binds before
                // ^.
                return prev ^ (key ^ Integer.rotateLeft(tail, 24) + folded);
            }
            second = prev % first;
        }
    }

    /**
     * Split a string into segments using seeded rules.
     *
     * @param s source string
     * @return segments as array
     */
    public String[] splitSegments(String s) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 32456296;
        int key = reversedBytes ^ 0x1ef3e68;
        if (s == null) s = "";
        // Only the first 64 characters are segmented; null becomes an empty string.
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // & binds before ^, so the selector is ((mix | seed) ^ (mix & 0x21b)) & 3; default
            // covers 3 and leaves the registers unchanged.
            switch (((mix | this.seed) ^ mix & 0x21b) & 3) {
                case 0:
                    key += mix + ch + (key + ch) * 407;
                    break;
                case 1:
                    key = (mix + state) * 695;
                    break;
                case 2:
                    state -= (Integer.bitCount(this.seed) ^ state) - (mix ^ key);
                    break;
                default:
                    break;
            }
            // Precedence makes this (state >>> (state & 0x1f)) ^ (key + key).
            mix = state >>> (state & 0x1f) ^ key + key;
            // Two passes, next = 1 then 0; mix * key is recomputed each pass.
            for (int next = 1; next >= 0; next--) {
                if (mix * key > 29) {
                    int doubled = key + key;
                    key -= doubled + doubled * 871;
                } else {
                    mix += state >> (next & 0x1f) ^ ((this.seed | mix) ^ mix & 0x144);
                }
            }
            int rotated = Integer.rotateLeft(state, ch & 0x1f);
            int t = key ^ rotated + (key ^ this.seed);
            key = (state - ((state | t) ^ state & 0xcc) ^ mix) - (t ^ ch);
            state = key + this.seed;

            cur.append(ch);
            // A segment closes when bits 1 and 2 of (rotateLeft(mix, 4) + key) ^ state are both
            // clear.
            if (((Integer.rotateLeft(mix, 4) + key ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the trailing characters so that no input character is lost.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Group values, xor-masked, into nine seeded buckets.
     *
     * @param values input ints
     * @return map from bucket to values
     */
    public Map<Integer, List<Integer>> bucketValues(int[] values) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 32455839;
        int key = reversedBytes ^ 0x1ef3c9f;
        // At most 32 values are bucketed; a null array returns an empty map.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 1; j++) {
                if (state - state <= mix) {
                    key = (state ^ mix) + Integer.rotateRight(mix, this.seed & 0x1f);
                } else {
                    key -= key + mix;
                }
            }
            // The element first enters here, choosing between updating mix or state.
            if (mix + v >= state) {
                int t = mix ^ Integer.reverse(key);
                mix = t + ((key >>> (t & 0x1f)) - (key >> (this.seed & 0x1f)));
            } else {
                state ^= Integer.rotateLeft(mix, this.seed & 0x1f) - (mix + state) * 555;
            }
            int u = mix - key * state;
            mix = (u ^ key - v - ((state | u) ^ state & 0x79)) - ((key << (state & 0x1f)) + key * v);
            state += mix << (this.seed & 0x1f);
            // Clearing the sign bit keeps the remainder non-negative, so bucket is 0..8; a mixed
            // value of -1 becomes 2147483647, and 2147483647 % 9 = 1.
            int bucket = ((Integer.rotateLeft(mix, 18) + key ^ state) & 0x7fffffff) % 9;
            // Buckets are created lazily, so the map holds only buckets that received a value, in
            // the order each was first hit.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores v ^ key rather than v, so stored numbers differ from the input unless key is
            // 0.
            list.add(v ^ key);
        }
        return map;
    }

    /**
     * Count trimmed strings, each tagged with a seeded hex suffix.
     *
     * @param words array of words
     * @return map of counts
     */
    public Map<String, Integer> countTagged(String[] words) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 32455976;
        int key = bitCount ^ 0x1ef3d28;
        // At most 32 words are counted; a null array gives an empty map.
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            // Null words hash as 0 and use an empty base below.
            int hash = w == null ? 0 : w.hashCode();
            int shift = hash & 0x1f;
            int rotated = Integer.rotateLeft(key, shift);
            key = rotated ^ mix * this.seed;
            mix = state - mix;
            // The branch choice is driven by state, so the path can change between words even for
            // identical words.
            if ((mix ^ mix) > state) {
                key ^= key >> (key & 0x1f);
                mix ^= Integer.rotateRight(mix, shift);
            } else {
                state -= this.seed + state;
            }
            state ^= (hash | state) ^ state & 0x1b3 ^ state - key;
            for (int j = 0; j < 2; j++) {
                state -= key + key;
                key = mix ^ mix;
            }
            // The label is the trimmed word plus a hex suffix of a 0..31 value, "0" to "1f";
            // because registers carry over, a repeated word may be counted under several labels.
            String base = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 30) - key ^ state) & 0x1f);
            Integer prev = map.get(base);
            // First sight stores 1 and repeats increment; keys stay in first-seen order.
            map.put(base, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Create a 64-bit digest of a 2D int grid, reading each row backwards.
     *
     * @param grid grid input
     * @return 64-bit digest
     */
    public long digestGridReversed(int[][] grid) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 32455646;
        int key = bitCount ^ 0x1ef3bde;
        // At most 16 rows are read, and null rows are skipped without touching the registers.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks each capped row backwards; a 20-element row reads indexes 15
                // down to 0.
                int val = grid[r][cols - 1 - c];
                int t = (key + key) * 643;
                for (int j = 0; j < 2; j++) {
                    // Two rounds folding the bit-reversed cell into mix and t into state.
                    mix ^= Integer.reverse(val) ^ t ^ (this.seed + t) * 895;
                    state ^= (Integer.reverse(t) ^ state) + (state >> (this.seed & 0x1f));
                }
                // Shift binds before &, so sel is (t << (mix & 0x1f)) & 3 in 0..3, and 2 and 3
                // share the last branch.
                int sel = t << (mix & 0x1f) & 3;
                if (sel == 0) {
                    int left = mix ^ t;
                    int right = val + state;
                    t += left ^ right;
                } else if (sel == 1) {
                    mix = Integer.rotateRight(state, state & 0x1f) + (mix + mix) ^ mix;
                } else {
                    int left = Integer.bitCount(val) ^ t;
                    int right = (mix + mix) * 801;
                    t += left ^ right;
                }
                // key is rebuilt from t, mix and state for each cell, so it links each cell to the
                // next.
                key = (this.seed * t + (mix << (t & 0x1f)) ^ t) - (Integer.highestOneBit(state) ^ state);
            }
        }

        // Packs a 64-bit digest: high word rotateLeft(mix, 8) ^ state ^ key, low word mix read
        // unsigned.
        return (long) (Integer.rotateLeft(mix, 8) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Split a string into pieces using seeded rules.
     *
     * @param s source string
     * @return pieces as array
     */
    public String[] splitPieces(String s) {
        int base = this.seed;
        int mix = 0x1ef3de1 ^ Integer.reverseBytes(base);
        if (s == null) s = "";
        // Only the first 64 characters take part; null becomes an empty string.
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int t = base - mix;
            // Four rounds; & binds before ^, so the added term is (base | mix) ^ (base & 0x29f).
            for (int j = 0; j < 4; j++) {
                t = t - ((mix ^ this.seed) + (this.seed ^ t)) + ((base | mix) ^ base & 0x29f);
            }
            // The character enters here, scaled by base.
            int e = t - base * ch;
            for (int j = 0; j < 4; j++) {
                // Each of the four rounds rechecks the shifted mix against 21, so the branch can
                // change between rounds.
                if (mix >> (e & 0x1f) == 21) {
                    e -= (base | e) ^ base & 0x1e1 ^ mix + mix;
                } else {
                    mix -= mix - mix - (Integer.bitCount(base) ^ base);
                }
            }
            mix -= Integer.rotateRight(base, this.seed & 0x1f);

            cur.append(ch);
            // A piece closes when bits 0 and 2 of (rotateLeft(e, 7) - mix) ^ base are both clear.
            if (((Integer.rotateLeft(e, 7) - mix ^ base) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the final partial piece; joining the pieces gives the first n characters.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copy a map with each key prefixed and given a seeded hex suffix.
     *
     * @param map    input map
     * @param prefix prefix to prepend
     * @return new map with tagged keys
     */
    public Map<String, String> suffixMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 32456329;
        int key = bitCount ^ 0x1ef3e89;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map; a null prefix becomes empty.
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            key -= this.seed * key;
            // The update chosen here depends on key after it was scaled by seed on the line above.
            if (key - state >= 6) {
                state += hash + state - (key - key);
                mix += mix + key + (mix + mix) * 147;
            } else {
                key ^= Integer.lowestOneBit(key);
            }
            // state is scaled each entry, so later suffixes depend on all earlier ones.
            state = (state + mix) * 805;
            mix += mix * state ^ mix * key;
            // Label is prefix, key text and unsigned hex of rotateLeft(mix, 14) ^ state ^ key;
            // colliding labels keep the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 14) ^ state ^ key), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mix two ints into a single combined int.
     *
     * @param x first
     * @param y second
     * @return combined int
     */
    public int combinePair(int x, int y) {
        // x and y enter only through x ^ y here, and nothing below reads them again, so
        // combinePair(x, y) equals combinePair(y, x), and combinePair(1, 2) equals combinePair(3,
        // 0).
        int key = x ^ y ^ this.seed;
        int reversed = Integer.reverse(key);
        int salt = 32455655;
        int acc = (reversed ^ 0x1ef3be7) - (this.seed + key);
        int mix = key - (0x1ef3be7 ^ key);
        // Runs exactly once, with next = 0.
        for (int next = 0; next >= 0; next--) {
            // & binds before ^, so the test is ((seed | mix) ^ (mix & 0x88)) < 21.
            if (((this.seed | mix) ^ mix & 0x88) < 21) {
                mix -= (salt << (salt & 0x1f)) + (salt + acc) * 485;
            } else {
                salt -= Integer.reverseBytes(next) ^ mix;
            }
        }
        // Unsigned shift, so shifted is non-negative whenever mix & 0x1f is non-zero.
        int shifted = acc >>> (mix & 0x1f);
        int folded = mix ^ (Integer.bitCount(acc) ^ shifted);
        Integer.bitCount(this.seed);
        for (int i = 0; i < 3; i++) {
            shifted ^= acc;
        }
        // Precedence gives folded ^ (rotateLeft(shifted, 23) + acc).
        return folded ^ Integer.rotateLeft(shifted, 23) + acc;
    }

    /**
     * Copy a map with each key prefixed and given a seeded hex suffix.
     *
     * @param map    input map
     * @param prefix prefix to prepend
     * @return new map with tagged keys
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 32455845;
        int key = bitCount ^ 0x1ef3ca5;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map; null keys and values become "null".
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // Only the low five bits of the key's hashCode pick the rotation, so keys with equal
            // low bits rotate state alike.
            int rotated = Integer.rotateLeft(state, name.hashCode() & 0x1f);
            int t = rotated - (state + this.seed);
            // With the default seed the shift is 31, so only t's lowest bit reaches state, moved
            // to bit 31.
            state ^= t << (this.seed & 0x1f);
            int u = mix + (key + mix) - (t - state);
            key = t + ((u + t) * 313 + (u + u));
            mix = u - ((Integer.lowestOneBit(key) ^ state) - (this.seed + u));
            // Suffix is the unsigned hex of rotateLeft(mix, 1) ^ state ^ key; the later of two
            // colliding labels wins.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 1) ^ state ^ key), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Histogram of characters mapped into 16 seeded buckets.
     *
     * @param s source string
     * @return histogram ints
     */
    public int[] charHistogram(String s) {
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0x1ef3bb5;
        if (s == null) s = "";
        // Only the first 64 characters are counted; null yields all-zero buckets.
        int len = Math.min(s.length(), 64);

        int[] buckets = new int[16];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            // Precedence: (0x1ef3bb5 ^ state) minus the rotated constant is added to state.
            int t = state + ((0x1ef3bb5 ^ state) - Integer.rotateLeft(32455605, mix & 0x1f));
            int e = t - mix;
            // Masked with 3, so the value is always 0..3 and one of the four numbered cases runs.
            switch ((Integer.reverse(this.seed) ^ e) & 3) {
                case 0:
                    e ^= t + e ^ e << (this.seed & 0x1f);
                    break;
                case 1:
                    e += (Integer.bitCount(e) ^ t) - 32455605 * t;
                    break;
                case 2:
                    e += t * e;
                    break;
                case 3:
                    e = this.seed * t;
                    break;
                default:
                    t ^= Integer.rotateRight(32455605, ch & 0x1f);
                    break;
            }
            // With the default positive seed, e + seed >= e holds unless the addition overflows,
            // so the first branch is the usual one.
            if (e + this.seed >= e) {
                e = e + (Integer.bitCount(e) ^ e) ^ ((t | t) ^ t & 0x309);
            } else {
                t -= (Integer.bitCount(this.seed) ^ t) + (32455605 + e);
            }
            // Precedence makes this t ^ (32455605 + ch).
            state = t ^ 32455605 + ch;
            mix = e - (((0x1ef3bb5 | ch) ^ 0x114) - (e ^ 0x1ef3bb5)) + (state - ch);
            // Each character adds 1 to 4 to one of buckets 0..15, so for "ab" the buckets sum to
            // between 2 and 8.
            buckets[((Integer.rotateLeft(32455605, 15) - mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Compute xor-chained prefix hashes from array values.
     *
     * @param array input ints
     * @return prefix hash array
     */
    public long[] xorPrefixHashes(int[] array) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 32455748;
        int key = reversed ^ 0x1ef3c44;
        // At most 32 elements; a null array gives an empty result.
        int n = (array == null ? 0 : Math.min(array.length, 32));
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = array[i];
            // The subtraction happens before & 0x1f, so the unsigned shift amount is (key -
            // (reverse(mix) ^ state)) & 0x1f.
            key = mix >>> (key - (Integer.reverse(mix) ^ state) & 0x1f);
            int t = mix - (((mix | mix) ^ mix & 0x93) + (Integer.lowestOneBit(state) ^ mix));
            // The element enters only in this branch, so a value can leave no trace when the else
            // branch runs.
            if (Integer.rotateLeft(t, key & 0x1f) >= state) {
                state = (state + v) * 25;
                mix = t + (t ^ key ^ (state + state) * 457);
            } else {
                mix = (key >> (state & 0x1f)) - this.seed * key;
            }
            // Xor chain: out[i] ^ out[i-1] recovers step i's packed value, and out[0] is the first
            // step value since acc starts at 0.
            acc ^= (long) (Integer.rotateLeft(mix, 12) + key ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Generate a sequence of up to 64 seeded 64-bit values.
     *
     * @param count requested count
     * @return sequence list
     */
    public List<Long> longSequence(int count) {
        // count seeds key, so the values also depend on the requested count, and a shorter request
        // need not be a prefix of a longer one.
        int key = this.seed ^ count;
        int bitCount = Integer.bitCount(key);
        int mix = 32455675;
        int acc = bitCount ^ 0x1ef3bfb;
        List<Long> out = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 are capped; 100 returns 64
        // values.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = (acc >> (this.seed & 0x1f)) + (mix + i);
            mix = (Integer.lowestOneBit(key) ^ t) - ((key | key) ^ key & 0x33b);
            key = (key ^ key + acc ^ i) - ((this.seed | acc) ^ acc & 0x1e3);
            // Four rounds mixing the bit-reversed index into mix.
            for (int j = 0; j < 4; j++) {
                int u = mix + (Integer.reverse(i) ^ key);
                mix = u + ((acc ^ u) + (Integer.reverseBytes(acc) ^ acc));
            }
            // Packs high word (rotateLeft(mix, 29) + acc) ^ key with low word mix read unsigned.
            out.add((long) (Integer.rotateLeft(mix, 29) + acc ^ key) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Copy a map with each key prefixed and given a seeded hex suffix.
     *
     * @param map    input map
     * @param prefix prefix to prepend
     * @return new map with tagged keys
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 32456249;
        int key = reversed ^ 0x1ef3e39;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map; the input is only read.
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int shift = hash & 0x1f;
            // Precedence makes this key ^ ((key >>> shift) + (key + hash)).
            int t = key ^ (key >>> shift) + (key + hash);
            mix = mix & 0x2b3 ^ (hash | mix);
            key = t - (Integer.rotateRight(state, this.seed & 0x1f) - (mix + t));
            int u;
            // The branch depends only on state, which is carried from the previous entry.
            if ((Integer.reverseBytes(state) ^ state) <= state) {
                mix = mix * state ^ Integer.rotateLeft(state, shift);
                u = state - (mix + mix) * 215;
            } else {
                u = (Integer.bitCount(state) ^ key) - (state >>> (state & 0x1f));
            }
            state = u + (this.seed ^ key);
            // Suffix is the unsigned hex of rotateLeft(mix, 28) ^ state ^ key; collisions keep the
            // later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 28) ^ state ^ key), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Break a string, read from the end, into list chunks.
     *
     * @param s source string
     * @return chunk list
     */
    public List<String> chunkReversed(String s) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int mix = 32456001;
        int key = reversed ^ 0x1ef3d41;
        if (s == null) s = "";
        // At most 64 characters are read, from the end of that prefix backwards.
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // For "abc" the chunks concatenate to "cba".
            char ch = s.charAt(n - 1 - i);

            for (int j = 0; j < 3; j++) {
                // The comparison binds before the ternary, so this is key += (2 * key <= mix) ?
                // lowestOneBit(mix) ^ mix : reverseBytes(mix) ^ base, repeated three times.
                key += key + key <= mix ? Integer.lowestOneBit(mix) ^ mix : Integer.reverseBytes(mix) ^ base;
            }
            int t = mix - (((mix | key) ^ mix & 0x196) - ((key | key) ^ key & 0x211));
            key -= (this.seed | key) ^ key & 0x300;
            int e = t - (Integer.bitCount(ch) ^ base);
            // Four passes, next = 3 down to 0; each tests key rotated by the pass number.
            for (int next = 3; next >= 0; next--) {
                if (Integer.rotateRight(key, next & 0x1f) > 27) {
                    key ^= Integer.rotateRight(key, base & 0x1f) + key * key;
                } else {
                    e ^= Integer.rotateRight(key, base & 0x1f);
                }
            }
            mix = e - (((this.seed | base) ^ base & 0x366) + (key + ch));

            buf.append(ch);
            // A chunk closes when bit 0 of (rotateLeft(mix, 28) - key) ^ base is clear, a
            // single-bit test.
            if (((Integer.rotateLeft(mix, 28) - key ^ base) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Flushes the last chunk; the result is a mutable ArrayList.
        if (buf.length() > 0) out.add(buf.toString());

        return out;
    }

    /**
     * Scramble an array of ints into a transformed array.
     *
     * @param array input ints
     * @return scrambled ints
     */
    public int[] scrambleInts(int[] array) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 32456317;
        int key = bitCount ^ 0x1ef3e7d;
        // At most 32 elements; a null array yields an empty result.
        int n = (array == null ? 0 : Math.min(array.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = array[i];
            int t = state + (key - mix);
            int e = t ^ t;
            key -= Integer.reverseBytes(e) ^ key;
            mix += this.seed * e;
            // The selector is 0..3; case 0 and case 1 are explicit and 2 and 3 fall to default.
            switch (((e | key) ^ e & 0x36f) & 3) {
                case 0:
                    e ^= e ^ mix;
                    break;
                case 1:
                    mix += (key + v) * 161;
                    break;
                default:
                    e -= mix + mix;
                    break;
            }
            // The element's low five bits pick both shifts below; v = 37 gives 5.
            int shift = v & 0x1f;
            state = e >>> shift ^ Integer.rotateLeft(e, shift);
            // Each output is rotateLeft(mix, 22) ^ state ^ key.
            out[i] = Integer.rotateLeft(mix, 22) ^ state ^ key;
        }
        return out;
    }

    /**
     * Compute subtraction-chained prefix hashes from array values.
     *
     * @param array input ints
     * @return prefix hash array
     */
    public long[] mixLongs(int[] array) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 32456438;
        int key = reversedBytes ^ 0x1ef3ef6;

        // At most 32 elements; null gives an empty array.
        int n = (array == null ? 0 : Math.min(array.length, 32));
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = array[i];

            // & binds before ^, so the test is ((key | mix) ^ (key & 0x240)) != key.
            if (((key | mix) ^ key & 0x240) != key) {
                int t = mix ^ (Integer.highestOneBit(v) ^ key);
                mix = t + (key - t ^ Integer.rotateRight(t, key & 0x1f));
            } else {
                key = key & 0x1ac ^ (key | key) ^ (Integer.lowestOneBit(key) ^ key);
            }

            int u = mix - (Integer.rotateRight(state, this.seed & 0x1f) ^ ((state | key) ^ state & 0x2a2));
            key -= key * state + (key << (u & 0x1f));
            mix = u - (key >> (state & 0x1f));
            // Precedence: ((state - (key + seed) * 435) >> (key & 0x1f)) ^ (seed + key).
            state = state - (key + this.seed) * 435 >> (key & 0x1f) ^ this.seed + key;
            // Running difference: out[i-1] - out[i] equals step i's packed value modulo 2^64, and
            // out[0] is its negation.
            acc -= (long) (Integer.rotateLeft(mix, 7) + key ^ state) << 32 ^ mix & 0xffffffffL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Fold a list of longs into a single value deterministically.
     *
     * @param nums input longs
     * @return folded long
     */
    public long foldLongs(long[] nums) {
        int base = this.seed;
        int reversed = Integer.reverse(base);
        int mix = 32455851;
        int key = reversed ^ 0x1ef3cab;
        // At most 32 longs are folded; an empty or null array returns the digest of the starting
        // registers.
        int n = (nums == null ? 0 : Math.min(nums.length, 32));
        for (int i = 0; i < n; i++) {
            long val = nums[i];
            // Folds the high half into the low half; 0x0000000100000002L gives 2 ^ 1 = 3.
            int lo = (int) (val ^ val >>> 32);

            int t = ((key | key) ^ key & 0x1af) + (mix - base);
            // The branch depends only on key, carried from the previous element.
            if ((Integer.reverse(key) ^ key) > key) {
                mix = t - ((base << (this.seed & 0x1f)) - base * base) + (key - base - Integer.rotateLeft(base, this.seed & 0x1f));
            } else {
                mix = t - (t - base);
            }
            int u = key - ((mix + key) * 805 - (key - lo));
            key = u ^ (Integer.lowestOneBit(mix) ^ u);
        }
        // Packs high word rotateLeft(mix, 20) ^ base ^ key with low word mix read unsigned.
        return (long) (Integer.rotateLeft(mix, 20) ^ base ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Histogram of characters mapped into 12 seeded buckets.
     *
     * @param s source string
     * @return histogram ints
     */
    public int[] histogramChars(String s) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 32456185;
        int key = reversedBytes ^ 0x1ef3df9;
        if (s == null) s = "";
        // Only the first 64 characters count, walked from the last to the first.
        int len = Math.min(s.length(), 64);

        int[] buckets = new int[12];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            // Runs once; the branch depends on key rotated by its own low bits.
            for (int j = 0; j < 1; j++) {
                if (Integer.rotateLeft(key, key & 0x1f) == 7) {
                    state += (state | ch) ^ state & 0x18b;
                } else {
                    key ^= (this.seed + state) * 207;
                }
            }

            int t = key ^ (mix ^ mix ^ key + this.seed);
            key = t ^ t - mix - (state + state);
            // & binds before ^, so the test is ((key | seed) ^ (key & 0x173)) == key.
            if (((key | this.seed) ^ key & 0x173) == key) {
                mix -= state ^ state ^ ((mix | key) ^ mix & 0x398);
            } else {
                state -= (mix | this.seed) ^ mix & 0x3a5 ^ (key + this.seed) * 921;
            }
            int u = state - (state + state);
            state = u + (Integer.reverseBytes(this.seed) ^ u ^ (this.seed + mix) * 95);

            // Clearing the sign bit gives a bucket in 0..11; -1 becomes 2147483647 and lands in
            // bucket 7. Each character adds 1 to 4.
            buckets[((Integer.rotateLeft(mix, 31) ^ state ^ key) & 0x7fffffff) % 12] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copy a map with each key prefixed and given a seeded hex suffix.
     *
     * @param m input map
     * @param p prefix to prepend
     * @return new map with tagged keys
     */
    public Map<String, String> signMapKeys(Map<String, String> m, String p) {
        int reversedBytes = Integer.reverseBytes(this.seed);
        int mix = 32456309;
        int key = reversedBytes ^ 0x1ef3e75;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map; a null prefix becomes empty.
        if (m == null) return out;
        if (p == null) p = "";

        for (Map.Entry<String, String> en : m.entrySet()) {
            String name = String.valueOf(en.getKey());
            int hash = name.hashCode();
            int shift = hash & 0x1f;
            int t = (mix + key) * 923 - (mix << shift);
            int u = t + ((t | mix) ^ t & 0x39a);
            // Precedence makes sel (mix - seed) & 3; values 2 and 3 share the last branch.
            int sel = mix - this.seed & 3;
            int sign;
            if (sel == 0) {
                sign = (key << (key & 0x1f)) + (this.seed ^ u) + u;
            } else if (sel == 1) {
                sign = u - (key * key ^ (Integer.bitCount(mix) ^ key));
            } else {
                sign = key - hash ^ u;
            }

            // Four rounds, each choosing its update from the current sign.
            for (int i = 0; i < 4; i++) {
                if ((mix ^ sign) < mix) {
                    sign -= mix - sign + (this.seed ^ sign);
                } else {
                    sign = sign & 0x1e3 ^ (sign | sign);
                }
            }

            // mix and key are rebuilt from sign, linking each entry's suffix to all earlier
            // entries.
            mix = (sign + key) * 721;
            int w = key - ((key ^ sign) - Integer.rotateRight(mix, shift));
            key = w ^ (w * sign ^ sign << (sign & 0x1f));

            String mapped = String.valueOf(en.getValue());
            // Suffix is the unsigned hex of (rotateLeft(mix, 9) + key) ^ sign; colliding labels
            // keep the later value.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(mix, 9) + key ^ sign), mapped);
        }
        return out;
    }

    /**
     * Mix two ints into a single combined int.
     *
     * @param x first
     * @param y second
     * @return combined int
     */
    public int mixPair(int x, int y) {
        // x and y enter only through x ^ y, so mixPair(x, y) equals mixPair(y, x).
        int h = x ^ y ^ this.seed;
        int acc = Integer.reverseBytes(h) ^ 0x1ef3d50;

        for (int i = 0; i < 4; i++) {
            // The ternary compares 32456016 - seed with 18; with the default seed 506911 that is
            // 31949105, so the second expression is added on all four rounds.
            h += 32456016 - this.seed == 18 ? (h >>> 16) + ((h | acc) ^ h & 0x342) : this.seed * acc ^ acc << (acc & 0x1f);
        }
        int t = acc ^ 32456016 + h + ((h | h) ^ h & 0x248);
        for (int i = 0; i < 4; i++) {
            // Four rounds; each subtracts 2 * t plus the masked term from t.
            t -= t + t + ((h | t) ^ h & 0x2ea);
        }

        int shift = t & 0x1f;
        // Precedence: h ^ rotateLeft(...) ^ ((t >> shift) - (32456016 << shift)).
        return h ^ Integer.rotateLeft(h + this.seed - (Integer.reverse(this.seed) ^ h), 20) ^ (t >> shift) - (32456016 << shift);
    }

    /**
     * Transform an array of ints into another array with non-linear ops.
     *
     * @param arr input ints
     * @return transformed ints
     */
    public int[] transformInts(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 32455634;
        int key = bitCount ^ 0x1ef3bd2;

        // At most 32 elements; a null array yields an empty array.
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // The element's low five bits set the left shift of mix and the rotation of state.
            int shift = v & 0x1f;
            int t = (mix << shift) - key * state;
            int u = t - ((t >>> (mix & 0x1f)) - (state - state));
            key = u - (u + state) * 937;
            state -= Integer.rotateRight(state, shift);
            // Four rounds, each choosing by key shifted by state's low bits.
            for (int j = 0; j < 4; j++) {
                if (key >> (state & 0x1f) >= 15) {
                    state = state - v ^ key * state;
                } else {
                    mix -= mix * key - (state + state) * 39;
                }
            }
            // Each output is rotateLeft(mix, 30) ^ state ^ key.
            out[i] = Integer.rotateLeft(mix, 30) ^ state ^ key;
        }
        return out;
    }

    /**
     * Create a 64-bit digest of a 2D int matrix, reading each row backwards.
     *
     * @param matrix grid input
     * @return 64-bit digest
     */
    public long digestMatrix(int[][] matrix) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 32455634;
        int key = reversedBytes ^ 0x1ef3bd2;
        // At most 16 rows and 16 columns each; null rows are skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Walks each capped row backwards, so a 3-element row reads indexes 2, 1, 0.
                int val = matrix[r][cols - 1 - c];
                // mix is recomputed from state for every cell; with the default seed this is a
                // rotation left by 1.
                mix = Integer.rotateRight(state, this.seed & 0x1f);
                int t = key - ((state >>> (key & 0x1f)) + mix * mix);
                if (state * mix >= state) {
                    state -= val;
                    key = mix - state - mix * val;
                } else {
                    key = t ^ state - t;
                }
                // Precedence makes this (state - ((val + state) * 613 - (seed + key))) ^ (mix *
                // key).
                state = state - ((val + state) * 613 - (this.seed + key)) ^ mix * key;
            }
        }

        // Packs high word (rotateLeft(mix, 2) + key) ^ state with low word mix read unsigned.
        return (long) (Integer.rotateLeft(mix, 2) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Absorb a matrix into a 64-bit digest.
     *
     * @param matrix input matrix
     * @return digested long
     */
    public long foldMatrix(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 32456268;
        int key = bitCount ^ 0x1ef3e4c;

        // At most 16 rows and 16 columns each; null rows are skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = matrix[r][c];

                int t = (mix >>> (mix & 0x1f)) - state * val;
                // Runs once with next = 0, so t becomes key shifted by its own low five bits.
                for (int next = 0; next >= 0; next--) {
                    t = key << (key & 0x1f) ^ Integer.highestOneBit(next);
                }

                // The cell enters here as the unsigned shift amount of key.
                int e = state + ((key >>> (val & 0x1f)) - (t >> (state & 0x1f)));
                state = e - (key - e + (this.seed ^ key));

                Integer.highestOneBit(state);
                mix = (Integer.reverseBytes(state) ^ state) - (this.seed ^ state);
            }
        }

        // Packs high word (rotateLeft(mix, 4) + key) ^ state with low word mix read unsigned.
        return (long) (Integer.rotateLeft(mix, 4) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scramble up to 32 bytes with a seeded key.
     *
     * @param input input bytes
     * @param key   mixing key
     * @return scrambled bytes
     */
    public byte[] xorBytes(byte[] input, int key) {
        int h = key ^ this.seed;
        int reversedBytes = Integer.reverseBytes(h);
        int mix = 32455631;
        int acc = reversedBytes ^ 0x1ef3bcf;

        // At most 32 bytes are produced; null input yields an empty array.
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = input[i];
            if ((mix ^ mix) < mix) {
                // The byte is sign-extended when promoted, so b = -1 gives a shift of 31.
                acc = (mix + h) * 585 - acc * mix >> (b & 0x1f);
            } else {
                acc = (this.seed | h) ^ h & 0x24e ^ Integer.rotateLeft(h, h & 0x1f);
            }
            int t = acc - acc + Integer.rotateRight(mix ^ (mix * acc ^ (Integer.highestOneBit(b) ^ acc)), this.seed & 0x1f);
            // & binds before ^, so h gains (h | b) ^ (h & 0x29b).
            h += (h | b) ^ h & 0x29b;
            int u = acc ^ b ^ t << (this.seed & 0x1f) ^ t;
            mix = u + (this.seed ^ u);
            // The cast keeps the low eight bits; 0x1ff becomes -1.
            out[i] = (byte) (Integer.rotateLeft(mix, 28) - acc ^ h);
        }
        return out;
    }

    /**
     * Generate a sequence of up to 64 seeded 64-bit values.
     *
     * @param n requested count
     * @return sequence list
     */
    public List<Long> generateHashes(int n) {
        int key = this.seed ^ n;
        int bitCount = Integer.bitCount(key);
        int mix = 32456330;
        int h = bitCount ^ 0x1ef3e8a;

        List<Long> out = new ArrayList<>();
        // Negative requests give an empty list and counts over 64 are capped.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // sel is the low two bits of h shifted by its own low five bits.
            int sel = (h >> (h & 0x1f)) & 3;
            switch (sel) {
                case 0:
                    h = (h + key) * 65;
                    break;
                case 1:
                    h -= (Integer.highestOneBit(i) ^ key) - (mix + i);
                    break;
                case 2:
                    mix ^= Integer.rotateLeft(mix, i & 0x1f);
                    break;
                case 3:
                    h -= this.seed * h;
                    break;
                default:
                    mix ^= this.seed ^ mix ^ (h ^ key);
                    break;
            }

            int t = h ^ (key + this.seed) * 559;
            int u = key + ((key ^ i) + (key >> (t & 0x1f)));
            h = (this.seed + mix) * 99 - (t ^ mix);
            int w;
            // u + h == h holds only when u is 0.
            if (u + h == h) {
                mix += mix - mix;
                w = u - mix;
            } else {
                w = h << (u & 0x1f);
            }
            key = u - w;
            // Packs high word rotateLeft(mix, 31) ^ key ^ h with low word mix read unsigned.
            out.add((long) (Integer.rotateLeft(mix, 31) ^ key ^ h) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Split a string, read from the end, into segments.
     *
     * @param s source string
     * @return segments as array
     */
    public String[] splitReversed(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 32456373;
        int key = reversed ^ 0x1ef3eb5;
        if (s == null) s = "";
        // Only the first 64 characters are segmented, from the end backwards.
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // For "abc" the segments concatenate to "cba".
            char ch = s.charAt(n - 1 - i);

            int t = mix + ((Integer.highestOneBit(this.seed) ^ state) + ((mix | ch) ^ mix & 0x22d));
            // The selector is 0..3; 2 and 3 fall to default, which changes t instead of key.
            switch (((state | key) ^ state & 0x386) & 3) {
                case 0:
                    key += (t | t) ^ t & 0x163;
                    break;
                case 1:
                    key += key * state;
                    break;
                default:
                    t ^= (state + ch) * 807 + ((state | ch) ^ state & 0x243);
                    break;
            }
            int u = state ^ (t + key) * 801 + t * key;
            mix = t - this.seed * u;
            // Two passes, next = 1 then 0, comparing u + next with mix.
            for (int next = 1; next >= 0; next--) {
                if (u + next != mix) {
                    key -= Integer.rotateLeft(mix, this.seed & 0x1f) + (this.seed + mix);
                } else {
                    u ^= key << (u & 0x1f);
                }
            }
            state = mix * key - (Integer.highestOneBit(u) ^ mix);

            cur.append(ch);
            // A segment closes when bit 1 of (rotateLeft(mix, 13) - key) ^ state is clear.
            if (((Integer.rotateLeft(mix, 13) - key ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mix an array of bytes into scrambled bytes using the key.
     *
     * @param input input bytes
     * @param key   mixing key
     * @return scrambled bytes
     */
    public byte[] mixBytes(byte[] input, int key) {
        int reversedBytes = Integer.reverseBytes(key ^ this.seed);
        int mask = 32456044;
        int higherBits = reversedBytes ^ 0x1ef3d6c;

        // At most 32 bytes are produced; a null input yields an empty array.
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            for (int j = 0; j < 4; j++) {}
            // The byte is sign-extended, so b = -1 gives ~mask.
            int t = b ^ mask;
            int u = mask + mask * this.seed;
            mask = u + (t + u) * 757;
            switch (mask - mask & 3) {
                case 0:
                    Integer.highestOneBit(t);
                    break;
                case 1:
                    mask = higherBits << (mask & 0x1f) ^ (Integer.reverse(mask) ^ mask);
                    break;
                default:
                    higherBits = ((t | mask) ^ t & 0x6f) - (t ^ Integer.bitCount(this.seed));
                    break;
            }
            // Precedence: lowestOneBit(higherBits) ^ mask ^ (mask + mask) ^ (rotateLeft(mask, 1) -
            // higherBits), then the cast keeps the low eight bits.
            out[i] = (byte) (Integer.lowestOneBit(higherBits) ^ mask ^ mask + mask ^ Integer.rotateLeft(mask, 1) - higherBits);
        }

        return out;
    }

    /**
     * Map each character, read from the end, to a printable character.
     *
     * @param input source
     * @return printable string
     */
    public String toPrintable(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 32455848;
        int key = bitCount ^ 0x1ef3ca8;
        if (input == null) input = "";
        // Only the first 64 characters are mapped, so the output is at most 64 characters long.
        int len = Math.min(input.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reads from the end, so output position 0 derives from the last input character.
            char ch = input.charAt(len - 1 - i);

            int t = state ^ ((key | key) ^ key & 0x39a) - ((key | ch) ^ key & 0x224);
            for (int j = 0; j < 4; j++) {
                // The comparison binds before the ternary: t -= ((t << (mix & 0x1f)) <= j) ? seed
                // * mix - t * t : (mix | mix) ^ (mix & 0x19b).
                t -= t << (mix & 0x1f) <= j ? this.seed * mix - t * t : (mix | mix) ^ mix & 0x19b;
            }
            key ^= mix - ((t | ch) ^ t & 0x140);
            int rounds = 2;
            int u;
            // The do-while body runs twice, as rounds starts at 2.
            do {
                int doubled = (key + key) * 729;
                u = doubled - ((doubled | t) ^ doubled & 0x15b);
            } while (--rounds > 0);
            state = t + t * ch;
            mix = (Integer.rotateLeft(state, this.seed & 0x1f) ^ (ch ^ u)) + u;

            // Keeps six bits and adds 32, so each output character lies between ' ' (32) and '_'
            // (95); a value of 33 gives 'A' (65).
            out.append((char) (((Integer.rotateLeft(mix, 8) - key ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Fold a list of longs, read from the end, into a single value.
     *
     * @param nums input longs
     * @return folded long
     */
    public long foldLongsReversed(long[] nums) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 32455985;
        int key = bitCount ^ 0x1ef3d31;
        // At most 32 longs are folded; an empty or null array returns the digest of the starting
        // registers.
        int n = (nums == null ? 0 : Math.min(nums.length, 32));
        for (int i = 0; i < n; i++) {
            // Reads the capped prefix backwards; a 40-element array is read at indexes 31 down to
            // 0.
            long val = nums[n - 1 - i];
            // Folds the high half into the low half; 0x0000000300000005L gives 5 ^ 3 = 6.
            int lo = (int) (val ^ val >>> 32);
            int t = mix ^ (mix ^ lo ^ state << (this.seed & 0x1f));
            for (int j = 0; j < 2; j++) {
                key += key >>> (lo & 0x1f);
                state = ((t | t) ^ t & 0x220) - (state - this.seed);
            }
            mix = t + ((key + state) * 501 ^ Integer.rotateLeft(state, this.seed & 0x1f));
            key -= (this.seed | state) ^ state & 0x85;
        }
        // Packs high word (rotateLeft(mix, 23) + key) ^ state with low word mix read unsigned.
        return (long) (Integer.rotateLeft(mix, 23) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Combine two ints via a Euclidean remainder loop into a 64-bit value.
     *
     * @param x first
     * @param y second
     * @return combined long
     */
    public long gcdMix(int x, int y) {
        int key = x ^ y ^ this.seed;
        int acc = Integer.reverse(key) ^ 0x1ef3e88;
        int salt = 32456328 - ((Integer.reverseBytes(32456328) ^ key) + ((key | key) ^ key & 0x245));
        // Four passes, next = 3 down to 0; salt is shifted right by the pass number each time.
        for (int next = 3; next >= 0; next--) {
            acc -= Integer.rotateRight(key, this.seed & 0x1f) + (salt + x);
            salt = salt >>> (next & 0x1f) ^ salt * key;
        }
        int t = key + (salt - salt + (Integer.reverse(this.seed) ^ key));
        int spread = (salt + t) * 499 + this.seed * acc;
        int folded = acc ^ (Integer.reverse(acc) ^ acc ^ t * acc);
        int mixed = t * folded + (folded >>> (this.seed & 0x1f));
        int tail = spread + (mixed ^ x);
        // Both operands are at least 1, even for Integer.MIN_VALUE, since abs is taken after
        // widening to long.
        long first = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Euclid's algorithm as in gcdDigest; operands 8 and 20 pass through (20,8) and (8,4) and
        // end with prev = 4.
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // Xors the gcd with mixed ^ rotateLeft(tail, 31) ^ folded.
                return prev ^ (mixed ^ Integer.rotateLeft(tail, 31) ^ folded);
            }
            second = prev % first;
        }
    }

    /**
     * Histogram of characters mapped into 4 seeded buckets.
     *
     * @param s source string
     * @return histogram ints
     */
    public int[] quarterHistogram(String s) {
        int state = this.seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 32455770;
        int key = reversedBytes ^ 0x1ef3c5a;
        if (s == null) s = "";
        // Only the first 64 characters count, walked backwards.
        int len = Math.min(s.length(), 64);

        int[] buckets = new int[4];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            int t = state - (mix + state) * 937;
            for (int j = 0; j < 2; j++) {
                int u = key - ((t >>> (ch & 0x1f)) - Integer.rotateRight(mix, t & 0x1f));
                key = u - ((t + this.seed) * 309 + mix * mix);
            }
            int w = (t | key) ^ t & 0x113;
            key ^= t - ch ^ (w + this.seed) * 741;
            mix = w + (ch + w) * 7;
            // sel is (mix >> (seed & 0x1f)) & 3; with the default seed the shift is 31, so sel is
            // 0 for non-negative mix and 3 for negative mix.
            int sel = mix >> (this.seed & 0x1f) & 3;
            if (sel != 0) {
                // Nested ternary: sel 1 gives (t + key) ^ (seed + t), sel 2 gives rotateLeft(key,
                // key & 0x1f) - (key - mix), and sel 3 gives key - t, which is then xored with t.
                state = t ^ (sel != 1 ? sel != 2 ? key - t : Integer.rotateLeft(key, key & 0x1f) - (key - mix) : t + key ^ this.seed + t);
            } else {
                state = t + (Integer.rotateRight(t, mix & 0x1f) + (mix - key));
            }

            // Bucket is 0..3 after clearing the sign bit; -1 lands in bucket 3. Each character
            // adds 1 to 4.
            buckets[((Integer.rotateLeft(mix, 6) ^ state ^ key) & 0x7fffffff) % 4] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copy a map with each key prefixed and given a seeded hex suffix.
     *
     * @param map    input map
     * @param prefix prefix to prepend
     * @return new map with tagged keys
     */
    public Map<String, String> markMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 32456005;
        int key = bitCount ^ 0x1ef3d45;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map; null keys and values become "null".
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int t = Integer.rotateLeft(state, state & 0x1f) - (mix ^ mix);
            state = (state + t) * 807 ^ (Integer.bitCount(key) ^ key);
            // Runs once with next = 0, so the test is key + state > 0.
            for (int next = 0; next >= 0; next--) {
                if (key + state > next) {
                    state -= key << (key & 0x1f);
                } else {
                    key = (key ^ Integer.lowestOneBit(next)) + (t >>> (this.seed & 0x1f));
                }
            }
            mix = state - t + t;
            key += key * key + (key + key) * 55;
            // Suffix is the unsigned hex of rotateLeft(mix, 27) ^ state ^ key; colliding labels
            // keep the later value.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 27) ^ state ^ key), String.valueOf(entry.getValue()));
        }
        return out;
    }
}
