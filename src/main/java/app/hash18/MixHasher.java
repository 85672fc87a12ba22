/*
 * Computes deterministic, seed-driven hashes and scrambles over strings, ints, longs, doubles,
 * bytes, int matrices and string maps. Every method starts from the shared seed field and fixed
 * constants, builds a few local registers, walks a bounded prefix of its input (64 characters, 32
 * elements or 16 by 16 cells), and folds each item into those registers before deriving its
 * output. The methods never call one another, and only mixIntF goes outside the class, to
 * IntMixer2, so they can be called in any order. Results depend only on the arguments and the
 * current seed. Null inputs are treated as empty.
 */
package app.hash18;

import app.hash33.IntMixer2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher {
    /**
     * Every method reads this as its starting state; it is public and not final, so assigning it
     * between calls changes the output of every method from then on.
     */
    public int seed = 861098;
    public final long salt;

    public MixHasher() {
        salt = 468178468L;
    }

    /**
     * Scrambles up to 64 characters of a string into printable characters.
     */
    public String scrambleText(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 468179099;
        int key = reversed ^ 0x1be7d89b;

        // Null becomes the empty string and yields an empty result; only the first 64 characters
        // are read, so the output length is min(length, 64).
        String text = (input == null) ? "" : input;
        int max = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);
            // The shift amounts come from the low five bits of key and seed, so they are always
            // 0..31 and never wrap the shift count.
            int distributed = mix + ((mix << (key & 0x1f)) - (state >>> (seed & 0x1f)));
            int squashed = (Integer.lowestOneBit(state) ^ distributed) - (state ^ state);
            // & binds tighter than ^, so this compares (c | distributed) ^ (distributed & 0x22)
            // with state; the character influences the registers only through which branch this
            // test picks.
            if (((c | distributed) ^ distributed & 0x22) != state) {
                mix = squashed << (state & 0x1f);
                state += Integer.lowestOneBit(squashed) ^ state ^ (squashed ^ mix);
            } else {
                mix = distributed + (seed + distributed + (squashed + state) * 355);
            }
            // state, mix and key carry over to the next character, so each output character
            // depends on every character before it, not just the current one.
            state ^= Integer.reverseBytes(squashed) ^ squashed;
            key = squashed ^ state * state;
            // Masking to six bits and adding 32 keeps every output character in 32..95: a masked
            // value of 0 gives a space and 63 gives an underscore.
            sb.append((char) (((Integer.rotateLeft(mix, 5) + key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies map entries under keys built from the prefix, the original key and a hash suffix.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> map, String baseSalt) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1be7d96a;
        // LinkedHashMap keeps the input map's iteration order; a null map returns this empty map
        // rather than null.
        Map<String, String> out = new LinkedHashMap<>();

        if (map == null) {
            return out;
        }

        // A null prefix is treated as empty, so the built key then starts with the original key.
        String safeSalt = (baseSalt == null) ? "" : baseSalt;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // emitted like any other key; values are converted the same way.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();

            int step = a - (b + 468179306) * 831;
            Integer.rotateLeft(step, seed & 0x1f);
            b = ((step | step) ^ step & 0xc0) + 1406123676;
            // a and b persist across entries, so the suffix for one key depends on every key
            // before it, and reordering the input map changes the suffixes.
            a = step + (((keyHash | b) ^ b & 0x348) + (step + b));

            // The suffix is unpadded lowercase hex of a 32-bit value, one to eight characters
            // long; a negative value prints in two's-complement form, so -1 gives ffffffff.
            String mixedKey = Integer.toHexString(Integer.rotateLeft(468179306, 25) + b ^ a);

            // If two built keys coincide, the later value replaces the earlier one but keeps the
            // first position, so the result can have fewer entries than the input.
            out.put(safeSalt + key + mixedKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds long array into a single deterministic long value.
     */
    public long foldLongs(long[] data) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1be7d84e;

        // Only the first 32 elements are read; for null or empty input the loop is skipped and the
        // result depends on seed alone.
        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            int[] vals = new int[4];
            vals[0] = 936358044;
            long lv = data[i];
            vals[1] = (seed | b) ^ b & 0x86;
            // >>> binds tighter than ^, so this folds the long's high half into its low half and
            // keeps five bits as a shift of 0..31: 0x0000000100000002 folds to 3, giving shift 3.
            int shift = (int) (lv ^ lv >>> 32) & 0x1f;
            vals[2] = b >> shift;
            vals[3] = a << (a & 0x1f);
            // Four passes each add (a | b) ^ (a & 0x1e0) ^ (vals[j] + b) to a, because & and +
            // bind tighter than ^.
            for (int j = 0; j < 4; j++) {
                a += (a | b) ^ a & 0x1e0 ^ vals[j] + b;
            }

            int x;
            // The else branch runs only for the single value of a that makes b + a equal this
            // constant; every other a takes the first branch.
            if (b + a != 468179022) {
                x = a + ((b + 468179022) * 487 ^ Integer.rotateLeft(468179022, a & 0x1f));
            } else {
                x = a ^ 0x124c5614;
            }
            int offset = 468179022 + b;
            int y = x + (((b | x) ^ b & 0xa4) - offset * 289);
            int z = y ^ (Integer.bitCount(y) ^ 0x1be7d84e);
            // The shift derived from the current element is applied again here, after a has been
            // replaced by the folded z.
            a = z + (z << shift ^ offset * 765);
        }

        // Because << and & bind tighter than ^, the high 32 bits come from the mixed word and the
        // low 32 bits are the constant taken as unsigned.
        return (long) (Integer.rotateLeft(468179022, 20) + b ^ a) << 32 ^ 468179022 & 0xffffffffL;
    }

    /**
     * Scrambles up to 64 characters of a string into printable characters.
     */
    public String mixTextReverse(String input) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int i = 468179113;
        int key = reversed ^ 0x1be7d8a9;
        // Null becomes empty; at most 64 characters are read, front to back, and one output
        // character is emitted per character read.
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            int[] vals = new int[2];
            char c = text.charAt(idx);
            int step = key - ((Integer.lowestOneBit(key) ^ key) + seed * h);
            vals[0] = (i | step) ^ i & 0x260;
            // The character enters here through vals[1] and again below through delta.
            vals[1] = (i + c) * 193;

            for (int r = 0; r < 2; r++) {
                // Two passes, one for each vals entry, subtract a term from h built from step, h
                // and that entry.
                h -= ((step | h) ^ step & 0xa1) - (h - vals[r]);
            }

            // step ^ step is zero, so delta is just -c, between -65535 and 0.
            int delta = (step ^ step) - c;
            int next = i - (delta + h);
            // With a positive seed and delta between -65535 and 0 the sum cannot wrap and always
            // exceeds delta, so the first branch runs only when seed is zero or negative.
            if (delta + seed <= delta) {
                h += c * delta + (delta ^ seed);
                i = next + ((delta ^ seed) + (Integer.lowestOneBit(delta) ^ next));
            } else {
                i = next - c;
            }
            key = delta ^ (seed + h) * 991 + (i + h) * 363;
            // Uses the same six-bit mapping into 32..95 as scrambleText, but takes its bits from a
            // different rotation of i, key and h.
            out.append((char) (((Integer.rotateLeft(i, 9) - key ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Euclid GCD with pre-mixed operands.
     */
    public long euclidMixC(int left, int right) {
        int combined = left ^ right ^ seed;
        int reversed = Integer.reverse(combined);
        int mix = 468179460;
        int key = reversed ^ 0x1be7da04;
        int spread = combined + ((Integer.bitCount(left) ^ combined) + (0x1be7da04 ^ combined));
        int fold = key - (seed + key);
        for (int r = 0; r < 3; r++) {
            fold ^= (spread | spread) ^ spread & 0xf9;
            mix -= fold - r + fold * fold;
        }
        int offset = spread ^ (fold + mix) * 945;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding (offset & 0xff) + 1, which is 1..256, makes both operands at least 1.
        long x = Math.abs((long) left) + (offset & 0xff) + 1L;
        long y = Math.abs((long) right) + (mix & 0xff) + 1L;
        // Euclid's algorithm; the GCD is mixed into the result
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mask is widened to long with sign extension before the xor, so a
                // negative mask flips all 32 high bits of the GCD, and a non-negative one leaves
                // them zero.
                return prev ^ (offset ^ Integer.rotateLeft(mix, 3) - fold);
            }
            // Each step replaces (x, y) by (y, x mod y), and y strictly shrinks, so the loop ends:
            // x = 10, y = 4 goes to (4, 2), then (2, 0), and 2 is returned mixed with the mask.
            y = prev % x;
        }
    }

    /**
     * Hashes up to 64 characters of a string, last character first.
     */
    public int hashStringReverse(String input, int tweak) {
        // tweak is xor-ed with seed, so it acts as a per-call second seed; a tweak of 0 starts
        // from seed itself.
        int state = tweak ^ seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 468178610;
        int key = reversed ^ 0x1be7d6b2;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            // Reads the first min(length, 64) characters from last to first, so for a longer
            // string it starts at index 63, not at the string's end.
            char c = text.charAt(limit - 1 - idx);
            int base = mix ^ (state ^ state);
            int spread = state + Integer.rotateLeft(state, c & 0x1f);
            int delta;
            // When key is negative, c ^ key keeps the sign bit and is negative, so this branch is
            // not limited to small character codes.
            if ((c ^ key) < 24) {
                key = Integer.bitCount(key) ^ base;
                delta = key - spread;
            } else {
                delta = Integer.rotateRight(key, seed & 0x1f) + (seed + key);
            }
            mix = base - delta;
            // The rotation amount is seed's low five bits, fixed for the whole call, while spread
            // and mix change per character.
            int folded = spread - (Integer.rotateLeft(spread, seed & 0x1f) + (spread ^ mix));
            state = folded - (Integer.reverseBytes(folded) ^ key ^ mix >>> (folded & 0x1f));
            int rounds = 4;
            // The body runs four times, with rounds 4, 3, 2 and 1, and each pass overwrites key,
            // so the key left after the loop comes from the pass with rounds 1.
            do {
                state = state & 0x215 ^ (key | state) ^ mix << (state & 0x1f);
                key = (mix ^ rounds) - (mix + rounds);
            } while (--rounds > 0);
        }
        // The rotated mix is xor-ed with state and key, so all three registers reach the result.
        return Integer.rotateLeft(mix, 17) ^ state ^ key;
    }

    /**
     * Mixes an int with the seed.
     */
    public int mixIntB(int value) {
        int[] vals = new int[4];
        int state = seed ^ value;
        // value enters through state and then through the byte-reversed state in key, so every
        // byte of the input affects the key.
        int key = 0x1be7d633 ^ Integer.reverseBytes(state);
        int spread = key ^ (key << (key & 0x1f)) - (state ^ state);
        int cross = spread * state - ((state | value) ^ state & 0x13f ^ (state ^ seed));
        int acc = spread + (state - seed);
        vals[0] = (state | state) ^ state & 0x33a;
        vals[1] = Integer.bitCount(state) ^ acc;
        vals[2] = cross - value;
        // The rotation amount is value's low five bits, so inputs that differ only in those bits
        // rotate acc by different amounts.
        vals[3] = Integer.rotateRight(acc, value & 0x1f);
        for (int r = 0; r < 4; r++) {
            state = (vals[r] + acc) * 909;
        }
        int rounds = 3;
        do {
            // Three passes rotate acc right by seed & 0x1f each time, a total rotation of three
            // times that amount, mod 32.
            acc = Integer.rotateRight(acc, seed & 0x1f);
            // cross >>> (cross & 0x1f) shifts cross by its own low five bits, so a cross whose low
            // bits are zero is added unshifted.
            state += cross >>> (cross & 0x1f);
        } while (--rounds > 0);
        // - binds tighter than ^, so the result is (rotated cross - acc) ^ state.
        return Integer.rotateLeft(cross, 3) - acc ^ state;
    }

    /**
     * Splits a string into chunks whenever the rolling hash matches a 3-bit mask.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 468179257;
        int key = reversed ^ 0x1be7d939;

        String text = (input == null) ? "" : input;
        // Only the first 64 characters are split; anything after them is dropped from the result.
        int max = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);
            // state, mix and key carry across characters, so where a cut falls depends on
            // everything processed before it.
            state = (state ^ key) + seed * mix;
            int step = mix + (state - key ^ (Integer.reverseBytes(state) ^ key));
            mix = step + Integer.rotateRight(step, state & 0x1f);
            int rounds = 4;
            do {
                // Four passes per character each pull state down by a term that includes mix
                // shifted left by key's low five bits.
                state -= ((mix | state) ^ mix & 0x171) + (mix << (key & 0x1f));
                key ^= (state << (state & 0x1f)) - (mix << (seed & 0x1f));
            } while (--rounds > 0);
            // The character is appended before the cut test, so no chunk is ever empty, and the
            // chunks joined in order reproduce the first min(length, 64) characters.
            sb.append(c);

            // A cut happens when the low three bits of (rotated mix - key) ^ state are all zero.
            if (((Integer.rotateLeft(mix, 9) - key ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the tail left after the last cut; for null or empty input nothing is added and
        // an empty array is returned.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the last index whose rolling hash equals the target, or -1.
     */
    public int findMatchIndex(int[] values, int target) {
        // target seeds the state, so the rolling values compared below differ for each target, not
        // only the value they are compared with.
        int state = seed ^ target;
        int reversed = Integer.reverseBytes(state);
        int mix = 468178706;
        int key = reversed ^ 0x1be7d712;
        // Only the first 32 values are inspected; null or empty input returns -1 without looping.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int low = state ^ state - state;
            int high = key + (key - key);
            mix ^= (seed | mix) ^ mix & 0x208;
            int rounds = 1;
            // This loop runs its body once: rounds starts at 1, so remaining is 0 inside and the
            // rotation in the else branch is by 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // low * low can overflow and wrap to a negative int, so this test can also pass
                // for a large low.
                if (low * low <= mix) {
                    low ^= high + high;
                } else {
                    mix += Integer.rotateLeft(high, remaining & 0x1f) + (mix + mix);
                }
                rounds = remaining;
            }
            key = high + (mix - value);
            state = (Integer.reverseBytes(low) ^ key) + (Integer.highestOneBit(key) ^ mix);
            // found is overwritten on every match, so the last matching index is returned.
            if ((Integer.rotateLeft(mix, 22) ^ state ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Computes cumulative hash values for a one-dimensional int array.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 468178528;
        int key = reversed ^ 0x1be7d660;
        int length = values == null ? 0 : Math.min(values.length, 32);
        // The result length is min(values.length, 32), so extra elements are ignored and a null
        // array gives an empty result.
        long[] cumulative = new long[length];
        long accumulator = 0L;

        for (int i = 0; i < length; i++) {
            int value = values[i];
            // The condition is a signed comparison, so it depends on the sign bits of mix and of
            // the xor as well as on their magnitudes.
            if ((Integer.highestOneBit(key) ^ mix) >= mix) {
                mix ^= mix - mix;
                key -= (state << (state & 0x1f)) - (key - mix);
            } else {
                state += (value ^ mix) + (key - seed);
            }
            int step = mix - key * mix;
            mix = step + ((step + state) * 141 + (key + step));
            int folded = state - (state - seed + (Integer.lowestOneBit(mix) ^ state));
            int shift = folded & 0x1f;
            key -= key >>> shift ^ (key + key) * 553;
            state = Integer.rotateRight(folded, shift) - (folded - key);
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // state * state > state is false when state is 0 or 1, and can go either way when
                // the square wraps around the int range.
                if (state * state > state) {
                    key = key & 0x293 ^ (seed | key);
                } else {
                    mix -= key - state ^ (Integer.lowestOneBit(key) ^ key);
                }
                rounds = remaining;
            }

            // The element's 64-bit word holds (rotated mix ^ state ^ key) in its high half and
            // mix, unsigned, in its low half; the sums wrap on overflow, so cumulative[i] -
            // cumulative[i - 1] gives back word i for i > 0.
            accumulator += (long) (Integer.rotateLeft(mix, 13) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
            cumulative[i] = accumulator;
        }
        return cumulative;
    }

    /**
     * Copies map entries under keys built from the prefix, the original key and a hash suffix.
     */
    public Map<String, String> rehashMapKeysB(Map<String, String> map, String baseSalt) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 468178909;
        int key = reversed ^ 0x1be7d7dd;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String safeSalt = (baseSalt == null) ? "" : baseSalt;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String entryKey = String.valueOf(e.getKey());
            int keyHash = entryKey.hashCode();
            // + binds tighter than ^, so step is key ^ (state + key).
            int step = key ^ state + key;
            mix -= state - step;
            // Masking with 3 makes sel one of 0..3; it depends on seed's top bit and the running
            // step, not on the entry's key.
            int sel = (Integer.highestOneBit(seed) ^ step) & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    state -= mix - state ^ step * state;
                } else if (sel != 2) {
                    if (sel != 3) {
                        mix -= step * step;
                    } else {
                        step = step * state + (step - mix);
                    }
                } else {
                    delta = mix - keyHash ^ (step ^ keyHash);
                    step -= delta;
                }
            } else {
                delta = step * state - (mix + keyHash) * 193;
                step -= delta;
            }
            // & binds before ^, so the last term is state ^ (state & 0x6e), which is state with
            // the bits of 0x6e cleared.
            int spread = step + ((mix + keyHash) * 261 + ((state | state) ^ state & 0x6e));
            int folded;
            // spread * spread can wrap to a negative int, so this branch can be taken for some
            // large spreads as well as small ones.
            if (spread * spread < keyHash) {
                folded = spread ^ (mix << (keyHash & 0x1f)) - (mix ^ spread);
                mix += (folded << (seed & 0x1f)) - ((seed | folded) ^ folded & 0x117);
            } else {
                folded = spread - (Integer.rotateLeft(state, spread & 0x1f) + Integer.rotateRight(spread, state & 0x1f));
            }
            state = (folded >> (state & 0x1f)) + ((mix | state) ^ mix & 0x10b);
            key = folded ^ (folded + folded) * 445 + (mix - keyHash);
            // The suffix is unpadded hex of the mixed word; state, mix and key carry across
            // entries, so the same key text in a different position gets a different suffix.
            out.put(safeSalt + entryKey + Integer.toHexString(Integer.rotateLeft(mix, 11) ^ state ^ key),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Copies map entries under keys built from the prefix, the original key and a hash suffix.
     */
    public Map<String, String> rehashMapKeysC(Map<String, String> map, String baseSalt) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 468179309;
        int key = bits ^ 0x1be7d96d;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String safeSalt = (baseSalt == null) ? "" : baseSalt;
        // The iterator only reads entries, so the input map is left unchanged.
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] vals = new int[2];
            Map.Entry<String, String> e = iterator.next();
            String entryKey = String.valueOf(e.getKey());
            int keyHash = entryKey.hashCode();
            int shift = keyHash & 0x1f;
            // >> is arithmetic, so for a negative mix the shift by the key hash's low five bits
            // fills with ones.
            int step = key - (mix >> shift);
            vals[0] = step << (step & 0x1f);
            vals[1] = state * step;
            int r = 0;
            int rounds;
            // The body runs for r = 0 and r = 1, and rounds is left at 2, which the second loop
            // below then counts down as its pass count.
            while (true) {
                rounds = 2;
                if (r >= 2) {
                    break;
                }
                mix -= mix + mix + (vals[r] ^ mix);
                r++;
            }
            key = step ^ (step ^ step);
            state = Integer.highestOneBit(keyHash) ^ mix;
            mix ^= state - seed ^ (mix ^ state);
            // Two passes each xor mix with itself shifted right by the key hash's low five bits;
            // with a shift of 0, the first pass sets state to mix and clears mix.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = mix >> shift;
                mix ^= state;
                rounds = remaining;
            }
            // The suffix is ((rotated mix + key) ^ state) in unpadded hex, because + binds tighter
            // than ^.
            out.put(safeSalt + entryKey + Integer.toHexString(Integer.rotateLeft(mix, 22) + key ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Computes xor-accumulated hash values for a one-dimensional int array.
     */
    public long[] cumulativeHashesB(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 468179050;
        int key = reversed ^ 0x1be7d86a;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] cumulative = new long[length];
        long accumulator = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            // Four passes; r reaches the registers only through state ^= key ^ r, so on that
            // branch it makes the passes differ.
            for (int r = 0; r < 4; r++) {
                if (mix + state > state) {
                    key += key >>> (state & 0x1f) ^ (state ^ mix);
                } else {
                    state ^= key ^ r;
                }
            }
            key += ((key | value) ^ key & 0x167) + (state + state);
            int step = state - state * state;
            state = step - (Integer.rotateLeft(key, step & 0x1f) ^ (step + value) * 553);
            // + binds tighter than &, so sel is (mix + key) & 3, one of 0..3.
            int sel = mix + key & 3;
            if (sel != 0) {
                if (sel != 1) {
                    key -= ((key | state) ^ key & 0x348) - (seed + state) * 857;
                } else {
                    mix += seed + mix + Integer.rotateRight(state, value & 0x1f);
                }
            } else {
                state ^= (key + state) * 593 - Integer.rotateRight(state, seed & 0x1f);
            }
            // Words are xor-ed rather than added, so cumulative[i] ^ cumulative[i - 1] gives back
            // element i's word, and a word that repeats cancels out of the running value.
            accumulator ^= (long) (Integer.rotateLeft(mix, 29) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
            cumulative[i] = accumulator;
        }
        return cumulative;
    }

    /**
     * Generates up to 64 longs derived from the seed and the count.
     */
    public List<Long> generateLongList(int count) {
        // count is xor-ed into the starting state, so counts that clamp to the same length, such
        // as 64 and 100, still give different sequences.
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int mix = 468178976;
        int key = bits ^ 0x1be7d820;

        List<Long> out = new ArrayList<>();
        // Clamps count to 0..64: a negative count gives an empty list, 10 gives ten values and
        // 1000 gives 64.
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // rev counts down from limit - 1 to 0, so the same position i sees a different rev
            // under a different limit.
            int rev = limit - 1 - i;
            key = key ^ state - rev - (state + key) * 419 ^ (mix * rev ^ Integer.rotateRight(mix, state & 0x1f));
            int spread = mix + (Integer.bitCount(mix) ^ key);
            mix = spread ^ spread + key - (state + state) * 307;
            // The product can wrap, so this comparison is not monotone in state or rev.
            if ((state + rev) * 583 < mix) {
                mix ^= key * state;
                key = key + mix - (key + seed) * 641;
            } else {
                state -= (Integer.reverseBytes(rev) ^ mix) - rev * state;
            }
            state += state * key ^ Integer.rotateRight(key, mix & 0x1f);
            // Each value is boxed; its high 32 bits are (rotated mix + key) ^ state and its low 32
            // bits are mix, unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 31) + key ^ state) << 32 ^ mix & 0xffffffffL));
        }

        return out;
    }

    /**
     * Mixes an int with the seed.
     */
    public int mixIntD(int value) {
        int state = seed ^ value;
        int bits = Integer.bitCount(state);
        int mix = 468179097;
        int key = bits ^ 0x1be7d899;
        // This loop runs its body exactly once, since rounds starts at 1.
        int rounds = 1;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // 257 is odd, so multiplying by it is a one-to-one map on int, and exactly one value
            // of key + state makes this product 27.
            if ((key + state) * 257 == 27) {
                mix += Integer.rotateLeft(state, state & 0x1f) + key * state;
            } else {
                key += Integer.bitCount(key) ^ key;
            }
            rounds = remaining;
        }
        // state - (state + seed) cancels state, so step is -seed with wrap-around.
        int step = state - (state + seed + (state - state));
        // ^ binds looser than - and *, so spread is (key - value) ^ (seed * step) ^ step.
        int spread = key - value ^ seed * step ^ step;
        int folded = spread - (Integer.bitCount(key) ^ spread);
        int offset = key + ((Integer.highestOneBit(seed) ^ mix) - Integer.rotateLeft(key, mix & 0x1f));
        // - binds tighter than ^, so the result is folded ^ (rotated mix - offset).
        return folded ^ Integer.rotateLeft(mix, 28) - offset;
    }

    /**
     * Computes subtractively accumulated hash values for a one-dimensional int array.
     */
    public long[] cumulativeHashesC(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 468179385;
        int key = reversed ^ 0x1be7d9b9;
        // At most 32 elements are read; null or empty input gives an empty array.
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] cumulative = new long[length];
        long accumulator = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int rounds = 4;
            do {
                // key - key is zero, so this tests key > 0; key does not change inside the loop,
                // so all four passes take the same branch.
                if (key - key < key) {
                    mix -= (key ^ key) - (mix - state);
                } else {
                    state ^= (key + state) * 225 + ((key | mix) ^ key & 0xbc);
                }
            } while (--rounds > 0);
            int step = key ^ state - value + (mix >>> (mix & 0x1f));
            mix = step - mix ^ state >> (state & 0x1f);
            // The element's low five bits choose how far step is shifted right before it is mixed
            // with the rotated state.
            key = step >>> (value & 0x1f) ^ Integer.rotateLeft(state, step & 0x1f);
            state -= ((mix | value) ^ mix & 0x1e5) - value * mix;
            int sel = (key ^ key) & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    state -= mix * key + state * mix;
                } else if (sel == 2) {
                    mix = (seed + key) * 819;
                } else if (sel == 3) {
                    mix += seed;
                } else {
                    delta = (key >>> (state & 0x1f)) - (Integer.reverseBytes(seed) ^ state);
                    key += delta;
                }
            } else {
                delta = state - seed;
                key += delta;
            }
            // The word is subtracted, so cumulative[i - 1] - cumulative[i] gives back element i's
            // word, with wrap-around.
            accumulator -= (long) (Integer.rotateLeft(mix, 2) + key ^ state) << 32 ^ mix & 0xffffffffL;
            cumulative[i] = accumulator;
        }
        return cumulative;
    }

    /**
     * Mixes an int with the seed.
     */
    public int mixIntE(int value) {
        int state = seed ^ value;
        int key = Integer.bitCount(state) ^ 0x1be7d9ae;
        // shift is value's low five bits; it is used both for state << shift and for the constant
        // >> shift in offset.
        int shift = value & 0x1f;
        int spread = state << shift ^ (key ^ value);
        int acc = spread + (((value | spread) ^ spread & 0x82) - (Integer.bitCount(spread) ^ 0x1be7d9ae));
        int rounds = 3;
        // The body runs three times, with remaining 2, 1 and 0.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int folded = Integer.reverse(468179374) ^ acc ^ acc;
            // highestOneBit(folded) ^ folded clears the top set bit: 0b1011 becomes 0b0011, and a
            // negative folded loses its sign bit.
            acc = Integer.highestOneBit(folded) ^ folded;
            rounds = remaining;
        }
        int offset = key - (468179374 >> shift);
        // * binds tighter than ^, so the result xors seed, a constant, acc * offset, a rotated
        // constant and offset.
        return seed ^ 0x1be7d9ae ^ acc * offset ^ Integer.rotateLeft(468179374, 26) ^ offset;
    }

    /**
     * Hashes up to 64 characters of a string.
     */
    public int hashString(String input, int tweak) {
        // tweak is xor-ed with seed, so it acts as a per-call second seed; a tweak of 0 starts
        // from seed itself.
        int state = tweak ^ seed;
        int reversed = Integer.reverse(state);
        int mix = 468178802;
        int key = reversed ^ 0x1be7d772;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            int rounds = 2;
            // Two passes, with rounds 2 and then 1, stir state and mix before the character is
            // mixed in.
            do {
                state ^= mix - key - (state - state);
                mix ^= key + rounds;
            } while (--rounds > 0);
            // c & 0x1f shifts mix by the character's low five bits: 'a' (97) shifts by 1.
            int step = state - (mix << (c & 0x1f));
            key += step - c;
            state = step + (((key | mix) ^ key & 0x208) + (mix - c));
        }
        // + binds tighter than ^, so the result is (rotated mix + key) ^ state.
        return Integer.rotateLeft(mix, 15) + key ^ state;
    }

    /**
     * Hashes up to 32 ints and returns the hashes sorted, descending if desc is set.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 468178932;
        int key = bits ^ 0x1be7d7f4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // Works on a new array of at most 32 hash values; arr itself is never modified, and null
        // gives an empty array.
        int[] copy = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int spread = key + (Integer.highestOneBit(seed) ^ state);
            int sel = (spread + spread) * 823 & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    spread = state << (spread & 0x1f) ^ mix - state;
                } else {
                    delta = Integer.bitCount(state) ^ mix;
                    mix ^= delta;
                }
            } else {
                mix = state | state;
                delta = state & 0x1a4;
                mix ^= delta;
            }
            Integer.reverse(mix);
            for (int r = 0; r < 2; r++) {
                state += state ^ mix;
            }
            int folded = spread ^ Integer.reverse(spread);
            mix += Integer.rotateRight(mix, v & 0x1f) + Integer.rotateRight(mix, folded & 0x1f);
            key = folded ^ Integer.rotateRight(state, mix & 0x1f);
            // The stored value is a hash of the element and all earlier ones, not the element
            // itself, so the sorted output does not map back to input positions.
            copy[i] = Integer.rotateLeft(mix, 25) ^ state ^ key;
        }

        // selection sort
        for (int i = 0; i < copy.length; i++) {
            int best = i;
            for (int j = i + 1; j < copy.length; j++) {
                // Strict comparisons keep the earliest of equal values as best; ascending {3, 1,
                // 2} first swaps 1 to the front, then 2 into place, giving {1, 2, 3}.
                boolean better = desc ? (copy[j] > copy[best]) : (copy[j] < copy[best]);
                if (better) {
                    best = j;
                }
            }
            // Swapping when best equals i is harmless, so no check is needed; at most 32 elements
            // mean at most 496 comparisons.
            int tmp = copy[i];
            copy[i] = copy[best];
            copy[best] = tmp;
        }
        return copy;
    }

    /**
     * Computes a rolling checksum for a long array.
     */
    public long foldLongsB(long[] v) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 468179422;
        int key = reversed ^ 0x1be7d9de;

        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = v[i];
            // Folds the high 32 bits into the low 32 with xor and truncates, so 0x0000000100000002
            // becomes 3.
            int x = (int) (lv ^ lv >>> 32);
            // key - mix can wrap, so this is not a plain ordering of key against mix.
            if (key - mix < x) {
                key -= state + (mix ^ (Integer.lowestOneBit(key) ^ mix));
            }
            int product = key * x;
            int next = key - seed + product;
            mix = product ^ Integer.rotateLeft(key, x & 0x1f);
            // + binds tighter than ^, so state becomes next ^ (x + mix).
            state = next ^ x + mix;
        }

        // High 32 bits from the rotated mix xor state and key, low 32 bits from mix, unsigned.
        return (long) (Integer.rotateLeft(mix, 24) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Computes a rolling checksum for a long array (reverse order).
     */
    public long foldLongsC(long[] v) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 468179235;
        int key = bits ^ 0x1be7d923;

        int n = v == null ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < n; i++) {
            // Walks the first n elements from index n - 1 down to 0, so with more than 32 elements
            // it starts at index 31, not at the array's end.
            long lv = v[n - 1 - i];
            int x = (int) (lv ^ lv >>> 32);
            int spread = state ^ Integer.rotateRight(key, state & 0x1f) + (state + key);
            key ^= (spread + key) * 767 + (key + mix) * 979;
            // Holds when x is 0 or spread is 1, and also when (spread - 1) * x wraps to zero, for
            // example spread = 1 + 2^31 with any even x.
            if (spread * x == x) {
                mix = mix * spread ^ (Integer.reverse(spread) ^ key);
            }
            mix += key * key;
            // & binds before ^, so state is (key | mix) ^ (key & 0xe3).
            state = (key | mix) ^ key & 0xe3;
        }

        return (long) (Integer.rotateLeft(mix, 29) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scrambles up to 32 bytes.
     */
    public byte[] scrambleBytes(byte[] data, int tweak) {
        int state = tweak ^ seed;
        int key = Integer.bitCount(state) ^ 0x1be7d824;
        // The output has min(length, 32) bytes; later input bytes are dropped and null gives an
        // empty array.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Four passes, with r from 0 to 3, adjust key; within one byte the branch taken can
            // change from pass to pass because r is part of the test.
            for (int r = 0; r < 4; r++) {
                if ((Integer.lowestOneBit(state) ^ 0x1be7d824) <= r) {
                    key += (state + 468178980) * 575;
                } else {
                    key ^= 0x1be7d824 ^ r;
                }
            }
            // The byte is sign-extended to int, but only its low five bits set the shift: byte -1
            // shifts by 31.
            int spread = state ^ state >>> (b & 0x1f);
            int step = spread ^ ((0x1be7d824 | key) ^ 0x20) - (spread << (seed & 0x1f));
            state = step + (seed + step) * 809;
            // The cast keeps only the low eight bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(468178980, 4) ^ state ^ key);
        }
        return out;
    }

    /**
     * Generates up to 64 longs derived from the seed and the count.
     */
    public List<Long> generateLongListB(int count) {
        int state = seed ^ count;
        Integer.reverseBytes(state);
        List<Long> out = new ArrayList<>();
        // Clamps count to 0..64, and count is also xor-ed into state, so counts with the same
        // limit still give different values.
        int limit = Math.min(64, Math.max(0, count));
        int mix = 468178867;
        for (int i = 0; i < limit; i++) {
            int spread = state >>> (state & 0x1f);
            int rounds = 2;
            // Two passes, each either rebuilding state from mix or rebuilding mix from spread and
            // state.
            do {
                if (state >> (mix & 0x1f) == spread) {
                    state = (mix >>> (spread & 0x1f)) - (state + state);
                } else {
                    mix = spread - state + (mix ^ Integer.reverseBytes(mix));
                }
            } while (--rounds > 0);
            int shift = spread & 0x1f;
            // On the first element i is 0, so product and the mix * i term below are both zero.
            int product = spread * i;
            state = (state ^ (state << shift) + (spread << shift)) + mix * i - (((mix | mix) ^ mix & 3) + (product + i));
            int sel = product - product & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state -= mix - i ^ (seed + product) * 555;
                        } else {
                            state = state & 0x327 ^ (state | product);
                        }
                    } else {
                        mix ^= seed ^ product;
                    }
                } else {
                    mix = product * product;
                }
            } else {
                state <<= product & 0x1f;
            }
            // - binds tighter than ^, so the high word is state ^ (rotated mix - product), and the
            // low word is mix, unsigned.
            out.add(Long.valueOf((long) (state ^ Integer.rotateLeft(mix, 12) - product) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds long array into a single deterministic long value.
     */
    public long foldLongsD(long[] data) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int i = 468179431;
        int b = reversed ^ 0x1be7d9e7;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int idx = 0; idx < n; idx++) {
            long lv = data[idx];
            // Folds the long's high half into its low half with xor, so both halves reach c.
            int c = (int) (lv ^ lv >>> 32);

            int s1 = a + Integer.rotateRight(b, i & 0x1f);
            int prev = s1 + (i - s1) ^ i;
            // i is updated as mixing state on every element, while idx drives the loop.
            i += b + c;
            a = i - prev;

            // b is rotated by i's low five bits and compared with c as signed ints.
            if (Integer.rotateRight(b, i & 0x1f) > c) {
                b -= a + a;
                i ^= Integer.rotateLeft(i, c & 0x1f) ^ seed * i;
            } else {
                a -= (seed + b) * 55;
            }

            int rounds = 2;
            // Two passes, each either subtracting from i or adding b * a to it, depending on a
            // masked comparison with b.
            do {
                if (((i | b) ^ i & 0x66) <= b) {
                    i -= i ^ a ^ (b + b) * 567;
                } else {
                    i += b * a;
                }
            } while (--rounds > 0);
        }

        // The high word is (rotated i + b) ^ a, and the low word is i, unsigned.
        return (long) (Integer.rotateLeft(i, 21) + b ^ a) << 32 ^ i & 0xffffffffL;
    }

    /**
     * Mixes two ints with the seed.
     */
    public int mixPair(int left, int right) {
        // right enters only through combined, which is symmetric, so swapping left and right
        // changes the result only through the later uses of left.
        int combined = right ^ left ^ seed;
        int key = 0x1be7d8a3 ^ Integer.bitCount(combined);
        // Both subtractions apply after the rotation by combined's low five bits, because - is
        // left-associative.
        int spread = Integer.rotateRight(key, combined & 0x1f) - (Integer.bitCount(key) ^ key) - ((key + key) * 799 ^ combined);
        int folded = key ^ (spread >> (left & 0x1f) ^ key - combined);
        int result = folded - Integer.rotateRight(folded, spread & 0x1f) ^ spread * left;
        // & binds before ^, so the rotated value is (left | spread) ^ (spread & 0xf) ^ spread.
        return Integer.rotateLeft((left | spread) ^ spread & 0xf ^ spread, 2) ^ combined ^ result;
    }

    /**
     * Computes a rolling checksum for a long array (reverse order).
     */
    public long foldLongsE(long[] data) {
        int state = seed;
        int key = Integer.reverseBytes(state) ^ 0x1be7d660;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            // Walks the first n elements from index n - 1 down to 0, so with more than 32 elements
            // it starts at index 31.
            long lv = data[n - 1 - i];
            int x = (int) (lv ^ lv >>> 32);
            if ((Integer.highestOneBit(key) ^ state) >= state) {
                // Rotating by 0 leaves state unchanged, so this branch sets key to state + (key ^
                // seed).
                key = Integer.rotateRight(state, 0) + (key ^ seed);
            } else {
                key = (state << (seed & 0x1f)) - (Integer.reverse(1) ^ 0x1be7d660);
            }
            int spread = state ^ (x * key ^ (Integer.bitCount(state) ^ state));
            // + and - bind tighter than the xors inside the parentheses; the key-dependent offset
            // is added last.
            state = spread - ((key | spread) ^ key & 0x2ab ^ 0xf4169240) + ((key ^ 0x1be7d660) + 936357056);
        }
        // Only key and state vary in the high word; the low 32 bits come from the constant taken
        // as unsigned.
        return (long) (Integer.rotateLeft(468178528, 19) - key ^ state) << 32 ^ 468178528 & 0xffffffffL;
    }

    /**
     * Mixes an int with the seed.
     */
    public int mixIntC(int value) {
        int preMix = seed ^ value;
        int t1 = Integer.bitCount(preMix) ^ 0x1be7d797;
        // Shifts and rotations use seed's and value's low five bits, so both inputs also control
        // how far preMix is moved.
        int t3 = preMix ^ Integer.rotateLeft(preMix, seed & 0x1f) + (preMix >>> (value & 0x1f)) ^ (seed + 468178839) * 209;
        // Masking with 3 makes t4 one of 0..3, chosen from value's reversed bits xor t3.
        int t4 = (Integer.reverse(value) ^ t3) & 3;

        if (t4 != 0) {
            if (t4 != 1) {
                int t2;
                if (t4 != 2) {
                    if (t4 != 3) {
                        t3 = -258091982;
                    } else {
                        t2 = 468178839 + t1 + (seed ^ t1);
                        t1 += t2;
                    }
                } else {
                    // (constant + value) * 349 wraps on overflow before it is added to t1.
                    t2 = (468178839 + value) * 349;
                    t1 += t2;
                }
            } else {
                Integer.reverse(t1);
            }
        } else {
            Integer.reverse(t1);
        }

        for (int i = 0; i < 3; i++) {
            if (Integer.rotateLeft(t1, t1 & 0x1f) <= 1) {
                t3 ^= t3 - t3 ^ (seed ^ t3);
            }
        }

        // The rotated word is ((value + t1) * 287) ^ ((t1 | t3) ^ (t1 & 0x3c)), and it is then
        // xor-ed with t3 and t1.
        return Integer.rotateLeft((value + t1) * 287 ^ ((t1 | t3) ^ t1 & 0x3c), 8) ^ t3 ^ t1;
    }

    /**
     * Counts trimmed strings tagged with a hash suffix, in insertion order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 468178570;
        int c = bits ^ 0x1be7d68a;

        // At most 32 strings are counted; a null array gives an empty map.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and is counted under an empty prefix.
            int h = (s == null) ? 0 : s.hashCode();

            int t1 = b - (c + a);
            b = t1 + (t1 + a) * 823;
            int cross = a ^ b;
            int sel = cross & 3;
            if (sel != 0) {
                if (sel != 1) {
                    c ^= Integer.reverseBytes(h) ^ b ^ seed * c;
                } else {
                    a += ((b | h) ^ b & 0x370) - cross;
                }
            } else {
                c += (c << (b & 0x1f)) - ((a | b) ^ a & 0x2fa);
            }
            c -= a + a;
            if (((h | b) ^ b & 0x29e) != a) {
                c = (a ^ c) - (c ^ Integer.bitCount(a));
                b -= c * b;
            } else {
                a += Integer.bitCount(seed) ^ b;
            }

            // trim removes characters up to U+0020 from both ends, so " a" and "a" share a prefix,
            // though the hash suffix can still keep them apart.
            String key = (s == null ? "" : s.trim());
            // & 0x1f gives 0..31, so the suffix is one or two lowercase hex digits: 26 becomes
            // "1a".
            int outVal = (Integer.rotateLeft(b, 18) ^ a ^ c) & 0x1f;
            key = key + Integer.toHexString(outVal);

            // Counts start at 1; a key seen before keeps its first insertion position in the
            // LinkedHashMap.
            Integer prev = m.get(key);
            int val = (prev == null ? 0 : prev) + 1;
            m.put(key, val);
        }

        return m;
    }

    /**
     * Scales up to 32 doubles by hash-derived factors.
     */
    public double[] scaleDoublesC(double[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 468179231;
        int key = reversed ^ 0x1be7d91f;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the double's IEEE bit pattern; 1.0 has all of
            // them zero, so v is 0 for it.
            int v = (int) Double.doubleToLongBits(input[i]);
            int step = state - (mix + v) * 751;
            int spread = step - (mix - v + step * key);
            for (int j = 0; j < 2; j++) {
                mix += key * mix;
                key = Integer.rotateRight(spread, seed & 0x1f) ^ spread - spread;
            }
            int cross = mix ^ v;
            int sum = (key ^ key) + cross;
            // * binds tighter than &, so sel is (seed * key) & 3.
            int sel = seed * key & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix += (key | sum) ^ key & 0x360;
                } else {
                    key += Integer.reverse(sum) ^ key ^ mix - sum;
                }
            } else {
                mix = cross;
            }
            state = sum ^ v * mix - Integer.rotateRight(mix, seed & 0x1f);
            // The factor (masked + 1) lies in 1..128 and the divisor |key| + 1 is at least 1, so
            // zero stays zero, NaN stays NaN and infinities keep their sign; a masked value of 3
            // and key -7 turn 2.0 into 2.0 * 4 / 8 = 1.0.
            out[i] = input[i] * (((Integer.rotateLeft(mix, 6) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints with the seed.
     */
    public int mixPairB(int left, int right) {
        int combined = right ^ left ^ seed;
        int reversed = Integer.reverseBytes(combined);
        int mix = 468179120;
        // shift is left's low five bits, reused in key, in the branch test and in the shift of
        // spread in the else branch.
        int shift = left & 0x1f;
        int key = reversed ^ 0x1be7d8b0 ^ (combined << shift ^ ((seed | 0x1be7d8b0) ^ 0x80));
        int bits = Integer.bitCount(468179120) ^ combined;
        int spread = key ^ bits + (combined >>> (seed & 0x1f));
        // The else branch runs only when the bits of combined above shift, shifted down, equal
        // exactly 2.
        if (combined >>> shift != 2) {
            spread -= combined << 16;
            mix = 468179120 + (Integer.rotateLeft(spread, seed & 0x1f) - (combined - seed));
        } else {
            combined -= (spread >>> shift) - (spread - 468179120);
        }
        int[] vals = new int[4];
        int acc = spread + (mix + seed ^ ((spread | seed) ^ spread & 0x7a)) + combined * mix;
        vals[0] = acc + acc;
        vals[1] = (left + acc) * 529;
        vals[2] = combined - seed;
        vals[3] = (seed + mix) * 491;
        for (int r = 0; r < 4; r++) {
            // Four passes each shift mix left by one vals entry's low five bits; + binds tighter
            // than ^, so the subtracted term is (mix << n) ^ (combined + mix).
            mix -= mix << (vals[r] & 0x1f) ^ combined + mix;
        }
        // - binds tighter than ^, so the result is (rotated mix - acc) ^ combined.
        return Integer.rotateLeft(mix, 23) - acc ^ combined;
    }

    /**
     * Produces one printable character per input character (up to 64).
     */
    public String scrambleTextB(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 468179366;
        int key = reversed ^ 0x1be7d9a6;
        String text = (input == null) ? "" : input;
        // At most 64 characters are processed, one output character each, so the output length is
        // min(length, 64).
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            text.charAt(idx);
            int rounds = 4;
            // Four passes, with remaining at 3, 2, 1 and 0, each subtract remaining from key
            // inside the new mix.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = (mix ^ state ^ ((state | key) ^ state & 0x1d1)) + (key - remaining);
                rounds = remaining;
            }
            int step = ((seed | mix) ^ mix & 0x1ec) + (key - key);
            // The shift comes from key's low five bits and is used both for step << shift and for
            // the four rotations below.
            int shift = key & 0x1f;
            state = step + (step << shift);
            for (int r = 0; r < 4; r++) {
                state += Integer.rotateLeft(state, shift) + ((mix | mix) ^ mix & 0x2fe);
            }
            key += (mix + state) * 333;
            // Six bits of the rotated mix ^ state ^ key, plus 32, give a character in 32..95.
            sb.append((char) (((Integer.rotateLeft(mix, 16) ^ state ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index whose rolling hash equals the target, or -1.
     */
    public int findMatchIndexB(int[] values, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverseBytes(state);
        int mix = 468179180;
        int key = reversed ^ 0x1be7d8ec;
        // Only the first 32 values are inspected; null or empty input returns -1.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // vals is rebuilt for each element from the registers as they stand before that
            // element is processed.
            int[] vals = {Integer.highestOneBit(key) ^ mix, (key | key) ^ key & 0x3f, Integer.rotateLeft(state, state & 0x1f)};
            for (int r = 0; r < 3; r++) {
                key += (mix >>> (mix & 0x1f)) + (mix << (vals[r] & 0x1f));
            }
            // mix is overwritten from seed and state, so its earlier value reaches later elements
            // only through key and state.
            mix = (seed + state) * 101;
            int step = (state ^ (key * state ^ state >> (mix & 0x1f))) - (((key | key) ^ key & 0x3d2) - (Integer.reverse(mix) ^ mix));
            state = step ^ (key - seed ^ key << (step & 0x1f));
            // + binds tighter than ^, so (rotated mix + key) ^ state is compared; found is
            // overwritten, so the last match wins.
            if ((Integer.rotateLeft(mix, 10) + key ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Splits a string into chunks whenever the rolling hash has bits 0 and 2 clear.
     */
    public List<String> splitChunkList(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 468179268;
        int key = reversed ^ 0x1be7d944;
        String text = (input == null) ? "" : input;
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);
            int rounds = 3;
            do {
                // Three passes; the choice compares key rotated by the pass number with key
                // itself, and key does not change inside this loop.
                state += Integer.rotateLeft(key, rounds & 0x1f) >= key ? Integer.reverseBytes(mix) ^ state
                        : (key | mix) ^ key & 0x3b6 ^ (Integer.lowestOneBit(mix) ^ key);
            } while (--rounds > 0);
            // (key + c) * 155 can wrap, so this test can flip for large keys regardless of the
            // character.
            if ((key + c) * 155 >= key) {
                mix = mix + mix + (seed + key);
                key ^= state ^ state;
            } else {
                state -= (Integer.highestOneBit(state) ^ key) + ((mix | state) ^ mix & 0x7f);
            }
            int step = state ^ (key - seed ^ key + mix);
            mix = mix + (mix ^ c ^ ((mix | step) ^ mix & 0x311)) + Integer.rotateLeft(step, key & 0x1f);
            key -= step << (step & 0x1f);
            state = (step ^ key) + seed * mix;
            sb.append(c);
            // & 5 == 0 means bits 0 and 2 of the mixed word are both clear; the cut happens after
            // the character just appended.
            if (((Integer.rotateLeft(mix, 14) - key ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing chunk; null or empty input returns an empty list.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by hash-derived factors.
     */
    public double[] scaleDoublesB(double[] dd) {
        int seedA = seed;
        Integer.reverse(seedA);

        // At most 32 values are scaled; null gives an empty array.
        int n = (dd == null) ? 0 : Math.min(dd.length, 32);
        double[] out = new double[n];
        int b = 468178587;
        for (int j = 0; j < n; j++) {
            // Only the low 32 bits of the double's bit pattern feed b, and * binds before ^=.
            b ^= ((int) Double.doubleToLongBits(dd[j]) + b) * 201;
            int aa = ((seedA | b) ^ seedA & 0x355) + (b - seedA);
            seedA += (seedA + aa) * 339 ^ seedA - seedA;
            int bb = seed * b + (aa >>> (b & 0x1f));
            // The test rotates b by the pass number, and b can change in the else branch, so the
            // branch may differ from pass to pass.
            for (int i = 0; i < 4; i++) {
                if (Integer.rotateRight(b, i & 0x1f) < bb) {
                    seedA += seedA - seed - (b + seedA) * 457;
                } else {
                    b *= seedA;
                }
            }

            int rounds = 3;
            // Three passes each update both seedA and bb from the other registers.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                seedA += Integer.rotateRight(seedA, seed & 0x1f) - ((seedA | b) ^ seedA & 0x3b);
                bb ^= Integer.lowestOneBit(b) ^ seedA ^ Integer.rotateRight(b, bb & 0x1f);
                rounds = remaining;
            }
            // The factor lies in 1..128 and the divisor |bb| + 1 is at least 1, so signs, zeros,
            // NaN and infinities pass through unchanged.
            out[j] = dd[j] * (((Integer.rotateLeft(b, 16) - bb ^ seedA) & 0x7f) + 1.0) / (Math.abs((double) bb) + 1.0);
        }

        return out;

    }

    /**
     * Euclid GCD with pre-mixed operands.
     */
    public long euclidMixB(int left, int right) {
        int combined = left ^ right ^ seed;
        int key = Integer.reverse(combined) ^ 0x1be7d8ca;
        int spread = key - (468179146 + key - (key + combined));
        int step = (Integer.lowestOneBit(combined) ^ 0x1be7d8ca) - ((468179146 + spread) * 135 + ((0x1be7d8ca | left) ^ 8));
        int offsetA = step ^ ((spread | left) ^ spread & 0x14 ^ 468179146 - step);
        int offsetB = 468179146 + (Integer.bitCount(spread) ^ spread);
        // As in euclidMixC, widening before Math.abs and adding 1..256 keeps both operands
        // positive, even for Integer.MIN_VALUE.
        long x = Math.abs((long) left) + (offsetA & 0xff) + 1L;
        long y = Math.abs((long) right) + (offsetB & 0xff) + 1L;
        // Euclid's algorithm; the GCD is mixed into the result
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // - binds tighter than ^, so the mask is offsetA ^ (rotated offsetB - spread),
                // sign-extended to long before it meets the GCD.
                return prev ^ (offsetA ^ Integer.rotateLeft(offsetB, 16) - spread);
            }
            // The remainder strictly decreases, so the loop ends; x = 9, y = 6 goes to (6, 3),
            // then (3, 0), and returns 3.
            y = prev % x;
        }
    }

    /**
     * Scales up to 32 doubles by hash-derived factors.
     */
    public double[] scaleDoublesD(double[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 468179358;
        int key = bits ^ 0x1be7d99e;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern are used.
            int raw = (int) Double.doubleToLongBits(input[i]);
            int step = key - ((mix | raw) ^ mix & 0x125);
            // + binds tighter than &, so sel is (state + mix) & 3.
            int sel = state + mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int delta;
                    if (sel != 2) {
                        if (sel != 3) {
                            step += step - raw;
                        } else {
                            delta = Integer.reverseBytes(raw) ^ mix;
                            mix += delta;
                        }
                    } else {
                        delta = (raw ^ mix) + (mix + mix);
                        mix += delta;
                    }
                } else {
                    step -= step - step ^ ((mix | step) ^ mix & 0x2a5);
                }
            } else {
                mix = step - mix;
            }
            // state | state is state, so the added term is state with the bits of 0x309 cleared.
            state += (state | state) ^ state & 0x309;
            key = (step ^ step - step + (step - mix)) - ((state >> (state & 0x1f)) + ((state | state) ^ state & 0xa4));
            // The factor lies in 1..128 and the divisor |key| + 1 is at least 1, so zero stays
            // zero and NaN stays NaN.
            out[i] = input[i] * (((Integer.rotateLeft(mix, 30) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Splits a string into chunks whenever the rolling hash has bits 0 and 2 clear.
     */
    public List<String> splitChunkListB(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 468179145;
        int key = reversed ^ 0x1be7d8c9;
        String text = (input == null) ? "" : input;
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);
            // The character enters key first, and enters mix below through key * c.
            key -= mix ^ c;
            int rounds = 2;
            // Two passes, each either pulling mix down or xor-ing state with state + mix.
            do {
                if ((Integer.bitCount(state) ^ mix) > mix) {
                    mix -= state + mix ^ Integer.rotateLeft(state, c & 0x1f);
                } else {
                    state ^= state + mix;
                }
            } while (--rounds > 0);
            mix -= (key ^ key) - key * c;
            int step = state ^ (key - seed ^ Integer.rotateLeft(mix, state & 0x1f));
            int inner = 3;
            // Three passes, with remaining 2, 1 and 0, mixed into mix on the else branch.
            while (true) {
                int remaining = inner - 1;
                if (inner <= 0) {
                    break;
                }
                // key * key can wrap to a negative int, so this is not a plain magnitude test.
                if (key * key < mix) {
                    key ^= step - seed;
                } else {
                    mix ^= key ^ remaining ^ key * mix;
                }
                inner = remaining;
            }
            state = step - ((step | mix) ^ step & 0x24a);
            sb.append(c);
            // A cut happens after this character when bits 0 and 2 of ((rotated mix + key) ^
            // state) are both clear.
            if (((Integer.rotateLeft(mix, 15) + key ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Splits a string into chunks whenever the rolling hash matches a 3-bit mask.
     */
    public String[] splitChunksB(String input) {
        int state = seed;
        int mix = 0x1be7d8bb ^ Integer.reverse(state);
        String text = (input == null) ? "" : input;
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = text.charAt(i);
            int step = (state << (state & 0x1f)) - (Integer.highestOneBit(mix) ^ state);
            // A character code divisible by 4, such as 'd' (100), always gives sel 0, so neither
            // update runs for it.
            int sel = mix * c & 3;
            if (sel != 1) {
                if (sel == 3) {
                    step += (mix + state) * 647 ^ ((step | state) ^ step & 0xea);
                }
            } else {
                // Only sel 1 mixes the character straight into state; the other paths reach it
                // through the shift in mix below.
                state ^= c;
            }
            mix = (state - seed ^ ((step | seed) ^ step & 0xcf)) - (step >>> (c & 0x1f));
            sb.append(c);
            // A cut happens after this character when the low three bits of the mixed word are
            // zero; the tail is flushed after the loop.
            if (((Integer.rotateLeft(step, 2) ^ state ^ mix) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts trimmed strings tagged with a hash suffix, in insertion order.
     */
    public Map<String, Integer> countStringsB(String[] arr) {
        int reversed = Integer.reverseBytes(seed);
        int mix = 468178721;
        int key = reversed ^ 0x1be7d721;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            // key | key is key, so low is key with the bits of 0x33 cleared.
            int low = (key | key) ^ key & 0x33;
            int step = low - key + (mix + (key >>> (key & 0x1f)) ^ key);
            Integer.lowestOneBit(step);
            Integer.reverseBytes(seed);
            for (int r = 0; r < 3; r++) {
                // Three passes each pull key down by low rotated by key's current low five bits,
                // so the rotation changes as key changes.
                key -= Integer.rotateLeft(low, key & 0x1f) - (seed + step) * 107;
            }
            mix = (seed + low) * 871;
            int acc = low - (mix << (key & 0x1f));
            int rounds = 4;
            do {
                // Four passes fold the bit-reversed string hash into acc, which alone carries the
                // string into the suffix.
                int next = acc + (Integer.reverse(h) ^ key);
                acc = next - (((key | next) ^ key & 0x144) + (Integer.lowestOneBit(seed) ^ mix));
            } while (--rounds > 0);
            // A null element gets an empty prefix; the suffix is one or two hex digits for 0..31.
            String keyText = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 18) - key ^ acc) & 0x1f);
            Integer prev = m.get(keyText);
            int val = (prev == null ? 0 : prev) + 1;
            m.put(keyText, val);
        }
        return m;
    }

    /**
     * Mixes two ints with the seed.
     */
    public int mixPairC(int left, int right) {
        int combined = right ^ left ^ seed;
        int reversed = Integer.reverseBytes(combined);
        int mix = 468179363;
        int key = reversed ^ 0x1be7d9a3;
        // + binds tighter than &, so sel is (key + constant) & 3.
        int sel = key + 468179363 & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    key += 0 - (combined - 468179363);
                } else {
                    mix = Integer.rotateLeft(key, seed & 0x1f) - combined * key;
                }
            } else {
                combined = Integer.rotateLeft(468179363, key & 0x1f) + seed * key;
            }
        } else {
            combined -= ((key | key) ^ key & 0x26b) - Integer.rotateRight(combined, key & 0x1f);
        }
        // The rotation is by mix's low five bits, so the branch that rewrote mix also changes how
        // far combined is rotated.
        int spread = key - Integer.rotateLeft(combined, mix & 0x1f);
        int acc = mix + (Integer.highestOneBit(left) ^ spread);
        int offset = acc - acc - ((seed | combined) ^ combined & 0x1e5);
        // - binds tighter than ^, so the result is combined ^ (rotated acc - offset).
        return combined ^ Integer.rotateLeft(acc, 17) - offset;
    }

    /**
     * Folds long array (reverse order) into a single deterministic long value.
     */
    public long foldLongsF(long[] data) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int t = 468179199;
        int b = bits ^ 0x1be7d8ff;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            // Walks the first n elements from index n - 1 down to 0.
            long lv = data[n - 1 - i];
            int hi = (int) (lv ^ lv >>> 32);
            int shift = b & 0x1f;
            t += b >> shift;
            int y = a - ((t >> (t & 0x1f)) + (a << (a & 0x1f)));
            int zero = b ^ b;
            int acc = (y >>> (y & 0x1f) ^ t + t) - zero;
            for (int r = 0; r < 2; r++) {
                acc = t >>> (r & 0x1f);
            }
            a = acc - (zero + Integer.rotateRight(t, seed & 0x1f));
            int sel = (b + b) * 193 & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    t = t * b ^ Integer.rotateLeft(a, seed & 0x1f);
                    // continue skips the t -= delta at the end of the loop body, so this path
                    // updates only t before moving to the next element.
                    continue;
                }
                if (sel == 2) {
                    t ^= t >>> (a & 0x1f);
                    continue;
                }
                if (sel != 3) {
                    b ^= (hi + t) * 523 ^ (a ^ a);
                    continue;
                }
                delta = a >> shift;
            } else {
                delta = Integer.bitCount(a) ^ b ^ Integer.rotateRight(a, seed & 0x1f);
            }
            t -= delta;
        }

        // The high word is (rotated t - b) ^ a and the low word is t, unsigned.
        return (long) (Integer.rotateLeft(t, 21) - b ^ a) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Counts trimmed strings tagged with a hash suffix, in insertion order.
     */
    public Map<String, Integer> countStringsC(String[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 468178526;
        int c = bits ^ 0x1be7d65e;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            // * binds before ^, so t1 is b ^ ((seed + a) * 249).
            int t1 = b ^ (seed + a) * 249;
            int rounds = 3;
            // Three passes; a and seed do not change on the first branch, so once it is chosen all
            // passes take it.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((a + seed) * 973 != a) {
                    c = (a | a) ^ a & 0x2de ^ a - h;
                } else {
                    a ^= Integer.reverse(seed) ^ a;
                }
                rounds = remaining;
            }
            c -= Integer.highestOneBit(seed) ^ t1;
            b = t1 + (Integer.bitCount(t1) ^ c);

            String key = (s == null ? "" : s.trim());
            // & 0x1f keeps 0..31, so the hex suffix is one or two digits.
            int outVal = (Integer.rotateLeft(b, 9) ^ a ^ c) & 0x1f;
            key = key + Integer.toHexString(outVal);

            Integer prev = m.get(key);
            int val = (prev == null ? 0 : prev) + 1;
            m.put(key, val);
        }

        return m;
    }

    /**
     * Copies map entries under keys built from the prefix, the original key and a hash suffix.
     */
    public Map<String, String> rehashMapKeysD(Map<String, String> map, String baseSalt) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 468179206;
        int key = reversed ^ 0x1be7d906;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String safeSalt = (baseSalt == null) ? "" : baseSalt;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String entryKey = String.valueOf(e.getKey());
            int keyHash = entryKey.hashCode();
            // When the key hash's low five bits are 0, as for a hash of 32, the shift is 0 and
            // state ^ state clears state to 0.
            state ^= state << (keyHash & 0x1f);
            int rounds = 1;
            // This loop runs its body once.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = state - (key * state - (state + keyHash) * 859) + ((key | key) ^ key & 0x2f);
                rounds = remaining;
            }
            int step = mix - (state ^ seed);
            // & binds before ^ inside the parentheses; the outer & 3 makes sel one of 0..3.
            int sel = ((state | seed) ^ state & 0x313) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    step ^= state + state;
                } else {
                    step += step << (seed & 0x1f);
                }
            } else {
                key += step - state;
            }
            mix = step - (step + key);
            // + binds tighter than ^, so the suffix is ((rotated mix + key) ^ state) in unpadded
            // hex.
            out.put(safeSalt + entryKey + Integer.toHexString(Integer.rotateLeft(mix, 3) + key ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Computes cumulative hash values for a one-dimensional int array.
     */
    public long[] cumulativeHashesD(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 468178760;
        int key = reversed ^ 0x1be7d748;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] cumulative = new long[length];
        long accumulator = 0L;
        for (int i = 0; i < length; i++) {
            // values[i] enters only here, inside the subtraction that feeds the new key.
            int step = key - (state - values[i] + (Integer.highestOneBit(mix) ^ mix));
            key = step ^ ((seed + step) * 593 ^ mix - step);
            int rounds = 2;
            // Two passes rebuild key from state; the else branch runs only when seed + mix equals
            // key.
            do {
                if (seed + mix != key) {
                    key = state - key;
                } else {
                    key -= (state >>> (state & 0x1f)) + mix * key;
                }
            } while (--rounds > 0);
            int rotated = Integer.rotateRight(mix ^ state, state & 0x1f);
            mix = rotated - ((state + rotated) * 73 ^ (Integer.reverseBytes(rotated) ^ state));
            // The words are added, so cumulative[i] - cumulative[i - 1] gives back element i's
            // word, with wrap-around.
            accumulator += (long) (Integer.rotateLeft(mix, 3) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
            cumulative[i] = accumulator;
        }
        return cumulative;
    }

    /**
     * Scrambles up to 64 characters, last character first, into printable characters.
     */
    public String scrambleTextReversed(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 468178904;
        int key = reversed ^ 0x1be7d7d8;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Reads the first min(length, 64) characters from last to first, so for a longer
            // string it starts at index 63.
            char c = text.charAt(limit - 1 - idx);
            // Rotates mix by the character's low five bits: 'A' (65) rotates by 1.
            mix = Integer.rotateLeft(mix, c & 0x1f) + (key - c);
            int step = key + ((state + mix) * 845 - (key + c)) - (mix - state ^ mix + seed);
            key = step - (step + step ^ (Integer.highestOneBit(seed) ^ mix));
            state += (state >>> (key & 0x1f)) + c * mix;
            Integer.rotateRight(key, seed & 0x1f);
            // Two passes pull key down by terms built from state, key and mix.
            for (int r = 0; r < 2; r++) {
                key -= ((state | key) ^ state & 0x10) - (key ^ mix);
            }
            // Six bits of (rotated mix - key) ^ state, plus 32, give a character in 32..95.
            sb.append((char) (((Integer.rotateLeft(mix, 23) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 16x16 matrix entries, each row read backwards, into a long.
     */
    public long foldMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 468179338;
        int key = reversed ^ 0x1be7d98a;
        // At most 16 rows and 16 columns per row are read; null rows are skipped and rows may have
        // different lengths.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = m[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Reads column cols - 1 down to 0, so each row's first 16 entries are taken in
                    // reverse.
                    int c = m[row][cols - 1 - j];
                    key ^= (state >> (key & 0x1f)) - (mix >> (state & 0x1f));
                    int rounds = 4;
                    // Four passes; the signed comparison of mix ^ key with key picks which
                    // register changes.
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        int cross = mix ^ key;
                        if (cross > key) {
                            key ^= cross ^ (state ^ c);
                        } else {
                            mix = state * state;
                        }
                        rounds = remaining;
                    }
                    int acc = state + ((Integer.bitCount(c) ^ state) + Integer.rotateLeft(mix, key & 0x1f));
                    state = acc - (mix - acc);
                }
            }
        }
        // The high word is (rotated mix - key) ^ state and the low word is mix, unsigned.
        return (long) (Integer.rotateLeft(mix, 7) - key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Produces one printable character per input character (up to 64).
     */
    public String scrambleTextC(String input) {
        int state = seed;
        int mix = 0x1be7d8db ^ Integer.reverseBytes(state);
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            int step = mix ^ ((mix + mix) * 489 ^ (mix ^ mix));
            int shift = state & 0x1f;
            int spread = Integer.rotateRight(state, shift) ^ (Integer.reverse(state) ^ state);
            // - binds tighter than &, so sel is (state - c) & 3.
            int sel = state - c & 3;
            int rounds = 1;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    step -= Integer.reverseBytes(c) ^ state ^ seed * step;
                } else if (sel != 2) {
                    state ^= Integer.bitCount(spread) ^ step;
                } else {
                    delta = spread >>> (step & 0x1f);
                    state += delta;
                }
            } else {
                delta = step << shift ^ ((step | spread) ^ step & 0x1d8);
                state += delta;
            }
            mix = step + (state + state + ((spread | state) ^ spread & 0xc5));
            // This loop runs its body once, since rounds starts at 1.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                spread = spread + (Integer.lowestOneBit(mix) ^ state) ^ Integer.bitCount(mix);
                rounds = remaining;
            }
            // Six bits of (rotated spread + mix) ^ state, plus 32, give a character in 32..95.
            sb.append((char) (((Integer.rotateLeft(spread, 6) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scrambles up to 32 bytes.
     */
    public byte[] scrambleBytesB(byte[] data, int tweak) {
        int state = tweak ^ seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 468179129;
        int key = reversed ^ 0x1be7d8b9;
        // The output has min(length, 32) bytes; null gives an empty array.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // state + mix > mix can flip on int overflow, not only on state's sign.
                if (state + mix > mix) {
                    key -= (seed ^ state) + (mix >>> (state & 0x1f));
                } else {
                    state = state << (key & 0x1f) ^ mix + key;
                }
                rounds = remaining;
            }
            int acc = (mix - ((state | mix) ^ state & 0x44 ^ mix * b)) * state;
            mix = state - state;
            // The byte is sign-extended before the multiply, and * binds before &; a zero byte
            // always gives sel 0.
            int sel = state * b & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc ^= (state + seed) * 89 - (Integer.reverseBytes(seed) ^ acc);
                } else {
                    mix ^= Integer.bitCount(b);
                }
            } else {
                acc -= (state | mix) ^ state & 0x39b;
            }
            key = acc - (state + acc);
            state -= key >>> (state & 0x1f);
            // The cast keeps the low eight bits of (rotated mix - key) ^ state.
            out[i] = (byte) (Integer.rotateLeft(mix, 15) - key ^ state);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to hash values.
     */
    public int[] mapIntArray(int[] input) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int i = 468178781;
        int b = reversed ^ 0x1be7d75d;
        // At most 32 values are mapped; null gives an empty array.
        int n = input == null ? 0 : Math.min(input.length, 32);

        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int value = input[idx];
            int low = Integer.lowestOneBit(value) ^ b;
            int stepA = (b ^ low - (i ^ seed)) + (i - a);
            a = Integer.rotateRight(i, seed & 0x1f) - (a ^ Integer.reverseBytes(i));
            b = stepA - (stepA ^ a);
            // i becomes 2i - value with wrap-around: i = 5 and value = 3 give 7.
            i += i - value;
            // a, b and i carry over, so each output depends on every earlier element.
            out[idx] = Integer.rotateLeft(i, 31) ^ a ^ b;
        }
        return out;
    }

    /**
     * Folds up to 16x16 matrix entries into a long.
     */
    public long foldMatrixB(int[][] m) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int i = 468178789;
        int b = reversed ^ 0x1be7d765;

        // At most 16 rows and 16 columns per row, read in row-major order; null rows are skipped.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = m[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int j = 0; j < cols; j++) {
                    int c = m[row][j];
                    int d = i - b - (a ^ seed);
                    int product = d * c;
                    Integer.rotateLeft(product, b & 0x1f);
                    Integer.rotateRight(product, c & 0x1f);
                    for (int r = 0; r < 4; r++) {
                        d = b >>> (product & 0x1f);
                    }
                    int f = d - ((d | c) ^ d & 0x43);
                    // c + f - (f + f) simplifies to c - f.
                    i = c + f - (f + f);
                    a = f + (i ^ i);
                }
            }
        }
        // The high word is (rotated i + b) ^ a and the low word is i, unsigned.
        return (long) (Integer.rotateLeft(i, 2) + b ^ a) << 32 ^ i & 0xffffffffL;
    }

    /**
     * Splits a string, read backwards, into chunks whenever bit 1 of the rolling hash is clear.
     */
    public String[] splitChunksReversed(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 468179229;
        int key = reversed ^ 0x1be7d91d;
        String text = (input == null) ? "" : input;
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // Reads the first min(length, 64) characters from last to first, so the chunks joined
            // in order give that prefix reversed.
            char c = text.charAt(max - 1 - i);
            // mix does not change inside the loop, so key gains 2 * mix with wrap-around.
            for (int r = 0; r < 2; r++) {
                key += mix;
            }
            int step = mix ^ seed + state;
            int spread = step + ((state | step) ^ state & 0x4c ^ Integer.rotateLeft(key, c & 0x1f));
            int sum = key + state;
            mix = spread + (sum * 665 - (state ^ spread));
            state += sum;
            // * binds tighter than &, so sel is (state * seed) & 3.
            int sel = state * seed & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    state = state - seed ^ mix + mix;
                } else if (sel == 2) {
                    mix ^= ((state | mix) ^ state & 0xcc) - key * key;
                } else if (sel == 3) {
                    mix += key << (seed & 0x1f);
                } else {
                    delta = mix >>> (mix & 0x1f);
                    state -= delta;
                }
            } else {
                delta = (seed + mix) * 795;
                state -= delta;
            }
            sb.append(c);
            // A cut happens after this character when bit 1 of the mixed word is clear.
            if (((Integer.rotateLeft(mix, 27) ^ state ^ key) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Euclid GCD with pre-mixed operands.
     */
    public long euclidMixD(int left, int right) {
        int[] vals = new int[4];
        int combined = left ^ right ^ seed;
        Integer.bitCount(combined);
        int masked = 0x1be7d756 | left;
        int acc = (masked ^ 0x116) + (combined - seed - 936357548);
        // The constant is shifted left by seed's low five bits, so its high bits fall off as the
        // shift grows.
        int offsetA = combined - (468178774 << (seed & 0x1f));
        vals[0] = seed * acc;
        vals[1] = acc * 468178774;
        vals[2] = acc - left;
        vals[3] = masked ^ 0x42;
        for (int r = 0; r < 4; r++) {
            // Four passes each add a term whose right shift of acc is set by one vals entry's low
            // five bits.
            acc += (468178774 + offsetA) * 7 ^ acc >>> (vals[r] & 0x1f);
        }
        int offsetB = 468178774 + offsetA - (offsetA << (seed & 0x1f));
        // Both operands are at least 1, so the Euclid loop below starts with nonzero numbers and
        // ends.
        long x = Math.abs((long) left) + (offsetA & 0xff) + 1L;
        long y = Math.abs((long) right) + (offsetB & 0xff) + 1L;
        // Euclid's algorithm; the GCD is mixed into the result
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The mask is an int sign-extended to long before it is xor-ed with the GCD.
                return prev ^ (offsetA ^ Integer.rotateLeft(offsetB, 2) ^ acc);
            }
            y = prev % x;
        }
    }

    /**
     * Splits a string, read backwards, into chunks whenever bit 0 of the rolling hash is clear.
     */
    public List<String> splitChunkListReversed(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 468179373;
        int key = reversed ^ 0x1be7d9ad;
        String text = (input == null) ? "" : input;
        int max = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // Reads the first min(length, 64) characters from last to first.
            char c = text.charAt(max - 1 - i);
            key = key - c + (mix ^ key);
            state = state - (mix >>> (state & 0x1f) ^ (state + state) * 591) ^ (seed ^ key) + (mix + key) * 137;
            int rounds = 2;
            do {
                // Two passes; (mix + mix) * 603 is even and can wrap, so the comparison with
                // rounds follows the wrapped value.
                if ((mix + mix) * 603 > rounds) {
                    mix += state * mix;
                } else {
                    state += mix ^ key;
                }
            } while (--rounds > 0);
            sb.append(c);
            // A cut happens after this character when the mixed word is even.
            if (((Integer.rotateLeft(mix, 17) - key ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Computes xor-accumulated hash values for a one-dimensional int array.
     */
    public long[] cumulativeHashesE(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 468179015;
        int key = reversed ^ 0x1be7d847;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] cumulative = new long[length];
        long accumulator = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            // & binds before ^, so this compares (key | state) ^ (key & 0x2b4) with key.
            if (((key | state) ^ key & 0x2b4) == key) {
                state -= Integer.rotateLeft(mix, state & 0x1f);
            } else {
                key += key ^ state;
            }
            key = key + state + ((mix | mix) ^ mix & 0x284);
            mix = (mix ^ key * seed + (mix ^ state)) - (Integer.bitCount(seed) ^ state) ^ Integer.rotateLeft(state, seed & 0x1f);
            // Words are xor-ed, so cumulative[i] ^ cumulative[i - 1] gives back element i's word.
            accumulator ^= (long) (Integer.rotateLeft(mix, 26) + key ^ state) << 32 ^ mix & 0xffffffffL;
            cumulative[i] = accumulator;
        }
        return cumulative;
    }

    /**
     * Folds up to 16x16 matrix entries into a long.
     */
    public long foldMatrixC(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 468179187;
        int key = bits ^ 0x1be7d8f3;
        // At most 16 rows and 16 columns per row are read; null rows are skipped.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = m[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int j = 0; j < cols; j++) {
                    int c = m[row][j];
                    // << binds tighter than ^, so spread is mix ^ key ^ (mix << (seed & 0x1f)).
                    int spread = mix ^ key ^ mix << (seed & 0x1f);
                    int shift = state & 0x1f;
                    int step = key - ((state ^ state) + Integer.rotateLeft(key, shift));
                    mix = spread - (step >> shift);
                    key = step + (mix - mix);
                    state = (mix ^ c) + (c + key);
                    // Each pass multiplies state by (1 - seed), so state ends as state * (1 -
                    // seed)^3 with wrap-around; a seed of 1 would make it 0.
                    for (int r = 0; r < 3; r++) {
                        state -= seed * state;
                    }
                }
            }
        }
        // The high word is (rotated mix + key) ^ state and the low word is mix, unsigned.
        return (long) (Integer.rotateLeft(mix, 24) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes an int, pre-mixed by {@link IntMixer2}, with the seed.
     */
    public int mixIntF(int value) {
        // A new IntMixer2 is created on every call to pre-mix value before it is xor-ed with seed.
        int state = new IntMixer2().mixInt(value) ^ seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 468178709;
        int key = reversed ^ 0x1be7d715;
        int rounds = 4;
        // Four passes, with remaining at 3, 2, 1 and 0, compared with key + mix to choose which
        // register changes.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (key + mix >= remaining) {
                key -= (Integer.lowestOneBit(mix) ^ state) + ((state | state) ^ state & 0x39c);
            } else {
                mix += (state << (mix & 0x1f)) + ((state | remaining) ^ state & 0x2a5);
            }
            rounds = remaining;
        }
        // Inside reverseBytes, + binds tighter than ^, so the argument is key ^ ((mix | state) ^
        // (mix & 0x163) + (seed + key)).
        int folded = Integer.reverseBytes(key ^ ((mix | state) ^ mix & 0x163) + (seed + key)) ^ mix;
        int acc = folded * state + (folded + state);
        int offset = acc + seed ^ acc + seed;
        // + binds tighter than ^, so the result is state ^ (rotated offset + ((offset - seed) ^
        // (acc + state))).
        return state ^ Integer.rotateLeft(offset, 20) + (offset - seed ^ acc + state);
    }
}
