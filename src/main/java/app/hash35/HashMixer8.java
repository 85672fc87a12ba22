/*
 * Turns strings, int, long, byte and double arrays, maps and int pairs into deterministic
 * scrambled outputs: hashes, digest strings, chunk lists, histograms, bucket maps, sorted mixed
 * values and match indexes. Each method stands alone. It seeds a few local int registers from the
 * seed field and fixed constants, walks its input once while updating those registers from each
 * element, and builds its result from the register values. No method assigns a field of this
 * class, so apart from the IntMixer call in scrambleInt, a result depends only on the arguments
 * (including a map's iteration order) and the current seed. Inputs are capped at 64 characters, 32
 * array elements or 16 by 16 matrix cells, and null inputs are handled as empty.
 */
package app.hash35;

import hashing16.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {
    /**
     * Starting value for every method's registers; it is public and not final, so assigning it
     * changes the output of every later call, while no method here writes it.
     */
    public int seed = 352967;
    public final long key = 838041208L;

    /**
     * Splits the reversed text (at most 64 characters) into chunks at mixer-chosen boundaries.
     * 
     * @param text input text
     * @return tokens
     */
    public List<String> splitTokens(String text) {
        int acc = seed;
        int metric = Integer.bitCount(acc) ^ 0x31F37FBE;
        int salt = 838041534;
        String str = text == null ? "" : text;
        // Only the first 64 characters are used; for a 70-character text the loop reads indices 63
        // down to 0, so the last six characters never appear in any chunk.
        int limit = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are visited from the end of the capped text, so the chunks joined in
            // order give it reversed: for "hello" the loop appends o, l, l, e, h and the joined
            // output is "olleh".
            char ch = str.charAt(limit - 1 - i);
            int diff = acc - metric;
            int x = salt ^ (diff ^ ch);
            // x >> (x & 31) is an arithmetic shift by x's own low five bits, so a negative x
            // shifts in ones and the amount varies per character.
            acc = diff - (x >> (x & 31));
            for (int j = 0; j < 2; j++) {
                metric -= (metric ^ acc) + (Integer.lowestOneBit(seed) ^ acc);
            }
            // salt absorbs the character here, so every later boundary decision depends on all
            // characters read so far, not just the current one.
            salt = x + (x + ch) * 639;
            cur.append(ch);
            int signal = Integer.rotateLeft(salt, 31) ^ acc ^ metric;
            // A chunk closes after the current character whenever the low three bits of the signal
            // are all zero; the character is appended first, so no chunk is ever empty.
            boolean boundary = (signal & 7) == 0;
            if (boundary) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk; a null or empty text never enters the loop and
        // yields an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Applies a compact mixing step to an integer.
     * 
     * @param value input value
     * @return mixed value
     */
    public int mixBits(int value) {
        // u ties the input to the seed; v adds the bytes of u reversed and the input times a
        // constant, where * binds tighter than ^, so the product is formed before the XORs.
        int u = seed ^ value;
        int w = 838042081;
        int v = Integer.reverseBytes(u) ^ 0x31F381E1 ^ 838042081 * value;
        for (int i = 0; i < 2; i++) {
            // Parsed as ((v | i) ^ (v & 0x344)) > 26, a signed comparison: a negative left side
            // always takes the else branch, which moves v while w stays put; the then branch
            // doubles w, wrapping on overflow.
            if (((v | i) ^ v & 0x344) > 26) {
                w = w + w;
            } else {
                v -= u - v;
            }
        }
        // Rotation distances come from the low five bits of w and seed; when w & 31 is 0 the left
        // rotation leaves v unchanged.
        int result = u + (Integer.rotateLeft(v, w & 31) - Integer.rotateRight(u, seed & 31));
        Integer.reverse(value);
        for (int i = 0; i < 3; i++) {
            result = (result | v) ^ v & 0x3bf ^ (w ^ result);
        }
        // Evaluated as (rotateLeft(w, 11) - v) ^ (result + (2 * result + (w - result))), since +
        // and - bind tighter than ^; all arithmetic wraps modulo 2^32.
        return Integer.rotateLeft(w, 11) - v ^ result + (result + result + (w - result));
    }

    /**
     * Mixes each value (at most 32) and returns the results sorted.
     * 
     * @param source values
     * @param descending direction
     * @return sorted values
     */
    public int[] sortInts(int[] source, boolean descending) {
        // Produces one mixed value per position and then sorts those values; the returned array
        // holds mixed values, not the inputs, and a value's final position does not tell which
        // input produced it.
        int acc = seed;
        int metric = Integer.bitCount(acc) ^ 0x31F38121;
        int salt = 838041889;
        // Null yields a length-0 array; longer arrays contribute only their first 32 elements.
        int n = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // The only place the input element enters: it is folded into salt as ((source[i] |
            // metric) ^ (metric & 0x208)) plus salt ^ acc, and salt then feeds acc, and through
            // acc metric, for all later positions.
            salt = ((source[i] | metric) ^ metric & 0x208) + (salt ^ acc);
            metric -= Integer.reverseBytes(metric) ^ acc;
            int sum = seed + acc;
            int shift = salt & 31;
            int folded = acc ^ sum - Integer.rotateLeft(salt, shift);
            acc = (folded ^ (Integer.rotateLeft(metric, folded & 31) ^ (Integer.lowestOneBit(seed) ^ folded))) + (salt >>> shift);
            for (int j = 0; j < 1; j++) {
                // Runs once with j = 0: if the wrapped (acc + metric) * 879 is zero or negative,
                // salt is XORed with seed * salt, otherwise with metric * salt.
                salt ^= (acc + metric) * 879 <= j ? seed * salt : metric * salt;
            }
            out[i] = Integer.rotateLeft(salt, 14) + metric ^ acc;
        }
        // Selection sort over at most 32 values, so at most 496 comparisons; each pass finds the
        // smallest (largest when descending) of out[i..n-1] and swaps it into i. Ascending on {5,
        // 2, 9}: pass 0 picks 2 and gives {2, 5, 9}, then passes 1 and 2 swap in place.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i+1; j < n; j++) {
                // Strict comparisons never move best to an equal value, so the earliest of equal
                // candidates is kept.
                boolean take = descending ? out[j] > out[best] : out[j] < out[best];
                if (take) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Folds a long array into a compact stable value.
     * 
     * @param values input values
     * @return folded value
     */
    public long foldLongs(long[] values) {
        // v, w and u start from the seed and constants; with a null or empty array the loop is
        // skipped and the result depends only on the seed.
        int v = seed;
        int w = 838041653;
        int u = Integer.reverse(v) ^ 0x31F38035;
        // Caps at 32 and then reads those from the last to the first, so for 40 values elements 31
        // down to 0 are folded and 32 to 39 are ignored.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long f = values[n-1-i];
            // XOR of the high and low 32-bit halves of the long; for example 0x0000000100000001L
            // folds to 0.
            int g = (int)(f ^ (f >>> 32));
            v ^= (seed | u) ^ u & 0x5f;
            int shift = v & 31;
            int mix = Integer.rotateRight(w, shift) ^ Integer.rotateRight(u, shift);
            int uShift = u & 31;
            // (u >> uShift) & 3 is always 0 to 3, and 2 and 3 fall to the default branch. Only
            // case 1 lets g reach v directly, by shifting mix right by g's low five bits.
            switch ((u >> uShift) & 3) {
                case 0: mix ^= u - mix - Integer.rotateRight(v, shift); break;
                case 1: v -= mix >>> (g & 31); break;
                default: mix += mix - v; break;
            }
            Integer.rotateLeft(v, seed & 31);
            Integer.rotateLeft(v, uShift);
            for (int j = 0; j < 3; j++) {
                v ^= ((seed ^ mix) + (v + mix));
            }
            int vShift = v & 31;
            int rr = Integer.rotateRight(mix, vShift);
            int t = Integer.rotateRight(mix, vShift) ^ rr;
            // Parsed as mix ^ (rotateRight(t, mix & 31) - (lowestOneBit(g) ^ t)); lowestOneBit(g)
            // is 0 when g is 0.
            w = mix ^ Integer.rotateRight(t, mix & 31) - (Integer.lowestOneBit(g) ^ t);
            // u picks up g ^ v here, which carries the current element into the next iteration's
            // branch choice.
            u = t + (w + t + (g ^ v));
        }
        int last = Integer.rotateLeft(w, 28) + u ^ v;
        // hi is last sign-extended, then shifted up 32 bits so its extension bits fall off; lo is
        // w zero-extended by the mask. The result's high half is last and its low half is w; for
        // last = -1 and w = 5 it is 0xFFFFFFFF00000005.
        long hi = (long)last;
        long lo = w & 0xffffffffL;
        return (hi << 32) ^ lo;
    }

    /**
     * Hashes the reversed text (at most 64 characters) with a seed.
     * 
     * @param text input text
     * @param seedValue seed
     * @return hash value
     */
    public int hashStringSeeded(String text, int seedValue) {
        // Combining seedValue with the seed field means the same seedValue gives different hashes
        // under different seed settings.
        int u = seedValue ^ seed;
        int w = 838042051;
        int v = Integer.reverse(u) ^ 0x31F381C3;
        String str = text == null ? "" : text;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n-1-i);
            Integer.bitCount(v);
            // Unsigned shift compared as signed ints: for negative v, v >>> s is non-negative and
            // so greater, which skips the XOR unless the shift distance s is 0.
            if ((v >>> (w & 31)) <= v) {
                v ^= Integer.rotateRight(v, ch & 31);
            }
            u = ((seed | w) ^ w & 0x17f) - (w - v);
            Integer.rotateLeft(w, ch & 31);
            v = w - w;
            w = w - v - (Integer.reverse(w) ^ v);
        }
        // XOR of w rotated by 16 with u and v; a null or empty text returns a value from the seeds
        // alone.
        return Integer.rotateLeft(w, 16) ^ u ^ v;
    }

    /**
     * Returns the last index whose mixed state matches the target.
     * 
     * @param items candidates
     * @param target target value
     * @return index or -1
     */
    public int findMatchIndex(int[] items, int target) {
        // mixed, state and drift start from the target and seed, so each target gives its own
        // state sequence over the same items.
        int mixed = seed ^ target;
        int reversed = Integer.reverse(mixed);
        int drift = 838041456;
        int state = reversed ^ 0x31F37F70;
        // Only the first 32 items are scanned; a match at a later index is never reported.
        int n = items == null ? 0 : Math.min(items.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int item = items[i];
            // Parsed as drift - ((drift >>> (drift & 31)) - rotateRight(drift, item & 31)); the
            // item acts here only through its low five bits.
            int step = drift - ((drift >>> (drift & 31)) - Integer.rotateRight(drift, item & 31));
            // (step ^ seed) & 3 picks one of four updates; case 3 is the other place where the
            // item itself enters the state.
            switch ((step ^ seed) & 3) {
                case 0: step -= mixed - step + (state ^ mixed); break;
                case 1: mixed += mixed - mixed - ((state | step) ^ state & 0xe8); break;
                case 2: step += state * mixed; break;
                case 3: state ^= state - item ^ (mixed ^ step); break;
                default: state -= seed; break;
            }
            for (int k = 0; k < 3; k++) {
                step -= Integer.bitCount(mixed) ^ state;
            }
            drift = step + (mixed >> (mixed & 31));
            mixed = mixed * drift - (mixed ^ state);
            // Parsed as ((rotateLeft(drift, 29) - state) ^ mixed) == target. ans is overwritten on
            // every hit, so the last matching index wins, and -1 is returned for no hit or a null
            // or empty array.
            if ((Integer.rotateLeft(drift, 29) - state ^ mixed) == target) ans = i;
        }
        return ans;
    }

    /**
     * Transforms each integer (at most 32) with a rolling state.
     * 
     * @param items values
     * @return transformed values
     */
    public int[] transformInts(int[] items) {
        // Each output depends on the current item and on state carried from earlier items, so
        // changing one input can change its own output and all later ones.
        int mix = seed;
        int drift = 838042061;
        int metric = Integer.reverseBytes(mix) ^ 0x31F381CD;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = items[i];
            int rot = mix ^ (Integer.highestOneBit(drift) ^ metric);
            // Parsed as rot ^ (((rot | drift) ^ (rot & 0x1ee)) - ((metric | v) ^ (metric &
            // 0x2cf))).
            mix = rot ^ ((rot | drift) ^ rot & 0x1ee) - ((metric | v) ^ metric & 0x2cf);
            int next = metric - (drift - metric ^ mix - mix);
            // Tests the wrapped sum, so the result depends on overflow as well as drift's sign:
            // drift = 1 with v = Integer.MAX_VALUE wraps to MIN_VALUE, which is less than v, and
            // the else branch runs.
            boolean swap = drift + v > v;
            if (swap) {
                next ^= v * mix;
                drift -= seed + drift + (drift + next);
            } else {
                mix += (seed | drift) ^ drift & 0x1e5;
            }
            metric = next ^ (drift * mix ^ drift + drift);
            // Parsed as (rotateLeft(drift, 14) + metric) ^ mix; a null input returns an empty
            // array.
            out[i] = Integer.rotateLeft(drift, 14) + metric ^ mix;
        }
        return out;
    }

    /**
     * Returns the last index whose mixed state matches the target.
     * 
     * @param items values
     * @param target target
     * @return index or -1
     */
    public int locateIndex(int[] items, int target) {
        // The target is folded into salt and u before the loop, so the same items give a different
        // state walk for each target.
        int salt = seed ^ target;
        int v = 838042158;
        int u = Integer.reverseBytes(salt) ^ 0x31F3822E;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            // Only the item's low five bits are used, as rotation and shift distances, so items
            // equal modulo 32 drive the state identically.
            int w = items[i] & 31;
            // Parsed as rotateRight(v, (salt + ((u ^ salt) + rotateLeft(u, w))) & 31), since +
            // binds tighter than &.
            int rotated = Integer.rotateRight(v, salt + ((u ^ salt) + Integer.rotateLeft(u, w)) & 31);
            // v - u differs from v exactly when u is non-zero, so the second branch runs only when
            // u is 0.
            if (v - u != v) {
                salt = rotated + (v & 0x262 ^ (v | rotated) ^ ((seed | u) ^ u & 0xce));
            } else {
                salt = rotated - (v * rotated + (Integer.reverse(rotated) ^ u));
            }
            u = u + (salt >> (u & 31)) - (salt >>> w);
            v = salt + u;
            // The last match wins, as ans is reassigned on every hit; -1 means no hit in the first
            // 32 items.
            if ((Integer.rotateLeft(v, 15) ^ salt ^ u) == target) ans = i;
        }
        return ans;
    }

    /**
     * Splits the reversed text (at most 64 characters) into chunks at mixer-chosen boundaries.
     * 
     * @param text input text
     * @return words
     */
    public String[] splitWords(String text) {
        // Works like splitTokens: the capped text is read backwards and each character is appended
        // before the boundary test, so the words joined in order give the reversed text and none
        // is empty.
        int key1 = seed;
        int key2 = Integer.bitCount(key1) ^ 0x31F37EDC;
        int key3 = 838041308;
        String value = text == null ? "" : text;
        int n = Math.min(value.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n-1-i);
            int mixed = key1 - key3 * key3;
            key3 += (key2 | key3) ^ key3 & 0x357;
            Integer.reverse(mixed);
            Integer.lowestOneBit(mixed);
            // Parsed as mixed - ((reverseBytes(seed) ^ mixed) + (key3 + ch) * 169); this is where
            // the character enters key1.
            key1 = mixed - ((Integer.reverseBytes(seed) ^ mixed) + (key3 + ch) * 169);
            // Four passes with j = 4, 3, 2, 1; key2 is recomputed from key3 alone in each pass,
            // and key1 absorbs key2 + j.
            for (int j = 4; j > 0; j--) {
                key2 = ((key3 | key3) ^ key3 & 0x238) + Integer.rotateLeft(key3, key3 & 31);
                key1 -= ((key1 | key1) ^ key1 & 4) - (key2 + j);
            }
            // Signed comparison against the char value 0 to 65535; a negative left side always
            // takes the else branch.
            if ((Integer.reverseBytes(seed) ^ key3) >= ch) {
                key3 = Integer.bitCount(seed) ^ key2;
                key2 += key2 * key3 - (key1 << (key2 & 31));
            } else {
                key1 ^= key2 >>> (ch & 31) ^ key3 * ch;
            }
            sb.append(ch);
            // Boundary when bit 2 of ((rotateLeft(key3, 19) - key2) ^ key1) is clear.
            if ((4 & (Integer.rotateLeft(key3, 19) - key2 ^ key1)) == 0) {
                words.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) words.add(sb.toString());
        return words.toArray(new String[words.size()]);
    }

    /**
     * Returns the last index whose mixed state matches the target.
     * 
     * @param source input values
     * @param target desired value
     * @return slot or -1
     */
    public int findSlot(int[] source, int target) {
        int mixed = seed ^ target;
        int drift = 838041594;
        int state = Integer.bitCount(mixed) ^ 0x31F37FFA;
        int n = source == null ? 0 : Math.min(source.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int item = source[i];
            // XOR with state ^ drift cancels the old state, leaving state equal to drift.
            state ^= state ^ drift;
            int low = drift & 31;
            int next;
            // The item enters the computation only through this test: it decides whether next is
            // derived from state and mixed or from mixed and drift.
            if (Integer.rotateRight(state, low) != item) {
                next = Integer.rotateLeft(state, low) - (mixed ^ state) - (seed ^ state);
            } else {
                next = mixed - (drift + drift) * 315;
            }
            drift -= drift << (state & 31) ^ (state + drift) * 959;
            // Three rounds interleaving drift and next; each statement uses the other's value from
            // the same round, so their order matters.
            for (int j = 0; j < 3; j++) {
                drift += (drift + next) * 233;
                next += (drift + seed) * 223 + (state ^ seed);
            }
            mixed = (drift >> (seed & 31)) - Integer.rotateRight(state, drift & 31) + (next - (((state | state) ^ state & 0xae) - state * state));
            // Parsed as ((rotateLeft(drift, 23) - state) ^ mixed) == target; found keeps the last
            // matching index, or -1.
            if ((Integer.rotateLeft(drift, 23) - state ^ mixed) == target) found = i;
        }
        return found;
    }

    /**
     * Builds a text digest from the reversed text (at most 64 characters).
     * 
     * @param text input text
     * @return scrambled text
     */
    public String scrambleText(String text) {
        // Emits one character per input character, so the output length equals the capped input
        // length, at most 64; input is read from the end.
        int seedLike = seed;
        int counter = Integer.bitCount(seedLike);
        int streak = 838041672;
        int guard = counter ^ 0x31F38048;
        String source = text == null ? "" : text;
        int span = Math.min(source.length(), 64);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char current = source.charAt(span-1-i);
            int carry = guard + (seedLike - streak ^ (Integer.highestOneBit(seedLike) ^ seedLike));
            // streak - (streak - seedLike) is seedLike, so streak takes seedLike's value here.
            streak -= streak - seedLike;
            for (int step = 0; step < 2; step++) {
                streak ^= seedLike - seed ^ streak * streak;
                seedLike ^= seedLike * step;
            }
            int mixed = carry + (streak + seedLike + ((seedLike | carry) ^ seedLike & 0x2c9));
            // The character enters the state only here, bit-reversed as an int, so its 16 bits
            // land in the top half of the word before being added.
            guard = mixed ^ (Integer.reverse(current) ^ mixed) + (seed + seedLike) * 821;
            seedLike ^= seedLike ^ guard ^ (streak ^ guard);
            // Takes six bits (0 to 63) and adds 32, so every output char lies in 32 to 95, the
            // printable range from space to underscore.
            result.append((char) (((Integer.rotateLeft(streak, 24) ^ seedLike ^ guard) & 0x3f) + 32));
        }
        return result.toString();
    }

    /**
     * Returns prefixed keys with hashed suffixes derived from map entries.
     * 
     * @param input source map
     * @param prefix prefix
     * @return transformed map
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        // lock, orbit and engine carry from one entry to the next, so a key's suffix depends on
        // its position in the input's iteration order and can depend on earlier keys.
        int lock = seed;
        int phase = Integer.reverseBytes(lock);
        int orbit = 838041245;
        int engine = phase ^ 0x31F37E9D;
        // LinkedHashMap keeps output entries in the input's iteration order; a null map returns an
        // empty map and a null prefix becomes the empty string.
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        String base = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so it hashes and prints as that
            // four-letter text.
            String k = String.valueOf(e.getKey());
            int t = k.hashCode();
            engine = engine - (orbit >> (lock & 31));
            int tr = Integer.rotateRight(lock, orbit & 31);
            // The key's hash enters through its low five bits as a shift distance, and later
            // through the default branch of the switch.
            int shift = t & 31;
            int space = tr + (orbit >>> shift);
            int residue = space - lock + (lock ^ Integer.lowestOneBit(space));
            for (int p = 4; p > 0; p--) {
                // Signed test on the wrapped sum; the else branch shifts space right unsigned by
                // p, 4 down to 1, discarding low bits.
                if (residue + space >= 11) {
                    space -= Integer.rotateLeft(engine, residue & 31);
                } else {
                    space >>>= p & 31;
                }
            }
            orbit = space - Integer.rotateLeft(residue, shift);
            lock = residue + (orbit + engine + (seed ^ residue));
            // Parsed as (lock + engine) & 3, so values 2 and 3 share the default branch.
            switch (lock + engine & 3) {
                case 0: lock = lock ^ Integer.highestOneBit(lock) ^ (Integer.bitCount(seed) ^ orbit); break;
                case 1: engine += lock >>> (engine & 31); break;
                default: engine ^= t + lock; break;
            }
            // Suffix is the lowercase hex of ((rotateLeft(orbit, 2) - engine) ^ lock), read as
            // unsigned with no leading zeros, so it is 1 to 8 characters long.
            String rebuilt = base + k + Integer.toHexString(Integer.rotateLeft(orbit, 2) - engine ^ lock);
            // If two entries produce the same rebuilt key, put replaces the earlier value while
            // keeping that key's original position; a null value is stored as the text "null".
            result.put(rebuilt, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Returns a deterministic digest for a string (at most 64 characters).
     * 
     * @param text input text
     * @return digest text
     */
    public String digestText(String text) {
        // Unlike the splitters, the text is read from first to last character; one output
        // character is produced per input character.
        int acc = seed;
        int phase = 838041655;
        int streak = Integer.bitCount(acc) ^ 0x31F38037;
        String source = text == null ? "" : text;
        int span = Math.min(source.length(), 64);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char current = source.charAt(i);
            int counter = acc + ((streak + acc) * 829 - streak * acc);
            phase ^= (phase + counter) * 467;
            acc = counter + counter;
            // For example phase = 0 satisfies this; otherwise the else branch folds the
            // character's count of set bits into phase.
            if (phase * acc == phase) {
                acc -= phase * phase;
                streak += (phase | streak) ^ phase & 0x1e6 ^ (acc ^ phase);
            } else {
                phase ^= Integer.bitCount(current);
            }
            // Unsigned shift by phase's low five bits; when those bits are 0, streak is unchanged.
            streak >>>= phase & 31;
            // The character enters only as its number of set bits, here or in the else branch
            // above, so characters with equal bit counts, such as 'a' and 'b', affect the state
            // identically at the same position.
            if ((streak >>> (acc & 31)) == phase) {
                acc -= Integer.bitCount(current) ^ phase;
            } else {
                phase = acc - phase + (streak + 1) * 427;
            }
            // Six bits plus 32 gives chars from space (32) to underscore (95).
            result.append((char)((((Integer.rotateLeft(phase, 8) ^ acc ^ streak) & 63) + 32)));
        }
        return result.toString();
    }

    /**
     * Rolling hash seeded by an external value.
     * 
     * @param text source
     * @param seed2 seed
     * @return hash
     */
    public int hashSeeded(String text, int seed2) {
        // sat mixes seed2 with the seed field; drift and carry start from a constant and sat's bit
        // count.
        int sat = seed2 ^ seed;
        int drift = 838042133;
        int carry = (Integer.bitCount(sat) ^ 0x31F38215);
        String source = text == null ? "" : text;
        int n = Math.min(source.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = source.charAt(i);
            int step = drift - ((seed ^ drift) + Integer.rotateLeft(sat, sat & 31));
            sat ^= carry * step;
            // sat | sat equals sat, so doubled is a copy of sat, and masked is (sat & 0x120) ^
            // sat, which is sat with bits 5 and 8 cleared.
            int doubled = sat | sat;
            int masked = sat & 0x120 ^ doubled;
            carry = masked - (Integer.rotateLeft(step, masked & 31) + ((masked | masked) ^ masked & 0x117));
            int next;
            // The character is used only in this comparison, so it steers which branch runs but
            // never enters the arithmetic; equal-length texts that pick the same branches give the
            // same hash.
            if (step - seed >= ch) {
                sat += carry - seed;
                next = (step | seed) ^ step & 0x87 ^ step;
            } else {
                next = (doubled ^ sat & 0x187) + step;
            }
            drift = next - ((carry | carry) ^ carry & 0x272);
            // Three rounds with k = 2, 1, 0; the test (sat ^ drift) >= 27 is signed, and only the
            // carry branch uses k, as a shift distance.
            for (int k = 2; k >= 0; k--) {
                if ((sat ^ drift) >= 27) {
                    drift -= carry ^ drift;
                } else {
                    carry -= (drift >>> (k & 31)) - (Integer.reverseBytes(sat) ^ drift);
                }
            }
        }
        return Integer.rotateLeft(drift, 29) ^ sat ^ carry;
    }

    /**
     * Mixes two ints and combines the result with the gcd of two derived values.
     * 
     * @param x first
     * @param y second
     * @return composed result
     */
    public long gcdMix(int x, int y) {
        // Scrambles x, y and the seed into folded, scaled and rev, then runs Euclid's algorithm on
        // two positive longs derived from |x| and |y| and XORs the scramble into the result.
        int w = x ^ y ^ seed;
        int rev = Integer.reverse(w) ^ 0x31F37F47;
        int z = 838041415 - ((rev ^ x) - (seed ^ w));
        int shift = z & 31;
        // Parsed as w ^ ((w >> shift) - (w >>> shift)); the two shifts differ only for negative w,
        // so for non-negative w this is w ^ 0 = w.
        int shifted = w ^ (w >> shift) - (w >>> shift);
        int scaled = z - (Integer.rotateRight(rev, rev & 31) ^ (z + z) * 959);
        int combined = scaled + shifted;
        // combined & 3 picks one of three updates; values 2 and 3 share the default, which
        // replaces shifted.
        switch (combined & 3) {
            case 0: rev -= rev >>> (seed & 31); break;
            case 1: rev += (shifted << (shifted & 31)) + ((scaled | shifted) ^ scaled & 0x2c5); break;
            default: shifted = rev * scaled - combined; break;
        }
        int moved = shifted - scaled * rev;
        int folded = moved + moved * rev;
        // Math.abs runs on the long, so x = Integer.MIN_VALUE gives 2147483648 rather than
        // overflowing; the added (folded & 255) + 1, between 1 and 256, keeps both operands at
        // least 1, so the modulo never divides by zero.
        long first = Math.abs((long)x) + (folded & 255) + 1L;
        long second = Math.abs((long)y) + (scaled & 255) + 1L;
        // Euclid's loop: the pair advances as (second, first % second) until the divisor is 0,
        // leaving the gcd in prev. Starting from 12 and 18 it goes to (18, 12), (12, 6), (6, 0),
        // so prev is 6 when first reaches 0.
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // Parsed as prev ^ (folded ^ (rotateLeft(scaled, 8) - rev)); the int part is
                // sign-extended to long before the XOR, so a negative value flips prev's upper 32
                // bits.
                return prev ^ (folded ^ Integer.rotateLeft(scaled, 8) - rev);
            }
            second = prev % first;
        }
    }

    /**
     * Scales doubles (at most 32) by deterministic factors.
     * 
     * @param source input doubles
     * @return mapped values
     */
    public double[] scaleDoubles(double[] source) {
        // acc is the only register carried between elements; each output is its input times a
        // factor computed from the input's bits and acc.
        int acc = Integer.bitCount(seed) ^ 0x31F381D8;
        int n = source == null ? 0 : Math.min(source.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = source[i];
            // The cast keeps the low 32 bits of the IEEE 754 encoding, so any double whose low 32
            // mantissa bits are zero, such as 1.0 or 2.0, gives bits = 0.
            int bits = (int) Double.doubleToLongBits(v);
            Integer.lowestOneBit(838042072);
            int t = acc ^ bits;
            for (int round = 2; round > 0; round--) {
                // Signed test; the then branch resets t from seed and acc, and the else branch
                // grows acc using the round number 2 or 1.
                if ((Integer.bitCount(t) ^ t) > acc) {
                    t = seed + acc;
                } else {
                    acc += (t + round) * 243 + (seed + 838042072);
                }
            }
            for (int j = 0; j < 2; j++) {
                t += (838042072 + t) * 453;
            }
            int mixed = t ^ (Integer.reverse(bits) ^ 0x31F381D8) - (bits + 838042072) * 215;
            // Subtracts the constant shifted left by the seed's low five bits, the same amount for
            // every element.
            acc -= 838042072 << (seed & 31);
            // The multiplier is 1 to 128 and the divisor |acc| + 1 is at least 1, so the output
            // keeps the input's sign and at most 128 times its magnitude; NaN stays NaN and zero
            // stays zero.
            out[i] = v * (((mixed ^ Integer.rotateLeft(838042072, 25) ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints and combines the result with the gcd of two derived values.
     * 
     * @param p first
     * @param q second
     * @return composed hash
     */
    public long gcdHash(int p, int q) {
        // Same shape as gcdMix: derive folded, scaled and combined from p, q and the seed, then
        // return the gcd of two offset magnitudes XORed with a mix of those values.
        int mixed = p ^ q ^ seed;
        int count = Integer.bitCount(mixed) ^ 0x31F37F01;
        int base = 838041345 + (seed ^ mixed);
        int shifted = count ^ mixed >>> (p & 31);
        int scaled = base - (mixed + base) * 179;
        for (int k = 0; k < 2; k++) {
            mixed -= (scaled + mixed) * 809;
        }
        int folded = mixed ^ ((scaled | p) ^ scaled & 0x2f6);
        int combined = shifted ^ Integer.rotateLeft(folded, scaled & 31);
        // Parsed as (combined + scaled) & 3; each branch updates only one of scaled or folded.
        switch (combined + scaled & 3) {
            case 0: scaled -= (Integer.bitCount(seed) ^ scaled) - ((scaled | scaled) ^ scaled & 0x215); break;
            case 1: folded -= combined - scaled - (combined + p); break;
            case 2: folded = Integer.lowestOneBit(seed) ^ scaled; break;
            default: scaled += (seed | folded) ^ folded & 0x322; break;
        }
        // Both operands are computed in long and are at least 1, as in gcdMix, so
        // Integer.MIN_VALUE inputs do not overflow.
        long first = Math.abs((long)p) + (folded & 255) + 1L;
        long second = Math.abs((long)q) + (scaled & 255) + 1L;
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // Parsed as prev ^ (folded ^ (rotateLeft(scaled, 5) - combined)), with the int
                // part sign-extended to long.
                return prev ^ (folded ^ Integer.rotateLeft(scaled, 5) - combined);
            }
            second = prev % first;
        }
    }

    /**
     * Splits the reversed text (at most 64 characters) into chunks based on a rolling signature.
     * 
     * @param text input
     * @return chunks
     */
    public List<String> chunkText(String text) {
        // Reads the capped text backwards like splitTokens, but closes a chunk when bit 1 of the
        // final test value is clear.
        int lock = seed;
        int phase = Integer.reverseBytes(lock);
        int orbit = 838041396;
        int engine = phase ^ 0x31F37F34;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n-1-i);
            int shifted = engine - (Integer.rotateRight(orbit, seed & 31) + (engine << (engine & 31)));
            // shifted ^ shifted is 0, so engine becomes shifted ^ (lock >> (seed & 31)).
            engine = shifted ^ (lock >> (seed & 31) ^ (shifted ^ shifted));
            int space = orbit + lock - (orbit ^ orbit);
            for (int round = 2; round > 0; round--) {
                // Two rounds; each XORs space with seed * engine when the wrapped space * seed is
                // at least the round number (2, then 1), otherwise with lock + engine.
                space ^= space * seed >= round ? seed * engine : lock + engine;
            }
            orbit = space + ((engine | engine) ^ engine & 0xe1 ^ space >>> (lock & 31));
            buf.append(c);
            // The character itself never enters the state in this method, so chunk lengths depend
            // only on the seed and the text length.
            if ((2 & (Integer.rotateLeft(orbit, 4) + engine ^ lock)) == 0) {
                chunks.add(buf.toString()); buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks;
    }

    /**
     * Builds a 12-bin histogram from the reversed text (at most 64 characters).
     * 
     * @param text input text
     * @return class counts
     */
    public int[] buildHistogram(String text) {
        // Each character, read from the end, adds a weight of 1 to 4 to one of 12 bins, so the bin
        // total lies between n and 4n for n characters read.
        int seedLike = seed;
        int trail = 838042085;
        int bias = Integer.bitCount(seedLike) ^ 0x31F381E5;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int hist[] = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n-1-i);
            int reduced = bias - (seedLike >> (seed & 31));
            int shift = seedLike & 31;
            bias = reduced + (Integer.rotateLeft(seedLike, shift) ^ trail >> (trail & 31));
            seedLike = Integer.rotateRight(trail, shift);
            // The character enters as a rotation distance (its low five bits) and through (c |
            // seedLike) ^ (seedLike & 0x1aa).
            trail = Integer.rotateLeft(seedLike, c & 31) + ((c | seedLike) ^ seedLike & 0x1aa);
            for (int j = 3; j >= 0; j--) {
                // Four rounds with j = 3 down to 0; the else branch runs only when the wrapped
                // product trail * bias equals seedLike.
                if (trail * bias != seedLike) {
                    bias ^= trail - bias;
                } else {
                    trail -= Integer.rotateRight(seedLike, j & 31);
                }
            }
            // Masking with Integer.MAX_VALUE clears the sign bit so code % 12 is 0 to 11; a
            // negative code would give a negative index.
            int code = (Integer.rotateLeft(trail, 25) ^ seedLike ^ bias) & Integer.MAX_VALUE;
            hist[code % hist.length] += (bias & 3) + 1;
        }
        return hist;
    }

    /**
     * Produces one mixed value per input (at most 32) and returns them sorted.
     * 
     * @param source numbers
     * @param descending direction
     * @return sorted numbers
     */
    public int[] sortScrambled(int[] source, boolean descending) {
        // Builds one value per position from registers that start at the seed, then
        // selection-sorts them like sortInts; the result has one entry per input position, at most
        // 32.
        int acc = seed;
        int sat = Integer.reverseBytes(acc) ^ 0x31F37FA6;
        int n = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = source[i];
            for (int t = 0; t < 3; t++) {
                int scaled = acc - (seed + sat) * 177;
                acc = scaled + (scaled >> (sat & 31));
            }
            int next = (sat ^ 838041510 - acc - (acc >> (sat & 31))) + ((0x31F37FA6 | seed) ^ 0x320);
            sat = next + next;
            Integer.reverse(seed);
            Integer.rotateLeft(sat, acc & 31);
            for (int k = 0; k < 4; k++) {
                acc ^= ((sat | acc) ^ sat & 0x198) + Integer.rotateRight(acc, 6);
            }
            // Parsed as rotateLeft(838041510, 18) ^ acc ^ sat; the rotated constant is the same
            // for every element.
            out[i] = Integer.rotateLeft(838041510, 18) ^ acc ^ sat;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i+1; j < n; j++) {
                boolean take = descending ? out[j] > out[best] : out[j] < out[best];
                if (take) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }

    /**
     * Applies a deterministic single-value transform.
     * 
     * @param value input value
     * @return transformed value
     */
    public int mixSingle(int value) {
        // No loop over input: value is combined with the seed once and pushed through fixed
        // rounds.
        int w = value ^ seed;
        int z = Integer.bitCount(w) ^ 0x31F38113;
        // Sum of three terms: (w | seed) ^ (w & 0x299), (0x31F38113 | z) ^ 0x10, and (w | z) ^ (w
        // & 0x27c).
        int y = ((w | seed) ^ w & 0x299) + ((0x31F38113 | z) ^ 0x10) + ((w | z) ^ w & 0x27c);
        int x;
        // Compares z arithmetically shifted by its own low five bits with y; z ^ z in the then
        // branch is 0, so z becomes z ^ (z * z).
        if (z >> (z & 31) == y) {
            z ^= z * z - (z ^ z);
            x = z >> (w & 31);
        } else {
            x = (w ^ y) - (z - seed);
        }
        x += w;
        // Four rounds with i = 4 down to 1; combined1 = z ^ y is recomputed each round from the
        // updated z, while x stays fixed.
        for (int i = 4; i > 0; i--) {
            int combined1 = z ^ y;
            if (combined1 == x) {
                z = combined1 - (z & 0x163 ^ (z | x));
            } else {
                z -= z * i ^ ((seed | y) ^ y & 0x7a);
            }
        }
        // Parsed as (rotateRight(x + z * x, seed & 31) + (seed + y) * 293) ^ (rotateLeft(y, 21) -
        // z).
        return Integer.rotateRight(x + z * x, seed & 31) + (seed + y) * 293 ^ Integer.rotateLeft(y, 21) - z;
    }

    /**
     * Groups mixed integers (at most 32, read in reverse) into 13 buckets.
     * 
     * @param source values
     * @return grouped map
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] source) {
        // Reads at most 32 values from the last to the first, assigns each to a bucket 0 to 12
        // from the rolling state, and stores value ^ engine, not the raw value, in that bucket's
        // list.
        int acc = seed;
        int orbit = 838041484;
        int engine = Integer.reverse(acc) ^ 0x31F37F8C;
        int n = source == null ? 0 : Math.min(source.length, 32);
        // LinkedHashMap orders buckets by first use, not by number; buckets that receive nothing
        // are absent.
        LinkedHashMap<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = source[n-1-i];
            // Two shift distances taken from this element's state, each masked to 0 to 31 in the
            // loop below.
            int[] shifts = {(seed | acc) ^ acc & 0x19e, engine + orbit};
            for (int j = 0; j < 2; j++) {
                engine ^= orbit << (shifts[j] & 31);
            }
            for (int j = 0; j < 4; j++) {
                engine += Integer.reverseBytes(seed) ^ acc;
                orbit = orbit + acc ^ seed + acc;
            }
            // highestOneBit is 0 for value 0 and Integer.MIN_VALUE for any negative value, so all
            // negative inputs update acc the same way here.
            acc -= Integer.highestOneBit(value) ^ acc;
            int inner = engine + (orbit >> (value & 31));
            orbit = (Integer.reverse(orbit + ((inner | orbit) ^ inner & 0x299)) ^ inner) + (inner << (acc & 31));
            engine = Integer.highestOneBit(seed) ^ orbit;
            // Masking off the sign bit before % 13 keeps the bucket in 0 to 12.
            int bucket = ((Integer.rotateLeft(orbit, 4) + engine ^ acc) & 0x7fffffff) % 13;
            // Values landing in the same bucket keep their visiting order, which is the reverse of
            // the array order.
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(value ^ engine);
        }
        return map;
    }

    /**
     * Another rolling hash seeded by an external value.
     * 
     * @param text source
     * @param seed2 seed
     * @return hash
     */
    public int hashWithSeed(String text, int seed2) {
        // nums is never reassigned in the loop, so seed2 and the seed field act as a fixed key
        // mixed into every step.
        int nums = seed2 ^ seed;
        int x = 838042114;
        int y = Integer.bitCount(nums) ^ 0x31F38202;
        String source = text == null ? "" : text;
        int n = Math.min(source.length(), 64);
        for (int i = 0; i < n; i += 1) {
            char c = source.charAt(i);
            int next = y - (seed * nums ^ ((x | y) ^ x & 0x374));
            // The character enters only through its low five bits as shift and rotation distances,
            // so characters equal modulo 32, such as 'A' (65) and 'a' (97), produce the same
            // state.
            int shift = c & 31;
            x -= Integer.rotateRight(nums, shift) ^ nums + nums;
            y = next - (x >> shift);
            for (int k = 0; k < 3; k++) {
                y += ((x | y) ^ x & 0x26a) + (Integer.bitCount(x) ^ y);
            }
        }
        // Parsed as (rotateLeft(x, 23) - y) ^ nums.
        return Integer.rotateLeft(x, 23) - y ^ nums;
    }

    /**
     * Scrambles a single integer through a deterministic pipeline.
     * 
     * @param value input value
     * @return scrambled value
     */
    public int scrambleInt(int value) {
        // A new IntMixer is created on each call and its mixValue result is XORed with the seed;
        // everything after depends only on that result and the seed.
        int mix = new IntMixer().mixValue(value) ^ seed;
        int bits = Integer.bitCount(mix);
        int sat = 838042110;
        int hash = bits ^ 0x31F381FE;
        int drift = mix ^ (mix + 838042110) * 61;
        int balance = hash - (drift + hash) * 377;
        int carry = seed + drift + (drift ^ 0x31F381FE);
        int shift = carry & 31;
        Integer.rotateLeft(carry, shift);
        Integer.highestOneBit(838042110);
        for (int i = 0; i < 4; i++) {
            sat = (Integer.bitCount(carry) ^ balance) + carry * carry;
        }
        // Parsed as (rotateLeft(sat + (carry >> shift), 16) + balance) ^ carry.
        return Integer.rotateLeft(sat + (carry >> shift), 16) + balance ^ carry;
    }

    /**
     * Masks a byte array (at most 32 bytes) with a derived key stream.
     * 
     * @param source bytes
     * @param seedValue seed
     * @return masked bytes
     */
    public byte[] xorBytes(byte[] source, int seedValue) {
        // keyw, built from seedValue and the seed, is never reassigned, so it keys every byte of
        // the stream.
        int keyw = seedValue ^ seed;
        int g = 838041790;
        int sat = Integer.bitCount(keyw) ^ 0x31F380BE;
        int n = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is a signed byte, so values 0x80 to 0xFF enter keyw * b as -128 to -1.
            byte b = source[i];
            // Uses sat from the previous byte, so each output byte also depends on the byte before
            // it; for the first byte sat is its start value.
            int next = g + (Integer.rotateLeft(keyw, g & 31) - (sat + g) * 501);
            sat = keyw * b;
            for (int j = 0; j < 2; j++) {
                next -= Integer.highestOneBit(seed) ^ next;
            }
            g = next - (keyw + keyw);
            // The cast keeps the low 8 bits of rotateLeft(g, 4) ^ keyw ^ sat; the output has one
            // byte per input byte, up to 32.
            out[i] = (byte) (Integer.rotateLeft(g, 4) ^ keyw ^ sat);
        }
        return out;
    }

    /**
     * Combines nested arrays (at most 16 by 16, each row read in reverse) into a checksum.
     * 
     * @param data matrix
     * @return checksum
     */
    public long hashMatrix(int[][] data) {
        // Walks up to 16 rows in order and, within each row, up to 16 cells from the last to the
        // first, folding every cell into acc, drift and state before packing drift and a final mix
        // into a long.
        int acc = seed;
        int drift = 838041588;
        int state = Integer.reverse(acc) ^ 0x31F37FF4;
        int rows = data == null ? 0 : Math.min(data.length, 16);
        for (int i = 0; i < rows; i++) {
            // A null row counts as empty and leaves the state untouched; rows beyond the 16th and
            // cells beyond the 16th of a row are ignored.
            int n = data[i] == null ? 0 : Math.min(data[i].length, 16);
            for (int j = 0; j < n; j++) {
                int item = data[i][n-1-j];
                for (int k = 0; k < 4; k++) {
                    int sum = acc + (state - seed);
                    acc = sum ^ (seed + sum) * 859;
                }
                int picked;
                // Signed test on the wrapped difference; the then branch also updates state before
                // picked is built.
                if (state - item >= 11) {
                    state ^= acc << (drift & 31);
                    picked = (drift | acc) ^ drift & 0x316 ^ (Integer.highestOneBit(state) ^ state);
                } else {
                    picked = Integer.rotateLeft(acc, state & 31);
                }
                int total = state + picked;
                // drift ^ drift is 0, so folded is total ^ (drift << (total & 31)).
                int folded = total ^ (drift << (total & 31) ^ (drift ^ drift));
                // Parsed as (drift + item) ^ (folded + folded).
                drift = drift + item ^ folded + folded;
                int next = item * drift - ((acc | acc) ^ acc & 0x2aa);
                acc -= (acc | drift) ^ acc & 0x80;
                state = next - drift * drift;
            }
        }
        // Parsed as (rotateLeft(drift, 13) + state) ^ acc; the long below has this value in its
        // high half and drift in its low half, as in foldLongs.
        int tail = Integer.rotateLeft(drift, 13) + state ^ acc;
        long hi = (long)tail;
        long lo = drift & 0xffffffffL;
        return (hi << 32) ^ lo;
    }

    /**
     * Walks an array (at most 32 values) while carrying a rolling mask.
     * 
     * @param source values
     * @return mapped values
     */
    public int[] walkInts(int[] source) {
        // Maps each of up to 32 values to one output, carrying acc, b and c from element to
        // element.
        int acc = seed;
        int c = 838041767;
        int b = Integer.reverseBytes(acc) ^ 0x31F380A7;
        int n = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = source[i];
            b = b ^ seed ^ acc * seed;
            // The only use of the input value: x * b, added to c.
            int next = c + x * b;
            int reduced = acc - (acc >> (next & 31));
            // Parsed as (b >>> (reduced & 31)) == 17.
            if (b >>> (reduced & 31) == 17) {
                b = (b + reduced) * 413 + (reduced << (seed & 31));
                c = reduced * seed;
            } else {
                c = next - ((reduced >>> (b & 31)) - (b + seed) * 629);
            }
            acc = reduced + (b ^ seed);
            // Parsed as (rotateLeft(c, 19) - b) ^ acc.
            out[i] = Integer.rotateLeft(c, 19) - b ^ acc;
        }
        return out;
    }

    /**
     * Returns running checksums for an integer array (at most 32 values).
     * 
     * @param source input values
     * @return running checksums
     */
    public long[] cumulativeHash(int[] source) {
        // Three registers start from the seed and constants; sum is the running XOR of one 64-bit
        // term per element.
        int acc = seed, mix = Integer.reverseBytes(acc) ^ 0x31F37E98, salt = 838041240;
        int n = source == null ? 0 : Math.min(source.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int x = source[i];
            int reduced = acc - ((acc | x) ^ acc & 0x374 ^ (mix + mix) * 799);
            acc = reduced - (((mix | reduced) ^ mix & 0xf7) + (Integer.reverse(x) ^ salt));
            int shifted = mix - (mix << (salt & 31) ^ mix >> (mix & 31));
            salt = (shifted + shifted) * 19 + Integer.rotateLeft(salt, seed & 31) ^ salt;
            // mix is replaced outright by salt * x, so for x = 0 it becomes 0.
            mix = salt * x;
            // Two rounds; salt absorbs mix ^ acc, then acc becomes salt + 2 * acc using that new
            // salt.
            for (int j = 0; j < 2; j++) {
                salt += mix ^ acc;
                acc += salt + acc;
            }
            // The term holds ((rotateLeft(salt, 8) + mix) ^ acc) in the high 32 bits XOR salt
            // zero-extended in the low 32, since << and & bind tighter than ^. out[i] is the XOR
            // of terms 0..i, so out[0] is term 0 and each term is out[i] ^ out[i - 1].
            sum ^= (long) (Integer.rotateLeft(salt, 8) + mix ^ acc) << 32 ^ salt & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Produces a pair-driven scalar hash.
     * 
     * @param x first value
     * @param y second value
     * @return scalar
     */
    public int mixPair(int x, int y) {
        // x and y enter symmetrically here, but x also appears alone in the first loop, so
        // swapping the arguments can change the result.
        int mixed = y ^ x ^ seed;
        int m = Integer.reverseBytes(mixed) ^ 0x31F38039;
        int n = Integer.rotateLeft(mixed, seed & 31) + (838041657 - m);
        for (int i = 1; i >= 0; i--) {
            // Two rounds, i = 1 then 0; the test compares the wrapped product n * mixed with
            // mixed.
            if (n * mixed <= mixed) {
                mixed ^= 0x31F38039 ^ x;
            } else {
                mixed -= (mixed + i) * 435;
            }
        }
        int b = 838041657 - (Integer.reverse(mixed) ^ n) - (mixed + n) * 979;
        for (int i = 0; i < 3; i++) {
            // Three unsigned shifts by the seed's low five bits s add up to 3s, so s of 11 or more
            // leaves n at 0 and s of 0 leaves n unchanged.
            n = n >>> (seed & 31);
        }
        // Parsed as (rotateLeft(b, 22) - n) ^ mixed.
        return Integer.rotateLeft(b, 22) - n ^ mixed;
    }

    /**
     * Groups mixed integers (at most 32) into 9 buckets ordered by bucket number.
     * 
     * @param source values
     * @return grouped map
     */
    public Map<Integer, List<Integer>> groupByModuloSorted(int[] source) {
        // Assigns each of up to 32 values, read in array order, to a bin 0 to 8 and stores token ^
        // phase; the TreeMap returns bins in ascending order and holds only bins that were used.
        int acc = seed;
        int trail = 838041621;
        int phase = Integer.reverseBytes(acc) ^ 0x31F38015;
        int n = source == null ? 0 : Math.min(source.length, 32);
        TreeMap<Integer, List<Integer>> bins = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int token = source[i];
            // The token itself never enters the state, only the stored value, so the bin sequence
            // depends only on the seed and the position.
            int next = phase + (acc + acc);
            Integer.highestOneBit(acc);
            Integer.bitCount(acc);
            for (int j = 0; j < 3; j++) {
                trail ^= next * next - (trail - seed);
            }
            // next - next is 0, so phase becomes next.
            phase = next - (next - next);
            acc ^= seed + trail - Integer.rotateRight(acc, phase & 31);
            // Clearing the sign bit keeps the % 9 result in 0 to 8.
            int bin = ((Integer.rotateLeft(trail, 7) ^ acc ^ phase) & 0x7FFFFFFF) % 9;
            bins.computeIfAbsent(bin, k -> new ArrayList<>()).add(token ^ phase);
        }
        return bins;
    }

    /**
     * Scales doubles (at most 32) by deterministic factors.
     * 
     * @param source values
     * @return scalars
     */
    public double[] mixDoubles(double[] source) {
        // Like scaleDoubles but with three registers: the low 32 bits of each input's IEEE 754
        // encoding steer the state, and the output is the input times a factor of 1 to 128 divided
        // by |rot| + 1.
        int keyw = seed;
        int sat = 838041236;
        int rot = Integer.reverseBytes(keyw) ^ 0x31F37E94;
        int n = source == null ? 0 : Math.min(source.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(source[i]);
            // The input's bits act here only as a shift distance for sat.
            rot ^= sat << (bits & 31);
            sat -= keyw << (seed & 31) ^ keyw >> (seed & 31);
            keyw += (bits | keyw) ^ keyw & 0xe9;
            for (int k = 0; k < 3; k++) {
                sat = sat - (keyw + rot) * 993 + ((keyw | keyw) ^ keyw & 0x115);
            }
            // As in scaleDoubles the factor is positive, so signs are kept, NaN stays NaN and zero
            // stays zero; the divisor is at least 1.
            out[i] = source[i] * (((Integer.rotateLeft(sat, 8) ^ keyw ^ rot) & 0x7f) + 1.0) / (Math.abs((double) rot) + 1.0);
        }
        return out;
    }

    /**
     * Splits the reversed text (at most 64 characters) into fragments at mixer-chosen boundaries.
     * 
     * @param text input text
     * @return fragments
     */
    public String[] splitBoundaries(String text) {
        // Another backward splitter: characters are appended before testing bit 2 of the state, so
        // fragments are non-empty and join to the reversed capped text.
        int keyw = seed;
        int g = 838041480;
        // sat is set once from the reversed seed and not changed inside the loop.
        int sat = Integer.reverse(keyw) ^ 0x31F37F88;
        String source = text == null ? "" : text;
        int n = Math.min(source.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = source.charAt(n-1-i);
            // (keyw + g) & 3: 0 leaves keyw as is, 1 subtracts g * keyw, and 2 or 3 XOR in seed +
            // keyw.
            switch ((keyw + g) & 3) {
                case 0: break;
                case 1: keyw -= g * keyw; break;
                default: keyw ^= seed + keyw; break;
            }
            int next = keyw - (keyw ^ c);
            // sat ^ sat is 0, so g becomes next - seed.
            g = next - seed - (sat ^ sat);
            keyw = (g ^ sat) - (next + c);
            sb.append(c);
            // Parsed as (((rotateLeft(g, 19) - sat) ^ keyw) & 4) == 0.
            if (((Integer.rotateLeft(g, 19) - sat ^ keyw) & 4) == 0) {
                out.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds a 7-bin histogram from the text (at most 64 characters).
     * 
     * @param text source
     * @return bins
     */
    public int[] buildTextHistogram(String text) {
        // Seven bins filled from the text read front to back; each character adds 1 to 4 to one
        // bin, so the total is between n and 4n.
        int logic = seed;
        int grow = 838042186;
        int phase = Integer.reverseBytes(logic) ^ 0x31F3824A;
        String source = text == null ? "" : text;
        int n = Math.min(source.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < n; i++) {
            char c = source.charAt(i);
            // Two rounds; phase + logic <= phase holds exactly when logic is 0 or negative and the
            // sum does not wrap, or when a positive logic wraps it.
            for (int j = 0; j < 2; j++) {
                if (phase + logic <= phase) {
                    grow -= (seed + logic) * 223 + logic * phase;
                } else {
                    logic += Integer.rotateRight(phase, phase & 31) + (grow - phase);
                }
            }
            // The character contributes only its lowest set bit, so for example 'a' (97) and 'c'
            // (99) both contribute 1 and give the same histogram at the same position.
            logic += Integer.lowestOneBit(c) ^ logic ^ logic << (phase & 31);
            int next = phase ^ seed + logic;
            // Runs once with k = 0; the then branch needs the wrapped product (logic + next) * 321
            // to equal exactly 10.
            for (int k = 0; k < 1; k++) {
                if ((logic + next) * 321 == 10) {
                    grow -= grow - logic ^ (Integer.bitCount(grow) ^ next);
                } else {
                    logic ^= next - k;
                }
            }
            phase = next - (next >> (next & 31));
            int slot = (Integer.rotateLeft(grow, 26) - phase ^ logic);
            // Clearing the sign bit before % 7 keeps the slot in 0 to 6.
            slot = (slot & Integer.MAX_VALUE) % bins.length;
            bins[slot] += (phase & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns prefixed keys with hashed suffixes derived from map entries.
     * 
     * @param input source map
     * @param prefix prefix
     * @return transformed map
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        // Same contract as prefixKeys: insertion order is kept, a null map gives an empty map, a
        // null prefix becomes "", null keys and values become "null", and a collision of rebuilt
        // keys keeps only the later value.
        int lock = seed;
        int phase = Integer.reverseBytes(lock);
        int orbit = 838041763;
        int engine = phase ^ 0x31F380A3;
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        String base = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = k.hashCode();
            // Three rounds; engine is reassigned from lock and the key hash t, and orbit loses a
            // rotation of itself by lock's low five bits in each round.
            for (int i = 0; i < 3; i++) {
                engine = (lock + t) * 643;
                orbit -= Integer.rotateRight(orbit, lock & 31);
            }
            int space = lock ^ ((engine | orbit) ^ engine & 0x22f);
            engine += Integer.rotateLeft(engine, t & 31) - (space >> (engine & 31));
            // lock carries into the next entry, so suffixes depend on the entries before.
            lock = space - ((space + orbit) * 461 - (engine ^ orbit));
            // Hex suffix from ((rotateLeft(orbit, 5) - engine) ^ lock), 1 to 8 lowercase digits.
            String rebuilt = base + k + Integer.toHexString(Integer.rotateLeft(orbit, 5) - engine ^ lock);
            result.put(rebuilt, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Mixes two ints and combines the result with the gcd of two derived values.
     * 
     * @param p first
     * @param q second
     * @return composed value
     */
    public long lcmHash(int p, int q) {
        // Derives shifted, bound and tail from p, q and the seed, then runs the same Euclid loop
        // as gcdMix on |p| and |q| each offset by 1 to 256, returning their gcd XORed with a mix
        // of those values.
        int v = Integer.reverseBytes(p ^ q ^ seed) ^ 0x31F37F4B;
        int u = v ^ Integer.rotateLeft(v, v & 31);
        int w = Integer.highestOneBit(p) ^ 0x31F37F4B ^ u * 838041419;
        for (int i = 0; i < 2; i++) {
            // Two rounds; each subtracts a constant, rotates left by 11 and subtracts
            // bitCount(seed) ^ a constant.
            w = Integer.rotateLeft(w - 838040898, 11) - (Integer.bitCount(seed) ^ 0x31F37F4B);
        }
        int shifted = w - ((Integer.reverseBytes(838041419) ^ w) + (838041419 + p));
        int bound = 838041419 - ((Integer.lowestOneBit(u) ^ 0x31F37F4B) - (shifted >>> (p & 31)));
        for (int i = 0; i < 3; i++) {
            // Signed test on the wrapped sum: it holds exactly when u is positive and the sum does
            // not wrap, or u is negative and it does.
            if (u + bound > bound) {
                // Parsed as u -= highestOneBit(shifted) ^ u ^ (u ^ bound); the two u terms cancel,
                // leaving highestOneBit(shifted) ^ bound.
                u -= Integer.highestOneBit(shifted) ^ u ^ (u ^ bound);
            } else {
                u ^= bound + i ^ u * shifted;
            }
        }
        int tail = u - (Integer.reverseBytes(shifted) ^ u);
        // As in gcdMix, long arithmetic and the added 1 keep both operands positive even for
        // Integer.MIN_VALUE.
        long p1 = Math.abs((long)p) + (shifted & 255) + 1L;
        long p2 = Math.abs((long)q) + (bound & 255) + 1L;
        while (true) {
            long prev = p1;
            p1 = p2;
            if (p1 == 0L) {
                // Parsed as prev ^ (shifted ^ (rotateLeft(bound, 3) + tail)), with the int part
                // sign-extended to long.
                return prev ^ (shifted ^ Integer.rotateLeft(bound, 3) + tail);
            }
            p2 = prev % p1;
        }
    }

}
